/*
 * Connects the login plugin to the Floodgate API. It reports whether a UUID belongs to a Floodgate
 * player, exposes the configured name prefix, looks players up, and matches a username and address
 * to a connected Floodgate player. A static initializer sizes two string tables, fills the encoded
 * one, and then resolves a player class and one of its fields by reflection; if any of this fails,
 * the class cannot be used at all. Message and name strings come from linkString0 to linkString14,
 * and each of these lazily binds a MutableCallSite whose link result is kept in the shared
 * CallSiteLinkage.cells. The constructor decides once whether a FloodgateBackend is created.
 */
package com.prisarel.login;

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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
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

/**
 * All state except floodgateListener is static and shared by every instance. The int and long
 * fields below are set once in the static initializer and serve as flags, array sizes, cache
 * indices and key parts for string lookup.
 */
public class FloodgateHook implements PlayerAccount {

    private static int maskY;
    private static int keyCodeE;
    private static long reloadResultB;
    private static int fileDefaultFlag;
    private static final Field ipField;
    private static int localBit;
    private static int noArgCount;
    private static int deleteResultC;
    private static final Class<?> playerClass;
    private static long cipherKey;
    private static int keyMaskC;
    private static int maskZ;
    private static int publicBit;
    private static int prefixAbsent;
    private static int keyLongA;
    private static int prefixErrorIndex;
    private static long keyPartA;
    private static int keyMaskA;
    private static long keyLongE;
    private static int keyIndexA;
    private static long keyPartB;
    private static int disabledState;
    private static int encodedCount;
    private static long keyPartK;
    private static int notFloodgateBit;
    private static long keyPartC;
    /**
     * Rotates 128 right by 7, which evaluates to 1, so the constructor creates a backend unless it
     * overrides this with disabledState.
     */
    private static int decryptedCache = (128 >>> 7 | 128 << -7) & ~0;
    private static int keyIndexC;
    private static long keyPartD;
    private static int decryptedCount;
    private static int keyIndexD;
    private static int isFloodgateBit;
    private static long keyCodeC;
    private static long value;
    private static int stringSlot;
    private static long createdResult;
    private static long keyPartF;
    private static int keyIndexE;
    private static long loadedFlagB;
    private static long deleteCodeB;
    /**
     * Holds the encoded form of each string and is filled by loadEncryptedStrings; the plaintext
     * of an entry is cached at the same index in decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Null when the constructor disabled the backend, so callers of getFloodgateListener must
     * handle null.
     */
    private final FloodgateBackend floodgateListener;
    private static int containsFlagA;
    private static long keyPartG;
    private static long keyCodeB;
    private static long keyPartI;
    /**
     * Lazy cache for method a: an entry stays null until its first decryption, and after that the
     * stored string is returned without running the cipher again.
     */
    private static String[] decryptedStrings;
    private static int keyLongB;
    private static int keyLongD;
    private static long keyLongJ;
    private static long keyPartE;
    private static long keyPartL;
    private static long keyPartM;
    private static int deleteResultA;
    private static long keyPartH;
    private static long keyPartN;
    private static long keyCodeF;
    private static long keyPartO;
    private static int keyIndexH;
    private static int prefixPresent;
    private static int keyIndexI;
    private static int ensureDefault;
    static {
        // Each value here is computed with Integer.reverse, Long.reverse or a rotation written as
        // a pair of shifts whose counts Java takes modulo 32 for int and 64 for long; flags read
        // later test only their lowest bit.
        fileDefaultFlag = Integer.reverse(0);
        keyPartD = Long.reverse(6513492184250858697L);
        keyLongA = Integer.reverse(Integer.MIN_VALUE);
        keyPartE = Long.reverse(6513492184250858697L);
        keyLongB = 16384 >>> 77 | 16384 << -77;
        value = Long.reverse(6513492184250858697L);
        disabledState = 0 >>> 246 | 0 << -246;
        // Reversing Integer.MIN_VALUE moves its single set bit to bit 0, giving 1, so isRegistered
        // answers true for a Floodgate player; notFloodgateBit reverses 0 and stays 0.
        isFloodgateBit = Integer.reverse(Integer.MIN_VALUE);
        notFloodgateBit = Integer.reverse(0);
        keyMaskA = Integer.reverse(-1073741824);
        keyPartG = Long.reverse(2910612482354461897L);
        keyCodeB = Long.reverse(8214565720323784704L);
        keyMaskC = 0 >>> 87 | 0 << -87;
        // Rotates 2^28 right by 28 to give 1, because the left shift by -188, that is by 4, pushes
        // the bit out of range. So isEnabled is true when the prefix is non-empty, while
        // prefixAbsent is 0.
        prefixPresent = 268435456 >>> 188 | 268435456 << ~188 + 1;
        prefixAbsent = Integer.reverse(0);
        prefixErrorIndex = Integer.reverse(536870912);
        // Rotating -1 leaves all bits set, so masking prefixErrorIndex with it in getPlayerPrefix
        // changes nothing.
        ensureDefault = (-1 >>> 76 | -1 << ~76 + 1) & ~0;
        createdResult = Long.reverse(6513492184250858697L);
        containsFlagA = -2147483646 >>> 31 | -2147483646 << -31;
        reloadResultB = Long.reverse(2910612482354461897L);
        keyCodeC = Long.reverse(8214565720323784704L);
        keyLongD = Integer.reverse(67108864);
        maskY = Integer.reverse(-100663296);
        maskZ = Integer.reverse(1610612736);
        keyLongE = Long.reverse(2910612482354461897L);
        deleteCodeB = Long.reverse(8214565720323784704L);
        deleteResultA = Integer.reverse(-536870912);
        keyPartC = Long.reverse(6513492184250858697L);
        deleteResultC = 32 >>> 66 | 32 << -66;
        loadedFlagB = Long.reverse(2910612482354461897L);
        keyPartO = Long.reverse(8214565720323784704L);
        keyCodeE = Integer.reverse(-1879048192);
        keyLongJ = Long.reverse(2910612482354461897L);
        keyCodeF = Long.reverse(8214565720323784704L);
        // Evaluates to 1 while publicBit is 0, so isRemoteAddress returns true for local and
        // reserved addresses and false for public ones.
        localBit = 128 >>> 103 | 128 << -103;
        publicBit = (0 >>> 158 | 0 << -158) & ~0;
        keyIndexE = (-1610612736 >>> 156 | -1610612736 << -156) & ~0;
        keyPartM = Long.reverse(6513492184250858697L);
        // 15 * 2^19 rotated right by 19 gives 15, which matches encodedCount (the reverse of
        // 0xF0000000, also 15); both tables hold the fifteen slots that loadEncryptedStrings
        // fills.
        decryptedCount = (7864320 >>> 243 | 7864320 << -243) & ~0;
        encodedCount = Integer.reverse(-268435456);
        keyIndexA = 88 >>> 3 | 88 << -3;
        keyPartA = Long.reverse(2910612482354461897L);
        keyPartB = Long.reverse(8214565720323784704L);
        // Zero, so findClass receives an empty String array.
        noArgCount = Integer.reverse(0);
        keyIndexI = 24 >>> 97 | 24 << -97;
        keyPartI = Long.reverse(2910612482354461897L);
        keyPartH = Long.reverse(8214565720323784704L);
        // Rotating 64 right by 6 (134 mod 32) gives 1, so nameTypes holds one candidate, written
        // at stringSlot 0.
        keyIndexH = (64 >>> 134 | 64 << ~134 + 1) & ~0;
        stringSlot = Integer.reverse(0);
        keyIndexD = 851968 >>> 16 | 851968 << -16;
        keyPartK = Long.reverse(2910612482354461897L);
        keyPartN = Long.reverse(8214565720323784704L);
        keyIndexC = Integer.reverse(1879048192);
        keyPartL = Long.reverse(2910612482354461897L);
        keyPartF = Long.reverse(8214565720323784704L);
        // The tables must be allocated before loadEncryptedStrings writes to them, and both must
        // be ready before the first linkString call below.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encodedCount];
        loadEncryptedStrings();
        // Resolve the player implementation class and the field read in findVerifiedPlayer.
        playerClass = ReflectionUtil.findClass(linkString0(keyIndexA, keyPartA ^ keyPartB), new String[noArgCount]);
        // A null class aborts static initialization: the exception surfaces as
        // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
        if (playerClass == null) {
            throw new IllegalArgumentException(linkString1(keyIndexI, keyPartI ^ keyPartH));
        } else {
            Class playerClassRef = playerClass;
            String[] nameTypes = new String[keyIndexH];
            nameTypes[stringSlot] = linkString2(keyIndexD, keyPartK ^ keyPartN);
            // Searches playerClass for a field matching the candidate in nameTypes.
            // findVerifiedPlayer later reads it with Field.get, so a missing field is rejected
            // here rather than at login time.
            ipField = ReflectUtil.findFirstField(playerClassRef, nameTypes);
            if (ipField == null) {
                throw new IllegalArgumentException(linkString3(keyIndexC, keyPartL ^ keyPartF));
            }
        }
    }

