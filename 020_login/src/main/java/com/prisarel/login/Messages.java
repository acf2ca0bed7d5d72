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
    // Indices and keys for the encrypted string call sites, filled in by the static initializer.
    private static int decodedCacheSize;
    private static long decryptKey8A;
    private static int decryptIndex6;
    private static int decryptIndex10B;
    private static int decryptIndex17;
    private static int soundArgIndex1;
    private static long decryptKey19B;
    private static long decryptKey12A;
    private static int decryptIndex2B;
    private static int decryptIndex9B;
    private static int decryptIndex12;
    private static long decryptKey19A;
    private static long decryptKey0A;
    private static long decryptKey5B;
    private static long stringKeySeed;
    private static int soundPacketId;
    private static int soundArgIndex6;
    private static int secondaryFlagMatch = (33554432 >>> 153 | 33554432 << -153) & ~0;
    private static int soundArgIndex7;
    private static int primaryFlagOther;
    private static int emptyArgsLength;
    private static long decryptKey6A;
    private static long decryptKey18B;
    private static int soundArgIndex0;
    private static int soundArgValue;
    private static int soundArgIndex5;
    private static int decryptIndex16;
    private static int decryptIndex9A;
    private static long decryptKey15B;
    private static int decryptIndex4;
    private static int decryptIndex11;
    private static long decryptKey1;
    private static int decryptIndex10A;
    private static long decryptKey7;
    private static long decryptKey16A;
    private static final EnumMap<ConnectionState2, TranslationBundle> handlers;
    private static int decryptIndex3;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long decryptKey12B;
    private static int soundArgIndex3;
    private static long decryptKey5A;
    private static int decryptIndex1A;
    private static int decryptIndex7;
    private static long decryptKey4B;
    private static int primaryFlagMatch;
    private static int decryptIndex2A;
    private static long decryptKey6B;
    private static int decryptIndex15;
    private static long decryptKey14;
    private static int secondaryFlagOther = (0 >>> 232 | 0 << -232) & ~0;
    private static int decryptIndex13;
    private static long decryptKey11A;
    private static long decryptKey4A;
    private static long decryptKey0B;
    private static long decryptKey2;
    private static int soundArgIndex4;
    private static int soundArgIndex2;
    private static int encodedCount;
    private static int decryptIndex14;
    private static long decryptKey9;
    private static long decryptKey3;
    private static long decryptKey15A;
    private static long decryptKey13A;
    private static long decryptKey16B;
    private static long decryptKey17;
    private static int decryptIndex8;
    private static float defaultVolume;
    static ConnectionState2 currentLanguage;
    private static long decryptKey18A;
    private static int decryptIndex0;
    private static long decryptKey10;
    private static int soundArgsLength;
    private static int decryptIndex19;
    private static long decryptKey11B;
    private static int decryptIndex1B;
    private static long decryptKey8B;
    private static int decryptIndex5;
    private static int decryptIndex18;
    private static long decryptKey13B;

    static {
        primaryFlagMatch = (4 >>> 130 | 4 << ~130 + 1) & ~0;
        primaryFlagOther = Integer.reverse(0);
        emptyArgsLength = Integer.reverse(0);
        decryptIndex1A = 0 >>> 103 | 0 << ~103 + 1;
        decryptIndex1B = -1 >>> 44 | -1 << -44;
        decryptKey1 = Long.reverse(8109929867326452126L);
        decryptIndex6 = Integer.reverse(Integer.MIN_VALUE);
        decryptKey6A = Long.reverse(2489437532368073118L);
        decryptKey6B = Long.reverse(5908722711110090752L);
        decryptIndex7 = (8 >>> 194 | 8 << -194) & ~0;
        decryptKey7 = Long.reverse(8109929867326452126L);
        decryptIndex9A = Integer.reverse(-1073741824);
        decryptIndex9B = (-1 >>> 181 | -1 << -181) & ~0;
        decryptKey9 = Long.reverse(8109929867326452126L);
        decryptIndex8 = (2 >>> 127 | 2 << ~127 + 1) & ~0;
        decryptKey8A = Long.reverse(2489437532368073118L);
        decryptKey8B = Long.reverse(5908722711110090752L);
        decryptIndex10A = (160 >>> 133 | 160 << -133) & ~0;
        decryptIndex10B = (-1 >>> 22 | -1 << -22) & ~0;
        decryptKey10 = Long.reverse(8109929867326452126L);
        decryptIndex11 = (24 >>> 66 | 24 << -66) & ~0;
        decryptKey11A = Long.reverse(2489437532368073118L);
        decryptKey11B = Long.reverse(5908722711110090752L);
        decryptIndex3 = Integer.reverse(-536870912);
        decryptKey3 = Long.reverse(8109929867326452126L);
        decryptIndex2A = (4096 >>> 105 | 4096 << ~105 + 1) & ~0;
        decryptIndex2B = Integer.reverse(-1);
        decryptKey2 = Long.reverse(8109929867326452126L);
        decryptIndex5 = (288 >>> 133 | 288 << -133) & ~0;
        decryptKey5A = Long.reverse(2489437532368073118L);
        decryptKey5B = Long.reverse(5908722711110090752L);
        decryptIndex4 = 167772160 >>> 216 | 167772160 << ~216 + 1;
        decryptKey4A = Long.reverse(2489437532368073118L);
        decryptKey4B = Long.reverse(5908722711110090752L);
        decryptIndex17 = 2816 >>> 200 | 2816 << -200;
        decryptKey17 = Long.reverse(8109929867326452126L);
        decryptIndex16 = (49152 >>> 108 | 49152 << ~108 + 1) & ~0;
        decryptKey16A = Long.reverse(2489437532368073118L);
        decryptKey16B = Long.reverse(5908722711110090752L);
        decryptIndex19 = -2147483642 >>> 159 | -2147483642 << -159;
        decryptKey19A = Long.reverse(2489437532368073118L);
        decryptKey19B = Long.reverse(5908722711110090752L);
        decryptIndex18 = Integer.reverse(1879048192);
        decryptKey18A = Long.reverse(2489437532368073118L);
        decryptKey18B = Long.reverse(5908722711110090752L);
        defaultVolume = Float.intBitsToFloat(Integer.reverse(3714));
        soundPacketId = Integer.reverse(536870912);
        soundArgsLength = (1048576 >>> 209 | 1048576 << -209) & ~0;
        soundArgIndex0 = Integer.reverse(0);
        decryptIndex12 = Integer.reverse(-268435456);
        decryptKey12A = Long.reverse(2489437532368073118L);
        decryptKey12B = Long.reverse(5908722711110090752L);
        soundArgIndex1 = Integer.reverse(Integer.MIN_VALUE);
        soundArgValue = Integer.reverse(0);
        soundArgIndex2 = 16384 >>> 13 | 16384 << -13;
        decryptIndex13 = 65536 >>> 12 | 65536 << -12;
        decryptKey13A = Long.reverse(2489437532368073118L);
        decryptKey13B = Long.reverse(5908722711110090752L);
        soundArgIndex3 = (6291456 >>> 181 | 6291456 << -181) & ~0;
        soundArgIndex4 = Integer.reverse(536870912);
        decryptIndex14 = Integer.reverse(-2013265920);
        decryptKey14 = Long.reverse(8109929867326452126L);
        soundArgIndex5 = Integer.reverse(-1610612736);
        soundArgIndex6 = Integer.reverse(1610612736);
        decryptIndex15 = (147456 >>> 109 | 147456 << -109) & ~0;
        decryptKey15A = Long.reverse(2489437532368073118L);
        decryptKey15B = Long.reverse(5908722711110090752L);
        soundArgIndex7 = (14 >>> 129 | 14 << ~129 + 1) & ~0;
        decryptIndex0 = Integer.reverse(-939524096);
        decryptKey0A = Long.reverse(2489437532368073118L);
        decryptKey0B = Long.reverse(5908722711110090752L);
        decodedCacheSize = Integer.reverse(671088640);
        encodedCount = Integer.reverse(671088640);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        handlers = new EnumMap<>(ConnectionState2.class);
        currentLanguage = ConnectionState2.DEFAULT;
    }

    // Looked up by name through bootstrap(), so it keeps the name "a".
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 0x4aL ^ 0xbd99f58cb79fbb4aL;
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            stringKeySeed = 8759302261420732740L;
            final long key = stringKeySeed ^ 0xbd99f58cb79fbb4aL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                    encodedStrings[1] = StringDecoder7.E("", (byte) 87, 69);
                    encodedStrings[2] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[3] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[4] = StringDecoder7.E("", (byte) 87, 69);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 87, 68);
                    encodedStrings[6] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[7] = StringDecoder7.C("", (byte) 87, 67);
                    encodedStrings[8] = StringDecoder7.D("", (byte) 87, 68);
                    encodedStrings[9] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[10] = StringDecoder7.C("", (byte) 87, 67);
                    encodedStrings[11] = StringDecoder7.E("", (byte) 87, 69);
                    encodedStrings[12] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[13] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[14] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[15] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[16] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[17] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[18] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[19] = StringDecoder7.A("", (byte) 87, 65);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 87, 70);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 87, 69);
                    encodedStrings[3] = StringDecoder7.F("", (byte) 87, 70);
                    encodedStrings[4] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[5] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[6] = StringDecoder7.C("", (byte) 87, 67);
                    encodedStrings[7] = StringDecoder7.C("", (byte) 87, 67);
                    encodedStrings[8] = StringDecoder7.E("", (byte) 87, 69);
                    encodedStrings[9] = StringDecoder7.F("", (byte) 87, 70);
                    encodedStrings[10] = StringDecoder7.F("", (byte) 87, 70);
                    encodedStrings[11] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[12] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[13] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[14] = StringDecoder7.A("", (byte) 87, 65);
                    encodedStrings[15] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[16] = StringDecoder7.F("", (byte) 87, 70);
                    encodedStrings[17] = StringDecoder7.B("", (byte) 87, 66);
                    encodedStrings[18] = StringDecoder7.D("", (byte) 87, 68);
                    encodedStrings[19] = StringDecoder7.E("", (byte) 87, 69);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String translateReplacing(final MessageKey2 messageKey2, final String replacement, @Nullable final AuthPlayer player, final Object... args) {
        final ServerConnection2 connection = player != null ? PluginHost.getInstance().getLoginCore().findSession(player) : null;
        final ConnectionState2 language = connection != null ? connection.getState() : getCurrentLanguage();
        if (messageKey2.multiLine) {
            final List<String> lines = getBundle(language).collectLines(messageKey2, args);
            return String.join(decryptSite9(decryptIndex9A & decryptIndex9B, decryptKey9), lines).replace(decryptSite8(decryptIndex8, decryptKey8A ^ decryptKey8B), replacement) + decryptSite10(decryptIndex10A & decryptIndex10B, decryptKey10);
        }
        return getBundle(language).formatMessage(messageKey2, args).replace(decryptSite11(decryptIndex11, decryptKey11A ^ decryptKey11B), replacement);
    }

    public static String translate(final MessageKey2 messageKey2, final Object... args) {
        return translateKey(currentLanguage, messageKey2, args);
    }

    public static List<String> translateList(final MessageKey2 messageKey2, final Object... args) {
        return getBundle(currentLanguage).translateLines(messageKey2, args);
    }

    public static String translateKey(final ConnectionState2 language, final MessageKey2 messageKey2, final Object... args) {
        return messageKey2.multiLine ? String.join(decryptSite6(decryptIndex6, decryptKey6A ^ decryptKey6B), getBundle(language).collectLines(messageKey2, args)) + decryptSite7(decryptIndex7, decryptKey7) : getBundle(language).formatMessage(messageKey2, args);
    }

    public static List<String> formatLines(final MessageKey2 messageKey2, final String replacement, @Nullable final AuthPlayer player, final Object... args) {
        final ServerConnection2 connection = player != null ? PluginHost.getInstance().getLoginCore().findSession(player) : null;
        final ConnectionState2 language = connection != null ? connection.getState() : getCurrentLanguage();
        final List<String> lines = getBundle(language).translateLines(messageKey2, args);
        lines.replaceAll(line -> line.replace(decryptSite0(decryptIndex0, decryptKey0A ^ decryptKey0B), replacement));
        return lines;
    }

    public static void playSound(final CommandSender2 sender, final NoticeType noticeType, final float volume, final float pitch) {
        if (sender instanceof AuthPlayer && Clock.settings.isEnabled()) {
            final AuthPlayer player = (AuthPlayer) sender;
            if (PluginHost.getInstance().isProtocolAvailable()) {
                // Send the sound request as a packet instead of playing it directly
                final PacketSenderRef packetSender = ((ServerSelector) PluginHost.getInstance().getHandle()).getServerCache();
                final int packetId = soundPacketId;
                final Object[] packetArgs = new Object[soundArgsLength];
                packetArgs[soundArgIndex0] = decryptSite12(decryptIndex12, decryptKey12A ^ decryptKey12B);
                packetArgs[soundArgIndex1] = soundArgValue;
                packetArgs[soundArgIndex2] = decryptSite13(decryptIndex13, decryptKey13A ^ decryptKey13B);
                packetArgs[soundArgIndex3] = noticeType.name();
                packetArgs[soundArgIndex4] = decryptSite14(decryptIndex14, decryptKey14);
                packetArgs[soundArgIndex5] = volume;
                packetArgs[soundArgIndex6] = decryptSite15(decryptIndex15, decryptKey15A ^ decryptKey15B);
                packetArgs[soundArgIndex7] = pitch;
                packetSender.send(player, packetId, packetArgs);
            } else {
                final Player bukkitPlayer = (Player) player.getHandle();
                noticeType.apply(bukkitSound -> bukkitPlayer.playSound(bukkitPlayer.getLocation(), bukkitSound, volume, pitch));
            }
        }
    }

    public static void playSoundDefault(final CommandSender2 sender, final NoticeType noticeType) {
        playSound(sender, noticeType, defaultVolume, 1.0f);
    }

    public static void sendToSender(final AuthPlayer player, final ChatFormat format, final Object... args) {
        getBundle(PluginHost.getInstance().getLoginCore().sessionOf(player).getState()).getFormat(format).sendTo(player, args);
    }

    public static void sendFormatted(final CommandSender2 sender, String message, final Object... args) {
        if (args.length > 0) {
            message = String.format(message, args);
        }
        if (sender instanceof AuthPlayer) {
            PluginHost.getInstance().getLoginCore().sessionOf((AuthPlayer) sender).getSession().sendRawTitle(message, null, null, null, null);
        } else {
            sender.sendMessage2(message);
        }
    }

    public static void sendKeyedMessage(final CommandSender2 sender, final LogLevel logLevel, final Object... args) {
        sendKeyedMessageTo(sender, logLevel, null, args);
    }

    public static void sendKeyedMessageTo(final CommandSender2 sender, final LogLevel logLevel, Consumer<String> consumer, final Object... args) {
        if (sender instanceof AuthPlayer) {
            final AuthPlayer player = (AuthPlayer) sender;
            final String name = player.getName();
            final ServerConnection2 connection = PluginHost.getInstance().getLoginCore().sessionOf(player);
            final ConnectionState2 language = connection.getState();
            final Messenger2 messenger = connection.getSession();
            if (consumer == null) {
                consumer = messenger::sendPlainTitle;
            }
            if (logLevel.multiLine) {
                for (final String line : getBundle(language).translateLines(logLevel, args)) {
                    consumer.accept(line.replace(decryptSite17(decryptIndex17, decryptKey17), name).replace(decryptSite16(decryptIndex16, decryptKey16A ^ decryptKey16B), player.getHostAddress2()));
                }
            } else {
                final String line = getBundle(language).formatLine(logLevel, args);
                if (!line.isEmpty()) {
                    consumer.accept(line.replace(decryptSite19(decryptIndex19, decryptKey19A ^ decryptKey19B), name).replace(decryptSite18(decryptIndex18, decryptKey18A ^ decryptKey18B), player.getHostAddress2()));
                }
            }
        } else {
            if (consumer == null) {
                consumer = sender::sendMessage2;
            }
            if (logLevel.multiLine) {
                for (final String line : getBundle(currentLanguage).collectLines(logLevel, args)) {
                    consumer.accept(line);
                }
            } else {
                final String line = getBundle(currentLanguage).formatLine(logLevel, args);
                if (!line.isEmpty()) {
                    consumer.accept(line);
                }
            }
        }
    }

    public static void sendMessage(final CommandSender2 sender, final MessageKey2 messageKey2, final Object... args) {
        sendMessageTo(sender, messageKey2, null, args);
    }

    public static void sendMessageTo(final CommandSender2 sender, final MessageKey2 messageKey2, Consumer<String> consumer, final Object... args) {
        if (sender instanceof AuthPlayer) {
            final AuthPlayer player = (AuthPlayer) sender;
            final String name = player.getName();
            final ServerConnection2 connection = PluginHost.getInstance().getLoginCore().sessionOf(player);
            final ConnectionState2 language = connection.getState();
            final Messenger2 messenger = connection.getSession();
            if (consumer == null) {
                consumer = messenger::sendPlainTitle;
            }
            if (messageKey2.multiLine) {
                for (final String line : getBundle(language).translateLines(messageKey2, args)) {
                    consumer.accept(line.replace(decryptSite3(decryptIndex3, decryptKey3), name).replace(decryptSite2(decryptIndex2A & decryptIndex2B, decryptKey2), player.getHostAddress2()));
                }
            } else {
                final String line = getBundle(language).formatMessage(messageKey2, args);
                if (!line.isEmpty()) {
                    consumer.accept(line.replace(decryptSite5(decryptIndex5, decryptKey5A ^ decryptKey5B), name).replace(decryptSite4(decryptIndex4, decryptKey4A ^ decryptKey4B), player.getHostAddress2()));
                }
            }
        } else {
            if (consumer == null) {
                consumer = sender::sendMessage2;
            }
            if (messageKey2.multiLine) {
                for (final String line : getBundle(currentLanguage).collectLines(messageKey2, args)) {
                    consumer.accept(line);
                }
            } else {
                final String line = getBundle(currentLanguage).formatMessage(messageKey2, args);
                if (!line.isEmpty()) {
                    consumer.accept(line);
                }
            }
        }
    }

    public static void registerBundle(final PluginHost pluginHost, final ConnectionState2 language) {
        final TranslationBundle bundle = new TranslationBundle(pluginHost, language, language == ConnectionState2.SYSTEM ? getDefaultLocale() : language.tag);
        handlers.put(language, bundle);
    }

    public static TranslationBundle getBundle(final ConnectionState2 language) {
        final TranslationBundle bundle = handlers.get(language);
        if (bundle == null) {
            throw new IllegalStateException(language + decryptSite1(decryptIndex1A & decryptIndex1B, decryptKey1));
        }
        return bundle;
    }

    public static boolean isPrimaryFlagSet() {
        if (Messages.currentLanguage == ConnectionState2.PRIMARY) {
            return (primaryFlagMatch & 0x1) != 0x0;
        }
        return (primaryFlagOther & 1) != 0x0;
    }

    public static boolean isSecondaryFlagSet() {
        if (Messages.currentLanguage != ConnectionState2.CHINESE && Messages.currentLanguage != ConnectionState2.SPANISH) {
            return (secondaryFlagOther & 1) != 0x0;
        }
        return (secondaryFlagMatch & 1) != 0x0;
    }

    @Generated
    public static ConnectionState2 getCurrentLanguage() {
        return Messages.currentLanguage;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Messages.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 60, 69), Messages.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 60, 67) + name + StringDecoder7.E("", (byte) 60, 69) + type.toString(), e);
        }
    }

    public static String getDefaultLocale() {
        return Clock.formatter.format(new Object[emptyArgsLength]);
    }

    public static KeyValuePair resolveReply(final ResourceKey resourceKey, final AuthPlayer player) {
        final ServerConnection2 connection = PluginHost.getInstance().getLoginCore().sessionOf(player);
        return getBundle(connection != null ? connection.getState() : getCurrentLanguage()).lookup(resourceKey);
    }

    public static String translateFor(final MessageKey2 messageKey2, final AuthPlayer player, final Object... args) {
        return translateReplacing(messageKey2, player.getName(), player, args);
    }

    public static List<String> formatLinesFor(final MessageKey2 messageKey2, final AuthPlayer player, final Object... args) {
        return formatLines(messageKey2, player.getName(), player, args);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Messages.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite16(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite17(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite18(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite19(final int index, final long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError linkageError) {
            super();
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
