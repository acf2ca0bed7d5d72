/*
 * Registers a login command whose name, description, usage lines and message keys all come from
 * strings decrypted at class load, and when run it checks whether the first argument selects
 * command mode, loads the matching AuthConfig, and reports success or failure depending on whether
 * prefix mode is on. Each string lookup goes through one of decrypt0 to decrypt6, which lazily
 * links a MutableCallSite in its own slot of CallSiteLinkage.cells to the static method a. That
 * method Base64-decodes, DES-decrypts and caches one entry of encryptedStrings. The static fields
 * and the static block must be initialised before any lookup runs.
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

/**
 * A concrete command handed to AbstractLoginCommand, which receives everything it needs through
 * the single super call.
 */
public class AuthCommand extends AbstractLoginCommand {

    public AuthCommand(PluginHost pluginHost) {
        // The super call must be the first statement, so every argument is computed inline by
        // static helpers; each string's index and key come from two constants combined with ^ or
        // &, and the two int flags become booleans by comparing with zero.
        super(pluginHost, decrypt0(nameIndex, cipherSeedC ^ cipherSeedD), decrypt1(descriptionIndexA & descriptionIndexB, cipherSeedE), consoleAllowed != 0, playerOnly != 0, subcommands(decrypt2(usageKeyOffset, cipherSeedA ^ cipherSeedB), decrypt3(permissionIndexA & permissionIndexB, cipherSeedG)));
    }

    /**
     * Returns an array of usageLength slots holding the plain and command-mode usage text at
     * usageIndex and aliasIndex; any other slots stay null.
     */
    private static String[] subcommands(String regularUsage, String commandModeUsage) {
        String[] usage = new String[usageLength];
        usage[usageIndex] = regularUsage;
        usage[aliasIndex] = commandModeUsage;
        return usage;
    }

    @Override
    public void execute(LoginCommandSender loginCommandSender, String[] args) {
        // The length test comes first so that && short-circuits before args is indexed; the
        // sub-command word is compared case-insensitively.
        boolean commandMode = args.length > minArgsLength && args[argumentIndex].equalsIgnoreCase(decrypt4(subCommandKeyOffset, cipherSeedF));
        // Command mode and the default path read different configurations, and only the chosen one
        // decides the outcome below.
        AuthConfig config = commandMode ? AuthConfig.forCommandMode(plugin) : AuthConfig.forDefault(plugin);
        // With prefix mode off the command fails, and the message key it prints depends on which
        // mode was requested.
        if (!config.prefixMode()) {
            // Message arguments are passed as a new empty-filled array sized by a constant, so
            // printMessage gets no substituted values.
            MessageSender.printMessage(loginCommandSender, commandMode ? decrypt5(denyKeyOffset & denyKeyMask, cipherSeedH) : decrypt6(allowKeyOffset, cipherSeedI), new Object[successArgCount]);
            MessageSender.printResult(loginCommandSender, CommandResult.FAILURE);
        } else {
            // The success path uses a fixed MessageKey2 key and does not depend on commandMode.
            MessageSender.printMessage(loginCommandSender, MessageKey2.SUCCESS, new Object[denyArgCount]);
            MessageSender.printResult(loginCommandSender, CommandResult.SUCCESS);
        }
    }

    /**
     * These static finals are not compile-time constants, so they are set in textual order; the
     * two arrays declared further down read counts declared above them, which are therefore ready
     * first.
     */
    private static final long cipherSeedA = Long.reverse(4531254600952420114L);
    private static final int allowKeyOffset = Integer.reverse(1610612736);
    private static final long cipherSeedE = Long.reverse(-7718536385495329006L);
    private static final long cipherSeedD = Long.reverse(-6196953087261802496L);
    /**
     * The pattern x >>> n | x << ~n + 1 is a right rotation, because ~n + 1 equals -n and int
     * shift distances are taken mod 32; for n = 60 that is a rotation by 28 bits.
     */
    private static final int usageKeyOffset = 536870912 >>> 60 | 536870912 << ~60 + 1;
    private static final int decryptedCacheSize = Integer.reverse(-536870912);
    private static final int encryptedStringCount = Integer.reverse(-536870912);
    /**
     * Masking with ~0 keeps every bit, so the result is just the rotated value.
     */
    private static final int consoleAllowed = (0 >>> 177 | 0 << ~177 + 1) & ~0;
    private static final int successArgCount = 0 >>> 197 | 0 << ~197 + 1;
    private static final int playerOnly = 0 >>> 115 | 0 << ~115 + 1;
    private static final long cipherSeedF = Long.reverse(-7718536385495329006L);
    private static final long cipherSeedH = Long.reverse(-7718536385495329006L);
    private static final int descriptionIndexA = Integer.reverse(Integer.MIN_VALUE);
    private static final int usageIndex = Integer.reverse(0);
    private static final long cipherSeedI = Long.reverse(-7718536385495329006L);
    private static final int usageLength = (65536 >>> 175 | 65536 << ~175 + 1) & ~0;
    /**
     * Used only in initEncryptedStrings, where it is XORed with the same 64-bit constant that a
     * applies to its own key.
     */
    private static final long desKeySeed = 5254004436401014652L;
    private static final String[] encryptedStrings = new String[encryptedStringCount];
    private static final int descriptionIndexB = Integer.reverse(-1);
    private static final long cipherSeedG = Long.reverse(-7718536385495329006L);
    private static final int aliasIndex = 2 >>> 129 | 2 << -129;
    private static final int minArgsLength = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
    private static final long cipherSeedB = Long.reverse(-6196953087261802496L);
    private static final long cipherSeedC = Long.reverse(4531254600952420114L);
    private static final int subCommandKeyOffset = Integer.reverse(536870912);
    private static final int denyArgCount = 0 >>> 232 | 0 << -232;
    private static final int permissionIndexB = (-1 >>> 199 | -1 << ~199 + 1) & ~0;
    private static final int denyKeyOffset = Integer.reverse(-1610612736);
    private static final int argumentIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final String[] decryptedCache = new String[decryptedCacheSize];
    private static final int permissionIndexA = Integer.reverse(-1073741824);
    private static final int denyKeyMask = Integer.reverse(-1);
    private static final int nameIndex = (0 >>> 126 | 0 << -126) & ~0;

