package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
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

public class TabListModule extends PacketAdapter implements Lifecycle {

    private static int encryptionBeginIndex;

    private final KeyPair keyPair = CryptoUtils.generateKeyPair(TabListModule.keyPairBits);
    private final AccountRegistry loginService;
    private static int encryptionAsync;
    private static long errorSeedSecondary;
    private static int errorIndex;
    private static int messageIndex;
    private static int decodedCacheSize;
    private static int startIndex;
    private static String[] decodedStrings;
    private static int encodedCacheSize;
    private static int cancelOnError;
    private static long messageSeedPrimary;
    private static int startAsync;
    private final nLoginBukkit plugin;
    private static int keyPairBits;
    private static String[] encodedStrings;
    private static long messageSeedSecondary;
    private static int kickIndex;
    private static long kickSeed;
    private static long cipherKey;
    private static long errorSeedPrimary;
    private static int emptyArgCount;
    private static int packetTypeCount = Integer.reverse(1073741824);

    private static void decodeStrings() {
        try {
            cipherKey = 360539091223822593L;
            long key = cipherKey ^ 0xfeee25ffe5debe45L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 120, 65);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 120, 70);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 120, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 120, 65);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 120, 67);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 120, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 120, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 120, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TabListModule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 73, 67), TabListModule.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 73, 70) + name
                    + StringDecoder7.D("", (byte) 73, 68)
                    + methodType.toString(), ex);
        }
    }

    public void onPacketReceiving(final PacketEvent packetEvent) {
        if (packetEvent.isCancelled()) {
            return;
        }
        try {
            this.handleLoginPacket(packetEvent);
        } catch (Throwable t) {
            if (!packetEvent.isReadOnly()) {
                packetEvent.setCancelled(cancelOnError != 0);
            }
            packetEvent.getPlayer().kickPlayer(resolveKickMessage(kickIndex, kickSeed));
            ConsoleLogger.error(resolveErrorMessage(errorIndex, errorSeedSecondary ^ errorSeedPrimary), t);
        }
    }

    public TabListModule(final nLoginBukkit plugin) {
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.HIGH).types(loginPacketTypes()).optionAsync());
        this.plugin = plugin;
        this.loginService = plugin.getPluginHandler();
    }

    private static PacketType[] loginPacketTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[startIndex] = PacketType.Login.Client.START;
        types[encryptionBeginIndex] = PacketType.Login.Client.ENCRYPTION_BEGIN;
        return types;
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(this.plugin.getPlugin());
    }

    private void handleLoginPacket(final PacketEvent packetEvent) {
        final Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        final Channel channel = LoginPacketHelper.getChannel(LoginPacketHelper.getPlayerHandle(player));
        final PacketType packetType = packetEvent.getPacketType();
        if (packetType == PacketType.Login.Client.START) {
            final EncryptedText encryptedText = channel.attr(EncryptedText.attributeKey).getAndSet(null);
            if (encryptedText == null) {
                LoginPacketHelper.sendDisconnectMessage(player, Messages.format(MessageKey.LOGIN_DATA_MISSING, new Object[emptyArgCount]));
                return;
            }
            packetEvent.getAsyncMarker().incrementProcessingDelay();
            this.plugin.getScheduler().run(startAsync != 0, new StartLoginTask(this.loginService, packetEvent, channel, this.keyPair, encryptedText));
        } else if (packetType == PacketType.Login.Client.ENCRYPTION_BEGIN) {
            final EncryptedPacketMessage encryptedPacketMessage = channel.attr(EncryptedPacketMessage.ATTRIBUTE_KEY).getAndSet(null);
            if (encryptedPacketMessage == null) {
                LoginPacketHelper.sendDisconnectMessage(player, resolveDisconnectMessage(messageIndex, TabListModule.messageSeedPrimary ^ TabListModule.messageSeedSecondary));
                return;
            }
            packetEvent.getAsyncMarker().incrementProcessingDelay();
            this.plugin.getScheduler().run(encryptionAsync != 0, new LoginEncryptionListener(this.loginService, packetEvent, channel, this.keyPair, encryptedPacketMessage));
        }
    }

    static {
        // Constants are stored bit-reversed or rotated
        TabListModule.startIndex = Integer.reverse(0);
        TabListModule.encryptionBeginIndex = (134217728 >>> 123 | 134217728 << ~123 + 1) & ~0;
        TabListModule.keyPairBits = Integer.reverse(2097152);
        TabListModule.emptyArgCount = Integer.reverse(0);
        TabListModule.startAsync = (4194304 >>> 150 | 4194304 << -150) & ~0;
        TabListModule.messageIndex = Integer.reverse(0);
        TabListModule.messageSeedPrimary = Long.reverse(-9186340256957923168L);
        TabListModule.messageSeedSecondary = Long.reverse(6196953087261802496L);
        TabListModule.encryptionAsync = Integer.reverse(Integer.MIN_VALUE);
        TabListModule.cancelOnError = (524288 >>> 179 | 524288 << ~179 + 1) & ~0;
        TabListModule.kickIndex = (512 >>> 233 | 512 << ~233 + 1) & ~0;
        TabListModule.kickSeed = Long.reverse(-2989387169696120672L);
        TabListModule.errorIndex = 16384 >>> 13 | 16384 << ~13 + 1;
        TabListModule.errorSeedSecondary = Long.reverse(-9186340256957923168L);
        TabListModule.errorSeedPrimary = Long.reverse(6196953087261802496L);
        TabListModule.decodedCacheSize = Integer.reverse(-1073741824);
        TabListModule.encodedCacheSize = Integer.reverse(-1073741824);
        TabListModule.decodedStrings = new String[TabListModule.decodedCacheSize];
        TabListModule.encodedStrings = new String[TabListModule.encodedCacheSize];
        decodeStrings();
    }

    @Override
    public void start() {
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start();
    }

    // Decrypts and caches the string constant at the given index; looked up by name from bootstrap.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6aL ^ 0xfeee25ffe5debe45L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 11, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveDisconnectMessage(final int index, final long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(TabListModule.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveKickMessage(final int index, final long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveErrorMessage(final int index, final long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object obj, LinkageError error) {
            this.value = obj;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object obj, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(obj, error));

            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!(((CallSite) callSite).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error bootstrapHandle) {
                throw bootstrapHandle;
            } catch (Throwable arg) {
                throw new BootstrapMethodError(arg);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (!(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }

                throw new BootstrapMethodError();
            } catch (Error bootstrapHandle) {
                throw bootstrapHandle;
            } catch (Throwable arg) {
                throw new BootstrapMethodError(arg);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());

            // Introduce specific subclasses
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw ((T) (Throwable) e);
        }
    }
}
