/*
 * Handles an administrator command that sets a new password on someone else's account. It checks
 * the argument count, that the account exists and is registered, the password length, and that the
 * new password differs from the current one. It then fires a change event through plugin.bridge
 * and, only when that call returns true, stores the password under the account's lock, fires an
 * update event and reports to both sides. The command's own text comes from decodeStringN helpers,
 * which link a call site through the bootstrap c once and then call the caching decryptor a. All
 * keys, sizes and slot indices are static fields computed during class initialization.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChangePasswordAdminCommand2 extends AbstractCommand {

    public ChangePasswordAdminCommand2(LoginContext context) {
        // Both booleans come from int fields tested against zero. The two strings and the array
        // are decoded at construction time, so the static block must already have filled the
        // string tables; Java class initialization guarantees this before any constructor runs.
        super(context, decodeString0(fileLoadFlag, keyLongA ^ ensureFlagA), decodeString1(keyLongB & value, reloadResult), saveResultA != 0, keyCodeA != 0, newStrings());
    }

    /**
     * Allocates an array of keyMaskA slots and fills only slot keyMaskB with a decoded string. Any
     * other slots stay null, so the receiving constructor sees nulls there.
     */
    private static String[] newStrings() {
        String[] strings = new String[keyMaskA];
        strings[keyMaskB] = decodeString2(keyCodeB, keyMaskC ^ keyLowA);
        return strings;
    }

    @Override
    public void doExecute(CommandSource2 commandSource2, String[] args) {
        // The command needs exactly existsFlagA arguments. The static block computes that value as
        // 3, and the method later reads indices maskZ (1) and deleteResultA (2). Any other count
        // only prints the usage text.
        if (args.length != existsFlagA) {
            Object[] usageArgs = new Object[reloadFlag];
            usageArgs[ensureDefault] = decodeString3(createdResult, containsFlagA ^ reloadResultB) + getName().toLowerCase(Locale.ENGLISH) + decodeString4(keyCodeC & keyLongD, maskY);
            MessageSender.send(commandSource2, MessageKey.usage, usageArgs);
            return;
        }

        TextBuilder formatter = new TextBuilder();
        AccountRepository2 accountRepository = plugin.auth();
        // The account is looked up by the argument at index maskZ. A null result is the only sign
        // that the name is unknown.
        AccountRecord account = accountRepository.findRecord(args[maskZ]);
        if (account == null) {
            // Each MessageSender.send call gets a fresh Object array whose length is taken from a
            // static field. The array holds no values here, so it only sizes the placeholder
            // arguments for the message.
            MessageSender.send(commandSource2, MessageKey.unknownAccount, new Object[keyLongE]);
            MessageSender.playSound(commandSource2, BukkitSounds.NOTE_BASS);
            return;
        }

        // An account record can exist without a password. Such accounts are rejected before any
        // length check runs, so an unregistered name never reaches the event or update steps.
        if (!account.isPasswordSet()) {
            MessageSender.send(commandSource2, MessageKey.notRegistered, new Object[deleteCodeB]);
            return;
        }

        // The candidate password is the argument at index deleteResultA. It is not trimmed, so
        // surrounding characters count towards its length.
        String newPassword = args[deleteResultA];
        int length = newPassword.length();
        // Both bounds are inclusive: a length equal to the configured minimum or maximum is
        // accepted. With 4 and 16, lengths 4 to 16 pass.
        if (length < ConfigFlags.minPasswordLength.get()) {
            MessageSender.send(commandSource2, MessageKey.passwordTooShort, new Object[deleteCodeA]);
            return;
        } else if (length > ConfigFlags.maxPasswordLength.get()) {
            MessageSender.send(commandSource2, MessageKey.passwordTooLong, new Object[keyLongF]);
            return;
        }

        // Rejects a password that already matches the stored one, so a change event is never fired
        // for a no-op. This check runs before the account lock is taken.
        if (accountRepository.matchesPassword(account, newPassword)) {
            MessageSender.send(commandSource2, MessageKey.sameAsOld, new Object[keyLongG]);
            return;
        }

        String name = account.getName();
        // A non-null handler means the target is currently handled by the player manager. In that
        // case its UUID is preferred over the one stored in the record, and it also receives the
        // direct notice further down.
        ActionHandler targetHandler = this.plugin.getPlayerManager().getHandler(name);
        UUID targetUUID = targetHandler != null ? targetHandler.getUniqueId() : account.getUuid();

        // The slot indices keyLongC, deleteResultB, deleteResultC and loadedFlagB decide the order
        // in which the bridge receives handler, UUID, name and source. They must be distinct and
        // below maskG, or a slot is overwritten or the write throws.
        Object[] changeArgs = new Object[maskG];
        changeArgs[keyLongC] = targetHandler;
        changeArgs[deleteResultB] = targetUUID;
        changeArgs[deleteResultC] = name;
        changeArgs[loadedFlagB] = ChangePasswordSource.BY_ADMIN;
        // The boolean from bridge gates the whole update. When it returns false, the method ends
        // without changing anything and without sending the sender any message.
        if (plugin.bridge(EventEnum.CHANGE_PASSWORD, changeArgs)) {
            // Locking on account.lock makes concurrent updates of the same record run one at a
            // time. The success messages and the log line are also produced while the lock is
            // held.
            synchronized (account.lock) {
                // A false result from updatePassword falls through to the unknownAccount message
                // and the bass sound below, which is the same response as a failed lookup.
                if (accountRepository.updatePassword(account, newPassword)) {
                    // The update event carries the new plain-text password along with handler,
                    // UUID, name and source. The slot fields from containsFlagC to keyLongI must
                    // be distinct and below containsFlagB.
                    Object[] updateArgs = new Object[containsFlagB];
                    updateArgs[containsFlagC] = targetHandler;
                    updateArgs[keyCodeD] = targetUUID;
                    updateArgs[keyLongH] = name;
                    updateArgs[keyCodeE] = newPassword;
                    updateArgs[keyLongI] = UpdatePasswordSource.BY_ADMIN;
                    plugin.bridge(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);
                    // The two float arguments, keyLongJ and keyCodeF, are produced in the static
                    // block by reinterpreting int bit patterns with Float.intBitsToFloat.
                    MessageSender.playSound(commandSource2, BukkitSounds.LEVEL_UP, keyLongJ, keyCodeF);
                    // Only a target with an active handler is told about the change. An offline
                    // account is updated silently on its side.
                    if (targetHandler != null) {
                        MessageSender.send(targetHandler, MessageKey.passwordChanged, new Object[cacheSize]);
                    }

                    // The name is read again from the record after the update, rather than reusing
                    // the name taken before the event.
                    String name2 = account.getName();
                    commandSource2.sendMessage(decodeString5(stringsSize, keyLongAw ^ keyLongAx) + name2 + decodeString6(keyIntAy & keyIntAz, keyLongBa));
                    commandSource2.sendMessage(decodeString7(keyIntBb, keyLongBc));
                    // TextBuilder formats the fixed value keyIntBg as a duration in milliseconds.
                    // That text is placed between two decoded fragments.
                    commandSource2.sendMessage(decodeString8(keyIntBd, keyLongBe ^ keyLongBf) + formatter.format(TimeUnit.MILLISECONDS, keyIntBg) + decodeString9(keyIntBh, keyLongBi ^ keyLongBj));
                    // The log line combines decoded fragments with the target's name and the name
                    // of the command source that ran the command.
                    LoginLogger.logMessage(decodeString10(keyIntBk, keyLongBl ^ keyLongBm) + name2 + decodeString11(keyIntBn, keyLongBo) + commandSource2.getName() + decodeString12(keyIntBp, keyLongBq ^ keyLongBr));
                    return;
                }
                // This is reached only when updatePassword returned false; the success branch
                // returns before it.
                MessageSender.send(commandSource2, MessageKey.unknownAccount, new Object[loadedFlagA]);
                MessageSender.playSound(commandSource2, BukkitSounds.NOTE_BASS);
            }
        }
    }

    // Bootstrap of the string call sites; resolved by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String dynamicMethodName, MethodType dynamicMethodType) {
        try {
            // Builds a MutableCallSite whose target is a static method of this class. That method
            // is named by a one-byte array and typed by a descriptor decoded through
            // StringDecoder7. asType adapts the handle to the type the caller asked for.
            return new MutableCallSite(
                    lookup.findStatic(ChangePasswordAdminCommand2.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F(
                                            "\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
                                            (byte) 70,
                                            70),
                                    ChangePasswordAdminCommand2.class
                                            .getClassLoader()))
                            .asType(dynamicMethodType));
        } catch (Exception exception) {
            // Any failure is wrapped in a RuntimeException whose message includes the requested
            // name and type. Because it is not an Error, CallSiteLinkage.site turns it into a
            // BootstrapMethodError, which the decodeStringN helpers record as the link failure.
            throw new RuntimeException(
                    StringDecoder7.E(
                            "\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08db\u08dc\u08cd\u08d8\u08cb\u08df\u08ad\u08d7\u08bb\u0556",
                            (byte) 70,
                            69) + dynamicMethodName +
                            StringDecoder7.D(
                                    "\u04c1",
                                    (byte) 70,
                                    68) + dynamicMethodType.toString(),
                    exception);
        }
    }

    // Decrypts the string at the given index once and caches it; found by the bootstrap under the name "a".
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long is derived from the caller's key by two XORs with fixed constants. A given
        // entry therefore deciphers correctly only when the caller passes the matching key.
        long l2 = (l ^ 0x2BL) ^ 0xE68F37E059AE132CL;
        // The cache is keyed by index alone. Once entry n is filled, later calls return it
        // whatever key they pass.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher transformation and the key factory are both named by byte arrays
                // turned into UTF-8 strings. Either getInstance call failing lands in the catch
                // block below.
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (52 + 16),
                        (byte) (44 + 25),
                        (byte) (56 + 27),
                        (byte) (32 + 15),
                        (byte) (31 + 36),
                        (byte) (2 + 64),
                        (byte) (2 + 65),
                        (byte) (9 + 38),
                        (byte) (52 + 28),
                        (byte) (6 + 69),
                        (byte) (37 + 30),
                        (byte) (71 + 12),
                        (byte) (5 + 48),
                        (byte) (31 + 49),
                        97,
                        (byte) (72 + 28),
                        (byte) (38 + 62),
                        (byte) (39 + 66),
                        (byte) (84 + 26),
                        103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{
                        68,
                        (byte) (46 + 23),
                        (byte) (2 + 81)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Provider lookup failures become an unchecked RuntimeException, so callers never
                // see the checked NoSuchAlgorithmException or NoSuchPaddingException.
                throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04cc\u04cd\u04be\u04c9\u04bc\u04d0\u049e\u04c8\u04ac", (byte) 58, 65));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Slot i takes bits
            // (63 - 8i) down to (56 - 8i): shifting left by 8i and then right by 56 isolates them.
            // For i = 1 that is the second-highest byte.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, which DESKeySpec-based
            // block ciphers accept as their eight-byte block size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. It is decoded to bytes, deciphered, and read as
            // UTF-8. A bad key usually surfaces as a BadPaddingException, which the method
            // declares.
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(fileDefaultFlag[n])), StandardCharsets.UTF_8);
        }
        // Index n must be valid for both decryptedCache and fileDefaultFlag. An out-of-range index
        // throws ArrayIndexOutOfBoundsException, which the calling helper rethrows unchanged.
        return decryptedCache[n];
    }

    /**
     * Sets the length of the empty argument array sent with passwordTooLong.
     */
    private static int keyLongF;

    /**
     * The exact number of command arguments doExecute accepts.
     */
    private static int existsFlagA;

    /**
     * Holds the Base64 ciphertexts. It has encryptedStringsSize slots, filled by initStrings, and
     * is read by a at the caller's index.
     */
    private static String[] fileDefaultFlag;

    private static long containsFlagA;

    private static int saveResultA;

    /**
     * Index passed to decodeString2 for the single string newStrings stores.
     */
    private static int keyCodeB;

    /**
     * Length of the array newStrings builds for the super constructor.
     */
    private static int keyMaskA;

    private static int keyIntBd;

    private static long keyLongBi;

    /**
     * The slot of that array which receives the decoded string.
     */
    private static int keyMaskB;

    private static int keyCodeE;

    private static long keyLongBa;

    private static int keyLongH;

    private static int deleteCodeA;

    private static int deleteCodeB;

    private static long keyLongBl;

    private static long keyLongBq;

    private static int keyCodeA;

    /**
     * Argument index holding the account name that is looked up.
     */
    private static int maskZ;

    private static int keyLongB;

    /**
     * Length of decryptedCache; every index passed to a must be below it.
     */
    private static int decryptedCacheSize;

    private static long keyLongBo;

    private static int ensureDefault;

    private static long keyLowA;

    private static int keyIntBp;

    private static long reloadResultB;

    /**
     * Length of fileDefaultFlag; case 0 of initStrings writes indices 0 to 12, so it must be at
     * least 13.
     */
    private static int encryptedStringsSize;

    private static int containsFlagC;

    /**
     * Per-index plain-text cache filled lazily by a. A null slot means the entry has not been
     * deciphered yet.
     */
    private static String[] decryptedCache;

    private static int keyIntAy;

    private static int keyLongI;

    private static int keyIntBg;

    /**
     * Argument index holding the new password.
     */
    private static int deleteResultA;

    private static long keyLongAw;

    private static long keyLongBr;

    /**
     * Length of the update-event argument array.
     */
    private static int containsFlagB;

    private static int cacheSize;

    private static int keyCodeC;

    private static long keyLongBe;

    private static int fileLoadFlag;

    private static int loadedFlagB;

    private static long keyMaskC;

    private static long keyLongBm;

    private static int value;

    private static int deleteResultC;

    private static int keyLongD;

    private static long keyLongBf;

    private static long keyLongBj;

    private static long maskY;

    /**
     * Length of the change-event argument array.
     */
    private static int maskG;

    /**
     * Seed long set in initStrings and XORed with a constant there to form that method's eight key
     * bytes.
     */
    private static long file;

    private static int keyIntBk;

    private static int stringsSize;

    private static long ensureFlagA;

    private static long keyLongBc;

    private static long keyLongA;

    private static int keyLongG;

    private static long keyLongAx;

    private static int keyIntBh;

    private static int keyLongC;

    private static int createdResult;

    private static int keyCodeD;

    private static int keyLongE;

    private static long reloadResult;

    private static int deleteResultB;

    private static int keyIntAz;

    /**
     * Second float argument of the level-up sound; keyLongJ is the first.
     */
    private static float keyCodeF;

    private static float keyLongJ;

    private static int keyIntBb;

    private static int loadedFlagA;

    private static int keyIntBn;

    /**
     * Length of the argument array for the usage message; ensureDefault is the one slot filled.
     */
    private static int reloadFlag;

    // Fills the encrypted string table; the cipher prepared here is not used afterwards.
    private static void initStrings() {
        try {
            // The seed is assigned inside initStrings rather than in the static block, so it
            // exists only once this method runs.
            file = -3441132978303508119L;
            long l = file;
            // The eight key bytes below are extracted from l2 in the same order as in a, most
            // significant byte first.
            long l2 = l ^ 0xE68F37E059AE132CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (2 + 66),
                    (byte) (68 + 1),
                    (byte) (74 + 9),
                    (byte) (8 + 39),
                    (byte) (44 + 23),
                    (byte) (36 + 30),
                    (byte) (18 + 49),
                    (byte) (26 + 21),
                    (byte) (27 + 53),
                    (byte) (22 + 53),
                    (byte) (13 + 54),
                    (byte) (72 + 11),
                    (byte) (17 + 36),
                    (byte) (23 + 57),
                    (byte) (11 + 86),
                    (byte) (3 + 97),
                    (byte) (13 + 87),
                    105,
                    (byte) (52 + 58),
                    103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
                    68,
                    (byte) (12 + 57),
                    83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With i only ever 0, case 0 fills entries 0 through 12. Each entry comes from one of
            // the StringDecoder7 methods, called with a byte and an int argument.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        fileDefaultFlag[0] = StringDecoder7.A("\u016d\u0164\u016e\u0159\u0155\u0188\u014e\u018a\u0188\u015d\u017a\u0170\u0197\u0198\u019d\u0176\u015c\u0199\u0182\u01aa\u0178\u01a9\u0170\u0171", (byte) 79, 65);
                        fileDefaultFlag[1] = StringDecoder7.F("\u053a\u057e\u054e\u0583\u0560\u0576\u0575\u0541\u058a\u0544\u0545\u0582\u058a\u0583\u057c\u057b\u0589\u0575\u0551\u0573\u058b\u056f\u0554\u0563\u0570\u0586\u0586\u0575\u057d\u0593\u0577\u055e\u0584\u056f\u057f\u0567\u0584\u05a8\u05a7\u0598\u058a\u055f\u0578\u0582\u0580\u05a2\u057c\u05ae\u05b5\u05b2\u0580\u05b2\u056e\u0581\u057e\u057f", (byte) 79, 70);
                        fileDefaultFlag[2] = StringDecoder7.D("\u04f2\u04e9\u04f3\u04de\u04da\u050d\u04d3\u050f\u050d\u04e2\u04fd\u051d\u050f\u0525\u0525\u0525\u04f8\u051c\u0503\u052e\u051e\u04f8\u04f5\u04f6", (byte) 79, 68);
                        fileDefaultFlag[3] = StringDecoder7.B("\u016d\u016f\u018b\u0188\u0162\u0164\u018f\u0157\u0195\u0192\u015e\u0173\u0171\u018b\u0162\u01a4\u019d\u01a2\u0167\u0186\u0168\u01a9\u0170\u0171", (byte) 79, 66);
                        fileDefaultFlag[4] = StringDecoder7.A("\u0182\u0169\u014a\u0182\u016a\u0164\u0187\u0191\u016a\u0179\u017c\u017c\u0193\u0176\u0198\u0193\u01a1\u01a3\u0161\u0166\u0174\u0164\u0180\u01ae\u017d\u016d\u01a8\u0163\u019e\u0189\u0191\u01a5\u0168\u01aa\u0172\u0191\u0172\u01ad\u01b6\u0174\u01af\u0178\u017b\u0185", (byte) 79, 65);
                        fileDefaultFlag[5] = StringDecoder7.F("\u0562\u0563\u0542\u0560\u0570\u0574\u058b\u0576\u058d\u056e\u056e\u0579\u0546\u058f\u057e\u057c\u0553\u0592\u054c\u0597\u0587\u056e\u058d\u0557\u056e\u0566\u0566\u0573\u0595\u058b\u0581\u0560\u057c\u055e\u0593\u0598\u0585\u055f\u05a0\u05a1\u055e\u0587\u0584\u0581\u0584\u0567\u056b\u0581\u05b5\u0581\u0586\u05af\u05b4\u0578\u05a2\u05b8\u0596\u0598\u05a7\u05bf\u05a1\u0598\u0580\u057e", (byte) 79, 70);
                        fileDefaultFlag[6] = StringDecoder7.C("\u04d5\u04f9\u04fb\u04dd\u04fd\u04f0\u04d8\u0500\u04db\u04f5\u04ef\u0525\u04e1\u04fa\u04db\u0523\u052a\u0527\u051f\u051c\u052a\u051e\u04f5\u04f6", (byte) 79, 67);
                        fileDefaultFlag[7] = StringDecoder7.E("\u0552\u0544\u0583\u057b\u0546\u0546\u0545\u0547\u0557\u055e\u058c\u0553", (byte) 79, 69);
                        fileDefaultFlag[8] = StringDecoder7.A("\u0172\u0166\u0165\u018e\u0172\u0165\u0170\u0171\u018a\u019c\u0170\u0182\u018f\u01a4\u0176\u0180\u017a\u01a1\u0161\u0171\u0189\u0198\u01a2\u0198\u019e\u0187\u0198\u019e\u0184\u017e\u01aa\u01a0\u01ab\u01a7\u01b8\u0199\u0183\u01ac\u01bc\u018a\u0199\u0171\u0198\u0185", (byte) 79, 65);
                        fileDefaultFlag[9] = StringDecoder7.A("\u018e\u018b\u0185\u0162\u016e\u0172\u016a\u0165\u016a\u017c\u019e\u0165", (byte) 79, 65);
                        fileDefaultFlag[10] = StringDecoder7.F("\u0554\u055e\u0584\u0566\u0563\u0547\u057d\u057c\u055b\u0568\u0580\u0553", (byte) 79, 70);
                        fileDefaultFlag[11] = StringDecoder7.E("\u0581\u0544\u054f\u0551\u0580\u0589\u0542\u0584\u0576\u0546\u0540\u054c\u054d\u0579\u0552\u056b\u0594\u054d\u0581\u0590\u0566\u0552\u0582\u0583\u058b\u055a\u0571\u059e\u058f\u0570\u0599\u0590\u059b\u059b\u0560\u0564\u059c\u0562\u0584\u0579\u057b\u0576\u0578\u05a8\u0579\u0591\u0571\u056c\u058e\u0570\u0589\u0577\u0582\u0591\u057e\u057f", (byte) 79, 69);
                        fileDefaultFlag[12] = StringDecoder7.C("\u0508\u04e4\u050c\u051b\u04fc\u0521\u0518\u04ff\u0521\u04da\u04e0\u04ea", (byte) 79, 67);
                        break;
                    }
                    case 4: {
                        fileDefaultFlag[0] = StringDecoder7.E("\u0559\u053b\u0574\u0560\u0556\u0576\u0560\u0541\u0556\u0544\u0560\u0570\u055d\u0587\u057c\u0592\u0552\u058e\u0575\u0586\u058c\u0566\u0557\u0577\u0577\u0566\u056c\u0558\u057c\u0578\u056f\u056e", (byte) 79, 69);
                        break;
                    }
                    case 1: {
                        fileDefaultFlag[0] = StringDecoder7.D("\u04f2\u04e9\u04f3\u04de\u04da\u050d\u04d3\u050f\u050d\u04e2\u04fe\u04ff\u04fe\u0524\u0526\u052a\u0513\u04fd\u052c\u04fd\u0521\u051e\u04f5\u04f6", (byte) 79, 68);
                        fileDefaultFlag[1] = StringDecoder7.B("\u014c\u0190\u0160\u0195\u0172\u0188\u0187\u0153\u019c\u0156\u0157\u0194\u019c\u0195\u018e\u018d\u019b\u0187\u0163\u0185\u019d\u0181\u0166\u0175\u0182\u0198\u0198\u0187\u018f\u01a5\u0189\u0170\u0196\u0181\u0191\u0179\u0196\u01ba\u01b9\u01aa\u019c\u0171\u018b\u01b0\u01a2\u01b9\u019f\u0198\u0190\u01a0\u019f\u019c\u01b2\u01b9\u0190\u0191", (byte) 79, 66);
                        fileDefaultFlag[2] = StringDecoder7.E("\u055b\u0552\u055c\u0547\u0543\u0576\u053c\u0578\u0576\u054b\u0568\u0590\u0563\u054c\u054c\u056b\u0546\u054e\u058c\u056b\u0553\u054f\u0566\u057a\u058b\u0557\u056b\u059c\u058d\u058f\u0560\u0560", (byte) 79, 69);
                        fileDefaultFlag[3] = StringDecoder7.F("\u055b\u055d\u0579\u0576\u0550\u0552\u057d\u0545\u0583\u0580\u054c\u0588\u0561\u0583\u0544\u056f\u054c\u0576\u054e\u057f\u056a\u0571\u055e\u055f", (byte) 79, 70);
                        fileDefaultFlag[4] = StringDecoder7.D("\u0507\u04ee\u04cf\u0507\u04ef\u04e9\u050c\u0516\u04ef\u04fe\u0501\u0501\u0518\u04fb\u051d\u0518\u0526\u0528\u04e6\u04eb\u04f9\u04e9\u0505\u0533\u0502\u04f2\u052d\u04e8\u0523\u050e\u0516\u052a\u04fa\u0531\u04fd\u053b\u050f\u04f7\u0515\u050a\u0534\u0539\u0511\u050a", (byte) 79, 68);
                        fileDefaultFlag[5] = StringDecoder7.C("\u04f9\u04fa\u04d9\u04f7\u0507\u050b\u0522\u050d\u0524\u0505\u0505\u0510\u04dd\u0526\u0515\u0513\u04ea\u0529\u04e3\u052e\u051e\u0505\u0524\u04ee\u0505\u04fd\u04fd\u050a\u052c\u0522\u0518\u04f7\u0513\u04f5\u052a\u052f\u051c\u04f6\u0537\u0538\u04f5\u051e\u051b\u0518\u051b\u04fe\u0502\u0518\u054c\u0518\u051d\u0546\u054b\u054f\u051b\u0510\u0547\u050f\u0524\u0529\u052c\u0510\u0528\u052b", (byte) 79, 67);
                        fileDefaultFlag[6] = StringDecoder7.E("\u053e\u0562\u0564\u0546\u0566\u0559\u0541\u0569\u0544\u055e\u0558\u0580\u0587\u057c\u0565\u056f\u0591\u0595\u0555\u054f\u0581\u0599\u0566\u0573\u055c\u059b\u057b\u056e\u059f\u058e\u0570\u0560", (byte) 79, 69);
                        fileDefaultFlag[7] = StringDecoder7.B("\u0175\u0151\u0158\u018c\u0153\u019c\u0173\u0199\u0195\u019a\u015b\u0165", (byte) 79, 66);
                        fileDefaultFlag[8] = StringDecoder7.C("\u04f7\u04eb\u04ea\u0513\u04f7\u04ea\u04f5\u04f6\u050f\u0521\u04f5\u0507\u0514\u0529\u04fb\u0505\u04ff\u0526\u04e6\u04f6\u050e\u051d\u0527\u051d\u0523\u050c\u051d\u0523\u0509\u0503\u052f\u0525\u04f3\u0526\u050a\u0510\u0515\u0536\u04f7\u04fc\u04fd\u0517\u0541\u0521\u0539\u0508\u051d\u052a\u053a\u054a\u050b\u0504\u052c\u054e\u0515\u0516", (byte) 79, 67);
                        fileDefaultFlag[9] = StringDecoder7.F("\u053c\u056e\u0552\u055c\u0566\u055e\u0555\u0573\u0585\u058a\u055d\u0586\u0583\u0570\u0591\u0594\u058d\u057f\u0591\u0560\u058b\u0587\u055e\u055f", (byte) 79, 70);
                        fileDefaultFlag[10] = StringDecoder7.E("\u056d\u0581\u0587\u0564\u055f\u0584\u0581\u0573\u0579\u054a\u054c\u055f\u0565\u057c\u0591\u0594\u055d\u055d\u0566\u0598\u0576\u0561\u055e\u055f", (byte) 79, 69);
                        fileDefaultFlag[11] = StringDecoder7.F("\u0581\u0544\u054f\u0551\u0580\u0589\u0542\u0584\u0576\u0546\u0540\u054c\u054d\u0579\u0552\u056b\u0594\u054d\u0581\u0590\u0566\u0552\u0582\u0583\u058b\u055a\u0571\u059e\u058f\u0570\u0599\u0590\u059b\u059b\u0560\u0564\u059c\u0562\u0584\u0579\u057b\u0576\u0578\u0589\u05a1\u0599\u0590\u05ae\u05a8\u05a7\u05a7\u058b\u0573\u0591\u057e\u057f", (byte) 79, 70);
                        fileDefaultFlag[12] = StringDecoder7.D("\u0509\u04dc\u051e\u051a\u04e9\u0512\u04dd\u04f8\u04da\u04ef\u051f\u04ea", (byte) 79, 68);
                        break;
                    }
                    case 2: {
                        fileDefaultFlag[0] = StringDecoder7.F("\u0579\u0580\u053f\u0558\u0566\u057d\u055e\u057c\u0587\u055f\u0579\u056a\u055d\u058d\u0550\u0585\u0581\u0592\u0595\u058f\u0550\u0597\u055e\u055f", (byte) 79, 70);
                    }
                }
            }
            return;
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves through rethrow without wrapping. A failure
            // here therefore aborts class initialization with the original exception, seen by
            // callers as ExceptionInInitializerError where it is not an Error.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown from a method that declares
     * nothing. The RuntimeException return type exists only so callers can write throw rethrow(x)
     * and satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeString0(int index, long key) {
        // Cell 0 memoizes this helper's link result. The first call links it; later calls reuse
        // the stored CallSite, or rethrow the stored LinkageError.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a fresh lookup, a one-character name and the (int, long)
                // to String type. c ignores the name except in its error text, so helpers that
                // pass the same name still link separately by cell.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored instead of thrown, so every later call to this helper
                // fails with the same error object without retrying the link.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) returning String. site
            // checks this against decodeType(), and the cast and argument types here must keep
            // matching it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the decryptor throws, including its checked cipher exceptions, propagates
            // unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, shared by all thirteen decodeStringN helpers.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ChangePasswordAdminCommand2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted by failure into the matching
                // LinkageError before being stored, so get throws an Error rather than a checked
                // exception.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameter list exactly: lookup, name, type. findStatic fails with
        // NoSuchMethodException if the two drift apart.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // The (int, long) to String type of the decryptor a and of every invokeExact call in the
        // helpers.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        // Same linking scheme as decodeString0, using cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        // Same scheme, using cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        // Same scheme, using cell 4. Its name argument equals decodeString0's, but the separate
        // cell gives it its own call site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        // Same scheme, using cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        // Same scheme, using cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        // Same scheme, using cell 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        // Same scheme, using cell 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        // Same scheme, using cell 9.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        // Same scheme, using cell 10.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString10(int index, long key) {
        // Same scheme, using cell 11.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString11(int index, long key) {
        // Same scheme, using cell 12.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString12(int index, long key) {
        // Same scheme, using cell 13, the last of the 14 cells CallSiteLinkage allocates.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Values are built from literals by bit reversal or by right rotation. In the rotations, x
        // >>> n | x << -n uses only the low five bits of each shift distance, ~n + 1 equals -n,
        // and & ~0 leaves the value unchanged.
        fileLoadFlag = Integer.reverse(0);
        keyLongA = Long.reverse(-7600269932910773237L);
        ensureFlagA = Long.reverse(-3170534137668829184L);
        // Example of the rotation: 1048576 is 2^20, 244 & 31 is 20, and -244 & 31 is 12. That
        // gives 1 from the right shift and 2^32, which overflows to 0, from the left shift, so
        // keyLongB is 1.
        keyLongB = 1048576 >>> 244 | 1048576 << ~244 + 1;
        value = Integer.reverse(-1);
        reloadResult = Long.reverse(4793636241612831755L);
        saveResultA = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;
        keyCodeA = 0 >>> 8 | 0 << ~8 + 1;
        keyMaskA = Integer.reverse(Integer.MIN_VALUE);
        keyMaskB = Integer.reverse(0);
        keyCodeB = Integer.reverse(1073741824);
        keyMaskC = Long.reverse(-7600269932910773237L);
        keyLowA = Long.reverse(-3170534137668829184L);
        // 24576 is 3 * 2^13. The right shift uses 173 & 31 = 13, giving 3, and the left shift by
        // 19 overflows to 0, so existsFlagA is 3.
        existsFlagA = (24576 >>> 173 | 24576 << ~173 + 1) & ~0;
        reloadFlag = 16 >>> 36 | 16 << -36;
        ensureDefault = Integer.reverse(0);
        createdResult = Integer.reverse(-1073741824);
        containsFlagA = Long.reverse(-7600269932910773237L);
        reloadResultB = Long.reverse(-3170534137668829184L);
        keyCodeC = (16384 >>> 172 | 16384 << ~172 + 1) & ~0;
        keyLongD = Integer.reverse(-1);
        maskY = Long.reverse(4793636241612831755L);
        // 256 >>> 8 is 1. ~8 + 1 is -8, whose low five bits are 24, and 256 << 24 overflows to 0.
        // So maskZ is 1 and the account name is args[1].
        maskZ = 256 >>> 8 | 256 << ~8 + 1;
        keyLongE = 0 >>> 142 | 0 << ~142 + 1;
        deleteCodeB = Integer.reverse(0);
        // 131072 is 2^17 and 112 & 31 is 16, so the right shift yields 2 and the left shift
        // overflows to 0. The password is therefore args[2].
        deleteResultA = 131072 >>> 112 | 131072 << ~112 + 1;
        deleteCodeA = Integer.reverse(0);
        keyLongF = 0 >>> 206 | 0 << -206;
        keyLongG = Integer.reverse(0);
        maskG = 536870912 >>> 219 | 536870912 << -219;
        keyLongC = (0 >>> 117 | 0 << -117) & ~0;
        deleteResultB = Integer.reverse(Integer.MIN_VALUE);
        deleteResultC = Integer.reverse(1073741824);
        loadedFlagB = (96 >>> 133 | 96 << -133) & ~0;
        loadedFlagA = (0 >>> 132 | 0 << ~132 + 1) & ~0;
        containsFlagB = (327680 >>> 48 | 327680 << -48) & ~0;
        containsFlagC = Integer.reverse(0);
        keyCodeD = 32768 >>> 47 | 32768 << -47;
        keyLongH = (8192 >>> 204 | 8192 << ~204 + 1) & ~0;
        keyCodeE = Integer.reverse(-1073741824);
        keyLongI = Integer.reverse(536870912);
        keyLongJ = Float.intBitsToFloat(Integer.reverse(3714));
        keyCodeF = Float.intBitsToFloat((8224 >>> 239 | 8224 << -239) & ~0);
        cacheSize = Integer.reverse(0);
        stringsSize = Integer.reverse(-1610612736);
        keyLongAw = Long.reverse(-7600269932910773237L);
        keyLongAx = Long.reverse(-3170534137668829184L);
        keyIntAy = Integer.reverse(1610612736);
        keyIntAz = (-1 >>> 137 | -1 << ~137 + 1) & ~0;
        keyLongBa = Long.reverse(4793636241612831755L);
        keyIntBb = Integer.reverse(-536870912);
        keyLongBc = Long.reverse(4793636241612831755L);
        keyIntBd = Integer.reverse(268435456);
        keyLongBe = Long.reverse(-7600269932910773237L);
        keyLongBf = Long.reverse(-3170534137668829184L);
        keyIntBg = Integer.reverse(1073741824);
        keyIntBh = Integer.reverse(-1879048192);
        keyLongBi = Long.reverse(-7600269932910773237L);
        keyLongBj = Long.reverse(-3170534137668829184L);
        keyIntBk = 40960 >>> 12 | 40960 << -12;
        keyLongBl = Long.reverse(-7600269932910773237L);
        keyLongBm = Long.reverse(-3170534137668829184L);
        keyIntBn = Integer.reverse(-805306368);
        keyLongBo = Long.reverse(4793636241612831755L);
        keyIntBp = Integer.reverse(805306368);
        keyLongBq = Long.reverse(-7600269932910773237L);
        keyLongBr = Long.reverse(-3170534137668829184L);
        decryptedCacheSize = Integer.reverse(-1342177280);
        encryptedStringsSize = (53248 >>> 76 | 53248 << -76) & ~0;
        // Both tables are allocated before initStrings runs, since initStrings writes into
        // fileDefaultFlag and a reads decryptedCache.
        decryptedCache = new String[decryptedCacheSize];
        fileDefaultFlag = new String[encryptedStringsSize];
        // Filling the ciphertext table last means every key, index and size is already set when
        // the first decode happens, for example in the constructor.
        ChangePasswordAdminCommand2.initStrings();
    }

    private static final class CallSiteLinkage {
        /**
         * Fourteen cells: 0 and 2 to 13 serve decodeString0 to decodeString12, and cell 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        /**
         * The linked object, either a CallSite or a MethodHandle; it is null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first result for a cell be stored. Threads
            // racing to link the same helper all return that first entry, even if their own
            // attempt produced a different outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access, so a helper that failed to link keeps
            // failing the same way.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The arguments arrive as lookup, name and type, in the order c declares them.
                Object object = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals the requested type,
                // arguments[2]. Otherwise ClassCastException or WrongMethodTypeException is raised
                // and turned into a BootstrapMethodError below.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is Lookup. The
                // bootstrap's result is passed through an identity handle for the class in
                // arguments[2], which converts it to that type or fails.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // An exception that already carries a LinkageError as its cause returns that cause
            // directly.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // Defaults to IncompatibleClassChangeError and narrows it to IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError by exception type. For example, a
            // NoSuchMethodException from findStatic becomes a NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original exception's cause when there is one, otherwise
            // the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-cast throw as rethrow, used so the helpers can propagate the decryptor's
         * checked exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
