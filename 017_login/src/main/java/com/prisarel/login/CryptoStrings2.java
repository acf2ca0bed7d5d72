/*
 * Builds an AuthHashSyncTask whose four string arguments are decrypted once, when the class loads.
 * The static block must keep its order: initConstants16 fills the index and byte table that every
 * other method reads, initFileParts splits this class's source file name into encrypted parts and
 * their salts, and initStrings5 turns those parts into decodedStrings before dropping them. Both
 * decryptors hash a long key joined with a salt string to make a cipher key, Base64-decode the
 * payload and decrypt it, returning null after printing the stack trace on any failure.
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

public class CryptoStrings2 extends AuthHashSyncTask {
    static int[] constants14;
    static String[] decodedStrings;
    static String[] fileParts;

    static {
        initConstants16();
        CryptoStrings2.initFileParts();
        CryptoStrings2.initStrings5();
    }

    /**
     * Reads decodedStrings slots 0 to 3 in order, so initStrings5 must already have filled every
     * one of them.
     */
    public CryptoStrings2(final nLoginBukkit plugin) {
        super(plugin, PluginConstants.pluginName, decodedStrings[CryptoStrings2.constants14[0]], decodedStrings[CryptoStrings2.constants14[1]], decodedStrings[CryptoStrings2.constants14[2]], decodedStrings[CryptoStrings2.constants14[3]]);
    }

    /**
     * Strips a framing layout from s, then decrypts the rest. Both the digest name and the cipher
     * name are built at run time from byte values held in constants14, so changing any slot there
     * changes which algorithms are requested.
     */
    public static String decryptString(final String s, final String s2, final long n) {
        try {
            final byte[] bytes = new byte[CryptoStrings2.constants14[14]];
            final Charset utf8 = StandardCharsets.UTF_8;
            bytes[CryptoStrings2.constants14[5]] = (byte) CryptoStrings2.constants14[15];
            bytes[CryptoStrings2.constants14[3]] = (byte) CryptoStrings2.constants14[16];
            final byte[] bytes2 = new byte[CryptoStrings2.constants14[3]];
            bytes[CryptoStrings2.constants14[4]] = (byte) CryptoStrings2.constants14[17];
            bytes2[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[9];
            bytes2[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[10];
            bytes[CryptoStrings2.constants14[6]] = (byte) CryptoStrings2.constants14[18];
            bytes[CryptoStrings2.constants14[7]] = (byte) CryptoStrings2.constants14[19];
            new String(bytes2, utf8);
            bytes2[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[11];
            final String s4 = new String(bytes2, utf8);
            bytes[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[20];
            bytes[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[21];
            bytes[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[22];
            final String s5 = new String(bytes, utf8);
            // The key bytes are the digest of the decimal text of n followed by s2. For example, n
            // = 7 and s2 = "ab" hash the string "7ab".
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(s4).digest(new StringBuilder().append(n).append(s2).toString().getBytes(utf8)), s5);
            final Cipher instance = Cipher.getInstance(s5);
            // The mode comes from the table rather than a named Cipher constant, so it depends on
            // slot 2 staying fixed.
            instance.init(CryptoStrings2.constants14[2], secretKeySpec);
            String data = s;
            final int length = s.length();
            final char[] value = new char[CryptoStrings2.constants14[2]];
            value[CryptoStrings2.constants14[0]] = (char) CryptoStrings2.constants14[23];
            value[CryptoStrings2.constants14[1]] = (char) CryptoStrings2.constants14[24];
            final String number = new String(value);
            final int offset = CryptoStrings2.constants14[25];
            // a marker character decides how many trailing characters hold the start index
            int marked;
            // The character tested sits at an index derived from the length and constants14[8].
            // Whether it matches picks the long or the short trim below.
            if (data.charAt(length + length * CryptoStrings2.constants14[8]) == (char) (CryptoStrings2.constants14[26] / (Integer.parseInt(number) + CryptoStrings2.constants14[1]) * CryptoStrings2.constants14[27] + CryptoStrings2.constants14[28]) + offset) {
                marked = CryptoStrings2.constants14[1];
                if (((0x49 ^ 0x2d ^ (0x98 ^ 0xbc)) & (0xa6 ^ 0x86 ^ (0xfe ^ 0x9e) ^ -StringDecoder21.decode("", (byte) 91, 71).length())) != 0) {
                    return null;
                }
            } else {
                marked = CryptoStrings2.constants14[0];
            }
            final int longTrim = CryptoStrings2.constants14[2];
            // The short trim is always one character shorter than the long one.
            final int shortTrim = longTrim - CryptoStrings2.constants14[1];
            final String source = data;
            final int sourceLength = data.length();
            int trim;
            if (marked != 0) {
                trim = longTrim;
                if (StringDecoder22.decode("", (byte) 91, 68).length() == ((92 + 6 - 48 + 138 ^ 95 + 44 - 51 + 64) & (0x90 ^ 0x9d ^ (0xbb ^ 0x92) ^ -StringDecoder23.decode("", (byte) 91, 65).length()))) {
                    return null;
                }
            } else {
                trim = shortTrim;
            }
            // The last trim characters are decimal digits giving the start of the payload. A
            // non-digit here throws NumberFormatException, which the catch turns into null.
            final String startText = source.substring(sourceLength - trim);
            final int start = Integer.parseInt(startText);
            // If the trailing digits read "15", the first 15 characters are dropped before the
            // payload is cut out.
            data = data.substring(start);
            s.length();
            final String trimmed = data;
            final int begin = CryptoStrings2.constants14[1];
            final int trimmedLength = data.length();
            int endTrim;
            if (marked != 0) {
                endTrim = longTrim;
            } else {
                endTrim = shortTrim;
            }
            // The kept text still ends with the index digits, so the same trim is removed again
            // from the end. The first constants14[1] characters are skipped as well, so only the
            // Base64 body reaches the decoder.
            final byte[] bytes3 = trimmed.substring(begin, trimmedLength - endTrim).getBytes(utf8);
            return new String(instance.doFinal(Base64.getDecoder().decode(bytes3)), utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the 29-slot table from XOR arithmetic and from the lengths of decoder results. Every
     * array size, index, byte and character in the class comes from here, so a changed slot shifts
     * all of them.
     */
    static void initConstants16() {
        CryptoStrings2.constants14 = new int[29];
        CryptoStrings2.constants14[0] = (30 + 60 - 18 + 103 ^ 111 + 4 - 95 + 125) & (27 + 15 - -135 + 0 ^ 142 + 30 - 157 + 128
                ^ -StringDecoder26.decode("", (byte) 0, 69).length());
        CryptoStrings2.constants14[1] = StringDecoder7.decodeShift127Alt("", (byte) 0, 65).length();
        CryptoStrings2.constants14[2] = StringDecrypter2.decodeShift1212B("", (byte) 0, 70).length();
        CryptoStrings2.constants14[3] = StringDecoder20.decodeOffset127Alt("", (byte) 0, 67).length();
        CryptoStrings2.constants14[4] = 0x60 ^ 0x64;
        CryptoStrings2.constants14[5] = 4 ^ 1;
        CryptoStrings2.constants14[6] = 0xb7 ^ 0xb1;
        CryptoStrings2.constants14[7] = 0xb ^ 0xc ^ (0x50 ^ 2) & ~(0x6e ^ 0x3c);
        CryptoStrings2.constants14[8] = -ShiftDecoder.decodeLow("", (byte) 0, 67).length();
        CryptoStrings2.constants14[9] = 0x70 ^ 0xd ^ (0xa3 ^ 0x9a);
        CryptoStrings2.constants14[10] = 0xc0 ^ 0x87 ^ (0xd6 ^ 0xa4);
        CryptoStrings2.constants14[11] = 0xad ^ 0x94 ^ (0xc5 ^ 0xb1);
        CryptoStrings2.constants14[12] = 0x27 ^ 0x55 ^ (0x70 ^ 0x51);
        CryptoStrings2.constants14[13] = 0x12 ^ 0x57;
        CryptoStrings2.constants14[14] = 6 ^ 0x69 ^ (0x64 ^ 3);
        CryptoStrings2.constants14[15] = 0x40 ^ 0x29;
        CryptoStrings2.constants14[16] = 0x59 ^ 0x5f ^ (0x5b ^ 0x2a);
        CryptoStrings2.constants14[17] = 0xf8 ^ 0x9e;
        CryptoStrings2.constants14[18] = 0x26 ^ 0x55;
        CryptoStrings2.constants14[19] = 200 + 105 - 240 + 149 ^ 152 + 159 - 288 + 167;
        CryptoStrings2.constants14[20] = 0xfd ^ 0x91;
        CryptoStrings2.constants14[21] = 0xc3 ^ 0x81;
        CryptoStrings2.constants14[22] = 0x17 ^ 0x1f ^ (0xfb ^ 0x9c);
        CryptoStrings2.constants14[23] = 0x59 ^ 0x6b;
        CryptoStrings2.constants14[24] = 0x7d ^ 0x44;
        CryptoStrings2.constants14[25] = 0x9d ^ 0xaa;
        CryptoStrings2.constants14[26] = 23 + 33 - 37 + 169 ^ 20 + 85 - 24 + 47;
        CryptoStrings2.constants14[27] = 0xcf ^ 0x80 ^ (0x84 ^ 0xc1);
        CryptoStrings2.constants14[28] = 0x17 ^ 0x32 ^ (0x34 ^ 0x18);
    }

    /**
     * Like decryptString, but the payload is first unmasked with a key tied to the calling class.
     * The same input therefore decrypts differently if the call moves into another class.
     */
    public static String decryptWithCallerKey2(final String s, final String s2, final long n) {
        try {
            // Picks a fixed stack depth, so wrapping this call in another helper method changes
            // which class name is used.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[CryptoStrings2.constants14[2]];
            caller.getLineNumber();
            final String className = caller.getClassName();
            // The input length modulo constants14[5] is mixed into the mask key together with the
            // caller's name hash.
            final int remainder = s.length() % CryptoStrings2.constants14[5];
            String callerName;
            if (className != null) {
                callerName = className;
                if (StringDecoder24.decode("", (byte) 88, 70).length() >= ShiftDecoder.decode("", (byte) 88, 68).length()) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // the key for the character mask depends on the calling class
            long n2 = n ^ (remainder + callerName.hashCode());
            final char[] value = new char[s.length()];
            // The counter is pre-incremented, so the first slot written is constants14[8] + 1.
            // Each character is XORed with the low 16 bits of n2 XOR its position.
            int n3 = CryptoStrings2.constants14[8];
            for (final char c : s.toCharArray()) {
                value[++n3] = (char) (c ^ (char) ((int) n2 ^ n3));
                if (StringDecoder25.decode("", (byte) 88, 65).length() <= 0) {
                    return null;
                }
            }
            final Charset utf8 = StandardCharsets.UTF_8;
            final byte[] bytes = new byte[CryptoStrings2.constants14[3]];
            bytes[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[9];
            bytes[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[10];
            new String(bytes, utf8);
            final String s3 = new String(value);
            bytes[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[11];
            final String s4 = new String(bytes, utf8);
            final byte[] bytes3 = new byte[CryptoStrings2.constants14[3]];
            bytes3[CryptoStrings2.constants14[2]] = (byte) CryptoStrings2.constants14[12];
            bytes3[CryptoStrings2.constants14[0]] = (byte) CryptoStrings2.constants14[9];
            bytes3[CryptoStrings2.constants14[1]] = (byte) CryptoStrings2.constants14[13];
            final String s5 = new String(bytes3, utf8);
            // Arrays.copyOf cuts or zero-pads the digest to constants14[14] bytes, so the key
            // length does not depend on the digest's output size.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(s4).digest(new StringBuilder().append(n).append(s2).toString().getBytes(utf8)), CryptoStrings2.constants14[14]), s5);
            final Cipher instance = Cipher.getInstance(s5);
            instance.init(CryptoStrings2.constants14[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s3.getBytes(utf8))), utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the file name recorded in a stack frame, keeps the text between two marker strings and
     * splits it. A missing file name throws here, and the class then fails to initialize.
     */
    static void initFileParts() {
        final String fileName = new Exception().getStackTrace()[CryptoStrings2.constants14[0]].getFileName();
        CryptoStrings2.fileParts = fileName.substring(fileName.indexOf(StringCipherUtils.unshiftCharsByOffset127("", (byte) 19, 67)) + CryptoStrings2.constants14[1], fileName.lastIndexOf(StringCipherUtils.unshiftCharsByOffset949("", (byte) 19, 68))).split(StringDecrypter2.decodeShift127B("", (byte) 19, 67));
    }

    static void initStrings5() {
        // Only the first four slots are filled below; the constructor reads exactly those.
        CryptoStrings2.decodedStrings = new String[CryptoStrings2.constants14[4]];
        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[0]] = decryptString(CryptoStrings2.fileParts[CryptoStrings2.constants14[0]], CryptoStrings2.fileParts[CryptoStrings2.constants14[1]], 5832313257730322059L);
        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[1]] = decryptString(CryptoStrings2.fileParts[CryptoStrings2.constants14[2]], CryptoStrings2.fileParts[CryptoStrings2.constants14[3]], -7908700298071488400L);
        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[2]] = decryptString(CryptoStrings2.fileParts[CryptoStrings2.constants14[4]], CryptoStrings2.fileParts[CryptoStrings2.constants14[5]], 9112874351365082997L);
        // The fourth string uses the caller-keyed decryptor, so its result depends on the class
        // found on the stack at that depth.
        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[3]] = decryptWithCallerKey2(CryptoStrings2.fileParts[CryptoStrings2.constants14[6]], CryptoStrings2.fileParts[CryptoStrings2.constants14[7]], -3691797995213575723L);
        // The raw parts are cleared once decoded, so neither decryptor can be re-run on them
        // afterwards.
        CryptoStrings2.fileParts = null;
    }
}
