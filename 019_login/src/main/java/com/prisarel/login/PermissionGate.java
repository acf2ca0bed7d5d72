/*
 * Decides whether a command may run in a world for an auth state, using the permissions of the
 * state's mode. It records how long the check took, and may log the outcome and notify the
 * plugin's command listener. The log text is assembled from encrypted pieces. Each piece is
 * fetched through a helper that links a MutableCallSite on first use, caches the link in a Linkage
 * cell and calls it with an (int, long) pair. That call leads to a DES decoder, which reads the
 * Base64 table filled by the static initializer and caches the text it decrypts.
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

public class PermissionGate {

    private static int nullArgsResult = Integer.reverse(0);
    private static int initialLogFlag = (0 >>> 250 | 0 << ~250 + 1) & ~0;
    private static int initialResult = Integer.reverse(0);
    /**
     * XORed with the same 64-bit constant used in a to form the key bytes that
     * initEncryptedStrings builds.
     */
    private static long cipherKeySeed = 7953842067628540316L;

    /**
     * Each log fragment has an (index, key) pair, plus a mask. At the call site the mask is
     * applied either to the key with XOR or to the index with AND, before the pair goes to the
     * fragment's text helper.
     */
    private static int missingModePrefixIndex = 0 >>> 22 | 0 << ~22 + 1;
    private static long missingModePrefixKey = Long.reverse(4144280344584881782L);
    private static long missingModePrefixMask = Long.reverse(-2305843009213693952L);
    private static int missingModeStateIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int missingModeStateMask = -1 >>> 137 | -1 << -137;
    private static long missingModeStateKey = Long.reverse(-2773248683056200074L);
    private static int missingModeSuffixIndex = 128 >>> 38 | 128 << -38;
    private static long missingModeSuffixKey = Long.reverse(4144280344584881782L);
    private static long missingModeSuffixMask = Long.reverse(-2305843009213693952L);
    private static int missingModeArgCount = (0 >>> 121 | 0 << ~121 + 1) & ~0;
    private static int logEnabled = Integer.reverse(Integer.MIN_VALUE);
    private static int logDisabled = Integer.reverse(0);
    private static int tracePrefixIndex = Integer.reverse(-1073741824);
    private static long tracePrefixKey = Long.reverse(4144280344584881782L);
    private static long tracePrefixMask = Long.reverse(-2305843009213693952L);
    private static int traceModeIndex = Integer.reverse(536870912);
    private static long traceModeKey = Long.reverse(4144280344584881782L);
    private static long traceModeMask = Long.reverse(-2305843009213693952L);
    private static int traceArgCount = Integer.reverse(0);
    private static int failedTracePrefixIndex = Integer.reverse(-1610612736);
    private static int failedTracePrefixMask = -1 >>> 44 | -1 << ~44 + 1;
    private static long failedTracePrefixKey = Long.reverse(-2773248683056200074L);
    private static int failedTraceModeIndex = Integer.reverse(1610612736);
    private static long failedTraceModeKey = Long.reverse(4144280344584881782L);
    private static long failedTraceModeMask = Long.reverse(-2305843009213693952L);
    private static int failedTraceArgCount = 0 >>> 161 | 0 << ~161 + 1;

    private static int stringTableSize = Integer.reverse(-536870912);
    private static int encryptedTableSize = 448 >>> 38 | 448 << -38;
    /**
     * Field initializers run in textual order, so both arrays exist before the static block below
     * fills encryptedStrings. decryptedStrings caches a's output per id, and a null slot means
     * that id is not decrypted yet.
     */
    private static String[] decryptedStrings = new String[stringTableSize];
    private static String[] encryptedStrings = new String[encryptedTableSize];

    // Decrypt String
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with a fixed constant and 7 by XOR. Decryption only succeeds
        // if the caller passes the key matching the entry.
        final long cipherKey = 0xCB0B3DEAE1DDD9D6L ^ key ^ 7L;
        // Already decrypted
        if (decryptedStrings[stringId] != null) {
            // A cached entry is returned without touching the key, so later calls with the same id
            // skip decryption whatever key they pass.
            return decryptedStrings[stringId];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 94, 69));
        }
        // DESKeySpec reads the first 8 bytes, so the 64-bit key is split big-endian into exactly 8
        // bytes.
        byte[] keyBytes = new byte[8];

        // Encode long to byte[]
        keyBytes[0] = (byte) (cipherKey >>> 56);
        for (int j = 1; j < 8; j++) {
            // Shifting left by j*8 drops the higher bytes, and the unsigned shift right by 56
            // keeps the next one. For example, with cipherKey 0x0102030405060708 and j = 1, the
            // shift left gives 0x0203040506070800 and the shift right gives 0x02.
            keyBytes[j] = (byte) (cipherKey << (j * 8) >>> 56);
        }

        // Init DES cipher
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

        // Decrypt and cache
        decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);

        // A missing or malformed entry in encryptedStrings surfaces here as an exception from
        // Base64 decoding or doFinal, and no cache slot is written.
        return decryptedStrings[stringId];
    }

    /**
     * Builds the call site behind each text helper. It looks up a static method of this class,
     * with its type parsed from a descriptor using this class's loader, and adapts it with asType
     * to the type requested. Any lookup or adaptation failure becomes a RuntimeException naming
     * the requested name and type, with the original as cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Link the call site to the decoder method
            MutableCallSite indy_site = new MutableCallSite(
                    caller.findStatic(PermissionGate.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 44, 70), PermissionGate.class.getClassLoader()))
                            .asType(type));
            // A MutableCallSite is returned, so Linkage.site accepts it as a CallSite and checks
            // that its target type equals the requested type.
            return indy_site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 44, 65) + name + StringDecoder7.F("", (byte) 44, 70) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings with the Base64 text that a later decrypts. It runs once from the
     * static block, and any failure is rethrown unchanged through rethrow, so class initialization
     * fails.
     */
    private static void initEncryptedStrings() {
        try {
            long cipherKey = cipherKeySeed ^ 0xCB0B3DEAE1DDD9D6L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Encode long to byte[]
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (cipherKey << (j * 8) >>> 56);
            }

            // Init DES cipher
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // With init4 at 1 the loop body runs for code 0, which writes entries 0 through 6.
            int init4 = 1;
            for (int code = 0; code < init4; code++) {
                switch (code) {
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable leave this method without being declared or
            // wrapped.
            throw rethrow(undeclared);
        }
    }

    static {
        // Must finish before any fragment is decoded, because a reads encryptedStrings by id.
        initEncryptedStrings();
    }

    /**
     * Checks whether a command may be used in the given state.
     *
     * @param context plugin context, notified when an allowed command is logged
     * @param world checked together with the command; null denies
     * @param command Target command; null denies
     * @param state state whose mode holds the permissions
     * @return whether the command is allowed
     */
    public static boolean checkPermission(PluginContext context, String world, String command, AuthState state) {
        // A null world or command skips timing, logging and the listener, and goes straight to the
        // fixed result at the end.
        if (world != null && command != null) {
            long startTime = System.nanoTime();
            // The configured mode is read once, then used both to decide logging and in the log
            // text.
            AuthMode configMode = LoginConfig.getCurrentState();
            boolean log = initialLogFlag != 0;
            boolean allowed;
            try {
                // If the state has no mode, this initial value is the result, and a warning naming
                // the state and command is logged.
                allowed = initialResult != 0;
                AuthMode mode = state.getMode();
                if (mode == null) {
                    ErrorLogger.warn(missingModePrefixText(missingModePrefixIndex, missingModePrefixKey ^ missingModePrefixMask)
                            + state.getName() + missingModeStateText(missingModeStateIndex & missingModeStateMask, missingModeStateKey)
                            + command + missingModeSuffixText(missingModeSuffixIndex, missingModeSuffixKey ^ missingModeSuffixMask), new Object[missingModeArgCount]);
                } else {
                    allowed = mode.getPermissions().isAllowed(world, command);
                }
                if (allowed) {
                    // Allowed commands are logged unless the current mode does not ask for it
                    log = mode == configMode && !mode.getPermissions().isLogged(command) ? logDisabled != 0 : logEnabled != 0;
                }
            } catch (Throwable e) {
                // Timing is recorded before logging in the failure path too, so a thrown check is
                // still measured. The listener is notified when log was already set before the
                // throw, and then the original Throwable is rethrown.
                TimingStats.record(TimingKey.PERMISSION_CHECK, startTime);
                if (log) {
                    ErrorLogger.info(failedTracePrefixText(failedTracePrefixIndex & failedTracePrefixMask, failedTracePrefixKey)
                            + state.getName() + failedTraceModeText(failedTraceModeIndex, failedTraceModeKey ^ failedTraceModeMask)
                            + configMode.name(), new Object[failedTraceArgCount]);
                    context.getCommandListener().onAllowed(state, world);
                }
                throw e;
            }
            // Recording happens before logging, so the measured time covers only the check, not
            // the log call or listener.
            TimingStats.record(TimingKey.PERMISSION_CHECK, startTime);
            if (log) {
                ErrorLogger.info(tracePrefixText(tracePrefixIndex, tracePrefixKey ^ tracePrefixMask)
                        + state.getName() + traceModeText(traceModeIndex, traceModeKey ^ traceModeMask)
                        + configMode.name(), new Object[traceArgCount]);
                // The listener hears about the state and world, not the command.
                context.getCommandListener().onAllowed(state, world);
            }
            return allowed;
        }
        // Missing arguments are denied
        return nullArgsResult != 0;
    }

    /**
     * Because T is inferred at the call site and the cast is unchecked, the original Throwable is
     * thrown as-is. The RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use. Every later call reuses it, and if linking
     * failed, every later call rethrows the cached error. invokeExact needs the call shape to be
     * exactly (int, long) returning String, matching decoderType, so the cast and argument types
     * must not change.
     */
    private static String missingModePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by all the text helpers. A reflective
     * failure is turned into a LinkageError, cached and thrown from get on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PermissionGate.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's signature (Lookup, String, MethodType) returning Object, or the
     * lookup fails with NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each call site must expose, passed as the third bootstrap argument and checked
     * again in Linkage.site.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as missingModePrefixText, in cell 2.
     */
    private static String missingModeStateText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking, in cell 3.
     */
    private static String missingModeSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking, in cell 4. It is used only when the check throws.
     */
    private static String failedTracePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking, in cell 5.
     */
    private static String failedTraceModeText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking, in cell 6. Its text starts the log line for an allowed command.
     */
    private static String tracePrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking, in cell 7.
     */
    private static String traceModeText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches one linking outcome per cell, either a value or the LinkageError raised while
     * producing it, so each link is attempted at most once per winning thread.
     */
    private static final class Linkage {
        /**
         * Eight cells. Cell 1 is the bootstrap handle, and cells 0 and 2 to 7 are the fragment
         * call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins. A thread that loses the race discards its own result and
            // returns the stored one, so every caller sees the same site or the same error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Throwing the cached error makes a failed link fail identically on every call,
                // instead of retrying.
                throw error;
            }
            return value;
        }

        /**
         * Invokes bootstrap with (lookup, name, type). The result must be a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through unchanged, and
         * any other Throwable is wrapped in BootstrapMethodError.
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

        /**
         * Checks that bootstrap takes at least two parameters with a Lookup first, runs it, and
         * converts the result through an identity handle for the class in arguments[2]. A result
         * of the wrong type therefore fails with an exception wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error, preferring an existing
         * LinkageError cause. Later checks overwrite earlier ones. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, letting the fragment helpers propagate whatever
         * invokeExact throws without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
