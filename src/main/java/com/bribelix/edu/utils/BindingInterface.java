/*
 * Screen that binds an existing app account to the openid and code passed in by the launching
 * Intent. On confirm, the trimmed account and password are checked, saved with the openid to
 * SharedPreferences, and sent to the server's BindThirdpartyAccount endpoint through OkHttp. The
 * asynchronous reply is parsed on the UI thread: an unknown user gets a toast, while success
 * stores the returned user record through Login and closes the screen. A separate handler opens
 * the registration page in webPage.
 */
package com.bribelix.edu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bribelix.edu.R;
import com.bribelix.edu.webPage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingInterface extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_interface);

        // Hides the action bar and forces fullscreen, and clears the translucent bar flags so the
        // explicit bar colours set below take effect.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Window window = getWindow();
        // 设置状态栏底色颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);

        // 设置导航栏颜色
        window.setNavigationBarColor(Color.WHITE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button btn = findViewById(R.id.cmdLoginOk);
        btn.setOnClickListener(this);
        // This only warns when offline; the button stays active, and a bind attempt without
        // network ends in onFailure.
        if (!sysFuncs.checkNetworkLinked(this)) {
            showInfo("请先连接网络");
        }
    }

    private void showInfo(String pInfo) {
        Toast.makeText(this, pInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cmdLoginOk) {

            EditText tName = findViewById(R.id.binTName);
            EditText tPwd = findViewById(R.id.binTPWD);
            String name = tName.getText().toString().trim();
            String pwd = tPwd.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showInfo("账户号不能为空");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showInfo("账户密码不能为空");
                return;
            }
            // openid and code come from whoever started this screen; getStringExtra returns null
            // when an extra was not supplied.
            String openId = getIntent().getStringExtra("openid");
            String code = getIntent().getStringExtra("code");
            SharedPreferences Preferences = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE);
            //向文件中写入用户名和密码
            SharedPreferences.Editor edit = Preferences.edit();
            //Editor 编辑内容
            edit.putString("username", name);
            edit.putString("userpwd", pwd);
            edit.putString("openid", openId);
            // commit writes synchronously, so the credentials and openid are stored before the
            // request is sent, whatever the server then answers.
            edit.commit();

            this.login(name,pwd,code,openId);
        }
    }

    /**
     * Public with a single View parameter, the shape Android requires for a click handler named in
     * layout XML.
     */
    public void CmdRegTextClicked(View v) {
        Intent intent = new Intent(getApplicationContext(), webPage.class);
        intent.putExtra("pagetitle", "新用户注册");
        intent.putExtra("pageurl", getResources().getString(R.string.systemURL) + "/Home/Singup");
        startActivity(intent);

    }
    private void login(String userCode, String userPwd, String code, String openid) {
        sysFuncs.isPad((WindowManager) this.getSystemService(Context.WINDOW_SERVICE));
        // Each parameter goes through Uri.encode, so characters such as & or spaces in the
        // password do not split the query string.
        String url = getResources().getString(R.string.systemURL) + "/Ajax/UserFunc.ashx?func=BindThirdpartyAccount&userCode=" + Uri.encode(userCode) + "&userPWD=" + Uri.encode(userPwd) + "&code=" + Uri.encode(code) + "&openid=" + Uri.encode(openid);
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        final Call call = client.newCall(request);
        // A fresh client is built for each bind attempt, so this limit only affects this client's
        // own dispatcher; it is set before enqueue.
        client.dispatcher().setMaxRequestsPerHost(10);
        //异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("ces222", "网络超时!" + e.toString());
                // OkHttp callbacks run on a worker thread, so the toast is posted to the UI
                // thread.
                BindingInterface.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInfo("网络连接失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                // The body is read here, off the UI thread, because string() blocks on network
                // I/O; only the parsing is handed to the UI thread.
                final String rMemo = response.body().string();

                BindingInterface.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jobj = new JSONObject(rMemo);
                            String msg = jobj.getString("msg");
                            // msg values other than nouser and suc fall through with no feedback,
                            // and the screen stays open.
                            switch (msg) {
                                case "nouser":
                                    Toast.makeText(getApplicationContext(), "没有当前用户！", Toast.LENGTH_SHORT).show();
                                    break;
                                case "suc":
                                    String memo = jobj.getString("memo");
                                    // memo is itself a JSON array in string form, and only its
                                    // first element is used; for example, memo "[{...}]" yields
                                    // that single object. An empty array makes get(0) throw
                                    // JSONException.
                                    JSONArray json = new JSONArray(memo);
                                    JSONObject jsObj = new JSONObject(String.valueOf(json.get(0)));
                                    Login login;
                                    login = new Login(BindingInterface.this.getApplicationContext());
                                    login.editorCommit(jsObj);
                                    BindingInterface.this.finish();
                            }
                        } catch (JSONException e) {
                            // Covers a non-JSON body, a missing msg or memo field, and an empty
                            // memo array.
                            showInfo("绑定失败，服务器返回数据有误");
                        }
                    }
                });
            }
        });
    }
}
