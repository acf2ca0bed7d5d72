/*
 * Connects a login module to a BungeeCord proxy. Factory methods hand out new listeners, sessions
 * and API objects, and the registration methods add a messaging channel, a messaging handler,
 * three event listeners and a log filter. The filter rewrites handler error messages and decides
 * on the pre-login message that follows them. On unload the class warns when pre-login validation
 * is on while BungeeCord is set to prevent proxy connections. Every message text comes from a
 * per-string accessor: it lazily links a MethodHandle call site, cached in the nested Linkage
 * cells, and calls its target with an (int, long) pair. The static method a turns such a pair into
 * a decrypted, cached string read from encodedStrings5.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

/**
 * Extends AbstractLoginModule for the proxy. Overridden factory methods return a new object on
 * every call, while the registration methods act on the plugin given to the constructor and the
 * single StateTracker made there.
 */
public class BungeeLoginModule extends AbstractLoginModule {
    /**
     * Each index/key field below is an argument for a string accessor: an index into the string
     * tables and a long key, sometimes combined first with a matching Mask field, by & for indices
     * and by ^ for keys. Integer.reverse and Long.reverse mirror the bits of their argument. The
     * form x >>> n | x << -n, or << ~n + 1, which equals -n, rotates right by n modulo 32. Every
     * value here is therefore fixed once the class initialises.
     */
    private static int proxyWarningSubjectIndex = Integer.reverse(0);
    private static long proxyWarningSubjectKey = Long.reverse(6854729870841033068L);
    private static int proxyWarningStartIndex = 262144 >>> 82 | 262144 << ~82 + 1;
    private static long proxyWarningStartKey = Long.reverse(6854729870841033068L);
    private static int proxyWarningMiddleIndex = 134217728 >>> 250 | 134217728 << -250;
    /**
     * Integer.reverse(-1) is -1, so proxyWarningMiddleIndex & this mask leaves the index
     * unchanged. The other IndexMask fields rotate -1, which stays -1, so they act the same way.
     */
    private static int proxyWarningMiddleIndexMask = Integer.reverse(-1);
    private static long proxyWarningMiddleKey = Long.reverse(6854729870841033068L);
    private static int proxyWarningEndIndex = Integer.reverse(-1073741824);
    private static long proxyWarningEndKey = Long.reverse(6710614682765177196L);
    private static long proxyWarningEndKeyMask = Long.reverse(144115188075855872L);
    /**
     * Integer.reverse(0) is 0, so the warning is logged with an empty argument array. Like every
     * other ArgCount field here it yields zero, so each logged text is built completely by
     * concatenation before the call.
     */
    private static int proxyWarningArgCount = Integer.reverse(0);
    private static int proxyWarningHintIndex = Integer.reverse(536870912);
    private static long proxyWarningHintKey = Long.reverse(6854729870841033068L);
    private static int proxyWarningHintArgCount = (0 >>> 31 | 0 << ~31 + 1) & ~0;
    private static int fallbackWarningStartIndex = 163840 >>> 207 | 163840 << -207;
    private static long fallbackWarningStartKey = Long.reverse(6710614682765177196L);
    private static long fallbackWarningStartKeyMask = Long.reverse(144115188075855872L);
    private static int fallbackWarningMiddleIndex = Integer.reverse(1610612736);
    private static long fallbackWarningMiddleKey = Long.reverse(6710614682765177196L);
    private static long fallbackWarningMiddleKeyMask = Long.reverse(144115188075855872L);
    private static int fallbackWarningEndIndex = Integer.reverse(-536870912);
    private static long fallbackWarningEndKey = Long.reverse(6710614682765177196L);
    private static long fallbackWarningEndKeyMask = Long.reverse(144115188075855872L);
    private static int fallbackWarningArgCount = (0 >>> 13 | 0 << -13) & ~0;
    private static int fallbackWarningHintIndex = Integer.reverse(268435456);
    private static int fallbackWarningHintIndexMask = -1 >>> 50 | -1 << -50;
    private static long fallbackWarningHintKey = Long.reverse(6854729870841033068L);
    private static int fallbackWarningHintArgCount = 0 >>> 36 | 0 << -36;
    private static int messagingHandlerNameIndex = Integer.reverse(-1879048192);
    private static long messagingHandlerNameKey = Long.reverse(6854729870841033068L);
    /**
     * Rotating 0 gives 0, so this field and the next three create zero-length arrays for the
     * trailing array parameters of registerListener and addFilter.
     */
    private static int preLoginListenerArrayLength = (0 >>> 162 | 0 << -162) & ~0;
    private static int serverConnectListenerArrayLength = Integer.reverse(0);
    private static int serverSwitchListenerArrayLength = Integer.reverse(0);
    private static int filterLevelArrayLength = 0 >>> 5 | 0 << ~5 + 1;
    private static int messagingChannelNameIndex = 20 >>> 1 | 20 << -1;
    private static long messagingChannelNameKey = Long.reverse(6710614682765177196L);
    private static long messagingChannelNameKeyMask = Long.reverse(144115188075855872L);
    private static int exactFilterMessageIndex = Integer.reverse(-805306368);
    private static long exactFilterMessageKey = Long.reverse(6710614682765177196L);
    private static long exactFilterMessageKeyMask = Long.reverse(144115188075855872L);
    private static int filterMessagePrefixIndex = 1536 >>> 135 | 1536 << ~135 + 1;
    private static int filterMessagePrefixIndexMask = -1 >>> 24 | -1 << -24;
    private static long filterMessagePrefixKey = Long.reverse(6854729870841033068L);
    private static int filterMessageInfixIndex = (6656 >>> 169 | 6656 << ~169 + 1) & ~0;
    private static int filterMessageInfixIndexMask = -1 >>> 123 | -1 << -123;
    private static long filterMessageInfixKey = Long.reverse(6854729870841033068L);
    private static int filterMessageSuffixIndex = Integer.reverse(1879048192);
    private static long filterMessageSuffixKey = Long.reverse(6710614682765177196L);
    private static long filterMessageSuffixKeyMask = Long.reverse(144115188075855872L);
    /**
     * Integer.reverse(0) is 0: in the two-parameter case the filter checks params[0] for a
     * PreLoginEvent.
     */
    private static int eventArgIndex = Integer.reverse(0);
    /**
     * 1024 rotated right by 106 uses a shift count of 106 mod 32 = 10. 1024 >>> 10 is 1 and 1024
     * << 22 overflows to 0, so the value is 1 and 0 != (filteredBits & 1) is true.
     */
    private static int filteredBits = 1024 >>> 106 | 1024 << -106;
    /**
     * Rotating 0 keeps 0, so 0 != (keptBits & 1) is false.
     */
    private static int keptBits = (0 >>> 163 | 0 << ~163 + 1) & ~0;
    private static int exactErrorMessageIndex = (61440 >>> 172 | 61440 << ~172 + 1) & ~0;
    private static long exactErrorMessageKey = Long.reverse(6710614682765177196L);
    private static long exactErrorMessageKeyMask = Long.reverse(144115188075855872L);
    private static int errorMessagePrefixIndex = Integer.reverse(134217728);
    private static int errorMessagePrefixIndexMask = Integer.reverse(-1);
    private static long errorMessagePrefixKey = Long.reverse(6854729870841033068L);
    private static int errorMessageInfixIndex = (1140850688 >>> 26 | 1140850688 << ~26 + 1) & ~0;
    private static long errorMessageInfixKey = Long.reverse(6710614682765177196L);
    private static long errorMessageInfixKeyMask = Long.reverse(144115188075855872L);
    private static int errorMessageSecondInfixIndex = 288 >>> 68 | 288 << -68;
    private static long errorMessageSecondInfixKey = Long.reverse(6710614682765177196L);
    private static long errorMessageSecondInfixKeyMask = Long.reverse(144115188075855872L);
    /**
     * Index 0 of a three-parameter message; the filter casts that parameter to String and compares
     * it with class names.
     */
    private static int sourceArgIndex = Integer.reverse(0);
    private static int handlerClassPrefixIndex = (-1073741820 >>> 190 | -1073741820 << -190) & ~0;
    private static long handlerClassPrefixKey = Long.reverse(6710614682765177196L);
    private static long handlerClassPrefixKeyMask = Long.reverse(144115188075855872L);
    /**
     * 32 >>> 5 is 1 and 32 << 27 overflows to 0, so the detail argument is params[1].
     */
    private static int detailArgIndex = 32 >>> 5 | 32 << -5;
    /**
     * Integer.reverse(1 << 30) is 2, so the cause argument is params[2], the last slot of a
     * three-parameter message.
     */
    private static int causeArgIndex = Integer.reverse(1073741824);
    private static int preLoginErrorStartIndex = (83886080 >>> 22 | 83886080 << ~22 + 1) & ~0;
    private static long preLoginErrorStartKey = Long.reverse(6710614682765177196L);
    private static long preLoginErrorStartKeyMask = Long.reverse(144115188075855872L);
    private static int preLoginErrorEndIndex = Integer.reverse(-1476395008);
    private static long preLoginErrorEndKey = Long.reverse(6710614682765177196L);
    private static long preLoginErrorEndKeyMask = Long.reverse(144115188075855872L);
    private static int preLoginErrorArgCount = Integer.reverse(0);
    private static int handlerErrorStartIndex = Integer.reverse(1744830464);
    private static long handlerErrorStartKey = Long.reverse(6710614682765177196L);
    private static long handlerErrorStartKeyMask = Long.reverse(144115188075855872L);
    private static int handlerErrorEventTextIndex = (188416 >>> 13 | 188416 << -13) & ~0;
    private static long handlerErrorEventTextKey = Long.reverse(6710614682765177196L);
    private static long handlerErrorEventTextKeyMask = Long.reverse(144115188075855872L);
    private static int handlerErrorCauseTextIndex = Integer.reverse(402653184);
    private static long handlerErrorCauseTextKey = Long.reverse(6710614682765177196L);
    private static long handlerErrorCauseTextKeyMask = Long.reverse(144115188075855872L);
    private static int handlerErrorEndIndex = Integer.reverse(-1744830464);
    private static long handlerErrorEndKey = Long.reverse(6710614682765177196L);
    private static long handlerErrorEndKeyMask = Long.reverse(144115188075855872L);
    private static int handlerErrorArgCount = 0 >>> 200 | 0 << ~200 + 1;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1. That makes
     * handledState != 0 and handledResult != 0 both true.
     */
    private static int handledState = Integer.reverse(Integer.MIN_VALUE);
    private static int handledResult = Integer.reverse(Integer.MIN_VALUE);
    /**
     * This field and defaultResult both rotate 0 and stay 0, so the reset branch stores false and
     * the fall-through return is false.
     */
    private static int resetState = (0 >>> 116 | 0 << ~116 + 1) & ~0;
    private static int defaultResult = (0 >>> 253 | 0 << ~253 + 1) & ~0;
    /**
     * The top byte 0x58 has bits 30, 28 and 27 set; mirrored they become bits 1, 3 and 4, giving 2
     * + 8 + 16 = 26. That matches slots 0 through 25 filled by initStringTable.
     */
    private static int stringCount = Integer.reverse(1476395008);
    private static int encodedStringCount = Integer.reverse(1476395008);
    /**
     * Cache of decrypted texts, indexed like encodedStrings5. A null slot means a has not yet
     * produced that text.
     */
    private static String[] decryptedStrings = new String[stringCount];
    /**
     * Base64 cipher texts filled by initStringTable during class initialisation; a decodes only
     * the slot it is asked for.
     */
    private static String[] encodedStrings5 = new String[encodedStringCount];
    /**
     * Written by initStringTable before the table key is derived from it.
     */
    private static long stringTableSeed;

