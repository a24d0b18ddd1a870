/*
 * Wraps a fetched user-data reply: the server timestamp, the person and convention ids, the nested
 * UserData and a RankingProfile, all decoded together by Gson.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.scanner.RankingProfile

/**
 * Every parameter has a default, so nested objects start as fresh instances when their keys are
 * absent.
 */
data class UserDataResponse(
        @SerializedName("unix_ts") @Expose val unixTimestamp: Long = -1,
        @SerializedName("person_id") @Expose val personId: String = "",
        @SerializedName("convention_id") @Expose val conventionId: Long = -1,
        @SerializedName("data") @Expose val userData: UserData = UserData(),
        @SerializedName("profile") @Expose val rankingProfile: RankingProfile = RankingProfile()
)
