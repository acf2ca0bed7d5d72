/*
 * Wraps a value with a byte tag, a timeout in a given unit and two millisecond timestamps, and
 * prints them in toString. The text fragments used by the constructor and by toString come from a
 * static table filled once when the class loads. initConstants builds an index table,
 * initFileParts splits encrypted entries out of a file name, and initStrings decrypts them in
 * pairs with decryptWithKey or decryptWithCaller. Each step reads what the one before it wrote.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TimedValue<T> {

    final T value;

    /**
     * Stamped from the wall clock in milliseconds since the epoch; field initializers run before
     * the constructor body.
     */
    final long createdAt = System.currentTimeMillis();
    final long timeout;
    final TimeUnit unit;

    /**
     * Read from the clock just after createdAt, so the two may differ by a millisecond.
     */
    long lastAccess = System.currentTimeMillis();

    /**
     * Narrowed from the policy's id, so ids outside -128..127 wrap; an id of 200 is stored as -56.
     */
    final byte tag;

    public TimedValue(T value, @Nonnull ExpiryPresets policy, long timeout, @Nonnull TimeUnit unit) {
        // Both checks run before any field is set and take entries of strings, which initStrings
        // has filled because static initialization ends before any constructor runs.
        DebugLog.requireValid(strings[constants[0]], policy);
        DebugLog.requireValid(strings[constants[1]], unit);
        this.value = value;
        this.tag = (byte) policy.id;
        this.timeout = timeout;
        this.unit = unit;
    }

    public T getValue() {
        return this.value;
    }

    public byte getTag() {
        return this.tag;
    }

    public TimeUnit getUnit() {
        return this.unit;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public long getLastAccess() {
        return this.lastAccess;
    }

    @Override
    public String toString() {
        // Concatenation renders a null value, or a null strings entry left by a failed decryption,
        // as the text null rather than throwing.
        return strings[constants[2]] + this.getValue() + strings[constants[3]] + this.getTag() + strings[constants[4]] + this.getUnit() + strings[constants[5]] + this.getTimeout() + strings[constants[6]] + this.getCreatedAt() + strings[constants[7]] + this.getLastAccess() + strings[constants[8]];
    }

    /**
     * Thirty-six slots: 4, 5 and 7 to 17 hold their own index, 19 to 35 hold raw byte and
     * character codes for the decrypt methods, and the rest come from decoded string lengths.
     */
    static int[] constants;

    static void initConstants() {
        constants = new int[36];
        constants[0] = (17 ^ StringDecoder7.C("", (byte) 29, 67).length()) & (19 ^ -StringDecoder7.C("", (byte) 29, 67).length());
        constants[1] = StringDecoder7.C("", (byte) 29, 67).length();
        constants[2] = StringDecoder7.G("", (byte) 29, 71).length();
        constants[3] = StringDecoder7.F("", (byte) 29, 70).length();
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = StringDecoder7.E("", (byte) 29, 69).length() ^ 4;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = -StringDecoder7.E("", (byte) 29, 69).length();
        constants[19] = 68;
        constants[20] = 53;
        constants[21] = 77;
        constants[22] = 83;
        constants[23] = 69;
        constants[24] = 105;
        constants[25] = 119;
        constants[26] = 102;
        constants[27] = 115;
        constants[28] = 104;
        constants[29] = 108;
        constants[30] = 66;
        constants[31] = 111;
        constants[32] = 50;
        constants[33] = 57;
        constants[34] = 55;
        constants[35] = 60;
    }

    // Decrypts an encoded entry with a key digested from the seed and the secret.
    public static String decryptWithKey(String encoded, String secret, long seed) {
        try {
            // The cipher name is assembled byte by byte in an eight-slot buffer and the digest
            // name in a second buffer; only the final contents matter, not the order of stores.
            byte[] cipherNameBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[24];
            cipherNameBytes[constants[3]] = (byte) constants[25];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[26];
            digestNameBytes[constants[1]] = (byte) constants[19];
            digestNameBytes[constants[2]] = (byte) constants[20];
            cipherNameBytes[constants[6]] = (byte) constants[27];
            cipherNameBytes[constants[7]] = (byte) constants[28];
            new String(digestNameBytes, charset);
            digestNameBytes[constants[0]] = (byte) constants[21];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[constants[1]] = (byte) constants[29];
            cipherNameBytes[constants[0]] = (byte) constants[30];
            cipherNameBytes[constants[2]] = (byte) constants[31];
            String cipherName = new String(cipherNameBytes, charset);
            // String.valueOf(seed + secret) joins the decimal seed and the secret, so seed 5 with
            // secret "ab" digests the text "5ab"; the whole digest becomes the key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(seed + secret).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            String payload = encoded;
            int encodedLength = encoded.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[32];
            digits[constants[1]] = (char) constants[33];
            String digitText = new String(digits);
            int offset = constants[34];
            int marker;
            // Probes one character, at an index that depends on constants[18], against a value
            // built from fixed constants; a match sets marker, which picks the longer suffix
            // length for both steps below.
            if (payload.charAt(encodedLength + encodedLength * constants[18]) == (char) (constants[35] / (Integer.parseInt(digitText) + constants[1]) * constants[10] + constants[9]) + offset) {
                marker = constants[1];
                "".length();
                if (((0xda ^ 0x8d) & ~(0x4d ^ 0x1a)) == StringDecoder7.A("", (byte) 48, 65).length()) {
                    return null;
                }
            } else {
                marker = constants[0];
            }
            int hasMarker = marker;
            int longSuffix = constants[2];
            int shortSuffix = longSuffix - constants[1];
            String source = payload;
            int sourceLength = payload.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = longSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The last suffixLength characters are parsed as a decimal start offset; non-digit
            // text throws NumberFormatException, which the catch turns into null.
            String startText = source.substring(sourceLength - suffixLength);
            int start = Integer.parseInt(startText);
            double factor = 25.6737373474;
            payload = payload.substring(start);
            encoded.length();
            String trimmed = payload;
            int begin = constants[1];
            int trimmedLength = payload.length();
            int endSuffix;
            if (hasMarker != 0) {
                endSuffix = longSuffix;
                "".length();
                if (StringDecoder7.G("", (byte) 48, 71).length() < 0) {
                    return null;
                }
            } else {
                endSuffix = shortSuffix;
            }
            // For a 40-character input with start 7, the 33-character remainder keeps indexes
            // constants[1] up to 33 minus endSuffix, and that slice must be valid Base64.
            byte[] data = trimmed.substring(begin, trimmedLength - endSuffix).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), charset);
        } catch (Exception exception) {
            // Any failure, such as a wrong key, bad padding or short input, is printed and
            // returned as null, so callers must expect null.
            exception.printStackTrace();
            return null;
        }
    }

    // Like decryptWithKey, but the character mask also depends on the calling class name.
    public static String decryptWithCaller(String encoded, String secret, long seed) {
        try {
            // Uses the class name of the frame at depth constants[2], so the result depends on
            // which class calls this method; calling it from elsewhere changes the mask.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long keySeed = seed;
            long baseSeed = seed;
            int lengthRemainder = encoded.length() % constants[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (-StringDecoder7.A("", (byte) 98, 65).length() > StringDecoder7.G("", (byte) 98, 71).length()) {
                    return null;
                }
            } else {
                className = "";
            }
            // Addition binds tighter than XOR, so with seed 100, length remainder 3 and hash 10
            // the mask seed is 100 ^ 13 = 105.
            seed = baseSeed ^ lengthRemainder + className.hashCode();
            char[] unmasked = new char[encoded.length()];
            // index starts at constants[18] and is bumped before each use, serving as both the
            // output slot and a mask term.
            int index = constants[18];
            char[] chars = encoded.toCharArray();
            int count = chars.length;
            int position = constants[0];
            while (position < count) {
                char c = chars[position];
                index++;
                // The cast keeps only the low 16 bits of the long XOR result.
                unmasked[index] = (char) (int) (c ^ index ^ seed);
                position++;
                "".length();
                if (-StringDecoder7.G("", (byte) 98, 71).length() == StringDecoder7.G("", (byte) 98, 71).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[constants[3]];
            digestNameBytes[constants[1]] = (byte) constants[19];
            digestNameBytes[constants[2]] = (byte) constants[20];
            new String(digestNameBytes, charset);
            String unmaskedText = new String(unmasked);
            digestNameBytes[constants[0]] = (byte) constants[21];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[22];
            cipherNameBytes[constants[0]] = (byte) constants[19];
            cipherNameBytes[constants[1]] = (byte) constants[23];
            String cipherName = new String(cipherNameBytes, charset);
            // The key uses the unmasked keySeed, and Arrays.copyOf cuts the digest to 8 bytes,
            // padding with zeros if it were shorter.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(keySeed + secret).getBytes(charset)), constants[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(unmaskedText.getBytes(charset))), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Holds the split entries only during class loading; initStrings clears it afterwards.
     */
    static String[] fileParts;

    // The encrypted entries are stored in this class's source file name.
    static void initFileParts() {
        // Takes the file name of the frame at depth constants[0], keeps the text between the first
        // delimiter and the last end marker, and splits it on the delimiter; a frame without a
        // file name yields null and class loading fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        fileParts = fileName.substring(fileName.indexOf(StringDecoder7.D("", (byte) 87, 68)) + constants[1], fileName.lastIndexOf(StringDecoder7.G("", (byte) 87, 71))).split(StringDecoder7.D("", (byte) 87, 68));
    }

    static String[] strings;

    static void initStrings() {
        strings = new String[constants[9]];
        // Consecutive fileParts pairs supply encoded text and secret, each with its own seed, so
        // the entry order in the file name must match these indexes; three slots use
        // decryptWithCaller and depend on the caller frame.
        TimedValue.strings[constants[0]] = TimedValue.decryptWithKey(fileParts[constants[0]], fileParts[constants[1]], 6289582810510585473L);
        TimedValue.strings[constants[1]] = TimedValue.decryptWithKey(fileParts[constants[2]], fileParts[constants[3]], -6390821709584523971L);
        TimedValue.strings[constants[2]] = TimedValue.decryptWithCaller(fileParts[constants[4]], fileParts[constants[5]], -6220703389660229308L);
        TimedValue.strings[constants[3]] = TimedValue.decryptWithKey(fileParts[constants[6]], fileParts[constants[7]], 7580326665032692224L);
        TimedValue.strings[constants[4]] = TimedValue.decryptWithCaller(fileParts[constants[8]], fileParts[constants[9]], 7188440440498691026L);
        TimedValue.strings[constants[5]] = TimedValue.decryptWithCaller(fileParts[constants[10]], fileParts[constants[11]], 4097903150627615680L);
        TimedValue.strings[constants[6]] = TimedValue.decryptWithKey(fileParts[constants[12]], fileParts[constants[13]], 4482464770126317135L);
        TimedValue.strings[constants[7]] = TimedValue.decryptWithKey(fileParts[constants[14]], fileParts[constants[15]], 8611741516140963185L);
        TimedValue.strings[constants[8]] = TimedValue.decryptWithKey(fileParts[constants[16]], fileParts[constants[17]], -1677222867749623873L);
        // After this, a second call to initStrings would throw NullPointerException.
        fileParts = null;
    }

    static {
        TimedValue.initConstants();
        TimedValue.initFileParts();
        TimedValue.initStrings();
    }
}
