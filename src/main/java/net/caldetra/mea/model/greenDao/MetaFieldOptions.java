/*
 * Holds one meta field option row: option and field ids, name, position, and nullable foreign keys
 * to PersonMetaFields and Convention. Once __setDaoSession attaches it, the relation getters load
 * the linked objects through the session's DAOs. Each getter caches its result together with the
 * key it was loaded for. delete, update and refresh forward to this entity's own DAO. While
 * detached, those calls and any relation reload throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class MetaFieldOptions {

    /**
     * optionId and fieldId are primitive longs, so they default to 0 and can never be null.
     */
    private long optionId;
    private long fieldId;
    private String optionName;
    private Integer position;
    private Long PersonMetaFields_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MetaFieldOptionsDao myDao;

    private PersonMetaFields personMetaFields;
    /**
     * Records which foreign key the cached personMetaFields was loaded for; transient so it is
     * never persisted.
     */
    private transient Long personMetaFields__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public MetaFieldOptions() {
    }

    public MetaFieldOptions(long optionId) {
        this.optionId = optionId;
    }

    public MetaFieldOptions(long optionId, long fieldId, String optionName, Integer position, Long PersonMetaFields_id, Long convention_id) {
        this.optionId = optionId;
        this.fieldId = fieldId;
        this.optionName = optionName;
        this.position = position;
        this.PersonMetaFields_id = PersonMetaFields_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and active operations then throw.
        myDao = daoSession != null ? daoSession.getMetaFieldOptionsDao() : null;
    }

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Long getPersonMetaFields_id() {
        return PersonMetaFields_id;
    }

    public void setPersonMetaFields_id(Long PersonMetaFields_id) {
        this.PersonMetaFields_id = PersonMetaFields_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public PersonMetaFields getPersonMetaFields() {
        Long __key = this.PersonMetaFields_id;
        // A reload happens when nothing has been resolved or the foreign key has changed, e.g.
        // PersonMetaFields_id moving from 3 to 4. The detached check sits only on this path, so a
        // cached object is still returned while detached.
        if (personMetaFields__resolvedKey == null || !personMetaFields__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PersonMetaFieldsDao targetDao = daoSession.getPersonMetaFieldsDao();
            PersonMetaFields personMetaFieldsNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are stored together, so
            // readers never see one without the other.
            synchronized (this) {
                personMetaFields = personMetaFieldsNew;
            	personMetaFields__resolvedKey = __key;
            }
        }
        return personMetaFields;
    }

    public void setPersonMetaFields(PersonMetaFields personMetaFields) {
        synchronized (this) {
            this.personMetaFields = personMetaFields;
            // Keeps the foreign key in step with the object and marks it resolved, so the next
            // getter call returns this object without a query; null clears the key.
            PersonMetaFields_id = personMetaFields == null ? null : personMetaFields.getDataId();
            personMetaFields__resolvedKey = PersonMetaFields_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same reload rule as getPersonMetaFields, keyed on convention_id.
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
            // Sets convention_id from the object's id and marks it resolved, so the next
            // getConvention needs no query.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails with DaoException before forwarding if the entity was never attached.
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

    /**
     * myDao is null until __setDaoSession receives a non-null session, or after it receives null.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
