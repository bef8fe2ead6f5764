/*
 * Shows a web page in a WebView and, for pages that sysFuncs.isSystemPage accepts, exposes an
 * object named android that lets page script start calls, share, download, post notifications,
 * play sounds, open further pages, change orientation, scan codes and pick media. A media request
 * from the page stores its callback name, iframe id, target code and clear flag in fields, then
 * starts a camera, picker, recorder or scanner for a result. onActivityResult turns the result
 * into Base64 image text or a file path, and OkHttp posts it to the server's upload handler. A
 * reply of suc runs the stored callback in the page or in its iframe. Work from background
 * callbacks is posted back to the main thread, while onKeyDown, a chrome client and a view client
 * handle back presses, full-screen video and link routing.
 */
package com.bribelix.edu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bribelix.edu.clicksEvent.SharePopupWindow;
import com.bribelix.edu.entity.ShareAllClass;
import com.bribelix.edu.utils.GetFilePath;
import com.bribelix.edu.utils.MediaUtils;
import com.bribelix.edu.utils.sysFuncs;
import com.lidroid.xutils.util.MimeTypeUtils;
import com.zxing.activity.CaptureActivity;

import io.rong.callkit.RongCallKit;
import io.rong.callkit.RongCallKit.CallMediaType;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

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

/**
 * The starting Intent must carry pageurl, because onCreate calls contains on it without a null
 * check; pagetitle and appID are optional. Several fields below are static, so every open instance
 * shares one value, and each page opened through runWebActivity stacks another instance on top.
 */
public class webPage extends AppCompatActivity {

    /**
     * saveBase64ImageToGallery requests storage with this code, but onRequestPermissionsResult has
     * no branch for it. Once storage is granted, the user long-presses the image a second time to
     * save it.
     */
    private static final int REQUEST_WRITE_STORAGE = 4; // 定义请求保存文件权限的请求码
    private WebView wvWebPage;
    private Intent imgIntent;
    FrameLayout fl_web_view;
    ProgressBar progressBar_WEB;
    /**
     * Static and set by each media request from the page, then read in onActivityResult. TEMP
     * sends an image to the temporary store and SCLIB to the school library; any other value
     * prepares the image but uploads nothing.
     */
    private static String postTypeCode = "";
    /**
     * Holds "1" while a full-screen custom view is shown and "" otherwise; onKeyDown reads it to
     * restore portrait on back.
     */
    private static String fullscreenTag = ""; //全屏标记
    /**
     * Shared by applyPermission and getImageFromCamera. onRequestPermissionsResult shows a toast
     * when the result under this code is a denial.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1; //相机权限请求吗
    /**
     * Set by getImageFromCamera to the current time in milliseconds plus .jpg. onActivityResult
     * case 1 rebuilds the photo path from this name and the same folder, so the two places must
     * build that folder the same way.
     */
    private String localTempImgFileName = ""; //上传临时图片的名称
    /**
     * Static name of the page function that runUpload callbacks and scan results call. The last
     * media, scan or QM request from any open instance decides it.
     */
    private static String clientFunc = ""; //返回给客户端执行的函数名
    /**
     * When non-empty, callbacks are sent to this iframe's contentWindow instead of the top page,
     * using a $('#id') selector that the page has to provide.
     */
    private static String iframeID = ""; //内嵌网页的员素ID
    /**
     * Scan results are passed back to the page only when this holds inputvalue.
     */
    private static String scanResultCode = ""; //扫描结果返回标记
    /**
     * Script text that the next back press runs instead of leaving the page. onKeyDown clears it
     * after one use.
     */
    private String backClientFunc = ""; //返回键自定义函数名
    /**
     * getImageFromCamera requests write storage under this code; onRequestPermissionsResult has no
     * branch for it.
     */
    private static final int PERMISSION_REQUEST_CODE = 3;
    // 麦克风权限请求码
    private static final int MICROPHONE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Base64 text of the last prepared image. uploadImageToTemp and uploadMediaToLibs read this
     * field rather than a parameter, so onActivityResult sets it before calling them.
     */
    private String  imgString = "";
    private String fileString = "";
    /**
     * Sent as the form field m on temporary uploads. It stays "0" until a media request from the
     * page replaces it with the page's isclear value.
     */
    private String clearTemp = "0"; // 是否清空临时文件


