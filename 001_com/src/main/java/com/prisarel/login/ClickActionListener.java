/*
 * Handles custom click-action packets from a login and registration dialog, in both the play phase
 * and the configuration phase. onPacketReceive filters each packet by type, by the configured
 * dialog mode and by the namespace of its id, and checks the connection state stored on the Netty
 * channel. It then cancels the packet and hands handleCustomClick to the plugin's executor, and
 * afterwards either disconnects the user with the returned text or just clears the dialog.
 * handleCustomClick reads the NBT payload and routes on the id's key to a login, dismiss or
 * register path. Text constants are held as Base64 entries in encodedStrings and fetched through
 * siteString helpers, which link one call site per slot in CallSiteLinkage and cache decrypted
 * text in decodedStrings. The static initializer must allocate both arrays before loadStrings
 * fills them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBT;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBTCompound;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientCustomClickAction;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientCustomClickAction;

import io.netty.channel.Channel;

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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Packet listener owned by a DialogAuthHandler; apart from the owner reference, all its state
 * lives in static tables that every instance shares.
 */
public class ClickActionListener implements PacketReceiveHandler {

    // String indices, seeds, flags and array sizes consumed by the call-site helpers below.
    private static int unexpectedPacketIndex;
    private static int decodedCount;
    private static int registerPrimaryFlag;
    private static long registerSubmitSeed;
    private static int lockedOutArgIndex;
    private static long missingNewPasswordSeedHigh;
    private static int unknownActionPrefixIndex;
    private static int lockedOutArgCount;
    private static int rejectResumeFlag;
    private static int loginPrimaryFlag;
    private static int loginSelector;
    private static int loginOtherIndex;
    private static int dismissKeyIndex;
    private static long registerOtherSeedLow;
    private static long passwordTagSeed;
    private static long dismissKeySeed;
    private static long missingNewPasswordSeedLow;
    private static int mismatchArgCount;
    private static long unknownActionPrefixSeedHigh;
    private static int notCompoundIndex;
    private static int missingNewPasswordIndex;
    private static long missingConfirmSeedHigh;
    private static int unknownAction;
    private static int playCancelFlag;
    private static int loginSecondaryFlag;
    private static int newPasswordTagIndex;
    private static long newPasswordTagSeed;
    private static long loginAltKeySeed;
    private static long stringKeySeed;
    private static int multipleAccountsArgIndex;
    private static long playNamespaceSeedLow;
    private static int tooShortArgCount;
    private static long loginKeySeed;
    private static int registerSecondaryFlag;
    private static long missingConfirmSeedLow;
    private static int configMissingStateIndex;
    private static int confirmTagIndex;
    private static long playNamespaceSeedHigh;
    private static long confirmTagSeed;
    private static int playPhaseFlag;
    private static int allowedAddressesArgCount;
    private static int playMissingPlayerIndex;
    private static long configNamespaceSeedLow;
    private static long registerKeySeedLow;
    private static long registerAltKeySeedHigh;
    private static int loginSubmitIndex;
    private static int noPlayerIndex;
    private static long configMissingStateSeed;
    private static int encodedCount;
    private static int confirmTagIndexMask;
    /**
     * Gives access to the plugin's services, the per-connection dialog state and clearDialog; it
     * is set once in the constructor and used by both packet branches.
     */
    final DialogAuthHandler owner;
    private static int registerSelector;
    private static int loginAltKeyIndex;
    private static int multipleAccountsArgCount;
    private static long separatorSeedHigh;
    /**
     * Per-index cache of decrypted text; a() fills a slot the first time that index is asked for
     * and returns the cached value after that.
     */
    private static String[] decodedStrings;
    private static int configAsyncFlag;
    private static long notCompoundSeed;
    private static int loginKeyIndex;
    private static long playMissingPlayerSeedHigh;
    private static long registerKeySeedHigh;
    private static long unexpectedPacketSeed;
    private static long playMissingStateSeedHigh;
    private static int separatorIndex;
    private static long configMissingTaskSeedHigh;
    private static long noPlayerSeed;
    private static int notRegisteredArgCount;
    private static long unknownActionSuffixSeed;
    private static long registerOtherSeedHigh;
    private static int configNamespaceIndex;
    private static int loginOtherFlag;
    private static int registerOtherFlag;
    private static int invalidPatternArgCount;
    private static int configMissingTaskIndex;
    private static long loginOtherSeed;
    private static int noConnectionArgCount;
    private static long missingPasswordSeed;
    private static long playMissingPlayerSeedLow;
    private static int configPhaseFlag;
    private static int missingConfirmIndex;
    private static int loginKeyIndexMask;
    private static int passwordTagIndexMask;
    private static int unknownActionSuffixIndex;
    private static int registerAltSelector;
    private static int playMissingStateIndex;
    private static int registerKeyIndex;
    private static int dismissSelector;
    private static int passwordTagIndex;
    private static long registerAltKeySeedLow;
    private static long configMissingTaskSeedLow;
    private static int alreadyRegisteredArgCount;
    private static int loginAltKeyIndexMask;
    private static long unknownActionPrefixSeedLow;
    private static int registerAltKeyIndex;
    private static int loginAltSelector;
    private static long separatorSeedLow;
    private static int dismissRememberFlag;
    private static long loginSubmitSeedHigh;
    private static long playMissingStateSeedLow;
    private static int loginOtherIndexMask;
    /**
     * Set in its own declaration, which runs before the static block below because static
     * initializers run in textual order; Integer.reverse(0) is 0.
     */
    private static int playNamespaceIndex = Integer.reverse(0);
    private static int configCancelFlag;
    private static long loginSubmitSeedLow;
    private static int acceptResumeFlag;
    private static int registerSubmitIndex;
    private static int playAsyncFlag;
    private static int configMissingStateIndexMask;
    private static int dismissKeyIndexMask;
    private static int registerOtherIndex;
    private static long configNamespaceSeedHigh;
    private static int wrongPasswordArgCount;
    private static int dismissSecureFlag;
    private static int tooLongArgCount;
    private static int missingPasswordIndex;
    /**
     * Base64 ciphertext per index, written by loadStrings and decoded on demand by a().
     */
    private static String[] encodedStrings;

