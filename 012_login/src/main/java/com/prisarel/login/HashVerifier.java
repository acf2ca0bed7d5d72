/*
 * Builds and checks salted password hashes made of pieces joined by separators, and leaves all
 * digesting to the inherited hashDigest. Every literal the hash logic needs comes from a
 * stringSiteN method. On first use each one links a MutableCallSite through the bootstrap c to
 * method a, which decrypts entry i of encodedStrings with a key derived from its long argument and
 * caches the plaintext in cache[i]. The static block must fill encodedStrings before any site
 * runs, and the encryptedBanner initializer already runs one site while the class initializes.
 * CallSiteLinkage.cells keeps each link's outcome, failures included, so later calls reuse it.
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
 * Has no instance state; callers use verify, buildHash, hashWithSalt and decodeText statically.
 */
public final class HashVerifier extends DigestUtil {

    /**
     * These values come from bit reversals and rotations. Integer.reverse(0) is 0, and
     * Integer.reverse(Integer.MIN_VALUE) is 1 because bit 31 moves to bit 0.
     */
    private static int constB = Integer.reverse(0);
    /**
     * Java masks int shift distances to five bits, so this is 1536 >>> 9 | 1536 << 23. 1536 >>> 9
     * is 3 and 1536 << 23 overflows to 0, giving 3.
     */
    private static int partCountThree = 1536 >>> 41 | 1536 << -41;
    /**
     * 536870912 is 2^29, and reversing moves that bit to bit 2, giving 4.
     */
    private static int partCountFour = Integer.reverse(536870912);
    private static int falseResult = Integer.reverse(0);
    /**
     * Both evaluate to 1, so verify reads the type tag from the second piece and decrypts slot 1
     * to compare it with.
     */
    private static int nameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int typeIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long constR = Long.reverse(-1552501411456401394L);
    private static long nameConstant = Long.reverse(8358680908399640576L);
    private static int falseResultAlt = Integer.reverse(0);
    private static int constU = Integer.reverse(1<<30);
    private static int constV = Integer.reverse(-1);
    private static long constW = Long.reverse(-7028878558338924530L);
    /**
     * Integer.reverse(1 << 30) is 2, so the stored digest is the third piece.
     */
    private static int hashIndex = Integer.reverse(1<<30);
    private static int constY = Integer.reverse(-1<<30);
    private static int constZ = Integer.reverse(-1);
    private static long constAa = Long.reverse(-7028878558338924530L);
    private static int constAb = Integer.reverse(1<<30);
    private static int constAc = Integer.reverse(Integer.MIN_VALUE);
    private static int constAd = Integer.reverse(536870912);
    private static long constAe = Long.reverse(-1552501411456401394L);
    private static long constAf = Long.reverse(8358680908399640576L);
    /**
     * The distance 244 masks to 20 and -244 to 12. 5242880 is 5·2^20, so the right shift gives 5
     * and the left shift overflows to 0, leaving 5.
     */
    private static int constAg = (5242880 >>> 244 | 5242880 << ~244 + 1) & ~0;
    private static long constAh = Long.reverse(-1552501411456401394L);
    private static long constAi = Long.reverse(8358680908399640576L);
    private static int constAj = Integer.reverse(0);
    private static int constAk = Integer.reverse(1610612736);
    private static int constAl = -1 >>> 86 | -1 << -86;
    private static long constAm = Long.reverse(-7028878558338924530L);
    private static int constAn = Integer.reverse(-536870912);
    private static long constAo = Long.reverse(-7028878558338924530L);
    private static int constAp = Integer.reverse(-1<<30);
    private static int constAq = 256 >>> 229 | 256 << -229;
    private static long constAr = Long.reverse(-1552501411456401394L);
    private static long constAs = Long.reverse(8358680908399640576L);
    private static int constAt = Integer.reverse(-1879048192);
    private static long constAu = Long.reverse(-1552501411456401394L);
    private static long constAv = Long.reverse(8358680908399640576L);
    /**
     * 1610612736 >>> 26 is 24, and the left shift by 6 pushes every set bit out, so hashWithSalt
     * passes 24 to randomString.
     */
    private static int constAw = (1610612736 >>> 58 | 1610612736 << -58) & ~0;
    private static int constAx = 41943040 >>> 246 | 41943040 << ~246 + 1;
    private static int constAy = -1 >>> 26 | -1 << -26;
    private static long constAz = Long.reverse(-7028878558338924530L);
    private static int constBa = 22528 >>> 235 | 22528 << -235;
    private static long constBb = Long.reverse(-1552501411456401394L);
    private static long constBc = Long.reverse(8358680908399640576L);
    private static int constBd = Integer.reverse(805306368);
    private static long constBe = Long.reverse(-1552501411456401394L);
    private static long constBf = Long.reverse(8358680908399640576L);
    /**
     * A shift distance of 64 masks to 0, so both halves are 13 and the value is 13.
     */
    private static int constBg = (13 >>> 64 | 13 << -64) & ~0;
    private static long constBh = Long.reverse(-7028878558338924530L);
    private static int constBi = Integer.reverse(1879048192);
    private static long constBj = Long.reverse(-1552501411456401394L);
    private static long constBk = Long.reverse(8358680908399640576L);
    private static int constBl = Integer.reverse(134217728);
    /**
     * The distance 187 masks to 27 and -187 to 5. Integer.MIN_VALUE >>> 27 is 16 and the left
     * shift clears the bit, so encodedStrings has 16 slots, the same count as cache.
     */
    private static int constBm = (Integer.MIN_VALUE >>> 187 | Integer.MIN_VALUE << -187) & ~0;
    private static int constBn = Integer.reverse(-268435456);
    private static long constBo = Long.reverse(-1552501411456401394L);
    private static long constBp = Long.reverse(8358680908399640576L);

