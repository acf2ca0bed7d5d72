/*
 * Supplies UsernamePasswordHasher with two strings that are stored encrypted and decrypted on
 * first use. The constructor calls linkStringA and linkStringB, each of which lazily builds a
 * MutableCallSite through bootstrapHandle and the bootstrap method c. Each then invokes that call
 * site's target, a(), with an int index and a long seed; a() derives a DES key from the seed,
 * decrypts the Base64 text in encoded[index] and keeps the result in cache. The static initializer
 * must run first, since it sizes cache and encoded and fills encoded. Site keeps each linked
 * handle, or the error from linking it, in a shared three-slot atomic array.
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

public final class StringCrypt
extends UsernamePasswordHasher {
    /**
     * Each siteId is an index into encoded and cache; the constructor XORs a pair of siteKey
     * fields to form the seed handed to a().
     */
    private static int siteIdA = Integer.reverse(0);
    private static long siteKeyA = Long.reverse(2987833799715728056L);
    private static long siteKeyB = Long.reverse(2987833799715728056L);
    private static int siteIdB = 8192 >>> 205 | 8192 << ~205 + 1;
    private static long siteKeyC = Long.reverse(8935141660703064064L);
    private static long siteKeyD = Long.reverse(8935141660703064064L);
    private static long desKey;
    private static String[] cache;
    private static String[] encoded;
    private static int cacheCount;
    private static int encodedCount;

    static {
        // These counts size the two arrays, so every index passed to a() must be below both.
        cacheCount = Integer.reverse(1073741824);
        encodedCount = 32 >>> 228 | 32 << ~228 + 1;
        cache = new String[cacheCount];
        encoded = new String[encodedCount];
        // Must follow the array allocation, since initCipherKeys writes into encoded.
        initCipherKeys();
    }

    private static void initCipherKeys() {
        Cipher cipher;
        try {
            desKey = 2113437189929397908L;
            long n = desKey ^ 0x10EA98D1D6B3B7A3L;
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            // The 64 bits of n become the 8-byte DES key in big-endian order, most significant
            // byte first.
            byArray[0] = (byte)(n >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                // Shifting left by n2*8 and then unsigned right by 56 isolates byte n2; for n2 = 1
                // it takes bits 55 to 48.
                byArray[n2] = (byte)(n << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n2 set to 1 the loop runs once with n3 = 0, so the case 0 branch is the one
            // that runs, filling encoded slots 0 and 1.
            n2 = 1;
            int n3 = 0;
            while (n3 < n2) {
                int n4 = n3;
                switch (n4) {
                    default: {
                        break;
                    }
                    case 0: {
                        encoded[0] = StringDecoder7.B("\u00f8\u011b\u011e\u013a\u010c\u0118\u010f\u0139\u0136\u0136\u0134\u010f", (byte)36, 66);
                        encoded[1] = StringDecoder7.F("\u0551\u0519\u052b\u0559\u0531\u053a\u0551\u053d\u0550\u0550\u0533\u0528", (byte)36, 70);
                        break;
                    }
                    case 2: {
                        encoded[0] = StringDecoder7.A("\u0138\u0139\u0119\u00fd\u013e\u0123\u011f\u0112\u00ff\u013c\u0134\u010f", (byte)36, 65);
                        break;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.F("\u0535\u0547\u053b\u051a\u0546\u052f\u0528\u055c\u052a\u0539\u0533\u0530\u0541\u0553\u0564\u0524\u0553\u0568\u0544\u053e\u0540\u0536\u0533\u0534", (byte)36, 70);
                        encoded[1] = StringDecoder7.F("\u0537\u0536\u0548\u054b\u053c\u0534\u0550\u0561\u054e\u0518\u052f\u0560\u0561\u0562\u0559\u0564\u053f\u0532\u0523\u0562\u054d\u0536\u0533\u0534", (byte)36, 70);
                        break;
                    }
                    case 4: {
                        encoded[0] = StringDecoder7.A("\u012a\u010d\u00fb\u0136\u010e\u010e\u0121\u013f\u0113\u0122\u0118\u011d\u013c\u010d\u0109\u0121\u014b\u0152\u014e\u013e\u013f\u0141\u0130\u0127\u014e\u0159\u0138\u0111\u015b\u010f\u0146\u0133", (byte)36, 65);
                    }
                }
                ++n3;
            }
        }
        catch (Throwable e) {
            // rethrow lets checked exceptions leave initCipherKeys undeclared; because this runs
            // from the static initializer, class loading then fails.
            throw rethrow(e);
        }
    }

    // Looked up by its name from c(); decrypts encoded[index] once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key bits come from the seed XORed with 0x3E and the same mask initCipherKeys uses,
        // so a given seed always yields the same key.
        long n = seed ^ 0x3EL ^ 0x10EA98D1D6B3B7A3L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string without building a cipher.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failure to get the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u07a7\u079a\u07b3\u07a8\u07bc\u07be\u0791\u078b\u07b2\u07b2\u07b5", (byte)14, 67));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(n >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(n << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8; a wrong key typically fails
            // in doFinal with BadPaddingException.
            StringCrypt.cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return StringCrypt.cache[index];
    }

    // Bootstrap method, looked up by its name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Finds the static method whose name and descriptor are built from encoded data, then
            // adapts it with asType to the type the call site requests.
            MethodHandle object = lookup.findStatic(StringCrypt.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u050a\u052c\u052e\u050e\u0532\u0551\u0549\u055f\u054b\u051a\u0558\u054e\u055c\u0556\u051f\u0544\u0566\u0565\u055d\u0563\u055d\u0532", (byte)38, 70), StringCrypt.class.getClassLoader()));
            return new MutableCallSite(object.asType(methodType));
        }
        catch (Exception exception) {
            // The message ends with the requested name and method type, which shows which link
            // failed.
            throw new RuntimeException(StringDecoder7.D("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07ef\u07e2\u07fb\u07f0\u0804\u0806\u07d9\u07d3\u07fa\u07fa\u07fd\u047d", (byte)38, 68) + name + StringDecoder7.D("\u0461", (byte)38, 68) + methodType.toString(), exception);
        }
    }

    public StringCrypt() {
        // Each argument decrypts one string through its own cached call site.
        super(StringCrypt.linkStringA(siteIdA, siteKeyA ^ siteKeyD), StringCrypt.linkStringB(siteIdB, siteKeyB ^ siteKeyC));
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkStringA(int id, long key) {
        // Slot 0 of Site.cells caches this call site; a LinkageError is cached too, so later calls
        // rethrow it from get().
        Site site = Site.cells.get(0);
        if (site == null) {
            try {
                // Site.site checks that the bootstrap returns a CallSite whose target type is
                // exactly (int, long)String.
                site = Site.keep(0, Site.site(StringCrypt.bootstrapHandle(), MethodHandles.lookup(), "\u3E80", StringCrypt.stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                site = Site.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, which the String cast and
            // the primitive arguments supply.
            return (String)((CallSite)site.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable thrown) {
            // Site.pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw Site.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, which linkStringA and linkStringB share, so c is
        // looked up only once.
        Site site = Site.cells.get(1);
        if (site == null) {
            try {
                site = Site.keep(1, MethodHandles.lookup().findStatic(StringCrypt.class, "c", StringCrypt.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures become a matching LinkageError, so Site.get throws an Error,
                // as a failed JVM link would.
                site = Site.keep(1, null, Site.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                site = Site.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c, (Lookup, String, MethodType) returning Object, as findStatic
        // requires.
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringIntLongType() {
        // Integer.TYPE and Long.TYPE are the primitive int and long, giving the (int, long)String
        // type of both call sites and of a().
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String linkStringB(int id, long key) {
        // Same scheme as linkStringA, but in slot 2 with its own site name.
        Site site = Site.cells.get(2);
        if (site == null) {
            try {
                site = Site.keep(2, Site.site(StringCrypt.bootstrapHandle(), MethodHandles.lookup(), "\u3E83", StringCrypt.stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                site = Site.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable thrown) {
            throw Site.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; the three cells serve
     * linkStringA, the bootstrap handle and linkStringB.
     */
    private static final class Site {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Site> cells = new AtomicReferenceArray(3);

        Site(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Site keep(int cell, Object value, LinkageError error) {
            // Because compareAndSet only replaces null, a Site stored by a racing thread stays;
            // the return is whichever Site landed first.
            cells.compareAndSet(cell, null, new Site(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on every call instead of retrying the link.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                // The result must be a CallSite whose target type equals the requested type,
                // objectArray[2].
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters, and the first must be a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over objectArray[2] casts the bootstrap result to that class; a
                // mismatch throws ClassCastException, which is then wrapped.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
            // IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
