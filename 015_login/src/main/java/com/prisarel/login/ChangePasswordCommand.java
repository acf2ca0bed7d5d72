/*
 * Handles a change-password command: a player sender is checked step by step and, once all checks
 * pass, their account password is replaced and a line with their name and address is logged, while
 * any other sender is handed to the scheduler and then to dispatch, which re-issues a server
 * command as that sender. Player messages come from MessageService keys, and other literal text
 * comes from the stringSite methods, each of which builds a CallSite once, caches it in
 * CallSiteCache and invokes it with an index and a key. The static initializer must call
 * initConstantTable first, because most of the static ints and longs, the array sizes and the DES
 * key bytes are computed from constantTable. encryptedStrings2 and decryptedCache2 share indexes,
 * and decryptString fills the cache slot for an index the first time it is asked for.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncChangePasswordEvent;
import com.prisarel.login.api.events.ChangePasswordEvent;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Extends AbstractMessenger over nLogin, and deliver is the entry point; the inherited target
 * supplies the scheduler, the Bukkit server and event dispatch.
 */
public class ChangePasswordCommand extends AbstractMessenger<nLogin> {

    /**
     * Volume for the same-password bass note, built in the static block by rotating
     * constantTable[9] right by constantTable[10] and reading the resulting bits as a float.
     */
    static float soundVolume;
    /**
     * A nonzero value is passed as true to the scheduler when a non-player sender is handed to
     * dispatch.
     */
    static int debugMode;
    /**
     * Exact argument count deliver accepts from a player; any other count gets the usage message.
     */
    static int argumentCount2;
    static int encryptedCount2;
    static int constInt192;
    static int constInt102;
    /**
     * Assigned in initEncryptedStrings, where it is XORed with a fixed mask to give the DES key
     * material.
     */
    static long keySeed;
    /**
     * Base64 text that decryptString reads by index; its length is encryptedCount2, and
     * initEncryptedStrings fills it.
     */
    static String[] encryptedStrings2;
    static int stringCount2;
    /**
     * Like the other constLong fields, this holds a bit-reversed 64-bit literal set in the static
     * block; some are passed directly as stringSite keys, and others are XORed in pairs first, as
     * in constLong08 ^ constLong122.
     */
    static long constLong06;
    static long constLong032;
    static long constLong042;
    static long constLong05;
    static long constLong07;
    static long constLong08;
    static long constLong01;
    static long constLong092;
    static long constLong10;
    static long constLong11;
    static long constLong122;
    static long constLong13;
    static long constLong02;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit down to bit 0, so this is 1, and
     * deliver reads the new password from args[1].
     */
    static int constInt162;
    static int constInt172;
    static int constInt182;
    static int constInt08;
    static int constInt092;
    static int constInt13;
    static int constInt142;
    static int constInt15;
    static int constInt072;
    static int constInt20;
    static int constInt21;
    static int constInt222;
    /**
     * Also 1, by the same reversal, so stringSite1 receives index 1.
     */
    static int constInt232;
    static int constInt01;
    static int constInt02;
    static int constInt03;
    static int constInt04;
    static int constInt052;
    static int constInt06;
    static int constInt112;
    static int constInt122;
    /**
     * Decrypted text per index, where a null slot means that index has not been decrypted yet;
     * stringCount2 and encryptedCount2 are both Integer.reverse(constantTable[26]), so the two
     * arrays have equal length.
     */
    static String[] decryptedCache2;
    /**
     * Source of nearly every other constant; it is null until initConstantTable runs.
     */
    static int[] constantTable;

