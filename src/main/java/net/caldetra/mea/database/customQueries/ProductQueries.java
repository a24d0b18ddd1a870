/*
 * Writes a rounded distance onto the PRODUCT rows of one beacon region through a lazily created
 * singleton, which builds a raw UPDATE and runs it by stepping the returned cursor.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.math.BigDecimal;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ProductDao;

public class ProductQueries extends BaseQueries {

    private static final String TAG = ProductQueries.class.getSimpleName();
    private static ProductQueries instance;

    public static ProductQueries getInstance(){
        if(instance == null){
            instance = new ProductQueries();
        }
        return instance;
    }

    private ProductQueries(){
    }

    /**
     * Returns true once the statement has run and its cursor is closed, and false only when no
     * open cursor came back.
     */
    public boolean updateProductDistanceOnBeaconRegion(long aRegionID, Float aDistance) {
        if(aDistance != null){
            // Rounds to two decimals, half-up, so 1.236 becomes 1.24, and the same rounded value
            // is then compared in the WHERE clause.
            aDistance = new BigDecimal(aDistance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        String[] args;
        boolean success = false;
        String query = String.format("UPDATE PRODUCT SET %s =?  WHERE %s =? ", ProductDao.Properties.Distance.columnName, ProductDao.Properties.ProductRegionID.columnName);
        if(aDistance != null) {
            args = new String[]{String.valueOf(aDistance), String.valueOf(aRegionID), String.valueOf(aDistance)};
            // Skips rows that already hold this distance, so only rows that differ or are empty
            // get written; the third argument binds this extra placeholder.
            query += " AND (" + ProductDao.Properties.Distance.columnName + " !=? OR " + ProductDao.Properties.Distance.columnName + " IS NULL)";
        }else{
            // This places SQL NULL into the statement as a literal, so the column holds SQL NULL
            // rather than text.
            String aDist = "NULL";
            query = String.format("UPDATE PRODUCT SET %s = %s  WHERE %s =? ", ProductDao.Properties.Distance.columnName, aDist, ProductDao.Properties.ProductRegionID.columnName);
            args = new String[]{String.valueOf(aRegionID)};
        }
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, args);
        if(cursor != null && !cursor.isClosed()) {
            // Nothing is read here, because stepping the cursor is what executes the UPDATE.
            while(cursor.moveToNext()){
            }
            cursor.close();
            success = true;
        }
        return success;
    }
}
