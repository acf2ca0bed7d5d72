package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

public class MessageSender {
    private static int debugBitsDefault;
    private static int debugBitsMatched = Integer.reverse(Integer.MIN_VALUE);
    private static int consoleBitsMatched;
    private static int consoleBitsDefault;
    private static int emptyArgCount;
    private static int site0Index;
    private static long site0Key;
    private static long site0Mask;
    private static int site1Index;
    private static long site1Key;
    private static int site2Index;
    private static long site2Key;
    private static long site2Mask;
    private static int site3Index;
    private static long site3Key;
    private static long site3Mask;
    private static int site4Index;
    private static int site4IndexMask;
    private static long site4Key;
    private static int site5Index;
    private static long site5Key;
    private static long site5Mask;
    private static int site6Index;
    private static long site6Key;
    private static int site7Index;
    private static long site7Key;
    private static long site7Mask;
    private static int site8Index;
    private static long site8Key;
    private static long site8Mask;
    private static int site9Index;
    private static int site9IndexMask;
    private static long site9Key;
    private static int site10Index;
    private static long site10Key;
    private static long site10Mask;
    private static int site11Index;
    private static long site11Key;
    private static long site11Mask;
    private static int site12Index;
    private static int site12IndexMask;
    private static long site12Key;
    private static int site13Index;
    private static int site13IndexMask;
    private static long site13Key;
    private static int site14Index;
    private static long site14Key;
    private static long site14Mask;
    private static int site15Index;
    private static long site15Key;
    private static long site15Mask;
    private static int site16Index;
    private static long site16Key;
    private static long site16Mask;
    private static int site17Index;
    private static long site17Key;
    private static int site18Index;
    private static long site18Key;
    private static long site18Mask;
    private static int site19Index;
    private static long site19Key;
    private static long site19Mask;
    private static float defaultVolume;
    private static int soundActionId;
    private static int soundArgFlag;
    private static int decryptedSize;
    private static int encryptedSize;
    private static long keySeed;
    private static String[] decrypted;
    private static String[] encrypted;
    private static final EnumMap<ConnectionTask, LoginFileMigrator> handlers;
    static ConnectionTask fallbackTask;

