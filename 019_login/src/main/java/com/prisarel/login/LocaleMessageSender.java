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

public class LocaleMessageSender {

    private static int messageTargetIndex;
    private static int messageNameIndexMask;
    private static long soundHeaderKey;
    private static int flagsD;
    private static int soundNameLabelSlot;
    private static long missingKey;
    private static float defaultVolume;
    private static int missingIndexMask;
    private static long lineNameKeyMask;
    private static long messageLineTargetKey;
    private static long templateTargetKeyMask;
    private static int soundHeaderValueSlot;
    private static long lineNameKey;
    private static long formatNameKeyMask;
    private static long localizedSeparatorKeyMask;
    private static int pitchLabelSlot;
    private static int volumeLabelIndex;
    private static int templateLineNameIndexMask;
    private static int templateLineNameIndex;
    private static int formatNameIndex;
    private static int volumeSlot;
    private static long localizedSuffixKeyMask;
    private static long messageNameKey;
    private static long templateLineNameKey;
    private static long localizedSeparatorKey;
    private static long templateTargetKey;
    private static long volumeLabelKey;
    private static int encryptedCount;
    private static long messageLineTargetKeyMask;
    private static int flagsC;
    private static int soundArgCount;
    private static int pitchLabelIndex;
    private static long pitchLabelKey;
    private static long soundNameLabelKey;
    private static long soundNameLabelKeyMask;
    private static int soundHeaderSlot;
    private static int soundHeaderIndex;
    private static int localeArgCount;
    private static int soundNameSlot;
    private static long messageLineNameKey;
    private static int missingIndex;
    private static int templateNameIndex;
    private static long joinedNameKey;
    private static int lineNameIndex;
    private static long templateNameKey;
    private static long formatSeparatorKey;
    private static int pitchSlot;
    private static int templateTargetIndex;
    private static long volumeLabelKeyMask;
    private static int messageTargetIndexMask;
    private static long keySeed;
    private static final EnumMap<LocaleMapper, LocaleHandler> handlersByKey;
    private static int formatSuffixIndex;
    private static int decryptedCount;
    private static int localizedSuffixIndex;
    private static int soundActionId;
    private static int templateLineTargetIndex;
    private static int soundHeaderValue;
    private static int flagsA = Integer.reverse(Integer.MIN_VALUE);
    private static int formatSeparatorIndex;
    private static int soundNameLabelIndex;
    private static long messageLineNameKeyMask;
    private static long localizedSuffixKey;
    private static long templateLineTargetKey;
    private static long formatSuffixKey;
    private static int flagsB = 0 >>> 45 | 0 << -45;
    private static long soundHeaderKeyMask;
    private static int messageLineTargetIndex;
    private static int messageNameIndex;
    private static int joinedNameIndex;
    private static String[] decryptedStrings;
    static LocaleMapper activeBackend;
    private static long formatNameKey;
    private static long formatSuffixKeyMask;
    private static int localizedSeparatorIndex;
    private static long messageTargetKey;
    private static long formatSeparatorKeyMask;
    private static int volumeLabelSlot;
    private static String[] encryptedStrings;
    private static int messageLineNameIndex;

