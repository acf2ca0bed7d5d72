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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

public class PlayerResolver implements RemoteSession {
    private static long errorKeyBa;
    private static int errorMaskBd;
    private static int hashIndexB;
    private static long keyZ;
    private static int flagAb;
    private static int flagAm;
    private static int closingCharCode;
    private static long timeoutNanosP;
    private static String[] encodedStrings;
    private PacketSender3 commandSource;
    private static int flagX;
    private static int commandPrefixIndex;
    private static int commandCutIndex;
    private static int flagM;
    private final Player player;
    private static int flagBg;
    private static int hashSize;
    private static long keyY;
    private static int channelPartCount;
    static final Map<Player, PlayerResolver> sessions;
    private static int allOnesMask;
    private static long reverseKeyD;
    private static int flagG;
    private static int flagBf;
    private static long desSeed;
    private static long keyS;
    private static int channelNameIndex;
    private static int flagK;
    private static int zeroMask;
    private static int errorMaskAx;
    private static int flagE;
    private static int encodedTableSize;
    private static int flagAk;
    private static long keyBh;
    private static long keyAf;
    private static int flagQ;
    private static int flagAl;
    private static long keyJ;
    private static int flagAt;
    private static long keyAc;
    private static int flagAq;
    private static long timeoutNanosN;
    private static int flagAd;
    private static long errorKeyAy;
    private static int commandPrefixLength;
    private static long keyAr;
    private static long keyAv;
    private static long keyT;
    private static int flagAu;
    private static int lengthR;
    private static int commandPrefixChar;
    private static long keyAe;
    private static long keyH;
    private static long keyAs;
    private static int stringTableSize;
    private static int flagF;
    private static String[] decodedStrings;
    private static int errorMaskAz;
    private static long timeoutNanosO;
    private static int hashIndexA;
    private static int flagL;
    private static int errorMaskBc;
    private static int flagI;
    private static long errorKeyBb;
    private final UUID sessionId;
    private static int flagAa;
    private static int channelIdIndex;
    private static long errorKeyBe;
    private final ProxyServer proxyServer;

    @Override
    public boolean isConnected() {
        return this.player.isActive();
    }

    static PlayerResolver create(ProxyServer proxyServer, Player player) {
        return new PlayerResolver(player, proxyServer);
    }

