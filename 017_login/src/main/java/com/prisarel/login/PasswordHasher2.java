/*
 * Hashes passwords with a salted, iterated key derivation and checks a password against such a
 * hash, taking every constant, algorithm name and format string from static tables built at class
 * load. The static initializer fills ints, splits the raw table out of the class's source file
 * name, then decrypts it into strings, from which the prefix, separator, charset and parsing
 * pattern are read. hash appends one random CHARSET character that is not stored, derives a key
 * through deriveKey and encodes salt plus key. verify parses that text with HASH_PATTERN and
 * reruns deriveKey once for each CHARSET character.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PasswordHasher2 {

    public static final int SALT_LENGTH;
    public static final String MARKER_PREFIX;
    /**
     * Filled by loadFileParts, read only by initStrings, then set to null.
     */
    static String[] rawStrings;
    static String[] strings;
    static final char[] CHARSET;
    static final String SEPARATOR;
    static final int KEY_LENGTH;
    static final Pattern HASH_PATTERN;
    /**
     * Source of every index, length and numeric constant in the class, so it must be filled before
     * any other table work.
     */
    static int[] ints;

    static {
        // Order matters: loadFileParts and initStrings both index ints, and initStrings reads
        // rawStrings, so swapping these calls fails class initialization with a
        // NullPointerException.
        initInts();
        loadFileParts();
        initStrings();
        MARKER_PREFIX = strings[ints[10]];
        SEPARATOR = strings[ints[11]];
        KEY_LENGTH = ints[3];
        SALT_LENGTH = ints[6];
        // A slot left null by a failed decryption makes toCharArray here, or Pattern.compile
        // below, throw during class initialization.
        CHARSET = strings[ints[12]].toCharArray();
        HASH_PATTERN = Pattern.compile(strings[ints[13]]);
    }

    /**
     * The appended random character is not stored in the result, so verify has to search CHARSET
     * for it.
     */
    public static String hash(String password) {
        int power = ints[6];
        // Called only for its range check, which throws IllegalArgumentException; the return value
        // is ignored and the next line recomputes the same shift.
        powerOfTwo(power);
        int iterations = ints[2] << power;
        byte[] secureRandomSeed = new byte[ints[6]];
        // A fresh SecureRandom seeds a second SecureRandom, and both the salt and the appended
        // character come from that second generator.
        new SecureRandom().nextBytes(secureRandomSeed);
        SecureRandom random = new SecureRandom(secureRandomSeed);
        byte[] salt = new byte[ints[7]];
        random.nextBytes(salt);
        // The index is drawn uniformly over CHARSET; an empty CHARSET makes nextInt throw
        // IllegalArgumentException.
        char randomChar = CHARSET[random.nextInt(CHARSET.length)];
        password += randomChar;
        byte[] hash = deriveKey(password.toCharArray(), salt, iterations);
        // deriveKey returns null after logging a rejected algorithm or key spec, and this turns it
        // into an exception instead of returning a partial string.
        if (hash == null) {
            throw new IllegalStateException();
        }
        // Salt bytes come first and key bytes follow, which is the split verify relies on when it
        // reads the salt back.
        byte[] encoded = new byte[salt.length + hash.length];
        System.arraycopy(salt, ints[1], encoded, ints[1], salt.length);
        System.arraycopy(hash, ints[1], encoded, salt.length, hash.length);

        // The URL-safe alphabet without padding must match the URL decoder verify uses.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return strings[ints[8]] + power + strings[ints[9]] + encoder.encodeToString(encoded);
    }

    /**
     * Requests a key of ints[3] bits from the factory named by the table. Both checked exceptions
     * are printed and logged through ErrorLogger with a table prefix, and null is returned so each
     * caller decides how to fail.
     */
    static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, ints[3]);
        SecretKeyFactory skf = null;
        try {
            skf = SecretKeyFactory.getInstance(strings[ints[2]]);
            return skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            ErrorLogger.logSevere(strings[ints[4]] + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ErrorLogger.logSevere(strings[ints[5]] + e.getMessage());
        }
        return null;
    }

    /**
     * Rejects n if it shares any bit with the ints[0] mask, else returns ints[2] shifted left by
     * n. Java uses only the low five bits of an int shift distance, so without this check larger
     * values would wrap silently.
     */
    static int powerOfTwo(int n) {
        if ((n & ints[0]) != 0) {
            throw new IllegalArgumentException(strings[ints[1]] + n);
        }
        return ints[2] << n;
    }

    /**
     * The XOR key mixes the given key, the text length and the hash of a class name read from the
     * current stack. A call from another class or stack depth gives a different key, and any
     * resulting failure is printed and returns null.
     */
    public static String decryptWithCallerKey(String encryptedText, String saltSeed, long key) {
        try {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            String callerClass = trace[ints[4]].getClassName();
            long dk = key ^ (encryptedText.length() % ints[9] + (callerClass != null ? callerClass.hashCode() : 0));

            char[] deobfuscated = new char[encryptedText.length()];
            // index is pre-incremented before each write, so this start value fixes both the first
            // slot written and the position mixed into the first character.
            int index = ints[36];
            for (char c : encryptedText.toCharArray()) {
                deobfuscated[++index] = (char) (c ^ index ^ dk);
            }

            encryptedText = new String(deobfuscated);

            // Unset bytes in these arrays stay zero and become part of the decoded name.
            byte[] digestName = new byte[ints[5]];
            digestName[ints[2]] = (byte) ints[25];
            digestName[ints[4]] = (byte) ints[26];
            digestName[ints[1]] = (byte) ints[29];
            String digestAlgorithm = new String(digestName, StandardCharsets.UTF_8);
            byte[] cipherName = new byte[ints[5]];
            cipherName[ints[4]] = (byte) ints[38];
            cipherName[ints[1]] = (byte) ints[25];
            cipherName[ints[2]] = (byte) ints[39];
            String cipherAlgorithm = new String(cipherName, StandardCharsets.UTF_8);

            // The digest of the key's decimal text followed by saltSeed is cut to ints[12] bytes
            // to form the cipher key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest
                                    .getInstance(digestAlgorithm)
                                    .digest((key + saltSeed).getBytes(StandardCharsets.UTF_8)),
                            ints[12]),
                    cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(ints[4], secretKeySpec);
            // After the XOR pass the text must be valid Base64; decoding or cipher errors fall
            // into the catch and yield null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }
    }

    // The encrypted string table is carried in the source file name of this class.
    static void loadFileParts() {
        // The frame index comes from ints. getFileName can return null, and then indexOf throws
        // and class loading fails.
        StackTraceElement[] callerStack = new Exception().getStackTrace();
        String fileName = callerStack[ints[1]].getFileName();
        String fileContent = fileName.substring(fileName.indexOf(ByteProbeA.unshiftBy127("", (byte) 70, 67)) + ints[2],
                fileName.lastIndexOf(ByteStringDecoder2.decodeOffset949("", (byte) 70, 69))
        );
        rawStrings = fileContent.split(ByteStringDecoder2.decodeOffset127("", (byte) 70, 67));
    }

    /**
     * Results are written as comparisons of ints entries against zero: ints[2] when a key matches,
     * ints[1] otherwise.
     */
    public static boolean verify(String password, String hashedPassword) {
        Matcher matcher = HASH_PATTERN.matcher(hashedPassword);
        if (!matcher.matches()) {
            return ints[1] != 0;
        } else {
            // Unparsable digits, a power outside the mask or bad Base64 throw here uncaught
            // instead of returning a non-match.
            int iterations = powerOfTwo(Integer.parseInt(matcher.group(ints[2])));
            byte[] combined = Base64.getUrlDecoder().decode(matcher.group(ints[4]));
            // copyOfRange pads with zeros if the decoded payload is shorter than the requested
            // end.
            byte[] salt = Arrays.copyOfRange(combined, ints[1], ints[7]);

            // The appended character is not stored, so every candidate is tried.
            int i = ints[1];
            // A wrong password costs one full derivation per CHARSET character.
            while (i < CHARSET.length){
                char randomChar = CHARSET[i];
                byte[] hash = deriveKey((password + randomChar).toCharArray(), salt, iterations);
                if (hash == null) {
                    // A failed derivation ends the search at once and reports no match without
                    // trying the remaining characters.
                    return ints[1] != 0;
                }
                int diff = ints[1];
                // Every byte difference is ORed in, so the loop scans the whole key wherever a
                // mismatch occurs; a payload shorter than salt plus key throws
                // ArrayIndexOutOfBoundsException.
                for (int j = ints[1]; j < hash.length; j++){
                    diff |= (combined[salt.length + j] ^ hash[j]);
                }

                if (diff == 0){
                    return ints[2] != 0;
                }
                i++;
            }
            return ints[1] != 0;
        }
    }

    /**
     * Each filled slot gets a text and salt-seed pair plus a fixed key. The first six use
     * decryptString and the rest decryptWithCallerKey, whose key also depends on the calling
     * class. A failed decryption leaves null in its slot.
     */
    static void initStrings() {
        strings = new String[ints[14]];
        strings[ints[1]] = decryptString(rawStrings[ints[1]], rawStrings[ints[2]], -5478062988379816052L);
        strings[ints[2]] = decryptString(rawStrings[ints[4]], rawStrings[ints[5]], 4770658066693349155L);
        strings[ints[4]] = decryptString(rawStrings[ints[8]], rawStrings[ints[9]], 1301289717563374233L);
        strings[ints[5]] = decryptString(rawStrings[ints[10]], rawStrings[ints[11]], 8575964630610571954L);
        strings[ints[8]] = decryptString(rawStrings[ints[12]], rawStrings[ints[13]], 4793056181101563972L);
        strings[ints[9]] = decryptString(rawStrings[ints[14]], rawStrings[ints[15]], 2569228694869523526L);
        strings[ints[10]] = decryptWithCallerKey(rawStrings[ints[16]], rawStrings[ints[17]], -5169641860157757721L);
        strings[ints[11]] = decryptWithCallerKey(rawStrings[ints[18]], rawStrings[ints[19]], -6458403062393585315L);
        strings[ints[12]] = decryptWithCallerKey(rawStrings[ints[20]], rawStrings[ints[21]], 4619680648130755520L);
        // This last pair comes from decoder helpers instead of rawStrings.
        strings[ints[13]] = decryptWithCallerKey(EncodedTextDecoder.decode("", (byte) 27, 65),
                EncodedSeedDecoder.decode("", (byte) 27, 70), -5701173751633321424L);
        // Dropping the table means a second call throws NullPointerException.
        rawStrings = null;
    }

    /**
     * The key is the full digest of the key's decimal text plus saltSeed. The payload sits between
     * leading characters and trailing offset digits, which are stripped before Base64 decoding and
     * deciphering.
     */
    public static String decryptString(String encryptedText, String saltSeed, long key) {
        try {
            byte[] cipherName = new byte[ints[12]];
            cipherName[ints[9]] = (byte) ints[22];
            cipherName[ints[5]] = (byte) ints[23];
            cipherName[ints[8]] = (byte) ints[24];
            cipherName[ints[10]] = (byte) ints[27];
            cipherName[ints[11]] = (byte) ints[28];
            cipherName[ints[2]] = (byte) ints[30];
            cipherName[ints[1]] = (byte) ints[31];
            cipherName[ints[4]] = (byte) ints[32];
            byte[] digestName = new byte[ints[5]];
            digestName[ints[2]] = (byte) ints[25];
            digestName[ints[4]] = (byte) ints[26];
            digestName[ints[1]] = (byte) ints[29];
            String digestAlgorithm = new String(digestName, StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(cipherName, StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest((key + saltSeed).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(ints[4], secretKeySpec);

            String strLen = String.valueOf(new char[]{(char) ints[33], (char) ints[34]});
            int length = encryptedText.length();

            // The first character selects how many trailing digits hold the start offset.
            char checkChar = encryptedText.charAt(length + length * ints[36]);
            // The comparison value comes from ints and the number parsed from two ints characters,
            // and the result picks between two trailing digit counts.
            boolean isEncrypted = checkChar == (char) (ints[37] / (Integer.parseInt(strLen) + ints[2]) * ints[14] + ints[13]) + ints[35];

            // The digit count used when the check character does not match.
            int c = ints[4] - ints[2];
            String clone = String.valueOf(encryptedText);
            String offsetDigits = clone.substring(clone.length() - (isEncrypted ? ints[4] : c));
            // The trailing digits give the index where the payload region starts, and a
            // non-numeric tail throws NumberFormatException into the catch.
            int q = Integer.parseInt(offsetDigits);
            encryptedText = clone.substring(q);
            // Drops ints[2] leading characters and the same trailing digit count chosen above.
            encryptedText = encryptedText.substring(ints[2], encryptedText.length() - (isEncrypted ? ints[4] : c));

            encryptedText = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return encryptedText;
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all forty entries from constant bit arithmetic or from lengths of strings returned by
     * helper decoders, reading neither strings nor rawStrings, which is why it can run first.
     */
    static void initInts() {
        ints = new int[40];
        ints[0] = -(-(~0x3e0 & 0x1fff) & (0x7e7f & ~0x6060));
        ints[1] = ByteProbeH.decodeLowAlt("", (byte) 9, 69).length() & (ShiftStringDecoder.decode("", (byte) 9, 67).length() ^ -ArrayCipher.shiftBack127Alt("", (byte) 9, 65).length());
        ints[2] = ByteProbeB.unshiftBytes949("", (byte) 9, 69).length();
        ints[3] = -(~0x2004 & 0x3397) & (~0x484c & 0x5fde);
        ints[4] = ByteArrayDecoder.decodeOffsetSmall("", (byte) 9, 65).length();
        ints[5] = ByteProbeD.decodeShift127("", (byte) 9, 65).length();
        ints[6] = -(~0x1880 & 0x79d7) & (~0x1029 & 0x737f);
        ints[7] = -(~0x1900 & 0x795a) & (~0x226 & 0x637f);
        ints[8] = 80 + 52 - 4 + 23 ^ 0 + 77 - -65 + 5;
        ints[9] = 128 + 67 - 162 + 104 ^ 136 + 133 - 172 + 43;
        ints[10] = 0x6e ^ 0x76 ^ (0x3d ^ 0x23);
        ints[11] = 53 + 39 - 21 + 68 ^ 77 + 130 - 77 + 10;
        ints[12] = 0x1d ^ 0x15;
        ints[13] = 0x69 ^ 0x60;
        ints[14] = 0x23 ^ 0x40 ^ (0xf8 ^ 0x91);
        ints[15] = 0x10 ^ 0x1b;
        ints[16] = 0xbc ^ 0xb0;
        ints[17] = 0xce ^ 0xc3;
        ints[18] = 0x34 ^ 0x3a;
        ints[19] = 0xd ^ 2;
        ints[20] = 0x26 ^ 0x36;
        ints[21] = 0xd1 ^ 0xc0;
        ints[22] = 0xe4 ^ 0x8d;
        ints[23] = 0x7a ^ 0xd;
        ints[24] = 192 + 16 - 147 + 153 ^ 28 + 155 - 139 + 132;
        ints[25] = 0xfc ^ 0xb8;
        ints[26] = 0x4d ^ 0x78;
        ints[27] = 0x98 ^ 0xbc ^ (0xd9 ^ 0x8e);
        ints[28] = 0x28 ^ 0x59 ^ (0xc ^ 0x15);
        ints[29] = 33 + 67 - 2 + 127 ^ 20 + 122 - 68 + 98;
        ints[30] = 0xdb ^ 0xb7;
        ints[31] = 0x2f ^ 0x6e ^ MaskStringDecoder.decode("", (byte) 9, 67).length();
        ints[32] = 1 ^ 0x39 ^ (0x7b ^ 0x2c);
        ints[33] = 0x3d ^ 0x30 ^ (0x72 ^ 0x4d);
        ints[34] = 0xfa ^ 0xc3;
        ints[35] = 0x1b ^ 0x6e ^ (0xfd ^ 0xbf);
        ints[36] = -ArrayStringDecoder.decodeShortAlt("", (byte) 9, 65).length();
        ints[37] = 0xa3 ^ 0x9f;
        ints[38] = 0x85 ^ 0xa0 ^ (0x46 ^ 0x30);
        ints[39] = 1 ^ 0x44;
    }
}
