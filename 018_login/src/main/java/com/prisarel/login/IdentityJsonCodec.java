package com.prisarel.login;

import com.prisarel.login.api.types.Identity;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Converts Identity values to and from JSONObject. A numeric type field picks the variant: 0 for
 * PlayerProfile2 and 1 for KnownNameHolder. Keys and messages come from the string table through
 * the linkedString methods.
 */
public class IdentityJsonCodec implements JsonConverter<Identity> {

    public static final IdentityJsonCodec INSTANCE = new IdentityJsonCodec();

    @Override
    public Class<?> getValueClass() {
        return Identity.class;
    }

    @Override
    public JSONObject serialize(@Nonnull Identity value) {
        JSONObject $ = new JSONObject();
        if (value instanceof PlayerProfile2) {
            PlayerProfile2 pp = (PlayerProfile2) value;
            // Index arguments are rotations. x >>> n | x << ~n + 1 is Integer.rotateRight(x, n),
            // because ~n + 1 is -n and only n mod 32 counts. Here 0 rotated stays 0, so the key
            // comes from entry 0 and the stored type is 0, the id deserialize maps back to
            // PlayerProfile2.
            $.put(linkedString8(0 >>> 250 | 0 << ~250 + 1, Long.reverse(-5700797824454650530L)), (0 >>> 203 | 0 << ~203 + 1));
            // The two mask forms in this class are equal. reverse(a) ^ reverse(b) is reverse(a ^
            // b), and bits 58 and 59 are both set in -4836106695999515298L. So XOR with
            // 864691128455135232L subtracts it and gives -5700797824454650530L. The index is 1
            // rotated right by 192, a multiple of 32, so it stays 1.
            $.put(linkedString9((1 >>> 192 | 1 << ~192 + 1) & ~0, Long.reverse(-4836106695999515298L) ^ Long.reverse(864691128455135232L)), pp.getName());

            UUID mojangId = pp.getMojangId();
            if (mojangId != null) {
                // 8192 = 2^13 rotated right by 76 (12 mod 32) is 2. A null id writes no field, and
                // deserialize's has() turns the absence back into null.
                $.put(linkedString10(8192 >>> 76 | 8192 << -76, Long.reverse(-5700797824454650530L)), UuidCodec.toCompactString(mojangId));
            }

            UUID bedrockId = pp.getBedrockId();
            if (bedrockId != null) {
                // 3072 = 3·2^10 rotated right by 106 (10 mod 32) is 3. As above, a null id is left
                // out.
                $.put(linkedString11(3072 >>> 106 | 3072 << ~106 + 1, Long.reverse(-4836106695999515298L) ^ Long.reverse(864691128455135232L)), UuidCodec.toCompactString(bedrockId));
            }
        } else if (value instanceof KnownNameHolder) {
            KnownNameHolder kn = (KnownNameHolder) value;
            // 1 rotated right by 94 (30 mod 32) is 4, the type key entry for this branch.
            // Integer.reverse(Integer.MIN_VALUE) is 1, the id deserialize maps to KnownNameHolder.
            $.put(linkedString13((1 >>> 94 | 1 << -94) & (-1 >>> 169 | -1 << ~169 + 1), Long.reverse(-5700797824454650530L)), Integer.reverse(Integer.MIN_VALUE));
            // 2621440 = 5·2^19 rotated right by 83 (19 mod 32) is 5.
            $.put(linkedString14((2621440 >>> 83 | 2621440 << ~83 + 1) & ~0, Long.reverse(-4836106695999515298L) ^ Long.reverse(864691128455135232L)), kn.getKnownName());
        } else {
            // Integer.reverse(0x60000000) moves bits 29 and 30 to 1 and 2, giving entry 6 as the
            // message prefix.
            throw new IllegalArgumentException(linkedString12(Integer.reverse(1610612736), Long.reverse(-5700797824454650530L)) + value.getClass().getCanonicalName());
        }
        return $;
    }

