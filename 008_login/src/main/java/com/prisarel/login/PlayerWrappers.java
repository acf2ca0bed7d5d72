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

public class PlayerWrappers implements PlatformPlayer {

    private static long cipherKey;
    private static long site8KeyB;
    private static int site21Arg;
    private static final Class<?> componentClass;
    private static int encryptedCount;
    private static int noArgCount;
    private static long site0KeyA;
    private static long site9KeyB;
    private static long site7Key;
    private static int site5Length;
    private static long site6KeyA;
    private final Server server;
    private static int titleEscape;
    private static long site18KeyA;
    private static final Field pingField;
    private static int site8Arg;
    private static int site8Length;
    private static int hashPlayerIndex;
    private static int hashUuidIndex;
    private static int site18Arg;
    private static int availableBits = Integer.reverse(-2147483648);
    private static int site7Mask;
    private static int site0Index;
    private static int site3Arg;
    private static long site20Key;
    private static long site17KeyA;
    private static long site5KeyA;
    private static long site5KeyB;

    static final Map<Player, PlayerWrappers> sessions;
    private static int site4ArgA;
    private static int site2Arg;
    private static long site6KeyB;
    private static int decryptedCount;
    private static long site10KeyA;
    private static int site15Arg;
    private static int site4ArgB;
    private static int site2Length;
    private static int subtitleEscape;
    private static long site14Key;
    private static int site22Arg;
    private static long site16KeyA;
    private static long site16KeyB;
    private static int site6Arg;
    private static int componentArgCount;
    private static long site11KeyA;
    private static int site10Arg;
    private static int site14ArgA;
    private static int protocolDefault;
    private static long site8KeyA;
    private static int site9Arg;
    private static int site5Arg;
    private static int protocolFallback;
    private static int site17Arg;
    private static long site4Key;
    private static int site19ArgB;
    private static int setArgIndex;
    private static String[] encryptedStrings;
    private static long site15Key;
    private static int site22ArgB;
    private static int equalsTrueBits;
    private static int setArgCount;
    private static int site1Length;
    private static int site0Arg;
    private static int site4Length;
    private static int onlineBits = 1024 >>> 42 | 1024 << ~42 + 1;
    private AccountSettings helper;
    private static int site3Length;
    private static long site3Key;
    private static int hashLength;
    private static int site0Length;
    private static String[] decryptedStrings;
    private static int site8Index;
    private static int site1Index;
    private static int componentArgIndex;
    private static int messageEscape;
    private static int site5Index;
    final Player player;
    private static Method sendMethod;
    private static int site20Arg;
    private static int site23Arg;
    private static Method getHandleMethod;
    private static int onlineFallback = 0 >>> 65 | 0 << ~65 + 1;
    private static int site13Arg;
    private static long site1KeyB;
    private static int commandMinLength;
    private static long site2KeyA;
    private static int commandPrefixLength;
    private static int notSameClass;
    private static long site22Key;
    private static int sendEscape;
    private final UUID uuid = UUID.randomUUID();
    private static long site2KeyB;
    private static int site7Length;
    private static long site12Key;
    private static long site1KeyA;
    private static long site21KeyA;
    private static long site11KeyB;
    private static int protocolErrorValue;
    private static int messageArgIndex;
    private static int site6Length;
    private static long site18KeyB;
    private static int toStringMarker;
    private static long site9KeyA;
    private static int site11Arg;
    private static int connectEscape;
    private static int availableFallback = Integer.reverse(0);
    private static long site19Key;
    private static int site16Arg;
    private static int site19ArgA;
    private static int messageArgCount;
    private static long site21KeyB;
    private static int unequalBits;
    private static long site13Key;
    private static Method componentMethod;
    private static int site12Arg;
    private static int site14ArgB;
    private static int commandCharIndex;
    private static long site17KeyB;
    private static final Field nameField;
    private static long site23KeyA;
    private static int site1Arg;
    private static final Class<?> handleClass;
    private static int site7Arg;
    private static int commandPrefixChar;
    private static int actionBarEscape;
    private static long site23KeyB;
    private static long site0KeyB;
    private static long site10KeyB;

