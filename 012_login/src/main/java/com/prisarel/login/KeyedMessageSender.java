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

public class KeyedMessageSender {

    private static long joinedSeparatorKeyMask;
    private static float defaultVolume;
    private static int markerLabelIndex;
    private static int markerValueSlot;
    private static int keyLinesExtraIndex;
    private static int debugOnFlag = 524288 >>> 19 | 524288 << -19;
    private static int volumeLabelSlot;
    private static int pitchSlot;
    private static long singleNameKey;
    private static long keyLinesNameKey;
    private static long keySeed;
    private static int keyExtraIndex;
    private static String[] encodedStrings;
    private static long keyNameKey;
    private static long joinedNameKey;
    private static int replacedNameIndex;
    private static long keyLinesExtraKey;
    private static int soundNameSlot;
    private static int debugOffFlag = Integer.reverse(0);
    private static int soundPacketId;
    private static int emptyArgCount;
    private static int suffixIndex;
    private static long optionLinesExtraKey;
    private static long suffixKey;
    private static int pitchLabelSlot;
    private static int markerValue;
    private static long replacedNameKeyMask;
    private static int optionNameIndex;
    private static int missingHandlerIndex;
    private static int soundLabelSlot;
    private static int volumeLabelIndex;
    static DeliveryMode mode;
    private static long replacedNameKey;
    private static long keyLinesExtraKeyMask;
    private static final EnumMap<DeliveryMode, AuthManager2> handlers;
    private static int optionNameMask;
    private static long optionNameKey;
    private static long volumeLabelKey;
    private static int optionLinesNameIndex;
    private static int altOffFlag;
    private static int soundLabelIndex;
    private static long joinedSeparatorKey;
    private static long pitchLabelKey;
    private static int optionExtraIndex;
    private static int pitchLabelIndex;
    private static long missingHandlerKey;
    private static long optionLinesNameKey;
    private static long singleNameKeyMask;
    private static long markerLabelKey;
    private static int markerLabelSlot;
    private static long suffixKeyMask;
    private static int encodedCount;
    private static int soundPayloadSize;
    private static String[] cachedStrings;
    private static int soundLabelMask;
    private static long keyExtraKey;
    private static long joinedSuffixKey;
    private static int singleNameIndex;
    private static int cachedCount;
    private static int keyNameIndex;
    private static int joinedNameIndex;
    private static long optionExtraKey;
    private static long separatorKey;
    private static int separatorIndex;
    private static long joinedSuffixKeyMask;
    private static int keyLinesNameIndex;
    private static int optionLinesExtraIndex;
    private static long joinedNameKeyMask;
    private static long soundLabelKey;
    private static int markerLabelMask;
    private static int keyLinesNameMask;
    private static int joinedSeparatorIndex;
    private static int joinedSuffixIndex;
    private static int altOnFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int volumeSlot;

    public static boolean isDebugEnabled() {
        return mode != DeliveryMode.DEBUG && mode != DeliveryMode.VERBOSE_DEBUG
                ? (debugOffFlag & 1) != 0 : (debugOnFlag & 1) != 0;
    }

    public static void registerMode(AuthSession2 instance, DeliveryMode deliveryMode) {
        AuthManager2 authManager2 = new AuthManager2(instance, deliveryMode, deliveryMode == DeliveryMode.CUSTOM ?
                KeyedMessageSender.getEmptyString() : deliveryMode.tag);
        handlers.put(deliveryMode, authManager2);
    }

    public static String getEmptyString() {
        return Settings.CUSTOM_TAG.getString(new Object[emptyArgCount]);
    }

    public static AuthManager2 getHandler(DeliveryMode deliveryMode) {
        AuthManager2 authManager2 = handlers.get(deliveryMode);
        if (authManager2 == null)
            throw new IllegalStateException(deliveryMode + KeyedMessageSender.decodeString0(missingHandlerIndex, missingHandlerKey));
        return authManager2;
    }

    public static boolean isAltEnabled() {
        return mode == DeliveryMode.ALTERNATE ? (altOnFlag & 1) != 0 : (altOffFlag & 1) != 0;
    }

    public static ContextHolder contextFor(Slots slots, LoginPlayer loginPlayer) {
        PluginContext pluginContext = AuthSession2.getInstance().getPlayerManager().get(loginPlayer);
        return KeyedMessageSender.getHandler(pluginContext != null ? pluginContext.getMode() : KeyedMessageSender.getMode())
                .getContext(slots);
    }

