/*
 * Handles a player's sign-in command. Senders that are not AuthPlayer, and players who are already
 * authenticated, only get a message. Otherwise the session's account is tested against every
 * SessionCode, and the number of matches picks the path. No match sends a notice. One match
 * forwards the arguments to that code's CommandHandler. Several matches send the
 * CHOOSE_AUTH_METHOD lines with one clickable command per code. Text fragments come from the
 * linkedString methods, which lazily build call sites cached in CallSiteCache; the static
 * initializer must first set the int and long fields and fill the string tables.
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
 * Command bound to a CommandHandler through BaseCommand2. Apart from the constructor,
 * handleCommand is the only per-instance logic; everything below it is static string and call-site
 * support shared by all instances.
 */
public class AuthCommand extends BaseCommand2 {

    /**
     * Passes the handler straight to BaseCommand2; no per-instance fields are declared here.
     */
    public AuthCommand(CommandHandler handler) {
        super(handler);
    }

    /**
     * Runs one use of the command. The label is echoed back in the usage message, and args are
     * forwarded, with one leading entry added, to the chosen handler. The checks run in a fixed
     * order: sender type, then authentication state, then matching codes. Each early return leaves
     * the session untouched.
     */
    @Override
    protected void handleCommand(CommandSender2 sender, String label, String[] args) {
        // Only an AuthPlayer can be looked up in the session manager, so any other sender is
        // refused before any session state is read.
        if (!(sender instanceof AuthPlayer)) {
            // emptyArgCount evaluates to zero, so this message gets an empty argument array.
            MessageSender2.sendMessage(sender, MessageKey2.NOT_A_PLAYER, new Object[emptyArgCount]);
            return;
        }

        AuthPlayer authPlayer = (AuthPlayer) sender;
        // The same manager answers isAuthenticated and supplies the context below, so both steps
        // see one session store.
        PlayerDataManager sessionManager = flagTwo.getSessionManager();

        // An authenticated player gets the same notice through three channels, in this order: by
        // message key, by message id, and by typed message. Nothing is forwarded.
        if (sessionManager.isAuthenticated(authPlayer)) {
            MessageSender2.sendMessage(authPlayer, MessageKey2.ALREADY_AUTHENTICATED, new Object[intConstant21]);
            MessageSender2.sendIdMessage(authPlayer, MessageIds.ALREADY_AUTHENTICATED, new Object[intConstant91]);
            MessageSender2.sendTypedMessage(authPlayer, MessageTypes.ALREADY_AUTHENTICATED);
            return;
        }

        // Reached only for unauthenticated players. The context supplies the Account tested below
        // and, in the multi-match branch, the MessageSender that delivers the lines.
        ConnectionContext playerData = sessionManager.requireSession(authPlayer);
        Account session = playerData.getMessages();
        // Collects every code whose matches() returns non-null for this account, in the
        // declaration order of SessionCode.values(). That order also fixes the order of the
        // clickable lines sent further down.
        List<SessionCode> commands = new ArrayList<>();
        for (SessionCode code : SessionCode.values()) {
            if (code.matches(session) != null) {
                commands.add(code);
            }
        }

        // Branches on the count of applicable codes: none, exactly one, or two or more.
        switch (commands.size()) {
            case 0: {
                Object[] messageArgs = new Object[intConstant86];
                // NO_AUTH_METHOD takes one decrypted fragment as its argument; the array length
                // intConstant86 must exceed the index intConstant12.
                messageArgs[intConstant12] = linkedString0(intConstant28, longConstant67 ^ longConstant24);
                MessageSender2.sendMessage(sender, MessageKey2.NO_AUTH_METHOD, messageArgs);
                break;
            }
            case 1: {
                // With a single match the list holds just that code.
                SessionCode loginCode = commands.get(intConstant69);

                CommandHandler subCommand;
                // Maps the code to the handler that performs it. Any code other than the two
                // listed reaches default and throws, so a new SessionCode constant needs a case
                // both here and in the lambda below.
                switch (loginCode) {
                    case codeEnumA: {
                        subCommand = CommandHandler.CODE_A_HANDLER;
                        break;
                    }
                    case codeEnumB: {
                        subCommand = CommandHandler.CODE_B_HANDLER;

                        // Only codeEnumB checks the argument count. A wrong count sends
                        // INVALID_USAGE and returns before anything is executed.
                        if (args.length != intConstant84) {
                            Object[] messageArgs = new Object[intConstant15];
                            // The usage text joins decrypted fragments with the label the player
                            // typed and the code's own label.
                            messageArgs[intConstant56] = linkedString1(intConstant78 & intConstant31, longConstant37) + label + linkedString2(intConstant20, longConstant17 ^ longConstant70) + loginCode.label() + linkedString3(intConstant81, longConstant90 ^ longConstant16);
                            MessageSender2.sendMessage(sender, MessageKey2.INVALID_USAGE, messageArgs);
                            return;
                        }
                        break;
                    }
                    default: {
                        // Reached only when a matching code has no handler; the message includes
                        // the whole match list.
                        throw new IllegalStateException(linkedString4(intConstant75, longConstant51 ^ longConstant40) + commands);
                    }
                }

                // The forwarded array is args plus intConstant09 extra slots. arraycopy writes
                // args.length items starting at offset intConstant02, so that offset must not
                // exceed the extra length, or IndexOutOfBoundsException is thrown. With empty args
                // nothing is copied.
                String[] subArgs = new String[args.length + intConstant09];
                // This slot holds a fixed decrypted string. Its index must lie outside the copied
                // range, or the copy on the next line overwrites it.
                subArgs[intConstant27] = linkedString5(intConstant62, longConstant80);
                System.arraycopy(args, intConstant54, subArgs, intConstant02, args.length);
                // The handler gets the player, the same context checked above, and its own index,
                // so its work runs against this session.
                subCommand.execute(authPlayer, playerData, subCommand.getIndex(), subArgs);
                break;
            }
            default: {
                // Two or more codes apply. Each formatted line of CHOOSE_AUTH_METHOD is either
                // sent as plain text or used as a template that is sent once per matching code
                // through this sender.
                MessageSender replacer = playerData.getProfile();
                for (String line : MessageSender2.formatLines(MessageKey2.CHOOSE_AUTH_METHOD, authPlayer, new Object[intConstant88])) {
                    // A line that is too short, or that lacks either marker, passes through
                    // unchanged. Both contains() tests must succeed to take the template path.
                    if (line.length() <= intConstant34 || !line.contains(linkedString6(intConstant39, longConstant85 ^ longConstant42)) || !line.contains(linkedString7(intConstant14, longConstant04 ^ longConstant64))) {
                        replacer.sendPlain(line);
                        continue;
                    }

                    // start is the position of the opening marker plus the fixed offset
                    // intConstant60, and end is the last position of the closing marker. The text
                    // between them is the part repeated for each code.
                    int start = line.indexOf(linkedString8(intConstant74, longConstant44)) + intConstant60;
                    int end = line.lastIndexOf(linkedString9(intConstant72 & intConstant05, longConstant66));
                    // A slice of intConstant36 characters or fewer throws
                    // IllegalArgumentException, naming the first parameter of CHOOSE_AUTH_METHOD
                    // and the line. Lines already sent by this loop stay sent.
                    if (end - start <= intConstant36) {
                        throw new IllegalArgumentException(linkedString10(intConstant25 & intConstant32, longConstant73) + MessageKey2.CHOOSE_AUTH_METHOD.getParams().getNames()[intConstant07] + linkedString11(intConstant22, longConstant06 ^ longConstant03) + line + linkedString12(intConstant68 & intConstant53, longConstant29));
                    }

                    // A fixed fragment stands in for the leading text unless start is positive.
                    String prefix = linkedString13(intConstant58, longConstant65 ^ longConstant19);
                    if (start > 0) {
                        // The prefix ends intConstant43 characters before start, so the characters
                        // from start - intConstant43 up to start are dropped from the template.
                        // start - intConstant43 must not be below intConstant11, or substring
                        // throws.
                        prefix = line.substring(intConstant11, start - intConstant43);
                    }

                    String suffix = linkedString14(intConstant83, longConstant50 ^ longConstant79);
                    // When end + intConstant35 equals the line length, nothing trails the closing
                    // region and the fixed fragment is kept. Either way, the characters from end
                    // up to end + intConstant35 are dropped.
                    if (end + intConstant35 != line.length()) {
                        suffix = line.substring(end + intConstant35);
                    }

                    // Outer text plus the slice, with both marker regions removed. The same
                    // template is reused unchanged for every code.
                    String lineTemplate = prefix + line.substring(start, end) + suffix;
                    // Produces one line per matching code, in list order. A code with no case here
                    // throws partway through, after earlier codes were already sent.
                    commands.forEach(loginCode -> {
                        String subCommand;
                        String hover;
                        switch (loginCode) {
                            case codeEnumA: {
                                // The command name is read from the handler's definition, so it
                                // feeds both the inserted text and the hover.
                                subCommand = CommandHandler.CODE_A_HANDLER.getDefinition().getName();
                                hover = linkedString15(intConstant23, longConstant26 ^ longConstant87) + subCommand + linkedString16(intConstant33 & intConstant41, longConstant10);
                                break;
                            }
                            case codeEnumB: {
                                subCommand = CommandHandler.CODE_B_HANDLER.getDefinition().getName();
                                // As in the usage line of the single-match branch, codeEnumB's
                                // hover also embeds loginCode.label().
                                hover = linkedString17(intConstant52, longConstant08 ^ longConstant71) + subCommand + linkedString18(intConstant61, longConstant38 ^ longConstant45) + loginCode.label() + linkedString19(intConstant01, longConstant47 ^ longConstant55);
                                break;
                            }
                            default: {
                                throw new IllegalStateException(linkedString20(intConstant57, longConstant89 ^ longConstant82) + loginCode);
                            }
                        }

                        // The array of length intConstant13 must cover both indexes, intConstant77
                        // for the capitalized label and intConstant59 for the command name.
                        Object[] templateArgs = new Object[intConstant13];
                        templateArgs[intConstant77] = TextFormatter.capitalize(loginCode.label());
                        templateArgs[intConstant59] = subCommand;
                        // The filled template becomes the command text, and it is sent together
                        // with its hover through sendCommand.
                        String loginCommand = TextFormatter.applyTemplate(lineTemplate, templateArgs);
                        replacer.sendCommand(loginCommand, hover);
                    });
                }
                break;
            }
        }
    }

