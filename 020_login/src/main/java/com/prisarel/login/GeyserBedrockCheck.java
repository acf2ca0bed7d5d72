/*
 * Decides whether a player session, keyed by UUID, counts as authenticated by asking the Geyser
 * API whether it holds a connection for that UUID, and reports through isEnabled whether the check
 * is active. The static initializer computes every result flag, index, count and key once, then
 * fills the encoded-string table. Failure messages are decrypted with DES on first use and cached
 * in decoded. Calls to the decryptor go through call sites built on first use and stored in the
 * three cells of CallSiteLinkage, where only the first linkage stored in a cell is kept and
 * reused.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class GeyserBedrockCheck implements SessionChecker {

    private static int enabledFlag;
    private static int failureResult;
    private static int encodedCount;
    private static int messageIndex;
    // Base64 encoded, encrypted strings
    private static String[] encoded;
    private static long initialKey;
    private static long errorKey;
    private static int argumentCount;
    private static long missingGeyserKey;
    private static int errorIndex;
    private static int javaResult;
    private static int decodedCount;
    private static long missingGeyserMask;
    private static int errorIndexMask;
    private static int missingGeyserIndex;
    /**
     * 131072 is 2^17. The shift >>>113 uses 113 mod 32 = 17 and gives 1, while <<-113 shifts by 15
     * and gives 2^32, which overflows to 0. The value is therefore 1, so UUIDs with a Geyser
     * connection pass.
     */
    private static int bedrockResult = (131072 >>> 113 | 131072 << -113) & ~0;
    private static int errorArgumentCount;
    // Lazily filled cache of decrypted strings
    private static String[] decoded;

    static {
        // Integer.reverse(0) stays 0, so javaResult, missingGeyserIndex, failureResult and
        // enabledFlag all start at 0.
        javaResult = Integer.reverse(0);
        missingGeyserIndex = Integer.reverse(0);
        missingGeyserKey = Long.reverse(-4257360169594190878L);
        missingGeyserMask = Long.reverse(-7349874591868649472L);
        // 4096>>>172 shifts by 12 and gives 1, and the left shift by 20 overflows to 0, so one log
        // argument slot is reserved.
        argumentCount = (4096 >>> 172 | 4096 << ~172 + 1) & ~0;
        messageIndex = 0 >>> 101 | 0 << -101;
        // 2>>>193 shifts by 1 and gives 1, and 2<<31 gives 0, so the index is 1. errorIndexMask
        // below is reverse(-1) = -1, so masking keeps the index at 1.
        errorIndex = 2 >>> 193 | 2 << ~193 + 1;
        errorIndexMask = Integer.reverse(-1);
        errorKey = Long.reverse(6839509312246711266L);
        errorArgumentCount = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        failureResult = Integer.reverse(0);
        enabledFlag = Integer.reverse(0);
        // 65536>>>15 gives 2 and 65536<<17 overflows to 0, so the count is 2. encodedCount
        // reverses bit 30 into bit 1, also 2, so both tables have two slots.
        decodedCount = 65536 >>> 47 | 65536 << -47;
        encodedCount = Integer.reverse(1073741824);
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // Must run after both arrays are allocated, since it writes into encoded.
        loadEncoded();
    }

    @Override
    public boolean isAuthenticated(final UUID key) {
        try {
            // A null key skips the Geyser lookup entirely and falls through to the non-Bedrock
            // result.
            if (key != null && Geyser.api().connectionByUuid(key) != null) {
                return (GeyserBedrockCheck.bedrockResult & 1) != 0;
            }
            // javaResult is 0, so any UUID without a Geyser connection is reported as not
            // authenticated.
            return (GeyserBedrockCheck.javaResult & 1) != 0;
        }
        catch (Throwable t) {
            // A ClassNotFoundException cause is logged as a warning with the throwable's message
            // as its single argument. Any other failure is logged as an error with the throwable
            // and an empty argument array.
            if (t.getCause() instanceof ClassNotFoundException) {
                final String message = missingGeyserMessage(GeyserBedrockCheck.missingGeyserIndex, GeyserBedrockCheck.missingGeyserKey ^ GeyserBedrockCheck.missingGeyserMask);
                final Object[] arguments = new Object[GeyserBedrockCheck.argumentCount];
                arguments[GeyserBedrockCheck.messageIndex] = t.getMessage();
                Logger2.warn(message, arguments);
            }
            else {
                Logger2.error(errorMessage(GeyserBedrockCheck.errorIndex & GeyserBedrockCheck.errorIndexMask, GeyserBedrockCheck.errorKey), t, new Object[GeyserBedrockCheck.errorArgumentCount]);
            }
            // failureResult is 0, so every caught failure yields false.
            return GeyserBedrockCheck.failureResult != 0;
        }
    }

    // Decrypts (DES) and caches the string at the given index; looked up by name in bootstrap
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyBits = key ^ 0x59L ^ 0xa0178bc0ae4b123dL;
        // Decryption runs only on a cache miss. Two threads may both decrypt the same slot, and
        // both write the same text.
        if (GeyserBedrockCheck.decoded[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70));
            }
            // Shifting left by i*8 and then unsigned right by 56 picks the i-th byte of keyBits,
            // counting from the most significant, so the 8-byte DES key is big-endian.
            final byte[] array = new byte[8];
            array[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to ciphertext, decrypted, and read as
            // UTF-8 before being cached.
            GeyserBedrockCheck.decoded[index] = new String(instance.doFinal(Base64.getDecoder().decode(GeyserBedrockCheck.encoded[index])), StandardCharsets.UTF_8);
        }
        return GeyserBedrockCheck.decoded[index];
    }

    /**
     * Derives a key from initialKey the same way a() does and initialises a cipher, then fills
     * encoded. Any throwable is rethrown unchecked, so it surfaces from the static initializer.
     */
    private static void loadEncoded() {
        try {
            GeyserBedrockCheck.initialKey = 5170288841613596451L;
            final long key = GeyserBedrockCheck.initialKey ^ 0xa0178bc0ae4b123dL;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            // With count fixed at 1, the loop runs once, and case 0 fills both slots of encoded.
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        GeyserBedrockCheck.encoded[0] = StringDecoder7.C("", (byte) 111, 67);
                        GeyserBedrockCheck.encoded[1] = StringDecoder7.F("", (byte) 111, 70);
                        break;
                    }
                    case 1: {
                        GeyserBedrockCheck.encoded[0] = StringDecoder7.E("", (byte) 111, 69);
                        GeyserBedrockCheck.encoded[1] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    }
                    case 2: {
                        GeyserBedrockCheck.encoded[0] = StringDecoder7.F("", (byte) 111, 70);
                        break;
                    }
                    case 4: {
                        GeyserBedrockCheck.encoded[0] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites, bound to a(int, long)
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it to the
            // requested methodType with asType, and wraps it in a MutableCallSite. A failure
            // becomes a RuntimeException whose message includes s and the type.
            return new MutableCallSite(lookup.findStatic(GeyserBedrockCheck.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 78, 69),
                            GeyserBedrockCheck.class.getClassLoader()))
                    .asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 78, 70) + s
                    + StringDecoder7.D("", (byte) 78, 68) + methodType.toString(), ex);
        }
    }

    @Override
    public boolean isEnabled() {
        // enabledFlag is 0, so this returns false.
        return GeyserBedrockCheck.enabledFlag != 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String missingGeyserMessage(final int n, final long n2) {
        // Cell 0 holds the call site for the warning text. A LinkageError during linking is stored
        // too, so every later call rethrows that same error through get() instead of retrying.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type. The (int, long) arguments and the String cast
            // match decryptType(), which site() has already checked against the target.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle. Reflective lookup failures are converted to
        // LinkageError by failure() so they can be stored like any linkage error.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(GeyserBedrockCheck.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error2) {
                linkage = CallSiteLinkage.keep(1, null, error2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: lookup, name and type in, Object out.
        final Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decryptType() {
        final Class<?>[] array = {int.class, long.class};
        return MethodType.methodType(String.class, array);
    }

    private static String errorMessage(final int n, final long n2) {
        // Same scheme as missingGeyserMessage, but it uses cell 2 and serves the error-log text.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Records the outcome of one linking attempt: either a value, or the LinkageError that stopped
     * it.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Cell 0 holds the warning call site, cell 1 the bootstrap handle, and cell 2 the error
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps whichever linkage was stored first. The method returns the
            // stored one, so a thread that loses a race uses the winner's result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every get(), not just the first.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the requested MethodType.
         * The result must be a CallSite whose target has exactly that type. Errors pass through
         * unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // matching error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError as the default.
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
            // The new error's cause is the original cause when one exists, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
