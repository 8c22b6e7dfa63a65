/*
 * Handler with no edges that moves the whole crop rectangle without resizing it, snapping it flush
 * against the bounds when it comes within snapRadius.
 */
package com.galvedor.hanuman.blur.image.plus.util.geometry;

import android.graphics.Rect;

public class FreeEdgeHandler extends EdgeHandler {
    FreeEdgeHandler() {
        super(null, null);
    }

    // Moves the whole rectangle so its centre follows the touch point, then pushes it back inside the bounds.
    @Override
    void moveEdges(float x, float y, Rect bounds, float snapRadius) {
        float centerX = (Edge.LEFT.getValue() + Edge.RIGHT.getValue()) / 2.0F;
        float centerY = (Edge.TOP.getValue() + Edge.BOTTOM.getValue()) / 2.0F;
        float deltaX = x - centerX;
        float deltaY = y - centerY;
        Edge.LEFT.shiftValue(deltaX);
        Edge.TOP.shiftValue(deltaY);
        Edge.RIGHT.shiftValue(deltaX);
        Edge.BOTTOM.shiftValue(deltaY);
        // The opposite edge is shifted by the snap displacement so the width stays unchanged. For
        // example, LEFT 5 and RIGHT 205 with bounds.left 0 become 0 and 200. LEFT is tested first,
        // so it wins when both sides are near.
        if(Edge.LEFT.isNearEdge(bounds, snapRadius)) {
            Edge.RIGHT.shiftValue(Edge.LEFT.snapTo(bounds));
        } else if(Edge.RIGHT.isNearEdge(bounds, snapRadius)) {
            Edge.LEFT.shiftValue(Edge.RIGHT.snapTo(bounds));
        }

        if(Edge.TOP.isNearEdge(bounds, snapRadius)) {
            Edge.BOTTOM.shiftValue(Edge.TOP.snapTo(bounds));
        } else if(Edge.BOTTOM.isNearEdge(bounds, snapRadius)) {
            Edge.TOP.shiftValue(Edge.BOTTOM.snapTo(bounds));
        }

    }

    @Override
    void handleDrag(float x, float y, float aspectRatio, Rect bounds, float snapRadius) {
        // The aspect ratio is not used; a pure move keeps the existing shape.
        this.moveEdges(x, y, bounds, snapRadius);
    }
}
