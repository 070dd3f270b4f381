/*
 * Abstract usage record whose serialization is done entirely by UsageInfoSerializer, named in the
 * annotation and returned by Companion.serializer. Subclasses supply every value through abstract
 * getters, including a raw JsonElement for extra data.
 */
package talnolor;

import kotlinx.serialization.KSerializer;

import java.util.List;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.Serializable;

@Serializable(with = UsageInfoSerializer.class)
public abstract class UsageInfo {
    public static final Companion Companion = new Companion();

    public abstract UsageCategory getCategory();

    public abstract String getId();

    public abstract ValueList<Amount> getAmounts();

    public abstract UsageStatus getStatus();

    public abstract String getName();

    public abstract String getDescription();

    public abstract List<UsageItem> getItems();

    public abstract String getIcon();

    public abstract JsonElement getData();

    public static final class Companion {
        /**
         * Returns the same serializer object that the annotation names.
         */
        public final KSerializer<UsageInfo> serializer() {
            return UsageInfoSerializer.INSTANCE;
        }
    }
}
