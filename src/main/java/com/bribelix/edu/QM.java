/*
 * Shows the server's signature page in a WebView with JavaScript and DOM storage turned on. It
 * reads the user ID and school ID saved at login, each defaulting to "0", and the argValue extra
 * from the starting intent. It then loads systemURL plus /Mobile/QM with those values in the query
 * string.
 */
package com.bribelix.edu;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

// 签名页面：显示服务器的签名网页
public class QM extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        getSupportActionBar().hide();
        setContentView(R.layout.frm_qm);
        SharedPreferences userInfoPref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE);
        String userID = userInfoPref.getString("userID", "0"); //用户ID
        String schoolID = userInfoPref.getString("schoolID", "0"); //学校ID
        String argValue = getIntent().getStringExtra("argValue"); //签名参数
        WebView webQM = findViewById(R.id.webQM);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webQM.setWebViewClient(new WebViewClient());
        webQM.getSettings().setJavaScriptEnabled(true);
        webQM.getSettings().setDomStorageEnabled(true);
        // Only argValue is URI-encoded. usermemo joins the IDs with an underscore, so user 12 at
        // school 3 gives usermemo=12_3.
        webQM.loadUrl(getResources().getString(R.string.systemURL) + "/Mobile/QM?argValue=" + Uri.encode(argValue)
                + "&fromcode=android&usermemo=" + userID + "_" + schoolID);
    }
}
