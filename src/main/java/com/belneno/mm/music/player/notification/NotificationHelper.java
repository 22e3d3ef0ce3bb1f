/*
 * Builds and posts one ongoing player notification with custom collapsed and expanded RemoteViews
 * whose buttons send broadcasts for play/pause, close, previous and next. show obtains the
 * NotificationManager on first use, creating a low-importance channel on Android O and later,
 * builds the notification builder once, sets title and text, then updatePlayIcon sets the play or
 * pause icon and posts under a fixed id so each call replaces the previous one. cancel removes it.
 * Separate static helpers post or cancel a message notification whose id comes from a tag's hash.
 */
package com.belneno.mm.music.player.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belneno.app.R;
import com.zenlenix.db.Music;

public class NotificationHelper {

    /**
     * One fixed id, so every post replaces the last and cancel targets it; also used as the
     * request code of each button PendingIntent.
     */
    private static final int NOTIFICATION_ID = 123789;
    private static final String NEW_MESSAGE_TAG = "NewMessage";
    private final static String SET_IMAGE_ALPHA_METHOD = "setImageAlpha";
    /**
     * The builder holds these same RemoteViews objects, so icon changes made on them show up at
     * the next build().
     */
    private RemoteViews collapsedViews;
    private RemoteViews expandedViews;
    private com.belneno.app.MusicService player;
    private Context context;
    private Notification notification;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Posts (or refreshes) the notification of the player's current track, with the play/pause
     * icon for its state.
     */
    public void show(com.belneno.app.MusicService player, Music music, boolean isPlaying) {
        // player must be set before the first rebuild: attachPendingIntents leaves buttons unwired
        // when it is null, and the builder is created only once per helper.
        this.player = player;
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id string also serves as the channel's visible name.
                String channelId = this.context.getString(R.string.notification_channel_id);
                this.notificationManager.createNotificationChannel(
                        new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
            }
        }
        if (this.builder == null) {
            rebuild();
        }
        // music must be non-null; its name becomes the title and lessonName the text.
        this.builder.setContentTitle(music.name).setContentText(music.lessonName);
        updatePlayIcon(isPlaying ? R.drawable.ic_music_pause : R.drawable.ic_music_play);
    }

    private void rebuild() {
        this.builder = this.createBuilder();
    }

    private NotificationCompat.Builder createBuilder() {
        this.collapsedViews = new RemoteViews(this.context.getPackageName(), R.layout.player_notification);
        this.expandedViews = new RemoteViews(this.context.getPackageName(), R.layout.player_notification_expanded);
        this.attachPendingIntents(this.collapsedViews);
        this.attachPendingIntents(this.expandedViews);
        return (new NotificationCompat.Builder(this.context, this.context.getString(R.string.notification_channel_id)))
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_icon)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCustomContentView(this.collapsedViews)
                .setCustomBigContentView(this.expandedViews)
                .setPriority(Notification.PRIORITY_MAX);
    }

    private void attachPendingIntents(RemoteViews remoteViews) {
        if (this.player == null) {
            return;
        }

        // All four share request code NOTIFICATION_ID but differ in action, so they remain
        // distinct PendingIntents; FLAG_UPDATE_CURRENT reuses a matching one and replaces its
        // extras.
        PendingIntent pPlayIntent = PendingIntent.getBroadcast(this.context, NOTIFICATION_ID, new Intent("com.cyl.music_lake.notify.play_state"), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pCloseIntent = PendingIntent.getBroadcast(this.context, NOTIFICATION_ID, new Intent("com.cyl.music_lake.notify.close"), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pReverseIntent = PendingIntent.getBroadcast(this.context, NOTIFICATION_ID, new Intent("com.cyl.music_lake.notify.prev"), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pForwardIntent = PendingIntent.getBroadcast(this.context, NOTIFICATION_ID, new Intent("com.cyl.music_lake.notify.next"), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notificationPlayPause, pPlayIntent);
        remoteViews.setOnClickPendingIntent(R.id.notificationStop, pCloseIntent);
        remoteViews.setOnClickPendingIntent(R.id.notificationFRewind, pReverseIntent);
        remoteViews.setOnClickPendingIntent(R.id.notificationFForward, pForwardIntent);
    }


    /**
     * Synchronized so concurrent view edits and posts do not interleave; -1 skips the icon change
     * and only re-posts.
     */
    private synchronized void updatePlayIcon(int playIconResId) {
        if (this.builder == null) {
            return;
        }

        if (playIconResId != -1) {
            if (this.collapsedViews != null) {
                this.collapsedViews.setImageViewResource(R.id.notificationPlayPause, playIconResId);
            }

            if (this.expandedViews != null) {
                this.expandedViews.setImageViewResource(R.id.notificationPlayPause, playIconResId);
            }
        }

        // Builds a fresh Notification from the builder, so the title, text and view changes made
        // since the last post all take effect.
        this.notificationManager.notify(NOTIFICATION_ID, this.builder.build());
    }



    /**
     * Applies ImageView.setImageAlpha through RemoteViews to the play/pause, forward and rewind
     * buttons in both layouts; 0 is fully transparent, 255 opaque.
     */
    private void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        if (this.collapsedViews != null) {
            this.collapsedViews.setInt(R.id.notificationPlayPause, SET_IMAGE_ALPHA_METHOD, alpha);
        }

        if (this.expandedViews != null) {
            this.expandedViews.setInt(R.id.notificationPlayPause, SET_IMAGE_ALPHA_METHOD, alpha);
        }

        if (this.collapsedViews != null) {
            this.collapsedViews.setInt(R.id.notificationFForward, SET_IMAGE_ALPHA_METHOD, alpha);
        }

        if (this.expandedViews != null) {
            this.expandedViews.setInt(R.id.notificationFForward, SET_IMAGE_ALPHA_METHOD, alpha);
        }

        if (this.collapsedViews != null) {
            this.collapsedViews.setInt(R.id.notificationFRewind, SET_IMAGE_ALPHA_METHOD, alpha);
        }

        if (this.expandedViews != null) {
            this.expandedViews.setInt(R.id.notificationFRewind, SET_IMAGE_ALPHA_METHOD, alpha);
        }

    }

    public void cancel() {
        // The manager exists only after show has run, so cancelling before any show does nothing.
        if (this.notificationManager != null) {
            this.notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    private static void notifyMessage(final Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.hashCode is fully specified, so cancelMessage computes the same id from the same
        // tag.
        manager.notify(NEW_MESSAGE_TAG.hashCode(), notification);
    }

    public static void cancelMessage(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NEW_MESSAGE_TAG.hashCode());
    }

    public static void showMessage(Context context, String str, int id) {

    }

}
