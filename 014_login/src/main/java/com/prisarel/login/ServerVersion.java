/*
 * Reads the running server's version from Bukkit.getVersion() once, at class load, and splits it
 * into a major, minor and patch number that getCurrent returns; fixed constants are kept for
 * comparing against it. The static block first fills the table of Base64 ciphertexts. It then
 * calls decryptString for each text it needs: the marker it searches for, the separators and the
 * error messages. Each decrypted text is cached. Versions are ordered by major, then minor, then
 * patch. Any exception during parsing escapes the static initializer, so the class fails to
 * initialize.
 */
package com.prisarel.login;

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

import org.bukkit.Bukkit;

public class ServerVersion {

    /**
     * Holds the decrypted texts, using the same indexes as encryptedStrings; a null slot has not
     * been decrypted yet. Its 11 slots cover indexes 0 to 10.
     */
    private static String[] decryptedStrings = new String[11];
    /**
     * Filled by initEncryptedStrings, which must run before any decryptString call because
     * decryption reads this table.
     */
    private static String[] encryptedStrings = new String[11];
    private static long keySeed;

    /**
     * Static fields initialize in textual order, so these constants exist before the static block
     * parses CURRENT; none of them depends on it.
     */
    public static final ServerVersion V1_20_6 = of(1, 20, 6);
    public static final ServerVersion V1_20_2 = of(1, 20, 2);
    public static final ServerVersion V1_20 = of(1, 20, 0);
    public static final ServerVersion V1_19_4 = of(1, 19, 4);
    public static final ServerVersion V1_19_3 = of(1, 19, 3);
    public static final ServerVersion V1_19 = of(1, 19, 0);
    public static final ServerVersion V1_18 = of(1, 18, 0);
    public static final ServerVersion V1_17 = of(1, 17, 0);
    public static final ServerVersion V1_16 = of(1, 16, 0);
    public static final ServerVersion V1_15 = of(1, 15, 0);
    public static final ServerVersion V1_14 = of(1, 14, 0);
    public static final ServerVersion V1_13 = of(1, 13, 0);
    public static final ServerVersion V1_12 = of(1, 12, 0);
    public static final ServerVersion V1_11 = of(1, 11, 0);
    public static final ServerVersion V1_10 = of(1, 10, 0);
    public static final ServerVersion V1_9 = of(1, 9, 0);
    public static final ServerVersion V1_8 = of(1, 8, 0);
    /**
     * Assigned only as the last step of the static block, so it is set only if the whole parse
     * succeeded.
     */
    private static final ServerVersion CURRENT;

    private static ServerVersion of(int major, int minor, int patch) {
        return new ServerVersion(major, minor, patch);
    }

    static {
        // Must come first: each decryptString call below decodes an entry of the table this fills.
        initEncryptedStrings();
        String serverVersion = Bukkit.getVersion();
        // Parsing starts at the first occurrence of this decrypted marker in the Bukkit version
        // text; if the marker is absent, an IllegalArgumentException carries the full version
        // text.
        String subStr = decryptString(4, Long.reverse(-4561246431359093227L));
        int index = serverVersion.indexOf(subStr);
        if (index == -1) {
            throw new IllegalArgumentException(decryptString(5, Long.reverse(-4561246431359093227L)) + serverVersion);
        }

        String versionPart = serverVersion.substring(index);
        // The terminator is searched within the text starting at the marker. When it is found, the
        // slice drops the marker's length and stops before the terminator. When it is absent,
        // versionPart still begins with the marker.
        int i = versionPart.indexOf(decryptString(6, Long.reverse(-4561246431359093227L)));
        if (i != -1) {
            versionPart = versionPart.substring(subStr.length(), i);
        }

        // String.split treats the decrypted separator as a regular expression; fewer than two
        // pieces is rejected, reporting the piece count.
        String[] versionSplit = versionPart.split(decryptString(7, Long.reverse(-4561246431359093227L)));
        if (versionSplit.length < 2) {
            throw new IllegalArgumentException(decryptString(8, Long.reverse(-4561246431359093227L)) + serverVersion
                    + decryptString(9, Long.reverse(-6146513500193507819L) ^ Long.reverse(7638104968020361216L))
                    + versionSplit.length);
        }

        int major, minor, patch;
        try {
            major = Integer.parseInt(versionSplit[0]);
            minor = Integer.parseInt(versionSplit[1]);
            // A missing third piece gives patch 0, so pieces "1" and "20" become 1.20.0; a
            // non-numeric piece becomes a RuntimeException.
            patch = versionSplit.length >= 3 ? Integer.parseInt(versionSplit[2]) : 0;
        } catch (NumberFormatException e) {
            throw new RuntimeException(decryptString(10, Long.reverse(-4561246431359093227L)) + serverVersion);
        }

        CURRENT = new ServerVersion(major, minor, patch);
    }