    static {
        // Runs before any static accessor or instance method can be called, so encodedStrings5 is
        // filled before a reads it. Any failure here aborts class initialisation.
        initStringTable();
    }

    /**
     * Owning plugin; it supplies the core, the messaging service and listener registration used
     * throughout.
     */
    private final nLoginBungee plugin;
    /**
     * One tracker per module, built in the constructor. The messaging handler registered in
     * shutdown and every BungeeAuthSession made by createEventRegistry share this same instance
     * and therefore its state.
     */
    private final StateTracker stateTracker;

    /**
     * Builds a fresh handler on every call instead of reusing one; it is bound to the plugin core,
     * not to this module.
     */
    public LoginEventHandler createSessionListener() {
        return new LoginEventHandler(this.plugin.getCore());
    }

    /**
     * Delegates to createSessionListener, so each call also yields a new LoginEventHandler.
     */
    @Override
    public LoginListenerSource createListenerSource() {
        return this.createSessionListener();
    }

    /**
     * Each call makes a new session object, but all of them share this module's single
     * stateTracker.
     */
    @Override
    public SessionManager createEventRegistry() {
        return new BungeeAuthSession(this.plugin, this.stateTracker);
    }

    /**
     * Registers the stateTracker as a messaging handler, then the pre-login, server-connect and
     * server-switch listeners, each built from the plugin and its core with an empty
     * extra-listener array, and finally installs the log filter.
     */
    @Override
    public void shutdown() {
        this.plugin.getMessaging().registerHandler(
                messagingHandlerName(messagingHandlerNameIndex, messagingHandlerNameKey), this.stateTracker);

        this.plugin.registerListener(
                new PreLoginHandler(this.plugin, this.plugin.getCore()),
                new BungeeEventListener[preLoginListenerArrayLength]);
        this.plugin.registerListener(
                new ServerConnectHandler(this.plugin, this.plugin.getCore()),
                new BungeeEventListener[serverConnectListenerArrayLength]);
        this.plugin.registerListener(
                new ServerSwitchListener(this.plugin, this.plugin.getCore()),
                new BungeeEventListener[serverSwitchListenerArrayLength]);

        // Starts false and is shared by all calls of the filter below. A handled three-parameter
        // error sets it, and only a message with a parameter count other than two or three clears
        // it. This lets a two-parameter message be judged by the error seen before it.
        AtomicBoolean trackHandledLogLevel = new AtomicBoolean();

        // The filter returns true in two cases: it has handled a matching handler error, or a
        // pre-login follow-up message matches under active validation. Every other path returns
        // false.
        Logger2.addFilter(
                (logLevel, msg, params) -> {
                    // The parameter count selects the rule: two for the follow-up message, three
                    // for a handler error, and any other count resets the flag.
                    switch (params.length) {
                        case 2:
                            // Looked at only after a three-parameter error has set the flag. The
                            // text must equal the exact message, or start with the prefix, contain
                            // the infix and end with the suffix.
                            if (trackHandledLogLevel.get()
                                    && (msg.equals(exactFilterMessage(exactFilterMessageIndex,
                                                    exactFilterMessageKey ^ exactFilterMessageKeyMask))
                                            || (msg.startsWith(filterMessagePrefix(
                                                            filterMessagePrefixIndex & filterMessagePrefixIndexMask,
                                                            filterMessagePrefixKey))
                                                    && msg.contains(filterMessageInfix(
                                                            filterMessageInfixIndex & filterMessageInfixIndexMask,
                                                            filterMessageInfixKey))
                                                    && msg.endsWith(filterMessageSuffix(filterMessageSuffixIndex,
                                                            filterMessageSuffixKey ^ filterMessageSuffixKeyMask))))) {
                                // Returns true (filteredBits) only when params[0] is a
                                // PreLoginEvent, pre-login validation is on and the bypass is off;
                                // otherwise it returns false (keptBits). For example, with
                                // validation on and bypass on, the result is false.
                                return !(params[eventArgIndex] instanceof PreLoginEvent)
                                                || !ConfigKey.PRE_LOGIN_VALIDATION.getBoolean()
                                                || ConfigKey.PRE_LOGIN_VALIDATION_BYPASS.getBoolean()
                                        ? 0 != (keptBits & 1)
                                        : 0 != (filteredBits & 1);
                            }
                            // A non-matching two-parameter message leaves the flag as it is and
                            // reaches the false default.
                            break;
                        case 3:
                            // && binds tighter than ||. The text matches when it equals the exact
                            // error message, or when it starts with the prefix and contains both
                            // infixes.
                            if (msg.equals(exactErrorMessage(exactErrorMessageIndex,
                                            exactErrorMessageKey ^ exactErrorMessageKeyMask))
                                    || msg.startsWith(errorMessagePrefix(
                                                    errorMessagePrefixIndex & errorMessagePrefixIndexMask,
                                                    errorMessagePrefixKey))
                                            && msg.contains(errorMessageInfix(errorMessageInfixIndex,
                                                    errorMessageInfixKey ^ errorMessageInfixKeyMask))
                                            && msg.contains(errorMessageSecondInfix(errorMessageSecondInfixIndex,
                                                    errorMessageSecondInfixKey ^ errorMessageSecondInfixKeyMask))) {
                                // The source parameter is cast to String, so a non-String value
                                // here throws ClassCastException out of the filter.
                                Object arg0 = params[sourceArgIndex];
                                // Messages whose source does not start with the handler class
                                // prefix are not rewritten: break reaches the false default
                                // without touching the flag.
                                if (!((String) arg0).startsWith(handlerClassPrefix(handlerClassPrefixIndex,
                                        handlerClassPrefixKey ^ handlerClassPrefixKeyMask))) {
                                    break;
                                }

                                // Detail (params[1]) and cause (params[2]) are read only after the
                                // source has passed the prefix test.
                                Object arg1 = params[detailArgIndex];
                                Object arg2 = params[causeArgIndex];
                                // When the source is exactly PreLoginHandler's canonical name and
                                // validation is active without bypass, the error is reported at
                                // info level with only the detail text; every other source takes
                                // the warn branch.
                                if (((String) arg0)
                                                .equals(PreLoginHandler.class.getCanonicalName())
                                        && ConfigKey.PRE_LOGIN_VALIDATION.getBoolean()
                                        && !ConfigKey.PRE_LOGIN_VALIDATION_BYPASS.getBoolean()) {
                                    // Only the detail is put between the two stored text pieces.
                                    // The source and cause are not shown in this case.
                                    Logger2.info(
                                            preLoginErrorStart(preLoginErrorStartIndex,
                                                    preLoginErrorStartKey ^ preLoginErrorStartKeyMask)
                                                    + arg1
                                                    + preLoginErrorEnd(preLoginErrorEndIndex,
                                                    preLoginErrorEndKey ^ preLoginErrorEndKeyMask),
                                            new Object[preLoginErrorArgCount]);
                                } else {
                                    // The warning names the source class, the simple class name of
                                    // the cause object and the detail, joined by stored text
                                    // pieces. A null cause would make getClass throw.
                                    Logger2.warn(
                                            handlerErrorStart(handlerErrorStartIndex,
                                                    handlerErrorStartKey ^ handlerErrorStartKeyMask)
                                                    + arg0
                                                    + handlerErrorEventText(handlerErrorEventTextIndex,
                                                    handlerErrorEventTextKey ^ handlerErrorEventTextKeyMask)
                                                    + arg2.getClass().getSimpleName()
                                                    + handlerErrorCauseText(handlerErrorCauseTextIndex,
                                                    handlerErrorCauseTextKey ^ handlerErrorCauseTextKeyMask)
                                                    + arg1
                                                    + handlerErrorEnd(handlerErrorEndIndex,
                                                    handlerErrorEndKey ^ handlerErrorEndKeyMask),
                                            new Object[handlerErrorArgCount]);
                                }

                                // Marks the error as handled so the next matching two-parameter
                                // message is judged by the pre-login rule, then returns true for
                                // this message.
                                trackHandledLogLevel.set(handledState != 0);
                                return handledResult != 0;
                            }
                            // A three-parameter message that fits none of the error patterns
                            // returns false and keeps the flag.
                            break;
                        default:
                            // Any other parameter count clears the flag, so an earlier match
                            // cannot affect a later two-parameter message once such a message has
                            // been seen.
                            trackHandledLogLevel.set(resetState != 0);
                    }

                    // Reached by every branch that does not return early; defaultResult is 0, so
                    // this is false.
                    return defaultResult != 0;
                },
                new LogLevel[filterLevelArrayLength]);
    }

