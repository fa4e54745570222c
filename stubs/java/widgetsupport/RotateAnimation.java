// Stand-in for the host UI framework's flat rotation of a view about its centre.
package widgetsupport;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {
    private final View view;
    protected final int fromDegrees;
    protected final int toDegrees;
    protected float centerX;
    protected float centerY;

    public RotateAnimation(View view, int fromDegrees, int toDegrees) {
        this.view = view;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    // The centre comes from the view's measured size when it has one, else from its laid-out size.
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        boolean measured = view != null && view.getMeasuredWidth() > 0;
        centerX = (measured ? view.getMeasuredWidth() : width) / 2f;
        centerY = (measured ? view.getMeasuredHeight() : height) / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().setRotate(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime, centerX, centerY);
    }
}
