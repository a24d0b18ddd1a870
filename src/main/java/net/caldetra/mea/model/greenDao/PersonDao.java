/*
 * Maps Person objects to rows of the "person" table, keyed by a text ID. The Properties ordinals,
 * the column order in createTable, the bind indices in both bindValues overloads and the cursor
 * offsets in both readEntity methods describe one shared layout and must change together. Writing
 * binds each non-null field to its parameter and leaves null fields as SQL NULL. Reading turns
 * each NULL column back into a Java null. Booleans travel as INTEGER 1 or 0. When a DaoSession was
 * supplied, attachEntity hands it to every entity this Dao manages.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "person".
*/
public class PersonDao extends AbstractDao<Person, String> {

    public static final String TABLENAME = "person";

    /**
     * Properties of entity Person.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. That ordinal is also the column offset
         * read in readEntity and one less than the bind index used in bindValues. ID is the only
         * property marked as primary key.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property Title = new Property(1, String.class, "Title", false, "TITLE");
        public final static Property Firstname = new Property(2, String.class, "Firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "Lastname", false, "LASTNAME");
        public final static Property ComperatorFirstname = new Property(4, String.class, "ComperatorFirstname", false, "COMPERATOR_FIRSTNAME");
        public final static Property ComperatorLastname = new Property(5, String.class, "ComperatorLastname", false, "COMPERATOR_LASTNAME");
        public final static Property FotoPath = new Property(6, String.class, "FotoPath", false, "FOTO_PATH");
        public final static Property ThumbnailPath = new Property(7, String.class, "ThumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Email = new Property(8, String.class, "Email", false, "EMAIL");
        public final static Property Company = new Property(9, String.class, "Company", false, "COMPANY");
        public final static Property CompanyPosition = new Property(10, String.class, "CompanyPosition", false, "COMPANY_POSITION");
        public final static Property Desc = new Property(11, String.class, "Desc", false, "DESC");
        public final static Property City = new Property(12, String.class, "City", false, "CITY");
        /**
         * Deleted is stored as text, not as an INTEGER boolean like Favorite and needSync.
         */
        public final static Property Deleted = new Property(13, String.class, "Deleted", false, "DELETED");
        /**
         * Favorite and needSync are Boolean in Java and INTEGER in the table; they are written as
         * 1 or 0 and read back with any non-zero value as true.
         */
        public final static Property Favorite = new Property(14, Boolean.class, "Favorite", false, "FAVORITE");
        public final static Property NeedSync = new Property(15, Boolean.class, "needSync", false, "NEED_SYNC");
        public final static Property PersonUnixTS = new Property(16, Long.class, "PersonUnixTS", false, "PERSON_UNIX_TS");
        public final static Property SetupCompleteUnixTS = new Property(17, Long.class, "SetupCompleteUnixTS", false, "SETUP_COMPLETE_UNIX_TS");
        public final static Property Xing = new Property(18, String.class, "Xing", false, "XING");
        public final static Property LinkedIn = new Property(19, String.class, "LinkedIn", false, "LINKED_IN");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then hands null to every entity.
     */
    private DaoSession daoSession;


    public PersonDao(DaoConfig config) {
        super(config);
    }
    