    // True for loopback, wildcard and the reserved ranges of CidrRange.
    private boolean isRemoteAddress(InetAddress address) {
        // A match on any one of loopback, wildcard or the three CidrRange checks routes to
        // localBit; only an address that passes every check reaches publicBit.
        return !address.isLoopbackAddress() && !address.isAnyLocalAddress()
                && !CidrRange.ANY_IPV4.matches(address)
                && !CidrRange.ANY_IPV6.matches(address)
                && !CidrRange.LOCAL.matches(address) ? (publicBit & 1) != 0 : (localBit & 1) != 0;
    }

    /**
     * Decides once per instance whether a backend exists, and the result cannot change afterwards
     * because floodgateListener is final.
     */
    public FloodgateHook(LoginContext context) {
        int backendFlag = decryptedCache;
        // Disabling needs both an UNSUPPORTED connection mode and the named system property being
        // unset; setting the property to any value keeps the backend.
        if (context.getSettings().getConnectionMode() == ConnectionMode.UNSUPPORTED
                && System.getProperty(linkString4(fileDefaultFlag, keyPartD)) == null) {
            Logger2.warn(linkString5(keyLongA, keyPartE));
            Logger2.warn(linkString6(keyLongB, value));
            // disabledState is 0, so the check below leaves floodgateListener null.
            backendFlag = disabledState;
        }

        // The backend is handed this instance when it is constructed.
        this.floodgateListener = backendFlag != 0 ? new FloodgateBackend(context, this) : null;
    }

