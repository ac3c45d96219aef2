/* Stand-in for the speex recorder and player (cc.itbox.testspeex), a device's audio that is not rebuilt here: plain, called members only. */
package cc.itbox.testspeex.media.recorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Run on its own thread: waits until recording is switched on, "records" until it is switched
 * off, then writes the clip file (an Ogg-style header and one byte per tenth of a second).
 */
public class SpeexRecorder implements Runnable {
    private final String fileName;
    private volatile boolean recording;
    private volatile boolean started;

    public SpeexRecorder(String fileName) {
        this.fileName = fileName;
    }

    public synchronized void setRecording(boolean recording) {
        this.recording = recording;
        if (recording) {
            started = true;
        }
        notifyAll();
    }

    @Override
    public void run() {
        long start;
        synchronized (this) {
            while (!started) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            start = System.currentTimeMillis();
            while (recording) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        int tenths = (int) Math.max(1, (System.currentTimeMillis() - start) / 100);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write("OggS".getBytes("US-ASCII"));
            out.write(new byte[tenths]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
