package com.syneno.faceucamera;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Both callbacks return false, and only the first one logs.
 */
public class MyJobService extends JobService
{


    @Override
    public boolean onStartJob(JobParameters job)
    {
        Log.d("MyJobService", "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job)
    {
        return false;
    }
}
