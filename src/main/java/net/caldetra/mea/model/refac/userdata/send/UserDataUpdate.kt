/*
 * Groups nine lists of user-data changes into one object that Gson writes and reads under the
 * snake_case keys given by @SerializedName. @Expose includes each field when Gson is set to skip
 * fields without that annotation. News favorites and read news are plain Long ids, while ratings
 * reuse the UserDataRatings type.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.userdata.fetch.UserDataRatings

/**
 * Every property defaults to an empty list, so a caller can fill only the categories that changed
 * and the rest serialize as empty JSON arrays instead of nulls. Because every parameter has a
 * default, Kotlin also generates a no-argument constructor.
 */
data class UserDataUpdate(@SerializedName("appointments")
                          @Expose
                          var appointments: List<UserDataUpdateAppointments> = emptyList(),
                          @SerializedName("blocks")
                          @Expose
                          var blocks: List<UserDataUpdateBlocks> = emptyList(),
                          @SerializedName("exhibitor_favorites")
                          @Expose
                          var exhibitorFavorites: List<UserDataUpdateExhibitorFavorites> = emptyList(),
                          @SerializedName("news_favorites")
                          @Expose
                          var newsFavorites: List<Long> = emptyList(),
                          @SerializedName("read_news")
                          @Expose
                          var newsRead: List<Long> = emptyList(),
                          @SerializedName("notes")
                          @Expose
                          var notes: List<UserDataUpdateNotes> = emptyList(),
                          @SerializedName("person_favorites")
                          @Expose
                          var personFavorites: List<UserDataUpdatePersonFavorites> = emptyList(),
                          @SerializedName("ratings")
                          @Expose
                          var ratings: List<UserDataRatings> = emptyList(),
                          @SerializedName("reminders")
                          @Expose
                          var reminders: List<UserDataUpdateReminders> = emptyList())
