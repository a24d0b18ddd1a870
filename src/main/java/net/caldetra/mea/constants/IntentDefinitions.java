/*
 * Holds intent action names and extra keys for chat, push, beacon and notification clean-up
 * intents. The actions are built by prefixing the app's custom scheme string resource, while the
 * extra keys are plain literals.
 */
package net.caldetra.mea.constants;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;

public final class IntentDefinitions {

    /**
     * Read from application resources when the class loads, so Controller must already hold the
     * current application before any member here is first used.
     */
    public static final String customScheme = Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema);

    public static final String TARGET_OVERVIEW = "overview";

    public static final class Chat {
        /**
         * Each action in this class and the ones below is customScheme followed by a dotted
         * suffix, e.g. ".chatAction".
         */
        public static final String ACTION = customScheme + ".chatAction";
        public static final String FROM_ID = "from_id";
        public static final String CHAT_ID = "chat_id";
        public static final String MESSAGE = "message";

    }

    public static final class Push {
        public static final String ACTION = customScheme + ".push";
        public static final String BIG_MODE = "big_mode";
        public static final String NOTIFICATION_ID = "notification_id";
        public static final String MESSAGE = "message";
        public static final String TITLE = "title";
        public static final String IMAGE = "image";
        public static final String KEY = "key";
        public static final String LINK = "link";
        public static final String TYPE = "type";
        public static final String CONVENTION_ID = "convention_id";
        public static final String PUSH_ID = "push_id";
        public static final String IS_TEMP = "is_temp";
        public static final String UX_TS = "ux_ts";
    }

    public static final class Beacon {
        /**
         * Same key strings as PushJsonDefinitions.BeaconDefinitions.
         */
        public static final String BEACON_HINT_ID = "beacon_hint_id";
        public static final String BEACON_STATE = "beacon_state";
    }

    /**
     * Actions for reminder, news and chat notifications.
     */
    public static final class CleanUp {
        public static final String REMINDER_NOTIFICATION_ACTiON = customScheme + ".reminder_notification";
        public static final String NEWS_NOTIFICATION_ACTION = customScheme + ".news_notification";
        public static final String CHAT_NOTIFICATION_ACTION = customScheme + ".chat_notification";


    }
}
