/*
 * Parses a fixed GeoJSON polygon and returns the resulting Geometry.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

public final class GeoJsonPolygonSupplier implements Function0 {

    @Override
    public final Object invoke() {
        final Geometry.Companion companion = Geometry.Companion;
        // One ring of five positions, longitude first, whose last point repeats the first to close
        // the ring.
        final String input = "\n{\n  \"coordinates\": [\n    [\n      [ 11.41945, 48.48696 ],\n      [ 11.41945, 48.42029 ],\n      [ 11.52587, 48.42029 ],\n      [ 11.52587, 48.48696 ],\n      [ 11.41945, 48.48696 ]\n    ]\n  ],\n  \"type\": \"Polygon\"\n}\n";
        return companion.fromJsonString(input);
    }
}
