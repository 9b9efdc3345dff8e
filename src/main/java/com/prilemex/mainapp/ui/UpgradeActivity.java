/*
 * Shows a horizontal progress dialog while DownloadService downloads the APK named by the "apkUrl"
 * extra, then launches the system installer. Progress, completion and failure arrive through a
 * static listener registered with DownloadService, and each event updates the current dialog.
 * Completion reveals an install button and starts an install at once. Failure reveals a retry
 * button, which detaches the old dialog's dismiss handler and builds a new dialog. Dismissing the
 * dialog finishes the activity, and without a URL no dialog is shown.
 */
package com.prilemex.mainapp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import com.prilemex.mainapp.upgrade.DownloadService;
import com.prilemex.mainapp.utils.AppLog;

import java.io.File;
import java.io.IOException;

public class UpgradeActivity extends Activity {

    /**
     * Replaced on each showDialog call; the listener callbacks read this field, so they act on the
     * newest dialog.
     */
    private ProgressDialog mDialog = null;

    private String mApkUrl;
    /**
     * Set by the complete callback and read by the install button; retry clears it.
     */
    File apkFile = null;

    /**
     * Read from the "cancelable" extra, default true; it decides whether the back key can cancel
     * the dialog.
     */
    private boolean isCancelable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApkUrl = getIntent().getStringExtra("apkUrl");
        isCancelable = getIntent().getBooleanExtra("cancelable", true);
        if (mApkUrl != null) {
            showDialog();
        }

    }

    //更新
    private void showDialog() {
        mDialog = new ProgressDialog(UpgradeActivity.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setTitle("应用升级");
        mDialog.setMessage("应用更新中,请稍候...");
        // With a maximum of 100, reported progress is shown as a percentage.
        mDialog.setMax(100);

        mDialog.setCancelable(isCancelable);
        // Outside touches never dismiss it, because any dismiss finishes the activity.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "点击安装", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A manual install passes true, so the activity finishes once the installer
                // starts.
                installAPk(apkFile, true);
            }
        });

        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "点击重试", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The old dialog closes after this click; its dismiss must not finish the retry.
                mDialog.setOnDismissListener(null);
                apkFile = null;
                showDialog();
            }
        });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        mDialog.show();
        // The buttons exist only after show(), so they can be hidden only from here; both stay
        // hidden until the download reports an outcome.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

        // 安装下载进度回调，刷新界面
        DownloadService.setProgressListener(new DownloadService.ProgressListener() {
            @Override
            public void updateProgress(int progress) {
                mDialog.setProgress(progress);
            }

            @Override
            public void complete(File file) {
                // Kept so that the install button can retry later with the same file.
                apkFile = file;
                // 点击安装
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                    }
                });
                // The automatic install passes false, so the dialog stays open with its install
                // button visible for another attempt.
                installAPk(apkFile, false);
            }

            @Override
            public void fail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // When DownloadService.isDownload is true no service start is sent, and only the listener
        // set above is replaced.
        if (!DownloadService.isDownload) {
            goToDownload(mApkUrl);
        }
    }

    public void goToDownload(String url) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("url", url);
        startService(intent);
    }

    /**
     * 安装新版本apk
     */
    private void installAPk(File file, boolean isFinish) {// file apk文件路径

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".updateFileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                try {
                    // Makes the file readable by the installer's process. start() does not wait,
                    // and an IOException is ignored, so the install goes ahead regardless.
                    new ProcessBuilder("chmod", "644", file.toString()).start();
                } catch (IOException e) {
                }
                Uri apkUri = Uri.fromFile(file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }

            startActivity(intent);

            if (isFinish) {
                finish();
            }
        } catch (Exception e) {
            // Any failure, such as FileProvider rejecting the path, is only logged and leaves the
            // activity open.
            AppLog.LOG_E("installAPk", "installAPk error" + e.toString());
        }

    }


}
