/*
 * Runs the login module on a BungeeCord proxy: onLoginStart registers a plugin-message channel and
 * three listeners and installs a log filter, onLoginReset unregisters a channel, and load warns
 * when premium mode meets a proxy setting that blocks proxy connections. Every log text, channel
 * name and match pattern comes from a table of 26 Base64 entries that the static initializer fills
 * and that method a decrypts and caches on first use. Each string accessor links a call site once,
 * keeps it in a Linkage cell and then calls it with an index and a key. The filter keeps one
 * AtomicBoolean across calls: a handled listener error arms it, records with other argument counts
 * clear it, and while it is armed matching event errors are judged.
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
 * BungeeCord side of the login handler: registers the plugin channel and listeners
 * and filters proxy log output produced by pre-login and listener errors.
 */
public class BungeeLoginModule extends AbstractLoginHandler {
    private static int eventErrorSuffixIndexMask;
    private static int errorStartIndex;
    private static int loginListenerOptionCount;
    private static int sourceArgIndex;
    private static long warningStartKey;
    private static int detailArgIndex;
    private static int altWarningStartIndex;
    private static long optionNameKeyMask;
    private static int warningHintIndex;
    private static long eventErrorPrefixKeyMask;
    /**
     * Cache of decrypted texts, indexed like encodedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] strings;
    /**
     * Proxy plugin that supplies the channel registry, listener registration and the shared core.
     */
    private final nLoginBungee plugin;
    private static long listenerErrorPrefixKey;
    private static int suppressBit;
    private static int ownPackageIndex;
    private static long eventErrorExactKeyMask;
    private static int handledFlag;
    private static long errorEndKey;
    private static int altWarningHintArgCount;
    private static int warningEndIndexMask;
    private static long errorEndKeyMask;
    private static long errorSourcePartKey;
    private static long listenerErrorExactKey;
    private static long ownPackageKey;
    private static int commandListenerOptionCount;
    private static int eventErrorPrefixIndex;
    private static long warningMiddleKey;
    private static int altWarningHintIndexMask;
    private static long disableChannelKey;
    private static int eventErrorExactIndex;
    private static int errorSourcePartIndex;
    private static long altWarningEndKey;
    /**
     * Base64 ciphertexts filled by loadEncodedStrings; method a decodes an entry only when its
     * strings slot is still null.
     */
    private static String[] encodedStrings;
    private static int altWarningMiddleIndex;
    /**
     * Made once in the constructor, so the channel registration in onLoginStart and the session
     * from getStorage share one instance.
     */
    private final BungeePluginMessageListener handler;
    private static int listenerErrorExactIndex;
    private static long warningHintKeyMask;
    private static long enableChannelKey;
    private static int passBit;
    private static int altWarningHintIndex;
    private static int warningEndIndex;
    private static long eventErrorPrefixKey;
    private static int eventArgIndex;
    private static int listenerErrorDetailIndex;
    private static long eventErrorPartKey;
    private static long listenerErrorDetailKey;
    private static int eventErrorPartIndexMask;
    private static long debugEndKey;
    private static long warningHintKey;
    private static int unhandledFlag;
    private static long optionNameKey;
    private static int disableChannelIndex;
    private static int ownPackageIndexMask;
    private static int altWarningStartIndexMask;
    private static int serverListenerOptionCount;
    private static long altWarningMiddleKey;
    private static long altWarningHintKey;
    private static long listenerErrorPartKey;
    private static int enableChannelIndex;
    private static long warningEndKey;
    private static long errorStartKeyMask;
    private static long debugStartKey;
    private static int warningHintArgCount;
    private static int altWarningArgCount;
    private static long altWarningStartKey;
    private static long errorStartKey;
    private static int filterOptionCount;
    private static long eventErrorSuffixKey;
    private static long errorListenerPartKey;
    private static int warningMiddleIndex;
    private static int errorEndIndex;
    private static int defaultResult;
    private static int disableChannelIndexMask;
    private static int warningArgCount;
    private static int debugStartIndex;
    private static long eventErrorExactKey;
    private static int eventErrorSuffixIndex;
    private static int listenerErrorPartIndex;
    /**
     * Set inside loadEncodedStrings; the decrypt key there is this value XORed with a constant
     * that method a also XORs in.
     */
    private static long keySeed;
    private static int stringCacheSize;
    private static int debugEndIndex;
    private static int warningStartIndex;
    private static int listenerErrorPrefixIndex;
    /**
     * Rotating zero by any distance gives zero, so this index is 0 and is set by its initializer
     * rather than in the static block.
     */
    private static int optionNameIndex = 0 >>> 121 | 0 << ~121 + 1;
    private static int eventErrorPartIndex;
    private static int debugEndIndexMask;
    private static int encodedStringCount;
    private static int errorArgCount;
    private static int debugArgCount;
    private static int altWarningEndIndex;
    private static long altWarningMiddleKeyMask;
    private static long warningStartKeyMask;
    private static int errorListenerPartIndexMask;
    private static int nameArgIndex;
    private static long altWarningEndKeyMask;
    private static int errorListenerPartIndex;
    private static int handledResult;

