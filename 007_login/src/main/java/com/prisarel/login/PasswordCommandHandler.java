/*
 * Handles the player command that changes an account password, and resolves the command's fixed
 * texts through call sites that are linked on first use. onCommand answers non-player senders with
 * a composed raw message. For a player it checks session state, argument count, registration, the
 * new password's rules and the old password, then fires a change event. Under the account lock it
 * stores the new password, runs any pending password-change cursor action, fires an update event
 * and notifies linked integrations. Each decodeSiteN links a MutableCallSite through
 * bootstrapHandle and c, keeps the outcome in an IndyLinkage cell and calls its target with an
 * index and a key; a(int, long) Base64-decodes and DES-decrypts that entry of encryptedStrings and
 * caches the text.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command handler whose onCommand does all the work; every other member only supports producing
 * the texts that onCommand sends or logs.
 */
public class PasswordCommandHandler extends BaseCommand2 {

    /**
     * setup() runs right after the base constructor, so whatever it prepares in the base class is
     * ready before any command reaches onCommand.
     */
    public PasswordCommandHandler(CommandHandler handler) {
        super(handler);
        setup();
    }

    @Override
    public void onCommand(CommandSender3 sender, String label, String[] args) {
        // Only AuthPlayer senders can change a password, because every later step needs a session,
        // an account and a unique id.
        if (!(sender instanceof AuthPlayer)) {
            // Built from decoded texts: site 0, then site 1 when arguments were given or site 2
            // when none were, then the arguments joined by site 3. For args {"x","y"} this yields
            // s0+s1+"x"+s3+"y"; with no args String.join adds an empty string.
            MessageSender2.send(sender, MessageKey.RAW_MESSAGE, decodeSite0(0, siteSeedA ^ siteMaskA) + (args.length > 0
                    ? decodeSite1(1, siteSeedA ^ siteMaskA)
                    : decodeSite2(2, siteSeedB)) + String.join(decodeSite3(3, siteSeedA ^ siteMaskA), args));
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;
        // The session object (typed LocaleManager) supplies the account, the auth state and the
        // pending token cursor that the steps below use.
        LocaleManager localeManager = this.flagTwo.getSessionManager().getSession(player);
        TokenCursor cursor = (TokenCursor) localeManager.getAttribute(CommandKeys.TOKEN_CURSOR);
        AuthState state = localeManager.getAuthState();
        // Refuses a LOCKED session outright, even when it is also authenticated. Otherwise the
        // command runs if the player is authenticated, has no cursor, or has a PASSWORD_CHANGE
        // cursor. An unauthenticated player holding a cursor of another type falls through, and
        // nothing is sent.
        if (!state.hasState(AuthState.LOCKED)
                && (state.isState(AuthState.AUTHENTICATED) || cursor == null || cursor.getType() == PluginContext2.PASSWORD_CHANGE)) {
            // Exactly two arguments (old, new) are required; with one or three the player gets
            // only the usage line and no FAILURE result.
            if (args.length != 2) {
                // The usage template is filled by String.format with the command label and the
                // localized names of the old and new password arguments, in that order.
                String usage = decodeSite4(4, siteSeedA ^ siteMaskA);
                String msg = String.format(
                        usage,
                        label,
                        MessageSender2.getMessage(MessageKey.ARG_OLD_PASSWORD, player),
                        MessageSender2.getMessage(MessageKey.ARG_NEW_PASSWORD, player)
                );
                MessageSender2.send(player, MessageKey.RAW_MESSAGE, msg);
                return;
            }

            AccountRecord account = localeManager.getAccount();
            // Checked before any password rule, so an unregistered player never gets length or
            // pattern errors.
            if (!account.isRegistered()) {
                MessageSender2.send(player, MessageKey.NOT_REGISTERED);
                MessageSender2.sendResult(player, MessageResult.FAILURE);
                return;
            }

            String oldPassword = args[0];
            String newPassword = args[1];

            int length = newPassword.length();
            // Both bounds are inclusive and are counted in UTF-16 chars. With a minimum of 4, a
            // 4-char password is accepted and a 3-char one is refused.
            if (length < PluginSettings.PASSWORD_MIN_LENGTH.getInt()) {
                MessageSender2.send(player, MessageKey.PASSWORD_TOO_SHORT);
                MessageSender2.sendResult(player, MessageResult.FAILURE);
                return;
            }
            if (length > PluginSettings.PASSWORD_MAX_LENGTH.getInt()) {
                MessageSender2.send(player, MessageKey.PASSWORD_TOO_LONG);
                MessageSender2.sendResult(player, MessageResult.FAILURE);
                return;
            }

            // The pattern test runs only when PASSWORD_PATTERN_CHECK is enabled, and it uses
            // matches(), so the whole new password must fit the pattern, not just a part of it.
            if (PluginSettings.PASSWORD_PATTERN_CHECK.getBoolean() && !AuthManager.getPasswordPattern().matcher(newPassword).matches()) {
                MessageSender2.send(player, MessageKey.PASSWORD_INVALID_CHARS);
                MessageSender2.sendResult(player, MessageResult.FAILURE);
                return;
            }

            // Sameness is an exact, case-sensitive String.equals, so "Pass1" to "pass1" counts as
            // a change.
            if (oldPassword.equals(newPassword)) {
                MessageSender2.send(player, MessageKey.PASSWORD_SAME);
                MessageSender2.sendResult(player, MessageResult.FAILURE);
                return;
            }

            AccountStore store = this.flagTwo.getAccountStore();
            // The old password is verified only after the new one passes every format rule, so a
            // malformed new password is reported even when the old one is wrong.
            if (!store.checkPassword(account, oldPassword)) {
                MessageSender2.send(player, MessageKey.WRONG_PASSWORD);
                MessageSender2.sendResult(player, MessageResult.FAILURE);
                return;
            }

            UUID uuid = player.getUniqueId();
            String name = player.getName();

            // callEvent's boolean gates the change: when it returns false nothing is stored and
            // the player gets no message.
            if (this.flagTwo.callEvent(EventEnum.CHANGE_PASSWORD, player, uuid, name, ChangePasswordSource.BY_PLAYER)) {
                // Holding account.lock makes the recheck, the pending-change clear and the store
                // write one step for any code that locks the same object.
                synchronized (account.lock) {
                    // Registration is checked again inside the lock, because the account can
                    // change between the first check and taking the lock.
                    if (!account.isRegistered()) {
                        MessageSender2.send(player, MessageKey.NOT_REGISTERED);
                        MessageSender2.sendResult(player, MessageResult.FAILURE);
                        return;
                    }

                    // A pending change is cleared before the new password is written, so it cannot
                    // be applied over this one.
                    if (account.hasPendingChange()) account.clearPendingChange();
                    // changePassword's boolean decides between the success path and
                    // PASSWORD_CHANGE_FAILED; a false result leaves no event fired and no
                    // integration called.
                    if (store.changePassword(account, newPassword)) {
                        // Logs the player name and address through two decoded fragments.
                        Logger2.info(decodeSite5(5, siteSeedA ^ siteMaskA) + name + decodeSite6(6, siteSeedA ^ siteMaskA) + player.getAddress());

                        // A cursor of type PASSWORD_CHANGE is what let an unauthenticated player
                        // pass the state check, so its action runs only after the new password is
                        // stored.
                        if (cursor != null && cursor.getType() == PluginContext2.PASSWORD_CHANGE) {
                            cursor.getAction().execute(this.flagTwo, player, localeManager);
                        }

                        // The update event carries the plain new password along with uuid, name
                        // and the BY_PLAYER source.
                        this.flagTwo.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, player, uuid, name, newPassword, UpdatePasswordSource.BY_PLAYER);

                        // Passes volumeA and pitchA along with the SUCCESS result; sender and
                        // player are the same object here.
                        MessageSender2.sendResult(sender, MessageResult.SUCCESS, volumeA, pitchA);
                        MessageSender2.send(player, MessageKey.PASSWORD_CHANGED);

                        LoginFileManager loginFileManager = this.flagTwo.getLoginFileManager();
                        // An integration is notified only when it is configured and the account
                        // has the matching linked id; the secondary one is called before the
                        // primary.
                        if (loginFileManager.getSecondaryIntegration() != null && account.getLinkedAccounts().getSecondaryId() != null) {
                            loginFileManager.getSecondaryIntegration().onPasswordChange(account, player, newPassword);
                        }
                        if (loginFileManager.getPrimaryIntegration() != null && account.getLinkedAccounts().getPrimaryId() != null) {
                            loginFileManager.getPrimaryIntegration().onPasswordChange(account, player, newPassword);
                        }

                    } else {
                        // Reached when the store refuses the write; the old password stays in
                        // place as far as this method is concerned.
                        MessageSender2.send(player, MessageKey.PASSWORD_CHANGE_FAILED);
                        MessageSender2.sendResult(player, MessageResult.FAILURE);
                    }
                }
            }

        }
    }

