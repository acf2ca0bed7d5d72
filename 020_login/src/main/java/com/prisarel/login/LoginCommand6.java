/*
 * Handles the login command for an AuthPlayer. It turns away other senders and players who are
 * already authenticated. It then collects the Argon2Mode values that have a value in the session's
 * record and acts on how many there are: it reports none, hands off to the single mode's
 * CommandHandler2, or prints a per-mode list built from a MODE_LIST template. Message fragments
 * come from the secretStringN methods. Each of these links a MutableCallSite through c() once,
 * caching either the site or the linkage error in one slot of CallSiteLinkage.cells. a() decrypts
 * a Base64 entry of encryptedStrings and keeps the text in info at the same index, so the static
 * initializer must size both arrays before initEncryptedStrings fills the table.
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
 * Command executor for login. The plugin field read in onCommand is not declared in this class, so
 * it is inherited from AbstractCommandExecutor.
 */
public class LoginCommand6 extends AbstractCommandExecutor {

    /**
     * None of the intConstNN and longConstNN fields has a literal of its own; the static block
     * assigns each one. The command code then reads them as array sizes, indexes, comparison
     * bounds and the int and long pair passed to each secretString method.
     */
    private static long longConst01;
    private static int intConst01;
    private static long longConst02;
    private static int intConst02;
    private static int intConst03;
    private static int intConst04;
    private static long longConst03;
    private static int intConst05;
    private static int intConst06;
    private static int intConst07;
    private static long longConst04;
    private static long longConst05;
    private static int intConst08;
    private static long longConst06;
    private static long longConst07;
    /**
     * Cache of decrypted text that a() fills at the same index it uses for encryptedStrings. A
     * null slot means that entry has not been decrypted yet; the array is sized from intConst49 in
     * the static block.
     */
    private static String[] info;
    private static int intConst09;
    private static long longConst08;
    private static long longConst09;
    private static int intConst10;
    private static int intConst11;
    private static int intConst12;
    private static long longConst10;
    private static int intConst13;
    private static long longConst11;
    private static int intConst14;
    private static int intConst15;
    private static int intConst16;
    private static int intConst17;
    private static int intConst18;
    private static int intConst19;
    private static int intConst20;
    private static int intConst21;
    private static long longConst12;
    private static int intConst22;
    private static int intConst23;
    private static int intConst24;
    private static int intConst25;
    private static int intConst26;
    private static long longConst13;
    private static int intConst27;
    private static long longConst14;
    private static int intConst28;
    private static int intConst29;
    private static int intConst30;
    private static int intConst31;
    private static long longConst15;
    private static int intConst32;
    private static int intConst33;
    /**
     * Rotating 0 by any distance gives 0, so this is 0. onCommand uses it to send PLAYERS_ONLY
     * with an empty argument array.
     */
    private static int intConst34 = (( 0 >>> 189) | ( 0 << ~189 + 1));
    private static int intConst35;
    private static int intConst36;
    private static int intConst37;
    private static long longConst16;
    private static int intConst38;
    private static int intConst39;
    private static int intConst40;
    private static int intConst41;
    private static long longConst17;
    private static long longConst18;
    private static long longConst19;
    /**
     * Base64 text that a() decodes and decrypts. It is sized from intConst16 and filled by
     * initEncryptedStrings, which writes slots 0 through 20, so its length must be at least 21 or
     * class initialization fails.
     */
    private static String[] encryptedStrings;
    private static long longConst20;
    private static int intConst42;
    private static int intConst43;
    private static int intConst44;
    private static long longConst21;
    private static long longConst22;
    private static int intConst45;
    private static int intConst46;
    private static long longConst23;
    private static long longConst24;
    private static long longConst25;
    private static int intConst47;
    private static int intConst48;
    private static int intConst49;
    private static long longConst26;
    private static long longConst27;
    private static int intConst50;
    private static long longConst28;
    private static int intConst51;
    private static long longConst29;
    private static int intConst52;
    private static long longConst30;
    private static long longConst31;
    private static int intConst53;
    private static int intConst54;
    private static int intConst55;
    private static int intConst56;
    private static int intConst57;

