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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerSender implements LoginUser {

    // keys handed to the string call sites
    private static final long PAIRED_STRING_KEY = Long.reverse(-807070649646603647L) ^ Long.reverse(-4323455642275676160L);
    private static final long STRING_KEY = Long.reverse(3516384992629072513L);

    private static String[] decryptedStrings = new String[26];
    private static String[] encryptedStrings = new String[26];
    private static long stringKeySeed;

    private static final Class<?> senderClass;
    private static final Class<?> componentClass;
    private static Method sendMessageMethod;
    private static Method getHandleMethod;
    private static Method componentMethod;
    private static final Field pingField;
    private static final Field localeField;
    static final Map<Player, PlayerSender> playerCache = new ConcurrentHashMap<>();

    private final Player player;
    private final UUID uniqueId = UUID.randomUUID();
    private final Server server;
    private final TaskScheduler accessor;
    private SessionState2 packetSender;

    @Override
    public void send2(Object message) {
        if (message instanceof String) {
            if (sendMessageMethod != null) {
                ReflectionHelper.invokeQuietly(
                    sendMessageMethod,
                    player,
                    new Object[] {LegacyComponentUtil.deserializeWithUrls((String) message, true)}
                );
            } else {
                player.sendMessage(LogFormatter.format((String) message, true));
            }
        } else if (sendMessageMethod != null && message instanceof Component) {
            ReflectionHelper.invokeQuietly(sendMessageMethod, player, new Object[] {message});
        } else if (senderClass != null && getHandleMethod != null && componentMethod != null && message instanceof BaseComponent) {
            try {
                Object nmsHandle = getHandleMethod.invoke(player);
                componentMethod.invoke(nmsHandle, message);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(site11(3, PAIRED_STRING_KEY) + getName(), ex);
            }
        } else {
            throw new IllegalArgumentException(site9(4, STRING_KEY) + message + site10(5, STRING_KEY) + message.getClass().getCanonicalName());
        }
    }

    @Override
    public void logout(String command) {
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }
        server.dispatchCommand(player, command);
    }

    @Generated
    private PlayerSender(Player player, Server server, TaskScheduler accessor) {
        this.player = player;
        this.server = server;
        this.accessor = accessor;
    }

    private static PlayerSender findPlayer(BasePlugin plugin, Server server, Player player) {
        PlayerSender sender = playerCache.get(player);
        if (sender != null) {
            return sender;
        }

        if (PluginLogger.isDebugEnabled()) {
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            String stackLocation = stackTrace.length > 0 ? stackTrace[Math.min(3, stackTrace.length - 1)].toString() : site12(14, PAIRED_STRING_KEY);
            PluginLogger.log(site13(15, PAIRED_STRING_KEY), new Object[] {player.getName(), stackLocation});
        }

        return create(plugin, server, player);
    }

    @Override
    public String getName2() {
        return this.player.getDisplayName();
    }

    @Override
    public String toString() {
        return site14(9, STRING_KEY) + this.uniqueId + site15(10, PAIRED_STRING_KEY) + this.player + '}';
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Override
    public int getAttempts() {
        if (pingField == null) {
            return 0;
        }
        Object playerHandle = NmsPlayerBridge.getPlayerHandle(this.player);
        if (playerHandle == null) {
            return 0;
        }
        try {
            return (int) pingField.get(playerHandle);
        } catch (Exception ex) {
            PluginLogger.logError(site16(6, PAIRED_STRING_KEY) + this + site17(7, PAIRED_STRING_KEY), ex, new Object[0]);
            return 0;
        }
    }

    @Override
    public void notify(String message) {
        player.chat(message);
    }

    static PlayerSender create(BasePlugin plugin, Server server, Player player) {
        TaskScheduler accessor = OnlinePlayers.usesPlayerScheduler() ? new PlayerAdapter(plugin.getLoader(), player) : plugin.setEnabled(false);
        return new PlayerSender(player, server, accessor);
    }

    @Override
    public boolean isHidden() {
        return player.hasMetadata(site18(0, PAIRED_STRING_KEY)) || player.hasMetadata(site19(1, PAIRED_STRING_KEY)) || player.hasMetadata(site20(2, PAIRED_STRING_KEY));
    }

    @Override
    public boolean isOnline() {
        Player findPlayer = server.getPlayerExact(player.getName());
        return findPlayer != null && findPlayer.equals(player);
    }

    @Override
    @Nullable
    public InetSocketAddress getSocketAddress() {
        try {
            return player.getAddress();
        } catch (NullPointerException ignored) {
            return null;
        }
    }

    @Override
    public CompletableFuture<Void> saveAsync(String message) {
        return OnlinePlayers.sendAsync(this.player, LogFormatter.format(message, true));
    }

    @Override
    public void reset() {
        TitleSender.getInstance().clearTitle(this.player);
    }

    @Override
    public TaskScheduler getLocation() {
        return this.accessor;
    }

    public static boolean isLegacy() {
        return sendMessageMethod != null;
    }

    @Override
    public void setSession(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        TitleSender.getInstance().sendTitle(
                this.player,
                LogFormatter.format(title, true),
                LogFormatter.format(subtitle, true),
                fadeIn,
                stay,
                fadeOut
        );
    }

    @Override
    public SessionState2 getState() {
        if (this.packetSender == null) {
            this.packetSender = (packet, packets) -> {
                if (!this.player.isOnline()) {
                    return;
                }
                try {
                    NmsPlayerBridge.sendPacket(this.player, packet);
                    for (Object additionalPacket : packets) {
                        NmsPlayerBridge.sendPacket(this.player, additionalPacket);
                    }
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(site21(16, PAIRED_STRING_KEY) + this.getName(), ex);
                }
            };
        }
        return this.packetSender;
    }

    @Override
    public void unregister(String message) {
        MessageSender.getDefault().send(this.player, LogFormatter.format(message, true));
    }

    public static PlayerSender find(BasePlugin plugin, Server server, Object key) {
        if (key instanceof String) {
            Player findPlayer = server.getPlayerExact(((String) key).toLowerCase(Locale.ENGLISH));
            return findPlayer == null ? null : findPlayer(plugin, server, findPlayer);
        }
        if (key instanceof Player) {
            return findPlayer(plugin, server, (Player) key);
        }
        throw new IllegalArgumentException(site22(11, STRING_KEY) + key + site23(12, STRING_KEY) + (key != null ? key.getClass().getCanonicalName() : site24(13, STRING_KEY)));
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PlayerSender that = (PlayerSender) o;
        return Objects.equals(this.uniqueId, that.uniqueId)
                && Objects.equals(this.player, that.player);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.uniqueId, this.player);
    }

    // fills the encrypted string table read by a(int, long)
    private static void initStringTable() {
        try {
            stringKeySeed = -9131658659713174737L;
            long key = stringKeySeed ^ 0xa3b446a05e41ad9dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 101, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 101, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 101, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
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
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    // decrypts and caches one table entry; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x23L ^ 0xa3b446a05e41ad9dL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Optional<String> getAccountName() {
        try {
            return Optional.of(this.player.getLocale());
        } catch (NoSuchMethodError ex) {
            if (localeField == null) {
                return Optional.empty();
            }
            Object playerHandle = NmsPlayerBridge.getPlayerHandle(this.player);
            if (playerHandle == null) {
                return Optional.empty();
            }
            try {
                return Optional.ofNullable((String) localeField.get(playerHandle));
            } catch (Exception ignored) {
                return Optional.empty();
            }
        }
    }

    @Override
    public String getName() {
        return this.player.getName();
    }

    // call site bootstrap that binds the string sites to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    PlayerSender.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 102, 69), PlayerSender.class.getClassLoader())
                ).asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 102, 70) + name + StringDecoder7.B("", (byte) 102, 66) + type.toString(), ex);
        }
    }

    @Override
    public void kick(String message) {
        this.player.setDisplayName(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) this.player;
    }

    @Override
    public void sendPacket(PluginAccessor<?> plugin, PacketType type, Object packet, byte[] data) {
        if (packet instanceof String) {
            this.player.sendPluginMessage((Plugin) plugin.getPlugin(), (String) packet, data);
            return;
        }
        throw new IllegalArgumentException(site25(8, PAIRED_STRING_KEY));
    }

    private static String site0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle siteHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerSender.class, "", siteHandleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType siteHandleType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteStringType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(siteHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initStringTable();
        pingField = NmsPlayerBridge.handleClass != null
                ? ReflectionHelper.findField(NmsPlayerBridge.handleClass, new String[] {site0(17, PAIRED_STRING_KEY)})
                : null;
        localeField = NmsPlayerBridge.handleClass != null
                ? ReflectionHelper.findField(NmsPlayerBridge.handleClass, new String[] {site1(18, STRING_KEY)})
                : null;
        senderClass = ClassLookup.find(site2(19, STRING_KEY), new String[0]);
        if (senderClass != null) {
            getHandleMethod = ReflectionHelper.findMethod(Player.class, site3(20, STRING_KEY), new Class[0]);
            Class<?> baseComponentClass = ClassLookup.find(site4(21, PAIRED_STRING_KEY), new String[0]);
            if (baseComponentClass != null) {
                componentMethod = ReflectionHelper.findMethod(senderClass, site5(22, STRING_KEY), new Class[] {baseComponentClass});
            }
        }
        componentClass = ClassLookup.find(site6(23, PAIRED_STRING_KEY), new String[0]);
        Class<?> receiverClass = ClassLookup.find(site7(24, STRING_KEY), new String[0]);
        if (componentClass != null && receiverClass != null && receiverClass.isAssignableFrom(Player.class)) {
            sendMessageMethod = ReflectionHelper.findMethod(receiverClass, site8(25, STRING_KEY), new Class[] {componentClass});
        }
    }

    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
