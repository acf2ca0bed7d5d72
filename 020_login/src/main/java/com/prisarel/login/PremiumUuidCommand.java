/*
 * Implements a command that replaces the UUID stored for a registered account, picking the new
 * value from a mode word or from a UUID the sender types. run checks the argument count, resolves
 * the account, turns the mode into an index through the aliases list or matchUuid, and produces
 * the new UUID. It then rejects a UUID that is already stored or that belongs to a profile with a
 * linked account, writes the change under the account's lock and reports it. Every piece of text
 * comes from a stringSite method, which lazily links a MutableCallSite kept in
 * CallSiteLinker.cells through bootstrap; that call site targets the static method a, which
 * decrypts one entry of encodedStrings and caches it. The static initializer has to set the
 * constant fields and fill encodedStrings before any string is read.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Apart from what BaseCommand keeps, all state here is static. Each numeric field below is
 * assigned once in the static initializer and then read by run, matchUuid or the string call
 * sites, so changing one value changes every place that reads it.
 */
public class PremiumUuidCommand extends BaseCommand {
    /**
     * Index fields named with an A and B suffix are combined with bitwise AND where they are used,
     * and single Index fields are passed unchanged. The resulting number selects the slot in
     * encodedStrings and decryptedCache, so it must stay below the length of both arrays.
     */
    private static int site11IndexB;
    /**
     * Long keys come either as an A/B pair or alone. A call site passes the XOR of a pair, or the
     * single key, to its stringSite method, which forwards it to a. Both halves of a pair
     * therefore act as one value and must be changed together.
     */
    private static long site24KeyA;
    private static long site17KeyB;
    private static int aliasIndex2;
    private static int argsLength5;
    private static int site3IndexA;
    private static int versionResult;
    private static int argsLength2;
    private static int nullResult;
    private static int site4Index;
    private static long site0KeyA;
    private static long site7Key;
    private static long site26KeyB;
    private static long site6KeyA;
    private static int site15Index;
    private static int aliasCount;
    private static int site2Index;
    private static long site21Key;
    private static int changedUuidArgIndex;
    private static int site16Index;
    private static int site3IndexB;
    private static int versionCheck;
    private static long site30Key;
    private static long site1KeyB;
    private static int argsLength9;
    private static int aliasValueCount;
    private static int aliasValueIndex0;
    private static long site12Key;
    private static int site6Index = Integer.reverse(0);
    private static long site0KeyB;
    private static int aliasValueIndex2;
    private static long site6KeyB;
    private static int aliasIndex1;
    private static long site17KeyA;
    private static int site18Index;
    private static int aliasIndex0;
    private static int argsLength16;
    private static long site13KeyA;
    private static int mismatchResult;
    private static long site10KeyA;
    private static int linkedModeArgIndex;
    private static int argsLength3;
    private static int formatCount;
    private static int currentUuidArgIndex;
    private static int spareValue1;
    /**
     * volume and pitch are built from int bit patterns with Float.intBitsToFloat and are used only
     * for the success sound in run.
     */
    private static float volume;
    private static int site19IndexA;
    private static int site27Index;
    private static int argsLength17;
    private static long site19Key;
    private static long site3Key;
    private static int usageArgIndex;
    private static long site8Key;
    private static int changedArgsLength;
    private static int site20Index;
    private static long site5KeyB;
    private static int site24Index;
    private static int site0Index;
    private static long site13KeyB;
    private static long site20KeyA;
    private static long site28KeyA;
    private static final int spare2;
    private static int site12IndexA;
    private static int aliasValueIndex1;
    private static int currentModeArgIndex;
    private static int nameArgIndex;
    private static long site20KeyB;
    private static int currentArgsLength;
    private static int site7IndexB;
    private static int site29Index;
    private static long site2Key;
    private static int site30IndexA;
    /**
     * Compared with the result of aliases.indexOf. When the two are equal, the mode word is not an
     * alias and run tries to parse it as a UUID.
     */
    private static int notFound;
    /**
     * Length of decryptedCache. a uses the same index for decryptedCache and encodedStrings, so
     * this length must not be smaller than encodedSize, or a filled encoded slot could point past
     * the end of the cache.
     */
    private static int decryptedCacheSize;
    private static long site9Key;
    private static int argsLength15;
    private static int equalsResult;
    private static int site25Index;
    private static long site25Key;
    private static int site9Index;
    private static int argsLength13;
    private static int paramsLength;
    private static long site14Key;
    private static long site24KeyB;
    private static int argsLength4;
    private static long site11Key;
    /**
     * One slot per encoded string. A null slot has not been decrypted yet; a stores the plain text
     * on first use, and later calls return it without building a cipher.
     */
    private static String[] decryptedCache;
    /**
     * The exact number of arguments run accepts. Any other count only produces the usage message.
     */
    private static int argCount;
    private static int changedNameArgIndex;
    private static int site19IndexB;
    private static int site1Index;
    private static long site5KeyA;
    private static float pitch;
    private static int site11IndexA;
    private static long site26KeyA;
    private static int optionalFlag;
    private static int site21IndexB;
    /**
     * Base64 text of each encrypted string. decodeStrings fills it during class initialisation and
     * a reads from it.
     */
    private static String[] encodedStrings;
    private static int argsLength7;
    private static int spareValue0;
    private static int site22IndexA;
    private static int uuidArgIndex;
    private static long site27KeyA;
    private static long site4KeyB;
    /**
     * Assigned in decodeStrings and XORed there with the same second constant that a applies,
     * before the result is split into key bytes.
     */
    private static long decodeKey;
    private static int encodedSize;
    private static int argumentsLength;
    private static int site30IndexB;
    private static int changedModeArgIndex;
    private static int profileFlag;
    private static int linkedUuidArgIndex;
    private static int requiredFlag;
    private static int site8Index;
    /**
     * The mode words a sender may type. A word's position is the mode index that selects a branch
     * of the switch in run, so reordering this list changes which word produces which kind of
     * UUID.
     */
    private static final List<String> aliases;
    private static long site28KeyB;
    private static int site22IndexB;
    private static int site28Index;
    private static long site29KeyB;
    private static int site14Index;
    private static int argsLength11;
    private static int site10Index;
    private static final int spare0;
    private static long site16Key;
    private static int spareValue2;
    private static int argsLength8;
    private static long site27KeyB;
    private static int site7IndexA;
    private static int usageArgsLength;
    private static long site1KeyA;
    private static long site15Key;
    private static int site5Index;
    private static int argsLength6;
    private static int site26Index;
    private static int site23Index;
    /**
     * Mode names shown in messages. The list is indexed both by alias positions and by matchUuid
     * results, so it needs an entry for every value either of those can produce.
     */
    private static final List<String> aliasValues;
    private static int paramsIndex0;
    private static int site13Index;
    private static int linkedArgsLength;
    private static long site4KeyA;
    private static long site18Key;
    private static int site12IndexB;
    private static long site22Key;
    private static int site21IndexA;
    private static long site29KeyA;
    private static int site17Index;
    private static long site10KeyB;
    private static long site23Key;
    private static final int spare1;
    private static int linkedNameArgIndex;

