/*
 * Runs as an AsyncTask: doInBackground loads the photo at mPhotoPath off the main thread, sized to
 * the contacts provider's largest display photo, and returns it as JPEG bytes or null.
 * onPostExecute gets those bytes on the UI thread and builds one ACTION_INSERT_OR_EDIT intent with
 * the joined name, the e-mail and, if present, a photo data row. The fields are set once in the
 * constructor and read by both steps, so the activity must still be usable when the task finishes.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Hands a person to the device's contacts app, which lets the user add it as a new contact or
 * merge it into an existing one. The photo is loaded in the background first; without a photo
 * the contact is offered without one.
 */
public class InsertAndModifyContact extends AsyncTask<Void, Void, byte[]> {

    private static final String TAG = InsertAndModifyContact.class.getSimpleName();

    private Activity mActivity;
    private String mTitle;
    private String mLastname;
    private String mFirstname;
    private String mEmail;
    private String mPhotoPath;

    /**
     * @param email null leaves the e-mail address out
     */
    public InsertAndModifyContact(Activity activity, String title, String lastname, String firstname, String email, String photoPath) {
        mActivity = activity;
        mTitle = title;
        mLastname = lastname;
        mFirstname = firstname;
        mEmail = email;
        mPhotoPath = photoPath;
    }

    @Override
    protected byte[] doInBackground(Void... voids) {
        // A missing, blank or "null" path skips loading, and onPostExecute sends the intent
        // without a photo row.
        if (!Utils.hasContent(mPhotoPath)) {
            return null;
        }
        try {
            // The bitmap is requested at maxDim by maxDim, the largest display photo size the
            // contacts provider reports.
            int maxDim = getMaxPhotoDimension();
            // get() blocks until Glide has decoded the image, which is why this runs in
            // doInBackground and not on the UI thread.
            Bitmap photo = Glide.with(mActivity).asBitmap().load(mPhotoPath).submit(maxDim, maxDim).get();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "cannot load photo " + mPhotoPath + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the single DISPLAY_MAX_DIM value from the provider's first row; finally closes the
     * cursor even when reading throws.
     */
    private int getMaxPhotoDimension() {
        Cursor cursor = mActivity.getContentResolver().query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                new String[]{ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onPostExecute(byte[] photo) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

        StringBuilder name = new StringBuilder();
        // Parts are joined in the order title, first name, last name. Blank parts are skipped and
        // a space goes only between parts that are present, e.g. (null, " Ada ", "Lovelace") gives
        // "Ada Lovelace".
        for (String part : new String[]{mTitle, mFirstname, mLastname}) {
            if (Utils.hasContent(part)) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part.trim());
            }
        }
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name.toString());

        if (Utils.hasContent(mEmail)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mEmail);
        }

        if (photo != null) {
            // The photo travels as a data row tagged with the Photo MIME type inside the
            // Insert.DATA list.
            ArrayList<ContentValues> data = new ArrayList<>();
            ContentValues photoRow = new ContentValues();
            photoRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            photoRow.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
            data.add(photoRow);
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }

        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showNoActivityFound();
        }
    }
}
