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

public class Messages {

    private static int keyListHostIndex;
    private static long keySingleNameSeed;
    private static long joinNameSeed;
    private static long keyListHostSalt;
    private static long keyListHostSeed;
    private static int typeDelimiterIndex;
    private static int volumeLabelIndex;
    private static int headerLabelIndex;
    private static long joinNameSalt;
    private static int soundPacketId;
    private static long eachSingleHostSalt;
    private static int keyListNameIndex;
    private static int headerLabelMask;
    private static long keyListNameSeed;
    private static int pitchLabelSlot;
    private static long singleNameSalt;
    private static int otherLanguageBits;
    private static long typeSuffixSeed;
    private static int keySingleNameIndex;
    private static int encryptedCount;
    private static int legacyLanguageBits = (67108864 >>> 58 | 67108864 << -58) & ~0;
    private static int eachListNameIndex;
    static ServerType language;
    private static int headerValue;
    private static long eachListHostSalt;
    private static long eachListHostSeed;
    private static long listNameSalt;
    private static int missingHandlerIndex;
    private static long pitchLabelSeed;
    private static int volumeLabelSlot;
    private static String[] decryptedCache;
    private static int singleNameIndex;
    private static long typeDelimiterSeed;
    private static int pitchLabelIndex;
    private static long keySingleHostSalt;
    private static int pitchLabelMask;
    private static int headerValueSlot;
    private static long joinSuffixSalt;
    private static int joinSuffixIndex;
    private static String[] encryptedStrings;
    private static long cipherSeed;
    private static long eachSingleNameSeed;
    private static long volumeLabelSeed;
    private static long missingHandlerSeed;
    private static int flaggedLanguageBits;
    private static int standardLanguageBits = 0 >>> 241 | 0 << -241;
    private static long eachSingleHostSeed;
    private static int keySingleHostIndex;
    private static long typeDelimiterSalt;
    private static long soundLabelSeed;
    private static final EnumMap<ServerType, CredentialStore> handlers;
    private static int eachSingleHostIndex;
    private static int eachListHostIndex;
    private static long eachListNameSeed;
    private static long headerLabelSeed;
    private static int soundArgCount;
    private static int soundNameSlot;
    private static long listNameSeed;
    private static long eachSingleNameSalt;
    private static int joinNameIndex;
    private static int joinDelimiterMask;
    private static int soundLabelSlot;
    private static int joinDelimiterIndex;
    private static int headerLabelSlot;
    private static int emptyArgCount;
    private static long singleNameSeed;
    private static long keySingleHostSeed;
    private static int eachSingleNameIndex;
    private static int volumeLabelMask;
    private static int listNameIndex;
    private static int soundLabelIndex;
    private static long joinSuffixSeed;
    private static int keyListNameMask;
    private static int decryptedCount;
    private static int typeSuffixIndex;
    private static int pitchSlot;
    private static float volume;
    private static long joinDelimiterSeed;
    private static int soundLabelMask;
    private static int volumeSlot;

