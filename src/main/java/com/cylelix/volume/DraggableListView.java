/*
 * Adds drag-to-reorder to a ListView. A press within 64 px of a row's left edge snapshots that row
 * into a floating window, which then follows the finger up and down. While dragging, onTouchEvent
 * turns each y into an insert position, reports changes to the drag listener, reshapes rows to
 * open a gap at the target, and scrolls when the finger nears an edge. Release or cancel removes
 * the window, reports start and target to the drop listener and resets every row height. None of
 * this runs unless a drag or drop listener is set.
 */
package com.cylelix.volume;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

public class DraggableListView extends ListView {
    private ActionListener removeListener;
    private ValueCommitListener dropListener;
    private ValueListener dragListener;
    /**
     * updateDragPosition fades the copy only when this is 1; it starts at -1 and setTrashcan sets
     * it to 2.
     */
    private int dragMode = -1;
    /**
     * Adapter position of the row being dragged; fixed from touch down until the next drag starts.
     */
    private int startPosition;
    /**
     * List height captured at touch down; both scroll bounds and the scroll speed zones derive
     * from it.
     */
    private int listHeight;
    private int lowerScrollBound;
    /**
     * Floating copy of the row; non-null exactly while a drag window is shown, which onTouchEvent
     * checks before taking over.
     */
    private ImageView dragView;
    private int expandedHeight;
    /**
     * Kept so stopDrag can recycle the snapshot once the window is gone.
     */
    private Bitmap dragBitmap;
    /**
     * Scratch rectangle reused by findItemPosition and onTouchEvent to avoid allocating per event.
     */
    private Rect hitRect = new Rect();
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    private int normalHeight;
    private int halfNormalHeight;
    /**
     * Screen minus view coordinates at touch down; adding it turns a list-relative y into a window
     * position.
     */
    private int rawOffsetX;
    private int rawOffsetY;
    /**
     * Insert position the drag currently points at; updated only when getInsertPosition returns
     * zero or more.
     */
    private int targetPosition;
    private final int touchSlop;
    /**
     * Touch point relative to the touched row's top-left corner, so the copy keeps the same grip
     * on the row.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Optional drawable whose level shows where the finger is; stays null until setTrashcan is
     * called.
     */
    private Drawable trashcan;
    private int upperScrollBound;

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the initial scroll bounds at least this far from the first touch so a small jitter
        // does not scroll.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Resources resources = getResources();
        normalHeight = resources.getDimensionPixelSize(R.dimen.normal_height);
        // Half a row, used by getInsertPosition to shift the probe point; integer division rounds
        // an odd height down.
        halfNormalHeight = normalHeight / 2;
        expandedHeight = resources.getDimensionPixelSize(R.dimen.expanded_height);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without either listener the list behaves as a plain ListView.
        if (dragListener == null && dropListener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int startX = (int) ev.getX();
                int startY = (int) ev.getY();
                // pointToPosition gives -1 when the point is over no row, and the down then goes
                // to the default handler.
                int itemPosition = pointToPosition(startX, startY);
                if (itemPosition != -1) {
                    // Children are indexed from the first visible row, so position minus first
                    // visible gives the child.
                    ViewGroup itemView = (ViewGroup) getChildAt(itemPosition - getFirstVisiblePosition());
                    touchOffsetX = startX - itemView.getLeft();
                    touchOffsetY = startY - itemView.getTop();
                    // Example: raw y 500 and view y 200 give an offset of 300, added later to
                    // place the window on screen.
                    rawOffsetX = ((int) ev.getRawX()) - startX;
                    rawOffsetY = ((int) ev.getRawY()) - startY;
                    // only the left edge of a row acts as the drag handle
                    if (startX >= 64) {
                        // A touch right of the handle ends any leftover drag; the case then falls
                        // through to the default handler.
                        stopDrag();
                    } else {
                        // The drawing cache must be enabled for getDrawingCache to return the
                        // row's pixels for the snapshot.
                        itemView.setDrawingCacheEnabled(true);
                        startDrag(Bitmap.createBitmap(itemView.getDrawingCache()), startX, startY);
                        targetPosition = itemPosition;
                        startPosition = targetPosition;
                        listHeight = getHeight();
                        // Example: height 900, slop 16, startY 100 gives upper = min(84, 300) = 84
                        // and lower = max(116, 600) = 600, so a start near the top does not scroll
                        // at once.
                        upperScrollBound = Math.min(startY - touchSlop, listHeight / 3);
                        lowerScrollBound = Math.max(startY + touchSlop, (listHeight * 2) / 3);
                        // Returns without calling super, so this down event is not intercepted.
                        return false;
                    }
                }
            // Reached for every other action, and by ACTION_DOWN when no row was hit or the touch
            // was outside the handle.
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Returns the adapter position of the visible row whose hit rectangle holds the point,
     * scanning the last child first, or -1. A negative top retries one row lower and subtracts
     * one: with normalHeight 100, top -30 probes 70, and a hit on position 4 gives 3. A retry
     * result of 0 or -1 falls back to the scan at the original top.
     */
    private int findItemPosition(int left, int top) {
        if (top < 0) {
            int aboveResult = findItemPosition(left, normalHeight + top);
            if (aboveResult > 0) {
                return aboveResult - 1;
            }
        }
        int visibleCount = getChildCount();
        int visiblePosition = getFirstVisiblePosition();
        for (int index = visibleCount - 1; index >= 0; index--) {
            View child = getChildAt(index);
            child.getHitRect(hitRect);
            if (hitRect.contains(left, top)) {
                return index + visiblePosition;
            }
        }
        return -1;
    }

    private int getInsertPosition(int y) {
        // Probes half a row above the top of the floating copy. Example: y 370, touchOffsetY 20,
        // half row 50 gives 300.
        int adjustedY = (y - touchOffsetY) - halfNormalHeight;
        int itemIndex = findItemPosition(0, adjustedY);
        if (itemIndex >= 0) {
            // Rows below the start keep their index; rows at or above it map to the slot after
            // them. With the probe on row 3, start 1 gives 3 and start 5 gives 4.
            if (itemIndex > startPosition) {
                return itemIndex;
            }
            return itemIndex + 1;
        } else if (adjustedY < 0) {
            return 0;
        } else {
            return itemIndex;
        }
    }

    /**
     * Once the finger reaches the middle band, a bound shifted by the touch slop at drag start
     * falls back to a third of the height. Example: height 900 and y 320 reset an upper bound of
     * 84 to 300.
     */
    private void updateScrollBounds(int y) {
        if (y >= listHeight / 3) {
            upperScrollBound = listHeight / 3;
        }
        if (y <= (listHeight * 2) / 3) {
            lowerScrollBound = (listHeight * 2) / 3;
        }
    }

    /**
     * Sets each child back to normal height and visible, stopping at the first missing child. At
     * that point the adapter can be reset while keeping the first visible row and its offset, and
     * layoutChildren may add rows; an IllegalStateException from it is ignored. The loop only
     * continues if a child now exists at that index.
     */
    private void refreshItemLayout(boolean updateAdapter) {
        int index = 0;
        while (true) {
            View child = getChildAt(index);
            if (child == null) {
                if (updateAdapter) {
                    int selection = getFirstVisiblePosition();
                    // Reads child 0, so this path needs at least one visible row.
                    int firstTop = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(selection, firstTop);
                }
                try {
                    layoutChildren();
                    child = getChildAt(index);
                } catch (IllegalStateException e) {
                }
                if (child == null) {
                    return;
                }
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = normalHeight;
            child.setLayoutParams(params);
            child.setVisibility(View.VISIBLE);
            index++;
        }
    }

    private void updateItemVisibility() {
        // When the target lies below the start the collapsed source row still sits above it, so
        // the gap shifts one child down. Example: first visible 0, start 2, target 5 widens child
        // 6.
        int targetViewIndex = targetPosition - getFirstVisiblePosition();
        if (targetPosition > startPosition) {
            targetViewIndex++;
        }
        // Header rows are never used as the gap; a target among them opens the gap at the first
        // row after the headers.
        int minimumIndex = getHeaderViewsCount();
        int childIndex = 0;
        View insertItem = getChildAt(startPosition - getFirstVisiblePosition());
        while (true) {
            View child = getChildAt(childIndex);
            if (child != null) {
                int height = normalHeight;
                int visibility = View.VISIBLE;
                // With a target in the headers, the first content row is hidden if it is the
                // dragged row, otherwise widened.
                if (targetPosition < minimumIndex && childIndex == minimumIndex) {
                    if (child.equals(insertItem)) {
                        visibility = View.INVISIBLE;
                    } else {
                        height = expandedHeight;
                        visibility = View.VISIBLE;
                    }
                } else if (child.equals(insertItem)) {
                    // The dragged row is hidden when it has not moved or is the last item, and
                    // otherwise shrunk to 1 pixel.
                    if (targetPosition == startPosition || getPositionForView(child) == getCount() - 1) {
                        visibility = View.INVISIBLE;
                    } else {
                        height = 1;
                        visibility = View.VISIBLE;
                    }
                } else if (childIndex == targetViewIndex && targetPosition >= minimumIndex && targetPosition < getCount() - 1) {
                    height = expandedHeight;
                    visibility = View.VISIBLE;
                }
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.height = height;
                child.setLayoutParams(params);
                child.setVisibility(visibility);
                childIndex++;
            } else {
                return;
            }
        }
    }

    /**
     * Takes over only while a drag window exists. Up or cancel end the drag, and down or move
     * move the copy and retarget it.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag window, events go to the default handler even when listeners are set.
        if ((dragListener == null && dropListener == null) || dragView == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragView.getDrawingRect(hitRect);
                stopDrag();
                // The drop is reported only for a target inside the adapter range, and also when
                // the target equals the start.
                if (dropListener != null && targetPosition >= 0 && targetPosition < getCount()) {
                    dropListener.onItemDrop(startPosition, targetPosition);
                }
                // Restores row heights without resetting the adapter.
                refreshItemLayout(false);
                break;
            // A down is treated like a move, and it reports to the drag listener even when the
            // position is unchanged.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int dragX = (int) ev.getX();
                int dragY = (int) ev.getY();
                updateDragPosition(dragX, dragY);
                // A negative insert position leaves the target and row shapes as they are and
                // skips scrolling.
                int position = getInsertPosition(dragY);
                if (position >= 0) {
                    if (action == MotionEvent.ACTION_DOWN || position != targetPosition) {
                        if (dragListener != null) {
                            // The listener gets the previous target first, then the new one.
                            dragListener.onItemMove(targetPosition, position);
                        }
                        targetPosition = position;
                        updateItemVisibility();
                    }
                    // Bounds are relaxed before the speed is chosen, so a bound set at drag start
                    // stops applying once the finger leaves that zone.
                    updateScrollBounds(dragY);
                    // Past a bound the list scrolls toward that edge, faster in the outer half.
                    int speed = dragY > lowerScrollBound ? (dragY > (listHeight + lowerScrollBound) / 2 ? 16 : 4)
                            : dragY < upperScrollBound ? (dragY < upperScrollBound / 2 ? -16 : -4) : 0;
                    // The middle child is moved, so rows that leave the screen are let go.
                    int middle = getChildCount() / 2;
                    // Example: height 900, lower bound 600; y 700 is under the midpoint 750,
                    // giving speed 4, while y 800 gives 16. Moving the middle child's top up by
                    // the speed scrolls the content one step per event.
                    if (speed != 0) {
                        setSelectionFromTop(getFirstVisiblePosition() + middle, getChildAt(middle).getTop() - speed);
                    }
                    break;
                }
                break;
        }
        // Every event is consumed while a drag window exists.
        return true;
    }

    private void startDrag(Bitmap bm, int x, int y) {
        // Any earlier window is removed first, so at most one copy is on screen.
        stopDrag();
        dragLayoutParams = new WindowManager.LayoutParams();
        // x and y count from the top-left of the screen.
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Example: startX 30 with touchOffsetX 30 and rawOffsetX 0 places the copy's left edge at
        // screen x 0.
        dragLayoutParams.x = (x - touchOffsetX) + rawOffsetX;
        dragLayoutParams.y = (y - touchOffsetY) + rawOffsetY;
        dragLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches pass to the list beneath; the layout flags
        // let the copy be placed anywhere on screen.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Transparent parts of the row show through.
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        // No window animation, so the copy appears at once where the row was.
        dragLayoutParams.windowAnimations = 0;
        Context context = getContext();
        ImageView view = new ImageView(context);
        view.setPadding(0, 0, 0, 0);
        view.setImageBitmap(bm);
        // Kept alongside the view so stopDrag can recycle it.
        dragBitmap = bm;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window manager shows the view until stopDrag removes it.
        windowManager.addView(view, dragLayoutParams);
        dragView = view;
    }

    private void updateDragPosition(int x, int y) {
        if (dragMode == 1) {
            int width = dragView.getWidth();
            // Past half the width the copy fades toward the right edge. Example: width 400, x 300
            // gives 100 / 200 = 0.5 alpha, and x 400 gives 0.
            dragLayoutParams.alpha = x > width / 2 ? ((float) (width - x)) / (width / 2) : 1.0f;
        }
        // The horizontal position is pinned to 0, so only y follows the finger after the first
        // event.
        dragLayoutParams.x = 0;
        dragLayoutParams.y = (y - touchOffsetY) + rawOffsetY;
        windowManager.updateViewLayout(dragView, dragLayoutParams);
        if (trashcan != null) {
            int width = dragView.getWidth();
            // Example: list height 800 sets level 2 once y passes 600. Otherwise level 0 applies
            // when the width is unknown or x is within the left quarter, and level 1 applies
            // beyond it.
            if (y > (getHeight() * 3) / 4) {
                trashcan.setLevel(2);
            } else if (width <= 0 || x <= width / 4) {
                trashcan.setLevel(0);
            } else {
                trashcan.setLevel(1);
            }
        }
    }

    /**
     * Each step checks for null, so with no drag in progress it only resets the trashcan level.
     */
    private void stopDrag() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragView);
            // The image is cleared before the bitmap is recycled, so the view no longer refers to
            // the freed pixels.
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        if (trashcan != null) {
            trashcan.setLevel(0);
        }
    }

    public void setTrashcan(Drawable trash) {
        trashcan = trash;
        // Switching to mode 2 turns off the horizontal fade, which runs only in mode 1.
        dragMode = 2;
    }

    /**
     * Setting either this or the drop listener turns drag handling on.
     */
    public void setDragListener(ValueListener l) {
        dragListener = l;
    }

    public void setDropListener(ValueCommitListener l) {
        dropListener = l;
    }

    /**
     * Only stores the listener in removeListener.
     */
    public void setRemoveListener(ActionListener l) {
        removeListener = l;
    }
}
