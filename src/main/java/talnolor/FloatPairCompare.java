package talnolor;

@PackedValueApi
public final class FloatPairCompare {

   // Values whose low 32 bits are nonzero sort first; otherwise the floats in the high 32 bits are compared.
   public static final int compare(long first, long second) {
      boolean firstFlagged;
      // A nonzero low half flags the value, whatever its float half holds.
      if ((int)(first & 4294967295L) != 0) {
         firstFlagged = true;
      } else {
         firstFlagged = false;
      }

      boolean secondFlagged;
      if ((int)(4294967295L & second) != 0) {
         secondFlagged = true;
      } else {
         secondFlagged = false;
      }

      if (firstFlagged != secondFlagged) {
         if (firstFlagged) {
            return -1;
         } else {
            return 1;
         }
      } else {
         // Signum maps the difference to -1, 0 or 1, so 1.5 against 2.0 gives -1; a NaN difference
         // casts to 0.
         return (int)Math.signum(Float.intBitsToFloat((int)(first >> 32)) - Float.intBitsToFloat((int)(second >> 32)));
      }
   }
}
