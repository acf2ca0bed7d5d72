/*
 * Sets up a BungeeCord proxy module. It registers a plugin-message channel, a command handler, a
 * connection router and an auth listener, and installs a log filter that acts on records according
 * to their argument count and text. Every message text comes from linkedString, which links a call
 * site per cell and invokes its (int, long) to String target. a has that shape: it DES-decrypts a
 * Base64 entry of table and keeps the result in cache. The static initializer sizes cache and
 * table before it calls loadTable. Linkage cells hold each linked result or failure, so the first
 * one stored for a cell is what every later call sees.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

/**
 * Keeps the plugin and one LoginMessageFilter per instance. All static fields are lookup indices,
 * long keys, masks or int flags that the static initializer sets, plus the two string arrays.
 */
public class BungeeLoginModule extends AbstractLoginSession {
    private static int commandOptionCount;
    private static int errorPrefixIndexMask;
    private static long warnBodyKey;
    private static int warnHeadIndex;
    private static long infoPrefixKey;
    private static long commandDetailMask;
    private static long packagePrefixKey;
    private static long commandDetailKey;
    private static int handledState;
    private static int filterOptionCount;
    private static int altWarnHintIndex;
    private static int loginPartIndex;
    private static int loginSuffixIndex;
    private static int errorTypeIndex;
    private final nLoginBungee bungeePlugin;
    private static int errorSuffixIndex;
    private static int valueArgIndex;
    private static long loginSuffixMask;
    private static long loginPrefixKey;
    private static long proxySettingKey;
    private static int resetState;
    private static long channelMask;
    /**
     * 0 rotated by any amount is still 0, so the proxy setting text is looked up at index 0.
     */
    private static int proxySettingIndex = 0 >>> 183 | 0 << ~183 + 1;
    private static int tableSize;
    private static int commandDetailIndex;
    private static long infoSuffixKey;
    private static int warnBodyIndex;
    private static int holderArgIndex;
    private static long commandPrefixKey;
    private static int warnTailIndex;
    private static long seed;
    private static int errorValueIndex;
    private static long loginSuffixKey;
    private static long errorTypeKey;
    private final LoginMessageFilter eventHandler;
    private static int packagePrefixIndex;
    private static long commandMessageMask;
    private static long infoPrefixMask;
    private static int warnBodyIndexMask;
    private static int commandPartIndex;
    private static int sourceArgIndex;
    private static int altWarnHeadIndex;
    private static long unregisterChannelKey;
    private static int listenerOptionCount;
    /**
     * Holds decrypted texts by table index. A slot stays null until a first decrypts it.
     */
    private static String[] cache;
    private static long errorSuffixKey;
    private static long errorSuffixMask;
    private static long loginPrefixMask;
    private static int warnHeadIndexMask;
    private static long loginMessageMask;
    private static int loginMessageIndex;
    private static long warnHintKey;
    private static long errorValueKey;
    private static int altWarnTailIndexMask;
    private static long altWarnHintKey;
    private static long warnTailKey;
    private static long altWarnHeadKey;
    private static long infoSuffixMask;
    private static long commandPrefixMask;
    private static long commandMessageKey;
    private static long warnHeadKey;
    private static long loginPartMask;
    private static int routerOptionCount;
    private static int commandMessageIndex;
    private static int cacheSize;
    /**
     * Holds the Base64 ciphertexts that a decodes. loadTable fills it.
     */
    private static String[] table;
    private static int handledResult;
    private static int warnTailIndexMask;
    private static long proxySettingMask;
    private static long altWarnBodyKey;
    private static int channelIndex;
    private static int infoSuffixIndex;
    private static int passedResult;
    private static long loginMessageKey;
    private static int commandPartIndexMask;
    private static long loginPartKey;
    private static int eventArgIndex;
    private static int packagePrefixIndexMask;
    private static int errorValueIndexMask;
    private static long altWarnBodyMask;
    private static int altWarnTailIndex;
    private static int unregisterChannelIndex;
    private static long commandPartKey;
    private static int errorPrefixIndex;
    private static int loginPrefixIndex;
    private static int suppressedResult;
    private static int warnHintIndex;
    private static long channelKey;
    private static long errorPrefixKey;
    private static int defaultResult;
    private static int commandPrefixIndex;
    private static int altWarnBodyIndex;
    private static int infoPrefixIndex;
    private static long altWarnTailKey;

