/*
 * Holds a server version as major, minor and patch numbers, offers constants for known releases,
 * and parses the running server's version once from Bukkit.getVersion() into current().
 * Comparisons go field by field: isAfter and isBefore check major, then minor, then patch.
 * isAtMost and isAtLeast are their negations. Text used for parsing, error messages and toString
 * comes from a table of Base64 strings that a() decrypts on demand and caches by index. Static
 * blocks run in source order, so the table is filled before the version parsing reads from it.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.bukkit.Bukkit;

/**
 * Lombok generates getters for the three fields and a private constructor taking (major, minor,
 * patch) in field declaration order. It also generates equals/hashCode over all three fields, so
 * two instances with the same numbers are equal even when they are different objects.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
public class BukkitVersion {

    /**
     * Parallel ten-slot arrays. encodedStrings holds Base64 ciphertext set during class
     * initialization. decodedStrings caches the plaintext per index and stays null until a() fills
     * that slot.
     */
    private static String[] encodedStrings, decodedStrings;

	/**
	 * Seed that the static block below mixes into the key it derives.
	 */
	private static long keySeed;

    // Fills the table of encrypted strings.
    static {
        try {
            encodedStrings = new String[10];
            decodedStrings = new String[10];
            keySeed = 4977333389979387324L;
            int j = 1;
            long keyValue = keySeed ^ 0x964886696455fbdfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFact = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Spreads the 64-bit key over eight bytes, most significant first. For byteIndex 3 the
            // value is shifted left 24 bits so that byte lands on top, then shifted down 56 to
            // keep only it.
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int byteIndex = 1; byteIndex < keyBytes.length; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (keyValue << 8 * byteIndex >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the eight derived bytes are used as a DES key.
            cipher.init(2,
                    keyFact.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int pass = 0; pass < j; ++pass) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 78, 70);
	                    encodedStrings[2] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 78, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
	                    encodedStrings[2] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 78, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 78, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 78, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 78, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    default:
                        break;
                }

            }

        } catch (Throwable err) {
            // Rethrows any failure unchanged, checked ones included, so a broken table makes the
            // class fail to initialize.
            throw sneakyThrow(err);
        }
    }

    /**
     * Constants for known releases, listed newest first. A release without a patch number is
     * written with patch 0, because the comparisons always look at all three fields.
     */
    public static final BukkitVersion v26_0 = create(26, 0, 0);
    public static final BukkitVersion v1_21_7 = create(1, 21, 7);
    public static final BukkitVersion v1_20_6 = create(1, 20, 6);
    public static final BukkitVersion v1_20_2 = create(1, 20, 2);
    public static final BukkitVersion v1_20 = create(1, 20, 0);
    public static final BukkitVersion v1_19_4 = create(1, 19, 4);
    public static final BukkitVersion v1_19_3 = create(1, 19, 3);
    public static final BukkitVersion v1_19 = create(1, 19, 0);
    public static final BukkitVersion v1_18 = create(1, 18, 0);
    public static final BukkitVersion v1_17 = create(1, 17, 0);
    public static final BukkitVersion v1_16 = create(1, 16, 0);
    public static final BukkitVersion v1_15 = create(1, 15, 0);
    public static final BukkitVersion v1_14 = create(1, 14, 0);
    public static final BukkitVersion v1_13 = create(1, 13, 0);
    public static final BukkitVersion v1_12 = create(1, 12, 0);
    public static final BukkitVersion v1_11 = create(1, 11, 0);
    public static final BukkitVersion v1_10 = create(1, 10, 0);
    public static final BukkitVersion v1_9 = create(1, 9, 0);
    public static final BukkitVersion v1_8 = create(1, 8, 0);

    private static BukkitVersion create(int major, int minor, int patch) {
        return new BukkitVersion(major, minor, patch);
    }
    
    /**
     * Assigned exactly once in the static block below. Any parse failure throws during class
     * initialization, so the class cannot load without a current version.
     */
    private static final BukkitVersion currentVersion;
    static {
        String version = Bukkit.getVersion();
        String startString = a(2, Long.reverse(-3341223993065551710L));
        // Finds the marker text (table entry 2) in the version string. If it is absent, loading
        // fails with the full string in the message.
        int i = version.indexOf(startString);
        if (i == -1) {
            throw new IllegalArgumentException(a(3, Long.reverse(4440996163030665378L) ^ Long.reverse(-1441151880758558720L))+version);
        }

        String versionPart = version.substring(i);
        // If the closing text (entry 4) is present, keeps only what lies between the end of the
        // marker and it. It then cuts at the first match of entry 5, which String.split treats as
        // a regular expression.
        int lastIndex = versionPart.indexOf(a(4, Long.reverse(4440996163030665378L) ^ Long.reverse(-1441151880758558720L)));
        if (lastIndex != -1) {
            versionPart = versionPart.substring(startString.length(), lastIndex);
            String[] split = versionPart.split(a(5, Long.reverse(4440996163030665378L) ^ Long.reverse(-1441151880758558720L)));
            if (split.length > 1) {
                versionPart = split[0];
            }
        }

        // Splits into numeric parts, of which at least major and minor are required. For example,
        // parts ["1","20"] give 1.20.0, because a missing third part defaults to patch 0.
        String[] spl = versionPart.split(a(6, Long.reverse(4440996163030665378L) ^ Long.reverse(-1441151880758558720L)));
        if (spl.length < 2) {
            throw new IllegalArgumentException(a(7, Long.reverse(4440996163030665378L) ^ Long.reverse(-1441151880758558720L))+version+a(8, Long.reverse(4440996163030665378L) ^ Long.reverse(-1441151880758558720L))+spl.length);
        }

        try {
            // Any non-numeric part, such as a leftover suffix, becomes a RuntimeException carrying
            // the raw version string.
            int major = Integer.parseInt(spl[0]), minor = Integer.parseInt(spl[1]);
            int patch = spl.length >= 3 ? Integer.parseInt(spl[2]) : 0;
            currentVersion = new BukkitVersion(major, minor, patch);
        } catch (NumberFormatException ex) {
            throw new RuntimeException(a(9, Long.reverse(-3341223993065551710L))+version);
        }
    }

    /**
     * Returns the same instance on every call. Because it is never one of the constants, compare
     * it with equals or the is* methods rather than ==.
     */
    public static BukkitVersion current() {
        return currentVersion;
    }

    private final int major;
    private final int minor;
    private final int patch;

    /**
     * Strict greater-than that decides on the first field that differs. Each constant expression
     * in the returns evaluates to a plain true or false. The last line yields true only when patch
     * > version.patch, so 1.20.6 is after 1.20.2, but 1.20.2 is not after itself.
     */
    public boolean isAfter(BukkitVersion version) {
	    if (major > version.major) {
	        return "1" != null;
	    }

	    if (major < version.major) {
	        return false;
	    }

	    if (minor > version.minor) {
	        return (((268435455 >>> 2) >>> 0 | (268435455 >>> 2) << -0)) != 0;
	    }

	    if (minor < version.minor) {
	        return "1" == null;
	    }

	    return patch > version.patch ? (((29 >>> 4) | (29 >>> 4) << -4)&((!true ? 0 : 1))) != 0 : (((13 >>> 4) >>> 0 | (13 >>> 4) << -0)&(3 & 1)) != 0;
    }

    public boolean isAtMost(BukkitVersion version) {
	    // The ternary picks 12 & 1 = 0 when isAfter holds and 1 otherwise, so this is exactly
	    // !isAfter(version). Equal versions count as at most.
	    return (isAfter(version) ? (((44 - 41) << 2) | 0)&(11 & 1) : 1) != 0;
    }

    /**
     * Mirror of isAfter with the comparisons reversed. Equal versions reach the last line, where
     * the fallback expression is 0, so they return false.
     */
    public boolean isBefore(BukkitVersion version) {
	    if (major < version.major) {
	        return (((63 >>> 2) ^ 14)&(15 & 1)) != 0;
	    }

	    if (major > version.major) {
	        return "true".length() == 0;
	    }

	    if (minor < version.minor) {
	        return true;
	    }

	    if (minor > version.minor) {
	        return (((76 >>> 2) ^ 19)&(17 & 1)) != 0;
	    }

	    return patch < version.patch ? true : (((53 >>> 4) ^ 3)&(2 & 1)) != 0;
    }

    public boolean isAtLeast(BukkitVersion version) {
	    // When isBefore holds the expression is 12 & 0 = 0, otherwise 1 << 3 = 8, so the result is
	    // !isBefore(version). For example, current().isAtLeast(v1_20) holds when the server is
	    // 1.20.0 itself.
	    return (isBefore(version) ? (((30 - 25) << 1) | 2)&(10 & 1) : 1 << (((3 >>> 1) + (3 >>> 1) - 2) & 8 | 3)) != 0;
    }

    @Override
    public String toString() {
        // Joins the three numbers with separators taken from table entries 0 and 1.
        return major + a(0, Long.reverse(-3341223993065551710L)) + minor
                + a(1, Long.reverse(4440996163030665378L) ^ Long.reverse(-1441151880758558720L)) + patch;
    }

    // Call-site bootstrap that links to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // Builds a mutable call site targeting a static method found by name and by a
            // descriptor from StringDecoder7, adapted with asType to the requested type mt. A
            // lookup failure is wrapped with the name and type in the message.
            MutableCallSite cs = new MutableCallSite(lookup.findStatic(BukkitVersion.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 81, 70),
                            BukkitVersion.class.getClassLoader()))
                    .asType(mt));
            return cs;
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 81, 67)
                    + name
                    + StringDecoder7.D("", (byte) 81, 68)
                    + mt.toString(),
                    ex);
        }
    }

    // Decrypts the table entry at the given index once and caches it; looked up by name.
    private static String a(int i, long key) {
        // Derives the DES key from the caller's key argument. The decryption only happens on the
        // first call for an index, so later calls return the cached text whatever key they pass.
        long keyValue = key ^ 0x37L ^ 0x964886696455fbdfL;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFact;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFact = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception err) {
                // Missing cipher or key-factory support is reported as an unchecked exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int j = 1; j < keyBytes.length; ++j) {
                keyBytes[j] = (byte) (keyValue << 8 * j >>> 56);
            }
            try {
                cipher.init(2,
                        keyFact.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and
                // stores the result in the cache slot for index i.
                decodedStrings[i] =
                        new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
            } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidKeySpecException
                    | InvalidAlgorithmParameterException err) {
                throw sneakyThrow(err);
            }
        }
        return decodedStrings[i];
    }

    /**
     * The generic cast is erased at runtime, so any Throwable, checked or not, is thrown without
     * being declared. The RuntimeException return type lets callers write throw sneakyThrow(e), so
     * the compiler sees that path end.
     */
    private static <T1 extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T1 {
        throw (T1) t;
    }
}
