/*
 * Opens the app's databases at startup and carries stored data across schema versions: a legacy
 * plain database, an encrypted one and a separate market database. init builds a greenDAO open
 * helper for each, and opening the plain or encrypted one can call onUpgrade, which runs
 * makeDatabaseUpgrade. That method steps down one version per call, queuing DAO classes in
 * mTablesToDrop and raising reset flags, until the step just above the old version hands the whole
 * queue to MigrationHelper. Version 53 copies the plain database into the encrypted one and
 * records that in GlobalPreferences, after which init deletes the plain files instead of opening
 * them. Once the encrypted database is open, init applies the raised flags and returns whether it
 * succeeded.
 */
package net.caldetra.mea.database;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.ConventionDao;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.EventRatingDao;
import net.caldetra.mea.model.greenDao.EventsHaveQuizDao;
import net.caldetra.mea.model.greenDao.ExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.FullScreenAdsDao;
import net.caldetra.mea.model.greenDao.GeofencesDao;
import net.caldetra.mea.model.greenDao.LanguagesDao;
import net.caldetra.mea.model.greenDao.LocationsDao;
import net.caldetra.mea.model.greenDao.MatchingListDao;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.PoiDao;
import net.caldetra.mea.model.greenDao.PoiLayerDao;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.ReminderDao;
import net.caldetra.mea.model.greenDao.RolesDao;
import net.caldetra.mea.model.greenDao.RoutesDao;
import net.caldetra.mea.model.greenDao.SAMLDao;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.greenDao.TasksDao;
import net.caldetra.mea.model.greenDao.TasksHaveRolesDao;
import net.caldetra.mea.model.greenDao.TicketDao;
import net.caldetra.mea.model.greenDao.VehiclesDao;
import net.caldetra.mea.model.greenDao.VehiclesHaveRolesDao;
import net.caldetra.mea.model.greenDao.WallOfIdeaDao;
import net.caldetra.mea.model.greenDao.WhiteListEntryDao;
import net.caldetra.mea.model.greenDao.WoiLikeDao;
import net.caldetra.mea.model.greenDao.WoiPostDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MigrationHelper;
import net.caldetra.mea.util.localization.L;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Holds only static state, so the flags and table queue below are shared by every open helper
 * built in init and by each recursive call of makeDatabaseUpgrade.
 */