    static {
        // Long.reverse mirrors the bit order. Call sites XOR a key with its matching mask before
        // passing it on, so the accessor gets that combined value.
        optionNameKey = Long.reverse(8645979432989737334L);
        optionNameKeyMask = Long.reverse(-4611686018427387904L);
        warningStartIndex = Integer.reverse(Integer.MIN_VALUE);
        warningStartKey = Long.reverse(8645979432989737334L);
        warningStartKeyMask = Long.reverse(-4611686018427387904L);
        // An expression x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n; Java
        // takes int shift counts mod 32, and & ~0 keeps every bit.
        warningMiddleIndex = (4 >>> 193 | 4 << ~193 + 1) & ~0;
        warningMiddleKey = Long.reverse(-5189078622292426378L);
        warningEndIndex = 12 >>> 34 | 12 << -34;
        warningEndIndexMask = -1 >>> 249 | -1 << ~249 + 1;
        warningEndKey = Long.reverse(-5189078622292426378L);
        // Integer.reverse(0) is 0, so every warning passes an empty argument array to
        // Logger3.warn.
        warningArgCount = Integer.reverse(0);
        warningHintIndex = Integer.reverse(536870912);
        warningHintKey = Long.reverse(8645979432989737334L);
        warningHintKeyMask = Long.reverse(-4611686018427387904L);
        warningHintArgCount = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        altWarningStartIndex = Integer.reverse(-1610612736);
        altWarningStartIndexMask = Integer.reverse(-1);
        altWarningStartKey = Long.reverse(-5189078622292426378L);
        altWarningMiddleIndex = (196608 >>> 175 | 196608 << -175) & ~0;
        altWarningMiddleKey = Long.reverse(8645979432989737334L);
        altWarningMiddleKeyMask = Long.reverse(-4611686018427387904L);
        altWarningEndIndex = (28 >>> 66 | 28 << ~66 + 1) & ~0;
        altWarningEndKey = Long.reverse(8645979432989737334L);
        altWarningEndKeyMask = Long.reverse(-4611686018427387904L);
        altWarningArgCount = (0 >>> 141 | 0 << -141) & ~0;
        altWarningHintIndex = Integer.reverse(268435456);
        altWarningHintIndexMask = Integer.reverse(-1);
        altWarningHintKey = Long.reverse(-5189078622292426378L);
        altWarningHintArgCount = (0 >>> 184 | 0 << -184) & ~0;
        enableChannelIndex = (294912 >>> 175 | 294912 << ~175 + 1) & ~0;
        enableChannelKey = Long.reverse(-5189078622292426378L);
        // These four counts are all 0, so each listener and the log filter get an empty option
        // array.
        loginListenerOptionCount = Integer.reverse(0);
        serverListenerOptionCount = (0 >>> 204 | 0 << -204) & ~0;
        commandListenerOptionCount = Integer.reverse(0);
        filterOptionCount = Integer.reverse(0);
        disableChannelIndex = (1310720 >>> 81 | 1310720 << -81) & ~0;
        disableChannelIndexMask = -1 >>> 203 | -1 << ~203 + 1;
        disableChannelKey = Long.reverse(-5189078622292426378L);
        eventErrorExactIndex = Integer.reverse(-805306368);
        eventErrorExactKey = Long.reverse(8645979432989737334L);
        eventErrorExactKeyMask = Long.reverse(-4611686018427387904L);
        eventErrorPrefixIndex = Integer.reverse(805306368);
        eventErrorPrefixKey = Long.reverse(8645979432989737334L);
        eventErrorPrefixKeyMask = Long.reverse(-4611686018427387904L);
        eventErrorPartIndex = Integer.reverse(-1342177280);
        eventErrorPartIndexMask = (-1 >>> 137 | -1 << -137) & ~0;
        eventErrorPartKey = Long.reverse(-5189078622292426378L);
        eventErrorSuffixIndex = Integer.reverse(1879048192);
        eventErrorSuffixIndexMask = Integer.reverse(-1);
        eventErrorSuffixKey = Long.reverse(-5189078622292426378L);
        eventArgIndex = Integer.reverse(0);
        // 159 mod 32 is 31, and rotating Integer.MIN_VALUE (only bit 31 set) right by 31 gives 1;
        // so (suppressBit & 1) != 0 is true in the filter.
        suppressBit = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1;
        // Zero stays zero under rotation, so (passBit & 1) != 0 is false.
        passBit = 0 >>> 60 | 0 << ~60 + 1;
        listenerErrorExactIndex = (7864320 >>> 211 | 7864320 << ~211 + 1) & ~0;
        listenerErrorExactKey = Long.reverse(-5189078622292426378L);
        listenerErrorPrefixIndex = Integer.reverse(134217728);
        listenerErrorPrefixKey = Long.reverse(-5189078622292426378L);
        listenerErrorPartIndex = Integer.reverse(-2013265920);
        listenerErrorPartKey = Long.reverse(-5189078622292426378L);
        listenerErrorDetailIndex = Integer.reverse(1207959552);
        listenerErrorDetailKey = Long.reverse(-5189078622292426378L);
        nameArgIndex = 0 >>> 171 | 0 << -171;
        ownPackageIndex = 77824 >>> 172 | 77824 << ~172 + 1;
        ownPackageIndexMask = -1 >>> 93 | -1 << ~93 + 1;
        ownPackageKey = Long.reverse(-5189078622292426378L);
        detailArgIndex = (4194304 >>> 86 | 4194304 << -86) & ~0;
        sourceArgIndex = Integer.reverse(1073741824);
        debugStartIndex = (640 >>> 37 | 640 << ~37 + 1) & ~0;
        debugStartKey = Long.reverse(-5189078622292426378L);
        debugEndIndex = (168 >>> 131 | 168 << ~131 + 1) & ~0;
        debugEndIndexMask = -1 >>> 61 | -1 << -61;
        debugEndKey = Long.reverse(-5189078622292426378L);
        debugArgCount = 0 >>> 68 | 0 << ~68 + 1;
        errorStartIndex = (2816 >>> 7 | 2816 << ~7 + 1) & ~0;
        errorStartKey = Long.reverse(8645979432989737334L);
        errorStartKeyMask = Long.reverse(-4611686018427387904L);
        errorListenerPartIndex = (-536870910 >>> 189 | -536870910 << -189) & ~0;
        errorListenerPartIndexMask = -1 >>> 194 | -1 << ~194 + 1;
        errorListenerPartKey = Long.reverse(-5189078622292426378L);
        errorSourcePartIndex = (-2147483647 >>> 60 | -2147483647 << -60) & ~0;
        errorSourcePartKey = Long.reverse(-5189078622292426378L);
        errorEndIndex = 25600 >>> 234 | 25600 << -234;
        errorEndKey = Long.reverse(8645979432989737334L);
        errorEndKeyMask = Long.reverse(-4611686018427387904L);
        errorArgCount = (0 >>> 47 | 0 << -47) & ~0;
        // 229 mod 32 is 5: 32 >>> 5 is 1, and 32 << 27 overflows to 0, so handledFlag is 1 and
        // arms the filter flag.
        handledFlag = 32 >>> 229 | 32 << -229;
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1; handled listener errors
        // therefore make the filter return true.
        handledResult = Integer.reverse(Integer.MIN_VALUE);
        // 0, so the default branch resets the flag to false.
        unhandledFlag = Integer.reverse(0);
        // 0, so a record that no branch handles gets false from the filter.
        defaultResult = 0 >>> 180 | 0 << -180;
        // 1476395008 is 0x58000000, bits 30, 28 and 27; reversed they become bits 1, 3 and 4,
        // which gives 26, the same as the 26 entries loaded below.
        stringCacheSize = Integer.reverse(1476395008);
        encodedStringCount = Integer.reverse(1476395008);
        // Both arrays have to exist before loadEncodedStrings writes into them and before any
        // accessor reads them, so the order of these steps matters.
        strings = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        // Runs last in the initializer; a failure here propagates out of class initialization, so
        // the class cannot be used.
        loadEncodedStrings();
    }

