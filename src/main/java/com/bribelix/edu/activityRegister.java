/*
 * Collects registration details, checks them on the device, and sends them to the server as a GET
 * request. The query carries the ID number, name, password, email and phone. Tapping save runs the
 * checks in onClick in a fixed order and stops at the first failure with a toast. Only when every
 * check passes does gotoSave start the request. The JSON reply is handled on the UI thread; on
 * success, a dialog shows the new user number, and its button copies that number, opens the login
 * screen and closes this one.
 */
package com.bribelix.edu;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class activityRegister extends AppCompatActivity implements View.OnClickListener {
    /**
     * These fields are assigned in onClick, not in onCreate, and gotoSave reads them from its
     * worker thread, so gotoSave may only run after onClick has set every one of them.
     */
    private TextView tName            ;
    private TextView identity_card    ;
    private TextView phone            ;
    private TextView tPWD             ;
    private TextView tPWDs            ;
    private TextView email            ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The translucent flags are cleared above and this flag is added because the status and
        // navigation bar colours below are not applied without them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().setNavigationBarColor(Color.WHITE);
        //设置状态栏字体为黑色
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏
        Configuration configuration=getResources().getConfiguration();       //字体不随系统更改大小
        configuration.fontScale=1;
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
        Button btnSave = findViewById(R.id.save);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checks run in this order and each failing one returns at once, so the user sees only
        // the first problem: name, ID card, ID card checksum, password, confirmation, matching
        // passwords, phone, phone format.
        if (view.getId() == R.id.save) {
            tName = findViewById(R.id.tName);
            if (TextUtils.isEmpty(tName.getText().toString())) {
                Toast.makeText(activityRegister.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            identity_card = findViewById(R.id.identity_card);
            if (TextUtils.isEmpty(identity_card.getText().toString())) {
                Toast.makeText(activityRegister.this, "身份证不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isIdCardValid(identity_card.getText().toString())) {
                Toast.makeText(activityRegister.this, "请输入正确身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }
            tPWD = findViewById(R.id.tPWD);
            if (TextUtils.isEmpty(tPWD.getText().toString())) {
                Toast.makeText(activityRegister.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            tPWDs = findViewById(R.id.tPWDs);
            if (TextUtils.isEmpty(tPWDs.getText().toString())) {
                Toast.makeText(activityRegister.this, "需要确认密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The comparison is exact, so case and spaces both count.
            if (!tPWDs.getText().toString().equals(tPWD.getText().toString())){
                Toast.makeText(activityRegister.this, "输入密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            phone = findViewById(R.id.phone);
            if (TextUtils.isEmpty(phone.getText().toString())) {
                Toast.makeText(activityRegister.this, "电话不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The number must be exactly 11 digits, start with 1, and have 3 to 9 as its second
            // digit; 13812345678 passes, while 12812345678 and any 10-digit number fail.
            if(!Pattern.matches("^1[3-9]\\d{9}$",phone.getText().toString())){
                Toast.makeText(activityRegister.this , "请输入正确电话号码",Toast.LENGTH_SHORT).show();
                return;
            }
            // Email is looked up but not validated, so an empty field is sent as an empty
            // parameter; the lookup must come before gotoSave, which reads this field on another
            // thread.
            email = findViewById(R.id.email);

            gotoSave();

        }
    }
    /**
     * Creates the result dialog here on the UI thread, then starts a worker thread that builds the
     * request and hands it to OkHttp; the dialog is filled and shown only if the server answers
     * with success.
     */
    private void gotoSave(){
        Dialog customDialog;
        customDialog = new Dialog(activityRegister.this);
        customDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_rounded_corners5);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //向服务器端提交注册请求
                OkHttpClient client = new OkHttpClient();
                // Each value is percent-encoded with Uri.encode, so characters such as & or spaces
                // in the inputs cannot split the query into extra parameters.
                Request request = new Request.Builder()
                        .url(getApplicationContext().getResources().getString(R.string.systemURL) + "/Ajax/UserFunc.ashx?func=Singup&code=" +
                                Uri.encode(identity_card.getText().toString()) + "&name=" +
                                Uri.encode(tName.getText().toString()) + "&pwd=" +
                                Uri.encode(tPWD.getText().toString()) + "&email=" +
                                Uri.encode(email.getText().toString()) + "&sjhm=" +
                                Uri.encode(phone.getText().toString()))
                        .get()
                        .build();
                // enqueue runs the call asynchronously and calls these callbacks off the UI
                // thread, so every toast and dialog step is posted back with runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the callback thread because reading it does
                        // network I/O; only the finished string is passed to the UI thread.
                        final String rMemo = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonResult = new JSONObject(rMemo);
                                    String rExec = jsonResult.getString("msg");
                                    // Only the msg values suc, err and have are handled, and any
                                    // other value shows nothing. A missing msg key or a body that
                                    // is not JSON throws JSONException and ends in the failure
                                    // toast.
                                    switch (rExec) {
                                        case "suc":
                                            Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                                            // If usercode is missing, getString throws, so the
                                            // failure toast follows the success toast and no
                                            // dialog appears.
                                            String usercode = jsonResult.getString("usercode");


                                            // 自定义布局
                                            customDialog.setContentView(R.layout.custom_dialog);
                                            // The dialog cannot be cancelled, so back or an
                                            // outside tap cannot close it; the button below is the
                                            // only way out.
                                            customDialog.setCancelable(false);
                                            // 设置标题
                                            TextView dialogTitle = customDialog.findViewById(R.id.dialog_name);
                                            // 设置确定按钮
                                            Button positiveButton = customDialog.findViewById(R.id.dialog_positive_button);
                                            dialogTitle.setText("用户号：" + usercode);
                                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Copies the user number, closes the dialog, then
                                                    // opens the login screen and finishes this activity
                                                    // so that back does not return to the filled form.
                                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData mClipData = ClipData.newPlainText("label", usercode);
                                                    cm.setPrimaryClip(mClipData);
                                                    Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
                                                    customDialog.dismiss();

                                                    Intent intent;
                                                    intent = new Intent(getApplicationContext(), loginActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });


                                            customDialog.show();
                                            break;
                                        case "err":
                                            Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                                            break;
                                        case "have":
                                            Toast.makeText(getApplicationContext(), "当前身份证已存在", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
        thread.start();
    }
    /**
     * Accepts only 18 characters, 17 digits followed by a digit or an uppercase X, whose last
     * character equals a check character computed from the first 17. Each digit is multiplied by
     * its weight in wi, the products are summed, and sum % 11 indexes checkArr. For example, a sum
     * of 200 gives 200 % 11 = 2 and requires X, and a sum of 187 gives 0 and requires 1.
     */
    public boolean isIdCardValid(String idCard){
        if (!idCard.matches("^\\d{17}([0-9]|X)$")) {
            return false;
        }

        int[] wi = new int[]{7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
        int[] vi = new int[18];
        for (int i = 0; i < 17; i++) {
            // parseInt cannot throw here because the pattern above has already made the first 17
            // characters digits.
            vi[i] = Integer.parseInt(idCard.substring(i, i + 1));
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += vi[i] * wi[i];
        }
        String[] checkArr = new String[]{"1","0","X","9","8","7","6","5","4","3","2"};
        String check = checkArr[sum % 11];

        if (!idCard.substring(17).toUpperCase().equals(check)) {
            return false;
        }

        return true;
    }
}
