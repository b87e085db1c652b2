package app.text.support;

import app.geometry.IntRect;
import app.shapes.FloatRect;

public abstract class RectUtils {
   /**
    * origin packs x high and y low, 32 bits each, and size packs width and height the same way.
    * Example: x 2 and width 5 give right 7.
    */
   public static final IntRect rectFromOriginAndSize(long origin, long size) {
      int x = (int)(origin >> 32);
      int y = (int)(origin & 4294967295L);
      return new IntRect(x, y, (int)(size >> 32) + x, (int)(size & 4294967295L) + y);
   }

   public static final IntRect roundToIntRect(FloatRect rect) {
      // Math.round rounds halves up, so -0.5 becomes 0 and 0.5 becomes 1.
      return new IntRect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
   }
}
