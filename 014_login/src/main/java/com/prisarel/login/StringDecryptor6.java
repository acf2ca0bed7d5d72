/*
 * Supplies three decrypted strings to the EncryptedStringLoader superclass constructor. The static
 * initializer first sizes the plaintext and ciphertext caches and then fills the ciphertext table.
 * The constructor calls invokeSite0, invokeSite1 and invokeSite2; each lazily links a
 * MutableCallSite through the bootstrap method and invokes it with an int index and a long key.
 * Decryption derives a DES key from that long, decodes and decrypts the Base64 entry, and caches
 * the plaintext by index. CallSiteLinkage stores each linkage result or failure once per slot in
 * an AtomicReferenceArray, so later calls reuse it or rethrow the same error.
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

public class StringDecryptor6 extends EncryptedStringLoader {

    /**
     * The index fields come from bit rotations: siteBase gives 0, siteIndexA gives 1 and
     * siteIndexB gives 2, one index for each cache slot.
     */
    private static int siteIndexB = Integer.rotateRight(1 << 19, 18);
    /**
     * The long masks are XORed in pairs in the constructor to form the key argument for each call
     * site.
     */
    private static long siteMaskA = Long.reverse(-5044031582654955520L);
    private static long siteMaskD = Long.reverse(-5044031582654955520L);
    private static int siteIndexA = Integer.rotateRight(1 << 16, 16);
    private static long siteMaskB = Long.reverse(-5987886495890545361L);
    /**
     * This evaluates to all ones: -1 >>> 26 is 63, and -1 << -26 shifts by 6, giving 0xFFFFFFC0.
     * OR-ing them yields -1, so siteIndexB & siteIndexMask is still 2.
     */
    private static int siteIndexMask = -1 >>> 26 | -1 << ~26 + 1;
    private static long siteMaskE = Long.reverse(1650218472129815855L);
    private static long siteMaskC = Long.reverse(-5987886495890545361L);
    private static long compileTimeKey;
    /**
     * Integer.reverse of 0xC0000000 is 3, so both caches hold three entries, indexed 0 to 2.
     */
    private static int encryptedCount = Integer.reverse(-1073741824);
    private static int siteBase = Integer.rotateRight(0, 31);
    /**
     * This is a parallel array to decryptedStrings5: slot i holds the Base64 ciphertext, and the
     * matching plaintext slot stays null until it is decrypted.
     */
    private static String[] encryptedStrings9;
    private static String[] decryptedStrings5;
    private static int decryptedCount = Integer.reverse(-1073741824);

    static {
        // Static initializers run in textual order, so both counts are already 3 here, and the
        // arrays must exist before initEncryptedStrings writes into them.
        decryptedStrings5 = new String[decryptedCount];
        encryptedStrings9 = new String[encryptedCount];
        initEncryptedStrings();
    }

    public StringDecryptor6(CallSiteTable callSiteTable) {
        // Each argument is fetched through its own call-site slot using index 0, 1 or 2. The long
        // is the XOR of two reversed constants, or siteMaskE alone for the third site.
        super(callSiteTable, AccountTableSpec.spec, StringDecryptor6.invokeSite0(StringDecryptor6.siteBase, siteMaskA ^ siteMaskB),
                invokeSite1(StringDecryptor6.siteIndexA, siteMaskC ^ siteMaskD),
                invokeSite2(StringDecryptor6.siteIndexB & siteIndexMask, siteMaskE), null);
    }

    private static void initEncryptedStrings() {
        long plain;
        long k;
        try {
            // The long is XORed with the same constant that a() applies, which gives the DES key
            // material.
            compileTimeKey = -817499467979462859L;
            plain = compileTimeKey;
            k = plain ^ 0x924933d48a4f7215L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            // This packs k big-endian into 8 bytes. Byte 0 is the top 8 bits; for each later i,
            // shifting left by 8i and then unsigned right by 56 isolates byte i. For example, i =
            // 1 keeps bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            javax.crypto.SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Because n is 1, the loop runs once with i = 0, and case 0 writes all three slots.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // The stored values are read later by a(), which Base64-decodes them, so
                        // each slot must hold Base64 ciphertext.
                        StringDecryptor6.encryptedStrings9[0] = StringDecoder7.C("", (byte) (48 + 74), 67);
                        StringDecryptor6.encryptedStrings9[1] = StringDecoder7.F("", (byte) (48 + 74), 70);
                        StringDecryptor6.encryptedStrings9[2] = StringDecoder7.B("", (byte) (48 + 74), 66);
                        break;
                    }
                    case 1: {
                        StringDecryptor6.encryptedStrings9[0] = StringDecoder7.A("", (byte) (48 + 74), 65);
                        StringDecryptor6.encryptedStrings9[1] = StringDecoder7.D("", (byte) (48 + 74), 68);
                        StringDecryptor6.encryptedStrings9[2] = StringDecoder7.D("", (byte) (48 + 74), 68);
                        break;
                    }
                    case 2: {
                        StringDecryptor6.encryptedStrings9[0] = StringDecoder7.E("", (byte) (48 + 74), 69);
                        break;
                    }
                    case 4: {
                        StringDecryptor6.encryptedStrings9[0] = StringDecoder7.B("", (byte) (48 + 74), 66);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions escape undeclared through rethrow. During class initialization
            // the JVM wraps any non-Error in ExceptionInInitializerError.
            throw StringDecryptor6.rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites: binds each site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType authorizedType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(StringDecryptor6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) (48 + 66), 67), StringDecryptor6.class.getClassLoader()));
            // asType adapts the handle to the type the site requested, so the invokeExact call
            // with (int, long)String matches. CallSiteLinkage.site also checks the target type
            // against that request.
            return new MutableCallSite(methodHandle.asType(authorizedType));
        } catch (Exception exception) {
            // The message includes the site name and requested type, so a failed link can be
            // traced to its site.
            throw new RuntimeException(StringDecoder7.E("", (byte) (48 + 66), 69) + name + StringDecoder7.F("", (byte) (48 + 66), 70) + authorizedType.toString(), exception);
        }
    }

    // Decrypts the Base64 entry at the given index with DES and caches the result.
    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 93 and then with the same constant used in
        // initEncryptedStrings. A caller must therefore pass a value whose double XOR yields the
        // DES key.
        long k = l ^ 93L;
        long plainKey = k ^ 0x924933d48a4f7215L;
        // Only the first request for an index decrypts; later calls return the cached String. The
        // cache array is written without locking.
        if (StringDecryptor6.decryptedStrings5[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or the key factory becomes a RuntimeException
                // that carries no cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) (32 + 10), 69));
            }
            byte[] encodedKeyBytes = new byte[8];
            encodedKeyBytes[0] = (byte) (plainKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                encodedKeyBytes[i] = (byte) (plainKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(encodedKeyBytes);
            javax.crypto.SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, as in
            // initEncryptedStrings.
            cipher.init(2, secretKey, new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The index must lie between 0 and 2, or array access throws. Base64 decoding throws
            // IllegalArgumentException on malformed input.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings9[index]);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            StringDecryptor6.decryptedStrings5[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return StringDecryptor6.decryptedStrings5[index];
    }

    /**
     * The cast to an erased type variable lets any Throwable, checked ones included, propagate
     * unwrapped. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeSite0(int n, long l) {
        // Slot 0 of CallSiteLinkage.cells caches this site.
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                // The first caller links the site. A LinkageError is stored instead of a site, so
                // every later call rethrows it rather than retrying. keep uses compareAndSet, so
                // threads that race all end up using whichever entry won.
                callSite = CallSiteLinkage.keep(0, CallSiteLinkage.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor6.siteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // get() rethrows a stored linkage error. The target is read on every call, so any
            // retargeting of the MutableCallSite is seen here.
            MethodHandle target = ((CallSite) callSite.get()).getTarget();
            // invokeExact needs the exact (int, long)String type, which siteType and the asType in
            // bootstrap guarantee.
            return (String) target.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that all three call sites share.
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor6.class, "", StringDecryptor6.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns reflective exceptions into LinkageErrors so that they can be
                // cached like other linkage failures.
                callSite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSite = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // The signature (Lookup, String, MethodType)Object matches the parameters of bootstrap.
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType siteType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        // site compares the linked target's type against this (int, long)String type.
        return MethodType.methodType((Class)String.class, (Class[])clsArray);
    }

    private static String invokeSite1(int n, long l) {
        // This works the same as invokeSite0 but uses slot 2.
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(2, CallSiteLinkage.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor6.siteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            MethodHandle target = ((CallSite) callSite.get()).getTarget();
            return (String) target.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String invokeSite2(int n, long l) {
        // This works the same as invokeSite0 but uses slot 3.
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(3, CallSiteLinkage.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor6.siteType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            MethodHandle target = ((CallSite) callSite.get()).getTarget();
            return (String) target.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, caching either the linked value or the linkage failure.
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * There are four slots: 0, 2 and 3 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(4);

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int id, Object object, LinkageError linkageError) {
            // Only the first entry stored in a slot survives. The method returns whatever the slot
            // holds after the attempt, which may be another thread's entry.
            cells.compareAndSet(id, null, new CallSiteLinkage(object, linkageError));
            return cells.get(id);
        }

        Object get() {
            LinkageError linkageError = this.error;
            if (linkageError != null) {
                throw linkageError;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // objectArray is (lookup, name, type), so objectArray[2] is the requested
                // MethodType.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    final MethodType methodType = ((CallSite)object).getTarget().type();
                    if (methodType.equals(objectArray[2])) {
                        return object;
                    }
                    // A wrong target type or a non-CallSite result throws a RuntimeException,
                    // which the catch below wraps in BootstrapMethodError. Errors pass through
                    // unchanged.
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters, with a Lookup first.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object object = methodHandle.invokeWithArguments(objectArray);
                // Invoking identity of the class in objectArray[2] converts the result to that
                // class. A mismatch throws ClassCastException, which is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class)objectArray[2]).invoke(object);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // matching error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError or a plain
            // IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // This throws any Throwable unchanged, like rethrow, so errors from a call-site target
            // reach callers as thrown.
            throw (T) throwable;
        }
    }
}
