/*
 * Checks a password against a stored hash and turns a password into a bcrypt hash with a supplied
 * hasher. Verification first decides whether the stored string is a bcrypt hash, by its length and
 * by comparing a fixed substring with a string fetched through resolveString. Only such hashes
 * reach the BCrypt verifier; any other string gets a fixed result computed when the class loads.
 * The static block must run initConstants before anything else, because every derived field and
 * the string table read that array. resolveString reaches its string through a MutableCallSite
 * that is built once and cached, together with any linkage failure, in LinkageContext's two-slot
 * atomic array.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt.Hasher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordHasher6 {
    private static int mismatchFlag;
    private static int prefixIndex;
    private static int matchFlag;
    private static int prefixEnd;
    private static String[] rawStrings;
    private static String[] stringCache;
    private static int[] constants;
    private static int stringCacheSize;
    private static int fallbackResult;
    private static int rawStringCount;
    private static long keySeed;
    private static long prefixKey;
    private static int prefixStart;
    private static int hashLength;

    static {
        initConstants();
        // The form (x >>> n | x << -n) rotates x right by n bits, since Java masks int shift
        // counts to their low five bits; the result is then masked with constants[2].
        fallbackResult = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        // isBcryptHash requires this exact length.
        hashLength = Integer.reverse(constants[3]);
        prefixStart = constants[0] >>> constants[4] | constants[0] << (constants[4] ^ constants[2]) + constants[5];
        prefixEnd = Integer.reverse(constants[6]);
        prefixIndex = constants[0] >>> constants[7] | constants[0] << -constants[7];
        prefixKey = Long.reverse(-6362601502761738828L);
        // Integer.reverse moves bit 31 of MIN_VALUE to bit 0, so matchFlag is 1 and its low bit
        // makes isBcryptHash return true.
        matchFlag = Integer.reverse(Integer.MIN_VALUE);
        mismatchFlag = (constants[0] >>> constants[8] | constants[0] << -constants[8]) & constants[2];
        // This is the same value of 1, so stringCache holds a single entry.
        stringCacheSize = Integer.reverse(Integer.MIN_VALUE);
        rawStringCount = constants[6] >>> constants[9] | constants[6] << -constants[9];
        stringCache = new String[stringCacheSize];
        // Both arrays must exist before initStrings writes into rawStrings.
        rawStrings = new String[rawStringCount];
        try {
            initStrings();
        } catch (GeneralSecurityException e) {
            // A failing cipher setup aborts class initialization, so every later use of the class
            // fails with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The password is encoded as UTF-8, hashed at the given cost, and the hash bytes are decoded
     * back as UTF-8; a null password throws NullPointerException.
     */
    protected static String hashPassword(Hasher hasher, int cost, String password) {
        byte[] hashed = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }

    public static boolean verifyPassword(String password, String hash) {
        // When the stored string fails the bcrypt check, the password is never examined and the
        // answer is just whether fallbackResult is non-zero. A null hash throws inside
        // isBcryptHash.
        return isBcryptHash(hash) ? BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8)).verified : fallbackResult != 0;
    }

    // Bootstrap for the call site used by resolveString
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found static method to the requested type, so the call site's
            // target has exactly the type the caller will invoke. A MutableCallSite lets that
            // target be replaced later.
            return new MutableCallSite(lookup.findStatic(PasswordHasher6.class, StringDecoder7.C("", (byte) 92, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 92, 70), PasswordHasher6.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67) + name + StringDecoder7.F("", (byte) 92, 70) + type.toString(), e);
        }
    }

    // Fills the table of integer constants the rest of the class reads from
    private static void initConstants() {
        // All thirteen slots, indices 0 through 12, are assigned below.
        constants = new int[13];
        constants[0] = (0x30 ^ 0x2b ^ (0x28 ^ 0x25)) & (0x3c ^ 0x68 ^ (0x4c ^ 0xe) ^ -StringDecoder7.A("", (byte) 30, 65).length());
        constants[1] = (0x37 ^ 0x25) + (102 + 19 - 74 + 96) - (136 + 67 - 82 + 18) + (37 + 105 - 25 + 26);
        constants[2] = -StringDecoder7.F("", (byte) 30, 70).length();
        constants[3] = -(~0x2200 & 0x7bb9) & (~0x240 & 0x3c005bf8);
        constants[4] = (0x5e ^ 0x63) + (50 + 145 - 158 + 137) - (0x32 ^ 6) + StringDecoder7.E("", (byte) 30, 69).length();
        constants[5] = StringDecoder7.C("", (byte) 30, 67).length();
        constants[6] = -(~0x41b4 & 0x5ffd) & (~0x4083 & 0x40005ecb);
        constants[7] = (0x48 ^ 0x64) + (0x31 ^ 0x5c) - (1 ^ 0x3c) + (0x5c ^ 0x1f);
        constants[8] = 0x5b ^ 0x1e;
        constants[9] = 27 + 39 - -40 + 27 + (77 + 63 - 29 + 42) - (0xc4 ^ 0xae) + (0x15 ^ 0x1f);
        constants[10] = 0x69 ^ 0x61;
        constants[11] = 0x6a ^ 0x4a ^ (9 ^ 0x11);
        constants[12] = StringDecoder7.A("", (byte) 30, 65).length();
    }

    // Sets up the DES cipher and loads the raw string table
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 3294560368474377606L;
        // The DES key material is the seed XORed with a fixed mask.
        long keyBits = keySeed ^ 0xbf98d87c87fa663L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 87, 68));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 87, 69));
        // DESKeySpec reads the first eight bytes of this array and throws InvalidKeyException if
        // fewer are given.
        byte[] keyBytes = new byte[constants[10]];
        // The first key byte is the high part of keyBits, brought down by an unsigned right shift
        // of constants[11].
        keyBytes[constants[0]] = (byte) (int) (keyBits >>> constants[11]);

        for (int i = constants[5]; i < constants[10]; i++) {
            // Each later byte first shifts keyBits left by i times constants[10] bits, then
            // applies the same right shift, so successive bytes of keyBits land in successive
            // slots.
            keyBytes[i] = (byte) (int) (keyBits << i * constants[10] >>> constants[11]);
        }

        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
        // The IV is an all-zero array of the key's length.
        IvParameterSpec iv = new IvParameterSpec(new byte[constants[10]]);
        // constants[12] is passed as the opmode argument of Cipher.init.
        cipher.init(constants[12], secretKey, iv);

        int end = constants[5];
        // Every case writes rawStrings[constants[0]], so all writes hit the same slot and a later
        // one overwrites an earlier one. Index 3 and other unlisted values fall through to
        // default, and cases 0 and 1 end the method early when their length tests hold.
        for (int index = constants[0]; index < end; index++) {
            switch (index) {
                case 0:
                    rawStrings[constants[0]] = StringDecoder7.B("", (byte) 87, 66);
                    if ((58 + 65 - 106 + 129 ^ 28 + 132 - 26 + 16) == StringDecoder7.C("", (byte) 87, 67).length()) {
                        return;
                    }
                    break;
                case 1:
                    rawStrings[constants[0]] = StringDecoder7.E("", (byte) 87, 69);
                    if (StringDecoder7.A("", (byte) 87, 65).length() <= ((0x13 ^ 0x74 ^ (0x32 ^ 0xd)) & (0x24 ^ 0xa ^ (5 ^ 0x73) ^ -StringDecoder7.C("", (byte) 87, 67).length()))) {
                        return;
                    }
                    break;
                case 2:
                    rawStrings[constants[0]] = StringDecoder7.C("", (byte) 87, 67);
                    break;
                case 4:
                    rawStrings[constants[0]] = StringDecoder7.E("", (byte) 87, 69);
                    break;
                default:
                    break;
            }
        }
    }

    private static boolean isBcryptHash(String hash) {
        int flag;
        // The length test runs first, so substring is only called on strings of the expected
        // length.
        if (hash.length() == hashLength && hash.substring(prefixStart, prefixEnd).equals(resolveString(prefixIndex, prefixKey))) {
            flag = matchFlag;
        } else {
            flag = mismatchFlag;
        }
        // Only the low bit of the chosen flag decides the answer.
        return (flag & 1) != 0;
    }

    private static String resolveString(int index, long key) {
        // Slot 0 caches the call site, which is built lazily on the first call.
        LinkageContext context = LinkageContext.cells.get(0);
        if (context == null) {
            try {
                // site() invokes the bootstrap handle with this class's lookup, an empty name and
                // the (int, long) to String type.
                context = LinkageContext.keep(0, LinkageContext.site(bootstrapHandle(), MethodHandles.lookup(), "", CALL_SITE()), null);
            } catch (LinkageError error) {
                // The error is stored so that later calls rethrow it instead of retrying the link.
                context = LinkageContext.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target to be exactly (int, long) to String, which site()
            // checked when it built the call site.
            return (String) ((CallSite) context.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows any throwable, checked or not, without wrapping it.
            throw LinkageContext.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the bootstrap method.
        LinkageContext context = LinkageContext.cells.get(1);
        if (context == null) {
            try {
                context = LinkageContext.keep(1, MethodHandles.lookup().findStatic(PasswordHasher6.class, "", CALL_SITE_BOOTSTRAP_TYPE()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned by failure() into the matching LinkageError
                // before they are cached.
                context = LinkageContext.keep(1, null, LinkageContext.failure(error));
            } catch (LinkageError error) {
                context = LinkageContext.keep(1, null, error);
            }
        }

        return (MethodHandle) context.get();
    }

    private static MethodType CALL_SITE_BOOTSTRAP_TYPE() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType CALL_SITE() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from the attempt; get() rethrows the stored
     * error on every call.
     */
    private static final class LinkageContext {
        private final Object value;
        private final LinkageError error;
        private static final AtomicReferenceArray<LinkageContext> cells = new AtomicReferenceArray<>(2);

        LinkageContext(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageContext keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the new context only if the slot is still empty. When threads
            // race, the first one wins and every caller gets that stored instance back.
            cells.compareAndSet(cell, null, new LinkageContext(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        @SuppressWarnings("all")
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type in arguments[2]; otherwise linking fails.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged, and any other throwable is wrapped as
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // goes through an identity handle of the class in arguments[2], which casts it to
                // that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        @SuppressWarnings("all")
        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the cause is already a LinkageError, it is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default when no more specific subtype below
            // matches.
            LinkageError linkage = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(thrown.getMessage());
            } else if (thrown instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(thrown.getMessage());
            } else if (thrown instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is set to the original cause when there is one, and otherwise to the
            // reflective exception itself.
            linkage.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkage;
        }

        @SuppressWarnings("all")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so any throwable escapes without being declared;
            // the RuntimeException return type lets callers write "throw pass(...)".
            throw (T) thrown;
        }
    }
}
