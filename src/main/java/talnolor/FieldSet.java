/*
 * Keeps field values keyed by descriptor in a sorted map split into array-part entries and
 * overflow entries. It answers serialized size, initialization, equality and iteration over those
 * entries. Methods that scan the fields (isInitialized, getSerializedSize, clone) walk the array
 * part by index first and then the overflow entries. makeImmutable freezes nested LiteMessage
 * values and then the map, once, guarded by isImmutable. hasLazyEntries decides whether iterator
 * wraps entries in a LazyIterator.
 */
package talnolor;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

public final class FieldSet<T extends FieldSet.FieldDescriptorType<T>> {
    /**
     * Shared empty set built by the int constructor, so it is already immutable before any caller
     * can reach it.
     */
    public static final FieldSet DEFAULT_INSTANCE = new FieldSet(0);
    /**
     * Set by makeImmutable and not cleared anywhere here; a clone starts with it false.
     */
    public boolean isImmutable;
    /**
     * When true, iterator wraps the entries in a LazyIterator; clone copies this flag to the new
     * set.
     */
    public boolean hasLazyEntries;
    /**
     * Entries live in two parts, an array part read through entryList and getArrayEntryAt and an
     * overflow part; every scan in this class visits both parts.
     */
    public final FieldMap fields;

    public interface FieldDescriptorType<T extends FieldDescriptorType<T>> extends Comparable<T> {
        WireJavaType getType();
    }

    public static <T extends FieldDescriptorType<T>> boolean isInitializedEntry(Map.Entry<T, Object> entry) {
        entry.getKey().getType();
        throw null;
    }

    public static int checkEntry(Map.Entry entry) {
        FieldDescriptorType key = (FieldDescriptorType) entry.getKey();
        entry.getValue();
        key.getType();
        throw null;
    }

    public FieldSet() {
        this.fields = new FieldMap(16);
    }

