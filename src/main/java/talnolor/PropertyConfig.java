/*
 * Reads the haf_config_merge resource into Properties when constructed and serves string and int
 * lookups with caller-supplied defaults.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.AppUtils;

import java.io.Serializable;
import java.util.Properties;

public final class PropertyConfig implements Serializable {
    public final Properties properties;

    public PropertyConfig(Context context) {
        Properties readResourceTable = AppUtils.readResourceTable(context, "haf_config_merge");
        this.properties = readResourceTable;
        // A null table makes the constructor throw IllegalStateException, so every instance holds
        // non-null properties.
        if (readResourceTable != null) {
            return;
        }
        throw new IllegalStateException("reading haf_config_merge failed");
    }

    public final int getInt(String str, int defaultValue) {
        // Any failure to parse gives the default: a missing key (parsing null), blank or
        // non-numeric text, or a number outside int range.
        try {
            return Integer.parseInt(getString(str, null));
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public final String getString(String str, String defaultValue) {
        Properties properties = this.properties;
        // Uses containsKey instead of a null check, so a present key always returns its stored
        // value rather than the default.
        if (properties.containsKey(str)) {
            return properties.getProperty(str);
        }
        return defaultValue;
    }

    /**
     * A setting of the ticketing (EOS) library; these keys stand in the same config file.
     */
    public final String getEosString(String str, String defaultValue) {
        return getString(str, defaultValue);
    }
}
