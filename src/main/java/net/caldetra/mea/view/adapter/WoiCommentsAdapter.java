/*
 * Shows one wall post and its comment thread in a RecyclerView: the post at the top, the comments
 * in the middle and a blank spacer at the bottom. The constructor loads the post and its author,
 * but no rows appear until notifyDataSetChanged(long) fills commentsList with the post, its
 * comments and a trailing null that stands for the spacer. Binding turns each row into names,
 * avatars, text, links, images and like or answer controls. Taps on those controls either navigate
 * through ViewController or call the abstract likePost, writePost and onChangeFragment, which a
 * subclass supplies. selectedPostId and selectedPostPosition track which post has its comment or
 * answer control highlighted, so the old highlight can be rebound away when the selection moves.
 */
package net.caldetra.mea.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.regex.Matcher;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.database.customQueries.WoiQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.WoiCommentsFragment;
import net.caldetra.mea.view.fragments.likelist.LikeListFragment;

/**
 * Abstract so that the owning screen decides what liking, writing a reply and leaving for another
 * fragment do; the rows here only trigger those calls and keep their own local like state in step.
 */
public abstract class WoiCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = WoiCommentsAdapter.class.getSimpleName();

    /**
     * The post the thread belongs to. It is loaded in the constructor, reloaded on each
     * notifyDataSetChanged(long), and bound at position 0.
     */
    private WoiPost originPost;
    /**
     * Author of originPost. It stays null when the post has no person id, and the first bind of
     * the top row then replaces it with an anonymous placeholder.
     */
    private Person originPerson;
    /**
     * Set only when a user is logged in, and used to hide like controls on the user's own post and
     * comments. While it is null, every post is treated as someone else's.
     */
    private Profile userProfile;

    /* LISTS */
    private List<WoiPost> commentsList = new ArrayList<>();

    /* LAYOUTS */
    private final int ORIGIN_POST_LAYOUT = 0;
    /**
     * View type codes that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on. ORIGIN_POST_LAYOUT above is 0.
     */
    private final int COMMENTS_LAYOUT = 1;
    private final int SPACER_LAYOUT = 2;

    /* GENERAL */
    private MeaColor colors;
    /**
     * Taken from the activity that is current at construction. It is used only to hide the soft
     * keyboard before the full-size post image opens.
     */
    private InputMethodManager imm;
    /**
     * Convention scope passed to the person lookup for the post author.
     */
    private String conventionId;
    /**
     * Assigned in onCreateViewHolder from the RecyclerView parent and read later by click handlers
     * that check for a tablet. It is null until the first holder is created.
     */
    private Context context;

    private Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher matcher, String s) {
            return "";
        }
    };

    /* POST & IMAGE */
    private long selectedPostId = -1;
    /**
     * Adapter position of the row last chosen for replying, or -1 when none. selectedPostId holds
     * that row's post id and drives the highlight colour, while this position lets the previous
     * row be rebound when another row is chosen.
     */
    private int selectedPostPosition = -1;
    /**
     * Fixed at construction. commentsAllowed shows the comment and answer buttons, likeListEnabled
     * decides whether the top like counter opens the like list, and canLike false hides the top
     * like button.
     */
    private boolean commentsAllowed , likeListEnabled , canLike;
    /**
     * Id of a newly created post to scroll to after the next reload. A value of -1 means no scroll
     * is pending, and the value is reset to -1 once the post is found.
     */
    private long newEntityId = -1;
    /**
     * Receives the index to scroll to when newEntityId turns up in a rebuilt list.
     */
    private WoiCommentsFragment.ScrollToNotifier scrollToNotifier;

    /**
     * Reads what it needs right away: the keyboard service, the current convention, the logged-in
     * profile, the origin post and its author. If addClicked is true, the origin post starts out
     * selected, so its comment button is drawn in the link colour on the first bind. commentsList
     * stays empty, and getItemCount returns 0, until notifyDataSetChanged(long) runs.
     */
    public WoiCommentsAdapter(long originPostId, boolean addClicked, boolean commentsAllowed, boolean likeListEnabled, boolean canLike){
        imm = (InputMethodManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.conventionId = GlobalPreferences.getInstance().getCurrentConventionString();
        this.commentsAllowed = commentsAllowed;
        this.likeListEnabled = likeListEnabled;
        this.canLike = canLike;

        if (UserManager.INSTANCE.isLoggedIn()) {
            userProfile = UserPreferences.INSTANCE.getProfile();
        }

        originPost = WoiQueries.getInstance().getPostById(originPostId);

        // A post without a person id leaves originPerson null, and binding later substitutes an
        // anonymous placeholder.
        if (originPost.getPerson_id() != null) {
            originPerson = new PersonQueries().getPersonById(originPost.getPerson_id(), conventionId, false, true);
        }
        colors = MeaColor.getInstance();

        if (addClicked) {
            selectedPostId = originPost.getId();
        }
    }

    /**
     * Both values are read in notifyDataSetChanged(long), so they must be set before that call for
     * the scroll to happen.
     */
    public void setScrollToNotifier(WoiCommentsFragment.ScrollToNotifier scrollToNotifier, long newEntityId) {
        this.scrollToNotifier = scrollToNotifier;
        this.newEntityId = newEntityId;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the origin post, the last position is the spacer, and everything
        // between is a comment. Example: a post, two comments and the null sentinel make 4
        // entries, giving types 0, 1, 1 and 2. Position 0 is tested first, so it keeps the origin
        // type even in a list of size 1.
        int viewType = 0;

        if (position == 0) {
            viewType = ORIGIN_POST_LAYOUT;
        }else if(
                position == commentsList.size() - 1
        ){
            viewType = SPACER_LAYOUT;
        }else{
            viewType = COMMENTS_LAYOUT;
        }

        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Kept for click handlers bound later, which pass it to Utils.isTablet.
        context = parent.getContext();
        switch (viewType){
            case ORIGIN_POST_LAYOUT:
                view = LayoutInflater.from(context).inflate(R.layout.item_woi_post, parent, false);
                viewHolder = new OriginPostViewHolder(view);
                break;
            case COMMENTS_LAYOUT:
                view = LayoutInflater.from(context).inflate(R.layout.item_woi_comment, parent, false);
                viewHolder = new CommentsViewHolder(view);
                break;
            case SPACER_LAYOUT:
                // The spacer is a plain View 125dp tall, converted to pixels for the screen
                // density (250px at a density of 2.0), and painted in the background colour. It
                // leaves empty room below the last comment.
                View spacer = new View(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, context.getResources().getDisplayMetrics())
                );
                spacer.setLayoutParams(layoutParams);
                spacer.setBackgroundColor(colors.getBackgroundColor());
                viewHolder = new SpacerViewHolder(spacer);
                break;
        }
        return viewHolder;
    }

    /**
     * Only stores the id. Rows pick up the new highlight the next time they are bound, so the
     * caller has to trigger a rebind.
     */
    public void setSelectedPostId(long postId){
        selectedPostId = postId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again from the position instead of from the holder's class,
        // so the casts below depend on getItemViewType returning the same answer that
        // onCreateViewHolder received.
        int viewType = getItemViewType(position);

        switch (viewType){
            case SPACER_LAYOUT:
                break;
            case ORIGIN_POST_LAYOUT:
                OriginPostViewHolder viewHolder = (OriginPostViewHolder) holder;

                // The like button is hidden when the logged-in user wrote the post or when canLike
                // is false.
                boolean showLike = true;

                if (userProfile != null && userProfile.getPersonId().equals(originPost.getPerson_id())) {
                    showLike = false;
                }

                if (canLike == false)  {
                    showLike = false;
                }

                // A missing author is swapped for a placeholder Person with the localized
                // anonymous name and an empty last name. Because the field itself is replaced,
                // later binds see the placeholder and take this branch again, since its id is
                // still null.
                if (originPerson == null || originPerson.getID() == null) {
                    originPerson = new Person();
                    originPerson.setFirstname(L.get(LKey.WOI_LBL_ANONYMOUS));
                    originPerson.setLastname("");
                    // The empty listener replaces any earlier one, so a tap on an anonymous name
                    // does nothing.
                    viewHolder.name.setOnClickListener(v -> {});
                }else {
                    viewHolder.name.setOnClickListener(v -> {
                        // On tablets the subclass is told first through onChangeFragment; then the
                        // person's details open on phones and tablets alike.
                        if(Utils.isTablet(context)){
                            onChangeFragment();
                        }
                        ViewController.getInstance().changeFragment(new PersonsDetailsFragment(originPerson.getID()), true, true);
                    });
                }

                // A CMS author name, when present, is shown instead of the linked person's name.
                if (originPost.getCmsAuthor() == null) {
                    viewHolder.name.setText(buildPersonName(originPerson));
                }else{
                    viewHolder.name.setText(originPost.getCmsAuthor());
                }
                // Avatar and name both get the name as shown, so screen readers announce the CMS
                // author when there is one.
                viewHolder.personImage.setContentDescription(viewHolder.name.getText().toString());
                viewHolder.name.setContentDescription(viewHolder.name.getText().toString());
                viewHolder.name.setTextColor(colors.getFontColor());
                viewHolder.name.setTypeface(TypeFaces.bold);

                // The Unix timestamp is passed to the formatter as a string.
                viewHolder.time.setText(Utils.changeTimeformatForToday(originPost.getUnixTs().toString(), true));

                // This check is always true here, because the null case was replaced by a
                // placeholder above. The anonymous placeholder therefore also loads an image, but
                // having no ID, a tap on it does nothing.
                if (originPerson != null){
                    String imageUrl;
                    // A CMS author picture, when set, is loaded instead of the person's thumbnail.
                    if (originPost.getCmsAuthorPicture() == null) {
                        imageUrl = originPerson.getThumbnailPath();
                    }else{
                        imageUrl = originPost.getCmsAuthorPicture();
                    }

                    loadImage(viewHolder.personImage, imageUrl, originPerson);
                    // Set after loadImage, this listener replaces the one loadImage attached. It
                    // adds the id check that makes taps on the anonymous placeholder do nothing.
                    viewHolder.personImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (originPerson.getID() == null) return;
                            if(Utils.isTablet(context)){
                                onChangeFragment();
                            }
                            ViewController.getInstance().changeFragment(new PersonsDetailsFragment(originPerson.getID()), true, true);
                        }
                    });
                }else{
                    loadImage(viewHolder.personImage, "", null);
                    viewHolder.personImage.setOnClickListener(v -> {});
                }

                // The body is hidden only when both text and link are empty. A post with just a
                // link still shows the body view and its "more" button.
                boolean postHasText = Utils.hasContent(originPost.getText());
                boolean postHasLink = Utils.hasContent(originPost.getLink());

                if(!postHasText && !postHasLink){
                    viewHolder.post.setVisibility(View.GONE);
                }else {
                    String content = Utils.prepareContent(originPost.getText()).toString();
                    viewHolder.post.setText(content);
                    viewHolder.post.setVisibility(View.VISIBLE);
                    viewHolder.post.setClickable(true);
                    viewHolder.post.setLinksClickable(true);
                    viewHolder.post.setLinkTextColor(colors.getCorporateLinkColor());
                    // Linkify runs after setText because it scans the text already in the view; it
                    // turns web URLs into clickable spans in the link colour set above.
                    Linkify.addLinks(viewHolder.post, Linkify.WEB_URLS);
                    if(postHasLink){
                        String link = originPost.getLink();
                        viewHolder.postKnowMore.setVisibility(View.VISIBLE);
                        viewHolder.postKnowMore.setOnClickListener(v -> {
                            if (link.contains(L.str(R.string.custom_schema))) {
                                ViewController.getInstance().deepLinkNavigation(link);
                            }else if(link.contains("https://")) {
                                ViewController.getInstance().changeFragment(link, true, false, true);
                            }else {
                                // If no installed app handles the intent, the exception is caught
                                // and handled by Utils.showNoActivityFound, and the app does not
                                // crash.
                                try {
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link)));
                                }catch (ActivityNotFoundException err) {
                                    Utils.showNoActivityFound();
                                }
                            }
                        });
                    }else{
                        viewHolder.postKnowMore.setVisibility(View.GONE);
                        // The empty listener drops a link handler that a previous bind may have
                        // set.
                        viewHolder.postKnowMore.setOnClickListener(view -> {});
                    }

                }

                // On this screen the post shows its bottom shadow and hides its own divider.
                viewHolder.entry.findViewById(R.id.actionLayoutShadow).setVisibility(View.VISIBLE);
                viewHolder.entry.findViewById(R.id.woiPostDivider).setVisibility(View.GONE);

                //LOAD IMAGE
                viewHolder.postImage.setContentDescription(L.str(R.string.tb_woi_post_image));
                // The preview is fetched from the base URL joined with the relative preview path.
                // The progress bar is tinted with the link colour and stays on screen until the
                // image is ready.
                if (Utils.hasContent(originPost.getImagePreview())) {
                    viewHolder.postImageProgressBar.getIndeterminateDrawable().setColorFilter(colors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

                    String imageUrl = Endpoints.INSTANCE.getC_BASE_URL() + originPost.getImagePreview();

                    // Glide caches the decoded resource on disk and skips animation. Returning
                    // false from both callbacks lets Glide still deliver the result to the image
                    // view; the listener only swaps the progress bar for the image once loading
                    // succeeds.
                    Glide
                            .with(viewHolder.postImage.getContext())
                            .load(imageUrl)
                            .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.e(TAG, "onResourceReady");
                                    viewHolder.postImageProgressBar.setVisibility(View.GONE);
                                    viewHolder.postImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(viewHolder.postImage);


                    // A tap opens the full image, built from getImage rather than the preview
                    // path, with the post text as its caption. The soft keyboard is hidden first.
                    // Tablets add the picture on top as a full-screen fragment, and phones replace
                    // the current fragment.
                    viewHolder.postImage.setOnClickListener(v -> {
                        PictureFragment pictureFragment = new PictureFragment(
                                Endpoints.INSTANCE.getC_BASE_URL() + originPost.getImage(),
                                String.valueOf(Utils.prepareContent(originPost.getText())));
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        if(Utils.isTablet(context)){
                            pictureFragment.useFullScreen();
                            ViewController.getInstance().addFragment(pictureFragment, true, true, false);
                        } else{
                            ViewController.getInstance().changeFragment(pictureFragment, true, true, false);
                        }
                    });

                } else {
                    // Without a preview the whole image area collapses, progress bar included.
                    viewHolder.postImageLayout.setVisibility(View.GONE);
                }


                viewHolder.likeCounter.setTextColor(colors.getLighterFontColor());
                viewHolder.commentCounter.setTextColor(colors.getLighterFontColor());

                // A count is put before its label only when it is positive. Example: 3 likes gives
                // "3 " plus the like label. For comments, more than one picks the plural label, so
                // 1 comment reads "1 " plus the singular label. A zero count hides its counter
                // below.
                String likeCountTxt = originPost.getLikes() > 0 ? originPost.getLikes() + " " : "";
                String commentsCountTxt = originPost.getCommentsCount() > 0 ? originPost.getCommentsCount() + " " : "";
                String commentsCount;

                if(originPost.getCommentsCount() > 1) {
                    commentsCount = commentsCountTxt + L.get(LKey.WOI_LBL_COMMENTS);
                } else {
                    commentsCount = commentsCountTxt + L.get(LKey.WOI_LBL_COMMENT);
                }

                if(originPost.getCommentsCount() == 0) {
                    viewHolder.commentCounter.setVisibility(View.GONE);
                } else {
                    viewHolder.commentCounter.setVisibility(View.VISIBLE);
                }

                if(originPost.getLikes() == 0) {
                    viewHolder.likeCounter.setVisibility(View.GONE);
                } else {
                    viewHolder.likeCounter.setVisibility(View.VISIBLE);
                }

                String likeCounterTxt = likeCountTxt + L.get(LKey.WOI_BTN_LIKE);
                viewHolder.likeCounter.setText(likeCounterTxt);
                viewHolder.likeCounter.setContentDescription(likeCounterTxt);

                // The like list opens only when likeListEnabled was passed as true; otherwise the
                // tap is ignored. Tablets add the list on top, and phones replace the current
                // fragment.
                viewHolder.likeCounter.setOnClickListener(v -> {
                    if (likeListEnabled) {
                        LikeListFragment likeListFragment = LikeListFragment.newInstance(originPost.getWallOfIdea_id(), originPost.getId());
                        if(Utils.isTablet(context)){
                            ViewController.getInstance().addFragment(likeListFragment, true, true, true);
                        }else{
                            ViewController.getInstance().changeFragment(likeListFragment, true, true);
                        }
                    }
                });

                viewHolder.commentCounter.setText(commentsCount);
                viewHolder.commentCounter.setContentDescription(commentsCount);

                // Icon and label live inside the like button layout and are looked up on every
                // bind to be recoloured.
                MeaIcoMoonTextView likeIcon = viewHolder.likeButton.findViewById(R.id.likeIcon);
                MeaRegularTextView likeLabel = viewHolder.likeButton.findViewById(R.id.likeButtonLabel);

                likeLabel.setText(L.get(LKey.WOI_BTN_LIKE));
                viewHolder.likeButton.setContentDescription(L.get(LKey.WOI_BTN_LIKE));

                if (showLike) {
                    viewHolder.likeButton.setVisibility(View.VISIBLE);
                    // A likeable post is one the user has not liked yet. A tap reports the like
                    // through likePost, marks the post as liked, adds one to its count, stores it
                    // with updatePost and reloads it with refresh. It then colours the counter and
                    // button in the link colour and rebinds row 0.
                    if(originPost.getLikeable()){
                        likeIcon.setTextColor(colors.getLighterFontColor());
                        likeLabel.setTextColor(colors.getLighterFontColor());
                        viewHolder.likeButton.setOnClickListener(v -> {
                            likePost(originPost.getId());
                            originPost.setLikeable(false);
                            originPost.setLikes(originPost.getLikes() +1);
                            WoiQueries.getInstance().updatePost(originPost);
                            originPost.refresh();
                            viewHolder.likeCounter.setTextColor(colors.getCorporateLinkColor());
                            String likeCount = originPost.getLikes() > 0 ? originPost.getLikes() + " " : "";
                            viewHolder.likeCounter.setText(likeCount + L.get(LKey.WOI_BTN_LIKE));
                            viewHolder.likeCounter.setContentDescription(likeCount + L.get(LKey.WOI_BTN_LIKE));
                            likeIcon.setTextColor(colors.getCorporateLinkColor());
                            likeLabel.setTextColor(colors.getCorporateLinkColor());
                            notifyItemChanged(0);
                        });

                    }else{
                        // An already liked post is shown in the link colour. A tap runs the same
                        // steps in reverse: one is taken off the count and the lighter colours
                        // return. Example: 1 like drops to 0, leaving the counter text as just the
                        // label. likePost is called here as well.
                        likeIcon.setTextColor(colors.getCorporateLinkColor());
                        likeLabel.setTextColor(colors.getCorporateLinkColor());
                        viewHolder.likeButton.setOnClickListener(v -> {
                            likePost(originPost.getId());
                            originPost.setLikeable(true);
                            originPost.setLikes(originPost.getLikes() -1);
                            WoiQueries.getInstance().updatePost(originPost);
                            originPost.refresh();
                            viewHolder.likeCounter.setTextColor(colors.getLighterFontColor());
                            String likeCount = originPost.getLikes() > 0 ? originPost.getLikes() + " " : "";
                            viewHolder.likeCounter.setText(likeCount + L.get(LKey.WOI_BTN_LIKE));
                            viewHolder.likeCounter.setContentDescription(likeCount + L.get(LKey.WOI_BTN_LIKE));
                            likeIcon.setTextColor(colors.getLighterFontColor());
                            likeLabel.setTextColor(colors.getLighterFontColor());
                            notifyItemChanged(0);
                        });
                    }
                } else {
                    //do not show like button
                    viewHolder.likeButton.setVisibility(View.GONE);
                }

                MeaIcoMoonTextView commentIcon = viewHolder.commentButton.findViewById(R.id.commentIcon);
                MeaRegularTextView commentLabel = viewHolder.commentButton.findViewById(R.id.commentButtonLabel);

                commentLabel.setText(L.get(LKey.WOI_BTN_COMMENT));
                viewHolder.commentButton.setContentDescription(L.get(LKey.WOI_BTN_COMMENT));

                // Only visibility depends on commentsAllowed; the click listener below is attached
                // either way.
                if (commentsAllowed) {
                    viewHolder.commentButton.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.commentButton.setVisibility(View.GONE);
                }

                // Chooses the origin post as the target of a new comment. The button takes the
                // link colour, the selection moves to this holder's position, and writePost
                // receives the origin id, a scroll offset of 0 and no author name.
                viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        commentIcon.setTextColor(colors.getCorporateLinkColor());
                        commentLabel.setTextColor(colors.getCorporateLinkColor());

                        selectedPostId = originPost.getId();

                        if (selectedPostPosition != -1 && selectedPostId != originPost.getId()){
                            notifyItemHasChanged(selectedPostPosition);
                        }
                        selectedPostPosition = viewHolder.getAdapterPosition();

                        writePost(originPost.getId(), selectedPostPosition, 0, null);

                    }
                });

                // The highlight follows selectedPostId, so a rebind after the selection has moved
                // elsewhere returns the button to the lighter colour.
                if (originPost.getId() != selectedPostId){
                    commentIcon.setTextColor(colors.getLighterFontColor());
                    commentLabel.setTextColor(colors.getLighterFontColor());
                }else{
                    commentIcon.setTextColor(colors.getCorporateLinkColor());
                    commentLabel.setTextColor(colors.getCorporateLinkColor());
                }

                // Hide empty button layout
                if (viewHolder.likeButton.getVisibility() == View.GONE && viewHolder.commentButton.getVisibility() == View.GONE) {
                    // The button row is made visible again in the other branch, because this
                    // holder may have been hidden on an earlier bind.
                    viewHolder.entry.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                } else {
                    viewHolder.entry.findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                }

                break;
            case COMMENTS_LAYOUT:
                CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
                // Comments are read straight from commentsList at the adapter position. Position 0
                // and the trailing null never reach this branch.
                WoiPost post = commentsList.get(position);
                // A null publish flag counts as published.
                boolean isPublished = true;
                if (post.getIsPublished() != null){
                    isPublished = post.getIsPublished();
                }
                // A comment whose parent is not the thread root is a reply to another comment. It
                // shows the answer icon, and its avatar gets a 7dp left margin instead of 16dp.
                boolean isAnswer = !post.getParentId().equals(post.getRootId());

                LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) commentsViewHolder.personImage.getLayoutParams();

                if(isAnswer){
                    commentsViewHolder.entry.findViewById(R.id.answerIconLayout).setVisibility(View.VISIBLE);
                    imageLayoutParams.leftMargin = (int)Utils.convertDpToPixel(7.0f);
                }else{
                    commentsViewHolder.entry.findViewById(R.id.answerIconLayout).setVisibility(View.GONE);
                    imageLayoutParams.leftMargin = (int)Utils.convertDpToPixel(16.0f);
                }

                // The changed params are set back so that the new margin takes effect on this
                // recycled view.
                commentsViewHolder.personImage.setLayoutParams(imageLayoutParams);

                // loadImage also attaches the tap that opens the commenter's profile, or clears it
                // when there is no person.
                if(post.getPerson() != null){
                    loadImage(commentsViewHolder.personImage, post.getPerson().getThumbnailPath(), post.getPerson());
                }else {
                    loadImage(commentsViewHolder.personImage, "", null);
                }

                String authorName = "";
                // Without a person the name reads as anonymous, and an empty listener replaces any
                // handler left from a recycled row.
                if(post.getPerson() == null){
                    authorName = L.get(LKey.WOI_LBL_ANONYMOUS);
                    commentsViewHolder.personName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { }
                    });
                }else{
                    authorName = buildPersonName(post.getPerson());
                    commentsViewHolder.personName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isTablet(context)) {
                                onChangeFragment();
                            }
                            ViewController.getInstance().changeFragment(new PersonsDetailsFragment(post.getPerson().getID()), true, true);
                        }
                    });
                }
                commentsViewHolder.personName.setText(authorName);
                commentsViewHolder.personName.setContentDescription(authorName);
                commentsViewHolder.personName.setTextColor(colors.getFontColor());
                commentsViewHolder.personName.setTypeface(TypeFaces.bold);
                commentsViewHolder.personImage.setContentDescription(authorName);

                commentsViewHolder.postContent.setTextColor(colors.getFontColor());
                // Text is prepared and set first, then linkified below so that URLs in it become
                // clickable.
                String postContent = Utils.prepareContent(post.getText()).toString();
                commentsViewHolder.postContent.setText(postContent);

                commentsViewHolder.postContent.setClickable(true);
                commentsViewHolder.postContent.setLinksClickable(true);
                commentsViewHolder.postContent.setLinkTextColor(MeaColor.getInstance().getCorporateLinkColor());
                Linkify.addLinks(commentsViewHolder.postContent, Linkify.WEB_URLS);

                commentsViewHolder.postTime.setText(Utils.changeTimeformatForToday(post.getUnixTs().toString(), true));

                commentsViewHolder.postTime.setTextColor(colors.getLighterFontColor());

                // Like count and icon appear only for a positive count. The count label is the
                // number followed by a space.
                if(post.getLikes() > 0){
                    commentsViewHolder.likeAmount.setVisibility(View.VISIBLE);
                    commentsViewHolder.likeIcon.setVisibility(View.VISIBLE);
                    String likeAmLabel = post.getLikes() + " ";
                    commentsViewHolder.likeAmount.setText(likeAmLabel);
                }else{
                    commentsViewHolder.likeAmount.setVisibility(View.GONE);
                    commentsViewHolder.likeIcon.setVisibility(View.GONE);
                }

                // On the user's own comment, the count is shown and the like button's listener is
                // cleared, so a recycled holder does not keep the listener from a previous post.
                if (userProfile != null && post.getPerson() != null && post.getPerson().getID().equals(userProfile.getPersonId())){
                    commentsViewHolder.likeBtn.setOnClickListener(null);
                    if(post.getLikes() > 0) {
                        commentsViewHolder.likeAmount.setVisibility(View.VISIBLE);
                        commentsViewHolder.likeAmount.setOnClickListener(null);
                        commentsViewHolder.likeAmount.setTextColor(colors.getLighterFontColor());
                        commentsViewHolder.likeIcon.setTextColor(colors.getLighterFontColor());
                        commentsViewHolder.likeIcon.setVisibility(View.VISIBLE);
                    }else{
                        commentsViewHolder.likeAmount.setVisibility(View.GONE);
                        commentsViewHolder.likeIcon.setVisibility(View.GONE);
                    }
                }else {
                    // A comment that is not likeable is already liked by the user and is drawn in
                    // the link colour. A tap sends likePost, marks it likeable again, takes one
                    // off the count, saves and reloads it, restores the lighter colours and
                    // rebinds this row.
                    if (!post.getLikeable()) {
                        commentsViewHolder.likeAmount.setTextColor(colors.getCorporateLinkColor());
                        commentsViewHolder.likeIcon.setTextColor(colors.getCorporateLinkColor());
                        commentsViewHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                likePost(post.getId());
                                post.setLikeable(true);
                                post.setLikes(post.getLikes() - 1);
                                WoiQueries.getInstance().updatePost(post);
                                post.refresh();

                                commentsViewHolder.likeAmount.setTextColor(colors.getLighterFontColor());
                                commentsViewHolder.likeIcon.setTextColor(colors.getLighterFontColor());
                                String likeAmLabel = "";
                                if(post.getLikes() > 0){
                                    likeAmLabel = post.getLikes() + " ";
                                }
                                commentsViewHolder.likeAmount.setText(likeAmLabel);
                                notifyItemChanged(commentsViewHolder.getAdapterPosition());
                            }
                        });
                    } else {
                        // A likeable comment is drawn in the lighter colour. A tap sends likePost,
                        // marks it liked, adds one, saves and reloads it, switches to the link
                        // colour and rebinds the row. Example: 0 likes becomes 1, so the label
                        // changes from empty to "1 ".
                        commentsViewHolder.likeAmount.setTextColor(colors.getLighterFontColor());
                        commentsViewHolder.likeIcon.setTextColor(colors.getLighterFontColor());
                        commentsViewHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                likePost(post.getId());
                                post.setLikeable(false);
                                post.setLikes(post.getLikes() + 1);
                                WoiQueries.getInstance().updatePost(post);
                                post.refresh();

                                commentsViewHolder.likeAmount.setTextColor(colors.getCorporateLinkColor());
                                commentsViewHolder.likeIcon.setTextColor(colors.getCorporateLinkColor());
                                String likeAmLabel = "";
                                if(post.getLikes() > 0){
                                    likeAmLabel = post.getLikes() + " ";
                                }
                                commentsViewHolder.likeAmount.setText(likeAmLabel);
                                notifyItemChanged(commentsViewHolder.getAdapterPosition());
                            }
                        });
                    }
                }

                // The like button's text and colour are set on every bind, whoever wrote the
                // comment.
                commentsViewHolder.likeBtn.setText(L.get(LKey.WOI_BTN_LIKE));
                commentsViewHolder.likeBtn.setContentDescription(L.get(LKey.WOI_BTN_LIKE));
                commentsViewHolder.likeBtn.setTextColor(colors.getLighterFontColor());

                commentsViewHolder.likeLayout.setContentDescription(L.get(LKey.WOI_LBL_LIKE_LIST));
                // Tapping the like area opens the like list for this comment. Unlike the top
                // post's counter, this tap does not check likeListEnabled.
                commentsViewHolder.likeLayout.setOnClickListener(v -> {
                    LikeListFragment likeListFragment = LikeListFragment.newInstance(post.getWallOfIdea_id(), post.getId());
                    if (Utils.isTablet(context)) {
                        ViewController.getInstance().addFragment(likeListFragment, true, true, true);
                    } else {
                        ViewController.getInstance().changeFragment(likeListFragment, true, true);
                    }
                });

                // With comments disallowed the answer button is hidden, but its listener is still
                // bound below.
                if (commentsAllowed) {
                    commentsViewHolder.answerBtn.setVisibility(View.VISIBLE);
                }else{
                    commentsViewHolder.answerBtn.setVisibility(View.GONE);
                }

                // The answer button is reset to the lighter colour on every bind. Rebinding the
                // previously selected row removes its highlight this way.
                commentsViewHolder.answerBtn.setTextColor(colors.getLighterFontColor());
                commentsViewHolder.answerBtn.setText(L.get(LKey.WOI_BTN_ANSWER));
                commentsViewHolder.answerBtn.setContentDescription(L.get(LKey.WOI_BTN_ANSWER));

                // Copied into an effectively final local so the listener below can capture it.
                String finalAuthorName = authorName;
                commentsViewHolder.answerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A different, previously selected row is rebound so that its answer
                        // button loses the highlight colour.
                        if (selectedPostPosition != -1 && selectedPostId != post.getId()){
                            notifyItemHasChanged(selectedPostPosition);
                        }

                        // The scroll offset passed to writePost is half this row's height, for
                        // example 150 for a 300px row. It drops to 0 when the previous selection
                        // lies below this row.
                        int scrollOffset = commentsViewHolder.entry.getHeight() / 2;
                        if (selectedPostPosition > commentsViewHolder.getAdapterPosition()) {
                            scrollOffset = 0;
                        }

                        // The selection records this comment's own id even when the reply is sent
                        // to its parent below, so it is this row that stays highlighted.
                        long postId = post.getId();
                        selectedPostId = post.getId();
                        selectedPostPosition = commentsViewHolder.getAdapterPosition();

                        commentsViewHolder.answerBtn.setTextColor(colors.getCorporateLinkColor());

                        // If this is an answer, pass the parent id, so the new post answers the parent post
                        if (isAnswer) {
                            postId = post.getParentId();
                        }
                        // The commenter's display name goes along with the reply, including the
                        // anonymous label when there is no person.
                        writePost(postId, selectedPostPosition, scrollOffset, finalAuthorName);
                    }
                });

                ConstraintLayout.LayoutParams dividerParams = (ConstraintLayout.LayoutParams) commentsViewHolder.divider.getLayoutParams();
                // The last comment, which sits at size minus 2 just before the spacer, gets a
                // full-width divider; all others are inset 16dp on both sides. Example: with 5
                // entries, position 3 is the last comment.
                if (commentsList.size() - 2 == position) {
                    dividerParams.rightMargin = 0;
                    dividerParams.leftMargin = 0;
                } else {
                    dividerParams.rightMargin = (int)Utils.convertDpToPixel(16.0f);
                    dividerParams.leftMargin = (int)Utils.convertDpToPixel(16.0f);
                }
                commentsViewHolder.divider.setLayoutParams(dividerParams);

                // Unpublished comments show a badge layout and icon; both are hidden again for
                // published ones, because holders are reused.
                if (isPublished) {
                    commentsViewHolder.unpublishedLayout.setVisibility(View.GONE);
                    commentsViewHolder.unpublishedIcon.setVisibility(View.GONE);
                } else {
                    commentsViewHolder.unpublishedLayout.setVisibility(View.VISIBLE);
                    commentsViewHolder.unpublishedIcon.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    @Override
    public int getItemCount() {
        // The trailing null is counted too, so the spacer takes a row. Before
        // notifyDataSetChanged(long) the count is 0.
        return commentsList.size();
    }

    /**
     * Loads an avatar with the profile placeholder and no animation or transformation. Without a
     * person the URL is forced to empty so that only the placeholder shows, and the tap listener
     * is cleared. With a person, a tap opens that person's details, after onChangeFragment on
     * tablets.
     */
    private void loadImage(ImageView imageView, String imageUrl, final Person person) {

        if (person == null) {
            imageUrl = "";
        }
        if(person == null) {
            MeaGlide
                    .with(Controller.getInstance().getCurrentActivity())
                    .load("")
                    .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform())
                    .into(imageView);

            imageView.setOnClickListener(null);
        } else {
            MeaGlide
                    .with(Controller.getInstance().getCurrentActivity())
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate().dontTransform())
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isTablet(context)) {
                        onChangeFragment();
                    }
                    ViewController.getInstance().changeFragment(new PersonsDetailsFragment(person.getID()), true, true);
                }
            });
        }
    }

    /**
     * Joins an optional title, the first name and the last name with spaces. Example: title "Dr",
     * first "X" and last "Y" give "Dr X Y". The anonymous placeholder's empty last name leaves a
     * trailing space.
     */
    private String buildPersonName(Person person){
        String authorName = "";
        if (Utils.hasContent(person.getTitle()))
            authorName = person.getTitle() + " ";

        authorName += person.getFirstname() + " " + person.getLastname();

        return authorName;
    }

    /**
     * Rebuilds the list in the order the layout expects: the origin post reloaded by id, its
     * comments as getCommentsForPost returns them, then a null that becomes the spacer. If a new
     * post is waiting to be shown, the notifier is asked to scroll to its index and the id is
     * cleared. The full notifyDataSetChanged() refresh runs last.
     */
    public void notifyDataSetChanged(long originPostId) {
        originPost = WoiQueries.getInstance().getPostById(originPostId);
        commentsList.clear();
        commentsList.add(originPost);
        commentsList.addAll(new WoiQueries().getCommentsForPost(originPostId, null));
        commentsList.add(null);

        // Scroll to the newly created post
        if (newEntityId != -1 && scrollToNotifier != null) {
            for (int i = 0; i < commentsList.size(); i++) {
                // The spacer sentinel has no id, so it is skipped before getId is called on it.
                if (commentsList.get(i) == null) {
                    continue;
                }
                // Example: if the new comment sits at index 2 of post, comment, comment, null,
                // then scrollToNewItem(2, 0) is called. Resetting newEntityId means a later reload
                // does not scroll again.
                if (commentsList.get(i).getId() == newEntityId) {
                    newEntityId = -1;
                    scrollToNotifier.scrollToNewItem(i, 0);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called both for liking and for taking a like back. The caller here has already flipped the
     * local flag and count, or does so right after.
     */
    public abstract void likePost(long postId);
    /**
     * Receives the id of the post to reply to, the selected row's adapter position, a scroll
     * offset in pixels and the name of the author being answered, which is null for the origin
     * post.
     */
    public abstract void writePost(long postId, int postAdapterPosition, int scrollOffset, String authorName);
    /**
     * Called on tablets just before a person's details replace the current fragment.
     */
    public abstract void onChangeFragment();


    /**
     * Rebinds a single row; it is used to clear the highlight of a previously selected post.
     */
    private void notifyItemHasChanged(int location){
        notifyItemChanged(location);
    }

    /**
     * Looks up the views of one comment row once, at creation, so that binding only sets values on
     * them.
     */
    private class CommentsViewHolder extends RecyclerView.ViewHolder {
        View entry;
        RoundedImageViewGlide personImage;
        ImageView answerImageView;
        MeaRegularTextView personName;
        MeaRegularTextView postContent;
        MeaRegularTextView postTime;
        LinearLayout likeLayout;
        MeaRegularTextView likeAmount;
        MeaIcoMoonTextView likeIcon;
        MeaRegularTextView likeBtn;
        MeaRegularTextView answerBtn;
        MeaDivider divider;
        FrameLayout unpublishedLayout;
        MeaIcoMoonTextView unpublishedIcon;

        public CommentsViewHolder(View layoutView){
            super(layoutView);
            entry = layoutView;
            layoutView.setBackgroundColor(colors.getBackgroundColor());

            answerImageView = (ImageView) layoutView.findViewById(R.id.answerIcon);
            personImage = layoutView.findViewById(R.id.personIcon);
            personName = layoutView.findViewById(net.caldetra.mea.swjobmesse.R.id.name);
            postContent = layoutView.findViewById(R.id.postContent);
            postTime = layoutView.findViewById(R.id.time);
            likeLayout = layoutView.findViewById(R.id.likeLayout);
            likeAmount = layoutView.findViewById(R.id.likeAmount);
            likeIcon = layoutView.findViewById(R.id.likeIcon);
            likeBtn = layoutView.findViewById(R.id.likeBtn);
            answerBtn = layoutView.findViewById(R.id.answerBtn);
            divider = layoutView.findViewById(net.caldetra.mea.swjobmesse.R.id.divider);
            unpublishedLayout = layoutView.findViewById(R.id.woiUnpublishedLayout);
            unpublishedIcon = layoutView.findViewById(R.id.woiUnpublishedIcon);


            personName.disableColorChange();
            answerBtn.disableColorChange();
            likeAmount.disableColorChange();

            int transBgColor = colors.getLighterBackgroundColor();

            // Replaces the plain background set above with the lighter background colour at alpha
            // 127 of 255, about half opacity, keeping its red, green and blue parts.
            this.entry.setBackgroundColor(Color.argb(127, Color.red(transBgColor), Color.green(transBgColor), Color.blue(transBgColor)));

            // These views take taps, so they are given a button role for accessibility services.
            AccessibilityHelper.Companion.setViewButtonRole(likeLayout);
            AccessibilityHelper.Companion.setViewButtonRole(personName);
            AccessibilityHelper.Companion.setViewButtonRole(likeBtn);
            AccessibilityHelper.Companion.setViewButtonRole(answerBtn);
        }
    }

    /**
     * Looks up the views of the single top post row once; labels and colours that never change
     * between binds are set here.
     */
    private class OriginPostViewHolder extends RecyclerView.ViewHolder{

        RoundedImageViewGlide personImage;
        MeaRegularTextView name;
        MeaRegularTextView time;
        MeaRegularTextView post;
        MeaRegularTextView postKnowMore;
        RelativeLayout postImageLayout;
        ImageView postImage;
        ProgressBar postImageProgressBar;
        LinearLayout likeCommentLayout;
        MeaRegularTextView likeCounter;
        MeaRegularTextView commentCounter;
        RelativeLayout likeButton;
        RelativeLayout commentButton;
        ConstraintLayout entry;

        public OriginPostViewHolder(View layoutView) {
            super(layoutView);

            personImage = layoutView.findViewById(R.id.personIcon);
            name = layoutView.findViewById(net.caldetra.mea.swjobmesse.R.id.name);
            time = layoutView.findViewById(R.id.time);
            post = layoutView.findViewById(R.id.post);
            postKnowMore = layoutView.findViewById(R.id.postKnowMore);
            postImageLayout = layoutView.findViewById(R.id.postImageLayout);
            postImage = layoutView.findViewById(R.id.postImage);
            postImageProgressBar = layoutView.findViewById(R.id.postImageProgressBar);
            likeCommentLayout = layoutView.findViewById(R.id.likeCommentLayout);
            likeCounter = layoutView.findViewById(R.id.likeCounter);
            commentCounter = layoutView.findViewById(R.id.commentCounter);
            likeButton = layoutView.findViewById(R.id.likeButton);
            commentButton = layoutView.findViewById(R.id.commentButton);
            entry = layoutView.findViewById(R.id.woiPostItem);

            entry.setBackgroundColor(colors.getLighterBackgroundColor());

            // The post container's margins are zeroed by copying its current params into new
            // LinearLayout params and setting them back.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(entry.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, 0);
            entry.setLayoutParams(layoutParams);

            name.disableColorChange();
            postKnowMore.disableColorChange();

            // The "more" text, its description and its link colour are fixed, so they are set once
            // here instead of on every bind.
            postKnowMore.setText(L.get(LKey.GENERAL_BTN_MORE));
            postKnowMore.setContentDescription(L.get(LKey.GENERAL_BTN_MORE));
            postKnowMore.setTextColor(colors.getCorporateLinkColor());

            AccessibilityHelper.Companion.setViewButtonRole(name);
            AccessibilityHelper.Companion.setViewButtonRole(postKnowMore);
            AccessibilityHelper.Companion.setViewButtonRole(likeButton);
            AccessibilityHelper.Companion.setViewButtonRole(commentButton);
            AccessibilityHelper.Companion.setViewButtonRole(likeCounter);
            AccessibilityHelper.Companion.setViewButtonRole(commentCounter);
        }
    }

    /**
     * Holds the plain spacer view that onCreateViewHolder builds for the last row; binding leaves
     * it untouched.
     */
    private class SpacerViewHolder extends RecyclerView.ViewHolder {
        View spacer;

        public SpacerViewHolder(View layoutView) {
            super(layoutView);

            spacer = layoutView;
        }

    }

}
