/*
 * Lays out one page's item views on a ring and runs drag-and-drop reordering on it. Slot positions
 * come from equal angle steps around the centre, and the slot at the top stays empty. childIndex
 * maps each slot to the child view now occupying it, so views move with setX/setY instead of being
 * re-added. A drag starts with dragItem, touches map to slots through getCurrentItemOnLongPress
 * and getCurrentItemOnDrag, and switchItems animates the shift, then rotates childIndex and has
 * ReorderManager swap the data. setActivity must run before layout because it sets the angle step
 * the position maths uses.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class CircleViewGroup extends ViewGroup {
    private static final String TAG = "Reorder:" + CircleViewGroup.class.getSimpleName();
    /**
     * Children are placed with layout() only on the first updateView pass; later moves come from
     * setX/setY together with the childIndex mapping.
     */
    boolean layoutOnFirst = true;
    private int cirleRadius;
    private int iconSize;

    private double sweepAngle;
    private ReorderActivity reorderActivity;
    private ReorderManager mDraggableManager;
    private int pageNumber;
    /**
     * True while the 200 ms switch animation runs; it blocks new switches and defers cancel and
     * mode changes to the animation's end.
     */
    private boolean isSwitching = false;
    private boolean editMode = false;
    /**
     * Set by cancelDrag during a switch so the animation end clears the drag index instead of
     * keeping the item dragged.
     */
    private boolean isCanceled = false;
    private int itemsPerPage;

    /**
     * Map between position on the page and child view index (both range 0 to n-1).
     */
    private int[] childIndex;

    public CircleViewGroup(Context context) {
        super(context);
        init();
    }

    public CircleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setActivity(ReorderActivity activity) {
        reorderActivity = activity;
        mDraggableManager = ReorderManager.getInstance(getContext());
        itemsPerPage = mDraggableManager.getItemsPerPage();
        // Splits the circle into itemsPerPage + 1 equal slots, and slot angles start one step
        // after the top, so the top slot stays empty. With 11 items per page the step is 2π/12,
        // which is 30 degrees.
        sweepAngle = 2 * Math.PI / (itemsPerPage + 1);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private void init() {
        mDraggableManager = ReorderManager.getInstance(getContext());

        iconSize = getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_size_edit_mode);
        cirleRadius = getResources().getDimensionPixelSize(R.dimen.reorder_radius_edit_mode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "onLayout");
        // Each layout pass refreshes icons and click handlers, but positions are set only on the
        // first pass.
        updateView();
        invalidate();
    }

    public void dimView(boolean dim) {
        // There is nothing to dim before the first updateView builds the mapping.
        if (childIndex == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(childIndex[i]).setAlpha(dim ? 0.3f : 1.0f);
        }
    }

    public void updateView() {
        Log.i(TAG, "updateView " + pageNumber);
        // Built once as the identity mapping; switchChildView rotates it afterwards, and later
        // passes keep the rotated mapping.
        if (childIndex == null) {
            childIndex = new int[getChildCount()];
            for (int i = 0; i < getChildCount(); i++) {
                childIndex[i] = i;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            int childIndex = this.childIndex[i];
            View view = getChildAt(childIndex);
            ImageView icon = view.findViewById(R.id.iconApp);
            // The slot holding the dragged item shows a placeholder instead of its icon.
            if (mDraggableManager.getCurrentDragIndexAll() == mDraggableManager.getIndexInAllFromPage(pageNumber, i)) {
                icon.setImageResource(R.drawable.bg_reorder_placeholder);
            } else {
                ReorderDataItem dataItem = ReorderManager.getInstance(getContext()).getReorderItemAt(pageNumber, i);
                icon.setImageDrawable(dataItem.getDrawable(getContext()));
                // Arrow items page the reorder screen left or right; every other item loses its
                // click handler and is made non-clickable.
                if (dataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_LEFT) {
                    view.setOnClickListener(v -> reorderActivity.moveTab(-1));
                } else if (dataItem.getType() == ReorderDataItem.ReorderDataType.MOVE_RIGHT) {
                    view.setOnClickListener(v -> reorderActivity.moveTab(1));
                } else {
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
            }

            if (layoutOnFirst) {
                Log.i(TAG, "onLayout updateMode view " + i);
                int l = getX(i);
                int t = getY(i);
                view.layout(l, t, l + iconSize, t + iconSize);
            }

            // Clearing the flag after the last child means one full pass lays out all children.
            if (i == getChildCount() - 1) {
                layoutOnFirst = false;
            }
        }
    }

    private int getX(int childIndex) {
        // The angle for slot i is step × (i + 1) − π/2. Since −π/2 points up in screen coordinates
        // and angles grow clockwise, slot 0 sits one step clockwise from the top. Subtracting half
        // the icon size centres the icon on the ring point.
        return (int) (Math.cos(sweepAngle * (childIndex + 1f) - Math.PI / 2) * cirleRadius) + getWidth() / 2 - iconSize / 2;
    }

    private int getY(int childIndex) {
        return (int) (Math.sin(sweepAngle * (childIndex + 1f) - Math.PI / 2) * cirleRadius) + getHeight() / 2 - iconSize / 2;
    }

    private boolean isViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        // Shifts the drawing rect into screen coordinates so it can be compared with raw screen
        // touch points.
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Returns the first slot whose view contains the screen point, skipping the item with global
     * index 0; returns -1 when no eligible view is hit.
     */
    public int getCurrentItemOnLongPress(float pointX, float pointY) {
        int i = 0;
        for (i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(childIndex[i]);
            // the first item of all pages can't be picked
            if (mDraggableManager.getIndexInAllFromPage(pageNumber, i) == 0) {
                continue;
            }
            if (isViewInBounds(childView, (int) pointX, (int) pointY)) {
                break;
            }
        }

        return i == getChildCount() ? -1 : i;
    }

    public int getCurrentItemOnDrag(float pointX, float pointY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float xMin = location[0];
        float yMin = location[1];
        float xCenter = xMin + getWidth() / 2.0f;
        float yCenter = yMin + getHeight() / 2.0f;

        float dx = pointX - xCenter;
        // dy is flipped so that up is positive, as atan expects.
        float dy = yCenter - pointY;
        double dimen = Math.sqrt(dx * dx + dy * dy);

        Log.i(TAG, "getCurrentItemOnDrag() " + pointX + " - " + pointY + ", center: "
                + xCenter + " - " + yCenter + ", dimen: " + dimen);

        // Only touches within half an icon of the ring radius count; the centre and the outside
        // give -1.
        if (dimen > cirleRadius + iconSize / 2.0 || dimen < cirleRadius - iconSize / 2.0) {
            return -1;
        }
        // Converts the point to an angle measured clockwise from the top: a point straight right
        // gives π/2 and a point straight left gives 3π/2.
        double alpha = dx > 0 ? Math.PI / 2 - Math.atan(dy / dx) : Math.PI * 3 / 2 - Math.atan(dy / dx);
        // The half step on each side of the top belongs to the empty slot, so it yields -1.
        if (alpha < sweepAngle / 2 || alpha > (2 * Math.PI - sweepAngle / 2)) {
            Log.i(TAG, "getCurrentItemOnDrag() alpha = " + alpha + ", ignored");
            return -1;
        }

        Log.i(TAG, "getCurrentItemOnDrag() after: " + alpha + ", for dx=" + dx + ", dy=" + dy);
        // Slot i covers the angles from step × (i + ½) to step × (i + 1½). With a 30 degree step,
        // 50 degrees gives floor((50 − 15) / 30) = 1. On a partly filled page the result can
        // exceed the last child, and getValidDragPosition clamps it.
        return (int) Math.floor((alpha - sweepAngle / 2) / sweepAngle);
    }

    /**
     * Clamps the position to the last child; the first position of the first page is invalid (-1).
     */
    public int getValidDragPosition(int position) {
        // With 5 children, position 8 becomes 4; on page 0, position 0 becomes -1, and any
        // negative input also returns -1.
        int validPosition = position;
        if (position > getChildCount() - 1) {
            Log.i(TAG, "getValidDragPosition() out of list return: " + (getChildCount() - 1) + ", position = " + position);
            validPosition = getChildCount() - 1;
        }

        Log.i(TAG, "getValidDragPosition() return: " + validPosition + ", position = " + position);

        if (pageNumber == 0 && validPosition == 0) {
            validPosition = -1;
        }

        return validPosition >= 0 ? validPosition : -1;
    }

    /**
     * Whether the position is the last slot of the last page while the add more button is shown
     */
    public boolean isNextBtnAtEndedPage(int position) {
        // True only in add-more mode, on the last page and at the last slot of a full page.
        if (mDraggableManager.isAddMoreButtonMode
                && pageNumber == mDraggableManager.getNumOfPages() - 1
                && position == itemsPerPage - 1) {
            return true;
        }
        return false;
    }

    public void dragItem(int pageChildIndex) {
        // Records the slot's global index as the current drag so updateView and switchItems treat
        // that item as dragged.
        int appIndexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, pageChildIndex);
        mDraggableManager.setCurrentDragIndexAll(appIndexAll);

        ImageView icon = getChildAt(childIndex[pageChildIndex]).findViewById(R.id.iconApp);
        icon.setImageResource(R.drawable.bg_reorder_placeholder);
        invalidate();
    }

    /**
     * Restores the app icons when leaving edit mode
     */
    public void updateMode(boolean editMode) {
        this.editMode = editMode;
        // During a switch only the mode is stored; the animation end restores the icons if edit
        // mode is off by then.
        if (isSwitching) {
            return;
        }
        if (!editMode) {
            for (int i = 0; i < getChildCount(); i++) {
                ImageView icon = getChildAt(childIndex[i]).findViewById(R.id.iconApp);
                icon.setImageDrawable(ReorderManager.getInstance(getContext()).getDrawableApp(getContext(), pageNumber, i));
            }
        }
    }

    public void cancelDrag() {
        this.isCanceled = true;
        // Outside a switch the drag index is cleared at once; during one, the animation end reads
        // isCanceled and clears it there.
        if (!isSwitching) {
            mDraggableManager.setCurrentDragIndexAll(-1);
            isCanceled = false;
        }
    }

    /**
     * Switch data in ReorderManager, updateView view again
     *
     * @param childIndex equal to position of view in childView
     */
    public void switchItems(int childIndex) {
        if (mDraggableManager == null || reorderActivity == null || !reorderActivity.isAdded()) {
            Log.i(TAG, "switchItems Not attached with context. ignored!");
            return;
        }
        int appIndexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, childIndex);
        // A switch starts only when none is running, a drag is active, the target isn't the item
        // with global index 0 and the target is a LINKED item, so arrow slots never take part.
        if (!isSwitching && mDraggableManager.getCurrentDragIndexAll() >= 0 && appIndexAll != 0
                && mDraggableManager.getReorderItemAt(appIndexAll).getType() == ReorderDataItem.ReorderDataType.LINKED) {
            isSwitching = true;
        } else {
            return;
        }

        int dragPageNum = mDraggableManager.getDragPageNum();
        // On the drag's own page the dragged slot itself moves to the target slot.
        if (reorderActivity != null && dragPageNum == pageNumber) {
            Log.i(TAG, "switch item in page from " + mDraggableManager.getDragPageIndex() + " to " + childIndex);
            switchChildView(mDraggableManager.getDragPageIndex(), childIndex);
            SALogUtil.insertSALog("292", 2921L, "Move app");
        } else {
            // When the drag comes from another page, the dragged item enters at the edge facing
            // that page: slot 0 for an earlier page and the last child for a later one. The items
            // in between shift toward that edge.
            boolean isPushLeft = dragPageNum < pageNumber;
            Log.i(TAG, "isPushLeft " + isPushLeft);
            int startIndex = isPushLeft ? 0 : getChildCount() - 1;
            switchChildView(startIndex, childIndex);
            SALogUtil.insertSALog("292", 2922L, "Move app to other page");
        }
    }

    /**
     * Init an animator to do the switching animation
     */
    private void switchChildView(int pageIndexStart, int pageIndexEnd) {
        Log.i(TAG, "pageIndexStart " + pageIndexStart + " pageIndexEnd " + pageIndexEnd);
        // Read before dragItem, which overwrites the current drag index with the start slot's
        // item; the manager swap at the end needs the original index.
        int totalIndexFromDrag = mDraggableManager.getCurrentDragIndexAll();

        dragItem(pageIndexStart);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int diff = pageIndexStart > pageIndexEnd ? -1 : 1;
                int index = pageIndexStart;
                while (index != pageIndexEnd) {
                    index += diff;
                    // Each view after the start, up to and including the end slot, slides one step
                    // toward the start as value goes from 0 to 1. Meanwhile the start view is
                    // placed straight at the end slot on every frame.
                    double alpha = sweepAngle * (index + 1f) - Math.PI / 2 - value * sweepAngle * diff;
                    float newX = (float) (cirleRadius * Math.cos(alpha) + getWidth() / 2.0 - iconSize / 2.0);
                    float newY = (float) (cirleRadius * Math.sin(alpha) + getHeight() / 2.0 - iconSize / 2.0);
                    getChildAt(childIndex[index]).setX(newX);
                    getChildAt(childIndex[index]).setY(newY);
                }
                getChildAt(childIndex[pageIndexStart]).setX(getX(pageIndexEnd));
                getChildAt(childIndex[pageIndexStart]).setY(getY(pageIndexEnd));
                Log.i(TAG, "value " + value);
                // All bookkeeping waits for the frame where the animated value reaches 1.
                if (value == 1) {
                    // Rotates the mapping to match the new screen positions. For a move from start
                    // 2 to end 5, slots 2 to 5 held views c, d, e and f, and afterwards hold d, e,
                    // f and c.
                    int swapIndex = pageIndexStart;
                    while (swapIndex != pageIndexEnd) {
                        int next = swapIndex + diff;
                        int cache = childIndex[next];
                        childIndex[next] = childIndex[swapIndex];
                        childIndex[swapIndex] = cache;
                        swapIndex = next;
                    }

                    int appIndexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, pageIndexEnd);
                    mDraggableManager.switchInMyAppSetups(totalIndexFromDrag, appIndexAll);
                    // The dragged item now sits at the end slot's global index, unless the drag
                    // was canceled during the animation.
                    mDraggableManager.setCurrentDragIndexAll(!isCanceled ? appIndexAll : -1);
                    isCanceled = false;
                    if (reorderActivity != null) {
                        reorderActivity.updateView();
                    }
                    isSwitching = false;
                    // Applies a leave-edit-mode request that updateMode deferred while the switch
                    // ran.
                    if (!editMode) {
                        updateMode(false);
                    }
                }
            }
        });
        valueAnimator.start();
    }

}
