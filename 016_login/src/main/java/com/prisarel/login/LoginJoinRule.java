/*
 * Implements a join rule that, when a player joins, stores a boolean flag in the login storage and
 * sends one of two fixed sequences of eleven messages, chosen by whether the session is active. It
 * also decides whether login is allowed from a storage lookup and the platform id. Every message
 * and storage key is fetched at run time through a numbered callSiteN helper. Each helper lazily
 * links a MutableCallSite through bootstrap and keeps it in the shared CallSiteCache table. That
 * call site's target, a, decrypts one entry of encryptedStrings and memoizes the text in
 * decryptedCache. The static initializer must fill encryptedStrings before any helper runs,
 * because a reads that array the first time each index is requested.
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

/**
 * The only instance state is the config given to the constructor. Everything else is static and
 * shared by all instances: the two string arrays, the seed, and the 25-cell call-site table.
 */
public class LoginJoinRule implements LogFilterRule2 {
    /**
     * Many int constants use the form x >>> n | x << ~n + 1. Since ~n + 1 equals -n and Java keeps
     * only the low five bits of an int shift distance, this rotates x right by n. For example, 16
     * >>> 4 | 16 << -4 is 1 | 0, which is 1. This index and key pair names the storage entry that
     * canLogin tests, after the key is XORed with checkKeyMask.
     */
    private static final int checkKeyIndex = 0 >>> 213 | 0 << ~213 + 1;
    private static final long checkKey = Long.reverse(-6437805501525182008L);
    private static final long checkKeyMask = Long.reverse(-3602879701896396800L);
    /**
     * canLogin takes its match branch only when loginContext.getPlatform().getId() equals this
     * value exactly.
     */
    private static final int expectedPlatformId = 75497472 >>> 247 | 75497472 << ~247 + 1;
    /**
     * The lowest bit of this value alone decides canLogin's result when both checks pass.
     * Otherwise fallbackResult's lowest bit decides it, and because rotating zero yields zero,
     * that fallback is always false.
     */
    private static final int matchResult = 2048 >>> 171 | 2048 << ~171 + 1;
    private static final int fallbackResult = 0 >>> 7 | 0 << ~7 + 1;
    /**
     * Each activeLineN group selects the text sent as the Nth message for an active session.
     * Groups that have a KeyMask are XORed with it before the call, and groups that have an
     * IndexMask are ANDed with it.
     */
    private static final int activeLine1Index = 8192 >>> 45 | 8192 << ~45 + 1;
    private static final long activeLine1Key = Long.reverse(7541367741832837576L);
    private static final int activeLine2Index = 1048576 >>> 83 | 1048576 << ~83 + 1;
    private static final long activeLine2Key = Long.reverse(-6437805501525182008L);
    private static final long activeLine2KeyMask = Long.reverse(-3602879701896396800L);
    private static final int activeLine3Index = 805306368 >>> 252 | 805306368 << 0 - 252;
    /**
     * Reversing the bits of -1 gives -1, so this all-ones mask leaves activeLine3Index unchanged
     * when ANDed with it.
     */
    private static final int activeLine3IndexMask = Integer.reverse(-1);
    private static final long activeLine3Key = Long.reverse(7541367741832837576L);
    private static final int activeLine4Index = 262144 >>> 176 | 262144 << ~176 + 1;
    private static final long activeLine4Key = Long.reverse(-6437805501525182008L);
    private static final long activeLine4KeyMask = Long.reverse(-3602879701896396800L);
    private static final int activeLine5Index = Integer.reverse(-1610612736);
    private static final long activeLine5Key = Long.reverse(7541367741832837576L);
    private static final int activeLine6Index = Integer.reverse(1610612736);
    private static final long activeLine6Key = Long.reverse(7541367741832837576L);
    private static final int activeLine7Index = Integer.reverse(-536870912);
    private static final long activeLine7Key = Long.reverse(-6437805501525182008L);
    private static final long activeLine7KeyMask = Long.reverse(-3602879701896396800L);
    private static final int activeLine8Index = Integer.reverse(268435456);
    private static final long activeLine8Key = Long.reverse(-6437805501525182008L);
    private static final long activeLine8KeyMask = Long.reverse(-3602879701896396800L);
    private static final int activeLine9Index = Integer.reverse(-1879048192);
    /**
     * Rotating -1 by any amount keeps every bit set, so this mask also passes activeLine9Index
     * through unchanged.
     */
    private static final int activeLine9IndexMask = -1 >>> 106 | -1 << 0 - 106;
    private static final long activeLine9Key = Long.reverse(7541367741832837576L);
    private static final int activeLine10Index = 5242880 >>> 243 | 5242880 << ~243 + 1;
    private static final long activeLine10Key = Long.reverse(-6437805501525182008L);
    private static final long activeLine10KeyMask = Long.reverse(-3602879701896396800L);
    private static final int activeLine11Index = Integer.reverse(-805306368);
    private static final long activeLine11Key = Long.reverse(-6437805501525182008L);
    private static final long activeLine11KeyMask = Long.reverse(-3602879701896396800L);
    /**
     * The inactiveLineN groups follow the same scheme as the active ones, for the eleven messages
     * sent when the session is not active.
     */
    private static final int inactiveLine1Index = 1610612736 >>> 251 | 1610612736 << 0 - 251;
    private static final long inactiveLine1Key = Long.reverse(7541367741832837576L);
    private static final int inactiveLine2Index = 3328 >>> 136 | 3328 << 0 - 136;
    private static final long inactiveLine2Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine2KeyMask = Long.reverse(-3602879701896396800L);
    private static final int inactiveLine3Index = Integer.reverse(1879048192);
    private static final long inactiveLine3Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine3KeyMask = Long.reverse(-3602879701896396800L);
    private static final int inactiveLine4Index = 240 >>> 4 | 240 << 0 - 4;
    /**
     * This is all ones for the same reason as activeLine9IndexMask, so the AND in createActions
     * does not change inactiveLine4Index.
     */
    private static final int inactiveLine4IndexMask = -1 >>> 70 | -1 << ~70 + 1;
    private static final long inactiveLine4Key = Long.reverse(7541367741832837576L);
    private static final int inactiveLine5Index = Integer.reverse(134217728);
    private static final long inactiveLine5Key = Long.reverse(7541367741832837576L);
    private static final int inactiveLine6Index = Integer.reverse(-2013265920);
    private static final long inactiveLine6Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine6KeyMask = Long.reverse(-3602879701896396800L);
    private static final int inactiveLine7Index = Integer.reverse(1207959552);
    private static final long inactiveLine7Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine7KeyMask = Long.reverse(-3602879701896396800L);
    private static final int inactiveLine8Index = 637534208 >>> 153 | 637534208 << ~153 + 1;
    private static final long inactiveLine8Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine8KeyMask = Long.reverse(-3602879701896396800L);
    private static final int inactiveLine9Index = Integer.reverse(671088640);
    private static final long inactiveLine9Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine9KeyMask = Long.reverse(-3602879701896396800L);
    private static final int inactiveLine10Index = Integer.reverse(-1476395008);
    private static final long inactiveLine10Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine10KeyMask = Long.reverse(-3602879701896396800L);
    private static final int inactiveLine11Index = Integer.reverse(1744830464);
    private static final long inactiveLine11Key = Long.reverse(-6437805501525182008L);
    private static final long inactiveLine11KeyMask = Long.reverse(-3602879701896396800L);
    /**
     * This is the length of the AccessLevel array passed to SoundAction.wrapAll. Only
     * accessLevelSlot is filled, so every other slot stays null.
     */
    private static final int accessLevelCount = 16 >>> 228 | 16 << ~228 + 1;
    /**
     * Rotating zero yields zero, so DEFAULT always goes into the first slot of the array.
     */
    private static final int accessLevelSlot = 0 >>> 179 | 0 << 0 - 179;
    /**
     * This index and key pair names the storage entry written by handleJoinWithCallback.
     * joinFlagValue rotates from zero, so the boolean stored there is false.
     */
    private static final int joinFlagIndex = 368 >>> 228 | 368 << 0 - 228;
    private static final long joinFlagKey = Long.reverse(7541367741832837576L);
    private static final int joinFlagValue = 0 >>> 2 | 0 << ~2 + 1;
    /**
     * cacheSize and encryptedCount use the same expression, so the two arrays have equal length
     * and share indices. Slot i of decryptedCache holds the decrypted text of slot i of
     * encryptedStrings.
     */
    private static final int cacheSize = Integer.reverse(402653184);
    private static final int encryptedCount = Integer.reverse(402653184);
    private static final String[] decryptedCache = new String[cacheSize];
    private static final String[] encryptedStrings = new String[encryptedCount];
    private static long keySeed;
    /**
     * getProfile returns this config, which the constructor sets once.
     */
    private final Config context;

