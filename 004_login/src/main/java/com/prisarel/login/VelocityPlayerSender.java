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

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

public class VelocityPlayerSender implements PlayerConnection {

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    //<editor-fold defaultstate="collapsed" desc="Key / Size Fields">
    private static int prefixLength;
    private static long unsupportedKey = Long.reverse(2852601015174007290L);
    private static long cipherKeySeed;
    private static int encryptedCount;
    private static int objArrayLength;
    private static long millisPerFadeIn;
    private static long millisPerStay;
    private static int minPrefixLength;
    private static long unsupportedSeedB;
    private static int unsupportedSeedA = 0 >>> 48 | 0 << -48;
    private static int toStringMask;
    private static int stackIndexOffset;
    private static long nullSeedC;
    private static long nullSeedB;
    private static int unsupportedSeed;
    private static long millisPerFadeOut;
    private static int toStringIntSeedB;
    private static long formatSeedA;
    private static long splitSeedB;
    private static int senderIndex;
    private static int stackFallbackSeed;
    private static int toStringIntSeed;
    private static int charIndex;
    private static long siteKeyC;
    private static long siteKeyB;
    private static long stackSeedB;
    private static int siteIntSeedD;
    private static int prefixCharCode;

    private static long siteKeyD;
    private static int decryptedCount;
    private static int hashIndexB;
    private static long toStringSeedC;
    private static int twoPartCount;
    private static int resultFlag;
    private static int hashSize;
    private static int stackOffset;
    private static int usernameIndex;
    private static int equalsMiss;
    private static int hashIndex;
    private static int zeroIndex;
    private static long siteKeyA;
    private static int siteSeedE;
    private static int nullSiteSeedInt;


    private static long siteSeedD;
    private static long siseSeedN;
    private static long siteSeedL;
    private static long siteSeedH;
    private static int messageSeedA;
    private static int secondPartIndex;
    private static int unsupportedMask;
    private static int plainFlag;

    private static long siteSeedG;
    private static long siteSeedJ;
    private static int equalsHit;
    private static long siteSeedI;
    private static long siteSeedK;
    private static int siteSeedO;
    private static long toStringSeedB;
    private static long siteSeedQ;
    private static int siteSeedM;
    private static int siteIntSeed;
    private static int siteIntSeedB;
    private static int siteIntSeedC;

    private static int pluginSeedB;
    private static int pluginSeedA;
    private static int toStringOffset;
    private static int equalsFallback;

    private static int splitSeedA;
    //</editor-fold>

