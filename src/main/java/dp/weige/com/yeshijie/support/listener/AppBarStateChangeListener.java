/*
 * Subclasses implement onStateChanged. onOffsetChanged is final; it classifies each offset and
 * keeps the last state in a field so the two end states are not repeated.
 */
package dp.weige.com.yeshijie.support.listener;

import android.support.design.widget.AppBarLayout;

/**
 * Turns AppBarLayout offsets into states. EXPANDED and COLLAPSED are reported once when reached;
 * IDLE (between the two) is reported at every offset.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so the first offset of 0, or of the full scroll range, is reported.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (mCurrentState != State.EXPANDED) {
                mCurrentState = State.EXPANDED;
                onStateChanged(appBarLayout, mCurrentState, verticalOffset);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                mCurrentState = State.COLLAPSED;
                onStateChanged(appBarLayout, mCurrentState, verticalOffset);
            }
        } else {
            // No repeat check applies here, so this callback can fire many times during a single
            // scroll.
            mCurrentState = State.IDLE;
            onStateChanged(appBarLayout, mCurrentState, verticalOffset);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);
}