    static {
        flaggedLanguageBits = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
        otherLanguageBits = Integer.reverse(0);
        emptyArgCount = Integer.reverse(0);
        missingHandlerIndex = (0 >>> 17 | 0 << -17) & ~0;
        missingHandlerSeed = Long.reverse(3911691442690005066L);
        typeDelimiterIndex = (64 >>> 6 | 64 << -6) & ~0;
        typeDelimiterSeed = Long.reverse(164696552717752394L);
        typeDelimiterSalt = Long.reverse(3746994889972252672L);
        typeSuffixIndex = (8192 >>> 76 | 8192 << -76) & ~0;
        typeSuffixSeed = Long.reverse(3911691442690005066L);
        joinDelimiterIndex = Integer.reverse(-1073741824);
        joinDelimiterMask = (-1 >>> 21 | -1 << -21) & ~0;
        joinDelimiterSeed = Long.reverse(3911691442690005066L);
        joinNameIndex = Integer.reverse(536870912);
        joinNameSeed = Long.reverse(164696552717752394L);
        joinNameSalt = Long.reverse(3746994889972252672L);
        joinSuffixIndex = Integer.reverse(-1610612736);
        joinSuffixSeed = Long.reverse(164696552717752394L);
        joinSuffixSalt = Long.reverse(3746994889972252672L);
        singleNameIndex = Integer.reverse(1610612736);
        singleNameSeed = Long.reverse(164696552717752394L);
        singleNameSalt = Long.reverse(3746994889972252672L);
        eachListNameIndex = Integer.reverse(-536870912);
        eachListNameSeed = Long.reverse(3911691442690005066L);
        eachListHostIndex = (1024 >>> 103 | 1024 << ~103 + 1) & ~0;
        eachListHostSeed = Long.reverse(164696552717752394L);
        eachListHostSalt = Long.reverse(3746994889972252672L);
        eachSingleNameIndex = Integer.reverse(-1879048192);
        eachSingleNameSeed = Long.reverse(164696552717752394L);
        eachSingleNameSalt = Long.reverse(3746994889972252672L);
        eachSingleHostIndex = Integer.reverse(1342177280);
        eachSingleHostSeed = Long.reverse(164696552717752394L);
        eachSingleHostSalt = Long.reverse(3746994889972252672L);
        keyListNameIndex = 44 >>> 66 | 44 << ~66 + 1;
        keyListNameMask = -1 >>> 221 | -1 << -221;
        keyListNameSeed = Long.reverse(3911691442690005066L);
        keyListHostIndex = Integer.reverse(805306368);
        keyListHostSeed = Long.reverse(164696552717752394L);
        keyListHostSalt = Long.reverse(3746994889972252672L);
        keySingleNameIndex = Integer.reverse(-1342177280);
        keySingleNameSeed = Long.reverse(3911691442690005066L);
        keySingleHostIndex = Integer.reverse(1879048192);
        keySingleHostSeed = Long.reverse(164696552717752394L);
        keySingleHostSalt = Long.reverse(3746994889972252672L);
        volume = Float.intBitsToFloat(Integer.reverse(3714));
        soundPacketId = (524288 >>> 241 | 524288 << -241) & ~0;
        soundArgCount = Integer.reverse(268435456);
        headerLabelSlot = (0 >>> 222 | 0 << -222) & ~0;
        headerLabelIndex = (960 >>> 134 | 960 << ~134 + 1) & ~0;
        headerLabelMask = Integer.reverse(-1);
        headerLabelSeed = Long.reverse(3911691442690005066L);
        headerValueSlot = Integer.reverse(Integer.MIN_VALUE);
        headerValue = (0 >>> 199 | 0 << -199) & ~0;
        soundLabelSlot = Integer.reverse(1073741824);
        soundLabelIndex = (65536 >>> 236 | 65536 << ~236 + 1) & ~0;
        soundLabelMask = -1 >>> 196 | -1 << ~196 + 1;
        soundLabelSeed = Long.reverse(3911691442690005066L);
        soundNameSlot = 100663296 >>> 25 | 100663296 << -25;
        volumeLabelSlot = Integer.reverse(536870912);
        volumeLabelIndex = Integer.reverse(-2013265920);
        volumeLabelMask = Integer.reverse(-1);
        volumeLabelSeed = Long.reverse(3911691442690005066L);
        volumeSlot = Integer.reverse(-1610612736);
        pitchLabelSlot = Integer.reverse(1610612736);
        pitchLabelIndex = 18432 >>> 42 | 18432 << ~42 + 1;
        pitchLabelMask = -1 >>> 157 | -1 << -157;
        pitchLabelSeed = Long.reverse(3911691442690005066L);
        pitchSlot = Integer.reverse(-536870912);
        listNameIndex = 38912 >>> 171 | 38912 << -171;
        listNameSeed = Long.reverse(164696552717752394L);
        listNameSalt = Long.reverse(3746994889972252672L);
        decryptedCount = Integer.reverse(671088640);
        encryptedCount = 671088640 >>> 185 | 671088640 << -185;
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        handlers = new EnumMap<>(ServerType.class);
        language = ServerType.DEFAULT;
    }

    public static void sendKey(CommandSender3 commandSender3, ConfigKeys configKeys, Consumer<String> consumer, Object... objArr) {
        if (!(commandSender3 instanceof AuthPlayer)) {
            consumer = consumer != null ? consumer : commandSender3::sendMessage3;
            if (configKeys.multiline) {
                for (String str : getHandler(language).getRawLines(configKeys, objArr)) {
                    consumer.accept(str);
                }
                return;
            }
            String message = getHandler(language).getMessage(configKeys, objArr);
            if (!message.isEmpty()) {
                consumer.accept(message);
                return;
            }
            return;
        }
        AuthPlayer authPlayer = (AuthPlayer) commandSender3;
        String username = authPlayer.getName();
        ConfigStore attribute = CommandOwner.getInstance().getListener().getAttribute(authPlayer);
        ServerType connectionState = attribute.getConnectionState();
        CommandMessenger commandMessenger = attribute.getFacade2();
        consumer = consumer != null ? consumer : commandMessenger::sendPlain;
        if (configKeys.multiline) {
            for (String str2 : getHandler(connectionState).getLines(configKeys, objArr)) {
                consumer.accept(str2.replace(site$1(keyListNameIndex & keyListNameMask, keyListNameSeed), username)
                        .replace(site$0(keyListHostIndex, keyListHostSeed ^ keyListHostSalt), authPlayer.getHostAddress2()));
            }
            return;
        }
        String str3 = getHandler(connectionState).getMessage(configKeys, objArr);
        if (!str3.isEmpty()) {
            consumer.accept(str3.replace(site$3(keySingleNameIndex, keySingleNameSeed), username)
                    .replace(site$2(keySingleHostIndex, keySingleHostSeed ^ keySingleHostSalt), authPlayer.getHostAddress2()));
        }
    }

