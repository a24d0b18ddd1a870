/*
 * Holds one pairing of a convention id with a group id as a plain value object. It has no session
 * or DAO link, so it cannot load, save or resolve either id by itself.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "convention_has_person_groups".
 */
public class ConventionHasPersonGroups {

    private Long convention_id;
    private Long group_id;

    /**
     * Leaves both ids null until the setters fill them.
     */
    public ConventionHasPersonGroups() {
    }

    public ConventionHasPersonGroups(Long convention_id, Long group_id) {
        this.convention_id = convention_id;
        this.group_id = group_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    public Long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Long group_id) {
        this.group_id = group_id;
    }

}
