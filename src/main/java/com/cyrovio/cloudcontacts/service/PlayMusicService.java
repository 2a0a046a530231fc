package com.cyrovio.cloudcontacts.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * Plays the radar beep in a loop while the card search screen is shown; the screen starts it on
 * resume and stops it when it is destroyed.
 */
public class PlayMusicService extends Service {
	private static final String TAG = PlayMusicService.class.getSimpleName();

	MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start while a player exists does nothing, so the beep is never doubled.
		if (mediaPlayer == null) {
			try {
				AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The descriptor can be closed once setDataSource has it.
				afd.close();
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
				// Returns at once; the prepared listener is called when the player is ready.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				// A failure is only logged, and no beep plays.
				DebugLog.debug(TAG, "cannot play: " + e.getMessage());
			}
		}
		// The system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Clearing the field lets a later start build a new player.
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
