/*
 * Wires the login plugin into a BungeeCord proxy. It supplies the session, config and API objects
 * for the abstract login task, and when a session is prepared it registers a messaging channel,
 * three event listeners and a log filter; running the task unregisters a channel. Every message
 * text and channel name comes from a private accessor that takes an index and a 64-bit key. On
 * first use the accessor links a call site through the bootstrap method, whose target decrypts one
 * Base64 entry of a static string table and caches the plain text. The static initializer must
 * finish before any accessor runs, because it sets every index, key, mask and both string arrays.
 * Link results and link errors are cached per accessor in one shared atomic array, so a failed
 * link fails the same way on every later call.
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
 * Holds the plugin and its channel registrar per instance. Everything else is static and shared by
 * all instances, including the lazily filled plain-text cache.
 */
public class BungeeLoginGuard extends AbstractLoginTask {
    /**
     * The static fields come in groups, one per message or channel: an int index into the string
     * table, a long key and, for most, a long mask that the call site XORs into the key before
     * passing it on. All of them are assigned only during class initialization, either at their
     * declaration or in the static block and the loader it calls.
     */
    private static long untrackedNoticeHintMask;
    private static long blockedMessageInfixMask;
    private static long blockedMessagePrefixMask;
    private static int listenerErrorPrefixIndex;
    private static long listenerErrorPrefixKey;
    private static int untrackedNoticeStartIndex;
    private static int trackedNoticeHintIndex;
    private static long blockedMessageSuffixKey;
    private static int trackedNoticeEndIndex;
    private static long listenerErrorInfixKey;
    private static long listenerErrorLogEventMask;
    private static int unregisteredChannelIndex;
    private static long unregisteredChannelKey;
    /**
     * Only bit 0 is read, by the two-argument branch of the log filter when the PreLoginEvent,
     * enabled and non-proxy-mode checks all hold.
     */
    private static int matchedResult;
    private static long untrackedNoticeEndKey;
    private static long registeredChannelKey;
    private static long blockedMessageInfixKey;
    private static long blockedMessageMask;
    private static int blockedMessagePrefixIndex;
    private static int unregisteredChannelIndexMask;
    private static long blockedMessageKey;
    /**
     * A non-zero value makes the filter return true for any message that falls through every
     * branch.
     */
    private static int defaultResult;
    private static int trackedNoticeStartIndex;
    private static int eventArgumentIndex;
    private static long listenerErrorMessageMask;
    private static long listenerPackagePrefixMask;
    private static long trackedNoticeMiddleKey;
    private static int listenerErrorSecondInfixIndex;
    private static int blockedMessageInfixIndex;
    /**
     * Gives the length of the LogFilter array passed as varargs to ErrorLogger.addFilter.
     */
    private static int logFilterCount;
    private static long listenerErrorLogEventKey;
    private static int listenerErrorSecondInfixIndexMask;
    private static long untrackedNoticeStartMask;
    private static int listenerNameArgumentIndex;
    private static long listenerErrorSecondInfixKey;
    private static long preLoginWarningStartKey;
    private static int blockedMessageSuffixIndex;
    private static long listenerErrorInfixMask;
    private static long stringKeySeed;
    /**
     * Built once per guard. The same registrar is handed to the channel registration in
     * prepareSession and to every session from getConfig2, so both work with one object.
     */
    private final ChannelRegistrar3 services;
    private static int defaultFlagValue;
    private static long untrackedNoticeEndMask;
    private static int preLoginWarningEndIndex;
    private static int untrackedNoticeEndIndex;
    private static int chatFilterHandlerCount;
    private static int detailArgumentIndex;
    private static int registeredChannelIndex;
    /**
     * Gives the size of encryptedStrings. Case 0 of the loader writes slots 0 to 25, so this must
     * be at least 26.
     */
    private static int encryptedStringsLength;
    private static int listenerErrorFlagValue;
    private static int listenerErrorMessageIndex;
    private static int listenerErrorPrefixIndexMask;
    private static long untrackedNoticeHintKey;
    private static long untrackedNoticeMiddleKey;
    private static long untrackedNoticeStartKey;
    private static long trackedNoticeStartMask;
    private static long listenerPackagePrefixKey;
    private static int listenerErrorLogEndIndex;
    private static long preLoginWarningEndKey;
    private static long trackedNoticeStartKey;
    private static long preLoginWarningStartMask;
    /**
     * Gives the size of decryptedStrings. It must cover every index passed to a(), or the cache
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private static int decryptedStringsLength;
    private static int blockedMessageIndex;
    private static long listenerErrorLogStartKey;
    private static long trackedNoticeEndKey;
    private static long trackedNoticeEndMask;
    private static int listenerArgumentIndex;
    private static long blockedMessagePrefixKey;
    private static long untrackedNoticeMiddleMask;
    private static int registeredChannelIndexMask;
    private static int listenerPackagePrefixIndex;
    private static int serverConnectHandlerCount;
    /**
     * The concrete proxy plugin. It provides the messenger, the listener registration and the core
     * passed to the stores and listeners.
     */
    private final nLoginBungee plugin;
    private static int listenerErrorLogStartIndex;
    private static long listenerErrorLogCauseKey;
    private static int untrackedNoticeMiddleIndex;
    private static long blockedMessageSuffixMask;
    private static int listenerErrorResult;
    private static long trackedNoticeHintKey;
    private static long proxyNoticeSubjectMask;
    private static long listenerErrorLogCauseMask;
    private static long listenerErrorLogEndKey;
    /**
     * Holds the Base64 cipher texts filled by loadEncryptedStrings. Slot i here is decrypted into
     * slot i of decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long trackedNoticeMiddleMask;
    /**
     * Holds the plain-text cache. A null slot means that entry has not yet been decrypted.
     */
    private static String[] decryptedStrings;
    private static long trackedNoticeHintMask;
    private static int listenerErrorLogEventIndex;
    /**
     * These declaration initializers run before the static block, because static initializers
     * execute in textual order. Integer.reverse(0) is 0.
     */
    private static int proxyNoticeSubjectIndex = Integer.reverse(0);
    private static int untrackedNoticeHintIndex;
    private static int preLoginWarningStartIndex;
    private static long preLoginWarningEndMask;
    private static int preLoginHandlerCount;
    /**
     * The key is assigned at declaration. The matching mask is assigned first thing in the static
     * block, and reload XORs the two together.
     */
    private static long proxyNoticeSubjectKey = Long.reverse(-1240511819206231912L);
    private static int listenerErrorLogCauseIndex;
    private static int listenerErrorInfixIndex;
    /**
     * Only bit 0 is read. It is the two-argument result when a message matches but the
     * PreLoginEvent or settings checks fail.
     */
    private static int unmatchedResult;
    private static long listenerErrorMessageKey;
    private static int trackedNoticeMiddleIndex;

