/*
 * Implements a command that changes a stored account password. run checks the argument count,
 * looks up the account, rejects locked accounts and passwords outside the configured length
 * bounds, then stores the new password while holding the account's lock and reports success and
 * elapsed time. Every text fragment, including the constructor's name and description, comes from
 * a decryptSiteN wrapper: each lazily links a MutableCallSite through bootstrap into method a and
 * caches it in its own CallSiteLinkage cell. The static initializer must size both string arrays
 * before loadEncryptedStrings fills encryptedStrings, because a reads that array and caches
 * plaintext in decryptedStrings under the same index.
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
 * Holds no per-instance state: argument layout, array sizes, text ids and key parts are all
 * static, set once during class initialization and shared by every instance.
 */
public class ChangePasswordCommand extends BaseCommand {
    private static long secondLineKey;
    private static int firstFlag;
    private static int usagePrefixMask;
    private static int lockedArgsSize;
    private static long timingPrefixKey;
    private static int encryptedStringCount;
    private static int secondaryTextId;
    private static int logStartId;
    private static long logEndKey;
    private static int decryptedStringCount;
    private static long secondaryTextKey;
    private static int usageSuffixId;
    private static int timingSuffixId;
    /**
     * Plaintext cache indexed by text id; a null slot means a has not yet decrypted that entry,
     * and a filled slot is returned as is on later calls.
     */
    private static String[] decryptedStrings;
    private static long usagePrefixKey;
    private static long logAccountMask;
    private static int timingPrefixId;
    private static int failedArgsSize;
    private static int tooLongArgsSize;
    private static int successSuffixId;
    /**
     * Exact number of arguments run accepts; any other count, larger or smaller, produces the
     * usage message and nothing else.
     */
    private static int argCount;
    private static long logAccountKey;
    private static long encryptedKey;
    private static long successSuffixKey;
    private static long primaryTextMask;
    /**
     * Assigned in its declaration, so unlike most fields it is already set when the static block
     * starts; the constructor pairs it with primaryTextKey and primaryTextMask.
     */
    private static int primaryTextId = (0 >>> 157 | 0 << (~157 + 1)) & (~0);
    private static int usagePrefixId;
    private static long logSenderKey;
    private static long primaryTextKey = (Long.reverse(1008545796659756450L));
    private static long secondLineMask;
    private static int notFoundArgsSize;
    private static long successPrefixMask;
    private static int elapsedPrecision;
    private static int aliasCount;
    private static int secondLineId;
    private static long logStartKey;
    private static int logEndId;
    private static int logAccountId;
    private static int lockedNameIndex;
    private static int tooShortArgsSize;
    private static long timingSuffixKey;
    private static int successPrefixId;
    private static int secondFlag;
    private static long usageSuffixMask;
    private static long successPrefixKey;
    private static long timingPrefixMask;
    /**
     * Position in the argument array of the account name passed to findAccount.
     */
    private static int playerArgIndex;
    /**
     * Base64 ciphertexts indexed by text id, written by loadEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static int usageArgsSize;
    private static int logSenderId;
    private static int usageArgIndex;
    private static long usageSuffixKey;
    private static long timingSuffixMask;
    /**
     * Position in the argument array of the new password; it may differ from playerArgIndex, and
     * both must be below argCount.
     */
    private static int passwordArgIndex;

