/*
 * Serializable holder for one wall post on WOI: wall and post ids, like count and likability,
 * text, image and thumbnail paths, time in seconds and as text, and the author's id, names, title
 * and pictures. The constructor copies each argument into the field of the same name, with no
 * checks or derivation.
 */
package net.caldetra.mea.model.dataStructures;

import java.io.Serializable;

public class WOIPostData implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 32234231L;

	public long mWallId;
	public long mPostId;
	public int mLikes;
	public boolean mLikable;
	public String mPostText;
	public String mPostImage;
	public String mPostImageThumb;
	public long mTimeInS;
    public String mTimeText;
	public String mMemberId;
	public String mFirstName;
	public String mLastName;
	public String mTitle;
	public String mPictureThumb;
	public String mPicture;

	public WOIPostData(long mWallId, long mPostId, int mLikes,
			boolean mLikable, String mPostText, String mPostImage,
			String mPostImageThumb, long mTimeInS, String mTimeText, String mMemberId,
			String mFirstName, String mLastName, String mTitle,
			String mPictureThumb, String mPicture) {
		super();
		this.mWallId = mWallId;
		this.mPostId = mPostId;
		this.mLikes = mLikes;
		this.mLikable = mLikable;
		this.mPostText = mPostText;
		this.mPostImage = mPostImage;
		this.mPostImageThumb = mPostImageThumb;
		this.mTimeInS = mTimeInS;
        // Stored as given; it is not derived from mTimeInS.
        this.mTimeText = mTimeText;
		this.mMemberId = mMemberId;
		this.mFirstName = mFirstName;
		this.mLastName = mLastName;
		this.mTitle = mTitle;
		this.mPictureThumb = mPictureThumb;
		this.mPicture = mPicture;
	}
}
