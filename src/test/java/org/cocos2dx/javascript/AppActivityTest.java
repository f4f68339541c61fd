/*
 * Robolectric tests of how the activity starts up. A plain launch has no "tag" extra, so the push
 * value is "-1". A launch carrying tag 7 stores "7". A launched activity also lets notices be
 * scheduled without a separate init call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void plainLaunchKeepsPushValueAndLetsNoticesSchedule() {
        // Set first because the push value is static, so this check does not depend on what an
        // earlier test left behind.
        NoticeManager.setmPushValue("-1");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("-1", NoticeManager.getmPushValue());
        NoticeManager.registeredNotice("60", "2");
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // onCreate passed the activity to init, so registering works here, and the job id comes
        // from the second argument.
        assertEquals(2, scheduler.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void launchFromNoticeGivesItsTag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("tag", 7);
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        assertEquals("7", NoticeManager.getmPushValue());
    }
}
