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

/**
 * Command handler that sets an address for a player account and confirms removal of a pending one.
 * It also offers tab completions for the part of an argument that follows a separator character.
 * All fixed text is stored encrypted and decrypted on first use.
 */
public class CipherLoginCommand extends CommandBase {

    /**
     * Most of these int fields get their values from rotate idioms: x >>> n | x << -n rotates x
     * right by n mod 32, because int shifts use only the low five bits of the count. The trailing
     * & ~0 changes nothing.
     */
    private static int firstCompletionSlot;
    private static long completionPrefixKey;
    /**
     * Rotating 8388608 (2^23) right by 150 mod 32 = 22 gives 2, so the login command expects
     * exactly two arguments.
     */
    private static int loginArgCount = (8388608 >>> 150 | 8388608 << -150) & ~0;
    private static int invalidAddressArraySize;
    private static long sixthCompletionMask;
    private static long sixthCompletionKey;
    private static int limitArraySize;
    /**
     * 16384 (2^14) rotated right by 206 mod 32 = 14 gives 1, so the usage message takes a single
     * argument.
     */
    private static int loginUsageArraySize = (16384 >>> 206 | 16384 << -206) & ~0;
    private static int defaultCompletionStart;
    private static int blacklistPartSlot;
    private static int splitPatternIndex;
    private static long eighthCompletionKey;
    private static int eighthCompletionSlot;
    private static int loginCooldownValue;
    private static long secondCompletionKey;
    private static int listedBlockedFlag;
    private static int whitelistPartSlot;
    private static int fifthCompletionSlot;
    private static int whitelistArgCount;
    private static int registerUsageSlot;
    private static int mismatchArraySize;
    private static long thirdCompletionMask;
    private static final List<String> defaultCompletions;
    private static int addressSetValueSlot;
    private static int secondCompletionIndex;
    private static int completionArgCount;
    private static int registerUsageHeadIndex;
    private static long loginUsageTailKey;
    private static int registerCooldownSlot;
    private static long splitPatternMask;
    private static int fifthCompletionIndex;
    private static int completionPrefixIndex;
    private static int fourthCompletionIndex;
    private static long splitPatternKey;
    private static int sixthCompletionIndex;
    private static int defaultCompletionCount;
    private static int registerUsageArgSlot;
    private static int loginUsageAfterArgIndex;
    private static long fifthCompletionKey;
    private static long registerUsageHeadKey;
    private static int sameAddressValueSlot;
    private static int pendingArraySize;
    private static long loginUsageHeadKey;
    private static int seventhCompletionSlot;
    private static int fourthCompletionIndexMask;
    private static int blacklistRejectArraySize;
    private static int loginUsageTailIndex;
    private static int seventhCompletionIndex;
    private static long completionPrefixMask;
    private static int limitLabelSlot;
    private static int encodedCount;
    private static long loginUsageAfterArgKey;
    private static int loginUsageSlot = (0 >>> 227 | 0 << ~227 + 1) & ~0;
    private static long firstCompletionKey;
    private static int registerUsageTailIndex;
    private static int completionBlacklistArgCount;
    private static int fifthCompletionIndexMask;
    private static int registerCooldownArraySize;
    private static int loginUsageTailIndexMask;
    private static int eighthCompletionIndex;
    private static int blacklistArgCount;
    private static long seventhCompletionMask;
    private static int fourthCompletionSlot;
    private static long secondCompletionMask;
    private static long registerUsageTailMask;
    private static long seventhCompletionKey;
    private static int firstCompletionIndex;
    private static int loginUsageHeadIndex = Integer.reverse(0);
    private static int addressPartCount;
    private static int sameAddressArraySize;
    private static long cipherKeySeed;
    private static long firstCompletionMask;
    private static int removedArraySize;
    private static int defaultBlockedFlag;
    private static long loginUsageMiddleKey;
    private static String[] encryptedMessages;
    private static long registerUsageMiddleKey;
    private static long fourthCompletionKey;
    private static int secondCompletionSlot;
    private static int addressArgSlot;
    private static int whitelistRejectArraySize;
    private static int sameAddressLabelSlot;
    private static long registerUsageAfterArgKey;
    private static long thirdCompletionKey;
    private static int mismatchLabelSlot;
    private static int registerUsageAfterArgIndex;
    private static long eighthCompletionMask;
    private static int confirmArgSlot;
    private static String[] encodedMessages;
    private static int addressSetArraySize;
    private static int registerUsageAfterArgIndexMask;
    private static int completionArgSlot;
    private static long registerUsageTailKey;
    private static int notFound;
    private static int registerArgCount;
    private static int thirdCompletionIndex;
    private static int registerUsageMiddleIndex;
    private static int pendingLabelSlot;
    private static int loginCooldownArraySize;
    private static int defaultAllowedFlag;
    private static int listedCompletionStart;
    private static int registerUsageArraySize;
    private static int notSetArraySize;
    private static int thirdCompletionSlot;
    private static int loginCooldownSlot;
    private static long registerUsageHeadMask;
    private static long registerUsageMiddleMask;
    private static int notSetLabelSlot;
    private static int registerCooldownValue;
    private static int separatorChar;
    private static int maxAddressLength;
    private static int listedAllowedFlag;
    private static int loginUsageMiddleIndex;
    private static long loginUsageAfterArgMask;
    private static int loginUsageArgSlot;
    private static int addressSetLabelSlot;
    private static int decodedCacheSize;
    private static int completionWhitelistArgCount;
    private static int reservedAddressArraySize;
    private static int sixthCompletionSlot;

