/*
 * Decides whether a player may log in from whether Geyser reports a connection for that UUID,
 * answering with flags fixed in the static initializer. The static block sets the flags and array
 * sizes, then populateStrings fills the encrypted-string table. isAllowed only reads the flags
 * unless the lookup throws; then linkSite builds a MutableCallSite through linkHandle and
 * bootstrapCallSite that ends in a, which decrypts and caches one table entry for the log message.
 * CallSiteLinkage keeps both linked results in shared atomic cells so the first stored result,
 * success or failure, is reused.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

/**
 * Checks if a player is a Bedrock player.
 */
public class BedrockPlayerChecker implements SessionChecker {

    /**
     * Both arrays are indexed by the same id; decryptedCache[id] stays null until a fills it.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int encryptedSlots;
    private static int decryptedSlots;
    /**
     * populateStrings XORs this with a constant to build its DES key bytes.
     */
    private static long keySeed;
    private static int siteId;
    private static long callSeed;
    /**
     * Only bit 0 of this and the next two flags is read.
     */
    private static int connectedResult;
    private static int disconnectedResult;
    private static int enabledFlag;
    private static int errorFlag;

    static {
        keySeed = -550730976988693498L;
        // Reversing 0 gives 0, so isEnabled returns false.
        enabledFlag = Integer.reverse(0);
        siteId = Integer.reverse(0);
        callSeed = Long.reverse(2755943092482136607L);
        // 226 & 31 is 2, so 4 >>> 2 gives 1, while -226 & 31 is 30, so 4 << 30 overflows to 0;
        // connectedResult is 1, which lets connected players through.
        connectedResult = (4 >>> 226 | 4 << -226) & ~0;
        // Both this and errorFlag end at 0, so the not-connected and failure paths return false.
        disconnectedResult = 0 >>> 135 | 0 << ~135 + 1;
        errorFlag = 0 >>> 103 | 0 << -103;
        // Reversing the sign bit moves it to bit 0, giving one cache slot.
        decryptedSlots = Integer.reverse(Integer.MIN_VALUE);
        // 512 >>> 9 is 1, and ~9 + 1 is -9, a shift of 23 that pushes 512 past bit 31 to 0, so one
        // encrypted slot.
        encryptedSlots = 512 >>> 9 | 512 << ~9 + 1;
        decryptedCache = new String[decryptedSlots];
        encryptedStrings = new String[encryptedSlots];
        populateStrings();
    }

    private static void populateStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            long seed = keySeed;
            long key = seed ^ 0x1d71cf4c60da50acL;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            // Bytes are taken big-endian: for 0x0102030405060708 this yields 01 and the loop fills
            // 02 through 08.
            k[0] = (byte) (key >>> 64 - 8);
            for (int i = 1; i < 8; ++i) {
                k[i] = (byte) (key << i * 8 >>> 64 - 8);
            }
            Key theKey = secretKeyFactory.generateSecret(new DESKeySpec(k));
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV of zeros.
            cipher.init(2, theKey, new IvParameterSpec(new byte[8]));
            int l = 1;
            int t = 0;

