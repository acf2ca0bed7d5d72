/*
 * Implements a command that replaces the stored UUID of one registered account, chosen by name in
 * args[1], with a UUID built from args[2], which is either one of three type names or a literal
 * UUID. execute checks the account, derives the new UUID, refuses when it equals the saved one or
 * is already held by another account, then binds it under the account lock, persists the UNIQUE_ID
 * column, and reports and logs the change. All message text comes from a table of Base64,
 * DES-encrypted strings. The static initializer fills that table before any lookup, and each entry
 * is decrypted on first use and then cached by index.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginHandler2 extends AbstractCommand2 {

    // Key passed along with every encrypted string lookup
    private static final long STRING_KEY = 0x9556D9BFED1256F4L;

    /**
     * Type codes 0, 1 and 2 are the values resolveUuidType returns for a non-null UUID. They are
     * also the indexes into typeNames and typeLabels.
     */
    private static final int PREMIUM_TYPE;

    private static final int RANDOM_TYPE;

    private static final int OFFLINE_TYPE;

    /**
     * Fixed-size list of the three type names, in type-code order. execute matches the lower-cased
     * args[2] against it with indexOf.
     */
    private static final List<String> typeNames;

    /**
     * Display labels in the same type-code order, looked up with the resolved type code when
     * replying.
     */
    private static final List<String> typeLabels;

    /**
     * Assigned in initEncryptedStrings and XORed with a constant to form the DES key used there.
     */
    private static long seedLong;

    /**
     * Base64 ciphertext for each string id, 31 entries, indexed by the id passed to decoded.
     */
    private static String[] encryptedStrings;

    /**
     * Plaintext per string id, filled lazily by decryptString. A null entry means it has not yet
     * been decrypted.
     */
    private static String[] decryptedCache;

    static {
        // Both arrays must exist before initEncryptedStrings writes into them and before any
        // decoded call reads them, so the allocation comes first.
        decryptedCache = new String[31];
        encryptedStrings = new String[31];
        initEncryptedStrings();
        RANDOM_TYPE = 1;
        OFFLINE_TYPE = 2;
        PREMIUM_TYPE = 0;
        // Entries 25 to 27 are decrypted here, so initEncryptedStrings must already have run by
        // this line.
        String[] names = new String[3];
        names[0] = decoded(25, STRING_KEY);
        names[1] = decoded(26, STRING_KEY);
        names[2] = decoded(27, STRING_KEY);
        typeNames = Arrays.asList(names);
        String[] labels = new String[3];
        labels[0] = decoded(28, STRING_KEY);
        labels[1] = decoded(29, STRING_KEY);
        labels[2] = decoded(30, STRING_KEY);
        typeLabels = Arrays.asList(labels);
    }

    /**
     * String ids 0 and 1 become the first two arguments of the parent constructor. The static
     * initializer has always finished before any instance is built.
     */
    public LoginHandler2(EventDispatcher dispatcher) {
        super(dispatcher, decoded(0, STRING_KEY), decoded(1, STRING_KEY), true, false, new String[0]);
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // args[0] is never read. args[1] names the account and args[2] is the type name or UUID,
        // so any count other than three only prints usage.
        if (args.length != 3) {
            LoginUtils.sendMessage(sender, MessageKey.USAGE, new Object[]{decoded(2, STRING_KEY)
                    + getCommandName().toLowerCase(Locale.ENGLISH) + decoded(3, STRING_KEY)});
            return;
        }

        Stopwatch stopwatch = new Stopwatch();
        AccountRepository dataManager = owner.getListener();

        // An unknown name plays the failure sound as well as sending NOT_FOUND. An unregistered
        // account only gets a message.
        AccountData2 targetData = dataManager.findAccount(args[1]);
        if (targetData == null) {
            LoginUtils.sendMessage(sender, MessageKey.NOT_FOUND, new Object[0]);
            LoginUtils.playSoundTo(sender, ResultCode.FAILED);
            return;
        }

        if (!targetData.isRegistered()) {
            LoginUtils.sendMessage(sender, MessageKey.NOT_REGISTERED, new Object[0]);
            return;
        }

        UUID savedUuid = targetData.getUuid();
        UUID mojangUuid = targetData.getMojangId();

        // Classifies the saved UUID against the account's Mojang id. The result is used only by
        // the early exit below.
        int savedType = resolveUuidType(savedUuid, mojangUuid);
        String input = args[2].toLowerCase(Locale.ENGLISH);
        UUID uuid = null;
        // indexOf returns -1 when the input is not a type name, and the input is then tried as a
        // literal UUID.
        int queryType = typeNames.indexOf(input);
        if (queryType == -1) {
            try {
                // A length of 32 or 36 is the only case tried as a UUID. Any other length replies
                // with the type names joined by separator string 5 and stops.
                switch (input.length()) {
                    case 32:
                    case 36:
                        uuid = UuidUtil.parseUuid(input);
                        // A literal UUID is never null, so its type here is 0, 1 or 2, and
                        // typeLabels.get(queryType) later stays in range.
                        queryType = resolveUuidType(uuid, mojangUuid);
                        break;
                    default:
                        sender.send2(decoded(4, STRING_KEY) + String.join(decoded(5, STRING_KEY), typeNames));
                        return;
                }
            } catch (IllegalArgumentException e) {
                sender.send2(decoded(6, STRING_KEY) + input);
                return;
            }
        }

        // Stops with nothing to change when premium is requested and the saved UUID already is the
        // Mojang id (and not version 3), or when a literal UUID equals the saved one. Example: a
        // saved version-4 UUID equal to the Mojang id gives savedType 0, so typing the index-0
        // name exits here.
        if ((queryType == 0 && savedType == queryType) || (savedUuid != null && savedUuid.equals(uuid))) {
            sender.send2(decoded(7, STRING_KEY) + savedUuid + decoded(8, STRING_KEY) + typeLabels.get(queryType));
            return;
        }

        String playerName = targetData.getAccountName();

        // uuid is still null only when a type name was given, so queryType comes from indexOf and
        // is 0, 1 or 2.
        if (uuid == null) {
            switch (queryType) {
                case 0:
                    // A known Mojang id is reused directly. Only when none is stored does the
                    // lookup by account name below run.
                    if (mojangUuid != null) {
                        uuid = mojangUuid;
                        break;
                    }
                    sender.send2(decoded(9, STRING_KEY));
                    Profile3 profile = PremiumChecker.checkPremiumName(this.owner, playerName, true);
                    // A null profile, or a profile without an id, ends the command with a message,
                    // and the account is left unchanged.
                    if (profile == null) {
                        sender.send2(decoded(10, STRING_KEY));
                        return;
                    }
                    UUID realUuid = profile.getUniqueId();
                    if (realUuid == null) {
                        sender.send2(decoded(11, STRING_KEY) + playerName + decoded(12, STRING_KEY));
                        return;
                    }
                    uuid = realUuid;
                    break;
                case 1:
                    uuid = UUID.randomUUID();
                    break;
                case 2:
                    // The offline UUID is derived from the account name, so the same name always
                    // yields the same UUID.
                    uuid = UuidUtil.offlineUuid(playerName);
                    break;
                default:
                    sender.send2(decoded(13, STRING_KEY) + queryType);
                    break;
            }
        }

        // Repeats the equality test for generated values, for example an offline UUID equal to the
        // one already saved.
        if (savedUuid != null && savedUuid.equals(uuid)) {
            sender.sendFormatted(decoded(14, STRING_KEY), new Object[]{savedUuid, typeLabels.get(queryType)});
            return;
        }

        // A null result is reported with the same message and sound as an unknown account name.
        ActiveSession session = dataManager.findByUuid(uuid);
        if (session == null) {
            LoginUtils.sendMessage(sender, MessageKey.NOT_FOUND, new Object[0]);
            LoginUtils.playSoundTo(sender, ResultCode.FAILED);
            return;
        }
        // A result that already carries an account means another account holds this UUID. That
        // account's name is reported and nothing is changed.
        if (session.account != null) {
            sender.sendFormatted(decoded(15, STRING_KEY),
                    new Object[]{session.account.getAccountName(), savedUuid, typeLabels.get(queryType)});
            return;
        }
        // Holding the account's lock keeps the in-memory binding and the column write together
        // with respect to other code synchronizing on the same object.
        synchronized (targetData.lock) {
            // update uuid
            targetData.bindUuid(uuid);

            // Only the UNIQUE_ID column is passed, so updateColumns writes just the new UUID for
            // this account.
            ColumnName[] columns = new ColumnName[1];
            columns[0] = ColumnName.UNIQUE_ID;
            if (!dataManager.updateColumns(targetData, columns)) {
                LoginUtils.sendMessage(sender, MessageKey.NOT_FOUND, new Object[0]);
                LoginUtils.playSoundTo(sender, ResultCode.FAILED);
                return;
            }
            LoginUtils.playSoundTo(sender, ResultCode.CLICK, 15.0F, 3.0F);
            sender.sendFormatted(decoded(16, STRING_KEY), new Object[]{playerName, uuid, typeLabels.get(queryType)});
            sender.send2(decoded(17, STRING_KEY));
            // The elapsed time is measured from the Stopwatch created before the account lookup,
            // so it covers the profile lookup as well as the database write.
            sender.send2(decoded(18, STRING_KEY) + stopwatch.elapsedAt(TimeUnit.SECONDS, 2) + decoded(19, STRING_KEY));
            // The log line records the account name, the new UUID, the type name rather than its
            // label, and the sender's name.
            Logger2.log(decoded(20, STRING_KEY) + playerName + decoded(21, STRING_KEY) + uuid + decoded(22, STRING_KEY)
                    + typeNames.get(queryType) + decoded(23, STRING_KEY) + sender.getName() + decoded(24, STRING_KEY));
        }
    }

    // -1: no uuid, 2: name-based (version 3) uuid, 0: matches the Mojang id, 1: any other uuid
    private int resolveUuidType(@Nullable UUID uuid, @Nullable UUID premiumUuid) {
        // A null UUID maps to -1. execute only ever passes the saved UUID here as possibly null.
        if (uuid == null) {
            return -1;
        }
        else if (uuid.version() == 3) {
            return 2;
        }
        else if (uuid.equals(premiumUuid)) {
            return 0;
        }
        else {
            return 1;
        }
    }

    private static void initEncryptedStrings() {
        try {
            seedLong = -7685716295721789782L;
            // The key is fixed: the seed XOR a constant gives one 64-bit value, which is split
            // into eight DES key bytes.
            long mixedKey = seedLong ^ 0x4c59a56a4daafcbbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            // Byte 0 is the top 8 bits. The loop shifts byte i to the top and then down to the low
            // 8 bits, so 0x0102030405060708 gives bytes 01 through 08 in big-endian order.
            desKey[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 77, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 77, 70);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 77, 67);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure here, checked or not, escapes the static initializer unchanged through
            // rethrow.
            throw rethrow(undeclared);
        }
    }

    private static String decryptString(int stringId, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x5e and the same constant used in initEncryptedStrings
        // before the bytes are split out.
        long mixedKey = key ^ 0x5eL ^ 0x4c59a56a4daafcbbL;
        // Only the first call for an id decrypts. Later calls return the cached text without using
        // the key.
        if (decryptedCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into a RuntimeException
                // whose message is itself a table lookup.
                throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70));
            }

            byte[] desKey = new byte[8];
            desKey[0] = (byte) (int) (mixedKey >>> 56);

            // Same big-endian split as in initEncryptedStrings: byte i is bits 63-8i down to 56-8i
            // of mixedKey.
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with the zero IV, and read as UTF-8. An id
            // outside 0 to 30 throws ArrayIndexOutOfBoundsException.
            decryptedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }

        return decryptedCache[stringId];
    }

    // Looks up a decrypted string, passing any failure on unchecked
    private static String decoded(int stringId, long key) {
        // Every string in this class goes through this wrapper, so the crypto exceptions declared
        // by decryptString never reach callers as checked exceptions.
        try {
            return decryptString(stringId, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type, and the cast is erased at run time, so the original
     * throwable is thrown unchanged. Callers write "throw rethrow(...)" only so the compiler sees
     * the path end. The method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