    static {
        debugBitsDefault = Integer.reverse(0);
        consoleBitsMatched = 4 >>> 130 | 4 << -130;
        consoleBitsDefault = Integer.reverse(0);
        emptyArgCount = Integer.reverse(0);
        site19Index = Integer.reverse(0);
        site19Key = Long.reverse(6688677547051967280L);
        site19Mask = Long.reverse(3314649325744685056L);
        site12Index = Integer.reverse(Integer.MIN_VALUE);
        site12IndexMask = (-1 >>> 92 | -1 << ~92 + 1) & ~0;
        site12Key = Long.reverse(8273944615886381872L);
        site13Index = Integer.reverse(1073741824);
        site13IndexMask = Integer.reverse(-1);
        site13Key = Long.reverse(8273944615886381872L);
        site1Index = 6291456 >>> 213 | 6291456 << ~213 + 1;
        site1Key = Long.reverse(8273944615886381872L);
        site0Index = Integer.reverse(536870912);
        site0Key = Long.reverse(6688677547051967280L);
        site0Mask = Long.reverse(3314649325744685056L);
        site2Index = Integer.reverse(-1610612736);
        site2Key = Long.reverse(6688677547051967280L);
        site2Mask = Long.reverse(3314649325744685056L);
        site3Index = Integer.reverse(1610612736);
        site3Key = Long.reverse(6688677547051967280L);
        site3Mask = Long.reverse(3314649325744685056L);
        site15Index = 56 >>> 227 | 56 << -227;
        site15Key = Long.reverse(6688677547051967280L);
        site15Mask = Long.reverse(3314649325744685056L);
        site14Index = Integer.reverse(268435456);
        site14Key = Long.reverse(6688677547051967280L);
        site14Mask = Long.reverse(3314649325744685056L);
        site17Index = Integer.reverse(-1879048192);
        site17Key = Long.reverse(8273944615886381872L);
        site16Index = Integer.reverse(1342177280);
        site16Key = Long.reverse(6688677547051967280L);
        site16Mask = Long.reverse(3314649325744685056L);
        site5Index = Integer.reverse(-805306368);
        site5Key = Long.reverse(6688677547051967280L);
        site5Mask = Long.reverse(3314649325744685056L);
        site4Index = Integer.reverse(805306368);
        site4IndexMask = Integer.reverse(-1);
        site4Key = Long.reverse(8273944615886381872L);
        site7Index = Integer.reverse(-1342177280);
        site7Key = Long.reverse(6688677547051967280L);
        site7Mask = Long.reverse(3314649325744685056L);
        site6Index = Integer.reverse(1879048192);
        site6Key = Long.reverse(8273944615886381872L);
        defaultVolume = Float.intBitsToFloat(16752 >>> 16 | 16752 << -16);
        soundActionId = Integer.reverse(536870912);
        site8Index = (15360 >>> 170 | 15360 << -170) & ~0;
        site8Key = Long.reverse(6688677547051967280L);
        site8Mask = Long.reverse(3314649325744685056L);
        soundArgFlag = (0 >>> 206 | 0 << -206) & ~0;
        site9Index = (128 >>> 195 | 128 << ~195 + 1) & ~0;
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(8273944615886381872L);
        site10Index = 268435457 >>> 156 | 268435457 << ~156 + 1;
        site10Key = Long.reverse(6688677547051967280L);
        site10Mask = Long.reverse(3314649325744685056L);
        site11Index = 36 >>> 193 | 36 << ~193 + 1;
        site11Key = Long.reverse(6688677547051967280L);
        site11Mask = Long.reverse(3314649325744685056L);
        site18Index = (159383552 >>> 119 | 159383552 << -119) & ~0;
        site18Key = Long.reverse(6688677547051967280L);
        site18Mask = Long.reverse(3314649325744685056L);
        decryptedSize = Integer.reverse(671088640);
        encryptedSize = Integer.reverse(671088640);
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initStrings();
        handlers = new EnumMap<>(ConnectionTask.class);
        fallbackTask = ConnectionTask.DEFAULT;
    }

    @Generated
    public static ConnectionTask getFallbackTask() {
        return fallbackTask;
    }

    public static List<String> listFor(MessageKey key, PlayerConnection player, Object... args) {
        return listForName(key, player.getName(), player, args);
    }

    public static MessageTemplate getTemplate(TemplateKey key, PlayerConnection player) {
        ServerConnection2 connection = AuthPlugin.getInstance().getOrCreateChannel().bindPlayer(player);
        return decryptMessage(connection != null ? connection.resolveTask() : getFallbackTask()).getTemplate(key);
    }

    public static void sendKeyed(CommandSource2 sender, MessageKey key, Object... args) {
        dispatchConsumer(sender, key, null, args);
    }

    public static String formatMessage(MessageKey key, Object... args) {
        return formatTask(fallbackTask, key, args);
    }

    public static void playSound(CommandSource2 sender, PluginSound sound) {
        sendWithSound(sender, sound, defaultVolume, 1.0F);
    }

    public static void sendWithSound(
            CommandSource2 sender,
            PluginSound sound,
            float volume,
            float pitch
    ) {
        if (sender instanceof PlayerConnection) {
            if (ConfigStringsA2.soundsEnabled.asBoolean()) {
                PlayerConnection player = (PlayerConnection) sender;
                if (AuthPlugin.getInstance().isProxyMode()) {
                    ActionRunner actions = ((ServerConnectHandler) AuthPlugin.getInstance().getPlatform()).getActionRunner();
                    actions.run(player, soundActionId, new Object[]{stringSite8(site8Index, site8Key ^ site8Mask), soundArgFlag,
                            stringSite9(site9Index & site9IndexMask, site9Key), sound.name(),
                            stringSite10(site10Index, site10Key ^ site10Mask), volume,
                            stringSite11(site11Index, site11Key ^ site11Mask), pitch});
                } else {
                    Player bukkitPlayer = (Player) player.getAttribute();
                    sound.resolve(bukkitSound -> bukkitPlayer.playSound(bukkitPlayer.getLocation(), bukkitSound, volume, pitch));
                }
            }
        }
    }

