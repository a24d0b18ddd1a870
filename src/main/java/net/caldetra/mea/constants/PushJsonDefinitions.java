/*
 * Key names for fields in push payload JSON; the nested classes group keys by kind of push, while
 * the top-level keys are shared by all of them.
 */
package net.caldetra.mea.constants;

@SuppressWarnings("WeakerAccess")
public class PushJsonDefinitions {

    /**
     * The notification id key is "not_id", unlike the "notification_id" extra in
     * IntentDefinitions.Push.
     */
    public final static String NOTIFICATION_ID = "not_id";
    public final static String NAME = "name";
    public final static String TEXT = "text";
    public final static String LINK = "link";
    public final static String META = "meta";
    public final static String CONVENTION_ID = "convention_id";
    public final static String INSTANCE_ID = "instance_id";

    public final static String REFERENCE_ID = "reference_id";


    public static class CustomExtra {
        public final static String EXTRA_JSON_TYPE = "extra_json_type";
    }

    public static class BeaconDefinitions {
        public final static String BEACON_HINT_ID = "beacon_hint_id";
        public final static String BEACON_STATE = "beacon_state";
    }

    /**
     * Sender and receiver ids plus the sender's names; the partner name keys start with "from_",
     * so the partner is the sender.
     */
    public static class ChatDefinitions {
        public final static String FROM_ID = "from_id";
        public final static String TO_ID = "to_id";
        public final static String CHAT_ID = "chat_id";
        public final static String CHAT_PARTNER_FIRSTNAME = "from_firstname";
        public final static String CHAT_PARTNER_LASTNAME = "from_lastname";
    }
}
