/*
 * Holds the device and app details as six strings. Equality, hash and text form also include the
 * platform name, which is the fixed string "Android" rather than a stored field, so two instances
 * differ only through the six stored fields.
 */
package talnolor

class DeviceInfo(val version: String,
val deviceName: String,
val deviceModel: String,
val appVersion: String,
val appName: String,
val appIdentifier: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is DeviceInfo) {
            return false
        } else {
            if ("Android" != "Android") {
                return false
            } else if (!(this.version == other.version)) {
                return false
            } else if (!(this.deviceName == other.deviceName)) {
                return false
            } else if (!(this.deviceModel == other.deviceModel)) {
                return false
            } else if (!(this.appVersion == other.appVersion)) {
                return false
            } else if (!(this.appName == other.appName)) {
                return false
            } else {
                return if (this.appIdentifier == other.appIdentifier) true else false
            }
        }
    }

    override fun hashCode(): Int {
        // Starts from the hash of "Android" and folds in each field with multiplier 31 in
        // declaration order. It uses the same fields as equals, so equal objects give equal
        // hashes.
        return (((((("Android".hashCode() * 31 + this.version.hashCode()) * 31 + this.deviceName.hashCode()) * 31 + this.deviceModel.hashCode()) * 31 + this.appVersion.hashCode()) * 31 + this.appName.hashCode()) * 31 + this.appIdentifier.hashCode())
    }

    public override fun toString(): String {
        // The name part is always printed as Android because it is a constant, not a field.
        return "DeviceInfo(name=Android, version=${this.version}, deviceName=${this.deviceName}, deviceModel=${this.deviceModel}, appVersion=${this.appVersion}, appName=${this.appName}, appIdentifier=${this.appIdentifier})"
    }
}
