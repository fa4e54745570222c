// Stand-in for the host UI framework's flexible container widget, whose view is a LayoutContainer.
package widgetsupport;

public abstract class FlexContainerWidget extends ParentLayout implements FlexContainer {
    public static String scrollEventsKey = "scrollEvents";
    public static String childScrollEventsKey = "childScrollEvents";

    public LayoutContainer getLayoutContainer() {
        return (LayoutContainer) getWidget();
    }
}
