/*
 * Answers a login-options command from a client session by working out which login modes the
 * session's account supports and acting on that count. A sender that is not a ClientSession, or a
 * session the cache already holds as valid, gets a message and nothing more. Otherwise each
 * AccountManager2 value is asked to resolve the account. No mode gives a notice, one mode forwards
 * to that mode's Command2 with a rewritten argument array, and several modes turn qualifying
 * format lines into one prompt per mode. Every literal text comes from a dynamicSite method: it
 * links once through CallSiteLinkage and the bootstrap c to a, and a decrypts an entry of
 * encodedStrings and caches it in stringCache.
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

/**
 * The constructor hands its Command2 to AbstractCommand, and execute does the work; all other
 * members are static helpers that supply strings to execute.
 */
public class LoginOptionsCommand extends AbstractCommand {

    /**
     * Each int constant is either Integer.reverse of a literal or x >>> n | x << -n, which rotates
     * x right by n mod 32; for example, Integer.reverse(0) is 0 and Integer.reverse(-1) is -1.
     */
    private static int intConst5 = Integer.reverse(0);
    private static int intConst35 = Integer.reverse(0);
    private static int intConst37 = Integer.reverse(0);
    /**
     * Worked example: 112 mod 32 is 16, so 65536 >>> 16 gives 1, and 65536 << 16 overflows to 0,
     * making intConst48 equal to 1.
     */
    private static int intConst48 = 65536 >>> 112 | 65536 << (~112 + 1);
    private static int intConst49 = 0 >>> 10 | 0 << (-10);
    private static int intConst9 = Integer.reverse(0);
    private static int intConst18 = Integer.reverse(-1);
    /**
     * The long constants are bit-reversed literals passed as the key argument of the dynamicSite
     * calls, and at many call sites two of them are XORed together first.
     */
    private static long longConst4 = Long.reverse(4695479140200018207L);
    private static int intConst45 = 0 >>> 164 | 0 << (~164 + 1);
    private static int intConst34 = 0 >>> 38 | 0 << (-38);
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so this value is 1.
     */
    private static int intConst4 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst6 = 64 >>> 198 | 64 << (-198);
    private static int intConst28 = Integer.reverse(0);
    private static int intConst1 = 8 >>> 195 | 8 << (~195 + 1);
    private static int intConst21 = -1 >>> 170 | -1 << (-170);
    private static long longConst7 = Long.reverse(4695479140200018207L);
    private static int intConst14 = Integer.reverse(1073741824);
    private static long longConst17 = Long.reverse(-5536699213185748705L);
    private static long longConst15 = Long.reverse(-1008806316530991104L);
    private static int intConst39 = Integer.reverse(-1073741824);
    private static long longConst12 = Long.reverse(-5536699213185748705L);
    private static long longConst8 = Long.reverse(-1008806316530991104L);
    private static int intConst19 = 8192 >>> 11 | 8192 << (-11 - (-11 + 1));
    private static long longConst25 = Long.reverse(-5536699213185748705L);
    private static long longConst1 = Long.reverse(-1008806316530991104L);
    private static int intConst50 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst51 = Integer.reverse(0);
    private static int intConst31 = 167772160 >>> 185 | 167772160 << (~185 + 1);
    private static long longConst6 = Long.reverse(-5536699213185748705L);
    private static long longConst23 = Long.reverse(-1008806316530991104L);
    private static int intConst30 = Integer.reverse(0);
    private static int intConst43 = 536870912 >>> 253 | 536870912 << (-253);
    private static int intConst42 = 0 >>> 145 | 0 << (~145 + 1);
    private static int intConst17 = Integer.reverse(-1073741824);
    private static int intConst24 = 24 >>> 226 | 24 << (~226 + 1);
    private static int intConst22 = -1 >>> 222 | -1 << (-222);
    private static long longConst30 = Long.reverse(4695479140200018207L);
    private static int intConst46 = 458752 >>> 48 | 458752 << (-48);
    private static long longConst11 = Long.reverse(-5536699213185748705L);
    private static long longConst22 = Long.reverse(-1008806316530991104L);
    private static int intConst26 = 16777216 >>> 245 | 16777216 << (~245 + 1);
    private static long longConst19 = Long.reverse(-5536699213185748705L);
    private static long longConst34 = Long.reverse(-1008806316530991104L);
    private static int intConst32 = 32768 >>> 79 | 32768 << (-79);
    private static int intConst3 = Integer.reverse(-1879048192);
    private static long longConst3 = Long.reverse(4695479140200018207L);
    private static int intConst2 = 16777216 >>> 24 | 16777216 << (-24);
    private static int intConst13 = 327680 >>> 175 | 327680 << (-175);
    private static int intConst16 = Integer.reverse(-1);
    private static long longConst18 = Long.reverse(4695479140200018207L);
    private static int intConst52 = Integer.reverse(0);
    private static int intConst8 = Integer.reverse(-805306368);
    private static long longConst5 = Long.reverse(-5536699213185748705L);
    private static long longConst27 = Long.reverse(-1008806316530991104L);
    private static int intConst25 = 1572864 >>> 209 | 1572864 << (~209 + 1);
    private static long longConst26 = Long.reverse(-5536699213185748705L);
    private static long longConst2 = Long.reverse(-1008806316530991104L);
    private static int intConst47 = Integer.reverse(-1342177280);
    private static long longConst9 = Long.reverse(-5536699213185748705L);
    private static long longConst32 = Long.reverse(-1008806316530991104L);
    private static int intConst10 = Integer.reverse(0);
    private static int intConst29 = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst11 = Integer.reverse(1879048192);
    private static long longConst21 = Long.reverse(4695479140200018207L);
    private static int intConst20 = 4096 >>> 12 | 4096 << (-12);
    private static int intConst41 = Integer.reverse(-268435456);
    private static long longConst29 = Long.reverse(-5536699213185748705L);
    private static long longConst16 = Long.reverse(-1008806316530991104L);
    private static int intConst40 = 16 >>> 128 | 16 << (-128);
    private static long longConst28 = Long.reverse(-5536699213185748705L);
    private static long longConst13 = Long.reverse(-1008806316530991104L);
    private static int intConst38 = 544 >>> 165 | 544 << (-165);
    private static long longConst33 = Long.reverse(-5536699213185748705L);
    private static long longConst10 = Long.reverse(-1008806316530991104L);
    private static int intConst27 = 147456 >>> 77 | 147456 << (~77 + 1);
    private static long longConst24 = Long.reverse(4695479140200018207L);
    private static int intConst23 = 38 >>> 1 | 38 << (~1 + 1);
    private static long longConst31 = Long.reverse(-5536699213185748705L);
    private static long longConst20 = Long.reverse(-1008806316530991104L);
    private static int intConst15 = Integer.reverse(671088640);
    private static long longConst14 = Long.reverse(4695479140200018207L);
    private static int intConst12 = Integer.reverse(1073741824);
    private static int intConst33 = Integer.reverse(0);
    private static int intConst36 = 1024 >>> 106 | 1024 << (~106 + 1);
    private static int intConst7 = Integer.reverse(-1476395008);
    /**
     * -1476395008 has bits 31, 29 and 27 set, which reverse to bits 0, 2 and 4, so this and
     * intConst7 are both 21.
     */
    private static int intConst44 = Integer.reverse(-1476395008);