    /**
     * super(plugin) runs first. The registrar is then created from the same plugin, so services is
     * non-null for every later call.
     */
    public BungeeLoginGuard(nLoginBungee plugin) {
        super(plugin);
        this.plugin = plugin;
        this.services = new ChannelRegistrar3(plugin);
    }

    /**
     * Builds a new store from the plugin core on every call. getSessions delegates here, so
     * callers never share an instance through this method.
     */
    public DesStringCallSites getSessionStore() {
        return new DesStringCallSites(plugin.getCore());
    }

    // Bootstrap for the string call sites; resolved reflectively by name from bootstrapHandle()
    private static Object e(MethodHandles.Lookup caller, String methodName, MethodType methodType) {
        // Finds a static method of this class by a name and descriptor built at run time, then
        // adapts it with asType to the requested type. CallSiteLinkage.site later requires the
        // target type to equal the (int, long) to String site type exactly, so the found method
        // must be convertible to it.
        try {
            return new MutableCallSite(caller.findStatic(BungeeLoginGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 86, 68),
                            BungeeLoginGuard.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // Any lookup, descriptor or adaptation failure is wrapped in a RuntimeException. Its
            // message carries the requested name and the method type so the failing site can be
            // identified.
            throw new RuntimeException(StringDecoder7.F("", (byte) 86, 70) + methodName
                    + StringDecoder7.D("", (byte) 86, 68) + methodType.toString(), e);
        }
    }

    /**
     * Returns a fresh session on each call, sharing this guard's registrar rather than creating a
     * new one.
     */
    @Override
    public DataLifecycle getConfig2() {
        return new BungeeLoginSession(plugin, this.services);
    }

    /**
     * Routes the base class's session request through getSessionStore, so both return the same
     * kind of fresh store.
     */
    @Override
    public BaseModule getSessions() {
        return getSessionStore();
    }

    /**
     * Registers the messaging channel with the shared registrar, then the three listeners, then
     * installs the log filter. Each listener is built from the plugin and its core.
     */
    @Override
    public void prepareSession() {
        // The mask is Integer.reverse(-1), with every bit set, so the AND leaves the index
        // unchanged. This channel key is passed without a mask.
        plugin.getMessenger().registerChannel(registeredChannel(registeredChannelIndex & registeredChannelIndexMask, registeredChannelKey), this.services);
        // The handler counts are all Integer.reverse(0) or a rotation of 0, which is 0, so each
        // listener receives an empty varargs array.
        plugin.registerListener(new PreLoginListener(plugin, plugin.getCore()), new ChannelMessageHandler[preLoginHandlerCount]);
        plugin.registerListener(new ServerConnectListener(plugin, plugin.getCore()), new ChannelMessageHandler[serverConnectHandlerCount]);
        plugin.registerListener(new LoginChatFilter(plugin, plugin.getCore()), new ChannelMessageHandler[chatFilterHandlerCount]);
        // This state is shared across successive filter calls. A handled three-argument message
        // sets it from listenerErrorFlagValue, and any message whose argument count is neither two
        // nor three resets it from defaultFlagValue. The two-argument branch acts only while it is
        // set.
        AtomicBoolean discoverAccountsEnabled = new AtomicBoolean();
        // The filter receives the logging class, the message text and its arguments, branches on
        // the number of arguments, and returns a boolean to ErrorLogger.
        ErrorLogger.addFilter((clazz, msg, args) -> {
            switch (args.length) {
                case 2: {
                    if (discoverAccountsEnabled.get()) {
                        // && binds tighter than ||, so this matches when the message equals the
                        // full text, or when it starts with the prefix, contains the infix and
                        // ends with the suffix.
                        if (msg.equals(blockedMessage(blockedMessageIndex, blockedMessageKey ^ blockedMessageMask)) || msg.startsWith(blockedMessagePrefix(blockedMessagePrefixIndex, blockedMessagePrefixKey ^ blockedMessagePrefixMask)) && msg.contains(blockedMessageInfix(blockedMessageInfixIndex, blockedMessageInfixKey ^ blockedMessageInfixMask)) && msg.endsWith(blockedMessageSuffix(blockedMessageSuffixIndex, blockedMessageSuffixKey ^ blockedMessageSuffixMask))) {
                            // The argument at eventArgumentIndex must be a PreLoginEvent, and the
                            // plugin must be enabled and not in proxy mode, for matchedResult to
                            // be chosen. Otherwise unmatchedResult is used.
                            return (args[eventArgumentIndex] instanceof PreLoginEvent && PluginSettings.enabled.isEnabled() && !PluginSettings.proxyMode.isEnabled()) ? (matchedResult & 1) != 0 : (unmatchedResult & 1) != 0;
                        }
                    }
                    // A two-argument message that does not match, or that arrives while the flag
                    // is clear, falls through to defaultResult and leaves the flag unchanged.
                    break;
                }
                case 3: {
                    // Same precedence as the two-argument case: either an exact match, or a prefix
                    // plus two infixes that may appear anywhere after it.
                    if (msg.equals(listenerErrorMessage(listenerErrorMessageIndex, listenerErrorMessageKey ^ listenerErrorMessageMask)) || msg.startsWith(listenerErrorPrefix(listenerErrorPrefixIndex & listenerErrorPrefixIndexMask, listenerErrorPrefixKey)) && msg.contains(listenerErrorInfix(listenerErrorInfixIndex, listenerErrorInfixKey ^ listenerErrorInfixMask)) && msg.contains(listenerErrorSecondInfix(listenerErrorSecondInfixIndex & listenerErrorSecondInfixIndexMask, listenerErrorSecondInfixKey))) {
                        // The cast assumes this argument is a String. Any other type throws
                        // ClassCastException out of the filter.
                        String method = (String) args[listenerNameArgumentIndex];
                        // Only names under this package prefix are handled here. Any other name
                        // falls through to defaultResult with the flag unchanged.
                        if (method.startsWith(listenerPackagePrefix(listenerPackagePrefixIndex, listenerPackagePrefixKey ^ listenerPackagePrefixMask))) {
                            Object ip2 = args[detailArgumentIndex];
                            Object preLoginStuffListener = args[listenerArgumentIndex];
                            // The warning path requires the name to equal PreLoginListener's
                            // canonical name and the plugin to be enabled outside proxy mode.
                            // Every other handled name goes to the info line instead.
                            if (method.equals(PreLoginListener.class.getCanonicalName()) && PluginSettings.enabled.isEnabled() && !PluginSettings.proxyMode.isEnabled()) {
                                ErrorLogger.warn(preLoginWarningStart(preLoginWarningStartIndex, preLoginWarningStartKey ^ preLoginWarningStartMask) + ip2 + preLoginWarningEnd(preLoginWarningEndIndex, preLoginWarningEndKey ^ preLoginWarningEndMask));
                            } else {
                                // The info line includes the listener's simple class name, so the
                                // argument at listenerArgumentIndex must be non-null here or
                                // getClass throws.
                                ErrorLogger.info(listenerErrorLogStart(listenerErrorLogStartIndex, listenerErrorLogStartKey) + method + listenerErrorLogEvent(listenerErrorLogEventIndex, listenerErrorLogEventKey ^ listenerErrorLogEventMask) + preLoginStuffListener.getClass().getSimpleName() + listenerErrorLogCause(listenerErrorLogCauseIndex, listenerErrorLogCauseKey ^ listenerErrorLogCauseMask) + ip2 + listenerErrorLogEnd(listenerErrorLogEndIndex, listenerErrorLogEndKey));
                            }
                            // Updates the flag that the two-argument branch reads, then returns
                            // the handled result instead of falling through to defaultResult.
                            discoverAccountsEnabled.set(listenerErrorFlagValue != 0);
                            return listenerErrorResult != 0;
                        }
                    }
                    break;
                }
                default: {
                    // Any other argument count, including zero, resets the flag. Because
                    // defaultFlagValue is Integer.reverse(0), which is 0, the flag becomes false.
                    discoverAccountsEnabled.set(defaultFlagValue != 0);
                    break;
                }
            }
            // The common exit for unmatched messages. defaultResult is Integer.reverse(0), so this
            // returns false.
            return defaultResult != 0;
        }, new LogFilter[logFilterCount]);
    }

    /**
     * Unregisters one channel. Its index mask is Integer.reverse(-1), so the masked index equals
     * the stored index, and the key is passed without a mask.
     */
    @Override
    public void runTask() {
        plugin.getMessenger().unregisterChannel(unregisteredChannel(unregisteredChannelIndex & unregisteredChannelIndexMask, unregisteredChannelKey));
    }

    /**
     * Returns a new API object over the plugin core on every call.
     */
    @Override
    public nLoginAPI getApi() {
        return new BungeeLoginPlugin(plugin.getCore());
    }

    /**
     * Runs the base reload first, then logs a two-line notice only when the plugin is enabled and
     * BungeeCord's own config prevents proxy connections.
     */
    @Override
    public void reload() {
        super.reload();

        if (PluginSettings.enabled.isEnabled() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            // This is the running proxy's name. It is spliced between the middle and end parts of
            // the first notice line.
            String bungeeCordName = ProxyServer.getInstance().getName();
            String bungeeCord = proxyNoticeSubject(proxyNoticeSubjectIndex, proxyNoticeSubjectKey ^ proxyNoticeSubjectMask);
            // Both variants share the same layout: start, subject, middle, proxy name and end on
            // one line, then a separate hint line. Only the string-table entries differ.
            if (MessageManager.isTrackingEnabled()) {
                ErrorLogger.info(trackedNoticeStart(trackedNoticeStartIndex, trackedNoticeStartKey ^ trackedNoticeStartMask) + bungeeCord + trackedNoticeMiddle(trackedNoticeMiddleIndex, trackedNoticeMiddleKey ^ trackedNoticeMiddleMask) + bungeeCordName + trackedNoticeEnd(trackedNoticeEndIndex, trackedNoticeEndKey ^ trackedNoticeEndMask));
                ErrorLogger.info(trackedNoticeHint(trackedNoticeHintIndex, trackedNoticeHintKey ^ trackedNoticeHintMask));
            } else {
                ErrorLogger.info(untrackedNoticeStart(untrackedNoticeStartIndex, untrackedNoticeStartKey ^ untrackedNoticeStartMask) + bungeeCord + untrackedNoticeMiddle(untrackedNoticeMiddleIndex, untrackedNoticeMiddleKey ^ untrackedNoticeMiddleMask) + bungeeCordName + untrackedNoticeEnd(untrackedNoticeEndIndex, untrackedNoticeEndKey ^ untrackedNoticeEndMask));
                ErrorLogger.info(untrackedNoticeHint(untrackedNoticeHintIndex, untrackedNoticeHintKey ^ untrackedNoticeHintMask));
            }
        }
    }

    // Decrypts and caches one entry of the string table; looked up by name from the bootstrap method
    private static String a(final int _id, final long _k1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key material by XORing the caller's key with two fixed constants.
        // loadEncryptedStrings applies only the second constant, to its own seed.
        long _k2 = _k1 ^ 0x3bL ^ 0x3d113a6473d8b452L;
        // Only a null slot triggers decryption. Once a slot is filled, later calls with that index
        // return the cached text no matter which key they pass.
        if (decryptedStrings[_id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and the key factory are obtained on every decryption, from names
                // built from byte arrays. Failure to get either one is rethrown as a
                // RuntimeException without the original cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70));
            }
            // Splits the 64-bit value into 8 bytes, most significant first. Shifting left by 8
            // times i and then unsigned-right by 56 isolates byte i. For example,
            // 0x0102030405060708 gives the key {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] key = new byte[8];
            key[0] = (byte) (_k2 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (_k2 << i * 8 >>> 56);
            }
            // Decrypts with an all-zero 8-byte IV. DESKeySpec takes its key from the first 8 bytes
            // of the array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8. Checked
            // crypto failures propagate to the caller through this method's throws clause.
            decryptedStrings[_id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[_id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[_id];
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping it. The cast to T is erased at run
     * time, and the RuntimeException return type lets callers write throw sneakyThrow(t) to end a
     * branch.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Indices and keys for the encrypted string table
    static {
        // Two expression shapes recur below. Integer.reverse and Long.reverse mirror the bit
        // order. (x >>> n | x << ~n + 1) is a right rotation by n modulo 32, because ~n + 1 equals
        // -n and int shifts use only the low five bits of the count. & ~0 leaves a value
        // unchanged.
        proxyNoticeSubjectMask = Long.reverse(-2594073385365405696L);
        trackedNoticeStartIndex = Integer.reverse(Integer.MIN_VALUE);
        trackedNoticeStartKey = Long.reverse(-1240511819206231912L);
        trackedNoticeStartMask = Long.reverse(-2594073385365405696L);
        trackedNoticeMiddleIndex = (33554432 >>> 24 | 33554432 << -24) & ~0;
        trackedNoticeMiddleKey = Long.reverse(-1240511819206231912L);
        trackedNoticeMiddleMask = Long.reverse(-2594073385365405696L);
        trackedNoticeEndIndex = Integer.reverse(-1073741824);
        trackedNoticeEndKey = Long.reverse(-1240511819206231912L);
        trackedNoticeEndMask = Long.reverse(-2594073385365405696L);
        trackedNoticeHintIndex = (33554432 >>> 119 | 33554432 << ~119 + 1) & ~0;
        trackedNoticeHintKey = Long.reverse(-1240511819206231912L);
        trackedNoticeHintMask = Long.reverse(-2594073385365405696L);
        untrackedNoticeStartIndex = Integer.reverse(-1610612736);
        untrackedNoticeStartKey = Long.reverse(-1240511819206231912L);
        untrackedNoticeStartMask = Long.reverse(-2594073385365405696L);
        untrackedNoticeMiddleIndex = Integer.reverse(1610612736);
        untrackedNoticeMiddleKey = Long.reverse(-1240511819206231912L);
        untrackedNoticeMiddleMask = Long.reverse(-2594073385365405696L);
        untrackedNoticeEndIndex = 3670016 >>> 83 | 3670016 << ~83 + 1;
        untrackedNoticeEndKey = Long.reverse(-1240511819206231912L);
        untrackedNoticeEndMask = Long.reverse(-2594073385365405696L);
        untrackedNoticeHintIndex = (262144 >>> 175 | 262144 << -175) & ~0;
        untrackedNoticeHintKey = Long.reverse(-1240511819206231912L);
        untrackedNoticeHintMask = Long.reverse(-2594073385365405696L);
        // The channel groups carry an int mask that is ANDed with the index at the call site.
        // Their key is passed on without an XOR mask.
        registeredChannelIndex = Integer.reverse(-1879048192);
        registeredChannelIndexMask = Integer.reverse(-1);
        registeredChannelKey = Long.reverse(3659404575372867736L);
        // Integer.reverse(0) and any rotation of 0 are both 0, so all three handler counts and the
        // log filter count are 0.
        preLoginHandlerCount = Integer.reverse(0);
        serverConnectHandlerCount = (0 >>> 89 | 0 << ~89 + 1) & ~0;
        chatFilterHandlerCount = Integer.reverse(0);
        logFilterCount = Integer.reverse(0);
        unregisteredChannelIndex = (40960 >>> 12 | 40960 << ~12 + 1) & ~0;
        unregisteredChannelIndexMask = Integer.reverse(-1);
        unregisteredChannelKey = Long.reverse(3659404575372867736L);
        blockedMessageIndex = Integer.reverse(-805306368);
        blockedMessageKey = Long.reverse(-1240511819206231912L);
        blockedMessageMask = Long.reverse(-2594073385365405696L);
        blockedMessagePrefixIndex = (1536 >>> 135 | 1536 << ~135 + 1) & ~0;
        blockedMessagePrefixKey = Long.reverse(-1240511819206231912L);
        blockedMessagePrefixMask = Long.reverse(-2594073385365405696L);
        blockedMessageInfixIndex = -1610612735 >>> 93 | -1610612735 << -93;
        blockedMessageInfixKey = Long.reverse(-1240511819206231912L);
        blockedMessageInfixMask = Long.reverse(-2594073385365405696L);
        blockedMessageSuffixIndex = 14 >>> 32 | 14 << ~32 + 1;
        blockedMessageSuffixKey = Long.reverse(-1240511819206231912L);
        blockedMessageSuffixMask = Long.reverse(-2594073385365405696L);
        // Gives argument positions for the log filter. Integer.reverse(0) makes the event the
        // first of the two arguments.
        eventArgumentIndex = Integer.reverse(0);
        matchedResult = (2 >>> 225 | 2 << ~225 + 1) & ~0;
        unmatchedResult = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        listenerErrorMessageIndex = Integer.reverse(-268435456);
        listenerErrorMessageKey = Long.reverse(-1240511819206231912L);
        listenerErrorMessageMask = Long.reverse(-2594073385365405696L);
        listenerErrorPrefixIndex = (Integer.MIN_VALUE >>> 91 | Integer.MIN_VALUE << ~91 + 1) & ~0;
        listenerErrorPrefixIndexMask = -1 >>> 71 | -1 << ~71 + 1;
        listenerErrorPrefixKey = Long.reverse(3659404575372867736L);
        listenerErrorInfixIndex = Integer.reverse(-2013265920);
        listenerErrorInfixKey = Long.reverse(-1240511819206231912L);
        listenerErrorInfixMask = Long.reverse(-2594073385365405696L);
        listenerErrorSecondInfixIndex = 4718592 >>> 146 | 4718592 << ~146 + 1;
        listenerErrorSecondInfixIndexMask = (-1 >>> 112 | -1 << ~112 + 1) & ~0;
        listenerErrorSecondInfixKey = Long.reverse(3659404575372867736L);
        // A rotation of 0 is 0, so the listener name is read from the first of the three
        // arguments.
        listenerNameArgumentIndex = 0 >>> 23 | 0 << ~23 + 1;
        listenerPackagePrefixIndex = Integer.reverse(-939524096);
        listenerPackagePrefixKey = Long.reverse(-1240511819206231912L);
        listenerPackagePrefixMask = Long.reverse(-2594073385365405696L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so the detail is read from the second of the
        // three arguments.
        detailArgumentIndex = Integer.reverse(Integer.MIN_VALUE);
        listenerArgumentIndex = Integer.reverse(1073741824);
        preLoginWarningStartIndex = (655360 >>> 111 | 655360 << ~111 + 1) & ~0;
        preLoginWarningStartKey = Long.reverse(-1240511819206231912L);
        preLoginWarningStartMask = Long.reverse(-2594073385365405696L);
        preLoginWarningEndIndex = Integer.reverse(-1476395008);
        preLoginWarningEndKey = Long.reverse(-1240511819206231912L);
        preLoginWarningEndMask = Long.reverse(-2594073385365405696L);
        listenerErrorLogStartIndex = Integer.reverse(1744830464);
        listenerErrorLogStartKey = Long.reverse(3659404575372867736L);
        listenerErrorLogEventIndex = Integer.reverse(-402653184);
        listenerErrorLogEventKey = Long.reverse(-1240511819206231912L);
        listenerErrorLogEventMask = Long.reverse(-2594073385365405696L);
        listenerErrorLogCauseIndex = Integer.reverse(402653184);
        listenerErrorLogCauseKey = Long.reverse(-1240511819206231912L);
        listenerErrorLogCauseMask = Long.reverse(-2594073385365405696L);
        listenerErrorLogEndIndex = Integer.reverse(-1744830464);
        listenerErrorLogEndKey = Long.reverse(3659404575372867736L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so a handled three-argument message sets the
        // shared flag to true.
        listenerErrorFlagValue = Integer.reverse(Integer.MIN_VALUE);
        listenerErrorResult = 16777216 >>> 88 | 16777216 << ~88 + 1;
        // Both values are Integer.reverse(0), which is 0, so the default branch clears the flag
        // and fall-through messages get false.
        defaultFlagValue = Integer.reverse(0);
        defaultResult = Integer.reverse(0);
        decryptedStringsLength = Integer.reverse(1476395008);
        encryptedStringsLength = (13 >>> 159 | 13 << ~159 + 1) & ~0;
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings. Calling
        // the loader any earlier would throw a NullPointerException.
        decryptedStrings = new String[decryptedStringsLength];
        encryptedStrings = new String[encryptedStringsLength];
        loadEncryptedStrings();
    }

    // Fills the table of encrypted strings
    private static void loadEncryptedStrings() {
        // Any Throwable, including checked crypto exceptions, is rethrown unwrapped through
        // sneakyThrow. Because this runs from the static block, a failure here fails class
        // initialization.
        try {
            // The seed is kept in a static field. XORed with the constant shared with a(), it
            // forms the key material.
            stringKeySeed = 1810325233262596983L;
            long _k2 = stringKeySeed ^ 0x3d113a6473d8b452L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Uses the same most-significant-first byte split as a().
            byte[] key = new byte[8];
            key[0] = (byte) (_k2 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (_k2 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The loop runs once for each pass value below passes. Each case overwrites table
            // slots in place, so a later pass replaces the entries an earlier pass wrote.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry comes from one StringDecoder7 variant. The slot written here
                        // is the one a() later reads back as encryptedStrings[_id].
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Routing the Throwable through sneakyThrow lets checked exceptions leave this method
            // without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Links CallSiteLinkage slot 0 on first use. It builds a call site from the bootstrap handle,
     * a fresh lookup, an empty name and the (int, long) to String site type, then invokes the
     * site's target with the index and key. A LinkageError during linking is cached in the slot
     * and rethrown on this and every later call, and anything thrown by the target is rethrown
     * unchanged through pass.
     */
    private static String registeredChannel(int _id, long _r) {
        // The null check takes no lock. If two threads link at once, the compareAndSet in keep
        // lets the first result win and both use it.
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(0);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(0, null, _e);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String shape. The String cast and the
            // primitive int and long arguments supply it.
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Same linking pattern as registeredChannel, using slot 2. The log filter uses it for the
     * exact two-argument message.
     */
    private static String blockedMessage(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(2);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(2, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 3. Its result is the prefix tested with startsWith in the two-argument branch.
     */
    private static String blockedMessagePrefix(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(3);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(3, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 4. Its result is the infix tested with contains in the two-argument branch.
     */
    private static String blockedMessageInfix(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(4);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(4, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 5. Its result is the suffix tested with endsWith in the two-argument branch.
     */
    private static String blockedMessageSuffix(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(5);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(5, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 6. Its result is the exact three-argument message.
     */
    private static String listenerErrorMessage(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(6);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(6, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 7. Its result is the three-argument prefix; its index is masked and its key is
     * passed unmasked.
     */
    private static String listenerErrorPrefix(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(7);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(7, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 8. Its result is the first infix required in the three-argument branch.
     */
    private static String listenerErrorInfix(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(8);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(8, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 9. Its result is the second infix required in the three-argument branch; its index
     * is masked and its key is passed unmasked.
     */
    private static String listenerErrorSecondInfix(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(9);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(9, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 10. Its result is the package prefix a listener name must start with to be
     * handled.
     */
    private static String listenerPackagePrefix(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(10);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(10, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 11. Its result is the text placed before the detail argument in the warning line.
     */
    private static String preLoginWarningStart(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(11);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(11, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 12. Its result is the text placed after the detail argument in the warning line.
     */
    private static String preLoginWarningEnd(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(12);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(12, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 13. Its result opens the info line for other listeners.
     */
    private static String listenerErrorLogStart(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(13);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(13, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 14. Its result sits between the listener name and the listener's class name.
     */
    private static String listenerErrorLogEvent(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(14);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(14, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 15. Its result sits between the listener's class name and the detail argument.
     */
    private static String listenerErrorLogCause(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(15);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(15, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 16. Its result closes the info line.
     */
    private static String listenerErrorLogEnd(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(16);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(16, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 17. Its result is the channel name that runTask unregisters.
     */
    private static String unregisteredChannel(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(17);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(17, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 18. Its result is the subject placed in both reload notice variants.
     */
    private static String proxyNoticeSubject(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(18);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(18, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 19. Its result is the first part of the tracked reload notice.
     */
    private static String trackedNoticeStart(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(19);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(19, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 20. Its result goes between the subject and the proxy name in the tracked notice.
     */
    private static String trackedNoticeMiddle(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(20);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(20, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 21. Its result closes the first line of the tracked notice.
     */
    private static String trackedNoticeEnd(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(21);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(21, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 22. Its result is the second, standalone line of the tracked notice.
     */
    private static String trackedNoticeHint(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(22);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(22, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 23. Its result is the first part of the untracked reload notice.
     */
    private static String untrackedNoticeStart(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(23);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(23, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 24. Its result goes between the subject and the proxy name in the untracked
     * notice.
     */
    private static String untrackedNoticeMiddle(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(24);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(24, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 25. Its result closes the first line of the untracked notice.
     */
    private static String untrackedNoticeEnd(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(25);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(25, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Uses slot 26, the last slot. Its result is the second line of the untracked notice.
     */
    private static String untrackedNoticeHint(int _id, long _r) {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(26);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(26, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _cs.get()).getTarget().invokeExact(_id, _r);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * A write-once holder for either a linked value or the LinkageError raised while linking it,
     * stored per slot in cells.
     */
    private static final class CallSiteLinkage {
        /**
         * Has 27 slots. Slot 1 holds the bootstrap handle, and slot 0 plus slots 2 to 26 each hold
         * one accessor's call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the first holder for a slot and returns whichever holder is stored, so racing
         * callers all see one result. A holder with a null value and an error is kept exactly like
         * a success.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached linking error, if any, on every access. Otherwise it returns the
         * stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. arguments[2] must be the expected
         * MethodType, and the result must be a CallSite whose target has exactly that type. Errors
         * pass through, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters that takes a Lookup first. It then
         * passes the bootstrap's result through an identity handle of the class in arguments[2],
         * which casts or unboxes the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a matching LinkageError. A LinkageError cause is returned
         * as is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * map to their Error counterparts and anything else to IncompatibleClassChangeError, with
         * the cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        /**
         * Same unchecked rethrow as sneakyThrow. Accessors use it to pass on any throwable from a
         * call site target unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    /**
     * Caches the bootstrap MethodHandle in slot 1. A reflective lookup failure is converted by
     * failure and cached too, so every accessor that links afterwards rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage _cs = CallSiteLinkage.cells.get(1);
        if (_cs == null) {
            try {
                _cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException _e) {
                _cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(_e));
            } catch (LinkageError _e) {
                _cs = CallSiteLinkage.keep(1, null, _e);
            }
        }
        return (MethodHandle) _cs.get();
    }

    /**
     * The bootstrap takes (Lookup, String, MethodType) and returns Object; the lookup in
     * bootstrapHandle must match this shape.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Every accessor's call site must have this exact shape, taking an int index and a long key
     * and returning a String, because site compares target types with equals.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

}
