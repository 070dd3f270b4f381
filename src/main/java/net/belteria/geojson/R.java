package net.belteria.geojson;

public final class R {
}
