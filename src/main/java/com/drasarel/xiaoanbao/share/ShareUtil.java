/*
 * Sends shares to WeChat and QQ through their SDKs. Weixin and QQ are each created on their first
 * getInstance call from the application context and reused afterwards. Weixin also needs
 * setActivity before WXWebpage, which otherwise returns silently. WXWebpage builds a web page
 * message whose thumbnail is a downloaded image when imgUrl starts with "http", or the launcher
 * icon otherwise, and reports the send result with a toast. ShareConfig holds the app ids and the
 * scene constants passed to WXWebpage.
 */
package com.drasarel.xiaoanbao.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.download.http.HttpFileGetRequest;
import com.drasarel.xiaoanbao.download.http.OnProtocolTaskListener;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import io.github.ralvinia.libwidget.image.BitmapUtil;

import java.io.File;

/**
 * 分享相关
 */

public class ShareUtil {
    /**
     * Created on the first getInstance call. The WeChat API object is created and the app id
     * registered only then.
     */
    public static class Weixin {
        private static Weixin instance;
        private IWXAPI api;
        /**
         * Set by setActivity and kept by the singleton. Only the null check and the resource
         * lookup for the launcher icon read it.
         */
        private Context ctx;

        private Weixin() {
            this.api = WXAPIFactory.createWXAPI(App.app, ShareConfig.APP_ID_WEIXIN);
            // 将应用的appId注册到微信
            api.registerApp(ShareConfig.APP_ID_WEIXIN);
        }

        public static Weixin getInstance() {
            if (instance == null) {
                instance = new Weixin();
            }
            return instance;
        }

        public Weixin setActivity(Activity activity) {
            this.ctx = activity;
            return this;
        }

        /**
         * scene goes to req.scene unchanged. ShareConfig's 0, 1 and 2 match WeChat's chat,
         * timeline and favorite scenes.
         */
        public void WXWebpage(final int scene, final String url, final String title, String imgUrl) {
            if (ctx == null) {
                return;
            }
            // Any imgUrl starting with "http", https included, is downloaded first. Anything else,
            // including null or empty, falls back to the launcher icon.
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {//网络下载图片
                //创建存储图片文件夹
                String imgname = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                File file_destination = IOUtils.getFilepathInDownloadDir(imgname);
                HttpFileGetRequest request = new HttpFileGetRequest(imgUrl, file_destination.getAbsolutePath());
                request.setCallBack(new OnProtocolTaskListener() {
                    @Override
                    public void onProgressUpdate(int curLength, int contentLength) {

                    }

                    @Override
                    public void onCompletion(File file) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = "";
                        Bitmap tempBitmap = BitmapUtil.getSmallBitmap(file
                                .getAbsolutePath(), 8);
                        msg.thumbData = AMUtils.bmpToByteArray(tempBitmap, false);// 设置缩略图
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction is "webpage" followed by the current millis, so each
                        // request gets its own tag.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = scene;
                        // true only means the request was handed to WeChat, not that the share
                        // finished; the toast reflects just that.
                        if (api.sendReq(req)) {
                            Toast.makeText(App.app, "操作成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.app, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed download is only logged: no message is sent and no toast is
                        // shown.
                        e.printStackTrace();
                    }
                });
                // The send happens in onCompletion, so the share waits for the download to finish.
                request.performRequest();
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = "";
                // Without a web image, the launcher icon becomes the thumbnail.
                Bitmap thumb = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
                msg.thumbData = AMUtils.bmpToByteArray(thumb, false);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                if (api.sendReq(req)) {
                    Toast.makeText(App.app, "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.app, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        private String buildTransaction(final String type) {
            // A null type yields the millis alone.
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                    + System.currentTimeMillis();
        }
    }

    public static class QQ {
        private static QQ instance;
        private Tencent tencent;

        private QQ() {
            // The Tencent instance is built once with the QQ app id and the application context,
            // then reused for every share.
            tencent = Tencent.createInstance(ShareConfig.APP_ID_QQ, App.app);
        }

        public static QQ getInstance() {
            if (instance == null) {
                instance = new QQ();
            }
            return instance;
        }

        public void share2Friend(Activity activity, IUiListener listener, String title, String description, String url, String imgUrl) {
            final Bundle params = new Bundle();
            // req_type 1 asks for QQ's default image-and-text share.
            params.putInt("req_type", 1);
            // 这条分享消息被好友点击后的跳转URL。
            params.putString("targetUrl", url);
            // 分享的标题。注：PARAM_TITLE、PARAM_IMAGE_URL、PARAM_SUMMARY不能全为空，最少必须有一个是有值的。
            params.putString("title", title);
            // 分享的图片URL
            params.putString("imageUrl", imgUrl);
            // 分享的消息摘要，最长50个字
            params.putString("summary", description);
            // 手Q客户端顶部，替换”返回”按钮文字，如果为空，用返回代替
            params.putString("appName", "校安宝");
            // The outcome reaches the caller only through listener.
            tencent.shareToQQ(activity, params, listener);
        }

    }

    public interface ShareConfig {
        String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
        int THUMB_SIZE = 150;
        String APP_ID_QQ = "YOUR_QQ_APP_ID";

        /**
         * These are the scene values passed to WXWebpage.
         */
        int frends_dialog = 0;// 对话框
        int frends_cycler = 1;// 朋友圈
        int my_favorite = 2;// 我的收藏
    }
}
