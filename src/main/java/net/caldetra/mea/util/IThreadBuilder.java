/*
 * Fluent builder: each setter returns the builder for chaining. build() makes the Thread from the
 * collected runnable, name, priority, daemon flag and uncaught exception handler.
 */
package net.caldetra.mea.util;

/**
 * Builder of configured threads.
 */
public interface IThreadBuilder {
    IThreadBuilder setRunnable(Runnable runnable);

    IThreadBuilder setName(String threadName);

    IThreadBuilder setPriority(int threadPrio);

    IThreadBuilder isDaemon(boolean isDaemon);

    IThreadBuilder setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler);

    Thread build();
}
