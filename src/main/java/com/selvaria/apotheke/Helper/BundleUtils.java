/*
 * Copies a string-keyed map into an Android Bundle, choosing the typed put method from each
 * value's runtime type.
 */
package com.selvaria.apotheke.Helper;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class BundleUtils {


    public static Bundle putMapToBundle(HashMap<String, Object> map) {
        Bundle bundle = new Bundle();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof HashMap) {
                // A nested map is stored whole as a Serializable rather than converted into a
                // child Bundle.
                bundle.putSerializable(key,(HashMap<String,Object>)value);
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, (String[]) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else {
                // Any other type, including null values and types such as Long, throws
                // IllegalArgumentException, so no partial Bundle is returned.
                throw new IllegalArgumentException("Unsupported value type for key: " + key);
            }
        }

        return bundle;
    }



}
