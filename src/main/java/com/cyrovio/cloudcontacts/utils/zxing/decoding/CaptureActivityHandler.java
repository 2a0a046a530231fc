package com.cyrovio.cloudcontacts.utils.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyrovio.cloudcontacts.utils.zxing.activity.CaptureActivity;
import com.cyrovio.cloudcontacts.utils.zxing.camera.CameraManager;
import com.cyrovio.cloudcontacts.utils.zxing.view.ViewfinderResultPointCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Drives QR scanning for the capture screen: starts the preview, decodes preview frames one by one
 * on a worker thread and hands the first code read to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int SUCCEEDED = 2;
	private static final int FAILED = 3;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ViewfinderResultPointCallback(activity.onComplete()));
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					CameraManager.getInstance().buildLuminanceSource(data, width, height)));
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
		if (result != null) {
			obtainMessage(SUCCEEDED, result).sendToTarget();
		} else {
			obtainMessage(FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		switch (msg.what) {
		case SUCCEEDED:
			running = false;
			activity.handleDecodeResult((Result) msg.obj, null);
			break;
		case FAILED:
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	private void restartPreviewAndDecode() {
		CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.getInstance().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(SUCCEEDED);
		removeMessages(FAILED);
	}
}
