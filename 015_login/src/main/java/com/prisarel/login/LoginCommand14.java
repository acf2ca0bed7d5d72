/*
 * Runs a command whose execute path checks permission and a SelectionModeCommand state, may show a
 * title to an AuthPlayer, then updates the configuration's store, marks it ready and schedules
 * RestartCountdown. Every text it sends or passes to its base class comes from a linkText helper,
 * which links a MutableCallSite once per slot through _756659353 and then calls its (int, long) ->
 * String target. The static block must run first: it fills constants20, derives the int and long
 * arguments from it, sizes the two string tables and loads the Base64 ciphertexts. decryptString
 * turns those ciphertexts into plain strings with a DES key built from a long and caches them.
 * CallSiteCache keeps each linked handle, or the error from linking it, in one shared array so
 * later calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Extends BukkitCommandBase; the constructor gives the base two texts, an alias list and two
 * boolean flags, all derived from static fields set in the static block.
 */
public class LoginCommand14
extends BukkitCommandBase {
    /**
     * Integer.reverse(constants20[0]); constants20[0] is 0, and reversing 0 gives 0, so the
     * constructor passes 0 as the int argument of linkText6.
     */
    static int nameKeySeed;
    /**
     * Long.reverse of a literal; nameKeyHigh, noPermissionKeyB and errorKeyA reverse the same
     * literal, so these four fields hold one value.
     */
    static long nameKeyLow;
    /**
     * Int argument for linkText7 in the constructor, built from constants20[1] to constants20[4]
     * by the shift-or formula used throughout the static block.
     */
    static int messageSeed;
    /**
     * XORed with nameKeyB to form linkText7's long argument; the same two literals reappear in the
     * pairs titleKeyHigh/titleKeyB, titleKeyA/subtitleKeyA, offlineTitleKeyA/subtitleKeyB and
     * failKeyA/errorKeyB, so each of those XORs yields this same long.
     */
    static long nameKeyAlt;
    static long nameKeyB;
    /**
     * Length of the array returned by buildAliases.
     */
    static int aliasSeed;
    /**
     * The one slot of that array that buildAliases fills; it must be below aliasSeed.
     */
    static int aliasIndex;
    static int aliasValueKey;
    static long nameKeyHigh;
    /**
     * Turned into a boolean with != 0 before reaching the base constructor.
     */
    static int enabledFlag;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the lone top bit of 0x80000000 to bit 0, giving 1,
     * so the constructor passes true.
     */
    static int playerOnlyFlag;
    /**
     * constants20[11] is -(0x40000000) = 0xC0000000, bits 31 and 30; reversed they become bits 0
     * and 1, so this is 3.
     */
    static int noPermissionKeySeed;
    static long noPermissionKeyB;
    /**
     * constants20[0] is 0, and shifting, or-ing and masking zero keeps zero, so this is 0.
     */
    static int titleFadeIn;
    /**
     * constants20[13] is 0x1E000000 (bits 25 to 28); reversing moves them to bits 6 to 3, giving
     * 0x78 = 120.
     */
    static int titleFadeOut;
    static int titleFadeStay;
    static int titleKeySeed;
    static long titleKeyHigh;
    static long titleKeyB;
    /**
     * constants20[18] is -(0x60000000) = 0xA0000000, bits 31 and 29; reversed they become bits 0
     * and 2, so this is 5.
     */
    static int subtitleSeed;
    static long titleKeyA;
    static long subtitleKeyA;
    static int offlineSubtitleSeed;
    static long offlineTitleKeyA;
    static long subtitleKeyB;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so execute passes true to setReady.
     */
    static int reloadFlag;
    /**
     * Delay handed to RestartCountdown.schedule after the store has been updated.
     */
    static int taskDelay;
    static int failKeySeed;
    static long errorKeyA;
    static int accountFlagSeed;
    static long failKeyA;
    static long errorKeyB;
    /**
     * constants20[26] is -(0x70000000) = 0x90000000, bits 31 and 28; reversed they become bits 0
     * and 3, so decryptedStrings gets 9 slots.
     */
    static int decryptedCacheSize;
    static int encryptedCacheSize;
    /**
     * Base64 ciphertexts written by initEncryptedStrings; decryptString reads the same index here
     * that it fills in decryptedStrings.
     */
    static String[] encryptedStrings;
    /**
     * Set inside initEncryptedStrings, not in the static block, so it holds its value only once
     * that method has run.
     */
    static long keySeed;
    /**
     * Thirty-six ints filled once by initConstants25; every derivation in the static block reads
     * them, so any static field computed before that call would read from a null array.
     */
    static int[] constants20;
    /**
     * A null slot means that string has not been decrypted yet; decryptString fills it on first
     * use.
     */
    static String[] decryptedStrings;

    static {
        // Must stay first: every line below indexes constants20, which is null until this call
        // allocates it.
        LoginCommand14.initConstants25();
        nameKeySeed = Integer.reverse(LoginCommand14.constants20[0]);
        nameKeyLow = Long.reverse(-313252978988126208L);
        // The form x >>> s | x << (s ^ c3) + c4 joins a right and a left shift of the same value;
        // Java masks int shift counts to their low 5 bits, so only the counts mod 32 matter.
        messageSeed = (LoginCommand14.constants20[1] >>> LoginCommand14.constants20[2] | LoginCommand14.constants20[1] << (LoginCommand14.constants20[2] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4]) & LoginCommand14.constants20[3];
        nameKeyAlt = Long.reverse(7613082365183946752L);
        nameKeyB = Long.reverse(-7926335344172072960L);
        aliasSeed = LoginCommand14.constants20[5] >>> LoginCommand14.constants20[6] | LoginCommand14.constants20[5] << (LoginCommand14.constants20[6] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4];
        aliasIndex = LoginCommand14.constants20[0] >>> LoginCommand14.constants20[7] | LoginCommand14.constants20[0] << (LoginCommand14.constants20[7] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4];
        // Here the left count is -s, which Java reduces to (32 - s) mod 32, so the two shifts form
        // a rotate right by s before the mask with constants20[3].
        aliasValueKey = (LoginCommand14.constants20[8] >>> LoginCommand14.constants20[9] | LoginCommand14.constants20[8] << -LoginCommand14.constants20[9]) & LoginCommand14.constants20[3];
        nameKeyHigh = Long.reverse(-313252978988126208L);
        enabledFlag = LoginCommand14.constants20[0] >>> LoginCommand14.constants20[10] | LoginCommand14.constants20[0] << (LoginCommand14.constants20[10] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4];
        playerOnlyFlag = Integer.reverse(Integer.MIN_VALUE);
        noPermissionKeySeed = Integer.reverse(LoginCommand14.constants20[11]);
        noPermissionKeyB = Long.reverse(-313252978988126208L);
        titleFadeIn = (LoginCommand14.constants20[0] >>> LoginCommand14.constants20[12] | LoginCommand14.constants20[0] << -LoginCommand14.constants20[12]) & LoginCommand14.constants20[3];
        titleFadeOut = Integer.reverse(LoginCommand14.constants20[13]);
        titleFadeStay = (LoginCommand14.constants20[14] >>> LoginCommand14.constants20[15] | LoginCommand14.constants20[14] << -LoginCommand14.constants20[15]) & LoginCommand14.constants20[3];
        titleKeySeed = (LoginCommand14.constants20[16] >>> LoginCommand14.constants20[17] | LoginCommand14.constants20[16] << (LoginCommand14.constants20[17] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4]) & LoginCommand14.constants20[3];
        titleKeyHigh = Long.reverse(7613082365183946752L);
        titleKeyB = Long.reverse(-7926335344172072960L);
        subtitleSeed = Integer.reverse(LoginCommand14.constants20[18]);
        titleKeyA = Long.reverse(7613082365183946752L);
        subtitleKeyA = Long.reverse(-7926335344172072960L);
        offlineSubtitleSeed = LoginCommand14.constants20[19] >>> LoginCommand14.constants20[20] | LoginCommand14.constants20[19] << (LoginCommand14.constants20[20] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4];
        offlineTitleKeyA = Long.reverse(7613082365183946752L);
        subtitleKeyB = Long.reverse(-7926335344172072960L);
        reloadFlag = Integer.reverse(Integer.MIN_VALUE);
        taskDelay = (LoginCommand14.constants20[21] >>> LoginCommand14.constants20[22] | LoginCommand14.constants20[21] << -LoginCommand14.constants20[22]) & LoginCommand14.constants20[3];
        failKeySeed = LoginCommand14.constants20[23] >>> LoginCommand14.constants20[24] | LoginCommand14.constants20[23] << (LoginCommand14.constants20[24] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4];
        errorKeyA = Long.reverse(-313252978988126208L);
        accountFlagSeed = (LoginCommand14.constants20[1] >>> LoginCommand14.constants20[25] | LoginCommand14.constants20[1] << -LoginCommand14.constants20[25]) & LoginCommand14.constants20[3];
        failKeyA = Long.reverse(7613082365183946752L);
        errorKeyB = Long.reverse(-7926335344172072960L);
        decryptedCacheSize = Integer.reverse(LoginCommand14.constants20[26]);
        encryptedCacheSize = LoginCommand14.constants20[27] >>> LoginCommand14.constants20[28] | LoginCommand14.constants20[27] << (LoginCommand14.constants20[28] ^ LoginCommand14.constants20[3]) + LoginCommand14.constants20[4];
        // Both tables are allocated here, before initEncryptedStrings writes into encryptedStrings
        // and before any linkText call can reach decryptedStrings.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        // Runs last because it needs constants20 and the freshly allocated encryptedStrings.
        LoginCommand14.initEncryptedStrings();
    }

    // Decrypts the string at the given index on first use and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with 73 and the 64-bit mask that initEncryptedStrings applies
        // to keySeed; the cache check follows, so a cached hit returns without using key.
        key = key ^ (long)73 ^ 0x9E1A2EE1538D33B1L;
        if (LoginCommand14.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Both algorithm names come from StringDecoder7; if either lookup fails, the
                // failure becomes an unchecked RuntimeException, so no checked lookup error
                // reaches callers from here.
                cipher = Cipher.getInstance(StringDecoder7.C("\u041d\u041f\u042e\u040b\u0420\u0420\u0422\u040f\u0431\u042d\u0426\u0437\u041a\u0436\u0448\u044c\u044d\u0453\u0459\u0453", (byte)12, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u041d\u041f\u042e", (byte)12, 68));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u045b\u044f\u046c\u0463\u0460\u0475\u0463\u0462\u0479\u045a\u0479\u047c\u046e\u0479\u0474", (byte)12, 65));
            }
            "".length();
            if (StringDecoder7.D("\u03f9\u03fa", (byte)12, 68).length() == StringDecoder7.C("\u03f9\u03fa\u03fb", (byte)12, 67).length()) {
                return null;
            }
            // constants20[29] is 8 (0x3B ^ 0x33), the eight bytes DESKeySpec reads, and
            // constants20[30] is 56 (0x64 ^ 0x5C).
            byte[] byArray = new byte[constants20[29]];
            // Byte 0 gets the top 8 bits of key.
            byArray[constants20[0]] = (byte)(key >>> constants20[30]);
            for (int i = constants20[4]; i < constants20[29]; ++i) {
                // Each later byte shifts key left by 8*i and keeps the top 8 bits, laying the long
                // out big-endian; for key 0x0102030405060708, i = 2 gives (key << 16) >>> 56 =
                // 0x03.
                byArray[i] = (byte)(key << i * constants20[29] >>> constants20[30]);
                "".length();
                if (StringDecoder7.F("\u04e8\u04e9", (byte)12, 70).length() > (0x2D ^ 0x29)) {
                    return null;
                }
            }
            // The IV is eight zero bytes, so the output depends only on the derived key and the
            // stored ciphertext; the cipher mode is whatever constants20[31] holds.
            cipher.init(constants20[31], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants20[29]]));
            // The text is Base64-decoded, decrypted and read as UTF-8; if doFinal throws, for
            // example BadPaddingException under a wrong key, the slot stays null and a later call
            // tries again.
            LoginCommand14.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand14.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand14.decryptedStrings[index];
    }

    /**
     * The strings argument is not read; each early return sends nameable one reply and skips every
     * later step, so a denied or blocked call never touches the store.
     */
    @Override
    public void execute(Nameable nameable, String[] strings) {
        // Permission comes first; MessageService.notifyDenied produces the reply.
        if (!this.isAllowed()) {
            MessageService.notifyDenied(nameable);
            return;
        }
        // While SelectionModeCommand reports enabled, the command answers with a text and stops
        // before reset is called.
        if (SelectionModeCommand.isEnabled2()) {
            // noPermissionKeySeed is 3 and noPermissionKeyB is the reversed literal shared with
            // the name key fields.
            nameable.add(LoginCommand14.linkText0(noPermissionKeySeed, noPermissionKeyB));
            return;
        }
        // Runs on every call that gets past both checks, before any title or store work.
        SelectionModeCommand.reset();
        // Only an AuthPlayer gets a title, on the Bukkit Player it wraps.
        if (nameable instanceof AuthPlayer) {
            String subtitle;
            Player player = (Player)nameable.getValue();
            // The three timing values reach TitleAPI.sendTitle in this order: titleFadeIn (0),
            // titleFadeOut (120), then titleFadeStay.
            int n = titleFadeIn;
            int n2 = titleFadeOut;
            int n3 = titleFadeStay;
            // The title text does not depend on the player; only the subtitle chosen next does.
            String string = LoginCommand14.linkText1(titleKeySeed, titleKeyHigh ^ titleKeyB);
            // Both subtitle branches pass the same XORed long and differ only in the int argument
            // and the linkText cell they use.
            if (AccountManager.isAuthed(player)) {
                subtitle = LoginCommand14.linkText2(subtitleSeed, titleKeyA ^ subtitleKeyA);
                "".length();
                if (((73 + 15 - -3 + 44 ^ 132 + 136 - 203 + 80) & (0xC6 ^ 0xAC ^ (0x57 ^ 0x2B) ^ -StringDecoder7.B("\u00bb", (byte)14, 66).length())) >= StringDecoder7.F("\u04ea\u04eb", (byte)14, 70).length()) {
                    return;
                }
            } else {
                subtitle = LoginCommand14.linkText3(offlineSubtitleSeed, offlineTitleKeyA ^ subtitleKeyB);
            }
            // Sent only for an AuthPlayer; any other Nameable skips straight to the store work.
            TitleAPI.sendTitle(player, n, n2, n3, string, subtitle);
        }
        // Fetched after the title is sent, so a store failure below still leaves the title on
        // screen.
        FileDownloader callbackDispatcher = plugin.getConfiguration().getStore();
        try {
            // update runs before setReady, so if update throws, the ready flag keeps its old value
            // and no countdown is scheduled.
            callbackDispatcher.update();
            // reloadFlag is 1, so this passes true.
            callbackDispatcher.setReady(reloadFlag != 0);
            // Reached only after both store calls return normally.
            RestartCountdown.schedule(taskDelay);
        }
        catch (Exception exception) {
            // Any Exception from the three calls is printed and answered with two texts; an Error
            // is not caught and reaches the caller.
            exception.printStackTrace();
            nameable.add(LoginCommand14.linkText4(failKeySeed, errorKeyA));
            nameable.add(LoginCommand14.linkText5(accountFlagSeed, failKeyA ^ errorKeyB));
            return;
        }
        "".length();
        if ((40 + 77 - -2 + 43 ^ 118 + 56 - 96 + 88) < 0) {
            return;
        }
    }

    /**
     * Fills the 36-slot table from constant expressions; most fold to fixed ints, but slots 3, 4,
     * 31 and 32 take the length of a StringDecoder7 result and are known only at run time.
     */
    static void initConstants25() {
        LoginCommand14.constants20 = new int[36];
        // (0x91 ^ 0xA9) and (0xA5 ^ 0x9D) are both 0x38, and x & ~x is 0, so slot 0 holds 0.
        LoginCommand14.constants20[0] = (0x91 ^ 0xA9) & ~(0xA5 ^ 0x9D);
        LoginCommand14.constants20[1] = ~0x64F6 & 0x74F6;
        LoginCommand14.constants20[2] = 196 + 159 - 162 + 11;
        // Slot 3 is the negated length of a decoded string and slot 4 the length from a call with
        // the same arguments; the static block uses them as a mask and a shift adjustment.
        LoginCommand14.constants20[3] = -StringDecoder7.F("\u0503", (byte)39, 70).length();
        LoginCommand14.constants20[4] = StringDecoder7.F("\u0503", (byte)39, 70).length();
        LoginCommand14.constants20[5] = ~0x53E & 0x800053E;
        LoginCommand14.constants20[6] = 73 + 103 - 79 + 32 + (0x3A ^ 1) - (0xEF ^ 0x94) + (135 + 44 - 92 + 67);
        LoginCommand14.constants20[7] = 39 + 86 - 90 + 95;
        LoginCommand14.constants20[8] = (0x60 ^ 0x5D) + (0xF6 ^ 0xC4) - (0xBE ^ 0xB6) + (0x6A ^ 0x73);
        LoginCommand14.constants20[9] = (0x3B ^ 0x20) & ~(0xB2 ^ 0xA9) ^ (0x4C ^ 0x4A);
        LoginCommand14.constants20[10] = 164 + 52 - 107 + 56;
        LoginCommand14.constants20[11] = -(~0xDF6 & 0x40000DF6);
        LoginCommand14.constants20[12] = 0x53 ^ 0x2F;
        // ~a & b clears a's bits from b: 0x1E00233C without 0x233C leaves 0x1E000000.
        LoginCommand14.constants20[13] = ~0x233C & 0x1E00233C;
        LoginCommand14.constants20[14] = ~0x312A & 0x30312A;
        LoginCommand14.constants20[15] = 178 + 5 - 30 + 34 + (108 + 123 - 177 + 117) - (~0x2400 & 0x253D) + (124 + 189 - 119 + 6);
        LoginCommand14.constants20[16] = ~0x7544 & 0x7D44;
        LoginCommand14.constants20[17] = 91 + 10 - -32 + 23 ^ 31 + 5 - 30 + 175;
        LoginCommand14.constants20[18] = -(~0x2AC3 & 0x60002AC3);
        LoginCommand14.constants20[19] = ~0x34DA & 0x634DA;
        LoginCommand14.constants20[20] = 52 + 119 - 108 + 81;
        LoginCommand14.constants20[21] = -(~0x1890 & 0x7CFE) & (~0 & 0x3C646D);
        LoginCommand14.constants20[22] = (0x4B ^ 0x42) + (0xFB ^ 0xB1) - (0xE5 ^ 0xA8) + (145 + 152 - 63 + 0);
        LoginCommand14.constants20[23] = -(~0x6C0 & 0x66F3) & (~0x580 & 0xE65B2);
        LoginCommand14.constants20[24] = 0x92 ^ 0xA3;
        LoginCommand14.constants20[25] = (0x49 ^ 2) + (0x1D ^ 0x4B) - (15 + 105 - -5 + 25) + (59 + 81 - 49 + 67);
        LoginCommand14.constants20[26] = -(~0x1B28 & 0x70001B28);
        LoginCommand14.constants20[27] = -(~0xA64 & 0x5B77) & (~0x2A6C & 0x247B7E);
        LoginCommand14.constants20[28] = 0x5B ^ 0x1D ^ (0x23 ^ 0x37);
        // Evaluates to 8: 0xB4 ^ 0x8F = 0x3B, 0x55 ^ 0x66 = 0x33 and 0x3B ^ 0x33 = 0x08; it sets
        // the DES key and IV length and the bit step used when splitting a long into bytes.
        LoginCommand14.constants20[29] = 0xB4 ^ 0x8F ^ (0x55 ^ 0x66);
        // Evaluates to 56: 0x1D ^ 0x79 = 0x64, 0x3E ^ 0x62 = 0x5C and 0x64 ^ 0x5C = 0x38; shifting
        // a long right by 56 keeps only its top byte.
        LoginCommand14.constants20[30] = 0x1D ^ 0x79 ^ (0x3E ^ 0x62);
        // Passed to Cipher.init as the mode, and also used as an index into encryptedStrings.
        LoginCommand14.constants20[31] = StringDecoder7.A("\u00ed\u00ee", (byte)39, 65).length();
        LoginCommand14.constants20[32] = StringDecoder7.C("\u044a\u044b\u044c", (byte)39, 67).length();
        // Slots 33, 34 and 35 evaluate to 4, 5 and 7 (0x17 ^ 0x13, 0x8F ^ 0x8A, 0xC1 ^ 0xC6) and
        // slot 9 to 6; together with slots 0 and 29 they index encryptedStrings.
        LoginCommand14.constants20[33] = 0xA7 ^ 0xB0 ^ (0x4B ^ 0x58);
        LoginCommand14.constants20[34] = 0x8F ^ 0x8A;
        LoginCommand14.constants20[35] = 0xC1 ^ 0xC6;
    }

    /**
     * Bootstrap for the linkText helpers: finds a static method of this class whose name and
     * descriptor StringDecoder7 produces, adapts it to methodType with asType and wraps it in a
     * MutableCallSite. The string argument appears only in the error text, and any failure becomes
     * a RuntimeException that names it and methodType.
     */
    static Object _756659353(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType throws WrongMethodTypeException when the found method cannot be converted to
            // methodType; that is a RuntimeException, so the catch below wraps it as well.
            return new MutableCallSite(lookup.findStatic(LoginCommand14.class, StringDecoder7.D("\u04c0\u04c5\u04c8\u04c7\u04d0\u04ca\u04ce\u04d0\u04cc\u04d0", (byte)74, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163", (byte)74, 65), LoginCommand14.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.D("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u0857\u084b\u0868\u085f\u085c\u0871\u085f\u085e\u0875\u0856\u0875\u0878\u086a\u0875\u0870\u04ed", (byte)74, 68)).append(string).append(StringDecoder7.F("\u0540", (byte)74, 70)).append(methodType.toString())), exception);
        }
    }

    /**
     * Builds a DES cipher from keySeed the same way decryptString does, then writes StringDecoder7
     * results into encryptedStrings. Any Throwable leaves unchanged through rethrow; because this
     * runs from the static block, a non-Error throwable reaches callers as
     * ExceptionInInitializerError.
     */
    static void initEncryptedStrings() {
        try {
            keySeed = 3986153918752150L;
            // The same mask as in decryptString, but without the extra XOR with 73.
            long l = keySeed ^ 0x9E1A2EE1538D33B1L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u0159\u015b\u016a\u0147\u015c\u015c\u015e\u014b\u016d\u0169\u0162\u0173\u0156\u0172\u0184\u0188\u0189\u018f\u0195\u018f", (byte)75, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u054b\u054d\u055c", (byte)75, 70));
            // The same big-endian split as in decryptString: eight bytes, with byte i taken from
            // bits 63-8i down to 56-8i of l.
            byte[] byArray = new byte[constants20[29]];
            byArray[constants20[0]] = (byte)(l >>> constants20[30]);
            for (int i = constants20[4]; i < constants20[29]; ++i) {
                byArray[i] = (byte)(l << i * constants20[29] >>> constants20[30]);
                "".length();
                if (StringDecoder7.D("\u04b6", (byte)75, 68).length() == 0) return;
            }
            cipher.init(constants20[31], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants20[29]]));
            // The loop runs i from constants20[0] (0) while i is below constants20[4], and each i
            // selects one switch branch; branch 1, if reached, rewrites all nine slots, while
            // branches 2 and 4 rewrite only slot 0.
            int n = constants20[4];
            for (int i = constants20[0]; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Fills nine slots at indices constants20[0], [4], [31], [32], [33], [34],
                        // [9], [35] and [29]; the ones fixed at compile time evaluate to 0, 4, 5,
                        // 6, 7 and 8, within the nine slots that decryptedStrings also has.
                        LoginCommand14.encryptedStrings[constants20[0]] = StringDecoder7.D("\u04e9\u04c7\u04e8\u04d2\u04ff\u0506\u04f6\u04eb\u04df\u04e6\u050a\u04d4\u0511\u04ed\u051e\u04fb\u051c\u0520\u04f9\u050e\u04e2\u0512\u04e9\u04ea", (byte)75, 68);
                        LoginCommand14.encryptedStrings[constants20[4]] = StringDecoder7.F("\u0540\u0560\u057d\u057d\u055e\u057f\u0562\u053e\u0577\u057b\u0549\u0568\u0542\u055f\u0583\u056b\u058b\u0566\u057c\u058c\u0587\u0583\u055a\u055b", (byte)75, 70);
                        LoginCommand14.encryptedStrings[constants20[31]] = StringDecoder7.B("\u0168\u0146\u0167\u0151\u017e\u0185\u0175\u016a\u015e\u0165\u0188\u0153\u0183\u0172\u014e\u015d\u0186\u0155\u015c\u0160\u018d\u017b\u0168\u0169", (byte)75, 66);
                        LoginCommand14.encryptedStrings[constants20[32]] = StringDecoder7.A("\u016b\u0169\u018b\u0151\u0167\u015b\u0194\u0189\u0156\u014d\u0188\u0166\u016e\u0187\u0188\u0192\u018e\u0177\u015c\u0181\u016e\u018f\u015a\u019d\u0177\u01a5\u019e\u0181\u019c\u0183\u017d\u019f\u01a4\u01a0\u0167\u018f\u01ae\u018a\u01a1\u01aa\u01a0\u0195\u018c\u01b4\u01b0\u017a\u0192\u0190\u0188\u01aa\u018b\u01ac\u0198\u01a0\u01b2\u0191\u0198\u019a\u01b8\u0193\u0193\u01b9\u01b6\u01c2\u01c2\u0198\u01ac\u0199\u01b2\u01c1\u01ce\u01a9\u01ac\u01d1\u01b4\u019d", (byte)75, 65);
                        LoginCommand14.encryptedStrings[constants20[33]] = StringDecoder7.B("\u015d\u0141\u018c\u0190\u015e\u014c\u014f\u016d\u0181\u0189\u0168\u015d", (byte)75, 66);
                        LoginCommand14.encryptedStrings[constants20[34]] = StringDecoder7.E("\u0539\u054f\u054b\u053f\u0564\u0557\u0553\u0584\u0585\u0545\u0578\u0580\u053e\u0567\u055b\u0580\u0562\u056f\u054c\u0566\u0594\u0564\u056c\u0555\u058f\u0576\u0563\u055a\u059d\u058d\u059f\u057c\u0589\u0580\u056f\u056f\u0584\u0578\u055c\u055d\u057b\u0598\u05a0\u056f", (byte)75, 69);
                        LoginCommand14.encryptedStrings[constants20[9]] = StringDecoder7.C("\u04c8\u04de\u04da\u04ce\u04f3\u04e6\u04e2\u0513\u0514\u04d4\u0509\u04f9\u051c\u04ea\u04d9\u051b\u04ef\u050b\u0502\u04fa\u0522\u04fc\u04f9\u0503\u0503\u04f0\u0525\u0514\u0519\u04ec\u0507\u052f\u0503\u04fe\u04f9\u0528\u04ff\u0510\u052c\u052d\u0505\u0522\u0509\u04fe", (byte)75, 67);
                        LoginCommand14.encryptedStrings[constants20[35]] = StringDecoder7.C("\u04d7\u0504\u04fe\u04c4\u04dc\u04eb\u0515\u0500\u04cd\u0512\u04f1\u04f1\u04db\u04d8\u04d8\u0519\u050e\u0518\u04fc\u0501\u04fd\u04dd\u0506\u0501\u04f6\u04fa\u0520\u0500\u0518\u0509\u0527\u04eb\u052b\u04e8\u0510\u051a\u0512\u04f3\u0532\u0521\u0512\u0523\u0537\u04f6\u0539\u051c\u052b\u052f\u053d\u04fb\u051d\u052f\u04fb\u0524\u04f7\u051c\u053d\u04fa\u0539\u0505\u0516\u053d\u052c\u0536", (byte)75, 67);
                        LoginCommand14.encryptedStrings[constants20[29]] = StringDecoder7.E("\u0539\u056f\u054e\u0574\u055a\u0574\u0584\u053e\u0575\u0583\u0557\u0562\u058a\u0548\u0583\u0548\u0568\u0590\u057b\u0594\u054e\u055d\u057e\u0554\u056e\u0574\u0586\u057c\u0592\u0553\u056e\u057e\u058f\u058d\u0577\u0594\u059e\u055f\u0595\u0575\u0561\u0561\u0587\u05a0\u059f\u0583\u0581\u0588\u0568\u056f\u058f\u056d\u0566\u0585\u0597\u058b\u05b3\u058a\u0592\u059c\u0579\u05af\u058f\u0576\u059b\u05bc\u0579\u05b8\u05c5\u057b\u05a3\u057d\u05ba\u05a8\u05c8\u058f", (byte)75, 69);
                        "".length();
                        if (StringDecoder7.C("\u04b6\u04b7\u04b8", (byte)75, 67).length() <= StringDecoder7.B("\u0135\u0136\u0137", (byte)75, 66).length()) break;
                        return;
                    }
                    case 1: {
                        LoginCommand14.encryptedStrings[constants20[0]] = StringDecoder7.E("\u055a\u0538\u0559\u0543\u0570\u0577\u0567\u055c\u0550\u0557\u057a\u056c\u0582\u056b\u054d\u0587\u0547\u055b\u0561\u056c\u055d\u055d\u055a\u055b", (byte)75, 69);
                        LoginCommand14.encryptedStrings[constants20[4]] = StringDecoder7.A("\u014e\u016e\u018b\u018b\u016c\u018d\u0170\u014c\u0185\u0189\u014a\u0191\u0153\u0165\u0165\u0174\u0176\u0187\u0179\u019c\u016e\u0190\u016e\u018e\u0165\u017d\u0174\u01a9\u0176\u01a2\u0184\u015f", (byte)75, 65);
                        LoginCommand14.encryptedStrings[constants20[31]] = StringDecoder7.C("\u04e9\u04c7\u04e8\u04d2\u04ff\u0506\u04f6\u04eb\u04df\u04e6\u050a\u050a\u04f2\u051c\u04fe\u04f4\u0510\u051d\u050f\u04f1\u04db\u0512\u04e9\u04ea", (byte)75, 67);
                        LoginCommand14.encryptedStrings[constants20[32]] = StringDecoder7.E("\u055d\u055b\u057d\u0543\u0559\u054d\u0586\u057b\u0548\u053f\u057a\u0558\u0560\u0579\u057a\u0584\u0580\u0569\u054e\u0573\u0560\u0581\u054c\u058f\u0569\u0597\u0590\u0573\u058e\u0575\u056f\u0591\u0596\u0592\u0559\u0581\u05a0\u057c\u0593\u059c\u0592\u0587\u057e\u05a6\u05a2\u056c\u0584\u0582\u057a\u059c\u057d\u059e\u058a\u0592\u05a4\u0583\u058a\u058c\u05aa\u0585\u0585\u05ab\u05a8\u05b4\u05a1\u059a\u05a2\u0599\u05c5\u059c\u059f\u0580\u05c0\u0592\u05c3\u05bc\u059c\u05a9\u05c2\u05cb\u05ce\u05a3\u05d1\u0593\u0594\u05c3\u059a\u059b", (byte)75, 69);
                        LoginCommand14.encryptedStrings[constants20[33]] = StringDecoder7.B("\u016d\u016e\u0171\u017d\u0163\u014b\u0182\u0160\u0183\u018b\u0192\u015d", (byte)75, 66);
                        LoginCommand14.encryptedStrings[constants20[34]] = StringDecoder7.B("\u0147\u015d\u0159\u014d\u0172\u0165\u0161\u0192\u0193\u0153\u0186\u018e\u014c\u0175\u0169\u018e\u0170\u017d\u015a\u0174\u01a2\u0172\u017a\u0163\u019d\u0184\u0171\u0168\u01ab\u019b\u01ad\u018a\u018c\u018b\u0166\u017a\u0189\u0182\u0166\u01b2\u01aa\u01ad\u01a2\u017d", (byte)75, 66);
                        LoginCommand14.encryptedStrings[constants20[9]] = StringDecoder7.B("\u0147\u015d\u0159\u014d\u0172\u0165\u0161\u0192\u0193\u0153\u0188\u0178\u019b\u0169\u0158\u019a\u016e\u018a\u0181\u0179\u01a1\u017b\u0178\u0182\u0182\u016f\u01a4\u0193\u0198\u016b\u0186\u01ae\u0169\u0199\u016f\u0163\u0190\u0194\u01a9\u0180\u0194\u0177\u0194\u017d", (byte)75, 66);
                        LoginCommand14.encryptedStrings[constants20[35]] = StringDecoder7.C("\u04d7\u0504\u04fe\u04c4\u04dc\u04eb\u0515\u0500\u04cd\u0512\u04f1\u04f1\u04db\u04d8\u04d8\u0519\u050e\u0518\u04fc\u0501\u04fd\u04dd\u0506\u0501\u04f6\u04fa\u0520\u0500\u0518\u0509\u0527\u04eb\u052b\u04e8\u0510\u051a\u0512\u04f3\u0532\u0521\u0512\u0523\u0537\u04f6\u0539\u051c\u052b\u052f\u053d\u04fb\u051d\u052f\u04fb\u0525\u0512\u0543\u0532\u04fa\u0542\u051c\u051b\u052b\u0535\u0537", (byte)75, 67);
                        LoginCommand14.encryptedStrings[constants20[29]] = StringDecoder7.D("\u04c8\u04fe\u04dd\u0503\u04e9\u0503\u0513\u04cd\u0504\u0512\u04e6\u04f1\u0519\u04d7\u0512\u04d7\u04f7\u051f\u050a\u0523\u04dd\u04ec\u050d\u04e3\u04fd\u0503\u0515\u050b\u0521\u04e2\u04fd\u050d\u051e\u051c\u0506\u0523\u052d\u04ee\u0524\u0504\u04f0\u04f0\u0516\u052f\u052e\u0512\u0510\u0517\u04f7\u04fe\u051e\u04fc\u04f5\u0514\u0526\u051a\u0542\u0519\u0521\u052b\u0508\u053e\u051e\u0505\u0507\u054d\u053b\u052a\u054e\u051e\u052a\u0514\u052f\u0517\u054f\u051e", (byte)75, 68);
                        "".length();
                        if ((0xBE ^ 0xB4 ^ (0x44 ^ 0x4B)) != 0) break;
                        return;
                    }
                    case 4: {
                        LoginCommand14.encryptedStrings[constants20[0]] = StringDecoder7.B("\u0186\u015c\u0189\u0151\u0188\u0180\u018a\u0151\u016a\u016c\u0154\u0195\u0182\u016f\u0172\u0172\u0197\u0174\u0158\u015f\u019c\u0191\u0168\u0169", (byte)75, 66);
                        break;
                    }
                    case 2: {
                        LoginCommand14.encryptedStrings[constants20[0]] = StringDecoder7.F("\u0532\u0578\u0573\u055d\u0559\u054d\u0541\u0542\u0583\u0572\u0574\u054f", (byte)75, 70);
                        "".length();
                        if (StringDecoder7.C("\u04b6", (byte)75, 67).length() > 0) break;
                        return;
                    }
                    // Case 3 and any index without a case write nothing.
                    case 3: 
                }
                "".length();
                if (null != null) return;
            }
            "".length();
            if (StringDecoder7.D("\u04b6", (byte)75, 68).length() >= (0x2A ^ 0x2E)) return;
        }
        catch (Throwable throwable) {
            // Lets the caught Throwable leave this method, which declares no checked exceptions,
            // without wrapping it.
            throw LoginCommand14.rethrow(throwable);
        }
    }

    /**
     * The JVM runs the static block before any constructor, so every field used here is already
     * set; playerOnlyFlag is 1, so the last argument is true.
     */
    public LoginCommand14(nLogin nLogin2) {
        super(nLogin2, LoginCommand14.linkText6(nameKeySeed, nameKeyLow), LoginCommand14.linkText7(messageSeed, nameKeyAlt ^ nameKeyB), Arrays.asList(LoginCommand14.buildAliases()), enabledFlag != 0, playerOnlyFlag != 0);
    }

    /**
     * Returns an array of aliasSeed slots with only aliasIndex filled; any other slot stays null
     * and goes into the list as it is, and aliasIndex at or above aliasSeed makes construction
     * fail with ArrayIndexOutOfBoundsException.
     */
    private static String[] buildAliases() {
        String[] stringArray = new String[aliasSeed];
        stringArray[aliasIndex] = LoginCommand14.linkText8(aliasValueKey, nameKeyHigh);
        return stringArray;
    }

    /**
     * The cast to T is erased, so the throwable is thrown as it is while the compiler treats the
     * call as unchecked; the RuntimeException return type only lets callers write throw
     * rethrow(t), and no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Cell 0 caches this helper's CallSite; the first call links it by running the bootstrap with
     * this helper's own name string and the type (int, long) -> String, and later calls reuse the
     * cached site or rethrow the cached LinkageError.
     */
    private static String linkText0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // A LinkageError from linking, including BootstrapMethodError from site, is cached
                // too, so a failed link is never retried and each later call throws the same
                // error.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "-1081028239", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact call type (int, long) -> String; the primitive arguments
            // and the String cast produce it, and CallSiteCache.site has already checked the
            // target against it.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to _756659353, found by name with bootstrapType; a
     * ReflectiveOperationException is converted by failure into a LinkageError and cached in the
     * same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand14.class, "_756659353", LoginCommand14.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        // get throws the cached error when the lookup failed; the linkText helpers call this
        // inside their LinkageError catch, so the error is also cached in their own cell.
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Must match the (Lookup, String, MethodType) -> Object signature of _756659353 exactly, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Serves as the type the bootstrap adapts its target to and as the type site compares the
     * linked target against.
     */
    private static MethodType siteType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same steps as linkText0 on cell 2; execute uses it for the title text.
     */
    private static String linkText1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "1038012611", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps on cell 3; execute uses it for the subtitle when AccountManager.isAuthed is true.
     */
    private static String linkText2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "1277699069", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps on cell 4; execute uses it for the subtitle when the player is not authed.
     */
    private static String linkText3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "-1190938584", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps on cell 5; execute uses it for the first text after a store failure.
     */
    private static String linkText4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "1807019480", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps on cell 6; execute uses it for the second text after a store failure.
     */
    private static String linkText5(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "1679952819", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps on cell 7; the constructor uses it for the first text given to the base class.
     */
    private static String linkText6(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "-551573122", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps on cell 8; the constructor uses it for the second text given to the base class.
     */
    private static String linkText7(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "2086726929", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps on cell 9; buildAliases uses it for its single filled slot.
     */
    private static String linkText8(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(LoginCommand14.bootstrapHandle(), MethodHandles.lookup(), "1160594815", LoginCommand14.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds a linked value for each slot, or the error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Ten cells: 0 and 2 to 9 for the linkText helpers and 1 for the bootstrap handle; once a
         * cell is set, it is never replaced.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        /**
         * An entry holds either a linked value or the error from linking; get checks the error
         * first.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet installs only into an empty cell and the stored entry is read back, so
         * when two threads link the same cell at once, both use whichever entry landed first.
         */
        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The same LinkageError instance is thrown on every call, keeping its original
                // stack trace.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals objectArray[2]; an Error passes through, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested MethodType; a target of another type would make
                // the later invokeExact calls fail, so it is rejected here.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is Lookup; it invokes
         * that handle and passes the result through an identity handle for the class in
         * objectArray[2], which converts it to that type, and throws BootstrapMethodError
         * otherwise.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() >= 2) {
                    if (methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: the cause itself if it already is
         * one, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception
         * type, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            // The new error has only a message and no cause yet, so this single allowed initCause
            // call succeeds; it links the underlying cause, or the exception itself when there is
            // none.
            linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return linkageError;
        }

        /**
         * The same erased-cast rethrow as rethrow: the caught throwable leaves unchanged and no
         * value is ever returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
