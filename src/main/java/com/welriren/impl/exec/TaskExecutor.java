package com.welriren.impl.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Idle threads are reused, and new ones are created without a fixed limit.
 */
public final class TaskExecutor
{
	private static ExecutorService pool;

	static
	{
		pool = Executors.newCachedThreadPool();
	}

	public static void execute(Runnable task)
	{
		pool.execute(task);
	}
}