    /**
     * Runs the base unload first, then only checks configuration and logs; nothing is registered
     * or removed here.
     */
    @Override
    public void unload() {
        super.unload();

        // Warns only when pre-login validation is enabled and BungeeCord's
        // prevent-proxy-connections setting is also on; otherwise unload ends without output.
        if (ConfigKey.PRE_LOGIN_VALIDATION.getBoolean()
                && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            // The running proxy's name goes after the middle text piece, while serverNameB comes
            // from the string table and goes before it.
            String serverNameA = ProxyServer.getInstance().getName();
            String serverNameB = proxyWarningSubject(proxyWarningSubjectIndex, proxyWarningSubjectKey);
            // MessageSender2.isEnabled chooses between two wordings of the same two-line warning.
            // Both wordings insert serverNameB and serverNameA in the same order.
            if (MessageSender2.isEnabled()) {
                Logger2.warn(
                        proxyWarningStart(proxyWarningStartIndex, proxyWarningStartKey) + serverNameB
                                + proxyWarningMiddle(proxyWarningMiddleIndex & proxyWarningMiddleIndexMask,
                                proxyWarningMiddleKey)
                                + serverNameA
                                + proxyWarningEnd(proxyWarningEndIndex, proxyWarningEndKey ^ proxyWarningEndKeyMask),
                        new Object[proxyWarningArgCount]);
                // Second line of the warning, with no names inserted.
                Logger2.warn(proxyWarningHint(proxyWarningHintIndex, proxyWarningHintKey),
                        new Object[proxyWarningHintArgCount]);
            } else {
                // Same layout as the branch above, built from the fallback text pieces.
                Logger2.warn(
                        fallbackWarningStart(fallbackWarningStartIndex,
                                fallbackWarningStartKey ^ fallbackWarningStartKeyMask)
                                + serverNameB
                                + fallbackWarningMiddle(fallbackWarningMiddleIndex,
                                fallbackWarningMiddleKey ^ fallbackWarningMiddleKeyMask)
                                + serverNameA
                                + fallbackWarningEnd(fallbackWarningEndIndex,
                                fallbackWarningEndKey ^ fallbackWarningEndKeyMask),
                        new Object[fallbackWarningArgCount]);
                // Second fallback line, again without inserted names.
                Logger2.warn(
                        fallbackWarningHint(fallbackWarningHintIndex & fallbackWarningHintIndexMask,
                                fallbackWarningHintKey),
                        new Object[fallbackWarningHintArgCount]);
            }
        }
    }

