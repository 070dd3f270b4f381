package de.talnolor.trm

import talnolor.UsageLocation

/** Where on a screen an on-board services banner is placed. */
enum class TrmBannerPosition { CONNECTION_DETAILS_TOP }

/** A location that an on-board services banner is shown for, in its [type] of role. */
class TrmLocation(val location: UsageLocation, val type: TrmLocationType)
