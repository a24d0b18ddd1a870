package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;

public class NewsListViewAdapter extends MeaBaseAdapter {

    private Activity mActivity;
    private List<News> mNewsList;
    private MeaColor mColors;
    private int mMaxHeight;

    public NewsListViewAdapter(Activity activity) {
        this.mActivity = activity;
        mColors = MeaColor.getInstance();
        mNewsList = new ArrayList<>();
        // Height of the full-width photo cell: two thirds of the screen width, e.g. 1080 gives 720
        // pixels.
        mMaxHeight = (AppSettings.screenWidth / 3) * 2;

        refreshData();
    }

    static class ViewHolder {
        ImageView stickyIcon;
        View unreadIcon;
        ImageView newsImage;
        MeaRegularTextView dateTime;
        MeaRegularTextView newsTitle;
        MeaRegularTextView newsText;
        RelativeLayout newsEntry;
        View newsDivider;
        ImageView newsFullCellImage;
    }

    @Override
    public View getView(int position, View recycleView, ViewGroup parent) {
        View row = recycleView;
        ViewHolder holder;
        final News currentNews = mNewsList.get(position);

        if(row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // inflate the layout
            row = inflater.inflate(R.layout.item_news, parent, false);

            holder.stickyIcon = row.findViewById(R.id.stickyIcon);
            holder.unreadIcon = row.findViewById(R.id.unreadIcon);
            holder.newsImage = row.findViewById(R.id.newsImage);
            holder.dateTime = row.findViewById(R.id.dateTime);
            holder.newsTitle = row.findViewById(R.id.newsTitle);
            holder.newsText = row.findViewById(R.id.newsText);
            holder.newsEntry = row.findViewById(R.id.newsListEntry);
            holder.newsDivider = row.findViewById(R.id.newsDivider);
            holder.newsFullCellImage = row.findViewById(R.id.fullCellImage);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) holder.newsEntry.getLayoutParams();

        // The photo cell only exists at position 0, and only when refreshData put a duplicate of
        // the first news there.
        if(position == 0 && !currentNews.getPhotoPath().equals("null") && !currentNews.getPhotoPath().isEmpty()) {
            // first cell displays the news photo
            layoutParams.height = mMaxHeight;
            holder.newsFullCellImage.setVisibility(View.VISIBLE);
            // Looked up by id on each bind, since the holder keeps no reference to these parts.
            row.findViewById(R.id.indicatorLayout).setVisibility(View.GONE);
            row.findViewById(R.id.newsLayout).setVisibility(View.GONE);
            row.findViewById(R.id.newsDivider).setVisibility(View.GONE);

            MeaGlide.with(row.getContext())
                    .load(currentNews.getPhotoPath())
                    .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.placeholder_image))
                    .into(holder.newsFullCellImage);

