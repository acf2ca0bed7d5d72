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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Sends login messages whose text is decrypted on first use from a static table. The decryptor is
 * reached through cached call sites instead of direct calls.
 */
public class LoginCallSiteHandler extends PluginManagerAccess {
  private static long keyHigh;

  private static long keyLongA;

  private static int keyLongF;

  private static int keyLongC;

  private static String[] encodedStrings;

  private static int keyMaskA;

  private static int keyCodeA;

  private static int deleteResultB;

  private static int keyLongG;

  private static long ensureDefault;

  private static int deleteResultA;

  private static int loadedFlagB;

  private static int keyLongI;

  private final Channel2 engine;

  private static long deleteCodeB;

  private static int containsFlagC;

  private static long containsFlagB;

  private static int existsFlagA;

  private static String[] decodedCache;

  private static int keyCodeE;

  private static int containsFlagA;

  private static int keyLongD;

  private static int keyCodeB;

  private static int keyCodeD;

  private static int keyCodeC;

  private static int maskZ;

  static {
    // Each expression shifts a value right and left and ORs the halves, with shift distances taken
    // mod 32. 173 mod 32 = 13, so 8192 (2^13) becomes 1.
    keyCodeA = 8192 >>> 173 | 8192 << ~173 + 1;
    // 172 mod 32 = 12, so 16384 becomes 4. That is the length of the parameter array in
    // notifyPlayerWithFlag.
    keyMaskA = (16384 >>> 172 | 16384 << -172) & ~0;
    keyCodeB = (0 >>> 138 | 0 << 138) & ~0;
    existsFlagA = (0 >>> 138 | 0 << 138) & ~0;
    ensureDefault = Long.reverse(-3791407516351355781L);
    keyHigh = Long.reverse(-7926335344172072960L);
    // Both shifts use 215 (mod 32 = 23). 2^23 >>> 23 = 1 and 2^23 << 23 overflows to 0, which
    // gives 1.
    containsFlagA = (8388608 >>> 215 | 8388608 << 215) & ~0;
    keyCodeC = 0 >>> 254 | 0 << 254;
    keyLongD = 4096 >>> 75 | 4096 << ~75 + 1;
    maskZ = 65536 >>> 240 | 65536 << 240;
    deleteCodeB = Long.reverse(6440770837034411131L);
    // 62 mod 32 = 30. 0xC0000000 >>> 30 = 3, and the left shift drops both set bits, so the result
    // is 3.
    deleteResultA = (-1073741824 >>> 62 | -1073741824 << 62) & ~0;
    // Integer.reverse maps bit 31 to bit 0. MIN_VALUE gives 1, 1073741824 (bit 30) gives 2, and
    // -1073741824 (bits 30 and 31) gives 3.
    keyLongF = Integer.reverse(Integer.MIN_VALUE);
    // 4 >>> 1 = 2 and 4 << 31 is 0, so the result is 2, the size of notifyPlayer's parameter
    // array.
    keyLongG = (4 >>> 1 | 4 << ~1 + 1) & ~0;
    keyLongC = (0 >>> 221 | 0 << 221) & ~0;
    deleteResultB = Integer.reverse(1073741824);
    // 114 mod 32 = 18, and the two halves of -1 recombine to -1. Masking with it leaves
    // deleteResultB (2) unchanged.
    loadedFlagB = (-1 >>> 114 | -1 << 114) & ~0;
    containsFlagB = Long.reverse(6440770837034411131L);
    containsFlagC = 524288 >>> 51 | 524288 << 51;
    keyCodeD = (2097152 >>> 245 | 2097152 << 245) & ~0;
    keyLongI = Integer.reverse(-1073741824);
    keyCodeE = Integer.reverse(-1073741824);
    // Both tables hold three entries. They must exist before initTables runs, because it writes
    // indexes 0 to 2.
    decodedCache = new String[keyLongI];
    encodedStrings = new String[keyCodeE];
    initTables();
  }

