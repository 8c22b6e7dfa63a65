/*
 * Base for drag handlers tied to two edges, such as a corner. It keeps both edges and one reusable
 * EdgePair; pickPair reorders that pair so that the edge that should follow the touch comes first.
 * moveEdges moves both edges with ratio 1, so its ratio-based clamp is a fixed 40-unit bound.
 * Subclasses supply handleDrag.
 */
package com.galvedor.hanuman.blur.image.plus.util.geometry;

import android.graphics.Rect;

public abstract class EdgeHandler {
    private Edge firstEdge;
    private Edge secondEdge;
    private EdgePair pair;

    EdgeHandler(Edge firstEdge, Edge secondEdge) {
        this.firstEdge = firstEdge;
        this.secondEdge = secondEdge;
        this.pair = new EdgePair(firstEdge, secondEdge);
    }

    abstract void handleDrag(float x, float y, float aspectRatio, Rect bounds, float snapRadius);

    void moveEdges(float x, float y, Rect bounds, float snapRadius) {
        EdgePair current = this.getPair();
        Edge first = current.first;
        Edge second = current.second;
        if(first != null) {
            first.updateFrom(x, y, bounds, snapRadius, 1.0F);
        }

        if(second != null) {
            second.updateFrom(x, y, bounds, snapRadius, 1.0F);
        }

    }

    private EdgePair getPair() {
        return this.pair;
    }

    /**
     * Mutates and returns the same EdgePair each time, so the caller sees any later reordering.
     * Example with LEFT 100, RIGHT 300, TOP 100, BOTTOM 200, firstEdge TOP and secondEdge LEFT: a
     * touch at (50,50) gives slope 250/150 = 1.67. With ratio 1, LEFT then leads.
     */
    EdgePair pickPair(float x, float y, float aspectRatio) {
        float slope = this.slopeAt(x, y);
        if(slope > aspectRatio) {
            this.pair.first = this.secondEdge;
            this.pair.second = this.firstEdge;
        } else {
            this.pair.first = this.firstEdge;
            this.pair.second = this.secondEdge;
        }

        return this.pair;
    }

    /**
     * Only firstEdge is compared with TOP/BOTTOM and only secondEdge with LEFT/RIGHT. The touch
     * point therefore replaces a coordinate only when the vertical-position edge is passed first;
     * otherwise the current value is used.
     */
    private float slopeAt(float x, float y) {
        float left = this.secondEdge == Edge.LEFT?x:Edge.LEFT.getValue();
        float top = this.firstEdge == Edge.TOP?y:Edge.TOP.getValue();
        float right = this.secondEdge == Edge.RIGHT?x:Edge.RIGHT.getValue();
        float bottom = this.firstEdge == Edge.BOTTOM?y:Edge.BOTTOM.getValue();
        return Interpolator.slope(left, top, right, bottom);
    }
}
