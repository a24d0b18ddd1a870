/*
 * Plain data holder for one WHITE_LIST_ENTRY row: a nullable numeric id and a url string.
 * WhiteListEntryDao fills it when reading rows and reads it back when binding statements.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "WHITE_LIST_ENTRY".
 */
public class WhiteListEntry {

    private Long id;
    private String url;

    public WhiteListEntry() {
    }

    public WhiteListEntry(Long id) {
        this.id = id;
    }

    public WhiteListEntry(Long id, String url) {
        this.id = id;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
