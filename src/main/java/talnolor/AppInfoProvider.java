/*
 * Supplies a serializer on invoke, chosen by $id: 0 builds an ObjectSerializer named "appInfo" for
 * InfoItem.AppInfo, tagged with an InfoItem$Tag$Impl annotation. Any other id returns
 * SerializerLookup.serializer().
 */
package talnolor;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ObjectSerializer;

import java.lang.annotation.Annotation;

public final class AppInfoProvider implements Function0 {
    public final int $id;

    public AppInfoProvider(int id) {
        $id = id;
    }

    @Override
    public final Object invoke() {
        switch ($id) {
            case 0:
                InfoItem.AppInfo factory = InfoItem.AppInfo.INSTANCE;
                InfoItem$Tag$Impl annotation = new InfoItem$Tag$Impl();
                return new ObjectSerializer<>("appInfo", factory, new Annotation[]{annotation});
            default:
                return SerializerLookup.serializer();
        }
    }
}
