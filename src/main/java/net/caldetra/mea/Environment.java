/*
 * Static memory helpers: an uncaught-exception handler that logs out-of-memory crashes, heap
 * headroom queries and a low-RAM device check. Most methods are synchronized on the class, so
 * handler setup, heap reads and logging never overlap; isLowRamDevice is not synchronized and gets
 * the application through Controller.
 */
package net.caldetra.mea;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.Log;

public final class Environment {

	private final static String TAG = Environment.class.getSimpleName();

	public static final long BYTES_TO_KB = 1024,
			BYTES_TO_MB = BYTES_TO_KB * BYTES_TO_KB;


	/**
	 * The class must match exactly, so only OutOfMemoryError itself gets the extra log line, not a
	 * subclass; every throwable still has its stack trace printed.
	 */
	private static Thread.UncaughtExceptionHandler memoryExceptionbHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread t, Throwable e) {
			if (e.getClass().equals(OutOfMemoryError.class)) {
				Log.e(TAG, "uncaught out of memory exception on thread " + t.getName());
			}
			e.printStackTrace();
		}
	};

	public static synchronized Thread.UncaughtExceptionHandler getMemoryExceptionbHandler() {
		return memoryExceptionbHandler;
	}

	public static synchronized void setMemoryExceptionHandler() {
		setMemoryExceptionHandler(Thread.currentThread());
	}

	public static synchronized void setMemoryExceptionHandler(Thread thread) {
		if (thread != null) {
			thread.setUncaughtExceptionHandler(memoryExceptionbHandler);
		}
	}

	public static synchronized void checkMemory() {
		Log.d(TAG, "available memory heap in Mb: " + getAvailableMemoryHeap() / BYTES_TO_MB);
	}

	/**
	 * Headroom is the ceiling minus what is in use; e.g. maxMemory 256 MB, totalMemory 64 MB,
	 * freeMemory 16 MB gives used 48 MB and 208 MB available.
	 */
	public static synchronized long getAvailableMemoryHeap() {
		Runtime runtime = Runtime.getRuntime();
		long usedMemory = runtime.totalMemory() - runtime.freeMemory();
		return runtime.maxMemory() - usedMemory;
	}

	public static synchronized boolean fitsInHeapMemory(long bytes) {
		return (bytes <= getAvailableMemoryHeap());
	}

	public static boolean isLowRamDevice() {
		ActivityManager am = (ActivityManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Before KitKat the device counts as low-RAM outright, and the short-circuit means
		// am.isLowRamDevice is never called there; a null ActivityManager also yields true.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || am == null || am.isLowRamDevice();
	}

	public static synchronized void dumpHeap() {
		// heap dumps are disabled in release builds
		Log.w(TAG, "heap dumps only in dev builds allowed");
	}

}