public class DatabaseHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Opener for the encrypted database, kept in a field because the version-53 step opens it from
     * inside the plain database's upgrade to copy the data across.
     */
    private static DaoMaster.OpenHelper mCipherHelper;
    public static final String MEA_DB = "mea-cipher-db";
    /**
     * Public and static; the market opener's onCreate sets it to true, which happens only when the
     * market database file is created. init tests it before it opens the market database further
     * down, so the test sees whatever value the flag holds at that point, and nothing in this
     * class sets it back.
     */
    public static boolean isContainerUpdate = false;
    /**
     * Set by the version-42 step; when true, init moves user preferences to the keystore. No code
     * in this class sets it back to false.
     */
    private static boolean mSwitchToKeystore = false;
    /**
     * DAO classes whose tables MigrationHelper should handle. Steps append before they recurse, so
     * when the lowest step migrates, the list holds the tables of every version between old and
     * new. As an ArrayList it keeps duplicates: PoiDao is added by both 49 and 50.
     */
    private static List<Class<? extends AbstractDao<?, ?>>> mTablesToDrop = new ArrayList<>();
    /**
     * The four reset flags are raised by upgrade steps and acted on by init only after the
     * encrypted database opens: offline versions, person timestamps, the current user and menu
     * timestamps.
     */
    private static boolean mResetOfflineVersion = false;
    private static boolean mResetPersonTimestamp = false;
    private static boolean mResetUser = false;
    /**
     * Unlike the other three flags, onUpgrade does not clear this one, so a value raised earlier
     * in the process carries into a later upgrade.
     */
    private static boolean mResetMenu = false;


    /**
     * Returns true if AppSettings.db was already set on entry or if the encrypted database opened
     * with a raw handle; returns false when the key is empty, the open yields no raw database, or
     * anything in the open sequence throws. Order matters: container-update cleanup and the
     * keystore switch come first, then the old plain database is upgraded, which may copy it into
     * the encrypted one, and only then is the encrypted database opened and the flags applied.
     */
    public static boolean init(Application app) {

        Log.i(TAG, "#### DatabaseHelper init ####");

        // mea db opener
        mCipherHelper = new DaoMaster.OpenHelper(app, MEA_DB, null) {
            @Override
            public void onCreate(Database db) {
                super.onCreate(db);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Every upgrade starts from an empty queue and cleared flags so nothing from an
                // earlier upgrade in the same process leaks in; mResetMenu keeps its value.
                mTablesToDrop.clear();

                mResetOfflineVersion = false;
                mResetPersonTimestamp = false;
                mResetUser = false;

                // greenDAO calls onUpgrade while the database is being opened, so the whole step
                // chain finishes before getEncryptedWritableDb returns in init.
                makeDatabaseUpgrade(db, oldVersion, newVersion);
            }
        };

        // market db opener
        net.caldetra.mea.model.marketDao.DaoMaster.OpenHelper helper = new net.caldetra.mea.model.marketDao.DaoMaster.OpenHelper(app, "mea-market-db", null) {
            @Override
            public void onCreate(Database db) {
                super.onCreate(db);
                // a freshly created market db marks a container update
                isContainerUpdate = true;
            }

            // Passes market upgrades straight to the superclass; none of the steps in
            // makeDatabaseUpgrade run for the market database.
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                super.onUpgrade(db, oldVersion, newVersion);
            }
        };

        // Runs before any database in this call is opened. User data is synced and the user logged
        // out before preferences and content are deleted, and isContainerUpdate stays true
        // afterwards.
        if (isContainerUpdate) {
            // sync user data
            UserDataController.INSTANCE.syncUserData();
            // logout user
            if (UserManager.INSTANCE.isLoggedIn()) {
                UserManager.INSTANCE.logout();
            }
            L.resetLocalization();

            ConventionQueries.getInstance().deleteMeaContent();
            GlobalPreferences.getInstance().deleteSharedPreferences();
        }

        // mea db opener
        DaoMaster.OpenHelper plainDbHelper = new DaoMaster.OpenHelper(
                Controller.getInstance().getCurrentApplication(), "mea-db", null) {
            @Override
            public void onCreate(Database db) {
                Log.i(TAG, "-> onCreate mea-db");
                super.onCreate(db);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Same reset as the encrypted opener: the queue and three flags are cleared before
                // the step chain runs on the plain database.
                mTablesToDrop.clear();

                mResetOfflineVersion = false;
                mResetPersonTimestamp = false;
                mResetUser = false;

                makeDatabaseUpgrade(db, oldVersion, newVersion);
            }
        };

        // Tested before either database is opened below, so it reflects a version-42 step run
        // earlier in the process rather than one triggered later in this call.
        if (mSwitchToKeystore) {
            UserPreferences.INSTANCE.switchToKeyStore();
        }

        File file = app.getDatabasePath("mea-db");
        // Taken only when encryption has not been recorded and the plain file exists. Opening it
        // runs any pending upgrade; a chain crossing 53 copies the data into the encrypted
        // database and records encryption, so the next init takes the other branch.
        if (!GlobalPreferences.getInstance().isDatabaseEncrypted() && file.exists()) {
            Log.d(TAG, "# INIT OLD MEA DB");
            DatabaseController.renewMarketSession();

            // Steps from 53 on point AppSettings.db at the plain database, so the previous value
            // is saved here and put back once the plain database is closed.
            Database previousDb = AppSettings.db;
            // The returned database is discarded; the call is made for the onCreate or onUpgrade
            // it triggers.
            plainDbHelper.getWritableDatabase();

            // Empties three cache folders under the app's files directory; only the pictures
            // folder is itself removed as well.
            cleanFolders(app.getFilesDir() + "/CachedDocuments/", false);
            cleanFolders(app.getFilesDir() + "/CashedPictures/", true);
            cleanFolders(app.getFilesDir() + "/GenericContent/", false);

            // AppSettings.db may still point at this now-closed database if a step reassigned it,
            // which is why the saved value is restored next.
            plainDbHelper.close();
            AppSettings.db = previousDb;
        } else {
            // Reached when encryption is recorded or no plain file exists; removes the plain file
            // and its rollback journal if either remains. File.delete reports failure only through
            // its return value, which is not checked.
            Log.d(TAG, "# CleanUp");
            File file1 = app.getDatabasePath("mea-db");
            if (file1.exists()) {
                Log.d(TAG, "-> old mea db found and delete");
                file1.delete();
            }
            File file2 = app.getDatabasePath("mea-db-journal");
            if (file2.exists()) {
                Log.d(TAG, "-> old mea db journal found and delete");
                file2.delete();
            }
        }

        Log.d(TAG, "# INIT NEW DB");
        // A database already in AppSettings.db counts as success at once, with no market setup and
        // no reset flags applied.
        if (AppSettings.db == null) {
            Log.d(TAG, "# DB is null");
            // An empty key ends initialisation with false; getKey is called a second time for the
            // open below.
            String password = DatabaseEncryptionHelper.getKey();
            if (!password.isEmpty()) {
                Log.d(TAG, "# Found key encrypt db");

                try {
                    // Opening with the key can run the encrypted opener's onUpgrade, which raises
                    // the flags checked below.
                    AppSettings.db = mCipherHelper.getEncryptedWritableDb(DatabaseEncryptionHelper.getKey());
                    // Returns before sessions are renewed or the market database is opened.
                    if (AppSettings.db == null || AppSettings.db.getRawDatabase() == null) {
                        return false;
                    }
                    DatabaseController.renewSession();

                    //open market db
                    if (AppSettings.marketDb == null) {
                        // Opened once per process. If the market file does not exist yet, this
                        // open runs the market opener's onCreate, which sets isContainerUpdate.
                        AppSettings.marketDb = helper.getWritableDatabase();
                        DatabaseController.renewMarketSession();
                    }

                    // Flags act in this order: user, offline versions, menu timestamps, person
                    // timestamps. A user reset switches to the standard user and also wipes shared
                    // preferences.
                    if (mResetUser) {
                        // resetting user login
                        UserManager.INSTANCE.switchUser("standardUser");
                        GlobalPreferences.getInstance().deleteSharedPreferences();
                    }

                    if (mResetOfflineVersion) {
                        // reset offline version
                        GlobalPreferences.getInstance().resetAllVersions();
                    }

                    if (mResetMenu) {
                        // reset menu timestamps
                        GlobalPreferences.getInstance().resetAllMenuTimestamps();
                    }

                    if (mResetPersonTimestamp) {
                        PersonQueries personQueries = new PersonQueries();
                        personQueries.deleteTimestamps();
                    }

                    return true;

                } catch (Exception e) {
                    // opening the encrypted db failed
                }
            } else {
                Log.e(TAG, "# No key found to encrypt db");
            }
            // Reached when the key is empty or the open sequence threw; if the exception came
            // after the assignment above, AppSettings.db is already set even though false is
            // returned.
            return false;
        }

        return true;
    }


    // clean up the out dated folders
    private static void cleanFolders(String path, boolean isGlide) {
        // Does nothing when the path is missing or names a plain file.
        File f = new File(path);
        if (f.isDirectory()) {
            String[] children = f.list();
            // Deletes only direct children; File.delete fails on a non-empty subdirectory, so
            // nested content stays.
            for (int i = 0; i < children.length; i++) {
                new File(f, children[i]).delete();
            }
            // The folder itself goes only when isGlide is true and all children were deleted,
            // since File.delete refuses a non-empty directory; from init only the pictures folder
            // is passed true.
            if (isGlide) {
                f.delete();
            }
        }
    }

    /**
     * Handles one version step per call, choosing the case by newVersion. Most cases recurse with
     * newVersion - 1 until they reach the step just above oldVersion, which runs
     * MigrationHelper.migrate on the accumulated queue. Work placed before the recursive call runs
     * newest version first; work after it runs oldest first. Example: oldVersion 61, newVersion
     * 63: case 63 queues the two exhibitor DAOs and raises mResetMenu, then recurses with 62,
     * which queues FullScreenAdsDao and, since 61 equals 62 - 1, migrates all three tables.
     */
    private static void makeDatabaseUpgrade(Database db, int oldVersion, int newVersion) {

        GlobalPreferences myPrefs = GlobalPreferences.getInstance();

        switch (newVersion) {

            // Ends any chain that reaches it: it neither recurses nor migrates, and it empties
            // mTablesToDrop. With oldVersion 37 and newVersion 39, case 39 queues its eleven
            // tables and recurses here, and they are cleared before any migration.
            case 38:
                MigrationHelper.getInstance().dropAllSaveCustomEvents(db);
                myPrefs.deleteSharedPreferences();

                mTablesToDrop.clear();
                break;

            // Queues eleven tables; shared preferences are deleted after the recursion or
            // migration returns, so this deletion follows all lower steps' work.
            case 39:
                // add all required tables here
                mTablesToDrop.add(LocationsDao.class);
                mTablesToDrop.add(ConventionDao.class);
                mTablesToDrop.add(PersonDao.class);
                mTablesToDrop.add(PersonHasTagsDao.class);
                mTablesToDrop.add(ConventionProfileDao.class);
                mTablesToDrop.add(ChatDao.class);
                mTablesToDrop.add(NewsDao.class);
                mTablesToDrop.add(ContextHintDao.class);
                mTablesToDrop.add(SurveyDao.class);
                mTablesToDrop.add(NoteDao.class);
                mTablesToDrop.add(DocumentHaveUserGroupDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);

                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    // Only the lowest step of a chain takes this branch, so migrate runs once per
                    // upgrade with every table queued on the way down.
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                myPrefs.deleteSharedPreferences();
                break;

            case 40:

                // add all required tables here
                mTablesToDrop.add(WhiteListEntryDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 41:

                // add all required tables here
                mTablesToDrop.add(QuizDao.class);
                mTablesToDrop.add(QuizHaveUserGroupDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            // Queues nothing of its own; the keystore flag is raised after the recursion returns
            // and is acted on in init, not here.
            case 42:
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                // switch user preferences to the keystore in init
                mSwitchToKeystore = true;
                break;

            case 43:

                // add all required tables here
                mTablesToDrop.add(EventsHaveQuizDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 44:

                // Raised before recursing and not cleared by any step, so it stays true however
                // far the chain descends.
                mResetOfflineVersion = true;

                // add all required tables here
                mTablesToDrop.add(EventRatingDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 45:

                Log.e(TAG,"migrate 2.20");

                // add all required tables here
                mTablesToDrop.add(TicketDao.class);
                mTablesToDrop.add(ConventionProfileDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 46:

                Log.e(TAG,"migrate 2.21");

                // add all required tables here
                mTablesToDrop.add(WallOfIdeaDao.class);
                mTablesToDrop.add(WoiPostDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 47:

                Log.e(TAG,"migrate 2.22");

                // add all required tables here
                mTablesToDrop.add(ReminderDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 48:

                Log.e(TAG,"migrate 2.23");

                mResetOfflineVersion = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 49:

                Log.e(TAG,"migrate 2.24");

                // add all required tables here
                mTablesToDrop.add(PoiDao.class);
                mTablesToDrop.add(PoiLayerDao.class);

                mResetOfflineVersion = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 50:
                Log.e(TAG, "migrate 2.25");

                // add all required tables here
                mTablesToDrop.add(PoiDao.class);
                mTablesToDrop.add(LanguagesDao.class);

                // These preference resets run before the recursion, so lower steps act after them;
                // case 39, for one, deletes shared preferences again once its migration returns.
                myPrefs.deleteSharedPreferences();

                // reset convention history
                myPrefs.clearConventionHistory();

                // reset convention and language selection
                myPrefs.setCurrentConvention("");
                // The language argument is the default locale's ISO language code, e.g. "de" for a
                // German default locale; the second argument is empty.
                myPrefs.setCurrentLanguage(Locale.getDefault().getLanguage(), "");
                mResetOfflineVersion = true;


                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;
            case 51:
                Log.e(TAG, "migrate 2.26");

                mResetOfflineVersion = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            case 52:
                Log.e(TAG,"migrate 2.27");
                mResetPersonTimestamp = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                    // if not required for recursion -> migration with mTablesToDrop
                } else {
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }

                break;

            // The step that moves data into the encrypted database. It has no else branch, so
            // migrateToCipher runs after any lower steps, on the way back up, with the full queue.
            // Example: oldVersion 50, newVersion 55: cases 55 and 54 queue their tables, 53 sets
            // AppSettings.db, 52 recurses, 51 migrates the plain database with the queue, then
            // control returns to 53, which copies it into the encrypted database and records
            // encryption.
            case 53:
                Log.e(TAG,"migrate 2.29");
                // AppSettings.db is assigned before recursing. init() restores its earlier value
                // after the plain database is closed.
                AppSettings.db = db;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                }
                // copy the data into the encrypted database
                MigrationHelper.getInstance().migrateToCipher(db, mCipherHelper.getEncryptedWritableDb(DatabaseEncryptionHelper.getKey()), mTablesToDrop);
                // Recorded right after the copy; it is what makes init's plain-database branch
                // skip on later starts.
                myPrefs.setDatabaseEncrypted(true);

                break;

            case 54:
                Log.e(TAG, "migrate 2.30");
                mResetPersonTimestamp = true;
                // Raises two flags: init will clear person timestamps and switch to the standard
                // user.
                mResetUser = true;

                // add all required tables here
                mTablesToDrop.add(MetaFieldsDao.class);
                mTablesToDrop.add(MetaFieldOptionsDao.class);
                mTablesToDrop.add(PersonListConfigurationDao.class);
                mTablesToDrop.add(PersonMetaFieldsDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    // From 54 on, the lowest step points AppSettings.db at the database being
                    // upgraded before migrating; for the plain database, init restores the
                    // previous value after closing it.
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 55:
                Log.e(TAG, "migrate 2.32");
                mTablesToDrop.add(SAMLDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 56:
                Log.e(TAG, "migrate 2.33");
                mResetUser = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 57:
                Log.e(TAG, "migrate 2.37");
                mResetUser=true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 58:
                Log.e(TAG, "migrate 2.38");
                // add all required tables here
                mTablesToDrop.add(WoiLikeDao.class);
                mResetOfflineVersion = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 59:
                Log.e(TAG, "migrate 2.39");
                mResetUser=true;

                // Runs before the recursion, so this settings migration precedes the work of every
                // lower step in the chain.
                InstanceSettings.INSTANCE.migrateFrom_2_38();

                // add all required tables here
                mTablesToDrop.add(MatchingListDao.class);
                mTablesToDrop.add(MatchingListHaveUserGroupDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 60:
                Log.e(TAG, "migrate 2.40");

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 61:
                Log.e(TAG, "migrate 2.41");
                mResetMenu = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 62:
                Log.e(TAG, "migrate 2.42");
                // add all required tables here
                mTablesToDrop.add(FullScreenAdsDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 63:
                Log.e(TAG, "migrate 2.43");
                // add all required tables here
                mTablesToDrop.add(ExhibitorCategoryDao.class);
                mTablesToDrop.add(ExhibitorHaveExhibitorCategoryDao.class);
                mResetMenu = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 64:
                Log.e(TAG, "migrate 2.44");

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            // Queues nothing and raises no flag; like 60 and 64, it only carries the chain down to
            // lower steps.
            case 65:
                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 66:
                Log.e(TAG, "migrate 2.45");
                // add all required tables here
                mTablesToDrop.add(RolesDao.class);
                mTablesToDrop.add(GeofencesDao.class);
                mTablesToDrop.add(TasksDao.class);
                mTablesToDrop.add(TasksHaveRolesDao.class);
                mTablesToDrop.add(VehiclesDao.class);
                mTablesToDrop.add(VehiclesHaveRolesDao.class);
                mTablesToDrop.add(RoutesDao.class);

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            case 67:
                Log.e(TAG, "migrate 2.46");

                // recreate all tables, then fall through to 68
                myPrefs.deleteSharedPreferences();
                // Drops every table, ignoring missing ones, and recreates them all, then falls
                // through to case 68 with newVersion still 67, so the recursion test below
                // compares oldVersion with 66.
                DaoMaster.dropAllTables(db, true);
                DaoMaster.createAllTables(db, false);

            // Reached directly for newVersion 68 or by fall-through from 67; either way the user
            // reset is raised.
            case 68:
                Log.e(TAG, "migrate 2.46 - fix Profile");
                mResetUser = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;

            // Highest step handled; a newVersion above 69 or below 38 matches no case and the
            // upgrade does nothing.
            case 69:
                Log.e(TAG, "migrate 2.51.2 - fix conv switch");

                mResetOfflineVersion = true;

                // recursion (calls all migrations until reaches newVersion)
                if (oldVersion != newVersion - 1) {
                    makeDatabaseUpgrade(db, oldVersion, newVersion - 1);
                } else {
                    AppSettings.db = db;
                    MigrationHelper.getInstance().migrate(db, mTablesToDrop);
                }
                break;
        }
    }

}
