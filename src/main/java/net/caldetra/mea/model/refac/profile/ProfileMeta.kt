/*
 * Copies profile field values between Gson and the database entity it extends. Each setter writes
 * the private field and the matching superclass column. Most getters fall back to the superclass
 * column when the private value is null or lacks content. Options are held as a list in memory and
 * as a bracketed, comma-separated string in the column. mapToDb pushes all private values, or
 * their fallbacks, into the superclass.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.util.Utils

class ProfileMeta() : PersonMetaFields(), Serializable {

    @SerializedName("data_value", alternate = ["field_value"])
    @Expose
    private var dataVal: String? = null

    @SerializedName("options")
    @Expose
    private var optionsList: List<String>? = null

    @SerializedName("data_id")
    @Expose
    private var dataId: Long? = null

    @SerializedName("field_id")
    @Expose
    private var fieldId: Long? = null

    @SerializedName("convention_id")
    @Expose
    private var conventionId: Long? = null

    @SerializedName("person_id")
    @Expose
    private var personId: String? = null

    fun getDataId_2(): Long? {
        return dataId
    }

    fun setDataId(dataId: Long?) {
        this.dataId = dataId
        // A null id throws NullPointerException here, after the private field has already been
        // assigned.
        super.setDataId(dataId!!)
    }

    fun getFieldId_2(): Long? {
        return fieldId
    }

    fun setFieldId(fieldId: Long?) {
        this.fieldId = fieldId
        super.setFieldId(fieldId!!)
    }

    fun setConventionId(conventionId: Long?) {
        this.conventionId = conventionId
        super.setConvention_id(conventionId)
    }

    fun getConventionId(): Long? {
        if (conventionId == null) {
            conventionId = super.getConvention_id()
        }

        return conventionId
    }

    fun setPersonId(personId: String?) {
        this.personId = personId
        super.setPerson_id(personId)
    }

    fun getPersonId(): String? {
        if (!Utils.hasContent(personId)) {
            setPersonId(super.getPerson_id())
        }

        return personId
    }

    fun setDataVal(dataVal: String?) {
        this.dataVal = dataVal
        super.setDataValue(dataVal)
    }

    fun getDataVal(): String? {
        if (!Utils.hasContent(dataVal)) {
            // The fallback goes through setDataVal, which writes the column's own value back to
            // it, so the field and the column stay equal.
            setDataVal(super.getDataValue())
        }

        return dataVal
    }

    fun setOptionsList(optionsList: List<String>?) {
        this.optionsList = optionsList
        // An empty list, or one whose first entry lacks content, is stored as "[]". Otherwise
        // ["a", "b"] becomes "[a, b]".
        if (isArrayListEmpty(optionsList)) {
            super.setOptions("[]")
        } else {
            super.setOptions(optionsList!!.toTypedArray().contentToString())
        }
    }

    fun getOptionsList(): List<String>? {

        // super.getOptions -> "[]"
        val dbOptions: String? = super.getOptions()
        // Only a string longer than its two brackets is parsed: "[a, b]" is cut to "a, b" and
        // split into ["a", "b"]. Null or "[]" leave the in-memory list as it is.
        if (dbOptions != null && dbOptions.length > 2) {
            val trimmedOptions = dbOptions.substring(1, dbOptions.length - 1);
            optionsList = ArrayList(trimmedOptions.split("," ).map { option -> option.trim() })
        }

        return optionsList
    }

    /**
     * @param optionsList => null, count below 1 or no [0] content
     */
    private fun isArrayListEmpty(
        optionsList: List<String?>?
    ): Boolean {
        return optionsList == null || (optionsList.size <= 0) || (!Utils.hasContent(optionsList[0]))
    }

    /**
     * dataId and fieldId must be set, or the !! throws. Here an empty options list is written as
     * "", where setOptionsList writes "[]".
     */
    fun mapToDb() {
        super.setDataId(dataId!!)
        super.setFieldId(fieldId!!)
        super.setConvention_id(getConventionId())
        super.setPerson_id(getPersonId())
        super.setDataValue(getDataVal())

        if (isArrayListEmpty(getOptionsList())) {
            super.setOptions("")
        } else {
            super.setOptions(getOptionsList()!!.toTypedArray().contentToString())
        }
    }
}
