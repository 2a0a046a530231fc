/*
 * Runs the card-mode Camera on the card_preview surface. On creation it attaches the surface, sets
 * the display orientation from getPreviewRotation and starts the preview. On each size or format
 * change it restarts the preview and starts autofocus, and a successful focus reapplies
 * configCamera. Every call assumes activity.camera is already open.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.view.SurfaceHolder;

class PreviewSurfaceCallback implements
		SurfaceHolder.Callback {
	final CaptureActivity activity;

	PreviewSurfaceCallback(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
		// Without a surface there is no preview to restart.
		if (activity.previewHolder.getSurface() == null) {
			return;
		}
		try {
			activity.camera.stopPreview();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			activity.camera.setPreviewDisplay(activity.previewHolder);
			activity.camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.camera.autoFocus(new AutoFocusRetryCallback(this));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			activity.camera.setPreviewDisplay(activity.previewHolder);
			activity.camera.setDisplayOrientation(activity
					.getPreviewRotation());
			activity.camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
