/*
 * Builds two fixed color palettes, each in a light and a dark variant, once during class
 * initialization, and exposes them through six static final fields. The static block first creates
 * the leaf groups from literal values through ColorFactory. It then nests those groups into
 * composite groups, and finally into four SemanticColors and two ThemeColors objects. Each local
 * is declared before the constructor that takes it, so the block reads bottom-up: leaves, then
 * composites, then the published fields. No state is shared beyond these fields, and no method
 * needs to be called first; reading any field triggers the block.
 */
package talnolor;

/**
 * Static light and dark color sets. The alternate sets carry the same values as the default ones.
 */
public final class ThemePalette {
    /**
     * Light SemanticColors, assembled from thirteen light groups in the fixed order base, red,
     * green, yellow, gray, blue, text, outline, tag, chip, banner, input, status.
     */
    public static final SemanticColors lightColors;
    /**
     * Dark counterpart of lightColors, built from the dark locals in the same thirteen-part order.
     */
    public static final SemanticColors darkColors;
    /**
     * Built only from the light Alt locals, so it is a distinct object from lightColors; a
     * reference comparison between the two is false even though the arguments match.
     */
    public static final SemanticColors lightColorsAlt;
    /**
     * Built only from the dark Alt locals, so it is distinct from darkColors in the same way.
     */
    public static final SemanticColors darkColorsAlt;
    /**
     * Light member of the second family, composed of twenty groups; unlike the semantic set it has
     * no Alt twin.
     */
    public static final ThemeColors lightThemeColors;
    /**
     * Dark member of the second family, with the same twenty-part order as lightThemeColors.
     */
    public static final ThemeColors darkThemeColors;

