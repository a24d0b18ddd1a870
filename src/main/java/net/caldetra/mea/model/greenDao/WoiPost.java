/*
 * Entity for one woiPosts row. It holds post content, image size and preview, like and comment
 * counts, a timestamp, flags, CMS author data and a link, plus five foreign keys. Each key has a
 * lazily loaded to-one relation: root and parent point to other WoiPost rows, while person,
 * wallOfIdea and convention point to their own tables. A *__resolvedKey field records which key
 * value the cached object was loaded for, so a getter reloads after the key changes, while the
 * matching setter stores object, key and resolved key together. Relation getters and delete,
 * update and refresh need a session given through __setDaoSession; without one they throw
 * DaoException.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "woiPosts".
 */
public class WoiPost implements Id {

    /**
     * The id is a primitive, so a post never has a null id; the no-argument constructor leaves it
     * 0.
     */
    private long id;
    private String text;
    private String image;
    private Double imageHeight;
    private Double imageWidth;
    private String imagePreview;
    private Integer likes;
    private Integer commentsCount;
    private Long unixTs;
    private Boolean likeable;
    private Boolean isPublished;
    private String cmsAuthor;
    private String cmsAuthorPicture;
    private String link;
    private Long rootId;
    private Long parentId;
    private String Person_id;
    private Long WallOfIdea_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WoiPostDao myDao;

    private WoiPost root;
    /**
     * Transient cache marker for root: null means unresolved, otherwise it holds the rootId the
     * cached root belongs to. The other *__resolvedKey fields work the same way for their
     * relations.
     */
    private transient Long root__resolvedKey;

    private WoiPost parent;
    private transient Long parent__resolvedKey;

    private Person person;
    private transient String person__resolvedKey;

    private WallOfIdea wallOfIdea;
    private transient Long wallOfIdea__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public WoiPost() {
    }

    public WoiPost(long id) {
        this.id = id;
    }

    /**
     * Fills every persisted field in column order; relation objects stay unresolved until their
     * getters run.
     */
    public WoiPost(long id, String text, String image, Double imageHeight, Double imageWidth, String imagePreview, Integer likes, Integer commentsCount, Long unixTs, Boolean likeable, Boolean isPublished, String cmsAuthor, String cmsAuthorPicture, String link, Long rootId, Long parentId, String Person_id, Long WallOfIdea_id, Long convention_id) {
        this.id = id;
        this.text = text;
        this.image = image;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.imagePreview = imagePreview;
        this.likes = likes;
        this.commentsCount = commentsCount;
        this.unixTs = unixTs;
        this.likeable = likeable;
        this.isPublished = isPublished;
        this.cmsAuthor = cmsAuthor;
        this.cmsAuthorPicture = cmsAuthorPicture;
        this.link = link;
        this.rootId = rootId;
        this.parentId = parentId;
        this.Person_id = Person_id;
        this.WallOfIdea_id = WallOfIdea_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Root and parent both resolve through this same WoiPostDao; a null session clears myDao
        // and detaches the entity.
        myDao = daoSession != null ? daoSession.getWoiPostDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Double getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public Double getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImagePreview() {
        return imagePreview;
    }

    public void setImagePreview(String imagePreview) {
        this.imagePreview = imagePreview;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Long getUnixTs() {
        return unixTs;
    }

    public void setUnixTs(Long unixTs) {
        this.unixTs = unixTs;
    }

    public Boolean getLikeable() {
        return likeable;
    }

    public void setLikeable(Boolean likeable) {
        this.likeable = likeable;
    }

    public Boolean getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(Boolean isPublished) {
        this.isPublished = isPublished;
    }

    public String getCmsAuthor() {
        return cmsAuthor;
    }

    public void setCmsAuthor(String cmsAuthor) {
        this.cmsAuthor = cmsAuthor;
    }

    public String getCmsAuthorPicture() {
        return cmsAuthorPicture;
    }

    public void setCmsAuthorPicture(String cmsAuthorPicture) {
        this.cmsAuthorPicture = cmsAuthorPicture;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getRootId() {
        return rootId;
    }

    public void setRootId(Long rootId) {
        this.rootId = rootId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getPerson_id() {
        return Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getWallOfIdea_id() {
        return WallOfIdea_id;
    }

    public void setWallOfIdea_id(Long WallOfIdea_id) {
        this.WallOfIdea_id = WallOfIdea_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public WoiPost getRoot() {
        Long __key = this.rootId;
        // Loads when nothing was resolved yet or rootId has changed since. For example, a resolved
        // key of 10 with rootId now 12 loads post 12. A null rootId leaves the resolved key null,
        // so each call repeats the lookup.
        if (root__resolvedKey == null || !root__resolvedKey.equals(__key)) {
            __throwIfDetached();
            WoiPostDao targetDao = daoSession.getWoiPostDao();
            WoiPost rootNew = targetDao.load(__key);
            // The lookup runs outside the lock; the lock keeps root and root__resolvedKey assigned
            // as a pair.
            synchronized (this) {
                root = rootNew;
            	root__resolvedKey = __key;
            }
        }
        return root;
    }

    public void setRoot(WoiPost root) {
        synchronized (this) {
            this.root = root;
            // root.getId() is a primitive long boxed into rootId, so an unsaved root with id 0
            // links to key 0.
            rootId = root == null ? null : root.getId();
            // For a non-null root, getRoot then returns it without a database read, even while
            // detached; null clears the link and leaves it unresolved.
            root__resolvedKey = rootId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public WoiPost getParent() {
        Long __key = this.parentId;
        // Same check as getRoot, keyed on parentId; a post can point to different posts as root
        // and parent, each with its own cache.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            __throwIfDetached();
            WoiPostDao targetDao = daoSession.getWoiPostDao();
            WoiPost parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
            	parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(WoiPost parent) {
        synchronized (this) {
            this.parent = parent;
            // As in setRoot, the parent's primitive id becomes both parentId and the resolved key,
            // or both become null when parent is null.
            parentId = parent == null ? null : parent.getId();
            parent__resolvedKey = parentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.Person_id;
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
            // Person's key is a string, taken from getID(); a null person clears Person_id and the
            // resolved key together.
            Person_id = person == null ? null : person.getID();
            person__resolvedKey = Person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public WallOfIdea getWallOfIdea() {
        Long __key = this.WallOfIdea_id;
        // Reloads through WallOfIdeaDao when WallOfIdea_id differs, by equals, from the key last
        // resolved.
        if (wallOfIdea__resolvedKey == null || !wallOfIdea__resolvedKey.equals(__key)) {
            __throwIfDetached();
            WallOfIdeaDao targetDao = daoSession.getWallOfIdeaDao();
            WallOfIdea wallOfIdeaNew = targetDao.load(__key);
            synchronized (this) {
                wallOfIdea = wallOfIdeaNew;
            	wallOfIdea__resolvedKey = __key;
            }
        }
        return wallOfIdea;
    }

    public void setWallOfIdea(WallOfIdea wallOfIdea) {
        synchronized (this) {
            this.wallOfIdea = wallOfIdea;
            // Stores the wall, its id as WallOfIdea_id, and the same id as resolved key under one
            // lock, so getWallOfIdea sees a consistent pair.
            WallOfIdea_id = wallOfIdea == null ? null : wallOfIdea.getId();
            wallOfIdea__resolvedKey = WallOfIdea_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same resolution rule, keyed on convention_id and loaded through ConventionDao.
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
            // Stores the convention with its id as both convention_id and resolved key; null
            // clears the link.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The detach check runs first, so a detached post fails with DaoException before any DAO
        // call.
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
        // myDao is non-null only after __setDaoSession has received a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