    @Override
    public Identity deserialize(@Nonnull JSONObject value) {
        // The type key is read through entry 7: 14 rotated right by 33, which is 1 mod 32, gives
        // 7. It is written through entries 0 and 4, so those three entries must decrypt to the
        // same text or serialized values cannot be read back.
        int id = value.getInt(linkedString0(14 >>> 33 | 14 << ~33 + 1, Long.reverse(-5700797824454650530L)));
        // Any id other than 0 or 1 ends in IllegalArgumentException with the id appended.
        switch (id) {
            case 1 -> {
                // Integer.reverse(0xB0000000) moves bits 28, 29 and 31 to 3, 2 and 0, giving entry
                // 13. It must match entry 5, which serialize writes.
                String knownName = value.getString(linkedString6(Integer.reverse(-1342177280), Long.reverse(-5700797824454650530L)));
                return new KnownNameHolder(knownName);
            }
            case 0 -> {
                // The name is read through entry 8 (2048 rotated right by 8) and written through
                // entry 1; both must decrypt to the same key.
                String name = value.getString(linkedString1(((2048 >>> 8 | 2048 << -8) & ~0) & (-1 >>> 23 | -1 << ~23 + 1), Long.reverse(-5700797824454650530L)));
                // has() uses entry 9 (Integer.reverse of 0x90000000) and getString uses entry 10
                // (5·2^21 rotated right by 84, i.e. 20). Serialize writes this field through entry
                // 2, so all three must agree.
                UUID mojangId = value.has(linkedString2(Integer.reverse(-1879048192), Long.reverse(-4836106695999515298L) ^ Long.reverse(864691128455135232L))) ? UuidCodec.parseUuid(value.getString(linkedString3(((10485760 >>> 84 | 10485760 << ~84 + 1) & ~0) & (-1 >>> 185 | -1 << ~185 + 1), Long.reverse(-5700797824454650530L)))) : null;
                // Entry 11 (11·2^27 rotated right by 219, i.e. 27) and entry 12 (Integer.reverse
                // of 0x30000000) must match entry 3, which serialize writes.
                UUID bedrockId = value.has(linkedString4(1476395008 >>> 219 | 1476395008 << ~219 + 1, Long.reverse(-5700797824454650530L))) ? UuidCodec.parseUuid(value.getString(linkedString5(Integer.reverse(805306368) & Integer.reverse(-1), Long.reverse(-5700797824454650530L)))) : null;
                return new PlayerProfile2(name, mojangId, bedrockId);
            }
            // 29360128 = 7·2^22 rotated right by 181 (21 mod 32) is 14.
            default -> throw new IllegalArgumentException(linkedString7(29360128 >>> 181 | 29360128 << ~181 + 1, Long.reverse(-4836106695999515298L) ^ Long.reverse(864691128455135232L)) + id);
        }
    }

    // Encrypted string table, filled once at class initialization
    private static final String[] encryptedStrings;

    private static long cipherKeySeed;

    /**
     * 30720 = 15·2^11 rotated right by 235 (11 mod 32) gives 15. decryptedStrings has
     * Integer.reverse(0xF0000000) = 15 slots too. Every index used, 0 to 14, must stay below 15,
     * or a throws ArrayIndexOutOfBoundsException.
     */
    private static final int stringCount = (30720 >>> 235 | 30720 << -235) & ~0;

    // Lazily decrypted entries of encryptedStrings
    private static final String[] decryptedStrings = new String[Integer.reverse(-268435456)];

