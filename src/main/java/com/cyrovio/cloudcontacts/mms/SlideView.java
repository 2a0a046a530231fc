/*
 * Lays out an MMS's pictures and texts in a scrollable vertical column, and acts as the
 * MediaController's player for one audio track. Each setImage or setText call files its view in a
 * TreeMap ordered by SlideItemComparator and rebuilds the column from that map, so views appear in
 * map order whatever the call order. setAudio must come before startAudio. Player calls made while
 * there is no player, or it is not prepared, return 0 or false, do nothing, or are kept in the
 * pending fields.
 */
package com.cyrovio.cloudcontacts.mms;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the slides of an MMS one under another in a scroll view, each item at its place (slide
 * position, then order within the slide), and plays the message's audio with a media controller.
 * Start and stop asked for before the player is prepared are carried out once it is.
 */
public class SlideView extends LinearLayout implements MediaController.MediaPlayerControl {
	private static final String TAG = SlideView.class.getSimpleName();

	MediaController mediaController;
	MediaPlayer mediaPlayer;
	/**
	 * Guards every MediaPlayer call below. It is set false for each new player and cleared again
	 * in onMediaStopped.
	 */
	boolean mediaPrepared;
	int pendingSeekPosition;
	boolean startPending;
	boolean stopPending;

	private final LinearLayout content;
	/**
	 * An element equal under the comparator replaces the earlier view instead of adding a second
	 * one.
	 */
	private final Map<SlideElement, android.view.View> items = new TreeMap<SlideElement, android.view.View>(
			new SlideItemComparator(this));

	public SlideView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		SlideScrollView scroll = new SlideScrollView(this, context);
		content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		scroll.addView(content);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new SlideClickListener(this));
	}

	public void setImage(int position, Uri uri) {
		ImageView image = new ImageView(getContext());
		image.setAdjustViewBounds(true);
		image.setImageURI(uri);
		place(new SlideElement(this, 0, position), image);
	}

	public void setText(int position, String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		place(new SlideElement(this, 1, position), view);
	}

	private void place(SlideElement element, android.view.View view) {
		items.put(element, view);
		// Emptying the column and re-adding every view keeps it in the map's order after each
		// insertion.
		content.removeAllViews();
		for (android.view.View item : items.values()) {
			content.addView(item);
		}
	}

	/**
	 * Prepares the audio at uri; it plays once startAudio is called (at once if it is ready).
	 */
	public void setAudio(Uri uri) {
		// A previous player that is prepared is stopped and released first; one that is not
		// prepared only gets stopPending set.
		stopAudio();
		try {
			mediaPlayer = new MediaPlayer();
			// Reset before prepareAsync, so no control call reaches the new player until it
			// reports ready.
			mediaPrepared = false;
			mediaPlayer.setOnPreparedListener(new SlideMediaPreparedListener(this));
			mediaPlayer.setDataSource(getContext(), uri);
			mediaPlayer.prepareAsync();
			mediaController = new MediaController(getContext());
			mediaController.setMediaPlayer(this);
			mediaController.setAnchorView(this);
		} catch (Exception e) {
			DebugLog.error(TAG, "cannot play " + uri, e);
			// With no player, later start requests only set startPending, and the control methods
			// return 0 or false.
			mediaPlayer = null;
		}
	}

	public void startAudio() {
		if (mediaPlayer != null && mediaPrepared) {
			mediaPlayer.start();
			onMediaStarted();
		} else {
			startPending = true;
		}
	}

	public void stopAudio() {
		if (mediaPlayer != null && mediaPrepared) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			onMediaStopped();
		} else if (mediaPlayer != null) {
			stopPending = true;
		}
	}

	void onMediaStarted() {
		if (mediaController != null) {
			mediaController.show();
		}
	}

	void onMediaStopped() {
		// Clearing the flag here makes getDuration and getCurrentPosition report 0 after a stop.
		mediaPrepared = false;
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	@Override
	public void start() {
		startAudio();
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && mediaPrepared) {
			mediaPlayer.pause();
		}
	}

	@Override
	public int getDuration() {
		return mediaPlayer != null && mediaPrepared ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null && mediaPrepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (mediaPlayer != null && mediaPrepared) {
			mediaPlayer.seekTo(pos);
		} else {
			// Stored in pendingSeekPosition; each call overwrites the one before.
			pendingSeekPosition = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPrepared && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Reported as fully buffered, so the controller shows no buffering gap.
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}
}
