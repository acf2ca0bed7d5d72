/*
 * Builds a HikariConfig pool setup for one server endpoint, where every fixed string (the JDBC URL
 * pieces, the data source class name, property keys and the pool name) comes from a twelve-slot
 * table of Base64 ciphertexts that is decrypted on first use. The static initializer works out
 * each string's slot and key, allocates the plaintext cache and the ciphertext table, then fills
 * the table. The overridden hooks call per-string decode methods; each of these links a
 * MutableCallSite once through bootstrap, and the call site's target is the caching decryptor a.
 * Linkage keeps either the linked object or the linking error in one of thirteen atomic cells, so
 * each cell ends up holding one shared result.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractDataSourceConfig with SqlDialect.defaultAsync and fills in the URL, data source
 * property, property clean-up and pool name hooks.
 */
public class DatabaseConnectionConfig extends AbstractDataSourceConfig {

  // Table indices and key parts for the encrypted strings
  private static int urlSuffixIndex;
  private static int urlPrefixMask;
  private static long keySeed;
  private static int urlSeparatorIndex;
  private static long urlSuffixKeyMask;
  private static int urlSeparatorMask;
  private static long namePropertyKeyMask;
  private static long hostPropertyKey;
  /**
   * Slot 0 of the table, because reversing the bits of zero still gives zero.
   */
  private static int poolNameIndex = Integer.reverse(0);
  private static long urlSeparatorKey;
  private static int encryptedCount;
  /**
   * Several keys below are the bit-reversal of this same constant, so strings in different slots
   * can share one key.
   */
  private static long poolNameKey = Long.reverse(-106829224027832384L);
  private static long urlSuffixKey;
  private static int classNameMask;
  private static long secondRemovedPropertyKey;
  private static int stringTableSize;
  private static int portPropertyIndex;
  private static long classNameKey;
  /**
   * Integer.MIN_VALUE has only its top bit set, and reversing it leaves only bit 0, so this is
   * slot 1.
   */
  private static int urlPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
  /**
   * Plaintext cache indexed by slot; an entry stays null until a decrypts that slot.
   */
  private static String[] decryptedStrings;
  private static int usernamePropertyIndex;
  private static int secondRemovedPropertyIndex;
  private static long namePropertyKey;
  private static long removedPropertyKey;
  private static long hostPropertyKeyMask;
  private static long usernamePropertyKey;
  private static long portPropertyKey;
  private static long urlPrefixKey;
  private static int removedPropertyMask;
  private static int hostPropertyIndex;
  private static int classNameIndex;
  private static long portPropertyKeyMask;
  private static int removedPropertyIndex;
  private static int namePropertyIndex;
  private static int secondRemovedPropertyMask;
  private static int passwordPropertyIndex;
  private static long passwordPropertyKey;
  /**
   * Base64 ciphertexts indexed by slot, filled once by initializeEncrypted.
   */
  private static String[] encryptedStrings;

