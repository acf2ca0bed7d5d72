/*
 * Supplies the four strings passed to BaseComponent by decrypting stored entries at run time. The
 * static initializer fills encryptedStrings11 with encoded text from StringDecoder7. On first use,
 * each declareString method links a MutableCallSite through the bootstrap c, and that call site
 * invokes a(int, long). a turns its long argument into an eight-byte key, Base64-decodes and
 * decrypts the entry, and caches the text in decryptedStrings. Linked call sites, the bootstrap
 * handle and any linkage failure are stored in the shared CallSiteLinkage.cells array, so later
 * calls reuse them rather than linking again.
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

public class EncryptedStrings2 extends BaseComponent {

  /**
   * The constructor pairs these fields: each offset is an entry index, and each key, alone or
   * XORed with its partner, is the long handed to a for that index.
   */
  private static int offsetA3 = Integer.reverse(0);

  private static long keyF = Long.reverse(1632019280528156276L);

  private static long keyB = Long.reverse(-1008806316530991104L);

  private static int offsetB3 = (8388608 >>> 215 | 8388608 << -215) & ~0;

  private static long keyC = Long.reverse(-1970860421368240524L);

  private static int offsetC2 = Integer.reverse(1073741824);

  private static long keyA = Long.reverse(1632019280528156276L);

  private static long keyD = Long.reverse(-1008806316530991104L);

  private static int offsetD = 196608 >>> 208 | 196608 << -208;

  private static long keyE = Long.reverse(-1970860421368240524L);

  /**
   * cacheSize and encryptedSize set the lengths of the two arrays below; any index reaching a must
   * be below both, or the array access throws ArrayIndexOutOfBoundsException.
   */
  private static int cacheSize = 16384 >>> 236 | 16384 << -236;

  private static int encryptedSize = Integer.reverse(536870912);

  /**
   * Decrypted text, indexed like encryptedStrings11; a null slot means that entry has not been
   * decrypted yet.
   */
  private static String[] decryptedStrings = new String[cacheSize];
  /**
   * Encoded entries filled by initEncryptedStrings; a Base64-decodes one before decrypting it.
   */
  private static String[] encryptedStrings11 = new String[encryptedSize];
  private static long seed;
  static {
    // Runs before any constructor call, so the entries exist by the time a reads them.
    initEncryptedStrings();
  }

  public EncryptedStrings2(AuthContext context) {
    // Java evaluates the four string arguments left to right before BaseComponent's constructor
    // runs, so a failure to link or decrypt any of them propagates out of this constructor
    // unchecked.
    super(
      context,
      ConnectionConstants.DEFAULT,
      declareString0(offsetA3, keyF ^ keyB),
      declareString1(offsetB3, keyC),
      declareString2(offsetC2, keyA ^ keyD),
      declareString3(offsetD, keyE)
    );
  }

  // Decrypts an entry with DES on first use and caches the result; linked by name from c().
  private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Mixes the caller's key with two fixed constants; the resulting 64 bits become the cipher
    // key.
    long desKey = key ^ 0x4fL ^ 0xbe5467eefef41595L;
    // The key only matters on the first call for an index: later calls return the cached text
    // whatever key they pass.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(
          new String(
            new byte[] {
              (byte) (44 + 24),
              (byte) (16 + 53),
              (byte) (15 + 68),
              (byte) (43 + 4),
              (byte) (63 + 4),
              (byte) (40 + 26),
              (byte) (53 + 14),
              (byte) (41 + 6),
              (byte) (41 + 39),
              (byte) (64 + 11),
              (byte) (30 + 37),
              83,
              53,
              (byte) (74 + 6),
              (byte) (85 + 12),
              (byte) (43 + 57),
              (byte) (28 + 72),
              (byte) (76 + 29),
              (byte) (80 + 30),
              (byte) (46 + 57)
            },
            StandardCharsets.UTF_8
          )
        );
        keyFactory = SecretKeyFactory.getInstance(
          new String(
            new byte[] { (byte) (32 + 36), (byte) (64 + 5), 83 },
            StandardCharsets.UTF_8
          )
        );
      } catch (Exception e) {
        // A missing algorithm or provider surfaces as an unchecked RuntimeException, so callers
        // need not declare it.
        throw new RuntimeException(
          StringDecoder7.A(
            "\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0451\u043b\u0448\u0451\u0451\u0461\u0463\u0451\u045e\u0452\u045d\u0454\u0459",
            (byte) 2,
            65
          )
        );
      }
      byte[] keyBytes;
      // Splits the 64-bit key big-endian, so byte i comes from bits 63-8i down to 56-8i; for
      // 0x0102030405060708L the bytes come out 1, 2, 3 and so on up to 8.
      keyBytes = new byte[8];
      keyBytes[0] = (byte) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by 8i drops the higher bytes, and >>> 56 brings the next byte down without
        // sign extension; the cast keeps those eight bits.
        keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of keyBytes as the
      // key.
      cipher.init(
        2,
        keyFactory.generateSecret(new DESKeySpec(keyBytes)),
        new IvParameterSpec(new byte[8])
      );
      // The plaintext is read as UTF-8 and cached; an entry that initEncryptedStrings left null
      // makes the Base64 decoder throw NullPointerException.
      decryptedStrings[index] = new String(
        cipher.doFinal(Base64.getDecoder().decode(encryptedStrings11[index])),
        StandardCharsets.UTF_8
      );
    }
    return decryptedStrings[index];
  }

  /**
   * Any failure here, checked or not, is rethrown unchanged through rethrow, so the class fails to
   * initialize and no string can be produced.
   */
  private static void initEncryptedStrings() {
    try {
      seed = 3342830159997199720L;
      long key = seed ^ 0xbe5467eefef41595L;
      Cipher cipher = Cipher.getInstance(
        new String(
          new byte[] {
            (byte) (49 + 19),
            (byte) (25 + 44),
            (byte) (42 + 41),
            (byte) (3 + 44),
            (byte) (52 + 15),
            66,
            (byte) (45 + 22),
            (byte) (14 + 33),
            (byte) (73 + 7),
            (byte) (45 + 30),
            (byte) (4 + 63),
            (byte) (55 + 28),
            (byte) (13 + 40),
            (byte) (8 + 72),
            (byte) (22 + 75),
            (byte) (66 + 34),
            (byte) (4 + 96),
            105,
            (byte) (8 + 102),
            (byte) (78 + 25)
          },
          StandardCharsets.UTF_8
        )
      );
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
        new String(
          new byte[] { (byte) (33 + 35), 69, 83 },
          StandardCharsets.UTF_8
        )
      );
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(
        2,
        keyFactory.generateSecret(new DESKeySpec(keyBytes)),
        new IvParameterSpec(new byte[8])
      );
      // With count at 1 the loop runs step 0 alone, which stores four entries at indexes 0 to 3.
      int count = 1;
      for (int step = 0; step < count; step++) {switch (step) {case 0:encryptedStrings11[0] =
        StringDecoder7.C(
          "\u0441\u041f\u0442\u0435\u03fd\u0420\u0400\u0442\u0448\u041c\u0421\u043c\u043b\u0444\u043c\u0439\u042e\u0431\u0426\u0428\u0414\u042d\u041a\u041b",
          (byte) 6,
          67
        );
      encryptedStrings11[1] =
        StringDecoder7.E(
          "\u0533\u0526\u051d\u0537\u052a\u050a\u0535\u0500\u0519\u053f\u0500\u050a",
          (byte) 6,
          69
        );
      encryptedStrings11[2] =
        StringDecoder7.D(
          "\u03ff\u040e\u0415\u043d\u042d\u0422\u043b\u0443\u0402\u0431\u042a\u040f",
          (byte) 6,
          68
        );
      encryptedStrings11[3] =
        StringDecoder7.D(
          "\u0432\u0431\u0421\u042d\u03fe\u0425\u0422\u0425\u0402\u041e\u0416\u040f",
          (byte) 6,
          68
        );
      break;

        case 1:
          encryptedStrings11[0] =
            StringDecoder7.D(
              "\u0441\u041f\u0442\u0435\u03fd\u0420\u0400\u0442\u0448\u041c\u0420\u044c\u0417\u043b\u0420\u043c\u044f\u0432\u0452\u0423\u0451\u041d\u041a\u041b",
              (byte) 6,
              68
            );
          encryptedStrings11[1] =
            StringDecoder7.D(
              "\u0420\u0413\u042e\u0400\u03ff\u042d\u043c\u043f\u0432\u0409\u0422\u043f\u0416\u0447\u0437\u043f\u044e\u0447\u0440\u0413\u0449\u041d\u041a\u041b",
              (byte) 6,
              68
            );
          encryptedStrings11[2] =
            StringDecoder7.E(
              "\u051c\u0515\u04f9\u051f\u0535\u051c\u0514\u0534\u051a\u053e\u051c\u053c\u053a\u051f\u0542\u0502\u053e\u054a\u0526\u0546\u051f\u0528\u0515\u0516",
              (byte) 6,
              69
            );
          encryptedStrings11[3] =
            StringDecoder7.F(
              "\u050a\u0530\u0525\u051a\u052b\u053a\u0522\u0530\u0521\u051a\u0533\u050a",
              (byte) 6,
              70
            );
          break;

        case 2:
          encryptedStrings11[0] =
            StringDecoder7.C(
              "\u0414\u03f8\u0413\u0410\u041f\u0404\u0430\u0446\u0430\u043e\u043c\u0420\u043b\u0447\u0409\u0418\u0439\u043c\u0446\u0405\u044b\u041d\u041a\u041b",
              (byte) 6,
              67
            );
          break;

        case 4:
          encryptedStrings11[0] =
            StringDecoder7.B(
              "\u00dc\u00ef\u00df\u00dc\u00f8\u00f5\u00f4\u00e0\u00f6\u00d5\u00c4\u010a\u010b\u00ed\u00fb\u00e4\u00e3\u00ed\u00f4\u00d1\u0106\u0117\u00de\u00df",
              (byte) 6,
              66
            );
          break;

        default:
          break;
      }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Bootstrap for the string call sites: binds them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Looks up a static method of this class by a name and descriptor built at run time, resolving
    // the descriptor with this class's loader, then adapts the handle with asType to the call
    // site's type. The name argument only appears in the error message.
    try {
      return new MutableCallSite(
        lookup
          .findStatic(
            EncryptedStrings2.class,
            new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(
              StringDecoder7.A(
                "\u00a7\u00c9\u00cb\u00ab\u00cf\u00ee\u00e6\u00fc\u00e8\u00b7\u00f5\u00eb\u00f9\u00f3\u00bc\u00e1\u0103\u0102\u00fa\u0100\u00fa\u00cf",
                (byte) 0,
                65
              ),
              EncryptedStrings2.class.getClassLoader()
            )
          )
          .asType(type)
      );
    } catch (Exception e) {
      // A lookup failure becomes a RuntimeException whose message carries the requested name and
      // type, with the original exception as its cause.
      throw new RuntimeException(
        StringDecoder7.B(
          "\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u044d\u0437\u0444\u044d\u044d\u045d\u045f\u044d\u045a\u044e\u0459\u0450\u0455\u00d7",
          (byte) 0,
          66
        ) +
        name +
        StringDecoder7.C(
          "\u03ef",
          (byte) 0,
          67
        ) +
        type.toString(),
        e
      );
    }
  }

  /**
   * Throws its argument unchanged. T is inferred as RuntimeException at the call site, so checked
   * exceptions escape without a throws clause; the return type only lets callers write throw
   * rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T {
    throw (T) thrown;
  }

  /**
   * Reads cell 0 and, if it is empty, builds the call site through the bootstrap and stores it. If
   * linking throws a LinkageError, that error is stored instead, so every later call rethrows the
   * same error from get.
   */
  private static String declareString0(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked =
          CallSiteLinkage
            .keep(
              0,
              CallSiteLinkage
                .site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e80",
                  declareStringFunction()
                ),
              null
            );
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types to match (int, long)String exactly, which the String
      // cast and the int and long arguments provide.
      return (String) ((CallSite) linked.get())
        .getTarget()
        .invokeExact(index, key);
    } catch (Throwable thrown) {
      // Checked exceptions from a, such as BadPaddingException, leave as unchecked throws without
      // being wrapped.
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Caches the handle to c in cell 1. A ReflectiveOperationException is turned into a LinkageError
   * by failure and cached, so a failed lookup is not retried.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked =
          CallSiteLinkage
            .keep(
              1,
              MethodHandles.lookup()
                .findStatic(EncryptedStrings2.class, "c", declareBootstrapType()),
              null
            );
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches c exactly, with parameters (Lookup, String, MethodType) and return type Object,
   * because findStatic only finds a method of exactly this type.
   */
  private static MethodType declareBootstrapType() {
    Class<?>[] parameters = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * This is the type (int, long)String that every string call site is built with and that site
   * checks the linked target against.
   */
  private static MethodType declareStringFunction() {
    Class<?>[] parameters = new Class<?>[]{ int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same scheme as declareString0, using cell 2.
   */
  private static String declareString1(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked =
          CallSiteLinkage
            .keep(
              2,
              CallSiteLinkage
                .site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e83",
                  declareStringFunction()
                ),
              null
            );
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get())
        .getTarget()
        .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same scheme as declareString0, using cell 3.
   */
  private static String declareString2(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked =
          CallSiteLinkage
            .keep(
              3,
              CallSiteLinkage
                .site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e86",
                  declareStringFunction()
                ),
              null
            );
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get())
        .getTarget()
        .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same scheme as declareString0, using cell 4.
   */
  private static String declareString3(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked =
          CallSiteLinkage
            .keep(
              4,
              CallSiteLinkage
                .site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e89",
                  declareStringFunction()
                ),
              null
            );
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get())
        .getTarget()
        .invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Holds either one linked value or one linkage failure per cell; its fields are final, so an
   * instance never changes after it is made.
   */
  private static final class CallSiteLinkage {

    /**
     * Cell 1 holds the bootstrap handle; cells 0, 2, 3 and 4 hold the call sites of declareString0
     * to declareString3.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(
      5
    );
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Stores only into an empty cell, so when two threads link at once the first result wins and
     * both return it; a value already present is never replaced.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows a stored linkage failure on every call instead of retrying the link.
     */
    Object get() {
      if (error != null) throw error;
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
     * CallSite whose target type equals arguments[2], the requested type. Errors pass through, and
     * any other Throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) throw new ClassCastException();
        if (!(((CallSite) made).getTarget().type().equals(arguments[2])))
          throw new WrongMethodTypeException();
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (
          bootstrap.type().parameterCount() < 2 ||
          bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
        ) throw new BootstrapMethodError();
        return MethodHandles
          .identity((Class<?>) arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it is.
     * Otherwise, IllegalAccessException, NoSuchMethodException and NoSuchFieldException each get
     * their Error counterpart, and anything else becomes IncompatibleClassChangeError. For
     * example, a NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is
     * that exception.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      } else {
        LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) error =
          new IllegalAccessError(thrown.getMessage());
        if (thrown instanceof NoSuchMethodException) error =
          new NoSuchMethodError(thrown.getMessage());
        if (thrown instanceof NoSuchFieldException) error =
          new NoSuchFieldError(thrown.getMessage());
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
      }
    }

    /**
     * Throws its argument unchanged, like rethrow, for the declareString methods.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown)
      throws T {
      throw (T) thrown;
    }
  }
}
