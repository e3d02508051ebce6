package bitstream;

/**
 * Result of one pass in a mode: the segment, when the pass ended one, and whether it did.
 */
final class SegmentStep {
    private final DecodedSegment segment;
    private final boolean finished;

    SegmentStep() {
        this(null, false);
    }

    SegmentStep(DecodedSegment segment, boolean finished) {
        this.segment = segment;
        this.finished = finished;
    }

    DecodedSegment getSegment() {
        return segment;
    }

    boolean isFinished() {
        return finished;
    }
}
