/*
 * Rewrites a login settings file with a player's chosen profile once they confirm, and supplies
 * the confirm and cancel options and an info message shown beforehand. getMappings needs a profile
 * in the SessionStore, sends the formatted profile text and returns two option entries. onChange
 * clears the pending state and, on CONFIRM, calls rewriteFile before handing off to the
 * interface's default handling. canHandle uses the pending state and stored profile to decide
 * whether this step applies. Message and pattern texts come from decryptSiteN methods, which link
 * a call site once per CallSiteCache slot and invoke its target with an index and key into tables
 * that initStrings fills during class initialisation.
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

public class LoginFileMigrator implements ConfirmableSession, PluginBound {

    /**
     * Length of decodedStrings: 491520 is 15<<15, and rotating it right by 15 gives 15, one slot
     * for each index 0 to 14 passed to the decrypt calls.
     */
    private static int cacheSize;
    private static int successFlag;
    private static int failureFlag;
    private static int splitMask;
    private static long missingProfileKey;
    private static long stringSeed;
    private static long newlineKey;
    private final PluginContext plugin;
    private static int lineCount;
    private static long readErrorSuffixMask;
    private static int lineMiddleIndex;
    private static long lineStartKey;
    private static int profileNameIndex;
    private static int readyFlag;
    private static long joinKey;
    private static long deleteFailedKey;
    private static int readErrorSuffixIndex;
    private static int readerIndex;
    private static int joinIndex;
    private static long deleteFailedMask;
    private static long placeholderMask;
    private static int activeFlag;
    private static long writeErrorMask;
    /**
     * Rotating zero by any distance stays zero, so this is 0 and canHandle returns false whenever
     * the state is not pending.
     */
    private static int notPendingResult = 0 >>> 180 | 0 << ~180 + 1;
    private static long lineStartMask;
    private static int confirmIndex;
    private static long rewriteMissingKey;
    private static int splitIndex;
    /**
     * Base64 texts written by initStrings, indexed in step with decodedStrings; lineCount (30720
     * rotated right by 11) also comes to 15.
     */
    private static String[] encodedStrings;
    private static long lineMiddleMask;
    private static long placeholderKey;
    private static int readErrorIndex;
    private static int rewriteMissingIndex;
    private static long writeErrorSuffixKey;
    private static long writeErrorKey;
    private static int updatedArgCount;
    private static int authenticateFlag;
    /**
     * Plaintext cache for a(); a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long readErrorKey;
    private static int lineEndIndex;
    private static int cancelIndex;
    private static int clearedResult;
    private static long lineEndMask;
    private static long splitKey;
    private static int optionCount;
    private static int profileArgCount;
    private static long readErrorSuffixKey;
    private static int failedReaderIndex;
    private static int writeErrorSuffixIndex;
    private static int lineStartIndex;
    private static long lineMiddleKey;
    private static int writeErrorIndex;
    private static long lineEndKey;
    private static int missingProfileIndex;
    private static int newlineIndex;
    private static long prefixKey;
    private static int deleteFailedIndex;
    private static int placeholderIndex;
    private static int prefixIndex;

    static {
        // Flags are ints read with != 0: successFlag, clearedResult, activeFlag, readyFlag and
        // authenticateFlag all come out 0 (false), while failureFlag is
        // Integer.reverse(MIN_VALUE), which moves bit 31 to bit 0 and gives 1 (true).
        successFlag = 0 >>> 132 | 0 << -132;
        clearedResult = Integer.reverse(0);
        failureFlag = Integer.reverse(Integer.MIN_VALUE);
        // Each index/key pair feeds one decryptSite call; for example rewriteMissingIndex is 24576
        // (3<<13) rotated right by 13, giving 3, and the fifteen indices passed to decryptSite
        // calls are 0 to 14 with no repeats.
        missingProfileIndex = 0 >>> 218 | 0 << ~218 + 1;
        missingProfileKey = Long.reverse(3054186991194599741L);
        // 8388608 is 1<<23, rotated right by 23 to 1, so getMappings gets a one-element argument
        // array whose slot profileNameIndex (0) holds the profile name.
        profileArgCount = 8388608 >>> 183 | 8388608 << -183;
        profileNameIndex = 0 >>> 189 | 0 << -189;
        joinIndex = Integer.reverse(Integer.MIN_VALUE);
        joinKey = Long.reverse(3054186991194599741L);
        placeholderIndex = Integer.reverse(1073741824);
        placeholderKey = Long.reverse(-3863342036446482115L);
        placeholderMask = Long.reverse(-2305843009213693952L);
        // Integer.reverse(1<<30) is 2, sized for the CONFIRM entry at confirmIndex 0 and the
        // CANCEL entry at cancelIndex 1 (MIN_VALUE rotated right by 31).
        optionCount = Integer.reverse(1073741824);
        confirmIndex = 0 >>> 185 | 0 << -185;
        cancelIndex = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
        rewriteMissingIndex = (24576 >>> 173 | 24576 << ~173 + 1) & ~0;
        rewriteMissingKey = Long.reverse(3054186991194599741L);
        newlineIndex = (1024 >>> 40 | 1024 << -40) & ~0;
        newlineKey = Long.reverse(3054186991194599741L);
        prefixIndex = (5120 >>> 202 | 5120 << ~202 + 1) & ~0;
        prefixKey = Long.reverse(3054186991194599741L);
        lineStartIndex = Integer.reverse(1610612736);
        lineStartKey = Long.reverse(-3863342036446482115L);
        lineStartMask = Long.reverse(-2305843009213693952L);
        lineMiddleIndex = (57344 >>> 237 | 57344 << -237) & ~0;
        lineMiddleKey = Long.reverse(-3863342036446482115L);
        lineMiddleMask = Long.reverse(-2305843009213693952L);
        lineEndIndex = (16777216 >>> 53 | 16777216 << ~53 + 1) & ~0;
        lineEndKey = Long.reverse(-3863342036446482115L);
        lineEndMask = Long.reverse(-2305843009213693952L);
        readerIndex = Integer.reverse(0);
        failedReaderIndex = (0 >>> 24 | 0 << ~24 + 1) & ~0;
        readErrorIndex = Integer.reverse(-1879048192);
        readErrorKey = Long.reverse(3054186991194599741L);
        readErrorSuffixIndex = Integer.reverse(1342177280);
        readErrorSuffixKey = Long.reverse(-3863342036446482115L);
        readErrorSuffixMask = Long.reverse(-2305843009213693952L);
        splitIndex = (704 >>> 134 | 704 << ~134 + 1) & ~0;
        // Rotating -1 keeps all bits set, so splitIndex & splitMask in rewriteFile leaves
        // splitIndex (704 rotated right by 6, which is 11) unchanged.
        splitMask = -1 >>> 35 | -1 << ~35 + 1;
        splitKey = Long.reverse(3054186991194599741L);
        authenticateFlag = Integer.reverse(0);
        updatedArgCount = (0 >>> 22 | 0 << -22) & ~0;
        deleteFailedIndex = Integer.reverse(805306368);
        deleteFailedKey = Long.reverse(-3863342036446482115L);
        deleteFailedMask = Long.reverse(-2305843009213693952L);
        writeErrorIndex = Integer.reverse(-1342177280);
        writeErrorKey = Long.reverse(-3863342036446482115L);
        writeErrorMask = Long.reverse(-2305843009213693952L);
        writeErrorSuffixIndex = (29360128 >>> 181 | 29360128 << -181) & ~0;
        writeErrorSuffixKey = Long.reverse(3054186991194599741L);
        activeFlag = 0 >>> 152 | 0 << ~152 + 1;
        readyFlag = 0 >>> 116 | 0 << -116;
        cacheSize = 491520 >>> 207 | 491520 << ~207 + 1;
        lineCount = 30720 >>> 75 | 30720 << -75;
        // Both tables must exist before initStrings runs, because it writes into encodedStrings by
        // index.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[lineCount];
        initStrings();
    }

    /**
     * Decrypts the encoded string at the given index with a DES key derived from the seed and caches it.
     * Looked up by name from the call site bootstrap.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with fixed constants; the eight bytes of the result, most
        // significant first, become the DES key below.
        long key = seed ^ 7L ^ 0x80a7abe2dd06a51fL;

        // Decryption happens only on the first request for an index; later calls return the cached
        // text, so a different seed passed later for the same index has no effect.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                String ciph = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(ciph);
                String k = new String(new byte[]{}, StandardCharsets.UTF_8);
                keyFactory = SecretKeyFactory.getInstance(k);
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException rather than one of the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.F("", (byte) 86, 70));
            }

            // Big-endian split: byte 0 takes bits 63-56, and for each i from 1 a left shift by 8*i
            // then an unsigned right shift by 56 isolates the next byte, so i=1 yields bits 55-48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keyBytes, and the IV spec is eight bytes
            // to match DES's block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored entry is Base64, decoded, decrypted and read as UTF-8 before caching; if
            // doFinal throws, the slot stays null so a later call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills the table of encoded strings.
     */
    private static void initStrings() {
        try {
            // Key setup here mirrors a() but without its extra XOR by 7.
            stringSeed = -4859485156099668397L;
            long key = stringSeed ^ 0x80a7abe2dd06a51fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with switchCounter 0, so case 0 supplies all fifteen entries of
            // encodedStrings.
            int switchValue = 1;
            for (int switchCounter = 0; switchCounter < switchValue; switchCounter++) {
                switch (switchCounter) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 40, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 40, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves through rethrow unchanged and so aborts class
            // initialisation.
            throw rethrow(undeclared);
        }
    }

    /**
     * Stores the context that getPlugin returns; no other method reads it.
     */
    public LoginFileMigrator(PluginContext plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean canHandle(CallSiteStrings context, LoginPlayer player, SessionStore sessionStore) {
        // Not pending: returns false because notPendingResult is 0, and leaves the state as it is.
        if (!context.getState().isPending()) {
            return notPendingResult != 0;
        }

        AuthMessageParser result = sessionStore.getProfile();
        // Reference comparison: a profile that is the very object Messenger2 reports as current
        // ends the pending state and returns false, since successFlag is 0.
        if (result == Messenger2.getCurrent()) {
            context.getState().clear();
            return successFlag != 0;
        }

        // A different, real profile keeps the state pending and returns true because failureFlag
        // is 1; this is the only branch of canHandle that returns true.
        if (result != null && result != AuthMessageParser.DEFAULT) {
            return failureFlag != 0;
        }

        // Reached for a null or DEFAULT profile: clears the pending state and returns false.
        context.getState().clear();
        return clearedResult != 0;
    }

    @Override
    public PluginContext getPlugin() {
        return plugin;
    }

    /**
     * Resolves a static method of this class by name, with a descriptor from StringDecoder7,
     * adapts it with asType to the requested type and wraps it in a MutableCallSite; lookup
     * failures become a RuntimeException whose message includes s and the requested type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginFileMigrator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 5, 67), LoginFileMigrator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67) + s + StringDecoder7.A("", (byte) 5, 65) + type.toString(), e);
        }
    }

    private void rewriteFile(CallSiteStrings context, LoginPlayer player, SessionStore sessionStore) {
        AuthMessageParser result = sessionStore.getProfile();
        // Without a stored profile there is nothing to write, so the method throws before opening
        // the file.
        if (result == null) {
            throw new IllegalStateException(decryptSite0(rewriteMissingIndex, rewriteMissingKey));
        }

        // The new content is built fully in memory while the reader is open; the file is deleted
        // only after try-with-resources has closed it.
        File file = context.getSettings().getFile();
        StringBuilder sb = new StringBuilder();
        try (LineReader reader = TextFiles.openReader(file)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before a line only once the builder holds text, so none
                // precedes the first line, and an empty first line also leaves the builder empty.
                if (sb.length() > 0) {
                    sb.append(decryptSite1(newlineIndex, newlineKey));
                }
                // A line starting with the prefix is replaced whole by start text + result.value +
                // middle text + end text; other lines are copied as they are.
                if (line.startsWith(decryptSite2(prefixIndex, prefixKey))) {
                    sb.append(decryptSite5(lineStartIndex, lineStartKey ^ lineStartMask)).append(result.value).append(decryptSite4(lineMiddleIndex, lineMiddleKey ^ lineMiddleMask)).append(decryptSite3(lineEndIndex, lineEndKey ^ lineEndMask));
                } else {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            // A read failure is logged with the file path and the method returns before deleting
            // or authenticating, leaving the file as it was.
            ErrorLogger.error(decryptSite6(readErrorIndex, readErrorKey) + file + decryptSite7(readErrorSuffixIndex, readErrorSuffixKey ^ readErrorSuffixMask), e);
            return;
        }

        try {
            // Writing happens only after delete succeeds; String.split treats the site8 text as a
            // regular expression and drops trailing empty strings.
            if (file.delete()) {
                FileWriters.writeLinesUtf8(file, sb.toString().split(decryptSite8(splitIndex & splitMask, splitKey)));
                // authenticateFlag is 0, so authenticate receives false; FILE_UPDATED is sent with
                // a zero-length argument array because updatedArgCount is 0.
                AuthManager.authenticate(context, authenticateFlag != 0);
                Messenger2.send(player, Message2.FILE_UPDATED, new Object[updatedArgCount]);
            } else {
                // When delete returns false, nothing is written, authenticated or logged; the
                // player only receives a message.
                player.sendObject(decryptSite9(deleteFailedIndex, deleteFailedKey ^ deleteFailedMask));
            }
        } catch (IOException e) {
            // A write failure after a successful delete is logged, and neither authenticate nor
            // the FILE_UPDATED message runs.
            ErrorLogger.error(decryptSite10(writeErrorIndex, writeErrorKey ^ writeErrorMask) + file + decryptSite11(writeErrorSuffixIndex, writeErrorSuffixKey), e);
        }
    }

    @Override
    public void onChange(CallSiteStrings context, LoginPlayer player, SessionStore sessionStore, ActionType authType) {
        // Pending state is cleared for every action type, including those that reach default.
        context.getState().clear();
        switch (authType) {
            case CONFIRM: {
                // The file is rewritten before the default handling for CONFIRM; if rewriteFile
                // throws for a missing profile, the default handling is skipped.
                rewriteFile(context, player, sessionStore);
                ConfirmableSession.super.onChange(context, player, sessionStore, authType);
                break;
            }
            // CANCEL skips the rewrite and only delegates.
            case CANCEL: {
                ConfirmableSession.super.onChange(context, player, sessionStore, authType);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean isActive() {
        // activeFlag is 0 and never reassigned, so this always returns false.
        return activeFlag != 0;
    }

    @Override
    public EncryptedStringCache[] getMappings(CallSiteStrings context, LoginPlayer player, SessionStore sessionStore) {
        AuthMessageParser result = sessionStore.getProfile();
        // A missing profile is an error here, raised before Messenger2.apply runs or any message
        // is sent.
        if (result == null) {
            throw new IllegalStateException(decryptSite12(missingProfileIndex, missingProfileKey));
        }

        Messenger2.apply(context, result);

        MessageBundle messages = Messenger2.getBundle(result);
        // One slot (profileArgCount is 1), holding the profile name at index 0.
        Object[] args = new Object[profileArgCount];
        args[profileNameIndex] = result.getName();
        List<String> texts = messages.formatMessages(Message2.PROFILE_INFO, args);
        // The formatted lines are joined with the site14 separator into one text, then each
        // occurrence of the site13 placeholder is replaced with the player's name before sending.
        player.sendObject(String.join(decryptSite14(joinIndex, joinKey), texts).replace(decryptSite13(placeholderIndex, placeholderKey ^ placeholderMask), player.getName()));

        EncryptedString ec1 = messages.loadConfig(LocaleFileKind.CONFIRM);
        EncryptedString ec2 = messages.loadConfig(LocaleFileKind.CANCEL);

        // Two entries, CONFIRM at index 0 and CANCEL at index 1, each wrapping a new
        // EncryptedString built from the loaded config's text and tooltip instead of the loaded
        // object itself.
        EncryptedStringCache[] caches = new EncryptedStringCache[optionCount];
        caches[confirmIndex] = new EncryptedStringCache(ActionType.CONFIRM, new EncryptedString(ec1.getText(), ec1.getTooltip()));
        caches[cancelIndex] = new EncryptedStringCache(ActionType.CANCEL, new EncryptedString(ec2.getText(), ec2.getTooltip()));
        return caches;
    }

    @Override
    public boolean isReady() {
        // readyFlag is 0 and never reassigned, so this always returns false.
        return readyFlag != 0;
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown as is; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use by running the handle from siteHandle with this class's lookup and
     * decryptType, then calls the target with invokeExact, which needs exactly (int, long) String,
     * hence the cast. A LinkageError while linking is cached, so each later call rethrows it
     * without retrying; other Errors are not cached. Each other decryptSite method does the same
     * with the slot one above its number.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle, a static method of this class with bootstrapType's
     * signature; a reflective failure becomes the matching LinkageError via failure() and is
     * cached, so each later call fails the same way.
     */
    private static MethodHandle siteHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginFileMigrator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) Object shape of bootstrapCallSite and of the
     * arguments CallSiteCache.site passes.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Type each decrypt site is linked with, and which CallSiteCache.site checks the target
     * against.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Slot 2; separator that rewriteFile puts between lines.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; prefix marking the lines that rewriteFile replaces.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; text appended last in a replaced line.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; text between result.value and the end text.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; text that opens a replaced line, before result.value.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7; start of the read error message, before the file path.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 8; text after the file path in the read error message.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9; pattern that splits the rebuilt content back into lines.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10; message sent to the player when the file cannot be deleted.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11; start of the write error message.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 12; end of the write error message.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 13; IllegalStateException text when getMappings finds no profile.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 14; placeholder in the profile text that is replaced with the player's name.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 15; separator between the formatted profile lines.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites and method handles, one cell per site.
     */
    private static final class CallSiteCache {
        /**
         * Sixteen slots: 0 and 2 to 15 for the decrypt sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        /**
         * Set when linking failed; get() then throws it instead of returning value.
         */
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored cell win; a thread that loses the race
            // reads the winner's cell, so all callers share one linked site or one failure.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments are (lookup, name, type); the result must be a CallSite whose target
                // type equals arguments[2], else a ClassCastException or WrongMethodTypeException
                // is thrown and then wrapped.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first; the bootstrap's result
                // goes through identity for the class at arguments[2], so a value of the wrong
                // type fails in invoke.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused; otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
            // anything else to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's cause when present, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        /**
         * Same erased-cast trick as rethrow, so whatever the linked target throws leaves the
         * decryptSite methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
