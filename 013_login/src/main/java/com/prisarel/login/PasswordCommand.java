/*
 * Implements a command that sets a new password on a named account. It first checks the argument
 * count, that the account exists and is not protected, and that the password length is within the
 * configured bounds. The command name, the permission and the text around the usage, success,
 * timing and log messages come from a table of thirteen encrypted strings, which the static
 * initializer fills. a() decrypts one slot by index and key and caches the result. Each
 * stringSiteN method calls through a call site of type (int, long) -> String that is linked once.
 * CallLinkage keeps one atomically set cell per linked site plus one for the bootstrap handle, and
 * the password change itself runs while holding the account's lock.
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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * handle() reaches the account and session managers through the inherited owner field, set from
 * the plugin given to the constructor.
 */
public class PasswordCommand extends AbstractCommand2 {
    private static long permissionMask;
    private static long changedPrefixMask;
    private static int elapsedPrefixIndex;
    private static int tooShortArgCount;
    private static int logPrefixIndex;
    private static int tableSize;
    /**
     * Set to 3 in the static block; handle() answers any other argument count with the usage
     * message.
     */
    private static int expectedArgCount;
    private static int changedSuffixIndex;
    private static long elapsedSuffixKey;
    private static long usageSuffixKey;
    private static int changedPrefixIndex;
    private static int protectedNameIndex;
    private static long changedPrefixKey;
    private static int usernameArgIndex;
    /**
     * Integer.reverse(0) is 0, so this is slot 0 of the string tables; the string in that slot
     * becomes the first super-constructor argument.
     */
    private static int nameIndex = Integer.reverse(0);
    private static long usagePrefixMask;
    private static long noticeKey;
    private static int usageSuffixIndex;
    /**
     * Set to 2 and passed with TimeUnit.MILLISECONDS to Stopwatch.elapsed.
     */
    private static int elapsedScale;
    private static long permissionKey;
    private static long changedSuffixKey;
    private static int cacheSize;
    /**
     * Base64 text of each encrypted string, one entry per slot index; filled by
     * initEncryptedStrings and read only by a().
     */
    private static String[] encryptedStrings;
    private static int passwordArgIndex;
    private static int failedArgCount;
    private static long logIdMask;
    private static int protectedArgCount;
    private static int permissionIndex;
    private static long logSuffixKey;
    private static int logSenderIndex;
    private static int secondaryFlag;
    private static int logSuffixIndex;
    private static long logIdKey;
    private static long logPrefixMask;
    private static int logIdIndex;
    private static long usagePrefixKey;
    private static long elapsedPrefixKey;
    private static int noticeIndex;
    private static int elapsedSuffixIndex;
    private static long logSenderKey;
    private static int usageArgIndex;
    private static long decryptKey;
    private static int usagePrefixIndex;
    /**
     * Both this and secondaryFlag are Integer.reverse(0) = 0, so the constructor passes false for
     * both boolean arguments.
     */
    private static int primaryFlag;
    private static long logPrefixKey;
    /**
     * Plain-text cache parallel to encryptedStrings: a() fills a slot on its first request and
     * returns the cached value afterward; a null entry means not yet decrypted.
     */
    private static String[] decryptedCache;
    private static long nameKey = Long.reverse(-3861866330039707233L);
    /**
     * Zero, so the constructor passes an empty alias array.
     */
    private static int aliasCount;
    private static int tooLongArgCount;
    private static int notFoundArgCount;
    private static int usageArgCount;

