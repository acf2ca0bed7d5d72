/*
 * Imports player accounts from another login database into this plugin's own accounts. prepare
 * reads the import settings from an AuthSession and checks the database name. It then picks a
 * SQLite file under the source folder or a MySQL connection by matching keywords in the configured
 * type. processRow runs once per result row and reads a name, a flag and a UUID string; cacheUuid
 * then loads, updates and saves the matching AccountRecord and counts successful saves in
 * imported. Every config key, column name, keyword and message is held Base64-encoded in
 * encodedStrings, reached through textN and decrypted once per slot by a(int, long) with a DES
 * key.
 */
package com.prisarel.login;

import java.io.File;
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
 * Uses database, tableName, imported and getSourceFolder without declaring them, so these come
 * from DatabaseQuery. The constructor and the two overridden methods are the only non-static entry
 * points here.
 */
public class AccountDatabase extends DatabaseQuery {

    /**
     * Every field whose name ends in Slot indexes encodedStrings and decodedStrings. The static
     * block gives them distinct values from 0 to 40, and each one is passed to exactly one textN
     * call.
     */
    private static int lookupDetailSlot;
    /**
     * Every field ending in SeedMask is set to Long.reverse(Long.MIN_VALUE), which is 1. So seed ^
     * mask only flips the lowest bit of the seed, and a(int, long) flips that bit again.
     */
    private static long versionDetailSeedMask;
    /**
     * Each field ending in Seed takes one of two values built with Long.reverse. It is passed,
     * with or without its mask, as the key argument of a textN call.
     */
    private static long lookupDetailSeed;
    private static long flagPropertyNameSeed;
    private static long otherPropertyKeySeedMask;
    private static int nullNameSlot;
    private static long otherPropertyDefaultSeed;
    private static long versionErrorSeedMask;
    private static int textPropertyKeySlot;
    private static int unsupportedTypeSlot;
    private static int hostedTypeSlot;
    private static long hostKeySeed;
    private static int pathReplacementSlot;
    private static int userDefaultSlot;
    private static long serverTypeSeed;
    /**
     * Holds 41 Base64 strings filled once by loadEncodedStrings; a(int, long) decrypts entry slot
     * on its first request. The array must be allocated before loadEncodedStrings stores into it.
     */
    private static String[] encodedStrings;
    private static long primaryLabelSeed;
    private static int secondaryLabelSlot;
    private static int passwordKeySlot;
    /**
     * Set to 3306 in the static block: 846336 rotated right by 104 mod 32 = 8 bits is 846336 /
     * 256. prepare passes it as the fallback to config.getInt for the port.
     */
    private static int defaultPort;
    private static long typeKeySeedMask;
    private static int flagPropertyNameSlot;
    private static int typeKeySlot;
    /**
     * False until prepare reads it from config. cacheUuid uses it to choose between the imported
     * UUID and an offline one, and whether a stored version-3 UUID is replaced.
     */
    private boolean onlineMode;
    private static long portKeySeedMask;
    /**
     * Initialized here rather than in the static block; Integer.reverse(0) is 0, the slot of the
     * first label the constructor passes to the superclass. Field initializers and the static
     * block run in textual order, so this is set before the block runs.
     */
    private static int primaryLabelSlot = Integer.reverse(0);
    /**
     * Every field ending in SlotMask comes to -1, all bits set, in the static block or at
     * declaration. So slot & mask always equals slot, for example 37 & -1 = 37.
     */
    private static int otherPropertyDefaultSlotMask;
    private static long remoteTypeSeed;
    private static long emptyDatabaseSeed;
    private static long databaseDefaultSeed;
    /**
     * Set to 4, because a shift distance of 224 is 0 mod 32. cacheUuid throws for any incoming
     * UUID whose version() differs.
     */
    private static int onlineUuidVersion;
    private static long usePropertiesKeySeed;
    private static long pathTargetSeed;
    private static long hostedTypeSeedMask;
    private static long nullUuidSeed;
    private static int fileTypeSlot;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so playerFile drops exactly the first character of
     * the adjusted name.
     */
    private static int pathPrefixLength;
    private static long typeKeySeed;
    private static long emptyDatabaseSeedMask;
    private static int databaseDefaultSlot;
    private static long fallbackErrorSeedMask;
    private static int otherPropertyDefaultSlot;
    private static int userKeySlot;
    /**
     * 12 rotated right by 66 mod 32 = 2 bits is 3. cacheUuid treats a stored UUID of this version
     * as replaceable by the imported one in online mode.
     */
    private static int offlineUuidVersion;
    private static long textPropertyNameSeed;
    private static long embeddedTypeSeed;
    private static int userKeySlotMask;
    private static int versionErrorSlot;
    private static long onlineModeKeySeed;
    private static int versionDetailSlot;
    private static long fileTypeSeed;
    private static int fallbackDetailSlot;
    private static int usePropertiesKeySlot;
    private static int portKeySlot;
    private static long fallbackDetailSeedMask;
    private static long textPropertyKeySeed;
    private static int pathTargetSlot;
    private static long databaseDefaultSeedMask;
    private static long versionErrorSeed;
    private static long portKeySeed;
    /**
     * A cache that runs alongside encodedStrings: a null entry means the slot has not been
     * decrypted yet. There is no locking around the null check, so two threads can each decrypt
     * the same slot; both then store equal strings.
     */
    private static String[] decodedStrings;
    private static long versionDetailSeed;
    private static long unsupportedTypeSeed;
    private static int flagPropertyKeySlot;
    private static long nameColumnSeed;
    private static long pathTargetSeedMask;
    private static long emptyNameSeed;
    private static int databaseKeySlot;
    private static long uuidColumnSeed;
    private static long invalidPathSeed;
    private static long userDefaultSeed;
    private static long fallbackErrorSeed;
    private static int remoteTypeSlot;
    private static int flagPropertyDefault;
    private static int encodedCount;
    /**
     * 67108864 is 2^26; rotating it right by 121 mod 32 = 25 bits gives 2. So playerFile requires
     * at least two characters after replacement.
     */
    private static int minPathLength;
    private static long textPropertyKeySeedMask;
    private static int optionCount;
    private static long uuidFlagColumnSeed;
    private static long secondaryLabelSeedMask;
    /**
     * Set to 1 in the static block (16384 is 2^14, rotated right by 14). prepare's
     * onlineModeDefault != 0 therefore makes true the fallback for online mode.
     */
    private static int onlineModeDefault;
    private static int fallbackLookupFlag;
    private static int uuidColumnSlot;
    private static int remoteTypeSlotMask;
    private static long lookupDetailSeedMask;
    /**
     * Rotating -1 by any distance yields -1, so this mask leaves primaryLabelSlot unchanged when
     * ANDed with it.
     */
    private static int primaryLabelSlotMask = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
    private static int uuidFlagColumnSlot;
    private static long invalidPathSeedMask;
    private static int embeddedTypeSlot;
    private static long otherPropertyNameSeedMask;
    private static long keySeed;
    private static long passwordKeySeed;
    private static long otherPropertyKeySeed;
    /**
     * decodedCount and encodedCount both come to 41 in the static block. That matches slots 0 to
     * 40, so every slot index is in range for both arrays.
     */
    private static int decodedCount;
    private static long nullNameSeed;
    private static int otherPropertyNameSlot;
    private static int lookupErrorSlotMask;
    private static long userKeySeed;
    private static long uuidColumnSeedMask;
    private static long flagPropertyKeySeedMask;
    private static long pathReplacementSeedMask;
    private static int onlineModeKeySlot;
    private static long databaseKeySeed;
    private static int nullUuidSlot;
    private static int textPropertyNameSlot;
    /**
     * 0 after the static block, so the fallback prepare passes to getBoolean for the properties
     * switch is false.
     */
    private static int usePropertiesDefault;
    private static long fallbackDetailSeed;
    private static long serverTypeSeedMask;
    private static int nullNameSlotMask;
    private static long secondaryLabelSeed;
    private static int primaryLookupFlag;
    private static int emptyNameSlot;
    private static long nullUuidSeedMask;
    private static long flagPropertyKeySeed;
    private static long lookupErrorSeed;
    private static int invalidPathSlot;
    private static long pathReplacementSeed;
    private static int emptyDatabaseSlot;
    private static int textPropertyNameSlotMask;
    private static int hostKeySlot;
    private static int usePropertiesKeySlotMask;
    private static int otherPropertyKeySlot;
    private static long nameColumnSeedMask;
    private static long otherPropertyNameSeed;
    private static long hostKeySeedMask;
    private static int serverTypeSlot;
    private static long hostedTypeSeed;
    private static int fallbackErrorSlot;
    private static int nameColumnSlot;
    private static int lookupErrorSlot;

