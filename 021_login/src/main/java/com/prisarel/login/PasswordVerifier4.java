/*
 * Checks a plain-text password against a stored bcrypt hash, and hands the check to the bundled
 * BCrypt verifier only when the stored value is 60 characters long and starts with a prefix string
 * produced at run time. The prefix comes from decryptSite. It links a call site once through
 * bootstrap, caches it in CachedCallSite.sites, and then invokes method a, which decrypts a Base64
 * entry of encodedStrings and caches it in decodedStrings. The static initializer must fill
 * encodedStrings through initStrings before any prefix lookup. hashPassword is a separate path
 * that produces hashes from a BCrypt.Hasher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordVerifier4 {
    /**
     * Exact length a stored value needs before isBcryptHash looks at its prefix.
     */
    private static int hashLength = 60;
    private static long prefixSeed;
    private static int prefixKey;
    /**
     * verifyPassword returns defaultResult != 0 for values failing the shape check; at 0 that is
     * false.
     */
    private static int defaultResult = 0;
    private static long cipherKey;
    /**
     * Cache parallel to encodedStrings, where a null slot means not yet decrypted; both arrays
     * have one slot, so only index 0 is valid.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int encodedCount;
    private static int validFlag;
    private static int invalidFlag;

    static {
        prefixKey = 0;
        // prefixSeed and prefixKey are the arguments passed to decryptSite to obtain the hash
        // prefix.
        prefixSeed = Long.reverse(2983691267014186381L);
        validFlag = 1;
        invalidFlag = 0;
        decodedCount = 1;
        encodedCount = 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must follow the array allocations above, because initStrings writes into encodedStrings.
        initStrings();
    }

    private static boolean isBcryptHash(String str) {
        // Length is tested first, so the prefix is decrypted only for 60-character values; the
        // flags turn 1 into true and 0 into false. A null str throws NullPointerException.
        return str.length() == hashLength && str.startsWith(decryptSite(prefixKey, prefixSeed)) ? (validFlag & 1) != 0 : (invalidFlag & 1) != 0;
    }

    // Links the call site to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // site later rejects the result unless the target type, after asType, equals the
            // requested type.
            return new MutableCallSite(lookup.findStatic(PasswordVerifier4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 28, 68), PasswordVerifier4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 28, 65) + name + StringDecoder7.F("", (byte) 28, 70) + type.toString(), e);
        }
    }

    protected static String hashPassword(BCrypt.Hasher hasher, int strength, String password) {
        // The password is hashed as UTF-8 bytes, and strength is passed through unchanged as the
        // cost.
        byte[] hashed = hasher.hash(strength, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed values by XOR, so each distinct key yields a
        // distinct 8-byte cipher key.
        long keyA = key ^ 97L ^ 3861854437790758457L;
        // Decryption runs only on the first request for a slot; later calls return the cached
        // string.
        if (decodedStrings[idx] == null) {
            Cipher localCipher;
            SecretKeyFactory keyFactory;
            try {
                localCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyA >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then right by 56 leaves the i-th byte from the top, so
                // 0x0102030405060708 gives bytes 01 through 08.
                keyBytes[i] = (byte) (keyA << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            localCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            return decodedStrings[idx] = new String(localCipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    public static boolean verifyPassword(String password, String hash) {
        // Values that fail the shape check never reach BCrypt and get defaultResult instead.
        return PasswordVerifier4.isBcryptHash(hash) ?
                BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8)).verified :
                defaultResult != 0;
    }

    private static void initStrings() {
        try {
            cipherKey = -5644404975971068171L;
            long keyB = cipherKey ^ 3861854437790758457L;
            Cipher cipherObj = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactoryObj = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (keyB >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyArray[j] = (byte) (keyB << j * 8 >>> 56);
            }
            cipherObj.init(2, keyFactoryObj.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // With l at 1 the loop runs once with i = 0, so encodedStrings[0] is set by case 0.
            for (int i = 0, l = 1; i < l; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 86, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                    }
                }
            }
        } catch (Throwable e) {
            // The failure is rethrown as is rather than wrapped, so class initialization fails
            // with it.
            throw PasswordVerifier4.sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased, so a checked Throwable escapes without being declared; the
        // RuntimeException return type lets callers write throw.
        throw (T) t;
    }

    private static String decryptSite(int n, long l) {
        // Slot 0 holds the linked call site, or the LinkageError from linking, so later calls
        // reuse the same result.
        CachedCallSite cached = CachedCallSite.sites.get(0);
        if (cached == null) {
            try {
                cached = CachedCallSite.keep(0, CachedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cached = CachedCallSite.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type built by decryptType; the
            // String cast and argument types match it.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable thr) {
            // Whatever the target throws propagates unchanged and unwrapped.
            throw CachedCallSite.pass(thr);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap method handle, or the failure of looking it up.
        CachedCallSite cached = CachedCallSite.sites.get(1);
        if (cached == null) {
            try {
                cached = CachedCallSite.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException refl) {
                // A reflective failure is converted to the matching LinkageError, so every cached
                // failure can be rethrown by get.
                cached = CachedCallSite.keep(1, null, CachedCallSite.failure(refl));
            } catch (LinkageError err) {
                cached = CachedCallSite.keep(1, null, err);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Holds either a resolved object or the LinkageError met while resolving it, so a failure is
     * reported the same way on every use.
     */
    private static final class CachedCallSite {
        static final AtomicReferenceArray<CachedCallSite> sites = new AtomicReferenceArray<>(2);
        final Object inst;
        final LinkageError fail;

        CachedCallSite(Object inst, LinkageError fail) {
            this.inst = inst;
            this.fail = fail;
        }

        static CachedCallSite keep(int idx, Object inst, LinkageError fail) {
            // compareAndSet keeps whichever entry is stored first when threads race, and the
            // stored entry is returned, not necessarily the new one.
            sites.compareAndSet(idx, null, new CachedCallSite(inst, fail));
            return sites.get(idx);
        }

        Object get() {
            // A recorded failure is thrown again on every get.
            if (this.fail != null) {
                throw this.fail;
            }
            return this.inst;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object r = handle.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // MethodType in args[2].
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) r;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                // Errors pass through, and any other Throwable becomes a BootstrapMethodError.
                throw e;
            } catch (Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // The handle must take at least two parameters with a Lookup first; otherwise
                // linking fails at once.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The handle's result goes through identity for the class in args[2], which casts
                // it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned directly; otherwise the reflective exception picks
            // the error type, so NoSuchMethodException becomes NoSuchMethodError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when there is one, else the reflective
            // exception itself.
            err.initCause(cause.getCause() == null ? cause : cause.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            // Same erased-cast rethrow as sneakyThrow, used for failures from invoking the
            // call-site target.
            throw (T) thr;
        }
    }

}
