/*
 * Runs one video conversion in a started service and reports its status by broadcasting intents
 * with action ACTION and an int "state" extra, plus a "step" extra during progress. onStartCommand
 * reads the VideoConvertParam from the "param" extra, builds and configures an FFmpegDeal,
 * installs a listener, takes a partial wake lock and only then starts the work. Every listener
 * callback except onProcess broadcasts its state, releases the wake lock, stops the service and
 * kills the whole process. onDestroy asks a created deal to stop and broadcasts STATE_DESTROYED.
 */
package com.melralin.videocreator.ffmpeg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import com.melralin.videocreator.jninative.FFmpegDeal;

public class ConvertService extends Service {

	public static String ACTION = "com.melralin.videocreator.ffmpeg.convert";

	/**
	 * These are the values of the "state" extra on ACTION broadcasts, and STATE_PROGRESS
	 * broadcasts also set "step".
	 */
	public static int STATE_PROGRESS = 0;

	public static int STATE_FINISHED = 1;

	public static int STATE_STOPPED = 2;

	public static int STATE_STOPPED_VIDEO_DESTROY = 3;

	public static int STATE_STOPPED_AUDIO_DESTROY = 4;

	public static int STATE_NO_DECODEC_HARDWARE = 5;

	public static int STATE_NO_DECODEC_SOFTWARE = 6;

	public static int STATE_DESTROYED = 7;

	/**
	 * Counts starts that arrive with a null intent; being static, it lasts as long as the process
	 * does.
	 */
	static int restartCount = 0;

	PowerManager.WakeLock wakeLock;

	/**
	 * Creates and acquires the lock only when none is held, so repeated calls never stack
	 * acquisitions; a partial lock keeps the CPU running while the screen is off.
	 */
	private void acquireWakeLock2() {//保持唤醒
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, ConvertService.class.getName());
			if (wakeLock != null) {
				Log.i("ConvertService", "acquireWakeLock()");
				wakeLock.acquire();
			}
		}
	}
	@Override
	public void onLowMemory() {
		Log.e("ConvertService","onLowMemory !!!!!!");
		super.onLowMemory();
	}

	/**
	 * Clearing the field makes a second release do nothing and lets a later acquire build a new
	 * lock.
	 */
	private void releaseWakeLock2() {
		if (wakeLock != null) {
			Log.i("ConvertService", "releaseWakeLock()");
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	FFmpegDeal ffmpegDeal;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from the system restarting the service. Starts 1 to 3 do no work and
		// return the superclass result; on the fourth (restartCount 4) a STATE_STOPPED broadcast
		// is sent and the process ends like a normal stop.
		if(intent==null) {
			restartCount++;
			Log.e("Test","onStartCommand intent is null !!!!!!!!!!!!!!");
			if(restartCount<4)
				return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
			else {
				final Intent intent1 = new Intent(ACTION);
				intent1.putExtra("state", STATE_STOPPED);
				sendBroadcast(intent1);
				releaseWakeLock2();
				stopSelf();
				Process.killProcess(Process.myPid());
				return super.onStartCommand(intent, START_STICKY, startId);
			}
		}else {
			Log.e("Test","onStartCommand intent is not null !!!!!!!!!!!!!!");
		}

		VideoConvertParam param = (VideoConvertParam) intent
				.getSerializableExtra("param");
		ffmpegDeal = new FFmpegDeal(param);
		ffmpegDeal.initVideoConfig(this);
		// One intent is shared by every callback and extras are only added to it, so once progress
		// has run, a later finished or stopped broadcast still carries the last "step".
		final Intent intent1 = new Intent(ACTION);
		ffmpegDeal
				.setOnVideoProcessListener(new FFmpegDeal.OnVideoProcessListener() {
					@Override
					public void onProcessFinished() {
						intent1.putExtra("state", STATE_FINISHED);
						sendBroadcast(intent1);
						releaseWakeLock2();
						stopSelf();
						Process.killProcess(Process.myPid());
					}

					@Override
					public void onProcess(int step) {
						intent1.putExtra("step", step);
						intent1.putExtra("state", STATE_PROGRESS);
						sendBroadcast(intent1);
					}

					@Override
					public void onProcessStoped() {
						intent1.putExtra("state", STATE_STOPPED);
						sendBroadcast(intent1);
						releaseWakeLock2();
						stopSelf();
						Process.killProcess(Process.myPid());
					}

					@Override
					public void onProcessStopedAudioDestroy() {
						intent1.putExtra("state", STATE_STOPPED_AUDIO_DESTROY);
						sendBroadcast(intent1);
						releaseWakeLock2();
						stopSelf();
						Process.killProcess(Process.myPid());
					}
					@Override
					public void onProcessStopedVideoDestroy() {
						intent1.putExtra("state", STATE_STOPPED_VIDEO_DESTROY);
						sendBroadcast(intent1);
						releaseWakeLock2();
						stopSelf();
						Process.killProcess(Process.myPid());
					}

					@Override
					public void onProcessStopedNoDecodec(boolean hardware) {
						if(hardware)
						intent1.putExtra("state", STATE_NO_DECODEC_HARDWARE);
						else
							intent1.putExtra("state", STATE_NO_DECODEC_SOFTWARE);
						sendBroadcast(intent1);
						releaseWakeLock2();
						stopSelf();
						Process.killProcess(Process.myPid());
					}
				});
		// The lock is taken before startDeal so the CPU stays awake for the whole job, and each
		// terminal callback releases it.
		acquireWakeLock2();
		ffmpegDeal.startDeal();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i("ConvertService", "ConvertService destory");
		// ffmpegDeal stays null when only null-intent starts happened, so stopRun is skipped, but
		// the STATE_DESTROYED broadcast goes out either way.
		if (ffmpegDeal != null) {
			ffmpegDeal.stopRun(0);
		} else {
			Log.e("ConvertService", "mFFmpegDeal is null");
		}
		final Intent intent = new Intent(ACTION);
		intent.putExtra("state", STATE_DESTROYED);
		sendBroadcast(intent);
		super.onDestroy();
	}

}
