/*
 * Converts Identity values to and from JSONObject form. serialize writes an int tag plus the
 * fields of a PlayerIdentity (tag 0) or an EncryptedStringTable (tag 1), and fromJson reads the
 * tag back to rebuild the matching object. Every JSON key and error message is produced at run
 * time by a lookupTextN helper. Each helper links a MutableCallSite once through the bootstrap c,
 * then calls the decryptor a with an (index, key) pair built from the static fields. The static
 * block fills those fields, sizes both string arrays, loads the Base64 table through
 * initEncodedTable and only then creates INSTANCE. Linked sites and linkage failures stay in
 * CallSiteCache cells and decrypted text stays in decodedCache, so later calls reuse them.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Identity;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state, since every field is static, so INSTANCE and any other instance behave
 * identically.
 */
public class IdentityJsonSerializer implements JsonAdapter<Identity> {

    /**
     * Index passed to lookupText8 for the tag key written by serialize; Integer.reverse(0) is 0.
     */
    private static int zeroBits = Integer.reverse(0);
    /**
     * At each lookup these fields combine into the two arguments of a: the int is the table index,
     * and the long, or the XOR of two longs, is the key argument. All are assigned only in the
     * static block.
     */
    private static int mojangKeyHi;
    private static long mojangKeyLo;
    private static int mojangValueKeyHi;
    private static long mojangValueKeyLoA;
    private static long mojangValueKeyLoB;
    private static int bedrockKeyHi;
    private static long bedrockKeyLoA;
    private static long bedrockKeyLoB;
    private static int bedrockValueKeyHi;
    private static long bedrockValueKeyLoA;
    private static long bedrockValueKeyLoB;
    private static int knownNameKeyHi;
    private static long knownNameKeyLoA;
    private static long knownNameKeyLoB;
    private static int knownTypeKeyHi;
    private static long knownTypeKeyLoA;
    private static long knownTypeKeyLoB;
    private static long typeKeyLoA;
    private static long typeKeyLoB;
    private static int typeKeyHi;
    private static long nameKeyLoA;
    private static long nameKeyLoB;
    private static int nameKeyHi;
    private static long seedLong;
    /**
     * Combined with outTypeKeyHi by XOR to form the key for the tag key that serialize writes for
     * a PlayerIdentity.
     */
    private static long seedConstant = Long.reverse(-7695188698951823893L);
    /**
     * decodedCache holds decrypted text by table index, with null meaning not yet decrypted;
     * encodedTable holds the Base64 ciphertexts that a reads. Both get the same length in the
     * static block.
     */
    private static String[] decodedCache;
    private static String[] encodedTable;
    private static int decodedCacheSize;
    private static int encodedTableSize;
    /**
     * Shared adapter, assigned as the last step of class initialization, after encodedTable is
     * loaded.
     */
    public static final IdentityJsonSerializer INSTANCE;
    /**
     * The out* fields feed the lookups in serialize, one group per written key; outTypeValue and
     * outKnownTypeValue are the tag values themselves rather than lookup arguments.
     */
    private static long outMojangKeyLo;
    private static int outMojangKeyMask;
    private static int outMojangKeyHi;
    private static int outBedrockKeyHi;
    private static long outNameKeyLo;
    private static int outTypeValue;
    private static long outTypeKeyHi;
    private static long outBedrockKeyLoA;
    private static long outBedrockKeyLoB;
    private static int outNameKeyMask;
    private static int outNameKeyHi;
    private static int outKnownTypeKeyHi;
    private static long outKnownTypeKeyLoA;
    private static long outKnownTypeKeyLoB;
    private static int outKnownTypeValue;
    private static long outKnownNameKeyLoA;
    private static long outKnownNameKeyLoB;
    private static int outKnownNameKeyHi;
    /**
     * These build the message prefix for the IllegalArgumentException that serialize throws on an
     * unsupported Identity subtype.
     */
    private static int unknownClassKeyHi;
    private static long unknownClassKeyLoA;
    private static long unknownClassKeyLoB;