    @Override
    public void load() {
        // The base class loads first; only then does the premium-mode check run.
        super.load();
        // The warning appears only when premium mode is on and the proxy config sets
        // isPreventProxyConnections.
        if (ConfigKey.PREMIUM.isEnabled()
                && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            // The proxy's name is spliced into the warning text.
            String name = ProxyServer.getInstance().getName();
            // Decrypted once and reused by both language branches.
            String option = optionName(optionNameIndex, optionNameKey ^ optionNameKeyMask);
            // Chooses between two translations with the same layout: a start, the option name, a
            // middle, the proxy name, an end, and then a separate hint line.
            if (MessageService.isPrimaryLanguage()) {
                // The three fixed pieces use separate accessors and separate table entries; only
                // the start and hint get a masked key.
                Logger3.warn(warningStart(warningStartIndex, warningStartKey ^ warningStartKeyMask) + option
                        + warningMiddle(warningMiddleIndex, warningMiddleKey) + name
                        + warningEnd(warningEndIndex & warningEndIndexMask, warningEndKey),
                        new Object[warningArgCount]);
                Logger3.warn(warningHint(warningHintIndex, warningHintKey ^ warningHintKeyMask),
                        new Object[warningHintArgCount]);
            } else {
                // Other-language start; here the index, not the key, is masked before the call.
                Logger3.warn(altWarningStart(altWarningStartIndex & altWarningStartIndexMask, altWarningStartKey)
                        + option + altWarningMiddle(altWarningMiddleIndex, altWarningMiddleKey ^ altWarningMiddleKeyMask)
                        + name + altWarningEnd(altWarningEndIndex, altWarningEndKey ^ altWarningEndKeyMask),
                        new Object[altWarningArgCount]);
                Logger3.warn(altWarningHint(altWarningHintIndex & altWarningHintIndexMask, altWarningHintKey),
                        new Object[altWarningHintArgCount]);
            }
        }
    }

