/*
 * Declares no methods; DraggableListView accepts one through setRemoveListener.
 */
package com.cylelix.volume;

public interface ActionListener {
}