    static {
        // Static fields initialize in declaration order, so INSTANCE is built before either table
        // exists. That works only while the constructor touches neither table.
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        String algorithm = new String(new byte[]{
                (byte) (35 + 33), (byte) (15 + 54),
                (byte) (30 + 53), (byte) (44 + 3),
                (byte) (29 + 38), (byte) (23 + 43),
                (byte) (53 + 14), (byte) (17 + 30),
                (byte) (14 + 66), (byte) (48 + 27),
                (byte) (21 + 46), (byte) (72 + 11),
                (byte) (41 + 12), (byte) (60 + 20),
                97, (byte) (95 + 5),
                (byte) (44 + 56), (byte) (25 + 80),
                (byte) (29 + 81), 103
        }, StandardCharsets.UTF_8);

        String algorithm2 = new String(new byte[]{
                (byte) (19 + 49), (byte) (26 + 43),
                (byte) (15 + 68)
        }, StandardCharsets.UTF_8);

        try {
            cipherKeySeed = 8838860230617810749L;
            long key = cipherKeySeed ^ 0x9bbbe7f1b7c3463cL;

            Cipher object = Cipher.getInstance(algorithm);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm2);

            byte[] storage = new byte[8];
            // This uses the same big-endian packing as in a.
            storage[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                storage[i] = (byte) (key << i * 8 >>> 56);
            }

            Key secretKey = keyFactory.generateSecret(new DESKeySpec(storage));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            int obfIndex = 0;
            object.init(Cipher.DECRYPT_MODE, secretKey, iv);
            for (int i = 0; i < 1; i++) {
                switch (obfIndex) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.C("\u0512\u0518\u050f\u0522\u04ff\u0515\u0533\u053e\u0518\u0504\u0542\u0511", (byte) 92, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u0510\u04f5\u0523\u0542\u0543\u0543\u0544\u0532\u0524\u0526\u052c\u0511", (byte) 92, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u050c\u0517\u0513\u0543\u0534\u0515\u0548\u0522\u0525\u050b\u051e\u0538\u0549\u052b\u052a\u0527\u054d\u0534\u050d\u054d\u0556\u052f\u051c\u051d", (byte) 92, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u055e\u0592\u055e\u055f\u0554\u0592\u056d\u056a\u0575\u0552\u0587\u055b\u0595\u059b\u0579\u056d\u0592\u056d\u0583\u0571\u0599\u057e\u056b\u056c", (byte) 92, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u0180\u0186\u017d\u0190\u016d\u0183\u01a1\u01ac\u0186\u0172\u01b0\u017f", (byte) 92, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u017b\u01ae\u018b\u0186\u01ab\u0167\u01a7\u018a\u018d\u01af\u018d\u018e\u0176\u0179\u0174\u01a8\u0179\u0193\u01a1\u018d\u0197\u01c3\u018a\u018b", (byte) 92, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u0582\u0562\u0552\u0566\u0561\u0551\u055f\u0568\u0552\u0597\u0578\u0554\u057d\u057e\u0580\u0571\u057b\u056b\u055a\u058d\u056e\u0561\u055d\u0596\u0589\u059b\u0569\u0585\u05a2\u0598\u056d\u056a\u058c\u05a4\u0593\u059d\u05ac\u056c\u05b1\u05a9\u0584\u0596\u0579\u0591\u059d\u05b1\u057a\u05b1\u059a\u0579\u0590\u057d\u05ad\u057c\u05af\u0588\u0589\u0594\u05a1\u0598\u058c\u0586\u05b9\u05cd", (byte) 92, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u0180\u0186\u017d\u0190\u016d\u0183\u01a1\u01ac\u0186\u0172\u01b0\u017f", (byte) 92, 66);
                        encryptedStrings[8] = StringDecoder7.D("\u0510\u04f5\u0523\u0542\u0543\u0543\u0544\u0532\u0524\u0526\u052c\u0511", (byte) 92, 68);
                        encryptedStrings[9] = StringDecoder7.D("\u050c\u0517\u0513\u0543\u0534\u0515\u0548\u0522\u0525\u050b\u051e\u0538\u0549\u052b\u052a\u0527\u054d\u0534\u050d\u054d\u0556\u052f\u051c\u051d", (byte) 92, 68);
                        encryptedStrings[10] = StringDecoder7.D("\u050c\u0517\u0513\u0543\u0534\u0515\u0548\u0522\u0525\u050b\u051e\u0538\u0549\u052b\u052a\u0527\u054d\u0534\u050d\u054d\u0556\u052f\u051c\u051d", (byte) 92, 68);
                        encryptedStrings[11] = StringDecoder7.C("\u050f\u0543\u050f\u0510\u0505\u0543\u051e\u051b\u0526\u0503\u0538\u050c\u0546\u054c\u052a\u051e\u0543\u051e\u0534\u0522\u054a\u052f\u051c\u051d", (byte) 92, 67);
                        encryptedStrings[12] = StringDecoder7.B("\u017d\u01b1\u017d\u017e\u0173\u01b1\u018c\u0189\u0194\u0171\u01a6\u017a\u01b4\u01ba\u0198\u018c\u01b1\u018c\u01a2\u0190\u01b8\u019d\u018a\u018b", (byte) 92, 66);
                        encryptedStrings[13] = StringDecoder7.B("\u017b\u01ae\u018b\u0186\u01ab\u0167\u01a7\u018a\u018d\u01af\u018d\u018e\u0176\u0179\u0174\u01a8\u0179\u0193\u01a1\u018d\u0197\u01c3\u018a\u018b", (byte) 92, 66);
                        encryptedStrings[14] = StringDecoder7.D("\u0533\u0513\u0503\u0517\u0512\u0502\u0510\u0519\u0503\u0548\u052a\u051b\u0517\u052b\u052a\u050f\u054f\u050c\u0554\u0513\u0553\u0520\u0543\u0546\u0534\u0549\u051c\u051c\u0532\u0551\u054c\u0557\u0514\u0522\u0535\u0563\u0560\u055b\u051a\u0537\u055c\u055a\u0525\u0535\u0569\u0570\u0538\u053a\u055a\u0531\u056c\u0566\u052c\u053f\u053c\u053d", (byte) 92, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.B("\u0180\u017a\u01b0\u01a4\u0195\u0174\u01ae\u018d\u01a3\u016b\u016c\u01b0\u0195\u017a\u01a9\u019c\u017b\u0191\u018e\u01ab\u019d\u01c3\u018a\u018b", (byte) 92, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u051d\u053a\u051d\u04ff\u0539\u04ff\u0502\u0527\u0508\u051c\u0528\u0511", (byte) 92, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u050c\u0517\u0513\u0543\u0534\u0515\u0548\u0522\u0525\u050b\u051f\u0516\u0504\u0538\u0506\u0546\u052e\u0543\u054e\u0528\u0548\u0555\u051c\u051d", (byte) 92, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u055e\u0592\u055e\u055f\u0554\u0592\u056d\u056a\u0575\u0552\u0586\u0586\u055a\u058c\u0594\u0580\u056a\u0560\u0596\u0595\u0575\u057e\u056b\u056c", (byte) 92, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u053d\u0514\u0519\u051c\u0544\u0534\u0500\u04fb\u0545\u0543\u0518\u0511", (byte) 92, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u055c\u058f\u056c\u0567\u058c\u0548\u0588\u056b\u056e\u0590\u056c\u0595\u0565\u0575\u0572\u056d\u0569\u059b\u058c\u059b\u055c\u0594\u056b\u056c", (byte) 92, 69);
                        encryptedStrings[6] = StringDecoder7.C("\u0533\u0513\u0503\u0517\u0512\u0502\u0510\u0519\u0503\u0548\u0529\u0505\u052e\u052f\u0531\u0522\u052c\u051c\u050b\u053e\u051f\u0512\u050e\u0547\u053a\u054c\u051a\u0536\u0553\u0549\u051e\u051b\u053d\u0555\u0544\u054e\u055d\u051d\u0562\u055a\u0535\u0547\u052a\u0542\u054e\u0562\u052b\u0562\u054b\u052a\u0541\u052e\u055e\u0575\u0569\u0552\u056d\u0559\u056c\u054a\u056f\u053e\u0571\u056b", (byte) 92, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u0185\u018d\u018d\u018a\u01b3\u0175\u0190\u0170\u0175\u01b7\u0171\u017f", (byte) 92, 65);
                        encryptedStrings[8] = StringDecoder7.B("\u01ab\u017e\u017c\u01a3\u0195\u019d\u01aa\u0173\u018b\u0183\u018a\u017f", (byte) 92, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u050c\u0517\u0513\u0543\u0534\u0515\u0548\u0522\u0525\u050b\u051f\u054c\u0549\u053f\u0547\u0507\u0521\u053b\u0506\u0547\u053e\u051f\u051c\u051d", (byte) 92, 67);
                        encryptedStrings[10] = StringDecoder7.A("\u017a\u0185\u0181\u01b1\u01a2\u0183\u01b6\u0190\u0193\u0179\u018b\u0176\u0197\u01b9\u01bd\u0199\u01bf\u01b9\u01b8\u01b6\u0182\u019d\u018a\u018b", (byte) 92, 65);
                        encryptedStrings[11] = StringDecoder7.C("\u050f\u0543\u050f\u0510\u0505\u0543\u051e\u051b\u0526\u0503\u0538\u051e\u054e\u053a\u051d\u053c\u0510\u050a\u0553\u0524\u054a\u0555\u051c\u051d", (byte) 92, 67);
                        encryptedStrings[12] = StringDecoder7.A("\u017d\u01b1\u017d\u017e\u0173\u01b1\u018c\u0189\u0194\u0171\u01a7\u016d\u017b\u01aa\u0179\u01a7\u01be\u0179\u01b6\u01b2\u01ae\u019d\u018a\u018b", (byte) 92, 65);
                        encryptedStrings[13] = StringDecoder7.E("\u055c\u058f\u056c\u0567\u058c\u0548\u0588\u056b\u056e\u0590\u056d\u058f\u059b\u058a\u058d\u056c\u0572\u0562\u0596\u0563\u055c\u05a4\u056b\u056c", (byte) 92, 69);
                        encryptedStrings[14] = StringDecoder7.C("\u0533\u0513\u0503\u0517\u0512\u0502\u0510\u0519\u0503\u0548\u052a\u051b\u0517\u052b\u052a\u050f\u054f\u050c\u0554\u0513\u0553\u0520\u0543\u0546\u0534\u0549\u051c\u051c\u0532\u0551\u054c\u0557\u0514\u0522\u0535\u0563\u0560\u055b\u051a\u0537\u055c\u055a\u0524\u0547\u0561\u054c\u054e\u055f\u0542\u0572\u0566\u0561\u052c\u053f\u053c\u053d", (byte) 92, 67);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.F("\u055d\u058c\u055d\u0567\u0555\u0572\u058a\u0551\u058e\u056d\u058e\u0593\u0573\u057a\u056a\u055c\u0576\u0577\u0598\u058d\u0564\u057e\u056b\u056c", (byte) 92, 70);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.B("\u01a4\u01ab\u01ae\u0180\u017e\u01a7\u01ac\u01b8\u018f\u0199\u0199\u018b\u01a4\u0196\u0175\u0190\u01aa\u017b\u0199\u01b0\u01c1\u01ae\u019c\u01b0\u01b4\u01a4\u0193\u0188\u01c6\u01c0\u01cd\u018d", (byte) 92, 66);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure here escapes the static initializer. Checked exceptions pass through
            // rethrow unwrapped, and the class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    /**
     * This throws the argument as T, so checked exceptions need no throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(x); it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap for the linkedString call sites; binds each of them to a(int, long)
    private static Object c(Lookup lookup, String name, MethodType type) {
        try {
            // The name argument is used only in the error message. Every call site binds to the
            // same static method, adapted by asType to the requested type.
            return new MutableCallSite(lookup.findStatic(IdentityJsonCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00a7\u00c9\u00cb\u00ab\u00cf\u00ee\u00e6\u00fc\u00e8\u00b7\u00f5\u00eb\u00f9\u00f3\u00bc\u00e1\u0103\u0102\u00fa\u0100\u00fa\u00cf",
                    (byte) 0, 66), IdentityJsonCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or type-conversion failures become a RuntimeException naming the site and
            // type. CallSiteCache.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0450\u0457\u044a\u0454\u0451\u0446\u044f\u043d\u00d2",
                    (byte) 0, 66) + name + StringDecoder7.F("\u04f6", (byte) 0, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches entry index of the string table; looked up by name from c
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed by index alone, so only the mask of the first call for an entry
        // decides its text. Later calls with another mask get the cached string. Every call in
        // this class passes the same mask.
        long key = mask ^ 0x30L ^ 0x9bbbe7f1b7c3463cL;
        if (decryptedStrings[index] == null) {
            Cipher object;
            SecretKeyFactory secretKeyFactory;
            try {
                String algorithm = new String(new byte[]{
                        (byte) (41 + 27), 69,
                        (byte) (76 + 7), (byte) (38 + 9),
                        (byte) (57 + 10), (byte) (62 + 4),
                        (byte) (40 + 27), (byte) (38 + 9),
                        (byte) (33 + 47), (byte) (66 + 9),
                        (byte) (65 + 2), (byte) (49 + 34),
                        (byte) (19 + 34), (byte) (8 + 72),
                        (byte) (67 + 30), 100,
                        (byte) (37 + 63), (byte) (55 + 50),
                        (byte) (22 + 88), (byte) (66 + 37)
                }, StandardCharsets.UTF_8);
                String algorithm2 = new String(new byte[]{
                        (byte) (19 + 49), (byte) (26 + 43),
                        (byte) (15 + 68)
                }, StandardCharsets.UTF_8);
                object = Cipher.getInstance(algorithm);
                secretKeyFactory = SecretKeyFactory.getInstance(algorithm2);
            } catch (Exception ignore) {
                // The lookup failure is reported without the original exception as its cause.
                throw new RuntimeException(StringDecoder7.C("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u0822\u0829\u081c\u0826\u0823\u0818\u0821\u080f",
                        (byte) 52, 67));
            }
            byte[] storage = new byte[8];
            // The key is packed big-endian: storage[0] holds the top byte. For example,
            // 0x0102030405060708L becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            storage[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                storage[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so the same key and input always decrypt to the same
            // text.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            DESKeySpec desKeySpec = new DESKeySpec(storage);
            Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
            object.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // The entry is Base64-decoded, decrypted and read as UTF-8, and the result stays
            // cached for the life of the class. There is no lock, so two threads may both decrypt
            // the same entry and each store its result.
            decryptedStrings[index] = new String(object.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String linkedString0(int index, long mask) {
        // Cell 0 belongs to linkedString0, cell 1 to bootstrapHandle, and cells 2 to 15 to
        // linkedString1 through linkedString14. Two methods sharing a cell would get each other's
        // site.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so every later call rethrows the same error instead
                // of retrying. Errors that are not LinkageErrors leave the cell empty.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) to String to match the target
            // exactly. site has already checked that the target type equals stringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions from a, is rethrown
            // unwrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(IdentityJsonCodec.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they are cached
                // like link failures.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // This throws the cached error if the bootstrap method could not be found. Callers catch
        // it as a LinkageError and cache it in their own cell.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkedString1(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString2(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString3(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString4(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString5(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString6(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString7(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString8(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString9(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString10(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString11(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString12(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString13(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString14(int index, long mask) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * This is a per-slot memo of either a linked value or the LinkageError raised while linking
     * it. Each slot is set at most once.
     */
    private static final class CallSiteCache {

        /**
         * There is one slot for each of the 16 cells used above. A new call site needs a new slot
         * and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first result. A thread that lost the race drops its own
            // object and returns the winner, so all callers see one value per slot.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, since args are lookup, name and type. A
                // mismatch would break invokeExact later, so it fails here instead.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                failure = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the exception itself.
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        /**
         * This works the same way as rethrow: checked exceptions leave without wrapping, and the
         * method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
