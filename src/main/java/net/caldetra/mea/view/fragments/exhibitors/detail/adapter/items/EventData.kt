/*
 * Holds one event row; as a data class, its equality, hashCode and copy use only eventId and
 * blockId.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

data class EventData(
        val eventId: Long,
        val blockId: Long
) {
    var categories: List<CategoryTagData>? = null

    var speakerImages: List<String>? = null

    var name: String = ""

    var day: String = ""

    var startTime: String = ""

    var endTime: String = ""

    var room: String = ""

    var hasDetail: Boolean = true
}
