package org.quarivio.appslock.keep;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            startScheduleService();
        } catch (final Exception e) {
        } catch (final Throwable e) {
        }
        // False tells the scheduler no work is still running, so the job ends as soon as the
        // service start is requested.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        try {
            startScheduleService();
        } catch (final Exception e) {
        } catch (final Throwable e) {
        }
        // False asks for no retry; a periodic job still runs again at its next interval.
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            startScheduleService();
        } catch (final Exception e) {
        } catch (final Throwable e) {
        }
    }

    /**
     * Every failure is swallowed so no job callback can crash the process.
     */
    public void startScheduleService() {
        try {
            startService(new Intent(this, ScheduleService.class));
        } catch (final Exception e) {
        } catch (final Throwable e) {
        }
    }
}
