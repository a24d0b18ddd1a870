/*
 * Reads photo albums and photos of the current convention from greenDAO through a lazily created
 * singleton. The singleton holds a sort mode, position by default, that is changed with setSort.
 * That mode decides the order of every later album and photo listing, for all callers, until it is
 * changed again. Photos are tied to albums through the PhotoHavePhotoAlbum link table, which the
 * album-based queries join on. The single-item lookups match one id within the current convention.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoAlbumDao;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.query.QueryBuilder;

public class GalleryQueries extends BaseQueries {
    public static final String TAG = "GalleryQueries";
    private static GalleryQueries sInstance;

    /**
     * Shared by every caller of the singleton; each listing method checks both values, position
     * and random.
     */
    private eGallerySort mSort = eGallerySort.position;

    public static GalleryQueries getInstance(){
        if (sInstance == null){
            sInstance = new GalleryQueries();
        }

        return sInstance;
    }

    public void setSort(eGallerySort pSort){
        mSort = pSort;
    }

    public eGallerySort getSort(){
        return mSort;
    }

    /**
     * Get list of PhotoAlbums for given list of Ids -> Sorted by the current sort
     */
    public List<PhotoAlbum> getAlbumByIds(List<Long> albumIds){
        QueryBuilder<PhotoAlbum> query = DatabaseController.getDaoSession().getPhotoAlbumDao().queryBuilder();
        query.where(PhotoAlbumDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()));
        // A null or empty id list adds no id condition, so every album of the convention is
        // returned.
        if(albumIds != null){
            if(!albumIds.isEmpty()){
                query.where(PhotoAlbumDao.Properties.Id.in(albumIds));
            }
        }
        if(mSort.equals(eGallerySort.position)){
            query.orderAsc(PhotoAlbumDao.Properties.Position);
        }
        if(mSort.equals(eGallerySort.random)){
            query.orderRaw("RANDOM()");
        }

        return query.list();
    }

    /**
     * Get Photos from PhotoHavePhotoAlbum join table with given PhotoAlbumId -> Build query to get list of all Photos
     */
    public List<Photo> getPhotosByAlbumId(long photoAlbumId){
        QueryBuilder<Photo> query = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        query.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
        query.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id).
                where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(photoAlbumId));
        if(mSort.equals(eGallerySort.position)){
            query.orderAsc(PhotoDao.Properties.Position);
        }
        if(mSort.equals(eGallerySort.random)){
            query.orderRaw("RANDOM()");
        }

        return query.list();
    }

    /**
     * In position mode, each album's photos are sorted by Position and appended in the order of
     * photoAlbumIds, so a photo in two listed albums appears twice. Example: ids [7, 3] put album
     * 7's photos first. In random mode, one IN query shuffles all photos together.
     */
    public List<Photo> getPhotosFromMultipleAlbums(List<Long> photoAlbumIds){
        List<Photo> photoList = new ArrayList<>();

        QueryBuilder<Photo> query = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        query.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
        if(mSort.equals(eGallerySort.position)){
            for(Long id : photoAlbumIds){
                // a fresh query per album, so the joins of earlier albums don't narrow the result
                QueryBuilder<Photo> albumQuery = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
                albumQuery.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
                albumQuery.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id).
                        where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(id));
                albumQuery.orderAsc(PhotoDao.Properties.Position);
                if(albumQuery.list().isEmpty() == false){
                    photoList.addAll(albumQuery.list());
                }
            }
        }  else {
            // Random mode uses one query over all ids, so the result has no per-album grouping.
            query.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id).
                    where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.in(photoAlbumIds));
            query.orderRaw("RANDOM()");
            photoList.addAll(query.list());
        }

        return photoList;
    }

    /**
     * Matches by id inside the current convention only, so a photo stored under another convention
     * reports false.
     */
    public boolean doesPictureExist(long pictureId){
        QueryBuilder<Photo> query = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        query.where(PhotoDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()),
                PhotoDao.Properties.Id.eq(pictureId));
        if(query.unique() != null){
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the photo is in the current convention and linked to photoAlbumId. count() is
     * used, so more than one matching link row still gives true.
     */
    public boolean doesPictureExist(long photoAlbumId, long pictureId){
        QueryBuilder<Photo> query = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        query.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                PhotoDao.Properties.Id.eq(pictureId));
        query.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id).
                where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(photoAlbumId));
        if(query.count() > 0L){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when no row with that id exists in the current convention.
     */
    public Photo getPhotoById(long pictureId){
        QueryBuilder<Photo> query = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        query.where(PhotoDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()),
                PhotoDao.Properties.Id.eq(pictureId));
        return query.unique();
    }

    public PhotoAlbum getPhotoAlbumById(long photoAlbumId){
        QueryBuilder<PhotoAlbum> query = DatabaseController.getDaoSession().getPhotoAlbumDao().queryBuilder();
        query.where(PhotoAlbumDao.Properties.Id.eq(photoAlbumId),
                PhotoAlbumDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()));
        return query.unique();
    }

    /**
     * position sorts by the Position column ascending; random sorts by SQLite RANDOM(), so the
     * order changes on every query.
     */
    public enum eGallerySort {
        position,
        random;
    }

}
