/* Stand-in for the MobTech SMS SDK (cn.smssdk), an SMS service that is not rebuilt here: plain, called members only. */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * "Sends" a four-digit code by keeping it (and logging it under the tag SMSSDK, where the device's
 * user would read a text message), then checks the code that is entered against it.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final CopyOnWriteArrayList<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static Context application;

    /** A new application (a new process) starts with no handlers and no codes. */
    public static synchronized void initSDK(Context context, String appKey, String appSecret) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            HANDLERS.clear();
            synchronized (CODES) {
                CODES.clear();
            }
        }
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler handler) {
        if (handler != null && handler.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (CODES) {
            CODES.put(country + phone, code);
        }
        Log.i("SMSSDK", "code for " + phone + ": " + code);
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (CODES) {
            sent = CODES.get(country + phone);
        }
        if (sent != null && sent.equals(code)) {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"\u9a8c\u8bc1\u7801\u9519\u8bef\"}"));
        }
    }

    private static void notifyHandlers(int event, int result, Object data) {
        for (EventHandler handler : HANDLERS) {
            handler.afterEvent(event, result, data);
        }
    }
}
