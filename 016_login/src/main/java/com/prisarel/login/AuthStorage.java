/*
 * Loads login accounts from a SQL database whose connection details come from a ConfigStore
 * section, and turns each result row into an account through the inherited addAccount. Every text
 * constant the class needs is stored as Base64 ciphertext in a 34-entry table that the static
 * initializer fills. On first use, a matching decryptSite method links a MutableCallSite to the
 * static decrypting method and caches the decrypted string per index. isAvailable checks that the
 * config has all required keys. process reads host, port, user, password and driver to build the
 * data source, and handleRow maps the owner, UUID, app, platform, password and time columns into
 * an account.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Relies on the DatabaseQuery superclass for the newQuery, addAccount, ownerName and
 * authenticator_store members, and overrides isAvailable, process and handleRow. All cached state
 * here is static, so every instance shares one string table and one set of linked call sites.
 */
public class AuthStorage extends DatabaseQuery {
    /**
     * Each constant is addressed by a pair of values. An int "Slot" is the index into
     * encryptedStrings and decryptedStrings. A long "Seed" is either XORed with a matching "Mask"
     * or passed alone, while the slot is ANDed with a "SlotMask". Both forms just feed the (int,
     * long) arguments of a decryptSite method. None of these fields is final, so they must all be
     * assigned in the static block before the first decryption runs.
     */
    private static long unsupportedSeed;
    private static int uuidColumnSlot;
    private static int incompleteFlag;
    private static int userPathSlot;
    private static long passwordDefaultSeed;
    private static int keyPrefixSlot;
    private static long hostPathSeed;
    private static int sectionSlotMask;
    private static int fourthCheckSlot;
    private static long driverPathMask;
    private static int passwordDefaultSlotMask;
    private static long secondPlatformSeed;
    private static int firstJoinColumnSlot;
    private static int secondPlatformCase;
    private static int userDefaultSlot;
    private static int keySeparatorSlot;
    private static int secondCheckSlot;
    private static long secondCheckMask;
    private static long platformColumnSeed;
    private static int fourthCheckSlotMask;
    private static long portPathSeed;
    private static long hostSeparatorSeed;
    private static int flagOn;
    private static long sixthCheckSeed;
    private static long driverPathSeed;
    private static long secondCheckSeed;
    private static long passwordColumnSeed;
    private static long firstCheckMask;
    private static int driverDefaultSlotMask;
    private static int flagOff;
    private static long firstJoinColumnSeed;
    private static long seventhCheckSeed;
    private static long storageNameMask;
    private static int lastActivityColumnSlotMask;
    private static long uuidColumnSeed;
    private static long ownerColumnMask;
    /**
     * Base64 ciphertext, one entry per slot index from 0 to 33. Only loadStrings writes it; the
     * decrypting method reads it, decodes it and decrypts it.
     */
    private static String[] encryptedStrings;
    private static long appColumnSeed;
    private static int driverPathSlot;
    private static int hostDefaultSlot;
    private static int appColumnSlot;
    private static int passwordColumnSlot;
    private static int flagColumnSlotMask;
    private static int seventhCheckSlot;
    private static int firstCheckSlot;
    private static long userDefaultSeed;
    private static long keyPrefixSeed;
    private static long thirdCheckSeed;
    private static long passwordPathMask;
    private static long userPathSeed;
    private static int sixthCheckSlot;
    private static long storageTitleMask;
    private static long flagColumnSeed;
    private static int encryptedCount;
    private static int availableFlag;
    private static long sixthCheckMask;
    private static int flagEnabledValue;
    private static long sectionSeed;
    private static long unsupportedMask;
    private static int storageTitleSlot;
    private static long firstPlatformMask;
    private static int passwordDefaultSlot;
    /**
     * Integer.reverse(0) is 0, so the first string passed to the superclass constructor is table
     * entry 0.
     */
    private static int storageNameSlot = Integer.reverse(0);
    private static int platformColumnSlot;
    private static int passwordColumnSlotMask;
    /**
     * Together with storageNameMask, this forms the long argument for entry 0. The constructor
     * XORs the two before calling decryptSite24.
     */
    private static long storageNameSeed = Long.reverse(2277077189982384960L);
    private static int thirdCheckSlot;
    private static int firstPlatformCase;
    private static long keySeparatorMask;
    private static int secondPlatformSlot;
    private static long fourthCheckSeed;
    private static int thirdCheckSlotMask;
    private static int portDefault;
    private static int fifthCheckSlot;
    private static long tableSeed;
    private static int flagColumnSlot;
    private static long platformColumnMask;
    private static long hostSeparatorMask;
    private static int hostPathSlot;
    private static long firstPlatformSeed;
    private static long thirdPlatformSeed;
    private static long appColumnMask;
    private static int thirdPlatformSlot;
    private static int seventhCheckSlotMask;
    private static long userDefaultMask;
    private static int hostSeparatorSlot;
    private static int firstPlatformSlot;
    private static long driverDefaultSeed;
    private static long keyPrefixMask;
    private static long ownerColumnSeed;
    private static int noPlatform;
    private static long hostPathMask;
    private static long keySeparatorSeed;
    private static long fifthCheckSeed;
    private static int decryptedCount;
    /**
     * Lazily filled cache that runs parallel to encryptedStrings. A null entry means the slot has
     * not been decrypted yet. Once set, an entry is returned unchanged by every later call for
     * that slot.
     */
    private static String[] decryptedStrings;
    private static long lastActivityColumnSeed;
    private static int sectionSlot;
    private static long storageTitleSeed;
    private static long userPathMask;
    private static int portPathSlot;
    private static int thirdPlatformCase;
    private static int disabledFlag;
    private static long firstJoinColumnMask;
    private static int unsupportedSlot;
    private static int lastActivityColumnSlot;
    private static long passwordPathSeed;
    private static long portPathMask;
    private static long hostDefaultSeed;
    private static long firstCheckSeed;
    private static int ownerColumnSlot;
    private static int driverDefaultSlot;
    private static int passwordPathSlot;

