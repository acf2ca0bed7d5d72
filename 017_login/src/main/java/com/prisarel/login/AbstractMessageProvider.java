/*
 * Fills three static tables when the class loads and uses them to route command handling. The
 * static block runs initIntConstants first because every later step indexes intConstants. It then
 * runs initCipherParts to cut key material out of a source file name, and then
 * initDecryptedValues, which turns that material into two strings and drops cipherParts. When a
 * command runs, process looks in a player sender's timed cache under the first decrypted string.
 * On a hit it swaps in the cached arguments before calling the subclass hook onMessagesLoaded.
 * getMessages forwards to loadMessages, which subclasses override; the base version returns null.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractMessageProvider extends AbstractCommand<nLoginBukkit> {

    /**
     * Index and value table read by every other static method here, so it has to be filled before
     * initCipherParts or decryptString run.
     */
    static int[] intConstants;
    /**
     * Pieces of a file name produced by initCipherParts; only initDecryptedValues reads them, and
     * it sets this field to null afterwards.
     */
    static String[] cipherParts;
    /**
     * Decrypted strings that process uses as cache keys, one for loading and one for removal.
     */
    static String[] decryptedValues;

    /**
     * Builds each entry from a constant bit expression or from the length of a decoded string.
     * Other methods read entries by position, so no entry may be moved.
     */
    static void initIntConstants() {
        intConstants = new int[27];
        intConstants[0] = (0x9b ^ 0xb4) & ~(5 ^ 0x2a);
        intConstants[1] = StringDecryptor9.decryptShift127Copy("\u009f", (byte) 43, 67).length();
        intConstants[2] = MixedTextDecoder.decodeOffset127("\u009f\u00a0", (byte) 43, 65).length();
        intConstants[3] = MaskTextDecoder.decode949("\u03d5\u03d6\u03d7", (byte) 43, 68).length();
        intConstants[4] = 0xd7 ^ 0x83 ^ (0xf3 ^ 0xaf);
        intConstants[5] = 0x7b ^ 0x7e;
        intConstants[6] = 0xfd ^ 0x94;
        intConstants[7] = 13 + 206 - 188 + 203 ^ 133 + 50 - 138 + 112;
        intConstants[8] = 0xa9 ^ 0xad ^ (0x1b ^ 0x46) & ~(0x71 ^ 0x2c);
        intConstants[9] = 0x44 ^ 0x10 ^ (0x3f ^ 0xd);
        intConstants[10] = 0x4b ^ 0xf;
        intConstants[11] = 0x98 ^ 0xbe ^ (0x83 ^ 0x90);
        intConstants[12] = 86 + 53 - 9 + 1 ^ 102 + 89 - 164 + 106;
        intConstants[13] = 0x10 ^ 0x42 ^ (0x55 ^ 0x74);
        intConstants[14] = 0x75 ^ 6 ^ (0x2f ^ 0x5b);
        intConstants[15] = 0x7f ^ 0x17;
        intConstants[16] = 0x68 ^ 0x2f ^ (0xd ^ 7);
        intConstants[17] = 0x64 ^ 8;
        intConstants[18] = 0xf ^ 0x4d;
        intConstants[19] = 7 ^ 0x68;
        intConstants[20] = 0x63 ^ 0x51;
        intConstants[21] = 0x1b ^ 0x32 ^ (0x2b ^ 0x3b);
        intConstants[22] = 0x35 ^ 2;
        intConstants[23] = -SignTextDecoder.decode949("\u03d5", (byte) 43, 68).length();
        intConstants[24] = 0x6f ^ 0x53;
        intConstants[25] = 0x8d ^ 0x9d ^ (0x25 ^ 0x3f);
        intConstants[26] = 0x1e ^ 0x5f ^ (0x21 ^ 0x69);
    }

    static {
        // The order matters: the later two initialisers index intConstants, and
        // initDecryptedValues reads the cipherParts array set just before it.
        AbstractMessageProvider.initIntConstants();
        AbstractMessageProvider.initCipherParts();
        AbstractMessageProvider.initDecryptedValues();
    }

    /**
     * Decrypts one encoded string with a key derived from keySeed and keySuffix. The digest name
     * and the cipher name are both assembled byte by byte from intConstants. The digest of the
     * decimal text of keySeed followed by keySuffix, in UTF-8, becomes the secret key. The input
     * ends in a decimal field that says how many leading characters to drop, and the Base64 text
     * in between is decrypted and decoded as UTF-8. Any failure, such as a non-numeric field, bad
     * Base64 or a cipher error, prints the stack trace and returns null.
     */
    public static String decryptString(String arg, String keySuffix, long keySeed) {
        try {
            byte[] arr = new byte[intConstants[4]];
            Charset charset = StandardCharsets.UTF_8;
            arr[intConstants[5]] = (byte) intConstants[6];
            arr[intConstants[3]] = (byte) intConstants[7];
            byte[] var_bytes = new byte[intConstants[3]];
            arr[intConstants[8]] = (byte) intConstants[9];
            var_bytes[intConstants[1]] = (byte) intConstants[10];
            var_bytes[intConstants[2]] = (byte) intConstants[11];
            arr[intConstants[12]] = (byte) intConstants[13];
            arr[intConstants[14]] = (byte) intConstants[15];
            new String(var_bytes, charset);
            var_bytes[intConstants[0]] = (byte) intConstants[16];
            String var_hashingAlgorithm = new String(var_bytes, charset);
            arr[intConstants[1]] = (byte) intConstants[17];
            arr[intConstants[0]] = (byte) intConstants[18];
            arr[intConstants[2]] = (byte) intConstants[19];
            String var_algorithm = new String(arr, charset);
            // The key is the whole digest output, so its length is fixed by the digest algorithm
            // and not by the seed or suffix.
            SecretKeySpec var_key = new SecretKeySpec(MessageDigest.getInstance(var_hashingAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(keySuffix)).getBytes(charset)), var_algorithm);
            Cipher var_cipher = Cipher.getInstance(var_algorithm);
            // The cipher mode passed to init comes from the table, not from a named Cipher
            // constant.
            var_cipher.init(intConstants[2], var_key);
            String var_contents = arg;
            int var_contentsLength = arg.length();
            char[] var_versionChars = new char[intConstants[2]];
            var_versionChars[intConstants[0]] = (char) intConstants[20];
            var_versionChars[intConstants[1]] = (char) intConstants[21];
            String var_version = new String(var_versionChars);
            int var_intVersion = intConstants[22];
            int var_marker;
            // The marker character read here sets the width of the trailing length field: a match
            // selects intConstants[2] characters, otherwise one fewer.
            if (var_contents.charAt(var_contentsLength + var_contentsLength * intConstants[23]) == (char) (intConstants[24] / (Integer.parseInt(var_version) + intConstants[1]) * intConstants[25] + intConstants[26]) + var_intVersion) {
                var_marker = intConstants[1];
                "".length();
                if (-StringDecoder4.decodeOffset1212Block("\u04dc\u04dd\u04de", (byte) 27, 71).length() > 0) {
                    return null;
                }
            } else {
                var_marker = intConstants[0];
            }
            int var_isDifferentVersion = var_marker;
            int var_endBoundary = intConstants[2];
            int var_beforeEndBoundary = var_endBoundary - intConstants[1];
            String var_differentVersionContents = var_contents;
            int var_differentVersionContentsLength = var_contents.length();
            int var_indicator;
            if (var_isDifferentVersion != 0) {
                var_indicator = var_endBoundary;
                "".length();
                if (StringDecoder13.decodeIndexed127("\u009f\u00a0", (byte) 27, 67).length() < StringDecryptor9.decryptShift127Copy("\u009f", (byte) 27, 67).length()) {
                    return null;
                }
            } else {
                var_indicator = var_beforeEndBoundary;
            }
            // The field is read from the end of the untouched input. For example, a field reading
            // 07 makes the next steps drop the first seven characters of the input.
            String var_indicatorContents = var_differentVersionContents.substring(var_differentVersionContentsLength - var_indicator);
            int var_prefixLength = Integer.parseInt(var_indicatorContents);
            double var_num = 25.6737373474;
            var_contents = var_contents.substring(var_prefixLength);
            arg.length();
            String var_payload = var_contents;
            int var_cipherStartBoundary = intConstants[1];
            int var_cipherEndBoundary = var_contents.length();
            int var_cipherIndicator;
            if (var_isDifferentVersion != 0) {
                var_cipherIndicator = var_endBoundary;
                "".length();
                if (((19 + 17 - -39 + 111 ^ 79 + 170 - 165 + 91) & (165 + 113 - 187 + 79 ^ 19 + 22 - -141 + 9
                        ^ -CheckTextDecoder.decode1212("\u04dc", (byte) 27, 70).length()))
                        != ((0x5f ^ 0xd ^ (0xaf ^ 0xa1)) & (200 + 136 - 292 + 192 ^ 153 + 77 - 209 + 155
                        ^ -StringDecoder17.decodeCharsMinus949("\u03d5", (byte) 27, 69).length()))) {
                    return null;
                }
            } else {
                var_cipherIndicator = var_beforeEndBoundary;
            }
            // The start index comes from intConstants[1], and the end bound subtracts the same
            // field width, so the trailing digits never reach the Base64 decoder.
            byte[] var_arr = var_payload.substring(var_cipherStartBoundary, var_cipherEndBoundary - var_cipherIndicator).getBytes(charset);
            return new String(var_cipher.doFinal(Base64.getDecoder().decode(var_arr)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each value is decrypted from a pair of cipherParts entries, one used as input and one as key
     * suffix, with its own fixed seed. cipherParts is cleared afterwards, so this method can only
     * work once per class load.
     */
    static void initDecryptedValues() {
        AbstractMessageProvider.decryptedValues = new String[intConstants[2]];
        decryptedValues[intConstants[0]] = AbstractMessageProvider.decryptString(cipherParts[intConstants[0]], cipherParts[intConstants[1]], 7486379109841540787L);
        decryptedValues[intConstants[1]] = AbstractMessageProvider.decryptString(cipherParts[intConstants[2]], cipherParts[intConstants[3]], -9108572159575068294L);
        cipherParts = null;
    }

    public AbstractMessageProvider(final String name) {
        super(name);
    }

    /**
     * Forwards to loadMessages so that subclasses override that method instead.
     */
    @Override
    protected List<String> getMessages(final CommandSender3 sender, final String label, final String[] args) {
        return loadMessages(sender, label, args);
    }

    /**
     * The default yields null; subclasses that supply messages override it.
     */
    protected List<String> loadMessages(final CommandSender3 sender, final String label, final String[] args) {
        return null;
    }

    /**
     * Takes the file name of a stack frame picked by intConstants[0] and keeps the text between
     * two decoded marker strings. It then splits that text on a decoded separator. Class loading
     * depends on that frame having a file name that contains both markers.
     */
    static void initCipherParts() {
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        AbstractMessageProvider.cipherParts = fileName
                .substring(fileName.indexOf(StringDecoder5.decodeOffset127Alt("\u0163", (byte) 54, 65)) + intConstants[1], fileName.lastIndexOf(StringDecoder6.unshiftBy949("\u04b1", (byte) 54, 69)))
                .split(StringDecoder12.decodeShift949Alt("\u04ab", (byte) 54, 69));
    }

    /**
     * Only PlayerSender instances consult the cache; any other sender passes its arguments through
     * unchanged.
     */
    @Override
    protected void process(final CommandSender3 sender, final String label, final String[] args) {
        String[] finalArgs = args;
        if (sender instanceof PlayerSender) {
            TimedCache cache = ((PlayerSender) sender).getCache();
            // The cached value is cast to String[], so a value of any other type stored under this
            // key throws ClassCastException.
            String[] cacheArgs = (String[]) cache.load(decryptedValues[intConstants[0]]);
            if (cacheArgs != null) {
                // A hit removes the entry under the second decrypted key, not necessarily the key
                // just loaded, and then replaces the arguments.
                cache.remove(decryptedValues[intConstants[1]]);
                finalArgs = cacheArgs;
            }
        }

        onMessagesLoaded(sender, label, finalArgs);
    }

    /**
     * Receives either the original arguments or the ones restored from the player's cache.
     */
    protected abstract void onMessagesLoaded(final CommandSender3 sender, final String label, final String[] args);
}