    //region Obfuscation details
    private static int intConstant01;
    /**
     * The int and long fields here are assigned only in the static initializer. At each
     * linkedString call, the int argument is one field or the AND of two, and the long is one
     * field or the XOR of two.
     */
    private static long longConstant03;
    private static int intConstant02;
    private static long longConstant04;
    private static int intConstant05;
    private static long longConstant06;
    private static int intConstant07;
    private static long longConstant08;
    private static int intConstant09;
    private static long longConstant10;
    private static int intConstant11;
    private static int intConstant12;
    private static int intConstant13;
    private static int intConstant14;
    private static int intConstant15;
    private static long longConstant16;
    private static long longConstant17;
    /**
     * Base64 text per index, filled by initStrings and read by a() at the same index as its
     * plaintext cache.
     */
    private static String[] encryptedStrings;
    private static long longConstant19;
    private static int intConstant20;
    private static int intConstant21;
    private static int intConstant22;
    private static int intConstant23;
    private static long longConstant24;
    private static int intConstant25;
    private static long longConstant26;
    private static int intConstant27;
    private static int intConstant28;
    private static long longConstant29;
    private static int intConstant30;
    private static int intConstant31;
    private static int intConstant32;
    private static int intConstant33;
    private static int intConstant34;
    private static int intConstant35;
    private static int intConstant36;
    private static long longConstant37;
    private static long longConstant38;
    private static int intConstant39;
    private static long longConstant40;
    private static int intConstant41;
    private static long longConstant42;
    private static int intConstant43;
    private static long longConstant44;
    private static long longConstant45;
    /**
     * Plaintext cache for a(), where null means not yet decrypted. It is sized separately from
     * encryptedStrings, so an index passed to a() must be valid in both arrays.
     */
    private static String[] decryptedStrings;
    private static long longConstant47;
    /**
     * Shifting zero in either direction gives zero, so this is zero. It is initialized at its
     * declaration, which runs before the static block.
     */
    private static int emptyArgCount = (0 >>> 146 | 0 << ~146 + 1) & ~0;
    private static int intConstant49;
    private static long longConstant50;
    private static long longConstant51;
    private static int intConstant52;
    private static int intConstant53;
    private static int intConstant54;
    private static long longConstant55;
    private static int intConstant56;
    private static int intConstant57;
    private static int intConstant58;
    private static int intConstant59;
    private static int intConstant60;
    private static int intConstant61;
    private static int intConstant62;
    /**
     * Assigned at the start of initStrings and XORed there with a fixed mask to form that method's
     * key.
     */
    private static long cipherKey;
    private static long longConstant64;
    private static long longConstant65;
    private static long longConstant66;
    private static long longConstant67;
    private static int intConstant68;
    private static int intConstant69;
    private static long longConstant70;
    private static long longConstant71;
    private static int intConstant72;
    private static long longConstant73;
    private static int intConstant74;
    private static int intConstant75;
    private static int intConstant76;
    private static int intConstant77;
    private static int intConstant78;
    private static long longConstant79;
    private static long longConstant80;
    private static int intConstant81;
    private static long longConstant82;
    private static int intConstant83;
    private static int intConstant84;
    private static long longConstant85;
    private static int intConstant86;
    private static long longConstant87;
    private static int intConstant88;
    private static long longConstant89;
    private static long longConstant90;
    private static int intConstant91;

