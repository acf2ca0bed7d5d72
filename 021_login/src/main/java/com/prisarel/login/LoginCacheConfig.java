/*
 * Holds four settings (a prefix and suffix string, a time unit and a duration) and hands out
 * copies of one default instance built when the class loads. The static initializer works out the
 * default's numbers, allocates two string tables, fills the encrypted table, then fetches the
 * prefix and suffix through decryptSiteA and decryptSiteB. Each of those links once, through
 * LinkageCell, to a call site made by the bootstrap c, whose target is a. a Base64-decodes and
 * DES-decrypts one table entry and caches the plain text by index, so both tables must exist and
 * be filled before the first site call.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Lombok makes each setter return this for chaining, and generates a constructor taking prefix,
 * suffix, unit and duration in declaration order, which the static block uses.
 */
@Setter
@Accessors(chain = true)
@AllArgsConstructor
public class LoginCacheConfig implements Cloneable {

    /**
     * The four lookup keys are stored bit-reversed and restored in the static block; A ^ B is the
     * key for the prefix call and C ^ D the key for the suffix call.
     */
    private static long lookupKeyD;
    private static long lookupKeyC;
    private static long lookupKeyB;
    private static long lookupKeyA;
    /**
     * Never assigned before the static block's rotation, so it starts at 0 and stays 0, selecting
     * table entry 0 for the prefix.
     */
    private static int firstCell;
    /**
     * Ends as Integer.reverse(Integer.MIN_VALUE) = 1, selecting table entry 1 for the suffix.
     */
    private static int lookupIndex;
    /**
     * Plain text per index, filled lazily by a; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static String[] encryptedStrings;
    private static int defaultDuration;
    private static int encryptedCount;
    private static long decryptKey;

    /**
     * Returns a fresh copy so callers can change settings through the chained setters without
     * touching defaultInstance.
     */
    public static LoginCacheConfig copyDefault() {
        try {
            // Object.clone copies field by field, so setting a field on the copy leaves the
            // default unchanged.
            return (LoginCacheConfig) defaultInstance.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not throw here; the catch
            // only satisfies the checked signature.
            throw new RuntimeException(e);
        }
    }

    String prefix, suffix;
    TimeUnit unit;
    int duration;

    static LoginCacheConfig defaultInstance;
    static {
        lookupKeyB = -8804445063879917156L;
        lookupKeyB = Long.reverse(lookupKeyB);
        lookupKeyA = -3746994889972252672L;
        lookupKeyA = Long.reverse(lookupKeyA);
        // Java uses only the low five bits of an int shift count: 139 gives 11 and -139 gives 21,
        // so 6144 >>> 11 = 3 and 6144 << 21 overflows to 0, giving a default duration of 3.
        defaultDuration = 6144 >>> 139 | 6144 << ~139 + 1;
        lookupKeyD = -8804445063879917156L;
        lookupKeyD = Long.reverse(lookupKeyD);
        // 1 << 30 bit-reversed is 2, so the encrypted table gets two slots; decryptedCount below
        // works out the same way.
        encryptedCount = 1073741824;
        encryptedCount = Integer.reverse(encryptedCount);
        lookupKeyC = -3746994889972252672L;
        lookupKeyC = Long.reverse(lookupKeyC);
        lookupIndex = Integer.MIN_VALUE;
        lookupIndex = Integer.reverse(lookupIndex);
        // Rotating 0 by 71 % 32 = 7 bits still yields 0.
        firstCell = (firstCell >>> (71 % 32) | firstCell << -(71 % 32)) & 0b11111111111111111111111111111111;
        decryptedCount = 1073741824;
        decryptedCount = Integer.reverse(decryptedCount);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated and before the next line, because the site
        // calls read encryptedStrings through a.
        initEncryptedStrings();
        // Builds the default from entry 0 (prefix) and entry 1 (suffix), with a 3 millisecond
        // duration.
        defaultInstance = new LoginCacheConfig(decryptSiteA(firstCell, lookupKeyA ^ lookupKeyB), decryptSiteB(lookupIndex, lookupKeyC ^ lookupKeyD), TimeUnit.MILLISECONDS, defaultDuration);
    }

