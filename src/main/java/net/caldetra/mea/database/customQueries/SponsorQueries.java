/*
 * Lists the sponsors and sponsor categories of the current convention through a singleton that
 * also keeps a sort mode. Category lookups fall back to all categories of the convention when the
 * given ids match nothing. Sponsor lookups use a greenDAO query builder for one category, or raw
 * SQL whose argument array and placeholders are built in step for several. The sort mode set with
 * setSort only affects getSponsorsByCategories.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.model.greenDao.SponsorCategoryDao;
import net.caldetra.mea.model.greenDao.SponsorDao;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

public class SponsorQueries extends BaseQueries {

    private static final String TAG = "SponsorQueries";
    private static SponsorQueries sInstance;
    /**
     * Starts as position; random switches getSponsorsByCategories to ORDER BY RANDOM().
     */
    private eSponsorSort mSort;

    public void setSort(eSponsorSort mSort) {
        this.mSort = mSort;
    }

    public eSponsorSort getSort() {
        return this.mSort;
    }

    public static SponsorQueries getInstance() {
        if(sInstance == null) {
            sInstance = new SponsorQueries();
        }
        return sInstance;
    }

    private SponsorQueries() {
        mSort = eSponsorSort.position;
    }


    public List<SponsorCategory> getSponsorCategories() {
        SponsorCategoryDao sponsorCategoryDao = DatabaseController.getDaoSession().getSponsorCategoryDao();
        return sponsorCategoryDao.queryBuilder().where(SponsorCategoryDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                .orderAsc(SponsorCategoryDao.Properties.CategoryPosition).list();
    }

    public List<SponsorCategory> getSponsorCategoriesByIds(List<Long> sponsorCategoryIds) {
        List<SponsorCategory> sponsorCategories;
        if (sponsorCategoryIds != null && !sponsorCategoryIds.isEmpty()) {
            SponsorCategoryDao dao = DatabaseController.getDaoSession().getSponsorCategoryDao();
            sponsorCategories = dao.queryBuilder().where(SponsorCategoryDao.Properties.Id.in(sponsorCategoryIds),
                    SponsorCategoryDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                    .orderAsc(SponsorCategoryDao.Properties.CategoryPosition).list();
            // Falls back to all categories of the convention when none of the given ids exist
            // there, so stale ids still yield the convention's categories.
            if (sponsorCategories == null || sponsorCategories.isEmpty()) {
                sponsorCategories = getSponsorCategories();
            }
        }
        else {
            sponsorCategories = getSponsorCategories();
        }
        return sponsorCategories;
    }

    public List<Sponsor> getSponsorByCategoryId(Long categoryId) {
        SponsorDao dao = DatabaseController.getDaoSession().getSponsorDao();
        QueryBuilder<Sponsor> builder = dao.queryBuilder();
        // greenDAO builds this as an inner join, so sponsors without a matching category are left
        // out even when categoryId is null.
        Join join = builder.join(SponsorDao.Properties.SponsorCategory_id, SponsorCategory.class, SponsorCategoryDao.Properties.Id);
        builder.where(SponsorDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()));

        if (categoryId != null) {
            join.where(SponsorCategoryDao.Properties.Id.eq(categoryId));
        }
        builder.orderAsc(SponsorDao.Properties.Sort);
        return builder.list();
    }

    public List<Sponsor> getSponsorsByCategories(List<Long> categoryIds) {
        List<Sponsor> sponsors = new ArrayList<>();
        String[] array;
        if (categoryIds != null && !categoryIds.isEmpty()) {
            // Two slots hold the convention id, one for sponsors and one for categories, plus one
            // slot per category id; ids [5, 9] give {conv, conv, "5", "9"}.
            array = new String[categoryIds.size() + 2];
        }
        else {
            array = new String[2];
        }
        array[0] = mGlobalPrefs.getCurrentConventionString();
        array[1] = array[0];
        for (int i = 0, j = 2; categoryIds != null && i < categoryIds.size() && array.length > 2 && j < array.length; i++, j++) {
            array[j] = String.valueOf(categoryIds.get(i));
        }
        // Although this is a LEFT OUTER JOIN, the equality test on the category's convention drops
        // sponsors with no category, because NULL never matches.
        String query = "SELECT DISTINCT * FROM sponsors LEFT OUTER JOIN sponsorcategory " +
                "ON sponsors." + SponsorDao.Properties.SponsorCategory_id.columnName + " = " + "sponsorcategory." + SponsorCategoryDao.Properties.Id.columnName +
                " WHERE sponsors." + SponsorDao.Properties.Convention_id.columnName + " =? AND sponsorcategory." + SponsorCategoryDao.Properties.Convention_id.columnName + " =?";
        // Adds one ? per category id to match the array slots from index 2, so two ids give IN
        // (?,?).
        if (array.length > 2) {
            query += " AND sponsorcategory." + SponsorCategoryDao.Properties.Id.columnName + " IN (";
            for (int i = 0; i < categoryIds.size(); i++) {
                query += "?,";
            }
            if (query.endsWith(",")) {
                query = query.substring(0, query.length() - 1);
            }
            query += ")";
        }
        // Grouping by sponsor id keeps one row per sponsor even if the join repeats it.
        query += " GROUP BY sponsors." + SponsorDao.Properties.Id.columnName;
        if (mSort == eSponsorSort.random) {
            query += " ORDER BY RANDOM()";
        }
        else {
            query += " ORDER BY sponsorcategory." + SponsorCategoryDao.Properties.CategoryPosition.columnName + " ASC" +
                    ",sponsors." + SponsorDao.Properties.Sort.columnName + " ASC";
        }

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, array);
        if(cursor != null) {
            if ( cursor.moveToFirst() ) { // if the cursor could be moved to the first position, there are rows to read

                do {
                    // SELECT * lists the sponsors columns before the sponsorcategory columns, so
                    // indexes 0 to 6 are the sponsor's own columns, read in that order.
                    sponsors.add(new Sponsor(cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getLong(3),
                            cursor.getString(4),
                            cursor.getLong(5),
                            cursor.getLong(6)));

                } while ( cursor.moveToNext() );
            }

            cursor.close();
        }

        return sponsors;
    }

    /**
     * position orders by category position and then by sponsor Sort; random reshuffles on every
     * query.
     */
    public enum eSponsorSort {
        position,
        random
    }

}
