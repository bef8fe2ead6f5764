/*
 * Downloads a URL into a file with OkHttp and reports progress, success or failure to an
 * OnDownloadListener. One lazily created instance owns a single OkHttpClient, so all downloads
 * share its connection pool and dispatcher. download only enqueues the call. The listener methods
 * then run on OkHttp's background callback thread, never the main thread, so a listener that
 * touches views must post to the UI itself. A call ends in onDownloadFailed or onDownloadSuccess,
 * after zero or more onDownloading calls.
 */
package com.bribelix.edu;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 文件下载工具（单例），回调在下载线程中执行
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Synchronized so that two threads calling get at the same moment cannot build two instances,
     * each with its own client.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存目录
     * @param fileName 保存的文件名
     * @param listener 下载监听
     */
    public void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the callbacks below run later on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e); //下载失败
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // A non-2xx reply is closed unread and reported with its status code; for example,
                // a 404 reply gives the message ending in "：404".
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed(new IOException("下载失败，服务器返回：" + response.code()));
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the folder still can't be made, the
                    // FileOutputStream below throws and the catch reports onDownloadFailed.
                    dir.mkdirs(); //创建下载目录
                }
                File file = new File(dir, fileName);
                byte[] buf = new byte[2048];
                int len;
                long sum = 0;
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported. Example: total 10000 after three 2048-byte reads gives sum 6144,
                    // so 614400/10000 = 61. sum*100 is computed as a long so it does not overflow
                    // on large files.
                    long total = response.body().contentLength();
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total)); //下载进度
                        }
                    }
                    fos.flush();
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                    return;
                } finally {
                    // The response is closed on both the success and the exception path, and
                    // onDownloadSuccess runs only after the streams have been flushed and closed.
                    response.close();
                }
                listener.onDownloadSuccess(file); //下载完成
            }
        });
    }

    /**
     * Callbacks arrive on OkHttp's thread; progress is an integer percent from 0 to 100 and is
     * only sent when the length is known.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file); //下载成功

        void onDownloading(int progress); //下载进度

        void onDownloadFailed(Exception e); //下载失败
    }
}
