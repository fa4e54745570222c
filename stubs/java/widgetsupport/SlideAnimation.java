// Stand-in for the host UI framework's expand/collapse animation of a view's height.
package widgetsupport;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the view from 0 to its measured height (expand) or shrinks it from that height to 0 and
 * hides it (collapse). The caller measures the view first.
 */
public class SlideAnimation extends Animation {
    private final View view;
    private final boolean expand;
    private final int targetHeight;

    public SlideAnimation(View view, boolean expand) {
        this.view = view;
        this.expand = expand;
        this.targetHeight = view.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (expand) {
            view.setVisibility(View.VISIBLE);
            params.height = interpolatedTime < 1f ? (int) (targetHeight * interpolatedTime)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (interpolatedTime < 1f) {
            params.height = (int) (targetHeight * (1f - interpolatedTime));
        } else {
            view.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
