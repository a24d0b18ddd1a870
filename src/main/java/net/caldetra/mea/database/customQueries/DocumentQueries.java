/*
 * Lists documents, and the events that carry documents, for the current convention, limited to
 * what the user's groups may see. Each method runs a raw SQL query on the session database that
 * joins documents to Document_have_UserGroup and returns ids. It keeps rows whose group is among
 * those from getUserGroupsForQueries, or which have no group link at all. The ids are then turned
 * into entities one at a time: documents through queryDeep and events through load. The methods
 * differ only in their extra filters on event and exhibitor links and in their ordering.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.DocumentDao;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocumentDao;

public class DocumentQueries extends BaseQueries {
    private static final String TAG = "DocumentQueries";
    /**
     * The session obtained when the singleton is built; it serves both the raw queries and the
     * DAOs.
     */
    private DaoSession mDaoSession;
    private static DocumentQueries sIntance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static DocumentQueries getInstance() {
        if (sIntance == null) {
            sIntance = new DocumentQueries();
        }
        return sIntance;
    }

    private DocumentQueries(){
        this.mDaoSession = DatabaseController.getDaoSession();
    }

    /**
     * The LEFT JOIN gives one row per group link, or a single row with a NULL group for a document
     * that has no links, so such a document always passes the group filter. For example, a
     * document linked to groups 3 and 5, with the user in both, gives two joined rows; DISTINCT
     * reduces them to one id. Results are sorted by document name.
     */
    public List<Document> getDocumentsList() {
        List<Document> documentList = new ArrayList<>();

        String rawQuery = "SELECT DISTINCT " +
                "documents." + DocumentDao.Properties.Id.columnName +
                " FROM documents " +
                "LEFT JOIN Document_have_UserGroup " +
                "ON documents." + DocumentDao.Properties.Id.columnName + " = " +
                "Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.Document_id
                .columnName +
                " WHERE documents." + DocumentDao.Properties.Convention_id.columnName + " =? " +
                "AND (Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IN (" + getUserGroupsForQueries() + ") " +
                "OR Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IS NULL ) " +
                "ORDER BY documents." + DocumentDao.Properties.Document_name.columnName + " ASC";

        Cursor cursor = mDaoSession.getDatabase().rawQuery(rawQuery, new String[]{mGlobalPrefs
                .getCurrentConventionString()});

        if(cursor != null && cursor.moveToFirst()){
            do{

                // queryDeep loads the document together with its related entities in one joined
                // query, in which greenDAO aliases the documents table as T. The convention
                // condition is repeated, and the first element of the result is taken.
                String queryDeepString =
                        "WHERE T."+DocumentDao.Properties.Convention_id.columnName +" =? "+
                        "AND T." + DocumentDao.Properties.Id.columnName + " =?";

                documentList.add(mDaoSession.getDocumentDao().queryDeep(queryDeepString,
                            mGlobalPrefs.getCurrentConventionString(),
                            String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }

        // The cursor is closed only after every id has been read. The list keeps the cursor's name
        // order because each entity is appended in step with it.
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return documentList;
    }

    /**
     * Works like getDocumentsList but keeps only documents attached to an event, that is, with an
     * Event_id other than -1.
     */
    public List<Document> getLinkedDocuments() {
        List<Document> documentList = new ArrayList<>();

        String rawQuery = "SELECT DISTINCT " +
                "documents." + DocumentDao.Properties.Id.columnName +
                " FROM documents " +
                "LEFT JOIN Document_have_UserGroup " +
                "ON documents." + DocumentDao.Properties.Id.columnName + " = " +
                "Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.Document_id
                .columnName +
                " WHERE documents." + DocumentDao.Properties.Convention_id.columnName + " =? " +
                "AND (Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IN (" + getUserGroupsForQueries() + ") " +
                "OR Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IS NULL ) " +
                "AND documents." + DocumentDao.Properties.Event_id.columnName + "!=-1 " +
                "ORDER BY documents." + DocumentDao.Properties.Document_name.columnName + " ASC";

        Cursor cursor = mDaoSession.getDatabase().rawQuery(rawQuery, new String[]{mGlobalPrefs
                .getCurrentConventionString()});

        if(cursor != null && cursor.moveToFirst()){
            do{
                // Uses the same per-id deep load as in getDocumentsList, so each linked document
                // costs one more query.
                String queryDeepString =
                        "WHERE T."+DocumentDao.Properties.Convention_id.columnName +" =? "+
                                "AND T." + DocumentDao.Properties.Id.columnName + " =?";

                documentList.add(mDaoSession.getDocumentDao().queryDeep(queryDeepString,
                        mGlobalPrefs.getCurrentConventionString(),
                        String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return documentList;
    }
    /**
     * Returns documents tied neither to an event (Event_id equal to -1) nor to any exhibitor link
     * in the current convention. They are still filtered by user group and sorted by name.
     */
    public List<Document> getGeneralDocuments() {
        List<Document> documentList = new ArrayList<>();

        String rawQuery = "SELECT DISTINCT " +
                "documents." + DocumentDao.Properties.Id.columnName +
                " FROM documents " +
                "LEFT JOIN Document_have_UserGroup " +
                "ON documents." + DocumentDao.Properties.Id.columnName + " = " +
                "Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.Document_id
                .columnName +
                " LEFT JOIN Exhibitor_have_Document " +
                "ON documents." + DocumentDao.Properties.Id.columnName + " = " +
                "Exhibitor_have_Document." + ExhibitorHaveDocumentDao.Properties.Document_id
                .columnName +
                " WHERE documents." + DocumentDao.Properties.Convention_id.columnName + " =? " +
                "AND (Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IN (" + getUserGroupsForQueries() + ") " +
                "OR Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IS NULL ) " +
                "AND documents." + DocumentDao.Properties.Event_id.columnName + "=-1 " +
                "AND NOT EXISTS ( SELECT * FROM Exhibitor_have_Document " +
                "WHERE Exhibitor_have_Document." + ExhibitorHaveDocumentDao.Properties
                .Convention_id.columnName + "=? AND Exhibitor_have_Document." +
                ExhibitorHaveDocumentDao.Properties.Document_id.columnName + " = documents." +
                DocumentDao.Properties.Id.columnName + ") " +
                "ORDER BY documents." + DocumentDao.Properties.Document_name.columnName + " ASC";

        // Two values are bound because the query has two placeholders, in this order: the
        // document's convention and the exhibitor link's convention. Both receive the current
        // convention id.
        Cursor cursor = mDaoSession.getDatabase().rawQuery(rawQuery, new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                mGlobalPrefs.getCurrentConventionString()
        });

        // The NOT EXISTS test excludes a document as soon as one exhibitor link exists for it, so
        // each surviving id appears once after DISTINCT and is deep-loaded below.
        if(cursor != null && cursor.moveToFirst()){
            do{
                String queryDeepString =
                        "WHERE T." + DocumentDao.Properties.Convention_id.columnName + " =? " +
                                "AND T." + DocumentDao.Properties.Id.columnName + " =?";

                documentList.add(mDaoSession.getDocumentDao().queryDeep(queryDeepString,
                        mGlobalPrefs.getCurrentConventionString(),
                        String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return documentList;
    }

    /**
     * Returns events that have at least one visible document in the current convention. The WHERE
     * condition on documents.convention_id rejects the NULL columns that the LEFT JOIN produces
     * for events without documents, so those events drop out. DISTINCT keeps one row per event
     * even when it has several documents.
     */
    public List<Event> getEventsWithDocumentsList(){

        List<Event> eventsList = new ArrayList<>();

        String rawQuery = "SELECT DISTINCT " +
                "events." + EventDao.Properties.Id.columnName +
                " FROM events " +
                "LEFT JOIN documents " +
                "ON events." + EventDao.Properties.Id.columnName + " = " +
                "documents." + DocumentDao.Properties.Event_id.columnName +
                " LEFT JOIN Document_have_UserGroup " +
                "ON documents." + DocumentDao.Properties.Id.columnName + " = " +
                "Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.Document_id
                .columnName +
                " WHERE documents." + DocumentDao.Properties.Convention_id.columnName + " =? " +
                "AND (Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IN (" + getUserGroupsForQueries() + ") " +
                "OR Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IS NULL ) " +
                "ORDER BY documents." + DocumentDao.Properties.Document_name.columnName + " ASC";

        Cursor cursor = mDaoSession.getDatabase().rawQuery(rawQuery, new String[]{mGlobalPrefs
                .getCurrentConventionString()});

        if(cursor != null && cursor.moveToFirst()){
            do{
                // Each event is loaded by id through EventDao, in the order the cursor returns the
                // ids.
                eventsList.add(mDaoSession.getEventDao().load(cursor.getLong(0)));
            }while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return eventsList;
    }

    /**
     * Returns the visible documents of one event, sorted by name without regard to case. GROUP BY
     * on the document id collapses the several joined rows a document gets from multiple matching
     * group links, doing the job DISTINCT does elsewhere. The selected name column is never read
     * from the cursor.
     */
    public List<Document> getDocumentsListByEventId(long eventId) {
        List<Document> documentList = new ArrayList<>();

        String rawQuery = "SELECT " +
                "documents." + DocumentDao.Properties.Id.columnName + ", documents." +DocumentDao.Properties.Document_name.columnName +
                " FROM documents " +
                "LEFT JOIN Document_have_UserGroup " +
                "ON documents." + DocumentDao.Properties.Id.columnName + " = " +
                "Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.Document_id
                .columnName +
                " WHERE documents." + DocumentDao.Properties.Event_id.columnName + " =? " +
                "AND documents." + DocumentDao.Properties.Convention_id.columnName + " =? " +
                "AND (Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IN (" + getUserGroupsForQueries() + ") " +
                "OR Document_have_UserGroup." + DocumentHaveUserGroupDao.Properties.UserGroup_id
                .columnName + " IS NULL ) " +
                "GROUP BY documents."+DocumentDao.Properties.Id.columnName +" "+
                "ORDER BY documents." + DocumentDao.Properties.Document_name.columnName + " COLLATE NOCASE ASC";


        // Values follow the placeholder order: the event id first, then the convention id.
        Cursor cursor = mDaoSession.getDatabase().rawQuery(rawQuery, new String[]{String.valueOf(eventId), mGlobalPrefs
                .getCurrentConventionString()});

        if(cursor != null && cursor.moveToFirst()){
            do{
                String queryDeepString =
                        "WHERE T."+DocumentDao.Properties.Convention_id.columnName +" =? "+
                                "AND T." + DocumentDao.Properties.Id.columnName + " =?";

                documentList.add(mDaoSession.getDocumentDao().queryDeep(queryDeepString,
                        mGlobalPrefs.getCurrentConventionString(),
                        String.valueOf(cursor.getLong(0))).get(0));
            }while (cursor.moveToNext());
        }

        // The cursor is closed once all ids are consumed; documentList then holds the deep-loaded
        // entities in name order.
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return documentList;
    }
}
