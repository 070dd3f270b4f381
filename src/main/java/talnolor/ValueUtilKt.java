/*
 * Reads a layout child's parent data as ItemLayoutParams when it has that type, otherwise null. It
 * also returns the params' value, or 0 when the params are null.
 */
package talnolor;

public final class ValueUtilKt {
    public static final ItemLayoutParams extractLayoutParams(LayoutChild layoutChild) {
        Object object0 = layoutChild.getParentData();
        return object0 instanceof ItemLayoutParams ? (ItemLayoutParams) object0 : null;
    }

    public static final float valueOrZero(ItemLayoutParams itemLayoutParams0) {
        return itemLayoutParams0 != null ? itemLayoutParams0.value : 0.0F;
    }
}
