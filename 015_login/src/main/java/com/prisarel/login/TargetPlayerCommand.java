/*
 * Implements a console-only command that forces login for a named online player. It refuses, with
 * a message, a player sender, a sender without the permission, a wrong argument count, an offline
 * player, a missing or unregistered account, and a locked name, before it calls the controller's
 * forceLogin and reports to the sender and to LoginLogger. The permission node, usage text and
 * report texts come from decodeString0 to decodeString15. Each of these lazily links a CallSite
 * through the shared CallLinkage cache and invokes it with an int and a long read from static
 * fields. Those fields, the constantPool table and the two string arrays are filled by the static
 * initializer, which must run initConstantPool before deriving anything and must size the arrays
 * before initEncryptedStrings writes into them.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Every refusal except the player-sender case, and the success line, go through source.add to
 * whoever ran the command; only the audit line goes to LoginLogger.
 */
public class TargetPlayerCommand extends BukkitCommandBase {
    /**
     * Slot that aliases() fills in its one-element array; it comes from rotating constantPool[0]
     * in the static block.
     */
    static int firstIndex;
    /**
     * Passed to the base constructor as a boolean by comparing with zero; it is
     * Integer.reverse(Integer.MIN_VALUE), which is 1, so the argument is true.
     */
    static int enabledFlagA;
    static int keyPartA;
    /**
     * longKeyA, I, U, S, M, Y, J, L and K all hold the same reversed literal, so every XOR pair
     * that execute or the constructor hands to a decoder yields one shared key value.
     */
    static long longKeyA;
    static int emptyArgsA;
    /**
     * Also Integer.reverse(Integer.MIN_VALUE) = 1, so forceLogin is always called with true.
     */
    static int forceFlag;
    /**
     * longKeyB, C, D, N, T, V and W share a second reversed literal and are passed to decoders
     * without any XOR.
     */
    static long longKeyB;
    static int argCountA;
    static long longKeyC;
    static int argCountB;
    static int intKeyA;
    static int argIndexB;
    static int intKeyB;
    static long longKeyD;
    static int intKeyC;
    /**
     * Length of decodedStrings; reversing constantPool[34] (0x08000000) gives 16.
     */
    static int stringCount;
    static int intKeyD;
    static int argIndexC;
    static int enabledFlagB;
    /**
     * Base64 text per string position, written by initEncryptedStrings and read by decryptString;
     * sized by decodedCount.
     */
    static String[] encryptedStrings;
    /**
     * longKeyE, H, F, O, X, R, G, P and Q all hold Long.reverse(0xA000000000000000L), which is 5,
     * the right-hand side of each key pair.
     */
    static long longKeyE;
    static int intKeyE;
    /**
     * Length of encryptedStrings; computed exactly like stringCount, so both arrays have 16 slots.
     */
    static int decodedCount;
    static int emptyArgsB;
    /**
     * Index of the player name in args; Integer.reverse(Integer.MIN_VALUE) = 1, so the second
     * argument is used.
     */
    static int argIndexA;
    static long longKeyF;
    /**
     * Fifty ints filled by initConstantPool and read as array sizes, indexes, shift distances and
     * the cipher's init argument; it must exist before any other static field is derived.
     */
    static int[] constantPool;
    static int intKeyF;
    static long longKeyG;
    static long longKeyH;
    static int intKeyG;
    static long longKeyI;
    static int argCountC;
    static long longKeyJ;
    static long longKeyK;
    static int intKeyH;
    static long longKeyL;
    static long longKeyM;
    static int intKeyI;
    static long longKeyN;
    static int intKeyN;
    static int intKeyK;
    static long longKeyO;
    static int argCountD;
    static long longKeyP;
    static int intKeyL;
    static long longKeyQ;
    static int intKeyM;
    /**
     * Cache of decrypted text by position; a null entry means that position has not been decrypted
     * yet.
     */
    static String[] decodedStrings;
    static int argIndexD;
    static long longKeyR;
    static int argCountE;
    static int intKeyJ;
    /**
     * Exact args.length that execute accepts; Integer.reverse(0x40000000) makes it 2.
     */
    static int argCountF;
    static long longKeyS;
    static long longKeyT;
    static int argCountG;
    static long longKeyU;
    /**
     * Set at the start of initEncryptedStrings, then XORed with the same constant that
     * decryptString mixes into its own key.
     */
    static long seedKey;
    static long longKeyV;
    static long longKeyW;
    static int intKeyO;
    static long longKeyX;
    static int argCountH;
    static int intKeyP;
    static long longKeyY;