  static {
    // Rotating -1 by any distance still gives -1, and & ~0 keeps every bit, so the mask is all
    // ones and index & mask is just the index. The masks at 80, 96 and 99 work the same way.
    urlPrefixMask = (-1 >>> 44 | -1 << -44) & ~0;
    urlPrefixKey = Long.reverse(-106829224027832384L);
    // x >>> n | x << -n rotates right by n mod 32. Here 52 mod 32 is 20, so 2^21 rotated right by
    // 20 is 2 and the left shift drops out of range: slot 2.
    urlSeparatorIndex = (2097152 >>> 52 | 2097152 << -52) & ~0;
    urlSeparatorMask = Integer.reverse(-1);
    urlSeparatorKey = Long.reverse(-106829224027832384L);
    // 214 mod 32 is 22 and ~214 + 1 is -214, so 0xC00000 >>> 22 gives 3 and the left part
    // overflows to 0: slot 3.
    urlSuffixIndex = (12582912 >>> 214 | 12582912 << ~214 + 1) & ~0;
    // This key is not used alone; buildJdbcUrl passes urlSuffixKey ^ urlSuffixKeyMask. The name,
    // port and host keys are combined the same way.
    urlSuffixKey = Long.reverse(3207820101716852672L);
    urlSuffixKeyMask = Long.reverse(-3314649325744685056L);
    // 129 mod 32 is 1, so 8 >>> 1 gives 4 and 8 << 31 overflows to 0: slot 4.
    classNameIndex = 8 >>> 129 | 8 << -129;
    classNameMask = (-1 >>> 133 | -1 << ~133 + 1) & ~0;
    classNameKey = Long.reverse(-106829224027832384L);
    // -1610612736 is 0xA0000000, with bits 31 and 29 set; reversing it sets bits 0 and 2, which
    // gives slot 5.
    namePropertyIndex = Integer.reverse(-1610612736);
    namePropertyKey = Long.reverse(3207820101716852672L);
    namePropertyKeyMask = Long.reverse(-3314649325744685056L);
    // 0x60000000 has bits 30 and 29 set, which reverse to bits 1 and 2: slot 6.
    portPropertyIndex = Integer.reverse(1610612736);
    portPropertyKey = Long.reverse(3207820101716852672L);
    portPropertyKeyMask = Long.reverse(-3314649325744685056L);
    // 7·2^20 rotated right by 116 mod 32 = 20 gives 7: slot 7.
    hostPropertyIndex = (7340032 >>> 116 | 7340032 << -116) & ~0;
    hostPropertyKey = Long.reverse(3207820101716852672L);
    hostPropertyKeyMask = Long.reverse(-3314649325744685056L);
    // 128 mod 32 is 0, so there is no rotation and the slot stays 8.
    usernamePropertyIndex = (8 >>> 128 | 8 << -128) & ~0;
    usernamePropertyKey = Long.reverse(-106829224027832384L);
    // 0x80000004 rotated right by 31 is a rotate left by 1: the top bit wraps to bit 0 and bit 2
    // moves to bit 3, giving 9.
    passwordPropertyIndex = -2147483644 >>> 127 | -2147483644 << -127;
    passwordPropertyKey = Long.reverse(-106829224027832384L);
    // 5·2^20 >>> (243 mod 32 = 19) gives 10, and the left shift overflows: slot 10.
    removedPropertyIndex = 5242880 >>> 243 | 5242880 << ~243 + 1;
    removedPropertyMask = (-1 >>> 121 | -1 << -121) & ~0;
    removedPropertyKey = Long.reverse(-106829224027832384L);
    // 0xD0000000 has bits 31, 30 and 28 set, which reverse to bits 0, 1 and 3: slot 11.
    secondRemovedPropertyIndex = Integer.reverse(-805306368);
    secondRemovedPropertyMask = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
    secondRemovedPropertyKey = Long.reverse(-106829224027832384L);
    // 0x30000000 reverses to 12. The table size and the ciphertext count are both 12, so slots 0
    // through 11 each hold one of the strings used here.
    stringTableSize = Integer.reverse(805306368);
    encryptedCount = Integer.reverse(805306368);
    // Both arrays must be allocated before initializeEncrypted writes into encryptedStrings, or
    // the fill would fail with a NullPointerException.
    decryptedStrings = new String[stringTableSize];
    encryptedStrings = new String[encryptedCount];
    initializeEncrypted();
  }

  /**
   * Private so that instances come only from the factory methods, which pick the
   * ConfigurationStrategy.
   */
  private DatabaseConnectionConfig(
      PlatformPlugin<?> instance,
      ServerEndpoint endpoint,
      Consumer<HikariConfig> hikariConfig,
      ConfigurationStrategy secondary) {
    super(SqlDialect.defaultAsync, instance, endpoint, hikariConfig, secondary);
  }

  public static DatabaseConnectionConfig create(
      PlatformPlugin<?> instance,
      ServerEndpoint endpoint,
      Consumer<HikariConfig> hikariConfig) {
    // Uses the STANDARD strategy and passes the caller's HikariConfig customizer through.
    return new DatabaseConnectionConfig(instance, endpoint, hikariConfig, ConfigurationStrategy.STANDARD);
  }

  public static DatabaseConnectionConfig create(
      PlatformPlugin<?> instance, ServerEndpoint endpoint) {
    // Same as the three-argument factory, but with a null customizer.
    return create(instance, endpoint, null);
  }

  public static DatabaseConnectionConfig createSimple(
      PlatformPlugin<?> instance, ServerEndpoint endpoint) {
    // Uses the SIMPLE strategy, also with a null customizer.
    return new DatabaseConnectionConfig(instance, endpoint, null, ConfigurationStrategy.SIMPLE);
  }

