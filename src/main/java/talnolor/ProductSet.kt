package talnolor

/** The data sets the location tracking of a configuration collects (GPS, BLE, route, stop, battery). */
data class ProductSet(val serviceTypes: Set<ServiceType>)
