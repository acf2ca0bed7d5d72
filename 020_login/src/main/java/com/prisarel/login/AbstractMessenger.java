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

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class AbstractMessenger implements Player2 {

    static final Map<Player, AbstractMessenger> instances = new ConcurrentHashMap<>();

    private static final long PLAIN_KEY = Long.reverse(8246357920655003625L);
    private static final long MIXED_KEY = Long.reverse(-8615119084220133399L) ^ Long.reverse(-432345564227567616L);

    private static long stringSeed;
    private static String[] decrypted = new String[26];
    private static String[] encrypted = new String[26];

    // The string table must be filled before any of the lookups below run.
    static {
        initStrings();
    }

    private static final Class<?> messageParamClass = ReflectionChecks
            .findClass(linkString6(23, MIXED_KEY), new String[0]);
    private static final Method messageMethod;

    static {
        Method method = null;
        if (messageParamClass != null) {
            Class<?> commandSender = ReflectionChecks
                    .findClass(linkString7(24, PLAIN_KEY), new String[0]);
            if (commandSender != null && commandSender.isAssignableFrom(Player.class)) {
                method = ReflectionHelper.findDeclaredMethod(commandSender, linkString8(25, PLAIN_KEY), new Class<?>[]{messageParamClass});
            }
        }
        messageMethod = method;
    }

    public static boolean supportsComponentMessages() {
        return messageMethod != null;
    }

    protected final UUID uuid = UUID.randomUUID();
    protected final Player player;
    protected final Server server;
    protected final LoginPluginBase valueKeys;
    protected PacketSink packetSender;

    AbstractMessenger(LoginPluginBase valueKeys, Player player, Server server) {
        this.valueKeys = valueKeys;
        this.player = player;
        this.server = server;
    }

    public static AbstractMessenger wrap(LoginPluginBase valueKeys, Server server, Object target) {
        if (target instanceof String) {
            Player playerExact = server.getPlayerExact(((String) target).toLowerCase(Locale.ENGLISH));
            if (playerExact == null) {
                return null;
            }
            return getOrCreate(valueKeys, server, playerExact);
        }
        if (target instanceof Player) {
            return getOrCreate(valueKeys, server, (Player) target);
        }
        throw new IllegalArgumentException(linkString9(11, PLAIN_KEY) + target + linkString10(12, MIXED_KEY)
                + (target != null ? target.getClass().getCanonicalName() : linkString11(13, PLAIN_KEY)));
    }

    private static synchronized AbstractMessenger getOrCreate(LoginPluginBase valueKeys, Server server, Player player) {
        AbstractMessenger cached = instances.get(player);
        if (cached != null) {
            return cached;
        }
        if (PluginLogger.isDebug()) {
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            String caller = stackTrace.length > 0 ? stackTrace[Math.min(3, stackTrace.length - 1)].toString()
                    : linkString21(14, MIXED_KEY);
            PluginLogger.debug(linkString22(15, MIXED_KEY), new Object[]{player.getName(), caller});
        }
        return create(valueKeys, server, player);
    }

    static AbstractMessenger create(LoginPluginBase valueKeys, Server server, Player player) {
        return ServerCompat.isFolia()
                ? new FoliaMessenger(valueKeys, player, server)
                : new AbstractMessenger(valueKeys, player, server);
    }

    private static final Class<?> spigotChatClass;
    private static final Method componentSendMethod;
    private static Method getHandleMethod;
    static {
        spigotChatClass = ReflectionChecks.findClass(linkString2(19, PLAIN_KEY), new String[0]);

        Method componentSend = null;
        if (spigotChatClass != null) {
            getHandleMethod = ReflectionHelper.findDeclaredMethod(Player.class, linkString3(20, PLAIN_KEY), new Class<?>[0]);
            Class<?> entityPlayer = ReflectionChecks.findClass(linkString4(21, PLAIN_KEY), new String[0]);
            if (entityPlayer != null) {
                componentSend = ReflectionHelper.findDeclaredMethod(spigotChatClass, linkString5(22, MIXED_KEY), new Class<?>[]{entityPlayer});
            }
        }
        componentSendMethod = componentSend;
    }

    @Override
    public boolean hasSpecialMetadata() {
        return player.hasMetadata(linkString23(0, PLAIN_KEY))
                || player.hasMetadata(linkString24(1, MIXED_KEY))
                || player.hasMetadata(linkString25(2, MIXED_KEY));
    }

    @Override
    public boolean isOnline() {
        Player playerExact = server.getPlayerExact(player.getName());
        if (playerExact == null || !playerExact.equals(player)) {
            return false;
        }
        return true;
    }

    @Override
    public void resetTitle() {
        TitleSender.getInstance().reset(player);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        TitleSender.getInstance().send(player, Formatter.expandFormatCodes(title, true), Formatter.expandFormatCodes(subtitle, true), fadeIn, stay, fadeOut);
    }

    @Override
    public void sendActionBar(String text) {
        MessageSender2.getInstance().send(player, Formatter.expandFormatCodes(text, true));
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getPlatformPlayer() {
        return (T) player;
    }

    @Override
    public TaskScheduler getScheduler() {
        return valueKeys.setEnabled(false);
    }

    @Override
    public void setDisplayName(String displayName) {
        player.setDisplayName(displayName);
    }

    @Override
    public String getDisplayName() {
        return player.getDisplayName();
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public void performCommand(String command) {
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }
        server.dispatchCommand(player, command);
    }

    @Override
    public void chat(String message) {
        player.chat(message);
    }

    @Override
    public void sendMessage(Object message) {
        if (message instanceof String) {
            if (messageMethod != null) {
                ReflectionHelper.invokeInstanceSafely(messageMethod, player, LegacyTextUtil.deserializeWithUrlFlag((String) message, true));
            } else {
                player.sendMessage(Formatter.expandFormatCodes((String) message, true));
            }
        } else if (messageMethod != null && message instanceof Component) {
            ReflectionHelper.invokeInstanceSafely(messageMethod, player, message);
        } else if (spigotChatClass != null && getHandleMethod != null && componentSendMethod != null && message instanceof BaseComponent) {
            try {
                Object entityPlayer = getHandleMethod.invoke(player);
                componentSendMethod.invoke(entityPlayer, message);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(linkString18(3, MIXED_KEY) + this.getName(), e);
            }
        } else {
            throw new IllegalArgumentException(linkString16(4, MIXED_KEY) + message + linkString17(5, PLAIN_KEY) + message.getClass().getCanonicalName());
        }
    }

    private static final Field localeField;

    static {
        Field localeFieldValue = null;
        if (SoundReflector.soundClass != null) {
            localeFieldValue = ReflectionHelper.findField(SoundReflector.soundClass, new String[]{AbstractMessenger.linkString1(18, PLAIN_KEY)});
        }
        localeField = localeFieldValue;
    }

    @Override
    public Optional<String> getLocale() {
        try {
            return Optional.of(player.getLocale());
        } catch (NoSuchMethodError ignored) {
            if (localeField == null) {
                return Optional.empty();
            }

            Object entityPlayer = SoundReflector.getHandle(player);
            if (entityPlayer == null) {
                return Optional.empty();
            }

            try {
                return Optional.ofNullable((String) localeField.get(entityPlayer));
            } catch (Exception ignored2) {
                return Optional.empty();
            }
        }
    }

    private static final Field portField;

    static {
        Field portFieldValue = null;
        if (SoundReflector.soundClass != null) {
            portFieldValue = ReflectionHelper.findField(SoundReflector.soundClass, new String[]{AbstractMessenger.linkString0(17, PLAIN_KEY)});
        }
        portField = portFieldValue;
    }

    @Override
    public int getPing() {
        if (portField == null) {
            return 0;
        }

        Object entityPlayer = SoundReflector.getHandle(player);
        if (entityPlayer == null) {
            return 0;
        }

        try {
            return (Integer) portField.get(entityPlayer);
        } catch (Exception e) {
            PluginLogger.error(AbstractMessenger.linkString14(6, MIXED_KEY) + this + AbstractMessenger.linkString15(7, MIXED_KEY), e, new Object[0]);
            return 0;
        }
    }

    @Nullable
    @Override
    public InetSocketAddress getAddress() {
        try {
            return player.getAddress();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public CompletableFuture<Void> kick(String kickMessage) {
        return ServerCompat.kickPlayerAsync(player, Formatter.expandFormatCodes(kickMessage, true));
    }

    @Override
    public void sendPluginMessage(PluginContext2<?> plugin, Channel2 channel, Object data, byte[] bytes) {
        if (data instanceof String) {
            player.sendPluginMessage((Plugin) plugin.getPlugin(), (String) data, bytes);
        } else {
            throw new IllegalArgumentException(AbstractMessenger.linkString19(8, MIXED_KEY));
        }
    }

    @Override
    public PacketSink getPacketSender() {
        if (packetSender == null) {
            packetSender = (packet, extraPackets) -> {
                if (!player.isOnline()) {
                    return;
                }
                try {
                    SoundReflector.sendPacket(player, packet);
                    for (Object extraPacket : extraPackets) {
                        SoundReflector.sendPacket(player, extraPacket);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(linkString20(16, PLAIN_KEY) + getName(), e);
                }
            };
        }
        return packetSender;
    }

    private static Object linkbootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 89, 68), AbstractMessenger.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 89, 68) + invokedName + StringDecoder7.D("", (byte) 89, 68) + invokedType.toString(), e);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one string-table entry.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x5fL ^ 0x5c925fff76b26fb5L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 23, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void initStrings() {
        try {
            stringSeed = -7497513790220595695L;
            long key = stringSeed ^ 0x5c925fff76b26fb5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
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
                        encrypted[0] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[1] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[2] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[3] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[4] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[5] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[6] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[7] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[8] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[9] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[10] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[11] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[12] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[13] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[14] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[15] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[16] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[17] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[18] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[19] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[20] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[21] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[22] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[23] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[24] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[25] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[1] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[2] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[3] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[4] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[5] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[6] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[7] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[8] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[9] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[10] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[11] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[12] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[13] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[14] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[15] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[16] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[17] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[18] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[19] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[20] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[21] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[22] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[23] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[24] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[25] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractMessenger.class, "", AbstractMessenger.linkHandleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkHandleType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkStringType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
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

    private static String linkString11(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString13(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString14(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString15(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString16(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString17(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString18(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString19(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString20(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString21(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString22(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString23(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString24(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString25(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(AbstractMessenger.linkHandle(), MethodHandles.lookup(), "", AbstractMessenger.linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) { throw error; } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) { throw error; } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                out = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                out = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                out = new NoSuchFieldError(thrown.getMessage());
            }
            out.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[] { this.uuid, this.player });
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && this.getClass() == o.getClass()) {
            AbstractMessenger that = (AbstractMessenger)o;
            return Objects.equals(this.uuid, that.uuid) && Objects.equals(this.player, that.player);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return AbstractMessenger.linkString12(9, MIXED_KEY) + this.uuid + AbstractMessenger.linkString13(10, MIXED_KEY) + this.player + '}';
    }
}