  @Override
  protected String buildJdbcUrl(ServerEndpoint endpoint) {
    // Concatenates prefix, endpoint name, separator, port, suffix and host in that order. The
    // prefix and separator masks are all ones, so slots 1 and 2 are used as they are, while the
    // suffix reads slot 3.
    return decodeUrlPrefix(urlPrefixIndex & urlPrefixMask, urlPrefixKey)
            + endpoint.getName()
            + decodeUrlSeparator(urlSeparatorIndex & urlSeparatorMask, urlSeparatorKey)
            + endpoint.getPort()
            + decodeUrlSuffix(urlSuffixIndex, urlSuffixKey ^ urlSuffixKeyMask)
            + endpoint.getHost();
  }

  @Override
  protected void configure(
      HikariConfig hikariConfig,
      ServerEndpoint endpoint) {
    // The data source class name comes from slot 4. The five properties below use slots 5 through
    // 9.
    hikariConfig.setDataSourceClassName(decodeDataSourceClassName(classNameIndex & classNameMask, classNameKey));
    hikariConfig.addDataSourceProperty(
        decodeNamePropertyKey(namePropertyIndex, namePropertyKey ^ namePropertyKeyMask), endpoint.getName());
    // The port is stored as decimal text, so 3306 becomes "3306".
    hikariConfig.addDataSourceProperty(
        decodePortPropertyKey(portPropertyIndex, portPropertyKey ^ portPropertyKeyMask),
        Integer.toString(endpoint.getPort()));
    hikariConfig.addDataSourceProperty(
        decodeHostPropertyKey(hostPropertyIndex, hostPropertyKey ^ hostPropertyKeyMask), endpoint.getHost());
    // The username and password keys go to decoding without an XOR mask, unlike name, port and
    // host.
    hikariConfig.addDataSourceProperty(
        decodeUsernamePropertyKey(usernamePropertyIndex, usernamePropertyKey), endpoint.getUsername());
    hikariConfig.addDataSourceProperty(
        decodePasswordPropertyKey(passwordPropertyIndex, passwordPropertyKey), endpoint.getPassword());
  }

  @Override
  protected void adjustProperties(Properties hikariPropertyMap, boolean isLeak) {
    // The parent runs first, so the two removals below act on the map after the parent has changed
    // it.
    super.adjustProperties(hikariPropertyMap, isLeak);
    hikariPropertyMap.remove(decodeRemovedKey(removedPropertyIndex & removedPropertyMask, removedPropertyKey));
    hikariPropertyMap.remove(
        decodeSecondRemovedKey(secondRemovedPropertyIndex & secondRemovedPropertyMask, secondRemovedPropertyKey));
  }

  @Override
  protected String getPoolName() {
    // The pool name is slot 0, decoded with poolNameKey.
    return decodePoolName(poolNameIndex, poolNameKey);
  }

