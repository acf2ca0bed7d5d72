/*
 * Holds a Netty channel attribute key whose name is a string stored encrypted in the class and
 * decrypted while the class loads. The static initializer sizes the tables, fills the encrypted
 * table, then asks callSite for entry 0. callSite links a MutableCallSite through bootstrap, whose
 * target is a, and invokes it with an index and a seed. a derives a DES key from the seed,
 * decrypts the Base64 entry once and caches the plain text. CallSiteLinkage keeps each linked
 * handle or linkage error in a shared atomic array, so the first stored result is reused by every
 * later call.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates getters for the three instance fields and a constructor taking priority, name
 * and payload in that order; the static key belongs to neither.
 */
@Getter
@RequiredArgsConstructor
public class EncryptedStringTable {
    /**
     * Created once, in the static initializer, from the string that callSite returns.
     */
    public static final AttributeKey<EncryptedStringTable> key;
    private final int priority;
    private final String name;
    private final Object payload;

    /**
     * Length of the decrypted-string cache; every index passed to a must stay below it.
     */
    private static int cacheSize = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;

    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1 and the encrypted table holds a
     * single entry.
     */
    private static int encryptedCount = Integer.reverse (Integer.MIN_VALUE);
    private static long keySeed;
    private static long seedMask;
    private static int callSiteIndex;
    private static long keySeedA;

    static {
        // Reversing zero gives zero, so the key string is read from slot 0.
        callSiteIndex = Integer.reverse (0);
        keySeedA = Long.reverse (4002617168947161608L);
        seedMask = Long.reverse (-4611686018427387904L);
        // Both arrays must exist before loadEncryptedStrings writes slot 0 and before callSite
        // reaches a; initializing key above these lines would hit null arrays.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings ();
        // The seed passed down is keySeedA XOR seedMask; a then mixes in 3 and its own constant to
        // form the DES key.
        key = ChannelKeys.create (callSite (callSiteIndex, keySeedA ^ seedMask));
    }

    // Bootstrap that links the string lookup call site to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the method against the descriptor string from StringDecoder7,
            // and asType adapts it to the call site's (int, long) String type, so a mismatch fails
            // here rather than at invokeExact.
            return new MutableCallSite (lookup.findStatic (EncryptedStringTable.class,
                    new String (new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString (StringDecoder7.F("", (byte)99, 70),
                            EncryptedStringTable.class.getClassLoader ())).asType (type));
        } catch (Exception e) {
            // Any lookup or type failure is rethrown unchecked, with the requested name and type
            // in the message.
            throw new RuntimeException (StringDecoder7.F("", (byte)99, 70) + name
                    + StringDecoder7.E("", (byte)99, 69) + type.toString (), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 1177022240485814764L;
            long key = keySeed ^ 0x7c9aa9bde06cc172L;
            Cipher cipher = Cipher.getInstance (new String (new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance (new String (new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes: for key 0x0102030405060708, byte
            // 0 is 0x01 from >>> 56, and byte i is (key << 8i) >>> 56, so byte 3 is 0x04.
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of the array
            // as the key, with an eight-byte IV.
            cipher.init (2, keyFactory.generateSecret (new DESKeySpec (keyBytes)), new IvParameterSpec (new byte[8]));
            int count = 1;
            // With count at 1 only case 0 runs, so slot 0 receives the first decoded entry.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)40, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)40, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)40, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)40, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked crypto exceptions leave the static initializer unwrapped by
            // this code; the JVM then reports them as ExceptionInInitializerError.
            throw rethrow (thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 3 and the shared constant turns the caller's seed into the DES key, so the seed
        // chosen in the static initializer fixes which key decrypts the entry.
        long key = seed ^ 3L ^ 0x7c9aa9bde06cc172L;
        // Decryption runs only on a cache miss; later calls with the same index return the stored
        // string whatever seed they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance (new String (new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance (new String (new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become unchecked here, while the crypto failures in the
                // throws clause still propagate from init and doFinal.
                throw new RuntimeException (StringDecoder7.B("", (byte)3, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }
            cipher.init (2, keyFactory.generateSecret (new DESKeySpec (keyBytes)), new IvParameterSpec (new byte[8]));
            // The table entry is Base64 text: it is decoded to bytes, decrypted, and read back as
            // UTF-8.
            decryptedCache[index] = new String (cipher.doFinal (Base64.getDecoder ().decode (encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as is, checked or not; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T)thrown;
    }

    private static String callSite(int index, long seed) {
        // Slot 0 caches the linked call site or its linkage error, so linking is attempted only
        // until one result is stored.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get (0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep (0, CallSiteLinkage.site (bootstrapHandle (), MethodHandles.lookup (), "", callSiteType ()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same error from
                // get instead of retrying.
                linkage = CallSiteLinkage.keep (0, null, error);
            }
        }
        try {
            // invokeExact needs exactly an int and a long and a String cast on the result,
            // matching callSiteType; boxed or widened arguments would throw
            // WrongMethodTypeException.
            return (String)((CallSite)linkage.get ()).getTarget ().invokeExact (index, seed);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, including checked crypto exceptions from a,
            // without wrapping.
            throw CallSiteLinkage.pass (throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to a static method whose signature bootstrapType describes.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get (1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup ().findStatic (EncryptedStringTable.class, "", bootstrapType ());
                linkage = CallSiteLinkage.keep (1, (Object)handle, null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are mapped to a matching LinkageError so they can be
                // cached and rethrown by get.
                linkage = CallSiteLinkage.keep (1, null, CallSiteLinkage.failure (ex));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep (1, null, error);
            }
        }
        return (MethodHandle)linkage.get ();
    }

    private static MethodType bootstrapType() {
        Class[] typeArray = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType (Object.class, typeArray);
    }

    private static MethodType callSiteType() {
        Class[] typeArray = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType (String.class, typeArray);
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle; all threads share these
         * cells.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray (2);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race the first stored cell
            // wins and each caller returns that one, not its own.
            cells.compareAndSet (index, null, new CallSiteLinkage (value, error));
            return cells.get (index);
        }

        Object get() {
            // A cached failure is rethrown on each access, so a failed slot never yields a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments (args);
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // requested MethodType; callSite passes callSiteType there.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException ();
                }
                if (!((CallSite)value).getTarget ().type ().equals (args[2])) {
                    throw new WrongMethodTypeException ();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError (throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise
                // this fails before invoking it.
                if (bootstrap.type ().parameterCount () < 2 || bootstrap.type ().parameterType (0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError ();
                }
                // Passing the result through an identity handle for the class in args[2] casts it
                // to that type; a mismatch ends as BootstrapMethodError.
                Object value = MethodHandles.identity ((Class)args[2]).invoke (bootstrap.invokeWithArguments (args));
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError (throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError linkageError;
            // A LinkageError already in the cause is reused; otherwise the default
            // IncompatibleClassChangeError is replaced by the error matching the exception type,
            // so NoSuchMethodException becomes NoSuchMethodError.
            if (ex.getCause () instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause ();
            } else {
                linkageError = new IncompatibleClassChangeError (ex.getMessage ());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError (ex.getMessage ());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError (ex.getMessage ());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError (ex.getMessage ());
                }
                // The new error's cause is the exception's own cause when present, else the
                // exception itself.
                linkageError.initCause (ex.getCause () == null ? ex : ex.getCause ());
            }
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast rethrow as rethrow, used on the call-site path.
            throw (T)t;
        }
    }
}
