/*
 * Logs a user in against the server and opens the next screen. login sends the code, password and
 * school ID as query parameters to UserFunc.ashx?func=Login. OkHttp answers on a background
 * thread, so every view step is posted to the main looper: hiding the optional progress bar,
 * showing toasts and starting activities. On "suc", the first record in memo goes to editorCommit,
 * which saves it and picks MainActivity or noSchoolActivity by its schoolID; any other msg value
 * becomes a toast.
 */
package com.bribelix.edu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bribelix.edu.MainActivity;
import com.bribelix.edu.R;
import com.bribelix.edu.noSchoolActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 用户登录：向服务器验证账号，保存用户信息并打开主页面
public class Login {
    /**
     * This context serves resources, preferences, toasts and startActivity; it need not be an
     * Activity, which is why the started intent carries NEW_TASK.
     */
    private Context context;
    private ProgressBar progressBar; //登录中的进度条，可为空

    public Login(Context context) {
        this.context = context;
    }

    /**
     * The progress bar is optional: the one-argument constructor leaves it null, and hideProgress
     * skips a null bar.
     */
    public Login(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    public void login(String userCode, String userPwd, String schoolID) {
        // Each value is Uri-encoded so that characters such as '&' or spaces cannot split the
        // query; for example, the password "a&b" is sent as "a%26b".
        String url = context.getResources().getString(R.string.systemURL) + "/Ajax/UserFunc.ashx?func=Login&userCode=" + Uri.encode(userCode)
                + "&userPWD=" + Uri.encode(userPwd) + "&schoolID=" + Uri.encode(schoolID);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        //异步请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                showResult("网络连接失败，请检查网络");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on OkHttp's thread. The HTTP status is not checked, so an error
                // page that is not JSON ends in the "登录失败，服务器返回数据有误" toast.
                final String rMemo = response.body().string();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The bar is hidden before parsing, so it disappears on every outcome,
                        // including bad JSON.
                        hideProgress();
                        try {
                            JSONObject jobj = new JSONObject(rMemo);
                            String msg = jobj.getString("msg");
                            switch (msg) {
                                case "suc":
                                    // memo is a string holding a JSON array, and only element 0 is
                                    // used; an empty array throws a JSONException and shows the
                                    // data-error toast.
                                    JSONArray json = new JSONArray(jobj.getString("memo"));
                                    editorCommit(json.getJSONObject(0));
                                    break;
                                case "pwderr":
                                    showInfo("密码错误！");
                                    break;
                                case "nouser":
                                    showInfo("没有当前用户！");
                                    break;
                                default:
                                    // Any msg value other than suc, pwderr or nouser is shown to
                                    // the user as sent by the server.
                                    showInfo(msg);
                                    break;
                            }
                        } catch (JSONException e) {
                            showInfo("登录失败，服务器返回数据有误");
                        }
                    }
                });
            }
        });
    }

    //保存用户信息，有学校时打开主页面，否则打开无学校页面
    public void editorCommit(JSONObject jsObj) {
        // editorCommit is public, so it can be given any record that has the same keys, not only a
        // fresh login reply.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // All eleven keys are stored as strings; optString writes "" for a missing key, which
        // replaces any value saved earlier.
        String[] keys = {"userID", "userCode", "userXM", "sfCode", "userFace", "userEWM", "schoolID", "school", "ggshow", "ggtime", "ggautoclose"};
        for (String key : keys) {
            editor.putString(key, jsObj.optString(key));
        }
        // commit writes before it returns, so the next screen reads the new values.
        editor.commit();
        String schoolID = jsObj.optString("schoolID");
        Intent intent;
        // An empty schoolID or "0" both mean the user has no school; for example, schoolID "0"
        // opens noSchoolActivity.
        if (TextUtils.isEmpty(schoolID) || schoolID.equals("0")) {
            intent = new Intent(context, noSchoolActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        // NEW_TASK is needed because starting an activity from a context that is not an Activity
        // throws without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Used from onFailure, which runs off the main thread, so both steps are posted to the main
     * looper.
     */
    private void showResult(final String info) { //在主线程隐藏进度条并提示
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showInfo(info);
            }
        });
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showInfo(String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
