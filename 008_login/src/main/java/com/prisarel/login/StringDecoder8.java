/*
 * Strips, restores and rewrites colour-style markers in strings, and capitalises the first visible
 * character. The literals these routines need, such as regex sources, replacement text and
 * character sets, come from a lazily linked decryptor. The static block assigns the scalar
 * settings, allocates the cache and ciphertext arrays, fills the table through initTable, and then
 * compiles four patterns from decrypted text. Each decodeSiteN helper links a MutableCallSite
 * once, stores it in LinkageCells, and invokes it with an (int, long) pair. The shown call site is
 * bound to a(int, long), which DES-decrypts a Base64 table entry and caches the plaintext by
 * index. The arrays must exist and initTable must have run before any pattern or constant is
 * built.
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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder8 {
    /**
     * Holds the plaintext for each index and is filled lazily by a(int, long). A null slot means
     * that entry has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Holds Base64 ciphertext by index; initTable writes it during class initialization and a(int,
     * long) reads it. Any index passed in must be below the length of both this array and
     * decryptedCache.
     */
    private static String[] encryptedTable;
    /**
     * Compiled at the end of the static block from decrypted text. stripColorCodes uses this
     * pattern when its flag is false and altColorCodePattern when it is true.
     */
    private static final Pattern colorCodePattern;
    private static final Pattern altColorCodePattern;
    /**
     * Shared by expandColorCodes and restoreColorCodes, which use upperMarkerPattern when their
     * flag is true and this pattern otherwise.
     */
    private static final Pattern lowerMarkerPattern;
    private static final Pattern upperMarkerPattern;

    /**
     * These plain int fields are all assigned in the static block and set group positions, scan
     * offsets and separator characters for the text methods. Changing one shifts every index the
     * related method computes from it.
     */
    private static int groupIndex;
    private static int groupIdx0;
    private static int groupIdx1;
    private static int groupIdx2;
    private static int groupIdx3;
    private static int groupIdx4;
    private static int groupIdx5;
    private static int bufferPadding;

    private static int cacheSize;
    private static int tableSize;

    private static int char0;
    private static int char1;
    private static int char2;
    private static int char3;
    private static int char4;
    private static int charAValue;
    private static int charBValue;
    private static int charCValue;
    private static int markerChar2;

    private static int spaceFrom;
    private static int spaceTo;
    private static int spaceFlagA;
    private static int spaceFlagB;
    private static int lowerFrom;
    private static int lowerTo;
    private static int lowerFlagA;
    private static int lowerFlagB;
    private static int upperFromChar;
    private static int upperToChar;
    private static int upperFlagA;
    private static int upperFlagB;
    private static int altFromChar;
    private static int altToChar;
    private static int altFlagA;
    private static int altFlagB;

    /**
     * Read by stripAll, where any nonzero value selects altColorCodePattern. restoreFlag plays the
     * same part for restoreAll, where nonzero selects upperMarkerPattern.
     */
    private static int stripFlag = (0 >>> 113 | 0 << ~113 + 1) & ~0;
    private static int restoreFlag;

    private static int capStart;
    private static int hashOffset;
    private static int hashMinLen;
    private static int hashStart;
    private static int hashMatchValue;
    private static int ampMinLen;
    private static int ampOffset;
    private static int ampSkipChar;
    private static int ampTargetOffset;
    private static int ampNoMatch;

    private static int scanStart;
    private static int tailOffset;
    private static int nextOffset;
    private static int minLength;
    private static int innerStart;
    private static int innerEnd;
    private static int notFound;
    private static int notFoundThreshold;

    /**
     * Each siteN group holds the int and long passed to the matching decodeSiteN. Where a group
     * has two seeds, the caller XORs them first, so only their XOR reaches the call site.
     */
    private static int site0Mask;
    private static int site0Key;
    private static long site0Seed;
    private static int site1Mask;
    private static int site1Key;
    private static long site1Seed;
    private static int site2Arg;
    private static long site2Seed;
    private static int site3Arg;
    private static long site3SeedA;
    private static long site3SeedB;
    private static int site4Arg;
    private static long site4SeedA;
    private static long site4SeedB;
    private static int site5Arg;
    private static long site5Seed;
    private static int site6Arg;
    private static long site6SeedA;
    private static long site6SeedB;
    private static int site7Arg;
    private static long site7SeedA;
    private static long site7SeedB;
    private static int site8Mask;
    private static int site8Key;
    private static long site8Seed;

    private static int site9Arg = 0 >>> 242 | 0 << ~242 + 1;
    private static long site9Seed;

    private static int site10Arg;
    private static long site10SeedA;
    private static long site10SeedB;

    private static int site11Arg;
    private static long site11SeedA;
    private static long site11SeedB;

    private static int site12Arg;
    private static long site12Seed;

    /**
     * Assigned from charAValue, charBValue and charCValue after initTable has returned.
     */
    public static final char charA;
    public static final char charB;
    public static final char charC;

    /**
     * Decrypted during class initialization through decodeSite0 and decodeSite1, which are the
     * first call-site uses.
     */
    public static final String decodedConstantA;
    public static final String decodedConstantB;

    /**
     * Assigned inside initTable just before the DES key is derived from it.
     */
    private static long keySeed;

    // Fills the encrypted table that a(int, long) decrypts on demand.
    private static void initTable() {
        // Runs once from the static block, after both arrays are allocated. Any failure, such as
        // an unknown algorithm name or a rejected key, escapes through rethrow$ and makes class
        // initialization fail.
        try {
            keySeed = -902416449970104264L;
            // Same derivation as in a(int, long), except for the extra XOR with 0x41 applied
            // there.
            long key = keySeed ^ 0x1002a2ad8dea40cL;
            // The transformation and factory algorithm names are built from these byte arrays.
            // getInstance throws NoSuchAlgorithmException if no installed provider supports a
            // name.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the 64-bit key into eight bytes, most significant first: byte i is (key <<
            // 8i) >>> 56. For key 0x0102030405060708L this yields 01, 02 and so on through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Decrypt mode with an eight-byte IV of zeros, the same IV setup that a(int, long)
            // uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count fixed at 1, the loop runs only for c equal to 0. Only case 0 executes,
            // storing indexes 0 through 12, and the other cases are not reached with this count.
            int count = 1;
            for (int c = 0; c < count; c++) {
                switch (c) {
                    // Each stored value is Base64 text that a(int, long) later decodes and
                    // decrypts when given that index.
                    case 0 -> {
                        // <editor-fold defaultstate="collapsed" desc="case 0">
                        encryptedTable[0] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 67);
                        encryptedTable[1] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 68);
                        encryptedTable[2] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 70);
                        encryptedTable[3] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 65);
                        encryptedTable[4] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 66);
                        encryptedTable[5] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 70);
                        encryptedTable[6] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 70);
                        encryptedTable[7] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        encryptedTable[8] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        encryptedTable[9] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        encryptedTable[10] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 68);
                        encryptedTable[11] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 66);
                        encryptedTable[12] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        // </editor-fold>
                    }
                    case 1 -> {
                        // <editor-fold defaultstate="collapsed" desc="case 1">
                        encryptedTable[0] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 68);
                        encryptedTable[1] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        encryptedTable[2] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 67);
                        encryptedTable[3] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 70);
                        encryptedTable[4] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 65);
                        encryptedTable[5] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        encryptedTable[6] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        encryptedTable[7] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 69);
                        encryptedTable[8] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 70);
                        encryptedTable[9] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 67);
                        encryptedTable[10] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 67);
                        encryptedTable[11] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 65);
                        encryptedTable[12] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 66);
                        // </editor-fold>
                    }
                    case 2 -> {
                        // <editor-fold defaultstate="collapsed" desc="case 2">
                        encryptedTable[0] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 70);
                        // </editor-fold>
                    }
                    case 4 -> {
                        // <editor-fold defaultstate="collapsed" desc="case 4">
                        encryptedTable[0] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 75, 67);
                        // </editor-fold>
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow$ raises the original throwable without wrapping. The throw keyword is only
            // there for the compiler's flow analysis.
            throw rethrow$(throwable);
        }
    }

    /**
     * Throws any throwable, checked or not, without wrapping it. The cast to T is erased at
     * runtime, so the compiler accepts it while the JVM throws the original object. The method
     * never returns normally, so the declared RuntimeException result is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Resolves the bootstrap handle once and keeps it in LinkageCells slot 1. failure turns a
     * ReflectiveOperationException into the matching LinkageError. That error is stored, so every
     * later call rethrows it from linkage.get() instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(1);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    1,
                    MethodHandles.lookup().findStatic(StringDecoder8.class, "", bootstrapType()),
                    null
                );
            } catch (ReflectiveOperationException exception) {
                linkage = LinkageCells.keep(1, null, LinkageCells.failure(exception));
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(1, null, error);
            }
        }
        // The cast holds because slot 1 only ever receives either a MethodHandle or a null value
        // paired with an error.
        return (MethodHandle) linkage.get();
    }

    /**
     * Bootstrap shape: (Lookup, String, MethodType) returning Object. findStatic in
     * bootstrapHandle needs an exact match, and bootstrap below has this shape.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) to String type shared by every decodeSiteN and by a(int, long).
     * LinkageCells.site rejects a call site whose target type differs, so invokeExact in the
     * decodeSiteN methods always sees the type it needs.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // Binds each string call site to the static decryptor named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // The looked-up handle is adapted with asType to the requested methodType, so the site's
        // target type equals the type LinkageCells.site checks. Any failure, including a type
        // asType cannot convert, becomes a RuntimeException whose message includes the name and
        // the requested type.
        try {
            return new MutableCallSite(
                    lookup
                            .findStatic(
                                    StringDecoder8.class,
                                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 42, 69), StringDecoder8.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 42, 67) + name + StringDecoder7.D("", (byte) 42, 68) + methodType.toString(), e);
        }
    }

    /**
     * Strips with the pattern chosen by stripFlag, then applies the restore replacement chosen by
     * restoreFlag. Both flags are fixed in the static block, so the output depends only on the
     * input. Null or empty input passes through both steps unchanged.
     */
    public static String decode3(String input) {
        return restoreAll(stripAll(input));
    }

    /**
     * Delegates to transformMarkers with the alt marker and replacement. A nonzero altFlagA
     * enables the short single-character form, and a nonzero altFlagB enables the verified
     * multi-character form.
     */
    public static String decodeAltMarkers(String input) {
        return transformMarkers(input, (char) altFromChar, (char) altToChar, altFlagA != 0, altFlagB != 0);
    }

    public static String expandColorCodes(String input, boolean flag) {
        // Null or empty input is returned as is, before any matcher is created.
        if (input == null || input.isEmpty()) {
            return input;
        }

        // The flag makes the same pattern choice as restoreColorCodes, so the two methods can be
        // used with matching flags.
        Matcher matcher = flag ? upperMarkerPattern.matcher(input) : lowerMarkerPattern.matcher(input);

        // The capacity is only a starting size; the StringBuffer grows if the expansion needs
        // more.
        StringBuffer sb = new StringBuffer(input.length() + bufferPadding);
        while (matcher.find()) {
            // Lowercased with Locale.ROOT so the result does not depend on the default locale. The
            // group must be longer than the largest of groupIdx0 to groupIdx5, or charAt throws
            // StringIndexOutOfBoundsException.
            String s = matcher.group(groupIndex).toLowerCase(Locale.ROOT);
            // The replacement is the decrypted prefix followed by six characters taken from the
            // group, separated in turn by char0 to char4. appendReplacement reads dollar signs and
            // backslashes in this text as group references and escapes.
            matcher.appendReplacement(sb,
                    decodeSite8(site8Mask & site8Key, site8Seed) +
                            s.charAt(groupIdx0) + (char) char0 +
                            s.charAt(groupIdx1) + (char) char1 +
                            s.charAt(groupIdx2) + (char) char2 +
                            s.charAt(groupIdx3) + (char) char3 +
                            s.charAt(groupIdx4) + (char) char4 +
                            s.charAt(groupIdx5));
        }
        // appendTail copies the text after the last match, so input with no match comes back
        // unchanged.
        return matcher.appendTail(sb).toString();
    }

    // Looked up by name from bootstrap(); decrypts and caches one table entry.
    private static String a(int index, long keySeed2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // For this key to equal the one initTable derives, keySeed2 must equal keySeed XOR 0x41.
        // Both sides share the same constant, so only that bit pattern differs.
        long key = keySeed2 ^ 0x41L ^ 0x1002a2ad8dea40cL;
        // Only the first call for an index decrypts; later calls return the cached String. An
        // index outside either array throws ArrayIndexOutOfBoundsException here.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider lookup failure becomes a RuntimeException with a decrypted message
                // and no cause. Key, padding and block-size failures further down propagate as the
                // declared checked exceptions.
                throw new RuntimeException(StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 125, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // An index whose table entry was never set holds null, and the Base64 decode then
            // throws NullPointerException. Entries that are not valid Base64 throw
            // IllegalArgumentException.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index]));
            // Decrypted bytes are read as UTF-8, and the resulting String is kept for every later
            // call with this index.
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Uses stripFlag, fixed in the static block, so every call applies the same pattern.
     */
    public static String stripAll(String input) {
        return stripColorCodes(input, stripFlag != 0);
    }

    /**
     * Both steps share one flag. True pairs altColorCodePattern with upperMarkerPattern, and false
     * pairs colorCodePattern with lowerMarkerPattern.
     */
    public static String decodeWithFlag(String input, boolean flag) {
        String stripped = stripColorCodes(input, flag);
        return restoreColorCodes(stripped, flag);
    }

    /**
     * Uses restoreFlag, fixed in the static block, so every call picks the same marker pattern.
     */
    public static String restoreAll(String input) {
        return restoreColorCodes(input, restoreFlag != 0);
    }

    public static String restoreColorCodes(String input, boolean flag) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Pattern pattern = flag ? upperMarkerPattern : lowerMarkerPattern;
        // replaceAll reads dollar-number sequences in the decrypted replacement as references to
        // the pattern's groups, so captured text can be copied back into the output.
        return pattern.matcher(input).replaceAll(decodeSite10(site10Arg, site10SeedA ^ site10SeedB));
    }

    public static String decodeLowerMarkers(String input) {
        return transformMarkers(input, (char) lowerFrom, (char) lowerTo, lowerFlagA != 0, lowerFlagB != 0);
    }

    /**
     * Works on a char copy of text, so the caller's String is untouched. When a marker is followed
     * by one of the two enabled forms, the marker is overwritten with the replacement character.
     * Null or empty text is returned as is.
     */
    private static String transformMarkers(
            String text,
            char marker,
            char replacement,
            boolean enableLowerRandom,
            boolean enableUpperVerify) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        char[] chars = text.toCharArray();
        // Scanning starts at scanStart and stops tailOffset characters before the end. The read at
        // i + nextOffset relies on that margin staying in range.
        for (int i = scanStart; i < chars.length - tailOffset; ++i) {
            if (chars[i] != marker) {
                continue;
            }

            char next = chars[i + nextOffset];
            // The verified form needs the flag, markerChar2 right after the marker, and an array
            // longer than i + minLength so every inner index read below exists.
            if (enableUpperVerify && next == markerChar2 && chars.length > i + minLength) {
                boolean valid = true;
                // Every character from i + innerStart to i + innerEnd inclusive must occur in the
                // decrypted set. A single miss leaves this marker unchanged and the scan moves on.
                for (int j = i + innerStart; j <= i + innerEnd; ++j) {
                    // decodeSite6 goes through its call site once for each inspected character,
                    // not once per marker.
                    if (decodeSite6(site6Arg, site6SeedA ^ site6SeedB).indexOf(chars[j]) == notFound) {
                        valid = false;
                        break;
                    }
                }
                if (!valid) {
                    continue;
                }
                chars[i] = replacement;
                // Skips the verified block. With the loop's own increment, scanning resumes eight
                // positions after the marker; for example, a marker at index 3 leads to index 11
                // next.
                i += 7;
            } else if (enableLowerRandom && decodeSite7(site7Arg, site7SeedA ^ site7SeedB).indexOf(next) > notFoundThreshold) {
                chars[i] = replacement;
                // Steps onto the following character and lowercases it. The loop increment then
                // moves past it, so it is never examined as a marker itself.
                ++i;
                chars[i] = Character.toLowerCase(chars[i]);
            }
        }
        // Built from the modified copy; when nothing matched, the content equals the input.
        return new String(chars);
    }

    /**
     * Delegates to transformMarkers with the space marker, replacement and flag fields, just as
     * decodeAltMarkers does with its own set.
     */
    public static String decodeSpaceMarkers(String input) {
        return transformMarkers(input, (char) spaceFrom, (char) spaceTo, spaceFlagA != 0, spaceFlagB != 0);
    }

    public static String stripColorCodes(String input, boolean flag) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Pattern pattern = flag ? altColorCodePattern : colorCodePattern;
        // Every match is replaced by decrypted text, and replaceAll reads dollar references in it
        // exactly as in restoreColorCodes.
        return pattern.matcher(input).replaceAll(decodeSite9(site9Arg, site9Seed));
    }

    public static String decodeSpaceMarkersUpper(String input) {
        // Same delegation, using the upper marker fields.
        return transformMarkers(input, (char) upperFromChar, (char) upperToChar, upperFlagA != 0, upperFlagB != 0);
    }

    /**
     * Uppercases the first visible character, skipping spaces and recognised formatting codes. It
     * returns a new String and leaves the input unchanged; null or empty input is returned as is.
     */
    public static String capitalizeFirst(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }

        char[] chars = input.toCharArray();
        boolean found = false;
        // A break inside the switch only leaves the switch. The found check at the bottom is what
        // stops the scan after the first change.
        for (int i = capStart; i < chars.length; ++i) {
            switch (chars[i]) {
                case ' ':
                    continue;
                case '&':
                // Both the ampersand and the section sign start a code. Input too short for
                // ampMinLen after this index just moves the scan on.
                case '\u00a7': {
                    if (chars.length < i + ampMinLen) continue;
                    char code = chars[i + ampOffset];
                    // When ampSkipChar follows, the marker is passed over as an ordinary character
                    // and scanning continues at the next index.
                    if (code == ampSkipChar) continue;
                    // Characters in the decrypted set count as codes. The extra increment skips
                    // the code character so the default branch never uppercases it.
                    if (decodeSite12(site12Arg, site12Seed).indexOf(code) > ampNoMatch) {
                        ++i;
                        continue;
                    }
                    // Otherwise the character at i + ampTargetOffset is uppercased and the scan
                    // ends.
                    chars[i + ampTargetOffset] = Character.toUpperCase(code);
                    found = true;
                    break;
                }
                case '#': {
                    // requiredLen is the exclusive end of the window searched after '#'. If the
                    // input cannot hold that window plus hashMinLen, '#' is skipped like a space.
                    int requiredLen = i + hashOffset;
                    if (chars.length < requiredLen + hashMinLen) continue;
                    // The first character that is not part of the hex colour gets capitalised.
                    for (int j = i + hashStart; j < requiredLen; ++j) {
                        if (decodeSite11(site11Arg, site11SeedA ^ site11SeedB).indexOf(chars[j]) == hashMatchValue) {
                            chars[j] = Character.toUpperCase(chars[j]);
                            found = true;
                            break;
                        }
                    }
                    // Together with the loop increment this moves seven positions past '#',
                    // whether or not a character changed. If none changed, found stays false and
                    // scanning goes on.
                    i += 6;
                    break;
                }
                default: {
                    // Any other character, digits and punctuation included, ends the scan.
                    // Character.toUpperCase leaves characters without an uppercase form as they
                    // are.
                    chars[i] = Character.toUpperCase(chars[i]);
                    found = true;
                }
            }
            if (found) {
                break;
            }
        }
        return new String(chars);
    }

    static {
        // <editor-fold defaultstate="collapsed" desc="static {}">
        site9Seed = Long.reverse(-7054879776969875761L);
        // Values here use Integer.reverse or Long.reverse, which reverse bit order, or the form x
        // >>> n | x << -n. That form equals Integer.rotateRight(x, n) with n taken modulo 32. ~n +
        // 1 equals -n, and & ~0 leaves a value unchanged.
        restoreFlag = Integer.reverse(0);
        site10Arg = Integer.reverse(Integer.MIN_VALUE);
        site10SeedA = Long.reverse(2024377071809044175L);
        site10SeedB = Long.reverse(-9079256848778919936L);
        lowerFrom = Integer.reverse(-452984832);
        lowerTo = (318767104 >>> 87 | 318767104 << ~87 + 1) & ~0;
        lowerFlagA = (8 >>> 163 | 8 << ~163 + 1) & ~0;
        lowerFlagB = Integer.reverse(Integer.MIN_VALUE);
        spaceFrom = Integer.reverse(1677721600);
        spaceTo = (42752 >>> 8 | 42752 << -8) & ~0;
        spaceFlagA = Integer.reverse(Integer.MIN_VALUE);
        spaceFlagB = Integer.reverse(Integer.MIN_VALUE);
        altFromChar = (76 >>> 1 | 76 << -1) & ~0;
        altToChar = (87556096 >>> 179 | 87556096 << -179) & ~0;
        altFlagA = 4 >>> 98 | 4 << -98;
        altFlagB = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        upperFromChar = (159383552 >>> 246 | 159383552 << -246) & ~0;
        upperToChar = Integer.reverse(-452984832);
        upperFlagA = (0 >>> 26 | 0 << -26) & ~0;
        upperFlagB = Integer.reverse(Integer.MIN_VALUE);
        bufferPadding = 134217728 >>> 246 | 134217728 << -246;
        groupIndex = Integer.reverse(Integer.MIN_VALUE);
        site8Mask = Integer.reverse(1073741824);
        site8Key = -1 >>> 48 | -1 << -48;
        site8Seed = Long.reverse(-7054879776969875761L);
        groupIdx0 = (0 >>> 34 | 0 << ~34 + 1) & ~0;
        char0 = Integer.reverse(-452984832);
        groupIdx1 = 32768 >>> 15 | 32768 << -15;
        char1 = (21889024 >>> 177 | 21889024 << -177) & ~0;
        groupIdx2 = Integer.reverse(1073741824);
        char2 = Integer.reverse(-452984832);
        groupIdx3 = (192 >>> 70 | 192 << ~70 + 1) & ~0;
        char3 = Integer.reverse(-452984832);
        groupIdx4 = (4 >>> 224 | 4 << ~224 + 1) & ~0;
        char4 = 43778048 >>> 242 | 43778048 << ~242 + 1;
        groupIdx5 = (10240 >>> 235 | 10240 << ~235 + 1) & ~0;
        scanStart = Integer.reverse(0);
        tailOffset = 8192 >>> 173 | 8192 << ~173 + 1;
        nextOffset = 32 >>> 197 | 32 << ~197 + 1;
        markerChar2 = Integer.reverse(-1006632960);
        minLength = Integer.reverse(-536870912);
        innerStart = Integer.reverse(1073741824);
        innerEnd = Integer.reverse(-536870912);
        site6Arg = Integer.reverse(-1073741824);
        site6SeedA = Long.reverse(2024377071809044175L);
        site6SeedB = Long.reverse(-9079256848778919936L);
        notFound = Integer.reverse(-1);
        site7Arg = 268435456 >>> 186 | 268435456 << ~186 + 1;
        site7SeedA = Long.reverse(2024377071809044175L);
        site7SeedB = Long.reverse(-9079256848778919936L);
        notFoundThreshold = -1 >>> 9 | -1 << -9;
        capStart = Integer.reverse(0);
        ampMinLen = 8388608 >>> 150 | 8388608 << -150;
        ampOffset = Integer.reverse(Integer.MIN_VALUE);
        ampSkipChar = 4587520 >>> 241 | 4587520 << ~241 + 1;
        site12Arg = Integer.reverse(-1610612736);
        site12Seed = Long.reverse(-7054879776969875761L);
        ampNoMatch = -1 >>> 34 | -1 << -34;
        ampTargetOffset = Integer.reverse(Integer.MIN_VALUE);
        hashOffset = 112 >>> 36 | 112 << -36;
        hashMinLen = (256 >>> 168 | 256 << -168) & ~0;
        hashStart = (16 >>> 100 | 16 << ~100 + 1) & ~0;
        site11Arg = Integer.reverse(1610612736);
        site11SeedA = Long.reverse(2024377071809044175L);
        site11SeedB = Long.reverse(-9079256848778919936L);
        hashMatchValue = -1 >>> 43 | -1 << ~43 + 1;
        cacheSize = 104 >>> 195 | 104 << ~195 + 1;
        tableSize = Integer.reverse(-1342177280);
        charAValue = Integer.reverse(-1006632960);
        charBValue = 77824 >>> 235 | 77824 << ~235 + 1;
        charCValue = 5344 >>> 69 | 5344 << -69;
        site0Mask = (7168 >>> 10 | 7168 << ~10 + 1) & ~0;
        site0Key = Integer.reverse(-1);
        site0Seed = Long.reverse(-7054879776969875761L);
        site1Mask = (Integer.MIN_VALUE >>> 252 | Integer.MIN_VALUE << ~252 + 1) & ~0;
        site1Key = Integer.reverse(-1);
        site1Seed = Long.reverse(-7054879776969875761L);
        site2Arg = Integer.reverse(-1879048192);
        site2Seed = Long.reverse(-7054879776969875761L);
        site3Arg = Integer.reverse(1342177280);
        site3SeedA = Long.reverse(2024377071809044175L);
        site3SeedB = Long.reverse(-9079256848778919936L);
        site4Arg = Integer.reverse(-805306368);
        site4SeedA = Long.reverse(2024377071809044175L);
        site4SeedB = Long.reverse(-9079256848778919936L);
        site5Arg = 393216 >>> 47 | 393216 << ~47 + 1;
        site5Seed = Long.reverse(-7054879776969875761L);

        // Both arrays must exist before initTable writes the table and before any decodeSiteN call
        // reaches a(int, long).
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];

        // Fills the table before the constants and patterns below, which all decrypt through it.
        initTable();

        charA = (char) charAValue;
        charB = (char) charBValue;
        charC = (char) charCValue;

        // These are the first decodeSiteN calls, so call-site linking happens here. A linkage
        // failure surfaces as an error during class initialization.
        decodedConstantA = decodeSite0(site0Mask & site0Key, site0Seed);
        decodedConstantB = decodeSite1(site1Mask & site1Key, site1Seed);

        // A malformed decrypted pattern throws PatternSyntaxException here, which also fails class
        // initialization.
        colorCodePattern = Pattern.compile(decodeSite2(site2Arg, site2Seed));
        altColorCodePattern = Pattern.compile(decodeSite3(site3Arg, site3SeedA ^ site3SeedB));
        lowerMarkerPattern = Pattern.compile(decodeSite4(site4Arg, site4SeedA ^ site4SeedB));
        upperMarkerPattern = Pattern.compile(decodeSite5(site5Arg, site5Seed));
        // </editor-fold>
    }

    /**
     * On first use, links slot 0 by running the bootstrap handle with a lookup, a name and
     * stringSiteType. keep stores the result so concurrent callers share one site. A LinkageError,
     * including one rethrown by bootstrapHandle, is stored instead and rethrown on every later
     * call.
     */
    private static String decodeSite0(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(0);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    0,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which LinkageCells.site has
            // already verified. Anything the target throws is rethrown unchanged through pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Same linking as decodeSite0, but in slot 2, because slot 1 holds the bootstrap handle.
     * Supplies decodedConstantB.
     */
    private static String decodeSite1(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(2);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    2,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 3; supplies the source text for colorCodePattern.
     */
    private static String decodeSite2(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(3);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    3,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 4; supplies the source text for altColorCodePattern.
     */
    private static String decodeSite3(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(4);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    4,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 5; supplies the source text for lowerMarkerPattern.
     */
    private static String decodeSite4(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(5);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    5,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 6; supplies the source text for upperMarkerPattern.
     */
    private static String decodeSite5(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(6);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    6,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 7; supplies the set that transformMarkers checks in its verified form.
     */
    private static String decodeSite6(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(7);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    7,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 8; supplies the set that transformMarkers checks in its short form.
     */
    private static String decodeSite7(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(8);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    8,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 9; supplies the prefix expandColorCodes writes before each expanded match.
     */
    private static String decodeSite8(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(9);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    9,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 10; supplies the replacement text for stripColorCodes.
     */
    private static String decodeSite9(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(10);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    10,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 11; supplies the replacement text for restoreColorCodes.
     */
    private static String decodeSite10(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(11);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    11,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 12; supplies the set capitalizeFirst searches after '#'.
     */
    private static String decodeSite11(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(12);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    12,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Slot 13; supplies the code set capitalizeFirst checks after an ampersand or section sign.
     */
    private static String decodeSite12(int arg, long seed) {
        LinkageCells.CallSiteLinkage linkage = LinkageCells.cells.get(13);
        if (linkage == null) {
            try {
                linkage = LinkageCells.keep(
                    13,
                    LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linkage = LinkageCells.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg, seed);
        } catch (Throwable exception) {
            throw LinkageCells.pass(exception);
        }
    }

    /**
     * Holds one-time link results shared by all threads. Slot 1 holds the bootstrap handle, and
     * slots 0 and 2 to 13 hold the call sites of decodeSite0 to decodeSite12. Once a slot is set,
     * the shown code never replaces it.
     */
    private static final class LinkageCells {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);

        /**
         * Holds either a linked value or the LinkageError raised while linking. get rethrows that
         * error each time, so a failed link fails the same way on every call.
         */
        static final class CallSiteLinkage {
            final Object value;
            final LinkageError error;

            CallSiteLinkage(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            Object get() {
                if (error != null) {
                    throw error;
                }
                return value;
            }
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet only succeeds from null, so the first result for a slot is the one
            // stored. A losing thread gets the winner's linkage back, whatever its own attempt
            // produced.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * args are the lookup, the name and the expected MethodType, in that order. The result
         * must be a CallSite whose target type equals args[2]; otherwise a ClassCastException or
         * WrongMethodTypeException is thrown and wrapped below.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and runs it. The
         * result goes through MethodHandles.identity for the class in args[2], which casts it to
         * that type; a mismatch is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the cause is already a LinkageError it is returned directly. Otherwise later checks
         * override earlier ones, so a NoSuchMethodException ends as NoSuchMethodError, and any
         * unlisted type stays IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original exception's cause when present, otherwise the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unwrapped in the same way as rethrow$; callers write throw
         * pass(...) only for flow analysis.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
