/*
 * Carries out an administrator's request to remove one account's registration, and supplies every
 * text the command prints from a table of encrypted strings. handle checks the argument count and
 * resolves the account. It lets an UNREGISTER event decide whether to go on, then, under the
 * account's lock, re-checks, unregisters, fires a password-update event, kicks any online player
 * and reports the result with the elapsed time. The static initializer sets every numeric field,
 * sizes both string arrays and fills the encrypted table. Each decryptCallN links a call site
 * through the bootstrap method on first use, caches that outcome in CallSiteLinkage.cells, and
 * invokes it with an index and a key to obtain a string.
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
 * Command whose name and settings are handed to BaseCommand in the constructor; every string it
 * passes up or prints comes from the indexed decryption helpers below, so any exception in the
 * static initializer leaves the class unusable.
 */
public class AdminUnregisterCommand extends BaseCommand {

    private  static int intConst1;
    private  static int intConst2;
    private  static int intConst3;
    private  static int intConst4;
    private  static int intConst5;
    private  static long longConst1;
    private  static long longConst2;
    private  static long longConst3;
    private  static int intConst6;
    private  static long longConst4;
    private  static long longConst5;
    private  static long longConst6;
    private  static long longConst7;
    private  static float floatConst1;
    private  static int intConst7;
    private  static int intConst8;
    private  static int intConst9;
    private  static int intConst10;
    private  static int intConst11;
    private  static int intConst12;
    private  static int intConst13;
    private  static long longConst8;
    private  static int intConst14;
    private  static long longConst9;
    private  static int intConst15;
    private  static int intConst16;
    private  static int intConst17;
    private  static int intConst18;
    private  static int intConst19;
    private  static long longConst10;
    private  static int intConst20;
    private  static int intConst21;
    private  static long longConst11;
    private  static long longConst12;
    private  static int intConst22;
    private  static int intConst23;
    private  static int intConst24;
    private  static long longConst13;
    private  static long longConst14;
    private  static int intConst25;
    private  static int intConst26;
    private  static long longConst15;
    private  static int intConst27;
    private  static long longConst16;
    private  static int intConst28;
    private  static long longConst17;
    private  static int intConst29;
    private  static int intConst30;
    private  static long longConst18;
    private  static long longConst19;
    private  static int intConst31;
    private  static int intConst32;
    private  static long longConst20;
    private  static int intConst33;
    private  static int intConst34;
    private  static int intConst35;
    private  static long longConst21;
    /**
     * Holds Base64 text per index; the static initializer sizes it to 26 and initEncryptedStrings
     * fills slots 0 to 25, and a decodes the slot matching its index argument, so an index of 26
     * or more throws ArrayIndexOutOfBoundsException.
     */
    private  static String[] encryptedStrings;
    private  static long longConst22;
    private  static int intConst36;
    private  static int intConst37;
    private  static long longConst23;
    private  static int intConst38;
    private  static long longConst24;
    private  static int intConst39;
    private  static int intConst40;
    private  static int intConst41;
    private  static int intConst42;
    private  static int intConst43;
    private  static int intConst44;
    private  static long longConst25;
    private  static long longConst26;
    private  static int intConst45;
    private  static int intConst46;
    private  static long longConst27;
    private  static long longConst28;
    private  static int intConst47;
    private  static int intConst48;
    private  static int intConst49;
    private  static long longConst29;
    private  static int intConst50;
    private  static long longConst30;
    private  static int intConst51;
    private  static int intConst52;
    private  static int intConst53;
    private  static int intConst54;
    private  static int intConst55;
    private  static int intConst56;
    private  static int intConst57;
    private  static int intConst58;
    private  static int intConst59;
    private  static int intConst60;
    private  static long longConst31;
    private  static long longConst32;
    private  static long longConst33;
    private  static long longConst34;
    private  static int intConst61;
    private  static int intConst62;
    private  static int intConst63;
    private  static int intConst64;
    private  static long longConst35;
    /**
     * Same length as encryptedStrings; a slot stays null until a first decrypts that index, and
     * later calls return the stored string without touching the cipher. No lock guards it, so two
     * threads reaching an empty slot together may each decrypt and store.
     */
    private  static String[] decryptedCache;
    private  static long longConst36;
    private  static int intConst65;
    private  static long longConst37;
    private  static int intConst66;
    private  static int intConst67;
    private  static int intConst68;
    private  static int intConst69;
    private  static int intConst70;
    private  static long longConst38;
    private  static int intConst71;
    private  static long longConst39;
    private  static long longConst40;
    private  static int intConst72;
    /**
     * Initialized in its declaration, before the static block runs, to Integer.reverse(0), which
     * is 0; the constructor ANDs it with intConst67 (Integer.reverse(-1), that is -1), so the
     * constructor's first string always uses index 0.
     */
    private  static int intConst73 = Integer.reverse(0);
    private  static float floatConst2;
    private  static long longConst41;
    private  static int intConst74;
    private  static int intConst75;