    static {
        // Values are built with Integer.reverse, Long.reverse and shift pairs. x >>> n | x << -n
        // is a 32-bit rotate right by n mod 32, and ~n + 1 equals -n. For example 32 >>> 37 | 32
        // << -37 rotates 32 right by 5, giving slot 1 for the next field.
        primaryLabelSeed = Long.reverse(-956201550808250673L);
        secondaryLabelSlot = 32 >>> 37 | 32 << -37;
        secondaryLabelSeed = Long.reverse(8267170486046525135L);
        secondaryLabelSeedMask = Long.reverse(Long.MIN_VALUE);
        // Integer.reverse mirrors the bit order: 1073741824 is bit 30, which becomes bit 1. That
        // gives slot 2, and -1073741824 (bits 31 and 30) gives slot 3 on the next assignment.
        databaseKeySlot = Integer.reverse(1073741824);
        databaseKeySeed = Long.reverse(-956201550808250673L);
        databaseDefaultSlot = Integer.reverse(-1073741824);
        databaseDefaultSeed = Long.reverse(8267170486046525135L);
        databaseDefaultSeedMask = Long.reverse(Long.MIN_VALUE);
        // 256 rotated right by 6 bits is 4, the slot of the empty-database message.
        emptyDatabaseSlot = (256 >>> 6 | 256 << ~6 + 1) & ~0;
        emptyDatabaseSeed = Long.reverse(8267170486046525135L);
        emptyDatabaseSeedMask = Long.reverse(Long.MIN_VALUE);
        // -2147483646 is 0x80000002. A right rotation by 159 mod 32 = 31 equals a left rotation by
        // 1, which moves bit 31 to bit 0 and bit 1 to bit 2, giving slot 5.
        onlineModeKeySlot = (-2147483646 >>> 159 | -2147483646 << ~159 + 1) & ~0;
        onlineModeKeySeed = Long.reverse(-956201550808250673L);
        onlineModeDefault = (16384 >>> 14 | 16384 << -14) & ~0;
        // 1610612736 is 0x60000000 (bits 30 and 29); reversed they become bits 1 and 2, so the
        // type key uses slot 6.
        typeKeySlot = Integer.reverse(1610612736);
        typeKeySeed = Long.reverse(8267170486046525135L);
        typeKeySeedMask = Long.reverse(Long.MIN_VALUE);
        // 117440512 is 0x07000000; rotating right by 88 mod 32 = 24 bits leaves 7, the first
        // SQLite keyword slot. 4096 rotated right by 9 gives 8 for the second on the next field.
        fileTypeSlot = (117440512 >>> 88 | 117440512 << -88) & ~0;
        fileTypeSeed = Long.reverse(-956201550808250673L);
        embeddedTypeSlot = 4096 >>> 9 | 4096 << ~9 + 1;
        embeddedTypeSeed = Long.reverse(-956201550808250673L);
        // -1879048192 is 0x90000000 (bits 31 and 28); reversed they become bits 0 and 3, so the
        // port key uses slot 9.
        portKeySlot = Integer.reverse(-1879048192);
        portKeySeed = Long.reverse(8267170486046525135L);
        portKeySeedMask = Long.reverse(Long.MIN_VALUE);
        defaultPort = (846336 >>> 104 | 846336 << ~104 + 1) & ~0;
        hostKeySlot = 5120 >>> 73 | 5120 << ~73 + 1;
        hostKeySeed = Long.reverse(8267170486046525135L);
        hostKeySeedMask = Long.reverse(Long.MIN_VALUE);
        // 46137344 is 11 × 2^22, and rotating right by 118 mod 32 = 22 bits gives slot 11. The
        // next line's -1 mask keeps it unchanged.
        userKeySlot = 46137344 >>> 118 | 46137344 << ~118 + 1;
        userKeySlotMask = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        userKeySeed = Long.reverse(-956201550808250673L);
        userDefaultSlot = Integer.reverse(805306368);
        userDefaultSeed = Long.reverse(-956201550808250673L);
        // A shift distance of 64 or -64 is 0 mod 32, so 13 and, on the next assignment, 14 pass
        // through unchanged.
        passwordKeySlot = 13 >>> 64 | 13 << -64;
        passwordKeySeed = Long.reverse(-956201550808250673L);
        usePropertiesKeySlot = 14 >>> 128 | 14 << -128;
        usePropertiesKeySlotMask = -1 >>> 114 | -1 << -114;
        usePropertiesKeySeed = Long.reverse(-956201550808250673L);
        usePropertiesDefault = Integer.reverse(0);
        // 61440 is 15 × 4096; a rotation by 108 mod 32 = 12 bits gives slot 15.
        flagPropertyKeySlot = 61440 >>> 108 | 61440 << ~108 + 1;
        flagPropertyKeySeed = Long.reverse(8267170486046525135L);
        flagPropertyKeySeedMask = Long.reverse(Long.MIN_VALUE);
        flagPropertyDefault = 0 >>> 117 | 0 << ~117 + 1;
        textPropertyKeySlot = Integer.reverse(134217728);
        textPropertyKeySeed = Long.reverse(8267170486046525135L);
        textPropertyKeySeedMask = Long.reverse(Long.MIN_VALUE);
        // 35651584 is 17 × 2^21; a rotation by 53 mod 32 = 21 bits gives slot 17. The following
        // Integer.reverse(1207959552) takes bits 30 and 27 to bits 1 and 4, giving slot 18.
        otherPropertyKeySlot = (35651584 >>> 53 | 35651584 << -53) & ~0;
        otherPropertyKeySeed = Long.reverse(8267170486046525135L);
        otherPropertyKeySeedMask = Long.reverse(Long.MIN_VALUE);
        otherPropertyDefaultSlot = Integer.reverse(1207959552);
        otherPropertyDefaultSlotMask = Integer.reverse(-1);
        otherPropertyDefaultSeed = Long.reverse(-956201550808250673L);
        flagPropertyNameSlot = 19922944 >>> 52 | 19922944 << ~52 + 1;
        flagPropertyNameSeed = Long.reverse(-956201550808250673L);
        textPropertyNameSlot = 40960 >>> 11 | 40960 << -11;
        textPropertyNameSlotMask = Integer.reverse(-1);
        textPropertyNameSeed = Long.reverse(-956201550808250673L);
        // -1476395008 is 0xA8000000 (bits 31, 29, 27), reversed to bits 0, 2, 4: slot 21.
        // 1744830464 two fields later gives 22 the same way.
        otherPropertyNameSlot = Integer.reverse(-1476395008);
        otherPropertyNameSeed = Long.reverse(8267170486046525135L);
        otherPropertyNameSeedMask = Long.reverse(Long.MIN_VALUE);
        remoteTypeSlot = Integer.reverse(1744830464);
        remoteTypeSlotMask = Integer.reverse(-1);
        remoteTypeSeed = Long.reverse(-956201550808250673L);
        // 24117248 is 23 × 2^20, and 244 mod 32 is 20, so the second MySQL keyword uses slot 23.
        serverTypeSlot = (24117248 >>> 244 | 24117248 << ~244 + 1) & ~0;
        serverTypeSeed = Long.reverse(8267170486046525135L);
        serverTypeSeedMask = Long.reverse(Long.MIN_VALUE);
        hostedTypeSlot = Integer.reverse(402653184);
        hostedTypeSeed = Long.reverse(8267170486046525135L);
        hostedTypeSeedMask = Long.reverse(Long.MIN_VALUE);
        unsupportedTypeSlot = 800 >>> 37 | 800 << ~37 + 1;
        unsupportedTypeSeed = Long.reverse(-956201550808250673L);
        // 1703936 is 26 × 2^16 and 112 mod 32 is 16, so the path target is slot 26. 110592 rotated
        // by 44 mod 32 = 12 gives 27 for its replacement.
        pathTargetSlot = (1703936 >>> 112 | 1703936 << ~112 + 1) & ~0;
        pathTargetSeed = Long.reverse(8267170486046525135L);
        pathTargetSeedMask = Long.reverse(Long.MIN_VALUE);
        pathReplacementSlot = 110592 >>> 44 | 110592 << -44;
        pathReplacementSeed = Long.reverse(8267170486046525135L);
        pathReplacementSeedMask = Long.reverse(Long.MIN_VALUE);
        minPathLength = (67108864 >>> 121 | 67108864 << -121) & ~0;
        pathPrefixLength = Integer.reverse(Integer.MIN_VALUE);
        invalidPathSlot = Integer.reverse(939524096);
        invalidPathSeed = Long.reverse(8267170486046525135L);
        invalidPathSeedMask = Long.reverse(Long.MIN_VALUE);
        // -1207959552 is 0xB8000000 (bits 31, 29, 28, 27), reversed to bits 0, 2, 3, 4: slot 29
        // for the name column. Columns 30 and 31 follow from 0x78000000 and 0xF8000000.
        nameColumnSlot = Integer.reverse(-1207959552);
        nameColumnSeed = Long.reverse(8267170486046525135L);
        nameColumnSeedMask = Long.reverse(Long.MIN_VALUE);
        uuidFlagColumnSlot = Integer.reverse(2013265920);
        uuidFlagColumnSeed = Long.reverse(-956201550808250673L);
        uuidColumnSlot = Integer.reverse(-134217728);
        uuidColumnSeed = Long.reverse(8267170486046525135L);
        uuidColumnSeedMask = Long.reverse(Long.MIN_VALUE);
        nullNameSlot = Integer.reverse(67108864);
        nullNameSlotMask = -1 >>> 53 | -1 << -53;
        nullNameSeed = Long.reverse(-956201550808250673L);
        // 268435458 is 0x10000002; a right rotation by 156 mod 32 = 28 equals a left rotation by
        // 4, giving 0x21, slot 33.
        emptyNameSlot = (268435458 >>> 156 | 268435458 << ~156 + 1) & ~0;
        emptyNameSeed = Long.reverse(-956201550808250673L);
        nullUuidSlot = (17408 >>> 105 | 17408 << ~105 + 1) & ~0;
        nullUuidSeed = Long.reverse(8267170486046525135L);
        nullUuidSeedMask = Long.reverse(Long.MIN_VALUE);
        onlineUuidVersion = 4 >>> 224 | 4 << ~224 + 1;
        // -1006632960 is 0xC4000000 (bits 31, 30, 26), reversed to bits 0, 1, 5: slot 35. The next
        // line keeps 36 because a shift of 32 is 0 mod 32.
        versionErrorSlot = Integer.reverse(-1006632960);
        versionErrorSeed = Long.reverse(8267170486046525135L);
        versionErrorSeedMask = Long.reverse(Long.MIN_VALUE);
        versionDetailSlot = 36 >>> 32 | 36 << ~32 + 1;
        versionDetailSeed = Long.reverse(8267170486046525135L);
        versionDetailSeedMask = Long.reverse(Long.MIN_VALUE);
        primaryLookupFlag = Integer.reverse(0);
        lookupErrorSlot = (592 >>> 68 | 592 << ~68 + 1) & ~0;
        lookupErrorSlotMask = (-1 >>> 188 | -1 << -188) & ~0;
        lookupErrorSeed = Long.reverse(-956201550808250673L);
        lookupDetailSlot = 79691776 >>> 85 | 79691776 << -85;
        lookupDetailSeed = Long.reverse(8267170486046525135L);
        lookupDetailSeedMask = Long.reverse(Long.MIN_VALUE);
        fallbackLookupFlag = 0 >>> 249 | 0 << ~249 + 1;
        // -469762048 is 0xE4000000 (bits 31, 30, 29, 26), reversed to bits 0, 1, 2, 5: slot 39.
        // 167772160 rotated by 86 mod 32 = 22 gives 40 next.
        fallbackErrorSlot = Integer.reverse(-469762048);
        fallbackErrorSeed = Long.reverse(8267170486046525135L);
        fallbackErrorSeedMask = Long.reverse(Long.MIN_VALUE);
        fallbackDetailSlot = 167772160 >>> 86 | 167772160 << ~86 + 1;
        fallbackDetailSeed = Long.reverse(8267170486046525135L);
        fallbackDetailSeedMask = Long.reverse(Long.MIN_VALUE);
        offlineUuidVersion = (12 >>> 66 | 12 << ~66 + 1) & ~0;
        optionCount = 0 >>> 229 | 0 << -229;
        // 1207959553 is 0x48000001. A right rotation by 91 mod 32 = 27 equals a left rotation by
        // 5, moving bits 30, 27 and 0 to 3, 0 and 5, which gives 41.
        decodedCount = (1207959553 >>> 91 | 1207959553 << -91) & ~0;
        encodedCount = Integer.reverse(-1811939328);
        // Both arrays must exist before loadEncodedStrings stores into encodedStrings, so they are
        // allocated here, after their sizes and before the call.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last, once every slot field and both arrays are set. Any failure inside is rethrown
        // unchanged and makes class initialization fail.
        loadEncodedStrings();
    }

