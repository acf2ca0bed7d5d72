/*
 * Base for cancellable custom events whose setCancelled first hands a decrypted message and a
 * dispatch flag to StateValidator. The static initialiser runs in a fixed order: the integer table
 * first, then key parts cut from the class's source file name, then messages decrypted from those
 * parts, after which the parts are dropped. callEvt dispatches through the superclass and then
 * records the called flag. decrypt rebuilds algorithm names from the table, derives a key from a
 * digest of the seed plus the second text, and strips a numeric prefix and suffix before
 * Base64-decoding and deciphering.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Cancellable;

public abstract class LoginCancellableEvent
        extends AbstractCustomEvent
        implements Cancellable {

    /**
     * Filled once by initConstants; every index and byte value used by the other static methods
     * comes from it, so it must be ready before they run.
     */
    private static int[] constants;
    /**
     * initMessages fills one slot, which setCancelled passes to StateValidator.
     */
    private static String[] messages;
    /**
     * Pieces cut from the source file name, kept only until initMessages has decrypted from them
     * and then set to null.
     */
    private static String[] keyParts;
    /**
     * Set by callEvt after dispatch and passed to StateValidator on every setCancelled call.
     */
    private boolean called;
    /**
     * Protected, so subclasses can read or write it directly, bypassing the validation in
     * setCancelled.
     */
    protected boolean cancelledState;

    static {
        // initKeyParts and initMessages index into constants, and initMessages reads keyParts, so
        // reordering these calls would fail during class initialisation.
        initConstants();
        initKeyParts();
        initMessages();
    }

    public LoginCancellableEvent(boolean async) {
        super(async);
    }

    @Override
    public boolean isCancelled() {
        return this.cancelledState;
    }

    @Override
    public boolean callEvt() {
        // Dispatch runs before the flag is set, so handlers calling setCancelled during dispatch
        // still see the earlier value of called.
        boolean result = super.callEvt();
        this.called = constants[0] != 0;
        return result;
    }

    @Override
    public void setCancelled(boolean cancelState) {
        // The new state is stored only if validate returns normally.
        StateValidator.validate(messages[constants[1]], this.called);
        this.cancelledState = cancelState;
    }

    private static void initMessages() {
        messages = new String[constants[0]];
        messages[constants[1]] = decrypt(keyParts[constants[1]], keyParts[constants[0]], 6755104411754757637L);
        // Once the parts are dropped, a second call here would throw a NullPointerException on
        // keyParts.
        keyParts = null;
    }

    // The encrypted message and its key are embedded in the source file name of this class.
    private static void initKeyParts() {
        // A null file name from the stack trace element would make the substring call below throw
        // during class initialisation.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        // Keeps the text after the first delimiter up to the last occurrence of a second one, then
        // splits it on a third decoded separator.
        keyParts = fileName.substring(fileName.indexOf(LiteralDecoder.decode("\u0163",
                (byte) 104, 65)) + constants[0],
                fileName.lastIndexOf(StringDecoder7.decodeShift127("\u017b", (byte) 104, 67)))
                .split(SymbolDecoder.decode("\u05b2", (byte) 104, 70));
    }

    // Decodes a Base64 string encrypted with Blowfish, keyed by the MD5 digest of seed and key part.
    public static String decrypt(String s, String t, long seed) {
        // Any failure (unknown algorithm, bad Base64, bad padding, non-digit suffix) is caught
        // below, printed, and returned as null.
        try {
            // Both algorithm names are assembled byte by byte from table entries; only their
            // contents at the later new String calls matter.
            byte[] cipherNameBytes = new byte[constants[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants[3]] = (byte) constants[4];
            cipherNameBytes[constants[5]] = (byte) constants[6];
            byte[] digestNameBytes = new byte[constants[5]];
            cipherNameBytes[constants[7]] = (byte) constants[8];
            digestNameBytes[constants[0]] = (byte) constants[9];
            digestNameBytes[constants[10]] = (byte) constants[11];
            cipherNameBytes[constants[12]] = (byte) constants[13];
            cipherNameBytes[constants[14]] = (byte) constants[15];
            // The string built here is discarded; the digest name is read again after one more
            // byte is set.
            new String(digestNameBytes, charset);
            digestNameBytes[constants[1]] = (byte) constants[16];
            String algo = new String(digestNameBytes, charset);
            cipherNameBytes[constants[0]] = (byte) constants[17];
            cipherNameBytes[constants[1]] = (byte) constants[18];
            cipherNameBytes[constants[10]] = (byte) constants[19];
            String transformation = new String(cipherNameBytes, charset);
            // The key is the digest of the seed's decimal text followed by t, so the same s
            // decrypts only with the same seed and key part.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(algo)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(t)).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // The mode passed to init is a table entry rather than a named Cipher constant.
            cipher.init(constants[10], secretKey);
            String found = s;
            int inputLength = s.length();
            char[] digitChars = new char[constants[10]];
            digitChars[constants[1]] = (char) constants[20];
            digitChars[constants[0]] = (char) constants[21];
            // These two characters are parsed as a number that feeds the marker test below.
            String digits = new String(digitChars);
            int charOffset = constants[22];
            int marker;
            // A leading marker character means the offset suffix has two digits instead of one.
            if (found.charAt(inputLength + inputLength * constants[23]) == (char) (constants[24]
                    / (Integer.parseInt(digits) + constants[0]) * constants[25]
                    + constants[26]) + charOffset) {
                marker = constants[0];
                "".length();
                if ((56 + 56 - 18 + 77 ^ 155 + 41 - 138 + 117)
                        <= TextDecoder.decode("\u009f", (byte) 90, 67).length()) {
                    return null;
                }
            } else {
                marker = constants[1];
            }
            int hasMarker = marker;
            int longSuffix = constants[10];
            int shortSuffix = longSuffix - constants[0];
            String source = found;
            int length = found.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = longSuffix;
                "".length();
                if (GlyphDecoder.decode("\u04dc\u04dd", (byte) 90, 71).length() == 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The trailing digits give how many leading characters to drop. For example, with a
            // one-digit suffix "3", "abcXYZ==3" becomes "XYZ==3" before the suffix itself is cut
            // off below.
            String num = source.substring(length - suffixLength);
            int sep = Integer.parseInt(num);
            double filler = 25.6737373474;
            // A suffix value larger than the string length makes substring throw, which the catch
            // turns into null.
            found = found.substring(sep);
            s.length();
            String trimmed = found;
            int start = constants[0];
            int trimmedLength = found.length();
            int endLength;
            if (hasMarker != 0) {
                endLength = longSuffix;
                "".length();
                if (((0x37 ^ 0x2d) & ~(0x2e ^ 0x34)) != 0) {
                    return null;
                }
            } else {
                endLength = shortSuffix;
            }
            // The start index is a table entry, so that many characters after the dropped prefix
            // are skipped before the rest is Base64-decoded.
            byte[] encoded = trimmed.substring(start, trimmedLength - endLength).getBytes(charset);
            // The deciphered bytes are read as UTF-8; a wrong key or bad padding throws here and
            // yields null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Assigns all 27 entries from XOR and arithmetic expressions and from lengths of decoded
     * strings; changing any expression shifts indices and bytes used throughout this class.
     */
    private static void initConstants() {
        constants = new int[27];
        constants[0] = TokenDecoder.decode("\u04dc", (byte) 51, 71)
                .length();
        constants[1] = (0x6e ^ 0x62 ^ (0xe5 ^ 0xa3)) & (0xcb ^ 0xa4 ^ (0x4f ^ 0x6a)
                ^ -SequenceDecoder.decode("\u04dc", (byte) 51, 71).length());
        constants[2] = 0x67 ^ 0x6f;
        constants[3] = 0x5e ^ 0x5b;
        constants[4] = 0xa8 ^ 0xc1;
        constants[5] = SequenceDecoder.decodeText("\u04dc\u04dd\u04de",
                (byte) 51, 70).length();
        constants[6] = 0x72 ^ 5;
        constants[7] = 0x4f ^ 0x55 ^ (0x80 ^ 0x9e);
        constants[8] = 96 + 104 - 147 + 168 ^ 31 + 151 - 25 + 30;
        constants[9] = 182 + 168 - 285 + 148 ^ 87 + 86 - 88 + 60;
        constants[10] = ConstantDecoder.decode("\u04dc\u04dd", (byte) 51, 71)
                .length();
        constants[11] = 0x4a ^ 0x7f;
        constants[12] = 0xa9 ^ 0xa7 ^ (0x27 ^ 0x2f);
        constants[13] = 0xf5 ^ 0x88 ^ (0x49 ^ 0x47);
        constants[14] = 0x2b ^ 0x2c;
        constants[15] = 0x1b ^ 0x73;
        constants[16] = 112 + 171 - 150 + 63 ^ 133 + 100 - 96 + 0;
        constants[17] = 0x6c ^ 0xa ^ (0x74 ^ 0x7e);
        constants[18] = 98 + 173 - 223 + 192 ^ 152 + 153 - 165 + 38;
        constants[19] = 32 + 220 - 67 + 58 ^ 78 + 129 - 191 + 140;
        constants[20] = 10 + 125 - 86 + 90 ^ 161 + 59 - 119 + 84;
        constants[21] = 0xdf ^ 0x94 ^ (2 ^ 0x70);
        constants[22] = 0xb0 ^ 0x87;
        constants[23] = -CodeDecoder.decode("\u009f", (byte) 51, 67).length();
        constants[24] = 0x93 ^ 0xaf;
        constants[25] = 0xb ^ 1;
        constants[26] = 0x6c ^ 0x65;
    }
}
