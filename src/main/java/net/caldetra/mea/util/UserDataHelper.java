/*
 * Stores user choices on schedule blocks, people, exhibitors and news through greenDAO DAOs and
 * then asks UserDataController to sync. Each mutating method sets the entity's flag and its
 * need-sync marker, writes the row, then calls syncUserData. A null argument makes a method a
 * no-op, and the is* checks return false for null.
 */
package net.caldetra.mea.util;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;

public class UserDataHelper {
    private static final String TAG = UserDataHelper.class.getSimpleName();

    /**
     * These DAOs are taken from the DAO session when the class is first loaded, so
     * DatabaseController must already provide a session before any method here is used.
     */
    private static BlockDao sBlockDao = DatabaseController.getDaoSession().getBlockDao();
    private static EventDao sEventDao = DatabaseController.getDaoSession().getEventDao();
    private static PersonDao sPersonDao = DatabaseController.getDaoSession().getPersonDao();
    private static ExhibitorDao sExhibitorDao = DatabaseController.getDaoSession().getExhibitorDao();
    private static NewsDao sNewsDao = DatabaseController.getDaoSession().getNewsDao();

    /**
     * Returns the stored planner flag, or false when no block is given.
     */
    public static boolean isInPlaner(Block block) {
        if(block != null) {
           return block.getInPlaner();
        }
        return false;
    }

    /**
     * Puts the block in the planner and mirrors the flag on its event when one exists. The block
     * is written before the event, then a single sync covers both. The DAOs are fetched from the
     * session on each call rather than taken from the cached fields.
     */
    public static void addToSchedule(Block block) {
        if (block != null) {
            block.setInPlaner(true);
            block.setNeedPlannerSync(true);
            DatabaseController.getDaoSession().getBlockDao().update(block);
            Event event = block.getEvent();
            if (event != null) {
                event.setIsInPlanner(true);
                DatabaseController.getDaoSession().getEventDao().update(event);
            }
            UserDataController.INSTANCE.syncUserData();
        }
    }

    /**
     * Reverses addToSchedule, but saves the event before the block and uses the cached DAOs.
     */
    public static void removeFromSchedule(Block block){
        if(block != null){
            block.setInPlaner(false);
            block.setNeedPlannerSync(true);
            Event event = block.getEvent();
            if(event != null){
                event.setIsInPlanner(false);
                sEventDao.update(event);
            }
            sBlockDao.update(block);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static boolean isPersonFav(Person person) {
        if (person != null) {
            return person.getFavorite();
        }
        return false;
    }

    /**
     * Favorite changes for people and exhibitors follow the same order: set the flag, set
     * need-sync, update, then sync.
     */
    public static void addPersonToFav(Person person) {
        if (person != null) {
            person.setFavorite(true);
            person.setNeedSync(true);
            sPersonDao.update(person);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static void removePersonFromFav(Person person) {
        if (person != null) {
            person.setFavorite(false);
            person.setNeedSync(true);
            sPersonDao.update(person);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static boolean isExhibitorFav(Exhibitor exhibitor) {
        if (exhibitor != null) {
            return exhibitor.getFavorite();
        }
        return false;
    }

    public static void addExhibitorToFav(Exhibitor exhibitor) {
        if (exhibitor != null) {
            exhibitor.setFavorite(true);
            exhibitor.setNeedSync(true);
            sExhibitorDao.update(exhibitor);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    public static void removeExhibitorFromFav(Exhibitor exhibitor) {
        if (exhibitor != null) {
            exhibitor.setFavorite(false);
            exhibitor.setNeedSync(true);
            sExhibitorDao.update(exhibitor);
            UserDataController.INSTANCE.syncUserData();
        }
    }

    /**
     * Only marks news as read; nothing here sets it back to unread.
     */
    public static void markNewsAsRead(News news) {
        if (news != null) {
            news.setIsRead(true);
            news.setNeedSync(true);
            sNewsDao.update(news);
            UserDataController.INSTANCE.syncUserData();
        }
    }
}
