/*
 * Carries greenDAO table data across a schema rebuild. migrate and dropAllSaveCustomEvents copy
 * each chosen table's shared columns into a _TEMP table, drop and recreate every DaoMaster table,
 * then copy the columns back and drop the temp tables. migrateToCipher instead reads rows from one
 * Database and inserts them into another as literal VALUES lists. getColumns reports which columns
 * already exist, and that decides what carries over: columns added to a DAO start empty, and
 * columns removed from it are lost.
 */
package net.caldetra.mea.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class MigrationHelper {

    private static final String TAG = "MigrationHelper";
    private static MigrationHelper instance = null;
    private static final String CONVERSION_CLASS_NOT_FOUND_EXCEPTION  = "MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS";

    public static MigrationHelper getInstance(){
        if(instance == null){
            instance = new MigrationHelper();
        }

        return instance;
    }

    public void migrate(Database db, List<Class<? extends AbstractDao<?, ?>>> daoList) {
        final Collection<AbstractDao<?, ?>> daos = DatabaseController.getDaoSession().getAllDaos();

        // Starts with the class of every DAO in the session and then subtracts daoList, so daoList
        // names the tables whose data is not kept. For example, session DAOs A, B, C with daoList
        // [B] carry over A and C, while B is recreated empty.
        List migrationCompatibleList = new ArrayList<>();

        for (Object dao : daos) {
            Class className = dao.getClass();
            migrationCompatibleList.add(className);

        }
        for (int i = 0; i < daoList.size(); i++) {
            if(migrationCompatibleList.contains(daoList.get(i))){

                Log.d(TAG, daoList.get(i).getName() + " removed from daoList");

                migrationCompatibleList.remove(daoList.get(i));
            }
        }

        // The temp copies must exist before dropAllTables deletes the source tables. The _TEMP
        // tables are not DAO tables, so the drop leaves them in place.
        generateTempTables(db, migrationCompatibleList);

        DaoMaster.dropAllTables(db, true);
        // false means a plain CREATE TABLE without IF NOT EXISTS, which works here because every
        // table was just dropped.
        DaoMaster.createAllTables(db, false);

        restoreData(db, migrationCompatibleList);
    }

    public void migrateToCipher(Database oldDb, Database newDb, List<Class<? extends AbstractDao<?, ?>>> daoList) {
        Log.e(TAG, "Migrate 2 Cipher");

        final Collection<AbstractDao<?, ?>> daos = DatabaseController.getDaoSession().getAllDaos();

        List<Class> migrationCompatibleList = new ArrayList<>();

        for (Object dao : daos) {
            Class className = dao.getClass();
            migrationCompatibleList.add(className);

        }

        for (int i = 0; i < daoList.size(); i++) {
            if(migrationCompatibleList.contains(daoList.get(i))){

                Log.d(TAG, daoList.get(i).getName() + " removed from daoList");

                migrationCompatibleList.remove(daoList.get(i));
            }
        }

        // The target database is emptied and rebuilt from the current schema before any rows are
        // copied into it.
        DaoMaster.dropAllTables(newDb,true);
        DaoMaster.createAllTables(newDb,false);
        for(int daoClass = 0; daoClass < migrationCompatibleList.size(); daoClass++){
            // The DaoConfig takes its table name and properties from the current DAO class, while
            // getColumns checks which of those the old table actually has.
            DaoConfig oldDaoConfig = new DaoConfig(oldDb,migrationCompatibleList.get(daoClass));

            String daoTableName = oldDaoConfig.tablename;

            List<String> similarColns = new ArrayList<>();
            for (int i = 0; i < oldDaoConfig.properties.length; i++) {
                String props = oldDaoConfig.properties[i].columnName;

                // Only DAO properties present in the old table are selected, so the SELECT list
                // and the INSERT column list match.
                if (getColumns(oldDb,daoTableName).contains(props)) {
                    similarColns.add(props);
                }
            }

            Cursor dataC = oldDb.rawQuery("SELECT " + TextUtils.join(",", similarColns) + " FROM " + daoTableName,null);

            StringBuilder valuesString = new StringBuilder("VALUES ");

            //build a VALUES list from all rows of the old table
            if (dataC != null && !dataC.isClosed()) {
                if (dataC.moveToFirst()) {

                    do {
                        String valsString = "(";

                        for (int i = 0; i < dataC.getColumnCount(); i++) {
                            int fieldType = dataC.getType(i);

                            switch (fieldType) {
                                case Cursor.FIELD_TYPE_NULL:
                                    // Concatenating a null reference appends the text null, which
                                    // SQL reads as NULL.
                                    valsString += null;
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    valsString += dataC.getLong(i);
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    valsString += dataC.getDouble(i);
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    // sqlEscapeString wraps the text in single quotes and doubles
                                    // any quote inside it.
                                    valsString += DatabaseUtils.sqlEscapeString(dataC.getString(i));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    //ignore FIELD_TYPE_BLOB
                                    break;
                            }
                            if (i < dataC.getColumnCount() - 1) {
                                valsString += ", ";
                            }
                        }
                        // For example, rows (1, "a") and (2, NULL) build VALUES (1, 'a'),(2,
                        // null), and the trailing comma is cut after the loop.
                        valuesString.append(valsString).append("),");
                    } while (dataC.moveToNext());

                    valuesString.setLength(valuesString.length() - 1);
                }
            }

            StringBuilder sql = new StringBuilder();

            // A table with no rows leaves only "VALUES " with no parenthesis, so no INSERT runs.
            // Otherwise all rows go into one statement whose column names come from the cursor in
            // SELECT order.
            if (valuesString.indexOf("(") >= 0) {
                sql.append("INSERT INTO ").append(daoTableName).append(" (").append(TextUtils.join(",", dataC.getColumnNames())).append(") ").append(valuesString).append(";");
                newDb.execSQL(sql.toString());
            }

        }

        // Old tables are dropped only after every table has been copied. newDb is closed here, so
        // callers must not use it afterwards.
        DaoMaster.dropAllTables(oldDb,true);

        newDb.close();

    }

    public void dropAllSaveCustomEvents(Database db) {
        List<Class<? extends AbstractDao<?, ?>>> daoList = new ArrayList<>();
        // Only the CustomEventDao table keeps its data; every other DAO table is recreated empty.
        daoList.add(CustomEventDao.class);

        generateTempTables(db, daoList);

        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);

        restoreData(db, daoList);
    }

    private void generateTempTables(Database db, List<Class<? extends AbstractDao<?, ?>>> daoList) {
        for (int i = 0; i < daoList.size(); i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoList.get(i));
            String tableName =  daoConfig.tablename;
            // The CREATE TABLE below has no IF NOT EXISTS, so a _TEMP table left over from an
            // earlier run makes execSQL throw.
            String tempTableName =  daoConfig.tablename.concat("_TEMP");
            List<String> properties = new ArrayList<>();

            //CREATE TABLE <TABLE TEMP NAME>
            StringBuilder createTableStringBuilder = new StringBuilder();

            createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");
            String separator = "";
            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;

                // Keeps only columns present in both the DAO and the existing table. For example,
                // DAO columns _id, NAME, AGE against table columns _id, NAME, OLD give a temp
                // table with _id and NAME.
                if (getColumns(db,tableName).contains(columnName)) {
                    properties.add(columnName);

                    String type = null;

                    try {
                        type = getTypeByClass(daoConfig.properties[j].type);
                    } catch (Exception exception) {
                        // unsupported types leave the column type as "null"
                    }

                    createTableStringBuilder.append(separator).append(columnName).append(" ").append(type);
                    // Carries the primary key flag over so the temp table keeps the same key
                    // column.
                    if (daoConfig.properties[j].primaryKey) {
                        createTableStringBuilder.append(" PRIMARY KEY");
                    }

                    separator = ",";
                }
            }
            if (properties.isEmpty()) {
                // With no shared columns, no temp table is made. restoreData then gets an empty
                // list from getColumns for the missing table and skips it as well.
                continue;
            }
            createTableStringBuilder.append(");");

            //CREATE TABLE WITH TEMP TABLE NAME
            db.execSQL(createTableStringBuilder.toString());

            //COPY OLD TABLE DATA TO TEMP TABLE
            db.execSQL("INSERT INTO " + tempTableName + " (" + TextUtils.join(",", properties) + ") SELECT " + TextUtils.join(",", properties) + " FROM " + tableName + ";");
        }
    }

    private void restoreData(Database db, List<Class<? extends AbstractDao<?, ?>>> daoList) {
        for (int i = 0; i < daoList.size(); i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoList.get(i));
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename.concat("_TEMP");

            List<String> properties = new ArrayList<>();

            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;

                // Columns are read from the temp table, so only those copied by generateTempTables
                // are restored. DAO columns missing there take their default value, which is NULL
                // unless the schema sets one.
                if (getColumns(db,tempTableName).contains(columnName)) {
                    properties.add(columnName);
                }
            }

            if (properties.isEmpty()) {
                continue;
            }

            String insertPropertiesString = TextUtils.join(",", properties);

            String insertDataString = TextUtils.join(",", properties);

            StringBuilder dropTableStringBuilder = new StringBuilder();
            dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);

            db.execSQL("INSERT INTO " + tableName + " (" + insertPropertiesString + ") SELECT " + insertDataString + " FROM " + tempTableName + ";");
            // The temp table is dropped only after its rows have been inserted back.
            db.execSQL(dropTableStringBuilder.toString());
        }
    }

    private String getTypeByClass(Class<?> type) throws Exception {
        if (type.equals(String.class)) {
            return "TEXT";
        }
        // Date maps to INTEGER because greenDAO stores it as a millisecond count.
        if (type.equals(Long.class) || type.equals(Integer.class) || type.equals(long.class) || type.equals(Date.class) || type.equals(int.class)) {
            return "INTEGER";
        }
        if (type.equals(Boolean.class) || type.equals(boolean.class)) {
            return "BOOLEAN";
        }
        if (type.equals(Float.class) || type.equals(float.class)) {
            return "FLOAT";
        }
        if (type.equals(Double.class) || type.equals(double.class)) {
            return "DOUBLE";
        }

        // Any other type, such as byte[] or Short, throws here, and generateTempTables catches it.
        throw new Exception(CONVERSION_CLASS_NOT_FOUND_EXCEPTION.concat(" - Class: ").concat(type.toString()));
    }

    private static List<String> getColumns(Database db, String tableName) {
        List<String> ar = new ArrayList<>();
        Cursor c = null;
        try {
            // Only column names are needed. The cursor reports them even when the table has no
            // rows, and LIMIT 1 avoids reading more than one row.
            c = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            // A missing table or failed query is logged with the table name as tag, and an empty
            // list is returned, which callers treat as no shared columns.
            Log.e(tableName, e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ar;
    }
}
