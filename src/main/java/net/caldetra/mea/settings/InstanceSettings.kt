/*
 * Persists the selected instance, its URL and a JSON array of instance codes in a private
 * SharedPreferences file. The file is opened once, when the object is first used. Setters write
 * with commit, so each value is on disk when they return. migrateFrom_2_38 moves the same three
 * keys out of GlobalPreferences into this file.
 */
package net.caldetra.mea.settings

import android.content.Context
import android.content.SharedPreferences

import net.caldetra.mea.Main

import org.json.JSONArray
import org.json.JSONException

object InstanceSettings {
    private var PREFS_INSTANCE = "prefsInstance"

    private var CURRENT_INSTANCE = "currentInstance"
    private var INSTANCE_CODE_LIST = "instanceCodeList"
    private var INSTANCE_URL = "instaceUrl"

    var settings: SharedPreferences

    /**
     * Main.getContext() must already be available the first time any member of this object is
     * touched.
     */
    init {
        settings = Main.getContext().getSharedPreferences(PREFS_INSTANCE, Context.MODE_PRIVATE)
    }

   fun getCurrentInstanceUrl(): String? {
        return settings.getString(INSTANCE_URL, null)
    }

    fun setCurrentInstanceUrl(value: String?) {
        settings.edit().putString(INSTANCE_URL, value).commit()
    }

    fun getCurrentInstance(): String {
        // An absent key yields the empty string, not null.
        return settings.getString(CURRENT_INSTANCE, "") ?: throw NullPointerException()
    }

    fun setCurrentInstance(value: String) {
        settings.edit().putString(CURRENT_INSTANCE, value).commit()
    }

    fun getInstanceCodeList(): String {
        return settings.getString(INSTANCE_CODE_LIST, "") ?: throw NullPointerException()
    }

    fun setInstanceCodeList(value: String) {
        settings.edit().putString(INSTANCE_CODE_LIST, value).commit()
    }

    fun migrateFrom_2_38() {


        //what values need to be migrated
        //INSTANCE_URL, CURRENT_INSTANCE, INSTANCE_CODE_LIST

        //get them at the older position (they will be deleted after)
        var url: String?     = GlobalPreferences.getInstance().getString(INSTANCE_URL, null, true)
        var instance: String = GlobalPreferences.getInstance().getString(CURRENT_INSTANCE, "", false)
        var codeList = GlobalPreferences.getInstance().getString(INSTANCE_CODE_LIST, "", true)

        //check if there are some values to be migrated
        if (!instance.isBlank()) {
            //remove the values at the old global settings
            GlobalPreferences.getInstance().setString(INSTANCE_URL, null, true)
            GlobalPreferences.getInstance().setString(CURRENT_INSTANCE, "", false)
            GlobalPreferences.getInstance().setString(INSTANCE_CODE_LIST, "", true)

            //insert them at the new location
            setCurrentInstanceUrl(url)
            setCurrentInstance(instance)
            setInstanceCodeList(codeList)
        }


    }


    fun addInstanceCode(code: String) {
        val instanceCodeList = getInstanceCodeList()

        var codeArray: JSONArray = JSONArray()
        // A stored value that does not parse as a JSON array is logged and then overwritten by a
        // new array holding only this code.
        if (instanceCodeList.isNotEmpty()) {
            try {
                codeArray = JSONArray(instanceCodeList)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // No duplicate check: adding "a" to ["a"] stores ["a","a"].
        codeArray.put(code)
        settings.edit().putString(INSTANCE_CODE_LIST, codeArray.toString()).commit()
    }
}
