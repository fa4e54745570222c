// Stand-in for the host UI framework's marker for flexible-layout containers.
package widgetsupport;

public interface FlexContainer {
}
