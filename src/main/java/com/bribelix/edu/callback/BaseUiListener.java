/*
 * Handles the result of a QQ login by sending the returned openid to the app's server, which
 * either reports the account as unbound or returns the user's data. onComplete validates the
 * response, then saveQqId issues an asynchronous GET. Its reply is parsed on a new looper thread,
 * which starts the binding screen for an unbound account or stores the user through Login.
 * doComplete runs as soon as the request is queued, not after the server answers, and subclasses
 * can override it.
 */
package com.bribelix.edu.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bribelix.edu.R;
import com.bribelix.edu.utils.BindingInterface;
import com.bribelix.edu.utils.Login;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {


    /**
     * Used to read the server URL resource, show toasts and start activities; only the first two
     * constructors set it, so saveQqId needs a listener built with one of those.
     */
    private Context context;
    private String devType;
    private SharedPreferences sharedPreferences;


    public BaseUiListener(Context context,String devType,SharedPreferences sharedPreferences) {
        this.context = context;
        this.devType = devType;
        this.sharedPreferences = sharedPreferences;

    }

    public BaseUiListener(Context context) {
        this.context = context;

    }

    public BaseUiListener() {
    }

    @Override
    public void onComplete(Object response) {
        Log.e("QQ登陆:::",String.valueOf(response));
        if (null == response) {
            Log.e("返回为空","登录失败");
            return;
        }
        // The cast assumes the SDK hands back a JSONObject; any other type throws
        // ClassCastException here.
        JSONObject jsonResponse = (JSONObject) response;
        if (null != jsonResponse && jsonResponse.length() == 0) {
            Log.e("返回为空","登录失败");
            return;
        }
        Log.e(response.toString(),"登录成功");
        try {
            // A response without an openid key makes get throw, which is rethrown unchecked and
            // skips doComplete.
            saveQqId(jsonResponse.get("openid"),"QQ");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        doComplete(jsonResponse);
    }

    protected void doComplete(JSONObject values) {
        Log.e("QQ登陆:::",values.toString());
    }

    @Override
    public void onError(UiError e) {

        Log.e("QQ登陆:::",e.toString());
    }

    @Override
    public void onCancel() {
        Log.e("QQ登陆:::","QQ登陆");

    }

    @Override
    public void onWarning(int i) {
        Log.e("QQ登陆:::","i"+i);
    }


    public void saveQqId (Object openid,String type){
        String openId = openid.toString();
        // The type code and openid are appended as given and schoolID is left empty; with type
        // "QQ" and openid abc, the query ends in code=QQ&openid=abc&schoolID=.
        String url = context.getResources().getString(R.string.systemURL) + "/Ajax/UserFunc.ashx?func=LoginByThirdpartyAccount&code="+type+"&openid="+openId+"&schoolID=";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback on a background thread, so the toast is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String rMemo = response.body().string();
                // Parsing happens on a fresh thread that prepares its own looper so the error
                // toast can be created there; Looper.loop then keeps that thread running to
                // process it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        try {
                            JSONObject jsonObject = new JSONObject(rMemo);
                            String msg = jsonObject.get("msg").toString();
                            // Any msg other than nobind or suc is ignored without feedback.
                            switch (msg) {
                                case "nobind":
                                    Intent qqIntent = new Intent(context, BindingInterface.class);
                                    qqIntent.putExtra("openid", openid.toString());
                                    qqIntent.putExtra("code", type);
                                    context.startActivity(qqIntent);
                                    break;
                                case "suc":
                                    String memo = jsonObject.getString("memo");
                                    // memo holds a JSON array as a string, and only its first
                                    // element is taken as the user record; an empty array throws
                                    // JSONException and shows the failure toast.
                                    JSONArray jsonArray = new JSONArray(memo);
                                    JSONObject userJson = new JSONObject(String.valueOf(jsonArray.get(0)));
                                    Login loginClass = new Login(context);
                                    loginClass.editorCommit(userJson);
                                    break;
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "登录失败，服务器返回数据有误", Toast.LENGTH_SHORT).show();
                        }
                        Looper.loop();
                    }
                }).start();

            }
        });



    }


}
