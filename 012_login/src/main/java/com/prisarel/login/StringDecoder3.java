/*
 * Supplies a StringDecrypter with three strings recovered at run time from an encrypted table. The
 * static block fills encryptedStrings first, then the constructor passes the results of callSite0,
 * callSite1 and callSite2 to the superclass. Each callSite method links a MutableCallSite through
 * bootstrap c, which binds static a(int, long), and caches the site or its linkage error in
 * CallSiteCache. a XORs its seed with constants into an 8-byte DES key and decrypts the Base64
 * entry at the index under a zero IV. It keeps the plaintext in decryptCache, so each index is
 * decrypted at most once.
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

public class StringDecoder3 extends StringDecrypter {

  private static int seedE = Integer.reverse(0x0);
  /**
   * A rotation distance of 208 is taken mod 32, giving 16, so 0x20000 (bit 17) becomes 2, the
   * index for the third call site.
   */
  private static int intKey = Integer.rotateRight(0x20000, 208);
  /**
   * Reversing sets bit 0 from bit 31, giving 1, the index for the second call site.
   */
  private static int intKey2 = Integer.reverse(0x80000000);
  /**
   * All ones reverse to all ones, which is -1, so seedE & verbose is 0, the index for the first
   * call site.
   */
  private static int verbose = Integer.reverse(0xFFFFFFFF);
  private static long seedW;
  private static long seedAt = Long.reverse(-6340105968298649373L);
  private static long widthCode = Long.reverse(-1872535137947117341L);
  private static long xorKeyLong1 = Long.reverse(5620492334958379008L);
  private static long xorKeyLong3 = Long.reverse(-1872535137947117341L);
  /**
   * Reversing moves bits 31 and 30 to bits 1 and 0, giving 3, so both tables below hold three
   * entries, one per call-site index.
   */
  private static int xorKeyInt9 = Integer.reverse(0xc0000000);
  private static int cacheSize2 = Integer.reverse(0xc0000000);
  /**
   * Plaintext cache indexed like encryptedStrings, where a null slot means not yet decrypted.
   */
  private static String[] decryptCache = new String[xorKeyInt9];
  private static String[] encryptedStrings = new String[cacheSize2];

  static {
    initEncodedStrings();
  }

  /**
   * Building the first instance links all three call sites and decrypts indices 0, 1 and 2, and
   * later instances reuse the cached plaintexts.
   */
  public StringDecoder3(Player2 context) {
    super(
        context,
        CallSiteFlags.DEFAULT,
        callSite0((seedE & verbose), widthCode),
        callSite1(intKey2, seedAt ^ xorKeyLong1),
        callSite2(intKey, xorKeyLong3),
        null);
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initEncodedStrings() {
    try {
      seedW = -4100073871693660139L;
      // The fixed mask turns the seed into the 64-bit value whose bytes become the DES key.
      long key = seedW ^ 0xb510e004224c2062L;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    (byte) (10 + 58),
                    (byte) (20 + 49),
                    (byte) (56 + 27),
                    (byte) (31 + 16),
                    (byte) (27 + 40),
                    (byte) (31 + 35),
                    (byte) (56 + 11),
                    (byte) (26 + 21),
                    (byte) (56 + 24),
                    (byte) (69 + 6),
                    (byte) (52 + 15),
                    83,
                    (byte) (40 + 13),
                    (byte) (22 + 58),
                    (byte) (29 + 68),
                    (byte) (59 + 41),
                    100,
                    (byte) (82 + 23),
                    (byte) (54 + 56),
                    (byte) (57 + 46)
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
              new String(
                  new byte[] {68, (byte) (60 + 9), (byte) (60 + 23)}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Bytes are taken big-endian: byte 0 is the top 8 bits, and for i from 1 to 7, shifting left
      // by 8*i and then unsigned right by 56 isolates the i-th byte from the top.
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // count is 1, so only case 0 runs and sets entries 0 to 2, and the other cases are never
      // reached.
      int count = 1;
      for (int j = 0; j < count; j++) {
        switch (j) {
          case 0:
            encryptedStrings[0] =
                StringDecoder7.B(
                    "\u0150\u0165\u0159\u017f\u0148\u017c\u0146\u0182\u0140\u0184\u016c\u018e\u015e\u0182\u0186\u016a\u0164\u0151\u0162\u0189\u0177\u0173\u0160\u0161",
                    (byte) 71, 66);
            encryptedStrings[1] =
                StringDecoder7.F(
                    "\u0567\u0570\u057d\u0559\u053f\u054e\u055f\u056f\u0575\u0585\u0556\u054b",
                    (byte) 71, 70);
            encryptedStrings[2] =
                StringDecoder7.E(
                    "\u054a\u0557\u057e\u0547\u056a\u057f\u0542\u053e\u057b\u0553\u0555\u0559\u0548\u0575\u0588\u056a\u056d\u0576\u055e\u0584\u054f\u058f\u0556\u0557",
                    (byte) 71, 69);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.D(
                    "\u04cd\u04e2\u04d6\u04fc\u04c5\u04f9\u04c3\u04ff\u04bd\u0501\u04ec\u04f6\u050e\u04e1\u04ef\u04ce\u04ef\u04ec\u04cb\u04ce\u04e0\u04f0\u04dd\u04de",
                    (byte) 71, 68);
            encryptedStrings[1] =
                StringDecoder7.A(
                    "\u0157\u0147\u0142\u015e\u0142\u0169\u014c\u0167\u0158\u0165\u015b\u0160\u0169\u016e\u014f\u0182\u0185\u0172\u0193\u0153\u0190\u0189\u0160\u0161",
                    (byte) 71, 65);
            encryptedStrings[2] =
                StringDecoder7.A(
                    "\u0154\u0161\u0188\u0151\u0174\u0189\u014c\u0148\u0185\u015d\u015f\u018f\u017b\u016f\u014d\u0195\u014f\u0182\u0176\u016f\u019b\u0163\u0160\u0161",
                    (byte) 71, 65);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.C(
                    "\u04fc\u0502\u04f8\u04e4\u04e2\u04d6\u04d8\u04c3\u050c\u04cc\u04db\u050d\u04fd\u04f0\u0504\u04de\u04e3\u0505\u050c\u04eb\u04e4\u0516\u04dd\u04de",
                    (byte) 71, 67);
            break;
          case 4:
            encryptedStrings[0] =
                StringDecoder7.A(
                    "\u0165\u0183\u017d\u0180\u0177\u018b\u0179\u016b\u014b\u0157\u018e\u0168\u0152\u0153\u015f\u0163\u0172\u0162\u016d\u0157\u016e\u0163\u0160\u0161",
                    (byte) 71, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Lets any checked exception from the cipher setup leave the static initializer without a
      // throws clause.
      throw rethrow(thrown);
    }
  }

  // Bootstrap for the call sites below; binds them to the static method named "a".
  @SuppressWarnings("unused")
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // findStatic looks up a by a descriptor decoded at run time, and asType adapts it to the
      // requested site type, (int, long) -> String. The name argument is used only in the failure
      // message.
      return new MutableCallSite(
          lookup
              .findStatic(
                  StringDecoder3.class,
                      new String(
                      new byte[]{
                          97
                      }, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.E(
                          "\u04fd\u051f\u0521\u0501\u0525\u0544\u053c\u0552\u053e\u050d\u054b\u0541\u054f\u0549\u0512\u0537\u0559\u0558\u0550\u0556\u0550\u0525",
                          (byte) 25, 69),
                      StringDecoder3.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.C(
                  "\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07c7\u07ce\u07da\u07da\u07b8\u07cf\u07cc\u07d5\u07c1\u07bd\u07cf\u07b7\u0457",
                  (byte) 25, 67)
              + name
              + StringDecoder7.F("\u050f", (byte) 25, 70)
              + type.toString(),
          e);
    }
  }

  // Decrypts the string at the given index once and caches the result.
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // The key depends on the caller's seed, but an index already in decryptCache is returned
    // without using the seed again.
    long key = seed ^ 0x72L ^ 0xb510e004224c2062L;
    // Only a null slot is decrypted, and an index of 3 or more throws
    // ArrayIndexOutOfBoundsException here before any cipher work.
    if (decryptCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      (byte) (65 + 3),
                      (byte) (47 + 22),
                      (byte) (30 + 53),
                      47,
                      (byte) (45 + 22),
                      (byte) (38 + 28),
                      (byte) (32 + 35),
                      (byte) (9 + 38),
                      (byte) (17 + 63),
                      (byte) (29 + 46),
                      (byte) (13 + 54),
                      (byte) (47 + 36),
                      (byte) (13 + 40),
                      80,
                      (byte) (83 + 14),
                      (byte) (27 + 73),
                      (byte) (84 + 16),
                      (byte) (32 + 73),
                      (byte) (6 + 104),
                      (byte) (54 + 49)
                    },
                    StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(
                new String(
                    new byte[] {68, (byte) (65 + 4), 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to obtain the cipher or key factory is rethrown unchecked with an encoded
        // message.
        throw new RuntimeException(
            StringDecoder7
                .A(
                    "\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u0450\u0457\u0463\u0463\u0441\u0458\u0455\u045e\u044a\u0446\u0458\u0440",
                    (byte) 5, 65));
      }
      byte[] keyBytes = new byte[8];
      // Same big-endian byte split as in initEncodedStrings.
      keyBytes[0] = (byte) (key >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (key << (j * 8) >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded, decrypted and read as UTF-8, and a bad key or padding
      // raises the declared checked exceptions.
      decryptCache[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptCache[index];
  }

  /**
   * T is inferred as an unchecked type at each call, so checked throwables pass through
   * undeclared, and the method never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Cells 0, 2 and 3 hold the three call sites and cell 1 holds the bootstrap handle. Each cell
   * stores either a value or the LinkageError raised while linking it.
   */
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int i, Object value, LinkageError error) {
      // compareAndSet keeps only the first cell stored, so threads that race all read back the
      // same winner, including a recorded failure.
      cells.compareAndSet(i, null, new CallSiteCache(value, error));
      return cells.get(i);
    }

    Object get() {
      // A cached linkage failure is thrown again on every use, so a site that failed once stays
      // failed.
      if (error != null)
        throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        // The result must be a CallSite whose target type equals args[2], the requested
        // MethodType. Errors pass through, and any other throwable is wrapped in
        // BootstrapMethodError.
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) result).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      // A LinkageError cause is returned as is. Otherwise the exception maps to the matching
      // LinkageError subtype, defaulting to IncompatibleClassChangeError, with the underlying
      // cause attached.
      if (e.getCause() instanceof LinkageError)
        return (LinkageError) e.getCause();
      LinkageError t = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        t = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException)
        t = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException)
        t = new NoSuchFieldError(e.getMessage());
      t.initCause(e.getCause() == null ? e : e.getCause());
      return t;
    }

    /**
     * Same unchecked rethrow as rethrow, so exceptions from a target invoked through invokeExact
     * propagate unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  private static String callSite0(int n, long s) {
    // Links cell 0 on first use, then calls its target. The (int, long) arguments and the String
    // cast must match siteType exactly, as invokeExact requires.
    CallSiteCache j = CallSiteCache.cells.get(0);
    if (j == null)
      try {
        j = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError e) {
        j = CallSiteCache.keep(0, null, e);
      }
    try {
      return (String) ((CallSite) j.get()).getTarget().invokeExact(n, s);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Handle to bootstrap c, cached in cell 1, where a lookup failure is stored as its
    // LinkageError and thrown on each later call.
    CallSiteCache j = CallSiteCache.cells.get(1);
    if (j == null)
      try {
        j = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(StringDecoder3.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        j = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
      } catch (LinkageError e) {
        j = CallSiteCache.keep(1, null, e);
      }
    return (MethodHandle) j.get();
  }

  private static MethodType bootstrapType() {
    // Matches c's signature (Lookup, String, MethodType) -> Object exactly, which findStatic
    // needs.
    Class<?>[] n = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, n);
  }

  private static MethodType siteType() {
    // Builds (int, long) -> String, the type of a and of each call site here.
    Class<?>[] n = new Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, n);
  }

  private static String callSite1(int n, long s) {
    // Same linking and invocation as callSite0, using cell 2.
    CallSiteCache j = CallSiteCache.cells.get(2);
    if (j == null)
      try {
        j = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError e) {
        j = CallSiteCache.keep(2, null, e);
      }
    try {
      return (String) ((CallSite) j.get()).getTarget().invokeExact(n, s);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String callSite2(int n, long s) {
    // Same linking and invocation as callSite0, using cell 3.
    CallSiteCache j = CallSiteCache.cells.get(3);
    if (j == null)
      try {
        j = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError e) {
        j = CallSiteCache.keep(3, null, e);
      }
    try {
      return (String) ((CallSite) j.get()).getTarget().invokeExact(n, s);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
}
