/*
 * Offers a player a switch of the stored language to the locale found in their session, and on
 * confirmation rewrites the matching lines of the config file. canHandle decides whether the
 * prompt applies. getOptions switches the messenger language, sends a notice and returns confirm
 * and cancel options. handleOption finishes the pending language check and, on CONFIRM, runs
 * rewriteFile before the shared close handling. Each literal text comes from a decryptTextN
 * helper, which lazily links a call site cached in CallLinkage.cells and invokes it with an index
 * and a key. The static initializer must size and allocate stringTable and decodedStrings before
 * initStringTable fills the table and before any helper runs.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The only instance state is the settings source, and the same object serves as both the event
 * handler and the state view.
 */
public class AuthFileMigrator implements AuthEventHandler, AuthStateView {

    private final ChannelSource settings;

    public AuthFileMigrator(ChannelSource settings) {
        this.settings = settings;
    }

    /**
     * Returns true only when the language check is still pending and the session locale is
     * non-null, is not LocaleLookup.DEFAULT and is not the messenger's current language. In both
     * rejecting branches it also finishes the check, so every later call stops at the first test
     * without reading the session again.
     */
    @Override
    public boolean canHandle(AuthConfig config, Player2 player, PlayerSession3 sessionManager) {
        if (!config.getLanguageCheck().isPending()) {
            return false;
        }
        LocaleLookup lang = sessionManager.getStatus();
        // The comparison uses ==, so only the very same instance counts as the current language.
        if (lang == Messenger2.getCurrentLanguage()) {
            config.getLanguageCheck().finish();
            return false;
        } else if (lang == null || lang == LocaleLookup.DEFAULT) {
            config.getLanguageCheck().finish();
            return false;
        }
        return true;
    }

    /**
     * Builds the whole new file text in memory first, then deletes the config file and writes the
     * text back. Lines that start with the prefix text are replaced by an entry built around
     * lang.code, and all other lines are copied unchanged. A read failure is logged and returns
     * before the delete, so the file on disk is left as it was.
     */
    private void rewriteFile(AuthConfig config, Player2 player, PlayerSession3 sessionManager) {
        LocaleLookup lang = sessionManager.getStatus();
        // A null status stops the rewrite here with IllegalStateException, so no entry is ever
        // built without a language code.
        if (lang == null) {
            // should not happen
            throw new IllegalStateException(decryptText0(replaceKeyInt, missingStatusKey ^ missingStatusMask));
        }

        File database = config.getFileManager().getConfigFile();
        StringBuilder builder = new StringBuilder();

        // try-with-resources closes the reader even when readLine throws partway through the file.
        try (LineReader reader = LineReaders.open(database)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before a line only once the builder holds text, so there is
                // no leading separator: lines "a" and "b" give a, separator, b. Because the test
                // uses the builder's length, empty lines at the very start add nothing, and no
                // separator follows them.
                if (builder.length() > 0) {
                    builder.append(decryptText1(separatorIndex, separatorKey));
                }
                // Every line with the prefix is replaced, not just the first one, so several such
                // lines all end up holding the same entry.
                if (line.startsWith(decryptText2(prefixIndex, prefixKey ^ prefixMask))) {
                    // The new entry is the start text, then lang.code, then the middle text, then
                    // the end text, in that order.
                    builder.append(decryptText5(entryStartIndex, entryStartKey ^ entryStartMask)).append(lang.code)
                            .append(decryptText4(entryMiddleBits & entryMiddleMask, entryMiddleKey))
                            .append(decryptText3(startsKeyInt, entryEndKey ^ entryEndMask));
                } else {
                    builder.append(line);
                }
            }
        } catch (IOException e) {
            Logger2.error(decryptText6(readErrorIndex, readErrorKey) + database
                    + decryptText7(readErrorSuffixIndex, readErrorSuffixKey), e);
            return;
        }

