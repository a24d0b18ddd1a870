/*
 * Plain holder for a GROUP_IS_IN_GROUP row linking a group id to a parent id, with no DAO session
 * or relation logic.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "GROUP_IS_IN_GROUP".
 */
public class GroupIsInGroup {

    /**
     * A nullable Long, unlike the primitive ids of the other entities, so a new row can be built
     * without a key.
     */
    private Long id;
    private Long groupID;
    private Long parentID;

    public GroupIsInGroup() {
    }

    public GroupIsInGroup(Long id) {
        this.id = id;
    }

    public GroupIsInGroup(Long id, Long groupID, Long parentID) {
        this.id = id;
        this.groupID = groupID;
        this.parentID = parentID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupID() {
        return groupID;
    }

    public void setGroupID(Long groupID) {
        this.groupID = groupID;
    }

    public Long getParentID() {
        return parentID;
    }

    public void setParentID(Long parentID) {
        this.parentID = parentID;
    }

}
