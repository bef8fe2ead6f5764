/*
 * Shows a server-hosted list page in a WebView fragment, using the same caching, one-time load and
 * bridge rules as the other fragments. User and school IDs from shared preferences go into the
 * query string. The inner client re-checks each navigation's origin to add or remove the "android"
 * bridge. Bridge methods let page script open a new web-page activity, with or without a title
 * bar.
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

public class frmDTSMS extends Fragment {
    WebView wvSMS;
    private View mView;
    private String pageURL = "";
    private boolean mHasLoadedPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once. Later calls return the same view and the same WebView, so a page
        // that has already loaded survives view recreation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.frm_dt_sms, container, false);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        Configuration mConfiguration = getResources().getConfiguration();
        mConfiguration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getResources().updateConfiguration(mConfiguration, metrics);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        String userID = sharedPreferences.getString("userID", "0");
        String schoolID = sharedPreferences.getString("schoolID", "0");
        pageURL = getResources().getString(R.string.systemURL) + "/MobileCH/mUser/SMSList?fromcode=android&usermemo=" + userID + "_" + schoolID;
        // pageURL is rebuilt on every view creation, but once the flag is set it is not loaded
        // again here, so a changed ID in preferences does not reach the already-loaded page.
        if (!mHasLoadedPage) {
            wvSMS = view.findViewById(R.id.wvSMS);
            wvSMS.setWebViewClient(new webViewClient());
            wvSMS.getSettings().setUseWideViewPort(true);
            wvSMS.getSettings().setLoadWithOverviewMode(true);
            wvSMS.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvSMS.getSettings().setGeolocationEnabled(true);
            wvSMS.getSettings().setDomStorageEnabled(true);
            // The bridge is reachable from page script as the global "android", for example
            // android.runWebActivity(title, url).
            wvSMS.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvSMS.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the setup from onViewCreated against the cached mView, and only while the flag
        // is still false.
        if (!mHasLoadedPage) {
            wvSMS = mView.findViewById(R.id.wvSMS);
            wvSMS.setWebViewClient(new webViewClient());
            wvSMS.getSettings().setUseWideViewPort(true);
            wvSMS.getSettings().setLoadWithOverviewMode(true);
            wvSMS.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvSMS.getSettings().setGeolocationEnabled(true);
            wvSMS.getSettings().setDomStorageEnabled(true);
            wvSMS.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvSMS.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wvSMS.onPause();
        wvSMS.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes wvSMS was assigned during onViewCreated, which the fragment lifecycle runs
        // before onResume.
        wvSMS.resumeTimers();
        wvSMS.onResume();
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isSystemPage(url)) {
                view.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            } else {
                view.removeJavascriptInterface("android");
            }
            // Loading the URL in this view and returning true keeps every link inside this WebView
            // instead of handing it to another app.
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
        /**
         * Stored by the constructor. The methods below start activities through the enclosing
         * fragment's getActivity and startActivity instead.
         */
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * Called from page script. Passes the URL and title to webPage under the "pageurl" and
         * "pagetitle" extras.
         */
        @JavascriptInterface
        public void runWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(getActivity(),webPage.class);
            intent.putExtra("pageurl",pageUrl);
            intent.putExtra("pagetitle",pageTitle);
            startActivity(intent);
        }
        /**
         * Same extras as runWebActivity, but the target is webPageNoTitle.
         */
        @JavascriptInterface
        public void runNoTitleWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(getActivity(),webPageNoTitle.class);
            intent.putExtra("pageurl",pageUrl);
            intent.putExtra("pagetitle",pageTitle);
            startActivity(intent);
        }
    }
}