    static {
      // These values are fixed expressions evaluated once. The form v >>> n | v << (~n + 1) is an
      // int rotate right by n mod 32, because ~n + 1 equals -n and Java uses only the low five
      // bits of an int shift distance.
      primaryTextMask = (Long.reverse(-4611686018427387904L));
      secondaryTextId = (2097152 >>> 245 | 2097152 << (~245 + 1));
      secondaryTextKey = (Long.reverse(-3603140221767631454L));
      firstFlag = (0 >>> 198 | 0 << (~198 + 1));
      secondFlag = (Integer.reverse(0));
      aliasCount = (Integer.reverse(0));
      argCount = (Integer.reverse(-1073741824));
      usageArgsSize = (16777216 >>> 216 | 16777216 << (~216 + 1));
      usageArgIndex = (Integer.reverse(0));
      usagePrefixId = (Integer.reverse(1073741824));
      usagePrefixMask = (Integer.reverse(-1));
      usagePrefixKey = (Long.reverse(-3603140221767631454L));
      usageSuffixId = (25165824 >>> 23 | 25165824 << (~23 + 1)) & (~0);
      usageSuffixKey = (Long.reverse(1008545796659756450L));
      usageSuffixMask = (Long.reverse(-4611686018427387904L));
      playerArgIndex = (1048576 >>> 148 | 1048576 << (-148)) & (~0);
      notFoundArgsSize = (Integer.reverse(0));
      lockedArgsSize = (Integer.reverse(-2147483648));
      lockedNameIndex = (Integer.reverse(0));
      passwordArgIndex = 4194304 >>> 245 | 4194304 << (-245);
      tooShortArgsSize = (0 >>> 185 | 0 << (~185 + 1)) & (~0);
      tooLongArgsSize = 0 >>> 236 | 0 << (-236);
      failedArgsSize = (Integer.reverse(0));
      successPrefixId = (131072 >>> 143 | 131072 << (-143)) & (~0);
      successPrefixKey = (Long.reverse(1008545796659756450L));
      successPrefixMask = (Long.reverse(-4611686018427387904L));
      successSuffixId = (Integer.reverse(-1610612736));
      successSuffixKey = (Long.reverse(-3603140221767631454L));
      secondLineId = (1572864 >>> 82 | 1572864 << (~82 + 1)) & (~0);
      secondLineKey = (Long.reverse(1008545796659756450L));
      secondLineMask = (Long.reverse(-4611686018427387904L));
      timingPrefixId = (29360128 >>> 118 | 29360128 << (~118 + 1)) & (~0);
      timingPrefixKey = (Long.reverse(1008545796659756450L));
      timingPrefixMask = (Long.reverse(-4611686018427387904L));
      elapsedPrecision = (Integer.reverse(1073741824));
      timingSuffixId = (131072 >>> 110 | 131072 << (~110 + 1)) & (~0);
      timingSuffixKey = (Long.reverse(1008545796659756450L));
      timingSuffixMask = (Long.reverse(-4611686018427387904L));
      logStartId = (9437184 >>> 20 | 9437184 << (-20));
      logStartKey = (Long.reverse(-3603140221767631454L));
      logAccountId = 40960 >>> 172 | 40960 << (-172);
      logAccountKey = (Long.reverse(1008545796659756450L));
      logAccountMask = (Long.reverse(-4611686018427387904L));
      logSenderId = (Integer.reverse(-805306368));
      logSenderKey = (Long.reverse(-3603140221767631454L));
      logEndId = 25165824 >>> 53 | 25165824 << (~53 + 1);
      logEndKey = (Long.reverse(-3603140221767631454L));
      decryptedStringCount = (-1610612735 >>> 61 | -1610612735 << (~61 + 1));
      encryptedStringCount = (-805306368 >>> 252 | -805306368 << (~252 + 1));
      // Both arrays must exist before loadEncryptedStrings runs, and encryptedStringCount must
      // cover every index it writes (0 through 12), or class initialization fails with
      // ArrayIndexOutOfBoundsException.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // Must stay last in the block, after the arrays and every id and key field it or a depends
      // on are assigned.
      loadEncryptedStrings();
    }

