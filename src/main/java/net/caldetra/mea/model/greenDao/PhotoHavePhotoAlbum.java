/*
 * Link record that ties one Photo to one PhotoAlbum and also carries a convention id. Each
 * relation is stored as a nullable foreign-key id alongside a lazily loaded object. Once the DAO
 * attaches a session through __setDaoSession, each getter loads its object through the session's
 * DAOs and caches it together with the key it was loaded for, reloading when that id changes. The
 * setters keep the object, the id and the cached key in step. delete, update and refresh forward
 * to this record's own DAO and throw DaoException while the record is detached.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Photo_have_PhotoAlbum".
 */
public class PhotoHavePhotoAlbum {

    /**
     * Null until the row is inserted; the DAO then writes the generated row id back here.
     */
    private Long id;
    private Long Photo_id;
    private Long PhotoAlbum_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PhotoHavePhotoAlbumDao myDao;

    private Photo photo;
    /**
     * The Photo_id value the cached photo was loaded for; null means nothing has been resolved
     * yet.
     */
    private transient Long photo__resolvedKey;

    private PhotoAlbum photoAlbum;
    private transient Long photoAlbum__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public PhotoHavePhotoAlbum() {
    }

    public PhotoHavePhotoAlbum(Long id) {
        this.id = id;
    }

    public PhotoHavePhotoAlbum(Long id, Long Photo_id, Long PhotoAlbum_id, Long convention_id) {
        this.id = id;
        this.Photo_id = Photo_id;
        this.PhotoAlbum_id = PhotoAlbum_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the record: myDao becomes null, and the relation getters and the
        // active operations throw until a session is set again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPhotoHavePhotoAlbumDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPhoto_id() {
        return Photo_id;
    }

    public void setPhoto_id(Long Photo_id) {
        this.Photo_id = Photo_id;
    }

    public Long getPhotoAlbum_id() {
        return PhotoAlbum_id;
    }

    public void setPhotoAlbum_id(Long PhotoAlbum_id) {
        this.PhotoAlbum_id = PhotoAlbum_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Photo getPhoto() {
        // Compares the current Photo_id with the key last resolved, so after setPhoto_id changes
        // the id, the next call loads the new Photo. A null key never counts as resolved, so with
        // a null Photo_id every call goes back to the DAO. The detached check runs only when a
        // load is needed, so a cached Photo is still returned while detached.
        Long __key = this.Photo_id;
        if (photo__resolvedKey == null || !photo__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PhotoDao targetDao = daoSession.getPhotoDao();
            Photo photoNew = targetDao.load(__key);
            // The load runs outside the lock; only the two cache fields are written together under
            // it.
            synchronized (this) {
                photo = photoNew;
            	photo__resolvedKey = __key;
            }
        }
        return photo;
    }

    /**
     * Sets the object, its id and the resolved key together, so the next getPhoto returns this
     * object without a database load; passing null clears the id as well.
     */
    public void setPhoto(Photo photo) {
        synchronized (this) {
            this.photo = photo;
            Photo_id = photo == null ? null : photo.getId();
            photo__resolvedKey = Photo_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PhotoAlbum getPhotoAlbum() {
        // Same lazy scheme as getPhoto, keyed on PhotoAlbum_id.
        Long __key = this.PhotoAlbum_id;
        if (photoAlbum__resolvedKey == null || !photoAlbum__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PhotoAlbumDao targetDao = daoSession.getPhotoAlbumDao();
            PhotoAlbum photoAlbumNew = targetDao.load(__key);
            synchronized (this) {
                photoAlbum = photoAlbumNew;
            	photoAlbum__resolvedKey = __key;
            }
        }
        return photoAlbum;
    }

    public void setPhotoAlbum(PhotoAlbum photoAlbum) {
        synchronized (this) {
            this.photoAlbum = photoAlbum;
            PhotoAlbum_id = photoAlbum == null ? null : photoAlbum.getId();
            photoAlbum__resolvedKey = PhotoAlbum_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // Same lazy scheme as getPhoto, keyed on convention_id.
        Long __key = this.convention_id;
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
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs an attached session; the row to remove is found by this record's id.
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
        // Reloads this object's fields from the row with its id.
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * The one guard shared by every operation that needs the DAO.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
