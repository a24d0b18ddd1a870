/*
 * Sends WOI feed, like and post requests for the current convention, each as a PCall built from
 * the convention id in GlobalPreferences and a wall id. A fetched feed is imported through
 * WoiQueries before the optional handler runs. When the user is logged in and ranking is enabled,
 * a like or a post passes the returned RankingProfile to GamificationController, and a post also
 * re-fetches the feed. The can* checks compare a wall's comma-separated group list with the user's
 * groups.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.database.customQueries.WoiQueries
import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.greenDao.WallOfIdea
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.model.refac.woi.PostData
import net.caldetra.mea.model.refac.woi.PostLike
import net.caldetra.mea.model.refac.woi.PostResponse
import net.caldetra.mea.model.refac.woi.WoiEntry
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Mapper
import org.json.JSONObject

object WoiController {

    /**
     * No error handler is registered, so on failure successHandler is simply never called.
     */
    fun fetchFeed(wallId: Long, successHandler: (() -> Unit)?) {

        val conventionId = GlobalPreferences.getInstance().getCurrentConventionString();

        val call = PCall<ArrayList<WoiEntry>>(NetworkController.api.fetchWoiFeed(conventionId, wallId))
        call.setLoadingType(eLoadingType.NOTIFICATION)

        call.onSuccess { code: Int, posts: ArrayList<WoiEntry> ->
            WoiQueries.getInstance().importPosts(posts, conventionId.toLong(), wallId);

            if (successHandler != null){
                successHandler();
            }
        }

        call.enqueue();
    }

    fun likePost(wallId: Long, postId: Long, successHandler: (() -> Unit)?) {

        val conventionId = GlobalPreferences.getInstance().getCurrentConventionString();

        val postLike = PostLike(postId.toString());
        val call = PCall<String>(NetworkController.api.likeWoiEntry(postLike, conventionId, wallId))
        call.setLoadingType(eLoadingType.NOTIFICATION)

        call.onSuccess { code: Int, data: String ->

            if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().isRankingEnabled){
                val jsonObject: JSONObject? = JSONObject(data).optJSONObject("profile")

                if (jsonObject != null) {
                    val profile = Mapper.gson.fromJson(jsonObject.toString(), RankingProfile::class.java);
                    GamificationController.handleRankingProfile(profile);
                }
            }

            if (successHandler != null){
                successHandler();
            }
        }

        call.enqueue();
    }

    /**
     * successHandler receives the new post id and whether the server published the post right
     * away.
     */
    fun postContent(wallId: Long, postData: PostData, successHandler: ((postId: Long, isPublished: Boolean) -> Unit)?){
        val conventionId = GlobalPreferences.getInstance().getCurrentConventionString();

        val call = PCall<PostResponse>(NetworkController.api.postWoiEntry(postData, conventionId, wallId))
        call.setLoadingType(eLoadingType.NOTIFICATION)

        call.onSuccess { code: Int, data: PostResponse ->
            
            if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().isRankingEnabled){
                val profile = data.profile
                if (profile != null){
                    GamificationController.handleRankingProfile(profile);
                }

                // The re-fetch happens only in the logged-in ranking branch and passes no handler.
                fetchFeed(wallId, null);
            }

            if (successHandler != null){
                // A null id returns from the lambda and skips the handler, after any profile
                // update and re-fetch above have already run.
                successHandler(data.id ?: return@onSuccess, data.isPublished);
            }
        }

        call.enqueue();
    }

    fun canPost(woi: WallOfIdea): Boolean {
        
        return checkGroup(woi.postGroups);
    }

    /**
     * Same as canPost, but reads the like groups.
     */
    fun canLike(woi: WallOfIdea): Boolean {
        return checkGroup(woi.likeGroups);
    }

    fun canComment(woi: WallOfIdea): Boolean {
        return checkGroup(woi.commentGroups);
    }

    // No group list means no restriction; an empty one allows nobody.
    private fun checkGroup(group: String?): Boolean {
        if (group != null){
            if (group.length == 0){
                return false;
            }
        }else{
            return true
        }

        // Splitting does not trim, so "a, b" becomes "a" and " b" before UserQueries checks
        // membership.
        var groupList = group.split(",");
        return UserQueries.getInstance().isInGroups(groupList);
    }
}
