/*
 * Reads HPACK header-block primitives and keeps the decoder's dynamic table. readInt decodes
 * prefix-coded integers, readString reads a length-prefixed string and Huffman-decodes it when its
 * flag bit is set, and add inserts an entry after evicting the oldest ones so that tableSize stays
 * within capacity. Entries fill the array from the end toward index 0, so table[head+1 ..
 * length-1] holds the live entries; size counts them and tableSize sums their c values.
 */
package talnolor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

public final class HpackDynamicTable {

    /**
     * Starts with 8 slots and doubles whenever an insert finds it full.
     */
    public fni[] table = new fni[8];
    // The smallest index denotes the newest cyclic entry.
    public int head = table.length - 1;
    public int size = 0;
    public int tableSize = 0;
    /**
     * Current limit on tableSize, starting at maxCapacity (4096).
     */
    public int capacity;

    public final wdi source;
    public final int maxCapacity;
    /**
     * Each added entry is appended here, including one too large for the table, and nothing in
     * this class removes them.
     */
    public final ArrayList<fni> entries = new ArrayList<>();

    public HpackDynamicTable(ipi source) {
        maxCapacity = 4096;
        capacity = maxCapacity;
        Logger logger = kla.a;
        this.source = new wdi(source);
    }

    /**
     * Decodes an HPACK integer: the bits under prefixMask hold the value unless they are all ones,
     * in which case continuation bytes follow, 7 bits each, least significant first, with the high
     * bit set on every byte but the last. Example with mask 0x1f: bytes 0x1f, 0x9a, 0x0a give 31 +
     * 26 + (10 << 7) = 1337.
     */
    public final int readInt(int firstByte, int prefixMask) {
        int prefix = firstByte & prefixMask;
        if (prefix < prefixMask) {
            return prefix;
        }

        int result = prefixMask;
        for (int shift = 0; ; ) {
            int b = source.E();
            if ((b & 0x80) != 0) {
                result += ((b & 0x7f) << shift);
                shift += 7;
            } else {
                result += b << shift;
                break;
            }
        }
        return result;
    }

    public final ydi readString() {
        int b = source.E();
        // The high bit of the first byte flags Huffman coding, and the remaining 7 bits begin the
        // length prefix.
        boolean huffmanDecode = (b & 0x80) == 0x80;
        int stringLength = readInt(b, 0x7f);
        if (huffmanDecode) {
            // Huffman-decodes the string bytes.
            mmi huffman = mmi.d;
            long byteCount = stringLength;
            source.R0(byteCount);
            byte[] encoded = source.a.P0(byteCount);
            huffman.getClass();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            kui root = huffman.a;
            kui node = root;
            int current = 0;
            int bitCount = 0;
            for (int i = 0; i < encoded.length; i++) {
                // Bits are buffered in current, and each lookup uses the top 8 unread bits; older
                // bits that shift out of the int do no harm, because bitCount stays under 16 and
                // only those low bits are ever read.
                current = current << 8 | encoded[i] & 0xff;
                bitCount += 8;
                while (bitCount >= 8) {
                    // A node with a null a array is a leaf: it writes its b value and uses only
                    // its c bits, then decoding restarts at the root; an inner node uses all 8
                    // bits and decoding descends into it.
                    node = node.a[current >>> bitCount - 8 & 0xff];
                    if (node.a == null) {
                        out.write(node.b);
                        bitCount -= node.c;
                        node = root;
                    } else {
                        bitCount -= 8;
                    }
                }
            }
            // Fewer than 8 bits remain; they are left-aligned into a byte and decoded only while
            // they complete a leaf whose c length fits, and any other leftover, such as padding,
            // ends decoding.
            while (bitCount > 0) {
                kui next = node.a[current << 8 - bitCount & 0xff];
                if (next.a != null || next.c > bitCount) {
                    break;
                }
                out.write(next.b);
                bitCount -= next.c;
                node = root;
            }
            return ydi.e(out.toByteArray());
        }
        return source.l1(stringLength);
    }

    /**
     * Evicts the oldest entries until {@code requiredSize} bytes are freed.
     */
    public final void evict(int requiredSize) {
        // A zero or negative shortfall means the entry already fits, so nothing is evicted.
        if (requiredSize <= 0) {
            return;
        }

        int evicted = 0;
        // Walks from the oldest entry at the highest index toward head, dropping entries until
        // enough bytes are freed or every live entry is gone.
        for (int i = table.length - 1; i >= head && requiredSize > 0; i--) {
            evicted++;
            fni entry = table[i];
            requiredSize -= entry.c;
            tableSize -= entry.c;
            size -= 1;
        }

        // Shifts the surviving newer entries up by the number evicted so they again end at the
        // last slot; size already counts only those survivors.
        System.arraycopy(table, head + 1, table, head + 1 + evicted, size);
        head += evicted;
    }

    public final void add(fni entry) {
        entries.add(entry);
        int headerSize = entry.c;
        int availableSize = capacity - tableSize;
        // An entry larger than the whole capacity empties the table and is not stored.
        if (headerSize > capacity) {
            Arrays.fill(table, null);
            head = table.length - 1;
            size = 0;
            tableSize = 0;
            return;
        }

        // Example: capacity 4096, tableSize 4000 and an entry of 200 give evict(200 - 96), freeing
        // at least 104 bytes from the oldest end.
        evict(headerSize - availableSize);

        // The table can only be full here when head is -1; the old array is copied into the upper
        // half of the doubled one, so live entries keep their distance from the end, and head
        // restarts just below them.
        if (size + 1 > table.length) { // Need to grow the table.
            fni[] doubled = new fni[table.length * 2];
            System.arraycopy(table, 0, doubled, table.length, table.length);
            head = table.length - 1;
            table = doubled;
        }
        // The post-decrement leaves head pointing at the next free slot.
        table[head--] = entry;
        size += 1;
        tableSize += headerSize;
    }

}
