/*
 * Wires up the BungeeCord side of the login flow and keeps its log text, channel names and matched
 * message text in an encrypted table that is decrypted on demand. The constructor builds one
 * MessageHandlerHolder, which is shared by the profile callbacks and the plugin channel.
 * prepareLogin unregisters one channel; onLoginReady registers a channel, three listeners and a
 * log filter; stopServices logs a warning when the proxy's prevent-proxy-connections option is on.
 * Each string accessor lazily links a CallSite whose target is the decrypt method, caches that
 * linkage in CallSiteLinkage, and calls it with an index and a 64-bit seed. The static initializer
 * must fill the index fields and both string arrays before any accessor runs.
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
import java.security.spec.KeySpec;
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
 * Supplies the proxy-specific handlers to AbstractLoginTask through the overridden factory
 * methods, each of which builds a fresh object per call. It hooks into the task lifecycle through
 * prepareLogin, onLoginReady and stopServices.
 */
public class BungeeLoginPlugin extends AbstractLoginTask {

    /**
     * The proxy plugin instance; every factory method and lifecycle hook reads its core, channel
     * registry or listener registration from it.
     */
    private final nLoginBungee proxy;
    /**
     * Created once per instance, so the handler given to ProxyLoginHandler in getProfile is the
     * same object registered on the plugin channel in onLoginReady.
     */
    private final MessageHandlerHolder messageHandler;

    // Index/key pairs used to look up the encrypted strings of this class
    private static int closeChannelIndex;
    private static long closeChannelKeyA;
    private static long closeChannelKeyB;
    /**
     * Each index selects a slot in encodedStrings and decodedCache, and each key pair is XORed at
     * the call site to form the seed passed to the decrypt method; Integer.reverse(0) is 0, so
     * this field selects the first slot.
     */
    private static int optionNameIndex = Integer.reverse(0);
    private static long optionNameKeyA = Long.reverse(-7618774107450498788L);
    private static long optionNameKeyB;
    private static int modernStartIndex;
    private static long modernStartKeyA;
    private static long modernStartKeyB;
    private static int modernMiddleIndex;
    private static long modernMiddleKey;
    private static int modernEndIndex;
    private static int modernEndMask;
    private static long modernEndKey;
    private static int modernStartArgCount;
    private static int modernHintIndex;
    private static int modernHintMask;
    private static long modernHintKey;
    private static int modernHintArgCount;
    private static int legacyStartIndex;
    private static long legacyStartKey;
    private static int legacyMiddleIndex;
    private static int legacyMiddleMask;
    private static long legacyMiddleKey;
    private static int legacyEndIndex;
    private static int legacyEndMask;
    private static long legacyEndKey;
    private static int legacyStartArgCount;
    private static int legacyHintIndex;
    private static long legacyHintKey;
    private static int legacyHintArgCount;
    private static int openChannelIndex;
    private static long openChannelKeyA;
    private static long openChannelKeyB;
    private static int loginListenerArgCount;
    private static int bungeeListenerArgCount;
    private static int sessionListenerArgCount;
    private static int filterArgCount;
    private static int filteredExactIndex;
    private static long filteredExactKeyA;
    private static long filteredExactKeyB;
    private static int filteredPrefixIndex;
    private static int filteredPrefixMask;
    private static long filteredPrefixKey;
    private static int filteredPartIndex;
    private static long filteredPartKey;
    private static int filteredSuffixIndex;
    private static long filteredSuffixKey;
    private static int eventIndex;
    /**
     * blockFlag and passFlag are tested only through their lowest bit, in the log filter, to pick
     * its answer for a matched two-parameter message.
     */
    private static int blockFlag;
    private static int passFlag;
    private static int errorExactIndex;
    private static long errorExactKeyA;
    private static long errorExactKeyB;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static int errorPartAIndex;
    private static long errorPartAKeyA;
    private static long errorPartAKeyB;
    private static int errorPartBIndex;
    private static long errorPartBKeyA;
    private static long errorPartBKeyB;
    private static int channelIndex;
    private static int ownPackageIndex;
    private static long ownPackageKeyA;
    private static long ownPackageKeyB;
    private static int fromIndex;
    private static int toIndex;
    private static int proxyWarnStartIndex;
    private static long proxyWarnStartKey;
    private static int proxyWarnEndIndex;
    private static int proxyWarnEndMask;
    private static long proxyWarnEndKey;
    private static int proxyWarnArgCount;
    private static int errorLogStartIndex;
    private static long errorLogStartKey;
    private static int errorLogListenerIndex;
    private static int errorLogListenerMask;
    private static long errorLogListenerKey;
    private static int errorLogEventIndex;
    private static long errorLogEventKeyA;
    private static long errorLogEventKeyB;
    private static int errorLogEndIndex;
    private static long errorLogEndKeyA;
    private static long errorLogEndKeyB;
    private static int errorLogArgCount;
    /**
     * These four ints become booleans by comparison with zero. logActiveOnMatch and handledOnMatch
     * apply after a matching three-parameter message, logActiveByDefault applies to any other
     * parameter count than two or three, and handledByDefault is the result of every path that
     * falls out of the switch.
     */
    private static int logActiveOnMatch;
    private static int handledOnMatch;
    private static int logActiveByDefault;
    private static int handledByDefault;
    /**
     * Array lengths for the decrypted cache and the encrypted table; both evaluate to 26 in the
     * static initializer, matching the slots 0 to 25 that initEncryptedStrings fills.
     */
    private static int decodedCacheSize;
    private static int encodedStringsSize;