    /**
     * Holds one decrypted string per index 0 to 20; a slot stays null until a first decrypts it.
     */
    private static final String[] stringCache = new String[intConst7];

    /**
     * Holds one Base64 text per index, read by a; the static initializer must fill it before any
     * dynamicSite call reaches a.
     */
    private static final String[] encodedStrings = new String[intConst44];

    static {
        // This runs when the class initializes, so encodedStrings is filled before execute or any
        // instance can use it.
        initEncodedStrings();
    }

    /**
     * Checks the sender and session, then dispatches on how many login modes the account supports;
     * most exits send a message, but an unmapped mode throws IllegalStateException and a malformed
     * format line throws IllegalArgumentException.
     */
    @Override
    protected void execute(CommandSender2 sender, String label, String[] args) {
        // Only a ClientSession can take part; any other sender gets PLAYER_ONLY and the method
        // ends.
        if (!(sender instanceof ClientSession)) {
            // intConst45 is 0 rotated, which stays 0, so the message is sent with an empty
            // placeholder array.
            Messenger2.send(sender, MessageKey.PLAYER_ONLY, new Object[intConst45]);
            return;
        }

        ClientSession session = (ClientSession) sender;
        // The session cache comes from decodedStrings.getFactory(), and isValid decides whether
        // this session already counts as logged in.
        SessionCache cache = decodedStrings.getFactory();
        if (cache.isValid(session)) {
            // Three messages go out with no placeholders (intConst5 and intConst35 are both 0)
            // before the early return.
            Messenger2.send(session, MessageKey.ALREADY_LOGGED_IN, new Object[intConst5]);
            Messenger2.send(session, CommandArg.LOGIN_HINT, new Object[intConst35]);
            Messenger2.send(session, MessageType.LOGIN_ERROR);
            return;
        }

        // The session is known not to be valid here; requireSession supplies the LoginSessionCache
        // whose factory yields the Account that each mode is tested against.
        LoginSessionCache loginCache = cache.requireSession(session);
        Account accountData = loginCache.getFactory();
        List<AccountManager2> accountTypes = new ArrayList<>();
        // A mode counts as available only when resolve returns non-null, and the list keeps the
        // enum's declaration order, which also fixes the order of prompts in the default branch.
        for (AccountManager2 type : AccountManager2.values()) {
            if (type.resolve(accountData) != null) {
                accountTypes.add(type);
            }
        }

        // Dispatches on the number of available modes: none, exactly one, or two or more.
        switch (accountTypes.size()) {
            case 0: {
                // intConst48 is 1 and intConst49 is 0, so the notice gets a single placeholder.
                Object[] placeholders = new Object[intConst48];
                // intConst9 & intConst18 is 0 & -1, which is 0, so the placeholder is the text at
                // string index 0.
                placeholders[intConst49] = dynamicSite0(intConst9 & intConst18, longConst4);
                Messenger2.send(sender, MessageKey.NO_OPTIONS, placeholders);
                break;
            }
            case 1: {
                // intConst34 is 0, which selects the only element of the one-entry list.
                AccountManager2 type = accountTypes.get(intConst34);
                Command2 source;
                // LoginModeSwitchMap.caseMap maps the mode's ordinal to 1 or 2; any other value
                // falls to the default and throws, so a new AccountManager2 constant needs an
                // entry here and in the lambda below.
                switch (LoginModeSwitchMap.caseMap[type.ordinal()]) {
                    case 1: {
                        source = Command2.SINGLE;
                        break;
                    }
                    case 2: {
                        source = Command2.MULTI;
                        // intConst4 is 1, so the multi mode needs exactly one argument; with no
                        // arguments or with two, the usage message is sent and the method returns
                        // without forwarding.
                        if (args.length != intConst4) {
                            Object[] placeholders = new Object[intConst6];
                            // intConst6 is 1 and intConst28 is 0, so the single placeholder is
                            // strings 1, 2 and 3 wrapped around the label and the mode name; the
                            // indexes come from 1 & -1, reverse(2^30) = 2 and reverse(0xC0000000)
                            // = 3.
                            placeholders[intConst28] = dynamicSite1(intConst1 & intConst21, longConst7) + label + dynamicSite2(intConst14, longConst17 ^ longConst15) + type.getName() + dynamicSite3(intConst39, longConst12 ^ longConst8);
                            Messenger2.send(sender, MessageKey.INVALID_USAGE, placeholders);
                            return;
                        }
                        break;
                    }
                    default:
                        // 8192 >>> 11 is 4, and the left shift by 31 overflows to 0, so string 4
                        // prefixes the list in the exception message.
                        throw new IllegalStateException(dynamicSite4(intConst19, longConst25 ^ longConst1) + accountTypes);
                }

                // The forwarded array is one slot longer than args (intConst50 is 1). Slot 0
                // (intConst51) gets string 5, because 0x0A000000 rotated right by 25 gives 5.
                String[] transformed = new String[args.length + intConst50];
                transformed[intConst51] = dynamicSite5(intConst31, longConst6 ^ longConst23);
                // Copying starts at 0 (intConst30) and lands at offset 1 (2^29 rotated right by
                // 29). So args {"x"} become {string 5, "x"}, and empty args for SINGLE become
                // {string 5}.
                System.arraycopy(args, intConst30, transformed, intConst43, args.length);
                // The chosen command runs with this session and login cache under its own label,
                // not the label this command was invoked with.
                source.run(session, loginCache, source.getLabel(), transformed);
                break;
            }
            default: {
                // The scheduler from the login cache sends every line and prompt in this branch.
                MessageSender2 scheduler = loginCache.getScheduler();
                // Each line of formatKey rendered for this session is looked at in turn;
                // intConst42 is 0, so no placeholders are filled at this stage.
                for (String line : Messenger2.getLines(MessageKey.formatKey, session, new Object[intConst42])) {
                    // A line is sent unchanged if it has at most 3 characters (reverse(0xC0000000)
                    // is 3) or lacks string 6 or string 7 (the rotations give 6 and 7); every
                    // other line becomes prompts.
                    if (line.length() <= intConst17 || !line.contains(dynamicSite6(intConst24 & intConst22, longConst30)) || !line.contains(dynamicSite7(intConst46, longConst11 ^ longConst22))) {
                        scheduler.sendPlain(line);
                        continue;
                    }

                    // startField is one past the first occurrence of string 8 (rotations give 8
                    // and 1), so it is 0 when string 8 is absent. endField is the last index of
                    // string 9, since reverse(0x90000000) is 9.
                    int startField = line.indexOf(dynamicSite8(intConst26, longConst19 ^ longConst34)) + intConst32, endField = line.lastIndexOf(dynamicSite9(intConst3, longConst3));
                    // intConst2 is 1, so the gap must be at least 2; for example, startField 5
                    // with endField 6 throws.
                    if (endField - startField <= intConst2) {
                        // The message joins strings 10, 11 and 12 (10 & -1, reverse(0xD0000000) =
                        // 11, and a rotation giving 12) with the format's first part and the
                        // offending line.
                        throw new IllegalArgumentException(dynamicSite10(intConst13 & intConst16, longConst18) + MessageKey.formatKey.getFormat().getParts()[intConst52] + dynamicSite11(intConst8, longConst5 ^ longConst27) + line + dynamicSite12(intConst25, longConst26 ^ longConst2));
                    }

                    // pre defaults to string 13 (reverse(0xB0000000) is 13). When startField is
                    // positive it is replaced by the text before index startField - 1; for
                    // example, startField 5 keeps characters 0 to 3 and drops character 4.
                    String pre = dynamicSite13(intConst47, longConst9 ^ longConst32);
                    if (startField > 0) {
                        pre = line.substring(intConst10, startField - intConst29);
                    }

                    // post defaults to string 14 (reverse(0x70000000) is 14). intConst20 is 1, so
                    // unless endField is the last character, post becomes the text from endField
                    // onward, starting with the matched string 9.
                    String post = dynamicSite14(intConst11, longConst21);
                    if (endField + intConst20 != line.length()) {
                        post = line.substring(endField);
                    }

                    // codeField holds only the characters strictly between index startField - 1
                    // and endField, and the template is pre, then codeField, then post.
                    String codeField = line.substring(startField, endField);
                    String template = pre + codeField + post;

                    // For this one line, each available mode gets its own prompt, all built from
                    // the same template; the lambda reads only effectively final locals.
                    accountTypes.forEach(type -> {
                        String cmd;
                        String title;
                        // This uses the same ordinal mapping as the single-mode case, so both
                        // switches must agree on which modes are 1 and 2.
                        switch (LoginModeSwitchMap.caseMap[type.ordinal()]) {
                            case 1: {
                                cmd = Command2.SINGLE.getSource().getName();
                                // The title is string 15, the command name, then string 16;
                                // reverse(0xF0000000) is 15, and 16 rotated by 128 mod 32 = 0
                                // stays 16.
                                title = dynamicSite15(intConst41, longConst29 ^ longConst16) + cmd + dynamicSite16(intConst40, longConst28 ^ longConst13);
                                break;
                            }
                            case 2: {
                                cmd = Command2.MULTI.getSource().getName();
                                // The title is string 17, the command name, string 18, the mode
                                // name, then string 19; the rotations give 17 and 18, and 38
                                // rotated right by 1 gives 19.
                                title = dynamicSite17(intConst38, longConst33 ^ longConst10) + cmd + dynamicSite18(intConst27, longConst24) + type.getName() + dynamicSite19(intConst23, longConst31 ^ longConst20);
                                break;
                            }
                            default:
                                // reverse(0x28000000) sets bits 2 and 4, so string 20 prefixes the
                                // unexpected mode in the message.
                                throw new IllegalStateException(dynamicSite20(intConst15, longConst14) + type);
                        }

                        // intConst12 is 2. Slot 0 (intConst33) gets the capitalized mode name, and
                        // slot 1 (1024 rotated right by 10) gets the command name.
                        Object[] placeholders = new Object[intConst12];
                        placeholders[intConst33] = MessageFormat.capitalizeFirst(type.getName());
                        placeholders[intConst36] = cmd;
                        // The filled template and the title are handed together to sendPrompt,
                        // giving one prompt per mode per qualifying line.
                        scheduler.sendPrompt(MessageFormat.formatPlaceholders(template, placeholders), title);
                    });
                }
                break;
            }
        }
    }