    public PersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "person", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals and the readEntity offsets. Every
        // name is double-quoted, which also lets DESC, an SQL keyword, serve as a column name.
        // Only ID is declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"person\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"TITLE\" TEXT," + // 1: Title
                "\"FIRSTNAME\" TEXT," + // 2: Firstname
                "\"LASTNAME\" TEXT," + // 3: Lastname
                "\"COMPERATOR_FIRSTNAME\" TEXT," + // 4: ComperatorFirstname
                "\"COMPERATOR_LASTNAME\" TEXT," + // 5: ComperatorLastname
                "\"FOTO_PATH\" TEXT," + // 6: FotoPath
                "\"THUMBNAIL_PATH\" TEXT," + // 7: ThumbnailPath
                "\"EMAIL\" TEXT," + // 8: Email
                "\"COMPANY\" TEXT," + // 9: Company
                "\"COMPANY_POSITION\" TEXT," + // 10: CompanyPosition
                "\"DESC\" TEXT," + // 11: Desc
                "\"CITY\" TEXT," + // 12: City
                "\"DELETED\" TEXT," + // 13: Deleted
                "\"FAVORITE\" INTEGER," + // 14: Favorite
                "\"NEED_SYNC\" INTEGER," + // 15: needSync
                "\"PERSON_UNIX_TS\" INTEGER," + // 16: PersonUnixTS
                "\"SETUP_COMPLETE_UNIX_TS\" INTEGER," + // 17: SetupCompleteUnixTS
                "\"XING\" TEXT," + // 18: Xing
                "\"LINKED_IN\" TEXT);"); // 19: LinkedIn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "person"; false yields DROP TABLE
        // "person".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"person\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Person entity) {
        // Null fields are skipped rather than bound, so clearing first leaves every skipped
        // parameter NULL instead of carrying a value bound for a previous entity.
        stmt.clearBindings();
        // The key is bound unconditionally at index 1. Bind indices start at 1 while Property
        // ordinals start at 0, so each field goes to its ordinal plus one.
        stmt.bindString(1, entity.getID());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(2, Title);
        }
 
        String Firstname = entity.getFirstname();
        if (Firstname != null) {
            stmt.bindString(3, Firstname);
        }
 
        String Lastname = entity.getLastname();
        if (Lastname != null) {
            stmt.bindString(4, Lastname);
        }
 
        String ComperatorFirstname = entity.getComperatorFirstname();
        if (ComperatorFirstname != null) {
            stmt.bindString(5, ComperatorFirstname);
        }
 
        String ComperatorLastname = entity.getComperatorLastname();
        if (ComperatorLastname != null) {
            stmt.bindString(6, ComperatorLastname);
        }
 
        String FotoPath = entity.getFotoPath();
        if (FotoPath != null) {
            stmt.bindString(7, FotoPath);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(8, ThumbnailPath);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(9, Email);
        }
 
        String Company = entity.getCompany();
        if (Company != null) {
            stmt.bindString(10, Company);
        }
 
        String CompanyPosition = entity.getCompanyPosition();
        if (CompanyPosition != null) {
            stmt.bindString(11, CompanyPosition);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(12, Desc);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(13, City);
        }
 
        String Deleted = entity.getDeleted();
        if (Deleted != null) {
            stmt.bindString(14, Deleted);
        }
 
        Boolean Favorite = entity.getFavorite();
        if (Favorite != null) {
            // True is stored as 1 and false as 0; a null Favorite stays unbound and is therefore
            // written as NULL.
            stmt.bindLong(15, Favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(16, needSync ? 1L: 0L);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            // The Long is unboxed straight into bindLong; the null check above is what keeps
            // unboxing from being reached with null.
            stmt.bindLong(17, PersonUnixTS);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(18, SetupCompleteUnixTS);
        }
 
        String Xing = entity.getXing();
        if (Xing != null) {
            stmt.bindString(19, Xing);
        }
 
        String LinkedIn = entity.getLinkedIn();
        if (LinkedIn != null) {
            // LinkedIn has ordinal 19, so it is bound at 20, the last of the twenty parameters.
            stmt.bindString(20, LinkedIn);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload but onto an Android SQLiteStatement.
     * A change to one overload must be copied to the other, or the two write paths will store
     * different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Person entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getID());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(2, Title);
        }
 
        String Firstname = entity.getFirstname();
        if (Firstname != null) {
            stmt.bindString(3, Firstname);
        }
 
        String Lastname = entity.getLastname();
        if (Lastname != null) {
            stmt.bindString(4, Lastname);
        }
 
        String ComperatorFirstname = entity.getComperatorFirstname();
        if (ComperatorFirstname != null) {
            stmt.bindString(5, ComperatorFirstname);
        }
 
        String ComperatorLastname = entity.getComperatorLastname();
        if (ComperatorLastname != null) {
            stmt.bindString(6, ComperatorLastname);
        }
 
        String FotoPath = entity.getFotoPath();
        if (FotoPath != null) {
            stmt.bindString(7, FotoPath);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(8, ThumbnailPath);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(9, Email);
        }
 
        String Company = entity.getCompany();
        if (Company != null) {
            stmt.bindString(10, Company);
        }
 
        String CompanyPosition = entity.getCompanyPosition();
        if (CompanyPosition != null) {
            stmt.bindString(11, CompanyPosition);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(12, Desc);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(13, City);
        }
 
        String Deleted = entity.getDeleted();
        if (Deleted != null) {
            stmt.bindString(14, Deleted);
        }
 
        Boolean Favorite = entity.getFavorite();
        if (Favorite != null) {
            stmt.bindLong(15, Favorite ? 1L: 0L);
        }
 
        Boolean needSync = entity.getNeedSync();
        if (needSync != null) {
            stmt.bindLong(16, needSync ? 1L: 0L);
        }
 
        Long PersonUnixTS = entity.getPersonUnixTS();
        if (PersonUnixTS != null) {
            stmt.bindLong(17, PersonUnixTS);
        }
 
        Long SetupCompleteUnixTS = entity.getSetupCompleteUnixTS();
        if (SetupCompleteUnixTS != null) {
            stmt.bindLong(18, SetupCompleteUnixTS);
        }
 
        String Xing = entity.getXing();
        if (Xing != null) {
            stmt.bindString(19, Xing);
        }
 
        String LinkedIn = entity.getLinkedIn();
        if (LinkedIn != null) {
            stmt.bindString(20, LinkedIn);
        }
    }

    @Override
    protected final void attachEntity(Person entity) {
        // The base class runs first, then the entity receives this Dao's session so its own
        // relation and active-entity methods can work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, read as text.
        return cursor.getString(offset + 0);
    }    

    @Override
    public Person readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0 the ID is
        // column 0 and LinkedIn is column 19; with offset 20 they are columns 20 and 39. Each
        // nullable column is checked with isNull first, so SQL NULL becomes a Java null rather
        // than a default such as 0 or false.
        Person entity = new Person( //
            cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ComperatorFirstname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ComperatorLastname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // FotoPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ThumbnailPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Company
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // CompanyPosition
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Desc
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // City
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Deleted
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // Favorite
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // needSync
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // PersonUnixTS
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // SetupCompleteUnixTS
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // Xing
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // LinkedIn
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Person entity, int offset) {
        // Fills an existing object in place using the same column layout as the constructor path;
        // every field is overwritten, and a NULL column sets the field to null.
        entity.setID(cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComperatorFirstname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComperatorLastname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFotoPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnailPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompany(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyPosition(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeleted(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // A stored 1 reads back as true, 0 as false, and NULL as null; any other non-zero value
        // also reads as true.
        entity.setFavorite(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setNeedSync(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPersonUnixTS(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setSetupCompleteUnixTS(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setXing(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLinkedIn(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Person entity, long rowId) {
        // The key is the ID string the entity already carries, so the SQLite rowId passed in is
        // not used.
        return entity.getID();
    }
    
    @Override
    public String getKey(Person entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Person entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that rows of this table may be updated in place.
        return true;
    }
    
}
