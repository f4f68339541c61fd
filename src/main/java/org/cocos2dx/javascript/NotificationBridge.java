/*
 * Builds and posts a notification on both sides of Android 8.0. The constructor fills exactly one
 * of two builders by SDK level, each fluent setter writes to whichever builder exists and returns
 * this, and showNotification posts the result. The tag chooses sound: 0 gives a low-importance
 * channel with no sound, or no default sound before 8.0, while any other tag uses the default
 * sound. On 8.0 and later the tag's decimal text is also the channel id, so each tag gets its own
 * channel.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

public class NotificationBridge {
    private Notification.Builder mBuilder = null;        // 8.0及以上版本使用的通知栏方式
    private NotificationCompat.Builder mCompatBuilder = null;        // 8.0以前的旧版本方式
    private Context mContext = null;
    private NotificationChannel mChannel = null;

    public NotificationBridge(Context context, int tag) {
        mContext = context;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder = new NotificationCompat.Builder(context);
            if (tag != 0) {
                mCompatBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }
            mCompatBuilder.setAutoCancel(true);
        } else {
            // The builder is bound to channel id tag + "", matching the channel created below,
            // e.g. tag 3 uses channel "3".
            mBuilder = new Notification.Builder(mContext, tag + "");
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            // Once a channel with a given id exists, the system keeps its first importance and
            // sound, so these settings only count when a tag's channel is first created.
            if (tag != 0) {
                mChannel = new NotificationChannel(tag + "", "notice", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);

                mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                mChannel = new NotificationChannel(tag + "", "notice", NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);

                mChannel.setSound(null, null);
            }
        }
    }

    public NotificationBridge setIcon(int id) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setSmallIcon(id);
        }
        if (mBuilder != null) {
            mBuilder.setSmallIcon(id);
        }
        return this;
    }

    public NotificationBridge setLargeIcon(Context context, int id) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), id));
        }
        if (mBuilder != null) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), id));
        }
        return this;
    }

    public NotificationBridge setColor(String value) {
        if (mCompatBuilder != null) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; "#000000"
            // gives opaque black.
            mCompatBuilder.setColor(Color.parseColor(value));
        }
        if (mBuilder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(Color.parseColor(value));
            }
        }
        return this;
    }

    public NotificationBridge setContentTitle(String value) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setContentTitle(value);
        }
        if (mBuilder != null) {
            mBuilder.setContentTitle(value);
        }
        return this;
    }

    public NotificationBridge setContentText(String value) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setContentText(value);
        }
        if (mBuilder != null) {
            mBuilder.setContentText(value);
        }
        return this;
    }

    public void showNotification(Intent intent, int tag) {
        if (intent == null) {
            return;
        }
        // The tag reaches the launched activity as its "tag" extra.
        intent.putExtra("tag", tag);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are overwritten with the latest tag.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Uses the same SDK test as the constructor, so the builder chosen here is the one that
        // was created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setContentIntent(pi);
            // The channel must be registered before notify, or on 8.0 and later the notification
            // is not shown.
            manager.createNotificationChannel(mChannel);
            // The notification id is always 0, so a new notification replaces any earlier one from
            // this code.
            manager.notify(0, mBuilder.build());
        } else {
            mCompatBuilder.setContentIntent(pi);
            manager.notify(0, mCompatBuilder.build());
        }
    }
}
