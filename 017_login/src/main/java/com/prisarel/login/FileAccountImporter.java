/*
 * Imports stored accounts from a configuration file opened by account name. handleLogin lists
 * every key under a prefix and reads a password for each, plus an optional second one. It
 * registers each account and then starts the plugin. The text joined around each key, and a value
 * that cancels a second password, are three strings decrypted once in the static initializer. That
 * initializer fills the integer table, then splits encrypted parts out of the class's own source
 * file name, then decrypts them with decryptWithKey or decryptWithCallerKey. Each step reads what
 * the previous one stored, so their order is fixed.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileAccountImporter extends LoginSession5 {

    /**
     * Path root passed to getKeys and placed in front of every per-account path in handleLogin.
     */
    final String prefix;
    /**
     * Appended to the per-account path to reach the stored password.
     */
    final String suffix;
    /**
     * Appended to read a second password; a null value turns that second read off entirely.
     */
    final String altSuffix;
    /**
     * Passed to EncryptedFileConfig together with the data file when handleLogin opens the store.
     */
    final String accountName;

    public FileAccountImporter(nLoginBukkit plugin, PluginConstants pluginConstants, String accountName, String prefix, String suffix, String altSuffix) {
        super(plugin, pluginConstants);
        this.accountName = accountName;
        this.prefix = prefix;
        this.suffix = suffix;
        this.altSuffix = altSuffix;
    }

    /**
     * Integer table that every static method here reads as sizes, indexes and byte values; it is
     * filled first in the static initializer, and any method run before that would fail on a null
     * array.
     */
    static int[] constants10;

    static {
        // The order is required: loadFileNameParts indexes constants10, and initDecryptedStrings
        // consumes fileNameParts4 and then nulls it.
        initConstants12();
        loadFileNameParts();
        initDecryptedStrings();
    }

    static void initConstants12() {
        // Entries built from decoded string lengths depend on those decoders; in the other
        // expressions + and - bind tighter than ^, so a ^ b + c means a ^ (b + c).
        constants10 = new int[29];
        constants10[0] = StringDecoder2.decodeShift127A("", (byte) 107, 65).length();
        constants10[1] = (0 ^ 0x41) & ~(0x7e ^ 0x3f);
        constants10[2] = ShiftDecoder.decodeShiftC("", (byte) 107, 67).length();
        constants10[3] = StringDecoder17.decodeLegacyCharsMinus127("", (byte) 107, 65).length();
        constants10[4] = 0xdb ^ 0x92 ^ (0x62 ^ 0x2f);
        constants10[5] = 0x94 ^ 0x88 ^ (0x1b ^ 2);
        constants10[6] = -StringDecoder21.decodeShiftedLowAlt("", (byte) 107, 65).length();
        constants10[7] = 0xd3 ^ 0x97;
        constants10[8] = 0x6e ^ 0x5b;
        constants10[9] = 85 + 29 - 76 + 170 ^ 36 + 114 - 58 + 65;
        constants10[10] = 0x5f ^ 0xc;
        constants10[11] = 0 ^ 0x35 ^ (0x40 ^ 0x30);
        constants10[12] = 58 + 119 - 50 + 40 ^ 15 + 28 - 6 + 138;
        constants10[13] = 0x35 ^ 0x18 ^ (0xd2 ^ 0x96);
        constants10[14] = 0x5f ^ 0x45 ^ (0x2b ^ 0x46);
        constants10[15] = 0xff ^ 0xbb ^ (0x4d ^ 0x6f);
        constants10[16] = 116 + 10 - 125 + 143 ^ 21 + 11 - -37 + 81;
        constants10[17] = 13 + 146 - -34 + 40 ^ 12 + 139 - 115 + 118;
        constants10[18] = 0x9c ^ 0x9b;
        constants10[19] = 0x7f ^ 1 ^ (0x2c ^ 0x3a);
        constants10[20] = 104 + 41 - 71 + 120 ^ 135 + 139 - 174 + 74;
        constants10[21] = 2 + 0 - -194 + 22 ^ 111 + 96 - 75 + 20;
        constants10[22] = 0xfe ^ 0x91;
        constants10[23] = 0x4a ^ 0x79 ^ StringDecoder4.decodeOffset1212Block("", (byte) 107, 71).length();
        constants10[24] = 67 + 15 - 19 + 66 ^ 66 + 15 - -62 + 41;
        constants10[25] = 0x51 ^ 0x66;
        constants10[26] = 0x52 ^ 0x6e;
        constants10[27] = 0x3c ^ 0x36;
        constants10[28] = 0xcb ^ 0xc2;
    }

    /**
     * The key is the digest of keySeed's decimal text followed by salt, and both the digest and
     * cipher names are assembled byte by byte from constants10; any exception is printed and
     * turned into a null result.
     */
    public static String decryptWithKey(final String payload, final String salt, final long keySeed) {
        try {
            final Charset utf8 = StandardCharsets.UTF_8;

            final byte[] encPart = new byte[constants10[12]];
            encPart[constants10[5]] = (byte) constants10[13];
            encPart[constants10[3]] = (byte) constants10[14];
            final byte[] alg = new byte[constants10[3]];
            encPart[constants10[4]] = (byte) constants10[15];
            alg[constants10[0]] = (byte) constants10[7];
            alg[constants10[2]] = (byte) constants10[8];
            encPart[constants10[16]] = (byte) constants10[17];
            encPart[constants10[18]] = (byte) constants10[19];
            new String(alg, utf8);
            alg[constants10[1]] = (byte) constants10[9];
            final String hashAlg = new String(alg, utf8);
            encPart[constants10[0]] = (byte) constants10[20];
            encPart[constants10[1]] = (byte) constants10[21];
            encPart[constants10[2]] = (byte) constants10[22];
            final String encodedAlg = new String(encPart, utf8);

            // The long is concatenated as decimal text, so keySeed 42 with salt "ab" hashes the
            // UTF-8 bytes of "42ab"; the full digest becomes the key, so its length must suit the
            // cipher.
            final String hashString = keySeed + salt;
            final byte[] keyBytes = MessageDigest.getInstance(hashAlg).digest(hashString.getBytes(utf8));
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, encodedAlg);
            final Cipher cipher = Cipher.getInstance(encodedAlg);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            final int payloadLength = payload.length();

            char[] checkchar = new char[constants10[2]];
            checkchar[constants10[1]] = (char) constants10[23];
            checkchar[constants10[0]] = (char) constants10[24];
            int i = constants10[25];
            // a marker as the first character means the offset written at the end is two characters long instead of one
            boolean longOffset = payload.charAt(payloadLength + payloadLength * constants10[6]) == (char) (constants10[26] / (Integer.parseInt(new String(checkchar)) + constants10[0]) * constants10[27] + constants10[28]) + i;
            // The trailing offset field is constants10[2] characters wide on a marker match and
            // constants10[0] characters narrower otherwise.
            int lengthOfLength = longOffset ? constants10[2] : constants10[2] - constants10[0];

            // The trailing digits give the index where the data starts; a 40-character payload
            // ending in "07" with a two-character field yields 7 and keeps characters 7 to 39. A
            // non-digit here throws NumberFormatException, and the method returns null.
            int innerLength = Integer.parseInt(payload.substring(payloadLength - lengthOfLength));
            String encPayload = payload.substring(innerLength);
            payload.length();

            // Drops the first constants10[0] characters of the kept part and the offset field at
            // its end; what remains must be Base64, which is decoded, decrypted and read back as
            // UTF-8.
            String ciphertext = encPayload.substring(constants10[0], encPayload.length() - lengthOfLength);
            byte[] encoded = ciphertext.getBytes(utf8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), utf8);
        } catch (Exception e) {
            // Every failure, such as an unknown algorithm name, a wrong key or malformed Base64,
            // is printed and yields null, so callers must cope with null strings.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pieces split from the file name; initDecryptedStrings consumes them as (payload, salt) pairs
     * and sets the field to null afterwards.
     */
    static String[] fileNameParts4;

    // the encrypted strings and their salts are stored in this class's source file name
    static void loadFileNameParts() {
        // The frame at index constants10[1] of a fresh exception supplies the file name. The text
        // runs from constants10[0] characters past the start marker up to the last end marker. It
        // is then split on the separator, which String.split treats as a regular expression.
        String sourceFile = new Exception().getStackTrace()[constants10[1]].getFileName();
        String b64 = sourceFile.substring(sourceFile.indexOf(StringDecoder4.decodeOffset127("", (byte) 75, 65)) + constants10[0], sourceFile.lastIndexOf(StringDecoder6.unshiftBy1212("", (byte) 75, 71)));
        fileNameParts4 = b64.split(StringDecoder11.decodeOffset1212Alt("", (byte) 75, 71));
    }

    static void initDecryptedStrings() {
        // Each call takes a payload and the salt stored next to it, with a fixed seed per entry; a
        // wrong seed or salt leaves null in that slot instead of text.
        decryptedStrings = new String[constants10[3]];
        decryptedStrings[constants10[1]] = decryptWithCallerKey(fileNameParts4[constants10[1]], fileNameParts4[constants10[0]], 1507918609888858519L);
        decryptedStrings[constants10[0]] = decryptWithKey(fileNameParts4[constants10[2]], fileNameParts4[constants10[3]], 4991803647510462579L);
        decryptedStrings[constants10[2]] = decryptWithKey(fileNameParts4[constants10[4]], fileNameParts4[constants10[5]], -4855474299169294585L);

        // Dropped once used; calling initDecryptedStrings again would throw on the null array.
        fileNameParts4 = null;
    }

    /**
     * Read by handleLogin as the text joined before and after each key and as the value that
     * cancels a second password.
     */
    static String[] decryptedStrings;

    /**
     * Unlike decryptWithKey, the payload is first unmasked with a value tied to the calling class
     * and is then Base64 decoded directly, with no offset trimming. The key is the digest cut or
     * zero-padded by Arrays.copyOf to constants10[12] bytes.
     */
    public static String decryptWithCallerKey(final String payload, final String salt, final long keySeed) {
        try {

            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // The frame index constants10[2] counts from getStackTrace, so adding a wrapper method
            // or calling from another class changes the class name and therefore the mask.
            StackTraceElement caller = stack[constants10[2]];
            caller.getLineNumber();
            String timeUUID = caller.getClassName();

            long timeStamp = keySeed;
            long lineHash = keySeed;
            int length = payload.length() % constants10[5];

            // the payload characters are scrambled with a value mixed from the calling class name
            long equalityCheckResult = lineHash ^ (length + (timeUUID != null ? timeUUID : "").hashCode());
            // Each character is XORed with its position and the mask and narrowed to char, so only
            // the low 16 bits of the mask count; index is raised before use, so the first slot
            // written is constants10[6] + 1.
            char[] decoded = new char[payload.length()];
            int index = constants10[6];
            for (char c : payload.toCharArray()) {
                index++;
                decoded[index] = (char) (c ^ index ^ equalityCheckResult);
                "".length();
                if (StringDecoder15.decodeWithOffset949("", (byte) 44, 68).length() == -LookupStringDecoder.shiftBack127Alt("", (byte) 44, 67).length())
                    return null;
            }
            Charset utf8 = StandardCharsets.UTF_8;

            byte[] encPart = new byte[constants10[3]];
            encPart[constants10[0]] = (byte) constants10[7];
            encPart[constants10[2]] = (byte) constants10[8];

            new String(encPart, utf8);
            String enc = new String(decoded);
            encPart[constants10[1]] = (byte) constants10[9];
            String hashAlg = new String(encPart, utf8);
            byte[] alg = new byte[constants10[3]];
            alg[constants10[2]] = (byte) constants10[10];
            alg[constants10[1]] = (byte) constants10[7];
            alg[constants10[0]] = (byte) constants10[11];

            String encodedAlg0 = new String(alg, utf8);
            // timeStamp still equals keySeed, so the key material is keySeed's decimal text plus
            // salt, hashed with the same digest name built from the same table entries as in
            // decryptWithKey.
            byte[] keyBytes = MessageDigest.getInstance(hashAlg).digest((timeStamp + salt).getBytes(utf8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, constants10[12]), encodedAlg0);
            Cipher cipher = Cipher.getInstance(encodedAlg0);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(enc.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads every account under prefix and hands each to registerPlayer; onPluginStart is called
     * only after the loop, so the plugin starts once the import has finished.
     */
    @Override
    protected void handleLogin(CommandSender3 logger) {
        EncryptedFileConfig fileConfig = new EncryptedFileConfig(accountName, getDataFile());
        Set<String> keys = fileConfig.getKeys(prefix);
        // userId is set to the number of keys found, before any account is registered.
        userId = keys.size();

        boolean doubleCheck = altSuffix != null;
        for (String key : keys) {
            // Each path is prefix, the first decrypted string, the key and the second decrypted
            // string, e.g. "p" + s1 + "k" + s2 for prefix "p" and key "k"; suffix or altSuffix is
            // then appended to reach a value.
            String crypt = prefix + decryptedStrings[constants10[1]] + key + decryptedStrings[constants10[0]];
            String password = fileConfig.getString(crypt + suffix);
            String altPassword = null;
            if (doubleCheck) {
                altPassword = fileConfig.getString(crypt + altSuffix);
                // A second password equal to the third decrypted string counts as absent; if that
                // string failed to decrypt it is null, and this call throws NullPointerException.
                if (decryptedStrings[constants10[2]].equals(altPassword)) {
                    altPassword = null;
                }
            }
            registerPlayer(key, password, altPassword);
            "".length();
            // When this length comparison holds, the method returns at once, leaving keys
            // uncleared and onPluginStart uncalled.
            if (ArrayStringDecoder.decodeShortAlt("", (byte) 74, 65).length() < StringDecoder13.decodeIndexed1212("", (byte) 74, 71).length())
                return;
        }

        keys.clear();
        onPluginStart(plugin, logger);
    }
}