    static {
        // This runs once when the class loads. Any failure is rethrown unchanged, which the JVM
        // reports as an initializer error, and the class then stays unusable.
        LoginJoinRule.decryptStrings();
    }

    /**
     * The flag is written and saved before the interface default runs, so the stored value is
     * already persisted when the default handling sees the player.
     */
    @Override
    public void handleJoinWithCallback(IndyTextLinks loginContext, AuthPlayer player, SessionStore session, AccessLevel accessResult) {
        DataStore dataStore = loginContext.getStorage().initEncodedStrings();
        // The storage key is the decrypted string at joinFlagIndex. The stored value is
        // joinFlagValue != 0.
        dataStore.putBoolean(LoginJoinRule.callSite0(joinFlagIndex, joinFlagKey), joinFlagValue != 0);
        // Saving here, before delegating, keeps the flag on disk even if the delegated handler
        // throws.
        dataStore.save();
        LogFilterRule2.super.handleJoinWithCallback(loginContext, player, session, accessResult);
    }

    /**
     * Fills encryptedStrings with the text that a later decodes from Base64 and decrypts. Each
     * slot must hold valid Base64 before the first call to a for that index.
     */
    private static void decryptStrings() {
        try {
            keySeed = 1413164063533962597L;
            long key = keySeed ^ 0xEB12EF50E7FE1769L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            // This splits the key into eight bytes, most significant first, using the same method
            // shown in a.
            while (index < 8) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With the bound set to 1, the loop runs only pass 0, which assigns slots 0 through
            // 23.
            index = 1;
            int pass = 0;
            while (pass < index) {
                switch (pass) {
                    case 0: {
                        LoginJoinRule.encryptedStrings[0] = StringDecoder7.E("", (byte) 63, 69);
                        LoginJoinRule.encryptedStrings[1] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[2] = StringDecoder7.E("", (byte) 63, 69);
                        LoginJoinRule.encryptedStrings[3] = StringDecoder7.F("", (byte) 63, 70);
                        LoginJoinRule.encryptedStrings[4] = StringDecoder7.E("", (byte) 63, 69);
                        LoginJoinRule.encryptedStrings[5] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[6] = StringDecoder7.C("", (byte) 63, 67);
                        LoginJoinRule.encryptedStrings[7] = StringDecoder7.B("", (byte) 63, 66);
                        LoginJoinRule.encryptedStrings[8] = StringDecoder7.E("", (byte) 63, 69);
                        LoginJoinRule.encryptedStrings[9] = StringDecoder7.B("", (byte) 63, 66);
                        LoginJoinRule.encryptedStrings[10] = StringDecoder7.E("", (byte) 63, 69);
                        LoginJoinRule.encryptedStrings[11] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[12] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[13] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[14] = StringDecoder7.C("", (byte) 63, 67);
                        LoginJoinRule.encryptedStrings[15] = StringDecoder7.C("", (byte) 63, 67);
                        LoginJoinRule.encryptedStrings[16] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[17] = StringDecoder7.F("", (byte) 63, 70);
                        LoginJoinRule.encryptedStrings[18] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[19] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[20] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[21] = StringDecoder7.C("", (byte) 63, 67);
                        LoginJoinRule.encryptedStrings[22] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[23] = StringDecoder7.E("", (byte) 63, 69);
                        break;
                    }
                    case 1: {
                        LoginJoinRule.encryptedStrings[0] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[1] = StringDecoder7.C("", (byte) 63, 67);
                        LoginJoinRule.encryptedStrings[2] = StringDecoder7.F("", (byte) 63, 70);
                        LoginJoinRule.encryptedStrings[3] = StringDecoder7.B("", (byte) 63, 66);
                        LoginJoinRule.encryptedStrings[4] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[5] = StringDecoder7.E("", (byte) 63, 69);
                        LoginJoinRule.encryptedStrings[6] = StringDecoder7.F("", (byte) 63, 70);
                        LoginJoinRule.encryptedStrings[7] = StringDecoder7.F("", (byte) 63, 70);
                        LoginJoinRule.encryptedStrings[8] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[9] = StringDecoder7.B("", (byte) 63, 66);
                        LoginJoinRule.encryptedStrings[10] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[11] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[12] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[13] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[14] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[15] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[16] = StringDecoder7.C("", (byte) 63, 67);
                        LoginJoinRule.encryptedStrings[17] = StringDecoder7.E("", (byte) 63, 69);
                        LoginJoinRule.encryptedStrings[18] = StringDecoder7.A("", (byte) 63, 65);
                        LoginJoinRule.encryptedStrings[19] = StringDecoder7.F("", (byte) 63, 70);
                        LoginJoinRule.encryptedStrings[20] = StringDecoder7.B("", (byte) 63, 66);
                        LoginJoinRule.encryptedStrings[21] = StringDecoder7.F("", (byte) 63, 70);
                        LoginJoinRule.encryptedStrings[22] = StringDecoder7.D("", (byte) 63, 68);
                        LoginJoinRule.encryptedStrings[23] = StringDecoder7.F("", (byte) 63, 70);
                        break;
                    }
                    case 2: {
                        LoginJoinRule.encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    }
                    case 4: {
                        LoginJoinRule.encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    }
                }
                ++pass;
            }
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions from the cipher setup leave this method without
            // being declared or wrapped.
            throw LoginJoinRule.rethrow(throwable);
        }
    }

