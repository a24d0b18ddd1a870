/*
 * Maps Sponsor objects to rows of the sponsors SQLite table and back for greenDAO's AbstractDao,
 * which calls the bind, read and key methods here during inserts, updates and loads. Properties
 * ordinals, CREATE TABLE order, bind indexes (ordinal plus one) and cursor offsets all encode the
 * same seven-column layout and must change together. attachEntity passes the DaoSession to each
 * entity so its lazy getters and active operations work. Two cached, per-thread queries list
 * sponsors by convention_id or by sponsorCategory_id; SponsorCategory.getSponsorList uses the
 * second one. The deep loaders join sponsorcategory and convention into one SELECT and fill both
 * to-one links from the extra columns in a single pass.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;
import java.util.ArrayList;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "sponsors".
*/
public class SponsorDao extends AbstractDao<Sponsor, Long> {

    public static final String TABLENAME = "sponsors";

    /**
     * Properties of entity Sponsor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used in cursor offsets; only Id is flagged as the
         * primary key and is stored as _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Link = new Property(2, String.class, "link", false, "LINK");
        public final static Property Sort = new Property(3, long.class, "sort", false, "SORT");
        public final static Property Pic = new Property(4, String.class, "pic", false, "PIC");
        /**
         * Nullable foreign key that _querySponsorCategory_SponsorList filters on and that the deep
         * select joins to sponsorcategory.
         */
        public final static Property SponsorCategory_id = new Property(5, Long.class, "sponsorCategory_id", false, "SPONSOR_CATEGORY_ID");
        public final static Property Convention_id = new Property(6, Long.class, "convention_id", false, "CONVENTION_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep rely on it, so those paths need the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Each relation query is built once on first use and reused; only its parameter changes
     * between calls.
     */
    private Query<Sponsor> convention_SponsorListQuery;
    private Query<Sponsor> sponsorCategory_SponsorListQuery;

    public SponsorDao(DaoConfig config) {
        super(config);
    }
    
    public SponsorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only id and sort are NOT NULL, matching the primitive fields; readEntity reads columns 0
        // and 3 without an isNull check for that reason.
        db.execSQL("CREATE TABLE " + constraint + "\"sponsors\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"LINK\" TEXT," + // 2: link
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"PIC\" TEXT," + // 4: pic
                "\"SPONSOR_CATEGORY_ID\" INTEGER," + // 5: sponsorCategory_id
                "\"CONVENTION_ID\" INTEGER);"); // 6: convention_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sponsors\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sponsor entity) {
        // The statement is reused between rows, so clearing first makes each null field below stay
        // SQL NULL instead of inheriting the previous row's value.
        stmt.clearBindings();
        // One-based bind index n carries ordinal n-1; for example sort (ordinal 3) binds at 4 and
        // convention_id (ordinal 6) at 7.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
        stmt.bindLong(4, entity.getSort());
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(5, pic);
        }
 
        Long sponsorCategory_id = entity.getSponsorCategory_id();
        if (sponsorCategory_id != null) {
            stmt.bindLong(6, sponsorCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sponsor entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
        stmt.bindLong(4, entity.getSort());
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(5, pic);
        }
 
        Long sponsorCategory_id = entity.getSponsorCategory_id();
        if (sponsorCategory_id != null) {
            stmt.bindLong(6, sponsorCategory_id);
        }
 
        Long convention_id = entity.getConvention_id();
        if (convention_id != null) {
            stmt.bindLong(7, convention_id);
        }
    }