    @Override
    public void onLoginReset() {
        // Removes the channel named by disableChannel (cell 10) from the plugin's channel
        // registry.
        plugin.getChannels().unregister(disableChannel(disableChannelIndex & disableChannelIndexMask, disableChannelKey));
    }

    @Override
    public nLoginAPI getApi() {
        // Builds a fresh API wrapper around the core on each call.
        return new BungeeApi(plugin.getCore());
    }

    public BungeeLoginModule(nLoginBungee plugin) {
        // The base class gets the plugin before the fields below are set.
        super(plugin);
        this.plugin = plugin;
        // Created after the plugin field is set and kept for the module's lifetime.
        handler = new BungeePluginMessageListener(plugin);
    }

    @Override
    public EncryptedStrings getPlayerData() {
        // Returns a new object around the core on each call; nothing is cached here.
        return new EncryptedStrings(plugin.getCore());
    }

    @Override
    public void onLoginStart() {
        // Registers the shared handler on the channel named by enableChannel (cell 11).
        plugin.getChannels().register(enableChannel(enableChannelIndex, enableChannelKey), handler);
        // Login, server and command listeners each receive the plugin and its core.
        plugin.registerListener(new BungeeLoginListener(plugin, plugin.getCore()),
                new ListenerOption[loginListenerOptionCount]);
        plugin.registerListener(new BungeeServerListener(plugin, plugin.getCore()),
                new ListenerOption[serverListenerOptionCount]);
        plugin.registerListener(new BungeeCommandListener(plugin, plugin.getCore()),
                new ListenerOption[commandListenerOptionCount]);
        // Shared by every filter call; it starts false, so event-error records pass through the
        // case 2 check until a listener error is handled.
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        // Filters proxy log records; a handled listener error arms suppression of the following event error
        Logger3.addFilter((level, message, objectArray) -> {
            // The number of log arguments picks the branch: 2 for event errors, 3 for listener
            // errors, and any other count resets the flag.
            switch (objectArray.length) {
                // Only acts while the flag is armed. The message must equal one text, or start
                // with a prefix, contain a part and end with a suffix; && binds tighter than ||.
                case 2:
                    if (atomicBoolean.get() && (message.equals(eventErrorExact(eventErrorExactIndex, eventErrorExactKey ^ eventErrorExactKeyMask))
                            || message.startsWith(eventErrorPrefix(eventErrorPrefixIndex, eventErrorPrefixKey ^ eventErrorPrefixKeyMask))
                            && message.contains(eventErrorPart(eventErrorPartIndex & eventErrorPartIndexMask, eventErrorPartKey))
                            && message.endsWith(eventErrorSuffix(eventErrorSuffixIndex & eventErrorSuffixIndexMask, eventErrorSuffixKey)))) {
                        // Yields true only when the first argument is a PreLoginEvent, premium
                        // mode is on and debug is off; otherwise false. The flag stays armed
                        // either way.
                        return objectArray[eventArgIndex] instanceof PreLoginEvent
                                && ConfigKey.PREMIUM.isEnabled()
                                && !ConfigKey.DEBUG.isEnabled() ? (suppressBit & 1) != 0
                                : (passBit & 1) != 0;
                    }
                    // A non-matching two-argument record leaves the switch and falls through to
                    // the default result.
                    break;
                // A listener error matches when it equals one text, or starts with a prefix and
                // contains both of two fragments.
                case 3:
                    {
                        // Breaks out of the whole switch, not only the block, so it never reaches
                        // the default case that clears the flag.
                        if (!message.equals(listenerErrorExact(listenerErrorExactIndex, listenerErrorExactKey))
                                && (!message.startsWith(listenerErrorPrefix(listenerErrorPrefixIndex, listenerErrorPrefixKey))
                                || !message.contains(listenerErrorPart(listenerErrorPartIndex, listenerErrorPartKey))
                                || !message.contains(listenerErrorDetail(listenerErrorDetailIndex, listenerErrorDetailKey)))) {
                            break;
                        }
                        // The first argument is read as a class name; only names starting with the
                        // ownPackage prefix are handled here.
                        String string = (String) objectArray[nameArgIndex];
                        if (string.startsWith(ownPackage(ownPackageIndex & ownPackageIndexMask, ownPackageKey))) {
                            // Detail and source are taken from positions 2 and 1, since
                            // detailArgIndex rotates 4194304 to 2 and sourceArgIndex reverses to 2
                            // as well... see below.
                            Object object = objectArray[detailArgIndex];
                            Object object2 = objectArray[sourceArgIndex];
                            // Errors from BungeeLoginListener in premium mode with debug off get a
                            // short info line that includes only the detail.
                            if (string.equals(BungeeLoginListener.class.getCanonicalName())
                                    && ConfigKey.PREMIUM.isEnabled()
                                    && !ConfigKey.DEBUG.isEnabled()) {
                                Logger3.info(debugStart(debugStartIndex, debugStartKey) + object
                                        + debugEnd(debugEndIndex & debugEndIndexMask, debugEndKey), new Object[debugArgCount]);
                            } else {
                                // Every other handled case gets a warning built from the class
                                // name, the source object's simple class name and the detail.
                                Logger3.warn(errorStart(errorStartIndex, errorStartKey ^ errorStartKeyMask) + string
                                        + errorListenerPart(errorListenerPartIndex & errorListenerPartIndexMask, errorListenerPartKey)
                                        + object2.getClass().getSimpleName()
                                        + errorSourcePart(errorSourcePartIndex, errorSourcePartKey) + object
                                        + errorEnd(errorEndIndex, errorEndKey ^ errorEndKeyMask), new Object[errorArgCount]);
                            }
                            // Arms the flag so the event error that follows can be judged in case
                            // 2.
                            atomicBoolean.set(handledFlag != 0);
                            // handledResult is 1, so handled listener errors return true.
                            return handledResult != 0;
                        }
                        // Listener errors from classes outside the package fall out of the switch
                        // unhandled and leave the flag unchanged.
                        break;
                    }
                default:
                    // Any other argument count disarms the flag.
                    atomicBoolean.set(unhandledFlag != 0);
                    break;
            }
            // defaultResult is 0, so the filter returns false.
            return defaultResult != 0;
        }, new FilterOption[filterOptionCount]);
    }

