/*
 * Shows a player a two-option prompt and, on the two follow-up paths, stores one entry in the
 * plugin configuration cache and moves the plugin to the REGISTER or LOGIN stage. Every message
 * sent through the account, and every cache key and value, comes from a textSite method. Each
 * textSite method links one CallSiteLinker cell, once, to a call site built by a shared bootstrap
 * handle, then invokes that site's target with an index and a key. The static initializer runs in
 * a fixed order: initConstants fills the integer table that every index, shift and length reads;
 * then both string arrays are sized; then initCipherTexts fills cipherTexts. decryptText turns a
 * cipherTexts entry into a string with a key built from a DESKeySpec and caches it in
 * decodedTexts.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Implements LoginMarker3 for one id. isAllowed decides from a single configuration-cache lookup,
 * handle shows the prompt, and both the cursor-taking handle and handleFallback record the chosen
 * path. All state except id is static and is set while the class initializes.
 */
public class LoginScreenHandler implements LoginMarker3 {
    /**
     * The textIndex, textIndexMask, textKey and textKeyMask fields are set in the static
     * initializer. Each textSite call receives one index, sometimes ANDed with its textIndexMask,
     * and one key, sometimes XORed with its textKeyMask; the handlers keep these pairings exactly
     * as written.
     */
    static int textIndexMask16;
    static long textKeyMask19;
    static long textKey0;
    static int textIndex6;
    /**
     * Length of decodedTexts. decryptText indexes decodedTexts before cipherTexts, so an index at
     * or above this count throws ArrayIndexOutOfBoundsException there.
     */
    static int decodedTextCount;
    static long textKey8;
    static int textIndex9;
    static int textIndex10;
    static int textIndex19;
    /**
     * Value isAllowed picks when its key is present; only bit 0 is read. It is
     * Integer.reverse(constants[0]), and constants[0] is 0, so this is 0 and isAllowed returns
     * false.
     */
    static int presentEntryResult;
    static long textKey12;
    static int textIndex13;
    static int textIndex5;
    static int textIndex23;
    /**
     * Seed for the key that initCipherTexts derives; it is XORed with a fixed 64-bit value before
     * its bytes become key material.
     */
    private static long keySeed;
    static long textKey7;
    static int textIndex3;
    static int textIndex21;
    /**
     * Base64 text that decryptText decodes and runs through the cipher. It is sized by
     * cipherTextCount and filled by initCipherTexts.
     */
    static String[] cipherTexts;
    static long textKeyMask15;
    static long textKey19;
    static long textKey21;
    static int textIndex14;
    /**
     * Integer.MIN_VALUE has only bit 31 set, and Integer.reverse moves that bit to bit 0. This is
     * therefore 1, and isAllowed returns true when the key is absent.
     */
    static int missingEntryResult;
    static int textIndexMask7;
    static long textKeyMask4;
    static int textIndex15;
    static long textKey4;
    static long textKey2;
    static long textKey13;
    static long textKey9;
    /**
     * Per-instance id from the constructor. getId returns it, and handle writes it into the middle
     * of both option strings.
     */
    final int id;
    static int textIndex17;
    static int textIndex12;
    static long textKey20;
    /**
     * Integer table filled by initConstants. It supplies array indices, shift counts, masks, the
     * key and IV length and the cipher mode, so it must be filled before anything else in the
     * static initializer reads it.
     */
    static int[] constants;
    static int textIndex0;
    static long textKey17;
    static int textIndex4;
    static long textKeyMask21;
    static int textIndex18;
    static long textKeyMask23;
    static long textKeyMask0;
    static long textKey23;
    static long textKey15;
    static long textKey14;
    /**
     * Per-index cache for decryptText. A null slot is decoded on demand; a filled slot is returned
     * without touching the cipher.
     */
    static String[] decodedTexts;
    static long textKey10;
    static long textKeyMask1;
    static long textKeyMask10;
    static long textKeyMask9;
    static int textIndex20;
    static long textKey6;
    static long textKey18;
    static int textIndexMask2;
    static long textKey3;
    static long textKey5;
    static int textIndex16;
    static long textKey16;
    static long textKeyMask8;
    /**
     * Length of cipherTexts. initCipherTexts writes slots up to index 23 (constants[67]), so this
     * count must exceed 23 or the fill throws ArrayIndexOutOfBoundsException.
     */
    static int cipherTextCount;
    static int textIndex7;
    static long textKey22;
    static long textKey11;
    static int textIndex11;
    static long textKeyMask14;
    /**
     * Built from constants[0], which is 0, and shifting zero either way stays zero. So enabledFlag
     * is 0 and isActive() returns false.
     */
    static int enabledFlag;
    static int textIndex8;
    static int textIndexMask17;
    static long textKey1;
    static int textIndex2;
    static int textIndex22;
    static int textIndexMask13;
    static int textIndexMask5;
    static int textIndex1;