    static {
        siteSeedL = Long.reverse(5332261958806667264L);
        plainFlag = 8388608 >>> 215 | 8388608 << -215;
        messageSeedA = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        siteSeedH = Long.reverse(7896632597828962810L);
        siteSeedE = Integer.reverse(1073741824);
        siteKeyD = Long.reverse(2852601015174007290L);
        siteKeyC = Long.reverse(5332261958806667264L);
        millisPerFadeIn = Long.reverse(5476377146882523136L);
        millisPerStay = Long.reverse(5476377146882523136L);
        millisPerFadeOut = Long.reverse(5476377146882523136L);
        pluginSeedB = Integer.reverse(-1073741824);
        splitSeedA = (-1 >>> 208 | -1 << ~208 + 1) & ~0;
        splitSeedB = Long.reverse(7896632597828962810L);
        twoPartCount = Integer.reverse(1073741824);
        zeroIndex = Integer.reverse(0);
        secondPartIndex = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;
        siteIntSeedC = Integer.reverse(536870912);
        siteSeedD = Long.reverse(2852601015174007290L);
        siseSeedN = Long.reverse(5332261958806667264L);
        siteSeedM = 10485760 >>> 117 | 10485760 << ~117 + 1;
        siteSeedO = -1 >>> 168 | -1 << -168;
        siteSeedQ = Long.reverse(7896632597828962810L);
        pluginSeedA = (12582912 >>> 149 | 12582912 << ~149 + 1) & ~0;
        formatSeedA = Long.reverse(7896632597828962810L);
        minPrefixLength = 128 >>> 70 | 128 << -70;
        charIndex = Integer.reverse(0);
        prefixCharCode = Integer.reverse(-201326592);
        prefixLength = 2097152 >>> 85 | 2097152 << -85;
        resultFlag = Integer.reverse(Integer.MIN_VALUE);
        equalsMiss = Integer.reverse(0);
        equalsHit = Integer.reverse(Integer.MIN_VALUE);
        equalsFallback = Integer.reverse(0);
        hashSize = (268435456 >>> 219 | 268435456 << ~219 + 1) & ~0;
        hashIndex = 0 >>> 33 | 0 << ~33 + 1;
        hashIndexB = Integer.reverse(Integer.MIN_VALUE);
        toStringIntSeed = (939524096 >>> 155 | 939524096 << -155) & ~0;
        toStringMask = Integer.reverse(-1);
        toStringSeedB = Long.reverse(7896632597828962810L);
        toStringOffset = 16777216 >>> 181 | 16777216 << -181;
        toStringSeedC = Long.reverse(7896632597828962810L);
        toStringIntSeedB = Integer.reverse(-1107296256);
        siteIntSeed = Integer.reverse(-1879048192);
        siteSeedJ = Long.reverse(2852601015174007290L);
        siteSeedI = Long.reverse(5332261958806667264L);
        siteIntSeedD = Integer.reverse(1342177280);
        siteSeedK = Long.reverse(2852601015174007290L);
        siteSeedG = Long.reverse(5332261958806667264L);
        nullSiteSeedInt = Integer.reverse(-805306368);
        nullSeedC = Long.reverse(2852601015174007290L);
        nullSeedB = Long.reverse(5332261958806667264L);
        stackIndexOffset = (48 >>> 100 | 48 << ~100 + 1) & ~0;
        stackOffset = Integer.reverse(Integer.MIN_VALUE);
        stackFallbackSeed = -2147483647 >>> 93 | -2147483647 << ~93 + 1;
        stackSeedB = Long.reverse(7896632597828962810L);
        siteIntSeedB = Integer.reverse(-1342177280);
        siteKeyA = Long.reverse(2852601015174007290L);
        siteKeyB = Long.reverse(5332261958806667264L);
        objArrayLength = Integer.reverse(1073741824);
        usernameIndex = 0 >>> 168 | 0 << -168;
        senderIndex = (128 >>> 39 | 128 << ~39 + 1) & ~0;
        unsupportedMask = 939524096 >>> 186 | 939524096 << ~186 + 1;
        unsupportedSeed = Integer.reverse(-1);
        unsupportedSeedB = Long.reverse(7896632597828962810L);
        decryptedCount = Integer.reverse(-268435456);
        encryptedCount = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        senders = new ConcurrentHashMap<>();
    }

    static final Map<Player, VelocityPlayerSender> senders;

    static VelocityPlayerSender create(VelocityBootstrap senderFactory,
                                                  ProxyServer proxy,
                                                  Player player) {
        return new VelocityPlayerSender(senderFactory, player, proxy);
    }

    public static VelocityPlayerSender findPlayer(VelocityBootstrap senderFactory, ProxyServer proxy, Object player) {
        if (player instanceof String) {
            return proxy.getPlayer(((String) player).toLowerCase(Locale.ENGLISH))
                    .map(p -> getOrCreate(senderFactory, proxy, p))
                    .orElse(null);
        } else if (player instanceof Player) {
            return getOrCreate(senderFactory, proxy, (Player) player);
        }

        throw new IllegalArgumentException(decodeSite11(siteIntSeed, siteSeedJ ^ siteSeedI) + player + decodeSite12(siteIntSeedD, siteSeedK ^ siteSeedG) + (player != null ? player.getClass().getCanonicalName() : decodeSite13(nullSiteSeedInt, nullSeedC ^ nullSeedB)));
    }