    private PlayerWrappers(Player player, Server server) {
        this.player = player;
        this.server = server;
    }

    private static synchronized PlayerWrappers forPlayer(Server server, Player player) {
        PlayerWrappers sender = sessions.get(player);
        return sender != null ? sender : createSession(server, player);
    }

    static PlayerWrappers createSession(Server server, Player player) {
        return new PlayerWrappers(player, server);
    }

    public static PlayerWrappers forSender(Server server, Object sender) {
        if (sender instanceof String) {
            Player player = server.getPlayerExact(((String) sender).toLowerCase(Locale.ENGLISH));
            return player == null ? null : forPlayer(server, player);
        }
        if (sender instanceof Player) {
            return forPlayer(server, (Player) sender);
        }
        throw new IllegalArgumentException(linkedString9(site9Arg, site9KeyA ^ site9KeyB) + sender + linkedString10(site10Arg, site10KeyA ^ site10KeyB) + ((sender != null ? sender.getClass().getCanonicalName() : linkedString11(site11Arg, site11KeyA ^ site11KeyB))));
    }

    @Override
    public boolean hasPermission(String s) {
        return player.hasPermission(s);
    }

    @Override
    public void sendPacket(Account<?> account, AuthMode authMode, Object o, byte[] bytes) {
        if (o instanceof String) player.sendPluginMessage((Plugin) account.getPlugin(), (String) o, bytes);
        else throw new IllegalArgumentException(linkedString16(site16Arg, site16KeyA ^ site16KeyB));
    }

