/*
 * Supplies an EncryptedAuthenticator with four strings that are decrypted at construction. The
 * static initializer sizes two four-slot tables, and initTables fills the encrypted one. Each
 * decryptSite method links a call site once, through bootstrapHandle, that targets a static (int,
 * long) to String method, then invokes it with a table index and a key long. The nested Linkage
 * keeps each linked handle, or the error from linking it, in a shared five-cell array, so each
 * cell is linked at most once and a stored failure is rethrown on every later call.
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

public class DesStringDecoder extends EncryptedAuthenticator {
    private static long siteKeyThreeA;
    private static long desKeySeed;
    private static int decryptedCount;
    private static long siteKeyTwoA;
    private static long siteKeyOneA;
    private static long siteKeyOneB;
    /**
     * Plaintext cache by index; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int encryptedCount2;
    /**
     * Base64 ciphertexts by index, filled by initTables and read by a before decryption.
     */
    private static String[] encryptedStrings4;
    private static int siteSeedC;
    private static int siteSeedA;
    private static long siteKeyFourB;
    private static int siteSeedB;
    private static long siteKeyFourA;
    private static long siteKeyThreeB;
    private static long siteKeyTwoB;
    private static int siteSeedD;

    static {
        // Shift distances are taken mod 32, so this is 0; siteSeedA through siteSeedD come to 0,
        // 1, 2 and 3, one table index per decryptSite call.
        siteSeedA = (0 >>> 108 | 0 << -108) & (0 ^ ~0);
        siteKeyOneA = Long.reverse(-2717355959546392082L);
        siteKeyOneB = Long.reverse(-3746994889972252672L);
        // 194 mod 32 is 2, so 4 >>> 2 is 1, and -194 mod 32 is 30, so 4 << 30 overflows to 0; the
        // OR gives 1.
        siteSeedB = 4 >>> 194 | 4 << ~194 + 1;
        siteKeyTwoA = Long.reverse(-2717355959546392082L);
        siteKeyTwoB = Long.reverse(-3746994889972252672L);
        // Parsed as 2048 >>> 202 | ((2048 << -202) & -1): 2048 >>> 10 is 2 and 2048 << 22
        // overflows to 0, giving 2.
        siteSeedC = 2048 >>> 202 | 2048 << -202 & (0 ^ ~0);
        siteKeyThreeA = Long.reverse(-2717355959546392082L);
        siteKeyThreeB = Long.reverse(-3746994889972252672L);
        // 0xC0000000 reversed is 0x3, giving 3.
        siteSeedD = Integer.reverse(-1073741824);
        siteKeyFourA = Long.reverse(-2717355959546392082L);
        siteKeyFourB = Long.reverse(-3746994889972252672L);
        // 536870912 is bit 29, which reverse moves to bit 2, so both table sizes come out as 4,
        // one slot per seed.
        decryptedCount = Integer.reverse(536870912);
        encryptedCount2 = 4096 >>> 74 | 4096 << ~74 + 1 & (0 ^ ~0);
        // Both arrays must exist before initTables runs, because it writes encryptedStrings4 and a
        // later reads it and fills decryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings4 = new String[encryptedCount2];
        initTables();
    }

    public DesStringDecoder(EventDispatcher reporter) {
        // Each site gets a seed as its table index and the XOR of a field pair as its key long.
        // The calls run in argument order, so the first one also links the shared bootstrap handle
        // in cell 1.
        super(reporter, AuthMode.C, decryptSite0(siteSeedA, siteKeyOneA ^ siteKeyOneB), decryptSite1(siteSeedB, siteKeyTwoA ^ siteKeyTwoB), decryptSite2(siteSeedC, siteKeyThreeA ^ siteKeyThreeB), decryptSite3(siteSeedD, siteKeyFourA ^ siteKeyFourB));
    }

    /**
     * Runs once from the static initializer. Any Throwable, checked or not, leaves through rethrow
     * without being wrapped.
     */
    private static void initTables() {
        try {
            desKeySeed = 8613784542790046299L;
            long l = desKeySeed ^ 0xc66d97aec7667d47L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight key bytes, most significant first: shifting left by 8*i
            // and then unsigned right by 56 isolates byte i, so 0x0102030405060708L would give {1,
            // 2, ..., 8}.
            byte[] bs = new byte[8];
            bs[0] = (byte)(int)(l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte)(int)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // With the bound at 1 the loop runs once, with i1 = 0, so the case 0 branch is the one
            // that fills the four slots.
            int i = 1;
            for (int i1 = 0; i1 < i; ++i1) {
                switch (i1) {
                    case 0: {
                        encryptedStrings4[0] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings4[1] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings4[2] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings4[3] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings4[0] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings4[1] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings4[2] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings4[3] = StringDecoder7.C("", (byte) 24, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings4[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings4[0] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw DesStringDecoder.rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORing the caller's long with two fixed masks gives the DES key long. Only the first
        // call for an index uses l; later calls return the cached string whatever l is.
        long l1 = l ^ 0x33L ^ 0xc66d97aec7667d47L;
        if (decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A failed cipher or key-factory lookup becomes an unchecked exception, so a does
                // not declare the lookup exceptions.
                throw new RuntimeException(StringDecoder7.F("", (byte) 35, 70));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte)(int)(l1 >>> 56);
            for (int i1 = 1; i1 < 8; ++i1) {
                bs[i1] = (byte)(int)(l1 << i1 * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // If Base64 decoding or decryption throws, the slot stays null, so the next call for
            // that index tries again.
            decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings4[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Has the Lookup, String, MethodType to Object shape that bootstrapType describes. It finds a
     * static method of this class by a name built from bytes and a descriptor from StringDecoder7,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite. A lookup
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 58, 69), DesStringDecoder.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 58, 68) + string + StringDecoder7.F("", (byte) 58, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Throws any Throwable without wrapping or declaring it: the cast to T is erased, and the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler treats the
     * path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decryptSite0(int n, long l) {
        // Cell 0 holds this site's linked CallSite, or the LinkageError raised while linking it.
        DesStringDecoder.Linkage linked = DesStringDecoder.Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Asks the bootstrap for a site of type decryptType. If two threads race, keep
                // stores only the first result and both threads use it.
                linked = DesStringDecoder.Linkage.keep(0, DesStringDecoder.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // The error is stored, so every later call rethrows the same LinkageError from get
                // instead of linking again.
                linked = DesStringDecoder.Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String, which
            // the String cast and the primitive arguments give; site has already checked that the
            // target has that type.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Any Throwable from the target, checked ones included, passes out unchanged.
            throw DesStringDecoder.Linkage.pass(throwable);
        }
    }

    /**
     * Shared by all four sites through cell 1, so the bootstrap method is looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        DesStringDecoder.Linkage linked = DesStringDecoder.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = DesStringDecoder.Linkage.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like link errors.
                linked = DesStringDecoder.Linkage.keep(1, null, DesStringDecoder.Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = DesStringDecoder.Linkage.keep(1, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the shape of a bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, the index-and-key shape every decryptSite method invokes.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int n, long l) {
        // Same linking and invoking as decryptSite0, using cell 2.
        DesStringDecoder.Linkage linked = DesStringDecoder.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = DesStringDecoder.Linkage.keep(2, DesStringDecoder.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = DesStringDecoder.Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw DesStringDecoder.Linkage.pass(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        // Same steps as decryptSite0, using cell 3.
        DesStringDecoder.Linkage linked = DesStringDecoder.Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = DesStringDecoder.Linkage.keep(3, DesStringDecoder.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = DesStringDecoder.Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw DesStringDecoder.Linkage.pass(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        // Same steps as decryptSite0, using cell 4, the last of the five cells.
        DesStringDecoder.Linkage linked = DesStringDecoder.Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = DesStringDecoder.Linkage.keep(4, DesStringDecoder.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = DesStringDecoder.Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw DesStringDecoder.Linkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. In cells, slots 0, 2, 3 and
     * 4 belong to the four sites and slot 1 to the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet writes only to an empty cell, and returning cells.get(n) instead of
            // the new object gives every racing caller the winner's entry.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored error takes precedence over the value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                // A result that is not a CallSite, or whose target has another type, is rejected.
                // Errors pass through unchanged, and any other Throwable is wrapped in
                // BootstrapMethodError.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Requires at least two parameters with a Lookup first. The handle's result is
                // then passed through an identity handle for the Class in arguments[2], which
                // converts it to that type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is, with no new wrapper.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // The default is IncompatibleClassChangeError, and the three instanceof checks swap in
            // a closer type; for example, a NoSuchMethodException becomes a NoSuchMethodError with
            // the same message.
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself. initCause works here because the message-only constructors leave the cause
            // unset.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, for use by the site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}
