package com.prisarel.login;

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
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BungeePlayerWrapper implements LoginSession3 {

    private static int writeMaskA;
    private static long writeKeyA;
    private static long keyPartA;
    private static int writeMaskB;
    private static long writeKeyC;
    private static long writeKeyD;
    private static int legacyFlagB;
    private static int legacyFlagA;
    private static int minArgCount;
    private static long packetErrorKey;
    private static int keyPartC;
    private static int keyPartD;
    private static long nameArgIndex;
    private static int minCommandLength;
    private static int keyPartE;
    private static int keyPartF;
    private static int passwordArgIndex;
    private static int passwordDefault;
    private static int secondArgIndex;
    private static int secondDefault;
    private static int stringCacheSize;
    private static int encryptedStringCount;
    private static int hashArraySize;
    private static int uuidHashIndex;
    private static int playerHashIndex;
    private static int toStringMaskA;
    private static long toStringKeyA;
    private static int toStringMaskB;
    private static long toStringKeyB;
    private static long toStringKeyC;
    private static int toStringChar;
    private static int errorMaskA;
    private static int errorMaskB;
    private static long errorKeyC;
    private static int errorFormatMask;
    private static long errorFormatKey;
    private static int nullMaskA;
    private static int nullMaskB;
    private static long nullKey;
    private static int decryptedCount;
    private static int encryptedStringArraySize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keyPartG;
    private static int legacyFlagC = (128 >>> 39 | 128 << ~39 + 1) & ~0;

    final ProxiedPlayer player;
    private final ProxyServer proxy;
    private final UUID uuid = UUID.randomUUID();

    private AccountSettings subject;

    @Override
    public void sendActionBar(String message) {
        player.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(StringDecoder8.format(message, legacyFlagB != 0)));
    }

    @Override
    public void setDisplayName(String displayName) {
        player.setDisplayName(displayName);
    }

    @Override
    public void sendMessage(Object message) {
        if (message instanceof String) {
            player.sendMessage(TextComponent.fromLegacyText(StringDecoder8.format((String) message, legacyFlagC != 0)));
        } else if (message instanceof TextComponent) {
            player.sendMessage((TextComponent) message);
        } else {
            throw new IllegalArgumentException(decodeString7(writeMaskA, writeKeyA ^ keyPartA) + message + decodeString8(writeMaskB, writeKeyC ^ writeKeyD) + message.getClass().getCanonicalName());
        }
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(proxy.createTitle()
                .title(TextComponent.fromLegacyText(StringDecoder8.format(title, passwordDefault != 0)))
                .subTitle(TextComponent.fromLegacyText(StringDecoder8.format(subtitle, secondArgIndex != 0)))
                .fadeIn(fadeIn)
                .fadeOut(fadeOut)
                .stay(stay)
        );
    }

    @Override
    public void resetTitle() {
        player.sendTitle(proxy.createTitle().reset());
    }

    @Override
    public void performCommand(String command) {
        if (command.length() >= minCommandLength && command.charAt(keyPartE) == keyPartF) {
            command = command.substring(passwordArgIndex);
        }
        proxy.getPluginManager().dispatchCommand(player, command);
    }

    @Override
    public void chat(String message) {
        player.chat(message);
    }

    @Override
    public CompletableFuture<Void> kick(String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        player.disconnect(TextComponent.fromLegacyText(StringDecoder8.format(reason, legacyFlagA != 0)));
        future.complete(null);
        return future;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public String getDisplayName() {
        return player.getDisplayName();
    }

    @Override
    public String getLocale() {
        return player.getLocale() == null ? null : player.getLocale().toLanguageTag();
    }

    @Override
    public int getPing() {
        return player.getPing();
    }

    @Override
    public InetSocketAddress getAddress() {
        try {
            return (InetSocketAddress) player.getSocketAddress();
        } catch (NoSuchMethodError e) {
            return player.getAddress();
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public boolean isConnected() {
        return player.isConnected();
    }

    @Override
    public void sendPluginMessage(PluginHandle<?> plugin, AuthMode mode, Object target, byte[] data) {
        if (!(target instanceof String)) {
            throw new IllegalArgumentException(decodeString5(minArgCount, packetErrorKey));
        }
        if (!player.isConnected()) {
            return;
        }
        switch (mode) {
            case SERVER:
                Server server = player.getServer();
                if (server != null) {
                    server.sendData((String) target, data);
                }
                break;
            case PLAYER:
                player.sendData((String) target, data);
                break;
            default:
                throw new IllegalArgumentException(decodeString6(keyPartC & keyPartD, nameArgIndex) + mode);
        }
    }

    @Override
    public AccountSettings getAccountSettings() {
        if (subject == null) {
            subject = new PlayerSubject(this);
        }
        return subject;
    }

    @Override
    public <T> T getHandle() {
        return (T) player;
    }

    @Override
    public String toString() {
        return decodeString0(toStringMaskA, toStringKeyA) + uuid + decodeString1(toStringMaskB, toStringKeyB ^ toStringKeyC) + player + (char) toStringChar;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return secondDefault != 0;
        }
        BungeePlayerWrapper other = (BungeePlayerWrapper) obj;
        return Objects.equals(uuid, other.uuid)
                && Objects.equals(player, other.player)
                ? (stringCacheSize & 1) != 0 : (encryptedStringCount & 1) != 0;
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[hashArraySize];
        values[uuidHashIndex] = uuid;
        values[playerHashIndex] = player;
        return Objects.hash(values);
    }

    static final Map<ProxiedPlayer, BungeePlayerWrapper> instances = new ConcurrentHashMap<>();

    public static BungeePlayerWrapper of(ProxyServer server, Object object) {
        if (object instanceof String) {
            ProxiedPlayer player = server.getPlayer(((String) object).toLowerCase(Locale.ENGLISH));
            return player == null ? null : getOrWrap(server, player);
        } else if (object instanceof ProxiedPlayer) {
            return getOrWrap(server, (ProxiedPlayer) object);
        } else {
            throw new IllegalArgumentException(decodeString2(errorMaskA & errorMaskB, errorKeyC) + object + decodeString3(errorFormatMask, errorFormatKey) + (object != null ? object.getClass().getCanonicalName() : decodeString4(nullMaskA & nullMaskB, nullKey)));
        }
    }

    private static synchronized BungeePlayerWrapper getOrWrap(ProxyServer server, ProxiedPlayer player) {
        BungeePlayerWrapper wrapper = instances.get(player);
        return wrapper != null ? wrapper : wrap(server, player);
    }

    static BungeePlayerWrapper wrap(ProxyServer server, ProxiedPlayer player) {
        return new BungeePlayerWrapper(player, server);
    }

    static {
        writeMaskA = Integer.reverse(0);
        writeKeyA = Long.reverse(-9092019387407423029L);
        keyPartA = Long.reverse(-1873497444986126336L);
        writeMaskB = (1048576 >>> 116 | 1048576 << -116) & ~0;
        writeKeyC = Long.reverse(-9092019387407423029L);
        writeKeyD = Long.reverse(-1873497444986126336L);
        legacyFlagB = 4 >>> 226 | 4 << -226;
        legacyFlagA = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1;
        minArgCount = Integer.reverse(1073741824);
        packetErrorKey = Long.reverse(7481227241316002251L);
        keyPartC = Integer.reverse(-1073741824);
        keyPartD = Integer.reverse(-1);
        nameArgIndex = Long.reverse(7481227241316002251L);
        minCommandLength = (268435456 >>> 187 | 268435456 << -187) & ~0;
        keyPartE = Integer.reverse(0);
        keyPartF = 376 >>> 99 | 376 << ~99 + 1;
        passwordArgIndex = Integer.reverse(Integer.MIN_VALUE);
        passwordDefault = Integer.reverse(Integer.MIN_VALUE);
        secondArgIndex = Integer.reverse(Integer.MIN_VALUE);
        secondDefault = Integer.reverse(0);
        stringCacheSize = (128 >>> 39 | 128 << -39) & ~0;
        encryptedStringCount = 0 >>> 117 | 0 << ~117 + 1;
        hashArraySize = Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << ~30 + 1;
        uuidHashIndex = 0 >>> 148 | 0 << ~148 + 1;
        playerHashIndex = Integer.reverse(Integer.MIN_VALUE);
        toStringMaskA = (1048576 >>> 50 | 1048576 << ~50 + 1) & ~0;
        toStringKeyA = Long.reverse(7481227241316002251L);
        toStringMaskB = 20971520 >>> 246 | 20971520 << ~246 + 1;
        toStringKeyB = Long.reverse(-9092019387407423029L);
        toStringKeyC = Long.reverse(-1873497444986126336L);
        toStringChar = (-2147483586 >>> 255 | -2147483586 << ~255 + 1) & ~0;
        errorMaskA = (-1073741824 >>> 221 | -1073741824 << -221) & ~0;
        errorMaskB = Integer.reverse(-1);
        errorKeyC = Long.reverse(7481227241316002251L);
        errorFormatMask = (112 >>> 164 | 112 << ~164 + 1) & ~0;
        errorFormatKey = Long.reverse(7481227241316002251L);
        nullMaskA = Integer.reverse(268435456);
        nullMaskB = Integer.reverse(-1);
        nullKey = Long.reverse(7481227241316002251L);
        decryptedCount = Integer.reverse(-1879048192);
        encryptedStringArraySize = (9 >>> 192 | 9 << ~192 + 1) & ~0;

        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedStringArraySize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keyPartG = -3200448174429484159L;
            long key = keyPartG ^ 0xb4ff853f0a9acd6bL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            keyBytes[1] = (byte) (int) (key << 8 >>> 56);
            keyBytes[2] = (byte) (int) (key << 16 >>> 56);
            keyBytes[3] = (byte) (int) (key << 24 >>> 56);
            keyBytes[4] = (byte) (int) (key << 32 >>> 56);
            keyBytes[5] = (byte) (int) (key << 40 >>> 56);
            keyBytes[6] = (byte) (int) (key << 48 >>> 56);
            keyBytes[7] = (byte) (int) (key << 56 >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));

            // region encryptedStrings
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    default:
                        break;
                }
            }
            // endregion
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x67L ^ 0xb4ff853f0a9acd6bL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 95, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            keyBytes[1] = (byte) (int) (key << 8 >>> 56);
            keyBytes[2] = (byte) (int) (key << 16 >>> 56);
            keyBytes[3] = (byte) (int) (key << 24 >>> 56);
            keyBytes[4] = (byte) (int) (key << 32 >>> 56);
            keyBytes[5] = (byte) (int) (key << 40 >>> 56);
            keyBytes[6] = (byte) (int) (key << 48 >>> 56);
            keyBytes[7] = (byte) (int) (key << 56 >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeePlayerWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 20, 67), BungeePlayerWrapper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 20, 66) + name + StringDecoder7.D("", (byte) 20, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteLinkage(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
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
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeePlayerWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decodeString1(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString2(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString3(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString4(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString5(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString6(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString7(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString8(int decodeMask, long decodeKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decodeMask, decodeKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
