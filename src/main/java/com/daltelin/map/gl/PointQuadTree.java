/*
 * Indexes items by their point within fixed bounds, so that a rectangle search visits only the
 * nodes whose quadrants overlap it. Items sit in leaf lists; when a leaf holds more than fifty
 * items and lies above depth forty, it splits into four equal quadrants and hands its items down.
 * Removal walks the same quadrant path as insertion, and search collects the matching items of
 * every overlapping leaf.
 */
package com.daltelin.map.gl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.oscim.core.Point;

/**
 * Quad tree of points within fixed bounds: a node holds up to MAX_ITEMS items, then splits into
 * four quadrants.
 */
public class PointQuadTree<T extends PointQuadTree.Item> {

    public interface Item {
        Point toPoint();
    }

    private static final int MAX_ITEMS = 50;
    private static final int MAX_DEPTH = 40;

    private final Bounds bounds;
    private final int depth;
    private List<T> items = new ArrayList<>();
    private List<PointQuadTree<T>> children;

    public PointQuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY), 0);
    }

    private PointQuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    public void add(T item) {
        Point p = item.toPoint();
        // Points outside the root bounds are dropped without notice, since no quadrant could hold
        // them.
        if (bounds.contains(p.x, p.y))
            insert(p.x, p.y, item);
    }

    private void insert(double x, double y, T item) {
        if (children != null) {
            child(x, y).insert(x, y, item);
            return;
        }
        items.add(item);
        // The depth limit stops many equal points from splitting forever; a leaf at depth forty
        // grows without bound.
        if (items.size() > MAX_ITEMS && depth < MAX_DEPTH)
            split();
    }

    private PointQuadTree<T> child(double x, double y) {
        double midX = (bounds.minX + bounds.maxX) / 2;
        double midY = (bounds.minY + bounds.maxY) / 2;
        // Index 0 is the low-x, low-y quadrant, 1 high x, 2 high y, 3 both, in split's order; a
        // point on a midline goes high, so x equal to midX picks 1 or 3.
        return children.get((x < midX ? 0 : 1) + (y < midY ? 0 : 2));
    }

    private void split() {
        double midX = (bounds.minX + bounds.maxX) / 2;
        double midY = (bounds.minY + bounds.maxY) / 2;
        children = new ArrayList<>(4);
        children.add(new PointQuadTree<>(new Bounds(bounds.minX, midX, bounds.minY, midY), depth + 1));
        children.add(new PointQuadTree<>(new Bounds(midX, bounds.maxX, bounds.minY, midY), depth + 1));
        children.add(new PointQuadTree<>(new Bounds(bounds.minX, midX, midY, bounds.maxY), depth + 1));
        children.add(new PointQuadTree<>(new Bounds(midX, bounds.maxX, midY, bounds.maxY), depth + 1));
        List<T> old = items;
        // Null marks this node as inner; from now on its items live only in the children.
        items = null;
        for (T item : old) {
            Point p = item.toPoint();
            child(p.x, p.y).insert(p.x, p.y, item);
        }
    }

    public boolean remove(T item) {
        Point p = item.toPoint();
        if (!bounds.contains(p.x, p.y))
            return false;
        PointQuadTree<T> node = this;
        while (node.children != null)
            node = node.child(p.x, p.y);
        // Finds the item only if its point is unchanged since insertion, because the walk follows
        // the current point.
        return node.items.remove(item);
    }

    public Collection<T> search(Bounds searchBounds) {
        List<T> results = new ArrayList<>();
        search(searchBounds, results);
        return results;
    }

    private void search(Bounds searchBounds, Collection<T> results) {
        if (!bounds.intersects(searchBounds))
            return;
        if (children != null) {
            for (PointQuadTree<T> child : children)
                child.search(searchBounds, results);
        } else {
            for (T item : items) {
                Point p = item.toPoint();
                if (searchBounds.contains(p.x, p.y))
                    results.add(item);
            }
        }
    }
}
