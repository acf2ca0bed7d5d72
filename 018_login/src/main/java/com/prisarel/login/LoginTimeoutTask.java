/*
 * Schedules the kick of a player who has not logged in in time: when the timer fires, run checks
 * the owner's player set and, unless the removal succeeds, kicks the player with a message string.
 * Message strings are held Base64-encoded in encrypted, decrypted with DES by a, and cached in
 * decrypted. The static initializer sizes both arrays and then fills encrypted through
 * _velvetInit, so it must run before any lookup. Calls to a go through a lazily linked
 * MethodHandle call site, whose handles or linkage failures are cached once per slot in
 * CallSiteLinkage.cells.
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
     * Cache of decoded message strings, indexed by the same slot as encrypted; a null entry means
     * the slot has not been decrypted yet.
     */
    private static String[] decrypted;
    private static int primaryIndex = Integer.reverse(0);
    /**
     * Base64 ciphertexts filled by _velvetInit; a reads entry velvetSlot, so a slot must be filled
     * before it is first requested.
     */
    private static String[] encrypted;
    private static long primaryMask;
    /**
     * Holder of the shared players set that run synchronizes on and removes from.
     */
    final ActivePlayerSet owner;
    private static long alternateKey;
    /**
     * primaryKey XOR primaryMask is the seed passed to a for the primary message; the alternate
     * pair holds the same two values, so both messages use the same seed.
     */
    private static long primaryKey = Long.reverse(3100544097341136724L);
    final Player player;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int alternateIndex;
    private static long alternateMask;
    private static long seed;

    static {
        // The counts must be set before the arrays are allocated, and the arrays before
        // _velvetInit, which writes into encrypted.
        primaryMask = Long.reverse(2161727821137838080L);
        // A rotate right by 199: 199 mod 32 is 7, so 128 >>> 7 is 1; the left shift by -199 is a
        // shift by 25, and 128 << 25 overflows to 0, giving alternateIndex = 1 against
        // primaryIndex = 0.
        alternateIndex = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        alternateKey = Long.reverse(3100544097341136724L);
        alternateMask = Long.reverse(2161727821137838080L);
        // Same rotate pattern: a shift of 96 reduces to 0, so this is 2; for encryptedCount, 64
        // >>> 5 is 2 and 64 << 27 overflows to 0, also 2, matching the two slots _velvetInit
        // fills.
        decryptedCount = (2 >>> 96 | 2 << ~96 + 1) & ~0;
        encryptedCount = 64 >>> 37 | 64 << -37;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        _velvetInit();
    }

    // Decrypts and caches the string at the given slot; looked up by name in bootstrap.
    private static String a(int velvetSlot, long velvetSeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit DES key material from the caller's seed by XOR with two constants; a
        // different seed gives a different key and undecodable output.
        long key = velvetSeed ^ 0x78L ^ 0xccb4381d2cf44609L;
        // Decryption happens only on the first request per slot; later calls return the cached
        // string.
        if (decrypted[velvetSlot] == null) {
            Cipher obfuscatedTransform;
            SecretKeyFactory obfuscatedAlgorithm;
            try {
                obfuscatedTransform = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                obfuscatedAlgorithm = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 49, 65));
            }
            // Unpacks the key big-endian: byte 0 is bits 63..56, and for index 1 the shift left by
            // 8 followed by >>> 56 isolates bits 55..48, and so on through index 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the ciphertext is Base64-decoded, decrypted, and read
            // as UTF-8 before caching.
            obfuscatedTransform.init(2, obfuscatedAlgorithm.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[velvetSlot] = new String(obfuscatedTransform.doFinal(Base64.getDecoder().decode(encrypted[velvetSlot])), StandardCharsets.UTF_8);
        }

        return decrypted[velvetSlot];
    }

    @Override
    public void run() {
        // Locks the shared set so the check-and-remove cannot interleave with other code that
        // locks the same set.
        synchronized (owner.players) {
            // If the player was still in the set, removing it ends the task with no kick; only a
            // player absent from the set is kicked.
            if (owner.players.remove(player)) return;
        }

        // LoginSettings.isEnabled picks the message: slot 0 through call-site cell 0, otherwise
        // slot 1 through cell 2.
        BukkitServerBridge.kick(player,
                LoginSettings.isEnabled() ? decryptViaSite(primaryIndex, primaryKey ^ primaryMask) : decryptViaAlternateSite(alternateIndex, alternateKey ^ alternateMask));
    }

    LoginTimeoutTask(ActivePlayerSet owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    private static void _velvetInit() {
        try {
            seed = 3097295924600955092L;
            long key = seed ^ 0xccb4381d2cf44609L;
            Cipher obfuscatedTransform = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory obfuscatedAlgorithm = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            obfuscatedTransform.init(2, obfuscatedAlgorithm.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With a count of 1 only case 0 runs, filling both slots of encrypted; the other cases
            // are not reached.
            int obfuscatedChunkCount = 1;
            for (int obfuscatedChunkIndex = 0; obfuscatedChunkIndex < obfuscatedChunkCount; obfuscatedChunkIndex++) {
                switch (obfuscatedChunkIndex) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 17, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 17, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 17, 69);
                        encrypted[1] = StringDecoder7.E("", (byte) 17, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, so a failure here surfaces from class
            // initialization.
            throw rethrow(throwable);
        }
    }

    // Bootstrap that links a call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the found static method, adapted by asType to the requested type, in a
            // MutableCallSite; asType throws if the types cannot be converted.
            return new MutableCallSite(lookup.findStatic(LoginTimeoutTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 93, 70),
                            LoginTimeoutTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure is reported with the requested name and type,
            // keeping the original as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + name
                    + StringDecoder7.F("", (byte) 93, 70) + type.toString(), ex);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any throwable, checked or not, is
     * thrown as is without being declared; it never returns, and the return type only lets callers
     * write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptViaSite(int slot, long key) {
        // Cell 0 holds the linked call site for the primary message; it is built once, and a
        // LinkageError from linking is cached so later calls rethrow the same error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which CallSiteLinkage.site has
            // already checked; the String cast makes the call's symbolic type match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap MethodHandle shared by both call sites, or the error from
        // looking it up.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginTimeoutTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to a LinkageError so they can be cached
                // and rethrown like the others.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The (int, long)String type that each call site's target must have exactly.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptViaAlternateSite(int slot, long key) {
        // Cell 2 is linked independently of cell 0, so each message path has its own call site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slots 0 and 2 hold call sites and slot 1 holds the bootstrap handle; each slot is
         * written at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // Only the first writer stores its entry; a thread that loses the race reads back the
            // winner's entry, so every caller of a slot sees the same value or error.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is thrown again on every access, so a slot that failed to link
            // never retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The args are lookup, name and type, and args[2] is the requested MethodType that
                // the checks below compare against.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly, as invokedynamic
                // linkage requires; asType in bootstrap is what makes this hold.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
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
                // Accepts only a bootstrap whose first parameter is a Lookup and which takes at
                // least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through an identity handle of the class in args[2]
                // casts or unboxes it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError already present as cause is returned as is rather than wrapped again.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // more specific error matching the exception type.
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is set to the exception's own cause when it has one, and otherwise to the
            // exception itself.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the call-site paths to pass any
         * throwable from invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
