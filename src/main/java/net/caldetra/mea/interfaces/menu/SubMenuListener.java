/*
 * Three binders, one for each kind of entry. Static pages get a type, key, name and untyped data;
 * generic pages get only a key; links get a URL, an extern value, a session flag and an animation
 * flag.
 */
package net.caldetra.mea.interfaces.menu;

import android.view.View;

/**
 * Lets a menu folder give its sub entries the click handling of the main menu.
 */
public interface SubMenuListener {
    void setClickListenerForStaticPage(View view, String pageType, String pageKey, String pageName, Object pageData);

    void setClickListenerForGenericPage(View view, String pageKey);

    void setClickListenerForLink(View view, String linkUrl, String linkExtern, boolean isSessionEnabled, boolean isInternAnimation);
}
