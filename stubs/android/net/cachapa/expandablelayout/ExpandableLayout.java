/*
 * Small working replacement for the ExpandableLayout library, which is not served: a FrameLayout
 * that shows its child when expanded and hides it when collapsed, moving between the two through
 * the given interpolator and telling the listener the fraction and the state.
 */
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Scales the measured height by an expansion fraction from 0 to 1 and hides the view at 0.
 * setExpanded either jumps to the end or animates over 300 ms from the current fraction, first
 * dropping the listeners of any running animator so that its end callback cannot restore the old
 * state, and each step reports the fraction and state.
 */
public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static class State {
        public static final int COLLAPSED = 0;
        public static final int COLLAPSING = 1;
        public static final int EXPANDING = 2;
        public static final int EXPANDED = 3;
    }

    private static final int DURATION = 300;

    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private OnExpansionUpdateListener listener;
    private ValueAnimator animator;
    private float expansion;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setExpansion(0, State.COLLAPSED);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(final boolean expand, boolean animate) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        final int endState = expand ? State.EXPANDED : State.COLLAPSED;
        if (!animate) {
            setExpansion(expand ? 1 : 0, endState);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, expand ? 1 : 0);
        animator.setInterpolator(interpolator);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue(), expand ? State.EXPANDING : State.COLLAPSING);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setExpansion(expand ? 1 : 0, endState);
            }
        });
        animator.start();
    }

    private void setExpansion(float fraction, int state) {
        expansion = fraction;
        setVisibility(fraction <= 0 ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * Math.max(0, expansion)));
    }
}
