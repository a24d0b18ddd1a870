/*
 * Models one row of PERSON_HAS_TAGS, which links a person id (text) to a tag and a convention
 * (numeric keys) and carries a free-text tag type. The entity has no key field of its own. getTag
 * and getConvention load the referenced objects lazily through the attached DaoSession and cache
 * each one with the key it was loaded for. setTag and setConvention set the object, the key field
 * and the cache in one locked step. delete, update and refresh forward to this entity's DAO and
 * throw when no session is attached.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PERSON_HAS_TAGS".
 */
public class PersonHasTags {

    /**
     * Stored as a plain value; this class offers no lazily loaded object for it, unlike tag_id and
     * convention_id.
     */
    private String person_id;
    private Long tag_id;
    private String tag_type;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonHasTagsDao myDao;

    private Tag tag;
    /**
     * Key that the cached tag belongs to; null means nothing has been loaded yet.
     */
    private transient Long tag__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public PersonHasTags() {
    }

    public PersonHasTags(String person_id, Long tag_id, String tag_type, Long convention_id) {
        this.person_id = person_id;
        this.tag_id = tag_id;
        this.tag_type = tag_type;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so later lazy loads and active operations throw.
        myDao = daoSession != null ? daoSession.getPersonHasTagsDao() : null;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public Long getTag_id() {
        return tag_id;
    }

    public void setTag_id(Long tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Tag getTag() {
        Long __key = this.tag_id;
        // Loads again when nothing is cached or when setTag_id has changed tag_id since the last
        // load; equals makes two equal Long values count as the same key.
        if (tag__resolvedKey == null || !tag__resolvedKey.equals(__key)) {
            __throwIfDetached();
            TagDao targetDao = daoSession.getTagDao();
            Tag tagNew = targetDao.load(__key);
            // Only the two writes are locked, so tag and tag__resolvedKey always change together;
            // the DAO load runs unlocked.
            synchronized (this) {
                tag = tagNew;
            	tag__resolvedKey = __key;
            }
        }
        return tag;
    }

    public void setTag(Tag tag) {
        synchronized (this) {
            this.tag = tag;
            // Clearing the tag with null also clears tag_id and the resolved key.
            tag_id = tag == null ? null : tag.getId();
            tag__resolvedKey = tag_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same staleness check as in getTag, here against convention_id.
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
            // Example: setConvention(c) with c.getId() equal to 7 sets convention_id to 7 and
            // marks 7 as resolved, so a following getConvention returns c without a query.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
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

    /**
     * Guard shared by every method that touches myDao or daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
