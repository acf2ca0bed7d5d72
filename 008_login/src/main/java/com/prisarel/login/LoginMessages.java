/*
 * Substitutes named placeholders in text with forms of the running server implementation's package
 * name, all of them computed once when the class loads. The regex, the placeholder names and the
 * replace targets all come from private accessors. Each accessor links a call site through a
 * bootstrap method on first use, caches it in its own slot of Linkage's shared array, and invokes
 * it with an index and a long key. Method a separately turns an indexed Base64 entry of
 * encryptedStrings into text with a DES cipher and caches it in decryptedStrings. The static
 * initializer fills encryptedStrings before any accessor runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.SneakyThrows;

import org.bukkit.Bukkit;

/**
 * Only static members and a private constructor, so the class is never instantiated and is used
 * only through replacePlaceholders.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class LoginMessages {

    /**
     * Each of the three keys goes through Long.reverse, which reverses the order of all 64 bits
     * once at class init. Calls below pass either SITE_KEY or the XOR of the two split keys as the
     * long argument.
     */
    private static final long SITE_KEY = Long.reverse(-7284408693675622915L);
    private static final long SPLIT_KEY_LEFT = Long.reverse(-2816837863324090883L);
    private static final long SPLIT_KEY_RIGHT = Long.reverse(4755801206503243776L);

    /**
     * replacePlaceholders reads group 1 of each match as the placeholder name, so the regex
     * returned for index 7 must define at least one capturing group.
     */
    private static final Pattern placeholderPattern;
    /**
     * Package of the concrete Server implementation class. The next three fields derive from it
     * with String.replace, which replaces every occurrence of a literal target and does not use a
     * regex.
     */
    private static final String serverPackageName;
    private static final String serverPackageUnderscored;
    private static final String serverPackageDotted;
    private static final String serverPackageReplaced;

    /**
     * Same 16 slots as encryptedStrings; a null slot means that index has not yet been decrypted
     * by a.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Set only in initEncryptedStrings; XORed with the same constant that a uses, so both derive
     * their DES key bytes the same way.
     */
    private static long keySeed;

    static {
        // Both tables have 16 entries, so indices 0 to 15 are the only valid ones; a call to a
        // with 16 or more throws ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[16];
        encryptedStrings = new String[16];
        // Must come before every accessor call below, because those lookups read encryptedStrings.
        initEncryptedStrings();
        placeholderPattern = Pattern.compile(placeholderRegex(7, SITE_KEY));
        // Bukkit.getServer() is dereferenced here, so the class can only be first used after
        // Bukkit holds a server instance; otherwise class init fails.
        serverPackageName = Bukkit.getServer().getClass().getPackage().getName();
        serverPackageUnderscored = serverPackageName.replace(underscoredTarget(8, SITE_KEY),
                underscoredReplacement(9, SITE_KEY));
        serverPackageDotted = serverPackageName.replace(dottedTarget(10, SITE_KEY), dottedReplacement(11, SITE_KEY));
        // The two replace calls are chained, so the second sees the first one's output and also
        // rewrites any text the first replacement introduced that matches the second target.
        serverPackageReplaced = serverPackageName
                .replace(replacedFirstTarget(12, SITE_KEY), replacedFirstReplacement(13, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT))
                .replace(replacedSecondTarget(14, SITE_KEY), replacedSecondReplacement(15, SITE_KEY));
    }

    /**
     * SneakyThrows lets the checked cipher and key exceptions escape with no throws clause;
     * because this runs in the static initializer, any of them surfaces as
     * ExceptionInInitializerError.
     */
    @SneakyThrows
    private static void initEncryptedStrings() {
        keySeed = -4630178237297125605L;
        // Same derivation as in a minus the extra 0x42 mask, so table loading and per-index
        // decryption do not share a key.
        long seed = keySeed ^ 0xD066AD5832DE1FF1L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        // Splits the seed into eight bytes, most significant first: shifting left by i*8 and then
        // right by 56 isolates byte i. Example: seed 0x0102030405060708L gives key bytes
        // 1,2,3,4,5,6,7,8.
        byte[] keyb = new byte[8];
        keyb[0] = (byte) (seed >>> 56);
        for (int i = 1; i < 8; ++i) {
            keyb[i] = (byte) (seed << i * 8 >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE; the cipher runs DES with an eight-byte IV.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyb)), new IvParameterSpec(new byte[8]));
        // only the first table is loaded
        int tables = 1;
        // Each case writes the same slots, so if more tables ran, the last table processed would
        // decide each index. With tables set to 1, only case 0 runs.
        for (int table = 0; table < tables; table++) {
            switch (table) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 6, 67);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 6, 69);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 6, 69);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 6, 65);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 6, 68);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 6, 65);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 6, 70);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 6, 66);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 6, 68);
                    encryptedStrings[11] = StringDecoder7.D("", (byte) 6, 68);
                    encryptedStrings[12] = StringDecoder7.D("", (byte) 6, 68);
                    encryptedStrings[13] = StringDecoder7.D("", (byte) 6, 68);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 6, 65);
                    encryptedStrings[15] = StringDecoder7.F("", (byte) 6, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 6, 68);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 6, 70);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 6, 65);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 6, 67);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 6, 66);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 6, 68);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 6, 65);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 6, 69);
                    encryptedStrings[9] = StringDecoder7.F("", (byte) 6, 70);
                    encryptedStrings[10] = StringDecoder7.B("", (byte) 6, 66);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 6, 67);
                    encryptedStrings[12] = StringDecoder7.A("", (byte) 6, 65);
                    encryptedStrings[13] = StringDecoder7.B("", (byte) 6, 66);
                    encryptedStrings[14] = StringDecoder7.F("", (byte) 6, 70);
                    encryptedStrings[15] = StringDecoder7.F("", (byte) 6, 70);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the decrypted text for index, cached after the first call. The cache is keyed by
     * index alone, so a later call with a different seedD gets the value made with the first seed.
     * The key comes from seedD XOR 0x42 XOR the constant, split into bytes as in
     * initEncryptedStrings.
     */
    private static String a(int index, long seedD) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = seedD ^ 0x42 ^ 0xD066AD5832DE1FF1L;
        // There is no locking, so concurrent first calls for one index may each decrypt and store;
        // the last write stays.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 47, 70));
            }
            byte[] keyb = new byte[8];
            keyb[0] = (byte) (seed >>> 56);
            for (int i = 1; i < keyb.length; ++i) {
                keyb[i] = (byte) (seed << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyb));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed input, and doFinal
            // throws BadPaddingException when the key does not match the data.
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decryptedStrings[index] = new String(plainTextBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Replaces the placeholders in the given text with the running server's package names.
     */
    public static String replacePlaceholders(String text) {
        // Matcher.appendReplacement and appendTail accept a StringBuffer, and the builder collects
        // text between matches plus each replacement.
        StringBuffer sb = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(text);
        while (matcher.find()) {
            // Group 1 holds the bare placeholder name that the switches below compare.
            String match = matcher.group(1);
            // The returned string is ignored, but the call still links cell 10 on the first match.
            discardedString(0, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT);
            int kind = -1;
            // The hash switch only narrows the candidate; equals confirms it, because distinct
            // strings can share a hash code. A name whose hash matches but whose text differs
            // leaves kind at -1.
            switch (match.hashCode()) {
                case 3519:
                    if (match.equals(dottedKey(2, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT))) {
                        kind = 1;
                    }
                    break;
                case 109204:
                    if (match.equals(underscoredKey(1, SITE_KEY))) {
                        kind = 0;
                    }
                    break;
                case 109808:
                    if (match.equals(packageKey(3, SITE_KEY))) {
                        kind = 2;
                    }
                    break;
                case 351608024:
                    if (match.equals(replacedKey(4, SITE_KEY))) {
                        kind = 3;
                    }
                    break;
                default:
                    break;
            }
            String replacement;
            switch (kind) {
                case 0:
                    replacement = serverPackageUnderscored;
                    break;
                case 1:
                    replacement = serverPackageDotted;
                    break;
                case 2:
                    replacement = serverPackageName;
                    break;
                case 3:
                    replacement = serverPackageReplaced;
                    break;
                default:
                    // Any name that is not one of the four known ones aborts the whole call with
                    // this exception, and no partially replaced text is returned.
                    throw new IllegalArgumentException(invalidPlaceholderMessage(5, SITE_KEY) + match);
            }
            // The suffix is added only when the replacement is non-empty and the match is followed
            // by a character other than a dot. Example: for text of length 20 with a match ending
            // at 12 and 'x' at index 12, the suffix is added. If index 12 is '.', or the match
            // ends at 20, it is not.
            if (!replacement.isEmpty() && matcher.end() < text.length() && text.charAt(matcher.end()) != '.') {
                replacement = replacement + placeholderSuffix(6, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT);
            }
            // quoteReplacement escapes $ and backslash so package text is inserted literally and
            // not read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match; with no matches the result equals the input.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Bootstrap for the call sites: it looks up a static method of this class whose name comes
     * from a one-byte array, with a type parsed from a descriptor using this class's loader.
     * asType adapts that method to the requested type, and the result is wrapped in a
     * MutableCallSite. Any failure becomes a RuntimeException that names the requested site name
     * and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessages.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70),
                            LoginMessages.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) + name
                    + StringDecoder7.E("", (byte) 87, 69) + type.toString(), e);
        }
    }

    /**
     * Cell 0. Every String accessor below follows this same pattern: link once, cache in its cell,
     * then invoke the site target with the given index and key.
     */
    private static String placeholderRegex(int index, long key) {
        // Check then keep can race. Two threads may both link, keep's compareAndSet stores only
        // the first result, and both then use that stored entry.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type; Linkage.site has already checked
            // the target against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged, checked or not, so callers see the target's
            // own exception.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle itself, shared by all call-site cells. Reflective
     * failures are converted to LinkageErrors and cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginMessages.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape shared by every String accessor, and the type Linkage.site requires of each
     * call-site target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the literal that is replaced when building the underscored package name.
     */
    private static String underscoredTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text substituted into the underscored form.
     */
    private static String underscoredReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; target literal for the dotted form.
     */
    private static String dottedTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; replacement text for the dotted form.
     */
    private static String dottedReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; target of the second, chained replace in serverPackageReplaced.
     */
    private static String replacedSecondTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; replacement for that second replace.
     */
    private static String replacedSecondReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; target of the first replace in serverPackageReplaced.
     */
    private static String replacedFirstTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; replacement for the first replace, called with the split-key XOR and not SITE_KEY.
     */
    private static String replacedFirstReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; called on each match in replacePlaceholders, with its result discarded.
     */
    private static String discardedString(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; placeholder name that selects the dotted form (kind 1).
     */
    private static String dottedKey(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; placeholder name that selects the underscored form (kind 0).
     */
    private static String underscoredKey(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; placeholder name that selects the raw package name (kind 2).
     */
    private static String packageKey(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; placeholder name that selects the double-replaced form (kind 3).
     */
    private static String replacedKey(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; prefix of the IllegalArgumentException message for an unknown placeholder, with the
     * name appended.
     */
    private static String invalidPlaceholderMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; suffix appended after a replacement that is followed by a non-dot character.
     */
    private static String placeholderSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable result of one linkage attempt, holding either a value or the LinkageError that
     * prevented it.
     */
    private static final class Linkage {
        /**
         * Seventeen slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 16 hold call
         * sites, one per accessor.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. The return value is whatever the slot holds afterwards, which may
         * be another thread's entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed cell never yields a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. Errors pass through; any other Throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first. It then passes
         * the bootstrap's result through an identity handle for the class in arguments[2], so a
         * result of the wrong type fails with an exception.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. If its cause is already a
         * LinkageError, that cause is returned. Example: a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError with the same message and the exception itself as cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any Throwable, checked included, is thrown as is. The
         * RuntimeException return type lets callers write throw pass(t) to satisfy the compiler,
         * though it never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
