/*
 * Velocity proxy plugin entry point. The constructor hands a loader, a plugin name and a
 * ModuleLoader factory to LoginVelocityPlugin. onEnable then sets up the module loader, the
 * plugin-message channel, the login, session, command and profile listeners and the server
 * messenger, and either logs a startup line or shuts the proxy down if any step throws. The plugin
 * name, channel names and log texts are fetched at run time by constSite methods, each passing an
 * int index and a long key to a call site that is linked lazily and cached in
 * CallSiteLinker.cells. The static initializer runs first: initConstants fills constantTable, the
 * index and key fields are derived from it, and initEncryptedStrings fills encodedStrings, which
 * decodeString decrypts on demand into decodedStrings.
 */
package com.prisarel.login.proxy.velocity;


import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.nLoginApiManager;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.prisarel.login.PremiumLoginListener;
import com.prisarel.login.LoginVelocityPlugin;
import com.prisarel.login.RegistrationListener;
import com.prisarel.login.LoginLogger;
import com.prisarel.login.CommandFilter2;
import com.prisarel.login.ObjectListener;
import com.prisarel.login.Stopwatch;
import com.prisarel.login.LoginCommand13;
import com.prisarel.login.VelocityModule;
import com.prisarel.login.VelocityPluginMessageListener;
import com.prisarel.login.ModuleLoader;
import com.prisarel.login.AbstractMessenger;
import com.prisarel.login.ProxyRegistry;
import com.prisarel.login.PremiumProfileListener;
import com.prisarel.login.GameProfileListener;
import com.prisarel.login.PlayerSessionListener;
import com.prisarel.login.AuthCommandFilter;
import com.prisarel.login.LoginEventListener3;
import com.prisarel.login.VelocityAuthRegistry;
import com.prisarel.login.BaseCommandHandler;
import com.prisarel.login.CommandAction;
import com.prisarel.login.LoginStepAction;
import com.prisarel.login.ServerMessenger;
import com.prisarel.login.VelocityLoginListener;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

/**
 * All the static fields below are shared by every instance and are assigned once, in the static
 * initializer, before any constructor runs.
 */
public class nLoginVelocity extends LoginVelocityPlugin {
    /**
     * A field ending in KeyMask is XORed with its matching Key field where it is used. The result
     * is the long argument handed to a constSite method.
     */
    public static long onlineWarning5KeyMask;
    public static long channelKey;
    public static long onlineWarning3Key;
    public static long offlineWarning5Key;
    public static int onlineWarning7Index;
    public static long offlineWarning4Key;
    public static int enabledPrefixIndex;
    public static long offlineWarning6Key;
    /**
     * Length of the ObjectListener array registered with RegistrationListener in onEnable.
     * listenerSlot has to be below it, or storing VelocityModule throws.
     */
    public static int listenerCount;
    public static int startupErrorIndex;
    public static int onlineWarning3Index;
    public static long onlineWarning1KeyMask;
    public static long onlineWarning3KeyMask;
    public static int decodedStringCount;
    /**
     * Filled by initConstants. Array sizes, shift distances, cipher settings and slot numbers in
     * the static initializer, decodeString and initEncryptedStrings are all read from here, so it
     * must be filled before any of them runs.
     */
    public static int[] constantTable;
    public static long offlineLabelKey;
    public static long enabledPrefixKey;
    public static int offlineWarning7Index;
    public static int offlineWarning6Index;
    public static int offlineLabelIndex;
    public static long offlineWarning6KeyMask;
    public static long offlineWarning7Key;
    public static long onlineWarning1Key;
    public static long offlineWarning3KeyMask;
    public static long pluginNameKeyMask;
    public static int onlineWarning1Index;
    public static long onlineWarning2Key;
    public static long onlineLabelKey;
    public static long onlineWarning5Key;
    public static long onlineWarning7Key;
    /**
     * Position inside the listenerCount-sized array where onEnable stores the VelocityModule.
     */
    public static int listenerSlot;
    public static long enabledSuffixKey;
    public static int offlineWarning1Index;
    public static long stringKeySeed;
    public static long offlineLabelKeyMask;
    public static int onlineWarning4Index;
    public static long pluginNameKey;
    public static long startupErrorKeyMask;
    public static int channelIndex;
    public static long startupErrorKey;
    public static long offlineWarning4KeyMask;
    public static long onlineWarning6Key;
    /**
     * Length of the ObjectListener array passed with CommandFilter2. It is registered only when
     * CHAT_FILTER is enabled.
     */
    public static int commandFilterListenerCount;
    public static int offlineWarning3Index;
    public static int offlineWarning2Index;
    public static long enabledPrefixKeyMask;
    /**
     * Milliseconds passed to Thread.sleep between failed moduleLoader.start() attempts in
     * startBackgroundTask.
     */
    public static long retryDelay;
    public static long onlineWarning4Key;
    public static long messageChannelKey;
    /**
     * Length of the array passed when PremiumProfileListener is registered.
     */
    public static int profileListenerCount;
    public static long offlineWarning2Key;
    /**
     * A field ending in IndexMask is ANDed with its Index field before the constSite call.
     */
    public static int onlineWarning6IndexMask;
    /**
     * Base64 text of the encrypted strings, written by initEncryptedStrings. decodeString decodes
     * the entry at index and keeps the plaintext at the same index in decodedStrings.
     */
    public static String[] encodedStrings;
    public static long offlineWarning1Key;
    public static int shutdownReasonIndex;
    public static int enabledSuffixIndex;
    public static long messageChannelKeyMask;
    public static int offlineWarning4Index;
    public static int messageChannelIndex;
    public static int onlineLabelIndex;
    public static long offlineWarning3Key;
    public static int onlineWarning6Index;
    public static int encodedStringCount;
    public static int pluginNameIndex;
    /**
     * Plaintext cache. A slot stays null until decodeString succeeds for that index and is not
     * cleared afterwards.
     */
    public static String[] decodedStrings;
    public static int offlineWarning5Index;
    public static long shutdownReasonKeyMask;
    public static int onlineWarning5Index;
    public static long onlineLabelKeyMask;
    /**
     * Length of the AbstractMessenger array registered with LoginCommand13. The array is passed
     * with every entry null.
     */
    public static int commandAliasCount;
    public static int onlineWarning2Index;
    /**
     * Length of the array passed when PremiumLoginListener is registered.
     */
    public static int premiumListenerCount;
    public static int offlineWarning2IndexMask;
    public static int onlineWarning4IndexMask;
    public static int offlineWarning7IndexMask;
    public static long shutdownReasonKey;
    /**
     * Null until onEnable constructs it, and it stays null if startup throws before that point.
     */
    private ServerMessenger serverMessenger;
    /**
     * Assigned once in onEnable from getCore().
     */
    private CommandAction loginStepAction;
    /**
     * Built per instance during construction, after the static initializer has set channelIndex
     * and channelKey. getChannel returns this same object, and it is the one handed to
     * ServerMessenger.
     */
    public final ChannelIdentifier channel = new LegacyChannelIdentifier(constSite0(nLoginVelocity.channelIndex,
            nLoginVelocity.channelKey));
    public static int offlineWarning5IndexMask;

