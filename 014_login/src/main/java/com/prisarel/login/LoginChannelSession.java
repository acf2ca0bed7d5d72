/*
 * Holds one login connection's account, name, flags and Netty channel, and reports whether that
 * channel's pipeline carries two named handlers. The handler names come from decryptLinkA and
 * decryptLinkB, which lazily link a MutableCallSite through bootstrapHandle and bootstrapCallSite
 * to the static method a. Method a decrypts a Base64 entry of encryptedStrings with a key built
 * from a long through DESKeySpec and caches it in decryptedStrings. CallSiteLinkage memoizes each
 * linked handle, site or linkage error in a shared atomic array.
 */
package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginChannelSession {
    public final AccountInfo profile;
    public final String name;
    @Nullable
    public final UUID sessionId;
    public final boolean premium;
    @Nullable
    public final Runnable onDisconnect;
    public final Channel channel;
    /**
     * When true, hasLoginHandler skips the pipeline and reads offlineFlag instead.
     */
    public final boolean standalone;
    @Nullable
    public final StringPair listener;

    public LoginChannelSession(AccountInfo profile, String name, @Nullable UUID sessionId, boolean premium, @Nullable Runnable onDisconnect, Channel channel, boolean standalone, @Nullable StringPair listener) {
        this.profile = profile;
        this.name = name;
        this.sessionId = sessionId;
        this.premium = premium;
        this.onDisconnect = onDisconnect;
        this.channel = channel;
        this.standalone = standalone;
        this.listener = listener;
    }

    public boolean hasLoginHandler() {
        if (standalone) {
            // offlineFlag starts as 234 ^ 234 = 0, so a standalone session reports false unless
            // that field changes.
            return offlineFlag != 0;
        } else {
            ChannelPipeline pipeline = channel.pipeline();
            // The masks reduce to constants: 0 & -1 = 0 and 1 & -1 = 1, so the lookups use string
            // slots 0 and 1; with bitMaskH = 1 and bitMaskI = 0 the result is true only when both
            // handlers are present.
            return pipeline.get(decryptLinkA(bitMaskB & bitMaskC, keyD)) != null &&
                    pipeline.get(decryptLinkB(shiftE & bitMaskF, keyG)) != null ? (bitMaskH & 1) != 0 : (bitMaskI & 1) != 0;
        }
    }

    /**
     * Decrypted text, filled lazily by a at the same index as encryptedStrings; a null slot means
     * not yet decrypted.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long encryptionKey;
    private static int offlineFlag = 234 ^ 234;
    /**
     * Integer.reverse(0) is 0 and Integer.reverse(Integer.MIN_VALUE) is 1, which hasLoginHandler
     * turns into a slot index and two fixed outcomes.
     */
    private static int bitMaskB = Integer.reverse(0);
    private static int bitMaskC = -1;
    private static long keyD = Long.reverse(-2025569920614571717L);
    private static int shiftE = 1;
    private static int bitMaskF = -1;
    private static long keyG = Long.reverse(-2025569920614571717L);
    private static int bitMaskH = Integer.reverse(Integer.MIN_VALUE);
    private static int bitMaskI = Integer.reverse(0);
    private static int cacheSize = 2;
    /**
     * Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2, so both string arrays hold two
     * slots.
     */
    private static int sizeK = Integer.reverse(1073741824);
    static {
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[sizeK];

        // Runs after the static initializers above, in textual order, have sized both arrays,
        // since it writes into encryptedStrings.
        initStrings();
    }

    /**
     * Fills encryptedStrings for a to decode later; any failure is rethrown unchanged, so class
     * initialization fails.
     */
    private static void initStrings() {
        encryptionKey = -2556161701403834485L;
        long keyIndex = encryptionKey ^ 0xe59cd4f3de75d01fL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: 0x0102030405060708 becomes
            // 01, 02, and so on up to 08.
            keyBytes[0x0] = (byte) ((int) (keyIndex >>> 56));
            keyBytes[0x1] = (byte) ((int) (keyIndex << 8 >>> 56));
            keyBytes[0x2] = (byte) ((int) (keyIndex << 16 >>> 56));
            keyBytes[0x3] = (byte) ((int) (keyIndex << 24 >>> 56));
            keyBytes[0x4] = (byte) ((int) (keyIndex << 32 >>> 56));
            keyBytes[0x5] = (byte) ((int) (keyIndex << 40 >>> 56));
            keyBytes[0x6] = (byte) ((int) (keyIndex << 48 >>> 56));
            keyBytes[0x7] = (byte) ((int) (keyIndex << 56 >>> 56));
            SecretKey generateSecret = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, generateSecret, new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop runs once, for i = 0, so only the first case assigns.
            int count = 1;
            for (int i = 0x0; i < count; i++) {
                switch (i) {
                    case 0x0:
                        encryptedStrings[0x0] = StringDecoder7.C("",(byte) 29, 67);
                        encryptedStrings[0x1] = StringDecoder7.B("",(byte) 29, 66);
                        break;
                    case 0x1:
                        encryptedStrings[0x0] = StringDecoder7.B("",(byte) 29, 66);
                        encryptedStrings[0x1] = StringDecoder7.D("",(byte) 29, 68);
                        break;
                    case 0x2:
                        encryptedStrings[0x0] = StringDecoder7.E("",(byte) 29, 69);
                        break;
                    case 0x4:
                        encryptedStrings[0x0] = StringDecoder7.A("",(byte) 29, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int index, long adjustedKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined by XOR with two constants, and the result supplies the
        // eight key bytes below.
        long l = adjustedKey ^ 0x4cL ^ 0xe59cd4f3de75d01fL;
        String decrypted = decryptedStrings[index];
        // Only the first call per index decrypts; the cache has no lock, so racing callers may
        // both decrypt before one write remains.
        if (decrypted == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes unchecked, so a declares
                // none of those lookup exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 114, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0x0] = (byte) ((int) (l >>> 56));
            keyBytes[0x1] = (byte) ((int) (l << 8 >>> 56));
            keyBytes[0x2] = (byte) ((int) (l << 16 >>> 56));
            keyBytes[0x3] = (byte) ((int) (l << 24 >>> 56));
            keyBytes[0x4] = (byte) ((int) (l << 32 >>> 56));
            keyBytes[0x5] = (byte) ((int) (l << 40 >>> 56));
            keyBytes[0x6] = (byte) ((int) (l << 48 >>> 56));
            keyBytes[0x7] = (byte) ((int) (l << 56 >>> 56));
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Entries are Base64 text, decoded to raw bytes, decrypted and read back as UTF-8.
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = decrypted;
        }
        return decrypted;
    }

    // Links a call site to the static string decryption method.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the linker requested, which site then
            // checks against decryptType.
            MethodHandle handle = lookup.findStatic(LoginChannelSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 14, 67), LoginChannelSession.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Rethrown unchecked with the requested name and type in the message and the original
            // as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 14, 69) + name + StringDecoder7.C("", (byte) 14, 67) + type.toString(), e);
        }
    }

    /**
     * Casting to the inferred type parameter lets a checked throwable escape without a throws
     * clause; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links slot 0 on first use, then calls its target with exactly (int, long); hasLoginHandler
     * passes index 0 and keyD.
     */
    private static String decryptLinkA(int m, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8),
                        decryptType()), null);
            } catch (LinkageError error) {
                // A failure is stored too, so later calls rethrow the same error instead of
                // retrying.
                linked = CallSiteLinkage.keep(0x0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which
            // CallSiteLinkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method once into slot 1, shared by both decryptLink methods;
     * reflective failures become the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x1, MethodHandles.lookup().findStatic(LoginChannelSession.class, new String(new byte[]{}, StandardCharsets.UTF_8),
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(0x1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0x1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrapCallSite: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parms = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parms);
    }

    /**
     * Matches a and the invokeExact calls: int and long in, String out.
     */
    private static MethodType decryptType() {
        Class<?>[] parms = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parms);
    }

    /**
     * Same as decryptLinkA but cached in slot 2; hasLoginHandler passes index 1 and keyG.
     */
    private static String decryptLinkB(int m, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8),
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0x2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Records one lazy link's outcome, a value or a LinkageError: slot 0 for decryptLinkA, 1 for
     * the bootstrap handle, 2 for decryptLinkB.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(0x3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first outcome; a losing thread re-reads the winner's record,
            // so each slot has one result.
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
         * Accepts the bootstrap result only if it is a CallSite whose target type equals args[2];
         * Errors pass through, anything else becomes BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[0x2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, runs the bootstrap, then converts
         * its result through an identity handle of the class in args[2].
         */
        static Object constant(MethodHandle handle, Object... args) {
            Object tmp;
            try {
                if (handle.type().parameterCount() < 0x2 || handle.type().parameterType(0x0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object bootstrap = handle.invokeWithArguments(args);
                tmp = MethodHandles.identity((Class<?>) args[0x2]).invoke(bootstrap);
            } catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return tmp;
        }

        /**
         * Maps a reflective exception to the LinkageError subtype of the same meaning, defaulting
         * to IncompatibleClassChangeError; a LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by the decryptLink methods to pass
         * errors up unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
