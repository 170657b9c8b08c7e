/*
 * Callback that DraggableListView calls with the previous and new target each time a drag's target
 * changes.
 */
package com.cylelix.volume;

public interface ValueListener {
    void onItemMove(int from, int to);
}