    /**
     * Sends eleven messages chosen by session.isActive() and then returns SoundAction.wrapAll's
     * result. The first time each message index is used, it pays for linking and decryption, and
     * later joins reuse the cached call site and text.
     */
    @Override
    public SoundAction[] createActions(IndyTextLinks loginContext, AuthPlayer player, SessionStore session) {
        if (session.isActive()) {
            // Each line uses its own helper, and therefore its own cache cell. Reordering these
            // calls changes the order in which the player sees the messages, but not what each one
            // says.
            player.sendMessage(LoginJoinRule.callSite1(activeLine1Index, activeLine1Key));
            // The key is unmasked with XOR here at the caller, and a applies its own further XOR
            // to the result.
            player.sendMessage(LoginJoinRule.callSite2(activeLine2Index, activeLine2Key ^ activeLine2KeyMask));
            // The index mask is all ones, so this reads slot activeLine3Index as is.
            player.sendMessage(LoginJoinRule.callSite3(activeLine3Index & activeLine3IndexMask, activeLine3Key));
            player.sendMessage(LoginJoinRule.callSite4(activeLine4Index, activeLine4Key ^ activeLine4KeyMask));
            player.sendMessage(LoginJoinRule.callSite5(activeLine5Index, activeLine5Key));
            player.sendMessage(LoginJoinRule.callSite6(activeLine6Index, activeLine6Key));
            player.sendMessage(LoginJoinRule.callSite7(activeLine7Index, activeLine7Key ^ activeLine7KeyMask));
            player.sendMessage(LoginJoinRule.callSite8(activeLine8Index, activeLine8Key ^ activeLine8KeyMask));
            player.sendMessage(LoginJoinRule.callSite9(activeLine9Index & activeLine9IndexMask, activeLine9Key));
            player.sendMessage(LoginJoinRule.callSite10(activeLine10Index, activeLine10Key ^ activeLine10KeyMask));
            player.sendMessage(LoginJoinRule.callSite11(activeLine11Index, activeLine11Key ^ activeLine11KeyMask));
        } else {
            // These are the eleven messages for an inactive session, using helpers callSite12 to
            // callSite22.
            player.sendMessage(LoginJoinRule.callSite12(inactiveLine1Index, inactiveLine1Key));
            player.sendMessage(LoginJoinRule.callSite13(inactiveLine2Index, inactiveLine2Key ^ inactiveLine2KeyMask));
            player.sendMessage(LoginJoinRule.callSite14(inactiveLine3Index, inactiveLine3Key ^ inactiveLine3KeyMask));
            // inactiveLine4IndexMask has every bit set, so the AND keeps the index unchanged.
            player.sendMessage(LoginJoinRule.callSite15(inactiveLine4Index & inactiveLine4IndexMask, inactiveLine4Key));
            player.sendMessage(LoginJoinRule.callSite16(inactiveLine5Index, inactiveLine5Key));
            player.sendMessage(LoginJoinRule.callSite17(inactiveLine6Index, inactiveLine6Key ^ inactiveLine6KeyMask));
            player.sendMessage(LoginJoinRule.callSite18(inactiveLine7Index, inactiveLine7Key ^ inactiveLine7KeyMask));
            player.sendMessage(LoginJoinRule.callSite19(inactiveLine8Index, inactiveLine8Key ^ inactiveLine8KeyMask));
            player.sendMessage(LoginJoinRule.callSite20(inactiveLine9Index, inactiveLine9Key ^ inactiveLine9KeyMask));
            player.sendMessage(LoginJoinRule.callSite21(inactiveLine10Index, inactiveLine10Key ^ inactiveLine10KeyMask));
            player.sendMessage(LoginJoinRule.callSite22(inactiveLine11Index, inactiveLine11Key ^ inactiveLine11KeyMask));
        }
        // The array length comes from accessLevelCount. Only slot zero is set, so wrapAll receives
        // DEFAULT followed by nulls.
        AccessLevel[] levels = new AccessLevel[accessLevelCount];
        levels[accessLevelSlot] = AccessLevel.DEFAULT;
        return SoundAction.wrapAll(player, levels);
    }

