/*
 * Stand-in for Firebase JobDispatcher's Driver (com.firebase.jobdispatcher): what hands a job to
 * the system for running.
 */
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);
}
