package app.text.support;

import static app.common.ObjectHashCombiner.combine;
import static app.common.ObjectHashCombiner.finish;

import app.encoding.ObjectPairHandler;
import org.bouncycastle.asn1.pkcs.a_2;

public final class ChainRegistrarT4 implements ObjectPairHandler {
  public static final ChainRegistrarT4 INSTANCE = new ChainRegistrarT4();

  // Evaluated for its side effects when the class is loaded.
  static {
    // A single combine level with no mix step; the result of finish is discarded.
    finish(combine(ChainTarget.class, new IntTag(1)));
  }

  // Always throws.
  @Override
  public final void accept(Object value, Object context) {
   // The context argument is never read.
   throw a_2.f(value);
  }
}
