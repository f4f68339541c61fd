/*
 * Turns a fired alarm broadcast into a visible notification whose tap opens AppActivity, passing
 * the broadcast's "tag" extra on as the notification tag.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2d.application.R;

public class NoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Gives -1 when the extra is absent; any value other than 0 gets the sounding setup in
        // NotificationBridge.
        int tag = intent.getIntExtra("tag", -1);

        NotificationBridge notificationBridge = new NotificationBridge(context, tag);

        notificationBridge.setIcon(R.mipmap.ic_launcher)
                .setLargeIcon(context, R.mipmap.ic_launcher)
                .setColor("#000000")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.NotificationContent));

        Intent launchIntent = new Intent(context, AppActivity.class);

        notificationBridge.showNotification(launchIntent, tag);
    }
}
