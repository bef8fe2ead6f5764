/*
 * Shows a server-hosted page in a WebView inside a fragment, with the user and school IDs from
 * shared preferences passed in the query string. The inflated view is cached in mView and reused
 * when the fragment's view is recreated. mHasLoadedPage limits WebView setup and the first load to
 * once per fragment instance. On every navigation the inner client decides whether the page keeps
 * the "android" JavaScript bridge, which lets page script open web-page activities.
 */
package com.bribelix.edu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class frmDTMemo extends Fragment {
    WebView wvMemo;
    private View mView;
    private String pageURL = "";
    /**
     * Set after the first load. onViewCreated and onStart both check it, so only the first of them
     * to run configures the WebView and loads the page.
     */
    private boolean mHasLoadedPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.frm_dt_memo, container, false);
        }
        // A cached view can still be attached to its previous container, and adding a child that
        // already has a parent throws, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Pins the font scale of this fragment's Resources to 1.0, so the system font-size setting
        // does not scale resource-based text.
        Configuration mConfiguration = getResources().getConfiguration();
        mConfiguration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getResources().updateConfiguration(mConfiguration, metrics);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        // Missing keys fall back to "0". With userID "12" and schoolID "3" the URL ends in
        // usermemo=12_3; with neither stored it ends in usermemo=0_0.
        String userID = sharedPreferences.getString("userID", "0");
        String schoolID = sharedPreferences.getString("schoolID", "0");
        pageURL = getResources().getString(R.string.systemURL) + "/MobileCH/mUser/Dynamic?fromcode=android&usermemo=" + userID + "_" + schoolID;
        if (!mHasLoadedPage) {
            wvMemo = view.findViewById(R.id.wvMemo);
            wvMemo.setWebViewClient(new webViewClient());
            wvMemo.getSettings().setUseWideViewPort(true);
            wvMemo.getSettings().setLoadWithOverviewMode(true);
            wvMemo.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvMemo.getSettings().setGeolocationEnabled(true);
            wvMemo.getSettings().setDomStorageEnabled(true);
            wvMemo.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvMemo.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!mHasLoadedPage) {
            wvMemo = mView.findViewById(R.id.wvMemo);
            wvMemo.setWebViewClient(new webViewClient());
            wvMemo.getSettings().setUseWideViewPort(true);
            wvMemo.getSettings().setLoadWithOverviewMode(true);
            wvMemo.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvMemo.getSettings().setGeolocationEnabled(true);
            wvMemo.getSettings().setDomStorageEnabled(true);
            wvMemo.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvMemo.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers acts on the whole process, so JavaScript timers stop for every WebView in
        // the app, not only this one; onResume calls resumeTimers to undo it.
        wvMemo.onPause();
        wvMemo.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvMemo.resumeTimers();
        wvMemo.onResume();
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Evaluated on each navigation the page starts. Pages on the configured system origin
            // get the bridge, and any other origin has it removed before it loads.
            if (isSystemPage(url)) {
                view.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            } else {
                view.removeJavascriptInterface("android");
            }
            view.loadUrl(url);//载入新的网址
            return true;
        }

        private boolean isSystemPage(String url) {
            Uri target = Uri.parse(url);
            Uri system = Uri.parse(getResources().getString(R.string.systemURL));
            return system.getScheme() != null && system.getScheme().equalsIgnoreCase(target.getScheme())
                    && system.getHost() != null && system.getHost().equalsIgnoreCase(target.getHost())
                    && system.getPort() == target.getPort();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public class JavaScriptinterface {//与JS通信接口类
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void runWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(getActivity(), webPage.class);
            intent.putExtra("pageurl", pageUrl);
            intent.putExtra("pagetitle", pageTitle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void runNoTitleWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(getActivity(), webPageNoTitle.class);
            intent.putExtra("pageurl", pageUrl);
            intent.putExtra("pagetitle", pageTitle);
            startActivity(intent);
        }
    }
}