            // With l fixed at 1 the loop runs once, for t = 0, storing slot 0.
            while (t < l) {
                switch (t) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    }
                }
                ++t;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so a failure here surfaces from class
            // initialisation.
            throw BedrockPlayerChecker.rethrow(thrown);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isAllowed(UUID playerUUID) {
        try {
            // A null UUID skips the Geyser call and takes the not-connected result.
            return playerUUID != null && Geyser.api().connectionByUuid(playerUUID) != null
                    ? (connectedResult & 1) != 0 : (disconnectedResult & 1) != 0;
        } catch (Throwable t) {
            // The message text comes from the linked call site, so a failure while linking or
            // decrypting escapes this catch block.
            LoginCore.logError(BedrockPlayerChecker.linkSite(siteId, callSeed), t);
            return errorFlag != 0;
        }
    }

    /**
     * The cast to T is erased, so checked throwables pass through unchanged; returning
     * RuntimeException lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite(int id, long seed) {
        // Cell 0 holds the call site; when two threads race, keep stores only the first result and
        // both use it.
        CallSiteLinkage linkedSite = CallSiteLinkage.cells.get(0);
        if (linkedSite == null) {
            try {
                Object rawSiteResult = CallSiteLinkage
                        .site(BedrockPlayerChecker.linkHandle(), MethodHandles.lookup(), "", BedrockPlayerChecker.siteType());
                linkedSite = CallSiteLinkage.keep(0, rawSiteResult, null);
            } catch (LinkageError linkageError) {
                linkedSite = CallSiteLinkage.keep(0, null, linkageError);
            }
        }

        try {
            CallSite c = (CallSite) linkedSite.get();
            // invokeExact needs the target typed exactly (int, long) to String, which
            // bootstrapCallSite ensures by adapting to siteType.
            return (String) c.getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Follows the bootstrap shape from bootstrapType and adapts the found handle to the requested
     * type, so a type mismatch surfaces as an exception here.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // binds to the static method named "a"
            return new MutableCallSite(
                    caller.findStatic(BedrockPlayerChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                            .fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65), BedrockPlayerChecker.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Builds the error message from the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69) + name
                    + StringDecoder7.D("", (byte) 124, 68) + type.toString(), e);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linkedHandle = CallSiteLinkage.cells.get(1);
        if (linkedHandle == null) {
            try {
                // Cell 1 caches the bootstrap handle, looked up with bootstrapType.
                Object rawHandleResult = MethodHandles.lookup().findStatic(BedrockPlayerChecker.class, "", BedrockPlayerChecker.bootstrapType());
                MethodHandle handle = (MethodHandle) rawHandleResult;
                linkedHandle = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveException) {
                // Reflective failures become linkage errors and are cached, so later calls rethrow
                // the same error instead of retrying.
                LinkageError linkageError = CallSiteLinkage.failure(reflectiveException);
                linkedHandle = CallSiteLinkage.keep(1, null, linkageError);
            } catch (LinkageError linkageError) {
                linkedHandle = CallSiteLinkage.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) linkedHandle.get();
    }

    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key;
        // Unlike populateStrings, the key here also folds in 0x62 before the fixed constant.
        key = seed ^ 0x62L ^ 0x1d71cf4c60da50acL;
        // Decryption happens once per id; later calls return the cached text.
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 22, 65));
            }
            byte[] k = new byte[8];
            int i = 0;
            k[0] = (byte) (key >>> 64 - 8);
            for (i = 1; i < 8; ++i) {
                k[i] = (byte) (key << i * 8 >>> 64 - 8);
            }
            Key theKey = secretKeyFactory.generateSecret(new DESKeySpec(k));
            cipher.init(2, theKey, new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    /**
     * Describes (Lookup, String, MethodType) to Object, the signature bootstrapCallSite has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Describes (int, long) to String, the shape of a and of linkSite's call.
     */
    private static MethodType siteType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = Integer.TYPE;
        types[1] = Long.TYPE;
        return MethodType.methodType(String.class, types);
    }

    private static final class CallSiteLinkage {

        /**
         * Two cells: index 0 for the call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage result = new CallSiteLinkage(value, error);
            // compareAndSet only writes into an empty cell, and returning the cell's content makes
            // every caller see the winning entry.
            cells.compareAndSet(index, null, result);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on each read.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object r = handle.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a call site whose target type differs is
                // rejected.
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable bootstrapError) {
                // Errors pass through unchanged; anything else is wrapped as BootstrapMethodError.
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, matching the bootstrap
                // convention.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] checks the bootstrap result against
                // that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable bootstrapError) {
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // Each later test overrides the default, so the most specific error type wins, else
            // IncompatibleClassChangeError.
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
            // Chains the underlying cause when the reflective exception has one, otherwise the
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
