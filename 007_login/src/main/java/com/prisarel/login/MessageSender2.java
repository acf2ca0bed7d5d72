package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;

public class MessageSender2 {
    private static final EnumMap<Platform, FileVerifier> handlers = new EnumMap<>(Platform.class);
    static Platform platform = Platform.DEFAULT;
    private static float soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
    private static String[] decodedStrings = new String[Integer.reverse(671088640)];
    private static String[] encodedStrings = new String[(320 >>> 36 | 320 << ~36 + 1) & ~0];

    private static int enabledTrueBits = 16384 >>> 110 | 16384 << -110;
    private static int enabledFalseBits = Integer.reverse(0);
    private static int modernTrueBits = (262144 >>> 114 | 262144 << -114) & ~0;
    private static int modernFalseBits = Integer.reverse(0);
    private static int emptyArgCount = 0 >>> 122 | 0 << ~122 + 1;
    private static long encryptedKey;

    // Payload layout of the sound message sent through the proxy channel.
    private static int soundMessageType = (512 >>> 167 | 512 << ~167 + 1) & ~0;
    private static int soundArgCount = Integer.reverse(268435456);
    private static int soundSlot0 = 0 >>> 187 | 0 << -187;
    private static int soundSlot1 = Integer.reverse(Integer.MIN_VALUE);
    private static int soundFlagValue = Integer.reverse(0);
    private static int soundSlot2 = 16777216 >>> 151 | 16777216 << ~151 + 1;
    private static int soundSlot3 = (6291456 >>> 117 | 6291456 << ~117 + 1) & ~0;
    private static int soundSlot4 = (64 >>> 196 | 64 << -196) & ~0;
    private static int soundSlot5 = (41943040 >>> 215 | 41943040 << ~215 + 1) & ~0;
    private static int soundSlot6 = (3072 >>> 233 | 3072 << -233) & ~0;
    private static int soundSlot7 = 58720256 >>> 55 | 58720256 << ~55 + 1;

