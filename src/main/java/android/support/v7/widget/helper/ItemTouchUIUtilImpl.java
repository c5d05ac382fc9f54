/*
 * Three ways of showing a touched RecyclerView item as it is swiped or dragged. Honeycomb moves
 * the view itself by setting its translation. Lollipop does the same, and while the item is active
 * it also lifts it above its siblings by raising its elevation, which clearView later restores.
 * Gingerbread hides the real view when it is selected and paints it onto the canvas at the offset:
 * in onDraw for swipes and in onDrawOver for drags. In each case clearView undoes what onSelected
 * and onDraw changed.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.newland.distribution2.R;

class ItemTouchUIUtilImpl {

    /**
     * Draws the View in Canvas.
     *
     * This implementation modifies the translationX/Y values to transform item View.
     */
    static class Honeycomb implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            // Resetting both offsets puts the item back at its laid-out position once the gesture
            // ends.
            ViewCompat.setTranslationX(view, 0f);
            ViewCompat.setTranslationY(view, 0f);
        }

        @Override
        public void onSelected(View view) {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The offset goes on the view itself rather than the canvas, so RecyclerView draws the
            // child at its shifted position.
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }

    /**
     * Draws the View in Canvas.
     *
     * This implementation modifies the translationX/Y values and ALSO modifies item View's
     * elevation.
     */
    static class Lollipop extends Honeycomb {
        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Elevation is only raised while the user is touching the item; once raised, it stays
            // up until clearView.
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                // The tag holds the elevation from before the gesture, so this block runs only
                // once per gesture and the height is not raised again on every frame.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    // One above the highest sibling: siblings at 2 and 4 give 5, so the item draws
                    // over the others.
                    float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    // The value is stored as a boxed Float, which clearView checks for before
                    // restoring it.
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Only attached children are scanned, and the item itself is skipped so its own raised
         * elevation is not counted; with no other children the result is 0.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Restores only when onDraw saved a value, so a view that was never active keeps its
            // elevation.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            // Clearing the tag lets the next gesture record a fresh original elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }

    /**
     * Draws the View in Canvas.
     * This implementation modifies visibility values when the View is selected / released.
     */
    static class Gingerbread implements ItemTouchUIUtil {

        /**
         * Saving and restoring the canvas keeps the translation from affecting later drawing;
         * drawChild paints the view shifted by dX, dY.
         */
        private void draw(Canvas c, RecyclerView parent, View view, float dX, float dY) {
            c.save();
            c.translate(dX, dY);
            parent.drawChild(c, view, 0);
            c.restore();
        }

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelected(View view) {
            // The real child is hidden so that only the copy painted by draw is seen; clearView
            // shows it again.
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Swiped items are painted in onDraw, under the other children, while dragged items
            // are painted in onDrawOver so they appear above their siblings.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                draw(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                draw(c, recyclerView, view, dX, dY);
            }
        }
    }
}
