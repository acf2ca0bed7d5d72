/*
 * Runs a command that strips the stored password, and on premium accounts also the stored Mojang
 * id, from an account. From the console it acts on the account named in the arguments and reports
 * the elapsed time. From a player with a session it checks the given password, calls
 * AccountStateHolder.process and then kicks the player. Its message text comes from linkStringN
 * helpers: each resolves a call site once through bootstrap, caches it or its LinkageError in
 * Linkage.cells, and invokes it with an index and key. That lookup decrypts entries of
 * encryptedStrings into decryptedStrings, so the static initializer must allocate both arrays and
 * run initStrings before any message is built.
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
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand7 extends BaseCommand2 {

    // Numeric constants used as array sizes, indices, flags and string lookup keys.
    private static int decryptedCacheSize;

    private static int link20Id;

    private static long link10Key;

    private static long link11Mask;

    private static int link17Id;

    private static long link9Key;

    private static long link13Key;

    private static int missingAccountArgCount;

    private static int usageArgCount;

    private static int usageArgIndex;

    private static long link3Key;

    private static int targetArgIndex;

    private static long link19Key;

    private static long link16Key;

    private static int mojangIdFieldIndex;

    private static long link7Key;

    private static int offlineFindFlag;

    private static long link3Mask;

    private static long link18Key;

    private static int dispatchSecondIndex;

    private static long link12Mask;

    private static long link21Mask;

    private static int link25Id;

    private static int link18IdMask;

    private static int dispatchStateIndex;

    private static int elapsedScale;

    private static int link7Id;

    private static int link27Id;

    private static int playerUsageArgIndex;

    private static long link4Key;

    private static int kickArgCount;

    private static long link6Key;

    /**
     * Base64 text of DES-encrypted strings, filled by initStrings and read by a when a cache slot
     * is still empty. Its length is encryptedCount, which must be at least 28 because initStrings
     * writes indices 0 through 27.
     */
    private static String[] encryptedStrings;

    private static int formatArgCount;

    private static int link19IdMask;

    private static int deleteFailedArgCount;

    private static int link5Id;

    private static long link11Key;

    private static int link19Id;

    private static int passwordFieldIndex;

    private static int processFailedArgCount;

    private static long link22Key;

    private static long link20Key;

    private static long link7Mask;

    private static long link0Mask;

    private static long link24Mask;

    private static long link8Key;

    private static int missingOfflineArgCount;

    private static int link14IdMask;

    private static long link1Key;

    /**
     * Set inside initStrings rather than in the static block; initStrings XORs it with a fixed
     * 64-bit constant to get the value whose bytes form its DES key.
     */
    private static long keySeed;

    private static long link12Key;

    private static int link23Id;

    private static int premiumElapsedScale;

    private static long link24Key;

    private static int link11Id;

    private static int encryptedCount;

    private static int link16Id;

    private static long link17Key;

    private static int link6Id;

    private static long link23Key;

    private static int link22IdMask;

    private static int placeholderArgCount;

    private static int link15Id;

    private static int findFlag;

    private static int processMode;

    private static int link21Id;

    private static int passwordArgIndex;

    private static long link23Mask;

    private static long link15Mask;

    private static int link26Id;

    private static long link5Key;

    private static long link4Mask;

    private static int playerUsageArgCount;

    private static int link0Id;

    private static int link17IdMask;

    private static long link21Key;

    private static int link22Id;

    private static int unregisteredArgCount;

    /**
     * Cache parallel to encryptedStrings, sized decryptedCacheSize. A slot stays null until a
     * decrypts it, and later lookups return the stored string. An index at or beyond its length
     * makes a throw ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedStrings;

    /**
     * Initialized here, not in the static block; static initializers run in textual order, so this
     * runs before the block at the end of the class. The form x >>> n | x << -n rotates x right by
     * n modulo 32, because int shifts use only the low five bits of the distance. Console callers
     * must pass exactly this many arguments.
     */
    private static int consoleArgCount = 65536 >>> 144 | 65536 << -144;

    private static int link1Id;

    private static int link4Id;

    private static int link20IdMask;

    private static int link5IdMask;

    private static int link13Id;

    private static int dispatchArgCount;

    private static long link27Key;

    private static long link2Mask;

    private static int link8Id;

    private static long link14Key;

    private static int premiumPasswordFieldIndex;

    private static int passwordFieldCount;

    private static int link2Id;

    private static long link25Key;

    private static int link12Id;

    private static long link25Mask;

    private static int premiumSaveFailedArgCount;

    private static int playerPremiumArgCount;

    private static int link14Id;

    private static long link2Key;

    private static int dispatchFirstIndex;

    private static long link15Key;

    private static int premiumFieldCount;

    private static int link24Id;

    private static int formatLabelIndex;

    private static int playerUnregisteredArgCount;

    private static int saveFailedArgCount;

    private static int link18Id;

    private static int dispatchModuleIndex;

    private static long link13Mask;

    private static long link26Key;

    private static int formatArgumentIndex;

    private static int wrongPasswordArgCount;

    private static int link9Id;

    private static long link1Mask;

    private static int link10Id;

    private static int link3Id;

    private static long link0Key;

    /**
     * Builds the MutableCallSite used by the linkStringN helpers. It looks up a static method of
     * this class whose name comes from the byte array and whose type is parsed from a descriptor
     * that StringDecoder7 returns. asType adapts that handle to the requested type. Any failure
     * becomes a RuntimeException whose message carries the requested name and type. Linkage.site
     * then turns that exception into a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(
                    new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 16, 66),
                            LoginCommand7.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 16, 65) + name
                    + StringDecoder7.F("", (byte) 16, 70) + type.toString(), exception);
        }
    }

    /**
     * execute reads the server context through the inherited context field, so the superclass
     * constructor must run before bootstrapInit.
     */
    public LoginCommand7(ServerContext serverContext) {
        super(serverContext);
        bootstrapInit();
    }

    @Override
    protected void execute(CommandSender2 sender, String label, String[] args) {
        // Two plugin settings gate the command, and either one can end it silently before any
        // argument is checked.
        if (!PluginSettings.COMMAND_ENABLED.asBoolean())
            return;
        if (PluginSettings.COMMAND_DISABLED.asBoolean())
            return;
        // A sender that is not a Player2 takes the console path. It names the target account in
        // the arguments and is not asked for a password.
        if (!(sender instanceof Player2)) {
            // A wrong argument count sends Messages.USAGE whose single argument is the lowercased
            // label wrapped between two looked-up strings. Locale.ENGLISH keeps lowercasing
            // independent of the server locale.
            if (args.length != consoleArgCount) {
                Messages usageMessage = Messages.USAGE;
                Object[] usageArgs = new Object[usageArgCount];
                usageArgs[usageArgIndex] = linkString0(link0Id, link0Key ^ link0Mask)
                        + label.toLowerCase(Locale.ENGLISH) + linkString1(link1Id, link1Key ^ link1Mask);
                LanguageMessages.send(sender, usageMessage, usageArgs);
                return;
            }
            // Started before the lookup, so the times reported below cover the lookup, the saves
            // and any delete.
            Stopwatch stopwatch = new Stopwatch();
            String name = args[targetArgIndex];
            // The int flag becomes a boolean by comparing with zero, so any nonzero value means
            // true.
            AccountRecord accountRecord = this.context.getAccountManager().findAccount(name, (findFlag != 0));
            if (accountRecord == null) {
                // The message arrays are sized by the static count fields and hold only nulls.
                LanguageMessages.send(sender, Messages.OPERATION_FAILED, new Object[missingAccountArgCount]);
                return;
            }
            if (!accountRecord.isRegistered()) {
                LanguageMessages.send(sender, Messages.NOT_REGISTERED, new Object[unregisteredArgCount]);
                return;
            }
            // Non-premium account: only the password is cleared, and the save is limited to the
            // PASSWORD field, so other stored columns keep their values.
            if (!accountRecord.isPremium()) {
                accountRecord.clearPassword();
                AccountManager accountManager = this.context.getAccountManager();
                AccountManager2[] fields = new AccountManager2[passwordFieldCount];
                fields[passwordFieldIndex] = AccountManager2.PASSWORD;
                if (!accountManager.save(accountRecord, fields)) {
                    LanguageMessages.send(sender, Messages.OPERATION_FAILED, new Object[saveFailedArgCount]);
                    return;
                }
                // Three success lines; the third wraps the stopwatch reading between two looked-up
                // strings.
                sender.sendMessage(
                        linkString20(link20Id & link20IdMask, link20Key));
                sender.sendMessage(
                        linkString21(link21Id, link21Key ^ link21Mask));
                sender.sendMessage(linkString22(link22Id & link22IdMask, link22Key)
                        + stopwatch.elapsed(TimeUnit.SECONDS, elapsedScale)
                        + linkString23(link23Id, link23Key ^ link23Mask));
                return;
            }
            // Premium account: before its Mojang id is cleared, the code looks for an offline
            // account under the same name. A null result aborts with OPERATION_FAILED, and no
            // changes have been saved at that point.
            AccountRecord offlineRecord = this.context.getAccountManager().findOfflineAccount(name, null, null,
                    (offlineFindFlag != 0));
            if (offlineRecord == null) {
                LanguageMessages.send(sender, Messages.OPERATION_FAILED, new Object[missingOfflineArgCount]);
                return;
            }
            // An existing offline record with a different id is reported and then deleted.
            // Objects.equals treats two null ids as equal, so a pair of null ids skips the delete.
            if (offlineRecord.exists() && !Objects.equals(accountRecord.getId(), offlineRecord.getId())) {
                // The name message is built from one of two string pairs, chosen by
                // LanguageMessages.isPrimaryLanguage.
                if (LanguageMessages.isPrimaryLanguage()) {
                    sender.sendMessage(
                            linkString2(link2Id, link2Key ^ link2Mask) + offlineRecord
                                    .getName() + linkString3(link3Id, link3Key ^ link3Mask));
                } else {
                    sender.sendMessage(
                            linkString4(link4Id, link4Key ^ link4Mask) + offlineRecord
                                    .getName() + linkString5(link5Id & link5IdMask, link5Key));
                }
                sender.sendMessage(
                        linkString6(link6Id, link6Key));
                // If the delete fails, the method returns before the premium account is touched.
                if (!this.context.getAccountManager().delete(offlineRecord)) {
                    LanguageMessages.send(sender, Messages.OPERATION_FAILED, new Object[deleteFailedArgCount]);
                    return;
                }
            }
            // The old Mojang id is captured before setMojangId(null), because the comparison after
            // the save needs the value that was stored.
            UUID mojangId = accountRecord.getMojangId();
            accountRecord.setMojangId(null);
            accountRecord.clearCredentials();
            AccountManager accountManager = this.context.getAccountManager();
            // The premium save writes two fields, MOJANG_ID and PASSWORD, at the two indices the
            // static block assigns. premiumFieldCount must exceed both indices.
            AccountManager2[] fields = new AccountManager2[premiumFieldCount];
            fields[mojangIdFieldIndex] = AccountManager2.MOJANG_ID;
            fields[premiumPasswordFieldIndex] = AccountManager2.PASSWORD;
            if (!accountManager.save(accountRecord, fields)) {
                LanguageMessages.send(sender, Messages.OPERATION_FAILED, new Object[premiumSaveFailedArgCount]);
                return;
            }
            UUID uuid = accountRecord.getUniqueId();
            // Extra lines are sent only when the old Mojang id was non-null and equal to the
            // account's unique id. Those lines include the uuid and are followed by one shared
            // line.
            if (mojangId != null && mojangId.equals(uuid)) {
                if (LanguageMessages.isPrimaryLanguage()) {
                    sender.sendMessage(linkString7(link7Id, link7Key ^ link7Mask));
                    sender.sendMessage(linkString8(link8Id, link8Key));
                    sender.sendMessage(
                            linkString9(link9Id, link9Key) + uuid + linkString10(link10Id,
                                    link10Key));
                } else {
                    sender.sendMessage(linkString11(link11Id, link11Key ^ link11Mask));
                    sender.sendMessage(linkString12(link12Id, link12Key ^ link12Mask));
                    sender.sendMessage(
                            linkString13(link13Id, link13Key ^ link13Mask) + uuid
                                    + linkString14(link14Id & link14IdMask, link14Key));
                }
                sender.sendMessage(linkString15(link15Id, link15Key ^ link15Mask));
            }
            // Final success lines for the premium path; the last one wraps the stopwatch reading.
            sender.sendMessage(linkString16(link16Id, link16Key));
            sender.sendMessage(linkString17(link17Id & link17IdMask, link17Key));
            sender.sendMessage(linkString18(link18Id & link18IdMask, link18Key)
                    + stopwatch.elapsed(TimeUnit.SECONDS, premiumElapsedScale)
                    + linkString19(link19Id & link19IdMask, link19Key));
            return;
        }
        // Player path. The sender is known to be a Player2 here because the console branch always
        // returns.
        Player2 player = (Player2) sender;
        SessionManager sessionManager = this.context.getSessionManager();
        // A player with no session cannot use the command. If the stored connection state is an
        // AuthBase in INITIAL state, an action is dispatched, and the method returns either way. A
        // non-AuthBase value under that key would make the cast throw ClassCastException.
        if (!sessionManager.hasSession(player)) {
            AuthBase authBase = (AuthBase) sessionManager
                    .getAuthState(player).getData(
                            MessageKey.CONNECTION_STATE);
            if (authBase != null && authBase.getState() == ConnectionState.INITIAL) {
                ServerContext server = ServerContext.instance;
                String action = linkString24(link24Id, link24Key ^ link24Mask);
                // Four dispatch arguments: two looked-up strings followed by the ids of
                // ConnectionState.INITIAL and ModuleState.ACTIVE as decimal text. dispatchArgCount
                // must exceed each of the four indices.
                String[] actionArgs = new String[dispatchArgCount];
                actionArgs[dispatchFirstIndex] = linkString25(link25Id, link25Key ^ link25Mask);
                actionArgs[dispatchSecondIndex] = linkString26(link26Id, link26Key);
                actionArgs[dispatchStateIndex] = Integer.toString(ConnectionState.INITIAL.getId());
                actionArgs[dispatchModuleIndex] = Integer.toString(ModuleState.ACTIVE.getId());
                server.dispatch(player, action, actionArgs);
            }
            return;
        }
        // With no arguments, the usage text is the looked-up format string filled with the label
        // and the formatted USAGE_ARGUMENT message. It is then sent as the single argument of
        // Messages.USAGE.
        if (args.length == 0) {
            String format = linkString27(
                    link27Id, link27Key);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[formatLabelIndex] = label;
            formatArgs[formatArgumentIndex] = LanguageMessages.format(Messages.USAGE_ARGUMENT, player,
                    new Object[placeholderArgCount]);
            // String.format throws IllegalFormatException if the looked-up format needs more
            // arguments than formatArgs holds.
            String usage = String.format(format, formatArgs);
            Messages usageMessage = Messages.USAGE;
            Object[] usageArgs = new Object[playerUsageArgCount];
            usageArgs[playerUsageArgIndex] = usage;
            LanguageMessages.send(sender, usageMessage, usageArgs);
            return;
        }
        AuthState authState = sessionManager.getAuthState(player);
        AccountRecord accountRecord = authState.getAccount();
        // The checks, the password test and the process call all run while holding the account's
        // lock. Other code that locks on it cannot change the record between the registration
        // check and the process call.
        synchronized (accountRecord.lock) {
            if (!accountRecord.isRegistered()) {
                LanguageMessages.send(sender, Messages.NOT_REGISTERED, new Object[playerUnregisteredArgCount]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            // Premium accounts are refused here, unlike the console path, which handles them. The
            // password check below therefore only sees non-premium records.
            if (accountRecord.isPremium()) {
                LanguageMessages.send(sender, Messages.PREMIUM_ACCOUNT, new Object[playerPremiumArgCount]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            // Only one argument is read; extra arguments are ignored.
            String password = args[passwordArgIndex];
            if (!this.context.getAccountManager().checkPassword(accountRecord, password)) {
                LanguageMessages.send(player, Messages.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            // processMode selects the AccountStateHolder operation; on failure the player stays
            // connected and gets OPERATION_FAILED.
            if (!AccountStateHolder.process(this.context, authState.getHandle(), processMode)) {
                LanguageMessages.send(player, Messages.OPERATION_FAILED, new Object[processFailedArgCount]);
                LanguageMessages.playSound(player, SoundType.FAILURE);
                return;
            }
            // Success ends with a kick carrying the formatted UNREGISTERED message instead of a
            // chat reply, and no sound is played.
            player.kick(LanguageMessages.format(Messages.UNREGISTERED, player, new Object[kickArgCount]));
            return;
        }
    }

    // Fills the encrypted string table read by a(int, long).
    private static void initStrings() {
        // Any Throwable from the cipher setup or from StringDecoder7 is passed on unchanged by
        // rethrow. Since this runs in the static initializer, such a failure stops the class from
        // initializing.
        try {
            keySeed = 7248081824517702694L;
            long l1 = keySeed;
            // The XOR with the fixed constant gives the 64-bit value whose eight bytes form the
            // DES key below.
            l1 = l1 ^ 0xA9C1E2F027BC5D75L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Byte j is bits taken from the top down: shifting left by 8*j drops the higher bytes
            // and >>> 56 keeps the next one. For l = 0x1122334455667788, j = 0 gives 0x11 and j =
            // 3 gives 0x44.
            for (int j = 0; j < 8; j++)
                keyBytes[j] = (byte) ((int) (l1 << j * 8 >>> 56));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. DESKeySpec reads the
            // first eight bytes of keyBytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        // Case 0 fills indices 0 through 27 from StringDecoder7; the byte and int
                        // arguments choose the decoder input.
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[22] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[23] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[24] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[26] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[27] = StringDecoder7.E("",
                                (byte) 86, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E(
                                "", (byte) 86, 69);
                        encryptedStrings[1] = StringDecoder7.E(
                                "", (byte) 86, 69);
                        encryptedStrings[2] = StringDecoder7.C(
                                "", (byte) 86, 67);
                        encryptedStrings[3] = StringDecoder7.C(
                                "", (byte) 86, 67);
                        encryptedStrings[4] = StringDecoder7.B(
                                "", (byte) 86, 66);
                        encryptedStrings[5] = StringDecoder7.D(
                                "", (byte) 86, 68);
                        encryptedStrings[6] = StringDecoder7.B(
                                "", (byte) 86, 66);
                        encryptedStrings[7] = StringDecoder7.B(
                                "", (byte) 86, 66);
                        encryptedStrings[8] = StringDecoder7.B(
                                "", (byte) 86, 66);
                        encryptedStrings[9] = StringDecoder7.C(
                                "", (byte) 86, 67);
                        encryptedStrings[10] = StringDecoder7.E(
                                "", (byte) 86, 69);
                        encryptedStrings[11] = StringDecoder7.D(
                                "", (byte) 86, 68);
                        encryptedStrings[12] = StringDecoder7.F(
                                "", (byte) 86, 70);
                        encryptedStrings[13] = StringDecoder7.C(
                                "", (byte) 86, 67);
                        encryptedStrings[14] = StringDecoder7.C(
                                "", (byte) 86, 67);
                        encryptedStrings[15] = StringDecoder7.F(
                                "", (byte) 86, 70);
                        encryptedStrings[16] = StringDecoder7.E(
                                "", (byte) 86, 69);
                        encryptedStrings[17] = StringDecoder7.D(
                                "", (byte) 86, 68);
                        encryptedStrings[18] = StringDecoder7.A(
                                "", (byte) 86, 65);
                        encryptedStrings[19] = StringDecoder7.A(
                                "", (byte) 86, 65);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[21] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[23] = StringDecoder7.C(
                                "", (byte) 86, 67);
                        encryptedStrings[24] = StringDecoder7.E(
                                "", (byte) 86, 69);
                        encryptedStrings[25] = StringDecoder7.F(
                                "", (byte) 86, 70);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[27] = StringDecoder7.C(
                                "", (byte) 86, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A(
                                "", (byte) 86, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E(
                                "", (byte) 86, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets checked crypto exceptions leave without a throws clause on initStrings.
            throw rethrow(throwable);
        }
    }

    // Resolved by the name "a" in bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
                   IllegalBlockSizeException {
        // The caller's key is XORed with 0x76 and a fixed constant before its bytes become the DES
        // key. Because XOR is its own inverse, key ^ mask at a call site and these two XORs
        // combine into one 64-bit value.
        long l = key;
        l ^= 0x76L;
        l ^= 0xA9C1E2F027BC5D75L;
        // The cache is keyed by index alone. After a slot is filled, a different key for the same
        // index still returns the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A failure to create the cipher or key factory surfaces as a RuntimeException
                // with a message from StringDecoder7, and the original exception is not attached
                // as its cause.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte extraction as in initStrings: byte i of keyBytes is bits 63-8i
            // down to 56-8i of l.
            for (int i = 0; i < 8; i++)
                keyBytes[i] = (byte) ((int) (l << i * 8 >>> 56));
            cipher.init(2, secretKeyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A wrong key usually
            // fails padding with BadPaddingException, which propagates to the caller through
            // Linkage.pass.
            decryptedStrings[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Relies on erased generics: the unchecked cast to T lets any Throwable, checked or not, be
     * thrown from a method that declares none. The RuntimeException return type lets callers write
     * throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 of Linkage.cells. On first use it builds a call site by passing bootstrapHandle,
     * a lookup, a name and the (int, long) String type to Linkage.site, and keeps whichever
     * Linkage wins the race for the cell. A LinkageError, including one from bootstrapHandle, is
     * cached too and rethrown by get on every later call.
     */
    private static String linkString0(int id, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        try {
            // invokeExact needs the call site target to be exactly (int, long) String.
            // Linkage.site checks this before the site is cached.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            // Exceptions from the target, such as crypto exceptions from a, are passed on
            // unchanged without a throws clause.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Caches the handle of a static method of this class with the signature bootstrapType gives,
     * in cell 1. A ReflectiveOperationException is converted to a LinkageError by Linkage.failure.
     * Either kind of error is stored, so every later call fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                                LoginCommand7.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException exception) {
                linkage = Linkage.keep(1,
                        null, Linkage.failure(exception));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        return (MethodHandle) linkage.get();
    }

    /**
     * Signature (Lookup, String, MethodType) Object, matching the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call site type every linkStringN passes to Linkage.site and then relies on in
     * invokeExact.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkString0 with cell 2; it supplies the text after the label in the console
     * usage message.
     */
    private static String linkString1(int id, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3; opens the primary-language message around the offline account's name.
     */
    private static String linkString2(int id, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4; closes the primary-language message after the offline account's name.
     */
    private static String linkString3(int id, long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5; opens the other-language message around the offline account's name.
     */
    private static String linkString4(int id, long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null)
            try {
                linkage = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6; closes the other-language message, and its caller masks the index with link5IdMask.
     */
    private static String linkString5(int id, long key) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null)
            try {
                linkage = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7; the line sent after either language variant and before the offline record is
     * deleted.
     */
    private static String linkString6(int id, long key) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null)
            try {
                linkage = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 8; first line of the primary-language block sent when the old Mojang id matched the
     * unique id.
     */
    private static String linkString7(int id, long key) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null)
            try {
                linkage = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9; second line of that primary-language block.
     */
    private static String linkString8(int id, long key) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null)
            try {
                linkage = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 10; text before the uuid in the primary-language block.
     */
    private static String linkString9(int id, long key) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null)
            try {
                linkage = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11; text after the uuid in the primary-language block.
     */
    private static String linkString10(int id, long key) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null)
            try {
                linkage = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12; first line of the other-language block for a matching Mojang id.
     */
    private static String linkString11(int id, long key) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null)
            try {
                linkage = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13; second line of the other-language block.
     */
    private static String linkString12(int id, long key) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null)
            try {
                linkage = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14; text before the uuid in the other-language block.
     */
    private static String linkString13(int id, long key) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null)
            try {
                linkage = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(14, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 15; text after the uuid in the other-language block, with the index masked by
     * link14IdMask.
     */
    private static String linkString14(int id, long key) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null)
            try {
                linkage = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(15, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16; the line sent after either language block of the matching-id case.
     */
    private static String linkString15(int id, long key) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null)
            try {
                linkage = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(16, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17; first of the final premium-path success lines.
     */
    private static String linkString16(int id, long key) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null)
            try {
                linkage = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(17, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18; second final premium-path line, with the index masked by link17IdMask.
     */
    private static String linkString17(int id, long key) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null)
            try {
                linkage = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(18, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19; text before the elapsed time on the premium path.
     */
    private static String linkString18(int id, long key) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null)
            try {
                linkage = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(19, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 20; text after the elapsed time on the premium path.
     */
    private static String linkString19(int id, long key) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null)
            try {
                linkage = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(20, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 21; first success line after a non-premium account's password is cleared from the
     * console.
     */
    private static String linkString20(int id, long key) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null)
            try {
                linkage = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(21, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 22; second non-premium success line.
     */
    private static String linkString21(int id, long key) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null)
            try {
                linkage = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(22, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 23; text before the elapsed time on the non-premium path.
     */
    private static String linkString22(int id, long key) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null)
            try {
                linkage = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(23, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 24; text after the elapsed time on the non-premium path.
     */
    private static String linkString23(int id, long key) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null)
            try {
                linkage = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(24, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 25; the action name passed to ServerContext.dispatch for a player without a session.
     */
    private static String linkString24(int id, long key) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null)
            try {
                linkage = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(25, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 26; first dispatch argument.
     */
    private static String linkString25(int id, long key) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null)
            try {
                linkage = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(26, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 27; second dispatch argument.
     */
    private static String linkString26(int id, long key) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null)
            try {
                linkage = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(27, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 28, the last of the 29 cells; the format string with two arguments used for a player's
     * usage message.
     */
    private static String linkString27(int id, long key) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null)
            try {
                linkage = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                                                null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(28, null, linkageError);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Holds a value or a LinkageError per cell so that a resolution, or its failure, happens once
     * and is then reused.
     */
    private static final class Linkage {
        /**
         * 29 slots: cell 0 and cells 2 to 28 hold call sites for linkString0 to linkString27, and
         * cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;

        final Object value;

        /**
         * When non-null, get throws it instead of returning the value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new Linkage only if the cell is still empty, and the method
         * returns what the cell holds. If two threads resolve at once, both get the first stored
         * result, and the losing thread's work is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage linkage = new Linkage(value, error);
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on each call, so a failed resolution fails every later
         * lookup of that cell.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type). It requires a CallSite whose
         * target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result and a target of the wrong type both throw
                // RuntimeExceptions inside the try. The last catch wraps them into
                // BootstrapMethodError, a LinkageError that linkStringN caches.
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) object).getTarget().type().equals(arguments[2]))

                    throw new WrongMethodTypeException();

                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters, the first a Lookup. It invokes
         * the handle and passes the result through an identity handle for the class in
         * arguments[2], which converts or rejects the value with that type. Non-Error failures
         * become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap
                        .type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap
                        .invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and any other kind to IncompatibleClassChangeError. If the exception's
         * cause is already a LinkageError, that cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(exception
                    .getMessage());
            if (exception instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(exception.getMessage());
            // The cause is the exception's own cause when present, otherwise the exception. For
            // example, a NoSuchMethodException without a cause yields a NoSuchMethodError caused
            // by that exception.
            linkageError.initCause(
                    ((exception.getCause() == null) ? exception :
                            exception
                                    .getCause()));
            return linkageError;
        }

        /**
         * Same erased-generic throw as rethrow, so linkStringN can propagate any Throwable from
         * invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray<>(29);
        }
    }

    static {
        // Integer.reverse and Long.reverse mirror the bit order, and x >>> n | x << -n rotates
        // right by n modulo 32. Each constant is stored in one of those forms, and counts must
        // stay at least one above the indices used with them in execute.
        usageArgCount = Integer.reverse(-2147483648);
        usageArgIndex = 0 >>> 41 | 0 << -41;
        link0Id = 0 >>> 138 | 0 << -138;
        // Calls that pass key ^ mask read both fields, and others pass the key alone. Changing
        // either field changes the value a derives its DES key from.
        link0Key = Long.reverse(7215869061563574566L);
        link0Mask = Long.reverse(7926335344172072960L);
        link1Id = Integer.reverse(-2147483648);
        link1Key = Long.reverse(7215869061563574566L);
        link1Mask = Long.reverse(7926335344172072960L);
        targetArgIndex = 0 >>> 199 | 0 << -199;
        findFlag = Integer.reverse(0);
        missingAccountArgCount = 0 >>> 110 | 0 << -110;
        unregisteredArgCount = 0 >>> 111 | 0 << -111;
        offlineFindFlag = Integer.reverse(0);
        missingOfflineArgCount = Integer.reverse(0);
        link2Id = 65536 >>> 239 | 65536 << -239;
        link2Key = Long.reverse(7215869061563574566L);
        link2Mask = Long.reverse(7926335344172072960L);
        link3Id = 100663296 >>> 121 | 100663296 << -121;
        link3Key = Long.reverse(7215869061563574566L);
        link3Mask = Long.reverse(7926335344172072960L);
        link4Id = Integer.reverse(536870912);
        link4Key = Long.reverse(7215869061563574566L);
        link4Mask = Long.reverse(7926335344172072960L);
        link5Id = 5120 >>> 138 | 5120 << -138;
        // Id masks are ANDed with their ids at the call site, so the index a receives is the AND
        // of the two fields.
        link5IdMask = -1 >>> 161 | -1 << -161;
        link5Key = Long.reverse(730685598150060326L);
        link6Id = Integer.reverse(1610612736);
        link6Key = Long.reverse(730685598150060326L);
        deleteFailedArgCount = Integer.reverse(0);
        // premiumFieldCount must exceed both mojangIdFieldIndex and premiumPasswordFieldIndex, or
        // the array stores before the premium save throw.
        premiumFieldCount = Integer.reverse(1073741824);
        mojangIdFieldIndex = Integer.reverse(0);
        premiumPasswordFieldIndex = Integer.reverse(-2147483648);
        premiumSaveFailedArgCount = 0 >>> 27 | 0 << -27;
        link7Id = Integer.reverse(-536870912);
        link7Key = Long.reverse(7215869061563574566L);
        link7Mask = Long.reverse(7926335344172072960L);
        link8Id = Integer.reverse(268435456);
        link8Key = Long.reverse(730685598150060326L);
        link9Id = 2304 >>> 200 | 2304 << -200;
        link9Key = Long.reverse(730685598150060326L);
        link10Id = Integer.reverse(1342177280);
        link10Key = Long.reverse(730685598150060326L);
        link11Id = Integer.reverse(-805306368);
        link11Key = Long.reverse(7215869061563574566L);
        link11Mask = Long.reverse(7926335344172072960L);
        link12Id = 49152 >>> 76 | 49152 << -76;
        link12Key = Long.reverse(7215869061563574566L);
        link12Mask = Long.reverse(7926335344172072960L);
        link13Id = 109051904 >>> 23 | 109051904 << -23;
        link13Key = Long.reverse(7215869061563574566L);
        link13Mask = Long.reverse(7926335344172072960L);
        link14Id = 229376 >>> 238 | 229376 << -238;
        link14IdMask = -1 >>> 76 | -1 << -76;
        link14Key = Long.reverse(730685598150060326L);
        link15Id = -536870911 >>> 221 | -536870911 << -221;
        link15Key = Long.reverse(7215869061563574566L);
        link15Mask = Long.reverse(7926335344172072960L);
        link16Id = Integer.reverse(134217728);
        link16Key = Long.reverse(730685598150060326L);
        link17Id = Integer.reverse(-2013265920);
        link17IdMask = Integer.reverse(-1);
        link17Key = Long.reverse(730685598150060326L);
        link18Id = -2147483644 >>> 62 | -2147483644 << -62;
        link18IdMask = Integer.reverse(-1);
        link18Key = Long.reverse(730685598150060326L);
        premiumElapsedScale = 32 >>> 4 | 32 << -4;
        link19Id = 1245184 >>> 240 | 1245184 << -240;
        link19IdMask = -1 >>> 150 | -1 << -150;
        link19Key = Long.reverse(730685598150060326L);
        passwordFieldCount = 512 >>> 137 | 512 << -137;
        passwordFieldIndex = Integer.reverse(0);
        saveFailedArgCount = 0 >>> 191 | 0 << -191;
        link20Id = Integer.reverse(671088640);
        link20IdMask = -1 >>> 183 | -1 << -183;
        link20Key = Long.reverse(730685598150060326L);
        link21Id = Integer.reverse(-1476395008);
        link21Key = Long.reverse(7215869061563574566L);
        link21Mask = Long.reverse(7926335344172072960L);
        link22Id = 176 >>> 195 | 176 << -195;
        link22IdMask = -1 >>> 86 | -1 << -86;
        link22Key = Long.reverse(730685598150060326L);
        elapsedScale = Integer.reverse(1073741824);
        link23Id = 1472 >>> 166 | 1472 << -166;
        link23Key = Long.reverse(7215869061563574566L);
        link23Mask = Long.reverse(7926335344172072960L);
        link24Id = Integer.reverse(402653184);
        link24Key = Long.reverse(7215869061563574566L);
        link24Mask = Long.reverse(7926335344172072960L);
        // dispatchArgCount must exceed each of the four dispatch indices set below, because
        // execute writes all four.
        dispatchArgCount = 268435456 >>> 218 | 268435456 << -218;
        dispatchFirstIndex = Integer.reverse(0);
        link25Id = Integer.reverse(-1744830464);
        link25Key = Long.reverse(7215869061563574566L);
        link25Mask = Long.reverse(7926335344172072960L);
        dispatchSecondIndex = Integer.reverse(-2147483648);
        link26Id = 832 >>> 229 | 832 << -229;
        link26Key = Long.reverse(730685598150060326L);
        dispatchStateIndex = Integer.reverse(1073741824);
        dispatchModuleIndex = 196608 >>> 112 | 196608 << -112;
        link27Id = 54 >>> 161 | 54 << -161;
        link27Key = Long.reverse(730685598150060326L);
        // formatArgCount must cover formatLabelIndex and formatArgumentIndex, and it also bounds
        // how many arguments the looked-up format string can use.
        formatArgCount = Integer.reverse(1073741824);
        formatLabelIndex = Integer.reverse(0);
        formatArgumentIndex = 8192 >>> 237 | 8192 << -237;
        placeholderArgCount = 0 >>> 10 | 0 << -10;
        playerUsageArgCount = 16777216 >>> 216 | 16777216 << -216;
        playerUsageArgIndex = 0 >>> 103 | 0 << -103;
        playerUnregisteredArgCount = Integer.reverse(0);
        playerPremiumArgCount = 0 >>> 146 | 0 << -146;
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgCount = Integer.reverse(0);
        // Passed unchanged to AccountStateHolder.process on the player path.
        processMode = 49152 >>> 174 | 49152 << -174;
        processFailedArgCount = 0 >>> 31 | 0 << -31;
        kickArgCount = 0 >>> 0 | 0 << -0;
        decryptedCacheSize = Integer.reverse(939524096);
        encryptedCount = 112 >>> 162 | 112 << -162;
        // Both arrays must exist before initStrings writes encryptedStrings and before the first a
        // call reads decryptedStrings.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last so that every field above is set before the string table is filled.
        initStrings();
    }
}
