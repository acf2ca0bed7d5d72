/*
 * Provides random-number and random-string helpers whose argument-check messages come from a small
 * encrypted string table. A static initializer computes the table sizes and per-site indices,
 * allocates the arrays, then fills the encrypted table, and a decrypts one entry on demand and
 * caches the plaintext. The three error paths of randomBetween each call a linkSite method, which
 * builds a MutableCallSite once through the bootstrap c, caches it (or its LinkageError) in
 * CallSiteLinker's shared atomic array, and invokes its target with an index and a seed. Integer
 * draws use a plain Random, while character draws use a SecureRandom.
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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringVault2 {
  private static int site2Value;
  private static String[] decryptedStrings;
  /**
   * Evaluates to 0 because both shifts of 0 give 0; nextRandom returns it when the bound is 0.
   */
  private static int zeroBoundValue = (0 >>> 40 | 0 << -40) & ~0;
  private static long site0Key;
  private static final SecureRandom secureRandom;
  private static long site1Key;
  private static long site2Key;
  /**
   * Evaluates to 0, the table index used by the first randomBetween error path.
   */
  private static int site0Value = 0 >>> 237 | 0 << -237;
  private static final Random random;
  private static long desSeed;
  private static int encryptedCount;
  private static String[] encryptedStrings;
  private static int site1Mask;
  private static int decryptedCount;
  private static int site1Value;
  private static int charIndexStart;
  /**
   * Integer.reverse(-1) is -1, so masking site0Value with it leaves the index unchanged.
   */
  private static int site0Mask = Integer.reverse(-1);

  static {
    // The three site keys are the same value, and each is passed as the seed alongside its site's
    // index.
    site0Key = Long.reverse(1200490454605805385L);
    // Int shift counts are taken mod 32, so this is 4194304 (2^22) >>> 22 OR'd with 4194304 << 10.
    // The left part overflows to 0, giving index 1.
    site1Value = 4194304 >>> 54 | 4194304 << -54;
    site1Mask = Integer.reverse(-1);
    site1Key = Long.reverse(1200490454605805385L);
    // With 134 mod 32 = 6 and -134 mod 32 = 26, this is 128 >>> 6 = 2 OR'd with an overflowed 0,
    // giving index 2.
    site2Value = 128 >>> 134 | 128 << ~134 + 1;
    site2Key = Long.reverse(1200490454605805385L);
    // The reverse of 0 is 0, so randomChars starts counting at zero.
    charIndexStart = Integer.reverse(0);
    // 3145728 is 3·2^20, so shifting right by 84 mod 32 = 20 gives 3. The left shift by 12
    // overflows to 0, so the decrypted cache has 3 slots.
    decryptedCount = (3145728 >>> 84 | 3145728 << ~84 + 1) & ~0;
    // -1073741824 is 0xC0000000, and reversing its bits gives 3. This matches decryptedCount, so
    // each encrypted index has a cache slot.
    encryptedCount = Integer.reverse(-1073741824);
    // Both arrays must exist before initEncryptedStrings writes into them.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
    random = new Random();
    secureRandom = new SecureRandom();
  }

  // Decrypts the entry at the given index once and caches it; the DES key is derived from the seed.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is mixed with two constants to form the 64-bit key. initEncryptedStrings uses the
    // same large constant but without the 0x63 term.
    long key = seed ^ 0x63L ^ 0x7ceb3de80a3c8d15L;
    // A null slot means the entry is not yet decrypted; later calls for the same index return the
    // cached string without touching the cipher.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (57 + 12), (byte) (77 + 6),
            (byte) (24 + 23), (byte) (50 + 17), (byte) (51 + 15), (byte) (3 + 64), (byte) (28 + 19),
            (byte) (36 + 44), (byte) (63 + 12), (byte) (12 + 55), (byte) (3 + 80), (byte) (8 + 45),
            (byte) (22 + 58), (byte) (5 + 92), (byte) (26 + 74), 100, 105, (byte) (75 + 35),
            (byte) (74 + 29)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (30 + 38), 69, (byte) (40 + 43)},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failed lookup of the cipher or key factory is rethrown unchecked, without the original
        // exception attached as cause.
        throw new RuntimeException(StringDecoder7.C("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u083f\u084e\u0851\u084e\u0840\u084b\u0854\u0844\u084a\u0858\u0824\u0855\u0838\u084b",
            (byte) 64, 67));
      }
      // Splits the key big-endian: byte 0 takes the top 8 bits, and byte i shifts the key left by
      // 8·i before taking the top 8 bits. For example, key 0x0102030405060708 gives bytes 01
      // through 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded, decrypted and read as UTF-8. A malformed entry or wrong
      // key surfaces as one of the declared checked exceptions.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Bootstrap method for the linked call sites; binds them to the string decryptor.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method of this class whose name and descriptor are built at run time. It
      // then adapts that method with asType to the requested type, so the call site's target type
      // equals type, as CallSiteLinker.site checks.
      return new MutableCallSite(lookup.findStatic(StringVault2.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03ef\u0411\u0413\u03f3\u0417\u0436\u042e\u0444\u0430\u03ff\u043d\u0433\u0441\u043b\u0404\u0429\u044b\u044a\u0442\u0448\u0442\u0417",
              (byte) 6, 68), StringVault2.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // The failure message appends the requested name and type and keeps the original exception
      // as cause.
      throw new RuntimeException(StringDecoder7.A("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u0455\u0464\u0467\u0464\u0456\u0461\u046a\u045a\u0460\u046e\u043a\u046b\u044e\u0461\u00e4",
          (byte) 6, 65) + name + StringDecoder7.F("\u04fc", (byte) 6, 70)
          + type.toString(), e);
    }
  }

  public static int nextRandom(int bound) {
    // Random.nextInt rejects a bound of 0, so zero returns zeroBoundValue (0) instead. A negative
    // bound still reaches nextInt and throws.
    return bound == 0 ? zeroBoundValue : random.nextInt(bound);
  }

  // Fills the table of encrypted entries.
  private static void initEncryptedStrings() {
    try {
      desSeed = -7859519136324446869L;
      // The table's key comes from this seed through the same constant as in a, but without the
      // 0x63 term.
      long key = desSeed ^ 0x7ceb3de80a3c8d15L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (58 + 11), (byte) (31 + 52),
          (byte) (35 + 12), (byte) (43 + 24), (byte) (65 + 1), (byte) (31 + 36), (byte) (16 + 31),
          (byte) (76 + 4), (byte) (12 + 63), (byte) (41 + 26), (byte) (14 + 69), (byte) (34 + 19), 80,
          (byte) (65 + 32), (byte) (19 + 81), (byte) (94 + 6), (byte) (52 + 53), (byte) (91 + 19),
          (byte) (94 + 9)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (36 + 33), 83},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With passes at 1, only pass 0 runs, so the table is filled with the three case-0 entries
      // at indices 0 to 2.
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("\u0536\u04f7\u052e\u052c\u050a\u050b\u0516\u0530\u052e\u0546\u051d\u0525\u0536\u053f\u0506\u0503\u0545\u053a\u0505\u054a\u053f\u050f\u0553\u053d\u052f\u0552\u0557\u0518\u0514\u0536\u0535\u051a\u0516\u0556\u0556\u0551\u055d\u0550\u0560\u0530\u0557\u053e\u0559\u052c",
                (byte) 8, 69);
            encryptedStrings[1] = StringDecoder7.C("\u0443\u0401\u043a\u0412\u0441\u0444\u044d\u041a\u040b\u043c\u044f\u0446\u043d\u040b\u0446\u0422\u0425\u0433\u0457\u0456\u0446\u0436\u0444\u0430\u043c\u045b\u041e\u0435\u0456\u042e\u0432\u0460\u0441\u0439\u0443\u0425\u045c\u0425\u042c\u042c\u045c\u0428\u0438\u0435",
                (byte) 8, 67);
            encryptedStrings[2] = StringDecoder7.D("\u0412\u03fd\u0432\u0448\u0429\u0425\u0428\u040b\u0400\u040f\u0420\u044f\u040f\u043c\u044c\u0442\u040e\u0436\u044f\u044d\u042e\u042e\u0415\u0428\u045c\u045c\u0449\u0432\u0452\u044f\u044f\u041b\u0440\u0425\u0434\u0443\u0441\u042a\u0464\u044c\u0438\u0447\u0448\u0435",
                (byte) 8, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("\u043f\u0400\u0437\u0435\u0413\u0414\u041f\u0439\u0437\u044f\u0426\u042e\u043f\u0448\u040f\u040c\u044e\u0443\u040e\u0453\u0448\u0418\u045c\u0446\u0438\u045b\u0460\u0421\u041d\u043f\u043e\u0423\u0464\u0422\u043e\u0439\u0426\u046c\u0454\u043d\u042b\u042a\u042b\u042e\u045b\u0445\u0426\u0442\u0430\u0450\u0465\u044b\u0469\u0453\u0440\u0441",
                (byte) 8, 67);
            encryptedStrings[1] = StringDecoder7.A("\u0105\u00c3\u00fc\u00d4\u0103\u0106\u010f\u00dc\u00cd\u00fe\u0111\u0108\u00ff\u00cd\u0108\u00e4\u00e7\u00f5\u0119\u0118\u0108\u00f8\u0106\u00f2\u00fe\u011d\u00e0\u00f7\u0118\u00f0\u00f4\u0122\u0128\u011f\u00e0\u0128\u0115\u011e\u0116\u00fb\u012c\u0126\u0121\u0105\u0108\u0100\u010a\u010b\u0107\u0136\u0102\u0130\u00ee\u0105\u0102\u0103",
                (byte) 8, 65);
            encryptedStrings[2] = StringDecoder7.F("\u0509\u04f4\u0529\u053f\u0520\u051c\u051f\u0502\u04f7\u0506\u0517\u0546\u0506\u0533\u0543\u0539\u0505\u052d\u0546\u0544\u0525\u0525\u050c\u051f\u0553\u0553\u0540\u0529\u0549\u0546\u0546\u0512\u0515\u0529\u0518\u0531\u0542\u053a\u054c\u054d\u0537\u0566\u0537\u052c",
                (byte) 8, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("\u00e6\u00da\u00fe\u00c4\u00e3\u00c8\u00e1\u00ca\u00ef\u00e3\u00e1\u00d2\u0106\u0114\u0112\u00d1\u00f0\u0112\u00f8\u0103\u00e4\u011b\u00e2\u00e3",
                (byte) 8, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("\u043d\u0420\u03fe\u0443\u0429\u0442\u0421\u0423\u043d\u0409\u044d\u041b\u0432\u0428\u0440\u0411\u0436\u0448\u0443\u042f\u0445\u0446\u044f\u0459\u0453\u0429\u041d\u041c\u043f\u0461\u042f\u0459",
                (byte) 8, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows whatever was thrown unchanged, including checked exceptions, so class
      // initialisation fails with the original error.
      throw rethrow(thrown);
    }
  }

  public static String randomStringFrom(CharSource source, int length) {
    // Draws from the characters of the source's decodedStrings field.
    return randomString(source.decodedStrings, length);
  }

  public static String randomString(String chars, int length) {
    return randomChars(chars.toCharArray(), length);
  }

  /**
   * Exposes the shared Random that nextRandom and randomBetween also draw from.
   */
  public static Random random() {
    return random;
  }

  /**
   * Returns a value from low inclusive to high exclusive after putting the pair in order. For
   * example, (5, 2) swaps to low 2 and high 5 and returns 2 + nextInt(3), so 2, 3 or 4.
   */
  public static int randomBetween(int low, int high) {
    if (low == high) {
      // Equal bounds, a negative low and a non-positive high each throw. Their messages are
      // fetched from table indices 0, 1 and 2, each through its own call site.
      throw new IllegalArgumentException(linkSite0(site0Value & site0Mask, site0Key));
    }
    if (low < 0) {
      throw new IllegalArgumentException(linkSite1(site1Value & site1Mask, site1Key));
    }
    if (high <= 0) {
      throw new IllegalArgumentException(linkSite2(site2Value, site2Key));
    }
    // Here low is non-negative and high positive, so after the swap the difference high - low is
    // positive and stays within int range.
    if (low > high) {
      int swap = high;
      high = low;
      low = swap;
    }
    return low + nextRandom(high - low);
  }

  public static String randomChars(char[] chars, int length) {
    StringBuilder builder = new StringBuilder();
    // The loop starts at charIndexStart (0), so exactly length characters are appended. A zero or
    // negative length yields an empty string, and an empty array makes nextInt(0) throw.
    for (int index = charIndexStart; index < length; index++) {
      builder.append(chars[secureRandom.nextInt(chars.length)]);
    }
    return builder.toString();
  }

  /**
   * The unchecked cast lets a checked Throwable escape without wrapping. The RuntimeException
   * return type lets callers write throw rethrow(x) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String linkSite0(int value, long key) {
    // Cell 0 holds this site's call site, which is built once and reused. A LinkageError from
    // building it is stored and rethrown on every later call.
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        // The bootstrap receives this class's lookup, a one-character name and the (int, long) to
        // String type.
        linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String type, which the cast and argument types
      // supply and CallSiteLinker.site has checked.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static MethodHandle linkHandle0() {
    // Cell 1 caches the handle to c, which all three sites share.
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1,
            MethodHandles.lookup()
                .findStatic(StringVault2.class, "c", linkType0()),
            null);
      } catch (ReflectiveOperationException error) {
        // A reflective failure is converted into the matching LinkageError so it can be cached and
        // rethrown like the others.
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType linkType0() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType linkType1() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String linkSite1(int value, long key) {
    // Works like linkSite0 but is cached in cell 2 under its own name.
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "\u3e83", linkType1()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String linkSite2(int value, long key) {
    // Works like linkSite0 but is cached in cell 3 under its own name.
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "\u3e86", linkType1()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  // Caches each linked handle or call site, or the linkage error it failed with.
  private static final class CallSiteLinker {
    /**
     * Has four cells: 0, 2 and 3 for the call sites and 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps only the first entry stored for a cell. A thread that loses the race
      // returns the winner's entry, so every caller sees the same site or error.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached failure is thrown again on each access rather than retrying the link.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are lookup, name and type, so arguments[2] is the type the target must
        // have.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        // Errors pass through unchanged, and any other throwable is wrapped in
        // BootstrapMethodError.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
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
      // A LinkageError cause is reused directly. Otherwise the exception type picks
      // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
      // IncompatibleClassChangeError.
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
      // The new error's cause is the original cause if there is one, or else the exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Uses the same unchecked-cast rethrow as StringVault2.rethrow, so a Throwable from
      // invokeExact reaches the caller unwrapped.
      throw (T) thrown;
    }
  }
}
