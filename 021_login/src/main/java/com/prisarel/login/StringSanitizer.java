/*
 * Rewrites placeholders in text with forms of the running server implementation's package name,
 * all computed once when the class loads. The static initializer sets many index, key and mask
 * numbers, fills a table of Base64 ciphertexts, and then gets the match pattern and the package
 * variants through string lookups. Each lookupStringN method lazily links its own call site,
 * cached in a shared CallSiteLinkage slot array, to a(int, long), which decrypts one table entry
 * on first use and caches the plain text. resolvePlaceholders walks the pattern's matches, maps
 * each captured key to one package variant, and may append a suffix before splicing it in.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.experimental.UtilityClass;

import org.bukkit.Bukkit;

/**
 * Replaces package placeholders in text with variants of the running server's package name.
 */
@UtilityClass
public class StringSanitizer {

    private static int slashedTargetIndex;
    private static long slashedReplacementMask;
    private static int suffixIndexMask;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; a(int, long) reads entry index from here,
     * so each index field below must point at the entry that holds the text its caller expects.
     */
    private static String[] encodedStrings;
    private static int slashedLabelIndex;
    private static long dottedReplacementKey;
    private static long shortFirstReplacementMask;
    /**
     * Compiled once from a decrypted table entry; resolvePlaceholders reads capture group
     * placeholderGroup from its matches.
     */
    private static final Pattern placeholderPattern;
    /**
     * Lazy cache parallel to encodedStrings: a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decodedStrings;
    /**
     * Evaluates to -1, a value that no case of the replacement switch in resolvePlaceholders
     * handles, so a key that matched no label reaches the IllegalArgumentException branch.
     */
    private static int noChoice;
    private static long dottedLabelKey;
    private static long slashedLabelKey;
    private static long warmupKey;
    private static int dottedLabelIndexMask;
    private static int shortFirstReplacementIndex;
    private static int errorPrefixIndexMask;
    private static int shortFirstTargetIndex;
    private static int shortSecondReplacementIndex;
    private static int warmupIndex;
    private static int packageChoice;
    private static long shortSecondReplacementKey;
    private static long warmupMask;
    private static long suffixKey;
    private static long slashedTargetMask;
    private static int slashedChoice;
    private static long shortFirstTargetKey;
    private static long dottedReplacementMask;
    private static long packageLabelKey;
    private static int shortSecondTargetIndex;
    private static int shortFirstTargetIndexMask;
    private static int decodedCount;
    private static int patternIndex;
    private static int shortSecondReplacementIndexMask;
    private static long patternKey;
    private static final String serverPackageShort;
    /**
     * Compared with the character right after a match to decide whether the suffix is appended; it
     * is an int so the char from charAt widens to it.
     */
    private static int dotChar;
    private static int packageLabelIndex;
    private static long dottedTargetMask;
    private static long shortFirstReplacementKey;
    private static long errorPrefixKey;
    private static final String serverPackageSlashed;
    private static int suffixIndex;
    private static long slashedTargetKey;
    private static long dottedTargetKey;
    private static int shortLabelIndex;
    private static int encodedCount;
    private static long shortSecondTargetMask;
    private static int slashedReplacementIndex;
    /**
     * Evaluates to 1: 67108864 is 2^26, rotating right by 90 (90 mod 32 = 26) gives 1 from the
     * unsigned shift, and the left shift by 6 pushes the bit past bit 31 to 0.
     */
    private static int placeholderGroup = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
    private static int dottedTargetIndex;
    private static int errorPrefixIndex;
    private static int dottedLabelIndex;
    private static long shortSecondTargetKey;
    private static long keySeed;
    private static long shortLabelKey;
    private static final String serverPackageDotted;
    private static int dottedReplacementIndex;
    private static int dottedChoice;
    private static int shortChoice;
    private static long slashedReplacementKey;
    /**
     * Raw package name of the server object's class; the dotted, slashed and short variants are
     * all derived from it.
     */
    private static final String serverPackage;