    static {
        flagsC = 16 >>> 196 | 16 << -196;
        flagsD = (0 >>> 57 | 0 << ~57 + 1) & ~0;
        localeArgCount = Integer.reverse(0);
        missingIndex = Integer.reverse(0);
        missingIndexMask = (-1 >>> 44 | -1 << ~44 + 1) & ~0;
        missingKey = Long.reverse(6689423733388954493L);
        localizedSeparatorIndex = 16384 >>> 46 | 16384 << ~46 + 1;
        localizedSeparatorKey = Long.reverse(6257078169161386877L);
        localizedSeparatorKeyMask = Long.reverse(720575940379279360L);
        localizedSuffixIndex = Integer.reverse(1073741824);
        localizedSuffixKey = Long.reverse(6257078169161386877L);
        localizedSuffixKeyMask = Long.reverse(720575940379279360L);
        formatSeparatorIndex = (6 >>> 65 | 6 << -65) & ~0;
        formatSeparatorKey = Long.reverse(6257078169161386877L);
        formatSeparatorKeyMask = Long.reverse(720575940379279360L);
        joinedNameIndex = Integer.reverse(536870912);
        joinedNameKey = Long.reverse(6689423733388954493L);
        formatSuffixIndex = Integer.reverse(-1610612736);
        formatSuffixKey = Long.reverse(6257078169161386877L);
        formatSuffixKeyMask = Long.reverse(720575940379279360L);
        formatNameIndex = 24 >>> 66 | 24 << ~66 + 1;
        formatNameKey = Long.reverse(6257078169161386877L);
        formatNameKeyMask = Long.reverse(720575940379279360L);
        messageLineNameIndex = (234881024 >>> 89 | 234881024 << ~89 + 1) & ~0;
        messageLineNameKey = Long.reverse(6257078169161386877L);
        messageLineNameKeyMask = Long.reverse(720575940379279360L);
        messageLineTargetIndex = (32 >>> 162 | 32 << ~162 + 1) & ~0;
        messageLineTargetKey = Long.reverse(6257078169161386877L);
        messageLineTargetKeyMask = Long.reverse(720575940379279360L);
        messageNameIndex = Integer.reverse(-1879048192);
        messageNameIndexMask = Integer.reverse(-1);
        messageNameKey = Long.reverse(6689423733388954493L);
        messageTargetIndex = Integer.reverse(1342177280);
        messageTargetIndexMask = Integer.reverse(-1);
        messageTargetKey = Long.reverse(6689423733388954493L);
        templateLineNameIndex = (180224 >>> 46 | 180224 << ~46 + 1) & ~0;
        templateLineNameIndexMask = -1 >>> 233 | -1 << -233;
        templateLineNameKey = Long.reverse(6689423733388954493L);
        templateLineTargetIndex = -2147483647 >>> 189 | -2147483647 << ~189 + 1;
        templateLineTargetKey = Long.reverse(6689423733388954493L);
        templateNameIndex = -1610612735 >>> 221 | -1610612735 << ~221 + 1;
        templateNameKey = Long.reverse(6689423733388954493L);
        templateTargetIndex = Integer.reverse(1879048192);
        templateTargetKey = Long.reverse(6257078169161386877L);
        templateTargetKeyMask = Long.reverse(720575940379279360L);
        defaultVolume = Float.intBitsToFloat((16752 >>> 112 | 16752 << ~112 + 1) & ~0);
        soundActionId = (16 >>> 2 | 16 << -2) & ~0;
        soundArgCount = 16 >>> 97 | 16 << -97;
        soundHeaderSlot = 0 >>> 249 | 0 << ~249 + 1;
        soundHeaderIndex = 480 >>> 197 | 480 << ~197 + 1;
        soundHeaderKey = Long.reverse(6257078169161386877L);
        soundHeaderKeyMask = Long.reverse(720575940379279360L);
        soundHeaderValueSlot = Integer.reverse(Integer.MIN_VALUE);
        soundHeaderValue = Integer.reverse(0);
        soundNameLabelSlot = 16384 >>> 45 | 16384 << ~45 + 1;
        soundNameLabelIndex = 8388608 >>> 243 | 8388608 << ~243 + 1;
        soundNameLabelKey = Long.reverse(6257078169161386877L);
        soundNameLabelKeyMask = Long.reverse(720575940379279360L);
        soundNameSlot = 6 >>> 129 | 6 << ~129 + 1;
        volumeLabelSlot = Integer.reverse(536870912);
        volumeLabelIndex = 1088 >>> 6 | 1088 << -6;
        volumeLabelKey = Long.reverse(6257078169161386877L);
        volumeLabelKeyMask = Long.reverse(720575940379279360L);
        volumeSlot = Integer.reverse(-1610612736);
        pitchLabelSlot = (3072 >>> 137 | 3072 << ~137 + 1) & ~0;
        pitchLabelIndex = Integer.reverse(1207959552);
        pitchLabelKey = Long.reverse(6689423733388954493L);
        pitchSlot = Integer.reverse(-536870912);
        lineNameIndex = Integer.reverse(-939524096);
        lineNameKey = Long.reverse(6257078169161386877L);
        lineNameKeyMask = Long.reverse(720575940379279360L);
        decryptedCount = (-1610612736 >>> 251 | -1610612736 << -251) & ~0;
        encryptedCount = Integer.reverse(671088640);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        handlersByKey = new EnumMap<>(LocaleMapper.class);
        activeBackend = LocaleMapper.DEFAULT;
    }

