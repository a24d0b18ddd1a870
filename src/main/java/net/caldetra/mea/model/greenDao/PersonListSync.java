/*
 * Plain value holder for one PERSON_LIST_SYNC row, pairing a timestamp string with a convention
 * id; it holds no session or DAO, so it offers no lazy loading or active delete/update.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "PERSON_LIST_SYNC".
 */
public class PersonListSync {

    private String timestamp;
    private Long conventionId;

    public PersonListSync() {
    }

    public PersonListSync(String timestamp, Long conventionId) {
        this.timestamp = timestamp;
        this.conventionId = conventionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Long getConventionId() {
        return conventionId;
    }

    public void setConventionId(Long conventionId) {
        this.conventionId = conventionId;
    }

}
