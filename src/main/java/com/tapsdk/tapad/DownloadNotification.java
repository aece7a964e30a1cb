/*
 * Shows and updates a status bar notification for one ad's app download. initNotification must run
 * first, because it creates the notification manager, the builder and, when used, the custom
 * layout that the other methods write into. showDownloadingNotification posts the ongoing
 * notification under a fresh id and records it in a static map keyed by app id that all instances
 * share. onDownloadComplete then either cancels that notification or reshapes it into a finished
 * or failed one with a tap action, posted a second later. Each step picks one of two rendering
 * paths, a custom RemoteViews layout or plain builder fields, fixed at construction by
 * isEnvironmentSupported.
 */
package com.tapsdk.tapad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tapsdk.tapad.internal.ApkNotificationReceiver;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import notifychannel.ChannelSupport;
import notifycompat.NotificationBuilder;
import notifystyle.DecoratedCustomViewStyle;

import java.io.File;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadNotification {
    /**
     * Maps app id to the id of its posted notification; an id missing from the values counts as
     * cancelled, so the posting code in both methods skips it.
     */
    public static final ConcurrentHashMap<String, Integer> notificationIds = new ConcurrentHashMap<>();
    /**
     * Incremented once per shown notification and added to notificationIdBase to form each id.
     */
    public static final AtomicInteger notificationCounter = new AtomicInteger(0);
    /**
     * Set once by the static initializer below; stays 0 if that fails, and ids are then plain
     * counter values.
     */
    public static int notificationIdBase = 0;
    
    public final Context context;
    public final AdInfo adInfo;
    /**
     * True selects the custom layout in remoteViews, false the builder's own title, text and
     * progress fields.
     */
    public final boolean useRemoteViews;
    
    /**
     * Set by showDownloadingNotification; onDownloadComplete checks it so a download that finishes
     * before any progress was shown still gets a notification.
     */
    public volatile boolean started = false;
    public int stage = 1;
    /**
     * Equals notificationIdBase plus the counter, or the counter alone near overflow; also used as
     * the request code of every PendingIntent built here.
     */
    public int notificationId = 0; // 当前通知id
    
    /**
     * builder, remoteViews and notificationManager are all created by initNotification and are
     * null before it runs.
     */
    public NotificationBuilder builder;
    public RemoteViews remoteViews;
    public NotificationManager notificationManager;
    
    /**
     * downloadTag and downloadTaskId are saved by showDownloadingNotification so that
     * onDownloadComplete can show the notification again and put the tag into its intents.
     */
    public String downloadTag;
    public int downloadTaskId;

    // random non-zero base for notification ids: a random number below the leading half of
    // Integer.MAX_VALUE's digits, padded with zeros for the remaining digits
    static {
        try {
            // Counts the decimal digits of Integer.MAX_VALUE: 2147483647 has 10, so nDigits below
            // is 5.
            int numOfDigits = 1;
            int temp = Math.abs(Integer.MAX_VALUE);

            while (temp >= 10) {
                temp /= 10;
                numOfDigits++;
            }

            int maxInt = Math.abs(Integer.MAX_VALUE);
            int nDigits = (numOfDigits / 2);
            int absMaxInt = Math.abs(maxInt);

            int absMaxIntDigits = 1;
            int absMaxIntRest = Math.abs(absMaxInt);

            while (absMaxIntRest >= 10) {
                absMaxIntRest /= 10;
                absMaxIntDigits++;
            }

            if (nDigits <= absMaxIntDigits) {
                // upper is the leading nDigits digits, 21474, and subLength is 5, the number of
                // zeros appended later.
                int upper = Integer.parseInt(String.valueOf(absMaxInt).substring(0, nDigits));
                int subLength = numOfDigits - (numOfDigits / 2);

                Random random = new Random(System.currentTimeMillis());
                // rnd lies in 1..21473, so the base is, for example, 1234 followed by five zeros,
                // 123400000; the largest, 2147300000, still leaves 183647 below Integer.MAX_VALUE
                // for the counter.
                int rnd = random.nextInt(upper - 1) + 1;

                StringBuilder baseBuilder = new StringBuilder(String.valueOf(rnd));
                while (subLength-- > 0) {
                    baseBuilder.append('0');
                }
                notificationIdBase = Integer.parseInt(baseBuilder.toString());
            } else {
                throw new IllegalArgumentException("nDigits can't larger than numOfDigits");
            }
        } catch (Throwable e) {
            // On failure the error is reported and notificationIdBase keeps its default of 0.
            ErrorReporter.report(ClientErrorType.FAIL_TO_FORMAT_NUMBER, e, Collections.emptyMap());
        }
    }

    public DownloadNotification(Context context, AdInfo adInfo) {
        // The application context is used for system services, resources, Glide and every
        // PendingIntent built here.
        this.context = context.getApplicationContext();
        this.adInfo = adInfo;
        this.useRemoteViews = isEnvironmentSupported();
    }

    private Bitmap fetchMaterialBitmap() throws ExecutionException, InterruptedException {
        // Converts an 8 dp corner radius to pixels; at density 2.0 this is 16 px.
        int radiusPx = (int) (8.0f * context.getResources().getDisplayMetrics().density);
        // The get below blocks the calling thread until the icon is decoded or fails. It is called
        // from the background Callable in showDownloadingNotification.
        return Glide.with(context).asBitmap()
                .load(adInfo.appInfo.appIconImage.imageUrl)
                .transform(new RoundedCorners(radiusPx))
                .submit().get();
    }

    /**
     * Returns false on API 27 devices whose manufacturer is Xiaomi (case ignored), or when the
     * system property flag_running_in_sandbox has any value; the plain builder path is then used.
     */
    public static boolean isEnvironmentSupported() {
        boolean xiaomiApi27 = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER));

        boolean runningInSandbox = (System.getProperties().get("flag_running_in_sandbox") != null);

        return !(xiaomiApi27 || runningInSandbox); // xiaomi 8.1 can't use remoteViews.
    }

    /**
     * Cancels the notification recorded for appId; it does nothing when the context is null, no id
     * is recorded, or no manager is available, and it logs instead of throwing. The map entry is
     * removed only after cancel returns, so a failed cancel leaves it registered.
     */
    public static void cancelNotification(Context context, String appId) {
        if (context == null) {
            return;
        }

        ConcurrentHashMap<String, Integer> map = DownloadNotification.notificationIds;
        Integer notificationId = map.get(appId);
        if (notificationId == null) {
            return;
        }

        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager == null) {
                return;
            }

            notificationManager.cancel(notificationId);
            map.remove(appId);
        } catch (Exception e) {
            TapADLogger.e("NotificationDownloadListener: Failed to cancel notification: ", e);
        }
    }
    
    /**
     * Failure without an exception is handled as a cancelled download and removes the
     * notification; success, or failure with an exception, builds the final notification.
     */
    public final void onDownloadComplete(final boolean success, final File apkFile, final Exception e) {
        if (!started) {
            showDownloadingNotification(downloadTaskId, downloadTag);
        }
        
        // Read after the possible showDownloadingNotification call, which assigns a new id.
        int id = notificationId;
        
        if (!success && e == null) {
            // check whether notification can be cancel.
            if (id > 0 && notificationIds.containsValue(id)) {
                notificationManager.cancel(id);
                String appId = adInfo.appInfo.appId;
                if (appId != null) {
                    notificationIds.remove(appId);
                }
            }

        } else {
            // The finished notification becomes dismissible and clears on tap.
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);

            Integer cancelableSwitch = -1;
            // Defaults to -1 when the remote setting is absent; only 0 enables the pause, resume
            // and delete actions.
            cancelableSwitch = (Integer) RemoteConfig.get("download_cancelable_switch", Integer.class, cancelableSwitch);

            if (useRemoteViews) {
                remoteViews.setTextViewText(R.id.tv_title, adInfo.materialInfo.title);
                remoteViews.setTextViewText(R.id.tv_sub_title, "");
                remoteViews.setTextViewText(R.id.tv_content,
                        context.getString(success ? R.string.tapad_download_complete : R.string.tapad_download_error));
                remoteViews.setTextViewText(R.id.tv_sub_content, "");
                remoteViews.setViewVisibility(R.id.pb_progress, View.GONE);

                // The resume button replaces the pause button and carries the file path and a
                // success code, 0 or -1, to ApkNotificationReceiver.
                if (cancelableSwitch == 0) {
                    Intent resumeIntent = new Intent();
                    resumeIntent.setAction(ApkNotificationReceiver.buildAction(context, "tapad_download_resume"));
                    resumeIntent.putExtra("notification_process_id", Process.myPid());
                    resumeIntent.putExtra("download_task_tag", downloadTag);
                    resumeIntent.putExtra("ad", adInfo);
                    resumeIntent.putExtra("notifyId", notificationId);
                    if (apkFile != null) {
                        resumeIntent.putExtra("filePath", apkFile.getAbsolutePath());
                    }
                    resumeIntent.putExtra("success", success ? 0 : -1);
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // the same action and request code.
                    PendingIntent resumePendingIntent = PendingIntent.getBroadcast(context, notificationId, resumeIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                    remoteViews.setViewVisibility(R.id.interactionPauseButton, View.GONE);
                    remoteViews.setViewVisibility(R.id.interactionResumeButton, View.VISIBLE);
                    if (success) {
                        remoteViews.setTextViewText(R.id.interactionResumeButton, "\u5b89\u88c5");
                    }
                    remoteViews.setOnClickPendingIntent(R.id.interactionResumeButton, resumePendingIntent);
                }
            } else {
                // progressMax 0 with progressIndeterminate false removes the progress bar that
                // showDownloadingNotification set up.
                builder.contentTitle = NotificationBuilder.limitCharSequenceLength(adInfo.materialInfo.title);
                builder.progressMax = 0;
                builder.progress = 0;
                builder.progressIndeterminate = false;
                builder.contentText = NotificationBuilder.limitCharSequenceLength(
                        context.getString(success ? R.string.tapad_download_complete : R.string.tapad_download_error));
            }
            
            PendingIntent pendingIntent = null;
            Intent intentNotify = new Intent();
            intentNotify.putExtra("ad", adInfo);
            intentNotify.putExtra("notifyId", notificationId);

            if (apkFile != null) {
                intentNotify.putExtra("filePath", apkFile.getAbsolutePath());
            }

            // Only a successful download with a file gets an activity intent that opens the stub
            // activity for the APK; any error while building it is reported, and the broadcast
            // below is used instead.
            if ((success ? 0 : -1) == 0 && apkFile != null) {
                try {
                    if (adInfo.appInfo != null) {
                        DownloadInfo2 downloadInfo = DownloadInfo2.from(adInfo, adInfo.adType);
                        Intent intent = Stub_Install_or_OpenApp_Translucent_Activity.newIntent(context, apkFile, downloadInfo, adInfo.adType);
                        pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.report(ClientErrorType.CLIENT_FAIL_UPDATE_DOWNLOAD_NOTIFICATION, throwable, Collections.emptyMap());
                }
            }
            
            // Fallback when no activity intent was built: tapping sends the resume broadcast with
            // the success code.
            if (pendingIntent == null) {
                intentNotify.setAction(ApkNotificationReceiver.buildAction(context, "tapad_download_resume"));

                int isSuccess = success ? 0 : -1;

                intentNotify.putExtra("success", isSuccess);

                intentNotify.putExtra("notification_process_id", Process.myPid());
                // Same action and request code as the resume button: the same extras keep its tag.
                intentNotify.putExtra("download_task_tag", downloadTag);
                pendingIntent = PendingIntent.getBroadcast(context, notificationId, intentNotify,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            builder.contentIntent = pendingIntent;

            Notification notification = builder.build();
            // Overwrites every flag the builder set.
            notification.flags = success ? Notification.FLAG_AUTO_CANCEL : Notification.FLAG_NO_CLEAR;

            // The final notification is posted one second later by DelayedNotifyTask on a new
            // Timer, and not at all if the id was removed from the map before this point.
            if (notificationIds.containsValue(id)) {
                Timer timer = new Timer();
                timer.schedule(new DelayedNotifyTask(this, notification), 1000);//延迟更新
            }
        }
    }

    
    /**
     * Requires initNotification. Fills in the builder, replaces any earlier notification for the
     * same app id with one under a new id, adds pause and delete actions when the remote switch is
     * 0, then posts the notification.
     */
    public final void showDownloadingNotification(int taskId, String downloadTag) {
        this.started = true;
        this.downloadTag = downloadTag;
        this.downloadTaskId = taskId;

        int appIcon = -1;
        Context context = this.context;

        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // Uses the host app's launcher icon; falls back to the bundled icon when the
                // lookup fails or the icon id is 0.
                appIcon = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
                TapADLogger.e(e.getMessage(), e);
            }
        }


        if (appIcon <= 0) {
            appIcon = R.drawable.tapad_temp_icon;
        }

        if (!useRemoteViews) {
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            builder.progressMax = 0;
            builder.progress = 0;
            builder.progressIndeterminate = true;
            builder.contentTitle = NotificationBuilder.limitCharSequenceLength(adInfo.materialInfo.title);
        } else {
            remoteViews.setTextViewText(R.id.tv_title, adInfo.materialInfo.title);
        }
        
        builder.notification.icon = appIcon;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        builder.showWhen = true;
        builder.notification.when = System.currentTimeMillis();


        // remove prev notification.
        ConcurrentHashMap<String, Integer> map = DownloadNotification.notificationIds;
        // Keeps one notification per app id: a previous one is cancelled and unregistered before
        // the new id is created.
        Integer previousId = map.get(adInfo.appInfo.appId);
        if (previousId != null) {
            notificationManager.cancel(previousId);
            map.remove(adInfo.appInfo.appId);
        }

        // add new notification.
        int counter = notificationCounter.addAndGet(1);
        int base = DownloadNotification.notificationIdBase;
        // Adds the counter to the base unless that would pass Integer.MAX_VALUE; for example, base
        // 123400000 and counter 3 give 123400003.
        if (Integer.MAX_VALUE - base < counter) {
            notificationId = counter;
        } else {
            notificationId = base + counter;
        }

        // Registered before posting, because the containsValue checks gate each notify call.
        map.put(adInfo.appInfo.appId, notificationId);

        Integer download_cancelable_switch = -1;
        download_cancelable_switch = (Integer) RemoteConfig.get("download_cancelable_switch", Integer.class, (download_cancelable_switch));

        // Swiping the notification away sends the notificaton_delete broadcast with the task tag,
        // task id and process id; the delete and pause intents share a request code but differ by
        // action, so they stay separate PendingIntents.
        if (download_cancelable_switch == 0) {
            Intent intent = new Intent();
            intent.setAction(ApkNotificationReceiver.buildAction(context, "notificaton_delete"));
            intent.putExtra("download_task_tag", downloadTag);
            intent.putExtra("download_task_id", taskId);
            intent.putExtra("notification_process_id", Process.myPid());

            PendingIntent intentDelete = PendingIntent.getBroadcast(context, notificationId, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.notification.deleteIntent = intentDelete;

            // With the custom layout a dedicated pause button sends the pause broadcast; without
            // it, tapping the whole notification does.
            if (useRemoteViews) {
                Intent pauseIntent = new Intent();
                pauseIntent.setAction(ApkNotificationReceiver.buildAction(context, "tapad_download_pause"));
                pauseIntent.putExtra("download_task_tag", downloadTag);
                pauseIntent.putExtra("notification_process_id", Process.myPid());
                PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, notificationId, pauseIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setViewVisibility(R.id.interactionResumeButton, View.GONE);
                remoteViews.setViewVisibility(R.id.interactionPauseButton, View.VISIBLE);
                remoteViews.setOnClickPendingIntent(R.id.interactionPauseButton, pausePendingIntent);

            } else {
                Intent pauseIntent = new Intent();
                pauseIntent.setAction(ApkNotificationReceiver.buildAction(context, "tapad_download_pause"));
                pauseIntent.putExtra("download_task_tag", downloadTag);
                pauseIntent.putExtra("notification_process_id", Process.myPid());
                PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, notificationId, pauseIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                builder.contentIntent = pausePendingIntent;
            }
        } else {

            // With the switch off, the custom layout shows neither button.
            if (useRemoteViews) {
                remoteViews.setViewVisibility(R.id.interactionPauseButton, View.GONE);
                remoteViews.setViewVisibility(R.id.interactionResumeButton, View.GONE);
            }
        }

        String appId = adInfo.appInfo.appId;

        Notification notification = builder.build();
        // Overwrites the builder's flags, so clear-all leaves the running download's notification
        // in place.
        notification.flags = Notification.FLAG_NO_CLEAR;

        // load the material image in the background
        Callable<Bitmap> taskCallable = () -> fetchMaterialBitmap();
        // The icon loads through AsyncTasks, and MaterialBitmapCallback receives the result on the
        // main thread. The notification below is posted without waiting for it.
        AsyncTasks.ChainedTask<Bitmap> task = AsyncTasks.runAsync(taskCallable);
        task.deliverToAsync(new MaterialBitmapCallback(this));

        // Posts only if the id is still registered; cancelNotification may have removed it after
        // it was put into the map.
        if (notificationIds.containsValue(notificationId)) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Synchronized setup that must precede the other calls: it gets the manager, registers the
     * channel on API 26 and higher, and configures the builder with lights, a single alert and
     * high priority. It then attaches either the decorated custom style with its layout or the
     * ongoing flag.
     */
    public final synchronized void initNotification() {
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = ChannelSupport.createChannel();

            ChannelSupport.configureChannel(notificationChannel);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder = new NotificationBuilder(context, "TapAdNotificationChannelID");
        builder.notification.defaults = Notification.DEFAULT_LIGHTS;
        builder.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Progress updates don't alert again.
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);

        builder.priority = Notification.PRIORITY_HIGH;
        
        if (useRemoteViews) {
            DecoratedCustomViewStyle decoratedCustomViewStyle = new DecoratedCustomViewStyle();
            // Links the new style and the builder to each other before the builder adopts it.
            if (builder.style != decoratedCustomViewStyle) {
                builder.style = decoratedCustomViewStyle;
                if (decoratedCustomViewStyle.builder != builder) {
                    decoratedCustomViewStyle.builder = builder;
                    builder.setStyle(decoratedCustomViewStyle);
                }
            }
            // The layout supplies the title, subtitle, content, progress bar and pause and resume
            // button views written by the other methods.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.tapad_notification_content);
            builder.contentView = remoteViews;
        } else {
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        }
    }
}
