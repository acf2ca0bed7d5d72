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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor10
extends BaseCommand {
    /**
     * Holds the decrypted text, one slot per entry index from 0 to 20.
     */
    private static String[] decryptedCache = new String[21];
    /**
     * Base64 ciphertext, indexed like decryptedCache.
     */
    private static String[] encodedStrings = new String[21];
    private static long keySeed;
    // Key passed to every string call site
    private static final long SITE_KEY = Long.reverse(-8570726024721563340L);

    static {
        // Fills the encrypted table before any accessor can ask for an entry.
        StringDecryptor10.initEncryptedStrings();
    }

    public StringDecryptor10(Command2 command) {
        super(command);
    }

    @Override
    protected void handle(LoginCommandSender sender, String name, String[] args) {
        // Only LoginUser senders can act. Any other sender gets the player-only message and
        // nothing else happens.
        if (!(sender instanceof LoginUser)) {
            Messenger2.send(sender, MessageKey2.PLAYER_ONLY, new Object[0]);
            return;
        }
        LoginUser user = (LoginUser)sender;
        LoginSessionCache sessions = unitScales.getSessionCache();
        // A user who still has to log in gets three separate notices, and no action runs.
        if (sessions.requiresLogin(user)) {
            Messenger2.send(user, MessageKey2.LOGIN_REQUIRED, new Object[0]);
            Messenger2.send(user, CommandResult.LOGIN_REQUIRED, new Object[0]);
            Messenger2.sendNotice(user, NoticeKey.LOGIN_REQUIRED);
            return;
        }
        AuthService service = sessions.getService(user);
        List<ActionType> applicableActions = StringDecryptor10.collectApplicable(service.getAccount());
        // Zero bound actions get a notice, exactly one is run directly, and two or more are listed
        // as options to choose from.
        switch (applicableActions.size()) {
            case 0: {
                MessageKey2 messageKey = MessageKey2.NONE_AVAILABLE;
                Object[] objectArray = new Object[1];
                objectArray[0] = StringDecryptor10.noneAvailableArgument(0, SITE_KEY);
                Messenger2.send(sender, messageKey, objectArray);
                break;
            }
            case 1: {
                ActionType type = applicableActions.get(0);
                Command2 command;
                switch (type) {
                    case PRIMARY: {
                        command = Command2.PRIMARY;
                        break;
                    }
                    case SECONDARY: {
                        command = Command2.SECONDARY;
                        // The secondary action goes ahead only when exactly one argument is given.
                        // Any other count gets the usage line, built from the alias and the action
                        // id. The primary action accepts any number of arguments.
                        if (args.length == 1) break;
                        Messenger2.send(sender, MessageKey2.USAGE, new Object[]{StringDecryptor10.usagePrefix(1, SITE_KEY) + name + StringDecryptor10.usageSeparator(2, SITE_KEY) + type.getId() + StringDecryptor10.usageSuffix(3, SITE_KEY)});
                        return;
                    }
                    default: {
                        throw new IllegalStateException(StringDecryptor10.unexpectedTypeMessage(4, SITE_KEY) + applicableActions);
                    }
                }
                // Inserts one fixed argument in front of the user's own. For example, args ["x"]
                // becomes [forwarded, "x"], with length args.length + 1.
                String[] fixedArgs = new String[args.length + 1];
                fixedArgs[0] = StringDecryptor10.forwardedArgument(5, SITE_KEY);
                System.arraycopy(args, 0, fixedArgs, 1, args.length);
                command.execute(user, service, fixedArgs);
                break;
            }
            default: {
                MessageSink messageSink = service.getMessageSink();
                for (String messageLine : Messenger2.getLines(MessageKey2.OPTIONS, user, new Object[0])) {
                    // Lines of three characters or fewer, and lines without both required tokens,
                    // are sent as plain text with no command attached.
                    if (messageLine.length() <= 3 || !messageLine.contains(StringDecryptor10.firstRequiredToken(6, SITE_KEY)) || !messageLine.contains(StringDecryptor10.secondRequiredToken(7, SITE_KEY))) {
                        messageSink.sendMessage(messageLine);
                        continue;
                    }
                    // The first occurrence of the start token is used, plus one. When the token is
                    // missing, indexOf gives -1, so beginCommandIndex is 0.
                    int beginCommandIndex = messageLine.indexOf(StringDecryptor10.commandStartToken(8, SITE_KEY)) + 1;
                    // The last occurrence of the end token is used. When the token is missing,
                    // this is -1, and the check below always throws.
                    int endCommandIndex = messageLine.lastIndexOf(StringDecryptor10.commandEndToken(9, SITE_KEY));
                    // Requires at least two characters between the two positions. For example,
                    // start token at 2 and end token at 6 gives begin 3 and end 6, so the gap is 3
                    // and the line is accepted. A gap of 1 or less throws.
                    if (endCommandIndex - beginCommandIndex <= 1) {
                        throw new IllegalArgumentException(StringDecryptor10.invalidFormatPrefix(10, SITE_KEY) + MessageKey2.OPTIONS.getDefinition().getKeys()[0] + StringDecryptor10.invalidFormatMiddle(11, SITE_KEY) + messageLine + StringDecryptor10.invalidFormatSuffix(12, SITE_KEY));
                    }
                    String start = StringDecryptor10.defaultStart(13, SITE_KEY);
                    // beginCommandIndex is 0 only when the start token is missing. In every other
                    // case the prefix is the text before the token.
                    if (beginCommandIndex > 0) {
                        start = messageLine.substring(0, beginCommandIndex - 1);
                    }
                    String end = StringDecryptor10.defaultEnd(14, SITE_KEY);
                    // When the end token is not the final character, the suffix keeps the end
                    // token and everything after it. When it is the final character, defaultEnd is
                    // used instead.
                    if (endCommandIndex + 1 != messageLine.length()) {
                        end = messageLine.substring(endCommandIndex);
                    }
                    // The middle starts one character after the start token's position and stops
                    // just before the end token.
                    String component = start + messageLine.substring(beginCommandIndex, endCommandIndex) + end;
                    // Sends one clickable line per applicable action. Each line uses the same
                    // template, formatted with the action's formatted id and its command label.
                    applicableActions.forEach(action -> {
                        String command;
                        String command2;
                        switch (action) {
                            case PRIMARY: {
                                command = Command2.PRIMARY.getInfo().getLabel();
                                command2 = StringDecryptor10.primaryCommandPrefix(15, SITE_KEY) + command + StringDecryptor10.primaryCommandSuffix(16, SITE_KEY);
                                break;
                            }
                            case SECONDARY: {
                                command = Command2.SECONDARY.getInfo().getLabel();
                                command2 = StringDecryptor10.secondaryCommandPrefix(17, SITE_KEY) + command + StringDecryptor10.secondaryCommandSeparator(18, SITE_KEY) + action.getId() + StringDecryptor10.secondaryCommandSuffix(19, SITE_KEY);
                                break;
                            }
                            default: {
                                throw new IllegalStateException(StringDecryptor10.unexpectedActionMessage(20, SITE_KEY) + action);
                            }
                        }
                        Object[] objectArray = new Object[2];
                        objectArray[0] = ComponentBuilder.formatName(action.getId());
                        objectArray[1] = command;
                        // command2 is the command string attached to the message, and it is built
                        // differently for each action type.
                        messageSink.sendCommandMessage(ComponentBuilder.format(component, objectArray), command2);
                    });
                }
                break;
            }
        }
    }

    // Bootstrap of the string call sites: binds each of them to the static method a
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // The looked-up method must be static in this class and declared with the given
            // descriptor. Otherwise findStatic fails and the catch below reports the site name and
            // type.
            MethodHandle mh = lookup.findStatic(StringDecryptor10.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03e3\u0405\u0407\u03e7\u040b\u042a\u0422\u0438\u0424\u03f3\u0431\u0427\u0435\u042f\u03f8\u041d\u043f\u043e\u0436\u043c\u0436\u040b", (byte)2, 68), StringDecryptor10.class.getClassLoader()));
            // Adapts the handle to the site type. For these sites that type is always (int, long)
            // returning String.
            mh = mh.asType(mt);
            return new MutableCallSite(mh);
        }
        catch (Exception e) {
            // Any lookup or adaptation failure surfaces as a RuntimeException. It is thrown from
            // inside CallSiteCache.site, which rethrows it wrapped as a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0455\u0457\u043e\u043a\u045e\u045c\u042e\u0444\u0463\u0452\u0455\u0452\u00da", (byte)2, 65) + name + StringDecoder7.A("\u00bd", (byte)2, 65) + mt.toString(), e);
        }
    }

    public static boolean hasUsableAction(PluginHost host, AccountRecord4 account) {
        // False when the account has no bound actions. Otherwise an action counts only if the host
        // supports it and its settings are enabled.
        return StringDecryptor10.collectApplicable(account).stream().anyMatch(action -> action.isSupported(host) && action.getSettings(host).isEnabled());
    }

    /**
     * Returns a new mutable list in ActionType declaration order. Types whose binding for the
     * account is null are left out, so the list may be empty.
     */
    private static List<ActionType> collectApplicable(AccountRecord4 account) {
        ArrayList<ActionType> all = new ArrayList<ActionType>();
        ActionType[] actionTypeArray = ActionType.values();
        int n = 0;
        int n2 = actionTypeArray.length;
        while (n < n2) {
            ActionType type = actionTypeArray[n];
            if (type.getBinding(account) != null) {
                all.add(type);
            }
            ++n;
        }
        return all;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before the DES key bytes are cut from it.
        // An entry decrypts to readable text only when the key passed in matches the one its
        // ciphertext was made under; with any other key doFinal will most likely throw
        // BadPaddingException.
        l ^= 0x34L ^ 0xef2e680b4541b64L;
        // A null slot means the entry has not been decrypted yet, and filled slots are never
        // cleared. Two threads making the same first call may both decrypt, but each stores an
        // equal string.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // "DES/CBC/PKCS5Padding"
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                // "DES"
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e0\u08e2\u08c9\u08c5\u08e9\u08e7\u08b9\u08cf\u08ee\u08dd\u08e0\u08dd", (byte)115, 67));
            }
            byte[] data = new byte[8];
            data[0] = (byte)(l >>> 56);
            // Splits the long into eight bytes, most significant first. For example,
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}. DES takes the first eight bytes
            // of the DESKeySpec and ignores the low bit of each byte.
            for (int i = 1; i < 8; ++i) {
                data[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            // The entry is Base64 text, decoded before decryption and read back as UTF-8. The
            // index must be between 0 and 20, or the array access throws.
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    // Fills the table of encrypted strings
    private static void initEncryptedStrings() {
        try {
            // The key used here is the seed XORed with the same constant that method a applies.
            keySeed = 3206952887256445093L;
            long k = keySeed ^ 0xef2e680b4541b64L;
            // "DES/CBC/PKCS5Padding"
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            // "DES"
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; ++i) {
                data[i] = (byte)(k << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so a given key and ciphertext always produce the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            // Only the iterations below count run, so each table slot is written by the case for
            // the iteration that reaches it.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        StringDecryptor10.encodedStrings[0] = StringDecoder7.A("\u0185\u0185\u01ba\u01aa\u01bb\u018a\u018a\u01b5\u019c\u01c5\u019a\u018b", (byte)98, 65);
                        StringDecryptor10.encodedStrings[1] = StringDecoder7.C("\u050d\u052d\u050c\u0531\u0543\u055a\u0552\u0514\u0515\u0549\u0532\u0523", (byte)98, 67);
                        StringDecryptor10.encodedStrings[2] = StringDecoder7.D("\u051c\u0514\u054d\u0516\u0510\u0510\u0537\u052f\u0549\u0518\u0536\u0523", (byte)98, 68);
                        StringDecryptor10.encodedStrings[3] = StringDecoder7.B("\u0192\u018c\u0189\u01b7\u017c\u01b9\u018e\u017d\u01c2\u01b3\u018e\u018b", (byte)98, 66);
                        StringDecryptor10.encodedStrings[4] = StringDecoder7.E("\u054e\u0581\u054f\u056c\u0598\u0586\u0568\u056e\u0573\u056c\u0559\u055f\u055a\u0582\u05a3\u05a6\u0593\u05a7\u0560\u05a1\u0589\u05a0\u059b\u05a3\u057c\u05a6\u056d\u058e\u058b\u05aa\u0572\u05aa", (byte)98, 69);
                        StringDecryptor10.encodedStrings[5] = StringDecoder7.B("\u017c\u016f\u01af\u01b1\u018e\u0189\u019a\u017b\u017e\u019c\u01b4\u018b", (byte)98, 66);
                        StringDecryptor10.encodedStrings[6] = StringDecoder7.F("\u0597\u0581\u056c\u0585\u054d\u0588\u059a\u0574\u0567\u055b\u0571\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[7] = StringDecoder7.E("\u0573\u0575\u0567\u0576\u0590\u056e\u0597\u0573\u0557\u059b\u0560\u0566", (byte)98, 69);
                        StringDecryptor10.encodedStrings[8] = StringDecoder7.C("\u0554\u053e\u0529\u0542\u050a\u0545\u0557\u0531\u0524\u0518\u052e\u0523", (byte)98, 67);
                        StringDecryptor10.encodedStrings[9] = StringDecoder7.F("\u0573\u0575\u0567\u0576\u0590\u056e\u0597\u0573\u0557\u059b\u0560\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[10] = StringDecoder7.E("\u0584\u0597\u0555\u058d\u058b\u054e\u056b\u0593\u056d\u055e\u0574\u059d\u059e\u0556\u0560\u0575\u059c\u0574\u05a8\u059b\u05a5\u057b\u056a\u0596\u059d\u057d\u0583\u056c\u0594\u0589\u0571\u0588", (byte)98, 69);
                        StringDecryptor10.encodedStrings[11] = StringDecoder7.F("\u058e\u0589\u0571\u0595\u058e\u055b\u0594\u0566\u0557\u057d\u0558\u055b\u0570\u0571\u055e\u0593\u057d\u0587\u0577\u05a6\u059a\u059a\u0571\u0572", (byte)98, 70);
                        StringDecryptor10.encodedStrings[12] = StringDecoder7.E("\u0593\u0558\u0552\u0574\u054d\u0554\u058e\u055a\u0555\u057f\u0560\u0566", (byte)98, 69);
                        StringDecryptor10.encodedStrings[13] = StringDecoder7.A("\u01ad\u01ae\u01a7\u0192\u019b\u01b3\u0174\u01c1\u01b6\u01c0\u0185\u018b", (byte)98, 65);
                        StringDecryptor10.encodedStrings[14] = StringDecoder7.F("\u0588\u0589\u0582\u056d\u0576\u058e\u054f\u059c\u0591\u059b\u0560\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[15] = StringDecoder7.B("\u0175\u0195\u0174\u0199\u01ab\u01c2\u01ba\u017c\u017d\u01b1\u019a\u018b", (byte)98, 66);
                        StringDecryptor10.encodedStrings[16] = StringDecoder7.C("\u0542\u0545\u0554\u0512\u0533\u0530\u0558\u0558\u055d\u055a\u053d\u054a\u054e\u0520\u0531\u0539\u0544\u054f\u0557\u0525\u0562\u0567\u052e\u052f", (byte)98, 67);
                        StringDecryptor10.encodedStrings[17] = StringDecoder7.D("\u050d\u052d\u050c\u0531\u0543\u055a\u0552\u0514\u0515\u0549\u0532\u0523", (byte)98, 68);
                        StringDecryptor10.encodedStrings[18] = StringDecoder7.C("\u0542\u0545\u0554\u0512\u0533\u0530\u0558\u0558\u055d\u055a\u053d\u051c\u053e\u0538\u054a\u052f\u0561\u0539\u0524\u051d\u053b\u0531\u052e\u052f", (byte)98, 67);
                        StringDecryptor10.encodedStrings[19] = StringDecoder7.B("\u0192\u018c\u0189\u01b7\u017c\u01b9\u018e\u017d\u01c2\u01b3\u018e\u018b", (byte)98, 66);
                        StringDecryptor10.encodedStrings[20] = StringDecoder7.A("\u0173\u01a6\u0174\u0191\u01bd\u01ab\u018d\u0193\u0198\u0191\u017e\u0184\u017f\u01a7\u01c8\u01cb\u01b8\u01cc\u0185\u01c6\u01ae\u01c5\u01c0\u01c8\u01a1\u01cb\u0192\u01b3\u01b0\u01cf\u0197\u01cf", (byte)98, 65);
                        break;
                    }
                    case 1: {
                        StringDecryptor10.encodedStrings[0] = StringDecoder7.D("\u0526\u052e\u0534\u050d\u050f\u0535\u0532\u052d\u0539\u0527\u0515\u0523", (byte)98, 68);
                        StringDecryptor10.encodedStrings[1] = StringDecoder7.F("\u0549\u0578\u056e\u0582\u058a\u0597\u0565\u058e\u0555\u055b\u058b\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[2] = StringDecoder7.C("\u054a\u0550\u050c\u054e\u0515\u052f\u0511\u051b\u052f\u0555\u052a\u0523", (byte)98, 67);
                        StringDecryptor10.encodedStrings[3] = StringDecoder7.F("\u0588\u0552\u0554\u0571\u0579\u0590\u0589\u0570\u0578\u057a\u057d\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[4] = StringDecoder7.E("\u054e\u0581\u054f\u056c\u0598\u0586\u0568\u056e\u0573\u056c\u0559\u055f\u055a\u0582\u05a3\u05a6\u0593\u05a7\u0560\u05a1\u0589\u059d\u05a7\u05a6\u059a\u05a1\u057b\u05ab\u059f\u058d\u056e\u05ac", (byte)98, 69);
                        StringDecryptor10.encodedStrings[5] = StringDecoder7.B("\u01bc\u0188\u01bc\u01b7\u019f\u01ab\u01b6\u01c3\u01a3\u01b9\u019a\u01af\u01a3\u01c5\u01c7\u0186\u01b9\u01aa\u01bc\u01c3\u01a3\u0199\u0196\u0197", (byte)98, 66);
                        StringDecryptor10.encodedStrings[6] = StringDecoder7.B("\u0192\u01ac\u01a6\u018f\u019f\u0199\u018d\u018d\u01c2\u0184\u01a2\u018b", (byte)98, 66);
                        StringDecryptor10.encodedStrings[7] = StringDecoder7.E("\u0582\u054f\u0586\u056b\u0586\u0590\u058b\u0588\u058d\u059c\u0597\u0566", (byte)98, 69);
                        StringDecryptor10.encodedStrings[8] = StringDecoder7.C("\u0530\u0535\u0545\u0535\u0555\u0553\u0532\u0523\u050e\u055c\u052e\u0523", (byte)98, 67);
                        StringDecryptor10.encodedStrings[9] = StringDecoder7.C("\u0533\u054b\u0547\u0529\u050a\u054d\u0539\u0555\u053c\u0528\u052e\u0523", (byte)98, 67);
                        StringDecryptor10.encodedStrings[10] = StringDecoder7.B("\u01a9\u01bc\u017a\u01b2\u01b0\u0173\u0190\u01b8\u0192\u0183\u0199\u01c2\u01c3\u017b\u0185\u019a\u01c1\u0199\u01cd\u01c0\u01ca\u019b\u01bb\u01c5\u01cd\u01a7\u01a3\u01c8\u01a8\u0195\u01ce\u01ac\u01b0\u01c5\u01da\u01cc\u01ba\u01d3\u01b3\u01c4\u01bd\u01cf\u01ba\u01ab", (byte)98, 66);
                        StringDecryptor10.encodedStrings[11] = StringDecoder7.D("\u054b\u0546\u052e\u0552\u054b\u0518\u0551\u0523\u0514\u053a\u0516\u0539\u0529\u053e\u0551\u054b\u0516\u0536\u0531\u055d\u0560\u0541\u052e\u052f", (byte)98, 68);
                        StringDecryptor10.encodedStrings[12] = StringDecoder7.A("\u0196\u01ac\u01b2\u019b\u019b\u01ab\u017d\u019f\u01ba\u0183\u01c4\u018b", (byte)98, 65);
                        StringDecryptor10.encodedStrings[13] = StringDecoder7.F("\u0585\u056a\u058b\u0558\u0555\u0574\u056c\u0589\u059c\u05a1\u0575\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[14] = StringDecoder7.C("\u051c\u051d\u0547\u0549\u0523\u0550\u054f\u052e\u054e\u0557\u054c\u0523", (byte)98, 67);
                        StringDecryptor10.encodedStrings[15] = StringDecoder7.F("\u0566\u0596\u0592\u0585\u0555\u057d\u056a\u0596\u058d\u055f\u059b\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[16] = StringDecoder7.A("\u01aa\u01ad\u01bc\u017a\u019b\u0198\u01c0\u01c0\u01c5\u01c2\u01a3\u019e\u0197\u0189\u01ab\u01a3\u01a1\u01ac\u01b9\u018b\u01a6\u01bf\u0196\u0197", (byte)98, 65);
                        StringDecryptor10.encodedStrings[17] = StringDecoder7.E("\u0593\u0566\u0573\u0577\u0553\u0593\u054f\u0569\u0558\u0579\u055c\u0566", (byte)98, 69);
                        StringDecryptor10.encodedStrings[18] = StringDecoder7.E("\u0585\u0588\u0597\u0555\u0576\u0573\u059b\u059b\u05a0\u059d\u0580\u0576\u0584\u05a1\u059a\u05a2\u0587\u0579\u057a\u0593\u0586\u0574\u0571\u0572", (byte)98, 69);
                        StringDecryptor10.encodedStrings[19] = StringDecoder7.F("\u057f\u0596\u058b\u0597\u0587\u0591\u055a\u055c\u058a\u0552\u0581\u0566", (byte)98, 70);
                        StringDecryptor10.encodedStrings[20] = StringDecoder7.E("\u054e\u0581\u054f\u056c\u0598\u0586\u0568\u056e\u0573\u056c\u0559\u055f\u055a\u0582\u05a3\u05a6\u0593\u05a7\u0560\u05a1\u0589\u059b\u057e\u0586\u057b\u05ae\u05b1\u056c\u058c\u059f\u0575\u057e", (byte)98, 69);
                        break;
                    }
                    case 2: {
                        StringDecryptor10.encodedStrings[0] = StringDecoder7.E("\u0589\u0576\u0584\u0563\u058c\u0576\u0565\u058f\u057e\u056f\u0593\u0561\u057f\u0570\u055f\u059c\u05a5\u05a2\u0560\u0596\u0565\u05aa\u0571\u0572", (byte)98, 69);
                        break;
                    }
                    case 4: {
                        StringDecryptor10.encodedStrings[0] = StringDecoder7.B("\u0185\u01b8\u019e\u017b\u017a\u017f\u017f\u01b1\u017e\u0177\u0195\u01c1\u01a5\u0199\u01b9\u01b9\u01a0\u01cb\u01a2\u01ac\u01cf\u01cf\u0196\u0197", (byte)98, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure during class initialization, such as a missing cipher, propagates
            // unchanged. This makes the class unusable.
            throw StringDecryptor10.rethrowUnchecked(throwable);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked exceptions escape without
     * being declared. The method never returns; its return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String noneAvailableArgument(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // c uses the site name only in its failure message, so every site is bound the
                // same way. Repeated names, as in primaryCommandPrefix, make no difference. The
                // string is picked by the index argument, not by the cell slot.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) argument types and the String cast. Changing
            // either gives WrongMethodTypeException at run time.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Failures from linking or from the decryption itself reach the caller unchanged,
            // including checked exceptions.
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is looked up once and shared by all string sites. If the lookup
        // fails, every accessor that has not yet linked fails with the same error.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor10.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like the JVM's own linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String usagePrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String usageSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String usageSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String unexpectedTypeMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String forwardedArgument(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String firstRequiredToken(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String secondRequiredToken(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String commandStartToken(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String commandEndToken(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String invalidFormatPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String invalidFormatMiddle(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String invalidFormatSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String defaultStart(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String defaultEnd(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String primaryCommandPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String primaryCommandSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String secondaryCommandPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String secondaryCommandSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String secondaryCommandSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String unexpectedActionMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static final class CallSiteCache {
        /**
         * Slot 1 holds the handle for the bootstrap method c. Slots 0 and 2 to 21 hold one call
         * site each for the 21 string accessors, which gives 22 slots.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // Only the first record stored in a slot is kept. A thread that loses the race gets
            // the winner's record back, so every caller of a slot shares one call site or one
            // error.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A stored linkage failure is thrown again on every later use, and linking is never
         * retried for that slot.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // Bootstrap arguments are, in order: the lookup, the site name and the site type.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The target must match it exactly, because
                // the accessors call it with invokeExact.
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError already present as the cause is returned as is, keeping its type.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // Falls back to IncompatibleClassChangeError. The three checks below cover exception
            // types that don't overlap, so at most one of them replaces the fallback.
            LinkageError replacement = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(ex.getMessage());
            }
            // The new error keeps the original cause, or the exception itself when it has no
            // cause.
            replacement.initCause(ex.getCause() == null ? ex : ex.getCause());
            return replacement;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
