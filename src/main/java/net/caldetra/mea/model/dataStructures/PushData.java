/*
 * Turns a received push message, given as a notification type and a string map, into public fields
 * for later handling. Convention and instance ids default to -1 when absent, and the message
 * argument overrides the map's text. The type then decides the extra work: NEWS builds a news
 * link, while CHAT builds a chat link, checks against the logged-in user and the receiver's stored
 * convention profile whether the push may be shown, and packs the sender and receiver details into
 * a JSON object. The shorter constructors create a mostly empty instance for filling by hand.
 */
package net.caldetra.mea.model.dataStructures;

import java.util.Map;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc Dient als Datenstruktur für die erhaltenen Push Informationen
 */
public class PushData {

    /**
     * The class modeling push message data.
     * It extracts all the data from the message map.
     */

    public NotificationConst.eNotificationType mType;
    /**
     * Set only for CHAT pushes; mReferenceId is set only for the other types.
     */
    public Long mNotificationId;
    public String mReferenceId;
    public String mChatId;
    /**
     * -1 when the key is absent or maps to null; a non-numeric value makes Long.parseLong throw.
     */
    public Long mConventionId;
    public Long mInstanceId;
    public String mMeta;
    public String mFromId;
    public String mToId;
    public String mTitle;
    public String mText;
    public String mName;
    public String mLink;
    public String mImagePath = null;
    public String mMessage;
    /**
     * The message text, prefixed with the sender's name for CHAT pushes.
     */
    public String mOriginMsg;
    /**
     * Seconds since the epoch at construction time.
     */
    public long timeStamp;
    public boolean inValidPush = false;
    /**
     * True when the push's convention id differs from the current one; the -1 default also counts
     * as different unless the current id is -1.
     */
    public boolean mToBeSwitch;
    public boolean needUserDataSync;
    public boolean needOfflineSync;

    public JSONObject mExtraPushDataJson;


    /**
     * A sync is needed if either user data or offline data needs one.
     */
    public boolean needSync() {
        return (needUserDataSync || needOfflineSync);
    }

    /**
     * For a CHAT push the map must carry a numeric not_id and a non-null name, or parsing and
     * splitting throw.
     */
    public PushData(NotificationConst.eNotificationType eType, Map<String, String> data, String message) {
        inValidPush = false;
        mType = eType;
        inValidPush = mType == null;

        if (mType.equals(NotificationConst.eNotificationType.CHAT))
            mNotificationId = Long.parseLong(data.get("not_id"));
        else
            mReferenceId = data.get("reference_id");
        mChatId = data.get("chat_id");
        if (!data.containsKey("convention_id")) {
            mConventionId = -1L;
        } else {
            String s = data.get("convention_id");
            mConventionId = Long.parseLong(s == null ? "-1" : s);
        }

        if (!data.containsKey("instance_id")) {
            mInstanceId = -1L;
        } else {
            String s = data.get("instance_id");
            mInstanceId = Long.parseLong(s == null ? "-1" : s);
        }

        mMeta = data.get("meta");

        mFromId = data.get("from_id");

        mToId = data.get("to_id");

        mText = data.get("text");

        mName = data.get("name");

        mLink = data.get("link");

        // A null message falls back to the map's text, which may also be null.
        mMessage = message == null ? mText : message;

        mOriginMsg = mMessage;
        timeStamp = System.currentTimeMillis() / 1000L;

        mToBeSwitch = mConventionId != null && !mConventionId.equals(GlobalPreferences.getInstance().getCurrentConventionLong());

        String from_firstname, from_lastname;

        switch (mType) {
            case NEWS:
                // Example: convention 12 and reference 7 give "12/news/7".
                mLink = mConventionId + "/news/" + mReferenceId;
                break;

            case CHAT:
                mOriginMsg = mName + ": " + this.mMessage;
                // The first word is the firstname, the rest (possibly empty) is the lastname.
                String[] nameParts = mName.split(" ", 2);
                from_firstname = nameParts[0];
                from_lastname = nameParts.length > 1 ? nameParts[1] : "";

                mLink = "chat-detail/" + mFromId + "/" + mName;

                // Looks up the receiver's profile for this convention; it is null when no row
                // matches.
                ConventionProfile receiverConventionProfile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(mToId), ConventionProfileDao.Properties.Convention_id.eq(mConventionId)).unique();

                // The login check comes before reading the profile, so the profile is only read
                // for a logged-in user thanks to short-circuit evaluation.
                inValidPush = mToId == null || mToId.isEmpty()
                        || !UserManager.INSTANCE.isLoggedIn()
                        || !UserPreferences.INSTANCE.getProfile().getPersonId().equals(mToId) // User ist auch der Empfänger
                        || receiverConventionProfile == null
                        || receiverConventionProfile.getChat_allowed() == null
                        || receiverConventionProfile.getChat_allowed().isEmpty()
                        || receiverConventionProfile.getChat_allowed().equals("no"); // Der Chat ist erlaubt / kein Kommunikationsverbot

                // org.json drops a key whose value is null, so missing ids are absent from this
                // object rather than stored as null.
                mExtraPushDataJson = new JSONObject();
                try {

                    mExtraPushDataJson.put("extra_json_type", mType);
                    mExtraPushDataJson.put("chat_id", mChatId);
                    mExtraPushDataJson.put("from_id", mFromId);
                    mExtraPushDataJson.put("from_firstname", from_firstname);
                    mExtraPushDataJson.put("from_lastname", from_lastname);
                    mExtraPushDataJson.put("to_id", mToId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }// public PushData(NotificationConst.eNotificationType eType, Map<String, String> data, String message)


    /**
     * Leaves every field at its default, including a null type and a zero timestamp.
     */
    public PushData() {
        inValidPush = false;
    }


    /**
     * Sets only the type and the current timestamp; all map-derived fields stay null or false.
     */
    public PushData(NotificationConst.eNotificationType eType) {
        inValidPush = false;
        mType = eType;
        timeStamp = System.currentTimeMillis() / 1000L;
    }


}
