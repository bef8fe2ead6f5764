/*
 * Hosts the user-centre page in a WebView fragment and gives it a larger "android" bridge than the
 * other pages. Page script can open web pages, the settings screen and the school-selection
 * screen, or fill a number into the dialer. Setup follows the shared pattern: a cached view, font
 * scale pinned to 1.0, a URL built from stored IDs and loaded once, and the bridge added or
 * removed per navigation by origin.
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

public class frmMe extends Fragment {
    WebView wvUserCenter;
    private View mView;
    private String pageURL = "";
    private boolean mHasLoadedPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates once and keeps the result, so returning to this tab reuses the WebView and its
        // page instead of reloading.
        if (mView == null) {
            mView = inflater.inflate(R.layout.frm_me, container, false);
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
        // With userID "5" and schoolID "9" this gives systemURL +
        // "/Mobile/Me?fromcode=android&usermemo=5_9". Without stored values it gives usermemo=0_0.
        pageURL = getResources().getString(R.string.systemURL) + "/Mobile/Me?fromcode=android&usermemo=" + userID + "_" + schoolID;
        if (!mHasLoadedPage) {
            wvUserCenter = view.findViewById(R.id.wvUserCenter);
            wvUserCenter.setWebViewClient(new webViewClient());
            wvUserCenter.getSettings().setUseWideViewPort(true);
            wvUserCenter.getSettings().setLoadWithOverviewMode(true);
            wvUserCenter.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvUserCenter.getSettings().setGeolocationEnabled(true);
            wvUserCenter.getSettings().setDomStorageEnabled(true);
            wvUserCenter.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvUserCenter.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the same setup as onViewCreated on the cached mView, but only while the page has
        // not yet been loaded.
        if (!mHasLoadedPage) {
            wvUserCenter = mView.findViewById(R.id.wvUserCenter);
            wvUserCenter.setWebViewClient(new webViewClient());
            wvUserCenter.getSettings().setUseWideViewPort(true);
            wvUserCenter.getSettings().setLoadWithOverviewMode(true);
            wvUserCenter.getSettings().setJavaScriptEnabled(true);//移动端必须加载js
            wvUserCenter.getSettings().setGeolocationEnabled(true);
            wvUserCenter.getSettings().setDomStorageEnabled(true);
            wvUserCenter.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
            wvUserCenter.loadUrl(pageURL);
            mHasLoadedPage = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on wvUserCenter being assigned before the fragment pauses. pauseTimers stops
        // JavaScript timers for every WebView in the process.
        wvUserCenter.onPause();
        wvUserCenter.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvUserCenter.resumeTimers();
        wvUserCenter.onResume();
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages on the configured system origin receive the bridge. Navigating anywhere else
            // removes it, so these native actions stay available only to the system's own pages.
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
            // Requires equal scheme, host and port. Scheme and host ignore case, and a port that
            // is not written is -1, so it matches only another URL that leaves the port out.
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

        /**
         * Uses the same extras as runWebActivity, but opens webPageNoTitle.
         */
        @JavascriptInterface
        public void runNoTitleWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(getActivity(), webPageNoTitle.class);
            intent.putExtra("pageurl", pageUrl);
            intent.putExtra("pagetitle", pageTitle);
            startActivity(intent);
        }

        /**
         * Starts the settings activity with no extras.
         */
        @JavascriptInterface
        public void openSetPage() {
            Intent intent = new Intent(getActivity(), frmSet.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void makePhoneCall(final String telNumber) {
            Intent intent = new Intent(Intent.ACTION_DIAL); //拨打电话的动作. 直接调用本地拨号程序，不用识别用户权限
            // ACTION_DIAL with "tel:" + telNumber, for example "tel:12345", opens the dialer with
            // the number filled in. The user still has to press call, so no call-phone permission
            // is needed.
            intent.setData(Uri.parse("tel:" + telNumber));
            startActivity(intent);
        }

        /**
         * Starts the school-selection activity with no extras.
         */
        @JavascriptInterface
        public void openSelSchoolPage() {
            Intent intent = new Intent(getActivity(), selSchoolActivity.class);
            startActivity(intent);
        }
    }
}
