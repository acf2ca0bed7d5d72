/*
 * Registers and unregisters named channels on the proxy reached through the core's loader, and
 * passes an optional listener to the core after a channel is registered. Bad argument types raise
 * IllegalArgumentException; each message text comes from one of three call sites. Each site is
 * linked once through the bootstrap method c into a MutableCallSite whose target is a, which
 * DES-decrypts a Base64 entry from encodedStrings and caches the text. The static initializer must
 * size the tables before initTables fills them. Link results and link failures are kept per cell
 * in Linkage.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChannelRegistrar2 extends ChannelRegistryBase<BungeeLoginBootstrap> {

  public ChannelRegistrar2(BungeeLoginBootstrap core) {
    super(core);
  }

  /**
   * Delegates to send with no listener, so the same String check applies to the channel.
   */
  @Override public void receive(Object channel) {
    send(channel, null);
  }

  @Override public void send(Object channel, Object listener) {
    // A non-null listener must be a ListenerRegistrar; the message gets the listener's canonical
    // class name appended. The listener is checked before the channel, so a call with both
    // arguments wrong reports the listener.
    if (listener != null && !(listener instanceof ListenerRegistrar)) {
      throw new IllegalArgumentException(decodeSite0(bitMask, siteSeedD ^ siteSeedB) + listener.getClass().getCanonicalName());
    } else if (!(channel instanceof String)) {
      throw new IllegalArgumentException(decodeSite1(maskA & maskB, siteSeedC));
    }

    String channelName = (String) channel;
    core.getBungeeLoader().getProxy().registerChannel(channelName);

    // The cast needs the listener to be an ObjectListener as well. The empty array passed
    // alongside has length callbackArrayLength, which the static initializer sets to 0.
    if (listener != null)
      core.registerListeners((ObjectListener) listener, new ObjectListener[callbackArrayLength]);
  }

  @Override public void close(Object channel) {
    // Same channel rule as send: any non-String, including null, is rejected before the proxy is
    // touched.
    if (!(channel instanceof String)) {
      throw new IllegalArgumentException(decodeSite2(maskC & maskD, siteSeedA));
    }

    String channelName = (String) channel;
    core.getBungeeLoader().getProxy().unregisterChannel(channelName);
  }
  /**
   * The four siteSeed fields supply the long argument of the message sites. This argument goes
   * into a, where it is mixed into that site's DES key.
   */
  private static long siteSeedA;
  private static long siteSeedB;
  private static long siteSeedC;
  /**
   * Holds decrypted texts by index; a null entry means not yet decrypted.
   */
  private static String[] decodedStrings;
  private static int encodedCount;
  /**
   * Holds Base64 ciphertexts filled by initTables, with the same indexes as decodedStrings.
   */
  private static String[] encodedStrings;
  private static long siteSeedD;
  private static long keySeed;
  private static int decodedCount;
  private static int callbackArrayLength;
  private static int maskA;
  private static int maskC;
  /**
   * Integer.reverse(0) is 0, so decodeSite0 asks for entry 0.
   */
  private static int bitMask = Integer.reverse(0);
  private static int maskD;
  private static int maskB;

  static {
    // Worked values: maskA rotates 2^29 right by 29 (61 mod 32) to give 1, and maskC is 2. maskB
    // and maskD are both -1, so the sites use indexes 0, 1 and 2. decodedCount rotates 12288 (3 <<
    // 12) right by 12 to give 3, and reversing 0xC0000000 also gives 3.
    siteSeedD = Long.reverse(8089287015584284331L);
    siteSeedB = Long.reverse(864691128455135232L);
    maskA = (536870912 >>> 61 | 536870912 << -61) & ~0;
    maskB = Integer.reverse(-1);
    siteSeedC = Long.reverse(8953978144039419563L);
    callbackArrayLength = Integer.reverse(0);
    maskC = 2 >>> 0 | 2 << -0;
    maskD = -1 >>> 103 | -1 << -103;
    siteSeedA = Long.reverse(8953978144039419563L);
    decodedCount = (12288 >>> 108 | 12288 << -108) & ~0;
    encodedCount = Integer.reverse(-1073741824);
    // Both tables must be allocated before initTables writes entries 0 to 2, or it would fail with
    // a NullPointerException.
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    initTables();
  }

  // Bootstrap for the string call sites; binds them to the static method "a" of this class.
  private static Object c(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
    CallSite callSite;
    try {
      MethodHandle target = lookup.findStatic(ChannelRegistrar2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
              StringDecoder7.B("\u018d\u01af\u01b1\u0191\u01b5\u01d4\u01cc\u01e2\u01ce\u019d\u01db\u01d1\u01df\u01d9\u01a2\u01c7\u01e9\u01e8\u01e0\u01e6\u01e0\u01b5",
                  (byte) 115, 66),
              ChannelRegistrar2.class.getClassLoader()));
      // asType fits the target to the type the site asked for. Linkage.site then insists the
      // resulting target type equals siteType exactly.
      callSite = new MutableCallSite(target.asType(invokedType));
    } catch (Exception e) {
      // Any lookup or descriptor failure becomes a RuntimeException carrying the requested name
      // and type. Linkage.site then wraps it in BootstrapMethodError.
      throw new RuntimeException(StringDecoder7.C("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08d0\u08b3\u08d2\u08e5\u08c6\u08e2\u08dc\u08c1\u08e7\u08e8\u0563"
              , (byte) 115, 67)
          + invokedName + StringDecoder7.D("\u0548", (byte) 115, 68) + invokedType.toString(), e);
    }
    return callSite;
  }

  private static void initTables() {
    Cipher cipher;
    SecretKeyFactory keyFactory;
    try {
      keySeed = -3063247841207565810L;
      // The key is derived the same way as in a but without its 0x30 term.
      long key = keySeed ^ 0xeae1222018006af8L;
      cipher = Cipher.getInstance(
          new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100,
              105, 110, 103}, StandardCharsets.UTF_8));
      keyFactory = SecretKeyFactory.getInstance(
          new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int ki = 1; ki < 8; ki++) {
        keyBytes[ki] = (byte) (key << (ki * 8) >>> 56);
      }
      DESKeySpec dskSpec;
      SecretKey key_sk;
      IvParameterSpec derivedIV;

      dskSpec = new DESKeySpec(keyBytes);
      key_sk = keyFactory.generateSecret(dskSpec);
      derivedIV = new IvParameterSpec(new byte[8]);
      cipher.init(Cipher.DECRYPT_MODE, key_sk, derivedIV);

    } catch (Throwable t) {
      // Rethrows the original failure unchanged, even when it is checked, through the generic cast
      // in rethrow.
      throw rethrow(t);
    }
    // With sizeEnc at 1, the loop only runs for ei 0, so case 0 fills entries 0, 1 and 2.
    int sizeEnc = 1;
    for (int ei = 0; ei < sizeEnc; ei++) {
      switch (ei) {
        case 0:
          encodedStrings[0] = StringDecoder7.E("\u053b\u053f\u056a\u0543\u056e\u0531\u0538\u0551\u0568\u0554\u056a\u0545\u0546\u057f\u057f\u0575\u057d\u0552\u0551\u055b\u0553\u0581\u0541\u0564\u0546\u0583\u057b\u057f\u056c\u058f\u058a\u058c"
              , (byte) 61, 69);
          encodedStrings[1] = StringDecoder7.B("\u014d\u0153\u0160\u0171\u014c\u016f\u0171\u0174\u013a\u0154\u014f\u0169\u013c\u013b\u016d\u0149\u013e\u0154\u0176\u017b\u0164\u0145\u0156\u0174\u015b\u016c\u0143\u0184\u0161\u016a\u0180\u0180\u017e\u017d\u018a\u018b\u014e\u0191\u0151\u0190\u0196\u0163\u0164\u0161"
              , (byte) 61, 66);
          encodedStrings[2] = StringDecoder7.B("\u014d\u0153\u0160\u0171\u014c\u016f\u0171\u0174\u013a\u0154\u014f\u0169\u013c\u013b\u016d\u0149\u013e\u0154\u0176\u017b\u0164\u0145\u0156\u0174\u015b\u016c\u0143\u0184\u0161\u016a\u0180\u0180\u017e\u017d\u018a\u018b\u014e\u0191\u0151\u0190\u0196\u0163\u0164\u0161"
              , (byte) 61, 66);
          continue;
        case 1:
          encodedStrings[0] = StringDecoder7.B("\u013b\u013f\u016a\u0143\u016e\u0131\u0138\u0151\u0168\u0154\u016a\u0145\u0146\u017f\u017f\u0175\u017d\u0152\u0151\u015b\u0153\u0179\u0176\u0164\u0141\u0156\u0143\u0158\u0186\u0170\u0179\u0185"
              , (byte) 61, 66);
          encodedStrings[1] = StringDecoder7.C("\u04c0\u04c6\u04d3\u04e4\u04bf\u04e2\u04e4\u04e7\u04ad\u04c7\u04c2\u04dc\u04af\u04ae\u04e0\u04bc\u04b1\u04c7\u04e9\u04ee\u04d7\u04b8\u04c9\u04e7\u04ce\u04df\u04b6\u04f7\u04d4\u04dd\u04f3\u04f3\u04ce\u0502\u04ef\u04d0\u04e7\u0505\u04e5\u04d5\u04cb\u0507\u04ef\u04d4"
              , (byte) 61, 67);
          encodedStrings[2] = StringDecoder7.B("\u014d\u0153\u0160\u0171\u014c\u016f\u0171\u0174\u013a\u0154\u014f\u0169\u013c\u013b\u016d\u0149\u013e\u0154\u0176\u017b\u0164\u0145\u0156\u0174\u015b\u016c\u0143\u0184\u0161\u016a\u0180\u0180\u0165\u0186\u0174\u016f\u0155\u016b\u0199\u0157\u016f\u0155\u0164\u0161"
              , (byte) 61, 66);
          continue;
        case 2:
          encodedStrings[0] = StringDecoder7.D("\u04b0\u04a2\u04d9\u04e4\u04e6\u04bb\u04e6\u04d6\u04ab\u04c8\u04bb\u04f0\u04d2\u04bb\u04e2\u04b2\u04b4\u04e1\u04eb\u04ca\u04f3\u04e8\u04bf\u04c0"
              , (byte) 61, 68);
          continue;
        case 4:
          encodedStrings[0] = StringDecoder7.E("\u0532\u0564\u056b\u0540\u056f\u0542\u0550\u0577\u056b\u0538\u0578\u057e\u057f\u0548\u057b\u0581\u0575\u053f\u0540\u0557\u0556\u0585\u054c\u054d"
              , (byte) 61, 69);
          continue;
        default:
          break;
      }
    }
  }

  private static String a(int index, long xorMask)throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key depends on the caller's xorMask. For decodeSite0, that is siteSeedD ^ siteSeedB; a
    // mismatched mask would normally surface as BadPaddingException from doFinal.
    long key = xorMask ^ 0x30L ^ 0xeae1222018006af8L;
    // Decryption runs only on the first request for an index; later calls return the stored text.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(
            new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100,
                105, 110, 103}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(
            new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u049d\u0480\u049f\u04b2\u0493\u04af\u04a9\u048e\u04b4\u04b5"
                , (byte) 46, 65));
      }
      byte[] keyBytes = new byte[8];
      // Splits the 64-bit key big-endian: byte 0 is the top 8 bits. For ki 1, the shift left by 8
      // then unsigned right by 56 keeps the next byte down.
      keyBytes[0] = (byte) (key >>> 56);
      for (int ki = 1; ki < 8; ki++) {
        keyBytes[ki] = (byte) (key << (ki * 8) >>> 56);
      }
      SecretKey key_sk = keyFactory.generateSecret(new DESKeySpec(keyBytes));
      // The IV is eight zero bytes, matching the one used in initTables.
      cipher.init(Cipher.DECRYPT_MODE, key_sk, new IvParameterSpec(new byte[8]));
      // Base64.getDecoder rejects malformed input with IllegalArgumentException before the cipher
      // runs.
      byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
      decodedStrings[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape without being declared. The
   * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the path
   * end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String decodeSite0(int p0, long p1) {
    Linkage linked = Linkage.cells.get(0);
    // The first caller links cell 0. If linking fails with a LinkageError, that error is stored
    // instead, so every later call rethrows the same error rather than retrying.
    if (linked == null) {
      try {
        // The name passed here only shows up in c's error message; decodeSite2 passes the same
        // name.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String shape; the String cast and the primitive
      // arguments supply it.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      // Whatever the target throws, including a's checked cipher exceptions, propagates as is.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the handle to c, shared by all three sites, so the lookup happens at most once.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into LinkageErrors so they can be stored and replayed
        // like other link failures.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeSite1(int p0, long p1) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite2(int p0, long p1) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, each kept once in its cell together with any linkage failure.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // Only the first stored result wins. Concurrent callers that race here all return whatever
      // landed in the cell first, so one site never ends up with two different links.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A stored failure is thrown again on every access rather than returning null.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The bootstrap gets lookup, name and type in that order. That is why arguments[2] is the
        // expected method type.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        // Errors such as a stored LinkageError pass through unchanged; any other throwable is
        // wrapped in BootstrapMethodError.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Rejects a bootstrap whose first parameter is not a Lookup or which takes fewer than two
        // parameters. Its result is then checked against the class in arguments[2] by invoking an
        // identity handle of that type.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError already underneath the reflective exception is reused directly.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // Starts from IncompatibleClassChangeError and narrows to the access, method or field error
      // that matches the exception type.
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // The cause is the inner cause when present, otherwise the reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Same unchecked rethrow as rethrow in the outer class, used by the sites to pass target
      // failures through.
      throw (T) thrown;
    }
  }
}
