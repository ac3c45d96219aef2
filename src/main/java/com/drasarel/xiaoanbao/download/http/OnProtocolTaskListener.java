/*
 * Receives a download's progress in kilobytes, the finished file, or a failure.
 */
package com.drasarel.xiaoanbao.download.http;

import java.io.File;

public interface OnProtocolTaskListener {
    void onCompletion(File file);

    void onProgressUpdate(int curLength, int contentLength);

    void onError(Exception e);

}
