/*
 * Shows download progress for one file in a bottom sheet that can't be dismissed by back press or
 * an outside touch. onCreate fills the views, reports the show event, makes sure the shared
 * DownloadManager exists, and starts the download with this dialog's single callback. The callback
 * moves the progress bar, starts installation when the file is ready, and closes the dialog. The
 * state icon pauses or restarts the task. closeReason is set by the callback or the close icon
 * before dismiss, and the dismiss listener reports it together with the time elapsed since
 * onCreate.
 */
package com.tapsdk.tapad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;

/**
 * 应用内下载进度弹窗
 * 
 * 功能：
 * 1. 显示下载进度
 * 2. 支持暂停和继续下载
 * 3. 下载完成后交给安装流程处理
 */
public final class DownloadBottomDialog extends Dialog {
    
    /**
     * downloadInfo may be null. onCreate then dismisses the dialog at once.
     */
    public final DownloadInfo downloadInfo;
    /**
     * Stays null until onCreate starts the download, and togglePause does nothing while it is
     * null. Each resume replaces it with the id of the newly started task.
     */
    public String downloadTaskId = null;
    /**
     * Holds a copy of the list given to the constructor. It is passed on to FileInstaller when the
     * download finishes.
     */
    public final ArrayList items = new ArrayList();
    
    public ProgressBar progressBar;
    public ImageView closeIcon;
    public TextView fileNameText;
    public TextView fileSizeText;
    public ImageView stateIcon; // 下载状态图标（下载中/暂停/继续下载）
    
    // 广告追踪信息
    public String trackingId;
    public String trackingType;
    /**
     * Built in onCreate from the start time, for example "bottom_downloading_1700000000000". The
     * same id goes into every show, click and dismiss report, which lets them be matched up.
     */
    public String downloadSessionId; // 下载会话ID，用于上报多个事件
    public long downloadStartTime;
    /**
     * When this is still null at dismiss time, the report uses "close".
     */
    public String closeReason; // 关闭原因

    public DownloadBottomDialog(Context context, DownloadInfo downloadInfo, ArrayList itemList, String trackingId, String trackingType) {
        // The tracking fields are set after the chained constructor. The shorter constructor
        // leaves them null, and null is what the reports then send.
        this(context, downloadInfo, itemList);
        this.trackingId = trackingId;
        this.trackingType = trackingType;
    }

    public DownloadBottomDialog(Context context, DownloadInfo downloadInfo, ArrayList itemList) {
        super(context, R.style.TapAD_Dialog);
        this.downloadInfo = downloadInfo;
        // A null list leaves items empty.
        if (itemList != null) {
            this.items.addAll(itemList);
        }
    }

    /**
     * One callback per dialog. The first start and every resume in togglePause register this same
     * instance, so callbacks always reach this dialog.
     */
    public final DialogDownloadCallback downloadCallback = new DialogDownloadCallback(this);


    /**
     * Static nested class, so it holds only the explicit dialog reference.
     */
    public static final class DialogDownloadCallback implements DownloadCallback {
        public final DownloadBottomDialog dialog;

        public DialogDownloadCallback(DownloadBottomDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onReady() {
            
        }

        @Override
        public final void onStart() {
        }

        @Override
        public final void onProgress(int percent) {
            // progressBar is null until onCreate finds the views, so updates that arrive before
            // then are dropped.
            ProgressBar progressBar = dialog.progressBar;
            if (progressBar != null) {
                progressBar.setProgress(percent);
            }
        }

        @Override
        public final void onDownloaded(File file) {
            dialog.closeReason = "programmatic"; // 标记为程序化关闭
            
            // 延迟一小段时间关闭进度弹窗
            new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDialog(), 300L);
            
            // Installation starts right away. The dialog closes 300 ms later on the main thread. A
            // null downloadInfo sends "" as the url.
            FileInstaller.install(
                    dialog.downloadInfo != null ? dialog.downloadInfo.downloadUrl : "", 
                    file, 
                    dialog.items,
                    dialog.downloadInfo,
                    dialog.getContext()
            );
        }

        @Override
        public final void onCancelled() {
            // The reason is set before dismiss because the dismiss listener reads it while dismiss
            // runs.
            dialog.closeReason = "programmatic"; // 标记为程序化关闭
            // 下载被取消时隐藏弹窗
            dialog.dismiss();
        }

