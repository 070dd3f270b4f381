package com.siemens.sdk.flow.poi.data

// A point of interest of the TRM POI service; POIs without a category are not kept
data class TrmPoi(val id: Int, val name: String? = null, val poiCategory: String? = null)