    /**
     * Extra arguments given to sendResult, only on the success path.
     */
    private static float volumeA = 15.0F;
    private static float pitchA = 3.0F;

    /**
     * Seeds are bit-reversed once at class init; onCommand passes siteSeedA ^ siteMaskA as the key
     * to every site except site 2, which gets siteSeedB.
     */
    private static long siteSeedA = Long.reverse(6080910502598765764L);
    private static long siteMaskA = Long.reverse(2594073385365405696L);
    private static long siteSeedB = Long.reverse(8098523135660747972L);

    /**
     * Assigned in initEncryptedStrings and used there to derive the key bytes.
     */
    private static long keySeed;

    /**
     * Cache of decrypted texts, one slot per encryptedStrings entry; a null slot means the entry
     * has not been decrypted yet.
     */
    private static String[] flagZero = new String[7];

    // Decrypts entry i of the string table on first use and caches it
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived before the cache test but used only on a miss. Once slot i is filled,
        // later calls return it whatever j is.
        long key = j ^ 0x24 ^ 0xeaaba0668512e9bbL;
        if (flagZero[i] != null) {
            return flagZero[i];
        } else {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and key factory names are built from byte arrays; any lookup failure
                // becomes a RuntimeException so callers need not handle it.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (25 + 44), (byte) (40 + 43),
                        (byte) (3 + 44), (byte) (25 + 42), 66, (byte) (37 + 30), (byte) (10 + 37), (byte) (45 + 35),
                        (byte) (23 + 52), (byte) (52 + 15), (byte) (68 + 15), (byte) (22 + 31), (byte) (63 + 17),
                        (byte) (33 + 64), (byte) (87 + 13), (byte) (24 + 76), 105, (byte) (72 + 38), (byte) (82 + 21)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (25 + 44), (byte) (73 + 10)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04ad\u04ae\u04a1\u04c2\u04b2\u04be\u04b1\u04a3", (byte) 51, 65));
            }

