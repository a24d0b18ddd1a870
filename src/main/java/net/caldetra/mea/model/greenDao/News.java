/*
 * Holds one news item, with title, texts, read and sticky flags, photo paths, a timestamp and a
 * convention id, and, once attached through __setDaoSession, lazily resolves its Convention and
 * its NewsHaveUserGroup list through the session's DAOs. The to-one link is cached against the key
 * it was loaded for, so changing convention_id causes a fresh load on the next get, while the
 * to-many list is loaded once and kept until reset. delete, update and refresh forward to the
 * entity's own DAO and throw a DaoException while the entity is detached.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * News entity.
 */
public class News  implements Id{

    public News() {
    }

    public News(long id) {
        this.id = id;
    }

    /**
     * Sets every stored field; the relation caches and the session stay unset until the entity is
     * attached.
     */
    public News(long id, String title, String teaser, String text, Boolean isRead, Boolean isSticky, String author, String photoTitle, String photoPath, String thumbnailPath, String source, Boolean needSync, Long unix_ts, Long convention_id) {
        this.id = id;
        this.title = title;
        this.teaser = teaser;
        this.text = text;
        this.isRead = isRead;
        this.isSticky = isSticky;
        this.author = author;
        this.photoTitle = photoTitle;
        this.photoPath = photoPath;
        this.thumbnailPath = thumbnailPath;
        this.source = source;
        this.needSync = needSync;
        this.unix_ts = unix_ts;
        this.convention_id = convention_id;
    }

    /**
     * Only id is primitive; every other field is boxed or a String and may be null.
     */
    private long id;
    private String title;
    private String teaser;
    private String text;
    private Boolean isRead;
    private Boolean isSticky;
    private String author;
    private String photoTitle;
    private String photoPath;
    private String thumbnailPath;
    private String source;
    private Boolean needSync;
    private Long unix_ts;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NewsDao myDao;

    /**
     * Cached Convention, valid only while convention__resolvedKey equals convention_id.
     */
    private Convention convention;
    /**
     * Key the cached convention was loaded for; null until the first resolve.
     */
    private transient Long convention__resolvedKey;

    /**
     * Stays null until the first getHaveUserGroup call and again after resetHaveUserGroup.
     */
    private List<NewsHaveUserGroup> haveUserGroup;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which puts the entity in the detached state.
        myDao = daoSession != null ? daoSession.getNewsDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
    public Boolean getIsSticky() {
        return isSticky;
    }

    public void setIsSticky(Boolean isSticky) {
        this.isSticky = isSticky;
    }
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
    public String getPhotoTitle() {
        return photoTitle;
    }

    public void setPhotoTitle(String photoTitle) {
        this.photoTitle = photoTitle;
    }
    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }
    public Long getUnix_ts() {
        return unix_ts;
    }

    public void setUnix_ts(Long unix_ts) {
        this.unix_ts = unix_ts;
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
        // Reloads whenever the key differs from the resolved one: with convention_id 5 already
        // resolved the cache is returned, but after setting convention_id to 7 the next call loads
        // key 7; a null key never matches, so it reloads each time.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            Convention conventionNew = daoSession.getConventionDao().load(__key);
            // Object and key are stored together under the lock so a reader never sees one without
            // the other.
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
            // Updating the id and the resolved key together means the next getConvention returns
            // this object without a load; passing null clears the link.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NewsHaveUserGroup> getHaveUserGroup() {
        if (haveUserGroup == null) {
            __throwIfDetached();
            NewsHaveUserGroupDao targetDao = daoSession.getNewsHaveUserGroupDao();
            // Loads the rows linked to this news id.
            List<NewsHaveUserGroup> haveUserGroupNew = targetDao._queryNews_HaveUserGroup(id);
            synchronized (this) {
                // The re-check keeps a list stored by another thread in the meantime, so
                // concurrent first callers get the same list.
                if(haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        // The next getHaveUserGroup call queries again.
        haveUserGroup = null;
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

    /**
     * Shared precondition for the DAO-backed methods: myDao is set only by attaching to a non-null
     * session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