    static {
        // Each shift pair is a 32-bit rotation (shift counts are taken mod 32) and
        // Integer/Long.reverse flips the bit order, so these fields get fixed values at class
        // load; here 0 rotated by anything stays 0.
        warmupIndex = 0 >>> 189 | 0 << -189;
        warmupKey = Long.reverse(-7988437163531788130L);
        warmupMask = Long.reverse(5620492334958379008L);
        // Rotating -1 leaves all bits set, and & ~0 keeps them, so noChoice is -1.
        noChoice = (-1 >>> 107 | -1 << -107) & ~0;
        dottedLabelIndex = (536870912 >>> 61 | 536870912 << -61) & ~0;
        dottedLabelIndexMask = (-1 >>> 147 | -1 << -147) & ~0;
        dottedLabelKey = Long.reverse(-2367944828573409122L);
        // The four choice values must equal the case labels 0 to 3 in resolvePlaceholders:
        // dottedChoice is 0, slashedChoice reverses bit 31 to bit 0 giving 1, packageChoice
        // reverses bit 30 to bit 1 giving 2, and shortChoice rotates 192 right by 6 giving 3.
        dottedChoice = (0 >>> 56 | 0 << -56) & ~0;
        slashedLabelIndex = (268435456 >>> 91 | 268435456 << -91) & ~0;
        slashedLabelKey = Long.reverse(-2367944828573409122L);
        slashedChoice = Integer.reverse(Integer.MIN_VALUE);
        packageLabelIndex = Integer.reverse(-1073741824);
        packageLabelKey = Long.reverse(-2367944828573409122L);
        packageChoice = Integer.reverse(1073741824);
        shortLabelIndex = 16 >>> 2 | 16 << ~2 + 1;
        shortLabelKey = Long.reverse(-2367944828573409122L);
        shortChoice = 192 >>> 6 | 192 << ~6 + 1;
        errorPrefixIndex = Integer.reverse(-1610612736);
        errorPrefixIndexMask = -1 >>> 136 | -1 << ~136 + 1;
        errorPrefixKey = Long.reverse(-2367944828573409122L);
        dotChar = Integer.reverse(1946157056);
        suffixIndex = (100663296 >>> 56 | 100663296 << ~56 + 1) & ~0;
        // Integer.reverse(-1) is still -1, so suffixIndex & suffixIndexMask equals suffixIndex;
        // the other index masks rotate or reverse -1 and behave the same way.
        suffixIndexMask = Integer.reverse(-1);
        suffixKey = Long.reverse(-2367944828573409122L);
        // Both table lengths come out as 16: 2^23 rotated right by 19 (83 mod 32) is 2^4, and
        // reversing 2^27 moves bit 27 to bit 4; every index passed to a(int, long) must stay below
        // this length.
        decodedCount = (8388608 >>> 83 | 8388608 << ~83 + 1) & ~0;
        encodedCount = Integer.reverse(134217728);
        patternIndex = 229376 >>> 79 | 229376 << ~79 + 1;
        patternKey = Long.reverse(-2367944828573409122L);
        dottedTargetIndex = 67108864 >>> 119 | 67108864 << -119;
        dottedTargetKey = Long.reverse(-7988437163531788130L);
        dottedTargetMask = Long.reverse(5620492334958379008L);
        dottedReplacementIndex = Integer.reverse(-1879048192);
        dottedReplacementKey = Long.reverse(-7988437163531788130L);
        dottedReplacementMask = Long.reverse(5620492334958379008L);
        slashedTargetIndex = (80 >>> 35 | 80 << ~35 + 1) & ~0;
        slashedTargetKey = Long.reverse(-7988437163531788130L);
        slashedTargetMask = Long.reverse(5620492334958379008L);
        slashedReplacementIndex = 22528 >>> 235 | 22528 << -235;
        slashedReplacementKey = Long.reverse(-7988437163531788130L);
        slashedReplacementMask = Long.reverse(5620492334958379008L);
        shortFirstTargetIndex = -2147483647 >>> 93 | -2147483647 << -93;
        shortFirstTargetIndexMask = -1 >>> 247 | -1 << -247;
        shortFirstTargetKey = Long.reverse(-2367944828573409122L);
        shortFirstReplacementIndex = (-2147483642 >>> 191 | -2147483642 << ~191 + 1) & ~0;
        shortFirstReplacementKey = Long.reverse(-7988437163531788130L);
        shortFirstReplacementMask = Long.reverse(5620492334958379008L);
        shortSecondTargetIndex = 448 >>> 69 | 448 << -69;
        shortSecondTargetKey = Long.reverse(-7988437163531788130L);
        shortSecondTargetMask = Long.reverse(5620492334958379008L);
        shortSecondReplacementIndex = (1006632960 >>> 186 | 1006632960 << ~186 + 1) & ~0;
        shortSecondReplacementIndexMask = Integer.reverse(-1);
        shortSecondReplacementKey = Long.reverse(-2367944828573409122L);
        // Both arrays are allocated before initEncodedStrings and before any lookup, since a(int,
        // long) indexes them directly and would hit null arrays otherwise.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // patternIndex evaluates to 7: 229376 is 7 times 2^15, rotated right by 15 (79 mod 32),
        // with the left-shifted part overflowing to 0.
        placeholderPattern = Pattern.compile(lookupString0(patternIndex, patternKey));
        // Bukkit.getServer() must already return a server when this class initializes; if this
        // throws, class initialization fails and every later use of the class reports
        // NoClassDefFoundError.
        serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        // Dotted and slashed variants are single replacements on serverPackage; the key passed is
        // key ^ mask, which a(int, long) mixes again before building the cipher key.
        serverPackageDotted = serverPackage.replace(lookupString1(dottedTargetIndex, dottedTargetKey ^ dottedTargetMask),
                lookupString2(dottedReplacementIndex, dottedReplacementKey ^ dottedReplacementMask));
        serverPackageSlashed = serverPackage.replace(lookupString3(slashedTargetIndex, slashedTargetKey ^ slashedTargetMask),
                lookupString4(slashedReplacementIndex, slashedReplacementKey ^ slashedReplacementMask));
        // Two replacements are chained and run in this order, so the second target is searched in
        // the output of the first; swapping them could change the result when a replacement
        // contains the other target.
        serverPackageShort = serverPackage.replace(lookupString7(shortFirstTargetIndex & shortFirstTargetIndexMask, shortFirstTargetKey),
                        lookupString8(shortFirstReplacementIndex, shortFirstReplacementKey ^ shortFirstReplacementMask))
                .replace(lookupString5(shortSecondTargetIndex, shortSecondTargetKey ^ shortSecondTargetMask),
                        lookupString6(shortSecondReplacementIndex & shortSecondReplacementIndexMask, shortSecondReplacementKey));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncodedStrings() {
        try {
            // keySeed is stored in a static field; the secret here is derived from it the same way
            // a(int, long) derives its secret from its key argument.
            keySeed = 8720399028031505545L;
            long secret = keySeed ^ 0xb2d2005e5b50fc5dL;
            // Getting the cipher and key factory can throw checked exceptions; the surrounding
            // catch passes them on unwrapped through rethrow.
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (int) (secret >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i counting from
                // the most significant end; for i = 1 this takes bits 55 to 48, giving an 8-byte
                // big-endian key.
                b[i] = (byte) (int) (secret << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            c.init(2, factory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds at 1 only j = 0 runs, so the case 0 assignments are the ones that fill
            // all 16 slots.
            for (int j = 0; j < rounds; j++) {
                switch (j) {
                    case 0:
                        // Each slot's text comes from a StringDecoder7 method chosen per entry
                        // with its byte and int arguments; positions must match the index fields
                        // set in the static initializer.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable without wrapping it, so a failure here
            // surfaces as the class's initialization error.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches one table entry; the bootstrap method looks this method up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both lookups and initEncodedStrings XOR with the same 64-bit constant; this method also
        // XORs 0x72 into the key before the bytes are taken.
        long secret = key ^ 0x72L ^ 0xb2d2005e5b50fc5dL;
        // Only the first call for an index does cipher work; later calls return the cached string
        // whatever key they pass.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }
            byte[] b = new byte[8];
            // Same big-endian split as in initEncodedStrings: byte 0 is the top eight bits, byte 7
            // the lowest.
            b[0] = (byte) (int) (secret >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (int) (secret << i * 8 >>> 56);
            }
            c.init(2, factory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // Pipeline is Base64 decode, then decrypt with the derived DES key spec and zero IV,
            // then UTF-8 decode; a wrong key usually surfaces as BadPaddingException, which is
            // declared and not caught here.
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Returns text with each pattern match swapped for one package variant; a match whose key is
     * none of the four labels throws IllegalArgumentException naming that key.
     */
    public static String resolvePlaceholders(String text) {
        // StringBuffer is needed here because it is the type accepted by the long-standing
        // Matcher.appendReplacement and appendTail overloads.
        StringBuffer sb = new StringBuffer();
        Matcher m = placeholderPattern.matcher(text);

        while (m.find()) {
            // Group 1 of the match is the key compared against the four decrypted labels.
            String key = m.group(placeholderGroup);
            lookupString9(warmupIndex, warmupKey ^ warmupMask);

            int choice = noChoice;
            // Switches on hashCode first and then confirms with equals, so two keys with the same
            // hash are never confused; a key hitting no case keeps choice at -1.
            switch (key.hashCode()) {
                case 3519:
                    if (key.equals(lookupString10(slashedLabelIndex, slashedLabelKey))) {
                        choice = slashedChoice;
                    }
                    break;
                case 109204:
                    if (key.equals(lookupString11(dottedLabelIndex & dottedLabelIndexMask, dottedLabelKey))) {
                        choice = dottedChoice;
                    }
                    break;
                case 109808:
                    if (key.equals(lookupString12(packageLabelIndex, packageLabelKey))) {
                        choice = packageChoice;
                    }
                    break;
                case 351608024:
                    if (key.equals(lookupString13(shortLabelIndex, shortLabelKey))) {
                        choice = shortChoice;
                    }
                    break;
                default:
                    break;
            }

            String replacement;
            // Choices 0 to 3 select dotted, slashed, raw and short variants; -1 or any other value
            // falls to default.
            switch (choice) {
                case 0: replacement = serverPackageDotted; break;
                case 1: replacement = serverPackageSlashed; break;
                case 2: replacement = serverPackage; break;
                case 3: replacement = serverPackageShort; break;
                default:
                    // Message is a decrypted prefix followed by the offending key.
                    throw new IllegalArgumentException(lookupString14(errorPrefixIndex & errorPrefixIndexMask, errorPrefixKey) + key);
            }

            // An empty replacement never gets the suffix, so the placeholder simply disappears.
            if (!replacement.isEmpty()) {
                // append the suffix if not last char and next char isn't a dot
                int end = m.end();
                // The end < length check guards charAt; for text of length 10 and a match ending
                // at 10 nothing is appended, while a match ending at 4 gets the suffix unless
                // text.charAt(4) equals dotChar.
                if (end < text.length() && text.charAt(end) != dotChar) {
                    replacement += lookupString15(suffixIndex & suffixIndexMask, suffixKey);
                }
            }

            // quoteReplacement makes any $ or backslash in the package name literal instead of a
            // group reference or escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }

        // Copies the text after the last match (or all of it when nothing matched) before
        // returning.
        m.appendTail(sb);
        return sb.toString();
    }

    // Bootstrap for the string call sites; links each of them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is the static decrypting method found by name and
        // descriptor, adapted with asType to the call site's type; asType throws
        // WrongMethodTypeException if the types cannot be adapted.
        try {
            return new MutableCallSite(lookup.findStatic(StringSanitizer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 93, 68),
                            StringSanitizer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66) + name + StringDecoder7.B("", (byte) 93, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Generic erasure removes the cast to T, so any Throwable, checked or not, leaves here
     * undeclared; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lookup for the pattern text; uses slot 0 of CallSiteLinkage.cells.
     */
    private static String lookupString0(int slot, long key) {
        // A null slot means this call site was not linked yet; the first thread to store a result
        // wins and others reuse it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap handle with a fresh Lookup, an empty name and the (int,
                // long)String type, and checks that the returned call site matches that type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached in the slot, so every later call rethrows the same
                // error rather than retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The String cast is needed for invokeExact, whose symbolic type must equal the target
            // type (int, long)String exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // Errors and checked exceptions from the target propagate unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and caches it in slot 1, which the lookup methods share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringSanitizer.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException thrown) {
                // Reflective failures are converted into the LinkageError a JVM would raise for
                // the same problem, so they can be cached like other linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
            } catch (LinkageError thrown) {
                linked = CallSiteLinkage.keep(1, null, thrown);
            }
        }
        // Throws the cached LinkageError if resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature every bootstrap method must have: a Lookup, a name and a MethodType, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) and the invokeExact calls in each lookup method.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; supplies the target text replaced in the dotted variant.
     */
    private static String lookupString1(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3; supplies the dotted variant's replacement text.
     */
    private static String lookupString2(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the target text replaced in the slashed variant.
     */
    private static String lookupString3(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the slashed variant's replacement text.
     */
    private static String lookupString4(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the target of the second replacement in the short variant.
     */
    private static String lookupString5(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7; supplies the second replacement text of the short variant.
     */
    private static String lookupString6(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8; supplies the target of the first replacement in the short variant.
     */
    private static String lookupString7(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9; supplies the first replacement text of the short variant.
     */
    private static String lookupString8(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10; called once per match in resolvePlaceholders with the warmup index, its result
     * discarded.
     */
    private static String lookupString9(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11; supplies the label whose key selects the slashed variant.
     */
    private static String lookupString10(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12; supplies the label whose key selects the dotted variant.
     */
    private static String lookupString11(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13; supplies the label whose key selects the raw package name.
     */
    private static String lookupString12(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14; supplies the label whose key selects the short variant.
     */
    private static String lookupString13(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15; supplies the prefix of the unknown-placeholder error message.
     */
    private static String lookupString14(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 16; supplies the suffix appended after a replacement that is not followed by dotChar.
     */
    private static String lookupString15(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Immutable result of one linking attempt: either a value (call site or method handle) or the
     * LinkageError that prevented it.
     */
    private static final class CallSiteLinkage {
        /**
         * 17 slots: 1 holds the bootstrap handle and 0 plus 2 to 16 hold one call site per lookup
         * method.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null means only the first stored result is kept; the return reads
            // the slot again so a losing thread gets the winner's entry.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A failed link is rethrown each time it is used instead of being retried.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Argument 0 is the Lookup, 1 the name and 2 the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // A call site whose target type differs from the requested type is rejected so
                // invokeExact cannot fail later with a confusing mismatch.
                if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap as a constant provider: the handle must take at least two parameters
         * with Lookup first, and the result is passed through identity of the class in
         * arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as cause is returned directly.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            // Defaults to IncompatibleClassChangeError; the checks that follow replace it with the
            // matching access, method or field error, and the last matching check wins.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the wrapped exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow: the throwable leaves unwrapped and undeclared, and
         * the return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