            // Splits the 64-bit key into eight bytes, most significant first: byte n is (key <<
            // 8n) >>> 56. For key 0x0102030405060708 this gives 01,02,...,08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) ((int) (key >>> 56));
            for (int j1 = 1; j1 < 8; j1++) {
                bytes[j1] = (byte) ((int) (key << j1 * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and the DESKeySpec takes
            // the eight bytes built above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Entry i is Base64-decoded, decrypted and read as UTF-8; an index outside 0..6 throws
            // ArrayIndexOutOfBoundsException, since both tables have seven slots.
            flagZero[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);

            return flagZero[i];
        }
    }

    // Fills the encrypted string table read by a(int, long)
    private static void initEncryptedStrings() {
        try {
            // The same key derivation and cipher setup as in a(int, long), but driven by keySeed
            // instead of a caller-supplied value.
            keySeed = 2537473044824049194L;
            long key = keySeed ^ 0xeaaba0668512e9bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (68 + 1),
                    (byte) (61 + 22), (byte) (34 + 13), 67, (byte) (24 + 42), (byte) (20 + 47), (byte) (6 + 41),
                    (byte) (28 + 52), 75, (byte) (9 + 58), (byte) (70 + 13), (byte) (40 + 13), (byte) (39 + 41),
                    (byte) (34 + 63), (byte) (65 + 35), (byte) (33 + 67), (byte) (32 + 73), (byte) (32 + 78),
                    (byte) (64 + 39)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (75 + 8)},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) ((int) (key >>> 56));
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte) ((int) (key << j * 8 >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With tableCount set to 1 the loop visits table 0 only, so case 0 is the branch that
            // fills all seven entries.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        // Each entry is a text produced by a StringDecoder7 call, later
                        // Base64-decoded and decrypted by a(int, long).
                        encryptedStrings[0] = StringDecoder7.B("\u0142\u014d\u013c\u012b\u011d\u0134\u0137\u014b\u0152\u0115\u0128\u0129\u0137\u0128\u0128\u0153\u0160\u015d\u0130\u0162\u011b\u015e\u0161\u0165\u0134\u015a\u0125\u0158\u0149\u013d\u015d\u0143",
                                (byte) 44, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0520\u0557\u055f\u0551\u0561\u0525\u051e\u0558\u0549\u055b\u0555\u0530",
                                (byte) 44, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0554\u0536\u055e\u055e\u053e\u0552\u0544\u0541\u0557\u0563\u0555\u0530",
                                (byte) 44, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u0520\u0557\u055f\u0551\u0561\u0525\u051e\u0558\u0549\u055b\u0555\u0530",
                                (byte) 44, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u055d\u053f\u0553\u054f\u0554\u0553\u0535\u053d\u0538\u0562\u0560\u0528\u053e\u052b\u052c\u052d\u0567\u055c\u0546\u0542\u0543\u0564\u053b\u053c",
                                (byte) 44, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u04a3\u048f\u0482\u04a6\u048e\u04b7\u04b2\u0487\u0493\u0495\u04a6\u0481",
                                (byte) 44, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u013a\u011c\u0150\u0112\u013c\u012c\u0115\u014f\u0126\u012e\u0156\u0115\u012c\u0115\u015e\u012d\u013d\u014b\u0119\u0153\u0156\u0151\u012f\u0145\u013f\u011f\u015e\u0138\u0163\u0159\u0120\u013d\u0148\u0144\u0151\u0162\u012f\u0167\u0134\u0154\u0137\u0142\u014f\u016b\u0156\u0133\u017f\u0172\u017c\u0182\u0142\u0157\u0159\u015d\u014a\u014b",
                                (byte) 44, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0553\u055e\u054d\u053c\u052e\u0545\u0548\u055c\u0563\u0526\u0539\u053a\u0548\u0539\u0539\u0564\u0571\u056e\u0541\u0573\u052c\u056a\u0574\u0531\u0545\u0576\u052d\u0576\u054d\u055e\u057b\u056a\u056b\u055c\u0581\u0551\u0559\u0552\u0577\u0576\u0554\u0544\u055f\u0550",
                                (byte) 44, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u04aa\u0483\u0471\u04a3\u0483\u0497\u0480\u0484\u04b6\u04b9\u04b2\u0481",
                                (byte) 44, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u0145\u0151\u0152\u012d\u010b\u0153\u012e\u010d\u0138\u0127\u0158\u011f",
                                (byte) 44, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u013b\u0150\u0143\u0112\u0112\u0127\u0127\u014d\u0138\u0151\u0148\u011f",
                                (byte) 44, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u014c\u012e\u0142\u013e\u0143\u0142\u0124\u012c\u0127\u0151\u014d\u0159\u0153\u0156\u013b\u011d\u014e\u011b\u012b\u0164\u011f\u013c\u0162\u0160\u0149\u0169\u0120\u013c\u0143\u0148\u013a\u0139",
                                (byte) 44, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u0529\u0531\u051d\u0564\u0539\u055c\u0543\u0541\u0523\u0533\u0538\u0561\u0568\u0569\u0570\u052f\u0552\u054d\u0567\u056d\u0552\u054e\u053b\u053c",
                                (byte) 44, 69);
                        encryptedStrings[6] = StringDecoder7.C("\u049c\u047e\u04b2\u0474\u049e\u048e\u0477\u04b1\u0488\u0490\u04b8\u0477\u048e\u0477\u04c0\u048f\u049f\u04ad\u047b\u04b5\u04b8\u04b3\u0491\u04a7\u04a1\u0481\u04c0\u049a\u04c5\u04bb\u0482\u049f\u04aa\u04a6\u04b3\u04c4\u0491\u04c9\u0496\u04b6\u0499\u04a4\u04b0\u04d8\u04dc\u04d6\u04db\u04e2\u04cb\u04cf\u04b0\u04af\u04bd\u04a4\u04e6\u04ba\u04dc\u04a4\u04bf\u04ee\u04a0\u04ad\u04ca\u04c3",
                                (byte) 44, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0470\u04a9\u04a7\u04af\u0495\u0490\u0484\u04b3\u0498\u0498\u048f\u0485\u04af\u04b5\u0495\u047f\u0495\u04a2\u04ac\u04c1\u0493\u049f\u048c\u048d",
                                (byte) 44, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u053c\u052c\u053a\u0557\u0541\u0556\u0524\u0559\u0546\u052a\u053b\u0530",
                                (byte) 44, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow, so class init fails with the original throwable.
            throw rethrow(t);
        }
    }

    /**
     * Throws t unchanged: the cast to T is erased, so checked exceptions pass without a throws
     * clause, and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0 of IndyLinkage.cells; the first call links the site, and later calls reuse it or
     * rethrow the stored LinkageError.
     */
    private static String decodeSite0(int i, long j) {
        IndyLinkage linkage = IndyLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The site name is passed to the bootstrap but c uses it only in its error
                // message; the site type is (int, long) returning String.
                linkage = IndyLinkage.keep(0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                // A link failure is stored, so every later call rethrows the same error instead of
                // trying to link again.
                linkage = IndyLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's exact types (int, long) -> String; site checks the
            // target has that type before it is stored.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            // Exceptions from the target reach the caller unchanged through pass.
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by all six string sites; a lookup failure is stored as
     * a LinkageError and rethrown by get() each time.
     */
    private static MethodHandle bootstrapHandle() {
        IndyLinkage linkage = IndyLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordCommandHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError subclass so
                // cells store only LinkageErrors.
                linkage = IndyLinkage.keep(1, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = IndyLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters (Lookup, String, MethodType) and Object result, as findStatic
        // requires an exact type.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same pattern as decodeSite0, using cell 2 and its own site name.
     */
    private static String decodeSite1(int i, long j) {
        IndyLinkage linkage = IndyLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(2, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = IndyLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 3; onCommand calls it with siteSeedB.
     */
    private static String decodeSite2(int i, long j) {
        IndyLinkage linkage = IndyLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(3, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = IndyLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 4; its text joins the arguments in the non-player message.
     */
    private static String decodeSite3(int i, long j) {
        IndyLinkage linkage = IndyLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(4, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = IndyLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 5; its text is the usage format template.
     */
    private static String decodeSite4(int i, long j) {
        IndyLinkage linkage = IndyLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(5, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = IndyLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 6; its text opens the password-change log line.
     */
    private static String decodeSite5(int i, long j) {
        IndyLinkage linkage = IndyLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(6, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = IndyLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Same pattern, using cell 7, the last of the eight cells.
     */
    private static String decodeSite6(int i, long j) {
        IndyLinkage linkage = IndyLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(7, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = IndyLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    // Bootstrap for the string call sites; links each one to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up handle is adapted with asType to the site's requested type, so the
            // CallSite target's type equals what site checks.
            return new MutableCallSite(lookup.findStatic(PasswordCommandHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0416\u0438\u043a\u041a\u043e\u045d\u0455\u046b\u0457\u0426\u0464\u045a\u0468\u0462\u042b\u0450\u0472\u0471\u0469\u046f\u0469\u043e", (byte) 19, 68), PasswordCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message includes the
            // site name and requested type.
            String msg = StringDecoder7.D("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07b6\u07b7\u07aa\u07cb\u07bb\u07c7\u07ba\u07ac\u0441", (byte) 19, 68) + name + StringDecoder7.C("\u0428", (byte) 19, 67) + type.toString();
            throw new RuntimeException(msg, e);
        }
    }

    /**
     * Seven entries, indexed like flagZero; created and filled by the static block below before
     * any command can run.
     */
    private static String[] encryptedStrings;

    static {
        encryptedStrings = new String[7];

        initEncryptedStrings();
    }

    /**
     * Holds one link result per cell: either a value (CallSite or MethodHandle) or the
     * LinkageError raised while producing it.
     */
    private static final class IndyLinkage {
        /**
         * Eight cells: 0 and 2–7 for the seven string sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        IndyLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static IndyLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result; a thread that loses the race reads and
            // returns the winner's, so all callers share one linkage per cell.
            cells.compareAndSet(i, null, new IndyLinkage(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals args[2], the
                // requested site type; otherwise linking fails.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters, and returns its result passed through identity for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is, otherwise the most specific type below wins over
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the lookup failure stays visible.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used when a linked target's exception must
         * reach the caller of a decodeSite method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
