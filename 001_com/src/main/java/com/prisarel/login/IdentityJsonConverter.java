/*
 * Converts Identity values to and from JSONObject: an integer type tag plus type-specific fields
 * are written, and read back through a switch on that tag. Every JSON key and error-message prefix
 * is produced at run time. Each siteN helper lazily links a MutableCallSite through the bootstrap
 * c. Its target, a, Base64-decodes and DES-decrypts a ciphertext from encodedStrings and caches
 * the plaintext in decodedStrings by index. The static initializer must finish first, since it
 * computes the index and seed arguments, sizes both tables and fills encodedStrings before
 * INSTANCE exists. Linked sites and the bootstrap handle, or their linkage failures, are stored in
 * CallSiteLinker.cells so later calls reuse them.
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

public class IdentityJsonConverter implements JsonAdapter<Identity> {

    /**
     * Shared instance, assigned as the last step of the static initializer so it is reachable only
     * after the string tables are ready.
     */
    public static final IdentityJsonConverter INSTANCE;
    /**
     * The int fields are passed as the index argument of the siteN helpers and the long fields,
     * alone or XORed in pairs, as the seed argument; all are set during class initialization, so
     * reading them earlier would see zeros.
     */
    private static long typeSeed;
    /**
     * Written by toJson as the type tag of a PlayerIdentity; rotating 0 gives 0, matching case 0
     * in fromJson.
     */
    private static int nameField;
    private static long nameKeySeed;
    private static int nameKeyMask;
    private static int nameMaskG;
    private static int bedrockKeyIndexB;
    private static long mojangKeySeedB;
    private static int mojangKeyMask;
    private static int maskJ;
    private static int knownNameFieldKey;
    private static long nameKeySeedY;
    private static long knownNameSeed;
    private static int knownNameKeyIndex;
    private static long typeKeySeedT;
    /**
     * Shift distances are taken mod 32 and ~117 + 1 equals -117, so this is 0 rotated right, which
     * is 0; it is the index used for the tag key written first by toJson.
     */
    private static int idKeyIndex = 0 >>> 117 | 0 << ~117 + 1;
    private static int bedrockKeyIndex;
    private static int bedrockMaskC;
    private static int fieldIndexX;
    private static long typeKeySeedB;
    private static int nameKeyMaskE;
    /**
     * Sizes decodedStrings; every index passed to a must be below it or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int decodedCount;
    /**
     * Sizes encodedStrings, which must hold a ciphertext at every index any siteN call can pass.
     */
    private static int encodedCount;
    private static int bedrockFieldL;
    /**
     * Base64 ciphertexts, one per index, written by initEncodedStrings and read only by a.
     */
    private static String[] encodedStrings;
    private static int bedrockKeyMaskI;
    /**
     * Set by its own initializer, which runs before the static block because it appears earlier in
     * the class; XORed with typeSeed to form the seed for site0.
     */
    private static long keyMaskB = Long.reverse(-8581506011773403028L);
    private static long knownNameKeyB;
    private static int nameKeyIndexB;
    private static long mojangKeySeedG;
    private static int mojangKeyMaskF;
    private static int mojangKeyIndex;
    private static int uuidKeyIndex;
    /**
     * Written as the type tag of a KnownNameIdentity; Integer.reverse moves the single top bit of
     * Integer.MIN_VALUE to bit 0, giving 1, matching case 1 in fromJson.
     */
    private static int typeFieldQ;
    private static long nameKeyMaskS;
    private static int typeFieldIndex;
    private static long uuidKeySeedK;
    /**
     * Assigned inside initEncodedStrings, where it is XORed with a fixed 64-bit mask to form the
     * key long.
     */
    private static long desKeyBits;
    private static long typeKeySeedO;
    private static long mojangKeySeed;
    private static long typeKeySeed;
    private static long bedrockKeySeedM;
    /**
     * Plaintext cache indexed like encodedStrings; a null slot means that index has not been
     * decrypted successfully yet.
     */
    private static String[] decodedStrings;
    private static long knownNameKeySeedB;
    private static long bedrockSeedA;
    private static int typeKeyIndex;
    private static long uuidKeySeedB;
    private static long bedrockKeySeed;
    private static long uuidKeySeed;

    static {
        // Each int expression x >>> n | x << -n (or with ~n + 1, which equals -n) is a rotate
        // right by n mod 32, and & ~0 leaves a value unchanged; for example 384 >>> 230 | 384 <<
        // -230 rotates 384 right by 6, and since 384 is 6 shifted left by 6, typeKeyIndex becomes
        // 6.
        typeSeed = Long.reverse(1297036692682702848L);
        nameField = 0 >>> 38 | 0 << -38;
        nameKeyMask = (2097152 >>> 213 | 2097152 << ~213 + 1) & ~0;
        nameMaskG = -1 >>> 88 | -1 << -88;
        bedrockSeedA = Long.reverse(-7284469319090700180L);
        mojangKeyMask = 65536 >>> 143 | 65536 << -143;
        maskJ = Integer.reverse(-1);
        uuidKeySeedK = Long.reverse(-7284469319090700180L);
        bedrockFieldL = Integer.reverse(-1073741824);
        bedrockKeySeedM = Long.reverse(-7284469319090700180L);
        knownNameFieldKey = Integer.reverse(536870912);
        typeKeySeedB = Long.reverse(-8581506011773403028L);
        knownNameSeed = Long.reverse(1297036692682702848L);
        typeFieldQ = Integer.reverse(Integer.MIN_VALUE);
        bedrockKeyIndex = Integer.reverse(-1610612736);
        nameKeyMaskS = Long.reverse(-8581506011773403028L);
        typeKeySeedT = Long.reverse(1297036692682702848L);
        typeKeyIndex = 384 >>> 230 | 384 << -230;
        mojangKeySeedB = Long.reverse(-8581506011773403028L);
        typeKeySeed = Long.reverse(1297036692682702848L);
        fieldIndexX = Integer.reverse(-536870912);
        nameKeySeedY = Long.reverse(-7284469319090700180L);
        nameKeyIndexB = 512 >>> 134 | 512 << -134;
        nameKeySeed = Long.reverse(-7284469319090700180L);
        bedrockKeyIndexB = Integer.reverse(-1879048192);
        bedrockMaskC = Integer.reverse(-1);
        mojangKeySeed = Long.reverse(-7284469319090700180L);
        nameKeyMaskE = (80 >>> 227 | 80 << -227) & ~0;
        mojangKeyMaskF = -1 >>> 94 | -1 << ~94 + 1;
        mojangKeySeedG = Long.reverse(-7284469319090700180L);
        mojangKeyIndex = 45056 >>> 44 | 45056 << -44;
        bedrockKeyMaskI = Integer.reverse(-1);
        bedrockKeySeed = Long.reverse(-7284469319090700180L);
        uuidKeyIndex = (-1073741824 >>> 60 | -1073741824 << ~60 + 1) & ~0;
        uuidKeySeed = Long.reverse(-8581506011773403028L);
        uuidKeySeedB = Long.reverse(1297036692682702848L);
        typeFieldIndex = Integer.reverse(-1342177280);
        typeKeySeedO = Long.reverse(-8581506011773403028L);
        knownNameKeySeedB = Long.reverse(1297036692682702848L);
        knownNameKeyIndex = (28672 >>> 75 | 28672 << ~75 + 1) & ~0;
        knownNameKeyB = Long.reverse(-7284469319090700180L);
        // 245760 is 15 shifted left by 14 and 206 mod 32 is 14, so decodedCount is 15; 7680 is 15
        // shifted left by 9 and 137 mod 32 is 9, so encodedCount is also 15, one slot per index 0
        // to 14.
        decodedCount = 245760 >>> 206 | 245760 << -206;
        encodedCount = 7680 >>> 137 | 7680 << ~137 + 1;
        // Both arrays must exist before initEncodedStrings writes ciphertexts and before any siteN
        // call reaches a.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Any exception thrown while filling the table leaves through rethrow and aborts class
        // initialization, so the class cannot be used at all.
        initEncodedStrings();
        INSTANCE = new IdentityJsonConverter();
    }

    /**
     * Reports the base Identity type; only the PlayerIdentity and KnownNameIdentity
     * implementations are actually handled by the two conversion methods.
     */
    @Override
    public Class<?> getType() {
        return Identity.class;
    }

    @Override
    public Identity fromJson(@Nonnull JSONObject jsonObject) {
        // The type tag is read first under the key from site7; its value picks the branch, 0 being
        // what toJson writes for a PlayerIdentity and 1 for a KnownNameIdentity.
        int type = jsonObject.getInt(site7(fieldIndexX, nameKeySeedY));
        switch (type) {
            case 0:
                // The name is read unconditionally, while each id is read only when has() reports
                // its key and is otherwise left null, mirroring toJson, which omits null ids.
                String name = jsonObject.getString(site8(nameKeyIndexB, nameKeySeed));
                // UuidUtil.parseUuid reads the compact text that toJson produces with
                // UuidUtil.toCompactString, so both methods must keep using the same UuidUtil
                // pair.
                UUID mojangId = jsonObject.has(site9(bedrockKeyIndexB & bedrockMaskC, mojangKeySeed)) ? UuidUtil.parseUuid(jsonObject.getString(site10(nameKeyMaskE & mojangKeyMaskF, mojangKeySeedG))) : null;
                UUID bedrockId = jsonObject.has(site11(mojangKeyIndex & bedrockKeyMaskI, bedrockKeySeed)) ? UuidUtil.parseUuid(jsonObject.getString(site12(uuidKeyIndex, uuidKeySeed ^ uuidKeySeedB))) : null;
                return new PlayerIdentity(name, mojangId, bedrockId);
            case 1:
                String knownName = jsonObject.getString(site13(typeFieldIndex, typeKeySeedO ^ knownNameKeySeedB));
                return new KnownNameIdentity(knownName);
            default:
                // Any other tag is rejected; the message is a decrypted prefix followed by the tag
                // value, so a tag of 7 ends the message with 7.
                throw new IllegalArgumentException(site14(knownNameKeyIndex, knownNameKeyB) + type);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull Identity identity) {
        // A new object per call, returned to the caller; nothing in this class keeps a reference
        // to it.
        JSONObject jsonObject = new JSONObject();
        // PlayerIdentity is tested before KnownNameIdentity; subclasses of either pass the
        // matching instanceof and are written with that branch's fields.
        if (identity instanceof PlayerIdentity) {
            PlayerIdentity playerIdentity = (PlayerIdentity) identity;
            // Tag 0 from nameField goes under the key produced by site0, so fromJson takes case 0
            // for it.
            jsonObject.put(site0(idKeyIndex, keyMaskB ^ typeSeed), nameField);
            jsonObject.put(site1(nameKeyMask & nameMaskG, bedrockSeedA), playerIdentity.getName());
            UUID mojangId = playerIdentity.getMojangId();
            // A null id is skipped instead of written, so the key is absent and fromJson restores
            // null.
            if (mojangId != null) {
                jsonObject.put(site2(mojangKeyMask & maskJ, uuidKeySeedK), UuidUtil.toCompactString(mojangId));
            }
            UUID bedrockId = playerIdentity.getBedrockId();
            if (bedrockId != null) {
                jsonObject.put(site3(bedrockFieldL, bedrockKeySeedM), UuidUtil.toCompactString(bedrockId));
            }
        } else if (identity instanceof KnownNameIdentity) {
            KnownNameIdentity knownNameIdentity = (KnownNameIdentity) identity;
            // Tag 1 from typeFieldQ, which fromJson maps back to KnownNameIdentity.
            jsonObject.put(site5(knownNameFieldKey, typeKeySeedB ^ knownNameSeed), typeFieldQ);
            jsonObject.put(site6(bedrockKeyIndex, nameKeyMaskS ^ typeKeySeedT), knownNameIdentity.getKnownName());
        } else {
            // Any other Identity implementation is rejected; getCanonicalName returns null for
            // anonymous and local classes, in which case the message ends in the text null.
            throw new IllegalArgumentException(site4(typeKeyIndex, mojangKeySeedB ^ typeKeySeed) + identity.getClass().getCanonicalName());
        }
        return jsonObject;
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves unchanged, checked or not,
     * without being declared or wrapped; the RuntimeException return type only lets callers write
     * throw rethrow(t) so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap for the string call sites; looked up by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Binds the static method whose one-byte name is built here, using a descriptor decoded by
        // StringDecoder7.B and this class's loader, and asType adapts it to the requested type;
        // the name argument serves only the failure message. Returning a MutableCallSite lets
        // CallSiteLinker.site check its target type.
        try {
            return new MutableCallSite(lookup.findStatic(IdentityJsonConverter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u013d\u015f\u0161\u0141\u0165\u0184\u017c\u0192\u017e\u014d\u018b\u0181\u018f\u0189\u0152\u0177\u0199\u0198\u0190\u0196\u0190\u0165", (byte) 75, 66), IdentityJsonConverter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // name and type, which CallSiteLinker.site then wraps in BootstrapMethodError because
            // it is not an Error.
            throw new RuntimeException(StringDecoder7.C("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u0863\u0863\u0872\u0852\u085f\u0855\u0850\u0842\u0860\u04ea", (byte) 75, 67) + name + StringDecoder7.A("\u014f", (byte) 75, 65) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            desKeyBits = 3891244510486337297L;
            // The same 64-bit mask is XORed in a, so both methods derive their key longs the same
            // way from different inputs.
            long keyValue = desKeyBits ^ 0xdeec620372c9c71cL;
            // The cipher transformation and key-factory algorithm names are assembled from byte
            // arithmetic at run time rather than written as literals.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (59 + 10), (byte) (58 + 25), (byte) (24 + 23), (byte) (26 + 41), (byte) (2 + 64), (byte) (31 + 36), (byte) (11 + 36), (byte) (71 + 9), 75, (byte) (2 + 65), (byte) (10 + 73), (byte) (50 + 3), (byte) (73 + 7), (byte) (72 + 25), (byte) (42 + 58), (byte) (14 + 86), (byte) (59 + 46), 110, (byte) (66 + 37)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6), 83}, StandardCharsets.UTF_8));
            // Splits keyValue big-endian into 8 bytes: byte 0 is the top 8 bits, and for i from 1
            // to 7 shifting left by 8 * i and then unsigned right by 56 isolates byte i, so
            // 0x0102030405060708 becomes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[]{(byte) ((int) (keyValue >>> 56)), 0, 0, 0, 0, 0, 0, 0};

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (keyValue << i * 8 >>> 56));
            }

            // DESKeySpec takes the first 8 bytes of the array as the key material.
            SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, with an 8-byte IV of zeros.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));

            // With rounds at 1 the loop body runs only for j = 0, so case 0 supplies the
            // ciphertexts stored for all 15 indices.
            int rounds = 1;
            for (int j = 0; j < rounds; ++j) {
                switch (j) {
                    case 0:
                        // Each ciphertext is produced by a StringDecoder7 method with a key byte
                        // and a selector; its slot must equal the index argument of the siteN call
                        // that needs it, because a decrypts encodedStrings[index].
                        encodedStrings[0] = StringDecoder7.C("\u0450\u046f\u0455\u047f\u047b\u0452\u0470\u045c\u0485\u0445\u0458\u0451", (byte) 28, 67);
                        encodedStrings[1] = StringDecoder7.A("\u010d\u012a\u012d\u010a\u010b\u00f1\u012b\u012f\u0116\u010b\u0134\u00ff", (byte) 28, 65);
                        encodedStrings[2] = StringDecoder7.F("\u051c\u0528\u050a\u0511\u0513\u0508\u053f\u0554\u054d\u0536\u052e\u054e\u052a\u0549\u053b\u054b\u054e\u0556\u051f\u0535\u051e\u0564\u052b\u052c", (byte) 28, 70);
                        encodedStrings[3] = StringDecoder7.B("\u0107\u0124\u0123\u00ef\u0126\u00ec\u010b\u0112\u010f\u00f8\u0138\u0135\u013c\u00fb\u012d\u012b\u0113\u011f\u012c\u0137\u0115\u011d\u010a\u010b", (byte) 28, 66);
                        encodedStrings[4] = StringDecoder7.A("\u00fe\u011d\u0103\u012d\u0129\u0100\u011e\u010a\u0133\u00f3\u0106\u00ff", (byte) 28, 65);
                        encodedStrings[5] = StringDecoder7.D("\u0457\u047e\u0464\u046d\u047c\u047f\u0445\u0467\u0468\u045b\u0458\u048e\u0482\u0470\u044c\u046a\u0463\u0481\u0465\u047d\u046b\u045f\u045c\u045d", (byte) 28, 68);
                        encodedStrings[6] = StringDecoder7.B("\u00f9\u0128\u012b\u011e\u0111\u0120\u012e\u0114\u00f2\u0134\u0112\u0104\u0105\u0119\u0127\u0127\u00fd\u0120\u00fb\u0110\u010f\u013c\u0141\u0128\u013a\u0107\u0122\u0147\u010a\u0109\u0104\u0147\u0110\u012b\u011e\u0105\u0129\u0153\u0135\u0148\u0116\u0144\u0132\u0111\u0137\u0127\u0127\u0140\u013d\u0155\u011e\u0159\u012c\u011e\u0162\u0141\u015a\u0160\u0142\u013f\u013f\u015d\u016f\u0148", (byte) 28, 66);
                        encodedStrings[7] = StringDecoder7.B("\u00fe\u011d\u0103\u012d\u0129\u0100\u011e\u010a\u0133\u00f3\u0106\u00ff", (byte) 28, 66);
                        encodedStrings[8] = StringDecoder7.C("\u045f\u047c\u047f\u045c\u045d\u0443\u047d\u0481\u0468\u045d\u0486\u0451", (byte) 28, 67);
                        encodedStrings[9] = StringDecoder7.B("\u00fb\u0107\u00e9\u00f0\u00f2\u00e7\u011e\u0133\u012c\u0115\u010d\u012d\u0109\u0128\u011a\u012a\u012d\u0135\u00fe\u0114\u00fd\u0143\u010a\u010b", (byte) 28, 66);
                        encodedStrings[10] = StringDecoder7.F("\u051c\u0528\u050a\u0511\u0513\u0508\u053f\u0554\u054d\u0536\u052e\u054e\u052a\u0549\u053b\u054b\u054e\u0556\u051f\u0535\u051e\u0564\u052b\u052c", (byte) 28, 70);
                        encodedStrings[11] = StringDecoder7.F("\u0528\u0545\u0544\u0510\u0547\u050d\u052c\u0533\u0530\u0519\u0559\u0556\u055d\u051c\u054e\u054c\u0534\u0540\u054d\u0558\u0536\u053e\u052b\u052c", (byte) 28, 70);
                        encodedStrings[12] = StringDecoder7.F("\u0528\u0545\u0544\u0510\u0547\u050d\u052c\u0533\u0530\u0519\u0559\u0556\u055d\u051c\u054e\u054c\u0534\u0540\u054d\u0558\u0536\u053e\u052b\u052c", (byte) 28, 70);
                        encodedStrings[13] = StringDecoder7.B("\u0105\u012c\u0112\u011b\u012a\u012d\u00f3\u0115\u0116\u0109\u0106\u013c\u0130\u011e\u00fa\u0118\u0111\u012f\u0113\u012b\u0119\u010d\u010a\u010b", (byte) 28, 66);
                        encodedStrings[14] = StringDecoder7.B("\u00f9\u0128\u012b\u011e\u0111\u0120\u012e\u0114\u00f2\u0134\u0112\u013b\u010d\u0110\u0135\u0114\u0120\u0137\u0115\u0112\u00fd\u00fe\u0119\u0111\u013b\u0141\u012a\u0147\u011d\u0121\u012a\u010b\u0128\u010a\u012a\u011d\u0129\u0128\u0129\u0120\u0120\u012e\u0147\u0150\u0130\u0150\u0128\u014f\u0148\u0159\u0151\u013e\u0132\u013d\u012a\u012b", (byte) 28, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0479\u045f\u0456\u0476\u045d\u0454\u0488\u0472\u0489\u047b\u0447\u0451", (byte) 28, 67);
                        encodedStrings[1] = StringDecoder7.B("\u00fe\u011e\u012c\u010c\u0130\u012b\u0125\u00f6\u0135\u0104\u0130\u00ff", (byte) 28, 66);
                        encodedStrings[2] = StringDecoder7.F("\u051c\u0528\u050a\u0511\u0513\u0508\u053f\u0554\u054d\u0536\u052d\u050e\u0559\u055e\u053f\u0535\u051f\u0541\u0561\u054e\u0559\u052e\u052b\u052c", (byte) 28, 70);
                        encodedStrings[3] = StringDecoder7.C("\u0459\u0476\u0475\u0441\u0478\u043e\u045d\u0464\u0461\u044a\u048a\u0462\u048d\u0488\u0463\u045f\u0464\u047b\u044f\u048c\u0490\u046f\u045c\u045d", (byte) 28, 67);
                        encodedStrings[4] = StringDecoder7.F("\u052a\u0532\u0505\u0506\u0514\u0550\u052e\u0513\u050b\u0559\u055a\u0550\u0518\u0514\u0537\u0520\u051f\u0559\u0563\u051b\u0543\u052e\u052b\u052c", (byte) 28, 70);
                        encodedStrings[5] = StringDecoder7.A("\u0105\u012c\u0112\u011b\u012a\u012d\u00f3\u0115\u0116\u0109\u0109\u0111\u011d\u00f3\u0107\u011d\u013c\u010e\u010f\u0120\u0136\u011d\u010a\u010b", (byte) 28, 65);
                        encodedStrings[6] = StringDecoder7.A("\u00f9\u0128\u012b\u011e\u0111\u0120\u012e\u0114\u00f2\u0134\u0112\u0104\u0105\u0119\u0127\u0127\u00fd\u0120\u00fb\u0110\u010f\u013c\u0141\u0128\u013a\u0107\u0122\u0147\u010a\u0109\u0104\u0147\u0110\u012b\u011e\u0105\u0129\u0153\u0135\u0148\u0116\u0144\u0132\u0111\u0137\u0127\u0127\u0140\u013d\u0155\u011e\u0159\u012c\u0164\u0137\u0155\u0124\u0127\u0161\u0147\u012c\u0159\u016f\u016c", (byte) 28, 65);
                        encodedStrings[7] = StringDecoder7.C("\u0479\u0439\u0442\u047d\u0477\u0453\u0477\u0447\u0447\u0487\u044b\u0451", (byte) 28, 67);
                        encodedStrings[8] = StringDecoder7.C("\u047f\u046d\u047e\u047b\u0459\u0470\u0455\u047d\u0468\u0489\u0443\u0451", (byte) 28, 67);
                        encodedStrings[9] = StringDecoder7.A("\u00fb\u0107\u00e9\u00f0\u00f2\u00e7\u011e\u0133\u012c\u0115\u010c\u0117\u0128\u0139\u0135\u012f\u00f8\u010e\u011d\u012f\u0110\u0133\u010a\u010b", (byte) 28, 65);
                        encodedStrings[10] = StringDecoder7.B("\u00fb\u0107\u00e9\u00f0\u00f2\u00e7\u011e\u0133\u012c\u0115\u010d\u010d\u010e\u011c\u0138\u0130\u010d\u010c\u0101\u010e\u0122\u0133\u010a\u010b", (byte) 28, 66);
                        encodedStrings[11] = StringDecoder7.F("\u0528\u0545\u0544\u0510\u0547\u050d\u052c\u0533\u0530\u0519\u055c\u0512\u0539\u054a\u052f\u051d\u0561\u053f\u0544\u052e\u0562\u0554\u052b\u052c", (byte) 28, 70);
                        encodedStrings[12] = StringDecoder7.F("\u0528\u0545\u0544\u0510\u0547\u050d\u052c\u0533\u0530\u0519\u055c\u052d\u0531\u0537\u0560\u054e\u055b\u0543\u0535\u0550\u0552\u0554\u052b\u052c", (byte) 28, 70);
                        encodedStrings[13] = StringDecoder7.A("\u0105\u012c\u0112\u011b\u012a\u012d\u00f3\u0115\u0116\u0109\u0107\u0134\u0126\u013b\u010d\u00f6\u0135\u0120\u0142\u010b\u0121\u0143\u010a\u010b", (byte) 28, 65);
                        encodedStrings[14] = StringDecoder7.D("\u044b\u047a\u047d\u0470\u0463\u0472\u0480\u0466\u0444\u0486\u0464\u048d\u045f\u0462\u0487\u0466\u0472\u0489\u0467\u0464\u044f\u0450\u046b\u0463\u048d\u0493\u047c\u0499\u046f\u0473\u047c\u045d\u047a\u045c\u047c\u046f\u047b\u047a\u047b\u0472\u0472\u0480\u0496\u047b\u047a\u0461\u046a\u04b2\u0480\u04a5\u0486\u0488\u0494\u0485\u0490\u0492\u04b5\u0485\u04b4\u0497\u049a\u0488\u0491\u04b4", (byte) 28, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u00fb\u010a\u00fc\u00ec\u0104\u012c\u0115\u0117\u00f6\u0106\u010a\u00ff", (byte) 28, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0527\u0546\u0545\u0530\u054c\u0535\u0538\u054b\u0528\u0556\u053a\u0548\u051b\u0535\u0547\u0554\u053e\u054a\u054e\u0538\u0541\u0554\u052b\u052c", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Checked exceptions from the cipher and key-factory setup leave here unwrapped
            // through rethrow.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed; only the first successful call for an index uses
        // it, and later calls return the cached text without looking at the seed.
        long keyValue = seed ^ 72L ^ 0xdeec620372c9c71cL;
        // Decryption happens only for an empty slot; concurrent first calls for the same index may
        // each decrypt and each write the slot.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // A new cipher and key factory are created for every decryption, with names again
                // assembled from byte arithmetic.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (52 + 17), (byte) (24 + 59), (byte) (42 + 5), (byte) (56 + 11), (byte) (54 + 12), (byte) (63 + 4), (byte) (10 + 37), (byte) (17 + 63), (byte) (22 + 53), (byte) (34 + 33), (byte) (30 + 53), 53, (byte) (16 + 64), 97, (byte) (90 + 10), (byte) (36 + 64), (byte) (70 + 35), (byte) (60 + 50), (byte) (30 + 73)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (52 + 17), (byte) (17 + 66)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or provider is reported as a RuntimeException with a decoded
                // message.
                throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08cb\u08cb\u08da\u08ba\u08c7\u08bd\u08b8\u08aa\u08c8", (byte) 66, 70));
            }

            // Same big-endian split as in initEncodedStrings: byte i of keyValue ends up in
            // keyBytes[i].
            byte[] keyBytes = new byte[]{(byte) ((int) (keyValue >>> 56)), 0, 0, 0, 0, 0, 0, 0};

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (keyValue << i * 8 >>> 56));
            }

            SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8; if
            // doFinal throws, the slot stays null and the next call for that index tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Looks in cell 0 for a linked call site and links one through bootstrapHandle on first use,
     * storing either the site or the LinkageError, so a failed link is rethrown by every later
     * call instead of retried. invokeExact needs the target type to be exactly (int, long)
     * returning String, which decryptType supplies and CallSiteLinker.site checks.
     */
    private static String site0(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // Arguments reach c in the order lookup, name, type; the one-character name
                // affects only the failure message there.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            // Exceptions from a, including the checked cipher ones, leave through pass without
            // wrapping.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle for c, kept apart from the call-site cells; reflective lookup
     * failures are turned into the matching LinkageError by failure so that get() can rethrow it
     * on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(IdentityJsonConverter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of c: lookup, name and requested type, returning Object.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        // (int index, long seed) returning String, the signature of a and of every siteN helper.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * From site1 on, siteN uses cell N + 1 because cell 1 holds the bootstrap handle; site1
     * supplies the name key in toJson.
     */
    private static String site1(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 11; fromJson reads the first optional id under this key after site9's presence check.
     */
    private static String site10(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 12; fromJson uses it for the presence check of the second optional id.
     */
    private static String site11(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 13; fromJson reads the second optional id under this key.
     */
    private static String site12(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 14; fromJson reads the known name under this key.
     */
    private static String site13(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 15, the last of the 16 cells; supplies the prefix of the unknown-tag message in
     * fromJson.
     */
    private static String site14(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 3; toJson writes the first id under this key when it is not null.
     */
    private static String site2(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 4; its name string equals site10's, which changes nothing since c uses the name only in
     * its failure message.
     */
    private static String site3(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the prefix of the unsupported-class message in toJson.
     */
    private static String site4(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 6; toJson writes the KnownNameIdentity tag under this key.
     */
    private static String site5(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 7; toJson writes the known name under this key.
     */
    private static String site6(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 8; fromJson reads the type tag under this key before choosing a branch.
     */
    private static String site7(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 9; fromJson reads the player name under this key.
     */
    private static String site8(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 10; fromJson checks with it whether the first optional id is present.
     */
    private static String site9(int arg0, long arg1) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Pairs one linked value with one linkage failure per cell; every shown caller stores exactly
     * one of the two as non-null.
     */
    private static final class CallSiteLinker {
        /**
         * Sixteen cells: cell 0 for site0, cell 1 for the bootstrap handle and cells 2 to 15 for
         * site1 to site14.
         */
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object linkerValue, LinkageError linkerError) {
            this.value = linkerValue;
            this.error = linkerError;
        }

        private static CallSiteLinker keep(int index, Object linkerValue, LinkageError linkerError) {
            // compareAndSet stores only into an empty cell, so when two threads link at once the
            // first entry wins and both callers get that entry back.
            cells.compareAndSet(index, null, new CallSiteLinker(linkerValue, linkerError));
            return cells.get(index);
        }

        private Object get() {
            // A stored failure is thrown again on each access, so every call through a failed cell
            // fails the same way.
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The result must be a CallSite whose target type equals args[2], the requested
                // type, or linking fails.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only a bootstrap taking at least two parameters whose first is a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The bootstrap result is passed through an identity handle for the class in
                // args[2], which converts or casts it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError for anything else.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                // The cause is the exception's own cause when it has one, otherwise the exception
                // itself.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * Rethrows without wrapping, as rethrow does; the return type lets callers write throw
         * pass(t).
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
