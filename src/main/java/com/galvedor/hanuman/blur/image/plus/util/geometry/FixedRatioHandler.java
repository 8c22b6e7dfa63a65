/*
 * Drags a corner while keeping the crop rectangle at a fixed width/height ratio. The leading edge
 * follows the touch and the other is solved from the ratio. When the solved edge reaches the
 * bounds, it is snapped and the leading edge is solved back.
 */
package com.galvedor.hanuman.blur.image.plus.util.geometry;

import android.graphics.Rect;

public class FixedRatioHandler extends EdgeHandler {
    FixedRatioHandler(Edge firstEdge, Edge secondEdge) {
        super(firstEdge, secondEdge);
    }

    @Override
    void handleDrag(float x, float y, float aspectRatio, Rect bounds, float snapRadius) {
        EdgePair pair = this.pickPair(x, y, aspectRatio);
        Edge first = pair.first;
        Edge second = pair.second;
        first.updateFrom(x, y, bounds, snapRadius, aspectRatio);
        second.solveForRatio(aspectRatio);
        // Snapping breaks the ratio, so the leading edge is recomputed from the now-fixed partner.
        // The ratio holds at the cost of not following the touch exactly.
        if(second.isNearEdge(bounds, snapRadius)) {
            second.snapTo(bounds);
            first.solveForRatio(aspectRatio);
        }

    }
}
