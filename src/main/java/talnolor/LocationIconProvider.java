/*
 * Function used in two ways, picked by kind: choosing a drawable for a smart location candidate,
 * or pushing a bearing update mode to a fragment's map component. For kind 0, a drawable from
 * LocationResourceProvider is used when one exists. When the candidate has no location, or the
 * provider returns null, the current-position emoji drawable from the context is returned instead.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.data.history.SmartLocationCandidateImpl;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.utils.LocationResourceProvider;

public final class LocationIconProvider implements Function1 {
    public final int kind;
    public final Object source;

    public LocationIconProvider(int kind, Object obj) {
        this.kind = kind;
        this.source = obj;
    }

    /**
     * Kind 0 expects a SmartLocationCandidateImpl with a Context source; any other kind expects a
     * BearingUpdateMode with a TalnolorViewFragment source.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                GeoPoint2 location = ((SmartLocationCandidateImpl) obj).getLocation();
                Context context = (Context) this.source;
                Drawable drawable = null;
                // Example: a candidate with a location for which the provider returns a null
                // drawable skips this return and falls through to the emoji fallback.
                if (!(location == null || (drawable = new LocationResourceProvider(context, location).getDrawable()) == null)) {
                    return drawable;
                }
                return context.getDrawable(de.talnolor.common.R.drawable.haf_emoji_curr_pos);
            default:
                BearingUpdateMode bearingUpdateMode = (BearingUpdateMode) obj;
                ((TalnolorViewFragment) this.source).getMapComponent().setBearingUpdateMode(bearingUpdateMode);
                return Unit.INSTANCE;
        }
    }
}
