/*
 * Holds app-wide constants and public static fields for storage directories, databases and screen
 * metrics, which other code assigns. It also holds a lazily cached check for whether a test class
 * is on the classpath.
 */
package net.caldetra.mea.settings;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.greendao.database.Database;

public class AppSettings {
    public static final boolean debug = false;
    public static final boolean resetWhenTooLongInBackground = false;
    /**
     * This is 10 minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    public static final int poolingDelay = 1000 * 60 * 10;

    public static final boolean isBlackBerryOS = System.getProperty("os.name").equals("qnx");
    public static final int maxCores  = Runtime.getRuntime().availableProcessors();

    public static File rootDir;
    public static File externalRootDir;
    public static Database db;
    public static SQLiteDatabase marketDb;

    public static int defaultRotation;
    public static String densityName;
    public static float density;
    public static int screenWidth;
    public static int screenHeight;

    private AtomicBoolean isRunningTest;

    /**
     * Probes once per instance by loading MainActivityTest. A ClassNotFoundException means false.
     * The result is cached in the AtomicBoolean, so later calls skip the lookup, and synchronized
     * keeps two threads from probing at the same time.
     */
    public synchronized boolean isRunningTest() {
        if (isRunningTest == null) {
            boolean isRunningTest;
            try {
                Class.forName("net.caldetra.mea.view.activities.MainActivityTest");
                isRunningTest = true;
            } catch(ClassNotFoundException e) {
                isRunningTest = false;
            }
            this.isRunningTest = new AtomicBoolean(isRunningTest);
        }
        return isRunningTest.get();
    }
}
