/*
 * Supplies two strings to the DecoderBase constructor by decrypting Base64 text held in a static
 * table. Class initialization first gives every field its value and then fills encryptedStrings
 * through StringDecoder7. Each constructor call goes through linkFirst or linkSecond. These look
 * up a bootstrap method, build a (int, long)String call site once, cache it in CallSiteCache
 * together with any linkage error, and invoke its target. Method a turns its long argument into a
 * DES key, decrypts the entry at its index and keeps the result in decryptedStrings.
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

public final class DesStringDecoder3 extends DecoderBase {

    /**
     * Runs once from the static block. Because count is 1, only case 0 runs, so slots 0 and 1 take
     * their text from StringDecoder7.D and StringDecoder7.A.
     */
    private static void initEncryptedStrings() {
        try {
            long key = cipherKey;
            key ^= 0x989d9f4de44a4182L;
            Cipher cipher;
            SecretKeyFactory factory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into eight bytes: shifting left by 8i and then
            // unsigned right by 56 isolates byte i, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i=1; i<8; i++) {
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i=0; i<count; i++) {
                switch (i) {
                    default: {
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Lets any throwable, checked ones included, leave unwrapped; the JVM then reports the
            // failed static initializer as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged while callers
        // need not declare it; the RuntimeException return type lets them write throw rethrow(t).
        throw (T) thrown;
    }

    // Binds a call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so CallSiteCache.site's check
            // that the target type equals the request can pass.
            return new MutableCallSite(lookup.findStatic(DesStringDecoder3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 38, 67), DesStringDecoder3.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 38, 70) + name + StringDecoder7.F("", (byte) 38, 70) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with 0x44 and then with the constant initEncryptedStrings
        // uses; index must be below 2, the length of both arrays.
        long key = seed;
        key ^= 0x44L;
        key ^= 0x989d9f4de44a4182L;
        // Decryption happens only while the slot is empty; later calls with that index return the
        // stored text and ignore the seed.
        if (DesStringDecoder3.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 10, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i=1; i<8; i++) {
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // If the key or text is wrong, doFinal throws and the slot stays null, so the next
            // call tries again.
            DesStringDecoder3.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DesStringDecoder3.decryptedStrings[index];
    }

    public DesStringDecoder3() {
        // Index 0 uses linkFirst with cipherSeedC XOR cipherSeedB, and index 1 (linkageSeed) uses
        // linkSecond with cipherSeedA.
        super(DesStringDecoder3.linkFirst(zeroArgCount, cipherSeedC ^ cipherSeedB), DesStringDecoder3.linkSecond(linkageSeed, cipherSeedA));
    }

    /**
     * Cell 0 holds linkFirst's call site, cell 1 the bootstrap handle and cell 2 linkSecond's call
     * site; each entry holds either a value or the LinkageError met while building it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored at an index; a thread that loses the
            // race reads back the winner's entry, so all callers share one outcome.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error is thrown again on every call, so a failed linkage is never retried.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // Errors pass through unchanged; any other throwable, including a non-CallSite
                // result or a target type that differs from args[2], ends up wrapped in
                // BootstrapMethodError.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // The result is passed through an identity handle of type args[2], which casts it
                // to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is; otherwise the later checks
            // replace the generic IncompatibleClassChangeError with the error matching the
            // exception type.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static String linkFirst(int n, long l) {
        // A LinkageError met while building the call site is cached in cell 0 and thrown on this
        // and every later call.
        CallSiteCache cs = CallSiteCache.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match the target exactly, (int, long)String,
            // which site has already checked.
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cs = CallSiteCache.cells.get(1);
        if (cs == null) {
            try {
                // Looks up a static method of this class with the (Lookup, String,
                // MethodType)Object type; failure turns reflective exceptions into LinkageErrors
                // so they are cached like the others.
                cs = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkSecond(int n, long l) {
        // Same steps as linkFirst, but cell 2 keeps a separate call site.
        CallSiteCache cs = CallSiteCache.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int zeroArgCount = 0 >>> 13 | 0 << -13;
    private static long cipherSeedA = Long.reverse(-1340788447500350257L);
    private static long cipherSeedB = Long.reverse(2449958197289549824L);
    /**
     * Reversing the lone sign bit leaves bit 0, so linkageSeed is 1.
     */
    private static int linkageSeed = Integer.reverse(-2147483648);
    private static long cipherSeedC = Long.reverse(-3502516268638188337L);
    /**
     * 2^14 rotated right by 13 (141 mod 32) gives 2 slots; stringCount likewise rotates 2^9 by 8
     * to 2.
     */
    private static int cellCount = 16384 >>> 141 | 16384 << -141;
    private static int stringCount = 512 >>> 136 | 512 << -136;
    private static String[] encryptedStrings = new String[stringCount];
    private static String[] decryptedStrings = new String[cellCount];
    private static long cipherKey = -922442138111105293L;

    static {
        // Must follow the field initializers, because static initialization runs in textual order
        // and this call needs encryptedStrings allocated and cipherKey set.
        initEncryptedStrings();
    }
}
