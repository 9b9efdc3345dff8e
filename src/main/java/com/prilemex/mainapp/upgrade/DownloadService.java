/*
 * Downloads the file named by the intent's "url" extra on a new thread into cache/download.
 * Progress, completion and failure are posted to the main thread, where the static listener and
 * UpgradeModule receive them. isDownload stays true from onStartCommand until either outcome, and
 * then the service stops itself. setProgressListener must be called before a download starts,
 * because every callback calls the listener directly.
 */
package com.prilemex.mainapp.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.prilemex.mainapp.module.UpgradeModule;
import com.prilemex.mainapp.utils.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载升级apk，进度回调给界面和 JS (LOAD_PROGRESS)
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    // 是否正在下载
    public static boolean isDownload = false;

    /**
     * Static, so it outlives any one service instance; each setProgressListener call replaces the
     * single listener shared by all downloads.
     */
    private static ProgressListener mProgressListener;

    // 回调都在主线程执行
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ProgressListener {
        void updateProgress(int progress);

        void complete(File file);

        void fail();
    }

    public static void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        isDownload = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
        // With START_NOT_STICKY the system does not restart the download if the process is killed.
        return START_NOT_STICKY;
    }

    private void download(String apkUrl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(apkUrl);
            // The name is the last path segment, e.g. /files/app.apk gives app.apk; a path ending
            // in '/' gives an empty name.
            String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                name = "update.apk";
            }
            // 与 update_file_paths.xml 的 cache-path 对应
            File dir = new File(getCacheDir(), "download");
            dir.mkdirs();
            final File file = new File(dir, name);

            conn = (HttpURLConnection) url.openConnection();
            int code = conn.getResponseCode();
            // Any status outside 200–299 takes the failure path, e.g. 404 / 100 is 4.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // -1 when the server sends no length, which turns off the per-percent updates below.
            long total = conn.getContentLength();
            long count = 0;
            int progress = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    count += len;
                    // Long arithmetic keeps count * 100 from overflowing; a post happens only when
                    // the whole percent changes, e.g. total 2000000 and count 30000 give 1.
                    if (total > 0 && (int) (count * 100 / total) != progress) {
                        progress = (int) (count * 100 / total);
                        postProgress(progress);
                    }
                }
            }
            // 没有 Content-Length 时结束时报 100
            if (progress != 100) {
                postProgress(100);
            }
            // The same handler runs posts in order, so the listener sees the last progress before
            // complete.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishDownload();
                    mProgressListener.complete(file);
                }
            });
        } catch (Exception e) {
            // Any exception ends here, including a malformed URL or the HTTP status; a partly
            // written file stays in the cache.
            AppLog.LOG_E(TAG, "download error " + e.toString());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishDownload();
                    mProgressListener.fail();
                }
            });
        } finally {
            // This runs right after the outcome runnable is posted, before it has run.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.updateProgress(progress);
                UpgradeModule.sendProgress(progress);
            }
        });
    }

    private void finishDownload() {
        // Cleared on the main thread, in the same runnable that notifies the listener.
        isDownload = false;
        stopSelf();
    }
}
