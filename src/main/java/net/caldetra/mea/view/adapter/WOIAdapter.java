/*
 * Shows the posts of one idea wall as a RecyclerView list, with leading header rows ahead of the
 * post cards. mPostList keeps one null entry per header row: a blank spacer on tablets, then the
 * sort row. Because of this, list positions line up directly with getItemViewType. The constructor
 * and customNotifyDataSetChanged fill the list from WoiQueries for mWallId using mCurrentSort, and
 * choosing an entry in the sort spinner rebuilds it the same way. onBindViewHolder turns each
 * WoiPost into a card with author, text, link, image, counters and like/comment buttons. A like is
 * written to the local database first, then sent through WoiController while updateControl pauses
 * the wall's periodic refresh.
 */
package net.caldetra.mea.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.WoiController;
import net.caldetra.mea.database.customQueries.WoiQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.WOIFragment;
import net.caldetra.mea.view.fragments.WoiCommentsFragment;
import net.caldetra.mea.view.fragments.likelist.LikeListFragment;

/**
 * Three view types are used: TAB_PLACEHOLDER, SORT_LAYOUT and POST_LAYOUT. The adapter itself
 * keeps the sort order, the cached image height and the wall's permissions as its state.
 */
public class WOIAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private MeaColor mColors;

    private static String TAG = WOIAdapter.class.getSimpleName();
    /**
     * Holds the null header entries followed by the posts. Its size is the item count, so every
     * rebuild must add the same number of nulls that getItemViewType expects: two on a tablet and
     * one on a phone.
     */
    private List<WoiPost> mPostList = new ArrayList<>();
    private long mWallId = 0;
    private MainActivity mActivity;
    private boolean mLikeListEnabled = false;

    private final int TAB_PLACEHOLDER = -1;
    private final int SORT_LAYOUT = 0;
    private final int POST_LAYOUT = 1;

    /**
     * Height in pixels shared by every post image. It stays 0 until the first post image has been
     * laid out and measured, and after that the cached value is reused for every card.
     */
    private int mHeight = 0;

    /**
     * Both permission flags are read once from the wall in the constructor. They stay fixed for
     * the adapter's lifetime, so recycled rows never need them restored.
     */
    private boolean canComment = true;
    private boolean canLike = true;
    private WOIFragment.WOIUpdateControl updateControl;
    private Linkify.TransformFilter transformFilter = (match, url) -> "";

    /**
     * Current sort order. The initial load uses it, the spinner changes it, and
     * customNotifyDataSetChanged reuses it so that a refresh keeps the chosen order.
     */
    private WoiQueries.SortBy mCurrentSort = WoiQueries.SortBy.time;

    public WOIAdapter(MainActivity activity, WallOfIdea wall) {
        mActivity = activity;
        mColors = MeaColor.getInstance();
        canComment = WoiController.INSTANCE.canComment(wall);
        canLike = WoiController.INSTANCE.canLike(wall);
        mWallId = wall.getId();
        // A null like-list flag on the wall counts as enabled. Only an explicit false blocks
        // opening the like list.
        if(wall.getLikeListEnabled() == null){
            mLikeListEnabled = true;
        }else{
            mLikeListEnabled = wall.getLikeListEnabled();
        }
        // Loads the first list of posts. It has to run after mWallId and the permissions are set,
        // because the query and the bind both read them.
        customNotifyDataSetChanged();
    }

    public void setUpdateControl(WOIFragment.WOIUpdateControl woiUpdateControl) {
        updateControl = woiUpdateControl;
    }

    /**
     * Maps a position to a row kind by device type. On a tablet, 0 is the blank spacer, 1 is the
     * sort row and 2 onward are posts. On a phone, 0 is the sort row and 1 onward are posts.
     */
    @Override
    public int getItemViewType (int position){
        //Case tablet
        if(Utils.isTablet(mActivity)){
            if (position == 0){
                return TAB_PLACEHOLDER;
            }else if(position == 1){
                return SORT_LAYOUT;
            }else{
                return POST_LAYOUT;
            }
        }
        //Case phone
        else if(position == 0){
            return SORT_LAYOUT;
        }else{
            return POST_LAYOUT;
        }

    }

    /**
     * Builds a holder for each of the three types. The spacer is a plain View, 50dp tall and full
     * width, with no layout inflated. getItemViewType only returns these three values, so the
     * final return is not reached in practice.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup,int i){
        View view;
        switch (i) {
            case TAB_PLACEHOLDER:
                view = new View(mActivity);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(50)));
                return new PlaceholderViewHolder(view);
            case POST_LAYOUT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_woi_post, viewGroup, false);
                return new PostViewHolder(view);
            case SORT_LAYOUT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_woi_sort, viewGroup, false);
                return new SortViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder viewHolder,int position){
        // Header positions hold null, so currentPost is null there. It is only read inside the
        // POST_LAYOUT branch.
        final WoiPost currentPost = mPostList.get(position);
        switch (getItemViewType(position)){
            case TAB_PLACEHOLDER:
                //Keeps tablet view empty
                break;
            case POST_LAYOUT:
                final boolean isAnonymousPost;
                final boolean isCmsPost;
                final boolean showLike;
                final boolean isPublished;
                // A post counts as anonymous when it has no person id, or when its person has
                // neither a first nor a last name. For example, a person id whose person has empty
                // first and last names still counts as anonymous.
                isAnonymousPost = !(currentPost.getPerson_id() != null && (Utils.hasContent(currentPost.getPerson().getFirstname()) || Utils.hasContent(currentPost.getPerson().getLastname())));
                isCmsPost = currentPost.getCmsAuthor() != null;
                // The like button is hidden on the current user's own posts and whenever the wall
                // forbids likes. If the post is anonymous, the && short-circuits, so
                // getPerson_id() is never called on a possibly null id. Example: current user id
                // 42 and person id 42 gives showLike false.
                showLike = !(!isAnonymousPost && currentPost.getPerson_id().equals(UserPreferences.INSTANCE.getCurrentUserId())) && canLike;
                // A missing publish flag counts as published, so the unpublished badge only shows
                // for an explicit false.
                isPublished = currentPost.getIsPublished() != null ? currentPost.getIsPublished() : true;
                final PostViewHolder postViewHolder = (PostViewHolder) viewHolder;

                postViewHolder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());
                // On tablets each card gets a 20dp margin on the left and right. Phones keep the
                // margins from the layout.
                if(Utils.isTablet(mActivity) ){
                    int padding = (int) Utils.convertDpToPixel(20);
                    ((RecyclerView.LayoutParams) postViewHolder.entry.getLayoutParams()).leftMargin = padding;
                    ((RecyclerView.LayoutParams) postViewHolder.entry.getLayoutParams()).rightMargin = padding;
                }
                // The image height is two thirds of the image view's width, and that width is only
                // known after layout. The pre-draw listener removes itself so it runs only once,
                // and it returns true so the frame still draws. The math is integer: width 900
                // gives 900*2/3 = 600, and width 901 gives 1802/3 = 600.
                if (mHeight == 0){
                    ViewTreeObserver vto = postViewHolder.postImage.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            postViewHolder.postImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            mHeight = postViewHolder.postImage.getWidth() * 2/3;
                            postViewHolder.postImage.getLayoutParams().height = mHeight;

                            return true;
                        }
                    });
                }
                else {
                    postViewHolder.postImage.getLayoutParams().height = mHeight;
                }
                // An avatar is loaded for a CMS post that has an author picture, or for any post
                // from a named person. In every other case the else branch only shows the
                // placeholder and makes the avatar do nothing on tap.
                if((isCmsPost && currentPost.getCmsAuthorPicture() != null) || !isAnonymousPost){
                    // With no CMS picture, this branch is reached only for named persons, so the
                    // person's thumbnail path is used. A CMS picture path is relative and gets the
                    // fixed backend host put in front of it.
                    String imageUrl = currentPost.getCmsAuthorPicture() == null ? currentPost.getPerson().getThumbnailPath() : "https://backend.example" + currentPost.getCmsAuthorPicture();
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate();
                    MeaGlide.with(postViewHolder.personImage.getContext()).load(imageUrl).apply(options).into(postViewHolder.personImage);

                    //Disable clicking if it is a cmsPost
                    if(isCmsPost){
                        postViewHolder.personImage.setOnClickListener(v1 -> {

                        });
                    }else{
                        // Tapping the avatar of a person's post opens that person's details
                        // screen. It pushes through ViewController the same way a tap on the name
                        // does.
                        postViewHolder.personImage.setOnClickListener(v1 -> ViewController.getInstance().changeFragment(new PersonsDetailsFragment(currentPost.getPerson_id()), true, true));
                    }
                }
                else{
                    String imageUrl = "null";
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate();
                    MeaGlide.with(mActivity).load(imageUrl).apply(options).into(postViewHolder.personImage);
                    postViewHolder.personImage.setOnClickListener(v1 -> {
                    });
                }

                final String name;
                // Every path sets a click listener, including empty ones. This is needed because
                // holders are recycled, and otherwise a card would keep the previous post's
                // profile link.
                if(isCmsPost || !isAnonymousPost){
                    if(currentPost.getCmsAuthor() == null){
                        Person currentPerson = currentPost.getPerson();
                        // The title is only put in front when it is not blank, and then it is
                        // followed by one space. For example, title "Dr." with first and last
                        // names gives "Dr. First Last", while a title of spaces gives just "First
                        // Last".
                        String title = currentPerson.getTitle().trim().isEmpty() ? "" : currentPerson.getTitle() + " ";
                        name = (title + currentPerson.getFirstname() + " " + currentPerson.getLastname());
                        postViewHolder.name.setOnClickListener(v -> ViewController.getInstance().changeFragment(new PersonsDetailsFragment(currentPost.getPerson_id()), true, true));
                    }else{
                        //Disable clicking if it is a cmsPost
                        postViewHolder.name.setOnClickListener(v -> {

                        });
                        name = currentPost.getCmsAuthor();
                    }
                    postViewHolder.name.setText(name);
                    postViewHolder.name.setTextColor(mColors.getFontColor());
                }else{
                    name = L.get(LKey.WOI_LBL_ANONYMOUS);
                    postViewHolder.name.setTextColor(mColors.getFontColor());
                    postViewHolder.name.setOnClickListener(v -> {
                    });
                    postViewHolder.name.setText(name);
                }
                postViewHolder.name.setTypeface(TypeFaces.bold);
                // The displayed name also becomes the content description of both the name and the
                // avatar, so accessibility services read out the author.
                postViewHolder.name.setContentDescription(name);
                postViewHolder.personImage.setContentDescription(name);

                if(!canComment){
                    postViewHolder.commentButton.setVisibility(View.GONE);
                }

                // startComment true tells the comments screen it was opened from the comment
                // button. The comment counter passes false instead.
                postViewHolder.commentButton.setOnClickListener(v -> {
                    enterCommentsFragment(true, currentPost);
                });

                postViewHolder.time.setText(Utils.changeTimeformatForToday(currentPost.getUnixTs().toString(), true));

                final boolean hasText;
                final boolean hasLink;

                // The strings "null" and "" are treated as missing, just like a real null, for
                // both the text and the link.
                hasText = currentPost.getText() != null && !currentPost.getText().equals("null") && !currentPost.getText().isEmpty();
                hasLink = currentPost.getLink() != null && !currentPost.getLink().equals("null") && !currentPost.getLink().isEmpty();


                // The text view shows whenever there is text or a link. Linkify then turns web
                // URLs in the text into clickable links in the corporate link color.
                if (hasText || hasLink) {
                    String text = Utils.prepareContent(currentPost.getText()).toString();
                    postViewHolder.post.setText(text);
                    postViewHolder.post.setVisibility(View.VISIBLE);

                    postViewHolder.post.setClickable(true);
                    postViewHolder.post.setLinksClickable(true);
                    postViewHolder.post.setLinkTextColor(mColors.getCorporateLinkColor());
                    Linkify.addLinks(postViewHolder.post, Linkify.WEB_URLS);

                    if(hasLink) {
                        final String link = currentPost.getLink();
                        postViewHolder.postKnowMore.setVisibility(View.VISIBLE);
                        postViewHolder.postKnowMore.setOnClickListener(v ->{
                            if(link.contains(L.str(R.string.custom_schema))) {
                                ViewController.getInstance().deepLinkNavigation(link);
                            }else if (link.contains("https://")){
                                ViewController.getInstance().changeFragment(link, true, false, true);
                            }else{
                                try{
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                }catch(ActivityNotFoundException exc){
                                    Utils.showNoActivityFound();
                                }
                            }
                        });
                    }
                    else {
                        postViewHolder.postKnowMore.setVisibility(View.GONE);
                        // Recycled cards get an empty listener here, so that a hidden "more"
                        // button cannot still open an older post's link.
                        postViewHolder.postKnowMore.setOnClickListener(v -> {});
                    }
                }else {
                    postViewHolder.post.setVisibility(View.GONE);
                    postViewHolder.postKnowMore.setVisibility(View.GONE);
                    postViewHolder.postKnowMore.setOnClickListener(v -> {});
                }

                // A preview path that is null, empty or "null" hides the whole image block.
                // Otherwise the progress bar shows until Glide reports the image as ready.
                if (currentPost.getImagePreview() == null || currentPost.getImagePreview().isEmpty() || currentPost.getImagePreview().equals("null")) {
                    postViewHolder.postImageLayout.setVisibility(View.GONE);
                } else {
                    postViewHolder.postImageLayout.setVisibility(View.VISIBLE);
                    postViewHolder.postImage.setContentDescription(L.str(R.string.tb_woi_post_image));
                    postViewHolder.postImageProgressBar.setVisibility(View.VISIBLE);
                    // The loading spinner is tinted with the corporate link color using SRC_ATOP.
                    postViewHolder.postImageProgressBar.getIndeterminateDrawable().setColorFilter(
                            mColors.getCorporateLinkColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);

                    // The preview path is relative and is added to the configured base URL. It is
                    // cached on disk as a decoded resource.
                    String imageUrl = Endpoints.INSTANCE.getC_BASE_URL() + currentPost.getImagePreview();

                    RequestOptions options = new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                    // Both callbacks return false, so Glide still places the result or error into
                    // the target itself. The progress bar is only hidden on success, so after a
                    // failed load it stays visible.
                    Glide.with(postViewHolder.postImage.getContext()).load(imageUrl).apply(options).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            postViewHolder.postImageProgressBar.setVisibility(View.GONE);
                            postViewHolder.postImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(postViewHolder.postImage);

                    // Tapping opens the full image path, not the preview path, with the post's
                    // prepared text as the caption.
                    postViewHolder.postImage.setOnClickListener(v -> {
                        PictureFragment pictureFragment = new PictureFragment(Endpoints.INSTANCE.getC_BASE_URL() + currentPost.getImage(), String.valueOf(Utils.prepareContent(currentPost.getText())));
                        ViewController.getInstance().changeFragment(pictureFragment, true, true, false);
                    });
                }

                //Checks if there are any likes or comments
                if (!(currentPost.getLikes() > 0 || currentPost.getCommentsCount() > 0)) {
                    // With no likes and no comments, the counter row is hidden and the end divider
                    // gets a 16dp top margin. When counters show, it gets 11dp instead.
                    postViewHolder.likeCommentLayout.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)postViewHolder.entry.findViewById(R.id.endDivider).getLayoutParams();
                    params.topMargin = (int) Utils.convertDpToPixel(16);
                }
                else {
                    postViewHolder.likeCommentLayout.setVisibility(View.VISIBLE);
                    //Show the like counter only if there are likes
                    if (currentPost.getLikes() > 0) {
                        String likeIndicator = "";
                        if (currentPost.getLikes() > 0) likeIndicator = currentPost.getLikes() + " ";

                        // The count comes before the like label, for example 3 likes gives "3 "
                        // followed by the label. The same string is used as the content
                        // description.
                        postViewHolder.likeCounter.setText(likeIndicator + L.get(LKey.WOI_BTN_LIKE));
                        postViewHolder.likeCounter.setContentDescription(likeIndicator + L.get(LKey.WOI_BTN_LIKE));
                        postViewHolder.likeCounter.setVisibility(View.VISIBLE);
                        postViewHolder.likeCounter.setTextColor(mColors.getLighterFontColor());
                        //open like list
                        postViewHolder.likeCounter.setOnClickListener(v -> {
                            // The like list only opens when the wall allows it. On a tablet it is
                            // added above the current screen, and on a phone it replaces the
                            // screen.
                            if(mLikeListEnabled) {
                                LikeListFragment frag = LikeListFragment.newInstance(mWallId, currentPost.getId());
                                if (Utils.isTablet(mActivity)) {
                                    ViewController.getInstance().addFragment(frag, true, true, true);
                                } else {
                                    ViewController.getInstance().changeFragment(frag, true, true);
                                }
                            }
                        });
                    } else
                        postViewHolder.likeCounter.setVisibility(View.GONE);
                    //Show the comment counter only if there are comments
                    if (currentPost.getCommentsCount() > 0) {
                        String commentIndicator = "";
                        if (currentPost.getCommentsCount() > 0) commentIndicator = currentPost.getCommentsCount() + " ";
                        String SuffixandPrefix;
                        // The plural label is used for counts above 1. For example, 1 gives "1 "
                        // with the singular label, and 5 gives "5 " with the plural label.
                        if (currentPost.getCommentsCount() > 1) SuffixandPrefix = commentIndicator + L.get(LKey.WOI_LBL_COMMENTS);
                        else SuffixandPrefix = commentIndicator + L.get(LKey.WOI_LBL_COMMENT);

                        postViewHolder.commentCounter.setText(SuffixandPrefix);
                        postViewHolder.commentCounter.setContentDescription(SuffixandPrefix);
                        postViewHolder.commentCounter.setVisibility(View.VISIBLE);
                        postViewHolder.commentCounter.setTextColor(mColors.getLighterFontColor());

                        postViewHolder.commentCounter.setOnClickListener(v -> enterCommentsFragment(false, currentPost));
                    } else
                        postViewHolder.commentCounter.setVisibility(View.GONE);

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)postViewHolder.entry.findViewById(R.id.endDivider).getLayoutParams();
                    params.topMargin = (int) Utils.convertDpToPixel(11);

                }

                if (showLike) {
                    MeaIcoMoonTextView likeIcon = (MeaIcoMoonTextView) postViewHolder.likeButton.findViewById(R.id.likeIcon);
                    MeaRegularTextView likeButtonLabel = (MeaRegularTextView) postViewHolder.likeButton.findViewById(R.id.likeButtonLabel);

                    postViewHolder.likeButton.setVisibility(View.VISIBLE);
                    postViewHolder.likeButton.setContentDescription(L.get(LKey.WOI_BTN_LIKE));
                    likeButtonLabel.setText(L.get(LKey.WOI_BTN_LIKE));

                    // likeable true means the user has not liked the post yet, so the button shows
                    // in the muted color and a tap adds a like. Otherwise it shows in the link
                    // color and a tap removes the like.
                    if (currentPost.getLikeable()) {
                        likeButtonLabel.setTextColor(mColors.getLighterFontColor());
                        likeIcon.setTextColor(mColors.getLighterFontColor());
                        // The tap first updates the post locally: likeable is flipped, the count
                        // goes up by one and the row is saved to the DAO. The listener is removed
                        // at once, so a second tap before the rebind cannot count twice.
                        // notifyDataSetChanged then redraws with the new count and color, and only
                        // after that is the request sent.
                        postViewHolder.likeButton.setOnClickListener(view -> {
                            Utils.showPopupWithIcon(mActivity, L.get(LKey.WOI_LBL_LIKE), R.drawable.liked_popup, 1000L, true);
                            currentPost.setLikeable(false);
                            currentPost.setLikes(currentPost.getLikes() + 1);
                            postViewHolder.likeButton.setOnClickListener(null);
                            DatabaseController.getDaoSession().getWoiPostDao().update(currentPost);
                            notifyDataSetChanged();
                            sendWOILikeRequest(mWallId, currentPost);
                        });
                    } else {
                        likeButtonLabel.setTextColor(mColors.getCorporateLinkColor());
                        likeIcon.setTextColor(mColors.getCorporateLinkColor());
                        // This mirrors the like path. It decrements the count and marks the post
                        // likeable again, with the same listener removal, save, rebind and
                        // request.
                        postViewHolder.likeButton.setOnClickListener(view -> {
                            currentPost.setLikeable(true);
                            currentPost.setLikes(currentPost.getLikes() - 1);
                            postViewHolder.likeButton.setOnClickListener(null);
                            DatabaseController.getDaoSession().getWoiPostDao().update(currentPost);
                            notifyDataSetChanged();
                            sendWOILikeRequest(mWallId, currentPost);
                        });
                    }
                } else {
                    postViewHolder.likeButton.setVisibility(View.GONE);
                }

                // When both the like and comment buttons are hidden, the whole button bar and its
                // divider are hidden too. Both are set to VISIBLE again otherwise, because holders
                // are recycled.
                if(postViewHolder.likeButton.getVisibility() == View.GONE && postViewHolder.commentButton.getVisibility() == View.GONE){
                    postViewHolder.entry.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                    postViewHolder.entry.findViewById(R.id.woiPostDivider).setVisibility(View.GONE);
                }else{
                    postViewHolder.entry.findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                    postViewHolder.entry.findViewById(R.id.woiPostDivider).setVisibility(View.VISIBLE);
                }
                // The comment button's label, icon color and description are set on every bind,
                // whether or not the button is visible.
                MeaIcoMoonTextView commentIcon = (MeaIcoMoonTextView) postViewHolder.commentButton.findViewById(R.id.commentIcon);
                MeaRegularTextView commentButtonLabel = (MeaRegularTextView) postViewHolder.commentButton.findViewById(R.id.commentButtonLabel);
                commentButtonLabel.setText(L.get(LKey.WOI_BTN_COMMENT));
                commentButtonLabel.setTextColor(mColors.getLighterFontColor());
                commentIcon.setTextColor(mColors.getLighterFontColor());
                postViewHolder.commentButton.setContentDescription(L.get(LKey.WOI_BTN_COMMENT));

                // Every part of the unpublished badge is switched on or off together, so a
                // recycled card never keeps a stale badge.
                if (isPublished) {
                    postViewHolder.unpublishedLayout.setVisibility(View.GONE);
                    postViewHolder.unpublishedLabel.setVisibility(View.GONE);
                    postViewHolder.unpublishedIcon.setVisibility(View.GONE);
                    postViewHolder.unpublishedDummy.setVisibility(View.GONE);
                } else {
                    postViewHolder.unpublishedLayout.setVisibility(View.VISIBLE);
                    postViewHolder.unpublishedLabel.setVisibility(View.VISIBLE);
                    postViewHolder.unpublishedIcon.setVisibility(View.VISIBLE);
                    postViewHolder.unpublishedDummy.setVisibility(View.VISIBLE);

                    // If the counter row was hidden because there are no likes or comments, it is
                    // shown again with both counters hidden.
                    if(postViewHolder.likeCommentLayout.getVisibility() == View.GONE){
                        postViewHolder.likeCommentLayout.setVisibility(View.VISIBLE);
                        postViewHolder.likeCounter.setVisibility(View.GONE);
                        postViewHolder.commentCounter.setVisibility(View.GONE);
                    }
                }
                break;
            case SORT_LAYOUT:
                SortViewHolder sortViewHolder = (SortViewHolder) viewHolder;

                // The old listener is cleared before the spinner is set up, so setting up the row
                // cannot fire a selection on a stale listener.
                sortViewHolder.spinner.setOnItemSelectedListener(null);
                // Spinner positions 0, 1 and 2 map to time, likes and comments. The comments entry
                // only exists when commenting is allowed, so position 2 can only be chosen then.
                List<String> sortList = new ArrayList<>();
                sortList.add(L.get(LKey.WOI_LBL_SORT_BY_TIME));
                sortList.add(L.get(LKey.WOI_LBL_SORT_BY_LIKES));
                if (canComment) {
                    sortList.add(L.get(LKey.WOI_LBL_SORT_BY_COMMENTS));
                }
                sortViewHolder.arrow.getDrawable().setColorFilter(mColors.getLighterFontColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);

                // Tapping anywhere on the sort row opens the spinner's dropdown.
                sortViewHolder.entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sortViewHolder.spinner.performClick();
                    }
                });
                sortViewHolder.label.setOnClickListener(null);
                sortViewHolder.label.setText(L.get(LKey.WOI_LBL_SORT));
                sortViewHolder.label.setTypeface(TypeFaces.bold);
                sortViewHolder.label.setTextColor(mColors.getLighterFontColor());

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.item_sort_spinner_active, sortList);
                adapter.setDropDownViewResource(R.layout.item_sort_spinner);
                // The adapter is only attached the first time this holder is bound. A rebind keeps
                // the existing adapter and its current selection.
                if(sortViewHolder.spinner.getAdapter() == null)
                    sortViewHolder.spinner.setAdapter(adapter);
                sortViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> adapterView, View view, int position, long id) {
                        // Each selection rebuilds the list in the same layout the constructor
                        // uses: header nulls first, then the posts of this wall in the newly
                        // chosen order. A position not listed in the switch leaves mCurrentSort
                        // unchanged.
                        mPostList.clear();
                        if(Utils.isTablet(mActivity))
                            mPostList.add(null);
                        mPostList.add(null);
                        switch (position) {
                            case 0:
                                mCurrentSort = WoiQueries.SortBy.time;
                                break;
                            case 1:
                                mCurrentSort = WoiQueries.SortBy.likes;
                                break;
                            case 2:
                                mCurrentSort = WoiQueries.SortBy.comments;
                                break;
                        }
                        mPostList.addAll(WoiQueries.getInstance().getPostsOfWoi(mWallId, mCurrentSort));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });
                break;
        }
    }

    /**
     * Opens the comments for one post and passes the post id, its wall id and whether to start
     * writing a comment right away. On a tablet the screen is added on top, and on a phone it
     * replaces the current one.
     */
    private void enterCommentsFragment(boolean startComment, WoiPost currentPost) {
        Bundle args = new Bundle();
        args.putBoolean("startCommentOrigin", startComment);
        args.putLong("selectedPostId", currentPost.getId());
        args.putLong("wallId", currentPost.getWallOfIdea_id());
        WoiCommentsFragment woiCommentsFragment = new WoiCommentsFragment();
        woiCommentsFragment.setArguments(args);
        if(Utils.isTablet(mActivity)){
            ViewController.getInstance().addFragment(woiCommentsFragment, true, true, true);
        }else {
            ViewController.getInstance().changeFragment(woiCommentsFragment, true, true);
        }
    }

    /**
     * Reloads the posts of mWallId from the database in the current sort order and redraws every
     * row. The header nulls are added first so positions keep matching getItemViewType.
     */
    public void customNotifyDataSetChanged() {
        Log.d(TAG, "customNotifyDataSetChanged");
        mPostList.clear();
        if (Utils.isTablet(mActivity))
            mPostList.add(null);
        mPostList.add(null);
        mPostList.addAll(WoiQueries.getInstance().getPostsOfWoi(mWallId, mCurrentSort));
        notifyDataSetChanged();
    }

    /**
     * Pauses the periodic wall updates while the request runs, so a refresh does not overwrite the
     * local change. The callback (the request succeeded) resumes the updates right away.
     */
    private void sendWOILikeRequest(long wallId, WoiPost post){
        // updateControl stays null until setUpdateControl is called. In that case the request runs
        // without pausing the wall updates.
        if(updateControl != null){
            updateControl.pause();
        }
        WoiController.INSTANCE.likePost(wallId, post.getId(), () -> {
            if(updateControl != null){
                updateControl.resume(0L);
            }
            return null;
        });
    }

    @Override
    public int getItemCount() {
        return mPostList.size();
    }

    /**
     * Looks up every card view once when the holder is created. It also sets everything that stays
     * the same for every post: fixed labels, the "more" color, and button roles for the clickable
     * text and layouts.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        RoundedImageViewGlide personImage;
        MeaRegularTextView name, time, post, postKnowMore;
        RelativeLayout postImageLayout;
        RoundedImageViewGlide postImage;
        ProgressBar postImageProgressBar;
        LinearLayout likeCommentLayout;
        MeaRegularTextView likeCounter, commentCounter;
        RelativeLayout likeButton, commentButton;
        ConstraintLayout entry;
        FrameLayout unpublishedLayout;
        MeaRegularTextView unpublishedLabel;
        MeaIcoMoonTextView unpublishedIcon;
        MeaRegularTextView unpublishedDummy;

        public PostViewHolder(View itemView){
            super(itemView);

            personImage = itemView.findViewById(R.id.personIcon);
            name = itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.name);
            time = itemView.findViewById(R.id.time);
            post = itemView.findViewById(R.id.post);
            postKnowMore = itemView.findViewById(R.id.postKnowMore);
            postImageLayout = itemView.findViewById(R.id.postImageLayout);
            postImage = itemView.findViewById(R.id.postImage);
            postImageProgressBar = itemView.findViewById(R.id.postImageProgressBar);
            likeCommentLayout = itemView.findViewById(R.id.likeCommentLayout);
            likeCounter = itemView.findViewById(R.id.likeCounter);
            commentCounter = itemView.findViewById(R.id.commentCounter);
            likeButton = itemView.findViewById(R.id.likeButton);
            commentButton = itemView.findViewById(R.id.commentButton);
            entry = itemView.findViewById(R.id.woiPostItem);
            unpublishedLayout = itemView.findViewById(R.id.woiUnpublishedLayout);
            unpublishedLabel = itemView.findViewById(R.id.woiUnpublishedLabel);
            unpublishedIcon = itemView.findViewById(R.id.woiUnpublishedIcon);
            unpublishedDummy = itemView.findViewById(R.id.woiUnpublishedDummy);

            // These text views keep the colors set here, so automatic color changes are disabled
            name.disableColorChange();
            unpublishedLabel.setText(L.get(LKey.WOI_LBL_NOT_PUBLISHED));
            unpublishedLabel.setTypeface(TypeFaces.bold);
            post.disableColorChange();
            postKnowMore.disableColorChange();
            postKnowMore.setText(L.get(LKey.GENERAL_BTN_MORE));
            postKnowMore.setContentDescription(L.get(LKey.GENERAL_BTN_MORE));
            postKnowMore.setTextColor(mColors.getCorporateLinkColor());
            //is clickable, needs to be a button
            AccessibilityHelper.Companion.setViewButtonRole(postKnowMore);
            AccessibilityHelper.Companion.setViewButtonRole(name);
            AccessibilityHelper.Companion.setViewButtonRole(likeButton);
            AccessibilityHelper.Companion.setViewButtonRole(commentButton);
            AccessibilityHelper.Companion.setViewButtonRole(likeCounter);
            AccessibilityHelper.Companion.setViewButtonRole(commentCounter);
        }
    }

    /**
     * The sort row holder. entry is the whole row, so that a tap anywhere on it can open the
     * spinner.
     */
    class SortViewHolder extends RecyclerView.ViewHolder {
        ImageView arrow;
        MeaRelativeLayout spinnerLayout;
        Spinner spinner;
        MeaRegularTextView label;
        View entry;

        public SortViewHolder(View itemView) {
            super(itemView);
            entry = itemView;
            label = itemView.findViewById(R.id.sort);
            spinner = itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.sortSpinner);
            arrow = itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.spinnerArrow);
            spinnerLayout = itemView.findViewById(R.id.sortSpinnerLayout);
        }
    }

    /**
     * The holder for the blank tablet spacer. It has no views to bind.
     */
    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView){
            super(itemView);
        }
    }
}
