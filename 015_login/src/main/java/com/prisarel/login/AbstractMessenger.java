/*
 * Provides the base for a message handler that a PlatformPlugin attaches and registers. Each
 * instance holds its settings (prefix, suffix, channel, scale, priority, enabled flag, keyword and
 * trigger lists, and a SYNC or ASYNC ProtectionMode) behind fluent setters. Callers pass a
 * Nameable sender to send or sendForResult; both first check the trigger list, then run the
 * subclass hooks deliver or format, and turn any exception into a message to the sender plus a log
 * entry. The texts for those messages and for argument checks come from static lookups: the static
 * block derives index and key pairs from a constant table and fills an encrypted string table.
 * Each linkSite method lazily links a call site, kept in CallSiteCell, that turns a pair into a
 * string. The order of the static block matters, since every derived field reads constants.
 */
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * T is the type the attaching plugin is cast to in attach, and getPlugin casts target back to
 * PlatformPlugin. Until attach runs, target is null and getPlugin returns null.
 */
public abstract class AbstractMessenger<T> {

    /**
     * Holds Base64 ciphertexts filled by initCiphers. decryptString decrypts entry i on first
     * request and caches the text at the same index of decryptedStrings, so the two arrays share
     * indexes.
     */
    static String[] encryptedStrings;
    static String[] decryptedStrings;
    static int encryptedCount;
    static int decryptedCount;
    static long keyLong;
    /**
     * Starts from defaultEnabledMask. Integer.reverse(Integer.MIN_VALUE) moves the single top bit
     * to bit 0 and gives 1, so new instances start enabled.
     */
    boolean enabled;
    List<String> keywords;
    /**
     * Set to ASYNC by the constructor. send reads it to choose inline or scheduled delivery, and
     * the runnable reads it again when building its error message.
     */
    ProtectionMode mode;
    /**
     * Filled once by initConstants before any other static field is computed. The static block,
     * the key setup and the cipher setup all index into it.
     */
    static int[] constants;
    static double defaultScale;
    String suffix;
    /**
     * Stays null until attach stores the plugin. getPlugin, and so the ASYNC branch of send, need
     * attach to have run.
     */
    protected T target;
    String prefix;
    String channel;
    double priority;
    List<String> triggers;
    static int defaultEnabledMask;
    static double defaultPriority;
    double scale;
    static int asyncFlag;

    /**
     * Each message site keeps an index and a key computed in the static block. Some also have a
     * mask, which is ANDed into the index or XORed into the key at the call; the resulting pair
     * goes to one linkSite method to produce the text.
     */
    static int keywordMessageIndex;
    static int keywordMessageIndexMask;
    static long keywordMessageKey;
    static int triggerMessageIndex;
    static long triggerMessageKey;
    static long triggerMessageKeyMask;
    /**
     * These are the starting and on-match values of the local flag in send. A zero flag after the
     * trigger loop refuses the sender; sendMatchedAllowed is Integer.reverse(Integer.MIN_VALUE),
     * which is 1.
     */
    static int sendDefaultAllowed;
    static int sendMatchedAllowed;
    /**
     * This is the same starting and on-match pair, used by sendForResult instead of send.
     */
    static int resultDefaultAllowed;
    static int resultMatchedAllowed;
    static int resultErrorIndex;
    static int resultErrorIndexMask;
    static long resultErrorKey;
    static int resultLogIndex;
    static long resultLogKey;
    static long resultLogKeyMask;
    static int sendErrorPrefixIndex;
    static long sendErrorPrefixKey;
    static long sendErrorPrefixKeyMask;
    static int sendErrorSuffixIndex;
    static int sendErrorSuffixIndexMask;
    static long sendErrorSuffixKey;
    static int sendLogPrefixIndex;
    static int sendLogPrefixIndexMask;
    static long sendLogPrefixKey;
    static int sendLogSuffixIndex;
    static long sendLogSuffixKey;

