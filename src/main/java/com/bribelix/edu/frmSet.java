/*
 * Implements the settings screen: onCreate reads the message toggle from the shared preference
 * file named by R.string.SharedPreName and wires its buttons, and the button handlers then reach
 * the helper methods below. Logging out blanks the stored user fields in that same file and opens
 * loginActivity, which reads them back to fill its login form. The version check fetches JSON over
 * OkHttp and shows showNewVerDialog when the server code is above 9. That dialog's update button
 * calls downFile, which downloads the package to external storage and installs it. showPrivacy
 * reads privacy.txt through initAssets and getString and shows it in a fixed-size dialog.
 */
package com.bribelix.edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bribelix.edu.utils.sysFuncs;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 设置页面
public class frmSet extends AppCompatActivity {
    /**
     * Shared between downFile and its download callbacks; it is reassigned on each download and
     * checked in onDownloadSuccess to decide whether to install.
     */
    private ProgressDialog progressDialog;          // 进度条对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        getSupportActionBar().hide();
//设置字体不随系统大小更改
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale=1;
//0.85 小, 1 标准大小, 1.15 大，1.3：超大
//重新更新
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setContentView(R.layout.frm_set);
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        // Stored as the string "1" or "0"; a missing key reads as "0", and any value other than
        // "1" leaves the switch off.
        String showmsg = sharedPreferences.getString("showmsg", "0");
        //消息状态
        Switch swMsg=findViewById(R.id.swMsg);
        if(showmsg.equals("1"))
        {
            swMsg.setChecked(true);
        }
        else
        {
            swMsg.setChecked(false);
        }
        // 消息状态开关
        swMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is attached only after the initial setChecked call, so restoring
                // the saved state does not write it back; each user toggle then stores "1" or "0".
                SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(isChecked)
                {
                    editor.putString("showmsg","1");
                }
                else
                {
                    editor.putString("showmsg","0");
                }
                // commit() writes synchronously, so the new value is stored before the handler
                // returns.
                editor.commit();
            }
        });
        // 返回按钮
        ImageButton cmdSetBack=findViewById(R.id.cmdSetBack);
        cmdSetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //退出当前用户
        Button cmdHelp=findViewById(R.id.cmdHelp);
        cmdHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Logout ends the RongIM session, recreates the static QQ client kept on
                // loginActivity and logs it out, blanks the user fields, then returns to the login
                // page.
                Toast.makeText(frmSet.this,"账号注销中。", Toast.LENGTH_SHORT).show();
                RongIM.getInstance().logout();
                loginActivity.mTencent=Tencent.createInstance(loginActivity.QQ_APP_ID,getApplicationContext());
                loginActivity.mTencent.logout(getApplicationContext());
                SharedPreferences sharedPreferences=getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Keys are set to "" rather than removed; loginActivity reads username and userpwd
                // with a default of "", so its fields open empty either way.
                editor.putString("username","");
                editor.putString("userpwd","");
                editor.putString("userID","");
                editor.putString("userCode","");
                editor.putString("userXM","");
                editor.putString("sfCode","");
                editor.putString("userFace","");
                editor.putString("userEWM","");
                editor.putString("schoolID","");
                editor.putString("school","");
                editor.putString("ggshow","");
                editor.putString("ggtime","");
                editor.putString("ggautoclose","");

                // commit() is synchronous, so the blank values are stored before loginActivity
                // starts and reads them.
                editor.commit();
                Intent intent = new Intent(frmSet.this,loginActivity.class);
                startActivity(intent);
                // Finishing removes the settings page so it is not left beneath the login page.
                finish();
            }

        });
        // 系统设置
        Button cmdSyspage=findViewById(R.id.cmdSyspage);
        cmdSyspage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and up open this app's details page through a package: URI; the FROYO
                // branch covers 8 and below, so between the two branches each SDK level gets an
                // action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }

        });
        // 关于
        Button cmdAbout = findViewById(R.id.cmdAbout);
        cmdAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(frmSet.this,webPage.class);
                intent.putExtra("pagetitle","关于智慧校园");
                // Shows the bundled privacy text in a dialog over this page.
                showPrivacy();
            }

        });

        Button cmdChangeZH=findViewById(R.id.cmdChangeZH);
        cmdChangeZH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login page on top of this one without clearing stored user data or
                // finishing this page.
                Intent intent = new Intent(frmSet.this,loginActivity.class);
                startActivity(intent);
            }
        });

        Button cmdExit=findViewById(R.id.cmdExit);
        cmdExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before logging out; only the positive button runs the logout, and the
                // negative button just closes the dialog.
                new AlertDialog.Builder(frmSet.this)
                        .setTitle("确认退出当前账号吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same logout steps as the cmdHelp handler; this one starts
                                // loginActivity without finishing frmSet, so the settings page
                                // stays on the back stack below it.
                                RongIM.getInstance().logout();
                                loginActivity.mTencent=Tencent.createInstance(loginActivity.QQ_APP_ID,getApplicationContext());
                                loginActivity.mTencent.logout(getApplicationContext());
                                SharedPreferences sharedPreferences=getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("username","");
                                editor.putString("userpwd","");
                                editor.putString("userID","");
                                editor.putString("userCode","");
                                editor.putString("userXM","");
                                editor.putString("sfCode","");
                                editor.putString("userFace","");
                                editor.putString("userEWM","");
                                editor.putString("schoolID","");
                                editor.putString("school","");
                                editor.putString("ggshow","");
                                editor.putString("ggtime","");
                                editor.putString("ggautoclose","");

                                editor.commit();
                                Intent intent = new Intent(frmSet.this,loginActivity.class);
                                startActivity(intent);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                        .show();
            }
        });
        // 检查新版本
        Button cmdCheckVer=findViewById(R.id.cmdCheckVer);
        cmdCheckVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpClient client = new OkHttpClient();
                // The version-check URL is R.string.systemURL plus a fixed handler path and query.
                Request request = new Request.Builder().url(getResources().getString(R.string.systemURL)+"/ajax/SystemFunc.ashx?func=GetAppVerInfo")
                        .get()//默认就是GET请求，可以不写
                        .build();
                Call call = client.newCall(request);
                // enqueue runs the request off the main thread and calls back on an OkHttp worker
                // thread, which is why each branch posts its UI work with runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sysFuncs.showDialog(frmSet.this,"版本信息获取失败，请检查网络后重试。");
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here on the worker thread; only the resulting string is
                        // handed to the UI thread.
                        final String rMemo = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty body, or JSON missing any of vercode, vername or
                                    // vermemo, shows the same failure dialog as a network error.
                                    if (TextUtils.isEmpty(rMemo))
                                    {
                                        sysFuncs.showDialog(frmSet.this,"版本信息获取失败，请检查网络后重试。");
                                    }
                                    else
                                    {
                                        JSONObject jb = new JSONObject(rMemo);
                                        String ver_php_code = jb.getString("vercode");
                                        String ver_php_name = jb.getString("vername");
                                        String ver_php_memo = jb.getString("vermemo");
                                        // The new-version dialog appears only when vercode parses
                                        // to more than 9; for example "10" shows it, while "9"
                                        // shows nothing at all.
                                        if(Integer.parseInt(ver_php_code)>9)
                                        {
                                            showNewVerDialog(ver_php_memo,ver_php_name);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    sysFuncs.showDialog(frmSet.this,"版本信息获取失败，请检查网络后重试。");
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Holds the privacy dialog so the close button's listener can dismiss it; each showPrivacy
     * call replaces it.
     */
    Dialog dialog;
    /**
     * Loads privacy.txt from assets and shows it in a non-cancelable dialog sized to part of the
     * screen, closed only by btn_close.
     */
    public void showPrivacy(){

        String privacy = initAssets("privacy.txt");

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show1, null);
        ((TextView)view.findViewById(R.id.tv_content1)).setText(privacy);
        // show() is called first, and the size and transparent background are then applied to the
        // shown dialog's window.
        dialog = new androidx.appcompat.app.AlertDialog.Builder(this).setView(view).show();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer math: on a 1080 by 2340 screen, 1080*7/8 = 945 and 2340*3/4 = 1755 pixels.
        params.width = dm.widthPixels * 7/8;
        params.height = dm.heightPixels * 3/4;
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Returns the asset's text, or null if the asset cannot be opened; try-with-resources closes
     * the stream after getString reads it.
     */
    public String initAssets(String fileName){
        String ret = null;
        try (InputStream is = getAssets().open(fileName)) {
            ret = getString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;

    }
    /**
     * Reads the stream as UTF-8 line by line and rejoins it with \n after each line, so "a\r\nb"
     * becomes "a\nb\n" and an empty stream gives "".
     */
    public static String getString(InputStream inputStream) {

        InputStreamReader inputStreamReader = null;

        try {

            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");

        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();

        }
        BufferedReader reader = new BufferedReader(inputStreamReader);

        StringBuffer sb = new StringBuffer("");

        String line;

        try {

            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

        } catch (IOException e) {

            e.printStackTrace();
        }
        return sb.toString();

    }
    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * Builds a custom dialog from version_update: the memo is rendered as HTML with clickable
     * links, the left button only closes it, and the right button closes it and starts downFile.
     */
    private void showNewVerDialog(String ver_php_memo, String ver_php_name) {
        Dialog alertDialog = new Dialog(this);
        final LayoutInflater inflater = (LayoutInflater) frmSet.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.version_update, null, false);
        TextView version = v.findViewById(R.id.version);
        TextView content = v.findViewById(R.id.content);
        Button left = v.findViewById(R.id.left);
        Button right = v.findViewById(R.id.right);
        // API 24 and up use the flags overload of Html.fromHtml; older releases only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            content.setText(Html.fromHtml(ver_php_memo,Html.FROM_HTML_MODE_LEGACY));  //换行处理
        }else {
            content.setText(Html.fromHtml(ver_php_memo));  //换行处理
        }

        content.setMovementMethod(LinkMovementMethod.getInstance());    //超链接生效
        version.setText("版本号："+ver_php_name);

        // requestWindowFeature must come before the setContentView call below, or the dialog
        // throws at runtime.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//此处设置为无标题_项目自定义

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // A random 0 to 9999 value is appended as the code parameter, so repeated taps
                // usually request differing URLs; for example Math.random() of 0.4271 gives
                // code=4271.
                int time=(int)(Math.random() * 10000);
                String url=getResources().getString(R.string.systemURL)+"/app/zdedu.apk?code="+time;
                downFile(url);
            }
        });

        alertDialog.setContentView(v);
        // Not cancelable, so Back and outside taps leave it open; only the two buttons close it.
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);//设置为居中
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) frmSet.this.getSystemService(Context.WINDOW_SERVICE);//获取系统服务
        // Divides before multiplying, dropping the remainder: a 1085-pixel width gives 1085/10 =
        // 108, times 9 = 972.
        lp.width = wm.getDefaultDisplay().getWidth()/10*9;//lp的宽高即为设置dialog的宽高
        window.setAttributes(lp);

        alertDialog.show();
    }
    // 文件下载
    public void downFile(String url){
        // Downloads the package to zdedu.apk at the root of external storage, shows a 0 to 100
        // progress dialog, and hands the file to sysFuncs.installApk on success.
        String apk_file_name="zdedu.apk";
        String full_file=Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+apk_file_name;
        File file = new File(full_file);
        // Any earlier copy is deleted first so the download writes a fresh file.
        if (file.exists()) {
            file.delete();
        }
        //开启进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在更新");
        progressDialog.setMessage("须先打开“存储”权限");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        // The dialog cannot be cancelled, so it stays up until the success or failure callback
        // dismisses it.
        progressDialog.setCancelable(false);

        DownloadUtil.get().download(url, Environment.getExternalStorageDirectory().getAbsolutePath(), apk_file_name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // Installation runs only while the progress dialog is still showing; the dialog is
                // dismissed after installApk is called.
                if(progressDialog!=null&& progressDialog.isShowing()){
                    sysFuncs.installApk(frmSet.this,full_file);
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onDownloading(int progress) {
                //设置进度条进度
                progressDialog.setProgress(progress);
            }
            @Override
            public void onDownloadFailed(Exception e) {
                // Failure handling is posted to the UI thread, where the dialog is dismissed and
                // the error shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        sysFuncs.showDialog(frmSet.this,"更新下载失败，请检查网络和“存储”权限后重试。");
                    }
                });

            }
        });
    }
}
