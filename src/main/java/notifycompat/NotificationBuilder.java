/*
 * Collects a notification's parts in public fields and turns them into a platform Notification in
 * build(). build() uses the channel-aware Notification.Builder constructor on API 26+, copies
 * values from the template notification and these fields, adds the custom view and the decorated
 * style when they are set, and then ORs the template's flags onto the result. setStyle links a
 * DecoratedCustomViewStyle back to this builder. limitCharSequenceLength is a separate helper:
 * build() passes title and text through as given.
 */
package notifycompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import notifystyle.DecoratedCustomViewStyle;

/**
 * A notification's parts, set as fields and turned into a platform Notification by build(). The
 * flags, icon, time, defaults and delete intent are set on {@link #notification}.
 */
public class NotificationBuilder {
    /**
     * The limit is 5 * 1024 = 5120 characters.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;
    public PendingIntent contentIntent;
    public boolean showWhen = true;
    public int priority;
    public DecoratedCustomViewStyle style;
    public RemoteViews contentView;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // The shown time defaults to construction time; callers can overwrite notification.when
        // before build().
        notification.when = System.currentTimeMillis();
    }

    /**
     * Example: setFlag(FLAG_ONGOING_EVENT, true) sets that bit, and false clears only that bit,
     * leaving the other flags as they were.
     */
    public void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    public NotificationBuilder setStyle(DecoratedCustomViewStyle style) {
        // A call with the style already set does nothing; a non-null new style gets its builder
        // field pointed at this builder.
        if (this.style != style) {
            this.style = style;
            if (style != null) style.builder = this;
        }
        return this;
    }

    public static CharSequence limitCharSequenceLength(CharSequence cs) {
        // Null and short text come back unchanged; a 6000-character text comes back as its first
        // 5120 characters.
        if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
            return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return cs;
    }

    public Notification build() {
        // The channel id is used only on API 26+, where the two-argument constructor exists; on
        // older devices channelId has no effect.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setShowWhen(showWhen)
                .setDefaults(notification.defaults)
                .setDeleteIntent(notification.deleteIntent)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setProgress(progressMax, progress, progressIndeterminate)
                .setPriority(priority);
        // Without a content view, the platform's default layout shows title, text and progress.
        if (contentView != null) {
            builder.setContent(contentView);
        }
        // Only whether a style is set matters, not its contents; the platform style exists from
        // API 24, so below that the style field changes nothing.
        if (style != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
        }
        Notification built = builder.build();
        // The template's flags never pass through the platform builder, so they are ORed on after
        // build; this adds them without clearing flags the platform builder already set.
        built.flags |= notification.flags;
        return built;
    }
}
