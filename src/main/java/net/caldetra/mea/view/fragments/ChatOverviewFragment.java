/*
 * Lists the user's chat conversations from ChatQueries' overview and refreshes them from the
 * backend. When a profile exists, onStart sets up the views, registers a receiver for push
 * broadcasts, renders the stored conversations and fetches the overview. The fetch callback and
 * every push re-render from the database. loadConversations draws only while a receiver is
 * registered, so it does nothing after onDestroyView. A spinner shows until the first render, then
 * either the list or a placeholder text.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.controll.refac.ChatController;
import net.caldetra.mea.database.customQueries.ChatQueries;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ChatOverviewAdapter;

public class ChatOverviewFragment extends MeaFragment {

    private static final String TAG = "ChatOverviewFragment";
    /**
     * Static, so all instances share the title set through setName.
     */
    private static String mName;
    private ListView mChatListView;
    private ChatOverviewAdapter mAdapter;
    private BroadcastReceiver mReceiver;
    private TextView mNoChatText;
    private ProgressBar mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.chat_overview, container, false);
        view.setBackgroundColor(mColors.getBackgroundColor());
        return view;
    }


    @Override
    public void onStart() {

        super.onStart();

        Log.d(TAG, "onStart");

        // Without a profile, no views are set up and errorHandling runs instead.
        if (UserPreferences.INSTANCE.getProfile() != null) {
            mPiwikTracker.trackScreenView("chat", null, mActivity.getApplicationContext());
            setTitle(mName);
            enableMenuButton();

            mNoChatText = (TextView) getView().findViewById(R.id.noChatText);
            mNoChatText.setTextColor(mColors.getLighterFontColor());
            mNoChatText.setText(L.get(LKey.CHAT_LBL_PLACEHOLDER));

            mChatListView = (ListView) getView().findViewById(R.id.chatListView);
            mChatListView.setDivider(new ColorDrawable(mColors.getSeparatorColor()));
            mChatListView.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
            enableSaveListViewPosition(mChatListView);

            mSpinner = (ProgressBar) getView().findViewById(R.id.progressSpinner);
            mSpinner.getIndeterminateDrawable().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            // The spinner stays until loadConversations picks the list or the placeholder.
            mSpinner.setVisibility(View.VISIBLE);

            // Must run before loadConversations, which renders only when mReceiver is set.
            registerPushListener();

            loadConversations();
            reloadMessagesFromBackend();
        } else {
            errorHandling();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // The receiver is not unregistered once the activity is destroyed; in either case
        // mReceiver stays set only if this branch is skipped.
        if (mReceiver != null && !mActivity.isDestroyed()) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        super.onDestroyView();
    }

    private void showText() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.VISIBLE);
        mChatListView.setVisibility(View.GONE);
    }

    private void showList() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.GONE);
        mChatListView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getName() {
        return ChatOverviewFragment.mName;
    }

    @Override
    public void setName(String name) {
        ChatOverviewFragment.mName = name;
    }


    private void reloadMessagesFromBackend() {
        // The callback ignores the fetched list and re-renders from the database, and only while
        // the view exists.
        ChatController.INSTANCE.fetchChatOverview((list) -> {
            if (getView() != null) {
                loadConversations();
            }
            return null;
        }, null);
    }

    private void loadConversations() {
        if (mReceiver != null) {
            // Builds a new adapter on each call from the database overview, replacing the previous
            // one.
            mAdapter = new ChatOverviewAdapter(mActivity, R.layout.item_chat, getFragmentManager(), ChatQueries.getInstance().getChatOverview());
            mAdapter.setBackgroundColor(mColors.getLighterBackgroundColor());
            mAdapter.notifyDataSetChanged();
            mChatListView.setAdapter(mAdapter);

            // An empty overview shows the placeholder text instead of the list.
            if (mAdapter.getCount() > 0) {
                showList();
            } else {
                showText();
            }
        }
    }

    private void registerPushListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentDefinitions.Push.ACTION);

        // Unregistering an earlier receiver first keeps repeated onStart calls from stacking
        // receivers.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each push of this action fetches the whole overview again.
                reloadMessagesFromBackend();
            }
        };
        // From API 33 the flag is required; RECEIVER_NOT_EXPORTED limits the receiver to this
        // app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }
}