    static {
        // These four light red values are repeated literally further down: lightTagRed copies all
        // four, lightChipRed the first three, lightStatusRed the first three plus the second again
        // and the fourth last, and lightInputError ends with the fourth. A change here must be
        // copied to each of those rows.
        RedColors lightRed = new RedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L), ColorFactory.fromLong(4292757359L));
        // Dark red values reappear in the same positions in darkTagRed, darkChipRed, darkStatusRed
        // and darkInputError, so an edit here must be mirrored there.
        RedColors darkRed = new RedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L), ColorFactory.fromLong(4292952656L));
        // Alt rows are separate objects with separate literals, so an edit to a default row does
        // not reach its Alt twin; both must be changed by hand to stay matched.
        RedColors lightRedAlt = new RedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L), ColorFactory.fromLong(4292757359L));
        RedColors darkRedAlt = new RedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L), ColorFactory.fromLong(4292952656L));
        // The light green values are copied verbatim into lightTagGreen and, with the second value
        // repeated before the fourth, into lightStatusGreen.
        GreenColors lightGreen = new GreenColors(ColorFactory.fromLong(4293128171L), ColorFactory.fromLong(4279522367L), ColorFactory.fromLong(4279594318L), ColorFactory.fromLong(4281502057L));
        // The third dark green value also appears as darkText's third argument, so changing it
        // here alone splits the two.
        GreenColors darkGreen = new GreenColors(ColorFactory.fromLong(4279382314L), ColorFactory.fromLong(4283557028L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4279734879L));
        GreenColors lightGreenAlt = new GreenColors(ColorFactory.fromLong(4293128171L), ColorFactory.fromLong(4279522367L), ColorFactory.fromLong(4279594318L), ColorFactory.fromLong(4281502057L));
        GreenColors darkGreenAlt = new GreenColors(ColorFactory.fromLong(4279382314L), ColorFactory.fromLong(4283557028L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4279734879L));
        // Light yellow values are copied into lightTagYellow and lightBannerYellow unchanged, and
        // into lightStatusYellow with the second value repeated.
        YellowColors lightYellow = new YellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4289297417L));
        YellowColors darkYellow = new YellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4289303114L));
        YellowColors lightYellowAlt = new YellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4289297417L));
        YellowColors darkYellowAlt = new YellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4289303114L));
        // lightGray's four values are reused verbatim by lightTagGray and as the first four
        // arguments of lightBase. lightStatusGray inserts the second value again before the
        // fourth. lightChipGray takes only the last three.
        GrayColors lightGray = new GrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        // darkGray's values feed darkTagGray and darkStatusGray in the same pattern as light.
        // darkBase, however, starts with a different first value. darkChipGray takes the second
        // and third and then a value that is lightGray's fourth.
        GrayColors darkGray = new GrayColors(ColorFactory.fromLong(4282205264L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4287337889L));
        GrayColors lightGrayAlt = new GrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        GrayColors darkGrayAlt = new GrayColors(ColorFactory.fromLong(4282205264L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4287337889L));
        // The third and fourth blue arguments are equal in both modes; to make them differ, change
        // just one of them.
        BlueColors lightBlue = new BlueColors(ColorFactory.fromLong(4278408158L), ColorFactory.fromLong(4278665640L), ColorFactory.fromLong(4278794381L), ColorFactory.fromLong(4278794381L));
        BlueColors darkBlue = new BlueColors(ColorFactory.fromLong(4285644023L), ColorFactory.fromLong(4289123834L), ColorFactory.fromLong(4290896636L), ColorFactory.fromLong(4290896636L));
        BlueColors lightBlueAlt = new BlueColors(ColorFactory.fromLong(4278408158L), ColorFactory.fromLong(4278665640L), ColorFactory.fromLong(4278794381L), ColorFactory.fromLong(4278794381L));
        BlueColors darkBlueAlt = new BlueColors(ColorFactory.fromLong(4285644023L), ColorFactory.fromLong(4289123834L), ColorFactory.fromLong(4290896636L), ColorFactory.fromLong(4290896636L));
        // The second and fifth text arguments are equal in the light row, and likewise in the dark
        // row.
        TextColors lightText = new TextColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4292021570L), ColorFactory.fromLong(4279662933L), ColorFactory.fromLong(4284245878L),
                ColorFactory.fromLong(4292021570L));
        // darkText's first value equals darkGray's second, and its fourth equals darkGray's third.
        TextColors darkText = new TextColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4294795116L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4289705663L),
                ColorFactory.fromLong(4294795116L));
        TextColors lightTextAlt = new TextColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4292021570L), ColorFactory.fromLong(4279662933L), ColorFactory.fromLong(4284245878L),
                ColorFactory.fromLong(4292021570L));
        TextColors darkTextAlt = new TextColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4294795116L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4289705663L),
                ColorFactory.fromLong(4294795116L));
        // The modes cross over here: the light outline value is darkGray's third value, and the
        // dark outline value is lightGray's fourth.
        OutlineColors lightOutline = new OutlineColors(ColorFactory.fromLong(4289705663L));
        OutlineColors darkOutline = new OutlineColors(ColorFactory.fromLong(4286088338L));
        OutlineColors lightOutlineAlt = new OutlineColors(ColorFactory.fromLong(4289705663L));
        OutlineColors darkOutlineAlt = new OutlineColors(ColorFactory.fromLong(4286088338L));
        // The second content value is the same literal in light and dark. The first light value
        // also opens lightInputDefault and lightBannerGray, and the first dark value also opens
        // darkInputDefault and darkBannerGray.
        BaseContentColors lightBaseContent = new BaseContentColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4286088338L));
        BaseContentColors darkBaseContent = new BaseContentColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4286088338L));
        BaseContentColors lightBaseContentAlt = new BaseContentColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4286088338L));
        BaseContentColors darkBaseContentAlt = new BaseContentColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4286088338L));
        // Each Tag group below is built with exactly the arguments of the matching plain color
        // group for the same mode: gray, red, green and yellow.
        TagGrayColors lightTagGray = new TagGrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        TagGrayColors darkTagGray = new TagGrayColors(ColorFactory.fromLong(4282205264L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4287337889L));
        TagGrayColors lightTagGrayAlt = new TagGrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        TagGrayColors darkTagGrayAlt = new TagGrayColors(ColorFactory.fromLong(4282205264L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4287337889L));
        // Same four literals as lightRed and darkRed, in the same order.
        TagRedColors lightTagRed = new TagRedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L), ColorFactory.fromLong(4292757359L));
        TagRedColors darkTagRed = new TagRedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L), ColorFactory.fromLong(4292952656L));
        TagRedColors lightTagRedAlt = new TagRedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L), ColorFactory.fromLong(4292757359L));
        TagRedColors darkTagRedAlt = new TagRedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L), ColorFactory.fromLong(4292952656L));
        TagGreenColors lightTagGreen = new TagGreenColors(ColorFactory.fromLong(4293128171L), ColorFactory.fromLong(4279522367L), ColorFactory.fromLong(4279594318L), ColorFactory.fromLong(4281502057L));
        TagGreenColors darkTagGreen = new TagGreenColors(ColorFactory.fromLong(4279382314L), ColorFactory.fromLong(4283557028L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4279734879L));
        TagGreenColors lightTagGreenAlt = new TagGreenColors(ColorFactory.fromLong(4293128171L), ColorFactory.fromLong(4279522367L), ColorFactory.fromLong(4279594318L), ColorFactory.fromLong(4281502057L));
        TagGreenColors darkTagGreenAlt = new TagGreenColors(ColorFactory.fromLong(4279382314L), ColorFactory.fromLong(4283557028L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4279734879L));
        TagYellowColors lightTagYellow = new TagYellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4289297417L));
        TagYellowColors darkTagYellow = new TagYellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4289303114L));
        TagYellowColors lightTagYellowAlt = new TagYellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4289297417L));
        TagYellowColors darkTagYellowAlt = new TagYellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4289303114L));
        // Chip groups take three values: light gray uses lightGray's last three, and dark gray
        // reuses darkGray's second and third before its own third.
        ChipGrayColors lightChipGray = new ChipGrayColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        ChipGrayColors darkChipGray = new ChipGrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L));
        ChipGrayColors lightChipGrayAlt = new ChipGrayColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        ChipGrayColors darkChipGrayAlt = new ChipGrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L));
        // Chip red takes the first three values of the matching red group, leaving out its fourth.
        ChipRedColors lightChipRed = new ChipRedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L));
        ChipRedColors darkChipRed = new ChipRedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L));
        ChipRedColors lightChipRedAlt = new ChipRedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L));
        ChipRedColors darkChipRedAlt = new ChipRedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L));
        // The banner gray rows carry the same four literals as the input default rows of the same
        // mode.
        BannerGrayColors lightBannerGray = new BannerGrayColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        BannerGrayColors darkBannerGray = new BannerGrayColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L));
        BannerGrayColors lightBannerGrayAlt = new BannerGrayColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        BannerGrayColors darkBannerGrayAlt = new BannerGrayColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L));
        // The banner yellow rows are literal copies of the plain yellow rows.
        BannerYellowColors lightBannerYellow = new BannerYellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4289297417L));
        BannerYellowColors darkBannerYellow = new BannerYellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4289303114L));
        BannerYellowColors lightBannerYellowAlt = new BannerYellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4289297417L));
        BannerYellowColors darkBannerYellowAlt = new BannerYellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4289303114L));
        // The input default rows match the banner gray rows, and their first three values also
        // open the input error rows.
        InputDefaultColors lightInputDefault = new InputDefaultColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        InputDefaultColors darkInputDefault = new InputDefaultColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L));
        InputDefaultColors lightInputDefaultAlt = new InputDefaultColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        InputDefaultColors darkInputDefaultAlt = new InputDefaultColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L));
        // Error rows repeat the default row's first three values and replace the fourth with the
        // red group's fourth for that mode (the light one with lightRed's, the dark one with
        // darkRed's).
        InputErrorColors lightInputError = new InputErrorColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4292757359L));
        InputErrorColors darkInputError = new InputErrorColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4292952656L));
        InputErrorColors lightInputErrorAlt = new InputErrorColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4292757359L));
        InputErrorColors darkInputErrorAlt = new InputErrorColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4292952656L));
        // Status rows take five values: the color group's first three, then its second again, then
        // its fourth. For example, lightStatusGray is gray's first, second, third, second, fourth.
        StatusGrayColors lightStatusGray = new StatusGrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4281019960L),
                ColorFactory.fromLong(4286088338L));
        StatusGrayColors darkStatusGray = new StatusGrayColors(ColorFactory.fromLong(4282205264L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4293388779L),
                ColorFactory.fromLong(4287337889L));
        StatusGrayColors lightStatusGrayAlt = new StatusGrayColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4281019960L),
                ColorFactory.fromLong(4286088338L));
        StatusGrayColors darkStatusGrayAlt = new StatusGrayColors(ColorFactory.fromLong(4282205264L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4293388779L),
                ColorFactory.fromLong(4287337889L));
        // The same five-slot pattern as the status gray rows, here filled from the red group.
        StatusRedColors lightStatusRed = new StatusRedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L), ColorFactory.fromLong(4287434291L),
                ColorFactory.fromLong(4292757359L));
        StatusRedColors darkStatusRed = new StatusRedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L), ColorFactory.fromLong(4294877352L),
                ColorFactory.fromLong(4292952656L));
        StatusRedColors lightStatusRedAlt = new StatusRedColors(ColorFactory.fromLong(4294632168L), ColorFactory.fromLong(4287434291L), ColorFactory.fromLong(4290514237L), ColorFactory.fromLong(4287434291L),
                ColorFactory.fromLong(4292757359L));
        StatusRedColors darkStatusRedAlt = new StatusRedColors(ColorFactory.fromLong(4282719526L), ColorFactory.fromLong(4294877352L), ColorFactory.fromLong(4294800768L), ColorFactory.fromLong(4294877352L),
                ColorFactory.fromLong(4292952656L));
        StatusGreenColors lightStatusGreen = new StatusGreenColors(ColorFactory.fromLong(4293128171L), ColorFactory.fromLong(4279522367L), ColorFactory.fromLong(4279594318L), ColorFactory.fromLong(4279522367L),
                ColorFactory.fromLong(4281502057L));
        StatusGreenColors darkStatusGreen = new StatusGreenColors(ColorFactory.fromLong(4279382314L), ColorFactory.fromLong(4283557028L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4283557028L),
                ColorFactory.fromLong(4279734879L));
        StatusGreenColors lightStatusGreenAlt = new StatusGreenColors(ColorFactory.fromLong(4293128171L), ColorFactory.fromLong(4279522367L), ColorFactory.fromLong(4279594318L), ColorFactory.fromLong(4279522367L),
                ColorFactory.fromLong(4281502057L));
        StatusGreenColors darkStatusGreenAlt = new StatusGreenColors(ColorFactory.fromLong(4279382314L), ColorFactory.fromLong(4283557028L), ColorFactory.fromLong(4279950215L), ColorFactory.fromLong(4283557028L),
                ColorFactory.fromLong(4279734879L));
        StatusYellowColors lightStatusYellow = new StatusYellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4283974417L),
                ColorFactory.fromLong(4289297417L));
        StatusYellowColors darkStatusYellow = new StatusYellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4294960267L),
                ColorFactory.fromLong(4289303114L));
        StatusYellowColors lightStatusYellowAlt = new StatusYellowColors(ColorFactory.fromLong(4294964960L), ColorFactory.fromLong(4283974417L), ColorFactory.fromLong(4287457292L), ColorFactory.fromLong(4283974417L),
                ColorFactory.fromLong(4289297417L));
        StatusYellowColors darkStatusYellowAlt = new StatusYellowColors(ColorFactory.fromLong(4281807140L), ColorFactory.fromLong(4294960267L), ColorFactory.fromLong(4294957926L), ColorFactory.fromLong(4294960267L),
                ColorFactory.fromLong(4289303114L));
        // BaseColors takes a BaseContentColors object as its last argument, so the content locals
        // must be declared above. The light base's first four values are lightGray's four.
        BaseColors lightBase = new BaseColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L), lightBaseContent);
        // darkBase's first value is its own literal, not darkGray's first, while the rest follow
        // dark gray and outline values.
        BaseColors darkBase = new BaseColors(ColorFactory.fromLong(4279967013L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L), darkBaseContent);
        // The Alt bases take the Alt content locals, so the Alt semantic sets share no nested
        // object with the default sets.
        BaseColors lightBaseAlt = new BaseColors(ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L), lightBaseContentAlt);
        BaseColors darkBaseAlt = new BaseColors(ColorFactory.fromLong(4279967013L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(4289705663L), ColorFactory.fromLong(4286088338L), darkBaseContentAlt);
        // The Tag composite takes gray, red, green and yellow in that order. Both it and the chip,
        // banner, input and status composites below take only groups built above.
        TagColors lightTag = new TagColors(lightTagGray, lightTagRed, lightTagGreen, lightTagYellow);
        TagColors darkTag = new TagColors(darkTagGray, darkTagRed, darkTagGreen, darkTagYellow);
        TagColors lightTagAlt = new TagColors(lightTagGrayAlt, lightTagRedAlt, lightTagGreenAlt, lightTagYellowAlt);
        TagColors darkTagAlt = new TagColors(darkTagGrayAlt, darkTagRedAlt, darkTagGreenAlt, darkTagYellowAlt);
        // Chip composites hold just two groups, gray and red; no chip green or yellow exists.
        ChipColors lightChip = new ChipColors(lightChipGray, lightChipRed);
        ChipColors darkChip = new ChipColors(darkChipGray, darkChipRed);
        ChipColors lightChipAlt = new ChipColors(lightChipGrayAlt, lightChipRedAlt);
        ChipColors darkChipAlt = new ChipColors(darkChipGrayAlt, darkChipRedAlt);
        // Banner composites pair gray with yellow only.
        BannerColors lightBanner = new BannerColors(lightBannerGray, lightBannerYellow);
        BannerColors darkBanner = new BannerColors(darkBannerGray, darkBannerYellow);
        BannerColors lightBannerAlt = new BannerColors(lightBannerGrayAlt, lightBannerYellowAlt);
        BannerColors darkBannerAlt = new BannerColors(darkBannerGrayAlt, darkBannerYellowAlt);
        // Input composites pair the default and error rows of the same mode.
        InputColors lightInput = new InputColors(lightInputDefault, lightInputError);
        InputColors darkInput = new InputColors(darkInputDefault, darkInputError);
        InputColors lightInputAlt = new InputColors(lightInputDefaultAlt, lightInputErrorAlt);
        InputColors darkInputAlt = new InputColors(darkInputDefaultAlt, darkInputErrorAlt);
        // Status composites take gray, red, green and yellow, the same order as the Tag
        // composites.
        StatusColors lightStatus = new StatusColors(lightStatusGray, lightStatusRed, lightStatusGreen, lightStatusYellow);
        StatusColors darkStatus = new StatusColors(darkStatusGray, darkStatusRed, darkStatusGreen, darkStatusYellow);
        StatusColors lightStatusAlt = new StatusColors(lightStatusGrayAlt, lightStatusRedAlt, lightStatusGreenAlt, lightStatusYellowAlt);
        StatusColors darkStatusAlt = new StatusColors(darkStatusGrayAlt, darkStatusRedAlt, darkStatusGreenAlt, darkStatusYellowAlt);
        // Assigning lightColors here completes one of the four definite assignments the compiler
        // requires for the semantic fields; removing any of them makes the class fail to compile.
        lightColors = new SemanticColors(lightBase, lightRed, lightGreen, lightYellow, lightGray, lightBlue, lightText, lightOutline, lightTag, lightChip, lightBanner, lightInput, lightStatus);
        darkColors = new SemanticColors(darkBase, darkRed, darkGreen, darkYellow, darkGray, darkBlue, darkText, darkOutline, darkTag, darkChip, darkBanner, darkInput, darkStatus);
        // The Alt assemblies pass only Alt locals, in the same thirteen-part order as the default
        // rows above them.
        lightColorsAlt = new SemanticColors(lightBaseAlt, lightRedAlt, lightGreenAlt, lightYellowAlt, lightGrayAlt, lightBlueAlt, lightTextAlt, lightOutlineAlt, lightTagAlt, lightChipAlt, lightBannerAlt, lightInputAlt, lightStatusAlt);
        darkColorsAlt = new SemanticColors(darkBaseAlt, darkRedAlt, darkGreenAlt, darkYellowAlt, darkGrayAlt, darkBlueAlt, darkTextAlt, darkOutlineAlt, darkTagAlt, darkChipAlt, darkBannerAlt, darkInputAlt, darkStatusAlt);
        // The light accent's first two values equal lightBrand's first two. The third light and
        // dark accent values reappear as the fifth value of the matching highlight row, and the
        // second values reappear as the fifth button value.
        AccentColors lightAccent = new AccentColors(ColorFactory.fromLong(4294507007L), ColorFactory.fromLong(4282867418L), ColorFactory.fromLong(4279081359L));
        AccentColors darkAccent = new AccentColors(ColorFactory.fromLong(4279638058L), ColorFactory.fromLong(4287536888L), ColorFactory.fromLong(4282892470L));
        // The second surface value in each mode also serves as the screen and list background for
        // that mode.
        SurfaceColors lightSurface = new SurfaceColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4293783280L));
        SurfaceColors darkSurface = new SurfaceColors(ColorFactory.fromLong(4281019960L), ColorFactory.fromLong(4282863708L));
        // The light content's third and fourth values are lightGray's third and fourth.
        ContentColors lightContent = new ContentColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4280888374L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4286088338L));
        ContentColors darkContent = new ContentColors(ColorFactory.fromLong(4279769377L), ColorFactory.fromLong(4292139228L), ColorFactory.fromLong(4286088338L), ColorFactory.fromLong(4284904323L));
        // The fourth value goes through fromInt in light and fromLong in dark. 1530674243 fits an
        // int literal, but 2783109858 exceeds Integer.MAX_VALUE (2147483647), so it needs the L
        // suffix. Across the block, each fromInt argument fits a positive int and each fromLong
        // argument exceeds that limit.
        BrandColors lightBrand = new BrandColors(ColorFactory.fromLong(4294507007L), ColorFactory.fromLong(4282867418L), ColorFactory.fromLong(4281019960L), ColorFactory.fromInt(1530674243),
                ColorFactory.fromLong(4290298875L));
        BrandColors darkBrand = new BrandColors(ColorFactory.fromLong(4280494938L), ColorFactory.fromLong(4287536888L), ColorFactory.fromLong(4293388779L), ColorFactory.fromLong(2783109858L),
                ColorFactory.fromLong(4281878949L));
        // Three light overlay arguments share one literal; only the third differs.
        OverlayColors lightOverlay = new OverlayColors(ColorFactory.fromInt(862352259), ColorFactory.fromInt(862352259), ColorFactory.fromInt(342258563), ColorFactory.fromInt(862352259));
        // All four dark overlay arguments are the same literal.
        OverlayColors darkOverlay = new OverlayColors(ColorFactory.fromInt(6714243), ColorFactory.fromInt(6714243), ColorFactory.fromInt(6714243), ColorFactory.fromInt(6714243));
        // The toolbar's first two values swap between the light and dark rows, while the third and
        // fourth are the same in both modes.
        ToolbarColors lightToolbar = new ToolbarColors(ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4279769377L), ColorFactory.fromLong(3071809825L), ColorFactory.fromInt(16777215));
        ToolbarColors darkToolbar = new ToolbarColors(ColorFactory.fromLong(4279769377L), ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(3071809825L), ColorFactory.fromInt(16777215));
        // ProductColors takes twenty-eight positional values, and the same literal sits at
        // positions 11, 17 and 26. The order must match the constructor exactly, because a shifted
        // argument still compiles if the types agree.
        ProductColors lightProduct = new ProductColors(ColorFactory.fromLong(4294901951L), ColorFactory.fromLong(4278190080L), ColorFactory.fromLong(4281651756L), ColorFactory.fromLong(4294906682L),
                ColorFactory.fromLong(4278196848L), ColorFactory.fromLong(4279676131L), ColorFactory.fromLong(4278209177L), ColorFactory.fromLong(4278747589L), ColorFactory.fromLong(4294892856L),
                ColorFactory.fromLong(4288200718L), ColorFactory.fromLong(4294901760L), ColorFactory.fromLong(4292935712L), ColorFactory.fromLong(4290453528L), ColorFactory.fromLong(4294143777L),
                ColorFactory.fromLong(4278211704L), ColorFactory.fromLong(4293075225L), ColorFactory.fromLong(4294901760L), ColorFactory.fromLong(4294210849L), ColorFactory.fromLong(4294926080L),
                ColorFactory.fromLong(4281479730L), ColorFactory.fromLong(4282203453L), ColorFactory.fromLong(4294208611L), ColorFactory.fromLong(4289532800L), ColorFactory.fromLong(4283827794L),
                ColorFactory.fromLong(4293591040L), ColorFactory.fromLong(4294901760L), ColorFactory.fromLong(4278233568L), ColorFactory.fromLong(4278242423L));
        // The dark product row is an exact copy of the light one, so a product change has to be
        // made in both rows.
        ProductColors darkProduct = new ProductColors(ColorFactory.fromLong(4294901951L), ColorFactory.fromLong(4278190080L), ColorFactory.fromLong(4281651756L), ColorFactory.fromLong(4294906682L),
                ColorFactory.fromLong(4278196848L), ColorFactory.fromLong(4279676131L), ColorFactory.fromLong(4278209177L), ColorFactory.fromLong(4278747589L), ColorFactory.fromLong(4294892856L),
                ColorFactory.fromLong(4288200718L), ColorFactory.fromLong(4294901760L), ColorFactory.fromLong(4292935712L), ColorFactory.fromLong(4290453528L), ColorFactory.fromLong(4294143777L),
                ColorFactory.fromLong(4278211704L), ColorFactory.fromLong(4293075225L), ColorFactory.fromLong(4294901760L), ColorFactory.fromLong(4294210849L), ColorFactory.fromLong(4294926080L),
                ColorFactory.fromLong(4281479730L), ColorFactory.fromLong(4282203453L), ColorFactory.fromLong(4294208611L), ColorFactory.fromLong(4289532800L), ColorFactory.fromLong(4283827794L),
                ColorFactory.fromLong(4293591040L), ColorFactory.fromLong(4294901760L), ColorFactory.fromLong(4278233568L), ColorFactory.fromLong(4278242423L));
        // LineColors takes thirty positional values with several runs of repeats: positions 1–2,
        // 3–4, 5–8, 9–10, 12–14, 15–16, 21–22 and 26–27 each share a literal, position 23 repeats
        // position 1, and position 30 repeats 28.
        LineColors lightLine = new LineColors(ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4278231736L), ColorFactory.fromLong(4278231736L),
                ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4294953748L),
                ColorFactory.fromLong(4294953748L), ColorFactory.fromLong(4289287577L), ColorFactory.fromLong(4280567701L), ColorFactory.fromLong(4280567701L), ColorFactory.fromLong(4280567701L),
                ColorFactory.fromLong(4278215321L), ColorFactory.fromLong(4278215321L), ColorFactory.fromLong(4282619972L), ColorFactory.fromLong(4284720163L), ColorFactory.fromLong(4281558954L),
                ColorFactory.fromLong(4293685272L), ColorFactory.fromLong(4293277014L), ColorFactory.fromLong(4293277014L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4281048286L),
                ColorFactory.fromLong(4281571788L), ColorFactory.fromLong(4280000703L), ColorFactory.fromLong(4280000703L), ColorFactory.fromLong(4289533271L), ColorFactory.fromLong(4284904323L),
                ColorFactory.fromLong(4289533271L));
        // The dark line row repeats the light row literal for literal, so the two must be edited
        // together.
        LineColors darkLine = new LineColors(ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4278231736L), ColorFactory.fromLong(4278231736L),
                ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4290721292L), ColorFactory.fromLong(4294953748L),
                ColorFactory.fromLong(4294953748L), ColorFactory.fromLong(4289287577L), ColorFactory.fromLong(4280567701L), ColorFactory.fromLong(4280567701L), ColorFactory.fromLong(4280567701L),
                ColorFactory.fromLong(4278215321L), ColorFactory.fromLong(4278215321L), ColorFactory.fromLong(4282619972L), ColorFactory.fromLong(4284720163L), ColorFactory.fromLong(4281558954L),
                ColorFactory.fromLong(4293685272L), ColorFactory.fromLong(4293277014L), ColorFactory.fromLong(4293277014L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4281048286L),
                ColorFactory.fromLong(4281571788L), ColorFactory.fromLong(4280000703L), ColorFactory.fromLong(4280000703L), ColorFactory.fromLong(4289533271L), ColorFactory.fromLong(4284904323L),
                ColorFactory.fromLong(4289533271L));
        // The teal values become the first four arguments of the highlight row in the same mode.
        TealColors lightTeal = new TealColors(ColorFactory.fromLong(4279086239L), ColorFactory.fromLong(4279249454L), ColorFactory.fromLong(4279251766L), ColorFactory.fromLong(4279198302L));
        TealColors darkTeal = new TealColors(ColorFactory.fromLong(4279137390L), ColorFactory.fromLong(4294311163L), ColorFactory.fromLong(4292408048L), ColorFactory.fromLong(4279081359L));
        // The first two link values equal the first two button secondary values of the same mode,
        // and the third is the fromInt literal used for several other single-value groups.
        LinkColors lightLink = new LinkColors(ColorFactory.fromLong(4293126141L), ColorFactory.fromLong(4280494938L), ColorFactory.fromInt(16777215));
        LinkColors darkLink = new LinkColors(ColorFactory.fromLong(4280890480L), ColorFactory.fromLong(4291679740L), ColorFactory.fromInt(16777215));
        // The screen and list backgrounds carry the same value in each mode, taken from the
        // surface row's second slot.
        ScreenBackground lightScreenBackground = new ScreenBackground(ColorFactory.fromLong(4293783280L));
        ScreenBackground darkScreenBackground = new ScreenBackground(ColorFactory.fromLong(4282863708L));
        ListBackground lightListBackground = new ListBackground(ColorFactory.fromLong(4293783280L));
        ListBackground darkListBackground = new ListBackground(ColorFactory.fromLong(4282863708L));
        // The button secondary rows are literal duplicates of the switch track rows in both modes.
        ButtonSecondaryColors lightButtonSecondary = new ButtonSecondaryColors(ColorFactory.fromLong(4293126141L), ColorFactory.fromLong(4280494938L), ColorFactory.fromLong(4281878949L), ColorFactory.fromLong(4283328756L));
        ButtonSecondaryColors darkButtonSecondary = new ButtonSecondaryColors(ColorFactory.fromLong(4280890480L), ColorFactory.fromLong(4291679740L), ColorFactory.fromLong(4287536888L), ColorFactory.fromLong(4284709621L));
        // The highlight accent rows duplicate the progress track rows. The light row also matches
        // lightMapRoute, and the switch thumb rows reorder these same four values.
        HighlightAccentColors lightHighlightAccent = new HighlightAccentColors(ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4279198302L), ColorFactory.fromLong(4279081359L));
        HighlightAccentColors darkHighlightAccent = new HighlightAccentColors(ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4284795586L), ColorFactory.fromLong(4279142271L));
        // The second and third map base values are equal in both modes. The light first value and
        // the dark fourth value each match the surface row's second value for their mode.
        MapBaseColors lightMapBase = new MapBaseColors(ColorFactory.fromLong(4293783280L), ColorFactory.fromLong(4288521648L), ColorFactory.fromLong(4288521648L), ColorFactory.fromLong(4290955213L));
        MapBaseColors darkMapBase = new MapBaseColors(ColorFactory.fromLong(4281546819L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4284245878L), ColorFactory.fromLong(4282863708L));
        // The light and dark rows use the same literal, which is also shared with the tab
        // indicator, tab divider and gradient groups.
        MapTransparentColor lightMapTransparent = new MapTransparentColor(ColorFactory.fromInt(16777215));
        MapTransparentColor darkMapTransparent = new MapTransparentColor(ColorFactory.fromInt(16777215));
        // Both map overlay values exceed Integer.MAX_VALUE, so they go through fromLong with long
        // literals.
        MapOverlayColor lightMapOverlay = new MapOverlayColor(ColorFactory.fromLong(2751463423L));
        MapOverlayColor darkMapOverlay = new MapOverlayColor(ColorFactory.fromLong(2736265505L));
        // The shadow and scrim values all fit an int, so they use fromInt.
        MapShadowColor lightMapShadow = new MapShadowColor(ColorFactory.fromInt(1024989473));
        MapShadowColor darkMapShadow = new MapShadowColor(ColorFactory.fromInt(1040187391));
        MapScrimColor lightMapScrim = new MapScrimColor(ColorFactory.fromInt(672667937));
        MapScrimColor darkMapScrim = new MapScrimColor(ColorFactory.fromInt(687865855));
        MapMarkerColor lightMapMarker = new MapMarkerColor(ColorFactory.fromLong(4294924066L));
        MapMarkerColor darkMapMarker = new MapMarkerColor(ColorFactory.fromLong(4289281566L));
        // lightMapRoute matches lightHighlightAccent exactly. darkMapRoute matches
        // darkHighlightAccent only in its first two values; its last two are its own.
        MapRouteColors lightMapRoute = new MapRouteColors(ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4279198302L), ColorFactory.fromLong(4279081359L));
        MapRouteColors darkMapRoute = new MapRouteColors(ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4286698701L), ColorFactory.fromLong(4279198302L));
        // The light contrast foreground literal also appears as the second product value.
        ContrastForeground lightContrastForeground = new ContrastForeground(ColorFactory.fromLong(4278190080L));
        ContrastForeground darkContrastForeground = new ContrastForeground(ColorFactory.fromLong(4294967295L));
        // Each mode's scrim repeats its brand row's fourth value, including the fromInt versus
        // fromLong split, so an edit to one must be made to the other.
        ContrastScrim lightContrastScrim = new ContrastScrim(ColorFactory.fromInt(1530674243));
        ContrastScrim darkContrastScrim = new ContrastScrim(ColorFactory.fromLong(2783109858L));
        // The first three tab selected values match the first three button values of the same
        // mode; the second and third are equal.
        TabSelectedColors lightTabSelected = new TabSelectedColors(ColorFactory.fromLong(4283328756L), ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4294967295L), ColorFactory.fromInt(16777215));
        TabSelectedColors darkTabSelected = new TabSelectedColors(ColorFactory.fromLong(4282340287L), ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4294967295L), ColorFactory.fromInt(16777215));
        // The first three tab default values are the button secondary row's first three, and the
        // fourth repeats the second.
        TabDefaultColors lightTabDefault = new TabDefaultColors(ColorFactory.fromLong(4293126141L), ColorFactory.fromLong(4280494938L), ColorFactory.fromLong(4281878949L), ColorFactory.fromLong(4280494938L));
        TabDefaultColors darkTabDefault = new TabDefaultColors(ColorFactory.fromLong(4280890480L), ColorFactory.fromLong(4291679740L), ColorFactory.fromLong(4287536888L), ColorFactory.fromLong(4291679740L));
        TabIndicatorColor lightTabIndicator = new TabIndicatorColor(ColorFactory.fromInt(16777215));
        TabIndicatorColor darkTabIndicator = new TabIndicatorColor(ColorFactory.fromInt(16777215));
        TabDividerColor lightTabDivider = new TabDividerColor(ColorFactory.fromInt(16777215));
        TabDividerColor darkTabDivider = new TabDividerColor(ColorFactory.fromInt(16777215));
        // The progress track rows match the highlight accent rows literal for literal.
        ProgressTrackColors lightProgressTrack = new ProgressTrackColors(ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4279198302L), ColorFactory.fromLong(4279081359L));
        ProgressTrackColors darkProgressTrack = new ProgressTrackColors(ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4284795586L), ColorFactory.fromLong(4279142271L));
        // The switch track rows are literal duplicates of the button secondary rows.
        SwitchTrackColors lightSwitchTrack = new SwitchTrackColors(ColorFactory.fromLong(4293126141L), ColorFactory.fromLong(4280494938L), ColorFactory.fromLong(4281878949L), ColorFactory.fromLong(4283328756L));
        SwitchTrackColors darkSwitchTrack = new SwitchTrackColors(ColorFactory.fromLong(4280890480L), ColorFactory.fromLong(4291679740L), ColorFactory.fromLong(4287536888L), ColorFactory.fromLong(4284709621L));
        // Given highlight accent values a, b, c, d, each thumb row is c, b, a, d. For light, that
        // puts 4279198302 first and 4290504932 third.
        SwitchThumbColors lightSwitchThumb = new SwitchThumbColors(ColorFactory.fromLong(4279198302L), ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4279081359L));
        SwitchThumbColors darkSwitchThumb = new SwitchThumbColors(ColorFactory.fromLong(4284795586L), ColorFactory.fromLong(4290504932L), ColorFactory.fromLong(4279255105L), ColorFactory.fromLong(4279142271L));
        // Gradient start, center, end and edge all take the same fromInt literal in both modes.
        GradientStartColor lightGradientStart = new GradientStartColor(ColorFactory.fromInt(16777215));
        GradientStartColor darkGradientStart = new GradientStartColor(ColorFactory.fromInt(16777215));
        GradientCenterColor lightGradientCenter = new GradientCenterColor(ColorFactory.fromInt(16777215));
        GradientCenterColor darkGradientCenter = new GradientCenterColor(ColorFactory.fromInt(16777215));
        GradientEndColor lightGradientEnd = new GradientEndColor(ColorFactory.fromInt(16777215));
        GradientEndColor darkGradientEnd = new GradientEndColor(ColorFactory.fromInt(16777215));
        GradientEdgeColor lightGradientEdge = new GradientEdgeColor(ColorFactory.fromInt(16777215));
        GradientEdgeColor darkGradientEdge = new GradientEdgeColor(ColorFactory.fromInt(16777215));
        // Screen and list composites each wrap a single background group.
        ScreenColors lightScreen = new ScreenColors(lightScreenBackground);
        ScreenColors darkScreen = new ScreenColors(darkScreenBackground);
        ListColors lightList = new ListColors(lightListBackground);
        ListColors darkList = new ListColors(darkListBackground);
        // The button row takes five values plus the secondary group, which must be built first.
        // The second and third values are equal, and the fifth is the accent row's second value.
        ButtonColors lightButton = new ButtonColors(ColorFactory.fromLong(4283328756L), ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4281417354L),
                ColorFactory.fromLong(4282867418L), lightButtonSecondary);
        ButtonColors darkButton = new ButtonColors(ColorFactory.fromLong(4282340287L), ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4294967295L), ColorFactory.fromLong(4288917753L),
                ColorFactory.fromLong(4287536888L), darkButtonSecondary);
        // The first four highlight values are the teal row's four, and the fifth is the accent
        // row's third; the accent group comes last.
        HighlightColors lightHighlight = new HighlightColors(ColorFactory.fromLong(4279086239L), ColorFactory.fromLong(4279249454L), ColorFactory.fromLong(4279251766L), ColorFactory.fromLong(4279198302L),
                ColorFactory.fromLong(4279081359L), lightHighlightAccent);
        HighlightColors darkHighlight = new HighlightColors(ColorFactory.fromLong(4279137390L), ColorFactory.fromLong(4294311163L), ColorFactory.fromLong(4292408048L), ColorFactory.fromLong(4279081359L),
                ColorFactory.fromLong(4282892470L), darkHighlightAccent);
        // MapColors takes seven groups in this order: base, transparent, overlay, shadow, scrim,
        // marker, route.
        MapColors lightMap = new MapColors(lightMapBase, lightMapTransparent, lightMapOverlay, lightMapShadow, lightMapScrim, lightMapMarker, lightMapRoute);
        MapColors darkMap = new MapColors(darkMapBase, darkMapTransparent, darkMapOverlay, darkMapShadow, darkMapScrim, darkMapMarker, darkMapRoute);
        // The contrast composites pair a foreground with a scrim.
        ContrastColors lightContrast = new ContrastColors(lightContrastForeground, lightContrastScrim);
        ContrastColors darkContrast = new ContrastColors(darkContrastForeground, darkContrastScrim);
        // Tab composites take selected, default, indicator and divider, in that order.
        TabColors lightTab = new TabColors(lightTabSelected, lightTabDefault, lightTabIndicator, lightTabDivider);
        TabColors darkTab = new TabColors(darkTabSelected, darkTabDefault, darkTabIndicator, darkTabDivider);
        // The progress composites wrap only the track group.
        ProgressColors lightProgress = new ProgressColors(lightProgressTrack);
        ProgressColors darkProgress = new ProgressColors(darkProgressTrack);
        // Switch composites pair the track and thumb groups of the same mode.
        SwitchColors lightSwitch = new SwitchColors(lightSwitchTrack, lightSwitchThumb);
        SwitchColors darkSwitch = new SwitchColors(darkSwitchTrack, darkSwitchThumb);
        // The gradient composites gather the four single-value gradient groups.
        GradientColors lightGradient = new GradientColors(lightGradientStart, lightGradientCenter, lightGradientEnd, lightGradientEdge);
        GradientColors darkGradient = new GradientColors(darkGradientStart, darkGradientCenter, darkGradientEnd, darkGradientEdge);
        // ThemeColors takes twenty groups, from screen through gradient. This assignment and the
        // next complete the six definite assignments of the static final fields.
        lightThemeColors = new ThemeColors(lightScreen, lightList, lightAccent, lightSurface, lightContent, lightBrand, lightButton, lightHighlight, lightOverlay, lightToolbar, lightMap, lightContrast, lightProduct, lightLine, lightTeal, lightTab, lightProgress, lightSwitch, lightLink, lightGradient);
        // The dark theme row passes the dark locals in the same twenty-slot order as the light row
        // above, so a slot added to one must be added to the other.
        darkThemeColors = new ThemeColors(darkScreen, darkList, darkAccent, darkSurface, darkContent, darkBrand, darkButton, darkHighlight, darkOverlay, darkToolbar, darkMap, darkContrast, darkProduct, darkLine, darkTeal, darkTab, darkProgress, darkSwitch, darkLink, darkGradient);
    }
}
