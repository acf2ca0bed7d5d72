/*
 * Holds a label and an optional detail and renders them in toString between three text segments,
 * each produced at run time from stored ciphertext. The static initialiser fills encrypted with
 * Base64 text from StringDecoder7, and a decrypts an entry by index on first request, keeping the
 * plain text in cache. The three decrypt methods each own a slot in CallSiteCache.cells: on first
 * use they build a CallSite through a bootstrap handle kept in slot 1, then call its target with
 * an index and a key. A linkage failure is stored in its slot and rethrown on every later call.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ContextHolder {

    /**
     * indexMask is -1, so firstIndex & indexMask in toString leaves the index unchanged: 0 & -1 =
     * 0.
     */
    private static int firstIndex = 0;
    private static int indexMask = -1;
    private static long tableKey;
    /**
     * firstKey and secondKey come from the same literal, so the first and second segments are
     * requested with equal keys.
     */
    private static long firstKey = Long.reverse(858797558847133962L);
    private static int secondIndex = 1;
    private static long secondKey = Long.reverse(858797558847133962L);

    private static int thirdIndex = 2;
    /**
     * The third key is never stored whole; toString XORs these two parts on each call.
     */
    private static long thirdKeyPart = Long.reverse(-3464658083428542198L);
    private static long thirdKeyMask = Long.reverse(-4323455642275676160L);

    private static int startIdx = 3;

    private final String label;
    @Nullable
    private final String detail;

    /**
     * encCount sizes encrypted and startIdx sizes cache; both are 3, so each ciphertext slot pairs
     * with the plain-text slot of the same index.
     */
    private static int encCount = 3;

    private static String[] cache = new String[startIdx];
    private static String[] encrypted = new String[encCount];

    static {
        // Runs during class initialisation, so encrypted is filled before a can read any slot.
        initCipherTable();
    }

    // Target of the bootstrap method's lookup.
    private static String a(int idx, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 0x23 and with the same fixed value initCipherTable uses, before
        // being split into bytes.
        long mixed = keyLong ^ 0x23L ^ 0x79f326f905f1410fL;
        // Decryption happens once per index; later calls return the String already kept in
        // cache[idx].
        if (cache[idx] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 25, 70));
            }
            // Splits mixed into eight bytes, most significant first: shifting left by ki * 8 and
            // then right by 56 keeps byte ki. For mixed = 0x0102030405060708 the array becomes 01,
            // 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixed >>> 56);
            int ki = 1;
            while (ki < 8) {
                keyBytes[ki] = (byte) (mixed << ki * 8 >>> 56);
                ki++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            c.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a padding mismatch
            // throws BadPaddingException, which a declares.
            cache[idx] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
        }
        return cache[idx];
    }

    /**
     * Wraps a static method of this class, whose name and descriptor are decoded at run time, in a
     * MutableCallSite, adapted with asType to the requested type so the caller's invokeExact
     * matches.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ContextHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 30, 68),
                            ContextHolder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69) + name
                    + StringDecoder7.A("", (byte) 30, 65) + type.toString(), e);
        }
    }

    private static void initCipherTable() {
        try {
            // Derives an eight-byte key the same way as a, but from tableKey XORed with the fixed
            // value only.
            tableKey = 5808078528451762163L;
            long kL = tableKey ^ 0x79f326f905f1410fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory fc = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (kL >>> 56);
            for (int kI = 1; kI < 8; kI++) {
                kb[kI] = (byte) (kL << kI * 8 >>> 56);
            }
            cipher.init(2, fc.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            int cnt = 1;
            int ei = 0;
            while (ei < cnt) {
                switch (ei) {
                    case 0:
                        // Fills every slot of encrypted; slots 0 and 2 come from the same call
                        // with the same arguments, so they hold equal text.
                        encrypted[0] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[1] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[2] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[1] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[2] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    default:
                        break;
                }
                ei++;
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unwrapped; since this runs from the static initialiser,
            // a non-Error still reaches callers as ExceptionInInitializerError and the class
            // cannot be used afterwards.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        // Order is segment 0, label, segment 1, detail, segment 2; a null detail appears as the
        // text null through string concatenation. The first call of each decrypt method also links
        // its call site.
        return decryptFirst(firstIndex & indexMask, firstKey) + getLabel() + decryptSecond(secondIndex, secondKey) + getDetail() + decryptThird(thirdIndex, thirdKeyPart ^ thirdKeyMask);
    }

    /**
     * T is inferred as RuntimeException at the call and the cast is erased, so any Throwable
     * leaves unchanged without a throws clause; the method never returns, and its return type only
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptFirst(int encIdx, long prefixL) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                // The bootstrap handle is called with a lookup for this class, an empty name and
                // the (int, long) -> String type.
                entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached, so every later call rethrows the same error without
                // retrying.
                entry = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) -> String, which site
            // checked when the call site was built.
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(encIdx, prefixL);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle that all three decrypt methods reuse.
        CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                // Looks up a static method of this class with the bootstrap shape (Lookup, String,
                // MethodType) -> Object.
                entry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ContextHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures become the matching LinkageError so they can be cached and
                // rethrown like any linkage failure.
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                entry = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType segmentType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static final class CallSiteCache {
        /**
         * Slots 0, 2 and 3 hold the call sites of decryptFirst, decryptSecond and decryptThird;
         * slot 1 holds the bootstrap handle. Each entry carries either a value or an error and is
         * never replaced once set.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty slot, so when threads race the first entry
            // wins and every caller gets that stored entry back, not necessarily the one it built.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each access instead of returning a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested type passed as args[2].
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object desc = args[2];
                if (!((CallSite) result).getTarget().type().equals(desc)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                // Requires a target taking a Lookup first and at least two parameters; args[2] is
                // the expected result class, and identity(out) checks the returned value against
                // it.
                if ((target.type().parameterCount() < 2) || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> out = (Class<?>) args[2];
                return MethodHandles.identity(out).invoke(target.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Starts from IncompatibleClassChangeError and swaps in the error matching the
            // exception kind; for example a NoSuchMethodException becomes a NoSuchMethodError with
            // the same message.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the wrapped exception's own cause when present, otherwise the exception
            // itself.
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static String decryptSecond(int encIdx, long prefixL) {
        // Same pattern as decryptFirst, using slot 2.
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(encIdx, prefixL);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String decryptThird(int encIdx, long prefixL) {
        // Same pattern as decryptFirst, using slot 3; the key it receives is the XOR of the two
        // third-key parts.
        CallSiteCache entry = CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", segmentType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(encIdx, prefixL);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }
}