    // Bootstrap that links every call site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument is used only in the error message: every site is bound to the same
        // static method of this class, whose descriptor comes from StringDecoder7.A and is
        // resolved with this class's loader. The handle is then adapted to the site's type with
        // asType.
        try {
            return new MutableCallSite(lookup.findStatic(LoginOptionsCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0187\u01a9\u01ab\u018b\u01af\u01ce\u01c6\u01dc\u01c8\u0197\u01d5\u01cb\u01d9\u01d3\u019c\u01c1\u01e3\u01e2\u01da\u01e0\u01da\u01af", (byte) 112, 65), LoginOptionsCommand.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // A lookup or asType failure becomes a RuntimeException naming the site and its type;
            // because that is not an Error, CallSiteLinkage.site wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d6\u08c8\u08d8\u08dd\u08d7\u08d2\u08e5\u08e6\u08d0\u0559", (byte) 112, 68) + name + StringDecoder7.F("\u0566", (byte) 112, 70) + type.toString(), exception);
        }
    }

    /**
     * Passes the Command2 to AbstractCommand; by then the static initializer has already filled
     * the string tables.
     */
    public LoginOptionsCommand(Command2 command) {
        super(command);
    }

    /**
     * Assigned in initEncodedStrings and XORed there with a fixed mask to form a key; a does not
     * read it and takes its seed from each caller.
     */
    private static long keySeed;

    // Decrypts the string with the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with 0x4F and a fixed 64-bit mask to form the key; since XOR
        // undoes itself, changing either constant changes the key derived from every seed.
        long key = seed ^ 0x4FL ^ 0xABE43ACA79FA9912L;
        // Only the first call for an index decrypts; later calls return the cached string without
        // building a cipher.
        if (stringCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                // The cipher and key-factory names are built from byte arrays, and a failure to
                // obtain either is reported as a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (48 + 21), (byte) (74 + 9), (byte) (44 + 3), (byte) (60 + 7), (byte) (18 + 48), (byte) (59 + 8),
                    (byte) (18 + 29), (byte) (49 + 31), (byte) (16 + 59), (byte) (65 + 2), (byte) (47 + 36), (byte) (43 + 10), (byte) (25 + 55),
                    97, (byte) (83 + 17), (byte) (37 + 63), (byte) (50 + 55), (byte) (67 + 43),
                    (byte) (47 + 56) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (39 + 29), 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04d0\u04c2\u04d2\u04d7\u04d1\u04cc\u04df\u04e0\u04ca", (byte) 64, 65));
            }

            // The 64-bit key is split into 8 bytes to form the DES key material.
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < decodedKey.length; i++) {
                // Worked example: for key 0x1122334455667788, i = 1 shifts left to
                // 0x2233445566778800, and >>> 56 leaves 0x22, so the bytes come out 11, 22, ...,
                // 88 from the most significant end.
                decodedKey[i] = (byte) (key << (i * 8) >>> 56);
            }

