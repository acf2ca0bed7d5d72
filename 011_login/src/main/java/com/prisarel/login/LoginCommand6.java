/*
 * Implements the email subcommands of an account command: execute checks a new address and stores
 * it, confirm removes the registered address once the player types it again, and tabComplete
 * offers domain completions after an '@'. Argument counts, array sizes, slots and limits are
 * static fields computed in the static initializer, and every literal fragment (usage text, split
 * pattern, domain suggestions and prefix) is fetched at runtime through a resolveStringN method.
 * Each resolveStringN links a call site once through CallSiteLinker, keeps it in its own cell of a
 * shared 19-slot array and invokes it with an (int, long) pair. The static initializer fills
 * encryptedStrings through initEncryptedStrings before its first resolveString call. The method a
 * decrypts a Base64 entry of encryptedStrings and caches the text in decryptedCache.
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

/**
 * Registered under CommandType.email by its constructor; the superclass routes the change, confirm
 * and completion calls to the overrides below.
 */
public class LoginCommand6 extends AbstractCommand {
    private static long changeUsageMidKey;
    private static int cacheSize;
    private static int configKeepBlocked;
    private static int mismatchLabelSlot;
    private static int confirmUsageSize;
    private static int confirmUsageSlot;
    /**
     * Written at the start of initEncryptedStrings and XORed there with a fixed constant to form
     * the eight key bytes; nothing else in this class reads it.
     */
    private static long keySeed;
    private static int confirmUsageMidMask;
    private static int encryptedCount;
    private static long suggestion1Key;
    private static int suggestion0Slot;
    private static int defaultKeepAllowed;
    private static int confirmSubcommandIndex;
    private static int emailArgIndex;
    private static int suggestion7Id;
    private static int removedArgsSize;
    private static long changeUsageTailSalt;
    private static int blockedDomainErrorArgsSize;
    private static int allowedDomainIndex;
    private static long confirmUsageTailKey;
    private static int completeArgCount;
    private static int blockedDomainsArgsSize;
    private static int confirmArgCount;
    private static int reservedEmailArgsSize;
    private static long suggestion7Salt;
    private static int accountLimitArgsSize;
    private static int suggestion6Slot;
    private static int noEmailLabelSlot;
    private static int confirmUsageTailId;
    private static int confirmCooldownArgsSize;
    private static int suggestion4Slot;
    private static int defaultKeepBlocked;
    private static int confirmUsageMidId;
    private static long suggestion6Key;
    private static int accountLimitLabelSlot;
    private static long confirmUsageHeadKey;
    private static int changedValueSlot;
    private static int invalidEmailArgsSize;
    private static int suggestion2Slot;
    private static int suggestionCount;
    private static int suggestion5Slot;
    private static long domainPrefixKey;
    private static int notFound;
    private static long suggestion2Key;
    private static long suggestion3Key;
    private static long changeUsageOpenKey;
    private static int blockedDomainIndex;
    private static int emailPartCount;
    private static int mismatchArgsSize;
    private static long splitRegexKey;
    private static int suggestion1Id;
    private static int changeCooldownSlot;
    private static int sameEmailLabelSlot;
    private static int changeUsageOpenId;
    private static long suggestion2Salt;
    private static int confirmCooldownValue;
    private static int domainPrefixId;
    private static int suggestion0Mask;
    /**
     * Holds the eight resolved domain suggestions in slot order. Arrays.asList gives a fixed-size
     * view, so tabComplete can stream and filter it but nothing can add or remove entries.
     */
    private static final List<String> suggestionBaseList;
    private static int confirmUsageHeadId;
    /**
     * Memo for a, with one slot per encrypted entry (18). A slot stays null until its index is
     * first decrypted and then holds the text for all later calls.
     */
    private static String[] decryptedCache;
    private static int suggestion5Id;
    private static int confirmUsageTailMask;
    private static int allowedDomainErrorArgsSize;
    private static long confirmUsageOpenKey;
    private static int defaultPrefixStart;
    private static int changeUsageSlot;
    private static long suggestion0Key;
    private static int changeCooldownValue;
    private static int pendingArgsSize;
    private static int changeSubcommandIndex;
    private static long changeUsageMidSalt;
    private static int maxEmailLength;
    private static int suggestion4Id;
    private static long suggestion5Salt;
    private static int suggestion1Mask;
    private static int completeBlockedArgsSize;
    private static int confirmUsageHeadMask;
    private static long suggestion5Key;
    private static int suggestion0Id;
    private static int changeUsageHeadMask;
    private static int confirmUsageOpenId;
    private static int changedArgsSize;
    private static int completeAllowedArgsSize;
    private static int atSign;
    private static int changedLabelSlot;
    private static long confirmUsageMidKey;
    private static int completeArgIndex;
    private static long suggestion6Salt;
    private static long changeUsageHeadKey;
    private static int configKeepAllowed;
    private static long changeUsageTailKey;
    private static int configPrefixStart;
    private static int suggestion3Id;
    private static long suggestion7Key;
    private static int confirmCooldownSlot;
    private static long suggestion4Key;
    private static int suggestion2Id;
    private static int suggestion1Slot;
    private static long changeUsageOpenSalt;
    private static long splitRegexSalt;
    private static long suggestion3Salt;
    private static int sameEmailArgsSize;
    private static int splitRegexId;
    /**
     * Integer.reverse moves bit 30 to bit 1, so this is 2: execute expects exactly the subcommand
     * word and the address.
     */
    private static int changeArgCount = Integer.reverse(1073741824);
    private static int changeUsageHeadId;
    private static int changeCooldownArgsSize;
    /**
     * Base64 ciphertexts indexed the same way as decryptedCache; filled once by
     * initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings;
    private static int noEmailArgsSize;
    private static int suggestion6Id;
    private static int confirmValueIndex;
    private static long confirmUsageOpenSalt;
    private static int suggestion7Slot;
    private static long domainPrefixSalt;
    private static int pendingLabelSlot;
    private static int suggestion3Slot;
    private static long suggestion4Salt;
    private static int sameEmailValueSlot;
    private static int allowedDomainsArgsSize;
    private static int changeUsageMidId;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so the usage message carries a single argument, the
     * assembled usage line.
     */
    private static int changeUsageSize = Integer.reverse(Integer.MIN_VALUE);
    private static int changeUsageTailId;