    @Override
    public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        LoginService.getInstance().handleLogin(this.player, StringUtils.expandColorCodes(title, titleEscape != 0), StringUtils.expandColorCodes(subtitle, subtitleEscape != 0), fadeIn, stay, fadeOut);
    }

    @Override
    public void chat(String message) { player.chat(message); }

    @Override
    public AccountSettings getSettings() {
        if (this.helper == null) this.helper = new PacketSender(this);
        return this.helper;
    }

    @Override
    public String getHandleName() {
        // the returned string is not used
        linkedString12(site12Arg, site12Key);
        if (nameField == null) {
            return linkedString13(site13Arg, site13Key);
        }
        Object handle = ReflectionBridge.getPlayerHandle(this.player);
        if (handle != null) {
            try {
                return (String)PlayerWrappers.nameField.get(handle);
            } catch (Exception e) {
                return linkedString15(site15Arg, site15Key);
            }
        }
        return linkedString14(site14ArgA & site14ArgB, site14Key);
    }

    @Override
    public void performCommand(String command) {
        if (command.length() >= commandMinLength && command.charAt(commandCharIndex) == commandPrefixChar) command = command.substring(commandPrefixLength);
        server.dispatchCommand(player, command);
    }

    @Override
    public void setDisplayName(String displayName) { player.setDisplayName(displayName); }

    @Override
    public String getDisplayName() { return player.getDisplayName(); }

    @Override
    public void clearTitle() { LoginService.getInstance().handlePlayer(player); }

    @Override
    public CompletableFuture<Void> connectAsync(String server) { return PlayerCompat.connect(player, StringUtils.expandColorCodes(server, connectEscape != 0)); }

    @Override
    public void write(Object o) {
        if (o instanceof String) {
            if (sendMethod != null) {
                Object[] args = new Object[messageArgCount];
                args[messageArgIndex] = LegacyComponents.deserializeLegacy((String) o, messageEscape != 0);
                ReflectionHelper.invokeQuietly(sendMethod, player, args);
            } else player.sendMessage(StringUtils.expandColorCodes((String) o, sendEscape != 0));
        } else if (sendMethod != null && o instanceof Component) {
            Object[] args = new Object[componentArgCount];
            args[componentArgIndex] = o;
            ReflectionHelper.invokeQuietly(sendMethod, player, args);
        } else if (handleClass != null && getHandleMethod != null && componentMethod != null && o instanceof BaseComponent) {
            try {
                Object serverPlayer = getHandleMethod.invoke(player, new Object[noArgCount]);
                Object[] args = new Object[setArgCount];
                args[setArgIndex] = o;
                componentMethod.invoke(serverPlayer, args);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(linkedString19(site19ArgA & site19ArgB, site19Key) + getName(), e);
            }
        } else {
            throw new IllegalArgumentException(linkedString17(site17Arg, site17KeyA ^ site17KeyB) + o + linkedString18(site18Arg, site18KeyA ^ site18KeyB) + o.getClass().getCanonicalName());
        }
    }

    @Override
    public String getName() { return player.getName(); }

    @Override
    public boolean isOnline() {
        Player player = this.server.getPlayerExact(this.player.getName());
        return player != null && player.equals(this.player) ? (onlineBits & 1) != 0 : (onlineFallback & 1) != 0;
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    @Nullable
    @Override
    public InetSocketAddress getRemoteAddress() {
        return this.player.getAddress();
    }

    @Override
    public int getProtocolVersion() {
        if (pingField == null) {
            return protocolDefault;
        }

        Object handle = ReflectionBridge.getPlayerHandle(this.player);
        if (handle == null) {
            return protocolFallback;
        }

        try {
            return (int) pingField.get(handle);
        } catch (Exception e) {
            ErrorLogger.logError(linkedString20(site20Arg, site20Key) + this + linkedString21(site21Arg, site21KeyA ^ site21KeyB), e);
            return protocolErrorValue;
        }
    }

    @Override
    public <T> T unwrap() {
        return (T) player;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return notSameClass != 0;
        PlayerWrappers sender = (PlayerWrappers) o;
        return Objects.equals(uuid, sender.uuid) && Objects.equals(player, sender.player) ? (equalsTrueBits & 1) != 0 : (unequalBits & 1) != 0;
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[hashLength];
        values[hashUuidIndex] = uuid;
        values[hashPlayerIndex] = player;
        return Objects.hash(values);
    }

    @Override
    public String toString() { return linkedString22(site22Arg & site22ArgB, site22Key) + uuid + linkedString23(site23Arg, site23KeyA ^ site23KeyB) + player + (char) toStringMarker; }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerWrappers.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte)23,70), PlayerWrappers.class.getClassLoader())).asType(type));
        } catch (Exception e1) {
            throw new RuntimeException(StringDecoder7.E("",(byte)23,69) + name + StringDecoder7.A("",(byte)23,65) + type.toString(), e1);
        }
    }

    public static boolean isAvailable() {
        return sendMethod != null ? (availableBits & 1) != 0 : (availableFallback & 1) != 0;
    }

    @Override
    public void sendActionBar(String s) { MessageSender2.getInstance().send(player, StringUtils.expandColorCodes(s, actionBarEscape != 0)); }

    private static void initStrings() {
        try {
            cipherKey = 1365379505761611441L;
            final long keyValue = PlayerWrappers.cipherKey ^ 0xbd127e64ecd3bcf4L;
            final Cipher des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory sks = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(keyValue << i * 8 >>> 56);
            }
            des.init(2, sks.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        PlayerWrappers.encryptedStrings[0] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[1] = StringDecoder7.B("",(byte)91,66);
                        PlayerWrappers.encryptedStrings[2] = StringDecoder7.A("",(byte)91,65);
                        PlayerWrappers.encryptedStrings[3] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[4] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[5] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[6] = StringDecoder7.C("",(byte)91,67);
                        PlayerWrappers.encryptedStrings[7] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[8] = StringDecoder7.F("",(byte)91,70);
                        PlayerWrappers.encryptedStrings[9] = StringDecoder7.F("",(byte)91,70);
                        PlayerWrappers.encryptedStrings[10] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[11] = StringDecoder7.A("",(byte)91,65);
                        PlayerWrappers.encryptedStrings[12] = StringDecoder7.A("",(byte)91,65);
                        PlayerWrappers.encryptedStrings[13] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[14] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[15] = StringDecoder7.F("",(byte)91,70);
                        PlayerWrappers.encryptedStrings[16] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[17] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[18] = StringDecoder7.B("",(byte)91,66);
                        PlayerWrappers.encryptedStrings[19] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[20] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[21] = StringDecoder7.C("",(byte)91,67);
                        PlayerWrappers.encryptedStrings[22] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[23] = StringDecoder7.D("",(byte)91,68);
                        break;
                    }
                    case 1: {
                        PlayerWrappers.encryptedStrings[0] = StringDecoder7.B("",(byte)91,66);
                        PlayerWrappers.encryptedStrings[1] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[2] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[3] = StringDecoder7.B("",(byte)91,66);
                        PlayerWrappers.encryptedStrings[4] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[5] = StringDecoder7.B("",(byte)91,66);
                        PlayerWrappers.encryptedStrings[6] = StringDecoder7.C("",(byte)91,67);
                        PlayerWrappers.encryptedStrings[7] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[8] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[9] = StringDecoder7.C("",(byte)91,67);
                        PlayerWrappers.encryptedStrings[10] = StringDecoder7.B("",(byte)91,66);
                        PlayerWrappers.encryptedStrings[11] = StringDecoder7.C("",(byte)91,67);
                        PlayerWrappers.encryptedStrings[12] = StringDecoder7.B("",(byte)91,66);
                        PlayerWrappers.encryptedStrings[13] = StringDecoder7.F("",(byte)91,70);
                        PlayerWrappers.encryptedStrings[14] = StringDecoder7.F("",(byte)91,70);
                        PlayerWrappers.encryptedStrings[15] = StringDecoder7.E("",(byte)91,69);
                        PlayerWrappers.encryptedStrings[16] = StringDecoder7.C("",(byte)91,67);
                        PlayerWrappers.encryptedStrings[17] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[18] = StringDecoder7.A("",(byte)91,65);
                        PlayerWrappers.encryptedStrings[19] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[20] = StringDecoder7.D("",(byte)91,68);
                        PlayerWrappers.encryptedStrings[21] = StringDecoder7.A("",(byte)91,65);
                        PlayerWrappers.encryptedStrings[22] = StringDecoder7.F("",(byte)91,70);
                        PlayerWrappers.encryptedStrings[23] = StringDecoder7.A("",(byte)91,65);
                        break;
                    }
                    case 2: {
                        PlayerWrappers.encryptedStrings[0] = StringDecoder7.E("",(byte)91,69);
                        break;
                    }
                    case 4: {
                        PlayerWrappers.encryptedStrings[0] = StringDecoder7.E("",(byte)91,69);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Reached through the bootstrap method, which looks this method up by the name "a".
    private static String a(final int index, final long keyArg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyValue = keyArg ^ 0x3bL ^ 0xbd127e64ecd3bcf4L;
        if (PlayerWrappers.decryptedStrings[index] == null) {
            final Cipher des;
            final SecretKeyFactory sks;
            try {
                des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                sks = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",(byte)16,68));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(keyValue << i * 8 >>> 56);
            }
            des.init(2, sks.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            PlayerWrappers.decryptedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(PlayerWrappers.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PlayerWrappers.decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long key) {
        int callIndex = (int) 0;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int index = 1;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(index, MethodHandles.lookup().findStatic(PlayerWrappers.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(index, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(index, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String linkedString1(int index, long key) {
        int callIndex = (int) 2;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        int callIndex = (int) 3;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        int callIndex = (int) 4;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        int callIndex = (int) 5;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        int callIndex = (int) 6;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        int callIndex = (int) 7;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        int callIndex = (int) 8;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        int callIndex = (int) 9;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        int callIndex = (int) 10;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        int callIndex = (int) 11;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        int callIndex = (int) 12;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString12(int index, long key) {
        int callIndex = (int) 13;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString13(int index, long key) {
        int callIndex = (int) 14;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString14(int index, long key) {
        int callIndex = (int) 15;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString15(int index, long key) {
        int callIndex = (int) 16;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString16(int index, long key) {
        int callIndex = (int) 17;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString17(int index, long key) {
        int callIndex = (int) 18;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString18(int index, long key) {
        int callIndex = (int) 19;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString19(int index, long key) {
        int callIndex = (int) 20;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString20(int index, long key) {
        int callIndex = (int) 21;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString21(int index, long key) {
        int callIndex = (int) 22;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString22(int index, long key) {
        int callIndex = (int) 23;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString23(int index, long key) {
        int callIndex = (int) 24;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(callIndex);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(callIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(callIndex, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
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
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        site12Arg = 0 >>> 198 | 0 << ~198 + 1;
        site12Arg &= ~0 ;
        site12Key = Long.reverse(5870197012148997960L);
        site13Arg = 256 >>> 168 | 256 << ~168 + 1;
        site13Arg &= ~0 ;
        site13Key = Long.reverse(5870197012148997960L);
        site14ArgA = 128 >>> 230 | 128 << -230;
        site14ArgB = -1 >>> 14 | -1 << ~14 + 1;
        site14ArgB &= ~0 ;
        site14Key = Long.reverse(5870197012148997960L);
        site15Arg = Integer.reverse(-1073741824);
        site15Key = Long.reverse(5870197012148997960L);
        messageArgCount = Integer.reverse(-2147483648);
        messageArgIndex = Integer.reverse(0);
        messageEscape = 536870912 >>> 253 | 536870912 << -253;
        messageEscape &= ~0;
        sendEscape = 128 >>> 103 | 128 << ~103 + 1;
        componentArgCount = Integer.reverse(-2147483648);
        componentArgIndex = Integer.reverse(0);
        noArgCount = Integer.reverse(0);
        setArgCount = Integer.reverse(-2147483648);
        setArgIndex = 0 >>> 22 | 0 << -22;
        setArgIndex &= ~0 ;
        site19ArgA = -2147483648 >>> 61 | -2147483648 << ~61 + 1;
        site19ArgA &= ~0 ;
        site19ArgB = Integer.reverse(-1);
        site19Key = Long.reverse(5870197012148997960L);
        site17Arg = 1342177280 >>> 220 | 1342177280 << ~220 + 1;
        site17KeyA = Long.reverse(-8253091419284877496L);
        site17KeyB = Long.reverse(-2594073385365405696L);
        site18Arg = 3145728 >>> 51 | 3145728 << ~51 + 1;
        site18Arg &= ~0 ;
        site18KeyA = Long.reverse(-8253091419284877496L);
        site18KeyB = Long.reverse(-2594073385365405696L);
        actionBarEscape = -2147483648 >>> 159 | -2147483648 << ~159 + 1;
        connectEscape = Integer.reverse(-2147483648);
        protocolDefault = 0 >>> 201 | 0 << ~201 + 1;
        protocolDefault &= ~0;
        protocolFallback = Integer.reverse(0);
        site20Arg = 29360128 >>> 246 | 29360128 << -246;
        site20Key = Long.reverse(5870197012148997960L);
        site21Arg = 4096 >>> 9 | 4096 << -9;
        site21KeyA = Long.reverse(-8253091419284877496L);
        site21KeyB = Long.reverse(-2594073385365405696L);
        protocolErrorValue = 0 >>> 4 | 0 << -4;
        protocolErrorValue &= ~0;
        site16Arg = Integer.reverse(-1879048192);
        site16KeyA = Long.reverse(-8253091419284877496L);
        site16KeyB = Long.reverse(-2594073385365405696L);
        commandMinLength = 4 >>> 193 | 4 << ~193 + 1;
        commandCharIndex = Integer.reverse(0);
        commandPrefixChar = Integer.reverse(-201326592);
        commandPrefixLength = 4096 >>> 140 | 4096 << ~140 + 1;
        commandPrefixLength &= ~0 ;
        titleEscape = 262144 >>> 82 | 262144 << -82;
        titleEscape &= ~0;
        subtitleEscape = -2147483648 >>> 191 | -2147483648 << -191;
        notSameClass = 0 >>> 1 | 0 << ~1 + 1;
        notSameClass &= ~0 ;
        equalsTrueBits = Integer.reverse(-2147483648);
        unequalBits = 0 >>> 82 | 0 << ~82 + 1;
        unequalBits &= ~0 ;
        hashLength = 1048576 >>> 83 | 1048576 << ~83 + 1;
        hashUuidIndex = 0 >>> 39 | 0 << ~39 + 1;
        hashPlayerIndex = 262144 >>> 82 | 262144 << -82;
        site22Arg = Integer.reverse(1342177280);
        site22ArgB = Integer.reverse(-1);
        site22Key = Long.reverse(5870197012148997960L);
        site23Arg = Integer.reverse(-805306368);
        site23KeyA = Long.reverse(-8253091419284877496L);
        site23KeyB = Long.reverse(-2594073385365405696L);
        toStringMarker = 65536000 >>> 147 | 65536000 << ~147 + 1;
        toStringMarker &= ~0;
        site9Arg = Integer.reverse(805306368);
        site9KeyA = Long.reverse(-8253091419284877496L);
        site9KeyB = Long.reverse(-2594073385365405696L);
        site10Arg = Integer.reverse(-1342177280);
        site10KeyA = Long.reverse(-8253091419284877496L);
        site10KeyB = Long.reverse(-2594073385365405696L);
        site11Arg = 7 >>> 223 | 7 << ~223 + 1;
        site11KeyA = Long.reverse(-8253091419284877496L);
        site11KeyB = Long.reverse(-2594073385365405696L);
        decryptedCount = Integer.reverse(402653184);
        encryptedCount = 12288 >>> 201 | 12288 << -201;
        site0Length = Integer.reverse(-2147483648);
        site0Index = Integer.reverse(0);
        site0Arg = 251658240 >>> 184 | 251658240 << -184;
        site0Arg &= ~0 ;
        site0KeyA = Long.reverse(-8253091419284877496L);
        site0KeyB = Long.reverse(-2594073385365405696L);
        site1Length = Integer.reverse(-2147483648);
        site1Index = 0 >>> 4 | 0 << ~4 + 1;
        site1Index &= ~0;
        site1Arg = Integer.reverse(134217728);
        site1KeyA = Long.reverse(-8253091419284877496L);
        site1KeyB = Long.reverse(-2594073385365405696L);
        site2Arg = 17408 >>> 234 | 17408 << -234;
        site2Arg &= ~0;
        site2KeyA = Long.reverse(-8253091419284877496L);
        site2KeyB = Long.reverse(-2594073385365405696L);
        site2Length = Integer.reverse(0);
        site3Arg = 603979776 >>> 217 | 603979776 << ~217 + 1;
        site3Arg &= ~0 ;
        site3Key = Long.reverse(5870197012148997960L);
        site3Length = 0 >>> 16 | 0 << ~16 + 1;
        site4ArgA = Integer.reverse(-939524096);
        site4ArgB = -1 >>> 146 | -1 << -146;
        site4Key = Long.reverse(5870197012148997960L);
        site4Length = 0 >>> 228 | 0 << -228;
        site5Arg = 1073741825 >>> 124 | 1073741825 << ~124 + 1;
        site5Arg &= ~0 ;
        site5KeyA = Long.reverse(-8253091419284877496L);
        site5KeyB = Long.reverse(-2594073385365405696L);
        site5Length = 4096 >>> 44 | 4096 << -44;
        site5Index = 0 >>> 11 | 0 << -11;
        site5Index &= ~0;
        site6Arg = 84 >>> 66 | 84 << -66;
        site6Arg &= ~0 ;
        site6KeyA = Long.reverse(-8253091419284877496L);
        site6KeyB = Long.reverse(-2594073385365405696L);
        site6Length = Integer.reverse(0);
        site7Arg = Integer.reverse(1744830464);
        site7Mask = -1 >>> 96 | -1 << -96;
        site7Mask &= ~0 ;
        site7Key = Long.reverse(5870197012148997960L);
        site7Length = Integer.reverse(0);
        site8Arg = 46 >>> 161 | 46 << ~161 + 1;
        site8KeyA = Long.reverse(-8253091419284877496L);
        site8KeyB = Long.reverse(-2594073385365405696L);
        site8Length = Integer.reverse(-2147483648);
        site8Index = Integer.reverse(0);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        final Field pingCandidate;
        if (ReflectionBridge.handleClass != null) {
            final Class owner = ReflectionBridge.handleClass;
            final String[] fieldNames = new String[site0Length];
            fieldNames[site0Index] = linkedString0(site0Arg, site0KeyA ^ site0KeyB);
            pingCandidate = ReflectionHelper.findFirstField(owner, fieldNames);
        }
        else {
            pingCandidate = null;
        }
        pingField = pingCandidate;
        Field nameCandidate;
        if (ReflectionBridge.handleClass != null) {
            String[] fieldNames;
            Class owner;
            owner = ReflectionBridge.handleClass;
            fieldNames = new String[site1Length];
            fieldNames[site1Index] = linkedString1(site1Arg, site1KeyA ^ site1KeyB);
            nameCandidate = ReflectionHelper.findFirstField(owner, fieldNames);
        }
        else {
            nameCandidate = null;
        }
        nameField = nameCandidate;
        handleClass = ReflectionChecks.findClass(PlayerWrappers.linkedString2(PlayerWrappers.site2Arg, PlayerWrappers.site2KeyA ^ PlayerWrappers.site2KeyB), new String[PlayerWrappers.site2Length]);
        if (PlayerWrappers.handleClass != null) {
            PlayerWrappers.getHandleMethod = ReflectionHelper.findMethodOrNull(Player.class, PlayerWrappers.linkedString3(PlayerWrappers.site3Arg, PlayerWrappers.site3Key), new Class[PlayerWrappers.site3Length]);
            final Class innerClass = ReflectionChecks.findClass(PlayerWrappers.linkedString4(PlayerWrappers.site4ArgA & PlayerWrappers.site4ArgB, PlayerWrappers.site4Key), new String[PlayerWrappers.site4Length]);
            if (innerClass != null) {
                final Class[] parameterTypes = new Class[PlayerWrappers.site5Length];
                parameterTypes[PlayerWrappers.site5Index] = innerClass;
                PlayerWrappers.componentMethod = ReflectionHelper.findMethodOrNull(PlayerWrappers.handleClass, PlayerWrappers.linkedString5(PlayerWrappers.site5Arg, PlayerWrappers.site5KeyA ^ PlayerWrappers.site5KeyB), parameterTypes);
            }
        }
        componentClass = ReflectionChecks.findClass(PlayerWrappers.linkedString6(PlayerWrappers.site6Arg, PlayerWrappers.site6KeyA ^ PlayerWrappers.site6KeyB), new String[PlayerWrappers.site6Length]);
        final Class methodOwner = ReflectionChecks.findClass(PlayerWrappers.linkedString7(PlayerWrappers.site7Arg & PlayerWrappers.site7Mask, PlayerWrappers.site7Key), new String[PlayerWrappers.site7Length]);
        if (PlayerWrappers.componentClass != null && methodOwner != null && methodOwner.isAssignableFrom(Player.class)) {
            final Class[] parameterTypes = new Class[PlayerWrappers.site8Length];
            parameterTypes[PlayerWrappers.site8Index] = PlayerWrappers.componentClass;
            PlayerWrappers.sendMethod = ReflectionHelper.findMethodOrNull(methodOwner, PlayerWrappers.linkedString8(PlayerWrappers.site8Arg, PlayerWrappers.site8KeyA ^ PlayerWrappers.site8KeyB), parameterTypes);
        }
        sessions = new ConcurrentHashMap<>();
    }
}
