/*
 * Looks up Geyser/Floodgate players for a login session checker through
 * FloodgateApi.getInstance(), turning every API failure into a logged error plus false, null or a
 * fallback string. The constructor builds a FloodgateAccessor around this lookup and warns when
 * the Floodgate player prefix is empty, which is what isEnabled treats as disabled. findPlayer
 * matches a connecting name against each online Floodgate player and compares the requested
 * address with a String read reflectively from ipField. All log texts and the reflected class and
 * field names are fetched by index from a string table: the static initializer fills
 * encryptedStrings first, a decrypts an entry once into decryptedStrings, and each decodeStringN
 * reaches it through a lazily linked call site cached in CallSiteLinkage.cells. The order inside
 * the static block matters, because apiClass and ipField are resolved from table entries that must
 * already be loaded.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgatePlayerLookup implements SessionChecker {

    // Key passed with every string table lookup
    private static final long stringKey = Long.reverse(3974170965232085738L);
    /**
     * Integer.reverse(0) is 0, so the Netty attribute key name is string-table index 0.
     */
    private static int attributeKeyStart = Integer.reverse(0);
    /**
     * Stays 0 until initStringTables assigns it, and the table key is derived from it there.
     */
    private static long keySeed;
    /**
     * Per-index cache for a: null means not yet decrypted, and a filled slot is returned as is on
     * later calls; its 17 slots match encryptedStrings.
     */
    private static String[] decryptedStrings = new String[17];
    /**
     * Base64 text for each index, decoded and decrypted by a; it must be filled before the first
     * decodeString call.
     */
    private static String[] encryptedStrings = new String[17];

  /**
   * Resolved once at class load from table index 13; if it is null the class fails to initialize,
   * so no instance can exist without it.
   */
  private static final Class<?> apiClass;
  /**
   * Read in findPlayer against each FloodgatePlayer, so Field.get only succeeds when those players
   * are instances of apiClass or of a subtype.
   */
  private static final Field ipField;

    static {
        // Runs before the lookups below because they read entries 13 to 16, which this call loads.
        initStringTables();
        apiClass = ReflectionChecks.findClass(decodeString0(13, stringKey), new String[0]);
        if (apiClass == null) {
      // An exception thrown from a static initializer surfaces as ExceptionInInitializerError, and
      // later uses of the class get NoClassDefFoundError.
      throw new IllegalArgumentException(decodeString1(14, stringKey));
        }
        ipField = ReflectionHelper.findFirstField(apiClass,
      new String[]{decodeString2(15, stringKey)});
        if (ipField == null) {
      throw new IllegalArgumentException(decodeString3(16, stringKey));
        }
    }

  /**
   * Netty's AttributeKey.valueOf returns the same key for the same name, so every instance shares
   * one key object even though the field is per instance.
   */
  private final AttributeKey<FloodgatePlayer> playerAttributeKey = AttributeKey.valueOf(decodeString4(attributeKeyStart,
      stringKey));
    private final FloodgateAccessor accessor;

    public FloodgatePlayerLookup(BitMaskConstants2 bitMaskConstants2) {
        // The accessor is created before the warnings run and receives this lookup, so it is set
        // even when Floodgate reports no prefix.
        this.accessor = new FloodgateAccessor(bitMaskConstants2, this);
        // Two warning lines are logged, and Messages.isEnabled() selects between index pairs 1 and
        // 2 or 3 and 4.
        if (!isEnabled()) {
            if (Messages.isEnabled()) {
        ErrorLogger.warn(decodeString9(1, stringKey));
        ErrorLogger.warn(decodeString10(2, stringKey));
            } else {
        ErrorLogger.warn(decodeString11(3, stringKey));
        ErrorLogger.warn(decodeString12(4, stringKey));
            }
        }
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        // A null uuid returns false without touching the API, and any Throwable from the API,
        // errors included, is logged and reported as not registered.
        try {
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid);
        } catch (Throwable e) {
            ErrorLogger.error(decodeString8(5, stringKey), e);
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        // Enabled means a non-empty prefix; if the API call fails, the answer depends on the
        // length of the fallback text at index 7.
        return getPlayerPrefixLength() != 0;
    }

    public int getPlayerPrefixLength() {
        return getPlayerPrefix2().length();
    }

    /**
     * Returns the live prefix from the API on each call; on any Throwable it logs index 6 and
     * returns index 7 instead of failing.
     */
    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
      ErrorLogger.error(decodeString5(6, stringKey), e);
      return decodeString6(7, stringKey);
        }
    }

    @Nullable
    public FloodgatePlayer getPlayerByUuid(UUID uuid) {
        // A null uuid short-circuits to null, and an API failure is logged with index 12 and also
        // yields null, so callers cannot tell the two apart.
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
      ErrorLogger.error(decodeString7(12, stringKey), e);
            return null;
        }
    }

    @Nullable
    public FloodgatePlayer findPlayer(String str, String str2) {
        try {
            Collection<FloodgatePlayer> players = FloodgateApi.getInstance().getPlayers();
            for (FloodgatePlayer player : players) {
                // Either the space-to-underscore form of getUsername or getCorrectUsername must
                // equal str exactly.
                if (((player.getUsername().replace(' ', '_').equals(str)) || player.getCorrectUsername().equals(str))) {
                    String str3;
                    try {
                        // A field that is not a String throws ClassCastException here, and a null
                        // value throws on the equals call below; the outer catch logs both and
                        // returns null.
                        str3 = (String) ipField.get(player);
                    } catch (IllegalAccessException e) {
                        // This wrapping is still caught by the outer Throwable handler at the end,
                        // so the caller gets null and a log entry rather than an exception.
                        throw new RuntimeException(e);
                    }
                    if (!str3.equals(str2)) {
                        InetAddress byName;
                        try {
                            // An exact string match skips this step; otherwise str2 is resolved,
                            // which for a host name rather than a literal address may involve a
                            // DNS lookup.
                            byName = InetAddress.getByName(str2);
                        } catch (UnknownHostException e2) {
              // Format arguments are the username, the corrected username, the requested address
              // and the stored address, in that order.
              ErrorLogger.warn(String.format(
                  decodeString13(8, stringKey) + e2.getMessage() +
                      decodeString14(9, stringKey),
                                  player.getUsername(),
                                  player.getCorrectUsername(),
                                  str2,
                                  str3));
                            return null;
                        }
                        // A differing address is only accepted when it is a local one
                        if (!isLocalAddress(byName)) {
              // Here the stored address comes before the requested one, the reverse of the
              // previous warning's argument order.
              ErrorLogger.warn(String.format(
                  decodeString15(10, stringKey), player.getUsername(), player.getCorrectUsername(),
                                  str3,
                                  str2));
                            return null;
                        }
                    }
                    // Reached when the stored address equals str2 exactly or str2 resolves to a
                    // local address.
                    return player;
                }
            }
        } catch (Throwable e3) {
      ErrorLogger.error(decodeString16(11, stringKey), e3);
        }
        // Returned when no player matches, and also after any Throwable in the loop has been
        // logged.
        return null;
    }

    public AttributeKey<FloodgatePlayer> getPlayerAttributeKey() {
        // Exposes the shared key, which is built from string-table index 0.
        return playerAttributeKey;
    }

    public FloodgateAccessor getAccessor() {
        // Exposes the accessor created in the constructor, which holds a reference back to this
        // lookup.
        return accessor;
    }

    private boolean isLocalAddress(InetAddress address) {
        return address.isLoopbackAddress() ||
                address.isAnyLocalAddress() ||
                AddressMatcher.IPV4.matches(address) ||
                AddressMatcher.IPV6.matches(address) ||
                AddressMatcher.ANY.matches(address);
    }

    /**
     * Called once from the static block before any decodeString call, it fills encryptedStrings,
     * and any failure is rethrown unchanged so class loading fails.
     */
    private static void initStringTables() {
        try {
            keySeed = 6293264584806032556L;
            // The 64-bit value is split into the 8 bytes that make up the key spec below.
            long key = keySeed ^ 0xB97DBCE1FA085F43L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Bytes are taken most significant first: for a value 0x0102030405060708, keyBytes
            // becomes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte)(key >>> 56);

            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                // Shifting left by keyIndex*8 moves byte keyIndex to the top, and >>>56 keeps just
                // that byte; keyIndex 1 on the example value yields 0x02.
                keyBytes[keyIndex] = (byte)(key << keyIndex * 8 >>> 56);

            }

            // DESKeySpec reads the first 8 bytes of the array, which is exactly its length here.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            Key decryptionKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, decryptionKey, iv);
            // With blockCount 1 the loop runs once, with blockIndex 0.
            int blockCount = 1;

            for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
                switch (blockIndex) {
                    case 0:
            // Case 0 assigns every index from 0 to 16 from a StringDecoder7 call, so all 17 slots
            // that later decodeString calls read are set.
            encryptedStrings[0] = StringDecoder7.B(
              "", (byte)25, 66);
            encryptedStrings[1] = StringDecoder7.C(
              "", (byte)25, 67);
            encryptedStrings[2] = StringDecoder7.D(
              "", (byte)25, 68);
            encryptedStrings[3] = StringDecoder7.A(
              "", (byte)25, 65);
            encryptedStrings[4] = StringDecoder7.C(
              "", (byte)25, 67);
            encryptedStrings[5] = StringDecoder7.E(
              "", (byte)25, 69);
            encryptedStrings[6] = StringDecoder7.B(
              "", (byte)25, 66);
            encryptedStrings[7] = StringDecoder7.A(
              "", (byte)25, 65);
            encryptedStrings[8] = StringDecoder7.F(
              "", (byte)25, 70);
            encryptedStrings[9] = StringDecoder7.B(
              "", (byte)25, 66);
            encryptedStrings[10] = StringDecoder7.C(
              "", (byte)25, 67);
            encryptedStrings[11] = StringDecoder7.A(
              "", (byte)25, 65);
            encryptedStrings[12] = StringDecoder7.C(
              "", (byte)25, 67);
            encryptedStrings[13] = StringDecoder7.A(
              "", (byte)25, 65);
            encryptedStrings[14] = StringDecoder7.F(
              "", (byte)25, 70);
            encryptedStrings[15] = StringDecoder7.F(
              "", (byte)25, 70);
            encryptedStrings[16] = StringDecoder7.B(
              "", (byte)25, 66);
            break;

                    case 1:
            encryptedStrings[0] = StringDecoder7.A(
              "", (byte)25, 65);
            encryptedStrings[1] = StringDecoder7.B(
              "", (byte)25, 66);
            encryptedStrings[2] = StringDecoder7.F(
              "", (byte)25, 70);
            encryptedStrings[3] = StringDecoder7.A(
              "", (byte)25, 65);
            encryptedStrings[4] = StringDecoder7.C(
              "", (byte)25, 67);
            encryptedStrings[5] = StringDecoder7.B(
              "", (byte)25, 66);
            encryptedStrings[6] = StringDecoder7.D(
              "", (byte)25, 68);
            encryptedStrings[7] = StringDecoder7.E(
              "", (byte)25, 69);
            encryptedStrings[8] = StringDecoder7.C(
              "", (byte)25, 67);
            encryptedStrings[9] = StringDecoder7.D(
              "", (byte)25, 68);
            encryptedStrings[10] = StringDecoder7.F(
              "", (byte)25, 70);
            encryptedStrings[11] = StringDecoder7.D(
              "", (byte)25, 68);
            encryptedStrings[12] = StringDecoder7.D(
              "", (byte)25, 68);
            encryptedStrings[13] = StringDecoder7.E(
              "", (byte)25, 69);
            encryptedStrings[14] = StringDecoder7.B(
              "", (byte)25, 66);
            encryptedStrings[15] = StringDecoder7.C(
              "", (byte)25, 67);
            encryptedStrings[16] = StringDecoder7.B(
              "", (byte)25, 66);
                        break;

                    case 2:
            encryptedStrings[0] = StringDecoder7.B(
              "", (byte)25, 66);
                        break;

                    case 4:
            encryptedStrings[0] = StringDecoder7.F(
              "", (byte)25, 70);
                        break;

                    default:
                        break;
                }

            }

        } catch (Throwable throwable) {
            // rethrow lets a checked exception leave the initializer without being wrapped or
            // declared.
            throw rethrow(throwable);
        }

    }

    // Decrypts and caches one entry of the string table; the bootstrap method c finds it by its name
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // Derived from the caller's key, which every caller in this class passes as stringKey, so
        // each index decrypts with the same key.
        long decryptionKey = key ^ 0x40L ^ 0xB97DBCE1FA085F43L;

        // An index is decrypted only on its first use; after that the slot is non-null and the
        // cached text is returned directly.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
        // A failing algorithm lookup becomes an unchecked RuntimeException, while the DES and
        // padding failures below stay checked and are declared.
        throw new RuntimeException(StringDecoder7.C("", (byte)27, 67));
            }

            byte[] keyBytes = new byte[8];
            // The same most-significant-first byte split as in initStringTables.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (decryptionKey << j * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // The stored text is Base64-decoded before decryption, and the result is read as
            // UTF-8.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[stringIndex]);
            byte[] decryptedBytes = cipher.doFinal(decoded);
            decryptedStrings[stringIndex] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }

        return decryptedStrings[stringIndex];
    }

    // Bootstrap method: binds every decodeString call site to the static method named "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is adapted with asType to the type the call site asks for, and its method
            // type is parsed from a descriptor string using this class's loader.
            return new MutableCallSite(lookup.findStatic(FloodgatePlayerLookup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 126, 69),
                            FloodgatePlayerLookup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 126, 70) + name
                    + StringDecoder7.A("", (byte) 126, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown as is;
     * the RuntimeException return type only lets callers write throw rethrow(t) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

  private static String decodeString0(int i, long j) {
    // Each decodeString method owns one cell: decodeString0 uses cell 0, bootstrapHandle0 uses
    // cell 1, and decodeStringN uses cell N+1 for N from 1 to 16, which fills all 18 cells.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
    // If two threads link at once, both build a site, but keep stores only the first and both go
    // on with the stored one.
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(0,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        // A linkage failure is cached, so every later call at this site rethrows the same error
        // without trying to link again.
        callSiteLinkage = CallSiteLinkage.keep(0, null, x);
      }
    }
    try {
      // invokeExact demands the exact (int, long) String type, which stringType supplies and site
      // checks, and the target is read on each call.
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      // pass rethrows whatever the target threw without wrapping it.
      throw CallSiteLinkage.pass(x2);
    }
  }

  /**
   * Returns the bootstrap method as a handle, resolved once and shared by every decodeString site
   * through cell 1.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle0() {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(
                FloodgatePlayerLookup.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException x) {
        // Reflective lookup failures are turned into the matching LinkageError so they can be
        // cached and rethrown by CallSiteLinkage.get.
        callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
      } catch (LinkageError x2) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, x2);
      }
    }
    return (java.lang.invoke.MethodHandle) callSiteLinkage.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    // Matches the parameters of the bootstrap method c: lookup, name and requested type, returning
    // Object.
    Class<?>[] clsArr = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, clsArr);
  }

  private static java.lang.invoke.MethodType stringType() {
    // The (int, long) String shape of a lookup by index and key, matching every decodeString
    // signature.
    Class<?>[] clsArr = new Class[]{Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, clsArr);
  }

  private static String decodeString1(int i, long j) {
    // Links like decodeString0 but in cell 2; the static initializer uses it for the message at
    // index 14.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(2,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(2, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString2(int i, long j) {
    // Cell 3; supplies the field name at index 15 used to find ipField.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(3,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(3, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString3(int i, long j) {
    // Cell 4; supplies the message at index 16 thrown when ipField cannot be found.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(4,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(4, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString4(int i, long j) {
    // Cell 5; supplies the attribute key name, index 0, when an instance is created.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(5,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(5, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString5(int i, long j) {
    // Cell 6; supplies the error logged at index 6 when the prefix cannot be read.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(6,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(6, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString6(int i, long j) {
    // Cell 7; supplies the fallback prefix at index 7 that isEnabled then measures.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(7,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(7, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString7(int i, long j) {
    // Cell 8; used only by getPlayerByUuid for its error message at index 12.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(8,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(8, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString8(int i, long j) {
    // Cell 9; used only by isRegistered for its error message at index 5.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(9,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(9, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString9(int i, long j) {
    // Cell 10; first of the two constructor warnings when Messages is enabled.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(10,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(10, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString10(int i, long j) {
    // Cell 11; second of the two constructor warnings when Messages is enabled.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(11,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(11, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString11(int i, long j) {
    // Cell 12; first of the two constructor warnings when Messages is disabled.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(12,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(12, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString12(int i, long j) {
    // Cell 13; second of the two constructor warnings when Messages is disabled.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(13,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(13, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString13(int i, long j) {
    // Cell 14; the text before the resolver message in findPlayer's unresolved-address warning.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(14,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(14, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString14(int i, long j) {
    // Cell 15; the text after the resolver message in that same warning.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(15,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(15, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString15(int i, long j) {
    // Cell 16; the format of findPlayer's warning about a non-local differing address.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(16,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(16, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  private static String decodeString16(int i, long j) {
    // Cell 17, the last one; the error logged when findPlayer fails outright.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(17,
            CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError x) {
        callSiteLinkage = CallSiteLinkage.keep(17, null, x);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, j);
    } catch (Throwable x2) {
      throw CallSiteLinkage.pass(x2);
    }
  }

  /**
   * Holds the outcome of one linking attempt, either a value or the LinkageError it produced, so a
   * slot is filled once and read without relinking.
   */
  private static final class CallSiteLinkage {
    /**
     * 18 slots: 17 for the decodeString methods and 1 for the shared bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object obj, LinkageError linkageError) {
      this.value = obj;
      this.error = linkageError;
    }

    /**
     * compareAndSet only writes into an empty slot, and the method returns whatever the slot then
     * holds, so the first result, success or error, wins.
     */
    static CallSiteLinkage keep(int i, Object obj, LinkageError linkageError) {
      cells.compareAndSet(i, null, new CallSiteLinkage(obj, linkageError));
      return cells.get(i);
    }

    /**
     * A stored error is rethrown on every read, so a failed link fails the same way each time.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * objArr is lookup, name and requested type; the result must be a CallSite whose target type
     * equals that requested type, otherwise it is rejected.
     */
    static Object site(MethodHandle methodHandle, Object... objArr) {
      try {
        Object invokeWithArguments = methodHandle.invokeWithArguments(objArr);
        if (invokeWithArguments instanceof CallSite) {
          if (((CallSite) invokeWithArguments).getTarget().type().equals(objArr[2])) {
            return invokeWithArguments;
          }
          throw new WrongMethodTypeException();
        }
        throw new ClassCastException();
      } catch (Error x) {
        throw x;
      } catch (Throwable x2) {
        throw new BootstrapMethodError(x2);
      }
    }

    static Object constant(MethodHandle methodHandle, Object... objArr) {
      try {
        // A bootstrap handle needs at least two parameters with a Lookup first, otherwise the call
        // is rejected at once.
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result is passed through identity on the class in objArr[2], so a value of
        // another type fails and is wrapped below.
        return MethodHandles.identity((Class) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
      } catch (Error x) {
        throw x;
      } catch (Throwable x2) {
        throw new BootstrapMethodError(x2);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      // A LinkageError cause is returned as is; otherwise the exception type picks the error:
      // IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
      // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
      // IncompatibleClassChangeError.
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        return (LinkageError) reflectiveOperationException.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      // The cause is the original exception's cause when it has one, otherwise the exception
      // itself.
      linkageError.initCause(reflectiveOperationException.getCause() == null
          ? reflectiveOperationException : reflectiveOperationException.getCause());
      return linkageError;
    }

    /**
     * The same erased-cast rethrow as the outer rethrow, used by every decodeString method.
     */
    static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
      throw (T) th;
    }
  }
}