    static {
        // Each value is fixed by a bit reverse or a rotation of a constant. An int shift uses only
        // its count mod 32, so a >>> n | a << -n rotates right by n mod 32.
        outTypeKeyHi = Long.reverse(-6196953087261802496L);
        // Works out to 0, because every shift of 0 is 0; this is the tag that fromJson's case 0
        // turns back into a PlayerIdentity.
        outTypeValue = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        outNameKeyHi = (2048 >>> 43 | 2048 << -43) & ~0;
        // -1 rotated by any amount stays -1, so this mask is all ones and leaves outNameKeyHi
        // unchanged in serialize.
        outNameKeyMask = -1 >>> 181 | -1 << -181;
        outNameKeyLo = Long.reverse(4554602287495925227L);
        outMojangKeyHi = Integer.reverse(1073741824);
        // Integer.reverse(-1) is -1, another all-ones mask.
        outMojangKeyMask = Integer.reverse(-1);
        outMojangKeyLo = Long.reverse(4554602287495925227L);
        outBedrockKeyHi = 805306368 >>> 156 | 805306368 << ~156 + 1;
        outBedrockKeyLoA = Long.reverse(-7695188698951823893L);
        outBedrockKeyLoB = Long.reverse(-6196953087261802496L);
        outKnownTypeKeyHi = 4 >>> 160 | 4 << ~160 + 1;
        outKnownTypeKeyLoA = Long.reverse(-7695188698951823893L);
        outKnownTypeKeyLoB = Long.reverse(-6196953087261802496L);
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, the tag
        // that fromJson's case 1 turns back into an EncryptedStringTable.
        outKnownTypeValue = Integer.reverse(Integer.MIN_VALUE);
        outKnownNameKeyHi = (41943040 >>> 23 | 41943040 << ~23 + 1) & ~0;
        outKnownNameKeyLoA = Long.reverse(-7695188698951823893L);
        outKnownNameKeyLoB = Long.reverse(-6196953087261802496L);
        unknownClassKeyHi = (393216 >>> 112 | 393216 << -112) & ~0;
        unknownClassKeyLoA = Long.reverse(-7695188698951823893L);
        unknownClassKeyLoB = Long.reverse(-6196953087261802496L);
        typeKeyHi = (7340032 >>> 84 | 7340032 << -84) & ~0;
        typeKeyLoA = Long.reverse(-7695188698951823893L);
        typeKeyLoB = Long.reverse(-6196953087261802496L);
        nameKeyHi = (65536 >>> 109 | 65536 << ~109 + 1) & ~0;
        nameKeyLoA = Long.reverse(-7695188698951823893L);
        nameKeyLoB = Long.reverse(-6196953087261802496L);
        mojangKeyHi = Integer.reverse(-1879048192);
        mojangKeyLo = Long.reverse(4554602287495925227L);
        mojangValueKeyHi = Integer.reverse(1342177280);
        mojangValueKeyLoA = Long.reverse(-7695188698951823893L);
        mojangValueKeyLoB = Long.reverse(-6196953087261802496L);
        bedrockKeyHi = Integer.reverse(-805306368);
        bedrockKeyLoA = Long.reverse(-7695188698951823893L);
        bedrockKeyLoB = Long.reverse(-6196953087261802496L);
        bedrockValueKeyHi = (201326592 >>> 88 | 201326592 << ~88 + 1) & ~0;
        bedrockValueKeyLoA = Long.reverse(-7695188698951823893L);
        bedrockValueKeyLoB = Long.reverse(-6196953087261802496L);
        knownNameKeyHi = 53248 >>> 12 | 53248 << -12;
        knownNameKeyLoA = Long.reverse(-7695188698951823893L);
        knownNameKeyLoB = Long.reverse(-6196953087261802496L);
        knownTypeKeyHi = Integer.reverse(1879048192);
        knownTypeKeyLoA = Long.reverse(-7695188698951823893L);
        knownTypeKeyLoB = Long.reverse(-6196953087261802496L);
        // -268435456 is 0xF0000000, and its bit reverse is 0x0000000F, which is 15.
        decodedCacheSize = Integer.reverse(-268435456);
        // 62914560 is 15 << 22, and a right rotation by 246 (246 mod 32 = 22) brings it back to
        // 15, so both arrays have 15 slots, indices 0 to 14.
        encodedTableSize = (62914560 >>> 246 | 62914560 << -246) & ~0;
        // Both arrays must exist before initEncodedTable writes into encodedTable, and before any
        // lookup makes a read decodedCache.
        decodedCache = new String[decodedCacheSize];
        encodedTable = new String[encodedTableSize];
        initEncodedTable();
        // If initEncodedTable throws, class initialization stops before this line, so INSTANCE is
        // only ever seen with the table loaded.
        INSTANCE = new IdentityJsonSerializer();
    }

