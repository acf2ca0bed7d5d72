/*
 * Lets an administrator remove the registration of the account named in the second of exactly two
 * arguments, then reports the outcome to the sender. handle() looks the account up in the
 * PlayerStore and fires an UNREGISTER event, whose false result stops the action. Holding the
 * account's lock, it then unregisters the account, logs it, fires a PASSWORD_UPDATE_EVENT, runs a
 * command on the target's online session and sends result lines with the elapsed time. All message
 * text comes from static helpers that turn an (int, long) pair into a String through call sites
 * cached in the shared CallLinkage table. a() decrypts Base64 DES text from a table filled by the
 * static initializer.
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
 * Every field and helper below is static and shared by all instances; only handle() and the
 * constructor touch instance state through the inherited owner reference.
 */
public class AdminUnregisterCommand extends AbstractCommand2 {

    /**
     * Each int constant is built either by bit reversal or by a pair of shifts; Java keeps only
     * the low five bits of an int shift distance, so x >>> n | x << -n rotates x right by n mod
     * 32. Here Integer.reverse(0) is simply 0, the ordinal for the constructor's first string.
     */
    private static int site0Index = Integer.reverse(0);
    /**
     * The long constants are seeds handed to the string helpers alongside an ordinal; the same
     * reversed value is reused by many sites.
     */
    private static long site0Salt = Long.reverse(-6427156685300177716L);
    /**
     * 144 & 31 and -144 & 31 are both 16, so 65536 >>> 16 gives 1 and 65536 << 16 overflows to 0,
     * making this 1; ANDed with site1MaskB, which stays -1 after reversal, the ordinal passed for
     * the second constructor string is 1.
     */
    private static int site1MaskA = 65536 >>> 144 | 65536 << -144;
    private static int site1MaskB = Integer.reverse(-1);
    private static long site1Salt = Long.reverse(-6427156685300177716L);
    /**
     * Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1, so the constructor
     * passes true for this flag; secondaryFlag evaluates to 0 and passes false.
     */
    private static int primaryFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int secondaryFlag = 0 >>> 2 | 0 << ~2 + 1;
    /**
     * 235 & 31 is 11, so 2048 >>> 11 is 1, while the other half shifts 2048 left by 21 and
     * overflows to 0; the alias array therefore has length 1 and argIndex 0 fills its only slot.
     */
    private static int argArrayLen = 2048 >>> 235 | 2048 << -235;
    private static int argIndex = 0 >>> 50 | 0 << -50;
    /**
     * 229 & 31 is 5, so 64 >>> 5 gives 2 and the left half overflows to 0; the alias string uses
     * ordinal 2.
     */
    private static int site2Index = 64 >>> 229 | 64 << ~229 + 1;
    private static long site2Salt = Long.reverse(-6427156685300177716L);
    /**
     * Reversing 1 << 30 yields 1 << 1, so handle() accepts only calls whose args array holds
     * exactly 2 elements.
     */
    private static int expectedArgCount = Integer.reverse(1073741824);
    /**
     * 2^29 >>> 29 is 1 and the left shift by 3 overflows to 0, so the usage message gets a
     * one-element argument array whose slot 0 holds the assembled text.
     */
    private static int usageArgsLen = 536870912 >>> 29 | 536870912 << ~29 + 1;
    private static int usageArgIndex = Integer.reverse(0);
    /**
     * Reversing 0xC0000000 gives 3, and site4Index below reverses 2^29 into 4; these are the
     * ordinals of the two usage fragments around getName().
     */
    private static int site3Index = Integer.reverse(-1073741824);
    private static long site3KeyA = Long.reverse(-1239009914569366324L);
    private static long site3KeyB = Long.reverse(5188146770730811392L);
    private static int site4Index = Integer.reverse(536870912);
    private static long site4KeyA = Long.reverse(-1239009914569366324L);
    private static long site4KeyB = Long.reverse(5188146770730811392L);
    /**
     * 231 & 31 is 7, so 128 >>> 7 gives 1 and 128 << 25 overflows to 0; the player name is read
     * from args[1], and handle() never reads args[0].
     */
    private static int nameArgIndex = 128 >>> 231 | 128 << ~231 + 1;
    /**
     * This and the other zero-length constants give the UNKNOWN_PLAYER, NOT_REGISTERED and kick
     * messages an empty argument array.
     */
    private static int noAccountArgsLen = (0 >>> 226 | 0 << ~226 + 1) & ~0;
    private static int notRegisteredArgsLen = 0 >>> 73 | 0 << ~73 + 1;
    /**
     * 224 & 31 is 0, so both shifts leave 4 unchanged and 4 | 4 stays 4; the UNREGISTER event
     * receives four arguments, at slots 0 to 3 given by the next four constants.
     */
    private static int unregisterArgsLen = (4 >>> 224 | 4 << ~224 + 1) & ~0;
    private static int unregisterPlayerIndex = (0 >>> 186 | 0 << -186) & ~0;
    private static int unregisterIdIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 132 & 31 is 4, so 32 >>> 4 gives 2 and the left half overflows; the name sits in slot 2,
     * after the session in slot 0 and the id in slot 1.
     */
    private static int unregisterNameIndex = 32 >>> 132 | 32 << -132;
    private static int unregisterSourceIndex = Integer.reverse(-1073741824);
    private static int lockedNotRegisteredArgsLen = (0 >>> 123 | 0 << -123) & ~0;
    private static int notRemovedArgsLen = Integer.reverse(0);
    /**
     * 38 & 31 is 6 and 320 is 5 * 64, so the right shift gives 5 and the left shift by 26
     * overflows; the log line's first fragment uses ordinal 5, the next two use 6 and 7.
     */
    private static int site5MaskA = (320 >>> 38 | 320 << -38) & ~0;
    private static int site5MaskB = Integer.reverse(-1);
    private static long site5Salt = Long.reverse(-6427156685300177716L);
    private static int site6MaskA = Integer.reverse(1610612736);
    private static int site6MaskB = Integer.reverse(-1);
    private static long site6Salt = Long.reverse(-6427156685300177716L);
    private static int site7Index = (229376 >>> 239 | 229376 << -239) & ~0;
    private static long site7KeyA = Long.reverse(-1239009914569366324L);
    private static long site7KeyB = Long.reverse(5188146770730811392L);
    /**
     * 208 & 31 is 16 and 327680 is 5 * 65536, so this evaluates to 5; the PASSWORD_UPDATE_EVENT
     * arguments occupy slots 0 to 4, with the password value at slot 3.
     */
    private static int passwordArgsLen = 327680 >>> 208 | 327680 << ~208 + 1;
    private static int passwordPlayerIndex = Integer.reverse(0);
    private static int passwordIdIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int passwordNameIndex = Integer.reverse(1073741824);
    private static int passwordValueIndex = 402653184 >>> 27 | 402653184 << ~27 + 1;
    private static int passwordSourceIndex = Integer.reverse(536870912);
    private static int kickArgsLen = Integer.reverse(0);
    /**
     * 62 & 31 is 30, and the top two bits of 0x105C0000 are zero, so only the << 2 half survives,
     * giving bits 0x41700000, which is 15.0f; soundPitch keeps only 514 << 21, bits 0x40400000,
     * which is 3.0f.
     */
    private static float soundVolume = Float.intBitsToFloat(274464768 >>> 62 | 274464768 << -62);
    private static float soundPitch = Float.intBitsToFloat(514 >>> 75 | 514 << ~75 + 1);
    private static int site8Index = Integer.reverse(268435456);
    private static long site8KeyA = Long.reverse(-1239009914569366324L);
    private static long site8KeyB = Long.reverse(5188146770730811392L);
    private static int site9Index = Integer.reverse(-1879048192);
    private static long site9KeyA = Long.reverse(-1239009914569366324L);
    private static long site9KeyB = Long.reverse(5188146770730811392L);
    private static int site10Index = Integer.reverse(1342177280);
    private static long site10KeyA = Long.reverse(-1239009914569366324L);
    private static long site10KeyB = Long.reverse(5188146770730811392L);
    private static int site11Index = 23068672 >>> 21 | 23068672 << -21;
    private static long site11KeyA = Long.reverse(-1239009914569366324L);
    private static long site11KeyB = Long.reverse(5188146770730811392L);
    private static int site12Index = (3072 >>> 72 | 3072 << -72) & ~0;
    private static long site12KeyA = Long.reverse(-1239009914569366324L);
    private static long site12KeyB = Long.reverse(5188146770730811392L);
    private static int site13MaskA = Integer.reverse(-1342177280);
    private static int site13MaskB = (-1 >>> 50 | -1 << -50) & ~0;
    private static long site13Salt = Long.reverse(-6427156685300177716L);
    private static int site14Index = 112 >>> 35 | 112 << -35;
    private static long site14Salt = Long.reverse(-6427156685300177716L);
    private static int site15MaskA = Integer.reverse(-268435456);
    private static int site15MaskB = (-1 >>> 251 | -1 << -251) & ~0;
    private static long site15Salt = Long.reverse(-6427156685300177716L);
    private static int site16MaskA = Integer.reverse(134217728);
    private static int site16MaskB = Integer.reverse(-1);
    private static long site16Salt = Long.reverse(-6427156685300177716L);
    private static int site17Index = (71303168 >>> 22 | 71303168 << ~22 + 1) & ~0;
    private static long site17KeyA = Long.reverse(-1239009914569366324L);
    private static long site17KeyB = Long.reverse(5188146770730811392L);
    private static int site18Index = Integer.reverse(1207959552);
    private static long site18KeyA = Long.reverse(-1239009914569366324L);
    private static long site18KeyB = Long.reverse(5188146770730811392L);
    private static int site19Index = Integer.reverse(-939524096);
    private static long site19KeyA = Long.reverse(-1239009914569366324L);
    private static long site19KeyB = Long.reverse(5188146770730811392L);
    private static int site20Index = 41943040 >>> 245 | 41943040 << ~245 + 1;
    private static long site20KeyA = Long.reverse(-1239009914569366324L);
    private static long site20KeyB = Long.reverse(5188146770730811392L);
    private static int site21Index = Integer.reverse(-1476395008);
    private static long site21KeyA = Long.reverse(-1239009914569366324L);
    private static long site21KeyB = Long.reverse(5188146770730811392L);
    private static int site22Index = 369098752 >>> 24 | 369098752 << ~24 + 1;
    private static long site22Salt = Long.reverse(-6427156685300177716L);
    private static int site23MaskA = (-2147483637 >>> 255 | -2147483637 << -255) & ~0;
    private static int site23MaskB = Integer.reverse(-1);
    private static long site23Salt = Long.reverse(-6427156685300177716L);
    private static int site24MaskA = (100663296 >>> 118 | 100663296 << ~118 + 1) & ~0;
    private static int site24MaskB = Integer.reverse(-1);
    private static long site24Salt = Long.reverse(-6427156685300177716L);
    /**
     * Reversing 1 << 30 gives 2, passed as the second argument of Stopwatch.format for the
     * elapsed-time line.
     */
    private static int elapsedFormatArg = Integer.reverse(1073741824);
    private static int site25Index = Integer.reverse(-1744830464);
    private static long site25KeyA = Long.reverse(-1239009914569366324L);
    private static long site25KeyB = Long.reverse(5188146770730811392L);
    /**
     * 63 & 31 is 31, so 13 >>> 31 is 0 and 13 << 1 is 26; encryptedCount likewise reduces 26 *
     * 2^17 to 26, so both tables hold 26 slots, indexed 0 to 25 by the fill code.
     */
    private static int decryptedCount = 13 >>> 63 | 13 << ~63 + 1;
    private static int encryptedCount = 3407872 >>> 49 | 3407872 << -49;
    /**
     * Set inside initEncryptedStrings and kept for the class's lifetime.
     */
    private static long stringKeySeed;

