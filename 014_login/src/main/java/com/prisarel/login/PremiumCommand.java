/*
 * Reassigns the UUID stored for a player account. The new UUID comes either from a mode word
 * listed in playerNames or from a UUID typed as the second argument. run checks the argument count
 * and loads the account from the AccountDatabase. It then works out the target UUID (profile UUID,
 * random, or derived from the name), refuses it when it matches the current UUID or clashes with a
 * stored record, and otherwise swaps it in under the account's lock and reports the change. All
 * message text comes from encrypted entries that loadStrings stores during static initialisation;
 * method a decrypts each one and caches it, reached through MutableCallSites that c builds and
 * CallSiteLinkage caches per decode method. The static block must therefore set every count, index
 * and key field, allocate both string arrays and run loadStrings before it builds the two name
 * lists, which are decoded through the same path.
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
 * A BaseCommand whose public entry points are the constructor and run; every other member,
 * including the nested linkage holder, is private and serves string decoding, call-site linking or
 * UUID classification.
 */
public class PremiumCommand extends BaseCommand {

    /**
     * Display names for the UUID states, filled at three slots by decodeSite3 to decodeSite5 and
     * read with the index that compareUuid or the chosen mode produces; any index handed to get
     * must fall inside this list.
     */
    private static final List<String> stateNames;
    /**
     * Mode words the lowercased second argument is matched against with indexOf; the position
     * found drives the mode switch in run. The argument is lowercased with Locale.ENGLISH first,
     * so only entries that are themselves lower case can ever match.
     */
    private static final List<String> playerNames;
    /**
     * Final copies of constantTSource, constantSSource and constantRSource, assigned only after
     * loadStrings returns; being static final, each can be set exactly once inside the static
     * block.
     */
    private static final int constantT;
    private static final int constantS;
    private static final int constantR;
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that entry has not been
     * decrypted yet, and method a fills it on the first request for that index.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by loadStrings; method a only reads from this array, taking the
     * entry at the index the decode site passes.
     */
    private static String[] encryptedStrings;
    /**
     * Seed assigned inside loadStrings and XORed there with a fixed 64-bit mask to give the value
     * whose eight bytes become that method's DES key.
     */
    private static long cipherSeed;
    /**
     * Lengths for decryptedStrings and encryptedStrings; both arrays are allocated from these just
     * before loadStrings runs, so every index a decode site passes must stay below them.
     */
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static int constantTSource;
    private static int constantSSource;
    private static int constantRSource;
    private static int playerNameCount;
    private static int stateNameCount;
    /**
     * Each decode site has an id field plus either one key or a KeyA/KeyB pair; a pair is XORed
     * together at the call, and method a XORs the result again with its own mask before building
     * the DES key.
     */
    private static long site0KeyA;
    private static long site0KeyB;
    private static int site0Id;
    /**
     * Position in playerNames that receives decodeSite0's text; the three player slots must all
     * differ, otherwise a later assignment overwrites an earlier one and leaves a null entry in
     * the list.
     */
    private static int playerNameSlot0;
    private static long site1KeyA;
    private static long site1KeyB;
    private static int site1Id;
    private static int playerNameSlot1;
    private static long site2Key;
    private static int site2Id;
    private static int playerNameSlot2;
    private static long site3KeyA;
    private static long site3KeyB;
    private static int site3Id;
    private static int stateNameSlot0;
    private static long site4KeyA;
    private static long site4KeyB;
    private static int site4Id;
    private static int stateNameSlot1;
    private static long site5KeyA;
    private static long site5KeyB;
    private static int site5Id;
    private static int stateNameSlot2;
    /**
     * Int flags turned into the constructor's boolean arguments by comparing with zero; asyncFlag
     * comes from Integer.reverse(0), which is 0, so it yields false.
     */
    private static int playerOnlyFlag;
    private static int asyncFlag;
    private static int aliasCount;
    /**
     * Exact number of arguments run accepts; any other length ends the call with the usage message
     * before anything is looked up.
     */
    private static int argCount;
    private static int usageArgCount;
    private static int usageIndex;
    private static int playerArgIndex;
    private static int nameArgIndex;
    /**
     * Compared with playerNames.indexOf to decide whether the argument is a mode word or must be
     * parsed as a UUID.
     */
    private static int notFoundIndex;
    private static long site6Key;
    private static int site6Id;
    private static long site7KeyA;
    private static long site7KeyB;
    private static int site7Id;
    private static int errorArgCount;
    private static int notPremiumArgCount;
    private static long site8Key;
    private static int site8Id;
    private static long site9KeyA;
    private static long site9KeyB;
    private static int site9Id;
    private static long site10KeyA;
    private static long site10KeyB;
    private static int site10Id;
    private static long site11KeyA;
    private static long site11KeyB;
    private static int site11Id;
    private static long site12Key;
    private static int site12IdA;
    private static int site12IdB;
    private static long site13KeyA;
    private static long site13KeyB;
    private static int site13Id;
    /**
     * Handed to PremiumLookup.lookupByName as forceRefresh != 0 when mode 0 has no stored
     * mojangUuid to fall back on.
     */
    private static int forceRefresh;
    private static long site14KeyA;
    private static long site14KeyB;
    private static int site14Id;
    private static long site15Key;
    private static int site15Id;
    private static long site16Key;
    private static int site16Id;
    private static long site17KeyA;
    private static long site17KeyB;
    private static int site17Id;
    /**
     * UUID version that compareUuid tests before equality, so a UUID with this version maps to
     * versionResult even when it also equals the second UUID.
     */
    private static int uuidVersion;
    private static long site18KeyA;
    private static long site18KeyB;
    private static int site18Id;
    private static int sameUuidArgCount;
    private static int sameSlotUuid;
    private static int sameSlotState;
    private static int errorArgCount3;
    /**
     * Result codes returned by compareUuid; run uses them as indexes into stateNames, so any
     * result that reaches stateNames.get must fall inside that list.
     */
    private static int nullUuidResult;
    private static int versionResult;
    private static int equalsResult;
    private static int defaultResult;
    private static long site19Key;
    private static int site19Id;
    private static int logArgCount;
    private static int slotPluginName;
    private static int slotUuid;
    private static int stateSlot;
    private static int lockArgCount;
    private static int arrayLength;
    private static int arrayIndex;
    /**
     * Volume and pitch passed to Notifier.sendResult on success; both are rebuilt from int bit
     * patterns with Float.intBitsToFloat in the static block.
     */
    private static float soundVolume;
    private static float soundPitch;
    private static long site20Key;
    private static int site20Id;
    private static int syncArgCount;
    private static int slotName;
    private static int slotUuid3;
    private static int slotState3;
    private static long site21Key;
    private static int site21IdA;
    private static int site21IdB;
    /**
     * Precision argument for Stopwatch.formatElapsed when the elapsed seconds are reported after a
     * successful change.
     */
    private static int elapsedPrecision;
    private static long site22Key;
    private static int site22IdA;
    private static int site22IdB;
    private static long site23Key;
    private static int site23IdA;
    private static int site23IdB;
    private static long site24Key;
    private static int site24IdA;
    private static int site24IdB;
    private static long site25KeyA;
    private static long site25KeyB;
    private static int site25Id;
    private static long site26Key;
    private static int site26Id;
    private static long site27Key;
    private static int site27IdA;
    private static int site27IdB;
    private static long site28KeyA;
    private static long site28KeyB;
    private static int site28Id;
    private static long site29KeyA;
    private static long site29KeyB;
    /**
     * Unlike the other site ids, this one has its own initializer, which Java runs before the
     * static block because it comes earlier in the class text; Integer.reverse(0) gives 0.
     */
    private static int site29Id = Integer.reverse(0);
    private static long site30KeyA;
    private static long site30KeyB;
    private static int site30Id;

