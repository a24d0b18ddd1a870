package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

public class PhotoAlbum implements Id{

    private long id;
    private String name;
    private Integer position;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PhotoAlbumDao myDao;

    private Convention convention;
    private transient Long convention__resolvedKey;

    private List<PhotoHavePhotoAlbum> hasPhoto;


    public PhotoAlbum() {
    }

    public PhotoAlbum(long id) {
        this.id = id;
    }

    public PhotoAlbum(long id, String name, Integer position, Long convention_id) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; the active operations below then throw DaoException.
        myDao = daoSession != null ? daoSession.getPhotoAlbumDao() : null;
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

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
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
        // Resolves again only when convention_id differs from the key last loaded; a null key is
        // never cached and is loaded each time.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // Object and resolved key are set together under the lock so readers never see one
            // without the other.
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
            // Keeps convention_id in step with the object and marks it resolved, so no load
            // follows.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PhotoHavePhotoAlbum> getHasPhoto() {
        if (hasPhoto == null) {
            __throwIfDetached();
            PhotoHavePhotoAlbumDao targetDao = daoSession.getPhotoHavePhotoAlbumDao();
            // The list is a snapshot of link rows for this album id; call resetHasPhoto to query
            // again.
            List<PhotoHavePhotoAlbum> hasPhotoNew = targetDao._queryPhotoAlbum_HasPhoto(id);
            synchronized (this) {
                // Checked again under the lock so a list set by another thread in the meantime is
                // not replaced.
                if(hasPhoto == null) {
                    hasPhoto = hasPhotoNew;
                }
            }
        }
        return hasPhoto;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasPhoto() {
        hasPhoto = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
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
