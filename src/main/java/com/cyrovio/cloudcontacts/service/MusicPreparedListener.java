/*
 * Starts playback once preparation completes. It starts the service's mediaPlayer field rather
 * than the player passed in, so it must be registered on that same player.
 */
package com.cyrovio.cloudcontacts.service;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayMusicService playService;

    MusicPreparedListener(PlayMusicService service) {
        playService = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playService.mediaPlayer.start();
    }
}