    private static void initStrings() {
        try {
            desSeed = 7065454503364624926L;
            long key1 = desSeed ^ 0xE8CEE2A56625B1C7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key1 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int loopLimit = 1;
            for (int forIndex = 0; forIndex < loopLimit; forIndex += 1) {
                switch(forIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 56, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 56, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 56, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 56, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 56, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 56, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public CompletableFuture<Void> disconnect(String message) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        this.player.disconnect(LegacyComponents.parseLegacy(message, flagQ != 0));
        future.complete(null);
        return future;
    }

    public static PlayerResolver of(ProxyServer server, Object obj) {
        if (obj instanceof String) {
            return server.getPlayer(((String) obj).toLowerCase(Locale.ENGLISH)).map(player -> getOrCreate(server, player)).orElse(null);
        } else if (obj instanceof Player) {
            return getOrCreate(server, (Player) obj);
        } else {
            throw new IllegalArgumentException(stringSite0(errorMaskAx, errorKeyAy) + obj + stringSite1(errorMaskAz, errorKeyBa ^ errorKeyBb) + (obj != null ? obj.getClass().getCanonicalName() : stringSite2(errorMaskBc & errorMaskBd, errorKeyBe)));
        }
    }

    @Override
    public void resetTitle() {
        this.player.resetTitle();
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Nullable
    @Override
    public InetSocketAddress getAddress2() {
        return this.player.getRemoteAddress();
    }

    @Override
    public void sendMessage(Object o) {
        if (o instanceof String) {
            this.player.sendMessage(LegacyComponents.parseLegacy((String) o, flagE != 0));
        } else if (o instanceof Component) {
            this.player.sendMessage((Component) o);
        } else {
            throw new IllegalArgumentException(stringSite3(flagF & flagG, keyH) + o + stringSite4(flagI, keyJ) + o.getClass().getCanonicalName());
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            final MethodHandle mh = lookup.findStatic(PlayerResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 28, 65), PlayerResolver.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 28, 68) + name + StringDecoder7.C("", (byte) 28, 67) + type.toString(), e);
        }
    }

    @Override
    public int getPort() {
        return (int) this.player.getPing();
    }

    @Override
    public String getName() {
        return this.player.getUsername();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || this.getClass() != obj.getClass()) {
            return (flagAk != 0);
        }

        PlayerResolver other = (PlayerResolver) obj;

        return Objects.equals(this.sessionId, other.sessionId) &&
                Objects.equals(this.player, other.player) ? (flagAl & 1) != 0 : (flagAm & 1) != 0;
    }

    @Override
    public String getUsername() {
        return this.player.getUsername();
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[hashSize];
        values[hashIndexA] = this.sessionId;
        values[hashIndexB] = this.player;
        return Objects.hash(values);
    }

    @Override
    public String getLocaleTag() {
        return this.player.getPlayerSettings().getLocale().toLanguageTag();
    }

    @Override
    public <T> T unwrap() {
        return (T) this.player;
    }

    @Override
    public String toString() {
        return stringSite5(flagAq, keyAr ^ keyAs) + this.player + stringSite6(flagAt & flagAu, keyAv) + this.sessionId + (char) closingCharCode;
    }

    @Override
    public void spoofChatInput(String message) {
        this.player.spoofChatInput(message);
    }

    private static synchronized PlayerResolver getOrCreate(ProxyServer server, Player player) {
        PlayerResolver resolver = sessions.get(player);
        return resolver != null ? resolver : PlayerResolver.create(server, player);
    }

    @Generated
    private PlayerResolver(Player player, ProxyServer proxyServer) {
        this.sessionId = UUID.randomUUID();
        this.player = player;
        this.proxyServer = proxyServer;
    }

    @Override
    public void sendActionBar(String message) {
        this.player.sendActionBar(LegacyComponents.parseLegacy(message, flagK != 0));
    }

    @Override
    public void sendPluginMessage(ConnectionSettings<?> settings, ChannelNames targets, Object channelObj, byte[] data) {
        ChannelIdentifier channelIdentifier;

        if (channelObj instanceof String) {
            String name = (String) channelObj;
            String[] split = name.split(stringSite7(lengthR, keyS ^ keyT));
            if (split.length == channelPartCount) {
                channelIdentifier = MinecraftChannelIdentifier.create(split[channelNameIndex], split[channelIdIndex]);
            } else {
                channelIdentifier = new LegacyChannelIdentifier(name);
            }
        } else if (channelObj instanceof ChannelIdentifier) {
            channelIdentifier = (ChannelIdentifier) channelObj;
        } else {
            throw new IllegalArgumentException(stringSite8(flagX, keyY ^ keyZ) + channelObj + stringSite9(flagAa & flagAb, keyAc) + channelObj.getClass().getCanonicalName());
        }

        switch (targets) {
            case player:
                this.player.sendPluginMessage(channelIdentifier, data);
                break;
            case current_server:
                this.player.getCurrentServer().ifPresent(
                        serverConnection -> {
                            if (!serverConnection
                                    .getServer()
                                    .getPlayersConnected()
                                    .isEmpty()) {
                                serverConnection.sendPluginMessage(channelIdentifier, data);
                            }
                        }
                );
                break;
            default:
                throw new IllegalArgumentException(stringSite10(flagAd, keyAe ^ keyAf) + targets);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key1 = key ^ 0x59L ^ 0xE8CEE2A56625B1C7L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 113, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key1 << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            decodedStrings[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public PacketSender3 getHandler() {
        if (commandSource == null) {
            this.commandSource = (s, s2) -> {
                throw new UnsupportedOperationException(stringSite11(flagBf & flagBg, keyBh));
            };
        }
        return commandSource;
    }

    @Override
    public void sendUnsupported(String text) {
        throw new UnsupportedOperationException(stringSite12(zeroMask & allOnesMask, reverseKeyD));
    }

    @Override
    public void showTitle(String title, String subTitle, int fadeIn, int stay, int fadeOut) {
        this.player.showTitle(
                Title.title(
                        LegacyComponents.parseLegacy(title, flagL != 0),
                        LegacyComponents.parseLegacy(subTitle, flagM != 0),
                        Title.Times.of(
                                Duration.ofMillis(fadeIn * this.timeoutNanosN),
                                Duration.ofMillis(stay * this.timeoutNanosO),
                                Duration.ofMillis(fadeOut * this.timeoutNanosP))));
    }

    // Strips a leading command prefix before dispatching the command as the player.
    @Override
    public void executeCommand(String cmd) {
        if ((cmd.length() >= commandPrefixLength) && (cmd.charAt(commandPrefixIndex) == commandPrefixChar)) {
            cmd = cmd.substring(commandCutIndex);
        }

        this.proxyServer.getCommandManager().executeImmediatelyAsync(this.player, cmd);
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerResolver.class, "", PlayerResolver.bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String stringSite1(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite5(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite6(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite7(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite8(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite9(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite10(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite11(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite12(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(PlayerResolver.bootstrapHandle(), MethodHandles.lookup(), "", PlayerResolver.stringSiteType()), null);
            } catch (final LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
     private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(final int slot, final Object value, final LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) site).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(exception.getMessage());
            }
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
    static {
        PlayerResolver.zeroMask = Integer.reverse(0);
        PlayerResolver.allOnesMask = -1;
        PlayerResolver.reverseKeyD = Long.reverse(-2143188277135298490L);
        PlayerResolver.flagE = (-1 & ((4194304 >>> 214) | (4194304 << (-214))));
        PlayerResolver.flagF = (67108864 >>> 122) | (67108864 << (-122));
        PlayerResolver.flagG = 0xFFFFFFFF;
        PlayerResolver.keyH = Long.reverse(-2143188277135298490L);
        PlayerResolver.flagI = Integer.reverse(1073741824);
        PlayerResolver.keyJ = Long.reverse(-2143188277135298490L);
        PlayerResolver.flagK = (4194304 >>> 246) | (4194304 << (-246));
        PlayerResolver.flagL = Integer.reverse(Integer.MIN_VALUE);
        PlayerResolver.flagM = Integer.reverse(Integer.MIN_VALUE);
        PlayerResolver.timeoutNanosN = Long.reverse(5476377146882523136L);
        PlayerResolver.timeoutNanosO = Long.reverse(5476377146882523136L);
        PlayerResolver.timeoutNanosP = Long.reverse(5476377146882523136L);
        PlayerResolver.flagQ = Integer.reverse(Integer.MIN_VALUE);
        PlayerResolver.lengthR = 192 >>> 166;
        PlayerResolver.keyS = Long.reverse(8665450828553891910L);
        PlayerResolver.keyT = Long.reverse(-7349874591868649472L);
        PlayerResolver.channelPartCount = 1024 >>> 105;
        PlayerResolver.channelNameIndex = 0;
        PlayerResolver.channelIdIndex = Integer.reverse(Integer.MIN_VALUE);
        PlayerResolver.flagX = Integer.reverse(536870912);
        PlayerResolver.keyY = Long.reverse(8665450828553891910L);
        PlayerResolver.keyZ = Long.reverse(-7349874591868649472L);
        PlayerResolver.flagAa = 640 >>> 135;
        PlayerResolver.flagAb = (-1 >>> 168 | -1 << -168) & ~0;
        PlayerResolver.keyAc = Long.reverse(-2143188277135298490L);
        PlayerResolver.flagAd = Integer.reverse(1610612736);
        PlayerResolver.keyAe = Long.reverse(8665450828553891910L);
        PlayerResolver.keyAf = Long.reverse(-7349874591868649472L);
        PlayerResolver.commandPrefixLength = Integer.reverse(1073741824);
        PlayerResolver.commandPrefixIndex = 0 & ((0 << (-148)) | (0 >>> 148));
        PlayerResolver.commandPrefixChar = 192512 >>> 12;
        PlayerResolver.commandCutIndex = Integer.reverse(Integer.MIN_VALUE);
        PlayerResolver.flagAk = Integer.reverse(0);
        PlayerResolver.flagAl = 8388608 >>> 23;
        PlayerResolver.flagAm = Integer.reverse(0);
        PlayerResolver.hashSize = Integer.reverse(1073741824);
        PlayerResolver.hashIndexA = 0 & ((0 << (-188)) | (0 >>> 188));
        PlayerResolver.hashIndexB = Integer.reverse(Integer.MIN_VALUE);
        PlayerResolver.flagAq = 1879048192 >>> 220 | 1879048192 << -220;
        PlayerResolver.keyAr = Long.reverse(8665450828553891910L);
        PlayerResolver.keyAs = Long.reverse(-7349874591868649472L);
        PlayerResolver.flagAt = 8388608 >>> 212 | 8388608 << ~212 + 1;
        PlayerResolver.flagAu = -1 >>> 237 | -1 << ~237 + 1;
        PlayerResolver.keyAv = Long.reverse(-2143188277135298490L);
        PlayerResolver.closingCharCode = 16000 >>> 39;
        PlayerResolver.errorMaskAx = (9 >>> 64 | 9 << -64) & ~0;
        PlayerResolver.errorKeyAy = Long.reverse(-2143188277135298490L);
        PlayerResolver.errorMaskAz = 41943040 >>> 150;
        PlayerResolver.errorKeyBa = Long.reverse(8665450828553891910L);
        PlayerResolver.errorKeyBb = Long.reverse(-7349874591868649472L);
        PlayerResolver.errorMaskBc = Integer.reverse(-805306368);
        PlayerResolver.errorMaskBd = 0xFFFFFFFF;
        PlayerResolver.errorKeyBe = Long.reverse(-2143188277135298490L);
        PlayerResolver.flagBf = Integer.reverse(805306368);
        PlayerResolver.flagBg = -1 >>> 164 | -1 << ~164 + 1;
        PlayerResolver.keyBh = Long.reverse(-2143188277135298490L);
        PlayerResolver.stringTableSize = (54525952 >>> 214 | 54525952 << -214) & ~0;
        PlayerResolver.encodedTableSize = (872415232 >>> 58 | 872415232 << ~58 + 1) & ~0;
        PlayerResolver.decodedStrings = new String[PlayerResolver.stringTableSize];
        PlayerResolver.encodedStrings = new String[PlayerResolver.encodedTableSize];
        initStrings();
        sessions = new ConcurrentHashMap<>();
    }
}
