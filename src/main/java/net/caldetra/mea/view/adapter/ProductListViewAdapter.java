/*
 * Backs a product list with a row view that shows each product's name, teaser, thumbnail and, when
 * beacons and Bluetooth are both on, a distance badge and label. The product list is sorted in
 * place by reorderElements: by distance when beacons are enabled, then by the sort field. Each
 * row's view is filled by getView, which hands off to showImage, prepareClickListener and
 * crateDistanceIndicator. Every data change posts notifyDataSetChanged to the main looper, so
 * callers may change the list from any thread.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;

import org.greenrobot.greendao.query.QueryBuilder;

public class ProductListViewAdapter extends BaseAdapter {

    /**
     * Distance cut-offs in the same unit as Product.getDistance(): up to 0.5 counts as close, up
     * to 3 as near, anything above as far.
     */
    private final float IMMEDIATE = 0.5f;
    private final float NEAR = 3;

    private Activity mActivity;
    private GlobalPreferences mGlobalPreferences;
    private MeaColor mColors;
    private int mLayoutResourceId;
    private List<Product> mProductList;
    private Handler mMainHandler;
    private FragmentManager mFragmentManager;
    /**
     * Beacon and Bluetooth flags are read once in the constructor, so turning Bluetooth on later
     * does not show the badges until a new adapter is built.
     */
    private boolean mBeaconEnabled;
    private String mFarAway, mNear, mClose;
    private boolean mBluetoothEnabled = false;


    public ProductListViewAdapter(Activity activity, int layoutResourceId, FragmentManager fragmentManager, List<Product> productList) {

        this.mActivity = activity;

        this.mGlobalPreferences = GlobalPreferences.getInstance();
        this.mColors = MeaColor.getInstance();

        this.mLayoutResourceId = layoutResourceId;
        this.mFragmentManager = fragmentManager;

        // The handler must exist before reorderElements runs below, because reorderElements posts
        // its refresh through it.
        mMainHandler = new Handler(this.mActivity.getMainLooper());
        mBeaconEnabled = mGlobalPreferences.isBeaconEnabled();

        this.mProductList = productList;

        mFarAway  = L.get(LKey.PRODUCTS_LBL_FAR);
        mNear     = L.get(LKey.PRODUCTS_LBL_NEAR);
        mClose    = L.get(LKey.PRODUCTS_LBL_CLOSE);

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothEnabled = (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());

        reorderElements();
    }


    /**
     * Takes the caller's list as is; reorderElements then fills null distances and sorts that same
     * list in place.
     */
    public void updateProductList(List<Product> productList) {
        this.mProductList = productList;
        reorderElements();
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, but reorderElements and getView still expect a non-null
        // list.
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View row = convertView;
        ViewHolder holder;

        final Product product = mProductList.get(position);

        if (row == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, viewGroup, false);

            holder = new ViewHolder();
            holder.name = row.findViewById(R.id.productName);
            holder.teaser = row.findViewById(R.id.productTeaser);
            holder.distanceIndicator = row.findViewById(R.id.distanceIndicator);
            holder.backgroundDistanceIndicator = row.findViewById(R.id.distanceIndicatorBackground);
            holder.distanceIndicatorText = row.findViewById(R.id.distanceText);
            holder.backgroundArrow = row.findViewById(R.id.productImageArrowBackground);
            holder.image = row.findViewById(R.id.productImage);
            holder.listEntry = row.findViewById(R.id.listEntryLinLayout);
            holder.productWrapper = row.findViewById(R.id.productWrapper);

            // The row background's fill colour is set only when the row is inflated, since a
            // recycled row already has it.
            GradientDrawable shapeHolder = (GradientDrawable) holder.productWrapper.getBackground();
            shapeHolder.setColor(mColors.getLighterBackgroundColor());

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Set font colors
        holder.name.setText(Html.fromHtml(product.getName()));
        holder.name.setTextColor(mColors.getFontColor());

        String teaser = product.getTeaser();
        // Only the literal paragraph tags are stripped, so the teaser is not wrapped in paragraph
        // spacing; other markup is left to Utils.prepareContent.
        teaser = teaser.replace("<p>", "");
        teaser = teaser.replace("</p>", "");

        holder.teaser.setText(Utils.prepareContent(teaser, product.getId()));
        holder.teaser.setTextColor(mColors.getFontColor());

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.teaser.getLayoutParams();
        // Converts 75 dp to pixels for the current screen density, giving every teaser the same
        // fixed height.
        param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, mActivity.getResources().getDisplayMetrics());
        holder.teaser.setLayoutParams(param);

        // Badges show only when beacons are enabled, Bluetooth was on at construction, and the
        // product has a non-zero region id.
        if (mBeaconEnabled && mBluetoothEnabled && product.getProductRegionID() != 0) {

            holder.distanceIndicatorText.setVisibility(View.VISIBLE);
            holder.distanceIndicator.setVisibility(View.VISIBLE);
            holder.backgroundDistanceIndicator.setVisibility(View.VISIBLE);

            holder.distanceIndicatorText.setTextColor(mColors.getCorporateContrastColor());

            int pixelsMarginStart = ((RelativeLayout.LayoutParams) holder.distanceIndicator.getLayoutParams()).leftMargin;
            int actvMargin = (int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin);

            int indicatorHeight = holder.distanceIndicator.getMeasuredHeight();
            int indicatorWidth = holder.distanceIndicator.getMeasuredWidth();

            int padding = (int) mActivity.getResources().getDimension(R.dimen.productDistancePadding);

            RelativeLayout.LayoutParams distanceTextLayoutParams = (RelativeLayout.LayoutParams) holder.distanceIndicatorText.getLayoutParams();
            // Starts the label at the middle of the badge: the badge's own left margin, plus the
            // activity margin, plus half its measured width.
            distanceTextLayoutParams.leftMargin = pixelsMarginStart + actvMargin + indicatorWidth/2;
            holder.distanceIndicatorText.setPadding(0, 0, 0, (indicatorHeight/2)-padding);
            holder.distanceIndicatorText.setLayoutParams(distanceTextLayoutParams);

            // In beacon mode only the first row keeps its teaser; later rows shrink to a header
            // line with a smaller name margin and an emptied, hidden teaser.
            if (position == 0){
                int productNamePadding = (int) mActivity.getResources().getDimension(R.dimen.productsNameFirstItemPadding);
                LinearLayout.LayoutParams productNameTextLayoutParams = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                productNameTextLayoutParams.topMargin     = productNamePadding;
                productNameTextLayoutParams.bottomMargin  = productNamePadding;
                holder.name.setLayoutParams(productNameTextLayoutParams);
                holder.teaser.setVisibility(View.VISIBLE);
            } else {
                int productNamePadding = (int) mActivity.getResources().getDimension(R.dimen.productsHeaderPadding);
                LinearLayout.LayoutParams productNameTextLayoutParams = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                productNameTextLayoutParams.topMargin     = productNamePadding;
                productNameTextLayoutParams.bottomMargin  = productNamePadding;
                holder.name.setLayoutParams(productNameTextLayoutParams);
                holder.teaser.setVisibility(View.GONE);
                holder.teaser.setText("");
            }
        } else {

            holder.distanceIndicatorText.setVisibility(View.GONE);
            holder.distanceIndicator.setVisibility(View.GONE);
            holder.backgroundDistanceIndicator.setVisibility(View.GONE);
            holder.teaser.setVisibility(View.VISIBLE);

            int productNamePadding = (int) mActivity.getResources().getDimension(R.dimen.productsNameFirstItemPadding);
            LinearLayout.LayoutParams productNameTextLayoutParams = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
            productNameTextLayoutParams.topMargin     = productNamePadding;
            productNameTextLayoutParams.bottomMargin  = productNamePadding;
            holder.name.setLayoutParams(productNameTextLayoutParams);
        }

        holder.teaser.setMaxLines(3);
        holder.teaser.setEllipsize(TextUtils.TruncateAt.END );

        showImage(holder, product);

        prepareClickListener(holder, product);
        // Runs last, so it can still hide the badge made visible above when the product has no
        // usable distance.
        crateDistanceIndicator(position, holder);

        return row;
    }


    /**
     * Sets the badge image from the distance class, or hides it when calculateDistanceType returns
     * -1.
     */
    private void crateDistanceIndicator(int position, ViewHolder holder) {
        Product product = mProductList.get(position);

        // calculateDistanceType runs twice here; both calls give the same id and write the same
        // label text.
        if (calculateDistanceType(product.getDistance(), holder) == -1) {
            holder.distanceIndicator.setVisibility(View.GONE);
        } else {
            holder.distanceIndicator.setImageResource(calculateDistanceType(product.getDistance(), holder));
            holder.distanceIndicator.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Writes the label into the holder and returns the matching drawable id, or -1 for no badge.
     * For example, 0.4 gives close and near, 2.0 gives near and within, 10 gives far and outside.
     * Float.MAX_VALUE, which reorderElements stores for unknown distances, and null both give an
     * empty label and -1.
     */
    private int calculateDistanceType(Float rawDistance, ViewHolder holder){
        int resId = -1;

        if (rawDistance == null) {
            holder.distanceIndicatorText.setText("");
            return resId;
        }

        if (rawDistance <= IMMEDIATE) {
            holder.distanceIndicatorText.setText(mClose);
            return R.drawable.near;

        } else if (rawDistance <= NEAR) {
            holder.distanceIndicatorText.setText(mNear);

            return R.drawable.within;

        } else if (rawDistance < Float.MAX_VALUE) {
            holder.distanceIndicatorText.setText(mFarAway);

            return R.drawable.outside;

        } else {
            holder.distanceIndicatorText.setText("");

            return resId;
        }
    }


    private void showImage(ViewHolder holder, Product product) {

        // imageUrl stays null when the thumbnail is missing or is the text "null", and is then
        // passed to the loader as is, with the same placeholder option.
        String imageUrl = null;

        if (product.getThumbnail() != null
                && !product.getThumbnail().equalsIgnoreCase("null"))
        {
            imageUrl = Endpoints.INSTANCE.getC_BASE_URL() + product.getThumbnail();
        }

        MeaGlide.with(mActivity).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.imageplaceholder).dontAnimate()).into(holder.image);
    }


    private void prepareClickListener(ViewHolder holder, final Product product) {

        // Looks up the product's detail page by page id each time a row is bound, so a row becomes
        // clickable only if that page exists locally.
        final QueryBuilder detailPageQb = DatabaseController.getDaoSession().getCustomPageDao().queryBuilder();
        detailPageQb.where(CustomPageDao.Properties.Page_id.eq(product.getDetailPageId()));

        if (detailPageQb.list().isEmpty() == false) {
            holder.listEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The query runs again on click and the first match opens, replacing the main
                    // view and going onto the back stack so Back returns to the list.
                    GenericCustomPageFragment genericCustomPageFragment = new GenericCustomPageFragment((CustomPage)detailPageQb.list().get(0));
                    mFragmentManager.beginTransaction().replace(R.id.mainView, genericCustomPageFragment).addToBackStack("custom page").commit();
                }
            });

        } else {

            // Clearing the listener stops a recycled row from still opening the previous product's
            // page.
            holder.listEntry.setOnClickListener(null);
        }
    }


    static class ViewHolder {
        ImageView image;
        ImageView backgroundArrow;
        ImageView distanceIndicator;
        ImageView backgroundDistanceIndicator;
        TextView name;
        TextView teaser;
        LinearLayout listEntry;
        TextView distanceIndicatorText;
        LinearLayout productWrapper;
    }


    /**
     * Reads the beacon preference afresh rather than using the value captured in the constructor.
     */
    public void reorderElements() {

        final boolean beaconEnabled = GlobalPreferences.getInstance().isBeaconEnabled();

        // when distance is null, set distance to max
        for (Product product : mProductList) {
            // Changes the Product objects themselves, so unknown distances sort last and read as
            // Float.MAX_VALUE later on.
            if (product.getDistance() == null) {
                product.setDistance(Float.MAX_VALUE);
            }
        }

        Collections.sort(mProductList, new Comparator<Product>() {
            @Override
            public int compare(Product prod1, Product prod2) {

                // With beacons on, a nearer product comes first and equal distances fall back to
                // the sort field. With beacons off, only the sort field counts.
                if (beaconEnabled && prod1.getDistance().compareTo(prod2.getDistance()) != 0){
                    return prod1.getDistance().compareTo(prod2.getDistance());
                } else {
                    return prod1.getSort().compareTo(prod2.getSort());
                }
            }
        });

        // Posted rather than called directly, so the refresh runs on the main thread even when the
        // sort ran elsewhere.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProductListViewAdapter.this.notifyDataSetChanged();
            }
        });
    }


    public void updateDistanceIndicators(){
        // Empties the current list object, which may be the caller's, before swapping in a new
        // query result.
        mProductList.clear();

        // Reloads the products of the current convention in query order; unlike updateProductList,
        // this path does not call reorderElements, so no re-sort or null-distance fill happens
        // here.
        mProductList = DatabaseController.getDaoSession().getProductDao().queryBuilder().where(ProductDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString())).list();

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProductListViewAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