    /**
     * Copies the class-wide defaults into the instance and gives it fresh mutable keyword and
     * trigger lists, so additions on one instance never reach another. prefix may be null.
     */
    public AbstractMessenger(String prefix) {
        this.scale = defaultScale;
        this.priority = defaultPriority;
        this.enabled = defaultEnabledMask != 0;
        this.mode = ProtectionMode.ASYNC;
        this.prefix = prefix;
        this.keywords = new ArrayList<>();
        this.triggers = new ArrayList<>();
    }

    /**
     * For a subclass that declares no constructor (015's StringDecryptor9): no name, so no start
     * registers it.
     */
    protected AbstractMessenger() {
        this(null);
    }

    /**
     * Performs an unchecked cast of target. Before attach it returns null, and the ASYNC path of
     * send then fails when it calls getScheduler on the result.
     */
    public PlatformPlugin<?> getPlugin() {
        return (PlatformPlugin<?>) target;
    }

    public ProtectionMode getMode() {
        return mode;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getChannel() {
        return channel;
    }

    public double getScale() {
        return scale;
    }

    public double getPriority() {
        return priority;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this instance's
     * state.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * Returns the live list. Emptying it turns off the trigger check in send and sendForResult.
     */
    public List<String> getTriggers() {
        return triggers;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AbstractMessenger<T> setSyncMode() {
        this.mode = ProtectionMode.SYNC;
        return this;
    }

    public AbstractMessenger<T> setAsyncMode() {
        this.mode = ProtectionMode.ASYNC;
        return this;
    }

    public AbstractMessenger<T> setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public AbstractMessenger<T> setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public AbstractMessenger<T> setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Stores the given list itself. Later addKeyword calls append to it, so an unmodifiable list
     * makes them throw UnsupportedOperationException, and a null list makes them throw
     * NullPointerException.
     */
    public AbstractMessenger<T> setKeywords(List<String> keywords) {
        this.keywords = keywords;
        return this;
    }

    /**
     * Rejects null through ArgumentChecker, whose message comes from linkSite0. The keyword is
     * then stored lower-cased with the default locale, so "Login" and "login" become the same
     * text; duplicates are kept.
     */
    public AbstractMessenger<T> addKeyword(String keyword) {
        ArgumentChecker.checkNotNull(linkSite0(keywordMessageIndex & keywordMessageIndexMask, keywordMessageKey), keyword);
        this.keywords.add(keyword.toLowerCase());
        "".length();
        return this;
    }

    /**
     * Stores the given list itself, with the same consequences for later addTrigger calls as
     * setKeywords.
     */
    public AbstractMessenger<T> setTriggers(List<String> triggers) {
        this.triggers = triggers;
        return this;
    }

    /**
     * Lower-cases the trigger before storing it and keeps duplicates. These entries are what send
     * and sendForResult pass to sender.exists.
     */
    public AbstractMessenger<T> addTrigger(String trigger) {
        ArgumentChecker.checkNotNull(linkSite1(triggerMessageIndex, triggerMessageKey ^ triggerMessageKeyMask), trigger);
        this.triggers.add(trigger.toLowerCase());
        "".length();
        return this;
    }

    public AbstractMessenger<T> setScale(double scale) {
        this.scale = scale;
        return this;
    }

    public AbstractMessenger<T> setPriority(double priority) {
        this.priority = priority;
        return this;
    }

    public AbstractMessenger<T> setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public T getTarget() {
        return target;
    }

    /**
     * This hook runs at the end of attach, after registration, and does nothing by default.
     */
    public void onComplete() {
    }

    /**
     * The order matters. target must be set before getPlugin is called, registration goes through
     * the server API's wrapper of this messenger, and onComplete runs only if that register call
     * returns without throwing.
     */
    public void attach(PlatformPlugin<?> sender) {
        this.target = (T) sender;
        this.getPlugin().getServerApi().wrapCommandSender(this).register();
        this.onComplete();
    }

    /**
     * The default returns null, so sendForResult yields null unless a subclass overrides this
     * method.
     */
    protected List<String> format(Nameable player, String pluginLabel, String[] args) {
        return null;
    }

    /**
     * The subclass action run by send, either inline or on the scheduler. Any Exception it throws
     * is reported to the sender and logged, not propagated.
     */
    protected abstract void deliver(Nameable player, String pluginLabel, String[] args);

    /**
     * Returns the result of format, or null when the trigger check refuses, when format returns
     * null, or when format throws. With no triggers there is no check; otherwise the loop stops at
     * the first trigger for which sender.exists is true and sets send to resultMatchedAllowed.
     */
    public List<String> sendForResult(Nameable sender, String pluginLabel, String[] args) {
        if (!this.triggers.isEmpty()) {
            int send = resultDefaultAllowed;
            for (String trigger : this.triggers) {
                if (!sender.exists(trigger)) {
                    "".length();
                    if ((0xb9 ^ 0xbd) <= StringDecoder7.C("", (byte) 15, 67).length()) {
                        return null;
                    }
                    continue;
                }
                send = resultMatchedAllowed;
                "".length();
                if (null != null) {
                    return null;
                }
                break;
            }

            // A zero flag refuses the call. Which outcome leaves zero depends on the two static
            // flags set in the static block.
            if (send == 0) {
                return null;
            }
        }

        try {
            return this.format(sender, pluginLabel, args);
        } catch (Exception exception) {
            // On failure the sender gets a fixed message and the log line names the lower-cased
            // label. The exception is swallowed and null is returned, so a caller sees the same
            // value as for a refusal.
            sender.add(linkSite6(resultErrorIndex & resultErrorIndexMask, resultErrorKey));
            LoginLogger.logException(linkSite7(resultLogIndex, resultLogKey ^ resultLogKeyMask) + pluginLabel.toLowerCase(), exception);
            return null;
        }
    }

    /**
     * Checks the triggers as sendForResult does, then wraps deliver in a runnable. For SYNC the
     * runnable runs inline; for ASYNC it is handed to the plugin scheduler. Nothing is returned,
     * so failures show only as a message to the sender and a log entry.
     */
    public void send(Nameable sender, String pluginLabel, String[] args) {
        if (!this.triggers.isEmpty()) {
            if (this.suffix != null) {
                // The decoded suffix replaces the field. Each send made while triggers exist
                // therefore runs Strings.decodeAll again on already decoded text, and getSuffix
                // shows the change.
                this.suffix = Strings.decodeAll(this.suffix);
            }

            // The flag starts at sendDefaultAllowed and becomes sendMatchedAllowed, which is 1, at
            // the first trigger for which sender.exists is true. The loop stops at that trigger.
            int send = sendDefaultAllowed;
            for (String trigger : this.triggers) {
                if (!sender.exists(trigger)) {
                    "".length();
                    if (StringDecoder7.E("", (byte) 63, 69).length()
                            < StringDecoder7.A("", (byte) 63, 65).length()) {
                        return;
                    }
                    continue;
                }
                send = sendMatchedAllowed;
                "".length();
                if (((0xd3 ^ 0x83 ^ (0x23 ^ 0x45)) & (121 + 211 - 328 + 237 ^ 36 + 182 - 188 + 169
                        ^ -StringDecoder7.E("", (byte) 63, 69).length())) != 0) {
                    return;
                }
                break;
            }

            // When refused, the suffix, if set, is sent to the sender as the only feedback, and
            // deliver never runs.
            if (send == 0) {
                if (this.suffix != null) {
                    sender.add(this.suffix);
                }

                return;
            }
        }

        // The checks sit inside the runnable so they hold when it actually runs, which for ASYNC
        // is later on the scheduler. A sender whose getValue is null, or an AuthPlayer that is not
        // registered, is skipped silently.
        Runnable sendRunnable = () -> {
            if (sender.getValue() == null) {
                return;
            }

            if (sender instanceof AuthPlayer && !((AuthPlayer) sender).isRegistered()) {
                return;
            }

            try {
                deliver(sender, pluginLabel, args);
            } catch (Exception exception) {
                // The lambda reads this.mode when deliver fails, not when send was called. A mode
                // change in between therefore shows in both the sender message and the log line.
                sender.add(linkSite3(sendErrorPrefixIndex, sendErrorPrefixKey ^ sendErrorPrefixKeyMask) + mode.name().toLowerCase() + linkSite2(sendErrorSuffixIndex & sendErrorSuffixIndexMask, sendErrorSuffixKey));
                LoginLogger.logException(linkSite5(sendLogPrefixIndex & sendLogPrefixIndexMask, sendLogPrefixKey) + pluginLabel.toLowerCase() + linkSite4(sendLogSuffixIndex, sendLogSuffixKey) + mode.name(), exception);
                return;
            }
            "".length();
            if (((0x6e ^ 0x53 ^ (0x31 ^ 0x6d)) & (0x2d ^ 0x3c ^ (0xc6 ^ 0xb6)
                    ^ -StringDecoder7.C("", (byte) 81, 67).length())) != 0) {
                return;
            }
        };

        // mode is read once here. SYNC runs deliver on the caller's thread before send returns.
        // ASYNC returns right after scheduling and passes asyncFlag != 0 as the scheduler's
        // boolean argument.
        switch (mode) {
            case SYNC: {
                sendRunnable.run();
                "".length();
                if (StringDecoder7.C("", (byte) 63, 67).length() <= 0) {
                    return;
                }
                break;
            }
            case ASYNC: {
                getPlugin().getScheduler().schedule(asyncFlag != 0, sendRunnable);
                "".length();
                break;
            }
            default:
                break;
        }
    }

    // Bootstrap for the string lookup call sites; resolves the target method by its encoded name and descriptor.
    static Object bootstrap(MethodHandles.Lookup callSiteInvocation, String type, MethodType methodType) {
        try {
            // Wraps the found handle in a MutableCallSite after asType adapts it to methodType.
            // That adaptation is what lets CallSiteCell.site's check, that the target type equals
            // the requested type, pass.
            return new MutableCallSite(callSiteInvocation.findStatic(AbstractMessenger.class,
                    StringDecoder7.B("", (byte) 18, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 18, 66),
                            AbstractMessenger.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and method type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70) + type + StringDecoder7.C("", (byte) 18, 67) + methodType.toString(), exception);
        }
    }

    /**
     * Sets keyLong, builds a cipher and key from it, then fills encryptedStrings in a loop with
     * index running from 0 below constants[3]. Any Throwable, including checked exceptions from
     * the crypto API, is rethrown unchanged through rethrow, so a failure here escapes the static
     * block and class initialization fails.
     */
    static void initCiphers() {
        try {
            keyLong = 4011249028277292362L;
            long finalKey = keyLong ^ 0x604FEDBAB91E341AL;

            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 22, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 22, 65));

            // The first key byte is finalKey shifted right by constants[25]. Each later byte first
            // shifts finalKey left by i times constants[21], moving a different slice to the top
            // before the same right shift. decryptString uses the same layout, so the two derive
            // key bytes alike.
            byte[] keyBytes = new byte[constants[21]];
            keyBytes[constants[0]] = (byte) (finalKey >>> constants[25]);
            int i = constants[3];
            while (i < constants[21]) {
                keyBytes[i] = (byte) (finalKey << i * constants[21] >>> constants[25]);
                i++;
                "".length();
                if ((0x12 ^ 0x27 ^ (0x40 ^ 0x70)) == 0) {
                    return;
                }
            }

            // The opmode comes from constants[26], the key goes through DESKeySpec, and the IV is
            // a byte array of length constants[21].
            cipher.init(constants[26], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[21]]));
            int count = constants[3];
            int index = constants[0];
            // Cases run in index order. Entries written by case 0 are overwritten by case 1, and
            // entry constants[0] again by cases 2 and 4, so the last case the loop reaches decides
            // each entry.
            while (index < count) {
                switch (index) {
                    case 0: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 22, 67);
                        encryptedStrings[constants[3]] = StringDecoder7.C("", (byte) 22, 67);
                        encryptedStrings[constants[26]] = StringDecoder7.E("", (byte) 22, 69);
                        encryptedStrings[constants[27]] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[constants[28]] = StringDecoder7.C("", (byte) 22, 67);
                        encryptedStrings[constants[29]] = StringDecoder7.B("", (byte) 22, 66);
                        encryptedStrings[constants[5]] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[constants[30]] = StringDecoder7.A("", (byte) 22, 65);
                        "".length();
                        if ((9 ^ 0xd) <= 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[constants[3]] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[constants[26]] = StringDecoder7.C("", (byte) 22, 67);
                        encryptedStrings[constants[27]] = StringDecoder7.D("", (byte) 22, 68);
                        encryptedStrings[constants[28]] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[constants[29]] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[constants[5]] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[constants[30]] = StringDecoder7.F("", (byte) 22, 70);
                        "".length();
                        if (-StringDecoder7.E("", (byte) 22, 69).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 22, 70);
                        "".length();
                        if (StringDecoder7.D("", (byte) 22, 68).length()
                                > StringDecoder7.B("", (byte) 22, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 22, 65);
                        break;
                    default:
                        break;
                }
                index++;
                "".length();
                if (StringDecoder7.F("", (byte) 22, 70).length()
                        == StringDecoder7.A("", (byte) 22, 65).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.E("", (byte) 22, 69).length() < ((0x9a ^ 0x9c
                    ^ (0x47 ^ 6)) & (119 + 38 - -22 + 25 ^ 24 + 111 - 10 + 14
                    ^ -StringDecoder7.F("", (byte) 22, 70).length()))) {
                return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decrypts entry decryptedStringIndex on first use. It builds a cipher and key from the key
     * argument, decrypts the Base64-decoded entry of encryptedStrings as UTF-8 and caches the
     * text. Later calls return the cached text without looking at key. An out-of-range index
     * throws ArrayIndexOutOfBoundsException, and nothing synchronizes the cache, so two threads
     * may both decrypt and store the same entry.
     */
    private static String decryptString(int decryptedStringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the argument with two fixed values, so each different key argument gives different
        // key bytes.
        long finalKey = key ^ 0xDL ^ 0x604FEDBAB91E341AL;
        if (decryptedStrings[decryptedStringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 78, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 78, 66));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 78, 66));
            }
            "".length();
            if ((0x73 ^ 0x77) == -StringDecoder7.A("", (byte) 78, 65).length()) {
                return null;
            }

            // Builds the key bytes exactly as initCiphers does, one shifted slice of finalKey per
            // element.
            byte[] keyBytes = new byte[constants[21]];
            keyBytes[constants[0]] = (byte) (finalKey >>> constants[25]);

            int i = constants[3];
            while (i < constants[21]) {
                keyBytes[i] = (byte) (finalKey << i * constants[21] >>> constants[25]);
                i++;
                "".length();
                if ((0x60 ^ 0x28 ^ (0x63 ^ 0x2f)) > (0x65 ^ 0x26 ^ (0x46 ^ 1))) {
                    return null;
                }
            }

            cipher.init(constants[26], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[21]]));
            // The result is stored before it is returned, so only the first call for an index pays
            // for cipher setup.
            decryptedStrings[decryptedStringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptedStringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[decryptedStringIndex];
    }

