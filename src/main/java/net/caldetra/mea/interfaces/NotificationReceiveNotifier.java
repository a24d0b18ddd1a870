/*
 * Its single method takes no arguments, so it carries no detail about which event occurred.
 */
package net.caldetra.mea.interfaces;

/**
 * Told when a notification was received, shown or read.
 */
public interface NotificationReceiveNotifier {
    void onNotificationReceived();
}
