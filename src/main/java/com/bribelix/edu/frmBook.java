/*
 * Shows the server's book page in a WebView and exposes a JavaScript bridge named android to pages
 * on the system host. Through the bridge, a page can open a URL in webPage or webPageNoTitle. One
 * inflated view is kept in mView, the page is set up and loaded once under the guard of
 * mHasLoadedPage, and pause and resume are forwarded to the WebView. A static helper splits a
 * URL's query string into key/value pairs.
 */
package com.bribelix.edu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class frmBook extends Fragment implements View.OnClickListener {
    private View mView;
    WebView wvBook;
    private boolean mHasLoadedPage = false; // 用于标记页面是否已加载
    private String pageURL = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing mView keeps the WebView and its loaded page when the fragment's view is
        // recreated; it is detached first because a view that still has a parent cannot be added
        // again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.frm_book, container, false);
        }
        // 防止重复添加到父容器
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1;
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        String sUserID = pref.getString("userID", "0");
        String sSchoolID = pref.getString("schoolID", "0");
        // Stored IDs default to 0, so a user with nothing saved gets usermemo=0_0.
        pageURL = getResources().getString(R.string.systemURL) + "/Mobile/Book?fromcode=android&usermemo=" + sUserID +"_"+sSchoolID;
        if (!mHasLoadedPage) {
            wvBook = view.findViewById(R.id.wvBook);
            wvBook.setWebViewClient(new webViewClient());
            wvBook.getSettings().setUseWideViewPort(true);
            wvBook.getSettings().setLoadWithOverviewMode(true);
            wvBook.getSettings().setJavaScriptEnabled(true);
            wvBook.getSettings().setGeolocationEnabled(true);
            wvBook.getSettings().setDomStorageEnabled(true);
            wvBook.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvBook.loadUrl(pageURL);
            mHasLoadedPage = true; // 标记页面已加载
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page is normally loaded already by onViewCreated, which runs first; this path sets
        // up the WebView only if that did not happen.
        if (!mHasLoadedPage) {
            wvBook = mView.findViewById(R.id.wvBook);
            wvBook.setWebViewClient(new webViewClient());
            wvBook.getSettings().setUseWideViewPort(true);
            wvBook.getSettings().setLoadWithOverviewMode(true);
            wvBook.getSettings().setJavaScriptEnabled(true);
            wvBook.getSettings().setGeolocationEnabled(true);
            wvBook.getSettings().setDomStorageEnabled(true);
            wvBook.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvBook.loadUrl(pageURL);
            mHasLoadedPage = true; // 标记页面已加载
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers affects every WebView in the process, so it is paired with resumeTimers in
        // onResume.
        wvBook.onPause();
        wvBook.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvBook.resumeTimers();
        wvBook.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView piView, String url) {
            if (isSystemPage(piView, url)) {
                piView.addJavascriptInterface(new JavaScriptinterface(piView.getContext()), "android");
            } else {
                piView.removeJavascriptInterface("android");
            }
            piView.loadUrl(url);
            return true;
        }

        /**
         * Matches on scheme and host only, ignoring case, port and path; a URL without a host
         * never matches.
         */
        private boolean isSystemPage(WebView view, String url) {
            Uri base = Uri.parse(view.getContext().getString(R.string.systemURL));
            Uri target = Uri.parse(url);
            return base.getHost() != null && base.getScheme() != null
                    && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getScheme().equalsIgnoreCase(target.getScheme());
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public class JavaScriptinterface {
        Context context;
        private static final String CHANNEL_ID = "1";
        private static final String CHANNEL_NAME = "My Channel";
        private NotificationManager mNotificationManager;
        /**
         * A new bridge object is made on every navigation to a system page, and each one registers
         * notification channel 1 on Android 8.0 and later; registering an existing channel ID
         * again does not create a second channel.
         */
        public JavaScriptinterface(Context c) {
            context = c;
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 对于 Android Oreo 及更高版本，需要创建渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Channel Description");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                mNotificationManager.createNotificationChannel(channel);
            }
        }



        @JavascriptInterface
        public void runWebActivity(String sAppTitles, String sAppURL) {
            Intent intent;
            intent = new Intent(getActivity(), webPage.class);
            intent.putExtra("pageurl", sAppURL);
            intent.putExtra("pagetitle", sAppTitles);
            getQueryParams(sAppURL);
            startActivity(intent);
        }

        @JavascriptInterface
        public void runNoTitleWebActivity(String sAppTitles, String sAppURL) {
            Intent intent;
            intent = new Intent(getActivity(), webPageNoTitle.class);
            intent.putExtra("pageurl", sAppURL);
            intent.putExtra("pagetitle", sAppTitles);
            startActivity(intent);
        }
    }

    /**
     * Splits the query of an absolute URL on & and then on =, keeping only pieces with exactly one
     * key and one value. Values are not percent-decoded, and a later duplicate key overwrites an
     * earlier one. For ?a=1&b&k=&c=2=3&a=4 the result is {a=4}: b and k= yield one part each,
     * c=2=3 yields three, and a=4 replaces a=1. A URL that java.net.URL cannot parse, such as a
     * relative path, prints a stack trace and returns an empty map.
     */
    public static Map<String, String> getQueryParams(String sURL) {
        Map<String, String> params = new HashMap<>();
        try {
            URL url = new URL(sURL);
            String query = url.getQuery(); // 获取查询参数字符串
            if (query != null && !query.isEmpty()) {
                String[] pairs = query.split("&"); // 按 "&" 分割每对参数
                for (String pair : pairs) {
                    String[] keyValue = pair.split("="); // 按 "=" 分割键值对
                    // 只保留键和值成对的参数
                    if (keyValue.length == 2) {
                        params.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace(); // 打印异常信息
        }
        return params;
    }
}