    /**
     * decryptedStrings caches plain text in the same index order as encryptedStrings; a null slot
     * means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Both arrays must exist before this call, because the fill code writes straight into
        // encryptedStrings and a() later indexes both arrays.
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x12 and a fixed 64-bit constant; the resulting seed
        // becomes the eight DES key bytes below.
        long seed = key ^ 0x12L ^ 0xbffc62961e46637aL;
        // Only the first call for an index decrypts; later calls return the cached String even if
        // they pass a different key.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers see no checked exception for it.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 75, 69));
            }
            // The key bytes are the seed in big-endian order: byte 0 is the top eight bits, and
            // the loop shifts left by 8 * i before taking the top eight bits again, so seed
            // 0x0102030405060708 yields the bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes and DESKeySpec takes the
            // eight bytes built above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a wrong key shows up
            // as BadPaddingException, which a() declares and lets propagate.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Prepares the cipher key and fills the encrypted string table
    private static void initEncryptedStrings() {
        try {
            // The seed here is derived the same way as in a() but without the extra 0x12 XOR.
            stringKeySeed = 3686168911111549815L;
            long seed = stringKeySeed ^ 0xbffc62961e46637aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs once with round 0, so the case 0 block
            // fills slots 0 to 25.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 121, 70);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 121, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 121, 70);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 121, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 121, 70);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[23] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[24] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 121, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 121, 69);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 121, 69);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 121, 68);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 121, 70);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 121, 65);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[18] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 121, 70);
                        encryptedStrings[21] = StringDecoder7.F("",
                                (byte) 121, 70);
                        encryptedStrings[22] = StringDecoder7.C("",
                                (byte) 121, 67);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 121, 70);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 121, 66);
                        encryptedStrings[25] = StringDecoder7.B("",
                                (byte) 121, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 121, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 121, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the Throwable on unchanged; a non-Error leaving a static initializer
            // is wrapped by the JVM in ExceptionInInitializerError, so the class then fails to
            // initialize.
            throw rethrow(thrown);
        }
    }

    /**
     * Hands the superclass two resolved strings, the flags true and false, and a one-element alias
     * array holding the string for ordinal 2.
     */
    public AdminUnregisterCommand(EventDispatcher mainClass) {
        super(mainClass, linkedString1(site0Index, site0Salt), linkedString(site1MaskA & site1MaskB, site1Salt),
                primaryFlag != 0, secondaryFlag != 0,
                singleAliasArray(argArrayLen, argIndex, linkedString2(site2Index, site2Salt)));
    }

