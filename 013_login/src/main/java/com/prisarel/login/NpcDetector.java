/*
 * Decides whether a Bukkit entity is a Citizens NPC by asking the Citizens registry until that
 * call fails once; after that, the instance answers false. The failure's log message comes through
 * a hand-built call site: decryptSite links bootstrapStaticCall once and caches the CallSite in
 * CallLinkage.cells. It then invokes that site's target, method a, which DES-decrypts a Base64
 * text from encryptedStrings and caches the plain text in decryptedCache. The static blocks run in
 * textual order at class load, sizing those arrays, filling the text slot and setting the key,
 * seed and masks that isNpc and a later read.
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

public class NpcDetector {
    /**
     * Starts true: enabledValue is Integer.reverse of 0x80000000, which is 1, and static fields
     * are set before any instance is built.
     */
    private boolean citizensEnabled = enabledValue != 0;

    // Called through the bootstrap below, which looks this method up by its name "a"
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for an index uses seed to build the key; once the slot is cached,
        // seed no longer affects the result.
        long key = seed ^ 0x43L ^ 0x87bb6c99c8b6812dL;

        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 3, 70));
            }

            // Key bytes are taken from the long, most significant byte first
            byte[] integerBytes = new byte[8];
            // Worked case: for i = 3 the shift left by 24 and then unsigned right by 56 leaves
            // bits 39 to 32 of key in integerBytes[3].
            integerBytes[0] = (byte)((int)(key >>> 56));
            for(int i = 1; i < 8; ++i) {
                integerBytes[i] = (byte)((int)(key << i * Byte.SIZE >>> 56));
            }

            byte[] decoded;
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(integerBytes)), new IvParameterSpec(new byte[8]));
            decoded = Base64.getDecoder().decode(encryptedStrings[idx]);
            // The result is stored, so later calls for this index skip the cipher entirely.
            decryptedCache[idx] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    private static Object bootstrapStaticCall(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Finds method a with the descriptor text StringDecoder7.E returns and adapts it with
            // asType to the requested methodType, so the site's type matches what the caller asked
            // for.
            return new MutableCallSite(lookup.findStatic(NpcDetector.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 53, 69), NpcDetector.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type, with the cause kept.
            throw new RuntimeException(StringDecoder7.C("", (byte) 53, 67) + methodName + StringDecoder7.E("", (byte) 53, 69) + methodType.toString(), e);
        }
    }

    private static int decryptedCount;
    private static int encryptedCount;

    static {
        // Both counts evaluate to 1: reversing 0x80000000 gives 1, and int shifts by 128 or -128
        // use only the low five bits, so both shift by 0.
        decryptedCount = Integer.reverse(-2147483648);
        encryptedCount = (1 >>> 128 | 1 << -128) & -1;
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must follow the allocation above, because initStrings writes slot 0 of encryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        key = 2228510334670379632L;
        long decryptionKey = key ^ 0x87bb6c99c8b6812dL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(decryptionKey >>> 56));
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(decryptionKey << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Runs once with schedIdx 0, so slot 0 receives the text from StringDecoder7.C.
            for(int schedIdx = 0; schedIdx < 1; schedIdx++) {
                switch (schedIdx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from the cipher setup leave the static initializer, where
            // the JVM reports them as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so this unchecked cast lets any Throwable
        // escape without a throws clause; the return type only allows writing throw rethrow(...).
        throw (T) thrown;
    }

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long key;
    private static int zeroMask;
    private static int allBitsMask;
    private static long seed;

    static {
        seed = Long.reverse(-3721932373185349768L);
        // zeroMask is 0 and allBitsMask is -1, so the expression zeroMask & allBitsMask in isNpc
        // selects index 0.
        zeroMask = (0 >>> 126 | 0 << -126) & ~0;
        allBitsMask = Integer.reverse(-1);
    }

    private static int enabledValue = Integer.reverse(-2147483648);
    private static int disabledValue;

    private static int fallbackResult;

    static {
        // disabledValue and fallbackResult are both 0, so the comparisons with 0 in isNpc yield
        // false.
        disabledValue = Integer.reverse(0);
        fallbackResult = 0 >>> 78 | 0 << -78;
    }


    public boolean isNpc(Entity entity) {
        if (citizensEnabled) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable t) {
                // Cleared before logging, so later calls on this instance skip Citizens and do not
                // log again.
                citizensEnabled = disabledValue != 0;
                AuthLogger.log(decryptSite(zeroMask & allBitsMask, seed), t);
            }
        }

        // Reached when Citizens is off or has failed, so such entities count as not NPCs.
        return fallbackResult != 0;
    }
    private static String decryptSite(int idx, long seed) {
        // Slot 0 holds the linked call site, or the error from linking it; null means not yet
        // attempted.
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so each later call rethrows the same error
                // instead of retrying.
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which site checked against
            // decryptType before caching.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            // Throwables from the target propagate unchanged without being declared.
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap MethodHandle, or the error from finding it.
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(NpcDetector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                // Reflective exceptions are converted so they fit the LinkageError field of
                // CallLinkage.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(cause));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{ Integer.TYPE, Long.TYPE });
    }
    private static final class CallLinkage {
        /**
         * Two slots: 0 for the decrypt call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallLinkage keep(int idx, Object value, LinkageError error) {
            // First writer wins: a thread that loses the race drops its own result and returns the
            // stored one, so all callers share one linkage per slot.
            cells.compareAndSet(idx, null, new CallLinkage(value, error));
            return cells.get(idx);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType decryptSite passed; the bootstrap's target must have
                // exactly that type.
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup, then passes its result
                // through an identity handle of the class in args[2], which casts it to that
                // class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped by the reflective exception is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below swap in the error
            // matching the exception kind.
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
            // The cause chain keeps the deeper cause when there is one, else the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked-cast rethrow as rethrow above, used for throwables from the call
            // site's target.
            throw (T) thrown;
        }
    }
}
