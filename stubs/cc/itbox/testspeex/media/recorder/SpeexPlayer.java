/* Stand-in for the speex recorder and player (cc.itbox.testspeex), a device's audio that is not rebuilt here: plain, called members only. */
package cc.itbox.testspeex.media.recorder;

import java.io.File;

import cc.itbox.testspeex.media.SpeexDecoder;

/**
 * "Plays" a clip for as long as it lasts (a tenth of a second per byte after the header) on its
 * own thread; the callback hears the end, and also a stop.
 */
public class SpeexPlayer {
    private final String path;
    private volatile boolean playing;
    private Thread thread;
    private SpeexDecoder.OnPlayStopCallback callback;

    public SpeexPlayer(String path) {
        this.path = path;
    }

    public void startPlay(SpeexDecoder.OnPlayStopCallback onPlayStop) {
        this.callback = onPlayStop;
        playing = true;
        final long millis = Math.max(0, new File(path).length() - 4) * 100;
        thread = new Thread(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                return;
            }
            finish();
        });
        thread.start();
    }

    public void stopPlay() {
        if (thread != null) {
            thread.interrupt();
        }
        finish();
    }

    private synchronized void finish() {
        if (playing) {
            playing = false;
            if (callback != null) {
                callback.onPlayStop();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayingPath() {
        return playing ? path : null;
    }
}