            // The photo cell is not clickable; the same news follows as a normal clickable row.
            holder.newsEntry.setOnClickListener(null);
        } else {
            // Normal rows get a fixed 120 dp height, undoing the photo cell height when a row is
            // recycled.
            layoutParams.height = (int)Utils.convertDpToPixel(120);
            holder.newsFullCellImage.setVisibility(View.GONE);
            row.findViewById(R.id.indicatorLayout).setVisibility(View.VISIBLE);
            row.findViewById(R.id.newsLayout).setVisibility(View.VISIBLE);
            row.findViewById(R.id.newsDivider).setVisibility(View.VISIBLE);

            if(currentNews.getIsSticky()) {
                holder.stickyIcon.setVisibility(View.VISIBLE);
                holder.stickyIcon.getDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.stickyIcon.setVisibility(View.GONE);
            }

            if (!currentNews.getIsRead()) {
                holder.unreadIcon.setVisibility(View.VISIBLE);
                holder.unreadIcon.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.unreadIcon.setVisibility(View.GONE);
            }

            // no thumbnail for the second cell when it repeats the news shown as full cell image
            if ((position == 1 && mNewsList.get(0).getId() != currentNews.getId() && !currentNews.getThumbnailPath().equals("null") && !currentNews.getThumbnailPath().isEmpty())
                    || position != 1 && !currentNews.getThumbnailPath().equals("null") && !currentNews.getThumbnailPath().isEmpty()) {
                holder.newsImage.setVisibility(View.VISIBLE);

                MeaGlide.with(row.getContext())
                        .load(currentNews.getThumbnailPath())
                        .apply(new RequestOptions().dontAnimate())
                        .into(holder.newsImage);
            } else {
                holder.newsImage.setVisibility(View.GONE);
            }
            holder.dateTime.setText(Utils.changeTimeformatForToday((Format.ORIGIN_DATE_TIME_FORMAT).format(new Date(currentNews.getUnix_ts())), false));
            holder.dateTime.setTextColor(mColors.getLighterFontColor());
            holder.newsTitle.setTypeface(TypeFaces.bold);
            holder.newsTitle.setText(currentNews.getTitle());
            holder.newsTitle.setTextColor(mColors.getFontColor());
            holder.newsTitle.setOnLayoutListener(new net.caldetra.mea.view.customViews.text.MeaRegularTextView.OnLayoutListener() {
                @Override
                public void onLayouted(TextView textView) {
                    // Title and text share four lines: a two-line title leaves two lines for the
                    // text, and a four-line title hides the text.
                    int lines = 4 - textView.getLineCount();
                    holder.newsText.setMaxLines(lines);
                    holder.newsText.setEllipsize(TextUtils.TruncateAt.END);
                    if(lines == 0) {
                        holder.newsText.setVisibility(View.GONE);
                    }
                }
            });

            holder.newsText.setLinkTextColor(mColors.getCorporateLinkColor());
            holder.newsText.setText(Utils.prepareContent(currentNews.getText()));
            holder.newsText.setTextColor(mColors.getLighterFontColor());

            if(AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)) {
                AccessibilityHelper.Companion.setEllipsizedTextToContentDescription(holder.newsText);
            } else {
                holder.newsText.setOnLayoutListener(null);
            }

            holder.newsEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment(currentNews);
                    ViewController.getInstance().changeFragment(newsDetailsFragment, true, true, false);
                }
            });

            RelativeLayout.LayoutParams layoutParamsDivider = (RelativeLayout.LayoutParams) holder.newsDivider.getLayoutParams();

            // An indented divider separates rows; a full-width divider only follows a sticky row
            // that leads into a non-sticky one, which marks the end of the sticky group.
            if (!currentNews.getIsSticky() || position == mNewsList.size() - 1) {
                layoutParamsDivider.setMargins((int) Utils.convertDpToPixel(32), 0, 0, 0);
            } else {
                if (!mNewsList.get(position + 1).getIsSticky()) {
                    layoutParamsDivider.setMargins(0, 0, 0, 0);
                } else {
                    layoutParamsDivider.setMargins((int) Utils.convertDpToPixel(32), 0, 0, 0);
                }
            }
            holder.newsDivider.setLayoutParams(layoutParamsDivider);

            // The last row has no divider below it.
            if(position != mNewsList.size() - 1) {
                holder.newsDivider.setVisibility(View.VISIBLE);
            } else {
                holder.newsDivider.setVisibility(View.GONE);
            }
        }
        holder.newsEntry.setLayoutParams(layoutParams);

        // Called after the row is bound so the base adapter can add the pressed-colour touch
        // handling to it.
        super.getView(position, row, parent);

        return row;
    }

    public void refreshData() {
        mNewsList.clear();
        List<News> db_newsList = NewsQueries.getInstance().getNewsList();
        if(db_newsList != null && db_newsList.size() != 0) {
            // the first news with a photo is added twice: once as full cell image, once as regular entry
            if(!db_newsList.get(0).getPhotoPath().equals("null") && !db_newsList.get(0).getPhotoPath().isEmpty()) {
                mNewsList.add(db_newsList.get(0));
            }
        }
        // Runs even when db_newsList is null; the check above only guards the duplicate.
        mNewsList.addAll(db_newsList);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mNewsList != null) {
            return mNewsList.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the part of the text that fits within the view's max lines, or null when there is no
     * text or no layout yet.
     */
    public static String getVisibleText(TextView tv) {
        if(tv == null || TextUtils.isEmpty(tv.getText()))
            return null;

        Layout layout = tv.getLayout();
        if(layout == null)
            return null;

        // getLineEnd gives the end offset of the last allowed line, e.g. max lines 3 reads line
        // index 2.
        int lastCharIndex = layout.getLineEnd(tv.getMaxLines()-1);
        return tv.getText().toString().substring(0, lastCharIndex);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
