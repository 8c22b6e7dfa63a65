/*
 * Mutable holder of two edges; EdgeHandler reorders a single instance in place.
 */
package com.galvedor.hanuman.blur.image.plus.util.geometry;

public class EdgePair {
    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
