/*
 * Runs a command that removes a named account. It requires exactly two arguments and an
 * authenticated target session. It fires an UNREGISTER event with an admin source, and if that
 * returns true it unregisters the session while holding the session's lock. On success it fires a
 * password-update event and sends a log line, a note to the target and several lines to the
 * sender. Its message text is not stored as literals: the static initializer fills a table of
 * Base64 DES ciphertext, and each decryptSite method links a MutableCallSite through c to a, which
 * decrypts one slot and caches it. The string arrays and cache cells are static and shared by
 * every instance and thread.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every field below is static and is assigned once in the static initializer. Index fields pick
 * table slots for a. Key fields are XORed in pairs at the call before they reach a. ArgCount
 * fields size the Object arrays passed to Messages and events. Slot fields are positions inside
 * those event arrays.
 */
public class AdminUnregisterCommand extends CommandBase {
    /**
     * Length of the UNREGISTER event array. Integer.reverse(2^29) is 4, one entry for each of the
     * player, UUID, name and source slots filled in execute.
     */
    private static int unregisterArgCount;
    /**
     * Paired with usageSuffixKeyB; only their XOR is passed to decryptSite4.
     */
    private static long usageSuffixKeyA;
    private static long altLineOneSuffixKeyA;
    /**
     * ANDed with altHeaderIndex before use. It is built by rotating -1, which stays -1, so the AND
     * leaves the index unchanged.
     */
    private static int altHeaderMask;
    private static long usagePrefixKeyA;
    /**
     * Position of the session name in the UNREGISTER array. Rotating 2 right by 160 (0 mod 32)
     * leaves 2.
     */
    private static int unregisterNameSlot;
    private static long premiumLineOneSuffixKeyB;
    /**
     * Raw int bits reinterpreted as a float by Float.intBitsToFloat, not a numeric conversion. It
     * is passed with soundVolume when the success sound is sent.
     */
    private static float soundPitch;
    private static int premiumLineOneSuffixIndex;
    /**
     * Plaintext cache that runs parallel to encryptedStrings. A null entry means that slot has not
     * been decrypted yet. Method a writes an entry on first use and returns the stored entry after
     * that.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext for each slot, written once by loadStrings during class initialization.
     * Method a reads the entry at the index it is given.
     */
    private static String[] encryptedStrings;
    private static long premiumLineOnePrefixKeyA;
    /**
     * Slot for the suffix of the legacy completion line; it is not masked, unlike
     * legacyDonePrefixIndex.
     */
    private static int legacyDoneSuffixIndex;
    private static long premiumLineOneSuffixKeyA;
    private static int altHeaderArgCount;
    /**
     * Paired with logMiddleKeyB for the text placed between the player name and the sender name in
     * the log line.
     */
    private static long logMiddleKeyA;
    private static int premiumLineTwoArgCount;
    /**
     * Index of the target name in args. Integer.reverse(Integer.MIN_VALUE) is 1, so the name is
     * the second of the two required arguments.
     */
    private static int nameArgIndex;
    private static long altLineTwoPrefixKey;
    private static int logPrefixIndex;
    /**
     * Position of the UnregisterSource value in the UNREGISTER array. Reversing 0xC0000000 gives
     * 3, the last of the four slots.
     */
    private static int unregisterSourceSlot;
    private static long infoKeyB;
    private static int noticeIndex;
    private static int logMiddleIndex;
    private static long premiumLineOnePrefixKeyB;
    private static int elapsedSuffixIndex;
    /**
     * Size of the argument array sent with UNREGISTER_FAILED. Rotating zero gives zero, so the
     * array is empty.
     */
    private static int failedArgCount;
    /**
     * Length of the array that argumentSlots builds. Rotating 2^21 right by 21 gives 1.
     */
    private static int argumentCount;
    /**
     * Size of the argument array used when the target is notified from the catch block. It is
     * built from Integer.reverse(0), so the array is empty.
     */
    private static int notifyOnErrorArgCount;
    private static int elapsedArgCount;
    /**
     * Position inside argumentSlots' one-element array, Integer.reverse(0) = 0.
     */
    private static int argumentSlot;
    private static long legacyDonePrefixKey;
    private static long altLineTwoSuffixKey;
    /**
     * Position of the UUID in the password-update array. Integer.reverse(Integer.MIN_VALUE) = 1.
     */
    private static int passwordUuidSlot;
    private static long infoKeyA;
    private static int altLineTwoSuffixIndex;
    /**
     * Position of the player object in the password-update array, 0.
     */
    private static int passwordPlayerSlot;
    private static int usageSuffixIndex;
    private static long legacyDoneSuffixKeyB;
    private static int infoIndex;
    private static int altLineTwoSuffixMask;
    private static int usagePrefixIndex;
    /**
     * Position of the password value in the password-update array. Reversing 0xC0000000 gives 3,
     * and that slot is set to null in execute.
     */
    private static int passwordValueSlot;
    private static int premiumFooterArgCount;
    private static long premiumFooterKeyA;
    private static int premiumHeaderArgCount;
    private static int premiumLineTwoPrefixIndex;
    private static int altHeaderIndex;
    private static int premiumLineOneArgCount;
    private static long usageSuffixKeyB;
    private static long doneSuffixKeyA;
    private static float soundVolume;
    private static long premiumHeaderKeyB;
    private static long legacyDoneSuffixKeyA;
    private static int notAuthenticatedArgCount;
    private static int legacyDonePrefixIndex;
    /**
     * Precision handed to ElapsedTime.format together with TimeUnit.MILLISECONDS.
     * Integer.reverse(2^30) is 2.
     */
    private static int elapsedPrecision;
    private static long usagePrefixKeyB;
    private static int altLineTwoPrefixIndex;
    private static int donePrefixIndex;
    private static long premiumHeaderKeyA;
    private static int usageArgCount;
    /**
     * Exact length args must have. Rotating Integer.MIN_VALUE right by 190 (30 mod 32) gives 2.
     */
    private static int expectedArgCount;
    private static long premiumLineTwoPrefixKey;
    private static long logPrefixKeyA;
    private static int logArgCount;
    private static long logPrefixKeyB;
    private static int premiumLineOnePrefixIndex;
    /**
     * Passed to CommandBase as the first boolean. Rotating 2^28 right by 220 (28 mod 32) gives 1,
     * so the constructor passes true.
     */
    private static int firstFlag;
    private static long altLineOnePrefixKey;
    private static int argumentIndex;
    private static int usageArgSlot;
    /**
     * Assigned inside loadStrings and XORed there with a constant to form the 64-bit DES key for
     * that method.
     */
    private static long bootstrap;
    private static long altHeaderKey;
    /**
     * Length of decryptedStrings. It is built from the same literal as encryptedCount, so both
     * arrays have the same size.
     */
    private static int decryptedCount;
    private static long noticeKey;
    private static int altLineOnePrefixMask;
    private static long nameKeyA;
    private static int premiumLineTwoSuffixIndex;
    private static long altLineOneSuffixKeyB;
    private static long donePrefixKey;
    private static int elapsedPrefixIndex;
    private static int notifyArgCount;
    private static int unregisterUuidSlot;
    private static int altLineTwoArgCount;
    /**
     * ANDed with premiumLineTwoSuffixIndex. It comes from rotating -1, which is still -1, so it
     * keeps every bit of the index.
     */
    private static int premiumLineTwoSuffixMask;
    /**
     * Passed to CommandBase as the second boolean. Integer.reverse(0) is 0, so the constructor
     * passes false.
     */
    private static int secondFlag;
    private static int altLineOnePrefixIndex;
    private static int passwordNameSlot;
    private static int noticeArgCount;
    private static int premiumFooterIndex;
    private static int lockedNotAuthenticatedArgCount;
    /**
     * Length of encryptedStrings. Integer.reverse(1476395008), i.e. of 0x58000000, is 26, which
     * matches the slots 0 to 25 that loadStrings writes.
     */
    private static int encryptedCount;
    /**
     * Rotating zero by any distance gives zero, so the constructor's first string comes from slot
     * 0.
     */
    private static int nameIndex = (0 >>> 31 | 0 << ~31 + 1) & ~0;
    private static int passwordEventArgCount;
    private static int altLineOneArgCount;
    private static int legacyDonePrefixMask;
    private static long logSuffixKey;
    /**
     * Used on its own rather than XORed with a partner; it is the seed for the single string in
     * argumentSlots.
     */
    private static long argumentKey;
    private static long premiumFooterKeyB;
    private static int passwordSourceSlot;
    private static int premiumHeaderIndex;
    private static int doneArgCount;
    private static long elapsedSuffixKey;
    private static int unregisterPlayerSlot;
    private static long doneSuffixKeyB;
    private static int doneSuffixIndex;
    private static long logMiddleKeyB;
    private static long nameKeyB;
    private static long elapsedPrefixKey;
    /**
     * Integer.reverse(-1) is -1, so argumentIndex & argumentIndexMask is just argumentIndex.
     */
    private static int argumentIndexMask;
    private static long premiumLineTwoSuffixKey;
    private static int logSuffixIndex;
    private static int altLineOneSuffixIndex;

