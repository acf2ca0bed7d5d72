/*
 * Checks a plaintext password against a stored record that splits into four fields, the third and
 * fourth being salt and hash. It hashes the password, salt and three fixed text pieces to
 * lowercase hex and compares the result with the stored hash. The fixed pieces, the digest
 * algorithm name and a public label are Base64 strings. The a method decrypts these with DES on
 * first use and caches them per slot. Each linkStringN method reaches a by lazily building a call
 * site through a bootstrap handle and caching it in one CallSiteLinkage cell.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and filled by the static initializer, so the class needs no instances and
 * every caller shares the same caches.
 */
public class SaltedHashVerifier {

    /**
     * Plain-text results of a, one slot per entry of encodedStrings, null until that slot is first
     * decrypted.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts indexed 0 to 5, filled once by initEncodedStrings during class
     * initialisation.
     */
    private static String[] encodedStrings;

    /**
     * Lowercase hex digits indexed by nibble value, read only by toHexString.
     */
    private static final char[] hexAlphabet;
    public static final String decodedLabel;

    static {
        // Both tables must be allocated before initEncodedStrings and the decodedLabel call, since
        // the decode path writes and reads them.
        decryptedCache = new String[6];
        encodedStrings = new String[6];
        initEncodedStrings();
        // decodedLabel is set before hexAlphabet. That order works because the decode path through
        // linkString0 and a never calls toHexString.
        decodedLabel = linkString0(5, Long.reverse(-758605495108281211L));
        char[] chars = new char[16];
        chars[0] = '0';
        chars[1] = '1';
        chars[2] = '2';
        chars[3] = '3';
        chars[4] = '4';
        chars[5] = '5';
        chars[6] = '6';
        chars[7] = '7';
        chars[8] = '8';
        chars[9] = '9';
        chars[10] = 'a';
        chars[11] = 'b';
        chars[12] = 'c';
        chars[13] = 'd';
        chars[14] = 'e';
        chars[15] = 'f';
        hexAlphabet = chars;
    }

