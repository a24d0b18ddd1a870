/*
 * Groups three callback contracts as nested interfaces, so a class implements only the one it
 * needs. The view callbacks each receive the NotificationViewType they concern. The operation
 * callback reports whether the switch succeeded, along with the affected Notifications entity. The
 * button callbacks take no arguments.
 */
package net.caldetra.mea.interfaces;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.model.greenDao.Notifications;

/**
 * Callbacks of the in-app notification view, grouped by what they report.
 */
public interface INotification {

    interface INotificationView {
        void onNotificationOpened(NotificationConst.NotificationViewType viewType);

        void onNotificationClosed(NotificationConst.NotificationViewType viewType);

        void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType viewType);
    }

    interface INotificationOperation {
        void onNotificationConventionSwitched(boolean switchSuccess, Notifications notification, NotificationConst.NotificationViewType viewType);
    }

    interface INotificationButton {
        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }
}
