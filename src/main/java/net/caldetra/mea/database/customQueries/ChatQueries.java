/*
 * Queries and updates the local chat table for the logged-in user within the current convention.
 * Each row has FromID, ToID and a Partner column, where Partner is the side of the message that is
 * not the user. Conversation queries therefore filter either on Partner or on the sender/recipient
 * pair. The menu count and the overview group rows by Partner to get one row per conversation. The
 * per-message lookups return MessageID values read straight from a raw cursor. Marking a
 * conversation read also refreshes the main menu's badge.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.fragments.MainMenuFragment;

public class ChatQueries extends BaseQueries {
    private final static String TAG = "ChatQueries";
    private static ChatQueries sInstance;

    public static ChatQueries getInstance() {
        if (sInstance == null) {
            sInstance = new ChatQueries();
        }
        return sInstance;
    }

    public boolean doesChatMsgExists(long msgId) {
        Chat msg = DatabaseController.getDaoSession().getChatDao().load(msgId);
        return null != msg;
    }

    /**
     * An id that is not in the table gives false, the same as an unread message.
     */
    public boolean isChatMsgRead(long msgId) {
        boolean ret = false;
        Chat msg = DatabaseController.getDaoSession().getChatDao().load(msgId);
        if (null != msg) {
            ret = msg.getReadMsg();
        }
        return ret;
    }

    // Only counted if the user is logged in
    public int getUnreadMsgCountForMenu() {
        int retVal = 0;
        if (UserManager.INSTANCE.isLoggedIn()) {
            DaoSession daoSession = DatabaseController.getDaoSession();
            String personId = net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile().getPersonId();
            // The arguments fill the six placeholders in order: user id, unread flag and
            // convention for the outgoing branch, then the same three for the incoming branch.
            String[] args = {
                    personId,
                    "0",
                    GlobalPreferences.getInstance().getCurrentConventionString(),
                    personId,
                    "0",
                    GlobalPreferences.getInstance().getCurrentConventionString()};

            // The string starts at WHERE because greenDAO's queryRaw prefixes its own SELECT of
            // the chat columns. The two bracketed branches match unread messages the user sent and
            // unread messages the partner sent. GROUP BY Partner collapses these into one row per
            // conversation, so conversations are counted rather than messages. Example: three
            // unread from A and one from B give 2.
            String unreadChatQuery = " WHERE (" +
                    ChatDao.Properties.FromID.columnName + " =? " +
                    "  AND " + ChatDao.Properties.ToID.columnName + " = " + ChatDao.Properties.Partner.columnName +
                    " AND " + ChatDao.Properties.ReadMsg.columnName + " =? " +
                    " AND " + ChatDao.Properties.Convention_id.columnName + " =? ) " +

                    "OR (" + ChatDao.Properties.FromID.columnName + " = " + ChatDao.Properties.Partner.columnName +
                    " AND " + ChatDao.Properties.ToID.columnName + " =? " +
                    " AND " + ChatDao.Properties.ReadMsg.columnName + " =? " +
                    " AND " + ChatDao.Properties.Convention_id.columnName + " =? ) " +

                    "GROUP BY " + ChatDao.Properties.Partner.columnName +
                    " ORDER BY " + ChatDao.Properties.Unix_ts.columnName + " DESC";
            try {
                List<Chat> chats = daoSession.getChatDao().queryRaw(unreadChatQuery, args);
                retVal = chats.size();
            } catch (Exception e) {
                // Any query failure is logged, and the count stays 0.
                Log.e(TAG, "error while selecting unread msg count");
            }
        }
        return retVal;
    }

    public List<Long> getUnreadMsgForConversation(String personId) {
        List<Long> unreadMsgIds = new ArrayList<>();
        String currentUserId = net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile().getPersonId();
        // The arguments follow the placeholder order: convention, sender (the partner), recipient
        // (the user) and read flag 0. Only incoming unread messages are listed.
        String[] args = {mGlobalPrefs.getCurrentConventionString(),
                personId, currentUserId, "0"};
        String unreadChatQuery = "SELECT " + ChatDao.Properties.MessageID.columnName + " FROM " + "chat" + " WHERE " +
                ChatDao.Properties.Convention_id.columnName + "=? AND " +
                ChatDao.Properties.FromID.columnName + "=? AND " +
                ChatDao.Properties.ToID.columnName + "=? AND " +
                ChatDao.Properties.ReadMsg.columnName + "=?";

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(unreadChatQuery, args);
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    long msgId = c.getLong(0);
                    unreadMsgIds.add(msgId);
                } while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return unreadMsgIds;
    }

    public void updateReadStatusForConversation(String partnerId) {
        if (UserManager.INSTANCE.isLoggedIn()
                && net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile() != null) {
            String currentUserId = net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile().getPersonId();
            // The first argument is the new ReadMsg value 1, and the last limits the update to
            // rows still at 0. The two id pairs cover both directions, so the user's own sent
            // messages in the conversation are marked read too.
            String[] args = {"1",
                    mGlobalPrefs.getCurrentConventionString(),
                    currentUserId,
                    partnerId,
                    currentUserId,
                    partnerId,
                    "0"};
            String markAsReadQuery = "UPDATE " + "chat" + " SET " +
                    ChatDao.Properties.ReadMsg.columnName + "=? WHERE " +
                    ChatDao.Properties.Convention_id.columnName + " =?" +
                    " AND ((" + ChatDao.Properties.ToID.columnName + " =? " +
                    " AND " + ChatDao.Properties.FromID.columnName + "=? )" +
                    " OR (" + ChatDao.Properties.FromID.columnName + " =? " +
                    " AND " + ChatDao.Properties.ToID.columnName + "=? ))" +
                    " AND " + ChatDao.Properties.ReadMsg.columnName + "=?";

            // Android's rawQuery cursor runs its SQL when it is first moved, so moveToFirst is
            // what applies the update. The loop has nothing to read, since an UPDATE returns no
            // rows.
            Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(markAsReadQuery, args);
            if (null != c) {
                if (c.moveToFirst()) {
                    do {

                    } while (c.moveToNext());
                }
                if (!c.isClosed()) {
                    c.close();
                }
            }
            // update the badge counter
            if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                // This runs after the update, so the recount sees the new read flags. It is
                // skipped while the menu fragment is not initialized.
                MainMenuFragment.getInstance().updateMenuCounter();
            }
        }
    }

    public List<Long> getListOfReadMsgFromConversation(String partnerId) {
        List<Long> readMsgIds = new ArrayList<>();
        String currentUserId = net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile().getPersonId();
        // Same shape as getUnreadMsgForConversation but with read flag 1: messages from the
        // partner to the user that are already read.
        String[] args = {mGlobalPrefs.getCurrentConventionString(),
                partnerId,
                currentUserId,
                "1"};
        String readMsgQuery = "SELECT " + ChatDao.Properties.MessageID.columnName + " FROM " + "chat" + " WHERE " +
                ChatDao.Properties.Convention_id.columnName + "=? AND " +
                ChatDao.Properties.FromID.columnName + "=? AND " +
                ChatDao.Properties.ToID.columnName + "=? AND " +
                ChatDao.Properties.ReadMsg.columnName + "=?";
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(readMsgQuery, args);
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    long msgId = c.getLong(0);
                    readMsgIds.add(msgId);
                } while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return readMsgIds;
    }

    public List<Chat> getListOfMsgFromConversation(String partnerId) {
        // Filtering on Partner alone returns both directions of the conversation, oldest first by
        // Unix_ts.
        return DatabaseController.getDaoSession().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Partner.eq(partnerId),
                        ChatDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                .orderAsc(ChatDao.Properties.Unix_ts)
                .list();
    }

    public List<Chat> getChatOverview() {
        List<Chat> returnList = new ArrayList<>();
        if (UserManager.INSTANCE.isLoggedIn()) {
            String currentUser = net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile().getPersonId();
            String[] args = {currentUser, currentUser, mGlobalPrefs.getCurrentConventionString()};
            // A row qualifies when the user is sender or recipient and the other side is the
            // Partner. GROUP BY Partner yields one row per conversation, ordered by descending
            // Unix_ts.
            String chatOverviewQuery = " WHERE ((" +
                    ChatDao.Properties.FromID.columnName + " =?  Or " +
                    ChatDao.Properties.FromID.columnName + " = " + ChatDao.Properties.Partner.columnName + ") " +
                    "AND (" + ChatDao.Properties.ToID.columnName + " =? " +
                    " OR " + ChatDao.Properties.ToID.columnName + " = " + ChatDao.Properties.Partner.columnName + ") " +
                    "AND " + ChatDao.Properties.Convention_id.columnName + " =? ) " +
                    "GROUP BY " + ChatDao.Properties.Partner.columnName +
                    " ORDER BY " + ChatDao.Properties.Unix_ts.columnName + " DESC";
            // On any exception the method returns returnList as it stood: empty if the query
            // failed, or partly filtered if the loop failed.
            try {
                List<Chat> chats = DatabaseController.getDaoSession().getChatDao()
                        .queryRaw(chatOverviewQuery, args);
                // returnList refers to the same list the iterator edits, so removed entries are
                // absent from the result.
                returnList = chats;

                Iterator<Chat> iterator = chats.iterator();
                while (iterator.hasNext()) {
                    Chat item = iterator.next();
                    // delete the entry if the partner entry is deleted
                    if (item.getPartnerEntity() == null ||
                            item.getPartnerEntity().getDeleted().equals("yes")) {
                        // A conversation is dropped when its partner record is missing or has
                        // Deleted set to "yes".
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
            }
        }
        return returnList;
    }

}