    /**
     * Passes the bootstrap plugin, ImportSource.DEFAULT and the decrypted strings in slots 0 and 1
     * to DatabaseQuery. The first construction therefore links text39 and text40 and decrypts
     * those two slots.
     */
    public AccountDatabase(nLogin bootstrap) {
        super(bootstrap, ImportSource.DEFAULT, text39(primaryLabelSlot & primaryLabelSlotMask, primaryLabelSeed),
                text40(secondaryLabelSlot, secondaryLabelSeed ^ secondaryLabelSeedMask));
    }

    /**
     * Handles one result row. It stores the slot-29 column in the inherited tableName, overwriting
     * it on each call. Only when the slot-30 boolean column is true does it parse the slot-31
     * column and pass name and UUID to cacheUuid. SQLException from the getters and any exception
     * from cacheUuid leave this method uncaught.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        tableName = rs.getString(text33(nameColumnSlot, nameColumnSeed ^ nameColumnSeedMask));
        if (rs.getBoolean(text34(uuidFlagColumnSlot, uuidFlagColumnSeed))) {
            String str = rs.getString(text35(uuidColumnSlot, uuidColumnSeed ^ uuidColumnSeedMask));
            // A null result from UuidCodec.parseUuid skips the row silently instead of failing the
            // import.
            UUID playerUuid = UuidCodec.parseUuid(str);
            if (playerUuid != null) {
                cacheUuid(tableName, playerUuid);
            }
        }
    }

    /**
     * Validates one imported name/UUID pair, loads the local account for the name, assigns its
     * UUIDs and saves it. Preconditions: a non-null, non-empty name and a non-null UUID of version
     * 4. A violated check throws IllegalArgumentException, or IllegalStateException for the
     * version, and nothing is saved.
     */
    private void cacheUuid(String playerName, UUID onlineUuid) {
        if (playerName == null) {
            throw new IllegalArgumentException(text0(nullNameSlot & nullNameSlotMask, nullNameSeed));
        }
        if (playerName.isEmpty()) {
            throw new IllegalArgumentException(text1(emptyNameSlot, emptyNameSeed));
        }
        if (onlineUuid == null) {
            throw new IllegalArgumentException(text2(nullUuidSlot, nullUuidSeed ^ nullUuidSeedMask));
        }
        // Only version-4 incoming UUIDs pass. For example an incoming UUID with version() 3 throws
        // here, with the name and the unformatted UUID in the message, even though a stored
        // version-3 UUID is accepted further down.
        if (onlineUuid.version() != onlineUuidVersion) {
            throw new IllegalStateException(
                    text3(versionErrorSlot, versionErrorSeed ^ versionErrorSeedMask) + playerName
                            + text4(versionDetailSlot, versionDetailSeed ^ versionDetailSeedMask)
                            + UuidCodec.toUnformattedString(onlineUuid));
        }
        // loadAccount is reached through the AbstractPluginTask type of this object; both lookups
        // below go through this same reference.
        AbstractPluginTask provider = this;
        AccountRecord account = provider.loadAccount(playerName);
        // A null account aborts this row with a RuntimeException naming the player. Because
        // processRow does not catch it, the exception propagates to its caller.
        if (account == null) {
            throw new RuntimeException(text5(lookupErrorSlot & lookupErrorSlotMask, lookupErrorSeed) + playerName
                    + text6(lookupDetailSlot, lookupDetailSeed ^ lookupDetailSeedMask));
        }
        UUID uuid;
        // An unregistered account is looked up once more by the same name. A null result at this
        // point throws, and otherwise the second result is used from here on.
        if (!account.isRegistered()) {
            account = provider.loadAccount(playerName);
            if (account == null) {
                throw new RuntimeException(text7(fallbackErrorSlot, fallbackErrorSeed ^ fallbackErrorSeedMask) + playerName
                        + text8(fallbackDetailSlot, fallbackDetailSeed ^ fallbackDetailSeedMask));
            }
        }
        // The incoming UUID is recorded as the account's other UUID in every case, whatever the
        // main UUID becomes below.
        account.setOtherUuid(onlineUuid);
        // If the account has no stored UUID, it gets onlineUuid in online mode and
        // UuidCodec.offlineUuid(playerName) otherwise. A stored version-3 UUID is replaced by
        // onlineUuid only in online mode. Any other stored UUID is kept unchanged, and so is a
        // version-3 one in offline mode.
        if ((uuid = account.getUuid()) == null) {
            uuid = onlineMode ? onlineUuid : UuidCodec.offlineUuid(playerName);
        } else if (uuid.version() == offlineUuidVersion) {
            if (onlineMode) {
                uuid = onlineUuid;
            }
        }
        // setUuid runs even when the stored UUID is kept, so the account passed to save carries
        // both UUIDs.
        account.setUuid(uuid);
        // Only a true result from save increments the inherited imported counter; a false result
        // is neither counted nor reported.
        boolean added = account.save();
        if (added) {
            imported += 1;
        }
    }

    /**
     * Maps a configured database name to a file under getSourceFolder(). It replaces every
     * occurrence of the slot-26 string with the slot-27 string, needs at least minPathLength (2)
     * characters, then drops the first pathPrefixLength (1). A five-character result becomes a
     * four-character relative path. A one-character or empty result throws
     * IllegalArgumentException with the original name appended.
     */
    private File playerFile(String name) {
        String fileName = name.replace(text36(pathTargetSlot, pathTargetSeed ^ pathTargetSeedMask),
                text37(pathReplacementSlot, pathReplacementSeed ^ pathReplacementSeedMask));
        if (fileName.length() >= minPathLength) {
            // substring(1) drops the first character. The length check above guarantees at least
            // one character remains, so no empty path is built.
            String path = fileName.substring(pathPrefixLength);
            return new File(getSourceFolder(), path);
        }
        throw new IllegalArgumentException(text38(invalidPathSlot, invalidPathSeed ^ invalidPathSeedMask) + name);
    }