    /**
     * Decrypted strings by index; a null slot means the string has not been decrypted yet, and a()
     * fills it on first use.
     */
    private static String[] decodedCache;
    /**
     * Base64 text of each encrypted string, filled once by initEncryptedStrings and read by a()
     * when a slot is first requested.
     */
    private static String[] encodedStrings;
    /**
     * Set inside initEncryptedStrings and combined with a fixed constant there to build the eight
     * key bytes.
     */
    private static long encryptionSeed;

    static {
        // Assignments run in textual order before any instance exists, and the two arrays are
        // allocated from the size fields only after those fields are set, so initEncryptedStrings
        // has to stay the last step.
        optionNameKeyB = Long.reverse(-8791026472627208192L);
        modernStartIndex = Integer.reverse(Integer.MIN_VALUE);
        modernStartKeyA = Long.reverse(-7618774107450498788L);
        modernStartKeyB = Long.reverse(-8791026472627208192L);
        modernMiddleIndex = Integer.reverse(1073741824);
        modernMiddleKey = Long.reverse(1172252365176709404L);
        // The pattern x >>> n | x << ~n + 1 is a right rotation, because ~n + 1 equals -n and Java
        // uses only the low five bits of an int shift count: 229 & 31 is 5 and -229 & 31 is 27, so
        // 96 >>> 5 gives 3 while 96 << 27 pushes every set bit out, leaving 3.
        modernEndIndex = 96 >>> 229 | 96 << ~229 + 1;
        // Rotating -1 by any amount gives -1, and & ~0 keeps every bit, so the mask is all ones
        // and modernEndIndex & modernEndMask is modernEndIndex unchanged.
        modernEndMask = (-1 >>> 7 | -1 << -7) & ~0;
        modernEndKey = Long.reverse(1172252365176709404L);
        modernStartArgCount = Integer.reverse(0);
        modernHintIndex = 536870912 >>> 59 | 536870912 << ~59 + 1;
        modernHintMask = (-1 >>> 124 | -1 << ~124 + 1) & ~0;
        modernHintKey = Long.reverse(1172252365176709404L);
        modernHintArgCount = 0 >>> 156 | 0 << ~156 + 1;
        legacyStartIndex = Integer.reverse(-1610612736);
        legacyStartKey = Long.reverse(1172252365176709404L);
        legacyMiddleIndex = Integer.reverse(1610612736);
        legacyMiddleMask = -1 >>> 40 | -1 << -40;
        legacyMiddleKey = Long.reverse(1172252365176709404L);
        legacyEndIndex = 1792 >>> 104 | 1792 << ~104 + 1;
        legacyEndMask = Integer.reverse(-1);
        legacyEndKey = Long.reverse(1172252365176709404L);
        legacyStartArgCount = (0 >>> 69 | 0 << ~69 + 1) & ~0;
        legacyHintIndex = 8388608 >>> 20 | 8388608 << ~20 + 1;
        legacyHintKey = Long.reverse(1172252365176709404L);
        legacyHintArgCount = 0 >>> 180 | 0 << ~180 + 1;
        openChannelIndex = Integer.reverse(-1879048192);
        openChannelKeyA = Long.reverse(-7618774107450498788L);
        openChannelKeyB = Long.reverse(-8791026472627208192L);
        loginListenerArgCount = Integer.reverse(0);
        bungeeListenerArgCount = Integer.reverse(0);
        sessionListenerArgCount = Integer.reverse(0);
        filterArgCount = 0 >>> 161 | 0 << -161;
        closeChannelIndex = (10240 >>> 234 | 10240 << -234) & ~0;
        closeChannelKeyA = Long.reverse(-7618774107450498788L);
        closeChannelKeyB = Long.reverse(-8791026472627208192L);
        filteredExactIndex = Integer.reverse(-805306368);
        filteredExactKeyA = Long.reverse(-7618774107450498788L);
        filteredExactKeyB = Long.reverse(-8791026472627208192L);
        filteredPrefixIndex = 1610612736 >>> 251 | 1610612736 << ~251 + 1;
        filteredPrefixMask = -1 >>> 191 | -1 << -191;
        filteredPrefixKey = Long.reverse(1172252365176709404L);
        filteredPartIndex = Integer.reverse(-1342177280);
        filteredPartKey = Long.reverse(1172252365176709404L);
        filteredSuffixIndex = Integer.reverse(1879048192);
        filteredSuffixKey = Long.reverse(1172252365176709404L);
        eventIndex = 0 >>> 182 | 0 << ~182 + 1;
        // 268435456 is 2 to the 28th; rotating it right by 220 & 31 = 28 gives 1, so blockFlag has
        // its low bit set, while passFlag below evaluates to 0.
        blockFlag = 268435456 >>> 220 | 268435456 << ~220 + 1;
        passFlag = 0 >>> 74 | 0 << ~74 + 1;
        errorExactIndex = Integer.reverse(-268435456);
        errorExactKeyA = Long.reverse(-7618774107450498788L);
        errorExactKeyB = Long.reverse(-8791026472627208192L);
        errorPrefixIndex = 4 >>> 126 | 4 << ~126 + 1;
        errorPrefixKey = Long.reverse(1172252365176709404L);
        errorPartAIndex = (-2013265920 >>> 219 | -2013265920 << -219) & ~0;
        errorPartAKeyA = Long.reverse(-7618774107450498788L);
        errorPartAKeyB = Long.reverse(-8791026472627208192L);
        errorPartBIndex = Integer.reverse(1207959552);
        errorPartBKeyA = Long.reverse(-7618774107450498788L);
        errorPartBKeyB = Long.reverse(-8791026472627208192L);
        // Integer.reverse(0) is 0, so the filter reads the listener class name from the first
        // parameter.
        channelIndex = Integer.reverse(0);
        ownPackageIndex = 2490368 >>> 49 | 2490368 << ~49 + 1;
        ownPackageKeyA = Long.reverse(-7618774107450498788L);
        ownPackageKeyB = Long.reverse(-8791026472627208192L);
        // 2 to the 25th rotated right by 57 & 31 = 25 gives 1, and Integer.reverse of 2 to the
        // 30th on the next line gives 2, so from and to are parameters 1 and 2.
        fromIndex = (33554432 >>> 57 | 33554432 << -57) & ~0;
        toIndex = Integer.reverse(1073741824);
        proxyWarnStartIndex = (5120 >>> 168 | 5120 << -168) & ~0;
        proxyWarnStartKey = Long.reverse(1172252365176709404L);
        proxyWarnEndIndex = (704643072 >>> 25 | 704643072 << -25) & ~0;
        proxyWarnEndMask = -1 >>> 156 | -1 << -156;
        proxyWarnEndKey = Long.reverse(1172252365176709404L);
        proxyWarnArgCount = (0 >>> 222 | 0 << ~222 + 1) & ~0;
        errorLogStartIndex = (-1342177280 >>> 59 | -1342177280 << ~59 + 1) & ~0;
        errorLogStartKey = Long.reverse(1172252365176709404L);
        errorLogListenerIndex = Integer.reverse(-402653184);
        errorLogListenerMask = Integer.reverse(-1);
        errorLogListenerKey = Long.reverse(1172252365176709404L);
        errorLogEventIndex = (50331648 >>> 21 | 50331648 << -21) & ~0;
        errorLogEventKeyA = Long.reverse(-7618774107450498788L);
        errorLogEventKeyB = Long.reverse(-8791026472627208192L);
        errorLogEndIndex = Integer.reverse(-1744830464);
        errorLogEndKeyA = Long.reverse(-7618774107450498788L);
        errorLogEndKeyB = Long.reverse(-8791026472627208192L);
        errorLogArgCount = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0 and gives 1, so after a
        // matched error message the filter sets its flag and returns true; the two zero values
        // below give false for the other paths.
        logActiveOnMatch = Integer.reverse(Integer.MIN_VALUE);
        handledOnMatch = Integer.reverse(Integer.MIN_VALUE);
        logActiveByDefault = 0 >>> 128 | 0 << ~128 + 1;
        handledByDefault = (0 >>> 225 | 0 << -225) & ~0;
        // 218103808 is 13 times 2 to the 24th; rotating it right by 55 & 31 = 23 gives 26, and
        // Integer.reverse(1476395008) on the next line also yields 26, because its set bits 30, 28
        // and 27 land on bits 1, 3 and 4.
        decodedCacheSize = 218103808 >>> 55 | 218103808 << ~55 + 1;
        encodedStringsSize = Integer.reverse(1476395008);
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        // Runs after both arrays exist, because it writes into encodedStrings; a failure there
        // propagates out of class initialization.
        initEncryptedStrings();
    }