    static {
        // Long keys are bit-reversed constants. linkedString receives either the key alone or key
        // ^ mask as its second argument.
        proxySettingKey = Long.reverse(4970556012795783227L);
        proxySettingMask = Long.reverse(-6341068275337658368L);
        // x >>> n | x << -n is a rotate right by n mod 32. Here 195 mod 32 = 3, so 8 rotated right
        // by 3 gives warnHeadIndex = 1.
        warnHeadIndex = (8 >>> 195 | 8 << -195) & ~0;
        // Every ...IndexMask is -1, as a reversal or rotation of all ones. For
        // errorValueIndexMask, 0x3FFF | 0xFFFFC000 is also -1. So index & mask leaves the index
        // unchanged.
        warnHeadIndexMask = Integer.reverse(-1);
        warnHeadKey = Long.reverse(-1370512262541875141L);
        // Integer.reverse moves bit 30 of 1073741824 to bit 1, so warnBodyIndex is 2.
        warnBodyIndex = Integer.reverse(1073741824);
        warnBodyIndexMask = (-1 >>> 247 | -1 << -247) & ~0;
        warnBodyKey = Long.reverse(-1370512262541875141L);
        warnTailIndex = Integer.reverse(-1073741824);
        warnTailIndexMask = (-1 >>> 206 | -1 << -206) & ~0;
        warnTailKey = Long.reverse(-1370512262541875141L);
        warnHintIndex = Integer.MIN_VALUE >>> 29 | Integer.MIN_VALUE << ~29 + 1;
        warnHintKey = Long.reverse(-1370512262541875141L);
        altWarnHeadIndex = (10485760 >>> 85 | 10485760 << -85) & ~0;
        altWarnHeadKey = Long.reverse(-1370512262541875141L);
        altWarnBodyIndex = Integer.reverse(1610612736);
        altWarnBodyKey = Long.reverse(4970556012795783227L);
        altWarnBodyMask = Long.reverse(-6341068275337658368L);
        altWarnTailIndex = 229376 >>> 207 | 229376 << ~207 + 1;
        altWarnTailIndexMask = (-1 >>> 192 | -1 << ~192 + 1) & ~0;
        altWarnTailKey = Long.reverse(-1370512262541875141L);
        altWarnHintIndex = (4194304 >>> 179 | 4194304 << -179) & ~0;
        altWarnHintKey = Long.reverse(-1370512262541875141L);
        channelIndex = (9 >>> 0 | 9 << ~0 + 1) & ~0;
        channelKey = Long.reverse(4970556012795783227L);
        channelMask = Long.reverse(-6341068275337658368L);
        // All four option counts are reverse(0) = 0, so each register call in onPrepare gets an
        // empty option array.
        commandOptionCount = Integer.reverse(0);
        routerOptionCount = Integer.reverse(0);
        listenerOptionCount = Integer.reverse(0);
        filterOptionCount = Integer.reverse(0);
        unregisterChannelIndex = Integer.reverse(1342177280);
        unregisterChannelKey = Long.reverse(-1370512262541875141L);
        loginMessageIndex = Integer.reverse(-805306368);
        loginMessageKey = Long.reverse(4970556012795783227L);
        loginMessageMask = Long.reverse(-6341068275337658368L);
        loginPrefixIndex = 1572864 >>> 49 | 1572864 << ~49 + 1;
        loginPrefixKey = Long.reverse(4970556012795783227L);
        loginPrefixMask = Long.reverse(-6341068275337658368L);
        loginPartIndex = Integer.reverse(-1342177280);
        loginPartKey = Long.reverse(4970556012795783227L);
        loginPartMask = Long.reverse(-6341068275337658368L);
        loginSuffixIndex = Integer.reverse(1879048192);
        loginSuffixKey = Long.reverse(4970556012795783227L);
        loginSuffixMask = Long.reverse(-6341068275337658368L);
        eventArgIndex = Integer.reverse(0);
        // reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1, while passedResult is 0. The filter
        // tests bit 0, so these read as true and false.
        suppressedResult = Integer.reverse(Integer.MIN_VALUE);
        passedResult = Integer.reverse(0);
        commandMessageIndex = 1966080 >>> 17 | 1966080 << ~17 + 1;
        commandMessageKey = Long.reverse(4970556012795783227L);
        commandMessageMask = Long.reverse(-6341068275337658368L);
        commandPrefixIndex = Integer.reverse(134217728);
        commandPrefixKey = Long.reverse(4970556012795783227L);
        commandPrefixMask = Long.reverse(-6341068275337658368L);
        commandPartIndex = Integer.reverse(-2013265920);
        commandPartIndexMask = Integer.reverse(-1);
        commandPartKey = Long.reverse(-1370512262541875141L);
        commandDetailIndex = Integer.reverse(1207959552);
        commandDetailKey = Long.reverse(4970556012795783227L);
        commandDetailMask = Long.reverse(-6341068275337658368L);
        // Is 0. In the three-argument case the source class name is therefore objects[0].
        sourceArgIndex = 0 >>> 91 | 0 << ~91 + 1;
        packagePrefixIndex = 38 >>> 33 | 38 << ~33 + 1;
        packagePrefixIndexMask = Integer.reverse(-1);
        packagePrefixKey = Long.reverse(-1370512262541875141L);
        // 2048 is 2^11 and 75 mod 32 is 11, so valueArgIndex is 1. holderArgIndex below is
        // reverse(2^30) = 2, so the three-argument case reads objects[0], [1] and [2].
        valueArgIndex = 2048 >>> 75 | 2048 << -75;
        holderArgIndex = Integer.reverse(1073741824);
        infoPrefixIndex = Integer.reverse(671088640);
        infoPrefixKey = Long.reverse(4970556012795783227L);
        infoPrefixMask = Long.reverse(-6341068275337658368L);
        infoSuffixIndex = 5376 >>> 232 | 5376 << ~232 + 1;
        infoSuffixKey = Long.reverse(4970556012795783227L);
        infoSuffixMask = Long.reverse(-6341068275337658368L);
        errorPrefixIndex = (5767168 >>> 146 | 5767168 << -146) & ~0;
        errorPrefixIndexMask = (-1 >>> 169 | -1 << -169) & ~0;
        errorPrefixKey = Long.reverse(-1370512262541875141L);
        errorTypeIndex = 192937984 >>> 55 | 192937984 << ~55 + 1;
        errorTypeKey = Long.reverse(-1370512262541875141L);
        errorValueIndex = Integer.reverse(402653184);
        errorValueIndexMask = -1 >>> 18 | -1 << ~18 + 1;
        errorValueKey = Long.reverse(-1370512262541875141L);
        errorSuffixIndex = Integer.reverse(-1744830464);
        errorSuffixKey = Long.reverse(4970556012795783227L);
        errorSuffixMask = Long.reverse(-6341068275337658368L);
        // handledState and handledResult are 1 (true), while resetState and defaultResult are 0
        // (false).
        handledState = Integer.reverse(Integer.MIN_VALUE);
        handledResult = Integer.reverse(Integer.MIN_VALUE);
        resetState = Integer.reverse(0);
        defaultResult = Integer.reverse(0);
        // 106496 is 26 * 2^12 and 140 mod 32 is 12, so cacheSize is 26. tableSize reverses bits
        // 30, 28 and 27 into bits 1, 3 and 4, also 26. These sizes match table[0] to table[25] in
        // loadTable.
        cacheSize = (106496 >>> 140 | 106496 << ~140 + 1) & ~0;
        tableSize = Integer.reverse(1476395008);
        cache = new String[cacheSize];
        table = new String[tableSize];
        // Must follow the array allocation. Anything loadTable throws leaves the static
        // initializer, so the class fails to initialize.
        loadTable();
    }

