/*
 * Builds a plugin description (name, alias, version, optional description, two flags and a fixed
 * list of StringPair3 entries), exposes it through generated getters and compares it by value. The
 * constructor rewrites name and alias by replacing one stored string with another, each fetched
 * through decrypt0 to decrypt3. Those helpers lazily link a MutableCallSite through the bootstrap
 * c, whose target turns a Base64 entry of encodedStrings2 into text with a Cipher keyed from a
 * long, caching it in decodedStrings2. The static initializer fills encodedStrings2 before any
 * instance exists, and Linkage.cells keeps each linkage result or error once.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Lombok generates one accessor per field; the two booleans get isEnabled and isReady, which
 * equals and hashCode call instead of reading fields.
 */
@Getter
public class LoginServerEntry implements PluginInfo {

    private final String name;
    private final String alias;
    private final String version;
    private final @Nullable String description;
    private final boolean enabled;
    private final boolean ready;
    /**
     * Fixed-size list view over the constructor's varargs array; it cannot grow or shrink, and if
     * a caller passed an array directly, later writes to that array show through.
     */
    private final List<StringPair3> entries;

    public LoginServerEntry(String name, String alias, String version, @Nullable String description, StringPair3... entries) {
        // Both defaults are static ints tested against zero: defaultEnabled is 64 >>> 6 = 1 ORed
        // with 64 << 26, which overflows to 0, and defaultReady is the bit reverse of
        // Integer.MIN_VALUE, also 1, so this overload makes entries with both flags true.
        this(name, alias, version, description, LoginServerEntry.defaultEnabled != 0, LoginServerEntry.defaultReady != 0, entries);
    }

    public LoginServerEntry(String name, String alias, String version, @Nullable String description, boolean enabled, boolean ready, StringPair3... entries) {
        // Replaces every occurrence of the string at index 0 with the one at index 1 (2^21 >>> 21
        // gives 1, and the all-ones mask keeps it); a null name throws NullPointerException here
        // before any field is set.
        this.name = name.replace(decrypt0(nameTargetIndex, nameTargetKey ^ nameTargetKeyMask), decrypt1(nameReplacementIndex & nameReplacementIndexMask, nameReplacementKey));
        // Same step for alias with indexes 2 and 3: 2^18 >>> 17 is 2, and reversing the bits of
        // 0xC000000 followed by zeros, that is 0xC0000000, gives 3.
        this.alias = alias.replace(decrypt2(aliasTargetIndex & aliasTargetIndexMask, aliasTargetKey), decrypt3(aliasReplacementIndex, aliasReplacementKey));
        this.version = version;
        this.description = description;
        this.enabled = enabled;
        this.ready = ready;
        // Arrays.asList throws NullPointerException if the array itself is null, so callers must
        // pass zero or more entries rather than a null array.
        this.entries = Arrays.asList(entries);
    }

