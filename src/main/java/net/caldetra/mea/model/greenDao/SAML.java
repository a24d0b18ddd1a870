/*
 * Plain data holder for one row of the SAML table: a nullable id, text fields for type, display
 * name, icon and two colour strings, and an int position. It keeps no session and has no relation
 * or persistence methods of its own, so all reads and writes go through SAMLDao.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "SAML".
 */
public class SAML {

    /**
     * Boxed Long, so null marks an entity that has not been given an id yet.
     */
    private Long id;
    private String type;
    private String displayName;
    private String icon;
    private String textColor;
    private String backgroundColor;
    /**
     * Primitive int, so an unset position is 0 and never null.
     */
    private int position;

    public SAML() {
    }

    public SAML(Long id) {
        this.id = id;
    }

    public SAML(Long id, String type, String displayName, String icon, String textColor, String backgroundColor, int position) {
        this.id = id;
        this.type = type;
        this.displayName = displayName;
        this.icon = icon;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