    // Resolved by name from the call-site bootstrap c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants to form the 64-bit DES key, so a wrong key
        // argument yields a different key and the decryption fails or produces different text.
        long desKey = key ^ 0x33L ^ 0xa88c6d4fa4dea069L;
        // Each index is decrypted at most once in the usual path; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Only a failure to obtain the cipher or key factory is turned into an unchecked
                // exception; key, padding and block-size failures propagate as the declared
                // checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07b1\u07ab\u07b1\u07c0\u07b8\u0792\u0793\u07bb", (byte) 17, 68));
            }
            // DES key bytes, most significant byte of the long first
            byte[] bs = new byte[8];
            bs[0] = (byte) (desKey >>> 56);
            for (int n = 1; n < 8; n++) {
                // For n = 1 the long is shifted left 8 bits and then unsigned right 56, leaving
                // bits 55 to 48 as the second byte.
                bs[n] = (byte) (desKey << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and each call uses an IV from a freshly zeroed 8-byte
            // array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded, decrypted and read back as UTF-8. An
            // index of 2 or more fails with ArrayIndexOutOfBoundsException at the cache check.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings with the Base64 texts that a later decrypts, using strings returned
     * by StringDecoder7.
     */
    private static void initEncryptedStrings() {
        try {
            decryptKey = 4143592321411845025L;
            long key = decryptKey ^ 0xa88c6d4fa4dea069L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                bs[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs once with n = 0, which fills both entries 0 and 1.
            int count = 1;
            for (int n = 0; n < count; n++) {
                switch (n) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0176\u0165\u015f\u0157\u0140\u016b\u013e\u0175\u015d\u0152\u0167\u0188\u0148\u0164\u0147\u018c\u0166\u018b\u0165\u018b\u016f\u015d\u018d\u0153\u0152\u0182\u0197\u0182\u0150\u0167\u0199\u016a\u0154\u0193\u016f\u01a0\u0193\u015a\u019d\u0195\u01a4\u01a0\u0186\u0177\u0166\u0180\u019a\u016b\u019f\u0183\u016d\u017a\u019b\u019a\u017d\u01a8\u0192\u01b1\u0170\u018a\u016a\u0176\u0194\u0188\u0172\u0188\u017d\u01a0\u01ad\u018c\u019b\u01ba\u01c1\u0192\u0181\u018b", (byte) 66, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u04f2\u04ef\u04ac\u04e0\u04b8\u04d2\u04c7\u04b7\u04e7\u04bd\u04d7\u04b1\u04fb\u04f2\u04da\u04bf\u04bc\u04ed\u04dd\u0503\u04d9\u04d1\u04ce\u04cf", (byte) 66, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0176\u0165\u015f\u0157\u0140\u016b\u013e\u0175\u015d\u0152\u0167\u0188\u0148\u0164\u0147\u018c\u0166\u018b\u0165\u018b\u016f\u015d\u018d\u0153\u0152\u0182\u0197\u0182\u0150\u0167\u0199\u016a\u0154\u0193\u016f\u01a0\u0193\u015a\u019d\u0195\u01a4\u01a0\u0186\u0177\u0166\u0180\u019a\u016b\u019f\u0183\u016d\u017a\u019b\u019a\u017d\u01a8\u0192\u01b1\u0170\u018a\u016a\u0176\u0194\u0188\u01b4\u01a8\u0170\u0193\u019f\u019d\u01b8\u017f\u0195\u01be\u0196\u018b", (byte) 66, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0575\u0572\u052f\u0563\u053b\u0555\u054a\u053a\u056a\u0540\u055c\u0572\u0570\u0582\u0558\u0545\u0555\u0563\u0571\u0554\u0541\u0546\u054a\u0568\u056d\u0567\u0585\u058a\u0560\u0589\u0581\u0574", (byte) 66, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0530\u0537\u0547\u052c\u055a\u057c\u0570\u054b\u0555\u053a\u0551\u0546", (byte) 66, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0537\u0559\u056a\u0564\u0566\u056f\u0571\u0567\u0569\u0568\u057a\u057e\u0541\u0554\u0581\u0572\u0585\u0550\u058a\u054a\u0588\u0588\u055c\u0558\u0566\u0588\u058c\u0565\u058f\u054b\u058c\u0590", (byte) 66, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Passes any failure up unchanged and unchecked; during class initialization a
            // non-Error failure surfaces as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the call sites; looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from bytes and a descriptor from
            // StringDecoder7, then adapts it with asType to the requested type so invokeExact at
            // the call sites matches. The name argument is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(LoginCacheConfig.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0491\u04b3\u04b5\u0495\u04b9\u04d8\u04d0\u04e6\u04d2\u04a1\u04df\u04d5\u04e3\u04dd\u04a6\u04cb\u04ed\u04ec\u04e4\u04ea\u04e4\u04b9", (byte) 60, 67),
                            LoginCacheConfig.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u0832\u082c\u0832\u0841\u0839\u0813\u0814\u083c\u04bc", (byte) 60, 68) + name
                    + StringDecoder7.C("\u04a3", (byte) 60, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape without being declared; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, or the error from finding it, so the lookup happens once.
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginCacheConfig.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns the reflective exception into a matching LinkageError so it can be
                // stored and rethrown.
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        // get rethrows a stored error on every call, so a failed lookup is never retried.
        return (MethodHandle) linkageCell.get();
    }

    /**
     * Matches c's signature, (Lookup, String, MethodType) returning Object; findStatic fails with
     * NoSuchMethodException on any mismatch.
     */
    private static MethodType bootstrapType() {
        int n = 3;
        Class<?>[] classArray = new Class[n];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Matches a's signature, (int, long) returning String; site also checks each call site's
     * target against it.
     */
    private static MethodType decryptType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same steps as decryptSiteA but cached in slot 2; it serves the suffix lookup.
     */
    private static String decryptSiteB(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) linkageCell.get();
            MethodHandle methodHandle = callSite.getTarget();
            // invokeExact requires the target to be exactly (int, long)String, which c's asType
            // and site's type check ensure.
            return (String) methodHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            // Rethrows anything from linking or decryption unchanged and unchecked.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Links slot 0 on first use through the bootstrap, then calls the site's current target; it
     * serves the prefix lookup.
     */
    private static String decryptSiteA(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) linkageCell.get();
            MethodHandle methodHandle = callSite.getTarget();
            return (String) methodHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError from linking it; get returns
     * one or throws the other.
     */
    private static final class LinkageCell {
        final Object value;
        final LinkageError error;
        /**
         * Slot 0 holds decryptSiteA's call site, slot 1 the bootstrap handle, slot 2
         * decryptSiteB's call site.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            // Only the first writer into an empty slot wins; racing threads all read back that
            // same cell, even if they computed their own.
            cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            LinkageCell linkageCell = cells.get(n);
            return linkageCell;
        }

        Object get() {
            LinkageError linkageError = this.error;
            if (linkageError != null) {
                throw linkageError;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the type passed third.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) made;
                MethodType methodType = callSite.getTarget().type();
                // objectArray[2] is the MethodType the caller expects, here decryptType().
                if (!methodType.equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through as they are so LinkageErrors keep their type for the
                // caller's catch.
                throw error;
            }
            catch (Throwable throwable) {
                // Any other failure, including the ClassCastException and WrongMethodTypeException
                // thrown above, is wrapped as a BootstrapMethodError.
                BootstrapMethodError bootstrapMethodError = new BootstrapMethodError(throwable);
                throw bootstrapMethodError;
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                MethodType methodType = methodHandle.type();
                if (methodType.parameterCount() < 2
                        || methodType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) objectArray[2]);
                Object result = methodHandle.invokeWithArguments(objectArray);
                return identity.invoke(result);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                BootstrapMethodError bootstrapMethodError = new BootstrapMethodError(throwable);
                throw bootstrapMethodError;
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a failed link would raise. For example,
         * a NoSuchMethodException from findStatic becomes NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            // Each later match replaces the default IncompatibleClassChangeError, so the most
            // specific of the three error types is chosen.
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            Throwable throwable = reflectiveOperationException.getCause();
            if (throwable == null) {
                throwable = reflectiveOperationException;
            }
            incompatibleClassChangeError.initCause(throwable);
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, so site-call failures keep their
         * original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
