package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class PlayerSender implements AuthPlayer {

    protected final UUID uniqueId = UUID.randomUUID();
    protected final BukkitBootstrap manager;
    protected final Player player;
    protected final Server server;
    protected PacketSender3 messageSink;

    private static Method chatMethod, spigotGetter, spigotSendMethod;
    private static final Class<?> handleClass, componentClass;
    private static final Field localeField, levelField;

    private static int matchedFlag = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;
    private static int unmatchedFlag = Integer.reverse(0);
    private static int settingsFlag = Integer.reverse(0);
    private static int messageArgCount = 131072 >>> 81 | 131072 << ~81 + 1;
    private static int messageArgIndex = Integer.reverse(0);
    private static int componentFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int plainMessageFlag = 8192 >>> 77 | 8192 << -77;
    private static int componentArgCount = (1024 >>> 10 | 1024 << -10) & ~0;
    private static int componentArgIndex = Integer.reverse(0);
    private static int spigotArgCount = (0 >>> 136 | 0 << -136) & ~0;
    private static int bungeeArgCount = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
    private static int bungeeArgIndex = (0 >>> 15 | 0 << ~15 + 1) & ~0;
    private static int sendFailureKey = 0 >>> 108 | 0 << -108;
    private static long sendFailureSeed = Long.reverse(5479864957487527208L);
    private static int unsupportedKey = Integer.reverse(Integer.MIN_VALUE);
    private static long unsupportedSeed = Long.reverse(5623980145563383080L);
    private static long unsupportedMask = Long.reverse(144115188075855872L);
    private static int unsupportedTypeKey = (1024 >>> 137 | 1024 << ~137 + 1) & ~0;
    private static long unsupportedTypeSeed = Long.reverse(5623980145563383080L);
    private static long unsupportedTypeMask = Long.reverse(144115188075855872L);
    private static int logOutFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int sendCommandFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int noFieldVersion = Integer.reverse(0);
    private static int noHandleVersion = Integer.reverse(0);
    private static int versionErrorKey = (201326592 >>> 26 | 201326592 << -26) & ~0;
    private static long versionErrorSeed = Long.reverse(5623980145563383080L);
    private static long versionErrorMask = Long.reverse(144115188075855872L);
    private static int versionSuffixKey = (8388608 >>> 245 | 8388608 << -245) & ~0;
    private static long versionSuffixSeed = Long.reverse(5623980145563383080L);
    private static long versionSuffixMask = Long.reverse(144115188075855872L);
    private static int versionErrorArgCount = 0 >>> 125 | 0 << ~125 + 1;
    private static int failedVersion = (0 >>> 218 | 0 << ~218 + 1) & ~0;
    private static int channelErrorKey = Integer.reverse(-1610612736);
    private static int channelErrorMask = Integer.reverse(-1);
    private static long channelErrorSeed = Long.reverse(5479864957487527208L);
    private static int commandMinLength = Integer.reverse(1073741824);
    private static int commandPrefixIndex = Integer.reverse(0);
    private static int commandPrefix = 6160384 >>> 81 | 6160384 << -81;
    private static int commandStart = Integer.reverse(Integer.MIN_VALUE);
    private static int titleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int subtitleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int otherClassResult = 0 >>> 84 | 0 << ~84 + 1;
    private static int equalResult = Integer.reverse(Integer.MIN_VALUE);
    private static int unequalResult = Integer.reverse(0);
    private static int hashArgCount = Integer.reverse(1073741824);
    private static int hashIdIndex = (0 >>> 221 | 0 << -221) & ~0;
    private static int hashPlayerIndex = 16 >>> 4 | 16 << -4;
    private static int toStringPrefixKey = Integer.reverse(1610612736);
    private static long toStringPrefixSeed = Long.reverse(5623980145563383080L);
    private static long toStringPrefixMask = Long.reverse(144115188075855872L);
    private static int toStringPlayerKey = 448 >>> 198 | 448 << -198;
    private static int toStringPlayerMask = Integer.reverse(-1);
    private static long toStringPlayerSeed = Long.reverse(5479864957487527208L);
    private static int toStringSuffix = (250 >>> 193 | 250 << -193) & ~0;
    private static int invalidPlayerKey = Integer.reverse(268435456);
    private static long invalidPlayerSeed = Long.reverse(5623980145563383080L);
    private static long invalidPlayerMask = Long.reverse(144115188075855872L);
    private static int invalidTypeKey = (-1879048192 >>> 92 | -1879048192 << ~92 + 1) & ~0;
    private static long invalidTypeSeed = Long.reverse(5623980145563383080L);
    private static long invalidTypeMask = Long.reverse(144115188075855872L);
    private static int nullTypeKey = Integer.reverse(1342177280);
    private static long nullTypeSeed = Long.reverse(5623980145563383080L);
    private static long nullTypeMask = Long.reverse(144115188075855872L);
    private static int callerDepth = Integer.reverse(-1073741824);
    private static int callerOffset = Integer.reverse(Integer.MIN_VALUE);
    private static int noCallerKey = (88 >>> 99 | 88 << ~99 + 1) & ~0;
    private static long noCallerSeed = Long.reverse(5479864957487527208L);
    private static int debugKey = Integer.reverse(805306368);
    private static int debugMask = Integer.reverse(-1);
    private static long debugSeed = Long.reverse(5479864957487527208L);
    private static int debugArgCount = Integer.reverse(1073741824);
    private static int debugNameIndex = Integer.reverse(0);
    private static int debugCallerIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int firstPacketIndex = (0 >>> 3 | 0 << ~3 + 1) & ~0;
    private static int packetErrorKey = 872415232 >>> 250 | 872415232 << ~250 + 1;
    private static long packetErrorSeed = Long.reverse(5623980145563383080L);
    private static long packetErrorMask = Long.reverse(144115188075855872L);
    private static int decodedCount = Integer.reverse(-402653184);
    private static int encodedCount = (3014656 >>> 209 | 3014656 << ~209 + 1) & ~0;
    private static int levelNamesCount = Integer.reverse(Integer.MIN_VALUE);
    private static int levelNameIndex = Integer.reverse(0);
    private static int levelFieldKey = (56 >>> 162 | 56 << ~162 + 1) & ~0;
    private static long levelFieldSeed = Long.reverse(5623980145563383080L);
    private static long levelFieldMask = Long.reverse(144115188075855872L);
    private static int localeNamesCount = Integer.reverse(Integer.MIN_VALUE);
    private static int localeNameIndex = (0 >>> 224 | 0 << ~224 + 1) & ~0;
    private static int localeFieldKey = 503316480 >>> 57 | 503316480 << ~57 + 1;
    private static long localeFieldSeed = Long.reverse(5623980145563383080L);
    private static long localeFieldMask = Long.reverse(144115188075855872L);
    private static int handleClassKey = (16 >>> 192 | 16 << ~192 + 1) & ~0;
    private static long handleClassSeed = Long.reverse(5479864957487527208L);
    private static int handleClassArgCount = Integer.reverse(0);
    private static int spigotGetterKey = Integer.reverse(-2013265920);
    private static long spigotGetterSeed = Long.reverse(5623980145563383080L);
    private static long spigotGetterMask = Long.reverse(144115188075855872L);
    private static int spigotGetterArgCount = Integer.reverse(0);
    private static int broadcastClassKey = Integer.reverse(1207959552);
    private static long broadcastClassSeed = Long.reverse(5479864957487527208L);
    private static int broadcastClassArgCount = (0 >>> 253 | 0 << -253) & ~0;
    private static int spigotSendKey = 19922944 >>> 212 | 19922944 << ~212 + 1;
    private static long spigotSendSeed = Long.reverse(5623980145563383080L);
    private static long spigotSendMask = Long.reverse(144115188075855872L);
    private static int spigotSendArgCount = 1 >>> 96 | 1 << -96;
    private static int spigotSendArgIndex = Integer.reverse(0);
    private static int componentClassKey = 5 >>> 30 | 5 << ~30 + 1;
    private static long componentClassSeed = Long.reverse(5623980145563383080L);
    private static long componentClassMask = Long.reverse(144115188075855872L);
    private static int componentClassArgCount = Integer.reverse(0);
    private static int senderClassKey = Integer.reverse(-1476395008);
    private static long senderClassSeed = Long.reverse(5623980145563383080L);
    private static long senderClassMask = Long.reverse(144115188075855872L);
    private static int senderClassArgCount = Integer.reverse(0);
    private static int chatMethodKey = (-1342177280 >>> 219 | -1342177280 << -219) & ~0;
    private static int chatMethodMask = Integer.reverse(-1);
    private static long chatMethodSeed = Long.reverse(5479864957487527208L);
    private static int chatMethodArgCount = 4194304 >>> 150 | 4194304 << ~150 + 1;
    private static int chatMethodArgIndex = 0 >>> 162 | 0 << ~162 + 1;
    private static int chatApiPresent = 2097152 >>> 213 | 2097152 << -213;
    private static int chatApiMissing = Integer.reverse(0);
    private static long cipherSeed;

    private static String[] decodedStrings;
    private static String[] encryptedStrings;

    static PlayerSender create(BukkitBootstrap manager, Server server, Player player) {
        return ThreadBridge.isAsyncCapable()
                ? new PlayerMessenger(manager, player, server)
                : new PlayerSender(manager, player, server);
    }

    // Resolves optional server internals and chat APIs reflectively
    static {
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encodedCount];
        loadEncryptedStrings();

        Field level;
        if (NmsReflector.playerHandleClass != null) {
            Class<?> playerHandle = NmsReflector.playerHandleClass;
            String[] names = new String[levelNamesCount];
            names[levelNameIndex] = invokeString(0, levelFieldKey, levelFieldSeed ^ levelFieldMask);
            level = ReflectionHelper.findFieldByNames(playerHandle, names);
        } else {
            level = null;
        }
        levelField = level;

        Field locale;
        if (NmsReflector.playerHandleClass != null) {
            Class<?> playerHandle = NmsReflector.playerHandleClass;
            String[] names = new String[localeNamesCount];
            names[localeNameIndex] = invokeString(2, localeFieldKey, localeFieldSeed ^ localeFieldMask);
            locale = ReflectionHelper.findFieldByNames(playerHandle, names);
        } else {
            locale = null;
        }
        localeField = locale;

        handleClass = ReflectionChecks.findClass(invokeString(3, handleClassKey, handleClassSeed), new String[handleClassArgCount]);
        if (handleClass != null) {
            spigotGetter = ReflectionHelper.findMethod(Player.class,
                    invokeString(4, spigotGetterKey, spigotGetterSeed ^ spigotGetterMask), new Class[spigotGetterArgCount]);
            Class<?> broadcastClass = ReflectionChecks.findClass(invokeString(5, broadcastClassKey, broadcastClassSeed),
                    new String[broadcastClassArgCount]);
            if (broadcastClass != null) {
                String methodName = invokeString(6, spigotSendKey, spigotSendSeed ^ spigotSendMask);
                Class<?>[] parameters = new Class[spigotSendArgCount];
                parameters[spigotSendArgIndex] = broadcastClass;
                spigotSendMethod = ReflectionHelper.findMethod(handleClass, methodName, parameters);
            }
        }
        componentClass = ReflectionChecks.findClass(invokeString(7, componentClassKey, componentClassSeed ^ componentClassMask),
                new String[componentClassArgCount]);
        Class<?> senderClass = ReflectionChecks.findClass(invokeString(8, senderClassKey, senderClassSeed ^ senderClassMask),
                new String[senderClassArgCount]);
        if (componentClass != null && senderClass != null && senderClass.isAssignableFrom(Player.class)) {
            String methodName = invokeString(9, chatMethodKey & chatMethodMask, chatMethodSeed);
            Class<?>[] parameters = new Class[chatMethodArgCount];
            parameters[chatMethodArgIndex] = componentClass;
            chatMethod = ReflectionHelper.findMethod(senderClass, methodName, parameters);
        }
    }

    static final Map<Player, PlayerSender> senderCache = new ConcurrentHashMap<>();

    public static boolean isChatApiAvailable() {
        return chatMethod != null ? (chatApiPresent & 1) != 0 : (chatApiMissing & 1) != 0;
    }

    @Override
    public void sendMessage(Object message) {
        if (message instanceof String) {
            if (chatMethod != null) {
                Object[] arguments = new Object[messageArgCount];
                arguments[messageArgIndex] = ComponentParser.parse((String) message, componentFlag != 0);
                ReflectionHelper.invokeMethod(chatMethod, player, arguments);
            } else {
                player.sendMessage(NameNormalizer.transformWords((String) message, plainMessageFlag != 0));
            }
        } else if (chatMethod != null && message instanceof Component) {
            Object[] arguments = new Object[componentArgCount];
            arguments[componentArgIndex] = message;
            ReflectionHelper.invokeMethod(chatMethod, player, arguments);
        } else {
            if (handleClass == null || spigotGetter == null || spigotSendMethod == null
                    || !(message instanceof BaseComponent)) {
                throw new IllegalArgumentException(invokeString(12, unsupportedKey, unsupportedSeed ^ unsupportedMask) + message
                        + invokeString(13, unsupportedTypeKey, unsupportedTypeSeed ^ unsupportedTypeMask)
                        + message.getClass().getCanonicalName());
            }
            try {
                Object spigot = spigotGetter.invoke(player, new Object[spigotArgCount]);
                Object[] arguments = new Object[bungeeArgCount];
                arguments[bungeeArgIndex] = message;
                spigotSendMethod.invoke(spigot, arguments);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(invokeString(14, sendFailureKey, sendFailureSeed) + getName(), e);
            }
        }
    }

    @Override
    public TaskExecutor getServerSettings() {
        return manager.setEnabled(settingsFlag != 0);
    }

    @Override
    public void kick(String message) {
        player.chat(message);
    }

    @Override
    public CompletableFuture<Void> sendCommand(String message) {
        message = NameNormalizer.transformWords(message, sendCommandFlag != 0);
        return ThreadBridge.kickPlayer(player, message);
    }

    @Override
    public String getName2() {
        return player.getDisplayName();
    }

    @Override
    public void logOut(String message) {
        message = NameNormalizer.transformWords(message, logOutFlag != 0);
        PlayerMessenger2.getInstance().send(player, message);
    }

    @Override
    @Nullable
    public InetSocketAddress findRemoteAddress() {
        try {
            return player.getAddress();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public int getProtocolVersion() {
        if (levelField == null) {
            return noFieldVersion;
        }

        Object handle = NmsReflector.getPlayerHandle(player);
        if (handle == null) {
            return noHandleVersion;
        }

        try {
            return (int) levelField.get(handle);
        } catch (Exception e) {
            ErrorLogger.log(invokeString(17, versionErrorKey, versionErrorSeed ^ versionErrorMask) + this
                    + invokeString(18, versionSuffixKey, versionSuffixSeed ^ versionSuffixMask), e,
                    new Object[versionErrorArgCount]);

            return failedVersion;
        }
    }

    @Override
    public void reset2() {
        TitleSender2.getInstance().clearTitle(player);
    }

    @Override
    public void logIn(String name) {
        player.setDisplayName(name);
    }

    @Override
    public <T> T getValue() {
        return (T) player;
    }

    @Override
    public PacketSender3 getStorage() {
        if (messageSink == null) {
            messageSink = (packet, packets) -> {
                if (!player.isOnline()) return;
                try {
                    NmsReflector.injectObject(player, packet);
                    int length = packets.length;
                    for (int index = firstPacketIndex; index < length; index++) {
                        NmsReflector.injectObject(player, packets[index]);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(invokeString(19, packetErrorKey, packetErrorSeed ^ packetErrorMask) + getName(), e);
                }
            };
        }
        return messageSink;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public void sendPacket(BungeePluginWrapper<?> expected, Action action, Object rawPacket, byte[] payload) {
        if (rawPacket instanceof String) {
            Object plugin = expected.getPlugin();
            player.sendPluginMessage((Plugin) plugin, (String) rawPacket, payload);
        } else {
            throw new IllegalArgumentException(invokeString(20, channelErrorKey & channelErrorMask, channelErrorSeed));
        }
    }

    @Override
    public void setSessionToken(String data) {
        if (data.length() >= commandMinLength && data.charAt(commandPrefixIndex) == commandPrefix) {
            data = data.substring(commandStart);
        }
        server.dispatchCommand(player, data);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public boolean isAuthenticated() {
        Player player = server.getPlayerExact(this.player.getName());
        return player != null && player.equals(this.player)
                ? (matchedFlag & 1) != 0
                : (unmatchedFlag & 1) != 0;
    }

    public static PlayerSender fromObject(BukkitBootstrap manager, Server server, Object playerObject) {
        if (playerObject instanceof String) {
            Player player = server.getPlayerExact(((String) playerObject).toLowerCase(Locale.ENGLISH));
            return player != null ? getOrCreate(manager, server, player) : null;
        } else if (playerObject instanceof Player) {
            return getOrCreate(manager, server, (Player) playerObject);
        }

        throw new IllegalArgumentException(invokeString(21, invalidPlayerKey, invalidPlayerSeed ^ invalidPlayerMask) + playerObject
                + invokeString(22, invalidTypeKey, invalidTypeSeed ^ invalidTypeMask) +
                (playerObject != null ? playerObject.getClass().getCanonicalName() : invokeString(23, nullTypeKey, nullTypeSeed ^ nullTypeMask)));
    }

    private static synchronized PlayerSender getOrCreate(BukkitBootstrap manager, Server server, Player player) {
        PlayerSender sender = senderCache.get(player);
        if (sender != null) return sender;
        if (ErrorLogger.isDebugEnabled()) {
            String stack;
            StackTraceElement[] elements = new Exception().getStackTrace();
            if (elements.length > 0) {
                stack = elements[Math.min(callerDepth, elements.length - callerOffset)].toString();
            } else {
                stack = invokeString(10, noCallerKey, noCallerSeed);
            }
            String format = invokeString(11, debugKey & debugMask, debugSeed);
            Object[] arguments = new Object[debugArgCount];
            arguments[debugNameIndex] = player.getName();
            arguments[debugCallerIndex] = stack;
            ErrorLogger.log(format, arguments);
        }
        return create(manager, server, player);
    }

    @Override
    public Optional<String> getLocale() {
        try {
            return Optional.of(player.getLocale());
        } catch (NoSuchMethodError e) {
            if (localeField == null) {
                return Optional.empty();
            }
            Object handle = NmsReflector.getPlayerHandle(player);
            if (handle == null) {
                return Optional.empty();
            }
            try {
                return Optional.ofNullable((String) localeField.get(handle));
            } catch (Exception ex) {
                return Optional.empty();
            }
        }
    }

    @Override
    public boolean test(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[hashArgCount];
        values[hashIdIndex] = uniqueId;
        values[hashPlayerIndex] = player;
        return Objects.hash(values);
    }

    @Override
    public String toString() {
        return invokeString(15, toStringPrefixKey, toStringPrefixSeed ^ toStringPrefixMask) + uniqueId
                + invokeString(16, toStringPlayerKey & toStringPlayerMask, toStringPlayerSeed) + player + (char) toStringSuffix;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && getClass() == object.getClass()) {
            PlayerSender that = (PlayerSender) object;
            return Objects.equals(uniqueId, that.uniqueId)
                    && Objects.equals(player, that.player) ? (equalResult & 1) != 0 : (unequalResult & 1) != 0;
        }
        return otherClassResult != 0;
    }

    @Override
    public void connect(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        TitleSender2.getInstance().sendTitle(
                player,
                NameNormalizer.transformWords(title, titleFlag != 0),
                NameNormalizer.transformWords(subtitle, subtitleFlag != 0),
                fadeIn,
                stay,
                fadeOut
        );
    }

    // Links each string site to the decryption method a(int, long)
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 106, 70),
                            PlayerSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67) + name
                    + StringDecoder7.D("", (byte) 106, 68) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cachedBootstrap = CallSiteCell.cells.get(1);
        if (cachedBootstrap == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(PlayerSender.class, "", bootstrapType());
                cachedBootstrap = CallSiteCell.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                cachedBootstrap = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cachedBootstrap = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cachedBootstrap.get();
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String invokeString(int cell, int key, long seed) {
        CallSiteCell cachedSite = CallSiteCell.cells.get(cell);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCell.keep(cell,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cachedSite = CallSiteCell.keep(cell, null, e);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError failure;

        CallSiteCell(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        static CallSiteCell keep(int id, Object value, LinkageError failure) {
            cells.compareAndSet(id, null, new CallSiteCell(value, failure));
            return cells.get(id);
        }

        Object get() {
            if (failure != null) throw failure;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapDecoder
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed = seed ^ 0x40L ^ 0xe365b6ffafe5c78dL;
        String str = decodedStrings[i];
        if (str == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 0x38);
            for (int m = 1; m < 8; m++) {
                key[m] = (byte) (seed << (m * 8) >>> 0x38);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            str = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
            decodedStrings[i] = str;
        }
        return str;
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 1490097794674208882L;
            long key = cipherSeed ^ 0xe365b6ffafe5c78dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 0x38);
            for (int m = 1; m < 8; m++) {
                keyBytes[m] = (byte) (key << (m * 8) >>> 0x38);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] v = encryptedStrings;
            for (int m = 0; m < 1; m++) {
                switch (m) {
                    case 0:
                        v[0] = (StringDecoder7.E("", (byte) 85, 69));
                        v[1] = (StringDecoder7.F("", (byte) 85, 70));
                        v[2] = (StringDecoder7.F("", (byte) 85, 70));
                        v[3] = (StringDecoder7.F("", (byte) 85, 70));
                        v[4] = (StringDecoder7.E("", (byte) 85, 69));
                        v[5] = (StringDecoder7.F("", (byte) 85, 70));
                        v[6] = (StringDecoder7.A("", (byte) 85, 65));
                        v[7] = (StringDecoder7.E("", (byte) 85, 69));
                        v[8] = (StringDecoder7.E("", (byte) 85, 69));
                        v[9] = (StringDecoder7.C("", (byte) 85, 67));
                        v[10] = (StringDecoder7.E("", (byte) 85, 69));
                        v[11] = (StringDecoder7.F("", (byte) 85, 70));
                        v[12] = (StringDecoder7.A("", (byte) 85, 65));
                        v[13] = (StringDecoder7.B("", (byte) 85, 66));
                        v[14] = (StringDecoder7.F("", (byte) 85, 70));
                        v[15] = (StringDecoder7.A("", (byte) 85, 65));
                        v[16] = (StringDecoder7.A("", (byte) 85, 65));
                        v[17] = (StringDecoder7.A("", (byte) 85, 65));
                        v[18] = (StringDecoder7.D("", (byte) 85, 68));
                        v[19] = (StringDecoder7.A("", (byte) 85, 65));
                        v[20] = (StringDecoder7.E("", (byte) 85, 69));
                        v[21] = (StringDecoder7.C("", (byte) 85, 67));
                        v[22] = (StringDecoder7.D("", (byte) 85, 68));
                        break;
                    case 1:
                        v[0] = (StringDecoder7.C("", (byte) 85, 67));
                        v[1] = (StringDecoder7.C("", (byte) 85, 67));
                        v[2] = (StringDecoder7.A("", (byte) 85, 65));
                        v[3] = (StringDecoder7.E("", (byte) 85, 69));
                        v[4] = (StringDecoder7.D("", (byte) 85, 68));
                        v[5] = (StringDecoder7.B("", (byte) 85, 66));
                        v[6] = (StringDecoder7.A("", (byte) 85, 65));
                        v[7] = (StringDecoder7.B("", (byte) 85, 66));
                        v[8] = (StringDecoder7.A("", (byte) 85, 65));
                        v[9] = (StringDecoder7.E("", (byte) 85, 69));
                        v[10] = (StringDecoder7.D("", (byte) 85, 68));
                        v[11] = (StringDecoder7.E("", (byte) 85, 69));
                        v[12] = (StringDecoder7.B("", (byte) 85, 66));
                        v[13] = (StringDecoder7.B("", (byte) 85, 66));
                        v[14] = (StringDecoder7.E("", (byte) 85, 69));
                        v[15] = (StringDecoder7.B("", (byte) 85, 66));
                        v[16] = (StringDecoder7.E("", (byte) 85, 69));
                        v[17] = (StringDecoder7.E("", (byte) 85, 69));
                        v[18] = (StringDecoder7.C("", (byte) 85, 67));
                        v[19] = (StringDecoder7.C("", (byte) 85, 67));
                        v[20] = (StringDecoder7.F("", (byte) 85, 70));
                        v[21] = (StringDecoder7.E("", (byte) 85, 69));
                        v[22] = (StringDecoder7.A("", (byte) 85, 65));
                        break;
                    case 2:
                        v[0] = (StringDecoder7.B("", (byte) 85, 66));
                        break;
                    case 4:
                        v[0] = (StringDecoder7.B("", (byte) 85, 66));
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
