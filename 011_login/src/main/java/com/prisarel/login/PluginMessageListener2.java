/*
 * Routes proxy plugin messages on two forwarding channels and two key-exchange channels.
 * Forwarding messages from a backend server go to the plugin's forwarder. Forwarding messages sent
 * by a player get the player disconnected. Player messages on the key-exchange channels go to the
 * encryption messenger's key handler. All user-facing and log text comes from accessor methods
 * that link a call site on first use through the `Linkage` cells and read a lazily decrypted
 * string table. The static initializer must allocate and fill that table before it builds the two
 * channel identifiers.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.connection.PluginMessageEvent.ForwardResult;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

/**
 * Lombok generates a constructor taking the single final instance field, `plugin`. The static
 * fields are set by the static initializer, not by this constructor.
 */
@RequiredArgsConstructor
public class PluginMessageListener2 implements VelocityRegistrar {

    /**
     * Both identifiers are built at the end of the static initializer, so they exist before any
     * event reaches onPluginMessage. That method compares incoming identifiers against them.
     */
    public static final ChannelIdentifier legacyChannel;
    public static final ChannelIdentifier modernChannel;

    /**
     * Supplies the forwarding channel identifiers, the connection lookup, the forwarder and the
     * encryption module used while handling a message.
     */
    private final nLoginVelocity plugin;

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        // Events whose result is no longer allowed are left untouched, for example ones an earlier
        // listener already marked handled.
        if (event.getResult().isAllowed()) {
            // Read before the try block so the catch block can log the source and disconnect it
            // when it is a player.
            ChannelMessageSource source = event.getSource();
            try {
                ChannelIdentifier identifier = event.getIdentifier();
                // Unlike the static key-exchange channels, the forwarding identifiers are fetched
                // from the plugin on every event.
                if (identifier.equals(plugin.getForwardChannel()) || identifier.equals(plugin.getLegacyForwardChannel())) {
                    // Marked handled before the source is checked, so a forwarding message is
                    // never relayed onward, even when it is rejected just below.
                    event.setResult(ForwardResult.handled());
                    if (!(source instanceof ServerConnection)) {
                        if (source instanceof Player) {
                            // Forwarding messages are only accepted from backend servers, never from players.
                            Player player = (Player) source;
                            player.disconnect(LegacyTextUtils.fromLegacy(forwardKickMessage(prefixA2, keyB2 ^ seedD)));
                            // Logs the player's username followed by a fixed suffix. The empty
                            // Object array sized by `lengthH` is passed as the log call's argument
                            // list.
                            CommandSender2Log.log(player.getUsername() + forwardWarningSuffix(flagE & maskF, seedG), new Object[lengthH]);
                        }
                        // A source that is neither a backend connection nor a player is dropped
                        // silently; the event stays handled.
                        return;
                    }
                    // Resolves the message's target to the plugin's connection handle. The
                    // forwarder then gets that handle, the name of the backend the message came
                    // from, and the raw bytes.
                    PlayerConnection connection = plugin.getHandles().lookup(event.getTarget());
                    String name = ((ServerConnection) source).getServer().getServerInfo().getName();
                    byte[] data = event.getData();
                    plugin.getForwarder().forward(connection, name, data);
                } else if (identifier.equals(modernChannel) || identifier.equals(legacyChannel)) {
                    EncryptedMessenger messenger = plugin.getProxyModule().getEncryption().getMessenger();
                    // With no messenger configured, returning leaves the event allowed, so the
                    // message passes through the proxy unchanged.
                    if (messenger == null) {
                        return;
                    }
                    if (source instanceof Player) {
                        // Only player-sent data reaches the key handler. The event becomes handled
                        // only when `handle` returns true; otherwise, and for messages from
                        // backends, it is forwarded as usual.
                        if (messenger.getKeys().handle(plugin.getHandles().lookup(source), event.getData())) {
                            event.setResult(ForwardResult.handled());
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any failure is logged with the event's class name and its source, including
                // errors rethrown by the linked accessor methods. The event is then marked handled
                // so a half-processed message is not relayed, and a player source is disconnected.
                CommandSender2Log.log(errorPrefix(maskI & maskJ, seedK) + event.getClass().getSimpleName() + errorSourceLabel(lengthL, seedM ^ seedN) + source + errorSuffix(flagO, seedP ^ seedQ), throwable, new Object[countR]);
                event.setResult(ForwardResult.handled());
                if (source instanceof Player) {
                    ((Player) source).disconnect(LegacyTextUtils.fromLegacy(errorKickMessage(shiftS, seedT)));
                }
            }
        }
    }

    // Decrypts the string stored at the given index once and caches the result.
    private static String a(int fieldId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed mixes the caller's seed with a fixed constant, so each call site chooses
        // its key through the seed it passes.
        long k = seed ^ 4L ^ 0x5b5b5bac4ed964a5L;
        if (decryptedStrings[fieldId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68));
            }
            // Key bytes are taken big-endian: the top byte of `k` first, then each lower byte. For
            // example, `k = 0x0102030405060708` yields {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            // The IV is all zero bytes, so the same key and ciphertext always decrypt to the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded and then decrypted as UTF-8 text. Padding or
            // block-size errors propagate to the caller as the checked exceptions this method
            // declares.
            decryptedStrings[fieldId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[fieldId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[fieldId];
    }

    /**
     * Fills `encryptedStrings` from `StringDecoder7`. It must run after both string arrays are
     * allocated, because it writes into `encryptedStrings` directly.
     */
    private static void initStrings() {
        try {
            // `seedC` is assigned here rather than in the static initializer. The key is derived
            // from it the same way as in `a`.
            seedC = -3096242312927711475L;
            long k = seedC ^ 0x5b5b5bac4ed964a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs only with `i` equal to 0, so only the case 0 block executes.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        // Slots 0 through 8 are written, so `encryptedStrings` must have at least
                        // nine entries or this throws.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 91, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable through unchanged. Because this runs from the static
            // initializer, a failure here stops the class from initialising at all.
            throw rethrow(thrown);
        }
    }

    private static long seedD;
    /**
     * Field initialisers run in text order before the static block, so `prefixA2` and `keyB2` are
     * set before onPluginMessage or the static block use them. Rotating zero gives zero, so
     * `prefixA2` is 0.
     */
    private static int prefixA2 = 0 >>> 30 | 0 << ~30 + 1;
    private static long keyB2 = Long.reverse(-5695057938103672661L);
    private static long seedC;
    private static int flagE;
    private static long seedG;
    private static int maskF;
    private static int lengthH;
    private static long seedK;
    private static int maskI;
    private static int maskJ;
    private static int lengthL;
    private static long seedM;
    private static long seedN;
    private static int flagO;
    private static long seedP;
    private static long seedQ;
    private static int countR;
    private static int shiftS;
    private static long seedT;
    private static long seedY;
    private static int shiftZ;
    private static long seedAa;
    private static long seedAb;
    private static int shiftAc;
    private static long seedAd;
    private static long seedAe;
    private static int arraySizeU;
    private static int arrayLengthV;
    private static int maskW;
    private static int maskX;
    /**
     * Cache indexed by the same `fieldId` as `encryptedStrings`; a null slot means not yet
     * decrypted.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * Bootstrap that finds a static method of this class by a name built from bytes and a
     * descriptor from `StringDecoder7`. It adapts that method to the requested type and wraps it
     * in a MutableCallSite. Lookup failures become a RuntimeException whose message includes the
     * site name and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(PluginMessageListener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 24, 70), PluginMessageListener2.class.getClassLoader()));
            handle = handle.asType(type);
            return new MutableCallSite(handle);
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70) + name + StringDecoder7.F("", (byte) 24, 70) + type.toString(), ex);
        }
    }

    /**
     * Unchecked cast through a type variable lets checked throwables escape without a throws
     * clause. The declared return type lets callers write `throw rethrow(x)` so the compiler
     * treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accessor pattern shared by all nine string methods: link a call site once into its own
     * `Linkage` cell, then call it with `(fieldId, seed)`. This one owns cell 0 and supplies the
     * legacy channel name.
     */
    private static String legacyChannelName(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A linkage failure is stored in the cell too, so every later call rethrows the
                // same error instead of retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the exact type `(int, long)String`. `Linkage.site` has already
            // checked that the target matches `siteType()`, and the `String` cast is part of the
            // call's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Owns cell 1 and is shared by every accessor. Reflective failures are converted to a matching
     * LinkageError by `Linkage.failure` and cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard three-argument bootstrap shape: Lookup, name and requested type in, call site
     * returned as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every accessor's call site must have; `site()` rejects a bootstrap result whose target
     * differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the namespace part of the modern channel identifier.
     */
    private static String modernChannelNamespace(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the name part of the modern channel identifier.
     */
    private static String modernChannelName(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; text shown to a player disconnected for sending on a forwarding channel.
     */
    private static String forwardKickMessage(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; appended after the username in the forwarding warning log.
     */
    private static String forwardWarningSuffix(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; opens the error log line before the event's class name.
     */
    private static String errorPrefix(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; placed between the event's class name and its source in the error log line.
     */
    private static String errorSourceLabel(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; closes the error log line.
     */
    private static String errorSuffix(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; text shown to a player disconnected after a handling failure.
     */
    private static String errorKickMessage(int fieldId, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fieldId, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site, each holding either its target or the linkage failure.
    private static final class Linkage {
        /**
         * Ten cells: index 1 holds the bootstrap handle, and each other index belongs to exactly
         * one accessor method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Compare-and-set means only the first writer's entry is kept when threads race.
            // Returning the stored cell makes every caller use that same entry, success or
            // failure.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a broken site fails the same way
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Expects the arguments to be Lookup, name and type, in that order, so `arguments[2]` is
         * the requested type. Errors pass through unchanged; other throwables are wrapped in
         * BootstrapMethodError.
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
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. The identity handle on `arguments[2]` converts the bootstrap result to that
         * class.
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
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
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
            // Keeps the deepest known cause: the exception's own cause when present, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer `rethrow`, so accessor failures reach
         * onPluginMessage's catch block unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // These values are produced by bit reversal and rotation and are later passed as the
        // `fieldId` and seed arguments of the accessor calls.
        seedD = Long.reverse(2305843009213693952L);
        flagE = Integer.reverse(Integer.MIN_VALUE);
        // `x >>> n | x << ~n + 1` is a right rotation, because `~n + 1` equals `-n` and int shifts
        // use only the low five bits of the count. For example, `1 >>> 1 | 1 << -1` gives
        // Integer.MIN_VALUE. The trailing `& ~0` leaves the value unchanged.
        maskF = (-1 >>> 30 | -1 << ~30 + 1) & ~0;
        seedG = Long.reverse(-8000900947317366613L);
        lengthH = (0 >>> 99 | 0 << -99) & ~0;
        maskI = (8192 >>> 108 | 8192 << ~108 + 1) & ~0;
        maskJ = (-1 >>> 54 | -1 << -54) & ~0;
        seedK = Long.reverse(-8000900947317366613L);
        lengthL = 6 >>> 65 | 6 << ~65 + 1;
        seedM = Long.reverse(-5695057938103672661L);
        seedN = Long.reverse(2305843009213693952L);
        flagO = Integer.reverse(536870912);
        seedP = Long.reverse(-5695057938103672661L);
        seedQ = Long.reverse(2305843009213693952L);
        countR = Integer.reverse(0);
        shiftS = 83886080 >>> 248 | 83886080 << ~248 + 1;
        seedT = Long.reverse(-8000900947317366613L);
        arraySizeU = Integer.reverse(-1879048192);
        arrayLengthV = Integer.reverse(-1879048192);
        maskW = Integer.reverse(1610612736);
        maskX = Integer.reverse(-1);
        seedY = Long.reverse(-8000900947317366613L);
        shiftZ = 458752 >>> 176 | 458752 << ~176 + 1;
        seedAa = Long.reverse(-5695057938103672661L);
        seedAb = Long.reverse(2305843009213693952L);
        shiftAc = Integer.reverse(268435456);
        seedAd = Long.reverse(-5695057938103672661L);
        seedAe = Long.reverse(2305843009213693952L);
        // Both arrays must exist before `initStrings` writes into `encryptedStrings` and before
        // any accessor can reach the decrypted cache.
        decryptedStrings = new String[arraySizeU];
        encryptedStrings = new String[arrayLengthV];
        initStrings();
        // The channel identifiers come last because their names come from accessor calls that need
        // the bootstrap, the seeds and the filled string tables above.
        legacyChannel = new LegacyChannelIdentifier(legacyChannelName(maskW & maskX, seedY));
        modernChannel = MinecraftChannelIdentifier.create(modernChannelNamespace(shiftZ, seedAa ^ seedAb), modernChannelName(shiftAc, seedAd ^ seedAe));
    }

}
