/*
 * Builds a menu folder from the database: the header row describes the folder's own MenuItems row,
 * and the sub menu holds one inflated menu_item per child row of the current convention. Opening
 * and closing animate the sub menu's height and report to the given listeners. counterUpdate reads
 * the sub entries' tags to fetch their counts and adds them up on the header. The header must be
 * child 0, because setupHeader and counterUpdate look it up by that index.
 */
package net.caldetra.mea.view.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.database.customQueries.MyPlanerQueries;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.database.customQueries.NoteQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.interfaces.menu.MenuScrollAniNotifier;
import net.caldetra.mea.interfaces.menu.SubMenuListener;
import net.caldetra.mea.interfaces.menu.SubMenuStatusListener;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Folder entry of the main menu: a header row (inflated by inflateLayout, with the ids of a menu
 * item: menuItemImage, menuItemText, menuItemCounter) above a sub menu that holds the entries whose
 * parent is this folder. A click on the header opens or closes the sub menu (the menu fragment
 * decides); sub entries get their click handling from the SubMenuListener and carry the tag
 * ["child", key], which the menu uses to tell them from top-level entries.
 */
public abstract class MeaMenuFolder extends LinearLayout {

    private static final String TAG = "MeaMenuFolder";
    /**
     * The same duration is passed to the scroll notifier, so the menu scroll and the height
     * animation end together.
     */
    private static final int ANIMATION_DURATION = 250;

    /**
     * Id of the folder's own menu row. It is used to load the header and as the parent id when
     * querying the children.
     */
    private final long mDataId;
    private final SubMenuListener mSubMenuListener;
    private final LinearLayout mSubMenu;
    /**
     * Null when no row exists for mDataId; getSort then returns 0 and the header stays unfilled.
     */
    private MenuItems mFolderItem;
    /**
     * Set as soon as opening or closing starts, not when the animation ends.
     */
    private boolean mShowsSubmenu = false;

