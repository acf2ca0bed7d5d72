/*
 * Supplies three strings to the CipherLoginRecord constructor by decrypting entries of a small
 * table on demand. Each siteString method links a call site once, through a bootstrap method
 * handle whose target is the static method a. It stores that call site, or the linkage error, in
 * CallSiteLinker.cells and then invokes the target with a table index and key. The static
 * initializer runs initKeys, which sizes both tables and fills the encrypted one; this has to
 * finish before any call reaches a. Method a decodes an entry from Base64, decrypts it with a
 * DESKeySpec key derived from the given long, and stores the plain text in decryptedStrings.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPlugin extends CipherLoginRecord {

    /**
     * Base64 cipher texts indexed by message id; filled by initKeys and read by a.
     */
    private static String[] encryptedStrings;
    /**
     * Cache of decrypted texts, parallel to encryptedStrings; a null slot means that id has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static long cipherKeySeed;

    /**
     * Both sizes come from Integer.reverse of a high-bit pattern, giving 3, which matches the
     * three slots initKeys fills.
     */
    private static int decryptedTableSize;
    private static int encryptedTableSize;
    /**
     * Integer.reverse turns 0, MIN_VALUE and 1<<30 into the indices 0, 1 and 2 for the three
     * constructor strings.
     */
    private static int site0Index = Integer.reverse(0);
    /**
     * Each site's key is the XOR of its A and B fields, computed at the constructor call.
     */
    private static long site0KeyA = Long.reverse(-3312791393999967408L);
    private static long site0KeyB = Long.reverse(-5188146770730811392L);
    private static int site1Index = Integer.reverse(Integer.MIN_VALUE);
    private static long site1KeyA = Long.reverse(-3312791393999967408L);
    private static long site1KeyB = Long.reverse(-5188146770730811392L);
    private static int site2Index = Integer.reverse(1073741824);
    private static long site2KeyA = Long.reverse(-3312791393999967408L);
    private static long site2KeyB = Long.reverse(-5188146770730811392L);


    public LoginPlugin(PluginHost plugin, ClassLoaderSource classLoaderSource) {
        // Each argument resolves to a decrypted table entry, so the first construction triggers
        // call-site linking and decryption; later constructions reuse the cached call sites and
        // strings.
        super(plugin, classLoaderSource, siteString0(site0Index, site0KeyA ^ site0KeyB), siteString1(site1Index, site1KeyA ^ site1KeyB), siteString2(site2Index, site2KeyA ^ site2KeyB), null);
    }

    private static void initKeys() {
        decryptedTableSize = Integer.reverse(-1073741824);
        encryptedTableSize = Integer.reverse(-1073741824);
        // The arrays are allocated before any entry is written, so a can index them by the same
        // id.
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        try {
            cipherKeySeed = 780413076378312779L;
            long cipherKey = cipherKeySeed ^ 0x8c12487e436073a6L;

            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // The long is split big-endian into eight key bytes: for 0x0102030405060708, byte 0 is
            // 0x01 and byte i is the i-th byte from the top, ending at 0x08.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, only step 0 runs, filling slots 0 to 2 in order.
            for (int count = 1, step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Matches the bootstrap shape (Lookup, name, MethodType) returning Object that
     * CallSiteLinker.site expects to yield a CallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) throws RuntimeException {
        try {
            // Links to the static method named "a" in this class
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(LoginPlugin.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 7, 67), LoginPlugin.class.getClassLoader())).asType(methodType));
            // asType adapts the found handle to the requested type, so the target type equals the
            // caller's MethodType, which CallSiteLinker.site checks.
            return callSite;
        } catch (Exception exception) {
            // Any lookup or adaptation failure is reported with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70) + methodName + StringDecoder7.A("", (byte) 7, 65) + methodType.toString(), exception);
        }
    }

    // Looked up by name from bootstrap; decrypts a table entry once and caches it
    private static String a(int msgId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, so the bytes fed to the cipher differ from
        // the value passed in.
        long cipherKey = key ^ 0x1dL ^ 0x8c12487e436073a6L;
        // Decrypts only on first use of an id; later calls return the cached string without
        // touching the cipher.
        if (decryptedStrings[msgId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 45, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal, and read as UTF-8; a
            // malformed entry or wrong key throws before the cache slot is written.
            decryptedStrings[msgId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[msgId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[msgId];
    }

    static { initKeys(); }
    /**
     * Builds (Lookup, String, MethodType)Object, the signature bootstrapHandle searches for.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }
    /**
     * (int, long)String is both the requested call-site type and the exact type invokeExact uses
     * below.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }
    private static String siteString0(int msgId, long key) {
        // Cell 0 belongs to this site; cell 1 holds the bootstrap handle and cells 2 and 3 the
        // other two sites.
        CallSiteLinker cl = CallSiteLinker.cells.get(0);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // rather than retrying.
                cl = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly, which is why the arguments are
            // int and long and the result is cast to String.
            return (java.lang.String) ((CallSite) cl.get()).getTarget().invokeExact(msgId, key);
        } catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, including checked exceptions from a.
            throw CallSiteLinker.pass(throwable);
        }
    }
    private static String siteString1(int msgId, long key) {
        CallSiteLinker cl = CallSiteLinker.cells.get(2);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) cl.get()).getTarget().invokeExact(msgId, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
    private static String siteString2(int msgId, long key) {
        CallSiteLinker cl = CallSiteLinker.cells.get(3);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) cl.get()).getTarget().invokeExact(msgId, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
    /**
     * Looks up the bootstrap method handle once and caches it in cell 1; a lookup failure becomes
     * a LinkageError that cl.get rethrows on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cl = CallSiteLinker.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective exceptions are converted so that the cell only ever holds a
                // LinkageError.
                cl = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cl.get();
    }
    /**
     * The unchecked cast erases T, so any Throwable, checked or not, leaves without being
     * declared; the RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
    private static final class CallSiteLinker {
        /**
         * Four slots, one per cached handle or call site, written at most once each.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet keeps only the first stored entry; returning cells.get means racing
         * threads all use that same winner.
         */
        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }
        /**
         * Returns the cached value, or throws the cached error so a failed link fails the same way
         * every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a site whose target has a different type
                // is rejected.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A handle with fewer than two parameters, or without a Lookup first, cannot be a
                // bootstrap method and is refused before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the type in args[2] applies a cast or
                // unboxing to that type, throwing if the value does not fit.
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // An existing LinkageError cause is reused directly rather than wrapped again.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it with the
            // matching access, method or field error.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause chain points at the original cause, or at the reflective exception itself
            // when it has none.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }
        /**
         * Same unchecked rethrow as the outer rethrow, kept here for the siteString methods.
         */
        static <T extends Throwable> RuntimeException pass(java.lang.Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