    static {
        // Integer.reverse mirrors the bit order: reverse(0) is 0, reverse(MIN_VALUE) is 1,
        // reverse(2^30) is 2 and reverse(0xC0000000) is 3. The usage texts use message indexes 0
        // to 3 (login), 4 (split pattern) and 5 to 8 (register). The completion prefix is 9 and
        // the eight completions are 10 to 17. Each index must stay below the 18 slots of the
        // message arrays.
        loginUsageHeadKey = Long.reverse(-8696219416849869156L);
        loginUsageMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
        loginUsageMiddleKey = Long.reverse(-8696219416849869156L);
        loginUsageArgSlot = Integer.reverse(0);
        loginUsageAfterArgIndex = Integer.reverse(1073741824);
        loginUsageAfterArgKey = Long.reverse(-6534491595712031076L);
        loginUsageAfterArgMask = Long.reverse(2449958197289549824L);
        loginUsageTailIndex = Integer.reverse(-1073741824);
        loginUsageTailIndexMask = (-1 >>> 91 | -1 << -91) & ~0;
        loginUsageTailKey = Long.reverse(-8696219416849869156L);
        // 2^22 rotated right by 182 mod 32 = 22 gives 1, so the address is read from args[1].
        addressArgSlot = 4194304 >>> 182 | 4194304 << -182;
        sameAddressArraySize = (16384 >>> 173 | 16384 << ~173 + 1) & ~0;
        sameAddressLabelSlot = Integer.reverse(0);
        sameAddressValueSlot = Integer.reverse(Integer.MIN_VALUE);
        loginCooldownArraySize = (16384 >>> 206 | 16384 << -206) & ~0;
        loginCooldownSlot = Integer.reverse(0);
        // 0x80000007 rotated right by 31 gives 1 | 14 = 15. This is the number passed to the login
        // cooldown message.
        loginCooldownValue = -2147483641 >>> 127 | -2147483641 << ~127 + 1;
        pendingArraySize = Integer.reverse(Integer.MIN_VALUE);
        pendingLabelSlot = Integer.reverse(0);
        splitPatternIndex = (2097152 >>> 147 | 2097152 << ~147 + 1) & ~0;
        splitPatternKey = Long.reverse(-6534491595712031076L);
        splitPatternMask = Long.reverse(2449958197289549824L);
        // reverse(0x7F000000) moves bits 24 to 30 down to bits 1 to 7, giving 0xFE = 254.
        // Addresses must be shorter than this.
        maxAddressLength = Integer.reverse(2130706432);
        // 2^29 rotated right by 188 mod 32 = 28 gives 2, so an address must split into exactly two
        // parts.
        addressPartCount = (536870912 >>> 188 | 536870912 << ~188 + 1) & ~0;
        invalidAddressArraySize = Integer.reverse(0);
        whitelistArgCount = Integer.reverse(0);
        // 8 rotated right by 227 mod 32 = 3 gives 1. Both list checks look at split[1], the part
        // after the separator.
        whitelistPartSlot = (8 >>> 227 | 8 << ~227 + 1) & ~0;
        whitelistRejectArraySize = Integer.reverse(0);
        blacklistArgCount = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        blacklistPartSlot = Integer.reverse(Integer.MIN_VALUE);
        blacklistRejectArraySize = (0 >>> 12 | 0 << -12) & ~0;
        reservedAddressArraySize = 0 >>> 42 | 0 << -42;
        limitArraySize = (16 >>> 4 | 16 << -4) & ~0;
        limitLabelSlot = Integer.reverse(0);
        addressSetArraySize = Integer.reverse(1073741824);
        addressSetLabelSlot = 0 >>> 93 | 0 << -93;
        addressSetValueSlot = Integer.reverse(Integer.MIN_VALUE);
        registerArgCount = Integer.reverse(1073741824);
        registerUsageArraySize = Integer.reverse(Integer.MIN_VALUE);
        registerUsageSlot = 0 >>> 183 | 0 << ~183 + 1;
        registerUsageHeadIndex = 1342177280 >>> 28 | 1342177280 << -28;
        registerUsageHeadKey = Long.reverse(-6534491595712031076L);
        registerUsageHeadMask = Long.reverse(2449958197289549824L);
        registerUsageMiddleIndex = Integer.reverse(1610612736);
        registerUsageMiddleKey = Long.reverse(-6534491595712031076L);
        registerUsageMiddleMask = Long.reverse(2449958197289549824L);
        registerUsageArgSlot = (0 >>> 106 | 0 << ~106 + 1) & ~0;
        registerUsageAfterArgIndex = -536870912 >>> 157 | -536870912 << ~157 + 1;
        registerUsageAfterArgIndexMask = Integer.reverse(-1);
        registerUsageAfterArgKey = Long.reverse(-8696219416849869156L);
        registerUsageTailIndex = 536870912 >>> 90 | 536870912 << ~90 + 1;
        registerUsageTailKey = Long.reverse(-6534491595712031076L);
        registerUsageTailMask = Long.reverse(2449958197289549824L);
        notSetArraySize = 16777216 >>> 88 | 16777216 << ~88 + 1;
        notSetLabelSlot = (0 >>> 121 | 0 << ~121 + 1) & ~0;
        confirmArgSlot = (64 >>> 198 | 64 << ~198 + 1) & ~0;
        mismatchArraySize = Integer.reverse(Integer.MIN_VALUE);
        mismatchLabelSlot = Integer.reverse(0);
        registerCooldownArraySize = 8 >>> 131 | 8 << -131;
        registerCooldownSlot = 0 >>> 244 | 0 << ~244 + 1;
        // reverse(0xF0000000) is 15, the same cooldown number the login path uses.
        registerCooldownValue = Integer.reverse(-268435456);
        removedArraySize = Integer.reverse(0);
        completionArgCount = Integer.reverse(1073741824);
        completionArgSlot = (16 >>> 100 | 16 << -100) & ~0;
        // reverse(2^25) is 2^6 = 64. lastIndexOf treats it as a character code, not as an index.
        separatorChar = Integer.reverse(33554432);
        notFound = Integer.reverse(-1);
        completionWhitelistArgCount = 0 >>> 249 | 0 << -249;
        completionBlacklistArgCount = (0 >>> 20 | 0 << -20) & ~0;
        defaultCompletionStart = (0 >>> 7 | 0 << -7) & ~0;
        // 2 rotated right by 1 gives 1. So allowed flags have bit 0 set and blocked flags are 0:
        // completions that appear in the blacklist are dropped and all others are kept.
        defaultAllowedFlag = (2 >>> 65 | 2 << -65) & ~0;
        defaultBlockedFlag = (0 >>> 170 | 0 << -170) & ~0;
        listedCompletionStart = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        listedAllowedFlag = Integer.reverse(Integer.MIN_VALUE);
        listedBlockedFlag = Integer.reverse(0);
        completionPrefixIndex = 18432 >>> 11 | 18432 << -11;
        completionPrefixKey = Long.reverse(-6534491595712031076L);
        completionPrefixMask = Long.reverse(2449958197289549824L);
        // reverse(0x48000000) turns bits 30 and 27 into bits 1 and 4, giving 18. Message indexes 0
        // to 17 therefore fit both arrays.
        decodedCacheSize = Integer.reverse(1207959552);
        encodedCount = Integer.reverse(1207959552);
        // reverse(2^28) is 8, one slot per default completion. The slots computed below come out
        // as 0 to 7 in order.
        defaultCompletionCount = Integer.reverse(268435456);
        firstCompletionSlot = Integer.reverse(0);
        // reverse(0x50000000) gives bits 1 and 3, which is 10. The following completion indexes
        // come out as 11 to 17.
        firstCompletionIndex = Integer.reverse(1342177280);
        firstCompletionKey = Long.reverse(-6534491595712031076L);
        firstCompletionMask = Long.reverse(2449958197289549824L);
        secondCompletionSlot = (32768 >>> 143 | 32768 << ~143 + 1) & ~0;
        secondCompletionIndex = (46137344 >>> 246 | 46137344 << -246) & ~0;
        secondCompletionKey = Long.reverse(-6534491595712031076L);
        secondCompletionMask = Long.reverse(2449958197289549824L);
        thirdCompletionSlot = (1048576 >>> 243 | 1048576 << ~243 + 1) & ~0;
        thirdCompletionIndex = 786432 >>> 208 | 786432 << ~208 + 1;
        thirdCompletionKey = Long.reverse(-6534491595712031076L);
        thirdCompletionMask = Long.reverse(2449958197289549824L);
        fourthCompletionSlot = Integer.reverse(-1073741824);
        fourthCompletionIndex = (832 >>> 230 | 832 << ~230 + 1) & ~0;
        fourthCompletionIndexMask = Integer.reverse(-1);
        fourthCompletionKey = Long.reverse(-8696219416849869156L);
        fifthCompletionSlot = (33554432 >>> 55 | 33554432 << -55) & ~0;
        fifthCompletionIndex = Integer.reverse(1879048192);
        fifthCompletionIndexMask = -1 >>> 99 | -1 << ~99 + 1;
        fifthCompletionKey = Long.reverse(-8696219416849869156L);
        sixthCompletionSlot = Integer.reverse(-1610612736);
        sixthCompletionIndex = 125829120 >>> 23 | 125829120 << -23;
        sixthCompletionKey = Long.reverse(-6534491595712031076L);
        sixthCompletionMask = Long.reverse(2449958197289549824L);
        seventhCompletionSlot = -1073741824 >>> 93 | -1073741824 << ~93 + 1;
        seventhCompletionIndex = Integer.reverse(134217728);
        seventhCompletionKey = Long.reverse(-6534491595712031076L);
        seventhCompletionMask = Long.reverse(2449958197289549824L);
        eighthCompletionSlot = (117440512 >>> 24 | 117440512 << ~24 + 1) & ~0;
        eighthCompletionIndex = (71303168 >>> 86 | 71303168 << -86) & ~0;
        eighthCompletionKey = Long.reverse(-6534491595712031076L);
        eighthCompletionMask = Long.reverse(2449958197289549824L);
        // Both arrays must exist before initEncryptedMessages fills encodedMessages and before any
        // text is decrypted into encryptedMessages.
        encryptedMessages = new String[decodedCacheSize];
        encodedMessages = new String[encodedCount];
        // This must run before the completion texts below, because decrypting reads
        // encodedMessages.
        initEncryptedMessages();
        String[] completions = new String[defaultCompletionCount];
        // Some calls combine key and mask here, and others pass the key alone with an index masked
        // by -1. Keep each pairing as it is, because the decrypt step derives its key from the
        // exact long it receives.
        completions[firstCompletionSlot] = firstCompletionText(firstCompletionIndex, firstCompletionKey ^ firstCompletionMask);
        completions[secondCompletionSlot] = secondCompletionText(secondCompletionIndex, secondCompletionKey ^ secondCompletionMask);
        completions[thirdCompletionSlot] = thirdCompletionText(thirdCompletionIndex, thirdCompletionKey ^ thirdCompletionMask);
        completions[fourthCompletionSlot] = fourthCompletionText(fourthCompletionIndex & fourthCompletionIndexMask, fourthCompletionKey);
        completions[fifthCompletionSlot] = fifthCompletionText(fifthCompletionIndex & fifthCompletionIndexMask, fifthCompletionKey);
        completions[sixthCompletionSlot] = sixthCompletionText(sixthCompletionIndex, sixthCompletionKey ^ sixthCompletionMask);
        completions[seventhCompletionSlot] = seventhCompletionText(seventhCompletionIndex, seventhCompletionKey ^ seventhCompletionMask);
        completions[eighthCompletionSlot] = eighthCompletionText(eighthCompletionIndex, eighthCompletionKey ^ eighthCompletionMask);
        // Arrays.asList returns a fixed-size view over the array. This final list is assigned
        // last, once all eight slots are filled.
        defaultCompletions = Arrays.asList(completions);
    }