  @Override
  public void notifyPlayer(AuthPlayer player, LoginPlayerState state) {
    ServerMessenger messageService = engine.getContext();
    // Resolved values: message code 1 and a two-slot array holding the text at table index 2 and
    // the integer 1.
    int deleteCode = keyLongF;
    Object[] messageParams = new Object[keyLongG];
    messageParams[keyLongC] = decryptSite0(deleteResultB & loadedFlagB, containsFlagB);
    messageParams[containsFlagC] = keyCodeD;
    messageService.sendMessage(player, deleteCode, messageParams);
  }

  @Override
  public void notifyPlayerWithFlag(AuthPlayer authPlayer, LoginPlayerState state, boolean flag) {
    ServerMessenger messageService = engine.getContext();
    // Resolved values: message code 1 and four slots: text from index 0, the integer 0, text from
    // index 1, then the flag.
    int deleteCode = keyCodeA;
    Object[] messageParams = new Object[keyMaskA];
    messageParams[keyCodeB] = decryptSite1(existsFlagA, ensureDefault ^ keyHigh);
    messageParams[containsFlagA] = keyCodeC;
    messageParams[keyLongD] = decryptSite2(maskZ, deleteCodeB);
    messageParams[deleteResultA] = flag;
    messageService.sendMessage(authPlayer, deleteCode, messageParams);
  }

  public LoginCallSiteHandler(LoginContext context) {
    super(context);
    // Throws ClassCastException if the context's engine is not a Channel2.
    this.engine = (Channel2) context.getEngine();
  }

