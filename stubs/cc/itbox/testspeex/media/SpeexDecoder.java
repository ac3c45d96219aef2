/* Stand-in for the speex recorder and player (cc.itbox.testspeex), a device's audio that is not rebuilt here: plain, called members only. */
package cc.itbox.testspeex.media;

public class SpeexDecoder {
    public interface OnPlayStopCallback {
        void onPlayStop();
    }
}