    /**
     * Runs once from the static initializer, after both string arrays exist; it prepares a DES
     * cipher in decrypt mode from a key derived from longConst30, then stores one encoded entry in
     * each slot of encryptedStrings.
     */
    private static void initEncryptedStrings() {
        try {
            longConst30 = 3464459734431409316L;
            // Mixes the fixed seed with the same 64-bit constant that a also XORs in, giving the
            // eight key bytes built below.
            long keyBits = longConst30 ^ 0x9f8d1a524d0b11a3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits keyBits into bytes, most significant first: shifting left by pos * 8 drops
            // the higher bytes and >>> 56 keeps the next one, so 0x0102030405060708 would give
            // bytes 01 through 08; DESKeySpec reads these eight bytes as the key.
            keyBytes[0] = (byte)((int)(keyBits >>> 56));
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)((int)(keyBits << pos * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight bytes long, matching the DES block
            // size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    // Writes each index from 0 to 25, matching the array length of 26 set in the
                    // static block, so no slot of encryptedStrings is left null.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 70, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                }
            }
        } catch (Throwable thrown) {
            // rethrow hands back any throwable with its original type, checked ones included, so a
            // failure here leaves the static initializer and the JVM then fails initialization of
            // the class.
            throw rethrow(thrown);
        }
    }

