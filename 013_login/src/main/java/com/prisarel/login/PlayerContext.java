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

public class PlayerContext implements PlayerSession {

    private static String[] decodedStrings = new String[(720896 >>> 143 | 720896 << -143) & ~0];
    private static String[] encodedStrings = new String[90112 >>> 172 | 90112 << ~172 + 1];
    static {
        initStrings();
    }

    private static final Class<?> playerClass = ReflectionUtil.findClass(decodeString2(983040 >>> 144 | 983040 << -144, Long.reverse(5720708977280240477L)), new String[Integer.reverse(0)]);
    private static Method getHandleMethod = null;
    private static Method sendComponentMethod = null;

    private static final Class<?> messageParamClass = ReflectionUtil.findClass(decodeString6(Integer.reverse(-939524096), Long.reverse(2117829275383843677L) ^ Long.reverse(5908722711110090752L)), new String[Integer.reverse(0)]);
    private static Method sendMessageMethod = null;

    private static int modernFlag = 131072 >>> 17 | 131072 << -17;
    private static int legacyFlag = (0 >>> 158 | 0 << ~158 + 1) & ~0;

    static {
        if (playerClass != null) {
            getHandleMethod = ReflectionHelper.findMethod(Player.class, decodeString3((4096 >>> 168 | 4096 << ~168 + 1) & ~0, Long.reverse(2117829275383843677L) ^ Long.reverse(5908722711110090752L)), new Class[(0 >>> 94 | 0 << ~94 + 1) & ~0]);
            Class<?> componentClass = ReflectionUtil.findClass(decodeString4((34816 >>> 171 | 34816 << ~171 + 1) & ~0, Long.reverse(5720708977280240477L)), new String[0 >>> 35 | 0 << -35]);
            if (componentClass != null) {
                sendComponentMethod = ReflectionHelper.findMethod(playerClass, decodeString5(Integer.reverse(1207959552), Long.reverse(2117829275383843677L) ^ Long.reverse(5908722711110090752L)), new Class[] {componentClass});
            }
        }

        Class<?> interfaceClass = ReflectionUtil.findClass(decodeString7(Integer.reverse(671088640) & Integer.reverse(-1), Long.reverse(5720708977280240477L)), new String[Integer.reverse(0)]);
        if (messageParamClass != null && interfaceClass != null && interfaceClass.isAssignableFrom(Player.class)) {
            int flags = (42 >>> 33 | 42 << -33) & ~0;
            int mask = -1 >>> 181 | -1 << ~181 + 1;
            sendMessageMethod = ReflectionHelper.findMethod(interfaceClass, decodeString8(flags & mask, Long.reverse(5720708977280240477L)), new Class[] {messageParamClass});
        }
    }

    static final Map<Player, PlayerContext> sessions = new ConcurrentHashMap<>();

    private final Server server;
    final Player player;
    private PacketSender packetSender;

    static PlayerContext create(Server server, Player player) {
        return new PlayerContext(player, server);
    }

    private static synchronized PlayerContext getOrCreate(Server server, Player player) {
        return sessions.getOrDefault(player, create(server, player));
    }

    private static final Field protocolField = (PacketWriter.nmsPlayerClass != null)
            ? ReflectionHelper.findField(PacketWriter.nmsPlayerClass, new String[]{decodeString0((425984 >>> 207 | 425984 << ~207 + 1) & (-1 >>> 130 | -1 << -130) & ~0, Long.reverse(5720708977280240477L))})
            : null;

    public static boolean usesSendMessage() {
        return sendMessageMethod != null ? (modernFlag & 1) != 0
                : (legacyFlag & 1) != 0;
    }

    private PlayerContext(Player player, Server server) {
        this.player = player;
        this.server = server;
    }

    public static PlayerContext forTarget(Server server, Object target) {
        if (target instanceof String) {
            Player player = server.getPlayerExact(((String) target).toLowerCase(Locale.ENGLISH));
            return player == null ? null : getOrCreate(server, player);
        } else if (target instanceof Player) {
            return getOrCreate(server, (Player) target);
        } else {
            throw new IllegalArgumentException(
                    decodeString14(Integer.reverse(1342177280) & Integer.reverse(-1), Long.reverse(5720708977280240477L)) + target +
                    decodeString15(Integer.reverse(-805306368) & ((-1 >>> 95 | -1 << -95) & ~0), Long.reverse(5720708977280240477L)) + (target != null ? target.getClass().getCanonicalName() : decodeString16((768 >>> 134 | 768 << ~134 + 1), Long.reverse(5720708977280240477L)))
            );
        }
    }

