/* Stand-in for the RongCloud IM SDK (io.rong), a chat service that is not rebuilt here: plain, called members only. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
    }
}
