/*
 * Implements an admin command that deletes the registered account of a player named by name.
 * execute checks the argument count and looks the account up, refusing missing or unregistered
 * accounts. It then fires an unregister event that can stop the command. Under the account's lock
 * it checks registration again, removes the account, logs it, fires a password-update event, kicks
 * the player if online, plays a sound and sends the result text. Every text comes from a table of
 * encrypted Base64 entries: each text helper links a call site once through the nested Linkage
 * cells, and that site's target turns an index and key into text via a(int, long). The static
 * block must finish first, because it sets every index, key and mask and fills the table before
 * any helper runs, including those in the constructor.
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
 * The command's name, description and its one alias are all read from the string table. The two
 * booleans passed to the superclass are true only when primaryFlag or secondaryFlag is nonzero.
 */
public class AdminUnregisterCommand extends AbstractCommand {

    /**
     * Every text helper takes an int index and a long key. Fields ending in Index choose the slot.
     * A Key is XORed with its KeyMask when the pair exists, and an int Mask is ANDed into its
     * index before the call. All of them are written once, in the static block.
     */
    private static long altResultHeadKey;
    private static long altNoticeFirstTailKeyMask;
    private static long defaultNoticeHeaderKey;
    private static int eventPlayerSlot;
    private static int passwordSourceSlot;
    private static long defaultResultHeadKey;
    private static int eventUuidSlot;
    private static int passwordNameSlot;
    private static long logMiddleKey;
    /**
     * Float built from raw int bits with Float.intBitsToFloat and passed to playCustomSound as the
     * pitch of the success sound.
     */
    private static float soundPitch;
    private static int defaultNoticeSecondHeadMask;
    private static long defaultResultTailKey;
    /**
     * Set in the static block, but not read by execute.
     */
    private static int notRegisteredArgCount;
    private static int defaultNoticeFirstHeadIndex;
    private static int defaultResultHeadIndex;
    private static int commandAliasIndex;
    private static int defaultNoticeHeaderIndex;
    /**
     * Passed to the superclass as primaryFlag != 0. Its initializer rotates 4 right by 226 mod 32
     * = 2, which gives 1, so the value passed is true.
     */
    private static int primaryFlag;
    private static int failedKickArgCount;
    private static long defaultNoticeSecondHeadKey;
    private static int noticeFooterMask;
    private static int aliasSlot;
    private static long elapsedTailKey;
    private static int usageArgSlot;
    private static int defaultNoticeSecondTailIndex;
    /**
     * Cache that parallels encryptedStrings. A null slot means a(int, long) has not yet produced
     * that text. Once a slot is set, later calls return it unchanged.
     */
    private static String[] decryptedStrings;
    private static int logMiddleIndex;
    private static int altNoticeSecondTailMask;
    private static int lockedNotRegisteredArgCount;
    private static long usageTailKey;
    private static int altNoticeHeaderIndex;
    /**
     * execute runs only when args.length equals this value exactly. Integer.reverse moves bit 30
     * of 1073741824 to bit 1, so the value is 2.
     */
    private static int expectedArgCount;
    /**
     * Size of decryptedStrings. 208 rotated right by 3 is 26, and the left part overflows to 0.
     */
    private static int decryptedCount;
    private static int usageTailIndex;
    /**
     * Length of the alias array built by buildNameArgs. 131072 is 2^17; rotating it right by 241
     * mod 32 = 17 gives 1, so the array holds one alias.
     */
    private static int aliasCount;
    private static long commandNameKey;
    private static long defaultNoticeFirstTailKey;
    private static int resultLineIndex;
    private static int unregisterEventArgCount;
    private static int encryptedCount;
    private static long logTailKey;
    private static int usageArgCount;
    private static int altResultTailIndex;
    private static int defaultNoticeSecondHeadIndex;
    private static int usageHeadMask;
    private static long altNoticeFirstHeadKey;
    /**
     * This initializer runs before the static block because it comes first in the text.
     * Integer.reverse(0) is 0, so the command name is read through index 0.
     */
    private static int commandNameIndex = Integer.reverse(0);
    private static long commandNameKeyMask;
    private static long altNoticeHeaderKey;
    /**
     * Float built from raw int bits and passed to playCustomSound as the volume of the success
     * sound.
     */
    private static float soundVolume;
    private static int eventNameSlot;
    private static long altNoticeSecondHeadKey;
    private static int kickArgCount;
    private static long defaultNoticeHeaderKeyMask;
    private static int eventSourceSlot;
    private static int elapsedTailIndex;
    private static int altNoticeFirstHeadMask;
    private static int notFoundArgCount;
    private static int passwordUuidSlot;
    private static int elapsedHeadMask;
    private static int usageTailMask;
    /**
     * Passed to Stopwatch.formatElapsed along with milliseconds. 262144 is 2^18; rotating it right
     * by 145 mod 32 = 17 gives 2.
     */
    private static int elapsedPrecision;
    private static long commandAliasKeyMask;
    private static int logHeadMask;
    private static int altNoticeFirstHeadIndex;
    private static long altNoticeSecondTailKey;
    private static int altResultHeadIndex;
    private static int altNoticeSecondTailIndex;
    private static long commandDetailKeyMask;
    private static int commandDetailIndex;
    private static int logMiddleMask;
    private static int removeFailedArgCount;
    private static int defaultResultTailIndex;
    private static int altNoticeFirstTailIndex;
    private static long resultLineKeyMask;
    /**
     * Set inside initStrings and XORed there with a fixed constant to form the key that
     * initializes the cipher.
     */
    private static long keySeed;
    private static long defaultNoticeFirstTailKeyMask;
    private static long defaultNoticeSecondTailKey;
    private static long noticeFooterKey;
    private static int passwordEventArgCount;
    private static long logHeadKey;
    private static long elapsedHeadKey;
    private static long altResultTailKeyMask;
    /**
     * Position in args of the target username. 2^28 shifted right by 60 mod 32 = 28 gives 1, and
     * the left shift by 4 overflows to 0. So with two arguments, the name is the second one.
     */
    private static int targetArgIndex;
    private static int noticeFooterIndex;
    private static long altResultTailKey;
    private static long defaultNoticeFirstHeadKey;
    private static int logHeadIndex;
    private static int logTailMask;
    /**
     * Base64 ciphertexts filled by initStrings. a(int, long) decodes and decrypts one slot on
     * demand.
     */
    private static String[] encryptedStrings;
    private static long usageHeadKey;
    private static int elapsedHeadIndex;
    private static int defaultNoticeSecondTailMask;
    private static int defaultNoticeFirstTailIndex;
    private static int logTailIndex;
    private static int passwordPlayerSlot;
    private static long defaultResultHeadKeyMask;
    private static long elapsedTailKeyMask;
    private static int usageHeadIndex;
    private static long commandDetailKey;
    private static int passwordValueSlot;
    private static long altResultHeadKeyMask;
    private static long commandAliasKey;
    private static int altNoticeSecondHeadIndex;
    private static long altNoticeFirstTailKey;
    private static long resultLineKey;
    private static int defaultResultTailMask;
    /**
     * Passed to the superclass as secondaryFlag != 0. Integer.reverse(0) is 0, so the value passed
     * is false.
     */
    private static int secondaryFlag;

