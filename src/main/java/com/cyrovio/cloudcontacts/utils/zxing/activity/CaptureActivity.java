/*
 * Camera screen with two modes. QR mode hands the preview_view surface to CameraManager and
 * decodes through a CaptureActivityHandler. Card mode opens android.hardware.Camera directly,
 * shows it on card_preview and takes a JPEG when the shutter is pressed. The "isScanCard" intent
 * extra picks the starting mode, and onClick switches modes, first tearing down the other mode's
 * handler, driver or Camera. A decoded code is returned to the caller as the "result" extra, and
 * the helper classes in this package work on the package-private fields camera, previewHolder, the
 * buttons and the views.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.utils.zxing.camera.CameraManager;
import com.cyrovio.cloudcontacts.utils.zxing.decoding.CameraErrorListener;
import com.cyrovio.cloudcontacts.utils.zxing.decoding.CaptureActivityHandler;
import com.cyrovio.cloudcontacts.utils.zxing.decoding.InactivityTimer;
import com.cyrovio.cloudcontacts.utils.zxing.view.ViewfinderView;
import com.cyrovio.cloudcontacts.widget.TopBarView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Initial the camera
 * 
 */
@SuppressLint("NewApi")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	/**
	 * Static, so every instance shares these values; they hold the display size from the most
	 * recent onCreate.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * True while card mode is active: it is set from the intent in onCreate, updated on each mode
	 * switch and cleared in onDestroy.
	 */
	public static boolean isCardScanning = false;

	/**
	 * Per-instance mode flag; onResume reads it to decide whether to reopen the card-mode Camera
	 * that onPause released.
	 */
	private boolean isScanCardMode;
	private CaptureActivityHandler captureHandler;
	ViewfinderView viewfinderView;
	/**
	 * Whether the QR preview surface exists. surfaceCreated sets it, and surfaceDestroyed and the
	 * switch to QR mode clear it; it decides whether initCamera runs at once or waits for
	 * surfaceCreated.
	 */
	private boolean surfaceReady;
	/**
	 * Reset to null on each resume and on each switch to QR mode, then passed unchanged to
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String decodeCharacterSet;
	private InactivityTimer inactivityTimer;
	private AlertDialog loginDialog;
	private AlertDialog expiredDialog;

	/**
	 * 用作返回按钮背景的图片
	 */
	Bitmap previewBitmap;
	/**
	 * 名片模式下的提示TextView
	 */
	private TextView tipView;

	private SurfaceView cardPreview;
	private SurfaceView scanPreview;
	View cardLayout;
	View scanLayout;
	View progressView;
	private TextView hintView;

	// 按钮
	Button cardButton;
	private Button scanButton;
	private Button modeButton;
	Button backButton;
	Button shutterButton;

	/**
	 * Type codes understood by buildFilePath; it returns null for any other value.
	 */
	private final int imageType = 1;
	private final int videoType = 2;

	/**
	 * Passed to autoFocus by TouchFocusListener when the user taps inside the viewfinder frame.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
	// 摄像机
	Camera camera = null;

	/**
	 * Saved to storage by the card_save click; this class never assigns it itself.
	 */
	byte[] imageData = null;

	// 相机预览使用的surfaceHolder
	SurfaceHolder previewHolder = null;

	/**
	 * Rebuilt from the camera on every configCamera call.
	 */
	private Camera.Parameters cameraParameters = null;
	// 图片尺寸
	private int pictureWidth = 0, pictureHeight = 0;
	// 预览界面的大小，选取最大的分辨率
	private int previewWidth = 0, previewHeight = 0;

	/**
	 * These Handlers are created while the activity is constructed, so they bind to the main
	 * thread's Looper and their handleMessage may touch views.
	 */
	Handler ocrHandler = new OcrResultHandler(this);
	private Camera.PictureCallback pictureCallback = new CardPictureCallback(this);
	Handler statusHandler = new StatusHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题，设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature request and these flags must come before setContentView, which fixes
		// the window decor.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 加载名片扫描、二维码扫描 自定义相机效果布局
		setContentView(R.layout.activity_camera_main);

		// Starts in QR mode when the extra is absent.
		isScanCardMode = getIntent().getBooleanExtra("isScanCard", false);
		isCardScanning = isScanCardMode;

		// 初始化屏幕
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// CameraManager is initialised here, ahead of the getInstance() calls in initCamera,
		// onPause and onClick.
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		setTitle(getString(R.string.bizcard_scan));
		surfaceReady = false;
		inactivityTimer = new InactivityTimer(this);

		tipView = (TextView) findViewById(R.id.scannermode);

		cardLayout = findViewById(R.id.card_layout);
		scanLayout = findViewById(R.id.scan_layout);
		cardPreview = (SurfaceView) findViewById(R.id.card_preview);
		progressView = findViewById(R.id.card_progress);
		hintView = (TextView) findViewById(R.id.ui_hint);
		
		// 该条件下提示文字下移25像素
		if(CloudCardState.screenHeight == 1184) {
			// The existing LayoutParams are changed in place; the larger margin applies at the
			// first layout pass, which comes after onCreate.
			RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
			margin.topMargin += 25; 
		}
		
		// The card preview has its own tap-to-focus listener and surface callback;
		// PreviewSurfaceCallback reads its holder through previewHolder.
		cardPreview.setOnTouchListener(new TouchFocusListener(this));
		previewHolder = cardPreview.getHolder();
		previewHolder.addCallback(new PreviewSurfaceCallback(this));
		// Push buffers are required for a camera preview on early Android releases; later releases
		// set this type automatically.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		cardButton = (Button) findViewById(R.id.card_button_card);
		scanButton = (Button) findViewById(R.id.card_button_scan);
		modeButton = (Button) findViewById(R.id.card_button_mode);
		backButton = (Button) findViewById(R.id.card_button_back);
		shutterButton = (Button) findViewById(R.id.card_shutter_button);
		
		cardButton.setOnClickListener(this);
		shutterButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);

		// Labels for QR mode; onResume and onClick swap them when the mode changes.
		modeButton.setText("扫码");
		scanButton.setText("名片");

		// The shutter is shown only in card mode.
		shutterButton.setVisibility(View.GONE);

	}

	/**
	 * Returns null when Camera.open() throws, for example when another client holds the camera;
	 * callers check for null and show the camera error dialog before calling configCamera().
	 */
	private Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 返回取景框视图
	 * 
	 * @return ViewfinderView
	 */
	public ViewfinderView onComplete() {
		return viewfinderView;
	}

	/**
	 * Null until initCamera creates the decoding handler, and null again after onPause or a mode
	 * switch.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	@Override
	protected void onTopBarReady(TopBarView topBar) {
		super.onTopBarReady(topBar);
		// The top bar from BaseActivity is hidden; this screen uses its own buttons.
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Handler scan result
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecodeResult(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		String resultString = result.getText();
		// An empty decode only shows a toast and sets no result, so the caller receives the
		// default RESULT_CANCELED; the activity finishes either way.
		if (resultString.equals("")) {
			Toast.makeText(CaptureActivity.this, "扫描失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
		}
		CaptureActivity.this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both modes are torn down whichever one is active: the decoder stops before
		// CameraManager's driver closes, then the card-mode Camera is released so the device is
		// free while paused.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the QR surface survived the pause, initCamera can run now; otherwise this activity
		// registers as the surface callback and surfaceCreated starts decoding.
		scanPreview = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = scanPreview.getHolder();
		if (surfaceReady) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		decodeCharacterSet = null;
		
		// Card mode reopens the Camera released in onPause and restores the card layout; if
		// opening fails, the card preview is hidden and the error dialog is shown instead.
		if (isScanCardMode) {
			if (camera == null) {
				camera = openCamera();
			}
			if (camera == null) {
				cardPreview.setVisibility(View.GONE);
				showCameraErrorDialog();
				return;
			}
			// configCamera sets the preview size, so it runs before startPreview.
			configCamera();
			camera.startPreview();

			tipView.setVisibility(View.VISIBLE);
			scanPreview.setVisibility(View.GONE);
			cardPreview.setVisibility(View.VISIBLE);

			cardLayout.setVisibility(View.GONE);
			scanLayout.setVisibility(View.VISIBLE);
			shutterButton.setVisibility(View.VISIBLE);
			cardButton.setText("扫码");
			modeButton.setText("名片");
			scanButton.setVisibility(View.GONE);
			cardButton.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Initial Camera
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// An IOException or RuntimeException from opening the driver shows the error dialog and
		// leaves captureHandler unset.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			showCameraErrorDialog();
			return;
		} catch (RuntimeException e) {
			showCameraErrorDialog();
			return;
		}
		// An existing handler is kept; a new one is created only after onPause or a mode switch
		// cleared it.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					decodeCharacterSet);
		}
	}

	/**
	 * 保存图片数据到SD卡
	 * 
	 * @param data
	 *            image data
	 */
	private void savePicture(byte[] data) {
		// 在手机SD卡上穿件mediaFile，用来保存拍摄的照片,视频
		File mediaFile = createMediaFile(imageType);
		// A null file (storage removed or directory not creatable) only produces a toast.
		if (mediaFile == null) {
			Toast.makeText(getApplicationContext(), "文件创建失败,请检查SD卡读写权限",
					Toast.LENGTH_SHORT).show();
		} else {
			Log.i("MyPicture", "自定义相机图片路径:" + mediaFile.getPath());
			if (data == null) {
				Log.i("MyPicture", "自定义相机Buffer: null");
			} else {
				// 创建文件输出流
				try {
					// Write errors are only printed; the user is not told.
					FileOutputStream fos = new FileOutputStream(mediaFile);
					fos.write(data);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private File createMediaFile(int Type) {
		File mediaFile = null;
		// Only MEDIA_REMOVED counts as absent; any other storage state goes on to build a path in
		// the public Pictures directory.
		if (Environment.MEDIA_REMOVED
				.equals(Environment.getExternalStorageState())) {// 判断SD卡是否存在
			Toast.makeText(getApplicationContext(), "oh,no, SD卡不存在",
					Toast.LENGTH_SHORT).show();
		} else {
			File mediaStorageDir;
			// Files go in a MyPictures folder under the public Pictures directory, created on
			// first use.
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyPictures");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.i("MyPictures", "创建图片存储路径目录失败");
					Log.i("MyPictures",
							"mediaStorageDir : " + mediaStorageDir.getPath());
					return null;
				}
			}

			mediaFile = new File(buildFilePath(mediaStorageDir, Type));
		}
		return mediaFile;
	}

	private String buildFilePath(File mediaStorageDir, int Type) {
		// The name has second resolution, such as IMG_yyyyMMdd_HHmmss.jpg, so two captures in the
		// same second share a name and the later write replaces the earlier file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String filePath = mediaStorageDir.getPath() + File.separator;
		if (Type == imageType) {
			filePath = filePath + "IMG_" + timeStamp + ".jpg";
		} else if (Type == videoType) {
			filePath = filePath + "VIDEO_" + timeStamp + ".mp4";
		} else {
			return null;
		}
		return filePath;
	}

	public int getPreviewRotation() {
		int result = 0;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();

		// Fixed table from display rotation to the degrees PreviewSurfaceCallback passes to
		// setDisplayOrientation: ROTATION_0 gives 90, ROTATION_90 gives 0, ROTATION_180 gives 270
		// and ROTATION_270 gives 180.
		switch (rotation) {
		case Surface.ROTATION_0:
			result = 90;
			break;
		case Surface.ROTATION_90:
			result = 0;
			break;
		case Surface.ROTATION_180:
			result = 270;
			break;
		case Surface.ROTATION_270:
			result = 180;
			break;
		}

		return result;
	}

	/**
	 * Requires camera to be open. It is called from onResume, the card-mode switch,
	 * AutoFocusRetryCallback and ScanCallback.onConfirm.
	 */
	final void configCamera() {
		cameraParameters = camera.getParameters();// 获得相机参数

		cameraParameters.setPictureFormat(PixelFormat.JPEG);// 设置拍照后存储的图片格式
		cameraParameters.setJpegQuality(100);
		cameraParameters.getSupportedPictureSizes();

		// Picks the widest picture width below 2000 that is also more than 1000, keeping the first
		// size on ties. For widths 1600, 1920 and 2592: 1600 gives sub 400 < 1000, so best becomes
		// 400; 1920 gives 80 < 400 and is chosen; 2592 is rejected. If no width qualifies, the
		// earlier pictureWidth and pictureHeight are kept (0 on the first call).
		int best = 1000;
		List<Camera.Size> supportedSizes = cameraParameters
				.getSupportedPictureSizes();
		List<Camera.Size> previewSizes = cameraParameters
				.getSupportedPreviewSizes();
		for (Camera.Size size : supportedSizes) {
			int w = size.width;
			int h = size.height;

			int sub = 2000 - w;
			if (sub < best && size.width < 2000) {
				best = Math.abs(w - 2000);
				pictureWidth = w;
				pictureHeight = h;
			}
		}
		// Takes 1920x1080 whenever it is offered; otherwise it takes the widest size. For example,
		// 1280x720 then 640x480 gives 1280x720. previewWidth is not reset, so the comparison
		// starts from the width chosen by any earlier call.
		for (Camera.Size size : previewSizes) {
			if (size.width == 1920 && size.height == 1080) {
				previewWidth = 1920;
				previewHeight = 1080;
				break;
			} else if (previewWidth < size.width) {
				previewWidth = size.width;
				previewHeight = size.height;
			}
		}

		cameraParameters.setPreviewSize(previewWidth, previewHeight);
		cameraParameters.setPictureSize(pictureWidth, pictureHeight);

		// setParameters applies every change at once and throws RuntimeException if the camera
		// rejects a value.
		camera.setParameters(cameraParameters);
	}

	private void showCameraErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("天翼登录");
		builder.setMessage("很抱歉，机器人相机出现问题。您可能需要重新启动设备。");
		// The same listener handles both OK and cancel, so dismissing with back is treated like
		// confirming.
		builder.setPositiveButton("确认", new CameraErrorListener(this));
		builder.setOnCancelListener(new CameraErrorListener(this));
		builder.show();
	}

	/**
	 * 弹出重试对话框
	 */
	final void showRetryDialog() {
		String title = getString(R.string.upload_fail);
		String hint = getString(R.string.upload_retry);
		String confirm = getString(R.string.ok);
		String cancel = getString(R.string.cancel);
		InputDialog inputDialog = new InputDialog(this, title, hint, false,
				confirm, cancel);
		// The dialog cannot be cancelled, so the user must pick a button; ScanCallback handles
		// both outcomes.
		inputDialog.setCancelable(false);
		inputDialog.setListener(new ScanCallback(this));
		inputDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The login dialog is closed and any Camera still held is released; the static
		// isCardScanning is reset so it does not outlive this screen.
		inactivityTimer.shutdown();
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.cancel();
		}
		super.onDestroy();
		isCardScanning = false;
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder screenHolder) {
		// Guarded so initCamera runs once per surface lifetime.
		if (!surfaceReady) {
			surfaceReady = true;
			initCamera(screenHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder screenHolder) {
		surfaceReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder cardHolder, int format, int low,
			int top) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bflag = false;
		
		// Hit test for the hint area: X strictly between hintLeft and hintRight, Y greater than
		// hintY and less than viewfinderView.scanWidth, on ACTION_DOWN only.
		if (event.getX() > viewfinderView.hintLeft
				&& event.getX() < viewfinderView.hintRight
				&& event.getY() > viewfinderView.hintY
				&& event.getY() < viewfinderView.scanWidth
				&& event.getAction() == MotionEvent.ACTION_DOWN) { 
			loginDialog = new AlertDialog.Builder(this)
					.setTitle("登录天翼用户中心")
					.setMessage("在电脑浏览器打开e.189.cn,然后扫描网页上的二维码，即可登录天翼用户中心")
					.setPositiveButton("我知道了", new CancelClickListener(this))
					.create();
			loginDialog.show();
			bflag = true;
		}

		// True consumes only the hit; every other touch returns false.
		return bflag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// takePicture stops the preview, so it is restarted after saving.
		case R.id.card_save:// 保存图片
			savePicture(imageData);
			camera.startPreview();
			break;
		// Switch to card mode: stop the QR decoder and close CameraManager's driver, then open and
		// configure the Camera directly and show the card layout; if opening fails, only the error
		// dialog is shown.
		case R.id.card_button_scan:// 切换到名片模式
			EventTracker.trackEvent(CaptureActivity.this,"BizCard_Cloud_Scanner","key","value");
			isCardScanning = true;
			if (captureHandler != null) {
				captureHandler.quitSynchronously();
				captureHandler = null;
			}
			CameraManager.getInstance().closeDriver();
			if (camera == null) {
				camera = openCamera();
			}
			if (camera == null) {
				showCameraErrorDialog();
				break;
			}
			configCamera();
			camera.startPreview();

			tipView.setVisibility(View.VISIBLE);
			scanPreview.setVisibility(View.GONE);
			cardPreview.setVisibility(View.VISIBLE);

			cardLayout.setVisibility(View.GONE);
			scanLayout.setVisibility(View.VISIBLE);
			scanButton.setVisibility(View.GONE);
			cardButton.setVisibility(View.VISIBLE);
			shutterButton.setVisibility(View.VISIBLE);
			cardButton.setEnabled(true);
			// modeButton is disabled in card mode, and no code in this class enables it again.
			modeButton.setEnabled(false);

			modeButton.setText("名片");
			isCardScanning = true;
			isScanCardMode = true;
			break;
		// Switch to QR mode: the card Camera is released before CameraManager takes over. Since
		// surfaceReady was just cleared, the check below always registers the callback, so
		// decoding restarts from surfaceCreated.
		case R.id.card_button_card:// 切换到扫码模式
		{
			isCardScanning = false;
			isScanCardMode = false;
			// Assumes card mode holds an open Camera.
			camera.stopPreview();
			camera.release();
			camera = null;
			surfaceReady = false;

			if (captureHandler != null) {
				captureHandler.quitSynchronously();
				captureHandler = null;
			}
			CameraManager.getInstance().closeDriver();
			scanPreview = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = scanPreview.getHolder();
			if (surfaceReady) {
				initCamera(surfaceHolder);
			} else {
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			decodeFormats = null;
			decodeCharacterSet = null;

			tipView.setVisibility(View.GONE);
			scanPreview.setVisibility(View.VISIBLE);
			cardPreview.setVisibility(View.GONE);

			cardLayout.setVisibility(View.VISIBLE);
			scanLayout.setVisibility(View.GONE);
			cardButton.setVisibility(View.GONE);
			scanButton.setVisibility(View.VISIBLE);
			shutterButton.setVisibility(View.GONE);
			modeButton.setText("扫码");

		}
			break;
		case R.id.card_button_back:
			onBackPressed();
			break;
		case R.id.card_shutter_button:// 拍照
			// The shutter, mode-switch and back buttons stay disabled until ScanCallback.onConfirm
			// enables them again after a failed recognition.
			shutterButton.setEnabled(false);
			cardButton.setEnabled(false);
			backButton.setEnabled(false);
			camera.takePicture(null, null, pictureCallback);// 拍照回调
			Toast.makeText(this, "正在寻找名片边框", Toast.LENGTH_SHORT).show();
			break;

		}
		
	}

	final void showExpiredDialog() {
		expiredDialog = new AlertDialog.Builder(this).setTitle("天翼帐号登录")
				.setMessage("帐号已过期，请重新登录")
				.setPositiveButton("登录", new LoginClickListener(this))
				.setNegativeButton("退出", new ExitClickListener(this)).create();
		// Neither the back key nor an outside touch closes it; both buttons finish the activity.
		expiredDialog.setCancelable(false);
		expiredDialog.setCanceledOnTouchOutside(false);
		expiredDialog.show();

	}
}