    // Index and key operands for the encrypted string call sites.
    private static int stringIndex0 = (1006632960 >>> 122 | 1006632960 << -122) & ~0;
    private static long stringKey0 = Long.reverse(4346581066033419315L);
    private static long stringKeyMask0 = Long.reverse(7205759403792793600L);
    private static int stringIndex1 = (134217728 >>> 119 | 134217728 << ~119 + 1) & ~0;
    private static long stringKey1 = Long.reverse(4346581066033419315L);
    private static long stringKeyMask1 = Long.reverse(7205759403792793600L);
    private static int stringIndex2 = (4352 >>> 8 | 4352 << ~8 + 1) & ~0;
    private static long stringKey2 = Long.reverse(6364193699095401523L);
    private static int stringIndex3 = (150994944 >>> 119 | 150994944 << -119) & ~0;
    private static long stringKey3 = Long.reverse(6364193699095401523L);
    private static int stringIndex4 = Integer.reverse(-939524096);
    private static int stringIndexMask4 = (-1 >>> 178 | -1 << ~178 + 1) & ~0;
    private static long stringKey4 = Long.reverse(6364193699095401523L);
    private static int stringIndex5 = 0 >>> 140 | 0 << ~140 + 1;
    private static long stringKey5 = Long.reverse(4346581066033419315L);
    private static long stringKeyMask5 = Long.reverse(7205759403792793600L);
    private static int stringIndex6 = 33554432 >>> 249 | 33554432 << ~249 + 1;
    private static int stringIndexMask6 = Integer.reverse(-1);
    private static long stringKey6 = Long.reverse(6364193699095401523L);
    private static int stringIndex7 = 131072 >>> 144 | 131072 << ~144 + 1;
    private static long stringKey7 = Long.reverse(4346581066033419315L);
    private static long stringKeyMask7 = Long.reverse(7205759403792793600L);
    private static int stringIndex8 = Integer.reverse(268435456);
    private static long stringKey8 = Long.reverse(6364193699095401523L);
    private static int stringIndex9 = 14680064 >>> 213 | 14680064 << ~213 + 1;
    private static long stringKey9 = Long.reverse(4346581066033419315L);
    private static long stringKeyMask9 = Long.reverse(7205759403792793600L);
    private static int stringIndex10 = (163840 >>> 206 | 163840 << ~206 + 1) & ~0;
    private static long stringKey10 = Long.reverse(6364193699095401523L);
    private static int stringIndex11 = Integer.reverse(-1879048192);
    private static long stringKey11 = Long.reverse(6364193699095401523L);
    private static int stringIndex12 = (6 >>> 31 | 6 << -31) & ~0;
    private static int stringIndexMask12 = (-1 >>> 235 | -1 << ~235 + 1) & ~0;
    private static long stringKey12 = Long.reverse(6364193699095401523L);
    private static int stringIndex13 = Integer.reverse(-805306368);
    private static long stringKey13 = Long.reverse(4346581066033419315L);
    private static long stringKeyMask13 = Long.reverse(7205759403792793600L);
    private static int stringIndex14 = Integer.reverse(1879048192);
    private static int stringIndexMask14 = (-1 >>> 112 | -1 << ~112 + 1) & ~0;
    private static long stringKey14 = Long.reverse(6364193699095401523L);
    private static int stringIndex15 = Integer.reverse(-1342177280);
    private static long stringKey15 = Long.reverse(6364193699095401523L);
    private static int stringIndex16 = (8192 >>> 11 | 8192 << -11) & ~0;
    private static long stringKey16 = Long.reverse(4346581066033419315L);
    private static long stringKeyMask16 = Long.reverse(7205759403792793600L);
    private static int stringIndex17 = (12 >>> 130 | 12 << -130) & ~0;
    private static int stringIndexMask17 = Integer.reverse(-1);
    private static long stringKey17 = Long.reverse(6364193699095401523L);
    private static int stringIndex18 = 20480 >>> 140 | 20480 << -140;
    private static int stringIndexMask18 = -1 >>> 65 | -1 << -65;
    private static long stringKey18 = Long.reverse(6364193699095401523L);
    private static int stringIndex19 = Integer.reverse(1610612736);
    private static int stringIndexMask19 = Integer.reverse(-1);
    private static long stringKey19 = Long.reverse(6364193699095401523L);

    static {
        initStrings();
    }

    public static boolean isModernPlatform() {
        return MessageSender2.platform == Platform.MODERN ? (modernTrueBits & 1) != 0 : (modernFalseBits & 1) != 0;
    }

    @Generated
    public static Platform getPlatform() {
        return platform;
    }

    public static void register(PluginContext2 plugin, Platform platform) {
        FileVerifier handler = new FileVerifier(plugin, platform, platform == Platform.CUSTOM ? emptyMessage() : platform.fileName);
        handlers.put(platform, handler);
    }

