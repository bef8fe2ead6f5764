/*
 * Hosts a web page in an X5 WebView and adds the user and school IDs stored in shared preferences
 * to its URL. It exposes a JavaScript bridge named "android" only while sysFuncs.isSystemPage
 * accepts the current URL. Bridge calls from the page store a callback function name in clientFunc
 * and a clear flag in clearTemp, then start the camera, gallery or recorder. onActivityResult
 * turns the result into a Base64 string, and uploadImg or uploadSound posts it with OkHttp to
 * uploadFileFunc.ashx. When the reply says "suc", the page callback runs through a javascript:
 * URL. A back-key script set by the page takes priority over the normal back action, and a chrome
 * client shows full-screen video in a separate FrameLayout in landscape.
 */
package com.bribelix.edu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bribelix.edu.utils.MediaUtils;
import com.bribelix.edu.utils.sysFuncs;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class wxWebPage extends AppCompatActivity {
    private WebView wvWXPage;
    /**
     * Static, so every instance of this activity shares it. It holds the name of a page function
     * that is called with no arguments after a successful upload, and each bridge call overwrites
     * it, so the latest request wins.
     */
    private static String clientFunc = "";
    /**
     * Script text run on the next back key press. Empty means the page set no handler, and it is
     * cleared after one use.
     */
    private String backClientFunc = "";
    private Intent imgIntent;
    private String imgString = "";
    /**
     * Name of the camera output file in the app folder on external storage. Request code 1 reads
     * it back.
     */
    private String localTempImgFileName = "";
    /**
     * Forwarded unchanged as the "clear" form field of each upload. It comes from the page's
     * blnClear argument and is "0" until a bridge call sets it.
     */
    private String clearTemp = "0";
    /**
     * "1" while a custom full-screen view is shown, "" otherwise. onKeyDown reads it to restore
     * portrait.
     */
    private String fullscreenTag = "";
    /**
     * Content URI returned by the recorder. uploadSound reads its bytes.
     */
    private Uri soundData;
    ProgressBar progressBar_WEB;
    /**
     * Holds the full-screen video view and stays hidden the rest of the time.
     */
    FrameLayout fl_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //设置APP字体大小不随系统字体大小改变
        Configuration configuration = getResources().getConfiguration();
        // Fixing fontScale at 1 stops the page and title layout from following the system font
        // size. It is applied before setContentView so the inflated views use it.
        configuration.fontScale = 1;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setContentView(R.layout.wx_web_page);

        // 适配X5
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The init callbacks are empty, so nothing here waits for X5 initialisation before the
        // WebView below is set up.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        fl_web_view = findViewById(R.id.fl_wx_web);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //自定义ActionBar布局
            actionBar.setCustomView(R.layout.webpagetitle);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        // A missing or empty title hides the action bar entirely. Otherwise the custom title
        // layout shows the text.
        String webtitile = getIntent().getStringExtra("pagetitle");
        if (TextUtils.isEmpty(webtitile)) {
            getSupportActionBar().hide();
        } else {
            ((TextView) findViewById(R.id.tWebPageTitle)).setText(webtitile);
        }

        SharedPreferences pref;
        pref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE);
        // Both IDs default to "0" when they are not stored, so the URL then carries usermemo=0_0.
        String userID = pref.getString("userID", "0");
        String schoolID = pref.getString("schoolID", "0");


        /*设置一个ProgressBar显示进度条*/
        progressBar_WEB = findViewById(R.id.progressBar_WX);
        /*设置允许使用js脚本*/
        wvWXPage = findViewById(R.id.wvWXPage);
        // The custom client adds or removes the bridge on each link navigation.
        wvWXPage.setWebViewClient(new webViewClient());

        // 注册一个holder，用于全屏使用JS
        wvWXPage.setWebChromeClient(new webChromeClient());
        //启用H5本地存储localStorage
        wvWXPage.getSettings().setDomStorageEnabled(true);
        wvWXPage.getSettings().setJavaScriptEnabled(true);
        // The bridge is added first and removed again below if the starting URL is not a system
        // page.
        wvWXPage.addJavascriptInterface(new JavaScriptinterface(wxWebPage.this), "android");
        // 当前URL是否有参数
        String loadURL = getIntent().getStringExtra("pageurl");
        // For example, "page.html?id=7" with userID 12 and schoolID 3 becomes
        // "page.html?id=7&fromcode=android&usermemo=12_3". Without a "?", the added parameters
        // start with "?" instead.
        if (loadURL.contains("?")) {
            loadURL = loadURL + "&fromcode=android&usermemo=" + userID + "_" + schoolID;
        } else {
            loadURL = loadURL + "?fromcode=android&usermemo=" + userID + "_" + schoolID;
        }
        // The check runs on the final URL, including the appended parameters.
        if (!sysFuncs.isSystemPage(this, loadURL)) {
            wvWXPage.removeJavascriptInterface("android"); //外站网页不提供APP接口
        }
        wvWXPage.loadUrl(loadURL);


        /*定义后退按钮的事件*/
        findViewById(R.id.cmdWebPageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity whatever the web history holds. The hardware back key is
                // handled separately in onKeyDown.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //数据交换格式，Bitmap对象
        Bitmap bm;
        Uri uri;
        // The case labels are literal request codes. The R.integer values passed to
        // startActivityForResult must resolve to these numbers, or their results are ignored.
        switch (requestCode) {
            //本地相册
            case 2:
                if (resultCode == RESULT_OK) {
                    // 原图片
                    bm = MediaUtils.getBitmapFromUri(data.getData(), this);
                    // 处理结果图片
                    bm = MediaUtils.zoomImage(bm, "SF", 1024, 1024);
                    imgString = MediaUtils.bitmapToBase64(bm);
                    uploadImg();
                }
                break;
            //照相机-小照片
            case 3:
                if (resultCode == RESULT_OK) {
                    // This reads the image carried in the "data" extra of the result intent, not a
                    // saved file.
                    bm = (Bitmap) data.getExtras().get("data"); //获得拍摄图片
                    imgString = MediaUtils.bitmapToBase64(MediaUtils.zoomImage(bm, "SF", 1024, 1024));
                    uploadImg(); //上传图片
                }
                break;
            //照相机（TAKE_PICTURE：读取EXTRA_OUTPUT保存的相片）
            case 1:
                if (resultCode == RESULT_OK) {
                    // The path is rebuilt exactly as getImageFromCamera built it, so the folder
                    // name and localTempImgFileName must stay in step with that method.
                    String root = Environment.getExternalStorageDirectory()
                            + "/" + getString(R.string.SharedPreName) + "/";
                    String strTempImgPath = root + localTempImgFileName;
                    // The degree read from the saved file is applied only when it is non-zero,
                    // before scaling and encoding.
                    int degree = MediaUtils.getBitmapDegree(strTempImgPath);
                    uri = Uri.fromFile(new File(strTempImgPath));
                    Bitmap bitmap = null;
                    if (degree == 0) {
                        bitmap = MediaUtils.getBitmapFromUri(uri, this);
                    } else {
                        bitmap = MediaUtils.getBitmapFromUri(uri, this);
                        bitmap = MediaUtils.rotateBitmapByDegree(bitmap, degree);
                    }
                    bitmap = MediaUtils.zoomImage(bitmap, "SF", 1024, 1024);
                    imgString = MediaUtils.bitmapToBase64(bitmap);
                    uploadImg();
                }
                break;
            case 5: //录音（REQUEST_RECORDER）
                if (resultCode == RESULT_OK) {
                    // Only stores the URI and shows it in a toast. uploadSound opens and reads the
                    // bytes.
                    soundData = data.getData();
                    showInfo(String.valueOf(soundData));
                    uploadSound();
                }

        }
    }


    //[照相网页执行对应的ClientFunc]
    public void runClientFunc() {
        // Calls clientFunc with empty parentheses. Whatever name the page last passed in is used
        // as it stands.
        wvWXPage.loadUrl("javascript:" + clientFunc + "()");
    }

    /**
     * Opens the system details screen for this app, where the user can change its permissions.
     */
    public void openQXPage() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD is API 9 and FROYO is API 8, so exactly one of the two branches sets the
        // intent.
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

    /**
     * Posts imgString, func, userID and clear as a form to uploadFileFunc.ashx without blocking.
     * The progress bar stays visible until one of the callbacks hides it on the UI thread.
     */
    public void uploadImg() {
        progressBar_WEB.setVisibility(View.VISIBLE);
        // 获取内存空间文件对象
        SharedPreferences pref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE);
        String userID = pref.getString("userID", "0");

        // 1 定义okhttp对象
        OkHttpClient client = new OkHttpClient.Builder().build();
        // 2 定义请求地址
        String url = getResources().getString(R.string.systemURL) + "/ajax/uploadFileFunc.ashx";
        // 3 绑定参数
        RequestBody requestBody = new FormBody.Builder()
                .add("photoData", imgString)
                .add("func", "postImageTempFromAndroid")
                .add("userID", userID)
                .add("clear", clearTemp)
                .build();
        // 4 发送请求
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // OkHttp runs these callbacks on a background thread, so all view and WebView work is
        // posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the spinner is hidden. The page gets no callback and
                // the user sees no message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string on the background thread before posting, because
                // string() consumes the response body.
                final String rMemo = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsStringAll = new JSONObject(rMemo);
                            String resultInfo = jsStringAll.getString("info");
                            // Only "suc" and "err" lead to any action. Any other value, or a
                            // missing "info" key that raises JSONException, just hides the
                            // spinner.
                            switch (resultInfo) {
                                case "suc":
                                    // Same script as runClientFunc, calling the stored page
                                    // function with no arguments.
                                    wvWXPage.loadUrl("javascript:" + clientFunc + "()");
                                    break;
                                case "err":
                                    showInfo("上传失败");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        progressBar_WEB.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Reads the whole recording into memory and Base64-encodes it with DEFAULT flags. It then
     * sends the result as mData with the same form fields and reply handling as uploadImg.
     */
    public void uploadSound() {
        progressBar_WEB.setVisibility(View.VISIBLE);
        // 获取内存空间文件对象
        SharedPreferences pref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE);
        String userID = pref.getString("userID", "0");

        // 1 定义okhttp对象
        OkHttpClient client = new OkHttpClient.Builder().build();
        // 2 定义请求地址
        String url = getResources().getString(R.string.systemURL) + "/ajax/uploadFileFunc.ashx";
        // 读取录音文件内容
        String mData = "";
        try (InputStream in = getContentResolver().openInputStream(soundData)) {
            // If opening or reading the stream fails, mData stays "" and the request is still
            // sent.
            mData = Base64.encodeToString(Okio.buffer(Okio.source(in)).readByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 3 绑定参数
        RequestBody requestBody = new FormBody.Builder()
                .add("mData", mData)
                .add("func", "postSoundTempFromAndroid")
                .add("userID", userID)
                .add("clear", clearTemp)
                .build();
        // 4 发送请求
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String rMemo = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsStringAll = new JSONObject(rMemo);
                            String resultInfo = jsStringAll.getString("info");
                            switch (resultInfo) {
                                case "suc":
                                    runClientFunc();
                                    break;
                                case "err":
                                    showInfo("上传失败");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        progressBar_WEB.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    //供网页调用的JS接口
    public class JavaScriptinterface {
        /**
         * Set by the constructor, but the methods below use the enclosing activity directly.
         */
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void runWebActivity(String pageTitle, String pageAddress) {
            // Opens webPage with the given URL and title as extras, using the same keys this
            // activity reads in onCreate.
            Intent i = new Intent(wxWebPage.this, webPage.class);
            i.putExtra("pageurl", pageAddress);   //将新页面地址传递给pageurl
            i.putExtra("pagetitle", pageTitle);
            wxWebPage.this.startActivity(i); //执行新页面跳转
        }

        @JavascriptInterface
        public void runNoTitleWebActivity(String pageTitle, String pageAddress) {
            Intent i = new Intent(wxWebPage.this, webPageNoTitle.class);
            i.putExtra("pageurl", pageAddress);   //将新页面地址传递给pageurl
            i.putExtra("pagetitle", pageTitle);
            wxWebPage.this.startActivity(i); //执行新页面跳转
        }

        @JavascriptInterface
        public void getClientBackFunc(String backFunc) {
            // The value is run as raw script after "javascript:", so it must include its own call
            // syntax. clientFunc is different: "()" is appended to it.
            backClientFunc = backFunc;
        }

        //通过H5启动相机,以及传递客户端调用方法
        @JavascriptInterface
        public void getImageFromCamera(String temfunc, String blnClear, String insid) {
            clientFunc = temfunc;
            clearTemp = blnClear;
            try {
                // A failed camera check only shows a toast. The capture intent is still launched
                // below.
                if (!sysFuncs.isCameraCanUse()) {
                    //检测相机权限
                    showInfo("请先开启相机权限。");
                }
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                // The folder is named after the SharedPreName string under the external storage
                // root and is created when it is absent.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/" + getString(R.string.SharedPreName)
                        + "/");
                if (!file.exists()) {
                    //如果目录不存在
                    file.mkdirs(); //创建目录
                }
                imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //启动照相
                //设置了名称和位置
                localTempImgFileName = System.currentTimeMillis() + ".jpg";
                File tempFile = new File(file, localTempImgFileName);
                // The camera app receives a file URI pointing at this path. onActivityResult reads
                // the photo back from the same path.
                Uri uri = Uri.fromFile(tempFile);
                imgIntent.putExtra("orientation", 0);
                imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(imgIntent, getResources().getInteger(R.integer.TAKE_PICTURE));
            } catch (Exception e) {
                showInfo("请先开启存储权限。");
            }
        }

        @JavascriptInterface
        public void getImageFromPhotoLib(String temfunc, String blnClear, String insid) {
            clientFunc = temfunc;
            clearTemp = blnClear;
            // Picks from the external image store. The chosen image arrives as a content URI in
            // data.getData().
            imgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.REQUEST_ORIGINAL));
        }

        @JavascriptInterface
        public void openRecorder(String temfunc, String blnClear, String insid) {
            clientFunc = temfunc;
            clearTemp = blnClear;
            Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            // The recorder's content URI is expected back under request code 5.
            startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_RECORDER));
        }

        @JavascriptInterface
        public void openQMPage(String argValue, String webFuncName) {
            // Also stores webFuncName in clientFunc, so a later successful upload in this activity
            // calls that function too.
            clientFunc = webFuncName;
            Intent i = new Intent(wxWebPage.this, QM.class);
            i.putExtra("argValue", argValue);
            i.putExtra("webFuncName", webFuncName);
            startActivity(i);
        }

        //转屏 1:竖屏;2:横屏
        @JavascriptInterface
        public void changeOrientation(String screenOrientation) {
            // Any value other than "1" or "2" leaves the orientation unchanged.
            if (screenOrientation.equals("2")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (screenOrientation.equals("1")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    //通过屏幕左下角返回键时，web返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has registered a back script, the back key runs it once and is consumed,
        // so the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!backClientFunc.isEmpty())) {
            wvWXPage.loadUrl("javascript:" + backClientFunc);
            backClientFunc = "";
            return true;
        }
        // This check is not limited to the back key, so any key reaching here resets a full-screen
        // session to portrait.
        if (fullscreenTag == "1") {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullscreenTag = "";
        }
        // Falls through to the default key handling. No WebView history step is taken here.
        return super.onKeyDown(keyCode, event);
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (sysFuncs.isSystemPage(wxWebPage.this, url)) { //只有本系统网页可调用APP接口
                view.addJavascriptInterface(new JavaScriptinterface(wxWebPage.this), "android");
            } else {
                view.removeJavascriptInterface("android");
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The same progress bar is used by the uploads, so a page finishing also hides it
            // during an upload.
            progressBar_WEB.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar_WEB.setVisibility(View.GONE);
        }
    }

    class webChromeClient extends WebChromeClient {
        View mFullScreenView;

        /**
         * Keeps the view so onHideCustomView can remove it from the container later.
         */
        private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            mFullScreenView = view;
            fl_web_view.setVisibility(View.VISIBLE);
            fl_web_view.addView(mFullScreenView);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            showCustomView(view, customViewCallback);
            // Forces landscape and full-screen window flags. fullscreenTag lets onKeyDown return
            // to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullscreenTag = "1";
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns early when no custom view was ever shown, so there is nothing to remove.
            if (mFullScreenView == null) {
                return;
            }
            fl_web_view.removeView(mFullScreenView);
            fl_web_view.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullscreenTag = "";
        }

    }

    /**
     * 显示Toast信息
     */
    private void showInfo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses WebView timers while the activity is in the background. onResume resumes them.
        wvWXPage.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wvWXPage.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        try {
            if (wvWXPage != null) {
                // Loads an empty page and stops loading before destroying, so the page stops
                // running first. The finally block makes sure super.onDestroy runs even if this
                // teardown throws.
                wvWXPage.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                wvWXPage.stopLoading();
                wvWXPage.removeAllViewsInLayout();
                wvWXPage.removeAllViews();
                wvWXPage.destroy();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }


}
