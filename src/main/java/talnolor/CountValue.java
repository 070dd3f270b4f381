/*
 * AutoValue type holding a single boxed Integer count.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CountValue {
    public abstract Integer getCount();
}