    // <editor-fold default="" desc="** DECRYPTION **">
    private static int defaultEnabled = 64 >>> 6 | 64 << -6;
    /**
     * Java keeps only the low five bits of an int shift count, so x >>> 115 shifts by 19 and x <<
     * -115 by 13, and any bit pushed past bit 31 is lost; each constant below is worked out this
     * way or by bit reversal.
     */
    private static int defaultReady = Integer.reverse(Integer.MIN_VALUE);
    private static int nameTargetIndex = 0 >>> 170 | 0 << ~170 + 1;
    private static long nameTargetKey = Long.reverse(-7274285858499179884L);
    private static long nameTargetKeyMask = Long.reverse(1152921504606846976L);
    private static int nameReplacementIndex = 2097152 >>> 181 | 2097152 << ~181 + 1;
    private static int nameReplacementIndexMask = Integer.reverse(-1);
    private static long nameReplacementKey = Long.reverse(-8427207363106026860L);
    private static int aliasTargetIndex = 262144 >>> 145 | 262144 << ~145 + 1;
    private static int aliasTargetIndexMask = Integer.reverse(-1);
    private static long aliasTargetKey = Long.reverse(-8427207363106026860L);
    private static int aliasReplacementIndex = Integer.reverse(-1073741824);
    private static long aliasReplacementKey = Long.reverse(-8427207363106026860L);
    /**
     * 2^19 >>> 19 gives 1 and 2^19 << 13 overflows to 0, so an identity match in equals yields
     * true.
     */
    private static int sameResult = 524288 >>> 115 | 524288 << -115;
    /**
     * Every mismatch result evaluates to 0, from zero shifted or the reverse of 0, so each failed
     * check in equals returns false.
     */
    private static int otherTypeResult = Integer.reverse(0);
    private static int cannotEqualResult = (0 >>> 115 | 0 << ~115 + 1) & ~0;
    private static int enabledMismatchResult = Integer.reverse(0);
    private static int readyMismatchResult = 0 >>> 125 | 0 << ~125 + 1;
    private static int nameMismatchResult = Integer.reverse(0);
    private static int aliasMismatchResult = 0 >>> 102 | 0 << ~102 + 1;
    private static int versionMismatchResult = 0 >>> 182 | 0 << -182;
    private static int descriptionMismatchResult = (0 >>> 46 | 0 << ~46 + 1) & ~0;
    private static int entriesMismatchResult = Integer.reverse(0);
    /**
     * 2^25 >>> 25 is 1 and the left part overflows, so equals returns true once every field
     * matches.
     */
    private static int equalResult = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
    /**
     * Reversing 0xDC000000 gives 59; hashSeed is 1, and each multiplier field below also evaluates
     * to 59.
     */
    private static int hashPrime = Integer.reverse(-603979776);
    private static int hashSeed = Integer.reverse(Integer.MIN_VALUE);
    private static int enabledMultiplier = Integer.reverse(-603979776);
    /**
     * Reversing 0xF2000000 gives 79 and 0x86000000 gives 97, the terms hashCode adds for a true or
     * false flag.
     */
    private static int enabledTrueHash = Integer.reverse(-234881024);
    private static int enabledFalseHash = Integer.reverse(-2046820352);
    private static int readyMultiplier = Integer.reverse(-603979776);
    private static int readyTrueHash = Integer.reverse(-234881024);
    private static int readyFalseHash = Integer.reverse(-2046820352);
    private static int nameMultiplier = Integer.reverse(-603979776);
    /**
     * 22544384 >>> 19 is 43 and the left part overflows; every null hash field evaluates to 43,
     * e.g. 0xC000000A >>> 30 = 3 ORed with 0xC000000A << 2 = 40.
     */
    private static int nullNameHash = (22544384 >>> 115 | 22544384 << ~115 + 1) & ~0;
    private static int aliasMultiplier = Integer.reverse(-603979776);
    private static int nullAliasHash = (-1073741814 >>> 158 | -1073741814 << ~158 + 1) & ~0;
    /**
     * 60416 >>> 10 is 59 and 60416 << 22 overflows to 0.
     */
    private static int versionMultiplier = (60416 >>> 234 | 60416 << ~234 + 1) & ~0;
    private static int nullVersionHash = Integer.reverse(-738197504);
    private static int descriptionMultiplier = (989855744 >>> 184 | 989855744 << -184) & ~0;
    private static int nullDescriptionHash = Integer.reverse(-738197504);
    private static int entriesMultiplier = (1979711488 >>> 89 | 1979711488 << ~89 + 1) & ~0;
    private static int nullEntriesHash = 2752 >>> 70 | 2752 << ~70 + 1;
    /**
     * Both string tables get 4 slots: 16 >>> 2 is 4 and the reverse of 2^29 is 2^2, so the indexes
     * 0 to 3 the constructor uses stay in range.
     */
    private static int decodedStringsLength = (16 >>> 162 | 16 << ~162 + 1) & ~0;
    private static int encodedStringsLength = Integer.reverse(536870912);

    private static long keySeed;
    /**
     * Decrypted text per index; a null slot means method a has not yet produced it.
     */
    private static String[] decodedStrings2;
    /**
     * Base64 ciphertext per index, written once by initEncodedStrings and read by a.
     */
    private static String[] encodedStrings2;

