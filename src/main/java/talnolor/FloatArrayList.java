/*
 * Stores a growable list of primitive floats in an array plus a size counter, exposing it through
 * the List interface with boxed Float values. Each mutating method first calls ensureIsMutable, so
 * an instance built as immutable rejects changes. Growth goes through GrowthPolicy.grow when the
 * array is full, while addAll from another FloatArrayList copies its array directly. equals and
 * hashCode compare bit patterns, whereas indexOf and contains use ==.
 */
package talnolor;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class FloatArrayList extends AbstractProtobufList implements RandomAccess {
    /**
     * Only the first size slots are live; slots beyond size are spare capacity and may hold stale
     * values.
     */
    public float[] data;
    public int size;

    static {
        // Constructs an empty, immutable list backed by a zero-length array.
        new FloatArrayList(new float[0], 0, false);
    }

    /**
     * A default list starts mutable, with capacity 10 and size 0.
     */
    public FloatArrayList() {
        this(new float[10], 0, true);
    }

    @Override
    public final void add(int index, Object element) {
        float value = (Float) element;
        ensureIsMutable();
        // Valid insert positions run from 0 to size inclusive, so inserting at index size appends;
        // any other index throws IndexOutOfBoundsException.
        if (index >= 0) {
            int currentSize = this.size;
            if (index <= currentSize) {
                float[] array = this.data;
                if (currentSize < array.length) {
                    // With spare room the tail shifts right by one in place; for example, with
                    // size 3, inserting at 1 moves elements 1..2 to 2..3.
                    System.arraycopy(array, index, array, index + 1, currentSize - index);
                } else {
                    // When the array is full, a larger one is allocated and the head and tail are
                    // copied around a gap at index, so a single pass both grows the array and
                    // opens the slot.
                    float[] grown = new float[GrowthPolicy.grow(currentSize, 3, 2, 1)];
                    System.arraycopy(array, 0, grown, 0, index);
                    System.arraycopy(this.data, index, grown, index + 1, this.size - index);
                    this.data = grown;
                }
                this.data[index] = value;
                this.size++;
                modCount++;
                return;
            }
        }
        throw new IndexOutOfBoundsException(StringBuilderFactory.create(index, "Index:", ", Size:").append(this.size).toString());
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureIsMutable();
        Charset charset = Internal.UTF_8;
        collection.getClass();
        if (!(collection instanceof FloatArrayList)) {
            // Other collections fall back to the generic element-by-element addAll.
            return super.addAll(collection);
        }
        FloatArrayList other = (FloatArrayList) collection;
        int otherSize = other.size;
        // Adding an empty FloatArrayList changes nothing and returns false, leaving modCount
        // untouched.
        if (otherSize == 0) {
            return false;
        }
        int currentSize = this.size;
        // Guards against int overflow of the combined size before allocating.
        if (Integer.MAX_VALUE - currentSize < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = currentSize + otherSize;
        float[] array = this.data;
        if (newSize > array.length) {
            // Grows to exactly the combined size, with no extra headroom.
            this.data = Arrays.copyOf(array, newSize);
        }
        System.arraycopy(other.data, 0, this.data, this.size, other.size);
        this.size = newSize;
        modCount++;
        return true;
    }

    public final void addFloat(float f) {
        ensureIsMutable();
        int currentSize = this.size;
        float[] array = this.data;
        if (currentSize == array.length) {
            // A full array is grown through GrowthPolicy.grow before the new value is appended.
            float[] grown = new float[GrowthPolicy.grow(currentSize, 3, 2, 1)];
            System.arraycopy(array, 0, grown, 0, currentSize);
            this.data = grown;
        }
        this.data[this.size++] = f;
    }

    @Override
    public final Internal.ProtobufList mutableCopyWithCapacity(int capacity) {
        // The copy is mutable and keeps the current elements; a capacity below size throws
        // IllegalArgumentException.
        if (capacity >= this.size) {
            return new FloatArrayList(Arrays.copyOf(this.data, capacity), this.size, true);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    public final void ensureIndexInRange(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(StringBuilderFactory.create(index, "Index:", ", Size:").append(this.size).toString());
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList other = (FloatArrayList) obj;
        if (this.size != other.size) {
            return false;
        }
        float[] otherData = other.data;
        for (int i = 0; i < this.size; i++) {
            // Comparing bits makes NaN equal to NaN and 0.0f differ from -0.0f, which keeps equals
            // consistent with hashCode.
            if (Float.floatToIntBits(this.data[i]) != Float.floatToIntBits(otherData[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int index) {
        ensureIndexInRange(index);
        return this.data[index];
    }

    @Override
    public final int hashCode() {
        int result = 1;
        for (int i = 0; i < this.size; i++) {
            // Uses the same 31-multiplier scheme as List.hashCode, but over raw float bits, so
            // lists that are equal here hash alike.
            result = (result * 31) + Float.floatToIntBits(this.data[i]);
        }
        return result;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Float)) {
            return -1;
        }
        float floatValue = ((Float) obj).floatValue();
        int currentSize = this.size;
        for (int i = 0; i < currentSize; i++) {
            // Uses ==, so NaN is never found and 0.0f matches -0.0f, unlike equals.
            if (this.data[i] == floatValue) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int index) {
        ensureIsMutable();
        ensureIndexInRange(index);
        float[] array = this.data;
        float removed = array[index];
        int currentSize = this.size;
        // The shift is skipped when removing the last element.
        if (index < currentSize - 1) {
            System.arraycopy(array, index + 1, array, index, (currentSize - index) - 1);
        }
        this.size--;
        modCount++;
        return Float.valueOf(removed);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        // fromIndex is not bounds-checked here; the tail from toIndex slides left and size shrinks
        // by the range length. For example, removing [1,3) from size 5 leaves 3 elements.
        if (toIndex >= fromIndex) {
            float[] array = this.data;
            System.arraycopy(array, toIndex, array, fromIndex, this.size - toIndex);
            this.size -= toIndex - fromIndex;
            modCount++;
            return;
        }
        throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    @Override
    public final Object set(int index, Object obj) {
        // The cast runs before the mutability check, so a non-Float argument throws
        // ClassCastException even on an immutable list.
        float floatValue = ((Float) obj).floatValue();
        ensureIsMutable();
        ensureIndexInRange(index);
        float[] array = this.data;
        float previous = array[index];
        array[index] = floatValue;
        return Float.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.size;
    }

    public FloatArrayList(float[] data, int size, boolean isMutable) {
        super(isMutable);
        this.data = data;
        this.size = size;
    }

    @Override
    public final boolean add(Object obj) {
        addFloat((Float) obj);
        return true;
    }
}
