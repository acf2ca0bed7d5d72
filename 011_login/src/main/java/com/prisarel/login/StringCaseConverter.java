/*
 * Rewrites marker characters and regex matches in strings: it swaps one delimiter char for another
 * before chars from a looked-up set, upper-cases the first visible letter, and applies regex
 * replacements whose patterns and replacement texts are decrypted when the class initializes. The
 * static initializer fills a table of Base64 ciphertexts. Method `a` decrypts one entry on demand
 * with DES in CBC mode and caches the text by index. Each decodeN accessor links a call site once,
 * through a bootstrap handle and CallSiteLinkage, and keeps the result or the link error in a
 * shared atomic slot. It then invokes that call site's target with an (index, key) pair.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCaseConverter {

    /**
     * Cache of plain texts, filled lazily by `a`; a null slot means that index has not been
     * decrypted yet.
     */
    private static final String[] decryptedStrings = new String[13];
    /**
     * Base64 ciphertexts, one per index 0–12. They are filled once by initEncryptedStrings and
     * read by `a`.
     */
    private static final String[] encryptedStrings = new String[13];

    static {
        // Static initializers run in source order, so this block runs after both arrays exist and
        // before the constants below call the decoders. Moving it below them would leave
        // encryptedStrings empty when `a` first reads it.
        initEncryptedStrings();
    }

    /**
     * HYPHEN is the replacement char in toHyphenCase. The same three literals also appear inline
     * in capitalizeFirst, lowercaseMatches and the case methods.
     */
    public static final char HYPHEN = '\u00a7';
    public static final char SPACE = '#';
    public static final char UNDERSCORE = '&';

    /**
     * The key is computed at class init as the XOR of two bit-reversed longs. The same expression
     * is passed for indices 3, 4, 7, 8, 9 and 12, and a single reversed long is passed for the
     * others.
     */
    public static final String ESCAPE_PREFIX = decode0(7, Long.reverse(-4324572667101568701L) ^ Long.reverse(1297036692682702848L));
    public static final String SEPARATOR = decode1(8, Long.reverse(-4324572667101568701L) ^ Long.reverse(1297036692682702848L));

    /**
     * The patterns are compiled once here. A decryption or syntax failure at this point aborts
     * class initialization, so every later use of the class fails.
     */
    private static final Pattern capitalizePattern = Pattern.compile(decode2(9, Long.reverse(-4324572667101568701L) ^ Long.reverse(1297036692682702848L)));
    private static final Pattern snakeCaseCompiledPattern = Pattern.compile(decode3(10, Long.reverse(-3315766350570577597L)));
    private static final Pattern camelCaseCompiledPattern = Pattern.compile(decode4(11, Long.reverse(-3315766350570577597L)));
    private static final Pattern underscorePattern = Pattern.compile(decode5(12, Long.reverse(-4324572667101568701L) ^ Long.reverse(1297036692682702848L)));

    /**
     * Runs the capitalize regex pass first, then the camel-case pattern pass on its output. A null
     * or empty input passes through both steps unchanged.
     */
    public static String toSnakeCase(String input) {
        return unescapeString(toCapitalizedCase(input));
    }

    /**
     * Scans left to right and upper-cases only the first char that is not a space or part of a
     * marker sequence, then stops. For example, " hello" skips the space and gives " Hello".
     */
    public static String capitalizeFirst(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        char[] chars = str.toCharArray();
        loop:
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (chars[i]) {
                case ' ':
                    continue loop;
                case '&':
                // A lone '&' or '§' in the last position has no successor and is simply skipped.
                case '\u00a7':
                    if (i + 1 < l) {
                        char next = chars[i + 1];
                        // When the marker is followed by '#', only the marker is skipped, so the
                        // next iteration handles the '#' under its own case.
                        if (next != '#') {
                            // A successor found in the decoded set is skipped together with the
                            // marker. Any other successor is upper-cased, and that ends the scan.
                            if (decode7(5, Long.reverse(-3315766350570577597L)).indexOf(next) > -1) {
                                i++;
                                continue loop;
                            }
                            chars[i + 1] = Character.toUpperCase(next);
                            break loop;
                        }
                    }
                    continue loop;
                case '#':
                    // The '#' form needs at least eight chars from i. In "#abc", 0+7<4 is false,
                    // so the '#' is skipped and 'a' becomes 'A' under default, giving "#Abc".
                    if (i + 7 < l) {
                        for (int j = i + 1; j < i + 7; j++) {
                            // The first of the six chars after '#' that is not in the decoded set
                            // is upper-cased, and that ends the scan. If all six are in the set,
                            // the whole group is skipped.
                            if (decode6(6, Long.reverse(-3315766350570577597L)).indexOf(chars[j]) == -1) {
                                chars[j] = Character.toUpperCase(chars[j]);
                                break loop;
                            }
                        }
                        i += 6;
                    }
                    continue loop;
                default:
                    chars[i] = Character.toUpperCase(chars[i]);
                    break loop;
            }
        }
        return new String(chars);
    }

    /**
     * Chooses underscorePattern when snakeCase is true, otherwise camelCaseCompiledPattern.
     * replaceAll reads '$' group references and backslashes in the decoded replacement text.
     */
    public static String replaceWithPattern(String input, boolean snakeCase) {
        return !(input == null || input.isEmpty())
                ? (snakeCase ? underscorePattern : camelCaseCompiledPattern).matcher(input).replaceAll(decode8(1, Long.reverse(-3315766350570577597L)))
                : input;
    }

    /**
     * Each match's group 1 is lowercased with Locale.ROOT, so the result does not depend on the
     * default locale. Its first six chars are then joined with '§' after a decoded prefix. Group 1
     * must hold at least six chars, or charAt throws StringIndexOutOfBoundsException.
     */
    public static String lowercaseMatches(String input, boolean snakeCase) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        Matcher matcher = (snakeCase ? underscorePattern : camelCaseCompiledPattern).matcher(input);
        // StringBuffer is the type the appendReplacement/appendTail pair accepts here. The extra
        // 32 chars leave room for the inserted separators.
        StringBuffer output = new StringBuffer(input.length() + 32);

        while (matcher.find()) {
            String word = matcher.group(1).toLowerCase(Locale.ROOT);
            // Example: group "AbCdEf" becomes "abcdef", and the replacement is the prefix followed
            // by a§b§c§d§e§f. Any chars after the sixth are dropped.
            String replacement = decode9(2, Long.reverse(-3315766350570577597L)) + word.charAt(0) + '\u00a7' + word.charAt(1) + '\u00a7' + word.charAt(2) + '\u00a7' + word.charAt(3) + '\u00a7' + word.charAt(4) + '\u00a7' + word.charAt(5);
            matcher.appendReplacement(output, replacement);
        }
        // Copies the text after the last match. Without this step the end of the input would be
        // lost.
        matcher.appendTail(output);
        return output.toString();
    }

    /**
     * Turns '§' into '&' and so reverses toUnderscoreCase. Both the single-char form and the '#'
     * form are enabled.
     */
    public static String toCamelCase(String input) {
        return replaceDelimiter(input, '\u00a7', '&', true, true);
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class looked up by name
     * and descriptor, adapted with asType to the requested type. Any lookup failure is rethrown as
     * a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCaseConverter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 11, 66), StringCaseConverter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 11, 66) + name + StringDecoder7.A("", (byte) 11, 65) + type.toString(), exception);
        }
    }

    /**
     * Order matters: the second pattern runs on the output of the first, and both passes use the
     * same snakeCase flag.
     */
    public static String convertCase(String input, boolean snakeCase) {
        return replaceWithPattern(replaceWithRegex(input, snakeCase), snakeCase);
    }

    // Found by its name "a" from bootstrap; decrypts and caches the string at index i.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with a fixed constant, with the char promoted to long, before
        // the bytes are extracted.
        key ^= 'H' ^ 0x65ef5d35ff10e4d2L;
        // Later calls for the same index return the cached text whatever key they pass. The check
        // is not synchronized, so concurrent first calls may each decrypt and write the slot.
        if (decryptedStrings[i] == null) {
            SecretKeyFactory factory;
            Cipher decipher;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception reason) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 3, 69));
            }
            // The bytes are extracted most significant first: byte j is (key << 8j) >>> 56. For
            // key 0x0102030405060708 this gives 01, 02, … 08, the eight bytes DESKeySpec requires.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 7 * 8);
            for (int j = 1, s = 8; j < 8; j++, s += 8)
                keyBytes[j] = (byte) (key << s >>> 7 * 8);
            SecretKey desKey = factory.generateSecret(new DESKeySpec(keyBytes));
            // CBC with an 8-byte IV of zeros. A wrong key or corrupt ciphertext surfaces as
            // BadPaddingException or IllegalBlockSizeException from doFinal.
            decipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Builds a key and cipher the same way as `a`, then stores the Base64 ciphertexts in
     * encryptedStrings.
     */
    private static void initEncryptedStrings() {
        long desSeed = -4430363192449810493L;
        long key = desSeed ^ 0x65ef5d35ff10e4d2L;
        try {
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 7 * 8);
            for (int i = 1, j = 8; i < 8; i++, j += 8)
                keyBytes[i] = (byte) (key << j >>> 7 * 8);
            SecretKey desKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            // The condition i != 1 lets the loop run only with i = 0, so the case 0 assignments
            // are the ones that fill the table.
            for (int i = 0; i != 1; i++)
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 88, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 88, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 88, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 88, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 88, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                }
        } catch (Throwable $ex) {
            // Rethrows any failure unchecked. Thrown during static initialization, it surfaces as
            // ExceptionInInitializerError.
            throw StringCaseConverter.sneakyThrow($ex);
        }
    }

    // Replaces the delimiter with the replacement where it precedes a listed code char,
    // or '#' followed by six listed chars.
    private static String replaceDelimiter(String input, char delimiter, char replacement, boolean lowercase, boolean startOfWord) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        char[] chars = input.toCharArray();
        loop:
        for (int i = 0, l = chars.length - 1; i < l; i++) {
            if (chars[i] == delimiter) {
                char next = chars[i + 1];
                // length > i+7 means the six chars at i+2..i+7 exist. If '#' is present but the
                // text is too short, the else-if branch below is tried instead.
                if (startOfWord && next == '#' && chars.length > i + 7) {
                    for (int j = i + 2, l2 = i + 7; j <= l2; j++) {
                        char c = chars[j];
                        int indexOfChar = decode10(3, Long.reverse(-4324572667101568701L) ^ Long.reverse(1297036692682702848L)).indexOf(c);
                        // If any of the six chars is missing from the set, the delimiter stays as
                        // it is and scanning resumes after it.
                        if (indexOfChar == -1)
                            continue loop;
                    }
                    chars[i] = replacement;
                    // Skips the '#' group. For "x&#ABCDEF" (length 9) with all six chars listed,
                    // index 1 is replaced and i becomes 8, which ends the loop.
                    i += 7;
                } else if (lowercase && decode11(4, Long.reverse(-4324572667101568701L) ^ Long.reverse(1297036692682702848L)).indexOf(next) > -1) {
                    chars[i] = replacement;
                    i++;
                    // The successor is lowercased and skipped, so it is never itself treated as a
                    // delimiter.
                    chars[i] = Character.toLowerCase(chars[i]);
                }
            }
        }
        return new String(chars);
    }

    public static String toUnderscoreCase(String input) {
        // Turns '&' into '§', the inverse of toCamelCase.
        return replaceDelimiter(input, '&', '\u00a7', true, true);
    }

    public static String toHyphenCase(String input) {
        // Since lowercase is false, only '&' marks followed by '#' and six listed chars are
        // converted, and the chars around them keep their case.
        return replaceDelimiter(input, '&', HYPHEN, false, true);
    }

    public static String toCapitalizedCase(String input) {
        return replaceWithRegex(input, false);
    }

    public static String toSpacedCase(String input) {
        // Since startOfWord is false, '#' groups are ignored and only the single-char form is
        // converted.
        return replaceDelimiter(input, '&', '\u00a7', true, false);
    }

    public static String replaceWithRegex(String input, boolean snakeCase) {
        // Uses snakeCaseCompiledPattern when snakeCase is true, otherwise capitalizePattern. The
        // replacement text is decrypted on each call, but `a` caches it.
        return !(input == null || input.isEmpty()) ? (snakeCase ? snakeCaseCompiledPattern : capitalizePattern).matcher(input).replaceAll(decode12(0, Long.reverse(-3315766350570577597L))) : input;
    }

    public static String unescapeString(String str) {
        return replaceWithPattern(str, false);
    }

    /**
     * The cast to T is erased, so a checked exception escapes without a throws clause. The return
     * type lets callers write `throw sneakyThrow(ex)` so their code still compiles.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable $ex) throws T {
        throw (T) $ex;
    }

    /**
     * The first call links a call site and stores it in cell 0. A LinkageError is stored instead,
     * so every later call rethrows that same error without trying to link again.
     */
    private static String decode0(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type. decodeType supplies it, and link
            // checks that the target matches it.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1, which all decodeN accessors share. Reflective lookup
     * failures are turned into LinkageErrors by failure() and stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle bsm = MethodHandles.lookup().findStatic(StringCaseConverter.class, "", bootstrapType());
                linkage = CallSiteLinkage.store(1, bsm, null);
            } catch (ReflectiveOperationException msg) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(msg));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(1, null, err);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paras = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches bootstrap's (Lookup, String, MethodType) signature with an Object return, as
        // findStatic requires an exact type.
        return MethodType.methodType(Object.class, paras);
    }

    private static MethodType decodeType() {
        Class<?>[] paras = new Class[]{int.class, long.class};
        // The (int,long)String shape shared by the decodeN accessors and the method the call sites
        // target.
        return MethodType.methodType(String.class, paras);
    }

    /**
     * Works like decode0 but uses cell 2. Each accessor owns a separate cell, so each links and
     * caches its own call site.
     */
    private static String decode1(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode2(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode3(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode4(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode5(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode6(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode7(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode8(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode9(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode10(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    private static String decode11(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    /**
     * Uses cell 13, the last of the 14 slots in CallSiteLinkage.cells.
     */
    private static String decode12(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.store(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.sneakyThrow(t);
        }
    }

    /**
     * Holds one link outcome per slot: either a value (call site or handle) or the LinkageError
     * raised while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots 0 and 2–13 belong to decode0–decode12, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int idx, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win. Re-reading the slot ensures racing
            // threads all use that one stored outcome.
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            // Rethrows the same stored error on every call, so a failed link stays failed.
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bsm, Object... args) {
            try {
                // args are (lookup, name, type). The result must be a CallSite whose target type
                // equals the requested type, the same checks the JVM applies when linking an
                // invokedynamic call site.
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error ce) {
                throw ce;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Requires a bootstrap handle with at least two parameters and a Lookup first.
                if (bsm.type().parameterCount() < 2 ||
                        bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object obj = bsm.invokeWithArguments(args);
                // An identity handle for the class in args[2] converts the result to that type. A
                // mismatch throws and is wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(obj);
            } catch (Error ce) {
                throw ce;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            // Defaults to IncompatibleClassChangeError. The checks below replace it with the
            // matching error for access, method or field failures.
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                err = new NoSuchFieldError(ex.getMessage());
            // Keeps the underlying cause, or the exception itself when it has none, so the stack
            // trace shows the original failure.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * The same unchecked-rethrow idiom as the outer class, used by the decodeN accessors.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable $ex) throws T {
            throw (T) $ex;
        }
    }
}
