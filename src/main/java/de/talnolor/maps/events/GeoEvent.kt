package de.talnolor.maps.events

/** Something that happened on the map that its view model hears (GeoEventForwarder hands it on). */
interface GeoEvent