    static {
        // Runs after every static field above has its value, so the encryptedStrings array already
        // exists when it is filled.
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two XORs before use; on a cache hit the mixed key is not needed,
        // so later calls for the same index ignore the key entirely.
        long mixedKey = key;
        mixedKey ^= (long) 0x55;
        mixedKey ^= 0x41c7c8c760709507L;
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            // The cipher and key factory are looked up by name, and any lookup failure is turned
            // into an unchecked RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69));
        }
        // Splits the 64-bit key into 8 bytes, most significant first: shifting left by i*8 and
        // then unsigned right by 56 isolates byte i, so for i = 1 bits 55 to 48 end up in
        // rawKey[1].
        byte[] rawKey = new byte[8];
        rawKey[0] = (byte) (int) (mixedKey >>> 56);
        for (int i = 1; i < 8; ++i) {
            rawKey[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE; the IV is a new 8-byte array, matching the DES block
        // size.
        cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
        // The stored text is Base64 first, then DES ciphertext; the plaintext bytes are read as
        // UTF-8 and kept so that each index is decrypted at most once.
        decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedCache[index];
    }

    /**
     * Derives a DES key from desKeySeed in the same way a does, and places the encoded text of
     * each string into encryptedStrings through StringDecoder7.
     */
    private static void initEncryptedStrings() {
        try {
            long key = desKeySeed ^ 0x41c7c8c760709507L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 6; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                }
                break;
            }
        } catch (Throwable thrown) {
            // Any failure, including checked exceptions, leaves the static initializer unchanged
            // through rethrow.
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links a call site to the static decryption method.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Looks up the static method a by a descriptor read through StringDecoder7, adapts it
            // with asType to the type the caller asks for, and wraps it in a MutableCallSite.
            MutableCallSite cs = new MutableCallSite(lookup.findStatic(AuthCommand.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 27, 66), AuthCommand.class.getClassLoader())).asType(methodType));
            return cs;
        } catch (Exception e) {
            // The error text includes the requested name and type, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68) + methodName + StringDecoder7.C("", (byte) 27, 67) + methodType.toString(), e);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown unchanged without a
     * throws clause; the RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches this call site. A LinkageError raised during linking is stored in place of the
     * site, so each later call rethrows that same error instead of linking again.
     */
    private static String decrypt0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long) to String, which is what siteType gives the
            // call site.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable, so decryption errors reach the caller
            // unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of the bootstrap method. A reflective lookup failure is converted
     * by failure into the matching LinkageError and cached like a linking error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) to Object, which
     * bootstrapCallSite declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's (int, long) to String signature and the decryptN signatures, so the site check
     * in CallSiteLinkage.site can succeed.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decrypt0, on slot 2; decrypt2 to decrypt6 use slots 3 to 7, leaving slot 1
     * for the bootstrap handle.
     */
    private static String decrypt1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decrypt2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decrypt3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decrypt4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decrypt5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decrypt6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds each linked call site or bootstrap handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Eight slots: 0 and 2 to 7 hold the call sites of decrypt0 to decrypt6, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race every one of them
            // returns the entry that was stored first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Either returns the linked object or throws the error cached for this slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals the requested type in args[2]; Errors pass through as they are, and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle on the class in args[2], which converts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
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

        /**
         * If the cause is already a LinkageError it is returned as it is. Otherwise the default is
         * IncompatibleClassChangeError, replaced by the more specific error for access,
         * missing-method or missing-field failures.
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
            // The cause is the exception's own cause when it has one, and the exception itself
            // otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the decryptN methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
