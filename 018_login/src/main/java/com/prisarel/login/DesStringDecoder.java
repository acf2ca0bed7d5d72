/*
 * Decrypts string constants with DES and reports whether a Bukkit entity is a Citizens NPC. The
 * static initializer sizes the cache and encrypted-string tables and then fills the encrypted
 * table. isNpc queries the Citizens registry while checking is enabled; on failure it turns
 * checking off and logs a message obtained through decryptSite. decryptSite links a
 * MutableCallSite lazily: bootstrapHandle finds the static bootstrap createCallSite, which binds
 * the decrypting method a. CallSiteLinkage keeps each handle or linkage error in a two-slot atomic
 * array, so later calls reuse the first stored result.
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

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class DesStringDecoder {

    private static int disabledValue;
    private static long encryptedKey;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static int cacheSize;
    /**
     * Integer.reverse moves the single sign bit of MIN_VALUE to bit 0, giving 1.
     */
    private static int enabledValue = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedCache;
    private static int shiftValue;
    private static long keyMask;
    private static long keyMaskAlt;
    private static int npcResultFlag;
    /**
     * Starts true because enabledValue is 1.
     */
    private boolean npcCheckEnabled = DesStringDecoder.enabledValue != 0;

    /**
     * Finds a static method of this class whose descriptor comes from StringDecoder7.E, adapts it
     * to the requested type with asType, and wraps it in a MutableCallSite.
     */
    private static Object createCallSite(MethodHandles.Lookup callerClass, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    callerClass
                            .findStatic(
                                    DesStringDecoder.class,
                                    new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.E("", (byte) 124, 69),
                                            DesStringDecoder.class.getClassLoader()))
                            .asType(type));

        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message combines
            // StringDecoder7 text with the requested name and type.
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 124, 67)
                            + name
                            + StringDecoder7.A("", (byte) 124, 65)
                            + type.toString(),
                    e);
        }
    }

    static {
        // Integer.reverse(0) is 0, so disabledValue, shiftValue and npcResultFlag all start at 0.
        disabledValue = Integer.reverse(0);
        shiftValue = Integer.reverse(0);
        keyMask = Long.reverse(1544341431420925651L);
        keyMaskAlt = Long.reverse(-7782220156096217088L);
        npcResultFlag = Integer.reverse(0);
        // Shift counts are masked to five bits: 185 becomes 25 and -185 becomes 7, so 2^25 >>> 25
        // gives 1 and 2^25 << 7 overflows to 0; cacheSize is therefore 1.
        cacheSize = (33554432 >>> 185 | 33554432 << -185) & ~0;
        // Also 1, so both tables hold a single entry at index 0.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // This must run after the arrays are allocated, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Decrypts and caches the string at the given index; looked up by its name "a" in createCallSite
    private static String a(int encryptedSize, long encryptedDecryptedString) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is taken from the argument after XOR with 41 and the same constant used in
        // initEncryptedStrings.
        long decryptedDecryptedString = encryptedDecryptedString ^ 41 ^ 0x9dd9d260d7ff1f7fL;
        // A null slot means the entry is not decrypted yet; an index of cacheSize or more throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedCache[encryptedSize]
                == null) {
            Cipher decryptedString;
            SecretKeyFactory decryptedString_t;
            try {
                decryptedString =
                        Cipher.getInstance(new String(new byte[] {} , StandardCharsets.UTF_8));
                decryptedString_t =
                        SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66));
            }
            byte[] decryptedString_t_t = new byte[8];
            // The key bytes are big-endian: byte i is the i-th highest byte, taken by shifting
            // left 8*i bits and then unsigned-right by 56.
            decryptedString_t_t[0] = (byte) (decryptedDecryptedString >>> 56);
            for (int i = 1;
                i < 8;
                 i++) {
                decryptedString_t_t[i] = (byte) (decryptedDecryptedString << (i * 8) >>> 56);
            }
            decryptedString.init(
                    Cipher.DECRYPT_MODE,
                    decryptedString_t.generateSecret(new DESKeySpec(decryptedString_t_t)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8, and then cached so
            // later calls skip the cipher.
            decryptedCache[encryptedSize] =
                    new String(
                            decryptedString.doFinal(
                                    Base64.getDecoder().decode(encryptedStrings[encryptedSize])),
                            StandardCharsets.UTF_8);
        }
        return decryptedCache[encryptedSize];
    }

    private static void initEncryptedStrings() {
        try {
            encryptedKey = -3788437688246765912L;
            // Same derivation as in a, but without the extra XOR with 41.
            long initMask = encryptedKey ^ 0x9dd9d260d7ff1f7fL;
            Cipher cipher =
                    Cipher.getInstance(new String(new byte[] {} , StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (initMask >>> 56);
            for (int i = 1;
                i < 8;
                 i++) {
                keyBytes[i] = (byte) (initMask << (i * 8) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With one iteration the switch takes only case 0, so slot 0 holds the
            // StringDecoder7.C result.
            int iterations = 1;
            for (int i = 0;
                i < iterations;
                 i++) {
                switch (i) {
                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.D("", (byte) 85, 68);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.D("", (byte) 85, 68);
                        break;
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.C("", (byte) 85, 67);
                        break;
                    case 2:
                        encryptedStrings[0] =
                                StringDecoder7.B("", (byte) 85, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions are rethrown unwrapped; thrown from a static initializer, they
            // reach the class's first user as ExceptionInInitializerError.
            throw rethrowUnchecked(throwable);
        }
    }

    public boolean isNpc(Entity entity) {
        if (this.npcCheckEnabled) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable t) {
                // Citizens is unavailable: stop checking and report the failure once
                this.npcCheckEnabled = disabledValue != 0;
                Logger2.log(decryptSite(shiftValue, keyMask ^ keyMaskAlt), t);
            }
        }
        // npcResultFlag is 0, so this yields false whenever checking is off or has just failed.
        return npcResultFlag != 0;
    }

    /**
     * T is inferred as an unchecked type at the call site, so callers can throw any Throwable
     * without declaring it; writing "throw rethrowUnchecked(...)" tells the compiler that the path
     * ends there.
     */
    @SuppressWarnings({"unchecked", "UnusedReturnValue"})
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Matches createCallSite's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Matches a's signature: (int, long) returning String, which invokeExact in decryptSite relies
     * on.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSite(int e, long s) {
        // Slot 0 caches the linked call site, so linking happens only on the first call.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is stored too, so every later call rethrows the same error
                // instead of relinking.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(e, s);
        } catch (Throwable throwable) {
            // Throwables from the target pass through unchanged instead of being wrapped.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that decryptSite passes to site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(DesStringDecoder.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into a LinkageError so they can be stored like
                // other linkage failures.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Holds either a linked value or the error from linking it; get returns the value or throws
     * the error.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first entry stored in a slot survives; the return value reads the slot
            // back, so a thread that loses the race gets the winner's entry.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap and requires a CallSite whose target type equals arguments[2], the
         * requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects a bootstrap that has fewer than two parameters or does not take Lookup first,
         * then passes its result through an identity handle of type arguments[2], which checks the
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError throwable = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    throwable = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    throwable = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    throwable = new NoSuchFieldError(error.getMessage());
                }

                // The cause is set to the underlying cause if there is one, otherwise to the
                // reflective exception itself.
                throwable.initCause(error.getCause() == null ? error : error.getCause());
                return throwable;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