    // Bootstrap that binds each lookup site to the static string decryptor of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument does not choose the target: every site binds to the same static method
        // of this class. The method is found through the caller's lookup with a descriptor built
        // at run time, and asType adapts it to the requested type, here (int, long) String. The
        // returned MutableCallSite keeps that target for all later calls from the site.
        try {
            return new MutableCallSite(lookup.findStatic(IdentityJsonSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531",
                    (byte) 100, 67), IdentityJsonSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup or descriptor parse becomes a RuntimeException naming the site and
            // its requested type; CallSiteCache.site then wraps it in a BootstrapMethodError,
            // which the calling helper caches.
            throw new RuntimeException(StringDecoder7.A("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u051a\u050b\u0518\u0514\u050d\u050e\u0523\u0514\u0519\u019b",
                    (byte) 100, 65) + name + StringDecoder7.A("\u0181", (byte) 100, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The int tag selects the subtype to rebuild; its values match outTypeValue (0) and
     * outKnownTypeValue (1) written by serialize.
     */
    @Override
    public Identity fromJson(@Nonnull JSONObject jsonObject) {
        // The tag's key comes from lookupText0 with index typeKeyHi and key typeKeyLoA ^
        // typeKeyLoB; the first call here also links that site.
        int type = jsonObject.getInt(lookupText0(IdentityJsonSerializer.typeKeyHi, IdentityJsonSerializer.typeKeyLoA ^ IdentityJsonSerializer.typeKeyLoB));
        switch (type) {
            case 0: {
                // The name is required in a tag 0 object. Each UUID is optional: it is read only
                // when a has check on its key passes, and otherwise stays null. This mirrors
                // serialize, which leaves null UUIDs out.
                String name = jsonObject.getString(lookupText1(IdentityJsonSerializer.nameKeyHi, IdentityJsonSerializer.nameKeyLoA ^ IdentityJsonSerializer.nameKeyLoB));
                // serialize writes these values with UuidHelper.toUndashedString, and this read
                // hands the text back to UuidHelper.parseUuid.
                UUID mojangId =
                        jsonObject.has(lookupText2(IdentityJsonSerializer.mojangKeyHi, IdentityJsonSerializer.mojangKeyLo)) ? UuidHelper.parseUuid(jsonObject.getString(lookupText3(IdentityJsonSerializer.mojangValueKeyHi,
                                IdentityJsonSerializer.mojangValueKeyLoA ^ IdentityJsonSerializer.mojangValueKeyLoB))) : null;
                UUID bedrockId =
                        jsonObject.has(lookupText4(IdentityJsonSerializer.bedrockKeyHi, IdentityJsonSerializer.bedrockKeyLoA ^ IdentityJsonSerializer.bedrockKeyLoB))
                                ? UuidHelper.parseUuid(
                                jsonObject.getString(lookupText5(IdentityJsonSerializer.bedrockValueKeyHi, IdentityJsonSerializer.bedrockValueKeyLoA ^ IdentityJsonSerializer.bedrockValueKeyLoB)))
                                : null;
                // Either UUID argument may be null when its key was absent.
                return new PlayerIdentity(name, mojangId, bedrockId);
            }
            case 1: {
                String knownName =
                        jsonObject.getString(lookupText6(IdentityJsonSerializer.knownNameKeyHi, IdentityJsonSerializer.knownNameKeyLoA ^ IdentityJsonSerializer.knownNameKeyLoB));
                // A tag 1 object carries a single string, which becomes the only constructor
                // argument.
                return new EncryptedStringTable(knownName);
            }
            default:
                // Any other tag, for example 2 or -1, ends here; the message is a decrypted prefix
                // followed by the tag value.
                throw new IllegalArgumentException(lookupText7(IdentityJsonSerializer.knownTypeKeyHi, IdentityJsonSerializer.knownTypeKeyLoA ^ IdentityJsonSerializer.knownTypeKeyLoB) + type);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The argument is XORed with 85 and then with a fixed 64-bit constant; the result, not the
        // argument itself, becomes the cipher key.
        key ^= 85L;
        key ^= 0x7b091dc736232a1dL;
        // The cache is indexed by position only. The first key used for an index decides the
        // cached text, and later calls for that index skip decryption and never look at their key
        // argument.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Cipher and key factory names are assembled from byte arrays at run time. If either
            // cannot be created, a RuntimeException with a decrypted message and no cause is
            // thrown instead.
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (64 + 4), (byte) (34 + 35), (byte) (66 + 17),
                        (byte) (33 + 14), (byte) (62 + 5), 66, (byte) (40 + 27), (byte) (44 + 3), (byte) (22 + 58),
                        (byte) (59 + 16), (byte) (23 + 44), (byte) (22 + 61), (byte) (8 + 45), (byte) (25 + 55),
                        (byte) (50 + 47), (byte) (92 + 8), 100, (byte) (34 + 71), (byte) (11 + 99), (byte) (12 + 91)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                        (byte) (53 + 15), 69, 83
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u048e\u047f\u048c\u0488\u0481\u0482\u0497\u0488\u048d",
                        (byte) 30, 65));
            }

            // keyData holds the 64-bit key in big-endian order: byte 0 is bits 63 to 56.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (key >>> 56);

            // Shifting left by 8*i and then unsigned right by 56 isolates the i-th byte from the
            // top. For key 0x0102030405060708 this gives bytes 01, 02, up to 08.
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // DESKeySpec takes the first 8 bytes of keyData as key material.
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyData));
            // The IV is 8 zero bytes, so a given ciphertext and key always decrypt to the same
            // text.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivSpec);
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A
            // length or padding mismatch raises IllegalBlockSizeException or BadPaddingException,
            // which are declared above and reach the caller unchanged through the call site.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedTable[index])), StandardCharsets.UTF_8);
        }

