/*
 * Plain entity that greenDAO maps to one row of the INSTANCES table. InstancesDao fills it through
 * the full constructor or the setters and writes it back through the getters, in the column order
 * fixed by InstancesDao.Properties.
 */
package net.caldetra.mea.model.marketDao;

/**
 * Entity mapped to table "INSTANCES".
 */
public class Instances {

    /**
     * Primary key in column _id. It is a primitive, so it is never null and starts at 0 until it
     * is set or InstancesDao.updateKeyAfterInsert writes the row id back.
     */
    private long id;
    private String icon;
    private String code;
    /**
     * Stored as INTEGER 1 or 0. Null leaves the column NULL and reads back as null, so three
     * states survive a round trip.
     */
    private Boolean publicAccess;
    private String name;
    private String desc;
    private String url;
    /**
     * Nullable. When set, it is stored as an INTEGER in LAST_ACCESS and read back with getLong.
     */
    private Long lastAccess;

    public Instances() {
    }

    /**
     * Sets only the key. Every other field stays null, and each null field is written as SQL NULL
     * by InstancesDao.bindValues.
     */
    public Instances(long id) {
        this.id = id;
    }

    public Instances(long id, String icon, String code, Boolean publicAccess, String name, String desc, String url, Long lastAccess) {
        this.id = id;
        this.icon = icon;
        this.code = code;
        this.publicAccess = publicAccess;
        this.name = name;
        this.desc = desc;
        this.url = url;
        this.lastAccess = lastAccess;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getPublicAccess() {
        return publicAccess;
    }

    public void setPublicAccess(Boolean publicAccess) {
        this.publicAccess = publicAccess;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(Long lastAccess) {
        this.lastAccess = lastAccess;
    }

}
