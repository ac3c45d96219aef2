/* Stand-in for the QQ open SDK (com.tencent.tauth), a share service that is not rebuilt here: plain, called members only. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(Object error);

    void onCancel();
}
