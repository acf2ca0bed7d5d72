/*
 * Sends a Bukkit player login status texts and notices, choosing each text by whether the
 * PlayerCache session is active, and records a boolean in the configuration's EncryptedStore
 * before handing on to the LoginMarker3 default handler. Every text and cache key comes from a
 * 21-slot table of Base64 strings that the static initializer fills. Each is read through its own
 * private accessor, which lazily links a call site whose target is the decryptor a, and a caches
 * the plaintext per slot. Static int fields, computed once at class load, give each accessor its
 * table index, and static long fields, alone or XORed in pairs, give its key. CallSiteLinker holds
 * the 22 lazily linked entries, 21 call sites plus the bootstrap handle, in an atomic array, so
 * each entry is stored once and a stored linking error is rethrown on later use.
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

public class AuthMessageDecoder implements LoginMarker3 {
    /**
     * The int and long statics below get constant values in the static initializer and are read as
     * (index, key) argument pairs for the string accessors or as flags tested against zero.
     */
    private static int bedrockFlagValue;
    private static long playerNameKeyHi;
    private static int seedLong;
    private static int dataMaskIndex;
    private static long fieldSaltLong;
    private static int fadeOutIndex;
    /**
     * Plaintext cache for a, indexed like titleConstructor; a slot stays null until that index is
     * first decrypted.
     */
    private static String[] decryptSeedIndex;
    private static long errorSuffixIndex;
    private static long recordSaltLong;
    private static int lookupKeyLong;
    private static long exceptionTextIndex;
    private static int seedSaltLong;
    private static long subtitleKeyLo;
    private static int playerNameIndex;
    private static int decryptKeyLo;
    private static int bitsBa;
    private static int logIndexBits;
    private static long cacheSize;
    private static long keyAltLong;
    private static int sessionTimeoutBits;
    private static int sessionBitsBf;
    private static long argArrayLen;
    private static long playerArgIndex;
    private static int encryptedStrings;
    private static long emptyArgCount;
    /**
     * The only per-instance state; every other field is static and shared by all instances.
     */
    private final int id;
    private static int enabledFlag;
    private static int textSeedIndex;
    /**
     * Rotating 0 by any distance gives 0, and & ~0 (all ones) keeps it, so this is 0; isAllowed
     * masks encryptedStrings with it, which makes that index 0.
     */
    private static int PluginHolder = (0 >>> 95 | 0 << -95) & ~0;
    private static int tableIndexAt;
    private static long methodParamLen;
    private static long staysParamIndex;
    private static long wrapperArgCount;
    private static int prefixSaltLong;
    private static long stateSaltAr;
    private static long stateKeyBh;
    private static int bedrockFlagIndex;
    private static int stringCount;
    private static int fadeInParamIndex;
    private static long classNameIndex;
    private static int loadedFlagBn;
    private static int sendTitleMethod;
    private static int errorSuffixBits;
    private static int sessionIndexAk;
    private static long methodNameIndex;
    private static long errorKeyAy;
    private static long playerIndex;
    private static int logIndexBitsBg;
    private static long encryptedStringsD;
    private static long rowSaltAw;
    private static int fadeOutParamIndex;
    private static long textSaltLong;
    private static int constructorKeyHi;
    private static int sessionFlagAm;
    private static long queryPrefixKey;
    private static int tableSaltAu;
    private static long errorSaltHi;
    private static long bedrockFlagIndexLong;
    private static int fieldBitsAx;
    private static long constructorKeyLo;
    private static long errorSaltLong;
    private static int keyLong;
    private static long flagKeyBk;
    private static long subtitleSeedIndex;
    private static long stayIndex;
    private static int bedrockSaltIndexBc;
    private static long updateMaskBits;
    /**
     * Holds the Base64 ciphertexts that a decodes; initEncodedStrings fills slots 0 to 20 during
     * class initialization.
     */
    private static String[] titleConstructor;
    private static long fadeInIndex;
    private static int lookupSaltLongBo;
    private static long sqlIndexBits;

    static {
        // Reversing the bit order of all ones gives all ones, so this is -1, an all-ones mask.
        encryptedStrings = Integer.reverse(-1);
        encryptedStringsD = Long.reverse(-2471968705237114477L);
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1; keyLong on the
        // next line reverses 0 to 0. isAllowed tests bit 0 of these two values.
        seedLong = Integer.reverse(Integer.MIN_VALUE);
        keyLong = Integer.reverse(0);
        fadeInParamIndex = Integer.reverse(Integer.MIN_VALUE);
        staysParamIndex = Long.reverse(-2471968705237114477L);
        fadeOutParamIndex = Integer.reverse(1073741824);
        methodNameIndex = Long.reverse(-7227769911740358253L);
        keyAltLong = Long.reverse(5044031582654955520L);
        decryptKeyLo = Integer.reverse(-1073741824);
        methodParamLen = Long.reverse(-7227769911740358253L);
        emptyArgCount = Long.reverse(5044031582654955520L);
        // The pattern x >>> n | x << -n rotates right by n mod 32: 64 >>> 4 is 4 and 64 << 28
        // overflows to 0, so this is table index 4.
        textSeedIndex = (64 >>> 4 | 64 << -4) & ~0;
        queryPrefixKey = Long.reverse(-2471968705237114477L);
        // 106 mod 32 is 10, so 5120 >>> 10 gives 5 and the left shift by 22 pushes every set bit
        // out, giving index 5.
        prefixSaltLong = 5120 >>> 106 | 5120 << -106;
        subtitleSeedIndex = Long.reverse(-7227769911740358253L);
        subtitleKeyLo = Long.reverse(5044031582654955520L);
        sendTitleMethod = 24576 >>> 76 | 24576 << -76;
        argArrayLen = Long.reverse(-7227769911740358253L);
        fadeInIndex = Long.reverse(5044031582654955520L);
        seedSaltLong = Integer.reverse(-536870912);
        sqlIndexBits = Long.reverse(-7227769911740358253L);
        stayIndex = Long.reverse(5044031582654955520L);
        // ~27 + 1 equals -27, the same rotate form: 2^30 >>> 27 is 8 and 2^30 << 5 overflows to 0,
        // giving index 8.
        fadeOutIndex = 1073741824 >>> 27 | 1073741824 << ~27 + 1;
        wrapperArgCount = Long.reverse(-7227769911740358253L);
        playerArgIndex = Long.reverse(5044031582654955520L);
        // Java masks int shift counts to five bits, so a shift by 32 or -32 shifts by 0 and this
        // is 9 | 9, which is 9.
        playerNameIndex = 9 >>> 32 | 9 << ~32 + 1;
        constructorKeyLo = Long.reverse(-2471968705237114477L);
        constructorKeyHi = (1280 >>> 103 | 1280 << -103) & ~0;
        errorSaltLong = Long.reverse(-7227769911740358253L);
        playerNameKeyHi = Long.reverse(5044031582654955520L);
        stringCount = (45056 >>> 236 | 45056 << ~236 + 1) & ~0;
        cacheSize = Long.reverse(-7227769911740358253L);
        exceptionTextIndex = Long.reverse(5044031582654955520L);
        sessionIndexAk = Integer.reverse(805306368);
        textSaltLong = Long.reverse(-2471968705237114477L);
        sessionFlagAm = Integer.reverse(-1342177280);
        errorSaltHi = Long.reverse(-7227769911740358253L);
        fieldSaltLong = Long.reverse(5044031582654955520L);
        // Reversing 0x70000000 moves bits 30, 29 and 28 to 1, 2 and 3, giving 14, the footer's
        // table index.
        bedrockFlagValue = Integer.reverse(1879048192);
        errorSuffixIndex = Long.reverse(-7227769911740358253L);
        stateSaltAr = Long.reverse(5044031582654955520L);
        dataMaskIndex = Integer.reverse(1073741824);
        tableIndexAt = Integer.reverse(0);
        tableSaltAu = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
        // Reversing 0xF0000000 gives 15. The texts and keys used by handle and handleFallback take
        // indices 15 to 20, handle(four args) takes 1 to 14, and isAllowed takes 0, so each of the
        // 21 slots is read by exactly one accessor.
        errorSuffixBits = Integer.reverse(-268435456);
        rowSaltAw = Long.reverse(-2471968705237114477L);
        fieldBitsAx = Integer.reverse(134217728);
        errorKeyAy = Long.reverse(-7227769911740358253L);
        recordSaltLong = Long.reverse(5044031582654955520L);
        bitsBa = (34816 >>> 171 | 34816 << ~171 + 1) & ~0;
        updateMaskBits = Long.reverse(-2471968705237114477L);
        // Reversing Integer.MIN_VALUE gives 1, so handle always stores true.
        bedrockSaltIndexBc = Integer.reverse(Integer.MIN_VALUE);
        lookupKeyLong = Integer.reverse(1207959552);
        playerIndex = Long.reverse(-2471968705237114477L);
        sessionBitsBf = 1245184 >>> 48 | 1245184 << ~48 + 1;
        logIndexBitsBg = (-1 >>> 93 | -1 << -93) & ~0;
        stateKeyBh = Long.reverse(-2471968705237114477L);
        logIndexBits = 640 >>> 165 | 640 << -165;
        bedrockFlagIndexLong = Long.reverse(-7227769911740358253L);
        flagKeyBk = Long.reverse(5044031582654955520L);
        // Reverses to 0, so handleFallback always stores false.
        bedrockFlagIndex = Integer.reverse(0);
        // Evaluates to 0, so isActive returns false.
        enabledFlag = (0 >>> 125 | 0 << -125) & ~0;
        // Reverses to 0, so isAuthenticated returns false.
        loadedFlagBn = Integer.reverse(0);
        // 150 mod 32 is 22 and 88080384 is 21 times 2^22, so this is 21; the opposite shift
        // overflows to 0.
        lookupSaltLongBo = 88080384 >>> 150 | 88080384 << -150;
        // -1476395008 is 0xA8000000; reversing bits 31, 29 and 27 sets bits 0, 2 and 4, giving 21.
        sessionTimeoutBits = Integer.reverse(-1476395008);
        // Both tables have 21 slots, so any index passed to a must lie in 0 to 20 or an
        // ArrayIndexOutOfBoundsException follows.
        decryptSeedIndex = new String[lookupSaltLongBo];
        titleConstructor = new String[sessionTimeoutBits];
        // Runs last because it writes into titleConstructor, which must already be allocated at
        // its full length.
        initEncodedStrings();
    }

    public AuthMessageDecoder(int id) {
        this.id = id;
    }

    /**
     * Sends text 15 if the session is active, otherwise text 16, stores true under key 17, saves
     * the store, then runs the interface's default handle.
     */
    @Override
    public void handle(nLogin dispatcher, AuthPlayer player, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        player.sendMessage(session.isActive() ? primaryOnlineText(errorSuffixBits, rowSaltAw) : primaryOfflineText(fieldBitsAx, errorKeyAy ^ recordSaltLong));
        // The store is fetched from the configuration on each call instead of being kept in a
        // field.
        EncryptedStore fileCache = dispatcher.getConfiguration().getCache();
        fileCache.putBoolean(primarySettingKey(bitsBa, updateMaskBits), bedrockSaltIndexBc != 0);
        // Saves before delegating, so the stored flag is persisted before the next handler runs.
        fileCache.save();
        LoginMarker3.super.handle(dispatcher, player, bukkitPlayer, session, pending, level);
    }

    /**
     * Mirrors handle with table indices 18 and 19 for the text and 20 for the key, and stores
     * false instead of true.
     */
    @Override
    public void handleFallback(nLogin dispatcher, AuthPlayer player, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        // sessionBitsBf is 19 and logIndexBitsBg is -1, so the AND leaves 19; lookupKeyLong
        // reverses 0x48000000 to 18, and logIndexBits rotates 640 right by 5 to 20.
        player.sendMessage(session.isActive() ? secondaryOnlineText(lookupKeyLong, playerIndex) : secondaryOfflineText(sessionBitsBf & logIndexBitsBg, stateKeyBh));
        EncryptedStore fileCache = dispatcher.getConfiguration().getCache();
        fileCache.putBoolean(secondarySettingKey(logIndexBits, bedrockFlagIndexLong ^ flagKeyBk), bedrockFlagIndex != 0);
        fileCache.save();
        LoginMarker3.super.handle(dispatcher, player, bukkitPlayer, session, pending, level);
    }

    // Bootstrap for the string call sites; links them to the decryptor method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the caller requested, so
            // CallSiteLinker.site's type check passes when decryptType is requested.
            return new MutableCallSite(lookup.findStatic(AuthMessageDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)64, (int)69), AuthMessageDecoder.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException that keeps the original
            // exception as its cause and includes the requested name and type in its message.
            throw new RuntimeException(StringDecoder7.E("", (byte)64, (int)69) + name + StringDecoder7.D("", (byte)64, (int)68) + type.toString(), e);
        }
    }

    /**
     * Looks up the key at table index 0 and returns true when the cache lacks it (bit 0 of
     * seedLong is 1) and false when it is present (keyLong is 0).
     */
    @Override
    public boolean isAllowed(nLogin eventDispatcher, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
        if (!eventDispatcher.getConfiguration().getCache().containsKey(checkedSettingKey(PluginHolder & encryptedStrings, encryptedStringsD))) {
            return (seedLong & 1) != 0;
        }
        return (keyLong & 1) != 0;
    }

    @Override
    public boolean isActive() {
        // Returns false because enabledFlag is 0.
        return enabledFlag != 0;
    }

    @Override
    public int getId() {
        return this.id;
    }

    /**
     * Fills titleConstructor with the encoded strings returned by StringDecoder7; any failure
     * escapes the static initializer, so the class fails to initialize.
     */
    private static void initEncodedStrings() {
        try {
            String[] strings = titleConstructor;
            classNameIndex = -3925540035076321831L;
            long key = classNameIndex ^ 0x55E74CF37C2794B5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Packs the long into eight bytes, most significant first, as DESKeySpec reads its key
            // from the first eight bytes of the array.
            keyBytes[0] = (byte)(key >>> 56);
            int index = 1;
            while (index < 8) {
                // Shifting left by 8 * index and then unsigned right by 56 isolates byte number
                // index from the top; with key 0x0102030405060708, index 3 gives 0x04.
                keyBytes[index] = (byte)(key << index * 8 >>> 56);
                ++index;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop makes one pass, with round 0.
            int count = 1;
            int round = 0;
            while (round < count) {
                switch (round) {
                    case 0: {
                        // Slot order matters: each accessor's caller passes a fixed table index,
                        // so moving an entry changes which text or key that caller receives.
                        strings[0] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[1] = StringDecoder7.C("", (byte)62, (int)67);
                        strings[2] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[3] = StringDecoder7.D("", (byte)62, (int)68);
                        strings[4] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[5] = StringDecoder7.F("", (byte)62, (int)70);
                        strings[6] = StringDecoder7.C("", (byte)62, (int)67);
                        strings[7] = StringDecoder7.D("", (byte)62, (int)68);
                        strings[8] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[9] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[10] = StringDecoder7.F("", (byte)62, (int)70);
                        strings[11] = StringDecoder7.C("", (byte)62, (int)67);
                        strings[12] = StringDecoder7.F("", (byte)62, (int)70);
                        strings[13] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[14] = StringDecoder7.B("", (byte)62, (int)66);
                        strings[15] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[16] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[17] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[18] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[19] = StringDecoder7.B("", (byte)62, (int)66);
                        strings[20] = StringDecoder7.B("", (byte)62, (int)66);
                        break;
                    }
                    case 1: {
                        strings[0] = StringDecoder7.F("", (byte)62, (int)70);
                        strings[1] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[2] = StringDecoder7.F("", (byte)62, (int)70);
                        strings[3] = StringDecoder7.B("", (byte)62, (int)66);
                        strings[4] = StringDecoder7.F("", (byte)62, (int)70);
                        strings[5] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[6] = StringDecoder7.D("", (byte)62, (int)68);
                        strings[7] = StringDecoder7.C("", (byte)62, (int)67);
                        strings[8] = StringDecoder7.C("", (byte)62, (int)67);
                        strings[9] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[10] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[11] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[12] = StringDecoder7.D("", (byte)62, (int)68);
                        strings[13] = StringDecoder7.F("", (byte)62, (int)70);
                        strings[14] = StringDecoder7.C("", (byte)62, (int)67);
                        strings[15] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[16] = StringDecoder7.C("", (byte)62, (int)67);
                        strings[17] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[18] = StringDecoder7.E("", (byte)62, (int)69);
                        strings[19] = StringDecoder7.A("", (byte)62, (int)65);
                        strings[20] = StringDecoder7.B("", (byte)62, (int)66);
                        break;
                    }
                    case 2: {
                        strings[0] = StringDecoder7.F("", (byte)62, (int)70);
                        break;
                    }
                    case 4: {
                        strings[0] = StringDecoder7.A("", (byte)62, (int)65);
                        break;
                    }
                    default:
                        break;
                }
                ++round;
            }
        } catch (Throwable thrown) {
            // rethrow passes the throwable on unchanged, checked or not, without wrapping it.
            throw rethrow(thrown);
        }
    }

    public boolean isAuthenticated() {
        // loadedFlagBn is 0, so this returns false.
        if (loadedFlagBn != 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends the header (index 1), two notices chosen by session state (6 and 7 if active, 12 and
     * 13 if not), then the footer (14), and finally passes four strings to showAnswers.
     */
    @Override
    public void handle(nLogin dispatcher, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
        player.sendMessage(statusHeaderText(fadeInParamIndex, staysParamIndex));
        // Both branches assign all four, so none of them reaches showAnswers as null.
        String firstLabel = null;
        String firstDetail = null;
        String secondLabel = null;
        String secondDetail = null;
        if (session.isActive()) {
            // The active branch reads indices 2 to 5 for the labels and details; the inactive
            // branch reads 8 to 11.
            firstLabel = onlinePrimaryName(fadeOutParamIndex, methodNameIndex ^ keyAltLong);
            firstDetail = onlinePrimaryValue(decryptKeyLo, methodParamLen ^ emptyArgCount);
            secondLabel = onlineSecondaryName(textSeedIndex, queryPrefixKey);
            secondDetail = onlineSecondaryValue(prefixSaltLong, subtitleSeedIndex ^ AuthMessageDecoder.subtitleKeyLo);
            player.sendMessage(onlineFirstNotice(sendTitleMethod, argArrayLen ^ fadeInIndex));
            player.sendMessage(onlineSecondNotice(seedSaltLong, sqlIndexBits ^ stayIndex));
        } else {
            firstLabel = offlinePrimaryName(fadeOutIndex, wrapperArgCount ^ playerArgIndex);
            firstDetail = offlinePrimaryValue(playerNameIndex, constructorKeyLo);
            secondLabel = offlineSecondaryName(constructorKeyHi, errorSaltLong ^ playerNameKeyHi);
            secondDetail = offlineSecondaryValue(stringCount, cacheSize ^ exceptionTextIndex);
            player.sendMessage(offlineFirstNotice(sessionIndexAk, textSaltLong));
            player.sendMessage(offlineSecondNotice(sessionFlagAm, errorSaltHi ^ fieldSaltLong));
        }
        player.sendMessage(statusFooterText(bedrockFlagValue, errorSuffixIndex ^ stateSaltAr));
        // Runs after the footer has been sent, so the four strings reach showAnswers once every
        // chat message is out.
        showAnswers(bukkitPlayer, firstLabel, firstDetail, secondLabel, secondDetail);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; the result is the DES key, so a caller's key
        // must match the one its slot was encrypted with or doFinal fails.
        long cipherKey = key ^ 0x62L ^ 0x55E74CF37C2794B5L;
        // Only the first call for an index decrypts; later calls return the cached string and do
        // not use the key at all.
        if (decryptSeedIndex[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Any failure to obtain the cipher or key factory becomes a RuntimeException
                // without a cause.
                throw new RuntimeException(StringDecoder7.A("", (byte)32, (int)65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian packing as initEncodedStrings: byte 0 is the top eight bits of
            // cipherKey.
            keyBytes[0] = (byte)(cipherKey >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte)(cipherKey << position * 8 >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first and then doFinal; bad Base64 throws
            // IllegalArgumentException, while a wrong key usually shows up as BadPaddingException,
            // both propagating to the caller.
            decryptSeedIndex[index] = new String(cipher.doFinal(Base64.getDecoder().decode(titleConstructor[index])), StandardCharsets.UTF_8);
        }
        return decryptSeedIndex[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 of CallSiteLinker; handle passes table index 15. The cell fixes only the call site,
     * and the index and key come from the arguments, which pass straight through to a.
     */
    private static String primaryOnlineText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // When two threads both see null, each builds a site but keep stores only the first, so
        // both end up using the same one.
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell, so every later call rethrows it from get
                // instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int, long) String shape, so the cast to String and
            // the primitive argument types must stay as they are or WrongMethodTypeException
            // follows.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of a static method of this class with bootstrapType, shared by all
     * 21 accessors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthMessageDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is not a LinkageError, so failure converts it
                // before it is stored.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters: the lookup, a name and the requested call type,
        // returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The call shape every accessor invokes: an int table index and a long key, returning the
        // decoded String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; handle passes table index 16 when the session is inactive.
     */
    private static String primaryOfflineText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; handle uses the string at table index 17 as the cache key it writes.
     */
    private static String primarySettingKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; handleFallback passes table index 18 when the session is active.
     */
    private static String secondaryOnlineText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; handleFallback passes table index 19 when the session is inactive.
     */
    private static String secondaryOfflineText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; handleFallback uses the string at table index 20 as its cache key.
     */
    private static String secondarySettingKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; isAllowed passes table index 0 for the key whose presence it tests.
     */
    private static String checkedSettingKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; handle(four args) passes table index 1 for the first message it sends.
     */
    private static String statusHeaderText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; active-session first label, table index 2.
     */
    private static String onlinePrimaryName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; active-session first detail, table index 3.
     */
    private static String onlinePrimaryValue(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; active-session second label, table index 4.
     */
    private static String onlineSecondaryName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; active-session second detail, table index 5.
     */
    private static String onlineSecondaryValue(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13; first active-session notice, table index 6.
     */
    private static String onlineFirstNotice(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; second active-session notice, table index 7.
     */
    private static String onlineSecondNotice(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; inactive-session first label, table index 8.
     */
    private static String offlinePrimaryName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16; inactive-session first detail, table index 9; constructorKeyLo is passed alone,
     * without an XOR partner.
     */
    private static String offlinePrimaryValue(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17; inactive-session second label, table index 10.
     */
    private static String offlineSecondaryName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18; inactive-session second detail, table index 11.
     */
    private static String offlineSecondaryValue(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19; first inactive-session notice, table index 12.
     */
    private static String offlineFirstNotice(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20; second inactive-session notice, table index 13.
     */
    private static String offlineSecondNotice(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21, the last cell; handle(four args) passes table index 14 for the final message.
     */
    private static String statusFooterText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Keeps each linked call site (or the error raised while linking it) in its own cell.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            // 22 cells: cell 1 for the bootstrap handle and cells 0 and 2 to 21 for the 21
            // accessors; any larger cell number would throw IndexOutOfBoundsException.
            cells = new AtomicReferenceArray<>(22);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError linkageError) {
            // compareAndSet only fills an empty cell, so the first stored value or error wins and
            // later attempts are dropped; reading the cell back returns the winner to every
            // caller.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A cell holds either a value or an error; a stored error is rethrown as is on every
            // read.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                // The bootstrap receives the arguments in order: lookup, name, then the call type.
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so the site's target must have exactly
                // that type.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors, including the ClassCastException-free WrongMethodTypeException path's
                // BootstrapMethodError, pass through unchanged; other throwables, such as the
                // ClassCastException above, are wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is
                // MethodHandles.Lookup; otherwise it fails before invoking anything.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap and passes its result through an identity handle for the
                // class in arguments[2], so a result that cannot be converted to that class fails
                // the invoke.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned directly instead of being wrapped again.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it with the
            // matching error for access, method or field lookups.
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