    static {
        // Both arrays must exist before initEncodedStrings writes into encodedStrings2, or class
        // initialization fails with NullPointerException.
        LoginServerEntry.decodedStrings2 = new String[LoginServerEntry.decodedStringsLength];
        LoginServerEntry.encodedStrings2 = new String[LoginServerEntry.encodedStringsLength];

        // Runs during class initialization, so any failure here surfaces as
        // ExceptionInInitializerError on first use of the class.
        LoginServerEntry.initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            LoginServerEntry.keySeed = 2977514384769757401L;
            long key = LoginServerEntry.keySeed ^ 0x44FDA061704567E7L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (16 + 53),
                    (byte) (75 + 8), (byte) (9 + 38), (byte) (24 + 43), (byte) (56 + 10), (byte) (15 + 52),
                    (byte) (13 + 34), (byte) (49 + 31), (byte) (31 + 44), (byte) (11 + 56), (byte) (28 + 55),
                    (byte) (20 + 33), 80, (byte) (10 + 87), (byte) (38 + 62), (byte) (48 + 52), 105, (byte) (24 + 86),
                    (byte) (12 + 91)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (6 + 77)}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Spreads the long big-endian over eight key bytes: the left shift by 8*i moves byte i
            // to the top, and >>> 56 brings it down to the low eight bits.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The key bytes go through DESKeySpec, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count at 1 the loop visits slot 0 only, so the case 0 branch fills all four
            // encodedStrings2 entries from StringDecoder7 calls.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        LoginServerEntry.encodedStrings2[0] = StringDecoder7.F("\u0514\u050c\u0526\u0526\u053d\u0508\u0512\u04fa\u0539\u0501\u04fe\u0508", (byte) 4, 70);
                        LoginServerEntry.encodedStrings2[1] = StringDecoder7.A("\u00fe\u00bf\u00d6\u00eb\u00b6\u00f6\u00fa\u00d4\u00f4\u00f8\u0104\u00cf", (byte) 4, 65);
                        LoginServerEntry.encodedStrings2[2] = StringDecoder7.B("\u00db\u00d3\u00ed\u00ed\u0104\u00cf\u00d9\u00c1\u0100\u00c8\u00c5\u00cf", (byte) 4, 66);
                        LoginServerEntry.encodedStrings2[3] = StringDecoder7.B("\u00fe\u00bf\u00d6\u00eb\u00b6\u00f6\u00fa\u00d4\u00f4\u00f8\u0104\u00cf", (byte) 4, 66);
                        break;
                    case 1:
                        LoginServerEntry.encodedStrings2[0] = StringDecoder7.F("\u050c\u053b\u0506\u04f6\u053d\u051d\u053b\u0539\u052b\u050e\u051b\u0508", (byte) 4, 70);
                        LoginServerEntry.encodedStrings2[1] = StringDecoder7.D("\u0402\u041b\u0433\u03fc\u043e\u03f1\u0414\u0415\u041f\u040f\u0414\u0409", (byte) 4, 68);
                        LoginServerEntry.encodedStrings2[2] = StringDecoder7.E("\u0502\u053b\u0516\u04ee\u0509\u0508\u04f9\u051a\u051d\u0500\u053d\u0508", (byte) 4, 69);
                        LoginServerEntry.encodedStrings2[3] = StringDecoder7.F("\u04f7\u0508\u0508\u0513\u0526\u04fe\u052f\u052e\u051f\u04f8\u0502\u0508", (byte) 4, 70);
                        break;
                    case 2:
                        LoginServerEntry.encodedStrings2[0] = StringDecoder7.A("\u00bd\u0102\u00b4\u00f9\u00ee\u00d5\u00ff\u00fb\u00f2\u00fb\u00f2\u0102\u00fe\u0107\u00cb\u010a\u00e6\u00ff\u00ff\u00e6\u00ce\u00ed\u00da\u00db", (byte) 4, 65);
                        break;
                    case 4:
                        LoginServerEntry.encodedStrings2[0] = StringDecoder7.E("\u053a\u050d\u04f5\u052c\u0505\u0510\u053e\u04fb\u0519\u0515\u051a\u0510\u053a\u053c\u04fe\u0521\u051e\u0523\u0536\u0544\u050a\u050b\u0538\u0530\u051c\u0504\u050f\u0514\u0541\u0551\u0523\u0540", (byte) 4, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave the initializer without being
            // wrapped or declared.
            throw rethrow(thrown);
        }
    }

    // Call-site bootstrap; looked up by its name "c" and binds to the decryption method "a".
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup l, String n, MethodType mType) {
        try {
            // Resolves a static method of this class with a descriptor from StringDecoder7.B,
            // loaded through this class's loader; asType adapts the handle to the requested mType
            // before it is wrapped, so Linkage.site can compare its target type.
            return new MutableCallSite(l.findStatic(LoginServerEntry.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b", (byte) 78, 66),
                            LoginServerEntry.class.getClassLoader())).asType(mType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name n and type mType.
            throw new RuntimeException(StringDecoder7.F("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08cc\u08af\u08ce\u08e1\u08c2\u08de\u08d8\u08bd\u08e3\u08e4\u055f", (byte) 78, 70)
                    + n + StringDecoder7.F("\u0544", (byte) 78, 70) + mType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by its name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed through two fixed XORs; a seed other than the one
        // the entry was made for makes doFinal throw BadPaddingException or return wrong text.
        long key = seed ^ 0x00000008L ^ 0x44FDA061704567E7L;

        // Only the first call per index decrypts; later calls return the cached string and ignore
        // the seed.
        if (LoginServerEntry.decodedStrings2[index] == null) {
            Cipher cipher;
            SecretKeyFactory desFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (40 + 29),
                        (byte) (57 + 26), (byte) (20 + 27), (byte) (3 + 64), (byte) (58 + 8), (byte) (26 + 41),
                        (byte) (21 + 26), (byte) (23 + 57), (byte) (37 + 38), 67, 83, (byte) (34 + 19),
                        (byte) (42 + 38), (byte) (60 + 37), (byte) (97 + 3), (byte) (35 + 65), (byte) (22 + 83),
                        (byte) (109 + 1), (byte) (96 + 7)}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is wrapped unchecked; the other
                // crypto failures leave as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04e5\u04c8\u04e7\u04fa\u04db\u04f7\u04f1\u04d6\u04fc\u04fd", (byte) 82, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decode, decrypt, then read as UTF-8; an index outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            LoginServerEntry.decodedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginServerEntry.encodedStrings2[index])), StandardCharsets.UTF_8);
        }
        return LoginServerEntry.decodedStrings2[index];
    }

    /**
     * Returns the string for (m, c) through the call site in cell 0, linking it on first use by
     * calling the bootstrap handle with a lookup, a name and the (int, long)String type. A
     * LinkageError while linking is stored, so every later call rethrows it instead of retrying;
     * throwables from the target pass through unchanged via Linkage.pass.
     */
    private static String decrypt0(int m, long c) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checked before the site was stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, c);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decrypt0 but on cell 2; cell 1 holds the bootstrap handle.
     */
    private static String decrypt1(int m, long c) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, c);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decrypt0 but on cell 3.
     */
    private static String decrypt2(int m, long c) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, c);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decrypt0 but on cell 4, the last of the five cells.
     */
    private static String decrypt3(int m, long c) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, c);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // </editor-fold>

    @Override
    public boolean equals(final Object o) {
        // Checks identity, type, canEqual (so a subclass overriding canEqual can refuse), the
        // flags, then each object field null-safely in the order name, alias, version,
        // description, entries; the first difference ends the comparison.
        if (o == this) return LoginServerEntry.sameResult != 0;
        if (!(o instanceof LoginServerEntry)) return LoginServerEntry.otherTypeResult != 0;
        final LoginServerEntry other = (LoginServerEntry) o;
        if (!other.canEqual(this)) return LoginServerEntry.cannotEqualResult != 0;
        if (this.isEnabled() != other.isEnabled()) return LoginServerEntry.enabledMismatchResult != 0;
        if (this.isReady() != other.isReady()) return LoginServerEntry.readyMismatchResult != 0;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null) {
            if (other$name != null) return LoginServerEntry.nameMismatchResult != 0;
        } else if (!this$name.equals(other$name)) return LoginServerEntry.nameMismatchResult != 0;
        final Object this$alias = this.getAlias();
        final Object other$alias = other.getAlias();
        if (this$alias == null) {
            if (other$alias != null) return LoginServerEntry.aliasMismatchResult != 0;
        } else if (!this$alias.equals(other$alias)) return LoginServerEntry.aliasMismatchResult != 0;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null) {
            if (other$version != null) return LoginServerEntry.versionMismatchResult != 0;
        } else if (!this$version.equals(other$version)) return LoginServerEntry.versionMismatchResult != 0;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null) {
            if (other$description != null) return LoginServerEntry.descriptionMismatchResult != 0;
        } else if (!this$description.equals(other$description)) return LoginServerEntry.descriptionMismatchResult != 0;
        final Object this$entries = this.getEntries();
        final Object other$entries = other.getEntries();
        if (this$entries == null) {
            if (other$entries != null) return LoginServerEntry.entriesMismatchResult != 0;
        } else if (!this$entries.equals(other$entries)) return LoginServerEntry.entriesMismatchResult != 0;
        return LoginServerEntry.equalResult != 0;
    }

    /**
     * Called on the other object by equals, keeping the relation symmetric when subclasses
     * override it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof LoginServerEntry;
    }

    /**
     * Folds the fields in the same order equals checks them: result starts at 1, and each step
     * multiplies by 59 and adds the field's hash, 79 or 97 for a flag, 43 for null. With both
     * flags true, 1*59+79 = 138, then 138*59+79 = 8221 before name is added; int overflow simply
     * wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = LoginServerEntry.hashPrime;
        int result = LoginServerEntry.hashSeed;
        result = result * LoginServerEntry.enabledMultiplier + (this.isEnabled() ? LoginServerEntry.enabledTrueHash : LoginServerEntry.enabledFalseHash);
        result = result * LoginServerEntry.readyMultiplier + (this.isReady() ? LoginServerEntry.readyTrueHash : LoginServerEntry.readyFalseHash);
        final Object $name = this.getName();
        result = result * LoginServerEntry.nameMultiplier + ($name == null ? LoginServerEntry.nullNameHash : $name.hashCode());
        final Object $alias = this.getAlias();
        result = result * LoginServerEntry.aliasMultiplier + ($alias == null ? LoginServerEntry.nullAliasHash : $alias.hashCode());
        final Object $version = this.getVersion();
        result = result * LoginServerEntry.versionMultiplier + ($version == null ? LoginServerEntry.nullVersionHash : $version.hashCode());
        final Object $description = this.getDescription();
        result = result * LoginServerEntry.descriptionMultiplier + ($description == null ? LoginServerEntry.nullDescriptionHash : $description.hashCode());
        final Object $entries = this.getEntries();
        result = result * LoginServerEntry.entriesMultiplier + ($entries == null ? LoginServerEntry.nullEntriesHash : $entries.hashCode());
        return result;
    }

    /**
     * The cast targets a type variable the compiler erases, so the throwable leaves as it is with
     * no checked-exception declaration; it never returns, and the RuntimeException return type
     * lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // <editor-fold default="" desc="LinkageUtils">
    private static MethodHandle bootstrapHandle() {
        // Finds c once and keeps it in cell 1; a ReflectiveOperationException becomes the matching
        // LinkageError via Linkage.failure and is stored, so get rethrows it on every later call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginServerEntry.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameters (Lookup, String, MethodType) and Object return exactly, or
        // findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The shape decrypt0 to decrypt3 invoke with; it is also the mType given to c and the type
        // Linkage.site compares against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and handles, each kept once per cell together with any linkage error.
    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 hold the call sites for decrypt0 to decrypt3, 1 holds the
         * bootstrap handle; once set, a cell is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first thread to finish linking win; a losing thread
            // drops its own result and returns the stored one, so all callers see the same value
            // or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, the same instance each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, matching the bootstrap's three
                // parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type would make
                // invokeExact fail later, so the site is refused here.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first; the result then
                // goes through an identity handle of class arguments[2], which casts it and throws
                // ClassCastException, wrapped below, on a mismatch.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks overwrite earlier ones, so IncompatibleClassChangeError remains only
            // when the exception is none of the three listed kinds; NoSuchMethodException, for
            // example, becomes NoSuchMethodError.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast step as rethrow, so a checked exception from invokeExact reaches the
         * caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // </editor-fold>

}
