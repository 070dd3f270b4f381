package talnolor;

import java.util.List;

public final class HopByHopHeaders {
    /**
     * Created once when the class loads and shared by all callers.
     */
    public static final List<String> hopByHopHeaders = ListFactory.listOf(new String[]{"Transfer-Encoding", "Upgrade"});
}
