/*
 * Abstract base type that requires describe(). Its serializer is built lazily on the first
 * Companion.serializer() call and is then reused.
 */
package talnolor;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;

@SerializableClass
public abstract class PolymorphicItem {
   public static final Companion Companion = new Companion();
   /**
    * PUBLICATION mode lets several threads run the initializer at once, but every caller gets the
    * first value stored.
    */
   public static final Object serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new PolymorphicItemSerializerInitializer());

   public PolymorphicItem() {
   }

   public abstract String describe();

   public PolymorphicItem(int seenFields) {
   }

   public static final class Companion {
      public final TypeSerializer<PolymorphicItem> serializer() {
         return (TypeSerializer) ((Lazy) PolymorphicItem.serializerLazy).getValue();
      }
   }
}