    private static long keyBits;

    /**
     * Their XOR is the long that verify gives the site for slot 0, and a derives that slot's
     * decryption key from it.
     */
    private static long keyMask = Long.reverse(-1552501411456401394L);
    private static long keyMaskHigh = Long.reverse(8358680908399640576L);

    /**
     * Integer.reverse(2^27) is 16. cache[i] stays null until a first decrypts encodedStrings[i],
     * then holds the plaintext.
     */
    private static String[] cache = new String[constBl];
    private static String[] encodedStrings = new String[constBm];

    static {
        // Runs before the encryptedBanner initializer because static initializers run in textual
        // order. Moving it after that field would make the slot 15 lookup Base64-decode a null
        // entry and fail. The two arrays above must also exist before this runs.
        initEncryptedStrings();
    }

    /**
     * Decrypted eagerly from slot 15 during class initialization, so a bad key or link failure is
     * thrown while HashVerifier initializes rather than at first use.
     */
    private static final String encryptedBanner = stringSite0(constBn, constBo ^ constBp);

    public static String hashWithSalt(String password) {
        // The salt comes from StringCipher.randomString(CharPool.CHARACTERS, 24), because constAw
        // evaluates to 24.
        return buildHash(password, StringCipher.randomString(CharPool.CHARACTERS, constAw));
    }