    public static String formatName(MessageKey key, PlayerConnection player, Object... args) {
        return formatWithName(key, player.getName(), player, args);
    }

    public static String formatTask(ConnectionTask task, MessageKey key, Object... args) {
        if (key.multiline) {
            List<String> list = decryptMessage(task).getList(key, args);
            return String.join(stringSite12(site12Index & site12IndexMask, site12Key), list)
                    + stringSite13(site13Index & site13IndexMask, site13Key);
        }
        return decryptMessage(task).getText(key, args);
    }

    public static void sendRegistry(CommandSource2 sender, Registry registry, Object... args) {
        dispatch(sender, registry, null, args);
    }

    public static void sendRaw(CommandSource2 sender, String message, Object... args) {
        if (args.length > 0) {
            message = String.format(message, args);
        }
        if (sender instanceof PlayerConnection) {
            AuthPlugin.getInstance().getOrCreateChannel()
                    .bindPlayer((PlayerConnection) sender)
                    .getOrCreateChannel().sendFormatted(message, null, null, null, null);
        } else {
            sender.sendMessage(message);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 920868056541907770L;
            long localKey = keySeed ^ 0xA3E323F14C017D33L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (localKey >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) (localKey << (k * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.B("", (byte) 113, 66);
                        encrypted[1] = StringDecoder7.C("", (byte) 113, 67);
                        encrypted[2] = StringDecoder7.B("", (byte) 113, 66);
                        encrypted[3] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[4] = StringDecoder7.C("", (byte) 113, 67);
                        encrypted[5] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[6] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[7] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[8] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[9] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[10] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[11] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[12] = StringDecoder7.C("", (byte) 113, 67);
                        encrypted[13] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[14] = StringDecoder7.F("", (byte) 113, 70);
                        encrypted[15] = StringDecoder7.B("", (byte) 113, 66);
                        encrypted[16] = StringDecoder7.F("", (byte) 113, 70);
                        encrypted[17] = StringDecoder7.B("", (byte) 113, 66);
                        encrypted[18] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[19] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 113, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 113, 67);
                        encrypted[3] = StringDecoder7.A("", (byte) 113, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 113, 70);
                        encrypted[5] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[6] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[7] = StringDecoder7.A("", (byte) 113, 65);
                        encrypted[8] = StringDecoder7.A("", (byte) 113, 65);
                        encrypted[9] = StringDecoder7.F("", (byte) 113, 70);
                        encrypted[10] = StringDecoder7.A("", (byte) 113, 65);
                        encrypted[11] = StringDecoder7.B("", (byte) 113, 66);
                        encrypted[12] = StringDecoder7.C("", (byte) 113, 67);
                        encrypted[13] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[14] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[15] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[16] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[17] = StringDecoder7.C("", (byte) 113, 67);
                        encrypted[18] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[19] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.B("", (byte) 113, 66);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long localKey = key ^ 0x74L ^ 0xA3E323F14C017D33L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 31, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (localKey >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) (localKey << (k * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap that links each string call site to the decryption method above.
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 91, 69),
                            MessageSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 91, 68) + name
                    + StringDecoder7.E("", (byte) 91, 69) + type.toString(), e);
        }
    }

    public static List<String> getMessageList(MessageKey key, Object... args) {
        return decryptMessage(fallbackTask).getLines(key, args);
    }

    public static String formatWithName(MessageKey key, String name, @Nullable PlayerConnection player, Object... args) {
        ServerConnection2 connection = player != null ? AuthPlugin.getInstance().getOrCreateChannel().findPlayer(player) : null;
        ConnectionTask task = connection != null ? connection.resolveTask() : getFallbackTask();
        if (key.multiline) {
            List<String> list = decryptMessage(task).getList(key, args);
            return String.join(stringSite1(site1Index, site1Key), list).replace(stringSite0(site0Index, site0Key ^ site0Mask), name)
                    + stringSite2(site2Index, site2Key ^ site2Mask);
        }
        return decryptMessage(task).getText(key, args).replace(stringSite3(site3Index, site3Key ^ site3Mask), name);
    }