    private static synchronized VelocityPlayerSender getOrCreate(VelocityBootstrap senderFactory, ProxyServer proxy, Player player) {
        VelocityPlayerSender sender = senders.get(player);
        if (sender != null)
            return sender;

        if (ErrorLogger.isDebugEnabled()) {
            StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
            String caller = stackTraceElements.length > 0
                    ? stackTraceElements[Math.min(stackIndexOffset, stackTraceElements.length - stackOffset)].toString() : decodeSite2(stackFallbackSeed, stackSeedB);
            String message = decodeSite3(siteIntSeedB, siteKeyA ^ siteKeyB);
            Object[] args = new Object[objArrayLength];
            args[usernameIndex] = player.getUsername();
            args[senderIndex] = caller;
            ErrorLogger.debug(message, args);
        }

        return create(senderFactory, proxy, player);
    }

    private final UUID uuid = UUID.randomUUID();
    private final VelocityBootstrap senderFactory;
    private final ProxyServer proxy;
    private final Player player;
    private PacketSender3 unsupportedHandler;

    private VelocityPlayerSender(VelocityBootstrap senderFactory, Player player, ProxyServer proxy) {
        this.senderFactory = senderFactory;
        this.player = player;
        this.proxy = proxy;
    }

    @Override
    public String getName2() {
        return player.getUsername();
    }

    @Override
    public void deliver(Object message) {
        if (message instanceof String) {
            player.sendMessage(ComponentConverter.deserialize((String) message, plainFlag != 0));
        } else if (message instanceof Component) {
            player.sendMessage((Component) message);
        } else {
            throw new IllegalArgumentException(decodeSite4(messageSeedA, siteSeedH) + message + decodeSite5(siteSeedE, siteKeyD ^ siteKeyC) + message.getClass().getCanonicalName());
        }
    }

    @Override
    public void sendPacket(BungeePluginWrapper<?> plugin, Action action, Object channel, byte[] data) {
        ChannelIdentifier identifier;
        if (channel instanceof String) {
            String[] nms = ((String) channel).split(decodeSite6(pluginSeedB & splitSeedA, splitSeedB));
            identifier = (nms.length == twoPartCount) ? MinecraftChannelIdentifier.create(nms[zeroIndex], nms[secondPartIndex]) : new LegacyChannelIdentifier((String) channel);
        } else if (channel instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channel;
        } else {
            throw new IllegalArgumentException(decodeSite7(siteIntSeedC, siteSeedD ^ siseSeedN) + channel + decodeSite8(siteSeedM & siteSeedO, siteSeedQ) + channel.getClass().getCanonicalName());
        }
        switch (action) {
            case TO_PLAYER:
                player.sendPluginMessage(identifier, data);
                break;
            case TO_SERVER:
                player.getCurrentServer().ifPresent(serverConnection -> {
                    if (!serverConnection.getServer().getPlayersConnected().isEmpty()) {
                        serverConnection.sendPluginMessage(identifier, data);
                    }
                });
                break;
            default:
                throw new IllegalArgumentException(decodeSite9(pluginSeedA, formatSeedA) + action);
        }
    }

    @Override
    public String getName() {
        return player.getUsername();
    }

    @Override
    public TaskExecutor getServerSettings() {
        return senderFactory.getConfig(resultFlag != 0);
    }

    @Override
    public PacketSender3 getStorage() {
        if (unsupportedHandler == null) {
            unsupportedHandler = (channel, packet) -> {
                throw new UnsupportedOperationException(decodeSite14(unsupportedMask & unsupportedSeed, unsupportedSeedB));
            };
        }

        return unsupportedHandler;
    }

    @Override
    public int getProtocolVersion() {
        return (int) player.getPing();
    }

    @Override
    public Optional<String> findUsername() {
        return Optional.of(player.getPlayerSettings().getLocale().toLanguageTag());
    }

    @Override
    public void logIn(String password) {
        throw new UnsupportedOperationException(decodeSite10(unsupportedSeedA, unsupportedKey ^ siteSeedL));
    }

    @Override
    public void logOut(String message) {
        player.sendActionBar(ComponentConverter.toComponent(message));
    }

