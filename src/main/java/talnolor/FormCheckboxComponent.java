/*
 * Singleton preview entry for the form checkbox that declares one boolean property named enabled
 * and supplies content from FormCheckboxLambdas along with a fixed header text.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FormCheckboxComponent extends ComponentPreview {

    public static final String headerText;

    public static final ComponentProperty<Boolean> enabledProperty;

    public static final FormCheckboxComponent INSTANCE = new FormCheckboxComponent();

    static {
        // INSTANCE is declared above this static block, so it already exists when
        // getBooleanProperty runs; placing the block before that field would leave INSTANCE null
        // here.
        enabledProperty = FormCheckboxComponent.INSTANCE.getBooleanProperty("enabled");
        headerText = "FormCheckbox";
    }

    @Override
    public final Function2<Composer, Integer, Unit> ContextualContent() {
        return FormCheckboxLambdas.content;
    }

    @Override
    public final String getHeaderText() {
        return headerText;
    }
}
