/*
 * Picture-view contract: supplies URL and label, toggles spinner and detail view, and sets
 * counter, title and position.
 */
package net.caldetra.mea.interfaces;

public interface IPictureFragment {
    String getPictureURL();
    String getPictureLabel();
    void showSpinner();
    void hideSpinner();
    void showHideDetailView();
    void resetTimerDetailView();
    void setImgCounter(String pos);
	void setImgTitle(String name);
    void setPos(int pos);
}