    static {
        // For an int, a shift uses only the low five bits of its count (six for a long), and ~n +
        // 1 equals -n. So x >>> n | x << ~n + 1 rotates x right by n & 31. For example, 8 >>> 35 |
        // 8 << -35 rotates by 3 and gives 1. Integer.reverse and Long.reverse flip the bit order,
        // and & ~0 changes nothing.
        intConstant21 = Integer.reverse(0);
        intConstant91 = Integer.reverse(0);
        intConstant30 = (0 >>> 97 | 0 << ~97 + 1) & ~0;
        intConstant86 = Integer.reverse(Integer.MIN_VALUE);
        intConstant12 = (0 >>> 137 | 0 << -137) & ~0;
        intConstant28 = 0 >>> 74 | 0 << -74;
        longConstant67 = Long.reverse(-2220845906582611079L);
        longConstant24 = Long.reverse(-2882303761517117440L);
        intConstant69 = (0 >>> 3 | 0 << ~3 + 1) & ~0;
        intConstant84 = 16777216 >>> 248 | 16777216 << ~248 + 1;
        intConstant15 = 8388608 >>> 87 | 8388608 << ~87 + 1;
        intConstant56 = Integer.reverse(0);
        intConstant78 = (512 >>> 137 | 512 << -137) & ~0;
        intConstant31 = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
        longConstant37 = Long.reverse(4120222368755047289L);
        intConstant20 = 268435456 >>> 219 | 268435456 << ~219 + 1;
        longConstant17 = Long.reverse(-2220845906582611079L);
        longConstant70 = Long.reverse(-2882303761517117440L);
        intConstant81 = 12288 >>> 76 | 12288 << ~76 + 1;
        longConstant90 = Long.reverse(-2220845906582611079L);
        longConstant16 = Long.reverse(-2882303761517117440L);
        intConstant75 = Integer.reverse(536870912);
        longConstant51 = Long.reverse(-2220845906582611079L);
        longConstant40 = Long.reverse(-2882303761517117440L);
        intConstant09 = Integer.reverse(Integer.MIN_VALUE);
        intConstant27 = Integer.reverse(0);
        intConstant62 = Integer.reverse(-1610612736);
        longConstant80 = Long.reverse(4120222368755047289L);
        intConstant54 = (0 >>> 136 | 0 << -136) & ~0;
        intConstant02 = Integer.reverse(Integer.MIN_VALUE);
        intConstant88 = Integer.reverse(0);
        intConstant34 = Integer.reverse(-1073741824);
        intConstant39 = (196608 >>> 239 | 196608 << ~239 + 1) & ~0;
        longConstant85 = Long.reverse(-2220845906582611079L);
        longConstant42 = Long.reverse(-2882303761517117440L);
        intConstant14 = 1835008 >>> 210 | 1835008 << ~210 + 1;
        longConstant04 = Long.reverse(-2220845906582611079L);
        longConstant64 = Long.reverse(-2882303761517117440L);
        intConstant74 = (4096 >>> 201 | 4096 << ~201 + 1) & ~0;
        longConstant44 = Long.reverse(4120222368755047289L);
        intConstant60 = 131072 >>> 17 | 131072 << ~17 + 1;
        intConstant72 = Integer.reverse(-1879048192);
        intConstant05 = -1 >>> 67 | -1 << -67;
        longConstant66 = Long.reverse(4120222368755047289L);
        intConstant36 = (67108864 >>> 58 | 67108864 << -58) & ~0;
        intConstant25 = (1342177280 >>> 91 | 1342177280 << -91) & ~0;
        intConstant32 = (-1 >>> 170 | -1 << -170) & ~0;
        longConstant73 = Long.reverse(4120222368755047289L);
        intConstant07 = 0 >>> 237 | 0 << -237;
        intConstant22 = Integer.reverse(-805306368);
        longConstant06 = Long.reverse(-2220845906582611079L);
        longConstant03 = Long.reverse(-2882303761517117440L);
        intConstant68 = (12 >>> 160 | 12 << -160) & ~0;
        intConstant53 = Integer.reverse(-1);
        longConstant29 = Long.reverse(4120222368755047289L);
        intConstant58 = 3328 >>> 104 | 3328 << ~104 + 1;
        longConstant65 = Long.reverse(-2220845906582611079L);
        longConstant19 = Long.reverse(-2882303761517117440L);
        intConstant11 = Integer.reverse(0);
        intConstant43 = Integer.reverse(Integer.MIN_VALUE);
        intConstant83 = (-2147483645 >>> 62 | -2147483645 << ~62 + 1) & ~0;
        longConstant50 = Long.reverse(-2220845906582611079L);
        longConstant79 = Long.reverse(-2882303761517117440L);
        intConstant35 = Integer.reverse(Integer.MIN_VALUE);
        intConstant23 = Integer.reverse(-268435456);
        longConstant26 = Long.reverse(-2220845906582611079L);
        longConstant87 = Long.reverse(-2882303761517117440L);
        intConstant33 = 131072 >>> 45 | 131072 << ~45 + 1;
        intConstant41 = Integer.reverse(-1);
        longConstant10 = Long.reverse(4120222368755047289L);
        intConstant52 = (8912896 >>> 147 | 8912896 << ~147 + 1) & ~0;
        longConstant08 = Long.reverse(-2220845906582611079L);
        longConstant71 = Long.reverse(-2882303761517117440L);
        intConstant61 = 9 >>> 63 | 9 << -63;
        longConstant38 = Long.reverse(-2220845906582611079L);
        longConstant45 = Long.reverse(-2882303761517117440L);
        intConstant01 = (9728 >>> 9 | 9728 << -9) & ~0;
        longConstant47 = Long.reverse(-2220845906582611079L);
        longConstant55 = Long.reverse(-2882303761517117440L);
        intConstant57 = Integer.reverse(671088640);
        longConstant89 = Long.reverse(-2220845906582611079L);
        longConstant82 = Long.reverse(-2882303761517117440L);
        intConstant13 = Integer.reverse(1073741824);
        intConstant77 = Integer.reverse(0);
        intConstant59 = (134217728 >>> 251 | 134217728 << ~251 + 1) & ~0;
        intConstant76 = Integer.reverse(-1476395008);
        intConstant49 = 11010048 >>> 115 | 11010048 << ~115 + 1;
        // Both tables must exist before initStrings runs. Stage 0 writes indexes 0 to 20, so
        // intConstant49 must be at least 21 or the initializer fails.
        decryptedStrings = new String[intConstant76];
        encryptedStrings = new String[intConstant49];
        initStrings();
    }