    @Generated public static ServerType getLanguage() {
        return language;
    }

    public static String getString(MessageKey messageKey, String str, @Nullable AuthPlayer authPlayer, Object... objArr) {
        ConfigStore connection = authPlayer != null ? CommandOwner.getInstance().getListener().findAttribute(authPlayer) : null;
        ServerType connectionState = connection != null ? connection.getConnectionState() : getLanguage();
        if (!messageKey.multiline) {
            return getHandler(connectionState).getMessage(messageKey, objArr)
                    .replace(site$7(singleNameIndex, singleNameSeed ^ singleNameSalt), str);
        }
        List<String> lines = getHandler(connectionState).getRawLines(messageKey, objArr);
        return String.join(site$5(joinDelimiterIndex & joinDelimiterMask, joinDelimiterSeed), lines)
                .replace(site$4(joinNameIndex, joinNameSeed ^ joinNameSalt), str)
                + site$6(joinSuffixIndex, joinSuffixSeed ^ joinSuffixSalt);
    }

    public static void playSound(CommandSender3 commandSender3, MessageType messageType) {
        playSound(commandSender3, messageType, volume, 1.0F);
    }

    public static void sendKey(CommandSender3 commandSender3, ConfigKeys configKeys, Object... objArr) {
        sendKey(commandSender3, configKeys, null, objArr);
    }

    public static boolean isFlagSet() {
        return language == ServerType.FLAGGED ? (flaggedLanguageBits & 1) != 0 : (otherLanguageBits & 1) != 0;
    }

    public static void sendEach(CommandSender3 commandSender3, MessageKey messageKey, Consumer<String> consumer, Object... objArr) {
        if (!(commandSender3 instanceof AuthPlayer)) {
            Consumer<String> simpleCollectionMessage = consumer != null ? consumer : commandSender3::sendMessage3;
            if (messageKey.multiline) {
                for (String s : getHandler(language).getRawLines(messageKey, objArr)) {
                    simpleCollectionMessage.accept(s);
                }
                return;
            }
            String simpleMessage = getHandler(language).getMessage(messageKey, objArr);
            if (!simpleMessage.isEmpty()) {
                simpleCollectionMessage.accept(simpleMessage);
                return;
            }
            return;
        }
        AuthPlayer authPlayer = (AuthPlayer) commandSender3;
        String username = authPlayer.getName();
        ConfigStore attribute = CommandOwner.getInstance().getListener().getAttribute(authPlayer);
        ServerType connectionState = attribute.getConnectionState();
        CommandMessenger commandMessenger = attribute.getFacade2();
        Consumer<String> simpleCollectionMessage2 = consumer != null ? consumer : commandMessenger::sendPlain;
        if (messageKey.multiline) {
            for (String s2 : getHandler(connectionState).getLines(messageKey, objArr)) {
                simpleCollectionMessage2.accept(s2.replace(site$9(eachListNameIndex, eachListNameSeed), username)
                        .replace(site$8(eachListHostIndex, eachListHostSeed ^ eachListHostSalt), authPlayer.getHostAddress2()));
            }
            return;
        }
        String simpleMessage2 = getHandler(connectionState).getMessage(messageKey, objArr);
        if (!simpleMessage2.isEmpty()) {
            simpleCollectionMessage2.accept(simpleMessage2
                    .replace(site$11(eachSingleNameIndex, eachSingleNameSeed ^ eachSingleNameSalt), username)
                    .replace(site$10(eachSingleHostIndex, eachSingleHostSeed ^ eachSingleHostSalt), authPlayer.getHostAddress2()));
        }
    }