    public static void sendPlayer(PlayerConnection player, ActionKey key, Object... args) {
        ServerConnection2 connection = AuthPlugin.getInstance().getOrCreateChannel().bindPlayer(player);
        ConnectionTask task = connection.resolveTask();
        decryptMessage(task).getAction(key).send(player, args);
    }

    public static void dispatch(CommandSource2 sender, Registry registry, Consumer<String> onSend, Object... args) {
        if (!(sender instanceof PlayerConnection)) {
            if (onSend == null) {
                onSend = sender::sendMessage;
            }
            if (registry.multiline) {
                List<String> list = decryptMessage(fallbackTask).getListRaw(registry, args);
                for (String str : list) {
                    onSend.accept(str);
                }
            } else {
                String str = decryptMessage(fallbackTask).getRegistryText(registry, args);
                if (!str.isEmpty()) {
                    onSend.accept(str);
                }
            }
            return;
        }
        PlayerConnection player = (PlayerConnection) sender;
        String name = player.getName();
        ServerConnection2 connection = AuthPlugin.getInstance().getOrCreateChannel().bindPlayer(player);
        ConnectionTask task = connection.resolveTask();
        ChatSender chatSender = connection.getOrCreateChannel();
        if (onSend == null) {
            onSend = chatSender::sendMessage;
        }
        if (registry.multiline) {
            List<String> list = decryptMessage(task).getRegistryLines(registry, args);
            for (String str : list) {
                onSend.accept(str.replace(stringSite5(site5Index, site5Key ^ site5Mask), name)
                        .replace(stringSite4(site4Index & site4IndexMask, site4Key), player.getHostName()));
            }
        } else {
            String str = decryptMessage(task).getRegistryText(registry, args);
            if (!str.isEmpty()) {
                onSend.accept(str.replace(stringSite7(site7Index, site7Key ^ site7Mask), name)
                        .replace(stringSite6(site6Index, site6Key), player.getHostName()));
            }
        }
    }

    public static boolean isDebug() {
        return fallbackTask == ConnectionTask.DEBUG || fallbackTask == ConnectionTask.DEBUG_EXTENDED
                ? (debugBitsMatched & 1) != 0 : (debugBitsDefault & 1) != 0;
    }

    public static boolean hasConsoleFlag() {
        return fallbackTask == ConnectionTask.CONSOLE ? (consoleBitsMatched & 1) != 0 : (consoleBitsDefault & 1) != 0;
    }

    public static void dispatchConsumer(CommandSource2 sender, MessageKey key, Consumer<String> onSend, Object... args) {
        String name;
        if (!(sender instanceof PlayerConnection)) {
            if (onSend == null) {
                onSend = sender::sendMessage;
            }
            if (key.multiline) {
                List<String> list = decryptMessage(fallbackTask).getList(key, args);
                for (String str : list) {
                    onSend.accept(str);
                }
            } else {
                String str = decryptMessage(fallbackTask).getText(key, args);
                if (!str.isEmpty()) {
                    onSend.accept(str);
                }
            }
            return;
        }
        PlayerConnection player = (PlayerConnection) sender;
        name = player.getName();
        ServerConnection2 connection = AuthPlugin.getInstance().getOrCreateChannel().bindPlayer(player);
        ConnectionTask task = connection.resolveTask();
        ChatSender chatSender = connection.getOrCreateChannel();
        if (onSend == null) {
            onSend = chatSender::sendMessage;
        }
        if (key.multiline) {
            List<String> list = decryptMessage(task).getLines(key, args);
            for (String str : list) {
                onSend.accept(str.replace(stringSite15(site15Index, site15Key ^ site15Mask), name)
                        .replace(stringSite14(site14Index, site14Key ^ site14Mask), player.getHostName()));
            }
        } else {
            String str = decryptMessage(task).getText(key, args);
            if (!str.isEmpty()) {
                onSend.accept(str.replace(stringSite17(site17Index, site17Key), name)
                        .replace(stringSite16(site16Index, site16Key ^ site16Mask), player.getHostName()));
            }
        }
    }

