/*
 * Hands the superclass constructor a string that is decrypted at run time rather than held as
 * plain text. The constructor calls siteCall, which links a call site once through handleLookup
 * and bootstrap, then invokes its (int, long) to String target, which reaches a(). a() builds a
 * DES key from the long, decrypts the Base64 entry from encryptedStrings13 and caches the result
 * in decryptedCache2. The static block must size and fill those tables before any constructor
 * runs. CallSiteLinker keeps each link result, or its error, in a shared cell, so linking happens
 * at most once.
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

public class DesStringDecryptor extends LegacyDataMigrator {

    /**
     * Set in initStrings and XORed with a fixed constant to form the key bytes used there; a()
     * builds its key from its argument instead.
     */
    private static long keyBits;
    private static String[] encryptedStrings13;
    private static String[] decryptedCache2;

    /**
     * Integer.reverse(0) is 0, the only valid index into the one-slot tables, and it is the index
     * the constructor passes.
     */
    private static int seedInt = Integer.reverse(0);
    private static long seedLong = Long.reverse(7462441171727264105L);
    /**
     * Reversing 2^61 moves bit 61 to bit 2, giving 4; a() XORs 4L into its key again, so the mask
     * cancels and a() keys from seedLong.
     */
    private static long maskLong = Long.reverse(2305843009213693952L);
    /**
     * Shift counts are taken mod 32: 2^29 >>> 29 is 1 and 2^29 << 3 overflows to 0, so the size is
     * 1.
     */
    private static int cacheSize = 536870912 >>> 61 | 536870912 << -61;
    /**
     * Likewise 2^30 >>> 30 is 1 and 2^30 << 2 overflows to 0, giving 1.
     */
    private static int encodedSize = 1073741824 >>> 30 | 1073741824 << -30;

    static {
        decryptedCache2 = new String[cacheSize];
        encryptedStrings13 = new String[encodedSize];
        // Must run after the arrays are allocated, since initStrings writes into
        // encryptedStrings13.
        initStrings();
    }

    // Bootstrap for the string call site: binds it to the static method "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            // asType adapts the found handle to the type the call site requests; a type that
            // cannot be adapted throws and is wrapped below.
            return new MutableCallSite(lookup.findStatic(DesStringDecryptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 104, 70), DesStringDecryptor.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            // The message carries the requested name and type so that a failed link can be traced.
            throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67) + name + StringDecoder7.D("", (byte) 104, 68) + methodType.toString(), cause);
        }
    }

    private static void initStrings() {
        try {
            keyBits = -7595971146959818266L;
            final long derivedKey = 0xb89624acfaa2df17L ^ keyBits;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES key bytes: the derived key, most significant byte first
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                // For i = 1 the left shift by 8 drops the top byte and >>> 56 keeps the next one,
                // so byte i holds bits 63-8i down to 56-8i.
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, with i = 0, so only case 0 fills the table.
            final int count = 1;
            int i = 0;
            while (i < count) {
                switch (i) {
                    default:
                        break;
                    case 0:
                        encryptedStrings13[0] = StringDecoder7.C("", (byte) 34, 67);
                        break;
                    case 1:
                        encryptedStrings13[0] = StringDecoder7.C("", (byte) 34, 67);
                        break;
                    case 2:
                        encryptedStrings13[0] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    case 4:
                        encryptedStrings13[0] = StringDecoder7.E("", (byte) 34, 69);
                        break;
                }
                ++i;
            }
        }
        catch (Throwable t) {
            // Passes any failure out unchanged, checked ones included, so class initialization
            // fails with the original throwable.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 4L ^ 0xb89624acfaa2df17L;
        // Only an empty slot is decrypted; later calls with the same index return the cached
        // string without touching the cipher.
        if (decryptedCache2[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text: it is decoded to bytes, decrypted, and read as
            // UTF-8.
            decryptedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings13[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache2[index];
    }

    public DesStringDecryptor(final AuthContext authContext, final PluginRegistry pluginRegistry) {
        // The superclass receives the decrypted string; the XOR with maskLong here is undone by
        // the ^ 4L in a().
        super(authContext, pluginRegistry, siteCall(seedInt, seedLong ^ maskLong));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable exception) throws T {
        throw (T) exception;
    }

    private static String siteCall(final int index, final long key) {
        // Cell 0 holds the linked call site; it is built on first use and reused afterwards.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // Links through the handle from handleLookup, and site checks that the target has
                // the (int, long) to String type.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(handleLookup(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why there is a
            // String cast and there are primitive arguments.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle handleLookup() {
        // Cell 1 caches the bootstrap-shaped handle, so the reflective lookup runs once.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DesStringDecryptor.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // A reflective exception is turned into the matching LinkageError before it is
                // stored.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds one link result per cell, either the linked value or the error that linking raised.
     */
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet from null means the first stored result wins; a thread that loses the
            // race returns the winner's holder, so every caller sees one result.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals the requested type in arguments[2].
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first, then passes the bootstrap
                // result through identity of the class in arguments[2], which casts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // The checks run in order, so a more specific match replaces this default; for
            // example, a NoSuchMethodException becomes a NoSuchMethodError with the same message.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause if it has one, otherwise the exception
            // itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
