/*
 * Routes lockable login events from the shared core to the Velocity proxy plugin. New-action
 * events are fired straight through the plugin, while login-request events are either fired or
 * used to complete the player's pending login request. Error text comes from an encrypted string
 * table that the static initializer fills and that a(int, long) decrypts into a cache on first
 * use. lookupString reaches a(int, long) through a call site that is linked once; the bootstrap
 * handle and the call site each sit in a Linkage cell, so later calls reuse the first result, or
 * rethrow the first failure.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class VelocityLockableEventHandler extends IdentityFactory {

    private static long keySeed;
    private static int dataLength;
    private static int cacheLength;
    private static long messageKey;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    /**
     * Zero shifted by any amount stays zero, so this index is 0, the only slot the length-1 tables
     * have.
     */
    private static int messageIndex = 0 >>> 86 | 0 << -86;

    /**
     * Source of the core, which gives the plugin, the auth handler and the user manager used
     * below.
     */
    final LoginApiBridge bridge;

    static {
        messageKey = Long.reverse(5968078671557250989L);
        // Java masks int shift counts to five bits, so 253 acts as 29 and -253 as 3: 536870912 >>>
        // 29 is 1, 536870912 << 3 overflows to 0, and 1 | 0 masked with all ones leaves a cache of
        // length 1.
        cacheLength = (536870912 >>> 253 | 536870912 << -253) & ~0;
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, so the
        // encrypted table also holds a single entry.
        dataLength = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheLength];
        encryptedStrings = new String[dataLength];
        // Runs after both arrays exist, because loadStrings writes into encryptedStrings.
        loadStrings();
    }

    public VelocityLockableEventHandler(LoginApiBridge bridge) {
        this.bridge = bridge;
    }

    // Fills the table of encrypted strings that are decrypted lazily by a(int, long)
    private static void loadStrings() {
        try {
            keySeed = -5336057891839587558L;
            // Same derivation as in a(int, long), except that there the 0x50 mask is also applied
            // to the seed passed in.
            long key = keySeed ^ 0x177eb8f3caeed1dfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Spreads the 64-bit key big-endian over eight bytes: the top byte comes first, and
            // for o = 1 the shift left by 8 then right by 56 takes the second-highest byte.
            keyBytes[0] = (byte) (key >>> 56);
            for (int o = 1; o < 8; o++) {
                keyBytes[o] = (byte) (key << o * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs only index 0.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping, so a checked exception leaves the
            // static initializer as is and the JVM reports it as an ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Forwards the event unchanged to the plugin's own event dispatch.
     */
    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginVelocity) bridge.core.getPlugin()).callEvent(event);
    }

    // Decrypts and caches the string at the given index; the key is derived from the given long
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's seed is mixed with 0x50 and the fixed constant; the key bytes are then
        // built exactly as in loadStrings.
        long key = seed ^ 0x50L ^ 0x177eb8f3caeed1dfL;
        // Decryption happens only on a cache miss; later calls with the same index return the
        // stored string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or the key factory is turned into an unchecked
                // exception, because the method declares only the cipher-use exceptions.
                throw new RuntimeException(StringDecoder7.B("", (byte) 99, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int o = 1; o < 8; o++) {
                keyBytes[o] = (byte) (key << o * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded before decryption, and the plaintext bytes are read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    @SuppressWarnings("DuplicateExpressions")
    public void lockableEvent(LockableEvent event, byte eventType, byte action) {
        // The core's plugin is cast to the Velocity type; another plugin type would fail here with
        // a ClassCastException.
        nLoginVelocity plugin = (nLoginVelocity) bridge.core.getPlugin();
        switch (eventType) {
            case 0: {
                // Event type 0 is treated as a login request, so the event passed must be a
                // LoginRequestEvent.
                LoginRequestEvent e = (LoginRequestEvent) event;
                Player player = e.getPlayer();
                switch (action) {
                    case 1:
                        // Action 1 fires the event so that listeners on the proxy can act on it or
                        // cancel it.
                        plugin.callEvent(e);
                        return;
                    case 2:
                        // Action 2 settles the player's pending login request, passing along
                        // whether the event ended up cancelled.
                        bridge.core.getAuthHandler().getLoginRequests().complete(bridge.core.getUserManager().getUser(player), e.isCancelled());
                        return;
                    default:
                        // Every other action is rejected; the message joins the decrypted text
                        // with the event type, not the action.
                        throw new IllegalArgumentException(lookupString(messageIndex, messageKey) + eventType);
                }
            }
            // Each branch of case 0 returns or throws, so execution never falls into this default;
            // event types other than 0 are ignored.
            default:
                break;
        }
    }

    // Bootstrap that binds a call site to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted to the requested type, so the site's type matches what
            // lookupString invokes with invokeExact.
            return new MutableCallSite(lookup.findStatic(VelocityLockableEventHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 41, 66),
                            VelocityLockableEventHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 41, 70) + name
                    + StringDecoder7.E("", (byte) 41, 69) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast, which lets a checked throwable escape without being
        // declared.
        throw (T) thrown;
    }

    private static String lookupString(int index, long key) {
        // Cell 0 holds the linked call site; it is built only while the cell is empty.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                // A linking error is stored too, so every later call rethrows the same error
                // instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; the casts and argument types
            // here supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle, or the error from looking it up.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLockableEventHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before they
                // are stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches a linked call site or method handle, or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first Linkage stored in a cell is kept; a thread that loses the race gets
            // the winner's value back, so all callers see one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown again on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested MethodType, the third bootstrap
                // argument; otherwise linking fails.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through untouched; any other throwable is wrapped as
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in the
                // third argument, so a value of the wrong type fails there.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already in the cause chain is returned as is.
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
            // The cause points at the underlying failure when one exists, else at the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as sneakyThrow, used to pass on whatever the call site's
            // target throws.
            throw (T) thrown;
        }
    }
}
