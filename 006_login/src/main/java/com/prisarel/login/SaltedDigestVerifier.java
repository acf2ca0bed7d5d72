/*
 * Checks a plain password against a stored hash string. verifyPassword splits the stored value,
 * takes its salt part, and surrounds the password and salt with fixed text pieces. hashString
 * digests that message and toHex turns it into text, which is compared with the stored hash part.
 * The separator, the text pieces and the digest name are not literals. Each linkedCallN links a
 * MutableCallSite once through the bootstrap c and caches it in Linkage.cells. The method that
 * site calls decrypts entries of encodedStrings and caches them in decodedStrings. Both arrays are
 * filled during class initialization, before any such call.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SaltedDigestVerifier {

    /**
     * Assigned in the static block by a linked call rather than a literal, so it is not a
     * compile-time constant: other classes read it at run time, and a linking failure during class
     * initialization makes the class fail to load.
     */
    public static final String MARKER;

    /**
     * Evaluates to zero, because 0 AND anything is zero, so toHex starts at the first digest byte.
     */
    private static int encodeStart = ((0&(0>>>45))<<(~45+1))&~0;
    private static int hexIndex14;
    private static int hexChar14;
    private static int hexOutputScale;
    private static int hexIndex7;
    private static int hexChar6;
    static {hexIndex14 = Integer.reverse(1879048192);
hexChar14 = Integer.reverse(-1509949440);
hexIndex15 = ((30>>>1)|(30<<(~1+1)));
hexChar15 = Integer.reverse(1711276032);
hexOutputScale = ((8388608>>>182)|(8388608<<(~182+1)));
hexIndex7 = ((229376>>>175)|(229376<<(~175+1)))&~0;
hexChar6 = ((216>>>2)|(216<<(~2+1)));}
    private static int expectedPartCount;
    private static int mismatchResult;
    private static int hexMask;
    private static int hexIndex9;
    private static int hexIndex4;
    private static long splitKeyA;
    private static long saltKeyB;
    private static long infixKeyB;
    private static int hexChar11;
    private static int hexChar7;
    private static int hexIndex6;
    private static int hexIndex12;
    private static int hexChar8;
    private static int hexIndex2;
    private static int hexIndex3;
    private static int hexChar12;
    private static int hexChar9;
    private static int hexIndex10;
    private static int digestSlot;
    private static long digestKey;
    private static int digestOffset;
    private static long splitKeyB;
    private static int hashPartIndex;
    private static int hexChar0;
    private static int hexChar4;
    private static int hexIndex8;
    private static int suffixOffset;
    private static long suffixKeyA;
    private static int hexChar10;
    private static int saltSeparatorOffset;
    private static long saltKeyA;
    private static int infixKeyA;
    private static int hexIndex5;
    private static int hexChar3;
    private static long suffixKeyB;
    private static int hexIndex11;
    private static int hexLowMask;
    private static int hexLowStride;
    private static int saltPartIndex;
    private static long infixOffset;
    private static int hexShift;
    private static int hexIndex13;
    private static int hexChar13;
    private static int hexHighStride;
    private static int hexChar1;
    private static int hexChar5;
    private static long markerKey;
    private static int hexIndex0;
    private static int digestMask;
    private static int hexCharCount;
    private static int hexChar15;
    private static int hexIndex1;
    private static int decodedStringCount;
    static {expectedPartCount = Integer.reverse(536870912);
// Zero, since shifts of 0 stay 0, so a wrong part count makes verifyPassword return false.
mismatchResult = ((0>>>104)|(0<<(~104+1)));
hexMask = Integer.reverse(-268435456);
hexIndex9 = Integer.reverse(-1879048192);
hexIndex4 = ((1024>>>72)|(1024<<(~72+1)))&~0;
splitKeyA = Long.reverse(-5682717393345710755L);
saltKeyB = Long.reverse(2161727821137838080L);
infixKeyB = Long.reverse(-5682717393345710755L);
hexChar11 = Integer.reverse(1174405120);
hexChar7 = Integer.reverse(-335544320);
hexIndex6 = ((3145728>>>211)|(3145728<<(~211+1)))&~0;
hexIndex12 = ((201326592>>>56)|(201326592<<(~56+1)))&~0;
hexChar8 = ((896>>>4)|(896<<(~4+1)))&~0;
hexIndex2 = ((Integer.MIN_VALUE>>>222)|(Integer.MIN_VALUE<<(-222)));
hexIndex3 = ((1572864>>>19)|(1572864<<(~19+1)))&~0;
hexChar12 = Integer.reverse(-973078528);
hexChar9 = ((58368>>>234)|(58368<<(~234+1)));
hexIndex10 = Integer.reverse(1342177280);
digestSlot = Integer.reverse(536870912);
digestKey = Long.reverse(-5826832581421566627L);
// Zero, so hashString digests the whole message from its first byte.
digestOffset = ((0>>>90)|(0<<(~90+1)));
splitKeyB = Long.reverse(2161727821137838080L);
hashPartIndex = Integer.reverse(-1073741824);
hexChar0 = Integer.reverse(201326592);
hexChar4 = 832>>>36|832<<-36;
hexIndex8 = ((131072>>>110)|(131072<<(~110+1)));
suffixOffset = Integer.reverse(-1073741824);
suffixKeyA = Long.reverse(-5682717393345710755L);
hexChar10 = ((813694976>>>23)|(813694976<<(~23+1)));
saltSeparatorOffset = ((1048576>>>116)|(1048576<<(~116+1)));
saltKeyA = Long.reverse(-5682717393345710755L);
infixKeyA = ((4096>>>171)|(4096<<(~171+1)))&~0;
hexIndex5 = Integer.reverse(-1610612736);
hexChar3 = Integer.reverse(-872415232);
suffixKeyB = Long.reverse(2161727821137838080L);
hexIndex11 = ((5767168>>>211)|(5767168<<(~211+1)))&~0;
hexLowMask = ((1966080>>>145)|(1966080<<(~145+1)))&~0;
hexLowStride = ((2097152>>>20)|(2097152<<(~20+1)))&~0;
saltPartIndex = ((536870912>>>124)|(536870912<<(-124)))&~0;
infixOffset = Long.reverse(2161727821137838080L);
hexShift = Integer.reverse(536870912);
hexIndex13 = ((104>>>99)|(104<<(~99+1)))&~0;
hexChar13 = ((26214400>>>210)|(26214400<<(~210+1)));
hexHighStride = ((16>>>195)|(16<<(-195)));
hexChar1 = Integer.reverse(-1946157056);
hexChar5 = ((106>>>33)|(106<<(~33+1)))&~0;
markerKey = Long.reverse(-5826832581421566627L);
hexIndex0 = Integer.reverse(0);
digestMask = ((-1>>>136)|(-1<<(-136)));
hexCharCount = ((4194304>>>82)|(4194304<<(~82+1)));
hexIndex1 = ((134217728>>>219)|(134217728<<(-219)))&~0;
// The lookup cache needs room for every stringId the decrypting method receives; a larger id
// throws ArrayIndexOutOfBoundsException.
decodedStringCount = (6>>>64)|(6<<(~64+1))&~0;
hexLowOffset = ((8388608>>>151)|(8388608<<(~151+1)));
hexChar2 = Integer.reverse(1275068416);
markerSlot = Integer.reverse(-1610612736);
// Must be at least six, because case 0 in loadEncodedStrings writes indexes 0 to 5.
encodedStringCount = ((25165824>>>214)|(25165824<<(~214+1)));}
    /**
     * Declarations below have no initializers on purpose, so the values the block above assigned
     * are not reset when textual-order initialization reaches them.
     */
    private static long cipherSeed;
    private static String[] encodedStrings;
    private static int hexLowOffset;
    private static int hexChar2;
    private static int hexIndex15;
    private static int markerSlot;
    private static final char[] HEX_DIGITS;
    private static String[] decodedStrings;
    private static int encodedStringCount;

    static {
        // Both arrays must exist before loadEncodedStrings fills one and linkedCall0 reads both.
        // Moving these lines below either call would raise a NullPointerException during class
        // initialization.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
        MARKER = linkedCall0(markerSlot, markerKey);
        // Builds the lookup table pair by pair. Each hexIndex must be distinct and below
        // hexCharCount; a repeated index leaves a slot at the default char zero, and an
        // out-of-range one fails class loading.
        char[] chars = new char[hexCharCount];
        chars[hexIndex0] = (char) hexChar0;
        chars[hexIndex1] = (char) hexChar1;
        chars[hexIndex2] = (char) hexChar2;
        chars[hexIndex3] = (char) hexChar3;
        chars[hexIndex4] = (char) hexChar4;
        chars[hexIndex5] = (char) hexChar5;
        chars[hexIndex6] = (char) hexChar6;
        chars[hexIndex7] = (char) hexChar7;
        chars[hexIndex8] = (char) hexChar8;
        chars[hexIndex9] = (char) hexChar9;
        chars[hexIndex10] = (char) hexChar10;
        chars[hexIndex11] = (char) hexChar11;
        chars[hexIndex12] = (char) hexChar12;
        chars[hexIndex13] = (char) hexChar13;
        chars[hexIndex14] = (char) hexChar14;
        chars[hexIndex15] = (char) hexChar15;
        HEX_DIGITS = chars;
    }

    /**
     * Throws NullPointerException when hash is null; a null pswd is concatenated as the text
     * "null" rather than rejected.
     */
    public static boolean verifyPassword(String pswd, String hash) { // pswd = input 
        /*
         * split[2] = salt
         * split[3] = hash
         */
        String[] split = hash.split(linkedCall2(splitOffset, splitKeyA ^ splitKeyB));
        // Guards the index reads below: any stored value with a different number of parts is
        // rejected without hashing.
        if (split.length != expectedPartCount) {
            return mismatchResult != 0;
        }

        String salt = split[saltPartIndex];
        // The password appears twice, once between the first and second fixed pieces and again at
        // the end, with the salt between the second and third pieces. Each key argument is the XOR
        // of two fields, so changing either field changes which text is decoded.
        String hashed = hashString(linkedCall3(saltSeparatorOffset, saltKeyA ^ saltKeyB) + pswd + linkedCall4(infixKeyA, infixKeyB ^ infixOffset) + salt + linkedCall5(suffixOffset, suffixKeyA ^ suffixKeyB) + pswd);
        // MessageDigest.isEqual checks every byte rather than stopping at the first difference.
        // The comparison is of hex text, so the stored hash must use the same letter case as
        // HEX_DIGITS.
        return MessageDigest.isEqual(split[hashPartIndex].getBytes(StandardCharsets.UTF_8), hashed.getBytes(StandardCharsets.UTF_8));
    }

    private static String hashString(String message) {
        MessageDigest digest;
        try {
            // A fresh MessageDigest per call keeps concurrent verifications from sharing one
            // stateful digest instance. The slot is masked with digestMask before it is passed on.
            digest = MessageDigest.getInstance(linkedCall1(digestSlot & digestMask, digestKey));
        } catch (NoSuchAlgorithmException e) {
            // Wrapped unchecked so callers of verifyPassword need not declare a checked exception
            // when the runtime lacks the algorithm.
            throw new RuntimeException(e);
        }
        byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
        digest.update(messageBytes, digestOffset, messageBytes.length - digestOffset);
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        // Output length is the digest length times hexOutputScale; the two write positions per
        // byte must stay inside that length and must not collide.
        char[] chars = new char[bytes.length * hexOutputScale];
        for(int index = encodeStart; index < bytes.length; ++index) {
            // The byte is sign-extended to int before the shift, so the mask is what keeps the
            // table index non-negative and below the table length.
            chars[index * hexHighStride] = HEX_DIGITS[bytes[index] >> hexShift & hexMask];
            // The second character for the same byte goes at a stride and offset of its own, so
            // high and low characters interleave when the strides and offset are consistent.
            chars[index * hexLowStride + hexLowOffset] = HEX_DIGITS[bytes[index] & hexLowMask];
        }

        return new String(chars);
    }

    /*
     * String decoder
     */
    private static int splitOffset = ((0&(0>>>45))<<(~45+1))&~0;

    // Looked up by name from the bootstrap method
    private static String a(int stringId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed values, so each call site's key selects its own
        // DES key.
        seed = seed ^ 0x78L ^ 0x542a99c728a9c739L;
        // Decryption happens once per stringId; later calls return the cached text. Two threads
        // racing here both decrypt the same ciphertext and store equal strings.
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (63 + 6), (byte) (34 + 49), (byte) (2 + 45), (byte) (5 + 62), 66, (byte) (2 + 65), (byte) (39 + 8), (byte) (63 + 17), (byte) (7 + 68), (byte) (31 + 36), (byte) (21 + 62), (byte) (20 + 33), (byte) (9 + 71), (byte) (39 + 58), 100, (byte) (65 + 35), (byte) (92 + 13), (byte) (80 + 30), (byte) (63 + 40)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (67 + 2), (byte) (34 + 49)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0466\u0473\u0472\u0435\u0475\u0471\u046C\u0475\u0480\u046F\u043C\u047A\u047E\u0477\u047A\u0480\u0442\u07C9\u07BB\u07C9\u07D9\u07D1\u07B4\u07CE\u07CC\u07CF",
	(byte) 26, 68));
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are the seed's bytes from most to least significant. For example, seed
            // 0x0102030405060708 gives key bytes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (int) ((seed) >>> 56);
            int keyIndex = 1;

            while (true) {
                if (keyIndex >= 8) {
                    // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The
                    // ciphertext is Base64 text, and the plaintext is read as UTF-8.
                    cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                    decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
                    break;
                }

                keyBytes[keyIndex] = (byte) ((int) ((seed << keyIndex * 8) >>> 56));
                ++keyIndex;
            }
        }

        return decodedStrings[stringId];
    }

    private static void loadEncodedStrings() {
        // Uses the same XOR constant and byte order as the decrypting method, so the same seed
        // yields the same key bytes in both places.
        cipherSeed = -4994618045026057075L;
        long ray = cipherSeed ^ 0x542a99c728a9c739L;
        String cipherAlgorithmName = new String(new byte[]{(byte) (34 + 34), (byte) (29 + 40), (byte) (43 + 40), (byte) (20 + 27), (byte) (40 + 27), (byte) (13 + 53), (byte) (50 + 17), (byte) (28 + 19), (byte) (80), (byte) (42 + 33), (byte) (42 + 25), (byte) (31 + 52), (byte) (53), (byte) (55 + 25), (byte) (86 + 11), (byte) (98 + 2), (byte) (85 + 15), (byte) (27 + 78), (byte) (83 + 27), (byte) (63 + 40)}, StandardCharsets.UTF_8);
        String secretKeyFactoryName = new String(new byte[]{68, 69, (byte) (49 + 34)}, StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance(cipherAlgorithmName);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(secretKeyFactoryName);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) ((ray) >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) ((ray << keyIndex * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passCount at 1, the loop runs only pass 0, so case 0 alone decides what
            // encodedStrings holds.
            int passCount = 1;

            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry here is the ciphertext that a later linked call with the
                        // matching slot decrypts, so an index and its slot number must stay
                        // paired.
                        encodedStrings[0] = StringDecoder7.F("\u0555\u0556\u0552\u055D\u0566\u0557\u0551\u0572\u0541\u057B\u055F\u0548",
	(byte) 68, 70);
                        encodedStrings[1] = StringDecoder7.B("\u0168\u015E\u0178\u016D\u014D\u017D\u013E\u017C\u015A\u0173\u013C\u0160\u0143\u0179\u0182\u0141\u0181\u0182\u0193\u0180\u017F\u0183\u015A\u015B",
	(byte) 68, 66);
                        encodedStrings[2] = StringDecoder7.A("\u0153\u017E\u017E\u014D\u0160\u015D\u0155\u0185\u015D\u0162\u0159\u0147\u0187\u017C\u018A\u016F\u0171\u0147\u0183\u0184\u014D\u015D\u015A\u015B",
	(byte) 68, 65);
                        encodedStrings[3] = StringDecoder7.F("\u0577\u0536\u0573\u0539\u0545\u054E\u057E\u056F\u0541\u0542\u055E\u0551\u0578\u0566\u0586\u053F\u0545\u055A\u056C\u0543\u0562\u057C\u0553\u0554",
	(byte) 68, 70);
                        encodedStrings[4] = StringDecoder7.A("\u014B\u0180\u0160\u016C\u0141\u0173\u0184\u015D\u015E\u0177\u0166\u014F",
	(byte) 68, 65);
                        encodedStrings[5] = StringDecoder7.E("\u054A\u054B\u0553\u057A\u0576\u0554\u0569\u053C\u054F\u0554\u057A\u0536\u0552\u057B\u0552\u055D\u0562\u0568\u0549\u058C\u0569\u057C\u0553\u0554",
	(byte) 68, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0175\u013E\u0180\u0176\u0153\u0160\u015F\u0144\u0166\u0143\u0152\u014F",
	(byte) 68, 65);
                        encodedStrings[1] = StringDecoder7.D("\u04E2\u04D8\u04F2\u04E7\u04C7\u04F7\u04B8\u04F6\u04D4\u04ED\u04C4\u04F9\u04BC\u04EF\u0505\u04C8\u04C4\u050A\u04F9\u04ED\u04C5\u04FC\u0503\u04C7\u04E3\u04DB\u050F\u04F6\u04D1\u0501\u04E6\u04D6",
	(byte) 68, 68);
                        encodedStrings[2] = StringDecoder7.F("\u054C\u0577\u0577\u0546\u0559\u0556\u054E\u057E\u0556\u055B\u054F\u0573\u0571\u0541\u057F\u057E\u0577\u056A\u057F\u0581\u055F\u058C\u0553\u0554",
	(byte) 68, 70);
                        encodedStrings[3] = StringDecoder7.F("\u0577\u0536\u0573\u0539\u0545\u054E\u057E\u056F\u0541\u0542\u055E\u0571\u057C\u055D\u0551\u0563\u0582\u0557\u056C\u0543\u0567\u055E\u0565\u058E\u056A\u0581\u0593\u058B\u054D\u058A\u0572\u0582",
	(byte) 68, 70);
                        encodedStrings[4] = StringDecoder7.C("\u04E7\u04F1\u04D7\u04C7\u04DD\u04B1\u04FA\u04C0\u04EF\u04E0\u04D7\u04BE\u04FE\u04C7\u04FC\u04BF\u04E6\u04D9\u04C5\u04DE\u050B\u04E7\u04D4\u04D5",
	(byte) 68, 67);
                        encodedStrings[5] = StringDecoder7.D("\u04CB\u04CC\u04D4\u04FB\u04F7\u04D5\u04EA\u04BD\u04D0\u04D5\u04FC\u04BB\u04DC\u04FD\u04D8\u04FA\u04C5\u04E8\u04FA\u04FB\u04CE\u04E7\u04D4\u04D5",
	(byte) 68, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0568\u057A\u0548\u057D\u0556\u0567\u0550\u0579\u0570\u054B\u054B\u0561\u0554\u0550\u0585\u0574\u0547\u0566\u057C\u0588\u0579\u0566\u0553\u0554",
	(byte) 68, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u017B\u0170\u0153\u0175\u013B\u017F\u0151\u0178\u017F\u015E\u0157\u015B\u017A\u0156\u0180\u015B\u014E\u016A\u0186\u0183\u017D\u0183\u015A\u015B",
	(byte) 68, 65);
                        break;
                    default:
                        break;
                }
            }


        } catch (Throwable thrown) {
            // Passes the original Throwable on unchanged, checked or not, so a
            // class-initialization failure shows its real cause.
            throw rethrow(thrown);
        }
    }

    /*
     * Bootstrap
     */

    // Looked up by name when a call site is linked
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Binds a static method of this class chosen by a computed name and descriptor, then
            // adapts it with asType to the requested type. The name argument is not used in the
            // lookup, so all call sites share one target.
            return new MutableCallSite(lookup.findStatic(SaltedDigestVerifier.class, new String(new byte[]{(byte) (89 + 8)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00BD\u00DF\u00E1\u00C1\u00E5\u0104\u00FC\u0112\u00FE\u00CD\u010B\u0101\u010F\u0109\u00D2\u00F7\u0119\u0118\u0110\u0116\u0110\u00E5",
	(byte) 11, 65), SaltedDigestVerifier.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The message includes the call-site name and type so a failed link can be traced to
            // its linkedCallN.
            throw new RuntimeException(StringDecoder7.D("\u0439\u0446\u0445\u0408\u0448\u0444\u043F\u0448\u0453\u0442\u040F\u044D\u0451\u044A\u044D\u0453\u0415\u079C\u078E\u079C\u07AC\u07A4\u0787\u07A1\u079F\u07A2\u042A",
	(byte) 11, 68) + name + StringDecoder7.C("\u0410", (byte) 11, 67) + type.toString(), ex);
        }
    }

    /**
     * The unchecked cast to T is erased, which lets checked exceptions escape without wrapping.
     * The RuntimeException return type lets callers write throw rethrow(x) so flow analysis sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedCall0(int slot, long key) {
        // Cell 0 belongs to this method alone; each linkedCallN uses its own index so sites are
        // never shared.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument types int and long and the String cast to match
            // callType exactly; any other static type throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that every linkedCallN passes to Linkage.site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SaltedDigestVerifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so the cache
                // stores only one kind of failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameters of c exactly, or findStatic fails with NoSuchMethodException.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callType() {
        // This type is both the requested call-site type and the shape invokeExact is called with
        // below; Linkage.site rejects a site whose target type differs.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedCall1(int slot, long key) {
        // Same pattern as linkedCall0, using cell 2; its result names the digest algorithm in
        // hashString.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall2(int slot, long key) {
        // Cell 3; its result is the regex that verifyPassword splits the stored hash with.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall3(int slot, long key) {
        // Cell 4; its result is the piece placed before the first copy of the password.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall4(int slot, long key) {
        // Cell 5; its result is the piece placed between the password and the salt.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall5(int slot, long key) {
        // Cell 6, the highest index, which is why cells has a length of seven.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * One slot per linked item: indexes 0, 2, 3, 4, 5 and 6 hold call sites, and index 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win. Returning the stored cell rather than the new
         * object means racing threads all use one site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments is laid out as lookup, name, type, so arguments[2] is the requested MethodType
         * that the new site's target must equal.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
                // Requires a Lookup first parameter and at least two parameters. The identity
                // handle on the class in arguments[2] then casts the bootstrap result, and a
                // mismatch is wrapped as BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise each reflective exception maps to
            // its Error counterpart, defaulting to IncompatibleClassChangeError.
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
            // Keeps the deepest known cause, or the reflective exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so exceptions from invokeExact reach
         * callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
