/*
 * Holds Transfer-Encoding and Upgrade, two HTTP hop-by-hop headers, as a read-only list.
 */
package talnolor;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class HopByHopHeaders {
    public static final List<String> hopByHopHeaders = CollectionsKt.listOf(new String[]{"Transfer-Encoding", "Upgrade"});
}
