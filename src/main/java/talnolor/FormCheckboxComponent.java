package talnolor;

public final class FormCheckboxComponent extends CatalogComponent {

    public static final String headerText;

    public static final ComponentProperty<Boolean> enabledProperty;

    public static final FormCheckboxComponent INSTANCE = new FormCheckboxComponent();

    static {
        enabledProperty = FormCheckboxComponent.INSTANCE.getBooleanProperty("enabled");
        headerText = "FormCheckbox";
    }

    @Override
    public final r86<f12, Integer, qeh> ContextualContent() {
        return FormCheckboxLambdas.content;
    }

    @Override
    public final String getHeaderText() {
        return headerText;
    }
}