    static {
        // Must come first. Every later assignment in this block reads constantTable, and so does
        // initEncryptedStrings at the end.
        initConstants();
        // Integer.reverse mirrors all 32 bits, so the stored index is the bit-reversed table
        // entry. Long.reverse does the same to the 64-bit literals used for keys.
        pluginNameIndex = Integer.reverse(nLoginVelocity.constantTable[0]);
        // Several Key and KeyMask fields below get the same pair of literals. The arguments
        // finally passed on differ by their index.
        pluginNameKey = Long.reverse(2434620807644002307L);
        pluginNameKeyMask = Long.reverse(432345564227567616L);
        channelIndex = Integer.reverse(Integer.MIN_VALUE);
        channelKey = Long.reverse(2866966371871569923L);
        // The form x >>> n | x << -n is a right rotation of x by n, because Java keeps only the
        // low five bits of an int shift distance, so -n acts as 32 - n. The rotated value is then
        // ANDed with entry 3.
        messageChannelIndex = (nLoginVelocity.constantTable[1] >>> nLoginVelocity.constantTable[2]
                | nLoginVelocity.constantTable[1] << -nLoginVelocity.constantTable[2])
                & nLoginVelocity.constantTable[3];
        messageChannelKey = Long.reverse(2434620807644002307L);
        messageChannelKeyMask = Long.reverse(432345564227567616L);
        listenerCount = (nLoginVelocity.constantTable[1] >>> nLoginVelocity.constantTable[4]
                | nLoginVelocity.constantTable[1] << -nLoginVelocity.constantTable[4])
                & nLoginVelocity.constantTable[3];
        listenerSlot = (nLoginVelocity.constantTable[0] >>> nLoginVelocity.constantTable[5]
                | nLoginVelocity.constantTable[0] << -nLoginVelocity.constantTable[5])
                & nLoginVelocity.constantTable[3];
        commandFilterListenerCount = Integer.reverse(nLoginVelocity.constantTable[0]);
        // Here the left shift distance is (entry 6 XOR entry 3) plus entry 7, since + binds
        // tighter than <<, and the result is not masked.
        commandAliasCount = nLoginVelocity.constantTable[0] >>> nLoginVelocity.constantTable[6]
                | nLoginVelocity.constantTable[0] << (nLoginVelocity.constantTable[6] ^ nLoginVelocity.constantTable[3])
                        + nLoginVelocity.constantTable[7];
        enabledPrefixIndex = Integer.reverse(nLoginVelocity.constantTable[8]);
        enabledPrefixKey = Long.reverse(2434620807644002307L);
        enabledPrefixKeyMask = Long.reverse(432345564227567616L);
        onlineLabelIndex = (nLoginVelocity.constantTable[9] >>> nLoginVelocity.constantTable[10]
                | nLoginVelocity.constantTable[9] << -nLoginVelocity.constantTable[10])
                & nLoginVelocity.constantTable[3];
        onlineLabelKey = Long.reverse(2434620807644002307L);
        onlineLabelKeyMask = Long.reverse(432345564227567616L);
        offlineLabelIndex = Integer.reverse(nLoginVelocity.constantTable[11]);
        offlineLabelKey = Long.reverse(2434620807644002307L);
        offlineLabelKeyMask = Long.reverse(432345564227567616L);
        enabledSuffixIndex = Integer.reverse(nLoginVelocity.constantTable[12]);
        // This key has no mask. constSite20 receives enabledSuffixKey as it is.
        enabledSuffixKey = Long.reverse(2866966371871569923L);
        startupErrorIndex = Integer.reverse(nLoginVelocity.constantTable[13]);
        startupErrorKey = Long.reverse(2434620807644002307L);
        startupErrorKeyMask = Long.reverse(432345564227567616L);
        shutdownReasonIndex = Integer.reverse(nLoginVelocity.constantTable[14]);
        shutdownReasonKey = Long.reverse(2434620807644002307L);
        shutdownReasonKeyMask = Long.reverse(432345564227567616L);
        // Same shift-and-or form as commandAliasCount, built from entries 15 and 16.
        onlineWarning1Index = nLoginVelocity.constantTable[15] >>> nLoginVelocity.constantTable[16]
                | nLoginVelocity.constantTable[15] << (nLoginVelocity.constantTable[16] ^ nLoginVelocity.constantTable[3])
                        + nLoginVelocity.constantTable[7];
        onlineWarning1Key = Long.reverse(2434620807644002307L);
        onlineWarning1KeyMask = Long.reverse(432345564227567616L);
        onlineWarning2Index = Integer.reverse(nLoginVelocity.constantTable[17]);
        onlineWarning2Key = Long.reverse(2866966371871569923L);
        onlineWarning3Index = Integer.reverse(nLoginVelocity.constantTable[18]);
        onlineWarning3Key = Long.reverse(2434620807644002307L);
        onlineWarning3KeyMask = Long.reverse(432345564227567616L);
        onlineWarning4Index = nLoginVelocity.constantTable[19] >>> nLoginVelocity.constantTable[20]
                | nLoginVelocity.constantTable[19] << (nLoginVelocity.constantTable[20] ^ nLoginVelocity.constantTable[3])
                        + nLoginVelocity.constantTable[7];
        // Masks onlineWarning4Index at the constSite4 call rather than here.
        onlineWarning4IndexMask = Integer.reverse(nLoginVelocity.constantTable[3]);
        onlineWarning4Key = Long.reverse(2866966371871569923L);
        onlineWarning5Index = Integer.reverse(nLoginVelocity.constantTable[21]);
        onlineWarning5Key = Long.reverse(2434620807644002307L);
        onlineWarning5KeyMask = Long.reverse(432345564227567616L);
        // Shift-and-or form with an extra AND by entry 3. onlineWarning6IndexMask is ANDed in
        // again at the call.
        onlineWarning6Index = (nLoginVelocity.constantTable[22] >>> nLoginVelocity.constantTable[23]
                | nLoginVelocity.constantTable[22] << (nLoginVelocity.constantTable[23] ^ nLoginVelocity.constantTable[3])
                        + nLoginVelocity.constantTable[7])
                & nLoginVelocity.constantTable[3];
        onlineWarning6IndexMask = (nLoginVelocity.constantTable[3] >>> nLoginVelocity.constantTable[24]
                | nLoginVelocity.constantTable[3] << -nLoginVelocity.constantTable[24])
                & nLoginVelocity.constantTable[3];
        onlineWarning6Key = Long.reverse(2866966371871569923L);
        onlineWarning7Index = (nLoginVelocity.constantTable[25] >>> nLoginVelocity.constantTable[26]
                | nLoginVelocity.constantTable[25] << (nLoginVelocity.constantTable[26] ^ nLoginVelocity.constantTable[3])
                        + nLoginVelocity.constantTable[7])
                & nLoginVelocity.constantTable[3];
        onlineWarning7Key = Long.reverse(2866966371871569923L);
        offlineWarning1Index = nLoginVelocity.constantTable[27] >>> nLoginVelocity.constantTable[28]
                | nLoginVelocity.constantTable[27] << (nLoginVelocity.constantTable[28] ^ nLoginVelocity.constantTable[3])
                        + nLoginVelocity.constantTable[7];
        offlineWarning1Key = Long.reverse(2866966371871569923L);
        offlineWarning2Index = (nLoginVelocity.constantTable[29] >>> nLoginVelocity.constantTable[30]
                | nLoginVelocity.constantTable[29] << (nLoginVelocity.constantTable[30] ^ nLoginVelocity.constantTable[3])
                        + nLoginVelocity.constantTable[7])
                & nLoginVelocity.constantTable[3];
        // Shares shift entry 16 with onlineWarning1Index. Its value is only used to mask
        // offlineWarning2Index at the constSite9 call.
        offlineWarning2IndexMask = (nLoginVelocity.constantTable[3] >>> nLoginVelocity.constantTable[16]
                | nLoginVelocity.constantTable[3] << -nLoginVelocity.constantTable[16])
                & nLoginVelocity.constantTable[3];
        offlineWarning2Key = Long.reverse(2866966371871569923L);
        // Plain rotation with no mask. The value goes to constSite10 unchanged.
        offlineWarning3Index = nLoginVelocity.constantTable[31] >>> nLoginVelocity.constantTable[32]
                | nLoginVelocity.constantTable[31] << -nLoginVelocity.constantTable[32];
        offlineWarning3Key = Long.reverse(2434620807644002307L);
        offlineWarning3KeyMask = Long.reverse(432345564227567616L);
        offlineWarning4Index = Integer.reverse(nLoginVelocity.constantTable[33]);
        offlineWarning4Key = Long.reverse(2434620807644002307L);
        offlineWarning4KeyMask = Long.reverse(432345564227567616L);
        offlineWarning5Index = nLoginVelocity.constantTable[34] >>> nLoginVelocity.constantTable[35]
                | nLoginVelocity.constantTable[34] << -nLoginVelocity.constantTable[35];
        // offlineWarning5Index is ANDed with this at the constSite12 call.
        offlineWarning5IndexMask = nLoginVelocity.constantTable[3] >>> nLoginVelocity.constantTable[36]
                | nLoginVelocity.constantTable[3] << -nLoginVelocity.constantTable[36];
        offlineWarning5Key = Long.reverse(2866966371871569923L);
        offlineWarning6Index = (nLoginVelocity.constantTable[37] >>> nLoginVelocity.constantTable[38]
                | nLoginVelocity.constantTable[37] << -nLoginVelocity.constantTable[38])
                & nLoginVelocity.constantTable[3];
        offlineWarning6Key = Long.reverse(2434620807644002307L);
        offlineWarning6KeyMask = Long.reverse(432345564227567616L);
        offlineWarning7Index = Integer.reverse(nLoginVelocity.constantTable[39]);
        offlineWarning7IndexMask = Integer.reverse(nLoginVelocity.constantTable[3]);
        offlineWarning7Key = Long.reverse(2866966371871569923L);
        // Bit-reversed literal used as the sleep time in startBackgroundTask.
        retryDelay = Long.reverse(1827335548805578752L);
        premiumListenerCount = (nLoginVelocity.constantTable[0] >>> nLoginVelocity.constantTable[40]
                | nLoginVelocity.constantTable[0] << -nLoginVelocity.constantTable[40])
                & nLoginVelocity.constantTable[3];
        profileListenerCount = (nLoginVelocity.constantTable[0] >>> nLoginVelocity.constantTable[41]
                | nLoginVelocity.constantTable[0] << -nLoginVelocity.constantTable[41])
                & nLoginVelocity.constantTable[3];
        // Both counts come from entry 42, so any index valid for encodedStrings is also valid for
        // decodedStrings.
        decodedStringCount = Integer.reverse(nLoginVelocity.constantTable[42]);
        encodedStringCount = Integer.reverse(nLoginVelocity.constantTable[42]);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Called last, because it writes into encodedStrings, which was allocated just above.
        initEncryptedStrings();
    }

