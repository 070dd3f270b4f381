package de.talnolor.app.permission

import androidx.fragment.app.FragmentActivity

/** Checks the location permission for [activity]. */
class LocationPermissionChecker(val activity: FragmentActivity?)
