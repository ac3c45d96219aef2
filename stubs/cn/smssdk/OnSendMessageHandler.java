/* Stand-in for the MobTech SMS SDK (cn.smssdk), an SMS service that is not rebuilt here: plain, called members only. */
package cn.smssdk;

public interface OnSendMessageHandler {
    /** Returning true stops the sending. */
    boolean onSendMessage(String country, String phone);
}
