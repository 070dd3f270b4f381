/*
 * Converts between platform BlendModeColorFilter objects and a filter form that stores the color
 * as a long and the blend mode as an int code. createBlendColorFilter goes toward the platform: it
 * runs the support check first, then converts the color to ARGB and the code to a BlendMode.
 * toComposeColorFilter goes back, mapping each BlendMode to its code through a fixed table.
 */
package talnolor;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class ColorFilterMapper {
    public static final ColorFilterMapper INSTANCE = new ColorFilterMapper();

    /**
     * The support check runs before anything is built; the conversions themselves are left to
     * ColorUtils and BlendModeMapper.
     */
    public final BlendModeColorFilter createBlendColorFilter(long color, int mode) {
        BlendModeSupport.check();
        return BlendModeFilters.create(ColorUtils.toArgb(color), BlendModeMapper.toBlendMode(mode));
    }

    public final ComposeBlendFilter toComposeColorFilter(BlendModeColorFilter colorFilter) {
        int num;


        // Converts the filter's int ARGB color into the long form the result stores.
        long color = ColorUtils.fromArgb(colorFilter.getColor());
        BlendMode blendMode = colorFilter.getMode();
        // Codes run from 0 for CLEAR to 28 for LUMINOSITY in the order listed; for example SRC_IN
        // gives 5 and MULTIPLY gives 24.
        switch(blendMode){
            case CLEAR:
                num = 0;
                break;

            case SRC:
                num = 1;
                break;

            case DST:
                num = 2;
                break;

            case SRC_OVER:
                num = 3;
                break;

            case DST_OVER:
                num = 4;
                break;

            case SRC_IN:
                num = 5;
                break;

            case DST_IN:
                num = 6;
                break;

            case SRC_OUT:
                num = 7;
                break;

            case DST_OUT:
                num = 8;
                break;

            case SRC_ATOP:
                num = 9;
                break;

            case DST_ATOP:
                num = 10;
                break;

            case XOR:
                num = 11;
                break;

            case PLUS:
                num = 12;
                break;

            case MODULATE:
                num = 13;
                break;

            case SCREEN:
                num = 14;
                break;

            case OVERLAY:
                num = 15;
                break;

            case DARKEN:
                num = 16;
                break;

            case LIGHTEN:
                num = 17;
                break;

            case COLOR_DODGE:
                num = 18;
                break;

            case COLOR_BURN:
                num = 19;
                break;

            case HARD_LIGHT:
                num = 20;
                break;

            case SOFT_LIGHT:
                num = 21;
                break;

            case DIFFERENCE:
                num = 22;
                break;

            case EXCLUSION:
                num = 23;
                break;

            case MULTIPLY:
                num = 24;
                break;

            case HUE:
                num = 25;
                break;

            case SATURATION:
                num = 26;
                break;

            case COLOR:
                num = 27;
                break;

            case LUMINOSITY:
                num = 28;
                break;

            // Any BlendMode not listed above falls back to 3, the same code SRC_OVER gets.
            default:
                num = 3;
                break;
        }

        // The platform filter is passed in with the converted values, so the result keeps a
        // reference to it.
        return new ComposeBlendFilter(color, num, colorFilter);
    }
}