    /**
     * Allocates the 31-slot table and fills every slot from arithmetic on literals or from lengths
     * of StringDecoder7 results. It has to run before anything else in the static block.
     */
    static void initConstants() {
        constants = new int[31];
        constants[0] = (10 + 81 - -11 + 49 ^ 176 + 45 - 131 + 87) & (156 + 18 - 4 + 4 ^ 56 + 40 - 30 + 70
                ^ -StringDecoder7.E("", (byte) 84, 69).length());
        constants[1] = 5 + 107 - 3 + 126;
        constants[2] = -StringDecoder7.D("", (byte) 84, 68).length();
        constants[3] = StringDecoder7.B("", (byte) 84, 66).length();
        constants[4] = 56 + 172 - 91 + 83 ^ 103 + 40 - 92 + 105;
        constants[5] = 0x1a ^ 0x1c ^ (0x11 ^ 0x5f) & ~(0xf0 ^ 0xbe);
        constants[6] = (0xbc ^ 0x92) + (71 + 94 - 45 + 21) - (85 + 155 - 166 + 86) + (33 + 126 - 33 + 56);
        constants[7] = -(~0xa3 & 0x5bfb) & (~0xa8 & 0x5fff);
        constants[8] = (0xde ^ 0xb4) + (0xce ^ 0x9e) - (7 ^ 0x42) + (0x44 ^ 0x71);
        constants[9] = ~0x6b27 & 0x26b27;
        constants[10] = 36 + 58 - 63 + 146;
        constants[11] = -(~0x2209 & 0x7fff) & (~0 & 0x40005df5);
        constants[12] = 232 + 75 - 306 + 233;
        constants[13] = 101 + 113 - 139 + 72 + (83 + 0 - 56 + 127) - (0x68 ^ 0x1a) + (0x9e ^ 0x9b);
        constants[14] = 24 + 37 - -40 + 33;
        constants[15] = -(~0xe52 & 0x6ffe) & (~0x1c10 & 0x2007dbb);
        constants[16] = (0x64 ^ 0x20) + (0x83 ^ 0xc3) - (0x3c ^ 0x38) + (0xb4 ^ 0xa3);
        constants[17] = -(~0x200b & 0x22bb) & (~0x6410 & 0x67ff);
        constants[18] = 0xba ^ 0xa2 ^ (0xf2 ^ 0x8c);
        constants[19] = -(~0x482 & 0x5dbb) & (~0x6c3 & 0x60005ffb);
        constants[20] = -(~0x1252 & 0x7a77) & (~2 & 0x6f26);
        constants[21] = 0x69 ^ 0 ^ (7 ^ 0x66);
        constants[22] = ~0x5b4 & 0x8005b4;
        constants[23] = 0x5e ^ 0x4a;
        constants[24] = 0x38 ^ 0x66 ^ (0x5e ^ 0x1c);
        constants[25] = 0x8f ^ 0xb7;
        constants[26] = StringDecoder7.C("", (byte) 84, 67).length();
        constants[27] = StringDecoder7.A("", (byte) 84, 65).length();
        constants[28] = 115 + 142 - 220 + 109 ^ 95 + 56 - 123 + 122;
        constants[29] = 0x66 ^ 0x63;
        constants[30] = 0xbe ^ 0xb9;
    }

