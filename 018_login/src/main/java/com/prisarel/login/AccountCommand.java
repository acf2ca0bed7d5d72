/*
 * Console command with four subcommands against the plugin's accounts, players and sessions: show
 * a registered account's display name and profile, test a password and report how long a failed
 * test took, print a player's session info, and remove a player's session. Most fixed message text
 * comes from decryptSite methods. Each one links a call site once through bootstrapHandle and
 * bootstrap, stores it in its own slot of CallSiteLink.cells, and invokes its target with an id
 * and key taken from the static fields. The static block must finish first. It sets those fields,
 * sizes both string arrays and fills encryptedStrings before execute or the constructor asks for
 * any text. A slot that fails to link stores its LinkageError, so every later call through that
 * slot throws the same error again.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountCommand extends BaseCommand {

    // Encoded constants: string ids, key parts, argument counts and positions.
    private static int checkArgCount;
    /**
     * Long fields ending in Key are the second argument handed to a decryptSite method. Where a
     * field with the same stem ending in KeyMask exists, the call passes key ^ mask instead, so
     * changing either field changes what the call site receives.
     */
    private static long infoNameKey;
    private static long removeNameKey;
    /**
     * Int fields ending in Id are the first argument handed to a decryptSite method. Where a
     * matching int Mask field exists, the call passes id & mask, so both fields together decide
     * the value.
     */
    private static int checkUsageSuffixId;
    private static int sessionNameId;
    /**
     * Every ArgCount field is compared with args.length using ==, so each subcommand accepts
     * exactly one argument count. Any other count sends that subcommand's usage text with the
     * typed name in the middle.
     */
    private static int infoArgCount;
    private static long checkUnregisteredKeyMask;
    private static long nameKey;
    private static long checkUsagePrefixKey;
    private static int infoPrefixId;
    private static long checkMissingKey;
    private static long checkWrongSuffixKey;
    private static int removeUsagePrefixId;
    private static int sessionUsageSuffixMask;
    private static int removedId;
    private static int removeNameId;
    private static int removeArgCount;
    /**
     * Holds Base64 text, one entry per index, written by initEncryptedStrings while the class
     * loads. The method below the field list decodes entry index before deciphering it.
     */
    private static String[] encryptedStrings;
    private static long infoUsageSuffixKey;
    /**
     * Written only inside initEncryptedStrings, which XORs it with a fixed constant to get the
     * long that its 8 key bytes are cut from.
     */
    private static long keySeed;
    private static long infoNameKeyMask;
    private static int sessionUsageSuffixId;
    private static long checkCorrectKey;
    private static long sessionMissingKey;
    private static long checkUnregisteredKey;
    private static long errorKey;
    /**
     * Starting value of choice in execute. It stays there when the lowercased subcommand equals
     * none of the four names, and then the second switch runs a case only if this value equals one
     * of its labels.
     */
    private static int noChoice;
    private static long infoUsageSuffixKeyMask;
    private static long removeMissingKeyMask;
    /**
     * Position in args of the password for the check subcommand. It is read only after args.length
     * equals checkArgCount, so it must stay below that count or the read throws and lands in the
     * catch.
     */
    private static int passwordArgIndex;
    private static int sessionUsagePrefixId;
    private static long infoSuffixKey;
    private static int removeMissingId;
    /**
     * Position in args of the account name for the info subcommand. Like every ArgIndex field, it
     * must stay below its subcommand's ArgCount value, because the read happens right after the
     * length test.
     */
    private static int infoNameArgIndex;
    private static int infoMissingMask;
    /**
     * Length of decryptedCache. The cache is indexed directly by the index argument, so every
     * index used must be below this size.
     */
    private static int cacheSize;
    /**
     * Set by its own initializer, which runs before the static block because static initializers
     * run in text order. The constructor passes it with nameKey ^ nameKeyMask.
     */
    private static int nameId = (0 >>> 96 | 0 << ~96 + 1) & ~0;
    private static long checkBedrockKeyMask;
    private static int checkWrongPrefixId;
    private static int sessionArgCount;
    private static int checkBedrockId;
    private static long removeUsageSuffixKeyMask;
    private static int usageId;
    private static int infoNameId;
    private static int infoSuffixId;
    private static long checkWrongSuffixKeyMask;
    private static int infoUnregisteredMask;
    private static long sessionUsageSuffixKey;
    private static int checkUsagePrefixMask;
    private static int checkNameArgIndex;
    private static long sessionUsagePrefixKeyMask;
    /**
     * The Choice fields are what the first switch in execute stores. The literal labels 0 to 3 in
     * the second switch must equal them; otherwise a matched name runs another subcommand's code
     * or nothing.
     */
    private static int checkChoice;
    private static int bareArgCount;
    private static long sessionNameKey;
    private static long usageKey;
    private static int sessionMissingId;
    private static int infoUsagePrefixId;
    private static int checkUsagePrefixId;
    private static int checkUsageSuffixMask;
    private static int checkNameId;
    private static long infoMissingKey;
    private static long removeUsagePrefixKey;
    private static long sessionUsagePrefixKey;
    private static int infoMissingId;
    private static int infoChoice;
    private static long removedKeyMask;
    private static int infoUnregisteredId;
    private static int checkCorrectId;
    /**
     * Position in args of the subcommand name. It is read only when args.length differs from
     * bareArgCount.
     */
    private static int subcommandIndex;
    private static int sessionMissingMask;
    private static int infoUsageSuffixId;
    /**
     * Length of the alias array the constructor builds. Its slots all start null.
     */
    private static int aliasCount;
    private static long checkWrongPrefixKeyMask;
    private static long nameKeyMask;
    private static int removeChoice;
    private static long removedKey;
    private static long infoPrefixKeyMask;
    /**
     * The constructor turns this into a boolean with != 0, so any nonzero value means true.
     * secondOption works the same way.
     */
    private static int firstOption;
    /**
     * Length of encryptedStrings. Case 0 of initEncryptedStrings writes slots 0 to 28, so it must
     * be at least 29.
     */
    private static int encryptedCount;
    private static long checkWrongPrefixKey;
    private static int infoSuffixMask;
    private static int infoMiddleId;
    /**
     * Length of the Object array passed with the message for player senders. Every slot of that
     * array starts null.
     */
    private static int noArgsCount;
    private static int removeNameArgIndex;
    private static long infoPrefixKey;
    private static long infoMiddleKey;
    /**
     * Memo of deciphered text per index. A null slot means not yet deciphered; the first call
     * fills it, so later calls with the same index skip the cipher.
     */
    private static String[] decryptedCache;
    private static int sessionChoice;
    private static int errorId;
    private static long removeMissingKey;
    private static int removeUsageSuffixId;
    private static long checkBedrockKey;
    private static long infoUsagePrefixKey;
    private static int checkUnregisteredId;
    private static int sessionNameArgIndex;
    private static int checkMissingId;
    private static long removeUsageSuffixKey;
    private static long checkUsageSuffixKey;
    private static long checkNameKey;
    private static long infoUsagePrefixKeyMask;
    private static int secondOption;
    private static long infoUnregisteredKey;
    private static long usageKeyMask;
    private static int checkWrongSuffixId;
    private static int infoMiddleMask;

    /**
     * Dispatches a console command. It checks the sender type first, then the argument count, then
     * the subcommand name, then that subcommand's own count, and only then touches accounts,
     * players or sessions.
     */
    @Override
    public void execute(CommandSender sender, String[] args) {
        // Player senders receive only ErrorMessage.message through CommandRunner, so every
        // subcommand below runs only for non-player senders.
        if (sender instanceof Player) {
            CommandRunner.sendMessage(sender, ErrorMessage.message, new Object[noArgsCount]);
        } else {
            // With exactly bareArgCount arguments there is no subcommand to read, so the general
            // usage text is the whole reply.
            if (args.length == bareArgCount) {
                sender.sendMessage(decryptSite0(usageId, usageKey ^ usageKeyMask));
            } else {
                // The try covers name lookups, argument reads and message building. Any Exception
                // from them, including a too-short args array, ends in the error message below
                // rather than leaving execute.
                try {
                    String sub = args[subcommandIndex].toLowerCase(Locale.ENGLISH);
                    int choice = noChoice;
                    // The hash code picks a candidate name and equals confirms it, since different
                    // strings can share a hash code. A hash that matches no case, or a failed
                    // equals, leaves choice at noChoice.
                    switch (sub.hashCode()) {
                        case -804016428:
                            if (sub.equals(decryptSite1(removeNameId, removeNameKey))) {
                                choice = removeChoice;
                            }
                            break;
                        case -527659214:
                            if (sub.equals(decryptSite2(infoNameId, infoNameKey ^ infoNameKeyMask))) {
                                choice = infoChoice;
                            }
                            break;
                        case 138423663:
                            if (sub.equals(decryptSite3(checkNameId, checkNameKey))) {
                                choice = checkChoice;
                            }
                            break;
                        // As the last case in the switch, it needs no break.
                        case 820330271:
                            if (sub.equals(decryptSite4(sessionNameId, sessionNameKey))) {
                                choice = sessionChoice;
                            }
                    }

                    // Each case runs one subcommand, chosen by the Choice value the first switch
                    // stored. A value matching no label sends nothing at all.
                    switch (choice) {
                        case 0:
                            // Info subcommand, by its body: the account is looked up by the name
                            // argument, and a missing account and an unregistered account each get
                            // their own message before any account data is read.
                            if (args.length == infoArgCount) {
                                Account account = this.plugin.getAccounts().getAccount(args[infoNameArgIndex]);
                                if (account == null) {
                                    sender.sendMessage(decryptSite7(infoMissingId & infoMissingMask, infoMissingKey));
                                } else if (!account.isRegistered()) {
                                    sender.sendMessage(decryptSite8(infoUnregisteredId & infoUnregisteredMask, infoUnregisteredKey));
                                } else {
                                    // The reply is five pieces: prefix, display name, middle text,
                                    // profile and suffix. The profile is joined by string
                                    // conversion, so a null profile appears as the word null.
                                    sender.sendMessage(decryptSite9(infoPrefixId, infoPrefixKey ^ infoPrefixKeyMask) + account.getDisplayName() + decryptSite10(infoMiddleId & infoMiddleMask, infoMiddleKey) + account.getProfile() + decryptSite11(infoSuffixId & infoSuffixMask, infoSuffixKey));
                                }
                            } else {
                                // The usage reply echoes sub, the lowercased name, not the
                                // argument as typed.
                                sender.sendMessage(decryptSite5(infoUsagePrefixId, infoUsagePrefixKey ^ infoUsagePrefixKeyMask) + sub + decryptSite6(infoUsageSuffixId, infoUsageSuffixKey ^ infoUsageSuffixKeyMask));
                            }
                            break;
                        case 1:
                            // Check subcommand. The guards run in this order: missing account,
                            // unregistered account, account without a bedrock name. checkPassword
                            // runs only once all three pass.
                            if (args.length == checkArgCount) {
                                Account account = this.plugin.getAccounts().getAccount(args[checkNameArgIndex]);
                                if (account == null) {
                                    sender.sendMessage(decryptSite14(checkMissingId, checkMissingKey));
                                } else if (!account.isRegistered()) {
                                    sender.sendMessage(decryptSite15(checkUnregisteredId, checkUnregisteredKey ^ checkUnregisteredKeyMask));
                                } else if (!account.hasBedrockName()) {
                                    sender.sendMessage(decryptSite16(checkBedrockId, checkBedrockKey ^ checkBedrockKeyMask));
                                } else {
                                    String password = args[passwordArgIndex];
                                    // The two clock reads bracket only checkPassword, so delay is
                                    // the wall-clock milliseconds the check took. For example,
                                    // start 1000 and end 1250 give 250, which
                                    // NumberFormatter.formatLong turns into text.
                                    long start = System.currentTimeMillis();
                                    boolean correct = this.plugin.getAccounts().checkPassword(account, password);
                                    long delay = System.currentTimeMillis() - start;
                                    // + binds tighter than ?:, so the false branch is the whole
                                    // concatenation. The delay appears only in the mismatch reply;
                                    // a correct password gets the single fixed text.
                                    sender.sendMessage(correct ? decryptSite17(checkCorrectId, checkCorrectKey) : decryptSite18(checkWrongPrefixId, checkWrongPrefixKey ^ checkWrongPrefixKeyMask) + NumberFormatter.formatLong(delay) + decryptSite19(checkWrongSuffixId, checkWrongSuffixKey ^ checkWrongSuffixKeyMask));
                                }
                            } else {
                                sender.sendMessage(decryptSite12(checkUsagePrefixId & checkUsagePrefixMask, checkUsagePrefixKey) + sub + decryptSite13(checkUsageSuffixId & checkUsageSuffixMask, checkUsageSuffixKey));
                            }
                            break;
                        case 2:
                            // Session subcommand. It looks up a player through
                            // getPlayers().findPlayer rather than an account, so a null result
                            // gets its own message.
                            if (args.length == sessionArgCount) {
                                Player player = this.plugin.getPlayers().findPlayer(args[sessionNameArgIndex]);
                                if (player == null) {
                                    sender.sendMessage(decryptSite22(sessionMissingId & sessionMissingMask, sessionMissingKey));
                                } else {
                                    // The reply is the toString of whatever getSessionInfo returns
                                    // for the player, so its format is set by that type, not here.
                                    sender.sendMessage(this.plugin.getSessions().getSessionInfo(player).toString());
                                }
                            } else {
                                sender.sendMessage(decryptSite20(sessionUsagePrefixId, sessionUsagePrefixKey ^ sessionUsagePrefixKeyMask) + sub + decryptSite21(sessionUsageSuffixId & sessionUsageSuffixMask, sessionUsageSuffixKey));
                            }
                            break;
                        case 3:
                            // Remove subcommand. It finds the player the same way as the session
                            // subcommand.
                            if (args.length == removeArgCount) {
                                Player player = this.plugin.getPlayers().findPlayer(args[removeNameArgIndex]);
                                if (player == null) {
                                    sender.sendMessage(decryptSite25(removeMissingId, removeMissingKey ^ removeMissingKeyMask));
                                } else {
                                    // The removal happens before the confirmation is built. If
                                    // removeSession throws, the catch sends the error text and no
                                    // confirmation is sent.
                                    this.plugin.getSessions().removeSession(player);
                                    sender.sendMessage(decryptSite26(removedId, removedKey ^ removedKeyMask));
                                }
                            } else {
                                sender.sendMessage(decryptSite23(removeUsagePrefixId, removeUsagePrefixKey) + sub + decryptSite24(removeUsageSuffixId, removeUsageSuffixKey ^ removeUsageSuffixKeyMask));
                            }
                    }
                } catch (Exception e) {
                    // The stack trace goes to standard error for the operator. The sender gets the
                    // error prefix plus getLocalizedMessage, which can be null and then shows as
                    // the word null.
                    e.printStackTrace();
                    sender.sendMessage(decryptSite27(errorId, errorKey) + e.getLocalizedMessage());
                }
            }
        }
    }

    public AccountCommand(AuthPlugin plugin) {
        // The command name comes from decryptSite28. The third argument is null, the two flags
        // come from firstOption and secondOption through != 0, and the alias array has aliasCount
        // null slots.
        super(plugin, decryptSite28(nameId, nameKey ^ nameKeyMask), null, firstOption != 0, secondOption != 0, new String[aliasCount]);
    }

    static {
        // Runs once at class load, before any constructor or execute call. Every field read by
        // execute, the constructor or the array sizes below gets its value here, apart from
        // nameId.
        nameKey = Long.reverse(4548046371873247168L);
        nameKeyMask = Long.reverse(-4611686018427387904L);
        firstOption = 0 >>> 189 | 0 << ~189 + 1;
        secondOption = (64 >>> 166 | 64 << ~166 + 1) & ~0;
        aliasCount = Integer.reverse(0);
        noArgsCount = (0 >>> 87 | 0 << ~87 + 1) & ~0;
        bareArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageId = Integer.reverse(Integer.MIN_VALUE);
        usageKey = Long.reverse(4548046371873247168L);
        usageKeyMask = Long.reverse(-4611686018427387904L);
        subcommandIndex = (262144 >>> 146 | 262144 << -146) & ~0;
        noChoice = -1 >>> 185 | -1 << ~185 + 1;
        infoNameId = (134217728 >>> 154 | 134217728 << -154) & ~0;
        infoNameKey = Long.reverse(4548046371873247168L);
        infoNameKeyMask = Long.reverse(-4611686018427387904L);
        infoChoice = Integer.reverse(0);
        checkNameId = (3072 >>> 74 | 3072 << -74) & ~0;
        checkNameKey = Long.reverse(-63639646554140736L);
        checkChoice = (2048 >>> 203 | 2048 << ~203 + 1) & ~0;
        sessionNameId = Integer.reverse(536870912);
        sessionNameKey = Long.reverse(-63639646554140736L);
        sessionChoice = (8192 >>> 140 | 8192 << ~140 + 1) & ~0;
        removeNameId = Integer.reverse(-1610612736);
        removeNameKey = Long.reverse(-63639646554140736L);
        removeChoice = Integer.reverse(-1073741824);
        infoArgCount = (3 >>> 160 | 3 << -160) & ~0;
        infoUsagePrefixId = 24 >>> 194 | 24 << -194;
        infoUsagePrefixKey = Long.reverse(4548046371873247168L);
        infoUsagePrefixKeyMask = Long.reverse(-4611686018427387904L);
        infoUsageSuffixId = Integer.reverse(-536870912);
        infoUsageSuffixKey = Long.reverse(4548046371873247168L);
        infoUsageSuffixKeyMask = Long.reverse(-4611686018427387904L);
        infoNameArgIndex = 4194304 >>> 21 | 4194304 << ~21 + 1;
        infoMissingId = 256 >>> 165 | 256 << ~165 + 1;
        infoMissingMask = (-1 >>> 7 | -1 << ~7 + 1) & ~0;
        infoMissingKey = Long.reverse(-63639646554140736L);
        infoUnregisteredId = Integer.reverse(-1879048192);
        infoUnregisteredMask = Integer.reverse(-1);
        infoUnregisteredKey = Long.reverse(-63639646554140736L);
        infoPrefixId = Integer.reverse(1342177280);
        infoPrefixKey = Long.reverse(4548046371873247168L);
        infoPrefixKeyMask = Long.reverse(-4611686018427387904L);
        infoMiddleId = 704 >>> 38 | 704 << ~38 + 1;
        infoMiddleMask = (-1 >>> 162 | -1 << ~162 + 1) & ~0;
        infoMiddleKey = Long.reverse(-63639646554140736L);
        infoSuffixId = 12288 >>> 138 | 12288 << ~138 + 1;
        infoSuffixMask = Integer.reverse(-1);
        infoSuffixKey = Long.reverse(-63639646554140736L);
        checkArgCount = (2048 >>> 105 | 2048 << ~105 + 1) & ~0;
        checkUsagePrefixId = Integer.reverse(-1342177280);
        checkUsagePrefixMask = Integer.reverse(-1);
        checkUsagePrefixKey = Long.reverse(-63639646554140736L);
        checkUsageSuffixId = Integer.reverse(1879048192);
        checkUsageSuffixMask = -1 >>> 68 | -1 << ~68 + 1;
        checkUsageSuffixKey = Long.reverse(-63639646554140736L);
        checkNameArgIndex = 32 >>> 100 | 32 << ~100 + 1;
        checkMissingId = 480 >>> 165 | 480 << -165;
        checkMissingKey = Long.reverse(-63639646554140736L);
        checkUnregisteredId = 4096 >>> 104 | 4096 << ~104 + 1;
        checkUnregisteredKey = Long.reverse(4548046371873247168L);
        checkUnregisteredKeyMask = Long.reverse(-4611686018427387904L);
        checkBedrockId = Integer.reverse(-2013265920);
        checkBedrockKey = Long.reverse(4548046371873247168L);
        checkBedrockKeyMask = Long.reverse(-4611686018427387904L);
        passwordArgIndex = 1610612736 >>> 93 | 1610612736 << ~93 + 1;
        checkCorrectId = Integer.reverse(1207959552);
        checkCorrectKey = Long.reverse(-63639646554140736L);
        checkWrongPrefixId = Integer.reverse(-939524096);
        checkWrongPrefixKey = Long.reverse(4548046371873247168L);
        checkWrongPrefixKeyMask = Long.reverse(-4611686018427387904L);
        checkWrongSuffixId = Integer.reverse(671088640);
        checkWrongSuffixKey = Long.reverse(4548046371873247168L);
        checkWrongSuffixKeyMask = Long.reverse(-4611686018427387904L);
        sessionArgCount = (3072 >>> 234 | 3072 << -234) & ~0;
        sessionUsagePrefixId = -2147483638 >>> 127 | -2147483638 << ~127 + 1;
        sessionUsagePrefixKey = Long.reverse(4548046371873247168L);
        sessionUsagePrefixKeyMask = Long.reverse(-4611686018427387904L);
        sessionUsageSuffixId = (-1073741822 >>> 29 | -1073741822 << ~29 + 1) & ~0;
        sessionUsageSuffixMask = -1 >>> 185 | -1 << ~185 + 1;
        sessionUsageSuffixKey = Long.reverse(-63639646554140736L);
        sessionNameArgIndex = (65536 >>> 47 | 65536 << -47) & ~0;
        sessionMissingId = 11776 >>> 233 | 11776 << -233;
        sessionMissingMask = Integer.reverse(-1);
        sessionMissingKey = Long.reverse(-63639646554140736L);
        removeArgCount = 805306368 >>> 124 | 805306368 << ~124 + 1;
        removeUsagePrefixId = -2147483647 >>> 92 | -2147483647 << -92;
        removeUsagePrefixKey = Long.reverse(-63639646554140736L);
        removeUsageSuffixId = Integer.reverse(-1744830464);
        removeUsageSuffixKey = Long.reverse(4548046371873247168L);
        removeUsageSuffixKeyMask = Long.reverse(-4611686018427387904L);
        removeNameArgIndex = Integer.reverse(1073741824);
        removeMissingId = Integer.reverse(1476395008);
        removeMissingKey = Long.reverse(4548046371873247168L);
        removeMissingKeyMask = Long.reverse(-4611686018427387904L);
        removedId = Integer.reverse(-671088640);
        removedKey = Long.reverse(4548046371873247168L);
        removedKeyMask = Long.reverse(-4611686018427387904L);
        errorId = Integer.reverse(939524096);
        errorKey = Long.reverse(-63639646554140736L);
        // cacheSize and encryptedCount must be set before the two arrays are allocated just below,
        // because the arrays take their lengths from them.
        cacheSize = Integer.reverse(-1207959552);
        encryptedCount = Integer.reverse(-1207959552);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Comes last because it writes into encryptedStrings, which must already exist. An
        // exception here makes class loading fail.
        initEncryptedStrings();
    }

    // Decrypts and caches one string constant; the bootstrap finds it by its name.
    private static String a(int index, long secondary) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folded into the key together with the constant, so the key the cipher gets is secondary
        // ^ 3 ^ constant. Because XOR undoes itself, a caller passing key ^ mask has all of key,
        // mask, 3 and the constant folded into the final value.
        long mask = 3L;
        long decryption = secondary ^ mask ^ 0xEDFDC757A624BE6CL;
        // Only a null slot reaches the cipher. A slot already filled returns at once, even if
        // secondary differs from the call that filled it.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Both names passed to getInstance are built from byte arrays at the call. Failing
                // to get either object throws a RuntimeException whose message is the result of
                // StringDecoder7.A.
                cipher = Cipher.getInstance(new String(new byte[0x00], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0x00], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 113, 65));
            }

            // The long is cut into 8 bytes, most significant first. byte 0 is the top 8 bits, and
            // for byte i the left shift by i*8 drops the higher bytes before >>> 56 keeps the next
            // one. For example, 0x0123456789ABCDEF gives 01 23 45 67 89 AB CD EF.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(decryption >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(decryption << (i * 8) >>> 56));
            }

            // DESKeySpec reads the first 8 bytes of keyBytes. The IV is a new 8-byte array,
            // matching the 8-byte block DES works on.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, deciphered with doFinal and read as UTF-8. The
            // text is kept in the cache slot for later calls.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Returns the cached text whether this call filled the slot or an earlier one did.
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        // Any Throwable leaves through rethrow unchanged. Because this runs inside the static
        // initializer, an unchecked exception surfaces as ExceptionInInitializerError and the
        // class cannot be used.
        try {
            keySeed = 284361762341894396L;
            // Same derivation as the per-index method but without the ^ 3 step, so both paths
            // share the same byte extraction.
            long decryption = keySeed ^ 0xEDFDC757A624BE6CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0x00], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0x00], StandardCharsets.UTF_8));

            // Cuts the long into 8 bytes in the same most-significant-first order as the per-index
            // method.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(decryption >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(decryption << (i * 8) >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With lastIndex 1 the loop runs once, with index 0, so only case 0 writes. Its writes
            // cover slots 0 to 28.
            int lastIndex = 1;
            for (int index = 0; index < lastIndex; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 73, 65);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to the type variable is unchecked after erasure, so a checked throwable leaves
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(x), so the compiler sees that path end; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every decryptSite method has this shape and owns one cell: decryptSite0 uses cell 0,
     * bootstrapHandle cell 1, and decryptSiteN cell N+1. The first call links through site with a
     * fresh lookup and decryptType. A LinkageError, including the BootstrapMethodError site
     * produces, is stored too, so later calls throw it again without relinking.
     */
    private static String decryptSite0(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, (Object) null, error);
            }
        }

        try {
            // invokeExact needs the call's static types, int and long in and String out, to equal
            // the target's type exactly. site has already checked the target against decryptType,
            // and the (String) cast is part of that match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, leaves unchanged through pass. Errors
            // are therefore not wrapped again here.
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Memo in cell 1 of a handle to a static method of this class with bootstrapType's signature.
     * Every decryptSite method shares this one handle, so it is looked up at most once unless
     * threads race on the first call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(AccountCommand.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException from findStatic is turned into a matching
                // LinkageError by failure before being stored, since CallSiteLink holds only
                // LinkageError failures.
                linked = CallSiteLink.keep(1, (Object) null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, (Object) null, error);
            }
        }

        // get throws a stored error. Inside a decryptSite method this happens within its try, so
        // the same error is then stored in that method's own cell as well.
        return (MethodHandle) linked.get();
    }

    /**
     * Must equal bootstrap's signature, Lookup, String and MethodType in and Object out, because
     * findStatic matches the type exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * int and long in, String out. site compares each new target against it, and invokeExact in
     * every decryptSite method relies on that match.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. execute uses it for the name the first switch tests under hash -804016428.
     */
    private static String decryptSite1(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 3. Its argument is infoNameKey ^ infoNameKeyMask, for the name tested under hash
     * -527659214.
     */
    private static String decryptSite2(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 4. It supplies the name tested under hash 138423663, which selects checkChoice.
     */
    private static String decryptSite3(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 5. It supplies the name tested under hash 820330271. That case is last in the switch,
     * so a match falls straight out of it.
     */
    private static String decryptSite4(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 6. It supplies the text before the echoed subcommand name when the info count is wrong.
     */
    private static String decryptSite5(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 7. It supplies the text after the echoed name in the info usage reply.
     */
    private static String decryptSite6(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 8. It is reached when the info lookup returns null; its id is masked with
     * infoMissingMask first.
     */
    private static String decryptSite7(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 9. It supplies the info reply for an account that exists but is not registered.
     */
    private static String decryptSite8(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 10. It supplies the text before the display name in the info reply.
     */
    private static String decryptSite9(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 11. It supplies the text between display name and profile in the info reply.
     */
    private static String decryptSite10(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 12. It supplies the text after the profile in the info reply.
     */
    private static String decryptSite11(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 13. It supplies the text before the echoed name in the check usage reply; its id is
     * ANDed with checkUsagePrefixMask.
     */
    private static String decryptSite12(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 14. It supplies the text after the echoed name in the check usage reply.
     */
    private static String decryptSite13(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(14, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 15. It is reached when the check lookup finds no account, the first of the three check
     * guards.
     */
    private static String decryptSite14(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(15, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 16. It is reached for an unregistered account in the check subcommand, the second
     * guard.
     */
    private static String decryptSite15(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(16, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 17. It is reached when hasBedrockName is false, the last guard before checkPassword
     * runs.
     */
    private static String decryptSite16(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(17, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 18. It supplies the whole reply for a correct password, with no timing in it.
     */
    private static String decryptSite17(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(18, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 19. It supplies the text before the formatted delay in the mismatch reply.
     */
    private static String decryptSite18(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(19, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 20. It supplies the text after the formatted delay in the mismatch reply.
     */
    private static String decryptSite19(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(20, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 21. It supplies the text before the echoed name in the session usage reply.
     */
    private static String decryptSite20(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(21, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 22. It supplies the text after the echoed name in the session usage reply.
     */
    private static String decryptSite21(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(22, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 23. It is reached when findPlayer returns null in the session subcommand.
     */
    private static String decryptSite22(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(23, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(23, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 24. It supplies the text before the echoed name in the remove usage reply; this one is
     * passed its key without a mask.
     */
    private static String decryptSite23(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(24, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(24, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 25. It supplies the text after the echoed name in the remove usage reply.
     */
    private static String decryptSite24(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(25, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(25, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 26. It is reached when findPlayer returns null in the remove subcommand, so no session
     * is touched.
     */
    private static String decryptSite25(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(26, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(26, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 27. It supplies the confirmation sent after removeSession returns.
     */
    private static String decryptSite26(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(27, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(27, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 28. It supplies the prefix before the exception text in the catch of execute. If this
     * call itself throws, the throw leaves execute, since it runs inside the catch.
     */
    private static String decryptSite27(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(28, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(28, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Cell 29, the last of the 30 cells. Only the constructor calls it, so the first construction
     * links it.
     */
    private static String decryptSite28(int id, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(29, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(29, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name
     * built from a one-byte array and a descriptor from StringDecoder7.B. The target is adapted
     * with asType to the requested type, so the equality test in site passes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 39, 66), AccountCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any Exception becomes a RuntimeException whose message joins fixed pieces with the
            // requested name and type. That is not an Error, so site wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68) + name + StringDecoder7.A("", (byte) 39, 65) + type.toString(), e);
        }
    }

    // Stands in for invokedynamic: caches each linked call site or its linkage error.
    private static final class CallSiteLink {
        /**
         * The linked CallSite or MethodHandle. It is null when linking failed.
         */
        final Object value;
        /**
         * A non-null value makes every get on this link throw the stored error.
         */
        final LinkageError error;

        CallSiteLink(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() >= 2 && method.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflection failure into a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException maps to IllegalAccessError, NoSuchMethodException
         * to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The new error's cause is the original cause when there is one, else the
                // reflection exception itself, so the stack trace still shows the lookup that
                // failed.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * One slot per owner, indexes 0 to 29. AtomicReferenceArray lets compareAndSet publish
         * each link once even when threads link the same slot together.
         */
        static final AtomicReferenceArray<AccountCommand.CallSiteLink> cells = new AtomicReferenceArray<>(30);

        /**
         * Same unchecked-cast rethrow as rethrow above. Callers use throw pass(x), so a checked
         * throwable from invokeExact leaves without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Stores only into an empty slot, then returns whatever the slot holds. For example, if
         * two threads link cell 5 together, the first compareAndSet wins, the second fails, and
         * both callers get the first link.
         */
        static CallSiteLink keep(int cell, Object value, LinkageError linkageError) {
            CallSiteLink.cells.compareAndSet(cell, null, new CallSiteLink(value, linkageError));
            return CallSiteLink.cells.get(cell);
        }

        /**
         * Returns the linked value or throws the stored error. A failed slot never yields null to
         * a caller.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap handle with the lookup, name and type, then insists on a CallSite
         * whose target type equals args[2]. The ClassCastException and WrongMethodTypeException
         * thrown inside the try are not Errors, so they come out wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object made = method.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unwrapped, so a LinkageError raised while bootstrapping
                // reaches the decryptSite catch as it was thrown.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    }
}
