/*
 * Logs a decrypted message and, depending on the login stage, registers a chat or console log
 * filter built around the profile cache. At class initialization, ciphertext is loaded into a
 * one-slot table. decryptSite links a MutableCallSite once through a bootstrap method handle, then
 * invokes its target. That target turns a long into a DES key, decrypts the Base64 entry and
 * caches the plain string. Each linking result or failure is kept in a two-cell atomic array, so
 * later calls reuse the same handle or rethrow the same error.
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

public final class LoginStageDispatcher {
    private static long siteKey;
    private static String[] encrypted;
    /**
     * Both shifts of zero stay zero, so the index is 0.
     */
    private static int siteIndex = 0 >>> 68 | 0 << -68;
    private static int chatFilterCount;
    private static long seed;
    private static int encryptedCount;
    /**
     * Reversing all-ones bits gives -1, so masking leaves any index unchanged.
     */
    private static int indexMask = Integer.reverse(-1);
    private static int consoleFilterCount;
    private static int decryptedCount;
    private static String[] decrypted;

    static {
        siteKey = Long.reverse(-7877299362881994946L);
        chatFilterCount = Integer.reverse(0);
        consoleFilterCount = Integer.reverse(0);
        // Shift counts use the low five bits: 246 & 31 = 22, so 2^22 >>> 22 = 1. The left shift is
        // by -246, which is 10, so 2^22 << 10 = 2^32 and overflows to 0. The result is 1 | 0 = 1.
        decryptedCount = (4194304 >>> 246 | 4194304 << ~246 + 1) & ~0;
        // By the same rule, 2^25 >>> 25 = 1 and 2^25 << 7 overflows to 0, so the count is 1.
        encryptedCount = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run after both arrays exist, since loading writes into encrypted.
        loadStrings();
    }

    // Resolved by name through a method handle; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is mixed with two constants before becoming the DES key.
        long mixedKey = key ^ 0x78L ^ 0x80414e1c5512b6a8L;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 86, 68));
            }
            // The key is split big-endian: byte i holds bits 56-8i to 63-8i. For i = 1, shifting
            // left 8 and then right 56 gives the second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Builds the call site: it finds a static method of this class using a descriptor from
     * StringDecoder7 and adapts it with asType to the requested type. Any lookup failure becomes a
     * RuntimeException whose message includes the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginStageDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 46, 66), LoginStageDispatcher.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67) + string + StringDecoder7.D("", (byte) 46, 68) + methodType.toString(), exception);
        }
    }

    /**
     * Any failure here is rethrown unchanged and aborts class initialization.
     */
    private static void loadStrings() {
        try {
            seed = 9007058967950292273L;
            long key = seed ^ 0x80414e1c5512b6a8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, only case 0 runs, so encrypted[0] is the sole entry filled.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("", (byte) 109, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("", (byte) 109, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 109, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 109, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void dispatchEvent(LoginStage loginStage, ProfileCache profileCache) {
        // 0 & -1 = 0, so this always decrypts entry 0 with siteKey.
        LoginLogger.logMessage(decryptSite(siteIndex & indexMask, siteKey));
        // The switch map turns the stage ordinal into a case number. Case 1 adds a chat filter,
        // cases 2 and 3 add a console filter, and any other stage adds none.
        switch (ModeSwitchMap7.$SwitchMap$com$prisarel$login$LoginStage[loginStage.ordinal()]) {
            case 1:
                // chatFilterCount is 0, so this passes an empty ArgumentFilter array.
                ErrorLogger.registerFilter(new ChatMessageFilter(profileCache), new ArgumentFilter[chatFilterCount]);
                break;
            case 2:
            case 3:
                ErrorLogger.registerFilter(new ConsoleFilter(profileCache), new ArgumentFilter[consoleFilterCount]);
                break;
            default:
                break;
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable escapes without being declared. The return
     * type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the decrypting call site once and invokes it.
    private static String decryptSite(int index, long key) {
        CallSiteState callSiteState = CallSiteState.stateChanges.get(0);
        // Cell 0 is filled on first use; a LinkageError is stored too, so every later call
        // rethrows it from getValue.
        if (callSiteState == null) {
            try {
                callSiteState = CallSiteState.keep(0, CallSiteState.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteState = CallSiteState.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site
            // already checked against siteType.
            return (String) ((CallSite) callSiteState.getValue()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteState.read(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle, or the LinkageError made from a failed lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteState callSiteState = CallSiteState.stateChanges.get(1);
        if (callSiteState == null) {
            try {
                callSiteState = CallSiteState.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginStageDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                callSiteState = CallSiteState.keep(1, null, CallSiteState.failure(exception));
            } catch (LinkageError linkageError) {
                callSiteState = CallSiteState.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteState.getValue();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteState {
        /**
         * Cell 0 holds the linked call site and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteState> stateChanges = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteState(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteState keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win. Reading the cell back gives racing
            // threads the same state.
            stateChanges.compareAndSet(cell, null, new CallSiteState(value, error));
            return stateChanges.get(cell);
        }

        Object getValue() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are the lookup, the name and the expected type, in that order. The result must
         * be a CallSite whose target type equals that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke through identity converts the result to the class in arguments[2]. A
                // mismatch throws, and that is wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is. Otherwise the error is picked by exception type, with IncompatibleClassChangeError
         * as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause if present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException read(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