    /**
     * The fields of this class are assigned only after super(proxy) returns, so any overridden
     * method run from the superclass constructor would see them as null.
     */
    public BungeeLoginPlugin(nLoginBungee proxy) {
        super(proxy);
        this.proxy = proxy;
        this.messageHandler = new MessageHandlerHolder(proxy);
    }

    @Override
    public AuthCallbacks getProfile() {
        // Builds a new ProxyLoginHandler on every call, sharing this instance's messageHandler.
        return new ProxyLoginHandler(proxy, messageHandler);
    }

    @Override
    public AbstractLimboHandler getLimboHandler() {
        // Delegates to getTaskHandler, so each call yields a new TaskHandler bound to the proxy
        // core rather than a shared one.
        return getTaskHandler();
    }

    public TaskHandler getTaskHandler() {
        return new TaskHandler(proxy.getCore());
    }

    @Override
    public nLoginAPI getLoginAPI() {
        // Returns a new AuthPlugin over the proxy core on each call; callers that need one shared
        // API object must keep the result.
        return new AuthPlugin(proxy.getCore());
    }

    @Override
    public void prepareLogin() {
        // Unregisters the channel named by encrypted slot 10, since 10240 rotated right by 234 &
        // 31 = 10 gives 10; the name is decrypted the first time through closeChannel and cached
        // afterwards.
        proxy.getChannelRegistry().unregister(closeChannel(closeChannelIndex, closeChannelKeyA ^ closeChannelKeyB));
    }