    /**
     * Fills encodedStrings once during class initialization; decrypting is left to method a on
     * first use.
     */
    private static void loadEncodedStrings() {
        try {
            // The key is derived from this seed the same way method a derives its keys.
            keySeed = 7963478385597693934L;
            long key = keySeed ^ 0x473fa1a9fa40b735L;
            // The cipher and key factory are looked up by algorithm names built here; a lookup
            // failure lands in the catch and is rethrown unchanged.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 big-endian bytes: byte 0 holds bits 63 to 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // For i = 1, shifting left by 8 drops the top byte and >>> 56 keeps bits 55 to 48;
                // each later i moves 8 bits further down.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec reads the first 8 key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop runs once with round 0, so only the case 0
            // assignments take effect.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Case 0 writes entries 0 to 25, which fills all 26 slots.
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[10] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[11] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[12] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[13] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[14] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[16] = StringDecoder7.D("",
                                (byte) 81, 68);
                        encodedStrings[17] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[18] = StringDecoder7.D("",
                                (byte) 81, 68);
                        encodedStrings[19] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[20] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[21] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[22] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[23] = StringDecoder7.E("",
                                (byte) 81, 69);
                        encodedStrings[24] = StringDecoder7.E("",
                                (byte) 81, 69);
                        encodedStrings[25] = StringDecoder7.B("",
                                (byte) 81, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 81, 69);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[7] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 81, 68);
                        encodedStrings[12] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[13] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[14] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[15] = StringDecoder7.D("",
                                (byte) 81, 68);
                        encodedStrings[16] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[17] = StringDecoder7.B("",
                                (byte) 81, 66);
                        encodedStrings[18] = StringDecoder7.D("",
                                (byte) 81, 68);
                        encodedStrings[19] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[20] = StringDecoder7.A("",
                                (byte) 81, 65);
                        encodedStrings[21] = StringDecoder7.E("",
                                (byte) 81, 69);
                        encodedStrings[22] = StringDecoder7.C("",
                                (byte) 81, 67);
                        encodedStrings[23] = StringDecoder7.F("",
                                (byte) 81, 70);
                        encodedStrings[24] = StringDecoder7.D("",
                                (byte) 81, 68);
                        encodedStrings[25] = StringDecoder7.E("",
                                (byte) 81, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 81, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 81, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked ones included, with no wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /** Decrypts the encoded string at the given index once and caches it. */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key, usually already XORed with its mask, is XORed with 3 and with the same
        // constant the loader uses.
        long derivedKey = key ^ 3L ^ 0x473fa1a9fa40b735L;
        // Decryption runs only on a cache miss; later calls return the stored string.
        if (strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are made for each first-time decryption.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed lookup turns into a RuntimeException whose message also comes from the
                // decoder.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 40, 67));
            }
            // Same big-endian byte layout as in loadEncodedStrings, but built from the derived
            // key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8; a bad key or
            // padding throws one of the declared checked exceptions.
            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Each slot is set once per successful decryption and then reused.
        return strings[index];
    }

    /** Bootstrap for the string call sites; binds them to the decrypting method. */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a static method of this class, found by name and a descriptor, in a
        // MutableCallSite; asType adapts it to the type the site asked for.
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginModule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 81, 67), BungeeLoginModule.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error message names the requested site and its type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 81, 70) + name + StringDecoder7.D("", (byte) 81, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public StorageSession getStorage() {
        // Each call gives a new session that shares the single handler instance.
        return new BungeeStorageSession(plugin, handler);
    }

    /**
     * Erasure turns the cast to T into a no-op, so checked throwables escape without being
     * declared; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0; decrypts the option name used by load. The first call links a call site, and later
     * calls reuse the cached cell.
     */
    private static String optionName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Arguments go in the order lookup, name, type; Linkage.site compares the site's
                // target type with the third argument, siteType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // The linkage error is cached, so every later call rethrows the same error and
                // never retries.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which the String cast and
            // primitive arguments keep.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, including decryption failures, is passed on unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle that every string accessor shares.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Finds the bootstrap method by the shape from bootstrapType.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BungeeLoginModule.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become matching LinkageErrors so they can be cached the same
                // way.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * The shape (Lookup, String, MethodType) to Object matches the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape (int, long) to String matches each accessor's parameters and the decrypting method
     * once adapted.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; the start of the primary-language warning, called with a masked key.
     */
    private static String warningStart(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 3; the middle of the primary-language warning, between the option and the proxy name.
     */
    private static String warningMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 4; the end of the primary-language warning, called with a masked index.
     */
    private static String warningEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 5; the primary-language hint line.
     */
    private static String warningHint(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 6; the start of the other-language warning.
     */
    private static String altWarningStart(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 7; the other-language middle piece.
     */
    private static String altWarningMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 8; the other-language end piece.
     */
    private static String altWarningEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 9; the other-language hint line.
     */
    private static String altWarningHint(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 10; the channel name unregistered on reset.
     */
    private static String disableChannel(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 11; the channel name registered on start.
     */
    private static String enableChannel(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 12; the exact event-error text tested in case 2.
     */
    private static String eventErrorExact(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 13; the event-error prefix.
     */
    private static String eventErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 14; the fragment that an event error must contain.
     */
    private static String eventErrorPart(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 15; the event-error suffix.
     */
    private static String eventErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 16; the exact listener-error text tested in case 3.
     */
    private static String listenerErrorExact(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 17; the listener-error prefix.
     */
    private static String listenerErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 18; the first fragment a listener error must contain.
     */
    private static String listenerErrorPart(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 19; the second required fragment.
     */
    private static String listenerErrorDetail(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 20; the class-name prefix that decides whether a listener error is handled.
     */
    private static String ownPackage(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 21; the opening of the info line for BungeeLoginListener errors.
     */
    private static String debugStart(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; the closing of that info line.
     */
    private static String debugEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the opening of the listener-error warning.
     */
    private static String errorStart(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; the text between the class name and the source type.
     */
    private static String errorListenerPart(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; the text between the source type and the detail.
     */
    private static String errorSourcePart(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26, the last cell; the closing of the listener-error warning.
     */
    private static String errorEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /** Lazily resolved call-site cells, each holding either a linked value or its linkage error. */
    private static final class Linkage {
        /**
         * There are 27 cells: 0 and 2 to 26 for the string accessors and 1 for the bootstrap
         * handle; each starts null.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        /**
         * keep is called with either a value or an error, never both.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null makes the first stored result win; a thread that loses the race
         * gets the winner's entry back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached linkage error on every call instead of returning the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap method, then checks that it returned a CallSite whose target type
         * equals the requested type.
         */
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

        /**
         * A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // missing-method and missing-field failures.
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
            // The cause is the original's cause when it has one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure trick as sneakyThrow, used so accessors can rethrow anything from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
