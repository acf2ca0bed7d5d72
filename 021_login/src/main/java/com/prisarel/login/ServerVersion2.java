/*
 * Parses the running server's version from Bukkit.getVersion() once at class load into a major,
 * minor, patch triple, and compares versions against a set of fixed constants. Text used while
 * parsing and formatting is stored Base64-encoded and DES-encrypted. v reaches each piece through
 * a lazily linked call site whose target is a, which decrypts by index and caches the result.
 * CallSiteLinker keeps the linked handles and call sites in shared atomic cells, so the first
 * stored result, or linkage error, is reused. The static initializer must fill encryptedStrings
 * before the first v call, because a reads from that array.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.bukkit.Bukkit;

/**
 * Lombok generates equals and hashCode from the instance fields major, minor and patch, so two
 * instances holding the same triple compare equal.
 */
@EqualsAndHashCode
public class ServerVersion2 {

    /**
     * KEY and ALT_KEY are computed at class load with Long.reverse and passed as the long argument
     * of v; inside a, that value is XORed with two further constants to form the DES key bytes.
     */
    private static final long KEY = Long.reverse(-1024670196327594937L);
    private static final long ALT_KEY = Long.reverse(4739937326706639943L) ^ Long.reverse(-5764607523034234880L);

    /**
     * Both arrays are indexed by the int passed from v to a; a slot in decryptedCache stays null
     * until a decrypts the matching slot of encryptedStrings.
     */
    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;

    /**
     * Set once, at the end of the static initializer, from the parsed version text; getCurrent
     * hands out this single instance.
     */
    private static final ServerVersion2 current;

    public static final ServerVersion2 V1_21_7;
    public static final ServerVersion2 V1_20_6;
    public static final ServerVersion2 V1_20_2;
    public static final ServerVersion2 V1_20;
    public static final ServerVersion2 V1_19_4;
    public static final ServerVersion2 V1_19_3;
    public static final ServerVersion2 V1_19;
    public static final ServerVersion2 V1_18;
    public static final ServerVersion2 V1_17;
    public static final ServerVersion2 V1_16;
    public static final ServerVersion2 V1_15;
    public static final ServerVersion2 V1_14;
    public static final ServerVersion2 V1_13;
    public static final ServerVersion2 V1_12;
    public static final ServerVersion2 V1_11;
    public static final ServerVersion2 V1_10;
    public static final ServerVersion2 V1_9;
    public static final ServerVersion2 V1_8;

    @Getter private final int major, minor, patch;

    static {
        // The arrays are allocated and filled first because every later v call ends in a, which
        // reads encryptedStrings.
        decryptedCache = new String[9];
        encryptedStrings = new String[9];
        initEncryptedStrings();

        V1_21_7 = create(1, 21, 7);
        V1_20_6 = create(1, 20, 6);
        V1_20_2 = create(1, 20, 2);
        V1_20 = create(1, 20, 0);
        V1_19_4 = create(1, 19, 4);
        V1_19_3 = create(1, 19, 3);
        V1_19 = create(1, 19, 0);
        V1_18 = create(1, 18, 0);
        V1_17 = create(1, 17, 0);
        V1_16 = create(1, 16, 0);
        V1_15 = create(1, 15, 0);
        V1_14 = create(1, 14, 0);
        V1_13 = create(1, 13, 0);
        V1_12 = create(1, 12, 0);
        V1_11 = create(1, 11, 0);
        V1_10 = create(1, 10, 0);
        V1_9 = create(1, 9, 0);
        V1_8 = create(1, 8, 0);

        // The text is cut at a prefix, and at a suffix if one is found, then split on a separator.
        // Fewer than two parts or a non-numeric part makes class loading fail.
        String ver = Bukkit.getVersion();
        String verPrefix = v(0, 2, KEY);
        int indexPrefix = ver.indexOf(verPrefix);
        if (indexPrefix == -1) {
            throw new IllegalArgumentException(v(2, 3, ALT_KEY) + ver);
        }

        String versionString = ver.substring(indexPrefix);
        int indexSuffix = versionString.indexOf(v(3, 4, KEY));
        if (indexSuffix != -1) {
            // The cut only happens when the suffix is present, and it also drops the prefix by
            // starting at verPrefix.length().
            versionString = versionString.substring(verPrefix.length(), indexSuffix);
        }

        String[] versionParts = versionString.split(v(4, 5, KEY));
        if (versionParts.length < 2) {
            throw new IllegalArgumentException(v(5, 6, KEY) + ver + v(6, 7, ALT_KEY) + versionParts.length);
        }

        int major, minor, patch;

        try {
            major = Integer.parseInt(versionParts[0]);
            minor = Integer.parseInt(versionParts[1]);
            // A two-part version gets patch 0; for example, parts ["1", "20"] give 1.20.0, which
            // equals V1_20.
            patch = versionParts.length >= 3 ? Integer.parseInt(versionParts[2]) : 0;
        } catch (NumberFormatException ex) {
            throw new RuntimeException(v(7, 8, KEY) + ver);
        }

        current = new ServerVersion2(major, minor, patch);
    }

