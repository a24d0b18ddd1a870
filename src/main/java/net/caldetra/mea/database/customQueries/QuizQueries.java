/*
 * Reads and resets quiz rows for the current convention through a lazily created singleton that
 * holds one DAO session. getQuizList first selects matching quiz ids with raw SQL, filtered by
 * user group and visibility according to login state, and then loads each quiz through the DAO.
 * updateQuizUserdata runs resetQuizUserdata first, so quizzes missing from the incoming list end
 * up cleared. The UPDATE statements go through rawQuery and only take effect when their cursor is
 * stepped.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroupDao;
import net.caldetra.mea.user.UserManager;

public class QuizQueries extends BaseQueries {

    private static final String TAG = QuizQueries.class.getSimpleName();
    private static QuizQueries sIntance;
    /**
     * Taken once in the constructor, so every method uses the session that existed when the
     * singleton was first built.
     */
    private DaoSession mDaoSession;

    public static QuizQueries getInstance() {

        if (sIntance == null) {
            sIntance = new QuizQueries();
        }
        return sIntance;
    }

    private QuizQueries() {
        mDaoSession = DatabaseController.getDaoSession();
    }

    /**
     * An empty id list adds no IN filter, so this returns every quiz of the current convention
     * that passes the group and visibility rules.
     */
    public List<Quiz> getQuizList() {
        List listIds = new ArrayList<Long>();
        return getQuizList(listIds);
    }

    public List<Quiz> getQuizList(List<Long> listIds) {

        List quizList = new ArrayList<Quiz>();

        Cursor cursor;
        // Joins the ids into a comma list, so [4, 7] gives "4,7"; the ids are written into the SQL
        // text rather than bound as arguments.
        String itemIds = "";
        if (listIds.size() > 0) {
            for (Long a : listIds) {
                itemIds += a + ",";
            }
            itemIds = itemIds.substring(0, itemIds.length() - 1);
        }

        // Logged-in users get quizzes linked to one of their groups or to no group, with
        // visibility 0, 2 or 3; other users get only quizzes with no group link and visibility 0
        // or 1.
        if (UserManager.INSTANCE.isLoggedIn()) {

            // DISTINCT collapses the one row per group that the LEFT JOIN produces for a quiz
            // linked to several groups.
            String query = "SELECT DISTINCT quiz." + QuizDao.Properties.Id.columnName + " FROM quiz LEFT JOIN Quiz_have_UserGroup ON quiz." + QuizDao.Properties.Id.columnName + " = " +
                    "Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.Quiz_id.columnName;

            query += " WHERE ";

            if (listIds.size() > 0) {
                query += "quiz." + QuizDao.Properties.Id.columnName + " IN (" + itemIds + ") AND ";
            }
            query += "quiz." + QuizDao.Properties.Convention_id.columnName + " =? AND (Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (" + this.getUserGroupsForQueries() + ") OR Quiz_have_UserGroup."
                    + QuizHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL ) AND " +
                    "(quiz." + QuizDao.Properties.Visibility.columnName + " =?  OR quiz." + QuizDao.Properties.Visibility.columnName + " =? OR quiz." + QuizDao.Properties.Visibility.columnName + "=?) ";
            query += " ORDER BY quiz." + QuizDao.Properties.Position.columnName + " ASC";


            // Arguments bind in order: the convention id first, then the three visibility values.
            cursor = mDaoSession.getDatabase().rawQuery(query, new String[]{
                    mGlobalPrefs.getCurrentConventionString(),String.valueOf(0), String.valueOf(2), String.valueOf(3)
            });
        } else {

            String query = "SELECT DISTINCT quiz." + QuizDao.Properties.Id.columnName + " FROM quiz LEFT JOIN Quiz_have_UserGroup ON quiz." + QuizDao.Properties.Id.columnName + " = " +
                    "Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.Quiz_id.columnName;

            query += " WHERE ";

            if (listIds.size() > 0) {
                query += "quiz." + QuizDao.Properties.Id.columnName + " IN (" + itemIds + ") AND ";
            }
            query += "quiz." + QuizDao.Properties.Convention_id.columnName + " =? AND " + "Quiz_have_UserGroup." + QuizHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL  AND " +
                    "(quiz." + QuizDao.Properties.Visibility.columnName + " =?  OR quiz." + QuizDao.Properties.Visibility.columnName + " =?) ";
            query += " ORDER BY quiz." + QuizDao.Properties.Position.columnName + " ASC";


            cursor = mDaoSession.getDatabase().rawQuery(query, new String[]{
                    mGlobalPrefs.getCurrentConventionString(), String.valueOf(0), String.valueOf(1)
            });
        }
        if(cursor != null  && cursor.moveToFirst() ) {
            // moving our cursor to first position
            // if cursor is moved then this means that there are values present inside database
            do {
                // Column 0 is the quiz id; loading each one in turn keeps the Position order of
                // the query.
                quizList.add(mDaoSession.getQuizDao().load(cursor.getLong(0)));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return quizList;
    }

    /**
     * Clears the userdata of the current convention, then writes back finished and userdata only
     * for quizzes that exist locally and whose incoming userdata is not null.
     */
    public void updateQuizUserdata(List<Quiz> updatedQuizzes) {

        resetQuizUserdata();
        List<Quiz> dbList = new ArrayList<>();
        for (Quiz updatedQuiz : updatedQuizzes) {
            Quiz dbQuiz= mDaoSession.getQuizDao().load(updatedQuiz.getId());
            if (dbQuiz != null && updatedQuiz.getUserdata() != null) {
                dbQuiz.setFinished(updatedQuiz.getFinished());
                dbQuiz.setUserdata(updatedQuiz.getUserdata());
                dbList.add(dbQuiz);
            }
        }
        // Writes all changed quizzes in one transaction; an empty list writes nothing.
        mDaoSession.getQuizDao().updateInTx(dbList);
    }

    public void resetQuizUserdata() {
        // Sets userdata to an empty string and finished to 0 for every quiz of the current
        // convention.
        String query = "UPDATE quiz SET " + QuizDao.Properties.Userdata.columnName + "=?,"
                + QuizDao.Properties.Finished.columnName + "=? WHERE " + QuizDao.Properties.Convention_id.columnName + "=?";

        Cursor cursor = mDaoSession.getDatabase().rawQuery(query, new String[]{
                "", "0", mGlobalPrefs.getCurrentConventionString()
        });

        // stepping through the cursor executes the update
        if (cursor != null && cursor.moveToFirst()) {
            while (cursor.moveToNext()) {
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
    public void resetAllQuizUserdata() {
        // Same reset as resetQuizUserdata but with no convention filter, so it touches every quiz
        // row.
        String query = "UPDATE quiz SET " + QuizDao.Properties.Userdata.columnName + "=?,"
                + QuizDao.Properties.Finished.columnName + "=?";

        Cursor cursor = mDaoSession.getDatabase().rawQuery(query, new String[]{
                "", "0"
        });


        // stepping through the cursor executes the update
        if (cursor != null && cursor.moveToFirst()) {
            while (cursor.moveToNext()) {
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns null when no quiz has this id.
     */
    public Quiz getQuizForId(long aId) {
        return mDaoSession.getQuizDao().load(aId);
    }
}
