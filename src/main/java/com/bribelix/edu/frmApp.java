/*
 * Shows the server's app page in a WebView, built from the system URL and the stored user and
 * school IDs. Pages from that same host can open a native page through a JavaScript bridge named
 * android. The inflated view and its WebView are kept in mView when the view is recreated, and
 * mHasLoadedPage lets the WebView be set up and loaded only once, so returning to the fragment
 * keeps the current page. The WebView is paused and resumed along with the fragment.
 */
package com.bribelix.edu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class frmApp extends Fragment {
    private View mView;
    private String pageURL = "";
    private boolean mHasLoadedPage = false; // 用于标记页面是否已加载
    WebView wvApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first inflated view is reused for the fragment's whole life; it is detached from any
        // earlier parent because a view can have only one parent, and adding it again would throw.
        if (mView == null) {
            mView = inflater.inflate(R.layout.frm_app, container, false);
        }
        // 防止重复添加到父容器
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        String sUserID = pref.getString("userID", "0");
        String sSchoolID = pref.getString("schoolID", "0");
        // Missing preferences default to 0, giving usermemo=0_0; the URL is rebuilt each time the
        // view is created but loaded only the first time.
        pageURL = getResources().getString(R.string.systemURL) + "/Mobile/App?fromcode=android&usermemo=" + sUserID +"_"+sSchoolID;
        if (!mHasLoadedPage) {
            wvApp = view.findViewById(R.id.wvApp);
            wvApp.setWebViewClient(new webViewClient());
            wvApp.getSettings().setUseWideViewPort(true);
            wvApp.getSettings().setLoadWithOverviewMode(true);
            wvApp.getSettings().setJavaScriptEnabled(true);
            wvApp.getSettings().setGeolocationEnabled(true);
            wvApp.getSettings().setDomStorageEnabled(true);
            wvApp.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvApp.loadUrl(pageURL);
            mHasLoadedPage = true; // 标记页面已加载
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated runs before onStart and normally sets the flag already, so this block runs
        // only if that setup did not happen.
        if (!mHasLoadedPage) {
            wvApp = mView.findViewById(R.id.wvApp);
            wvApp.setWebViewClient(new webViewClient());
            wvApp.getSettings().setUseWideViewPort(true);
            wvApp.getSettings().setLoadWithOverviewMode(true);
            wvApp.getSettings().setJavaScriptEnabled(true);
            wvApp.getSettings().setGeolocationEnabled(true);
            wvApp.getSettings().setDomStorageEnabled(true);
            wvApp.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvApp.loadUrl(pageURL);
            mHasLoadedPage = true; // 标记页面已加载
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one, which is why onResume calls resumeTimers.
        wvApp.onPause();
        wvApp.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvApp.resumeTimers();
        wvApp.onResume();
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
         * Port and path are ignored, and host and scheme are compared without case. A URL with no
         * host never matches, and if the system URL lacks a host or scheme, nothing matches.
         */
        private boolean isSystemPage(WebView view, String url) {
            Uri base = Uri.parse(view.getContext().getString(R.string.systemURL));
            Uri target = Uri.parse(url);
            return base.getHost() != null && base.getScheme() != null
                    && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getScheme().equalsIgnoreCase(target.getScheme());
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public class JavaScriptinterface {
        Context context;
        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void runApp( String sAppID, String sTitles, String sAppURL) {
            Intent intent;
            intent = new Intent(getActivity(), webPage.class);
            intent.putExtra("appID", sAppID);
            intent.putExtra("pageurl", sAppURL);
            intent.putExtra("pagetitle", sTitles);
            startActivity(intent);
        }

    }

}
