/*
 * Two shared Gson instances: one honours only @Expose fields, the other serializes every field.
 */
package net.caldetra.mea.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object Mapper {

    val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    val defGson: Gson = GsonBuilder().create()
}