    // Bootstrap for the string call sites: links them to the static method named "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup callerClass, String adaptedMethodName, MethodType callType){
        // Builds a MutableCallSite whose target is the found static handle adapted by asType to
        // the requested callType. Any failure in parsing, lookup or adaptation surfaces as a
        // RuntimeException whose message holds the method name and call type.
        try {
            String mdFactoryInitializationString = new String(new byte[]{97},StandardCharsets.UTF_8);
            String lookupWrapperMethodDescriptorString = StringDecoder7.E("",(byte)11,69);
            MethodType methodType = MethodType.fromMethodDescriptorString(lookupWrapperMethodDescriptorString, SaltedHashVerifier.class.getClassLoader());
            MethodHandle itd = callerClass.findStatic(SaltedHashVerifier.class, mdFactoryInitializationString, methodType);
            return new MutableCallSite(itd.asType(callType));
        } catch (Exception e){throw new RuntimeException(StringDecoder7.C("",(byte)11,67) + adaptedMethodName + StringDecoder7.E("",(byte)11,69) + callType.toString(),e);}
    }

    /**
     * Returns false when the record does not split into exactly four fields. Fields 0 and 1 are
     * ignored. A null record throws NullPointerException from split.
     */
    public static boolean verifyPassword(String plainPassword, String hashedPlusSalt) {
        // String.split takes a regular expression and drops trailing empty fields, so a record
        // ending in the separator with an empty hash gives fewer than four parts and fails.
        String[] parts = hashedPlusSalt.split(
                linkString1(0, Long.reverse(-758605495108281211L)));
        if (parts.length != 4) {
            return false;
        }
        String storedSalt = parts[2];
        String storedHash = parts[3];
        // The digest input is piece, password, piece, salt, piece, password, in that order.
        // Changing the order or any piece changes every computed hash, so stored records would
        // stop matching.
        String computedHash = digestHex(
                linkString2(1, Long.reverse(-758605495108281211L)) + plainPassword +
                        linkString3(2, Long.reverse(-758605495108281211L)) + storedSalt +
                        linkString4(3, Long.reverse(-2199757375866839931L)
                                ^ Long.reverse(1441151880758558720L)) + plainPassword);
        // Compares the UTF-8 bytes of both hex strings in full. The stored hash must be lowercase
        // hex of the same length, because an uppercase copy of a correct hash returns false.
        return MessageDigest.isEqual(storedHash.getBytes(StandardCharsets.UTF_8),
                computedHash.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The cache is keyed only by index, so the first call for a slot fixes its text and later
     * masks for that slot are ignored. Concurrent first calls may each decrypt, and the last write
     * wins.
     */
    private static String a(int encodedStringsIndex, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the mask folded with two fixed constants, so each caller's mask must pair
        // with the key its slot was encrypted under.
        long key = mask ^ 0x28L ^ 0x428987dbd521a37dL;
        if (decryptedCache[encodedStringsIndex] == null) {
        Cipher desCipher;
        SecretKeyFactory keyFactory;
        try {
            desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",(byte)49,69));
        }

            // DES key bytes: the derived long, most significant byte first
            byte[] bytes = new byte[8];
            // Splits the long into eight bytes, most significant first. Shifting left by 8*i and
            // then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives 01,02,...,08.
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey key1 = keyFactory.generateSecret(new DESKeySpec(bytes));

            // A zero IV means the same key and ciphertext always decrypt to the same text.
            desCipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));

            // Base64 decode, then DES decrypt, then a UTF-8 string. A bad padding or wrong key
            // throws out of a without filling the cache, so the next call retries.
            decryptedCache[encodedStringsIndex] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[encodedStringsIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[encodedStringsIndex];
    }

    /**
     * Produces two characters per byte, high nibble first, so the output length is twice the input
     * length.
     */
    private static String toHexString(byte... bytes) {
        final char[] hexChars = new char[bytes.length << 1];
        for (int j = 0; j < bytes.length; j++) {
            // The byte widens to a sign-extended int before the shift, so &15 is needed. For
            // (byte)0xA5 the int is -91, (-91 >>> 4) & 15 is 10 and -91 & 15 is 5, giving "a5".
            hexChars[j << 1] = hexAlphabet[(bytes[j] >>> 4) & 15];
            hexChars[(j << 1) + 1] = hexAlphabet[bytes[j] & 15];
        }
        return new String(hexChars);
    }

    /**
     * Hashes the UTF-8 bytes of the input in one update and returns the digest as lowercase hex.
     * The algorithm name comes from slot 4.
     */
    private static String digestHex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(linkString5(4, Long.reverse(-2199757375866839931L)
                    ^ Long.reverse(1441151880758558720L)));

            byte[] src = input.getBytes(StandardCharsets.UTF_8);
            digest.update(src, 0, src.length);

            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException is wrapped unchecked, so verifyPassword declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    private static void initEncodedStrings() {
        try {
            long seed = -6828980055022559609L;
            // The key bytes are laid out the same way as in a, most significant byte first.
            long key = seed ^ 0x428987dbd521a37dL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so only index 0 runs and case 0 alone fills all six table slots.
            for (int index = 0; index < rounds; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",(byte)111,67);
                        encodedStrings[1] = StringDecoder7.E("",(byte)111,69);
                        encodedStrings[2] = StringDecoder7.C("",(byte)111,67);
                        encodedStrings[3] = StringDecoder7.C("",(byte)111,67);
                        encodedStrings[4] = StringDecoder7.F("",(byte)111,70);
                        encodedStrings[5] = StringDecoder7.D("",(byte)111,68);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",(byte)111,66);
                        encodedStrings[1] = StringDecoder7.A("",(byte)111,65);
                        encodedStrings[2] = StringDecoder7.F("",(byte)111,70);
                        encodedStrings[3] = StringDecoder7.C("",(byte)111,67);
                        encodedStrings[4] = StringDecoder7.D("",(byte)111,68);
                        encodedStrings[5] = StringDecoder7.E("",(byte)111,69);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",(byte)111,66);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",(byte)111,67);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged without declaring it. During class initialisation
            // this makes the class fail to initialise.
            throw rethrow(t);
        }
    }

    /**
     * Sneaky throw: the unchecked cast to T is erased, so a checked Throwable leaves unwrapped.
     * The RuntimeException return type lets callers write throw rethrow(t) and have the compiler
     * treat the call as terminal.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    /**
     * Memoises one linkage outcome per cell, either a value or the LinkageError it failed with.
     * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 6 hold the call sites of linkString0
     * to linkString5.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win. The method then reads the cell back,
            // so racing threads all use that one stored outcome, and a cached failure is rethrown
            // on every later call.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and MethodType. The result must be a CallSite whose target type
         * equals args[2] exactly, because callers use invokeExact. Errors pass through, and any
         * other throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. Its result goes
         * through an identity handle of class args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause as is. Otherwise it picks the matching subclass: access
         * gives IllegalAccessError, missing method gives NoSuchMethodError, missing field gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. The cause chain
         * is kept.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }

    /**
     * Links cell 0 on the first call, then invokes its target. invokeExact needs the int and long
     * arguments and the String cast to match stringLongType exactly, or it throws
     * WrongMethodTypeException.
     */
    private static String linkString0(int x, long y) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), (LinkageError) null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(0, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(x,y);
        } catch (Throwable t) {
            // Throwables from the target, including a's checked crypto exceptions, are rethrown
            // unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up the static bootstrap with signature (Lookup, String, MethodType)Object once and
     * caches the handle or the mapped LinkageError in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage s = CallSiteLinkage.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SaltedHashVerifier.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                s = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(1, (Object) null, e);
            }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class,String.class,MethodType.class};return MethodType.methodType(Object.class,params);
    }

    /**
     * The (int, long)String type of a. site checks each linked target against this type.
     */
    private static MethodType stringLongType() {
        Class<?>[] params = {int.class,long.class};return MethodType.methodType(String.class,params);
    }

    /**
     * Same lazy link and exact invoke as linkString0, using cell 2.
     */
    private static String linkString1(int x, long y) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), (LinkageError) null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(2, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(x,y);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern using cell 3.
     */
    private static String linkString2(int x, long y) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), (LinkageError) null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(3, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(x,y);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern using cell 4.
     */
    private static String linkString3(int x, long y) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), (LinkageError) null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(4, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(x,y);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern using cell 5.
     */
    private static String linkString4(int x, long y) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(5);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), (LinkageError) null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(5, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(x,y);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern using cell 6.
     */
    private static String linkString5(int x, long y) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(6);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLongType()), (LinkageError) null);
            } catch (LinkageError e) {
                s = CallSiteLinkage.keep(6, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(x,y);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }


}
