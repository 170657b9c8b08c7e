/*
 * Callback that DraggableListView calls on release with the drag's start position and final
 * target.
 */
package com.cylelix.volume;

public interface ValueCommitListener {
    void onItemDrop(int from, int to);
}
