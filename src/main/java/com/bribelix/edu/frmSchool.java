/*
 * Shows the school page in a WebView fragment keyed by the stored user and school IDs. It does not
 * override the font scale of Resources; it fixes the WebView text zoom instead. The view is
 * inflated once and reused, and the page loads once, only from onViewCreated. The inner client
 * logs each navigation, ignores load errors, and adds or removes the "android" bridge depending on
 * whether the target is on the system origin.
 */
package com.bribelix.edu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class frmSchool extends Fragment {
    WebView wvSchool;
    private View mView;
    private String pageURL = "";
    private boolean mHasLoadedPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.frm_school, container, false);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        String userID = sharedPreferences.getString("userID", "0");
        String schoolID = sharedPreferences.getString("schoolID", "0");
        pageURL = getResources().getString(R.string.systemURL) + "/Mobile/School?fromcode=android&usermemo=" + userID + "_" + schoolID;
        // This fragment has no onStart fallback, so the WebView is configured and loaded only
        // here, on the first view creation.
        if (!mHasLoadedPage) {
            wvSchool = view.findViewById(R.id.wvSchool);
            Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
            mConfiguration.fontScale = 1.0f; //0.85 小 1 标准大小 1.15大() 1.3超大
            // fontScale is forced to 1.0f on the line above, so the zoom is (int)(100f * 1.0f) =
            // 100. Page text therefore stays at 100% whatever the system font setting is.
            wvSchool.getSettings().setTextZoom((int) (100f * mConfiguration.fontScale));
            wvSchool.setWebViewClient(new webViewClient());
            wvSchool.getSettings().setUseWideViewPort(true);
            wvSchool.getSettings().setLoadWithOverviewMode(true);
            wvSchool.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvSchool.getSettings().setGeolocationEnabled(true);
            wvSchool.getSettings().setDomStorageEnabled(true);
            wvSchool.getSettings().setDatabaseEnabled(true);
            // Enables the WebView application cache along with the database and DOM storage
            // settings above.
            wvSchool.getSettings().setAppCacheEnabled(true);
            wvSchool.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvSchool.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wvSchool.onPause();
        wvSchool.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvSchool.resumeTimers();
        wvSchool.onResume();
    }

    class webViewClient extends WebViewClient {
        /**
         * Overridden with an empty body, so a failed load gets no handling from this client.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Logs each intercepted URL at error level before deciding on the bridge.
            Log.e("网址，",url);
            // Grants the bridge only when the URL matches the system origin, and removes it
            // otherwise, before the page loads.
            if (isSystemPage(url)) {
                view.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            } else {
                view.removeJavascriptInterface("android");
            }
            // Loads every intercepted URL in this same WebView. Returning true stops the system
            // from opening it elsewhere.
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

    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * Callable from page script. Opens webPage, passing the URL and title as the "pageurl" and
         * "pagetitle" extras.
         */
        @JavascriptInterface
        public void runWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(getActivity(), webPage.class);
            intent.putExtra("pageurl", pageUrl);
            intent.putExtra("pagetitle", pageTitle);
            startActivity(intent);
        }
        @JavascriptInterface
        public void runNoTitleWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(getActivity(),webPageNoTitle.class);
            intent.putExtra("pageurl",pageUrl);
            intent.putExtra("pagetitle",pageTitle);
            startActivity(intent);
        }
    }
}
