/*
 * Carries out what a SlideView deferred until its MediaPlayer finished preparing. It marks the
 * player prepared, applies a pending seek, then starts playback if requested. If a stop is also
 * pending, it then stops, releases and clears the player. Each pending flag is reset once handled.
 */
package com.cyrovio.cloudcontacts.mms;

import android.media.MediaPlayer;

class SlideMediaPreparedListener implements MediaPlayer.OnPreparedListener {
	final SlideView slide;

	SlideMediaPreparedListener(SlideView slideView) {
		this.slide = slideView;
	}

	public void onPrepared(MediaPlayer player) {
		this.slide.mediaPrepared = true;
		if (this.slide.pendingSeekPosition > 0) {
			this.slide.mediaPlayer.seekTo(this.slide.pendingSeekPosition);
			this.slide.pendingSeekPosition = 0;
		}
		if (this.slide.startPending) {
			this.slide.mediaPlayer.start();
			this.slide.startPending = false;
			slide.onMediaStarted();
		}
		if (this.slide.stopPending) {
			this.slide.mediaPlayer.stop();
			this.slide.mediaPlayer.release();
			this.slide.mediaPlayer = null;
			this.slide.stopPending = false;
			this.slide.onMediaStopped();
		}
	}
}
