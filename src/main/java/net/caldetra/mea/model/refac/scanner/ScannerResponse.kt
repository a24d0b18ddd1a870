/*
 * Scanner call result made of an eStatus plus an optional RankingProfile.
 */
package net.caldetra.mea.model.refac.scanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.eStatus

/**
 * Status defaults to eStatus.UNKNOWN and profile to null when their keys are missing.
 */
class ScannerResponse(
        @Expose @SerializedName("status") val status: eStatus = eStatus.UNKNOWN,
        @Expose @SerializedName("profile") val profile: RankingProfile? = null
)
