/*
 * Fluent builder for unstarted threads: each setter stores one option and returns the same
 * instance for chaining. build() passes the runnable to an inner ThreadFactory that reads the
 * builder's current fields. Each build() call returns a new Thread that the caller still has to
 * start. A logging wrapper is installed around any given exception handler.
 */
package net.caldetra.mea.util;

public class ThreadBuilder implements IThreadBuilder {

    private static final String TAG = ThreadBuilder.class.getSimpleName();

    private Runnable runnable;
    private String threadName;
    private int threadPrio = Thread.NORM_PRIORITY;
    private boolean isDaemon = false;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    @Override
    public ThreadBuilder setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @Override
    public ThreadBuilder setName(String threadName) {
        this.threadName = threadName;
        return this;
    }

    @Override
    public ThreadBuilder setPriority(int threadPrio) {
        this.threadPrio = threadPrio;
        return this;
    }

    @Override
    public ThreadBuilder isDaemon(boolean isDaemon) {
        this.isDaemon = isDaemon;
        return this;
    }

    @Override
    public ThreadBuilder setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;

        return this;
    }

    @Override
    public Thread build() {
        // A missing runnable is rejected before any thread exists.
        if(runnable == null)
            throw new IllegalArgumentException("the given runnable is null");

        return new ThreadFactory().newThread(runnable);
    }

    private class ThreadFactory implements java.util.concurrent.ThreadFactory{

        @Override
        public Thread newThread(Runnable runnable) {
            final Thread thread = new Thread(runnable);

            // A null or empty name keeps the default name that Thread assigns.
            if (threadName != null && !threadName.isEmpty()) {
                thread.setName(threadName);
            }

            // Thread.setPriority throws IllegalArgumentException for values outside
            // MIN_PRIORITY..MAX_PRIORITY, so a bad value from setPriority only fails here.
            thread.setPriority(threadPrio);
            thread.setDaemon(isDaemon);

            // A wrapper is always installed: it calls the caller's handler first, if one was
            // given, and then logs the thread name in both cases.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    if(uncaughtExceptionHandler != null){
                        uncaughtExceptionHandler.uncaughtException(thread, ex);
                    }

                    Log.logDebug(TAG, "uncaughtException " + thread.getName());
                    Log.e(TAG, "uncaughtException " + thread.getName());
                }
            });

            return thread;
        }
    }

}
