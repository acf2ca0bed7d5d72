/*
 * Handles a command that registers an account: run checks the argument count and asks the owner's
 * manager to authenticate. It then rejects an already registered account or a password outside
 * PasswordPolicy's bounds, and otherwise registers under the account's lock, sends success
 * messages and writes a log line. Every fixed text it shows is kept as Base64 ciphertext in
 * encryptedStrings, which initStrings fills during class initialisation. Each text accessor links
 * a call site on first use through Linkage, and that site's target, a, decrypts one entry and
 * caches it in decryptedStrings. The static block must size both arrays before initStrings writes
 * to them.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class LoginCommand4 extends AbstractCommand {
    /**
     * Shift counts on an int use only their low five bits, and x >>> n | x << -n rotates x right
     * by n, so zero shifted either way stays zero here. The fields below hold table indexes, keys
     * for a, masks that callers AND or XOR into those, flags compared with zero, and array sizes.
     * All but this one are set in the static block.
     */
    private static int firstConstructorTextIndex = 0 >>> 167 | 0 << -167;
    private static long firstConstructorTextKey;
    private static int secondConstructorTextIndex;
    private static int secondConstructorTextIndexMask;
    private static long secondConstructorTextKey;
    private static int firstConstructorFlag;
    private static int secondConstructorFlag;
    private static int constructorArrayLength;
    private static int expectedArgCount;
    private static int wrongArgsMessageSize;
    private static int wrongArgsMessageSlot;
    private static int wrongArgsPrefixIndex;
    private static long wrongArgsPrefixKey;
    private static long wrongArgsPrefixKeyMask;
    private static int wrongArgsSuffixIndex;
    private static long wrongArgsSuffixKey;
    private static int authArgIndex;
    private static int authFlag;
    private static int registeredMessageSize;
    private static int registeredMessageSlot;
    private static int passwordArgIndex;
    private static int tooShortMessageSize;
    private static int tooLongMessageSize;
    private static int failedMessageSize;
    private static int successPrefixIndex;
    private static long successPrefixKey;
    private static long successPrefixKeyMask;
    private static int successSuffixIndex;
    private static long successSuffixKey;
    private static long successSuffixKeyMask;
    private static int successMessageSize;
    private static int successLineIndex;
    private static int successLineIndexMask;
    private static long successLineKey;
    private static int successLineMessageSize;
    private static int elapsedPrefixIndex;
    private static long elapsedPrefixKey;
    private static long elapsedPrefixKeyMask;
    private static int elapsedArgument;
    private static int elapsedSuffixIndex;
    private static long elapsedSuffixKey;
    private static int elapsedMessageSize;
    private static int logPrefixIndex;
    private static long logPrefixKey;
    private static int logAfterNameIndex;
    private static long logAfterNameKey;
    private static long logAfterNameKeyMask;
    private static int logAfterUsernameIndex;
    private static long logAfterUsernameKey;
    private static long logAfterUsernameKeyMask;
    private static int logSuffixIndex;
    private static long logSuffixKey;
    private static int logArgCount;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    /**
     * Plaintext cache indexed like encryptedStrings; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext for each index, written by initStrings and read by a.
     */
    private static String[] encryptedStrings;
    /**
     * Set by initStrings and XORed there with a fixed constant to form key bytes.
     */
    private static long keySeed;

    static {
        // Long.reverse and Integer.reverse flip bit order, ~n + 1 equals -n, and & ~0 keeps every
        // bit, so each expression here is a reversal or a right rotation of a literal. Callers XOR
        // each key with its matching Mask field, as in wrongArgsPrefixKey ^
        // wrongArgsPrefixKeyMask, and AND each index with its IndexMask.
        firstConstructorTextKey = Long.reverse(-184872288567028523L);
        secondConstructorTextIndex = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
        secondConstructorTextIndexMask = Integer.reverse(-1);
        secondConstructorTextKey = Long.reverse(-184872288567028523L);
        firstConstructorFlag = Integer.reverse(0);
        secondConstructorFlag = (0 >>> 142 | 0 << ~142 + 1) & ~0;
        constructorArrayLength = Integer.reverse(0);
        expectedArgCount = 3145728 >>> 116 | 3145728 << -116;
        wrongArgsMessageSize = Integer.reverse(Integer.MIN_VALUE);
        wrongArgsMessageSlot = Integer.reverse(0);
        wrongArgsPrefixIndex = 1073741824 >>> 61 | 1073741824 << ~61 + 1;
        wrongArgsPrefixKey = Long.reverse(6444426362922341589L);
        wrongArgsPrefixKeyMask = Long.reverse(-6629298651489370112L);
        wrongArgsSuffixIndex = 192 >>> 102 | 192 << -102;
        wrongArgsSuffixKey = Long.reverse(-184872288567028523L);
        authArgIndex = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1;
        authFlag = (4096 >>> 108 | 4096 << -108) & ~0;
        registeredMessageSize = 1073741824 >>> 254 | 1073741824 << -254;
        registeredMessageSlot = Integer.reverse(0);
        passwordArgIndex = (512 >>> 200 | 512 << ~200 + 1) & ~0;
        tooShortMessageSize = Integer.reverse(0);
        tooLongMessageSize = Integer.reverse(0);
        failedMessageSize = (0 >>> 29 | 0 << -29) & ~0;
        successPrefixIndex = Integer.reverse(536870912);
        successPrefixKey = Long.reverse(6444426362922341589L);
        successPrefixKeyMask = Long.reverse(-6629298651489370112L);
        successSuffixIndex = Integer.reverse(-1610612736);
        successSuffixKey = Long.reverse(6444426362922341589L);
        successSuffixKeyMask = Long.reverse(-6629298651489370112L);
        successMessageSize = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        successLineIndex = Integer.reverse(1610612736);
        successLineIndexMask = -1 >>> 140 | -1 << ~140 + 1;
        successLineKey = Long.reverse(-184872288567028523L);
        successLineMessageSize = Integer.reverse(0);
        elapsedPrefixIndex = Integer.reverse(-536870912);
        elapsedPrefixKey = Long.reverse(6444426362922341589L);
        elapsedPrefixKeyMask = Long.reverse(-6629298651489370112L);
        elapsedArgument = Integer.reverse(1073741824);
        elapsedSuffixIndex = Integer.reverse(268435456);
        elapsedSuffixKey = Long.reverse(-184872288567028523L);
        elapsedMessageSize = (0 >>> 196 | 0 << ~196 + 1) & ~0;
        logPrefixIndex = (75497472 >>> 55 | 75497472 << -55) & ~0;
        logPrefixKey = Long.reverse(-184872288567028523L);
        logAfterNameIndex = 640 >>> 198 | 640 << ~198 + 1;
        logAfterNameKey = Long.reverse(6444426362922341589L);
        logAfterNameKeyMask = Long.reverse(-6629298651489370112L);
        logAfterUsernameIndex = Integer.reverse(-805306368);
        logAfterUsernameKey = Long.reverse(6444426362922341589L);
        logAfterUsernameKeyMask = Long.reverse(-6629298651489370112L);
        logSuffixIndex = Integer.reverse(805306368);
        logSuffixKey = Long.reverse(-184872288567028523L);
        logArgCount = Integer.reverse(0);
        decryptedCacheSize = (1703936 >>> 209 | 1703936 << -209) & ~0;
        encryptedTableSize = 1073741827 >>> 190 | 1073741827 << ~190 + 1;
        // Both arrays must exist before initStrings runs, because it writes slots 0 to 12 of
        // encryptedStrings; an encryptedTableSize below 13 would fail class initialisation with an
        // index error. decryptedCacheSize must exceed every index later passed to a.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Runs last so the arrays above are ready; a failure here stops the class from
        // initialising.
        initStrings();
    }

    public LoginCommand4(PluginHost host) {
        // The two texts are decrypted before the superclass constructor runs, so the first
        // construction links call-site cells 0 and 2 and the bootstrap handle in cell 1. The flags
        // become booleans by comparison with zero, and the last argument is an array of
        // constructorArrayLength nulls.
        super(host, firstConstructorText(firstConstructorTextIndex, firstConstructorTextKey),
                secondConstructorText(secondConstructorTextIndex & secondConstructorTextIndexMask, secondConstructorTextKey),
                firstConstructorFlag != 0, secondConstructorFlag != 0, new String[constructorArrayLength]);
    }

    // Fills the table of encrypted strings; only the first case runs.
    private static void initStrings() {
        // A checked exception from the crypto setup leaves through rethrow unchanged; thrown out
        // of the static initializer, any non-Error becomes an ExceptionInInitializerError.
        try {
            keySeed = -6113525511029459302L;
            long keyForInit = keySeed;
            // a XORs in the same constant, so both methods derive key bytes the same way from
            // their input.
            keyForInit ^= 0xbfcc9e5f55d12ab5L;
            javax.crypto.Cipher cipherInit = javax.crypto.Cipher.getInstance(new String(new byte[] {  }, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactoryInit = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {  }, java.nio.charset.StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first: for 0x1122334455667788L,
            // byte 0 is 0x11, byte 1 is (value << 8) >>> 56, which is 0x22, and so on up to byte 7
            // at 0x88.
            byte[] keyBytesInit = new byte[8];
            keyBytesInit[0] = (byte) (keyForInit >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytesInit[i] = (byte) (keyForInit << (i * 8) >>> 56);
            }
            cipherInit.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactoryInit.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytesInit)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int cachedCipherBlockSize = 1;
            for (int idx = 0; idx < cachedCipherBlockSize; idx++) {
                switch (idx) {
                    case 0:
                        // Each slot index is the value that later accessor calls pass as their
                        // index argument to a.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        break;
                }
            }
        } catch (Throwable throwableInit) {
            // Throws the original throwable without wrapping; the throw keyword only satisfies the
            // compiler.
            throw rethrow(throwableInit);
        }
    }

    @Override
    public void run(CommandSender3 sender, String[] args) {
        // The arity check comes first so that args can be read at authArgIndex and
        // passwordArgIndex below without bounds errors, provided both are less than
        // expectedArgCount.
        if (args.length != expectedArgCount) {
            MessageKey usageMessage = MessageKey.UNKNOWN_COMMAND;
            Object[] usageArgs = new Object[wrongArgsMessageSize];
            usageArgs[wrongArgsMessageSlot] = wrongArgsPrefix(wrongArgsPrefixIndex, wrongArgsPrefixKey ^ wrongArgsPrefixKeyMask)
                    + getName3().toLowerCase(java.util.Locale.ENGLISH) + wrongArgsSuffix(wrongArgsSuffixIndex, wrongArgsSuffixKey);
            Messenger2.send(sender, usageMessage, usageArgs);
            return;
        }
        // Created before authentication, but only read on the success path below.
        DurationFormatter formatter = new DurationFormatter();
        // A null account ends the command with no further message from this method.
        Account account = owner.getManager().authenticate(sender, behaviour, args, args[authArgIndex], authFlag != 0);
        if (account == null) {
            return;
        }
        // An account that is already registered is refused with its name, followed by FAILURE
        // feedback.
        if (account.isRegistered()) {
            MessageKey registeredMessage = MessageKey.NO_ACCESS;
            Object[] registeredArgs = new Object[registeredMessageSize];
            registeredArgs[registeredMessageSlot] = account.getName();
            Messenger2.send(sender, registeredMessage, registeredArgs);
            Messenger2.send(sender, FeedbackType.FAILURE);
            return;
        }
        String password = args[passwordArgIndex];
        // Both bounds are inclusive: a password exactly MIN or MAX characters long passes. One
        // character under MIN gets TOO_FEW_ARGS and one over MAX gets TOO_MANY_ARGS, each followed
        // by FAILURE feedback.
        if (password.length() < PasswordPolicy.MIN.value()) {
            Messenger2.send(sender, MessageKey.TOO_FEW_ARGS, new Object[tooShortMessageSize]);
            Messenger2.send(sender, FeedbackType.FAILURE);
            return;
        }
        if (password.length() > PasswordPolicy.MAX.value()) {
            Messenger2.send(sender, MessageKey.TOO_MANY_ARGS, new Object[tooLongMessageSize]);
            Messenger2.send(sender, FeedbackType.FAILURE);
            return;
        }
        // The address comes only from an online player found by the account's name; otherwise
        // playerIp stays null and register receives null.
        AuthPlayer onlinePlayer = owner.getPlayer().findPlayer(account.getName());
        String accountNameRegister = account.getName();
        String playerIp = null;
        if (onlinePlayer != null) {
            playerIp = onlinePlayer.getHostAddress2();
        }
        // Holding account.lock makes registration and its success messages one step for any other
        // code that locks the same object, so a second attempt on this account waits until these
        // messages are sent.
        synchronized (account.lock) {
            if (!owner.getManager().register(account, accountNameRegister, password, null, playerIp)) {
                // Unlike the earlier rejections, this failure sends INVALID_INPUT without FAILURE
                // feedback.
                Messenger2.send(sender, MessageKey.INVALID_INPUT, new Object[failedMessageSize]);
                return;
            }
            // Success text is built by concatenation, and each Object array passed is freshly
            // allocated and holds only nulls. Each decrypted piece links its call site the first
            // time this path runs.
            Messenger2.send(sender, successPrefix(successPrefixIndex, successPrefixKey ^ successPrefixKeyMask) + accountNameRegister
                    + successSuffix(successSuffixIndex, successSuffixKey ^ successSuffixKeyMask), new Object[successMessageSize]);
            Messenger2.send(sender, successLine(successLineIndex & successLineIndexMask, successLineKey), new Object[successLineMessageSize]);
            // The elapsed figure comes from formatter.elapsedSince with milliseconds and
            // elapsedArgument, between a decrypted prefix and suffix.
            Messenger2.send(sender, elapsedPrefix(elapsedPrefixIndex, elapsedPrefixKey ^ elapsedPrefixKeyMask)
                    + formatter.elapsedSince(TimeUnit.MILLISECONDS, elapsedArgument) + elapsedSuffix(elapsedSuffixIndex, elapsedSuffixKey),
                    new Object[elapsedMessageSize]);
            // Records the account name, account.getUsername() and the sender's name, in that
            // order, between four decrypted fragments.
            Logger2.log(logPrefix(logPrefixIndex, logPrefixKey) + accountNameRegister
                    + logAfterName(logAfterNameIndex, logAfterNameKey ^ logAfterNameKeyMask) + account.getUsername()
                    + logAfterUsername(logAfterUsernameIndex, logAfterUsernameKey ^ logAfterUsernameKeyMask) + sender.getName()
                    + logSuffix(logSuffixIndex, logSuffixKey), new Object[logArgCount]);
        }
    }

    // Links each string call site to the static decryption method "a".
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            // Looks up a static method of this class whose descriptor comes from StringDecoder7,
            // adapts it with asType to the type the call site requests, and wraps it in a
            // MutableCallSite. Linkage.site then checks that the adapted type equals siteType.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(LoginCommand4.class, new String(new byte[] { 97 }, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 117, 70), LoginCommand4.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original failure as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + name + StringDecoder7.D("", (byte) 117, 68) + type.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The key passes through two XORs, first with 37 and then with the constant used in
        // initStrings, before it is split into bytes.
        long keyValue = key;
        keyValue ^= 37;
        keyValue ^= 0xbfcc9e5f55d12ab5L;
        // This check is not synchronized, so two threads may both decrypt one index; the later
        // write replaces the earlier one.
        if (decryptedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory skf;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {  }, java.nio.charset.StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {  }, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in initStrings.
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << (i * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the result as UTF-8; an index
            // beyond either array throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException at each call, so a checked throwable passes without a
     * throws clause. The method never returns; its return type only lets callers write throw
     * rethrow(x) to end a branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each of the following resolves its call site once and returns the decrypted string.
    private static String firstConstructorText(int index, long key) {
        // Cell 0 belongs to this accessor. The first call links a site through bootstrapHandle and
        // Linkage.site. A LinkageError is stored as well, so later calls rethrow that same error
        // instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call-site type (int, long)String, hence the cast to
            // String and the primitive arguments. Anything the target throws, including checked
            // crypto exceptions from a, passes through Linkage.pass unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that every accessor shares; Linkage.failure converts
        // a reflective failure so that it can be stored as a LinkageError.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If the lookup failed, throws the stored error on this and every later call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameters (Lookup, String, MethodType) and an Object return, the same shape as
        // bootstrap.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Same shape as a, (int, long) returning String; Linkage.site rejects a site whose target
        // type differs from this.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondConstructorText(int index, long key) {
        // Same linking pattern as firstConstructorText, using cell 2; cell 1 holds the bootstrap
        // handle, and cells 0 and 2 to 13 each serve one accessor.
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

    private static String wrongArgsPrefix(int index, long key) {
        // Cell 3; run passes wrongArgsPrefixKey already XORed with its mask.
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

    private static String wrongArgsSuffix(int index, long key) {
        // Cell 4; run passes the usage suffix key unmasked.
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

    private static String successPrefix(int index, long key) {
        // Cell 5; the text placed before the account name in the first success message.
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

    private static String successSuffix(int index, long key) {
        // Cell 6; the text after the account name in that message.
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

    private static String successLine(int index, long key) {
        // Cell 7; run ANDs the index with successLineIndexMask before the call.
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

    private static String elapsedPrefix(int index, long key) {
        // Cell 8; the prefix of the elapsed-time message.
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

    private static String elapsedSuffix(int index, long key) {
        // Cell 9; the suffix of the elapsed-time message.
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

    private static String logPrefix(int index, long key) {
        // Cell 10; the opening fragment of the log line.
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

    private static String logAfterName(int index, long key) {
        // Cell 11; the fragment between the account name and the username in the log line.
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

    private static String logAfterUsername(int index, long key) {
        // Cell 12; the fragment between the username and the sender's name.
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

    private static String logSuffix(int index, long key) {
        // Cell 13, the last of the fourteen; the closing fragment of the log line.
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

    // Holds each linked call site or the error its linking raised.
    private static final class Linkage {
        /**
         * One slot per linked value, indexes 0 to 13, where an empty slot means nothing is linked
         * yet; the atomic array lets threads link concurrently without locks.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        /**
         * Each keep call in this class passes either a value or an error, with the other null.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill the slot; a thread that loses the race
            // gets the stored entry back, so every caller uses the same site or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals arguments[2], the requested type. Errors pass
         * through unchanged, and any other throwable becomes a BootstrapMethodError, a
         * LinkageError that the accessors catch and store.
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
         * Turns a reflective failure into the matching LinkageError. A LinkageError cause is
         * returned as it is; otherwise the default IncompatibleClassChangeError is replaced for
         * the three listed types. For example, a NoSuchMethodException without a cause becomes a
         * NoSuchMethodError with the same message and the exception itself as its cause.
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
         * The same unchecked rethrow as rethrow, so a target's checked exceptions reach the
         * accessor's caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
