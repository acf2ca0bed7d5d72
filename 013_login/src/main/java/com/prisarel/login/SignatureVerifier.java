/*
 * Checks a stored credential string against a username by splitting it into four pieces,
 * recomputing a digest from the username, the salt piece and three constant strings, and comparing
 * the hex-style text with the last piece. The constant strings are kept as Base64 ciphertext in
 * encodedStrings and decrypted on first use into the decodedStrings cache. Each access goes
 * through one of six linkedString helpers, which link a MutableCallSite once and memoize the
 * result, or the linkage error, in CallLinkage.cells. Class initialization must run in order:
 * field initializers, then encodedStrings, then separatorMarker, then the 16-entry character table
 * used by toHex.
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

public class SignatureVerifier {

    /**
     * Rotating zero by any distance stays 0, so this picks slot 0 of the string tables for the
     * split pattern.
     */
    private static int splitRegexIndex = Integer.rotateRight(0, 152);
    private static long splitRegexKey = Long.reverse(-2916781392620763251L);
    private static long stringKeyMaskA = Long.reverse(5476377146882523136L);
    private static long desKeyBytes;
    /**
     * Integer.rotateRight uses the distance mod 32: 241 mod 32 = 17, and 786432 = 6·2^17, so the
     * cache has 6 slots, one per entry of encodedStrings, since both are read with the same index.
     */
    private static int decodedCacheSize = Integer.rotateRight(786432, 241);
    /**
     * 144 mod 32 = 16 and 393216 = 6·65536, giving 6 slots; indices 0 to 5 are the only ones the
     * helpers below request.
     */
    private static int encodedStringCount = Integer.rotateRight(393216, 144);
    private static String[] decodedStrings = new String[decodedCacheSize];
    private static String[] encodedStrings = new String[encodedStringCount];
    /**
     * 2^28 rotated right by 122 mod 32 = 26 gives 4, the exact piece count verifyHash accepts.
     */
    private static int partsCount = Integer.rotateRight(268435456, 122);
    /**
     * Boolean.compare(true, true) is 0 and reversing 0 keeps 0; verifyHash compares this with
     * another zero to return false.
     */
    private static int falseFlag = Integer.reverse(Boolean.compare(true, true));
    /**
     * 2^20 rotated right by 147 mod 32 = 19 gives 2, the index of the salt piece.
     */
    private static int hexDigitLimit = Integer.rotateRight(1048576, 147);
    /**
     * 1536 = 3·2^9 rotated right by 105 mod 32 = 9 gives 3, the index of the expected digest
     * piece.
     */
    private static int partsIndexA = Integer.rotateRight(1536, 105);
    private static int desAlgorithmMode = Integer.rotateRight(262144, 242);
    /**
     * Several long fields reverse one of the same two constants, so the xor pairs passed by
     * linkedString0 to linkedString3 all produce one equal key argument, while linkedString4 and
     * linkedString5 pass another.
     */
    private static long desKeyMaskA = Long.reverse(-2916781392620763251L);
    /**
     * Reversing 0xC0000000 gives 3 and reversing -1 keeps -1, so mask1 & mask2 in verifyHash
     * evaluates to slot 3.
     */
    private static int mask1 = Integer.reverse(-1073741824);
    private static int mask2 = Integer.reverse(-1);
    private static long desKeyMaskB = Long.reverse(-7240237034896439411L);
    /**
     * 2^21 rotated right by 19 gives 4, the slot holding the digest algorithm name.
     */
    private static int algorithmNameIndex = Integer.rotateRight(2097152, 19);
    private static long keyMaskB = Long.reverse(-7240237034896439411L);
    private static int zeroValue = Integer.rotateRight(0, 5);
    private static int zeroIndex = Integer.reverse(Boolean.compare(true, true));
    /**
     * 160 rotated right by 165 mod 32 = 5 gives 5, the slot read for separatorMarker.
     */
    private static int separatorLength = Integer.rotateRight(160, 165);
    private static long desKeyMaskC = Long.reverse(5476377146882523136L);
    private static long desKeyMaskD = Long.reverse(5476377146882523136L);
    private static long desKeyMaskE = Long.reverse(-2916781392620763251L);
    private static long desKeyMaskF = Long.reverse(-2916781392620763251L);
    private static long desKeyMaskG = Long.reverse(5476377146882523136L);
    /**
     * 32 rotated right by 33 mod 32 = 1 gives 16, one table entry per 4-bit value.
     */
    private static int hexCharCount = Integer.rotateRight(32, 33);
    /**
     * 2^23 rotated right by 118 mod 32 = 22 gives 2, the number of output characters per input
     * byte.
     */
    private static int hexCharWidth = Integer.rotateRight(8388608, 118);
    private static int hexShiftA = Integer.rotateRight(44, 34);
    /**
     * These fields serve both as indices and as character values in the static block that fills
     * hexDigits; changing any of them changes which character a 4-bit value maps to.
     */
    private static int hexTableLimitA = Integer.reverse(-1509949440);
    private static int hexTableLimitB = Integer.reverse(-1610612736);
    private static int hexTableLimitC = Integer.rotateRight(1711276032, 56);
    private static int hexTableLimitD = Integer.reverse(1610612736);
    private static int hexTableLimitE = Integer.reverse(-268435456);
    private static int hexTableLimitF = Integer.reverse(-2046820352);
    private static int hexTableLimitG = Integer.rotateRight(444596224, 87);
    private static int hexTableLimitH = Integer.reverse(738197504);
    private static int hexTableLimitI = Integer.rotateRight(100663296, 183);
    private static int hexTableLimitJ = Integer.rotateRight(884736, 174);
    private static int hexTableLimitK = Integer.reverse(1174405120);
    private static int hexTableLimitL = Integer.rotateRight(13, 192);
    private static int hexTableLimitM = Integer.reverse(-1946157056);
    private static int hexTableLimitN = Integer.rotateRight(2097152, 212);
    private static int hexTableLimitO = Integer.reverse(469762048);
    private static int hexTableLimitP = Integer.reverse(268435456);
    private static int hexTableLimitQ = Integer.reverse(637534208);
    private static int hexTableLimitR = Integer.rotateRight(256, 168);
    private static int hexTableLimitS = Integer.rotateRight(896, 6);
    private static int hexTableLimitT = Integer.reverse(201326592);
    private static int hexTableLimitU = Integer.rotateRight(112, 100);
    private static int hexTableLimitV = Integer.reverse(1073741824);
    private static int hexTableLimitW = Integer.rotateRight(0, 156);
    private static int hexShiftB = Integer.rotateRight(1912602624, 249);
    private static int hexShiftC = Integer.reverse(-1073741824);
    private static int hexShiftD = Integer.rotateRight(65536, 142);
    private static int hexShiftE = Integer.rotateRight(2560, 200);
    private static int hexShiftF = Integer.rotateRight(9216, 106);
    private static int hexShiftG = Integer.rotateRight(409600, 109);
    private static int hexShiftH = Integer.rotateRight(816, 196);
    private static int hexShiftI = Integer.rotateRight(57671680, 116);
    /**
     * 256 rotated right by 38 mod 32 = 6 gives 4, the shift that brings the high nibble down;
     * reversing 0xF0000000 below gives the mask 15.
     */
    private static int hexShiftJ = Integer.rotateRight(256, 38);
    private static int hexShiftK = Integer.reverse(-268435456);
    private static int hexShiftL = Integer.rotateRight(8192, 140);
    /**
     * Integer.MIN_VALUE rotated right by 31 gives 1, the offset of the second character of each
     * byte; hexMaskC and hexShiftL both evaluate to 2, the stride.
     */
    private static int hexMaskA = Integer.rotateRight(Integer.MIN_VALUE, 255);
    private static int hexMaskB = Integer.reverse(-268435456);
    private static int hexMaskC = Integer.reverse(1073741824);
    private static int hexDigitMaskA = Integer.rotateRight(805306374, 28);
    /**
     * Assigned only in the static block, after separatorMarker, so toHex cannot run correctly
     * earlier during class initialization.
     */
    private static final char[] hexDigits;

    // Decrypts the string constant at the given index once and caches it.
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMask = 0x7496E1E3F99B0956L;
        // Mixing offset with a fixed mask and 50 means every distinct offset argument yields a
        // different 64-bit key.
        long key = offset ^ 50L ^ keyMask;
        // The check-then-store is unlocked, so two threads may each decrypt the same slot; both
        // store equal text. An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Transformation and algorithm names come from byte arrays; any lookup failure
                // becomes a RuntimeException with a fixed message.
                cipher = Cipher.getInstance(new String(
                        new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(
                        new byte[]{68, 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u044d\u043f\u044d\u045d\u0455\u0438\u0452\u0450\u0453", (byte) 4, 66));
            }
            // Splits the key big-endian: byte i is (key << 8i) >>> 56, so key 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV comes from a new 8-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong key or damaged Base64 text surfaces as the declared padding or block-size
            // exceptions, and the slot stays null so a later call retries.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Byte i fills positions 2i and 2i+1. For 0xA7 (-89): -89 >> 4 is -6, and -6 & 15 = 10; -89 &
     * 15 = 7; the mask undoes sign extension, so entries 10 and 7 are used.
     */
    private static String toHex(byte... data) {
        // An empty array yields an empty string.
        char[] out = new char[data.length * hexCharWidth];
        int i = zeroValue;
        while (i < data.length) {
            out[i * hexMaskC] = SignatureVerifier.hexDigits[data[i] >> hexShiftJ & hexShiftK];
            out[i * hexShiftL + hexMaskA] = SignatureVerifier.hexDigits[data[i] & hexMaskB];
            ++i;
        }
        return new String(out);
    }

    static {
        // Static initializers run in textual order, so every constant field above is already set
        // here; encodedStrings must be filled before linkedString0 triggers decryption of slot 5.
        initEncodedStrings();
        // Reads slot 5 with the shared key argument formed from desKeyMaskF ^ desKeyMaskG.
        separatorMarker = linkedString0(separatorLength, desKeyMaskF ^ desKeyMaskG);
        hexDigits = new char[hexCharCount];
        hexDigits[hexTableLimitW] = (char) hexTableLimitT;
        hexDigits[hexTableLimitR] = (char) hexTableLimitM;
        hexDigits[hexTableLimitV] = (char) hexShiftG;
        hexDigits[hexShiftC] = (char) hexShiftH;
        hexDigits[hexShiftD] = (char) hexTableLimitH;
        hexDigits[hexTableLimitB] = (char) hexTableLimitG;
        hexDigits[hexTableLimitD] = (char) hexTableLimitJ;
        hexDigits[hexTableLimitU] = (char) hexShiftI;
        hexDigits[hexTableLimitP] = (char) hexTableLimitO;
        hexDigits[hexShiftF] = (char) hexShiftB;
        hexDigits[hexShiftE] = (char) hexTableLimitF;
        hexDigits[hexShiftA] = (char) hexTableLimitK;
        hexDigits[hexTableLimitI] = (char) hexDigitMaskA;
        hexDigits[hexTableLimitL] = (char) hexTableLimitQ;
        hexDigits[hexTableLimitS] = (char) hexTableLimitA;
        hexDigits[hexTableLimitE] = (char) hexTableLimitC;
    }

    // The stored value holds a salt and the expected digest; the digest is recomputed from the input and the salt.
    public static boolean verifyHash(String username, String hash) {
        // String.split treats the decoded separator as a regular expression; a null hash throws
        // NullPointerException.
        String[] parts = hash.split(linkedString1(SignatureVerifier.splitRegexIndex, SignatureVerifier.splitRegexKey ^ stringKeyMaskA));
        // Any piece count other than 4, including an empty trailing piece dropped by split,
        // returns false.
        if (
                parts.length != partsCount) {
            return falseFlag != Integer.rotateRight(Integer.rotateRight(0, -169), 169);
        }
        // Pieces 0 and 1 are never read.
        String salt = parts[hexDigitLimit];
        // Digest input is constant 1 + username + constant 2 + salt + constant 3 + username. For a
        // value with pieces p0, p1, s, d, the result is true only if hashHex of that concatenation
        // with salt s equals d exactly, case included.
        return parts[
                partsIndexA].equals(hashHex(
                linkedString2(desAlgorithmMode, desKeyMaskE ^ desKeyMaskC)
                        + username
                        + linkedString3(hexTableLimitN, desKeyMaskA ^ desKeyMaskD)
                        + salt
                        + linkedString4(Integer.rotateRight(Integer.rotateRight(mask1, -48), 48) & Integer.rotateRight(Integer.rotateRight(mask2, -151), 151), desKeyMaskB)
                        + username));
    }

    // Bootstrap that links the call sites below to the string decryptor.
    private static Object c(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        // The method looked up is chosen by a byte-array name and a descriptor from
        // StringDecoder7.D, not by dynMethodName, so all six helpers bind the same target; asType
        // adapts it to the site's (int, long) String type.
        try {
            return new MutableCallSite(
                    callerClass.findStatic(
                            SignatureVerifier.class,
                            new String(new byte[]{97},
                                    StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03f5\u0417\u0419\u03f9\u041d\u043c\u0434\u044a\u0436\u0405\u0443\u0439\u0447\u0441\u040a\u042f\u0451\u0450\u0448\u044e\u0448\u041d", (byte) 8, 68), SignatureVerifier.class.getClassLoader()))
                            .asType(dynMethodType));
        } catch (Exception e) {
            // The wrapped message appends the requested name and type; CallLinkage.link then wraps
            // this in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0455\u0447\u0455\u0465\u045d\u0440\u045a\u0458\u045b\u00e3", (byte) 8, 65) + dynMethodName + StringDecoder7.B("\u00c9", (byte) 8, 66) + dynMethodType.toString(), e);
        }
    }

    private static String hashHex(String message) {
        MessageDigest messageDigest;
        try {
            // The algorithm name is the decrypted text of slot 4; a missing algorithm becomes a
            // RuntimeException.
            messageDigest = MessageDigest.getInstance(
                    linkedString5(
                            algorithmNameIndex,
                            keyMaskB));
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new RuntimeException(noSuchAlgorithmException);
        }
        // A new MessageDigest is made per call, so no digest state is shared; non-ASCII names are
        // hashed as their UTF-8 bytes.
        byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
        messageDigest.update(messageBytes, zeroIndex,
                messageBytes.length);
        byte[] digest = messageDigest.digest();
        return toHex(digest);
    }

    private static void initEncodedStrings() {
        try {
            desKeyBytes = -5628520215579876885L;
            long key = desKeyBytes ^ 0x7496E1E3F99B0956L;
            Cipher cipher = Cipher.getInstance(new String(
                    new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                    StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{68, 69, 83},
                    StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0x0] = (byte) (int) (key >>> 56);

            int i = 00001;
            while (i < 8) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
                ++i;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // j starts at 0 under the bound 1, so the body runs once and case 0 fills all six
            // slots from StringDecoder7 calls.
            int j = 00000;

            while (j < 1) {
                switch (j) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A(
                                "\u00d0\u00d8\u00c7\u00f2\u00d5\u00bd\u00f0\u00ea\u00f6\u00d3\u00d2\u00c7",
                                (byte) 0,
                                65);
                        encodedStrings[1] = StringDecoder7.A(
                                "\u00e8\u00d1\u00c4\u00b4\u00ae\u00ee\u00f5\u00cd\u00f7\u00f8\u00cb\u00d0\u00d6\u00d3\u00ce\u00e7\u00fb\u00f8\u00eb\u00f7\u00e6\u00d5\u00d2\u00d3",
                                (byte) 0,
                                65);
                        encodedStrings[2] = StringDecoder7.A(
                                "\u00b2\u00d8\u00e5\u00f7\u00c5\u00af\u00bb\u00f9\u00d7\u00f5\u00eb\u00e2\u00e5\u00f8\u00de\u0102\u00e4\u0103\u010a\u0100\u00ea\u00fb\u00d2\u00d3",
                                (byte) 0,
                                65);
                        encodedStrings[3] = StringDecoder7.A(
                                "\u00cd\u00c3\u00fb\u00d7\u00cb\u00d9\u00b0\u00fc\u00f1\u00f9\u00ce\u00f6\u00da\u00ee\u0106\u0101\u00f3\u00d7\u00f8\u00d8\u00e1\u00fb\u00d2\u00d3",
                                (byte) 0,
                                65);
                        encodedStrings[4] = StringDecoder7.A(
                                "\u00b8\u00ab\u00f1\u00f6\u00c7\u00ca\u00cd\u00e0\u00b6\u00dc\u00ec\u00c7",
                                (byte) 0,
                                65);
                        encodedStrings[5] = StringDecoder7.E(
                                "\u04ff\u0513\u0505\u0522\u0533\u052d\u0530\u0537\u052e\u052c\u053d\u0521\u04f3\u051e\u0536\u04fd\u0526\u053e\u0538\u0546\u0522\u0538\u050f\u0510",
                                (byte) 0,
                                69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F(
                                "\u0510\u050f\u0515\u0510\u0538\u0509\u0523\u0511\u0529\u0514\u0507\u0504",
                                (byte) 0,
                                70);
                        encodedStrings[1] = StringDecoder7.B(
                                "\u00e8\u00d1\u00c4\u00b4\u00ae\u00ee\u00f5\u00cd\u00f7\u00f8\u00ca\u00cc\u00e5\u00c4\u00f5\u00bd\u00d6\u0106\u0106\u00f8\u0100\u00c4\u00df\u010d\u00cf\u00ef\u0110\u0100\u0101\u0112\u010f\u010b",
                                (byte) 0,
                                66);
                        encodedStrings[2] = StringDecoder7.E(
                                "\u04ef\u0515\u0522\u0534\u0502\u04ec\u04f8\u0536\u0514\u0532\u0520\u051a\u051f\u0523\u0538\u050f\u0524\u0524\u0512\u0542\u0503\u0548\u050f\u0510",
                                (byte) 0,
                                69);
                        encodedStrings[3] = StringDecoder7.C(
                                "\u0403\u03f9\u0431\u040d\u0401\u040f\u03e6\u0432\u0427\u042f\u0405\u0414\u0425\u03f2\u0430\u042f\u0436\u043d\u043c\u0421\u0410\u0418\u0433\u0422\u0430\u043d\u0444\u0443\u043a\u044c\u043c\u041a",
                                (byte) 0, 67);
                        encodedStrings[4] = StringDecoder7.A(
                                "\u00cd\u00d0\u00d6\u00b8\u00db\u00de\u00f2\u00d7\u00da\u00cc\u00f6\u00f2\u00d0\u00fe\u0106\u00f0\u00fc\u00dc\u00c8\u00e7\u00d7\u00fb\u00d2\u00d3",
                                (byte) 0,
                                65);
                        encodedStrings[5] = StringDecoder7.E(
                                "\u04ff\u0513\u0505\u0522\u0533\u052d\u0530\u0537\u052e\u052c\u053f\u0529\u051e\u0522\u051a\u0525\u050f\u0527\u0533\u04fa\u0501\u0548\u050f\u0510",
                                (byte) 0,
                                69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C(
                                "\u041b\u0407\u03ec\u0405\u041f\u03e5\u0407\u042a\u041e\u03f7\u0413\u040b\u0414\u0415\u0429\u03fd\u03f5\u0415\u0438\u0430\u042c\u040b\u0408\u0409",
                                (byte) 0,
                                67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C(
                                "\u0425\u03fc\u041b\u03ee\u041c\u0433\u0420\u042d\u03f3\u040b\u040b\u03f4\u0424\u0439\u0410\u0429\u0410\u0440\u041d\u0420\u0441\u040b\u0408\u0409",
                                (byte) 0,
                                67);
                        break;
                    }
                }
                ++j;
            }

        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged; escaping a static initializer, it fails
            // class initialization.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Holds the outcome of one linkage, either a value or the LinkageError it raised, so the
     * outcome is computed once per slot.
     */
    private static final class CallLinkage {
        /**
         * Slot 0 serves linkedString0, slot 1 the bootstrap handle, and slots 2 to 6 linkedString1
         * to linkedString5.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first result land; returning cells.get gives
            // racing threads the same stored winner.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown as the same LinkageError instance on every later call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object o = bootstrap.invokeWithArguments(arguments);
                // Expects arguments as lookup, name, type; the site's target type must equal
                // arguments[2] exactly.
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(Integer.rotateRight(Integer.rotateRight(0, -5), 5)) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[3 - 1]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as default. For a NoSuchMethodException
            // without a cause, the result is a NoSuchMethodError whose cause is that exception.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                out = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(ex.getMessage());
            }
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        /**
         * The cast to T is erased, so t is thrown unchanged; the return type lets callers write
         * throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Same erased-cast rethrow, used so initEncodedStrings need not declare checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int p0, long p1) {
        // Links on first call and reuses the memo afterwards; a stored link failure is rethrown on
        // each call.
        CallLinkage linked = CallLinkage.cells.get(0x0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, so p0, p1 and the String cast
            // must keep these types or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            // Throwables from the target, including the checked cipher exceptions, reach the
            // caller unwrapped.
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1, matching Boolean.compare(true, false) below; the handle is looked up once and
        // shared by all helpers.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(
                        Boolean.compare(true, false),
                        MethodHandles.lookup()
                                .findStatic(SignatureVerifier.class,
                                        "c", bootstrapType()
                                ), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into LinkageErrors so they can be stored and
                // replayed like other link failures.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class,
                MethodType.class};
        // Must match the parameters of c exactly, or findStatic fails with NoSuchMethodException.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        // The type every call site is linked with and invoked through.
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        // Same pattern as linkedString0, memoized in slot 2.
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(
                        00002,
                        CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String linkedString2(int p0, long p1) {
        // Memoized in slot 3.
        CallLinkage linked = CallLinkage.cells.get(03);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83"
                        , callSiteType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String linkedString3(int p0, long p1) {
        // Memoized in slot 4.
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86"
                        , callSiteType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String linkedString4(int p0, long p1) {
        // Memoized in slot 5.
        CallLinkage linked = CallLinkage.cells.get(00005);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(
                        5,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                callSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(
                        5,
                        null,
                        e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String linkedString5(int p0, long p1) {
        // Memoized in slot 6; serves the algorithm name in hashHex.
        CallLinkage linked = CallLinkage.cells.get(0b00000110);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80"
                        , callSiteType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Set once in the static block from slot 5; reading it from another class triggers the full
     * initialization sequence.
     */
    public static final String separatorMarker;

}
