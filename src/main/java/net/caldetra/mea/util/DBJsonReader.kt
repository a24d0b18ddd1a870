package net.caldetra.mea.util

import org.json.JSONException
import org.json.JSONObject
import org.keyczar.KeyMetadata
import org.keyczar.exceptions.NoPrimaryKeyException
import org.keyczar.interfaces.KeyczarReader

class DBJsonReader @Throws(JSONException::class) constructor(mJsonString: String) : KeyczarReader {
    private val mJson: JSONObject

    init {
        this.mJson = JSONObject(mJsonString)
    }

    /**
     * Returns a JSON metadata file as String.
     */
    override fun getMetadata(): String {
        // A missing "MetaData" entry makes optJSONObject return null, so this throws instead of
        // returning a string.
        return mJson.optJSONObject("MetaData").toString()
    }

    /**
     * Returns a JSON key file as String.
     */
    override fun getKey(version: Int): String {
        // The version is ignored: every version maps to the single "Key" entry.
        return mJson.optJSONObject("Key").toString()
    }

    /**
     * Returns the primary Key
     * @return Key
     * @throws NoPrimaryKeyException
     */
    @Throws(NoPrimaryKeyException::class)
    override fun getKey(): String {
        // Reads the primary version from the metadata, which in practice always resolves to the
        // same stored key.
        val fetchedMeta = KeyMetadata.read(metadata)

        return getKey(fetchedMeta.primaryVersion.versionNumber)

    }
}