    public static boolean verify(String password, String storedHash) {
        // A null storedHash throws NullPointerException here. The slot 0 string is used as a
        // regular expression by String.split, which also drops trailing empty pieces, so a hash
        // that ends in separators yields fewer parts.
        String[] splitHash = storedHash.split(stringSite6(constB, keyMask ^ keyMaskHigh));
        // Only 3 or 4 pieces are accepted. Any other count returns false, since falseResult is 0,
        // and no hashing is done.
        if (!(splitHash.length == partCountThree || splitHash.length == partCountFour)) {
            return falseResult != 0;
        }

        String hashType = splitHash[nameIndex];
        // If the tag does not match the slot 1 string ignoring case, falseResultAlt (0) makes the
        // method return false.
        if (hashType.equalsIgnoreCase(stringSite7(typeIndex, constR ^ nameConstant))) {
            // The password is digested once up front with the slot 2 string (2 & -1 = 2) as the
            // first argument, and every branch builds on this value.
            String hashedPassword = hashDigest(stringSite8(constU & constV, constW), password);
            String hashString = splitHash[hashIndex];

            switch (splitHash.length) {
                case 3:
                    // For three pieces, the whole stored hash is split again on the slot 3
                    // pattern, since constY & constZ is 3 & -1 = 3.
                    String[] hashSaltSuffix = storedHash.split(stringSite9(constY & constZ, constAa));
                    // constAb is 2 and constAc is 1. With exactly two parts, the second is a
                    // suffix, and the third piece must equal hashDigest(slot 4, hashedPassword +
                    // suffix) followed by the slot 5 string and the suffix again.
                    if (hashSaltSuffix.length == constAb) {
                        String suffix = hashSaltSuffix[constAc];
                        return hashString.equals(hashDigest(stringSite10(constAd, constAe ^ constAf), hashedPassword + suffix) + stringSite11(constAg, constAh ^ constAi) + suffix);
                    } else if (hashSaltSuffix.length > 0) {
                        // For any other non-zero count, the first part (constAj is 0) must equal
                        // the slot 6 string + hashType + the slot 7 string + hashedPassword.
                        return hashSaltSuffix[constAj].equals(stringSite12(constAk & constAl, constAm) + hashType + stringSite13(constAn, constAo) + hashedPassword);
                    }
                    // Reached only when the second split returns an empty array. The third piece
                    // is then compared with the single digest.
                    return hashString.equals(hashedPassword);
                case 4:
                    // constAp is Integer.reverse(-1 << 30) = 3, so the fourth piece is the salt.
                    // For pieces [p, type, h, s], h must equal hashDigest(slot 8, hashDigest(slot
                    // 2, password) + s).
                    String salt = splitHash[constAp];
                    return hashString.equals(hashDigest(stringSite14(constAq, constAr ^ constAs), hashedPassword + salt));
            }
            throw new IllegalArgumentException(stringSite15(constAt, constAu ^ constAv) + splitHash.length);
        }
        return falseResultAlt != 0;
    }

    public static String buildHash(String password, String salt) {
        // The result is slot 10 + hashDigest(slot 11, hashDigest(slot 12, password) + salt) + slot
        // 13 + salt. The password is digested, the salt is appended, the pair is digested again,
        // and the salt is appended once more after the slot 13 string. The indices come from
        // constAx & constAy = 10, constBa = 11, constBd = 12 and constBg = 13.
        return stringSite2(constAx & constAy, constAz) + hashDigest(stringSite3(constBa, constBb ^ constBc), hashDigest(stringSite4(constBd, constBe ^ constBf), password) + salt) + stringSite5(constBg, constBh) + salt;
    }

    public static String decodeText(String encoded) {
        // Returns hashDigest with the slot 14 string as the first argument and the input as the
        // second. Nothing is decrypted here, unlike the slot strings fetched through a.
        return hashDigest(stringSite1(constBi, constBj ^ constBk), encoded);
    }

