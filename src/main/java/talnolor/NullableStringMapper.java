/*
 * Combines a string with a JSON element and returns the string only when neither is null and the
 * element is not a JSON null; otherwise it returns null.
 */
package talnolor;

import kotlin.jvm.functions.Function2;
import kotlinx.serialization.json.JsonElement;

public final class NullableStringMapper implements Function2 {

    @Override
    public final Object invoke(Object object0, Object object1) {
        String s = (String) object0;
        JsonElement value = (JsonElement) object1;
        ValueState state = StringValueFlows.state;
        return s == null || value == null || JsonValues.isNull(value) ? null : s;
    }
}
