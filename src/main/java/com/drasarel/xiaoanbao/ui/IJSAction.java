/*
 * Callback for an image tap, given a context and image URL.
 */
package com.drasarel.xiaoanbao.ui;

import android.content.Context;

public interface IJSAction {
    void onImgClick(Context context, String url);
}
