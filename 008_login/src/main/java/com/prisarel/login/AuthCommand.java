/*
 * Provides a login command whose user-facing strings are produced at run time by decrypting Base64
 * text rather than being written as literals. The static initializer computes masks and keys,
 * allocates the two string arrays and fills the encrypted slots through initStrings. The
 * constructor and execute then call resolveString0 to resolveString4. Each of these lazily links a
 * MutableCallSite through bootstrap to the decrypting method a, caches the link in a
 * CallSiteLinker slot, and invokes it with an (int, long) pair. Method a turns the long into a DES
 * key, decrypts the slot picked by the int, and memoizes the plaintext per slot.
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

public class AuthCommand extends AbstractCommand {
    /**
     * These masks and counts are computed once in the static block and passed to the resolveString
     * methods as the int slot index and long key arguments, sometimes combined with & or ^ first.
     */
    private static long xorMaskA;
    private static long xorMaskB;
    private static long xorMaskC;
    private static int lowMask;
    private static int shiftMask;
    private static int zeroMask;
    private static int arraySize;
    private static int indexA;
    private static int countA;
    private static int indexB;
    private static int countB;
    private static int offsetA;
    private static int flagA;
    private static int minArgCount;
    private static int emptyArgCount;
    private static long keyA;
    private static long keyB;
    private static long keyC;
    /**
     * Used only by initStrings, which XORs it with the same 64-bit constant that method a applies,
     * to form a DES key.
     */
    private static long desKeySeed;
    private static int secondDefault;
    private static int encryptedCount;
    /**
     * Plaintext cache indexed by slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts indexed by slot, filled by initStrings and read by method a on a cache
     * miss.
     */
    private static String[] encryptedStrings;

    static {
        lowMask = -1 >>> 143 | -1 << ~143 + 1;
        xorMaskA = Long.reverse(-6296551954244156853L);
        shiftMask = 1048576 >>> 212 | 1048576 << ~212 + 1;
        xorMaskB = Long.reverse(6529699784507015755L);
        xorMaskC = Long.reverse(-1008806316530991104L);
        flagA = Integer.reverse(0);
        minArgCount = (0 >>> 67 | 0 << -67) & ~0;
        arraySize = Integer.reverse(1073741824);
        indexA = Integer.reverse(0);
        countA = (4 >>> 65 | 4 << ~65 + 1) & ~0;
        keyA = Long.reverse(-6296551954244156853L);
        indexB = Integer.reverse(-2147483648);
        countB = Integer.reverse(-1073741824);
        keyB = Long.reverse(-6296551954244156853L);
        offsetA = (16384 >>> 108 | 16384 << -108) & ~0;
        keyC = Long.reverse(-6296551954244156853L);
        emptyArgCount = (0 >>> 51 | 0 << -51) & ~0;
        secondDefault = (10240 >>> 75 | 10240 << ~75 + 1) & ~0;
        encryptedCount = Integer.reverse(-1610612736);
        zeroMask = (0 >>> 170 | 0 << -170) & ~0;
        // Both arrays must exist before initStrings runs, because initStrings writes into
        // encryptedStrings and any later call to a reads and writes decryptedCache.
        decryptedCache = new String[secondDefault];
        encryptedStrings = new String[encryptedCount];
        // If anything in initStrings throws, rethrow lets it escape unchanged, so it surfaces from
        // class initialization as an ExceptionInInitializerError and the class is unusable.
        initStrings();
    }

    public AuthCommand(ConfigProvider configProvider) {
        // Every string argument is decrypted here on first construction. The two booleans are true
        // only when flagA or minArgCount is nonzero.
        super(
                configProvider,
                resolveString0(zeroMask & lowMask, xorMaskA),
                resolveString1(shiftMask, xorMaskB ^ xorMaskC),
                flagA != 0,
                minArgCount != 0,
                new String[]{resolveString2(countA, keyA), resolveString3(countB, keyB)});
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // When AccessChecker refuses the login context, the decrypted notice is sent raw and
        // FAILED is logged, and the NO_ARGS and COMPLETED logging below is skipped.
        if (!AccessChecker.isLoginAllowed(context)) {
            sender.sendRaw(resolveString4(offsetA, keyC));
            DebugMode.logKey(sender, MessageKey.FAILED);
            return;
        }
        // The Object array passed as message arguments is sized by emptyArgCount, and all its
        // elements are null.
        DebugMode.logMessage(sender, Messages.NO_ARGS, new Object[emptyArgCount]);
        DebugMode.logKey(sender, MessageKey.COMPLETED);
    }

    private static void initStrings() {
        try {
            desKeySeed = -3296003198298064550L;
            // XORing with the constant used in method a derives a key in the same way that a
            // derives one from its key argument.
            long decryptionKey = desKeySeed ^ 0x8985fc76bd9cd885L;
            int currentSlot = 0;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Big-endian bytes of the key
            byte[] desKeyBytes = new byte[8];
            for (int i = desKeyBytes.length - 1; i > 0; --i) {
                desKeyBytes[i] = (byte) ((decryptionKey << i * 8) >>> 56);
            }
            desKeyBytes[0] = (byte) (decryptionKey >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE. The cipher is set up from the key bytes via
            // DESKeySpec with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            // Because currentSlot stays 0, the loop bound 1 + currentSlot allows only i = 0. That
            // pass fills slots 0 through 4 from StringDecoder7.
            for (int i = 0; i < 1 + currentSlot; i++) {
                switch (i) {
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow relies on generic erasure, so checked exceptions such as
            // NoSuchAlgorithmException leave this method without being declared.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given slot once and caches it; linked by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key derivation mixes in 0x4f as well as the constant, so callers must pass a key
        // that already accounts for it.
        long decryptionKey = key ^ 0x4fL ^ 0x8985fc76bd9cd885L;
        // The cache is keyed only by index, so once a slot is filled, later calls return the
        // stored string whatever key they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException, so callers see no checked exception for it.
                throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69));
            }
            final byte[] keyBytes = new byte[8];
            int position;
            for (position = keyBytes.length - 1; position > 0; --position) {
                keyBytes[position] = (byte) ((decryptionKey << position * 8) >>> 56);
            }
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted with the key built above and read as
            // UTF-8. A null slot would fail in the Base64 decoder.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Holds one lazily computed link result or the LinkageError from computing it. The six cells
     * are shared: slot 1 holds the bootstrap handle and slots 0 and 2 to 5 hold call sites.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell, so when threads race, the first stored
            // holder wins and every caller gets that same holder back.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is rethrown on every use, so a failed link is never retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType type = ((CallSite) result).getTarget().type();
                // args[2] is the requested MethodType. A call site whose target type differs is
                // rejected so that the later invokeExact cannot see a mismatched signature.
                if (!type.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Only bootstraps whose first parameter is a Lookup and that take at least two
                // parameters are run. Others are rejected with BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = bootstrap.invokeWithArguments(args);
                    Class<?> type = (Class<?>) args[2];
                    // Passing the result through an identity handle of the class in args[2] casts
                    // it to that type, so a value of the wrong type fails with ClassCastException.
                    return MethodHandles.identity(type).invoke(result);
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is. Otherwise the later checks override the
            // IncompatibleClassChangeError default, so a NoSuchMethodException, for example,
            // becomes a NoSuchMethodError.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Binds each call site to the string decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // findStatic needs the target's exact descriptor. asType then adapts the handle to the
            // site's (int, long) String type before the MutableCallSite is built around it.
            return new MutableCallSite(caller.findStatic(AuthCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 82, 68), AuthCommand.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            // The exception message includes the requested name and type so that a failed lookup
            // can be traced to its call site.
            throw new RuntimeException(StringDecoder7.A("", (byte) 82, 65) + invokedName + StringDecoder7.D("", (byte) 82, 68) + invokedType.toString(), e);
        }
    }

    /**
     * Links on first use into cell 0 and reuses that call site afterwards. resolveString1 to
     * resolveString4 do the same with cells 2 to 5.
     */
    private static String resolveString0(int key, long xor) {
        CallSiteLinker holder = CallSiteLinker.cells.get(0);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(0, CallSiteLinker.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The casts keep the argument types exactly int and long, because invokeExact fails if
            // the call's static type differs from the target's (int, long) String type.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact((int) key, (long) xor);
        } catch (Throwable throwable) {
            // pass rethrows any failure from the target, including checked crypto exceptions from
            // a, without wrapping it.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String resolveString1(int key, long xor) {
        CallSiteLinker holder = CallSiteLinker.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(2, CallSiteLinker.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact((int) key, (long) xor);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String resolveString2(int key, long xor) {
        CallSiteLinker holder = CallSiteLinker.cells.get(3);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(3, CallSiteLinker.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact((int) key, (long) xor);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String resolveString3(int key, long xor) {
        CallSiteLinker holder = CallSiteLinker.cells.get(4);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(4, CallSiteLinker.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact((int) key, (long) xor);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String resolveString4(int key, long xor) {
        CallSiteLinker holder = CallSiteLinker.cells.get(5);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(5, CallSiteLinker.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact((int) key, (long) xor);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Finds the bootstrap method handle once and stores it in cell 1. A reflective failure is
     * turned into a matching LinkageError via failure, so later calls get the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker holder = CallSiteLinker.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        AuthCommand.class,
                        "",
                        MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException error) {
                holder = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType stringSiteType() {
        // Every call site uses this (int, long) String type. It must match the casts in the
        // resolveString methods and the adapted target.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same unchecked-cast rethrow as CallSiteLinker.pass, used by the static initializer path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
