/*
 * Holds one immutable login outcome: a success flag, an attempt count, a timestamp and an optional
 * cause. Its toString joins those values with five text labels that are kept only as encrypted
 * Base64 entries. The static block sizes both string tables and fills the encrypted one through
 * initStrings. Each stringSiteN helper links a call site once, whose target is a(int, long); that
 * method decrypts with a key derived from its long argument and caches the plaintext.
 * CallSiteLinker keeps the linked objects, or the linkage error, in six shared slots that later
 * calls reuse.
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

public class LoginResult {

    /**
     * Evaluates to 0 because both shifted operands are 0. toString passes it as the table index of
     * the first label.
     */
    private static int seedInt = (0 >>> '\uffff' | 0 << ~'\uffff' + 1) & ~0;
    private static long seedKeyL;
    private static long seedG;
    private final boolean success;
    private static long seedD;
    private static int stringCount;
    private final int attempts;
    private final long timestamp;
    private static int seedJ;
    /**
     * This is a field initializer, so it runs before the static block. It is the key argument for
     * label 0.
     */
    private static long seedB = Long.reverse(-5889072311871915847L);
    private final Throwable cause;
    /**
     * Base64 ciphertexts filled by initStrings. Entry i pairs with decryptedCache[i].
     */
    private static String[] encryptedStrings;
    private static int seedH;
    private static long seedC;
    private static long seedI;
    private static long seedK;
    private static long seedE;
    private static int encryptedCount;
    /**
     * Plaintext for each index, filled lazily by a(). A null entry means it is not yet decrypted.
     */
    private static String[] decryptedCache;
    private static int seedF;
    private static int seedCReversed;

    public Throwable getCause() {
        return cause;
    }

    /**
     * The cause may be null, which is what the three-argument constructor passes.
     */
    public LoginResult(boolean success, int attempts, long timestamp, Throwable cause) {
        this.success = success;
        this.attempts = attempts;
        this.timestamp = timestamp;
        this.cause = cause;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // Decrypts and caches the string at the given index; resolved by name from createCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed constants, so an entry decrypts correctly only
        // when given the key that toString pairs with its index.
        long actualKey = key ^ 0x79L ^ 0x4f9205609dfb183fL;

        // Decrypts each index at most once per cached value; later calls return the stored string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure is rethrown as an unchecked RuntimeException without the
                // original exception as cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 16, 65));
            }


            // Splits the 64-bit key into eight big-endian bytes: bb[i] is (actualKey << 8i) >>>
            // 56, so bb[0] is the top byte and bb[7] is the lowest. DESKeySpec reads these eight
            // bytes.
            byte[] bb = new byte[8];
            bb[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bb[i] = (byte) (actualKey << i * 8 >>> 56);
            }


            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bb)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8 before
            // caching it.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public String toString() {
        // Builds label0 + success + label1 + attempts + label2 + timestamp + label3 + cause +
        // label4. The int arguments evaluate to 0, 1, 2, 3 and 4, and each long is the key for
        // that label. A null cause prints as "null".
        return stringSite0(seedInt, seedB) + isSuccess() + stringSite1(seedCReversed, seedD ^ seedE) + getAttempts() + stringSite2(seedF, seedG) + getTimestamp() + stringSite3(seedH, seedI) + getCause() + stringSite4(seedJ, seedK ^ seedKeyL);
    }

    public int getAttempts() {
        return attempts;
    }

    public boolean isSuccess() {
        return success;
    }

    public LoginResult(boolean success, int attempts, long timestamp) {
        this(success, attempts, timestamp, null);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts.
    private static void initStrings() {
        // Any throwable is rethrown unchanged through sneakyThrow. Because this runs from the
        // static block, class initialization then fails.
        try {
            seedC = -7125659599592250868L;
            // Derives the key bytes the same way as a(), from seedC and the same constant.
            long key = seedC ^ 0x4f9205609dfb183fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));


            byte[] bb = new byte[8];
            bb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bb[i] = (byte) (key << i * 8 >>> 56);
            }


            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bb)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so case 0 fills entries 0 to 4. The static block must
            // allocate encryptedStrings first.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 64, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Bootstrap method: links a string site to the static method named "a".
    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // Resolves the static method a in this class using a descriptor from StringDecoder7.
            // It adapts the handle with asType to the requested site type and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginResult.class, new String(new byte[] {
                (byte) 'a'
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 101, 66), LoginResult.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67) + methodName + StringDecoder7.E("", (byte) 101, 69) + type.toString(), e);
        }
    }

    /**
     * Rethrows any Throwable without declaring it. The unchecked cast to T is erased, so callers
     * can write throw sneakyThrow(t) with no throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        seedD = Long.reverse(3478414913058715833L);
        seedE = Long.reverse(-7061644215716937728L);
        // 0x08000000 (bit 27) rotated right by 90 mod 32 = 26 bits gives 2, the index of label 2.
        seedF = 134217728 >>> 90 | 134217728 << -90;
        seedG = Long.reverse(-5889072311871915847L);
        // Reversing 0xC0000000 moves bits 31 and 30 to bits 0 and 1, giving 3.
        seedH = Integer.reverse(-1073741824);
        seedI = Long.reverse(-5889072311871915847L);
        // 8192 (bit 13) rotated right by 235 mod 32 = 11 bits gives 4.
        seedJ = 8192 >>> 235 | 8192 << ~235 + 1;
        seedK = Long.reverse(3478414913058715833L);
        seedKeyL = Long.reverse(-7061644215716937728L);
        // Reversing 0xA0000000 moves bits 31 and 29 to bits 0 and 2, giving 5 cache slots.
        stringCount = Integer.reverse(-1610612736);
        // 0x50000000 rotated right by 92 mod 32 = 28 bits gives 5, one entry per label.
        encryptedCount = (1342177280 >>> 92 | 1342177280 << ~92 + 1) & ~0;
        // Both arrays are allocated before initStrings writes into encryptedStrings and before any
        // call to a() reads the cache.
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Reversing Integer.MIN_VALUE (bit 31 only) gives 1, the index of label 1.
        seedCReversed = Integer.reverse(Integer.MIN_VALUE);
        initStrings();
    }

    private static String stringSite0(int arg0, long arg1) {
        // Slot 0 caches this site. The first caller links it, and keep stores only the first
        // result, so concurrent callers end up with the same CallSite or the same error.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                // A LinkageError is cached as well, so every later call rethrows that same error
                // from get().
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site() already checked
            // against stringSiteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            // Rethrows whatever the target throws unchanged, including the checked crypto
            // exceptions from a().
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle that all five string sites share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of bootstrapType in this class. failure turns a
                // reflective exception into the matching LinkageError.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginResult.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the same shape as createCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?> a0 = MethodHandles.Lookup.class;
        Class<?> a1 = String.class;
        Class<?> a2 = MethodType.class;
        return MethodType.methodType(Object.class, new Class<?>[] {
            a0,
            a1,
            a2
        });
    }

    /**
     * Builds (int, long)String, matching each stringSiteN and a(int, long).
     */
    private static MethodType stringSiteType() {
        Class<?> a0 = int.class;
        Class<?> a1 = long.class;
        return MethodType.methodType(String.class, new Class<?>[] {
            a0,
            a1
        });
    }

    private static String stringSite1(int arg0, long arg1) {
        // Same pattern as stringSite0, using slot 2 for label 1.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        // Same pattern, using slot 3 for label 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        // Same pattern, using slot 4 for label 3.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        // Same pattern, using slot 5 for label 4.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Immutable holder for one linked value or for the LinkageError raised while linking it.
     */
    private static final class CallSiteLinker {
        /**
         * Slots 0 and 2 to 5 serve the string sites and slot 1 holds the bootstrap handle. A null
         * slot is not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored holder win. The get afterwards returns
            // that winner, which may not be this caller's holder.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Calls the bootstrap with (lookup, name, type), then checks that the result is a
                // CallSite whose target type equals args[2], the requested type.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks below replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
            // type.
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's cause when it has one, and otherwise the
            // exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Unchecked rethrow, the same as sneakyThrow, used for failures of the linked targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
