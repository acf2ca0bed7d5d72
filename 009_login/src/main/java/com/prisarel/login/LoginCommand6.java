/*
 * Implements an email command for player accounts: setting or changing an address, checked against
 * allowed and blocked domain lists, a configured placeholder, a per-address account limit and
 * cooldowns; removing it after the user repeats it; and completing the domain part while typing.
 * Message fragments and eight built-in completion suggestions come from site$ helpers, which link
 * a call site on first use and cache the result, or the linkage error, in Linkage$.cells. The
 * static initializer runs in a fixed order: numeric settings, array allocation, initStrings
 * filling the encrypted table, then the suggestion list. Method a decrypts one table entry on
 * demand and caches the plaintext.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand6 extends CommandBase {
    /**
     * The static fields below, apart from executeArgCount and the final list, are assigned once in
     * the static block. Most hold small integers computed from shift or bit-reverse expressions.
     * Each long pair named Key and Mask is combined with XOR where it is passed to a site$ helper.
     */
    private static long removeUsageSuffixKey;
    private static int removeUsageArgIndex;
    private static int removeCooldown;
    private static int blockedDomainsArgsLength;
    private static int firstSuggestionIndex;
    private static int removeCooldownValueIndex;
    private static int usagePrefixId;
    private static int savedArgsLength;
    private static int mismatchArgsLength;
    /**
     * Fallback completion strings, eight of them, filled by the static block from site$0 to
     * site$7; Arrays.asList gives a fixed-size list backed by the entries array.
     */
    private static final List<String> suggestions;
    private static long fifthSuggestionKey;
    private static int usageLabelIdMask;
    private static int invalidArgsLength;
    private static int separatorChar;
    private static long removeUsageLabelKey;
    private static long removeUsageSuffixMask;
    private static int emailLengthLimit;
    private static int eighthSuggestionId;
    private static int savedLabelIndex;
    private static int confirmArgIndex;
    private static long eighthSuggestionMask;
    private static int removeUsageArgsLength;
    private static int removeArgCount;
    private static int pendingLabelIndex;
    private static int blockedArgsLength;
    private static int domainListStart;
    private static long usageSeparatorMask;
    private static int thirdSuggestionIdMask;
    private static int thirdSuggestionId;
    private static long firstSuggestionMask;
    private static int fifthSuggestionIndex;
    private static long secondSuggestionKey;
    private static int notAllowedArgsLength;
    private static int removeUsageSuffixId;
    private static int defaultAllowedFlag;
    private static int domainIndex;
    private static int savedEmailIndex;
    private static int noEmailArgsLength;
    private static long removeUsageLabelMask;
    private static int blockedFlag;
    private static int removeUsagePrefixId;
    private static int decryptedCount;
    private static int emailPartCount;
    private static int fifthSuggestionId;
    /**
     * Input table of 18 slots, filled by initStrings; a reads a slot as Base64 text and decrypts
     * it.
     */
    private static String[] encrypted;
    private static int removeUsageSeparatorId;
    private static long stringKey;
    private static int suggestionCount;
    private static int alreadySetEmailIndex;
    private static int defaultBlockedFlag;
    private static int completeArgIndex;
    private static int allowedDomainsArgsLength;
    private static int fourthSuggestionIndex;
    private static long fifthSuggestionMask;
    private static int sixthSuggestionIndex;
    private static long domainPrefixMask;
    private static long seventhSuggestionKey;
    private static int domainPrefixId;
    private static int secondSuggestionIndex;
    private static int changeCooldown;
    private static long removeUsageSeparatorMask;
    private static int cooldownValueIndex;
    private static int removeUsageLabelId;
    private static long sixthSuggestionKey;
    private static int usageSeparatorId;
    private static int emailArgIndex;
    private static int allowedFlag;
    private static int removeUsageArgumentIndex;
    private static int usageLabelId;
    private static long domainPrefixKey;
    private static long usagePrefixKey;
    private static int removeCooldownArgsLength;
    private static int pendingArgsLength;
    private static long usagePrefixMask;
    private static long usageSuffixMask;
    private static int reservedArgsLength;
    private static long firstSuggestionKey;
    private static int limitLabelIndex;
    private static int encryptedCount;
    private static int notFound;
    private static int secondSuggestionId;
    private static int seventhSuggestionIndex;
    private static int seventhSuggestionId;
    private static int completeArgCount;
    private static long removeUsageSeparatorKey;
    private static int usageArgsLength;
    private static int cooldownArgsLength;
    private static long usageSuffixKey;
    private static int sixthSuggestionId;
    private static int blockedDomainIndex;
    private static int usageSuffixId;
    private static long usageSeparatorKey;
    private static long thirdSuggestionKey;
    private static int removedArgsLength;
    private static int alreadySetLabelIndex;
    private static int defaultListStart;
    private static long eighthSuggestionKey;
    private static long usageLabelKey;
    private static int eighthSuggestionIndex;
    private static int limitArgsLength;
    private static int thirdSuggestionIndex;
    private static int mismatchLabelIndex;
    private static int firstSuggestionId;
    private static int fourthSuggestionId;
    private static int completeBlockedArgsLength;
    private static int completeAllowedArgsLength;
    private static int alreadySetArgsLength;
    private static long fourthSuggestionKey;
    private static int usageArgumentIndex;
    private static long sixthSuggestionMask;
    private static int noEmailLabelIndex;
    private static long removeUsagePrefixKey;
    private static int separatorId;
    /**
     * Rotate-right of 2^27 by 26 bits (122 & 31): 2^27 >>> 26 is 2 and the left shift by 6
     * overflows to 0, so execute requires exactly 2 arguments.
     */
    private static int executeArgCount = 134217728 >>> 122 | 134217728 << ~122 + 1;
    private static int usageArgIndex;
    /**
     * Per-slot cache of plaintext produced by a; a null slot means that index has not been decoded
     * yet.
     */
    private static String[] decrypted;
    private static long separatorKey;

    static {
        // Each x >>> n | x << ~n + 1 form is a 32-bit rotate right by n & 31, because ~n + 1
        // equals -n and Java masks int shift counts to five bits; the << -n forms are the same.
        // Here 105 & 31 is 9 and -105 & 31 is 23, so 512 >>> 9 gives 1 and 512 << 23 overflows to
        // 0: usageArgsLength is 1.
        usageArgsLength = 512 >>> 105 | 512 << ~105 + 1;
        // Integer.reverse mirrors all 32 bits, so reverse(0) is 0 and reverse(Integer.MIN_VALUE),
        // whose only set bit is 31, is 1. The & ~0 suffix on other lines leaves a value unchanged.
        usageArgIndex = Integer.reverse(0);
        usagePrefixId = Integer.reverse(0);
        usagePrefixKey = Long.reverse(-7027739187617431077L);
        usagePrefixMask = Long.reverse(-4611686018427387904L);
        usageSeparatorId = (2 >>> 193 | 2 << -193) & ~0;
        usageSeparatorKey = Long.reverse(-7027739187617431077L);
        usageSeparatorMask = Long.reverse(-4611686018427387904L);
        usageArgumentIndex = Integer.reverse(0);
        usageLabelId = (131072 >>> 112 | 131072 << ~112 + 1) & ~0;
        usageLabelIdMask = -1 >>> 155 | -1 << ~155 + 1;
        usageLabelKey = Long.reverse(6807318867664732635L);
        usageSuffixId = (6291456 >>> 53 | 6291456 << ~53 + 1) & ~0;
        usageSuffixKey = Long.reverse(-7027739187617431077L);
        usageSuffixMask = Long.reverse(-4611686018427387904L);
        // 8 rotated right by 3 is 1, so the address is read from args[1], while args[0] feeds the
        // usage text.
        emailArgIndex = 8 >>> 67 | 8 << ~67 + 1;
        // 2^29 rotated right by 28 gives 2 slots: index 0 holds the command label and index 1
        // (reverse of MIN_VALUE) holds the current email.
        alreadySetArgsLength = 536870912 >>> 124 | 536870912 << -124;
        alreadySetLabelIndex = Integer.reverse(0);
        alreadySetEmailIndex = Integer.reverse(Integer.MIN_VALUE);
        cooldownArgsLength = Integer.reverse(Integer.MIN_VALUE);
        cooldownValueIndex = Integer.reverse(0);
        // 3932160 is 15 × 2^18; rotating it right by 18 (242 & 31) leaves 15, the value handed to
        // the change-cooldown message.
        changeCooldown = 3932160 >>> 242 | 3932160 << ~242 + 1;
        pendingArgsLength = (8 >>> 35 | 8 << -35) & ~0;
        pendingLabelIndex = (0 >>> 128 | 0 << ~128 + 1) & ~0;
        separatorId = Integer.reverse(536870912);
        separatorKey = Long.reverse(6807318867664732635L);
        // 8323072 rotated right by 15 (175 & 31) is 254; execute only accepts addresses shorter
        // than that.
        emailLengthLimit = 8323072 >>> 175 | 8323072 << -175;
        // reverse(2^30) is 2, so the split must yield exactly two parts.
        emailPartCount = Integer.reverse(1073741824);
        invalidArgsLength = 0 >>> 220 | 0 << ~220 + 1;
        allowedDomainsArgsLength = Integer.reverse(0);
        // 2^28 rotated right by 28 is 1, which selects split[1] for the allowed check;
        // blockedDomainIndex (reverse of MIN_VALUE) is also 1.
        domainIndex = 268435456 >>> 28 | 268435456 << ~28 + 1;
        notAllowedArgsLength = (0 >>> 120 | 0 << -120) & ~0;
        blockedDomainsArgsLength = Integer.reverse(0);
        blockedDomainIndex = Integer.reverse(Integer.MIN_VALUE);
        blockedArgsLength = Integer.reverse(0);
        reservedArgsLength = 0 >>> 253 | 0 << ~253 + 1;
        limitArgsLength = Integer.reverse(Integer.MIN_VALUE);
        limitLabelIndex = Integer.reverse(0);
        savedArgsLength = Integer.reverse(1073741824);
        savedLabelIndex = Integer.reverse(0);
        savedEmailIndex = Integer.reverse(Integer.MIN_VALUE);
        // 512 rotated right by 8 (136 & 31) is 2, so removal also requires exactly two arguments;
        // confirmArgIndex below is 1.
        removeArgCount = (512 >>> 136 | 512 << -136) & ~0;
        removeUsageArgsLength = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;
        removeUsageArgIndex = 0 >>> 3 | 0 << ~3 + 1;
        removeUsagePrefixId = Integer.reverse(-1610612736);
        removeUsagePrefixKey = Long.reverse(6807318867664732635L);
        removeUsageSeparatorId = Integer.reverse(1610612736);
        removeUsageSeparatorKey = Long.reverse(-7027739187617431077L);
        removeUsageSeparatorMask = Long.reverse(-4611686018427387904L);
        removeUsageArgumentIndex = (0 >>> 142 | 0 << ~142 + 1) & ~0;
        removeUsageLabelId = Integer.reverse(-536870912);
        removeUsageLabelKey = Long.reverse(-7027739187617431077L);
        removeUsageLabelMask = Long.reverse(-4611686018427387904L);
        removeUsageSuffixId = (4096 >>> 233 | 4096 << ~233 + 1) & ~0;
        removeUsageSuffixKey = Long.reverse(-7027739187617431077L);
        removeUsageSuffixMask = Long.reverse(-4611686018427387904L);
        // Removal messages: the noEmail, mismatch and cooldown arrays each have one slot at index
        // 0, the removed message gets zero slots, and removeCooldown is 120 rotated right by 3,
        // which is 15.
        noEmailArgsLength = (65536 >>> 176 | 65536 << -176) & ~0;
        noEmailLabelIndex = Integer.reverse(0);
        confirmArgIndex = Integer.reverse(Integer.MIN_VALUE);
        mismatchArgsLength = (524288 >>> 83 | 524288 << -83) & ~0;
        mismatchLabelIndex = 0 >>> 175 | 0 << -175;
        removeCooldownArgsLength = Integer.reverse(Integer.MIN_VALUE);
        removeCooldownValueIndex = Integer.reverse(0);
        removeCooldown = (120 >>> 35 | 120 << ~35 + 1) & ~0;
        removedArgsLength = 0 >>> 80 | 0 << ~80 + 1;
        // Tab completion acts only on 2 arguments (reverse of 2^30) and inspects args[1]. notFound
        // rotates -1, which stays -1, the value lastIndexOf returns when the character is absent.
        completeArgCount = Integer.reverse(1073741824);
        completeArgIndex = 268435456 >>> 28 | 268435456 << ~28 + 1;
        separatorChar = (2 >>> 155 | 2 << ~155 + 1) & ~0;
        notFound = (-1 >>> 245 | -1 << -245) & ~0;
        completeAllowedArgsLength = Integer.reverse(0);
        completeBlockedArgsLength = Integer.reverse(0);
        defaultListStart = Integer.reverse(0);
        // 1024 rotated right by 10 is 1 and 0 stays 0, so in the fallback stream entries not in
        // the blocked list pass and blocked ones are dropped. allowedFlag and blockedFlag below
        // give the same 1 and 0 for the allowed-domain stream.
        defaultAllowedFlag = 1024 >>> 10 | 1024 << -10;
        defaultBlockedFlag = 0 >>> 2 | 0 << -2;
        domainListStart = (0 >>> 173 | 0 << ~173 + 1) & ~0;
        allowedFlag = (32 >>> 37 | 32 << -37) & ~0;
        blockedFlag = 0 >>> 129 | 0 << ~129 + 1;
        domainPrefixId = (147456 >>> 142 | 147456 << ~142 + 1) & ~0;
        domainPrefixKey = Long.reverse(-7027739187617431077L);
        domainPrefixMask = Long.reverse(-4611686018427387904L);
        // reverse(0x48000000) sets bits 1 and 4, giving 18. encryptedCount rotates the same value
        // right by 26 to 0x12, also 18, which matches the 18 slots initStrings fills.
        decryptedCount = Integer.reverse(1207959552);
        encryptedCount = 1207959552 >>> 90 | 1207959552 << ~90 + 1;
        // reverse(2^28) gives 8 suggestion slots. The index fields below work out to 0 through 7
        // in order; for example, 196608 (3 × 2^16) rotated right by 16 is 3, and
        // reverse(0xE0000000) is 7.
        suggestionCount = Integer.reverse(268435456);
        firstSuggestionIndex = 0 >>> 213 | 0 << ~213 + 1;
        firstSuggestionId = Integer.reverse(1342177280);
        firstSuggestionKey = Long.reverse(-7027739187617431077L);
        firstSuggestionMask = Long.reverse(-4611686018427387904L);
        secondSuggestionIndex = Integer.reverse(Integer.MIN_VALUE);
        secondSuggestionId = 2816 >>> 136 | 2816 << -136;
        secondSuggestionKey = Long.reverse(6807318867664732635L);
        thirdSuggestionIndex = Integer.reverse(1073741824);
        thirdSuggestionId = (384 >>> 165 | 384 << -165) & ~0;
        thirdSuggestionIdMask = Integer.reverse(-1);
        thirdSuggestionKey = Long.reverse(6807318867664732635L);
        fourthSuggestionIndex = (196608 >>> 16 | 196608 << -16) & ~0;
        fourthSuggestionId = (104 >>> 163 | 104 << ~163 + 1) & ~0;
        fourthSuggestionKey = Long.reverse(6807318867664732635L);
        fifthSuggestionIndex = Integer.reverse(536870912);
        fifthSuggestionId = Integer.reverse(1879048192);
        fifthSuggestionKey = Long.reverse(-7027739187617431077L);
        fifthSuggestionMask = Long.reverse(-4611686018427387904L);
        sixthSuggestionIndex = (1310720 >>> 50 | 1310720 << ~50 + 1) & ~0;
        sixthSuggestionId = Integer.reverse(-268435456);
        sixthSuggestionKey = Long.reverse(-7027739187617431077L);
        sixthSuggestionMask = Long.reverse(-4611686018427387904L);
        seventhSuggestionIndex = Integer.reverse(1610612736);
        seventhSuggestionId = 1073741824 >>> 250 | 1073741824 << ~250 + 1;
        seventhSuggestionKey = Long.reverse(6807318867664732635L);
        eighthSuggestionIndex = Integer.reverse(-536870912);
        eighthSuggestionId = Integer.reverse(-2013265920);
        eighthSuggestionKey = Long.reverse(-7027739187617431077L);
        eighthSuggestionMask = Long.reverse(-4611686018427387904L);
        // Both arrays are allocated here because initStrings writes straight into encrypted and
        // would fail on a null array; the suggestion entries are built only after it returns.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
        String[] entries = new String[suggestionCount];
        // Each site$ helper returns the String produced for its id and key. Keys that have a Mask
        // field are XORed with it first. The third id is ANDed with thirdSuggestionIdMask,
        // reverse(-1), which is -1 and changes nothing.
        entries[firstSuggestionIndex] = site$0(firstSuggestionId, firstSuggestionKey ^ firstSuggestionMask);
        entries[secondSuggestionIndex] = site$1(secondSuggestionId, secondSuggestionKey);
        entries[thirdSuggestionIndex] = site$2(thirdSuggestionId & thirdSuggestionIdMask, thirdSuggestionKey);
        entries[fourthSuggestionIndex] = site$3(fourthSuggestionId, fourthSuggestionKey);
        entries[fifthSuggestionIndex] = site$4(fifthSuggestionId, fifthSuggestionKey ^ fifthSuggestionMask);
        entries[sixthSuggestionIndex] = site$5(sixthSuggestionId, sixthSuggestionKey ^ sixthSuggestionMask);
        entries[seventhSuggestionIndex] = site$6(seventhSuggestionId, seventhSuggestionKey);
        entries[eighthSuggestionIndex] = site$7(eighthSuggestionId, eighthSuggestionKey ^ eighthSuggestionMask);
        suggestions = Arrays.asList(entries);
    }

    // Decrypts the string stored at the given index once and caches it.
    private static String a(int n, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is folded with 3 and a constant into the key material; initStrings
        // folds stringKey with the same constant but without the ^ 3L.
        long key = seed ^ 3L ^ 0x821d0cdc9e0c052bL;
        // Only a null slot is decoded; later calls with the same index return the stored string
        // without touching the cipher.
        if (decrypted[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either engine is rethrown unchecked, with a message from
                // StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70));
            }
            // Key bytes are taken most significant first: array[0] is bits 63 to 56 of key, and
            // array[i] is the byte that starts 8 × i bits further down.
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes; the 8-byte array
            // becomes a key through DESKeySpec and the factory.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. A wrong key shows up as the
            // padding or block-size exceptions that a declares.
            decrypted[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[n])), StandardCharsets.UTF_8);
        }
        return decrypted[n];
    }

    /**
     * Sets or changes the account's email from args[1]. Each rejection sends exactly one localized
     * message and returns, and the setters run only after every check has passed.
     */
    @Override
    protected void execute(PlayerSession6 session, AccountRecord2 csa, ClientSession ms, MessageSender sender,
            String alias, String[] args) {
        // Any count other than 2 builds one usage string from message fragments, the lowercased
        // alias, args[0] and the command label, and passes it as the single message argument.
        if (args.length != executeArgCount) {
            Object[] usageArgs = new Object[usageArgsLength];
            usageArgs[usageArgIndex] = site$8(usagePrefixId, usagePrefixKey ^ usagePrefixMask) + alias.toLowerCase(Locale.ENGLISH)
                    + site$9(usageSeparatorId, usageSeparatorKey ^ usageSeparatorMask)
                    + args[usageArgumentIndex].toLowerCase(Locale.ENGLISH)
                    + site$10(usageLabelId & usageLabelIdMask, usageLabelKey) + sessionHelper.getCommandLabel()
                    + site$11(usageSuffixId, usageSuffixKey ^ usageSuffixMask);
            LocalizedMessages.sendMessage(session, Messages.keyLongX, usageArgs);
            return;
        }
        // Lowercasing with Locale.ENGLISH keeps comparisons and the stored value independent of
        // the server's default locale; this lowercased form is what gets saved.
        String lowerCase = args[emailArgIndex].toLowerCase(Locale.ENGLISH);
        String currentEmail = sessionHelper.getEmail(csa);
        // Applies only when an address is already set and the CHANGE action applies. Re-entering
        // the same address, ignoring case, reports it as already set, and an active cooldown
        // blocks the change with the value 15.
        if (currentEmail != null && sessionHelper.hasAction(csa, EmailAction.CHANGE)) {
            if (currentEmail.equalsIgnoreCase(lowerCase)) {
                Object[] alreadySetArgs = new Object[alreadySetArgsLength];
                alreadySetArgs[alreadySetLabelIndex] = sessionHelper.getCommandLabel();
                alreadySetArgs[alreadySetEmailIndex] = currentEmail;
                LocalizedMessages.sendMessage(session, Messages.emailSet, alreadySetArgs);
                return;
            }
            if (sessionHelper.isOnCooldown(csa)) {
                Object[] cooldownArgs = new Object[cooldownArgsLength];
                cooldownArgs[cooldownValueIndex] = changeCooldown;
                LocalizedMessages.sendMessage(session, Messages.onCooldown, cooldownArgs);
                return;
            }
        }
        // A pending email blocks any new address, whether or not the branch above was taken.
        if (csa.getState().getPendingEmail() != null) {
            Object[] pendingArgs = new Object[pendingArgsLength];
            pendingArgs[pendingLabelIndex] = sessionHelper.getCommandLabel();
            LocalizedMessages.sendMessage(session, Messages.emailPending, pendingArgs);
            return;
        }
        // The separator is a regex supplied by site$12. String.split drops trailing empty parts,
        // so input that ends in the separator yields one part and fails the count test, while two
        // separators with text after each give three parts.
        String[] split = lowerCase.split(site$12(separatorId, separatorKey));
        // Both conditions must hold, for example a 30-character address that splits into exactly
        // two parts; otherwise control falls through to the invalidEmail message.
        if (lowerCase.length() < emailLengthLimit && split.length == emailPartCount) {
            List<String> allowed = WordLists.allowedDomains.getList(new Object[allowedDomainsArgsLength]);
            // An empty allowed list places no limit on the domain. A non-empty list must contain
            // the lowercased split[1] exactly.
            if (!allowed.isEmpty() && !allowed.contains(split[domainIndex].toLowerCase(Locale.ENGLISH))) {
                LocalizedMessages.sendMessage(session, Messages.domainNotAllowed, new Object[notAllowedArgsLength]);
                return;
            }
            List<String> blocked = WordLists.blockedDomains.getList(new Object[blockedDomainsArgsLength]);
            // The blocked list is consulted only when it is non-empty; a hit sends the same
            // domainNotAllowed message as a miss on the allowed list.
            if (!blocked.isEmpty() && blocked.contains(split[blockedDomainIndex].toLowerCase(Locale.ENGLISH))) {
                LocalizedMessages.sendMessage(session, Messages.domainNotAllowed, new Object[blockedArgsLength]);
                return;
            }
            // The configured placeholder address cannot be claimed; the comparison ignores case.
            if (pluginAccess.getPlugin().getSettings().getConfig().placeholderEmail.equalsIgnoreCase(lowerCase)) {
                LocalizedMessages.sendMessage(session, Messages.emailNotAccepted, new Object[reservedArgsLength]);
                return;
            }
            // A limit of zero or less turns the per-address cap off. Otherwise reaching the limit
            // rejects the address; for example, 3 existing accounts with a limit of 3 are refused.
            int limit = WordLists.maxAccountsPerEmail.getInt();
            if (limit > 0 && sessionHelper.countAccounts(pluginAccess, lowerCase) >= limit) {
                Object[] limitArgs = new Object[limitArgsLength];
                limitArgs[limitLabelIndex] = sessionHelper.getCommandLabel();
                LocalizedMessages.sendMessage(session, Messages.emailLimitReached, limitArgs);
                return;
            }
            // Action state is reset before the new address is stored and sent through sender. The
            // confirmation reuses the emailSet message, passing the label and the new address.
            sessionHelper.resetAction(csa);
            sessionHelper.setEmail(csa, lowerCase);
            sender.updateEmail(csa, session, lowerCase);
            Object[] savedArgs = new Object[savedArgsLength];
            savedArgs[savedLabelIndex] = sessionHelper.getCommandLabel();
            savedArgs[savedEmailIndex] = lowerCase;
            LocalizedMessages.sendMessage(session, Messages.emailSet, savedArgs);
            return;
        }
        LocalizedMessages.sendMessage(session, Messages.invalidEmail, new Object[invalidArgsLength]);
    }

    /**
     * Completes the domain part of the second of two arguments once it contains separatorChar; any
     * other input falls back to the base class.
     */
    @Override
    protected List<String> tabComplete(CommandSender2 sender, String alias, String[] args) {
        if (args.length == completeArgCount) {
            String str = args[completeArgIndex];
            if (!str.isEmpty()) {
                // lastIndexOf takes the last occurrence. With "abc", then the separator, then
                // "de", lastIndexOf is 3: substring(3) is the separator plus "de", which
                // candidates must start with, and substring(0, 3), "abc", is prepended to each
                // kept candidate.
                int lastIndexOf = str.lastIndexOf(separatorChar);
                if (lastIndexOf != notFound) {
                    List<String> allowed = WordLists.allowedDomains.getList(new Object[completeAllowedArgsLength]);
                    List<String> blocked = WordLists.blockedDomains.getList(new Object[completeBlockedArgsLength]);
                    // A non-empty allowed list replaces the built-in suggestions. Each domain gets
                    // the site$13 string in front, is matched against the typed suffix, is checked
                    // against the blocked list as the whole candidate string, and is joined to the
                    // typed part before the separator. Only the candidate is lowercased for the
                    // prefix test; the typed suffix is compared as entered.
                    if (!allowed.isEmpty()) {
                        return allowed.stream().map(domain -> site$13(domainPrefixId, domainPrefixKey ^ domainPrefixMask) + domain)
                                .filter(entry -> entry.toLowerCase(Locale.ENGLISH).startsWith(str.substring(lastIndexOf)))
                                .filter(entry -> !blocked.contains(entry) ? (allowedFlag & 1) != 0 : (blockedFlag & 1) != 0)
                                .map(entry -> str.substring(domainListStart, lastIndexOf) + entry)
                                .collect(Collectors.toList());
                    }
                    // With no allowed list, the eight static suggestions go through the same
                    // prefix, blocked and join steps, without the site$13 prefix.
                    return suggestions.stream()
                            .filter(entry -> entry.toLowerCase(Locale.ENGLISH).startsWith(str.substring(lastIndexOf)))
                            .filter(entry -> !blocked.contains(entry) ? (defaultAllowedFlag & 1) != 0 : (defaultBlockedFlag & 1) != 0)
                            .map(entry -> str.substring(defaultListStart, lastIndexOf) + entry)
                            .collect(Collectors.toList());
                }
            }
        }
        return super.tabComplete(sender, alias, args);
    }

    /**
     * Removes the account's email after the user repeats it. The checks run in order: argument
     * count, existing address, confirmation match, then removal cooldown; each rejection sends one
     * message and returns.
     */
    @Override
    protected void executeWithoutSession(PlayerSession6 session, AccountRecord2 csa, MessageSender sender,
            String alias, String[] args) {
        // Builds the usage string the same way as execute, from its own fragments; args[0] is
        // included.
        if (args.length != removeArgCount) {
            Object[] usageArgs = new Object[removeUsageArgsLength];
            usageArgs[removeUsageArgIndex] = site$14(removeUsagePrefixId, removeUsagePrefixKey) + alias.toLowerCase(Locale.ENGLISH)
                    + site$15(removeUsageSeparatorId, removeUsageSeparatorKey ^ removeUsageSeparatorMask)
                    + args[removeUsageArgumentIndex].toLowerCase(Locale.ENGLISH)
                    + site$16(removeUsageLabelId, removeUsageLabelKey ^ removeUsageLabelMask) + sessionHelper.getCommandLabel()
                    + site$17(removeUsageSuffixId, removeUsageSuffixKey ^ removeUsageSuffixMask);
            LocalizedMessages.sendMessage(session, Messages.keyLongX, usageArgs);
            return;
        }
        // Uses getCurrentEmail, not the getEmail that execute calls; null means there is nothing
        // to remove.
        String currentEmail = sessionHelper.getCurrentEmail(csa);
        if (currentEmail == null) {
            Object[] noEmailArgs = new Object[noEmailArgsLength];
            noEmailArgs[noEmailLabelIndex] = sessionHelper.getCommandLabel();
            LocalizedMessages.sendMessage(session, Messages.noEmail, noEmailArgs);
            return;
        }
        // The confirmation in args[1] must match the stored address, ignoring case. A mismatch
        // reuses the invalidEmail message but, unlike execute, passes the command label.
        if (!currentEmail.equalsIgnoreCase(args[confirmArgIndex])) {
            Object[] mismatchArgs = new Object[mismatchArgsLength];
            mismatchArgs[mismatchLabelIndex] = sessionHelper.getCommandLabel();
            LocalizedMessages.sendMessage(session, Messages.invalidEmail, mismatchArgs);
            return;
        }
        // The cooldown applies only when the REMOVE action is recorded, and it reports 15 as its
        // value.
        if (sessionHelper.hasAction(csa, EmailAction.REMOVE) && sessionHelper.isOnCooldown(csa)) {
            Object[] cooldownArgs = new Object[removeCooldownArgsLength];
            cooldownArgs[removeCooldownValueIndex] = removeCooldown;
            LocalizedMessages.sendMessage(session, Messages.onCooldown, cooldownArgs);
            return;
        }
        // removeEmail receives the account and the session; the removed message takes no
        // arguments.
        sender.removeEmail(csa, session);
        LocalizedMessages.sendMessage(session, Messages.emailRemoved, new Object[removedArgsLength]);
    }

    /**
     * Stores stringKey and fills the encrypted table from StringDecoder7, after setting up a DES
     * cipher the same way a does. Any Throwable escapes unchecked through rethrow, so a failure
     * here aborts the static initializer.
     */
    private static void initStrings() {
        try {
            stringKey = -2629785791233122695L;
            long key = stringKey ^ 0x821d0cdc9e0c052bL;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With length 1 the loop runs once, for i = 0, and case 0 writes all 18 slots, 0
            // through 17.
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 7, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 7, 67);
                        encrypted[2] = StringDecoder7.A("", (byte) 7, 65);
                        encrypted[3] = StringDecoder7.D("", (byte) 7, 68);
                        encrypted[4] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[5] = StringDecoder7.E("", (byte) 7, 69);
                        encrypted[6] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[7] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[8] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[9] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[10] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[11] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[12] = StringDecoder7.E("", (byte) 7, 69);
                        encrypted[13] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[14] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[15] = StringDecoder7.A("", (byte) 7, 65);
                        encrypted[16] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[17] = StringDecoder7.D("", (byte) 7, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 7, 69);
                        encrypted[1] = StringDecoder7.C("", (byte) 7, 67);
                        encrypted[2] = StringDecoder7.D("", (byte) 7, 68);
                        encrypted[3] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[4] = StringDecoder7.A("", (byte) 7, 65);
                        encrypted[5] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[6] = StringDecoder7.E("", (byte) 7, 69);
                        encrypted[7] = StringDecoder7.B("", (byte) 7, 66);
                        encrypted[8] = StringDecoder7.A("", (byte) 7, 65);
                        encrypted[9] = StringDecoder7.E("", (byte) 7, 69);
                        encrypted[10] = StringDecoder7.C("", (byte) 7, 67);
                        encrypted[11] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[12] = StringDecoder7.C("", (byte) 7, 67);
                        encrypted[13] = StringDecoder7.C("", (byte) 7, 67);
                        encrypted[14] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[15] = StringDecoder7.F("", (byte) 7, 70);
                        encrypted[16] = StringDecoder7.D("", (byte) 7, 68);
                        encrypted[17] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Wraps a static method of this class in a MutableCallSite. The method is found by a name
     * built from a byte array and a descriptor from StringDecoder7, then adapted with asType to
     * the requested type. Its own parameters match type$0. Any exception, including a
     * WrongMethodTypeException from asType, becomes a RuntimeException that names the requested
     * name and type and keeps the original as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 1, 65),
                            LoginCommand6.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 1, 66) + bootstrapName
                    + StringDecoder7.E("", (byte) 1, 69) + type.toString(), e);
        }
    }

    /**
     * Passes the handler and CommandType.EMAIL up to CommandBase.
     */
    public LoginCommand6(CommandHandler2 handler) {
        super(handler, CommandType.EMAIL);
    }

    /**
     * Throws t unchanged. The unchecked cast to T lets checked throwables pass without a throws
     * clause, and the RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * site$0 uses cell 0, handle$0 uses cell 1, and each later site$N uses cell N + 1, up to cell
     * 18 for site$17. The first call links a call site of type (int, long) String through the
     * handle$0 bootstrap and keeps the site or the error. invokeExact needs exactly that
     * signature, which the String cast and the int and long arguments supply.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // Linkage$.site passes the lookup, a name and type$1 to the bootstrap handle and
                // checks the target type of the returned site.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Anything thrown by the target passes through unchanged via Linkage$.pass.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Finds and caches in cell 1 a static method of this class with the type$0 signature.
     * Reflective failures are turned into the matching LinkageError by Linkage$.failure and cached
     * too; once an outcome is kept, later calls return or rethrow it without a new lookup.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand6.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: Lookup, name and MethodType in, Object out, the same shape as bootstrap
     * above.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type that every site$N invokes: (int, long) returning String.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as site$0, with cell 2; supplies the second suggestion.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 3; supplies the third suggestion.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 4; supplies the fourth suggestion.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 5; supplies the fifth suggestion.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 6; supplies the sixth suggestion.
     */
    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 7; supplies the seventh suggestion.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 8; supplies the eighth suggestion.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 9; supplies the first fragment of execute's usage text.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 10; supplies the fragment between the alias and args[0] in execute's
     * usage text.
     */
    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 11; supplies the fragment before the command label in execute's usage
     * text.
     */
    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 12; supplies the closing fragment of execute's usage text.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 13; supplies the regex that execute splits the address on.
     */
    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 14; supplies the string placed before each allowed domain in tab
     * completion.
     */
    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 15; supplies the first fragment of the removal usage text.
     */
    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 16; supplies the fragment between the alias and args[0] in the
     * removal usage text.
     */
    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 17; supplies the fragment before the command label in the removal
     * usage text.
     */
    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking with cell 18, the last slot of the 19-cell array; supplies the closing fragment
     * of the removal usage text.
     */
    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Holds one immutable linking outcome, either a value or a LinkageError, per cell of an
     * AtomicReferenceArray shared by handle$0 and all site$ helpers.
     */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the cell is still null. When first calls run
         * concurrently, the first outcome wins and every caller gets that stored outcome back,
         * even one whose own attempt turned out differently.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. A result that is not a CallSite raises
         * ClassCastException, and a target whose type differs from arguments[2] raises
         * WrongMethodTypeException; both are then wrapped in BootstrapMethodError, while Errors
         * from the bootstrap pass through unwrapped.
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
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else maps to
         * IncompatibleClassChangeError. The new error keeps the message and takes the exception's
         * cause, or the exception itself when there is no cause.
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
         * Same unchecked rethrow as rethrow; it lets the Throwable from invokeExact leave site$N
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
