/*
 * Handles a player command that adds an email address to an account or removes it, and completes
 * the domain part of an address on tab. Argument counts, array slots and other numbers are
 * computed once in the static initializer. Fixed text comes from an eighteen-entry table:
 * initStrings fills it and a(int, long) decrypts entries on demand. Each decodeSite method reaches
 * that decryption through a call site created on first use and cached in a Linkage cell. The table
 * must therefore be filled before any decodeSite call, so initStrings runs before the command
 * names are decoded.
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

public class LoginCommand extends BaseCommand {

    /**
     * Exclusive upper bound on the length of an address the add path accepts; a longer or equal
     * address is answered with INVALID_EMAIL.
     */
    private static int maxInputLength;
    private static long removeUsageSecondKey;
    private static int domainBlockedArgCount;
    private static int sixthNameIdMask;
    private static int nameCount;
    private static int addUsageSlot;
    private static int addWhitelistArgCount;
    private static long removeUsageThirdKey;
    private static long addUsageSecondKey;
    private static int addSubcommandIndex;
    private static int removeUsageThirdId;
    private static long seventhNameKey;
    private static int notFound;
    private static int blacklistPartIndex;
    private static int noEmailArgCount;
    private static int seventhNameId;
    private static int addUsageFirstId;
    private static int eighthNameSlot;
    private static int completeArgCount;
    private static int addUsageArgCount;
    private static int pendingArgCount;
    private static int secondNameId;
    private static long thirdNameKey;
    private static int removeEmailIndex;
    private static long fourthNameKey;
    private static int emailPartCount;
    private static long prefixKeyMask;
    private static int removeCooldownArgCount;
    private static long sixthNameKey;
    private static int nameKeepFlag;
    private static int separatorId;
    private static int addedLabelSlot;
    private static int removeUsageSecondId;
    private static long addUsageFirstKeyMask;
    private static int repeatedEmailSlot;
    /**
     * Cache of decrypted entries, indexed like encryptedStrings. A null slot means the entry has
     * not been decrypted yet, and a(int, long) fills it on the first request.
     */
    private static String[] decryptedStrings;
    private static int removeUsageArgCount;
    private static int firstNameId;
    private static int thirdNameIdMask;
    private static int fifthNameSlot;
    private static int limitArgCount;
    /**
     * The eight names tabComplete offers when no whitelist is configured, decoded once in the
     * static initializer. Arrays.asList makes the list fixed-size, so adding or removing entries
     * throws UnsupportedOperationException.
     */
    private static final List<String> commandNames;
    /**
     * Number of arguments the add path requires. The expression is a 32-bit rotate right: Java
     * masks int shift counts to their low five bits, so 198 becomes 6 and -198 becomes 26. Then
     * 128 >>> 6 is 2 and 128 << 26 overflows to 0, giving 2; the & ~0 changes nothing.
     */
    private static int addArgCount = (128 >>> 198 | 128 << -198) & ~0;
    private static long eighthNameKey;
    private static int fourthNameSlot;
    private static long firstNameKey;
    private static int addUsageSecondIdMask;
    private static int removeUsageSlot;
    private static long addUsageFourthKey;
    private static int separatorIdMask;
    private static int mismatchLabelSlot;
    private static int removeCooldownValue;
    private static int secondNameSlot;
    private static int removeSubcommandIndex;
    private static int firstNameSlot;
    private static int completeArgIndex;
    private static int encryptedCount;
    private static long seventhNameKeyMask;
    private static long addUsageFirstKey;
    private static int suggestionKeepFlag;
    private static int addCooldownValue;
    private static int addUsageSecondId;
    private static int addUsageThirdId;
    private static int sixthNameSlot;
    private static int nameStart;
    private static int addCooldownArgCount;
    private static int addUsageFourthId;
    private static int prefixId;
    private static int mismatchArgCount;
    private static int noEmailLabelSlot;
    private static long fifthNameKey;
    private static long firstNameKeyMask;
    private static int addedArgCount;
    private static long eighthNameKeyMask;
    private static int addEmailIndex;
    private static int pendingLabelSlot;
    private static int addBlacklistArgCount;
    private static int nameDropFlag;
    private static int whitelistPartIndex;
    private static long addUsageThirdKeyMask;
    private static long secondNameKey;
    private static int removedArgCount;
    private static int fifthNameId;
    /**
     * Base64 text of each table entry, written by initStrings and decrypted by a(int, long). Every
     * index passed through a decodeSite method must fall inside its 18 slots, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] encryptedStrings;
    private static int repeatedLabelSlot;
    private static int removeUsageFourthId;
    private static int removeUsageFirstId;
    private static long removeUsageFirstKey;
    private static int atSign;
    private static int suggestionDropFlag;
    private static long addUsageThirdKey;
    private static long prefixKey;
    private static int completeWhitelistArgCount;
    private static int reservedArgCount;
    private static int domainDeniedArgCount;
    private static int thirdNameId;
    private static int seventhNameSlot;
    private static int addedEmailSlot;
    private static int addCooldownSlot;
    private static int decryptedCount;
    private static int eighthNameId;
    private static int removeArgCount;
    private static int addUsageFourthIdMask;
    private static long removeUsageFourthKey;
    private static long removeUsageThirdKeyMask;
    private static int removeUsageSecondIdMask;
    private static int thirdNameSlot;
    private static int removeCooldownSlot;
    private static int sixthNameId;
    private static int invalidArgCount;
    private static int fourthNameId;
    /**
     * Seed stored by initStrings and XORed there with a fixed constant to form the 64-bit value
     * its eight key bytes are cut from.
     */
    private static long keySeed;
    private static int completeBlacklistArgCount;
    private static int suggestionStart;
    private static int repeatedArgCount;
    private static int limitLabelSlot;
    private static int removeUsageFourthIdMask;
    private static long separatorKey;

    static {
        // The same rotate-right pattern as addArgCount: ~70 + 1 equals -70, so 64 is rotated right
        // by 6 (70 masked to five bits), giving one usage argument.
        addUsageArgCount = 64 >>> 70 | 64 << ~70 + 1;
        addUsageSlot = (0 >>> 111 | 0 << -111) & ~0;
        addUsageFirstId = 0 >>> 238 | 0 << -238;
        addUsageFirstKey = Long.reverse(-8701219926771634326L);
        addUsageFirstKeyMask = Long.reverse(-3602879701896396800L);
        // Integer.reverse mirrors all 32 bits, so Integer.MIN_VALUE (only bit 31 set) becomes 1.
        // reverse(0) stays 0 and reverse(-1) stays -1, so every int Mask field below is -1 and
        // AND-ing an id with it leaves the id unchanged.
        addUsageSecondId = Integer.reverse(Integer.MIN_VALUE);
        addUsageSecondIdMask = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
        addUsageSecondKey = Long.reverse(5277953316586385258L);
        addSubcommandIndex = (0 >>> 0 | 0 << -0) & ~0;
        addUsageThirdId = 1073741824 >>> 221 | 1073741824 << ~221 + 1;
        addUsageThirdKey = Long.reverse(-8701219926771634326L);
        addUsageThirdKeyMask = Long.reverse(-3602879701896396800L);
        addUsageFourthId = Integer.reverse(-1073741824);
        addUsageFourthIdMask = Integer.reverse(-1);
        addUsageFourthKey = Long.reverse(5277953316586385258L);
        addEmailIndex = 134217728 >>> 91 | 134217728 << ~91 + 1;
        repeatedArgCount = 2 >>> 224 | 2 << ~224 + 1;
        repeatedLabelSlot = Integer.reverse(0);
        repeatedEmailSlot = 262144 >>> 50 | 262144 << ~50 + 1;
        addCooldownArgCount = Integer.reverse(Integer.MIN_VALUE);
        addCooldownSlot = Integer.reverse(0);
        // 62914560 is 15 × 2^22, and 182 masked to five bits is 22, so the rotation gives 15, the
        // number sent with the add path's cooldown message. removeCooldownValue reverses
        // 0xF0000000 to the same 15.
        addCooldownValue = 62914560 >>> 182 | 62914560 << ~182 + 1;
        pendingArgCount = 134217728 >>> 251 | 134217728 << ~251 + 1;
        pendingLabelSlot = 0 >>> 56 | 0 << -56;
        separatorId = Integer.reverse(536870912);
        separatorIdMask = Integer.reverse(-1);
        separatorKey = Long.reverse(5277953316586385258L);
        // 2130706432 is 0x7F000000; reversing its bits gives 0xFE, that is 254.
        maxInputLength = Integer.reverse(2130706432);
        // Reversing bit 30 gives bit 1, so exactly 2 parts are required after the address is
        // split.
        emailPartCount = Integer.reverse(1073741824);
        invalidArgCount = Integer.reverse(0);
        addWhitelistArgCount = Integer.reverse(0);
        whitelistPartIndex = (131072 >>> 81 | 131072 << -81) & ~0;
        domainDeniedArgCount = Integer.reverse(0);
        addBlacklistArgCount = Integer.reverse(0);
        blacklistPartIndex = Integer.reverse(Integer.MIN_VALUE);
        domainBlockedArgCount = 0 >>> 56 | 0 << ~56 + 1;
        reservedArgCount = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        limitArgCount = Integer.reverse(Integer.MIN_VALUE);
        limitLabelSlot = (0 >>> 158 | 0 << -158) & ~0;
        addedArgCount = Integer.reverse(1073741824);
        addedLabelSlot = (0 >>> 248 | 0 << -248) & ~0;
        addedEmailSlot = 1 >>> 64 | 1 << -64;
        removeArgCount = Integer.reverse(1073741824);
        removeUsageArgCount = Integer.reverse(Integer.MIN_VALUE);
        removeUsageSlot = Integer.reverse(0);
        removeUsageFirstId = 20480 >>> 12 | 20480 << ~12 + 1;
        removeUsageFirstKey = Long.reverse(5277953316586385258L);
        removeUsageSecondId = Integer.reverse(1610612736);
        removeUsageSecondIdMask = Integer.reverse(-1);
        removeUsageSecondKey = Long.reverse(5277953316586385258L);
        removeSubcommandIndex = Integer.reverse(0);
        removeUsageThirdId = Integer.reverse(-536870912);
        removeUsageThirdKey = Long.reverse(-8701219926771634326L);
        removeUsageThirdKeyMask = Long.reverse(-3602879701896396800L);
        removeUsageFourthId = Integer.reverse(268435456);
        removeUsageFourthIdMask = -1 >>> 46 | -1 << -46;
        removeUsageFourthKey = Long.reverse(5277953316586385258L);
        noEmailArgCount = 536870912 >>> 221 | 536870912 << -221;
        noEmailLabelSlot = Integer.reverse(0);
        removeEmailIndex = (67108864 >>> 186 | 67108864 << ~186 + 1) & ~0;
        mismatchArgCount = Integer.reverse(Integer.MIN_VALUE);
        mismatchLabelSlot = Integer.reverse(0);
        removeCooldownArgCount = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;
        removeCooldownSlot = (0 >>> 161 | 0 << ~161 + 1) & ~0;
        removeCooldownValue = Integer.reverse(-268435456);
        removedArgCount = 0 >>> 213 | 0 << ~213 + 1;
        completeArgCount = Integer.reverse(1073741824);
        completeArgIndex = Integer.reverse(Integer.MIN_VALUE);
        // 33554432 is 2^25; rotated right by 19 (83 masked) it becomes 64, the character code
        // tabComplete passes to lastIndexOf.
        atSign = 33554432 >>> 83 | 33554432 << -83;
        // Rotating -1 leaves all bits set, so notFound is -1, which is what lastIndexOf returns
        // when the character is absent.
        notFound = (-1 >>> 12 | -1 << -12) & ~0;
        completeWhitelistArgCount = 0 >>> 127 | 0 << -127;
        completeBlacklistArgCount = Integer.reverse(0);
        nameStart = 0 >>> 78 | 0 << -78;
        // tabComplete reads only bit 0 of the four flag fields. The keep flags reverse MIN_VALUE
        // to 1 and the drop flags reverse 0 to 0, so entries found in the blacklist are dropped
        // and all others kept.
        nameKeepFlag = Integer.reverse(Integer.MIN_VALUE);
        nameDropFlag = Integer.reverse(0);
        suggestionStart = Integer.reverse(0);
        suggestionKeepFlag = Integer.reverse(Integer.MIN_VALUE);
        suggestionDropFlag = Integer.reverse(0);
        prefixId = Integer.reverse(-1879048192);
        prefixKey = Long.reverse(-8701219926771634326L);
        prefixKeyMask = Long.reverse(-3602879701896396800L);
        // 75497472 is 18 × 2^22, and 150 masks to 22, giving 18 cache slots. The next line rotates
        // 9 right by 31 (191 masked), which is a left rotate by one, also giving 18, so the two
        // arrays match index for index.
        decryptedCount = 75497472 >>> 150 | 75497472 << -150;
        encryptedCount = 9 >>> 191 | 9 << ~191 + 1;
        // Reversing 2^28 gives 8, the number of command names. The slot fields below work out to 0
        // through 7, one per name; for example, 1048576 = 2^20 rotated right by 19 gives 2.
        nameCount = Integer.reverse(268435456);
        firstNameSlot = Integer.reverse(0);
        firstNameId = Integer.reverse(1342177280);
        firstNameKey = Long.reverse(-8701219926771634326L);
        firstNameKeyMask = Long.reverse(-3602879701896396800L);
        secondNameSlot = Integer.reverse(Integer.MIN_VALUE);
        secondNameId = Integer.reverse(-805306368);
        secondNameKey = Long.reverse(5277953316586385258L);
        thirdNameSlot = 1048576 >>> 51 | 1048576 << ~51 + 1;
        thirdNameId = Integer.reverse(805306368);
        thirdNameIdMask = -1 >>> 198 | -1 << -198;
        thirdNameKey = Long.reverse(5277953316586385258L);
        fourthNameSlot = Integer.reverse(-1073741824);
        fourthNameId = 208 >>> 4 | 208 << ~4 + 1;
        fourthNameKey = Long.reverse(5277953316586385258L);
        fifthNameSlot = (268435456 >>> 26 | 268435456 << ~26 + 1) & ~0;
        fifthNameId = 117440512 >>> 215 | 117440512 << -215;
        fifthNameKey = Long.reverse(5277953316586385258L);
        sixthNameSlot = 335544320 >>> 58 | 335544320 << ~58 + 1;
        sixthNameId = Integer.reverse(-268435456);
        sixthNameIdMask = Integer.reverse(-1);
        sixthNameKey = Long.reverse(5277953316586385258L);
        seventhNameSlot = Integer.reverse(1610612736);
        seventhNameId = Integer.reverse(134217728);
        seventhNameKey = Long.reverse(-8701219926771634326L);
        seventhNameKeyMask = Long.reverse(-3602879701896396800L);
        eighthNameSlot = Integer.reverse(-536870912);
        eighthNameId = Integer.reverse(-2013265920);
        eighthNameKey = Long.reverse(-8701219926771634326L);
        eighthNameKeyMask = Long.reverse(-3602879701896396800L);
        // Both arrays must exist before initStrings writes encryptedStrings and before any
        // decodeSite call reads either, so they are allocated first.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before the decodeSite calls below, which decrypt entries from the table it
        // fills.
        initStrings();
        String[] names = new String[nameCount];
        // Each name is decoded from a table index and a key. Where a Mask field appears, ids are
        // AND-ed with it (no change, since the masks are -1) and keys are XORed with it (the key
        // changes) before the call.
        names[firstNameSlot] = decodeSite0(firstNameId, firstNameKey ^ firstNameKeyMask);
        names[secondNameSlot] = decodeSite1(secondNameId, secondNameKey);
        names[thirdNameSlot] = decodeSite2(thirdNameId & thirdNameIdMask, thirdNameKey);
        names[fourthNameSlot] = decodeSite3(fourthNameId, fourthNameKey);
        names[fifthNameSlot] = decodeSite4(fifthNameId, fifthNameKey);
        names[sixthNameSlot] = decodeSite5(sixthNameId & sixthNameIdMask, sixthNameKey);
        names[seventhNameSlot] = decodeSite6(seventhNameId, seventhNameKey ^ seventhNameKeyMask);
        names[eighthNameSlot] = decodeSite7(eighthNameId, eighthNameKey ^ eighthNameKeyMask);
        commandNames = Arrays.asList(names);
    }

    /**
     * Suggests completions for the domain part of the second argument. Once that argument contains
     * the searched character, the text from that character on is matched against whitelisted
     * domains, each with a decoded prefix in front. When the whitelist is empty, the text is
     * matched against commandNames instead. Only the candidate side is lower-cased for the match.
     * Any other input falls back to the superclass.
     */
    @Override
    protected List<String> tabComplete(CommandSender sender, String label, String[] args) {
        // completeArgCount is 2 and completeArgIndex is 1, so only completion of the second
        // argument is handled here.
        if (args.length == completeArgCount) {
            String arg = args[completeArgIndex];
            if (!arg.isEmpty()) {
                // The last occurrence counts. If it sits at index 4, arg.substring(4), which still
                // starts with that character, is the text matched, and arg.substring(0, 4) is put
                // back in front of each suggestion.
                int beginIndex = arg.lastIndexOf(atSign);
                if (beginIndex != notFound) {
                    // Both lists are read afresh on every completion; the zero-length Object
                    // arrays are the arguments getValues receives.
                    List<Object> beta = AuthConfig.whitelist.getValues(new Object[completeWhitelistArgCount]);
                    List<Object> restricted = AuthConfig.blacklist.getValues(new Object[completeBlacklistArgCount]);
                    if (!beta.isEmpty()) {
                        // The decoded prefix is added before filtering, so both the startsWith
                        // test and the blacklist test see the prefixed string.
                        return beta.stream().map(w -> decodeSite8(prefixId, prefixKey ^ prefixKeyMask) + w)
                                .filter(w -> w.toLowerCase(Locale.ENGLISH).startsWith(arg.substring(beginIndex)))
                                .filter(w -> !restricted.contains(w) ? (suggestionKeepFlag & 1) != 0 : (suggestionDropFlag & 1) != 0)
                                .map(w -> arg.substring(suggestionStart, beginIndex) + w).collect(Collectors.toList());
                    }
                    // With no whitelist entries, the fixed names are offered; the blacklist filter
                    // and the reattached head of the argument work as in the branch above.
                    return commandNames.stream().filter(w -> w.toLowerCase(Locale.ENGLISH).startsWith(arg.substring(beginIndex)))
                            .filter(w -> !restricted.contains(w) ? (nameKeepFlag & 1) != 0 : (nameDropFlag & 1) != 0)
                            .map(w -> arg.substring(nameStart, beginIndex) + w).collect(Collectors.toList());
                }
            }
        }
        // Reached when the argument count differs, the argument is empty, or the searched
        // character is absent.
        return super.tabComplete(sender, label, args);
    }

    /**
     * Adds an address. The request can be turned away for a repeat, a cooldown or a pending task.
     * It is also refused for a malformed or disallowed domain, the configured sender address, or
     * an address at its account limit. Each case sends its own message and returns early. Only a
     * request that passes every check updates the cooldown, records the address and notifies the
     * listener.
     */
    @Override
    protected void executeWithAccount(CommandSource source, AuthPlayer player, AccountData account,
            EmailListener listener, String label, String[] args) {
        // addArgCount is 2: the subcommand word and the address.
        if (args.length != addArgCount) {
            Message usage = Message.COMMAND_USAGE;
            // The usage text fills the single slot (count 1, slot 0) with decoded fragments around
            // the lower-cased label, args[0] and the manager's label.
            Object[] usageArgs = new Object[addUsageArgCount];
            usageArgs[addUsageSlot] = decodeSite9(addUsageFirstId, addUsageFirstKey ^ addUsageFirstKeyMask)
                    + label.toLowerCase(Locale.ENGLISH)
                    + decodeSite10(addUsageSecondId & addUsageSecondIdMask, addUsageSecondKey)
                    + args[addSubcommandIndex].toLowerCase(Locale.ENGLISH)
                    + decodeSite11(addUsageThirdId, addUsageThirdKey ^ addUsageThirdKeyMask)
                    + emailManager.getLabel()
                    + decodeSite12(addUsageFourthId & addUsageFourthIdMask, addUsageFourthKey);
            MessageSender.send(source, usage, usageArgs);
            return;
        }
        // Lower-cased once here, so every later comparison and the stored value use the lower-case
        // form; addEmailIndex is 1.
        String email = args[addEmailIndex].toLowerCase(Locale.ENGLISH);
        String lastEmail = emailManager.getLastEmail(player);
        // Both inner checks apply only when an address was recorded and the recorded action is
        // ADD; otherwise the request goes straight to the pending-task check.
        if (lastEmail != null && emailManager.isAction(player, EmailAction.ADD)) {
            // The same address again only repeats the confirmation
            if (lastEmail.equalsIgnoreCase(email)) {
                Message added = Message.EMAIL_ADDED;
                Object[] addedArgs = new Object[repeatedArgCount];
                addedArgs[repeatedLabelSlot] = emailManager.getLabel();
                // The stored address is echoed rather than the typed one; the two differ at most
                // in case.
                addedArgs[repeatedEmailSlot] = lastEmail;
                MessageSender.send(source, added, addedArgs);
                return;
            }
            // Cooldown is tested only after the same-address case, so repeating the identical
            // address never produces the cooldown message.
            if (emailManager.isOnCooldown(player)) {
                Message cooldown = Message.COOLDOWN;
                Object[] cooldownArgs = new Object[addCooldownArgCount];
                cooldownArgs[addCooldownSlot] = addCooldownValue;
                MessageSender.send(source, cooldown, cooldownArgs);
                return;
            }
        }
        // A pending task on the session blocks any new add, even one that passed the checks above.
        if (player.getSession().getPendingTask() != null) {
            Message pending = Message.ACTION_PENDING;
            Object[] pendingArgs = new Object[pendingArgCount];
            pendingArgs[pendingLabelSlot] = emailManager.getLabel();
            MessageSender.send(source, pending, pendingArgs);
            return;
        }
        // String.split treats the decoded separator as a regular expression and drops trailing
        // empty strings. An address that ends in the separator therefore yields one part and fails
        // the two-part check below.
        String[] parts = email.split(decodeSite13(separatorId & separatorIdMask, separatorKey));
        // Example: a 10-character address that splits into exactly two parts proceeds. One of 254
        // characters, or one that splits into three parts, falls through to INVALID_EMAIL at the
        // end.
        if (email.length() < maxInputLength && parts.length == emailPartCount) {
            // An empty whitelist allows every domain; otherwise parts[1], the text after the
            // separator (whitelistPartIndex is 1), must appear in it.
            List<Object> allowedDomains = AuthConfig.whitelist.getValues(new Object[addWhitelistArgCount]);
            if (!allowedDomains.isEmpty()
                    && !allowedDomains.contains(parts[whitelistPartIndex].toLowerCase(Locale.ENGLISH))) {
                MessageSender.send(source, Message.DOMAIN_NOT_ALLOWED, new Object[domainDeniedArgCount]);
                return;
            }
            // Checked after the whitelist, so a domain present in both lists is still refused; an
            // empty blacklist blocks nothing.
            List<Object> blockedDomains = AuthConfig.blacklist.getValues(new Object[addBlacklistArgCount]);
            if (!blockedDomains.isEmpty()
                    && blockedDomains.contains(parts[blacklistPartIndex].toLowerCase(Locale.ENGLISH))) {
                MessageSender.send(source, Message.DOMAIN_NOT_ALLOWED, new Object[domainBlockedArgCount]);
                return;
            }
            // The configured senderEmail cannot be registered by a player; the comparison ignores
            // case.
            if (plugin.getConfigManager().getConfig().getSettings().senderEmail.equalsIgnoreCase(email)) {
                MessageSender.send(source, Message.EMAIL_RESERVED, new Object[reservedArgCount]);
                return;
            }
            int limit = AuthConfig.maxAccountsPerEmail.getInt();
            // A limit of 0 or below disables this check. With a limit of 3, an address already
            // used by 3 accounts is refused and one used by 2 is accepted.
            if (limit > 0 && emailManager.countAccounts(plugin, email) >= limit) {
                Message limitReached = Message.EMAIL_LIMIT_REACHED;
                Object[] limitArgs = new Object[limitArgCount];
                limitArgs[limitLabelSlot] = emailManager.getLabel();
                MessageSender.send(source, limitReached, limitArgs);
                return;
            }
            // The cooldown and last address are recorded before the listener is called, so they
            // stay recorded even if the listener throws.
            emailManager.updateCooldown(player);
            emailManager.setLastEmail(player, email);
            listener.emailAdded(player, source, email);
            Message added = Message.EMAIL_ADDED;
            Object[] addedArgs = new Object[addedArgCount];
            addedArgs[addedLabelSlot] = emailManager.getLabel();
            addedArgs[addedEmailSlot] = email;
            MessageSender.send(source, added, addedArgs);
            return;
        }
        // Reached when the length or part-count check fails; this path changes no state.
        MessageSender.send(source, Message.INVALID_EMAIL, new Object[invalidArgCount]);
    }

    // Bootstrap for the string call sites: links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the static method found by name and descriptor in a MutableCallSite. asType
            // adapts that handle to the type the caller asked for, and Linkage.site then checks
            // that the target has exactly that type.
            return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 90, 66), LoginCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type, with the original exception kept as its cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 90, 65) + name
                    + StringDecoder7.C("", (byte) 90, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Removes the recorded address. It requires the right argument count, an existing address, a
     * case-insensitive match with the typed address and no active remove cooldown; then it
     * notifies the listener and confirms.
     */
    @Override
    protected void execute(CommandSource source, AuthPlayer player, EmailListener listener,
            String label, String[] args) {
        // removeArgCount is 2: the subcommand word and the address being removed.
        if (args.length != removeArgCount) {
            Message usage = Message.COMMAND_USAGE;
            Object[] usageArgs = new Object[removeUsageArgCount];
            usageArgs[removeUsageSlot] = decodeSite14(removeUsageFirstId, removeUsageFirstKey)
                    + label.toLowerCase(Locale.ENGLISH)
                    + decodeSite15(removeUsageSecondId & removeUsageSecondIdMask, removeUsageSecondKey)
                    + args[removeSubcommandIndex].toLowerCase(Locale.ENGLISH)
                    + decodeSite16(removeUsageThirdId, removeUsageThirdKey ^ removeUsageThirdKeyMask)
                    + emailManager.getLabel()
                    + decodeSite17(removeUsageFourthId & removeUsageFourthIdMask, removeUsageFourthKey);
            MessageSender.send(source, usage, usageArgs);
            return;
        }
        String email = emailManager.getEmail(player);
        // A null result means no address is recorded, so there is nothing to compare against and
        // the player is told so.
        if (email == null) {
            Message noEmail = Message.NO_EMAIL;
            Object[] noEmailArgs = new Object[noEmailArgCount];
            noEmailArgs[noEmailLabelSlot] = emailManager.getLabel();
            MessageSender.send(source, noEmail, noEmailArgs);
            return;
        }
        // The player must type the current address to remove it. Case is ignored here, so an entry
        // typed in upper case still matches; removeEmailIndex is 1.
        if (!email.equalsIgnoreCase(args[removeEmailIndex])) {
            Message invalid = Message.INVALID_EMAIL;
            Object[] invalidArgs = new Object[mismatchArgCount];
            invalidArgs[mismatchLabelSlot] = emailManager.getLabel();
            MessageSender.send(source, invalid, invalidArgs);
            return;
        }
        // This cooldown applies only when the recorded action is REMOVE; if the last action was an
        // add, this check lets the removal through.
        if (emailManager.isAction(player, EmailAction.REMOVE)
                && emailManager.isOnCooldown(player)) {
            Message cooldown = Message.COOLDOWN;
            Object[] cooldownArgs = new Object[removeCooldownArgCount];
            cooldownArgs[removeCooldownSlot] = removeCooldownValue;
            MessageSender.send(source, cooldown, cooldownArgs);
            return;
        }
        // Unlike the add path, this path updates no cooldown and no last address before notifying
        // the listener.
        listener.emailRemoved(player, source);
        MessageSender.send(source, Message.EMAIL_REMOVED, new Object[removedArgCount]);
    }

    /**
     * This class declares no instance fields; emailManager and plugin, used above, are inherited.
     */
    public LoginCommand(PluginContext context) {
        super(context, CommandType.EMAIL);
    }

    // Fills the encrypted string table read by a(int, long)
    private static void initStrings() {
        try {
            // The working key is keySeed XOR a fixed constant. a(int, long) XORs its key argument
            // with the same constant (and 0x73), so both methods derive key bytes the same way.
            LoginCommand.keySeed = 6266648963767663841L;
            long key = LoginCommand.keySeed ^ 0xd2ce04d18254769dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first. Byte 0 is key >>>
            // 56, and byte i shifts the key left by 8·i bits before taking the top byte, so i = 1
            // yields bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the DESKeySpec is built from the eight bytes just
            // computed.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop runs once, as round 0, which writes all eighteen entries,
            // 0 through 17.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 28, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encryptedStrings[16] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 28, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 28, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Propagates whatever failed, checked or not, without a wrapper of its own.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches one entry of the string table
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x73 and with the constant used in initStrings before
        // being cut into bytes.
        long mixedKey = key ^ 0x73L ^ 0xd2ce04d18254769dL;
        // The cache is keyed by index alone, so after the first call every later call with that
        // index returns the same text, whatever key it passes.
        if (LoginCommand.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception; the
                // original exception is not attached as a cause.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 7, 70));
            }
            // Same most-significant-first byte split as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8. Padding
            // or block-size failures from doFinal reach the caller through the throws clause.
            LoginCommand.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand.decryptedStrings[index];
    }

    /**
     * The cast to T is erased, so a checked exception escapes without being declared. The
     * RuntimeException return type lets callers write throw rethrow(x), so the compiler sees the
     * statement end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On first use it creates the call site through the bootstrap handle, passing a
     * lookup, an empty name and the (int, long) String type. A LinkageError is stored in the cell,
     * so every later call rethrows that same error instead of retrying. invokeExact needs the
     * argument and result types to match the target exactly, which Linkage.site checked at link
     * time. This site decodes the first command name.
     */
    private static String decodeSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep returns whichever Linkage won the race for the cell, so concurrent first
                // callers share one call site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // get throws a stored error before any call. Exceptions from the decoder, checked ones
            // included, leave through Linkage.pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle used to create every call site. Reflective failures are turned
     * by Linkage.failure into the matching LinkageError and stored, so later calls throw the same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Searches this class for a static method with bootstrapType's signature.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and type in, Object out, matching the three arguments each decodeSite method
     * passes to Linkage.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * An int index and a long key in, a String out; Linkage.site requires the created call site's
     * target to have exactly this type.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeSite0, using cell 2; decodes the second command name.
     */
    private static String decodeSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeSite0, using cell 3; decodes the third command name.
     */
    private static String decodeSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeSite0, using cell 4; decodes the fourth command name.
     */
    private static String decodeSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeSite0, using cell 5; decodes the fifth command name.
     */
    private static String decodeSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeSite0, using cell 6; decodes the sixth command name.
     */
    private static String decodeSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeSite0, using cell 7; decodes the seventh command name.
     */
    private static String decodeSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeSite0, using cell 8; decodes the eighth command name.
     */
    private static String decodeSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 9; supplies the prefix tabComplete puts in front of each whitelist
     * entry, decoded again on every entry.
     */
    private static String decodeSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 10; the first fragment of the add usage text.
     */
    private static String decodeSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 11; the fragment between the label and args[0] in the add usage
     * text.
     */
    private static String decodeSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 12; the fragment before the manager's label in the add usage text.
     */
    private static String decodeSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 13; the closing fragment of the add usage text.
     */
    private static String decodeSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 14; supplies the separator regex the add path splits addresses
     * with.
     */
    private static String decodeSite13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 15; the first fragment of the remove usage text.
     */
    private static String decodeSite14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 16; the fragment between the label and args[0] in the remove usage
     * text.
     */
    private static String decodeSite15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 17; the fragment before the manager's label in the remove usage
     * text.
     */
    private static String decodeSite16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 18, the last of the 19 cells; the closing fragment of the remove
     * usage text.
     */
    private static String decodeSite17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Nineteen slots: 0 and 2 to 18 for the decodeSite call sites, 1 for the bootstrap handle;
         * a null slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        /**
         * Only one of value and error is meaningful: get returns value only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so the first result, success or failure,
         * is kept and later attempts are discarded. Reading the cell back returns that first
         * result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments holds the lookup, the name and the type in that order, so arguments[2] is the
         * requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested type; this is checked once, when the site is linked.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // The ClassCastException and WrongMethodTypeException thrown above are not Errors,
                // so they reach the second branch and become the cause of a BootstrapMethodError;
                // Errors pass through as they are.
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
         * If the cause is already a LinkageError, it is returned as is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException each map to the
         * Error of matching name, and any other type maps to IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the trace still reaches the failed lookup.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, so exceptions from invokeExact leave the decodeSite
         * methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
