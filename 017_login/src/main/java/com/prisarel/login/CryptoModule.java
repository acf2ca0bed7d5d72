/*
 * Decodes encrypted strings back to plain text, and adds a login gate subclass whose login handler
 * throws. Each decrypt method hashes a numeric seed joined with key material using MessageDigest
 * and uses the hash as the key for a javax.crypto Cipher. The first method cuts a Base64 payload
 * out of the input using a digit suffix at its end. The second first undoes a per-character XOR
 * mask that depends on the calling class. Both read the shared table CipherConstants.intValues,
 * which the static initializer fills before either method can run, and both print the stack trace
 * and return null when any exception is thrown.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Login gate built on AuthGate; its static methods need no instance and rely only on the
 * CipherConstants table.
 */
public class CryptoModule extends AuthGate {
    private static String[] decodedStringsA;

    private static String[] decodedStringsB;
    
    private static int[] intTable;
    
    static {
        // These three CipherConstants calls run once, in this order, when the class loads, so the
        // integer table exists before any index lookup below; without them each lookup would fail.
        CipherConstants.initIntConstants();
        CipherConstants.readSourceFileParts();
        CipherConstants.initDecodedStrings();
    }
    
    /**
     * Reads a one- or two-digit offset from the end of the input and drops that many leading
     * characters. It then strips one more leading part and the trailing digits, Base64-decodes
     * what remains and runs it through the cipher keyed by the seed hash.
     */
    public static String decryptWithInlineSeed(String encrypted, String keyMaterial, long rawSeed) {
        try {
            // Cipher and digest names are assembled byte by byte
            byte[] keyNameBytes = new byte[CipherConstants.intValues[8]];
            Charset utf8 = StandardCharsets.UTF_8;

            keyNameBytes[CipherConstants.intValues[5]] = (byte)CipherConstants.intValues[34];
            keyNameBytes[CipherConstants.intValues[3]] = (byte)CipherConstants.intValues[35];

            byte[] hashNameBytes = new byte[CipherConstants.intValues[3]];

            keyNameBytes[CipherConstants.intValues[4]] = (byte)CipherConstants.intValues[36];

            hashNameBytes[CipherConstants.intValues[1]] = (byte)CipherConstants.intValues[29];
            hashNameBytes[CipherConstants.intValues[2]] = (byte)CipherConstants.intValues[30];

            keyNameBytes[CipherConstants.intValues[6]] = (byte)CipherConstants.intValues[37];
            keyNameBytes[CipherConstants.intValues[7]] = (byte)CipherConstants.intValues[38];

            String hashAlgorithm = new String(hashNameBytes, utf8);

            // hashName is created only after the byte at index intValues[0] is written, so it can
            // differ from the earlier hashAlgorithm string in that position.
            hashNameBytes[CipherConstants.intValues[0]] = (byte)CipherConstants.intValues[31];

            String hashName = new String(hashNameBytes, utf8);

            keyNameBytes[CipherConstants.intValues[1]] = (byte)CipherConstants.intValues[39];
            keyNameBytes[CipherConstants.intValues[0]] = (byte)CipherConstants.intValues[40];
            keyNameBytes[CipherConstants.intValues[2]] = (byte)CipherConstants.intValues[41];

            String keyName = new String(keyNameBytes, utf8);

            MessageDigest digest = MessageDigest.getInstance(hashName);
            // A long plus a String is string concatenation, so seed 42 with key material "abc"
            // hashes the text "42abc". The whole digest becomes the key, so its length must suit
            // the algorithm named by keyName.
            byte[] keyHash = digest.digest(String.valueOf(rawSeed + keyMaterial).getBytes(utf8));

            SecretKeySpec secretKey = new SecretKeySpec(keyHash, keyName);
            Cipher cipher = Cipher.getInstance(keyName);

            // The cipher mode is the value held in intValues[2].
            cipher.init(CipherConstants.intValues[2], secretKey);

            String payload = encrypted;
            int totalLength = encrypted.length();

            char[] digitChars = new char[CipherConstants.intValues[2]];
            digitChars[CipherConstants.intValues[0]] = (char)CipherConstants.intValues[42];
            digitChars[CipherConstants.intValues[1]] = (char)CipherConstants.intValues[43];
            String digitString = new String(digitChars);
            int markerOffset = CipherConstants.intValues[44];

            // The leading character tells whether the offset suffix has one or two digits
            int twoDigits;
            // The position checked depends on the input length and intValues[28]. An empty input
            // throws StringIndexOutOfBoundsException here, and the catch turns that into null.
            if (payload.charAt(totalLength + totalLength * CipherConstants.intValues[28])
                    == (char)(CipherConstants.intValues[45]
                    / (Integer.parseInt(digitString) + CipherConstants.intValues[1])
                    * CipherConstants.intValues[10] + CipherConstants.intValues[9])
                    + markerOffset) {
                twoDigits = CipherConstants.intValues[1];
                "".length();
                if (StringScrambler.scramble("", (byte) 10, 67).length() > (0x57 ^ 0x53)) {
                    return null;
                }
            } else {
                twoDigits = CipherConstants.intValues[0];
            }

            // The suffix length is intValues[2] in the two-digit case; otherwise it is that value
            // minus intValues[1].
            int digitCountBase = CipherConstants.intValues[2];
            int reducedDigitCount = digitCountBase - CipherConstants.intValues[1];

            int suffixLength = payload.length();
            int digitCount;
            if (twoDigits != 0) {
                digitCount = digitCountBase;
                "".length();
                if (((0x59 ^ 0x6b) & ~(0x33 ^ 1)) != ((0x1d ^ 5) & ~(0x52 ^ 0x4a))) {
                    return null;
                }
            } else {
                digitCount = reducedDigitCount;
            }

            // Trailing digits give the start offset of the payload
            String suffixString = payload.substring(suffixLength - digitCount);

            String offsetStr = suffixString;
            // Non-digit characters in the suffix make parseInt throw NumberFormatException, which
            // ends in null.
            int offset = Integer.parseInt(offsetStr);

            double padding = 25.6737373474;

            // The offset counts from the start of the original input. A value past its length
            // throws, and the result is null.
            payload = payload.substring(offset);
            encrypted.length();

            // Only the front of the input was cut, so the digit suffix still sits at the end of
            // payload; endDigits removes it again here.
            int startIndex = CipherConstants.intValues[1];
            int trimmedLength = payload.length();
            int endDigits;
            if (twoDigits != 0) {
                endDigits = digitCountBase;
                "".length();
                if (((0x9f ^ 0xb0) & ~(0x81 ^ 0xae)) != 0) {
                    return null;
                }
            } else {
                endDigits = reducedDigitCount;
            }

            // If the trimmed payload is shorter than startIndex plus endDigits, substring throws
            // and the method returns null.
            byte[] base64Bytes = payload.substring(startIndex, trimmedLength - endDigits).getBytes(utf8);

            byte[] decodedBytes = Base64.getDecoder().decode(base64Bytes);
            // A wrong key or corrupted data makes doFinal throw, which also yields null.
            byte[] plainBytes = cipher.doFinal(decodedBytes);

            return new String(plainBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same key derivation idea as decryptWithInlineSeed, but before Base64 decoding each character
     * is XORed with its index and a mask built from the seed, the input length and the calling
     * class name. A string encoded for one caller therefore decodes only when called from that
     * same class.
     */
    public static String decryptWithCallerSeed(String encrypted, String keyMaterial, long rawSeed) {
        try {
            // Reads the frame at depth intValues[2] of the current stack and takes its class name.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[CipherConstants.intValues[2]];

            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long seedBase = rawSeed;
            long callerSeed = rawSeed;

            // The input length modulo intValues[5], added to the class name's hashCode, is XORed
            // into callerSeed.
            int modulus = encrypted.length() % CipherConstants.intValues[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if ((0x21 ^ 0x63 ^ (0x59 ^ 0x1f))
                        < -StringShuffler.shuffle("", (byte) 85, 68).length()) {
                    return null;
                }
            } else {
                className = "";
            }

            // The XOR mask depends on the calling class
            callerSeed ^= (modulus + className.hashCode());

            char[] buffer = new char[encrypted.length()];

            // index starts at intValues[28] and is incremented before each use, so the first
            // character is written at intValues[28] + 1.
            int index = CipherConstants.intValues[28];

            for (char current : encrypted.toCharArray()) {
                ++index;

                // The cast to char keeps only the low 16 bits of the mixed value. XOR undoes
                // itself: 'A' (65) at index 0 with mask 3 gives 66, and 66 mixed again with the
                // same index and mask gives 65.
                char mixedChar = (char)(current ^ index ^ callerSeed);
                buffer[index] = mixedChar;

                "".length();
                if (-(54 + 62 - -29 + 4 ^ 83 + 91 - 157 + 128) >= 0) {
                    return null;
                }
            }

            Charset utf8 = StandardCharsets.UTF_8;

            byte[] hashNameBytes = new byte[CipherConstants.intValues[3]];
            hashNameBytes[CipherConstants.intValues[1]] = (byte)CipherConstants.intValues[29];
            hashNameBytes[CipherConstants.intValues[2]] = (byte)CipherConstants.intValues[30];

            String hashAlgorithm = new String(hashNameBytes, utf8);

            String encodedData = new String(buffer);

            hashNameBytes[CipherConstants.intValues[0]] = (byte)CipherConstants.intValues[31];

            String hashName = new String(hashNameBytes, utf8);

            byte[] keyNameBytes = new byte[CipherConstants.intValues[3]];
            keyNameBytes[CipherConstants.intValues[2]] = (byte)CipherConstants.intValues[32];
            keyNameBytes[CipherConstants.intValues[0]] = (byte)CipherConstants.intValues[29];
            keyNameBytes[CipherConstants.intValues[1]] = (byte)CipherConstants.intValues[33];

            String keyName = new String(keyNameBytes, utf8);

            // keyName here is built from different table entries than in decryptWithInlineSeed.
            MessageDigest digest = MessageDigest.getInstance(hashName);
            // The key is hashed from seedBase, the unmodified rawSeed, so the caller class affects
            // only the character unmixing, not the key.
            byte[] keyHash = digest.digest(String.valueOf(seedBase + keyMaterial).getBytes(utf8));
            // Arrays.copyOf truncates the digest to intValues[8] bytes, or pads it with zero bytes
            // if the digest is shorter.
            byte[] keyBytes = Arrays.copyOf(keyHash, CipherConstants.intValues[8]);

            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, keyName);
            Cipher cipher = Cipher.getInstance(keyName);

            cipher.init(CipherConstants.intValues[2], secretKey);

            // When the caller class differs from the one used to encode, the unmixed text is
            // usually not valid Base64. The decoder then throws IllegalArgumentException and the
            // method returns null.
            byte[] decodedBytes = Base64.getDecoder().decode(encodedData.getBytes(utf8));
            byte[] plainBytes = cipher.doFinal(decodedBytes);

            return new String(plainBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Replaces CipherConstants.intValues with a new 46-entry array. Entries 0 to 3 and 28 take
     * part or all of their value from the lengths of strings returned by helper classes; the rest
     * are constant arithmetic.
     */
    private static void populateIntValues() {
        CipherConstants.intValues = new int[46];
        CipherConstants.intValues[0] = (0xca ^ 0x9b ^ (0xc0 ^ 0x9e)) & (87 + 158 - 194 + 140
                ^ 119 + 70 - 87 + 74
                ^ -StringMangler.mangle("", (byte) 112, 70).length());
        CipherConstants.intValues[1] = StringMasker.mask("", (byte) 112, 71).length();
        CipherConstants.intValues[2] = StringRotator.rotate("", (byte) 112, 68).length();
        CipherConstants.intValues[3] = StringFolder.fold("", (byte) 112, 65).length();
        CipherConstants.intValues[4] = 0xac ^ 0xa8;
        CipherConstants.intValues[5] = 0x22 ^ 0x27;
        CipherConstants.intValues[6] = 0xf ^ 0x4c ^ (0xf3 ^ 0xb6);
        CipherConstants.intValues[7] = 0xfe ^ 0x97 ^ (0x72 ^ 0x1c);
        CipherConstants.intValues[8] = 0xa1 ^ 0xb0 ^ (0x8d ^ 0x94);
        CipherConstants.intValues[9] = 0xb3 ^ 0xac ^ (0x22 ^ 0x34);
        CipherConstants.intValues[10] = 33 + 80 - -6 + 50 ^ 87 + 101 - 145 + 120;
        CipherConstants.intValues[11] = 0x4d ^ 0x20 ^ (0x7f ^ 0x19);
        CipherConstants.intValues[12] = 0x1e ^ 0x12;
        CipherConstants.intValues[13] = 0x23 ^ 0x4a ^ (0x5b ^ 0x3f);
        CipherConstants.intValues[14] = 0xe8 ^ 0xb2 ^ (0x2b ^ 0x7f);
        CipherConstants.intValues[15] = 0x8d ^ 0x82;
        CipherConstants.intValues[16] = 0xff ^ 0xab ^ (0x85 ^ 0xc1);
        CipherConstants.intValues[17] = 0x1d ^ 0xc;
        CipherConstants.intValues[18] = 20 + 56 - -66 + 29 ^ 22 + 84 - 103 + 182;
        CipherConstants.intValues[19] = 0x99 ^ 0x8a;
        CipherConstants.intValues[20] = 0x5c ^ 0xd ^ (0x1c ^ 0x59);
        CipherConstants.intValues[21] = 0xbb ^ 0xae;
        CipherConstants.intValues[22] = 0x57 ^ 0x41;
        CipherConstants.intValues[23] = 0x20 ^ 0x37;
        CipherConstants.intValues[24] = 0x1a ^ 0x78 ^ (0x57 ^ 0x2d);
        CipherConstants.intValues[25] = 0x39 ^ 0x20;
        CipherConstants.intValues[26] = 0x5d ^ 0x47;
        CipherConstants.intValues[27] = 66 + 7 - 27 + 142 ^ 166 + 48 - 111 + 64;
        CipherConstants.intValues[28] = -StringTwister.twist("", (byte) 112, 71).length();
        CipherConstants.intValues[29] = 0xcb ^ 0x8f;
        CipherConstants.intValues[30] = 6 ^ 0xe ^ (0x22 ^ 0x1f);
        CipherConstants.intValues[31] = 4 ^ 0x5d ^ (0xa ^ 0x1e);
        CipherConstants.intValues[32] = 0xf ^ 0x5c;
        CipherConstants.intValues[33] = 0x74 ^ 0x13 ^ (0x4a ^ 0x68);
        CipherConstants.intValues[34] = 0x74 ^ 0x1d;
        CipherConstants.intValues[35] = 147 + 14 - 112 + 152 ^ 181 + 138 - 256 + 127;
        CipherConstants.intValues[36] = 0x45 ^ 0x23;
        CipherConstants.intValues[37] = 0x23 ^ 0x50;
        CipherConstants.intValues[38] = 1 ^ 0x69;
        CipherConstants.intValues[39] = 0xf8 ^ 0x94;
        CipherConstants.intValues[40] = 0x4e ^ 0xc;
        CipherConstants.intValues[41] = 0x4f ^ 0x4b ^ (0xda ^ 0xb1);
        CipherConstants.intValues[42] = 0x74 ^ 0x46;
        CipherConstants.intValues[43] = 77 + 7 - -24 + 33 ^ 32 + 178 - 64 + 34;
        CipherConstants.intValues[44] = 70 + 70 - 16 + 44 ^ 147 + 127 - 269 + 154;
        CipherConstants.intValues[45] = 0xbf ^ 0x83;
    }
    
    /**
     * Registers the gate with its plugin under the key ConfigKeys.CRYPTO_MODULE through the
     * AuthGate constructor.
     */
    public CryptoModule(final nLoginBukkit plugin) {
        super(plugin, ConfigKeys.CRYPTO_MODULE);
    }
    
    /**
     * Every call throws AbstractMethodError, so a client passed here gets that error instead of a
     * login result.
     */
    protected void handleLogin(final LoginClient client) {
        throw new AbstractMethodError();
    }
}