  // Bootstrap that binds a call site to the static string lookup of this class.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The name argument appears only in the failure message. The target is fixed, and asType
      // adapts it to the requested type or throws, which ends up in the RuntimeException below.
      return new MutableCallSite(lookup.findStatic(LoginCallSiteHandler.class, new String(new byte[] {97
                      }, StandardCharsets.UTF_8),
                      MethodType.fromMethodDescriptorString(
                              StringDecoder7.E("\u04ee\u0510\u0512\u04f2\u0516\u0535\u052d\u0543\u052f\u04fe\u053c\u0532\u0540\u053a\u0503\u0528\u054a\u0549\u0541\u0547\u0541\u0516",
                                      (byte) 10, 69),
                              LoginCallSiteHandler.class.getClassLoader()))
              .asType(type));

    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.A(
              "\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u0437\u0445\u045b\u046f\u046a\u0465\u045e\u046d\u0452\u0472\u046d\u0470\u0443\u0472\u0472\u00ed",
              (byte) 10,
              65)
          + name
          + StringDecoder7.F("\u0500", (byte) 10, 70)
          + type.toString(),
          e);
    }
  }

  // Decrypts the table entry at the given index once and caches the result.
  private static String a(int index, long mask)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // A wrong mask yields a wrong key, so doFinal fails or returns wrong text.
    long key = mask ^ 0x49L ^ 0xa43bf633da2b2ef8L;
    // A filled slot is returned without touching the cipher. An index of 3 or more throws before
    // any decryption.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      (20 + 48),
                      69,
                      (61 + 22),
                      (3 + 44),
                      (30 + 37),
                      (40 + 26),
                      (43 + 24),
                      (22 + 25),
                      (12 + 68),
                      (11 + 64),
                      (53 + 14),
                      (14 + 69),
                      (6 + 47),
                      (57 + 23),
                      (31 + 66),
                      (63 + 37),
                      (22 + 78),
                      105,
                      (39 + 71),
                      (62 + 41)
                    },
                    StandardCharsets.UTF_8));
        factory =
            SecretKeyFactory.getInstance(
                new String(new byte[] {(40 + 28), 69, (66 + 17)}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.F(
                "\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08b3\u08c1\u08d7\u08eb\u08e6\u08e1\u08da\u08e9\u08ce\u08ee\u08e9\u08ec\u08bf\u08ee\u08ee",
                (byte) 83,
                70));
      }

      // Splits the key big-endian: 0x0102030405060708 gives the bytes 1 through 8. DESKeySpec
      // needs at least eight bytes.
      byte[] raw = new byte[8];
      raw[0] = (byte) (key >>> 56);

      for (int i = 1; i < 8; ++i) {
        raw[i] = (byte) (key << 8 * i >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(
          2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
      // Table entries are Base64 text. The decoded bytes are decrypted, then read as UTF-8.
      decodedCache[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  private static void initTables() {
    try {
      // The seed is also kept in keyLongA. XOR with the same constant used in a() turns it into
      // the key.
      long key = keyLongA = -2439397689567459629L;
      key ^= 0xa43bf633da2b2ef8L;
      Cipher cic = Cipher.getInstance(new String(new byte[] {
                      (13 + 55),
                      (3 + 66),
                      (29 + 54),
                      (46 + 1),
                      (59 + 8),
                      (45 + 21),
                      (26 + 41),
                      (11 + 36),
                      (64 + 16),
                      (66 + 9),
                      (12 + 55),
                      (9 + 74),
                      (10 + 43),
                      (15 + 65),
                      (68 + 29),
                      100, (12 + 88),
                      105, (85 + 25),
                      (45 + 58)
                  }, StandardCharsets.UTF_8)
      );
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {
                      (45 + 23),
                      (43 + 26),
                      83},
                      StandardCharsets.UTF_8)
      );
      byte[] keyArray = new byte[8];
      keyArray[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyArray[i] = (byte) (key << 8 * i >>> 56);
      }
      cic.init(2, skf.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));

      // en is 1, so only case 0 runs, and it fills all three slots.
      int en = 1;
      for (int i = 0; i < en; ++i) {
        switch (i) {
          case 0:
            encodedStrings[0] =
                StringDecoder7.C(
                               "\u0513\u0539\u0549\u0505\u050f\u0527\u0510\u051a\u054b\u0552\u0543\u051a", (byte) 95, 67);
            encodedStrings[1] =
                StringDecoder7.D(
                               "\u0543\u053b\u0529\u052e\u0506\u053b\u0531\u051b\u050f\u0553\u052e\u0531\u0529\u0514\u0551\u0511\u0515\u052e\u052a\u0514\u053c\u0512\u0557\u0551\u0555\u051c\u0521\u0542\u055b\u0523\u0557\u053b", (byte) 95, 68);
            encodedStrings[2] =
                StringDecoder7.A(
                               "\u017e\u01a4\u01b4\u0170\u017a\u0192\u017b\u0185\u01b6\u01bd\u01ae\u0185",
                      (byte) 95,
                      65);
            break;
          case 1:
            encodedStrings[0] =
                StringDecoder7.D(
                    "\u0534\u051e\u0541\u052d\u054f\u0523\u053b\u0512\u0521\u054d\u0554\u0534\u050f\u052c\u0533\u054c\u0559\u0539\u054e\u0536\u0559\u055e\u0525\u0526",
                    (byte) 95,
                    68);
            encodedStrings[1] =
                StringDecoder7.D(
                               "\u0543\u053b\u0529\u052e\u0506\u053b\u0531\u051b\u050f\u0553\u052e\u0531\u0529\u0514\u0551\u0511\u0515\u052e\u052a\u0514\u053c\u0519\u0533\u054c\u055a\u0541\u0538\u0558\u0530\u0544\u0534\u0547", (byte) 95, 68);
            encodedStrings[2] =
                StringDecoder7.A(
                    "\u01b0\u01ab\u0170\u0175\u0175\u01b3\u017a\u0191\u0179\u017f\u01b3\u018f\u01b7\u01b4\u019d\u01b0\u01a1\u019b\u01be\u0199\u01c9\u01a3\u0190\u0191",
                    (byte) 95,
                    65);
            break;
          case 2:
            encodedStrings[0] =
                StringDecoder7.A(
                               "\u0186\u01a1\u0178\u0190\u0196\u0197\u0173\u018a\u01b5\u01a9\u0191\u01ba\u01b3\u01c2\u01bf\u01a6\u01bd\u01c0\u01a4\u019c\u0180\u01ac\u01ba\u01c7\u01ae\u01c5\u01ca\u01d0\u01be\u01c2\u019f\u019f",
                            (byte) 95, 65);
            break;
          default:
            break;
          case 4:
            encodedStrings[0] =
                StringDecoder7.C(
                               "\u0548\u0535\u0539\u052a\u0519\u051a\u0529\u053c\u0524\u054c\u0541\u0532\u050f\u052e\u0544\u055a\u0527\u0532\u0549\u055e\u054c\u051e\u0549\u0532\u0563\u0541\u055d\u053d\u053a\u0524\u0535\u0532", (byte) 95, 67);
        }
      }
    } catch (Throwable t) {
      // Failures leave unchanged. Thrown from the static initializer, they surface as
      // ExceptionInInitializerError and the class cannot be used afterwards.
      throw rethrow(t);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T {
    throw (T) err;
  }

  @SuppressWarnings("all")
  private static String decryptSite0(final int index, final long seed) {
    // Cell 0 is linked on first use. A LinkageError is stored as well, so later calls rethrow it
    // instead of retrying.
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.site(LoginCallSiteHandler.bootstrapHandle(),
            MethodHandles.lookup(), "\u3e80", LoginCallSiteHandler.stringIntLongType()), null);
      } catch (final LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the target to be exactly (int, long)String, which site() has already
      // checked.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  @SuppressWarnings("all")
  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the handle to c, shared by all three decrypt sites.
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache
            .keep(
                1, MethodHandles.lookup().findStatic(LoginCallSiteHandler.class, "c",
                    LoginCallSiteHandler.bootstrapType()),
                null);
      } catch (final ReflectiveOperationException error) {
        // Reflective failures are converted so a stored error is always a LinkageError.
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (final LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  @SuppressWarnings("all")
  private static MethodType bootstrapType() {
    final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  @SuppressWarnings("all")
  private static MethodType stringIntLongType() {
    final Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  @SuppressWarnings("all")
  private static String decryptSite1(final int index, final long seed) {
    // Same pattern as decryptSite0, using cell 2.
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(LoginCallSiteHandler.bootstrapHandle(),
            MethodHandles.lookup(), "\u3e80", LoginCallSiteHandler.stringIntLongType()), null);
      } catch (final LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  @SuppressWarnings("all")
  private static String decryptSite2(final int index, final long seed) {
    // Cell 3; the differing name matters only to c's failure message.
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(LoginCallSiteHandler.bootstrapHandle(),
            MethodHandles.lookup(), "\u3e83", LoginCallSiteHandler.stringIntLongType()), null);
      } catch (final LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Write-once holder of either a linked value or the error that linking raised.
   */
  private static final class CallSiteCache {
    final Object value;

    final LinkageError error;

    /**
     * Cells 0, 2 and 3 serve the decrypt sites; cell 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(4);

    CallSiteCache(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
      // Only the first stored entry survives. Threads that lose a race get the winner's entry, so
      // all share one call site or one error.
      CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return CallSiteCache.cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(final MethodHandle bootstrap, final Object... values) {
      try {
        final Object made = bootstrap.invokeWithArguments(values);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // values is (lookup, name, type), so values[2] is the requested type.
        if (!(((CallSite) made).getTarget().type().equals(values[2]))) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (final Error error) {
        throw error;
      } catch (final Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Requires a Lookup as the first of at least two parameters. The result is then converted to
     * the class in values[2] through an identity handle, and a failed conversion becomes
     * BootstrapMethodError.
     */
    static Object constant(final MethodHandle bootstrap, final Object... values) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) values[2]).invoke(bootstrap.invokeWithArguments(values));
      } catch (final Error error) {
        throw error;
      } catch (final Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(final ReflectiveOperationException cause) {
      // An existing LinkageError cause is reused as is.
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      // Default for unmatched types; the checks below override it.
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        error = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(cause.getMessage());
      }
      // The new error's cause is the wrapped cause when present, otherwise the exception itself.
      error.initCause(cause.getCause() == null ? cause : cause.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