    static {
        // Every assignment here derives its value at class load from a literal. Each uses either
        // Integer/Long.reverse or x >>> n | x << ~n + 1. Since ~n + 1 equals -n, the second form
        // is a rotate right by n mod 32. For example, logPrefixIndex rotates 160 right by 165 (5
        // mod 32) and gets 5.
        nameKeyA = Long.reverse(-5038790983191822287L);
        nameKeyB = Long.reverse(7205759403792793600L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so the constructor's
        // second string is slot 1.
        infoIndex = Integer.reverse(Integer.MIN_VALUE);
        infoKeyA = Long.reverse(-5038790983191822287L);
        infoKeyB = Long.reverse(7205759403792793600L);
        firstFlag = (268435456 >>> 220 | 268435456 << -220) & ~0;
        secondFlag = Integer.reverse(0);
        argumentCount = (2097152 >>> 21 | 2097152 << -21) & ~0;
        argumentSlot = Integer.reverse(0);
        // Reversing 2^30 gives 2, so argumentSlots decrypts slot 2.
        argumentIndex = Integer.reverse(1073741824);
        argumentIndexMask = Integer.reverse(-1);
        argumentKey = Long.reverse(-2444717597826416591L);
        // The shift distance 190 is reduced mod 32 to 30. 2^31 >>> 30 is 2, and 2^31 << 2
        // overflows to 0, so the OR is 2.
        expectedArgCount = (Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1) & ~0;
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgSlot = (0 >>> 24 | 0 << ~24 + 1) & ~0;
        // Reversing 0xC0000000 sets bits 0 and 1, giving 3. Together with usageSuffixIndex (8
        // rotated right by 1, which is 4), the usage line uses slots 3 and 4.
        usagePrefixIndex = Integer.reverse(-1073741824);
        usagePrefixKeyA = Long.reverse(-5038790983191822287L);
        usagePrefixKeyB = Long.reverse(7205759403792793600L);
        usageSuffixIndex = (8 >>> 193 | 8 << -193) & ~0;
        usageSuffixKeyA = Long.reverse(-5038790983191822287L);
        usageSuffixKeyB = Long.reverse(7205759403792793600L);
        nameArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notAuthenticatedArgCount = Integer.reverse(0);
        // Reversing 2^29 gives 2^2 = 4, the length of the UNREGISTER array.
        unregisterArgCount = Integer.reverse(536870912);
        unregisterPlayerSlot = Integer.reverse(0);
        unregisterUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        unregisterNameSlot = 2 >>> 160 | 2 << -160;
        unregisterSourceSlot = Integer.reverse(-1073741824);
        lockedNotAuthenticatedArgCount = 0 >>> 41 | 0 << ~41 + 1;
        failedArgCount = 0 >>> 10 | 0 << ~10 + 1;
        logPrefixIndex = (160 >>> 165 | 160 << ~165 + 1) & ~0;
        logPrefixKeyA = Long.reverse(-5038790983191822287L);
        logPrefixKeyB = Long.reverse(7205759403792793600L);
        // Reversing 0x60000000 gives 6. With logPrefixIndex at 5 and logSuffixIndex at 7 (0x70000
        // rotated right by 16), the log line uses slots 5, 6 and 7.
        logMiddleIndex = Integer.reverse(1610612736);
        logMiddleKeyA = Long.reverse(-5038790983191822287L);
        logMiddleKeyB = Long.reverse(7205759403792793600L);
        logSuffixIndex = 458752 >>> 48 | 458752 << ~48 + 1;
        logSuffixKey = Long.reverse(-2444717597826416591L);
        logArgCount = 0 >>> 124 | 0 << ~124 + 1;
        // Reversing 0xA0000000 sets bits 0 and 2, giving 5, the length of the password-update
        // array whose slots are 0 to 4.
        passwordEventArgCount = Integer.reverse(-1610612736);
        passwordPlayerSlot = Integer.reverse(0);
        passwordUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        // 2^18 rotated right by 177 (17 mod 32) is 2, the name position in the password-update
        // array.
        passwordNameSlot = (262144 >>> 177 | 262144 << -177) & ~0;
        passwordValueSlot = Integer.reverse(-1073741824);
        passwordSourceSlot = Integer.reverse(536870912);
        notifyArgCount = 0 >>> 242 | 0 << ~242 + 1;
        notifyOnErrorArgCount = Integer.reverse(0);
        // The rotated int is handed to Float.intBitsToFloat, so it is read as IEEE 754 float bits
        // rather than as a number.
        soundVolume = Float.intBitsToFloat(67008 >>> 114 | 67008 << ~114 + 1);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        premiumHeaderIndex = 16777216 >>> 117 | 16777216 << -117;
        premiumHeaderKeyA = Long.reverse(-5038790983191822287L);
        premiumHeaderKeyB = Long.reverse(7205759403792793600L);
        premiumHeaderArgCount = Integer.reverse(0);
        premiumLineOnePrefixIndex = Integer.reverse(-1879048192);
        premiumLineOnePrefixKeyA = Long.reverse(-5038790983191822287L);
        premiumLineOnePrefixKeyB = Long.reverse(7205759403792793600L);
        premiumLineOneSuffixIndex = Integer.reverse(1342177280);
        premiumLineOneSuffixKeyA = Long.reverse(-5038790983191822287L);
        premiumLineOneSuffixKeyB = Long.reverse(7205759403792793600L);
        premiumLineOneArgCount = Integer.reverse(0);
        premiumLineTwoPrefixIndex = (1610612737 >>> 61 | 1610612737 << -61) & ~0;
        premiumLineTwoPrefixKey = Long.reverse(-2444717597826416591L);
        premiumLineTwoSuffixIndex = 3 >>> 190 | 3 << -190;
        premiumLineTwoSuffixMask = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
        premiumLineTwoSuffixKey = Long.reverse(-2444717597826416591L);
        premiumLineTwoArgCount = 0 >>> 15 | 0 << ~15 + 1;
        altHeaderIndex = Integer.reverse(-1342177280);
        altHeaderMask = (-1 >>> 133 | -1 << ~133 + 1) & ~0;
        altHeaderKey = Long.reverse(-2444717597826416591L);
        altHeaderArgCount = Integer.reverse(0);
        altLineOnePrefixIndex = Integer.reverse(1879048192);
        altLineOnePrefixMask = Integer.reverse(-1);
        altLineOnePrefixKey = Long.reverse(-2444717597826416591L);
        altLineOneSuffixIndex = (480 >>> 37 | 480 << ~37 + 1) & ~0;
        altLineOneSuffixKeyA = Long.reverse(-5038790983191822287L);
        altLineOneSuffixKeyB = Long.reverse(7205759403792793600L);
        altLineOneArgCount = Integer.reverse(0);
        altLineTwoPrefixIndex = (16777216 >>> 212 | 16777216 << ~212 + 1) & ~0;
        altLineTwoPrefixKey = Long.reverse(-2444717597826416591L);
        altLineTwoSuffixIndex = 285212672 >>> 248 | 285212672 << -248;
        altLineTwoSuffixMask = -1 >>> 113 | -1 << -113;
        altLineTwoSuffixKey = Long.reverse(-2444717597826416591L);
        altLineTwoArgCount = Integer.reverse(0);
        premiumFooterIndex = (-2147483644 >>> 62 | -2147483644 << ~62 + 1) & ~0;
        premiumFooterKeyA = Long.reverse(-5038790983191822287L);
        premiumFooterKeyB = Long.reverse(7205759403792793600L);
        premiumFooterArgCount = 0 >>> 74 | 0 << ~74 + 1;
        legacyDonePrefixIndex = (1245184 >>> 112 | 1245184 << -112) & ~0;
        legacyDonePrefixMask = Integer.reverse(-1);
        legacyDonePrefixKey = Long.reverse(-2444717597826416591L);
        legacyDoneSuffixIndex = Integer.reverse(671088640);
        legacyDoneSuffixKeyA = Long.reverse(-5038790983191822287L);
        legacyDoneSuffixKeyB = Long.reverse(7205759403792793600L);
        donePrefixIndex = Integer.reverse(-1476395008);
        donePrefixKey = Long.reverse(-2444717597826416591L);
        doneSuffixIndex = 88 >>> 194 | 88 << ~194 + 1;
        doneSuffixKeyA = Long.reverse(-5038790983191822287L);
        doneSuffixKeyB = Long.reverse(7205759403792793600L);
        doneArgCount = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        noticeIndex = Integer.reverse(-402653184);
        noticeKey = Long.reverse(-2444717597826416591L);
        noticeArgCount = Integer.reverse(0);
        elapsedPrefixIndex = (100663296 >>> 150 | 100663296 << ~150 + 1) & ~0;
        elapsedPrefixKey = Long.reverse(-2444717597826416591L);
        // Reversing 2^30 gives 2 for the millisecond formatting precision.
        elapsedPrecision = Integer.reverse(1073741824);
        elapsedSuffixIndex = Integer.reverse(-1744830464);
        elapsedSuffixKey = Long.reverse(-2444717597826416591L);
        elapsedArgCount = Integer.reverse(0);
        // Both counts come from the same literal, so the two arrays have the same length, 26.
        decryptedCount = Integer.reverse(1476395008);
        encryptedCount = Integer.reverse(1476395008);
        // Both arrays must exist before loadStrings writes to them and before any call to a reads
        // them. This is why they are created at the end of the block, just before loadStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last so the ciphertext table is full before any constructor call can reach a
        // decryptSite method.
        loadStrings();
    }

    /**
     * Hands CommandBase two decrypted strings (slots 0 and 1), the booleans true and false from
     * firstFlag and secondFlag, and a one-element string array. The arguments are evaluated before
     * super runs, so only static state is used here.
     */
    public AdminUnregisterCommand(PluginContext context) {
        super(context, decryptSite0(nameIndex, nameKeyA ^ nameKeyB),
                decryptSite1(infoIndex, infoKeyA ^ infoKeyB),
                firstFlag != 0, secondFlag != 0, argumentSlots());
    }

    /**
     * Builds an array of argumentCount (1) elements. It places the string decrypted from slot
     * argumentIndex & argumentIndexMask (2 & -1 = 2) at argumentSlot 0. It is static because it
     * runs inside the super call.
     */
    private static String[] argumentSlots() {
        String[] ss = new String[argumentCount];
        ss[argumentSlot] = decryptSite2(argumentIndex & argumentIndexMask, argumentKey);
        return ss;
    }

    /**
     * Validates arguments, resolves and checks the target session, fires the UNREGISTER event,
     * then does the lock-guarded unregister and reporting. Every exit is an early return, and
     * nothing after the event is done unless fireEvent returns true.
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Any other length, including zero, gets a usage message and returns before any repository
        // or session access. With expectedArgCount at 2, exactly two arguments are accepted.
        if (args.length != expectedArgCount) {
            MessageKey usageKey = MessageKey.USAGE;
            // The usage message carries one argument (usageArgCount 1 at usageArgSlot 0). It is
            // this command's label wrapped between the texts of slots 3 and 4.
            Object[] argArr22 = new Object[usageArgCount];
            argArr22[usageArgSlot] = decryptSite3(usagePrefixIndex, usagePrefixKeyA ^ usagePrefixKeyB)
                    + getLabel()
                    + decryptSite4(usageSuffixIndex, usageSuffixKeyA ^ usageSuffixKeyB);
            Messages.send(sender, usageKey, argArr22);
            return;
        }
        // The timer starts after argument validation, so the final elapsed-time line covers
        // session lookup, both events and the storage call.
        ElapsedTime elapsed = new ElapsedTime();
        // The name is args[1] because nameArgIndex is 1; args[0] is not read here but is passed
        // whole to resolveSession.
        String name = args[nameArgIndex];
        AccountRepository accountRepository = this.loginMode.getAccountRepository();
        // A null session ends the command with no message from this method; whatever
        // resolveSession does with the sender is outside this code.
        Session session = accountRepository.resolveSession(sender, this.permission, args, name);
        if (session == null) {
            return;
        }
        // Checking before firing the event keeps an unauthenticated target from triggering
        // UNREGISTER. The same check is repeated under the lock because the state can change in
        // between.
        if (!session.isAuthenticated()) {
            // notAuthenticatedArgCount is 0, so the message gets an empty argument array; the
            // failure sound follows it.
            Messages.send(sender, MessageKey.NOT_AUTHENTICATED, new Object[notAuthenticatedArgCount]);
            Messages.send(sender, MessageType.FAILURE);
            return;
        }
        String playerName = session.getName();
        // The registry lookup can return null. In that case the UUID comes from the session, and
        // the player slots in both events stay null.
        AuthPlayer player = this.loginMode.getPlayerRegistry().getAuthPlayerByName(playerName);
        UUID uuid = player != null ? player.getUniqueId()
                : session.getUniqueId();
        // Four slots, 0 to 3: player, UUID, session name and source. The name slot uses
        // session.getName(), not the possibly replaced playerName.
        Object[] unregisterArgs = new Object[unregisterArgCount];
        unregisterArgs[unregisterPlayerSlot] = player;
        unregisterArgs[unregisterUuidSlot] = uuid;
        unregisterArgs[unregisterNameSlot] = session.getName();
        unregisterArgs[unregisterSourceSlot] = UnregisterSource.BY_ADMIN;
        // When fireEvent returns false, the method ends without sending anything to the sender.
        if (this.loginMode.fireEvent(EventEnum.UNREGISTER, unregisterArgs)) {
            // Holding session.lock makes the re-check, the unregister and the messages one unit
            // relative to other code that locks the same object. The early return inside releases
            // the lock.
            synchronized (session.lock) {
                if (!session.isAuthenticated()) {
                    Messages.send(sender, MessageKey.NOT_AUTHENTICATED, new Object[lockedNotAuthenticatedArgCount]);
                    Messages.send(sender, MessageType.FAILURE);
                    return;
                }
                // When the player is online, the player object's name replaces the session name in
                // the log line and in every message that follows.
                if (player != null) {
                    playerName = player.getName();
                }
                // If the account cannot be unregistered, only UNREGISTER_FAILED and the failure
                // sound are sent.
                if (accountRepository.unregister(session)) {
                    // The log text is slot 5 + playerName + slot 6 + sender name + slot 7.
                    // logArgCount is zero, so the argument array is empty.
                    Logger2.log(decryptSite5(logPrefixIndex, logPrefixKeyA ^ logPrefixKeyB) + playerName
                            + decryptSite6(logMiddleIndex, logMiddleKeyA ^ logMiddleKeyB)
                            + sender.getName()
                            + decryptSite7(logSuffixIndex, logSuffixKey),
                            new Object[logArgCount]);
                    // If firing the password event throws, the catch still tells the online target
                    // the account was removed, then rethrows. The send after the block is then
                    // skipped, so the target gets exactly one notice either way.
                    try {
                        // The array has five slots (passwordEventArgCount 5): player, UUID, name,
                        // a null password value and the BY_ADMIN source.
                        Object[] passwordArgs = new Object[passwordEventArgCount];
                        passwordArgs[passwordPlayerSlot] = player;
                        passwordArgs[passwordUuidSlot] = uuid;
                        passwordArgs[passwordNameSlot] = playerName;
                        // The value slot is explicitly null, so the event carries no password
                        // string.
                        passwordArgs[passwordValueSlot] = null;
                        passwordArgs[passwordSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                        this.loginMode.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordArgs);
                    } catch (Throwable err) {
                        if (player != null) {
                            player.sendMessage3(Messages.format(MessageKey.ACCOUNT_UNREGISTERED,
                                    player, new Object[notifyOnErrorArgCount]));
                        }
                        // Rethrowing a Throwable compiles because the catch parameter is
                        // effectively final. The try block throws no checked exceptions, so
                        // precise rethrow lets it through without a throws clause.
                        throw err;
                    }
                    // Reached only when the password event returned normally; an offline target
                    // (player null) gets nothing.
                    if (player != null) {
                        player.sendMessage3(Messages.format(MessageKey.ACCOUNT_UNREGISTERED,
                                player, new Object[notifyArgCount]));
                    }
                    // Success sound for the sender, with the volume and pitch floats built in the
                    // static initializer.
                    Messages.send(sender, MessageType.SUCCESS, soundVolume, soundPitch);
                    // Extra lines are sent only for a session flagged premium whose UUID equals
                    // its Mojang id.
                    if (session.isPremium()
                            && session.getUniqueId()
                                    .equals(session.getMojangId())) {
                        // isLegacyEnabled chooses between two three-line variants. In both, the
                        // second and third lines put playerName between a prefix slot and a suffix
                        // slot.
                        if (isLegacyEnabled()) {
                            // premiumHeaderKeyA ^ premiumHeaderKeyB is the seed passed to a; only
                            // that XOR matters, not either half alone.
                            Messages.send(sender, decryptSite8(premiumHeaderIndex, premiumHeaderKeyA ^ premiumHeaderKeyB),
                                    new Object[premiumHeaderArgCount]);
                            Messages.send(sender,
                                    decryptSite9(premiumLineOnePrefixIndex,
                                            premiumLineOnePrefixKeyA ^ premiumLineOnePrefixKeyB)
                                            + playerName
                                            + decryptSite10(premiumLineOneSuffixIndex,
                                                    premiumLineOneSuffixKeyA ^ premiumLineOneSuffixKeyB),
                                    new Object[premiumLineOneArgCount]);
                            // The suffix index is ANDed with a mask of -1, so the slot used is
                            // premiumLineTwoSuffixIndex itself.
                            Messages.send(sender, decryptSite11(premiumLineTwoPrefixIndex, premiumLineTwoPrefixKey)
                                    + playerName
                                    + decryptSite12(premiumLineTwoSuffixIndex & premiumLineTwoSuffixMask,
                                            premiumLineTwoSuffixKey),
                                    new Object[premiumLineTwoArgCount]);
                        } else {
                            // Each alt-variant mask is -1 from rotation or reversal, so these ANDs
                            // do not change the slot numbers.
                            Messages.send(sender, decryptSite13(altHeaderIndex & altHeaderMask, altHeaderKey),
                                    new Object[altHeaderArgCount]);
                            Messages.send(sender,
                                    decryptSite14(altLineOnePrefixIndex & altLineOnePrefixMask, altLineOnePrefixKey)
                                            + playerName
                                            + decryptSite15(altLineOneSuffixIndex,
                                                    altLineOneSuffixKeyA ^ altLineOneSuffixKeyB),
                                    new Object[altLineOneArgCount]);
                            Messages.send(sender,
                                    decryptSite16(altLineTwoPrefixIndex, altLineTwoPrefixKey) + playerName
                                            + decryptSite17(altLineTwoSuffixIndex & altLineTwoSuffixMask,
                                                    altLineTwoSuffixKey),
                                    new Object[altLineTwoArgCount]);
                        }
                        // The footer is sent after either variant but still only inside the
                        // premium branch.
                        Messages.send(sender,
                                decryptSite18(premiumFooterIndex, premiumFooterKeyA ^ premiumFooterKeyB),
                                new Object[premiumFooterArgCount]);
                    }
                    // The same legacy switch chooses which pair of slots wraps playerName in the
                    // completion line; both pairs are for the same message.
                    Messages.send(sender, isLegacyEnabled()
                            ? decryptSite19(legacyDonePrefixIndex & legacyDonePrefixMask, legacyDonePrefixKey)
                                    + playerName
                                    + decryptSite20(legacyDoneSuffixIndex, legacyDoneSuffixKeyA ^ legacyDoneSuffixKeyB)
                            : decryptSite21(donePrefixIndex, donePrefixKey) + playerName
                                    + decryptSite22(doneSuffixIndex, doneSuffixKeyA ^ doneSuffixKeyB),
                            new Object[doneArgCount]);
                    // noticeArgCount is 0; the notice goes to every successful unregister, premium
                    // or not.
                    Messages.send(sender, decryptSite23(noticeIndex, noticeKey),
                            new Object[noticeArgCount]);
                    // Elapsed time since the timer started, in milliseconds with precision
                    // elapsedPrecision (2), placed between two decrypted fragments.
                    Messages.send(sender,
                            decryptSite24(elapsedPrefixIndex, elapsedPrefixKey)
                                    + elapsed.format(TimeUnit.MILLISECONDS, elapsedPrecision)
                                    + decryptSite25(elapsedSuffixIndex, elapsedSuffixKey),
                            new Object[elapsedArgCount]);
                    // Returning here skips the failure messages below and releases session.lock.
                    return;
                }
                // Reached only when unregister returns false. The lock is still held while the
                // failure message and sound are sent.
                Messages.send(sender, MessageKey.UNREGISTER_FAILED,
                        new Object[failedArgCount]);
                Messages.send(sender, MessageType.FAILURE);
                return;
            }
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        // Any failure, checked or not, leaves through rethrow unchanged rather than wrapped here.
        // Since this runs from the static initializer, the class then fails to initialize.
        try {
            bootstrap = -8358515276434028451L;
            // This 64-bit value is split into the 8 DES key bytes below.
            long key = bootstrap ^ 0xc68df5a24a50b91eL;
            // The transformation and key-factory names are built at run time from byte arrays.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (44 + 25), (byte) (13 + 70),
                    (byte) (20 + 27), (byte) (14 + 53), 66, (byte) (28 + 39), (byte) (7 + 40), (byte) (75 + 5),
                    (byte) (66 + 9), (byte) (29 + 38), (byte) (12 + 71), (byte) (24 + 29), (byte) (41 + 39),
                    (byte) (8 + 89), (byte) (40 + 60), (byte) (67 + 33), (byte) (34 + 71), (byte) (69 + 41),
                    (byte) (85 + 18)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83},
                    StandardCharsets.UTF_8));
            // Big-endian split: byte i is (key << 8*i) >>> 56. For example, 0x0102030405060708L
            // yields 01, 02, … 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with a fixed 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, the loop runs only for pass 0, so case 0 writes slots 0 through 25
            // exactly once.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot gets the return value of a StringDecoder7 method on a literal.
                        // Method a later Base64-decodes it, so each result must be valid Base64
                        // text.
                        encryptedStrings[0] = StringDecoder7.B("\u01cb\u01c0\u01ac\u01ac\u01c3\u0196\u01ca\u01d9\u019a\u019f\u019f\u01d1\u01d0\u01cc\u0196\u01dc\u01c1\u01a5\u01a7\u01d4\u01a8\u01d9\u01b0\u01b1",
                                (byte) 111, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u01ac\u0197\u01d0\u01c5\u01b3\u01c5\u01d1\u0195\u0197\u01c0\u01d7\u01b1\u01dc\u01d1\u01dc\u01d5\u01de\u01c2\u01e2\u01b3\u01e8\u01e2\u01cc\u01c8\u01ee\u01eb\u01ba\u01b9\u01e5\u01b3\u01f4\u01c4\u01d3\u01e6\u01d0\u01d3\u01cb\u01f1\u01d0\u01db\u01f8\u01fa\u01c8\u01b7\u01be\u01f6\u01be\u0204\u01c2\u01cf\u01c2\u0204\u01c9\u0209\u01d0\u01d1",
                                (byte) 111, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u01a8\u01c0\u01a3\u01b9\u01a6\u01a7\u0196\u018f\u01d1\u01cc\u01d6\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u056c\u059d\u0566\u0567\u055a\u058a\u057a\u0581\u0580\u0582\u0582\u056c\u0587\u0599\u059b\u0589\u0574\u058d\u0582\u05a0\u05b0\u0581\u057e\u057f",
                                (byte) 111, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0563\u0566\u0555\u057b\u054d\u0574\u0538\u0573\u053e\u0577\u0563\u0567\u0584\u0550\u0577\u0580\u055f\u0543\u058a\u055f\u054e\u0568\u0555\u0556",
                                (byte) 111, 68);
                        encryptedStrings[5] = StringDecoder7.B("\u01ae\u01c3\u01a3\u01a7\u0191\u01ba\u01ce\u0199\u01b1\u01c7\u01ce\u01a5",
                                (byte) 111, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u0547\u053c\u0566\u0570\u0548\u056e\u0549\u0539\u054f\u054e\u056f\u0574\u0542\u0552\u0552\u0544\u055b\u0586\u0548\u054b\u056a\u054d\u0560\u0567\u054a\u0593\u0593\u056c\u0586\u0577\u056b\u0579\u056a\u056c\u056f\u058a\u059c\u057d\u0569\u057c\u058b\u0597\u0594\u05a5\u0579\u0568\u0595\u0582\u0595\u057a\u058a\u0580\u0565\u0566\u057e\u0581\u059f\u058c\u05a3\u0589\u0594\u05a7\u05b1\u05af",
                                (byte) 111, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u01a3\u01d6\u01ab\u01b6\u018c\u01a7\u01bd\u01cc\u01b0\u0191\u0197\u01a5",
                                (byte) 111, 66);
                        encryptedStrings[8] = StringDecoder7.A("\u01a1\u01c4\u01d4\u01b3\u01a8\u019b\u01c9\u01c6\u01db\u01a7\u01bb\u01bb\u01a1\u019a\u01cf\u01dd\u01b3\u01db\u01ba\u01a7\u01a6\u01d9\u01de\u01e7\u01ca\u01e9\u01df\u01db\u01e7\u01e2\u01e0\u01d3\u01a8\u01cb\u01e7\u01d4\u01f6\u01cf\u01ee\u01fa\u01ca\u01ca\u01f5\u01d5\u0203\u01ef\u01db\u0203\u01d7\u01f0\u01be\u01c5\u01e9\u01fe\u01fe\u0208\u01cc\u01e4\u01d0\u020d\u01cd\u020a\u01f5\u0210\u0205\u0203\u01d8\u01f3\u01f4\u01f0\u01f8\u0219\u01d5\u020b\u01dd\u01fc\u01fe\u01f6\u01f3\u0206\u01ff\u020f\u0221\u021a\u01ff\u0215\u0226\u022d\u01ee\u0221\u0205\u01fe\u021e\u01fe\u0211\u020d\u0226\u022a\u0232\u0210\u0234\u022f\u0212\u022e\u0215\u022f\u021c\u020c\u0215\u0244\u0219\u0222\u023b\u0214\u023a\u0235\u0229\u020b\u023e\u021d\u0245\u0240\u0224\u0225\u022c\u020f\u0230\u0225",
                                (byte) 111, 65);
                        encryptedStrings[9] = StringDecoder7.F("\u059f\u05a5\u058f\u0590\u0576\u0588\u0567\u0588\u0589\u0584\u05ac\u058b\u0567\u05ae\u05ae\u056f\u0570\u0595\u05ad\u05b6\u05b1\u056b\u0574\u0585\u0593\u05bd\u0588\u058b\u058e\u058d\u059c\u0592\u05bc\u05b0\u059b\u0582\u059a\u05bf\u059b\u05c3\u05c4\u0585\u058d\u059b\u05a5\u058a\u05aa\u05ae\u05a0\u05a8\u05aa\u0591\u05b8\u05a4\u05ba\u059b\u05b6\u05b3\u05b1\u05de\u05d9\u05de\u05ba\u05d5\u05b0\u05e3\u059c\u05e8\u05e5\u05db\u05aa\u05c5\u05eb\u05c6\u05e2\u05e7\u05eb\u05c8\u05ec\u05c9\u05ce\u05e0\u05ac\u05c9\u05af\u05e7\u05be\u05bf",
                                (byte) 111, 70);
                        encryptedStrings[10] = StringDecoder7.B("\u01cf\u01c4\u01aa\u01cd\u01cd\u01cd\u01a7\u01a6\u01b0\u01da\u01b5\u01c9\u01bc\u01af\u01bc\u01e3\u01bf\u01db\u01ba\u01d4\u01a0\u01d5\u01d8\u019f\u01ad\u01c0\u01e2\u01ec\u01ac\u01df\u01c0\u01cf",
                                (byte) 111, 66);
                        encryptedStrings[11] = StringDecoder7.E("\u059f\u05a5\u058f\u0590\u0576\u0588\u0567\u0588\u0589\u0584\u05ae\u05a1\u058b\u05ac\u057c\u0585\u05a5\u0582\u05a6\u058a\u0592\u0597\u05a2\u0599\u05ac\u0594\u05bd\u0594\u05af\u05b8\u05b9\u059c\u05a5\u0591\u05b5\u05a5\u05b8\u05a4\u0580\u05ab\u0588\u058c\u05b7\u05a8\u05c8\u05bd\u05c0\u05d4\u059e\u05a6\u05a1\u05a7\u05aa\u0595\u05bb\u059b\u05cd\u05db\u05af\u05dd\u05b1\u05db\u0598\u05d2\u05ba\u05bf\u05b6\u05af\u05e7\u05e4\u05a9\u05ab\u05b7\u05ac\u05c0\u05c7\u05cf\u05eb\u05e7\u05ae\u05c1\u05f2\u05f2\u05b3\u05b5\u05f7\u05be\u05bf",
                                (byte) 111, 69);
                        encryptedStrings[12] = StringDecoder7.C("\u0535\u057b\u0550\u055e\u053c\u0580\u0571\u054a\u0555\u0576\u0561\u054a",
                                (byte) 111, 67);
                        encryptedStrings[13] = StringDecoder7.D("\u054d\u053c\u054f\u056d\u0559\u0538\u0561\u0542\u0574\u0572\u055c\u0585\u0565\u0577\u053b\u0545\u057a\u055b\u0585\u054c\u054e\u0582\u0580\u056b\u058b\u0590\u0564\u0570\u058e\u0587\u0583\u0567\u0553\u059b\u0588\u057b\u059f\u055a\u05a0\u059a\u0582\u059f\u058d\u0575\u0574\u05a9\u05a9\u05a1\u056b\u0582\u05aa\u0585\u05a7\u0583\u056b\u059c\u0572\u056a\u05a5\u056f\u056d\u05ae\u0570\u05b8\u058a\u0577\u059b\u0599\u059c\u0596\u058a\u05b8\u059c\u0592\u05a6\u0596\u05c7\u05bc\u0595\u0592\u05ba\u05b9\u0597\u05ac\u05c9\u05c8\u05cb\u059b\u05ab\u05b5\u058d\u05a4\u05a6\u05c6\u05cf\u0599\u05d8\u05a5\u0593\u05c9\u05aa\u05dc\u05e1\u05a0\u059f\u05a4\u059c\u05aa",
                                (byte) 111, 68);
                        encryptedStrings[14] = StringDecoder7.A("\u01a3\u01b0\u01d7\u01b6\u01a6\u0191\u01b5\u01b4\u01ae\u01ca\u019a\u01dd\u01c1\u01c1\u01d0\u01b3\u01a0\u01b9\u01d8\u01e8\u01ca\u01b7\u01a5\u01e7\u01cb\u01ae\u01e2\u01dc\u01c1\u01c5\u01ea\u01f3\u01e3\u01cf\u01d9\u01ab\u01c3\u01d8\u01f6\u01ca\u01b6\u01f7\u01f5\u01b9\u01bd\u01d4\u01fc\u01e1\u01db\u01d4\u01d5\u01de\u01ea\u01f5\u01f6\u01e6\u01ca\u01df\u0208\u01cb\u0200\u01e9\u0205\u01d5\u01cd\u0207\u0215\u020f\u01cc\u01e4\u01f8\u021d\u0212\u01f6\u01fc\u01e5",
                                (byte) 111, 65);
                        encryptedStrings[15] = StringDecoder7.A("\u01c1\u01c0\u01a4\u018f\u01b5\u01b2\u0197\u01dd\u01a8\u019b\u01dd\u01b0\u01cf\u01a1\u01e3\u01cd\u01b7\u019e\u01bc\u01d5\u01e4\u01df\u01d9\u01d6\u01a4\u01ca\u01ef\u01af\u01ab\u01df\u01d0\u01cb",
                                (byte) 111, 65);
                        encryptedStrings[16] = StringDecoder7.F("\u0577\u056e\u0594\u0562\u0597\u05a3\u0564\u0587\u05a5\u05a1\u0580\u05a9\u0562\u059f\u058a\u059c\u0582\u0571\u05b5\u05ae\u0586\u05a4\u0571\u056d\u05a5\u0595\u05b2\u0594\u059c\u057a\u05b2\u05ae\u058c\u059f\u058e\u05c6\u05a2\u05b8\u05a4\u0582\u05b7\u059d\u05bf\u05c7\u05a2\u05c1\u05b3\u05d3\u05af\u05a5\u058c\u0593\u05a8\u05b8\u05aa\u0595\u05b0\u05bd\u059b\u05b9\u0599\u05aa\u059d\u05ab\u05b0\u05b6\u05c6\u05d4\u05d5\u05c6\u05c3\u05a3\u05cd\u05bc\u05e4\u05b3",
                                (byte) 111, 70);
                        encryptedStrings[17] = StringDecoder7.C("\u0535\u057b\u0550\u055e\u053c\u0580\u0571\u054a\u0555\u0576\u0561\u054a",
                                (byte) 111, 67);
                        encryptedStrings[18] = StringDecoder7.A("\u01d5\u01d5\u01b8\u01a7\u01ad\u01b8\u01d4\u01ba\u01d9\u0196\u019b\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[19] = StringDecoder7.A("\u01c4\u01cc\u0194\u01c9\u01a8\u01cd\u01c9\u018f\u01b5\u01c0\u019b\u01dd\u01de\u01cc\u01ac\u01d5\u01c0\u01db\u01c8\u01da\u01e2\u01da\u019e\u01e9\u01d7\u01e2\u01d1\u01c1\u01a4\u01d3\u01ab\u01ee\u01f3\u01f4\u01f0\u01e7\u01c8\u01fa\u01d8\u01ee\u01cc\u01cf\u01bf\u01f6\u01e1\u01e2\u01d8\u01c4\u0206\u01f3\u01d9\u01d1\u01c4\u01d3\u01d0\u01d1",
                                (byte) 111, 65);
                        encryptedStrings[20] = StringDecoder7.A("\u01a2\u01c0\u01b3\u018b\u01ce\u01cf\u0196\u01ac\u01d2\u01d3\u01ac\u0193\u019a\u019f\u01ac\u01c0\u01e0\u01b7\u01dc\u019b\u01df\u01a9\u01b6\u01df\u01a5\u01e2\u01cc\u01b9\u01e6\u01e7\u01c2\u01a7",
                                (byte) 111, 65);
                        encryptedStrings[21] = StringDecoder7.E("\u0598\u058e\u0563\u0599\u0596\u0578\u05a2\u057a\u0595\u0565\u0576\u0590\u05a9\u058d\u05ab\u0593\u0570\u0591\u05b5\u058d\u05b1\u05a7\u05b8\u05ab\u05a4\u05b3\u0575\u0577\u057d\u05ab\u057c\u05b1\u05b6\u059b\u0594\u05a5\u05a9\u0584\u058a\u0595\u05be\u05bc\u05c7\u05a5\u0590\u059b\u05ca\u058a\u05c7\u059d\u05d0\u05c0\u0598\u05d4\u05c4\u05a4\u05c6\u05c6\u0590\u05b5\u05db\u05db\u05d1\u05d0\u05bc\u05dc\u059e\u05a2\u05dc\u05b8\u05e0\u05e6\u05aa\u05b7\u05da\u05b9\u05e4\u05be\u05e4\u05bc\u05e0\u05e9\u05d1\u05e5\u05cc\u05e7\u05be\u05bf",
                                (byte) 111, 69);
                        encryptedStrings[22] = StringDecoder7.F("\u056c\u0575\u0585\u0563\u0577\u0580\u0567\u0585\u0595\u05a7\u0598\u0573",
                                (byte) 111, 70);
                        encryptedStrings[23] = StringDecoder7.E("\u05a3\u05a3\u0586\u0575\u057b\u0586\u05a2\u0588\u05a7\u0564\u0569\u0573",
                                (byte) 111, 69);
                        encryptedStrings[24] = StringDecoder7.B("\u01d0\u01ac\u01c3\u01cc\u01cd\u01b0\u01ca\u01b1\u01ba\u01c0\u0199\u01cd\u01bf\u01ae\u01d9\u01a1\u01cf\u01de\u01d2\u01e0\u01e8\u01d7\u01ea\u01ee\u01ed\u01a6\u01c4\u01cc\u01ec\u01d2\u01de\u01d1\u01eb\u01b4\u01b7\u01da\u01d5\u01f4\u01e8\u01c8\u01f9\u01cd\u01bf\u01c5",
                                (byte) 111, 66);
                        encryptedStrings[25] = StringDecoder7.C("\u0570\u0554\u056c\u054a\u057c\u054d\u056f\u057e\u053c\u0552\u0559\u054a",
                                (byte) 111, 67);
                        // Breaking here ends the single pass; nothing else writes
                        // encryptedStrings.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0599\u058e\u057a\u057a\u0591\u0564\u0598\u05a7\u0568\u056d\u056e\u056b\u0586\u05a0\u05aa\u0583\u0571\u0575\u0584\u05b1\u0576\u0591\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u01ac\u0197\u01d0\u01c5\u01b3\u01c5\u01d1\u0195\u0197\u01c0\u01d7\u01b1\u01dc\u01d1\u01dc\u01d5\u01de\u01c2\u01e2\u01b3\u01e8\u01e2\u01cc\u01c8\u01ee\u01eb\u01ba\u01b9\u01e5\u01b3\u01f4\u01c4\u01d3\u01e6\u01d0\u01d3\u01cb\u01f1\u01d0\u01db\u01f8\u01fa\u01cb\u01b9\u01ff\u01ce\u01f8\u0200\u0203\u0208\u01fe\u01c4\u01bc\u01f9\u01d0\u01d1",
                                (byte) 111, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u058d\u05a3\u057b\u0560\u0568\u0563\u0562\u05a2\u05ad\u0589\u057c\u0588\u05a7\u0585\u05b2\u05ac\u0572\u059d\u058e\u05b4\u0571\u05b7\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u019e\u01cf\u0198\u0199\u018c\u01bc\u01ac\u01b3\u01b2\u01b4\u01b4\u01b0\u01c2\u01e2\u01b0\u01c6\u01bb\u01a6\u01a7\u01b3\u01aa\u01c3\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u058c\u058f\u057e\u05a4\u0576\u059d\u0561\u059c\u0567\u05a0\u058a\u0566\u0567\u05ae\u058d\u05a1\u057f\u056c\u05ac\u05a2\u0585\u0581\u057e\u057f",
                                (byte) 111, 70);
                        encryptedStrings[5] = StringDecoder7.E("\u055b\u0576\u0571\u0565\u059b\u0572\u059f\u0585\u057b\u058c\u0565\u0573",
                                (byte) 111, 69);
                        encryptedStrings[6] = StringDecoder7.C("\u0547\u053c\u0566\u0570\u0548\u056e\u0549\u0539\u054f\u054e\u056f\u0574\u0542\u0552\u0552\u0544\u055b\u0586\u0548\u054b\u056a\u054d\u0560\u0567\u054a\u0593\u0593\u056c\u0586\u0577\u056b\u0579\u056a\u056c\u056f\u058a\u059c\u057d\u0569\u057c\u058b\u0597\u0594\u05a5\u0579\u0568\u0595\u0582\u0595\u057a\u058a\u0580\u0565\u0567\u05a1\u05a6\u0593\u0588\u058e\u0594\u0583\u05b1\u0575\u0587",
                                (byte) 111, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u01a5\u01af\u01c2\u0191\u01db\u0195\u0199\u01af\u01d5\u01aa\u01bc\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[8] = StringDecoder7.C("\u0546\u0569\u0579\u0558\u054d\u0540\u056e\u056b\u0580\u054c\u0560\u0560\u0546\u053f\u0574\u0582\u0558\u0580\u055f\u054c\u054b\u057e\u0583\u058c\u056f\u058e\u0584\u0580\u058c\u0587\u0585\u0578\u054d\u0570\u058c\u0579\u059b\u0574\u0593\u059f\u056f\u056f\u059a\u057a\u05a8\u0594\u0580\u05a8\u057c\u0595\u0563\u056a\u058e\u05a3\u05a3\u05ad\u0571\u0589\u0575\u05b2\u0572\u05af\u059a\u05b5\u05aa\u05a8\u057d\u0598\u0599\u0595\u059d\u05be\u057a\u05b0\u0582\u05a1\u05a3\u059b\u0598\u05ab\u05a4\u05b4\u05c6\u05bf\u05a4\u05ba\u05cb\u05d2\u0593\u05c6\u05aa\u05a3\u05c3\u05a3\u05b6\u05b2\u05cb\u05cf\u05d7\u05b5\u05d9\u05d4\u05b7\u05d3\u05ba\u05d4\u05c1\u05b1\u05ba\u05e9\u05be\u05c7\u05e0\u05b9\u05df\u05da\u05ce\u05ee\u05dd\u05c7\u05ec\u05ea\u05ca\u05bf\u05e7\u05d9\u05ab\u05f3",
                                (byte) 111, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u01d1\u01d7\u01c1\u01c2\u01a8\u01ba\u0199\u01ba\u01bb\u01b6\u01de\u01bd\u0199\u01e0\u01e0\u01a1\u01a2\u01c7\u01df\u01e8\u01e3\u019d\u01a6\u01b7\u01c5\u01ef\u01ba\u01bd\u01c0\u01bf\u01ce\u01c4\u01ee\u01e2\u01cd\u01b4\u01cc\u01f1\u01cd\u01f5\u01f6\u01b7\u01bf\u01cd\u01d7\u01bc\u01dc\u01e0\u01d2\u01da\u01dc\u01c3\u01ea\u01d6\u01ec\u01cd\u01e8\u01e5\u01e3\u0210\u020b\u0210\u01ec\u0207\u01e2\u0215\u01ce\u021a\u0217\u020d\u01dc\u01f7\u021d\u01f8\u0214\u01ef\u0200\u01f7\u0225\u0201\u021a\u0226\u0223\u01fc\u021a\u01f3\u01f0\u01f1",
                                (byte) 111, 65);
                        encryptedStrings[10] = StringDecoder7.E("\u059d\u0592\u0578\u059b\u059b\u059b\u0575\u0574\u057e\u05a8\u0583\u0597\u058a\u057d\u058a\u05b1\u058d\u05a9\u0588\u05a2\u056e\u05a2\u05b0\u05bb\u058f\u0594\u0586\u0590\u057d\u05a0\u0597\u059c",
                                (byte) 111, 69);
                        encryptedStrings[11] = StringDecoder7.A("\u01d1\u01d7\u01c1\u01c2\u01a8\u01ba\u0199\u01ba\u01bb\u01b6\u01e0\u01d3\u01bd\u01de\u01ae\u01b7\u01d7\u01b4\u01d8\u01bc\u01c4\u01c9\u01d4\u01cb\u01de\u01c6\u01ef\u01c6\u01e1\u01ea\u01eb\u01ce\u01d7\u01c3\u01e7\u01d7\u01ea\u01d6\u01b2\u01dd\u01ba\u01be\u01e9\u01da\u01fa\u01ef\u01f2\u0206\u01d0\u01d8\u01d3\u01d9\u01dc\u01c7\u01ed\u01cd\u01ff\u020d\u01e1\u020f\u01e3\u020d\u01ca\u0204\u01ec\u01f1\u01e8\u01e1\u0219\u0216\u01db\u01dd\u01e9\u01de\u01f1\u0222\u0212\u020e\u0216\u01f0\u021f\u0205\u0208\u01fa\u0227\u0203\u01f0\u01f1",
                                (byte) 111, 65);
                        encryptedStrings[12] = StringDecoder7.D("\u0554\u0537\u055d\u056b\u0554\u055e\u0552\u053a\u0574\u057f\u0578\u0587\u0540\u0542\u0572\u0579\u0553\u0581\u0544\u058b\u0559\u057e\u0555\u0556",
                                (byte) 111, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u01a8\u0197\u01aa\u01c8\u01b4\u0193\u01bc\u019d\u01cf\u01cd\u01b7\u01e0\u01c0\u01d2\u0196\u01a0\u01d5\u01b6\u01e0\u01a7\u01a9\u01dd\u01db\u01c6\u01e6\u01eb\u01bf\u01cb\u01e9\u01e2\u01de\u01c2\u01ae\u01f6\u01e3\u01d6\u01fa\u01b5\u01fb\u01f5\u01dd\u01fa\u01e8\u01d0\u01cf\u0204\u0204\u01fc\u01c6\u01dd\u0205\u01e0\u0202\u01de\u01c6\u01f7\u01cd\u01c5\u0200\u01ca\u01c8\u0209\u01cb\u0213\u01e5\u01d2\u01f6\u01f4\u01f7\u01f1\u01e5\u0213\u01f7\u01ed\u0201\u01f1\u0222\u0217\u01f0\u01ed\u0215\u0214\u01f2\u0207\u0224\u0223\u0226\u01f6\u0206\u0210\u01e8\u01ff\u0201\u0221\u022a\u01f4\u0211\u01f7\u0202\u023a\u0213\u0216\u0215\u0234\u01f5\u021e\u022a\u0205",
                                (byte) 111, 65);
                        encryptedStrings[14] = StringDecoder7.C("\u0548\u0555\u057c\u055b\u054b\u0536\u055a\u0559\u0553\u056f\u053f\u0582\u0566\u0566\u0575\u0558\u0545\u055e\u057d\u058d\u056f\u055c\u054a\u058c\u0570\u0553\u0587\u0581\u0566\u056a\u058f\u0598\u0588\u0574\u057e\u0550\u0568\u057d\u059b\u056f\u055b\u059c\u059a\u055e\u0562\u0579\u05a1\u0586\u0580\u0579\u057a\u0583\u058f\u059a\u059b\u058b\u056f\u0584\u05ad\u0570\u05a5\u058e\u05aa\u057a\u0586\u05a9\u05b3\u057e\u0590\u05b9\u05b5\u0579\u0590\u0599\u0577\u0591\u057d\u0597\u059b\u05c5\u0597\u05c2\u05be\u05a5\u0586\u05a8\u0595\u0596",
                                (byte) 111, 67);
                        encryptedStrings[15] = StringDecoder7.D("\u0566\u0565\u0549\u0534\u055a\u0557\u053c\u0582\u054d\u0540\u0582\u0555\u0574\u0546\u0588\u0572\u055c\u0543\u0561\u057a\u0589\u057f\u056f\u0588\u057e\u057f\u0569\u0580\u058a\u0558\u0581\u0583",
                                (byte) 111, 68);
                        encryptedStrings[16] = StringDecoder7.A("\u01a9\u01a0\u01c6\u0194\u01c9\u01d5\u0196\u01b9\u01d7\u01d3\u01b2\u01db\u0194\u01d1\u01bc\u01ce\u01b4\u01a3\u01e7\u01e0\u01b8\u01d6\u01a3\u019f\u01d7\u01c7\u01e4\u01c6\u01ce\u01ac\u01e4\u01e0\u01be\u01d1\u01c0\u01f8\u01d4\u01ea\u01d6\u01b4\u01e9\u01cf\u01f1\u01f9\u01d4\u01f3\u01e5\u0205\u01e1\u01d7\u01be\u01c5\u01da\u01ea\u01dc\u01c7\u01e2\u01ef\u01cd\u01eb\u01cb\u01dc\u01cf\u01dd\u020d\u0210\u0204\u01cb\u01fb\u0210\u01fc\u01f6\u01ee\u0214\u01df\u01e5",
                                (byte) 111, 65);
                        encryptedStrings[17] = StringDecoder7.D("\u0567\u0546\u0550\u057a\u057f\u0555\u055f\u0580\u0559\u0570\u053d\u0564\u0579\u0547\u057b\u057f\u0541\u0557\u0566\u056c\u056a\u0568\u0555\u0556",
                                (byte) 111, 68);
                        encryptedStrings[18] = StringDecoder7.A("\u01d7\u01a8\u01ad\u01b4\u01b3\u0194\u01cf\u01ba\u01b7\u01ca\u0197\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[19] = StringDecoder7.B("\u01c4\u01cc\u0194\u01c9\u01a8\u01cd\u01c9\u018f\u01b5\u01c0\u019b\u01dd\u01de\u01cc\u01ac\u01d5\u01c0\u01db\u01c8\u01da\u01e2\u01da\u019e\u01e9\u01d7\u01e2\u01d1\u01c1\u01a4\u01d3\u01ab\u01ee\u01f3\u01f4\u01f0\u01e7\u01c8\u01fa\u01d8\u01ee\u01cc\u01cf\u01b2\u01ee\u01f9\u01eb\u0205\u01d1\u01de\u01db\u01d4\u01ff\u0205\u01e3\u01ff\u01db\u01e9\u01ce\u01e4\u01e3\u01e6\u01d1\u0213\u01cc",
                                (byte) 111, 66);
                        encryptedStrings[20] = StringDecoder7.C("\u0547\u0565\u0558\u0530\u0573\u0574\u053b\u0551\u0577\u0578\u0551\u0538\u053f\u0544\u0551\u0565\u0585\u055c\u0581\u0540\u0584\u054d\u0543\u0564\u056f\u0571\u058e\u0571\u056b\u0590\u0592\u0555",
                                (byte) 111, 67);
                        encryptedStrings[21] = StringDecoder7.D("\u056f\u0565\u053a\u0570\u056d\u054f\u0579\u0551\u056c\u053c\u054d\u0567\u0580\u0564\u0582\u056a\u0547\u0568\u058c\u0564\u0588\u057e\u058f\u0582\u057b\u058a\u054c\u054e\u0554\u0582\u0553\u0588\u058d\u0572\u056b\u057c\u0580\u055b\u0561\u056c\u0595\u0593\u059e\u057c\u0567\u0572\u05a1\u0561\u059e\u0574\u05a7\u0597\u056f\u05ab\u059b\u057b\u059d\u059d\u0567\u058c\u05b2\u05b2\u05a8\u05a7\u0593\u05b3\u0575\u0579\u05b3\u058f\u05b7\u05bd\u0581\u058e\u05af\u05c5\u0582\u05b0\u05c8\u05ba\u05a4\u05ba\u05a4\u0580\u05ba\u05be\u0595\u0596",
                                (byte) 111, 68);
                        encryptedStrings[22] = StringDecoder7.E("\u0595\u0580\u059b\u056f\u0576\u05a5\u057c\u057d\u056b\u059e\u056d\u0573",
                                (byte) 111, 69);
                        encryptedStrings[23] = StringDecoder7.B("\u01b5\u01aa\u01d8\u01b3\u01ca\u01d7\u01c5\u01a5\u01d8\u0191\u019b\u01a5",
                                (byte) 111, 66);
                        encryptedStrings[24] = StringDecoder7.B("\u01d0\u01ac\u01c3\u01cc\u01cd\u01b0\u01ca\u01b1\u01ba\u01c0\u0199\u01cd\u01bf\u01ae\u01d9\u01a1\u01cf\u01de\u01d2\u01e0\u01e8\u01d7\u01ea\u01ee\u01ed\u01a6\u01c4\u01cc\u01ec\u01d2\u01de\u01d1\u01f3\u01ea\u01d9\u01b2\u01eb\u01ea\u01ea\u01fc\u01b9\u01f6\u01de\u01d1\u01fc\u01d4\u01e0\u01bf\u01fe\u01fe\u01ff\u01c2\u01ff\u01e3\u01d0\u01d1",
                                (byte) 111, 66);
                        encryptedStrings[25] = StringDecoder7.E("\u05a4\u0578\u0579\u0565\u057f\u0584\u05a7\u05a2\u0568\u057a\u0585\u059b\u05b1\u057c\u057b\u0592\u05a6\u05b2\u056d\u0597\u0592\u05a7\u057e\u057f",
                                (byte) 111, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01c4\u01d2\u01c9\u01b0\u0191\u01d4\u01dd\u01dd\u019d\u01c9\u01a8\u01b0\u01b1\u01d9\u01b8\u01b4\u01b0\u01dc\u01a0\u01e9\u01b4\u01d9\u01b0\u01b1",
                                (byte) 111, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01b1\u01d4\u01ce\u01a4\u01b3\u01a6\u01b2\u0195\u01d0\u019b\u019b\u01a5",
                                (byte) 111, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow's return type lets this line be written as a throw, so the compiler sees
            // that the catch always exits.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String plain, MethodType callSiteType) {
        // Every failure in this bootstrap becomes a RuntimeException whose message includes the
        // requested name and type.
        try {
            Class<?> callerClass = AdminUnregisterCommand.class;
            // The target method's name is built from a byte array rather than taken from the plain
            // argument. Every call site therefore links to the same method whatever name it
            // passes.
            String bootName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            // Uses the Lookup passed in by the decryptSite methods, which comes from
            // MethodHandles.lookup() in this class, so a private static method is found. The
            // descriptor string is parsed with this class's loader.
            MethodHandle target = caller.findStatic(callerClass, bootName,
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u00fb\u011d\u011f\u00ff\u0123\u0142\u013a\u0150\u013c\u010b\u0149\u013f\u014d\u0147\u0110\u0135\u0157\u0156\u014e\u0154\u014e\u0123",
                                    (byte) 42, 65),
                            AdminUnregisterCommand.class.getClassLoader()));
            // asType adapts the handle to the exact call-site type. createSite then requires the
            // target type to equal the requested type, and the callers' invokeExact relies on
            // (int, long) returning String.
            return new MutableCallSite(target.asType(callSiteType));
        } catch (Exception e) {
            // The message joins fixed fragments with the plain name and the call-site type, and
            // keeps the original exception as the cause.
            throw new RuntimeException(
                    StringDecoder7.A("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u0499\u0498\u04ae\u047a\u047b\u049b\u047e\u04ac\u04ab\u0127",
                            (byte) 42, 65)
                            + plain
                            + StringDecoder7.A("\u010d", (byte) 42, 65)
                            + callSiteType.toString(),
                    e);
        }
    }

    // Decrypts the table entry at the given slot once and caches the result.
    private static String a(int slot, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The DES key is the caller's seed XORed with two constants. It is computed on every call
        // but used only when the slot is still empty.
        long key = seed ^ 0x26L ^ 0xc68df5a24a50b91eL;
        // A non-null slot returns immediately, so the seed only matters on the first call per
        // slot. A later call with a different seed still gets the first result.
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Each miss builds its own Cipher and SecretKeyFactory, so no cipher state is shared
            // between slots or threads.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (40 + 29),
                        (byte) (53 + 30), (byte) (31 + 16), 67, (byte) (14 + 52), (byte) (25 + 42), (byte) (43 + 4),
                        (byte) (30 + 50), (byte) (13 + 62), (byte) (31 + 36), (byte) (22 + 61), (byte) (3 + 50),
                        (byte) (79 + 1), (byte) (31 + 66), (byte) (68 + 32), 100, (byte) (67 + 38), (byte) (106 + 4),
                        (byte) (91 + 12)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (12 + 71)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Transformation or factory lookup errors become a RuntimeException; the original
                // exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.B("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u04fb\u04fa\u0510\u04dc\u04dd\u04fd\u04e0\u050e\u050d",
                        (byte) 91, 66));
            }
            // Same big-endian 8-byte split as in loadStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyBytes[offset] = (byte) (int) (key << offset * 8 >>> 56);
            }
            // Decrypt mode with a fixed 8-byte IV; a wrong key or corrupt text surfaces as
            // BadPaddingException or IllegalBlockSizeException.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it, reads the bytes as UTF-8 and stores the text
            // before returning it. The slot index must be within the 26-entry arrays.
            decryptedStrings[slot] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    /**
     * The unchecked cast to T, inferred as RuntimeException at the call, lets any Throwable,
     * including checked ones, propagate without a throws clause. Returning RuntimeException lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the string for slot x, decrypted with seed y, through a call site kept in cache cell
     * 0. Linking happens on first use. A LinkageError during linking is stored in the cell and
     * rethrown on every later call instead of being retried.
     */
    private static String decryptSite0(int x, long y) {
        int index = 0;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                // The arguments match c's parameters: Lookup, String and MethodType. The
                // one-character name reaches c only for its error message.
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // Storing the error instead of rethrowing makes cache.get below throw it now and
                // on every later call.
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            // invokeExact needs the exact symbolic type (int, long) returning String. The String
            // cast and the primitive argument types produce that, matching stringSiteType.
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw unchanged, including the checked exceptions a
            // declares.
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Returns the handle to c, linked once and kept in cell 1, which no decryptSite method uses.
     * Reflection failures are turned into LinkageErrors so they fit the cell's error field and are
     * rethrown by get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);

        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                    AdminUnregisterCommand.class, "c", bootstrapType());
                cache = CallSiteCache.store(1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                LinkageError linkageError = CallSiteCache.toLinkageError(reflectiveOperationException);
                cache = CallSiteCache.store(1, null, linkageError);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(1, null, linkageError);
            }
        }

        return (MethodHandle) cache.get();
    }

    /**
     * Matches c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's signature: (int, long) returning String. createSite checks the linked target
     * against this type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern with cell 2; the constructor uses it for its second string, slot 1.
     */
    private static String decryptSite1(int x, long y) {
        int index = 2;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 3; used only by argumentSlots for slot 2.
     */
    private static String decryptSite2(int x, long y) {
        int index = 3;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 4; gives the text placed before the command label in the usage message.
     */
    private static String decryptSite3(int x, long y) {
        int index = 4;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 5; gives the text placed after the command label in the usage message.
     */
    private static String decryptSite4(int x, long y) {
        int index = 5;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 6; start of the log line, before the player name.
     */
    private static String decryptSite5(int x, long y) {
        int index = 6;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 7; the part of the log line between the player name and the sender name.
     */
    private static String decryptSite6(int x, long y) {
        int index = 7;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 8; end of the log line after the sender name.
     */
    private static String decryptSite7(int x, long y) {
        int index = 8;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 9; first line of the legacy premium block.
     */
    private static String decryptSite8(int x, long y) {
        int index = 9;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 10; text before playerName in the second legacy premium line.
     */
    private static String decryptSite9(int x, long y) {
        int index = 10;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 11; text after playerName in the second legacy premium line.
     */
    private static String decryptSite10(int x, long y) {
        int index = 11;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 12; text before playerName in the third legacy premium line.
     */
    private static String decryptSite11(int x, long y) {
        int index = 12;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 13; text after playerName in the third legacy premium line, reached through a masked
     * index.
     */
    private static String decryptSite12(int x, long y) {
        int index = 13;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 14; first line of the non-legacy premium block.
     */
    private static String decryptSite13(int x, long y) {
        int index = 14;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 15; text before playerName in the second non-legacy premium line.
     */
    private static String decryptSite14(int x, long y) {
        int index = 15;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 16; text after playerName in the second non-legacy premium line.
     */
    private static String decryptSite15(int x, long y) {
        int index = 16;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 17; text before playerName in the third non-legacy premium line.
     */
    private static String decryptSite16(int x, long y) {
        int index = 17;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 18; text after playerName in the third non-legacy premium line.
     */
    private static String decryptSite17(int x, long y) {
        int index = 18;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 19; the footer sent after either premium variant.
     */
    private static String decryptSite18(int x, long y) {
        int index = 19;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 20; prefix of the completion line when legacy mode is on.
     */
    private static String decryptSite19(int x, long y) {
        int index = 20;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 21; suffix of the completion line when legacy mode is on.
     */
    private static String decryptSite20(int x, long y) {
        int index = 21;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 22; prefix of the completion line when legacy mode is off.
     */
    private static String decryptSite21(int x, long y) {
        int index = 22;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 23; suffix of the completion line when legacy mode is off.
     */
    private static String decryptSite22(int x, long y) {
        int index = 23;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 24; the notice sent after every successful unregister.
     */
    private static String decryptSite23(int x, long y) {
        int index = 24;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 25; text before the formatted elapsed time.
     */
    private static String decryptSite24(int x, long y) {
        int index = 25;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 26, the last of the 27 cells; text after the formatted elapsed time.
     */
    private static String decryptSite25(int x, long y) {
        int index = 26;
        CallSiteCache cache = CallSiteCache.cells.get(index);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(index, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(index, null, linkageError);
            }
        }

        try {
            Object site = cache.get();
            return (String) ((CallSite) site).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.sneakyThrow(throwable);
        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError from linking. The shared
     * array has 27 cells: cell 0 and cells 2 to 26 serve the 26 decryptSite methods, and cell 1
     * holds the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            CallSiteCache cache = new CallSiteCache(value, error);
            // compareAndSet installs an entry only into an empty cell. Threads racing on the same
            // cell all end up with whichever entry was stored first, even if that entry is an
            // error and a later attempt succeeded.
            cells.compareAndSet(index, null, cache);
            // Re-reading the cell returns the winning entry rather than this thread's own, so
            // every caller sees one outcome per cell.
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A failed link is remembered: every get on this cell throws the same LinkageError
                // instance.
                throw this.error;
            }

            return this.value;
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                // Invokes the bootstrap with (lookup, name, type). Anything that is not a CallSite
                // is rejected with ClassCastException.
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite callSite = (CallSite) site;

                // arguments[2] is the MethodType passed by the decryptSite methods; an exact match
                // is required before the site is returned.
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error err) {
                // Errors, including the ClassCastException-free WrongMethodTypeException path's
                // wrappers, pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first, otherwise throws
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Passing the result through MethodHandles.identity of the class in arguments[2]
                // casts it to that type; a mismatch fails as a ClassCastException and is wrapped
                // below.
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            // If the reflective exception already wraps a LinkageError, that error is returned
            // itself, with no new object built.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }

            // IncompatibleClassChangeError is the default. The checks below replace it with a more
            // specific subclass; for example, a NoSuchMethodException becomes a NoSuchMethodError
            // with the same message.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());

            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself, so the original failure stays reachable.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException :
                reflectiveOperationException.getCause());

            return linkageError;
        }

        /**
         * Same unchecked-cast trick as rethrow: any throwable, checked or not, leaves the
         * decryptSite methods without being declared or wrapped.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