    public static ServerVersion getCurrent() {
        return CURRENT;
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long seed) {
        // The two XORs fold the caller's seed into the final 64-bit key; each call site passes its
        // own seed expression.
        long key = seed ^ 86L;
        key = key ^ 0x2e0489dca4147a5L;
        // The Cipher and key factory are built only on a cache miss; later calls for the same
        // index return the stored text directly.
        if (ServerVersion.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 24, 70));
            }
            byte[] bytes = new byte[8];
            // Splits the key big-endian into eight bytes: shifting left by i*8 and then unsigned
            // right by 56 isolates byte i from the top, so 0x0102030405060708 gives bytes 01 to
            // 08.
            bytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((int) (key << (i * 8) >>> 56));
            }
            try {
                // Uses an all-zero 8-byte IV; DESKeySpec takes its key from the first 8 bytes of
                // the array.
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            } catch (InvalidAlgorithmParameterException | InvalidKeyException | InvalidKeySpecException ex) {
                // rethrow passes the checked exception on unchanged, without wrapping it.
                throw rethrow(ex);
            }
            String decrypted;
            try {
                // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8.
                decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(ServerVersion.encryptedStrings[index])), StandardCharsets.UTF_8);
            } catch (BadPaddingException | IllegalBlockSizeException ex) {
                throw rethrow(ex);
            }
            ServerVersion.decryptedStrings[index] = decrypted;
        }
        return ServerVersion.decryptedStrings[index];
    }

    /**
     * Derives its key from keySeed, with the same byte layout as decryptString, and initializes a
     * cipher before filling the ciphertext table.
     */
    private static void initEncryptedStrings() {
        try {
            ServerVersion.keySeed = -6310304345576649387L;
            long key = ServerVersion.keySeed ^ 0x2e0489dca4147a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) ((int) (key >>> 56));
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte) ((int) (key << (j * 8) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // size is 1, so the loop runs once with index 0, and case 0 is the branch that assigns
            // every slot from 0 to 10.
            for (int index = 0, size = 1; index < size; index++) {
                switch (index) {
                case 0:
                    ServerVersion.encryptedStrings[0] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 70);
                    ServerVersion.encryptedStrings[1] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 66);
                    ServerVersion.encryptedStrings[2] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 70);
                    ServerVersion.encryptedStrings[3] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 68);
                    ServerVersion.encryptedStrings[4] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 70);
                    ServerVersion.encryptedStrings[5] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 67);
                    ServerVersion.encryptedStrings[6] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 65);
                    ServerVersion.encryptedStrings[7] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 67);
                    ServerVersion.encryptedStrings[8] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 66);
                    ServerVersion.encryptedStrings[9] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 66);
                    ServerVersion.encryptedStrings[10] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 67);
                    continue;
                case 1:
                    ServerVersion.encryptedStrings[0] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 65);
                    ServerVersion.encryptedStrings[1] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 66);
                    ServerVersion.encryptedStrings[2] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 66);
                    ServerVersion.encryptedStrings[3] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 70);
                    ServerVersion.encryptedStrings[4] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 66);
                    ServerVersion.encryptedStrings[5] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 67);
                    ServerVersion.encryptedStrings[6] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 67);
                    ServerVersion.encryptedStrings[7] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 70);
                    ServerVersion.encryptedStrings[8] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 66);
                    ServerVersion.encryptedStrings[9] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 70);
                    ServerVersion.encryptedStrings[10] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 69);
                    continue;
                case 2:
                    ServerVersion.encryptedStrings[0] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 70);
                    continue;
                default:
                    continue;
                case 4:
                    ServerVersion.encryptedStrings[0] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte) 100, 65);
                    continue;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrow with its original type.
            throw rethrow(thrown);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so the throwable is thrown as-is. The method never
     * returns normally; the RuntimeException return type lets callers write "throw rethrow(ex)" as
     * a statement that ends the branch.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final int major;
    private final int minor;
    private final int patch;

    private ServerVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    public int getPatch() {
        return this.patch;
    }

    /**
     * Strict, component by component, with later fields deciding only ties: 1.20.6 versus 1.20.2
     * ties on major and minor, then 6 > 2 gives true, while 1.19.4 versus 1.20.0 gives false at
     * the minor, whatever the patch.
     */
    public boolean isAfter(ServerVersion other) {
        if (this.major > other.major) {
            return true;
        } else if (this.major < other.major) {
            return false;
        } else if (this.minor > other.minor) {
            return true;
        } else if (this.minor < other.minor) {
            return false;
        } else {
            return this.patch > other.patch;
        }
    }

    /**
     * Mirror of isAfter with the comparisons reversed; equal versions give false.
     */
    public boolean isBefore(ServerVersion other) {
        if (this.major < other.major) {
            return true;
        } else if (this.major > other.major) {
            return false;
        } else if (this.minor < other.minor) {
            return true;
        } else if (this.minor > other.minor) {
            return false;
        } else {
            return this.patch < other.patch;
        }
    }

    /**
     * True on equality as well: a current 1.20.0 checked against V1_20 is not before it, so this
     * returns true.
     */
    public boolean isAtLeast(ServerVersion other) {
        return !isBefore(other);
    }

    /**
     * True when equal or older, because isAfter is false for equal versions.
     */
    public boolean isAtMost(ServerVersion other) {
        return !isAfter(other);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ServerVersion)) return false;
        final ServerVersion other = (ServerVersion) o;
        // Also asks the other object's canEqual, so a subclass that overrides canEqual to refuse
        // this class stays unequal in both directions.
        if (!other.canEqual(this)) return false;
        if (this.getMajor() != other.getMajor()) return false;
        if (this.getMinor() != other.getMinor()) return false;
        return this.getPatch() == other.getPatch();
    }

    protected boolean canEqual(Object other) {
        return other instanceof ServerVersion;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal versions hash alike; 1.20.6
        // gives ((1*59+1)*59+20)*59+6 = 210046.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getMajor();
        result = result * PRIME + this.getMinor();
        result = result * PRIME + this.getPatch();
        return result;
    }

    @Override
    public String toString() {
        // Joins the three numbers with decrypted entries 0 to 3 as prefix, two separators and
        // suffix; each entry is decrypted on its first use only.
        return decryptString(0, Long.reverse(-4561246431359093227L)) + this.getMajor()
                + decryptString(1, Long.reverse(-6146513500193507819L) ^ Long.reverse(7638104968020361216L)) + this.getMinor()
                + decryptString(2, Long.reverse(-6146513500193507819L) ^ Long.reverse(7638104968020361216L)) + this.getPatch()
                + decryptString(3, Long.reverse(-4561246431359093227L));
    }

}
