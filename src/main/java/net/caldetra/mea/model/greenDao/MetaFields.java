/*
 * Holds one field definition, its settings and a nullable convention_id link, plus relations
 * loaded on demand. Once __setDaoSession has attached it, getConvention loads the Convention for
 * convention_id through ConventionDao, and getPersonMetaFieldsList asks PersonMetaFieldsDao for
 * the rows linked to this id. delete, update and refresh forward to the session's MetaFieldsDao.
 * Before attachment, or after a null session, these calls throw DaoException instead of reaching
 * the database.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "personMetaFields".
 */
public class MetaFields implements Id {

    /**
     * Primary key, also exposed through the Id interface; the person-field list is looked up by
     * this value.
     */
    private long id;
    private String visibility;
    private String type;
    private int position;
    private boolean readOnly;
    private boolean required;
    private String fieldRegex;
    private boolean isSystemField;
    private String personKey;
    private String fieldName;
    /**
     * Boxed, so unlike readOnly and required it can be null.
     */
    private Boolean visible;
    private String options;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MetaFieldsDao myDao;

    private Convention convention;
    /**
     * Records which convention_id the cached convention was loaded for; null means not yet
     * resolved.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null until first requested or after resetPersonMetaFieldsList; otherwise the cached list is
     * returned and later database changes are not seen.
     */
    private List<PersonMetaFields> personMetaFieldsList;

    public MetaFields() {
    }

    public MetaFields(long id) {
        this.id = id;
    }

    public MetaFields(long id, String visibility, String type, int position, boolean readOnly, boolean required, String fieldRegex, boolean isSystemField, String personKey, String fieldName, Boolean visible, String options, Long convention_id) {
        this.id = id;
        this.visibility = visibility;
        this.type = type;
        this.position = position;
        this.readOnly = readOnly;
        this.required = required;
        this.fieldRegex = fieldRegex;
        this.isSystemField = isSystemField;
        this.personKey = personKey;
        this.fieldName = fieldName;
        this.visible = visible;
        this.options = options;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao doubles as the attached flag checked by __throwIfDetached; passing null detaches
        // the entity.
        myDao = daoSession != null ? daoSession.getMetaFieldsDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getVisibility() {
        return visibility;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /** Not-null value. */
    public String getType() {
        return type;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getFieldRegex() {
        return fieldRegex;
    }

    public void setFieldRegex(String fieldRegex) {
        this.fieldRegex = fieldRegex;
    }

    public boolean getIsSystemField() {
        return isSystemField;
    }

    public void setIsSystemField(boolean isSystemField) {
        this.isSystemField = isSystemField;
    }

    public String getPersonKey() {
        return personKey;
    }

    public void setPersonKey(String personKey) {
        this.personKey = personKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads whenever convention_id differs from the key last resolved: on an entity resolved
        // for 7, setConvention_id(9) makes the next call load 9.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            // Checked before daoSession is used, so a detached entity fails with DaoException.
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock; only the two fields are updated under it, so a
            // reader holding the lock never sees a convention paired with the wrong key.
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
            // Keeps the id and the cached key in step: a Convention with id 7 sets both to 7, so
            // getConvention returns it without a query, while null clears the link.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonMetaFields> getPersonMetaFieldsList() {
        if (personMetaFieldsList == null) {
            __throwIfDetached();
            PersonMetaFieldsDao targetDao = daoSession.getPersonMetaFieldsDao();
            // Queried outside the lock; if another thread stored a list first, the inner check
            // keeps that list and this result is dropped.
            List<PersonMetaFields> personMetaFieldsListNew = targetDao._queryMetaFields_PersonMetaFieldsList(id);
            synchronized (this) {
                if(personMetaFieldsList == null) {
                    personMetaFieldsList = personMetaFieldsListNew;
                }
            }
        }
        return personMetaFieldsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPersonMetaFieldsList() {
        personMetaFieldsList = null;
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
