/*
 * Creates one MediaPlayer on Init and routes it to the music stream; mMediaPlayer stays null until
 * Init runs, and callers drive playback through the field directly.
 */
package com.android.gl2jni;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Player for the voice clips AmrRecord writes.
 */
public class AmrPlayer {

	public MediaPlayer mMediaPlayer;

	public void Init() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
}