        private void dismissDialog() {
            // 下载完成，弹窗自动关闭
            dialog.dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no DownloadInfo, the dialog closes before any views, reports or download are set
        // up. Because the dismiss listener is not yet registered, no dismiss report is sent.
        if (downloadInfo == null) {
            dismiss();
            return;
        }
        
        setContentView(R.layout.tapad_webview_bottom_downloading);
        
        // 设置对话框位置和大小
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        
        setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the close icon and download events as the only
        // ways to close the sheet.
        setCancelable(false); // 禁止物理返回键关闭
        
        // 生成下载会话ID
        long currentTime = System.currentTimeMillis();
        this.downloadStartTime = currentTime;
        downloadSessionId = "bottom_downloading_" + currentTime;
        
        // 上报应用内下载触发
        EventTracker.getInstance().reportDialogShow(trackingId, trackingType, "download_bottom_sheet", downloadSessionId, "download_initiated", false);

        progressBar = findViewById(R.id.download_progress);
        closeIcon = findViewById(R.id.download_close_icon);
        fileNameText = findViewById(R.id.download_file_name_text);
        fileSizeText = findViewById(R.id.download_file_size_text);
        stateIcon = findViewById(R.id.download_state_icon);
        
        // 设置下载文件信息
        if (fileNameText != null) {
            fileNameText.setText(downloadInfo.fileName);
        }
        if (fileSizeText != null) {
            // The size is shown as the raw number followed by B, for example "1048576B".
            fileSizeText.setText(downloadInfo.fileSize + "B");
        }
        
        // 关闭按钮点击事件
        if (closeIcon != null) {
            closeIcon.setOnClickListener(v -> onCloseClick(v));
        }
        
        // 下载状态图标点击事件（暂停/继续下载）
        if (stateIcon != null) {
            stateIcon.setOnClickListener(v -> togglePause(v));
        }

        // 使用 DownloadTaskHelper 开始下载
        Context applicationContext = getContext().getApplicationContext();
        // Double-checked locking on the class creates the shared manager at most once. It is given
        // the application context rather than the dialog's context.
        if (DownloadManager.instance == null) {
            synchronized (DownloadManager.class) {
                if (DownloadManager.instance == null) {
                    DownloadManager.instance = new DownloadManager(applicationContext);
                }
            }
        }
        downloadTaskId = DownloadTaskHelper.startDownload(
                getContext(), 
                downloadInfo, 
                DownloadManager.instance, 
                downloadCallback
        );
        
        // 监听对话框关闭事件，上报关闭
        setOnDismissListener(dialogInterface -> reportDismiss(dialogInterface));
    }
    
    private void reportDismiss(DialogInterface dialog) {
        long closeTime = System.currentTimeMillis();
        // The duration runs from onCreate, for example 1500 - 1000 = 500 ms.
        long durationMs = closeTime - downloadStartTime;
        
        String reason = closeReason != null ? closeReason : "close";
        EventTracker.getInstance().reportDialogDismiss(trackingId, trackingType, "download_bottom_sheet", downloadSessionId, reason, Long.valueOf(durationMs));
    }
    
    private void togglePause(View v) {
        if (downloadTaskId == null) {
            return;
        }
        
        // The helper's download state decides the branch, and the state icon then shows the action
        // the next tap will take.
        if (DownloadTaskHelper.isDownloading(getContext(), downloadTaskId)) {
            // 当前正在下载，暂停下载
            DownloadTaskHelper.pauseDownload(getContext(), downloadTaskId);
            
            // 更新UI为暂停状态
            stateIcon.setImageResource(R.drawable.tapad_webview_downloading_pause_icon);
            
            // 上报暂停事件
            EventTracker.getInstance().reportDialogClick(trackingId, trackingType, "download_bottom_sheet", downloadSessionId, "pause", "pause_icon", null, Long.valueOf(System.currentTimeMillis() - downloadStartTime));
        } else {
            // 当前已暂停，继续下载
            Context applicationContext = getContext().getApplicationContext();
            if (DownloadManager.instance == null) {
                synchronized (DownloadManager.class) {
                    if (DownloadManager.instance == null) {
                        DownloadManager.instance = new DownloadManager(applicationContext);
                    }
                }
            }
            // A resume starts the task again with the same DownloadInfo and the same callback,
            // then replaces downloadTaskId with the returned id.
            downloadTaskId = DownloadTaskHelper.startDownload(
                    getContext(),
                    downloadInfo,
                    DownloadManager.instance,
                    downloadCallback
            );
            
            // 更新UI为下载中状态
            stateIcon.setImageResource(R.drawable.tapad_webview_downloading_icon);
            
            // 上报继续下载事件
            EventTracker.getInstance().reportDialogClick(trackingId, trackingType, "download_bottom_sheet", downloadSessionId, "resume", "resume_icon", null, Long.valueOf(System.currentTimeMillis() - downloadStartTime));
        }
    }
    
    private void onCloseClick(View v) {
        // 上报关闭事件
        EventTracker.getInstance().reportDialogClick(trackingId, trackingType, "download_bottom_sheet", downloadSessionId, "close", "close_icon", null, Long.valueOf(System.currentTimeMillis() - downloadStartTime));
        
        // Set before dismiss so that the dismiss report sends "close" even if a callback had
        // stored another reason earlier.
        closeReason = "close"; // 标记为点击关闭
        dismiss();
    }
}