    @Override
    public void onPrepare() {
        // Registers the same LoginMessageFilter instance that getDatabase later hands to every
        // SessionManager.
        bungeePlugin.getChannels().register(linkedString(0, channelIndex, channelKey ^ channelMask), eventHandler);
        bungeePlugin.register(new CommandHandler(bungeePlugin, bungeePlugin.getCore()),
                new RegistrationOption[commandOptionCount]);
        bungeePlugin.register(new ConnectionRouter(bungeePlugin, bungeePlugin.getCore()),
                new RegistrationOption[routerOptionCount]);
        bungeePlugin.register(new BungeeAuthListener(bungeePlugin, bungeePlugin.getCore()),
                new RegistrationOption[listenerOptionCount]);
        // Links records across filter calls. A handled three-argument record sets it. A record
        // with an argument count other than 2 or 3 clears it. Two-argument records never change
        // it, and are only acted on while it is set.
        AtomicBoolean lastCall = new AtomicBoolean();
        // Filters log records by their argument count and message pattern.
        ErrorLogger.addFilter((level, message, objects) -> {
            // Picks the rule by the number of log arguments.
            switch (objects.length) {
                case 2:
                    // && binds tighter than ||. The message matches if it equals the first text,
                    // or if it starts with, contains and ends with the next three.
                    if (lastCall.get() && (message.equals(linkedString(2, loginMessageIndex, loginMessageKey ^ loginMessageMask))
                            || message.startsWith(linkedString(3, loginPrefixIndex, loginPrefixKey ^ loginPrefixMask))
                            && message.contains(linkedString(4, loginPartIndex, loginPartKey ^ loginPartMask))
                            && message.endsWith(linkedString(5, loginSuffixIndex, loginSuffixKey ^ loginSuffixMask)))) {
                        // Returns true only when objects[0] is a PreLoginEvent, ENABLED is set and
                        // OVERRIDDEN is clear. Otherwise it returns false (passedResult bit 0 is
                        // 0).
                        return objects[eventArgIndex] instanceof PreLoginEvent
                                && BuildFlags.ENABLED.isSet()
                                && !BuildFlags.OVERRIDDEN.isSet() ? (suppressedResult & 1) != 0
                                : (passedResult & 1) != 0;
                    }
                    // Leaves the switch for the false default without touching lastCall.
                    break;
                case 3:
                    {
                        // Leaves the switch unless the message equals the command text, or starts
                        // with the prefix and contains both parts.
                        if (!message.equals(linkedString(6, commandMessageIndex, commandMessageKey ^ commandMessageMask))
                                && (!message.startsWith(linkedString(7, commandPrefixIndex, commandPrefixKey ^ commandPrefixMask))
                                || !message.contains(linkedString(8, commandPartIndex & commandPartIndexMask, commandPartKey))
                                || !message.contains(linkedString(9, commandDetailIndex, commandDetailKey ^ commandDetailMask)))) {
                            break;
                        }
                        // The first argument must be a String here, or the cast throws
                        // ClassCastException.
                        String source = (String) objects[sourceArgIndex];
                        // Only sources that start with this prefix are handled. Others fall out
                        // with false.
                        if (source.startsWith(linkedString(10, packagePrefixIndex & packagePrefixIndexMask, packagePrefixKey))) {
                            Object value = objects[valueArgIndex];
                            Object holder = objects[holderArgIndex];
                            // Logs info for CommandHandler itself when the flags allow it. Any
                            // other source gets a warning naming the source, the holder's simple
                            // class name and the value.
                            if (source.equals(CommandHandler.class.getCanonicalName())
                                    && BuildFlags.ENABLED.isSet()
                                    && !BuildFlags.OVERRIDDEN.isSet()) {
                                ErrorLogger.info(linkedString(11, infoPrefixIndex, infoPrefixKey ^ infoPrefixMask) + value
                                        + linkedString(12, infoSuffixIndex, infoSuffixKey ^ infoSuffixMask));
                            } else {
                                ErrorLogger.warning(linkedString(13, errorPrefixIndex & errorPrefixIndexMask, errorPrefixKey)
                                        + source + linkedString(14, errorTypeIndex, errorTypeKey)
                                        + holder.getClass().getSimpleName()
                                        + linkedString(15, errorValueIndex & errorValueIndexMask, errorValueKey) + value
                                        + linkedString(16, errorSuffixIndex, errorSuffixKey ^ errorSuffixMask));
                            }
                            // Arms lastCall so that a following matching two-argument record is
                            // acted on. Returns true since handledResult is 1.
                            lastCall.set(handledState != 0);
                            return handledResult != 0;
                        }
                        // Exits the switch rather than falling into default, so lastCall keeps its
                        // value.
                        break;
                    }
                default:
                    // Argument counts 0, 1 and 4 or more all clear lastCall.
                    lastCall.set(resetState != 0);
                    break;
            }
            // defaultResult is 0, so unmatched records give false.
            return defaultResult != 0;
        }, new FilterOption[filterOptionCount]);
    }

