/*
 * Schedules and cancels delayed notices keyed by a numeric id, keeping the context passed to init
 * in a static field for the calls that take no context, so init must run before registeredNotice
 * or logoutNotic. On Android 8.0 and later it books a JobScheduler job for the JobAlarmService
 * component. Earlier versions set a wake-up alarm that broadcasts to NoticeReceiver with the id in
 * the "tag" extra. registeredNotice clears any pending notice with the same id before writing a
 * new one.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NoticeManager {

    public static String mPushValue = "-1";

    public static Context mContext = null;

    // 初始化
    public static void init(Context ctx) {
        mContext = ctx;
    }

    /**
     * timeStr is a delay in whole seconds and idStr a decimal id; both go through
     * Integer.parseInt, so non-numeric text throws NumberFormatException.
     */
    public static void registeredNotice(String timeStr, String idStr) {
        clearNotic(mContext, Integer.parseInt(idStr));
        writeNotic(mContext, timeStr, idStr);
    }

    /**
     * Takes an explicit context instead of the stored one, and does not clear first.
     */
    public static void resetNotic(Context context, String timeStr, String idStr) {
        writeNotic(context, timeStr, idStr);

    }

    public static void logoutNotic(String idStr) {
        clearNotic(mContext, Integer.parseInt(idStr));
    }

    public static void writeNotic(Context context, String timeStr, String idStr) {
        if (context == null) {
            return;
        }
        System.out.println("timeStr" + timeStr + " " + idStr);
        // Seconds become milliseconds, e.g. "30" gives 30000.
        int delayMillis = Integer.parseInt(timeStr) * 1000;
        int id = Integer.parseInt(idStr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return;
            }
            // 去取消发送通知
            jobScheduler.cancel(id);
            JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context.getPackageName(), JobAlarmService.class.getName()));
            // Minimum latency and override deadline are both the delay, so the job is due at that
            // moment rather than within a window.
            builder.setMinimumLatency(delayMillis);
            builder.setOverrideDeadline(delayMillis);
            jobScheduler.schedule(builder.build());
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                return;
            }
            Intent intent = new Intent(context, NoticeReceiver.class);
            intent.putExtra("tag", id);
            // The request code is the id, so each id has its own PendingIntent; setting an alarm
            // with a matching PendingIntent replaces the earlier alarm for that id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
    }

    private static void clearNotic(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(id);
            }
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                return;
            }
            Intent intent = new Intent(context, NoticeReceiver.class);
            intent.putExtra("tag", id);
            // Rebuilds the same target component and request code as writeNotic, so this
            // PendingIntent matches the one that booked the alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pendingIntent != null) {
                am.cancel(pendingIntent);
            }
        }

    }

    public static String getmPushValue() {
        return mPushValue;
    }

    public static void setmPushValue(String mPushValue) {
        NoticeManager.mPushValue = mPushValue;
    }


}
