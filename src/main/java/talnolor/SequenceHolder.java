/*
 * Holds one AtomicInteger counter, starting at zero, for atomic updates across threads.
 */
package talnolor;

import java.util.concurrent.atomic.AtomicInteger;

public final class SequenceHolder {

    public final AtomicInteger sequence = new AtomicInteger(0);

}
