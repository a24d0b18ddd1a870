/*
 * Stores Wall of Ideas posts and likes in the local greenDAO database and reads them back for
 * display. An import replaces one wall's posts and likes within a convention by deleting its rows
 * and then inserting the new ones. Reads filter by the convention currently chosen in the global
 * preferences. Top-level posts come back sorted by the chosen key, and comments come back as one
 * flat list in thread order, with each comment followed by its replies.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.greenDao.WoiLike;
import net.caldetra.mea.model.greenDao.WoiLikeDao;
import net.caldetra.mea.model.greenDao.WoiPost;
import net.caldetra.mea.model.greenDao.WoiPostDao;
import net.caldetra.mea.model.refac.woi.WoiEntry;
import net.caldetra.mea.util.Log;

public class WoiQueries extends BaseQueries {

	public static final String TAG = WoiQueries.class.getSimpleName();

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static WoiQueries sIntance = null;

	public static WoiQueries getInstance() {
		if (sIntance == null) {
			sIntance = new WoiQueries();
		}
		return sIntance;
	}

	/**
	 * Replaces the posts of one wall in one convention with the converted entries. It then
	 * rebuilds that wall's likes from the same entries and logs the elapsed milliseconds and the
	 * post count.
	 */
	public void importPosts(ArrayList<WoiEntry> pEntries, long conventionId, long wallId) {
		long startImportTime = System.currentTimeMillis();

		List<WoiPost> posts = new ArrayList<>();
		WoiPostDao woiPostDao = DatabaseController.getDaoSession().getWoiPostDao();

		for (WoiEntry woiEntry : pEntries) {
			posts.add(woiEntry.getDbEntity());
		}

		// Posts are converted before the delete, so a failing conversion leaves the old rows in
		// place. Only this wall's posts are replaced; other walls keep theirs.
		woiPostDao.queryBuilder().where(WoiPostDao.Properties.Convention_id.eq(conventionId), WoiPostDao.Properties.WallOfIdea_id.eq(wallId)).buildDelete().executeDeleteWithoutDetachingEntities();
		woiPostDao.insertOrReplaceInTx(posts);

		importLikeList(pEntries, conventionId, wallId);

		long elapsedImportTime = System.currentTimeMillis() - startImportTime;
		Log.d(TAG, "InsertWoiPosts ElapsedTime = " + elapsedImportTime + " | Inserted: " + posts.size());
	}

	/**
	 * Builds one WoiLike per person id in each entry's like list, tagged with the entry's own wall
	 * and post ids; entries with a null list add nothing. The delete uses pWallId while the rows
	 * take entry.getWallId(), so the entries are expected to belong to that wall.
	 */
	public void importLikeList(ArrayList<WoiEntry> pEntries, long conventionId, long pWallId) {
		WoiLikeDao woiLikeDao = DatabaseController.getDaoSession().getWoiLikeDao();
		List<WoiLike> likeList = new ArrayList<>();
		for(WoiEntry entry : pEntries) {
			long wallId = entry.getWallId();
			long postId = entry.getPostId();
			if (entry.getLikeList() != null) {
				for (String personId : entry.getLikeList()) {
					WoiLike like = new WoiLike();
					like.setConvention_id(conventionId);
					like.setWallId(wallId);
					like.setPostId(postId);
					like.setPersonId(personId);
					likeList.add(like);
				}
			}
		}
		// Old likes of the wall are removed even when the new list is empty; each like is
		// inserted singly, not in one transaction.
		woiLikeDao.queryBuilder().where(WoiLikeDao.Properties.Convention_id.eq(conventionId), WoiLikeDao.Properties.WallId.eq(pWallId)).buildDelete().executeDeleteWithoutDetachingEntities();
		if (!likeList.isEmpty()) {
			for (WoiLike like : likeList) {
				woiLikeDao.insert(like);
			}
		}
	}

	/**
	 * Likes match only when post, wall and convention all agree.
	 */
	public List<WoiLike> getLikesForPost(long wallId, long postId, long conventionId) {
		return DatabaseController.getDaoSession().getWoiLikeDao().queryBuilder().where(
				WoiLikeDao.Properties.PostId.eq(postId),
				WoiLikeDao.Properties.WallId.eq(wallId),
				WoiLikeDao.Properties.Convention_id.eq(conventionId)
		).build().list();
	}

	/**
	 * loadDeep fetches the wall together with its to-one relations in one joined query, and
	 * returns null for an unknown id.
	 */
	public WallOfIdea getWallOfIdea(long wallOfIdeaId) {
		return DatabaseController.getDaoSession().getWallOfIdeaDao().loadDeep(wallOfIdeaId);
	}

	public WoiPost getPostById(long pPostId) {
		return DatabaseController.getDaoSession().getWoiPostDao().loadDeep(pPostId);
	}

	/**
	 * greenDAO writes the new row id back into the entity on insert, so the re-read by id finds
	 * the row just written and returns it with its relations loaded.
	 */
	public WoiPost insertPost(WoiPost pWoiPost) {
		DatabaseController.getDaoSession().getWoiPostDao().insert(pWoiPost);
		return getPostById(pWoiPost.getId());
	}

	/**
	 * The row must already exist. The returned copy is a fresh deep load, not the argument itself.
	 */
	public WoiPost updatePost(WoiPost pWoiPost) {
		DatabaseController.getDaoSession().getWoiPostDao().update(pWoiPost);
		return getPostById(pWoiPost.getId());
	}

	/**
	 * Returns the top-level posts of a wall, meaning rows with neither a parent nor a root, for
	 * the current convention. The builder produces only a WHERE and ORDER BY suffix for queryDeep,
	 * where T is the alias of the post table. Likes and comments sort descending with newest first
	 * as the tiebreak, and time, like any other value, sorts newest first.
	 */
	public List<WoiPost> getPostsOfWoi(long pWallOfIdeaId, SortBy pSortBy) {
		String[] args = new String[]{
				String.valueOf(pWallOfIdeaId),
				mGlobalPrefs.getCurrentConventionString()
		};

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("WHERE T.").append(WoiPostDao.Properties.ParentId.columnName).append(" IS NULL ");
		sBuilder.append(" AND T.").append(WoiPostDao.Properties.RootId.columnName).append(" IS NULL ");
		sBuilder.append(" AND T.").append(WoiPostDao.Properties.WallOfIdea_id.columnName).append(" =?");
		sBuilder.append(" AND T.").append(WoiPostDao.Properties.Convention_id.columnName).append(" =?");

		switch (pSortBy) {
			case comments:
				sBuilder.append(" ORDER BY T.").append(WoiPostDao.Properties.CommentsCount.columnName).append(" DESC");
				sBuilder.append(", T.").append(WoiPostDao.Properties.UnixTs.columnName).append(" DESC");
				break;
			case likes:
				sBuilder.append(" ORDER BY T.").append(WoiPostDao.Properties.Likes.columnName).append(" DESC");
				sBuilder.append(", T.").append(WoiPostDao.Properties.UnixTs.columnName).append(" DESC");
				break;
			case time:
			default:
				sBuilder.append(" ORDER BY T.").append(WoiPostDao.Properties.UnixTs.columnName).append(" DESC");
				break;
		}

		return DatabaseController.getDaoSession().getWoiPostDao().queryDeep(sBuilder.toString(), args);
	}

	/**
	 * Collects the comments under root post pRootId, depth-first. A null pParentId selects the
	 * direct comments, whose parent id equals the root id; otherwise the replies to pParentId are
	 * selected. Each row is followed at once by a recursive call for its own replies. For root 5
	 * with comments 7 and 9 and a reply 8 to 7, the result is 7, 8, 9 when 7 is older than 9.
	 */
	public List<WoiPost> getCommentsForPost(long pRootId, Long pParentId) {

		List<WoiPost> commentList = new ArrayList<>();

		String[] args;

		String statement = "SELECT * FROM ";
		statement += "woiPosts ";
		statement += "WHERE ";
 		statement += WoiPostDao.Properties.RootId.columnName + " =? AND ";

		if(pParentId != null) {
			statement += WoiPostDao.Properties.ParentId.columnName + " =? AND ";
			args = new String[]{
				String.valueOf(pRootId),
				String.valueOf(pParentId),
				mGlobalPrefs.getCurrentConventionString()
			};
		} else {  // get main comments for post
			statement += WoiPostDao.Properties.ParentId.columnName + " = " +  WoiPostDao.Properties.RootId.columnName + " AND ";
			args = new String[]{
					String.valueOf(pRootId),
					mGlobalPrefs.getCurrentConventionString()
			};
		}

		statement += WoiPostDao.Properties.Convention_id.columnName + " =? ";
		statement += "ORDER BY " + WoiPostDao.Properties.UnixTs.columnName + " ASC ";

		// Columns are read by property ordinal, so SELECT * must return the post table's columns
		// in the DAO's property order.
		Cursor c = DatabaseController.getDaoSession().getWoiPostDao().getDatabase().rawQuery(statement, args);

		if (c != null && c.moveToFirst()) {
			do {
				WoiPost newPost = new WoiPost();
				newPost.setId(c.getLong(WoiPostDao.Properties.Id.ordinal));
				newPost.setText(c.getString(WoiPostDao.Properties.Text.ordinal));
				newPost.setImage(c.getString(WoiPostDao.Properties.Image.ordinal));
				newPost.setImageHeight(c.getDouble(WoiPostDao.Properties.ImageHeight.ordinal));
				newPost.setImageWidth(c.getDouble(WoiPostDao.Properties.ImageWidth.ordinal));
				newPost.setImageHeight(c.getDouble(WoiPostDao.Properties.ImageHeight.ordinal));
				newPost.setImagePreview(c.getString(WoiPostDao.Properties.ImagePreview.ordinal));
				newPost.setLikes(c.getInt(WoiPostDao.Properties.Likes.ordinal));
				newPost.setCommentsCount(c.getInt(WoiPostDao.Properties.CommentsCount.ordinal));
				newPost.setUnixTs(c.getLong(WoiPostDao.Properties.UnixTs.ordinal));
				newPost.setLikeable(c.getInt(WoiPostDao.Properties.Likeable.ordinal) != 0);
				newPost.setIsPublished(c.getInt(WoiPostDao.Properties.IsPublished.ordinal) != 0);
				newPost.setRootId(c.getLong(WoiPostDao.Properties.RootId.ordinal));
				newPost.setParentId(c.getLong(WoiPostDao.Properties.ParentId.ordinal));
				newPost.setPerson_id(c.getString(WoiPostDao.Properties.Person_id.ordinal));
				newPost.setWallOfIdea_id(c.getLong(WoiPostDao.Properties.WallOfIdea_id.ordinal));
				newPost.setConvention_id(c.getLong(WoiPostDao.Properties.Convention_id.ordinal));

				// needed for lazy loading
				newPost.__setDaoSession(DatabaseController.getDaoSession());

				commentList.add(newPost);

				// get children
				List<WoiPost> children = getCommentsForPost(pRootId, newPost.getId());
				commentList.addAll(children);
			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		return commentList;
	}

	public enum SortBy {
		time, likes, comments
	}
}