    static {
        // Must run first because every line below reads constants; before it runs the array is
        // null and any read throws NullPointerException.
        initConstants();
        // Each index comes from constants either through Integer.reverse or by ORing a right shift
        // and a left shift of the same value, sometimes masked with constants[3]. Each key is
        // Long.reverse of a fixed literal.
        textIndex15 = Integer.reverse(LoginScreenHandler.constants[0]);
        textKey15 = Long.reverse(810081871206049432L);
        textKeyMask15 = Long.reverse(2738188573441261568L);
        missingEntryResult = Integer.reverse(Integer.MIN_VALUE);
        presentEntryResult = Integer.reverse(LoginScreenHandler.constants[0]);
        // constants[1] >>> constants[2] is ORed with constants[1] shifted left by (constants[2] ^
        // constants[3]) + constants[4]. Java uses only the low five bits of an int shift count, so
        // any count is valid and none throws.
        textIndex0 = (LoginScreenHandler.constants[1] >>> LoginScreenHandler.constants[2]
                | LoginScreenHandler.constants[1] << (LoginScreenHandler.constants[2]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        textKey0 = Long.reverse(810081871206049432L);
        textKeyMask0 = Long.reverse(2738188573441261568L);
        textIndex1 = Integer.reverse(LoginScreenHandler.constants[5]);
        textKey1 = Long.reverse(810081871206049432L);
        textKeyMask1 = Long.reverse(2738188573441261568L);
        // Here the left count is the negated right count. constants[7] is 199, and 199 & 31 = 7,
        // while -199 & 31 = 25 = 32 - 7, so the two halves together rotate constants[6] right by 7
        // bits.
        textIndex2 = LoginScreenHandler.constants[6] >>> LoginScreenHandler.constants[7]
                | LoginScreenHandler.constants[6] << -LoginScreenHandler.constants[7];
        textIndexMask2 = Integer.reverse(LoginScreenHandler.constants[3]);
        textKey2 = Long.reverse(3260040068495599256L);
        textIndex3 = Integer.reverse(LoginScreenHandler.constants[8]);
        textKey3 = Long.reverse(3260040068495599256L);
        textIndex4 = (LoginScreenHandler.constants[9] >>> LoginScreenHandler.constants[10]
                | LoginScreenHandler.constants[9] << (LoginScreenHandler.constants[10]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        textKey4 = Long.reverse(810081871206049432L);
        textKeyMask4 = Long.reverse(2738188573441261568L);
        textIndex5 = Integer.reverse(LoginScreenHandler.constants[11]);
        textIndexMask5 = LoginScreenHandler.constants[3] >>> LoginScreenHandler.constants[12]
                | LoginScreenHandler.constants[3] << (LoginScreenHandler.constants[12]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4];
        textKey5 = Long.reverse(3260040068495599256L);
        // Same rotation form, masked afterwards. constants[14] = 0x26 ^ 0x7f = 89, and 89 & 31 =
        // 25, so constants[13] is rotated right by 25 bits before the AND with constants[3].
        textIndex6 = (LoginScreenHandler.constants[13] >>> LoginScreenHandler.constants[14]
                | LoginScreenHandler.constants[13] << -LoginScreenHandler.constants[14])
                & LoginScreenHandler.constants[3];
        textKey6 = Long.reverse(3260040068495599256L);
        textIndex7 = Integer.reverse(LoginScreenHandler.constants[15]);
        textIndexMask7 = (LoginScreenHandler.constants[3] >>> LoginScreenHandler.constants[16]
                | LoginScreenHandler.constants[3] << -LoginScreenHandler.constants[16])
                & LoginScreenHandler.constants[3];
        textKey7 = Long.reverse(3260040068495599256L);
        textIndex8 = LoginScreenHandler.constants[17] >>> LoginScreenHandler.constants[18]
                | LoginScreenHandler.constants[17] << (LoginScreenHandler.constants[18]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4];
        textKey8 = Long.reverse(810081871206049432L);
        textKeyMask8 = Long.reverse(2738188573441261568L);
        textIndex9 = (LoginScreenHandler.constants[19] >>> LoginScreenHandler.constants[20]
                | LoginScreenHandler.constants[19] << (LoginScreenHandler.constants[20]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        textKey9 = Long.reverse(810081871206049432L);
        textKeyMask9 = Long.reverse(2738188573441261568L);
        textIndex11 = LoginScreenHandler.constants[21] >>> LoginScreenHandler.constants[22]
                | LoginScreenHandler.constants[21] << -LoginScreenHandler.constants[22];
        textKey11 = Long.reverse(3260040068495599256L);
        textIndex10 = (LoginScreenHandler.constants[23] >>> LoginScreenHandler.constants[24]
                | LoginScreenHandler.constants[23] << (LoginScreenHandler.constants[24]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        textKey10 = Long.reverse(810081871206049432L);
        textKeyMask10 = Long.reverse(2738188573441261568L);
        textIndex13 = Integer.reverse(LoginScreenHandler.constants[21]);
        textIndexMask13 = Integer.reverse(LoginScreenHandler.constants[3]);
        textKey13 = Long.reverse(3260040068495599256L);
        textIndex12 = LoginScreenHandler.constants[25] >>> LoginScreenHandler.constants[26]
                | LoginScreenHandler.constants[25] << (LoginScreenHandler.constants[26]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4];
        textKey12 = Long.reverse(3260040068495599256L);
        textIndex14 = Integer.reverse(LoginScreenHandler.constants[27]);
        textKey14 = Long.reverse(810081871206049432L);
        textKeyMask14 = Long.reverse(2738188573441261568L);
        textIndex20 = (LoginScreenHandler.constants[28] >>> LoginScreenHandler.constants[29]
                | LoginScreenHandler.constants[28] << (LoginScreenHandler.constants[29]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        textKey20 = Long.reverse(3260040068495599256L);
        textIndex21 = Integer.reverse(LoginScreenHandler.constants[30]);
        textKey21 = Long.reverse(810081871206049432L);
        textKeyMask21 = Long.reverse(2738188573441261568L);
        textIndex22 = (LoginScreenHandler.constants[31] >>> LoginScreenHandler.constants[32]
                | LoginScreenHandler.constants[31] << (LoginScreenHandler.constants[32]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        textKey22 = Long.reverse(3260040068495599256L);
        textIndex23 = Integer.reverse(LoginScreenHandler.constants[33]);
        textKey23 = Long.reverse(810081871206049432L);
        textKeyMask23 = Long.reverse(2738188573441261568L);
        textIndex16 = LoginScreenHandler.constants[34] >>> LoginScreenHandler.constants[35]
                | LoginScreenHandler.constants[34] << (LoginScreenHandler.constants[35]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4];
        textIndexMask16 = (LoginScreenHandler.constants[3] >>> LoginScreenHandler.constants[36]
                | LoginScreenHandler.constants[3] << (LoginScreenHandler.constants[36]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        textKey16 = Long.reverse(3260040068495599256L);
        textIndex17 = Integer.reverse(LoginScreenHandler.constants[37]);
        textIndexMask17 = Integer.reverse(LoginScreenHandler.constants[3]);
        textKey17 = Long.reverse(3260040068495599256L);
        textIndex18 = LoginScreenHandler.constants[38] >>> LoginScreenHandler.constants[39]
                | LoginScreenHandler.constants[38] << (LoginScreenHandler.constants[39]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4];
        textKey18 = Long.reverse(3260040068495599256L);
        textIndex19 = (LoginScreenHandler.constants[40] >>> LoginScreenHandler.constants[41]
                | LoginScreenHandler.constants[40] << -LoginScreenHandler.constants[41])
                & LoginScreenHandler.constants[3];
        textKey19 = Long.reverse(810081871206049432L);
        textKeyMask19 = Long.reverse(2738188573441261568L);
        enabledFlag = LoginScreenHandler.constants[0] >>> LoginScreenHandler.constants[42]
                | LoginScreenHandler.constants[0] << (LoginScreenHandler.constants[42]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4];
        // The two array lengths use the same shift-and-OR form as the indices. Both arrays must
        // exist before initCipherTexts writes into cipherTexts and before any decryptText call.
        decodedTextCount = (LoginScreenHandler.constants[43] >>> LoginScreenHandler.constants[44]
                | LoginScreenHandler.constants[43] << (LoginScreenHandler.constants[44]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        cipherTextCount = (LoginScreenHandler.constants[45] >>> LoginScreenHandler.constants[46]
                | LoginScreenHandler.constants[45] << (LoginScreenHandler.constants[46]
                ^ LoginScreenHandler.constants[3]) + LoginScreenHandler.constants[4])
                & LoginScreenHandler.constants[3];
        // Every slot starts null, which decryptText reads as not yet decoded.
        decodedTexts = new String[decodedTextCount];
        cipherTexts = new String[cipherTextCount];
        // Runs last. Any failure inside it is rethrown unchanged, which makes initialization of
        // this class fail.
        initCipherTexts();
    }

    /**
     * Stores the id; instances carry no other state.
     */
    public LoginScreenHandler(int id) {
        this.id = id;
    }

    @Override
    public boolean isActive() {
        // Reads the static flag, so every instance gives the same answer. With enabledFlag at 0
        // this returns false.
        return enabledFlag != 0;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Sends an opening message, then labels and details chosen by cache.isActive(), then the two
     * option strings that contain this id, then a closing message. Every message text comes from
     * its own text site, so changing which site a line calls changes what the player sees.
     */
    @Override
    public void handle(nLogin plugin, AuthPlayer account, Player player, PlayerCache cache) {
        // Built once per call for this player; its only use here is the sendPairs call at the end.
        SessionFactory prompt = SessionFactory.of(player);
        // Sent before the branch, so it goes out whichever way cache.isActive() turns.
        account.sendMessage(textSite0(textIndex0, textKey0 ^ textKeyMask0));
        String firstLabel;
        String firstDetail;
        String secondLabel;
        String secondDetail;
        // cache.isActive() picks the two labels, whether the details come from activeText or
        // inactiveText, and which two messages are sent before the shared tail.
        if (cache.isActive()) {
            firstLabel = textSite1(textIndex1, textKey1 ^ textKeyMask1);
            firstDetail = PromptOption.FIRST.activeText();
            // Here the index is ANDed with its mask and the key is passed unmixed. Other calls XOR
            // the key with a mask instead, following the pairing set up in the static initializer.
            secondLabel = textSite2(textIndex2 & textIndexMask2, textKey2);
            secondDetail = PromptOption.SECOND.activeText();
            account.sendMessage(textSite3(textIndex3, textKey3));
            account.sendMessage(textSite4(textIndex4, textKey4 ^ textKeyMask4));
            "".length();
            if (-(20 + 140 - 24 + 35 ^ 87 + 94 - 108 + 102) > 0) {
                return;
            }
        } else {
            // The inactive branch uses its own label sites, the fifth masked like the second, and
            // the inactiveText of the same two options.
            firstLabel = textSite5(textIndex5 & textIndexMask5, textKey5);
            firstDetail = PromptOption.FIRST.inactiveText();
            secondLabel = textSite6(textIndex6, textKey6);
            secondDetail = PromptOption.SECOND.inactiveText();
            account.sendMessage(textSite7(textIndex7 & textIndexMask7, textKey7));
            account.sendMessage(textSite8(textIndex8, textKey8 ^ textKeyMask8));
        }
        // Sent on both branches, after the branch-specific messages and before the options.
        account.sendMessage(textSite9(textIndex9, textKey9 ^ textKeyMask9));
        // Both options carry this handler's id between their text parts
        prompt.sendPairs(String.valueOf(new StringBuilder()
                .append(textSite11(textIndex11, textKey11)).append(id)
                .append(textSite10(textIndex10, textKey10 ^ textKeyMask10))),
                String.valueOf(new StringBuilder().append(textSite13(textIndex13 & textIndexMask13, textKey13)).append(id)
                .append(textSite12(textIndex12, textKey12))), firstLabel, secondLabel, firstDetail, secondDetail);
        // Closing message, sent after sendPairs so it follows the options.
        account.sendMessage(textSite14(textIndex14, textKey14 ^ textKeyMask14));
    }

    /**
     * Completes the REGISTER path in four ordered steps: send a message chosen by
     * cache.isActive(), put one key/value pair into the configuration cache and save it, set the
     * plugin stage, then pass the same arguments to LoginMarker3's default handle.
     */
    @Override
    public void handle(nLogin plugin, AuthPlayer account, Player player, PlayerCache cache, ArrayIterator reasonCursor, int messageIndex) {
        String message;
        if (cache.isActive()) {
            // Only the message depends on cache.isActive(). The cache write, the stage change and
            // the default handle below run for both values.
            message = textSite20(textIndex20, textKey20);
            "".length();
            if ((0x91 ^ 0x99 ^ (0x7e ^ 0x72)) <= 0) {
                return;
            }
        } else {
            message = textSite21(textIndex21, textKey21 ^ textKeyMask21);
        }
        account.sendMessage(message);
        // put returns the object whose save() is called here, so the entry is saved before the
        // stage changes. The key and the value come from two further text sites.
        plugin.getConfiguration().getCache().put(textSite22(textIndex22, textKey22), textSite23(textIndex23, textKey23 ^ textKeyMask23)).save();
        ((PlatformPlugin) plugin).getPluginSettings().setState(LoginStage.REGISTER);
        // Calls the interface's default method explicitly; a plain handle call with these
        // arguments would re-enter this method.
        LoginMarker3.super.handle(plugin, account, player, cache, reasonCursor, messageIndex);
    }

    /**
     * Returns bit 0 of the value chosen by one containsKey check. An absent key gives
     * missingEntryResult, 1, so true; a present key gives presentEntryResult, 0, so false. Only
     * the configuration cache is read, not account, player or cache.
     */
    @Override
    public boolean isAllowed(nLogin plugin, AuthPlayer account, Player player, PlayerCache cache) {
        int flags;
        // Tests only whether the key exists; its stored value plays no part.
        if (!plugin.getConfiguration().getCache().containsKey(textSite15(textIndex15, textKey15 ^ textKeyMask15))) {
            flags = missingEntryResult;
            "".length();
            if ((145 + 12 - 108 + 141 ^ 117 + 73 - 126 + 122) < 0) {
                return ((174 + 150 - 149 + 15 ^ 59 + 16 - 65 + 137) & (24 + 186 - 115 + 92 ^ 45 + 9 - -89 + 7
                        ^ -StringDecoder7.C("", (byte) 65, 67).length()) & 1) != 0;
            }
        } else {
            flags = presentEntryResult;
        }
        // Only the lowest bit counts, so any odd value would mean allowed.
        return (flags & 1) != 0;
    }

    /**
     * Follows the same steps as the cursor-taking handle, but with its own text sites and
     * LoginStage.LOGIN instead of REGISTER. It also ends by calling LoginMarker3's default handle
     * with the same arguments.
     */
    @Override
    public void handleFallback(nLogin plugin, AuthPlayer account, Player player, PlayerCache cache, ArrayIterator reasonCursor, int messageIndex) {
        String message;
        if (cache.isActive()) {
            // The index is masked with textIndexMask16 and the key is passed unmixed; the inactive
            // branch uses textSite17 with its own mask.
            message = textSite16(textIndex16 & textIndexMask16, textKey16);
            "".length();
            if (null != null) {
                return;
            }
        } else {
            message = textSite17(textIndex17 & textIndexMask17, textKey17);
        }
        account.sendMessage(message);
        // Writes a different key/value pair from the REGISTER path, and saves it before the stage
        // changes.
        plugin.getConfiguration().getCache().put(textSite18(textIndex18, textKey18), textSite19(textIndex19, textKey19 ^ textKeyMask19)).save();
        ((PlatformPlugin) plugin).getPluginSettings().setState(LoginStage.LOGIN);
        LoginMarker3.super.handle(plugin, account, player, cache, reasonCursor, messageIndex);
    }

    /**
     * Fills all 68 slots. Slots built only from literals are fixed: constants[47] = (44 + 92 - 92
     * + 113) ^ (114 + 16 - 114 + 133) = 157 ^ 149 = 8, the length of the key and IV arrays, and
     * constants[48] = 0xfc ^ 0xc4 = 56, the shift that keeps one byte of a long.
     */
    static void initConstants() {
        constants = new int[68];
        // (0x0b ^ 0x3a) & ~(0x13 ^ 0x22) is 0x31 & ~0x31, so slot 0 is 0. It serves as the first
        // index into density and cipherTexts and as the starting step.
        constants[0] = (0xb ^ 0x3a) & ~(0x13 ^ 0x22);
        constants[1] = -(~0x5820 & 0x5f6b) & (~0x30a5 & 0x237ef);
        constants[2] = 136 + 58 - 148 + 133 ^ 153 + 148 - 266 + 127;
        // Slots 3, 4, 23, 49 and 51 depend on the lengths of strings returned by StringDecoder7
        // calls, so their values are set only at run time.
        constants[3] = -StringDecoder7.D("", (byte) 24, 68).length();
        constants[4] = StringDecoder7.B("", (byte) 24, 66).length();
        constants[5] = ~0x1bba & 0x40001bba;
        constants[6] = ~0xe44 & 0xfc4;
        constants[7] = 182 + 189 - 202 + 30;
        constants[8] = ~0x3d5b & 0x20003d5b;
        constants[9] = ~0x5ad3 & 0x5fd3;
        constants[10] = 99 + 214 - 230 + 133 ^ 89 + 165 - 244 + 166;
        constants[11] = -(~0x3380 & 0x7fde) & (~0x2200 & 0x60006e5d);
        constants[12] = 136 + 108 - 156 + 154;
        constants[13] = -(~0xc03 & 0x7fcf) & (~0x420 & 0xe0077eb);
        constants[14] = 0x26 ^ 0x7f;
        constants[15] = -(~0x200 & 0x5e36) & (~0x23c0 & 0x10007ff5);
        constants[16] = 0xee ^ 0x93;
        constants[17] = -(~0xc04 & 0x1dbe) & (~0x2004 & 0x79bd);
        constants[18] = 127 + 64 - 107 + 87;
        constants[19] = -(~0x2c5a & 0x7ddb) & (~0x478 & 0x5ff8);
        constants[20] = 143 + 109 - 115 + 19 + (0x12 ^ 0x1e) - (3 ^ 0xf) + (0x43 ^ 0xf);
        constants[21] = -(~0x1306 & 0x50001306);
        constants[22] = 0x1e ^ 0x62;
        constants[23] = StringDecoder7.A("", (byte) 24, 65).length();
        constants[24] = (0x49 ^ 0x7e) + (0xdd ^ 0x94) - -(0xdf ^ 0x8d) + (0x6d ^ 0x61);
        constants[25] = -(~0x40b2 & 0x5cbf) & (~0x13 & 0x1f9f);
        constants[26] = 39 + 27 - -57 + 10 + (0x9c ^ 0xb5) - (0x62 ^ 0xf) + (0x4f ^ 0xa);
        constants[27] = -(-(~0x4890 & 0x5efe) & (~0x4902 & 0x10005f6f));
        constants[28] = ~0x5012 & 0x1005012;
        constants[29] = 133 + 122 - 243 + 232;
        constants[30] = -(-(~0x5c8a & 0x7ddf) & (~0x5e02 & 0x78007f56));
        constants[31] = ~0x70a0 & 0x200070a1;
        constants[32] = 0x24 ^ 0x38;
        constants[33] = -(~0xef0 & 0x38000ef0);
        constants[34] = ~0x4a70 & 0x5e70;
        constants[35] = 68 + 2 - -9 + 57;
        constants[36] = 0x9d ^ 0x84;
        constants[37] = -(~0x693b & 0x5800693b);
        constants[38] = ~0x5cfd & 0x1605cfd;
        constants[39] = (0x3a ^ 0x73) + (0xa1 ^ 0x8f) - (0x52 ^ 0x34) + (36 + 34 - 29 + 90);
        constants[40] = ~0x51ff & 0x7fff;
        constants[41] = 0x95 ^ 0x9f ^ (0xf6 ^ 0xb5);
        constants[42] = 157 + 1 - 129 + 139;
        constants[43] = 135 + 104 - 177 + 130;
        constants[44] = 5 + 71 - 32 + 89 + (0xf3 ^ 0xab) - (66 + 3 - -82 + 29) + (0x57 ^ 0x2d);
        constants[45] = 0x33 ^ 0x11 ^ (0x10 ^ 2);
        constants[46] = (0x69 ^ 0x15) + (0x53 ^ 0x58) - -(0x2b ^ 0x3d) + (0x25 ^ 0x21);
        constants[47] = 44 + 92 - 92 + 113 ^ 114 + 16 - 114 + 133;
        constants[48] = 0xfc ^ 0xc4;
        constants[49] = StringDecoder7.A("", (byte) 24, 65).length();
        // Slots 50 and 52 to 67 evaluate to the cipherTexts indices 4 and 6 through 23. For
        // example, constants[54] = 4 ^ 0xd = 9, and constants[67] = 0x0e ^ 0x65 ^ (0x27 ^ 0x5b) =
        // 0x6b ^ 0x7c = 23. Slot 2, whose value is 179 ^ 162 = 17, is reused as index 17.
        constants[50] = 0x9a ^ 0xa9 ^ (0x9e ^ 0xa9);
        constants[51] = 0x72 ^ 0x76 ^ StringDecoder7.A("", (byte) 24, 65).length();
        constants[52] = 0x33 ^ 0x2d ^ (0xa6 ^ 0xbe);
        constants[53] = 0xb ^ 0x78 ^ (0x5b ^ 0x2f);
        constants[54] = 4 ^ 0xd;
        constants[55] = 0xad ^ 0xa7;
        constants[56] = 0x8f ^ 0x90 ^ (0xa0 ^ 0xb4);
        constants[57] = 0x76 ^ 0x7a;
        constants[58] = 0xbd ^ 0xb0;
        constants[59] = 0xa1 ^ 0xaf;
        constants[60] = 0xbe ^ 0xa2 ^ (0x26 ^ 0x35);
        constants[61] = 0x1b ^ 0xb;
        constants[62] = 0x31 ^ 0x23;
        constants[63] = 0xcd ^ 0x88 ^ (0xe8 ^ 0xbe);
        constants[64] = 0x1c ^ 8;
        constants[65] = 0x5c ^ 0x49;
        constants[66] = 0x48 ^ 0x26 ^ (0xc5 ^ 0xbd);
        constants[67] = 0xe ^ 0x65 ^ (0x27 ^ 0x5b);
    }

    /**
     * Builds a key from keySeed, initializes a Cipher with it, then runs a step loop whose switch
     * cases assign Base64 strings to cipherTexts slots. Any throwable is rethrown unchanged
     * through rethrow.
     */
    static void initCipherTexts() {
        try {
            // Set inside this method, so keySeed holds this value whenever the key below is
            // derived.
            keySeed = 1830181354755570896L;
            // XORs the seed with the same fixed 64-bit value that decryptText uses, which also
            // mixes in its per-call seed and 100.
            long key = keySeed ^ 0xfa5e375b52e963dbL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 1, 70));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 1, 67));
            // The array is 8 bytes long because constants[47] is 8; a DESKeySpec takes its first
            // eight bytes as the key.
            byte[] density = new byte[constants[47]];
            // density[0] is key >>> 56, the most significant byte of the key.
            density[constants[0]] = (byte) (int) (key >>> constants[48]);
            int i = constants[4];
            while (i < constants[47]) {
                // Byte i is key << (8 * i) >>> 56, the i-th byte counting from the most
                // significant. For i = 1 the shift left by 8 drops the top byte, and >>> 56 keeps
                // bits 55 to 48. The loop starts at constants[4].
                density[i] = (byte) (int) (key << i * constants[47] >>> constants[48]);
                i++;
                "".length();
                if (-StringDecoder7.A("", (byte) 1, 65).length() >= 0) {
                    return;
                }
            }
            // The mode comes from constants[49]. The IV is eight zero bytes, and the factory
            // looked up above generates the secret from the derived bytes.
            cipher.init(constants[49], factory.generateSecret(new DESKeySpec(density)), new IvParameterSpec(new byte[constants[47]]));
            // The switch runs for step from constants[0], which is 0, up to but not including
            // constants[4]. A later step can replace what an earlier step wrote.
            int stepCount = constants[4];
            int step = constants[0];
            while (step < stepCount) {
                switch (step) {
                    case 0: {
                        // Twenty-four assignments cover slot 0, slots 4 and 6 through 23 from the
                        // literal-only constants, and the slots named by constants[4], [49], [23]
                        // and [51].
                        cipherTexts[constants[0]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[4]] = StringDecoder7.D("", (byte) 1, 68);
                        cipherTexts[constants[49]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[23]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[50]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[51]] = StringDecoder7.D("", (byte) 1, 68);
                        cipherTexts[constants[52]] = StringDecoder7.F("", (byte) 1, 70);
                        cipherTexts[constants[53]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[47]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[54]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[55]] = StringDecoder7.F("", (byte) 1, 70);
                        cipherTexts[constants[56]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[57]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[58]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[59]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[60]] = StringDecoder7.D("", (byte) 1, 68);
                        cipherTexts[constants[61]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[2]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[62]] = StringDecoder7.F("", (byte) 1, 70);
                        cipherTexts[constants[63]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[64]] = StringDecoder7.B("", (byte) 1, 66);
                        cipherTexts[constants[65]] = StringDecoder7.D("", (byte) 1, 68);
                        cipherTexts[constants[66]] = StringDecoder7.D("", (byte) 1, 68);
                        cipherTexts[constants[67]] = StringDecoder7.D("", (byte) 1, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        // If the loop reaches step 1, this case assigns the same twenty-four slots
                        // again and replaces what step 0 wrote.
                        cipherTexts[constants[0]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[4]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[49]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[23]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[50]] = StringDecoder7.B("", (byte) 1, 66);
                        cipherTexts[constants[51]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[52]] = StringDecoder7.B("", (byte) 1, 66);
                        cipherTexts[constants[53]] = StringDecoder7.F("", (byte) 1, 70);
                        cipherTexts[constants[47]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[54]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[55]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[56]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[57]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[58]] = StringDecoder7.D("", (byte) 1, 68);
                        cipherTexts[constants[59]] = StringDecoder7.D("", (byte) 1, 68);
                        cipherTexts[constants[60]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[61]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[2]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[62]] = StringDecoder7.E("", (byte) 1, 69);
                        cipherTexts[constants[63]] = StringDecoder7.A("", (byte) 1, 65);
                        cipherTexts[constants[64]] = StringDecoder7.F("", (byte) 1, 70);
                        cipherTexts[constants[65]] = StringDecoder7.B("", (byte) 1, 66);
                        cipherTexts[constants[66]] = StringDecoder7.C("", (byte) 1, 67);
                        cipherTexts[constants[67]] = StringDecoder7.A("", (byte) 1, 65);
                        "".length();
                        if (StringDecoder7.D("", (byte) 1, 68).length()
                                > StringDecoder7.C("", (byte) 1, 67).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        // Step 2 replaces only slot 0.
                        cipherTexts[constants[0]] = StringDecoder7.B("", (byte) 1, 66);
                        "".length();
                        if (StringDecoder7.E("", (byte) 1, 69).length()
                                >= (152 + 12 - 43 + 68 ^ 20 + 92 - -63 + 10)) {
                            return;
                        }
                        break;
                    }
                    // Step 4 also replaces only slot 0. Step 3 and every other value fall to
                    // default and write nothing.
                    case 4:
                        cipherTexts[constants[0]] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (((0xda ^ 0x8a) & ~(0x4f ^ 0x1f))
                    > StringDecoder7.A("", (byte) 1, 65).length()) {
                return;
            }
        } catch (Throwable throwable) {
            // rethrow lets the original throwable, checked or not, leave as is, so a failing
            // cipher setup surfaces from the static initializer.
            throw rethrow(throwable);
        }
    }

    // Decrypts the cipher text at the given index on first use and caches the result
    private static String decryptText(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with 100 and the shared fixed value. It is computed before the
        // cache check, so a call that hits the cache does only this XOR.
        long key = seed ^ 100L ^ 0xfa5e375b52e963dbL;
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Each cache miss obtains a new Cipher and key factory. If either lookup fails, a
                // RuntimeException is thrown whose message comes from StringDecoder7, without the
                // original exception as its cause.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 19, 65));
                factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 19, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67));
            }
            "".length();
            if (StringDecoder7.C("", (byte) 19, 67).length()
                    == -StringDecoder7.E("", (byte) 19, 69).length()) {
                return null;
            }
            // Same eight-byte split as in initCipherTexts, but applied to this call's key, so
            // different seeds produce different key bytes.
            byte[] density = new byte[constants[47]];
            density[constants[0]] = (byte) (int) (key >>> constants[48]);
            int i = constants[4];
            while (i < constants[47]) {
                density[i] = (byte) (int) (key << i * constants[47] >>> constants[48]);
                i++;
                "".length();
                if (-StringDecoder7.B("", (byte) 19, 66).length() >= 0) {
                    return null;
                }
            }
            cipher.init(constants[49], factory.generateSecret(new DESKeySpec(density)), new IvParameterSpec(new byte[constants[47]]));
            // Base64-decodes the stored text, passes the bytes through doFinal and reads the
            // result as UTF-8. If the cipherTexts slot for this index is null, the Base64 decoder
            // throws NullPointerException.
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedTexts[index];
    }

    /**
     * Has the Lookup, String, MethodType shape that bootstrapType describes. It finds a static
     * method of this class by a name and a descriptor taken from StringDecoder7 calls, adapts it
     * with asType to the requested type and wraps it in a MutableCallSite. name is used only in
     * the failure message, which also carries the type and keeps the cause.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginScreenHandler.class,
                    StringDecoder7.E("", (byte) 94, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 94, 68),
                    LoginScreenHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 94, 70)).append(name)
                    .append(StringDecoder7.A("", (byte) 94, 65))
                    .append(type.toString())), e);
        }
    }

    /**
     * T is erased, so the cast is unchecked and any Throwable, checked or not, is thrown
     * unchanged. The RuntimeException return type lets callers write throw rethrow(t), so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The (int, long) -> String type that every text site is linked and invoked with; site()
     * rejects a call site whose target has any other type. decryptText has this same shape.
     */
    private static MethodType textSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all twenty-four text sites. The first call looks
     * up a static method of this class with bootstrapType's shape and keeps it. A failed lookup is
     * kept as a LinkageError instead, so every later call rethrows that error without retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginScreenHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts a ReflectiveOperationException into the matching LinkageError
                // subclass before it is kept.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, matching bootstrap's parameters and return type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // Lazily linked call sites and handles, one cell each
    private static final class CallSiteLinker {
        /**
         * Twenty-five cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 24 for
         * textSite0 to textSite23 in that order.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(25);
        final Object value;
        /**
         * keep is called either with a value and no error or with no value and an error; get
         * checks the error first.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored entry wins. A thread that loses the race
         * has its entry dropped and gets the winner back from cells.get, so all callers share one
         * result per cell.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a cell whose link failed stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged; any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle for the class in args[2],
         * which casts the result to that class. Errors pass through, and other failures become
         * BootstrapMethodError as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as is. Otherwise the exception's class picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError. The message is copied, and the cause is the original's
         * cause, or the original itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                link = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(error.getMessage());
            }
            link.initCause(error.getCause() == null ? error : error.getCause());
            return link;
        }

        /**
         * The same unchecked throw as rethrow. The text sites use it so that a failure inside a
         * target leaves with its own type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Cell 0, used for handle's opening message. The first call links a call site by passing the
     * shared bootstrap handle, a lookup of this class and textSiteType to site, then keeps it. A
     * LinkageError from linking, including one from bootstrapHandle, is kept instead and rethrown
     * on this and every later call.
     */
    private static String textSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument types int and long and the String cast to match
            // textSiteType exactly, or it throws WrongMethodTypeException. Any throwable from the
            // target is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 2, linked and invoked like textSite0; supplies handle's first label when
     * cache.isActive() is true.
     */
    private static String textSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the second label on the active branch, with its index masked by
     * textIndexMask2.
     */
    private static String textSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; first of the two messages sent only on handle's active branch.
     */
    private static String textSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; second active-branch message, with the key XORed with textKeyMask4.
     */
    private static String textSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; first label on the inactive branch, with the index masked by textIndexMask5.
     */
    private static String textSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; second label on the inactive branch.
     */
    private static String textSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; first inactive-branch message, with the index masked by textIndexMask7.
     */
    private static String textSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; second inactive-branch message.
     */
    private static String textSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; message that handle sends on both branches just before the options.
     */
    private static String textSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; the text appended after the id in the first option string.
     */
    private static String textSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; the text placed before the id in the first option string. It is evaluated before
     * textSite10 because the builder calls run left to right.
     */
    private static String textSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13; the text after the id in the second option string.
     */
    private static String textSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; the text before the id in the second option string, with the index masked by
     * textIndexMask13.
     */
    private static String textSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; handle's closing message, sent after the options.
     */
    private static String textSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16; the configuration-cache key that isAllowed tests with containsKey.
     */
    private static String textSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17; handleFallback's message when cache.isActive() is true.
     */
    private static String textSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18; handleFallback's message when cache.isActive() is false.
     */
    private static String textSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19; the cache key that handleFallback writes before setting LoginStage.LOGIN.
     */
    private static String textSite18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20; the value stored under textSite18's key, with the key argument XORed with
     * textKeyMask19.
     */
    private static String textSite19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21; the REGISTER path's message when cache.isActive() is true.
     */
    private static String textSite20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22; the REGISTER path's message when cache.isActive() is false.
     */
    private static String textSite21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 23; the cache key written on the REGISTER path.
     */
    private static String textSite22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 24, the last cell in the array; the value stored under textSite22's key before the
     * stage becomes REGISTER.
     */
    private static String textSite23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
