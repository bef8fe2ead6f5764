/*
 * Builds and immediately shows a full-screen share sheet whose buttons share one piece of content
 * to WeChat chat or Moments, Weibo, QQ or QQ Zone, or copy its link. The popup only routes clicks:
 * each button calls a method of OnShareClickListener, which holds the ShareAllClass content and
 * gets the popup's context and activity from the constructor. WeChat and Weibo shares fetch the
 * image on a worker thread through downloadBitmap, which waits on a latch for a second thread
 * doing the HTTP fetch; QQ shares pass the image URL to the SDK as is. The popup also implements
 * the Weibo share callback and toasts each outcome.
 */
package com.bribelix.edu.clicksEvent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bribelix.edu.R;
import com.bribelix.edu.SplashActivity;
import com.bribelix.edu.callback.BaseUiListener;
import com.bribelix.edu.entity.ShareAllClass;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener, WbShareCallback {
    private Context mContext;

    private OnShareClickListener mListener;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";


    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Static, and replaced by a new Tencent instance on every QQ share.
     */
    public static Tencent mTencent ;
    private Activity activity;



    public SharePopupWindow(Context context, OnShareClickListener listener, Activity activitys) {
        super(context);
        mContext = context;
        mListener = listener;
        activity = activitys;
        // The listener's share methods read these package-private fields, so they stay null until
        // a popup is built around that listener.
        listener.mContext = context;
        listener.activity = activitys;

        View view = LayoutInflater.from(context).inflate(R.layout.share_window, null);
        setContentView(view);
        //设置宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置点击外部可消失
        setFocusable(true);
        //实例化一个半透明黑色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#80000000"));
        setBackgroundDrawable(dw);
        //设置位置
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        view.findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.btn_share_wechat_kj).setOnClickListener(this);
        view.findViewById(R.id.btn_share_weibo).setOnClickListener(this);

        view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
        view.findViewById(R.id.btn_share_qq_kj).setOnClickListener(this);
        view.findViewById(R.id.btn_share_log).setOnClickListener(this);
        view.findViewById(R.id.btn_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each share button hands a scene or target code to the listener; the dismiss after the
        // switch closes the popup for every button.
        switch (view.getId()) {
            case R.id.btn_share_cancel:
                dismiss();
                break;
            case R.id.btn_share_wechat:
                // The scene constant picked here becomes req.scene in the share request.
                mListener.onShareWechatClick(SendMessageToWX.Req.WXSceneSession);
                break;

            case R.id.btn_share_wechat_kj:
                mListener.onShareWechatClick(SendMessageToWX.Req.WXSceneTimeline);
                break;

            case R.id.btn_share_weibo:
                //微博分享
                mListener.onShareWeiboClick();
                break;
            case R.id.btn_share_qq:
                //QQ分享
                mListener.onShareQQClick(2);
                break;
            case R.id.btn_share_qq_kj:
                //QQ空间分享
                mListener.onShareQQClick(1);
                break;
            case R.id.btn_share_log:
                //复制链接
                mListener.onShareLogClick();
                break;
        }
        dismiss();
    }


    /**
     * Re-shows the popup anchored to the bottom of the given view's window.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The Weibo share outcome callbacks; each one only shows a toast in mContext.
     */
    @Override
    public void onComplete() {
        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(mContext, "分享失败:" + error.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Carries the content to share and performs each share; the content is fixed at construction,
     * while mContext and activity are filled in by SharePopupWindow.
     */
    public static class OnShareClickListener {

        public OnShareClickListener(ShareAllClass shareAllClass) {
            shareAllClassV = shareAllClass;

        }
        ShareAllClass shareAllClassV;
        Context mContext;
        Activity activity;
        //微信分享
        void onShareWechatClick(int i) {
            // A new API handle is created on each click; if WeChat is not installed, the user gets
            // a toast and nothing is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext,WX_APP_ID);

            Log.e("微信分享","微信分享");
            if (!api.isWXAppInstalled()) {
                Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            } else {
                //图片在后台线程下载，不阻塞界面
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // equals is called on the type code, so it must be non-null here; "IMG"
                        // sends the picture itself, and any other code sends a webpage link.
                        if (shareAllClassV.getTypeCode().equals("IMG")) {
                            try {
                                Bitmap[] bitmap = downloadBitmap(shareAllClassV.getImgURL());
                                // The image object and the 100x100 thumbnail are both built from
                                // the full bitmap before that bitmap is recycled.
                                WXImageObject imgObj = new WXImageObject(bitmap[0]);
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = imgObj;
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap[0], 100, 100, true);
                                bitmap[0].recycle();
                                // bmpToByteArray encodes the thumbnail as PNG and recycles it.
                                msg.thumbData = bmpToByteArray(thumbBmp, true);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // A random UUID plus a suffix gives each request its own
                                // transaction id.
                                req.transaction = UUID.randomUUID().toString() + "图片";
                                req.message = msg;
                                req.message.title = shareAllClassV.getTitle();
                                req.message.description = shareAllClassV.getSummary();
                                req.scene = i;
                                api.sendReq(req);
                            } catch (IOException e) {
                                // A failed download aborts the image share and reports the failure
                                // on the UI thread.
                                shareFailed(e);
                            }
                        } else {
                            WXWebpageObject webPage = new WXWebpageObject();
                            webPage.webpageUrl = shareAllClassV.getRunURL();
                            WXMediaMessage msg = new WXMediaMessage(webPage);
                            //给消息标题
                            msg.title = shareAllClassV.getTitle();
                            //给消息描述
                            msg.description = shareAllClassV.getSummary();
                            try {


                                //把要分享的图片放进去
                                Bitmap[] bitmap = downloadBitmap(shareAllClassV.getImgURL());

                                // The webpage thumbnail is 120x120; if the download fails, the
                                // catch below leaves thumbData unset and the link is still sent.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap[0], 120, 120, true);
                                bitmap[0].recycle();
                                msg.thumbData = bmpToByteArray(thumbBmp, true);
                            } catch (IOException e) {
                                e.printStackTrace();//缩略图下载失败时不带缩略图分享
                            }
                            //构建请求对象
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            //表示请求的唯一性
                            req.transaction = UUID.randomUUID().toString() + "图文";
                            //分享的消息对象
                            req.message = msg;
                            //分享到哪里   WXSceneSession  会话   WXSceneTimeline  朋友圈
                            req.scene = i;
                            //调用api接口，发送数据到微信
                            api.sendReq(req);
                        }
                    }
                }).start();
            }
        }

        //微博分享
        void onShareWeiboClick()  {
            Log.e("onShareWeiboClick", "onShareWeiboClick");

            //图片在后台线程下载，不阻塞界面；分享回到界面线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //初始化微博的分享消息
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    // "IMG" comes first in the comparison, so a null type code falls into the
                    // webpage branch instead of throwing.
                    if ("IMG".equals(shareAllClassV.getTypeCode())) {//图片
                        ImageObject imageObject = new ImageObject();
                        try {
                            // The full downloaded bitmap is used as the image data; on failure the
                            // share is abandoned after a toast.
                            imageObject.setImageData(downloadBitmap(shareAllClassV.getImgURL())[0]);
                        } catch (IOException e) {
                            shareFailed(e);
                            return;
                        }
                        weiboMessage.imageObject = imageObject;
                    } else {
                        WebpageObject mediaObject = new WebpageObject();
                        mediaObject.identify = UUID.randomUUID().toString();
                        mediaObject.title = shareAllClassV.getTitle();
                        mediaObject.description = shareAllClassV.getSummary();
                        // 设置缩略图
                        ByteArrayOutputStream stream = null;
                        try {
                            Bitmap[] bitmap = downloadBitmap(shareAllClassV.getImgURL());
                            stream = new ByteArrayOutputStream();
                            // The thumbnail is the whole downloaded image as JPEG at quality 85,
                            // not scaled. Any failure, including a download IOException, leaves
                            // thumbData unset.
                            bitmap[0].compress(Bitmap.CompressFormat.JPEG, 85, stream);
                            mediaObject.thumbData = stream.toByteArray();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (stream != null) {
                                    stream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mediaObject.actionUrl = shareAllClassV.getRunURL();
                        mediaObject.defaultText = "分享网页";
                        weiboMessage.mediaObject = mediaObject;

                    }


                    // The SDK call is moved back to the UI thread; mContext is cast to Activity,
                    // so the listener must have been given an Activity context.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashActivity.mWBAPI.shareMessage((Activity)mContext,weiboMessage, true);
                        }
                    });
                }
            }).start();
            }

        //QQ分享
        void onShareQQClick(int i)  {
            // Rebuilds the shared static Tencent instance from activity on each share.
            mTencent = Tencent.createInstance(QQ_APP_ID,activity);
            Log.e("onShareQQClick", "onShareQQClick");
            Bundle bundle = new Bundle();
            if (shareAllClassV.getTypeCode().equals("IMG")){
                // For images, the URL is put under the local-path key, with a fixed key type of 5
                // and an extra int of 1 whatever i is.
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareAllClassV.getImgURL());
                bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 5);
                bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT,1);
            }else {
                //分享类型
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);
                //分享的标题
                String title = shareAllClassV.getTitle();
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                //分享的消息摘要
                String summary = shareAllClassV.getSummary();
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
                // Non-image shares link to the run URL, use the image URL as the preview and pass
                // i as the extra int.
                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,shareAllClassV.getRunURL());
                //分享图片的URL或者本地路径
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareAllClassV.getImgURL());
                //应用名称
                bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME,"示例应用");
                bundle.putString(QQShare.SHARE_TO_QQ_EXT_STR,"其他附加信息");
                bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT,i);

            }
            // The outcome goes to a BaseUiListener built without a context or device type.
            mTencent.shareToQQ(activity, bundle, new BaseUiListener());



        }
        //分享失败提示，回到界面线程显示
        void shareFailed(final IOException e) {
            // Called from the worker threads, so the toast is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "分享失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        //复制链接
        public void onShareLogClick(){
            // Runs on the calling thread and only places the run URL on the clipboard under the
            // label "label".
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", shareAllClassV.getRunURL());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity.getApplicationContext(), "链接已复制", Toast.LENGTH_SHORT).show();
        }


        public static Bitmap[] downloadBitmap(String url) throws IOException {
            // A one-element array lets the anonymous callback store the bitmap; loadBitmapFromUrl
            // returns only after the download thread ends, so the slot is final when it is
            // checked.
            final Bitmap[] bitmap = new Bitmap[1];

            loadBitmapFromUrl(url, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap0) {
                    bitmap[0] = bitmap0;
                }

                @Override
                public void onBitmapFailed(Exception ex) {

                }
            });
            // Null means the fetch threw, decodeStream could not decode the data, or the wait was
            // interrupted before the callback ran.
            if (bitmap[0] == null) {//下载或解码失败
                throw new IOException("图片下载失败");
            }
            return bitmap;
        }


        /**
         * PNG is lossless, so the quality of 100 is ignored; recycling happens after compress,
         * once the pixels are already in the stream.
         */
        public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);//将原图压缩后得到新图
            if (needRecycle) {//判断是否要回收原图
                bmp.recycle();
            }
            byte[] result = output.toByteArray();
            try {
                // Closing a ByteArrayOutputStream has no effect; the bytes were already copied
                // out.
                output.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            return result;

        }

        /**
         * Fetches and decodes on a new thread but blocks the caller on a one-count latch until
         * that thread ends, so the call is synchronous. The caller should be a worker thread, as
         * every caller in this class is.
         */
        public static void loadBitmapFromUrl(String url, final BitmapCallback callback) {
            final CountDownLatch latch = new CountDownLatch(1);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL imageUrl = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        callback.onBitmapLoaded(bitmap);
                    } catch (Exception ex) {
                        callback.onBitmapFailed(ex);
                    } finally {
                        // Counting down in finally releases the caller on success and failure
                        // alike.
                        latch.countDown();
                    }
                }
            }).start();

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Both methods are called on the download thread before the latch is released.
         */
        public interface BitmapCallback {
            void onBitmapLoaded(Bitmap bitmap);

            void onBitmapFailed(Exception ex);
        }
    }
}
