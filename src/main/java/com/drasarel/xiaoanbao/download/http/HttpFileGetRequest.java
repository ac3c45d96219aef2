/*
 * Downloads one URL to a local path on a new background thread and reports back through
 * OnProtocolTaskListener on the main thread. performRequest starts a thread that runs
 * startRequest. startRequest opens a GET connection with 20-second timeouts; for a status below
 * 400 that has a body, it deletes and recreates the file and copies the stream into it. Progress,
 * completion and errors are posted as Message what codes 0, 1 and 2 to messageHandler, which calls
 * the listener. Messages are sent only when a listener is set, so setCallBack should be called
 * before performRequest.
 */
package com.drasarel.xiaoanbao.download.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileGetRequest {
    String url;
    String localFilepath;
    private OnProtocolTaskListener callBack;
    /**
     * Used for both the connect and read timeouts: 20 * 1000 ms is 20 seconds.
     */
    int timeoutMs = 20 * 1000;

    public HttpFileGetRequest(String url, String localfilepath) {
        this.url = url;
        this.localFilepath = localfilepath;
    }

    /**
     * Bound to the main Looper, so listener calls land on the UI thread. For what 0, arg1 and arg2
     * hold kilobytes written and total kilobytes; for what 1, obj holds the absolute file path.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (callBack != null)
                        callBack.onProgressUpdate(msg.arg1, msg.arg2);
                    break;
                case 1:
                    if (callBack != null)
                        callBack.onCompletion(new File((String) msg.obj));
                    break;
                case 2:
                    // Whatever text sendErrorMessage posted, the listener receives an IOException
                    // with this one fixed message; msg.obj is not read.
                    if (callBack != null)
                        callBack.onError(new IOException("Could not retrieve response code from HttpUrlConnection."));
                    break;
            }
        }
    };

    public void setCallBack(OnProtocolTaskListener callBack) {
        this.callBack = callBack;
    }

    // 通过起一个线程来下载文件
    public void performRequest() {
        // Each call starts a new thread running the same fileRunnable.
        new Thread(fileRunnable).start();
    }

    Runnable fileRunnable = new Runnable() {

        @Override
        public void run() {
            startRequest();
        }
    };

    private void startRequest() {
        HttpURLConnection mConn = null;
        try {
            URL newUrl = new URL(url);
            mConn = openConnection(newUrl);
            // 设置为Get
            mConn.setRequestMethod("GET");
            // 获取响应码
            int responseCode = mConn.getResponseCode();
            // A code of -1 means HttpURLConnection could not read a status line. The error is
            // posted, and the throw skips all body handling.
            if (responseCode == -1) {
                if (callBack != null) {
                    sendErrorMessage("Could not retrieve response code from HttpUrlConnection");
                }
                throw new IOException(
                        "Could not retrieve response code from HttpUrlConnection.");
            }
            // 当正确响应时处理数据；an error status keeps the local file
            if (hasResponseBody(responseCode) && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                File file = new File(localFilepath);
                // The file is deleted and recreated empty, so the append-mode stream below starts
                // writing at offset 0.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                // 判断文件是否可写
                if (file.isFile() && file.canWrite()) {
                    int contentLength = mConn.getContentLength();
                    Log.d("FileRequest", "file size : " + contentLength);
                    // A length of 0 skips the copy but still reports completion with an empty
                    // file. An unknown length of -1 still copies, and its total in kilobytes
                    // becomes -1 / 1024 = 0.
                    if (contentLength != 0) {
                        byte[] data = new byte[8192];
                        InputStream inputStream = mConn.getInputStream();
                        try (BufferedInputStream inputBuffer = new BufferedInputStream(inputStream);
                             FileOutputStream outputStream = new FileOutputStream(file, true)) {
                            while (true) {
                                int readLength = inputBuffer.read(data);
                                if (readLength == -1) {
                                    break;
                                }
                                outputStream.write(data, 0, readLength);
                                if (callBack != null) {
                                    // Progress uses the file's size on disk after each write. For
                                    // example, after two full 8192-byte reads it reports 16 KB;
                                    // both sizes are truncated to whole kilobytes.
                                    messageHandler.sendMessage(Message.obtain(messageHandler, 0,
                                            (int) (file.length() / 1024), (int) (contentLength / 1024)));
                                }
                            }
                            outputStream.flush();
                        }
                    }
                }
                if (callBack != null) {
                    messageHandler.sendMessage(Message.obtain(messageHandler, 1,
                            file.getAbsolutePath()));
                }
            } else {
                // 没有响应实体
                if (callBack != null) {
                    sendErrorMessage("no response body");
                }
            }
        } catch (IOException e) {
            // Any IO failure, including a malformed URL or a timeout, is reported through this
            // same path, and the connection is still closed in finally.
            e.printStackTrace();
            if (callBack != null) {
                sendErrorMessage("FileOutputStream error");
            }
        } finally {
            if (mConn != null) {
                mConn.disconnect();
            }
        }
    }

    private void sendErrorMessage(String msg) {
        messageHandler.sendMessage(Message.obtain(messageHandler, 2, msg));
    }

    // 设置开启连接
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection mConn = createConnection(url);
        mConn.setConnectTimeout(timeoutMs);
        mConn.setReadTimeout(timeoutMs);
        mConn.setUseCaches(false);
        mConn.setDoInput(true);
        return mConn;
    }

    /**
     * Protected so a subclass can supply its own connection; openConnection still applies the
     * timeout and cache settings on top. The instance copies the class-wide follow-redirects
     * default.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    // 检查返回的响应码
    private static boolean hasResponseBody(int responseCode) {
        // Excludes 1xx, 204 and 304. For example, 200 passes; 404 also passes here but fails the
        // under-400 check in startRequest.
        return !(responseCode >= 100 && responseCode < 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }
}
