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

public class PluginMessageListener2 implements EventFilter {

    public static final ChannelIdentifier legacyChannel;
    public static final ChannelIdentifier modernChannel;
    private final nLoginVelocity plugin;
    private static String[] decodedStrings;
    private static int stringCacheSize;
    private static long cipherSeed;
    private static String[] encodedStrings;
    private static int encodedTableSize;
    private static int logSuffixIndex;
    private static long logSuffixSeed;
    private static int legacyChannelIndex;
    private static long legacyChannelSeed;
    private static long legacyChannelMask;
    private static int namespaceIndex;
    private static long namespaceSeed;
    private static int channelNameIndex;
    private static long channelNameSeed;
    private static long channelNameMask;
    private static int disconnectMessageIndex = (0 >>> 63 | 0 << -63) & ~0;
    private static long disconnectMessageSeed = Long.reverse(5156572495001725892L);
    static {
        logSuffixIndex = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        logSuffixSeed = Long.reverse(5156572495001725892L);
        stringCacheSize = 1310720 >>> 50 | 1310720 << ~50 + 1;
        encodedTableSize = Integer.reverse(-1610612736);
        legacyChannelIndex = Integer.reverse(1073741824);
        legacyChannelSeed = Long.reverse(-3202108413397914684L);
        legacyChannelMask = Long.reverse(-7782220156096217088L);
        namespaceIndex = Integer.reverse(-1073741824);
        namespaceSeed = Long.reverse(5156572495001725892L);
        channelNameIndex = Integer.reverse(536870912);
        channelNameSeed = Long.reverse(-3202108413397914684L);
        channelNameMask = Long.reverse(-7782220156096217088L);
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedTableSize];
        initStringTable();
        legacyChannel = new LegacyChannelIdentifier(stringSite0(legacyChannelIndex, legacyChannelSeed ^ legacyChannelMask));
        modernChannel = MinecraftChannelIdentifier.create(stringSite1(namespaceIndex, namespaceSeed), stringSite2(channelNameIndex, channelNameSeed ^ channelNameMask));
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageListener2.class, new String(new byte[] { 0x61 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)0x10, 66), PluginMessageListener2.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)16, 69) + name + StringDecoder7.F("", (byte)16, 70) + type.toString(), e);
        }
    }

    @Subscribe
    public void onPluginMessage(final PluginMessageEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }

        final ChannelIdentifier identifier = event.getIdentifier();

        if (identifier.equals(this.plugin.getPrimaryChannel()) || identifier.equals(this.plugin.getSecondaryChannel())) {
            event.setResult(PluginMessageEvent.ForwardResult.handled());
            final ChannelMessageSource source = event.getSource();

            if (!(source instanceof ServerConnection)) {
                if (source instanceof Player) {
                    final Player player = (Player) source;
                    player.disconnect(LegacyText.deserializeDefault(stringSite3(disconnectMessageIndex, disconnectMessageSeed)));
                    AuthLogger.log(player.getUsername() + stringSite4(logSuffixIndex, logSuffixSeed));
                }
                return;
            }

            final Player2 targetPlayer = this.plugin.getPlayerAdapter().wrap(event.getTarget());
            final byte[] data = event.getData();
            this.plugin.getServerMessageHandler().handle(targetPlayer, data);
            return;
        }

        if (!identifier.equals(PluginMessageListener2.modernChannel) && !identifier.equals(PluginMessageListener2.legacyChannel)) {
            return;
        }

        final SecureMessageSender LoginSession2 = this.plugin.getCore().getMessaging().getSecureMessageSender();
        if (LoginSession2 == null) {
            return;
        }

        final ChannelMessageSource source2 = event.getSource();
        if (!(source2 instanceof Player)) {
            return;
        }

        final byte[] data2 = event.getData();
        if (LoginSession2.getListener().handle(this.plugin.getPlayerAdapter().wrap(source2), data2)) {
            event.setResult(PluginMessageEvent.ForwardResult.handled());
        }
    }

    // Bound by name ("a") from the bootstrap method, so the name must stay.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x29L ^ 0x400b8929f53e480L;

        if (PluginMessageListener2.decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)20, 69));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            PluginMessageListener2.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginMessageListener2.encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return PluginMessageListener2.decodedStrings[index];
    }

    public PluginMessageListener2(final nLoginVelocity plugin) {
        this.plugin = plugin;
    }

    private static void initStringTable() {
        try {
            PluginMessageListener2.cipherSeed = 2581975393339437515L;
            final long key = PluginMessageListener2.cipherSeed ^ 0x400b8929f53e480L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(key << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            final int batch = 1;
            for (int i = 0; i < batch; ++i) {
                switch (i) {
                    case 0: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.D("", (byte)49, 68);
                        PluginMessageListener2.encodedStrings[1] = StringDecoder7.B("", (byte)49, 66);
                        PluginMessageListener2.encodedStrings[2] = StringDecoder7.B("", (byte)49, 66);
                        PluginMessageListener2.encodedStrings[3] = StringDecoder7.A("", (byte)49, 65);
                        PluginMessageListener2.encodedStrings[4] = StringDecoder7.F("", (byte)49, 70);
                        continue;
                    }
                    case 1: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.D("", (byte)49, 68);
                        PluginMessageListener2.encodedStrings[1] = StringDecoder7.C("", (byte)49, 67);
                        PluginMessageListener2.encodedStrings[2] = StringDecoder7.A("", (byte)49, 65);
                        PluginMessageListener2.encodedStrings[3] = StringDecoder7.D("", (byte)49, 68);
                        PluginMessageListener2.encodedStrings[4] = StringDecoder7.C("", (byte)49, 67);
                        continue;
                    }
                    case 4: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.A("", (byte)49, 65);
                        continue;
                    }
                    case 2: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.B("", (byte)49, 66);
                        continue;
                    }
                }
            }
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    // Each string site lazily links a call site to the decryption method and invokes it.
    private static String stringSite0(final int index, final long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PluginMessageListener2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] arr = new Class[3];
        arr[0] = MethodHandles.Lookup.class;
        arr[1] = String.class;
        arr[2] = MethodType.class;
        return MethodType.methodType(Object.class, arr);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String stringSite1(final int index, final long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite2(final int index, final long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite3(final int index, final long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite4(final int index, final long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell
    {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;
        
        static CallSiteCell keep(final int slot, final Object value, final LinkageError error) {
            CallSiteCell.cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(slot);
        }
        
        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError exception = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                exception = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                exception = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                exception = new NoSuchFieldError(error.getMessage());
            }
            exception.initCause((error.getCause() == null) ? error : error.getCause());
            return exception;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCell>(6);
        }
    }
}