    public static void sendMessage(CommandIssuer sender, Messages messagesKey, Object... args) {
        sendMessageTo(sender, messagesKey, null, args);
    }

    public static LocalizedText getText(TextKey textKey, TargetServer2 target) {
        ActionInfo info = PluginContext.getInstance()
                .getSession().getActionInfo(target);
        return getBackendByKey(info != null ? info.getLocaleMapper()
                : getActiveBackend()).getText(textKey);
    }

    public static void sendMessage(CommandIssuer sender, MessageTemplate messagesKey, Object... args) {
        sendMessageTo(sender, messagesKey, null, args);
    }

    public static void playSound(CommandIssuer sender, SoundEffect sound, float volume, float pitch) {
        if (sender instanceof TargetServer2 && ConfigOption.PLAY_SOUNDS.asBoolean()) {
            TargetServer2 target = (TargetServer2) sender;
            if (PluginContext.getInstance().isBridged()) {
                MessageBridge bridge = ((LoginSession3) PluginContext.getInstance().getPlatform()).getBridge();
                int actionId = soundActionId;
                Object[] payload = new Object[soundArgCount];
                payload[soundHeaderSlot] = soundHeaderLabel(soundHeaderIndex, soundHeaderKey ^ soundHeaderKeyMask);
                payload[soundHeaderValueSlot] = soundHeaderValue;
                payload[soundNameLabelSlot] = soundNameLabel(soundNameLabelIndex, soundNameLabelKey ^ soundNameLabelKeyMask);
                payload[soundNameSlot] = sound.name();
                payload[volumeLabelSlot] = volumeLabel(volumeLabelIndex, volumeLabelKey ^ volumeLabelKeyMask);
                payload[volumeSlot] = volume;
                payload[pitchLabelSlot] = pitchLabel(pitchLabelIndex, pitchLabelKey);
                payload[pitchSlot] = pitch;
                bridge.send(target, actionId, payload);
            } else {
                Player player = (Player) target.getHandle();
                sound.resolve(bukkitSound -> player.playSound(player.getLocation(),
                        bukkitSound, volume, pitch));
            }
            return;
        }
    }

    public static void sendMessageTo(CommandIssuer sender, MessageTemplate messagesKey, Consumer<String> callback, Object... args) {
        if (sender instanceof TargetServer2) {
            TargetServer2 target = (TargetServer2) sender;
            String namePlaceholder = target.getName();
            ActionInfo session = PluginContext.getInstance().getSession().getActionInfo(target);
            LocaleMapper key = session.getLocaleMapper();
            PlayerConnectionLog logger = session.getLogger();
            if (callback == null) {
                callback = logger::sendMessage;
            }
            if (messagesKey.multiline) {
                for (String translated : getBackendByKey(key).getTemplateLines(messagesKey, args)) {
                    callback.accept(translated
                            .replace(templateLineNamePlaceholder(templateLineNameIndex & templateLineNameIndexMask,
                                    templateLineNameKey), namePlaceholder)
                            .replace(templateLineTargetPlaceholder(templateLineTargetIndex, templateLineTargetKey),
                                    target.getDisplayName()));
                }
            } else {
                String msg = getBackendByKey(key).formatTemplate(messagesKey, args);
                if (!msg.isEmpty()) {
                    callback.accept(msg.replace(templateNamePlaceholder(templateNameIndex, templateNameKey), namePlaceholder)
                            .replace(templateTargetPlaceholder(templateTargetIndex,
                                    templateTargetKey ^ templateTargetKeyMask), target.getDisplayName()));
                }
            }
        } else {
            if (callback == null) {
                callback = sender::sendMessage;
            }
            if (messagesKey.multiline) {
                for (String translated : getBackendByKey(activeBackend).formatTemplateLines(messagesKey, args)) {
                    callback.accept(translated);
                }
            } else {
                String msg = getBackendByKey(activeBackend).formatTemplate(messagesKey, args);
                if (!msg.isEmpty()) {
                    callback.accept(msg);
                }
            }
        }
    }