    @Override
    public CompletableFuture<Void> sendCommand(String command) {
        CompletableFuture<Void> completableFuture = new CompletableFuture<>();
        player.disconnect(ComponentConverter.toComponent(command));
        completableFuture.complete(null);
        return completableFuture;
    }

    @Override
    public void reset2() {
        player.resetTitle();
    }

    @Override
    public void connect(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Title titles = Title.title(ComponentConverter.toComponent(title), ComponentConverter.toComponent(subtitle),
                Title.Times.of(Duration.ofMillis(fadeIn * millisPerFadeIn),
                        Duration.ofMillis(stay * millisPerStay),
                        Duration.ofMillis(fadeOut * millisPerFadeOut)));

        player.showTitle(titles);
    }

    @Override
    public <T> T getValue() {
        return (T) player;
    }

    @Override
    public boolean test(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Nullable
    @Override
    public InetSocketAddress findRemoteAddress() {
        return player.getRemoteAddress();
    }

    @Override
    public void setSessionToken(String token) {
        if (token.length() >= minPrefixLength && token.charAt(charIndex) == prefixCharCode)
            token = token.substring(prefixLength);
        proxy.getCommandManager().executeImmediatelyAsync(player, token);
    }

    @Override
    public void kick(String reason) {
        player.spoofChatInput(reason);
    }

    @Override
    public boolean isAuthenticated() {
        return player.isActive();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && getClass() == o.getClass()) {
            VelocityPlayerSender that = (VelocityPlayerSender) o;
            return Objects.equals(uuid, that.uuid) && Objects.equals(player, that.player) ? (equalsHit & 1) != 0 : (equalsFallback & 1) != 0;
        }

        return equalsMiss != 0;
    }

    @Override
    public int hashCode() {
        Object[] objects = new Object[hashSize];

        objects[hashIndex] = uuid;
        objects[hashIndexB] = player;
        return Objects.hash(objects);
    }

    @Override
    public String toString() {
        return decodeSite0(toStringIntSeed & toStringMask, toStringSeedB) + player +
                decodeSite1(toStringOffset, toStringSeedC) + uuid + (char) toStringIntSeedB;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    //<editor-fold defaultstate="collapsed" desc="Indy Decoders">
    // Each decoder links its call site once and caches it in its own cell.
    private static String decodeSite0(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(VelocityPlayerSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite2(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite3(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite4(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite5(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite6(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite7(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite8(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite9(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite10(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite11(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite12(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite13(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite14(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Object site(MethodHandles.Lookup lk, String name, MethodType mt) {
        try {
            return new MutableCallSite(lk.findStatic(VelocityPlayerSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 56, 65),
                            VelocityPlayerSender.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 56, 69) + name
                    + StringDecoder7.E("", (byte) 56, 69) + mt.toString(), e);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
    //</editor-fold>

    private static void initStrings() {
        //<editor-fold defaultstate="collapsed" desc="String Table">
        try {
            cipherKeySeed = 6886490700253129188L;
            long key = cipherKeySeed ^ 0x491ca7912b4ef9d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyRaw = new byte[8];
            keyRaw[0] = (byte) (key >>> (8 * 7));
            for (int i = 1; i < 8; i++) {
                keyRaw[i] = (byte) (key << (8 * i) >>> (8 * 7));
            }
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyRaw)), ivSpec);
            int maxIterations = 1;
            for (int i = 0; i < maxIterations; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 46, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        //</editor-fold>
    }

    // Resolved by name from the call-site bootstrap, so the name must stay "a".
    private static String a(int mode, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x52L ^ 0x491ca7912b4ef9d5L;
        if (decryptedStrings[mode] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 88, 65));
            }
            byte[] keyRaw = new byte[8];
            keyRaw[0] = (byte) (key >>> (8 * 7));
            for (int i = 1; i < 8; i++) {
                keyRaw[i] = (byte) (key << (8 * i) >>> (8 * 7));
            }
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyRaw)), ivSpec);
            decryptedStrings[mode] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[mode])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[mode];
    }
}