    /**
     * Sets up the title bar, WebView settings and the bridge, adds fromcode and usermemo to the
     * start URL, loads it, and wires the back, help and group/user buttons. The group/user
     * button's visibility depends on the URL's code and ID parameters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the page opens, and resizes the layout when the keyboard
        // appears so that focused page inputs are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.web_page);
        fl_web_view = findViewById(R.id.fl_web_view);
        // 隐藏系统提供的ActionBar而显示自定义的标题
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.webpagetitle);
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        TextView txtPageTitle = findViewById(R.id.tWebPageTitle);
        String pageTitle = getIntent().getStringExtra("pagetitle");
        // A missing or empty title, or the exact title 组群, hides the whole action bar, back and
        // help buttons included; any other text is shown as the title.
        if (!TextUtils.isEmpty(pageTitle) && !pageTitle.equals("组群")) {
            // 设置自定义标题不为空时，使用自定义标题
            txtPageTitle.setText(pageTitle);
        } else {
            getSupportActionBar().hide();
        }

        // Both values fall back to "0" when nothing is stored. They are joined into usermemo, so
        // the server sees 0_0 for a user who is not logged in.
        SharedPreferences userInfoPref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE); //获取本地存储文件
        String userID = userInfoPref.getString("userID", "0"); //用户ID
        String schoolID = userInfoPref.getString("schoolID", "0"); //学校ID

        progressBar_WEB = findViewById(R.id.progressBar_WEB);

        wvWebPage = findViewById(R.id.webWebPage);
        wvWebPage.setWebViewClient(new webViewClient());
        wvWebPage.setWebChromeClient(new webChromeClient());
        wvWebPage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持js使用windows.open函数
        wvWebPage.getSettings().setAllowFileAccess(true); //允许访问文件
        wvWebPage.getSettings().setDomStorageEnabled(true); //允许缓存
        // JavaScript must be on both for the android bridge and for the javascript: URLs this
        // class loads to run page callbacks.
        wvWebPage.getSettings().setJavaScriptEnabled(true);
        // Binds the bridge for the first page. It is removed again below when the start URL fails
        // the system-page check, and the removal happens before loadUrl because bridge changes
        // only take effect on the next page load.
        wvWebPage.addJavascriptInterface(new JavaScriptinterface(this, this), "android");
        wvWebPage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits are handled. Other long presses return false, so the WebView
                // keeps its normal long-press behaviour.
                WebView.HitTestResult result = wvWebPage.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 获取被长按的图像URL
                    String imageUrl = result.getExtra();
                    // Only inline data URLs are saved. For data:image/png;base64,QUJD, the split
                    // on commas gives parts[1] = QUJD; an http image URL or a data URL with no
                    // comma falls through to false.
                    if (imageUrl.startsWith("data:image")) {
                        // 提取base64编码的图片数据
                        String[] parts = imageUrl.split(",");
                        if (parts.length > 1) {
                            String base64Image = parts[1];
                            // 保存图片到相册
                            saveBase64ImageToGallery(base64Image);
                            return true; // 返回true表示事件已经被处理
                        }
                    }
                }
                return false;
            }
        });

        // Tags every start URL. With userID 12 and schoolID 3, a.aspx becomes
        // a.aspx?fromcode=android&usermemo=12_3, and a.aspx?x=1 becomes
        // a.aspx?x=1&fromcode=android&usermemo=12_3.
        String webPageURL = getIntent().getStringExtra("pageurl");
        if (webPageURL.contains("?")) {
            webPageURL += "&fromcode=android";
            webPageURL += "&usermemo=" + userID + "_" + schoolID;
        } else {
            webPageURL += "?fromcode=android";
            webPageURL += "&usermemo=" + userID + "_" + schoolID;
        }
        // The check runs on the tagged URL. A page that fails it loads without the android object,
        // so none of the JavaScriptinterface methods can be called from it.
        if (!sysFuncs.isSystemPage(this, webPageURL)) {
            wvWebPage.removeJavascriptInterface("android"); //外站网页不提供APP接口
        }
        wvWebPage.loadUrl(webPageURL);

        //返回按钮
        ImageButton cmdWebPageBack = findViewById(R.id.cmdWebPageBack);
        cmdWebPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton cmdWebHelp = findViewById(R.id.cmdWebHelp);
        cmdWebHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appID = getIntent().getStringExtra("appID"); //获取APP应用ID
                // Opens a new instance of this activity on the help page for the caller's appID. A
                // missing appID extra is joined as the text null, and the help page is tagged with
                // fromcode and usermemo the same way as the start URL.
                String appHelpURL = getResources().getString(R.string.systemURL) + "/App/Sysset/Apphelp?appID=" + appID;
                appHelpURL += "&fromcode=android";
                appHelpURL += "&usermemo=" + userID + "_" + schoolID;
                Intent intent = new Intent(webPage.this, webPage.class);
                intent.putExtra("pagetitle", "帮助");
                intent.putExtra("pageurl", appHelpURL);
                startActivity(intent);
            }
        });

        ImageButton cmdWebHelp1 = findViewById(R.id.cmdWebHelp1);
        String code = "";
        String id = "";
        // Decides which header button stays. cmdWebHelp1 is kept, and the help button hidden, only
        // when the URL has code=user or code=group together with an ID; every other case hides
        // cmdWebHelp1 and empties code.
        Map<String, String> HttpPara = frmBook.getQueryParams(webPageURL);
        if (!HttpPara.isEmpty()) {
            code = HttpPara.get("code");
            if (code != null) {
                if (code.equals("user") || code.equals("group")) {
                    id = HttpPara.get("ID");
                    if (id != null) {
                        cmdWebHelp.setVisibility(View.GONE);
                    } else {
                        cmdWebHelp1.setVisibility(View.GONE);
                        code = "";
                    }
                } else {
                    cmdWebHelp1.setVisibility(View.GONE);
                    code = "";
                }
            } else {
                cmdWebHelp1.setVisibility(View.GONE);
                code = "";
            }
        } else {
            cmdWebHelp1.setVisibility(View.GONE);
        }
        //组群介绍
        String finalCode = code;
        String finalID = id;
        cmdWebHelp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finalCode is never null here, because every path that does not keep user or
                // group leaves it as "". When it is empty, no case matches and the click does
                // nothing.
                switch (finalCode) {
                    case "user":
                        Intent intent = new Intent(webPage.this, UserSolo.class); //用户信息
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ID", finalID);
                        startActivity(intent);
                        break;
                    case "group":
                        Intent intent1 = new Intent(webPage.this, UserGroup.class); //组群介绍
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra("ID", finalID);
                        startActivity(intent1);
                        // Only the group branch closes this page after opening the group screen;
                        // the user branch leaves it on the back stack.
                        finish();
                        break;
                }
            }
        });
    }

    // 保存 base64 图像到相册的方法
    private void saveBase64ImageToGallery(String base64Image) {
        // 检查存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, a missing write-storage grant makes this call request it
            // and return without saving.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 请求存储权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                return;
            }
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, and the catch below turns it into
            // an error toast with the exception message.
            byte[] decodedBytes = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            // 保存到相册中
            String title = "Image Title";
            String description = "Image Description";
            // The fixed title and description are passed on as they are. The returned string is
            // the content URL that MediaStore reports, or null when the insert fails.
            String imageUrl = saveImageToGallery(decodedBitmap, title, description); // 保存图像到相册
            if (imageUrl != null) {
                // 保存成功
                Toast.makeText(getApplicationContext(), "已保存图片：" + imageUrl, Toast.LENGTH_SHORT).show();
            } else {
                // 保存失败
                Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "保存图片出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 将图像保存到相册的方法
    private String saveImageToGallery(Bitmap bitmap, String title, String description) {
        // Returns what MediaStore.Images.Media.insertImage returns: the URL of the new gallery
        // row, or null. The values map is filled, but only the bitmap, the generated name and the
        // description reach insertImage.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // 生成包含当前时间戳的文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name is YUNXUETANG_ followed by the local time in the yyyyMMdd_HHmmss pattern. Two
        // saves within the same second therefore get the same title.
        String fileName = "YUNXUETANG_" + timeStamp;

        // 保存图像到相册
        return MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName, description);
    }

    //申请廊及拍照相关权限
    private void applyPermission() {

        //动态申请相机权限
        if (ContextCompat.checkSelfPermission(webPage.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Called right before a voice or video call starts. Camera and microphone are
            // requested separately with codes 1 and 2, and the call goes ahead without waiting for
            // either answer.
            ActivityCompat.requestPermissions(webPage.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
        //动态申请麦克风权限
        if (ContextCompat.checkSelfPermission(webPage.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(webPage.this, new String[]{Manifest.permission.RECORD_AUDIO}, MICROPHONE_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only denials of camera (code 1) or microphone (code 2) produce feedback, as a toast.
        // Grants do nothing further, and codes 3, 4 and 6 pass through without action, so the page
        // must repeat its request after a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 相机权限通过后执行的操作
            } else {
                // 相机权限被拒绝后执行的操作
                showInfo("请开启相机权限");
            }
        }
        if (requestCode == MICROPHONE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 麦克风权限通过后执行的操作
            } else {
                // 麦克风权限被拒绝后执行的操作
                showInfo("请开启麦克风权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The case labels are literal numbers. getImageFromCamera and the pickers launch with
        // R.integer resources, while openScanPage uses 6, so those resources must equal the
        // matching labels here for results to arrive in the right branch.
        switch (requestCode) {
            case 1: //打开相机拍照后返回
                if (resultCode == RESULT_OK) {
                    // Rebuilds the path where getImageFromCamera asked the camera to write: the
                    // external storage root, the SharedPreName folder, then localTempImgFileName.
                    String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.SharedPreName) + "/";
                    String strPhotoPath = filePath + this.localTempImgFileName;
                    int degree = MediaUtils.getBitmapDegree(strPhotoPath); //对系统相片角度自动调整
                    Uri sourceUri = Uri.fromFile(new File(strPhotoPath));
                    Bitmap bitmap;
                    // Rotation is applied only when MediaUtils.getBitmapDegree reports a non-zero
                    // angle, so an upright photo is loaded once and not copied again.
                    if (degree == 0) {
                        bitmap = MediaUtils.getBitmapFromUri(sourceUri, webPage.this); //获取位图文件
                    } else {
                        bitmap = MediaUtils.getBitmapFromUri(sourceUri, webPage.this);
                        bitmap = MediaUtils.rotateBitmapByDegree(bitmap, degree); //按相片角度顺时针旋转
                    }
                    // The bitmap is fitted within 1024 by 1024 before encoding, which bounds the
                    // size of the Base64 text posted as photoData.
                    bitmap = MediaUtils.zoomImage(bitmap, "SF", 1024.0d, 1024.0d); //自动按比例剪切图片
                    imgString = MediaUtils.bitmapToBase64(bitmap);
                    // The upload target comes from the static postTypeCode that the page set. The
                    // fixed name 拍照.jpg supplies the title and kzm fields.
                    if (postTypeCode.equals("TEMP")) {
                        uploadImageToTemp("拍照.jpg");
                    }
                    if (postTypeCode.equals("SCLIB")) {
                        uploadMediaToLibs("拍照.jpg");
                    }
                }
                break;
            case 2: //打开相册选取相片后返回
                if (resultCode == RESULT_OK) {
                    // The content Uri is resolved to a file path. That path feeds the rotation
                    // check and the file name that becomes the upload's title and extension, while
                    // the bitmap itself is read through the Uri.
                    Uri originalUri = data.getData(); //获得图片的原始路径
                    String strPhotoPath = GetFilePath.getPath(this, originalUri);
                    int degree = MediaUtils.getBitmapDegree(strPhotoPath);//对系统相片角度自动调整
                    Bitmap bitmap;
                    if (degree == 0) {
                        bitmap = MediaUtils.getBitmapFromUri(originalUri, webPage.this); //获取位图文件
                    } else {
                        bitmap = MediaUtils.getBitmapFromUri(originalUri, webPage.this);
                        bitmap = MediaUtils.rotateBitmapByDegree(bitmap, degree); //按相片角度顺时针旋转
                    }
                    bitmap = MediaUtils.zoomImage(bitmap, "SF", 1024.0d, 1024.0d); //自动按比例剪切图片
                    imgString = MediaUtils.bitmapToBase64(bitmap); //格式化图片内容
                    String strCatFileName = sysFuncs.GetFileNameWithSuffix(strPhotoPath);
                    if (postTypeCode.equals("TEMP")) { //保存到临时文件库
                        uploadImageToTemp(strCatFileName);
                    }
                    if (postTypeCode.equals("SCLIB")) { //保存到资源库
                        uploadMediaToLibs(strCatFileName);
                    }
                }
                break;
            case 3: //视频文件从本地文件管理打开、拍摄完成后返回
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData(); //获得文件的路径
                    String filePath = GetFilePath.getPath(this, originalUri);
                    // The extension is lower-cased before the check, so clip.MP4 is tested as mp4.
                    String kzm = sysFuncs.GetFileSuffix(filePath); //获得扩展名
                    kzm = kzm.toLowerCase();
                    String kzmSet = getResources().getString(R.string.gs_video);
                    // The allowed set is a resource string with each extension wrapped in
                    // asterisks. With a set like *mp4*3gp*, mp4 matches *mp4*, while a partial
                    // like p4 does not, because the asterisks must surround it.
                    if (kzmSet.contains("*" + kzm + "*")) {
                        if (postTypeCode.equals("TEMP")) { //保存到临时文件库
                            uploadFileToTemp(filePath);
                        }
                    } else {
                        // Turns the asterisk list into a 、-separated list for the message;
                        // *mp4*3gp* becomes 、mp4、3gp、.
                        kzmSet = kzmSet.replace("*", "、");
                        sysFuncs.showDialog(this, "该文件格式为" + kzm + "，请上传" + kzmSet + "格式文件");
                    }
                }
                break;
            case 4: //音频文件从本地文件管理选择后返回
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData(); //获得文件的路径
                    String filePath = GetFilePath.getPath(this, originalUri);
                    String kzm = sysFuncs.GetFileSuffix(filePath); //获得扩展名
                    kzm = kzm.toLowerCase();
                    String kzmSet = getResources().getString(R.string.gs_audio);
                    if (kzmSet.contains("*" + kzm + "*")) {
                        if (postTypeCode.equals("TEMP")) { //保存到临时文件库
                            uploadFileToTemp(filePath);
                        }
                    } else {
                        kzmSet = kzmSet.replace("*", "、");
                        sysFuncs.showDialog(this, "该文件格式为" + kzm + "，请上传" + kzmSet + "格式文件");
                    }
                }
                break;
            case 5: //音频文件从录音机把音频文件选择后返回
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData(); //获得文件的路径
                    String strPhotoPath = GetFilePath.getPath(this, originalUri);
                    String kzm = sysFuncs.GetFileSuffix(strPhotoPath); //获得扩展名
                    kzm = kzm.toLowerCase();
                    // Makes sure the app folder exists, although the upload below sends the
                    // recorder's own file from its resolved path.
                    String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.SharedPreName) + "/";
                    File fileIO = new File(filePath);
                    if (!fileIO.exists()) {
                        fileIO.mkdirs(); //创建文件目录
                    }
                    String kzmSet = getResources().getString(R.string.gs_audio);
                    if (kzmSet.contains("*" + kzm + "*")) {
                        // Unlike the video and audio picks, a recording is uploaded to the
                        // temporary store whatever postTypeCode holds.
                        uploadFileToTemp(strPhotoPath);
                    } else {
                        kzmSet = kzmSet.replace("*", "、");
                        sysFuncs.showDialog(this, "该文件格式为" + kzm + "，请上传" + kzmSet + "格式文件");
                    }
                }
                break;
            case 6: //打开二维码扫描页面、扫描完成后返回
                if (resultCode == RESULT_OK) {
                    // A cancelled or empty scan returns before getExtras, which would otherwise be
                    // called on null.
                    if (data == null) {
                        return;
                    }
                    // The scanner puts the decoded text under scan_result.
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("scan_result");
                    if (scanResultCode.equals("inputvalue")) {
                        String strIframID = "";
                        if (!TextUtils.isEmpty(iframeID)) strIframID = "$('#" + iframeID + "')[0].contentWindow.";
                        // 扫描内容转义为JS字符串字面量后传给网页
                        wvWebPage.loadUrl("javascript:" + strIframID + clientFunc + "(" + JSONObject.quote(scanResult) + ")");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the stored callback with no arguments. With iframeID f1 and clientFunc reload, the
     * loaded URL is javascript:$('#f1')[0].contentWindow.reload(); with no clientFunc, nothing
     * happens.
     */
    private void runClientFunc() { //执行网页回调函数刷新网页
        if (!TextUtils.isEmpty(clientFunc)) {
            String strIframID = "";
            if (!TextUtils.isEmpty(iframeID)) strIframID = "$('#" + iframeID + "')[0].contentWindow.";
            wvWebPage.loadUrl("javascript:" + strIframID + clientFunc + "()");
        }
    }