    /**
     * Entry point for the command: it stops early with a usage message, on a missing account or on
     * an unregistered account, and unregisters only when the UNREGISTER event returns true and a
     * second check under the account's lock still finds the account registered. Replies go to
     * mediator, the sender that ran the command.
     */
    @Override
    public void handle(MessageSender4 mediator, String[] args) {
        // intConst30 is Integer.reverse(1073741824); 1073741824 is 2^30, and reversing moves bit
        // 30 to bit 1, giving 2, so exactly two arguments are accepted and any other count,
        // including none, prints the usage built around this.getName().
        if (args.length != intConst30) {
            MessageSender.send(mediator, MessageKeys.USAGE, decryptCall0(intConst43, longConst8 ^ longConst4) + this.getName() + decryptCall1(intConst10, longConst24 ^ longConst33));
        } else {
            // The timer starts before the account lookup, so the duration in the last message
            // covers lookup, both events, unregistering and messaging.
            CountdownTimer clock = new CountdownTimer();
            // intConst6 is a rotate right of 4194304 (2^22) by 118; int shifts use only the low
            // five bits, so it rotates by 22 and yields 1, making args[1] the target name.
            String playerOrUsername = args[intConst6];
            PlayerRegistry registry = this.enableCache.getAccountRepository();
            // Resolution is delegated to the repository along with the sender, the mode and the
            // full argument array; a null result ends the command with nothing further sent from
            // this method.
            CommandSender2 account = registry.findAccount(mediator, this.mode, args, playerOrUsername);
            if (account == null) {
                return;
            }

            // This first check runs without the lock, so an unregistered account is reported
            // cheaply; the same check is repeated inside the lock because the state can change in
            // between.
            if (!account.isRegistered()) {
                // Two messages go out: the NOT_REGISTERED text and then a FAILURE marker; the
                // locked re-check sends the same pair.
                MessageSender.send(mediator, MessageKeys.NOT_REGISTERED);
                MessageSender.send(mediator, MessageType.FAILURE);
            } else {
                String actualUsername = account.getName();
                // Looks for an online player under the account's stored name; when none is found
                // authPlayer stays null, the UUID falls back to the account's own and the kick
                // below is skipped.
                AuthPlayer authPlayer = this.enableCache.getPlayerRegistry().findPlayer(actualUsername);
                UUID uuid = authPlayer != null ? authPlayer.getUniqueId() : account.getUuid();
                // The event result gates everything else: when fire returns false, the method ends
                // with no message to the sender.
                if (this.enableCache.fire(EventEnum.UNREGISTER, authPlayer, uuid, account.getName(), UnregisterSource.BY_ADMIN)) {
                    // Holding account.lock makes the re-check and the unregister one step relative
                    // to any other code that synchronizes on the same lock object.
                    synchronized (account.lock) {
                        // Re-check under the lock, the account may have changed meanwhile
                        if (!account.isRegistered()) {
                            MessageSender.send(mediator, MessageKeys.NOT_REGISTERED);
                            MessageSender.send(mediator, MessageType.FAILURE);
                            return;
                        }

                        if (authPlayer != null) {
                            // An online player's name replaces the stored one for the log line,
                            // the password event and the messages; the UNREGISTER event above was
                            // still fired with account.getName().
                            actualUsername = authPlayer.getName();
                        }

                        // A false result from the repository sends UNREGISTER_FAILED and FAILURE
                        // instead of any success output.
                        if (registry.unregister(account)) {
                            // Writes one log line naming the affected user and the sender who ran
                            // the command, with decrypted text around each name.
                            Logger2.log(decryptCall2(intConst11, longConst39 ^ longConst15) + actualUsername + decryptCall3(intConst75, longConst7 ^ longConst17) + mediator.getName() + decryptCall4(intConst65 & intConst17, longConst20));
                            // The finally block makes the kick run even if firing the password
                            // event throws; that exception still leaves handle after the kick, and
                            // the success messages are then skipped.
                            try {
                                // Fired with null in the argument after the name and with source
                                // BY_ADMIN, using the UUID chosen before the lock.
                                this.enableCache.fire(EventEnum.PASSWORD_UPDATE_EVENT, authPlayer, uuid, actualUsername, null, UpdatePasswordSource.BY_ADMIN);
                            } finally {
                                if (authPlayer != null) {
                                    // The kick text is built for this player from UNREGISTER_KICK
                                    // and run asynchronously on the player.
                                    authPlayer.runCommandAsync(MessageSender.reverseMinInt(MessageKeys.UNREGISTER_KICK, authPlayer));
                                }

                            }

                            // Sent before the detailed lines; floatConst1 and floatConst2 are set
                            // in the static block from bit patterns passed through
                            // Float.intBitsToFloat.
                            MessageSender.send(mediator, MessageType.SUCCESS, floatConst1, floatConst2);
                            // Extra lines appear only when the account is premium and its UUID
                            // equals its Mojang id; getUuid must not return null here, or equals
                            // throws NullPointerException.
                            if (account.isPremium() && account.getUuid().equals(account.getMojangId())) {
                                // isFlagged picks one of two three-line groups, each inserting the
                                // username into its second and third lines; the line after the
                                // branch is sent in both cases.
                                if (this.isFlagged()) {
                                    MessageSender.send(mediator, decryptCall5(intConst39 & intConst3, longConst16));
                                    MessageSender.send(mediator, decryptCall6(intConst62 & intConst24, longConst14) + actualUsername + decryptCall7(intConst70, longConst2 ^ longConst32));
                                    MessageSender.send(mediator, decryptCall8(intConst54, longConst35 ^ longConst26) + actualUsername + decryptCall9(intConst60, longConst13 ^ longConst1));
                                } else {
                                    MessageSender.send(mediator, decryptCall10(intConst19, longConst23));
                                    MessageSender.send(mediator, decryptCall11(intConst37 & intConst40, longConst12) + actualUsername + decryptCall12(intConst31, longConst37 ^ longConst10));
                                    MessageSender.send(mediator, decryptCall13(intConst22, longConst6 ^ longConst19) + actualUsername + decryptCall14(intConst16 & intConst38, longConst36));
                                }

                                MessageSender.send(mediator, decryptCall15(intConst13, longConst18 ^ longConst29));
                            }

                            // isFlagged also chooses which pair of strings surrounds the username
                            // here, so the flag affects this line for every account, premium or
                            // not.
                            MessageSender.send(mediator, this.isFlagged() ? decryptCall16(intConst29, longConst40 ^ longConst34) + actualUsername + decryptCall17(intConst8 & intConst72, longConst22) : decryptCall18(intConst5, longConst38 ^ longConst31) + actualUsername + decryptCall19(intConst35, longConst11 ^ longConst5));
                            MessageSender.send(mediator, decryptCall20(intConst18 & intConst51, longConst28));
                            // intConst28 is Integer.reverse(2^30), which is 2, passed to
                            // clock.format with TimeUnit.MILLISECONDS to render the time since the
                            // timer started.
                            MessageSender.send(mediator, decryptCall21(intConst1 & intConst27, longConst25) + clock.format(TimeUnit.MILLISECONDS, intConst28) + decryptCall22(intConst71 & intConst48, longConst3));
                        } else {
                            // Sent while still holding the lock, like every message in this block.
                            MessageSender.send(mediator, MessageKeys.UNREGISTER_FAILED);
                            MessageSender.send(mediator, MessageType.FAILURE);
                        }
                    }
                }
            }
        }
    }

