/*
 * Holds one LEAD_QUESTION row (name, type, sort position and convention key) under a primitive id
 * and, once a DAO has attached a session, loads related rows on demand. Its Convention is cached
 * with the key it was loaded for and reloaded when convention_id changes. Its LeadQuestionOption
 * list is queried by this question's id on first access and kept until resetLeadQuestionOptionList
 * clears it. Without a session, these lookups and delete, update and refresh throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LEAD_QUESTION".
 */
public class LeadQuestion implements Id {

    /**
     * A primitive, so it is never null and a new object holds 0 until set.
     */
    private long id;
    private String name;
    private String type;
    private Integer sort;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LeadQuestionDao myDao;

    private Convention convention;
    /**
     * Key that convention was loaded for; null until first resolution.
     */
    private transient Long convention__resolvedKey;

    /**
     * null means not yet loaded; editing this list changes nothing in the database.
     */
    private List<LeadQuestionOption> leadQuestionOptionList;

    public LeadQuestion() {
    }

    public LeadQuestion(long id) {
        this.id = id;
    }

    public LeadQuestion(long id, String name, String type, Integer sort, Long convention_id) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.sort = sort;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes every session-bound method throw.
        myDao = daoSession != null ? daoSession.getLeadQuestionDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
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
        // Reloads when nothing is resolved or convention_id differs from the resolved key; a null
        // convention_id therefore reloads on every call.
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
            convention_id = convention == null ? null : convention.getId();
            // Marks the new object as resolved so the next getConvention returns it without
            // loading.
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LeadQuestionOption> getLeadQuestionOptionList() {
        if (leadQuestionOptionList == null) {
            __throwIfDetached();
            LeadQuestionOptionDao targetDao = daoSession.getLeadQuestionOptionDao();
            // Queries outside the lock, keyed by this object's current id.
            List<LeadQuestionOption> leadQuestionOptionListNew = targetDao._queryLeadQuestion_LeadQuestionOptionList(id);
            synchronized (this) {
                // Re-checks under the lock so a list stored by another thread during the query is
                // kept and all callers share one list.
                if(leadQuestionOptionList == null) {
                    leadQuestionOptionList = leadQuestionOptionListNew;
                }
            }
        }
        return leadQuestionOptionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeadQuestionOptionList() {
        // Option rows added or changed after the first load are seen only after this reset.
        leadQuestionOptionList = null;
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
        // myDao is null until a session is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