    static {
        // Every constant is produced with Integer.reverse, Long.reverse or a rotate written as a
        // pair of shifts. Static fields hold zero until they are assigned, so all of them are set
        // here, before decodeStrings and the first string call read them.
        site6KeyA = Long.reverse(2955926534811626758L);
        site6KeyB = Long.reverse(6485183463413514240L);
        site7IndexA = Integer.reverse(Integer.MIN_VALUE);
        site7IndexB = -1 >>> 196 | -1 << -196;
        site7Key = Long.reverse(8288188493618294022L);
        optionalFlag = Integer.reverse(Integer.MIN_VALUE);
        requiredFlag = (0 >>> 183 | 0 << ~183 + 1) & ~0;
        argumentsLength = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        argCount = Integer.reverse(-1073741824);
        usageArgsLength = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = Integer.reverse(0);
        site8Index = Integer.reverse(1073741824);
        site8Key = Long.reverse(8288188493618294022L);
        site9Index = 786432 >>> 18 | 786432 << ~18 + 1;
        site9Key = Long.reverse(8288188493618294022L);
        uuidArgIndex = Integer.reverse(Integer.MIN_VALUE);
        argsLength2 = Integer.reverse(0);
        nameArgIndex = Integer.reverse(1073741824);
        notFound = -1 >>> 35 | -1 << -35;
        site10Index = (536870912 >>> 251 | 536870912 << -251) & ~0;
        site10KeyA = Long.reverse(2955926534811626758L);
        site10KeyB = Long.reverse(6485183463413514240L);
        site11IndexA = Integer.reverse(-1610612736);
        site11IndexB = Integer.reverse(-1);
        site11Key = Long.reverse(8288188493618294022L);
        argsLength3 = Integer.reverse(0);
        site12IndexA = (201326592 >>> 25 | 201326592 << -25) & ~0;
        site12IndexB = Integer.reverse(-1);
        site12Key = Long.reverse(8288188493618294022L);
        argsLength4 = 0 >>> 10 | 0 << -10;
        site13Index = 14336 >>> 75 | 14336 << ~75 + 1;
        site13KeyA = Long.reverse(2955926534811626758L);
        site13KeyB = Long.reverse(6485183463413514240L);
        site14Index = Integer.reverse(268435456);
        site14Key = Long.reverse(8288188493618294022L);
        argsLength5 = (0 >>> 54 | 0 << -54) & ~0;
        site15Index = 18 >>> 65 | 18 << ~65 + 1;
        site15Key = Long.reverse(8288188493618294022L);
        argsLength6 = (0 >>> 209 | 0 << -209) & ~0;
        profileFlag = Integer.reverse(Integer.MIN_VALUE);
        site16Index = -1610612736 >>> 220 | -1610612736 << ~220 + 1;
        site16Key = Long.reverse(8288188493618294022L);
        argsLength7 = Integer.reverse(0);
        site17Index = 1408 >>> 199 | 1408 << ~199 + 1;
        site17KeyA = Long.reverse(2955926534811626758L);
        site17KeyB = Long.reverse(6485183463413514240L);
        site18Index = 6 >>> 63 | 6 << ~63 + 1;
        site18Key = Long.reverse(8288188493618294022L);
        argsLength8 = Integer.reverse(0);
        site19IndexA = (1703936 >>> 113 | 1703936 << -113) & ~0;
        site19IndexB = (-1 >>> 175 | -1 << -175) & ~0;
        site19Key = Long.reverse(8288188493618294022L);
        argsLength9 = 0 >>> 70 | 0 << ~70 + 1;
        site20Index = Integer.reverse(1879048192);
        site20KeyA = Long.reverse(2955926534811626758L);
        site20KeyB = Long.reverse(6485183463413514240L);
        currentArgsLength = Integer.reverse(1073741824);
        currentUuidArgIndex = (0 >>> 232 | 0 << ~232 + 1) & ~0;
        currentModeArgIndex = Integer.reverse(Integer.MIN_VALUE);
        argsLength11 = Integer.reverse(0);
        site21IndexA = (960 >>> 6 | 960 << ~6 + 1) & ~0;
        site21IndexB = Integer.reverse(-1);
        site21Key = Long.reverse(8288188493618294022L);
        linkedArgsLength = 196608 >>> 240 | 196608 << ~240 + 1;
        linkedNameArgIndex = 0 >>> 167 | 0 << ~167 + 1;
        linkedUuidArgIndex = 16384 >>> 78 | 16384 << ~78 + 1;
        linkedModeArgIndex = Integer.reverse(1073741824);
        paramsLength = Integer.reverse(Integer.MIN_VALUE);
        paramsIndex0 = Integer.reverse(0);
        argsLength13 = Integer.reverse(0);
        volume = Float.intBitsToFloat(-536870782 >>> 169 | -536870782 << -169);
        pitch = Float.intBitsToFloat(2105344 >>> 87 | 2105344 << -87);
        site22IndexA = Integer.reverse(134217728);
        site22IndexB = -1 >>> 27 | -1 << ~27 + 1;
        site22Key = Long.reverse(8288188493618294022L);
        changedArgsLength = Integer.reverse(-1073741824);
        changedNameArgIndex = Integer.reverse(0);
        changedUuidArgIndex = (67108864 >>> 122 | 67108864 << ~122 + 1) & ~0;
        changedModeArgIndex = 524288 >>> 82 | 524288 << ~82 + 1;
        site23Index = Integer.reverse(-2013265920);
        site23Key = Long.reverse(8288188493618294022L);
        argsLength15 = 0 >>> 54 | 0 << -54;
        site24Index = (150994944 >>> 87 | 150994944 << ~87 + 1) & ~0;
        site24KeyA = Long.reverse(2955926534811626758L);
        site24KeyB = Long.reverse(6485183463413514240L);
        formatCount = Integer.reverse(1073741824);
        site25Index = Integer.reverse(-939524096);
        site25Key = Long.reverse(8288188493618294022L);
        argsLength16 = Integer.reverse(0);
        site26Index = Integer.reverse(671088640);
        site26KeyA = Long.reverse(2955926534811626758L);
        site26KeyB = Long.reverse(6485183463413514240L);
        site27Index = Integer.reverse(-1476395008);
        site27KeyA = Long.reverse(2955926534811626758L);
        site27KeyB = Long.reverse(6485183463413514240L);
        site28Index = 1441792 >>> 48 | 1441792 << -48;
        site28KeyA = Long.reverse(2955926534811626758L);
        site28KeyB = Long.reverse(6485183463413514240L);
        site29Index = 1879048193 >>> 92 | 1879048193 << ~92 + 1;
        site29KeyA = Long.reverse(2955926534811626758L);
        site29KeyB = Long.reverse(6485183463413514240L);
        site30IndexA = Integer.reverse(402653184);
        site30IndexB = (-1 >>> 237 | -1 << -237) & ~0;
        site30Key = Long.reverse(8288188493618294022L);
        argsLength17 = Integer.reverse(0);
        nullResult = -1 >>> 110 | -1 << -110;
        versionCheck = (384 >>> 167 | 384 << ~167 + 1) & ~0;
        versionResult = Integer.reverse(1073741824);
        equalsResult = Integer.reverse(0);
        mismatchResult = Integer.reverse(Integer.MIN_VALUE);
        decryptedCacheSize = Integer.reverse(-134217728);
        encodedSize = (507904 >>> 174 | 507904 << -174) & ~0;
        spareValue0 = 0 >>> 167 | 0 << -167;
        spareValue1 = (65536 >>> 208 | 65536 << ~208 + 1) & ~0;
        spareValue2 = 16384 >>> 77 | 16384 << -77;
        aliasCount = 12582912 >>> 54 | 12582912 << -54;
        aliasIndex0 = Integer.reverse(0);
        site0Index = (419430400 >>> 88 | 419430400 << ~88 + 1) & ~0;
        site0KeyA = Long.reverse(2955926534811626758L);
        site0KeyB = Long.reverse(6485183463413514240L);
        aliasIndex1 = Integer.reverse(Integer.MIN_VALUE);
        site1Index = Integer.reverse(1476395008);
        site1KeyA = Long.reverse(2955926534811626758L);
        site1KeyB = Long.reverse(6485183463413514240L);
        aliasIndex2 = Integer.reverse(1073741824);
        site2Index = -671088640 >>> 251 | -671088640 << -251;
        site2Key = Long.reverse(8288188493618294022L);
        aliasValueCount = Integer.reverse(-1073741824);
        aliasValueIndex0 = Integer.reverse(0);
        site3IndexA = (458752 >>> 238 | 458752 << ~238 + 1) & ~0;
        site3IndexB = Integer.reverse(-1);
        site3Key = Long.reverse(8288188493618294022L);
        aliasValueIndex1 = (32768 >>> 175 | 32768 << -175) & ~0;
        site4Index = (30408704 >>> 148 | 30408704 << ~148 + 1) & ~0;
        site4KeyA = Long.reverse(2955926534811626758L);
        site4KeyB = Long.reverse(6485183463413514240L);
        aliasValueIndex2 = (32768 >>> 78 | 32768 << ~78 + 1) & ~0;
        site5Index = (62914560 >>> 117 | 62914560 << ~117 + 1) & ~0;
        site5KeyA = Long.reverse(2955926534811626758L);
        site5KeyB = Long.reverse(6485183463413514240L);
        // Both arrays are allocated before decodeStrings writes into encodedStrings and before the
        // first stringSite call reads both arrays through a.
        decryptedCache = new String[decryptedCacheSize];
        encodedStrings = new String[encodedSize];
        // This call has to come before aliases and aliasValues are built. Those calls decrypt
        // entries of encodedStrings, and Base64 decoding of a still-null slot would throw.
        decodeStrings();
        // The spare fields are static finals, so Java requires exactly one assignment in the
        // initializer. They copy values computed above.
        spare0 = spareValue0;
        spare1 = spareValue1;
        spare2 = spareValue2;

        // A temporary array sized by aliasCount is filled slot by slot and then wrapped by
        // Arrays.asList. That gives a fixed-size list backed by the array, so add and remove on
        // aliases throw.
        String[] entries = new String[aliasCount];
        entries[aliasIndex0] = stringSite0(site0Index, site0KeyA ^ site0KeyB);
        entries[aliasIndex1] = stringSite1(site1Index, site1KeyA ^ site1KeyB);
        entries[aliasIndex2] = stringSite2(site2Index, site2Key);
        aliases = Arrays.asList(entries);
        // The entries variable is reused for the display names. The first array stays reachable
        // only through aliases.
        entries = new String[aliasValueCount];
        // This entry's index is the AND of two fields, the same pairing its call site uses for
        // other strings.
        entries[aliasValueIndex0] = stringSite3(site3IndexA & site3IndexB, site3Key);
        entries[aliasValueIndex1] = stringSite4(site4Index, site4KeyA ^ site4KeyB);
        entries[aliasValueIndex2] = stringSite5(site5Index, site5KeyA ^ site5KeyB);
        aliasValues = Arrays.asList(entries);
    }

