/*
 * Handles an admin command that sets a new password on another account. It checks the argument
 * count, looks up the account, and checks that the account is registered, that the password length
 * is within the configured limits and that the password differs from the current one. It then
 * fires a change event that can stop the change, and finally changes the password while holding
 * the account's lock, logs the change and reports to both parties. All literal text and the
 * command's identifiers are kept as encoded strings in static arrays that are filled when the
 * class loads. Those strings are decrypted on first use and cached through resolve.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The constructor passes the encoded name data to AbstractCommand, and run does the actual work
 * against the plugin, executor and label that the superclass supplies.
 */
public class AdminChangePasswordCommand extends AbstractCommand {

    // Decrypts the string at the given index once and caches it.
    private static String decrypt(int pos, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same constant is XORed in here and in initStrings, and every call site passes the
        // same argument, so every slot is decrypted with one derived key.
        key = key ^ 0x63L ^ 0xb03ba2c1f98dbacfL;
        // Each slot is decrypted only once. Later calls return the cached plaintext without
        // touching the cipher.
        if (strings[pos] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on each first-time decryption,
                // so no cipher state is shared between slots.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If either lookup fails it becomes an unchecked exception, and its message is
                // itself an encoded string.
                throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08b6\u08d4\u08cd\u08df\u08cf\u08da\u08bf\u08c3",
                        (byte) 111, 68));
            }
            // The 64-bit key is split into eight bytes, most significant first. For example, key
            // 0x0102030405060708 gives ka = {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] ka = new byte[8];
            ka[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the i higher bytes, and the unsigned shift by 56 then
                // leaves byte i as the low byte. With i = 2 and the example key, this yields 3.
                ka[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is always a new array of eight zero bytes, so the output depends only on the
            // key and the stored text.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(ka)), new IvParameterSpec(new byte[8]));
            // The encoded slot is Base64-decoded, decrypted and read as UTF-8. Padding or
            // block-size failures surface as checked exceptions, which resolve rethrows.
            strings[pos] = new String(cipher.doFinal(Base64.getDecoder().decode(string[pos])), StandardCharsets.UTF_8);
        }
        return strings[pos];
    }

    // Same as decrypt, but passes the cipher exceptions on unchecked.
    private static String resolve(int pos, long key) {
        try {
            return decrypt(pos, key);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Holds the Base64 text for each slot. strings keeps the decrypted value at the same index.
     */
    private static final String[] string;
    private static final String[] strings;
    /**
     * Used only by initStrings, where it is XORed with the same constant that decrypt applies.
     */
    private static final long keySeed = 5297113021066636190L;
    static {
        // Thirteen slots cover every index the class passes to resolve, from 0 through 12. Both
        // arrays start with null entries, so the cache begins empty.
        strings = new String[13];
        string = new String[13];
        // This must run before any resolve call. Because the static block runs at class
        // initialisation, the constructor and run always see the filled string array.
        initStrings();
    }
    private static void initStrings() {
        try {
            // Derives an eight-byte key in the same way decrypt does, including the same
            // big-endian byte extraction below.
            long key = keySeed ^ 0xb03ba2c1f98dbacfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] ka = new byte[8];
            ka[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                ka[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(ka)), new IvParameterSpec(new byte[8]));
            int len = 1;
            for (int i = 0; i < len; i++) {
                switch(i) {
                    case 0:
                        // This case fills all thirteen encoded slots with the values returned by
                        // StringDecoder7 calls.
                        string[0] = StringDecoder7.E("\u0546\u057e\u0567\u055d\u0579\u057d\u053a\u0552\u054e\u053f\u053e\u054f\u0566\u055d\u0543\u0589\u055b\u0563\u0540\u055b\u058f\u057f\u0556\u0557",
                                (byte) 71, 69);
                        string[1] = StringDecoder7.F("\u0552\u0566\u0558\u0572\u0572\u056e\u0581\u0551\u0580\u0581\u055f\u0547\u0575\u0587\u0557\u056c\u0560\u054c\u056f\u0557\u0569\u0582\u056b\u058c\u0580\u0555\u0562\u0588\u0586\u0563\u056b\u0551\u059d\u056a\u0592\u059d\u057e\u055c\u0573\u055d\u059e\u0565\u0590\u0573\u0564\u05a7\u0577\u058b\u0587\u05a4\u05af\u05ab\u05a6\u059f\u0576\u0577",
                                (byte) 71, 70);
                        string[2] = StringDecoder7.B("\u0150\u0188\u0171\u0167\u0183\u0187\u0144\u015c\u0158\u0149\u0147\u0166\u014f\u0189\u0169\u0180\u0167\u0183\u0150\u0156\u0199\u0163\u0160\u0161",
                                (byte) 71, 66);
                        string[3] = StringDecoder7.A("\u0175\u0185\u0141\u0185\u0165\u013d\u0175\u0144\u014b\u0186\u0164\u017e\u0193\u018e\u017d\u0151\u0194\u0185\u0161\u014b\u0190\u0163\u0160\u0161",
                                (byte) 71, 65);
                        string[4] = StringDecoder7.D("\u04cf\u04c3\u0505\u04d6\u04d8\u04e4\u04fb\u04bc\u04df\u04d7\u04f8\u050c\u04ee\u050b\u0502\u050a\u0509\u04e9\u04f5\u04d2\u04e9\u04d1\u0509\u0518\u051a\u0519\u04d6\u050d\u04ea\u04fa\u04f2\u0522\u051c\u0505\u04e5\u04d8\u0518\u0522\u051b\u051b\u0515\u04f7\u04e4\u04f2",
                                (byte) 71, 68);
                        string[5] = StringDecoder7.A("\u015f\u0179\u0179\u0151\u0184\u0175\u0182\u016b\u0167\u0178\u0158\u0155",
                                (byte) 71, 65);
                        string[6] = StringDecoder7.F("\u057b\u056f\u057d\u055f\u0549\u053f\u055e\u0571\u0558\u053b\u0564\u0568\u0547\u0578\u0575\u0568\u0548\u0555\u058a\u0558\u057c\u056f\u0584\u0592\u054c\u0573\u056b\u0588\u0596\u058b\u0592\u0551\u0556\u0556\u0596\u0551\u056d\u0572\u055d\u05a0\u059b\u055d\u0570\u0579\u0575\u0563\u0574\u0597\u0584\u05a5\u0584\u0568\u058a\u0589\u0576\u0577",
                                (byte) 71, 70);
                        string[7] = StringDecoder7.B("\u013e\u016f\u0158\u0185\u017b\u0181\u0174\u015d\u0181\u0179\u014b\u0155",
                                (byte) 71, 66);
                        string[8] = StringDecoder7.A("\u0152\u0151\u0155\u015e\u0144\u0149\u0166\u0156\u0186\u014b\u016f\u017f\u018b\u0193\u015f\u0166\u0191\u018a\u0198\u0186\u0159\u0197\u019a\u015a\u0166\u0188\u0181\u0172\u016e\u015f\u0177\u019f\u0162\u017e\u0195\u0172\u0184\u0199\u0164\u01a8\u01a5\u0185\u0179\u017c\u01ae\u019d\u01ac\u01ac\u016c\u01ab\u01a9\u0173\u018c\u0179\u01ab\u0178\u0179\u01b7\u01aa\u0197\u018b\u01a2\u01b5\u0185",
                                (byte) 71, 65);
                        string[9] = StringDecoder7.D("\u04ff\u04ee\u0500\u04e2\u04d5\u04f6\u04d8\u04e4\u050c\u04dc\u04bf\u050c\u0510\u04ef\u0512\u04fa\u04fc\u0509\u0510\u04ce\u04e0\u04f0\u04dd\u04de",
                                (byte) 71, 68);
                        string[10] = StringDecoder7.A("\u013c\u015e\u0141\u0158\u0146\u0157\u016a\u017d\u016f\u0180\u0147\u0155",
                                (byte) 71, 65);
                        string[11] = StringDecoder7.C("\u04e3\u04ed\u04ed\u04cf\u04f0\u04fc\u04f8\u04e9\u04d3\u04e2\u050e\u04cb\u04e9\u050f\u04ca\u04ea\u050c\u0509\u0502\u04cc\u0503\u04e7\u04d6\u04d4\u0509\u0509\u04f8\u0509\u04f0\u0519\u04eb\u050f\u04db\u050f\u051c\u04e1\u04f5\u04e8\u04e7\u0503\u04f5\u0515\u04f5\u04f2",
                                (byte) 71, 67);
                        string[12] = StringDecoder7.A("\u0150\u0157\u0150\u0141\u018b\u0149\u0182\u0184\u0179\u018f\u0158\u0155",
                                (byte) 71, 65);
                        break;
                    case 1:
                        string[0] = StringDecoder7.E("\u0546\u057e\u0567\u055d\u0579\u057d\u053a\u0552\u054e\u053f\u053f\u0566\u0556\u0546\u0575\u0559\u0566\u0585\u0589\u0562\u054c\u058f\u0556\u0557",
                                (byte) 71, 69);
                        string[1] = StringDecoder7.D("\u04d9\u04ed\u04df\u04f9\u04f9\u04f5\u0508\u04d8\u0507\u0508\u04e6\u04ce\u04fc\u050e\u04de\u04f3\u04e7\u04d3\u04f6\u04de\u04f0\u0509\u04f2\u0513\u0507\u04dc\u04e9\u050f\u050d\u04ea\u04f2\u04d8\u0524\u04f1\u0519\u0524\u0505\u04e3\u04fa\u04e4\u0525\u04ec\u051a\u051d\u052e\u04fe\u0520\u050c\u0523\u0505\u0514\u0511\u04f4\u0536\u04fd\u04fe",
                                (byte) 71, 68);
                        string[2] = StringDecoder7.E("\u0546\u057e\u0567\u055d\u0579\u057d\u053a\u0552\u054e\u053f\u0540\u0558\u0582\u0562\u0580\u0541\u0574\u0555\u0549\u0568\u057f\u055b\u0593\u0594\u058a\u054d\u054c\u0580\u0586\u0597\u0569\u0559",
                                (byte) 71, 69);
                        string[3] = StringDecoder7.B("\u0175\u0185\u0141\u0185\u0165\u013d\u0175\u0144\u014b\u0186\u0166\u0171\u0168\u0193\u0192\u017f\u014c\u0168\u016e\u0163\u018c\u0173\u0160\u0161",
                                (byte) 71, 66);
                        string[4] = StringDecoder7.F("\u0548\u053c\u057e\u054f\u0551\u055d\u0574\u0535\u0558\u0550\u0571\u0585\u0567\u0584\u057b\u0583\u0582\u0562\u056e\u054b\u0562\u054a\u0582\u0591\u0593\u0592\u054f\u0586\u0563\u0573\u056b\u059b\u0599\u056d\u0550\u0592\u05a1\u0593\u057e\u0584\u058d\u0578\u05a4\u056b",
                                (byte) 71, 70);
                        string[5] = StringDecoder7.E("\u0532\u0579\u057c\u0580\u0577\u054f\u0577\u0560\u0536\u055c\u0541\u054b",
                                (byte) 71, 69);
                        string[6] = StringDecoder7.B("\u0185\u0179\u0187\u0169\u0153\u0149\u0168\u017b\u0162\u0145\u016e\u0172\u0151\u0182\u017f\u0172\u0152\u015f\u0194\u0162\u0186\u0179\u018e\u019c\u0156\u017d\u0175\u0192\u01a0\u0195\u019c\u015b\u0160\u0160\u01a0\u015b\u0177\u017c\u0167\u01aa\u01a5\u0167\u0178\u0168\u01aa\u018c\u018e\u016e\u0187\u01a1\u01a5\u01a4\u0188\u01b9\u0180\u0181",
                                (byte) 71, 66);
                        string[7] = StringDecoder7.C("\u04fb\u04d3\u0504\u0501\u04e8\u04c4\u04e7\u04e8\u04e7\u04c9\u04d5\u04d2",
                                (byte) 71, 67);
                        string[8] = StringDecoder7.C("\u04cf\u04ce\u04d2\u04db\u04c1\u04c6\u04e3\u04d3\u0503\u04c8\u04ec\u04fc\u0508\u0510\u04dc\u04e3\u050e\u0507\u0515\u0503\u04d6\u0514\u0517\u04d7\u04e3\u0505\u04fe\u04ef\u04eb\u04dc\u04f4\u051c\u04df\u04fb\u0512\u04ef\u0501\u0516\u04e1\u0525\u0522\u0502\u04f6\u04f9\u052b\u051a\u0529\u0529\u04e9\u0528\u0526\u04f0\u0509\u04f7\u04f4\u0535\u04f4\u050f\u052a\u052f\u0511\u0517\u0532\u04fe",
                                (byte) 71, 67);
                        string[9] = StringDecoder7.C("\u04ff\u04ee\u0500\u04e2\u04d5\u04f6\u04d8\u04e4\u050c\u04dc\u04cc\u04de\u04ee\u04f9\u04f1\u04e1\u04ca\u0513\u04d4\u04c8\u0515\u0506\u04e9\u04f5\u04f3\u04ee\u04f6\u04f0\u04fe\u0517\u04d3\u051c",
                                (byte) 71, 67);
                        string[10] = StringDecoder7.C("\u04c1\u04d9\u04c4\u04ef\u04e0\u04e9\u04d6\u04c5\u04f6\u04c8\u04cc\u04d2",
                                (byte) 71, 67);
                        string[11] = StringDecoder7.A("\u0166\u0170\u0170\u0152\u0173\u017f\u017b\u016c\u0156\u0165\u0191\u014e\u016c\u0192\u014d\u016d\u018f\u018c\u0185\u014f\u0186\u016a\u0159\u0157\u018c\u018c\u017b\u018c\u0173\u019c\u016e\u0192\u015d\u0161\u0193\u0172\u019a\u01ac\u0187\u0178\u0198\u018e\u016a\u0184\u017f\u018b\u01b2\u0175\u018b\u0191\u0174\u01b5\u01a7\u01a9\u0180\u0181",
                                (byte) 71, 65);
                        string[12] = StringDecoder7.C("\u04db\u04df\u04d8\u04c5\u04fe\u0505\u04d5\u04c5\u0508\u04fd\u0508\u04e6\u04c7\u0507\u04ea\u04dd\u04e6\u0512\u0505\u04d6\u050d\u0516\u04dd\u04de",
                                (byte) 71, 67);
                        break;
                    case 2:
                        string[0] = StringDecoder7.E("\u0557\u0579\u057e\u057c\u0532\u0581\u0575\u0552\u0579\u053f\u055e\u054b",
                                (byte) 71, 69);
                        break;
                    case 4:
                        string[0] = StringDecoder7.A("\u0158\u013f\u0172\u0186\u015a\u0176\u0146\u0165\u0184\u016f\u018d\u016a\u0161\u017f\u016c\u0180\u0172\u0194\u0191\u0188\u018e\u0199\u0160\u0161",
                                (byte) 71, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure here escapes the static initialiser. The JVM then reports the class as
            // failing to initialise, and later uses of the class fail as well.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void run(CommandSender sender, String[] args) {
        // Exactly three arguments are required: args[1] names the account and args[2] is the new
        // password. Any other count shows the usage text.
        if (args.length != 3) {
            // The label is lowercased with Locale.ENGLISH so that the result does not change with
            // the server's default locale, for example with the Turkish dotless i.
            MessageSender.sendMessage(sender, LoginMode.COMMAND_USAGE, new Object[]{resolve(3, 0x4983203A33C5EBFDL)
                    + getLabel().toLowerCase(Locale.ENGLISH) + resolve(4, 0x4983203A33C5EBFDL)});
            return;
        }

        // The stopwatch starts before the lookup, so the time reported at the end covers the
        // lookup, the checks, the event and the password change.
        Stopwatch stopwatch = new Stopwatch();
        PasswordVerifier verifier = plugin.getPasswordVerifier();
        // The full argument array is passed as well as the target name. A null result ends the
        // command with no further message from this method.
        Account account = verifier.findAccount(sender, executor, args, args[1]);
        if (account == null) {
            return;
        }

        // Unregistered accounts have no password to replace, so the command stops before any
        // length check.
        if (!account.isRegistered()) {
            MessageSender.sendMessage(sender, LoginMode.NOT_REGISTERED, new Object[0]);
            return;
        }

        String pass = args[2];
        int length = pass.length();
        // Both bounds are inclusive. With a minimum of 4 and a maximum of 16, lengths 4 through
        // 16 are accepted.
        if (length < PluginSettings.MIN_PASSWORD_LENGTH.asInt()) {
            MessageSender.sendMessage(sender, LoginMode.PASSWORD_TOO_SHORT, new Object[0]);
            return;
        }
        if (length > PluginSettings.MAX_PASSWORD_LENGTH.asInt()) {
            MessageSender.sendMessage(sender, LoginMode.PASSWORD_TOO_LONG, new Object[0]);
            return;
        }
        // Reusing the current password is refused before the event fires, so listeners never see a
        // change that would not alter anything.
        if (verifier.matchesPassword(account, pass)) {
            MessageSender.sendMessage(sender, LoginMode.SAME_PASSWORD, new Object[0]);
            return;
        }

        String name = account.getName();
        Player player = plugin.getPlayerRegistry().getPlayer(name);
        // When the target is offline the player is null and the UUID comes from the stored
        // account. The event still receives a UUID in both cases.
        UUID uuid = player != null ? player.getUniqueId() : account.getUniqueId();
        // A false result from callEvent aborts the command before the account is touched, and no
        // message is sent from here.
        if (!plugin.callEvent(EventEnum.CHANGE_PASSWORD, new Object[]{player, uuid, name, ChangePasswordSource.BY_ADMIN})) {
            return;
        }

        // Holding the account's lock serialises this change with other code that locks the same
        // account. The log, the update event and the messages are sent while the lock is still
        // held.
        synchronized (account.lock) {
            // A false result skips the update event and the notifications, and the sender gets a
            // failure message and sound instead.
            if (verifier.changePassword(account, pass)) {
                ConsoleLogger.info(resolve(5, 0x4983203A33C5EBFDL) + name + resolve(6, 0x4983203A33C5EBFDL) + sender.getName() + resolve(7, 0x4983203A33C5EBFDL), new Object[0]);
                // The update event carries the new plaintext password along with the player, which
                // may be null, the UUID and the name.
                plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{player, uuid, name, pass, UpdatePasswordSource.BY_ADMIN});
                // Only an online target is told that an admin changed the password.
                if (player != null) {
                    MessageSender.sendMessage(player, LoginMode.PASSWORD_CHANGED_BY_ADMIN, new Object[0]);
                }
                MessageSender.playSound(sender, com.prisarel.login.CommandResult.SUCCESS, 15.0f, 3.0f);
                MessageSender.sendRawMessage(sender, resolve(8, 0x4983203A33C5EBFDL) + name + resolve(9, 0x4983203A33C5EBFDL), new Object[0]);
                MessageSender.sendRawMessage(sender, resolve(10, 0x4983203A33C5EBFDL), new Object[0]);
                // The elapsed time is formatted in milliseconds from the stopwatch started at the
                // top of run.
                MessageSender.sendRawMessage(sender, resolve(11, 0x4983203A33C5EBFDL) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, 2) + resolve(12, 0x4983203A33C5EBFDL), new Object[0]);
            } else {
                MessageSender.sendMessage(sender, LoginMode.PASSWORD_CHANGE_FAILED, new Object[0]);
                MessageSender.playSound(sender, com.prisarel.login.CommandResult.FAILURE);
            }
        }
    }

    public AdminChangePasswordCommand(LoaderContext context) {
        // The name argument, the second string argument and the single-element array are all
        // decrypted here, and the two flags are passed through as given.
        super(context, resolve(0, 0x4983203A33C5EBFDL), resolve(1, 0x4983203A33C5EBFDL), true, false, new String[]{resolve(2, 0x4983203A33C5EBFDL)});
    }

    /**
     * Generic type erasure turns the cast into a no-op at runtime, so any Throwable, including a
     * checked one, is thrown without being wrapped. The method never returns, and the
     * RuntimeException return type only lets callers write throw sneakyThrow(e) as a statement.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