    @Override
    public CompletableFuture<Void> runCommandAsync(String command) {
        return ServerCompat.kickPlayerSafely(player, TextFormatter.formatHexCodes(command,
                (536870912 >>> 29 | 536870912 << ~29 + 1) != 0));
    }

    @Override
    public void performCommand(String command) {
        if (command.length() >= (65536 >>> 15 | 65536 << -15) && command.charAt(0 >>> 17 | 0 << -17) == (94 >>> 161 | 94 << -161)) {
            command = command.substring(Integer.reverse(Integer.MIN_VALUE));
        }
        server.dispatchCommand(player, command);
    }

    @Override
    public void sendTitle(String title) {
        player.chat(title);
    }

    @Override
    public void sendObject(Object object) {
        if (object instanceof String) {
            if (sendMessageMethod != null) {
                ReflectionHelper.invokeQuietly(sendMessageMethod, player,
                        new Object[] {LegacyText.deserialize2((String) object,
                                (2 >>> 193 | 2 << -193) != 0)});
            } else {
                player.sendMessage(TextFormatter.formatHexCodes((String) object,
                        (Integer.reverse(Integer.MIN_VALUE) & ~0) != 0));
            }
        } else if (sendMessageMethod != null && object instanceof Component) {
            ReflectionHelper.invokeQuietly(sendMessageMethod, player, new Object[] {object});
        } else if (playerClass != null && getHandleMethod != null && sendComponentMethod != null && object instanceof BaseComponent) {
            try {
                Object handle = getHandleMethod.invoke(player, new Object[Integer.reverse(0) & ~0]);
                sendComponentMethod.invoke(handle, object);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(decodeString11(Integer.reverse(536870912) & Integer.reverse(-1), Long.reverse(5720708977280240477L)) + getName(), ex);
            }
        } else {
            throw new IllegalArgumentException(
                    decodeString9(20971520 >>> 86 | 20971520 << ~86 + 1, Long.reverse(2117829275383843677L) ^ Long.reverse(5908722711110090752L)) + object +
                            decodeString10(Integer.reverse(1610612736) & Integer.reverse(-1), Long.reverse(5720708977280240477L)) + object.getClass().getCanonicalName()
            );
        }
    }

    @Override
    public void showTitle(
            String title,
            String subtitle,
            int fadeIn,
            int stay,
            int fadeOut
    ) {
        LoginHandler.getInstance().sendAuthState(
                player,
                TextFormatter.formatHexCodes(title, (Integer.reverse(Integer.MIN_VALUE) & ~0) != 0),
                TextFormatter.formatHexCodes(subtitle, (16777216 >>> 248 | 16777216 << -248) != 0),
                fadeIn,
                stay,
                fadeOut);
    }

    @Override
    public void disconnect() {
        LoginHandler.getInstance().handleJoin(player);
    }

    @Override
    public void handlePacket(
            PluginHolder<?> pluginHolder,
            ChannelType channelType,
            Object channel,
            byte[] data) {
        if (channel instanceof String) {
            player.sendPluginMessage(
                    (Plugin) pluginHolder.getPermissions(),
                    (String) channel,
                    data);
        } else {
            throw new IllegalArgumentException(decodeString17(2304 >>> 136 | 2304 << ~136 + 1, Long.reverse(5720708977280240477L)));
        }
    }

    @Override
    public PacketSender getServerBridge() {
        if (packetSender == null) {
            packetSender = new LoginPacketSender(this);
        }
        return packetSender;
    }

    @Override
    public void kick(String reason) {
        MessageSender2.getInstance().send(player,
                TextFormatter.formatHexCodes(reason,
                        (Integer.reverse(Integer.MIN_VALUE) & ~0) != 0));
    }