    /**
     * Starts the module loader when either the LOGIN or the REGISTER option is on, retrying until
     * start() returns without throwing, then registers at most one premium listener. It runs on
     * the calling thread, so onEnable does not go on until a start attempt succeeds or neither
     * option is on.
     */
    private void startBackgroundTask(ModuleLoader moduleLoader) {
        // The local names are used as they stand: LOGIN sets enablePremium and REGISTER sets
        // loadDatabases.
        boolean enablePremium = ProxyRegistry.LOGIN.isEnabled();
        boolean loadDatabases = ProxyRegistry.REGISTER.isEnabled();
        if (loadDatabases || enablePremium) {
            try {
                // If start() throws, the code logs the stack trace and a set of warnings, waits,
                // and calls this method again with the same loader.
                moduleLoader.start();
            } catch (Exception e) {
                e.printStackTrace();
                // This flag chooses between two sets of seven warnings. onEnable uses the same
                // flag to pick its startup label.
                if (ProxyRegistry.useAlternateMessages()) {
                    // Each warning's arguments are its index, ANDed with a mask where one exists,
                    // and its key, XORed with a mask where one exists.
                    LoginLogger.logWarning(constSite1(onlineWarning1Index, onlineWarning1Key ^ onlineWarning1KeyMask));
                    LoginLogger.logWarning(constSite2(onlineWarning2Index, onlineWarning2Key));
                    LoginLogger.logWarning(constSite3(onlineWarning3Index, onlineWarning3Key ^ onlineWarning3KeyMask));
                    LoginLogger.logWarning(constSite4(onlineWarning4Index & onlineWarning4IndexMask, onlineWarning4Key));
                    LoginLogger.logWarning(constSite5(onlineWarning5Index, onlineWarning5Key ^ onlineWarning5KeyMask));
                    LoginLogger.logWarning(constSite6(onlineWarning6Index & onlineWarning6IndexMask, onlineWarning6Key));
                    LoginLogger.logWarning(constSite7(onlineWarning7Index, onlineWarning7Key));
                    "".length();
                    if (-StringDecoder7.C("", (byte) 49, 67).length() >= 0) {
                        return;
                    }
                } else {
                    // The second set of warnings is fetched through constSite8 to constSite14,
                    // with the same index and key rules.
                    LoginLogger.logWarning(constSite8(offlineWarning1Index, offlineWarning1Key));
                    LoginLogger.logWarning(constSite9(offlineWarning2Index & offlineWarning2IndexMask, offlineWarning2Key));
                    LoginLogger.logWarning(constSite10(offlineWarning3Index, offlineWarning3Key ^ offlineWarning3KeyMask));
                    LoginLogger.logWarning(constSite11(offlineWarning4Index, offlineWarning4Key ^ offlineWarning4KeyMask));
                    LoginLogger.logWarning(constSite12(offlineWarning5Index & offlineWarning5IndexMask, offlineWarning5Key));
                    LoginLogger.logWarning(constSite13(offlineWarning6Index, offlineWarning6Key ^ offlineWarning6KeyMask));
                    LoginLogger.logWarning(constSite14(offlineWarning7Index & offlineWarning7IndexMask, offlineWarning7Key));
                }
                try {
                    // Pauses for retryDelay milliseconds before the next attempt.
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // An interrupted sleep skips the rest of the pause and retries at once.
                    startBackgroundTask(moduleLoader);
                    return;
                }
                "".length();
                if (-StringDecoder7.A("", (byte) 49, 65).length()
                        >= ((0x41 ^ 0x1a) & ~(0x2c ^ 0x77))) {
                    return;
                }
                // The retry call does the listener registration itself after a successful start,
                // so this frame returns without registering anything.
                startBackgroundTask(moduleLoader);
                return;
            }
            "".length();
            if ((0 ^ 4) == 0) {
                return;
            }
        }
        // Reached after a successful start, or directly when both options are off. With LOGIN on,
        // only PremiumLoginListener is registered. PremiumProfileListener is registered only when
        // LOGIN is off and REGISTER is on.
        if (enablePremium) {
            registerListener(new PremiumLoginListener(), new ObjectListener[premiumListenerCount]);
            "".length();
            if (((0xe0 ^ 0xa4) & ~(0x85 ^ 0xc1)) > 0) {
                return;
            }
        } else if (loadDatabases) {
            registerListener(new PremiumProfileListener(), new ObjectListener[profileListenerCount]);
        }
    }

