/*
 * Static helpers that record Speex audio and play one file at a time. Each recording runs a
 * SpeexRecorder on its own thread and is kept in recorderMap under its file name so stopRecord can
 * find it. Playback uses one shared player field, which each play call replaces.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import cc.itbox.testspeex.media.SpeexDecoder;
import cc.itbox.testspeex.media.recorder.SpeexPlayer;
import cc.itbox.testspeex.media.recorder.SpeexRecorder;

import java.util.HashMap;
import java.util.Map;

public class SpeexUtil {
	private static Map<String, SpeexRecorder> recorderMap = new HashMap<>();
	private static SpeexPlayer player;

	public static void startRecord(String mFileName) {
		SpeexRecorder recorder = new SpeexRecorder(mFileName);
		Thread thread = new Thread(recorder);
		thread.start();
		recorder.setRecording(true);
		// A second recording under the same file name replaces the map entry, so stopRecord then
		// reaches only the newest recorder.
		recorderMap.put(mFileName, recorder);
	}

	public static void stopRecord(String mFileName) {
		SpeexRecorder recorder = recorderMap.get(mFileName);
		if (recorder == null) {
			return;
		}
		recorder.setRecording(false);
		recorderMap.remove(mFileName);
	}

	public static String getPlayingPath() {
		if (player != null) {
			return player.getPlayingPath();
		}
		return null;
	}

	public static boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * Drops the reference without stopping playback, unlike stopPlay.
	 */
	public static void makePlayNull() {
		if (player != null) {
			player = null;
		}
	}

	public static void stopPlay() {
		if (player != null) {
			player.stopPlay();
			player = null;
		}
	}

	public static void play(String path, SpeexDecoder.OnPlayStopCallback onPlayStop) {
		player = new SpeexPlayer(path);
		player.startPlay(onPlayStop);
	}
}
