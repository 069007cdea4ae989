package com.prinodor.haowan.ui.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Holds detached views per view type, keyed by position, for later reuse.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ViewRecycler {

    /**
     * Scrap views per view type, each keyed by position.
     */
    private SparseArray<View>[] scrapViews;

    /**
     * The scrap views used when there is only one view type.
     */
    private SparseArray<View> currentScrapViews;

    /**
     * The total number of types of views that this ViewRecycler is responsible for.
     */
    private int viewTypeCount;

    private View[] activeViews = new View[0];

    private int[] activeViewPositions = new int[0];

    /**
     * Returns whether we can recycle Views of the given type or not.
     *
     * @param viewType The type of view that we might want to recycle.
     *
     * @return true if we can recycle the view, false if not.
     */
    protected boolean shouldRecycleViewType(final int viewType) {
        return viewType >= 0;
    }

    /**
     * Prefers the view scrapped at the same position; otherwise takes the entry with the highest
     * key. Returns null when the array is empty.
     */
    static View removeScrapView(final SparseArray<View> scraps, final int position) {
        View result = null;

        final int n = scraps.size();
        if (n > 0) {
            int key;
            for (int i = 0; i < n; i++) {
                key = scraps.keyAt(i);
                result = scraps.get(key);
                if (key == position) {
                    scraps.remove(key);
                    return result;
                }
            }

            // SparseArray keeps keys sorted, so the last index holds the highest key.
            key = scraps.keyAt(n - 1);
            result = scraps.valueAt(n - 1);
            scraps.remove(key);
        }

        return result;
    }

    /**
     * Prune scraps to make sure we don't have more scraps than active views.
     */
    private void pruneScrapViews() {
        // Each type keeps at most as many scraps as there are active views; with none, all scraps
        // are dropped.
        final int length = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < viewTypeCount; i++) {
            final SparseArray<View> scrapView = scrapViews[i];
            final int size = scrapView.size();
            final int excess = size - length;
            int n = size - 1;
            for (int j = 0; j < excess; j++) {
                // Removal starts from the highest keys.
                scrapView.remove(scrapView.keyAt(n--));
            }
        }
    }

    public View getScrapView(final int position, final int viewType) {
        View scrapView = null;

        // With a single type, viewType is ignored; an out-of-range type yields null.
        if (viewTypeCount == 1) {
            scrapView = removeScrapView(currentScrapViews, position);
        } else if (viewType >= 0 && viewType < scrapViews.length) {
            scrapView = removeScrapView(scrapViews[viewType], position);
        }

        return scrapView;
    }

    /**
     * Moves all active views into scrap, then trims the scrap.
     */
    public void reclaimViews() {

        // Reclaim views based on their desired behavior
        final View[] activeViews = this.activeViews;
        final int[] activeViewPositions = this.activeViewPositions;
        boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = currentScrapViews;
        View victim;
        for (int i = activeViews.length - 1; i >= 0; i--) {
            victim = activeViews[i];
            if (victim != null) {
                // The stored value selects the scrap array, and the slot index becomes the key.
                final int whichScrap = activeViewPositions[i];
                activeViews[i] = null;
                activeViewPositions[i] = -1;

                // Negative values are not recycled; the view is only released from the active
                // slot.
                if (shouldRecycleViewType(whichScrap)) {
                    if (multipleScraps) scrapViews = this.scrapViews[whichScrap];
                    scrapViews.put(i, victim);
                    // Clear the accessibility delegate of re-scrapped views.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        pruneScrapViews();
    }

    /**
     * Sets the view type count and prepares the multilevel recycler for each view type.
     */
    public void setViewTypeCount(final int typeCount) {
        // Must be called before any other method, since the scrap arrays start out null. Calling
        // it again discards existing scraps.
        if (typeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        final SparseArray<View>[] scrapViews = new SparseArray[typeCount];
        for (int i = 0; i < typeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }

        viewTypeCount = typeCount;
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * Adds the given view to the scrap views of its type, keyed by position.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void addScrapView(final View view, final int position, final int viewType) {
        if (viewTypeCount == 1) {
            currentScrapViews.put(position, view);
        } else {
            // With several types, viewType must be within 0 and the count minus one, or the array
            // access throws.
            scrapViews[viewType].put(position, view);
        }

        // Clear the accessibility delegate of re-scrapped views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }
}
