/*
 * Supplies a serializer chosen by kind: kind 0 builds a sealed-class serializer for Geometry that
 * covers its seven GeoJSON subclasses, and any other kind returns FallbackSerializers.create().
 * Each call with kind 0 builds a new serializer.
 */
package talnolor;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;

import java.lang.annotation.Annotation;

import kotlin.jvm.internal.Reflection;

public final class SerializerSupplier implements Function0 {

    public final int kind;

    public SerializerSupplier(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        final KSerializer[] serializers;
        final KClass geometryClass;
        final KClass[] subclasses;
        switch (kind) {
            case 0:
                geometryClass = Reflection.getOrCreateKotlinClass(Geometry.class);
                // subclasses and serializers are matched by index, so entry i of one must
                // serialize entry i of the other. A new subtype must go at the same index in both
                // arrays, and both sizes must grow.
                subclasses = new KClass[7];
                subclasses[0] = Reflection.getOrCreateKotlinClass(GeometryCollection.class);
                subclasses[1] = Reflection.getOrCreateKotlinClass(LineString.class);
                subclasses[2] = Reflection.getOrCreateKotlinClass(MultiLineString.class);
                subclasses[3] = Reflection.getOrCreateKotlinClass(MultiPoint.class);
                subclasses[4] = Reflection.getOrCreateKotlinClass(MultiPolygon.class);
                subclasses[5] = Reflection.getOrCreateKotlinClass(Point.class);
                subclasses[6] = Reflection.getOrCreateKotlinClass(Polygon.class);
                serializers = new KSerializer[7];
                serializers[0] = GeometryCollection.Serializer.INSTANCE;
                serializers[1] = LineString.Serializer.INSTANCE;
                serializers[2] = MultiLineString.Serializer.INSTANCE;
                serializers[3] = MultiPoint.Serializer.INSTANCE;
                serializers[4] = MultiPolygon.Serializer.INSTANCE;
                serializers[5] = Point.Serializer.INSTANCE;
                serializers[6] = Polygon.Serializer.INSTANCE;
                // The name string is the serial name of the sealed base, and no class annotations
                // are passed.
                return new SealedClassSerializer<Geometry>(
                        "de.talnolor.haconmap.api.geojson.Geometry",
                        geometryClass,
                        subclasses,
                        serializers,
                        new Annotation[0]
                );
            default:
                break;
        }
        // Reached for every kind except 0.
        return FallbackSerializers.create();
    }
}