    // Bootstrap for the string call sites, looked up by name; links each site to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String indyName, MethodType indyType) {
        try {
            // indyName plays no part in the lookup; it only appears in the failure message below.
            // The descriptor is resolved against this class's loader.
            String desc = StringDecoder7.A("\u0163\u0185\u0187\u0167\u018b\u01aa\u01a2\u01b8\u01a4\u0173\u01b1\u01a7\u01b5\u01af\u0178\u019d\u01bf\u01be\u01b6\u01bc\u01b6\u018b", (byte)0x5e, 0x41);
            ClassLoader cl = HashVerifier.class.getClassLoader();
            MethodHandle mh = lookup.findStatic(HashVerifier.class, new String(new byte[] {0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(desc, cl));
            // asType adapts the handle to the site's own type, (int, long) returning String.
            // CallSiteLinkage.site then checks the returned site's target against that type.
            return new MutableCallSite(mh.asType(indyType));
        } catch (Exception e){
            String msg = StringDecoder7.B("\u019e\u01ab\u01aa\u016d\u01ad\u01a9\u01a4\u01ad\u01b8\u01a7\u0174\u01b2\u01b6\u01af\u01b2\u01b8\u017a\u04ff\u0511\u04e1\u050d\u0502\u050d\u04f2\u04f6\u0519\u051c\u0190", (byte)0x5e, 0x42) + indyName + StringDecoder7.C("\u0509", (byte)0x5e, 0x43) + indyType.toString();
            // CallSiteLinkage.site wraps this RuntimeException in a BootstrapMethodError. The
            // calling stringSite method stores that error and rethrows it on every later call.
            throw new RuntimeException(msg, e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long c) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is XORed with two constants to give the 64-bit key material. This
        // happens on every call, even when the plaintext is already cached.
        c ^= 0x2e;
        c ^= 0x247f6c5422069f41L;
        // Decryption happens only on the first request for slot i; later calls return cache[i]. An
        // index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
        if (cache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and key factory are created for each slot. A missing algorithm
                // therefore shows up only when a slot is first decrypted, as the RuntimeException
                // below.
                cipher = Cipher.getInstance(new String(new byte[] {0x44, 0x45, 0x53, 0x2f, 0x43, 0x42, 0x43, 0x2f, 0x50, 0x4b, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
            } catch (Exception e){
                throw new RuntimeException(StringDecoder7.D("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07a9\u07bb\u078b\u07b7\u07ac\u07b7\u079c\u07a0\u07c3\u07c6", (byte)0x10, 0x44));
            }
            long hex = c;
            // The key holds c's bytes in big-endian order: (c << 8j) >>> 56 isolates byte j
            // counted from the top. For example, c = 0x0102030405060708 gives key {1, 2, 3, 4, 5,
            // 6, 7, 8}.
            byte[] key = new byte[8];
            key[0] = (byte) (hex >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (hex << 8 * j >>> 56);
            }
            // The IV is eight zero bytes, so the same key and ciphertext always decrypt to the
            // same plaintext. BadPaddingException or IllegalBlockSizeException reach the caller
            // unwrapped through CallSiteLinkage.pass.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // encodedStrings[i] must be Base64 text. A null entry throws NullPointerException and
            // a malformed one IllegalArgumentException in the decoder, before the cipher runs.
            cache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return cache[i];
    }

    /**
     * Any Throwable raised here, checked or not, leaves unchanged through rethrow, so a failure
     * aborts HashVerifier's static initialization.
     */
    private static void initEncryptedStrings() {
        keyBits = 8071184011933134423L;
        try {
            long c = keyBits;
            c ^= 0x247f6c5422069f41L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{0x44, 0x45, 0x53, 0x2f, 0x43, 0x42, 0x43, 0x2f, 0x50, 0x4b, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
            long hex = c;
            byte[] key = new byte[8];
            key[0] = (byte) (hex >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (hex << 8 * j >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch(i) {
                    // The loop runs once with i = 0, and case 0 assigns all 16 slots, matching the
                    // site indices 0 to 15 that the public methods pass.
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u00dd\u00f3\u00d3\u00dd\u00fa\u00e3\u00d4\u00e5\u00d6\u00c6\u010e\u00d5", (byte)0x07, 0x42);
                        encodedStrings[1] = StringDecoder7.C("\u0411\u0410\u0433\u0443\u0405\u0413\u043d\u0415\u041e\u043a\u0447\u0412", (byte)0x07, 0x43);
                        encodedStrings[2] = StringDecoder7.A("\u00d8\u00fc\u00da\u00e0\u0105\u010b\u00de\u0103\u00d8\u00c6\u00fe\u00d5", (byte)0x07, 0x41);
                        encodedStrings[3] = StringDecoder7.A("\u00e0\u00b9\u0100\u00dd\u0105\u00e8\u00d4\u00c4\u0102\u00e2\u00d8\u00d5", (byte)0x07, 0x41);
                        encodedStrings[4] = StringDecoder7.D("\u0415\u0439\u0417\u041d\u0442\u0448\u041b\u0440\u0415\u0403\u043b\u0412", (byte)0x07, 0x44);
                        encodedStrings[5] = StringDecoder7.E("\u0516\u04ef\u0536\u0513\u053b\u051e\u050a\u04fa\u0538\u0518\u050e\u050b", (byte)0x07, 0x45);
                        encodedStrings[6] = StringDecoder7.A("\u00e1\u00c4\u00e9\u00d5\u00d2\u0109\u0105\u00ff\u00ef\u00db\u00cb\u00d5", (byte)0x07, 0x41);
                        encodedStrings[7] = StringDecoder7.C("\u041e\u0401\u0426\u0412\u040f\u0446\u0442\u043c\u042c\u0418\u0408\u0412", (byte)0x07, 0x43);
                        encodedStrings[8] = StringDecoder7.E("\u050e\u0532\u0510\u0516\u053b\u0541\u0514\u0539\u050e\u04fc\u0534\u050b", (byte)0x07, 0x45);
                        encodedStrings[9] = StringDecoder7.E("\u0518\u0538\u04f4\u04f1\u052a\u04f8\u0500\u053c\u0503\u04fe\u053a\u0540\u0515\u0547\u0516\u0504\u0545\u0523\u0516\u0525\u052b\u053e\u0508\u050f\u0553\u054e\u051f\u0537\u0547\u052c\u0559\u0512\u0553\u0530\u054e\u0516\u0552\u0518\u0557\u0530\u0554\u053a\u053e\u0532\u0532\u053d\u0529\u0562\u0568\u0539\u0548\u0549\u053f\u0541\u0553\u0543\u0574\u0568\u0545\u0544\u056e\u054c\u055b\u0548", (byte)0x07, 0x45);
                        encodedStrings[10] = StringDecoder7.A("\u00df\u00db\u00fd\u0105\u00fd\u00fa\u00f4\u00f5\u00c4\u0107\u00e1\u00f9\u00c8\u00df\u00d0\u00f5\u0108\u00e3\u00cf\u00f0\u0117\u0119\u00e0\u00e1", (byte)0x07, 0x41);
                        encodedStrings[11] = StringDecoder7.F("\u050e\u0532\u0510\u0516\u053b\u0541\u0514\u0539\u050e\u04fc\u0534\u050b", (byte)0x07, 0x46);
                        encodedStrings[12] = StringDecoder7.E("\u050e\u0532\u0510\u0516\u053b\u0541\u0514\u0539\u050e\u04fc\u0534\u050b", (byte)0x07, 0x45);
                        encodedStrings[13] = StringDecoder7.B("\u00e1\u00c4\u00e9\u00d5\u00d2\u0109\u0105\u00ff\u00ef\u00db\u00cb\u00d5", (byte)0x07, 0x42);
                        encodedStrings[14] = StringDecoder7.E("\u050e\u0532\u0510\u0516\u053b\u0541\u0514\u0539\u050e\u04fc\u0534\u050b", (byte)0x07, 0x45);
                        encodedStrings[15] = StringDecoder7.E("\u050e\u0532\u0510\u0516\u053b\u0541\u0514\u0539\u050e\u04fc\u0534\u050b", (byte)0x07, 0x45);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0105\u00fb\u00df\u00fb\u00e4\u00ff\u00e3\u00fc\u00fa\u010e\u0102\u00d5", (byte)0x07, 0x41);
                        encodedStrings[1] = StringDecoder7.A("\u00f4\u00be\u00d1\u0104\u00db\u00cb\u00d9\u00f8\u00dd\u00d8\u010a\u010a\u010a\u00e3\u0100\u0100\u010d\u00cf\u00f5\u00f2\u0103\u0119\u00e0\u00e1", (byte)0x07, 0x41);
                        encodedStrings[2] = StringDecoder7.E("\u053d\u0538\u04f9\u050a\u0510\u0539\u0522\u0518\u04fb\u053a\u0502\u051a\u0514\u0511\u0527\u0542\u052b\u052d\u0548\u053e\u0547\u053f\u0516\u0517", (byte)0x07, 0x45);
                        encodedStrings[3] = StringDecoder7.E("\u0532\u04ef\u050f\u051e\u04fd\u04fd\u053a\u0518\u0511\u0512\u053c\u050b", (byte)0x07, 0x45);
                        encodedStrings[4] = StringDecoder7.A("\u00c3\u00db\u0101\u00c4\u00de\u00cb\u00e7\u00d7\u00ee\u0100\u010c\u0107\u00f2\u00e2\u00e0\u0115\u00e7\u0110\u0114\u00cb\u00e5\u00f3\u00e0\u00e1", (byte)0x07, 0x41);
                        encodedStrings[5] = StringDecoder7.A("\u00f3\u00fa\u00d5\u00d6\u00e3\u00e5\u00f9\u00eb\u00db\u0106\u00e4\u00d5", (byte)0x07, 0x41);
                        encodedStrings[6] = StringDecoder7.E("\u0536\u052b\u04f5\u052f\u0516\u050d\u053f\u0521\u051c\u0534\u0505\u050b", (byte)0x07, 0x45);
                        encodedStrings[7] = StringDecoder7.E("\u050d\u04f5\u0511\u053d\u050a\u053f\u04fe\u0519\u0517\u0540\u051a\u050b", (byte)0x07, 0x45);
                        encodedStrings[8] = StringDecoder7.D("\u040d\u0436\u0413\u042e\u0439\u0408\u0440\u0433\u0418\u0445\u0426\u0439\u0440\u0445\u0423\u0443\u043f\u0452\u0450\u0445\u0422\u0456\u041d\u041e", (byte)0x07, 0x44);
                        encodedStrings[9] = StringDecoder7.C("\u041f\u043f\u03fb\u03f8\u0431\u03ff\u0407\u0443\u040a\u0405\u0441\u0447\u041c\u044e\u041d\u040b\u044c\u042a\u041d\u042c\u0432\u0445\u040f\u0416\u045a\u0455\u0426\u043e\u044e\u0433\u0460\u0419\u045a\u0437\u0455\u041d\u0459\u041f\u045e\u0437\u045b\u0441\u0445\u0439\u0439\u0444\u0430\u0469\u046f\u0440\u044f\u0450\u0446\u0440\u0453\u0475\u0432\u0448\u0434\u0471\u045a\u0437\u0453\u043a", (byte)0x07, 0x43);
                        encodedStrings[10] = StringDecoder7.E("\u0515\u0511\u0533\u053b\u0533\u0530\u052a\u052b\u04fa\u053d\u0518\u0535\u0501\u0502\u0514\u0540\u0504\u051d\u0504\u050c\u0526\u0529\u0516\u0517", (byte)0x07, 0x45);
                        encodedStrings[11] = StringDecoder7.C("\u041c\u041a\u040d\u0424\u0428\u0402\u0402\u041e\u0405\u0442\u041f\u044a\u0444\u041e\u0420\u0444\u044d\u0443\u044a\u0424\u0436\u0446\u041d\u041e", (byte)0x07, 0x43);
                        encodedStrings[12] = StringDecoder7.E("\u051a\u04fa\u04fc\u0534\u053e\u0501\u0531\u0537\u0524\u0538\u04fd\u051b\u0539\u0549\u0500\u054b\u0541\u0519\u051d\u0542\u0510\u0519\u0516\u0517", (byte)0x07, 0x45);
                        encodedStrings[13] = StringDecoder7.B("\u0100\u00d9\u00fd\u00c0\u0102\u00df\u00c5\u00de\u00e0\u00fd\u0102\u00d5", (byte)0x07, 0x42);
                        encodedStrings[14] = StringDecoder7.A("\u00f7\u00e6\u00d9\u00c0\u0103\u00eb\u00be\u00f5\u00e0\u00dc\u00c7\u00fc\u00cb\u00ec\u00e3\u0104\u00ef\u00e5\u00f5\u00d5\u00f8\u0109\u00e0\u00e1", (byte)0x07, 0x41);
                        encodedStrings[15] = StringDecoder7.B("\u00e7\u00d9\u00d6\u00c1\u00f6\u00d8\u010c\u00c8\u00fe\u00de\u0105\u00c7\u00e8\u00ff\u010c\u0100\u00f5\u0100\u00ec\u00d0\u00ef\u00e3\u00e0\u00e1", (byte)0x07, 0x42);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u04f7\u0526\u050f\u052b\u0519\u0522\u052b\u04f5\u0525\u0542\u0520\u0521\u04fe\u0509\u0520\u0538\u0525\u053c\u0504\u0517\u0528\u0529\u0516\u0517", (byte)0x07, 0x45);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0417\u03ff\u0442\u043f\u0436\u041b\u0444\u0433\u0433\u0420\u0408\u044c\u0448\u0431\u040c\u042a\u0433\u0447\u044b\u040c\u0441\u0446\u041d\u041e", (byte)0x07, 0x44);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // The throw statement satisfies the compiler's flow check; rethrow itself never
            // returns.
            throw rethrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked ones included,
     * propagates without a throws clause. Because of erasure, the cast does no check at run time.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Every stringSiteN follows this pattern with its own cell. The first call links through
     * bootstrapHandle and CallSiteLinkage.site using a per-site name and the shared site type, and
     * stores either the CallSite or the LinkageError. Later calls reuse the stored cell. This one
     * is cell 0, and its only caller passes slot 15.
     */
    private static String stringSite0(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored, so later calls rethrow the same LinkageError instead of
                // retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) returning String.
            // The String cast and the primitive argument types are part of that, and changing
            // either throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            // Exceptions from a, checked ones included, and a stored LinkageError thrown by get()
            // all pass through unchanged.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Must match c's parameters exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * This is the type every site links with, and the type CallSiteLinkage.site compares the
     * bootstrapped target against.
     */
    private static MethodType siteType() {
        Class<?>[] args = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Resolves c once and keeps the handle, or the mapped LinkageError, in cell 1. Each stringSite
     * calls this only while it is linking.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HashVerifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts the reflective exception into the matching LinkageError so it
                // can be stored like any other link error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error. That LinkageError is then caught and stored by the calling
        // site as well.
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 2; its only caller, decodeText, passes slot 14.
     */
    private static String stringSite1(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 3; buildHash uses it for the slot 10 prefix.
     */
    private static String stringSite2(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 4; buildHash passes slot 11 for the outer digest.
     */
    private static String stringSite3(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 5; buildHash passes slot 12 for the inner digest.
     */
    private static String stringSite4(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 6; buildHash passes slot 13 for the string placed before the trailing salt.
     */
    private static String stringSite5(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 7; verify uses it for the slot 0 split pattern.
     */
    private static String stringSite6(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 8; verify passes slot 1 for the type tag comparison.
     */
    private static String stringSite7(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 9; verify passes slot 2 for the first password digest.
     */
    private static String stringSite8(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 10; verify passes slot 3 for the second split of three-piece hashes.
     */
    private static String stringSite9(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 11; verify passes slot 4 for the suffix digest.
     */
    private static String stringSite10(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 12; verify passes slot 5 for the string between the digest and the suffix.
     */
    private static String stringSite11(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 13; verify passes slot 6 for the start of the rebuilt stored form.
     */
    private static String stringSite12(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 14; verify passes slot 7 for the string between the tag and the digest.
     */
    private static String stringSite13(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 15; verify passes slot 8 for the salted digest of four-piece hashes.
     */
    private static String stringSite14(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 16; its only use is the message of verify's IllegalArgumentException, built with slot
     * 9.
     */
    private static String stringSite15(int index, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }


    /**
     * An immutable outcome of one link attempt: get either returns value or throws error.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 16 hold the sixteen string
         * sites. A null cell means the link has not been tried yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) {
                // The same error instance is thrown on every call, so its stack trace points at
                // the first failed link.
                throw error;
            }
            return value;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // When threads race, compareAndSet keeps the first outcome stored. A losing thread
            // discards its own and returns the winner's cell, so every caller sees one outcome per
            // index.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the site name and the site type, passed to c in that order.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the site's MethodType, and a target of any other type is rejected.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching
            // exception, and IncompatibleClassChangeError for anything else.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original exception's cause when there is one, and the
            // exception itself otherwise.
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        /**
         * The same unchecked-cast rethrow as HashVerifier.rethrow. Callers write throw pass(e),
         * and the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
