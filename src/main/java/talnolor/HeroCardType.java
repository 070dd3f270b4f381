package talnolor;

import kotlin.Unit;

public final class HeroCardType extends CatalogEntry {

    public static final HeroCardType INSTANCE;

    public static final String headerLabel;

    public static final PropertyState<HeroCardVariant> variant;

    static {
        // The single instance also registers the enum property that variant exposes.
        HeroCardType heroCardType = new HeroCardType();
        INSTANCE = heroCardType;
        headerLabel = "HeroCard";
        // The property key is "variant", with HeroCardVariant.DEFAULT as its default value.
        variant = heroCardType.getEnumProperty("variant", HeroCardVariant.DEFAULT);
    }

    @Override // talnolor.CatalogEntry
    public final ComposableFunction2<ComposerHandle, Integer, Unit> ContextualContent() {
        return HeroCardComposables.content;
    }

    @Override // talnolor.CatalogEntry
    public final String getHeaderText() {
        return headerLabel;
    }
}
