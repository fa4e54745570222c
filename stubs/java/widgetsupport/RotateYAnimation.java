// Stand-in for the host UI framework's 3D rotation of a view about its vertical centre line.
package widgetsupport;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;

/** The centre is found as for RotateAnimation; only the turn is about the vertical line. */
public class RotateYAnimation extends RotateAnimation {
    private final Camera camera = new Camera();

    public RotateYAnimation(View view, int fromDegrees, int toDegrees) {
        super(view, fromDegrees, toDegrees);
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
