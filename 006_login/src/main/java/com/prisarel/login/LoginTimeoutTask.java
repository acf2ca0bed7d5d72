/*
 * Kicks a player when a login timeout fires, unless removing that player from the owner's Services
 * collection succeeds first; MessageFlags chooses which of two kick messages is sent. The message
 * text is stored as Base64 ciphertext in a static table that is filled when the class loads. Each
 * message is decrypted on first use and cached by index. Decryption is reached through lazily
 * linked call sites: a bootstrap handle is looked up and invoked to build a MutableCallSite. That
 * result, or its linkage error, is stored once per slot in Linkage.cells and reused by later
 * calls.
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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

class LoginTimeoutTask extends TimerTask {

    /**
     * Base64 ciphertexts indexed in the same way as decryptedStrings; the static initializer gives
     * both arrays two slots.
     */
    private static String[] encryptedStrings;
    private static int secondaryIndex;
    private static int indexMask;
    /**
     * Per-index cache of plaintexts, where a null slot means the string has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static long secondaryKey;
    private static int decryptedCount;
    private static long desKeyBits;
    private static long primaryKey;
    /**
     * Integer.reverse(0) is 0, so the primary message reads slot 0.
     */
    private static int primaryIndex = Integer.reverse(0);
    private static int encryptedCount;

    static {
        // primaryKey and secondaryKey are set from the same expression, so the two message paths
        // differ only by index.
        primaryKey = Long.reverse(1495025967982716221L);
        // bit rotations yielding the call-site index, mask and cache sizes
        secondaryIndex = 67108864 >>> 58 | 67108864 << ~58 + 1;
        // Shift distances use only their low five bits, so -1 rotated by any amount stays -1 and
        // indexMask leaves every index unchanged. By the same rule secondaryIndex is 2^26 >>> 26,
        // which is 1, because the left shift by 6 overflows to 0.
        indexMask = -1 >>> 163 | -1 << -163;
        secondaryKey = Long.reverse(1495025967982716221L);
        // 2^21 >>> 20 gives 2, and the left shift by 12 pushes the bit past 32 to 0, so
        // decryptedCount is 2. encryptedCount works out to 2 the same way, and & ~0 keeps that
        // value.
        decryptedCount = 2097152 >>> 244 | 2097152 << -244;
        encryptedCount = (67108864 >>> 153 | 67108864 << -153) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, because it writes into encryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeyBits = -4853726021483561659L;
            final long longKey = desKeyBits ^ 0xd81e40574dacc267L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            final byte[] longKeyBytes = new byte[8];
            // Splits the long into eight bytes, highest first. Shifting left by 8*i drops the i
            // higher bytes and >>> 56 keeps the next one, so for i = 1 the second-highest byte
            // lands in longKeyBytes[1].
            longKeyBytes[0] = (byte) (int) (longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                longKeyBytes[i] = (byte) (int) (longKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skeyFactory.generateSecret(new DESKeySpec(longKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With stringCount at 1 the loop runs once with index 0, so the first case fills slots
            // 0 and 1.
            int stringCount = 1;
            for (int index = 0; index < stringCount; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 29, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the caught throwable as it is, without wrapping, even when it is checked.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Set once by the constructor; run() uses owner.Services both as the lock and for the
     * membership step on player.
     */
    final Player player;
    final LoginManager owner;

    LoginTimeoutTask(LoginManager owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int i, long longKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XOR masks are applied before the key bytes are built, so the key that is used
        // differs from the value passed in.
        longKey ^= 0x6dL;
        longKey ^= 0xd81e40574dacc267L;
        // Only the first call for an index decrypts; later calls return the cached string, and a
        // failure leaves the slot null so the next call tries again.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain either service becomes a RuntimeException without the
                // original exception attached.
                throw new RuntimeException(StringDecoder7.B("", (byte) 33, 66));
            }
            final byte[] longKeyBytes = new byte[8];
            longKeyBytes[0] = (byte) (int) (longKey >>> 56);
            for (int k = 1; k < 8; k++) {
                longKeyBytes[k] = (byte) (int) (longKey << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skeyFactory.generateSecret(new DESKeySpec(longKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The slot must hold valid Base64; the decoded bytes are decrypted with an all-zero IV
            // and read as UTF-8.
            final byte[] base64string = Base64.getDecoder().decode(encryptedStrings[i]);
            final byte[] decrypted = cipher.doFinal(base64string);
            decryptedStrings[i] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    @Override
    public void run() {
        // The removal and its result are taken under the lock on owner.Services. If remove reports
        // a change, the task returns without kicking.
        synchronized (owner.Services) {
            if (owner.Services.remove(player)) {
                return;
            }
        }
        // The primary path decrypts slot 0; the secondary path computes 1 & -1 = 1, so it reads
        // slot 1.
        PluginRegistrar.kickPlayerAsync(player,
                MessageFlags.isPrimaryMessage() ? decryptTrackedKey(primaryIndex, primaryKey)
                        : decryptSecondaryTrackedKey(secondaryIndex & indexMask, secondaryKey));
    }

    // Bootstrap method linking call sites to the static decryption method.
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String dynMethodName, MethodType dynMethodType) {
        final MutableCallSite callSite;
        try {
            // Resolves a static method of this class from a name held in a one-byte array and a
            // descriptor decoded at run time. asType then adapts it to dynMethodType.
            final MethodHandle target = callerLookup.findStatic(LoginTimeoutTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 122, 68),
                            LoginTimeoutTask.class.getClassLoader()));
            callSite = new MutableCallSite(target.asType(dynMethodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message, keeping the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67) + dynMethodName
                    + StringDecoder7.A("", (byte) 122, 65) + dynMethodType.toString(), e);
        }
        return callSite;
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged while the compiler sees no
     * checked exception. The return type lets callers write throw rethrowUnchecked(...) to end a
     * path.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptTrackedKey(int index, long key) {
        // Slot 0 holds the call site for the primary message. A LinkageError is cached as well, so
        // later calls rethrow the same error rather than linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long)String exactly, which is the
            // type Linkage.site checked against decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that both message paths share. failure() turns
        // reflective lookup exceptions into matching LinkageErrors before they are cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginTimeoutTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of bootstrap: lookup, name and requested type, with an Object
        // return.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSecondaryTrackedKey(int index, long key) {
        // Works like decryptTrackedKey but uses slot 2, so the two paths link separate call sites
        // through the same bootstrap handle.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class Linkage {
        /**
         * Slot 0 holds the primary call site, slot 1 the bootstrap handle and slot 2 the secondary
         * call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when two threads link at once the
            // first entry wins and both callers return it.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested method type; anything else fails.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the exception maps to the
            // closest error type, defaulting to IncompatibleClassChangeError; for example,
            // NoSuchMethodException becomes NoSuchMethodError.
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
            // The new error's cause is the underlying cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as rethrowUnchecked, so decryption failures in both
         * paths propagate unchanged, checked ones included.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