    public static List<String> listForName(MessageKey key, String name, @Nullable PlayerConnection player, Object... args) {
        ServerConnection2 connection = player != null ? AuthPlugin.getInstance().getOrCreateChannel().findPlayer(player) : null;
        ConnectionTask task = connection != null ? connection.resolveTask() : getFallbackTask();
        List<String> list = decryptMessage(task).getLines(key, args);
        list.replaceAll(line -> line.replace(stringSite18(site18Index, site18Key ^ site18Mask), name));
        return list;
    }

    public static LoginFileMigrator decryptMessage(ConnectionTask task) {
        LoginFileMigrator handler = handlers.get(task);
        if (handler == null) {
            throw new IllegalStateException(task + stringSite19(site19Index, site19Key ^ site19Mask));
        } else {
            return handler;
        }
    }

    public static void registerHandler(AuthPlugin plugin, ConnectionTask task) {
        LoginFileMigrator handler = new LoginFileMigrator(plugin, task,
                task == ConnectionTask.CUSTOM ? getChannelName() : task.channelName);
        handlers.put(task, handler);
    }

    public static String getChannelName() {
        return ConfigStringsA2.customChannel.getValue(new Object[emptyArgCount]);
    }

    private static String stringSite0(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(0, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static MethodHandle bootstrapHandle() {
        StringStorage linked = StringStorage.sites.get(1);
        if (linked == null) {
            try {
                linked = StringStorage.retrieveStringStorage(1,
                        MethodHandles.lookup().findStatic(MessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = StringStorage.retrieveStringStorage(1, null, StringStorage.boostrapErrorFrom(error));
            } catch (LinkageError error) {
                linked = StringStorage.retrieveStringStorage(1, null, error);
            }
        }
        return (MethodHandle) linked.fetch$();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String stringSite1(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(2, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite2(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(3, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite3(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(4, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite4(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(5, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite5(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(6, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite6(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(7, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite7(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(8, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite8(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(9, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite9(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(10, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite10(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(11, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite11(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(12, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite12(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(13, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite13(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(14, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite14(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(15, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite15(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(16, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite16(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(17, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite17(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(18, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite18(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(19, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static String stringSite19(int bootstrapArg, long bootstrapArg2) {
        return StringStorage.loadStringStorage(20, MethodHandles.lookup()).resolve$(bootstrapArg, bootstrapArg2);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class StringStorage {
        private static final AtomicReferenceArray<StringStorage> sites = new AtomicReferenceArray<StringStorage>(21);
        private final Object value;
        private final LinkageError error;

        private StringStorage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        private static StringStorage retrieveStringStorage(int n, Object value, LinkageError linkageError) {
            sites.compareAndSet(n, null, new StringStorage(value, linkageError));
            return sites.get(n);
        }

        private Object fetch$() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        private String resolve$(int bootstrapArg, long bootstrapArg2) {
            try {
                return (String) ((CallSite) fetch$()).getTarget().invokeExact(bootstrapArg, bootstrapArg2);
            } catch (Throwable thrown) {
                throw pass$(thrown);
            }
        }

        private static StringStorage loadStringStorage(int n, MethodHandles.Lookup lookup) {
            StringStorage stringStorage = sites.get(n);
            if (stringStorage == null) {
                try {
                    stringStorage = retrieveStringStorage(n, bootstrapCallSite(bootstrapHandle(), lookup, "", decryptType()), null);
                } catch (LinkageError le) {
                    stringStorage = retrieveStringStorage(n, null, le);
                }
            }
            return stringStorage;
        }

        private static Object bootstrapCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    if (((CallSite) object).getTarget().type().equals(arguments[2])) {
                        return object;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else
                    throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(object);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError boostrapErrorFrom(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                le = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(roe.getMessage());
            }
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        private static <T extends Throwable> RuntimeException pass$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