    /**
     * Returns the tag size plus the encoded size of one value, with the value cast to the Java
     * type that belongs to its switch case.
     */
    public static int computeElementSize(FieldDescriptorType<?> fieldDescriptorType, Object obj) {
        // Starts at 1 so the boolean case, which assigns nothing, counts one data byte.
        int size = 1;
        fieldDescriptorType.getClass();
        int tagSize = CodedOutput.computeTagSize(0);
        if (WireFieldType.GROUP == null) {
            tagSize *= 2;
        }
        int dataLength;
        int prefixSize;
        switch (((Enum) null).ordinal()) {
            // Fixed-width cases (0, 1, 5, 6, 14, 15) add 8 or 4 bytes no matter what the value is.
            case 0: {
                ((Double) obj).getClass();
                Logger logger = CodedOutput.LOGGER;
                size = 8;
                break;
            }
            case 1: {
                ((Float) obj).getClass();
                Logger logger = CodedOutput.LOGGER;
                size = 4;
                break;
            }
            case 2:
                size = CodedOutput.computeUInt64SizeNoTag((Long) obj);
                break;
            case 3:
                size = CodedOutput.computeUInt64SizeNoTag((Long) obj);
                break;
            case 4:
                size = CodedOutput.computeInt32SizeNoTag((Integer) obj);
                break;
            case 5: {
                ((Long) obj).getClass();
                Logger logger = CodedOutput.LOGGER;
                size = 8;
                break;
            }
            case 6: {
                ((Integer) obj).getClass();
                Logger logger = CodedOutput.LOGGER;
                size = 4;
                break;
            }
            case 7: {
                ((Boolean) obj).getClass();
                Logger logger = CodedOutput.LOGGER;
                break;
            }
            case 8:
                // One case accepts either a ByteData or a String, and each is sized by its own
                // helper.
                size = obj instanceof ByteData ? CodedOutput.computeBytesSizeNoTag((ByteData) obj) : CodedOutput.computeStringSizeNoTag((String) obj);
                break;
            case 9: {
                ProtoMessage message = (ProtoMessage) obj;
                Logger logger = CodedOutput.LOGGER;
                size = message.getSerializedSize();
                break;
            }
            case 10: {
                // A LazyFieldValue is sized by its own helper before the ProtoMessage cast below,
                // which it would not pass.
                if (obj instanceof LazyFieldValue) {
                    size = CodedOutput.computeLazyFieldSizeNoTag((LazyFieldValue) obj);
                    break;
                }
                ProtoMessage message = (ProtoMessage) obj;
                Logger logger = CodedOutput.LOGGER;
                dataLength = message.getSerializedSize();
                prefixSize = CodedOutput.computeUInt32SizeNoTag(dataLength);
                // Length-prefixed size: for example, a 20-byte message whose length prefix takes 1
                // byte gives 21.
                size = prefixSize + dataLength;
                break;
            }
            case 11: {
                if (obj instanceof ByteData) {
                    size = CodedOutput.computeBytesSizeNoTag((ByteData) obj);
                    break;
                }
                // Raw byte arrays get the same prefix-plus-data size as a message in case 10.
                byte[] bytes = (byte[]) obj;
                Logger logger = CodedOutput.LOGGER;
                dataLength = bytes.length;
                prefixSize = CodedOutput.computeUInt32SizeNoTag(dataLength);
                size = prefixSize + dataLength;
                break;
            }
            case 12:
                size = CodedOutput.computeUInt32SizeNoTag((Integer) obj);
                break;
            case 13:
                // Enum values are sized by their number, and plain Integers by their own value.
                size = obj instanceof ProtoInternal.EnumValue ? CodedOutput.computeInt32SizeNoTag(((ProtoInternal.EnumValue) obj).getNumber()) : CodedOutput.computeInt32SizeNoTag(((Integer) obj).intValue());
                break;
            case 14: {
                ((Integer) obj).getClass();
                Logger logger = CodedOutput.LOGGER;
                size = 4;
                break;
            }
            case 15: {
                ((Long) obj).getClass();
                Logger logger = CodedOutput.LOGGER;
                size = 8;
                break;
            }
            case 16: {
                // zigzag-encoded 32-bit value
                int intValue = (Integer) obj;
                // Worked numbers: -1 gives (-1>>31)^(-1<<1) = -1^-2 = 1, and 1 gives 0^2 = 2, so
                // small negatives size like small positives.
                size = CodedOutput.computeUInt32SizeNoTag((intValue >> 31) ^ (intValue << 1));
                break;
            }
            case 17: {
                // zigzag-encoded 64-bit value
                long longValue = (Long) obj;
                // Same mapping widened to 64 bits, shifting by 63 instead of 31.
                size = CodedOutput.computeUInt64SizeNoTag((longValue >> 63) ^ (longValue << 1));
                break;
            }
            default:
                throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
        }
        return size + tagSize;
    }

    /**
     * Returns false at the first entry that fails the check, testing array entries before overflow
     * entries; an empty set returns true.
     */
    public final boolean isInitialized() {
        SortedArrayMap fieldMap = this.fields;
        for (int i = 0; i < fieldMap.entryList.size(); i++) {
            if (!isInitializedEntry((Map.Entry) fieldMap.getArrayEntryAt(i))) {
                return false;
            }
        }
        Iterator it = fieldMap.getOverflowEntries().iterator();
        while (it.hasNext()) {
            if (!isInitializedEntry((Map.Entry) it.next())) {
                return false;
            }
        }
        return true;
    }

