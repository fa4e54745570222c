// Stand-in for the host UI framework's holder of a widget's style settings.
package widgetsupport;

public class StyleHolder {
    private boolean flag;

    /** Whether the style's insets are given in pixel units. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