    static {
        // Java uses only the low five bits of an int shift distance, so each (x >>> a | x << b)
        // pair is a rotation. Here 219 masks to 27 and -219 to 5, so 2^27 rotates to 1, the
        // permission slot. The & ~0 leaves the value unchanged.
        permissionIndex = (134217728 >>> 219 | 134217728 << ~219 + 1) & ~0;
        permissionKey = Long.reverse(-1844253696977725025L);
        permissionMask = Long.reverse(3170534137668829184L);
        primaryFlag = Integer.reverse(0);
        secondaryFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        // Same rotation: 124 masks to 28 and -124 to 4, so 0x30000000 becomes 3.
        expectedArgCount = (805306368 >>> 124 | 805306368 << -124) & ~0;
        // Integer.reverse moves bit 31 to bit 0, so MIN_VALUE gives 1 replacement slot; likewise
        // 0x40000000 gives 2 and 0xC0000000 gives 3, the usage prefix and suffix slots.
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = (0 >>> 86 | 0 << -86) & ~0;
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixKey = Long.reverse(-1844253696977725025L);
        usagePrefixMask = Long.reverse(3170534137668829184L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixKey = Long.reverse(-3861866330039707233L);
        // args[1] holds the username and, through passwordArgIndex = reverse(0x40000000) = 2,
        // args[2] holds the password; args[0] is not read by handle().
        usernameArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notFoundArgCount = (0 >>> 170 | 0 << -170) & ~0;
        // 196 masks to 4 and -196 to 28, so 16 rotates to 1: one replacement, the account name at
        // index 0.
        protectedArgCount = 16 >>> 196 | 16 << ~196 + 1;
        protectedNameIndex = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(1073741824);
        tooShortArgCount = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        tooLongArgCount = 0 >>> 128 | 0 << ~128 + 1;
        failedArgCount = Integer.reverse(0);
        // Rotating 1024 right by 8 gives slot 4, and 320 right by 6 gives slot 5 for the suffix.
        changedPrefixIndex = (1024 >>> 232 | 1024 << -232) & ~0;
        changedPrefixKey = Long.reverse(-1844253696977725025L);
        changedPrefixMask = Long.reverse(3170534137668829184L);
        changedSuffixIndex = 320 >>> 198 | 320 << -198;
        changedSuffixKey = Long.reverse(-3861866330039707233L);
        // The remaining slots follow their order of use in handle(): notice 6, elapsed prefix 7,
        // elapsed suffix 8, log prefix 9 (36864 rotated right by 12), log id 10, log sender 11 and
        // log suffix 12.
        noticeIndex = Integer.reverse(1610612736);
        noticeKey = Long.reverse(-3861866330039707233L);
        elapsedPrefixIndex = Integer.reverse(-536870912);
        elapsedPrefixKey = Long.reverse(-3861866330039707233L);
        elapsedScale = Integer.reverse(1073741824);
        elapsedSuffixIndex = Integer.reverse(268435456);
        elapsedSuffixKey = Long.reverse(-3861866330039707233L);
        logPrefixIndex = (36864 >>> 76 | 36864 << -76) & ~0;
        logPrefixKey = Long.reverse(-1844253696977725025L);
        logPrefixMask = Long.reverse(3170534137668829184L);
        logIdIndex = 40 >>> 2 | 40 << ~2 + 1;
        logIdKey = Long.reverse(-1844253696977725025L);
        logIdMask = Long.reverse(3170534137668829184L);
        logSenderIndex = Integer.reverse(-805306368);
        logSenderKey = Long.reverse(-3861866330039707233L);
        logSuffixIndex = Integer.reverse(805306368);
        logSuffixKey = Long.reverse(-3861866330039707233L);
        // reverse(0xB0000000) moves bits 31, 29 and 28 to 0, 2 and 3, giving 13 for both tables,
        // one entry per slot 0 to 12.
        cacheSize = Integer.reverse(-1342177280);
        tableSize = Integer.reverse(-1342177280);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings, so
        // allocation comes before the call.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
    }

    /**
     * Runs after the static block, so both tables are ready. stringSite1's key is permissionKey
     * XORed with permissionMask, while stringSite0 takes nameKey directly.
     */
    public PasswordCommand(LoginPlugin owner) {
        super(owner, stringSite0(nameIndex, nameKey), stringSite1(permissionIndex, permissionKey ^ permissionMask),
                PasswordCommand.primaryFlag != 0, PasswordCommand.secondaryFlag != 0, new String[aliasCount]);
    }

    @Override
    public void handle(Sender sender, String[] args) {
        // Anything but exactly three arguments gets the usage message and no failure feedback. The
        // label is slot 2, then the lowercased command name, then slot 3, placed at replacement
        // index 0.
        if (args.length != expectedArgCount) {
            Message message = Message.USAGE;
            Object[] replacements = new Object[usageArgCount];
            String label = stringSite2(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask) + getName()
                    .toLowerCase(Locale.ENGLISH) + stringSite3(usageSuffixIndex, usageSuffixKey);
            replacements[usageArgIndex] = label;
            MessageSender
                    .send(sender, message, replacements);
            return;
        }

        // Started before the account lookup, so the elapsed time sent later covers the lookup, the
        // checks and the password change.
        Stopwatch timer = new Stopwatch();
        String username = args[PasswordCommand.usernameArgIndex];
        AccountData2 account = owner.getAccountManager()
                .findAccount(username);
        // A missing account sends ACCOUNT_NOT_FOUND with an empty replacement array
        // (notFoundArgCount is 0), followed by FAILURE feedback.
        if (account == null) {
            MessageSender.send(sender,
                    Message.ACCOUNT_NOT_FOUND,
                    new Object[notFoundArgCount]);
            MessageSender.sendFeedback(sender, Feedback.FAILURE);
            return;
        }

        // Protected accounts are left unchanged; the single replacement is the stored account
        // name, not the typed username.
        if (account.isProtected()) {
            Message message = Message
                    .ACCOUNT_PROTECTED;
            Object[] replacements = new Object[protectedArgCount];
            replacements[protectedNameIndex] = account.getName();
            MessageSender.send(sender, message, replacements);
            MessageSender.sendFeedback(sender, Feedback.FAILURE);
            return;
        }

        String password = args[PasswordCommand.passwordArgIndex];
        // Both bounds are inclusive. With a minimum of 6, a 6-character password passes and a
        // 5-character one is rejected; the maximum check below works the same way.
        if (password.length() < Setting.minLength.value()) {
            MessageSender.send(sender,
                    Message.PASSWORD_TOO_SHORT,
                    new Object[tooShortArgCount]);
            MessageSender.sendFeedback(sender, Feedback.FAILURE);
            return;
        }

        if (password.length() > Setting.maxLength.value()) {
            MessageSender.send(sender,
                    Message.PASSWORD_TOO_LONG,
                    new Object[tooLongArgCount]);
            MessageSender.sendFeedback(sender, Feedback.FAILURE);
            return;
        }

        // The session is looked up by the stored account name; with no session, the address given
        // to changePassword stays null.
        PlayerSession session = owner.getSessionManager()
                .getSession(account.getName());
        String accountName = account.getName();
        String playerIp = null;
        if (session != null) {
            playerIp = session.getAddress();
        }

        // Holding account.lock keeps the change, the replies and the log line for this account
        // together. Other code that locks the same object waits until the log line is written.
        synchronized (account.lock) {
            // On a false result the sender gets ACCOUNT_NOT_FOUND with no replacements, and none
            // of the success messages or the log line follow.
            if (!owner.getAccountManager()
                    .changePassword(account, accountName, password, playerIp)) {
                MessageSender.send(sender,
                        Message.ACCOUNT_NOT_FOUND,
                        new Object[failedArgCount]);
                return;
            }

            // Slot 4 (key XOR mask) and slot 5 wrap the account name; slot 6 is then sent as its
            // own message.
            sender.sendMessage(stringSite4(changedPrefixIndex, changedPrefixKey ^ changedPrefixMask) + accountName
                    + stringSite5(changedSuffixIndex, changedSuffixKey));
            sender.sendMessage(stringSite6(noticeIndex, noticeKey));

            // Slots 7 and 8 surround the elapsed value.
            String elapsedMessage = stringSite7(elapsedPrefixIndex, elapsedPrefixKey)
                    + timer.elapsed(TimeUnit.MILLISECONDS, elapsedScale)
                    + stringSite8(elapsedSuffixIndex, elapsedSuffixKey);
            sender.sendMessage(elapsedMessage);

            // Joins slots 9 to 12 with the account name, the account id and the sender's name, so
            // the console records who changed which account.
            String realNameMessage = stringSite9(logPrefixIndex, logPrefixKey ^ logPrefixMask)
                    + accountName
                    + stringSite10(logIdIndex, logIdKey ^ logIdMask)
                    + account.getId()
                    + stringSite11(logSenderIndex, logSenderKey)
                    + sender.getName()
                    + stringSite12(logSuffixIndex, logSuffixKey);
            ConsoleLogger.info(
                    realNameMessage);
        }
    }

    private static void initEncryptedStrings() {
        Cipher cipher;
        PasswordCommand.decryptKey = -461460816535230873L;
        // The key is decryptKey XORed with a fixed constant; a() derives its keys the same way
        // from its argument, with an extra XOR by 0x34.
        final long key = PasswordCommand.decryptKey ^ 0xB94B47E985FB8344L;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory sInst = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian into the 8 bytes that DESKeySpec reads. Byte 0 is
            // the top 8 bits, and shifting left by 8k then right by 56 isolates byte k; for
            // 0x0102030405060708 this yields 01 through 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, sInst.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // total is 1, so the body runs only with j = 0, and case 0 fills slots 0 through 12
            // from StringDecoder7.
            for (int total = 1, j = 0; j < total; ++j) {
                switch (j) {
                    case 0: {
                        PasswordCommand.encryptedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                        PasswordCommand.encryptedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
                        PasswordCommand.encryptedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
                        PasswordCommand.encryptedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        PasswordCommand.encryptedStrings[4] = StringDecoder7.D("", (byte) 20, 68);
                        PasswordCommand.encryptedStrings[5] = StringDecoder7.D("", (byte) 20, 68);
                        PasswordCommand.encryptedStrings[6] = StringDecoder7.C("", (byte) 20, 67);
                        PasswordCommand.encryptedStrings[7] = StringDecoder7.C("", (byte) 20, 67);
                        PasswordCommand.encryptedStrings[8] = StringDecoder7.A("", (byte) 20, 65);
                        PasswordCommand.encryptedStrings[9] = StringDecoder7.F("", (byte) 20, 70);
                        PasswordCommand.encryptedStrings[10] = StringDecoder7.E("", (byte) 20, 69);
                        PasswordCommand.encryptedStrings[11] = StringDecoder7.E("", (byte) 20, 69);
                        PasswordCommand.encryptedStrings[12] = StringDecoder7.C("", (byte) 20, 67);
                        break;
                    }
                    case 1: {
                        PasswordCommand.encryptedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        PasswordCommand.encryptedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
                        PasswordCommand.encryptedStrings[2] = StringDecoder7.E("", (byte) 20, 69);
                        PasswordCommand.encryptedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        PasswordCommand.encryptedStrings[4] = StringDecoder7.B("", (byte) 20, 66);
                        PasswordCommand.encryptedStrings[5] = StringDecoder7.D("", (byte) 20, 68);
                        PasswordCommand.encryptedStrings[6] = StringDecoder7.F("", (byte) 20, 70);
                        PasswordCommand.encryptedStrings[7] = StringDecoder7.A("", (byte) 20, 65);
                        PasswordCommand.encryptedStrings[8] = StringDecoder7.F("", (byte) 20, 70);
                        PasswordCommand.encryptedStrings[9] = StringDecoder7.B("", (byte) 20, 66);
                        PasswordCommand.encryptedStrings[10] = StringDecoder7.A("", (byte) 20, 65);
                        PasswordCommand.encryptedStrings[11] = StringDecoder7.D("", (byte) 20, 68);
                        PasswordCommand.encryptedStrings[12] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    case 2: {
                        PasswordCommand.encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    case 4: {
                        PasswordCommand.encryptedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow passes any Throwable on unwrapped. A non-Error thrown here surfaces as
            // ExceptionInInitializerError and the class fails to initialize.
            throw rethrow(t);
        }
    }

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Decrypts slot index on its first request and caches the text; later calls return the
        // cached string without using l. Decryption Base64-decodes the slot, decrypts in mode 2
        // with an all-zero IV and reads the bytes as UTF-8.
        final long dInt = 0x34L;
        final long key = l ^ dInt ^ 0xB94B47E985FB8344L;
        // The index must lie within 0 to 12, or the array access throws.
        if (PasswordCommand.decryptedCache[index] == null) {
            final Cipher itrInst;
            final SecretKeyFactory dInst;
            try {
                itrInst = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                dInst = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65));
            }
            // Same big-endian byte split as in initEncryptedStrings.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int g = 1; g < 8; ++g) {
                keyBytes[g] = (byte) (key << g * 8 >>> 56);
            }
            itrInst.init(2, dInst.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            PasswordCommand.decryptedCache[index] = new String(itrInst.doFinal(Base64.getDecoder()
                    .decode(PasswordCommand.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PasswordCommand.decryptedCache[index];
    }

    /**
     * Builds a MutableCallSite on a static method of this class, found by name and descriptor and
     * adapted with asType to the requested call site type. Any lookup failure is rethrown as a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrapMethod(final MethodHandles.Lookup qLookup, final String qName, final MethodType qType) {
        try {
            return new MutableCallSite(qLookup.findStatic(PasswordCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 100, 66), PasswordCommand.class.getClassLoader())).asType(qType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67) + qName + StringDecoder7.A("", (byte) 100, 65) + qType.toString(), e);
        }
    }

    /**
     * Relies on generic erasure: the cast to T is unchecked, so any Throwable, checked or not, is
     * thrown as-is, while callers write throw rethrow(t) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds this site's CallSite. The first caller links it by invoking the bootstrap
     * handle with a lookup, an empty name and the (int, long) -> String type. A LinkageError is
     * stored, so later calls rethrow it instead of relinking. invokeExact needs the exact argument
     * and return types, which the int and long parameters and the String cast provide.
     */
    private static String stringSite0(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            // Exceptions from the target pass through unchanged, using the same erasure trick as
            // rethrow.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every stringSite method. failure() converts a
     * reflective lookup failure into the matching LinkageError, which is cached like any other
     * linking error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordCommand.class, "", PasswordCommand.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) -> Object shape of bootstrapMethod.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType callSiteType() {
        // Every stringSite method calls with this shape, and CallLinkage.site rejects a site whose
        // target type differs from it.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same pattern as stringSite0 on cell 2; from here on, stringSiteN uses cell N + 1, up to
     * stringSite12 on cell 13.
     */
    private static String stringSite1(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 3; handle() uses it for the usage label prefix (slot 2).
     */
    private static String stringSite2(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String stringSite3(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 5; handle() uses it for the text before the account name on success (slot 4).
     */
    private static String stringSite4(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String stringSite5(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String stringSite6(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 8; handle() uses it for the text before the elapsed value (slot 7).
     */
    private static String stringSite7(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String stringSite8(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String stringSite9(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String stringSite10(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 12; handle() uses it for the text before the sender's name in the console log (slot
     * 11).
     */
    private static String stringSite11(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String stringSite12(final int invokeId, final long callSiteId) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invokeId, callSiteId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    // Holds each linked call site (or the error from linking it), one cell per site.
    private static final class CallLinkage {
        /**
         * Fourteen cells: 0 and 2 to 13 for the thirteen string sites, and 1 for the bootstrap
         * handle; an empty cell means not yet linked.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first result for a cell. A thread that loses the race
         * gets the winner's entry from the get, so all callers share one CallSite or one error.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays the stored linking error on each access, so a site that failed once keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals arguments[2], the requested type. Errors pass through; anything else becomes a
         * BootstrapMethodError.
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

        /**
         * Requires at least two parameters with Lookup first, then passes the bootstrap's result
         * through an identity handle for the class in arguments[2], which casts it to that class.
         * A failed cast is wrapped as a BootstrapMethodError.
         */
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
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced to match the exception type; for example,
         * NoSuchMethodException becomes NoSuchMethodError carrying its message.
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
            // The cause points at the underlying failure when there is one, and otherwise at the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, used for exceptions raised by call site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
