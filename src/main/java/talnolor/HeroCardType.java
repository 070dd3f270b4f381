/*
 * Singleton preview entry for the HeroCard component. The static block creates the one instance,
 * sets the header text and registers an enum "variant" property that defaults to DEFAULT. The
 * preview content comes from HeroCardComposables.content.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HeroCardType extends ComponentPreview {

    public static final HeroCardType INSTANCE;

    public static final String headerLabel;

    public static final ComponentProperty<HeroCardVariant> variant;

    static {
        HeroCardType heroCardType = new HeroCardType();
        INSTANCE = heroCardType;
        headerLabel = "HeroCard";
        // Called on the new instance, because the property is registered through an instance
        // method.
        variant = heroCardType.getEnumProperty("variant", HeroCardVariant.DEFAULT);
    }

    @Override // talnolor.ComponentPreview
    public final Function2<Composer, Integer, Unit> ContextualContent() {
        return HeroCardComposables.content;
    }

    @Override // talnolor.ComponentPreview
    public final String getHeaderText() {
        return headerLabel;
    }
}