    /**
     * Opens this app's details page in system settings. Android 2.3 and later use
     * ACTION_APPLICATION_DETAILS_SETTINGS; Android 2.2 and earlier target the settings app's
     * installed-app screen by class name.
     */
    private void openQXPage() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
     * Posts imgString as a form to UploadFileFunc.ashx with func PostTempFileByteToImage. Only the
     * replies err and suc are acted on; any other body leaves the page unchanged.
     */
    private void uploadImageToTemp(String strCatFileName) { //上传文件到临时文件
        progressBar_WEB.setVisibility(View.GONE);
        SharedPreferences userInfoPref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE); //获取本地存储文件
        String userID = userInfoPref.getString("userID", "0"); //用户ID
        String title = "";
        String kzm = "";
        if (!TextUtils.isEmpty(strCatFileName)) {
            title = sysFuncs.GetFileName(strCatFileName);
            kzm = sysFuncs.GetFileSuffix(strCatFileName);
        }
        // title and kzm are the name and extension of the given file name, and both stay empty
        // when no name is given. m carries clearTemp, the page's isclear value.
        RequestBody formBody = new FormBody.Builder().add("photoData", imgString).add("func", "PostTempFileByteToImage").
                add("userID", userID).add("m", clearTemp).
                add("title", title).add("kzm", kzm).build(); //提交参数
        String url = getResources().getString(R.string.systemURL) + "/ajax/UploadFileFunc.ashx";
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // A new client is built for each upload; the call runs asynchronously and its callbacks
        // arrive on an OkHttp worker thread.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                        showInfo("上传失败");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, because string() does network I/O that
                // must not run on the main thread. Only the finished text is passed to the UI
                // thread.
                final String rMemo = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compared as exact text: suc runs the page callback, err shows a toast,
                        // and any other reply, such as an HTML error page, is ignored.
                        switch (rMemo) {
                            case "err": //上传失败
                                showInfo("上传失败");
                                break;
                            case "suc": //上传成功
                                runClientFunc();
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
     * Same flow as uploadImageToTemp, but the image goes to the school media library with func
     * PostMediaToLibsByByte and no m field.
     */
    public void uploadMediaToLibs(String strCatFileName) { //上传文件到学校媒体库
        progressBar_WEB.setVisibility(View.GONE);
        SharedPreferences userInfoPref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE); //获取本地存储文件
        String userID = userInfoPref.getString("userID", "0"); //用户ID
        String title = "";
        String kzm = "";
        if (!TextUtils.isEmpty(strCatFileName)) {
            title = sysFuncs.GetFileName(strCatFileName);
            kzm = sysFuncs.GetFileSuffix(strCatFileName);
        }
        RequestBody formBody = new FormBody.Builder().add("photoData", imgString).add("func", "PostMediaToLibsByByte").add("userID", userID).add("title", title).add("kzm", kzm).build();
        String url = getResources().getString(R.string.systemURL) + "/ajax/uploadFileFunc.ashx";
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                        showInfo("上传失败");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String rMemo = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (rMemo) {
                            case "err": //上传失败
                                showInfo("上传失败");
                                break;
                            case "suc": //上传成功
                                runClientFunc();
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

    private void uploadFileToTemp(String filePath) { //上传文件到临时文件库
        progressBar_WEB.setVisibility(View.GONE);
        SharedPreferences userInfoPref = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE); //获取本地存储文件
        String userID = userInfoPref.getString("userID", "0"); //用户ID
        String neirFileName = sysFuncs.GetFileNameWithSuffix(filePath); //文件名称
        File file = new File(filePath);
        MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        String url = getResources().getString(R.string.systemURL) + "/ajax/uploadFileFunc.ashx";
        // Sends the file itself as a multipart part named file, with its original name and an
        // octet-stream type, next to the func, userID and m fields.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("func", "postTempFile")
                .addFormDataPart("userID", userID)
                .addFormDataPart("m", clearTemp)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "file" + "\";filename=\"" + neirFileName + "\""), RequestBody.create(MEDIA_TYPE_STREAM, file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar_WEB.setVisibility(View.GONE);
                        showInfo("上传失败");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is only logged. The body is handled the same way for any code,
                // so only a body of exactly suc or err changes what the user sees.
                Log.e("请求码:", "" + response.code());
                final String rMemo = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (rMemo) {
                            case "err": //上传失败
                                showInfo("上传失败");
                                break;
                            case "suc": //上传成功
                                runClientFunc();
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
     * The object that page script calls as android. Its annotated methods run on the WebView's
     * JavaBridge thread rather than the main thread, so work that touches the WebView is posted
     * back to the main thread. A new instance is made on each in-app navigation to a system page.
     */
    public class JavaScriptinterface { //网页向APP传值接口

        private static final String CHANNEL_ID = "my_channel_id";
        private static final String CHANNEL_NAME = "云学堂通知";

        Context context;
        Activity activity;
        private MediaPlayer mediaPlayer;
        private ProgressDialog progressDialog; // 进度条对话框，处理下载或上传提示
        private NotificationManager mNotificationManager;
        public JavaScriptinterface(Context c, Activity acti) {
            context = c;
            activity = acti;
            // On Android 8.0 and later, notifications need a channel. Creating a channel whose ID
            // already exists does not make a second one, so building this object on every
            // navigation is harmless.
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 在Android 8.0及以上版本中，需要创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("云学堂通知");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        @JavascriptInterface
        public void openVoicechat(String toid, String appName, String appID) {
            // Permission requests are asynchronous. The single call starts at once, even while the
            // camera or microphone request is still pending.
            applyPermission();
            RongCallKit.startSingleCall(context, toid, CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        }

        @JavascriptInterface
        public void openVideochat(String toid, String appName, String appID) {
            applyPermission();
            RongCallKit.startSingleCall(context, toid, CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        }

        @JavascriptInterface
        public void shareFiles(String appName, String appDescr, String appURL, String icon, String appID) {
            // Wraps the page's share details into ShareAllClass and shows the share popup,
            // anchored to a new, detached View.
            ShareAllClass shareAllClass = new ShareAllClass(appName, appDescr, appURL, icon, appID);
            new SharePopupWindow(context, new SharePopupWindow.OnShareClickListener(shareAllClass), activity).show(new View(context));
        }

        @JavascriptInterface
        public void downloadFile(String btnName, String downloadFileUrl) { // 参数downloadFileUrl是网络文件路径网址行
            // Files go to a 云学堂 folder at the root of external storage.
            String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/云学堂";
            // 获取文件扩展名
            String strFileExtension = downloadFileUrl.substring(downloadFileUrl.lastIndexOf(".") + 1);
            // The file name is the button text plus everything after the URL's last dot. For
            // btnName Notes and a URL ending in report.pdf, that gives Notes.pdf; a URL with no
            // dot makes the whole URL the extension.
            String downloadFileName = btnName + "." + strFileExtension;
            // The download is skipped without any message when the built name would resolve
            // outside the download folder.
            if (!isInsideFolder(downloadDir, downloadFileName)) {
                return;
            }
            // The dialog blocks other input until the download ends; it is closed on both success
            // and failure.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("正在更新");
            progressDialog.setMessage("须先打开“存储”权限");
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
            progressDialog.setCancelable(false); // 下载过程中不可取消
            //下载文件
            DownloadUtil.get().download(downloadFileUrl, downloadDir, downloadFileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // The listener may be called off the main thread, so the dialog and toast are
                    // posted to the main looper. Choosing 是 hands the file to openFile.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("下载完成");
                            builder.setMessage("是否查看文件？");
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 用户选择查看文件
                                    openFile(file);
                                }
                            });
                            builder.setNegativeButton("否", null);
                            builder.show();
                            showInfo("下载完成,请在文件管理查看!");
                        }
                    });
                    progressDialog.dismiss();
                }
                @Override
                public void onDownloading(int progress) {
                    // The dialog's maximum is 100, so the listener is expected to report progress
                    // as a percentage.
                    progressDialog.setProgress(progress);
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    progressDialog.dismiss();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showInfo("下载失败");
                        }
                    });
                }
            });
        }

        /**
         * Both paths are made canonical, so .. and links are resolved before comparing. A name
         * like a/../../x resolves outside and returns false, a name equal to the folder itself
         * lacks the trailing separator and returns false, and an IOException also returns false.
         */
        private boolean isInsideFolder(String dirPath, String fileName) {
            try {
                String dir = new File(dirPath).getCanonicalPath();
                String target = new File(dirPath, fileName).getCanonicalPath();
                return target.startsWith(dir + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        private void openFile(File downloadedFile) {
            // 获取文件的 MIME 类型
            String mimeType = MimeTypeUtils.getMimeType(downloadedFile.getAbsolutePath());
            if (mimeType == null) {
                mimeType = "*/*"; // 设置 MIME 类型为通用类型
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0 及以上版本使用 FileProvider
                uri = FileProvider.getUriForFile(context, "com.bribelix.edu.fileProvider2", downloadedFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(downloadedFile);
            }
            // 设置 URI 和 MIME 类型
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 使用 FLAG_ACTIVITY_NEW_TASK 标志
            context.startActivity(intent); // 启动查看文件的 Intent
        }
        @JavascriptInterface
        public void getCurActivityName(String fNameBack) {
            // Reads the static pager from MainActivity, so the main screen must already exist. Tab
            // indexes 0 to 4 map to school, index, app, book and me; any other index sends an
            // empty name.
            ViewPager vPager = MainActivity.vPager;
            int intCurItem = vPager.getCurrentItem();
            String ActivityName = "";
            switch (intCurItem) {
                case 0:
                    ActivityName = "school";
                    break;
                case 1:
                    ActivityName = "index";
                    break;
                case 2:
                    ActivityName = "app";
                    break;
                case 3:
                    ActivityName = "book";
                    break;
                case 4:
                    ActivityName = "me";
                    break;
            }
            final String curName = ActivityName;
            runOnUiThread(new Runnable() { //网页接口在JavaBridge线程调用，WebView须在主线程操作
                @Override
                public void run() {
                    // The name is passed single-quoted, so a callback named cb on tab 1 runs
                    // cb('index').
                    wvWebPage.loadUrl("javascript:" + fNameBack + "('" + curName + "')");
                }
            });
        }

        @JavascriptInterface
        public void playSound(String soundName) { //播放提示音频文件
            // The sound name must match a file in res/raw without its extension; getIdentifier
            // returns 0 for an unknown name, and then nothing plays.
            int soundId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
            if (soundId != 0) {
                // Only one player is kept. Any sound still playing is stopped and released before
                // the new one starts.
                stopSound(); //停止当前播音
                mediaPlayer = MediaPlayer.create(context, soundId);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release(); // 播放完毕后释放资源
                        // Releases the finished player, but clears the field only if it still
                        // points to that player, so a newer sound started in the meantime keeps
                        // its reference.
                        if (mediaPlayer == mp) {
                            mediaPlayer = null; // 已释放的播放器不再保留
                        }
                    }
                });
                mediaPlayer.start();
            }
        }

        /**
         * Not annotated for JavaScript, so pages cannot call it; playSound uses it to keep only
         * one player alive.
         */
        public void stopSound() { //停止处于当前播音状态的音频文件
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @JavascriptInterface
        public void showNotice(String title, String description) { //本地通知,接口
            // Tapping the notification brings MainActivity to the front. CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance and closes anything above it.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.start_log2)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            // The ID is always 1, so each new notice replaces the one before rather than adding
            // another.
            mNotificationManager.notify(1, notification); // 使用任意整数作为通知 ID
        }

        @JavascriptInterface
        public void runWebActivity(String webTitle, String webURL) { //打开一个新的网页用于展示网页的内容
            // Opens another instance of this activity on top. The title rules and URL tagging in
            // onCreate apply to it as well.
            Intent intent = new Intent(webPage.this, webPage.class);
            intent.putExtra("pageurl", webURL);
            intent.putExtra("pagetitle", webTitle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void runNoTitleWebActivity(String webTitle, String webURL) { //打开无标题头网页展示网页内容
            // Same extras as runWebActivity, but it opens webPageNoTitle.
            Intent intent = new Intent(webPage.this, webPageNoTitle.class);
            intent.putExtra("pageurl", webURL);
            intent.putExtra("pagetitle", webTitle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getClientBackFunc(String fNameBack) {
            // Stores script text to run on the next back press. The text is run as given, so the
            // page has to pass a full call such as goBack().
            backClientFunc = fNameBack;
        }

        @JavascriptInterface
        public void getImageFromCamera(String posttype, String iframID, String fNameBack, String isclear, String fileSize) { //打开相机获得拍照文件
            // The four shared fields are set before anything else, so the later upload and
            // callback use this request's values.
            clientFunc = fNameBack;
            clearTemp = isclear;
            postTypeCode = posttype;
            iframeID = iframID;

            // 检查相机权限
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 如果相机权限未授予，请求权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            }

            // 检查写入外部存储的权限
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 如果写入外部存储的权限未授予，请求权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }

            // Only a toast; the camera intent below is still sent even when the check fails.
            if (!sysFuncs.isCameraCanUse()) {
                showInfo("请先开启相机权限。");
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

            // The camera writes straight into the app folder at the storage root; the directory is
            // created first so the camera has somewhere to write.
            String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.SharedPreName) + "/"; //把文件存入应用文件夹
            File fileIO = new File(filePath);
            if (!fileIO.exists()) {
                fileIO.mkdirs(); //创建文件目录
            }
            imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is kept in the field because the camera result carries no path;
            // onActivityResult case 1 rebuilds the path from it.
            localTempImgFileName = System.currentTimeMillis() + ".jpg";
            Uri imgFileOrignalUri = Uri.fromFile(new File(fileIO,localTempImgFileName));
            imgIntent.putExtra("orientation", 0);
            imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgFileOrignalUri);
            // The request code comes from the TAKE_PICTURE resource and must equal case 1 in
            // onActivityResult.
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.TAKE_PICTURE));
        }

        @JavascriptInterface
        public void getImageFromPhotoLib(String posttype, String iframID, String fNameBack, String isclear, String fileSize) { //从相册选择相片
            // Same shared-field setup as the camera request. The picked image is handled by the
            // case that matches REQUEST_ORIGINAL, meant to be case 2.
            clientFunc = fNameBack;
            clearTemp = isclear;
            postTypeCode = posttype;
            iframeID = iframID;
            // ACTION_PICK on the images collection lets the user pick from the gallery; the chosen
            // Uri comes back through data.getData().
            imgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.REQUEST_ORIGINAL));
        }

        @JavascriptInterface
        public void getVideoFile(String posttype, String iframID, String fNameBack, String isclear, String fileSize) { //选择视频文件
            clientFunc = fNameBack;
            clearTemp = isclear;
            postTypeCode = posttype;
            iframeID = iframID;
            // Picks from the videos collection; the result is checked against gs_video and
            // uploaded only when postTypeCode is TEMP.
            imgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.REQUEST_VIDEO));
        }

        @JavascriptInterface
        public void getAudioFile(String posttype, String iframID, String fNameBack, String isclear, String fileSize) { //选择音频文件
            clientFunc = fNameBack;
            clearTemp = isclear;
            postTypeCode = posttype;
            iframeID = iframID;
            // Picks from the audio collection; the result is checked against gs_audio and uploaded
            // only when postTypeCode is TEMP.
            imgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imgIntent, getResources().getInteger(R.integer.REQUEST_AUDIO));
        }

        @JavascriptInterface
        public void openRecorder(String posttype, String iframID, String fNameBack, String isclear, String fileSize) { //选择录音机录音
            clientFunc = fNameBack;
            clearTemp = isclear;
            postTypeCode = posttype;
            iframeID = iframID;
            // Opens the system sound recorder; the recording is handled by the case that matches
            // REQUEST_RECORDER, meant to be case 5.
            Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_RECORDER));
        }

        @JavascriptInterface
        public void openQMPage(String argValue, String iframID, String fNameBack) {
            // Stores the callback and iframe, then opens QM with the argument and the callback
            // name. It uses startActivity, not startActivityForResult, so onActivityResult here
            // receives nothing from it.
            clientFunc = fNameBack;
            iframeID = iframID;
            Intent intent = new Intent(webPage.this, QM.class);
            intent.putExtra("argValue", argValue);
            intent.putExtra("webFuncName", fNameBack);
            startActivity(intent);
        }

        @JavascriptInterface
        public void changeOrientation(String orientataion) {
            // Only "2" (landscape) and "1" (portrait) are acted on; any other value leaves the
            // orientation as it is.
            if (orientataion.equals("2")) { //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (orientataion.equals("1")) { //恢复竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @JavascriptInterface
        public void openScanPage(String scanCode, String iframID, String fNameBack) {
            scanResultCode = scanCode;
            clientFunc = fNameBack;
            iframeID = iframID;
            if (ContextCompat.checkSelfPermission(webPage.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Without the camera grant, only the permission is requested.
                // onRequestPermissionsResult has no branch for 6, so the page has to call
                // openScanPage again after the grant.
                ActivityCompat.requestPermissions(webPage.this, new String[]{Manifest.permission.CAMERA}, 6);
            } else {
                Intent intent = new Intent(webPage.this, CaptureActivity.class);
                startActivityForResult(intent, 6);
            }
        }
    }

    /**
     * Shows HTML5 full-screen video by adding the player's view to fl_web_view, a container that
     * covers the page, and removing it again on exit.
     */
    class webChromeClient extends WebChromeClient { //处理网页全屏视频显示
        View mFullScreenView;

        private void showCustomView(View view, CustomViewCallback callback) {
            mFullScreenView = view;
            fl_web_view.setVisibility(View.VISIBLE); //显示覆盖网页的全屏容器
            fl_web_view.addView(mFullScreenView); //添加全屏显示的视频控件
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            showCustomView(view, callback); //显示view
            // Entering full screen forces landscape and hides the status bar; onHideCustomView and
            // onKeyDown undo this.
            webPage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //切换为横屏
            webPage.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullscreenTag = "1";
        }
        //全屏的时候，退出全屏显示
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns early when no full-screen view has been shown, so a hide without a show
            // changes nothing.
            if (mFullScreenView == null) return;
            fl_web_view.removeView(mFullScreenView);
            fl_web_view.setVisibility(View.GONE);
            webPage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 切换为竖屏
            webPage.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 清除掉全屏
            fullscreenTag = "";
        }
    }

    class webViewClient extends WebViewClient { //处理网页链接加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: and sms: links are handed to the dialer and messaging apps instead of being
            // loaded in the WebView.
            if (url.startsWith("tel:")) {
                // 处理拨打电话链接
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("sms:")) {
                // 处理发送短信链接
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // The bridge is attached or removed before each in-app load. Bridge changes only take
            // effect on the next page load, so a page that fails the system-page check cannot
            // reach the android object.
            if (sysFuncs.isSystemPage(webPage.this, url)) { //只有本系统网页可调用APP接口
                view.addJavascriptInterface(new JavaScriptinterface(webPage.this, webPage.this), "android");
            } else {
                view.removeJavascriptInterface("android");
            }
            // Every other URL is loaded in this same WebView, and returning true stops the WebView
            // from loading it a second time.
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Both page start and finish keep the progress bar hidden.
            progressBar_WEB.setVisibility(View.GONE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar_WEB.setVisibility(View.GONE);
        }

        /**
         * Left empty, so HTTP error responses get no handling beyond the WebView's default.
         */
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }
    }

    //返回键时触发
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; all other keys go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(backClientFunc)) {
                // The stored text is run once and then cleared. With goBack() stored, the first
                // back press runs javascript:goBack() and stays on the page, while the next press
                // leaves.
                wvWebPage.loadUrl("javascript:" + backClientFunc);
                backClientFunc = "";
                return true;
            }
            // In full screen, back only restores portrait here. The key still reaches super, which
            // handles it as a normal back press.
            if (fullscreenTag.equals("1")) { //为全屏播放状态时，返回为竖屏
                webPage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 切换为竖屏
                fullscreenTag = "";
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void showInfo(String info) {
        // Short toast used for all user messages in this class, including those from the bridge
        // and the upload callbacks.
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() //暂停界面时暂停网页计时器
    {
        super.onPause();
        // pauseTimers and resumeTimers act on all WebViews in the process, not just this one, so
        // pausing a stacked webPage also pauses the pages beneath it until one resumes.
        wvWebPage.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the WebView timers that onPause stopped when the page returns to the
        // foreground.
        wvWebPage.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        try {
            if (wvWebPage != null) {
                // Loads blank content and stops loading before destroy, so the page stops running
                // scripts and media before the WebView is torn down.
                wvWebPage.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                wvWebPage.stopLoading();
                wvWebPage.removeAllViewsInLayout();
                wvWebPage.removeAllViews();
                wvWebPage.destroy();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so super.onDestroy is called even when tearing down the WebView
            // throws, which keeps the Activity lifecycle contract.
            super.onDestroy();
        }
    }
}