            // The IV is eight zero bytes, so the same key and input always give the same output.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. If decoding or padding
            // fails, the exception leaves the slot null, so a later call retries.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached value, which is the same String instance on every call for that
        // index.
        return stringCache[index];
    }

    private static void initEncodedStrings() {
        try {
            // The key here is keySeed XORed with the same mask that a uses, without the 0x4F term.
            keySeed = -536201453727017779L;
            long key = keySeed ^ 0xABE43ACA79FA9912L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (7 + 61), 69, (byte) (59 + 24), (byte) (45 + 2), (byte) (6 + 61), (byte) (8 + 58),
                (byte) (57 + 10), (byte) (29 + 18), (byte) (23 + 57), (byte) (36 + 39), (byte) (53 + 14), (byte) (40 + 43), (byte) (25 + 28), (byte) (56 + 24),
                (byte) (78 + 19), (byte) (79 + 21), (byte) (31 + 69), 105, (byte) (72 + 38),
                (byte) (80 + 23) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (7 + 76) }, StandardCharsets.UTF_8));
            byte[] decodedKey = new byte[8];
            // This splits the key into bytes most significant first, exactly as a does.
            decodedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < decodedKey.length; i++) {
                decodedKey[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs only for i = 0, and case 0 assigns indexes 0 to 20
            // here.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method picked by letter, called
                        // with a byte flag and an int; the result is Base64 text that a decrypts
                        // when its index is first requested.
                        encodedStrings[0] = StringDecoder7.D("\u03ec\u041c\u0404\u042f\u042f\u0412\u0408\u0425\u0415\u0429\u0426\u03fd", (byte) 0, 68);
                        encodedStrings[1] = StringDecoder7.E("\u0524\u0537\u04f1\u050a\u04f1\u0515\u053a\u0533\u0513\u050e\u0531\u0504", (byte) 0, 69);
                        encodedStrings[2] = StringDecoder7.A("\u00e1\u00ed\u00f9\u00da\u00f2\u00b9\u00be\u00cb\u00b9\u00d4\u00f0\u00c7", (byte) 0, 65);
                        encodedStrings[3] = StringDecoder7.E("\u0526\u0508\u0525\u0510\u0527\u04f1\u04f7\u04f7\u0530\u0532\u053d\u0504", (byte) 0, 69);
                        encodedStrings[4] = StringDecoder7.C("\u03ea\u03e5\u03fe\u03f9\u0403\u0428\u041d\u0408\u0435\u042a\u0417\u0405\u0413\u040a\u0410\u041a\u03f8\u042b\u0441\u03f9\u0443\u043a\u0411\u0446\u0446\u041d\u0424\u0431\u044b\u0427\u0449\u0436", (byte) 0, 67);
                        encodedStrings[5] = StringDecoder7.A("\u00aa\u00e4\u00ec\u00e6\u00c7\u00b8\u00bb\u00de\u00fb\u00e9\u00ce\u00c7", (byte) 0, 65);
                        encodedStrings[6] = StringDecoder7.D("\u0409\u040f\u0427\u041f\u03ff\u0404\u0425\u042e\u0409\u042b\u0432\u03fd", (byte) 0, 68);
                        encodedStrings[7] = StringDecoder7.B("\u00b7\u00b2\u00f9\u00d0\u00bb\u00d5\u00cc\u00b6\u00ff\u00cd\u00fc\u00c7", (byte) 0, 66);
                        encodedStrings[8] = StringDecoder7.E("\u0510\u0516\u052e\u0526\u0506\u050b\u052c\u0535\u0510\u0532\u0539\u0504", (byte) 0, 69);
                        encodedStrings[9] = StringDecoder7.F("\u04f4\u04ef\u0536\u050d\u04f8\u0512\u0509\u04f3\u053c\u050a\u0539\u0504", (byte) 0, 70);
                        encodedStrings[10] = StringDecoder7.B("\u00cb\u00c8\u00d1\u00f0\u00d1\u00f4\u00c9\u00d6\u00bc\u00e9\u00f4\u00ff\u00f1\u00bd\u00f7\u00d9\u00d3\u00fe\u0103\u0102\u00f6\u00e6\u00ee\u00e0\u0108\u0102\u0111\u00dd\u0104\u00dd\u0107\u00f5", (byte) 0, 66);
                        encodedStrings[11] = StringDecoder7.A("\u00c0\u00d9\u00ed\u00f2\u00da\u00ed\u00d1\u00dc\u00d9\u00f6\u00c2\u00fc\u00be\u00e5\u00e7\u00e6\u00ba\u00f7\u00c0\u00ca\u00f8\u00e5\u00d2\u00d3", (byte) 0, 65);
                        encodedStrings[12] = StringDecoder7.F("\u04f0\u04f0\u04ef\u0523\u0534\u04ec\u051c\u0509\u0518\u051d\u053d\u0504", (byte) 0, 70);
                        encodedStrings[13] = StringDecoder7.F("\u0525\u0523\u0516\u0514\u0502\u0532\u0536\u0529\u0517\u0536\u04fa\u0504", (byte) 0, 70);
                        encodedStrings[14] = StringDecoder7.C("\u041e\u041c\u040f\u040d\u03fb\u042b\u042f\u0422\u0410\u042f\u03f3\u03fd", (byte) 0, 67);
                        encodedStrings[15] = StringDecoder7.F("\u0524\u0537\u04f1\u050a\u04f1\u0515\u053a\u0533\u0513\u050e\u0531\u0504", (byte) 0, 70);
                        encodedStrings[16] = StringDecoder7.D("\u03f9\u0428\u041c\u03fb\u040f\u042f\u041e\u040e\u042d\u042d\u0412\u0419\u0404\u0434\u041c\u03fb\u0430\u040a\u0410\u042f\u03fd\u041b\u0408\u0409", (byte) 0, 68);
                        encodedStrings[17] = StringDecoder7.A("\u00e7\u00fa\u00b4\u00cd\u00b4\u00d8\u00fd\u00f6\u00d6\u00d1\u00f4\u00c7", (byte) 0, 65);
                        encodedStrings[18] = StringDecoder7.B("\u00c3\u00f2\u00e6\u00c5\u00d9\u00f9\u00e8\u00d8\u00f7\u00f7\u00dd\u00f4\u0105\u00be\u00c0\u00d8\u00e4\u00e4\u00d2\u010b\u0101\u00fb\u00d2\u00d3", (byte) 0, 66);
                        encodedStrings[19] = StringDecoder7.E("\u0526\u0508\u0525\u0510\u0527\u04f1\u04f7\u04f7\u0530\u0532\u053d\u0504", (byte) 0, 69);
                        encodedStrings[20] = StringDecoder7.E("\u04f1\u04ec\u0505\u0500\u050a\u052f\u0524\u050f\u053c\u0531\u051e\u050c\u051a\u0511\u0517\u0521\u04ff\u0532\u0548\u0500\u054a\u0541\u0518\u054d\u054d\u0524\u052b\u0538\u0552\u052e\u0550\u053d", (byte) 0, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u042a\u03e1\u041a\u03fa\u03eb\u0423\u042b\u0412\u0415\u0413\u0400\u03fd", (byte) 0, 68);
                        encodedStrings[1] = StringDecoder7.D("\u03ea\u0410\u042d\u041c\u040c\u041c\u03ed\u0429\u0433\u040e\u03f7\u03fd", (byte) 0, 68);
                        encodedStrings[2] = StringDecoder7.E("\u0524\u052f\u04ef\u0506\u0507\u04ec\u052d\u052b\u04f6\u04f7\u052d\u0504", (byte) 0, 69);
                        encodedStrings[3] = StringDecoder7.C("\u042e\u0403\u03f9\u0401\u041c\u042e\u0422\u03fe\u03f0\u042f\u0432\u03fd", (byte) 0, 67);
                        encodedStrings[4] = StringDecoder7.B("\u00b4\u00af\u00c8\u00c3\u00cd\u00f2\u00e7\u00d2\u00ff\u00f4\u00e1\u00cf\u00dd\u00d4\u00da\u00e4\u00c2\u00f5\u010b\u00c3\u010d\u0100\u010a\u00e6\u00ca\u00fd\u00e4\u00de\u00f1\u010a\u00c8\u00f4", (byte) 0, 66);
                        encodedStrings[5] = StringDecoder7.E("\u0536\u0516\u0538\u04f0\u0505\u04f4\u0517\u0509\u04f5\u050e\u0531\u051b\u04fe\u0513\u04fc\u0503\u050d\u0514\u0522\u0515\u053e\u0512\u050f\u0510", (byte) 0, 69);
                        encodedStrings[6] = StringDecoder7.B("\u00e7\u00cc\u00b4\u00e6\u00b9\u00f7\u00f6\u00b7\u00eb\u00d5\u00ce\u00c7", (byte) 0, 66);
                        encodedStrings[7] = StringDecoder7.C("\u042b\u0418\u0426\u041b\u0411\u042d\u03ea\u042d\u0409\u040c\u0418\u03fd", (byte) 0, 67);
                        encodedStrings[8] = StringDecoder7.C("\u042e\u0428\u041f\u03f9\u041d\u03eb\u03f4\u041d\u03f4\u040b\u03f3\u03fd", (byte) 0, 67);
                        encodedStrings[9] = StringDecoder7.C("\u0416\u03ea\u0407\u0425\u0407\u0403\u041c\u0431\u041f\u0434\u0410\u03fd", (byte) 0, 67);
                        encodedStrings[10] = StringDecoder7.A("\u00cb\u00c8\u00d1\u00f0\u00d1\u00f4\u00c9\u00d6\u00bc\u00e9\u00f4\u00ff\u00f1\u00bd\u00f7\u00d9\u00d3\u00fe\u0103\u0102\u00f6\u00eb\u0101\u00e2\u0102\u00e9\u00e9\u00ed\u00ec\u00eb\u00eb\u0114\u00f8\u0117\u00d8\u00e4\u00ea\u0112\u0107\u0110\u0113\u0119\u00fe\u00e7", (byte) 0, 65);
                        encodedStrings[11] = StringDecoder7.E("\u04fd\u0516\u052a\u052f\u0517\u052a\u050e\u0519\u0516\u0533\u04ff\u0513\u0531\u04f4\u04fd\u04fb\u04fe\u053e\u053f\u0502\u052a\u0538\u050f\u0510", (byte) 0, 69);
                        encodedStrings[12] = StringDecoder7.E("\u0512\u0516\u0501\u0507\u0502\u0534\u0524\u0517\u0537\u053c\u0529\u0504", (byte) 0, 69);
                        encodedStrings[13] = StringDecoder7.E("\u04f3\u0521\u052a\u052c\u052d\u0505\u0538\u0511\u050e\u052c\u0529\u0504", (byte) 0, 69);
                        encodedStrings[14] = StringDecoder7.B("\u00d8\u00c5\u00e9\u00fb\u00f8\u00eb\u00e8\u00cc\u00e0\u00dd\u00de\u00c7", (byte) 0, 66);
                        encodedStrings[15] = StringDecoder7.D("\u03fa\u03f7\u041b\u041e\u03e8\u03f0\u03fe\u0427\u042a\u0427\u03ef\u03fd", (byte) 0, 68);
                        encodedStrings[16] = StringDecoder7.C("\u03f9\u0428\u041c\u03fb\u040f\u042f\u041e\u040e\u042d\u042d\u0410\u0414\u042b\u0418\u042b\u0427\u0434\u0414\u0440\u0419\u041a\u040b\u0408\u0409", (byte) 0, 67);
                        encodedStrings[17] = StringDecoder7.E("\u0504\u052d\u0510\u0515\u0538\u04f1\u0508\u052d\u04f8\u0518\u050b\u0504", (byte) 0, 69);
                        encodedStrings[18] = StringDecoder7.D("\u03f9\u0428\u041c\u03fb\u040f\u042f\u041e\u040e\u042d\u042d\u0413\u0434\u0409\u042a\u03ee\u0416\u03f5\u041b\u0415\u0421\u03fd\u041b\u0408\u0409", (byte) 0, 68);
                        encodedStrings[19] = StringDecoder7.A("\u00f1\u00b3\u00e4\u00cb\u00d0\u00d3\u00f6\u00d4\u00dc\u00d2\u00d6\u00c7", (byte) 0, 65);
                        encodedStrings[20] = StringDecoder7.A("\u00b4\u00af\u00c8\u00c3\u00cd\u00f2\u00e7\u00d2\u00ff\u00f4\u00e1\u00cf\u00dd\u00d4\u00da\u00e4\u00c2\u00f5\u010b\u00c3\u010d\u0101\u00e2\u00c7\u00eb\u010f\u00e8\u00ed\u00f3\u0113\u00d1\u00e2", (byte) 0, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u00e4\u00d0\u00d4\u00f2\u00cd\u00c6\u00be\u00bc\u00d4\u00dc\u00b8\u00db\u00c3\u00f4\u00da\u00cf\u00ff\u0107\u0101\u00d5\u010a\u010b\u00d2\u00d3", (byte) 0, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0409\u03fb\u0409\u0419\u0429\u040b\u042d\u041e\u040e\u0434\u03f7\u03f8\u0435\u0412\u0436\u0414\u0414\u0434\u0411\u0435\u0423\u0410\u0410\u03f7\u0446\u0432\u0405\u03fb\u042a\u0439\u0424\u043a", (byte) 0, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable is rethrown unchanged. Since this runs during class initialization, a
            // non-Error surfaces as ExceptionInInitializerError, and the class then cannot be
            // used.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked Throwable propagates without being declared
     * or wrapped; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns string index via a. On first use it links cell 0 through the bootstrap and caches
     * either the CallSite or the LinkageError, so a failed link keeps failing with the same error.
     */
    private static String dynamicSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site calls c with this lookup, a name and siteType(); keep stores the result
                // only if the cell is still empty, so all racing callers end up using the first
                // stored link.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which the cast and the int and
            // long arguments supply; it matches because c adapted the target to siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target or get throws, unchanged, including checked
            // exceptions from a.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves c once and caches the handle, or the failure, in cell 1, so every dynamicSite
     * shares one bootstrap handle.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle value;
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) try {
            // The lookup uses bootstrapType(), so c's parameter list must stay (Lookup, String,
            // MethodType) returning Object, or every link fails.
            value = MethodHandles.lookup().findStatic(LoginOptionsCommand.class, "c", bootstrapType());
            site = CallSiteLinkage.keep(1, value, null);
        } catch (ReflectiveOperationException thrown) {
            // A reflective failure is converted to the matching LinkageError before caching, so
            // dynamicSite callers only ever see LinkageErrors from linking.
            site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
        } catch (LinkageError thrown) {
            site = CallSiteLinkage.keep(1, null, thrown);
        }
        // get throws the cached error on every call after a failed lookup.
        return (MethodHandle) site.get();
    }

    /**
     * Matches c's signature exactly, as findStatic requires.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Every site and every adapted target has this type, which site checks against the linked
     * target.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Holds one linking outcome, either a value or a LinkageError, in an array slot that is
     * written at most once.
     */
    private static final class CallSiteLinkage {

        /**
         * 22 cells: cell 0 is dynamicSite0, cell 1 is the bootstrap handle, and cells 2 to 21 are
         * dynamicSite1 to dynamicSite20.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and get then returns whatever the cell
         * holds, which may be another thread's entry rather than the one just built.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, failure));
            return cells.get(index);
        }

        /**
         * With an error stored, every call throws the same error instance instead of retrying the
         * link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object site;
            try {
                // args are the lookup, the name and the expected MethodType, in that order, so
                // args[2] is the type checked below.
                site = bootstrap.invokeWithArguments(args);
                // A bootstrap that returns anything other than a CallSite is rejected with
                // ClassCastException, which is then wrapped below.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly; a mismatch raises
                // WrongMethodTypeException, which is wrapped below.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object site;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                site = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(site);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise the default is IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError failure;
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            failure = new IncompatibleClassChangeError(thrown.getMessage());
            // The checks run in order, so a matching later test replaces the error picked by an
            // earlier one; each keeps the original message.
            if (thrown instanceof IllegalAccessException) {
                failure = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause chain points at the original cause when there is one, otherwise at the
            // reflective exception itself.
            failure.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return failure;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used so checked throwables from
         * invokeExact reach the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same pattern as dynamicSite0, using cell 2; callers pass string indexes 1 and 11 with their
     * keys.
     */
    private static String dynamicSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6 and is called for string 5, the first slot of the forwarded argument array.
     */
    private static String dynamicSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Reuses dynamicSite0's site name but has its own cell 16; because c ignores the name except
     * in errors, it links to the same method.
     */
    private static String dynamicSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Last site, in cell 21; it supplies string 20 for the unknown-mode exception in the prompt
     * lambda.
     */
    private static String dynamicSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
