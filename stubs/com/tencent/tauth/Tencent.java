/* Stand-in for the QQ open SDK (com.tencent.tauth), a share service that is not rebuilt here: plain, called members only. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** No QQ app is on this device: a share is cancelled. */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