    static {
        // Every key, id, slot and count below must be assigned before decodeSite0 to decodeSite5
        // run at the end of this block; class initialisation also finishes all of them before any
        // constructor reads the keys for sites 29 and 30.
        site29KeyA = Long.reverse(9215387327615662859L);
        site29KeyB = Long.reverse(-5044031582654955520L);
        site30Id = Integer.reverse(Integer.MIN_VALUE);
        site30KeyA = Long.reverse(9215387327615662859L);
        site30KeyB = Long.reverse(-5044031582654955520L);
        playerOnlyFlag = Integer.reverse(Integer.MIN_VALUE);
        asyncFlag = Integer.reverse(0);
        // An expression of the form x >>> n | x << -n (or << ~n + 1, the same negation) rotates x
        // right by n mod 32 bits, and & ~0 leaves the value unchanged. With x = 0 the result is 0,
        // so aliasCount and the other zero-literal fields give empty arrays and zero indexes.
        aliasCount = 0 >>> 133 | 0 << ~133 + 1;
        argCount = 50331648 >>> 120 | 50331648 << -120;
        usageArgCount = (1048576 >>> 148 | 1048576 << ~148 + 1) & ~0;
        usageIndex = Integer.reverse(0);
        site6Id = (8388608 >>> 118 | 8388608 << -118) & ~0;
        site6Key = Long.reverse(-4187325163438933237L);
        site7Id = 12288 >>> 140 | 12288 << ~140 + 1;
        site7KeyA = Long.reverse(9215387327615662859L);
        site7KeyB = Long.reverse(-5044031582654955520L);
        playerArgIndex = Integer.reverse(Integer.MIN_VALUE);
        errorArgCount = Integer.reverse(0);
        notPremiumArgCount = 0 >>> 142 | 0 << ~142 + 1;
        nameArgIndex = Integer.reverse(1073741824);
        // Rotating -1 by any distance leaves every bit set, so notFoundIndex is -1, the value
        // List.indexOf returns when no element matches.
        notFoundIndex = (-1 >>> 73 | -1 << -73) & ~0;
        site8Id = Integer.reverse(536870912);
        site8Key = Long.reverse(-4187325163438933237L);
        site9Id = Integer.reverse(-1610612736);
        site9KeyA = Long.reverse(9215387327615662859L);
        site9KeyB = Long.reverse(-5044031582654955520L);
        site10Id = (48 >>> 67 | 48 << ~67 + 1) & ~0;
        site10KeyA = Long.reverse(9215387327615662859L);
        site10KeyB = Long.reverse(-5044031582654955520L);
        site11Id = Integer.reverse(-536870912);
        site11KeyA = Long.reverse(9215387327615662859L);
        site11KeyB = Long.reverse(-5044031582654955520L);
        site12IdA = (512 >>> 6 | 512 << ~6 + 1) & ~0;
        site12IdB = Integer.reverse(-1);
        site12Key = Long.reverse(-4187325163438933237L);
        site13Id = Integer.reverse(-1879048192);
        site13KeyA = Long.reverse(9215387327615662859L);
        site13KeyB = Long.reverse(-5044031582654955520L);
        forceRefresh = 16 >>> 132 | 16 << -132;
        site14Id = (160 >>> 132 | 160 << ~132 + 1) & ~0;
        site14KeyA = Long.reverse(9215387327615662859L);
        site14KeyB = Long.reverse(-5044031582654955520L);
        site15Id = (22528 >>> 75 | 22528 << ~75 + 1) & ~0;
        site15Key = Long.reverse(-4187325163438933237L);
        site16Id = (1610612736 >>> 155 | 1610612736 << ~155 + 1) & ~0;
        site16Key = Long.reverse(-4187325163438933237L);
        site17Id = Integer.reverse(-1342177280);
        site17KeyA = Long.reverse(9215387327615662859L);
        site17KeyB = Long.reverse(-5044031582654955520L);
        site18Id = (117440512 >>> 183 | 117440512 << -183) & ~0;
        site18KeyA = Long.reverse(9215387327615662859L);
        site18KeyB = Long.reverse(-5044031582654955520L);
        sameUuidArgCount = Integer.reverse(1073741824);
        sameSlotUuid = (0 >>> 22 | 0 << ~22 + 1) & ~0;
        sameSlotState = 128 >>> 231 | 128 << ~231 + 1;
        errorArgCount3 = Integer.reverse(0);
        site19Id = Integer.reverse(-268435456);
        site19Key = Long.reverse(-4187325163438933237L);
        logArgCount = Integer.reverse(-1073741824);
        slotPluginName = Integer.reverse(0);
        slotUuid = 16777216 >>> 56 | 16777216 << ~56 + 1;
        stateSlot = 4096 >>> 235 | 4096 << -235;
        arrayLength = 16 >>> 228 | 16 << -228;
        arrayIndex = Integer.reverse(0);
        lockArgCount = Integer.reverse(0);
        // Float fields are stored as int bit patterns, rotated like the ints, and only then
        // reinterpreted by Float.intBitsToFloat; editing the literal changes raw IEEE 754 bits,
        // not a decimal value.
        soundVolume = Float.intBitsToFloat((68616192 >>> 156 | 68616192 << -156) & ~0);
        soundPitch = Float.intBitsToFloat(269484032 >>> 254 | 269484032 << ~254 + 1);
        site20Id = Integer.reverse(134217728);
        site20Key = Long.reverse(-4187325163438933237L);
        syncArgCount = Integer.reverse(-1073741824);
        slotName = Integer.reverse(0);
        slotUuid3 = Integer.reverse(Integer.MIN_VALUE);
        slotState3 = Integer.reverse(1073741824);
        site21IdA = Integer.reverse(-2013265920);
        site21IdB = -1 >>> 78 | -1 << -78;
        site21Key = Long.reverse(-4187325163438933237L);
        site22IdA = 1073741826 >>> 93 | 1073741826 << -93;
        site22IdB = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
        site22Key = Long.reverse(-4187325163438933237L);
        elapsedPrecision = Integer.reverse(1073741824);
        site23IdA = Integer.reverse(-939524096);
        site23IdB = -1 >>> 149 | -1 << -149;
        site23Key = Long.reverse(-4187325163438933237L);
        site24IdA = (1280 >>> 166 | 1280 << ~166 + 1) & ~0;
        site24IdB = (-1 >>> 166 | -1 << -166) & ~0;
        site24Key = Long.reverse(-4187325163438933237L);
        site25Id = Integer.reverse(-1476395008);
        site25KeyA = Long.reverse(9215387327615662859L);
        site25KeyB = Long.reverse(-5044031582654955520L);
        site26Id = Integer.reverse(1744830464);
        site26Key = Long.reverse(-4187325163438933237L);
        site27IdA = Integer.reverse(-402653184);
        site27IdB = Integer.reverse(-1);
        site27Key = Long.reverse(-4187325163438933237L);
        site28Id = 805306368 >>> 185 | 805306368 << ~185 + 1;
        site28KeyA = Long.reverse(9215387327615662859L);
        site28KeyB = Long.reverse(-5044031582654955520L);
        nullUuidResult = Integer.reverse(-1);
        uuidVersion = (6144 >>> 11 | 6144 << -11) & ~0;
        versionResult = 16 >>> 67 | 16 << -67;
        equalsResult = (0 >>> 73 | 0 << ~73 + 1) & ~0;
        defaultResult = Integer.reverse(Integer.MIN_VALUE);
        // Array sizes and the three constant sources; these must be set before the allocations and
        // copies further down, which read them.
        decryptedStringCount = Integer.reverse(-134217728);
        encryptedStringCount = Integer.reverse(-134217728);
        constantTSource = Integer.reverse(1073741824);
        constantSSource = Integer.reverse(Integer.MIN_VALUE);
        constantRSource = Integer.reverse(0);
        playerNameCount = Integer.reverse(-1073741824);
        playerNameSlot0 = (0 >>> 17 | 0 << ~17 + 1) & ~0;
        site0Id = -2147483636 >>> 191 | -2147483636 << ~191 + 1;
        site0KeyA = Long.reverse(9215387327615662859L);
        site0KeyB = Long.reverse(-5044031582654955520L);
        playerNameSlot1 = (2097152 >>> 21 | 2097152 << -21) & ~0;
        site1Id = Integer.reverse(1476395008);
        site1KeyA = Long.reverse(9215387327615662859L);
        site1KeyB = Long.reverse(-5044031582654955520L);
        playerNameSlot2 = 2 >>> 64 | 2 << -64;
        site2Id = Integer.reverse(-671088640);
        site2Key = Long.reverse(-4187325163438933237L);
        stateNameCount = 196608 >>> 112 | 196608 << -112;
        stateNameSlot0 = (0 >>> 106 | 0 << ~106 + 1) & ~0;
        site3Id = 458752 >>> 14 | 458752 << ~14 + 1;
        site3KeyA = Long.reverse(9215387327615662859L);
        site3KeyB = Long.reverse(-5044031582654955520L);
        stateNameSlot1 = (2 >>> 33 | 2 << ~33 + 1) & ~0;
        site4Id = Integer.reverse(-1207959552);
        site4KeyA = Long.reverse(9215387327615662859L);
        site4KeyB = Long.reverse(-5044031582654955520L);
        stateNameSlot2 = 8 >>> 162 | 8 << ~162 + 1;
        site5Id = (245760 >>> 205 | 245760 << -205) & ~0;
        site5KeyA = Long.reverse(9215387327615662859L);
        site5KeyB = Long.reverse(-5044031582654955520L);
        // Both arrays must exist before loadStrings writes ciphertexts into one of them and before
        // any decode site reaches method a, which reads one and caches into the other.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Runs after every key and id above is set and before the name lists are built, because
        // decodeSite0 to decodeSite5 decrypt entries that this call stores.
        loadStrings();
        // The final constants can take their values only here, once the source fields are set.
        constantT = constantTSource;
        constantS = constantSSource;
        constantR = constantRSource;
        // Filled as a plain array and then wrapped; Arrays.asList gives a fixed-size list backed
        // by the array, so later add or remove calls throw UnsupportedOperationException.
        String[] a2 = new String[playerNameCount];
        a2[playerNameSlot0] = decodeSite0(site0Id, site0KeyA ^ site0KeyB);
        a2[playerNameSlot1] = decodeSite1(site1Id, site1KeyA ^ site1KeyB);
        a2[playerNameSlot2] = decodeSite2(site2Id, site2Key);
        playerNames = Arrays.asList(a2);
        // Same construction for stateNames, sized by stateNameCount and filled at the three state
        // slots by decodeSite3 to decodeSite5.
        String[] a3 = new String[stateNameCount];
        a3[stateNameSlot0] = decodeSite3(site3Id, site3KeyA ^ site3KeyB);
        a3[stateNameSlot1] = decodeSite4(site4Id, site4KeyA ^ site4KeyB);
        a3[stateNameSlot2] = decodeSite5(site5Id, site5KeyA ^ site5KeyB);
        stateNames = Arrays.asList(a3);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key actually used is the caller's value XORed with 0x5d and a 64-bit mask; XOR
        // undoes itself, so a caller's key is right only if it yields the intended DES key after
        // both masks.
        long i = key ^ 0x5dL ^ 0x6a56cfba579edc89L;
        // The cache test comes before any cipher work, so only the first request per index pays
        // for decryption; later requests return the stored String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory, named by the byte arrays, are made for each
                // decryption; a getInstance failure is wrapped in a RuntimeException instead of
                // being declared.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (35 + 34), (byte) (72 + 11), (byte) (14 + 33), (byte) (27 + 40), (byte) (58 + 8), (byte) (38 + 29), (byte) (9 + 38), (byte) 80, (byte) (31 + 44), (byte) (43 + 24), (byte) 83, (byte) (45 + 8), (byte) (42 + 38), (byte) (85 + 12), (byte) (82 + 18), (byte) (71 + 29), (byte) (27 + 78), (byte) (74 + 36), (byte) (98 + 5)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) 68, (byte) (33 + 36), (byte) (81 + 2)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08ba\u08d9\u08b4\u08cf\u08ae\u08d3\u08b1\u08d0\u08e6\u08e9\u08d6\u08eb\u08c9\u08e2", (byte)74,69));
            }
            // Splits i into eight big-endian bytes: byte 0 is the top eight bits and byte j is i
            // shifted left 8j bits then down 56. For i = 0x1122334455667788 this gives 11, 22, 33,
            // 44, 55, 66, 77, 88 in hex.
            byte[] decryptedKey = new byte[8];
            decryptedKey[0] = (byte) (i >>> 56);
            for (int j = 1; j < 8; ++j) decryptedKey[j] = (byte) (i << (j * 8) >>> 56);
            // The key bytes go through DESKeySpec and the factory; the IV is a new eight-byte
            // array, which Java fills with zeros.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decryptedKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; a
            // decryption failure leaves the slot null and surfaces as one of the exceptions in the
            // throws clause.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links each string call site to the decryptor method "a".
    private static Object c(MethodHandles.Lookup lookup, String fallback, MethodType methodType) {
        try {
            // Looks up the static decryptor on this class using the descriptor string from
            // StringDecoder7.E, resolved through this class's loader. It then adapts the handle
            // with asType to the type the site requests and wraps it in a MutableCallSite, which
            // CallSiteLinkage.site checks for.
            return new MutableCallSite(lookup.findStatic(PremiumCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050f\u0531\u0533\u0513\u0537\u0556\u054e\u0564\u0550\u051f\u055d\u0553\u0561\u055b\u0524\u0549\u056b\u056a\u0562\u0568\u0562\u0537",(byte) 43,69), PremiumCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type; fallback is used only here, so the name literals the
            // decode sites pass matter only for this message.
            throw new RuntimeException(StringDecoder7.D("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u07ea\u0809\u07e4\u07ff\u07de\u0803\u07e1\u0800\u0816\u0819\u0806\u081b\u07f9\u0812\u048f",(byte) 43,68) + fallback + StringDecoder7.D("\u0470",(byte) 43,68) + methodType.toString(), e);
        }
    }

    /**
     * Stores every ciphertext once, during static initialisation, and sets up a cipher from
     * cipherSeed the same way method a does, with a big-endian key split and an IV of eight zero
     * bytes.
     */
    private static void loadStrings() {
        try {
            // The seed is fixed here rather than in the static block, so its value is set only
            // when loadStrings runs.
            cipherSeed = -3395902956677773314L;
            long i = cipherSeed ^ 0x6a56cfba579edc89L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (48 + 21), (byte) (22 + 61), (byte) (17 + 30), (byte) (7 + 60), (byte) (62 + 4), (byte) (66 + 1), (byte) (25 + 22), (byte) (15 + 65), (byte) (26 + 49), (byte) (35 + 32), (byte) 83, (byte) (7 + 46), (byte) (54 + 26), (byte) (2 + 95), (byte) (21 + 79), (byte) (57 + 43), (byte) (12 + 93), (byte) (106 + 4), (byte) 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (53 + 15), (byte) (51 + 18), (byte) 83}, StandardCharsets.UTF_8));
            byte[] decryptedKey = new byte[8];
            decryptedKey[0] = (byte) (i >>> 56);
            for (int j = 1; j < 8; ++j) decryptedKey[j] = (byte) (i << (j * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decryptedKey)), new IvParameterSpec(new byte[8]));
            // With k set to 1 the loop runs once with l = 0, so the case 0 branch supplies indexes
            // 0 through 30.
            int k = 1;
            for (int l = 0; l < k; ++l) {
                switch (l) {
                    case 0:
                        // Each slot receives the return value of a StringDecoder7 call on a
                        // literal; method a later Base64-decodes the entry, so each must be Base64
                        // text of the ciphertext meant for that index.
                        encryptedStrings[0] = StringDecoder7.B("\u01d2\u019f\u01b9\u01b7\u01e1\u01c1\u01b5\u01e4\u01ca\u01c0\u01c7\u01d2\u01d0\u01d4\u01cd\u01dd\u01d5\u01e9\u01d4\u01d0\u01c4\u01d3\u01c0\u01c1", (byte) 119, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u059a\u0596\u056c\u0580\u057d\u0584\u056a\u05b2\u0574\u05a5\u0584\u0594\u0594\u0597\u05ac\u0574\u0591\u05ad\u0576\u05b6\u05ab\u058b\u05bd\u0575\u05c1\u05b7\u05c3\u0592\u05b4\u05a9\u05a0\u05cc\u05bd\u0588\u05c2\u05cf\u058f\u058f\u05cd\u058a\u05b2\u05d4\u05ae\u05ce\u05a6\u0594\u05b4\u05a5\u05b9\u05da\u059b\u05b4\u05db\u05df\u05a6\u05a7", (byte) 119, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u01d7\u01e5\u01b1\u01a9\u01da\u01cc\u01a7\u01c2\u01e9\u01eb\u01be\u01ad\u01c5\u01f4\u01cc\u01c8\u01d2\u01ad\u01c0\u01d4\u01f3\u01e9\u01c0\u01c1", (byte) 119, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0549\u055c\u0584\u0554\u0586\u0582\u0585\u0573\u0558\u0596\u0595\u0550\u0595\u0570\u057e\u058b\u0599\u0581\u0574\u0565\u057d\u0583\u0593\u0565\u059a\u056b\u056d\u05af\u058f\u057b\u0579\u059a\u0570\u0595\u059e\u0593\u0595\u05af\u059a\u05bb\u0598\u057a\u05af\u0582", (byte) 119, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u0569\u0567\u058d\u0587\u056f\u0580\u05a7\u056b\u05b1\u056c\u05b5\u05a6\u058f\u056f\u059b\u05b9\u0587\u0599\u05be\u0587\u05a8\u058a\u05b1\u05a2\u05b9\u05a0\u058f\u0590\u057e\u05a4\u05be\u0589", (byte) 119, 69);
                        encryptedStrings[5] = StringDecoder7.E("\u0588\u057a\u0588\u0561\u0585\u0571\u05ad\u0571\u0570\u05a0\u0571\u057b", (byte) 119, 69);
                        encryptedStrings[6] = StringDecoder7.F("\u059c\u05a3\u058d\u057a\u0587\u05a5\u057f\u058c\u058c\u05a0\u05b2\u0597\u0580\u05ad\u0588\u05aa\u05ab\u05b1\u057d\u05b4\u059b\u05bb\u05a0\u057a\u05b5\u05b7\u0591\u0579\u05a4\u0594\u05bb\u05c1", (byte) 119, 70);
                        encryptedStrings[7] = StringDecoder7.D("\u0562\u057f\u056f\u0555\u0582\u0599\u0554\u0587\u0596\u0569\u0568\u0587\u0595\u0570\u0569\u056a\u0576\u0572\u057c\u057e\u05a2\u0594\u0582\u0561\u059d\u0562\u05ad\u0565\u0579\u0586\u0570\u05af\u0587\u0593\u05b6\u05a8\u0591\u0595\u056f\u05a4\u05af\u059b\u05b2\u0591\u05aa\u059d\u05be\u0590\u0580\u0595\u05b4\u05c1\u05b5\u057e\u05a3\u0595\u0585\u059e\u05c4\u0588\u05a2\u05c6\u0590\u05d1", (byte) 119, 68);
                        encryptedStrings[8] = StringDecoder7.C("\u0592\u0562\u055f\u0551\u0583\u056f\u056d\u0567\u0571\u057c\u059b\u0562", (byte) 119, 67);
                        encryptedStrings[9] = StringDecoder7.B("\u01b4\u01bc\u01b1\u01dc\u01bf\u01a7\u01d6\u01ea\u01c7\u01da\u01c6\u01f1\u01c6\u01eb\u01e5\u01b4\u01e0\u01ee\u01cb\u01d3\u01eb\u01d7\u01fd\u01ee\u01d1\u01e8\u01b9\u01e1\u01f5\u01f2\u01ba\u01dd\u01f1\u01d0\u01d2\u01c6\u01dd\u0208\u01fa\u020e\u01e4\u01c7\u01c7\u020a\u0211\u01f0\u01e6\u01cd\u0208\u0214\u0207\u01e6\u020d\u01e8\u01e7\u01f8\u021f\u01ea\u01d8\u0222\u0222\u01e1\u0211\u01f3", (byte) 119, 66);
                        encryptedStrings[10] = StringDecoder7.F("\u0583\u056c\u058e\u0584\u056e\u05ae\u05a3\u056e\u05ac\u05ac\u05ac\u05a0\u05a9\u0576\u05b8\u0589\u05b2\u058e\u05ad\u059f\u05b9\u05b3\u058a\u0596\u058e\u05a6\u05bb\u0593\u0596\u05c1\u059a\u0587\u05bc\u05aa\u05ca\u059a\u05ac\u05be\u05c3\u05aa\u0591\u05ca\u05c4\u05d3\u05af\u05d0\u05af\u05c4\u05af\u05bc\u05c9\u05cc\u0592\u05a9\u05a6\u05a7", (byte) 119, 70);
                        encryptedStrings[11] = StringDecoder7.A("\u01b9\u01db\u01d0\u01b1\u01df\u01db\u01c5\u01d6\u01e4\u01be\u01c0\u01c0\u01c5\u01c2\u01ad\u01ee\u01b5\u01e1\u01e1\u01ca\u01b8\u01b4\u01ee\u01ba\u01d3\u01eb\u01ed\u01b9\u01ff\u01bb\u0202\u01d2\u01c1\u01f0\u01d0\u01fc\u01d9\u01ff\u01d5\u01e8\u01fa\u01e6\u01f0\u0205\u01ef\u01c9\u01d1\u0214\u01f1\u01c9\u01cf\u01d6\u01d9\u0209\u01e0\u01e1", (byte) 119, 65);
                        encryptedStrings[12] = StringDecoder7.A("\u01dc\u01b2\u01e3\u01dc\u01e9\u01cc\u01b5\u01d9\u01e4\u01dd\u01bb\u01e6\u01df\u01a9\u01e1\u01c6\u01f5\u01eb\u01f4\u01f4\u01cc\u01d0\u01e4\u01fb\u01f3\u01db\u01fd\u01ff\u01fb\u01fb\u0200\u01d0", (byte) 119, 65);
                        encryptedStrings[13] = StringDecoder7.E("\u0575\u0576\u056e\u056d\u0587\u05a6\u059b\u05ab\u0592\u0575\u0595\u057f\u0583\u05a9\u058a\u05aa\u056e\u058e\u05ba\u05ab\u05b5\u05c1\u05bd\u05a2\u058d\u057f\u05c6\u059a\u05c8\u05be\u059a\u059e\u05c5\u059d\u058b\u05d0\u05b1\u05ac\u05a2\u05c5\u05c4\u059e\u05a2\u059b", (byte) 119, 69);
                        encryptedStrings[14] = StringDecoder7.C("\u0562\u057f\u056f\u0555\u0582\u0599\u0554\u0587\u0596\u0569\u0568\u0587\u0595\u0570\u0569\u056a\u0576\u0572\u057c\u057e\u05a2\u0594\u0582\u0561\u059d\u0562\u05ad\u0565\u0579\u0586\u0570\u05af\u0587\u0593\u05b6\u05a8\u0591\u0595\u056f\u05a4\u05af\u059b\u05b2\u0591\u05aa\u059d\u05be\u0590\u0580\u0595\u05b4\u05c1\u05b5\u0585\u05b3\u0592\u05c1\u0585\u059a\u05c0\u05af\u05bb\u05b2\u05c6\u05a8\u058e\u05a0\u05c9\u0590\u05d6\u05ad\u05ac\u05ad\u05ac\u05cb\u05a2", (byte) 119, 67);
                        encryptedStrings[15] = StringDecoder7.D("\u056b\u0580\u0568\u0580\u058b\u0590\u0593\u058e\u0599\u0577\u058e\u055a\u059d\u0579\u055c\u0554\u0598\u0580\u0579\u0583\u057e\u0563\u0593\u0598\u0573\u05ad\u059e\u0564\u05b0\u057a\u057c\u05a8\u056b\u0590\u056e\u0570\u056e\u05b1\u0596\u0595\u058c\u0578\u058f\u05bf\u05a9\u0598\u0578\u058b\u0590\u05c2\u05bb\u05a4\u05bc\u05c1\u05bb\u0599\u05c9\u0596\u05a7\u05a2\u058d\u05c8\u059c\u0591\u05cf\u05c6\u0592\u05af\u05d4\u05d1\u05a9\u05d4\u05dc\u05dc\u05b8\u05ab\u05dc\u0596\u0599\u05bf\u0595\u05e1\u05ad\u05bc\u05c6\u05e6\u05ea\u05b2\u05a5\u05a4\u05a9\u05e4\u05cf\u05e9\u05e2\u05cf", (byte) 119, 68);
                        encryptedStrings[16] = StringDecoder7.B("\u01bf\u01a1\u01c7\u01bc\u01d6\u01c6\u01d4\u01a3\u01e4\u01bf\u01da\u01ba\u01e5\u01c7\u01d0\u01ed\u01d1\u01d7\u01d9\u01d2\u01f4\u01b8\u01f4\u01ea\u01e9\u01b1\u01eb\u01d5\u01f7\u01d9\u0205\u01d6\u01e4\u01d7\u0209\u01bb\u01e8\u0208\u01ed\u01ca\u0203\u01ee\u01d0\u0210\u0212\u0207\u01eb\u01d0\u020f\u01e1\u020c\u01f9\u01f3\u0215\u0209\u01d3\u01ef\u01ff\u01f4\u01f8\u021a\u01e3\u01f2\u01ff\u01e0\u0201\u0211\u01e1\u021b\u01e6\u01e8\u0226\u022a\u01f9\u0220\u020f\u01ed\u0221\u020d\u0207\u0223\u0208\u0205\u01f4\u022e\u0231\u0209\u0225\u0227\u021a\u0218\u0217\u022b\u021a\u021e\u0237", (byte) 119, 66);
                        encryptedStrings[17] = StringDecoder7.A("\u01e2\u01a0\u01c0\u01b7\u01c9\u01bb\u01d8\u01d6\u01bb\u01e4\u01de\u01b5", (byte) 119, 65);
                        encryptedStrings[18] = StringDecoder7.C("\u056d\u0554\u0561\u0586\u056d\u0566\u056d\u0553\u0571\u055a\u0556\u0586\u05a0\u055f\u0598\u058a\u058f\u0570\u055e\u05a2\u059e\u05a1\u0568\u0566\u05ab\u0580\u059b\u0564\u05ab\u0583\u0581\u058c\u05a4\u058e\u05a2\u05a3\u058c\u0599\u05a2\u0590\u05a7\u0591\u0599\u0582", (byte) 119, 67);
                        encryptedStrings[19] = StringDecoder7.A("\u01bc\u01e3\u01c6\u01e1\u01a1\u01c5\u01b7\u01d6\u01df\u01e0\u01cc\u01b5", (byte) 119, 65);
                        encryptedStrings[20] = StringDecoder7.D("\u0561\u0550\u056a\u0593\u0596\u0567\u0589\u058d\u0556\u0597\u0579\u0562", (byte) 119, 68);
                        encryptedStrings[21] = StringDecoder7.B("\u01d8\u019f\u01df\u01a6\u01e9\u01ec\u01c6\u01cc\u01ee\u01ef\u01df\u01ce\u01bb\u01be\u01af\u01e4\u01f7\u01ef\u01d5\u01f6\u01cb\u01ef\u01e7\u01fb\u01f7\u01bc\u01f9\u01fe\u01bc\u01f8\u01d7\u01e0\u01f0\u01f2\u01d3\u01fe\u01c9\u01c4\u01dd\u01c5\u01cc\u01ce\u01e2\u01ce\u01d2\u01e0\u01e5\u01f5\u01e8\u020d\u0213\u01ee\u0211\u01e3\u01e0\u01e1", (byte) 119, 66);
                        encryptedStrings[22] = StringDecoder7.F("\u0594\u05ad\u05ac\u056c\u056c\u05b1\u05b3\u05a8\u056e\u059f\u0571\u057b", (byte) 119, 70);
                        encryptedStrings[23] = StringDecoder7.F("\u055e\u058a\u0584\u05a1\u05a9\u057a\u0593\u059c\u056c\u05ab\u05b0\u057b", (byte) 119, 70);
                        encryptedStrings[24] = StringDecoder7.B("\u01e4\u01af\u01c9\u01c1\u01a2\u01ea\u01dd\u01e7\u01dc\u01b7\u01b8\u01b5", (byte) 119, 66);
                        encryptedStrings[25] = StringDecoder7.F("\u05a5\u057b\u05a1\u0567\u0587\u0584\u0583\u05ab\u0574\u05aa\u058e\u057b", (byte) 119, 70);
                        encryptedStrings[26] = StringDecoder7.A("\u01b5\u01df\u01c4\u01e4\u01dd\u01d8\u01ac\u01c1\u01e0\u01a8\u01cc\u01b5", (byte) 119, 65);
                        encryptedStrings[27] = StringDecoder7.A("\u01c0\u01d0\u01a1\u01d9\u01d6\u01a2\u01a7\u01c5\u01ba\u01e6\u01de\u01b5", (byte) 119, 65);
                        encryptedStrings[28] = StringDecoder7.A("\u01b5\u01be\u01b0\u01bc\u01e7\u01c7\u01b9\u01ce\u01cf\u01ec\u01ac\u01ab\u01ec\u01f2\u01be\u01b0\u01ac\u01e9\u01d0\u01b6\u01b1\u01f9\u01c0\u01c1", (byte) 119, 65);
                        encryptedStrings[29] = StringDecoder7.A("\u019c\u01c4\u01c6\u01c1\u01b6\u01b9\u01c9\u01b8\u01ba\u01cb\u01ef\u01e6\u01aa\u01dc\u01f2\u01f3\u01b1\u01df\u01b3\u01b0\u01b7\u01f9\u01c0\u01c1", (byte) 119, 65);
                        encryptedStrings[30] = StringDecoder7.B("\u01a5\u01a6\u01da\u01a1\u01e3\u01a8\u01c6\u01db\u01a7\u01c0\u01e5\u01dc\u01ca\u01f3\u01e6\u01bf\u01d5\u01cf\u01ae\u01e4\u01c4\u01f9\u01c0\u01c1", (byte) 119, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u01d2\u019f\u01b9\u01b7\u01e1\u01c1\u01b5\u01e4\u01ca\u01c0\u01c7\u01e6\u01bd\u01b2\u01b0\u01c7\u01b5\u01e4\u01e0\u01b5\u01d8\u01d3\u01c0\u01c1", (byte) 119, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u01d4\u01d0\u01a6\u01ba\u01b7\u01be\u01a4\u01ec\u01ae\u01df\u01be\u01ce\u01ce\u01d1\u01e6\u01ae\u01cb\u01e7\u01b0\u01f0\u01e5\u01c5\u01f7\u01af\u01fb\u01f1\u01fd\u01cc\u01ee\u01e3\u01da\u0206\u01f7\u01c2\u01fc\u0209\u01c9\u01c9\u0207\u01c4\u01ec\u020e\u01ea\u01e6\u020a\u020f\u01cb\u01fe\u0212\u020a\u0214\u01f6\u0209\u01e3\u01e0\u01e1", (byte) 119, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u0584\u0592\u055e\u0556\u0587\u0579\u0554\u056f\u0596\u0598\u0569\u057b\u0558\u0588\u055d\u0570\u0582\u0571\u0579\u0590\u0564\u0570\u056d\u056e", (byte) 119, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0549\u055c\u0584\u0554\u0586\u0582\u0585\u0573\u0558\u0596\u0595\u0550\u0595\u0570\u057e\u058b\u0599\u0581\u0574\u0565\u057d\u0583\u0593\u0565\u059a\u056b\u056d\u05af\u058f\u057b\u0579\u059a\u057b\u05b4\u056e\u05a2\u0587\u05a1\u0590\u05b6\u05b6\u056e\u05bc\u05bb\u0588\u059e\u0580\u0581\u057e\u05c1\u05a0\u05af\u059d\u05a0\u058d\u058e", (byte) 119, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u01a3\u01a1\u01c7\u01c1\u01a9\u01ba\u01e1\u01a5\u01eb\u01a6\u01ef\u01e0\u01c9\u01a9\u01d5\u01f3\u01c1\u01d3\u01f8\u01c1\u01e2\u01c8\u01f0\u01fa\u01fa\u01bd\u01cf\u01f0\u01f7\u01d6\u01f1\u01d1", (byte) 119, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u05ad\u0575\u056a\u058c\u05a8\u05a7\u05ab\u0590\u058d\u05aa\u05ac\u057b", (byte) 119, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u01d6\u01dd\u01c7\u01b4\u01c1\u01df\u01b9\u01c6\u01c6\u01da\u01ec\u01d1\u01ba\u01e7\u01c2\u01e4\u01e5\u01eb\u01b7\u01ee\u01d5\u01f7\u01fa\u01b9\u01be\u01f9\u01b2\u01dd\u01ce\u01ee\u01c1\u01db\u01f8\u01fd\u01c1\u01d8\u01ff\u020b\u020b\u01cd\u0208\u0200\u01f0\u01d5", (byte) 119, 66);
                        encryptedStrings[7] = StringDecoder7.A("\u01b5\u01d2\u01c2\u01a8\u01d5\u01ec\u01a7\u01da\u01e9\u01bc\u01bb\u01da\u01e8\u01c3\u01bc\u01bd\u01c9\u01c5\u01cf\u01d1\u01f5\u01e7\u01d5\u01b4\u01f0\u01b5\u0200\u01b8\u01cc\u01d9\u01c3\u0202\u01da\u01e6\u0209\u01fb\u01e4\u01e8\u01c2\u01f7\u0202\u01ee\u0205\u01e4\u01fd\u01f0\u0211\u01e3\u01d3\u01e8\u0207\u0214\u0208\u021a\u0219\u01d5\u01e9\u01e7\u021a\u01f5\u01f8\u01df\u01f8\u01ef\u0212\u0222\u0219\u01fa\u01e1\u01e3\u01fe\u0218\u022e\u020d\u01fc\u01f5", (byte) 119, 65);
                        encryptedStrings[8] = StringDecoder7.C("\u0573\u0560\u0563\u0570\u0595\u0555\u0585\u0578\u0598\u058f\u0587\u0562", (byte) 119, 67);
                        encryptedStrings[9] = StringDecoder7.B("\u01b4\u01bc\u01b1\u01dc\u01bf\u01a7\u01d6\u01ea\u01c7\u01da\u01c6\u01f1\u01c6\u01eb\u01e5\u01b4\u01e0\u01ee\u01cb\u01d3\u01eb\u01d7\u01fd\u01ee\u01d1\u01e8\u01b9\u01e1\u01f5\u01f2\u01ba\u01dd\u01f1\u01d0\u01d2\u01c6\u01dd\u0208\u01fa\u020e\u01e4\u01c7\u01c7\u020a\u0211\u01f0\u01e6\u01cd\u0208\u0214\u0207\u01e6\u020d\u01e4\u020e\u020e\u021d\u01f8\u01f5\u01f7\u021b\u020d\u01db\u0211", (byte) 119, 66);
                        encryptedStrings[10] = StringDecoder7.D("\u056a\u0553\u0575\u056b\u0555\u0595\u058a\u0555\u0593\u0593\u0593\u0587\u0590\u055d\u059f\u0570\u0599\u0575\u0594\u0586\u05a0\u059a\u0571\u057d\u0575\u058d\u05a2\u057a\u057d\u05a8\u0581\u056e\u05a3\u0591\u05b1\u0581\u0593\u05a5\u05aa\u0591\u0578\u05b1\u05ae\u059f\u0587\u05b2\u059a\u0579\u059c\u057b\u059e\u05b0\u05c8\u0581\u0596\u0586\u05c4\u05ca\u05cb\u059e\u058b\u05bf\u05c4\u058f", (byte) 119, 68);
                        encryptedStrings[11] = StringDecoder7.F("\u057f\u05a1\u0596\u0577\u05a5\u05a1\u058b\u059c\u05aa\u0584\u0586\u0586\u058b\u0588\u0573\u05b4\u057b\u05a7\u05a7\u0590\u057e\u057a\u05b4\u0580\u0599\u05b1\u05b3\u057f\u05c5\u0581\u05c8\u0598\u0587\u05b6\u0596\u05c2\u059f\u05c5\u059b\u05ae\u05c0\u05ac\u05b7\u0596\u05d2\u05ca\u05b2\u05c7\u05cf\u05a7\u0595\u05b0\u05c0\u05df\u05a6\u05a7", (byte) 119, 70);
                        encryptedStrings[12] = StringDecoder7.E("\u05a2\u0578\u05a9\u05a2\u05af\u0592\u057b\u059f\u05aa\u05a3\u0581\u05ac\u05a5\u056f\u05a7\u058c\u05bb\u05b1\u05ba\u05ba\u0592\u0594\u0579\u05a3\u05bf\u05c4\u05b8\u05b9\u05c1\u059d\u05c6\u05b8", (byte) 119, 69);
                        encryptedStrings[13] = StringDecoder7.B("\u01af\u01b0\u01a8\u01a7\u01c1\u01e0\u01d5\u01e5\u01cc\u01af\u01cf\u01b9\u01bd\u01e3\u01c4\u01e4\u01a8\u01c8\u01f4\u01e5\u01ef\u01fb\u01f7\u01dc\u01c7\u01b9\u0200\u01d4\u0202\u01f8\u01d4\u01d8\u01f6\u01e2\u01fd\u01d9\u020a\u01cb\u01e6\u0207\u01e6\u01fc\u01c7\u01c9\u01e8\u01ca\u0203\u01df\u01df\u0216\u01f9\u020a\u01e7\u01e3\u01e0\u01e1", (byte) 119, 66);
                        encryptedStrings[14] = StringDecoder7.E("\u057b\u0598\u0588\u056e\u059b\u05b2\u056d\u05a0\u05af\u0582\u0581\u05a0\u05ae\u0589\u0582\u0583\u058f\u058b\u0595\u0597\u05bb\u05ad\u059b\u057a\u05b6\u057b\u05c6\u057e\u0592\u059f\u0589\u05c8\u05a0\u05ac\u05cf\u05c1\u05aa\u05ae\u0588\u05bd\u05c8\u05b4\u05cb\u05aa\u05c3\u05b6\u05d7\u05a9\u0599\u05ae\u05cd\u05da\u05ce\u059e\u05cc\u05ab\u05da\u059e\u05b3\u05d9\u05c8\u05d4\u05cb\u05df\u05c2\u05b8\u05bc\u05bc\u05bb\u05e2\u05f3\u05c8\u05c8\u05ca\u05e8\u05bb", (byte) 119, 69);
                        encryptedStrings[15] = StringDecoder7.D("\u056b\u0580\u0568\u0580\u058b\u0590\u0593\u058e\u0599\u0577\u058e\u055a\u059d\u0579\u055c\u0554\u0598\u0580\u0579\u0583\u057e\u0563\u0593\u0598\u0573\u05ad\u059e\u0564\u05b0\u057a\u057c\u05a8\u056b\u0590\u056e\u0570\u056e\u05b1\u0596\u0595\u058c\u0578\u058f\u05bf\u05a9\u0598\u0578\u058b\u0590\u05c2\u05bb\u05a4\u05bc\u05c1\u05bb\u0599\u05c9\u0596\u05a7\u05a2\u058d\u05c8\u059c\u0591\u05cf\u05c6\u0592\u05af\u05d4\u05d1\u05a9\u05d4\u05dc\u05dc\u05b8\u05ab\u05dc\u0596\u0599\u05bf\u0595\u05e1\u05ad\u05bc\u05c6\u05a4\u05bf\u05b2\u05e6\u05eb\u05df\u05eb\u05e0\u05c9\u05bb\u05e6", (byte) 119, 68);
                        encryptedStrings[16] = StringDecoder7.C("\u056c\u054e\u0574\u0569\u0583\u0573\u0581\u0550\u0591\u056c\u0587\u0567\u0592\u0574\u057d\u059a\u057e\u0584\u0586\u057f\u05a1\u0565\u05a1\u0597\u0596\u055e\u0598\u0582\u05a4\u0586\u05b2\u0583\u0591\u0584\u05b6\u0568\u0595\u05b5\u059a\u0577\u05b0\u059b\u057d\u05bd\u05bf\u05b4\u0598\u057d\u05bc\u058e\u05b9\u05a6\u05a0\u05c2\u05b6\u0580\u059c\u05ac\u05a1\u05a5\u05c7\u0590\u059f\u05ac\u058d\u05ae\u05be\u058e\u05c8\u0593\u0595\u05d3\u05d7\u05a6\u05cd\u05bc\u059a\u05ce\u05ba\u05b4\u05d0\u05b5\u05b2\u05a1\u05db\u05d6\u05b3\u05c5\u05d7\u05a9\u05a6\u05b7\u05e6\u05e6\u05cb\u05c6", (byte) 119, 67);
                        encryptedStrings[17] = StringDecoder7.A("\u01b6\u01d6\u01d5\u01e4\u01b9\u01d5\u01ea\u01d6\u01ba\u01d9\u01c0\u01b5", (byte) 119, 65);
                        encryptedStrings[18] = StringDecoder7.D("\u056d\u0554\u0561\u0586\u056d\u0566\u056d\u0553\u0571\u055a\u0556\u0586\u05a0\u055f\u0598\u058a\u058f\u0570\u055e\u05a2\u059e\u05a1\u0568\u0566\u05ab\u0580\u059b\u0564\u05ab\u0583\u0581\u058c\u0581\u0572\u0571\u056c\u0592\u0584\u0578\u058b\u05af\u0572\u058a\u0591\u0590\u057e\u058e\u0590\u057d\u0582\u0585\u05a4\u059b\u05c6\u058d\u058e", (byte) 119, 68);
                        encryptedStrings[19] = StringDecoder7.C("\u054b\u0573\u0587\u0591\u0551\u0558\u0575\u0588\u0570\u0586\u0599\u0571\u0593\u0576\u0593\u0596\u059b\u058f\u059b\u0561\u05a4\u0596\u056d\u056e", (byte) 119, 67);
                        encryptedStrings[20] = StringDecoder7.C("\u0585\u0590\u0587\u054f\u0589\u0552\u056a\u055a\u0578\u058f\u0592\u056a\u056f\u058a\u0576\u05a1\u0561\u058e\u058f\u059d\u0584\u05a6\u056d\u056e", (byte) 119, 67);
                        encryptedStrings[21] = StringDecoder7.F("\u059e\u0565\u05a5\u056c\u05af\u05b2\u058c\u0592\u05b4\u05b5\u05a5\u0594\u0581\u0584\u0575\u05aa\u05bd\u05b5\u059b\u05bc\u0591\u05b5\u05ad\u05c1\u05bd\u0582\u05bf\u05c4\u0582\u05be\u059d\u05a6\u05b6\u05b8\u0599\u05c4\u058f\u058a\u05a3\u058b\u0592\u0594\u05a9\u05d1\u0598\u05a7\u0595\u059a\u05b0\u05c9\u05cd\u0596\u05dc\u05b9\u05a6\u05a7", (byte) 119, 70);
                        encryptedStrings[22] = StringDecoder7.C("\u0560\u0546\u054f\u0591\u0578\u0592\u0562\u0566\u058d\u0597\u0571\u0562", (byte) 119, 67);
                        encryptedStrings[23] = StringDecoder7.A("\u01b0\u01a7\u01a4\u01e1\u01d7\u01cb\u01e8\u01a4\u01e1\u01b9\u01c0\u01ee\u01e2\u01e5\u01ea\u01c1\u01f7\u01d5\u01eb\u01ca\u01c9\u01f9\u01c0\u01c1", (byte) 119, 65);
                        encryptedStrings[24] = StringDecoder7.A("\u01b4\u01bc\u01b9\u01df\u01b9\u01b6\u01a8\u01b7\u01d7\u01ca\u01b8\u01b5", (byte) 119, 65);
                        encryptedStrings[25] = StringDecoder7.A("\u01bc\u01d0\u01dc\u01d5\u01b4\u01db\u01a5\u01e4\u01b9\u01c0\u01b0\u01ed\u01c3\u01c4\u01e2\u01ab\u01de\u01d6\u01b2\u01b2\u01e8\u01e9\u01c0\u01c1", (byte) 119, 65);
                        encryptedStrings[26] = StringDecoder7.C("\u056d\u056f\u0564\u0572\u0555\u0553\u0558\u0578\u0575\u0569\u0589\u0550\u0593\u0596\u0579\u058b\u0571\u0560\u0583\u0580\u0578\u05a6\u056d\u056e", (byte) 119, 67);
                        encryptedStrings[27] = StringDecoder7.D("\u054e\u056b\u0589\u0586\u0576\u054a\u0553\u0590\u0553\u058c\u0555\u058a\u057d\u058a\u0571\u0583\u055f\u0561\u057f\u0580\u05a8\u05a6\u056d\u056e", (byte) 119, 68);
                        encryptedStrings[28] = StringDecoder7.B("\u01b5\u01be\u01b0\u01bc\u01e7\u01c7\u01b9\u01ce\u01cf\u01ec\u01ad\u01c2\u01ba\u01d3\u01eb\u01f0\u01d5\u01cf\u01f1\u01c4\u01f6\u01d3\u01c0\u01c1", (byte) 119, 66);
                        encryptedStrings[29] = StringDecoder7.E("\u0562\u058a\u058c\u0587\u057c\u057f\u058f\u057e\u0580\u0591\u05b4\u0577\u05a9\u05b6\u056c\u058e\u0591\u059e\u05b0\u05b3\u05a0\u05af\u0586\u0587", (byte) 119, 69);
                        encryptedStrings[30] = StringDecoder7.E("\u056b\u056c\u05a0\u0567\u05a9\u056e\u058c\u05a1\u056d\u0586\u05a8\u0594\u058e\u05b9\u0578\u05a4\u0575\u0578\u05a6\u057f\u057b\u0589\u0586\u0587", (byte) 119, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01e0\u01d9\u01df\u01de\u01c3\u01e3\u019e\u01cd\u01b7\u01e3\u01e4\u01ab\u01af\u01e2\u01e7\u01f6\u01f2\u01f3\u01ee\u01e8\u01d1\u01d3\u01c0\u01c1", (byte) 119, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0564\u058a\u055f\u056e\u0586\u058c\u056c\u0550\u059a\u0553\u0571\u0562", (byte) 119, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrow unchanged; escaping the static
            // block, an Exception surfaces as ExceptionInInitializerError and an Error propagates
            // as it is, so the class fails to initialise.
            throw rethrow(thrown);
        }
    }

    /**
     * Validates the arguments, loads the account, resolves the requested UUID, rejects no-op or
     * conflicting changes and finally writes the new UUID under the account lock. Every early exit
     * returns before the lock is taken, so only the final branch touches stored data.
     */
    @Override
    public void run(CommandSender3 sender, String[] args) {
        // A wrong argument count sends the usage message and stops before any database access.
        if (args.length != argCount) {
            Message2 usage = Message2.usageMessage;
            Object[] usageArgs = new Object[usageArgCount];
            // The usage text is the lowercased getDescription() placed between two decoded pieces,
            // stored at usageIndex, which is 0, in an array of usageArgCount slots.
            usageArgs[usageIndex] = decodeSite6(site6Id, site6Key) +
                    getDescription().toLowerCase(Locale.ENGLISH) +
                    decodeSite7(site7Id, site7KeyA ^ site7KeyB);
            Notifier.sendMessage(sender, usage, usageArgs);
            return;
        }

        // Started before the database lookup, so the elapsed time reported on success covers the
        // lookup, any profile fetch and the update.
        Stopwatch stopwatch = new Stopwatch();

        AccountDatabase database = owner.getConfig();
        // The player is looked up by the argument at playerArgIndex; a null result means no stored
        // account matches it.
        AccountInfo account = database.find(args[playerArgIndex]);

        if (account == null) {
            // The error message gets an empty argument array because errorArgCount is 0, and
            // sendResult then reports failure.
            Notifier.sendMessage(sender, Message2.argumentError, new Object[errorArgCount]);
            Notifier.sendResult(sender, ResultCode.failure);
            return;
        }
        // Accounts that fail isValid get the notPremium message only, without a sendResult call.
        if (!account.isValid()) {
            Notifier.sendMessage(sender, Message2.notPremium, new Object[notPremiumArgCount]);
            return;
        }

        // stateCurrent classifies the current UUID against mojangUuid: a null current UUID gives
        // nullUuidResult, a version match gives versionResult, equality gives equalsResult (0) and
        // anything else gives defaultResult, tested in that order.
        UUID currentUuid = account.getUuid();
        UUID mojangUuid = account.getMojangId();
        int stateCurrent = compareUuid(currentUuid, mojangUuid);

        // Lowercased with Locale.ENGLISH so mode matching ignores case and does not depend on the
        // server's default locale.
        String stateNameRequest = args[nameArgIndex].toLowerCase(Locale.ENGLISH);
        UUID requestedUuid = null;
        int stateIndexRequest = playerNames.indexOf(stateNameRequest);

        // Not a known mode name: accept a UUID written with or without dashes.
        if (stateIndexRequest == notFoundIndex) {
            // Only 32- or 36-character arguments, the dashless and dashed UUID forms, are parsed.
            // A parsed UUID gets its state index from compareUuid against mojangUuid rather than
            // from the mode list; other lengths log the mode words joined by a decoded separator
            // and stop.
            try {
                switch (stateNameRequest.length()) {
                    case 32:
                    case 36:
                        requestedUuid = UuidHelper.parseUuid(stateNameRequest);
                        stateIndexRequest = compareUuid(requestedUuid, mojangUuid);
                        break;
                    default:
                        sender.log(decodeSite8(site8Id, site8Key) +
                                String.join(decodeSite9(site9Id, site9KeyA ^ site9KeyB), playerNames));
                        return;
                }
            } catch (IllegalArgumentException e) {
                // parseUuid signals a malformed UUID with IllegalArgumentException, which ends the
                // command after logging the rejected text.
                sender.log(decodeSite10(site10Id, site10KeyA ^ site10KeyB) + stateNameRequest);
                return;
            }
        }

        // Nothing changes when mode 0 is requested and stateCurrent is already 0, the value
        // equalsResult returns, or when the typed UUID equals the current one. The message shows
        // the current UUID and the requested state's name.
        if ((stateIndexRequest == 0 && stateCurrent == stateIndexRequest)
                || (currentUuid != null && currentUuid.equals(requestedUuid))) {
            // Some site ids are formed by ANDing two fields; the combined value, not either field
            // alone, is the index method a decrypts.
            sender.log(decodeSite11(site11Id, site11KeyA ^ site11KeyB)
                    + currentUuid + decodeSite12(site12IdA & site12IdB, site12Key)
                    + stateNames.get(stateIndexRequest));
            return;
        }

        // Read once here and reused for the profile lookup, the offline UUID, the success message
        // and the log line.
        String playerName = account.getName();

        // Only mode words reach this switch; a parsed UUID keeps its value and skips it, and its
        // stateIndexRequest is used just for naming the state.
        if (requestedUuid == null) {
            switch (stateIndexRequest) {
                // Mode 0 prefers the stored mojangUuid; without one it logs a notice, asks
                // PremiumLookup by player name, and stops if there is no profile or the profile
                // carries no UUID.
                case 0:
                    if (mojangUuid != null) {
                        requestedUuid = mojangUuid;
                    } else {
                        sender.log(decodeSite13(site13Id, site13KeyA ^ site13KeyB));

                        LoginProfile profile = PremiumLookup.lookupByName(owner, playerName, forceRefresh != 0);
                        if (profile == null) {
                            sender.log(decodeSite14(site14Id, site14KeyA ^ site14KeyB));
                            return;
                        }

                        UUID profileUuid = profile.getUuid();
                        if (profileUuid == null) {
                            sender.log(decodeSite15(site15Id, site15Key) + playerName + decodeSite16(site16Id, site16Key));
                            return;
                        }

                        requestedUuid = profileUuid;
                    }
                    break;
                case 1:
                    // Mode 1 uses a fresh UUID.randomUUID, a random version-4 value, so repeated
                    // runs give different UUIDs.
                    requestedUuid = UUID.randomUUID();
                    break;
                case 2:
                    // Mode 2 derives the UUID from the player name with UuidHelper.offlineUuid, so
                    // the same name always maps to the same value.
                    requestedUuid = UuidHelper.offlineUuid(playerName);
                    break;
                default:
                    // An index outside the three handled modes is logged with its number.
                    sender.log(decodeSite17(site17Id, site17KeyA ^ site17KeyB) + stateIndexRequest);
                    break;
            }
        }

        // Repeats the equality test for UUIDs the mode switch produced, such as an offline UUID
        // the account already has; the earlier test covered typed UUIDs and mode 0 with
        // stateCurrent 0 only.
        if (currentUuid != null && currentUuid.equals(requestedUuid)) {
            String sameUuidMessage = decodeSite18(site18Id, site18KeyA ^ site18KeyB);
            // The formatted message takes the current UUID at sameSlotUuid, which is 0, and the
            // state name at sameSlotState.
            Object[] sameUuidArgs = new Object[sameUuidArgCount];
            sameUuidArgs[sameSlotUuid] = currentUuid;
            sameUuidArgs[sameSlotState] = stateNames.get(stateIndexRequest);
            sender.logFormatted(sameUuidMessage, sameUuidArgs);
            return;
        }

        // A null record for the requested UUID is reported as an argument error with a failure
        // result; a record whose secondary field is set ends the command with a message naming
        // that secondary, the current UUID and the state.
        AccountRecord conflicting = database.findByUuid(requestedUuid);
        if (conflicting == null) {
            Notifier.sendMessage(sender, Message2.argumentError, new Object[errorArgCount3]);
            Notifier.sendResult(sender, ResultCode.failure);
            return;
        }
        if (conflicting.secondary != null) {
            String conflictMessage = decodeSite19(site19Id, site19Key);
            Object[] conflictArgs = new Object[logArgCount];
            conflictArgs[slotPluginName] = conflicting.secondary.getName();
            conflictArgs[slotUuid] = currentUuid;
            conflictArgs[stateSlot] = stateNames.get(stateIndexRequest);
            sender.logFormatted(conflictMessage, conflictArgs);
            return;
        }

        // Holding account.lock makes the set, the update and any rollback one step for other code
        // that synchronizes on the same lock.
        synchronized (account.lock) {
            // Captured inside the lock, so the rollback restores the value seen just before this
            // change rather than the one read earlier in run.
            UUID previousUuid = account.getUuid();
            account.setUuid(requestedUuid);
            // The holders array has arrayLength slots with only arrayIndex, which is 0, set to
            // PluginHolder.UNIQUE_ID; any other slots stay null.
            PluginHolder[] holders = new PluginHolder[arrayLength];
            holders[arrayIndex] = PluginHolder.UNIQUE_ID;
            // On a failed update the old UUID goes back into the account, so the in-memory object
            // returns to its value before this call, and the sender gets an error and a failure
            // result.
            if (!database.update(account, holders)) {
                account.setUuid(previousUuid);
                Notifier.sendMessage(sender, Message2.argumentError, new Object[lockArgCount]);
                Notifier.sendResult(sender, ResultCode.failure);
                return;
            }

            // Success is reported with the configured volume and pitch before the text messages
            // are logged.
            Notifier.sendResult(sender, ResultCode.success, soundVolume, soundPitch);
            String changedMessage = decodeSite20(site20Id, site20Key);
            Object[] changedArgs = new Object[syncArgCount];
            changedArgs[slotName] = playerName;
            changedArgs[slotUuid3] = requestedUuid;
            changedArgs[slotState3] = stateNames.get(stateIndexRequest);
            sender.logFormatted(changedMessage, changedArgs);
            sender.log(decodeSite21(site21IdA & site21IdB, site21Key));
            // The elapsed time since the Stopwatch started is formatted in seconds with
            // elapsedPrecision and framed by two decoded pieces.
            sender.log(decodeSite22(site22IdA & site22IdB, site22Key) +
                    stopwatch.formatElapsed(TimeUnit.SECONDS, elapsedPrecision) +
                    decodeSite23(site23IdA & site23IdB, site23Key));

            // Writes one summary line with the player name, the new UUID, the playerNames entry at
            // stateIndexRequest and the sender's name, joined by decoded separators.
            ErrorLogger.log(decodeSite24(site24IdA & site24IdB, site24Key) +
                    playerName + decodeSite25(site25Id, site25KeyA ^ site25KeyB) +
                    requestedUuid + decodeSite26(site26Id, site26Key) +
                    playerNames.get(stateIndexRequest) + decodeSite27(site27IdA & site27IdB, site27Key) +
                    sender.getName() + decodeSite28(site28Id, site28KeyA ^ site28KeyB));
        }
    }

    /**
     * Passes two decoded strings, the two flags as booleans and an empty alias array to
     * BaseCommand; each construction decodes again, but after the first the linked call sites and
     * method a's cache are reused.
     */
    public PremiumCommand(PluginContext pc) {
        super(pc, decodeSite29(site29Id, site29KeyA ^ site29KeyB), decodeSite30(site30Id, site30KeyA ^ site30KeyB), playerOnlyFlag != 0, asyncFlag != 0, new String[aliasCount]);
    }

    /**
     * Classifies first against second with checks in a fixed order: null first, then version, then
     * equality, then the default. Example: a non-null first equal to second whose version()
     * differs from uuidVersion returns equalsResult, which is 0; with a matching version it
     * returns versionResult despite the equality. second may be null, since equals(null) is false.
     */
    private int compareUuid(@Nullable UUID first, @Nullable UUID second) {
        if (first == null) return nullUuidResult;
        if (first.version() == uuidVersion) return versionResult;
        if (first.equals(second)) return equalsResult;
        return defaultResult;
    }

    /**
     * Throws t unchanged, checked or not: the cast to the type variable is erased and never
     * checked at run time, and the RuntimeException return type lets callers write throw
     * rethrow(t) so the compiler sees the statement end.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Decrypts through the call site cached in cell 0, linking it on first use through the
     * bootstrap handle. A LinkageError from linking is cached too, so every later call rethrows
     * that same error instead of retrying.
     */
    private static String decodeSite0(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(0);
        if (cs0 == null) {
            try {
                // site runs c with this class's lookup, the name literal and decodeType; the
                // literal reaches c only as its fallback text.
                cs0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String; the String cast and the int and long
            // arguments supply it, and c's asType plus site's type check make sure the target has
            // that type.
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            // Any Throwable from the target, including the checked exceptions method a declares,
            // leaves unchanged through pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finds the handle to c with bootstrapType's (Lookup, String, MethodType)Object signature and
     * caches it in cell 1. Reflective failures become LinkageErrors through failure, so they can
     * be stored and rethrown like linking errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(1);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PremiumCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs0 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get throws the stored error instead of returning, so a failed lookup of c fails every
        // decode site that links after it.
        return (MethodHandle) cs0.get();
    }

    /**
     * Must match c's parameter list and Object result exactly, because findStatic matches the full
     * method type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class});
    }

    /**
     * The type each decode call site is linked to and invoked with; it matches the int id, long
     * key and String result of the decodeSite methods.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class,
                long.class});
    }

    /**
     * Same path as decodeSite0 but cached in cell 2; decodeSite n uses cell n + 1 because cell 1
     * holds the bootstrap handle, which puts decodeSite30 in cell 31.
     */
    private static String decodeSite1(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(2);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3; fills the third playerNames slot during static initialisation, after the other two
     * are set.
     */
    private static String decodeSite2(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(3);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4; decodes the first stateNames entry, using the XOR of site3KeyA and site3KeyB as its
     * key.
     */
    private static String decodeSite3(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(4);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5; decodes the second stateNames entry, read whenever run names a state by index.
     */
    private static String decodeSite4(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(5);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6; decodes the last stateNames entry and is the final decode made during static
     * initialisation.
     */
    private static String decodeSite5(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(6);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7; gives the text before the description in the usage message. Its name literal repeats
     * decodeSite0's, but c uses the name only in error text and the separate cell keeps the sites
     * apart.
     */
    private static String decodeSite6(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(7);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8; gives the text after the lowercased description in the usage message, keyed by a
     * KeyA/KeyB pair.
     */
    private static String decodeSite7(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(8);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9; gives the prefix logged when the argument is neither a mode word nor of UUID length.
     */
    private static String decodeSite8(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(9);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10; gives the separator String.join places between the mode words in that same log
     * line.
     */
    private static String decodeSite9(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(10);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11; gives the prefix logged before the rejected text when parseUuid throws
     * IllegalArgumentException.
     */
    private static String decodeSite10(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(11);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12; gives the opening of the message logged when the requested state already holds,
     * before the current UUID.
     */
    private static String decodeSite11(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(12);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13; gives the text between the current UUID and the state name in that message, with an
     * id formed by ANDing two fields.
     */
    private static String decodeSite12(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(13);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14; gives the notice logged in mode 0 just before PremiumLookup is asked for a profile.
     */
    private static String decodeSite13(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(14);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15; gives the message logged when PremiumLookup returns no profile.
     */
    private static String decodeSite14(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(15);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16; gives the text before the player name when the profile carries no UUID.
     */
    private static String decodeSite15(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(16);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 17; gives the text after the player name in that message.
     */
    private static String decodeSite16(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(17);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18; gives the prefix logged with an unhandled mode index in the mode switch.
     */
    private static String decodeSite17(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(18);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 19; gives the format string logFormatted fills with the current UUID and state name
     * when the new UUID equals the current one.
     */
    private static String decodeSite18(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(19);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20; gives the format string for the conflict message built from the secondary's name,
     * the current UUID and the state.
     */
    private static String decodeSite19(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(20);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21; gives the format string for the success message built from the player name, the new
     * UUID and the state name.
     */
    private static String decodeSite20(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(21);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22; gives the extra line logged after the success message, with an ANDed id.
     */
    private static String decodeSite21(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(22);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 23; gives the text before the formatted elapsed seconds.
     */
    private static String decodeSite22(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(23);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 24; gives the text after the elapsed seconds.
     */
    private static String decodeSite23(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(24);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 25; gives the opening of the summary line passed to ErrorLogger.log, before the player
     * name.
     */
    private static String decodeSite24(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(25);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 26; gives the separator between the player name and the new UUID in the summary line.
     */
    private static String decodeSite25(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(26);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 27; gives the separator between the new UUID and the mode word in the summary line.
     */
    private static String decodeSite26(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(27);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 28; gives the separator between the mode word and the sender's name in the summary
     * line.
     */
    private static String decodeSite27(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(28);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 29; gives the closing text of the summary line.
     */
    private static String decodeSite28(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(29);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 30; gives the first string the constructor passes to BaseCommand, with the id from
     * site29Id's own initializer.
     */
    private static String decodeSite29(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(30);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 31, the last of the 32; gives the second string the constructor passes to BaseCommand.
     */
    private static String decodeSite30(int id, long keyThreadA) {
        CallSiteLinkage cs0 = CallSiteLinkage.cells.get(31);
        if (cs0 == null) {
            try {
                cs0 = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cs0 = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs0.get()).getTarget().invokeExact(id, keyThreadA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Write-once holders for either a linked object or the LinkageError raised while linking it,
     * kept in a shared array so each slot is linked once and every thread sees the same outcome.
     */
    private static final class CallSiteLinkage {
        /**
         * Fixed at 32 slots, exactly cells 0 to 31 for decodeSite0, the bootstrap handle and
         * decodeSite1 to decodeSite30; get on index 32 would throw IndexOutOfBoundsException, so
         * another site needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(32);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error or a null value with an error; get relies
         * on that to choose between returning and throwing.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the holder only while the slot is still empty; reading the slot
         * back returns whichever holder won, so concurrent linkers all end up using the same call
         * site even if each built one.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every call, so a slot that failed to link never retries.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, and accepts the result only if it
         * is a CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object ownerLookup, Object methodName, Object type) {
            try {
                Object linked = bootstrap.invokeWithArguments(ownerLookup, methodName, type);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) linked;
                // The equality check makes the later invokeExact in the decode sites safe from a
                // type mismatch; a target of any other type fails here during linking instead.
                if (!callSite.getTarget().type().equals(type)) throw new WrongMethodTypeException();
                return linked;
            } catch (Error e) {
                // Errors, LinkageError subclasses included, propagate as they are so the decode
                // sites can cache them; anything else is wrapped in BootstrapMethodError, which is
                // itself a LinkageError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it with
         * all arguments, and passes the result through an identity handle for the Class in
         * arguments[2]. invoke converts the result to that type; if arguments[2] is not a Class,
         * the ClassCastException is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * itself; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * give their Error forms and anything else gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the root failure stays in the stack trace.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws t unchanged through an erased cast, letting decode sites rethrow checked
         * exceptions from the target without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