        // Two threads can pass the null check together and both decrypt; the later write replaces
        // the earlier one.
        return decodedCache[index];
    }

    /**
     * Runs once from the static block and stores Base64 ciphertexts in encodedTable. Each entry
     * comes from one of the StringDecoder7 methods A to F, with its own arguments.
     */
    private static void initEncodedTable() {
        try {
            // The key built here is seedLong XORed with the same 64-bit constant that a applies.
            seedLong = -2904251162959237975L;
            long key = seedLong ^ 0x7b091dc736232a1dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                    (byte) (35 + 33), (byte) (50 + 19),
                    (byte) (33 + 50), (byte) (7 + 40), (byte) (61 + 6), (byte) (32 + 34), 67, (byte) (25 + 22),
                    (byte) (51 + 29), (byte) (49 + 26), (byte) (60 + 7), (byte) (47 + 36), (byte) (21 + 32), 80,
                    (byte) (3 + 94), (byte) (81 + 19), (byte) (92 + 8), (byte) (102 + 3), (byte) (105 + 5),
                    (byte) (65 + 38)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68, 69, (byte) (57 + 26)
            }, StandardCharsets.UTF_8));
            // Key bytes are laid out big-endian, as in a.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyData));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, with the same zero IV as in a.
            cipher.init(2, secretKey, ivSpec);
            // loopControl is 1 and pc starts at 0, so the while body runs once, with pc 0, and
            // case 0 fills slots 0 to 14, all 15 of encodedTableSize.
            int loopControl = 1;
            int pc = 0;

            while (pc < loopControl) {
                switch (pc) {
                    case 0:
                        // Some slots repeat the same call, for example 0 and 4, 5 and 13, and 11
                        // and 12, so those slots hold equal ciphertext.
                        encodedTable[0] =
                                StringDecoder7.F("\u0511\u051b\u054e\u0520\u0552\u054b\u0516\u054e\u0543\u0547\u052f\u0520", (byte) 28, 70);
                        encodedTable[1] =
                                StringDecoder7.C("\u045d\u0476\u043a\u047e\u0485\u0460\u0453\u0458\u0448\u046b\u048a\u0451", (byte) 28, 67);
                        encodedTable[2] =
                                StringDecoder7.B("\u010e\u010d\u012a\u00f3\u00ea\u0131\u00f3\u010e\u0105\u0139\u0128\u0124\u0131\u00fb\u00fc\u013b\u0130\u0122\u013c\u0137\u012d\u010d\u010a\u010b", (byte) 28, 66);
                        encodedTable[3] =
                                StringDecoder7.E("\u052c\u054b\u0513\u0544\u0522\u052b\u0528\u0551\u053a\u053b\u052c\u0530\u052c\u0556\u053b\u053b\u054f\u0554\u0543\u054f\u0561\u0554\u052b\u052c", (byte) 28, 69);
                        encodedTable[4] =
                                StringDecoder7.F("\u0511\u051b\u054e\u0520\u0552\u054b\u0516\u054e\u0543\u0547\u052f\u0520", (byte) 28, 70);
                        encodedTable[5] =
                                StringDecoder7.F("\u0527\u052c\u0523\u053f\u052c\u050f\u0528\u052e\u0514\u0545\u055b\u053b\u054e\u052a\u052e\u0557\u054b\u0561\u0561\u053f\u0533\u0564\u052b\u052c", (byte) 28, 70);
                        encodedTable[6] =
                                StringDecoder7.D("\u0458\u047a\u046d\u0479\u0460\u0450\u0450\u045d\u0479\u0488\u047e\u043f\u048e\u0460\u0484\u0486\u0460\u0451\u0450\u0480\u0468\u046b\u046a\u0463\u046f\u048c\u046c\u0496\u0486\u0473\u0471\u047a\u0462\u048d\u047e\u0496\u04a4\u0460\u049d\u0484\u04a0\u0497\u0475\u0464\u0478\u048f\u046d\u0463\u047e\u04a4\u0474\u0483\u04b6\u0482\u046e\u0495\u04b1\u04a4\u048e\u0474\u04bb\u04b4\u047e\u047b", (byte) 28, 68);
                        encodedTable[7] =
                                StringDecoder7.B("\u00f0\u00fa\u012d\u00ff\u0131\u012a\u00f5\u012d\u0122\u0126\u010e\u00ff", (byte) 28, 66);
                        encodedTable[8] =
                                StringDecoder7.A("\u010b\u0124\u00e8\u012c\u0133\u010e\u0101\u0106\u00f6\u0119\u0138\u00ff", (byte) 28, 65);
                        encodedTable[9] =
                                StringDecoder7.D("\u0460\u045f\u047c\u0445\u043c\u0483\u0445\u0460\u0457\u048b\u047a\u0476\u0483\u044d\u044e\u048d\u0482\u0474\u048e\u0489\u047f\u045f\u045c\u045d", (byte) 28, 68);
                        encodedTable[10] =
                                StringDecoder7.E("\u052f\u052e\u054b\u0514\u050b\u0552\u0514\u052f\u0526\u055a\u0549\u0545\u0552\u051c\u051d\u055c\u0551\u0543\u055d\u0558\u054e\u052e\u052b\u052c", (byte) 28, 69);
                        encodedTable[11] =
                                StringDecoder7.A("\u010b\u012a\u00f2\u0123\u0101\u010a\u0107\u0130\u0119\u011a\u010b\u010f\u010b\u0135\u011a\u011a\u012e\u0133\u0122\u012e\u0140\u0133\u010a\u010b", (byte) 28, 65);
                        encodedTable[12] =
                                StringDecoder7.A("\u010b\u012a\u00f2\u0123\u0101\u010a\u0107\u0130\u0119\u011a\u010b\u010f\u010b\u0135\u011a\u011a\u012e\u0133\u0122\u012e\u0140\u0133\u010a\u010b", (byte) 28, 65);
                        encodedTable[13] =
                                StringDecoder7.F("\u0527\u052c\u0523\u053f\u052c\u050f\u0528\u052e\u0514\u0545\u055b\u053b\u054e\u052a\u052e\u0557\u054b\u0561\u0561\u053f\u0533\u0564\u052b\u052c", (byte) 28, 70);
                        encodedTable[14] =
                                StringDecoder7.A("\u0106\u0128\u011b\u0127\u010e\u00fe\u00fe\u010b\u0127\u0136\u012c\u0128\u00fc\u00f6\u0113\u0113\u0137\u012e\u0114\u0133\u00f6\u0105\u0104\u0113\u0137\u0131\u013e\u0118\u013c\u0123\u0136\u0150\u010f\u012d\u0148\u014c\u010d\u011d\u0146\u0145\u0134\u0112\u0146\u0136\u011c\u015c\u0114\u0147\u015c\u011e\u0159\u012e\u0135\u0163\u012a\u012b", (byte) 28, 65);
                        break;
                    case 1:
                        encodedTable[0] =
                                StringDecoder7.D("\u0455\u0458\u0472\u0472\u0477\u045a\u0442\u0455\u045a\u0487\u0454\u0451", (byte) 28, 68);
                        encodedTable[1] =
                                StringDecoder7.F("\u0539\u0530\u0523\u0512\u0507\u0520\u0541\u0533\u0517\u0528\u051a\u0520", (byte) 28, 70);
                        encodedTable[2] =
                                StringDecoder7.A("\u010e\u010d\u012a\u00f3\u00ea\u0131\u00f3\u010e\u0105\u0139\u012b\u0104\u00fc\u0106\u011b\u00f9\u0133\u0109\u013b\u013c\u0144\u011d\u010a\u010b", (byte) 28, 65);
                        encodedTable[3] =
                                StringDecoder7.D("\u045d\u047c\u0444\u0475\u0453\u045c\u0459\u0482\u046b\u046c\u045d\u0463\u046a\u045d\u0469\u0466\u0464\u0462\u0462\u0455\u0467\u046f\u045c\u045d", (byte) 28, 68);
                        encodedTable[4] =
                                StringDecoder7.D("\u0478\u046f\u0481\u0474\u0475\u045d\u0488\u0442\u0457\u048a\u044b\u0451", (byte) 28, 68);
                        encodedTable[5] =
                                StringDecoder7.E("\u0527\u052c\u0523\u053f\u052c\u050f\u0528\u052e\u0514\u0545\u055c\u0549\u050f\u0550\u0530\u0529\u055f\u053e\u0542\u053b\u0566\u053e\u052b\u052c", (byte) 28, 69);
                        encodedTable[6] =
                                StringDecoder7.D("\u0458\u047a\u046d\u0479\u0460\u0450\u0450\u045d\u0479\u0488\u047e\u043f\u048e\u0460\u0484\u0486\u0460\u0451\u0450\u0480\u0468\u046b\u046a\u0463\u046f\u048c\u046c\u0496\u0486\u0473\u0471\u047a\u0462\u048d\u047e\u0496\u04a4\u0460\u049d\u0484\u04a0\u0497\u0475\u0464\u0478\u048f\u046d\u0463\u047e\u04a4\u0474\u0483\u04b6\u048b\u0471\u04a1\u0470\u04bb\u049c\u04ad\u0488\u0487\u047e\u0477\u047a\u049d\u048e\u049b\u04c0\u0483\u04c3\u049a\u04a2\u04c8\u0483\u0491", (byte) 28, 68);
                        encodedTable[7] =
                                StringDecoder7.B("\u0110\u0108\u0128\u00f0\u00f3\u011d\u0116\u0134\u00ea\u0125\u00f9\u00ff", (byte) 28, 66);
                        encodedTable[8] =
                                StringDecoder7.F("\u0545\u0529\u053d\u051d\u0511\u0532\u0544\u0517\u0544\u0512\u0529\u051c\u0515\u053f\u0549\u052b\u052f\u0550\u051f\u0536\u0559\u053e\u052b\u052c", (byte) 28, 70);
                        encodedTable[9] =
                                StringDecoder7.E("\u052f\u052e\u054b\u0514\u050b\u0552\u0514\u052f\u0526\u055a\u054c\u0535\u0514\u0556\u0552\u0558\u053e\u0536\u051f\u055b\u0566\u0564\u052b\u052c", (byte) 28, 69);
                        encodedTable[10] =
                                StringDecoder7.C("\u0460\u045f\u047c\u0445\u043c\u0483\u0445\u0460\u0457\u048b\u047a\u0458\u0485\u0483\u048c\u0459\u0489\u046d\u0495\u048f\u047f\u0485\u045c\u045d", (byte) 28, 67);
                        encodedTable[11] =
                                StringDecoder7.E("\u052c\u054b\u0513\u0544\u0522\u052b\u0528\u0551\u053a\u053b\u052e\u0515\u0547\u055c\u0531\u054a\u051d\u055a\u0541\u055e\u051b\u052e\u052b\u052c", (byte) 28, 69);
                        encodedTable[12] =
                                StringDecoder7.F("\u052c\u054b\u0513\u0544\u0522\u052b\u0528\u0551\u053a\u053b\u052e\u0525\u0554\u0531\u051f\u0517\u054b\u052d\u055b\u053c\u0531\u052e\u052b\u052c", (byte) 28, 70);
                        encodedTable[13] =
                                StringDecoder7.E("\u0527\u052c\u0523\u053f\u052c\u050f\u0528\u052e\u0514\u0545\u055c\u0534\u051c\u051c\u0532\u0531\u0521\u051c\u0535\u054f\u0523\u052e\u052b\u052c", (byte) 28, 69);
                        encodedTable[14] =
                                StringDecoder7.B("\u0106\u0128\u011b\u0127\u010e\u00fe\u00fe\u010b\u0127\u0136\u012c\u0128\u00fc\u00f6\u0113\u0113\u0137\u012e\u0114\u0133\u00f6\u0105\u0104\u0113\u0137\u0131\u013e\u0118\u013c\u0123\u0136\u0150\u010f\u012d\u0148\u014c\u010d\u011d\u0146\u0145\u0134\u0112\u0147\u0148\u014c\u0125\u0131\u0130\u0128\u0160\u014c\u015e\u0141\u0161\u0155\u0165\u0158\u0126\u0126\u015a\u014c\u014d\u0140\u0170", (byte) 28, 66);
                        break;
                    case 2:
                        encodedTable[0] =
                                StringDecoder7.F("\u0548\u052a\u0533\u0524\u0530\u054e\u053f\u0556\u052b\u0530\u055c\u053d\u055d\u0516\u053e\u055c\u055e\u053e\u052d\u053a\u0541\u0564\u052b\u052c", (byte) 28, 70);
                        break;
                    case 4:
                        encodedTable[0] =
                                StringDecoder7.F("\u050a\u0541\u0540\u0551\u0555\u0510\u0553\u054c\u0530\u052f\u0524\u0531\u0547\u054c\u051f\u0529\u054e\u0558\u053d\u0558\u0543\u051c\u0535\u0556\u055e\u053e\u0526\u0568\u054e\u0563\u0564\u056e", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
                // pc advances after each pass, and the loop ends when it reaches loopControl.
                ++pc;
            }
        } catch (Throwable thrown) {
            // sneaky rethrows the original Throwable unwrapped. Since this runs during static
            // initialization, a non-Error throwable reaches users of the class as
            // ExceptionInInitializerError, and the class cannot be used afterwards.
            throw sneaky(thrown);
        }
    }

    /**
     * Writes the tag first, then the fields of the concrete type; fromJson depends on the tag
     * values written here.
     */
    @Override
    public JSONObject serialize(@Nonnull Identity obj) {
        JSONObject jsonObject = new JSONObject();
        if (obj instanceof PlayerIdentity) {
            PlayerIdentity identity = (PlayerIdentity) obj;
            // The key uses index zeroBits (0) and key seedConstant ^ outTypeKeyHi; the value
            // outTypeValue is 0.
            jsonObject.put(lookupText8(IdentityJsonSerializer.zeroBits, IdentityJsonSerializer.seedConstant ^ IdentityJsonSerializer.outTypeKeyHi), IdentityJsonSerializer.outTypeValue);
            // The name is always written; the all-ones outNameKeyMask leaves the index at
            // outNameKeyHi.
            jsonObject.put(lookupText9(IdentityJsonSerializer.outNameKeyHi & IdentityJsonSerializer.outNameKeyMask, IdentityJsonSerializer.outNameKeyLo), identity.getName());
            UUID mojangId = identity.getMojangId();
            // A null UUID is omitted rather than written as null, so fromJson's has check treats
            // it as absent.
            if (mojangId != null) {
                // Written undashed through UuidHelper.toUndashedString; the all-ones
                // outMojangKeyMask leaves the index unchanged.
                jsonObject.put(lookupText10(IdentityJsonSerializer.outMojangKeyHi & IdentityJsonSerializer.outMojangKeyMask, IdentityJsonSerializer.outMojangKeyLo), UuidHelper.toUndashedString(mojangId));
            }

            UUID bedrockId = identity.getBedrockId();
            if (bedrockId != null) {
                // Same optional pattern for the second UUID, with its key from lookupText11.
                jsonObject.put(lookupText11(IdentityJsonSerializer.outBedrockKeyHi, IdentityJsonSerializer.outBedrockKeyLoA ^ IdentityJsonSerializer.outBedrockKeyLoB), UuidHelper.toUndashedString(bedrockId));
            }

            return jsonObject;
        } else if (obj instanceof EncryptedStringTable) {
            EncryptedStringTable knownIdentity = (EncryptedStringTable) obj;
            // Tag 1, from outKnownTypeValue, routes this object to fromJson's case 1.
            jsonObject.put(lookupText13(IdentityJsonSerializer.outKnownTypeKeyHi, IdentityJsonSerializer.outKnownTypeKeyLoA ^ IdentityJsonSerializer.outKnownTypeKeyLoB),
                    IdentityJsonSerializer.outKnownTypeValue);
            // The single string is the whole payload of this shape besides the tag.
            jsonObject.put(lookupText14(IdentityJsonSerializer.outKnownNameKeyHi, IdentityJsonSerializer.outKnownNameKeyLoA ^ IdentityJsonSerializer.outKnownNameKeyLoB),
                    knownIdentity.getKnownName());
            return jsonObject;
        } else {
            // A null obj also lands here, because instanceof is false for null, and obj.getClass()
            // then throws NullPointerException. getCanonicalName returns null for some classes,
            // such as anonymous ones, and that null becomes the text "null" in the message.
            throw new IllegalArgumentException(lookupText12(IdentityJsonSerializer.unknownClassKeyHi, IdentityJsonSerializer.unknownClassKeyLoA ^ IdentityJsonSerializer.unknownClassKeyLoB) +
                    obj.getClass().getCanonicalName());
        }
    }

    /**
     * Reports the base type Identity rather than either concrete subtype that serialize accepts.
     */
    @Override
    public Class<?> getType() {
        return Identity.class;
    }

    /**
     * Throws its argument unchanged, checked or not, by casting through the type parameter;
     * erasure means no cast check happens at run time. The RuntimeException return type only lets
     * callers write throw sneaky(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each lookup site is linked lazily through the bootstrap and cached in its own cell.
    private static String lookupText0(int p0, long p1) {
        // Cell 0 belongs to this helper; the bootstrap handle uses cell 1, and lookupText1 to
        // lookupText14 use cells 2 to 15. Linking runs only while the cell is empty.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // lookupType is (int, long) String, which CallSiteCache.site checks against the
                // linked target.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached here and rethrown on every later call without retrying.
                // This includes the BootstrapMethodError from site and any failure already stored
                // for the bootstrap handle.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types at this call to be exactly (int, long) String,
            // which the cast and the parameter types give; site has already checked the target
            // against that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Exceptions from the decryptor, including its checked crypto exceptions, pass through
            // unwrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method c once and shares it, through cell 1, with all fifteen lookup
     * helpers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs c's exact descriptor, (Lookup, String, MethodType) Object; a
                // mismatch raises NoSuchMethodException.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(IdentityJsonSerializer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError and cached, so get
                // rethrows it on this call and every later one.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature used to resolve c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {
                java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every lookup site requests and every linked target must have: an int index and a
     * long key, returning String.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = new Class[] {
                int.class, long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupText1(int p0, long p1) {
        // Cell 2; fromJson uses it for the name key of a tag 0 object.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText2(int p0, long p1) {
        // Cell 3; used for the has check on the first optional UUID.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText3(int p0, long p1) {
        // Cell 4; used for the key read when the first UUID is present.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText4(int p0, long p1) {
        // Cell 5; used for the has check on the second optional UUID.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText5(int p0, long p1) {
        // Cell 6; used for the key read when the second UUID is present.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText6(int p0, long p1) {
        // Cell 7; used for the string key of a tag 1 object.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText7(int p0, long p1) {
        // Cell 8; builds the prefix of the unknown tag message.
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText8(int p0, long p1) {
        // Cell 9; used for the tag key in serialize. It passes the same site name as lookupText0,
        // but the name only reaches error messages, and this helper links its own site.
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText9(int p0, long p1) {
        // Cell 10; used for the name key in serialize.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText10(int p0, long p1) {
        // Cell 11; used for the first UUID key in serialize.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText11(int p0, long p1) {
        // Cell 12; used for the second UUID key in serialize.
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText12(int p0, long p1) {
        // Cell 13; builds the prefix of the unsupported subtype message.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText13(int p0, long p1) {
        // Cell 14; used for the tag key of an EncryptedStringTable.
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText14(int p0, long p1) {
        // Cell 15; used for the string key of an EncryptedStringTable.
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One linking result per cell: either a value (a CallSite or the bootstrap MethodHandle) or
     * the LinkageError raised while producing it.
     */
    private static final class CallSiteCache {
        /**
         * Sixteen cells: 0 and 2 to 15 for the lookup helpers, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);

        /**
         * compareAndSet stores only into an empty cell. If another thread stored first, its entry
         * is returned and this one is dropped, so every caller uses the same result.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Arguments are (lookup, name, type), the order a bootstrap method receives; arguments[2]
         * is the requested MethodType that the target must equal.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, or a target of another type, is rejected before
                // it can be cached.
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

        /**
         * Calls the bootstrap and passes its result through an identity handle for the class in
         * arguments[2], which converts it to that type. The bootstrap must take at least two
         * parameters with a Lookup first, or BootstrapMethodError is thrown.
         */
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
         * Maps a reflective exception to a LinkageError; when the exception's cause already is
         * one, that cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default; the instanceof checks below replace
                // it for access, missing method and missing field failures.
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

                // The cause becomes the exception's own cause when there is one, and otherwise the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same rethrow pattern as sneaky: the Throwable leaves unwrapped while callers can write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Every keep call in this class passes null for either value or error, so at most one of
         * them is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Rethrows the cached error on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
    }
}