  private static void initializeEncrypted() {
    try {
      keySeed = 287399423576514868L;
      // The working key is the seed XORed with a fixed constant; a mixes in the same constant
      // together with 0x4b.
      long key = keySeed ^ 0x84abae5c24a4040cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      // Splits the long key into big-endian bytes: byte i is (key << 8i) >>> 56, so
      // 0x0102030405060708 becomes 01, 02, …, 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Builds a DES key from those eight bytes and uses an all-zero eight-byte IV.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // count is 1, so the loop body runs once with index 0 and the case 0 branch fills slots 0
      // through 11.
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            // Each slot gets the String returned by a static call with an empty string and fixed
            // byte and int arguments.
            encryptedStrings[0] = u3b6u3b3u3beu3c8u3b6u3beu3c0u3a9u3c4u3bb.C("",
                (byte) 39, 67);
            encryptedStrings[1] = u3b2u394u3c2u3b5u3b6u3c6u3bbu3a3u3bfu3bau3c3u3bdu3b8u3c0.E("",
                (byte) 39, 69);
            encryptedStrings[2] = u3b6u3b3u3beu3c8u3b6u3beu3c0u3a9u3c4u3bb.C("",
                (byte) 39, 67);
            encryptedStrings[3] = u3c9u3b2u3b6u394u3a3u3bfu39bu3a3u3c2u3b3u3c2.E("",
                (byte) 39, 69);
            encryptedStrings[4] = u3c5u3bcu3c8u3c9u3a8u3a6u3c9u3bau393u3c0u3c5u3b5u3c9u3c8u3c0.D("",
                (byte) 39, 68);
            encryptedStrings[5] = u3bbu39bu3beu393u3c4u3b7u3c1u3b6u3c1u3a3u3bbu39b.E("",
                (byte) 39, 69);
            encryptedStrings[6] = u3c8u39bu3b7u3a3u3b1u3c3u3a3u3b6u3b5u3a8u3c6u3bf.F("",
                (byte) 39, 70);
            encryptedStrings[7] = u3beu3a6u3b2u394u3b5u3c7u39bu3a6u3bfu3bau3c6u3c6u3a9u3bc.B("",
                (byte) 39, 66);
            encryptedStrings[8] = u3b9u3c1u3c3u3c0u3a8u3b3u3b2u3a9u3c2u3c6u393.C("",
                (byte) 39, 67);
            encryptedStrings[9] = u3beu394u3c6u3b2u3bau3a6u3b6u3a8u3b3u3a0u3a3.C("",
                (byte) 39, 67);
            encryptedStrings[10] = u3beu3bfu3a6u3b9u3b6u3c7u3bau3c3u3c4u3b5u3b8.A("",
                (byte) 39, 65);
            encryptedStrings[11] = u3b2u394u3c2u3b5u3b6u3c6u3bbu3a3u3bfu3bau3c3u3bdu3b8u3c0.A("",
                (byte) 39, 65);
            break;
          case 1:
            encryptedStrings[0] = u3b3u3b1u3b7u3beu3bau3c2u3c5u394u3bau3c4.A("",
                (byte) 39, 65);
            encryptedStrings[1] = u3b3u3b1u3b7u3beu3bau3c2u3c5u394u3bau3c4.A("",
                (byte) 39, 65);
            encryptedStrings[2] = u3beu393u3b2u393u3bau3b1u3c2u3b1u3b3u3c1u39bu3c3u3c6u3b8.D("",
                (byte) 39, 68);
            encryptedStrings[3] = u3b6u3b3u3beu3c8u3b6u3beu3c0u3a9u3c4u3bb.E("",
                (byte) 39, 69);
            encryptedStrings[4] = u3bdu3c2u3c6u3c8u3c4u3c4u3bcu3a6u3bdu3b6u3b7u3b2u3b4u3c7.D("",
                (byte) 39, 68);
            encryptedStrings[5] = u3a6u3c4u3c6u3c0u3b2u3b3u3a0u3b7u3a9u3c4.E("",
                (byte) 39, 69);
            encryptedStrings[6] = u3a6u3c4u3c6u3c0u3b2u3b3u3a0u3b7u3a9u3c4.C("",
                (byte) 39, 67);
            encryptedStrings[7] = u3c6u3b3u3b2u3b3u3bfu3c8u394u3bdu393u3bfu3a3u3c3u3c1u394.E("",
                (byte) 39, 69);
            encryptedStrings[8] = u3b5u394u3beu3b3u3a3u3c9u3a6u3bbu3b5.F("",
                (byte) 39, 70);
            encryptedStrings[9] = u3a9u3b6u393u3a0u3a9u3c3u3a3u3a6u3beu3a0u3beu3bbu3c5.E("",
                (byte) 39, 69);
            encryptedStrings[10] = u3b9u3c1u3c3u3c0u3a8u3b3u3b2u3a9u3c2u3c6u393.E("",
                (byte) 39, 69);
            encryptedStrings[11] = u3c8u39bu3b7u3a3u3b1u3c3u3a3u3b6u3b5u3a8u3c6u3bf.E("",
                (byte) 39, 69);
            break;
          case 2:
            encryptedStrings[0] = u3bdu3c8u3a9u3c5u3b3u3bbu3bau3c0u3c9u3b1u3c7u3b8u3b1.F("",
                (byte) 39, 70);
            break;
          case 4:
            encryptedStrings[0] = u3bbu39bu3beu393u3c4u3b7u3c1u3b6u3c1u3a3u3bbu39b.E("",
                (byte) 39, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets any Throwable, checked ones included, leave the initializer unchanged; the
      // JVM then reports a non-Error as ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }

  // Decrypts an entry of the string table once and caches it; looked up by name from bootstrap
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is the caller's seed XORed with 0x4b and the same constant used in
    // initializeEncrypted, so each decode site's key field feeds straight into the DES key.
    long key = seed ^ 0x4bL ^ 0x84abae5c24a4040cL;
    // Only the first call for a slot decrypts; later calls return the cached String.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to obtain the cipher or the key factory becomes an unchecked RuntimeException
        // whose message comes from a separate static call.
        throw new RuntimeException(u3b6u3c4u3c8u3a6u3b7u3c0u39bu3c9u3ba.F("",
            (byte) 25, 70));
      }
      // Same big-endian split as in initializeEncrypted, byte 0 being the top eight bits.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // Base64-decodes the slot's ciphertext, decrypts it, reads the result as UTF-8 and caches it
      // in the same slot.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Returns a MutableCallSite whose target is a static method of this class, found by a name built
   * from a one-byte array and a descriptor string from another call, then adapted with asType to
   * the requested type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
    try {
      return new MutableCallSite(
          lookup.findStatic(DatabaseConnectionConfig.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  u3c5u3bcu3c8u3c9u3a8u3a6u3c9u3bau393u3c0u3c5u3b5u3c9u3c8u3c0.B("", (byte) 123, 66),
                  DatabaseConnectionConfig.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      // A failed lookup or type adaptation is wrapped with a message that includes the requested
      // name and type.
      throw new RuntimeException(u3b1u3c7u3c2u3b3u3c0u394u3b8u3b3u3c1u394u3b6u3b3u3a0u3be.F("",
          (byte) 123, 70) + methodName
          + u3beu3a6u3b2u394u3b5u3c7u39bu3a6u3bfu3bau3c6u3c6u3a9u3bc.A("", (byte) 123, 65)
          + methodType.toString(), e);
    }
  }

  /**
   * The cast to T is erased, so any Throwable is thrown without the compiler requiring a throws
   * clause. The RuntimeException return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Each decode method links its own call site through the bootstrap method on first use
  private static String decodeDataSourceClassName(int index, long key) {
    // Cell 0 holds this method's linked call site.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The first call links a call site through the bootstrap handle, passing the lookup, an
        // empty name and the (int,long)String decoder type.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        // A linking failure is cached, so every later call rethrows the same error from get.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int,long)String type. The cast and the argument types match
      // decoderType, which Linkage.site has already checked against the target.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Any exception from decryption passes through unchanged, checked ones included.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap MethodHandle, which all twelve decode methods share.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(DatabaseConnectionConfig.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // A reflective lookup failure is turned into the matching LinkageError before it is
        // cached.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    // Throws the cached error if lookup failed; otherwise returns the handle.
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // (Lookup, String, MethodType)Object matches the signature of bootstrap.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decoderType() {
    // (int, long)String matches the signature of a, so the adapted target fits invokeExact.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeNamePropertyKey(int index, long key) {
    // Cell 2, linked and invoked the same way as decodeDataSourceClassName.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodePortPropertyKey(int index, long key) {
    // Cell 3.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeHostPropertyKey(int index, long key) {
    // Cell 4.
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeUsernamePropertyKey(int index, long key) {
    // Cell 5.
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodePasswordPropertyKey(int index, long key) {
    // Cell 6.
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeRemovedKey(int index, long key) {
    // Cell 7.
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSecondRemovedKey(int index, long key) {
    // Cell 8.
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeUrlPrefix(int index, long key) {
    // Cell 9.
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeUrlSeparator(int index, long key) {
    // Cell 10.
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeUrlSuffix(int index, long key) {
    // Cell 11.
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodePoolName(int index, long key) {
    // Cell 12, the last index in the thirteen-cell array.
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Holds a linked call site or handle, or the error raised while linking it
  private static final class Linkage {
    /**
     * Cell layout: 0 is the class name, 1 the bootstrap handle, 2 through 8 the property keys, 9
     * through 11 the URL pieces and 12 the pool name.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
    final Object value;
    final LinkageError error;

    /**
     * Callers pass either a value with a null error, or a null value with the error that stopped
     * linking.
     */
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet installs only into an empty cell, and reading the cell back returns
      // whichever Linkage won, so threads racing to link all use the same result.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached failure is rethrown on every access instead of trying to link again.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // Runs the bootstrap handle with (lookup, name, type).
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType, and the new call site's target must have
        // exactly that type.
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
      // A LinkageError cause is returned directly. Otherwise IncompatibleClassChangeError is the
      // default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match
      // the exception type.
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
      // The cause is the underlying cause when there is one, otherwise the reflective exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Same erased-cast throw as rethrow, used by the decode methods to pass failures through
      // unchanged.
      throw (T) thrown;
    }
  }
}
