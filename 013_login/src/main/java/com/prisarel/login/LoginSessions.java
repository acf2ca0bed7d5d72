package com.prisarel.login;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

public class LoginSessions implements PlayerSession {

    private static String[] encryptedStrings;
    private static int objectArrayLen;
    private static int decryptSeedIndex;
    private static long fadeOutIndex;
    private static int fieldSaltLong;
    private static int prefixSaltLong;
    private static long playerArgIndex;
    private static int methodParamLen;
    private static long errorSuffixBits;
    private static int sqlIndexBits;
    private static long errorSuffixIndex;
    private static long textSeedIndex;
    private static int fadeInIndex;
    private static long queryPrefixKey;
    private static int playerNameKeyHi;
    private static int decryptedCount;
    private static int titleConstructor = Integer.reverse(0);
    private static int constructorKeyHi;
    private static int keyAltLong;
    private static int bedrockFlagValue;
    private static int tableSalt;
    private static long playerNameIndex;
    private static int identityEqualsFlag;
    private static long fadeInParamIndex;
    private static int argArrayLen;
    private static int constructorKeyLo;
    private static int keyLong;
    private static int subtitleSeedIndex;
    private static long emptyArgCount;
    private static long dataXorKey;
    private static int seedLong;
    private final ProxyServer classNameKey;
    private static long methodNameIndex;
    private static int cacheSize;
    static final Map<Player, LoginSessions> sessions;
    private static long stubKey;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static int staysParamIndex;
    private static long errorSaltLong;
    private static int seedSaltLong;
    private static long encodedStrings;
    private static long dataMaskIndex;
    private static int dataIndex;
    private static int stringCount;
    private final Player player;
    private PacketSender serverBridge;
    private static int bridgeTextIndex;
    private static long fadeOutParamIndex;
    private static long sendTitleMethod;
    private static int wrapperArgCount;
    private static int playerSlot;
    private static int textSaltLong;
    private static int subtitleKeyLo;
    private static int exceptionTextIndex;
    private static int stayIndex;
    private static long bridgeTextKey;
    private static int decryptKeyLo;

    static {
        decryptSeedIndex = (-1 >>> 179 | -1 << -179) & ~0;
        encodedStrings = Long.reverse(1221502087725306814L);
        seedLong = Integer.reverse(Integer.MIN_VALUE);
        keyLong = Integer.reverse(Integer.MIN_VALUE);
        fadeInParamIndex = Long.reverse(1221502087725306814L);
        staysParamIndex = Integer.reverse(1073741824);
        fadeOutParamIndex = Long.reverse(-1660801673791810626L);
        methodNameIndex = Long.reverse(-576460752303423488L);
        keyAltLong = Integer.reverse(Integer.MIN_VALUE);
        decryptKeyLo = Integer.reverse(Integer.MIN_VALUE);
        methodParamLen = 128 >>> 231 | 128 << -231;
        emptyArgCount = Long.reverse(5476377146882523136L);
        textSeedIndex = Long.reverse(5476377146882523136L);
        queryPrefixKey = Long.reverse(5476377146882523136L);
        prefixSaltLong = 67108864 >>> 58 | 67108864 << -58;
        subtitleSeedIndex = Integer.reverse(-1073741824);
        subtitleKeyLo = Integer.reverse(-1);
        sendTitleMethod = Long.reverse(1221502087725306814L);
        argArrayLen = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
        sqlIndexBits = Integer.reverse(0);
        seedSaltLong = Integer.reverse(Integer.MIN_VALUE);
        fadeInIndex = Integer.reverse(536870912);
        stayIndex = -1 >>> 145 | -1 << -145;
        fadeOutIndex = Long.reverse(1221502087725306814L);
        wrapperArgCount = Integer.reverse(-1610612736);
        playerArgIndex = Long.reverse(-1660801673791810626L);
        playerNameIndex = Long.reverse(-576460752303423488L);
        constructorKeyLo = 805306368 >>> 187 | 805306368 << -187;
        constructorKeyHi = (-1 >>> 252 | -1 << -252) & ~0;
        errorSaltLong = Long.reverse(1221502087725306814L);
        playerNameKeyHi = 1024 >>> 41 | 1024 << ~41 + 1;
        stringCount = Integer.reverse(0);
        cacheSize = Integer.reverse(-201326592);
        exceptionTextIndex = (256 >>> 72 | 256 << -72) & ~0;
        identityEqualsFlag = 8 >>> 163 | 8 << ~163 + 1;
        textSaltLong = 0 >>> 222 | 0 << ~222 + 1;
        objectArrayLen = Integer.reverse(Integer.MIN_VALUE);
        playerSlot = 0 >>> 154 | 0 << -154;
        fieldSaltLong = 917504 >>> 241 | 917504 << ~241 + 1;
        bedrockFlagValue = (-1 >>> 230 | -1 << -230) & ~0;
        errorSuffixIndex = Long.reverse(1221502087725306814L);
        dataIndex = Integer.reverse(268435456);
        dataMaskIndex = Long.reverse(-1660801673791810626L);
        dataXorKey = Long.reverse(-576460752303423488L);
        tableSalt = Integer.reverse(-1879048192);
        errorSuffixBits = Long.reverse(1221502087725306814L);
        bridgeTextIndex = (40960 >>> 108 | 40960 << -108) & ~0;
        bridgeTextKey = Long.reverse(1221502087725306814L);
        decryptedCount = (1476395008 >>> 59 | 1476395008 << ~59 + 1) & ~0;
        encryptedCount = Integer.reverse(-805306368);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        sessions = new ConcurrentHashMap<>();
    }