    /**
     * Returns an array of length count with only slot index set and the rest null; with the
     * constants used here (1 and 0) the array is fully filled.
     */
    private static String[] singleAliasArray(int count, int index, String alias) {
        String[] aliases = new String[count];
        aliases[index] = alias;
        return aliases;
    }

    @Override
    public void handle(Messenger2 sender, String[] args) {
        // Check args
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgsLen];
            // The usage text is the command's own name wrapped by two resolved fragments (ordinals
            // 3 and 4), stored in the one slot of usageArgs.
            usageArgs[usageArgIndex] = linkedString3(site3Index, site3KeyA ^ site3KeyB) + getName()
                    + linkedString4(site4Index, site4KeyA ^ site4KeyB);
            LoginUtils.sendMessage(sender, DisplayMode.USAGE, usageArgs);
            return;
        }

        // Start timer
        Stopwatch sw = new Stopwatch();

        // Load target
        String name = args[nameArgIndex];
        // The Stopwatch above starts before this lookup, so the reported time covers the lookup,
        // the events, the unregister and the log line.
        PlayerStore pl = owner.getListener();
        // A null result means no account exists for the given name.
        AccountData2 data = pl.getAccount(name);

        // If the player is not registered
        if (data == null) {
            // No account: the sender gets UNKNOWN_PLAYER with no arguments plus the failure sound,
            // and nothing else happens.
            LoginUtils.sendMessage(sender, DisplayMode.UNKNOWN_PLAYER, new Object[noAccountArgsLen]);
            LoginUtils.playSoundTo(sender, CommandResult.FAILURE);
            return;
        }

        // If the account is not registered
        if (!data.isRegistered()) {
            // An account that exists but is not registered is rejected the same way, with a
            // NOT_REGISTERED message.
            LoginUtils.sendMessage(sender, DisplayMode.NOT_REGISTERED, new Object[notRegisteredArgsLen]);
            LoginUtils.playSoundTo(sender, CommandResult.FAILURE);
            return;
        }

        // Load real name
        String realName = data.getRealName();

        // Get player
        PlayerSession p = owner.getPlayerLookup().find(realName);
        // The id of the online session is preferred; when the target is offline the id stored in
        // the account data is used instead.
        UUID targetId = p != null ? p.getUniqueId() : data.getUniqueId();

        // Call event
        Object[] unregisterArgs = new Object[unregisterArgsLen];
        // Listeners receive the session (null when offline), the id, the stored real name and the
        // BY_ADMIN source, in slots 0 to 3.
        unregisterArgs[unregisterPlayerIndex] = p;
        unregisterArgs[unregisterIdIndex] = targetId;
        unregisterArgs[unregisterNameIndex] = data.getRealName();
        unregisterArgs[unregisterSourceIndex] = UnregisterSource.BY_ADMIN;
        // A false result from fireEvent ends the command with no message to the sender.
        if (owner.fireEvent(EventEnum.UNREGISTER, unregisterArgs)) {

            // Unregister the target
            synchronized (data.lock) {
                // The registration state is checked again under data.lock because another thread
                // may have unregistered the account between the first check and acquiring the
                // lock.
                if (!data.isRegistered()) {
                    LoginUtils.sendMessage(sender, DisplayMode.NOT_REGISTERED, new Object[lockedNotRegisteredArgsLen]);
                    LoginUtils.playSoundTo(sender, CommandResult.FAILURE);
                    return;
                }

                if (p != null) {
                    // For an online target, later messages and the password event use the
                    // session's name instead of the stored real name.
                    realName = p.getName();
                }

                // unregister reports success as a boolean; false leads to the UNKNOWN_PLAYER
                // branch at the end.
                if (pl.unregister(data)) {

                    // Log
                    Logger2.info(linkedString5(site5MaskA & site5MaskB, site5Salt) + realName + linkedString6(site6MaskA & site6MaskB, site6Salt) + sender.getName() + linkedString7(site7Index, site7KeyA ^ site7KeyB));

                    // The try/finally makes the online target's command run even if a
                    // PASSWORD_UPDATE_EVENT listener throws; the throwable then still leaves
                    // handle() after the finally block.
                    try {
                        // Call event
                        Object[] passwordArgs = new Object[passwordArgsLen];
                        passwordArgs[passwordPlayerIndex] = p;
                        passwordArgs[passwordIdIndex] = targetId;
                        passwordArgs[passwordNameIndex] = realName;
                        // The password value slot is explicitly null, which listeners receive
                        // alongside the BY_ADMIN source.
                        passwordArgs[passwordValueIndex] = null;
                        passwordArgs[passwordSourceIndex] = UpdatePasswordSource.BY_ADMIN;
                        owner.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordArgs);
                    } finally {
                        // Kick
                        if (p != null) {
                            // Only reached for an online target; the ERROR display lines built for
                            // that player are handed to runCommandAsync with an empty argument
                            // array.
                            p.runCommandAsync(LoginUtils.getPlayerMessageLines(DisplayMode.ERROR, p, new Object[kickArgsLen]));
                        }
                    }

                    // Send message
                    LoginUtils.playSound(sender, CommandResult.SUCCESS, soundVolume, soundPitch);

                    // The extra block runs only for premium accounts whose two stored ids are
                    // equal; it sends three lines chosen by platform, then one shared line.
                    if (data.isPremium() && data.getUniqueId().equals(data.getMojangId())) {
                        // The two branches send the same structure, a fixed line and then two
                        // lines each containing realName, using different fragment ordinals.
                        if (isModernPlatform()) {
                            sender.send2(linkedString8(site8Index, site8KeyA ^ site8KeyB));
                            sender.send2(linkedString9(site9Index, site9KeyA ^ site9KeyB) + realName + linkedString10(site10Index, site10KeyA ^ site10KeyB));
                            sender.send2(linkedString11(site11Index, site11KeyA ^ site11KeyB) + realName + linkedString12(site12Index, site12KeyA ^ site12KeyB));
                        } else {
                            sender.send2(linkedString13(site13MaskA & site13MaskB, site13Salt));
                            sender.send2(linkedString14(site14Index, site14Salt) + realName + linkedString15(site15MaskA & site15MaskB, site15Salt));
                            sender.send2(linkedString16(site16MaskA & site16MaskB, site16Salt) + realName + linkedString17(site17Index, site17KeyA ^ site17KeyB));
                        }
                        sender.send2(linkedString18(site18Index, site18KeyA ^ site18KeyB));
                    }

                    // The closing line also differs by platform: ordinals 19 and 20 around
                    // realName on the modern platform, 21 and 22 otherwise.
                    sender.send2(isModernPlatform() ? linkedString19(site19Index, site19KeyA ^ site19KeyB) + realName + linkedString20(site20Index, site20KeyA ^ site20KeyB) : linkedString21(site21Index, site21KeyA ^ site21KeyB) + realName + linkedString22(site22Index, site22Salt));

                    sender.send2(linkedString23(site23MaskA & site23MaskB, site23Salt));
                    // The elapsed time is formatted in milliseconds with the argument 2 and placed
                    // between fragments 24 and 25.
                    sender.send2(linkedString24(site24MaskA & site24MaskB, site24Salt) + sw.format(TimeUnit.MILLISECONDS, elapsedFormatArg) + linkedString25(site25Index, site25KeyA ^ site25KeyB));
                } else {
                    // unregister returned false, so the sender gets UNKNOWN_PLAYER and the failure
                    // sound; the lock is still held while these are sent.
                    LoginUtils.sendMessage(sender, DisplayMode.UNKNOWN_PLAYER, new Object[notRemovedArgsLen]);
                    LoginUtils.playSoundTo(sender, CommandResult.FAILURE);
                }
            }
        }
    }

    // Links a call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method is found by name and by a descriptor resolved at run time, then
            // adapted with asType to the requested call type and wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(AdminUnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 51, 65), AdminUnregisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, with the lookup exception
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 51, 67) + name
                    + StringDecoder7.A("", (byte) 51, 65)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked generic cast is erased, so any Throwable, checked or not, is thrown as is;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Resolves the first constructor string; slot 0 of CallLinkage.cells caches its call site.
     */
    private static String linkedString1(int ordinal, long seed) {
        // A null slot means no thread has linked this site yet; concurrent callers may both link,
        // but keep stores only the first result.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The call site is produced by invoking the handle from linkedHandle with this
                // class's lookup, a name and the (int, long) to String type.
                linked = CallLinkage.keep(0, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; site() has already checked that
            // the target has that type, so the cast and primitive arguments match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap handle of type (Lookup, String, MethodType) to Object once and
     * caches it in slot 1 for every helper.
     */
    private static MethodHandle linkedHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AdminUnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted into the matching LinkageError by
                // failure() before being cached.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        // get() either returns the cached handle or rethrows the cached error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Resolves the second constructor string, cached in slot 2; each later helper linkedStringN
     * uses slot N + 1 and follows the same link-once-then-invoke steps.
     */
    private static String linkedString(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3: resolves the alias stored in the constructor's one-element array.
     */
    private static String linkedString2(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4: resolves the text placed before the command name in the usage message.
     */
    private static String linkedString3(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5: resolves the text placed after the command name in the usage message.
     */
    private static String linkedString4(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6: resolves the first fragment of the log line, placed before the target's name.
     */
    private static String linkedString5(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7: resolves the fragment between the target's name and the sender's name in the log
     * line.
     */
    private static String linkedString6(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8: resolves the fragment that ends the log line.
     */
    private static String linkedString7(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9: resolves the first premium-account line sent on the modern platform.
     */
    private static String linkedString8(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10: resolves the text before realName in the second modern premium line.
     */
    private static String linkedString9(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11: resolves the text after realName in the second modern premium line.
     */
    private static String linkedString10(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12: resolves the text before realName in the third modern premium line.
     */
    private static String linkedString11(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13: resolves the text after realName in the third modern premium line.
     */
    private static String linkedString12(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14: resolves the first premium-account line sent on the other platform branch.
     */
    private static String linkedString13(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15: resolves the text before realName in the second premium line of the other branch.
     */
    private static String linkedString14(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 16: resolves the text after realName in that same line.
     */
    private static String linkedString15(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 17: resolves the text before realName in the third premium line of the other branch.
     */
    private static String linkedString16(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 18: resolves the text after realName in that third line.
     */
    private static String linkedString17(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 19: resolves the line sent after either premium branch.
     */
    private static String linkedString18(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(19, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 20: resolves the text before realName in the closing line on the modern platform.
     */
    private static String linkedString19(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(20, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 21: resolves the text after realName in the modern closing line.
     */
    private static String linkedString20(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(21, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 22: resolves the text before realName in the closing line on the other platform.
     */
    private static String linkedString21(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(22, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 23: resolves the text after realName in that closing line.
     */
    private static String linkedString22(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(23, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 24: resolves the standalone line sent before the elapsed-time line.
     */
    private static String linkedString23(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(24, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 25: resolves the text before the formatted elapsed time.
     */
    private static String linkedString24(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(25, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 26, the last of the 27 cells: resolves the text after the formatted elapsed time.
     */
    private static String linkedString25(int ordinal, long seed) {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(26, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Caches each linked call site or handle, or the error raised while linking it
    private static final class CallLinkage {
        /**
         * Slot 0 serves linkedString1, slot 1 linkedHandle and slots 2 to 26 the remaining 25
         * helpers, so the length must stay 27 if helpers are added or removed.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(27);
        /**
         * Each instance holds either a linked value or the LinkageError raised while linking it;
         * the helpers always pass null for one of the two.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only writes into an empty slot, and the re-read returns whichever
            // entry won, so racing threads all end up using one shared result.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error is rethrown on every call, so a failed link fails the same way each
            // time.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, name and MethodType passed by the helpers, handed to the
                // bootstrap handle as its three parameters.
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the requested MethodType; a target of any other type is rejected here
                // so the helpers' invokeExact cannot fail on type.
                if (!((CallSite) out).getTarget().type().equals( args[2]))
                    throw new WrongMethodTypeException();
                return out;
            } catch (Error e) {
                // Errors, including the two thrown just above, pass through as is; any other
                // Throwable is wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup, or a
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The bootstrap result is passed through an identity handle for the class in
                // args[2], so a result of the wrong type fails the call.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
            // NoSuchMethodError and NoSuchFieldError, and any other type to
            // IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                out = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                out = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                out = new NoSuchFieldError(ex.getMessage());
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the reflective detail stays in the stack trace.
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
