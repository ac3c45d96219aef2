/* Stand-in for the MobTech SMS SDK (cn.smssdk), an SMS service that is not rebuilt here: plain, called members only. */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
