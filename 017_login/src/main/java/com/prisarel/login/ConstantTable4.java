/*
 * When the class loads, the static block fills an int index table, splits an encoded string taken
 * from this class's source file name into parts, and decrypts pairs of parts into the string table
 * values, from which marker is then taken. The two decryptors each turn cipher text and a salt
 * into text, keyed by a digest of the salt and a long key. buildTag, checkHash and checkSaltedHash
 * assemble or compare strings from entries of values and digestHex results. initConstants and
 * initParts must both run before initValues, which indexes through constants and parts and then
 * clears parts.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ConstantTable4 extends StringCipher5 {
	
	static final CryptoHelper helper;

    /**
     * Undoes a per-character XOR mask, Base64-decodes the result and decrypts it with a key made
     * from the first 8 bytes of a digest of userKey and saltSeed; any exception is printed and
     * null is returned.
     */
    public static String decryptWithCaller(String cipherText, String saltSeed, long userKey) {
        try {
            // Index 0 is getStackTrace and index 1 is this method, so index 2 is whoever called
            // decryptWithCaller; the same input called from another class gives a different mask
            // and wrong text or an exception.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            caller.getLineNumber();
            final String className = caller.getClassName();

            // the character mask depends on the calling class
            long trackerKey = userKey ^ (cipherText.length() % 5 + (className != null ? className : "").hashCode());
            char[] buffer = new char[cipherText.length()];
            int index = -1;

            for (char c : cipherText.toCharArray()) {
                index++;
                // The cast to char keeps only the low 16 bits, so only those bits of trackerKey
                // affect the output; XOR with the same index and key reverses itself.
                buffer[index] = (char) (c ^ index ^ trackerKey);
            }

            final Charset utf8 = StandardCharsets.UTF_8;
            final String base64Data = new String(buffer);
            final String digestAlgorithm = new String(new byte[] { 0x4D, 0x44, 0x35 }, utf8);
            final String cipherAlgorithm = new String(new byte[] { 0x44, 0x45, 0x53 }, utf8);

            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
            // A long plus a String concatenates, so userKey -5 with salt "ab" hashes the text
            // "-5ab".
            byte[] rawKeyMaterial = (userKey + saltSeed).getBytes(utf8);
            byte[] hashedKey = messageDigest.digest(rawKeyMaterial);
            // Only the first 8 bytes of the digest become the key.
            byte[] truncatedKey = Arrays.copyOf(hashedKey, 8);

            SecretKeySpec secretKey = new SecretKeySpec(truncatedKey, cipherAlgorithm);
            // A bare algorithm name makes the provider choose its default mode and padding.
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The unmasked characters must be valid Base64 or decode throws and null is returned.
            byte[] cipherBytes = Base64.getDecoder().decode(base64Data.getBytes(utf8));
            return new String(cipher.doFinal(cipherBytes), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keys the cipher with the whole digest of userKey and saltSeed, strips a skip prefix, one
     * more character and a digit suffix from cipherText, then Base64-decodes and decrypts the
     * rest; any exception yields null.
     */
    public static String decryptWithKey(String cipherText, String saltSeed, long userKey) {
        try {
            Charset utf8 = StandardCharsets.UTF_8;

            byte[] cipherAlgBytes = new byte[] {0x42, 0x6C, 0x6F, 0x77, 0x66, 0x69, 0x73, 0x68};
            String cipherAlgorithm = new String(cipherAlgBytes, utf8);
            byte[] digestAlgBytes = new byte[] { 0x4D, 0x44, 0x35 };
            String digestAlgorithm = new String(digestAlgBytes, utf8);

            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest
                            .getInstance(digestAlgorithm)
                            .digest((userKey + saltSeed).getBytes(utf8)),
                    cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            String base64Data = cipherText;
            int inputLength = cipherText.length();

            char[] prefixChars = new char[] {'2', '9'};
            String prefix = new String(prefixChars);
            int markerOffset = 55;

            // a marker as first character means the skip count is stored in two trailing digits instead of one
            boolean twoDigitSuffix = base64Data.charAt(0)
                    == (char) (60 / (Integer.parseInt(prefix) + 1) * 10 + 9) + markerOffset;

            int base = 2;
            int offsetA = base - 1;
            int offsetB = base;
            // The suffix is 2 characters when the marker is present, otherwise 1.
            int suffixLength = twoDigitSuffix ? offsetB : offsetA;

            // Non-digit suffix characters throw NumberFormatException, which ends in null.
            int skipLength = Integer.parseInt(base64Data.substring(inputLength - suffixLength));

            double temp = 25.6737373474;
            // For "ab#QUJD2" the suffix is 1 long, so skip is 2, cleanedInput is "#QUJD2" and
            // trimmedBase64 becomes "QUJD".
            String cleanedInput = base64Data.substring(skipLength);
            int cleanedLength = cleanedInput.length();

            String trimmedBase64 = cleanedInput.substring(1, cleanedLength - suffixLength);
            byte[] base64RawData = trimmedBase64.getBytes(utf8);
            byte[] decoded = Base64.getDecoder().decode(base64RawData);

            return new String(cipher.doFinal(decoded), utf8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the instance the static block creates.
     */
    public static CryptoHelper getHelper() {
        return helper;
    }

    /**
     * Concatenates values[14], a digest of a digest of label followed by salt, values[17] and the
     * salt itself, the same shape checkHash accepts in its second form.
     */
    public static String buildTag(String label, String salt) {
        return values[14] + 
            digestHex(values[15], digestHex(values[16], label) + salt) + 
            values[17] + salt;
    }

    /**
     * Accepts either values[10] plus the digest of user, or values[11] plus a digest of that
     * digest followed by salt, then values[13] and salt; a null value throws.
     */
    public static boolean checkHash(String value, String user, String salt) {
        String baseHash = digestHex(values[9], user);
        return value.equals(values[10] + baseHash) || 
               value.equals(values[11] + digestHex(values[12], baseHash + salt) + values[13] + salt);
    }

    /**
     * split treats values[1] and values[3] as regular expressions; fewer than three fields after
     * splitting on values[3] throws rather than returning false.
     */
    public static boolean checkSaltedHash(String rawHash, String username, String salt) {
        String hash = rawHash;
        if (hash.contains(values[0])) {
            hash = hash.split(values[1])[0];
        }
        if (!hash.contains(values[2])) {
            return false;
        }
        // The third field is reused both inside the expected string and as the salt of the outer
        // digest.
        String separator = hash.split(values[3])[2];
        String fallbackHash = digestHex(values[6], digestHex(values[7], username) + separator);
        return hash.equals(values[4] + separator + values[5] + fallbackHash + values[8]);
    }
    
    static {
    	// constants must exist before initValues indexes into it, and initParts must have filled
    	// parts.
    	initConstants();
    	initParts();
    	initValues();
    	// constants[18] is 0x60 ^ 0x72 = 18, the last index of the 19-entry values table, filled
    	// at the end of initValues.
    	marker = ConstantTable4.values[ConstantTable4.constants[18]];
    	helper = new CryptoHelper();
    }

    static final String marker;
    
	static String[] parts;
    static int[] constants;
    static String[] values;

    static void initValues() {
    	
        // constants[19] is 0x36 ^ 0x25 = 19, so values holds indices 0 to 18.
        values = new String[ConstantTable4.constants[19]];
    	
        // Entry k takes parts[constants[2k]] as cipher text and parts[constants[2k+1]] as salt,
        // each with its own long key.
        values[constants[0]] = decryptWithKey(parts[constants[0]], parts[constants[1]], -7190374802612291159L);
        // The caller seen by decryptWithCaller here is initValues in ConstantTable4, so the mask
        // uses this class's name.
        values[constants[1]] = decryptWithCaller(parts[constants[2]], parts[constants[3]], 3037073380017364836L);
        values[constants[2]] = decryptWithKey(parts[constants[4]], parts[constants[5]], -630498982015010271L);
        values[constants[3]] = decryptWithCaller(parts[constants[6]], parts[constants[7]], 4955855669611996105L);
        values[constants[4]] = decryptWithCaller(parts[constants[8]], parts[constants[9]], 6389180067616084447L);
        values[constants[5]] = decryptWithKey(parts[constants[10]], parts[constants[11]], -8754681431201858271L);
        values[constants[6]] = decryptWithKey(parts[constants[12]], parts[constants[13]], 3149304285427412480L);
        values[constants[7]] = decryptWithKey(parts[constants[14]], parts[constants[15]], -4308558143740958631L);
        values[constants[8]] = decryptWithKey(parts[constants[16]], parts[constants[17]], -2569432497648427958L);
        values[constants[9]] = decryptWithKey(parts[constants[18]], parts[constants[19]], 7776278833755499247L);
        values[constants[10]] = decryptWithCaller(parts[constants[20]], parts[constants[21]], -6796830557645792905L);
        values[constants[11]] = decryptWithKey(parts[constants[22]], parts[constants[23]], 1562671949101133453L);
        values[constants[12]] = decryptWithKey(parts[constants[24]], parts[constants[25]], -2465525739375194045L);
        values[constants[13]] = decryptWithKey(parts[constants[26]], parts[constants[27]], -6597540490269737276L);
        values[constants[14]] = decryptWithKey(parts[constants[28]], parts[constants[29]], 1435499116339473146L);
        values[constants[15]] = decryptWithCaller(parts[constants[30]], parts[constants[31]], 4801698801491774344L);
        values[constants[16]] = decryptWithKey(parts[constants[32]], parts[constants[33]], 1395931032676597221L);
        values[constants[17]] = decryptWithCaller(parts[constants[34]], parts[constants[35]], -7730727235331392214L);
		// The last entry takes its cipher text and salt from other decoders rather than from
		// parts.
		values[constants[18]] = decryptWithKey(StringDecoderA.decodeBase("", (byte) 22, 65), StringDecoder6.unshiftBy949("", (byte) 22, 69), -6751316161222091011L);
        // parts is released once every entry is decrypted, so initValues cannot run twice.
        parts = null;
    }
    
    static void initConstants() {
        // Some entries reduce to their own index, such as constants[0] = 0x43 & ~0x43 = 0 and
        // constants[4] = 0x40 ^ 0x44 = 4.
        constants = new int[54];
    	
        constants[0] = (0x48 ^ 0xb) & ~(0xda ^ 0x99) & ~((0x2f ^ 0x1a) & ~(0x69 ^ 0x5c));
        constants[1] = StringDecoder19.shiftBack949("", (byte) 40, 68).length();
        constants[2] = StringDecoder14.decodeOffset127("", (byte) 40, 67).length();
        constants[3] = StringDecoder21.decodeShiftedMid("", (byte) 40, 68).length();
        constants[4] = 0xdd ^ 0x9d ^ (0xf2 ^ 0xb6);
        constants[5] = 0x22 ^ 0x27;
        constants[6] = 0x25 ^ 0x7f ^ (0x34 ^ 0x68);
        constants[7] = 0x2b ^ 0x25 ^ (0x43 ^ 0x4a);
        constants[8] = 0x4f ^ 0x47;
        constants[9] = 0x30 ^ 0x39;
        constants[10] = 0x6e ^ 0x64;
        constants[11] = 1 ^ 0xa;
        // Addition binds before XOR, so this is 148 ^ 152 = 12.
        constants[12] = 80 + 35 - 9 + 42 ^ 99 + 40 - 48 + 61;
        constants[13] = 0x76 ^ 0x7b;
        constants[14] = 0x18 ^ 0x16;
        constants[15] = 0x24 ^ 0x2b;
        constants[16] = 0xbb ^ 0xab;
        constants[17] = 0x91 ^ 0x80;
        constants[18] = 0x60 ^ 0 ^ (0x1f ^ 0x6d);
        constants[19] = 0x36 ^ 0x25;
        constants[20] = 0x3a ^ 0x2e;
        constants[21] = 0x30 ^ 0x4e ^ (0x32 ^ 0x59);
        constants[22] = 0x56 ^ 0x40;
        constants[23] = 0x5f ^ 0x48;
        constants[24] = 0x1d ^ 5;
        constants[25] = 0x3a ^ 0x23;
        constants[26] = 0x28 ^ 0x32;
        constants[27] = 0xa3 ^ 0xb3 ^ (0x13 ^ 0x18);
        constants[28] = 0xfd ^ 0x9b ^ (0x79 ^ 3);
        constants[29] = 0x38 ^ 0x25;
        constants[30] = 0x4a ^ 0x71 ^ (0xb6 ^ 0x93);
        constants[31] = 0x71 ^ 0x6e;
        constants[32] = 103 + 7 - 82 + 107 ^ 42 + 57 - -48 + 20;
        constants[33] = 0xa4 ^ 0x99 ^ (0xb5 ^ 0xa9);
        constants[34] = 0x75 ^ 0x37 ^ (0x3f ^ 0x5f);
        constants[35] = 137 + 130 - 159 + 56 ^ 73 + 100 - 149 + 111;
        constants[36] = 0x51 ^ 0x38;
        constants[37] = 0xc7 ^ 0xac ^ (0x43 ^ 0x5f);
        constants[38] = 9 ^ 0x6f;
        constants[39] = 201 + 30 - 189 + 169 ^ 34 + 140 - 104 + 81;
        constants[40] = 0x42 ^ 0x77;
        constants[41] = 0x5e ^ 0x31 ^ (0xb9 ^ 0xa5);
        constants[42] = 0x1f ^ 0x77;
        constants[43] = 8 ^ 0x29 ^ (0x27 ^ 0x4b);
        constants[44] = 0xe5 ^ 0x89;
        constants[45] = 0x78 ^ 0x3a;
        constants[46] = 0xa ^ 0x65;
        constants[47] = 0x2a ^ 4 ^ (1 ^ 0x1d);
        constants[48] = 0xa7 ^ 0x9e;
        constants[49] = 0xbd ^ 0x8a;
        constants[50] = -StringDecoder13.decodeIndexed949("", (byte) 40, 69).length();
        constants[51] = 0x4e ^ 0x72;
        constants[52] = 0x1b ^ 0x60 ^ (0x1c ^ 0x34);
        constants[53] = 0xd ^ 0xa ^ (0xf9 ^ 0xbb);
    }

    /**
     * Frame 0 is initParts itself, and getFileName returns its source file name, which may be null
     * and would then fail class loading.
     */
    static void initParts() {
		StackTraceElement stackTraceElement = new Exception().getStackTrace()[0];
		String className = stackTraceElement.getFileName();
		String encodedParts = className.substring(
				className.indexOf(StringDecoder13.decodeIndexedAlt("", (byte) 97, 70))
						+ 1, className.lastIndexOf(StringDecoder13.decodeIndexed949("", (byte) 97, 69)));
		String delimiter = StringDecoder22.decodeByCaller("", (byte) 97, 68);
		// split reads the delimiter as a regular expression.
		parts = encodedParts.split(delimiter);
	}
	
}