    /**
     * Bootstrap method for the string call sites; links them to the static method {@code a}.
     */
    private static Object c(MethodHandles.Lookup callerClass,
                            String methodName,
                            MethodType methodType) {
        try {
            // Resolves a static method of this class through the caller's lookup, using a name and
            // descriptor computed at run time and this class's loader. asType adapts it to the
            // requested type, which createSite then compares with stringType().
            MethodHandle targetMethod = callerClass.findStatic(AuthCommand.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u011b\u013d\u013f\u011f\u0143\u0162\u015a\u0170\u015c\u012b\u0169\u015f\u016d\u0167\u0130\u0155\u0177\u0176\u016e\u0174\u016e\u0143", (byte) 58, 66), AuthCommand.class.getClassLoader()));
            // A MutableCallSite allows setTarget. Because every linkedString method reads
            // getTarget() on each call, a new target would take effect at once.
            return new MutableCallSite(targetMethod.asType(methodType));
        } catch (Exception e) {
            // Any failure becomes a RuntimeException carrying the site name and type. createSite
            // turns it into BootstrapMethodError, which the linkedString methods store as a
            // lasting failure.
            throw new RuntimeException(StringDecoder7.D("\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u082d\u082b\u0839\u0828\u082d\u0838\u083d\u081b\u0817\u081d\u0832\u0822\u0831\u0824\u0834\u04bd", (byte) 58, 68)
                    + methodName + StringDecoder7.A("\u012d", (byte) 58, 65) + methodType.toString(), e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed masks to give the 64-bit key used below.
        long desKey = key ^ 0x1bL ^ 0x1304c2ba7650f784L;
        // The cache is keyed on index alone, so the key matters only on the first successful call
        // for that index; later calls return the cached text whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on each cache miss. Their names
                // come from byte arrays, and any lookup failure becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u0854\u0852\u0860\u084f\u0854\u085f\u0864\u0842\u083e\u0844\u0859\u0849\u0858\u084b\u085b", (byte) 71, 67));
            }

            // Splits the key into eight bytes, most significant first: byte i is (desKey << 8i)
            // >>> 56. For example, 0x0102030405060708 yields 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is one eight-byte block, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8, and only then stored. If
            // decoding or decryption throws, the slot stays null and a later call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the encrypted string table; only stage 0 is reached.
    private static void initStrings() {
        try {
            cipherKey = -7000068573819325305L;
            // Uses the same fixed mask as a(), and the byte split that follows repeats a()'s
            // steps.
            long desKey = cipherKey ^ 0x1304c2ba7650f784L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                case 0:
                    // Stage 0 fills slots 0 to 20, one per StringDecoder7 call. a() later reads
                    // each slot at the same index.
                    encryptedStrings[0] = StringDecoder7.E("\u054f\u054f\u0527\u053d\u055f\u0518\u0530\u0550\u054b\u054f\u0530\u0529", (byte) 37, 69);
                    encryptedStrings[1] = StringDecoder7.A("\u00f9\u013a\u0144\u011e\u0117\u0139\u013a\u0148\u0104\u0118\u0142\u0111", (byte) 37, 65);
                    encryptedStrings[2] = StringDecoder7.A("\u0141\u0119\u0110\u011a\u0133\u00fe\u0117\u0123\u0126\u0126\u0136\u0111", (byte) 37, 65);
                    encryptedStrings[3] = StringDecoder7.B("\u0142\u012e\u00fa\u012d\u0137\u0142\u0146\u0143\u0105\u012b\u0146\u0111", (byte) 37, 66);
                    encryptedStrings[4] = StringDecoder7.B("\u00fa\u012e\u0118\u0139\u0103\u0142\u0122\u0129\u0119\u0123\u012c\u014e\u014f\u014e\u0120\u012b\u011f\u012e\u011d\u014d\u0112\u0111\u010f\u0148\u0117\u0113\u011c\u013c\u013a\u012d\u0131\u014a", (byte) 37, 66);
                    encryptedStrings[5] = StringDecoder7.C("\u0454\u049c\u0487\u0492\u046b\u046a\u047a\u04a4\u0490\u0487\u0483\u046c", (byte) 37, 67);
                    encryptedStrings[6] = StringDecoder7.C("\u0459\u049d\u048d\u048a\u0469\u049f\u0491\u04a1\u045c\u04a4\u0466\u046c", (byte) 37, 67);
                    encryptedStrings[7] = StringDecoder7.C("\u044f\u0468\u0491\u045a\u047b\u0479\u045e\u0484\u047a\u0477\u049d\u046c", (byte) 37, 67);
                    encryptedStrings[8] = StringDecoder7.C("\u0459\u049d\u048d\u048a\u0469\u049f\u0491\u04a1\u045c\u04a4\u0466\u046c", (byte) 37, 67);
                    encryptedStrings[9] = StringDecoder7.C("\u044f\u0468\u0491\u045a\u047b\u0479\u045e\u0484\u047a\u0477\u049d\u046c", (byte) 37, 67);
                    encryptedStrings[10] = StringDecoder7.D("\u0492\u0489\u0496\u045d\u049b\u0478\u0493\u0460\u04a2\u0458\u048f\u0494\u04aa\u0469\u04a2\u0479\u048b\u0484\u0478\u049d\u0484\u04ae\u04a6\u047c\u0480\u0494\u046e\u048c\u04b9\u0471\u0492\u04b7", (byte) 37, 68);
                    encryptedStrings[11] = StringDecoder7.C("\u0465\u0477\u049a\u0481\u0479\u045b\u0476\u0481\u0474\u0487\u04a5\u0473\u0460\u045c\u049e\u0463\u046b\u048c\u046a\u04ae\u0491\u04a0\u0477\u0478", (byte) 37, 67);
                    encryptedStrings[12] = StringDecoder7.E("\u0555\u055b\u054f\u054d\u054b\u0511\u0539\u0534\u051a\u052c\u0530\u0529", (byte) 37, 69);
                    encryptedStrings[13] = StringDecoder7.E("\u0512\u0534\u054e\u0531\u0518\u054e\u055e\u0561\u0562\u055c\u0544\u0529", (byte) 37, 69);
                    encryptedStrings[14] = StringDecoder7.A("\u00fa\u011c\u0136\u0119\u0100\u0136\u0146\u0149\u014a\u0144\u012c\u0111", (byte) 37, 65);
                    encryptedStrings[15] = StringDecoder7.D("\u0454\u0495\u049f\u0479\u0472\u0494\u0495\u04a3\u045f\u0473\u049d\u046c", (byte) 37, 68);
                    encryptedStrings[16] = StringDecoder7.D("\u048a\u0496\u048b\u0468\u046e\u0458\u0455\u0473\u0457\u0492\u045e\u0489\u0492\u0475\u04a4\u0487\u048e\u04a1\u0466\u0468\u04b0\u047a\u0477\u0478", (byte) 37, 68);
                    encryptedStrings[17] = StringDecoder7.E("\u0511\u0552\u055c\u0536\u052f\u0551\u0552\u0560\u051c\u0530\u055a\u0529", (byte) 37, 69);
                    encryptedStrings[18] = StringDecoder7.E("\u0547\u0553\u0548\u0525\u052b\u0515\u0512\u0530\u0514\u054f\u051e\u052f\u051c\u0541\u051a\u0569\u0536\u0549\u054b\u0563\u0539\u056d\u0534\u0535", (byte) 37, 69);
                    encryptedStrings[19] = StringDecoder7.C("\u049d\u0489\u0455\u0488\u0492\u049d\u04a1\u049e\u0460\u0486\u04a1\u046c", (byte) 37, 67);
                    encryptedStrings[20] = StringDecoder7.C("\u0455\u0489\u0473\u0494\u045e\u049d\u047d\u0484\u0474\u047e\u0487\u04a9\u04aa\u04a9\u047b\u0486\u047a\u0489\u0478\u04a8\u046d\u046c\u046a\u04a3\u0472\u046e\u0477\u0497\u0495\u0488\u048c\u04a5", (byte) 37, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("\u0512\u0532\u0549\u0525\u0535\u051a\u0554\u0529\u055f\u0542\u0530\u0529", (byte) 37, 70);
                    encryptedStrings[1] = StringDecoder7.D("\u0456\u0497\u0451\u046d\u049a\u0494\u049f\u046e\u04a0\u049c\u047b\u046c", (byte) 37, 68);
                    encryptedStrings[2] = StringDecoder7.D("\u049e\u045c\u049f\u0476\u045f\u0461\u0480\u0495\u04a0\u0466\u0495\u046c", (byte) 37, 68);
                    encryptedStrings[3] = StringDecoder7.E("\u0528\u0530\u053c\u051d\u054b\u0516\u053d\u051f\u055a\u055c\u053c\u0529", (byte) 37, 69);
                    encryptedStrings[4] = StringDecoder7.E("\u0512\u0546\u0530\u0551\u051b\u055a\u053a\u0541\u0531\u053b\u0544\u0566\u0567\u0566\u0538\u0543\u0537\u0546\u0535\u0565\u052a\u0525\u052c\u0543\u0530\u054a\u0533\u0576\u0554\u0571\u0546\u0536", (byte) 37, 69);
                    encryptedStrings[5] = StringDecoder7.B("\u0101\u010f\u0134\u010e\u0139\u0126\u0122\u013f\u0100\u0103\u0107\u0137\u0128\u0138\u014d\u010d\u0152\u0113\u0128\u013f\u012b\u0155\u011c\u011d", (byte) 37, 66);
                    encryptedStrings[6] = StringDecoder7.E("\u0544\u053a\u0547\u0517\u0514\u052c\u0556\u0517\u0541\u0543\u051f\u0529", (byte) 37, 69);
                    encryptedStrings[7] = StringDecoder7.D("\u0493\u0477\u0489\u0499\u047a\u046d\u0490\u0472\u0493\u047a\u0487\u046c", (byte) 37, 68);
                    encryptedStrings[8] = StringDecoder7.E("\u053a\u0535\u0550\u053d\u0527\u0549\u0517\u053d\u054e\u0562\u054e\u0529", (byte) 37, 69);
                    encryptedStrings[9] = StringDecoder7.B("\u0112\u0130\u012f\u00fd\u00ff\u0105\u013d\u0137\u0123\u0149\u0124\u0111", (byte) 37, 66);
                    encryptedStrings[10] = StringDecoder7.B("\u0137\u012e\u013b\u0102\u0140\u011d\u0138\u0105\u0147\u00fd\u0134\u0139\u014f\u010e\u0147\u011e\u0130\u0129\u011d\u0142\u0129\u014d\u0111\u0158\u0125\u0150\u0152\u0156\u013d\u012a\u0136\u0159\u0151\u0131\u015d\u0164\u013a\u0136\u0135\u0136\u0134\u0124\u0127\u0131", (byte) 37, 66);
                    encryptedStrings[11] = StringDecoder7.E("\u0522\u0534\u0557\u053e\u0536\u0518\u0533\u053e\u0531\u0544\u0562\u0536\u054f\u0568\u051a\u055c\u0538\u0540\u052b\u0524\u052d\u056d\u0534\u0535", (byte) 37, 69);
                    encryptedStrings[12] = StringDecoder7.C("\u048c\u0494\u0487\u0470\u0457\u046e\u0491\u049a\u048d\u0493\u04a1\u046c", (byte) 37, 67);
                    encryptedStrings[13] = StringDecoder7.E("\u0524\u050d\u0534\u052b\u0527\u0517\u0535\u0518\u052a\u0532\u0556\u0529", (byte) 37, 69);
                    encryptedStrings[14] = StringDecoder7.A("\u0130\u0130\u0139\u012d\u0132\u0105\u011f\u0144\u0117\u0136\u014a\u0111", (byte) 37, 65);
                    encryptedStrings[15] = StringDecoder7.B("\u0134\u0124\u0135\u0131\u0111\u0111\u0133\u0116\u013e\u0144\u0146\u0111", (byte) 37, 66);
                    encryptedStrings[16] = StringDecoder7.F("\u0547\u0553\u0548\u0525\u052b\u0515\u0512\u0530\u0514\u054f\u051b\u0552\u0525\u0551\u0551\u053c\u0542\u053f\u052b\u0545\u053d\u056d\u0534\u0535", (byte) 37, 70);
                    encryptedStrings[17] = StringDecoder7.E("\u0542\u0543\u055a\u0556\u0547\u0553\u0520\u0533\u052e\u0523\u0562\u0529", (byte) 37, 69);
                    encryptedStrings[18] = StringDecoder7.F("\u0547\u0553\u0548\u0525\u052b\u0515\u0512\u0530\u0514\u054f\u051d\u053b\u0540\u0521\u0526\u0553\u0554\u0547\u056d\u053c\u052d\u0547\u0534\u0535", (byte) 37, 70);
                    encryptedStrings[19] = StringDecoder7.D("\u0497\u0496\u047e\u049c\u0497\u049b\u048f\u0463\u046d\u049e\u049d\u046c", (byte) 37, 68);
                    encryptedStrings[20] = StringDecoder7.C("\u0455\u0489\u0473\u0494\u045e\u049d\u047d\u0484\u0474\u047e\u0487\u04a9\u04aa\u04a9\u047b\u0486\u047a\u0489\u0478\u04a8\u046d\u046e\u0482\u0492\u049e\u046c\u0476\u0499\u04b7\u04b3\u04ac\u0487", (byte) 37, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("\u010e\u0142\u0135\u0131\u013c\u0106\u013a\u0147\u013e\u0140\u011e\u010d\u013b\u0150\u0124\u0147\u0104\u013b\u012f\u0107\u012e\u011f\u011c\u011d", (byte) 37, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("\u012c\u013a\u0139\u0132\u010e\u00fe\u0140\u0132\u0123\u0116\u0129\u0106\u0140\u010f\u0106\u0110\u013a\u0128\u0145\u0122\u012f\u012f\u011c\u011d", (byte) 37, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // The failure is rethrown unchanged. Because this runs from the static initializer, a
            // non-Error reaches the JVM wrapped in ExceptionInInitializerError, and later uses of
            // the class then fail with NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument without wrapping. T is inferred as RuntimeException at the call, so no
     * throws clause is needed, and the cast is erased at run time, so checked exceptions pass
     * through. It never returns; the return type only allows writing throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    //endregion

    //region Constant linking
    private static String linkedString0(int i0, long l0) {
        // Invokes the linked target with (i0, l0) using cache slot 0. The first call builds the
        // site, and a LinkageError raised while building is stored instead. Every later call then
        // rethrows that error without retrying.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // createSite receives the bootstrap handle, this class's lookup, the site name and
                // stringType(), matching the parameters of c.
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
                // If another thread filled the slot first, keep returns that thread's entry, so
                // every caller uses one site.
                linked = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The target is read on every call rather than kept, so a change made through
            // setTarget is seen immediately.
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            // invokeExact requires the exact (int, long)String type. The String cast declares that
            // return type, and createSite has already checked the target against stringType().
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            // Anything the target throws, including checked exceptions, propagates unchanged.
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Resolves c as a handle of bootstrapType() and caches it in slot 1. A failure is stored like
     * a linking failure, so get() rethrows it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle linkedMH = MethodHandles.lookup().findStatic(AuthCommand.class, "c", bootstrapType());
                linked = CallSiteCache.keep(1, linkedMH, null);
            } catch (ReflectiveOperationException t) {
                // toLinkageError turns the reflective exception into the matching LinkageError, so
                // one catch type covers all failures in the linkedString methods.
                linked = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(t));
            } catch (LinkageError t) {
                linked = CallSiteCache.keep(1, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, the parameter list of c, in the
     * order createSite passes its three arguments.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Signature (int, long) returning String, used by every linkedString method; createSite
     * rejects a site whose target has any other type.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same pattern as linkedString0, using slot 2.
     */
    private static String linkedString1(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType());
                linked = CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 3.
     */
    private static String linkedString2(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType());
                linked = CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 4.
     */
    private static String linkedString3(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType());
                linked = CallSiteCache.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 5.
     */
    private static String linkedString4(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType());
                linked = CallSiteCache.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 6.
     */
    private static String linkedString5(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType());
                linked = CallSiteCache.keep(6, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 7.
     */
    private static String linkedString6(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType());
                linked = CallSiteCache.keep(7, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 8.
     */
    private static String linkedString7(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType());
                linked = CallSiteCache.keep(8, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 9.
     */
    private static String linkedString8(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType());
                linked = CallSiteCache.keep(9, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 10.
     */
    private static String linkedString9(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType());
                linked = CallSiteCache.keep(10, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 11.
     */
    private static String linkedString10(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType());
                linked = CallSiteCache.keep(11, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 12.
     */
    private static String linkedString11(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType());
                linked = CallSiteCache.keep(12, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 13.
     */
    private static String linkedString12(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringType());
                linked = CallSiteCache.keep(13, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 14.
     */
    private static String linkedString13(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringType());
                linked = CallSiteCache.keep(14, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same pattern, using slot 15.
     */
    private static String linkedString14(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringType());
                linked = CallSiteCache.keep(15, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Passes the same site name as linkedString0, but uses slot 16 and so links its own call site.
     */
    private static String linkedString15(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
                linked = CallSiteCache.keep(16, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Shares its site name with linkedString1, but has its own site in slot 17.
     */
    private static String linkedString16(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType());
                linked = CallSiteCache.keep(17, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Shares its site name with linkedString2, but has its own site in slot 18.
     */
    private static String linkedString17(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType());
                linked = CallSiteCache.keep(18, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Shares its site name with linkedString3, but has its own site in slot 19.
     */
    private static String linkedString18(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType());
                linked = CallSiteCache.keep(19, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Shares its site name with linkedString4, but has its own site in slot 20.
     */
    private static String linkedString19(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType());
                linked = CallSiteCache.keep(20, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Shares its site name with linkedString5, but has its own site in slot 21.
     */
    private static String linkedString20(int i0, long l0) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                CallSite site = (CallSite) CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType());
                linked = CallSiteCache.keep(21, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(i0, l0);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Holds one linking result per slot: either a value or the LinkageError that linking raised.
     * keep only fills empty slots, so a stored result, failure included, stays for the life of the
     * class.
     */
    private static final class CallSiteCache {
        /**
         * Twenty-two slots: slot 1 for the bootstrap handle, and slots 0 and 2 to 21 for
         * linkedString0 to linkedString20. A new linked method needs an unused slot, and this size
         * must grow to provide it.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int envIndex, Object value, LinkageError error) {
            // compareAndSet installs the entry only while the slot is null, so concurrent first
            // calls cannot overwrite each other.
            cells.compareAndSet(envIndex, null, new CallSiteCache(value, error));
            // Returns whatever the slot now holds, which may be another thread's entry rather than
            // the one just built.
            return cells.get(envIndex);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time
         * instead of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Expects args to be lookup, name and type, in that order, and passes them to the
         * bootstrap handle.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // A result that is not a CallSite is rejected.
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // The target's type must equal the requested type exactly; otherwise invokeExact
                // in the callers could not match it.
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching Error. For example, a NoSuchMethodException
         * without a cause becomes a NoSuchMethodError with the same message, whose cause is that
         * exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException t) {
            // A LinkageError already present as the cause is returned as it is.
            if (t.getCause() instanceof LinkageError) return (LinkageError) t.getCause();
            // IncompatibleClassChangeError is the fallback; the three checks below replace it with
            // a more specific error for the matching exception type.
            LinkageError e = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) e = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException) e = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException) e = new NoSuchFieldError(t.getMessage());
            // The cause is the original cause if there is one, otherwise the exception itself, so
            // the stack trace of the first failure is kept.
            e.initCause(t.getCause() == null ? t : t.getCause());
            return e;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by the linkedString methods.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
    //endregion
}