    static {
        // Every slot below is set through Integer.reverse or a 32-bit rotate, and each one lands
        // on a distinct index from 0 to 33. Masks that come from Integer.reverse(-1) or from a
        // rotated -1 equal -1, so "slot & mask" leaves the slot unchanged.
        storageNameMask = Long.reverse(-2594073385365405696L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, which gives 1. That is the
        // second constructor string.
        storageTitleSlot = Integer.reverse(Integer.MIN_VALUE);
        storageTitleSeed = Long.reverse(2277077189982384960L);
        storageTitleMask = Long.reverse(-2594073385365405696L);
        // Integer.reverse(1 << 30) moves bit 30 to bit 1, which gives slot 2. That is the section
        // name isAvailable passes to newQuery.
        sectionSlot = Integer.reverse(1073741824);
        // Integer.reverse(-1) is still -1, so the AND in isAvailable with sectionSlot keeps the
        // value 2.
        sectionSlotMask = Integer.reverse(-1);
        sectionSeed = Long.reverse(-4352221461506985152L);
        // Java only uses the low five bits of an int shift distance. 203 & 31 is 11, and -203 & 31
        // is 21, so this is a rotate right by 11. Since 6144 is 3 × 2^11, the rotate gives 3, and
        // the left-shift half overflows to 0.
        firstCheckSlot = 6144 >>> 203 | 6144 << ~203 + 1;
        firstCheckSeed = Long.reverse(2277077189982384960L);
        firstCheckMask = Long.reverse(-2594073385365405696L);
        secondCheckSlot = Integer.reverse(536870912);
        secondCheckSeed = Long.reverse(2277077189982384960L);
        secondCheckMask = Long.reverse(-2594073385365405696L);
        // ~0 is -1, so the trailing AND changes nothing. 249 & 31 is 25, and 167772160 is 5 ×
        // 2^25, so the rotate gives slot 5.
        thirdCheckSlot = (167772160 >>> 249 | 167772160 << -249) & ~0;
        thirdCheckSlotMask = Integer.reverse(-1);
        thirdCheckSeed = Long.reverse(-4352221461506985152L);
        fourthCheckSlot = 201326592 >>> 249 | 201326592 << ~249 + 1;
        fourthCheckSlotMask = Integer.reverse(-1);
        fourthCheckSeed = Long.reverse(-4352221461506985152L);
        // -536870912 is 0xE0000000, whose top three bits reverse into the low three bits, which
        // gives slot 7.
        fifthCheckSlot = Integer.reverse(-536870912);
        fifthCheckSeed = Long.reverse(-4352221461506985152L);
        sixthCheckSlot = Integer.reverse(268435456);
        sixthCheckSeed = Long.reverse(2277077189982384960L);
        sixthCheckMask = Long.reverse(-2594073385365405696L);
        // 130 & 31 is 2, so 36 rotated right by 2 is 9. The low two bits of 36 are zero, so
        // nothing wraps around.
        seventhCheckSlot = (36 >>> 130 | 36 << -130) & ~0;
        seventhCheckSlotMask = Integer.reverse(-1);
        seventhCheckSeed = Long.reverse(-4352221461506985152L);
        // These three fields give isAvailable its results. availableFlag becomes 1, so (1 & 1) !=
        // 0 is true. incompleteFlag and disabledFlag both become 0, so both of those outcomes read
        // as false.
        availableFlag = Integer.reverse(Integer.MIN_VALUE);
        incompleteFlag = Integer.reverse(0);
        disabledFlag = Integer.reverse(0);
        hostPathSlot = 167772160 >>> 184 | 167772160 << ~184 + 1;
        hostPathSeed = Long.reverse(2277077189982384960L);
        hostPathMask = Long.reverse(-2594073385365405696L);
        // 98 & 31 is 2, so 44 rotated right by 2 gives slot 11 for the host default. The wrapped
        // bits of 44 are zero.
        hostDefaultSlot = 44 >>> 98 | 44 << ~98 + 1;
        hostDefaultSeed = Long.reverse(-4352221461506985152L);
        hostSeparatorSlot = (6291456 >>> 243 | 6291456 << -243) & ~0;
        hostSeparatorSeed = Long.reverse(2277077189982384960L);
        hostSeparatorMask = Long.reverse(-2594073385365405696L);
        portPathSlot = (13312 >>> 170 | 13312 << ~170 + 1) & ~0;
        portPathSeed = Long.reverse(2277077189982384960L);
        portPathMask = Long.reverse(-2594073385365405696L);
        portDefault = Integer.reverse(1462763520);
        userPathSlot = (7340032 >>> 19 | 7340032 << -19) & ~0;
        userPathSeed = Long.reverse(2277077189982384960L);
        userPathMask = Long.reverse(-2594073385365405696L);
        // -268435456 is 0xF0000000, and 60 & 31 is 28, so the rotate right by 28 gives 0xF, which
        // is slot 15.
        userDefaultSlot = -268435456 >>> 60 | -268435456 << -60;
        userDefaultSeed = Long.reverse(2277077189982384960L);
        userDefaultMask = Long.reverse(-2594073385365405696L);
        passwordPathSlot = Integer.reverse(134217728);
        passwordPathSeed = Long.reverse(2277077189982384960L);
        passwordPathMask = Long.reverse(-2594073385365405696L);
        // -2013265920 is 0x88000000. Reversing bits 31 and 27 gives bits 0 and 4, which is 17.
        passwordDefaultSlot = Integer.reverse(-2013265920);
        passwordDefaultSlotMask = Integer.reverse(-1);
        passwordDefaultSeed = Long.reverse(-4352221461506985152L);
        driverPathSlot = 301989888 >>> 88 | 301989888 << -88;
        driverPathSeed = Long.reverse(2277077189982384960L);
        driverPathMask = Long.reverse(-2594073385365405696L);
        driverDefaultSlot = (318767104 >>> 152 | 318767104 << ~152 + 1) & ~0;
        // Rotating -1 by any distance still gives -1, so the AND with driverDefaultSlot in process
        // leaves slot 19.
        driverDefaultSlotMask = -1 >>> 245 | -1 << ~245 + 1;
        driverDefaultSeed = Long.reverse(-4352221461506985152L);
        ownerColumnSlot = (40960 >>> 203 | 40960 << ~203 + 1) & ~0;
        ownerColumnSeed = Long.reverse(2277077189982384960L);
        ownerColumnMask = Long.reverse(-2594073385365405696L);
        uuidColumnSlot = Integer.reverse(-1476395008);
        uuidColumnSeed = Long.reverse(-4352221461506985152L);
        appColumnSlot = (5632 >>> 40 | 5632 << -40) & ~0;
        appColumnSeed = Long.reverse(2277077189982384960L);
        appColumnMask = Long.reverse(-2594073385365405696L);
        flagColumnSlot = Integer.reverse(-402653184);
        flagColumnSlotMask = Integer.reverse(-1);
        flagColumnSeed = Long.reverse(-4352221461506985152L);
        // flagEnabledValue is Integer.reverse(MIN_VALUE), which is 1. For flagOn, 8388608 is 2^23
        // and 87 & 31 is 23, so it also rotates to 1. handleRow therefore keeps appName only when
        // the flag column reads exactly 1.
        flagEnabledValue = Integer.reverse(Integer.MIN_VALUE);
        flagOn = (8388608 >>> 87 | 8388608 << ~87 + 1) & ~0;
        // Zero rotated by any distance stays 0. handleRow treats this value as "discard the app
        // name".
        flagOff = 0 >>> 184 | 0 << -184;
        platformColumnSlot = (1536 >>> 102 | 1536 << -102) & ~0;
        platformColumnSeed = Long.reverse(2277077189982384960L);
        platformColumnMask = Long.reverse(-2594073385365405696L);
        // A rotated -1 stays -1, which handleRow's second switch does not list, so an unmatched
        // platform falls to the unsupported branch.
        noPlatform = -1 >>> 70 | -1 << -70;
        thirdPlatformSlot = Integer.reverse(-1744830464);
        thirdPlatformSeed = Long.reverse(-4352221461506985152L);
        // The platform codes come out as 0 for the third name, 1 for the first (reverse of
        // MIN_VALUE) and 2 for the second (1 rotated right by 31 is 1 << 1). These are exactly the
        // cases 0, 1 and 2 that handleRow accepts.
        thirdPlatformCase = Integer.reverse(0);
        firstPlatformSlot = (6656 >>> 8 | 6656 << ~8 + 1) & ~0;
        firstPlatformSeed = Long.reverse(2277077189982384960L);
        firstPlatformMask = Long.reverse(-2594073385365405696L);
        firstPlatformCase = Integer.reverse(Integer.MIN_VALUE);
        secondPlatformSlot = Integer.reverse(-671088640);
        secondPlatformSeed = Long.reverse(-4352221461506985152L);
        secondPlatformCase = (1 >>> 31 | 1 << -31) & ~0;
        keyPrefixSlot = 114688 >>> 140 | 114688 << -140;
        keyPrefixSeed = Long.reverse(2277077189982384960L);
        keyPrefixMask = Long.reverse(-2594073385365405696L);
        keySeparatorSlot = Integer.reverse(-1207959552);
        keySeparatorSeed = Long.reverse(2277077189982384960L);
        keySeparatorMask = Long.reverse(-2594073385365405696L);
        // -2147483641 is 0x80000007. Rotating right by 30 is a rotate left by 2, which gives 0x1C
        // | 0x2 = 30. That is the prefix for the unsupported-platform message.
        unsupportedSlot = (-2147483641 >>> 30 | -2147483641 << -30) & ~0;
        unsupportedSeed = Long.reverse(2277077189982384960L);
        unsupportedMask = Long.reverse(-2594073385365405696L);
        passwordColumnSlot = Integer.reverse(-134217728);
        passwordColumnSlotMask = (-1 >>> 7 | -1 << ~7 + 1) & ~0;
        passwordColumnSeed = Long.reverse(-4352221461506985152L);
        lastActivityColumnSlot = Integer.reverse(67108864);
        lastActivityColumnSlotMask = Integer.reverse(-1);
        lastActivityColumnSeed = Long.reverse(-4352221461506985152L);
        firstJoinColumnSlot = Integer.reverse(-2080374784);
        firstJoinColumnSeed = Long.reverse(2277077189982384960L);
        firstJoinColumnMask = Long.reverse(-2594073385365405696L);
        // 1140850688 is 0x44000000. Reversing bits 30 and 26 gives bits 1 and 5, which is 34. That
        // is one entry per slot index from 0 to 33, and both counts get the same value.
        decryptedCount = Integer.reverse(1140850688);
        encryptedCount = Integer.reverse(1140850688);
        // Both arrays must exist before loadStrings writes into encryptedStrings and before any
        // decryption reads decryptedStrings. Sizing both from the same 34 keeps every slot in
        // range for both tables.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, after every slot, seed and array is assigned. Any throwable from it escapes
        // class initialization, which would leave the class unusable.
        loadStrings();
    }

    /**
     * The static initializer finishes before this runs, so table entries 0 and 1 can already be
     * decrypted here. They become the two string arguments of the superclass constructor, next to
     * ConfigDefaults.defaultType.
     */
    public AuthStorage(AccountRegistry loginContext) {
        super(loginContext, ConfigDefaults.defaultType, decryptSite24(storageNameSlot, storageNameSeed ^ storageNameMask), decryptSite25(storageTitleSlot, storageTitleSeed ^ storageTitleMask));
    }

    @Override
    public boolean isAvailable() {
        // Only when the inherited check passes is the config section opened and inspected.
        // Otherwise the method returns disabledFlag != 0, which is false.
        if (super.isAvailable()) {
            // Slot 2 AND -1 stays 2, so the section name is table entry 2. The seven checks below
            // all query the ConfigStore returned here.
            ConfigStore configFile = newQuery(decryptSite26(sectionSlot & sectionSlotMask, sectionSeed));
            // The && chain binds tighter than ?:, so the ternary picks availableFlag only when all
            // seven checks pass. They test entries 3 through 9, and the second uses isDefined
            // instead of hasKey. The chain stops at the first failing key, so later entries are
            // not decrypted in that call.
            return configFile.hasKey(decryptSite27(firstCheckSlot, firstCheckSeed ^ firstCheckMask))
                    && configFile.isDefined(decryptSite28(secondCheckSlot, secondCheckSeed ^ secondCheckMask))
                    && configFile.hasKey(decryptSite29(thirdCheckSlot & thirdCheckSlotMask, thirdCheckSeed))
                    && configFile.hasKey(decryptSite30(fourthCheckSlot & fourthCheckSlotMask, fourthCheckSeed))
                    && configFile.hasKey(decryptSite31(fifthCheckSlot, fifthCheckSeed))
                    && configFile.hasKey(decryptSite32(sixthCheckSlot, sixthCheckSeed ^ sixthCheckMask))
                    && configFile.hasKey(decryptSite33(seventhCheckSlot & seventhCheckSlotMask, seventhCheckSeed)) ? (availableFlag & 1) != 0 : (incompleteFlag & 1) != 0;
        }
        // Reached when the superclass reports unavailable. disabledFlag is 0, so the answer is
        // false without touching the config.
        return disabledFlag != 0;
    }

    @Override
    protected void process(ConfigStore configFile) {
        // The URL is the host string (entry 10, default entry 11), then the separator (entry 12),
        // then the port read as an int from entry 13 with portDefault as its fallback. The int is
        // appended by string concatenation in that order.
        String url = configFile.getString(decryptSite14(hostPathSlot, hostPathSeed ^ hostPathMask), decryptSite15(hostDefaultSlot, hostDefaultSeed)) +
                decryptSite16(hostSeparatorSlot, hostSeparatorSeed ^ hostSeparatorMask) + configFile.getInt(
                decryptSite17(portPathSlot, portPathSeed ^ portPathMask), portDefault);
        // User, password and driver are each read with a config path and a default from the table:
        // user uses entries 14 and 15, password 16 and 17, and driver 18 and 19.
        String user = configFile.getString(decryptSite18(userPathSlot, userPathSeed ^ userPathMask), decryptSite19(userDefaultSlot, userDefaultSeed ^ userDefaultMask));
        String password = configFile.getString(decryptSite20(passwordPathSlot, passwordPathSeed ^ passwordPathMask), decryptSite21(passwordDefaultSlot & passwordDefaultSlotMask, passwordDefaultSeed));
        // driverDefaultSlot is ANDed with -1, so the default driver string is entry 19.
        String driver = configFile.getString(decryptSite22(driverPathSlot, driverPathSeed ^ driverPathMask), decryptSite23(driverDefaultSlot & driverDefaultSlotMask, driverDefaultSeed));
        // Stores the data source in the inherited authenticator_store field. It passes an empty
        // Properties, so no extra connection properties are added beyond what the URL and driver
        // carry.
        authenticator_store = MySqlDataSourceConfig.createDefault(authenticator, url, user, password, driver, new Properties());
    }

    // Fills the encrypted string table; only the first variant is ever selected.
    private static void loadStrings() {
        // Any throwable from cipher lookup, key creation or StringDecoder7 is rethrown unchanged
        // through rethrow, so a failure aborts the static initializer.
        try {
            // The fixed tableSeed is XORed with a fixed constant, and the result is the 64-bit
            // value that is cut into the eight DES key bytes below.
            tableSeed = 202328641251809784L;
            long key = tableSeed ^ 0x6fa74d77bd2ef40bL;
            // The algorithm and key-factory names are built from byte arrays and then read as
            // UTF-8. The key factory turns a DESKeySpec into the secret key.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (47 + 22), (byte) (7 + 76),
                    (byte) (2 + 45), (byte) (11 + 56), (byte) (23 + 43), (byte) (27 + 40), (byte) (30 + 17),
                    (byte) (23 + 57), (byte) (30 + 45), (byte) (25 + 42), (byte) (58 + 25), (byte) (31 + 22),
                    (byte) (26 + 54), (byte) (12 + 85), 100, (byte) (61 + 39), (byte) (103 + 2), (byte) (67 + 43),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), 69, 83},
                    StandardCharsets.UTF_8));
            // Splits the long into big-endian bytes. Index 0 takes the top byte through >>> 56.
            // For index i, shifting left by 8·i and then right by 56 isolates byte i. For a key of
            // 0x0102030405060708, the bytes come out as 01 through 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes fixed at 1, the loop body runs once, with pass equal to 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 routine (A through F) from an
                        // encoded literal, a byte argument and a trailing int. Entries 0 to 33
                        // line up with the slot indices derived in the static block.
                        encryptedStrings[0] = StringDecoder7.F("\u0518\u0514\u0510\u0540\u0500\u0501\u051b\u0540\u052b\u0543\u052c\u0532\u0522\u0511\u051d\u0543\u0555\u0514\u0516\u054b\u0531\u0533\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u0534\u04fd\u04fe\u0546\u0522\u051d\u0535\u054b\u0539\u0505\u0529\u053d\u0526\u0523\u0552\u052c\u053f\u0548\u0517\u0558\u052a\u0549\u0520\u0521",
                                (byte) 17, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0433\u042f\u042b\u045b\u041b\u041c\u0436\u045b\u0446\u045e\u0447\u044d\u043d\u042c\u0438\u045e\u0470\u042f\u0431\u0466\u044c\u044e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0505\u0519\u0535\u0538\u0508\u050b\u0536\u051d\u052e\u0517\u0542\u050c\u0542\u050f\u0541\u054b\u0550\u0537\u0511\u0537\u0532\u0514\u054f\u055c\u0557\u051c\u052d\u054a\u0552\u0538\u054e\u0545",
                                (byte) 17, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0116\u00e0\u0116\u00e3\u0115\u011f\u0124\u010b\u00e5\u010b\u0106\u00e8\u0123\u0130\u012b\u00f0\u0101\u011e\u0126\u010c\u0122\u0119",
                                (byte) 17, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u0420\u0434\u0450\u0453\u0423\u0426\u0451\u0438\u0449\u0432\u045e\u045d\u0436\u043d\u0437\u0447\u0446\u045e\u043b\u043e\u046b\u046d\u0473\u042f\u0436\u0468\u0464\u046e\u0435\u046e\u046f\u043a",
                                (byte) 17, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0420\u0434\u0450\u0453\u0423\u0426\u0451\u0438\u0449\u0432\u045f\u044c\u043d\u0428\u0429\u046f\u044d\u0445\u043c\u042a\u043f\u046f\u0443\u046d\u047a\u0438\u0463\u046e\u046e\u0479\u045a\u0472",
                                (byte) 17, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0118\u0106\u011a\u0111\u0100\u00e3\u00f2\u00f4\u00e7\u011c\u011a\u011b\u0105\u0111\u011b\u0120\u0104\u0111\u00ee\u0138\u0121\u00f6",
                                (byte) 17, 65);
                        encryptedStrings[8] = StringDecoder7.F("\u0505\u0519\u0535\u0538\u0508\u050b\u0536\u051d\u052e\u0517\u0543\u0525\u050c\u0533\u052c\u0555\u0522\u054b\u054d\u0545\u054c\u0554\u0524\u0550\u0531\u053f\u051e\u054e\u052f\u0515\u055b\u0541",
                                (byte) 17, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u0420\u0434\u0450\u0453\u0423\u0426\u0451\u0438\u0449\u0432\u045e\u0428\u0440\u0439\u046c\u0427\u0462\u0473\u0441\u042b\u042c\u042d\u0456\u042a\u0470\u0435\u0467\u044c\u044b\u046d\u0472\u0470",
                                (byte) 17, 67);
                        encryptedStrings[10] = StringDecoder7.B("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0117\u0116\u00ef\u00f6\u00f0\u0100\u00ff\u0117\u00f4\u00f7\u0124\u0126\u012c\u00e8\u00ef\u0121\u011d\u0127\u00ee\u0127\u0128\u00f3",
                                (byte) 17, 66);
                        encryptedStrings[11] = StringDecoder7.F("\u0515\u0528\u0535\u0525\u0519\u053f\u051e\u0507\u050c\u0524\u0522\u052a\u050c\u0520\u0533\u052b\u052a\u0535\u0555\u0522\u0533\u0559\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[12] = StringDecoder7.E("\u053a\u0506\u0514\u0508\u053e\u0527\u0515\u0515\u054f\u0550\u053e\u0515",
                                (byte) 17, 69);
                        encryptedStrings[13] = StringDecoder7.D("\u0420\u0434\u0450\u0453\u0423\u0426\u0451\u0438\u0449\u0432\u045f\u044c\u043d\u0428\u0429\u046f\u044d\u0445\u043c\u042a\u043f\u046f\u0443\u046d\u047a\u0438\u0463\u046e\u046e\u0479\u045a\u0472",
                                (byte) 17, 68);
                        encryptedStrings[14] = StringDecoder7.A("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0118\u0106\u011a\u0111\u0100\u00e3\u00f2\u00f4\u00e7\u011c\u011a\u011b\u0105\u0111\u011b\u0120\u0104\u0111\u00ee\u0138\u0121\u00f6",
                                (byte) 17, 65);
                        encryptedStrings[15] = StringDecoder7.C("\u0439\u045c\u0438\u043b\u041e\u0432\u0420\u0467\u0452\u0454\u0422\u0423\u0424\u0439\u045c\u044d\u044c\u0424\u0431\u044c\u044d\u044e\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[16] = StringDecoder7.B("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0117\u00f9\u00e0\u0107\u0100\u0129\u00f6\u011f\u0121\u0119\u0120\u0128\u00f8\u0124\u0105\u0113\u00f2\u0122\u0103\u00e9\u012f\u0115",
                                (byte) 17, 66);
                        encryptedStrings[17] = StringDecoder7.C("\u045a\u041d\u041f\u0451\u0425\u041d\u043f\u0433\u0442\u0469\u0433\u0430",
                                (byte) 17, 67);
                        encryptedStrings[18] = StringDecoder7.C("\u0420\u0434\u0450\u0453\u0423\u0426\u0451\u0438\u0449\u0432\u045e\u0428\u0440\u0439\u046c\u0427\u0462\u0473\u0441\u042b\u042c\u042d\u0456\u042a\u0470\u0435\u0467\u044c\u044b\u046d\u0472\u0470",
                                (byte) 17, 67);
                        encryptedStrings[19] = StringDecoder7.F("\u0538\u0520\u0512\u0538\u0529\u052c\u0545\u054c\u051e\u051e\u050b\u0515",
                                (byte) 17, 70);
                        encryptedStrings[20] = StringDecoder7.C("\u041d\u0443\u042f\u042c\u0465\u0418\u0459\u0468\u0423\u0443\u044b\u0430",
                                (byte) 17, 67);
                        encryptedStrings[21] = StringDecoder7.A("\u00d7\u0111\u00e5\u00f2\u0114\u00ff\u00fa\u0109\u00dc\u010f\u00db\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[22] = StringDecoder7.D("\u042c\u0432\u044b\u043d\u0463\u0442\u0463\u041f\u045d\u0427\u0465\u042c\u0436\u043a\u0465\u042e\u046b\u0445\u043c\u045d\u044c\u044e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[23] = StringDecoder7.D("\u0435\u0436\u041e\u0438\u045e\u0456\u0461\u0422\u0425\u0424\u0459\u0463\u045b\u0436\u043a\u042f\u0471\u0472\u0432\u0446\u0433\u043e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[24] = StringDecoder7.A("\u0114\u00cd\u00e9\u010b\u00e6\u00df\u0119\u011f\u0115\u00d9\u00f4\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[25] = StringDecoder7.E("\u051f\u0501\u053e\u0540\u0539\u0513\u0541\u050d\u0509\u0530\u0507\u0515",
                                (byte) 17, 69);
                        encryptedStrings[26] = StringDecoder7.F("\u0525\u053c\u0535\u0547\u053a\u0542\u0523\u0541\u0543\u0542\u053e\u0515",
                                (byte) 17, 70);
                        encryptedStrings[27] = StringDecoder7.F("\u052f\u0505\u0531\u0500\u051d\u0546\u053a\u051f\u0500\u0505\u051c\u0515",
                                (byte) 17, 70);
                        encryptedStrings[28] = StringDecoder7.F("\u0545\u0514\u0512\u0513\u0529\u052b\u051c\u0529\u0521\u0529\u0518\u0515",
                                (byte) 17, 70);
                        encryptedStrings[29] = StringDecoder7.E("\u0545\u0514\u0512\u0513\u0529\u052b\u051c\u0529\u0521\u0529\u0518\u0515",
                                (byte) 17, 69);
                        encryptedStrings[30] = StringDecoder7.E("\u0503\u04ff\u0523\u0517\u0521\u0515\u053e\u0545\u051b\u053d\u051f\u0519\u050f\u053c\u0542\u051d\u0541\u0533\u0532\u0513\u0538\u0531\u055c\u055c\u051d\u0530\u052f\u0517\u0534\u0530\u052c\u053b\u0546\u0520\u051f\u053a\u0566\u0522\u055b\u055d\u056d\u0527\u0562\u0535",
                                (byte) 17, 69);
                        encryptedStrings[31] = StringDecoder7.C("\u041a\u0442\u045b\u0460\u0458\u0447\u0448\u0461\u041b\u0444\u0447\u0430",
                                (byte) 17, 67);
                        encryptedStrings[32] = StringDecoder7.D("\u042d\u044b\u0457\u042d\u0462\u0438\u0453\u0452\u0424\u0448\u044a\u0444\u043a\u045c\u0442\u0429\u046e\u042d\u0433\u0440\u0440\u044e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[33] = StringDecoder7.F("\u0526\u0527\u0510\u0543\u0507\u0525\u0538\u052c\u0536\u052a\u0527\u0527\u0548\u0534\u0514\u051e\u0514\u051f\u0536\u0557\u0555\u0549\u0520\u0521",
                                (byte) 17, 70);
                        // Without this break, pass 0 would fall into the next case and overwrite
                        // every entry just stored.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u00ec\u00e8\u00e4\u0114\u00d4\u00d5\u00ef\u0114\u00ff\u0117\u0101\u0125\u00fc\u0111\u00fd\u0111\u0101\u00e6\u0104\u0103\u00fa\u011d\u00f4\u00f5",
                                (byte) 17, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0108\u00d1\u00d2\u011a\u00f6\u00f1\u0109\u011f\u010d\u00d9\u00fc\u0118\u0119\u00fe\u0121\u011e\u00ea\u0103\u0117\u010c\u0106\u0107\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u0433\u042f\u042b\u045b\u041b\u041c\u0436\u045b\u0446\u045e\u0449\u0444\u0447\u046c\u0428\u046a\u0461\u044a\u0441\u043c\u045d\u0464\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u0505\u0519\u0535\u0538\u0508\u050b\u0536\u051d\u052e\u0517\u0542\u050c\u0542\u050f\u0541\u054b\u0550\u0537\u0511\u0537\u0532\u055c\u055d\u0535\u0528\u0549\u053e\u052f\u0531\u053a\u0552\u0560",
                                (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0505\u0519\u0535\u0538\u0508\u050b\u0536\u051d\u052e\u0517\u0542\u050c\u0542\u050f\u0541\u054b\u0550\u0537\u0511\u0537\u0532\u050d\u0528\u053c\u055d\u051b\u0540\u052e\u055a\u051f\u055a\u051d",
                                (byte) 17, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0117\u0116\u00ef\u00f6\u00f0\u0100\u00ff\u0117\u00f4\u00f7\u0124\u011d\u0100\u0121\u012f\u0110\u0109\u0106\u012e\u012a\u010a\u0118",
                                (byte) 17, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0118\u0105\u00f6\u00e1\u00e2\u0128\u0106\u00fe\u00f5\u00e3\u00f8\u0128\u0120\u0130\u010a\u00fb\u011c\u00f5\u00fe\u012e\u0134\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u0505\u0519\u0535\u0538\u0508\u050b\u0536\u051d\u052e\u0517\u0544\u0532\u0546\u053d\u052c\u050f\u051e\u0520\u0513\u0548\u0546\u0546\u0539\u0548\u053d\u0554\u0558\u0556\u052d\u0558\u055a\u0517",
                                (byte) 17, 69);
                        encryptedStrings[8] = StringDecoder7.C("\u0420\u0434\u0450\u0453\u0423\u0426\u0451\u0438\u0449\u0432\u045e\u0440\u0427\u044e\u0447\u0470\u043d\u0466\u0468\u0460\u0467\u0464\u0468\u0436\u0446\u046d\u0469\u0469\u047e\u044d\u047d\u0473",
                                (byte) 17, 67);
                        encryptedStrings[9] = StringDecoder7.B("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0117\u00e1\u00f9\u00f2\u0125\u00e0\u011b\u012c\u00fa\u00e4\u00e5\u00e8\u011a\u0123\u010e\u00fc\u0125\u00ef\u00f0\u011f\u012d\u0115",
                                (byte) 17, 66);
                        encryptedStrings[10] = StringDecoder7.F("\u0505\u0519\u0535\u0538\u0508\u050b\u0536\u051d\u052e\u0517\u0543\u0542\u051b\u0522\u051c\u052c\u052b\u0543\u0520\u0523\u0550\u0549\u0558\u0553\u054f\u0557\u053c\u054e\u0518\u054b\u0534\u052d",
                                (byte) 17, 70);
                        encryptedStrings[11] = StringDecoder7.C("\u0430\u0443\u0450\u0440\u0434\u045a\u0439\u0422\u0427\u043f\u043b\u0456\u043f\u0448\u043e\u043f\u046b\u0467\u0471\u0430\u042d\u043e\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[12] = StringDecoder7.D("\u0421\u043f\u0432\u0442\u0443\u042e\u0422\u045b\u0422\u0427\u0437\u0430",
                                (byte) 17, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0118\u0105\u00f6\u00e1\u00e2\u0128\u0106\u00fe\u00f5\u00e3\u00f8\u011e\u010b\u0128\u0122\u010e\u0124\u010a\u0137\u0113\u0123\u0122",
                                (byte) 17, 65);
                        encryptedStrings[14] = StringDecoder7.B("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0118\u0106\u011a\u0111\u0100\u00e3\u00f2\u00f4\u00e7\u011c\u011a\u011b\u011d\u0124\u0103\u0107\u00ee\u0109\u010e\u0131\u0115\u0126\u0133\u0139\u0104\u0107\u0117\u012a\u010e\u010a\u013f\u010b\u00fb\u0109",
                                (byte) 17, 66);
                        encryptedStrings[15] = StringDecoder7.E("\u051e\u0541\u051d\u0520\u0503\u0517\u0505\u054c\u0537\u0539\u0507\u0547\u0510\u0541\u052c\u0543\u0530\u0523\u0553\u0533\u0527\u0549\u0520\u0521",
                                (byte) 17, 69);
                        encryptedStrings[16] = StringDecoder7.B("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0117\u00f9\u00e0\u0107\u0100\u0129\u00f6\u011f\u0121\u0119\u0120\u012c\u0107\u0106\u00f0\u00ff\u0115\u00f0\u010d\u0115\u010d\u0133\u010e\u010f\u013b\u0118\u0115\u0107\u0137\u0122\u011d\u0114\u011c\u0109",
                                (byte) 17, 66);
                        encryptedStrings[17] = StringDecoder7.A("\u0113\u00fc\u010b\u0110\u00d6\u0108\u0101\u0116\u0123\u00e2\u00fc\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[18] = StringDecoder7.B("\u00d9\u00ed\u0109\u010c\u00dc\u00df\u010a\u00f1\u0102\u00eb\u0117\u00e1\u00f9\u00f2\u0125\u00e0\u011b\u012c\u00fa\u00e4\u00e5\u00ec\u0110\u0110\u00fd\u00f2\u00ef\u012e\u0114\u011f\u00f7\u010f",
                                (byte) 17, 66);
                        encryptedStrings[19] = StringDecoder7.C("\u0452\u0419\u041b\u0458\u0457\u045c\u0444\u0420\u044a\u0421\u043c\u045d\u0459\u0448\u0466\u0461\u042f\u0467\u0473\u045e\u0453\u044e\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[20] = StringDecoder7.E("\u04fc\u053f\u0524\u0511\u0543\u0537\u053a\u0536\u0518\u053c\u0546\u0519\u0526\u0550\u0555\u0520\u0530\u0527\u0556\u0526\u0517\u0533\u0520\u0521",
                                (byte) 17, 69);
                        encryptedStrings[21] = StringDecoder7.E("\u0521\u0514\u0531\u0513\u0549\u051c\u0548\u0515\u0500\u0524\u0544\u050e\u0532\u0532\u0511\u053f\u0513\u0509\u054f\u0557\u054e\u0559\u0520\u0521",
                                (byte) 17, 69);
                        encryptedStrings[22] = StringDecoder7.E("\u0511\u0517\u0530\u0522\u0548\u0527\u0548\u0504\u0542\u050c\u054d\u0503\u0529\u0529\u0534\u0513\u054c\u054e\u0529\u0556\u0534\u0523\u0520\u0521",
                                (byte) 17, 69);
                        encryptedStrings[23] = StringDecoder7.F("\u051a\u051b\u0503\u051d\u0543\u053b\u0546\u0507\u050a\u0509\u053f\u052b\u050d\u050c\u0548\u0542\u0522\u0553\u0538\u0528\u052e\u0533\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[24] = StringDecoder7.A("\u00f9\u0118\u00ef\u00fa\u00ed\u011f\u0111\u010c\u0113\u00f9\u010e\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[25] = StringDecoder7.E("\u0540\u0537\u0505\u0537\u0525\u0524\u0514\u054c\u0520\u051d\u0520\u0515",
                                (byte) 17, 69);
                        encryptedStrings[26] = StringDecoder7.C("\u0430\u0458\u0423\u0439\u041d\u0430\u0455\u045e\u0433\u0436\u0448\u042b\u044c\u0427\u0442\u0426\u043d\u046f\u0465\u0443\u045d\u0474\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[27] = StringDecoder7.F("\u0514\u0543\u051c\u051f\u0502\u0516\u0527\u0519\u053d\u054f\u054f\u0530\u052b\u0552\u054d\u054b\u050d\u054e\u0529\u052e\u0528\u0549\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[28] = StringDecoder7.E("\u0533\u0516\u0502\u0526\u0512\u0508\u052c\u0527\u051f\u052c\u0518\u0515",
                                (byte) 17, 69);
                        encryptedStrings[29] = StringDecoder7.D("\u045b\u043d\u0433\u0465\u0450\u043a\u0447\u0447\u045d\u0461\u0461\u0430",
                                (byte) 17, 68);
                        encryptedStrings[30] = StringDecoder7.D("\u041e\u041a\u043e\u0432\u043c\u0430\u0459\u0460\u0436\u0458\u043a\u0434\u042a\u0457\u045d\u0438\u045c\u044e\u044d\u042e\u0453\u044c\u0477\u0477\u0438\u044b\u044a\u0432\u044f\u044b\u0447\u0456\u045a\u045b\u043f\u0465\u0457\u047d\u0488\u045c\u045f\u0454\u0454\u048a\u0449\u0446\u046a\u0466\u045b\u044a\u0486\u045d\u0481\u046e\u045b\u045c",
                                (byte) 17, 68);
                        encryptedStrings[31] = StringDecoder7.E("\u0511\u0525\u0500\u0546\u0526\u054b\u0540\u0522\u0504\u0527\u051c\u0515",
                                (byte) 17, 69);
                        encryptedStrings[32] = StringDecoder7.C("\u042d\u044b\u0457\u042d\u0462\u0438\u0453\u0452\u0424\u0448\u044a\u045f\u045c\u0462\u0468\u044c\u045d\u043f\u044c\u0452\u0469\u044e\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[33] = StringDecoder7.C("\u0441\u0442\u042b\u045e\u0422\u0440\u0453\u0447\u0451\u0445\u043f\u0461\u0445\u046f\u043e\u0466\u0472\u0467\u042f\u043d\u0432\u043e\u043b\u043c",
                                (byte) 17, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0418\u043e\u0455\u042d\u0465\u0460\u0423\u0444\u041f\u0460\u045b\u0461\u044b\u0459\u0459\u042f\u043a\u0471\u0440\u0475\u0465\u043e\u043b\u043c",
                                (byte) 17, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u010b\u0117\u011d\u0111\u00d6\u00f8\u010c\u00d8\u00db\u00fd\u0124\u0124\u0125\u00f5\u0121\u0126\u011b\u0125\u0124\u00e6\u0103\u00f7\u00f4\u00f5",
                                (byte) 17, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow's generic cast lets a checked exception leave this method without a throws
            // clause. Writing "throw" in front satisfies the compiler that control stops here.
            throw rethrow(undeclared);
        }
    }

    // Decrypts the table entry at the given slot once and caches it; bound by name from the bootstrap.
    private static String a(int callerId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the call's seed with 0x3b and a fixed constant to derive this entry's DES key.
        // Only the first call for a given index uses the key, because the cache check follows.
        // callerId must be in the range 0 to 33, or the array access throws.
        long key = seed ^ 0x3bL ^ 0x6fa74d77bd2ef40bL;
        // A null entry means the index has not been decrypted. Two threads can race here, and both
        // would decrypt and store the same text.
        if (AuthStorage.decryptedStrings[callerId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are built for each first-time decryption, so
                // no cipher state is shared between slots or threads.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (65 + 4), (byte) (43 + 40),
                        (byte) (13 + 34), (byte) (14 + 53), (byte) (5 + 61), (byte) (43 + 24), 47, (byte) (42 + 38),
                        (byte) (62 + 13), (byte) (22 + 45), (byte) (61 + 22), (byte) (41 + 12), (byte) (23 + 57),
                        (byte) (16 + 81), (byte) (24 + 76), 100, (byte) (26 + 79), (byte) (71 + 39), (byte) (98 + 5)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (28 + 41), 83}, StandardCharsets.UTF_8));
            } catch (Exception error) {
                // A missing algorithm or provider is turned into an unchecked RuntimeException
                // with a fixed decoded message, instead of the declared crypto exceptions.
                throw new RuntimeException(StringDecoder7.A("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u051d\u051d\u0519\u0514\u0507\u051a\u052c\u051e",
                        (byte) 104, 65));
            }

            // Same big-endian split as in loadStrings, but of this call's own key, so each slot's
            // seed determines its own DES key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            // Decrypt mode with an all-zero IV. The entry is Base64-decoded, passed through
            // doFinal and read as UTF-8. A wrong key or damaged entry surfaces as
            // BadPaddingException or IllegalBlockSizeException to the caller.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            AuthStorage.decryptedStrings[callerId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[callerId])), StandardCharsets.UTF_8);
        }
        // Later calls with the same index skip the cipher work entirely and return the cached
        // text.
        return AuthStorage.decryptedStrings[callerId];
    }

    // Lazily links call sites and remembers either the result or the linkage failure.
    private static final class CallLinkage {

        /**
         * Thirty-five cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 through 34 hold
         * one call site each for decryptSite0 through decryptSite33. A cell is written once and
         * never cleared.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(35);

        /**
         * Holds the linked result, either a MethodHandle for cell 1 or a CallSite for the others.
         * It is null when linking failed.
         */
        final Object value;

        /**
         * When non-null, this marks a failed link. get rethrows this same error on every access,
         * so a failure repeats instead of retrying the link.
         */
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs the record when the cell is still empty. The method returns
         * whatever the cell holds afterwards, so under a race every thread ends up using the first
         * stored record and a loser's result is dropped.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));

            return cells.get(cell);
        }

        /**
         * Either returns the linked object or throws the stored LinkageError, so callers need no
         * separate failure check.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args must be the lookup, the name and the MethodType, in that order. The bootstrap is
         * run with them, and the result must be a CallSite whose target type equals args[2]. A
         * non-CallSite raises ClassCastException, and a mismatched type raises
         * WrongMethodTypeException.
         */
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check guarantees that the later invokeExact with (int, long) returning
                // String matches the target, because every decryptSite passes decryptType() as
                // args[2].
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, or it throws BootstrapMethodError. It then invokes the bootstrap with args.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through an identity handle for the class in args[2]
                // converts it to that type. A value that does not fit that class makes invoke
                // throw.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Translates a reflective failure into the matching LinkageError. A cause that is already
         * a LinkageError is returned as is. IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError linkFailure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linked = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the wrapped cause when one exists, otherwise the reflective exception
            // itself, so the original stack trace stays reachable from the new error.
            linked.initCause(error.getCause() == null ? error : error.getCause());
            return linked;
        }

        /**
         * Throws t unchanged, checked or not, using an unchecked generic cast. The
         * RuntimeException return type lets callers write "throw linkPass(t)".
         */
        static <T extends Throwable> RuntimeException linkPass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Bootstrap that binds every call site to the string decryptor; looked up by name.
    private static Object c(MethodHandles.Lookup callerLookup, String name, MethodType type) {
        // The name parameter is ignored when choosing the target. Every site gets a
        // MutableCallSite over the same static method of this class, found by a one-byte name and
        // a descriptor decoded by StringDecoder7. asType adapts the target to the requested type.
        try {
            return new MutableCallSite(callerLookup.findStatic(AuthStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04e9\u050b\u050d\u04ed\u0511\u0530\u0528\u053e\u052a\u04f9\u0537\u052d\u053b\u0535\u04fe\u0523\u0545\u0544\u053c\u0542\u053c\u0511",
                    (byte) 5, 69), AuthStorage.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            // On failure, the message joins a decoded prefix, the site name, a decoded separator
            // and the requested type, and keeps the reflective exception as its cause.
            throw new RuntimeException(StringDecoder7.A("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u0457\u0457\u0453\u044e\u0441\u0454\u0466\u0458\u00dc",
                    (byte) 5, 65) + name + StringDecoder7.E("\u04fb", (byte) 5, 69) + type.toString(), error);
        }
    }

    /**
     * Resolves the static method "c" with bootstrapType() once and caches it in cell 1. A
     * reflective failure is stored as the LinkageError from linkFailure, so every later call
     * rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AuthStorage.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.linkFailure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The (Lookup, String, MethodType) shape returned as Object must match the signature of c
     * exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * This is the type every decryptSite checks and invokes against: an int slot and a long seed,
     * returning String.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same unchecked-cast rethrow as linkPass, used by loadStrings so its catch-all needs no
     * throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each decryptSite method links on first use and then invokes the cached site's target. This
     * one uses cell 0, and handleRow calls it for the owner-name column, whose slot 20 comes from
     * rotating 40960 right by 11.
     */
    private static String decryptSite0(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(0);
        if (callerHandle == null) {
            try {
                // The Lookup passed in is this class's own. The name argument only appears in c's
                // error message, so it does not change which method is bound.
                callerHandle = CallLinkage.keep(0, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long)String. The String
            // cast and the primitive arguments supply that, and linkSite has already checked the
            // target against decryptType().
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            // Anything thrown by the target, including the decrypting method's checked crypto
            // exceptions, propagates unchanged.
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 2. handleRow uses it for the UUID column label, slot 21, from reversing 0xA8000000.
     */
    private static String decryptSite1(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(2);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(2, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 3. handleRow uses it for the app-name column label, slot 22.
     */
    private static String decryptSite2(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(3);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(3, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 4. handleRow uses it for the flag column label, slot 23. The value read there is
     * compared with flagEnabledValue.
     */
    private static String decryptSite3(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(4);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(4, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 5. handleRow uses it for the platform column label, slot 24. The value read there is
     * upper-cased before matching.
     */
    private static String decryptSite4(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(5);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(5, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 6. handleRow uses it for the platform name compared in the first hash case, slot 26.
     */
    private static String decryptSite5(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(6);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(6, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 7. handleRow uses it for the platform name compared in the second hash case, slot 27.
     */
    private static String decryptSite6(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(7);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(7, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 8. handleRow uses it for the platform name in the third hash case, slot 25.
     */
    private static String decryptSite7(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(8);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(8, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 9. handleRow uses it for the text placed before the platform in the account key, slot
     * 28.
     */
    private static String decryptSite8(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(9);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(9, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 10. handleRow uses it for the text between the platform and the app name in the account
     * key, slot 29.
     */
    private static String decryptSite9(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(10);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(10, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 11. handleRow uses it for the password column label, slot 31. The slot is passed
     * through the AND with a mask of -1.
     */
    private static String decryptSite10(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(11);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(11, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 12. handleRow uses it for the last-activity column label, slot 32.
     */
    private static String decryptSite11(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(12);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(12, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 13. handleRow uses it for the first-join column label, slot 33, the highest table
     * index.
     */
    private static String decryptSite12(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(13);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(13, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 14. handleRow uses it for the prefix of the unsupported-platform message, slot 30.
     */
    private static String decryptSite13(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(14);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(14, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 15. process uses it for the host config path, slot 10.
     */
    private static String decryptSite14(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(15);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(15, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 16. process uses it for the default host string, slot 11.
     */
    private static String decryptSite15(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(16);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(16, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 17. process uses it for the separator placed between host and port, slot 12.
     */
    private static String decryptSite16(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(17);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(17, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 18. process uses it for the port config path, slot 13. The fallback is the int
     * portDefault rather than a table entry.
     */
    private static String decryptSite17(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(18);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(18, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 19. process uses it for the user config path, slot 14.
     */
    private static String decryptSite18(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(19);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(19, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 20. process uses it for the default user string, slot 15.
     */
    private static String decryptSite19(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(20);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(20, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 21. process uses it for the password config path, slot 16.
     */
    private static String decryptSite20(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(21);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(21, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 22. process uses it for the default password string, slot 17.
     */
    private static String decryptSite21(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(22);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(22, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 23. process uses it for the driver config path, slot 18.
     */
    private static String decryptSite22(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(23);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(23, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 24. process uses it for the default driver string, slot 19.
     */
    private static String decryptSite23(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(24);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(24, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 25. The constructor uses it for its first string argument, slot 0. It can run when the
     * first instance is built, after static initialization.
     */
    private static String decryptSite24(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(25);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(25, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 26. The constructor uses it for its second string argument, slot 1.
     */
    private static String decryptSite25(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(26);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(26, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 27. isAvailable uses it for the section name passed to newQuery, slot 2.
     */
    private static String decryptSite26(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(27);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(27, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 28. isAvailable uses it for the first hasKey check, slot 3.
     */
    private static String decryptSite27(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(28);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(28, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 29. isAvailable uses it for the key passed to isDefined, slot 4.
     */
    private static String decryptSite28(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(29);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(29, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 30. isAvailable uses it for the third check, slot 5.
     */
    private static String decryptSite29(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(30);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(30, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(30, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 31. isAvailable uses it for the fourth check, slot 6.
     */
    private static String decryptSite30(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(31);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(31, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 32. isAvailable uses it for the fifth check, slot 7.
     */
    private static String decryptSite31(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(32);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(32, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 33. isAvailable uses it for the sixth check, slot 8.
     */
    private static String decryptSite32(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(33);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(33, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    /**
     * Cell 34, the last one. isAvailable uses it for the seventh check, slot 9.
     */
    private static String decryptSite33(int callerId, long seed) {
        Object callerHandle = CallLinkage.cells.get(34);
        if (callerHandle == null) {
            try {
                callerHandle = CallLinkage.keep(34, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                callerHandle = CallLinkage.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) ((CallLinkage) callerHandle).get()).getTarget().invokeExact(callerId, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.linkPass(thrown);
        }
    }

    @Override
    protected void handleRow(ResultSet rset) throws SQLException {
        // Writes the inherited ownerName field rather than a local. addAccount below reads that
        // field, so the value must be set before it.
        ownerName = rset.getString(decryptSite0(ownerColumnSlot, ownerColumnSeed ^ ownerColumnMask));
        // The UUID text goes through UuidFormatter.parseUuid before it is stored on the account.
        UUID ownerUuid = UuidFormatter.parseUuid(rset.getString(decryptSite1(uuidColumnSlot, uuidColumnSeed)));
        String appName = rset.getString(decryptSite2(appColumnSlot, appColumnSeed ^ appColumnMask));
        // The flag column maps to flagOn (1) only when it equals flagEnabledValue (1), and to
        // flagOff (0) otherwise. A flag of 1 keeps the app name, and any other value, such as 0 or
        // 2, sets it to null.
        if ((rset.getInt(decryptSite3(flagColumnSlot & flagColumnSlotMask, flagColumnSeed)) == flagEnabledValue ? flagOn : flagOff) == 0) {
            appName = null;
        }

        // Upper-cased with Locale.ENGLISH so the result does not depend on the default locale.
        // JDBC getString returns null for SQL NULL, so a NULL platform makes toUpperCase throw
        // NullPointerException.
        String platformStr = rset.getString(decryptSite4(platformColumnSlot, platformColumnSeed ^ platformColumnMask)).toUpperCase(Locale.ENGLISH);
        // Matches the encrypted platform names by hash, then by value.
        int platform = AuthStorage.noPlatform;
        // The hash is computed on the upper-cased text, and equals then rules out collisions.
        // Table names that are not already upper case can never match. A name with a matching hash
        // but different text leaves platform at -1.
        switch (platformStr.hashCode()) {
            case -1850268089:
                if (platformStr.equals(decryptSite5(firstPlatformSlot, firstPlatformSeed ^ firstPlatformMask))) {
                    platform = firstPlatformCase;
                }
                break;
            case -1850265334:
                if (platformStr.equals(decryptSite6(secondPlatformSlot, secondPlatformSeed))) {
                    platform = secondPlatformCase;
                }
                break;
            case 76158:
                if (platformStr.equals(decryptSite7(thirdPlatformSlot, thirdPlatformSeed))) {
                    platform = thirdPlatformCase;
                }
                break;
            default:
                break;
        }
        // Codes 0, 1 and 2 share one branch, so the platform only changes the key text, not the
        // columns read. The -1 left by a failed match goes to default.
        switch (platform) {
            case 0:
            case 1:
            case 2: {
                // Builds the key as prefix, upper-cased platform, separator, app name. When
                // appName is null, string concatenation inserts the literal text "null".
                String key = decryptSite8(keyPrefixSlot, keyPrefixSeed ^ keyPrefixMask) + platformStr +
                        decryptSite9(keySeparatorSlot, keySeparatorSeed ^ keySeparatorMask) + appName;
                String encryptedPassword = rset.getString(decryptSite10(passwordColumnSlot & passwordColumnSlotMask, passwordColumnSeed));
                // JDBC getLong returns 0 for SQL NULL, so missing activity or join times reach
                // withTimes as 0.
                long lastActivity = rset.getLong(decryptSite11(lastActivityColumnSlot & lastActivityColumnSlotMask, lastActivityColumnSeed));
                long firstJoin = rset.getLong(decryptSite12(firstJoinColumnSlot, firstJoinColumnSeed ^ firstJoinColumnMask));
                // Both timestamps are effectively final locals, which the lambda captures. The
                // password is passed as stored in the column, without decryption here.
                addAccount(ownerName, key, encryptedPassword, ownerUuid, accountBuilder -> accountBuilder.withTimes(lastActivity, firstJoin));
                return;
            }
            default:
                // The message is the decrypted prefix followed by the upper-cased platform text,
                // so the offending value appears in the error.
                throw new UnsupportedOperationException(decryptSite13(unsupportedSlot, unsupportedSeed ^ unsupportedMask) + platformStr);
        }
    }
}
