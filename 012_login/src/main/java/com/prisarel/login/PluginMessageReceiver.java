/*
 * Listens for plugin messages on one channel, forwards the ones that match to a messenger's
 * handler, and logs any failure with the player's name. The channel name and the log prefix are
 * not kept as plain text: they are looked up by index and salt through call sites that are linked
 * on first use and cached in a shared three-cell atomic array. A static initializer sizes the
 * string tables and fills the encrypted slots. Because the class initializer runs it before any
 * static method, the table is ready before the first lookup.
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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Lombok builds a constructor taking the two final fields in declaration order, so the plugin
 * comes first and the messenger second.
 */
@RequiredArgsConstructor
public class PluginMessageReceiver implements PluginMessageListener {

    /**
     * Index and salt pairs handed to the lookup call sites; the static block sets both seeds with
     * the same expression, so they hold the same value.
     */
    private static long logSeed, channelSeed;
    private static int logIndex, logMask, logArgCount;

    private final nLoginBukkit plugin;
    private final SecureMessenger messageHandler;

    /**
     * Runs once per incoming message; messages on other channels are dropped before any adapting
     * or handling.
     */
    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        // The expected channel name is resolved through call site cell 0 with index 0. The first
        // call links the site, and later calls reuse it.
        if (!channel.equals(channelSite(channelIndex, channelSeed))) {
            return;
        }

        // The Bukkit player is wrapped by the plugin's adapter, and the raw bytes go to the
        // handler unchanged.
        try {
            messageHandler.getHandler().handleMessage(plugin.getPlayerAdapter().adapt(player), message);
        } catch (Exception e) {
            // Any exception from adapting or handling is caught here rather than reaching the
            // server. The log text is the string at index 1 (logIndex 1 masked by -1) followed by
            // the player's name, and logArgCount 0 yields an empty argument array.
            Logger2.LoginLog(decryptSite(logIndex & logMask, logSeed) + player.getName(), e, new Object[logArgCount]);
        }
    }

    // Bootstrap that links a call site to the string decrypting method "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageReceiver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 43, 65), PluginMessageReceiver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 43, 65) + name + StringDecoder7.C("", (byte) 43, 67) + type.toString(), e);
        }
    }

    /**
     * Both shifts move zero, so this evaluates to 0.
     */
    private static int channelIndex = 0 >>> 28 | 0 << -28;

    /**
     * Looks up a string through call site cell 0. A linkage failure is cached in the cell, so
     * every later call rethrows the same error instead of retrying.
     */
    private static String channelSite(int index, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) returning String. The
            // linker checks this when it builds the site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions included, without wrapping
            // it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Lazily finds the static bootstrap method and caches it in cell 1. Reflective failures are
     * turned into the matching LinkageError before they are cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginMessageReceiver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class,
                String.class, MethodType.class});
    }

    /**
     * Slot i of the decrypted array caches the plain text of slot i of the encrypted array. Both
     * arrays hold two entries.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long cipherKey;
    private static int decryptedCount, encryptedCount;

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's salt, so the same index decrypted with a different salt
        // yields a different key.
        long secretKey = salt ^ 0x12L ^ 0xD4AAA9C7B3AD2205L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 108, 70));
            }
            // Splits the 64-bit key into 8 bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 01 through 08, with byte i taken as (key << 8i) >>>
            // 56.
            byte[] derivedKey = new byte[8];
            derivedKey[0] = (byte) (secretKey >>> 56);
            for (int iteration = 1; iteration < 8; ++iteration) {
                derivedKey[iteration] = (byte) (secretKey << (iteration * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(derivedKey)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read back as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Works the same way as channelSite but uses cell 2, so the log prefix lookup links its own
     * call site.
     */
    private static String decryptSite(int index, long salt) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    // Links call sites lazily, caching each linked value or linkage failure in a cell
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        /**
         * compareAndSet keeps the first value stored. If two threads race, both get back the
         * winner's cell from the get.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cell stores either a value or an error. Rethrowing the cached error makes a failed
         * link fail the same way on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The args are the lookup, the name and the expected type. The result must be a CallSite
         * whose target type equals that third argument.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) site;
                MethodHandle target = cs.getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error t) {
                throw t;
            }catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the reflective exception already carries a LinkageError as its cause, that error is
         * reused as is.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            } else {
                // The default is IncompatibleClassChangeError; the instanceof checks that follow
                // swap in the closer match for access, method and field failures.
                LinkageError error = new IncompatibleClassChangeError(t.getMessage());
                if (t instanceof IllegalAccessException) {
                    error = new IllegalAccessError(t.getMessage());
                }
                if (t instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(t.getMessage());
                }
                if (t instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(t.getMessage());
                }

                // Uses the original cause if there is one, otherwise the exception itself, so the
                // reflective detail survives.
                error.initCause(t.getCause() == null ? t : t.getCause());
                return error;
            }
        }

        /**
         * Because the type parameter is erased, the cast lets a checked throwable escape
         * undeclared. The return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        channelSeed = Long.reverse(7745553001405395107L);
        // Reversing the single top bit gives 1.
        logIndex = Integer.reverse(Integer.MIN_VALUE);
        // Shift counts are taken mod 32, so this is -1 >>> 25 (127) OR -1 << 7, which gives -1, a
        // mask with every bit set.
        logMask = -1 >>> 185 | -1 << ~185 + 1;
        logSeed = Long.reverse(7745553001405395107L);
        logArgCount = Integer.reverse(0);
        // 1073741824 is bit 30, and reversing it gives bit 1, so both table sizes are 2.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are allocated, because it writes into the encrypted array.
        initStrings();
    }
    private static void initStrings() {
        try {
            cipherKey = -4247635917422084412L;
            final long secretKey = cipherKey ^ 0xD4AAA9C7B3AD2205L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] derivedKey = new byte[8];
            derivedKey[0] = (byte)(secretKey >>> 56);
            for (int iteration = 1; iteration < 8; ++iteration) {
                derivedKey[iteration] = (byte)(secretKey << (iteration * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(derivedKey)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop makes a single pass at index 0, which fills both slots.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0x0] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[0x1] = StringDecoder7.B("", (byte) 14, 66);
                        break;
                    case 1:
                        encryptedStrings[0x0] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[0x1] = StringDecoder7.F("", (byte) 14, 70);
                        break;
                    case 2:
                        encryptedStrings[0x0] = StringDecoder7.C("", (byte) 14, 67);
                        break;
                    case 4:
                        encryptedStrings[0x0] = StringDecoder7.E("", (byte) 14, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows from the static initializer without wrapping, so a failure surfaces as an
            // initializer error and the class is unusable.
            throw rethrow(t);
        }
    }
    /**
     * Works like CallSiteLinker.pass: erasure lets a checked throwable leave a method that
     * declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
