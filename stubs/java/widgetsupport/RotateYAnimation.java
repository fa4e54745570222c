// Stand-in for the host UI framework's 3D rotation of a view about its vertical centre line.
package widgetsupport;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateYAnimation extends Animation {
    private final View view;
    private final int fromDegrees;
    private final int toDegrees;
    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    /** The view gives the centre by its measured size; without one the laid-out size is used. */
    public RotateYAnimation(View view, int fromDegrees, int toDegrees) {
        this.view = view;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        boolean measured = view != null && view.getMeasuredWidth() > 0;
        centerX = (measured ? view.getMeasuredWidth() : width) / 2f;
        centerY = (measured ? view.getMeasuredHeight() : height) / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
