/*
 * Turns an index and a long into a decrypted string and uses one such string to open a resource.
 * readFirstLine calls callSite, which links a MutableCallSite once through bootstrapHandle and
 * $$$bootstrap and then invokes the target method a. Method a derives a DES key from the long,
 * decrypts the Base64 text stored at that index, and caches the plaintext. CallSiteLinkage stores
 * each linking result or linking error in one of two atomic cells, so linking happens at most once
 * per cell. The static block must size both arrays before initStrings and any lookup run.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds DES-encrypted strings that are decrypted lazily through a call site,
 * and reads the first line of a resource.
 */
public class StringCipher {
    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static int resourceFlag;
    /**
     * Rotating 0 by any distance gives 0, so maskA is 0.
     */
    private static int maskA = 0 >>> 29 | 0 << -29;
    /**
     * -1 >>> 30 is 3 and -1 << 2 is -4, and 3 | -4 gives maskB = -1.
     */
    private static int maskB = -1 >>> 30 | -1 << -30;
    private static long cipherKey;
    private static long seedKey = Long.reverse(230237987875177322L);
    private static int decryptedCount;

    static {
        // Reversing the bits of Integer.MIN_VALUE moves the single set bit to bit 0, giving 1.
        resourceFlag = Integer.reverse(Integer.MIN_VALUE);
        // Int shift distances are taken mod 32, so 221 acts as 29 and -221 as 3. 2^29 >>> 29 is 1
        // and 2^29 << 3 overflows to 0, giving 1.
        decryptedCount = 536870912 >>> 221 | 536870912 << -221;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays have length 1, so index 0 is the only valid slot.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = 6252008483573435580L;
            // Mixes cipherKey with the same constant that method a uses, giving the key material
            // for this cipher.
            long l = cipherKey ^ 0xafa72d309c2f3aa1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            // Bytes are taken from the top down: for l = 0x0102030405060708 the key bytes are 1
            // through 8.
            b[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (l << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(b);
            SecretKey key = factory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            final int EXECUTOR_INIT_CHECKPOINT = 1;
            // With the bound at 1, only i = 0 runs, so case 0 fills slot 0.
            for (int i = 0; i < EXECUTOR_INIT_CHECKPOINT; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 25, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 25, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 25, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 25, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            // Passes the original throwable on unwrapped, so the class initializer fails with it.
            throw rethrow(t);
        }
    }

    @Nullable
    public static LoginStage readFirstLine() {
        // maskA & maskB is 0 & -1, which is 0, so slot 0's decrypted text names the resource.
        // resourceFlag is 1, so the flag argument is true.
        try (InputStream input = EmbeddedResources.openResource(
                callSite(maskA & maskB, seedKey), resourceFlag != 0)) {
            if (input != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                    // Only the first line is read. An empty resource gives readLine null, which is
                    // handed on to LoginStage.parse.
                    return LoginStage.parse(reader.readLine());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Reached only when openResource returned null.
        return null;
    }

    // Target of the call site; $$$bootstrap looks it up by its name "a"
    private static String a(int index, long v) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's long rather than from cipherKey, so every caller must
        // pass the long matching that slot's ciphertext.
        long l2 = v ^ 0x7c ^ 0xafa72d309c2f3aa1L;
        // Decryption runs only on first use of an index; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70));
            }
            byte[] b = new byte[8];
            // Packs l2 big-endian into the eight key bytes, as in initStrings.
            b[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (l2 << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(b);
            SecretKey key = factory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The stored text is Base64-decoded, decrypted, then read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object $$$bootstrap(MethodHandles.Lookup lookup, String name, MethodType descriptor) {
        try {
            // The found handle is adapted with asType to the descriptor the caller asked for. This
            // lets callSite's invokeExact with (int, long)String match exactly.
            return new MutableCallSite(lookup.findStatic(
                    StringCipher.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 110, 70),
                            StringCipher.class.getClassLoader()))
                    .asType(descriptor)
            );
        } catch (Exception ex) {
            // The failure message carries the requested name and descriptor to help trace which
            // link failed.
            throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69) + name
                    + StringDecoder7.E("", (byte) 110, 69) + descriptor.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // T is erased at run time, so a checked throwable passes through without being declared.
        // The RuntimeException return type lets callers write throw rethrow(t).
        throw (T) t;
    }

    private static String callSite(int x0, long x1) {
        // Cell 0 holds the call site, or the error from linking it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        siteType()), null);
            } catch (LinkageError e) {
                // A linking error is stored instead of retried, so each later call rethrows the
                // same error from get.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site has
            // already checked against siteType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x0, x1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into LinkageError subtypes, so get can rethrow
                // them without a checked exception.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        final int BOOTSTRAP_ARITY = 3;
        Class<?>[] params = new Class[BOOTSTRAP_ARITY];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        // Matches the shape (Lookup, String, MethodType)Object of $$$bootstrap.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        final int SITE_ARITY = 2;
        Class<?>[] params = new Class[SITE_ARITY];
        params[0] = int.class;
        params[1] = long.class;
        // Matches the (int, long)String signature of method a.
        return MethodType.methodType(String.class, params);
    }

    private static final class CallSiteLinkage {
        /**
         * Two cells: index 0 for the call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // If another thread stored first, compareAndSet fails and the winner's entry is kept.
            // Every caller gets back the same stored entry.
            if (!cells.compareAndSet(index, null, new CallSiteLinkage(value, error))) {
                return cells.get(index);
            }
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                Object result = bootstrap.invokeWithArguments(bootstrapArguments);
                // bootstrapArguments[2] is the expected site type. A result that is not a
                // CallSite, or whose target type differs from it, fails here.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                // Needs at least two parameters with a Lookup first. The identity handle on the
                // class in bootstrapArguments[2] then checks the bootstrap result against that
                // type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) bootstrapArguments[2]).invoke(bootstrap.invokeWithArguments(bootstrapArguments));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly rather than wrapped again.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            // Later checks overwrite earlier ones, and IncompatibleClassChangeError remains for
            // any other exception type.
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself if there is
            // none.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased cast as rethrow: callSite's failures leave as thrown, even checked ones.
            throw (T) t;
        }
    }

}