    /**
     * Reads the import settings and sets the inherited database field and onlineMode. The database
     * name falls back to the slot-3 default and must not be empty; online mode falls back to true.
     * The type is matched by contains in a fixed order: two keywords choose SQLite, three others
     * MySQL. Anything else throws UnsupportedOperationException naming the type.
     */
    @Override
    protected void prepare(AuthSession config) throws SQLException {
        String databaseName = config.getString(text9(databaseKeySlot, databaseKeySeed),
                text10(databaseDefaultSlot, databaseDefaultSeed ^ databaseDefaultSeedMask));
        // An empty name is rejected before onlineMode is read or any database object is created.
        if (databaseName.isEmpty()) {
            throw new IllegalArgumentException(text11(emptyDatabaseSlot, emptyDatabaseSeed ^ emptyDatabaseSeedMask));
        }
        onlineMode = config.getBoolean(text12(onlineModeKeySlot, onlineModeKeySeed), onlineModeDefault != 0);
        // Lowercasing with Locale.ENGLISH keeps keyword matching independent of the JVM's default
        // locale. Trimming means surrounding spaces in the setting do not affect the match.
        String type = config.getStringOrNull(text13(typeKeySlot, typeKeySeed ^ typeKeySeedMask)).trim().toLowerCase(Locale.ENGLISH);
        // The SQLite keywords are checked before the MySQL ones. A type string containing one of
        // each therefore selects SQLite.
        if (type.contains(text14(fileTypeSlot, fileTypeSeed))) {
            // Both SQLite branches resolve the name through playerFile, so on these paths the
            // database name must also satisfy its length rule.
            database = new SqliteDatabase(playerFile(databaseName));
        } else if (type.contains(text15(embeddedTypeSlot, embeddedTypeSeed))) {
            database = new SqliteDatabase(playerFile(databaseName));
        } else {
            // Port, host, user and password are read only on the MySQL path. The port falls back
            // to defaultPort (3306) and the user to the slot-12 string, while host and password
            // come from getStringOrNull with no default.
            int port = config.getInt(text16(portKeySlot, portKeySeed ^ portKeySeedMask), defaultPort);
            String host = config.getStringOrNull(text17(hostKeySlot, hostKeySeed ^ hostKeySeedMask));
            String user = config.getString(text18(userKeySlot & userKeySlotMask, userKeySeed),
                    text19(userDefaultSlot, userDefaultSeed));
            String password = config.getStringOrNull(text20(passwordKeySlot, passwordKeySeed));
            boolean useProperties = config.getBoolean(
                    text21(usePropertiesKeySlot & usePropertiesKeySlotMask, usePropertiesKeySeed), usePropertiesDefault != 0);
            // Always created and left empty when useProperties is false, so each MysqlDatabase
            // below receives a Properties object.
            Properties properties = new Properties();
            if (useProperties) {
                // Each extra property is read from its own config key and stored under a
                // separately decrypted property name. The flag goes in as a Boolean object and the
                // other two as strings.
                boolean flagProperty = config.getBoolean(
                        text22(flagPropertyKeySlot, flagPropertyKeySeed ^ flagPropertyKeySeedMask), flagPropertyDefault != 0);
                String textProperty = config.getStringOrNull(text23(textPropertyKeySlot, textPropertyKeySeed ^ textPropertyKeySeedMask));
                String otherProperty = config.getString(
                        text24(otherPropertyKeySlot, otherPropertyKeySeed ^ otherPropertyKeySeedMask),
                        text25(otherPropertyDefaultSlot & otherPropertyDefaultSlotMask, otherPropertyDefaultSeed));
                properties.put(text26(flagPropertyNameSlot, flagPropertyNameSeed), flagProperty);
                properties.put(text27(textPropertyNameSlot & textPropertyNameSlotMask, textPropertyNameSeed), textProperty);
                properties.put(text28(otherPropertyNameSlot, otherPropertyNameSeed ^ otherPropertyNameSeedMask), otherProperty);
            }
            // The three MySQL keywords are tried in order and all build the same MysqlDatabase.
            // Only a type that matches none of them, and neither SQLite keyword, reaches the
            // throw.
            if (type.contains(text29(remoteTypeSlot & remoteTypeSlotMask, remoteTypeSeed))) {
                database = new MysqlDatabase(host, port, databaseName, user, password, properties);
            } else if (type.contains(text30(serverTypeSlot, serverTypeSeed ^ serverTypeSeedMask))) {
                database = new MysqlDatabase(host, port, databaseName, user, password, properties);
            } else {
                if (!type.contains(text31(hostedTypeSlot, hostedTypeSeed ^ hostedTypeSeedMask))) {
                    throw new UnsupportedOperationException(text32(unsupportedTypeSlot, unsupportedTypeSeed) + type);
                }
                database = new MysqlDatabase(host, port, databaseName, user, password, properties);
            }
        }
    }