    /**
     * Matches bootstrapType: (Lookup, String, MethodType) to Object. It finds a static method of
     * this class whose name is built from a byte array. The method type is parsed from the
     * descriptor returned by StringDecoder7.A with this class's loader. asType adapts it to the
     * requested type, and the result is wrapped in a MutableCallSite.
     */
    private static Object e(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginModule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 113, 65),
                    BungeeLoginModule.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 113, 67) + name + StringDecoder7.B("", (byte) 113, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Builds a new StringDecryptor over the plugin core on each call.
     */
    @Override
    public StringDecryptor getMessages() {
        return new StringDecryptor(bungeePlugin.getCore());
    }

    /**
     * Fixes seed, derives a 64-bit key value from it, builds a DES key from it and sets a cipher
     * to decrypt. It then fills table. Any Throwable is rethrown unchanged through sneakyThrow.
     */
    private static void loadTable() {
        try {
            seed = -2587323054615994590L;
            long l = seed ^ 0x397bf5f4ac262b8aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the value big-endian. keyBytes[k] is byte k counting from the most
            // significant; for k = 1, << 8 drops the top byte and >>> 56 keeps the next.
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV as DES/CBC requires.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With i = 1 the loop runs once with i1 = 0, so the case 0 assignments are the ones
            // that fill table.
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        table[0] = StringDecoder7.E("",
                                (byte) 115, 69);
                        table[1] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[2] = StringDecoder7.A("",
                                (byte) 115, 65);
                        table[3] = StringDecoder7.A("",
                                (byte) 115, 65);
                        table[4] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[5] = StringDecoder7.E("",
                                (byte) 115, 69);
                        table[6] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[7] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[8] = StringDecoder7.E("",
                                (byte) 115, 69);
                        table[9] = StringDecoder7.A("",
                                (byte) 115, 65);
                        table[10] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[11] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[12] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[13] = StringDecoder7.E("",
                                (byte) 115, 69);
                        table[14] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[15] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[16] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[17] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[18] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[19] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[20] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[21] = StringDecoder7.A("",
                                (byte) 115, 65);
                        table[22] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[23] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[24] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[25] = StringDecoder7.B("",
                                (byte) 115, 66);
                        break;
                    case 1:
                        table[0] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[1] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[2] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[3] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[4] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[5] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[6] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[7] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[8] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[9] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[10] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[11] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[12] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[13] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[14] = StringDecoder7.A("",
                                (byte) 115, 65);
                        table[15] = StringDecoder7.C("",
                                (byte) 115, 67);
                        table[16] = StringDecoder7.E("",
                                (byte) 115, 69);
                        table[17] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[18] = StringDecoder7.A("",
                                (byte) 115, 65);
                        table[19] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[20] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[21] = StringDecoder7.D("",
                                (byte) 115, 68);
                        table[22] = StringDecoder7.F("",
                                (byte) 115, 70);
                        table[23] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[24] = StringDecoder7.B("",
                                (byte) 115, 66);
                        table[25] = StringDecoder7.B("",
                                (byte) 115, 66);
                        break;
                    case 2:
                        table[0] = StringDecoder7.D("",
                                (byte) 115, 68);
                        break;
                    case 4:
                        table[0] = StringDecoder7.D("",
                                (byte) 115, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates one LoginMessageFilter per module. The channel registration and every SessionManager
     * share it.
     */
    public BungeeLoginModule(nLoginBungee bungeePlugin) {
        super(bungeePlugin);
        this.bungeePlugin = bungeePlugin;
        this.eventHandler = new LoginMessageFilter(bungeePlugin);
    }

    @Override
    public nLoginAPI getApi() {
        // Returns a new BungeeLoginBridge over the core on each call.
        return new BungeeLoginBridge(bungeePlugin.getCore());
    }

    @Override
    public void onRun() {
        // Removes the channel named by entry 17 when the module runs this step.
        bungeePlugin.getChannels().unregister(linkedString(17, unregisterChannelIndex, unregisterChannelKey));
    }

    @Override
    public SchedulerBridge getDatabase() {
        // Builds a new SessionManager on each call, always with the shared eventHandler.
        return new SessionManager(bungeePlugin, eventHandler);
    }

    /**
     * Decrypts table[i] with a DES key derived from l and memoizes it in cache[i]. i must be
     * within 0 to 25, or array access throws.
     */
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes l with two fixed constants before building the key, the same way loadTable derives
        // its key from seed.
        long l1 = l ^ 0x15L ^ 0x397bf5f4ac262b8aL;
        // Decrypts only on the first request for i. Later calls return cache[i] whatever l is, so
        // the key of the first call decides the text.
        if (cache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is reported as a RuntimeException without the
                // underlying cause.
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 44, 66));
            }
            // Builds the 8-byte key big-endian from l1, as loadTable does.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8. A wrong key or
            // corrupt entry surfaces as BadPaddingException or IllegalBlockSizeException to the
            // caller.
            cache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(table[i])), StandardCharsets.UTF_8);
        }
        return cache[i];
    }

    @Override
    public void onEnable() {
        // Runs the parent setup before the proxy checks.
        super.onEnable();
        // Warns only when ENABLED is set and the proxy config prevents proxy connections.
        if (BuildFlags.ENABLED.isSet()
                && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String name = ProxyServer.getInstance().getName();
            String setting = linkedString(18, proxySettingIndex, proxySettingKey ^ proxySettingMask);
            // ProxyEnvironment.isSupported() picks one of two wordings. Each logs two warnings
            // that include the setting text and the proxy's name.
            if (ProxyEnvironment.isSupported()) {
                ErrorLogger.warning(linkedString(19, warnHeadIndex & warnHeadIndexMask, warnHeadKey) + setting
                        + linkedString(20, warnBodyIndex & warnBodyIndexMask, warnBodyKey) + name
                        + linkedString(21, warnTailIndex & warnTailIndexMask, warnTailKey));
                ErrorLogger.warning(linkedString(22, warnHintIndex, warnHintKey));
            } else {
                ErrorLogger.warning(linkedString(23, altWarnHeadIndex, altWarnHeadKey) + setting
                        + linkedString(24, altWarnBodyIndex, altWarnBodyKey ^ altWarnBodyMask) + name
                        + linkedString(25, altWarnTailIndex & altWarnTailIndexMask, altWarnTailKey));
                ErrorLogger.warning(linkedString(26, altWarnHintIndex, altWarnHintKey));
            }
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so any Throwable is thrown without
     * a throws clause. The return type lets callers write throw sneakyThrow(t), and it never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site in the given cell through the bootstrap method on first use, then decrypts.
    private static String linkedString(int cell, int index, long key) {
        // cell picks the Linkage slot: 0 and 2 to 26 are for texts, and 1 holds the bootstrap
        // handle. index and key go to the call site's target as an (int, long) pair.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // site checks that the target's type equals decryptType(), so the invokeExact
                // below matches the (int, long) to String signature exactly.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // Stores the failure, so every later call for this cell rethrows it without
                // linking again.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs exact static types, which the String cast and the int and long
            // arguments provide. Any throwable from the target is rethrown unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1 and looks it up with bootstrapType. Reflective
     * failures are turned into a LinkageError by failure and kept, so they are rethrown on each
     * later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BungeeLoginModule.class, "", bootstrapType()),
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
        // Same shape as e: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Same shape as a: (int, long) returning String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, never read as both.
     * Helpers mirror how the JVM links and reports invokedynamic sites.
     */
    private static final class Linkage {
        /**
         * 27 slots: cell 0 and cells 2 to 26 serve linkedString calls, and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored for a cell. Returning what the
            // cell holds makes racing threads agree on one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments. arguments[2] is the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a non-CallSite result with ClassCastException and a target of another
                // type with WrongMethodTypeException. Both are then wrapped below.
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
                // Requires at least two bootstrap parameters, with Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the Class in arguments[2] casts the bootstrap result to that class,
                // so a wrong type fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError. The checks that follow replace it for
            // access, missing-method and missing-field exceptions, and the last matching check
            // wins.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like sneakyThrow: rethrows any Throwable unchecked, and the return type lets callers
         * write throw Linkage.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
