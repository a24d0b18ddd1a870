/*
 * Holds one row of the menu_items table: a primitive id, order and visibility ints, several
 * display and link strings, and optional parent and convention keys. The parent is another
 * MenuItems, so entries can form a tree, and both to-one relations load on demand and are cached
 * against the key they were loaded for. The children list and the user group links are to-many
 * lists fetched by this entry's menuItemId on first access and kept until the matching reset
 * method clears them. All relation access and delete, update and refresh need the session that a
 * DAO attaches through __setDaoSession.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "menu_items".
 */
public class MenuItems {

    /**
     * A primitive long, so it is never null; the to-many queries below use it as their lookup
     * value.
     */
    private long menuItemId;
    private int sort;
    private String key;
    private String type;
    private String label;
    private int visibility;
    private String src;
    private String extern;
    private String session;
    private String url;
    private String icon;
    private Long relatedId;
    private String multipleRelatedIds;
    private String display;
    private Long parentId;
    private String json;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuItemsDao myDao;

    /**
     * Cache pair for the parent entry: parent is only valid while parent__resolvedKey equals
     * parentId.
     */
    private MenuItems parent;
    private transient Long parent__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Both lists stay null until the first get and return to null after a reset, which is what
     * triggers a fresh query.
     */
    private List<MenuItems> children;
    private List<MenuItemsHaveUserGroup> haveUserGroup;

    public MenuItems() {
    }

    public MenuItems(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    /**
     * Sets every column field at once; sort and visibility are primitives, so they cannot be null
     * here.
     */
    public MenuItems(long menuItemId, int sort, String key, String type, String label, int visibility, String src, String extern, String session, String url, String icon, Long relatedId, String multipleRelatedIds, String display, Long parentId, String json, Long convention_id) {
        this.menuItemId = menuItemId;
        this.sort = sort;
        this.key = key;
        this.type = type;
        this.label = label;
        this.visibility = visibility;
        this.src = src;
        this.extern = extern;
        this.session = session;
        this.url = url;
        this.icon = icon;
        this.relatedId = relatedId;
        this.multipleRelatedIds = multipleRelatedIds;
        this.display = display;
        this.parentId = parentId;
        this.json = json;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and every later active operation
        // throws.
        myDao = daoSession != null ? daoSession.getMenuItemsDao() : null;
    }

    public long getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Not-null value. */
    public String getType() {
        return type;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getExtern() {
        return extern;
    }

    public void setExtern(String extern) {
        this.extern = extern;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(Long relatedId) {
        this.relatedId = relatedId;
    }

    /** Not-null value. */
    public String getMultipleRelatedIds() {
        return multipleRelatedIds;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setMultipleRelatedIds(String multipleRelatedIds) {
        this.multipleRelatedIds = multipleRelatedIds;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public MenuItems getParent() {
        Long __key = this.parentId;
        // Loads when nothing was resolved yet or parentId changed since; a null parentId keeps the
        // marker null, so each call loads again.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MenuItemsDao targetDao = daoSession.getMenuItemsDao();
            // The parent comes from the same MenuItems DAO as this entry, since the relation
            // points back at this table.
            MenuItems parentNew = targetDao.load(__key);
            // Only the assignment is locked, so the parent object and its marker are always
            // written together.
            synchronized (this) {
                parent = parentNew;
            	parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(MenuItems parent) {
        synchronized (this) {
            this.parent = parent;
            // Uses the parent's menuItemId as the new parentId, and marks it resolved so getParent
            // returns this object without a query.
            parentId = parent == null ? null : parent.getMenuItemId();
            parent__resolvedKey = parentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same rule as getParent, against convention_id and the convention DAO.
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
            // Writing the key and the marker together keeps getConvention from reloading the
            // object just set.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuItems> getChildren() {
        // The query runs outside the lock; if two threads race, the second check keeps the first
        // stored list and drops the other result.
        if (children == null) {
            __throwIfDetached();
            MenuItemsDao targetDao = daoSession.getMenuItemsDao();
            // Fetched by this entry's menuItemId through the MenuItems DAO, so the result depends
            // on the id this entity holds at that moment.
            List<MenuItems> childrenNew = targetDao._queryMenuItems_Children(menuItemId);
            synchronized (this) {
                if(children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildren() {
        // Synchronized like the store in getChildren, so a reset cannot interleave with that
        // assignment; the next get queries again.
        children = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuItemsHaveUserGroup> getHaveUserGroup() {
        // Same double check as getChildren: query outside the lock, then keep whichever list was
        // stored first.
        if (haveUserGroup == null) {
            __throwIfDetached();
            MenuItemsHaveUserGroupDao targetDao = daoSession.getMenuItemsHaveUserGroupDao();
            // The links come from the MenuItemsHaveUserGroup DAO, looked up by this entry's
            // menuItemId.
            List<MenuItemsHaveUserGroup> haveUserGroupNew = targetDao._queryMenuItems_HaveUserGroup(menuItemId);
            synchronized (this) {
                if(haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        // Clearing the list is all a reset does; the next getHaveUserGroup needs an attached
        // session to query again.
        haveUserGroup = null;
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
        // Shared guard for all relation loads and active operations; it tests only myDao, which
        // __setDaoSession sets or clears together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
