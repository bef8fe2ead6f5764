/*
 * Hosts a full-screen web page with no title bar and, for pages that sysFuncs.isSystemPage
 * accepts, exposes a JavaScript bridge named "android" through which the page opens other pages,
 * captures or picks media, scans codes and changes orientation. A bridge call stores the page
 * callback name, iframe id, upload target and clear flag in fields, then starts another activity
 * for a result. onActivityResult reads those fields, prepares the image or file and hands it to
 * one of three OkHttp upload methods, whose "suc" reply makes runClientFunc call the stored page
 * function on the UI thread. The WebViewClient attaches or removes the bridge on each navigation,
 * and the WebChromeClient shows video full screen in landscape, tracked by fullscreenTag for the
 * back key.
 */
package com.bribelix.edu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bribelix.edu.utils.GetFilePath;
import com.bribelix.edu.utils.MediaUtils;
import com.bribelix.edu.utils.sysFuncs;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressLint("SetJavaScriptEnabled")
public class webPageNoTitle extends AppCompatActivity {

    private WebView wvWebPage;
    private Intent imgIntent;
    ProgressBar progressBar_WEB;
    /**
     * Base64 text of the last prepared bitmap, set in onActivityResult just before
     * uploadImageToTemp or uploadMediaToLibs reads it; it stays "" until an image has been
     * processed.
     */
    private String imgString = "";
    private String fileString = "";

