/*
 * Loads the main server-hosted page into a WebView fragment, keyed by the stored user and school
 * IDs, and exposes the "android" bridge to page script. The view is inflated once and reused. The
 * page loads only once per fragment instance, and only from onViewCreated. The inner client grants
 * the bridge only to pages on the configured system origin. The bridge can open web-page
 * activities, including one tagged with an app ID.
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

public class frmIndex extends Fragment {
    WebView wvIndex;
    private View mView;
    private String pageURL = "";
    private boolean mHasLoadedPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every call, including calls that return the cached view, so the font scale of
        // these Resources is reset to 1.0 each time the view is created.
        Configuration mConfiguration = getResources().getConfiguration();
        mConfiguration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getResources().updateConfiguration(mConfiguration, metrics);
        if (mView == null) {
            mView = inflater.inflate(R.layout.frm_index, container, false);
        }
        // The cached view may still belong to the old container. It must be removed from there,
        // because adding a child that already has a parent throws.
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
        // With userID "7" and schoolID "2" this yields systemURL +
        // "/Mobile/Dynamic?fromcode=android&usermemo=7_2". Missing keys give "0_0".
        pageURL = getResources().getString(R.string.systemURL) + "/Mobile/Dynamic?fromcode=android&usermemo=" + userID + "_" + schoolID;
        // This fragment has no onStart fallback, so this block is the only place the WebView is
        // set up and loaded.
        if (!mHasLoadedPage) {
            wvIndex = view.findViewById(R.id.wvIndex);
            wvIndex.setWebViewClient(new webViewClient());
            wvIndex.getSettings().setUseWideViewPort(true);
            wvIndex.getSettings().setLoadWithOverviewMode(true);
            wvIndex.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvIndex.getSettings().setGeolocationEnabled(true);
            wvIndex.getSettings().setDomStorageEnabled(true);
            // Enables the WebView's database storage API, in addition to the DOM storage set just
            // above.
            wvIndex.getSettings().setDatabaseEnabled(true);
            wvIndex.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvIndex.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wvIndex.onPause();
        // pauseTimers pauses JavaScript timers in all WebViews of the process, which is why
        // onResume always pairs it with resumeTimers.
        wvIndex.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvIndex.resumeTimers();
        wvIndex.onResume();
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The check runs before each load, so after the page leaves the system origin the
            // bridge is gone until a system page is loaded again.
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
            // Compares scheme and host ignoring case, and port exactly. An implicit port (-1) and
            // an explicit default port such as 443 count as different.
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

        /**
         * Like runWebActivity, but it also passes appID as an extra, so webPage receives three
         * extras: "appID", "pageurl" and "pagetitle".
         */
        @JavascriptInterface
        public void runApp(String appID, String pageTitle, String pageUrl) {
            Intent intent;
            intent = new Intent(getActivity(), webPage.class);
            intent.putExtra("appID", appID);
            intent.putExtra("pageurl", pageUrl);
            intent.putExtra("pagetitle", pageTitle);
            startActivity(intent);
        }
    }
}
