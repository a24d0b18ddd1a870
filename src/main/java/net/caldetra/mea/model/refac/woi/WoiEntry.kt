/*
 * Holds one wall post as read from JSON by Gson, each property tied to its JSON key through
 * @SerializedName, and converts it into a WoiPost database entity with getDbEntity. Only postId is
 * fixed at construction; every other property is mutable and starts at the default shown, so
 * values can be filled or changed before conversion.
 */
package net.caldetra.mea.model.refac.woi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.greenDao.WoiPost
import net.caldetra.mea.util.Utils

data class WoiEntry(
        @SerializedName("post_id")
        @Expose
        val postId: Long = 0
) {

    @SerializedName ("post_date_unix_ts")
    @Expose
    var timestamp: Long = 0

    @SerializedName ("person_id")
    @Expose
    var personId: String? = null

    @SerializedName ("person_title")
    @Expose
    var personTitle: String? = null

    @SerializedName ("person_firstname")
    @Expose
    var personFirstName: String? = null

    @SerializedName ("person_lastname")
    @Expose
    var personLastName: String? = null

    @SerializedName ("person_photo")
    @Expose
    var personPhoto: String? = null

    @SerializedName ("person_thumbnail")
    @Expose
    var personThumbnail: String? = null

    @SerializedName ("post_text")
    @Expose
    var text: String? = null

    @SerializedName ("post_image")
    @Expose
    var image: String? = null

    @SerializedName ("post_image_height")
    @Expose
    var imageHeight: Double? = null

    @SerializedName ("post_image_width")
    @Expose
    var imageWidth: Double? = null

    @SerializedName("post_image_preview")
    @Expose
    var imagePreview: PreviewImage? = null


    @SerializedName ("wall_id")
    @Expose
    var wallId: Long? = null

    @SerializedName ("convention_id")
    @Expose
    var conventionId: Long? = null

    @SerializedName ("post_root_id")
    @Expose
    var rootId: Long? = null

    @SerializedName ("post_parent_id")
    @Expose
    var parentId: Long? = null

    @SerializedName ("likes")
    @Expose
    var likes: Int = 0

    @SerializedName("like_list")
    @Expose
    var likeList: ArrayList<String>? = null

    @SerializedName("comments")
    @Expose
    var comments: Int = 0

    /**
     * Kept as a string (default "yes") and turned into the entity's boolean only in getDbEntity
     * via Utils.stringToBoolean.
     */
    @SerializedName("likeable")
    @Expose
    var likeable: String = "yes"

    @SerializedName("cms_author")
    @Expose
    var cmsAuthor: String? = null

    @SerializedName("cms_author_picture")
    @Expose
    var cmsAuthorPicture: String? = null

    @SerializedName("link")
    @Expose
    var link: String? = null

    /**
     * Starts as true, so the entity is marked published unless the value is set to false.
     */
    @SerializedName("is_published")
    @Expose
    var isPublished: Boolean = true

    /**
     * Creates a new WoiPost keyed by postId and copies the post's content, image data, timestamp,
     * ids, counters and CMS fields into it. The person title, names, photo, thumbnail and likeList
     * are not copied, so they live only on this object.
     */
    fun getDbEntity(): WoiPost {
        val woiPost = WoiPost(postId)
        // Resolves to null when no preview object came with the post, so the entity then stores no
        // preview.
        val preview = imagePreview?.getCurrentPreview()

        woiPost.setText(text)
        woiPost.setImage(image)
        woiPost.setImageWidth(imageWidth)
        woiPost.setImageHeight(imageHeight)
        woiPost.setImagePreview(preview)
        woiPost.setUnixTs(timestamp)
        woiPost.setPerson_id(personId)
        woiPost.setWallOfIdea_id(wallId)
        woiPost.setRootId(rootId)
        woiPost.setParentId(parentId)
        woiPost.setConvention_id(conventionId)
        woiPost.setLikes(likes)
        woiPost.setCommentsCount(comments)

        woiPost.setLikeable(Utils.stringToBoolean(likeable))
        woiPost.setPerson_id(personId)

        woiPost.setCmsAuthor(cmsAuthor)
        woiPost.setCmsAuthorPicture(cmsAuthorPicture)
        woiPost.setLink(link)

        woiPost.setIsPublished(isPublished)

        return woiPost
    }

}