    static {
        changeUsageSlot = Integer.reverse(0);
        changeUsageHeadId = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        changeUsageHeadMask = Integer.reverse(-1);
        changeUsageHeadKey = Long.reverse(-8575750059821444446L);
        changeUsageOpenId = Integer.reverse(Integer.MIN_VALUE);
        changeUsageOpenKey = Long.reverse(6988690252370989730L);
        changeUsageOpenSalt = Long.reverse(-1729382256910270464L);
        changeSubcommandIndex = Integer.reverse(0);
        changeUsageMidId = 67108864 >>> 185 | 67108864 << -185;
        changeUsageMidKey = Long.reverse(6988690252370989730L);
        changeUsageMidSalt = Long.reverse(-1729382256910270464L);
        changeUsageTailId = (24576 >>> 173 | 24576 << ~173 + 1) & ~0;
        changeUsageTailKey = Long.reverse(6988690252370989730L);
        changeUsageTailSalt = Long.reverse(-1729382256910270464L);
        // Reversing the sign bit gives 1: the address is args[1], after the subcommand word in
        // args[0].
        emailArgIndex = Integer.reverse(Integer.MIN_VALUE);
        sameEmailArgsSize = Integer.reverse(1073741824);
        sameEmailLabelSlot = Integer.reverse(0);
        // 128 & 31 is 0, so both shifts leave 1; the emailSet message gets the label in slot 0 and
        // the current address in slot 1.
        sameEmailValueSlot = 1 >>> 128 | 1 << -128;
        changeCooldownArgsSize = (8192 >>> 109 | 8192 << ~109 + 1) & ~0;
        changeCooldownSlot = Integer.reverse(0);
        // Reversing 0xF0000000 gives 15, the number passed to the cooldown message on the change
        // path.
        changeCooldownValue = Integer.reverse(-268435456);
        pendingArgsSize = (67108864 >>> 186 | 67108864 << ~186 + 1) & ~0;
        pendingLabelSlot = 0 >>> 186 | 0 << -186;
        splitRegexId = 1024 >>> 168 | 1024 << ~168 + 1;
        splitRegexKey = Long.reverse(6988690252370989730L);
        splitRegexSalt = Long.reverse(-1729382256910270464L);
        // 508 >>> 1 is 254 and 508 << 31 is 0 because 508 is even, so an address must be shorter
        // than 254 characters.
        maxEmailLength = (508 >>> 225 | 508 << -225) & ~0;
        // 2^30 rotated right by 29 gives 2: the split in execute must yield exactly two parts.
        emailPartCount = 1073741824 >>> 189 | 1073741824 << -189;
        invalidEmailArgsSize = Integer.reverse(0);
        allowedDomainsArgsSize = Integer.reverse(0);
        // This and blockedDomainIndex both work out to 1, so both domain lists are checked against
        // the part after the separator.
        allowedDomainIndex = Integer.reverse(Integer.MIN_VALUE);
        allowedDomainErrorArgsSize = Integer.reverse(0);
        blockedDomainsArgsSize = 0 >>> 20 | 0 << -20;
        blockedDomainIndex = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        blockedDomainErrorArgsSize = Integer.reverse(0);
        reservedEmailArgsSize = 0 >>> 248 | 0 << ~248 + 1;
        accountLimitArgsSize = 16777216 >>> 248 | 16777216 << -248;
        accountLimitLabelSlot = Integer.reverse(0);
        changedArgsSize = Integer.reverse(1073741824);
        changedLabelSlot = Integer.reverse(0);
        changedValueSlot = 512 >>> 201 | 512 << -201;
        // 4096 = 2^12 shifted right by 171 & 31 = 11 gives 2, so confirm also needs exactly two
        // arguments; its usage array below has one slot.
        confirmArgCount = (4096 >>> 171 | 4096 << -171) & ~0;
        confirmUsageSize = 536870912 >>> 29 | 536870912 << -29;
        confirmUsageSlot = 0 >>> 207 | 0 << ~207 + 1;
        confirmUsageHeadId = 1280 >>> 40 | 1280 << ~40 + 1;
        confirmUsageHeadMask = -1 >>> 191 | -1 << ~191 + 1;
        confirmUsageHeadKey = Long.reverse(-8575750059821444446L);
        confirmUsageOpenId = Integer.reverse(1610612736);
        confirmUsageOpenKey = Long.reverse(6988690252370989730L);
        confirmUsageOpenSalt = Long.reverse(-1729382256910270464L);
        confirmSubcommandIndex = Integer.reverse(0);
        confirmUsageMidId = Integer.reverse(-536870912);
        confirmUsageMidMask = (-1 >>> 74 | -1 << -74) & ~0;
        confirmUsageMidKey = Long.reverse(-8575750059821444446L);
        confirmUsageTailId = Integer.reverse(268435456);
        confirmUsageTailMask = Integer.reverse(-1);
        confirmUsageTailKey = Long.reverse(-8575750059821444446L);
        noEmailArgsSize = (256 >>> 232 | 256 << ~232 + 1) & ~0;
        noEmailLabelSlot = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        confirmValueIndex = Integer.reverse(Integer.MIN_VALUE);
        mismatchArgsSize = (131072 >>> 209 | 131072 << -209) & ~0;
        mismatchLabelSlot = Integer.reverse(0);
        confirmCooldownArgsSize = Integer.reverse(Integer.MIN_VALUE);
        confirmCooldownSlot = Integer.reverse(0);
        // 122880 is 15 × 2^13, so >>> 13 gives 15 and << 19 overflows to 0; confirm reports the
        // same 15 as the change path.
        confirmCooldownValue = 122880 >>> 13 | 122880 << ~13 + 1;
        removedArgsSize = Integer.reverse(0);
        completeArgCount = Integer.reverse(1073741824);
        completeArgIndex = 1024 >>> 170 | 1024 << ~170 + 1;
        // 2^20 >>> (174 & 31 = 14) is 64, the char code of '@' passed to lastIndexOf(int);
        // notFound is -1 because all-ones bits reverse to themselves.
        atSign = 1048576 >>> 174 | 1048576 << ~174 + 1;
        notFound = Integer.reverse(-1);
        completeAllowedArgsSize = Integer.reverse(0);
        completeBlockedArgsSize = 0 >>> 169 | 0 << ~169 + 1;
        defaultPrefixStart = Integer.reverse(0);
        // The Keep*Allowed fields are 1 and the Keep*Blocked fields 0; tabComplete tests only bit
        // 0, so completions absent from the blocked list survive and listed ones are dropped.
        defaultKeepAllowed = (1024 >>> 202 | 1024 << ~202 + 1) & ~0;
        defaultKeepBlocked = Integer.reverse(0);
        configPrefixStart = (0 >>> 133 | 0 << -133) & ~0;
        configKeepAllowed = Integer.reverse(Integer.MIN_VALUE);
        configKeepBlocked = (0 >>> 252 | 0 << ~252 + 1) & ~0;
        domainPrefixId = (1073741826 >>> 254 | 1073741826 << ~254 + 1) & ~0;
        domainPrefixKey = Long.reverse(6988690252370989730L);
        domainPrefixSalt = Long.reverse(-1729382256910270464L);
        // Both counts are the reversal of 0x48000000, whose bits 30 and 27 become bits 1 and 4,
        // giving 18: one cache slot per encrypted entry. suggestionCount reverses 2^28 to 8.
        cacheSize = Integer.reverse(1207959552);
        encryptedCount = Integer.reverse(1207959552);
        suggestionCount = Integer.reverse(268435456);
        suggestion0Slot = Integer.reverse(0);
        suggestion0Id = Integer.reverse(1342177280);
        suggestion0Mask = Integer.reverse(-1);
        suggestion0Key = Long.reverse(-8575750059821444446L);
        // The eight suggestion slots work out to 0 through 7 (for example suggestion6Slot: 12288 =
        // 3 × 2^12 >>> 11 = 6), so each array element below is written exactly once.
        suggestion1Slot = 33554432 >>> 25 | 33554432 << ~25 + 1;
        suggestion1Id = Integer.reverse(-805306368);
        suggestion1Mask = (-1 >>> 7 | -1 << ~7 + 1) & ~0;
        suggestion1Key = Long.reverse(-8575750059821444446L);
        suggestion2Slot = Integer.reverse(1073741824);
        suggestion2Id = Integer.reverse(805306368);
        suggestion2Key = Long.reverse(6988690252370989730L);
        suggestion2Salt = Long.reverse(-1729382256910270464L);
        suggestion3Slot = Integer.reverse(-1073741824);
        suggestion3Id = 832 >>> 134 | 832 << ~134 + 1;
        suggestion3Key = Long.reverse(6988690252370989730L);
        suggestion3Salt = Long.reverse(-1729382256910270464L);
        suggestion4Slot = 131072 >>> 111 | 131072 << ~111 + 1;
        suggestion4Id = Integer.reverse(1879048192);
        suggestion4Key = Long.reverse(6988690252370989730L);
        suggestion4Salt = Long.reverse(-1729382256910270464L);
        suggestion5Slot = Integer.reverse(-1610612736);
        suggestion5Id = Integer.reverse(-268435456);
        suggestion5Key = Long.reverse(6988690252370989730L);
        suggestion5Salt = Long.reverse(-1729382256910270464L);
        suggestion6Slot = 12288 >>> 75 | 12288 << -75;
        suggestion6Id = 2097152 >>> 145 | 2097152 << ~145 + 1;
        suggestion6Key = Long.reverse(6988690252370989730L);
        suggestion6Salt = Long.reverse(-1729382256910270464L);
        suggestion7Slot = Integer.reverse(-536870912);
        suggestion7Id = Integer.reverse(-2013265920);
        suggestion7Key = Long.reverse(6988690252370989730L);
        suggestion7Salt = Long.reverse(-1729382256910270464L);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs before the resolveString calls below, so encryptedStrings is already populated when
        // they execute.
        initEncryptedStrings();
        String[] suggestions = new String[suggestionCount];
        // The masks used with ids 0 and 1 are all ones (-1), so the AND leaves the id unchanged;
        // calls 2 to 7 instead XOR key and salt before passing the long.
        suggestions[suggestion0Slot] = resolveString0(suggestion0Id & suggestion0Mask, suggestion0Key);
        suggestions[suggestion1Slot] = resolveString1(suggestion1Id & suggestion1Mask, suggestion1Key);
        suggestions[suggestion2Slot] = resolveString2(suggestion2Id, suggestion2Key ^ suggestion2Salt);
        suggestions[suggestion3Slot] = resolveString3(suggestion3Id, suggestion3Key ^ suggestion3Salt);
        suggestions[suggestion4Slot] = resolveString4(suggestion4Id, suggestion4Key ^ suggestion4Salt);
        suggestions[suggestion5Slot] = resolveString5(suggestion5Id, suggestion5Key ^ suggestion5Salt);
        suggestions[suggestion6Slot] = resolveString6(suggestion6Id, suggestion6Key ^ suggestion6Salt);
        suggestions[suggestion7Slot] = resolveString7(suggestion7Id, suggestion7Key ^ suggestion7Salt);
        // Built last, after every slot is filled, so the list never exposes a null from an
        // unresolved slot.
        suggestionBaseList = Arrays.asList(suggestions);
    }