    /**
     * Passes the command's two texts, two int flags turned into booleans (nonzero means true) and
     * an alias array of aliasCount null entries to BaseCommand.
     */
    public ChangePasswordCommand(CommandSenderHolder commandSenderHolder) {
        // Each text is fetched through its own call site; the id selects the slot in
        // encryptedStrings and the long is the key input that a mixes further.
        super(commandSenderHolder, decryptSite0(primaryTextId, (primaryTextKey ^ primaryTextMask)),
                decryptSite1(secondaryTextId, (secondaryTextKey)), firstFlag != (0), secondFlag != (0),
                new String[aliasCount]);
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object callSite;
        try {
        // asType adapts the found method to the type the caller requested, so the handle's type
        // matches the (int, long) String type that site checks and that invokeExact in the
        // decryptSite methods requires. The target's name is built from a one-byte array and its
        // descriptor from StringDecoder7.
        callSite = new MutableCallSite(
           lookup.findStatic(
              ChangePasswordCommand.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)83, 70), ChangePasswordCommand.class.getClassLoader())
           )
        .asType(type));
     } catch (Exception e) {
        // Any lookup or adaptation failure becomes a RuntimeException whose message carries the
        // requested name and type, with the original exception kept as cause.
        throw new RuntimeException(StringDecoder7.E("", (byte)83, 69) + name + StringDecoder7.D("", (byte)83, 68) + type.toString(), e);
     }

     return callSite;
     }

    // Decrypts the string with the given index once and caches it.
    private static String a(int id, long keyValueRaw) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to form the 64-bit DES key input; the key
        // is recomputed on each call, even when the cache already holds the string.
        long key = keyValueRaw ^ 3L ^ 0xbf3894ce371a1d6aL;
     if (decryptedStrings[id] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
              cipher = Cipher.getInstance((new String(new byte[0], StandardCharsets.UTF_8)));
              keyFactory = SecretKeyFactory.getInstance(
           (new String(new byte[0], StandardCharsets.UTF_8))
        );
        } catch (Exception e) {
           // The original exception is not attached here, so only this message reaches the caller.
           throw new RuntimeException(StringDecoder7.F("", (byte)121, 70));
        }

        byte[] keyBytes = new byte[8];
        // The key bytes are big-endian: byte 0 is the top eight bits, and in the loop key << i*8
        // >>> 56 isolates the i-th byte from the top. For example, key 0x0102030405060708 gives
        // bytes 01, 02, ..., 08.
        keyBytes[0] = (byte)((int)(key >>> 56));

        for (int index = 1; index < 8; index++) {
           keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
        }

        // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight bytes built above, and the IV
        // is a fixed eight-byte array.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Base64 text is decoded, decrypted and read as UTF-8, then cached. The check above is not
        // synchronized, so two threads may both decrypt the same id, but each stores the same
        // plaintext.
        decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
     }

     return decryptedStrings[id];
     }

    @Override
    public void run(CommandSender3 commandSender3, String[] args) {
        // The usage branch ends the command without sending any ResponseType, unlike the failure
        // branches below.
        if (args.length != argCount) {
            Object[] usageArgs = new Object[usageArgsSize];
            // The description is lowercased with Locale.ENGLISH so the result does not depend on
            // the JVM's default locale, such as the Turkish dotless i.
            usageArgs[usageArgIndex] = decryptSite2(usagePrefixId & usagePrefixMask, usagePrefixKey) + getDescription().toLowerCase(Locale.ENGLISH) + decryptSite3(usageSuffixId, (usageSuffixKey ^ usageSuffixMask));
            MessageSender.send(commandSender3, Message2.USAGE, usageArgs);
            return;
        }

        // Started before the lookup, so the reported time covers the lookup, all checks and the
        // setPassword call.
        Stopwatch stopwatch = new Stopwatch();

        // Player
        AccountInfo account = AccountRegistry.getConfig().findAccount(args[playerArgIndex]);
        // A missing account gets a message without arguments and a FAILURE response, and nothing
        // is changed.
        if (account == null) {
            MessageSender.send(commandSender3, Message2.NOT_REGISTERED, new Object[notFoundArgsSize]);
            MessageSender.respond(commandSender3, ResponseType.FAILURE);
            return;
        }

        // Locked accounts are rejected before the password is examined. The message's single
        // argument is the account id, and a FAILURE response follows.
        if (account.isLocked()) {
            Object[] lockedArgs = new Object[lockedArgsSize];
            lockedArgs[lockedNameIndex] = account.getId();
            MessageSender.send(commandSender3, Message2.ACCOUNT_LOCKED, lockedArgs);
            MessageSender.respond(commandSender3, ResponseType.FAILURE);
            return;
        }

        // New Password
        String newPassword = args[passwordArgIndex];

        // Password Length
        if (newPassword.length() < FeatureFlags.MIN_PASSWORD_LENGTH.getInt()) {
            MessageSender.send(commandSender3, Message2.PASSWORD_TOO_SHORT, new Object[tooShortArgsSize]);
            MessageSender.respond(commandSender3, ResponseType.FAILURE);
            return;
        }

        // Password Length
        if (newPassword.length() > FeatureFlags.MAX_PASSWORD_LENGTH.getInt()) {
            MessageSender.send(commandSender3, Message2.PASSWORD_TOO_LONG, new Object[tooLongArgsSize]);
            MessageSender.respond(commandSender3, ResponseType.FAILURE);
            return;
        }

        // Finds the online player by account id; the result is null when no such player is
        // present, which only affects the IP below.
        Player2 player = AccountRegistry.getPlayers().getPlayer(account.getId());

        // Player Id
        String playerId = account.getId();
        // Stays null for an offline player, and that null is passed to setPassword.
        String ip = null;
        if (player != null) {
            // Player IP
            ip = player.getHostAddressString();
        }

        // The password write, the replies and the log run while holding account.lock, so they do
        // not interleave with any other code that synchronizes on the same object for this
        // account.
        synchronized (account.lock) {
            // A false result from setPassword sends the not-registered message and returns without
            // a ResponseType; the lock is released on return.
            if (!AccountRegistry.getConfig().setPassword(account, playerId, newPassword, ip)) {
                MessageSender.send(commandSender3, Message2.NOT_REGISTERED, new Object[failedArgsSize]);
                return;
            }

            // Success is three lines: a line naming the player id, a fixed second line, and the
            // elapsed time in milliseconds formatted with elapsedPrecision.
            commandSender3.sendMessage(decryptSite4(successPrefixId, (successPrefixKey ^ successPrefixMask)) + playerId + decryptSite5(successSuffixId, successSuffixKey));
            commandSender3.sendMessage(decryptSite6(secondLineId, (secondLineKey ^ secondLineMask)));
            commandSender3.sendMessage(decryptSite7(timingPrefixId, (timingPrefixKey ^ timingPrefixMask)) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision) + decryptSite8(timingSuffixId, (timingSuffixKey ^ timingSuffixMask)));
            // Log
            ErrorLogger.log(decryptSite9(logStartId, (logStartKey)) + playerId + decryptSite10(logAccountId, (logAccountKey ^ logAccountMask)) + account.getDisplayName() + decryptSite11(logSenderId, (logSenderKey)) + commandSender3.getName() + decryptSite12(logEndId, (logEndKey)));
        }
    }

    // Fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        // Any Throwable below escapes unwrapped through rethrow. From a static initializer, a
        // checked or runtime exception then surfaces as ExceptionInInitializerError, while an
        // Error passes through as is.
        try {
              encryptedKey = 5025025147376566192L;

           // The key is derived as in a, but from encryptedKey XORed with a single constant.
           long key = encryptedKey ^ 0xbf3894ce371a1d6aL;
        Cipher cipher = Cipher.getInstance((new String(new byte[0], StandardCharsets.UTF_8)));
           SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
        (new String(new byte[0], StandardCharsets.UTF_8))
     );
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)((int)(key >>> 56));

        for (int index = 1; index < 8; index++) {
           keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
        }

        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
           int count = 1;

        for (int step = 0; step < count; step++) {
           switch (step) {
              case 0:
                 // Fills slots 0 through 12 with Base64 ciphertext from StringDecoder7, matching
                 // the ids used by the decryptSite calls.
                 encryptedStrings[0] = StringDecoder7.E("", (byte)120, 69);
                 encryptedStrings[1] = StringDecoder7.E("", (byte)120, 69);
                 encryptedStrings[2] = StringDecoder7.A("", (byte)120, 65);
                 encryptedStrings[3] = StringDecoder7.E("", (byte)120, 69);
                 encryptedStrings[4] = StringDecoder7.A("", (byte)120, 65);
                 encryptedStrings[5] = StringDecoder7.C("", (byte)120, 67);
                 encryptedStrings[6] = StringDecoder7.D("", (byte)120, 68);
                 encryptedStrings[7] = StringDecoder7.D("", (byte)120, 68);
                 encryptedStrings[8] = StringDecoder7.A("", (byte)120, 65);
                 encryptedStrings[9] = StringDecoder7.D("", (byte)120, 68);
                 encryptedStrings[10] = StringDecoder7.B("", (byte)120, 66);
                 encryptedStrings[11] = StringDecoder7.A("", (byte)120, 65);
                 encryptedStrings[12] = StringDecoder7.A("", (byte)120, 65);
                 break;
              case 1:
                 encryptedStrings[0] = StringDecoder7.E("", (byte)120, 69);
                 encryptedStrings[1] = StringDecoder7.C("", (byte)120, 67);
                 encryptedStrings[2] = StringDecoder7.A("", (byte)120, 65);
                 encryptedStrings[3] = StringDecoder7.D("", (byte)120, 68);
                 encryptedStrings[4] = StringDecoder7.C("", (byte)120, 67);
                 encryptedStrings[5] = StringDecoder7.F("", (byte)120, 70);
                 encryptedStrings[6] = StringDecoder7.A("", (byte)120, 65);
                 encryptedStrings[7] = StringDecoder7.B("", (byte)120, 66);
                 encryptedStrings[8] = StringDecoder7.C("", (byte)120, 67);
                 encryptedStrings[9] = StringDecoder7.C("", (byte)120, 67);
                 encryptedStrings[10] = StringDecoder7.F("", (byte)120, 70);
                 encryptedStrings[11] = StringDecoder7.B("", (byte)120, 66);
                 encryptedStrings[12] = StringDecoder7.B("", (byte)120, 66);
                 break;
              case 2:
                 encryptedStrings[0] = StringDecoder7.A("", (byte)120, 65);
                 break;
              case 4:
                 encryptedStrings[0] = StringDecoder7.D("", (byte)120, 68);
           }
    }
    } catch (Throwable thrown) {
        throw rethrow(thrown);
     }
  }

    /**
     * The cast to T is erased, so the original throwable is thrown without wrapping and no checked
     * exception has to be declared. The method returns nothing at all; its return type lets
     * callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
     throw (T)thrown;
     }
    /**
     * Uses cell 0. On first use it links a call site via bootstrapHandle and site with an empty
     * name and the (int, long) String type. A LinkageError is stored in the cell, so later calls
     * rethrow that same error instead of retrying.
     */
    private static String decryptSite0(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(0);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact demands exact static types: the int and long arguments and the (String)
            // cast must match stringSiteType, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            // pass rethrows the throwable unchanged, including checked exceptions from a such as
            // BadPaddingException.
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Caches the handle to bootstrap in cell 1, which is reserved for it. The decryptSite methods
     * use cells 0 and 2 through 13, which together make up the 14 cells.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(1);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                ChangePasswordCommand.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError by failure so it can be
                // stored and rethrown like the other linkage failures.
                linkageA = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkageA.get();
    }
    /**
     * Must match the parameters and Object return type of bootstrap, or findStatic fails and cell
     * 1 stores the error.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);

    }

    /**
     * Same shape as method a, (int, long) String. site compares the linked target's type against
     * it, and invokeExact relies on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);

    }

    /**
     * Same pattern as decryptSite0, using cell 2; it supplies the constructor's second text.
     */
    private static String decryptSite1(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(2);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3; supplies the text before the lowercased description in the usage message.
     */
    private static String decryptSite2(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(3);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4; supplies the text after the lowercased description in the usage message.
     */
    private static String decryptSite3(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(4);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5; supplies the text before the player id in the first success line.
     */
    private static String decryptSite4(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(5);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6; supplies the text after the player id in the first success line.
     */
    private static String decryptSite5(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(6);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7; supplies the whole second success line.
     */
    private static String decryptSite6(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(7);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8; supplies the text before the elapsed time.
     */
    private static String decryptSite7(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(8);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9; supplies the text after the elapsed time.
     */
    private static String decryptSite8(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(9);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10; supplies the opening of the log line, before the player id.
     */
    private static String decryptSite9(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(10);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11; supplies the text between the player id and the display name in the log line.
     */
    private static String decryptSite10(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(11);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12; supplies the text between the display name and the sender name in the log line.
     */
    private static String decryptSite11(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(12);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13, the last index of the 14-cell array; supplies the closing text of the log line.
     */
    private static String decryptSite12(int cipherDataId, long keySeedA) {
        CallSiteLinkage linkageA = CallSiteLinkage.cells.get(13);
        if (linkageA == null) {
            try {
                linkageA = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageA = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkageA.get()).getTarget().invokeExact(cipherDataId, keySeedA);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class CallSiteLinkage {
        /**
         * One slot per linked site or handle. A slot holds either a value or an error and is
         * written at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so under a race the first stored entry
         * wins. Reading the slot back makes every thread use that same entry, even if several
         * linked their own.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a linkage failure is permanent for that slot
         * and is not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then checks that it returned a CallSite
         * whose target type equals args[2], the requested type. Errors pass through unchanged, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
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

        /**
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned directly. Otherwise IncompatibleClassChangeError is the
         * default, replaced for access, method and field cases. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError instantiated = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                instantiated = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                instantiated = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                instantiated = new NoSuchFieldError(error.getMessage());
            }

            instantiated.initCause(error.getCause() == null ? error : error.getCause());
            return instantiated;
        }

        /**
         * Like rethrow: the erased cast throws the throwable unchanged, and callers write throw
         * pass(t) to end the path.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
