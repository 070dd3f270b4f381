package de.talnolor.maps.component

/** Whether the map turns with the device's compass (COMPASS) or keeps north up (NONE). */
enum class BearingUpdateMode { NONE, COMPASS }
