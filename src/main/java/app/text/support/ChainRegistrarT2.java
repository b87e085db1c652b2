package app.text.support;

import static app.common.ObjectHashCombiner.combine;
import static app.common.ObjectHashCombiner.finish;
import static app.common.ObjectHashCombiner.mix;

import app.encoding.ObjectPairHandler;
import org.bouncycastle.asn1.pkcs.a_2;

public final class ChainRegistrarT2 implements ObjectPairHandler {
  public static final ChainRegistrarT2 INSTANCE = new ChainRegistrarT2();

  // Evaluated for its side effects when the class is loaded.
  static {
    Class<ChainTarget> targetType = ChainTarget.class;
    // Three combine levels, mixed with 2 and then 3 from the inside out; the result of finish is
    // discarded.
    finish(combine(targetType,
        mix(combine(targetType,
            mix(combine(targetType,
                new IntTag(1)),
                2)),
                3)));
  }

  // Always throws.
  @Override
  public final void accept(Object value, Object context) {
   // The context argument is never read.
   throw a_2.f(value);
  }
}