    /**
     * Fills encryptedStrings from StringDecoder7 results and prepares a cipher keyed from keySeed.
     * Any throwable, checked or not, leaves through rethrowUnchecked, and because this runs inside
     * the static initializer such a failure stops the class from initializing.
     */
    private static void initEncryptedStrings() {
        try {
            LoginCommand6.keySeed = 4993211620546789126L;
            // Same derivation as in a, except that a also XORs its seed with 0x17 before the
            // constant.
            long key = LoginCommand6.keySeed ^ 0x8e278e4e6c88b1f0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split of the long: byte 0 is the top eight bits, and byte i shifts left
            // by 8·i and then keeps the top eight bits, so i = 1 yields bits 55 to 48.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the setup in a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop makes one pass, and only the case 0 branch assigns indices
            // 0 to 17.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 113, 66);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[14] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 113, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 113, 66);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 113, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 113, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 113, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Checks run in a fixed order and each failure sends one message and returns: argument count,
     * same address or cooldown while restricted, pending change, then format, allowed domains,
     * blocked domains, reserved address and account limit. Only when all pass is the address
     * stored and the handler notified.
     */
    @Override
    protected void execute(PlayerConnection playerConnection, Account account, ServerConnection2 serverConnection,
            AuthHandler authHandler, String label, String[] args) {
        // Any count other than 2 sends usage. The line joins resolved fragments with the
        // lowercased label, the lowercased subcommand word args[0] and the email label.
        if (args.length != changeArgCount) {
            LoginMessages2 usage = LoginMessages2.usage;
            Object[] messageArgs = new Object[changeUsageSize];
            messageArgs[changeUsageSlot] = resolveString8(changeUsageHeadId & changeUsageHeadMask, changeUsageHeadKey)
                    + label.toLowerCase(Locale.ENGLISH)
                    + resolveString9(changeUsageOpenId, changeUsageOpenKey ^ changeUsageOpenSalt)
                    + args[changeSubcommandIndex].toLowerCase(Locale.ENGLISH)
                    + resolveString10(changeUsageMidId, changeUsageMidKey ^ changeUsageMidSalt) + AuthUtils.emailLabel()
                    + resolveString11(changeUsageTailId, changeUsageTailKey ^ changeUsageTailSalt);
            MessageBundle.send(playerConnection, usage, messageArgs);
            return;
        }
        // Locale.ENGLISH keeps lowercasing independent of the server locale (the Turkish dotted
        // and dotless i, for example), so stored addresses and later comparisons stay consistent.
        String email = args[emailArgIndex].toLowerCase(Locale.ENGLISH);
        String currentEmail = AuthUtils.getEmail(account);
        // The same-address and cooldown checks apply only when an address already exists and the
        // account is restricted for ModeType.change; a first-time set skips both.
        if (currentEmail != null && AuthUtils.isRestricted(account, ModeType.change)) {
            // Repeating the current address in any letter case just re-sends emailSet with that
            // address and changes nothing.
            if (currentEmail.equalsIgnoreCase(email)) {
                LoginMessages2 emailSet = LoginMessages2.emailSet;
                Object[] messageArgs = new Object[sameEmailArgsSize];
                messageArgs[sameEmailLabelSlot] = AuthUtils.emailLabel();
                messageArgs[sameEmailValueSlot] = currentEmail;
                MessageBundle.send(playerConnection, emailSet, messageArgs);
                return;
            }
            if (AuthUtils.isOnCooldown(account)) {
                LoginMessages2 cooldown = LoginMessages2.cooldown;
                Object[] messageArgs = new Object[changeCooldownArgsSize];
                messageArgs[changeCooldownSlot] = changeCooldownValue;
                MessageBundle.send(playerConnection, cooldown, messageArgs);
                return;
            }
        }
        // A pending address blocks a new change even if none is set yet.
        if (account.getProfile().getPendingEmail() != null) {
            LoginMessages2 emailPending = LoginMessages2.emailPending;
            Object[] messageArgs = new Object[pendingArgsSize];
            messageArgs[pendingLabelSlot] = AuthUtils.emailLabel();
            MessageBundle.send(playerConnection, emailPending, messageArgs);
            return;
        }
        // String.split drops trailing empty strings, so input ending in the separator yields fewer
        // parts and fails the two-part check below.
        String[] parts = email.split(resolveString12(splitRegexId, splitRegexKey ^ splitRegexSalt));
        // Example: a 30-character address with one separator passes; 254 characters, or two
        // separators giving three parts, falls through to invalidEmail.
        if (email.length() < maxEmailLength && parts.length == emailPartCount) {
            // An empty allowed list means every domain is allowed; otherwise the lowercased part
            // after the separator must be listed.
            List allowedDomains = CommandConfig.allowedDomains.getList(new Object[allowedDomainsArgsSize]);
            if (!allowedDomains.isEmpty()
                    && !allowedDomains.contains(parts[allowedDomainIndex].toLowerCase(Locale.ENGLISH))) {
                MessageBundle.send(playerConnection, LoginMessages2.domainNotAllowed,
                        new Object[allowedDomainErrorArgsSize]);
                return;
            }
            List blockedDomains = CommandConfig.blockedDomains.getList(new Object[blockedDomainsArgsSize]);
            // An empty blocked list blocks nothing; a match sends the same domainNotAllowed
            // message as the allowed-list check.
            if (!blockedDomains.isEmpty()
                    && blockedDomains.contains(parts[blockedDomainIndex].toLowerCase(Locale.ENGLISH))) {
                MessageBundle.send(playerConnection, LoginMessages2.domainNotAllowed,
                        new Object[blockedDomainErrorArgsSize]);
                return;
            }
            // Matched case-insensitively against the configured reserved address.
            if (plugin.getConfigManager().getConfig().getSettings().reservedEmail.equalsIgnoreCase(email)) {
                MessageBundle.send(playerConnection, LoginMessages2.emailReserved, new Object[reservedEmailArgsSize]);
                return;
            }
            int maxAccounts = CommandConfig.maxAccountsPerEmail.getInt();
            // A limit of 0 or less turns the check off. With a limit of 3, a fourth account using
            // the address is refused because the count 3 already meets the limit.
            if (maxAccounts > 0 && AuthUtils.countAccounts(plugin, email) >= maxAccounts) {
                LoginMessages2 accountLimit = LoginMessages2.accountLimit;
                Object[] messageArgs = new Object[accountLimitArgsSize];
                messageArgs[accountLimitLabelSlot] = AuthUtils.emailLabel();
                MessageBundle.send(playerConnection, accountLimit, messageArgs);
                return;
            }
            // The old address is reset before the new one is set, and the handler hears of the
            // change only after both steps.
            AuthUtils.resetEmail(account);
            AuthUtils.setEmail(account, email);
            authHandler.onEmailChanged(account, playerConnection, email);
            LoginMessages2 emailSet = LoginMessages2.emailSet;
            Object[] messageArgs = new Object[changedArgsSize];
            messageArgs[changedLabelSlot] = AuthUtils.emailLabel();
            messageArgs[changedValueSlot] = email;
            MessageBundle.send(playerConnection, emailSet, messageArgs);
            return;
        }
        // Reached when the length or part-count test fails; the message gets no arguments.
        MessageBundle.send(playerConnection, LoginMessages2.invalidEmail, new Object[invalidEmailArgsSize]);
    }

    // Decrypts the string at the given index with DES and caches the result.
    private static String a(int index, long seed) throws
        InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException
    {
        // A cache hit never touches the key, so a different seed for an index that is already
        // cached still returns the cached text.
        long key = seed ^ 0x17L ^ 0x8e278e4e6c88b1f0L;
        // On a miss, a new cipher and key are built for that call, the entry is decrypted, and the
        // result is stored for all later lookups of the same index.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 27, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initEncryptedStrings.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64 text; the decrypted bytes are read as UTF-8.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedCache[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Removes the registered address in stages: argument count, registered address present, typed
     * address matches, no cooldown while restricted for ModeType.remove; each failure sends one
     * message and returns before the handler is called.
     */
    @Override
    protected void confirm(PlayerConnection playerConnection, Account account, AuthHandler authHandler,
            String label, String[] args) {
        // Any count other than 2 sends usage, built like the change usage but from the confirm
        // fragments.
        if (args.length != confirmArgCount) {
            LoginMessages2 usage = LoginMessages2.usage;
            Object[] messageArgs = new Object[confirmUsageSize];
            messageArgs[confirmUsageSlot] = resolveString13(confirmUsageHeadId & confirmUsageHeadMask, confirmUsageHeadKey)
                    + label.toLowerCase(Locale.ENGLISH)
                    + resolveString14(confirmUsageOpenId, confirmUsageOpenKey ^ confirmUsageOpenSalt)
                    + args[confirmSubcommandIndex].toLowerCase(Locale.ENGLISH)
                    + resolveString15(confirmUsageMidId & confirmUsageMidMask, confirmUsageMidKey)
                    + AuthUtils.emailLabel()
                    + resolveString16(confirmUsageTailId & confirmUsageTailMask, confirmUsageTailKey);
            MessageBundle.send(playerConnection, usage, messageArgs);
            return;
        }
        // With no registered address there is nothing to remove, so noEmail is sent with the email
        // label.
        String registeredEmail = AuthUtils.getRegisteredEmail(account);
        if (registeredEmail == null) {
            LoginMessages2 noEmail = LoginMessages2.noEmail;
            Object[] messageArgs = new Object[noEmailArgsSize];
            messageArgs[noEmailLabelSlot] = AuthUtils.emailLabel();
            MessageBundle.send(playerConnection, noEmail, messageArgs);
            return;
        }
        // equalsIgnoreCase makes the typed address match in any letter case without lowercasing it
        // first.
        if (!registeredEmail.equalsIgnoreCase(args[confirmValueIndex])) {
            LoginMessages2 invalidEmail = LoginMessages2.invalidEmail;
            Object[] messageArgs = new Object[mismatchArgsSize];
            messageArgs[mismatchLabelSlot] = AuthUtils.emailLabel();
            MessageBundle.send(playerConnection, invalidEmail, messageArgs);
            return;
        }
        // The cooldown blocks removal only for accounts restricted for removal; other accounts may
        // remove at once.
        if (AuthUtils.isRestricted(account, ModeType.remove) && AuthUtils.isOnCooldown(account)) {
            LoginMessages2 cooldown = LoginMessages2.cooldown;
            Object[] messageArgs = new Object[confirmCooldownArgsSize];
            messageArgs[confirmCooldownSlot] = confirmCooldownValue;
            MessageBundle.send(playerConnection, cooldown, messageArgs);
            return;
        }
        // The handler runs before the confirmation message, so a handler exception means the
        // player is never told the address was removed.
        authHandler.onEmailRemoved(account, playerConnection);
        MessageBundle.send(playerConnection, LoginMessages2.emailRemoved, new Object[removedArgsSize]);
    }

    /**
     * Ties this command to CommandType.email in the superclass.
     */
    public LoginCommand6(CommandHandler commandHandler) {
        super(commandHandler, CommandType.email);
    }

    /**
     * Builds a call site: finds a static method of this class by a name from a byte array and a
     * descriptor from StringDecoder7, adapts it to the requested type and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target = caller.findStatic(
                LoginCommand6.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 98, 68),
                        LoginCommand6.class.getClassLoader())
            );
            // asType adapts the found handle to the caller's type, so an incompatible requested
            // type fails here and lands in the catch below.
            target = target.asType(type);
            return new MutableCallSite(target);
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message holds the
            // requested name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 98, 66) + name
                    + StringDecoder7.C("", (byte) 98, 67) + type.toString(), e);
        }
    }

    /**
     * Completes only the second argument, and only once it contains '@'. Configured allowed
     * domains, each behind a resolved prefix, replace the built-in suggestion list; in both
     * branches entries on the blocked list are dropped and the text before the last '@' is kept in
     * front.
     */
    @Override
    protected List<String> tabComplete(CommandSource2 commandSource, String label, String[] args) {
        // completeArgCount is 2 and completeArgIndex 1, so the address being typed is args[1].
        if (args.length == completeArgCount) {
            String input = args[completeArgIndex];
            if (!input.isEmpty()) {
                // The last '@' is used, so for "a@b@c" the local part kept is "a@b".
                int lastIndexOf = input.lastIndexOf(atSign);
                if (lastIndexOf != notFound) {
                    // Both lists are read with empty argument arrays; the blocked list is read
                    // even when only the allowed branch uses it.
                    List<String> allowedDomains = CommandConfig.allowedDomains.getList(new Object[completeAllowedArgsSize]);
                    List<String> blockedDomains = CommandConfig.blockedDomains.getList(new Object[completeBlockedArgsSize]);
                    if (!allowedDomains.isEmpty()) {
                        return (List) allowedDomains.stream().map(domain -> {
                            // The prefix is resolved once per domain on every completion, through
                            // the cached call site in cell 18.
                            return resolveString17(domainPrefixId, domainPrefixKey ^ domainPrefixSalt) + domain;
                        }).filter(suggestion -> {
                            // The typed tail includes the '@' itself. Only the suggestion is
                            // lowercased, so the typed text must already be lowercase to match.
                            return suggestion.toLowerCase(Locale.ENGLISH).startsWith(input.substring(lastIndexOf));
                        }).filter(suggestion -> {
                            // The blocked test uses the whole suggestion, prefix included, and bit
                            // 0 of configKeepAllowed (1) and configKeepBlocked (0) decides:
                            // unlisted suggestions stay, listed ones go.
                            return !blockedDomains.contains(suggestion) ? (configKeepAllowed & 1) != 0 : (configKeepBlocked & 1) != 0;
                        }).map(suggestion -> {
                            // Example: input "bob@ex" has lastIndexOf 3, so "bob" is prefixed to
                            // each surviving suggestion, giving "bob" followed by that suggestion.
                            return input.substring(configPrefixStart, lastIndexOf) + suggestion;
                        }).collect(Collectors.toList());
                    }
                    // With no allowed domains, the eight base suggestions are used with the same
                    // prefix match, blocked filter and local-part prefixing.
                    return suggestionBaseList.stream().filter(suggestion -> {
                        return suggestion.toLowerCase(Locale.ENGLISH).startsWith(input.substring(lastIndexOf));
                    }).filter(suggestion -> {
                        return !blockedDomains.contains(suggestion) ? (defaultKeepAllowed & 1) != 0 : (defaultKeepBlocked & 1) != 0;
                    }).map(suggestion -> {
                        return input.substring(defaultPrefixStart, lastIndexOf) + suggestion;
                    }).collect(Collectors.toList());
                }
            }
        }
        // No '@' yet, an empty input or a different argument count defers to the superclass
        // completion.
        return super.tabComplete(commandSource, label, args);
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, is thrown without being
     * declared. The RuntimeException return type only lets callers write "throw" in front of the
     * call; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links once per cell and then invokes. Cell 0 holds either the linked call site or the
     * LinkageError from the first attempt, and get() re-throws that error on every later call
     * instead of retrying.
     */
    private static String resolveString0(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // link checks that the site's target type equals stringSiteType(), which lets the
                // invokeExact below use the exact (int, long) to String signature.
                linked = CallSiteLinker.store(0, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                // BootstrapMethodError from link is a LinkageError, so failures wrapped by link
                // are stored here; other Errors propagate and leave the cell empty.
                linked = CallSiteLinker.store(0, null, ex);
            }
        }
        try {
            // Exceptions from the target pass through CallSiteLinker.rethrow unchanged, checked
            // ones included.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Shared by every resolveString method through cell 1, so the reflective lookup happens at
     * most once, plus any concurrent first calls.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method with the bootstrap shape (Lookup, String, MethodType)
                // to Object given by lookupType.
                linked = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(LoginCommand6.class, "", lookupType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // stored in the cell and re-thrown consistently.
                linked = CallSiteLinker.store(1, null, CallSiteLinker.wrapFailure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that resolveHandle looks for and link then
     * invokes.
     */
    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type every string call site must have; link rejects any site whose target type differs.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same pattern as resolveString0 with cell 2; supplies the second domain suggestion.
     */
    private static String resolveString1(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(2, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 3; third suggestion. Called with key XOR salt already combined.
     */
    private static String resolveString2(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(3, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 4; fourth suggestion.
     */
    private static String resolveString3(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(4, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 5; fifth suggestion.
     */
    private static String resolveString4(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(5, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 6; sixth suggestion.
     */
    private static String resolveString5(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(6, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 7; seventh suggestion.
     */
    private static String resolveString6(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(7, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 8; eighth and last suggestion.
     */
    private static String resolveString7(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(8, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 9; leading fragment of the change usage line.
     */
    private static String resolveString8(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(9, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 10; fragment placed between the label and the subcommand word in the change usage line.
     */
    private static String resolveString9(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(10, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 11; fragment placed before the email label in the change usage line.
     */
    private static String resolveString10(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(11, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 12; closing fragment of the change usage line.
     */
    private static String resolveString11(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(12, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 13; the pattern execute passes to String.split.
     */
    private static String resolveString12(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(13, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 14; leading fragment of the confirm usage line.
     */
    private static String resolveString13(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(14, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 15; fragment between the label and the subcommand word in the confirm usage line.
     */
    private static String resolveString14(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(15, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 16; fragment before the email label in the confirm usage line.
     */
    private static String resolveString15(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(16, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 17; closing fragment of the confirm usage line.
     */
    private static String resolveString16(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(17, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    /**
     * Cell 18, the last of the 19; the prefix tabComplete puts in front of each configured allowed
     * domain.
     */
    private static String resolveString17(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(18, CallSiteLinker.link(resolveHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.store(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.rethrow(ex);
        }
    }

    // Lazily links and caches the call sites and handles used for the string lookups.
    private static final class CallSiteLinker {
        /**
         * Cell 1 holds resolveHandle's handle; cells 0 and 2 to 18 hold one call site per
         * resolveString method.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(19);

        /**
         * Exactly one of value and error is meaningful: error wins in get(), and value is returned
         * only when error is null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored for an index; a thread that loses
            // the race gets the winner's entry from the get below, so all callers share one
            // outcome.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Throwing the stored error makes a failed link fail the same way every time it is used.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2].
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callsite = bootstrap.invokeWithArguments(args);
                // A non-CallSite result or a type mismatch is thrown inside the try and so comes
                // out wrapped in BootstrapMethodError.
                if (!(callsite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) callsite;
                MethodType returned = site.getTarget().type();
                MethodType expected = (MethodType) args[2];
                if (returned.equals(expected)) {
                    return site;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * For a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters, invokes it and passes the result through an identity handle for the class in
         * args[2], which casts it to that type; any other shape is rejected.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError wrapFailure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned directly rather than wrapped again.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Starts with IncompatibleClassChangeError and replaces it with the specific error for
            // access, missing-method or missing-field failures; each of the three checks can match
            // at most one exception type.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            // The cause is the original exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrowUnchecked; returns nothing, and the RuntimeException
         * type only lets call sites write "throw".
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
