// Stand-in for the phone's job scheduler running queued work (a device part: Robolectric's job
// scheduler keeps the jobs but drops the work items that JobIntentService.enqueueWork hands it).
// Not the system service: it records each enqueued work item beside Robolectric's bookkeeping, and
// runQueuedWork() does what the system then does for a JobIntentService: creates the service and
// has it handle each intent on a worker thread. Installed by the tests that need it (@Config shadows).
package net.caldetra.stubs.device;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Build;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shadows the scheduler's hidden implementation class, so the class is named as a string and
 * marked outside the SDK. It extends Robolectric's own shadow to keep that shadow's job
 * bookkeeping.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobSchedulerWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /**
     * What runQueuedWork needs: the service class name the job points to and the intent of the
     * work item.
     */
    private static final class Work {
        final String service;
        final Intent intent;

        Work(String service, Intent intent) {
            this.service = service;
            this.intent = intent;
        }
    }

    private static final List<Work> sQueued = new ArrayList<>();

    /**
     * Limited to Android O and later, where JobWorkItem exists. The item is recorded first, then
     * Robolectric's enqueue still runs and supplies the result.
     */
    @Override
    @Implementation(minSdk = Build.VERSION_CODES.O)
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (sQueued) {
            sQueued.add(new Work(job.getService().getClassName(), work.getIntent()));
        }
        return super.enqueue(job, work);
    }

    /**
     * The list is static, so Robolectric clears it between tests.
     */
    @Resetter
    public static void reset() {
        synchronized (sQueued) {
            sQueued.clear();
        }
    }

    /** The system runs the queued work: each service handles its intents off the main thread, then stops. */
    public static void runQueuedWork() throws Exception {
        List<Work> work;
        synchronized (sQueued) {
            // Copied and cleared under the lock, so work enqueued during this run waits for the
            // next call instead of changing the list being walked.
            work = new ArrayList<>(sQueued);
            sQueued.clear();
        }
        for (Work item : work) {
            // The class must be a Service, or asSubclass throws. create runs onCreate before any
            // work is handled.
            ServiceController<? extends Service> controller =
                    Robolectric.buildService(Class.forName(item.service).asSubclass(Service.class)).create();
            Service service = controller.get();
            // The lambda cannot assign a local variable, so the worker's throwable is kept in a
            // one-slot array.
            Throwable[] failure = new Throwable[1];
            Thread worker = new Thread(() -> {
                try {
                    // onHandleWork is called reflectively because it is not public, once per
                    // queued intent.
                    ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
                            ReflectionHelpers.ClassParameter.from(Intent.class, item.intent));
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }, "JobIntentService work");
            worker.start();
            // join runs the items one after another and lets the test thread see the worker's
            // failure slot.
            worker.join();
            // The service is destroyed before any failure is rethrown, so onDestroy runs for every
            // item that was handled.
            controller.destroy();
            if (failure[0] != null) {
                // Rethrown on the test thread with the worker's throwable as the cause; the
                // remaining items are not run.
                throw new AssertionError("the work of " + item.service + " failed", failure[0]);
            }
        }
    }
}
