/*
 * Imports account rows from a database table into the account manager and builds that table's data
 * source from settings in a cache file. loadConfiguration reads the settings and picks one of five
 * data-source factories from a type string; two of them are file-based and go through
 * cacheFileFor. For each result row, readRow takes a name and, when a flag column is true, a
 * parsed UUID, and bindUuid checks it, resolves the Account2, sets its unique and premium ids and
 * counts successful imports. Every column name, setting key and message comes from an encrypted
 * table: the static initializer fills encodedStrings, and each siteStringN call links a
 * MutableCallSite once through the bootstrap c, whose target a decrypts one entry and caches it in
 * decodedStrings. CallSiteCell keeps the linked sites and the bootstrap handle in a 42-slot atomic
 * array, so each slot is linked once and a linking failure is replayed on every later call.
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

public class UuidRowLoader extends AbstractAccountStore {

    // Masked indices and keys of the encrypted string constants, plus a few masked numeric constants.
    private static int stringIndex21;
    private static int stringIndex15;
    private static int stringIndex2;
    /**
     * Each stringKeyMaskN is XORed with its stringKeyN at the call site before the pair reaches
     * the decryptor. Changing either value alone changes the derived key material and breaks
     * decryption of that entry.
     */
    private static long stringKeyMask36;
    /**
     * Index masks are ANDed with their stringIndexN at the call site. Every mask is built by
     * reversing or rotating -1, and either operation on an all-ones int gives all ones, so the AND
     * passes the index through unchanged.
     */
    private static int stringIndexMask31;
    private static int stringIndex10;
    private static long stringKey14;
    /**
     * Fallback for the premium setting: loadConfiguration passes premiumDefault != 0 as the
     * default when the cache file has no value for that key.
     */
    private static int premiumDefault;
    private static long stringKeyMask35;
    /**
     * Set at its declaration instead of in the static block, as are stringKey9 and stringKeyMask9.
     * Static initializers run in textual order, so all three hold their values before the static
     * block starts. Reversing 0 gives 0.
     */
    private static int stringIndex9 = Integer.reverse(0);
    private static int stringIndex29;
    private static int stringIndex1;
    /**
     * Port used by the network branches of loadConfiguration when the cache file gives no port.
     */
    private static int defaultPort;
    /**
     * Shortest length the rewritten path may have in cacheFileFor. Shorter values raise
     * IllegalArgumentException before substring is reached.
     */
    private static int minPathLength;
    private static long stringKey17;
    private static int stringIndex5;
    private static long stringKey3;
    private static int stringIndexMask17;
    private static long stringKeyMask14;
    private static int stringIndex31;
    private static long stringKey28;
    private static long stringKeyMask24;
    /**
     * Base64 text of each encrypted constant, indexed the same way as decodedStrings. initStrings
     * fills it during class initialization, and a reads a slot the first time that index is
     * requested.
     */
    private static String[] encodedStrings;
    /**
     * Rotating 0 by any distance gives 0, so certificate validation defaults to false. The default
     * is consulted only when ssl is on and the key is absent.
     */
    private static int certificateValidationDefault;
    private static int stringIndexMask2;
    private static long stringKey40;
    private static int stringIndex32;
    private static long stringKey0;
    private static long stringKeyMask22;
    private static long stringKey31;
    private static int stringIndex26;
    private static long stringKeyMask19;
    private static int stringIndexMask4;
    private static int stringIndex14;
    private static long stringKey19;
    /**
     * Initialized at its declaration so siteString9 can use it together with stringIndex9 and
     * stringKeyMask9.
     */
    private static long stringKey9 = Long.reverse(-1498282175696205349L);
    private static int stringIndex7;
    private static long stringKey24;
    private static int stringIndex35;
    private static int stringIndex23;
    private static int stringIndex0;
    private static long stringKeyMask11;
    private static int stringIndex37;
    /**
     * The only UUID version bindUuid accepts from a row. Any other version raises
     * IllegalStateException before the account manager is touched.
     */
    private static int premiumUuidVersion;
    private static int stringIndexMask6;
    private static int stringIndexMask33;
    private static int stringIndex13;
    private static long stringKeyMask1;
    private static int stringIndex28;
    private static long stringKey25;
    private static long stringKey26;
    /**
     * Assigned in initStrings and XORed there with a fixed 64-bit constant to form the key
     * material split into eight DES key bytes.
     */
    private static long keySeed;
    private static int stringIndex39;
    private static int stringIndex22;
    private static int stringIndexMask12;
    private static int stringIndexMask38;
    private static long stringKey38;
    private static long stringKeyMask5;
    private static long stringKeyMask8;
    private static int stringIndexMask13;
    private static int stringIndexMask28;
    /**
     * Length of decodedStrings. It is computed by the same expression as encodedCount, so the two
     * arrays always have equal length and one index addresses both.
     */
    private static int decodedCacheSize;
    private static int stringIndex19;
    private static long stringKey7;
    private static long stringKeyMask32;
    private static long stringKey12;
    private static int stringIndex11;
    private static long stringKey2;
    private static int stringIndexMask10;
    private static long stringKey6;
    /**
     * Per-instance mode that bindUuid reads to choose between the row's UUID and an offline id. It
     * keeps the default false until loadConfiguration sets it, so rows bound before that call are
     * treated as non-premium.
     */
    private boolean premium;
    private static long stringKey5;
    private static long stringKey10;
    private static long stringKey35;
    /**
     * UUID version that marks a stored premium id as replaceable: with premium on, bindUuid
     * overwrites a stored id of this version with the row's UUID.
     */
    private static int offlineUuidVersion;
    private static long stringKey34;
    private static int stringIndex20;
    private static long stringKeyMask18;
    private static int stringIndex27;
    private static long stringKey27;
    /**
     * Rotating 0 gives 0, so the fallback getAccount call in bindUuid always receives false as its
     * last argument.
     */
    private static int secondLookupFlag;
    private static long stringKey33;
    /**
     * Reversing 0 gives 0. It is the length of the Plugin2 array handed to importAccount, so that
     * array is always empty.
     */
    private static int emptyArrayLength;
    /**
     * Length of encodedStrings. It shares its expression with decodedCacheSize.
     */
    private static int encodedCount;
    private static int stringIndex8;
    private static long stringKey11;
    private static long stringKey20;
    private static int stringIndex18;
    private static long stringKeyMask3;
    private static int stringIndex17;
    private static int stringIndexMask26;
    private static long stringKey15;
    private static long stringKey39;
    private static int stringIndex33;
    private static long stringKey16;
    /**
     * Reversing 0 gives 0, so the first getAccount call in bindUuid always receives false as its
     * last argument.
     */
    private static int firstLookupFlag;
    private static int stringIndex34;
    private static long stringKey13;
    private static long stringKey18;
    private static long stringKey37;
    private static int stringIndex12;
    private static int stringIndex30;
    private static long stringKey30;
    private static int stringIndex24;
    private static int stringIndex6;
    private static long stringKeyMask15;
    private static long stringKey22;
    private static int stringIndex4;
    private static long stringKey8;
    private static int stringIndex40;
    /**
     * Reversing 0 gives 0, so SSL stays off unless the cache file turns it on.
     */
    private static int sslDefault;
    private static int stringIndex38;
    private static int stringIndex36;
    private static int stringIndex16;
    private static long stringKey32;
    private static long stringKey36;
    /**
     * Lazy cache of decrypted constants. A null slot means the entry has not been decrypted yet. a
     * fills a slot after a successful decryption and returns the stored value from then on.
     */
    private static String[] decodedStrings;
    private static long stringKey21;
    private static long stringKey4;
    private static long stringKey1;
    private static long stringKeyMask27;
    private static long stringKeyMask16;
    private static int stringIndexMask29;
    private static long stringKey29;
    /**
     * Declared with an initializer like stringKey9; every stringKeyMaskN in the static block is
     * built from this same reversed literal.
     */
    private static long stringKeyMask9 = Long.reverse(-720575940379279360L);
    /**
     * Number of leading characters cacheFileFor removes from the rewritten path before resolving
     * it under the data folder.
     */
    private static int pathOffset;
    private static long stringKeyMask23;
    private static long stringKey23;
    private static int stringIndex3;
    private static int stringIndex25;

    static {
        // Values are built either with Integer.reverse and Long.reverse or with x >>> n | x << -n,
        // which is Integer.rotateRight(x, n). ~n + 1 equals -n, and an int shift uses only the low
        // five bits of its distance, so a rotation by 140 acts as a rotation by 140 & 31 = 12. The
        // trailing & ~0 ANDs with all ones and changes nothing.
        stringIndex10 = Integer.reverse(Integer.MIN_VALUE);
        stringIndexMask10 = (-1 >>> 140 | -1 << ~140 + 1) & ~0;
        // Every stringKeyN is one of two reversed literals. Keys paired with a mask use one
        // literal and unmasked keys use the other, so many entries share key material.
        stringKey10 = Long.reverse(2104597526200191451L);
        stringIndex17 = (134217728 >>> 90 | 134217728 << ~90 + 1) & ~0;
        stringIndexMask17 = Integer.reverse(-1);
        stringKey17 = Long.reverse(2104597526200191451L);
        stringIndex18 = Integer.reverse(-1073741824);
        stringKey18 = Long.reverse(-1498282175696205349L);
        stringKeyMask18 = Long.reverse(-720575940379279360L);
        // The distance 161 has low five bits 00001, so this is a rotation by a single bit.
        stringIndex19 = (8 >>> 161 | 8 << -161) & ~0;
        stringKey19 = Long.reverse(-1498282175696205349L);
        stringKeyMask19 = Long.reverse(-720575940379279360L);
        stringIndex20 = 5242880 >>> 116 | 5242880 << -116;
        stringKey20 = Long.reverse(2104597526200191451L);
        premiumDefault = Integer.reverse(Integer.MIN_VALUE);
        stringIndex21 = 49152 >>> 141 | 49152 << -141;
        stringKey21 = Long.reverse(2104597526200191451L);
        stringIndex22 = 14680064 >>> 117 | 14680064 << -117;
        stringKey22 = Long.reverse(-1498282175696205349L);
        stringKeyMask22 = Long.reverse(-720575940379279360L);
        stringIndex23 = 1073741824 >>> 219 | 1073741824 << ~219 + 1;
        stringKey23 = Long.reverse(-1498282175696205349L);
        stringKeyMask23 = Long.reverse(-720575940379279360L);
        stringIndex24 = Integer.reverse(-1879048192);
        stringKey24 = Long.reverse(-1498282175696205349L);
        stringKeyMask24 = Long.reverse(-720575940379279360L);
        defaultPort = 6612 >>> 193 | 6612 << ~193 + 1;
        stringIndex25 = Integer.reverse(1342177280);
        stringKey25 = Long.reverse(2104597526200191451L);
        stringIndex26 = Integer.reverse(-805306368);
        stringIndexMask26 = Integer.reverse(-1);
        stringKey26 = Long.reverse(2104597526200191451L);
        stringIndex27 = (3 >>> 158 | 3 << ~158 + 1) & ~0;
        stringKey27 = Long.reverse(-1498282175696205349L);
        stringKeyMask27 = Long.reverse(-720575940379279360L);
        stringIndex28 = Integer.reverse(-1342177280);
        stringIndexMask28 = Integer.reverse(-1);
        stringKey28 = Long.reverse(2104597526200191451L);
        stringIndex29 = 939524096 >>> 218 | 939524096 << ~218 + 1;
        stringIndexMask29 = Integer.reverse(-1);
        stringKey29 = Long.reverse(2104597526200191451L);
        sslDefault = Integer.reverse(0);
        stringIndex30 = 61440 >>> 140 | 61440 << -140;
        stringKey30 = Long.reverse(2104597526200191451L);
        certificateValidationDefault = (0 >>> 98 | 0 << ~98 + 1) & ~0;
        stringIndex31 = Integer.reverse(134217728);
        stringIndexMask31 = Integer.reverse(-1);
        stringKey31 = Long.reverse(2104597526200191451L);
        stringIndex32 = Integer.reverse(-2013265920);
        stringKey32 = Long.reverse(-1498282175696205349L);
        stringKeyMask32 = Long.reverse(-720575940379279360L);
        stringIndex33 = (576 >>> 133 | 576 << ~133 + 1) & ~0;
        stringIndexMask33 = (-1 >>> 239 | -1 << -239) & ~0;
        stringKey33 = Long.reverse(2104597526200191451L);
        stringIndex34 = (155648 >>> 109 | 155648 << ~109 + 1) & ~0;
        stringKey34 = Long.reverse(2104597526200191451L);
        stringIndex35 = Integer.reverse(671088640);
        stringKey35 = Long.reverse(-1498282175696205349L);
        stringKeyMask35 = Long.reverse(-720575940379279360L);
        stringIndex36 = (352321536 >>> 120 | 352321536 << -120) & ~0;
        stringKey36 = Long.reverse(-1498282175696205349L);
        stringKeyMask36 = Long.reverse(-720575940379279360L);
        stringIndex37 = (1610612737 >>> 252 | 1610612737 << -252) & ~0;
        stringKey37 = Long.reverse(2104597526200191451L);
        stringIndex38 = (92 >>> 34 | 92 << ~34 + 1) & ~0;
        stringIndexMask38 = -1 >>> 77 | -1 << ~77 + 1;
        stringKey38 = Long.reverse(2104597526200191451L);
        stringIndex39 = Integer.reverse(402653184);
        stringKey39 = Long.reverse(2104597526200191451L);
        stringIndex40 = Integer.reverse(-1744830464);
        stringKey40 = Long.reverse(2104597526200191451L);
        stringIndex14 = Integer.reverse(1476395008);
        stringKey14 = Long.reverse(-1498282175696205349L);
        stringKeyMask14 = Long.reverse(-720575940379279360L);
        stringIndex15 = -2147483635 >>> 159 | -2147483635 << -159;
        stringKey15 = Long.reverse(-1498282175696205349L);
        stringKeyMask15 = Long.reverse(-720575940379279360L);
        minPathLength = (536870912 >>> 124 | 536870912 << -124) & ~0;
        pathOffset = (16384 >>> 206 | 16384 << -206) & ~0;
        stringIndex16 = Integer.reverse(939524096);
        stringKey16 = Long.reverse(-1498282175696205349L);
        stringKeyMask16 = Long.reverse(-720575940379279360L);
        stringIndex11 = Integer.reverse(-1207959552);
        stringKey11 = Long.reverse(-1498282175696205349L);
        stringKeyMask11 = Long.reverse(-720575940379279360L);
        stringIndex12 = Integer.reverse(2013265920);
        stringIndexMask12 = Integer.reverse(-1);
        stringKey12 = Long.reverse(2104597526200191451L);
        stringIndex13 = Integer.reverse(-134217728);
        stringIndexMask13 = Integer.reverse(-1);
        stringKey13 = Long.reverse(2104597526200191451L);
        stringIndex0 = Integer.reverse(67108864);
        stringKey0 = Long.reverse(2104597526200191451L);
        stringIndex1 = Integer.reverse(-2080374784);
        stringKey1 = Long.reverse(-1498282175696205349L);
        stringKeyMask1 = Long.reverse(-720575940379279360L);
        // Both shift distances are multiples of 32 and act as 0, so both operands equal 34 and
        // stringIndex2 is simply 34.
        stringIndex2 = 34 >>> 64 | 34 << -64;
        stringIndexMask2 = Integer.reverse(-1);
        stringKey2 = Long.reverse(2104597526200191451L);
        premiumUuidVersion = Integer.reverse(536870912);
        stringIndex3 = 805306370 >>> 28 | 805306370 << ~28 + 1;
        stringKey3 = Long.reverse(-1498282175696205349L);
        stringKeyMask3 = Long.reverse(-720575940379279360L);
        stringIndex4 = Integer.reverse(603979776);
        stringIndexMask4 = -1 >>> 167 | -1 << ~167 + 1;
        stringKey4 = Long.reverse(2104597526200191451L);
        firstLookupFlag = Integer.reverse(0);
        stringIndex5 = Integer.reverse(-1543503872);
        stringKey5 = Long.reverse(-1498282175696205349L);
        stringKeyMask5 = Long.reverse(-720575940379279360L);
        stringIndex6 = Integer.reverse(1677721600);
        stringIndexMask6 = Integer.reverse(-1);
        stringKey6 = Long.reverse(2104597526200191451L);
        secondLookupFlag = 0 >>> 164 | 0 << ~164 + 1;
        stringIndex7 = Integer.reverse(-469762048);
        stringKey7 = Long.reverse(2104597526200191451L);
        stringIndex8 = 20 >>> 191 | 20 << ~191 + 1;
        stringKey8 = Long.reverse(-1498282175696205349L);
        stringKeyMask8 = Long.reverse(-720575940379279360L);
        offlineUuidVersion = (49152 >>> 110 | 49152 << ~110 + 1) & ~0;
        emptyArrayLength = Integer.reverse(0);
        // decodedCacheSize and encodedCount come from the same literal, which keeps the two string
        // arrays in step.
        decodedCacheSize = Integer.reverse(-1811939328);
        encodedCount = Integer.reverse(-1811939328);
        // Both arrays must exist before initStrings runs because it writes encodedStrings
        // directly. It fills indices 0 through 40, so the shared length must be at least 41, or
        // class initialization fails with ArrayIndexOutOfBoundsException.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        // Runs last so every index and key field above is already set. Any failure inside escapes
        // unwrapped through rethrow and aborts class initialization.
        initStrings();
    }

    /**
     * Checks one row's label and UUID, resolves its Account2 and hands it to importAccount, adding
     * one to imported on success. The first lookup uses label and UUID. If it returns an account
     * whose exists() is false, a second lookup uses the label alone. A null from either lookup
     * throws rather than skipping the row. Premium id with premium on: none stored gives the row
     * UUID, a stored id of version offlineUuidVersion is replaced by the row UUID, and any other
     * stored id is kept.
     */
    private void bindUuid(String label, UUID uuid) {
        // Null and empty labels are rejected separately, each with its own decrypted message,
        // before the UUID is looked at.
        if (label == null) {
            throw new IllegalArgumentException(siteString0(stringIndex0, stringKey0));
        }
        if (label.isEmpty()) {
            throw new IllegalArgumentException(siteString1(stringIndex1, stringKey1 ^ stringKeyMask1));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(siteString2(stringIndex2 & stringIndexMask2, stringKey2));
        }
        // The version check runs before any lookup, so a wrong-version UUID aborts this bind. The
        // message names the label and the UUID as formatted by UuidParser.format.
        if (uuid.version() != premiumUuidVersion) {
            throw new IllegalStateException(siteString3(stringIndex3, stringKey3 ^ stringKeyMask3) + label
                    + siteString4(stringIndex4 & stringIndexMask4, stringKey4) + UuidParser.format(uuid));
        }
        // saltSize is the AuthSession2 held by the base class. Its account manager performs both
        // lookups and the import.
        final AccountManager manager = saltSize.getAccountManager();
        Account2 account = manager.getAccount(label, uuid, null, firstLookupFlag != 0);
        // A null here is reported with the label and stops the import of this row; the exception
        // propagates out through readRow.
        if (account == null) {
            throw new RuntimeException(siteString5(stringIndex5, stringKey5 ^ stringKeyMask5) + label
                    + siteString6(stringIndex6 & stringIndexMask6, stringKey6));
        }
        // The fallback result is only checked for null; its exists() is not tested again before it
        // is updated.
        if (!account.exists()) {
            account = manager.getAccount(label, null, null, secondLookupFlag != 0);
            if (account == null) {
                throw new RuntimeException(siteString7(stringIndex7, stringKey7) + label
                        + siteString8(stringIndex8, stringKey8 ^ stringKeyMask8));
            }
        }
        // The unique id is overwritten with the row's UUID whichever lookup produced the account.
        account.setUniqueId(uuid);
        UUID currentPremiumUuid = account.getPremiumId();
        // Example: premium off and no stored premium id means the account receives
        // UuidParser.offlineId(label), while its unique id is still the row UUID set above.
        if (currentPremiumUuid == null) {
            currentPremiumUuid = (this.premium ? uuid : UuidParser.offlineId(label));
        } else if (currentPremiumUuid.version() == offlineUuidVersion && this.premium) {
            currentPremiumUuid = uuid;
        }
        account.setPremiumId(currentPremiumUuid);
        // source is the import source held by the base class. The boolean result alone decides the
        // count; a false return leaves imported unchanged and is not reported.
        if (manager.importAccount(source, account, new Plugin2[emptyArrayLength])) {
            imported += 1L;
        }
    }

    // Fills the encrypted string table; only the first stage of the loop runs.
    private static void initStrings() {
        try {
            // keySeed is XORed with the same 64-bit constant that a also uses, and the result is
            // split into eight key bytes below.
            keySeed = -2625552312234365737L;
            long derivedKey = keySeed ^ 0xaa8915533db58215L;
            // The transformation and key-factory names are assembled from byte arrays at run time.
            // An unknown name makes getInstance throw, and the outer catch passes that on.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (46 + 23),
                    (byte) (27 + 56), (byte) (36 + 11), (byte) (36 + 31), (byte) (35 + 31), 67, (byte) (30 + 17),
                    (byte) (51 + 29), (byte) (28 + 47), (byte) (64 + 3), (byte) (6 + 77), (byte) (12 + 41), 80,
                    (byte) (54 + 43), (byte) (91 + 9), (byte) (72 + 28), (byte) (42 + 63), (byte) (94 + 16),
                    (byte) (74 + 29)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (21 + 48), 83},
                    StandardCharsets.UTF_8));
            // Splits derivedKey into eight big-endian bytes: byte k is produced by shifting left
            // by 8k bits and then right by 56. Example: 0x0102030405060708L gives the bytes 1, 2,
            // 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
            for (int k = 1; k < 8; ++k) keyBytes[k] = (byte) ((int) ((derivedKey << k * 8) >>> 56));
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int stage = 0; stage < count; stage++) {
                switch (stage) {
                    case 0:
                        // Slot i of encodedStrings is the text that a later Base64-decodes and
                        // decrypts for index i. The order of these assignments must match the
                        // stringIndexN values used at the call sites.
                        encodedStrings[0] = StringDecoder7.F("\u0525\u0546\u0508\u0543\u0544\u0528\u0552\u0541\u0541\u0511\u052e\u0559\u0559\u0538\u0548\u052a\u0554\u051e\u0555\u053c\u053c\u0552\u0529\u052a", (byte) 26, 70);
                        encodedStrings[1] = StringDecoder7.C("\u0476\u044a\u047a\u043e\u0473\u045c\u045d\u046f\u043f\u045c\u0474\u044b", (byte) 26, 67);
                        encodedStrings[2] = StringDecoder7.A("\u011d\u011e\u00e5\u00ff\u00ef\u0107\u0101\u00ed\u00f4\u0105\u00f2\u0123\u0118\u0118\u0133\u0109\u012f\u011d\u0107\u0133\u010a\u012f\u0106\u0107", (byte) 26, 65);
                        encodedStrings[3] = StringDecoder7.C("\u046c\u045c\u044e\u044a\u0472\u043d\u0454\u045f\u0478\u0471\u0445\u044b", (byte) 26, 67);
                        encodedStrings[4] = StringDecoder7.E("\u0528\u051a\u0522\u0540\u0531\u053c\u051e\u0512\u054f\u0551\u0539\u0529\u0533\u050e\u054b\u0531\u055f\u055f\u051c\u0541\u054d\u051e\u0551\u0563\u0545\u055e\u0556\u055c\u0555\u055c\u0559\u0557\u0547\u053b\u0563\u056d\u0544\u0542\u0541\u0542\u0540\u0576\u0577\u053e", (byte) 26, 69);
                        encodedStrings[5] = StringDecoder7.C("\u046a\u0457\u0469\u045e\u0440\u0452\u046f\u0481\u0470\u047f\u045c\u047c\u0479\u0475\u0478\u0464\u0444\u0461\u047b\u046f\u048f\u0459\u0456\u0457", (byte) 26, 67);
                        encodedStrings[6] = StringDecoder7.F("\u0542\u0507\u050c\u054e\u051b\u0532\u0526\u0513\u0510\u0549\u0531\u051e", (byte) 26, 70);
                        encodedStrings[7] = StringDecoder7.A("\u0117\u0117\u00f8\u00ef\u012d\u0106\u0113\u0130\u0120\u010c\u0116\u00fb", (byte) 26, 65);
                        encodedStrings[8] = StringDecoder7.F("\u053e\u0550\u0545\u050b\u0532\u0506\u0535\u0514\u0524\u0542\u0525\u051e", (byte) 26, 70);
                        encodedStrings[9] = StringDecoder7.B("\u0121\u0104\u00f8\u010c\u011a\u0112\u012f\u00ff\u00ee\u0132\u0134\u00fb", (byte) 26, 66);
                        encodedStrings[10] = StringDecoder7.E("\u052e\u0551\u0552\u0523\u0552\u0555\u0544\u0529\u0555\u054e\u0525\u051e", (byte) 26, 69);
                        encodedStrings[11] = StringDecoder7.F("\u0539\u0546\u0539\u0550\u0545\u0555\u054c\u0529\u0543\u0559\u053a\u0524\u0513\u054e\u0535\u0527\u054a\u0552\u0520\u053d\u052c\u0552\u0529\u052a", (byte) 26, 70);
                        encodedStrings[12] = StringDecoder7.F("\u053f\u052f\u0521\u051d\u0545\u0510\u0527\u0532\u054b\u0544\u0518\u051e", (byte) 26, 70);
                        encodedStrings[13] = StringDecoder7.E("\u051b\u0524\u0552\u0551\u054f\u052e\u052e\u0530\u054d\u0532\u052c\u0534\u055c\u054b\u052b\u053a\u051d\u052c\u0558\u0522\u0553\u052c\u0529\u052a", (byte) 26, 69);
                        encodedStrings[14] = StringDecoder7.E("\u0528\u051c\u051b\u052b\u051c\u0523\u0547\u0532\u050e\u0520\u054b\u051e", (byte) 26, 69);
                        encodedStrings[15] = StringDecoder7.C("\u0449\u0451\u046d\u045e\u047e\u043e\u0458\u0453\u047b\u0484\u0450\u0481\u0471\u0466\u0468\u0458\u0463\u0443\u0448\u0489\u0468\u046e\u044c\u0468\u0493\u0483\u0461\u0466\u0494\u0453\u0466\u048b", (byte) 26, 67);
                        encodedStrings[16] = StringDecoder7.A("\u011b\u0109\u00f9\u00fb\u012c\u011d\u00ef\u0131\u00fc\u010f\u011f\u0113\u0129\u0121\u0125\u013a\u0110\u0114\u012d\u0119\u010e\u013c\u012c\u012b\u0118\u012e\u013b\u0135\u0127\u0127\u0108\u0140", (byte) 26, 65);
                        encodedStrings[17] = StringDecoder7.A("\u00fb\u00f7\u0101\u00ff\u0120\u012a\u0122\u0103\u010c\u00fd\u0128\u00fb", (byte) 26, 65);
                        encodedStrings[18] = StringDecoder7.D("\u043c\u0434\u046c\u044b\u0437\u0458\u043b\u0477\u0481\u046d\u0484\u0456\u0440\u0467\u0454\u0476\u0459\u043f\u0459\u0441\u044a\u047f\u0456\u0457", (byte) 26, 68);
                        encodedStrings[19] = StringDecoder7.E("\u051c\u0524\u0540\u0531\u0551\u0511\u052b\u0526\u054e\u0557\u0523\u0554\u0544\u0539\u053b\u052b\u0536\u0516\u051b\u055c\u053b\u0541\u051f\u053b\u0566\u0556\u0534\u0539\u0567\u0526\u0539\u055e", (byte) 26, 69);
                        encodedStrings[20] = StringDecoder7.D("\u045d\u044e\u046c\u046d\u043a\u047c\u0457\u0460\u0450\u043d\u044f\u0464\u0481\u0479\u0480\u043d\u043e\u045e\u046d\u0441\u047d\u0467\u044a\u045e\u047c\u046a\u0490\u0497\u0468\u046e\u0479\u048a", (byte) 26, 68);
                        encodedStrings[21] = StringDecoder7.B("\u00fb\u00f7\u0101\u00ff\u0120\u012a\u0122\u0103\u010c\u00fd\u0128\u00fb", (byte) 26, 66);
                        encodedStrings[22] = StringDecoder7.C("\u047b\u047a\u044f\u0473\u046c\u045c\u0479\u045d\u0451\u0454\u0466\u044b", (byte) 26, 67);
                        encodedStrings[23] = StringDecoder7.F("\u0527\u053c\u0540\u052a\u0525\u0532\u0511\u0547\u0525\u0537\u0547\u051e", (byte) 26, 70);
                        encodedStrings[24] = StringDecoder7.E("\u053c\u050f\u0548\u052a\u054e\u0525\u052b\u0546\u0550\u054d\u0543\u051e", (byte) 26, 69);
                        encodedStrings[25] = StringDecoder7.F("\u0546\u053a\u0529\u0549\u0544\u0546\u0526\u0537\u0520\u0532\u0519\u0524\u0539\u0552\u053d\u052c\u055b\u0516\u0540\u051e\u0520\u0524\u053d\u0540\u052f\u0521\u0547\u0546\u0533\u0547\u054b\u0536\u055b\u055c\u052f\u0545\u0548\u056f\u056d\u052e\u0554\u0561\u0554\u0577\u0534\u054c\u056e\u054e\u0569\u054f\u056a\u056a\u0551\u054c\u0549\u054a", (byte) 26, 70);
                        encodedStrings[26] = StringDecoder7.A("\u00fc\u00f5\u0126\u0104\u0119\u00f9\u0128\u0121\u0135\u0104\u0116\u00ee\u0105\u0113\u010b\u0110\u0130\u0112\u0115\u0136\u0100\u013f\u0106\u0107", (byte) 26, 65);
                        encodedStrings[27] = StringDecoder7.B("\u011c\u010c\u00fe\u00fa\u0122\u00ed\u0104\u010f\u0128\u0121\u00f5\u00fb", (byte) 26, 66);
                        encodedStrings[28] = StringDecoder7.D("\u0471\u0454\u0475\u0450\u043f\u0459\u0434\u0440\u0462\u0483\u0445\u0453\u0472\u0478\u047a\u0454\u0480\u0475\u047a\u0457\u047f\u0482\u045b\u0451\u047f\u0464\u048e\u0451\u0468\u0475\u0485\u0469\u0496\u0469\u049d\u048a\u049e\u046f\u047a\u0483\u047a\u0490\u0482\u046b", (byte) 26, 68);
                        encodedStrings[29] = StringDecoder7.B("\u00e5\u00f9\u011c\u0127\u00fa\u010a\u012c\u011d\u00eb\u0103\u0116\u00fb", (byte) 26, 66);
                        encodedStrings[30] = StringDecoder7.B("\u00ec\u012b\u0119\u0126\u00f9\u0130\u0129\u010e\u00fe\u0101\u0106\u00fb", (byte) 26, 66);
                        encodedStrings[31] = StringDecoder7.B("\u0129\u012c\u00fc\u00e7\u00e9\u0107\u0107\u00ee\u011f\u00eb\u012c\u00fb", (byte) 26, 66);
                        encodedStrings[32] = StringDecoder7.D("\u0458\u0472\u0472\u045c\u0448\u0469\u0482\u043d\u0462\u047c\u0477\u045b\u0463\u0462\u0448\u0460\u046b\u0466\u0445\u0449\u046f\u047e\u048b\u0462\u044c\u0451\u0473\u046f\u0478\u0450\u0471\u0473\u046a\u0471\u049b\u049b\u0472\u0475\u0497\u0472\u04a5\u0495\u04a4\u046b", (byte) 26, 68);
                        encodedStrings[33] = StringDecoder7.B("\u0108\u0122\u0122\u010c\u00f8\u0119\u0132\u00ed\u0112\u012c\u0127\u010b\u0113\u0112\u00f8\u0110\u011b\u0116\u00f5\u00f9\u011f\u0122\u012c\u00ff\u0143\u0110\u0118\u011d\u0131\u0135\u011b\u012b\u0145\u011a\u013d\u0117\u0102\u010b\u011f\u012a\u0142\u0141\u0132\u011b", (byte) 26, 66);
                        encodedStrings[34] = StringDecoder7.C("\u0444\u047d\u0439\u045f\u043c\u045c\u046d\u045b\u043b\u0464\u0463\u0445\u0471\u0486\u0482\u043d\u045f\u0462\u046f\u0461\u0481\u044a\u0465\u0467\u044a\u0450\u0496\u0456\u0467\u0468\u0470\u0471\u0499\u046d\u047b\u0475\u0481\u046e\u048b\u047a\u0483\u049f\u0482\u046b", (byte) 26, 67);
                        encodedStrings[35] = StringDecoder7.A("\u00f4\u012d\u00e9\u010f\u00ec\u010c\u011d\u010b\u00eb\u0114\u0112\u012e\u0114\u0121\u010d\u0133\u0127\u010b\u012d\u00f7\u012a\u00fc\u0100\u0139\u00fc\u00fb\u0139\u00fd\u0130\u013f\u0103\u012a\u0129\u014d\u0106\u010d\u014a\u0131\u0121\u0124\u0131\u0148\u011e\u011b", (byte) 26, 65);
                        encodedStrings[36] = StringDecoder7.B("\u00f9\u010b\u0120\u00e9\u011d\u0105\u00ff\u0133\u0135\u0125\u0137\u0135\u0107\u0132\u0127\u00fb\u0112\u0109\u0135\u00f8\u0138\u012f\u0106\u0107", (byte) 26, 66);
                        encodedStrings[37] = StringDecoder7.B("\u011f\u0126\u0109\u0106\u012b\u0106\u012f\u0112\u00e6\u0107\u0137\u010f\u00f5\u0110\u0106\u013c\u0125\u011c\u00fe\u0132\u013c\u012e\u0117\u011e\u011f\u0133\u0113\u00fd\u0135\u0118\u0137\u0148", (byte) 26, 66);
                        encodedStrings[38] = StringDecoder7.E("\u053d\u050a\u052d\u0528\u050f\u054e\u0548\u0515\u052b\u0553\u0514\u0525\u054b\u051a\u054e\u0530\u0548\u0548\u0513\u0541\u0544\u052c\u0529\u052a", (byte) 26, 69);
                        encodedStrings[39] = StringDecoder7.A("\u011f\u0126\u0109\u0106\u012b\u0106\u012f\u0112\u00e6\u0107\u0137\u010f\u00f5\u0110\u0106\u013c\u0125\u011c\u00fe\u0132\u013c\u012e\u0117\u011e\u011f\u0133\u0113\u00fd\u0135\u0118\u0137\u0148", (byte) 26, 65);
                        encodedStrings[40] = StringDecoder7.D("\u046a\u0437\u045a\u0455\u043c\u047b\u0475\u0442\u0458\u0480\u0441\u0452\u0478\u0447\u047b\u045d\u0475\u0475\u0440\u046e\u0471\u0459\u0456\u0457", (byte) 26, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0102\u0123\u00e5\u0120\u0121\u0105\u012f\u011e\u011e\u00ee\u010b\u00f3\u0111\u010d\u012e\u0103\u0126\u0107\u0132\u00fc\u013d\u013f\u0106\u0107", (byte) 26, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0546\u051e\u0532\u0541\u0513\u052d\u0544\u052b\u0544\u0512\u0550\u0535\u053c\u0516\u0535\u0533\u0516\u0530\u0531\u051d\u052e\u052c\u0529\u052a", (byte) 26, 70);
                        encodedStrings[2] = StringDecoder7.C("\u046d\u046e\u0435\u044f\u043f\u0457\u0451\u043d\u0444\u0455\u0441\u0462\u045c\u047d\u047b\u0463\u045b\u0460\u0458\u0446\u045e\u0459\u0456\u0457", (byte) 26, 67);
                        encodedStrings[3] = StringDecoder7.D("\u0469\u044c\u0449\u0450\u0481\u045c\u0477\u045e\u0441\u0475\u045e\u044b", (byte) 26, 68);
                        encodedStrings[4] = StringDecoder7.A("\u0105\u00f7\u00ff\u011d\u010e\u0119\u00fb\u00ef\u012c\u012e\u0116\u0106\u0110\u00eb\u0128\u010e\u013c\u013c\u00f9\u011e\u012a\u00fb\u012e\u0140\u0122\u013b\u0133\u0139\u0132\u0139\u0136\u0134\u0105\u0117\u0106\u0142\u0109\u0110\u011f\u0141\u0134\u0148\u010d\u011b", (byte) 26, 65);
                        encodedStrings[5] = StringDecoder7.F("\u053d\u052a\u053c\u0531\u0513\u0525\u0542\u0554\u0543\u0552\u052d\u0531\u053b\u0528\u0551\u052b\u0552\u0536\u052b\u053e\u0540\u0562\u0529\u052a", (byte) 26, 70);
                        encodedStrings[6] = StringDecoder7.A("\u0122\u00ec\u00e7\u0122\u012e\u0127\u0129\u0101\u00f1\u0102\u0110\u0124\u0131\u0104\u0129\u0135\u013a\u0109\u00f5\u012d\u013d\u0109\u0106\u0107", (byte) 26, 65);
                        encodedStrings[7] = StringDecoder7.A("\u00f7\u0124\u0118\u010f\u0131\u010e\u011d\u0133\u00fd\u00eb\u00ec\u0129\u00ea\u0122\u0122\u0131\u0134\u00fa\u010b\u013d\u0118\u012f\u0106\u0107", (byte) 26, 65);
                        encodedStrings[8] = StringDecoder7.D("\u0477\u047a\u0476\u0475\u046b\u0458\u047e\u0458\u0450\u044e\u0452\u044b", (byte) 26, 68);
                        encodedStrings[9] = StringDecoder7.D("\u0449\u0456\u0437\u046b\u0450\u043d\u043d\u044e\u0482\u0445\u0474\u044b", (byte) 26, 68);
                        encodedStrings[10] = StringDecoder7.E("\u0544\u0525\u0509\u0546\u051c\u052e\u052d\u054a\u0536\u0538\u0531\u051e", (byte) 26, 69);
                        encodedStrings[11] = StringDecoder7.E("\u0539\u0546\u0539\u0550\u0545\u0555\u054c\u0529\u0543\u0559\u0539\u0529\u054f\u0515\u0532\u053a\u052b\u0551\u051a\u052d\u052f\u0562\u0529\u052a", (byte) 26, 69);
                        encodedStrings[12] = StringDecoder7.D("\u0434\u0450\u0473\u0470\u047f\u0480\u0474\u044f\u0463\u0463\u0478\u044b", (byte) 26, 68);
                        encodedStrings[13] = StringDecoder7.E("\u051b\u0524\u0552\u0551\u054f\u052e\u052e\u0530\u054d\u0532\u052b\u052e\u054d\u0554\u052d\u055e\u0552\u0561\u052e\u0522\u055b\u052c\u0529\u052a", (byte) 26, 69);
                        encodedStrings[14] = StringDecoder7.D("\u047b\u0455\u045a\u045b\u047e\u0450\u0434\u0435\u046e\u045b\u0478\u0445\u0480\u0478\u046b\u047f\u044b\u0458\u0487\u045b\u0481\u0459\u0456\u0457", (byte) 26, 68);
                        encodedStrings[15] = StringDecoder7.D("\u0449\u0451\u046d\u045e\u047e\u043e\u0458\u0453\u047b\u0484\u0450\u0481\u0471\u0466\u0468\u0458\u0463\u0443\u0448\u0489\u0468\u0470\u0488\u044b\u0495\u048b\u0488\u046e\u048d\u0489\u0457\u0473\u048d\u0499\u0494\u048e\u046b\u0459\u04a0\u0483\u0497\u048d\u0476\u046b", (byte) 26, 68);
                        encodedStrings[16] = StringDecoder7.A("\u011b\u0109\u00f9\u00fb\u012c\u011d\u00ef\u0131\u00fc\u010f\u011f\u0113\u0129\u0121\u0125\u013a\u0110\u0114\u012d\u0119\u010e\u013a\u0114\u010c\u00fd\u013c\u0114\u0104\u0144\u0144\u012b\u013f\u013b\u0117\u0137\u011e\u0102\u014c\u0131\u012e\u0152\u014a\u0136\u011b", (byte) 26, 65);
                        encodedStrings[17] = StringDecoder7.D("\u0439\u0466\u0435\u046a\u043b\u046b\u043e\u045c\u044c\u045e\u047f\u046f\u0470\u0483\u0481\u0456\u045d\u045e\u045f\u044d\u0446\u0469\u0456\u0457", (byte) 26, 68);
                        encodedStrings[18] = StringDecoder7.A("\u00ec\u00e4\u011c\u00fb\u00e7\u0108\u00eb\u0127\u0131\u011d\u0134\u0122\u00ee\u0126\u013a\u0125\u00f3\u013d\u013c\u0109\u011d\u0119\u0106\u0107", (byte) 26, 65);
                        encodedStrings[19] = StringDecoder7.E("\u051c\u0524\u0540\u0531\u0551\u0511\u052b\u0526\u054e\u0557\u0523\u0554\u0544\u0539\u053b\u052b\u0536\u0516\u051b\u055c\u053b\u053d\u055d\u054f\u0553\u0521\u0555\u0546\u0523\u0542\u0566\u0538\u052c\u0565\u053d\u056e\u0540\u0547\u0560\u0571\u0537\u0568\u0530\u053e", (byte) 26, 69);
                        encodedStrings[20] = StringDecoder7.F("\u0530\u0521\u053f\u0540\u050d\u054f\u052a\u0533\u0523\u0510\u0522\u0537\u0554\u054c\u0553\u0510\u0511\u0531\u0540\u0514\u0550\u0531\u0538\u0539\u0565\u0525\u0541\u053e\u054b\u0525\u055c\u0527\u0570\u0570\u0566\u0571\u0533\u055e\u0527\u0528\u0558\u0551\u0555\u053e", (byte) 26, 70);
                        encodedStrings[21] = StringDecoder7.D("\u0450\u0457\u045c\u0480\u0472\u0450\u046a\u0454\u0476\u044f\u0484\u0440\u0454\u0469\u0480\u0468\u048c\u047e\u0449\u0463\u0478\u0459\u0456\u0457", (byte) 26, 68);
                        encodedStrings[22] = StringDecoder7.B("\u00e2\u0107\u0104\u011a\u0131\u0102\u00ec\u011b\u012f\u0113\u010e\u0133\u010d\u0109\u010a\u0113\u00f7\u0109\u00f5\u0117\u00fe\u0119\u0106\u0107", (byte) 26, 66);
                        encodedStrings[23] = StringDecoder7.B("\u010a\u0126\u010f\u012e\u012f\u010b\u011e\u00ee\u0128\u0120\u0112\u00fb", (byte) 26, 66);
                        encodedStrings[24] = StringDecoder7.D("\u043b\u043b\u043b\u043c\u0437\u046b\u045a\u0459\u045c\u0442\u043e\u0451\u0455\u0441\u0452\u0464\u047e\u047a\u047d\u0461\u045e\u0469\u0456\u0457", (byte) 26, 68);
                        encodedStrings[25] = StringDecoder7.C("\u0473\u0467\u0456\u0476\u0471\u0473\u0453\u0464\u044d\u045f\u0446\u0451\u0466\u047f\u046a\u0459\u0488\u0443\u046d\u044b\u044d\u0451\u046a\u046d\u045c\u044e\u0474\u0473\u0460\u0474\u0478\u0463\u0488\u0489\u045c\u0472\u0475\u049c\u049a\u045b\u0481\u048e\u047e\u0476\u0498\u0480\u047f\u04a5\u0469\u0498\u049c\u046f\u04a5\u04b1\u047d\u04a4\u048d\u0480\u0482\u0498\u0477\u04ae\u0493\u0475", (byte) 26, 67);
                        encodedStrings[26] = StringDecoder7.C("\u044c\u0445\u0476\u0454\u0469\u0449\u0478\u0471\u0485\u0454\u0466\u0456\u0486\u0457\u0456\u046a\u0465\u0464\u047a\u046b\u047b\u0469\u0456\u0457", (byte) 26, 67);
                        encodedStrings[27] = StringDecoder7.E("\u051f\u0508\u0508\u050d\u054b\u054a\u0546\u052a\u0524\u0553\u0547\u051e", (byte) 26, 69);
                        encodedStrings[28] = StringDecoder7.B("\u0121\u0104\u0125\u0100\u00ef\u0109\u00e4\u00f0\u0112\u0133\u00f5\u0103\u0122\u0128\u012a\u0104\u0130\u0125\u012a\u0107\u012f\u0132\u010b\u0101\u012f\u0114\u013e\u0101\u0118\u0125\u0135\u0119\u0109\u011e\u0147\u013d\u011b\u014e\u014d\u0113\u011d\u011d\u011e\u011b", (byte) 26, 66);
                        encodedStrings[29] = StringDecoder7.C("\u0434\u047c\u0466\u0448\u0468\u044a\u0450\u045b\u0454\u047b\u0484\u044b", (byte) 26, 67);
                        encodedStrings[30] = StringDecoder7.E("\u0548\u052b\u051e\u054d\u051b\u051f\u0534\u0548\u0555\u054b\u0544\u052b\u0552\u0536\u053e\u0552\u0532\u051c\u052f\u0555\u055a\u053c\u0529\u052a", (byte) 26, 69);
                        encodedStrings[31] = StringDecoder7.C("\u0432\u045d\u047f\u0431\u0440\u0433\u0460\u0479\u0480\u044e\u0456\u044b", (byte) 26, 67);
                        encodedStrings[32] = StringDecoder7.E("\u052b\u0545\u0545\u052f\u051b\u053c\u0555\u0510\u0535\u054f\u054a\u052e\u0536\u0535\u051b\u0533\u053e\u0539\u0518\u051c\u0542\u0551\u055e\u0535\u051f\u0524\u0546\u0542\u054b\u0523\u0544\u0546\u0543\u0560\u0568\u053a\u054a\u054c\u0527\u0531\u0534\u0543\u0549\u053e", (byte) 26, 69);
                        encodedStrings[33] = StringDecoder7.B("\u0108\u0122\u0122\u010c\u00f8\u0119\u0132\u00ed\u0112\u012c\u0127\u010b\u0113\u0112\u00f8\u0110\u011b\u0116\u00f5\u00f9\u011f\u0122\u012c\u00ff\u0143\u0110\u0118\u011d\u0131\u0135\u011b\u012b\u0146\u012b\u0146\u010e\u0130\u0120\u014d\u0151\u0106\u0123\u014c\u011b", (byte) 26, 66);
                        encodedStrings[34] = StringDecoder7.E("\u0517\u0550\u050c\u0532\u050f\u052f\u0540\u052e\u050e\u0537\u0536\u0518\u0544\u0559\u0555\u0510\u0532\u0535\u0542\u0534\u0554\u051d\u0538\u053a\u051d\u0523\u0569\u0529\u053a\u053b\u0543\u0544\u052e\u0545\u0544\u055d\u0563\u056c\u0573\u0576\u0540\u0533\u0567\u053e", (byte) 26, 69);
                        encodedStrings[35] = StringDecoder7.E("\u0517\u0550\u050c\u0532\u050f\u052f\u0540\u052e\u050e\u0537\u0535\u0551\u0537\u0544\u0530\u0556\u054a\u052e\u0550\u051a\u054d\u051f\u0523\u055c\u051f\u051e\u055c\u0520\u0553\u0562\u0526\u054d\u054d\u052e\u0561\u053c\u0548\u0531\u0552\u0573\u053f\u052e\u0530\u053e", (byte) 26, 69);
                        encodedStrings[36] = StringDecoder7.D("\u0449\u045b\u0470\u0439\u046d\u0455\u044f\u0483\u0485\u0475\u0484\u0447\u0444\u0443\u044a\u047b\u0459\u0461\u046d\u045b\u048b\u047f\u0456\u0457", (byte) 26, 68);
                        encodedStrings[37] = StringDecoder7.E("\u0542\u0549\u052c\u0529\u054e\u0529\u0552\u0535\u0509\u052a\u055a\u0532\u0518\u0533\u0529\u055f\u0548\u053f\u0521\u0555\u055f\u0541\u0566\u0556\u0552\u0539\u055f\u053c\u053f\u0543\u0562\u055a", (byte) 26, 69);
                        encodedStrings[38] = StringDecoder7.E("\u053d\u050a\u052d\u0528\u050f\u054e\u0548\u0515\u052b\u0553\u0516\u0515\u0551\u0519\u0551\u0550\u0536\u055a\u0517\u051b\u0564\u053c\u0529\u052a", (byte) 26, 69);
                        encodedStrings[39] = StringDecoder7.E("\u0542\u0549\u052c\u0529\u054e\u0529\u0552\u0535\u0509\u052a\u055a\u0532\u0518\u0533\u0529\u055f\u0548\u053f\u0521\u0555\u055f\u0542\u0546\u051c\u055b\u0528\u055d\u0523\u054c\u0524\u0537\u052b", (byte) 26, 69);
                        encodedStrings[40] = StringDecoder7.B("\u011a\u00e7\u010a\u0105\u00ec\u012b\u0125\u00f2\u0108\u0130\u00f3\u0118\u0134\u0111\u0117\u00fb\u011d\u0137\u010c\u011e\u0128\u013f\u0106\u0107", (byte) 26, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u010d\u00f8\u00e9\u011e\u0107\u010e\u0131\u0100\u00f0\u00ee\u0101\u0112\u0121\u013a\u0136\u0124\u0130\u011d\u00f6\u0138\u00ff\u0109\u0106\u0107", (byte) 26, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u0114\u010d\u012e\u00fc\u0122\u012e\u00eb\u0124\u012e\u00fd\u0117\u0109\u00f4\u00f7\u011b\u0110\u011b\u011a\u012d\u012f\u013b\u011c\u011a\u010f\u0102\u00f7\u011a\u013b\u0117\u0101\u0141\u0115", (byte) 26, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged. Leaving a static initializer,
            // anything that is not an Error is reported by the JVM as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Passes the session, AccountTable.DEFAULT and two decrypted constants to
     * AbstractAccountStore. Class initialization has already filled the string table by the time
     * any constructor runs.
     */
    public UuidRowLoader(AuthSession2 saltSize) {
        super(saltSize, AccountTable.DEFAULT, siteString9(stringIndex9, stringKey9 ^ stringKeyMask9), siteString10(stringIndex10 & stringIndexMask10, stringKey10));
    }

    /**
     * Handles one result row. It stores the first column's text in the inherited playerName, then
     * binds a UUID only when the boolean column is true and UuidParser.parse returns a non-null
     * value. Rows with a false flag or an unparsed UUID are skipped without a message, but
     * playerName still changes. Exceptions from bindUuid, such as a wrong-version UUID, are not
     * caught here and reach the caller of readRow.
     */
    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        playerName = rs.getString(siteString11(stringIndex11, stringKey11 ^ stringKeyMask11));
        if (rs.getBoolean(siteString12(stringIndex12 & stringIndexMask12, stringKey12))) {
            UUID uuid = UuidParser.parse(rs.getString(siteString13(stringIndex13 & stringIndexMask13, stringKey13)));
            if (uuid != null) {
                // bindUuid gets playerName, the value just read from this row, so the label and
                // UUID always come from the same row.
                this.bindUuid(playerName, uuid);
            }
        }
    }

    /**
     * Turns the configured file setting into a File under the plugin's data folder. Every
     * occurrence of one decrypted text is replaced by another, then the first pathOffset
     * characters are dropped. A result shorter than minPathLength is rejected, and the message
     * quotes the original setting rather than the rewritten one. Example: if pathOffset were 2 and
     * minPathLength 2, a rewritten value "abdb" would give new File(dataFolder, "db").
     */
    private File cacheFileFor(String configuredFile) {
        // String.replace with CharSequence arguments replaces every literal match, without
        // regular-expression rules.
        String colonReplaced = configuredFile.replace(siteString14(stringIndex14, stringKey14 ^ stringKeyMask14), siteString15(stringIndex15, stringKey15 ^ stringKeyMask15));
        if (colonReplaced.length() >= minPathLength) {
            String pathNoDrive = colonReplaced.substring(pathOffset);
            return new File(this.getDataFolder(), pathNoDrive);
        }
        throw new IllegalArgumentException(siteString16(stringIndex16, stringKey16 ^ stringKeyMask16) + configuredFile);
    }

    // Call-site bootstrap (looked up by name); binds each site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic locates the decryptor by a name built from a byte array and a descriptor
            // returned by StringDecoder7. asType adapts it to the requested type, and the
            // MutableCallSite keeps that target. The name argument plays no part in the lookup, so
            // every site links to the same method and differs only in the type it asks for.
            return new MutableCallSite(lookup.findStatic(UuidRowLoader.class, (new String(new byte[] { 97 }, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b8\u04da\u04dc\u04bc\u04e0\u04ff\u04f7\u050d\u04f9\u04c8\u0506\u04fc\u050a\u0504\u04cd\u04f2\u0514\u0513\u050b\u0511\u050b\u04e0", (byte) 73, 67), UuidRowLoader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or conversion failure becomes a RuntimeException naming the site and its
            // type. CallSiteCell.site wraps that in BootstrapMethodError, and the siteString
            // caller stores it as its cell's error.
            throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08cd\u08d0\u08df\u08e0\u08c3\u08e4\u08da\u08d0\u08e6\u08d8\u08d4\u08d7\u08d3\u055d", (byte) 73, 69) + name + StringDecoder7.D("\u04ca", (byte) 73, 68) + type.toString(), ex);
        }
    }

    /**
     * Builds dataSource from the cache file. The file setting must be non-empty, premium is read
     * next, and the type setting is trimmed, lower-cased and tested with contains in a fixed
     * order, so when a type contains several markers the first match wins. The first two branches
     * use only cacheFileFor(file). The other three share the network settings and pass file as
     * Endpoint.create's third argument. A type that matches no marker raises
     * UnsupportedOperationException quoting the normalized type.
     */
    @Override
    protected void loadConfiguration(CacheFile cacheFile) {
        // getString supplies a decrypted default, yet an empty result is still rejected on the
        // next line.
        String file = cacheFile.getString(siteString17(stringIndex17 & stringIndexMask17, stringKey17), siteString18(stringIndex18, stringKey18 ^ stringKeyMask18));
        if (file.isEmpty()) {
            throw new IllegalArgumentException(siteString19(stringIndex19, stringKey19 ^ stringKeyMask19));
        }
        this.premium = cacheFile.getBoolean(siteString20(stringIndex20, stringKey20), premiumDefault != 0);
        // Locale.ENGLISH makes lower-casing independent of the JVM default locale (the Turkish
        // dotless i, for example), so the contains tests below see the same text on every system.
        String type = cacheFile.getValue(siteString21(stringIndex21, stringKey21)).trim().toLowerCase(Locale.ENGLISH);
        if (type.contains(siteString22(stringIndex22, stringKey22 ^ stringKeyMask22))) {
            // A fresh, empty Properties object is passed here; the SSL settings below apply only
            // to the network branches.
            dataSource = DatabaseConnectionProvider.create(saltSize, this.cacheFileFor(file), new Properties());
        } else if (type.contains(siteString23(stringIndex23, stringKey23 ^ stringKeyMask23))) {
            dataSource = DatabaseConnector.create(saltSize, DriverType.EMBEDDED, this.cacheFileFor(file), new Properties());
        } else {
            // Port, name, user, password and SSL are read only when neither file-based marker
            // matched. Port and user fall back to defaults, while name and password come from
            // getValue with no default.
            int port = cacheFile.getInt(siteString24(stringIndex24, stringKey24 ^ stringKeyMask24), defaultPort);
            String name = cacheFile.getValue(siteString25(stringIndex25, stringKey25));
            String user = cacheFile.getString(siteString26(stringIndex26 & stringIndexMask26, stringKey26), siteString27(stringIndex27, stringKey27 ^ stringKeyMask27));
            String pass = cacheFile.getValue(siteString28(stringIndex28 & stringIndexMask28, stringKey28));
            boolean ssl = cacheFile.getBoolean(siteString29(stringIndex29 & stringIndexMask29, stringKey29), sslDefault != 0);
            Properties properties = new Properties();
            // The three SSL properties are added only when ssl is true; otherwise the Properties
            // passed on stay empty. certificateValidation is stored as a Boolean object and the
            // other two as strings, since Properties.put accepts any Object.
            if (ssl) {
                boolean certificateValidation = cacheFile.getBoolean(siteString30(stringIndex30, stringKey30), certificateValidationDefault != 0);
                String sslMode = cacheFile.getValue(siteString31(stringIndex31 & stringIndexMask31, stringKey31));
                String useOldAliasMetadataBehavior = cacheFile.getString(siteString32(stringIndex32, stringKey32 ^ stringKeyMask32), siteString33(stringIndex33 & stringIndexMask33, stringKey33));
                properties.put(siteString34(stringIndex34, stringKey34), certificateValidation);
                properties.put(siteString35(stringIndex35, stringKey35 ^ stringKeyMask35), sslMode);
                properties.put(siteString36(stringIndex36, stringKey36 ^ stringKeyMask36), useOldAliasMetadataBehavior);
            }
            // All three remaining branches build the Endpoint from the same arguments; only the
            // factory that receives it differs.
            if (type.contains(siteString37(stringIndex37, stringKey37))) {
                dataSource = HikariSettings.create(saltSize, Endpoint.create(name, port, file, user, pass, properties));
            } else if (type.contains(siteString38(stringIndex38 & stringIndexMask38, stringKey38))) {
                dataSource = ConnectionFactory.create(saltSize, Endpoint.create(name, port, file, user, pass, properties));
            } else if (type.contains(siteString39(stringIndex39, stringKey39))) {
                dataSource = MySqlDataSourceConfig.create(saltSize, Endpoint.create(name, port, file, user, pass, properties));
            } else {
                throw new UnsupportedOperationException(siteString40(stringIndex40, stringKey40) + type);
            }
        }
    }

    // String decryptor, looked up by name from the bootstrap; decrypts and caches entry {@code index}.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is XORed with 0x6f and then with the constant initStrings also uses.
        // Callers with a mask have already XORed in their stringKeyMaskN, so up to three values
        // combine into the key material.
        long derivedKey = key ^ 0x6fL ^ 0xaa8915533db58215L;
        // Decryption runs only on a cache miss. Later calls for an index return the stored String
        // without using the key, so the key matters only on the first call for each index.
        if (UuidRowLoader.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are created on every miss, named by run-time
                // byte arrays. A failure to create them becomes a RuntimeException with a fixed
                // message. Failures in init and doFinal propagate as the declared checked
                // exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (29 + 40),
                        (byte) (60 + 23), (byte) (41 + 6), (byte) (51 + 16), (byte) (17 + 49), (byte) (3 + 64),
                        (byte) (31 + 16), (byte) (32 + 48), (byte) (12 + 63), (byte) (23 + 44), (byte) (51 + 32), 53,
                        (byte) (70 + 10), (byte) (14 + 83), (byte) (76 + 24), 100, (byte) (48 + 57), (byte) (30 + 80),
                        (byte) (49 + 54)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (28 + 41), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04b9\u04bc\u04cb\u04cc\u04af\u04d0\u04c6\u04bc\u04d2\u04c4\u04c0\u04c3\u04bf", (byte) 57, 66));
            }
            // Same big-endian split of derivedKey into eight bytes as in initStrings; DESKeySpec
            // reads the first eight bytes of the array.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
            for (int k = 1; k < 8; ++k) keyBytes[k] = (byte) ((int) ((derivedKey << k * 8) >>> 56));
            // The IV is eight zero bytes, so the plaintext depends only on the derived key and the
            // encoded bytes of the slot.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it in one doFinal call, reads the result as UTF-8
            // and caches it. If doFinal throws, the slot stays null and the next call for this
            // index tries again.
            UuidRowLoader.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return UuidRowLoader.decodedStrings[index];
    }

    /**
     * Throws its argument unchanged. The cast to T is erased, so it never raises
     * ClassCastException and lets checked exceptions through without a throws clause. The
     * RuntimeException return type exists only so callers can write throw rethrow(t); the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns decrypted entry index through the call site kept in cell 0 and links it on first
     * use. Linking gets the handle to c from bootstrapHandle and calls it through
     * CallSiteCell.site with this class's lookup, a one-character site name and the (int, long)
     * String type. A LinkageError is stored in the cell in place of a site, so every later call
     * rethrows that same error without relinking.
     */
    private static String siteString0(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        // Two threads may both see an empty cell and both link. keep's compareAndSet stores only
        // the first result, and the other thread uses the stored cell and drops its own site.
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to match the target's type exactly. The
            // int and long arguments together with the (String) cast produce (int, long) String,
            // the type given at link time. Without the cast the call would have a different type
            // and fail with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target throws, including the decryptor's checked crypto
            // exceptions, without wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Resolves the handle to c once and caches it in cell 1, shared by every siteString method.
     * Reflective failures are turned into the matching LinkageError by failure and stored, so a
     * missing or mistyped c makes every later site link fail with the same error. get() throws
     * that error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(UuidRowLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object. findStatic needs this to match c's declared
     * signature exactly, so changing c's return type to CallSite would make the lookup fail and
     * store a NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the shape of a and of every invokeExact call in the siteString
     * methods. CallSiteCell.site compares each linked target against it.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links and invokes like siteString0 but uses cell 2. From here on siteStringN uses cell N +
     * 1, because cell 1 holds the bootstrap handle.
     */
    private static String siteString1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3. bindUuid passes stringIndex2 ANDed with an all-ones mask, so the index arrives
     * unchanged; the result is the message for a null UUID.
     */
    private static String siteString2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4. Supplies the text placed before the label in bindUuid's wrong-version message,
     * decrypted with stringKey3 ^ stringKeyMask3.
     */
    private static String siteString3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5. Supplies the text between the label and the formatted UUID in that same
     * wrong-version message.
     */
    private static String siteString4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6. Supplies the opening of the message raised when the first getAccount call returns
     * null.
     */
    private static String siteString5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7. Supplies the text after the label in that first-lookup message.
     */
    private static String siteString6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8. Opening of the message for a null result from the fallback lookup by label alone;
     * its key is used without a mask.
     */
    private static String siteString7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9. Closing text of the fallback-lookup message, decrypted with stringKey8 ^
     * stringKeyMask8.
     */
    private static String siteString8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10. It passes the same site name as siteString0, but cells are chosen by number and not
     * by name, so the two keep separate call sites. The result is the first string handed to the
     * superclass constructor.
     */
    private static String siteString9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 11. Supplies the second string for the superclass constructor; its index is ANDed with
     * an all-ones mask first.
     */
    private static String siteString10(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 12. readRow uses the result as the column label for the account name.
     */
    private static String siteString11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 13. readRow uses the result as the label of the boolean column that decides whether a
     * UUID is bound.
     */
    private static String siteString12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 14. readRow uses the result as the label of the column whose text UuidParser.parse
     * reads.
     */
    private static String siteString13(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 15. Supplies the text that cacheFileFor searches for in the configured path.
     */
    private static String siteString14(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 16. Supplies the replacement that cacheFileFor puts in for each match.
     */
    private static String siteString15(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 17. Supplies the opening of cacheFileFor's too-short message, which is followed by the
     * unmodified setting.
     */
    private static String siteString16(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 18. Supplies the key of the file setting read first in loadConfiguration.
     */
    private static String siteString17(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 19. Supplies the default returned for the file setting when the key is absent.
     */
    private static String siteString18(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 20. Supplies the message for an empty file setting.
     */
    private static String siteString19(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 21. Supplies the key of the boolean that sets premium.
     */
    private static String siteString20(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 22. Supplies the key of the type setting, which is trimmed and lower-cased after
     * reading.
     */
    private static String siteString21(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 23. Supplies the first marker searched for in the type; a match selects
     * DatabaseConnectionProvider.
     */
    private static String siteString22(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 24. Supplies the second marker; a match selects DatabaseConnector with
     * DriverType.EMBEDDED.
     */
    private static String siteString23(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 25. Supplies the key of the port setting, whose default is defaultPort.
     */
    private static String siteString24(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 26. Supplies the key read by getValue for the name passed to Endpoint.create.
     */
    private static String siteString25(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 27. Supplies the key of the user setting.
     */
    private static String siteString26(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 28. Supplies the default user returned when that key is absent.
     */
    private static String siteString27(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 29. Supplies the key of the password setting.
     */
    private static String siteString28(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 30. Supplies the key of the ssl boolean, which defaults to false.
     */
    private static String siteString29(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 31. Supplies the key of the certificate-validation boolean, read only when ssl is on.
     */
    private static String siteString30(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 32. Supplies the key read by getValue for the sslMode value.
     */
    private static String siteString31(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 33. Supplies the key of the third SSL-related setting.
     */
    private static String siteString32(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 34. Supplies the default for that third setting.
     */
    private static String siteString33(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 35. Supplies the property name under which the certificateValidation Boolean is stored.
     */
    private static String siteString34(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 36. Supplies the property name for the sslMode value.
     */
    private static String siteString35(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 37. Supplies the property name for the third SSL-related value.
     */
    private static String siteString36(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 38. Supplies the type marker tested first among the network factories; a match selects
     * HikariSettings.
     */
    private static String siteString37(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 39. Supplies the marker that selects ConnectionFactory; it is tested only when the
     * previous marker did not match.
     */
    private static String siteString38(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 40. Supplies the marker that selects MySqlDataSourceConfig, the last factory tried.
     */
    private static String siteString39(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 41, the last slot of the 42-slot array. Supplies the opening of the unsupported-type
     * message, followed by the normalized type.
     */
    private static String siteString40(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either one linked value (a CallSite or the bootstrap MethodHandle) or the LinkageError
     * that stopped it from being linked. Instances are never changed once placed in cells.
     */
    private static final class CallSiteCell {
        /**
         * Slot 0 is for siteString0, slot 1 for the bootstrap handle and slots 2 to 41 for
         * siteString1 to siteString40. A new site needs a free slot, and therefore a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet fills only an empty slot, and the method returns
         * whatever the slot then holds. A thread that lost a race gets the winner's value or
         * error, never its own.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a stored linking failure on every call, so a site that failed once is never
         * linked again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through untouched.
         * Anything else, including the RuntimeException from c, is wrapped in
         * BootstrapMethodError; that class extends LinkageError, so the siteString callers catch
         * and store it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccessException gives
         * IllegalAccessError, NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException
         * gives NoSuchFieldError, and anything else gives IncompatibleClassChangeError, each with
         * the original message.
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
            // The cause is the exception's own cause, or the exception itself when it has none.
            // initCause succeeds because every error built above was created with a message only
            // and so has no cause set yet.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; every siteString method uses it to
         * pass on failures from its target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