    /**
     * Passes the loader, the plugin name from constSite15 and a ModuleLoader factory to
     * LoginVelocityPlugin. onEnable casts getExtension() to ModuleLoader, so anything else
     * returned there ends startup in its catch block.
     */
    public nLoginVelocity(VelocityLoader velocityLoader) {
        super(velocityLoader, constSite15(pluginNameIndex, pluginNameKey ^ pluginNameKeyMask), ModuleLoader::new);
    }

    /**
     * Returns the per-instance identifier that was also given to serverMessenger.
     */
    public ChannelIdentifier getChannel() {
        return channel;
    }

    /**
     * Returns null before onEnable has built the messenger, or if startup failed earlier.
     */
    public ServerMessenger getServerMessenger() {
        return serverMessenger;
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x60 and with the same 64-bit constant
        // initEncryptedStrings uses. Only this combined value feeds the key bytes.
        long defaultMask = key ^ 0x60L ^ 0x4053644d4761c34cL;
        // Any exception in the steps below happens before the slot is written, so the slot stays
        // null and a later call tries again.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The transformation and key-factory names come from StringDecoder7. Failure to
                // obtain either is rethrown as a RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 37, 67));
                skf = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 37, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 37, 66));
            }
            "".length();
            if (StringDecoder7.D("", (byte) 37, 68).length()
                    != StringDecoder7.E("", (byte) 37, 69).length()) {
                return null;
            }
            // The key array length, which is also the IV length, is entry 9. DESKeySpec reads the
            // first eight bytes and throws InvalidKeyException for a shorter array.
            byte[] secretKey = new byte[constantTable[9]];
            // First byte: the combined value shifted right by entry 43, cut to its low eight bits
            // by the byte cast.
            secretKey[constantTable[0]] = (byte) (defaultMask >>> constantTable[43]);
            int i = constantTable[7];
            while (i < constantTable[9]) {
                // Each later byte first shifts the value left by i times entry 9, so a different
                // part of the long reaches the same right shift and truncation.
                secretKey[i] = (byte) (defaultMask << i * constantTable[9] >>> constantTable[43]);
                i++;
                "".length();
                if (StringDecoder7.B("", (byte) 37, 66).length() == ((0xf6 ^ 0x9a
                        ^ (0xf ^ 0x50)) & (99 + 22 - 99 + 163 ^ 18 + 11 - -88 + 21
                        ^ -StringDecoder7.A("", (byte) 37, 65).length()))) {
                    return null;
                }
            }
            // The cipher mode number comes from entry 44, and the IV is a new array of the key's
            // length made on each call.
            cipher.init(constantTable[44], skf.generateSecret(new DESKeySpec(secretKey)),
                    new IvParameterSpec(new byte[constantTable[9]]));
            // Base64-decodes the stored text, runs it through the cipher in one doFinal call and
            // reads the bytes as UTF-8. Bad padding or block size throws before the cache is
            // written.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills the 63-entry table. Indices 0 to 62 are each written exactly once, from constant
     * expressions or from the lengths of StringDecoder7 results, and are only read afterwards.
     */
    public static void initConstants() {
        constantTable = new int[63];
        constantTable[0] = (0xf7 ^ 0xb5 ^ (0x5d ^ 3)) & (19 + 96 - 77 + 95 ^ 29 + 20 - -13 + 91
                ^ -StringDecoder7.C("", (byte) 13, 67).length());
        constantTable[1] = ~0x1f44 & 0x40001f44;
        constantTable[2] = 0x89 ^ 0xaf ^ (0x7e ^ 0x25);
        // Entries 0, 3, 7, 44 and 45 depend on StringDecoder7 call results, so they are fixed only
        // when those calls return.
        constantTable[3] = -StringDecoder7.B("", (byte) 13, 66).length();
        constantTable[4] = 33 + 89 - 24 + 57 + (49 + 226 - 263 + 234) - (~0x38ea & 0x39ea) + (0x44 ^ 0x29);
        constantTable[5] = 129 + 125 - 132 + 79;
        constantTable[6] = 5 + 32 - -111 + 0 + (0x95 ^ 0x8c) - (39 + 62 - 10 + 40) + (125 + 126 - 141 + 32);
        constantTable[7] = StringDecoder7.A("", (byte) 13, 65).length();
        constantTable[8] = -(~0x7fb5 & 0x40007fb5);
        constantTable[9] = 0x3d ^ 0x64 ^ (0xf2 ^ 0xa3);
        constantTable[10] = 0xdc ^ 0x9d;
        constantTable[11] = -(~0x359 & 0x60000359);
        constantTable[12] = -(~0x121 & 0x777f) & (~0x1a0 & 0x600077fd);
        constantTable[13] = -(-(~0x1048 & 0x3feb) & (~0x4005 & 0x20006fa7));
        constantTable[14] = ~0x7d80 & 0x10007d80;
        constantTable[15] = -(~0x41da & 0x67db) & (~0x1913 & 0x27f13);
        constantTable[16] = 0x2b ^ 5;
        constantTable[17] = ~0x48a6 & 0x500048a6;
        constantTable[18] = -(-(~0x5000 & 0x7196) & (~0x4e62 & 0x30006ff7));
        constantTable[19] = 7 + 131 - 59 + 64 + (0x3a ^ 0x60) - (39 + 14 - -24 + 56) + (0x33 ^ 0x6f);
        constantTable[20] = 0x71 ^ 0x53 ^ (0x53 ^ 0x55);
        constantTable[21] = -(-(~0x1006 & 0x5dff) & (~0x3006 & 0x50007dfe));
        constantTable[22] = -(~0x3a0 & 0x53ff) & (~0xc21 & 0x5fff);
        constantTable[23] = (0x41 ^ 0x6b) + (0x79 ^ 0x30) - (0x6f ^ 0x57) + (0xd2 ^ 0x99);
        constantTable[24] = 142 + 79 - 193 + 193 ^ 23 + 93 - -38 + 4;
        constantTable[25] = -(~0x282 & 0x62ae) & (~0xa90 & 0x7eabb);
        constantTable[26] = (6 ^ 0x55) + (0xd5 ^ 0xb2) - (8 ^ 0x3c) + (0x75 ^ 0x5c);
        constantTable[27] = ~0x5ed2 & 0x205ed2;
        constantTable[28] = 45 + 128 - 98 + 61 ^ 26 + 178 - 136 + 117;
        constantTable[29] = ~0x2a57 & 0x222a57;
        constantTable[30] = 44 + 0 - 20 + 153;
        constantTable[31] = -(~0x3801 & 0x3e3f) & (~0x2080 & 0x2fbd);
        constantTable[32] = 90 + 230 - 116 + 27;
        constantTable[33] = -(-(~0x24c0 & 0x2ede) & (~0x11c2 & 0x38001bdf));
        constantTable[34] = -(~0x2d20 & 0x7ff7) & (~0x2928 & 0xa7bfe);
        constantTable[35] = 0xf5 ^ 0x9a;
        constantTable[36] = 0x50 ^ 0x78;
        constantTable[37] = ~0xaae & 0x2aaae;
        constantTable[38] = 0x4a ^ 0x47;
        constantTable[39] = -(~0x1004 & 0x77f4) & (~0x1810 & 0x68007fff);
        constantTable[40] = 67 + 69 - 30 + 47;
        constantTable[41] = 129 + 7 - 133 + 136;
        constantTable[42] = -(-(~0x6d24 & 0x7dfd) & (~0x4d04 & 0x18005ddc));
        constantTable[43] = 0x1f ^ 0x51 ^ (0x17 ^ 0x61);
        constantTable[44] = StringDecoder7.F("", (byte) 13, 70).length();
        constantTable[45] = StringDecoder7.E("", (byte) 13, 69).length();
        constantTable[46] = 0xb1 ^ 0xb5;
        constantTable[47] = 0x16 ^ 0x13;
        constantTable[48] = 0x6e ^ 0x7f ^ (0xc ^ 0x1b);
        constantTable[49] = 10 + 35 - -12 + 99 ^ 105 + 122 - 143 + 71;
        constantTable[50] = 0x34 ^ 0x3d;
        constantTable[51] = 0xe ^ 4;
        constantTable[52] = 0xc4 ^ 0x8a ^ (0xee ^ 0xab);
        constantTable[53] = 0x9d ^ 0x91;
        constantTable[54] = 0xb5 ^ 0xbb;
        constantTable[55] = 74 + 86 - 107 + 111 ^ 154 + 111 - 148 + 54;
        constantTable[56] = 46 + 70 - 54 + 115 ^ 64 + 24 - -53 + 20;
        constantTable[57] = 0xae ^ 0xbf;
        constantTable[58] = 0x8b ^ 0x99;
        constantTable[59] = 0x95 ^ 0x86;
        constantTable[60] = 0x73 ^ 0x67;
        constantTable[61] = 0x5a ^ 0x42 ^ (0xa7 ^ 0xaa);
        constantTable[62] = 0xc3 ^ 0x84 ^ (0x92 ^ 0xc3);
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It returns a
     * MutableCallSite whose target is a static method of this class, found by a name and
     * descriptor from StringDecoder7 and adapted with asType to the requested type.
     * CallSiteLinker.site then compares that target type with constSiteType.
     */
    public static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginVelocity.class,
                    StringDecoder7.D("", (byte) 13, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 13, 66),
                            nLoginVelocity.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is rethrown with a message that includes the
            // requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 13, 69)).append(name)
                    .append(StringDecoder7.D("", (byte) 13, 68))
                    .append(type.toString())), e);
        }
    }

    /**
     * Startup order matters: the module loader is initialised first, the channel field exists
     * before ServerMessenger is built, one VelocityAuthRegistry is created before the two
     * listeners that take it, and the blocking start in startBackgroundTask precedes the chat
     * filter, command and guard setup.
     */
    @Override
    protected void onEnable() {
        // Sits outside the try block, so an exception here is neither logged nor turned into a
        // proxy shutdown by the handler below.
        nLoginApiManager.startup(this);
        try {
            // Times the whole startup. Its elapsed milliseconds are placed in the final log line.
            Stopwatch stopwatch = new Stopwatch();
            // Any failure here, including a failed cast, is caught by the catch block like every
            // other startup error.
            ModuleLoader moduleLoader = (ModuleLoader) getExtension();
            moduleLoader.init();
            // Registers VelocityPluginMessageListener with the channel handler under the message
            // channel name from constSite16.
            getChannelHandler().send(constSite16(messageChannelIndex, messageChannelKey ^ messageChannelKeyMask),
                    new VelocityPluginMessageListener());
            RegistrationListener registrationListener = new RegistrationListener();
            // Only the listenerSlot entry is filled. The remaining entries stay null.
            ObjectListener[] listeners = new ObjectListener[listenerCount];
            listeners[listenerSlot] = new VelocityModule();
            registerListener(registrationListener, listeners);
            // An empty array means no extra ObjectListener goes with this registration.
            registerListener(new PlayerSessionListener(getProxy()), new ObjectListener[0]);
            registerListener(new AuthCommandFilter(this), new ObjectListener[0]);
            // Uses the same channel identifier that getChannel returns.
            serverMessenger = new ServerMessenger(getProxy(), channel);
            // 012's login step action, which sends its step and the step's result through the messenger.
            loginStepAction = new LoginStepAction(getCore());
            // This single VelocityAuthRegistry instance is passed to both LoginEventListener3 and
            // VelocityLoginListener.
            VelocityAuthRegistry authRegistry = new VelocityAuthRegistry(new BaseCommandHandler(this));
            registerListener(new LoginEventListener3(this, authRegistry), new ObjectListener[0]);
            registerListener(new VelocityLoginListener(this, authRegistry), new ObjectListener[0]);
            // Blocks here, retrying, until the module loader starts, whenever LOGIN or REGISTER is
            // enabled.
            startBackgroundTask(moduleLoader);
            if (ProxyRegistry.CHAT_FILTER.isEnabled()) {
                registerListener(new CommandFilter2(this), new ObjectListener[commandFilterListenerCount]);
            }
            // Always registered, with commandAliasCount null entries.
            registerCommand(new LoginCommand13(), new AbstractMessenger[commandAliasCount]);
            if (ProxyRegistry.GUARD.isEnabled()) {
                new GameProfileListener(this).registerListeners();
            }
            // The startup line is built as prefix, mode label, elapsed milliseconds and suffix, in
            // that order.
            StringBuilder builder = new StringBuilder().append(constSite17(enabledPrefixIndex,
                    enabledPrefixKey ^ enabledPrefixKeyMask));
            String mode;
            // The same flag that picked the warning set in startBackgroundTask picks the label
            // here.
            if (ProxyRegistry.useAlternateMessages()) {
                mode = constSite18(onlineLabelIndex, onlineLabelKey ^ onlineLabelKeyMask);
                "".length();
                if ((0x31 ^ 0x35) < 0) {
                    return;
                }
            } else {
                mode = constSite19(offlineLabelIndex, offlineLabelKey ^ offlineLabelKeyMask);
            }
            LoginLogger.logMessage(String.valueOf(builder.append(mode)
                    .append(stopwatch.elapsedMillis())
                    .append(constSite20(enabledSuffixIndex, enabledSuffixKey))));
        } catch (Throwable e) {
            // Catches any Throwable, Errors included. It logs it with the startup error text and
            // shuts the proxy down with the reason text as an Adventure component.
            LoginLogger.logException(constSite21(startupErrorIndex, startupErrorKey ^ startupErrorKeyMask), e);
            getProxy().shutdown(Component.text(constSite22(shutdownReasonIndex,
                    shutdownReasonKey ^ shutdownReasonKeyMask)));
            return;
        }
        "".length();
        if (-StringDecoder7.A("", (byte) 89, 65).length()
                >= StringDecoder7.A("", (byte) 89, 65).length()) {
            return;
        }
    }

    /**
     * The static initializer calls this last. It fills encodedStrings through a switch on a step
     * counter, each case storing into slots named by constantTable entries. A later case
     * overwrites slots an earlier case set.
     */
    public static void initEncryptedStrings() {
        try {
            // stringKeySeed is assigned here, so it reads as zero until this method runs.
            stringKeySeed = -4603621866798476412L;
            // Combined with the same constant as in decodeString, but without the extra 0x60 term.
            long key = stringKeySeed ^ 0x4053644d4761c34cL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 61, 66));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 61, 66));
            // Key bytes are laid out the same way as in decodeString: entry 9 bytes, first from a
            // right shift by entry 43, later ones from a left shift by i times entry 9 first.
            byte[] secretKey = new byte[constantTable[9]];
            secretKey[constantTable[0]] = (byte) (key >>> constantTable[43]);
            int i = constantTable[7];
            while (i < constantTable[9]) {
                secretKey[i] = (byte) (key << i * constantTable[9] >>> constantTable[43]);
                i++;
                "".length();
                if ((0x25 ^ 0x21) < StringDecoder7.E("", (byte) 61, 69).length()) {
                    return;
                }
            }
            cipher.init(constantTable[44], skf.generateSecret(new DESKeySpec(secretKey)),
                    new IvParameterSpec(new byte[constantTable[9]]));
            // The loop runs step from entry 0 up to, but not including, entry 7. Step values with
            // no case, such as 3, store nothing.
            int count = constantTable[7];
            int step = constantTable[0];
            while (step < count) {
                switch (step) {
                    case 0:
                        {
                            // Case 0 writes 23 slots, named by entries 0, 7, 44 to 49, 9, 50 to
                            // 53, 38 and 54 to 62.
                            encodedStrings[constantTable[0]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[7]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[44]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[45]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[46]] = StringDecoder7.F("", (byte) 61, 70);
                            encodedStrings[constantTable[47]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[48]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[49]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[9]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[50]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[51]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[52]] = StringDecoder7.C("", (byte) 61, 67);
                            encodedStrings[constantTable[53]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[38]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[54]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[55]] = StringDecoder7.C("", (byte) 61, 67);
                            encodedStrings[constantTable[56]] = StringDecoder7.C("", (byte) 61, 67);
                            encodedStrings[constantTable[57]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[58]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[59]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[60]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[61]] = StringDecoder7.C("", (byte) 61, 67);
                            encodedStrings[constantTable[62]] = StringDecoder7.E("", (byte) 61, 69);
                            "".length();
                            if (StringDecoder7.B("", (byte) 61, 66).length()
                                    > (156 + 163 - 142 + 14 ^ 18 + 110 - 0 + 59)) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            // Case 1 writes the same 23 slots again, replacing everything case 0
                            // stored in them.
                            encodedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[7]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[44]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[45]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[46]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[47]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[48]] = StringDecoder7.F("", (byte) 61, 70);
                            encodedStrings[constantTable[49]] = StringDecoder7.D("", (byte) 61, 68);
                            encodedStrings[constantTable[9]] = StringDecoder7.C("", (byte) 61, 67);
                            encodedStrings[constantTable[50]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[51]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[52]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[53]] = StringDecoder7.F("", (byte) 61, 70);
                            encodedStrings[constantTable[38]] = StringDecoder7.F("", (byte) 61, 70);
                            encodedStrings[constantTable[54]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[55]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[56]] = StringDecoder7.E("", (byte) 61, 69);
                            encodedStrings[constantTable[57]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[58]] = StringDecoder7.F("", (byte) 61, 70);
                            encodedStrings[constantTable[59]] = StringDecoder7.C("", (byte) 61, 67);
                            encodedStrings[constantTable[60]] = StringDecoder7.A("", (byte) 61, 65);
                            encodedStrings[constantTable[61]] = StringDecoder7.B("", (byte) 61, 66);
                            encodedStrings[constantTable[62]] = StringDecoder7.D("", (byte) 61, 68);
                            "".length();
                            if (StringDecoder7.C("", (byte) 61, 67).length() <= 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            // Case 2 replaces only the slot named by entry 0.
                            encodedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 61, 68);
                            "".length();
                            if (((0x96 ^ 0x90) & ~(0x14 ^ 0x12))
                                    >= StringDecoder7.F("", (byte) 61, 70).length()) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        // Case 4 again replaces only the slot named by entry 0.
                        encodedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if ((0x75 ^ 0x70) <= 0) {
                    return;
                }
            }
            "".length();
            if (((0xbe ^ 0x8c) & ~(0x71 ^ 0x43)) != 0) {
                return;
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, is rethrown unchanged. When that happens during
            // class initialisation, Errors propagate as they are and anything else is wrapped in
            // ExceptionInInitializerError.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to T is erased, so the original object
     * is thrown. The RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the string for the channel identifier, using cache slot 0. The first call links a
     * call site through bootstrapHandle and CallSiteLinker.site, and later calls reuse it.
     */
    private static String constSite0(int index, long key) {
        // Read without a lock. If threads race to link, keep decides which record every caller
        // ends up using.
        CallSiteLinker record = CallSiteLinker.cells.get(0);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of trying to link again.
                record = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site has already
            // checked on the target.
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // The callee's throwable is rethrown unchanged, checked or not.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches, in slot 1, the handle of this class's static method with the bootstrap shape. Every
     * constSite method uses it to link its call site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker record = CallSiteLinker.cells.get(1);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(nLoginVelocity.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // cached and rethrown like a link error.
                record = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the cached error if resolving the handle failed, otherwise returns the handle.
        return (MethodHandle) record.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) returning String. It is passed as the requested type when linking and
     * compared with the linked target in site.
     */
    private static MethodType constSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2. Gives the first warning of the set logged when useAlternateMessages is true.
     */
    private static String constSite1(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(2);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 3. Gives the second alternate warning, whose key is passed without a mask.
     */
    private static String constSite2(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(3);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 4. Gives the third alternate warning.
     */
    private static String constSite3(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(4);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 5. Gives the fourth alternate warning, whose index was masked by the caller.
     */
    private static String constSite4(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(5);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 6. Gives the fifth alternate warning.
     */
    private static String constSite5(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(6);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 7. Gives the sixth alternate warning, whose index was masked by the caller.
     */
    private static String constSite6(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(7);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 8. Gives the last alternate warning.
     */
    private static String constSite7(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(8);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 9. Gives the first warning of the set logged when useAlternateMessages is false.
     */
    private static String constSite8(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(9);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 10. Gives the second warning of that set, with a masked index.
     */
    private static String constSite9(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(10);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 11. Gives the third warning of that set.
     */
    private static String constSite10(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(11);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 12. Gives the fourth warning of that set.
     */
    private static String constSite11(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(12);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 13. Gives the fifth warning of that set, with a masked index.
     */
    private static String constSite12(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(13);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 14. Gives the sixth warning of that set.
     */
    private static String constSite13(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(14);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 15. Gives the last warning of that set, with a masked index.
     */
    private static String constSite14(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(15);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 16. Gives the plugin name the constructor passes to LoginVelocityPlugin, so it links
     * before onEnable runs.
     */
    private static String constSite15(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(16);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 17. Gives the message channel name that onEnable registers
     * VelocityPluginMessageListener under.
     */
    private static String constSite16(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(17);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 18. Gives the prefix of the startup log line.
     */
    private static String constSite17(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(18);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 19. Gives the mode label used when useAlternateMessages is true.
     */
    private static String constSite18(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(19);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 20. Gives the mode label used when useAlternateMessages is false.
     */
    private static String constSite19(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(20);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 21. Gives the suffix appended after the elapsed milliseconds.
     */
    private static String constSite20(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(21);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 22. Gives the text logged with the exception when onEnable fails.
     */
    private static String constSite21(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(22);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 23. Gives the reason text the proxy is shut down with after a failed onEnable.
     */
    private static String constSite22(int index, long key) {
        CallSiteLinker record = CallSiteLinker.cells.get(23);
        if (record == null) {
            try {
                record = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        constSiteType()), null);
            } catch (LinkageError error) {
                record = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) record.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds one linked value or its LinkageError per slot, in a lock-free 24-slot array. Slot 0
     * and slots 2 to 23 hold the call sites of the 23 constSite methods, and slot 1 holds the
     * bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(24);

        /**
         * A CallSite or a MethodHandle. It is null when linking failed.
         */
        final Object value;

        /**
         * Non-null only for a failed link. get rethrows it on every use.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the record only while the slot is empty, and the slot is then
         * read back. Racing callers all get the first record stored, and a losing thread's freshly
         * linked value is dropped.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and enforces the invokedynamic
         * linkage checks: the result must be a CallSite whose target type equals the requested
         * type in args[2].
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object made = bsm.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the constSite methods so a callee's
         * checked throwable leaves them unwrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