    /**
     * Both fields are assigned only after super(plugin) returns. If the base constructor called an
     * overridden method, such as createEventRegistry, plugin and stateTracker would still be null
     * at that point.
     */
    public BungeeLoginModule(nLoginBungee plugin) {
        super(plugin);
        this.plugin = plugin;
        // The tracker is created from the plugin, once per module.
        this.stateTracker = new StateTracker(plugin);
    }

    // Bootstrap method for the string call sites; it binds each site to the decrypting method "a".
    private static Object e(MethodHandles.Lookup caller, String name, MethodType type) {
        // Any failure while finding or adapting the target becomes a RuntimeException. It carries
        // the call-site name and type in its message and the original exception as its cause.
        try {
            // findStatic looks the target up on this class using a descriptor from StringDecoder7
            // and this class's loader. asType adapts the handle to the requested type, and the
            // MutableCallSite wraps the handle so its target can later be replaced.
            return new MutableCallSite(caller.findStatic(BungeeLoginModule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 45, 67),
                            BungeeLoginModule.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70) + name
                    + StringDecoder7.F("", (byte) 45, 70) + type.toString(), exception);
        }
    }

    // Decrypts and caches the string with the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with two constants to get the 64-bit value the key bytes are cut
        // from. This happens even when the slot is already cached.
        long desKeyValue = key ^ 0x40L ^ 0xb5d63b94659c01afL;
        // After a slot is filled, later calls return it without decrypting, whatever key they
        // pass, so only the first call for an index decides the text. No lock is taken, so two
        // threads may both decrypt the same slot and each store its result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // A failure to obtain the cipher or key factory becomes a RuntimeException with a
            // message from StringDecoder7, without the original exception as cause.
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0, 66));
            }

            // Splits desKeyValue into 8 bytes, most significant first; byte i is (value << 8i) >>>
            // 56. For 0x0102030405060708 the array becomes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) ((int) (desKeyValue >>> 56));

            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((int) (desKeyValue << i * 8 >>> 56));
            }

            // DESKeySpec reads the first 8 bytes of desKey, and the factory turns them into the
            // SecretKey.
            DESKeySpec desKeySpec = new DESKeySpec(desKey);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            // The same all-zero 8-byte IV is used for every slot.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // The table entry is Base64 text whose decoded bytes are the cipher input. doFinal
            // throws BadPaddingException or IllegalBlockSizeException if the bytes do not form
            // valid padded blocks under this key.
            byte[] encryptedBytes = Base64.getDecoder().decode(encodedStrings5[index]);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            // Decodes the plain bytes as UTF-8. This String is what every later call for this
            // index returns.
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Returns a new API object over the plugin core on each call; callers that need a single
     * instance must keep the one they get.
     */
    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl(this.plugin.getCore());
    }

    /**
     * Registers the messaging channel named by the string table; the handler for the tracker is
     * registered separately in shutdown.
     */
    @Override
    public void initialize() {
        this.plugin.getMessaging().registerChannel(
                messagingChannelName(messagingChannelNameIndex, messagingChannelNameKey ^ messagingChannelNameKeyMask));
    }

    /**
     * Stores the seed in stringTableSeed, derives a key from it with the same byte split that a
     * uses, and initialises a cipher. It then fills encodedStrings5 with texts produced by
     * StringDecoder7.
     */
    private static void initStringTable() {
        try {
            stringTableSeed = 3930724829130851514L;
            long desKeyValue = stringTableSeed ^ 0xb5d63b94659c01afL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) ((int) (desKeyValue >>> 56));

            // Same big-endian split as in a: byte i is bits 63 - 8i down to 56 - 8i of
            // desKeyValue.
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((int) (desKeyValue << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[8]));
            // sectionCount is 1, so the loop runs once with section 0, and case 0 fills slots 0
            // through 25 of the 26-slot table.
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        encodedStrings5[0] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[1] = StringDecoder7.C("", (byte) 29, 67);
                        encodedStrings5[2] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[3] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[4] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[5] = StringDecoder7.B("", (byte) 29, 66);
                        encodedStrings5[6] = StringDecoder7.F("", (byte) 29, 70);
                        encodedStrings5[7] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[8] = StringDecoder7.F("", (byte) 29, 70);
                        encodedStrings5[9] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[10] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[11] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[12] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[13] = StringDecoder7.C("", (byte) 29, 67);
                        encodedStrings5[14] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[15] = StringDecoder7.C("", (byte) 29, 67);
                        encodedStrings5[16] = StringDecoder7.B("", (byte) 29, 66);
                        encodedStrings5[17] = StringDecoder7.B("", (byte) 29, 66);
                        encodedStrings5[18] = StringDecoder7.C("", (byte) 29, 67);
                        encodedStrings5[19] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[20] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[21] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[22] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[23] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[24] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[25] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    case 1:
                        encodedStrings5[0] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[1] = StringDecoder7.B("", (byte) 29, 66);
                        encodedStrings5[2] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[3] = StringDecoder7.F("", (byte) 29, 70);
                        encodedStrings5[4] = StringDecoder7.F("", (byte) 29, 70);
                        encodedStrings5[5] = StringDecoder7.F("", (byte) 29, 70);
                        encodedStrings5[6] = StringDecoder7.F("", (byte) 29, 70);
                        encodedStrings5[7] = StringDecoder7.C("", (byte) 29, 67);
                        encodedStrings5[8] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[9] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[10] = StringDecoder7.F("", (byte) 29, 70);
                        encodedStrings5[11] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[12] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[13] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[14] = StringDecoder7.B("", (byte) 29, 66);
                        encodedStrings5[15] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[16] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[17] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[18] = StringDecoder7.A("", (byte) 29, 65);
                        encodedStrings5[19] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[20] = StringDecoder7.B("", (byte) 29, 66);
                        encodedStrings5[21] = StringDecoder7.B("", (byte) 29, 66);
                        encodedStrings5[22] = StringDecoder7.D("", (byte) 29, 68);
                        encodedStrings5[23] = StringDecoder7.C("", (byte) 29, 67);
                        encodedStrings5[24] = StringDecoder7.E("", (byte) 29, 69);
                        encodedStrings5[25] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    case 2:
                        encodedStrings5[0] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    case 4:
                        encodedStrings5[0] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is thrown again unchanged through rethrow instead of
            // being wrapped here.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument unchanged. The unchecked cast to T lets a checked exception leave a
     * method that does not declare it. The RuntimeException return type lets callers write throw
     * rethrow(t), so the compiler treats that branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every string accessor follows this pattern: read its own Linkage cell, link the cell on
     * first use through the shared bootstrap handle, then invoke the call site's target with the
     * index and key. This one owns cell 0; bootstrapHandle owns cell 1 and the other accessors own
     * cells 2 through 26.
     */
    private static String messagingHandlerName(int p0, long p1) {
        Linkage cache = Linkage.cells.get(0);
        // Linking happens at most once per cell because keep's compareAndSet retains whichever
        // result was stored first. Racing threads therefore end up using the same CallSite.
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in place of the call site, so every later call rethrows
                // that same error from get and never tries to link again.
                cache = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The (String) cast and the int
            // and long arguments match stringCallType, and any difference would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the checked crypto exceptions declared by a,
            // reach the caller unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all accessors and cached in cell 1; it looks up a static method of this class with
     * the three-argument bootstrap type.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cache = Linkage.cells.get(1);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        1, MethodHandles.lookup().findStatic(BungeeLoginModule.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError by failure, so it
                // can be cached and rethrown like any other linkage failure.
                cache = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cache = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error, so a failed lookup surfaces again on every accessor call
        // that needs linking.
        return (MethodHandle) cache.get();
    }

    /**
     * Type (Lookup, String, MethodType)Object, the shape in which site passes its three arguments
     * to the bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * Type (int, long)String shared by every string call site. site requires the linked target to
     * have exactly this type.
     */
    private static MethodType stringCallType() {
        Class<?>[] p = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Cell 2; supplies the exact text that a two-parameter log message is compared with in the
     * filter.
     */
    private static String exactFilterMessage(int p0, long p1) {
        Linkage cache = Linkage.cells.get(2);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; the start that a patterned two-parameter message must have.
     */
    private static String filterMessagePrefix(int p0, long p1) {
        Linkage cache = Linkage.cells.get(3);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; text that a patterned two-parameter message must contain.
     */
    private static String filterMessageInfix(int p0, long p1) {
        Linkage cache = Linkage.cells.get(4);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the ending that a patterned two-parameter message must have.
     */
    private static String filterMessageSuffix(int p0, long p1) {
        Linkage cache = Linkage.cells.get(5);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; exact text of a three-parameter error message that the filter handles.
     */
    private static String exactErrorMessage(int p0, long p1) {
        Linkage cache = Linkage.cells.get(6);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; start of the patterned three-parameter error message.
     */
    private static String errorMessagePrefix(int p0, long p1) {
        Linkage cache = Linkage.cells.get(7);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; first text that the patterned error message must contain.
     */
    private static String errorMessageInfix(int p0, long p1) {
        Linkage cache = Linkage.cells.get(8);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; second text that the patterned error message must also contain.
     */
    private static String errorMessageSecondInfix(int p0, long p1) {
        Linkage cache = Linkage.cells.get(9);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; prefix that the error's source class name must start with before the filter
     * rewrites the message.
     */
    private static String handlerClassPrefix(int p0, long p1) {
        Linkage cache = Linkage.cells.get(10);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; text placed before the detail in the info-level pre-login message.
     */
    private static String preLoginErrorStart(int p0, long p1) {
        Linkage cache = Linkage.cells.get(11);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; text placed after the detail in that info-level message.
     */
    private static String preLoginErrorEnd(int p0, long p1) {
        Linkage cache = Linkage.cells.get(12);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; opening text of the handler warning, placed before the source class name.
     */
    private static String handlerErrorStart(int p0, long p1) {
        Linkage cache = Linkage.cells.get(13);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; text between the source class name and the cause's simple class name.
     */
    private static String handlerErrorEventText(int p0, long p1) {
        Linkage cache = Linkage.cells.get(14);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; text between the cause's class name and the detail.
     */
    private static String handlerErrorCauseText(int p0, long p1) {
        Linkage cache = Linkage.cells.get(15);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; closing text of the handler warning.
     */
    private static String handlerErrorEnd(int p0, long p1) {
        Linkage cache = Linkage.cells.get(16);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; the name used as serverNameB in both unload warnings.
     */
    private static String proxyWarningSubject(int p0, long p1) {
        Linkage cache = Linkage.cells.get(17);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; opening text of the first unload warning line when MessageSender2 is enabled.
     */
    private static String proxyWarningStart(int p0, long p1) {
        Linkage cache = Linkage.cells.get(18);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; text between the two names in that warning line.
     */
    private static String proxyWarningMiddle(int p0, long p1) {
        Linkage cache = Linkage.cells.get(19);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; text after the proxy's name in that warning line.
     */
    private static String proxyWarningEnd(int p0, long p1) {
        Linkage cache = Linkage.cells.get(20);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; second warning line logged when MessageSender2 is enabled.
     */
    private static String proxyWarningHint(int p0, long p1) {
        Linkage cache = Linkage.cells.get(21);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; opening text of the fallback warning line.
     */
    private static String fallbackWarningStart(int p0, long p1) {
        Linkage cache = Linkage.cells.get(22);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; text between the two names in the fallback line.
     */
    private static String fallbackWarningMiddle(int p0, long p1) {
        Linkage cache = Linkage.cells.get(23);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; text after the proxy's name in the fallback line.
     */
    private static String fallbackWarningEnd(int p0, long p1) {
        Linkage cache = Linkage.cells.get(24);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; second fallback warning line.
     */
    private static String fallbackWarningHint(int p0, long p1) {
        Linkage cache = Linkage.cells.get(25);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; the channel name registered in initialize.
     */
    private static String messagingChannelName(int p0, long p1) {
        Linkage cache = Linkage.cells.get(26);
        if (cache == null) {
            try {
                cache = Linkage.keep(
                        26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one linking attempt, either a value or a LinkageError, in a fixed slot
     * of cells; a slot starts null and is written at most once.
     */
    private static final class Linkage {
        /**
         * 27 slots: 0 and 2 through 26 for the string accessors, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only while the slot is still null, and the slot is then read back.
         * Every caller therefore gets the first stored Linkage even if its own attempt lost the
         * race, and a later error never replaces an earlier success.
         */
        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed for that slot.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks the result: it must be a
         * CallSite whose target type equals args[2], the requested MethodType. Errors pass
         * through, and any other Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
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

        /**
         * Handles bootstraps that produce a plain value. The bootstrap must take at least two
         * parameters with a Lookup first, and its result passes through MethodHandles.identity for
         * the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * the matching Error, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    ex = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    ex = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    ex = new NoSuchFieldError(e.getMessage());
                }
                // The new error's cause is the underlying cause if there is one, else the
                // reflective exception itself, so the stack trace still leads to the first
                // failure.
                ex.initCause(e.getCause() == null ? e : e.getCause());
                return ex;
            }
        }

        /**
         * Throws its argument unchanged, like the outer rethrow, so exceptions from a call-site
         * target reach the accessor's caller exactly as they were thrown.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
