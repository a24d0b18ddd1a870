/*
 * Reads meta field definitions, their selectable options, per-person meta field values and the
 * person list configuration. Most queries cover the given convention plus rows whose convention is
 * NULL. The raw SQL methods read cursor columns by greenDAO property ordinals and reload full
 * entities through the DAOs by key, while the rest use greenDAO query builders. The single
 * instance takes its DAOs from the inherited daoSession and the current convention from the
 * inherited mGlobalPrefs.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Handles queries regarding the meta models
 */
public class MetaQueries extends BaseQueries {

    //****************
    // INSTANCE NEEDED
    //****************

    private static final String TAG = MetaQueries.class.getSimpleName();

    /**
     * Created lazily by getInstance without synchronization; the private constructor makes this
     * the only way to obtain an instance.
     */
    private static MetaQueries instance;
    public static MetaQueries getInstance() {
        if (instance == null) {
            instance = new MetaQueries();
        }
        return instance;
    }

    private MetaFieldOptionsDao metaFieldOptionsDao;
    private MetaFieldsDao metaFieldsDao;
    private PersonMetaFieldsDao personMetaFieldsDao;
    private PersonListConfigurationDao personListConfigurationDao;

    private MetaQueries() {

        metaFieldOptionsDao = daoSession.getMetaFieldOptionsDao();
        metaFieldsDao = daoSession.getMetaFieldsDao();
        personMetaFieldsDao = daoSession.getPersonMetaFieldsDao();
        personListConfigurationDao = daoSession.getPersonListConfigurationDao();

    }

    /**
     * The field must exist: load returns null for an unknown id, and the call on it then throws a
     * NullPointerException; getMetaFieldPersonKey below works the same way.
     */
    public boolean isMetaSystemField(long fieldId) {
        MetaFields field = metaFieldsDao.load(fieldId);
        return field.getIsSystemField();
    }

    public String getMetaFieldPersonKey(long fieldId) {
        MetaFields field = metaFieldsDao.load(fieldId);
        return field.getPersonKey();
    }

    public MetaFields getMetaFieldById(long fieldId) {
        return metaFieldsDao.load(fieldId);
    }

    public MetaFieldsDao getMetaFieldsDao() {
        return metaFieldsDao;
    }

    public PersonMetaFieldsDao getPersonMetaFieldsDao() {
        return personMetaFieldsDao;
    }

    /**
     * Same as the two-argument overload, using the current convention from preferences.
     */
    public List<MetaFields> getMetaFields(boolean loadPublic) {
        return getMetaFields(loadPublic, mGlobalPrefs.getCurrentConventionString());
    }

