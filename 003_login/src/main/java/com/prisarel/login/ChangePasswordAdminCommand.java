/*
 * Implements an admin command that sets a new password on another account and reports the outcome
 * to the sender. execute checks the argument count, resolves the target through the account
 * manager, and refuses protected targets and passwords outside the configured length bounds. It
 * then calls changePassword while holding the target's lock and sends result, timing and log
 * messages. Message texts, the command name and the permission come from private helpers, each of
 * which links a call site once through CallSiteLinker and returns a string that a decrypts and
 * caches per index. The static initializer must finish first: it sets the numeric fields,
 * allocates both string arrays and fills the encoded table through initStrings.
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

public class ChangePasswordAdminCommand extends CommandBase {

    private static int usageTextIndex;
    private static long logPrefixSeed;
    private static long permissionSeed;
    /**
     * Holds one decrypted string per index, null until a fills it. Its length is cacheSize, so any
     * index passed to a must be below cacheSize.
     */
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int firstFlag;
    private static int usagePrefixId;
    private static int logDetailsMask;
    private static int targetFlag;
    private static long changedNoticeMask;
    private static int logArgCount;
    private static int changedSuffixId;
    private static long durationPrefixSeed;
    private static int aliasCount;
    private static long changedPrefixSeed;
    private static int changedArgCount;
    private static long nameSeed;
    private static int nameMask;
    private static int logSuffixId;
    private static int changedNoticeId;
    private static long changedSuffixMask;
    private static long logSuffixSeed;
    private static int logPrefixId;
    private static long changedNoticeSeed;
    private static long stringSeed;
    /**
     * Length of the params array for the usage message; usageTextIndex must be below it, or the
     * assignment in execute throws ArrayIndexOutOfBoundsException.
     */
    private static int usageArgCount;
    private static long usagePrefixSeed;
    private static int changedPrefixId;
    private static long logSenderSeed;
    private static int logDetailsId;
    private static int durationPrecision;
    private static long logSenderMask;
    private static int durationArgCount;
    private static int logSenderId;
    private static int usageSuffixId;
    /**
     * execute accepts only an args array whose length equals this value; any other count gets the
     * usage message.
     */
    private static int expectedArgs;
    private static long logDetailsSeed;
    private static int tooLongArgCount;
    private static int protectedArgCount;
    /**
     * nameId is set here, by its field initializer, because static initializers and static blocks
     * run in text order before the constructor reads it.
     */
    private static int nameId = Integer.reverse(0);
    private static int secondFlag;
    private static int permissionId;
    /**
     * targetIndex and passwordIndex select positions in args, so both must be below expectedArgs
     * for the array reads in execute to succeed.
     */
    private static int targetIndex;
    private static int permissionMask;
    private static long durationSuffixSeed;
    private static int passwordIndex;
    private static int encodedCount;
    private static int failedArgCount;
    private static long durationSuffixMask;
    private static int protectedNameIndex;
    private static long changedSuffixSeed;
    private static long usageSuffixSeed;
    private static long usagePrefixMask;
    private static int changedNoticeArgCount;
    private static int durationSuffixId;
    /**
     * Base64 text per string index, written by initStrings and read by a; a slot left null would
     * make the decode in a fail.
     */
    private static String[] encodedStrings;
    private static int tooShortArgCount;
    private static int durationPrefixId;

    static {
        nameMask = (-1 >>> 62 | -1 << ~62 + 1) & ~0;
        nameSeed = Long.reverse(-9001626818586293133L);
        permissionId = Integer.reverse(Integer.MIN_VALUE);
        permissionMask = (-1 >>> 105 | -1 << -105) & ~0;
        permissionSeed = Long.reverse(-9001626818586293133L);
        firstFlag = 0 >>> 9 | 0 << -9;
        secondFlag = Integer.reverse(0);
        aliasCount = (0 >>> 173 | 0 << ~173 + 1) & ~0;
        expectedArgs = Integer.reverse(-1073741824);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageTextIndex = Integer.reverse(0);
        usagePrefixId = Integer.reverse(1073741824);
        usagePrefixSeed = Long.reverse(4545200860544158835L);
        usagePrefixMask = Long.reverse(-4899916394579099648L);
        usageSuffixId = Integer.reverse(-1073741824);
        usageSuffixSeed = Long.reverse(-9001626818586293133L);
        targetIndex = (2 >>> 129 | 2 << -129) & ~0;
        targetFlag = Integer.reverse(Integer.MIN_VALUE);
        protectedArgCount = Integer.reverse(Integer.MIN_VALUE);
        protectedNameIndex = Integer.reverse(0);
        passwordIndex = Integer.reverse(1073741824);
        tooShortArgCount = (0 >>> 99 | 0 << ~99 + 1) & ~0;
        tooLongArgCount = 0 >>> 127 | 0 << -127;
        failedArgCount = 0 >>> 155 | 0 << ~155 + 1;
        changedPrefixId = 536870912 >>> 155 | 536870912 << ~155 + 1;
        changedPrefixSeed = Long.reverse(-9001626818586293133L);
        changedSuffixId = Integer.reverse(-1610612736);
        changedSuffixSeed = Long.reverse(4545200860544158835L);
        changedSuffixMask = Long.reverse(-4899916394579099648L);
        changedArgCount = Integer.reverse(0);
        changedNoticeId = Integer.reverse(1610612736);
        changedNoticeSeed = Long.reverse(4545200860544158835L);
        changedNoticeMask = Long.reverse(-4899916394579099648L);
        changedNoticeArgCount = Integer.reverse(0);
        durationPrefixId = 14336 >>> 203 | 14336 << ~203 + 1;
        durationPrefixSeed = Long.reverse(-9001626818586293133L);
        durationPrecision = Integer.reverse(1073741824);
        durationSuffixId = Integer.reverse(268435456);
        durationSuffixSeed = Long.reverse(4545200860544158835L);
        durationSuffixMask = Long.reverse(-4899916394579099648L);
        durationArgCount = Integer.reverse(0);
        logPrefixId = 4718592 >>> 51 | 4718592 << -51;
        logPrefixSeed = Long.reverse(-9001626818586293133L);
        logDetailsId = Integer.reverse(1342177280);
        logDetailsMask = Integer.reverse(-1);
        logDetailsSeed = Long.reverse(-9001626818586293133L);
        logSenderId = Integer.reverse(-805306368);
        logSenderSeed = Long.reverse(4545200860544158835L);
        logSenderMask = Long.reverse(-4899916394579099648L);
        logSuffixId = Integer.reverse(805306368);
        logSuffixSeed = Long.reverse(-9001626818586293133L);
        logArgCount = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        cacheSize = Integer.reverse(-1342177280);
        encodedCount = (13312 >>> 106 | 13312 << ~106 + 1) & ~0;
        // Both arrays must exist before initStrings writes to encodedStrings and before any helper
        // reaches a, which reads both arrays.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Bootstrap for the string call sites: links them to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType paramTypes) {
        try {
            // asType adapts the found handle to the type the call site asks for, so callers can
            // use invokeExact with (int, long) returning String. A mismatch fails here and is
            // reported by the catch below with the method name and type.
            return new MutableCallSite(lookup.findStatic(ChangePasswordAdminCommand.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 21, 67),
                            ChangePasswordAdminCommand.class.getClassLoader())).asType(paramTypes));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 21, 69) + methodName
                    + StringDecoder7.C("", (byte) 21, 67) + paramTypes.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller's seed gives a different key, so one index decrypts correctly only with the
        // seed its call site passes.
        long fullKey = seed ^ 0x3dL ^ 0x794c90aa549d764fL;
        // The cache check takes no lock, so two threads making the first call at the same time can
        // both decrypt, and the later write replaces the earlier one.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failure to obtain the cipher or key factory becomes a RuntimeException;
                // checked exceptions from init and doFinal propagate through the throws clause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 43, 65));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight bytes from most to least significant. Each shift
            // left by i*8 followed by an unsigned shift right by 56 keeps byte i, so
            // 0x0102030405060708 yields 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (fullKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (fullKey << (i * 8) >>> 56);
            }

            // Decrypt mode with an all-zero eight-byte IV, using the same key derivation as
            // initStrings.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8 before
            // caching it in the slot for this index.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // A wrong argument count sends the usage text and returns before any lookup or password
        // check, with no error feedback sound.
        if (args.length != expectedArgs) {
            MessageKey usageKey = MessageKey.USAGE;
            Object[] params = new Object[usageArgCount];
            params[usageTextIndex] = usagePrefix(usagePrefixId, usagePrefixSeed ^ usagePrefixMask)
                    + getCommandName().toLowerCase(Locale.ENGLISH)
                    + usageSuffix(usageSuffixId, ChangePasswordAdminCommand.usageSuffixSeed);
            Messages.send(sender, usageKey, params);
            return;
        }
        // The timer starts before the target lookup, so the reported duration covers the lookup,
        // the checks and the password change.
        ElapsedTime td = new ElapsedTime();

        // findTarget receives the sender, this command's permission, the full args and the target
        // name. A null result ends the command here without sending a message from this method.
        Session target = commandRegistry.getAccountManager().findTarget(sender, super.permission, args, args[targetIndex], targetFlag != 0);
        if (target == null) {
            return;
        }

        // Protected targets are refused with a message naming them and an error sound; no password
        // check or change happens.
        if (target.isProtected()) {
            MessageKey protectedKey = MessageKey.TARGET_PROTECTED;
            Object[] params = new Object[protectedArgCount];
            params[protectedNameIndex] = target.getName();
            Messages.send(sender, protectedKey, params);
            Messages.playFeedback(sender, FeedbackType.ERROR);
            return;
        }
        String password = args[ChangePasswordAdminCommand.passwordIndex];

        // Both bounds are inclusive. If MIN_LENGTH were 6, a 5-character password would be
        // rejected here and a 6-character one would pass on to the maximum check.
        if (password.length() < ConfigHolder.MIN_LENGTH.value()) {
            Messages.send(sender, MessageKey.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            Messages.playFeedback(sender, FeedbackType.ERROR);
            return;
        }

        if (password.length() > ConfigHolder.MAX_LENGTH.value()) {
            Messages.send(sender, MessageKey.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            Messages.playFeedback(sender, FeedbackType.ERROR);
            return;
        }

        // The player manager may not know the name. In that case the address stays null and is
        // passed to changePassword as null.
        AuthPlayer playerInfo = commandRegistry.getPlayerManager().getPlayer(target.getName());
        String playerName = target.getName();
        String address = null;
        if (playerInfo != null) {
            address = playerInfo.getHostAddress2();
        }

        // Holding target.lock serializes this change with any other code that locks the same
        // object. The result messages and the log entry are also produced inside the lock.
        synchronized (target.lock) {
            // A false result sends CHANGE_FAILED and returns with no error feedback sound, unlike
            // the earlier rejections.
            if (!commandRegistry.getAccountManager().changePassword(target, playerName, password, null, address)) {
                Messages.send(sender, MessageKey.CHANGE_FAILED, new Object[failedArgCount]);
                return;
            }
            // On success the sender gets three raw messages in order: the confirmation with the
            // player name, a follow-up notice, and the elapsed time.
            Messages.sendRaw(sender, changedPrefix(changedPrefixId, changedPrefixSeed) + playerName
                    + changedSuffix(changedSuffixId, changedSuffixSeed ^ changedSuffixMask), new Object[changedArgCount]);
            Messages.sendRaw(sender, changedNotice(changedNoticeId, changedNoticeSeed ^ changedNoticeMask),
                    new Object[changedNoticeArgCount]);
            // The elapsed time is converted to milliseconds with durationPrecision passed to
            // ElapsedTime.convert.
            Messages.sendRaw(sender, durationPrefix(durationPrefixId, durationPrefixSeed)
                    + td.convert(TimeUnit.MILLISECONDS, durationPrecision)
                    + durationSuffix(durationSuffixId, durationSuffixSeed ^ durationSuffixMask), new Object[durationArgCount]);
            // The log entry records the player name, the target's description and the sender's
            // name; it is written only after a successful change.
            ErrorLogger.log(logPrefix(logPrefixId, logPrefixSeed) + playerName
                    + logDetailsLabel(logDetailsId & logDetailsMask, logDetailsSeed)
                    + target.describe() + logSenderLabel(logSenderId, logSenderSeed ^ logSenderMask)
                    + sender.getName() + logSuffix(logSuffixId, logSuffixSeed), new Object[logArgCount]);
            return;
        }
    }

    public ChangePasswordAdminCommand(PluginContext plugin) {
        // Building the command decrypts its name and permission through helper slots 12 and 13, so
        // the first construction also links those call sites and the shared bootstrap handle.
        super(plugin, commandName(nameId & nameMask, nameSeed), commandPermission(permissionId & permissionMask, permissionSeed),
                firstFlag != 0, secondFlag != 0, new String[aliasCount]);
    }

    // Fills the encoded string table and prepares the DES cipher from the class seed.
    private static void initStrings() {
        try {
            // The key is derived from stringSeed with the same mixing constant that a uses, and
            // the same byte layout follows below.
            stringSeed = -3588505066573412100L;
            long key = stringSeed ^ 0x794c90aa549d764fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original Throwable unchanged, checked or not. Because this
            // runs from the static initializer, a failure here makes class initialization fail.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased, so the original object is thrown without wrapping. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each of the following resolves a lazily linked call site that yields a decrypted string.
    private static String usagePrefix(int id, long seed) {
        // Slot 0 belongs to this helper. The first call links a call site with an empty name and
        // the (int, long) String type, then stores it through essentialMap.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(0);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(0, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                // A linkage failure is stored in place of the call site, so every later call
                // rethrows the same error without trying to link again.
                val = CallSiteLinker.essentialMap(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, which matches
            // stringSiteType and the String cast here.
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            // rethrow passes any Throwable from the target through unchanged, including checked
            // exceptions.
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that every helper's first link uses, so it is looked
        // up once across all helpers.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(1);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(1,
                        MethodHandles.lookup().findStatic(ChangePasswordAdminCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // they surface the same way as direct linkage errors.
                val = CallSiteLinker.essentialMap(1, null, CallSiteLinker.newBootstrapException(e));
            } catch (LinkageError e) {
                val = CallSiteLinker.essentialMap(1, null, e);
            }
        }
        return (MethodHandle) val.invoke();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String usageSuffix(int id, long seed) {
        // Same pattern as usagePrefix, using slot 2. Each helper owns one slot from 0 to 13, and
        // no two helpers share a slot.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(2);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(2, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String changedPrefix(int id, long seed) {
        // Same pattern, using slot 3, for the start of the confirmation message.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(3);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(3, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String changedSuffix(int id, long seed) {
        // Same pattern, using slot 4, for the end of the confirmation message.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(4);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(4, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String changedNotice(int id, long seed) {
        // Same pattern, using slot 5.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(5);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(5, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String durationPrefix(int id, long seed) {
        // Same pattern, using slot 6, for the text placed before the elapsed time.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(6);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(6, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String durationSuffix(int id, long seed) {
        // Same pattern, using slot 7, for the text placed after the elapsed time.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(7);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(7, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String logPrefix(int id, long seed) {
        // Same pattern, using slot 8, for the start of the log entry.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(8);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(8, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String logDetailsLabel(int id, long seed) {
        // Same pattern, using slot 9; its id argument is masked by logDetailsMask in execute.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(9);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(9, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String logSenderLabel(int id, long seed) {
        // Same pattern, using slot 10, for the text placed before the sender name in the log
        // entry.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(10);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(10, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String logSuffix(int id, long seed) {
        // Same pattern, using slot 11, for the end of the log entry.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(11);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(11, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String commandName(int id, long seed) {
        // Same pattern, using slot 12; it is called from the constructor before super completes,
        // so it must stay static.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(12);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(12, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    private static String commandPermission(int id, long seed) {
        // Same pattern, using slot 13, the last index of callSiteLinkMap.
        CallSiteLinker val = CallSiteLinker.callSiteLinkMap.get(13);
        if (val == null) {
            try {
                val = CallSiteLinker.essentialMap(13, CallSiteLinker.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                val = CallSiteLinker.essentialMap(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) val.invoke()).getTarget().invokeExact(id, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.rethrow(e);
        }
    }

    /**
     * Holds either a linked object or the LinkageError raised while linking it, one entry per
     * helper slot.
     */
    private static final class CallSiteLinker {

        /**
         * Has 14 slots, indexed 0 to 13 by the helpers; a new helper needs its own index and a
         * larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> callSiteLinkMap = new AtomicReferenceArray<>(14);

        final Object linkage;
        final LinkageError t;

        CallSiteLinker(Object linkage, LinkageError t) {
            this.linkage = linkage;
            this.t = t;
        }

        static CallSiteLinker essentialMap(int id, Object linkage, LinkageError t) {
            // compareAndSet stores only into an empty slot. When two threads link at once, the
            // first store wins and both return the stored entry, so every caller sees the same
            // call site or error.
            callSiteLinkMap.compareAndSet(id, null, new CallSiteLinker(linkage, t));
            return callSiteLinkMap.get(id);
        }

        Object invoke() {
            if (t != null) {
                // A cached linkage error is thrown again on every use of this slot.
                throw t;
            }
            return linkage;
        }

        /**
         * Runs the bootstrap with its arguments and checks that the result is a CallSite whose
         * target type equals args[2], the requested MethodType.
         */
        static Object invoke(MethodHandle handle, Object... args) {
            try {
                Object callSite = handle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError newBootstrapException(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause if one exists, otherwise the
            // reflective exception itself.
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the helpers to pass call-site failures
         * through unwrapped.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
