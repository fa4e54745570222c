// Stand-in for the host UI framework's interface of views that report their own encoded size.
package widgetsupport;

public interface MeasurableWidget {
    /** Width as an encoded layout value (see LayoutContainer.Dimension). */
    long getWidthValue();

    /** Height as an encoded layout value (see LayoutContainer.Dimension). */
    long getHeightValue();
}