    static {
        // Each (x >>> n) | (x << ~n + 1) form is a right rotation. ~n + 1 equals -n, and Java uses
        // only the low five bits of an int shift count, so for n = 189 both shifts act as 29 and
        // the bits pushed out on the right come back on the left. The trailing & ~0 masks with all
        // ones and changes nothing. Integer.reverse flips bit order, so values built from 0 stay 0
        // and values built from -1 stay -1. That is how intConst04, intConst24, intConst43,
        // intConst53 and similar fields act as all-ones masks in the & expressions below.
        intConst28 = Integer.reverse(0);
        intConst09 = (( 0 >>> 130) | ( 0 << ~130 + 1)) & ~0;
        intConst42 = (( 67108864 >>> 154) | ( 67108864 << ~154 + 1)) & ~0;
        intConst33 = (( 0 >>> 241) | ( 0 << ~241 + 1)) ;
        intConst06 = Integer.reverse(0);
        intConst04 = (( -1 >>> 228) | ( -1 << ~228 + 1)) ;
        // Only three long literals appear here. Every key handed to a secretString method is
        // either the reverse of -6766686391349343454L on its own, or the XOR of the reverses of
        // -3163806689452946654L and 8502796096475496448L, so the call sites share just two key
        // values.
        longConst06 = Long.reverse(-6766686391349343454L);
        intConst27 = Integer.reverse(0);
        intConst21 = (( 4194304 >>> 182) | ( 4194304 << -182)) & ~0;
        intConst56 = Integer.reverse(-2147483648);
        intConst39 = Integer.reverse(0);
        intConst41 = (( 8 >>> 163) | ( 8 << ~163 + 1)) & ~0;
        longConst17 = Long.reverse(-3163806689452946654L);
        longConst02 = Long.reverse(8502796096475496448L);
        intConst17 = (( 4 >>> 225) | ( 4 << ~225 + 1)) & ~0;
        longConst09 = Long.reverse(-3163806689452946654L);
        longConst28 = Long.reverse(8502796096475496448L);
        intConst51 = (( 1610612736 >>> 189) | ( 1610612736 << -189)) ;
        intConst43 = (( -1 >>> 101) | ( -1 << -101)) & ~0;
        longConst16 = Long.reverse(-6766686391349343454L);
        intConst23 = Integer.reverse(536870912);
        intConst24 = (( -1 >>> 195) | ( -1 << ~195 + 1)) & ~0;
        longConst10 = Long.reverse(-6766686391349343454L);
        intConst19 = (( 64 >>> 134) | ( 64 << ~134 + 1)) & ~0;
        intConst54 = Integer.reverse(0);
        intConst37 = Integer.reverse(-1610612736);
        intConst53 = Integer.reverse(-1);
        longConst30 = Long.reverse(-6766686391349343454L);
        intConst35 = Integer.reverse(0);
        intConst57 = Integer.reverse(-2147483648);
        intConst08 = (( 0 >>> 123) | ( 0 << -123)) & ~0;
        intConst46 = (( 384 >>> 231) | ( 384 << -231)) ;
        intConst26 = Integer.reverse(1610612736);
        longConst14 = Long.reverse(-3163806689452946654L);
        longConst05 = Long.reverse(8502796096475496448L);
        intConst32 = Integer.reverse(-536870912);
        longConst31 = Long.reverse(-3163806689452946654L);
        longConst13 = Long.reverse(8502796096475496448L);
        intConst13 = Integer.reverse(268435456);
        longConst24 = Long.reverse(-3163806689452946654L);
        longConst22 = Long.reverse(8502796096475496448L);
        intConst11 = Integer.reverse(-2147483648);
        intConst45 = (( 288 >>> 165) | ( 288 << ~165 + 1)) ;
        intConst05 = (( -1 >>> 86) | ( -1 << -86)) & ~0;
        longConst23 = Long.reverse(-6766686391349343454L);
        intConst14 = Integer.reverse(-2147483648);
        intConst10 = (( 5242880 >>> 147) | ( 5242880 << -147)) ;
        longConst27 = Long.reverse(-6766686391349343454L);
        intConst55 = (( 0 >>> 58) | ( 0 << ~58 + 1)) ;
        intConst52 = (( 44 >>> 194) | ( 44 << -194)) ;
        longConst03 = Long.reverse(-6766686391349343454L);
        intConst50 = Integer.reverse(805306368);
        intConst15 = (( -1 >>> 116) | ( -1 << ~116 + 1)) ;
        longConst07 = Long.reverse(-6766686391349343454L);
        intConst38 = (( 1744830464 >>> 91) | ( 1744830464 << ~91 + 1)) & ~0;
        longConst20 = Long.reverse(-3163806689452946654L);
        longConst29 = Long.reverse(8502796096475496448L);
        intConst44 = Integer.reverse(0);
        intConst29 = Integer.reverse(-2147483648);
        intConst02 = Integer.reverse(1879048192);
        longConst04 = Long.reverse(-6766686391349343454L);
        intConst12 = Integer.reverse(-2147483648);
        intConst47 = (( 0 >>> 87) | ( 0 << ~87 + 1)) & ~0;
        intConst22 = Integer.reverse(-2147483648);
        intConst48 = (( 0 >>> 20) | ( 0 << ~20 + 1)) ;
        intConst03 = Integer.reverse(-268435456);
        longConst15 = Long.reverse(-3163806689452946654L);
        longConst01 = Long.reverse(8502796096475496448L);
        intConst36 = Integer.reverse(134217728);
        intConst40 = Integer.reverse(-1);
        longConst11 = Long.reverse(-6766686391349343454L);
        intConst30 = (( 1114112 >>> 16) | ( 1114112 << -16)) ;
        longConst18 = Long.reverse(-3163806689452946654L);
        longConst25 = Long.reverse(8502796096475496448L);
        intConst31 = (( 301989888 >>> 24) | ( 301989888 << -24)) ;
        longConst21 = Long.reverse(-6766686391349343454L);
        intConst07 = (( 38 >>> 97) | ( 38 << -97)) & ~0;
        longConst19 = Long.reverse(-6766686391349343454L);
        intConst18 = (( 160 >>> 131) | ( 160 << ~131 + 1)) & ~0;
        longConst26 = Long.reverse(-3163806689452946654L);
        longConst12 = Long.reverse(8502796096475496448L);
        intConst20 = Integer.reverse(1073741824);
        intConst25 = (( 0 >>> 213) | ( 0 << ~213 + 1)) ;
        intConst01 = (( 1024 >>> 202) | ( 1024 << ~202 + 1)) & ~0;
        intConst49 = (( 22020096 >>> 244) | ( 22020096 << -244)) ;
        intConst16 = Integer.reverse(-1476395008);
        // Both arrays must exist before initEncryptedStrings runs, because it stores into
        // encryptedStrings and a() reads both arrays with the same index. These three statements
        // therefore have to stay in this order.
        info = new String[intConst49];
        encryptedStrings = new String[intConst16];
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c().
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XOR-ed with 110L ^ 0x9013b142983d14aeL before use, so callers pass a
        // masked value rather than the raw key bits.
        key ^= 110L^ 0x9013b142983d14aeL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string without touching the cipher.
        if (info[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key-factory names are built from byte arrays at run time.
                // A failure to obtain either one becomes a RuntimeException whose message comes
                // from StringDecoder7.E.
                cipher = Cipher.getInstance(new String(new byte[]{((byte) (62 + 6)), ((byte) (21 + 48)), ((byte) (48 + 35)), ((byte) (30 + 17)), ((byte) (49 + 18)), ((byte) (2 + 64)), ((byte) (44 + 23)), ((byte) 47), ((byte) (52 + 28)), ((byte) (18 + 57)), ((byte) (45 + 22)), ((byte) (47 + 36)), ((byte) (30 + 23)), ((byte) (47 + 33)), ((byte) (96 + 1)), ((byte) (63 + 37)), ((byte) (49 + 51)), ((byte) (42 + 63)), ((byte) (93 + 17)), ((byte) 103)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, ((byte) (50 + 33))}, StandardCharsets.UTF_8));
            }catch (Exception e){
            throw new RuntimeException(StringDecoder7.E("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08d7\u08d5\u08e3\u08d2\u08d7\u08e2\u08e7\u08c5\u08c1\u08c7\u08dc\u08cc\u08db\u08ce\u08de", ((byte) 81), 69));
            }
            // The 64-bit key is split big-endian into eight bytes. Byte 0 takes bits 63 to 56. For
            // i = 1, the left shift by 8 drops the top byte, so >>> 56 then yields bits 55 to 48.
            // For a key of 0x0102030405060708, the array becomes 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (key >>> 56));
            for(int i=1;i<8;++i) {
                keyBytes[i] = ((byte) (key << (i * 8) >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh eight-byte array. The checked
            // exceptions that a() declares come from building the key spec, from init, and from
            // doFinal on bad padding or block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A null or malformed
            // entry makes the decoder throw before anything is cached, so the slot stays null and
            // the next call tries again.
            info[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return info[index];
    }

    // Bootstrap that links each string call site to a(int, long); looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class by a name built from a one-byte array and a
        // descriptor returned by StringDecoder7.F, resolving the descriptor's types with this
        // class's loader. It then adapts the method with asType to the requested call-site type.
        // The name argument plays no part in the lookup; it appears only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f8\u051a\u051c\u04fc\u0520\u053f\u0537\u054d\u0539\u0508\u0546\u053c\u054a\u0544\u050d\u0532\u0554\u0553\u054b\u0551\u054b\u0520", ((byte) 20), 70), LoginCommand6.class.getClassLoader())).asType(type));
        }catch(Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the call-site
            // name and type. CallSiteLinkage.site then wraps it in a BootstrapMethodError, which
            // the secretString methods catch as a LinkageError and cache.
            throw new RuntimeException(StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u0471\u046f\u047d\u046c\u0471\u047c\u0481\u045f\u045b\u0461\u0476\u0466\u0475\u0468\u0478\u0101", ((byte) 20), 66) + name + StringDecoder7.E("\u050a", ((byte) 20), 69) + type.toString(), e);
        }
    }

    /**
     * Walks every Argon2Mode constant in declaration order and keeps those whose getValue returns
     * non-null for the given record. The result is a new mutable list, empty when no mode has a
     * value. Inside this method the parameter named info hides the static info cache.
     */
    private static List<Argon2Mode> applicableModes(AccountRecord2 info) {
        List<Argon2Mode> list = new ArrayList<>();
        for (Argon2Mode mode : Argon2Mode.values()) {
            if (mode.getValue(info) != null) {
                list.add(mode);
            }
        }
        return list;
    }

    /**
     * Passes the handler straight to the superclass; this class declares no instance fields of its
     * own.
     */
    public LoginCommand6(CommandHandler2 commandHandler) {
        super(commandHandler);
    }

    /**
     * Only AuthPlayer senders get past the first check. After that, the branch taken depends on
     * how many modes the session record supports: none, one, or several. Messages go out as each
     * branch is reached, so an exception part-way through leaves the earlier lines already sent.
     */
    @Override
    protected void onCommand(CommandSender2 sender, String arg, String[] args) {
        // Non-player senders receive PLAYERS_ONLY with an empty argument array, since intConst34
        // is 0.
        if (!(sender instanceof AuthPlayer)) {
            Messages.sendMessage(sender, MessageKey2.PLAYERS_ONLY, new Object[intConst34]);
            return;
        }

        AuthPlayer player = (AuthPlayer)sender;
        AuthManager authManager = plugin.getAuthManager();
        // An authenticated player gets a message, a formatted notice and a sound, in that order,
        // and nothing else runs. Both argument arrays here have length 0, because intConst28 and
        // intConst09 are built from 0.
        if (authManager.isAuthenticated(player)) {
            Messages.sendMessage(player, MessageKey2.ALREADY_AUTHENTICATED, new Object[intConst28]);
            Messages.sendToSender(player, ChatFormat.ALREADY_AUTHENTICATED, new Object[intConst09]);
            Messages.playSoundDefault(player, NoticeType.ALREADY_AUTHENTICATED);
            return;
        }

        // The session is used without a null check, so getSession must return a value for any
        // unauthenticated player that reaches this point. The modes come from its getScheduler
        // record.
        ActionSource info = authManager.getSession(player);
        List<Argon2Mode> applicableModes = applicableModes(info.getScheduler());

        switch (applicableModes.size()) {
            // With no modes, NO_MODES_AVAILABLE is sent with its argument at index intConst33,
            // which is 0. That string comes from secretString0 with index 0 & -1, which is 0.
            case 0: {
                Object[] messageArgs = new Object[intConst42];
                messageArgs[intConst33] = secretString0(intConst06 & intConst04, longConst06);
                Messages.sendMessage(sender, MessageKey2.NO_MODES_AVAILABLE, messageArgs);
                break;
            }
            case 1: {
                String[] args1;
                // intConst27 is 0, so this picks the list's only element.
                Argon2Mode mode = applicableModes.get(intConst27);
                CommandHandler2 handler;
                // The SwitchMapHolder4 table maps the enum ordinal to a case label, so the cases
                // follow that table rather than Argon2Mode's declaration order. An ordinal that
                // the table maps to neither 1 nor 2 reaches default.
                switch(SwitchMapHolder4.$SwitchMap$com$prisarel$login$Argon2Mode[mode.ordinal()]) {
                    case 1: {
                        handler = CommandHandler2.DIRECT;
                        break;
                    }
                    case 2: {
                        handler = CommandHandler2.WITH_ARGUMENT;
                        // WITH_ARGUMENT needs exactly intConst21 arguments. On a mismatch, the
                        // usage text goes into slot intConst39, which is 0. It is built from the
                        // typed label arg, the mode's name and three decrypted fragments, and the
                        // handler never runs.
                        if(args.length != intConst21) {
                            Object[] messageArgs = new Object[intConst56];
                            messageArgs[intConst39] = secretString1(intConst41, longConst17 ^ longConst02) + arg + secretString2(intConst17, longConst09 ^ longConst28) + mode.getName() + secretString3(intConst51 & intConst43, longConst16);
                            Messages.sendMessage(sender, MessageKey2.INVALID_USAGE, messageArgs);
                            return;
                        }

                        break;
                    }
                    default: {
                        // Reaching default means the switch table yielded a label this command
                        // does not handle; the exception text lists the applicable modes.
                        throw new IllegalStateException(secretString4(intConst23 & intConst24, longConst10) + applicableModes);
                    }
                }

                // The handler receives the arguments with an extra leading entry.
                args1 = new String[args.length + intConst19];
                // Index intConst54 is 0, so the decrypted value becomes args1[0]. arraycopy then
                // reads args from index intConst35, also 0, and writes into args1 starting at
                // intConst57. The copy only fits if intConst57 + args.length does not exceed
                // args.length + intConst19; otherwise arraycopy throws IndexOutOfBoundsException.
                args1[intConst54] = secretString5(intConst37 & intConst53, longConst30);
                System.arraycopy(args, intConst35, args1, intConst57, args.length);

                // handler.execute receives the player, the session and args1, never the original
                // args array.
                handler.execute(player, info, args1);
                break;
            }
            default: {
                // With two or more modes, each line of the formatted MODE_LIST template is sent as
                // a title. intConst08 is 0, so the template is formatted with no arguments.
                CommandRunner runner = info.getRunner();
                for (String messageLine : Messages.formatLinesFor(MessageKey2.MODE_LIST, player, new Object[intConst08])) {
                    // A line is sent unchanged if it has no more than intConst46 characters or
                    // lacks either decrypted marker. Only lines that contain both markers become a
                    // per-mode template.
                    if(messageLine.length() <= intConst46 || (!messageLine.contains(secretString6(intConst26, longConst14 ^ longConst05)) || !messageLine.contains(secretString7(intConst32, longConst31 ^ longConst13)))) {
                        runner.sendPlainTitle(messageLine);
                        continue;
                    }

                    // Lines carrying both markers are sent once for every applicable mode.
                    int start = messageLine.indexOf(secretString8(intConst13, longConst24 ^ longConst22)) + intConst11;
                    // start is the first occurrence of one decrypted marker plus intConst11, and
                    // end is the last occurrence of another. The kept section therefore runs from
                    // the first opener to the last closer, even when markers repeat within the
                    // line.
                    int end = messageLine.lastIndexOf(secretString9(intConst45 & intConst05, longConst23));
                    // A section of intConst14 characters or fewer ends the listing at that line.
                    // The exception names the first MODE_LIST path (intConst55 is 0) and the
                    // offending line.
                    if(end - start <= intConst14) {
                        throw new IllegalArgumentException(secretString10(intConst10, longConst27) + MessageKey2.MODE_LIST.getEntry().getPaths()[intConst55] + secretString11(intConst52, longConst03) + messageLine + secretString12(intConst50 & intConst15, longConst07));
                    }

                    // The prefix defaults to a decrypted value. It is replaced by the line from
                    // intConst44, which is 0, up to start - intConst29 only when start is
                    // positive.
                    String str1 = secretString13(intConst38, longConst20 ^ longConst29);
                    if(start > 0) {
                        str1 = messageLine.substring(intConst44, start - intConst29);
                    }

                    // The suffix likewise defaults to a decrypted value unless end + intConst12
                    // falls short of the line's length. For a 20-character line where end +
                    // intConst12 is 20, the default is kept.
                    String str2 = secretString14(intConst02, longConst04);
                    if(end + intConst12 != messageLine.length()) {
                        str2 = messageLine.substring(end + intConst12);
                    }

                    // The rebuilt template is the prefix, the inner section and the suffix. It is
                    // reused unchanged for every mode in the lambda below.
                    String path = str1 + messageLine.substring(start, end) + str2;
                    applicableModes.forEach(listedMode -> {
                        String name;
                        String title;
                        // Each mode takes the kick() value of its handler's descriptor as the name
                        // and builds a title string around it. WITH_ARGUMENT also embeds the
                        // mode's name between two fragments.
                        switch(SwitchMapHolder4.$SwitchMap$com$prisarel$login$Argon2Mode[listedMode.ordinal()]) {
                            case 1: {
                                name = CommandHandler2.DIRECT.getDescriptor().kick();
                                title = secretString15(intConst03, longConst15 ^ longConst01) + name + secretString16(intConst36 & intConst40, longConst11);
                                break;
                            }
                            case 2: {
                                name = CommandHandler2.WITH_ARGUMENT.getDescriptor().kick();
                                title = secretString17(intConst30, longConst18 ^ longConst25) + name + secretString18(intConst31, longConst21) + listedMode.getName() + secretString19(intConst07, longConst19);
                                break;
                            }
                            default: {
                                // As in the single-mode branch, a switch-table value other than 1
                                // or 2 aborts with IllegalStateException, naming the mode.
                                throw new IllegalStateException(secretString20(intConst18, longConst26 ^ longConst12) + listedMode);
                            }
                        }

                        // intConst25 is 0, so the capitalized mode name fills slot 0 and name goes
                        // to index intConst01. The filled template and its title go out through
                        // the runner fetched once before the loop.
                        Object[] formatArgs = new Object[intConst20];
                        formatArgs[intConst25] = StringFormatUtil.capitalize(listedMode.getName());
                        formatArgs[intConst01] = name;
                        runner.sendPathTitle(StringFormatUtil.formatArgs(path, formatArgs), title);
                    });
                }

                break;
            }
        }

    }

    /**
     * Tells whether any mode with a value in the record is supported by the host and enabled in
     * its state. The ternary binds looser than &&, so a supported and enabled mode yields the low
     * bit of intConst22. Every other mode yields the low bit of intConst48, which is 0, so false.
     * getState is called only after isSupported returns true, and an empty mode list gives false.
     */
    public static boolean allows(PluginHost sender, AccountRecord2 info) {
        return applicableModes(info).stream().anyMatch(mode -> mode.isSupported(sender) && mode.getState(sender).isEnabled() ? (intConst22 & 1) != 0 : (intConst48 & 1) != 0);

    }

    // Sets up the DES key and fills the encrypted string table.
    private static void initEncryptedStrings() {
        // Any Throwable from key setup or from filling the table, checked or not, leaves through
        // rethrow unchanged. During class initialization, that makes the static block fail.
        try {
            // longConst08 is stored here rather than in the static block. The working key is
            // longConst08 XOR-ed with 0x9013b142983d14aeL, the same constant that appears in a()'s
            // mask.
            longConst08 = 4958714531915753515L;
            long key = longConst08 ^ 0x9013b142983d14aeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{((byte) (61 + 7)), ((byte) (31 + 38)), ((byte) (6 + 77)), ((byte) (28 + 19)), ((byte) (46 + 21)), ((byte) (20 + 46)), ((byte) 67), ((byte) (8 + 39)), ((byte) (11 + 69)), ((byte) (24 + 51)), ((byte) (55 + 12)), ((byte) (54 + 29)), ((byte) (48 + 5)), ((byte) (22 + 58)), ((byte) (91 + 6)), ((byte) (26 + 74)), ((byte) (75 + 25)), ((byte) (71 + 34)), ((byte) (5 + 105)), ((byte) (64 + 39))}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, ((byte) (35 + 48))}, StandardCharsets.UTF_8));
            // The key bytes are split big-endian exactly as in a(), and the cipher is initialized
            // in decrypt mode with a fresh eight-byte IV.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (key >>> 56));
            for(int i=1; i<8; ++i) {
                keyBytes[i] = ((byte) (key << (i * 8) >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With route set to 1 the loop body runs once, for i = 0, so the case 0 assignments
            // are the ones that fill slots 0 through 20.
            int route = 1;
            for(int i=0; i<route; ++i) {
                switch(i){
                    case 0:{
                        // Every call passes (byte) 31 and an int that follows the method letter,
                        // 65 for A through 70 for F. Slots 13 and 14 receive identical calls, so
                        // they hold the same value.
                        encryptedStrings[0] = StringDecoder7.A("\u0133\u012d\u012e\u00f3\u010a\u0110\u012b\u012e\u00fc\u0109\u012a\u0105",((byte) 31),65);
                        encryptedStrings[1] = StringDecoder7.F("\u0542\u0529\u0508\u0542\u050f\u0534\u0537\u0511\u0536\u051b\u051d\u0523",((byte) 31),70);
                        encryptedStrings[2] = StringDecoder7.C("\u0485\u0444\u0457\u046f\u0461\u044b\u0448\u048e\u0449\u046b\u047f\u045a",((byte) 31),67);
                        encryptedStrings[3] = StringDecoder7.E("\u0512\u052f\u0524\u054a\u054c\u0510\u0515\u0532\u052c\u053b\u0554\u0523",((byte) 31),69);
                        encryptedStrings[4] = StringDecoder7.D("\u0476\u0455\u0475\u0468\u044c\u044e\u046e\u0472\u0460\u0463\u0464\u048d\u0464\u0495\u0483\u0454\u045b\u0491\u0456\u0495\u045b\u045f\u045a\u0470\u046f\u0477\u045b\u0464\u0488\u047b\u048a\u0475",((byte) 31),68);
                        encryptedStrings[5] = StringDecoder7.E("\u0527\u0513\u0524\u0527\u0550\u054c\u0522\u0547\u051b\u055c\u053e\u0523",((byte) 31),69);
                        encryptedStrings[6] = StringDecoder7.A("\u011e\u012e\u0121\u00f2\u013b\u0103\u00f8\u0131\u010d\u00ff\u00ff\u0105",((byte) 31),65);
                        encryptedStrings[7] = StringDecoder7.E("\u054f\u0553\u0514\u054e\u050e\u0542\u053b\u0533\u0528\u0516\u055c\u0523",((byte) 31),69);
                        encryptedStrings[8] = StringDecoder7.C("\u0473\u0483\u0476\u0447\u0490\u0458\u044d\u0486\u0462\u0454\u0454\u045a",((byte) 31),67);
                        encryptedStrings[9] = StringDecoder7.D("\u0486\u048a\u044b\u0485\u0445\u0479\u0472\u046a\u045f\u044d\u0493\u045a",((byte) 31),68);
                        encryptedStrings[10] = StringDecoder7.E("\u0525\u0548\u0531\u0510\u052e\u0521\u052f\u0548\u050e\u0525\u0529\u0535\u055f\u051a\u051b\u0552\u0559\u0524\u054f\u0564\u0545\u0525\u0535\u0545\u055c\u054c\u052b\u056c\u052a\u054b\u0566\u0574",((byte) 31),69);
                        encryptedStrings[11] = StringDecoder7.C("\u0465\u0485\u0469\u0488\u0487\u046e\u0469\u0451\u046a\u0493\u0484\u045f\u0468\u0494\u0466\u0468\u048e\u0468\u046d\u047c\u045c\u049e\u0465\u0466",((byte) 31),67);
                        encryptedStrings[12] = StringDecoder7.D("\u048b\u045d\u045d\u0460\u0480\u048d\u0470\u0490\u0453\u0486\u0469\u045a",((byte) 31),68);
                        encryptedStrings[13] = StringDecoder7.A("\u00ed\u012b\u0113\u010a\u00f9\u0113\u010a\u011b\u011d\u0107\u0110\u0105",((byte) 31),65);
                        encryptedStrings[14] = StringDecoder7.A("\u00ed\u012b\u0113\u010a\u00f9\u0113\u010a\u011b\u011d\u0107\u0110\u0105",((byte) 31),65);
                        encryptedStrings[15] = StringDecoder7.E("\u0542\u0529\u0508\u0542\u050f\u0534\u0537\u0511\u0536\u051b\u051d\u0523",((byte) 31),69);
                        encryptedStrings[16] = StringDecoder7.F("\u052e\u0535\u051e\u053f\u0524\u0530\u0558\u0556\u0531\u0545\u055f\u0528\u0551\u0559\u051e\u051c\u0545\u053a\u0542\u0566\u0520\u0557\u052e\u052f",((byte) 31),70);
                        encryptedStrings[17] = StringDecoder7.D("\u0479\u0460\u043f\u0479\u0446\u046b\u046e\u0448\u046d\u0452\u0454\u045a",((byte) 31),68);
                        encryptedStrings[18] = StringDecoder7.F("\u052e\u0535\u051e\u053f\u0524\u0530\u0558\u0556\u0531\u0545\u055c\u051d\u0536\u0549\u0519\u0555\u052c\u055a\u055c\u0545\u0547\u0541\u052e\u052f",((byte) 31),70);
                        encryptedStrings[19] = StringDecoder7.A("\u00f4\u0111\u0106\u012c\u012e\u00f2\u00f7\u0114\u010e\u011d\u0136\u0105",((byte) 31),65);
                        encryptedStrings[20] = StringDecoder7.E("\u053f\u051e\u053e\u0531\u0515\u0517\u0537\u053b\u0529\u052c\u052d\u0556\u052d\u055e\u054c\u051d\u0524\u055a\u051f\u055e\u0524\u0528\u0523\u0539\u0538\u0540\u0524\u052d\u0551\u0544\u0553\u053e",((byte) 31),69);
                       break; }

                    case 1:{encryptedStrings[0] = StringDecoder7.B("\u0111\u012a\u0117\u00ef\u013b\u0125\u0132\u010b\u012e\u0137\u011c\u0105",((byte) 31),66);
                        encryptedStrings[1 ] = StringDecoder7.C("\u0476\u047b\u046b\u0481\u0478\u0486\u0486\u046d\u0487\u0493\u0483\u045a",((byte) 31), 67);
                        encryptedStrings[2 ] = StringDecoder7.A("\u0106\u0122\u00f6\u0136\u0109\u0139\u011d\u0131\u012c\u011c\u013a\u0105",((byte) 31), 65);
                        encryptedStrings[3 ] = StringDecoder7.F("\u0547\u0545\u0516\u054e\u052e\u0550\u055b\u0518\u053b\u054f\u055c\u0523",((byte) 31), 70);
                        encryptedStrings[4 ] = StringDecoder7.A("\u0121\u0100\u0120\u0113\u00f7\u00f9\u0119\u011d\u010b\u010e\u010f\u0138\u010f\u0140\u012e\u00ff\u0106\u013c\u0101\u0140\u0106\u014b\u0141\u012e\u014e\u0126\u010a\u0119\u012a\u014a\u0110\u0140",((byte) 31), 65);
                        encryptedStrings[5 ] = StringDecoder7.E("\u051f\u0536\u050e\u0531\u0557\u054b\u0524\u0546\u051c\u0548\u0531\u0560\u0533\u0537\u054b\u0561\u051c\u0552\u055a\u054f\u0537\u0567\u052e\u052f",((byte) 31), 69);
                        encryptedStrings[6 ] = StringDecoder7.D("\u047d\u048a\u046e\u045a\u0479\u0480\u047e\u046e\u047d\u047c\u0471\u045a",((byte) 31), 68);
                        encryptedStrings[7 ] = StringDecoder7.C("\u048b\u044c\u044a\u0458\u0459\u0450\u048f\u0466\u0489\u048a\u045d\u045a",((byte) 31), 67);
                        encryptedStrings[8 ] = StringDecoder7.A("\u00f6\u010e\u00ef\u00ef\u0104\u0134\u010c\u011c\u0116\u010d\u00ff\u0105",((byte) 31), 65);
                        encryptedStrings[9 ] = StringDecoder7.E("\u054e\u0556\u054f\u0525\u054c\u0534\u0511\u052f\u0559\u0526\u051d\u0523",((byte) 31), 69);
                        encryptedStrings[10 ] = StringDecoder7.E("\u0525\u0548\u0531\u0510\u052e\u0521\u052f\u0548\u050e\u0525\u0529\u0535\u055f\u051a\u051b\u0552\u0559\u0524\u054f\u0564\u0545\u051f\u0543\u0569\u0560\u0566\u0561\u054d\u0558\u0562\u0532\u0562\u0573\u0573\u0533\u0529\u0577\u0552\u0565\u0533\u0551\u056b\u053d\u0543",((byte) 31), 69);
                        encryptedStrings[11 ] = StringDecoder7.B("\u0110\u0130\u0114\u0133\u0132\u0119\u0114\u00fc\u0115\u013e\u0130\u0136\u00fa\u013b\u0111\u0115\u0142\u010f\u0134\u0113\u0107\u0139\u0110\u0111",((byte) 31), 66);
                        encryptedStrings[12 ] = StringDecoder7.E("\u050b\u0554\u0527\u054f\u0542\u054d\u0535\u0530\u0517\u0525\u052e\u0523",((byte) 31), 69);
                        encryptedStrings[13 ] = StringDecoder7.D("\u0456\u046b\u0455\u045b\u048a\u0481\u044a\u0485\u0482\u044d\u045d\u045a",((byte) 31), 68);
                        encryptedStrings[14 ] = StringDecoder7.F("\u052d\u053f\u0537\u0535\u052c\u0541\u0528\u0535\u0554\u054d\u0548\u0523",((byte) 31), 70);
                        encryptedStrings[15 ] = StringDecoder7.E("\u0532\u0545\u053f\u0516\u0522\u055a\u0546\u052c\u0551\u052b\u052e\u0523",((byte) 31), 69);
                        encryptedStrings[16 ] = StringDecoder7.C("\u0465\u046c\u0455\u0476\u045b\u0467\u048f\u048d\u0468\u047c\u0495\u0463\u044d\u0460\u048e\u045a\u049b\u048b\u0486\u047c\u049b\u049e\u0465\u0466",((byte) 31), 67);
                        encryptedStrings[17 ] = StringDecoder7.C("\u0466\u044a\u044a\u0440\u0480\u0484\u0447\u0493\u044f\u0489\u044c\u045a",((byte) 31), 67);
                        encryptedStrings[18 ] = StringDecoder7.E("\u052e\u0535\u051e\u053f\u0524\u0530\u0558\u0556\u0531\u0545\u055f\u0519\u0561\u0549\u0521\u0520\u055e\u053a\u055c\u0530\u0522\u0531\u052e\u052f",((byte) 31), 69);
                        encryptedStrings[19 ] = StringDecoder7.B("\u0116\u0134\u0103\u0134\u012c\u0111\u010b\u00fa\u013e\u0119\u011c\u0105",((byte) 31), 66);
                        encryptedStrings[20 ] = StringDecoder7.B("\u0121\u0100\u0120\u0113\u00f7\u00f9\u0119\u011d\u010b\u010e\u010f\u0138\u010f\u0140\u012e\u00ff\u0106\u013c\u0101\u0140\u0106\u0104\u0145\u013d\u0123\u0127\u014d\u0119\u011f\u010e\u0106\u010e",((byte) 31), 66);break; }

                    case 2:{encryptedStrings[0] = StringDecoder7.D("\u047d\u0461\u0480\u0479\u046b\u0459\u0481\u046a\u0473\u0487\u0451\u045e\u0489\u0455\u0451\u046a\u0465\u047c\u0466\u0457\u0476\u049e\u0465\u0466",((byte) 31), 68);break; }

                    case 4:{encryptedStrings[0] = StringDecoder7.A("\u00f4\u012f\u0109\u0131\u0115\u0127\u0117\u012c\u011d\u0107\u00f6\u00fd\u0121\u013b\u010f\u0120\u0137\u011a\u0146\u013b\u011a\u011b\u0147\u012c\u0116\u0130\u0138\u0141\u0148\u0112\u012e\u014e",((byte) 31), 65);break; }

                    default:
                        break;
                }
            }


        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws t without wrapping it. The cast to T is unchecked and erased, so a checked exception
     * escapes a method that declares none. The RuntimeException return type only lets callers
     * write throw rethrow(e); no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Returns one string by calling a call site that is linked the first time it is needed. The
     * first call links it through bootstrapHandle and c() and stores it in cell 0. A LinkageError
     * during linking is stored instead, so every later call rethrows that same error. The int and
     * long arguments reach the site's target unchanged.
     */
    private static String secretString0(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if(linked == null) {
            try{
                // keep retains whichever result is stored first, so two threads racing here both
                // continue with the same call site.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }

        try{
            // invokeExact requires the target type to be exactly (int, long)String. site() has
            // already checked that against stringSiteType, and the (String) cast and primitive
            // arguments match it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            // Throwables from the target, including the checked decryption exceptions declared by
            // a(), pass through CallSiteLinkage.pass without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the handle for c() in cell 1, shared by every secretString method. A lookup failure
     * is converted by failure() and cached, so once resolution fails, no string can be linked for
     * the life of the class.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand6.class, "c", bootstrapType()), null);
            } catch(ReflectiveOperationException error){
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch(LinkageError error){
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the signature c() declares; findStatic needs an
     * exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that every string call site must have; site() compares the
     * bootstrap's result against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as secretString0, cached in cell 2. It supplies the opening fragment of
     * the invalid-usage text.
     */
    private static String secretString1(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(2, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the fragment placed between the typed label and the mode name in the usage
     * text.
     */
    private static String secretString2(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(3, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the closing fragment of the usage text.
     */
    private static String secretString3(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(4, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; its text starts the IllegalStateException thrown for an unexpected mode in the
     * single-mode branch.
     */
    private static String secretString4(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(5, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; its text becomes the extra leading entry of args1.
     */
    private static String secretString5(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(6, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the first marker that a MODE_LIST line must contain.
     */
    private static String secretString6(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(7, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the second marker checked with contains.
     */
    private static String secretString7(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(8, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; its first occurrence in the line, plus intConst11, sets where the kept section
     * starts.
     */
    private static String secretString8(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(9, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; its last occurrence in the line sets where the kept section ends.
     */
    private static String secretString9(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(10, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; opens the exception message for a section that is too short.
     */
    private static String secretString10(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(11, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; separates the MODE_LIST path from the offending line in that message.
     */
    private static String secretString11(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(12, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; closes that exception message.
     */
    private static String secretString12(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(13, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the prefix kept when start is not positive.
     */
    private static String secretString13(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(14, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; the suffix kept when the section ends exactly at the end of the line.
     */
    private static String secretString14(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(15, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Its site name repeats the one in secretString0; since c() uses the name only in
     * error text, the repeat changes nothing but that text. It supplies the text before the name
     * in the DIRECT title.
     */
    private static String secretString15(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(16, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the text after the name in the DIRECT title.
     */
    private static String secretString16(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(17, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the opening text of the WITH_ARGUMENT title.
     */
    private static String secretString17(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(18, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the text between the handler name and the mode name in that title.
     */
    private static String secretString18(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(19, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the closing text of the WITH_ARGUMENT title.
     */
    private static String secretString19(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(20, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21, the last slot of cells; its text starts the exception for an unexpected mode while
     * listing.
     */
    private static String secretString20(int arg, long parm) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if(linked == null) {
            try{
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError ex){
                linked = CallSiteLinkage.keep(21, null, ex);
            }
        }

        try{
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, parm);
        } catch(Throwable thrown){
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one linking attempt, either a value or the LinkageError it produced, so
     * a failure is remembered and replayed rather than retried.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per user: 0 for secretString0, 1 for the bootstrap handle, and 2 to 21 for
         * secretString1 to secretString20. The length of 22 leaves no spare slot, so a new string
         * method needs the array enlarged.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so the first stored result wins and a
         * thread that loses gets the winner back, not its own result. A success stored first is
         * never replaced by a later error, and an error stored first is never replaced by a later
         * success.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call; a value comes back only when linking succeeded.
         */
        Object get() {
            if(error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then checks that it produced a CallSite
         * whose target type equals arguments[2]. The ClassCastException and
         * WrongMethodTypeException raised by those checks are not Errors, so the second catch
         * wraps them in a BootstrapMethodError like any other non-Error failure. Errors pass
         * through as they are.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try{
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch(Error error){
                throw error;
            } catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
         * passes the result through an identity handle for the Class in arguments[2]. invoke
         * converts the result to that type. Failures follow the same rule as site(): Errors pass
         * through and everything else is wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try{
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity(((Class<?>) arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(Error error){
                throw error;
            } catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, and anything else becomes an
         * IncompatibleClassChangeError, all keeping the original message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return ((LinkageError) thrown.getCause());
            }

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the original cause when one exists, otherwise the exception
            // itself, so the reflective detail stays in the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow as rethrow(). The string methods use it so that a
         * target's checked exceptions surface unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw ((T)thrown);
        }
    }

}
