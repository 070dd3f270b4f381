package de.talnolor.maps.flyout

import talnolor.LocationRequest2
import talnolor.Refreshable

/** A flyout's content that shows data which gets stale: the open flyout refreshes it now and then. */
abstract class FlyoutContent(context: LocationRequest2) : FlyoutProvider(context), Refreshable