        try {
            // The delete comes before the write. When delete returns false, nothing is written and
            // the player gets a text message instead of the FILE_UPDATED notice.
            if (database.delete()) {
                // The built text is split again on a separator text, and the resulting array of
                // lines is handed to LineWriter.write.
                LineWriter.write(database, builder.toString().split(decryptText8(splitKeyInt, splitKey)));
                // Runs only after the write returned without throwing. It is followed by the
                // FILE_UPDATED notice, which gets an arguments array of emptyArgCount slots.
                CallSiteLinks.initialize(config, false);
                Messenger2.send(player, DisplayMode.FILE_UPDATED, new Object[emptyArgCount]);
            } else {
                player.send2(decryptText9(deleteFailBits & deleteFailMask, deleteFailKey));
            }
        } catch (IOException e) {
            // A write error is logged with the file path between two texts and is not rethrown, so
            // handleOption still goes on to the close handling.
            Logger2.error(decryptText10(writeErrorIndex, writeErrorKey ^ writeErrorMask) + database
                    + decryptText11(writeErrorSuffixIndex, writeErrorSuffixKey ^ writeErrorSuffixMask), e);
        }
    }

    /**
     * Finishes the language check before anything else, so canHandle returns false afterwards
     * whether the rewrite succeeds, fails or is skipped.
     */
    @Override
    public void handleOption(AuthConfig config, Player2 player, PlayerSession3 sessionManager,
            AccountStore2 accState) {
        config.getLanguageCheck().finish();
        switch (accState) {
            // CONFIRM rewrites the file and then falls through into the CLOSE branch, so
            // confirming also runs the default close handling. Adding a break here would leave the
            // confirm path without that handling.
            case CONFIRM: {
                rewriteFile(config, player, sessionManager);
                // fall through
            }
            case CLOSE: {
                AuthStateView.super.handleOption(config, player, sessionManager, accState);
                break;
            }
        }
    }

    /**
     * Switches the messenger language for this config to the session locale before loading that
     * locale's bundle, so the notice and both button texts come in the new language. A null status
     * throws IllegalStateException before any of this happens.
     */
    @Override
    public StringDecryptor4[] getOptions(AuthConfig config, Player2 player, PlayerSession3 sessionManager) {
        LocaleLookup lang = sessionManager.getStatus();
        if (lang == null) {
            // should not happen
            throw new IllegalStateException(decryptText12(failCode, failKey ^ failMask));
        }

        Messenger2.setLanguage(config, lang);
        CacheLoader bundle = Messenger2.getBundle(lang);
        // The arguments array has argCount slots. The locale's display name goes into slot
        // zeroIndex and is passed to the bundle to fill the notice lines.
        Object[] args = new Object[argCount];
        args[zeroIndex] = lang.getName();
        List<String> welcome = bundle.getLines(DisplayMode.LANGUAGE_NOTICE, args);
        // The notice lines are joined into one message with a joining text. Every occurrence of a
        // placeholder text is then replaced with the player's name before the message is sent.
        player.send2(String.join(decryptText14(joinKeyInt, joinKeyLong ^ joinMask), welcome)
                .replace(decryptText13(placeholderBits & placeholderMask, splitKeyLong), player.getName()));

        // Each button gets a new NamedValue built from the bundle text's name and value. Confirm
        // comes first in the returned array and cancel second.
        NamedValue confirmText = bundle.getText(CacheKeys.CONFIRM_BUTTON);
        NamedValue cancelText = bundle.getText(CacheKeys.CANCEL_BUTTON);
        return new StringDecryptor4[] {new StringDecryptor4(AccountStore2.CONFIRM,
                new NamedValue(confirmText.getName(), confirmText.getValue())),
                new StringDecryptor4(AccountStore2.CANCEL, new NamedValue(cancelText.getName(), cancelText.getValue()))};
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public ChannelSource getSettings() {
        return settings;
    }
    /**
     * These statics are assigned only in the static initializer below. The methods above read them
     * as indexes, keys and masks passed to the decrypt helpers, and as array sizes and argument
     * counts.
     */
    private static int splitKeyInt;
    private static long splitKeyLong;
    private static int joinKeyInt;
    private static int replaceKeyInt;
    private static int enabledFlag;
    private static int startsKeyInt;
    private static long missingStatusKey;
    private static int handleArraySize;
    private static long keySeed;
    private static int readErrorIndex;
    private static int readErrorSuffixIndex;
    private static long missingStatusMask;
    private static int stringTableSize;
    private static int trueFlag;
    private static long writeErrorSuffixKey;
    private static int entryMiddleBits;
    private static long prefixMask;
    private static long joinKeyLong;
    private static long writeErrorKey;
    private static long failMask;
    private static long deleteFailKey;
    private static int falseFlag;
    private static int deleteFlag;
    private static int lockedFlag;
    private static int argCount;
    private static int secondOptionSlot;
    private static int writeErrorSuffixIndex;
    private static int entryMiddleMask;
    private static int firstOptionSlot;
    private static long failKey;
    private static long entryMiddleKey;
    private static int separatorIndex;
    private static long joinMask;
    private static String[] stringTable;
    private static int deleteFailBits;
    private static int disabledFlag;
    private static int deleteFailMask;
    private static long prefixKey;
    private static int writeErrorIndex;
    private static int closeIndex;
    private static long separatorKey;
    private static int zeroIndex;
    private static String[] decodedStrings;
    private static int entryStartIndex;
    private static int placeholderMask;
    private static int getIndex;
    private static long entryStartMask;
    private static long readErrorSuffixKey;
    private static long entryEndKey;
    private static int finishedFlag;
    private static long splitKey;
    private static int prefixIndex;
    private static long entryStartKey;
    private static int emptyArgCount;
    private static long entryEndMask;
    private static long readErrorKey;
    private static int failCode;
    private static long writeErrorSuffixMask;
    private static long writeErrorMask;
    private static int cacheSize;
    private static int placeholderBits;
    static {
        /*
         * Constants, etc
         */
        trueFlag                        = (0>>>39|(0<<~39+1))&~0;
        // Each value comes from Integer.reverse, Long.reverse or the shift pattern (x>>>n |
        // x<<-n), where ~n+1 equals -n. For an int, Java uses only the low five bits of a shift
        // distance, so the pattern rotates x right by n mod 32. For example, n = 33 rotates by 1
        // and turns 4 into 2. A trailing &~0 ANDs with all ones and leaves the value unchanged.
        finishedFlag                    = (0>>>101|0<<-101);
        falseFlag                       = Integer.reverse(Integer.MIN_VALUE);
        failCode                        = Integer.reverse(0);
        // The key and mask longs are combined with XOR at the call sites, for example failKey ^
        // failMask, so only that combination reaches a helper.
        failKey                         = Long.reverse(-8482155159237589886L);
        failMask                        = Long.reverse(-6052837899185946624L);
        argCount                        = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex                       = Integer.reverse(0);
        joinKeyInt                      = Integer.reverse(Integer.MIN_VALUE);
        joinKeyLong                     = Long.reverse(-8482155159237589886L);
        joinMask                        = Long.reverse(-6052837899185946624L);
        placeholderBits                 = (16384>>>77|(16384<<~77+1));
        placeholderMask                 = Integer.reverse(~0);
        splitKeyLong                    = Long.reverse(2758829510679168130L);
        handleArraySize                 = (268435456>>>251|(268435456<<-251));
        firstOptionSlot                 = Integer.reverse(0);
        secondOptionSlot                = (4194304>>>86|(4194304<<-86))&~0;
        replaceKeyInt                   = Integer.reverse(-1073741824);
        missingStatusKey                = Long.reverse(-8482155159237589886L);
        missingStatusMask               = Long.reverse(-6052837899185946624L);
        separatorIndex                  = (2>>>255|2<<-255);
        separatorKey                    = Long.reverse(2758829510679168130L);
        prefixIndex                     = (10485760>>>245|(10485760<<~245+1));
        prefixKey                       = Long.reverse(-8482155159237589886L);
        prefixMask                      = Long.reverse(-6052837899185946624L);
        entryStartIndex                 = Integer.reverse(1610612736);
        entryStartKey                   = Long.reverse(-8482155159237589886L);
        entryStartMask                  = Long.reverse(-6052837899185946624L);
        entryMiddleBits                 = Integer.reverse(-536870912);
        entryMiddleMask                 = (-1>>>163|(-1<<-163));
        entryMiddleKey                  = Long.reverse(2758829510679168130L);
        startsKeyInt                    = (4>>>159|(4<<~159+1))&~0;
        entryEndKey                     = Long.reverse(-8482155159237589886L);
        entryEndMask                    = Long.reverse(-6052837899185946624L);
        closeIndex                      = (0>>>24|0<<-24);
        getIndex                        = Integer.reverse(0);
        readErrorIndex                  = (301989888>>>217|(301989888<<-217));
        readErrorKey                    = Long.reverse(2758829510679168130L);
        readErrorSuffixIndex            = (10>>>224|(10<<-224));
        readErrorSuffixKey              = Long.reverse(2758829510679168130L);
        splitKeyInt                     = (88>>>3|(88<<~3+1))&~0;
        splitKey                        = Long.reverse(2758829510679168130L);
        deleteFlag                      = (0>>>115|(0<<~115+1))&~0;
        emptyArgCount                   = Integer.reverse(0);
        deleteFailBits                  = (12582912>>>148|(12582912<<-148));
        deleteFailMask                  = (-1>>>129|(-1<<-129));
        deleteFailKey                   = Long.reverse(2758829510679168130L);
        writeErrorIndex                 = (1744830464>>>123|(1744830464<<~123+1));
        writeErrorKey                   = Long.reverse(-8482155159237589886L);
        writeErrorMask                  = Long.reverse(-6052837899185946624L);
        writeErrorSuffixIndex           = Integer.reverse(1879048192);
        writeErrorSuffixKey             = Long.reverse(-8482155159237589886L);
        writeErrorSuffixMask            = Long.reverse(-6052837899185946624L);
        lockedFlag                      = (0>>>31|(0<<~31+1));
        enabledFlag                     = (0>>>61|0<<-61);
        stringTableSize                 = Integer.reverse(-268435456);
        cacheSize                       = (15360>>>10|(15360<<~10+1))&~0;
        // These arrays must be allocated here, after their sizes are computed and before
        // initStringTable. initStringTable writes into stringTable, and a reads and writes
        // decodedStrings, so a later allocation would cause a NullPointerException.
        decodedStrings = new String[stringTableSize];
        stringTable = new String[cacheSize];
        /*
         * String table initialization
         */
        initStringTable();
    }

    /**
     * Fills stringTable with texts returned by StringDecoder7, one switch case per loop index. It
     * also sets up a DES cipher from the master key in the same way a does. Any Throwable is
     * rethrown unchecked, which makes class initialization fail.
     */
    private static void initStringTable() {
        try {
            /*
             * Master crypto keys
             */
            keySeed = 4693216786867982929L;
            // The master key is the seed XORed with a constant. The method a derives its key from
            // its argument XORed with 0x35 and the same constant.
            long key = keySeed ^ 0xd54e7b6980f42392L;
            /*
             * Decryption initialization
             */
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Unpacks the key in big-endian order. Byte 0 is the top 8 bits. For i of 1 or more,
            // shifting left by 8*i drops the higher bytes and >>>56 keeps byte i. For example, key
            // 0x0102030405060708 gives the bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Decrypt mode with an all-zero 8-byte IV. DESKeySpec reads the first 8 bytes of
            // keyBytes, which has exactly 8.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            /*
             * Loop bound
             */
            int length = 1;
            // Steps index from 0 while it stays below length and runs the matching case each time.
            // An index with no case falls to default and writes nothing.
            int index = 0;
            while (index < length) {
                switch (index) {
                    case 0: {
                        // The method a later Base64-decodes and DES-decrypts these entries, so
                        // each slot must hold text in that form for a to succeed at its index.
                        stringTable[0] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[1] = StringDecoder7.C("", (byte)40, 67);
                        stringTable[2] = StringDecoder7.A("", (byte)40, 65);
                        stringTable[3] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[4] = StringDecoder7.E("", (byte)40, 69);
                        stringTable[5] = StringDecoder7.D("", (byte)40, 68);
                        stringTable[6] = StringDecoder7.D("", (byte)40, 68);
                        stringTable[7] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[8] = StringDecoder7.E("", (byte)40, 69);
                        stringTable[9] = StringDecoder7.D("", (byte)40, 68);
                        stringTable[10] = StringDecoder7.C("", (byte)40, 67);
                        stringTable[11] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[12] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[13] = StringDecoder7.E("", (byte)40, 69);
                        stringTable[14] = StringDecoder7.C("", (byte)40, 67);
                        break;
                    }
                    case 1: {
                        stringTable[0] = StringDecoder7.C("", (byte)40, 67);
                        stringTable[1] = StringDecoder7.A("", (byte)40, 65);
                        stringTable[2] = StringDecoder7.A("", (byte)40, 65);
                        stringTable[3] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[4] = StringDecoder7.C("", (byte)40, 67);
                        stringTable[5] = StringDecoder7.D("", (byte)40, 68);
                        stringTable[6] = StringDecoder7.D("", (byte)40, 68);
                        stringTable[7] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[8] = StringDecoder7.A("", (byte)40, 65);
                        stringTable[9] = StringDecoder7.D("", (byte)40, 68);
                        stringTable[10] = StringDecoder7.D("", (byte)40, 68);
                        stringTable[11] = StringDecoder7.F("", (byte)40, 70);
                        stringTable[12] = StringDecoder7.F("", (byte)40, 70);
                        stringTable[13] = StringDecoder7.B("", (byte)40, 66);
                        stringTable[14] = StringDecoder7.C("", (byte)40, 67);
                        break;
                    }
                    case 2: {
                        stringTable[0] = StringDecoder7.F("", (byte)40, 70);
                        break;
                    }
                    case 4: {
                        stringTable[0] = StringDecoder7.D("", (byte)40, 68);
                        break;
                    }
                    default:
                        break;
                }
                ++index;
            }
        } catch (Throwable ex) {
            // rethrowUnchecked itself does the throwing. The throw keyword here only lets the
            // compiler see that this path ends.
            throw rethrowUnchecked(ex);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one table entry.
    private static String a(int index, long highBits)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call, even when the entry is already cached.
        long key = highBits ^ 0x35L ^ 0xd54e7b6980f42392L;
        // The cache is keyed by index alone, so once a slot is filled, later calls with that index
        // get the stored string whatever highBits they pass. The check is not synchronized, so two
        // threads can both decrypt the same slot and both store the result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to get the cipher or the key factory becomes a RuntimeException with
                // a message from StringDecoder7, and the original exception is dropped.
                throw new RuntimeException(StringDecoder7.F("", (byte)58, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // A bad key or IV makes init throw InvalidKeyException or
            // InvalidAlgorithmParameterException, which are declared on this method.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with doFinal and read as UTF-8. The result is
            // stored before being returned so that later calls reuse it.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the static method found by the lookup in a MutableCallSite. asType adapts the
            // handle to the requested type, so the target type equals the type that
            // CallLinkage.linkSite checks against.
            return new MutableCallSite(lookup.findStatic(AuthFileMigrator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)111, 70),
                            AuthFileMigrator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message holds the requested name
            // and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)111, 69) + name
                    + StringDecoder7.E("", (byte)111, 69) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at runtime, so even a checked Throwable is thrown without being
     * declared. The RuntimeException return type lets callers write throw rethrowUnchecked(ex).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0 of CallLinkage.cells. The first call links a call site and stores either the
     * site or the LinkageError, and later calls skip linking. A stored error is rethrown by
     * current() on every later call.
     */
    private static String decryptText0(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(0, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which is the type decryptType
            // gives. The (String) cast is part of that type, and without it the call would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // passThrough rethrows whatever the target threw unchanged, checked exceptions
            // included.
            throw CallLinkage.passThrough(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1, which every decryptTextN helper shares. A reflective
     * failure is turned into a LinkageError and cached just like a success, so it is rethrown on
     * each later call.
     */
    private static MethodHandle linkHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(AuthFileMigrator.class, "", bootstrapType());
                linkage = CallLinkage.store(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.store(1, null, CallLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linkage.current();
    }

    /**
     * (Lookup, String, MethodType)Object, the same shape as c's parameters and return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long)String, matching a's parameter and return types. Every helper passes this type to
     * linkSite and calls its target with it.
     */
    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same steps as decryptText0, with its own cell in slot 2. Each helper owns one slot (0 and 2
     * through 15) and slot 1 belongs to linkHandle, so another helper would need cells to grow
     * past 16.
     */
    private static String decryptText1(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(2, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText2(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(3, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText3(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(4, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText4(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(5, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    /**
     * Same linking and invoking steps as the other helpers, with slot 6.
     */
    private static String decryptText5(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(6, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText6(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(7, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText7(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(8, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText8(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(9, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText9(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(10, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    /**
     * Same linking and invoking steps as the other helpers, with slot 11.
     */
    private static String decryptText10(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(11, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText11(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(12, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText12(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(13, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String decryptText13(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(14, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    /**
     * Uses slot 15, the last index of the 16-slot cells array.
     */
    private static String decryptText14(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = linkHandle();
                Object site = CallLinkage.linkSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                linkage = CallLinkage.store(15, site, null);
            } catch (LinkageError error) {
                linkage = CallLinkage.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.current()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    /**
     * An immutable record that holds either a linked value or the LinkageError raised while
     * linking. cells keeps one record per slot.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new record only while the slot is still null, then returns
         * whatever the slot holds. A thread that loses a race gets the winner's record, so all
         * callers of one slot see the same linkage, and an error stored first stays for good.
         */
        static CallLinkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object current() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type in that order. The result must be a
         * CallSite whose target type equals args[2], the requested type. Errors are rethrown
         * unchanged, and anything else is wrapped in BootstrapMethodError.
         */
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first of them a Lookup. The
         * result is passed through the identity handle for the class in args[2], which converts it
         * to that class, and a failed conversion surfaces as BootstrapMethodError.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // Starts with IncompatibleClassChangeError and replaces it when the exception is
            // IllegalAccessException, NoSuchMethodException or NoSuchFieldException.
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original's own cause when there is one, otherwise the exception
            // itself. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError caused by that NoSuchMethodException.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used so the helpers can throw a target's
         * checked exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