    public final void makeImmutable() {
        // The flag makes repeat calls no-ops, which the int constructor relies on when it calls
        // this twice.
        if (!this.isImmutable) {
            // Only array-part entries are visited here. Each LiteMessage value is frozen through
            // its schema and then directly, before the map itself is frozen.
            for (int i = 0; i < this.fields.entryList.size(); i++) {
                Map.Entry entry = (Map.Entry) this.fields.getArrayEntryAt(i);
                if (entry.getValue() instanceof LiteMessage) {
                    LiteMessage value = (LiteMessage) entry.getValue();
                    ProtobufSchemas.INSTANCE.schemaFor(value.getClass()).makeImmutable(value);
                    value.makeImmutable();
                }
            }
            this.fields.makeImmutable();
            // Set only after the map is frozen; every later call returns at once.
            this.isImmutable = true;
        }
    }

    public final void setField(T descriptor, Object value) {
        descriptor.getClass();
        descriptor.getClass();
        Charset charset = ProtoInternal.UTF_8;
        value.getClass();
        throw null;
    }

    /**
     * With lazy entries, the map's entry iterator is wrapped in a LazyIterator. Otherwise the raw
     * entry iterator is returned.
     */
    public final Iterator<Map.Entry<T, Object>> iterator() {
        boolean lazy = this.hasLazyEntries;
        SortedArrayMap fieldMap = this.fields;
        if (lazy) {
            Iterator entries = ((SortedArrayMap.EntrySet) fieldMap.entrySet()).iterator();
            LazyFieldValue.LazyIterator lazyIterator = new LazyFieldValue.LazyIterator();
            lazyIterator.iterator = entries;
            return lazyIterator;
        }
        return ((SortedArrayMap.EntrySet) fieldMap.entrySet()).iterator();
    }

    public final void removeEntry(Map.Entry<T, Object> entry) {
        T key = entry.getKey();
        Object value = entry.getValue();
        if (value instanceof LazyFieldValue) {
            ((LazyFieldValue) value).getValue(null);
        }
        key.getClass();
        key.getType();
        throw null;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality and hashCode both depend only on fields, so isImmutable and hasLazyEntries play
        // no part and the two methods stay consistent.
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldSet)) {
            return false;
        }
        return this.fields.equals(((FieldSet) o).fields);
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }

    public final boolean isEmpty() {
        return this.fields.isEmpty();
    }

    /**
     * Sums computeElementSize over both parts of the map; an empty set gives 0.
     */
    public final int getSerializedSize() {
        int size = 0;
        SortedArrayMap fieldMap = this.fields;
        for (int i = 0; i < fieldMap.entryList.size(); i++) {
            Map.Entry entry = (Map.Entry) fieldMap.getArrayEntryAt(i);
            size += computeElementSize((FieldDescriptorType) entry.getKey(), entry.getValue());
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) fieldMap.getOverflowEntries()) {
            size += computeElementSize((FieldDescriptorType) entry.getKey(), entry.getValue());
        }
        return size;
    }

    @Override
    public final FieldSet<T> clone() {
        // The copy comes from the no-argument constructor, so it is mutable even when this set is
        // immutable; entries are re-added in array-then-overflow order.
        FieldSet fieldSet = new FieldSet();
        SortedArrayMap fieldMap = this.fields;
        for (int i = 0; i < fieldMap.entryList.size(); i++) {
            Map.Entry entry = (Map.Entry) fieldMap.getArrayEntryAt(i);
            fieldSet.setField((FieldDescriptorType) entry.getKey(), entry.getValue());
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) fieldMap.getOverflowEntries()) {
            fieldSet.setField((FieldDescriptorType) entry.getKey(), entry.getValue());
        }
        // Copied so the clone's iterator wraps entries the same way as this set's.
        fieldSet.hasLazyEntries = this.hasLazyEntries;
        return fieldSet;
    }

    // creates an empty set that is immutable from the start
    public FieldSet(int ignored) {
        int arraySize = SortedArrayMap.DEFAULT_ARRAY_SIZE;
        FieldMap emptyMap = new FieldMap(0);
        this.fields = emptyMap;
        // On this empty map, makeImmutable only freezes the map and sets the flag; the second call
        // returns at once because the flag is already set.
        makeImmutable();
        makeImmutable();
    }
}
