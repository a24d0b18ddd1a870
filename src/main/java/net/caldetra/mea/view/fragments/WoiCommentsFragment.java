/*
 * Shows the comment thread under one wall-of-ideas root post (originId) and lets the user write a
 * comment on it or an answer to any post in the thread. onCreate reads the arguments and the
 * wall's comment, like and like-list permissions. onCreateView builds the input row and an adapter
 * subclass whose callbacks choose the reply target. Every text change runs updateView, which
 * rewires the post button, and sendComment posts through WoiController, then stores a local copy
 * and reloads the list. The static fields selectedPostId, originId and cachedContent outlive the
 * instance, use -1 as "no reply target", and are reset in onDestroy.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.database.customQueries.WoiQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.model.refac.woi.PostData;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.WoiCommentsAdapter;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class WoiCommentsFragment extends MeaFragment implements BackButtonListener{
    private static final String TAG = WoiCommentsFragment.class.getSimpleName();

    public static final String WOI_POST_ID_ARG = "selectedPostId";
    public static final String WOI_WALL_ID_ARG = "wallId";
    public static final String WOI_START_COMMENT_ORIGIN = "startCommentOrigin";

    /**
     * Taken from WOI_START_COMMENT_ORIGIN; when true, the root post becomes the reply target at
     * once, and onResume focuses the input and scrolls to the last item.
     */
    boolean scrollToEnd = false;

    /**
     * Reply target read by the post button; -1 means none is chosen. It is set by onCreate,
     * selectDefault and the adapter's writePost, and is reset after each send and in onDestroy.
     */
    private static long selectedPostId = -1;
    private static long originId;
    private static long wallId;
    /**
     * Trimmed input text, saved by updateView on every edit and written back into the input by
     * onResume, so a draft survives the view being rebuilt.
     */
    private static String cachedContent = "";

    private MeaRegularEditText input;
    /**
     * Resolved in a field initializer, so Controller must already have a current activity when the
     * fragment object is constructed.
     */
    private InputMethodManager imm = (InputMethodManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    private boolean commentsAllowed;
    private boolean likeListEnabled;
    private boolean canLike;
    private MeaRelativeLayout layout;
    private RecyclerView commentsView;
    private MeaRegularTextView postBtn;
    private WoiCommentsAdapter commentsAdapter;
    private MeaRegularTextView charsLeftTv;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Requires at least two entries; the ids are read with getLong, which yields 0 for a
        // missing key.
        if (args == null || args.isEmpty() || args.size() < 2) {
            throw new IllegalArgumentException("no arguments where found");
        }

        originId = args.getLong(WOI_POST_ID_ARG);
        wallId = args.getLong(WOI_WALL_ID_ARG);
        scrollToEnd = args.getBoolean(WOI_START_COMMENT_ORIGIN);

        // The wall, loaded from the local queries, supplies the comment and like permissions
        // passed to the adapter.
        WallOfIdea wallOfIdea = WoiQueries.getInstance().getWallOfIdea(wallId);

        commentsAllowed = WoiController.INSTANCE.canComment(wallOfIdea);
        canLike = WoiController.INSTANCE.canLike(wallOfIdea);

        // A wall with no stored like-list flag is treated as having the like list enabled.
        if(wallOfIdea.getLikeListEnabled() == null){
            likeListEnabled = true;
        }else{
            likeListEnabled = wallOfIdea.getLikeListEnabled();
        }

        if (scrollToEnd){
            selectedPostId = originId;
        }

        // Keeps the menu button disabled while the thread is open; onDestroy and the dialog path
        // of backButtonPressed turn it back on.
        allowEnableMenu = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        layout = (MeaRelativeLayout) inflater.inflate(R.layout.woi_comments_fragment, container, false);

        layout.findViewById(R.id.inputControlLayout).setBackgroundColor(mColors.getLighterBackgroundColor());
        layout.findViewById(R.id.commentInput).setBackgroundColor(mColors.getBackgroundColor());

        input = layout.findViewById(R.id.commentInput);
        input.setHint(L.get(LKey.WOI_LBL_INSERT_A_COMMENT));
        input.setHintTextColor(mColors.getLighterFontColor());
        input.setTextColor(mColors.getFontColor());
        final InputFilter[] filterArray = new InputFilter[1];
        // Caps the raw text at 300 characters, the same limit updateView counts down from.
        filterArray[0] = new InputFilter.LengthFilter(300);
        input.setFilters(filterArray);

        // Both a tap and gaining focus call selectDefault, so the root post is picked as target
        // when nothing else is chosen.
        input.setOnClickListener((View view) -> selectDefault());

        input.setOnFocusChangeListener((View view, boolean hasFocus) -> {
            if(hasFocus){
                selectDefault();
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit so the counter, the cached draft and the post button state
                // all follow the text.
                updateView();
            }
        });

        // On walls that forbid commenting the whole input row is hidden, so no post can be sent
        // from here.
        if (!commentsAllowed){
            layout.findViewById(R.id.inputControlLayout).setVisibility(View.GONE);
        }

        charsLeftTv =layout.findViewById(R.id.charsLeftTv);
        charsLeftTv.setTextColor(mColors.getLighterFontColor());

        postBtn = layout.findViewById(R.id.postBtn);
        postBtn.disableColorChange();
        postBtn.setText(L.get(LKey.GENERAL_BTN_POST));
        postBtn.setContentDescription(L.get(LKey.GENERAL_BTN_POST));
        AccessibilityHelper.Companion.setViewButtonRole(postBtn);


        // The adapter calls writePost when the user chooses to answer a post, likePost for a like,
        // and onChangeFragment to leave the thread.
        commentsAdapter = new WoiCommentsAdapter(originId, scrollToEnd, commentsAllowed, likeListEnabled, canLike) {
            @Override
            public void writePost(long postId, int position, int offset, String name) {
                // The keyboard is only raised for a logged-in user; the 10 ms delay posts the
                // focus request after the current event has been handled.
                if(UserManager.INSTANCE.isLoggedIn()){
                    new Handler().postDelayed(() -> {
                        input.requestFocus();
                        imm.showSoftInput(input, 0);
                    }, 10);
                }

                // A non-null name turns the hint into "@name " as a reply marker; with no name the
                // typed text is cleared instead.
                WoiCommentsFragment.selectedPostId = postId;
                if(name != null){
                    answerPre = "@"+ name +" ";
                    input.setHint(answerPre);
                }else{
                    input.setText("");
                }
                // After 300 ms, position 0 scrolls to the last item, where a new comment appears;
                // any other position is aligned at the given pixel offset.
                new Handler().postDelayed(() -> {
                    if (position == 0){
                        commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
                    } else {
                        ((LinearLayoutManager) commentsView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
                    }
                }, 300);
            }

            @Override
            public void likePost(long postId) {
                sendLike(postId, wallId);
            }

            @Override
            public void onChangeFragment() {
                backButtonPressed();
            }
        };

        commentsView = layout.findViewById(R.id.woiRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        commentsView.setLayoutManager(mLayoutManager);
        // Turning off change animations stops rows from cross-fading when notifyItemChanged marks
        // the selected post.
        RecyclerView.ItemAnimator animator = commentsView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        commentsView.setAdapter(commentsAdapter);
        // Uses the adapter's own overload that takes the root post id.
        commentsAdapter.notifyDataSetChanged(originId);

        // An empty thread hides the list entirely.
        if (commentsAdapter.getItemCount() == 0){
            commentsView.setVisibility(View.GONE);
        }

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // ADJUST_RESIZE shrinks the window for the keyboard so the input row at the bottom stays
        // visible.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTitle(L.get(LKey.WOI_NAV_ITEM_TITLE_COMMENTS));

        disableMenuButton();

        // Tablets get a close icon in the left slot, phones a back button tinted with the contrast
        // color; both lead to backButtonPressed.
        if (Utils.isTablet(mActivity)){
            enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backButtonPressed();
                }
            });
        }else{
            View backButton = enableBackButton();
            ImageView backButtonIcon = backButton.findViewById(R.id.backButtonIcon);
            backButtonIcon.setColorFilter(mColors.getCorporateContrastColor());
        }
        // Registered here and removed in onDestroyView, so hardware back presses reach
        // backButtonPressed only while the view exists.
        mActivity.setBackButtonListener(this);
    }



    /**
     * The listener is attached on every call and then removed again when the trimmed text is
     * empty, leaving the button grey and inert. Example: "  hi " trims to "hi", so the counter
     * shows 298 and the button is active; "   " trims to empty, so it shows 300 and nothing is
     * attached.
     */
    private void updateView(){
        String currentInput = input.getText().toString().trim();
        charsLeftTv.setText(String.valueOf(300 - currentInput.length()));
        cachedContent = currentInput;
        postBtn.setTextColor(mColors.getCorporateLinkColor());

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a target only a toast appears; the untrimmed text is sent, with the
                // anonym flag "no" only for a logged-in user whose profile visibility is "yes".
                if(selectedPostId != -1){
                    PostData commentData = new PostData(
                            input.getText().toString(),
                            UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile().getVisible().equals("yes") ? "no" : "yes",
                            null,
                            selectedPostId);
                    sendComment(commentData);
                } else {
                    Toast.makeText(getContext(), "Please select a post to comment or answer", Toast.LENGTH_SHORT).show();
                }
                // The hint is reset whether or not anything was sent, which also drops an "@name "
                // reply marker.
                input.setHint(L.get(LKey.WOI_LBL_INSERT_A_COMMENT));
            }
        });

        if(!Utils.hasContent(currentInput)){
            postBtn.setTextColor(mColors.getLighterFontColor());
            postBtn.setOnClickListener(null);
        }
    }

    /**
     * Acts only when the root post or nothing is the target, so a chosen answer target survives a
     * tap on the input. With no target it selects the root and refreshes row 0; either way it
     * scrolls to the last row after 400 ms.
     */
    private void selectDefault(){
        if(selectedPostId == originId || selectedPostId == -1){
            if (selectedPostId == -1){
                selectedPostId = originId;
                commentsAdapter.setSelectedPostId(originId);
                commentsAdapter.notifyItemChanged(0);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
                }
            }, 400);
        }
    }

    private void sendComment(PostData postData){
        // Text and target are captured before posting because selectedPostId and the input are
        // cleared right after postContent returns, before or after the callback runs.
        String content = input.getText().toString();
        Long postId = selectedPostId;

        // The callback receives the server id and published flag and builds the local copy: its
        // parent is the captured target and its root the thread's origin.
        WoiController.INSTANCE.postContent(wallId, postData, (Long id, Boolean published) -> {
            // A person id is stored only for non-anonymous posts, matching the anonym flag set in
            // updateView.
            String person_id = postData.getAnonym().equals("no") ? UserPreferences.INSTANCE.getProfile().getPersonId() : null;

            WoiPost post = new WoiPost();
            post.setId(id);
            post.setText(content);
            post.setConvention_id(currentConvention);
            post.setLikes(0);
            post.setCommentsCount(0);
            post.setLikeable(false);
            post.setImagePreview("");
            post.setImage("");
            post.setPerson_id(person_id);
            // Timestamp in Unix seconds.
            post.setUnixTs(System.currentTimeMillis() / 1000);
            post.setParentId(postId);
            post.setRootId(originId);
            post.setWallOfIdea_id(wallId);
            post.setIsPublished(published);

            // After the local insert the adapter selection is cleared and the thread reloaded, so
            // the new post is visible without a refetch.
            WoiQueries.getInstance().insertPost(post);
            commentsAdapter.setSelectedPostId(-1);
            commentsAdapter.notifyDataSetChanged(originId);


            if(selectedPostId == originId){
                new Handler().postDelayed(() -> {
                    commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
                }, 400);
            }

            // An unpublished post gets a pending notice.
            if(!published){
                Toast.makeText(mActivity, L.get(LKey.WOI_ALERT_MSG_POST_PENDING), Toast.LENGTH_SHORT).show();
            }

            return null;
        });

        // The next post needs a fresh target chosen by tap, focus or writePost.
        selectedPostId = -1;

        // Keyboard hidden, text and reply prefix cleared, and a confirmation popup shown; the
        // final updateView then greys the button because the input is now empty.
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        input.setText("");
        answerPre = "";
        input.requestFocus();
        Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_POST_DONE), R.drawable.checked_popup, 1500, false);

        updateView();
    }

    /**
     * Passes no callback, so the like popup is shown right away without waiting for the result.
     */
    private void sendLike(long postId, long wallId){
        WoiController.INSTANCE.likePost(wallId, postId, null);
        Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_LIKE), R.drawable.liked_popup, 1000, true);
    }

    private String answerPre;

    @Override
    public void onResume() {
        super.onResume();
        // Restores the draft and puts the cursor at its end.
        input.setText(cachedContent);
        input.setSelection(cachedContent.length());

        if (scrollToEnd){
            // Focus and keyboard after 10 ms, then a scroll to the last row after 420 ms.
            new Handler().postDelayed(() -> {
                input.requestFocus();
                imm.showSoftInput(input, 0);
            }, 10);

            new Handler().postDelayed(() -> commentsView.smoothScrollToPosition(commentsAdapter.getItemCount() - 1), 420);
        }
    }

    @Override
    public void onDestroyView() {
        // Keyboard hidden and back listener removed while the layout still has a window token.
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        mActivity.removeBackButtonListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Resets the shared statics so the next instance starts without a draft or target, and
        // allows the menu button again.
        cachedContent = "";
        selectedPostId = -1;
        originId = -1;

        allowEnableMenu = true;
        enableMenuButton();
    }

    @Override
    public void backButtonPressed() {
        // Shown as a dialog, it notifies the dismiss listener before dismissing and re-enables the
        // menu; otherwise it pops the back stack.
        if (getDialog() != null){
            if (getOnDismissListener() != null){
                getOnDismissListener().onDismiss(getDialog());
            }
            getDialog().dismiss();
            allowEnableMenu = true;
            enableMenuButton();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Scrolls the list after 100 ms so a given position sits at a given pixel offset.
     */
    public interface ScrollToNotifier{
        void scrollToNewItem(int pos, int offset);
    }

    private ScrollToNotifier scrollToNotifier = new ScrollToNotifier() {
        @Override
        public void scrollToNewItem(final int pos, final int offset) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) commentsView.getLayoutManager()).scrollToPositionWithOffset(pos, offset);
                }
            }, 100);
        }
    };

    /**
     * The fragment keeps no name: getName returns null and setName ignores its argument.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String mName) {

    }
}