    static {
        // Must come first: most of the following assignments and both array sizes index into
        // constantTable.
        initConstantTable();
        // x >>> n | x << -n rotates x right by n, because Java keeps only the low five bits of an
        // int shift count, so -n shifts left by 32 - n; for x = 1 and n = 1 the result is
        // 0x80000000. The mask with constantTable[2] then keeps only the bits it allows.
        debugMode = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1]) & constantTable[2];
        // The same rotation, except that the left shift count is (n ^ constantTable[2]) +
        // constantTable[5] instead of -n.
        argumentCount2 = (constantTable[3] >>> constantTable[4] | constantTable[3] << ((constantTable[4] ^ constantTable[2]) + constantTable[5])) & constantTable[2];
        constInt222 = Integer.reverse(constantTable[0]);
        constInt182 = (constantTable[0] >>> constantTable[6] | constantTable[0] << -constantTable[6]) & constantTable[2];
        constInt06 = (constantTable[0] >>> constantTable[7] | constantTable[0] << -constantTable[7]) & constantTable[2];
        constInt21 = Integer.reverse(constantTable[0]);
        constInt162 = Integer.reverse(Integer.MIN_VALUE);
        constInt03 = Integer.reverse(constantTable[0]);
        constInt15 = Integer.reverse(constantTable[0]);
        constInt08 = (constantTable[0] >>> constantTable[8] | constantTable[0] << ((constantTable[8] ^ constantTable[2]) + constantTable[5])) & constantTable[2];
        soundVolume = Float.intBitsToFloat(constantTable[9] >>> constantTable[10] | constantTable[9] << -constantTable[10]);
        constInt13 = constantTable[0] >>> constantTable[11] | constantTable[0] << -constantTable[11];
        constInt142 = Integer.reverse(constantTable[0]);
        constInt20 = Integer.reverse(constantTable[2]);
        // Long.reverse mirrors all 64 bits, so bit 0 of the literal becomes bit 63 of the field.
        constLong06 = Long.reverse(-8658778383462268794L);
        constInt232 = Integer.reverse(Integer.MIN_VALUE);
        constLong032 = Long.reverse(-8658778383462268794L);
        constInt04 = Integer.reverse(constantTable[12]);
        constLong08 = Long.reverse(-6497050562324430714L);
        constLong122 = Long.reverse(2449958197289549824L);
        constInt112 = (constantTable[0] >>> constantTable[13] | constantTable[0] << -constantTable[13]) & constantTable[2];
        constInt122 = Integer.reverse(constantTable[0]);
        constInt072 = constantTable[14] >>> constantTable[15] | constantTable[14] << ((constantTable[15] ^ constantTable[2]) + constantTable[5]);
        constInt01 = constantTable[2] >>> constantTable[16] | constantTable[2] << -constantTable[16];
        constLong042 = Long.reverse(-8658778383462268794L);
        constInt172 = Integer.reverse(constantTable[17]);
        constLong10 = Long.reverse(-8658778383462268794L);
        constInt052 = (constantTable[18] >>> constantTable[19] | constantTable[18] << ((constantTable[19] ^ constantTable[2]) + constantTable[5])) & constantTable[2];
        constLong05 = Long.reverse(-6497050562324430714L);
        constLong07 = Long.reverse(2449958197289549824L);
        constInt092 = constantTable[20] >>> constantTable[21] | constantTable[20] << -constantTable[21];
        constInt02 = Integer.reverse(constantTable[2]);
        constLong01 = Long.reverse(-8658778383462268794L);
        constInt192 = (constantTable[22] >>> constantTable[23] | constantTable[22] << -constantTable[23]) & constantTable[2];
        constLong092 = Long.reverse(-6497050562324430714L);
        constLong11 = Long.reverse(2449958197289549824L);
        constInt102 = (constantTable[24] >>> constantTable[25] | constantTable[24] << ((constantTable[25] ^ constantTable[2]) + constantTable[5])) & constantTable[2];
        constLong13 = Long.reverse(-6497050562324430714L);
        constLong02 = Long.reverse(2449958197289549824L);
        stringCount2 = Integer.reverse(constantTable[26]);
        encryptedCount2 = Integer.reverse(constantTable[26]);
        // Both arrays are allocated here, before initEncryptedStrings writes into
        // encryptedStrings2 and before decryptString reads and fills decryptedCache2.
        decryptedCache2 = new String[stringCount2];
        encryptedStrings2 = new String[encryptedCount2];
        initEncryptedStrings();
    }

    /**
     * Checks a player's request in a fixed order: argument count, account record, login state, new
     * length, sameness, old password, a prefix test, then events. Each rejection sends its own
     * message or text and returns before changePassword is reached.
     */
    @Override
    protected void deliver(Nameable sender, String alias, String[] args) {
        // Non-AuthPlayer senders are not validated here; they are scheduled to dispatch, which
        // re-issues a command for them.
        if (!(sender instanceof AuthPlayer)) {
            target.getScheduler().schedule(debugMode != 0, () -> this.dispatch(sender, args));
            return;
        }

        // The sender's value is used as a Bukkit Player for messages, the sound, the name and the
        // address.
        Player player = (Player) sender.getValue();
        if (args.length != argumentCount2) {
            MessageService.send(player, MessageKey.CHANGE_PASSWORD_USAGE, new Object[constInt222]);
            return;
        }

        String playerName = player.getName();
        // A null account record is reported as a generic error and ends the command.
        AccountRecord session = AccountManager.getSession(playerName).getAccount();
        if (session == null) {
            MessageService.send(player, MessageKey.ERROR, new Object[constInt182]);
            return;
        }

        if (!session.isLoggedIn()) {
            MessageService.send(player, MessageKey.NOT_LOGGED_IN, new Object[constInt06]);
            return;
        }

        // The old password comes from index constInt21, and the new one from args[1] because
        // constInt162 is 1.
        String old = args[constInt21];
        String pass = args[constInt162];
        int len = pass.length();
        // Both bounds are inclusive: with MIN_LENGTH 6 and MAX_LENGTH 16, passwords of 6 and 16
        // characters pass, while 5 and 17 are rejected. Length counts UTF-16 chars.
        if (len < ConfigSetting.MIN_LENGTH.get()) {
            MessageService.send(player, MessageKey.TOO_SHORT, new Object[constInt03]);
            return;
        }

        if (len > ConfigSetting.MAX_LENGTH.get()) {
            MessageService.send(player, MessageKey.TOO_LONG, new Object[constInt15]);
            return;
        }

        // The two typed strings are compared directly before comparePassword runs, so an identical
        // pair is refused even when the old password is wrong.
        if (old.equals(pass)) {
            MessageService.send(player, MessageKey.SAME_PASSWORD, new Object[constInt08]);
            if (ConfigSetting.SOUNDS.isEnabled()) {
                // Pitch is fixed at 1.0, and the volume comes from soundVolume.
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), soundVolume, 1.F);
            }
            return;
        }

        // Runs after the plain string checks; a mismatch stops here and leaves the account
        // unchanged.
        if (!session.comparePassword(old)) {
            MessageService.send(player, MessageKey.WRONG_PASSWORD, new Object[constInt13]);
            return;
        }

        // If either password starts with the prefix text returned by stringSite0 or stringSite1,
        // the sender gets the stringSite6 text through add, and the password is left unchanged.
        if (old.startsWith(stringSite0(constInt142 & constInt20, constLong06))
                || pass.startsWith(stringSite1(constInt232, constLong032))) {
            sender.add(stringSite6(constInt04, constLong08 ^ constLong122));
            return;
        }

        // Both the async and the sync event go through dispatchEvent. A false result returns
        // without any message to the player, and the change below is skipped.
        if (!target.dispatchEvent(
                new AsyncChangePasswordEvent(player),
                new ChangePasswordEvent(playerName, pass)
        )) {
            return;
        }

        // isAuthorized is checked only after changePassword, and when it is false the player sees
        // a generic error instead of the success message.
        session.changePassword(pass);
        if (!session.isAuthorized()) {
            MessageService.send(player, MessageKey.ERROR, new Object[constInt112]);
            return;
        }

        // Success is reported to the player before the log line is built.
        MessageService.send(player, MessageKey.PASSWORD_CHANGED, new Object[constInt122]);

        String ipAddress = player.getAddress().getAddress().getHostAddress();
        String message;
        // Both branches build the player name followed by the address, but the framing text
        // differs depending on whether MessageService is enabled.
        if (MessageService.isEnabled()) {
            message = stringSite3(constInt072 & constInt01, constLong042) + playerName + stringSite2(constInt172, constLong10) + ipAddress;
            if (StringDecoder7.F("", (byte) 51, 70).length() <= 0) {
                return;
            }
        } else {
            message = stringSite5(constInt052, constLong05 ^ constLong07) + playerName + stringSite4(constInt092 & constInt02, constLong01) + ipAddress;
        }
        LoginLogger.logMessage(message);
    }

    /**
     * Fills 35 slots, some from the lengths of StringDecoder7 results and the rest from constant
     * arithmetic. Slot 27 is 0x41 ^ 0x49 = 8 and slot 28 is 0x53 ^ 0x6b = 56, the byte count and
     * shift used to build DES keys.
     */
    static void initConstantTable() {
        constantTable = new int[35];
        constantTable[0] = (((0x50 ^ 0x0 ^ (0x11 ^ 0x3)))) & ((((28) + (116) - (138) + (220)) ^ (120) + (32) - (47) + (55)) ^ (-StringDecoder7.F(
                "",
                (byte)
                        49,
                70).length()));
        constantTable[1] = (0x76 ^ 0x4a);
        constantTable[2] = (-StringDecoder7.C(
                "",
                (byte)
                        49,
                67).length());
        constantTable[3] = (~0x28a3 & 0x20028a3);
        constantTable[4] = ((59) + (186) - (161) + (144)) ^ (((163) + (135) - (291) + (181)));
        constantTable[5] = (StringDecoder7.A(
                "",
                (byte)
                        49,
                65).length());
        constantTable[6] = (((9) + (20) - (-66) + (69)));
        constantTable[7] = (((0x1 ^ 0x38 ^ (0xd4 ^ 0x89))));
        constantTable[8] = (((0xfc ^ 0xaa)));
        constantTable[9] = (~0x83a & 0x41783a);
        constantTable[10] = (((59) + (21) - (29) + (197)));
        constantTable[11] = (((194) + (88) - (56) + (10)) ^ ((40) + (87) - (-23) + (49)));
        constantTable[12] = (-(~0x2062 & 0x247b) & (~0x21c5 & 0x400025dd));
        constantTable[13] = (((0x83 ^ 0xab)) + ((2) + (55) - (-21) + (117)) - ((0xa ^ 0x67)) + ((0xf6 ^ 0x9d)));
        constantTable[14] = (~0x3fa6 & 0x1bfa6);
        constantTable[15] = (((140) + (35) - (127) + (127)));
        constantTable[16] = (((117) + (94) - (104) + (80)) ^ ((73) + (58) - (47) + (88)));
        constantTable[17] = (-(~0x2a00 & 0x7ffb) & (~0x2a04 & 0x20007ffe));
        constantTable[18] = (~0x5266 & 0x50005266);
        constantTable[19] = (((0x2e ^ 0x4a)) + ((0x46 ^ 0x5)) - ((0x9a ^ 0x9e)) + ((0xcf ^ 0x96)));
        constantTable[20] = (~0x28f5 & 0x1828f5);
        constantTable[21] = (((0x13 ^ 0x1)));
        constantTable[22] = (-(~0x1069 & 0x5bfd) & (~0x3424 & 0xe7fb7));
        constantTable[23] = (((0xb2 ^ 0xc3)));
        constantTable[24] = (-(~0x4094 & 0x74ff) & (~0x285 & 0x8036ef));
        constantTable[25] = (((11) + (178) - (-4) + (33)) + ((106) + (130) - (110) + (19)) - ((81) + (0) - (69) + (129)) + ((0x2d ^ 0x23)));
        constantTable[26] = (-(~0x7b5a & 0x70007b5a));
        // 8 is the DES key length and the IV length in bytes.
        constantTable[27] = (0x41 ^ 0x49);
        // 56 is the shift that leaves only the top byte of a long.
        constantTable[28] = (0x53 ^ 0x6b);
        constantTable[29] = (((StringDecoder7.A(
                "",
                (byte)
                        49,
                65).length())));
        constantTable[30] = (((StringDecoder7.C(
                "",
                (byte)
                        49,
                67).length())));
        constantTable[31] = (((73) + (74) - (12) + (7)) ^ ((48) + (43) - (13) + (60)));
        constantTable[32] = (((0xfe ^ 0xa9) ^ (0xe6 ^ 0xb4)));
        constantTable[33] = (((0x94 ^ 0xc5) ^ (0x43 ^ 0x14)));
        constantTable[34] = (((0x20 ^ 0x27)));
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index,
            long key)
            throws InvalidAlgorithmParameterException,
                   InvalidKeyException,
                   InvalidKeySpecException,
                   BadPaddingException,
                   IllegalBlockSizeException {
        // The caller's key is XORed with two fixed masks, so the same index key always yields the
        // same DES key.
        key ^= 0x44L;
        key ^= 0x95220a7d492b11d8L;
        // Cipher and SecretKeyFactory are created fresh inside this branch, so a filled slot needs
        // no crypto setup at all.
        if (decryptedCache2[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B(
                        "",
                        (byte) 50, 66));
                skf = SecretKeyFactory.getInstance(StringDecoder7.B(
                        "",
                        (byte) 50, 66));
            } catch (Exception exception) {
                // A failure to obtain either algorithm becomes an unchecked RuntimeException, and
                // the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.F(
                        "",
                        (byte) 50, 70));
            }
            new String();
            if (((0x6b ^ 0x75) & ~(0 ^ 0x1e)) > (0x45 ^ 0x41)) {
                return null;
            }

            // Splits the long big-endian into 8 bytes: byte 0 is key >>> 56 and byte i is (key <<
            // 8i) >>> 56, so key 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[constantTable[27]];
            keyBytes[constantTable[0]] = (byte) (key >>> constantTable[28]);
            for (int i1 = constantTable[5]; i1 < constantTable[27]; i1++) {
                keyBytes[i1] = (byte) ((key << (i1 * constantTable[27])) >>> constantTable[28]);
                if (((0x4a ^ 0x72) & ~(0xb9 ^ 0x81)) != ((0x26 ^ 0x61) & ~(0xe ^ 0x49))) {
                    return null;
                }
            }
            // The IV is eight zero bytes, and the cipher mode is whatever constantTable[29] holds.
            cipher.init(constantTable[29], skf.generateSecret(
                            new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantTable[27]]));
            // The stored text is Base64; the decrypted bytes are read as UTF-8 and kept in this
            // index's slot.
            byte[] cipherText = Base64.getDecoder().decode(encryptedStrings2[index]);
            decryptedCache2[index] = new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        }
        return decryptedCache2[index];
    }

    /**
     * Re-issues a command as the original sender, built from the stringSite8 prefix followed by
     * args joined with the stringSite7 separator, so arguments a and b become prefix + a +
     * separator + b.
     */
    final void dispatch(Nameable sender, String[] args) {
        target.getBukkitServer().dispatchCommand((CommandSender) sender.getValue(), stringSite8(constInt192, constLong092 ^ constLong11) + String.join(stringSite7(constInt102, constLong13 ^ constLong02), args));
    }

    /**
     * Registers under commandName, ties the enabled state to allowAdminCommands and switches the
     * messenger to async mode.
     */
    public ChangePasswordCommand(String commandName, boolean allowAdminCommands) {
        super(commandName);
        setEnabled(allowAdminCommands);
        setAsyncMode();
    }

    /**
     * Has the (Lookup, String, MethodType) returning Object shape that lookupType describes. It
     * finds a static method of this class by a name and descriptor from StringDecoder7, adapts it
     * to invokedType with asType and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes invokedName and invokedType, with the cause
     * attached.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
                            StringDecoder7.D(
                                    "",
                                    (byte) 39, 68),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A(
                                    "",
                                    (byte) 39, 65),
                                    ChangePasswordCommand.class.getClassLoader()))
                    .asType(invokedType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B(
                    "",
                    (byte) 39, 66) + invokedName + StringDecoder7.E(
                    "",
                    (byte) 39, 69) + invokedType.toString(), exception);
        }
    }

    /**
     * Sets keySeed, derives a DES key from it the same way decryptString does, and assigns Base64
     * text from StringDecoder7 into encryptedStrings2 inside a round-numbered switch. Any
     * Throwable is passed on unchanged through rethrow, and because this runs from the static
     * block, a failure stops class initialisation.
     */
    static void initEncryptedStrings() {
        try {
            keySeed = 6989981475058461605L;
            // Uses the same mask as the second XOR in decryptString.
            long key = keySeed ^ 0x95220a7d492b11d8L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C(
                    "",
                    (byte) 96, 67));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.D(
                    "",
                    (byte) 96, 68));
            byte[] keyBytes = new byte[constantTable[27]];
            keyBytes[constantTable[0]] = (byte) (key >>> constantTable[28]);
            for (int i1 = constantTable[5]; i1 < constantTable[27]; i1++) {
                keyBytes[i1] = (byte) ((key << (i1 * constantTable[27])) >>> constantTable[28]);
                if (StringDecoder7.E("", (byte) 96, 69).length()
                        <= StringDecoder7.E("", (byte) 96, 69).length()) {
                    return;
                }
            }
            cipher.init(constantTable[29], skf.generateSecret(
                            new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantTable[27]]));
            int rounds = constantTable[5];
            int round = constantTable[0];
            while (round < rounds) {
                // Each case writes slots chosen through constantTable, and a later round
                // overwrites slots an earlier one wrote, so the text left in a slot is from the
                // last round that reached it. Round 3 and unlisted rounds fall to default and
                // change nothing.
                switch (round) {
                    case 0:
                        encryptedStrings2[constantTable[0]] = StringDecoder7.A(
                                "",
                                (byte) 96, 65);
                        encryptedStrings2[constantTable[5]] = StringDecoder7.A(
                                "",
                                (byte) 96, 65);
                        encryptedStrings2[constantTable[29]] = StringDecoder7.A(
                                "",
                                (byte) 96, 65);
                        encryptedStrings2[constantTable[30]] = StringDecoder7.D(
                                "",
                                (byte) 96, 68);
                        encryptedStrings2[constantTable[31]] = StringDecoder7.A(
                                "",
                                (byte) 96, 65);
                        encryptedStrings2[constantTable[32]] = StringDecoder7.D(
                                "",
                                (byte) 96, 68);
                        encryptedStrings2[constantTable[33]] = StringDecoder7.C(
                                "",
                                (byte) 96, 67);
                        encryptedStrings2[constantTable[34]] = StringDecoder7.F(
                                "",
                                (byte) 96, 70);
                        encryptedStrings2[constantTable[27]] = StringDecoder7.C(
                                "",
                                (byte) 96, 67);
                        new String();
                        if (StringDecoder7.F(
                                "",
                                (byte) 96, 70).length() <= 0) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings2[constantTable[0]] = StringDecoder7.B(
                                "",
                                (byte) 96, 66);
                        encryptedStrings2[constantTable[5]] = StringDecoder7.D(
                                "",
                                (byte) 96, 68);
                        encryptedStrings2[constantTable[29]] = StringDecoder7.F(
                                "",
                                (byte) 96, 70);
                        encryptedStrings2[constantTable[30]] = StringDecoder7.A(
                                "",
                                (byte) 96, 65);
                        encryptedStrings2[constantTable[31]] = StringDecoder7.A(
                                "",
                                (byte) 96, 65);
                        encryptedStrings2[constantTable[32]] = StringDecoder7.D(
                                "",
                                (byte) 96, 68);
                        encryptedStrings2[constantTable[33]] = StringDecoder7.F(
                                "",
                                (byte) 96, 70);
                        encryptedStrings2[constantTable[34]] = StringDecoder7.C(
                                "",
                                (byte) 96, 67);
                        encryptedStrings2[constantTable[27]] = StringDecoder7.C(
                                "",
                                (byte) 96, 67);
                        new String();
                        if ((0x59 ^ 0x5d) < StringDecoder7.A(
                                "",
                                (byte) 96, 65).length()) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings2[constantTable[0]] = StringDecoder7.B(
                                "",
                                (byte) 96, 66);
                        new String();
                        if (((0x54 ^ 0x71) & (~(9 ^ 0x2c))) >= StringDecoder7.E(
                                "",
                                (byte) 96, 69).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings2[constantTable[0]] = StringDecoder7.B(
                                "",
                                (byte) 96, 66);
                        break;
                    default:
                        break;
                }
                round++;
                if (StringDecoder7.F("", (byte) 96, 70).length() == 0) {
                    return;
                }
            }
            if (StringDecoder7.F("", (byte) 96, 70).length()
                    == StringDecoder7.A("", (byte) 96, 65).length()) {
                return;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Because of erasure, the cast to T checks nothing, so the Throwable is thrown as it is, even
     * when it is checked. The RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int index, long key) {
        // Uses cell 0: the first call builds a CallSite from stringHandle with stringType, and a
        // LinkageError is cached instead, so later calls rethrow it rather than retry.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact demands the exact (int, long) returning String type, so the String cast
            // and the primitive argument types must stay as written.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static MethodHandle stringHandle() {
        // Cell 1 holds the one handle that every stringSite method uses; a reflective failure is
        // turned into a LinkageError by failure and cached like the other cells.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChangePasswordCommand.class, "", lookupType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType lookupType() {
        // The (Lookup, String, MethodType) returning Object signature that site calls the handle
        // with.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        // (int, long) returning String; site checks the new CallSite's target against exactly this
        // type.
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        // Same pattern as stringSite0 with cell 2; stringSite2 to stringSite8 use cells 3 to 9, so
        // no two methods share a cell.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static String stringSite2(int index, long key) {
        // Cell 3, used for the middle text of the log line when MessageService is enabled.
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static String stringSite3(int index, long key) {
        // Cell 4, used for the leading text of the log line when MessageService is enabled.
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static String stringSite4(int index, long key) {
        // Cell 5, used for the middle text of the log line when MessageService is disabled.
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static String stringSite5(int index, long key) {
        // Cell 6, used for the leading text of the log line when MessageService is disabled.
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static String stringSite6(int index, long key) {
        // Cell 7, used for the text sent when a password matches the prefix test.
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static String stringSite7(int index, long key) {
        // Cell 8, used for the separator that dispatch puts between arguments.
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    private static String stringSite8(int index, long key) {
        // Cell 9, used for the prefix of the command that dispatch issues.
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(stringHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable first) {
            throw CallSiteCache.pass(first);
        }
    }

    /**
     * One result per cell, either a value or a LinkageError, stored in an AtomicReferenceArray of
     * 10 cells and never replaced once set.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet from null lets the first stored result win; a thread that loses the
            // race reads back the winner's entry, so all callers see one result per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on every access, so a failed lookup is never retried.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Calls the handle with (lookup, name, type) and requires a CallSite whose target
                // type equals objectArray[2]. Errors pass through unchanged, and any other
                // throwable is wrapped in BootstrapMethodError.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned
         * directly. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the underlying cause, or the exception itself when it has no cause.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * The same unchecked rethrow as rethrow, used when a CallSite target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
