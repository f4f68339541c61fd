/*
 * Runs as a scheduled job: passes the job id as the "tag" extra straight to a new NoticeReceiver's
 * onReceive on this thread, then returns false because the work is finished.
 */
package org.cocos2dx.javascript;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

public class JobAlarmService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Intent intent = new Intent(this, NoticeReceiver.class);
        intent.putExtra("tag", params.getJobId());
        new NoticeReceiver().onReceive(this, intent);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