    @Generated
    public static DeliveryMode getMode() {
        return mode;
    }

    public static List<String> formatMessages(MessageKeys messageKeys, LoginPlayer loginPlayer, Object... optional) {
        return KeyedMessageSender.formatReplaced(messageKeys, loginPlayer.getName(), loginPlayer, optional);
    }

    public static void sendKey(CommandSender3 commandSender3, MessageOption messageOption, Consumer<String> consumer, Object... optional) {
        String string;
        if (commandSender3 instanceof LoginPlayer) {
            LoginPlayer loginPlayer = (LoginPlayer) commandSender3;
            String name = loginPlayer.getName();
            PluginContext pluginContext = AuthSession2.getInstance().getPlayerManager().get(loginPlayer);
            DeliveryMode deliveryMode = pluginContext.getMode();
            CommandContext commandContext = pluginContext.getCommandContext();
            if (consumer == null) {
                consumer = commandContext::sendLine;
            }
            if (messageOption.multiline) {
                for (String line : KeyedMessageSender.getHandler(deliveryMode).getMessages(messageOption, optional)) {
                    consumer.accept(line
                            .replace(KeyedMessageSender.decodeString2(optionLinesNameIndex, optionLinesNameKey), name)
                            .replace(KeyedMessageSender.decodeString1(optionLinesExtraIndex, optionLinesExtraKey), loginPlayer.getDisplayName()));
                }
            } else {
                string = KeyedMessageSender.getHandler(deliveryMode).getMessage(messageOption, optional);
                if (!string.isEmpty())
                    consumer.accept(string
                            .replace(KeyedMessageSender.decodeString4(optionNameIndex & optionNameMask, optionNameKey), name)
                            .replace(KeyedMessageSender.decodeString3(optionExtraIndex, optionExtraKey), loginPlayer.getDisplayName()));
            }
        } else {
            if (consumer == null) {
                consumer = commandSender3::sendMessage;
            }
            if (messageOption.multiline) {
                for (String s : KeyedMessageSender.getHandler(KeyedMessageSender.mode).getMessageLines(messageOption, optional)) {
                    consumer.accept(s);
                }
            } else {
                string = KeyedMessageSender.getHandler(KeyedMessageSender.mode).getMessage(messageOption, optional);
                if (!string.isEmpty()) {
                    consumer.accept(string);
                }
            }
        }
    }