    // Fills the encrypted string table; only the first branch of the switch runs.
    private static void loadEncodedStrings() {
        // Any Throwable from the provider lookups, key setup or StringDecoder7 calls is rethrown
        // unchanged through sneakyThrow, so a checked exception escapes without being declared.
        try {
            AccountDatabase.keySeed = -909262656164635314L;
            long key = AccountDatabase.keySeed ^ 0x455c9f831724ea78L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (18 + 51),
                    (byte) (50 + 33), (byte) (15 + 32), 67, (byte) (32 + 34), (byte) (13 + 54), (byte) (24 + 23),
                    (byte) (67 + 13), (byte) (46 + 29), (byte) (49 + 18), (byte) (19 + 64), 53, (byte) (53 + 27),
                    (byte) (76 + 21), (byte) (50 + 50), (byte) (96 + 4), (byte) (23 + 82), (byte) (95 + 15),
                    (byte) (52 + 51)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is produced by one of StringDecoder7's methods A to F. All
                        // calls pass the byte 112 and a selector of 65 to 70 matching the method's
                        // letter. The array index is the slot: for example entry 29 is read by
                        // processRow as the name column and entry 0 is the first label for the
                        // superclass.
                        encodedStrings[0] = StringDecoder7.A("\u01a8\u0190\u01c5\u01d3\u01ae\u01d2\u01bf\u01ad\u01d7\u01d3\u01be\u01c1\u01e5\u019b\u01e6\u01bd\u01d1\u01e0\u01c6\u01a6\u01cc\u01b5\u01b2\u01b3",
                                (byte) 112, 65);
                        encodedStrings[1] = StringDecoder7.D("\u054c\u055d\u057f\u055b\u0575\u0574\u054f\u0573\u057b\u0546\u053f\u054d",
                                (byte) 112, 68);
                        encodedStrings[2] = StringDecoder7.B("\u01d7\u01d6\u0192\u0198\u018e\u01c6\u01b2\u01cc\u0192\u01cd\u01b2\u01e4\u01a3\u01bd\u01e6\u01bb\u01b2\u01a5\u01c4\u01e9\u01c2\u01c5\u01b2\u01b3",
                                (byte) 112, 66);
                        encodedStrings[3] = StringDecoder7.E("\u0585\u0594\u057d\u0562\u05a5\u0565\u055d\u056b\u05ab\u0580\u05a9\u0574",
                                (byte) 112, 69);
                        encodedStrings[4] = StringDecoder7.C("\u0559\u0568\u0552\u0556\u0553\u055c\u054e\u0570\u055b\u0576\u057d\u0588\u057c\u0556\u0577\u0585\u0580\u0570\u0578\u0550\u055e\u0593\u056c\u058d\u0571\u0575\u0564\u058e\u0587\u0589\u0556\u0572\u0556\u055b\u0594\u0569\u0573\u055c\u0575\u0560\u059c\u056f\u0596\u056d",
                                (byte) 112, 67);
                        encodedStrings[5] = StringDecoder7.A("\u01b4\u01ce\u01b0\u01b7\u019c\u01dd\u01af\u01b4\u01c0\u01d3\u01b2\u01ab\u01b5\u01c2\u01c1\u01c8\u01e8\u01b6\u01ca\u01e5\u01c1\u01db\u01b2\u01b3",
                                (byte) 112, 65);
                        encodedStrings[6] = StringDecoder7.C("\u053e\u0577\u0561\u057b\u057f\u054d\u0579\u055e\u0543\u0572\u0572\u054d",
                                (byte) 112, 67);
                        encodedStrings[7] = StringDecoder7.C("\u053c\u0552\u0579\u0577\u055b\u0560\u0563\u0581\u055c\u0572\u0560\u054d",
                                (byte) 112, 67);
                        encodedStrings[8] = StringDecoder7.F("\u0571\u057d\u0599\u059b\u057b\u0569\u059b\u0577\u059d\u0585\u0587\u0574",
                                (byte) 112, 70);
                        encodedStrings[9] = StringDecoder7.D("\u053d\u0579\u0554\u057f\u054c\u055f\u0542\u0584\u0578\u0583\u0550\u054d",
                                (byte) 112, 68);
                        encodedStrings[10] = StringDecoder7.B("\u01ca\u0191\u0193\u01ab\u0196\u01d4\u019b\u01b0\u01cb\u01d8\u01c2\u01a7",
                                (byte) 112, 66);
                        encodedStrings[11] = StringDecoder7.E("\u055d\u0581\u0588\u05a3\u059c\u0597\u0599\u0577\u05aa\u05a7\u058e\u05a6\u059e\u0592\u05b1\u057f\u05ad\u058d\u05b3\u0585\u05b3\u05a8\u057f\u0580",
                                (byte) 112, 69);
                        encodedStrings[12] = StringDecoder7.F("\u0585\u0594\u057d\u0562\u05a5\u0565\u055d\u056b\u05ab\u0580\u05a9\u0574",
                                (byte) 112, 70);
                        encodedStrings[13] = StringDecoder7.D("\u0572\u0567\u0578\u0570\u053f\u057d\u0577\u0556\u0557\u0544\u0571\u057d\u0587\u055e\u0557\u0555\u0577\u0561\u057d\u0590\u057d\u0591\u0558\u0559",
                                (byte) 112, 68);
                        encodedStrings[14] = StringDecoder7.B("\u01cb\u01ae\u01db\u01aa\u019a\u0199\u01b5\u01cf\u01d8\u01ad\u01ae\u01a7",
                                (byte) 112, 66);
                        // Slots 15 and 19 receive identical encoded text, as do 38 and 40. What
                        // each decrypts to depends on the key its own textN caller passes.
                        encodedStrings[15] = StringDecoder7.D("\u0566\u0531\u053f\u0573\u0555\u0543\u055c\u057c\u0556\u0571\u0571\u0559\u0568\u053d\u0556\u0544\u0584\u0589\u057d\u0568\u054f\u0582\u054c\u0595\u0564\u0589\u0590\u0598\u0594\u0554\u0590\u059d",
                                (byte) 112, 68);
                        encodedStrings[16] = StringDecoder7.F("\u05a1\u055e\u0593\u0599\u0581\u059a\u0562\u057a\u055f\u058c\u0566\u05b1\u05ad\u0593\u056a\u0584\u0571\u0591\u0590\u0596\u0589\u0585\u05b8\u057c\u05b5\u0593\u05a0\u059c\u05bd\u059d\u05ba\u05ac",
                                (byte) 112, 70);
                        encodedStrings[17] = StringDecoder7.F("\u0595\u05a5\u0591\u0599\u059a\u05a4\u0567\u0577\u056d\u059d\u057b\u0574",
                                (byte) 112, 70);
                        encodedStrings[18] = StringDecoder7.F("\u0593\u0593\u057b\u0576\u0561\u05a6\u0565\u05a4\u055f\u0599\u05a3\u059f\u0568\u058e\u05ae\u05a7\u0571\u05ae\u05b6\u05b8\u058d\u05a8\u057f\u0580",
                                (byte) 112, 70);
                        encodedStrings[19] = StringDecoder7.D("\u0566\u0531\u053f\u0573\u0555\u0543\u055c\u057c\u0556\u0571\u0571\u0559\u0568\u053d\u0556\u0544\u0584\u0589\u057d\u0568\u054f\u0582\u054c\u0595\u0564\u0589\u0590\u0598\u0594\u0554\u0590\u059d",
                                (byte) 112, 68);
                        encodedStrings[20] = StringDecoder7.E("\u0593\u0595\u0597\u059b\u0572\u0585\u0583\u0589\u0578\u058e\u0582\u0582\u058f\u058e\u058c\u056f\u0573\u0570\u0598\u0593\u05b6\u05b3\u05ba\u0598\u0593\u0587\u05a0\u05b6\u05ad\u05bd\u058d\u05a1",
                                (byte) 112, 69);
                        encodedStrings[21] = StringDecoder7.A("\u01c8\u01d8\u01c4\u01cc\u01cd\u01d7\u019a\u01aa\u01a0\u01d0\u01ae\u01a7",
                                (byte) 112, 65);
                        encodedStrings[22] = StringDecoder7.F("\u05a4\u059d\u0562\u0565\u0583\u0596\u0583\u059f\u059e\u0576\u058b\u0574",
                                (byte) 112, 70);
                        encodedStrings[23] = StringDecoder7.B("\u01a3\u01b5\u01c4\u01a5\u01ad\u01d4\u01d1\u01e0\u01b8\u0198\u01c2\u01a7",
                                (byte) 112, 66);
                        encodedStrings[24] = StringDecoder7.C("\u0550\u0555\u0551\u0549\u0553\u053f\u053e\u0555\u055a\u057d\u0560\u054d",
                                (byte) 112, 67);
                        encodedStrings[25] = StringDecoder7.B("\u01c9\u01a7\u0194\u01a4\u01c4\u01ab\u0197\u01db\u0192\u01cc\u01bc\u019d\u019f\u01df\u01c3\u01d9\u01a5\u01c7\u01c2\u01ab\u01a5\u01e4\u01ca\u01bd\u01d1\u01c5\u01c8\u01c7\u01ca\u01bd\u01c8\u01e4\u01ee\u01b9\u01fa\u01f5\u01e5\u01d5\u01ec\u01fe\u01fb\u01ee\u01c0\u01e4\u01f2\u01d1\u01ee\u01f9\u01db\u01e0\u01d6\u01d5\u01c2\u01fb\u01d2\u01d3",
                                (byte) 112, 66);
                        encodedStrings[26] = StringDecoder7.D("\u0546\u0580\u0569\u053f\u053c\u057d\u0561\u0579\u0563\u0582\u0589\u0567\u0545\u0567\u0579\u0560\u055c\u057f\u054b\u0568\u0591\u056b\u0558\u0559",
                                (byte) 112, 68);
                        encodedStrings[27] = StringDecoder7.D("\u055e\u056d\u0556\u053b\u057e\u053e\u0536\u0544\u0584\u0559\u0582\u054d",
                                (byte) 112, 68);
                        encodedStrings[28] = StringDecoder7.C("\u0552\u0568\u0559\u0571\u054b\u0579\u057c\u055e\u055b\u0576\u057a\u0585\u0544\u0583\u0589\u058b\u0566\u054b\u0549\u0547\u0586\u0553\u057e\u0574\u054c\u0561\u0551\u057a\u0566\u0556\u056e\u055a\u0574\u0568\u057b\u0570\u0577\u055b\u05a5\u058d\u057c\u058f\u0592\u056d",
                                (byte) 112, 67);
                        encodedStrings[29] = StringDecoder7.D("\u0574\u057f\u0561\u0575\u053b\u0575\u055a\u055b\u0561\u055e\u0582\u054d",
                                (byte) 112, 68);
                        encodedStrings[30] = StringDecoder7.A("\u01ad\u01d5\u01c4\u01a5\u01dc\u0198\u01c8\u01d2\u01b8\u019c\u01d8\u01a7",
                                (byte) 112, 65);
                        encodedStrings[31] = StringDecoder7.A("\u01d5\u01a6\u01b3\u01cb\u01d4\u01b6\u01d5\u01c0\u01d7\u01d3\u01b2\u01a7",
                                (byte) 112, 65);
                        encodedStrings[32] = StringDecoder7.A("\u0192\u01b8\u01b6\u01a8\u0195\u01d0\u01db\u01b2\u01db\u01d4\u01ae\u0199\u01b2\u01c1\u01b8\u019e\u01d3\u01c5\u01e5\u01eb\u01aa\u01be\u01a6\u01be\u01d9\u01aa\u01df\u01e8\u01ca\u01c0\u01d5\u01e8\u01e1\u01ab\u01d9\u01ef\u01f6\u01ed\u01b6\u01ce\u01c0\u01c0\u01d6\u01c7",
                                (byte) 112, 65);
                        encodedStrings[33] = StringDecoder7.B("\u0192\u01b8\u01b6\u01a8\u0195\u01d0\u01db\u01b2\u01db\u01d4\u01ae\u0199\u01b2\u01c1\u01b8\u019e\u01d3\u01c5\u01e5\u01eb\u01aa\u01bb\u01a6\u01c8\u01dc\u01c3\u01c0\u01cc\u01dc\u01b4\u01c5\u01b3\u01d0\u01da\u01cd\u01e7\u01dd\u01ec\u01ca\u0200\u01dc\u01ef\u01f8\u01c7",
                                (byte) 112, 66);
                        encodedStrings[34] = StringDecoder7.A("\u01ac\u01c6\u01d8\u01c4\u01cd\u01c9\u0195\u01d0\u01bd\u01d5\u01dd\u01b1\u019e\u01e4\u01bb\u01bb\u01c0\u01c2\u01b8\u01e6\u01e0\u01d8\u01d8\u01ad\u01e7\u01e9\u01e6\u01b2\u01e3\u01f0\u01d0\u01ed\u01e0\u01e3\u01cf\u01f2\u01f0\u01ec\u01ef\u01cc\u01ef\u01eb\u01f4\u01c7",
                                (byte) 112, 65);
                        encodedStrings[35] = StringDecoder7.D("\u0552\u056c\u057e\u056a\u0573\u056f\u053b\u0576\u0563\u057b\u0583\u057c\u057e\u0557\u0545\u054a\u0567\u0564\u056e\u0586\u057e\u057f\u055e\u0554\u0587\u0568\u0565\u0581\u055a\u0578\u057d\u0572\u058b\u058d\u0569\u059f\u057d\u0580\u05a3\u0577\u059d\u057d\u059e\u056d",
                                (byte) 112, 68);
                        encodedStrings[36] = StringDecoder7.A("\u01d6\u01cd\u0197\u01bc\u01c4\u0195\u01b4\u01bb\u019d\u01bd\u01b1\u01cf\u01c0\u01c3\u01ba\u01e8\u01a5\u01a6\u01b8\u01bb\u01bc\u01db\u01b2\u01b3",
                                (byte) 112, 65);
                        encodedStrings[37] = StringDecoder7.A("\u01ac\u01d5\u0194\u0197\u01ac\u01bb\u01c6\u01b9\u01a8\u01cf\u01b4\u01e0\u019b\u01d0\u01b7\u01e0\u01bc\u01c2\u01b3\u01e9\u01d8\u019f\u01b6\u01c9\u01c2\u01c8\u01c9\u01dd\u01ed\u01d0\u01d7\u01f5",
                                (byte) 112, 65);
                        encodedStrings[38] = StringDecoder7.D("\u054a\u057f\u0549\u055d\u0542\u053d\u055e\u057e\u0562\u0585\u0578\u0578\u056a\u055e\u0543\u0564\u056f\u058a\u0558\u057f\u057c\u056b\u0558\u0559",
                                (byte) 112, 68);
                        encodedStrings[39] = StringDecoder7.C("\u0552\u057b\u053a\u053d\u0552\u0561\u056c\u055f\u054e\u0575\u055a\u0586\u0541\u0576\u055d\u0586\u0562\u0568\u0559\u058f\u057e\u0545\u055c\u056f\u0568\u056e\u056f\u0583\u0593\u0576\u057d\u059b",
                                (byte) 112, 67);
                        encodedStrings[40] = StringDecoder7.D("\u054a\u057f\u0549\u055d\u0542\u053d\u055e\u057e\u0562\u0585\u0578\u0578\u056a\u055e\u0543\u0564\u056f\u058a\u0558\u057f\u057c\u056b\u0558\u0559",
                                (byte) 112, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0575\u055d\u0592\u05a0\u057b\u059f\u058c\u057a\u05a4\u05a0\u058c\u059f\u056d\u05ad\u05a4\u058f\u057e\u05b6\u0570\u0598\u0579\u0582\u057f\u0580",
                                (byte) 112, 70);
                        encodedStrings[1] = StringDecoder7.A("\u01c6\u01ce\u01d3\u018d\u01a5\u01b6\u01b9\u01de\u01cb\u01be\u01b0\u01cc\u01a0\u01a2\u01c4\u01b3\u01d7\u01d7\u01e6\u01e1\u01d9\u01db\u01b2\u01b3",
                                (byte) 112, 65);
                        encodedStrings[2] = StringDecoder7.C("\u057d\u057c\u0538\u053e\u0534\u056c\u0558\u0572\u0538\u0573\u055b\u053f\u053c\u0559\u055d\u056e\u0548\u055f\u0562\u0543\u0544\u0591\u0558\u0559",
                                (byte) 112, 67);
                        encodedStrings[3] = StringDecoder7.B("\u01ad\u01c2\u01d9\u01c6\u01d0\u01b4\u01bd\u01d4\u0197\u01aa\u01cc\u01a7",
                                (byte) 112, 66);
                        encodedStrings[4] = StringDecoder7.C("\u0559\u0568\u0552\u0556\u0553\u055c\u054e\u0570\u055b\u0576\u057d\u0588\u057c\u0556\u0577\u0585\u0580\u0570\u0578\u0550\u055e\u0593\u056c\u058d\u0571\u0575\u0564\u058e\u0587\u0589\u0556\u0572\u0569\u0569\u0594\u055f\u055b\u0580\u056e\u0596\u0587\u057f\u0584\u056d",
                                (byte) 112, 67);
                        encodedStrings[5] = StringDecoder7.D("\u055a\u0574\u0556\u055d\u0542\u0583\u0555\u055a\u0566\u0579\u055a\u0587\u0569\u0588\u0547\u057a\u058e\u057e\u055e\u0566\u0589\u0581\u0558\u0559",
                                (byte) 112, 68);
                        encodedStrings[6] = StringDecoder7.C("\u057d\u053e\u053f\u054e\u053e\u054c\u055a\u0542\u0585\u0556\u0588\u0564\u057d\u054a\u058d\u0578\u0557\u0563\u0582\u0580\u055b\u055b\u0558\u0559",
                                (byte) 112, 67);
                        encodedStrings[7] = StringDecoder7.B("\u0196\u01a3\u01ca\u01a6\u01a7\u01a6\u01ae\u01b8\u01d5\u01ae\u01d6\u01d9\u01d5\u01a1\u01c2\u01b6\u01b5\u01a9\u01bd\u01a7\u01cb\u01db\u01b2\u01b3",
                                (byte) 112, 66);
                        encodedStrings[8] = StringDecoder7.B("\u0193\u01b8\u01a7\u01d5\u01da\u019c\u01b3\u01da\u0196\u01bc\u01c2\u01a7",
                                (byte) 112, 66);
                        encodedStrings[9] = StringDecoder7.C("\u0570\u054d\u0576\u055e\u0550\u053c\u0544\u0582\u0586\u057e\u0582\u054d",
                                (byte) 112, 67);
                        encodedStrings[10] = StringDecoder7.C("\u057e\u053a\u053b\u053a\u0563\u0581\u0577\u0574\u055d\u0566\u0576\u054d",
                                (byte) 112, 67);
                        encodedStrings[11] = StringDecoder7.A("\u0190\u01b4\u01bb\u01d6\u01cf\u01ca\u01cc\u01aa\u01dd\u01da\u01c0\u01ab\u01cc\u01d8\u019f\u01b8\u019a\u019b\u01c0\u01cb\u01c1\u01db\u01b2\u01b3",
                                (byte) 112, 65);
                        encodedStrings[12] = StringDecoder7.A("\u01cd\u01aa\u01b9\u01b1\u01c7\u01b2\u01cf\u01dd\u01bd\u01ce\u01d4\u01a7",
                                (byte) 112, 65);
                        encodedStrings[13] = StringDecoder7.A("\u01cc\u01c1\u01d2\u01ca\u0199\u01d7\u01d1\u01b0\u01b1\u019e\u01c3\u01ad\u01a4\u01b9\u01d7\u01b6\u01a2\u01e9\u01e9\u01cc\u01b7\u01c5\u01b2\u01b3",
                                (byte) 112, 65);
                        encodedStrings[14] = StringDecoder7.C("\u056d\u0571\u0536\u0533\u054c\u0543\u053a\u053f\u056e\u0568\u0558\u0541\u056b\u057e\u0584\u0584\u0586\u057c\u0550\u055c\u0583\u0581\u0558\u0559",
                                (byte) 112, 67);
                        encodedStrings[15] = StringDecoder7.C("\u0566\u0531\u053f\u0573\u0555\u0543\u055c\u057c\u0556\u0571\u0571\u0559\u0568\u053d\u0556\u0544\u0584\u0589\u057d\u0568\u054f\u0583\u0551\u0580\u0554\u0589\u0570\u0598\u0582\u0575\u055b\u0594\u0577\u058f\u0557\u0558\u0573\u0577\u0583\u0598\u0590\u0599\u0570\u056d",
                                (byte) 112, 67);
                        encodedStrings[16] = StringDecoder7.B("\u01d4\u0191\u01c6\u01cc\u01b4\u01cd\u0195\u01ad\u0192\u01bf\u0199\u01e4\u01e0\u01c6\u019d\u01b7\u01a4\u01c4\u01c3\u01c9\u01bc\u01ba\u01da\u01ea\u01aa\u01e6\u01c6\u01ce\u01df\u01b5\u01d4\u01e9\u01b7\u01d2\u01da\u01e3\u01f3\u01b8\u01f2\u01ed\u01bb\u01b9\u01d2\u01c7",
                                (byte) 112, 66);
                        encodedStrings[17] = StringDecoder7.C("\u055a\u0568\u0575\u055e\u0560\u0552\u0571\u0562\u055e\u0571\u055d\u0574\u055c\u057e\u0543\u0556\u0549\u0549\u056d\u0559\u057e\u0591\u0558\u0559",
                                (byte) 112, 67);
                        encodedStrings[18] = StringDecoder7.F("\u0593\u0593\u057b\u0576\u0561\u05a6\u0565\u05a4\u055f\u0599\u05a3\u0578\u05a0\u05a1\u0571\u05b2\u05a1\u0583\u05a7\u0581\u0596\u05b8\u057f\u0580",
                                (byte) 112, 70);
                        encodedStrings[19] = StringDecoder7.A("\u01c0\u018b\u0199\u01cd\u01af\u019d\u01b6\u01d6\u01b0\u01cb\u01cb\u01b3\u01c2\u0197\u01b0\u019e\u01de\u01e3\u01d7\u01c2\u01a9\u01e1\u01ed\u01c1\u01a2\u01ee\u01a9\u01b3\u01df\u01de\u01c0\u01c8\u01f4\u01c8\u01d6\u01c5\u01ec\u01dd\u01f5\u0200\u01fd\u01df\u0200\u01c7",
                                (byte) 112, 65);
                        encodedStrings[20] = StringDecoder7.A("\u01c6\u01c8\u01ca\u01ce\u01a5\u01b8\u01b6\u01bc\u01ab\u01c1\u01b5\u01b5\u01c2\u01c1\u01bf\u01a2\u01a6\u01a3\u01cb\u01c6\u01e9\u01e2\u01e6\u01ae\u01ac\u01bc\u01f2\u01ca\u01c2\u01df\u01e1\u01f3\u01b6\u01cf\u01c3\u01ed\u01f8\u01d9\u01cf\u01ea\u01dd\u01b7\u01d2\u01c7",
                                (byte) 112, 65);
                        encodedStrings[21] = StringDecoder7.B("\u01b7\u01c3\u01d5\u01d4\u01ab\u01c6\u01b7\u01a7\u01bc\u01be\u01b6\u01db\u01bb\u01ae\u01b3\u01be\u01a8\u01de\u01a0\u01db\u01cc\u01b5\u01b2\u01b3",
                                (byte) 112, 66);
                        encodedStrings[22] = StringDecoder7.C("\u0539\u0553\u054d\u056c\u0579\u0564\u0543\u0575\u0554\u0574\u055e\u0567\u0586\u0568\u0563\u056d\u054a\u056c\u056e\u058e\u0590\u056b\u0558\u0559",
                                (byte) 112, 67);
                        encodedStrings[23] = StringDecoder7.A("\u01b9\u01d6\u01b1\u01ce\u01d8\u01af\u019d\u01aa\u0192\u01b0\u01be\u01a7",
                                (byte) 112, 65);
                        encodedStrings[24] = StringDecoder7.D("\u0549\u0536\u053b\u0574\u0581\u054f\u055b\u053c\u0557\u053f\u0566\u0542\u0579\u0589\u055e\u057a\u0547\u055d\u055f\u0581\u057c\u0591\u0558\u0559",
                                (byte) 112, 68);
                        encodedStrings[25] = StringDecoder7.F("\u0596\u0574\u0561\u0571\u0591\u0578\u0564\u05a8\u055f\u0599\u0589\u056a\u056c\u05ac\u0590\u05a6\u0572\u0594\u058f\u0578\u0572\u05b1\u0597\u058a\u059e\u0592\u0595\u0594\u0597\u058a\u0595\u05b1\u05bb\u0586\u05c7\u05c2\u05b2\u05a2\u05b9\u05cb\u05c8\u05bb\u058d\u05c6\u0583\u05b3\u05bc\u05af\u05c8\u05b5\u05c1\u05ca\u0598\u05d1\u05d7\u05da\u059a\u05be\u05b9\u05a8\u05bb\u05e3\u05d1\u05c1",
                                (byte) 112, 70);
                        encodedStrings[26] = StringDecoder7.A("\u01a0\u01da\u01c3\u0199\u0196\u01d7\u01bb\u01d3\u01bd\u01dc\u01e0\u01c4\u01b0\u01c3\u01de\u01c7\u01a1\u01e8\u01db\u01a9\u01a6\u01db\u01b2\u01b3",
                                (byte) 112, 65);
                        encodedStrings[27] = StringDecoder7.C("\u0566\u0580\u055c\u0559\u055c\u054c\u053c\u0554\u056e\u0555\u0568\u054d",
                                (byte) 112, 67);
                        encodedStrings[28] = StringDecoder7.C("\u0552\u0568\u0559\u0571\u054b\u0579\u057c\u055e\u055b\u0576\u057a\u0585\u0544\u0583\u0589\u058b\u0566\u054b\u0549\u0547\u0586\u0553\u057e\u0574\u054c\u0561\u0551\u057a\u0566\u0556\u056e\u055a\u0568\u0596\u0599\u0558\u058b\u0598\u055f\u0570\u056f\u059a\u05a6\u056d",
                                (byte) 112, 67);
                        encodedStrings[29] = StringDecoder7.B("\u01d1\u01a7\u01c4\u01ce\u01ac\u019d\u01ce\u01c0\u01b5\u01e0\u0199\u01a7",
                                (byte) 112, 66);
                        encodedStrings[30] = StringDecoder7.C("\u0552\u0573\u0569\u0574\u0555\u0573\u0581\u0583\u057c\u0588\u0563\u053b\u0569\u0567\u058c\u0569\u056f\u055f\u056b\u058a\u057e\u055b\u0558\u0559",
                                (byte) 112, 67);
                        encodedStrings[31] = StringDecoder7.A("\u018a\u01c6\u01a4\u019a\u01d1\u01ab\u01d7\u01d3\u01d2\u01cd\u01e0\u01a7",
                                (byte) 112, 65);
                        encodedStrings[32] = StringDecoder7.D("\u0538\u055e\u055c\u054e\u053b\u0576\u0581\u0558\u0581\u057a\u0554\u053f\u0558\u0567\u055e\u0544\u0579\u056b\u058b\u0591\u0550\u0564\u054c\u0564\u057f\u0550\u0585\u058e\u0570\u0566\u057b\u058e\u0555\u0591\u0592\u056c\u058a\u0577\u059f\u056e\u0583\u0582\u0588\u056d",
                                (byte) 112, 68);
                        encodedStrings[33] = StringDecoder7.C("\u0538\u055e\u055c\u054e\u053b\u0576\u0581\u0558\u0581\u057a\u0554\u053f\u0558\u0567\u055e\u0544\u0579\u056b\u058b\u0591\u0550\u0561\u054c\u056e\u0582\u0569\u0566\u0572\u0582\u055a\u056b\u0559\u0579\u055f\u058d\u0570\u058a\u0593\u0560\u0577\u056f\u057d\u0588\u056d",
                                (byte) 112, 67);
                        encodedStrings[34] = StringDecoder7.F("\u0579\u0593\u05a5\u0591\u059a\u0596\u0562\u059d\u058a\u05a2\u05aa\u057e\u056b\u05b1\u0588\u0588\u058d\u058f\u0585\u05b3\u05ad\u05a5\u05a5\u057a\u05b4\u05b6\u05b3\u057f\u05b0\u05bd\u059d\u05ba\u0594\u0592\u05c4\u0591\u05a5\u0580\u059b\u05b5\u0585\u05b6\u05af\u0594",
                                (byte) 112, 70);
                        encodedStrings[35] = StringDecoder7.F("\u0579\u0593\u05a5\u0591\u059a\u0596\u0562\u059d\u058a\u05a2\u05aa\u05a3\u05a5\u057e\u056c\u0571\u058e\u058b\u0595\u05ad\u05a5\u05a6\u0585\u057b\u05ae\u058f\u058c\u05a8\u0581\u059f\u05a4\u0599\u05b8\u05c5\u057d\u05a9\u0595\u0592\u0593\u05cc\u05bc\u05a4\u05ac\u059f\u05c9\u0591\u05cf\u05a6\u05c8\u05c4\u05b8\u05a9\u05c8\u05d8\u059f\u05a0",
                                (byte) 112, 70);
                        encodedStrings[36] = StringDecoder7.E("\u05a3\u059a\u0564\u0589\u0591\u0562\u0581\u0588\u056a\u058a\u057e\u0583\u0591\u059d\u058d\u057d\u0584\u05b6\u05a6\u05a8\u0572\u0592\u057f\u0580",
                                (byte) 112, 69);
                        encodedStrings[37] = StringDecoder7.B("\u01ac\u01d5\u0194\u0197\u01ac\u01bb\u01c6\u01b9\u01a8\u01cf\u01b4\u01e0\u019b\u01d0\u01b7\u01e0\u01bc\u01c2\u01b3\u01e9\u01d8\u01a5\u01ed\u01c1\u01bc\u01bd\u01bc\u01e0\u01b3\u01d4\u01ee\u01d7",
                                (byte) 112, 66);
                        encodedStrings[38] = StringDecoder7.F("\u0571\u05a6\u0570\u0584\u0569\u0564\u0585\u05a5\u0589\u05ac\u059f\u0588\u05a4\u05a7\u0590\u057c\u05a8\u05ac\u0571\u05b8\u05a5\u0592\u057f\u0580",
                                (byte) 112, 70);
                        encodedStrings[39] = StringDecoder7.C("\u0552\u057b\u053a\u053d\u0552\u0561\u056c\u055f\u054e\u0575\u055a\u0586\u0541\u0576\u055d\u0586\u0562\u0568\u0559\u058f\u057e\u054e\u0575\u0564\u0582\u0597\u0583\u0569\u0551\u058d\u0593\u056c",
                                (byte) 112, 67);
                        encodedStrings[40] = StringDecoder7.B("\u01a4\u01d9\u01a3\u01b7\u019c\u0197\u01b8\u01d8\u01bc\u01df\u01d1\u01e3\u01bb\u01a1\u01b7\u01c6\u01b9\u01d9\u01a4\u01a3\u01ed\u01db\u01b2\u01b3",
                                (byte) 112, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u057a\u0548\u0572\u056f\u056e\u0572\u057a\u0552\u0542\u0566\u0556\u0582\u056b\u058a\u0555\u054d\u0588\u054b\u054f\u0551\u058d\u0582\u0572\u054b\u054d\u0573\u0553\u058c\u0593\u0559\u0577\u056b",
                                (byte) 112, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0583\u05a6\u0595\u0560\u059b\u05aa\u0577\u057e\u059c\u0597\u05af\u05ae\u0581\u058e\u05a6\u0566\u0574\u05b6\u0592\u0587\u05a7\u05a8\u057f\u0580",
                                (byte) 112, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string in the given slot once and caches the result.
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the mask some callers apply: XORing 1 here cancels a seed ^ 1 passed by a masked
        // caller. So a masked caller's key becomes seed ^ 0x455c9f831724ea78L, while an unmasked
        // caller's key keeps the flipped low bit.
        long keyValue = seed ^ 1L ^ 0x455c9f831724ea78L;
        // After the first successful decryption of a slot, later calls skip all cipher work and
        // return the cached string.
        if (AccountDatabase.decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained for every uncached slot, with
                // names built from UTF-8 byte arrays. If either lookup fails, a RuntimeException
                // with a decoded message is thrown.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (7 + 62), 83, 47,
                        (byte) (3 + 64), (byte) (37 + 29), (byte) (34 + 33), (byte) (15 + 32), (byte) (9 + 71),
                        (byte) (48 + 27), (byte) (34 + 33), (byte) (40 + 43), (byte) (35 + 18), (byte) (19 + 61),
                        (byte) (90 + 7), (byte) (93 + 7), (byte) (46 + 54), (byte) (58 + 47), (byte) (64 + 46),
                        (byte) (95 + 8)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (47 + 21), 69, (byte) (82 + 1)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07b8\u07a3\u07ac\u07bd\u07c2\u07bb\u07c4\u07c1\u07bd\u07c5\u07af\u07c4\u07d7",
                        (byte) 20, 68));
            }
            // Unpacks the 64-bit key big-endian: byte 0 is the top 8 bits, and byte i is (key <<
            // 8i) >>> 56. For example 0x0102030405060708 gives the bytes 01 through 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keyValue << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the 8 key bytes and the IV is eight
            // zero bytes, so a given slot and seed always yield the same plaintext.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8. A decryption error
            // declared in the throws clause reaches the caller and leaves the slot null, so a
            // later call tries again.
            AccountDatabase.decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return AccountDatabase.decodedStrings[slot];
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Called as a bootstrap method with (lookup, name, type). The name does not choose the
        // target and appears only in the failure message. The target is a static method of this
        // class whose name and descriptor are built at run time, adapted with asType to the
        // requested (int, long) String type and wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(AccountDatabase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04ca\u04ec\u04ee\u04ce\u04f2\u0511\u0509\u051f\u050b\u04da\u0518\u050e\u051c\u0516\u04df\u0504\u0526\u0525\u051d\u0523\u051d\u04f2",
                    (byte) 79, 68), AccountDatabase.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is wrapped in a RuntimeException with the requested
            // name and type appended and the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.D("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0869\u0854\u085d\u086e\u0873\u086c\u0875\u0872\u086e\u0876\u0860\u0875\u0888\u04fa",
                    (byte) 79, 68) + name + StringDecoder7.E("\u0545", (byte) 79, 69) + type.toString(),
                    e);
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and the original Throwable, checked or
     * not, is rethrown unwrapped. The RuntimeException return type lets callers write throw
     * sneakyThrow(...), although the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each textN call resolves, through a lazily linked call site, to a(int, long).
    private static String text0(int index, long key) {
        // Cell 0 caches this method's call site or its linkage failure. Its one caller, cacheUuid,
        // passes slot 32 masked with -1 and the unmasked null-name seed.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                // On first use, the handle to c is invoked with this class's lookup, a name string
                // and the (int, long) String type. keep stores the result only if the cell is
                // still empty, so when two threads race both use the first site stored.
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so each later call rethrows the same error
                // from get() instead of linking again.
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which site() checked
            // against the target's type. Any Throwable from the target, including checked cipher
            // exceptions from a(int, long), is rethrown unwrapped by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c shared by every textN method. It is resolved once, and a
     * failure is cached as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountDatabase.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports problems as ReflectiveOperationException; failure converts
                // that to the matching LinkageError before it is cached.
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        // get() rethrows a cached failure. Each textN catches LinkageError around site(), so that
        // error is then also cached in the caller's own cell.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters and Object return exactly, or findStatic throws
     * NoSuchMethodException and the bootstrap cell caches a NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every text call site must have. site() compares the bootstrap result's target type
     * against it, and invokeExact depends on the match.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; cacheUuid passes slot 33 for the empty-name message. Several textN methods pass the
     * same name string to the bootstrap, which does not matter because c ignores it when choosing
     * the target.
     */
    private static String text1(int index, long key) {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 3; cacheUuid passes slot 34, with the null-UUID seed XORed with its mask of 1.
     */
    private static String text2(int index, long key) {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 4; cacheUuid passes slot 35, the text placed before the player name when the incoming
     * UUID version is not 4.
     */
    private static String text3(int index, long key) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 5; cacheUuid passes slot 36, the text between the player name and the unformatted UUID
     * in that same version error.
     */
    private static String text4(int index, long key) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 6; cacheUuid passes slot 37 ANDed with a mask of -1 and the unmasked seed, for the text
     * before the name when the first lookup returns null.
     */
    private static String text5(int index, long key) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 7; cacheUuid passes slot 38, the text placed after the player name in the first lookup
     * failure.
     */
    private static String text6(int index, long key) {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 8; cacheUuid passes slot 39, the text before the name when the second lookup of an
     * unregistered account returns null.
     */
    private static String text7(int index, long key) {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 9; cacheUuid passes slot 40, appended after the name in that second lookup failure.
     */
    private static String text8(int index, long key) {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 10; prepare passes slot 2 with the unmasked seed, giving the config key read for the
     * database name.
     */
    private static String text9(int index, long key) {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 11; prepare passes slot 3, the fallback database name given to config.getString.
     */
    private static String text10(int index, long key) {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 12; prepare passes slot 4, the message thrown when the database name is empty.
     */
    private static String text11(int index, long key) {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 13; prepare passes slot 5, the config key for online mode, whose fallback is true.
     */
    private static String text12(int index, long key) {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 14; prepare passes slot 6, the config key whose trimmed, lowercased value selects the
     * database kind.
     */
    private static String text13(int index, long key) {
        LinkCell linked = LinkCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCell.keep(14, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 15; prepare passes slot 7, the first keyword that selects a SQLite file.
     */
    private static String text14(int index, long key) {
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 16; prepare passes slot 8, the second SQLite keyword, checked only when the first does
     * not match.
     */
    private static String text15(int index, long key) {
        LinkCell linked = LinkCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCell.keep(16, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 17; prepare passes slot 9, the port key on the MySQL path, with defaultPort as the
     * fallback.
     */
    private static String text16(int index, long key) {
        LinkCell linked = LinkCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCell.keep(17, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 18; prepare passes slot 10, the key for the MySQL host, read with getStringOrNull.
     */
    private static String text17(int index, long key) {
        LinkCell linked = LinkCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCell.keep(18, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 19; prepare passes slot 11 ANDed with a mask of -1, the key for the MySQL user.
     */
    private static String text18(int index, long key) {
        LinkCell linked = LinkCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCell.keep(19, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 20; prepare passes slot 12, the user name used when the user key yields the fallback.
     */
    private static String text19(int index, long key) {
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 21; prepare passes slot 13, the key for the MySQL password, read with getStringOrNull.
     */
    private static String text20(int index, long key) {
        LinkCell linked = LinkCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkCell.keep(21, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 22; prepare passes slot 14 ANDed with -1, the key for the switch that turns on the
     * extra connection properties.
     */
    private static String text21(int index, long key) {
        LinkCell linked = LinkCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkCell.keep(22, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 23; prepare passes slot 15, the key for the boolean extra property, read only when that
     * switch is on.
     */
    private static String text22(int index, long key) {
        LinkCell linked = LinkCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkCell.keep(23, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 24; prepare passes slot 16, the key for the extra string property read with
     * getStringOrNull.
     */
    private static String text23(int index, long key) {
        LinkCell linked = LinkCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkCell.keep(24, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 25; prepare passes slot 17, the key for the third extra property, which has a fallback.
     */
    private static String text24(int index, long key) {
        LinkCell linked = LinkCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkCell.keep(25, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 26; prepare passes slot 18 ANDed with -1, that third property's fallback value.
     */
    private static String text25(int index, long key) {
        LinkCell linked = LinkCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkCell.keep(26, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 27; prepare passes slot 19, the property name under which the boolean value is stored
     * in Properties.
     */
    private static String text26(int index, long key) {
        LinkCell linked = LinkCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkCell.keep(27, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 28; prepare passes slot 20 ANDed with -1, the property name for the string read from
     * slot 16's key.
     */
    private static String text27(int index, long key) {
        LinkCell linked = LinkCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkCell.keep(28, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 29; prepare passes slot 21, the property name for the value read from slot 17's key.
     */
    private static String text28(int index, long key) {
        LinkCell linked = LinkCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkCell.keep(29, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 30; prepare passes slot 22 ANDed with -1, the first keyword that selects MySQL.
     */
    private static String text29(int index, long key) {
        LinkCell linked = LinkCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkCell.keep(30, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 31; prepare passes slot 23, the second MySQL keyword, tried after the first.
     */
    private static String text30(int index, long key) {
        LinkCell linked = LinkCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkCell.keep(31, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 32; prepare passes slot 24, the last MySQL keyword. A type without it, and without the
     * earlier keywords, is rejected.
     */
    private static String text31(int index, long key) {
        LinkCell linked = LinkCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkCell.keep(32, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 33; prepare passes slot 25, the message placed before the rejected type in
     * UnsupportedOperationException.
     */
    private static String text32(int index, long key) {
        LinkCell linked = LinkCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkCell.keep(33, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 34; processRow passes slot 29, the column read as the player name.
     */
    private static String text33(int index, long key) {
        LinkCell linked = LinkCell.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkCell.keep(34, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 35; processRow passes slot 30 with the unmasked seed, the boolean column that decides
     * whether the row's UUID is read.
     */
    private static String text34(int index, long key) {
        LinkCell linked = LinkCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkCell.keep(35, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 36; processRow passes slot 31, the column holding the UUID string.
     */
    private static String text35(int index, long key) {
        LinkCell linked = LinkCell.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkCell.keep(36, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 37; playerFile passes slot 26, the text replaced in the database name.
     */
    private static String text36(int index, long key) {
        LinkCell linked = LinkCell.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkCell.keep(37, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 38; playerFile passes slot 27, the text inserted wherever slot 26's text occurs.
     */
    private static String text37(int index, long key) {
        LinkCell linked = LinkCell.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkCell.keep(38, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 39; playerFile passes slot 28, the message placed before the name when the adjusted
     * name is too short.
     */
    private static String text38(int index, long key) {
        LinkCell linked = LinkCell.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkCell.keep(39, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 40; the constructor passes slot 0, both the slot and its mask having been set at
     * declaration, for the first label given to DatabaseQuery.
     */
    private static String text39(int index, long key) {
        LinkCell linked = LinkCell.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkCell.keep(40, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 41; the constructor passes slot 1 with the masked seed, for the second label given to
     * DatabaseQuery.
     */
    private static String text40(int index, long key) {
        LinkCell linked = LinkCell.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkCell.keep(41, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Holds either one linked value or one LinkageError per cell index, published through an
     * AtomicReferenceArray. Each cell is set at most once, and after that all threads see the same
     * object.
     */
    private static final class LinkCell {
        /**
         * 42 cells: index 0 and indexes 2 to 41 belong to text0 through text40, and index 1 holds
         * the shared bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means only the first stored cell sticks. The method returns
         * whatever the array holds afterwards, so a caller that loses a race gets the winner's
         * value or error, not its own.
         */
        static LinkCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }

        /**
         * Every caller of keep sets either a value or an error. A stored error is rethrown on each
         * call, so one failed link fails every later use of that cell the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap with arguments (lookup, name, type) and accepts only a CallSite
         * whose target type equals the requested type. Errors pass through unchanged. Any other
         * Throwable, including the ClassCastException and WrongMethodTypeException raised here, is
         * wrapped in BootstrapMethodError, a LinkageError that the textN caller caches.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType from textType(), after the lookup and the name.
                // Checking it here means invokeExact on the target cannot fail on type later.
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

        /**
         * Converts a reflective lookup failure into a LinkageError. A LinkageError cause is
         * returned as is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the reflective detail stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-generic rethrow as sneakyThrow. textN uses it so checked exceptions from
         * a(int, long) reach callers unwrapped through methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
