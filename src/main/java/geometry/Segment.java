/*
 * Holds its two end points by reference, so moving a shared Point2D moves the segment.
 */
package geometry;

public final class Segment {
    public Point2D start;
    public Point2D end;

    public Segment(Point2D start, Point2D end) {
        this.start = start;
        this.end = end;
    }
}