    /**
     * Rethrows any Throwable without declaring it. E is inferred as an unchecked type at the call,
     * so the cast is unchecked and the original throwable propagates as is. The RuntimeException
     * return type only lets callers write throw rethrow(t).
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Links cell 0 on first use through bootstrapHandle and CallSiteCell.site with siteType, then
     * calls the site's current target. invokeExact requires the argument types and the String cast
     * to match siteType exactly. A linkage error is cached, so every later call rethrows it, and
     * anything the target throws passes through unchanged via pass.
     */
    private static String linkSite0(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle, found on this class with bootstrapType. A
     * reflective failure is turned into the matching LinkageError by failure and cached, and get
     * rethrows it on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractMessenger.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches bootstrap's own signature: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        // Gives the shape every linkSite target must have after linking; CallSiteCell.site checks
        // each target against it.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like linkSite0 but uses cell 2. Each linkSite method owns one cell, 0 or 2 through 8,
     * because cell 1 holds the bootstrap handle.
     */
    private static String linkSite1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkSite7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites, each cached once together with any linkage failure.
    private static final class CallSiteCell {
        /**
         * Has nine slots: 0 and 2 through 8 for the linkSite methods and 1 for the bootstrap
         * handle. A null slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first compareAndSet on an empty slot wins. A racing thread's cell is discarded
         * and every caller gets the stored one, so all threads see the same site or the same
         * failure.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2]. Errors pass through and other throwables are wrapped in
         * BootstrapMethodError. The ClassCastException and WrongMethodTypeException thrown here
         * are not Errors, so they are wrapped too, and the linkSite methods then cache them as
         * LinkageErrors.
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
         * Returns the cause itself when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when there is none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as rethrow, for the linkSite methods.
         */
        static <E extends Throwable> RuntimeException pass(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }

    static {
        // Runs first because every field derived below reads constants.
        initConstants();
        defaultScale = Double.longBitsToDouble(Long.reverse(2044L));
        defaultPriority = Double.longBitsToDouble(Long.reverse(2044L));
        // Integer.reverse(Integer.MIN_VALUE) is 1, so enabled defaults to true in the constructor.
        defaultEnabledMask = Integer.reverse(Integer.MIN_VALUE);
        keywordMessageIndex = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        keywordMessageIndexMask = Integer.reverse(constants[2]);
        keywordMessageKey = Long.reverse(-2111457905817725460L);
        triggerMessageIndex = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3];
        triggerMessageKey = Long.reverse(5958992626430203372L);
        triggerMessageKeyMask = Long.reverse(-5764607523034234880L);
        // The form x >>> n | x << -n rotates x right by n bits, because Java masks int shift
        // counts to their low five bits. For example, rotating 1 right by 1 gives
        // Integer.MIN_VALUE.
        sendDefaultAllowed = (constants[0] >>> constants[6] | constants[0] << -constants[6]) & constants[2];
        sendMatchedAllowed = Integer.reverse(Integer.MIN_VALUE);
        asyncFlag = constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[3];
        resultDefaultAllowed = Integer.reverse(constants[0]);
        resultMatchedAllowed = constants[9] >>> constants[10] | constants[9] << -constants[10];
        resultErrorIndex = Integer.reverse(constants[11]);
        resultErrorIndexMask = constants[2] >>> constants[12] | constants[2] << -constants[12];
        resultErrorKey = Long.reverse(-2111457905817725460L);
        resultLogIndex = constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[2]) + constants[3];
        resultLogKey = Long.reverse(5958992626430203372L);
        resultLogKeyMask = Long.reverse(-5764607523034234880L);
        sendErrorPrefixIndex = constants[15] >>> constants[16] | constants[15] << (constants[16] ^ constants[2]) + constants[3];
        sendErrorPrefixKey = Long.reverse(5958992626430203372L);
        sendErrorPrefixKeyMask = Long.reverse(-5764607523034234880L);
        sendErrorSuffixIndex = constants[17] >>> constants[18] | constants[17] << (constants[18] ^ constants[2]) + constants[3];
        sendErrorSuffixIndexMask = Integer.reverse(constants[2]);
        sendErrorSuffixKey = Long.reverse(-2111457905817725460L);
        sendLogPrefixIndex = Integer.reverse(constants[19]);
        sendLogPrefixIndexMask = Integer.reverse(constants[2]);
        sendLogPrefixKey = Long.reverse(-2111457905817725460L);
        sendLogSuffixIndex = constants[20] >>> constants[21] | constants[20] << -constants[21];
        sendLogSuffixKey = Long.reverse(-2111457905817725460L);
        // Both array sizes must be set before initCiphers writes into encryptedStrings. They are
        // derived with the same rotation forms as the message indexes.
        decryptedCount = (constants[22] >>> constants[23] | constants[22] << -constants[23]) & constants[2];
        encryptedCount = Integer.MIN_VALUE >>> constants[24] | Integer.MIN_VALUE << (constants[24] ^ constants[2]) + constants[3];
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, once constants and both arrays exist.
        initCiphers();
    }
}
