/*
 * Routes proxy plugin messages by channel. Messages on the plugin's primary or secondary channel
 * are always marked handled so the proxy does not forward them. When a backend server sent one, it
 * goes to the server message handler. When a player sent one, that player is disconnected and a
 * warning is logged. Messages on the two login channel identifiers go to the secure channel
 * handler, if one exists. Those identifiers are built at class load from strings that are
 * decrypted on first use and cached. Each decrypting path is a call site cached in its own slot of
 * `CallSiteCache.cells`.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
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

public class LoginChannelType implements PluginEventSource {
    private static long namespaceMask;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    /**
     * Each `*Key` field is paired with a `*Mask` field of the same prefix. The pair is XOR-ed at
     * the call that needs it, and the result is the `long` argument passed to the string
     * resolvers.
     */
    private static long disconnectKey;
    private static long legacyChannelMask;
    /**
     * Per-index cache filled by `a()`. A null slot means that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long namespaceKey;
    private static int channelNameIndex;
    private static long disconnectMask;
    private static int logSuffixIndex;
    private static long keySeed;
    private static long logSuffixKey;
    private static int legacyChannelIndex;
    private static long legacyChannelKey;
    /**
     * Plugin instance that supplies the channel identifiers, the message handlers and the security
     * components used by `onPluginMessage`.
     */
    private final nLoginVelocity plugin;
    private static long logSuffixMask;
    private static int decryptedCount;
    /**
     * The shifts and mask all act on zero, so the index is 0.
     */
    private static int disconnectIndex = (0 >>> 85 | 0 << ~85 + 1) & ~0;
    private static int namespaceIndex;
    private static long channelNameKey;
    public static final ChannelIdentifier LOGIN_CHANNEL;
    public static final ChannelIdentifier MINECRAFT_LOGIN_CHANNEL;

    static {
        disconnectKey = Long.reverse(1652858529909652761L);
        disconnectMask = Long.reverse(-4899916394579099648L);
        // The shift counts use only their low five bits. 195 becomes 3, so `8 >>> 3` gives 1, and
        // `-195` becomes 29, so `8 << 29` overflows to 0. The index is therefore 1.
        logSuffixIndex = 8 >>> 195 | 8 << ~195 + 1;
        logSuffixKey = Long.reverse(1652858529909652761L);
        logSuffixMask = Long.reverse(-4899916394579099648L);
        // `Integer.reverse` of 0xA0000000 is 5. Both string arrays hold five slots, indices 0 to
        // 4, which matches the indices the resolvers use.
        decryptedCount = Integer.reverse(-1610612736);
        encryptedCount = Integer.reverse(-1610612736);
        // As with the log suffix index, `128 >>> 6` gives 2 and `128 << 26` overflows to 0, so the
        // index is 2.
        legacyChannelIndex = (128 >>> 134 | 128 << -134) & ~0;
        legacyChannelKey = Long.reverse(1652858529909652761L);
        legacyChannelMask = Long.reverse(-4899916394579099648L);
        // The namespace index is `Integer.reverse` of 0xC0000000, which is 3. The channel name
        // index below reverses to 4.
        namespaceIndex = Integer.reverse(-1073741824);
        namespaceKey = Long.reverse(1652858529909652761L);
        namespaceMask = Long.reverse(-4899916394579099648L);
        channelNameIndex = Integer.reverse(536870912);
        channelNameKey = Long.reverse(-6129361626186564327L);
        // Both arrays must exist before `loadStrings()` fills them. They must also exist before
        // the identifier lines below, whose resolvers read them through `a()`.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
        // Must follow `loadStrings()`, because resolving reads `encryptedStrings[index]`. If that
        // slot were still null, `Base64` decoding would fail during class initialization.
        LOGIN_CHANNEL = new LegacyChannelIdentifier(resolveLegacyChannel(legacyChannelIndex, legacyChannelKey ^ legacyChannelMask));
        MINECRAFT_LOGIN_CHANNEL = MinecraftChannelIdentifier.create(resolveChannelNamespace(namespaceIndex, namespaceKey ^ namespaceMask), resolveChannelName(channelNameIndex, channelNameKey));
    }

    /**
     * The instance is registered as an event listener. All its work happens in `onPluginMessage`.
     */
    public LoginChannelType(nLoginVelocity plugin) {
        this.plugin = plugin;
    }

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        // If an earlier listener has already denied the message, it is left alone.
        if (!event.getResult().isAllowed()) return;
        ChannelIdentifier identifier = event.getIdentifier();
        // Identifiers are compared with `equals`. The plugin's channels are taken from the plugin
        // on every event, not cached here.
        if (identifier.equals(plugin.getPrimaryChannel())
                || identifier.equals(plugin.getSecondaryChannel())) {

            // The plugin's own channels are never forwarded; only backend servers may send on them
            event.setResult(PluginMessageEvent.ForwardResult.handled());

            ChannelMessageSource source = event.getSource();
            if (source instanceof ServerConnection) {
                // For a message coming from a backend, the player is on the target side. The login
                // player is therefore resolved from `event.getTarget()` and passed with the raw
                // payload.
                LoginPlayer p = ((PluginBridge)plugin).enableScheduling().fromTarget(event.getTarget());
                byte[] data = event.getData();
                plugin.getServerMessageHandler().handle(p, data);
            } else if (source instanceof Player) {
                Player player = (Player) source;
                // A player who sends on an internal channel is kicked with a decrypted message
                // text. The result was already set to handled above, so nothing reaches the
                // backend.
                player.disconnect(LegacyChatText.deserialize3(resolveDisconnectMessage(disconnectIndex, disconnectKey ^ disconnectMask)));
                // The warning is the player's username followed by a decrypted suffix string.
                ErrorLogger.warn(player.getUsername() + resolveLogSuffix(logSuffixIndex, logSuffixKey ^ logSuffixMask));
            }

        } else if (identifier.equals(MINECRAFT_LOGIN_CHANNEL) || identifier.equals(LOGIN_CHANNEL)) {
            // Without a secure channel, login-channel traffic is ignored here and forwarded by the
            // proxy as usual.
            SecureChannel secureChannel = plugin.getComponents().getSecurity().getSecureChannel();
            if (secureChannel == null) return;

            ChannelMessageSource source = event.getSource();
            // Only player-sent login messages are examined. Messages from backends pass through
            // untouched.
            if (!(source instanceof Player)) return;

            // The message is consumed only when the handler returns true. Otherwise it keeps its
            // allowed result and is forwarded.
            if (secureChannel.getHandler().handle(((PluginBridge)plugin).enableScheduling().fromSource(source), event.getData())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
            }
        }
    }

    // Bootstrap method of the string call sites, looked up through bootstrapHandle()
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Resolves a static method of this class using a descriptor from `StringDecoder7`.
            // `asType` adapts it to the requested site type, here `(int, long)String`, and it is
            // wrapped in a `MutableCallSite`. Any failure becomes a `RuntimeException` whose
            // message carries the requested name and type.
            return new MutableCallSite(lookup.findStatic(LoginChannelType.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte)75,65), LoginChannelType.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("",(byte)75,67) + name + StringDecoder7.F("",(byte)75,70) + methodType.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XOR-ed with two constants to form the 64-bit cipher key. The cache
        // check comes after this, so the key is computed on every call.
        long key = seed ^ 0x3dL ^ 0xc36ab9f30aa36cceL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("",(byte)53,68));
            }
            // Splits the key into eight bytes, most significant first. For position 2, `key << 16
            // >>> 56` keeps bits 47 to 40 of the key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte)(key << position * 8 >>> 56);
                ++position;
            }
            // Mode 2 is `Cipher.DECRYPT_MODE`. The key bytes go through `DESKeySpec`, and the IV
            // is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is `Base64`, so it is decoded before decryption and the plaintext is
            // read as UTF-8. There is no lock, so two threads may both decrypt the same slot and
            // write equal strings.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills `encryptedStrings` with the `Base64` texts that `a()` later decrypts by index. It runs
     * once, from the static initializer.
     */
    private static void loadStrings() {
        try {
            keySeed = -7440864922373451928L;
            long key = keySeed ^ 0xc36ab9f30aa36cceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte)(key << position * 8 >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int step = 0;
            int steps = 1;
            while (step < steps) {
                switch (step) {
                    case 0: {
                        // These five assignments give slots 0 to 4 their contents, one per index
                        // used by the resolvers.
                        encryptedStrings[0] = StringDecoder7.B("",(byte)24,66);
                        encryptedStrings[1] = StringDecoder7.A("",(byte)24,65);
                        encryptedStrings[2] = StringDecoder7.A("",(byte)24,65);
                        encryptedStrings[3] = StringDecoder7.F("",(byte)24,70);
                        encryptedStrings[4] = StringDecoder7.D("",(byte)24,68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("",(byte)24,65);
                        encryptedStrings[1] = StringDecoder7.E("",(byte)24,69);
                        encryptedStrings[2] = StringDecoder7.F("",(byte)24,70);
                        encryptedStrings[3] = StringDecoder7.E("",(byte)24,69);
                        encryptedStrings[4] = StringDecoder7.A("",(byte)24,65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("",(byte)24,68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("",(byte)24,67);
                    }
                }
                ++step;
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, propagates unchanged through `wrap`. It then surfaces
            // as a class initialization error.
            throw LoginChannelType.wrap(throwable);
        }
    }

    /**
     * Produces the method handle of the bootstrap step, with type `(Lookup, String,
     * MethodType)Object`. The handle, or the lookup failure converted to a `LinkageError`, is
     * stored in cell 1, so every later call returns or rethrows the same result.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                String name = "";
                MethodType methodType = bootstrapType();
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(LoginChannelType.class, name, methodType);
                callSiteCache = CallSiteCache.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // The `ReflectiveOperationException` is converted into the matching `LinkageError`
                // so that it can be cached and rethrown by `get()`.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Signature of every string call site: an `int` index and a `long` key, returning `String`.
     * `invokeExact` in the resolvers depends on this exact type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Resolves the text of the legacy login channel and uses cell 0. On the first call it runs the
     * bootstrap handle with a fresh lookup, an empty name and the `(int, long)String` type, then
     * caches the resulting call site.
     */
    private static String resolveLegacyChannel(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                MethodHandle methodHandle = LoginChannelType.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType methodType = LoginChannelType.stringSiteType();
                Object callSite = CallSiteCache.site(methodHandle, lookup, name, methodType);
                callSiteCache = CallSiteCache.keep(0, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCache.get()).getTarget();
            // `invokeExact` needs the argument and return types to match exactly. The `(String)`
            // cast and the `int`/`long` parameters make the call-site type `(int, long)String`,
            // the one `site` verified.
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable exception) {
            // `pass` rethrows the original throwable unchanged, checked or not, including a cached
            // `LinkageError`.
            throw CallSiteCache.pass(exception);
        }
    }

    /**
     * Same steps as `resolveLegacyChannel`, but for the namespace of the Minecraft login channel
     * and cached in cell 2.
     */
    private static String resolveChannelNamespace(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                MethodHandle methodHandle = LoginChannelType.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType methodType = LoginChannelType.stringSiteType();
                Object callSite = CallSiteCache.site(methodHandle, lookup, name, methodType);
                callSiteCache = CallSiteCache.keep(2, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCache.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable exception) {
            throw CallSiteCache.pass(exception);
        }
    }

    /**
     * Same steps, cached in cell 3. It yields the name part of the Minecraft login channel
     * identifier.
     */
    private static String resolveChannelName(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                MethodHandle methodHandle = LoginChannelType.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType methodType = LoginChannelType.stringSiteType();
                Object callSite = CallSiteCache.site(methodHandle, lookup, name, methodType);
                callSiteCache = CallSiteCache.keep(3, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCache.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable exception) {
            throw CallSiteCache.pass(exception);
        }
    }

    /**
     * Same steps, cached in cell 4. It yields the text shown to a player who is kicked for using
     * an internal channel.
     */
    private static String resolveDisconnectMessage(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                MethodHandle methodHandle = LoginChannelType.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType methodType = LoginChannelType.stringSiteType();
                Object callSite = CallSiteCache.site(methodHandle, lookup, name, methodType);
                callSiteCache = CallSiteCache.keep(4, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCache.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable exception) {
            throw CallSiteCache.pass(exception);
        }
    }

    /**
     * Same steps, cached in cell 5. It yields the text appended after the username in the warning
     * log.
     */
    private static String resolveLogSuffix(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                MethodHandle methodHandle = LoginChannelType.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType methodType = LoginChannelType.stringSiteType();
                Object callSite = CallSiteCache.site(methodHandle, lookup, name, methodType);
                callSiteCache = CallSiteCache.keep(5, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCache.get()).getTarget();
            return (String)methodHandle.invokeExact(index, key);
        }
        catch (Throwable exception) {
            throw CallSiteCache.pass(exception);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException wrap(Throwable throwable) throws T {
        // The cast is erased at run time, so checked exceptions escape without a `throws` clause.
        // The declared `RuntimeException` return only lets callers write `throw wrap(...)`,
        // because the method never returns normally.
        throw (T) throwable;
    }

    /**
     * Holds, for each slot, either a resolved value or the `LinkageError` from resolving it. Once
     * a slot is set it never changes.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells;


        final Object value;
        final LinkageError error;


        static
        {
            // Six slots. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 5 hold one string
            // call site each.
            cells = new AtomicReferenceArray<CallSiteCache>(6);
        }

        CallSiteCache(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error)
        {
            // Only the first writer wins. Reading the slot back means racing threads all return
            // the same stored entry, even when their own attempt was discarded.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get()
        {
            // A failed resolution is not retried. Every later use rethrows the same error.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle with lookup, name and type, and requires the result to be a
         * `CallSite`.
         */
        static Object site(MethodHandle handle, Object... args)
        {
            try
            {
                Object value = handle.invokeWithArguments(args);

                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // `args[2]` is the requested `MethodType`. A call site whose target type differs
                // is rejected, because `invokeExact` on it would fail later anyway.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return value;
            }
            catch (Error e)
            {
                // `Error`s, including `LinkageError`, pass through as they are. Anything else
                // becomes a `BootstrapMethodError`, which is also a `LinkageError`, so callers
                // catching `LinkageError` can cache it.
                throw e;
            }
            catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Instead of returning a call site, returns the bootstrap handle's result as a value.
         * `identity` over the class in `args[2]` checks and converts it to that class. The handle
         * must take at least two parameters, the first being a `Lookup`.
         */
        static Object constant(MethodHandle handle, Object... args)
        {
            try
            {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error e)
            {
                throw e;
            }
            catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the `LinkageError` the JVM would raise for the same
         * failed link. An existing `LinkageError` cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException reflection)
        {
            if (reflection.getCause() instanceof LinkageError) {
                return (LinkageError) reflection.getCause();
            }

            // `IncompatibleClassChangeError` is the fallback. The checks below replace it for
            // access, missing-method and missing-field failures.
            LinkageError error = new IncompatibleClassChangeError(reflection.getMessage());

            if (reflection instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflection.getMessage());
            }

            // The new error's cause is the reflective exception's own cause when it has one, and
            // otherwise the reflective exception itself.
            error.initCause((reflection.getCause() == null) ? reflection : reflection.getCause());

            return error;
        }

        /**
         * Same unchecked rethrow as `wrap`. Call-site failures reach callers with their original
         * type.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T
        {
            throw (T) throwable;
        }
    }
}
