/*
 * Schedules a timed check that kicks a player unless the player is found and removed from the
 * owner's pending set first. The kick text is stored as Base64 DES ciphertext. It is decrypted on
 * first use through a call site, which a bootstrap method builds around the static decryptor `a`,
 * and the result is cached per index. The static initializer must run first: it sizes the string
 * arrays and fills the ciphertext slots. Three Linker slots keep the bootstrap handle and the two
 * call sites, or the linkage error that stopped them, so that linking happens at most once.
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

class LoginKickTask extends TimerTask {
    private static long defaultKeyMask;
    private static String[] encrypted;
    /**
     * Shift distances use only their low five bits, and zero shifted either way stays zero, so
     * this index works out to 0. That is the compact message slot.
     */
    private static int compactIndex = (0 >>> 198 | 0 << -198) & ~0;
    final Player player;
    private static int encryptedCount;
    final LoginHelper owner;
    private static long defaultKey;
    private static long compactKey = Long.reverse(-7210897746616993682L);
    private static int decryptedCount;
    private static String[] decrypted;
    /**
     * 104 & 31 is 8, so 256 >>> 8 gives 1. ~104 + 1 is -104, whose low five bits are 24, so 256 <<
     * 24 overflows to 0. The OR of 1 and 0 is 1, so this index is 1, the default message slot.
     */
    private static int defaultIndex = (256 >>> 104 | 256 << ~104 + 1) & ~0;
    private static long seed;

    static {
        // The default-message key passed to the decryptor is defaultKey XOR defaultKeyMask,
        // computed at the call in run rather than stored.
        defaultKey = Long.reverse(-725714283203479442L);
        defaultKeyMask = Long.reverse(7926335344172072960L);
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        // The cache and the ciphertext table share the same index space, so decrypted[i] holds the
        // plaintext of encrypted[i] once it has been requested.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // This must come last, because it writes into the arrays created just above.
        initStrings();
    }

    LoginKickTask(LoginHelper owner, Player player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        // Holding the set's monitor makes the membership test and the removal one atomic step
        // against other code that also synchronizes on this set.
        synchronized (owner.pendingPlayers) {
            // remove returns true only if the player was still in the set. In that case the entry
            // is simply dropped and no kick happens; the kick happens only when the player was
            // absent.
            if (owner.pendingPlayers.remove(player)) {
                return;
            }
        }
        // The compact and default messages come from different table slots with different keys,
        // and the branch picks which call site decrypts them.
        OnlinePlayers.kickPlayerSafely(player, Messenger2.isCompact() ? decryptFirstSite(compactIndex, compactKey)
                : decryptSecondSite(defaultIndex, defaultKey ^ defaultKeyMask));
    }

    private static void initStrings() {
        try {
            seed = 8511060756777514927L;
            // This key is not used for decryption here; each lookup derives its own key in `a`
            // from the key passed with the index.
            long key = seed ^ 0xc7749776415597bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The eight key bytes are the long split big-endian: byte 0 is the top eight bits and
            // byte i is bits (56 - 8i) down to (63 - 8i).
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1, only case 0 runs, and it fills ciphertext slots 0 and 1, the two
            // indices that run uses.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[1] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[1] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the exception unchanged, with no wrapping, even when it is checked, so a
            // static-initializer failure keeps its original type.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name in bootstrap
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is XORed with two constants to get the DES key, so the same index
        // decrypted with a different seedKey gives a different key.
        long key = seedKey ^ 0x76L ^ 0xc7749776415597bbL;

        // Decryption runs only on a cache miss. The check is not synchronized, so two threads may
        // both decrypt one index, but both store the same plaintext.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, then DES decryption, then UTF-8 decoding of the
            // plaintext bytes.
            decrypted[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    /**
     * Finds a static method by name and descriptor, adapts it to the requested type with asType,
     * and returns it in a MutableCallSite. Lookup failures become a RuntimeException that carries
     * the site name, the type and the cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(LoginKickTask.class, new String(
                    new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 33, 66),
                            LoginKickTask.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 33, 68) + name
                    + StringDecoder7.E("", (byte) 33, 69) + type.toString(), e);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable escapes without the caller declaring
     * it. The RuntimeException return type lets callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches this call site. When it is first empty, it is linked through the bootstrap
     * handle. A LinkageError is stored instead, so every later call rethrows it rather than
     * linking again.
     */
    private static String decryptFirstSite(int index, long key) {
        Linker linker = Linker.linkers.get(0);
        if (linker == null) {
            try {
                linker = Linker
                        .keep(0,
                                Linker.site(bootstrapHandle(), MethodHandles.lookup(),
                                        "",

                                        decryptType()),
                                null);
            } catch (LinkageError error) {
                linker = Linker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types (int, long) returning String to match decryptType
            // exactly, which is why the cast and the primitive arguments are written as they are.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linker.pass(thrown);
        }
    }

    /**
     * Slot 1 keeps the bootstrap method handle, or the LinkageError from finding it, and it is
     * shared by both call sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linker linker = Linker.linkers.get(1);
        if (linker == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                        .findStatic(
                                LoginKickTask.class,

                                "",

                                 bootstrapType());
                linker = Linker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into matching LinkageErrors so that they can be
                // cached and rethrown like direct linkage failures.
                linker = Linker.keep(1, null, Linker.failure(error));
            } catch (LinkageError error) {
                linker = Linker.keep(1, null, error);
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * This mirrors decryptFirstSite, but uses slot 2 for the default-message call site.
     */
    private static String decryptSecondSite(int index, long key) {
        Linker linker = Linker.linkers.get(2);
        if (linker == null) {
            try {
                linker = Linker
                        .keep(2,
                                Linker.site(bootstrapHandle(), MethodHandles.lookup(),

                                        "",

                                        decryptType()),
                                (LinkageError) null);
            } catch (LinkageError error) {
                linker = Linker.keep(2, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linker.pass(thrown);
        }
    }

    private static final class Linker {
        static final AtomicReferenceArray<Linker> linkers = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linker keep(int index, Object value, LinkageError error) {
            // compareAndSet only stores into an empty slot. When threads race, the first stored
            // Linker wins, and every caller gets that one back through the following get.
            linkers.compareAndSet(index, null, new Linker(value, error));
            return linkers.get(index);
        }

        /**
         * A cached failure is thrown again on every access instead of returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The result must be a CallSite whose target type equals args[2], the requested
         * MethodType. Any other result fails as a ClassCastException or WrongMethodTypeException,
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object callSite = boot.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return callSite;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * This requires a bootstrap handle with at least two parameters, the first being Lookup.
         * Passing the bootstrap result through identity on the class in args[2] casts and checks
         * it against that type.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(boot.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the subclass is chosen by the
         * exception type, with later checks overriding earlier ones and
         * IncompatibleClassChangeError as the fallback. The new error's cause is the original
         * cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                ((LinkageError) error).initCause(e.getCause() == null ? e : e.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * This uses the same unchecked rethrow as sneakyThrow, so call-site failures reach the
         * caller with their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
