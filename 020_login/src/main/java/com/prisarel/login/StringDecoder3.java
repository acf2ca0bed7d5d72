/*
 * Holds a table of Base64 ciphertext strings and decrypts them on demand with DES, caching each
 * plaintext by index, so that the constructor can hand three recovered strings to
 * BaseLoginHandler. The static block sets the key fields and array sizes, then initStrings fills
 * the ciphertext table. That order matters because the arrays must exist before initStrings writes
 * to them. Each decryptLinkN sends its (id, key) pair through a MethodHandle call site, whose
 * target has the same (int, long) to String shape as a. The call site is built once per slot.
 * CallSiteLinkage keeps either the site or the linkage failure in a shared atomic array, so later
 * calls reuse it.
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

public class StringDecoder3 extends BaseLoginHandler {

    private static long keyHigh;
    private static String[] encodedStrings;
    private static int keyIntA;
    private static int keyIntB;
    private static int encodedStringCount;
    private static long keyLongC;
    private static String[] decodedStrings;
    private static long keyLongA;
    private static long desKeyBits;
    private static long keyLongB;
    private static int decodedStringCount;
    private static int keyIntC;
    private static int keyIntD;
    private static long keyLongD;

    static {
        keyLongD = Long.reverse(-3170534137668829184L);
        keyIntD = Integer.reverse(-2147483648);
        keyLongB = Long.reverse(8485478489702745471L);
        keyHigh = Long.reverse(-3170534137668829184L);
        keyLongA = Long.reverse(8485478489702745471L);
        keyIntB = (0 >>> 67 | 0 << ~67 + 1) & ~0;
        keyIntA = (4 >>> 161 | 4 << ~161 + 1) & ~0;
        keyIntC = -1 >>> 249 | -1 << -249;
        keyLongC = Long.reverse(-6790731446337976961L);
        decodedStringCount = Integer.reverse(-1073741824);
        encodedStringCount = -2147483647 >>> 95 | -2147483647 << -95;
        // Both arrays must be allocated here, before initStrings runs, because it writes
        // encodedStrings[0] to [2] and a reads decodedStrings by the same index. A smaller size
        // would throw ArrayIndexOutOfBoundsException during class initialization.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeyBits = -98287619168910418L;
            // The DES key is desKeyBits XORed with a fixed mask. a applies the same mask to its ik
            // argument after also XORing 0x2B.
            long k = desKeyBits ^ 0xAB7B68B5B215A6C6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits k into eight key bytes, most significant first. Shifting left by i*8 and then
            // unsigned right by 56 isolates byte i, so k = 0x0102030405060708 gives bytes 01
            // through 08.
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first eight bytes of keyBytes as
            // the key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int loops = 1;
            for (int j = 0; j < loops; ++j) {
                switch (j) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 34, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 34, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 34, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 34, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Propagates the original throwable, checked or not, out of initStrings. When it
            // leaves the static block, a non-Error surfaces as ExceptionInInitializerError.
            throw StringDecoder3.rethrowUnchecked(throwable);
        }
    }

    // Looked up by name from the call-site bootstrap
    private static String a(int id, long ik) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = ik ^ 0x2BL ^ 0xAB7B68B5B215A6C6L;
        // Decryption only happens while decodedStrings[id] is null. Once the slot is set, later
        // calls return the cached plaintext and ignore the key they pass.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exc) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. Key and padding failures further down leave through the
                // declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 123, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    /**
     * The cast to T is erased, so any Throwable escapes without a throws clause. The
     * RuntimeException return type lets callers write throw in front of the call, which never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public StringDecoder3(PluginHost plugin) {
        // Each id and key is formed from static fields by XOR and AND. Class initialization has
        // finished before any constructor runs, so those fields and the ciphertext table are
        // already populated.
        super(plugin, ConfigKeys.x, StringDecoder3.decryptLink0(keyIntB, keyLongA ^ keyLongD), StringDecoder3.decryptLink1(keyIntD, keyLongB ^ keyHigh), StringDecoder3.decryptLink2(keyIntA & keyIntC, keyLongC), null);
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String bsmName, MethodType bsmType) {
        try {
            // Looks up a static method of this class by a name built from a byte array, using a
            // descriptor string from StringDecoder7.F. The handle is adapted to bsmType with
            // asType and wrapped in a MutableCallSite. This method's own parameters match
            // bootstrapType.
            return new MutableCallSite(lookup.findStatic(StringDecoder3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 73, 70), StringDecoder3.class.getClassLoader())).asType(bsmType));
        } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 73, 66) + bsmName + StringDecoder7.F("", (byte) 73, 70) + bsmType.toString(), exc);
        }
    }

    // Resolves a string through a lazily bootstrapped call site
    private static String decryptLink0(int id, long key) {
        // This method owns slot 0. decryptLink1 and decryptLink2 own slots 2 and 3, and slot 1
        // caches the bootstrap handle that all three share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // The error is stored instead of a site, so every later call rethrows it from get
                // and the bootstrap is not retried.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type. The primitive arguments and
            // the String cast give that shape, and site has already checked the target against
            // siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Anything the target throws is rethrown unchanged, so checked decryption exceptions
            // reach the constructor undeclared.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap once and caches it in slot 1. A reflective failure is first turned
     * into the matching LinkageError by failure, so lookup errors are cached too.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and MethodType in, Object out, matching the parameter list of createCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, the shape of a and of every decryptLinkN. site compares the target it
     * gets back against this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linkage pattern as decryptLink0, cached in slot 2.
     */
    private static String decryptLink1(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linkage pattern as decryptLink0, cached in slot 3.
     */
    private static String decryptLink2(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * One cell per slot, all null at first. A null cell means that slot has not been linked
         * yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets only the first writer for a slot win. A thread that loses the
            // race gets back the winner's entry, so all callers share one value or one error.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is thrown again on every call. value is returned only when no error
            // was stored.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... extra) {
            try {
                Object out = bootstrap.invokeWithArguments(extra);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)out;
                // extra[2] is the requested site type. A target of any other type is rejected
                // here, so a mismatch surfaces at link time rather than at invokeExact.
                if (!site.getTarget().type().equals(extra[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... extra) {
            try {
                // Only bootstrap handles with at least two parameters, the first a Lookup, are
                // accepted.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // An identity handle for the class in extra[2] makes invoke cast the bootstrap
                // result to that class. A result of the wrong type fails with ClassCastException,
                // which is wrapped below.
                MethodHandle identity = MethodHandles.identity((Class<?>)extra[2]);
                Object out = bootstrap.invokeWithArguments(extra);
                return identity.invoke(out);
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            // A LinkageError already carried as the cause is returned as is. Otherwise
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException and
            // NoSuchFieldException map to their Error counterparts, and anything else maps to
            // IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            error = exception instanceof IllegalAccessException ? new IllegalAccessError(exception.getMessage()) : new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when present, and otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as rethrowUnchecked, here for call-site invocation
         * failures.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