    private ServerVersion2(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    // Bootstrap for the string call sites: links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(ServerVersion2.class, new String(new byte[]{97}, StandardCharsets.UTF_8 /* a */), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 101, 69), ServerVersion2.class.getClassLoader()));

            MutableCallSite callSite = new MutableCallSite(target.asType(type));
            return callSite;
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 101, 69) + name + StringDecoder7.A("", (byte) 101, 65) + type.toString(), error);
        }
    }

    public static ServerVersion2 getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        // The two separators come from encrypted slots 0 and 1, so the output depends on their
        // decrypted contents.
        return major + v(8, 0, KEY) + minor + v(9, 1, ALT_KEY) + patch;
    }

    // Resolves the decrypted string through the call site cached in the given cell
    private static String v(int cell, int key0, long key1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(cell, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which the cast to String and the
            // int and long arguments provide. Any Throwable is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    // Decrypts and caches a string; looked up by name from the bootstrap
    private static String a(int index, long key0) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed is derived before the cache check, but it is only used when the slot still
        // needs decrypting.
        long key1 = key0 ^ 0xdL ^ 0x29dc5242aa0828b9L;

        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }

        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 21, 65));
        }

        byte[] keyData = new byte[8];
        // Each key byte is one byte of key1, taken from the most significant end. For key1 =
        // 0x0102030405060708, i = 1 shifts left 8 and then right 56, giving 0x02, and keyData
        // becomes 01 02 03 04 05 06 07 08.
        keyData[0] = (byte) (key1 >>> 56);
        for (int i = 1; i < keyData.length; i++) {
            keyData[i] = (byte) (key1 << 8 * i >>> 56);
        }

        SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyData));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
        // The stored text is Base64-decoded, decrypted with a zero IV, read as UTF-8 and cached,
        // so later calls for this index return at the cache check.
        decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        return decryptedCache[index];
    }

    // bootstrap handle
    private static MethodHandle lookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ServerVersion2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds a DES key from a fixed seed in the same byte order used in a, then loads the nine
     * stored strings from StringDecoder7.
     */
    private static void initEncryptedStrings() {
        try {
            long key0 = -2151753166410620030L;
            key0 ^= 0x29dc5242aa0828b9L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key0 >>> 56);

            for (int kl = 1; kl < keyData.length; kl++) {
                keyData[kl] = (byte) (key0 << 8 * kl >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyData));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // With i starting at 0 and a bound of 1, the body runs once, and case 0 fills slots 0
            // to 8.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 0, 67);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 0, 67);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0, 65);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                }
            }
        } catch (Throwable error) {
            // sneakyThrow rethrows checked exceptions without declaring them, so any failure here
            // aborts static initialization of the class.
            throw sneakyThrow(error);
        }
    }

    /**
     * Equal versions count as both at most and at least, because each of these methods negates a
     * strict comparison.
     */
    public boolean isAtMost(ServerVersion2 v) {
        return !isGreaterThan(v);
    }

    public boolean isAtLeast(ServerVersion2 v) {
        return !isLessThan(v);
    }

    /**
     * Compares major, then minor, then patch. For example, 1.20.6 against 1.21.0 has equal majors,
     * and 20 < 21 gives true before patch is checked.
     */
    public boolean isLessThan(ServerVersion2 v) {
        if (major < v.major) {
            return true;
        } else if (major > v.major) {
            return false;
        } else if (minor < v.minor) {
            return true;
        } else if (minor > v.minor) {
            return false;
        } else {
            return patch < v.patch;
        }
    }

    private static ServerVersion2 create(int major, int minor, int patch) {
        return new ServerVersion2(major, minor, patch);
    }

    public boolean isGreaterThan(ServerVersion2 v) {
        if (this.major > v.major) {
            return true;
        } else if (this.major < v.major) {
            return false;
        } else if (this.minor > v.minor) {
            return true;
        } else if (this.minor < v.minor) {
            return false;
        } else {
            return this.patch > v.patch;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write throw sneakyThrow(e), since the method
     * itself always throws.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. The ten shared
     * cells are indexed by the cell numbers used in v and lookupHandle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first entry stored wins under a race, and the
            // returned entry may be one that another thread stored.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). It rejects a result that is not a CallSite
         * or whose target type differs from arguments[2]. Errors pass through unchanged, and any
         * other Throwable is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters whose first is Lookup. The bootstrap's
         * result is passed through an identity handle for the class in arguments[2], which
         * converts it to that type.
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
         * A LinkageError cause is returned as is. Otherwise the error type follows the exception
         * type, with the last matching check winning, and the cause is set to the original cause
         * or, if there is none, to the exception itself.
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
         * Same unchecked rethrow as sneakyThrow; v uses it so Throwables from invokeExact leave
         * without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