    @Override
    protected final void attachEntity(Sponsor entity) {
        super.attachEntity(entity);
        // Without this step the entity keeps a null myDao and its relation getters and delete,
        // update and refresh throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the start of this entity's block; offset is 0 for a plain load and
        // nonzero only when another DAO reads sponsors from a joined row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Sponsor readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong on a NULL column returns
        // 0 and would turn a missing link into a link to id 0.
        Sponsor entity = new Sponsor( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // link
            cursor.getLong(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pic
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sponsorCategory_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // convention_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sponsor entity, int offset) {
        // Overwrites every field of an existing object, for refreshing it from its row in place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getLong(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSponsorCategory_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConvention_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sponsor entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's row id is the key; copying it back makes the
        // object carry its stored id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sponsor entity) {
        // Null only for a null entity; an unsaved sponsor reports 0 because the key is primitive.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sponsor entity) {
        // The key is a primitive long that always has a value, so this check is rejected instead
        // of answered.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "sponsorList" to-many relationship of Convention. */
    public List<Sponsor> _queryConvention_SponsorList(Long convention_id) {
        synchronized (this) {
            if (convention_SponsorListQuery == null) {
                QueryBuilder<Sponsor> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real convention_id is supplied on
                // each call.
                queryBuilder.where(Properties.Convention_id.eq(null));
                convention_SponsorListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setParameter here cannot
        // change a query running on another thread.
        Query<Sponsor> query = convention_SponsorListQuery.forCurrentThread();
        query.setParameter(0, convention_id);
        return query.list();
    }

    /** Internal query to resolve the "sponsorList" to-many relationship of SponsorCategory. */
    public List<Sponsor> _querySponsorCategory_SponsorList(Long sponsorCategory_id) {
        synchronized (this) {
            if (sponsorCategory_SponsorListQuery == null) {
                QueryBuilder<Sponsor> queryBuilder = queryBuilder();
                // Same pattern as the convention query, with slot 0 bound to the category id;
                // SponsorCategory.getSponsorList passes its own id here.
                queryBuilder.where(Properties.SponsorCategory_id.eq(null));
                sponsorCategory_SponsorListQuery = queryBuilder.build();
            }
        }
        Query<Sponsor> query = sponsorCategory_SponsorListQuery.forCurrentThread();
        query.setParameter(0, sponsorCategory_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached; the column order T, T0, T1 fixes the offsets that loadCurrentDeep
        // steps through.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getSponsorCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getConventionDao().getAllColumns());
            builder.append(" FROM sponsors T");
            // LEFT JOINs keep sponsors with a null or unmatched foreign key; the joined block for
            // a missing target comes back all NULL.
            builder.append(" LEFT JOIN sponsorcategory T0 ON T.\"SPONSOR_CATEGORY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN convention T1 ON T.\"CONVENTION_ID\"=T1.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Sponsor loadCurrentDeep(Cursor cursor, boolean lock) {
        // Sponsor columns start at 0; with seven Properties, the SponsorCategory block starts at
        // offset 7.
        Sponsor entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // setSponsorCategory stores the object and sets sponsorCategory_id and its remembered key
        // from it, so the entity's getter will not query again.
        SponsorCategory sponsorCategory = loadCurrentOther(daoSession.getSponsorCategoryDao(), cursor, offset);
        entity.setSponsorCategory(sponsorCategory);
        // Skipping the five SponsorCategory columns moves offset from 7 to 12, where the
        // Convention block starts.
        offset += daoSession.getSponsorCategoryDao().getAllColumns().length;

        Convention convention = loadCurrentOther(daoSession.getConventionDao(), cursor, offset);
        entity.setConvention(convention);

        return entity;    
    }

    public Sponsor loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound argument for the ? that appendColumnsEqValue writes after
        // T."_id".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single row is loaded without the batch-wide identity-scope
            // lock used by loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the no-row return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Sponsor objects. */
    public List<Sponsor> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Sponsor> list = new ArrayList<Sponsor>(count);
        
        // An empty cursor takes neither the lock nor the loop and yields an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock held for the whole batch, with room reserved for count entries,
                // replaces per-row locking; loadCurrentDeep is therefore called with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Released in finally so a row that throws does not leave the identity scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Sponsor> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Sponsor> queryDeep(String where, String... selectionArg) {
        // where is appended right after the joins, so a column that several joined tables share,
        // such as _id, must be qualified with T, T0 or T1; values belong in selectionArg for its ?
        // marks.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
