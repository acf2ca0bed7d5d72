/*
 * Decides which LoginProcessor applies to a connecting player and records the outcome in the
 * ConnectionContext. Both public entry points run the private resolve, which checks the player
 * against a looked-up string, lets a TokenCursor pick a processor, then either runs it at once
 * (possibly scheduling a repeating message) or stores it as pending state. Strings are kept
 * Base64-encoded and are decrypted lazily with a DES key. The lookup goes through a
 * MutableCallSite that is linked once and cached in the nested Linkage cells. The static
 * initializer must run first, because it sizes the string arrays and fills the encrypted table.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginBootstrap {

    private static int stringIndex;
    private static int notifyValue;
    private static long initialDelay;
    private static int encryptedCount;
    /**
     * Passed to every TokenCursor and processor that this instance creates, and it supplies the
     * scheduler for the repeating task.
     */
    private final CommandSender2 sender;
    /**
     * Per-index cache of decrypted strings, filled by a() and indexed in step with encrypted.
     */
    private static String[] decoded;
    private static int checkEarlyFlag = (64 >>> 166 | 64 << -166) & ~0;
    private static long stringKey;
    private static int delayValue;
    private static int resolveEarlyFlag;
    private static int schedulerFlag;
    private static int falseBit;
    private static int trueBit = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Base64 ciphertexts that a() decodes and then decrypts.
     */
    private static String[] encrypted;
    private static int decodedCount;
    private static int loginFlag;
    private static long stringKeyMask;
    /**
     * XORed with a fixed constant in initStrings to derive the DES key bytes.
     */
    private static long seed;
    private static int argumentCount;
    private static long period;

    static {
        falseBit = Integer.reverse(0);
        resolveEarlyFlag = Integer.reverse(0);
        stringIndex = (0 >>> 137 | 0 << -137) & ~0;
        // The hash that resolve passes to site is stringKey ^ stringKeyMask, computed at each
        // call.
        stringKey = Long.reverse(-6834443355147335443L);
        stringKeyMask = Long.reverse(-2305843009213693952L);
        loginFlag = Integer.reverse(Integer.MIN_VALUE);
        notifyValue = (1048576 >>> 84 | 1048576 << -84) & ~0;
        delayValue = (0 >>> 69 | 0 << -69) & ~0;
        schedulerFlag = Integer.reverse(Integer.MIN_VALUE);
        // initialDelay and period are both passed to runRepeating in TimeUnit.SECONDS.
        initialDelay = Long.reverse(2882303761517117440L);
        period = Long.reverse(2882303761517117440L);
        argumentCount = Integer.reverse(0);
        decodedCount = (8388608 >>> 119 | 8388608 << -119) & ~0;
        encryptedCount = (134217728 >>> 59 | 134217728 << -59) & ~0;
        // Both arrays are allocated before initStrings runs, because initStrings writes
        // encrypted[0]; a() reads decoded[i] and encrypted[i], so i must be below both counts.
        decoded = new String[decodedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    public LoginBootstrap(CommandSender2 sender) {
        this.sender = sender;
    }

    /**
     * resolveEarlyFlag is Integer.reverse(0), which is 0, so this path runs with earlyBuild false.
     */
    public LoginProcessor resolve(AuthPlayer player, ConnectionContext context) {
        return resolve(player, context, resolveEarlyFlag != 0);
    }

    /**
     * trueBit is Integer.reverse(Integer.MIN_VALUE) = 1 and falseBit is 0, so the low-bit tests
     * return true exactly when a processor was found. This check has the same context side effects
     * as resolve, and it can start a processor.
     */
    public boolean hasPermission(AuthPlayer player, ConnectionContext context) {
        return resolve(player, context, checkEarlyFlag != 0) != null ? (trueBit & 1) != 0 : (falseBit & 1) != 0;
    }

    private LoginProcessor resolve(AuthPlayer player, ConnectionContext context, boolean earlyBuild) {
        // The registered flag comes from player.check, called with a string fetched through the
        // cached call site.
        boolean registered = player.check(site(stringIndex, stringKey ^ stringKeyMask));
        // Clears any earlier cursor first, so a null result leaves nothing under stringCount.
        context.remove(SessionKey.stringCount);
        boolean offlineMode = context.getBoolean(SessionKey.sizeOne);
        TokenCursor cursor = new TokenCursor(sender, offlineMode, earlyBuild, registered);
        LoginProcessor processor = cursor.advance(player, context);
        if (processor == null) {
            return null;
        }
        // The cursor is stored whether the processor runs now or is deferred.
        context.putValue(SessionKey.stringCount, cursor);
        // The processor runs immediately when earlyBuild is set or when it is an AuthCheck.
        // Otherwise it is parked under pendingState for a later step.
        if (earlyBuild || processor instanceof AuthCheck) {
            processor.loginDelayed(sender, player, context, loginFlag != 0);
            if (processor instanceof AuthCheck) {
                if (!earlyBuild) {
                    // notifyFlag is written only on the non-early path.
                    context.putValue(SessionKey.notifyFlag, Boolean.valueOf(notifyValue != 0));
                }
                AuthCheck check = (AuthCheck) processor;
                if (check.isEnabled()) {
                    context.putValue(SessionKey.delayTicks, Integer.valueOf(delayValue));
                }
                if (check.isAllowed()) {
                    // The repeating task cancels itself as soon as the player is no longer logged
                    // in or the check stops applying to this context. Until then it sends the
                    // message once per period.
                    sender.scheduler(schedulerFlag != 0).runRepeating(task -> {
                        if (!player.isLogged() || !check.appliesTo(context)) {
                            task.cancel();
                            return;
                        }
                        // The arguments are an array of argumentCount nulls.
                        MessageSender.send(player, MessageIds.cacheSize, new Object[argumentCount]);
                    }, initialDelay, period, TimeUnit.SECONDS);
                }
            }
        } else {
            context.putValue(SessionKey.pendingState, processor);
        }
        return processor;
    }

    // Prepares the encrypted string table used by the string lookup below.
    private static void initStrings() {
        try {
            seed = -5255604723771972475L;
            // The key is seed XOR a constant. a() uses the same constant with hash ^ 7, so the two
            // keys match exactly when hash ^ 7 equals seed.
            long key = seed ^ 0x99ac59f68c18d5ceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian: shifting left by 8*i and then right by 56 isolates byte
            // i counted from the top.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Fills slot 0 of the table that a() later decrypts.
                        encrypted[0] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 55, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Throws the original throwable unwrapped, using the erased cast in rethrowUnchecked.
            throw rethrowUnchecked(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long hash) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the key from hash in the same way initStrings builds its key from seed.
        long key = hash ^ 7L ^ 0x99ac59f68c18d5ceL;
        // Each index is decrypted on first use only. Later calls return the cached string.
        if (decoded[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 82, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (key << 8 * i2 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8.
            decoded[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decoded[i];
    }

    /**
     * The cast to T is erased, so any Throwable escapes without a throws clause. The
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Caches either a linked object or the LinkageError raised while linking it. Cell 0 holds the
     * string call site and cell 1 holds the bootstrap handle.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so the first caller wins and every
            // caller gets back the same Linkage.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a stored failure on each call, so a failed link fails every later use in the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the result
         * through an identity handle for the class in args[2].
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
         * Returns a LinkageError already carried as the cause. Otherwise it maps the reflective
         * exception to IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and defaults to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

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

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links cell 0 on first use and caches any LinkageError. invokeExact then needs exactly (int,
     * long) returning String, as decodeType declares.
     */
    private static String site(int id, long hash) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method in this class. Reflective failures are turned into
     * LinkageErrors through failure and then cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long) returning String, the shape of a().
     */
    private static MethodType decodeType() {
        Class<?>[] types = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Finds a static helper of this class by a byte-encoded name and a decoded descriptor, adapts
     * it to the requested type with asType, and wraps it in a MutableCallSite. On failure the
     * error message includes the name and the type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle helper = caller.findStatic(LoginBootstrap.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 113, 68), LoginBootstrap.class.getClassLoader()));
            return new MutableCallSite(helper.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 113, 69) + name + StringDecoder7.D("", (byte) 113, 68) + type.toString(), ex);
        }
    }

}