    /**
     * Runs only after the static block, so the decoders called here already have their keys and
     * string tables; the command name and second text come from decodeString13 and decodeString14,
     * and the alias list from aliases().
     */
    public TargetPlayerCommand(nLogin login) {
        super(login, decodeString13(intKeyM, longKeyK ^ longKeyE), decodeString14(intKeyB, longKeyT),
                Arrays.asList(aliases()), enabledFlagA != 0, enabledFlagB != 0);
    }

    /**
     * Builds an array of argCountC = 1 element and puts decodeString15's text at firstIndex, keyed
     * with keyPartA & intKeyI and longKeyV.
     */
    private static String[] aliases() {
        String[] ALIASES = new String[argCountC];
        ALIASES[firstIndex] = decodeString15(keyPartA & intKeyI, longKeyV);
        return ALIASES;
    }

    /**
     * Each guard reports and returns, so forceLogin runs only when the sender is not an
     * AuthPlayer, holds the decoded permission, passes exactly argCountF arguments, and the named
     * player is online, has an account, is registered and is not locked.
     */
    @Override
    public void execute(Nameable source, String[] args) {
        // An AuthPlayer sender gets CONSOLE_ONLY sent to its Player object directly, and nothing
        // else happens.
        if (source instanceof AuthPlayer) {
            MessageService.send((Player) source.getValue(), MessageKey.CONSOLE_ONLY, new Object[argCountH]);
            return;
        }
        // The permission node text comes from decodeString0 with key longKeyI ^ longKeyH.
        if (!source.exists(decodeString0(intKeyE, longKeyI ^ longKeyH))) {
            source.add(MessageService.format(MessageKey.NO_PERMISSION, new Object[argCountB]));
            return;
        }
        // With argCountF = 2, a call with one or three arguments gets the USAGE message instead of
        // running.
        if (args.length != argCountF) {
            MessageKey messageKey = MessageKey.USAGE;
            Object[] messageArgs = new Object[argCountG];
            // Usage text is decodeString2's text, then the command name in lower case, then
            // decodeString1's text, placed at argIndexC of a one-slot array, since argCountG = 1.
            messageArgs[argIndexC] = String.valueOf(new StringBuilder().append(decodeString2(intKeyD, longKeyW))
                    .append(getName().toLowerCase()).append(decodeString1(intKeyJ, longKeyU ^ longKeyF)));
            source.add(MessageService.format(messageKey, messageArgs));
            return;
        }
        // Looks up the online player named by args[1]; getPlayer yields null when nobody matching
        // is online.
        Player player = Bukkit.getServer().getPlayer(args[argIndexA]);
        if (player == null) {
            source.add(MessageService.format(MessageKey.PLAYER_OFFLINE, new Object[emptyArgsB]));
            return;
        }
        // The session's account can be null for a player without a stored account; that case is
        // handled right below.
        AccountRecord session = AccountManager.getSession(player).getAccount();
        if (session == null) {
            source.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[emptyArgsA]));
            return;
        }
        // An account that reports not registered stops here, and the target's name is the only
        // format argument.
        if (!session.isRegistered()) {
            MessageKey messageKey = MessageKey.NOT_LOGGED_IN;
            Object[] messageArgs = new Object[argCountE];
            messageArgs[argIndexD] = player.getName();
            source.add(MessageService.format(messageKey, messageArgs));
            return;
        }
        // Locking is checked by player name through AccountManager, only after both account checks
        // pass.
        if (AccountManager.isLocked(player.getName())) {
            MessageKey messageKey = MessageKey.PLAYER_PENDING;
            // argCountD is 64 rotated right by 166: the distance masks to 6, 64 >>> 6 = 1, and 64
            // << 26 overflows to 0, so this array has one slot.
            Object[] messageArgs = new Object[argCountD];
            messageArgs[argIndexB] = player.getName();
            source.add(MessageService.format(messageKey, messageArgs));
            return;
        }
        // forceFlag is 1, so the controller receives true; both messages below are built only
        // after this call returns.
        plugin.getController().forceLogin(session, forceFlag != 0);
        // The name is read from the account record, not the Player, and is reused in both
        // messages.
        String username = session.getName();
        String applied1;
        // isEnabled selects between two prefix and suffix pairs around the same username:
        // decodeString4 and 3, or decodeString6 and 5.
        if (MessageService.isEnabled()) {
            applied1 = String.valueOf(new StringBuilder().append(decodeString4(intKeyC, longKeyS ^ longKeyO)).append(username)
                    .append(decodeString3(intKeyF, longKeyM ^ longKeyX)));
            "".length();
            if ((47 + 23 - -101 + 15 ^ 18 + 76 - 65 + 161) <= 0) {
                return;
            }
        } else {
            applied1 = String.valueOf(new StringBuilder().append(decodeString6(intKeyN, longKeyC)).append(username)
                    .append(decodeString5(intKeyG, longKeyY ^ longKeyR)));
        }
        // The confirmation built above goes back to the sender.
        source.add(applied1);
        String applied2;
        // The audit line inserts the sender's name between the second and third decoded parts,
        // again choosing the decoders by isEnabled.
        if (MessageService.isEnabled()) {
            applied2 = String.valueOf(new StringBuilder().append(decodeString9(intKeyO, longKeyN)).append(username)
                    .append(decodeString8(intKeyA, longKeyJ ^ longKeyG))
                    .append(source.getName())
                    .append(decodeString7(argCountA, longKeyL ^ longKeyP)));
            "".length();
            if (((0x17 ^ 0x5a) & ~(0x14 ^ 0x59)) != 0) {
                return;
            }
        } else {
            applied2 = String.valueOf(new StringBuilder().append(decodeString12(intKeyL, longKeyD)).append(username)
                    .append(decodeString11(intKeyH & intKeyP, longKeyB))
                    .append(source.getName())
                    .append(decodeString10(intKeyK, longKeyA ^ longKeyQ)));
        }
        // The audit line is written only to LoginLogger, never back to the sender.
        LoginLogger.logMessage(applied2);
    }

    // Bootstrap for the string call sites: links them to the decrypting method.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class whose name and descriptor come from
        // StringDecoder7, adapts it with asType to the requested call type, and wraps it in a
        // MutableCallSite so that invokeExact can call its target.
        try {
            return new MutableCallSite(lookup.findStatic(TargetPlayerCommand.class,
                    StringDecoder7.E("", (byte) 65, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 65, 69),
                    TargetPlayerCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // site name and type, with the original exception as cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("", (byte) 65, 65)).append(name)
                    .append(StringDecoder7.F("", (byte) 65, 70))
                    .append(type.toString())), e);
        }
    }

    /**
     * Fills fifty entries from literal arithmetic and from lengths of StringDecoder7 results;
     * entries 0, 2, 6, 22, 37 and 38 depend on those lengths, so StringDecoder7 must be usable
     * before this runs.
     */
    static void initConstantPool() {
        constantPool = new int[50];
        constantPool[0] = (2 + 52 - -58 + 15 ^ (0x2c ^ 0x33)) & (0x3c ^ 0x2e ^ (8 ^ 0x7a)
                ^ -StringDecoder7.F("", (byte) 89, 70).length());
        constantPool[1] = 0x74 ^ 1 ^ (0x7c ^ 0x38);
        constantPool[2] = -StringDecoder7.C("", (byte) 89, 67).length();
        constantPool[3] = -(~0x6e61 & 0x7eef) & (~0x2522 & 0x37af);
        constantPool[4] = 70 + 125 - 70 + 44;
        constantPool[5] = 84 + 116 - 164 + 95;
        // Used as the starting index of both key-byte loops and as the round limit in
        // initEncryptedStrings.
        constantPool[6] = StringDecoder7.D("", (byte) 89, 68).length();
        constantPool[7] = ~0x348 & 0x400348;
        constantPool[8] = 0x17 ^ 0x42;
        constantPool[9] = 27 + 92 - -32 + 14 + (0x97 ^ 0xab) - (102 + 138 - 233 + 137) + (0x65 ^ 0x15);
        constantPool[10] = 0x9c ^ 0xb6 ^ (0x27 ^ 0x28);
        constantPool[11] = 106 + 178 - 154 + 64;
        constantPool[12] = -(~0x1800 & 0x3946) & (~0x4632 & 0x7f77);
        constantPool[13] = 169 + 61 - 221 + 226;
        constantPool[14] = 28 + 24 - -7 + 98 + (0xc4 ^ 0xb1) - (0xfe ^ 0xbc) + (6 ^ 0xc);
        // Evaluates to 0x40000000; the static block reverses it into argCountF = 2.
        constantPool[15] = ~0x3d44 & 0x40003d44;
        constantPool[16] = -(~0x918 & 0x7bbd) & (~0x85b & 0x7eff);
        constantPool[17] = 24 + 33 - 46 + 221 ^ 19 + 48 - -63 + 30;
        constantPool[18] = -(~0x1645 & 0x60001645);
        // (0xa3 ^ 0xaf) ^ (0x23 ^ 0x6f) = 0x0c ^ 0x4c = 64; the static block rotates it by entry
        // 20 into argCountD.
        constantPool[19] = 0xa3 ^ 0xaf ^ (0x23 ^ 0x6f);
        // 4 + 139 - 31 + 54 = 166; used as an int shift distance, only 166 & 31 = 6 counts.
        constantPool[20] = 4 + 139 - 31 + 54;
        constantPool[21] = -(~0x4ad4 & 0x6ff6) & (~0xa92 & 0x60002fb3);
        constantPool[22] = -(-StringDecoder7.E("", (byte) 89, 69)
                .length() & (~0 & 0x7fffffff));
        constantPool[23] = 27 + 79 - 97 + 118;
        constantPool[24] = ~0x18e2 & 0x100018e2;
        constantPool[25] = ~0x5086 & 0x51a6;
        constantPool[26] = -(~0x1799 & 0x1ffd) & (~0x38c & 0x14bef);
        constantPool[27] = 0x96 ^ 0xc7 ^ (0xee ^ 0x92);
        constantPool[28] = -(~0x5e2f & 0x30005e2f);
        constantPool[29] = ~0x1f43 & 0x30001f43;
        constantPool[30] = -(-(~0x222 & 0x76ff) & (~0x321 & 0x500077fd));
        constantPool[31] = ~0x30b8 & 0x700030b8;
        constantPool[32] = ~0xc0e & 0xfc0e;
        constantPool[33] = 0x7c ^ 0x30;
        // Evaluates to 0x08000000, bit 27; Integer.reverse moves it to bit 4, so both string
        // arrays get 16 slots.
        constantPool[34] = ~0xa4a & 0x8000a4a;
        // 0x56 ^ 0x5e = 8, the key byte count, which covers the 8 bytes that DESKeySpec reads.
        constantPool[35] = 0x2e ^ 0x78 ^ (0x79 ^ 0x27);
        // 0x38 = 56: an unsigned right shift by 56 keeps only the top byte of a long.
        constantPool[36] = 0xf ^ 0x37;
        constantPool[37] = StringDecoder7.E("", (byte) 89, 69).length();
        constantPool[38] = StringDecoder7.E("", (byte) 89, 69).length();
        // Entries 39 to 44 evaluate to 4, 5, 6, 7, 9 and 10, and entries 45 to 49 to 11 through
        // 15; with entry 35 (8) these are the literal slot numbers that initEncryptedStrings
        // writes.
        constantPool[39] = 0x7a ^ 0x7e;
        constantPool[40] = 0xe ^ 0xb;
        constantPool[41] = 0x4e ^ 0x48;
        constantPool[42] = 0x7b ^ 0x7c;
        constantPool[43] = 0x9e ^ 0x97;
        constantPool[44] = 0x8c ^ 0x86;
        constantPool[45] = 0x5c ^ 0x6f ^ (0x4a ^ 0x72);
        // Additive operators bind tighter than ^, so this is 207 ^ 195 = 12.
        constantPool[46] = 41 + 122 - 111 + 155 ^ 59 + 189 - 144 + 91;
        constantPool[47] = 4 ^ 0x6e ^ (0xf9 ^ 0x9e);
        constantPool[48] = 9 ^ 0x62 ^ (0xec ^ 0x89);
        constantPool[49] = 0x18 ^ 0x5e ^ (0x8f ^ 0xc6);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int position, long dataKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with 5 and a fixed constant; for a dataKey built as X ^ 5, like
        // the paired static keys, the 5 cancels and leaves X ^ the constant.
        long seedMixed = dataKey ^ 5L ^ 0xa8ab394f496bc51L;
        // Decrypts only on the first request for a position; later calls go straight to the cached
        // value below.
        if (decodedStrings[position] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Algorithm names come from StringDecoder7; a missing provider becomes a
                // RuntimeException that drops the original cause.
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 93, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 93, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67));
            }
            "".length();
            if (((0x7b ^ 0x1c ^ (0x19 ^ 0x3d)) & (0xa ^ 4 ^ (0xd2 ^ 0x9f)
                    ^ -StringDecoder7.C("", (byte) 93, 67).length())) > 0) {
                return null;
            }
            // Eight bytes (constantPool[35]); the top byte of seedMixed goes into slot
            // constantPool[0].
            byte[] dataKeyBytes = new byte[constantPool[35]];
            dataKeyBytes[constantPool[0]] = (byte) (seedMixed >>> constantPool[36]);
            int loopIndex = constantPool[6];
            while (loopIndex < constantPool[35]) {
                // Byte i is the i-th byte from the top of seedMixed: shifting left by 8*i drops
                // the higher bytes and >>> 56 keeps the next one, so for i = 1 it takes bits 55 to
                // 48.
                dataKeyBytes[loopIndex] = (byte) (seedMixed << loopIndex * constantPool[35] >>> constantPool[36]);
                loopIndex++;
                "".length();
                if (StringDecoder7.F("", (byte) 93, 70).length()
                        == -StringDecoder7.D("", (byte) 93, 68).length()) {
                    return null;
                }
            }
            // The first init argument, the cipher mode, is constantPool[37]; the key comes from
            // dataKeyBytes through DESKeySpec and the factory, with an IV of constantPool[35]
            // bytes.
            cipher.init(constantPool[37], keyFactory.generateSecret(new DESKeySpec(dataKeyBytes)),
                    new IvParameterSpec(new byte[constantPool[35]]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8; if
            // doFinal throws, the slot stays null and the next call tries again.
            decodedStrings[position] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[position])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[position];
    }

    /**
     * Called once from the static block after both arrays exist; any Throwable is rethrown
     * unchecked, so a failure here aborts class initialization.
     */
    static void initEncryptedStrings() {
        try {
            // The key is seedKey XOR the same constant that decryptString uses.
            seedKey = -8967520798457061316L;
            long key = seedKey ^ 0xa8ab394f496bc51L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 30, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 30, 67));
            // Same big-endian split as in decryptString: 8 bytes, most significant first.
            byte[] keyBytes = new byte[constantPool[35]];
            keyBytes[constantPool[0]] = (byte) (key >>> constantPool[36]);
            int index = constantPool[6];
            while (index < constantPool[35]) {
                keyBytes[index] = (byte) (key << index * constantPool[35] >>> constantPool[36]);
                index++;
                "".length();
                if (StringDecoder7.E("", (byte) 30, 69).length() == 0) {
                    return;
                }
            }
            cipher.init(constantPool[37], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantPool[35]]));
            // The loop runs from constantPool[0] up to constantPool[6], both StringDecoder7
            // lengths, and each pass picks a case by its round number.
            int rounds = constantPool[6];
            int round = constantPool[0];
            while (round < rounds) {
                switch (round) {
                    // Makes sixteen assignments: to the slots at constantPool[0], [6], [37] and
                    // [38], and to the literal slots 4 to 15 (entry 35 is 8).
                    case 0:
                        {
                            encryptedStrings[constantPool[0]] = StringDecoder7.B("", (byte) 30, 66);
                            encryptedStrings[constantPool[6]] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[constantPool[37]] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[constantPool[38]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[39]] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[constantPool[40]] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[constantPool[41]] = StringDecoder7.F("", (byte) 30, 70);
                            encryptedStrings[constantPool[42]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[35]] = StringDecoder7.B("", (byte) 30, 66);
                            encryptedStrings[constantPool[43]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[44]] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[constantPool[45]] = StringDecoder7.E("", (byte) 30, 69);
                            encryptedStrings[constantPool[46]] = StringDecoder7.B("", (byte) 30, 66);
                            encryptedStrings[constantPool[47]] = StringDecoder7.E("", (byte) 30, 69);
                            encryptedStrings[constantPool[48]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[49]] = StringDecoder7.F("", (byte) 30, 70);
                            "".length();
                            if (StringDecoder7.B("", (byte) 30, 66).length()
                                    <= -StringDecoder7.F("", (byte) 30, 70).length()) {
                                return;
                            }
                            break;
                        }
                    // Writes the same sixteen slots again, so when both case 0 and case 1 run,
                    // case 1's texts are the ones that remain.
                    case 1:
                        {
                            encryptedStrings[constantPool[0]] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[constantPool[6]] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[constantPool[37]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[38]] = StringDecoder7.B("", (byte) 30, 66);
                            encryptedStrings[constantPool[39]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[40]] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[constantPool[41]] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[constantPool[42]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[35]] = StringDecoder7.E("", (byte) 30, 69);
                            encryptedStrings[constantPool[43]] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[constantPool[44]] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[constantPool[45]] = StringDecoder7.F("", (byte) 30, 70);
                            encryptedStrings[constantPool[46]] = StringDecoder7.A("", (byte) 30, 65);
                            encryptedStrings[constantPool[47]] = StringDecoder7.D("", (byte) 30, 68);
                            encryptedStrings[constantPool[48]] = StringDecoder7.C("", (byte) 30, 67);
                            encryptedStrings[constantPool[49]] = StringDecoder7.A("", (byte) 30, 65);
                            "".length();
                            if (((0xe7 ^ 0xc0 ^ (0x12 ^ 0x63))
                                    & (StringDecoder7.E("", (byte) 30, 69).length() ^ (0x70 ^ 0x27)
                                    ^ -StringDecoder7.E("", (byte) 30, 69).length())) > 0) {
                                return;
                            }
                            break;
                        }
                    // Replaces only the slot at constantPool[0] and leaves the others as earlier
                    // rounds set them.
                    case 2:
                        {
                            encryptedStrings[constantPool[0]] = StringDecoder7.B("", (byte) 30, 66);
                            "".length();
                            if (StringDecoder7.E("", (byte) 30, 69).length()
                                    == StringDecoder7.C("", (byte) 30, 67).length()) {
                                return;
                            }
                            break;
                        }
                    // There is no case 3; round 3, like any value other than 0, 1, 2 or 4, falls
                    // to default and changes nothing.
                    case 4:
                        encryptedStrings[constantPool[0]] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    default:
                        break;
                }
                // Increments after the switch, so each round number is visited once, in ascending
                // order.
                round++;
                "".length();
                if (-StringDecoder7.F("", (byte) 30, 70).length()
                        >= ((0xe9 ^ 0xc3) & ~(0x27 ^ 0xd))) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.C("", (byte) 30, 67).length()
                    <= StringDecoder7.E("", (byte) 30, 69).length()) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the given Throwable unchanged; because T is erased, checked exceptions escape without
     * a throws clause. It never returns normally, and the return type only lets callers write
     * throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a CallSite through bootstrapHandle and site(), then stores
     * it or the LinkageError; later calls reuse the cell. invokeExact needs the target to be
     * exactly (int, long) returning String, which site() verifies.
     */
    private static String decodeString0(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at the same time, keep stores only the first result and both
                // continue with that stored entry.
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of linking again.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // get() rethrows a stored error; otherwise the site's current target is invoked with
            // the int and long unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of the static method in this class with bootstrapType's signature;
     * every decoder shares it, so the lookup happens at most once.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(TargetPlayerCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted by failure() into the matching LinkageError
                // before it is stored.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Parameters (Lookup, String, MethodType) returning Object, the same parameter and return
     * types as bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Parameters (int, long) returning String, matching the decoders' own signatures; site()
     * compares the linked target's type against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; it supplies the text that follows the command name in the usage line.
     */
    private static String decodeString1(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; it supplies the text that precedes the command name in the usage line.
     */
    private static String decodeString2(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; it gives the confirmation suffix when MessageService is enabled, keyed with longKeyM
     * ^ longKeyX.
     */
    private static String decodeString3(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; it gives the confirmation prefix when MessageService is enabled.
     */
    private static String decodeString4(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; it gives the confirmation suffix when MessageService is disabled.
     */
    private static String decodeString5(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; it gives the confirmation prefix when MessageService is disabled, keyed with the
     * unpaired longKeyC.
     */
    private static String decodeString6(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; it ends the audit line when MessageService is enabled.
     */
    private static String decodeString7(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; it sits between the username and the sender name in the enabled audit line.
     */
    private static String decodeString8(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; it opens the audit line when MessageService is enabled.
     */
    private static String decodeString9(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; it ends the audit line when MessageService is disabled.
     */
    private static String decodeString10(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; it fills the middle of the disabled audit line and receives intKeyH & intKeyP as
     * its int.
     */
    private static String decodeString11(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; it opens the audit line when MessageService is disabled.
     */
    private static String decodeString12(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; it supplies the command name passed to the base constructor.
     */
    private static String decodeString13(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; it supplies the constructor's second text argument, keyed with the unpaired
     * longKeyT.
     */
    private static String decodeString14(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the last cell; it supplies the single alias built in aliases().
     */
    private static String decodeString15(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Caches linked call sites and method handles, or the error met while linking them, per slot.
    private static final class CallLinkage {
        /**
         * One cell per caller: 0 for decodeString0, 1 for bootstrapHandle, and 2 to 16 for
         * decodeString1 to decodeString15, which is why the length is 17.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(17);
        /**
         * Each entry holds either a value or an error; every keep call passes null for one of
         * them.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell, and the get afterwards returns whichever entry
         * won, so racing callers all agree on one result.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed once keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and rejects any result that is not a
         * CallSite or whose target type differs from arguments[2]; Errors pass through unchanged
         * and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This equality check is what makes the later invokeExact with (int, long)
                // returning String valid.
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
         * Requires a bootstrap that takes at least two parameters with Lookup first, then passes
         * its result through an identity handle for the class in arguments[2], which casts the
         * value to that class.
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
         * A cause that is already a LinkageError is returned as it is; otherwise later checks
         * override earlier ones, and any type not listed becomes IncompatibleClassChangeError.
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
            // The cause is set to the exception's own cause when it has one, otherwise to the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, for callers that go through this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Must run first, because every field assignment below reads constantPool.
        TargetPlayerCommand.initConstantPool();
        // x >>> n | x << -n is a right rotation by n & 31, since Java masks int shift distances to
        // five bits; here entry 1 is 49, so constantPool[0] rotates right by 17 before the mask
        // with constantPool[2].
        TargetPlayerCommand.intKeyM = (TargetPlayerCommand.constantPool[0]
                >>> TargetPlayerCommand.constantPool[1]
                | TargetPlayerCommand.constantPool[0]
                << -TargetPlayerCommand.constantPool[1])
                & TargetPlayerCommand.constantPool[2];
        // Long.reverse mirrors all 64 bits; -6917529027641081856L is 0xA000000000000000, so
        // longKeyE becomes 5.
        TargetPlayerCommand.longKeyK = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyE = Long.reverse(-6917529027641081856L);
        TargetPlayerCommand.intKeyB = TargetPlayerCommand.constantPool[3]
                >>> TargetPlayerCommand.constantPool[4]
                | TargetPlayerCommand.constantPool[3]
                << -TargetPlayerCommand.constantPool[4];
        TargetPlayerCommand.longKeyT = Long.reverse(-7204545400769924671L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, the alias array
        // length.
        TargetPlayerCommand.argCountC = Integer.reverse(Integer.MIN_VALUE);
        // A second rotation form in which the left shift uses (n ^ constantPool[2]) +
        // constantPool[6] instead of -n, so the result depends on those two length-derived
        // entries.
        TargetPlayerCommand.firstIndex = TargetPlayerCommand.constantPool[0]
                >>> TargetPlayerCommand.constantPool[5]
                | TargetPlayerCommand.constantPool[0]
                << (TargetPlayerCommand.constantPool[5]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6];
        TargetPlayerCommand.keyPartA = TargetPlayerCommand.constantPool[7]
                >>> TargetPlayerCommand.constantPool[8]
                | TargetPlayerCommand.constantPool[7]
                << (TargetPlayerCommand.constantPool[8]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6];
        TargetPlayerCommand.intKeyI = TargetPlayerCommand.constantPool[2]
                >>> TargetPlayerCommand.constantPool[9]
                | TargetPlayerCommand.constantPool[2]
                << (TargetPlayerCommand.constantPool[9]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6];
        TargetPlayerCommand.longKeyV = Long.reverse(-7204545400769924671L);
        TargetPlayerCommand.enabledFlagA = Integer.reverse(Integer.MIN_VALUE);
        TargetPlayerCommand.enabledFlagB = (TargetPlayerCommand.constantPool[0]
                >>> TargetPlayerCommand.constantPool[10]
                | TargetPlayerCommand.constantPool[0]
                << (TargetPlayerCommand.constantPool[10]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6])
                & TargetPlayerCommand.constantPool[2];
        TargetPlayerCommand.argCountH = (TargetPlayerCommand.constantPool[0]
                >>> TargetPlayerCommand.constantPool[11]
                | TargetPlayerCommand.constantPool[0]
                << (TargetPlayerCommand.constantPool[11]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6])
                & TargetPlayerCommand.constantPool[2];
        TargetPlayerCommand.intKeyE = (TargetPlayerCommand.constantPool[12]
                >>> TargetPlayerCommand.constantPool[13]
                | TargetPlayerCommand.constantPool[12]
                << -TargetPlayerCommand.constantPool[13])
                & TargetPlayerCommand.constantPool[2];
        TargetPlayerCommand.longKeyI = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyH = Long.reverse(-6917529027641081856L);
        TargetPlayerCommand.argCountB = TargetPlayerCommand.constantPool[0]
                >>> TargetPlayerCommand.constantPool[14]
                | TargetPlayerCommand.constantPool[0]
                << (TargetPlayerCommand.constantPool[14]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6];
        // Integer.reverse(0x40000000) = 2, the argument count that execute requires.
        TargetPlayerCommand.argCountF = Integer.reverse(TargetPlayerCommand.constantPool[15]);
        TargetPlayerCommand.argCountG = Integer.reverse(Integer.MIN_VALUE);
        TargetPlayerCommand.argIndexC = TargetPlayerCommand.constantPool[0]
                >>> TargetPlayerCommand.constantPool[11]
                | TargetPlayerCommand.constantPool[0]
                << (TargetPlayerCommand.constantPool[11]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6];
        TargetPlayerCommand.intKeyD = (TargetPlayerCommand.constantPool[16]
                >>> TargetPlayerCommand.constantPool[17]
                | TargetPlayerCommand.constantPool[16]
                << -TargetPlayerCommand.constantPool[17])
                & TargetPlayerCommand.constantPool[2];
        TargetPlayerCommand.longKeyW = Long.reverse(-7204545400769924671L);
        TargetPlayerCommand.intKeyJ = Integer.reverse(TargetPlayerCommand.constantPool[18]);
        TargetPlayerCommand.longKeyU = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyF = Long.reverse(-6917529027641081856L);
        // Equal to 1, so the player name is read from args[1].
        TargetPlayerCommand.argIndexA = Integer.reverse(Integer.MIN_VALUE);
        TargetPlayerCommand.emptyArgsB = Integer.reverse(TargetPlayerCommand.constantPool[0]);
        TargetPlayerCommand.emptyArgsA = Integer.reverse(TargetPlayerCommand.constantPool[0]);
        TargetPlayerCommand.argCountE = Integer.reverse(Integer.MIN_VALUE);
        TargetPlayerCommand.argIndexD = Integer.reverse(TargetPlayerCommand.constantPool[0]);
        // Rotating 64 right by 166 gives 1, as traced in execute.
        TargetPlayerCommand.argCountD = TargetPlayerCommand.constantPool[19]
                >>> TargetPlayerCommand.constantPool[20]
                | TargetPlayerCommand.constantPool[19]
                << -TargetPlayerCommand.constantPool[20];
        TargetPlayerCommand.argIndexB = Integer.reverse(TargetPlayerCommand.constantPool[0]);
        // Equal to 1, which makes forceLogin's flag true.
        TargetPlayerCommand.forceFlag = Integer.reverse(Integer.MIN_VALUE);
        TargetPlayerCommand.intKeyC = Integer.reverse(TargetPlayerCommand.constantPool[21]);
        TargetPlayerCommand.longKeyS = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyO = Long.reverse(-6917529027641081856L);
        TargetPlayerCommand.intKeyF = (TargetPlayerCommand.constantPool[22]
                >>> TargetPlayerCommand.constantPool[23]
                | TargetPlayerCommand.constantPool[22]
                << (TargetPlayerCommand.constantPool[23]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6])
                & TargetPlayerCommand.constantPool[2];
        TargetPlayerCommand.longKeyM = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyX = Long.reverse(-6917529027641081856L);
        TargetPlayerCommand.intKeyN = Integer.reverse(TargetPlayerCommand.constantPool[24]);
        TargetPlayerCommand.longKeyC = Long.reverse(-7204545400769924671L);
        TargetPlayerCommand.intKeyG = TargetPlayerCommand.constantPool[25]
                >>> TargetPlayerCommand.constantPool[10]
                | TargetPlayerCommand.constantPool[25]
                << -TargetPlayerCommand.constantPool[10];
        TargetPlayerCommand.longKeyY = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyR = Long.reverse(-6917529027641081856L);
        TargetPlayerCommand.intKeyO = (TargetPlayerCommand.constantPool[26]
                >>> TargetPlayerCommand.constantPool[27]
                | TargetPlayerCommand.constantPool[26]
                << -TargetPlayerCommand.constantPool[27])
                & TargetPlayerCommand.constantPool[2];
        TargetPlayerCommand.longKeyN = Long.reverse(-7204545400769924671L);
        TargetPlayerCommand.intKeyA = Integer.reverse(TargetPlayerCommand.constantPool[28]);
        TargetPlayerCommand.longKeyJ = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyG = Long.reverse(-6917529027641081856L);
        TargetPlayerCommand.argCountA = Integer.reverse(TargetPlayerCommand.constantPool[29]);
        TargetPlayerCommand.longKeyL = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyP = Long.reverse(-6917529027641081856L);
        TargetPlayerCommand.intKeyL = Integer.reverse(TargetPlayerCommand.constantPool[30]);
        TargetPlayerCommand.longKeyD = Long.reverse(-7204545400769924671L);
        TargetPlayerCommand.intKeyH = Integer.reverse(TargetPlayerCommand.constantPool[31]);
        TargetPlayerCommand.intKeyP = Integer.reverse(TargetPlayerCommand.constantPool[2]);
        TargetPlayerCommand.longKeyB = Long.reverse(-7204545400769924671L);
        TargetPlayerCommand.intKeyK = (TargetPlayerCommand.constantPool[32]
                >>> TargetPlayerCommand.constantPool[33]
                | TargetPlayerCommand.constantPool[32]
                << (TargetPlayerCommand.constantPool[33]
                ^ TargetPlayerCommand.constantPool[2])
                + TargetPlayerCommand.constantPool[6])
                & TargetPlayerCommand.constantPool[2];
        TargetPlayerCommand.longKeyA = Long.reverse(4324669645298545089L);
        TargetPlayerCommand.longKeyQ = Long.reverse(-6917529027641081856L);
        // Both counts are 16, from reversing 0x08000000, so the two arrays created below have the
        // same length.
        TargetPlayerCommand.stringCount = Integer.reverse(TargetPlayerCommand.constantPool[34]);
        TargetPlayerCommand.decodedCount = Integer.reverse(TargetPlayerCommand.constantPool[34]);
        // Both arrays must exist before initEncryptedStrings fills one of them and before any
        // decryption reads the other.
        TargetPlayerCommand.decodedStrings = new String[TargetPlayerCommand.stringCount];
        TargetPlayerCommand.encryptedStrings = new String[TargetPlayerCommand.decodedCount];
        // Last step; if it throws, class initialization fails and the command cannot be
        // constructed.
        initEncryptedStrings();
    }
}
