// Stand-in for the host UI framework's box container that shares its space among children by weight.
package widgetsupport;

public abstract class WeightedContainer extends ParentLayout {
    /** 0 horizontal, 1 vertical. */
    public int orientation;
    /** Whether the children's weights share out the space. */
    public boolean useWeight;
}