    /**
     * Groups options by field id. With no option ids given, all options for the convention or for
     * no convention are loaded. On any exception the result is empty rather than partial.
     */
    public HashMap<Long, List<MetaFieldOptions>> getMetaFieldOptions(String conventionId, String... metaFieldOptionIds) {

        HashMap<Long, List<MetaFieldOptions>> metaFieldsMap = new HashMap<>();
        String[] selectionArgs = {conventionId};

        String sql = " SELECT * FROM META_FIELD_OPTIONS" +
                " WHERE (" + MetaFieldOptionsDao.Properties.Convention_id.columnName + " =?" +
                        " OR " + MetaFieldOptionsDao.Properties.Convention_id.columnName + " IS NULL" +
                " ) ";

        // Restrict to the given option ids
        if (metaFieldOptionIds.length > 0) {
            // Adds one placeholder per id and rebuilds the arguments with the convention first.
            // For example, ids "10","11" give "IN (?,?)" with args [convention, "10", "11"].
            sql = sql + " AND " + MetaFieldOptionsDao.Properties.OptionId.columnName + " IN (" +
                    TextUtils.join(",", Collections.nCopies(metaFieldOptionIds.length, "?")) + ") ";
            selectionArgs = new String[metaFieldOptionIds.length + 1];
            selectionArgs[0] = conventionId;
            System.arraycopy(metaFieldOptionIds, 0, selectionArgs, 1, metaFieldOptionIds.length);
        }

        // Sorting by field id makes each field's options consecutive, and the grouping loop below
        // depends on that; Position orders options within a field.
        sql = sql + " ORDER BY " +
                MetaFieldOptionsDao.Properties.FieldId.columnName + "," +
                MetaFieldOptionsDao.Properties.Position.columnName;

        try {
            Cursor cursor = metaFieldOptionsDao.getDatabase().rawQuery(sql, selectionArgs);

            Long currentFieldId = null;
            List<MetaFieldOptions> currentFieldOptionsList = null;
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                do {

                    // A new field id closes the current group. Example: rows (field 4, opt 10),
                    // (4, 11), (6, 20) give {4: [10, 11], 6: [20]}.
                    if (currentFieldId == null || currentFieldId != cursor.getLong(MetaFieldOptionsDao.Properties.FieldId.ordinal)) {
                        if (currentFieldId != null && new Utils.Lists<MetaFieldOptions>().hasContent(currentFieldOptionsList)) {
                            metaFieldsMap.put(currentFieldId, currentFieldOptionsList);
                        }
                        currentFieldId = cursor.getLong(MetaFieldOptionsDao.Properties.FieldId.ordinal);
                        currentFieldOptionsList = new ArrayList<>();
                    }
                    // Each row is reloaded as a full entity through the DAO, using its OptionId
                    // value as the key.
                    currentFieldOptionsList.add(metaFieldOptionsDao.
                            load(cursor.getLong(MetaFieldOptionsDao.Properties.OptionId.ordinal)));

                } while (cursor.moveToNext());
            }
            if (cursor !=  null && !cursor.isClosed()) {
                cursor.close();
            }
            // The last group has no following field id to trigger its flush, so it is stored here
            // after the loop.
            if (currentFieldId != null && new Utils.Lists<MetaFieldOptions>().hasContent(currentFieldOptionsList)) {
                metaFieldsMap.put(currentFieldId, currentFieldOptionsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            metaFieldsMap.clear();
        }
        return metaFieldsMap;
    }


    /**
     * Maps field id to the person's value entity, covering rows of the convention and rows with no
     * convention. When two rows share a FieldId, the later one replaces the earlier in the map.
     */
    public HashMap<Long, PersonMetaFields> getPersonMetaFields(String personId, String conventionId) {

        HashMap<Long, PersonMetaFields> personMetaFieldsMap = new HashMap<>();
        // Argument order matches the placeholders: convention first, then person.
        String[] selectionArgs = {conventionId, personId};

        String sql = "SELECT * FROM PERSON_META_FIELDS" +
                " WHERE (" + PersonMetaFieldsDao.Properties.Convention_id.columnName + " IS NULL OR " +
                PersonMetaFieldsDao.Properties.Convention_id.columnName + " =? )" +
                " AND " + PersonMetaFieldsDao.Properties.Person_id.columnName + " =? ";

        Cursor cursor = personMetaFieldsDao.getDatabase().rawQuery(sql, selectionArgs);

        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {

                personMetaFieldsMap.put(cursor.getLong(PersonMetaFieldsDao.Properties.FieldId.ordinal),
                        personMetaFieldsDao.load(cursor.getLong(PersonMetaFieldsDao.Properties.DataId.ordinal)));

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return personMetaFieldsMap;
    }

    public List<Long> getMetaFieldsId(boolean loadPublic) {
        List<Long> resultData = new ArrayList<>();
        String sql;
        // loadPublic selects "public" or an empty string for the visibility match, and "1"
        // requires Visible to be set.
        String[] selectionArgs = {mGlobalPrefs.getCurrentConventionString(), loadPublic ? "public" : "", "1"};

        // Ascending order puts NULL conventions first in SQLite, so convention-less fields come
        // before the convention's own fields, each ordered by Position.
        sql = " SELECT " + MetaFieldsDao.Properties.Id.columnName +
                " FROM personMetaFields" +
                " WHERE (" + MetaFieldsDao.Properties.Convention_id.columnName + " IS NULL" +
                " OR " + MetaFieldsDao.Properties.Convention_id.columnName + " =? )" +
                " AND " + MetaFieldsDao.Properties.Visibility.columnName + " =? " +
                " AND " + MetaFieldsDao.Properties.Visible.columnName + " =?" +
                " ORDER BY " + MetaFieldsDao.Properties.Convention_id.columnName + "," +
                MetaFieldsDao.Properties.Position.columnName;

        Cursor cursor = metaFieldsDao.getDatabase().rawQuery(sql, selectionArgs);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                resultData.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }

        return resultData;
    }

    /**
     * The builder ANDs its clauses: (convention matches or is NULL) AND visibility is not
     * "private" (or not empty when loadPublicMetaFields is false) AND visible AND (type is
     * "divider" or not a system field).
     */
    public List<MetaFields> getMetaFields(boolean loadPublicMetaFields, String activeConvention) {

        QueryBuilder<MetaFields> qb = metaFieldsDao.queryBuilder();

        qb.whereOr(MetaFieldsDao.Properties.Convention_id.eq(activeConvention), MetaFieldsDao.Properties.Convention_id.isNull())
                .where(MetaFieldsDao.Properties.Visibility.notEq(loadPublicMetaFields ? "private" : ""), MetaFieldsDao.Properties.Visible.eq(true))
                .whereOr(MetaFieldsDao.Properties.Type.eq("divider"), MetaFieldsDao.Properties.IsSystemField.eq(false))
                .orderAsc(MetaFieldsDao.Properties.Convention_id, MetaFieldsDao.Properties.Position);

        return qb.list();
    }

    /**
     * Returns visible fields of the convention or of no convention; when loadPrivateFields is
     * false, fields of type "login" are also dropped.
     */
    public List<MetaFields> getPrivateAndMetaFields(String activeConvention, boolean loadPrivateFields) {

        QueryBuilder<MetaFields> qb = metaFieldsDao.queryBuilder();

        qb.whereOr(MetaFieldsDao.Properties.Convention_id.eq(activeConvention), MetaFieldsDao.Properties.Convention_id.isNull());

        if (loadPrivateFields) {
            qb.where(MetaFieldsDao.Properties.Visible.eq(true));
        } else {
            qb.where(MetaFieldsDao.Properties.Visible.eq(true), MetaFieldsDao.Properties.Type.notEq("login"));
        }

        qb.orderAsc(MetaFieldsDao.Properties.Convention_id, MetaFieldsDao.Properties.Position);


        return qb.list();
    }

    public PersonListConfiguration getPersonListConfiguration(String conventionId) {
        // greenDAO's unique() returns null when no row matches and throws when more than one does,
        // so each convention must have at most one configuration; getPersonMetaField below has the
        // same rule.
        return personListConfigurationDao.queryBuilder().where(PersonListConfigurationDao.Properties.Convention_id.eq(conventionId)).unique();
    }

    public PersonMetaFields getPersonMetaField(String personID, long fieldId) {
        return personMetaFieldsDao
                .queryBuilder()
                .where(PersonMetaFieldsDao.Properties.Person_id.eq(personID))
                .whereOr(PersonMetaFieldsDao.Properties.Convention_id.isNull(),
                        PersonMetaFieldsDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                .where(PersonMetaFieldsDao.Properties.FieldId.eq(fieldId))
                .unique();

    }
}