    public FloodgateBackend getFloodgateListener() {
        return this.floodgateListener;
    }

    /**
     * Asks the Floodgate API for its prefix on every call, with no caching here. Any Throwable,
     * including a missing API class at runtime, is logged and replaced by a fallback string from
     * linkString8.
     */
    public String getPlayerPrefix() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            Logger2.error(linkString7(prefixErrorIndex & ensureDefault, createdResult), e);
            return linkString8(containsFlagA, reloadResultB ^ keyCodeC);
        }
    }

    @Nullable
    public FloodgatePlayer lookupPlayer(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
            Logger2.error(linkString9(keyIndexE, keyPartM), e);
            return null;
        }
    }

    /**
     * Recomputes the length through getPlayerPrefix each time; if the API fails, it measures the
     * fallback string instead.
     */
    public int getPrefixLength() {
        return this.getPlayerPrefix().length();
    }

    /**
     * Decrypts and caches the string at cacheIndex. The key argument is XORed with two constants
     * before its bytes become the DES key.
     */
    private static String a(int cacheIndex, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long sKey = key ^ 78L ^ 0xfd61ba63cbc6e5b0L;
        // Only the first request for an index runs the cipher; later requests return the cached
        // entry directly.
        if (decryptedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.B("", (byte) 40, 66));
            }

            // The 64-bit value is split big-endian into the eight key bytes. Byte 0 is bits
            // 63..56; for byte i, the left shift by 8i drops the higher bytes and the unsigned
            // right shift by 56 keeps the next one, so for i = 1 the result is bits 55..48.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (int) (sKey >>> 56);

            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (int) (sKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same input and
            // key always give the same output.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8 before being cached.
            decryptedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[cacheIndex];
    }

    @Override
    public boolean isEnabled() {
        // Enabled exactly when the Floodgate prefix is non-empty, since prefixPresent is 1 and
        // prefixAbsent is 0; if the API fails, the answer depends on the length of the fallback
        // string.
        return this.getPrefixLength() != 0 ? (prefixPresent & 1) != 0 : (prefixAbsent & 1) != 0;
    }

    /**
     * Called once from the static initializer after both tables exist. Any failure is rethrown
     * unchanged through rethrow, which aborts class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            // The fixed key value is kept in cipherKey and XORed with the same constant that
            // method a applies.
            cipherKey = -7837264398891014636L;
            long sKey = cipherKey ^ 0xfd61ba63cbc6e5b0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            // Uses the same big-endian byte split as method a.
            desKey[0] = (byte) (int) (sKey >>> 56);

            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                desKey[byteIndex] = (byte) (int) (sKey << byteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop visits only i = 0, and that branch fills slots 0 to 14, the
            // full size of encryptedStrings.
            int count = 1;

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 80, 66);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 80, 67);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 80, 69);
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave a method that declares none; the throw
            // keyword here satisfies the compiler, since rethrow never returns normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name
     * built from a byte array and a descriptor from StringDecoder7, then adapted with asType to
     * the requested type. asType throws WrongMethodTypeException if the two cannot be converted.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FloodgateHook.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 61, 69),
                            FloodgateHook.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped with the requested name and type in the message, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 61, 66) + name
                    + StringDecoder7.B("", (byte) 61, 66) + type.toString(), e);
        }
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        try {
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid)
                    ? (isFloodgateBit & 1) != 0 : (notFloodgateBit & 1) != 0;
        } catch (Throwable e) {
            Logger2.error(linkString10(keyMaskA, keyPartG ^ keyCodeB), e);
            // keyMaskC is 0, so any failure reports the UUID as not registered.
            return keyMaskC != 0;
        }
    }

    @Nullable
    public FloodgatePlayer findVerifiedPlayer(String username, String ip) {
        try {
            for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
                // Each connected name has one character replaced by another, both codes taken from
                // keyLongD and maskY, before the exact, case-sensitive comparison.
                if (!player.getUsername().replace((char) keyLongD, (char) maskY).equals(username)) {
                    continue;
                }

                String correctUsername;
                try {
                    // Reads the reflected ipField from the Floodgate player object. A null value
                    // makes equals throw a NullPointerException, which the outer catch logs and
                    // turns into null.
                    correctUsername = (String) ipField.get(player);
                } catch (IllegalAccessException e) {
                    // The wrapped exception is also caught by the outer catch below, so an access
                    // failure ends as a logged null.
                    throw new RuntimeException(e);
                }

                // A differing address is only accepted when the given one is local or reserved.
                if (!correctUsername.equals(ip)) {
                    InetAddress addr;
                    try {
                        // For a literal address this only parses; for a host name it may perform a
                        // DNS lookup, which can block the calling thread.
                        addr = InetAddress.getByName(ip);
                    } catch (UnknownHostException e) {
                        Logger2.warn(String.format(
                                linkString11(maskZ, keyLongE ^ deleteCodeB) + e.getMessage()
                                        + linkString12(deleteResultA, keyPartC),
                                player.getUsername(), player.getCorrectUsername(), ip, correctUsername));
                        return null;
                    }

                    // isRemoteAddress returns false for a public address, so a mismatch from a
                    // public address is refused, while a local or reserved one is accepted.
                    if (!this.isRemoteAddress(addr)) {
                        Logger2.warn(String.format(
                                linkString13(deleteResultC, loadedFlagB ^ keyPartO), player.getUsername(),
                                player.getCorrectUsername(), correctUsername, ip));
                        return null;
                    }
                }

                // Reached when the stored address equals ip exactly, or when the mismatch was
                // allowed above.
                return player;
            }
            return null;
        } catch (Throwable e) {
            // Any Throwable from the API, the iteration or the reflection is logged and treated as
            // no match.
            Logger2.error(linkString14(keyCodeE, keyLongJ ^ keyCodeF), e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each linkStringN owns one cell of CallSiteLinkage.cells (linkString0 cell 0, linkString1
     * cell 2, up to linkString14 cell 15, with cell 1 for bootstrapHandle). The first call builds
     * a call site of type (int, long) String, and later calls reuse it.
     */
    private static String linkString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the arguments and the cast to match the site type exactly (int,
            // long and a String result); changing them here breaks the call with
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, whether it is checked or not.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves, once, a static method of this class with the signature from bootstrapType. The
     * handle is cached in cell 1 and shared by all fifteen linkString methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(FloodgateHook.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so the cell can
                // store them like any other link failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get throws the cached error if resolution failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: a Lookup, a name and a requested MethodType,
        // returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // Every string call site must have this type, and CallSiteLinkage.site checks the produced
        // target against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One immutable link result, holding either the linked object or the error from linking; the
     * static cells array gives each caller a slot that is written at most once.
     */
    private static final class CallSiteLinkage {
        /**
         * Sixteen slots: index 1 for the bootstrap handle, and 0 and 2 to 15 for the linkString
         * methods.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first write wins through compareAndSet. A losing thread discards its own result and
         * returns the stored one, so concurrent callers all see the same link.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the stored error on every call, which makes a failed link permanent for the
            // life of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then demands a CallSite whose target
         * type equals the requested type in arguments[2]. Errors pass through, and other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, runs it,
         * and converts the result through an identity handle of the class in arguments[2], which
         * casts or unboxes it to that type.
         */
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

        /**
         * A LinkageError cause is returned as it is. Otherwise the error type follows the
         * exception: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The cause is the original cause when present, else the reflective exception itself,
            // so the stack trace still leads to the failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked rethrow technique as rethrow in the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