    @Override
    public void stopServices() {
        // Superclass shutdown runs first, and the warning below is logged only after it completes
        // and only when both conditions hold.
        super.stopServices();

        // Warns when BungeeCord's prevent-proxy-connections option is enabled
        if (ConfigKey.ENABLED.isEnabled() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            // Proxy software name from the running ProxyServer, inserted between the decrypted
            // middle and end pieces of the message.
            String name = ProxyServer.getInstance().getName();
            // Slot 0 holds the text placed before the proxy name in both message formats; it is
            // decrypted once and reused by both branches.
            String prefix = optionName(optionNameIndex, optionNameKeyA ^ optionNameKeyB);
            // Both branches log the same layout, start plus option text plus middle plus proxy
            // name plus end, followed by a hint line, but they read different encrypted slots: 1
            // to 4 for the modern format and 5 to 8 for the legacy one.
            if (Messenger2.isModern()) {
                // Each line goes to Logger2.info with an empty argument array, because every arg
                // count field evaluates to 0.
                Logger2.info(modernStart(modernStartIndex, modernStartKeyA ^ modernStartKeyB) + prefix
                        + modernMiddle(modernMiddleIndex, modernMiddleKey) + name
                        + modernEnd(modernEndIndex & modernEndMask, modernEndKey), new Object[modernStartArgCount]);
                // The hint reads slot 4: modernHintIndex is 2 to the 29th rotated right by 59 & 31
                // = 27, which gives 4, and the all-ones mask leaves it unchanged.
                Logger2.info(modernHint(modernHintIndex & modernHintMask, modernHintKey), new Object[modernHintArgCount]);
            } else {
                // Legacy pieces come from slots 5, 6 and 7; for example, legacyEndIndex is 1792
                // rotated right by 104 & 31 = 8, which gives 7.
                Logger2.info(legacyStart(legacyStartIndex, legacyStartKey) + prefix
                        + legacyMiddle(legacyMiddleIndex & legacyMiddleMask, legacyMiddleKey) + name
                        + legacyEnd(legacyEndIndex & legacyEndMask, legacyEndKey), new Object[legacyStartArgCount]);
                Logger2.info(legacyHint(legacyHintIndex, legacyHintKey), new Object[legacyHintArgCount]);
            }
        }
    }