    @Override
    public int getProtocolVersion() {
        if (protocolField == null) {
            return (0 >>> 184 | 0 << ~184 + 1) & ~0;
        }
        Object entityHandle = PacketWriter.getHandle(player);
        if (entityHandle == null) {
            return 0 >>> 133 | 0 << ~133 + 1;
        }

        try {
            return (int) protocolField.get(entityHandle);
        } catch (Exception ex) {
            Logger2.log(decodeString12(Integer.reverse(-536870912) & Integer.reverse(-1), Long.reverse(5720708977280240477L)) + this + decodeString13(2 >>> 126 | 2 << ~126 + 1, Long.reverse(5720708977280240477L)), ex);
        }
        return Integer.reverse(0);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public String getName2() {
        return player.getDisplayName();
    }

    @Override
    public String getLocale2() {
        decodeString18(nameCheckIndex, nameCheckKey ^ nameCheckSalt);
        if (displayNameField == null) {
            return decodeString19(nameMaskHi & nameMaskLo, nameKey);
        }
        Object entityHandle = PacketWriter.getHandle(player);
        if (entityHandle == null) {
            return decodeString20(displayNameMaskHi & displayNameMaskLo, displayNameKey);
        }

        try {
            return (String) displayNameField.get(entityHandle);
        } catch (Exception ex) {
            return decodeString21(displayErrorIndex, displayErrorKey);
        }
    }

    @Override
    public boolean isOnline() {
        Player playerExact = server.getPlayerExact(player.getName());
        return playerExact != null && playerExact.equals(player) ?
                (Integer.reverse(Integer.MIN_VALUE) & 1) != 0 :
                (Integer.reverse(0) & 1) != 0;
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Nullable
    @Override
    public InetSocketAddress getAddress2() {
        return player.getAddress();
    }

    @Override
    public void setDisplayName(String displayName) {
        player.setDisplayName(displayName);
    }

    @Override
    public <T> T resolve() {
        return (T) player;
    }

    private static int nameCheckIndex = Integer.reverse(0);
    private static long nameCheckKey = Long.reverse(2117829275383843677L);
    private static long nameCheckSalt = Long.reverse(5908722711110090752L);
    private static final Field displayNameField = (PacketWriter.nmsPlayerClass != null)
            ? ReflectionHelper.findField(PacketWriter.nmsPlayerClass, new String[]{decodeString1((229376 >>> 142 | 229376 << -142) & ~0, Long.reverse(5720708977280240477L))})
            : null;

    private static int nameMaskHi = Integer.reverse(Integer.MIN_VALUE);
    private static int nameMaskLo = Integer.reverse(-1);
    private static long nameKey = Long.reverse(5720708977280240477L);

    private static int displayNameMaskHi = Integer.reverse(1073741824);
    private static int displayNameMaskLo = Integer.reverse(-1);
    private static long displayNameKey = Long.reverse(5720708977280240477L);

    private static int displayErrorIndex = Integer.reverse(-1073741824);
    private static long displayErrorKey = Long.reverse(5720708977280240477L);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return (Integer.reverse(0) | Integer.reverse(1)) != 0;
        }
        if (o == null || getClass() != o.getClass()) {
            return (0 >>> 210 | 0 << ~210 + 1) != 0;
        }
        PlayerContext that = (PlayerContext) o;
        return player.equals(that.player);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[] {player});
    }

    private static void initStrings() {
        try {
            cipherKey = -4984723468016671048L;
            long cipherKey1 = cipherKey ^ 0x135917c78dfbfdd0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            for (int i = 0; i < rawKey.length; ++i) {
                rawKey[i] = (byte) (cipherKey1 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int index = 1;
            for (int cycle = 0; cycle < index; ++cycle) {
                switch (cycle) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 65, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    private static long cipherKey;

    private static String a(int index, long encKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException { long cipherKey1 = encKey ^ 0x4aL ^ 0x135917c78dfbfdd0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69));
            }

            byte[] rawKey = new byte[8];
            for (int i = 0; i < rawKey.length; ++i) {
                rawKey[i] = (byte) (cipherKey1 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // links a string call site to the static method named by the byte array below
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerContext.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 8, 70),
                            PlayerContext.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68) + name
                    + StringDecoder7.F("", (byte) 8, 70) + type.toString(), ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(
                        PlayerContext.class,
                        "", //$NON-NLS-1$
                        bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decodeString0(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString1(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString2(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString3(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString4(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString5(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString6(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString7(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString8(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString9(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString10(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString11(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString12(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(13, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString13(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(14, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString14(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(15, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString15(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString16(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(17, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString17(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(18, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString18(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(19, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString19(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(20, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString20(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(21, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString21(int index, long eKey) {
        CallLinkage linkage = CallLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(22, CallLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "", //$NON-NLS-1$
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, eKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType type = ((CallSite) site).getTarget().type();
                if (!type.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
