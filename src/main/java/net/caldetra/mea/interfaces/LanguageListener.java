/*
 * Single callback that receives the code of a selected language.
 */
package net.caldetra.mea.interfaces;

public interface LanguageListener {
	public void onSelectedLanguage(String langCode);
}