    // Decrypts the string at the given index once and caches it; bootstrap looks this method up by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x1e and with the constant used in initEncryptedStrings,
        // so changing either constant changes the DES key for every index.
        long keyBits = key ^ 0x1eL ^ 0x9f8d1a524d0b11a3L;
        // Decryption happens only on the first request for an index; afterwards the stored result
        // is returned whatever key is passed, so a later call with a different key still gets the
        // first string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failed cipher or key-factory lookup becomes a RuntimeException whose message comes
            // from StringDecoder7, without the original exception as its cause.
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 126, 69));
            }
            // Same big-endian byte split as in initEncryptedStrings, so both derive their keys
            // from 64-bit inputs in the same way.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(keyBits >>> 56));
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)((int)(keyBits << pos * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted in one doFinal call and read as UTF-8;
            // a wrong key or bad padding raises BadPaddingException and a length that is not a
            // multiple of eight raises IllegalBlockSizeException, both leaving the slot null.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Links each call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // Looks up a static method of this class by a name built from a byte array and a
        // descriptor string from StringDecoder7, loaded with this class's loader; asType converts
        // it to the exact type the caller requested, which site checks later, and the handle is
        // wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(caller.findStatic(AdminUnregisterCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 96, 70), AdminUnregisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure is rethrown as a RuntimeException whose message
            // includes the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70) + name + StringDecoder7.A("", (byte) 96, 65) + type.toString(), e);
        }
    }

    // Obfuscated constants used as indices, keys and array sizes
    static {
        // Every value here is either Integer.reverse or Long.reverse of a literal, or x >>> n | x
        // << -n, a rotate right by n mod 32 (~n + 1 equals -n), and & ~0 leaves a value unchanged.
        // For example, Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1. The
        // arrays are sized and filled last, after every constant is set.
        intConst67 = Integer.reverse(-1);
        longConst27 = Long.reverse(6711971513351546892L);
        intConst52 = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1, with all bits set, by any amount gives -1, so intConst69 is -1; the
        // constructor ANDs it with intConst52, which is 1, to get index 1.
        intConst69 = (-1 >>> 189 | -1 << ~189 + 1) & ~0;
        longConst41 = Long.reverse(6711971513351546892L);
        // For an int, shift distances of 64 and -64 reduce to 0, so both halves are 1 and
        // intConst58 is 1; the constructor turns it into true with != 0.
        intConst58 = 1 >>> 64 | 1 << -64;
        // intConst41 is 0, which the constructor passes on as false.
        intConst41 = Integer.reverse(0);
        intConst33 = Integer.reverse(Integer.MIN_VALUE);
        intConst66 = Integer.reverse(0);
        intConst15 = Integer.reverse(1073741824);
        longConst9 = Long.reverse(2676746247227582476L);
        longConst21 = Long.reverse(8646911284551352320L);
        intConst30 = Integer.reverse(1073741824);
        intConst34 = Integer.reverse(Integer.MIN_VALUE);
        intConst4 = Integer.reverse(0);
        intConst43 = Integer.reverse(-1073741824);
        longConst8 = Long.reverse(2676746247227582476L);
        longConst4 = Long.reverse(8646911284551352320L);
        intConst10 = Integer.reverse(536870912);
        longConst24 = Long.reverse(2676746247227582476L);
        longConst33 = Long.reverse(8646911284551352320L);
        intConst6 = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
        intConst49 = Integer.reverse(0);
        intConst21 = Integer.reverse(536870912);
        intConst26 = (0 >>> 165 | 0 << ~165 + 1) & ~0;
        intConst64 = 2048 >>> 11 | 2048 << -11;
        intConst42 = Integer.reverse(1073741824);
        intConst14 = 402653184 >>> 91 | 402653184 << -91;
        intConst46 = Integer.reverse(0);
        intConst57 = Integer.reverse(0);
        intConst11 = (655360 >>> 17 | 655360 << -17) & ~0;
        longConst39 = Long.reverse(2676746247227582476L);
        longConst15 = Long.reverse(8646911284551352320L);
        intConst75 = (25165824 >>> 118 | 25165824 << ~118 + 1) & ~0;
        longConst7 = Long.reverse(2676746247227582476L);
        longConst17 = Long.reverse(8646911284551352320L);
        intConst65 = Integer.reverse(-536870912);
        intConst17 = Integer.reverse(-1);
        longConst20 = Long.reverse(6711971513351546892L);
        intConst36 = Integer.reverse(0);
        intConst74 = Integer.reverse(-1610612736);
        intConst2 = Integer.reverse(0);
        intConst61 = Integer.reverse(Integer.MIN_VALUE);
        intConst68 = Integer.reverse(1073741824);
        intConst23 = Integer.reverse(-1073741824);
        intConst63 = (268435456 >>> 26 | 268435456 << -26) & ~0;
        intConst55 = Integer.reverse(0);
        intConst59 = 0 >>> 121 | 0 << -121;
        floatConst1 = Float.intBitsToFloat(Integer.reverse(3714));
        floatConst2 = Float.intBitsToFloat(Integer.reverse(514));
        intConst39 = Integer.reverse(268435456);
        intConst3 = (-1 >>> 217 | -1 << ~217 + 1) & ~0;
        longConst16 = Long.reverse(6711971513351546892L);
        intConst45 = (0 >>> 250 | 0 << ~250 + 1) & ~0;
        intConst62 = Integer.reverse(-1879048192);
        intConst24 = (-1 >>> 34 | -1 << -34) & ~0;
        longConst14 = Long.reverse(6711971513351546892L);
        intConst70 = Integer.reverse(1342177280);
        longConst2 = Long.reverse(2676746247227582476L);
        longConst32 = Long.reverse(8646911284551352320L);
        intConst25 = Integer.reverse(0);
        intConst54 = Integer.reverse(-805306368);
        longConst35 = Long.reverse(2676746247227582476L);
        longConst26 = Long.reverse(8646911284551352320L);
        intConst60 = (6291456 >>> 147 | 6291456 << ~147 + 1) & ~0;
        longConst13 = Long.reverse(2676746247227582476L);
        longConst1 = Long.reverse(8646911284551352320L);
        intConst50 = Integer.reverse(0);
        intConst19 = (106496 >>> 205 | 106496 << ~205 + 1) & ~0;
        longConst23 = Long.reverse(6711971513351546892L);
        intConst20 = Integer.reverse(0);
        intConst37 = (58720256 >>> 246 | 58720256 << ~246 + 1) & ~0;
        intConst40 = Integer.reverse(-1);
        longConst12 = Long.reverse(6711971513351546892L);
        intConst31 = 960 >>> 230 | 960 << ~230 + 1;
        longConst37 = Long.reverse(2676746247227582476L);
        longConst10 = Long.reverse(8646911284551352320L);
        intConst9 = Integer.reverse(0);
        intConst22 = (65536 >>> 236 | 65536 << -236) & ~0;
        longConst6 = Long.reverse(2676746247227582476L);
        longConst19 = Long.reverse(8646911284551352320L);
        intConst16 = (8912896 >>> 179 | 8912896 << ~179 + 1) & ~0;
        intConst38 = -1 >>> 3 | -1 << -3;
        longConst36 = Long.reverse(6711971513351546892L);
        intConst53 = 0 >>> 211 | 0 << -211;
        intConst13 = 1179648 >>> 48 | 1179648 << -48;
        longConst18 = Long.reverse(2676746247227582476L);
        longConst29 = Long.reverse(8646911284551352320L);
        intConst12 = (0 >>> 250 | 0 << ~250 + 1) & ~0;
        intConst29 = Integer.reverse(-939524096);
        longConst40 = Long.reverse(2676746247227582476L);
        longConst34 = Long.reverse(8646911284551352320L);
        intConst8 = Integer.reverse(671088640);
        intConst72 = -1 >>> 131 | -1 << -131;
        longConst22 = Long.reverse(6711971513351546892L);
        intConst5 = Integer.reverse(-1476395008);
        longConst38 = Long.reverse(2676746247227582476L);
        longConst31 = Long.reverse(8646911284551352320L);
        intConst35 = Integer.reverse(1744830464);
        longConst11 = Long.reverse(2676746247227582476L);
        longConst5 = Long.reverse(8646911284551352320L);
        intConst56 = Integer.reverse(0);
        intConst18 = Integer.reverse(-402653184);
        intConst51 = (-1 >>> 120 | -1 << -120) & ~0;
        longConst28 = Long.reverse(6711971513351546892L);
        intConst7 = 0 >>> 34 | 0 << ~34 + 1;
        intConst1 = Integer.reverse(402653184);
        intConst27 = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
        longConst25 = Long.reverse(6711971513351546892L);
        intConst28 = Integer.reverse(1073741824);
        intConst71 = Integer.reverse(-1744830464);
        intConst48 = Integer.reverse(-1);
        longConst3 = Long.reverse(6711971513351546892L);
        intConst47 = Integer.reverse(0);
        intConst44 = Integer.reverse(1476395008);
        intConst32 = Integer.reverse(1476395008);
        // intConst44 and intConst32 are both Integer.reverse(1476395008); that literal has bits
        // 30, 28 and 27 set, which reverse to bits 1, 3 and 4, giving 2 + 8 + 16 = 26 slots for
        // each array.
        decryptedCache = new String[intConst44];
        encryptedStrings = new String[intConst32];
        // Must come after both allocations: initEncryptedStrings writes into encryptedStrings, and
        // a later reads decryptedCache at the same indices.
        initEncryptedStrings();
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, is thrown unchanged
     * without a throws clause at the caller; the RuntimeException return type lets callers write
     * throw rethrow(...), and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The first two strings come from index 0 (0 & -1) and index 1 (1 & -1), and the next two
     * arguments are true and false from intConst58 and intConst41. The last string comes from
     * index 2 (Integer.reverse(2^30)) with a key that is the XOR of two reversed longs.
     */
    public AdminUnregisterCommand(BootstrapContext context) {
        super(context, decryptCall23(intConst73 & intConst67, longConst27), decryptCall24(intConst52 & intConst69, longConst41), intConst58 != 0, intConst41 != 0, decryptCall25(intConst15, longConst9 ^ longConst21));
    }

    /**
     * Each decryptCallN follows one pattern with its own cell: read the cell, link on first use,
     * then invoke the linked target with the given index and key. Linking resolves bootstrapHandle
     * and calls it through CallSiteLinkage.site with this class's lookup, an empty name and the
     * (int, long) String type.
     */
    private static String decryptCall0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep stores only the first result and both go on
                // with that stored entry.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell, so this call and every later one rethrows
                // the same error from get() instead of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, so the int
            // and long parameters and the String cast must stay as written or a
            // WrongMethodTypeException results.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the target's exception with its own type, including checked ones from
            // decryption such as BadPaddingException.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 2 because cell 1 belongs to bootstrapHandle; from here on each decryptCallN uses
     * cell N + 1.
     */
    private static String decryptCall1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptCall24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26 is the highest index of the 27-element cells array, so another helper of this kind
     * would need a larger array.
     */
    private static String decryptCall25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds a static method of this class with the bootstrapType signature and caches the handle
     * in cell 1, which all 26 linking paths share; after the first stored result, later calls
     * reuse it without a new lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AdminUnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure becomes a matching LinkageError through failure and
                // is cached like any other linkage error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        // Returns the cached handle, or rethrows the cached error.
        return (MethodHandle)linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, matching the parameters of
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature (int, long) returning String: both the type requested from bootstrap and the exact
     * type every invokeExact call must match.
     */
    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Immutable pair of a linked value and the LinkageError met while linking; callers pass either
     * a value with a null error or a null value with an error.
     */
    private static final class CallSiteLinkage {
        /**
         * 27 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 26 serve the 26
         * decryptCall helpers.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(27);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first stored entry wins and is
         * never replaced; the method returns whatever the cell holds after the attempt, which may
         * be another thread's entry.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access, so a failed link stays failed for the
         * life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with the lookup, name and type and accepts the result only if it is
         * a CallSite whose target type equals arguments[2], the requested MethodType; this is what
         * lets the later invokeExact calls match.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged; everything else, including the ClassCastException
                // and WrongMethodTypeException thrown above, is wrapped in a BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a plain value instead of a call site: it needs a bootstrap taking a Lookup first
         * and at least two parameters, and it passes the result through an identity handle for the
         * class given as arguments[2], so a value of another type fails with ClassCastException,
         * wrapped below.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError subtype chosen by the
         * exception's type; a cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback; the three checks below replace it
                // for IllegalAccessException, NoSuchMethodException and NoSuchFieldException, and
                // since these are sibling types at most one of them applies.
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

                // The new error's cause is the original's cause when it has one, and otherwise the
                // original exception itself, so the stack trace keeps the underlying problem.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same erased-cast rethrow as rethrow in the outer class: the throwable keeps its type,
         * checked or not, and the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