    @Override
    public void onLoginReady() {
        // Slot 9 names the channel that delivers messages to the shared messageHandler;
        // prepareLogin removes the channel named by slot 10.
        proxy.getChannelRegistry().register(openChannel(openChannelIndex, openChannelKeyA ^ openChannelKeyB), messageHandler);
        // Each listener is registered with an empty ListenerBase array, because
        // loginListenerArgCount and the two counts after it evaluate to Integer.reverse(0), which
        // is 0.
        proxy.registerListener(new ProxyLoginListener(proxy, proxy.getCore()), new ListenerBase[loginListenerArgCount]);
        proxy.registerListener(new BungeeListener(proxy, proxy.getCore()), new ListenerBase[bungeeListenerArgCount]);
        proxy.registerListener(new SessionListener(proxy, proxy.getCore()), new ListenerBase[sessionListenerArgCount]);

        // Filters proxy log messages about events and listener errors caused by this plugin
        AtomicBoolean pluginLogActive = new AtomicBoolean();
        // The filter receives a color value, the message text and its parameters, and it branches
        // on the number of parameters. pluginLogActive carries state between calls, so an earlier
        // matched error message enables the checks on later two-parameter messages.
        Logger2.addFilter((color, msg, params) -> {
            // Only lengths 2 and 3 are inspected; any other length, including 0, clears
            // pluginLogActive and returns false.
            switch (params.length) {
                case 2:
                    // Because && binds tighter than ||, the text matches when it equals slot 11
                    // exactly, or when it starts with slot 12, contains slot 13 and ends with slot
                    // 14 all at once; nothing is compared unless a prior error match set
                    // pluginLogActive.
                    if (pluginLogActive.get() && (msg.equals(filteredExact(filteredExactIndex, filteredExactKeyA ^ filteredExactKeyB))
                            || msg.startsWith(filteredPrefix(filteredPrefixIndex & filteredPrefixMask, filteredPrefixKey))
                            && msg.contains(filteredPart(filteredPartIndex, filteredPartKey))
                            && msg.endsWith(filteredSuffix(filteredSuffixIndex, filteredSuffixKey)))) {
                        // For a matched message the answer is true only when the first parameter
                        // is a PreLoginEvent, the plugin is enabled and proxy bypass is off;
                        // blockFlag & 1 is 1 and passFlag & 1 is 0, so the ternary yields true or
                        // false directly.
                        return params[eventIndex] instanceof PreLoginEvent && ConfigKey.ENABLED.isEnabled()
                                && !ConfigKey.BYPASS_PROXY.isEnabled() ? (blockFlag & 1) != 0 : (passFlag & 1) != 0;
                    }
                    // A two-parameter message that does not match leaves pluginLogActive as it was
                    // and falls out to the false result.
                    break;
                case 3: {
                    // The message goes on only when it equals slot 15, or when it starts with slot
                    // 16 and contains both slot 17 and slot 18; any other text breaks out with
                    // false and leaves the flag unchanged.
                    if (!msg.equals(errorExact(errorExactIndex, errorExactKeyA ^ errorExactKeyB))
                            && (!msg.startsWith(errorPrefix(errorPrefixIndex, errorPrefixKey))
                            || !msg.contains(errorPartA(errorPartAIndex, errorPartAKeyA ^ errorPartAKeyB))
                            || !msg.contains(errorPartB(errorPartBIndex, errorPartBKeyA ^ errorPartBKeyB)))) {
                        break;
                    }
                    // The first parameter is cast to String, so a value of another type there
                    // throws ClassCastException out of the filter.
                    String channel = (String) params[channelIndex];
                    // Only listener names starting with the prefix in slot 19 are reported here;
                    // 2490368 is 19 times 2 to the 17th, so rotating it right by 17 gives 19.
                    // Other names break out with false.
                    if (channel.startsWith(ownPackage(ownPackageIndex, ownPackageKeyA ^ ownPackageKeyB))) {
                        // The second and third parameters feed the message text only; the second
                        // is appended as it is and the third contributes its simple class name.
                        Object from = params[fromIndex];
                        Object to = params[toIndex];

                        // The name is compared with the canonical name of ProxyLoginListener; when
                        // that listener fails while the plugin is enabled and not bypassing
                        // proxies, a warning built around the second parameter replaces the
                        // generic report.
                        if (channel.equals(ProxyLoginListener.class.getCanonicalName()) && ConfigKey.ENABLED.isEnabled()
                                && !ConfigKey.BYPASS_PROXY.isEnabled()) {
                            // The warning text is slot 20, then the second parameter, then slot
                            // 21; 5120 rotated right by 8 gives 20, and 704643072 rotated right by
                            // 25 gives 21.
                            Logger2.warn(proxyWarnStart(proxyWarnStartIndex, proxyWarnStartKey) + from
                                    + proxyWarnEnd(proxyWarnEndIndex & proxyWarnEndMask, proxyWarnEndKey), new Object[proxyWarnArgCount]);
                        } else {
                            // The generic report joins slot 22, the listener class name, slot 23,
                            // the simple class name of the third parameter, slot 24, the second
                            // parameter and slot 25, using the last four slots of the table.
                            Logger2.info(errorLogStart(errorLogStartIndex, errorLogStartKey) + channel
                                    + errorLogListener(errorLogListenerIndex & errorLogListenerMask, errorLogListenerKey)
                                    + to.getClass().getSimpleName()
                                    + errorLogEvent(errorLogEventIndex, errorLogEventKeyA ^ errorLogEventKeyB) + from
                                    + errorLogEnd(errorLogEndIndex, errorLogEndKeyA ^ errorLogEndKeyB), new Object[errorLogArgCount]);
                        }
                        // Either report sets pluginLogActive, which arms the two-parameter checks
                        // for later messages, and the filter returns true for this message.
                        pluginLogActive.set(logActiveOnMatch != 0);
                        return handledOnMatch != 0;
                    }
                    break;
                }
                default:
                    // Messages with any other parameter count disarm the two-parameter checks
                    // until the next matched error message.
                    pluginLogActive.set(logActiveByDefault != 0);
                    break;
            }
            // Shared exit for every break: handledByDefault is 0, so the filter answers false.
            return handledByDefault != 0;
        }, new ChannelTable[filterArgCount]);
    }

