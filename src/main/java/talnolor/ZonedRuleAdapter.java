/*
 * AlignmentLines implementation that reads alignment lines from a coordinator's measure result and
 * maps positions into the parent through toParentPosition.
 */
package talnolor;

import java.util.Map;

public final class ZonedRuleAdapter extends AlignmentLines {
    public ZonedRuleAdapter(AlignmentLinesOwner owner) {
        super(owner);
    }

    @Override
    public final long calculatePositionInParent(NodeCoordinator coordinator, long v) {
        NodeCoordinator.Companion companion = NodeCoordinator.Companion;
        return coordinator.toParentPosition(v, true);
    }

    @Override
    public final Map<AlignmentLine, Integer> getAlignmentLinesMap(NodeCoordinator coordinator) {
        return coordinator.getMeasureResult().getAlignmentLines();
    }

    @Override
    public final int getPositionFor(NodeCoordinator coordinator, AlignmentLine alignmentLine) {
        // Reads the position of a single alignment line directly from the coordinator.
        return coordinator.get(alignmentLine);
    }
}
