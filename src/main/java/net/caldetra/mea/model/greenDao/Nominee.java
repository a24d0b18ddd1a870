/*
 * Holds one nominee: name, description, url and nullable keys to a category and a convention. Once
 * a session is attached through __setDaoSession, the two relation getters load their target on
 * demand and keep it until the stored key no longer matches the key it was loaded for. delete,
 * update and refresh pass the entity to its own DAO, and each throws DaoException while no session
 * is attached.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

public class Nominee implements Id{

    /**
     * A primitive, so it is never null; the no-argument constructor leaves it at 0.
     */
    private long id;
    private String name;
    private String description;
    private String url;
    /**
     * Changing this through setNomineeCategory_id makes it differ from
     * nomineeCategory__resolvedKey, so the next getNomineeCategory call loads again.
     */
    private Long NomineeCategory_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NomineeDao myDao;

    private NomineeCategory nomineeCategory;
    /**
     * Records which key the cached nomineeCategory was loaded for.
     */
    private transient Long nomineeCategory__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public Nominee() {
    }

    public Nominee(long id) {
        this.id = id;
    }

    public Nominee(long id, String name, String description, String url, Long NomineeCategory_id, Long convention_id) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.NomineeCategory_id = NomineeCategory_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, after which every active operation and relation load
        // throws.
        myDao = daoSession != null ? daoSession.getNomineeDao() : null;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getNomineeCategory_id() {
        return NomineeCategory_id;
    }

    public void setNomineeCategory_id(Long NomineeCategory_id) {
        this.NomineeCategory_id = NomineeCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public NomineeCategory getNomineeCategory() {
        Long __key = this.NomineeCategory_id;
        // Example: with key 3 and nothing cached, category 3 is loaded and 3 is recorded, so later
        // calls skip the query until the key changes, say to 4. A null key leaves the recorded key
        // null, so every call loads again. The load runs outside the lock; only the paired
        // assignment is synchronized, so the object and its key change together.
        if (nomineeCategory__resolvedKey == null || !nomineeCategory__resolvedKey.equals(__key)) {
            __throwIfDetached();
            NomineeCategoryDao targetDao = daoSession.getNomineeCategoryDao();
            NomineeCategory nomineeCategoryNew = targetDao.load(__key);
            synchronized (this) {
                nomineeCategory = nomineeCategoryNew;
            	nomineeCategory__resolvedKey = __key;
            }
        }
        return nomineeCategory;
    }

    public void setNomineeCategory(NomineeCategory nomineeCategory) {
        synchronized (this) {
            this.nomineeCategory = nomineeCategory;
            // Sets the object, foreign key and recorded key together, so the next
            // getNomineeCategory returns this object without a query; passing null clears the key.
            NomineeCategory_id = nomineeCategory == null ? null : nomineeCategory.getId();
            nomineeCategory__resolvedKey = NomineeCategory_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same caching rule as getNomineeCategory, keyed on convention_id.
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
            // Keeps convention, convention_id and the recorded key consistent, as in
            // setNomineeCategory.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check comes first because myDao is null until a session is attached.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * myDao is set only by __setDaoSession with a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
