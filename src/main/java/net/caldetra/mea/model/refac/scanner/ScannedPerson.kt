/*
 * Wraps a scanned person's value under the JSON key "scanned_person".
 */
package net.caldetra.mea.model.refac.scanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScannedPerson(@Expose @SerializedName("scanned_person") val scannedPerson:String)