    static {
        altOffFlag = (0 >>> 23 | 0 << ~23 + 1) & ~0;
        emptyArgCount = Integer.reverse(0);
        missingHandlerIndex = Integer.reverse(0);
        missingHandlerKey = Long.reverse(-2074166865527168958L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKey = Long.reverse(-2074166865527168958L);
        suffixIndex = Integer.reverse(1073741824);
        suffixKey = Long.reverse(5852168478644904002L);
        suffixKeyMask = Long.reverse(-5620492334958379008L);
        joinedSeparatorIndex = Integer.reverse(-1073741824);
        joinedSeparatorKey = Long.reverse(5852168478644904002L);
        joinedSeparatorKeyMask = Long.reverse(-5620492334958379008L);
        joinedNameIndex = Integer.reverse(536870912);
        joinedNameKey = Long.reverse(5852168478644904002L);
        joinedNameKeyMask = Long.reverse(-5620492334958379008L);
        joinedSuffixIndex = (167772160 >>> 57 | 167772160 << -57) & ~0;
        joinedSuffixKey = Long.reverse(5852168478644904002L);
        joinedSuffixKeyMask = Long.reverse(-5620492334958379008L);
        singleNameIndex = 100663296 >>> 184 | 100663296 << -184;
        singleNameKey = Long.reverse(5852168478644904002L);
        singleNameKeyMask = Long.reverse(-5620492334958379008L);
        keyLinesNameIndex = Integer.reverse(-536870912);
        keyLinesNameMask = Integer.reverse(-1);
        keyLinesNameKey = Long.reverse(-2074166865527168958L);
        keyLinesExtraIndex = Integer.reverse(268435456);
        keyLinesExtraKey = Long.reverse(5852168478644904002L);
        keyLinesExtraKeyMask = Long.reverse(-5620492334958379008L);
        keyNameIndex = (-2147483644 >>> 63 | -2147483644 << ~63 + 1) & ~0;
        keyNameKey = Long.reverse(-2074166865527168958L);
        keyExtraIndex = 5120 >>> 137 | 5120 << ~137 + 1;
        keyExtraKey = Long.reverse(-2074166865527168958L);
        optionLinesNameIndex = 11 >>> 96 | 11 << ~96 + 1;
        optionLinesNameKey = Long.reverse(-2074166865527168958L);
        optionLinesExtraIndex = Integer.reverse(805306368);
        optionLinesExtraKey = Long.reverse(-2074166865527168958L);
        optionNameIndex = 832 >>> 166 | 832 << -166;
        optionNameMask = (-1 >>> 85 | -1 << ~85 + 1) & ~0;
        optionNameKey = Long.reverse(-2074166865527168958L);
        optionExtraIndex = (224 >>> 228 | 224 << -228) & ~0;
        optionExtraKey = Long.reverse(-2074166865527168958L);
        defaultVolume = Float.intBitsToFloat((4288512 >>> 88 | 4288512 << ~88 + 1) & ~0);
        soundPacketId = Integer.reverse(536870912);
        soundPayloadSize = (8388608 >>> 180 | 8388608 << -180) & ~0;
        markerLabelSlot = (0 >>> 235 | 0 << ~235 + 1) & ~0;
        markerLabelIndex = Integer.reverse(-268435456);
        markerLabelMask = Integer.reverse(-1);
        markerLabelKey = Long.reverse(-2074166865527168958L);
        markerValueSlot = Integer.reverse(Integer.MIN_VALUE);
        markerValue = 0 >>> 188 | 0 << -188;
        soundLabelSlot = Integer.reverse(1073741824);
        soundLabelIndex = Integer.reverse(134217728);
        soundLabelMask = Integer.reverse(-1);
        soundLabelKey = Long.reverse(-2074166865527168958L);
        soundNameSlot = Integer.reverse(-1073741824);
        volumeLabelSlot = 32768 >>> 173 | 32768 << ~173 + 1;
        volumeLabelIndex = 2228224 >>> 81 | 2228224 << -81;
        volumeLabelKey = Long.reverse(-2074166865527168958L);
        volumeSlot = Integer.reverse(-1610612736);
        pitchLabelSlot = Integer.reverse(1610612736);
        pitchLabelIndex = Integer.reverse(1207959552);
        pitchLabelKey = Long.reverse(-2074166865527168958L);
        pitchSlot = (458752 >>> 176 | 458752 << -176) & ~0;
        replacedNameIndex = Integer.reverse(-939524096);
        replacedNameKey = Long.reverse(5852168478644904002L);
        replacedNameKeyMask = Long.reverse(-5620492334958379008L);
        cachedCount = Integer.reverse(671088640);
        encodedCount = Integer.reverse(671088640);
        cachedStrings = new String[cachedCount];
        encodedStrings = new String[encodedCount];
        KeyedMessageSender.initMessages();
        handlers = new EnumMap<>(DeliveryMode.class);
        mode = DeliveryMode.DEFAULT;
    }

    public static void playSound(CommandSender3 commandSender3, MessageLevel messageLevel) {
        KeyedMessageSender.playSound(commandSender3, messageLevel, defaultVolume, 1.0F);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String n, MethodType methodType) {
        try {
            // links the call site to the static method named "a"
            return new MutableCallSite(lookup.findStatic(KeyedMessageSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 71, 70), KeyedMessageSender.class.getClassLoader())
            ).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 71, 66) + n + StringDecoder7.C("", (byte) 71, 67) + methodType.toString(), ex);
        }
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from the bootstrap.
    private static String a(int v, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long deobfKey = xorKey ^ 0x4dL ^ 0xa229d88e65aaba0aL;
        if (cachedStrings[v] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (deobfKey >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (deobfKey << j * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            cachedStrings[v] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[v])), StandardCharsets.UTF_8);
        }
        return cachedStrings[v];
    }

    private static void initMessages() {
        try {
            keySeed = 4757062232996113546L;
            long k = keySeed ^ 0xa229d88e65aaba0aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (k << j * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void sendKey(CommandSender3 commandSender3, MessageOption messageOption, Object... optional) {
        KeyedMessageSender.sendKey(commandSender3, messageOption, null, optional);
    }

    public static void sendMessage(CommandSender3 commandSender3, String string, Object... optional) {
        if (optional.length > 0) {
            string = String.format(string, optional);
        }
        if (commandSender3 instanceof LoginPlayer) {
            AuthSession2.getInstance().getPlayerManager().get((LoginPlayer) commandSender3).getCommandContext()
                    .sendMessage(string, null, null, null, null);
        } else {
            commandSender3.sendMessage(string);
        }
    }

    /**
     * Formats the messages of the given {@link MessageKeys} and replaces a placeholder with the given name.
     * If {@code loginPlayer} is {@code null}, the global mode is used.
     */
    public static List<String> formatReplaced(MessageKeys messageKeys, String string, @Nullable LoginPlayer loginPlayer, Object... optional) {
        PluginContext pluginContext = loginPlayer != null ? AuthSession2.getInstance().getPlayerManager().find(loginPlayer) : null;
        List<String> list = KeyedMessageSender.getHandler(pluginContext != null ? pluginContext.getMode() : KeyedMessageSender.getMode()).getMessages(messageKeys, optional);
        list.replaceAll(line -> line.replace(KeyedMessageSender.decodeString5(replacedNameIndex, replacedNameKey ^ replacedNameKeyMask), string));
        return list;
    }

    public static String format(DeliveryMode deliveryMode, MessageKeys messageKeys, Object... optional) {
        return messageKeys.multiline ? String.join(KeyedMessageSender.decodeString6(separatorIndex, separatorKey), KeyedMessageSender.getHandler(deliveryMode).getMessageLines(messageKeys, optional)) + KeyedMessageSender.decodeString7(suffixIndex, suffixKey ^ suffixKeyMask) : KeyedMessageSender.getHandler(deliveryMode).getMessage(messageKeys, optional);
    }

    public static String format(MessageKeys messageKeys, Object... optional) {
        return KeyedMessageSender.format(KeyedMessageSender.mode, messageKeys, optional);
    }

    public static List<String> formatAll(MessageKeys messageKeys, Object... optional) {
        return KeyedMessageSender.getHandler(mode).getMessages(messageKeys, optional);
    }

    /**
     * Sends the message of the given {@link MessageKeys} to the given {@link CommandSender3}.
     * For players, placeholders are replaced; when no consumer is given, the sender's default output is used.
     */
    public static void sendKeyTo(CommandSender3 commandSender3, MessageKeys messageKeys, Consumer<String> consumer, Object... optional) {
        String string;
        if (commandSender3 instanceof LoginPlayer) {
            LoginPlayer loginPlayer = (LoginPlayer) commandSender3;
            String name = loginPlayer.getName();
            PluginContext pluginContext = AuthSession2.getInstance().getPlayerManager().get(loginPlayer);
            DeliveryMode deliveryMode = pluginContext.getMode();
            CommandContext commandContext = pluginContext.getCommandContext();
            if (consumer == null) {
                consumer = commandContext::sendLine;
            }
            if (messageKeys.multiline) {
                for (String line : KeyedMessageSender.getHandler(deliveryMode).getMessages(messageKeys, optional)) {
                    consumer.accept(line
                            .replace(KeyedMessageSender.decodeString9(keyLinesNameIndex & keyLinesNameMask, keyLinesNameKey), name)
                            .replace(KeyedMessageSender.decodeString8(keyLinesExtraIndex, keyLinesExtraKey ^ keyLinesExtraKeyMask), loginPlayer.getDisplayName()));
                }
            } else {
                string = KeyedMessageSender.getHandler(deliveryMode).getMessage(messageKeys, optional);
                if (!string.isEmpty())
                    consumer.accept(string
                            .replace(KeyedMessageSender.decodeString11(keyNameIndex, keyNameKey), name)
                            .replace(KeyedMessageSender.decodeString10(keyExtraIndex, keyExtraKey), loginPlayer.getDisplayName()));
            }
        } else {
            if (consumer == null) {
                consumer = commandSender3::sendMessage;
            }
            if (messageKeys.multiline) {
                for (String s : KeyedMessageSender.getHandler(KeyedMessageSender.mode).getMessageLines(messageKeys, optional)) {
                    consumer.accept(s);
                }
            } else {
                string = KeyedMessageSender.getHandler(KeyedMessageSender.mode).getMessage(messageKeys, optional);
                if (!string.isEmpty()) {
                    consumer.accept(string);
                }
            }
        }
    }

    public static void sendKeyTo(CommandSender3 commandSender3, MessageKeys messageKeys, Object... optional) {
        KeyedMessageSender.sendKeyTo(commandSender3, messageKeys, null, optional);
    }

    /**
     * Formats the message of the given {@link MessageKeys} and replaces a placeholder with the given name.
     * If {@code loginPlayer} is {@code null}, the global mode is used.
     */
    public static String sendTo(MessageKeys messageKeys, String string, @Nullable LoginPlayer loginPlayer, Object... optional) {
        PluginContext pluginContext = loginPlayer != null ? AuthSession2.getInstance().getPlayerManager().find(loginPlayer) : null;
        DeliveryMode deliveryMode = pluginContext != null ? pluginContext.getMode() : KeyedMessageSender.getMode();
        if (!messageKeys.multiline) {
            return KeyedMessageSender.getHandler(deliveryMode).getMessage(messageKeys, optional).replace(KeyedMessageSender.decodeString15(singleNameIndex, singleNameKey ^ singleNameKeyMask), string);
        }
        List<String> list = KeyedMessageSender.getHandler(deliveryMode).getMessageLines(messageKeys, optional);
        return String.join(KeyedMessageSender.decodeString13(joinedSeparatorIndex, joinedSeparatorKey ^ joinedSeparatorKeyMask), list).replace(KeyedMessageSender.decodeString12(joinedNameIndex, joinedNameKey ^ joinedNameKeyMask), string) + KeyedMessageSender.decodeString14(KeyedMessageSender.joinedSuffixIndex, joinedSuffixKey ^ joinedSuffixKeyMask);
    }

    /**
     * Formats the message of the given {@link MessageKeys} for the given player, replacing a placeholder
     * with the player's name.
     */
    public static String formatKey(MessageKeys messageKeys, LoginPlayer loginPlayer, Object... optional) {
        return KeyedMessageSender.sendTo(messageKeys, loginPlayer.getName(), loginPlayer, optional);
    }

    public static void playSound(CommandSender3 commandSender3, MessageLevel messageLevel, float volume, float pitch) {
        if (commandSender3 instanceof LoginPlayer && Settings.SOUND_EFFECTS.asBoolean()) {
            LoginPlayer loginPlayer = (LoginPlayer) commandSender3;
            if (AuthSession2.getInstance().isProxyMode()) {
                // the sound is forwarded as label/value pairs instead of being played locally
                Scheduler scheduler = ((ProxyPlatform) AuthSession2.getInstance().getPlatform()).getMessenger();
                int packetId = KeyedMessageSender.soundPacketId;
                Object[] payload = new Object[soundPayloadSize];
                payload[markerLabelSlot] = KeyedMessageSender.decodeString16(markerLabelIndex & markerLabelMask, markerLabelKey);
                payload[markerValueSlot] = markerValue;
                payload[soundLabelSlot] = KeyedMessageSender.decodeString17(soundLabelIndex & soundLabelMask, soundLabelKey);
                payload[soundNameSlot] = messageLevel.name();
                payload[volumeLabelSlot] = KeyedMessageSender.decodeString18(volumeLabelIndex, volumeLabelKey);
                payload[volumeSlot] = volume;
                payload[pitchLabelSlot] = KeyedMessageSender.decodeString19(pitchLabelIndex, pitchLabelKey);
                payload[pitchSlot] = pitch;
                scheduler.dispatch(loginPlayer, packetId, payload);
            } else {
                Player player = (Player) loginPlayer.getHandle();
                messageLevel.withSound(sound -> player.playSound(player.getLocation(), sound, volume, pitch));
            }
        }
    }

    public static void sendEvent(LoginPlayer loginPlayer, EventKeys eventKeys, Object... optional) {
        KeyedMessageSender.getHandler(AuthSession2.getInstance().getPlayerManager().get(loginPlayer).getMode())
                .getEvent(eventKeys).send(loginPlayer, optional);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(KeyedMessageSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    // Lazily links and caches the call sites used by the decodeString methods.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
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
