/*
 * Per-person row data: data-class equality compares id only, ignoring the mutable fields.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

data class PersonData(val id: String) {
    var chatEnabled: Boolean = false
    var primary: String? = null
    var secondary: String? = null
    var name: String = ""
    var imageUrl: String = ""
}