    /**
     * Set by getImageFromCamera to "<millis>.jpg" and read back in case 1 of onActivityResult to
     * find the file the camera wrote, so both places must build the same directory path.
     */
    private String localTempImgFileName = "";
    FrameLayout fl_web_view;
    /**
     * Name of the page function called after an upload or scan; it is static, so every instance of
     * this activity, including one opened by runNoTitleWebActivity, shares it and the last bridge
     * call wins.
     */
    private static String clientFunc = "";
    /**
     * "TEMP" or "SCLIB" chooses the image upload method; any other value leaves a prepared image
     * unsent, and video or audio picks upload only for "TEMP".
     */
    private static String postTypeCode = ""; //是上传到临时TEMP还是SCLIB
    /**
     * "1" while a custom full-screen view is shown, so the back key knows to restore portrait.
     */
    private static String fullscreenTag = "";
    /**
     * Sent as form field "m" by the two temp upload methods; "0" until a bridge call sets it.
     */
    private String clearTemp = "0";
    /**
     * When non-empty, callbacks are routed into that iframe's contentWindow through a jQuery
     * selector, so the page must have jQuery loaded for the call to run.
     */
    private static String iframeID = "";
    /**
     * One-shot script run by the back key and then cleared.
     */
    private String backClientFunc = "";
    /**
     * Only the value "inputvalue" lets a scan result reach the page.
     */
    private static String scanResultCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = this.getResources().getConfiguration(); //获取设置对象
        // Forcing fontScale to 1 and applying it keeps the system font size setting from changing
        // text size in this activity.
        configuration.fontScale=1; //0.85 小、1标准大小1、1.15大些 1.3更大些
        this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
        getSupportActionBar().hide();//隐藏掉整个ActionBar
        // A translucent status bar lets the page draw underneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.web_page_no_title);
        this.fl_web_view = findViewById(R.id.fl_notile_web_view);
        SharedPreferences UserData = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        // Both IDs default to "0" when they are not stored, and they end up in the usermemo query
        // parameter.
        String UserID = UserData.getString("userID", "0");
        String SchoolCode = UserData.getString("schoolID", "0");
        progressBar_WEB = findViewById(R.id.progressBar_NoTitleWEB);
        wvWebPage = findViewById(R.id.webNoTitleWebPage);
        wvWebPage.setWebViewClient(new webViewClient());
        wvWebPage.setWebChromeClient(new webChromeClient());
        wvWebPage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvWebPage.getSettings().setAllowFileAccess(true);
        wvWebPage.getSettings().setDomStorageEnabled(true);//开启本地DOM存储
        wvWebPage.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loading and removed again below if the start URL is not
        // a system page.
        wvWebPage.addJavascriptInterface(new JavaScriptinterface(this), "android");
        // The caller must supply the "pageurl" extra, since contains is called on it directly.
        String pageURL = getIntent().getStringExtra("pageurl");
        String userUrl = "";
        if (pageURL.contains("?")) {
            userUrl = pageURL + "&fromcode=android&usermemo=" + UserID + "_" + SchoolCode;
        } else {
            userUrl = pageURL + "?fromcode=android&usermemo=" + UserID + "_" + SchoolCode;
        }
        // The check runs on the final URL including the added query.
        if (!sysFuncs.isSystemPage(this, userUrl)) {
            wvWebPage.removeJavascriptInterface("android"); //外站网页不提供APP接口
        }
        wvWebPage.loadUrl(userUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the literal codes 1 to 6, while the launches use R.integer values, so those
        // resources must hold the matching numbers; code 6 is the literal used by openScanPage.
        switch (requestCode) {
            case 1: //拍照上传
                if (resultCode == RESULT_OK) { //拍照后处理（上传）
                    // Rebuilds the path the camera wrote to, from the same directory and name set
                    // in getImageFromCamera; the result intent is not read here because
                    // EXTRA_OUTPUT was given.
                    String FileName = Environment.getExternalStorageDirectory() + "/" + getString(R.string.SharedPreName) + "/" + localTempImgFileName;
                    // A nonzero degree read from the file makes rotateBitmapByDegree turn the
                    // bitmap by that amount before scaling.
                    int degree = MediaUtils.getBitmapDegree(FileName);
                    Uri bitmapUri = Uri.fromFile(new File(FileName));
                    Bitmap bitmap = MediaUtils.getBitmapFromUri(bitmapUri, this);
                    if (degree != 0) {
                        bitmap = MediaUtils.rotateBitmapByDegree(bitmap, degree);
                    }
                    final double IMAGE_MAX_SIZE = 1024;//设置最大上传图片
                    // Both bounds passed to zoomImage are 1024, so the Base64 form field is built
                    // from the scaled bitmap rather than the full photo.
                    bitmap = MediaUtils.zoomImage(bitmap, "SF", IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
                    imgString = MediaUtils.bitmapToBase64(bitmap);
                    // Camera photos are always titled "拍照.jpg"; the two checks cannot both match,
                    // since postTypeCode holds one value.
                    if (postTypeCode.equals("TEMP")) uploadImageToTemp("拍照.jpg");
                    if (postTypeCode.equals("SCLIB")) uploadMediaToLibs("拍照.jpg");
                }
                break;
            case 2: //从系统相册选择图片
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // The resolved file path serves both the orientation read and the original
                    // file name sent as the title.
                    String uriPath = GetFilePath.getPath(this, uri);
                    int degree = MediaUtils.getBitmapDegree(uriPath);
                    Bitmap bitmap = MediaUtils.getBitmapFromUri(uri, this);
                    if (degree != 0) {
                        bitmap = MediaUtils.rotateBitmapByDegree(bitmap, degree);
                    }
                    final double IMAGE_MAX_SIZE = 1024;//设置最大上传图片
                    bitmap = MediaUtils.zoomImage(bitmap, "SF", IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
                    imgString = MediaUtils.bitmapToBase64(bitmap);
                    // The picked file's name with its suffix becomes the upload title and
                    // extension.
                    String sourceFileName = sysFuncs.GetFileNameWithSuffix(uriPath);
                    if (postTypeCode.equals("TEMP")) uploadImageToTemp(sourceFileName);
                    if (postTypeCode.equals("SCLIB")) uploadMediaToLibs(sourceFileName);
                }
                break;
            case 3: //从内存卡中选择video文件
                if (resultCode == RESULT_OK) {
                    Uri videoUri = data.getData();
                    String mediaFilePath = GetFilePath.getPath(this, videoUri);
                    // The lowercased extension is matched against the resource list wrapped in
                    // asterisks, e.g. "mp4" passes only if the list contains "*mp4*"; the error
                    // text turns the asterisks into "、" separators.
                    String mediaFileNameKzm = sysFuncs.GetFileSuffix(mediaFilePath).toLowerCase();
                    //只允许指定格式的视频文件
                    String videoType = this.getResources().getString(R.string.gs_video);
                    if (!videoType.contains("*" + mediaFileNameKzm + "*")) {
                        sysFuncs.showDialog(this, "该文件格式为" + mediaFileNameKzm + "，请上传" + videoType.replace("*", "、") + "格式文件");
                        // Returning here skips the upload, so the dialog is the only feedback for
                        // a rejected file.
                        return;
                    }
                    // A video is uploaded only for "TEMP"; "SCLIB" leaves the pick unused.
                    if (postTypeCode.equals("TEMP")) uploadFileToTemp(mediaFilePath);
                }
                break;
            case 4: //从内存卡中选择audio文件
                if (resultCode == RESULT_OK) {
                    Uri audioUri = data.getData();
                    String mediaFilePath = GetFilePath.getPath(this, audioUri);
                    String mediaFileNameKzm = sysFuncs.GetFileSuffix(mediaFilePath).toLowerCase();
                    String audioType = this.getResources().getString(R.string.gs_audio);
                    if (!audioType.contains("*" + mediaFileNameKzm + "*")) {
                        sysFuncs.showDialog(this, "该文件格式为" + mediaFileNameKzm + "，请上传" + audioType.replace("*", "、") + "格式文件");
                        return;
                    }
                    // An audio file is uploaded only for "TEMP", like video.
                    if (postTypeCode.equals("TEMP")) uploadFileToTemp(mediaFilePath);
                }
                break;
            case 5: //录音后上传
                if (resultCode == RESULT_OK) {
                    Uri soundUri = data.getData();
                    String mediaFilePath = GetFilePath.getPath(this, soundUri);
                    String mediaFileNameKzm = sysFuncs.GetFileSuffix(mediaFilePath).toLowerCase();
                    File MediaFileDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.SharedPreName) + "/");
                    if (!MediaFileDir.exists()) {
                        MediaFileDir.mkdirs();
                    }
                    String audioType = this.getResources().getString(R.string.gs_audio);
                    if (!audioType.contains("*" + mediaFileNameKzm + "*")) {
                        sysFuncs.showDialog(this, "该文件格式为" + mediaFileNameKzm + "，请上传" + audioType.replace("*", "、") + "格式文件");
                        return;
                    }
                    // A recording is uploaded to the temp area whatever postTypeCode holds.
                    uploadFileToTemp(mediaFilePath);
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    // Without result data there is no scan text to pass on.
                    if (data == null) return;
                    //处理扫描结果（传给页面）
                    Bundle bundle = data.getExtras();
                    String QRCodeStr = bundle.getString("scan_result");
                    if (this.scanResultCode.equals("inputvalue")) {
                        String iframeStr = "";
                        if(TextUtils.isEmpty(iframeID)==false){
                            iframeStr = "$('#"+iframeID+"')[0].contentWindow.";
                        }
                        //转义扫描内容，避免破坏JS字符串
                        String safeQRCodeStr = QRCodeStr == null ? null : QRCodeStr.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                        // E.g. iframeID "f1", clientFunc "setCode" and scan "A'1" produce
                        // javascript:$('#f1')[0].contentWindow.setCode('A\'1').
                        wvWebPage.loadUrl("javascript:"+iframeStr + clientFunc + "('"+safeQRCodeStr+"')");
                    }
                }
                break;
        }
    }

    /**
     * Bridge exposed to page script as "android"; its methods are called from WebView's JavaScript
     * thread, not the UI thread.
     */
    public class JavaScriptinterface {
        Context context;
        public JavaScriptinterface(Context context)  {
            this.context = context;
        }
        @JavascriptInterface
        public void runWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(webPageNoTitle.this, webPage.class);
            intent.putExtra("pageurl", pageUrl);
            intent.putExtra("pagetitle", pageTitle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void runNoTitleWebActivity(String pageTitle, String pageUrl) {
            Intent intent = new Intent(webPageNoTitle.this, webPageNoTitle.class);
            intent.putExtra("pageurl", pageUrl);
            intent.putExtra("pagetitle", pageTitle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void closeActivity() {
            webPageNoTitle.this.finish();
        }

        @JavascriptInterface
        public void getClientBackFunc(String funcName) {
            backClientFunc = funcName;
        }

        @JavascriptInterface
        public void getImageFromCamera(String postTypeValue, String iframeIdValue, String clientFuncValue, String clearTempValue, String fileKZMValue) {
            clientFunc = clientFuncValue;
            clearTemp = clearTempValue;
            postTypeCode = postTypeValue;
            iframeID = iframeIdValue;
            try {
                // The toast only warns; the camera intent is still launched.
                if (!sysFuncs.isCameraCanUse()) showInfo("请先开启相机权限。");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                File tempPhotoSaveDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.SharedPreName) + "/");
                if (!tempPhotoSaveDir.exists()) {
                    tempPhotoSaveDir.mkdirs();
                }
                imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //启动系统拍照
                // A millisecond timestamp gives each photo a new file name in the shared
                // directory.
                localTempImgFileName = System.currentTimeMillis() + ".jpg"; //以当前时间为拍照图片的文件名称
                Uri imgUri = Uri.fromFile(new File(tempPhotoSaveDir, localTempImgFileName));
                imgIntent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT the camera writes the full image to this file, which is why
                // case 1 reads the file rather than the result data.
                imgIntent.putExtra(MediaStore.EXTRA_OUTPUT,imgUri);  //直接将拍照获取的图片保存为指定的文件
                startActivityForResult(imgIntent, getResources().getInteger(R.integer.TAKE_PICTURE));
            } catch (Exception ex) {
                showInfo("请先开启存储权限。");
            }
        }

        @JavascriptInterface
        public void getImageFromPhotoLib(String postTypeValue, String iframeIdValue, String clientFuncValue, String clearTempValue, String fileKZMValue) {
            clientFunc = clientFuncValue;
            clearTemp = clearTempValue;
            postTypeCode = postTypeValue;
            iframeID = iframeIdValue;
            // Picks from the system image gallery; the result arrives as a content Uri in case 2.
            imgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.REQUEST_ORIGINAL));
        }

        @JavascriptInterface
        public void getVideoFile(String postTypeValue, String iframeIdValue, String clientFuncValue, String clearTempValue, String fileKZMValue) {
            clientFunc = clientFuncValue;
            clearTemp = clearTempValue;
            postTypeCode = postTypeValue;
            iframeID = iframeIdValue;
            // Picks a video; only the extension check and the "TEMP" upload follow.
            imgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.REQUEST_VIDEO));
        }

        @JavascriptInterface
        public void getAudioFile(String postTypeValue, String iframeIdValue, String clientFuncValue, String clearTempValue, String fileKZMValue) {
            clientFunc = clientFuncValue;
            clearTemp = clearTempValue;
            postTypeCode = postTypeValue;
            iframeID = iframeIdValue;
            // Picks an audio file, handled like video in case 4.
            imgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.REQUEST_AUDIO));
        }

        @JavascriptInterface
        public void openRecorder(String postTypeValue, String iframeIdValue, String clientFuncValue, String clearTempValue, String fileKZMValue) {
            clientFunc = clientFuncValue;
            clearTemp = clearTempValue;
            postTypeCode = postTypeValue;
            iframeID = iframeIdValue;
            // Starts the system sound recorder; its result Uri is handled in case 5.
            Intent mAudioRecorderIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            startActivityForResult(mAudioRecorderIntent, getResources().getInteger(R.integer.REQUEST_RECORDER));
        }

        @JavascriptInterface
        public void openQMPage(String argValue, String iframeIdValue, String webFuncName) {
            // Stores the callback and iframe for later use; QM is started with startActivity, so
            // no result returns to onActivityResult.
            clientFunc = webFuncName;
            iframeID = iframeIdValue;
            Intent signIntent = new Intent(webPageNoTitle.this, QM.class);
            signIntent.putExtra("argValue", argValue);
            signIntent.putExtra("webFuncName", webFuncName);
            startActivity(signIntent);
        }

        @JavascriptInterface
        public void changeOrientation(String styleCode){
            // "2" switches to landscape, "1" to portrait, and any other value leaves orientation
            // unchanged.
            if (styleCode.equals("2")) {
                webPageNoTitle.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (styleCode.equals("1")) {
                webPageNoTitle.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @JavascriptInterface
        public void openScanPage(String scanCode, String iframeIdValue, String webFuncName){
            scanResultCode = scanCode;
            clientFunc = webFuncName;
            iframeID = iframeIdValue;
            // 6 serves as both the permission request code and the scan request code matched by
            // case 6.
            int REQUEST_CODE_SCAN = 6;
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            // 验证是否已有相机权限
            boolean cameraOK = ContextCompat.checkSelfPermission(webPageNoTitle.this, permissions[0]) == PackageManager.PERMISSION_GRANTED;
            // Without camera permission this only asks for it and returns; the scanner opens only
            // on a call made while permission is already granted.
            if (!cameraOK) {
                // 申请权限
                ActivityCompat.requestPermissions(webPageNoTitle.this, permissions, REQUEST_CODE_SCAN);
                return;
            }
            Intent intent = new Intent(webPageNoTitle.this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    private void runClientFunc(){
        // Calls the stored function with no arguments, routed into the iframe when one is set; it
        // does nothing when clientFunc is empty.
        if(TextUtils.isEmpty(clientFunc)==false){
            String iframeStr = "";
            if(TextUtils.isEmpty(iframeID)==false){
                iframeStr = "$('#"+iframeID+"')[0].contentWindow.";
            }
            wvWebPage.loadUrl("javascript:"+iframeStr + clientFunc + "()");
        }
    }

    /**
     * Opens this app's details screen in system settings so the user can grant permissions.
     */
    private void openQXPage() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 2.3 the standard details action with a package Uri is used; older versions
        // open the settings component directly with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {  //9代表安卓2.3
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    //上传图片到服务器临时目录
    private void uploadImageToTemp(String fileName){
        // The progress bar stays visible until the callback hides it on the UI thread, on success,
        // error reply or network failure.
        progressBar_WEB.setVisibility(View.VISIBLE);
        SharedPreferences UserData = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        String UserID = UserData.getString("userID", "0");
        String shortFileName = "";
        String fileNameKZM = "";
        if (!TextUtils.isEmpty(fileName)) {
            shortFileName = sysFuncs.GetFileName(fileName);
            fileNameKZM = sysFuncs.GetFileSuffix(fileName);
        }
        // Sends the Base64 image as a URL-encoded form with the shared clearTemp flag; title and
        // kzm stay "" when no file name is given.
        RequestBody requestBody = new FormBody.Builder()
                .add("photoData", imgString)
                .add("func", "PostTempFileByteToImage")
                .add("userID", UserID)
                .add("m", clearTemp)
                .add("title", shortFileName)
                .add("kzm", fileNameKZM)
                .build();
        String targetURL = getResources().getString(R.string.systemURL) + "/ajax/UploadFileFunc.ashx";
        Request request = new Request.Builder().url(targetURL).post(requestBody).build();
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        Call call = httpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp background thread, so every view change is
        // posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                        showInfo("上传失败");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on the background thread and matched exactly: "suc" calls the
                // page function, "err" shows a toast, and any other text only hides the progress
                // bar.
                final String responseBody = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        switch (responseBody) {
                            case "suc":
                                runClientFunc();
                                break;
                            case "err":
                                showInfo("上传失败");
                                break;
                            default:
                                break;
                        }
                        progressBar_WEB.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same flow as uploadImageToTemp but with the library function name and without the "m" clear
     * flag.
     */
    public void uploadMediaToLibs(String fileName) {
        progressBar_WEB.setVisibility(View.VISIBLE);
        SharedPreferences UserData = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        String UserID = UserData.getString("userID", "0");
        String shortFileName = "";
        String fileNameKZM = "";
        if (!TextUtils.isEmpty(fileName)) {
            shortFileName = sysFuncs.GetFileName(fileName);
            fileNameKZM = sysFuncs.GetFileSuffix(fileName);
        }
        // The image again comes from imgString, so onActivityResult must fill it before this call.
        RequestBody requestBody = new FormBody.Builder()
                .add("photoData", imgString)
                .add("func", "PostMediaToLibsByByte")
                .add("userID", UserID)
                .add("title", shortFileName)
                .add("kzm", fileNameKZM)
                .build();
        String targetURL = getResources().getString(R.string.systemURL) + "/ajax/uploadFileFunc.ashx";
        Request request = new Request.Builder().url(targetURL).post(requestBody).build();
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                        showInfo("上传失败");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Reply handling matches uploadImageToTemp: only an exact "suc" reaches the page
                // callback.
                final String responseBody = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (responseBody) {
                            case "suc":
                                runClientFunc();
                                break;
                            case "err":
                                showInfo("上传失败");
                                break;
                            default:
                                break;
                        }
                        progressBar_WEB.setVisibility(View.GONE);
                    }
                });
            }
        });
    }


    //将文件上传到服务器临时目录中
    private void uploadFileToTemp(String fileName){
        progressBar_WEB.setVisibility(View.VISIBLE);
        SharedPreferences UserData = getSharedPreferences(getString(R.string.SharedPreName), Context.MODE_PRIVATE);
        String UserID = UserData.getString("userID", "0");
        // The file name with suffix goes into a hand-built Content-Disposition header, and the
        // file itself is read from its path as the octet-stream part.
        String filename = sysFuncs.GetFileNameWithSuffix(fileName);
        File file = new File(fileName);
        String targetURL = getResources().getString(R.string.systemURL) + "/ajax/uploadFileFunc.ashx";
        // Multipart is used here because the raw file is sent, not a Base64 form field.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("func", "postTempFile")
                .addFormDataPart("userID", UserID)
                .addFormDataPart("m", clearTemp)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\";" + "filename=" + "\"" + filename + "\""), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(targetURL).post(requestBody).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                        showInfo("上传失败");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Same reply rules as the other uploads; "suc" triggers runClientFunc.
                final String responseBody = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        switch (responseBody) {
                            case "suc":
                                runClientFunc();
                                break;
                            case "err":
                                showInfo("上传失败");
                                break;
                            default:
                                break;
                        }
                        progressBar_WEB.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    //按返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first runs a page-registered script and consumes the key, so the page stays;
        // otherwise it restores portrait if full screen was active and falls through to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(TextUtils.isEmpty(backClientFunc)==false){
                wvWebPage.loadUrl("javascript:"+backClientFunc);
                backClientFunc = "";
                return true;
            }else{
                if (fullscreenTag.equals("1")) { //重新设置为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenTag = "";
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {  //手机通话
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (url.startsWith("sms:")) {  //短信
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // Each navigation the client intercepts re-decides the bridge, e.g. leaving for an
            // outside page removes "android" and returning to a system page adds a new interface
            // instance.
            if (sysFuncs.isSystemPage(webPageNoTitle.this, url)) { //只有本系统网页可调用APP接口
                view.addJavascriptInterface(new JavaScriptinterface(webPageNoTitle.this), "android");
            } else {
                view.removeJavascriptInterface("android");
            }
            // Loading the URL here and returning true keeps the page in this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar tracks page loads as well as uploads, so either can hide it.
            progressBar_WEB.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar_WEB.setVisibility(View.GONE);
        }
    }

    class webChromeClient extends WebChromeClient {
        /**
         * Kept so onHideCustomView can remove exactly the view that was added.
         */
        View mFullScreenView;
        private void showCustomView(View view, CustomViewCallback callback) {
            this.mFullScreenView = view;
            fl_web_view.setVisibility(View.VISIBLE);
            fl_web_view.addView(mFullScreenView);
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The page's full-screen view is placed in the frame layout, in landscape with the
            // window full screen, and fullscreenTag lets the back key undo the orientation.
            super.onShowCustomView(view, callback);
            showCustomView(view, callback);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //设置横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullscreenTag = "1";
        }
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // A hide call with no view shown leaves the layout unchanged.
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

    private void showInfo(String string) {
        Toast.makeText(this,string,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
        // resumes them.
        wvWebPage.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wvWebPage.resumeTimers();
    }


    @Override
    protected void onDestroy() {
        try {
            if (wvWebPage != null) {
                // Loading an empty page first stops running scripts and media before the WebView
                // is stopped, emptied and destroyed.
                wvWebPage.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
                wvWebPage.stopLoading();
                wvWebPage.removeAllViewsInLayout();
                wvWebPage.removeAllViews();
                wvWebPage.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }
}
