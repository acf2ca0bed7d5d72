/*
 * Listens for plugin messages and passes those on one channel to the session handler, warning with
 * the player's name when handling fails. The channel name and the warning text are kept as Base64
 * DES ciphertext in a static table. Method a decrypts an entry on first use, keyed by a long.
 * Calls reach a through linkedDecrypt and linkedDecrypt2, which build a MutableCallSite via the
 * bootstrap method once. They cache that call site and the bootstrap handle in CallSiteCache's
 * atomic cells. The static initializer must fill the tables before any message is handled.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Registered as a Bukkit plugin message listener; it holds the plugin only to adapt each Bukkit
 * player into the plugin's own player type.
 */
public class LoginMessageListener implements PluginMessageListener {

    private final nLoginBukkit plugin;
    /**
     * Supplies the session handler that receives each accepted payload.
     */
    private final ListenerGroup messageHandler;

    public LoginMessageListener(nLoginBukkit plugin, ListenerGroup messageHandler) {
        this.plugin = plugin;
        this.messageHandler = messageHandler;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        // The channel name comes from table entry 0, because siteKeyInt folds to 0; messages on
        // any other channel are dropped before the handler is touched.
        if (!channel.equals(linkedDecrypt(siteKeyInt, siteKeyLong))) {
            return;
        }

        // Any exception from adapting the player or handling the payload is caught here, and the
        // stack trace is printed only when debug logging is on.
        try {
            messageHandler.getSessionHandler().handle(plugin.getPlayerAdapter().adapt(player), message);
        } catch (Exception ex) {
            if (PluginLogger.isDebugEnabled()) {
                ex.printStackTrace();
            }
            // stringKeyMask & keyMask is 1 & -1, which is 1, so the warning prefix is table entry
            // 1, followed by the player's name.
            PluginLogger.warn(linkedDecrypt2(stringKeyMask & keyMask, stringKeyLong) + player.getName());
        }
    }

    /**
     * These are the arguments fed to the decrypt call sites; siteKeyLong and stringKeyLong get the
     * same value, so both entries are decrypted with the same DES key.
     */
    private static int siteKeyInt;
    private static long siteKeyLong;
    private static int stringKeyMask;
    private static long stringKeyLong;
    private static long keyBlock;
    private static int keyMask;
    /**
     * Both counts become Integer.reverse(1 << 30), which is 1 << 1 = 2, sizing the two string
     * tables.
     */
    private static int encryptedStringCount;
    private static int decryptedStringCount;
    /**
     * Parallel tables indexed by string slot: encryptedStrings holds Base64 ciphertext, and
     * decryptedStrings caches the plaintext that a fills on demand.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // Each rotate expression folds to a constant: rotating 0 gives 0, rotating 262144 (2^18)
        // right by 18 gives 1, and rotating -1 gives -1.
        siteKeyInt = (0 >>> 171 | 0 << ~171 + 1) & ~0;
        siteKeyLong = Long.reverse(-5443642501311487622L);
        stringKeyMask = 262144 >>> 18 | 262144 << -18;
        keyMask = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
        stringKeyLong = Long.reverse(-5443642501311487622L);
        decryptedStringCount = Integer.reverse(1073741824);
        encryptedStringCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must run after both arrays are created, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Looked up by name ("a") from the call site bootstrap, so the name must stay.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is unmasked with a fixed constant before it becomes the DES key; the
        // plaintext is cached per index, so later calls skip the cipher and return the stored
        // string.
        key ^= 8L ^ 0x6659c80114dffc29L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 68, 70));
            }
            // Splits the 64-bit key into 8 big-endian bytes: shifting left by 8k and then unsigned
            // right by 56 isolates byte k, so k=1 takes bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << (8 * k) >>> 56);
            }
            // Decrypts with a fixed eight-byte IV, then reads the plaintext bytes as UTF-8.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Fills the ciphertext table; any failure, checked or not, is rethrown unchanged through
     * sneakyThrow, so it surfaces while the class is being initialized.
     */
    private static void initEncryptedStrings() {
        try {
            keyBlock = 6810630767342923301L;

            long key = keyBlock ^ 0x6659c80114dffc29L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << (8 * k) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n fixed at 1 the loop makes a single pass, taking case 0, which sets both table
            // slots.
            for (int i = 0, n = 1; i < n; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 102, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 102, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable is thrown as-is without wrapping; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Write-once slots for lazily resolved linkage results: slot 0 is linkedDecrypt's call site,
     * slot 1 the bootstrap handle, slot 2 linkedDecrypt2's call site. A slot holds either a value
     * or the LinkageError raised while resolving it.
     */
    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored for an index, so racing threads all
            // read back the same winner rather than their own result.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Replays a recorded resolution failure on every access instead of retrying the
         * resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals arguments[2]; Errors pass through, and other failures are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) candidate).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * For constant-producing bootstraps: it requires at least two parameters with a Lookup
         * first, then casts the result through identity on the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps reflective lookup exceptions to matching linkage errors, so NoSuchMethodException
         * becomes NoSuchMethodError; a LinkageError cause is returned directly, and otherwise the
         * cause chain is kept.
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
         * Uses the same erasure trick as sneakyThrow, so exceptions from the call target leave
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * This is the (Lookup, String, MethodType) -> Object shape that the bootstrap method lookup
     * expects.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The (int, long) -> String shape matches a; invokeExact in the linked callers depends on it
     * exactly.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Wraps static method a, adapted with asType to the requested type, in a MutableCallSite;
     * lookup failures become a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 81, 70),
                            LoginMessageListener.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 81, 66) + name + StringDecoder7.C("", (byte) 81, 67) + type.toString(), ex);
        }
    }

    /**
     * Resolves slot 0 once, recording a LinkageError instead if linking fails, then calls the
     * target; the (int, long) -> String argument shape must match decryptType or invokeExact
     * throws.
     */
    private static String linkedDecrypt(int a0, long a1) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError ex) {
                site = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Resolves and caches the bootstrap handle in slot 1; a reflective failure is converted to a
     * LinkageError and remembered, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache handle = CallSiteCache.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessageListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                handle = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                handle = CallSiteCache.keep(1, null, ex);
            }
        }
        return (MethodHandle) handle.get();
    }

    /**
     * Works like linkedDecrypt but keeps its own cached call site in slot 2, so the two callers
     * link independently.
     */
    private static String linkedDecrypt2(int a0, long a1) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                site = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }
}
