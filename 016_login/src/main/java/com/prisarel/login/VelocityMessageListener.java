/*
 * Routes Velocity plugin messages and builds the two public channel identifiers from an encrypted
 * string table. Messages on the plugin's own login channels are never forwarded: backend servers'
 * messages go to the server message handler, and a client sending one is disconnected and logged.
 * Messages from players on MODERN_CHANNEL or LEGACY_CHANNEL go to the messaging integration's
 * handler when one is present. Constant strings come from a() through lazily linked method-handle
 * call sites that cache each decrypted entry by slot, so the static block must fill the encrypted
 * table before any decryptSite call.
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

public class VelocityMessageListener implements VelocityListenerRegistrar {

    /**
     * Each decrypted constant is fetched with an index, a mask and a key: the index is ANDed with
     * its mask to pick the table slot, and the key goes unchanged to a().
     */
    private static int disconnectIndex = Integer.reverse(0);
    private static long logSuffixKey;
    private final nLoginVelocity plugin;
    private static int logSuffixIndex;
    private static long channelNameKey;
    private static long cipherSeed;
    private static long namespaceKey;
    private static int legacyChannelIndex;
    private static int decodedSize;
    private static int channelNameIndex;
    /**
     * Plaintext cache indexed by table slot; a null entry means that slot has not been decrypted
     * yet.
     */
    private static String[] decodedStrings;
    private static int channelNameMask;
    /**
     * Assigned once in the static block and compared by equals() in onPluginMessage alongside
     * MODERN_CHANNEL.
     */
    public static final ChannelIdentifier LEGACY_CHANNEL;
    private static int encodedSize;
    private static int disconnectMask = -1 >>> 136 | -1 << -136;
    private static long legacyChannelKey;
    private static int logSuffixMask;
    private static long disconnectKey = Long.reverse(-1375434830627994887L);
    public static final ChannelIdentifier MODERN_CHANNEL;
    /**
     * Base64 ciphertexts filled by loadEncodedStrings, read by a() at the same slot as
     * decodedStrings.
     */
    private static String[] encodedStrings;
    private static int legacyChannelMask;
    private static int namespaceIndex;

    static {
        logSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        logSuffixMask = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
        logSuffixKey = Long.reverse(-1375434830627994887L);
        decodedSize = 5242880 >>> 20 | 5242880 << ~20 + 1;
        encodedSize = 167772160 >>> 153 | 167772160 << -153;
        legacyChannelIndex = 134217728 >>> 58 | 134217728 << ~58 + 1;
        legacyChannelMask = Integer.reverse(-1);
        legacyChannelKey = Long.reverse(-1375434830627994887L);
        namespaceIndex = (98304 >>> 47 | 98304 << -47) & ~0;
        namespaceKey = Long.reverse(-1375434830627994887L);
        channelNameIndex = Integer.reverse(536870912);
        channelNameMask = Integer.reverse(-1);
        channelNameKey = Long.reverse(-1375434830627994887L);
        // Both arrays are sized from the fields set just above, so these assignments must come
        // after them; a() and loadEncodedStrings index these arrays.
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        // The table must be loaded before the channel identifiers below are built, because
        // building them decrypts entries from it.
        loadEncodedStrings();
        LEGACY_CHANNEL = new LegacyChannelIdentifier(decryptSite0(legacyChannelIndex & legacyChannelMask, legacyChannelKey));
        // Namespace and name are decrypted separately from two table slots and joined by
        // MinecraftChannelIdentifier.create.
        MODERN_CHANNEL = MinecraftChannelIdentifier.create(decryptSite1(namespaceIndex, namespaceKey),
                decryptSite2(channelNameIndex & channelNameMask, channelNameKey));
    }

    /**
     * Keeps the plugin to reach its channels, player registry, server message handler and
     * integration manager on each event.
     */
    public VelocityMessageListener(nLoginVelocity plugin) {
        this.plugin = plugin;
    }

    // Links a call site to the string decryption method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        // The found method is adapted with asType to the requested type so the decryptSite methods
        // can call it with invokeExact.
        try {
            return new MutableCallSite(caller.findStatic(VelocityMessageListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 114, 65),
                            VelocityMessageListener.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or descriptor failure becomes an unchecked exception whose message
            // carries the requested name and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 114, 68) + name
                    + StringDecoder7.A("", (byte) 114, 65) + type.toString(), ex);
        }
    }

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        // A message another listener has already stopped is left alone.
        if (!event.getResult().isAllowed()) {
            return;
        }

        ChannelIdentifier identifier = event.getIdentifier();
        // Both the main and alternate plugin channels are treated the same way.
        if (identifier.equals(plugin.getMessageChannel()) || identifier.equals(plugin.getAlternateMessageChannel())) {
            // Marked handled before the source check, so a message on these channels is never
            // forwarded, whoever sent it.
            event.setResult(PluginMessageEvent.ForwardResult.handled());

            ChannelMessageSource source = event.getSource();
            // Only a backend server may send on the login channels; a client that does is
            // disconnected with a decrypted message and logged by username, and any other source
            // is just dropped.
            if (!(source instanceof ServerConnection)) {
                if (source instanceof Player) {
                    Player player = (Player) source;
                    player.disconnect(LegacyTextUtils.toComponent(decryptSite3(disconnectIndex & disconnectMask, disconnectKey)));
                    LoginLogger.logMessage(player.getUsername() + decryptSite4(logSuffixIndex & logSuffixMask, logSuffixKey));
                }
                return;
            }

            // The target of a server-sent message is the player connection it is addressed to, so
            // the registry lookup uses it to find the login player.
            LoginPlayer player = plugin.getPlayerRegistry().getByTarget(event.getTarget());
            byte[] data = event.getData();
            plugin.getServerMessageHandler().handle(player, data);
            return;
        }

        // Integration channels are handled only when a messaging integration supplies a sender;
        // otherwise the message keeps its current result and is forwarded.
        if (identifier.equals(MODERN_CHANNEL) || identifier.equals(LEGACY_CHANNEL)) {
            PluginMessageSender sender = plugin.getIntegrationManager().getMessagingIntegration().getSender();
            if (sender == null) {
                return;
            }

            ChannelMessageSource source = event.getSource();
            // Only messages coming from a player connection are offered to the integration.
            if (!(source instanceof Player)) {
                return;
            }

            // The message is stopped only when the integration's handler reports that it consumed
            // it; a false return lets it pass through.
            if (sender.getHandler().handleIncoming(plugin.getPlayerRegistry().getBySource(source), event.getData())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
            }
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long keyValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is derived from the caller's key by XOR with two constants; the same
        // derivation must match what the table was encrypted with.
        long cipheredKey = keyValue ^ 0x16L ^ 0x4771302930a41503L;
        // Decryption runs only on a cache miss; once a slot is filled, later calls return it and
        // ignore keyValue.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68));
            }
            // Splits the 64-bit value into eight bytes, most significant first: for
            // 0x0102030405060708 the key becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] key = new byte[8];
            key[0] = (byte) (cipheredKey >>> 56);
            // Shifting left by i*8 then right by 56 isolates byte i counted from the top.
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (cipheredKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8; a null table entry
            // here would fail, so loadEncodedStrings must have filled this slot.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void loadEncodedStrings() {
        try {
            // Builds a cipher the same way a() does, from this seed XORed with the shared
            // constant, and any failure is rethrown unchanged through rethrow.
            cipherSeed = -6971540161463150815L;
            long cipheredKey = cipherSeed ^ 0x4771302930a41503L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (cipheredKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (cipheredKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs only for i = 0, so case 0 supplies every table entry,
            // slots 0 through 4; encodedStrings must therefore hold at least five entries.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable as is, checked or not, so a failure here aborts
            // class initialization with its real cause.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to the type variable is erased, letting a checked throwable escape
     * without being declared or wrapped; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Cell 0 holds this site's linked call site; linking happens once and later calls reuse it.
     */
    private static String decryptSite0(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Passes the lookup, a name and the (int, long)String type to the bootstrap
                // method, which binds the site to a().
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linking error is cached too, so every later call to this site rethrows the
                // same LinkageError from get().
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, hence the String cast and the
            // primitive arguments.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            // Any throwable from the decryptor, including its checked crypto exceptions,
            // propagates unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle shared by all five decryptSite methods, or the
     * error from finding it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                        VelocityMessageListener.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like other linking errors.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the signature of bootstrapCallSite: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Matches the signature of a(): (int, long) returning String.
     */
    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same linking pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 4; used for the disconnect message.
     */
    private static String decryptSite3(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern as decryptSite0, using cell 5; used for the log line appended to a
     * username.
     */
    private static String decryptSite4(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Holds a lazily linked call site or handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Six cells: 0 and 2 to 5 for the five decryptSite methods, 1 for the shared bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty cell, so when threads race the first linkage
            // wins and every caller gets back whatever the cell then holds.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached linking error if there is one, otherwise returns the linked value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments, where args[2] is the requested
         * MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The linked target must have exactly the requested type, since callers use
                // invokeExact on it.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError already wrapped as the cause is returned directly instead of being
         * wrapped again.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then picks the narrower error for access,
            // missing-method and missing-field failures.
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
            // The original reflective exception, or its own cause when it has one, is kept as the
            // cause.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, letting call-site failures escape
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
