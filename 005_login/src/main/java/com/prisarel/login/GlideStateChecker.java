/*
 * Reports and sets whether a Bukkit Player is gliding, but only after checking at class load that
 * Player has a certain no-argument method whose name is recovered at runtime. The static
 * initializer sizes the string tables, fills the ciphertext table, then resolves that name through
 * a lazily linked call site whose bootstrap binds to the decrypting method. The lookup result
 * fixes gliderSupported once. isGliding and setGliding test that flag before touching the player,
 * so where the method is missing they return false or do nothing. The nested linker caches each
 * link step, success or failure, in an atomic array shared by all callers.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class GlideStateChecker {
  /**
   * Evaluates to 1: 4 >>> 66 shifts by 66 & 31 = 2, giving 1, while ~66 + 1 = -66 shifts 4 left by
   * 30, which overflows to 0. isGliding returns bit 0 of this value when the player is gliding.
   */
  private static int glidingFlag = 4 >>> 66 | 4 << ~66 + 1;
  /**
   * Integer.reverse(0) is 0, so isGliding yields false whenever the supported-and-gliding test
   * fails.
   */
  private static int glidingFallbackFlag = Integer.reverse(0);
  /**
   * Integer.reverse moves the sign bit to bit 0, so this is 1 and the cache holds a single entry.
   */
  private static int cacheCount = Integer.reverse(Integer.MIN_VALUE);
  private static String[] decryptedCache;
  /**
   * Also 1. It must cover every slot initStrings fills and every index a() is asked for.
   */
  private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
  private static String[] encryptedStrings;
  /**
   * Evaluates to 0 and is passed as the table index to a() by way of resolveName.
   */
  private static int descriptorSalt = 0 >>> 184 | 0 << -184;
  /**
   * Passed as the seed to a(), where it is folded with two constants into the decryption key
   * bytes.
   */
  private static long descriptorKey = Long.reverse(-5759823235852786076L);
  /**
   * 0, so the method lookup asks for a method with no parameters.
   */
  private static int zeroArgCount = Integer.reverse(0);
  /**
   * enabledFlag is 1 and fallbackFlag is 0, so gliderSupported is true exactly when the reflective
   * lookup returns non-null.
   */
  private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int fallbackFlag = Integer.reverse(0);
  private static long deskeySeed;

  /**
   * Fixed once in the static initializer. Both public methods test it before calling glide methods
   * on the player.
   */
  public static final boolean gliderSupported;

  static {
    // Both arrays must exist before initStrings writes into encryptedStrings and before a() reads
    // and fills decryptedCache.
    decryptedCache = new String[cacheCount];
    encryptedStrings = new String[encryptedCount];
    // Must run before resolveName, since that call ends in a() decrypting encryptedStrings[index],
    // which would otherwise still be null.
    initStrings();
    gliderSupported =
        ReflectionUtil.getMethod(
                    Player.class, resolveName(descriptorSalt, descriptorKey), new Class[zeroArgCount])
                != null
            ? (enabledFlag & 1) != 0
            : (fallbackFlag & 1) != 0;
  }

  // Looked up by name from the call site bootstrap "c".
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // XORs the caller's seed with two constants; the result supplies all eight key bytes below.
    long seedKey = seed ^ 0x54L ^ 0xEFDF9D40A61F528CL;
    // Decrypts only on the first request for an index; later calls return the cached plaintext.
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      (byte) (33 + 35),
                      (byte) (51 + 18),
                      (byte) (80 + 3),
                      (byte) (3 + 44),
                      (byte) (25 + 42),
                      (byte) (22 + 44),
                      (byte) 67,
                      (byte) (43 + 4),
                      (byte) (38 + 42),
                      (byte) (23 + 52),
                      (byte) (65 + 2),
                      (byte) (15 + 68),
                      (byte) (51 + 2),
                      (byte) (26 + 54),
                      (byte) (73 + 24),
                      (byte) (8 + 92),
                      (byte) 100,
                      (byte) (12 + 93),
                      (byte) (50 + 60),
                      (byte) (63 + 40)
                    },
                    StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(
                new String(
                    new byte[] {(byte) (61 + 7), (byte) (24 + 45), (byte) 83},
                    StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // A failure to obtain the cipher or key factory is wrapped unchecked, so class
        // initialization fails rather than continuing without a decrypter.
        throw new RuntimeException(
            BanTexts.decode(
                "\u0508\u0515\u0514\u04D7\u0517\u0513\u050E\u0517\u0522\u0511\u04DE\u051C\u0520\u0519"
                    + "\u051C\u0522\u04E4\u0877\u0869\u0858\u087E\u084D\u087F\u0857\u0873",
                (byte) 80,
                67));
      }
      // Splits seedKey into big-endian bytes, with byte i equal to (seedKey << 8i) >>> 56. For
      // example, a seedKey of 0x0102030405060708 yields 01, 02, and so on up to 08.
      byte[] saltBytes = new byte[8];
      saltBytes[0] = (byte) (int) (seedKey >>> 56);
      for (int i1 = 1; i1 < 8; i1 += 1) {
        saltBytes[i1] = (byte) (int) (seedKey << i1 * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same seed always
      // produces the same plaintext.
      cipher.init(
          2,
          keyFactory.generateSecret(new DESKeySpec(saltBytes)),
          new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored ciphertext, decrypts it and reads the resulting bytes as UTF-8.
      decryptedCache[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  // Bootstrap looked up by name; binds the call site to the static method "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Wraps the found handle in a MutableCallSite after asType adapts it to the caller's type.
    // CallSiteLinker.site then checks that this target type equals the one requested.
    try {
      return new MutableCallSite(
          lookup.findStatic(
              GlideStateChecker.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  ExceptionMessageDecoder.decode(
                      "\u04E9\u050B\u050D\u04ED\u0511\u0530\u0528\u053E"
                          + "\u052A\u04F9\u0537\u052D\u053B\u0535\u04FE"
                          + "\u0523\u0545\u0544\u053C\u0542\u053C\u0511",
                      (byte) 5,
                      70),
                  GlideStateChecker.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      // Failures become a RuntimeException whose message joins a decoded prefix with the requested
      // name and type, keeping the original as cause.
      throw new RuntimeException(
          KeyTableB.decode(
                  "\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104"
                      + "\u00fd\u0100\u0106\u00c8\u045b\u044d\u043c\u0462\u0431\u0463"
                      + "\u043b\u0457\u00dc",
                  (byte) 5,
                  65)
              + name
              + StringDecoder7.E("\u04fb", (byte) 5, 69)
              + type.toString(),
          ex);
    }
  }

  /**
   * The && short-circuits, so player.isGliding() is never called when the method is unsupported.
   * With the flag values above, the result is true only when both conditions hold.
   */
  public static boolean isGliding(Player player) {
    return gliderSupported && player.isGliding()
        ? (glidingFlag & 1) != 0
        : (glidingFallbackFlag & 1) != 0;
  }

  private static void initStrings() {
    try {
      // Derives its key from this seed the same way a() does, minus the extra 0x54 XOR.
      deskeySeed = 2766388388427663449L;
      long seed = deskeySeed ^ 0xEFDF9D40A61F528CL;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    (byte) (25 + 43),
                    (byte) (60 + 9),
                    (byte) (37 + 46),
                    (byte) (6 + 41),
                    (byte) (50 + 17),
                    (byte) (43 + 23),
                    (byte) (9 + 58),
                    (byte) (28 + 19),
                    (byte) (25 + 55),
                    (byte) (68 + 7),
                    (byte) (50 + 17),
                    (byte) (15 + 68),
                    (byte) (18 + 35),
                    (byte) (19 + 61),
                    (byte) (51 + 46),
                    (byte) (9 + 91),
                    (byte) (32 + 68),
                    (byte) 105,
                    (byte) (56 + 54),
                    (byte) 103
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
              new String(
                  new byte[] {(byte) 68, (byte) (47 + 22), (byte) (58 + 25)},
                  StandardCharsets.UTF_8));
      byte[] saltBytes = new byte[8];
      saltBytes[0] = (byte) (int) (seed >>> 56);
      for (int i = 1; i < 8; i += 1) {
        saltBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
      }
      cipher.init(
          2,
          keyFactory.generateSecret(new DESKeySpec(saltBytes)),
          new IvParameterSpec(new byte[8]));
      // With count 1 the loop runs once, with i1 = 0, so the case 0 branch fills slot 0.
      int count = 1;
      for (int i1 = 0; i1 < count; i1 += 1) {
        switch (i1) {
          case 1:
            encryptedStrings[0] =
                ErrorTexts.decode(
                    "\u00d4\u00dc\u00e7\u00b5\u00f0\u0102\u00c0\u00b9"
                        + "\u00d5\u00f5\u00d0\u00e7\u00d7\u00bb\u00e5\u00fe"
                        + "\u00c3\u00c4\u00e2\u00eb\u00fc\u00ff\u00d6"
                        + "\u00d7",
                    (byte) 2,
                    66);
            break;
          case 2:
            encryptedStrings[0] =
                ByteStringCodec.decode(
                    "\u0522\u0505\u04f7\u053b\u04fb\u0507\u0519\u0537"
                        + "\u04f8\u0520\u0535\u04fb\u0537\u050e\u0546"
                        + "\u052f\u051d\u0519\u0508\u0540\u050a\u0524"
                        + "\u0511\u0512",
                    (byte) 2,
                    69);
            break;
          case 0:
            encryptedStrings[0] =
                KeyTableA.decode(
                    "\u040c\u0414\u041f\u03ed"
                        + "\u0428\u043a\u03f8\u03f1"
                        + "\u040d\u042d\u0407\u03f1"
                        + "\u03ff\u041f\u041c\u042b"
                        + "\u0431\u0438\u0421\u0433"
                        + "\u0420\u0411\u040e\u040f",
                    (byte) 2,
                    67);
            break;
          case 4:
            encryptedStrings[0] =
                CommandTextDecoder.decode(
                    "\u00eb\u00e6\u00b8\u00f5\u00f2\u00d6\u00fe"
                        + "\u00ec\u00be\u00f0\u00c0\u00fa\u00f9\u00de"
                        + "\u00e2\u00ca\u00c2\u00e9\u010f\u0104\u0104"
                        + "\u0111\u00ee\u00de\u0103\u0100\u0117\u00ed"
                        + "\u0110\u00d6\u00fa\u00e8",
                    (byte) 2,
                    65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared$) {
      // Rethrows any failure unchanged, checked ones included, so the class initializer surfaces
      // it as is.
      throw rethrow(undeclared$);
    }
  }

  public static void setGliding(Player player, boolean gliding) {
    // Does nothing when the lookup failed, so the player's setGliding is never called where it was
    // not found.
    if (gliderSupported) {
      player.setGliding(gliding);
    }
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape without being declared or wrapped. The
   * RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links cell 0 on first use by running the bootstrap from resolveHandle with a lookup, a
   * placeholder name and the (int, long) String type. It then invokes the resulting call site's
   * target with salt and key.
   */
  private static String resolveName(int salt, long key) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", nameType()),
                null);
      } catch (LinkageError error) {
        // A LinkageError during linking is stored, so every later call rethrows it instead of
        // retrying.
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the int and long argument types and the String cast to match the call
      // site type exactly.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(salt, key);
    } catch (Throwable thrown) {
      // Errors from the stored link or from the target pass through unchanged.
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Caches in cell 1 a handle to the bootstrap c, whose signature lookupType describes.
   */
  private static MethodHandle resolveHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                1, MethodHandles.lookup().findStatic(GlideStateChecker.class, "c", lookupType()),
                null);
      } catch (ReflectiveOperationException error) {
        // Reflective exceptions are converted into the matching LinkageError before being stored.
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType lookupType() {
    Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType nameType() {
    Class<?>[] parameters = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Holds one link result, either a value or the error that prevented it, per slot of the shared
   * cells array. Slot 0 holds the name call site and slot 1 the bootstrap handle.
   */
  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // Only the first result stored in a cell wins; concurrent callers all get that winner back
      // from cells.get.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested type, so the call site's target must have exactly that
        // type.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap whose first parameter is a Lookup. Its result is passed through
        // identity for the class in arguments[2], which casts it to that type.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned directly. Otherwise the error kind follows the exception
      // type, defaulting to IncompatibleClassChangeError, with the exception or its cause
      // attached.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Performs the same unchecked rethrow as the outer rethrow method.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
