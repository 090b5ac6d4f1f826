package com.daltelin.map.gl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.oscim.core.Point;

public class PointQuadTreeTest {
    private static class Item implements PointQuadTree.Item {
        final Point point;

        Item(double x, double y) {
            point = new Point(x, y);
        }

        @Override
        public Point toPoint() {
            return point;
        }
    }

    /**
     * Enough items to split nodes several times; a search returns exactly the items in its bounds,
     * also after removals and across split lines.
     */
    @Test
    public void searchFindsItemsInBoundsAcrossSplits() {
        PointQuadTree<Item> tree = new PointQuadTree<>(0, 1, 0, 1);
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < 40; i++)
            for (int j = 0; j < 40; j++)
                items.add(new Item(i / 40.0, j / 40.0));
        items.forEach(tree::add);
        tree.add(new Item(2, 2)); // outside the tree: ignored

        Bounds bounds = new Bounds(0.45, 0.55, 0.2, 0.3);
        Set<Item> expected = new HashSet<>();
        for (Item item : items)
            if (item.point.x >= 0.45 && item.point.x <= 0.55 && item.point.y >= 0.2 && item.point.y <= 0.3)
                expected.add(item);
        assertEquals(expected, new HashSet<>(tree.search(bounds)));

        Item removed = expected.iterator().next();
        assertTrue(tree.remove(removed));
        assertFalse(tree.remove(removed));
        expected.remove(removed);
        assertEquals(expected, new HashSet<>(tree.search(bounds)));
        assertEquals(items.size() - 1, tree.search(new Bounds(0, 1, 0, 1)).size());
    }
}
