// Stand-in for the host UI framework's interpolator that plays another one backwards.
package widgetsupport;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class InterpolatorWrapper implements Interpolator {
    private final Interpolator wrapped;

    public InterpolatorWrapper() {
        this(new LinearInterpolator());
    }

    public InterpolatorWrapper(Interpolator wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public float getInterpolation(float input) {
        return wrapped.getInterpolation(1f - input);
    }
}
