package app.text.support;

import app.graphics.SizeUtils;

public abstract class FloatScaleUtils {
   // Scales only when the factor is a number below 1.
   public static final long scaleSize(long value, float factor) {
      // NaN fails every comparison, so it is checked first; otherwise !(factor >= 1) would let NaN
      // through.
      boolean isNaN = Float.isNaN(factor);
      long result = value;
      if (!isNaN) {
         if (!(factor >= 1.0F)) {
            result = SizeUtils.withScale(value, SizeUtils.scaleOf(value) * factor);
         }
      }

      return result;
   }
}
