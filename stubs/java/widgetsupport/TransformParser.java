// Stand-in for the host UI framework's reader of a widget's skin/transform state from a property value.
package widgetsupport;

public final class TransformParser {
    private TransformParser() {
    }

    public static TransformState parseTransformState(Object value) {
        return TransformStateFactory.createFromTable(value);
    }
}
