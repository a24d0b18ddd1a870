/*
 * Gson request body posing a question about an event; "id" carries eventId, which defaults to -1,
 * and strings default empty.
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventQuestionRequest(
    @SerializedName("id")
    @Expose
    var eventId: Long = -1,

    @SerializedName("questioner")
    @Expose
    var questioner: String = "",

    @SerializedName("question")
    @Expose
    var question: String = ""
)
