/*
 * Lists the notification categories and the ways a notification view can be rendered.
 */
package net.caldetra.mea.constants;

public class NotificationConst {
	public enum eNotificationType{
		PUSH, SYSTEM, CHAT,BEACON,NEWS,SWITCH_CONVENTION,INFO,REMINDER,WAYPOINT
	}

    public enum NotificationViewType {
        Default, BigMode, Both, None, XOR
    }
}