    public static String formatWith(Messages message, TargetServer2 target, Object... args) {
        return formatKeyed(message, target.getName(), target, args);
    }

    public static boolean isFlagSetB() {
        if (activeBackend == LocaleMapper.FLAG_B_PRIMARY || activeBackend == LocaleMapper.FLAG_B_SECONDARY) {
            return (flagsA & 1) != 0;
        }
        return (flagsB & 1) != 0;
    }

    public static LocaleHandler getBackendByKey(LocaleMapper key) {
        LocaleHandler handler = handlersByKey.get(key);
        if (handler == null) {
            throw new IllegalStateException(key + missingHandlerSuffix(missingIndex & missingIndexMask, missingKey));
        }
        return handler;
    }

    public static List<String> listLines(Messages messagesKey,
                                         TargetServer2 target, Object... args) {
        return listLinesReplaced(messagesKey, target.getName(), target, args);
    }

    // Bootstrap for the string call sites; it links them to the decryption method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocaleMessageSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                            (byte) 38, 70), LocaleMessageSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 38, 69) + name + StringDecoder7.D("", (byte) 38, 68)
                    + type.toString(), e);
        }
    }

    public static void init(PluginContext plugin, LocaleMapper key) {
        LocaleHandler handler = new LocaleHandler(plugin, key,
                key == LocaleMapper.CUSTOM ? currentLocale() : key.localeName);
        handlersByKey.put(key, handler);
    }

    public static String currentLocale() {
        return ConfigOption.CUSTOM_LOCALE.format(new Object[localeArgCount]);
    }

    public static String formatKeyed(Messages messages, String name,
                                     @Nullable TargetServer2 target, Object... args) {
        ActionInfo info = target != null
                ? PluginContext.getInstance().getSession().findActionInfo(target)
                : null;
        LocaleMapper key = info != null ? info.getLocaleMapper() : getActiveBackend();
        if (messages.multiline) {
            List<String> translated = getBackendByKey(key)
                    .formatLines(messages, args);
            return String.join(formatSeparator(formatSeparatorIndex, formatSeparatorKey ^ formatSeparatorKeyMask), translated)
                    .replace(joinedNamePlaceholder(joinedNameIndex, joinedNameKey), name)
                    + formatSuffix(formatSuffixIndex, formatSuffixKey ^ formatSuffixKeyMask);
        }
        return getBackendByKey(key).format(messages, args)
                .replace(formatNamePlaceholder(formatNameIndex, formatNameKey ^ formatNameKeyMask), name);
    }

    public static void sendRaw(CommandIssuer issuer, String message, Object... args) {
        if (args.length > 0) {
            message = String.format(message, args);
        }
        if (issuer instanceof TargetServer2) {
            PluginContext.getInstance().getSession()
                    .getActionInfo((TargetServer2) issuer)
                    .getLogger().sendMessageWith(message, null, null, null, null);
        } else {
            issuer.sendMessage(message);
        }
    }

    public static boolean isFlagSetC() {
        if (activeBackend == LocaleMapper.FLAG_C_LOCALE) {
            return (flagsC & 1) != 0;
        }
        return (flagsD & 1) != 0;
    }

    public static String getLocalized(LocaleMapper key, Messages messages, Object... args) {
        return messages.multiline
                ? String.join(localizedSeparator(localizedSeparatorIndex, localizedSeparatorKey ^ localizedSeparatorKeyMask),
                getBackendByKey(key).formatLines(messages, args))
                + localizedSuffix(localizedSuffixIndex, localizedSuffixKey ^ localizedSuffixKeyMask)
                : getBackendByKey(key).format(messages, args);
    }

    @Generated
    public static LocaleMapper getActiveBackend() {
        return activeBackend;
    }

    public static void playSound(CommandIssuer sender, SoundEffect sound) {
        playSound(sender, sound, defaultVolume, 1.0F);
    }

    public static List<String> listLinesReplaced(Messages messagesKey, String targetName,
                                                 @Nullable TargetServer2 target, Object... args) {
        ActionInfo contextInfo = target != null
                ? PluginContext.getInstance().getSession().findActionInfo(target)
                : null;
        List<String> translatedLines = getBackendByKey(contextInfo != null
                ? contextInfo.getLocaleMapper() : getActiveBackend())
                .getLines(messagesKey, args);
        translatedLines.replaceAll(s -> s.replace(lineNamePlaceholder(lineNameIndex, lineNameKey ^ lineNameKeyMask), targetName));
        return translatedLines;
    }

    public static List<String> listDefault(Messages messagesKey, Object... args) {
        return getBackendByKey(activeBackend).getLines(messagesKey, args);
    }

    // Keeps the name "a": the call site bootstrap looks this method up by that name.
    private static String a(int id, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long combinedKey = keyPart ^ 0x50L ^ 0x5fd05d2bd09bf158L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 107, 66));
            }

            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) ((combinedKey << (i * 8)) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[id]);
            decryptedStrings[id] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    public static String getLocalized(Messages messages, Object... args) {
        return getLocalized(activeBackend, messages, args);
    }

    public static void sendDisplay(TargetServer2 target, DisplayMessage displayMessage, Object... args) {
        getBackendByKey(PluginContext.getInstance().getSession()
                .getActionInfo(target).getLocaleMapper())
                .getDisplay(displayMessage)
                .display(target, args);
    }

    public static void sendMessageTo(CommandIssuer sender, Messages messagesKey, Consumer<String> callback, Object... args) {
        if (sender instanceof TargetServer2) {
            TargetServer2 target = (TargetServer2) sender;
            String namePlaceholder = target.getName();
            ActionInfo session = PluginContext.getInstance().getSession().getActionInfo(target);
            LocaleMapper key = session.getLocaleMapper();
            PlayerConnectionLog logger = session.getLogger();
            if (callback == null) {
                callback = logger::sendMessage;
            }
            if (messagesKey.multiline) {
                for (String translated : getBackendByKey(key).getLines(messagesKey, args)) {
                    callback.accept(translated
                            .replace(messageLineNamePlaceholder(messageLineNameIndex,
                                    messageLineNameKey ^ messageLineNameKeyMask), namePlaceholder)
                            .replace(messageLineTargetPlaceholder(messageLineTargetIndex,
                                    messageLineTargetKey ^ messageLineTargetKeyMask), target.getDisplayName()));
                }
            } else {
                String msg = getBackendByKey(key).format(messagesKey, args);
                if (!msg.isEmpty()) {
                    callback.accept(msg.replace(messageNamePlaceholder(messageNameIndex & messageNameIndexMask,
                                    messageNameKey), namePlaceholder)
                            .replace(messageTargetPlaceholder(messageTargetIndex & messageTargetIndexMask,
                                    messageTargetKey), target.getDisplayName()));
                }
            }
        } else {
            if (callback == null) {
                callback = sender::sendMessage;
            }
            if (messagesKey.multiline) {
                for (String translated : getBackendByKey(activeBackend).formatLines(messagesKey, args)) {
                    callback.accept(translated);
                }
            } else {
                String msg = getBackendByKey(activeBackend).format(messagesKey, args);
                if (!msg.isEmpty()) {
                    callback.accept(msg);
                }
            }
        }
    }

    private static void initStrings() {
        try {
            keySeed = -4696430733007672470L;
            long key = keySeed ^ 0x5fd05d2bd09bf158L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int blobCount = 1;
            for (int blob = 0; blob < blobCount; blob++) {
                switch (blob) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 94, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 94, 70);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 94, 70);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 94, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 94, 70);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 94, 70);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 94, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 94, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 94, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves one encrypted string through its own linked call site.
    private static String soundHeaderLabel(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocaleMessageSender.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String soundNameLabel(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String volumeLabel(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pitchLabel(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String templateLineTargetPlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String templateLineNamePlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String templateTargetPlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String templateNamePlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingHandlerSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String joinedNamePlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatSeparator(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatNamePlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String localizedSeparator(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String localizedSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lineNamePlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageLineTargetPlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageLineNamePlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageTargetPlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageNamePlaceholder(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the linked call sites and any linkage failure, one cell per site.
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