    @Override
    public boolean isOnline() {
        return this.player.isActive();
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Override
    public PacketSender getServerBridge() {
        if (this.serverBridge == null) {
            this.serverBridge = (target, args) -> {
                throw new UnsupportedOperationException(linkText0(bridgeTextIndex, bridgeTextKey));
            };
        }

        return this.serverBridge;
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[objectArrayLen];
        values[playerSlot] = this.player;
        return Objects.hash(values);
    }

    @Override
    public @Nullable InetSocketAddress getAddress2() {
        return this.player.getRemoteAddress();
    }

    @Override
    public void sendObject(Object message) {
        if (message instanceof String) {
            this.player.sendMessage(LegacyText.deserialize2((String) message, seedLong != 0));
        } else {
            if (!(message instanceof Component)) {
                throw new IllegalArgumentException(
                        linkText1(keyLong, fadeInParamIndex)
                                + message
                                + linkText2(staysParamIndex, fadeOutParamIndex ^ methodNameIndex)
                                + message.getClass().getCanonicalName());
            }
            this.player.sendMessage((Component) message);
        }
    }

    @Override
    public String getName2() {
        return this.player.getPlayerSettings().getLocale().toLanguageTag();
    }

    @Override
    public void disconnect() {
        this.player.resetTitle();
    }

    @Override
    public void sendTitle(String input) {
        this.player.spoofChatInput(input);
    }

    // Fills the encrypted string table; only the first round is ever run.
    private static void initStrings() {
        try {
            stubKey = 9064553022698671895L;
            long keyBits = stubKey ^ 0x77dea7b83b76185eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keyBits << index * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public int getProtocolVersion() {
        return (int) this.player.getPing();
    }

    @Override
    public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.player.showTitle(
                Title.title(
                        LegacyText.deserialize2(title, decryptKeyLo != 0),
                        LegacyText.deserialize2(subtitle, methodParamLen != 0),
                        Title.Times.of(
                                Duration.ofMillis((long) fadeIn * emptyArgCount),
                                Duration.ofMillis((long) stay * textSeedIndex),
                                Duration.ofMillis((long) fadeOut * queryPrefixKey))));
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    private static synchronized LoginSessions sessionOf(ProxyServer server, Player player) {
        return sessions.getOrDefault(player, createSession(server, player));
    }

    @Override
    public String getLocale2() {
        return this.player.getUsername();
    }

    @Override
    public String getName() {
        return this.player.getUsername();
    }

    @Override
    public void handlePacket(PluginHolder<?> holder, ChannelType channelType, Object channel, byte[] data) {
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String name = (String) channel;
            String[] parts = name.split(linkText3(subtitleSeedIndex & subtitleKeyLo, sendTitleMethod));
            if (parts.length == argArrayLen) {
                identifier = MinecraftChannelIdentifier.create(parts[sqlIndexBits], parts[seedSaltLong]);
            } else {
                identifier = new LegacyChannelIdentifier(name);
            }
        } else {
            if (!(channel instanceof ChannelIdentifier)) {
                throw new IllegalArgumentException(
                        linkText4(fadeInIndex & stayIndex, fadeOutIndex)
                                + channel
                                + linkText5(wrapperArgCount, playerArgIndex ^ playerNameIndex)
                                + channel.getClass().getCanonicalName());
            }

            identifier = (ChannelIdentifier) channel;
        }

        switch (channelType) {
            case PLAYER -> this.player.sendPluginMessage(identifier, data);
            case SERVER ->
                    this.player.getCurrentServer()
                            .ifPresent(
                                    connection -> {
                                        // only forward while the backend server has someone connected
                                        if (!connection.getServer().getPlayersConnected().isEmpty()) {
                                            connection.sendPluginMessage(identifier, data);
                                        }
                                    });
            default ->
                    throw new IllegalArgumentException(
                            linkText6(constructorKeyLo & constructorKeyHi, errorSaltLong) + channelType);
        }
    }

    static LoginSessions createSession(ProxyServer server, Player player) {
        return new LoginSessions(player, server);
    }

    @Override
    public <T> T resolve() {
        return (T) this.player;
    }

    private LoginSessions(Player player, ProxyServer server) {
        this.player = player;
        this.classNameKey = server;
    }

    @Override
    public void kick(String message) {
        this.player.sendActionBar(LegacyText.deserialize2(message, keyAltLong != 0));
    }

    public static LoginSessions sessionFor(ProxyServer server, Object target) {
        if (target instanceof String) {
            return (LoginSessions)
                    server.getPlayer(((String) target).toLowerCase(Locale.ENGLISH))
                            .map(player -> sessionOf(server, player))
                            .orElse(null);
        }
        if (target instanceof Player) {
            return sessionOf(server, (Player) target);
        }
        throw new IllegalArgumentException(
                linkText7(fieldSaltLong & bedrockFlagValue, errorSuffixIndex)
                        + target
                        + linkText8(dataIndex, dataMaskIndex ^ dataXorKey)
                        + (target != null
                                ? target.getClass().getCanonicalName()
                                : linkText9(tableSalt, errorSuffixBits)));
    }

    @Override
    public void sendActionBar(String message) {
        throw new UnsupportedOperationException(linkText10(titleConstructor & decryptSeedIndex, encodedStrings));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return identityEqualsFlag != 0;
        }
        if (other != null && this.getClass() == other.getClass()) {
            LoginSessions session = (LoginSessions) other;
            return this.player.equals(session.player);
        }
        return textSaltLong != 0;
    }

    // Links the string call sites to the decrypting method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    LoginSessions.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.C("", (byte) 122, 67),
                                            LoginSessions.class.getClassLoader()))
                            .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 122, 68)
                            + name
                            + StringDecoder7.F("", (byte) 122, 70)
                            + type.toString(),
                    exception);
        }
    }

    @Override
    public CompletableFuture<Void> runCommandAsync(String reason) {
        CompletableFuture future = new CompletableFuture<>();
        this.player.disconnect(LegacyText.deserialize2(reason, prefixSaltLong != 0));
        future.complete(null);
        return future;
    }

    @Override
    public void sendMessage(String command) {
        if (command.length() >= playerNameKeyHi && command.charAt(stringCount) == cacheSize) {
            command = command.substring(exceptionTextIndex);
        }

        this.classNameKey.getCommandManager().executeImmediatelyAsync(this.player, command);
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0x1fL ^ 0x77dea7b83b76185eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 12, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each linkText method resolves one encrypted string through a lazily linked call site.
    private static String linkText0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(LoginSessions.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkText1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkText10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
