/*
 * Supplies the three strings that the constructor hands to PasswordHashAuthenticator. Method a
 * turns Base64 cipher texts back into strings with a key built through DESKeySpec. The static
 * initializer sizes the cache and cipher-text arrays and fills the cipher texts before any
 * instance exists. Each decrypt method lazily links a MutableCallSite through bootstrap, whose
 * target is a static method of this class, and invokes it with an (int, long) pair. Linkage keeps
 * each call site, the bootstrap handle, or the error met while linking, in a four-slot atomic
 * array, so that linking happens once and its outcome is reused.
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

public class StringDecryptor4 extends PasswordHashAuthenticator {

    /**
     * keyH, seedAq and seedAv all hold the same bit-reversed constant and serve as the long
     * arguments of the three decrypt calls in the constructor.
     */
    private static long keyH = Long.reverse(2978036133378724329L);

    private static int indexAt;

    private static long seedAq;

    /**
     * Shifting zero in either direction yields 0, so decrypt0 is called with index 0.
     */
    private static int offsetG = 0 >>> 200 | 0 << -200;

    /**
     * Holds each decrypted string at its index once a has produced it; a null slot means that
     * index has not been decrypted yet.
     */
    private static String[] decryptedCache;

    private static int sizeAw;

    private static long seedAv;

    private static int keyL;

    /**
     * Base64 cipher texts indexed like decryptedCache, filled by initCipherTexts during class
     * initialization.
     */
    private static String[] cipherTexts2;

    private static int sizeAy;

    private static long cipherSeed;

    private static int indexMask = 8 >>> 131 | 8 << -131;

    static {
        // Reversing the bits of -1 gives -1, so indexMask & keyL in the constructor equals
        // indexMask.
        keyL = Integer.reverse(-1);
        seedAq = Long.reverse(2978036133378724329L);
        indexAt = (2 >>> 224 | 2 << ~224 + 1) & ~0;
        seedAv = Long.reverse(2978036133378724329L);
        sizeAw = Integer.reverse(-1073741824);
        sizeAy = (48 >>> 164 | 48 << -164) & ~0;
        // Both arrays must exist before initCipherTexts runs, since it writes straight into
        // cipherTexts2.
        decryptedCache = new String[sizeAw];
        cipherTexts2 = new String[sizeAy];
        initCipherTexts();
    }

    /**
     * Finds a static method of this class by a fixed name and descriptor and adapts it with asType
     * to the requested methodType, so Linkage.site's type check passes, then wraps it in a
     * MutableCallSite. A lookup failure becomes a RuntimeException naming the requested site and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)63, 67), StringDecryptor4.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)63, 69) + string + StringDecoder7.C("", (byte)63, 67) + methodType.toString(), exception);
        }
    }

    // Decrypts the cipher text at the given index once and caches the result.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key bytes come from l after XOR with a fixed constant, not from the argument as
        // passed.
        l ^= 0x27L ^ 0x858e137165115ecdL;
        // Only the first call for an index decrypts; later calls return the cached text and ignore
        // l.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)14, 70));
            }
            // Splits l big-endian into eight bytes, where byte i is (l << 8i) >>> 56, so
            // 0x0102030405060708 gives 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8 before
            // caching it.
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts2[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    /**
     * Builds a key from cipherSeed the same way a does, then fills cipherTexts2 from
     * StringDecoder7. Any failure, checked or not, is rethrown unchanged out of the static
     * initializer.
     */
    private static void initCipherTexts() {
        try {
            cipherSeed = -7527614753960088909L;
            long l = cipherSeed;
            l ^= 0x858E137165115ECDL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop visits only index 0, whose branch fills slots 0 to 2;
            // cipherTexts2 therefore needs at least three entries.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        cipherTexts2[0] = StringDecoder7.A("", (byte)30, 65);
                        cipherTexts2[1] = StringDecoder7.E("", (byte)30, 69);
                        cipherTexts2[2] = StringDecoder7.E("", (byte)30, 69);
                        break;
                    }
                    case 1: {
                        cipherTexts2[0] = StringDecoder7.D("", (byte)30, 68);
                        cipherTexts2[1] = StringDecoder7.F("", (byte)30, 70);
                        cipherTexts2[2] = StringDecoder7.B("", (byte)30, 66);
                        break;
                    }
                    case 2: {
                        cipherTexts2[0] = StringDecoder7.A("", (byte)30, 65);
                        break;
                    }
                    case 4: {
                        cipherTexts2[0] = StringDecoder7.D("", (byte)30, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow keeps the original throwable type; a non-Error thrown during class
            // initialization is reported as ExceptionInInitializerError.
            throw StringDecryptor4.rethrow(throwable);
        }
    }

    /**
     * Passes TableType.PASSWORD_HASH, the three decrypted strings and a null to
     * PasswordHashAuthenticator; the first construction is where each decrypt method links its
     * call site.
     */
    public StringDecryptor4(PluginContext pluginContext) {
        super(pluginContext, TableType.PASSWORD_HASH, StringDecryptor4.decrypt0(offsetG, keyH), StringDecryptor4.decrypt1(indexMask & keyL, seedAq), StringDecryptor4.decrypt2(indexAt, seedAv), null);
    }

    /**
     * The cast to T erases to Throwable, so checked exceptions escape without being declared or
     * wrapped; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decrypt method links its call site lazily through the bootstrap method, as invokedynamic would.
    private static String decrypt0(int index, long key) {
        // Slot 0 of Linkage.cells caches this call site; decrypt1 and decrypt2 use slots 2 and 3,
        // and slot 1 holds the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // Storing the LinkageError makes later calls rethrow the same error instead of
                // trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact String(int, long) shape, hence the String cast and
            // primitive arguments matching siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up bootstrap's handle once and keeps it in slot 1. A reflective failure is turned into
     * a LinkageError by Linkage.failure and cached just like a success.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type every decrypt method invokes: a String from (int index, long key).
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decrypt1(int index, long key) {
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

    private static String decrypt2(int index, long key) {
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
     * Memo cell holding either a linked value or the LinkageError met while linking it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final LinkageError error;
        final Object value;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static {
            cells =  new AtomicReferenceArray<Linkage>(4);
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored for a slot. Re-reading the slot makes
            // racing threads all use that first result, even if their own attempt produced a
            // different value or error.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Replays a stored linkage failure on every access instead of returning the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type in args[2]. Errors pass through, and other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It then runs
         * the bootstrap and passes the result through an identity handle of class args[2], which
         * casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                failure = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(reflective.getMessage());
            }
            // The new error's cause is the original cause if there is one, else the reflective
            // exception itself.
            failure.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return failure;
        }

        /**
         * rethrow always throws, so the null return is never reached; the RuntimeException return
         * type lets callers write throw Linkage.pass(...) and satisfy the compiler's return
         * checks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            StringDecryptor4.rethrow(throwable);
            return null;
        }
    }
}
