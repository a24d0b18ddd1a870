/*
 * Serializable ranking record holding person and convention IDs, score, rank and a gamification
 * flag, each read from a snake_case JSON key.
 */
package net.caldetra.mea.model.refac.scanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and mutable, so absent keys stay null, and firstGamificationPoints
 * reads the "gamification_notification" key.
 */
data class RankingProfile(
        @Expose @SerializedName("person_id") var personId: String? = null,
        @Expose @SerializedName("convention_id") var conventionId: Long? = null,
		@Expose @SerializedName("person_score") var score: Int? = null,
        @Expose @SerializedName("person_rank") var rank: Int? = null,
        @Expose @SerializedName("gamification_notification") var firstGamificationPoints: Boolean? = null
            ) : Serializable
