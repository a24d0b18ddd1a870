/*
 * The varargs parameter lets callers pass zero, one or several exceptions.
 */
package net.caldetra.mea.interfaces;

/**
 * Told when a link could not be opened, with the exceptions that occurred.
 */
public interface LinkNotifier {
    void invalidLink(String url, Exception... e);
}