    /**
     * The command type passed to the base class is fixed to EMAIL.
     */
    public CipherLoginCommand(PluginConfig pluginConfig) {
        super(pluginConfig, CommandType.EMAIL);
    }

    // Decrypts the encoded text at the given index once and caches the result.
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the caller's long, XORed with two fixed constants. A wrong long
        // yields a wrong key, and decryption then fails or produces garbage.
        long keyBits = keyMask ^ 0x44L ^ 0xfbe60321c3f76a74L;
        // The decrypted text is cached per index, so each index is decrypted only once. This is
        // not synchronized: two threads can both decrypt one index, and each then writes an equal
        // string from the same key and input.
        if (encryptedMessages[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (42 + 27), (byte) (20 + 63),
                        47, (byte) (24 + 43), (byte) (27 + 39), (byte) (2 + 65), (byte) (42 + 5), (byte) (57 + 23),
                        (byte) (60 + 15), (byte) (54 + 13), (byte) (4 + 79), (byte) (19 + 34), (byte) (14 + 66), 97,
                        (byte) (27 + 73), (byte) (8 + 92), (byte) (49 + 56), (byte) (19 + 91), (byte) (98 + 5)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (21 + 47), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failure to obtain the cipher or key factory becomes a RuntimeException
                // here. Key, padding and block-size errors from init and doFinal reach the caller
                // as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07c7\u07be\u07c9\u07a8\u07bd\u079a\u07c4\u07ca\u07c8\u07c2",
                        (byte) 20, 68));
            }

            // The key bytes are big-endian. For keyBits 0x0102030405060708 the key becomes {1, 2,
            // 3, 4, 5, 6, 7, 8}; byte i is (keyBits << 8i) >>> 56.
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) key[i] = (byte) ((keyBits << (i * 8)) >>> 56);

            // The IV is eight zero bytes, so the same key and input always decrypt to the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored value is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8.
            encryptedMessages[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedMessages[index])),
                    StandardCharsets.UTF_8);
        }
        return encryptedMessages[index];
    }

    @Override
    protected List<String> tabCompleteArgs(MessageSender sender, String senderName, String[] args) {
        // Completion applies only when there are exactly two arguments. It works on args[1], the
        // argument being typed.
        if (args.length == completionArgCount) {
            String lastArg = args[completionArgSlot];
            if (!lastArg.isEmpty()) {
                // The last occurrence of the separator is used, so an earlier separator stays in
                // the kept head.
                int separatorIndex = lastArg.lastIndexOf(separatorChar);
                if (separatorIndex != notFound) {
                    // Both lists are fetched again on every completion request.
                    List<String> whitelist = PlayerLists.WHITELIST.getAll(new Object[completionWhitelistArgCount]);
                    List<String> blacklist = PlayerLists.BLACKLIST.getAll(new Object[completionBlacklistArgCount]);
                    if (!whitelist.isEmpty()) {
                        // With a non-empty whitelist, suggestions are the decrypted prefix plus
                        // each whitelist entry. The typed tail is taken from the separator onward,
                        // so a suggestion must also begin with that character. The head before the
                        // separator is then put back in front. For example, if the separator is at
                        // index 3 of "abcXde", "abc" is kept and only suggestions starting with
                        // "Xde" remain.
                        return whitelist.stream()
                                .map(entry -> completionPrefixText(completionPrefixIndex, completionPrefixKey ^ completionPrefixMask) + entry)
                                .filter(suggestion -> suggestion.toLowerCase(Locale.ENGLISH).startsWith(lastArg.substring(separatorIndex)))
                                .filter(suggestion -> !blacklist.contains(suggestion) ? (listedAllowedFlag & 1) != 0 : (listedBlockedFlag & 1) != 0)
                                .map(suggestion -> lastArg.substring(listedCompletionStart, separatorIndex) + suggestion)
                                .collect(Collectors.toList());
                    } else {
                        // With an empty whitelist, the eight fixed completions are offered
                        // instead, filtered and joined the same way.
                        return defaultCompletions.stream()
                                .filter(suggestion -> suggestion.toLowerCase(Locale.ENGLISH).startsWith(lastArg.substring(separatorIndex)))
                                .filter(suggestion -> !blacklist.contains(suggestion) ? (defaultAllowedFlag & 1) != 0 : (defaultBlockedFlag & 1) != 0)
                                .map(suggestion -> lastArg.substring(defaultCompletionStart, separatorIndex) + suggestion)
                                .collect(Collectors.toList());
                    }
                }
            }
        }
        // If there is no second argument, the argument is empty, or there is no separator,
        // completion is left to the base class.
        return super.tabCompleteArgs(sender, senderName, args);
    }

    @Override
    protected void handleLoginCommand(PlayerConnection playerConnection, PlayerAccount playerAccount, AuthSession session, AuthEventListener authEventListener, String command, String[] args) {
        // Any argument count other than two gets the usage message.
        if (args.length != loginArgCount) {
            Object[] usageArgs = new Object[loginUsageArraySize];
            // args[0] is read while building the usage text, so this path expects at least one
            // argument. The usage text is four decrypted pieces around the command, args[0] and
            // the label.
            usageArgs[loginUsageSlot] = loginUsageHeadText(loginUsageHeadIndex, loginUsageHeadKey) + command.toLowerCase(Locale.ENGLISH)
                    + loginUsageMiddleText(loginUsageMiddleIndex, loginUsageMiddleKey)
                    + args[loginUsageArgSlot].toLowerCase(Locale.ENGLISH)
                    + loginUsageAfterArgText(loginUsageAfterArgIndex, loginUsageAfterArgKey ^ loginUsageAfterArgMask)
                    + authManager.getLabel()
                    + loginUsageTailText(loginUsageTailIndex & loginUsageTailIndexMask, loginUsageTailKey);
            Messenger2.send(playerConnection, MessageKey.USAGE, usageArgs);
            return;
        }

        // The address is lowercased once here. Every later comparison and the stored value use
        // this lowercased form.
        String address = args[addressArgSlot].toLowerCase(Locale.ENGLISH);
        String currentAddress = authManager.findSession(playerAccount);
        // The same-address and cooldown checks apply only when an address is already set and the
        // ADD check passes.
        if (currentAddress != null && authManager.check(playerAccount, ActionType.ADD)) {
            // Entering the address that is already set just repeats the confirmation and changes
            // nothing.
            if (currentAddress.equalsIgnoreCase(address)) {
                Object[] messageArgs = new Object[sameAddressArraySize];
                messageArgs[sameAddressLabelSlot] = authManager.getLabel();
                messageArgs[sameAddressValueSlot] = currentAddress;
                Messenger2.send(playerConnection, MessageKey.ADDRESS_SET, messageArgs);
                return;
            }
            // A pending auth while an address is set blocks the change. The number 15 is passed on
            // to the cooldown message.
            if (authManager.hasPendingAuth(playerAccount)) {
                Object[] messageArgs = new Object[loginCooldownArraySize];
                messageArgs[loginCooldownSlot] = loginCooldownValue;
                Messenger2.send(playerConnection, MessageKey.COOLDOWN, messageArgs);
                return;
            }
        }

        // An account with a pending change cannot start another one.
        if (playerAccount.getData().getPendingChange() != null) {
            Object[] messageArgs = new Object[pendingArraySize];
            messageArgs[pendingLabelSlot] = authManager.getLabel();
            Messenger2.send(playerConnection, MessageKey.PENDING, messageArgs);
            return;
        }

        // The split pattern is decrypted and used as a regex. String.split drops trailing empty
        // parts, so an address ending in the separator yields one part and is rejected.
        String[] split = address.split(splitPatternText(splitPatternIndex, splitPatternKey ^ splitPatternMask));
        // Both the length limit (under 254 characters) and the exact two-part shape must hold.
        // Anything else falls through to the INVALID message.
        if (address.length() < maxAddressLength && split.length == addressPartCount) {
            List<String> whitelist = PlayerLists.WHITELIST.getAll(new Object[whitelistArgCount]);
            // An empty whitelist allows every second part. A non-empty one allows only the parts
            // it lists.
            if (!whitelist.isEmpty() && !whitelist.contains(split[whitelistPartSlot].toLowerCase(Locale.ENGLISH))) {
                Messenger2.send(playerConnection, MessageKey.NOT_ALLOWED, new Object[whitelistRejectArraySize]);
                return;
            }

            List<String> blacklist = PlayerLists.BLACKLIST.getAll(new Object[blacklistArgCount]);
            // An empty blacklist blocks nothing.
            if (!blacklist.isEmpty() && blacklist.contains(split[blacklistPartSlot].toLowerCase(Locale.ENGLISH))) {
                Messenger2.send(playerConnection, MessageKey.NOT_ALLOWED, new Object[blacklistRejectArraySize]);
                return;
            }

            // The address configured for outgoing mail cannot be claimed by a player. The
            // comparison ignores case.
            if (accountStore.getContext().getConfig().getMail().address.equalsIgnoreCase(address)) {
                Messenger2.send(playerConnection, MessageKey.RESERVED, new Object[reservedAddressArraySize]);
                return;
            }

            // A limit of zero or less turns off the per-address account limit.
            int maxLogins = PlayerLists.ACCOUNT_LIMIT.asInt();
            if (maxLogins > 0 && authManager.countAccounts(accountStore, address) >= maxLogins) {
                Object[] messageArgs = new Object[limitArraySize];
                messageArgs[limitLabelSlot] = authManager.getLabel();
                Messenger2.send(playerConnection, MessageKey.LIMIT_REACHED, messageArgs);
                return;
            }

            // The session is reset before the new address is stored, and the listener runs only
            // after the store. Reordering these would let the listener see a stale address or
            // session.
            authManager.resetSession(playerAccount);
            authManager.updateAddress(playerAccount, address);
            authEventListener.onMessage(playerAccount, playerConnection, address);
            Object[] messageArgs = new Object[addressSetArraySize];
            messageArgs[addressSetLabelSlot] = authManager.getLabel();
            messageArgs[addressSetValueSlot] = address;
            Messenger2.send(playerConnection, MessageKey.ADDRESS_SET, messageArgs);
            return;
        }

        // Reached only when the length or part-count check fails.
        Messenger2.send(playerConnection, MessageKey.INVALID, new Object[invalidAddressArraySize]);
    }

    @Override
    protected void handleRegisterCommand(PlayerConnection playerConnection, PlayerAccount playerAccount, AuthEventListener authEventListener, String command, String[] args) {
        // Register also expects exactly two arguments. Any other count gets a usage message that
        // reads args[0].
        if (args.length != registerArgCount) {
            Object[] usageArgs = new Object[registerUsageArraySize];
            usageArgs[registerUsageSlot] = registerUsageHeadText(registerUsageHeadIndex, registerUsageHeadKey ^ registerUsageHeadMask)
                    + command.toLowerCase(Locale.ENGLISH)
                    + registerUsageMiddleText(registerUsageMiddleIndex, registerUsageMiddleKey ^ registerUsageMiddleMask)
                    + args[registerUsageArgSlot].toLowerCase(Locale.ENGLISH)
                    + registerUsageAfterArgText(registerUsageAfterArgIndex & registerUsageAfterArgIndexMask, registerUsageAfterArgKey)
                    + authManager.getLabel()
                    + registerUsageTailText(registerUsageTailIndex, registerUsageTailKey ^ registerUsageTailMask);
            Messenger2.send(playerConnection, MessageKey.USAGE, usageArgs);
            return;
        }

        // Without a pending value, there is nothing to confirm.
        String pendingAuth = authManager.getPending(playerAccount);
        if (pendingAuth == null) {
            Object[] messageArgs = new Object[notSetArraySize];
            messageArgs[notSetLabelSlot] = authManager.getLabel();
            Messenger2.send(playerConnection, MessageKey.NOT_SET, messageArgs);
            return;
        }

        // args[1] must equal the pending value, ignoring case.
        if (!pendingAuth.equalsIgnoreCase(args[confirmArgSlot])) {
            Object[] messageArgs = new Object[mismatchArraySize];
            messageArgs[mismatchLabelSlot] = authManager.getLabel();
            Messenger2.send(playerConnection, MessageKey.INVALID, messageArgs);
            return;
        }

        // A cooldown applies only when the REMOVE check passes and an auth is still pending. The
        // number 15 goes to the message.
        if (authManager.check(playerAccount, ActionType.REMOVE) && authManager.hasPendingAuth(playerAccount)) {
            Object[] messageArgs = new Object[registerCooldownArraySize];
            messageArgs[registerCooldownSlot] = registerCooldownValue;
            Messenger2.send(playerConnection, MessageKey.COOLDOWN, messageArgs);
            return;
        }

        // The listener is told about the cancel before the REMOVED message is sent.
        authEventListener.onCancel(playerAccount, playerConnection);
        Messenger2.send(playerConnection, MessageKey.REMOVED, new Object[removedArraySize]);
    }

    /**
     * Fills encodedMessages[0..17] with the Base64 inputs that the decrypt method later reads by
     * index. The slot each string lands in must match the index its caller passes.
     */
    private static void initEncryptedMessages() {
        try {
            cipherKeySeed = 4136824039308724901L;
            long x = cipherKeySeed ^ 0xfbe60321c3f76a74L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (44 + 25), 83,
                    (byte) (7 + 40), (byte) (53 + 14), (byte) (35 + 31), (byte) (7 + 60), (byte) (4 + 43),
                    (byte) (52 + 28), (byte) (56 + 19), (byte) (60 + 7), (byte) (23 + 60), (byte) (29 + 24),
                    (byte) (79 + 1), (byte) (17 + 80), (byte) (80 + 20), (byte) (69 + 31), (byte) (21 + 84),
                    (byte) (94 + 16), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (66 + 3), 83},
                    StandardCharsets.UTF_8));

            // Same big-endian key layout as in the decrypt method, taken from the seed XORed with
            // the same constant.
            byte[] key = new byte[8];
            key[0] = (byte) (x >>> 56);
            for (int i = 1; i < 8; i++) key[i] = (byte) ((x << (i * 8)) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedMessages[0] = StringDecoder7.C("\u04e4\u04b5\u04b8\u04e2\u04a7\u04ed\u04da\u04e1\u04e9\u04e4\u04c9\u04ba",
                                (byte) 63, 67);
                        encodedMessages[1] = StringDecoder7.D("\u04e3\u04bb\u04e0\u04de\u04b9\u04cc\u04d1\u04c8\u04c9\u04f5\u04bd\u04ba",
                                (byte) 63, 68);
                        encodedMessages[2] = StringDecoder7.A("\u0156\u0154\u0149\u016d\u0173\u0133\u0157\u0159\u016f\u014d\u0176\u0145",
                                (byte) 63, 65);
                        encodedMessages[3] = StringDecoder7.C("\u04d9\u04a7\u04e4\u04c4\u04b9\u04a6\u04f0\u04e2\u04cb\u04d1\u04d5\u04ba",
                                (byte) 63, 67);
                        encodedMessages[4] = StringDecoder7.B("\u016a\u013f\u0169\u0137\u014f\u0138\u0145\u0158\u0179\u017e\u016a\u0145",
                                (byte) 63, 66);
                        encodedMessages[5] = StringDecoder7.F("\u056d\u053e\u0541\u056b\u0530\u0576\u0563\u056a\u0572\u056d\u0552\u0543",
                                (byte) 63, 70);
                        encodedMessages[6] = StringDecoder7.F("\u056c\u0544\u0569\u0567\u0542\u0555\u055a\u0551\u0552\u057e\u0546\u0543",
                                (byte) 63, 70);
                        encodedMessages[7] = StringDecoder7.D("\u04cb\u04c9\u04be\u04e2\u04e8\u04a8\u04cc\u04ce\u04e4\u04c2\u04eb\u04ba",
                                (byte) 63, 68);
                        encodedMessages[8] = StringDecoder7.F("\u0562\u0530\u056d\u054d\u0542\u052f\u0579\u056b\u0554\u055a\u055e\u0543",
                                (byte) 63, 70);
                        encodedMessages[9] = StringDecoder7.F("\u0568\u053d\u0567\u0535\u054d\u0536\u0543\u0556\u0577\u057c\u0568\u0543",
                                (byte) 63, 70);
                        encodedMessages[10] = StringDecoder7.D("\u04de\u04b4\u04cb\u04ae\u04e8\u04ca\u04f1\u04e7\u04ea\u04bc\u04b4\u04b0\u04d5\u04c6\u04b9\u04ac\u04b1\u04db\u04ef\u04ef\u04d7\u04ee\u04c5\u04c6",
                                (byte) 63, 68);
                        encodedMessages[11] = StringDecoder7.B("\u012f\u0163\u0157\u0179\u016c\u016b\u0138\u0168\u015a\u016b\u013e\u017f\u0178\u016c\u017d\u0185\u013e\u0168\u0165\u0178\u0157\u0153\u0150\u0151",
                                (byte) 63, 66);
                        encodedMessages[12] = StringDecoder7.D("\u04a8\u04e6\u04d6\u04a7\u04bf\u04bc\u04db\u04d1\u04af\u04e2\u04ea\u04b5\u04d6\u04c3\u04ed\u04b3\u04da\u04f1\u04e5\u04d3\u04e7\u04d8\u04c5\u04c6",
                                (byte) 63, 68);
                        encodedMessages[13] = StringDecoder7.E("\u0562\u056e\u0577\u0546\u0577\u0558\u056c\u056b\u057a\u0573\u053e\u0569\u053c\u0576\u0539\u0580\u053b\u0555\u0552\u0563\u057b\u0561\u054e\u054f",
                                (byte) 63, 69);
                        encodedMessages[14] = StringDecoder7.A("\u015f\u015f\u0150\u0152\u0152\u014b\u0156\u0148\u016f\u015d\u0155\u015f\u0179\u0143\u0180\u015a\u015a\u0187\u017f\u017d\u014a\u0163\u0150\u0151",
                                (byte) 63, 65);
                        encodedMessages[15] = StringDecoder7.B("\u0175\u0147\u016c\u0136\u0169\u0143\u0172\u012f\u016e\u0160\u016b\u0158\u0153\u0179\u013b\u017b\u0178\u0180\u0187\u0166\u0161\u0189\u0150\u0151",
                                (byte) 63, 66);
                        encodedMessages[16] = StringDecoder7.F("\u054d\u0564\u055f\u055f\u0538\u054d\u056a\u0531\u052e\u0533\u055c\u0559\u056a\u053a\u057e\u0578\u0543\u055c\u053f\u0588\u053a\u0577\u054e\u054f",
                                (byte) 63, 70);
                        encodedMessages[17] = StringDecoder7.E("\u054c\u0553\u054f\u0549\u0578\u0536\u0534\u0571\u0558\u0579\u0558\u0550\u053f\u0555\u0573\u0571\u0572\u0559\u0574\u0580\u0567\u0587\u054e\u054f",
                                (byte) 63, 69);
                        break;
                    case 1:
                        encodedMessages[0] = StringDecoder7.F("\u0563\u0570\u0577\u0555\u0560\u052b\u0553\u0565\u0544\u0535\u054e\u0543",
                                (byte) 63, 70);
                        encodedMessages[1] = StringDecoder7.B("\u0147\u015f\u0169\u0144\u0164\u0167\u0152\u0172\u015c\u0167\u0158\u0145",
                                (byte) 63, 66);
                        encodedMessages[2] = StringDecoder7.D("\u04a4\u04c9\u04e7\u04cc\u04c7\u04d9\u04ba\u04dc\u04c6\u04cb\u04e7\u04ba",
                                (byte) 63, 68);
                        encodedMessages[3] = StringDecoder7.D("\u04c2\u04e1\u04ad\u04e8\u04a9\u04dd\u04cf\u04e2\u04b3\u04e9\u04ef\u04ba",
                                (byte) 63, 68);
                        encodedMessages[4] = StringDecoder7.E("\u055e\u0544\u0535\u0567\u056c\u0565\u0569\u056b\u054e\u053c\u0546\u0543",
                                (byte) 63, 69);
                        encodedMessages[5] = StringDecoder7.C("\u04c4\u04dd\u04e5\u04bf\u04e0\u04a6\u04da\u04eb\u04d3\u04ad\u04e7\u04ba",
                                (byte) 63, 67);
                        encodedMessages[6] = StringDecoder7.F("\u054e\u052d\u055e\u054e\u0543\u0567\u0565\u0551\u057c\u0571\u0574\u0543",
                                (byte) 63, 70);
                        encodedMessages[7] = StringDecoder7.E("\u0562\u056a\u0555\u056b\u0569\u0537\u0538\u0554\u054a\u0574\u0556\u0543",
                                (byte) 63, 69);
                        encodedMessages[8] = StringDecoder7.F("\u053e\u0553\u054a\u0578\u0550\u0547\u056f\u055a\u0572\u0545\u054a\u0543",
                                (byte) 63, 70);
                        encodedMessages[9] = StringDecoder7.D("\u04ca\u04db\u04d8\u04c8\u04c8\u04da\u04ce\u04af\u04dd\u04ac\u04bd\u04ba",
                                (byte) 63, 68);
                        encodedMessages[10] = StringDecoder7.A("\u0169\u013f\u0156\u0139\u0173\u0155\u017c\u0172\u0175\u0147\u0132\u0170\u0158\u015e\u0172\u0162\u0187\u015d\u013f\u0173\u0154\u0189\u0150\u0151",
                                (byte) 63, 65);
                        encodedMessages[11] = StringDecoder7.B("\u012f\u0163\u0157\u0179\u016c\u016b\u0138\u0168\u015a\u016b\u013e\u013b\u013f\u0141\u014e\u014f\u017c\u017b\u0146\u0164\u0164\u0164\u0167\u0166\u0144\u0169\u016b\u015a\u0192\u0188\u0185\u014e",
                                (byte) 63, 66);
                        encodedMessages[12] = StringDecoder7.E("\u0531\u056f\u055f\u0530\u0548\u0545\u0564\u055a\u0538\u056b\u0571\u0575\u0552\u053a\u056d\u0582\u0543\u0557\u055e\u0576\u057d\u0551\u054e\u054f",
                                (byte) 63, 69);
                        encodedMessages[13] = StringDecoder7.F("\u0562\u056e\u0577\u0546\u0577\u0558\u056c\u056b\u057a\u0573\u0530\u0577\u0579\u056e\u054e\u0552\u054f\u056f\u0564\u0587\u0580\u0587\u054e\u054f",
                                (byte) 63, 70);
                        encodedMessages[14] = StringDecoder7.D("\u04d4\u04d4\u04c5\u04c7\u04c7\u04c0\u04cb\u04bd\u04e4\u04d2\u04cb\u04ad\u04b7\u04f9\u04ed\u04cf\u04ad\u04ce\u04cb\u04e6\u04d6\u04c8\u04c5\u04c6",
                                (byte) 63, 68);
                        encodedMessages[15] = StringDecoder7.D("\u04ea\u04bc\u04e1\u04ab\u04de\u04b8\u04e7\u04a4\u04e3\u04d5\u04e0\u04ce\u04b2\u04b4\u04ce\u04ed\u04b4\u04fd\u04e6\u04db\u04be\u04fe\u04c5\u04c6",
                                (byte) 63, 68);
                        encodedMessages[16] = StringDecoder7.D("\u04c4\u04db\u04d6\u04d6\u04af\u04c4\u04e1\u04a8\u04a5\u04aa\u04d2\u04e9\u04ae\u04b5\u04cf\u04fb\u04d3\u04f4\u04f6\u04e6\u04ff\u04d8\u04c5\u04c6",
                                (byte) 63, 68);
                        encodedMessages[17] = StringDecoder7.C("\u04c3\u04ca\u04c6\u04c0\u04ef\u04ad\u04ab\u04e8\u04cf\u04f0\u04ce\u04f7\u04ca\u04e2\u04af\u04fb\u04c4\u04d2\u04d5\u04d4\u04d2\u04d8\u04c5\u04c6",
                                (byte) 63, 67);
                        break;
                    case 2:
                        encodedMessages[0] = StringDecoder7.E("\u0555\u0563\u053f\u054f\u0546\u0546\u056d\u055c\u0576\u054e\u0559\u054f\u0552\u055e\u054d\u0575\u057d\u057e\u0562\u057c\u0588\u0551\u054e\u054f",
                                (byte) 63, 69);
                        break;
                    case 4:
                        encodedMessages[0] = StringDecoder7.A("\u0133\u0170\u0136\u0165\u0143\u0179\u017a\u013d\u014c\u0159\u013e\u0180\u0180\u0159\u0154\u017f\u0186\u0175\u0175\u015c\u0145\u0163\u0150\u0151",
                                (byte) 63, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // Any failure is rethrown unchanged. Because this runs from the static initializer, a
            // checked exception or RuntimeException reaches users of the class wrapped in
            // ExceptionInInitializerError.
            throw sneakyThrow(th);
        }
    }

    /**
     * Generic erasure lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links a call site on first use and caches it in cell 0. Every later call goes through that
     * same site's target.
     */
    private static String firstCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(0);
        if (cache == null) {
            try {
                // The name argument only appears in the bootstrap's error message. That is why
                // several methods share the same name string.
                cache = LinkageCell.keep(0, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String. The bootstrap
            // adapts it with asType, and site verifies this.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle of bootstrap method c. Its type must match bootstrapType, or the
     * lookup fails and that failure is cached.
     */
    private static MethodHandle callSiteHandle() {
        LinkageCell cache = LinkageCell.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CipherLoginCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like the others.
                cache = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cache = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class[3];
        paramTypes[0] = MethodHandles.Lookup.class;
        paramTypes[1] = String.class;
        paramTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * This is the type every text call site must expose: (int, long) returning String.
     */
    private static MethodType decodeType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = int.class;
        paramTypes[1] = long.class;
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same lazy call-site pattern, cached in cell 2.
     */
    private static String secondCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(2, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 3.
     */
    private static String thirdCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(3, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 4.
     */
    private static String fourthCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(4, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 5.
     */
    private static String fifthCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(5, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 6.
     */
    private static String sixthCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(6, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 7.
     */
    private static String seventhCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(7, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 8. This is the highest completion cell.
     */
    private static String eighthCompletionText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(8, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 9. It supplies the prefix put in front of whitelist entries.
     */
    private static String completionPrefixText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(9, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 10.
     */
    private static String loginUsageHeadText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(10);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(10, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 11.
     */
    private static String loginUsageMiddleText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(11);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(11, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 12.
     */
    private static String loginUsageAfterArgText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(12);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(12, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 13.
     */
    private static String loginUsageTailText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(13);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(13, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 14.
     */
    private static String splitPatternText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(14);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(14, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 15.
     */
    private static String registerUsageHeadText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(15);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(15, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 16.
     */
    private static String registerUsageMiddleText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(16);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(16, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 17.
     */
    private static String registerUsageAfterArgText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(17);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(17, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern, cell 18. This is the last slot of the 19-cell array.
     */
    private static String registerUsageTailText(int index, long keyMask) {
        LinkageCell cache = LinkageCell.cells.get(18);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(18, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cache = LinkageCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    // Bootstrap method for the text call sites.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Each call creates a new MutableCallSite. The method type comes from a descriptor
            // resolved with this class's loader, and asType must turn it into the requested type.
            return new MutableCallSite(lookup.findStatic(
                    CipherLoginCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("\u03e3\u0405\u0407\u03e7\u040b\u042a\u0422\u0438\u0424\u03f3\u0431\u0427\u0435\u042f\u03f8\u041d\u043f\u043e\u0436\u043c\u0436\u040b",
                                    (byte) 2, 67),
                            CipherLoginCommand.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            // Lookup or type failures become a RuntimeException that carries the requested name
            // and type, with the cause kept.
            throw new RuntimeException(
                    StringDecoder7.B("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0459\u0450\u045b\u043a\u044f\u042c\u0456\u045c\u045a\u0454\u00d8",
                            (byte) 2, 66) + name + StringDecoder7.F("\u04f8",
                            (byte) 2, 70) + type.toString(),
                    e
            );
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failure is also
     * remembered.
     */
    private static final class LinkageCell {
        /**
         * Keys 0 to 18 are in use. Adding another call site means growing this array.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(19);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet stores only into an empty slot, and everyone gets
         * back whatever cell is there. Concurrent linkers therefore share one result.
         */
        static LinkageCell keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new LinkageCell(value, error));
            return cells.get(key);
        }

        /**
         * A cached failure is rethrown on every call, and linking is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Prefers a LinkageError cause if there is one. Otherwise the error type follows the
         * exception type, and the default is IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's cause when it has one, else the exception
            // itself.
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }

        /**
         * args[2] must be the expected MethodType. The bootstrap result must be a CallSite whose
         * target has exactly that type.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object cs = mh.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * The handle must take at least two parameters with a Lookup first. args[2] must be a
         * Class, and the result is checked against it by the identity handle.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = mh.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
    }
}