    // Links the call sites below to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Messages.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 114, 65),
                            Messages.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69) + name
                    + StringDecoder7.D("", (byte) 114, 68) + type.toString(), e);
        }
    }

    public static String getPrefix() {
        return MessageBundle.LANGUAGE.asString(new Object[emptyArgCount]);
    }

    public static String getString(MessageKey key, Object... args) {
        return getString(language, key, args);
    }

    public static void sendText(CommandSender3 commandSender3, String str, Object... objArr) {
        if (objArr.length > 0) {
            str = String.format(str, objArr);
        }
        if (!(commandSender3 instanceof AuthPlayer)) {
            commandSender3.sendMessage3(str);
            return;
        }
        CommandMessenger facade2 = CommandOwner.getInstance().getListener().getAttribute((AuthPlayer) commandSender3).getFacade2();
        facade2.sendMessage(str, null, null, null, null);
    }

    public static void sendMessage(CommandSender3 sender, MessageKey key, Object... args) {
        sendEach(sender, key, null, args);
    }

    public static boolean isLegacyMode() {
        return language != ServerType.LEGACY && language != ServerType.LEGACY_ALT
                ? (standardLanguageBits & 1) != 0 : (legacyLanguageBits & 1) != 0;
    }

    private static void initStrings() {
        try {
            cipherSeed = 5915651859786797632L;
            long key = cipherSeed ^ 0x4925038f614ba8deL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 59, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 59, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 59, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow2(th);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x2cL ^ 0x4925038f614ba8deL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 92, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static String getString(MessageKey messageKey, AuthPlayer authPlayer, Object... objArr) {
        return getString(messageKey, authPlayer.getName(), authPlayer, objArr);
    }

    public static void sendDisplay(AuthPlayer authPlayer, DisplayKey displayKey, Object... objArr) {
        getHandler(CommandOwner.getInstance().getListener().getAttribute(authPlayer).getConnectionState())
                .getDisplay(displayKey).show(authPlayer, objArr);
    }

    public static void playSound(CommandSender3 commandSender3, MessageType messageType, float f, float f2) {
        if (commandSender3 instanceof AuthPlayer && MessageBundle.SOUND_ENABLED.asBoolean()) {
            AuthPlayer authPlayer = (AuthPlayer) commandSender3;
            if (CommandOwner.getInstance().isProxyMode()) {
                HandleRegistryImpl registry = ((AutoConnectHandler) CommandOwner.getInstance().getPlatform()).getSettings2();
                int packetId = soundPacketId;
                Object[] soundArgs = new Object[soundArgCount];
                soundArgs[headerLabelSlot] = site$12(headerLabelIndex & headerLabelMask, headerLabelSeed);
                soundArgs[headerValueSlot] = headerValue;
                soundArgs[soundLabelSlot] = site$13(soundLabelIndex & soundLabelMask, soundLabelSeed);
                soundArgs[soundNameSlot] = messageType.name();
                soundArgs[volumeLabelSlot] = site$14(volumeLabelIndex & volumeLabelMask, volumeLabelSeed);
                soundArgs[volumeSlot] = f;
                soundArgs[pitchLabelSlot] = site$15(pitchLabelIndex & pitchLabelMask, pitchLabelSeed);
                soundArgs[pitchSlot] = f2;
                registry.enqueue(authPlayer, packetId, soundArgs);
            } else {
                Player bukkitPlayer = (Player) authPlayer.getHandle();
                messageType.withSound(sound -> bukkitPlayer.playSound(bukkitPlayer.getLocation(), sound, f, f2));
            }
            return;
        }
    }

    public static List<String> getList(MessageKey key, Object... args) {
        return getHandler(language).getLines(key, args);
    }

    public static String getString(ServerType type, MessageKey key, Object... args) {
        return key.multiline
                ? String.join(site$16(typeDelimiterIndex, typeDelimiterSeed ^ typeDelimiterSalt),
                getHandler(type).getRawLines(key, args)) + site$17(typeSuffixIndex, typeSuffixSeed)
                : getHandler(type).getMessage(key, args);
    }

    public static List<String> getList(MessageKey key, AuthPlayer player, Object... args) {
        return getList(key, player.getName(), player, args);
    }

    public static CredentialStore getHandler(ServerType serverType) {
        CredentialStore credentialStore = handlers.get(serverType);
        if (credentialStore == null) {
            throw new IllegalStateException(serverType + site$18(missingHandlerIndex, missingHandlerSeed));
        }
        return credentialStore;
    }

    public static List<String> getList(MessageKey messageKey, String str, @Nullable AuthPlayer authPlayer, Object... objArr) {
        ConfigStore connection = authPlayer != null ? CommandOwner.getInstance()
                .getListener().findAttribute(authPlayer) : null;
        List<String> lines = getHandler(connection != null ? connection.getConnectionState() : getLanguage())
                .getLines(messageKey, objArr);
        lines.replaceAll(line -> line.replace(site$19(listNameIndex, listNameSeed ^ listNameSalt), str));
        return lines;
    }

    public static Document getDocument(Format format, AuthPlayer player) {
        ConfigStore attribute = CommandOwner.getInstance()
                .getListener().getAttribute(player);
        return getHandler(attribute != null ? attribute.getConnectionState() : getLanguage()).getDocument(format);
    }

    public static void register(CommandOwner owner, ServerType language) {
        CredentialStore credentialStore = new CredentialStore(owner, language,
                language == ServerType.CUSTOM ? getPrefix() : language.code);
        handlers.put(language, credentialStore);
    }

    private static <T extends Throwable> RuntimeException rethrow2(Throwable th) throws T {
        throw (T) th;
    }

    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(Messages.class, "", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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
}
