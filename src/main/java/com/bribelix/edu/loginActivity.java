/*
 * Runs the login screen: onCreate pins the font scale and window styling, creates the QQ client
 * and WeChat API as static fields other classes share, and refills the account and password from
 * the shared preference file. onClick routes each button: password login validates input and the
 * privacy checkbox, saves the credentials and passes them to Login; the QQ and WeChat buttons
 * start their SDK flows; the others open registration or the password-recovery web page. QQ
 * results return through onActivityResult to a BaseUiListener, and onDestroy unregisters the
 * WeChat receiver that regToWx registered.
 */
package com.bribelix.edu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.bribelix.edu.callback.BaseUiListener;
import com.bribelix.edu.utils.Login;
import com.bribelix.edu.utils.sysFuncs;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.log.SLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class loginActivity extends AppCompatActivity implements View.OnClickListener{
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";// 官方获取的APPID
    /**
     * Static so other screens, such as the logout in frmSet, can reach the same client; onCreate
     * replaces it each time this page is created.
     */
    public static Tencent mTencent;//qq登录用的
    /**
     * Set in regToWx during onCreate; onWxClickLogin relies on it being set first.
     */
    public  static IWXAPI api;
    private CheckBox checkBox;//同意隐私协议
        private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置字体不随系统大小更改
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale=1;
//0.85 小, 1 标准大小, 1.15 大，1.3：超大
//重新更新
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        //设置当前 Activity的布局
        setContentView(R.layout.activity_login);
        //隐藏标题栏
        getSupportActionBar().hide();
        //全屏显示
        getWindow().setFlags(//设置全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN,//flag设置
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(//清除透明状态栏和透明底部导航
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(//设置系统UI元素的可见性
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//全屏布局，浅色状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//为系统栏绘制背景
        getWindow().setStatusBarColor(Color.WHITE);//设置状态栏颜色
        getWindow().setNavigationBarColor(Color.WHITE);//设置导航栏颜色
        //设置activity竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //显示登录中
        progressBar = findViewById(R.id.pbLogin);
        //===================================qq登录相关初始化
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        if (mTencent == null) {
            SLog.e("TbsBaseConfig", "腾讯实例创建失败");
            // finish() does not end onCreate, so the rest of it still runs, including regToWx,
            // whose receiver onDestroy later unregisters.
            finish();
        }
        regToWx();//微信登录
        //================================

        //隐私协议
        checkBox=findViewById(R.id.my_checkbox);
        //登录按钮点击事件
        Button btnlogin = findViewById(R.id.cmdLogin);
        btnlogin.setOnClickListener(this);
        //注册按钮点击事件
        Button btnreg = findViewById(R.id.cmdReg);
        btnreg.setOnClickListener(this);
        //找回密码按钮点击事件
        Button btnGetPWD = findViewById(R.id.cmdGetPWD);
        btnGetPWD.setOnClickListener(this);
        Button cmdQQLogin=findViewById(R.id.btn_qq_login);
        cmdQQLogin.setOnClickListener(this);
        Button cmdWXLogin=findViewById(R.id.btn_wx_login);
        cmdWXLogin.setOnClickListener(this);
        //初始化界面数据
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        // Fields saved by the last password login; a logout in frmSet blanks them, so the form
        // then opens empty.
        String username=sharedPreferences.getString("username","");
        String userpwd=sharedPreferences.getString("userpwd","");
        String schoolID=sharedPreferences.getString("schoolID","");
        //设置登录框
        EditText etxtName=findViewById(R.id.tName);
        EditText etxtPWD=findViewById(R.id.tPWD);
        etxtName.setText(username);
        etxtPWD.setText(userpwd);
        // Without a network only a toast is shown; the page stays open and usable.
        if(!sysFuncs.checkNetworkLinked(this))
        {
            showInfo("请先连接网络");
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.cmdLogin) {//登录
            //获取用户输入的账号密码
            EditText etxtName=findViewById(R.id.tName);
            EditText etxtPWD=findViewById(R.id.tPWD);
            // Both inputs are trimmed, so an entry of only spaces counts as empty; the checks then
            // run in order (name, password, privacy checkbox) and the first failure shows its
            // toast and stops.
            String txtName=etxtName.getText().toString().trim();
            String txtPWD=etxtPWD.getText().toString().trim();
            //判断是否输入账号和密码
            if (TextUtils.isEmpty(txtName)) {
                showInfo("用户号不能为空");
                return;
            }
            if (TextUtils.isEmpty(txtPWD)) {
                showInfo("登录密码不能为空");
                return;
            }
            if(!checkBox.isChecked())
            {
                showInfo("请同意隐私政策。");
                return;
            }
            String s=JPushInterface.getRegistrationID(this);
            Log.e("1111111111111",s);
            //保存用户名密码等信息
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
            // Credentials are stored before the request is made, so they refill the form next time
            // even if the login fails.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("username",txtName);
            editor.putString("userpwd",txtPWD);
            editor.commit();
            //显示登录中的进度滚动条
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar made visible above is passed to Login along with the application
            // context; the third argument is left empty here.
            new Login(getApplicationContext(), progressBar).login(txtName,txtPWD,"");
        } else if (v.getId()==R.id.cmdReg) {
            Intent intent =new Intent(this,activityRegister.class);
            startActivity(intent);
            // Registration replaces this page; the password-recovery page below opens on top of it
            // instead.
            finish();
        } else if (v.getId()==R.id.cmdGetPWD) {
            Intent intent =new Intent(this,webPage.class);
            intent.putExtra("pagetitle","取回密码");
            intent.putExtra("pageurl",getResources().getString(R.string.systemURL)+"/Home/Forget2");
            startActivity(intent);
        }else if(v.getId()==R.id.btn_qq_login) {
            onClickLogin();
        }else if(v.getId()==R.id.btn_wx_login) {
            onWxClickLogin();
        }
    }
    /*****************************#$qq登录 start$#*****************************/

    /**
     * qq登录
     */
    private void onClickLogin() {
            // isPad is "PAD" when sysFuncs.isPad(wm) returns true, otherwise ""; it goes with the
            // preference file to the BaseUiListener that receives the login result.
            String isPad="";
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if(sysFuncs.isPad(wm))
            {
                isPad="PAD";
            }
        mTencent.login(this, "all",
                new BaseUiListener(getApplicationContext(),
                        isPad,
                        getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE)));
    }

    /*****************************#$ QQ登录 end $#*****************************/

    /***************************#$微信登录 start $#***********************/
    private void onWxClickLogin() {
        /*
         * ----------------------------
         * 向微信组件发出请求，获取token
         * ----------------------------
         */
        SendAuth.Req req = new SendAuth.Req();
        // Sends an auth request through the static api created in regToWx, asking for the
        // snsapi_userinfo scope.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);
    }
    /*****************************#$ 微信登录 end $#****************************/

    /***************************#$ qq登录 $#*************************/
    /**
     * 用JSONObject的对象初始化Token。
     *
     *            包含OpenId, AccessToken, AccessExpires等Token信息的JSONObject对象
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {

        // All three keys must be present and non-empty before the token and open ID are applied;
        // any exception, including a missing key, is swallowed.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives QQ results routed from onActivityResult; it is built with only this activity,
     * unlike the listener passed to mTencent.login.
     */
    IUiListener loginListener = new BaseUiListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TbsBaseConfig", "-->onActivityResult " + requestCode
                + " resultCode=" + resultCode);

        // 11101：QQ登录请求，10102：应用栏请求
        if (requestCode == 11101) {
            // Both listed request codes go to the same listener; any other code goes only to
            // super.onActivityResult.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

        } else if (requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data,loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /***************************#$ qq登录 $#*************************/

    public void display(View view){

        // Same content as frmSet.showPrivacy, but with a title set and the dialog's default size
        // and cancel behaviour.
        String privacy = initAssets("privacy.txt");
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show1, null);
        ((TextView)view1.findViewById(R.id.tv_title1)).setText("隐私政策授权提示");
        ((TextView)view1.findViewById(R.id.tv_content1)).setText(privacy);
        dialog = new AlertDialog.Builder(this).setView(view1).show();

        view1.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Returns null if the asset cannot be opened; the stream is closed by try-with-resources.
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
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI实例
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
    /**
     * Reads UTF-8 lines and appends \n after each, so the result ends with a newline unless the
     * stream is empty.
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
    /**
     * Held in a field so the close button's listener can dismiss the dialog that display created.
     */
    Dialog dialog;
    private BroadcastReceiver wxReceiver;//微信启动广播

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in regToWx.
        unregisterReceiver(wxReceiver);
        super.onDestroy();
    }
    /*********************************私有方法***********************************/

    /**
     * 显示提示信息
     * @param Info
     */
    private void showInfo(String Info)
    {
        Toast.makeText(this, Info, Toast.LENGTH_SHORT).show();
    }
}
