/*
 * Reports, without data, whether entering a convention completed or failed.
 */
package net.caldetra.mea.interfaces;

public interface EnteringConventionCallback {
    void enteringComplete();
    void enteringFailed();
}