    static {
        // Each value in this block is a constant passed through Integer.reverse, Long.reverse or a
        // pair of opposite shifts; the results are read only through the helpers and flag checks
        // below.
        playNamespaceSeedHigh = Long.reverse(-6198163347295239017L);
        playNamespaceSeedLow = Long.reverse(-2594073385365405696L);
        // Java masks an int shift distance to its low five bits, so x >>> 41 | x << -41 rotates x
        // right by 9: 512 >>> 9 gives 1, 512 << 23 reaches 2^32 and falls out to 0, so the index
        // is 1; & ~0 keeps every bit.
        playMissingStateIndex = (512 >>> 41 | 512 << -41) & ~0;
        playMissingStateSeedHigh = Long.reverse(-6198163347295239017L);
        playMissingStateSeedLow = Long.reverse(-2594073385365405696L);
        // ~130 + 1 equals -130, so this is the same rotate form written with a two's-complement
        // negation.
        playMissingPlayerIndex = 8 >>> 130 | 8 << ~130 + 1;
        playMissingPlayerSeedHigh = Long.reverse(-6198163347295239017L);
        playMissingPlayerSeedLow = Long.reverse(-2594073385365405696L);
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0 and gives 1; the flags
        // are turned into booleans by comparing them with zero where they are read.
        playCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        playAsyncFlag = Integer.reverse(Integer.MIN_VALUE);
        configNamespaceIndex = (1572864 >>> 211 | 1572864 << -211) & ~0;
        configNamespaceSeedHigh = Long.reverse(-6198163347295239017L);
        configNamespaceSeedLow = Long.reverse(-2594073385365405696L);
        configMissingStateIndex = (268435456 >>> 250 | 268435456 << ~250 + 1) & ~0;
        // Integer.reverse(-1) is -1, so ANDing an index with this mask later leaves the index
        // unchanged.
        configMissingStateIndexMask = Integer.reverse(-1);
        configMissingStateSeed = Long.reverse(8501585836442059927L);
        configMissingTaskIndex = Integer.reverse(-1610612736);
        configMissingTaskSeedHigh = Long.reverse(-6198163347295239017L);
        configMissingTaskSeedLow = Long.reverse(-2594073385365405696L);
        configCancelFlag = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        configAsyncFlag = Integer.reverse(Integer.MIN_VALUE);
        unexpectedPacketIndex = Integer.reverse(1610612736);
        unexpectedPacketSeed = Long.reverse(8501585836442059927L);
        notCompoundIndex = Integer.reverse(-536870912);
        notCompoundSeed = Long.reverse(8501585836442059927L);
        noPlayerIndex = (67108864 >>> 119 | 67108864 << -119) & ~0;
        noPlayerSeed = Long.reverse(8501585836442059927L);
        unknownAction = Integer.reverse(-1);
        loginKeyIndex = Integer.reverse(-1879048192);
        loginKeyIndexMask = (-1 >>> 233 | -1 << -233) & ~0;
        loginKeySeed = Long.reverse(8501585836442059927L);
        // Zero stays zero under any shift, so the selector is 0.
        loginSelector = 0 >>> 109 | 0 << -109;
        loginAltKeyIndex = Integer.reverse(1342177280);
        loginAltKeyIndexMask = Integer.reverse(-1);
        loginAltKeySeed = Long.reverse(8501585836442059927L);
        loginAltSelector = Integer.reverse(Integer.MIN_VALUE);
        dismissKeyIndex = (5767168 >>> 19 | 5767168 << -19) & ~0;
        dismissKeyIndexMask = Integer.reverse(-1);
        dismissKeySeed = Long.reverse(8501585836442059927L);
        dismissSelector = (536870912 >>> 124 | 536870912 << ~124 + 1) & ~0;
        registerKeyIndex = 393216 >>> 15 | 393216 << ~15 + 1;
        registerKeySeedHigh = Long.reverse(-6198163347295239017L);
        registerKeySeedLow = Long.reverse(-2594073385365405696L);
        registerSelector = Integer.reverse(-1073741824);
        registerAltKeyIndex = 13312 >>> 10 | 13312 << ~10 + 1;
        registerAltKeySeedHigh = Long.reverse(-6198163347295239017L);
        registerAltKeySeedLow = Long.reverse(-2594073385365405696L);
        registerAltSelector = Integer.reverse(536870912);
        loginSubmitIndex = Integer.reverse(1879048192);
        loginSubmitSeedHigh = Long.reverse(-6198163347295239017L);
        loginSubmitSeedLow = Long.reverse(-2594073385365405696L);
        loginOtherFlag = (4 >>> 66 | 4 << -66) & ~0;
        loginOtherIndex = Integer.reverse(-268435456);
        loginOtherIndexMask = Integer.reverse(-1);
        loginOtherSeed = Long.reverse(8501585836442059927L);
        passwordTagIndex = Integer.reverse(134217728);
        passwordTagIndexMask = Integer.reverse(-1);
        passwordTagSeed = Long.reverse(8501585836442059927L);
        missingPasswordIndex = Integer.reverse(-2013265920);
        missingPasswordSeed = Long.reverse(8501585836442059927L);
        notRegisteredArgCount = Integer.reverse(0);
        lockedOutArgCount = (4 >>> 2 | 4 << -2) & ~0;
        lockedOutArgIndex = 0 >>> 19 | 0 << ~19 + 1;
        wrongPasswordArgCount = (0 >>> 223 | 0 << ~223 + 1) & ~0;
        loginPrimaryFlag = Integer.reverse(Integer.MIN_VALUE);
        loginSecondaryFlag = 0 >>> 177 | 0 << -177;
        dismissSecureFlag = (134217728 >>> 155 | 134217728 << -155) & ~0;
        dismissRememberFlag = Integer.reverse(Integer.MIN_VALUE);
        registerSubmitIndex = Integer.reverse(1207959552);
        registerSubmitSeed = Long.reverse(8501585836442059927L);
        registerOtherFlag = (32 >>> 165 | 32 << -165) & ~0;
        registerOtherIndex = 318767104 >>> 248 | 318767104 << -248;
        registerOtherSeedHigh = Long.reverse(-6198163347295239017L);
        registerOtherSeedLow = Long.reverse(-2594073385365405696L);
        newPasswordTagIndex = Integer.reverse(671088640);
        newPasswordTagSeed = Long.reverse(8501585836442059927L);
        missingNewPasswordIndex = Integer.reverse(-1476395008);
        missingNewPasswordSeedHigh = Long.reverse(-6198163347295239017L);
        missingNewPasswordSeedLow = Long.reverse(-2594073385365405696L);
        confirmTagIndex = Integer.reverse(1744830464);
        confirmTagIndexMask = Integer.reverse(-1);
        confirmTagSeed = Long.reverse(8501585836442059927L);
        missingConfirmIndex = Integer.reverse(-402653184);
        missingConfirmSeedHigh = Long.reverse(-6198163347295239017L);
        missingConfirmSeedLow = Long.reverse(-2594073385365405696L);
        tooShortArgCount = 0 >>> 234 | 0 << ~234 + 1;
        tooLongArgCount = (0 >>> 183 | 0 << -183) & ~0;
        invalidPatternArgCount = 0 >>> 132 | 0 << -132;
        mismatchArgCount = Integer.reverse(0);
        alreadyRegisteredArgCount = 0 >>> 105 | 0 << -105;
        allowedAddressesArgCount = Integer.reverse(0);
        noConnectionArgCount = (0 >>> 171 | 0 << -171) & ~0;
        multipleAccountsArgCount = Integer.reverse(Integer.MIN_VALUE);
        multipleAccountsArgIndex = 0 >>> 193 | 0 << -193;
        separatorIndex = Integer.reverse(402653184);
        separatorSeedHigh = Long.reverse(-6198163347295239017L);
        separatorSeedLow = Long.reverse(-2594073385365405696L);
        registerPrimaryFlag = Integer.reverse(Integer.MIN_VALUE);
        registerSecondaryFlag = 0 >>> 165 | 0 << ~165 + 1;
        unknownActionPrefixIndex = (1677721600 >>> 58 | 1677721600 << -58) & ~0;
        unknownActionPrefixSeedHigh = Long.reverse(-6198163347295239017L);
        unknownActionPrefixSeedLow = Long.reverse(-2594073385365405696L);
        unknownActionSuffixIndex = Integer.reverse(1476395008);
        unknownActionSuffixSeed = Long.reverse(8501585836442059927L);
        configPhaseFlag = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        rejectResumeFlag = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        acceptResumeFlag = Integer.reverse(Integer.MIN_VALUE);
        playPhaseFlag = Integer.reverse(Integer.MIN_VALUE);
        // 3538944 is 27 × 2^17 and the distance 145 masks to 17, so the right shift gives 27; the
        // left shift by 15 pushes 27 × 2^32 out of range to 0, so decodedCount is 27.
        decodedCount = (3538944 >>> 145 | 3538944 << -145) & ~0;
        // -671088640 is 0xD8000000, with bits 31, 30, 28 and 27 set; reversed they become bits 0,
        // 1, 3 and 4, and 1 + 2 + 8 + 16 = 27, so both arrays have 27 slots.
        encodedCount = Integer.reverse(-671088640);
        // Both arrays must exist before loadStrings runs because it writes encodedStrings
        // directly; calling it any earlier would fail with a NullPointerException inside the
        // static initializer.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    /**
     * Builds a decryption key from stringKeySeed, initializes a cipher with it, and fills
     * encodedStrings slots 0 to 26.
     */
    private static void loadStrings() {
        try {
            stringKeySeed = -1648043657794822251L;
            // The key is the seed XORed with a constant; a() XORs its per-call seed with the same
            // constant.
            long key = stringKeySeed ^ 0xA3022702AA6A3376L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            // Spreads the 64-bit key big-endian into 8 bytes: byte i is shifted left by 8·i and
            // then right by 56, so a key of 0x0102030405060708 gives the bytes 01, 02 and so on up
            // to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes its key from the first 8 bytes, and
            // the IV is an 8-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, the switch is entered once with pass 0, and that case writes all
            // 27 entries.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot gets the text returned by a StringDecoder7 call, and a() later
                        // Base64-decodes that text as ciphertext.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged. Thrown from the static initializer, it makes
            // class initialization fail, and later uses of the class then fail too.
            throw ClickActionListener.rethrow(thrown);
        }
    }

    /**
     * Returns null when the click needs no message, or a text that the caller sends as the
     * disconnect reason; the configuration caller treats an empty string as a silent close. The
     * player object is null in the configuration phase, and inPlay chooses between acting on the
     * live player and submitting to the dialog session.
     */
    private String handleCustomClick(User user, ResourceLocation rl, NBT payload, @Nullable Object object, Channel channel, boolean inPlay) {
        if (!(payload instanceof NBTCompound)) {
            // A payload that is not a compound cannot carry the form fields, so the click ends at
            // once with a fixed message.
            return siteString0(notCompoundIndex, notCompoundSeed);
        }
        NBTCompound map = (NBTCompound) payload;
        // Without a player object no Player2 is looked up, so player stays null and every later
        // per-player call sits behind the inPlay checks.
        Player2 player = object != null ? this.owner.plugin.getPlayerProvider().getPlayer(object) : null;
        if (inPlay && player == null) {
            // The play path needs a player for its auth-service calls, so a missing player ends
            // the click here with a message.
            return siteString1(noPlayerIndex, noPlayerSeed);
        }
        // If the player's auth service already holds the SESSION_KEY cookie, the click is ignored
        // and null is returned, so the caller only clears the dialog.
        if (player != null && this.owner.plugin.getAuthServices().getService(player).getCookies().contains(CookieKeys.SESSION_KEY)) {
            return null;
        }
        String key = rl.getKey();
        // Starts as unknownAction, so a key matching none of the cases below falls to the default
        // branch of the second switch.
        int action = unknownAction;
        // Picks a candidate key by String.hashCode and then confirms it with equals; on a hash
        // collision with a different key the equals fails, the case breaks, and the action stays
        // unknown.
        switch (key.hashCode()) {
            case -1792388092: {
                // The index is ANDed with a mask of -1, so it reaches siteString2 unchanged.
                if (!key.equals(siteString2(loginAltKeyIndex & loginAltKeyIndexMask, loginAltKeySeed))) break;
                action = loginAltSelector;
                break;
            }
            case -1434679030: {
                // The seed passed here is the XOR of two reversed long constants rather than a
                // single field.
                if (!key.equals(siteString3(registerAltKeyIndex, registerAltKeySeedHigh ^ registerAltKeySeedLow))) break;
                action = registerAltSelector;
                break;
            }
            case 266377754: {
                if (!key.equals(siteString4(loginKeyIndex & loginKeyIndexMask, loginKeySeed))) break;
                action = loginSelector;
                break;
            }
            case 397861054: {
                if (!key.equals(siteString5(dismissKeyIndex & dismissKeyIndexMask, dismissKeySeed))) break;
                action = dismissSelector;
                break;
            }
            case 963182420: {
                if (!key.equals(siteString6(registerKeyIndex, registerKeySeedHigh ^ registerKeySeedLow))) break;
                action = registerSelector;
                break;
            }
            default:
                break;
        }
        // Cases 0 and 1 share the login path, 2 is dismiss, and 3 and 4 share the register path;
        // which key sets which selector comes from the fields assigned in the first switch.
        switch (action) {
            case 0:
            case 1: {
                // The two keys sharing this case are told apart by comparing the key with one more
                // string; only a match carries on to the password check below.
                if (!siteString7(loginSubmitIndex, loginSubmitSeedHigh ^ loginSubmitSeedLow).equals(rl.getKey())) {
                    if (inPlay) {
                        // In play, a non-matching key only stores the SECURE entry from
                        // loginOtherFlag and returns null, so no password is read.
                        this.owner.plugin.getAuthServices().getService(player).putEntry(SessionKey.SECURE, loginOtherFlag != 0);
                        return null;
                    }
                    // In the configuration phase, the same non-matching key ends the click with a
                    // message instead.
                    return siteString8(loginOtherIndex & loginOtherIndexMask, loginOtherSeed);
                }
                // The dialog state may not exist or may not be creatable for this connection; a
                // null ends the click with no message.
                PlayerSession session = this.owner.getOrCreateDialogState(user, channel);
                if (session == null) {
                    return null;
                }
                // The password is read from a string tag whose name is itself a decrypted
                // constant; a null here is treated as a missing field.
                String password = map.getStringTagValueOrNull(siteString9(passwordTagIndex & passwordTagIndexMask, passwordTagSeed));
                if (password == null) {
                    return siteString10(missingPasswordIndex, missingPasswordSeed);
                }
                AccountRecord4 accountRecord = session.account;
                // Login is refused for an account that is not registered, and the message carries
                // no format arguments because the array length comes from notRegisteredArgCount.
                if (!accountRecord.isRegistered()) {
                    return Messenger2.format(MessageKey2.NO_SESSION, new Object[notRegisteredArgCount]);
                }
                // When the account needs a password, REQUIRE_SESSION is on and the session is not
                // yet verified, the click returns null before any password check, so no lockout
                // attempt is counted.
                if (accountRecord.requiresPassword() && ConfigKey.REQUIRE_SESSION.isEnabled() && !session.isVerified()) {
                    return null;
                }
                // A wrong password is recorded against both the account identifier and the
                // connecting host address, so the limiter can lock out either one.
                if (!this.owner.plugin.getLimiter().checkPassword(accountRecord, password)) {
                    Long lockout = this.owner.plugin.getLimiter().attempt(accountRecord, accountRecord.getIdentifier(), session.address.getAddress().getHostAddress());
                    // A non-null lockout is formatted with TimeFormatter and placed at
                    // lockedOutArgIndex in an array sized by lockedOutArgCount; without a lockout
                    // a plain wrong-password message is returned.
                    if (lockout != null) {
                        Object[] args = new Object[lockedOutArgCount];
                        args[lockedOutArgIndex] = TimeFormatter.format(lockout);
                        return Messenger2.format(MessageKey2.ASSIGNED, args);
                    }
                    return Messenger2.format(MessageKey2.NOT_FOUND, new Object[wrongPasswordArgCount]);
                }
                // In play the login manager logs the player in directly; in the configuration
                // phase the password goes to the dialog session, with a null second argument
                // because nothing is hashed on login.
                if (inPlay) {
                    AuthService authService = this.owner.plugin.getAuthServices().getService(player);
                    this.owner.plugin.getLoginManager().login(accountRecord, player, authService, password, loginPrimaryFlag != 0, loginSecondaryFlag != 0);
                } else {
                    session.submit(password, null);
                }
                return null;
            }
            // Dismiss: in play it sets the SECURE and REMEMBER entries from their flags; otherwise
            // it dismisses the dialog session, returning null either way so the caller only clears
            // the dialog.
            case 2:
                if (inPlay) {
                    AuthService authService = this.owner.plugin.getAuthServices().getService(player);
                    authService.putEntry(SessionKey.SECURE, dismissSecureFlag != 0);
                    authService.putEntry(SessionKey.REMEMBER, dismissRememberFlag != 0);
                } else {
                    PlayerSession playerSession = this.owner.getOrCreateDialogState(user, channel);
                    if (playerSession == null) {
                        return null;
                    }
                    playerSession.dismiss();
                }
                return null;
            case 3:
            case 4: {
                // Registration also shares its case between two keys, and the same submit-or-other
                // split as the login path applies here.
                if (!siteString11(registerSubmitIndex, registerSubmitSeed).equals(rl.getKey())) {
                    if (inPlay) {
                        // In play, the non-submit key only updates the SECURE entry from
                        // registerOtherFlag and returns null.
                        this.owner.plugin.getAuthServices().getService(player).putEntry(SessionKey.SECURE, registerOtherFlag != 0);
                        return null;
                    }
                    return siteString12(registerOtherIndex, registerOtherSeedHigh ^ registerOtherSeedLow);
                }
                PlayerSession session = this.owner.getOrCreateDialogState(user, channel);
                if (session == null) {
                    return null;
                }
                // The new password and its confirmation are read from two separately named tags,
                // and each one's absence has its own message.
                String password = map.getStringTagValueOrNull(siteString13(newPasswordTagIndex, newPasswordTagSeed));
                if (password == null) {
                    return siteString14(missingNewPasswordIndex, missingNewPasswordSeedHigh ^ missingNewPasswordSeedLow);
                }
                String confirmation = map.getStringTagValueOrNull(siteString15(confirmTagIndex & confirmTagIndexMask, confirmTagSeed));
                if (confirmation == null) {
                    return siteString16(missingConfirmIndex, missingConfirmSeedHigh ^ missingConfirmSeedLow);
                }
                // Length bounds are inclusive: with MIN_LENGTH at 6, a 6-character password passes
                // and a 5-character one returns TOO_SHORT.
                int length = password.length();
                if (length < ConfigSettings.MIN_LENGTH.getValue()) {
                    return Messenger2.format(MessageKey2.TOO_SHORT, new Object[tooShortArgCount]);
                }
                if (length > ConfigSettings.MAX_LENGTH.getValue()) {
                    return Messenger2.format(MessageKey2.TOO_LONG, new Object[tooLongArgCount]);
                }
                // The pattern is checked only when PATTERN_CHECK is enabled, and it must match the
                // whole password.
                if (ConfigSettings.PATTERN_CHECK.isEnabled() && !AuthConfig.getPasswordPattern().matcher(password).matches()) {
                    return Messenger2.format(MessageKey2.INVALID_PATTERN, new Object[invalidPatternArgCount]);
                }
                // The confirmation is compared only after the length and pattern checks, so "abc"
                // with a mismatched confirmation and a minimum of 6 returns TOO_SHORT rather than
                // MISMATCH.
                if (!password.equals(confirmation)) {
                    return Messenger2.format(MessageKey2.MISMATCH, new Object[mismatchArgCount]);
                }
                AccountRecord4 accountRecord = session.account;
                // A record that is already registered cannot register again, even though every
                // field check has passed.
                if (accountRecord.isRegistered()) {
                    return Messenger2.format(MessageKey2.ALREADY_REGISTERED, new Object[alreadyRegisteredArgCount]);
                }
                AccountState accountState = accountRecord.getState();
                // The per-address account limit is applied only to accounts whose state is neither
                // REGISTERED nor AUTHENTICATED.
                if (accountState != AccountState.REGISTERED && accountState != AccountState.AUTHENTICATED) {
                    String address = session.address.getAddress().getHostAddress();
                    // The limit is checked only when IP_LIMIT_ENABLED is on and the host address
                    // is not in the ALLOWED_IPS list.
                    if (ConfigSettings.IP_LIMIT_ENABLED.isEnabled()
                            && !ConfigSettings.ALLOWED_IPS.getList(new Object[allowedAddressesArgCount]).contains(address)) {
                        IpRecord ipRecord = this.owner.plugin.getLimiter().getIpRecord(address);
                        // With no limiter record for the address, registration is refused rather
                        // than allowed.
                        if (ipRecord == null) {
                            return Messenger2.format(MessageKey2.NO_CONNECTION, new Object[noConnectionArgCount]);
                        }
                        // When the record exceeds IP_ACCOUNT_LIMIT, the names of its entries are
                        // joined with a decrypted separator and placed at multipleAccountsArgIndex
                        // in the message arguments.
                        if (ipRecord.exceeds(ConfigSettings.IP_ACCOUNT_LIMIT.getValue())) {
                            MessageKey2 messageKey = MessageKey2.MULTIPLE_ACCOUNTS;
                            Object[] args = new Object[multipleAccountsArgCount];
                            args[multipleAccountsArgIndex] = ipRecord.getEntries().stream()
                                    .map(NamedEntry::getName)
                                    .collect(Collectors.joining(siteString17(separatorIndex, separatorSeedHigh ^ separatorSeedLow)));
                            return Messenger2.format(messageKey, args);
                        }
                    }
                }
                // The hash is computed only after every check has passed; in play it goes with the
                // password to the login manager's register call, and otherwise both go to the
                // dialog session.
                String hash = AuthConfig.getHasher().hash(password);
                if (inPlay) {
                    AuthService authService = this.owner.plugin.getAuthServices().getService(player);
                    this.owner.plugin.getLoginManager().register(accountRecord, player, authService, password, hash, registerPrimaryFlag != 0, registerSecondaryFlag != 0);
                } else {
                    session.submit(password, hash);
                }
                return null;
            }
            default:
                // An unrecognised key is returned as the message, placed between a decrypted
                // prefix and a decrypted suffix.
                return siteString18(unknownActionPrefixIndex, unknownActionPrefixSeedHigh ^ unknownActionPrefixSeedLow) + rl.getKey()
                        + siteString19(unknownActionSuffixIndex, unknownActionSuffixSeed);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from bootstrapCallSite.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with 0x3B and with the same constant loadStrings uses, and it
        // is computed even when the cached text is returned.
        long key = l ^ 0x3BL ^ 0xA3022702AA6A3376L;
        // Once an index is decrypted, later calls return the cached text without building a
        // cipher.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 17, 66));
            }
            // Uses the same big-endian key expansion and decrypt-mode setup as loadStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted in one doFinal call, and read as
            // UTF-8; a bad entry throws the declared padding or block-size exception to the
            // caller.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    /**
     * Only stores the owning handler; the string tables were already prepared when the class was
     * initialized.
     */
    public ClickActionListener(DialogAuthHandler dialogAuthHandler) {
        this.owner = dialogAuthHandler;
    }

    /**
     * Handles the two custom click-action packet types and throws for any other type, so this
     * handler must be registered only for those two.
     */
    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        PacketTypeCommon packetTypeCommon = event.getPacketType();
        if (packetTypeCommon == PacketType.Play.Client.CUSTOM_CLICK_ACTION) {
            // In any dialog mode other than PLAY the method returns without cancelling, so the
            // packet continues as normal.
            if (AuthConfig.getDialogMode() != ActionConstants.PLAY) {
                return;
            }
            WrapperPlayClientCustomClickAction action = new WrapperPlayClientCustomClickAction(event);
            ResourceLocation id = action.getId();
            // Clicks from another namespace are left untouched and not cancelled, so only this
            // dialog's own actions are taken over.
            if (!siteString20(playNamespaceIndex, playNamespaceSeedHigh ^ playNamespaceSeedLow).equals(id.getNamespace())) {
                return;
            }
            Channel channel = (Channel) event.getChannel();
            // The connection state is an attribute on the Netty channel; a channel without that
            // key gives null instead of creating an empty attribute.
            StringConstants2 state = channel.hasAttr(StringConstants2.attributeKey) ? (StringConstants2) channel.attr(StringConstants2.attributeKey).get() : null;
            User user = event.getUser();
            if (user == null) {
                return;
            }
            // Without connection state the click cannot be tied to a login flow, so the dialog is
            // cleared and the user is disconnected with a fixed text.
            if (state == null) {
                this.owner.clearDialog(user);
                DisconnectPackets.sendDisconnectText(user, siteString21(playMissingStateIndex, playMissingStateSeedHigh ^ playMissingStateSeedLow));
                return;
            }
            Object object = event.getPlayer();
            // The play path needs the platform player object, and without one the user is
            // disconnected in the same way.
            if (object == null) {
                this.owner.clearDialog(user);
                DisconnectPackets.sendDisconnectText(user, siteString22(playMissingPlayerIndex, playMissingPlayerSeedHigh ^ playMissingPlayerSeedLow));
                return;
            }
            // The cancel state is set on the event before the work is queued, and the handling
            // itself runs later through the executor.
            event.setCancelled(playCancelFlag != 0);
            this.owner.plugin.async(playAsyncFlag != 0).execute(() -> {
                // The task may run after the connection has closed; an inactive channel skips the
                // handling and also skips clearing the dialog.
                if (!channel.isActive()) {
                    return;
                }
                // The phase is passed as playPhaseFlag, and the channel is read from the event
                // again inside the task.
                String result = this.handleCustomClick(user, id, action.getPayload(), object, (Channel) event.getChannel(), playPhaseFlag != 0);
                // A non-null result disconnects the user with that text; either way the dialog is
                // cleared once the click has been handled.
                if (result != null) {
                    this.owner.clearDialog(user);
                    DisconnectPackets.sendDisconnectText(user, result);
                } else {
                    this.owner.clearDialog(user);
                }
            });
            return;
        }
        if (packetTypeCommon == PacketType.Configuration.Client.CUSTOM_CLICK_ACTION) {
            // The configuration branch works only when the dialog mode is CONFIG and ignores this
            // packet type otherwise.
            if (AuthConfig.getDialogMode() != ActionConstants.CONFIG) {
                return;
            }
            WrapperConfigClientCustomClickAction action = new WrapperConfigClientCustomClickAction(event);
            ResourceLocation id = action.getId();
            if (!siteString24(configNamespaceIndex, configNamespaceSeedHigh ^ configNamespaceSeedLow).equals(id.getNamespace())) {
                return;
            }
            // Unlike the play branch, the user is checked before the channel state is read.
            User user = event.getUser();
            if (user == null) {
                return;
            }
            Channel channel = (Channel) event.getChannel();
            StringConstants2 state = channel.hasAttr(StringConstants2.attributeKey) ? (StringConstants2) channel.attr(StringConstants2.attributeKey).get() : null;
            if (state == null) {
                this.owner.clearDialog(user);
                DisconnectPackets.sendDisconnectText(user, siteString25(configMissingStateIndex & configMissingStateIndexMask, configMissingStateSeed));
                return;
            }
            // The state needs an owner to resume; one without an owner disconnects the user before
            // any handling.
            if (state.owner == null) {
                this.owner.clearDialog(user);
                DisconnectPackets.sendDisconnectText(user, siteString26(configMissingTaskIndex, configMissingTaskSeedHigh ^ configMissingTaskSeedLow));
                return;
            }
            event.setCancelled(configCancelFlag != 0);
            this.owner.plugin.async(configAsyncFlag != 0).execute(() -> {
                if (!channel.isActive()) {
                    return;
                }
                // A null player object is passed, so handleCustomClick resolves no player in this
                // phase.
                String result = this.handleCustomClick(user, id, action.getPayload(), null, channel, configPhaseFlag != 0);
                if (result != null) {
                    this.owner.clearDialog(user);
                    // An empty result closes the connection without a disconnect text, and a
                    // non-empty one is sent as the reason.
                    if (!result.isEmpty()) {
                        DisconnectPackets.sendDisconnectText(user, result);
                    } else {
                        this.owner.clearDialog(user);
                        user.closeConnection();
                    }
                    // After a refused click the owner is resumed with rejectResumeFlag, and the
                    // attribute stays on the channel.
                    state.owner.resume(rejectResumeFlag != 0);
                    return;
                }
                // On success the channel attribute is cleared before resuming, so any later
                // configuration click on this channel finds no state and is disconnected with the
                // missing-state text.
                channel.attr(StringConstants2.attributeKey).set(null);
                state.owner.resume(acceptResumeFlag != 0);
                this.owner.clearDialog(user);
            });
            return;
        }
        // Any other packet type reaching this handler is an error, and the exception text ends
        // with the packet type.
        throw new IllegalArgumentException(siteString23(unexpectedPacketIndex, unexpectedPacketSeed) + event.getPacketType());
    }

    /**
     * Finds a static method of this class by a name given as bytes and a descriptor from
     * StringDecoder7, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite; a failed lookup is rethrown with the requested name and type in the
     * message.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ClickActionListener.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 121, 65),
                            ClickActionListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 121, 67) + name
                    + StringDecoder7.E("", (byte) 121, 69) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is unchecked and
     * erased, and the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Every siteString helper works the same way: it links a call site once into its own
     * CallSiteLinkage slot and then invokes the site's target with the index and seed. This one
     * uses slot 0 and gives the non-compound-payload message.
     */
    private static String siteString0(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(0);
        if (linked == null) {
            try {
                // Links through the bootstrap handle from metafactory with this class's lookup, a
                // name and siteType(); a LinkageError is stored in the slot so that every later
                // call rethrows the same error.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long)String exactly, which is why the
            // String cast is there and the arguments keep their primitive types.
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, is passed on unchanged through
            // throwsAny.
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap method handle that every siteString helper shares, so it is
     * looked up only once.
     */
    private static MethodHandle metafactory() {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ClickActionListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError before
                // they are stored.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.target();
    }

    /**
     * The bootstrap shape (Lookup, String, MethodType)Object, which matches bootstrapCallSite's
     * parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] cArray = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType methodType = MethodType.methodType(Object.class, cArray);
        return methodType;
    }

    /**
     * The shape every string call site must have, (int, long)String; linkSite checks each linked
     * target against it.
     */
    private static MethodType siteType() {
        Class<?>[] cArray = new Class<?>[] {int.class, long.class};
        MethodType methodType = MethodType.methodType(String.class, cArray);
        return methodType;
    }

    /**
     * Slot 2; gives the message for a play-phase click with no resolved player.
     */
    private static String siteString1(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 3; gives one of the five keys compared in the first switch of handleCustomClick.
     */
    private static String siteString2(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 4; gives the key checked in the -1434679030 hash case.
     */
    private static String siteString3(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 5; gives the key checked in the 266377754 hash case.
     */
    private static String siteString4(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 6; gives the key checked in the 397861054 hash case.
     */
    private static String siteString5(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 7; gives the key checked in the 963182420 hash case.
     */
    private static String siteString6(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 8; gives the key that sends the login case on to the password check.
     */
    private static String siteString7(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 9; gives the configuration-phase message for the non-submit login key.
     */
    private static String siteString8(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 10; gives the tag name the login password is read from.
     */
    private static String siteString9(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 11; gives the message returned when the login password tag is absent.
     */
    private static String siteString10(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 12; gives the key that sends the register case on to field validation.
     */
    private static String siteString11(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 13; gives the configuration-phase message for the non-submit register key.
     */
    private static String siteString12(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 14; gives the tag name of the new password.
     */
    private static String siteString13(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 15; gives the message returned when the new password tag is absent.
     */
    private static String siteString14(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 16; gives the tag name of the confirmation field.
     */
    private static String siteString15(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 17; gives the message returned when the confirmation tag is absent.
     */
    private static String siteString16(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 18; gives the separator placed between account names in the too-many-accounts message.
     */
    private static String siteString17(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 19; gives the text placed before an unrecognised key.
     */
    private static String siteString18(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 20; gives the text placed after an unrecognised key.
     */
    private static String siteString19(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 21; gives the namespace a play-phase click id must have to be handled.
     */
    private static String siteString20(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 22; gives the disconnect text used when a play-phase channel has no state.
     */
    private static String siteString21(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 23; gives the disconnect text used when a play-phase event has no player.
     */
    private static String siteString22(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 24; gives the prefix of the exception text for an unexpected packet type.
     */
    private static String siteString23(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 25; gives the namespace a configuration-phase click id must have to be handled.
     */
    private static String siteString24(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 26; gives the disconnect text for a configuration channel without state, and its index
     * passes through a mask of -1 first.
     */
    private static String siteString25(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Slot 27, the last of the 28; gives the disconnect text for configuration state that has no
     * owner.
     */
    private static String siteString26(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.storage.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.linkSite(metafactory(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.target()).getTarget().invokeExact(n, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.throwsAny(thrown);
        }
    }

    /**
     * Holds the result of linking one slot: either the linked object or the LinkageError it
     * produced, kept so that a failure is reported the same way on every call.
     */
    private static final class CallSiteLinkage {
        /**
         * Twenty-eight slots: slot 0 for siteString0, slot 1 for metafactory, and slots 2 to 27
         * for siteString1 to siteString26.
         */
        static final AtomicReferenceArray<CallSiteLinkage> storage = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first stored result wins: compareAndSet writes only into an empty slot, and reading
         * the slot back returns that winner, so threads racing to link all use the same object.
         */
        static CallSiteLinkage keep(int n, Object value, LinkageError error) {
            storage.compareAndSet(n, null, new CallSiteLinkage(value, error));
            return storage.get(n);
        }

        /**
         * A stored error is thrown again on each access, so a slot that failed to link keeps
         * failing without retrying the link.
         */
        Object target() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type, objectArray[2].
         */
        static Object linkSite(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site of any other shape would break the later invokeExact, so it is
                // rejected here with WrongMethodTypeException.
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap handle whose first parameter is a Lookup and that takes at
         * least two parameters, and returns its result converted to the class given in
         * objectArray[2].
         */
        static Object linkConstant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of that class, called with invoke, casts the bootstrap
                // result to the class and throws if it is not an instance of it.
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError type a linker would raise, and
         * returns a LinkageError cause as it is.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }
            // The checks run in order and later ones overwrite earlier ones:
            // IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
            // NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
            // stays IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                error = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(throwable.getMessage());
            }
            // The new error's cause is the exception's own cause if it has one, and otherwise the
            // exception itself.
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow as rethrow above, kept inside the nested class for the
         * siteString helpers.
         */
        static <T extends Throwable> RuntimeException throwsAny(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
