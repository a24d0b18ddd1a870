/*
 * Holds one stored value of a metadata field for a person: a value string, an options string, and
 * foreign keys to a Person (a string key), a MetaFields row and a Convention. Once a DAO attaches
 * a session, each of the three to-one getters loads its target lazily and caches it together with
 * the key it was loaded for; it loads again when the key field no longer matches that cached key.
 * The setters update the object, the key field and the cached key together. The to-many list of
 * MetaFieldOptions is queried by dataId on first access and kept until it is reset.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PERSON_META_FIELDS".
 */
public class PersonMetaFields {

    /**
     * A primitive, so it is 0 until set; getMetaFieldOptionsList passes it as the foreign key when
     * querying option rows.
     */
    private long dataId;
    private long fieldId;
    private String dataValue;
    private String options;
    private String Person_id;
    private Long MetaFields_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonMetaFieldsDao myDao;

    private Person person;
    /**
     * The key the cached person was loaded for; getPerson loads again when it does not match
     * Person_id.
     */
    private transient String person__resolvedKey;

    private MetaFields metaFields;
    private transient Long metaFields__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Null means not loaded yet; once loaded, the cached list is returned until
     * resetMetaFieldOptionsList clears it.
     */
    private List<MetaFieldOptions> metaFieldOptionsList;

    public PersonMetaFields() {
    }

    public PersonMetaFields(long dataId) {
        this.dataId = dataId;
    }

    public PersonMetaFields(long dataId, long fieldId, String dataValue, String options, String Person_id, Long MetaFields_id, Long convention_id) {
        this.dataId = dataId;
        this.fieldId = fieldId;
        this.dataValue = dataValue;
        this.options = options;
        this.Person_id = Person_id;
        this.MetaFields_id = MetaFields_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes the entity detached.
        myDao = daoSession != null ? daoSession.getPersonMetaFieldsDao() : null;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getPerson_id() {
        return Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getMetaFields_id() {
        return MetaFields_id;
    }

    public void setMetaFields_id(Long MetaFields_id) {
        this.MetaFields_id = MetaFields_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.Person_id;
        // The load runs outside the lock, and only the two assignments are synchronized, so the
        // cached person and its key always change together.
        if (person__resolvedKey == null || person__resolvedKey != __key) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            Person personNew = targetDao.load(__key);
            synchronized (this) {
                person = personNew;
            	person__resolvedKey = __key;
            }
        }
        return person;
    }

    public void setPerson(Person person) {
        synchronized (this) {
            this.person = person;
            // The key is taken from the person itself, and a null person clears Person_id; setting
            // the cached key to match lets the next getPerson skip the load.
            Person_id = person == null ? null : person.getID();
            person__resolvedKey = Person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MetaFields getMetaFields() {
        Long __key = this.MetaFields_id;
        // Example: after a load with MetaFields_id 5, setMetaFields_id(6) makes the cached 5
        // differ from 6, so the next call loads again. A null key never passes the cache test, so
        // every call queries again.
        if (metaFields__resolvedKey == null || !metaFields__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MetaFieldsDao targetDao = daoSession.getMetaFieldsDao();
            MetaFields metaFieldsNew = targetDao.load(__key);
            synchronized (this) {
                metaFields = metaFieldsNew;
            	metaFields__resolvedKey = __key;
            }
        }
        return metaFields;
    }

    public void setMetaFields(MetaFields metaFields) {
        synchronized (this) {
            this.metaFields = metaFields;
            MetaFields_id = metaFields == null ? null : metaFields.getId();
            metaFields__resolvedKey = MetaFields_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same caching as getMetaFields, keyed on convention_id.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                convention = conventionNew;
            	convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // Keeping convention_id and the cached key equal lets getConvention return this object
            // without running a query.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MetaFieldOptions> getMetaFieldOptionsList() {
        if (metaFieldOptionsList == null) {
            __throwIfDetached();
            MetaFieldOptionsDao targetDao = daoSession.getMetaFieldOptionsDao();
            // The query runs without the lock, so two threads may both run it; the null check
            // inside the lock keeps whichever list was stored first.
            List<MetaFieldOptions> metaFieldOptionsListNew = targetDao._queryPersonMetaFields_MetaFieldOptionsList(dataId);
            synchronized (this) {
                if(metaFieldOptionsList == null) {
                    metaFieldOptionsList = metaFieldOptionsListNew;
                }
            }
        }
        return metaFieldOptionsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMetaFieldOptionsList() {
        // The next getMetaFieldOptionsList queries again; until then, option rows added or removed
        // in the database are not reflected in the list.
        metaFieldOptionsList = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // An entity created with a constructor stays detached, and these calls fail, until a DAO
        // attaches it through __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
