/*
 * Decrypts a set of strings when the class loads and offers a version check that reads a version
 * number by reflection. The static initializer runs in a fixed order. It fills the shared integer
 * table, splits this class's source file name into encrypted parts, and decrypts pairs of those
 * parts into the shared string table. Each pair goes through one of two cipher schemes. It then
 * builds the target class name and copies three decoded strings into static fields. loadVersion
 * calls a method on that class, named by a decoded string, and parses its result;
 * isVersionSupported and isVersionParsed compare that number.
 */
package com.prisarel.login;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherStrings5 {
    private static  String[] encodedStrings;
    private static  String[] cachedNames;
    public static   long lastTimestamp;
    /**
     * Set once in the static initializer from a decoded table entry; it is null if that entry
     * failed to decrypt.
     */
    public static   String hashAlgorithm;
    /**
     * Set in the static initializer from a decoded table entry, the same way as hashAlgorithm.
     */
    public static   String cipherTransform;
    /**
     * Assigned in the static initializer from the constant table, so it is only valid once
     * initConstants has run.
     */
    public static final int keyLength;
    public static   boolean enabled;
    public static   boolean initialized;
    private static  int[] lookupTable;
    /**
     * Built character by character in the static initializer and used by loadVersion as the class
     * to load reflectively.
     */
    public static final String targetClassName;
    /**
     * Equals the threshold that isVersionSupported compares against.
     */
    public static final double version = 1.7;
    
    
    /**
     * Gives the result as the low bit of a flag taken from the constant table. The flag comes from
     * one slot when the version is at least 1.7 and from another slot otherwise.
     */
    public static boolean isVersionSupported(final double version) {
        int flag;
        // compareDoubles returns 0 for an exact 1.7, so that value takes this branch. NaN makes
        // both comparisons false, which returns -1 and sends it to the else branch.
        if (compareDoubles(version, 1.7) >= 0) {
            flag = StringTable.intConstants[1];
            "".length();
            // When the length of the decoded string meets this condition, the method returns a
            // fixed value from the constant expression below instead of using the flag.
            if (-ShiftDecoder.decode("", (byte) 5, 68).length() == ((0xc ^ 0x37) & ~(0xaf ^ 0x94))) {
                return ((0x4d ^ 0x6c) & ~(0xa0 ^ 0x81) & 1) != 0;
            }
        } else {
            flag = StringTable.intConstants[0];
        }
        return (flag & 1) != 0;
    }
    
    /**
     * Orders two doubles as 1, 0 or -1. Any NaN operand gives -1, and -0.0 against 0.0 gives 0
     * because the two compare equal with ==.
     */
    private static int compareDoubles(final double left, final double right) {
        return (left > right) ? 1 : ((left == right) ? 0 : -1);
    }
    
    // Decrypts a string whose key also depends on the calling class name.
    public static String decryptWithStackKey(final String cipherText, final String prefix, final long baseSeed) {
        // Every failure is caught at the bottom and turned into null, so callers such as
        // initStringTable can store null entries. Such failures include a bad stack index, a
        // missing algorithm, bad Base64 or a padding error.
        try {
            // Picks a stack frame at an index from the constant table. The class name of that
            // frame becomes part of the key, so calling this method from a different place changes
            // the result.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[StringTable.intConstants[2]];
            caller.getLineNumber();
            final String callerClass = caller.getClassName();
            final long key = baseSeed;
            final long n = baseSeed;
            // The remainder of the cipher text length is mixed into the XOR seed, so two texts of
            // different lengths are unmasked differently.
            final int lengthMod = cipherText.length() % StringTable.intConstants[6];
            final String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (OffsetDecoder.decode("", (byte) 10, 68).length() <= 0) {
                    return null;
                }
            }
            else {
                className = "";
            }
            // Because + binds tighter than ^, this computes n ^ (lengthMod + hashCode). For
            // example, n=1, lengthMod=1 and hashCode=1 give 1 ^ 2 = 3, not (1 ^ 1) + 1 = 1.
            final long seed = n ^ lengthMod + className.hashCode();
            final char[] array = new char[cipherText.length()];
            // The counter is incremented before each write, so the first slot written is one past
            // this starting value from the table. Output positions and the XOR mask both follow
            // the counter.
            int i = StringTable.intConstants[53];
            final char[] chars = cipherText.toCharArray();
            final int length = chars.length;
            int pos = StringTable.intConstants[0];
            while (pos < length) {
                final char c = chars[pos];
                i++;
                // The character, its index and the seed are XORed as longs, and the cast keeps
                // only the low 16 bits. Only the seed's low bits affect the unmasked text.
                array[i] = (char) (int) (c ^ i ^ seed);
                pos++;
                "".length();
                if (XorDecoder.decode("", (byte) 10, 70).length() < 0) {
                    return null;
                }
            }
            final Charset charset = StandardCharsets.UTF_8;
            final byte[] array2 = new byte[StringTable.intConstants[4]];
            array2[StringTable.intConstants[1]] = (byte) StringTable.intConstants[44];
            array2[StringTable.intConstants[2]] = (byte) StringTable.intConstants[45];
            new String(array2, charset);
            final String s2 = new String(array);
            array2[StringTable.intConstants[0]] = (byte) StringTable.intConstants[47];
            // The digest algorithm name is read only after every byte of array2 has been set, so
            // the order of these assignments matters.
            final String digestAlgo = new String(array2, charset);
            final byte[] array7 = new byte[StringTable.intConstants[4]];
            array7[StringTable.intConstants[2]] = (byte) StringTable.intConstants[55];
            array7[StringTable.intConstants[0]] = (byte) StringTable.intConstants[44];
            array7[StringTable.intConstants[1]] = (byte) StringTable.intConstants[56];
            final String transform = new String(array7, charset);
            // The key is the first intConstants[19] bytes of the digest of the decimal baseSeed
            // followed by the prefix. For example, baseSeed 42 and prefix "ab" digest the UTF-8
            // bytes of "42ab".
            final SecretKeySpec key2 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgo).digest(String.valueOf(new StringBuilder().append(key).append(prefix)).getBytes(charset)), StringTable.intConstants[19]), transform);
            final Cipher instance = Cipher.getInstance(transform);
            instance.init(StringTable.intConstants[2], key2);
            // The unmasked text is read as Base64, decrypted in the mode given by the table, and
            // the plaintext bytes are read as UTF-8.
            return new String(instance.doFinal(Base64.getDecoder().decode(s2.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    /**
     * Combines the reflective lookup with the threshold check. A failed lookup returns -1.0, which
     * falls below 1.7 and so yields the else-branch flag.
     */
    public static boolean isCurrentVersionSupported() {
        return isVersionSupported(loadVersion());
    }
    
    // Decrypts a string whose payload is wrapped by a marker and a trailing start offset.
    public static String decryptWithSeed(final String encoded, final String salt, final long seed) {
        // Like decryptWithStackKey, this catches every exception and returns null. That includes a
        // bad offset suffix, which raises NumberFormatException or
        // StringIndexOutOfBoundsException.
        try {
            final byte[] array = new byte[StringTable.intConstants[19]];
            final Charset charset = StandardCharsets.UTF_8;
            array[StringTable.intConstants[6]] = (byte) StringTable.intConstants[17];
            array[StringTable.intConstants[4]] = (byte) StringTable.intConstants[42];
            final byte[] array3 = new byte[StringTable.intConstants[4]];
            array[StringTable.intConstants[5]] = (byte) StringTable.intConstants[43];
            array3[StringTable.intConstants[1]] = (byte) StringTable.intConstants[44];
            array3[StringTable.intConstants[2]] = (byte) StringTable.intConstants[45];
            array[StringTable.intConstants[7]] = (byte) StringTable.intConstants[41];
            array[StringTable.intConstants[8]] = (byte) StringTable.intConstants[46];
            new String(array3, charset);
            array3[StringTable.intConstants[0]] = (byte) StringTable.intConstants[47];
            final String algorithm = new String(array3, charset);
            array[StringTable.intConstants[1]] = (byte) StringTable.intConstants[48];
            array[StringTable.intConstants[0]] = (byte) StringTable.intConstants[49];
            array[StringTable.intConstants[2]] = (byte) StringTable.intConstants[13];
            final String transformation = new String(array, charset);
            // Unlike decryptWithStackKey, the whole digest of seed followed by salt is the key,
            // with no truncation, so the key length matches the digest's output length.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(charset)), transformation);
            final Cipher instance = Cipher.getInstance(transformation);
            instance.init(StringTable.intConstants[2], key);
            String text = encoded;
            final int encodedLength = encoded.length();
            final char[] digitChars = new char[StringTable.intConstants[2]];
            digitChars[StringTable.intConstants[0]] = (char) StringTable.intConstants[50];
            digitChars[StringTable.intConstants[1]] = (char) StringTable.intConstants[51];
            final String digitText = new String(digitChars);
            final int unshiftedStart = StringTable.intConstants[52];
            final int flag;
            // Checks one character, at an index derived from the input length, against a marker
            // character computed from the table. The answer decides whether the trailing start
            // offset uses the wide or the narrow number of digits.
            if (text.charAt(encodedLength + encodedLength * StringTable.intConstants[53])
                    == (char) (StringTable.intConstants[54]
                    / (Integer.parseInt(digitText) + StringTable.intConstants[1])
                    * StringTable.intConstants[9]
                    + StringTable.intConstants[21]) + unshiftedStart) {
                flag = StringTable.intConstants[1];
                "".length();
                if (RotateDecoder.decode("", (byte) 11, 69).length() <= 0) {
                    return null;
                }
            }
            else {
                flag = StringTable.intConstants[0];
            }
            final int marked = flag;
            final int wideSuffix = StringTable.intConstants[2];
            // The narrow suffix is intConstants[1] characters shorter than the wide one, and both
            // lengths are reused below for the trim.
            final int narrowSuffix = wideSuffix - StringTable.intConstants[1];
            final String s2 = text;
            final int n4 = text.length();
            final int n5;
            if (marked != 0) {
                n5 = wideSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            else {
                n5 = narrowSuffix;
            }
            // The last n5 characters of the untouched input are parsed as the index where the
            // useful text begins, so a non-numeric tail makes this method return null.
            final String offsetText = s2.substring(n4 - n5);
            final int beginIndex = Integer.parseInt(offsetText);
            final double ratio = 25.6737373474;
            // Everything before the parsed start index is dropped. The offset digits are still at
            // the end of text and are removed when the payload is cut.
            text = text.substring(beginIndex);
            encoded.length();
            final String s4 = text;
            final int startIndex = StringTable.intConstants[1];
            final int textLength = text.length();
            final int trim;
            if (marked != 0) {
                trim = wideSuffix;
                "".length();
                if (ByteShiftDecoder.decode("", (byte) 11, 65).length()
                        != CharShiftDecoder.decode("", (byte) 11, 69).length()) {
                    return null;
                }
            }
            else {
                trim = narrowSuffix;
            }
            // The payload runs from startIndex up to the end minus the same suffix length. If the
            // text were "xABCD12" with start 1 and trim 2, the Base64 payload would be "ABCD".
            final byte[] payload = s4.substring(startIndex, textLength - trim).getBytes(charset);
            return new String(instance.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    /**
     * Must run after initSourceParts, since it reads classPathParts. Each entry pairs a cipher
     * text part with its salt or prefix part and a fixed seed, and some entries use the
     * stack-keyed scheme. A failed entry is stored as null without stopping the others.
     */
    private static void initStringTable() {
        (StringTable.decodedStrings = new String[StringTable.intConstants[22]])[StringTable.intConstants[0]] = decryptWithSeed(StringTable.classPathParts[StringTable.intConstants[0]], StringTable.classPathParts[StringTable.intConstants[1]], -8101509564459570937L);
        StringTable.decodedStrings[StringTable.intConstants[1]] = decryptWithSeed(StringTable.classPathParts[StringTable.intConstants[2]], StringTable.classPathParts[StringTable.intConstants[4]], -8287949248477729946L);
        StringTable.decodedStrings[StringTable.intConstants[2]] = decryptWithStackKey(StringTable.classPathParts[StringTable.intConstants[5]], StringTable.classPathParts[StringTable.intConstants[6]], -5016747942082832890L);
        StringTable.decodedStrings[StringTable.intConstants[4]] = decryptWithSeed(StringTable.classPathParts[StringTable.intConstants[7]], StringTable.classPathParts[StringTable.intConstants[8]], -7732103910372519003L);
        StringTable.decodedStrings[StringTable.intConstants[5]] = decryptWithStackKey(StringTable.classPathParts[StringTable.intConstants[19]], StringTable.classPathParts[StringTable.intConstants[21]], 4414255972801642341L);
        StringTable.decodedStrings[StringTable.intConstants[6]] = decryptWithStackKey(StringTable.classPathParts[StringTable.intConstants[9]], StringTable.classPathParts[StringTable.intConstants[22]], 3240440525758970910L);
        StringTable.decodedStrings[StringTable.intConstants[7]] = decryptWithStackKey(StringTable.classPathParts[StringTable.intConstants[23]], StringTable.classPathParts[StringTable.intConstants[24]], 5131299433148268456L);
        StringTable.decodedStrings[StringTable.intConstants[8]] = decryptWithSeed(StringTable.classPathParts[StringTable.intConstants[25]], StringTable.classPathParts[StringTable.intConstants[27]], 6591909087667132487L);
        StringTable.decodedStrings[StringTable.intConstants[19]] = decryptWithStackKey(StringTable.classPathParts[StringTable.intConstants[29]], StringTable.classPathParts[StringTable.intConstants[30]], -4988238133567689270L);
        StringTable.decodedStrings[StringTable.intConstants[21]] = decryptWithSeed(StringTable.classPathParts[StringTable.intConstants[32]], StringTable.classPathParts[StringTable.intConstants[33]], -7201448024945261746L);
        StringTable.decodedStrings[StringTable.intConstants[9]] = decryptWithSeed(StringTable.classPathParts[StringTable.intConstants[34]], StringTable.classPathParts[StringTable.intConstants[35]], 845801663075432075L);
        // Clears the parts once all entries are decrypted, so any later read of classPathParts
        // sees null.
        StringTable.classPathParts = null;
    }
    
    // Reflectively calls a no-argument static method on the target class and parses its result.
    public static double loadVersion() {
        // The method name comes from decoded entry 0, and empty Class and Object arrays select and
        // invoke a no-argument static method with a null receiver.
        try {
            return Double.parseDouble((String) Class.forName(CipherStrings5.targetClassName)
                    .getMethod(StringTable.decodedStrings[StringTable.intConstants[0]], new Class[StringTable.intConstants[0]])
                    .invoke(null, new Object[StringTable.intConstants[0]]));
        }
        catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            // Only reflection failures map to -1.0. A ClassCastException, a NumberFormatException
            // or a NullPointerException from a null result is not caught here and reaches the
            // caller.
            return -1.0;
        }
    }
    
    // The encrypted string parts are carried in this class's source file name.
    private static void initSourceParts() {
        // Takes the file name from a stack frame chosen by the table. If the file name is
        // unavailable, getFileName returns null and the following substring call throws, which
        // fails the static initializer.
        final String className = new Exception().getStackTrace()[StringTable.intConstants[0]].getFileName();
        // Keeps the text after the first occurrence of one decoded delimiter and before the last
        // occurrence of another, then splits it on a third. split treats its argument as a regular
        // expression.
        StringTable.classPathParts = className.substring(className.indexOf(ByteStringDecoder2.decodeOffset1212("", (byte) 40, 71)) + StringTable.intConstants[1],
                className.lastIndexOf(StringDecoderI.shiftDecode1212Alt("", (byte) 40, 71)))
                .split(StringDecoderC.decodeHighAlt("", (byte) 40, 71));
    }
    
    /**
     * Must run first, because every other method and the static initializer index this table. Some
     * slots come from arithmetic on literals and others from the lengths of decoded strings, so
     * those values depend on the decoder classes.
     */
    private static void initConstants() {
        (StringTable.intConstants = new int[57])[0] = (0x25 ^ 0x3f ^ (0x7d ^ 0x63)) & (98 + 160 - 118 + 24 ^ 3 + 72 - 63 + 148 ^ -ByteProbeI.decryptShift1212Copy("", (byte) 117, 71).length());
        StringTable.intConstants[1] = ByteProbeD.decodeShift127Alt("", (byte) 117, 67).length();
        StringTable.intConstants[2] = ArrayCipher.shiftBack1212Alt("", (byte) 117, 71).length();
        StringTable.intConstants[3] = 214 + 17 - 223 + 219 ^ 50 + 162 - 126 + 77;
        StringTable.intConstants[4] = ByteProbeG.decodeOffset949("", (byte) 117, 68).length();
        StringTable.intConstants[5] = 0xba ^ 0xa2 ^ (0xbc ^ 0xa0);
        StringTable.intConstants[6] = 0xfd ^ 0xab ^ (0x3c ^ 0x6f);
        StringTable.intConstants[7] = 90 + 13 - 102 + 151 ^ 33 + 33 - 45 + 137;
        StringTable.intConstants[8] = 0xf4 ^ 0xbd ^ (0x4d ^ 3);
        StringTable.intConstants[9] = 0x3e ^ 0x34;
        StringTable.intConstants[10] = 0x4c ^ 0x56 ^ (0xe6 ^ 0xc6);
        StringTable.intConstants[11] = 0x7e ^ 0x56 ^ (0x85 ^ 0xb4);
        StringTable.intConstants[12] = 0xe2 ^ 0xc2 ^ (0xf6 ^ 0xb5);
        StringTable.intConstants[13] = 0xcf ^ 0x9a ^ (0x23 ^ 0x19);
        StringTable.intConstants[14] = 0x53 ^ 0x72 ^ (0xc7 ^ 0x8b);
        StringTable.intConstants[15] = 0x60 ^ 0x3d ^ (0xb3 ^ 0xc0);
        StringTable.intConstants[16] = 0x23 ^ 0x4d;
        StringTable.intConstants[17] = 0x39 ^ 0x50;
        StringTable.intConstants[18] = 0x94 ^ 0xad ^ (0x12 ^ 0x40);
        StringTable.intConstants[19] = 0x39 ^ 0x31;
        StringTable.intConstants[20] = 149 + 98 - 24 + 8 ^ 64 + 144 - 120 + 58;
        StringTable.intConstants[21] = 0x14 ^ 0x30 ^ (0x56 ^ 0x7b);
        StringTable.intConstants[22] = 123 + 67 - 101 + 42 ^ 130 + 134 - 189 + 61;
        StringTable.intConstants[23] = 0x93 ^ 0x9f;
        StringTable.intConstants[24] = 0x15 ^ 0x7a ^ (0xa1 ^ 0xc3);
        StringTable.intConstants[25] = 61 + 113 - 108 + 61 ^ (0xe9 ^ 0x98);
        StringTable.intConstants[26] = 0xb0 ^ 0xc2;
        StringTable.intConstants[27] = 0x3c ^ 0x2a ^ (0x3e ^ 0x27);
        StringTable.intConstants[28] = 0x5f ^ 0x1b ^ (0x86 ^ 0xa7);
        StringTable.intConstants[29] = 109 + 65 - 96 + 104 ^ 123 + 71 - 35 + 7;
        StringTable.intConstants[30] = 0xbc ^ 0xad;
        StringTable.intConstants[31] = 0x24 ^ 0x4f ^ (0x5c ^ 0x74);
        StringTable.intConstants[32] = 0x2b ^ 0x38 ^ TextShiftDecoder.decode("", (byte) 117, 67).length();
        StringTable.intConstants[33] = 0x44 ^ 0x57;
        StringTable.intConstants[34] = 0x7c ^ 0x68;
        StringTable.intConstants[35] = 0x25 ^ 0x64 ^ (0x74 ^ 0x20);
        StringTable.intConstants[36] = 0xe4 ^ 0xa8;
        StringTable.intConstants[37] = 0x6c ^ 0x7a;
        StringTable.intConstants[38] = 0x78 ^ 0x6f;
        StringTable.intConstants[39] = 0xe0 ^ 0x82;
        StringTable.intConstants[40] = 0x6c ^ 0x74;
        StringTable.intConstants[41] = 0x2a ^ 0x59 ^ (0x3c ^ 0x1a) & ~(0x5c ^ 0x7a);
        StringTable.intConstants[42] = 0x2a ^ 0x46 ^ (0x1c ^ 7);
        StringTable.intConstants[43] = 0x4c ^ 0x2a;
        StringTable.intConstants[44] = 0x1b ^ 0x69 ^ (0x83 ^ 0xb5);
        StringTable.intConstants[45] = 0x5c ^ 0x1d ^ (0x5f ^ 0x2b);
        StringTable.intConstants[46] = 0xca ^ 0xb6 ^ (0xd7 ^ 0xc3);
        StringTable.intConstants[47] = 0x4d ^ 0;
        StringTable.intConstants[48] = 137 + 94 - 99 + 60 ^ 58 + 20 - 49 + 143;
        StringTable.intConstants[49] = 0x83 ^ 0xab ^ (0x43 ^ 0x29);
        StringTable.intConstants[50] = 79 + 128 - 170 + 144 ^ 113 + 123 - 170 + 69;
        StringTable.intConstants[51] = ShiftDecoder.decodeAlt("", (byte) 117, 65).length() ^ (0x91 ^ 0xaa);
        StringTable.intConstants[52] = 0xbd ^ 0x8a;
        StringTable.intConstants[53] = -StringDecoderE.decodeOffset127Alt("", (byte) 117, 65).length();
        StringTable.intConstants[54] = 0x99 ^ 0xa5;
        StringTable.intConstants[55] = 0x6b ^ 0x38;
        StringTable.intConstants[56] = (0x8d ^ 0xb7) & ~(0x58 ^ 0x62) ^ (0xc4 ^ 0x81);
    }
    
    /**
     * Reports whether loadVersion produced something other than the -1.0 failure marker. A method
     * that really returns "-1" or "-1.0" is therefore treated as unparsed.
     */
    public static boolean isVersionParsed() {
        int flag;
        // NaN compares as -1 here, not 0, so a parsed "NaN" counts as a successful parse.
        if (compareDoubleSign(loadVersion(), -1.0) != 0) {
            flag = StringTable.intConstants[1];
            "".length();
            // When this length condition holds, the method returns the fixed value of the constant
            // expression below instead of the flag.
            if (ArrayCipher.shiftForward("", (byte) 46, 69).length() < ((0x7f ^ 0x39) & ~(0x2f ^ 0x69))) {
                return ((0x47 ^ 0x4f) & ~(0xcd ^ 0xc5) & 1) != 0;
            }
        } else {
            flag = StringTable.intConstants[0];
        }
        return (flag & 1) != 0;
    }
    
    /**
     * Has the same ordering rules as compareDoubles: NaN gives -1 and an exact match gives 0.
     */
    private static int compareDoubleSign(final double left, final double right) {
        return (left > right) ? 1 : ((left == right) ? 0 : -1);
    }
    
    static {
        // Runs in dependency order: the constant table first, then the file-name parts, then the
        // decrypted strings. Each step reads what the previous one wrote.
        initConstants();
        initSourceParts();
        initStringTable();
        // Read only after initConstants, so the value comes from the filled table.
        keyLength = StringTable.intConstants[4];
        // Assembles the target class name from the constant table.
        final char[] array = new char[StringTable.intConstants[11]];
        // Each character and each position are both looked up in the constant table, so the name
        // follows the table's contents rather than the order of these lines.
        array[StringTable.intConstants[0]] = (char) StringTable.intConstants[12];
        array[StringTable.intConstants[1]] = (char) StringTable.intConstants[13];
        array[StringTable.intConstants[2]] = (char) StringTable.intConstants[14];
        array[StringTable.intConstants[4]] = (char) StringTable.intConstants[15];
        array[StringTable.intConstants[5]] = (char) StringTable.intConstants[16];
        array[StringTable.intConstants[6]] = (char) StringTable.intConstants[17];
        array[StringTable.intConstants[7]] = (char) StringTable.intConstants[12];
        array[StringTable.intConstants[8]] = (char) StringTable.intConstants[18];
        array[StringTable.intConstants[19]] = (char) StringTable.intConstants[20];
        array[StringTable.intConstants[21]] = (char) StringTable.intConstants[12];
        array[StringTable.intConstants[9]] = (char) StringTable.intConstants[15];
        array[StringTable.intConstants[22]] = (char) StringTable.intConstants[16];
        array[StringTable.intConstants[23]] = (char) StringTable.intConstants[12];
        array[StringTable.intConstants[24]] = (char) StringTable.intConstants[13];
        array[StringTable.intConstants[25]] = (char) StringTable.intConstants[26];
        array[StringTable.intConstants[27]] = (char) StringTable.intConstants[28];
        array[StringTable.intConstants[29]] = (char) StringTable.intConstants[15];
        array[StringTable.intConstants[30]] = (char) StringTable.intConstants[31];
        array[StringTable.intConstants[32]] = (char) StringTable.intConstants[13];
        array[StringTable.intConstants[33]] = (char) StringTable.intConstants[26];
        array[StringTable.intConstants[34]] = (char) StringTable.intConstants[28];
        array[StringTable.intConstants[35]] = (char) StringTable.intConstants[36];
        array[StringTable.intConstants[37]] = (char) StringTable.intConstants[17];
        array[StringTable.intConstants[38]] = (char) StringTable.intConstants[39];
        array[StringTable.intConstants[40]] = (char) StringTable.intConstants[41];
        targetClassName = new String(array);
        // Copies decoded entries into public fields. A failed decryption leaves the matching field
        // null.
        CipherStrings5.hashAlgorithm = StringTable.decodedStrings[StringTable.intConstants[19]];
        CipherStrings5.cipherTransform = StringTable.decodedStrings[StringTable.intConstants[21]];
        // Publishes a decoded entry to StringTable for use outside this class, under the same
        // null-on-failure rule.
        StringTable.sessionToken = StringTable.decodedStrings[StringTable.intConstants[9]];
    }
}
