/*
 * Shows one chat conversation with a single partner, whose ID sits in a static field that is set
 * through setReceiverID, a deep link or restored state before the view starts. onStart wires up
 * the input and send button, asks ChatController to sync and fetch the conversation, renders the
 * stored messages from ChatQueries into a ChatDetailAdapter and registers a receiver for chat push
 * broadcasts. A sent message is added to the list at once, and the backend's success callback then
 * stores it in the database under the ID the server returned. Pushes from the current partner are
 * appended locally and trigger a fetch that marks the newest stored message as read. onDestroyView
 * unregisters the receiver and back listener, switches the soft input mode to pan and clears the
 * active flag.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.ChatController;
import net.caldetra.mea.database.customQueries.ChatQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ChatDetailAdapter;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Implements BackButtonListener so that, while it is registered between onStart and onDestroyView,
 * the activity routes back presses to backButtonPressed.
 */
public class ChatDetailFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "ChatDetailFragment";

    /**
     * Static, so getName and setName share one value across all instances.
     */
    private static String mName;
    private String mReceiverFirstName;
    private String mReceiverLastName;
    private View mChatDetailLayout;
    /**
     * Static and shared by all instances, so the static getReceiverID can read it without an
     * instance; null means no partner was set, and loadMessages then redirects to ErrorFragment.
     */
    private static String sReceiverID;
    private String mReceiverName;
    /**
     * Set in onCreateView and cleared in onDestroyView; the fetch callback in sendBackendRequest
     * reloads the list only while it is true.
     */
    private static boolean sActive;
    /**
     * Makes the ErrorFragment redirect happen once, even though loadMessages runs both from
     * onStart and from the fetch callback.
     */
    private boolean mRedirect = false;
    /**
     * Stays true when there are no arguments; with arguments that lack "fromOverview" it becomes
     * false, which sends backButtonPressed to the overview.
     */
    private boolean mFromOverView = true;
    private String myID;
    private ListView mListView;
    private BroadcastReceiver mReceiver;
    private EditText mMessageInput;
    private MeaRegularTextView mSendButton;
    private ChatQueries mChatQueries = ChatQueries.getInstance();
    private ChatDao mChatDao;
    private ChatDetailAdapter mAdapter;
    /**
     * These three fields hold the last message accepted by addMessageToListView and are used to
     * drop a duplicate that arrives within a second.
     */
    private long mLastReceivedTime;
    private String mLastReceivedMessage;
    private String mLastReceivedId;
    /**
     * Re-enables the back button after an error alert is dismissed.
     */
    private DialogInterface.OnClickListener mReqResListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            enableBackButton();
        }
    };
    private LayoutInflater mLayoutInflater;
    private ViewGroup mViewGroup;
    private Profile mMyProfile;
    private ThreadPoolExecutor mThreadPoolExecutor;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu stays disabled while the conversation is shown; onDestroyView sets it back to
        // true.
        allowEnableMenu = false;

        if (getArguments() != null) {
            mFromOverView = getArguments().getBoolean("fromOverview", false);
        }

        mThreadPoolExecutor = new ThreadPoolExecutor(AppSettings.maxCores, AppSettings.maxCores,
                2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        mLayoutInflater = inflater;

        mViewGroup = container;

        // Data
        mMyProfile = UserPreferences.INSTANCE.getProfile();
        // myID becomes the sender of saved outgoing messages and the receiver of incoming ones.
        myID = mMyProfile.getPersonId();
        mChatDao = mDaoSession.getChatDao();
        // With the time reset to -1, the first message never counts as a duplicate, because the
        // current time minus -1 is far above 1000.
        mLastReceivedTime = -1;
        mLastReceivedId = "";
        mLastReceivedMessage = "";


        mChatDetailLayout = inflater.inflate(R.layout.chat_conversation, container, false);
        mChatDetailLayout.setBackgroundColor(mColors.getBackgroundColor());

        // Resizes the window for the keyboard so the input stays on screen; onDestroyView switches
        // back to pan.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        sActive = true;
        return mChatDetailLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mPiwikTracker.trackScreenView("chat-detail/" + sReceiverID, null, mActivity.getApplicationContext());

        setTitle(mReceiverName);
        enableBackButton();

        ConventionProfile profile = UserPreferences.INSTANCE.getProfile().getUserProfile();
        // The input shows only when the user's own profile has chat_allowed and visible both "yes"
        // and the partner is not the anonymous label; mReceiverName must be non-null at this
        // point.
        boolean showChatEnabledStatus = (profile != null && profile.getChat_allowed().equals("yes") && profile.getVisible().equals("yes")) && !mReceiverName.equals(L.get(LKey.WOI_LBL_ANONYMOUS));

        // back button listener
        mActivity.setBackButtonListener(this);

        // Request to sync conversation
        sendChatSyncRequest(sReceiverID);
        // Opening the conversation marks its stored messages as read.
        mChatQueries.updateReadStatusForConversation(sReceiverID);


        mListView = (ListView) (mChatDetailLayout.findViewById(R.id.messagesList));

        // INPUT EDITTEXT ---------------------------------------------------------------------------------------------
        mMessageInput = (EditText) (mChatDetailLayout.findViewById(R.id.messageInput));
        mMessageInput.setHintTextColor(mColors.getInputPlaceholderColor());
        mMessageInput.setTextColor(mColors.getFontColor());

        mMessageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Scrolls to the last message 300 ms after the input gains focus.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToEnd();
                        }
                    }, 300);
                }
            }
        });


        // SEND BUTTON ------------------------------------------------------------------------------------------------
        mSendButton = (MeaRegularTextView) (mChatDetailLayout.findViewById(R.id.sendButton));
        mSendButton.setText(L.get(LKey.GENERAL_BTN_SEND));
        mSendButton.setTextColor(mColors.getFontColor());
        mSendButton.disableColorChange();
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace sends nothing.
                if (mMessageInput.getText().toString().trim().equals(""))
                    return;
                else {
                    sendMessageToBackend();
                }
            }
        });

        if (!showChatEnabledStatus) {
            mMessageInput.setVisibility(View.GONE);
            mSendButton.setVisibility(View.GONE);
        }

        View footerView = mLayoutInflater.inflate(R.layout.twitter_footer, mViewGroup, false);
        footerView.setVisibility(View.GONE);

        // Show all stored messages of this conversation in the list view
        loadMessages();

        // The local list is already drawn; this fetch reloads it from the database when the
        // backend answers.
        sendBackendRequest();

        registerPushListener();

        // The superclass onStart runs last, after the views and receiver are set up.
        super.onStart();
    }

    private void sendChatSyncRequest(String receiverId) {
        ChatController.INSTANCE.syncChatForPartner(receiverId);
    }


    @Override
    public void onDestroyView() {

        Log.d(TAG, "onDestroyView");

        // Marks messages read and syncs again on leaving, so messages that arrived while the
        // screen was open are covered.
        mChatQueries.updateReadStatusForConversation(sReceiverID);
        sendChatSyncRequest(sReceiverID);

        mActivity.removeBackButtonListener(this);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // unregister the receiver
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // From here on, pending fetch callbacks no longer reload the list.
        sActive = false;
        allowEnableMenu = true;
        super.onDestroyView();
    }

    // Checks if the fragment's view is active (onCreateView was called but not onDestroyView), static to be called everywhere
    public static boolean isActive() {
        return sActive;
    }

    public static String getReceiverID() {
        return sReceiverID;
    }

    /**
     * Instance accessor for the static ID; the push receiver compares senders against it.
     */
    public String getPartnerId() {
        return sReceiverID;
    }

    // Set the ID of the receiver via a method
    public void setReceiverID(String id) {
        // Writes the static field, so every instance switches to this partner.
        sReceiverID = id;
    }

    public void setReceiverName(String name) {
        this.mReceiverName = name;
    }

    public void setReceiverLastName(String receiverLastName) {
        this.mReceiverLastName = receiverLastName;
    }

    public void setReceiverFirstName(String receiverFirstName) {
        this.mReceiverFirstName = receiverFirstName;
    }

    /**
     * Builds an outgoing Chat from myID to the partner, already marked read, stamped with the
     * current time and convention, and stores it with insertOrReplace, which replaces an existing
     * row with the same key instead of failing.
     */
    private void saveMessage(long chatId, String text) {
        PersonDao personDao = DatabaseController.getDaoSession().getPersonDao();
        Person savedPerson = personDao.load(sReceiverID);

        Chat newChatToSave = new Chat();
        newChatToSave.setMessageID(chatId);
        newChatToSave.setFromID(myID);
        newChatToSave.setText(text);
        newChatToSave.setToID(sReceiverID);
        newChatToSave.setPartner(sReceiverID);
        newChatToSave.setReadMsg(true);

        // Store the contact's name with the message; fall back to the given names if the person isn't stored
        if (savedPerson != null) {

            newChatToSave.setFirstname(savedPerson.getFirstname());
            newChatToSave.setLastname(savedPerson.getLastname());

        } else {

            newChatToSave.setFirstname(mReceiverFirstName);
            newChatToSave.setLastname(mReceiverLastName);

        }

        // The stored timestamp is when the server confirmed the message, not when the user pressed
        // send.
        newChatToSave.setUnix_ts(new Date().getTime());
        newChatToSave.setConvention_id(mGlobalPreferences.getCurrentConventionLong());

        mChatDao.insertOrReplace(newChatToSave);

    }


    /**
     * The callback ignores the fetched list and re-reads the database, and only while the view is
     * active.
     */
    private void sendBackendRequest() {
        Log.d(TAG, "sendBackendRequest");

        ChatController.INSTANCE.fetchChat(sReceiverID, (list) -> {
            if (sActive)
                loadMessages();
            return null;
        });
    }


    /**
     * Takes the last entry of the stored conversation as the newest and marks it read in the
     * database if needed; an empty conversation changes nothing, and the list view is not rebuilt.
     */
    private void reloadAndUpdateLastMessage() {
        Log.d(TAG, "reloadAndUpdateLastMessage");
        // reload the conversation from the db
        List<Chat> messages = mChatQueries.getListOfMsgFromConversation(sReceiverID);

        if (messages.size() > 0) {
            Chat lastMessage = messages.get(messages.size() - 1);

            // Mark the last message as read
            if (lastMessage != null && !lastMessage.getReadMsg()) {
                lastMessage.setReadMsg(true);
                mChatDao.update(lastMessage);
            }
        }
    }

    /**
     * Each call builds a new adapter from the database and replaces the previous one, so messages
     * that were only added locally to the old adapter are replaced by what is stored.
     */
    private void loadMessages() {

        Log.d(TAG, "loadMessages");

        if (sReceiverID == null) {
            if (!mRedirect) {
                mRedirect = true;
                mViewController.changeFragment(new ErrorFragment(), false, false, false);
            }
            return;
        }

        List<Chat> messages = mChatQueries.getListOfMsgFromConversation(sReceiverID);
        Log.d(TAG, "loadMessages - messages.size(): " + messages.size());

        mAdapter = new ChatDetailAdapter(mActivity, messages);

        mListView.setAdapter(mAdapter);

        // mark chat notifications as read up to the last message
        if (messages.size() > 0) {
            Chat lastMessage = messages.get(messages.size() - 1);
            NotificationQueries notificationQueries = NotificationQueries.getInstance();
            // Records the last message's ID as the read point for chat notifications.
            notificationQueries.setNotifcationReadTimestamp(lastMessage.getMessageID(), NotificationConst.eNotificationType.CHAT);
        }

        // Scrolls to the end 300 ms after the adapter is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToEnd();
            }
        }, 300);
    }

    private void registerPushListener() {
        Log.d(TAG, "registerPushListener");
        // Unregistering the previous receiver first keeps repeated onStart calls from stacking
        // receivers.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentDefinitions.Chat.ACTION);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A push without "chat_id" yields -1 and is given a generated ID instead.
                long messageId = intent.getLongExtra("chat_id", -1);
                String msg = intent.getStringExtra("message");
                String fromId = intent.getStringExtra("from_id");
                messageId = messageId == -1 ? Utils.generateLong() : messageId;

                // Only pushes from the current partner are shown; "from_id" must be present, since
                // equals is called on it.
                if (fromId.equals(getPartnerId())) {
                    // Strips a "sender: " prefix by keeping only the second part, so "Sender: hi"
                    // gives "hi" and "a: b: c" gives "b"; text without ": " is kept whole.
                    String[] msgSplitted = msg.split(": ");
                    String message = msgSplitted.length > 1 ? msgSplitted[1] : msg;
                    addMessageToListView(message, fromId, System.currentTimeMillis(), messageId);

                    // Fetches the conversation so the pushed message is stored, then marks the
                    // newest one read.
                    sendPushRegisterRequest(fromId);
                }
            }
        };

        // From API 33 a dynamically registered receiver needs an export flag;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Unlike sendBackendRequest, this callback does not check sActive, and it updates only the
     * read flag, not the list.
     */
    private void sendPushRegisterRequest(String mFromID) {
        Log.d(TAG, "sendPushRegisterRequest");

        ChatController.INSTANCE.fetchChat(mFromID, (list) -> {
            reloadAndUpdateLastMessage();
            return null;
        });
    }

    private void scrollToEnd() {
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * Appends a message to the current adapter only, without storing it. The same text from the
     * same sender is dropped when timestamps differ by under 1000 ms: 999 ms apart is dropped,
     * 1000 ms is shown.
     */
    private void addMessageToListView(String message, String fromID, long unixTimestamp, long chatId) {

        // Ignore the same message from the same sender arriving twice within a second
        boolean doubleReceiveMsg = (unixTimestamp - mLastReceivedTime < 1000) && mLastReceivedMessage.equals(message) && mLastReceivedId.equals(fromID);

        if (!doubleReceiveMsg) {
            mLastReceivedTime = unixTimestamp;
            mLastReceivedMessage = message;
            mLastReceivedId = fromID;
            // The adapter was set by loadMessages, which must have run first.
            ChatDetailAdapter adapter = (ChatDetailAdapter) mListView.getAdapter();

            Chat newMessage = new Chat();
            newMessage.setMessageID(chatId);
            newMessage.setText(message);
            newMessage.setToID(myID);
            newMessage.setPartner(fromID);
            newMessage.setFromID(fromID);
            newMessage.setReadMsg(true);
            // The shown timestamp is taken now; unixTimestamp serves only the duplicate check.
            newMessage.setUnix_ts((new Date().getTime()));

            adapter.addMsg(newMessage);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToEnd();
                }
            }, 300);
        }
    }

    /**
     * The generated ID labels the message shown in the list right away; the stored copy later gets
     * the server's ID from the success callback.
     */
    private void sendMessageToBackend() {
        long chatId = Utils.generateLong();
        String[] sendChatMsgParams = new String[]{mMessageInput.getText().toString(), sReceiverID, String.valueOf(chatId)};

        sendChatMessageRequest(sendChatMsgParams);

        addMessageToListView(mMessageInput.getText().toString(), mMyProfile.getPersonId(), System.currentTimeMillis(), chatId);
        // Cleared only after the text has been read for both the request and the list.
        mMessageInput.setText("");
    }


    /**
     * params holds message, receiver ID and generated ID in that order, and only the first two
     * entries are read.
     */
    private void sendChatMessageRequest(String[] params) {
        String message = params[0];
        String receiverId = params[1];
        ChatController.INSTANCE.sendChatMessage(message, receiverId, (status, msg) -> {
            // The server's message ID is parsed as a long and becomes the stored message ID.
            saveMessage(Long.valueOf(msg.getId()), message);
            if (mAdapter != null) {
                // The adapter already shows the message from sendMessageToBackend, so a refresh
                // and scroll are all that is needed.
                mAdapter.notifyDataSetChanged();
                scrollToEnd();
            }
            return null;
        }, (errorCode, pError, finished) -> {
            // The error callback does anything only when finished is false.
            if (!finished) {
                // Code 400 means the partner has disabled chat: the input is hidden and an alert
                // explains why.
                if (errorCode == 400 && mSendButton != null && mMessageInput != null && mReqResListener != null) {

                    mSendButton.setVisibility(View.GONE);
                    mMessageInput.setVisibility(View.GONE);
                    Utils.alert(L.get(LKey.CHAT_LBL_OTHER_DISABLED_CHAT), L.get(LKey.GENERAL_BTN_OK), mReqResListener, mActivity);

                } else {

                    // Any other code gets a generic error alert.
                    if (errorCode != 400 && mReqResListener != null)
                        Utils.alert(L.get(LKey.ALERT_TITLE_ERROR), L.get(LKey.GENERAL_BTN_OK), mReqResListener, mActivity);

                }
            }
            return null;
        });
    }

    @Override
    public boolean initDeepLinkParams(String params) {
        // Expects at least three "/" parts, the second being the ID and the third the name, so
        // "x/42/Name" sets ID "42" and name "Name"; fewer parts return false.
        String[] splitParams = params.split("/");
        if (splitParams.length < 3) {
            return false;
        } else {
            setReceiverID(splitParams[1]);
            setReceiverName(splitParams[2]);
            return true;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void backButtonPressed() {
        // Hands back to the activity only when opened from the overview with a non-empty back
        // stack; otherwise the overview replaces this screen in mainView.
        if (getFragmentManager().getBackStackEntryCount() != 0 && mFromOverView) {
            mActivity.handleBackButton();
        } else { // Otherwise show the chat overview
            getFragmentManager().beginTransaction().replace(R.id.mainView, new ChatOverviewFragment()).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The ID is written only when set, but the name is always written.
        if (sReceiverID != null) {
            outState.putString("receiverID", sReceiverID);
        }
        outState.putString("receiverName", mReceiverName);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restoring writes the static ID for all instances; a missing name key keeps the
            // current name.
            sReceiverID = savedInstanceState.getString("receiverID");
            mReceiverName = savedInstanceState.getString("receiverName", mReceiverName);
        }

    }

}
