/*
 * Robolectric tests of NoticeManager and the job path it feeds. Each test calls NoticeManager's
 * static methods and then reads back the shared scheduler, alarm or notification service to check
 * the result. Through these services the tests show how a numeric id string becomes the job id,
 * the alarm, the channel id and the tag on the tap intent. The tests cover both scheduling routes:
 * JobScheduler, and AlarmManager when SDK_INT is forced below 26.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.cocos2d.application.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {
    /**
     * These are Robolectric's application context and its system services, which the tests inspect
     * after each NoticeManager call.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final JobScheduler mScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    private final NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void registerReplacesAndLogoutCancelsJobsById() {
        NoticeManager.init(mContext);
        NoticeManager.registeredNotice("60", "5");
        // Registering id 5 a second time leaves a single job that uses the later delay, so a new
        // registration replaces the pending job with the same id.
        NoticeManager.registeredNotice("30", "5");
        NoticeManager.registeredNotice("10", "6");
        NoticeManager.logoutNotic("6");

        List<JobInfo> jobs = mScheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(5, job.getId());
        assertEquals(JobAlarmService.class.getName(), job.getService().getClassName());
        // The delay string is read as seconds: "30" becomes 30000 ms, used as both the earliest
        // start and the deadline.
        assertEquals(30000, job.getMinLatencyMillis());
        assertEquals(30000, job.getMaxExecutionDelayMillis());
    }

    @Test
    public void resetUsesGivenContextAndSkipsNull() {
        NoticeManager.init(null);
        // With no stored context, passing a null context to resetNotic schedules nothing and does
        // not throw. A context given here is used directly.
        NoticeManager.resetNotic(null, "10", "8");
        assertTrue(mScheduler.getAllPendingJobs().isEmpty());
        NoticeManager.resetNotic(mContext, "10", "8");
        assertEquals(8, mScheduler.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void jobPostsNoticeOnTagChannel() {
        JobAlarmService service = Robolectric.setupService(JobAlarmService.class);
        // Both calls return false, so neither job asks to keep running.
        assertFalse(service.onStartJob(params(0)));
        assertFalse(service.onStartJob(params(4)));

        // The notice from job 4 takes the job id as its channel id.
        Notification notice = shadowOf(mManager).getAllNotifications().get(0);
        assertEquals("4", notice.getChannelId());
        assertEquals(mContext.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(mContext.getString(R.string.NotificationContent), notice.extras.getString(Notification.EXTRA_TEXT));
        // The notice colour is opaque black in ARGB.
        assertEquals(0xFF000000, notice.color);
        assertEquals(R.mipmap.ic_launcher, notice.getSmallIcon().getResId());
        assertNotNull(notice.getLargeIcon());
        // A tap reopens AppActivity with the same tag, which AppActivityTest shows becomes the
        // push value.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(4, tap.getIntExtra("tag", -1));

        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, mManager.getNotificationChannel("4").getImportance());
        assertNotNull(mManager.getNotificationChannel("4").getSound());
        // Tag 0 gets a quieter channel, with low importance and no sound. Tag 4 gets default
        // importance with a sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, mManager.getNotificationChannel("0").getImportance());
        assertNull(mManager.getNotificationChannel("0").getSound());
    }

    @Test
    public void alarmBeforeApi26BroadcastsNoticeAndLogoutCancelsIt() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Setting SDK_INT to 25 makes NoticeManager schedule an AlarmManager alarm. The finally
        // block restores the real value so later tests see the true SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
            NoticeManager.init(mContext);
            // The current time is taken before the call, so a correct trigger time of now plus 60
            // s must fall between the two bounds checked below.
            long before = System.currentTimeMillis() + 60000;
            NoticeManager.registeredNotice("60", "3");
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertTrue(alarm.triggerAtTime >= before && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
            assertTrue(shadowOf(alarm.operation).isBroadcastIntent());

            // Sending the broadcast and then idling the main looper delivers it, so the receiver
            // posts the notice as it would on a device.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Notification notice = shadowOf(mManager).getAllNotifications().get(0);
            assertEquals(mContext.getString(R.string.NotificationContent), notice.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(3, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("tag", -1));

            NoticeManager.logoutNotic("3");
            // Logging out with the same id removes the alarm, so none is left scheduled.
            assertNull(alarms.getNextScheduledAlarm());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Builds parameters that carry only the job id. JobAlarmService reads nothing else from them.
     */
    private static JobParameters params(int id) {
        return new JobParameters(null, null, id, null, null, null, 0, false, false, false, null, null, null);
    }
}