    /**
     * Passes BaseCommand two decrypted strings, two flags turned into booleans by comparing them
     * with zero, and an empty array of length argumentsLength. Both strings are decrypted during
     * construction, so a decryption failure is thrown from the constructor.
     */
    public PremiumUuidCommand(LoginPlugin plugin) {
        super(plugin, stringSite6(site6Index, site6KeyA ^ site6KeyB), stringSite7(site7IndexA & site7IndexB, site7Key), optionalFlag != 0, requiredFlag != 0, new String[argumentsLength]);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key a call site passes is XORed with two fixed constants, so the caller's value is
        // not the cipher key itself. decodeStrings builds its key with the same second constant.
        key = key ^ 0x5aL ^ 0x4046ab1f3820d2c5L;
        // Only the first call for an index builds a cipher. Later calls skip straight to the
        // return of the cached slot.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names are made with new String over byte
                // arrays. A failed provider lookup is replaced by a RuntimeException whose message
                // comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)73 , 66));
            }

            // Splits the 64-bit key into eight bytes, most significant first. Byte 0 takes bits
            // 63..56. For i = 1, shifting left by 8 drops the top byte and the unsigned shift by
            // 56 leaves bits 55..48. The pattern continues down to i = 7, which yields the lowest
            // byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec uses the first eight bytes of the array,
            // and the IV is a fresh array of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted and read as UTF-8. A wrong key or
            // damaged text makes doFinal throw BadPaddingException or IllegalBlockSizeException
            // out of a, and because the slot stays null the next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // args.length is compared with argCount for equality, so both missing and extra words fall
        // into the usage branch.
        if (args.length != argCount) {
            // The usage text is a prefix, the command name lower-cased with Locale.ENGLISH, and a
            // suffix, passed as the single argument of MessageKey.USAGE.
            Messenger2.sendMessage(sender, MessageKey.USAGE, new Object[]{stringSite8(site8Index, site8Key) + this.getName3().toLowerCase(Locale.ENGLISH) + stringSite9(site9Index, site9Key)});
        } else {
            // The stopwatch starts before any lookup, so the elapsed time reported at the end
            // covers the whole command, including a profile fetch.
            Stopwatch stopwatch = new Stopwatch();
            AccountValidator validator = this.plugin.getAccountValidator();
            // The account is resolved from args[uuidArgIndex], the sender, the phase kept by
            // BaseCommand and the full argument array. A null result ends the command without any
            // message from this method.
            Account account = validator.findAccount(sender, super.phase, args, args[uuidArgIndex]);
            if (account == null) {
                return;
            }

            // Only registered accounts have their UUID changed. Any other account gets
            // NOT_REGISTERED with an empty argument array of length argsLength2.
            if (!account.isRegistered()) {
                Messenger2.sendMessage(sender, MessageKey.NOT_REGISTERED, new Object[argsLength2]);
                return;
            }

            // currentMode classifies the stored UUID against the account's Mojang id through
            // matchUuid. It is compared with modeIndex below to detect a request for the mode
            // already in effect.
            UUID currentUuid = account.getUuid();
            UUID mojangId = account.getMojangId();
            int currentMode = this.matchUuid(currentUuid, mojangId);
            String mode = args[nameArgIndex].toLowerCase(Locale.ENGLISH);
            UUID newUuid = null;
            // When the sender typed one of the listed words, aliases.indexOf gives the mode index
            // directly. Otherwise the text is handled as a UUID below.
            int modeIndex = aliases.indexOf(mode);
            if (modeIndex == notFound) {
                try {
                    // Lengths 32 and 36 are the UUID text forms without and with hyphens.
                    // NameNormalizer.parseUuid turns the text into newUuid, and matchUuid then
                    // derives the mode index from it. For a typed UUID, the mode name shown later
                    // therefore follows matchUuid's class rather than any word in aliases.
                    switch(mode.length()) {
                        case 32:
                        case 36:
                            newUuid = NameNormalizer.parseUuid(mode);
                            modeIndex = this.matchUuid(newUuid, mojangId);
                            break;
                        default:
                            // Any other length gets a message followed by every alias joined with
                            // a separator, listing the words that are accepted.
                            Messenger2.sendFormatted(sender, stringSite10(site10Index, site10KeyA ^ site10KeyB) + String.join(stringSite11(site11IndexA & site11IndexB, site11Key), aliases), new Object[argsLength3]);
                            return;
                    }
                } catch (IllegalArgumentException e) {
                    // A 32- or 36-character string that still does not parse as a UUID ends up
                    // here, and the rejected text is echoed after the message.
                    Messenger2.sendFormatted(sender, stringSite12(site12IndexA & site12IndexB, site12Key) + mode, new Object[argsLength4]);
                    return;
                }
            }

            // Java evaluates && before ||, so this reads (modeIndex is 0 and currentMode is 0) or
            // (the stored UUID equals newUuid). For an alias newUuid is still null, so only the
            // first half can match. A typed UUID equal to the stored one stops through the second
            // half. The reply shows the current UUID and aliasValues.get(modeIndex).
            if (modeIndex == 0 && currentMode == modeIndex || currentUuid != null && currentUuid.equals(newUuid)) {
                Messenger2.sendFormatted(sender, stringSite13(site13Index, site13KeyA ^ site13KeyB) + currentUuid + stringSite14(site14Index, site14Key) + aliasValues.get(modeIndex), new Object[argsLength5]);
                return;
            }

            // The player name feeds both the profile lookup and the offline UUID below. For a
            // typed UUID, newUuid is already set and the switch is skipped.
            String playerName = account.getName();
            if (newUuid == null) {
                UUID fetchedUuid;
                // Mode index 0 takes the account's known Mojang id or, if there is none, the UUID
                // of a looked-up profile. Index 1 makes a random UUID, and index 2 asks
                // NameNormalizer.offlineUuid for one derived from the player name.
                switch(modeIndex) {
                    case 0:
                        if (mojangId != null) {
                            newUuid = mojangId;
                        } else {
                            // This notice is sent before UuidMatcher.findProfile runs on the same
                            // thread, so the sender sees it before the lookup begins. profileFlag
                            // is turned into the boolean argument by comparing it with zero.
                            Messenger2.sendFormatted(sender, stringSite15(site15Index, site15Key), new Object[argsLength6]);
                            Profile loginProfile = UuidMatcher.findProfile(this.plugin, playerName, profileFlag != 0);
                            // A null profile ends the command with a message. A profile whose
                            // getUuid is null ends it with a message that names the player.
                            if (loginProfile == null) {
                                Messenger2.sendFormatted(sender, stringSite16(site16Index, site16Key), new Object[argsLength7]);
                                return;
                            }

                            fetchedUuid = loginProfile.getUuid();
                            if (fetchedUuid == null) {
                                Messenger2.sendFormatted(sender, stringSite17(site17Index, site17KeyA ^ site17KeyB) + playerName + stringSite18(site18Index, site18Key), new Object[argsLength8]);
                                return;
                            }

                            newUuid = fetchedUuid;
                        }
                        break;
                    case 1:
                        // UUID.randomUUID returns a version 4 UUID from a cryptographically strong
                        // generator. The reported mode is the word the sender typed, because
                        // matchUuid is not applied on this path.
                        newUuid = UUID.randomUUID();
                        break;
                    case 2:
                        // The name passed here is the account's stored name from getName, not the
                        // raw argument text.
                        newUuid = NameNormalizer.offlineUuid(playerName);
                        break;
                    default:
                        // An index outside the three handled cases is reported with the index
                        // appended to the message.
                        Messenger2.sendFormatted(sender, stringSite19(site19IndexA & site19IndexB, site19Key) + modeIndex, new Object[argsLength9]);
                }
            }

            // A second equality check catches UUIDs produced by the switch. For example, it
            // applies when the offline UUID derived from the name is already the stored value. The
            // reply carries the current UUID and the mode name as format arguments.
            if (currentUuid != null && currentUuid.equals(newUuid)) {
                Messenger2.sendFormatted(sender, stringSite20(site20Index, site20KeyA ^ site20KeyB), new Object[]{currentUuid, aliasValues.get(modeIndex)});
                return;
            }

            // findByUuid looks up a profile for the new UUID. A null result is reported as an
            // error with a failure sound, and nothing is written.
            AccountProfile profile = validator.findByUuid(newUuid);
            if (profile == null) {
                Messenger2.sendMessage(sender, MessageKey.ERROR, new Object[argsLength11]);
                Messenger2.playSoundDefault(sender, NoticeType.FAILURE);
                return;
            }

            // When the returned profile carries a linked account, the change is refused. The
            // message names that account together with the current UUID and the mode name.
            if (profile.linkedAccount != null) {
                String message = stringSite21(site21IndexA & site21IndexB, site21Key);
                String name = profile.linkedAccount.getName();
                Messenger2.sendFormatted(sender, message, new Object[]{name, currentUuid, aliasValues.get(modeIndex)});
                return;
            }

            // The lock belongs to this account, so commands changing the same account do not
            // interleave their set and save steps. The success messages and the log line are also
            // produced while the lock is held.
            synchronized(account.lock) {
                account.setUuid(newUuid);
                // params tells updateAccount which fields to store. The slot paramsIndex0 is set
                // to SqlParameter.uuidType, matching the single field changed just above.
                SqlParameter[] params = new SqlParameter[paramsLength];
                params[paramsIndex0] = SqlParameter.uuidType;
                // A false return is reported as an error with a failure sound. The method then
                // returns before any success message, sound or log line.
                if (!validator.updateAccount(account, params)) {
                    Messenger2.sendMessage(sender, MessageKey.ERROR, new Object[argsLength13]);
                    Messenger2.playSoundDefault(sender, NoticeType.FAILURE);
                    return;
                }

                // Success feedback is a sound at the configured volume and pitch, a message with
                // player name, new UUID and mode name, a further message, and the elapsed time in
                // seconds formatted with formatCount.
                Messenger2.playSound(sender, NoticeType.SUCCESS, volume, pitch);
                Messenger2.sendFormatted(sender, stringSite22(site22IndexA & site22IndexB, site22Key), new Object[]{playerName, newUuid, aliasValues.get(modeIndex)});
                Messenger2.sendFormatted(sender, stringSite23(site23Index, site23Key), new Object[argsLength15]);
                Messenger2.sendFormatted(sender, stringSite24(site24Index, site24KeyA ^ site24KeyB) + stopwatch.formatElapsed(TimeUnit.SECONDS, formatCount) + stringSite25(site25Index, site25Key), new Object[argsLength16]);
                // The log line records the player name, the new UUID, the alias word (from
                // aliases, not the display list) and the sender's name. It is joined from five
                // decrypted fragments.
                Logger2.log(stringSite26(site26Index, site26KeyA ^ site26KeyB) + playerName + stringSite27(site27Index, site27KeyA ^ site27KeyB) + newUuid + stringSite28(site28Index, site28KeyA ^ site28KeyB) + aliases.get(modeIndex) + stringSite29(site29Index, site29KeyA ^ site29KeyB) + sender.getName() + stringSite30(site30IndexA & site30IndexB, site30Key), new Object[argsLength17]);
            }
        }
    }

    /**
     * Derives a key the same way a does and fills encodedStrings with text returned by
     * StringDecoder7. Any throwable, including checked cipher exceptions, is rethrown unchanged
     * through sneakyThrow, so class initialisation fails instead of leaving slots empty.
     */
    private static void decodeStrings() {

        try {
            decodeKey = 6968363357035405460L;
            // Uses the same XOR constant that a applies second, followed by the same eight-byte
            // split.
            long key = decodeKey ^ 0x4046ab1f3820d2c5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count bounds the step loop. Each step that runs writes the slots listed under its
            // case in the switch.
            int count = 1;

            for(int step = 0; step < count; ++step) {
                switch(step) {
                    case 0:
                        // Each StringDecoder7 call returns the stored Base64 text for one slot.
                        // Together the written slots must cover every index that a is later asked
                        // for, below encodedSize.
                        encodedStrings[0] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[14] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[15] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[16] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[17] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[18] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[19] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[20] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[21] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[22] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[23] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[24] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[25] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[26] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[27] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[28] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[29] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[30] = StringDecoder7.C("", (byte)88, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[9] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[13] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[14] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[15] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[16] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings[17] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[18] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[19] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[20] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings[21] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[22] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[23] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[24] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[25] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[26] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings[27] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings[28] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings[29] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings[30] = StringDecoder7.E("", (byte)88, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte)88, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte)88, 66);
                        break;
                    default:
                        break;
                }
            }


        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw in front of it only satisfies the compiler that
            // this path ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps a UUID to a mode index. Null gives nullResult, a UUID whose version equals versionCheck
     * gives versionResult, one equal to the Mojang id gives equalsResult, and any other gives
     * mismatchResult. The version test runs first, so a UUID of that version is classed by version
     * even when it equals mojangId. Every result is later used with aliasValues.get, so each must
     * be a valid index there.
     */
    private int matchUuid(@Nullable UUID uuid, @Nullable UUID mojangId) {
        if (uuid == null) {
            return nullResult;
        } else if (uuid.version() == versionCheck) {
            return versionResult;
        } else {
            // UUID.equals(null) returns false. When the Mojang id is missing, every non-null UUID
            // of another version is therefore classed as mismatchResult.
            return uuid.equals(mojangId) ? equalsResult : mismatchResult;
        }
    }

    /**
     * At a throw site T is inferred as RuntimeException, so the unchecked cast lets any Throwable,
     * including a checked one, leave a method that declares none, without wrapping.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked call site for this method. Each later stringSite method uses the
     * cell equal to its site number plus one, and cell 1 is reserved for bootstrapHandle, which is
     * why cells has 32 slots.
     */
    private static String stringSite0(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // If linking throws a LinkageError, the error itself is stored in the cell. Every
                // later call then rethrows that same error from get instead of linking again.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static call types to equal stringSiteType exactly, int and
            // long in and String out. The String cast and the int/long arguments supply that, and
            // bootstrap has adapted its target to the same type with asType.
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including the checked cipher exceptions
            // declared by a, without wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and caches the handle in cell 1, shared by all 31 string
     * sites. A reflective failure is turned into the matching LinkageError by failure and stored,
     * so later calls throw the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // The lookup searches only this class for a static method whose signature has the
                // shape given by bootstrapType.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PremiumUuidCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle)linker.get();
    }

    /**
     * Lookup, String and MethodType are the three leading parameters of an invokedynamic bootstrap
     * method. Here CallSiteLinker.site supplies them instead of the JVM.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Every string call site must expose the type int, long to String. CallSiteLinker.site
     * compares the linked target's type against this value.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Cell 2; supplies the second alias word in the static initializer.
     */
    private static String stringSite1(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the third alias word.
     */
    private static String stringSite2(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the first display name in aliasValues.
     */
    private static String stringSite3(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the second display name.
     */
    private static String stringSite4(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the third display name.
     */
    private static String stringSite5(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the first string passed to the BaseCommand constructor.
     */
    private static String stringSite6(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the second constructor string, whose index is the AND of two fields.
     */
    private static String stringSite7(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the text placed before the command name in the usage message.
     */
    private static String stringSite8(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the text placed after the command name in the usage message.
     */
    private static String stringSite9(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the message shown before the list of accepted mode words.
     */
    private static String stringSite10(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the separator used by String.join between the mode words.
     */
    private static String stringSite11(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the message shown before a string that failed to parse as a UUID.
     */
    private static String stringSite12(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the text before the current UUID when the requested mode is already in
     * effect.
     */
    private static String stringSite13(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the text between that UUID and the mode name.
     */
    private static String stringSite14(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the notice sent before the profile lookup.
     */
    private static String stringSite15(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the message for a lookup that returned no profile.
     */
    private static String stringSite16(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the text before the player name when the profile has no UUID.
     */
    private static String stringSite17(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the text after the player name in that message.
     */
    private static String stringSite18(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the message for a mode index the switch does not handle.
     */
    private static String stringSite19(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the format that receives the current UUID and mode name when the produced
     * UUID equals the stored one.
     */
    private static String stringSite20(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the format that receives the linked account name, current UUID and mode
     * name.
     */
    private static String stringSite21(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 23; supplies the success format with player name, new UUID and mode name.
     */
    private static String stringSite22(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 24; supplies the follow-up message after a successful change.
     */
    private static String stringSite23(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 25; supplies the text before the elapsed time.
     */
    private static String stringSite24(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 26; supplies the text after the elapsed time.
     */
    private static String stringSite25(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(26, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 27; supplies the opening fragment of the log line, placed before the player name.
     */
    private static String stringSite26(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(27, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 28; supplies the log fragment between the player name and the new UUID.
     */
    private static String stringSite27(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(28, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 29; supplies the log fragment before the alias word.
     */
    private static String stringSite28(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(29, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 30; supplies the log fragment before the sender's name.
     */
    private static String stringSite29(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(30, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 31, the last slot of cells; supplies the closing fragment of the log line.
     */
    private static String stringSite30(int site, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(31, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up the static method a in this class, using a descriptor string from StringDecoder7,
     * adapts it to the call site's type with asType and wraps it in a MutableCallSite. The name
     * argument appears only in the failure message, which also carries the requested type and
     * keeps the original exception as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PremiumUuidCommand.class, String.valueOf("a"), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 75, 65), PremiumUuidCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 75, 66) + name + StringDecoder7.A("", (byte) 75, 65) + type.toString(), e);
        }
    }

    /**
     * Each instance fills one cell and holds either a linked value or the LinkageError from
     * linking it, never changed afterwards.
     */
    private static final class CallSiteLinker {
        /**
         * 32 cells: 31 string call sites plus the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new holder only into an empty cell. When two threads link the
         * same cell at once, the first holder wins and both callers get it back from cells.get, so
         * a stored error is never replaced by a later success.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap handle with lookup, name and type. It requires a CallSite whose
         * target type equals args[2], the requested MethodType. Errors pass through unchanged and
         * any other throwable is wrapped in BootstrapMethodError, the same way the JVM reports a
         * failed invokedynamic bootstrap.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters and Lookup as the first one. It
         * invokes the handle and passes the result through MethodHandles.identity for the class in
         * args[2], which checks that the value has that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise it starts from
         * IncompatibleClassChangeError and replaces it with IllegalAccessError, NoSuchMethodError
         * or NoSuchFieldError for the matching exception class; these are distinct classes, so at
         * most one replacement applies. The cause is set to the exception's own cause, or to the
         * exception when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked-cast rethrow as sneakyThrow. The original throwable reaches the caller of
         * a stringSite method unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
