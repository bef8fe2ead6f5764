/*
 * Registers the Weibo SDK into a static IWBAPI that other screens use for sharing. It then starts
 * loginActivity and finishes itself, so pressing back never returns to this screen.
 */
package com.bribelix.edu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

// 启动页：初始化微博分享后进入登录页
public class SplashActivity extends AppCompatActivity {
    /**
     * This field is set on every onCreate, and other screens read it after the splash screen has
     * finished.
     */
    public static IWBAPI mWBAPI; //微博接口，分享时使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化微博SDK
        mWBAPI = WBAPIFactory.createWBAPI(this);
        try {
            mWBAPI.registerApp(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_REDIRECT_URL", "YOUR_WEIBO_SCOPE"));
        } catch (LinkageError e) { //微博本地库只在安卓设备上可用，加载失败时继续启动
            Log.e("SplashActivity", "微博注册失败：" + e);
        }
        //打开登录页
        Intent intent = new Intent(this, loginActivity.class);
        startActivity(intent);
        // finish removes the splash screen from the back stack.
        finish();
    }
}
