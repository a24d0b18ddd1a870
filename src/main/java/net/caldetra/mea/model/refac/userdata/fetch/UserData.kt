/*
 * Maps one user's fetched data from JSON through Gson, one list per key. Notes, quiz answers,
 * appointments, ratings and reminders use nested types, and the remaining lists hold plain IDs.
 * News favorites are Long values, while the other ID lists hold Strings.
 */
package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.quiz.QuizResponse

/**
 * Each list defaults to empty only when the constructor runs. This class has no no-argument
 * constructor, so Gson typically creates it without calling one, and a key missing from the JSON
 * can then leave that field null.
 */
data class UserData (
        @Expose
        @SerializedName("bookings")
        val bookings: List<String> = emptyList(),

        @Expose
        @SerializedName("blocks")
        val blocks: List<String> = emptyList(),

        @Expose
        @SerializedName("exhibitor_favorites")
        val exhibitorFavorites: List<String> = emptyList(),

        @Expose
        @SerializedName("news_favorites")
        val newsFavorites: List<Long> = emptyList(),

        @Expose
        @SerializedName("person_favorites")
        val personFavorites: List<String> = emptyList(),

        @Expose
        @SerializedName("notes")
        val notes: List<UserDataNotes> = emptyList(),

        @Expose
        @SerializedName("read_news")
        val newsRead: List<String> = emptyList(),

        @Expose
        @SerializedName("location_visits")
        val locationVisits: List<String> = emptyList(),

        @Expose
        @SerializedName("quiz")
        val quiz: List<QuizResponse> = emptyList(),

        @Expose
        @SerializedName("appointments")
        val appointments: List<UserDataAppointments> = emptyList(),

        @Expose
        @SerializedName("ratings")
        val ratings: List<UserDataRatings> = emptyList(),

        @Expose
        @SerializedName("reminders")
        val reminders: List<UserDataReminders> = emptyList()
)
