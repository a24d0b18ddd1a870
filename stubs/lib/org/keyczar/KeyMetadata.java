// Stand-in for Keyczar (org.keyczar), not the real library: a key set's name, purpose, type and versions, kept as JSON
// {"name":..,"purpose":..,"type":..,"versions":[{"versionNumber":1,"status":"PRIMARY"},..]}.
package org.keyczar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.enums.KeyStatus;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.exceptions.NoPrimaryKeyException;

public class KeyMetadata {
    private final String mName;
    private final KeyPurpose mPurpose;
    final DefaultKeyType mType;
    final List<KeyVersion> mVersions = new ArrayList<>();

    public KeyMetadata(String name, KeyPurpose purpose, DefaultKeyType type) {
        mName = name;
        mPurpose = purpose;
        mType = type;
    }

    public static KeyMetadata read(String json) throws KeyczarException {
        try {
            JSONObject object = new JSONObject(json);
            // A type or purpose that these enums lack, such as one of Keyczar's RSA or HMAC types,
            // fails valueOf and becomes the unreadable-metadata exception.
            KeyMetadata metadata = new KeyMetadata(object.getString("name"),
                    KeyPurpose.valueOf(object.getString("purpose")),
                    DefaultKeyType.valueOf(object.getString("type")));
            JSONArray versions = object.getJSONArray("versions");
            for (int i = 0; i < versions.length(); i++) {
                JSONObject version = versions.getJSONObject(i);
                // A status other than PRIMARY or ACTIVE, such as Keyczar's INACTIVE, fails valueOf
                // here, so a key set holding one cannot be read.
                metadata.mVersions.add(new KeyVersion(version.getInt("versionNumber"),
                        KeyStatus.valueOf(version.getString("status"))));
            }
            return metadata;
        } catch (JSONException | IllegalArgumentException e) {
            throw new KeyczarException("unreadable key metadata", e);
        }
    }

    public KeyVersion getPrimaryVersion() throws NoPrimaryKeyException {
        for (KeyVersion version : mVersions) {
            if (version.mStatus == KeyStatus.PRIMARY) {
                return version;
            }
        }
        throw new NoPrimaryKeyException();
    }

    @Override
    public String toString() {
        try {
            JSONArray versions = new JSONArray();
            for (KeyVersion version : mVersions) {
                versions.put(new JSONObject()
                        .put("versionNumber", version.getVersionNumber())
                        .put("status", version.mStatus.name()));
            }
            // No "encrypted" field is written, and no "exportable" field is written for each
            // version; Keyczar writes both.
            return new JSONObject()
                    .put("name", mName)
                    .put("purpose", mPurpose.name())
                    .put("type", mType.name())
                    .put("versions", versions)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
