/*
 * Pairs an AccessLevel with a SoundHandle, and wrapAll turns a list of levels into one action each
 * through the level's forPlayer. The only text the class needs, the error message for an empty
 * level list, is fetched through linkSite. linkSite lazily links a MutableCallSite in Linkage cell
 * 0. That call site's target is method a, found by bootstrap through the handle cached in cell 1.
 * Method a decrypts a Base64 entry of encryptedStrings with a DES key built from its long argument
 * and caches the result in decodedStrings, so the static initializer must size both arrays and run
 * initStrings before any lookup.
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

public class SoundAction {

    /**
     * Base64 ciphertexts, read by a at the index it receives; initStrings fills slot 0.
     */
    private static String[] encryptedStrings;
    /**
     * Plain-text cache for a, with the same indices; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * keyPart ^ keyMask is the long that wrapAll passes through linkSite into a, where it becomes
     * the key input; key is set by initStrings.
     */
    private static long key, keyPart, keyMask;
    /**
     * Every term in start's expression shifts 0, so start is 0, the string index wrapAll asks for;
     * firstIndex is the start of wrapAll's loop.
     */
    private static int firstIndex, start = ((0 >>> 55) | ( 0 << ((~55)+1))) & ((~0)), decodedCount;
    private static int encryptedCount;
    private final AccessLevel context;
    private final SoundHandle session;

    static {
        keyMask = Long.reverse(-7638104968020361216L);
        keyPart = Long.reverse(-5433488595437448419L);
        firstIndex = Integer.reverse(0);
        // Integer.reverse moves the top bit to bit 0, so decodedCount is 1; firstIndex,
        // Integer.reverse(0) just above, is 0.
        decodedCount = Integer.reverse(-2147483648);
        // 2097152 is 2^21, and int shift distances are taken mod 32: >>>85 acts as >>>21 and gives
        // 1, while << -85 acts as <<11, pushes the bit past bit 31 and gives 0, so encryptedCount
        // is 1.
        encryptedCount = ((2097152 >>> 85) | (2097152 << (~85+1)));
        // Both arrays must exist before initStrings writes encryptedStrings[0]; the reverse order
        // would throw NullPointerException during class initialization.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings()
    {
        try {
            key = -5131557584767411923L;
            String cipherData = "";
            int count = 1;
            String cipherAlg = new String(new byte[] {}, StandardCharsets.UTF_8);
            String keyGenAlg = new String(new byte[] {}, StandardCharsets.UTF_8);
            // The stored key is XORed with the same constant that a uses, giving the 64-bit value
            // that is split into key bytes.
            long decryptKey = key ^ 0xbe41826a5cf9e81eL;
            Cipher cipher = Cipher.getInstance(cipherAlg);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(keyGenAlg);
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte 0 is the top 8 bits, and byte i comes from shifting left 8*i
            // bits and keeping the new top 8.
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for(int i = 1; i < 8; i++)
                keyBytes[i] = ((byte) (decryptKey << (8 * i) >>> 56));
            // Decryption uses an all-zero 8-byte IV, matching a.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only the case-0 branch runs; it fills encryptedStrings[0] from
            // DecryptHelperL.
            for(int index = 0; index < count; index++)
            {
                switch(index){
                    case 0:
                        encryptedStrings[0] = DecryptHelperL.decode(cipherData,(byte)84,70);
                        break;
                    case 1:
                        encryptedStrings[0] = DecryptHelperM.decode(cipherData,(byte)84,67);
                        break;
                    case 2:
                        encryptedStrings[0] = CommandStringDecoder.decode(cipherData,(byte)84,65);
                        break;
                    case 4:
                        encryptedStrings[0] = DecryptHelperD.decode(cipherData,(byte)84,66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Any failure, checked or not, is rethrown unchanged and leaves the static
            // initializer, where the JVM reports a non-Error as ExceptionInInitializerError.
            throw rethrow(ex);
        }
    }

    // Bound by name ("a") from bootstrap; decodes and caches the string at index i.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String moduleName = "";
        // The caller's long is XORed with 0x69 and a fixed constant; for wrapAll's message that
        // long is keyPart ^ keyMask.
        long keyValue = j ^ 0x69L ^ 0xbe41826a5cf9e81eL;
        // Decryption happens only on the first request for an index; both arrays have length 1, so
        // any index other than 0 throws ArrayIndexOutOfBoundsException.
        if(decodedStrings[i] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing cipher or key factory becomes an unchecked RuntimeException carrying a
                // CipherStringDecoder message.
                throw new RuntimeException(CipherStringDecoder.decode(moduleName, (byte)126, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for(int index = 1; index < 8; index++) {
                keyBytes[index] = ((byte) (keyValue << (8 * index) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the bytes as UTF-8 and caches the
            // result before returning it.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
            return decodedStrings[i];
        }
        return decodedStrings[i];
    }

    /**
     * Returns one SoundAction per level, in argument order, each produced by that level's
     * forPlayer with the same player.
     */
    public static SoundAction[] wrapAll(LoginPlayer player, AccessLevel ... levels) {
        if (levels.length == 0) {
            // An empty level list is rejected; the exception message is string index start,
            // fetched through linkSite.
            throw new IllegalArgumentException(SoundAction.linkSite(start, keyPart ^ keyMask));
        }
        SoundAction[] result = new SoundAction[levels.length];
        for (int index = firstIndex; index < result.length; index+=1) {
            result[index] = levels[index].forPlayer(player);
        }
        return result;
    }

    /**
     * Finds static method a (byte 97) with a descriptor produced by DecryptHelperB, adapts it to
     * the requested type with asType and wraps it in a MutableCallSite; lookup failures become a
     * RuntimeException that names the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup methodHandle, String name, MethodType resource) {
        String moduleName = "";
        try {
            return new MutableCallSite(methodHandle.findStatic(SoundAction.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DecryptHelperB.decode(moduleName,(byte)92,68), SoundAction.class.getClassLoader())).asType(resource));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoderL.decode(moduleName,(byte)92,67) + name + MessageStrings.decode(moduleName,(byte)92,67) + resource.toString(), exception);
        }
    }

    public AccessLevel getContext() {
        return this.context;
    }

    public SoundHandle getSession() {
        return this.session;
    }

    public SoundAction(AccessLevel context, SoundHandle session) {
        this.context = context;
        this.session = session;
    }

    /**
     * Type of the string call site: (int, long) returning String. Linkage.site rejects a call site
     * whose target differs from it.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Must match bootstrap's signature (Lookup, String, MethodType) returning Object, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Looks up the bootstrap method once and caches the handle, or the failure, in cell 1; a
     * stored failure is rethrown by get on every call.
     */
    private static MethodHandle bootstrapHandle() {
        String functionName = "";
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SoundAction.class, functionName, SoundAction.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached like other linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Links cell 0 on first use by running the bootstrap with a lookup, a name and siteType, then
     * calls the target with the index and mask and returns a's text.
     */
    private static String linkSite(int id, long mask) {
        Linkage loader = Linkage.cells.get(0);
        if (loader == null) {
            try {
                loader = Linkage.keep(0, Linkage.site(SoundAction.bootstrapHandle(), MethodHandles.lookup(), "", SoundAction.siteType()), null);
            } catch (LinkageError error) {
                loader = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact shape (int, long) String; the String cast and the
            // primitive arguments supply it, and anything thrown by a passes through unwrapped.
            return (String)((CallSite)loader.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked ones included, is thrown
     * without being declared; the RuntimeException return type lets callers write throw
     * rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * One linked result per cell: either a value or the LinkageError raised while linking, so a
     * failed link is replayed on each use instead of being retried.
     */
    private static final class Linkage {

        /**
         * Cell 0 holds the call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object callSite, LinkageError linkageError) {
            this.value = callSite;
            this.error = linkageError;
        }

        /**
         * compareAndSet keeps only the first result stored; a thread that loses the race drops its
         * own result and returns the winner's.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and requires that it return a CallSite whose
         * target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object target = bootstrap.invokeWithArguments(arguments);
                if (!(target instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A type mismatch is reported here, at link time, rather than at the first
                // invokeExact.
                if (!((CallSite)target).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return target;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then runs
         * it and passes the result through an identity handle of class arguments[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException each map to their own Error type, and any
         * other exception becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError check = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                check = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                check = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                check = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the exception itself,
            // so the reflective stack trace is kept.
            check.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return check;
        }

        /**
         * Same erased-cast throw as rethrow, used for failures raised while invoking the call
         * site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