    public MeaMenuFolder(Context context, long dataId, SubMenuListener subMenuListener) {
        super(context);
        mDataId = dataId;
        mSubMenuListener = subMenuListener;
        setOrientation(VERTICAL);

        // Called from this constructor, before a subclass's own fields are initialized, so an
        // implementation must not rely on them. It must add the header as the first child.
        inflateLayout(context);

        mSubMenu = new LinearLayout(context);
        mSubMenu.setOrientation(VERTICAL);
        // The folder starts closed; animateSubMenu makes it visible when opening.
        mSubMenu.setVisibility(GONE);
        addView(mSubMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setupHeader();
        setupSubMenu(context);
    }

    /**
     * Inflates the header row into this view.
     */
    public abstract void inflateLayout(Context context);

    public long getDataId() {
        return mDataId;
    }

    public int getSort() {
        return mFolderItem != null ? mFolderItem.getSort() : 0;
    }

    public boolean showsSubmenu() {
        return mShowsSubmenu;
    }

    /**
     * Height of the open sub menu, which the menu scrolls by when this folder closes above another.
     */
    public int getSubHeight() {
        return mSubMenu.getHeight();
    }

    public void showSubMenu(MenuScrollAniNotifier menuScrollAniNotifier, SubMenuStatusListener subMenuStatusListener) {
        mShowsSubmenu = true;
        // The sub menu may be GONE or 0 px high, so it is measured with the folder's width and no
        // height limit to get its full height as the target. This needs the folder to have been
        // laid out already.
        mSubMenu.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateSubMenu(0, mSubMenu.getMeasuredHeight(), true);

        if (subMenuStatusListener != null) {
            subMenuStatusListener.isOpen(this);
        }
        if (menuScrollAniNotifier != null) {
            menuScrollAniNotifier.scrollTo(ANIMATION_DURATION, this);
        }
    }

    public void closeSubMenu(SubMenuStatusListener subMenuStatusListener) {
        mShowsSubmenu = false;
        // Starts from the current height, so closing during an opening shrinks from wherever the
        // sub menu is.
        animateSubMenu(mSubMenu.getHeight(), 0, false);

        if (subMenuStatusListener != null) {
            subMenuStatusListener.isClosed(this);
        }
    }

    /**
     * Updates the counters of the sub entries (same sources as the top-level entries) and shows
     * their sum on the folder header.
     */
    public void counterUpdate() {
        int sum = 0;
        MeaColor colors = MeaColor.getInstance();

        for (int i = 0; i < mSubMenu.getChildCount(); i++) {
            View entry = mSubMenu.getChildAt(i);
            MeaRegularTextView counter = entry.findViewById(R.id.menuItemCounter);
            // Only rows tagged with a List carry a key, and rows without a counter view are
            // skipped.
            if (counter == null || !(entry.getTag() instanceof List)) {
                continue;
            }
            // Index 1 of the ["child", key] tag. String.valueOf turns a null key into "null",
            // which matches no case, so the switch never sees null.
            String key = String.valueOf(((List) entry.getTag()).get(1));
            int count;
            switch (key) {
                case "news":
                    count = NewsQueries.getInstance().getUnreadMessages();
                    break;
                case "notes":
                    count = NoteQueries.getInstance().getNoteCount();
                    break;
                case "planner":
                    count = MyPlanerQueries.getInstance().getMyPlanerCount();
                    break;
                case "notification-center":
                    count = NotificationQueries.getInstance().getNotificationCounter();
                    break;
                default:
                    // continue belongs to the for loop, so unknown keys leave their counter as it
                    // is and add nothing. With news 3, notes 0 and planner 2, the rows show 3,
                    // hidden and 2, and the header shows 5.
                    continue;
            }
            showCounter(counter, count, colors);
            sum += count;
        }

        // Child 0 is the header row from inflateLayout.
        MeaRegularTextView folderCounter = getChildAt(0).findViewById(R.id.menuItemCounter);
        if (folderCounter != null) {
            showCounter(folderCounter, sum, colors);
        }
    }

    private void showCounter(MeaRegularTextView counter, int count, MeaColor colors) {
        counter.setTextColor(colors.getCorporateContrastColor());
        if (counter.getBackground() != null) {
            counter.getBackground().setColorFilter(colors.getMenuIndicatorColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        if (count > 0) {
            counter.setText(String.valueOf(count));
            counter.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the counter's space, so the label does not shift
            // when the count drops to 0.
            counter.setVisibility(INVISIBLE);
        }
    }

    private void animateSubMenu(int from, int to, final boolean opening) {
        final ViewGroup.LayoutParams params = mSubMenu.getLayoutParams();
        // Made visible and set to the start height before the first frame, so the closed list does
        // not flash at full size.
        mSubMenu.setVisibility(VISIBLE);
        params.height = from;
        mSubMenu.setLayoutParams(params);

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (int) animation.getAnimatedValue();
                // On the last frame, an opened menu goes back to wrap_content so it follows later
                // size changes, and a closed one becomes GONE instead of staying at 0 px.
                if (animation.getAnimatedFraction() >= 1f) {
                    // Open: back to wrap_content, so the sub menu follows its entries. Closed: gone.
                    if (opening) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        mSubMenu.setVisibility(GONE);
                    }
                }
                mSubMenu.setLayoutParams(params);
            }
        });
        animator.start();
    }

    private void setupHeader() {
        MeaColor colors = MeaColor.getInstance();
        mFolderItem = DatabaseController.getDaoSession().getMenuItemsDao().load(mDataId);

        // The background is set even when the row is missing, so a missing folder still matches
        // the menu.
        setBackgroundColor(colors.getMenuBackgroundColor());
        if (mFolderItem == null) {
            return;
        }
        setIconAndLabel(getChildAt(0), mFolderItem.getIcon(), mFolderItem.getLabel(), colors.getMenuTextColor());
        setContentDescription(mFolderItem.getLabel());
        AccessibilityHelper.Companion.setViewButtonRole(this);
    }

    private void setupSubMenu(Context context) {
        Long conventionId = GlobalPreferences.getInstance().getCurrentConventionLong();
        // Without a current convention no children are queried, and the folder opens to an empty
        // list.
        if (conventionId == null) {
            return;
        }
        MeaColor colors = MeaColor.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<MenuItems> entries = MenuQueries.getInstance().getMenu(conventionId, mDataId);

        for (MenuItems entry : entries) {
            try {
                // Inflating against mSubMenu without attaching gives the row LinearLayout params;
                // the row is added only after it is fully set up.
                RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.menu_item, mSubMenu, false);
                String key = entry.getKey();
                String label = entry.getLabel();
                // Other menu code tells sub entries from top-level ones by this tag, and
                // counterUpdate reads the key from index 1.
                item.setTag(new ArrayList<>(Arrays.asList("child", key)));
                item.setBackgroundColor(colors.getMenuDropDownBgColor());
                item.setContentDescription(label);
                AccessibilityHelper.Companion.setViewButtonRole(item);
                setIconAndLabel(item, entry.getIcon(), label, colors.getMenuTextColor());
                setClickListener(item, entry, key, label);
                mSubMenu.addView(item);
            } catch (Exception e) {
                Log.e(TAG, "error while adding sub menu entry");
            }
        }
    }

    private void setIconAndLabel(View row, String icon, String label, int textColor) {
        MeaCostumIconTextView iconView = row.findViewById(R.id.menuItemImage);
        if (iconView != null) {
            if (icon == null || icon.trim().isEmpty() || icon.equals("null") || icon.equals("undefined")) {
                // INVISIBLE keeps the icon's space, so labels stay aligned whether or not an entry
                // has an icon.
                iconView.setVisibility(INVISIBLE);
            } else {
                // The icon is the hex code of a glyph of the icon font.
                iconView.setText(String.valueOf((char) Integer.parseInt(icon, 16)));
                iconView.setTextColor(textColor);
                AccessibilityHelper.Companion.blockFocus(iconView);
            }
        }
        TextView labelView = row.findViewById(R.id.menuItemText);
        if (labelView != null) {
            labelView.setTextColor(textColor);
            labelView.setText(label);
            // Long labels stay on one line and end in an ellipsis.
            labelView.setSingleLine(true);
            labelView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Same dispatch by entry type as the top-level menu entries.
     */
    private void setClickListener(View item, MenuItems entry, String key, String label) {
        String type = entry.getType();
        switch (type) {
            case "link":
                String linkSession = entry.getSession();
                // Only the exact value "yes" turns the session on; null or any other value turns
                // it off.
                boolean isSessionEnabled = linkSession != null && linkSession.equals("yes");
                mSubMenuListener.setClickListenerForLink(item, entry.getUrl(), entry.getExtern(), isSessionEnabled, false);
                break;
            case "page":
                mSubMenuListener.setClickListenerForGenericPage(item, key);
                break;
            case "person_list":
            case "agenda":
            case "exhibitors":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, label, entry.getJson());
                break;
            case "wall_of_idea":
            case "voting":
            case "matchmaking-list":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, label, entry.getRelatedId());
                break;
            case "poi":
            case "gallery":
            case "quiz":
            case "sponsors":
            case "convention-list":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, label, entry.getMultipleRelatedIds());
                break;
            case "documents":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, label, entry.getDisplay());
                break;
            case "settings":
            case "feature":
                mSubMenuListener.setClickListenerForStaticPage(item, type, key, label, null);
                // Types not listed get no click listener, so those entries do nothing on tap.
                break;
        }
    }
}