    /**
     * This only stores the config. All string and call-site state is static and already set up by
     * the time an instance exists.
     */
    public LoginJoinRule(Config context) {
        this.context = context;
    }

    @Override
    public Config getProfile() {
        return this.context;
    }

    /**
     * && binds tighter than ?:, so the condition is (!contains && platform match). It
     * short-circuits: if storage already contains the decrypted check name, the platform id is
     * never read and the result is false. If the name is absent and the id equals
     * expectedPlatformId, the result is bit 0 of matchResult.
     */
    @Override
    public boolean canLogin(IndyTextLinks loginContext, AuthPlayer player, SessionStore session) {
        return !loginContext.getStorage().initEncodedStrings().contains(LoginJoinRule.callSite23(checkKeyIndex, checkKey ^ checkKeyMask)) && loginContext.getPlatform().getId() == expectedPlatformId ? (matchResult & 1) != 0 : (fallbackResult & 1) != 0;
    }

    // Bootstrap for the call sites: binds them to the static method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic resolves the target by name and by a descriptor parsed with this class's
        // loader. asType then adapts it to the requested type, and the result is wrapped in a
        // MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(LoginJoinRule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 32, 65),
                            LoginJoinRule.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException whose message includes the
            // requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 32, 68) + name
                    + StringDecoder7.D("", (byte) 32, 68) + type.toString(), e);
        }
    }

    // Looked up by name; decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller has already applied any mask to key. Here it is XORed with two more
        // constants, and the result supplies the eight DES key bytes.
        long derivedKey = key ^ 0x73L ^ 0xEB12EF50E7FE1769L;
        // Decryption happens only on the first request for an index. Later calls return the cached
        // text even if a different key is passed, so the key must be correct on the first call.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is replaced by a RuntimeException
                // that carries no cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 45, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            // Shifting left by position * 8 drops the higher bytes, and >>> 56 then keeps the next
            // one. For 0x0102030405060708 at position 2, the shift gives 0x0304050607080000, and
            // >>> 56 gives 0x03.
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. A new cipher is built
            // for every cache miss.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted, then read as UTF-8. If decoding or decryption
            // throws, the cache slot stays null and the next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Serves the join-flag storage key and owns cell 0. On first use it links a CallSite of type
     * (int, long) -> String through the bootstrap handle and stores it. A LinkageError is stored
     * instead of a site, so every later call rethrows that same error rather than retrying.
     */
    private static String callSite0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // site turns any non-Error failure into BootstrapMethodError, a LinkageError, so
                // it lands in this catch and gets cached. Other Errors escape uncached, and the
                // next call tries again.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly: an int and a long
            // in, and a String cast on the result. Changing either argument type or dropping the
            // cast raises WrongMethodTypeException.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Checked exceptions from a, such as BadPaddingException, pass through pass unwrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 1 holds the bootstrap handle that every helper shares, so the handle is looked up at
     * most once, or its failure is cached once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginJoinRule.class, "", LoginJoinRule.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure maps the reflective exception to the matching LinkageError, so a lookup
                // failure is cached and rethrown in the same way as a linking failure.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        // get rethrows the cached error, if there is one, on every call.
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The bootstrap signature is (Lookup, String, MethodType) -> Object, which matches the
     * bootstrap method and the three arguments that site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String must match both a's parameters and the invokeExact calls in the
     * helpers, and site checks it against the linked target.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 and serves the first active-session message. Only the cell number differs from
     * callSite0.
     */
    private static String callSite1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 3 and serves active message 2, which is called with a masked key.
     */
    private static String callSite2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 4 and serves active message 3.
     */
    private static String callSite3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 5 and serves active message 4.
     */
    private static String callSite4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 6 and serves active message 5.
     */
    private static String callSite5(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 7 and serves active message 6.
     */
    private static String callSite6(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 8 and serves active message 7.
     */
    private static String callSite7(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 9 and serves active message 8.
     */
    private static String callSite8(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 10 and serves active message 9.
     */
    private static String callSite9(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 11 and serves active message 10.
     */
    private static String callSite10(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 12 and serves active message 11, the last line of the active branch.
     */
    private static String callSite11(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 13 and serves the first inactive-session message.
     */
    private static String callSite12(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 14 and serves inactive message 2.
     */
    private static String callSite13(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 15 and serves inactive message 3.
     */
    private static String callSite14(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 16 and serves inactive message 4.
     */
    private static String callSite15(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 17 and serves inactive message 5.
     */
    private static String callSite16(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 18 and serves inactive message 6.
     */
    private static String callSite17(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 19 and serves inactive message 7.
     */
    private static String callSite18(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 20 and serves inactive message 8.
     */
    private static String callSite19(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 21 and serves inactive message 9.
     */
    private static String callSite20(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 22 and serves inactive message 10.
     */
    private static String callSite21(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 23 and serves inactive message 11.
     */
    private static String callSite22(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 24, the last cell in the table, and serves the storage name that canLogin checks.
     */
    private static String callSite23(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, CallSiteCache.site(LoginJoinRule.bootstrapHandle(), MethodHandles.lookup(), "", LoginJoinRule.callSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Each entry holds either a linked value or the LinkageError from linking it. Once a cell is
     * set, keep never replaces it, so the first outcome for each slot is the one that holds.
     */
    private static final class CallSiteCache {
        /**
         * The table has 25 cells: 0 and 2 through 24 belong to callSite0 through callSite23, and 1
         * belongs to the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError linkageError) {
            // compareAndSet installs the entry only while the cell is still null, and the method
            // returns whatever the cell holds afterwards. When two threads link at the same time,
            // both use the winner's entry and the other result is discarded.
            cells.compareAndSet(cell, null, new CallSiteCache(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on every access instead of retrying the link.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments must be exactly (lookup, name, type), because index 2 is read as the requested
         * MethodType.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap's declared return type is Object, so this check rejects a result
                // that is not a CallSite.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejecting a target whose type differs from the request keeps the later
                // invokeExact from failing with a less specific error.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. Here
         * arguments[2] must be a Class, because it sets the type the result is converted to.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke passes the bootstrap's result through a conversion to the
                // class in arguments[2]. A value that cannot be converted fails and is wrapped
                // below.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise the exception type picks the
         * error: IllegalAccessError, NoSuchMethodError, or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself, so the original failure stays visible in the stack trace.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