    /**
     * Decrypts and caches the string at the given index. Looked up by its name "a" from the bootstrap method.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two fixed constants to form the 64-bit key; because the
        // cache is keyed only by index, the seed matters only on the first call for a slot.
        final long $key = seed ^ 0x61L ^ 0x88b98fc78c291389L;
        // The check and the store are not synchronized, so two threads asking for the same new
        // slot may both decrypt it and both write the slot.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67));
            }
            // The IV is a fresh eight-byte array, built the same way as in initEncryptedStrings.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // The key is split big-endian: byte 0 is the top eight bits, and for byte i the left
            // shift by i * 8 drops the higher bytes before >>> 56 isolates the next one; for i = 1
            // that takes bits 55 to 48.
            byte[] key = new byte[8];
            key[0] = (byte) ($key >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ($key << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array, so exactly eight are built
            // above.
            KeySpec spec = new DESKeySpec(key);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), iv);
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8;
            // a key that does not fit the data surfaces here as BadPaddingException or
            // IllegalBlockSizeException.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Later calls for the same index return this cached object without touching the cipher.
        return decodedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is stored in the static field before the key is built; unlike a(), this
            // step mixes in no extra constant.
            encryptionSeed = 4072413691607589481L;
            long $key = encryptionSeed ^ 0x88b98fc78c291389L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            byte[] key = new byte[8];
            key[0] = (byte) ($key >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ($key << (i * 8) >>> 56);
            }
            KeySpec spec = new DESKeySpec(key);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), iv);
            // With rounds set to 1 the loop body runs once with round 0, so the case 0 assignments
            // fill all 26 slots of encodedStrings.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives the Base64 text returned by a StringDecoder7 method;
                        // a() later decodes and decrypts it by the same index.
                        encodedStrings[0] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 24, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 24, 68);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 24, 67);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 24, 65);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 24, 70);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 24, 69);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown through sneakyThrow without being wrapped
            // here, so class initialization fails with the original throwable as its cause or
            // itself.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("all")
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginPlugin.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 14, 65),
                            BungeeLoginPlugin.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Lookup or type errors are wrapped in a RuntimeException whose message includes the
            // requested name and type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70) + methodName
                    + StringDecoder7.A("", (byte) 14, 65) + methodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each accessor owns one CallSiteLinkage cell. On first use it asks bootstrapHandle for the
     * bootstrap method, links a call site typed (int, long) to String and stores it; every later
     * call reuses the stored site and invokes its target with the index and seed it received. Cell
     * 0 belongs to this accessor and cell 1 to bootstrapHandle.
     */
    private static String closeChannel(int arg0, long arg1) {
        // A null cell means the accessor is not linked yet; a cell holding an error rethrows that
        // same error through get() on every later call.
        CallSiteLinkage requirement = CallSiteLinkage.cells.get(0);
        if (requirement == null) {
            try {
                // If another thread stores first, keep returns that thread's cell, so all callers
                // end up on one call site.
                requirement = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is recorded instead of retried, so the same LinkageError is thrown
                // by get() on this and every later call.
                requirement = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: the int and long arguments and
            // the String cast correspond to decryptType, and any difference throws
            // WrongMethodTypeException.
            return (String) ((CallSite) requirement.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            // Exceptions from the decrypt target, including its checked cipher exceptions, are
            // rethrown unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method handle of type bootstrapType from this class and caches it in
     * cell 1; every accessor calls this, but only the first successful call performs the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage requirement = CallSiteLinkage.cells.get(1);
        if (requirement == null) {
            try {
                requirement = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective lookup failures are turned into the matching LinkageError by failure
                // and cached like any other linkage error.
                requirement = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                requirement = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed; otherwise it returns the shared handle.
        return (MethodHandle) requirement.get();
    }

    /**
     * The parameter order must match bootstrapMethod's signature, or findStatic fails and the
     * failure is cached in cell 1.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Type of the decrypt target as every accessor sees it; site() rejects a call site whose
     * target type differs from it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same linking pattern as closeChannel, using cell 2; stopServices calls it with slot 0 for
     * the option text.
     */
    private static String optionName(int arg0, long arg1) {
        CallSiteLinkage requirement = CallSiteLinkage.cells.get(2);
        if (requirement == null) {
            try {
                requirement = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                requirement = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) requirement.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; yields the first piece of the modern-format warning, from slot 1.
     */
    private static String modernStart(int arg0, long arg1) {
        CallSiteLinkage requirement = CallSiteLinkage.cells.get(3);
        if (requirement == null) {
            try {
                requirement = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                requirement = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) requirement.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; middle piece of the modern warning, placed between the option text and the proxy
     * name.
     */
    private static String modernMiddle(int arg0, long arg1) {
        CallSiteLinkage requirement = CallSiteLinkage.cells.get(4);
        if (requirement == null) {
            try {
                requirement = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                requirement = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) requirement.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; closing piece of the modern warning, from slot 3 after masking with an all-ones
     * mask.
     */
    private static String modernEnd(int arg0, long arg1) {
        CallSiteLinkage requirement = CallSiteLinkage.cells.get(5);
        if (requirement == null) {
            try {
                requirement = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                requirement = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) requirement.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; the second modern log line, from slot 4.
     */
    private static String modernHint(int arg0, long arg1) {
        CallSiteLinkage requirement = CallSiteLinkage.cells.get(6);
        if (requirement == null) {
            try {
                requirement = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                requirement = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) requirement.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; first piece of the legacy warning, from slot 5.
     */
    private static String legacyStart(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(7);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; legacy middle piece, from slot 6.
     */
    private static String legacyMiddle(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(8);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; legacy closing piece, from slot 7.
     */
    private static String legacyEnd(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(9);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; the legacy hint line, from slot 8, since 2 to the 23rd rotated right by 20 gives 8.
     */
    private static String legacyHint(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(10);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; channel name registered in onLoginReady, from slot 9.
     */
    private static String openChannel(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(11);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; the exact two-parameter message text the filter matches, from slot 11.
     */
    private static String filteredExact(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(12);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; required prefix of the alternative two-parameter match, from slot 12.
     */
    private static String filteredPrefix(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(13);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; text that must appear inside that message, from slot 13.
     */
    private static String filteredPart(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(14);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; required ending of that message, from slot 14.
     */
    private static String filteredSuffix(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(15);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16; exact three-parameter error text, from slot 15.
     */
    private static String errorExact(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(16);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17; prefix of the alternative error match, from slot 16, since 4 rotated right by 30
     * gives 16.
     */
    private static String errorPrefix(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(17);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18; first fragment the alternative error message must contain, from slot 17.
     */
    private static String errorPartA(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(18);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19; second required fragment, from slot 18.
     */
    private static String errorPartB(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(19);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20; package prefix that a listener name must start with before the filter reports it,
     * from slot 19.
     */
    private static String ownPackage(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(20);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21; opening of the proxy-listener warning, from slot 20.
     */
    private static String proxyWarnStart(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(21);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 22; closing of that warning, from slot 21.
     */
    private static String proxyWarnEnd(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(22);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23; opening of the generic listener error report, from slot 22.
     */
    private static String errorLogStart(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(23);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 24; text between the listener name and the handler class name, from slot 23.
     */
    private static String errorLogListener(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(24);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 25; text placed before the second parameter, from slot 24.
     */
    private static String errorLogEvent(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(25);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 26, the last of the 27 cells; closing text of the report, from slot 25.
     */
    private static String errorLogEnd(int arg0, long arg1) {
        CallSiteLinkage siteCell = CallSiteLinkage.cells.get(26);
        if (siteCell == null) {
            try {
                siteCell = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                siteCell = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Lazily linked call site or method handle, kept per cell together with any linkage error.
     */
    private static final class CallSiteLinkage {

        /**
         * One slot per linkage: slots 0 and 2 to 26 hold call sites for the string accessors and
         * slot 1 holds the bootstrap handle, so the length must grow if an accessor is added.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        /**
         * Either a CallSite or a MethodHandle, depending on the cell; callers cast it to what
         * their cell holds.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get() then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set succeeds only while the cell is empty, so the first stored entry
         * wins; returning cells.get rather than the new object hands racing callers that winning
         * entry.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown as the same instance each time, so its stack trace is the one
         * from the first failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Does what invokedynamic linkage does: the bootstrap is invoked with lookup, name and
         * type, and its result must be a CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the accessor, so a bootstrap that
                // returns a site of another type fails here rather than later at invokeExact.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                // The ClassCastException and WrongMethodTypeException thrown above are not Errors,
                // so they reach the second catch and are wrapped in BootstrapMethodError; only
                // Error subclasses propagate as they are.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Links a constant value rather than a call site: the bootstrap must take a Lookup first
         * and at least two parameters, and its result is passed through an identity handle of the
         * class in arguments[2], which checks and casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to the matching Error and anything else becomes
         * IncompatibleClassChangeError. For example, a NoSuchMethodException without a cause
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError value = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                value = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                value = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                value = new NoSuchFieldError(exception.getMessage());
            // The new error keeps the original's message and takes its cause, or the exception
            // itself when there is no cause.
            value.initCause(exception.getCause() == null ? exception : exception.getCause());
            return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
