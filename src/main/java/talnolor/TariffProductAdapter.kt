/*
 * Presents the TariffProductData interface by casting one untyped field to TariffProductInfo on
 * every property read, so no values are copied at construction. The same field is also cast to
 * Context for file paths and to a HashMap for per-view float lookups, so which members work
 * depends on what object was stored. A member whose cast does not match the stored object throws
 * at the call.
 */
package talnolor

import android.content.Context
import android.view.View

import de.talnolor.data.TariffProductData

import java.util.Date
import java.util.HashMap

class TariffProductAdapter : TariffProductData {
    /**
     * Stays null after the no-argument constructor, so every cast member throws until a value is
     * assigned here.
     */
    var tariffData: Any? = null

    constructor(tariffProductData: TariffProductInfo) {
        this.tariffData = tariffProductData
    }

    constructor()

    override val comfortLevelIdentifier: String
        get() = (tariffData as TariffProductInfo).comfortLevelIdentifier
    override val currency: String
        get() = (tariffData as TariffProductInfo).currency
    override val customerTypeIdentifier: String
        get() = (tariffData as TariffProductInfo).customerTypeIdentifier
    /**
     * Builds a new TariffLocationAdapter on each read; a null location stays null. Start and via
     * locations work the same way.
     */
    override val destinationLocation: TariffLocation?
        get() = (tariffData as TariffProductInfo).destinationLocation?.let { TariffLocationAdapter(it) }
    override val path: String
        get() = (tariffData as TariffProductInfo).path
    override val price: Int
        get() = (tariffData as TariffProductInfo).price
    override val productIdentifier: String
        get() = (tariffData as TariffProductInfo).productIdentifier
    override val productOwnerIdentifier: String
        get() = (tariffData as TariffProductInfo).productOwnerIdentifier
    override val quantity: Int
        get() = (tariffData as TariffProductInfo).quantity
    override val reconstructionKey: String
        get() = (tariffData as TariffProductInfo).reconstructionKey
    override val service: String
        get() = (tariffData as TariffProductInfo).service
    override val startLocation: TariffLocation?
        get() = (tariffData as TariffProductInfo).startLocation?.let { TariffLocationAdapter(it) }
    override val tariffLevelIdentifier: String
        get() = (tariffData as TariffProductInfo).tariffLevelIdentifier
    override val tariffZoneIdentifiers: List<String?>
        get() = (tariffData as TariffProductInfo).tariffZoneIdentifiers
    override val validityBegin: Date
        get() = (tariffData as TariffProductInfo).validityBegin
    override val viaLocation: TariffLocation?
        get() = (tariffData as TariffProductInfo).viaLocation?.let { TariffLocationAdapter(it) }
    override val isFlatFare: Boolean
        get() = (tariffData as TariffProductInfo).flatFare

    /**
     * Joins the files directory and name with a slash, so name "a.txt" becomes "<filesDir>/a.txt";
     * name is not checked for separators.
     */
    fun resolveFile(name: String): AppFile {
        val absolutePath = (tariffData as Context).getFilesDir().getAbsolutePath()
        return AppFile(absolutePath + "/" + name)
    }

    // Looks up the first value stored for the given view and name, NaN if there is none.
    fun getFloatProperty(view: View?, name: String?): Float {
        val viewMap = tariffData as HashMap<*, *>
        // A view absent from the map returns NaN, while a view mapped to null passes here and
        // reaches NaN below.
        if (!viewMap.containsKey(view)) return Float.NaN
        val properties = viewMap.get(view) as HashMap<*, *>?
        if (properties != null && properties.containsKey(name)) {
            // A null array returns NaN at once; an empty array falls through to the final NaN.
            val floatValues = properties.get(name) as FloatArray? ?: return Float.NaN
            if (floatValues.size > 0) {
                return floatValues[0]
            }
        }
        return Float.NaN
    }

    /**
     * Requires the stored object to be a Context.
     */
    val cacheDirPath: String
        get() = (tariffData as Context).getCacheDir().getAbsolutePath()
    override fun requiredLibrary(): LibraryRequirement? {
        return (tariffData as TariffProductInfo).requiredLibrary
    }
}
