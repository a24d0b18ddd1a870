/*
 * Holds one link row tying a Block to a BlockCategory within a Convention, stored as three
 * nullable foreign key ids. Each to-one getter loads its related object through the DaoSession and
 * caches it together with the id it was loaded for; the matching setter updates the object, the id
 * and that cached key together. Relation loads and the delete, update and refresh calls need the
 * entity attached with __setDaoSession first; otherwise they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class BlockHaveBlockCategory {

    private Long id;
    private Long Block_id;
    private Long BlockCategory_id;
    private Long convention_id;
    /**
     * Each resolvedKey holds the foreign key that the cached object was loaded for. A mismatch
     * with the current id makes the next getter call reload.
     */
    private transient Long Block__resolvedKey;
    private transient Long BlockCategory__resolvedKey;
    private transient Long convention__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockHaveBlockCategoryDao myDao;

    private Block Block;
    private BlockCategory BlockCategory;
    private Convention convention;

    public BlockHaveBlockCategory() {
    }

    public BlockHaveBlockCategory(Long id) {
        this.id = id;
    }

    public BlockHaveBlockCategory(Long id, Long Block_id, Long BlockCategory_id, Long convention_id) {
        this.id = id;
        this.Block_id = Block_id;
        this.BlockCategory_id = BlockCategory_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which makes the entity detached.
        myDao = daoSession != null ? daoSession.getBlockHaveBlockCategoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBlock_id() {
        return Block_id;
    }

    public void setBlock_id(Long Block_id) {
        this.Block_id = Block_id;
    }

    public Long getBlockCategory_id() {
        return BlockCategory_id;
    }

    public void setBlockCategory_id(Long BlockCategory_id) {
        this.BlockCategory_id = BlockCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Block getBlock() {
        Long __key = this.Block_id;
        // The getter reloads when no key is cached or the id has changed. For example, if
        // setBlock_id(7) follows a load made for id 5, the cached key 5 differs from 7 and the
        // block is loaded again. A null Block_id leaves the cached key null, so every call goes
        // back to the DAO.
        if (Block__resolvedKey == null || !Block__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            Block BlockNew = targetDao.load(__key);
            // The load runs outside the lock, and only the paired assignment of the object and its
            // key is synchronized, so the two always change together.
            synchronized (this) {
                Block = BlockNew;
            	Block__resolvedKey = __key;
            }
        }
        return Block;
    }

    public void setBlock(Block Block) {
        synchronized (this) {
            this.Block = Block;
            // Setting null clears both the id and the cached key. Otherwise the id is copied from
            // the given block, and the getter then returns this object without a load.
            Block_id = Block == null ? null : Block.getId();
            Block__resolvedKey = Block_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public BlockCategory getBlockCategory() {
        Long __key = this.BlockCategory_id;
        if (BlockCategory__resolvedKey == null || !BlockCategory__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockCategoryDao targetDao = daoSession.getBlockCategoryDao();
            BlockCategory BlockCategoryNew = targetDao.load(__key);
            synchronized (this) {
                BlockCategory = BlockCategoryNew;
            	BlockCategory__resolvedKey = __key;
            }
        }
        return BlockCategory;
    }

    public void setBlockCategory(BlockCategory BlockCategory) {
        synchronized (this) {
            this.BlockCategory = BlockCategory;
            BlockCategory_id = BlockCategory == null ? null : BlockCategory.getId();
            BlockCategory__resolvedKey = BlockCategory_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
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

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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

    private void __throwIfDetached() {
        // myDao is set only by __setDaoSession with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