    // Bootstrap for the encrypted string call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSender2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 32, 69), MessageSender2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65) + name + StringDecoder7.F("", (byte) 32, 70) + type.toString(), exception);
        }
    }

    public static void playDefaultSound(CommandSender2 sender, MessageResult result) {
        playSound(sender, result, soundVolume, 1f);
    }

    public static void playSound(CommandSender2 sender, MessageResult result, float volume, float pitch) {
        if (sender instanceof AuthPlayer && PluginSettings.PLAY_SOUNDS.getBoolean()) {
            AuthPlayer player = (AuthPlayer) sender;
            if (PluginContext2.getInstance().isProxyMode()) {
                ChannelDispatcher channel = ((ProxyAdapter) PluginContext2.getInstance().getAdapter()).getChannelDispatcher();
                int messageType = soundMessageType;
                Object[] payload = new Object[soundArgCount];
                payload[soundSlot0] = decryptSite0(stringIndex0, stringKey0 ^ stringKeyMask0);
                payload[soundSlot1] = soundFlagValue;
                payload[soundSlot2] = decryptSite1(stringIndex1, stringKey1 ^ stringKeyMask1);
                payload[soundSlot3] = result.name();
                payload[soundSlot4] = decryptSite2(stringIndex2, stringKey2);
                payload[soundSlot5] = volume;
                payload[soundSlot6] = decryptSite3(stringIndex3, stringKey3);
                payload[soundSlot7] = pitch;
                channel.send(player, messageType, payload);
            } else {
                Player bukkitPlayer = (Player) player.getHandle();
                result.resolve(sound -> bukkitPlayer.playSound(bukkitPlayer.getLocation(), sound, volume, pitch));
            }
        }
    }

    public static String format(MessageKey key, Object... arguments) {
        return getText(MessageSender2.platform, key, arguments);
    }

    // Decrypts and caches an encoded string; looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long completeKey = seed ^ 0x26L ^ 0xaebcf06d19e632f7L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 120, 70));
            }
            java.security.Key key = factory.generateSecret(new DESKeySpec(ByteBuffer.allocate(8).putLong(completeKey).array()));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            byte[] decoded = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            String result = new String(decoded, StandardCharsets.UTF_8);
            decodedStrings[index] = result;
        }
        return decodedStrings[index];
    }

    public static TaskArgs getTaskArgs(ChannelKey key, AuthPlayer player) {
        LocaleManager manager = PluginContext2.getInstance().getSessionManager().getSession(player);
        return getFormatter(manager != null ? manager.getPlatform() : getPlatform()).getTaskArgs(key);
    }

    public static void send(CommandSender2 sender, MessageKey key, Object... arguments) {
        sendTo(sender, key, null, arguments);
    }

    public static List<String> getPlayerList(MessageKey key, AuthPlayer player, Object... arguments) {
        return getPlayerListNamed(key, player.getName(), player, arguments);
    }

    public static List<String> getPlayerListNamed(MessageKey key, String playerName, @Nullable AuthPlayer player, Object... arguments) {
        LocaleManager manager = player != null ? PluginContext2.getInstance().getSessionManager().findSession(player) : null;
        List<String> list = getFormatter(manager != null ? manager.getPlatform() : getPlatform()).getLines(key, arguments);
        list.replaceAll(s -> s.replace(decryptSite4(stringIndex4 & stringIndexMask4, stringKey4), playerName));
        return list;
    }

    public static String formatFor(MessageKey key, AuthPlayer player, Object... arguments) {
        return formatWith(key, player.getName(), player, arguments);
    }

    public static String emptyMessage() {
        return PluginSettings.CUSTOM_LANGUAGE.getString(new Object[emptyArgCount]);
    }

    private static void initStrings() {
        int count = 1;
        try {
            encryptedKey = -3735108951070193092L;
            long completeKey = MessageSender2.encryptedKey ^ 0xaebcf06d19e632f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            java.security.Key key = factory.generateSecret(new DESKeySpec(ByteBuffer.allocate(8).putLong(completeKey).array()));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            for (int switchCase = 0; switchCase < count; switchCase++) {
                switch (switchCase) {
                    case 0:
                        MessageSender2.encodedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                        MessageSender2.encodedStrings[1] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[2] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[3] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[4] = StringDecoder7.D("", (byte) 110, 68);
                        MessageSender2.encodedStrings[5] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[6] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[7] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[8] = StringDecoder7.D("", (byte) 110, 68);
                        MessageSender2.encodedStrings[9] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[10] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[11] = StringDecoder7.F("", (byte) 110, 70);
                        MessageSender2.encodedStrings[12] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[13] = StringDecoder7.A("", (byte) 110, 65);
                        MessageSender2.encodedStrings[14] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[15] = StringDecoder7.F("", (byte) 110, 70);
                        MessageSender2.encodedStrings[16] = StringDecoder7.D("", (byte) 110, 68);
                        MessageSender2.encodedStrings[17] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[18] = StringDecoder7.A("", (byte) 110, 65);
                        MessageSender2.encodedStrings[19] = StringDecoder7.C("", (byte) 110, 67);
                    break;
                    case 1:
                        MessageSender2.encodedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        MessageSender2.encodedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                        MessageSender2.encodedStrings[2] = StringDecoder7.B("", (byte) 110, 66);
                        MessageSender2.encodedStrings[3] = StringDecoder7.F("", (byte) 110, 70);
                        MessageSender2.encodedStrings[4] = StringDecoder7.B("", (byte) 110, 66);
                        MessageSender2.encodedStrings[5] = StringDecoder7.F("", (byte) 110, 70);
                        MessageSender2.encodedStrings[6] = StringDecoder7.D("", (byte) 110, 68);
                        MessageSender2.encodedStrings[7] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[8] = StringDecoder7.D("", (byte) 110, 68);
                        MessageSender2.encodedStrings[9] = StringDecoder7.D("", (byte) 110, 68);
                        MessageSender2.encodedStrings[10] = StringDecoder7.E("", (byte) 110, 69);
                        MessageSender2.encodedStrings[11] = StringDecoder7.A("", (byte) 110, 65);
                        MessageSender2.encodedStrings[12] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[13] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[14] = StringDecoder7.F("", (byte) 110, 70);
                        MessageSender2.encodedStrings[15] = StringDecoder7.C("", (byte) 110, 67);
                        MessageSender2.encodedStrings[16] = StringDecoder7.D("", (byte) 110, 68);
                        MessageSender2.encodedStrings[17] = StringDecoder7.B("", (byte) 110, 66);
                        MessageSender2.encodedStrings[18] = StringDecoder7.B("", (byte) 110, 66);
                        MessageSender2.encodedStrings[19] = StringDecoder7.A("", (byte) 110, 65);
                    break;
                    case 2:
                        MessageSender2.encodedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                    break;
                    case 4:
                        MessageSender2.encodedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                    break;
                    default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            throw MessageSender2.rethrow(throwable);
        }
    }

    public static FileVerifier getFormatter(Platform platform) {
        FileVerifier handler = MessageSender2.handlers.get(platform);
        if (handler == null) {
            throw new IllegalStateException(platform + decryptSite5(stringIndex5, stringKey5 ^ stringKeyMask5));
        }
        return handler;
    }

    public static List<String> getList(MessageKey key, Object... arguments) {
        return getFormatter(MessageSender2.platform).getLines(key, arguments);
    }

    public static void sendRaw(CommandSender2 sender, String message, Object... arguments) {
        if (arguments.length > 0) {
            message = String.format(message, arguments);
        }
        if (sender instanceof AuthPlayer) {
            PluginContext2.getInstance().getSessionManager().getSession((AuthPlayer) sender).getMessageReplacer().send(message, null, null, null, null);
        } else {
            sender.sendMessage(message);
        }
    }

    public static void sendPrompt(CommandSender2 sender, MessagePromptKey key, Object... arguments) {
        sendPromptTo(sender, key, null, arguments);
    }

    public static String getText(Platform platform, MessageKey key, Object... arguments) {
        return key.multiLine ? String.join(decryptSite6(stringIndex6 & stringIndexMask6, stringKey6), getFormatter(platform).getLinesFormatted(key, arguments)) + decryptSite7(stringIndex7, stringKey7 ^ stringKeyMask7) : getFormatter(platform).getText(key, arguments);
    }

    public static void sendTo(CommandSender2 sender, MessageKey key, Consumer<String> consumer, Object... arguments) {
        if (sender instanceof AuthPlayer) {
            AuthPlayer player = (AuthPlayer) sender;
            String name = player.getName();
            LocaleManager manager = PluginContext2.getInstance().getSessionManager().getSession(player);
            Platform platform = manager.getPlatform();
            MessageReplacer replacer = manager.getMessageReplacer();
            if (consumer == null) {
                consumer = replacer::sendPlain;
            }
            if (key.multiLine) {
                for (String message : getFormatter(platform).getLines(key, arguments)) {
                    consumer.accept(message.replace(decryptSite9(stringIndex9, stringKey9 ^ stringKeyMask9), name).replace(decryptSite8(stringIndex8, stringKey8), player.getDisplayName()));
                }
            } else {
                String message = getFormatter(platform).getText(key, arguments);
                if (!message.isEmpty()) {
                    consumer.accept(message.replace(decryptSite11(stringIndex11, stringKey11), name).replace(decryptSite10(stringIndex10, stringKey10), player.getDisplayName()));
                }
            }
        } else {
            if (consumer == null) {
                consumer = sender::sendMessage;
            }
            if (key.multiLine) {
                for (String line : getFormatter(MessageSender2.platform).getLinesFormatted(key, arguments)) {
                    consumer.accept(line);
                }
            } else {
                String message = getFormatter(MessageSender2.platform).getText(key, arguments);
                if (!message.isEmpty()) {
                    consumer.accept(message);
                }
            }
        }
    }

    public static void sendPromptTo(CommandSender2 sender, MessagePromptKey key, Consumer<String> consumer, Object... arguments) {
        if (sender instanceof AuthPlayer) {
            AuthPlayer player = (AuthPlayer) sender;
            String name = player.getName();
            LocaleManager manager = PluginContext2.getInstance().getSessionManager().getSession(player);
            Platform platform = manager.getPlatform();
            MessageReplacer replacer = manager.getMessageReplacer();
            if (consumer == null) {
                consumer = replacer::sendPlain;
            }
            if (key.multiLine) {
                for (String line : getFormatter(platform).getLines(key, arguments)) {
                    consumer.accept(line.replace(decryptSite13(stringIndex13, stringKey13 ^ stringKeyMask13), name).replace(decryptSite12(stringIndex12 & stringIndexMask12, stringKey12), player.getDisplayName()));
                }
            } else {
                String message = getFormatter(platform).getText(key, arguments);
                if (!message.isEmpty()) {
                    consumer.accept(message.replace(decryptSite15(stringIndex15, stringKey15), name).replace(decryptSite14(stringIndex14 & stringIndexMask14, stringKey14), player.getDisplayName()));
                }
            }
        } else {
            if (consumer == null) {
                consumer = sender::sendMessage;
            }
            if (key.multiLine) {
                for (String message : getFormatter(MessageSender2.platform).getLinesFormatted(key, arguments)) {
                    consumer.accept(message);
                }
            } else {
                String message = getFormatter(MessageSender2.platform).getText(key, arguments);
                if (!message.isEmpty()) {
                    consumer.accept(message);
                }
            }
        }
    }

    public static String formatWith(MessageKey key, String playerName, @Nullable AuthPlayer player, Object... arguments) {
        LocaleManager manager = player != null ? PluginContext2.getInstance().getSessionManager().findSession(player) : null;
        Platform platform = manager != null ? manager.getPlatform() : getPlatform();
        if (key.multiLine) {
            List<String> list = getFormatter(platform).getLinesFormatted(key, arguments);
            return String.join(decryptSite17(stringIndex17 & stringIndexMask17, stringKey17), list).replace(decryptSite16(stringIndex16, stringKey16 ^ stringKeyMask16), playerName) + decryptSite18(stringIndex18 & stringIndexMask18, stringKey18);
        }
        return getFormatter(platform).getText(key, arguments).replace(decryptSite19(stringIndex19 & stringIndexMask19, stringKey19), playerName);
    }

    public static boolean isEnabled() {
        return MessageSender2.platform != Platform.ENABLED_PRIMARY && MessageSender2.platform != Platform.ENABLED_SECONDARY ? (enabledFalseBits & 1) != 0 : (enabledTrueBits & 1) != 0;
    }

    public static void sendMessage(AuthPlayer receiver, EmptyConstants code, Object... arguments) {
        LocaleManager manager = PluginContext2.getInstance().getSessionManager().getSession(receiver);
        getFormatter(manager.getPlatform()).getAction(code).send(receiver, arguments);
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MessageSender2.class, "", MessageSender2.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clazzArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clazzArray);
    }

    private static MethodType decryptType() {
        Class<?>[] clazzArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clazzArray);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(MessageSender2.bootstrapHandle(), MethodHandles.lookup(), "", MessageSender2.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCache(value, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... values) {
            try {
                Object result = bootstrap.invokeWithArguments(values);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)result;
                if (!callSite.getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... values) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)values[2]).invoke(bootstrap.invokeWithArguments(values));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? (Throwable)error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