    static {
        // Each value is written as a bit reversal or rotation of a literal, and the field holds
        // the result, not the literal. Java uses only the low five bits of an int shift count, so
        // x >>> n | x << -n rotates right by n mod 32. ~n + 1 equals -n, and & ~0 ANDs with all
        // ones and changes nothing. Long.reverse reverses all 64 bits.
        commandNameKey = Long.reverse(-1969224210355893150L);
        commandNameKeyMask = Long.reverse(-9079256848778919936L);
        commandDetailIndex = Integer.reverse(Integer.MIN_VALUE);
        commandDetailKey = Long.reverse(-1969224210355893150L);
        commandDetailKeyMask = Long.reverse(-9079256848778919936L);
        primaryFlag = (4 >>> 226 | 4 << -226) & ~0;
        secondaryFlag = Integer.reverse(0);
        aliasCount = (131072 >>> 241 | 131072 << -241) & ~0;
        aliasSlot = Integer.reverse(0);
        commandAliasIndex = Integer.reverse(1073741824);
        commandAliasKey = Long.reverse(-1969224210355893150L);
        commandAliasKeyMask = Long.reverse(-9079256848778919936L);
        expectedArgCount = Integer.reverse(1073741824);
        usageArgCount = (1048576 >>> 148 | 1048576 << ~148 + 1) & ~0;
        usageArgSlot = 0 >>> 148 | 0 << -148;
        usageHeadIndex = Integer.reverse(-1073741824);
        usageHeadMask = Integer.reverse(-1);
        usageHeadKey = Long.reverse(7398263014574738530L);
        usageTailIndex = Integer.reverse(536870912);
        usageTailMask = Integer.reverse(-1);
        usageTailKey = Long.reverse(7398263014574738530L);
        targetArgIndex = 268435456 >>> 60 | 268435456 << -60;
        notFoundArgCount = (0 >>> 131 | 0 << -131) & ~0;
        notRegisteredArgCount = 0 >>> 42 | 0 << ~42 + 1;
        unregisterEventArgCount = Integer.reverse(536870912);
        eventPlayerSlot = Integer.reverse(0);
        eventUuidSlot = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;
        eventNameSlot = (2 >>> 160 | 2 << ~160 + 1) & ~0;
        eventSourceSlot = (25165824 >>> 247 | 25165824 << ~247 + 1) & ~0;
        lockedNotRegisteredArgCount = 0 >>> 166 | 0 << -166;
        removeFailedArgCount = (0 >>> 48 | 0 << -48) & ~0;
        logHeadIndex = Integer.reverse(-1610612736);
        logHeadMask = Integer.reverse(-1);
        logHeadKey = Long.reverse(7398263014574738530L);
        logMiddleIndex = Integer.reverse(1610612736);
        logMiddleMask = Integer.reverse(-1);
        logMiddleKey = Long.reverse(7398263014574738530L);
        logTailIndex = Integer.reverse(-536870912);
        logTailMask = -1 >>> 58 | -1 << ~58 + 1;
        logTailKey = Long.reverse(7398263014574738530L);
        passwordEventArgCount = Integer.reverse(-1610612736);
        passwordPlayerSlot = Integer.reverse(0);
        passwordUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        passwordNameSlot = Integer.reverse(1073741824);
        passwordValueSlot = Integer.reverse(-1073741824);
        passwordSourceSlot = Integer.reverse(536870912);
        kickArgCount = Integer.reverse(0);
        failedKickArgCount = Integer.reverse(0);
        soundVolume = Float.intBitsToFloat((1543503888 >>> 134 | 1543503888 << -134) & ~0);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        defaultNoticeHeaderIndex = 2048 >>> 168 | 2048 << ~168 + 1;
        defaultNoticeHeaderKey = Long.reverse(-1969224210355893150L);
        defaultNoticeHeaderKeyMask = Long.reverse(-9079256848778919936L);
        defaultNoticeFirstHeadIndex = Integer.reverse(-1879048192);
        defaultNoticeFirstHeadKey = Long.reverse(7398263014574738530L);
        defaultNoticeFirstTailIndex = -1610612736 >>> 188 | -1610612736 << ~188 + 1;
        defaultNoticeFirstTailKey = Long.reverse(-1969224210355893150L);
        defaultNoticeFirstTailKeyMask = Long.reverse(-9079256848778919936L);
        defaultNoticeSecondHeadIndex = 176 >>> 68 | 176 << ~68 + 1;
        defaultNoticeSecondHeadMask = -1 >>> 44 | -1 << -44;
        defaultNoticeSecondHeadKey = Long.reverse(7398263014574738530L);
        defaultNoticeSecondTailIndex = Integer.reverse(805306368);
        defaultNoticeSecondTailMask = Integer.reverse(-1);
        defaultNoticeSecondTailKey = Long.reverse(7398263014574738530L);
        altNoticeHeaderIndex = Integer.reverse(-1342177280);
        altNoticeHeaderKey = Long.reverse(7398263014574738530L);
        altNoticeFirstHeadIndex = (-1073741823 >>> 157 | -1073741823 << -157) & ~0;
        altNoticeFirstHeadMask = (-1 >>> 28 | -1 << ~28 + 1) & ~0;
        altNoticeFirstHeadKey = Long.reverse(7398263014574738530L);
        altNoticeFirstTailIndex = 7680 >>> 169 | 7680 << ~169 + 1;
        altNoticeFirstTailKey = Long.reverse(-1969224210355893150L);
        altNoticeFirstTailKeyMask = Long.reverse(-9079256848778919936L);
        altNoticeSecondHeadIndex = (16 >>> 0 | 16 << -0) & ~0;
        altNoticeSecondHeadKey = Long.reverse(7398263014574738530L);
        altNoticeSecondTailIndex = (1140850688 >>> 154 | 1140850688 << -154) & ~0;
        altNoticeSecondTailMask = (-1 >>> 180 | -1 << ~180 + 1) & ~0;
        altNoticeSecondTailKey = Long.reverse(7398263014574738530L);
        noticeFooterIndex = Integer.reverse(1207959552);
        noticeFooterMask = -1 >>> 14 | -1 << ~14 + 1;
        noticeFooterKey = Long.reverse(7398263014574738530L);
        defaultResultHeadIndex = (152 >>> 3 | 152 << -3) & ~0;
        defaultResultHeadKey = Long.reverse(-1969224210355893150L);
        defaultResultHeadKeyMask = Long.reverse(-9079256848778919936L);
        defaultResultTailIndex = 5120 >>> 136 | 5120 << -136;
        defaultResultTailMask = (-1 >>> 57 | -1 << -57) & ~0;
        defaultResultTailKey = Long.reverse(7398263014574738530L);
        altResultHeadIndex = (688128 >>> 239 | 688128 << ~239 + 1) & ~0;
        altResultHeadKey = Long.reverse(-1969224210355893150L);
        altResultHeadKeyMask = Long.reverse(-9079256848778919936L);
        altResultTailIndex = Integer.reverse(1744830464);
        altResultTailKey = Long.reverse(-1969224210355893150L);
        altResultTailKeyMask = Long.reverse(-9079256848778919936L);
        resultLineIndex = Integer.reverse(-402653184);
        resultLineKey = Long.reverse(-1969224210355893150L);
        resultLineKeyMask = Long.reverse(-9079256848778919936L);
        elapsedHeadIndex = Integer.reverse(402653184);
        elapsedHeadMask = -1 >>> 138 | -1 << ~138 + 1;
        elapsedHeadKey = Long.reverse(7398263014574738530L);
        elapsedPrecision = 262144 >>> 145 | 262144 << -145;
        elapsedTailIndex = (13107200 >>> 179 | 13107200 << ~179 + 1) & ~0;
        elapsedTailKey = Long.reverse(-1969224210355893150L);
        elapsedTailKeyMask = Long.reverse(-9079256848778919936L);
        decryptedCount = (208 >>> 3 | 208 << -3) & ~0;
        encryptedCount = Integer.reverse(1476395008);
        // Both arrays get their size from the two counts above, so those counts must be set first.
        // initStrings then writes into encryptedStrings, so it must come after the allocation.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Fills the table of encrypted strings read later by a(int, long).
    private static void initStrings() {
        try {
            keySeed = 5058322320764425511L;
            // The key is the seed XORed with a fixed constant. It is then split into bytes for the
            // key spec.
            long key = keySeed ^ 0xe2eee84697380954L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes are stored most significant first. For key 0x1122334455667788, i = 1
            // shifts left 8 bits to 0x2233445566778800, and >>> 56 leaves 0x22. Each i in the same
            // way yields byte i, giving 11, 22 through 88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // The cipher gets a fresh 8-byte IV array, which Java fills with zeros. The same IV
            // form is used again in a(int, long).
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs once, for round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Round 0 writes slots 0 to 25, each from a StringDecoder7 helper called
                        // with the same byte and with a trailing number that varies by slot.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any failure unchanged, without declaring it. Because this runs
            // inside the static initializer, the JVM wraps any non-Error in
            // ExceptionInInitializerError, and the class fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The name, description and alias helpers read static fields, so class initialization must
     * already have finished. The JVM guarantees this before any constructor runs.
     */
    public AdminUnregisterCommand(BitMaskConstants2 manager) {
        super(
                manager, commandName(commandNameIndex, commandNameKey ^ commandNameKeyMask),
                commandDetail(commandDetailIndex, commandDetailKey ^ commandDetailKeyMask),
                primaryFlag != 0, secondaryFlag != 0, buildNameArgs()
        );
    }

    /**
     * The array has aliasCount slots, and only slot 0 is filled. If aliasCount were raised above
     * 1, the extra slots would stay null.
     */
    private static String[] buildNameArgs() {
        String[] result = new String[aliasCount];
        result[0] = commandAlias(commandAliasIndex, commandAliasKey ^ commandAliasKeyMask);
        return result;
    }

    @Override
    public void execute(Messenger2 sender, String[] args) {
        // A wrong count sends the usage line, built as two table texts around getName3(), and
        // returns before any lookup. With expectedArgCount at 2, both one and three arguments stop
        // here.
        if (args.length != expectedArgCount) {
            Messages.sendMessage(sender, EventTypes.USAGE, new Object[] {
                    usageHead(usageHeadIndex & usageHeadMask, usageHeadKey) + getName3()
                            + usageTail(usageTailIndex & usageTailMask, usageTailKey)
            });
            return;
        }

        // The stopwatch starts before the lookup. The elapsed time printed at the end therefore
        // covers the lookup, both events, the removal and the messages.
        Stopwatch watch = new Stopwatch();
        String username = args[targetArgIndex];
        AccountRowReader settings = this.context.getSettings();
        // A null result means there is no account under that name. The sender gets a not-found
        // message and an error sound.
        AccountCallback userData = settings.findAccount(username);
        if (userData == null) {
            Messages.sendMessage(sender, EventTypes.PLAYER_NOT_FOUND, new Object[0]);
            Messages.playSound(sender, MessageLevel.ERROR);
            return;
        }
        // This first check runs before the event and without the lock. It is repeated at 393
        // because the state can change in between.
        if (!userData.isRegistered()) {
            Messages.sendMessage(sender, EventTypes.NOT_REGISTERED, new Object[0]);
            Messages.playSound(sender, MessageLevel.ERROR);
            return;
        }

        // Replaces the typed argument with the name stored on the account. The event arguments and
        // later steps then use the stored name.
        username = userData.getRealName();

        AccountRecord2 record = this.context.getPlayers().findPlayer(username);
        // The unique id of the online record is preferred. The account's own id is used only when
        // the player is offline and record is null.
        UUID premiumUUID = record != null ? record.getUniqueId() : userData.getUniqueId();
        BitMaskConstants2 manager = this.context;
        EventEnum unregisterEvent = EventEnum.UNREGISTER;
        Object[] unregisterArgs = new Object[] {
                record, premiumUUID, userData.getRealName(), UnregisterSource.BY_ADMIN
        };
        // When callEvent returns false, the command stops without any message to the sender.
        // Nothing has been removed or locked at this point.
        if (!manager.callEvent(unregisterEvent, unregisterArgs)) {
            return;
        }

        // Everything from here to the end runs while holding the account's lock. Any other code
        // that locks the same object waits until the messages are sent.
        synchronized (userData.lock) {
            // Repeats the registration check under the lock. If another thread has already removed
            // the account since the first check, this reports not-registered instead of removing
            // it twice.
            if (!userData.isRegistered()) {
                Messages.sendMessage(sender, EventTypes.NOT_REGISTERED, new Object[0]);
                Messages.playSound(sender, MessageLevel.ERROR);
                return;
            }
            // For an online player, the record's name replaces the stored name. That name then
            // goes into the log line, the password event and every message below.
            if (record != null) username = record.getName();
            // A false result from removeAccount is reported as not-found with an error sound. No
            // log line, event or kick follows.
            if (!settings.removeAccount(userData)) {
                Messages.sendMessage(sender, EventTypes.PLAYER_NOT_FOUND, new Object[0]);
                Messages.playSound(sender, MessageLevel.ERROR);
                return;
            }
            // The log line puts the target username and the sender's name between three table
            // texts.
            ErrorLogger.log(logHead(logHeadIndex & logHeadMask, logHeadKey) + username
                    + logMiddle(logMiddleIndex & logMiddleMask, logMiddleKey) + sender.getName()
                    + logTail(logTailIndex & logTailMask, logTailKey));
            try {
                BitMaskConstants2 manager2 = this.context;
                EventEnum passwordEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                // The password event gets the record, the id, the username, null in position 3 and
                // the admin source. The record may itself be null when the player is offline.
                Object[] passwordArgs = new Object[] {
                        record, premiumUUID, username, null, UpdatePasswordSource.BY_ADMIN
                };
                // Unlike the unregister event, the result of this call is ignored, so it cannot
                // stop the command.
                manager2.callEvent(passwordEvent, passwordArgs);
            } finally {
                // Because the kick is in a finally block, an online player is kicked even if the
                // password event throws. That exception still escapes after the kick and skips
                // every message below.
                if (record != null) {
                    record.kick(Messages.format(EventTypes.UNREGISTERED_KICK, record, new Object[0]));
                }
            }
            // The success sound uses the volume and pitch built from raw bits in the static block.
            Messages.playCustomSound(sender, MessageLevel.SUCCESS, soundVolume, soundPitch);

            // The extra notice is sent only for a premium account whose getUniqueId equals
            // getMojangId. Any other account goes straight to the result line.
            if (userData.isPremium() &&
                    userData.getUniqueId().equals(userData.getMojangId())) {
                // useDefaultPolicy chooses between two sets of table texts. Each set has a header
                // line plus two lines that put the username between a head and a tail text.
                if (useDefaultPolicy()) {
                    sender.sendMessage(defaultNoticeHeader(defaultNoticeHeaderIndex,
                            defaultNoticeHeaderKey ^ defaultNoticeHeaderKeyMask));
                    sender.sendMessage(defaultNoticeFirstHead(defaultNoticeFirstHeadIndex, defaultNoticeFirstHeadKey)
                            + username + defaultNoticeFirstTail(defaultNoticeFirstTailIndex,
                            defaultNoticeFirstTailKey ^ defaultNoticeFirstTailKeyMask));
                    sender.sendMessage(defaultNoticeSecondHead(defaultNoticeSecondHeadIndex & defaultNoticeSecondHeadMask,
                            defaultNoticeSecondHeadKey) + username
                            + defaultNoticeSecondTail(defaultNoticeSecondTailIndex & defaultNoticeSecondTailMask,
                            defaultNoticeSecondTailKey));
                } else {
                    sender.sendMessage(altNoticeHeader(altNoticeHeaderIndex, altNoticeHeaderKey));
                    sender.sendMessage(altNoticeFirstHead(altNoticeFirstHeadIndex & altNoticeFirstHeadMask,
                            altNoticeFirstHeadKey) + username
                            + altNoticeFirstTail(altNoticeFirstTailIndex, altNoticeFirstTailKey ^ altNoticeFirstTailKeyMask));
                    sender.sendMessage(altNoticeSecondHead(altNoticeSecondHeadIndex, altNoticeSecondHeadKey) + username
                            + altNoticeSecondTail(altNoticeSecondTailIndex & altNoticeSecondTailMask,
                            altNoticeSecondTailKey));
                }
                // The footer is sent after either notice set, but only inside the premium branch.
                sender.sendMessage(noticeFooter(noticeFooterIndex & noticeFooterMask, noticeFooterKey));
            }
            // useDefaultPolicy is called a second time to choose the result line. This choice is
            // separate from the notice choice above.
            if (useDefaultPolicy()) {
                sender.sendMessage(defaultResultHead(defaultResultHeadIndex, defaultResultHeadKey ^ defaultResultHeadKeyMask)
                        + username + defaultResultTail(defaultResultTailIndex & defaultResultTailMask, defaultResultTailKey));
            } else {
                sender.sendMessage(altResultHead(altResultHeadIndex, altResultHeadKey ^ altResultHeadKeyMask)
                        + username + altResultTail(altResultTailIndex, altResultTailKey ^ altResultTailKeyMask));
            }
            // Sent for every successful removal, after the policy-dependent result line.
            sender.sendMessage(resultLine(resultLineIndex, resultLineKey ^ resultLineKeyMask));
            // The elapsed time is formatted in milliseconds with elapsedPrecision, which is 2, and
            // placed between two table texts.
            sender.sendMessage(elapsedHead(elapsedHeadIndex & elapsedHeadMask, elapsedHeadKey)
                    + watch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision)
                    + elapsedTail(elapsedTailIndex, elapsedTailKey ^ elapsedTailKeyMask));
        }
    }

    // Bootstrap method that links the string call sites to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class from a name given as bytes and a type parsed
            // from a descriptor string with this class's loader. asType adapts it to the requested
            // type, and the handle is wrapped in a MutableCallSite, whose target could be replaced
            // later.
            return new MutableCallSite(lookup.findStatic(AdminUnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 75, 66), AdminUnregisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or parse failure becomes a RuntimeException whose message includes the
            // requested name and type. The original exception is kept as its cause.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 75, 66) + name
                    + StringDecoder7.B("", (byte) 75, 66)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is the salt XORed with 0x41 and with the same constant that initStrings
        // uses. The key is computed on every call, but it is used only when the slot is not yet
        // cached.
        long key = salt ^ 0x41L ^ 0xe2eee84697380954L;
        // The cache is keyed by index alone. The first successful call for an index fixes its
        // text, and later calls with a different salt get that same cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained on each cache miss, so decryption
                // does not share cipher state with initStrings.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider lookup failure becomes an unchecked exception, so the caller's
                // checked throws clause covers only key and decryption errors.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 124, 68));
            }
            // The key is split into bytes most significant first, the same way as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted in one doFinal and read as UTF-8. The slot is
            // written only after doFinal succeeds, so a failure leaves it null and the next call
            // tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable leaves this method without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(x), so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the text placed before the command name in the usage message, linked through cell 0.
     * The first call builds the call site from the bootstrap handle. A LinkageError is stored in
     * the cell instead, so every later call rethrows that same error without retrying. invokeExact
     * needs the exact (int, long)String type, which siteType supplies and Linkage.site checks.
     */
    private static String usageHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A single bootstrap handle in cell 1 serves every text helper. That is why the helpers use
     * cell 0 and cells 2 to 26. A reflective failure is turned into the matching LinkageError by
     * Linkage.failure before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AdminUnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same shape as the bootstrap method c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String. It must match both the text helpers and the invokeExact calls, or linking
     * or invocation fails.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Text placed after the command name in the usage message. It uses the same lazy link as
     * usageHead, in cell 2.
     */
    private static String usageTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * First part of the removal log line, before the target username. It is linked in cell 3.
     */
    private static String logHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Part of the log line between the target username and the sender's name. It is linked in cell
     * 4.
     */
    private static String logMiddle(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Last part of the log line, after the sender's name. It is linked in cell 5.
     */
    private static String logTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Header line of the premium notice when useDefaultPolicy is true. It is linked in cell 6.
     */
    private static String defaultNoticeHeader(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text before the username in the first line of the default notice. It is linked in cell 7.
     */
    private static String defaultNoticeFirstHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text after the username in the first line of the default notice. It is linked in cell 8.
     */
    private static String defaultNoticeFirstTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text before the username in the second line of the default notice. It is linked in cell 9.
     */
    private static String defaultNoticeSecondHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text after the username in the second line of the default notice. It is linked in cell 10.
     */
    private static String defaultNoticeSecondTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Header line of the premium notice when useDefaultPolicy is false. It is linked in cell 11.
     */
    private static String altNoticeHeader(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text before the username in the first line of the other notice. It is linked in cell 12.
     */
    private static String altNoticeFirstHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text after the username in the first line of the other notice. It is linked in cell 13.
     */
    private static String altNoticeFirstTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text before the username in the second line of the other notice. It is linked in cell 14.
     */
    private static String altNoticeSecondHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text after the username in the second line of the other notice. It is linked in cell 15.
     */
    private static String altNoticeSecondTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Closing line sent after either notice set. It is linked in cell 16.
     */
    private static String noticeFooter(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text before the username in the result line when useDefaultPolicy is true. It is linked in
     * cell 17.
     */
    private static String defaultResultHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Text after the username in that result line. It is linked in cell 18.
     */
    private static String defaultResultTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Text before the username in the result line when useDefaultPolicy is false. It is linked in
     * cell 19.
     */
    private static String altResultHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Text after the username in that result line. It is linked in cell 20.
     */
    private static String altResultTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Line sent after either result line on every successful removal. It is linked in cell 21.
     */
    private static String resultLine(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Text before the elapsed milliseconds. It is linked in cell 22.
     */
    private static String elapsedHead(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Text after the elapsed milliseconds. It is linked in cell 23.
     */
    private static String elapsedTail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Command name passed to the superclass constructor. It is linked in cell 24, so it is first
     * resolved when the first instance is built.
     */
    private static String commandName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Description passed to the superclass constructor. It is linked in cell 25.
     */
    private static String commandDetail(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The single alias stored by buildNameArgs. It is linked in cell 26, the highest cell, which
     * is why the array has 27 entries.
     */
    private static String commandAlias(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept once per cell.
    private static final class Linkage {
        /**
         * One cell per helper plus the bootstrap handle, numbered 0 to 26. A new helper needs an
         * unused index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first compareAndSet on an empty cell succeeds. Threads that race to link all
         * read back and use the winner's entry, even if each built its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link keeps failing in the same way
         * instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. It then requires a CallSite whose target
         * type equals that type (arguments[2]). Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap of at least two parameters with a Lookup first, invokes it, and
         * passes the result through an identity handle for the class given in arguments[2].
         * Failures are mapped the same way as in site.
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
         * A cause that is already a LinkageError is returned as is. Otherwise the default is
         * IncompatibleClassChangeError, replaced by the matching error for access, method or field
         * failures. For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
         * whose cause is that exception.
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
         * Rethrows unchanged, using the same erased cast as sneakyThrow, so an exception thrown by
         * invokeExact reaches the helper's caller without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
