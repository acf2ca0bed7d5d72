/*
 * Implements an account command that adds a value (executeWithStore), removes it again after the
 * player repeats it (execute), and completes the text after the last '@' (tabComplete). All fixed
 * user-facing text comes from an 18-entry table: initStrings fills encrypted with Base64 text at
 * class load, and each linkedStringN method lazily links a MutableCallSite, through the bootstrap
 * c, to the static method a, which decrypts an entry with a DES key and caches it in decrypted.
 * Link results, failures included, are written once per cell in Linkage.cells and reused by every
 * later call. The static block must run initStrings before building subcommands, because those
 * entries are decrypted from the table it fills.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AccountCommand and overrides its three hooks; the store variant assigns a new value
 * through the callback, while execute unassigns the current one.
 */
public class CommandGuard extends AccountCommand {

    /**
     * Key argument passed with table indices 1, 3, 4, 9, 10, 12, 14 and 15; Long.reverse mirrors
     * the literal's bit order at class load, and a mixes the result further before building the
     * DES key, so each entry only decrypts under the constant it was stored with.
     */
    private static final long STRING_KEY = Long.reverse(5863660090875311217L);

    /**
     * Second key argument, the XOR of two bit-reversed literals, passed with indices 0, 2, 5 to 8,
     * 11, 13, 16 and 17; swapping it with STRING_KEY at any call site would not reproduce that
     * entry's text.
     */
    private static final long MIXED_STRING_KEY = Long.reverse(5575429714723599473L)
            ^ Long.reverse(2017612633061982208L);

    /**
     * Plaintext cache parallel to encrypted: slot i stays null until a decrypts entry i, after
     * which the same String is returned without decrypting again.
     */
    private static String[] decrypted;

    /**
     * Base64 ciphertext for the 18 table entries, written by initStrings during class
     * initialization and read by a at the same index.
     */
    private static String[] encrypted;

    /**
     * Eight completion candidates decrypted from table indices 10 to 17; Arrays.asList yields a
     * fixed-size list, so add or remove on it would throw.
     */
    private static final List<String> subcommands;

    static {
        // Both arrays must exist before initStrings writes encrypted and before any linkedString
        // call reaches a, which reads encrypted and writes decrypted, hence this order inside the
        // static block.
        decrypted = new String[18];
        encrypted = new String[18];
        initStrings();
        // Each of these eight calls also performs the first linkage of its own cell (0, then 2 to
        // 8) and, on the first call, of the shared bootstrap handle in cell 1.
        String[] entries = new String[8];
        entries[0] = linkedString0(10, STRING_KEY);
        entries[1] = linkedString1(11, MIXED_STRING_KEY);
        entries[2] = linkedString2(12, STRING_KEY);
        entries[3] = linkedString3(13, MIXED_STRING_KEY);
        entries[4] = linkedString4(14, STRING_KEY);
        entries[5] = linkedString5(15, STRING_KEY);
        entries[6] = linkedString6(16, MIXED_STRING_KEY);
        entries[7] = linkedString7(17, MIXED_STRING_KEY);
        subcommands = Arrays.asList(entries);
    }

    /**
     * Passes the command kind and AccountStore2.singleArgCompletions to AccountCommand; no
     * per-instance state is kept here.
     */
    public CommandGuard(CommandKind kind) {
        super(kind, AccountStore2.singleArgCompletions);
    }

    // fills the encrypted string table; the loop only ever runs the first case
    private static void initStrings() {
        try {
            long key = -8201193440245450062L ^ 0x18c0c9aaca2a16bdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (22 + 47), 83,
                    (byte) (29 + 18), (byte) (2 + 65), (byte) (22 + 44), (byte) (22 + 45), (byte) (6 + 41),
                    (byte) (30 + 50), (byte) (23 + 52), (byte) (11 + 56), (byte) (34 + 49), 53, (byte) (32 + 48),
                    (byte) (38 + 59), (byte) (48 + 52), (byte) (76 + 24), (byte) (61 + 44), (byte) (107 + 3),
                    (byte) (40 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (42 + 27), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // The slot numbers written here are the same table indices that the
                        // linkedString call sites later hand to a, so an entry moved to another
                        // slot must have its call sites changed with it.
                        encrypted[0] = StringDecoder7.F("\u051f\u052d\u04fa\u0504\u0504\u0548\u0519\u053b\u0526\u053f\u0528\u0511",
                                (byte) 13, 70);
                        encrypted[1] = StringDecoder7.B("\u0107\u00c9\u00ce\u00d2\u00ce\u00ea\u00cf\u0119\u0118\u010c\u00db\u00e1",
                                (byte) 13, 66);
                        encrypted[2] = StringDecoder7.B("\u010c\u0114\u0110\u00d0\u00d1\u0101\u00e9\u011a\u00f5\u0111\u010a\u00e1",
                                (byte) 13, 66);
                        encrypted[3] = StringDecoder7.E("\u053b\u04ff\u053a\u0535\u0521\u0548\u0502\u0503\u053a\u04fd\u054a\u0511",
                                (byte) 13, 69);
                        encrypted[4] = StringDecoder7.A("\u00e8\u00f1\u00fd\u00e4\u00e5\u00eb\u00f2\u010f\u00d4\u0119\u0106\u00e1",
                                (byte) 13, 65);
                        encrypted[5] = StringDecoder7.F("\u051f\u052d\u04fa\u0504\u0504\u0548\u0519\u053b\u0526\u053f\u0528\u0511",
                                (byte) 13, 70);
                        encrypted[6] = StringDecoder7.E("\u0537\u04f9\u04fe\u0502\u04fe\u051a\u04ff\u0549\u0548\u053c\u050b\u0511",
                                (byte) 13, 69);
                        encrypted[7] = StringDecoder7.A("\u010c\u0114\u0110\u00d0\u00d1\u0101\u00e9\u011a\u00f5\u0111\u010a\u00e1",
                                (byte) 13, 65);
                        encrypted[8] = StringDecoder7.A("\u010b\u00cf\u010a\u0105\u00f1\u0118\u00d2\u00d3\u010a\u00cd\u011a\u00e1",
                                (byte) 13, 65);
                        encrypted[9] = StringDecoder7.A("\u00e8\u00f1\u00fd\u00e4\u00e5\u00eb\u00f2\u010f\u00d4\u0119\u0106\u00e1",
                                (byte) 13, 65);
                        encrypted[10] = StringDecoder7.E("\u04f8\u052c\u050f\u053f\u0523\u04ff\u0530\u051c\u0547\u0539\u051d\u051d\u0545\u0545\u052d\u0520\u052d\u0540\u0524\u054a\u0522\u0545\u051c\u051d",
                                (byte) 13, 69);
                        encrypted[11] = StringDecoder7.D("\u0426\u0448\u042b\u0437\u0444\u0427\u0430\u0413\u041a\u042b\u0416\u044f\u0453\u041d\u0420\u041a\u043f\u041e\u043a\u0431\u045f\u0468\u042f\u0430",
                                (byte) 13, 68);
                        encrypted[12] = StringDecoder7.E("\u0523\u052d\u053a\u0542\u053f\u0530\u0503\u0502\u053a\u0526\u04fe\u0536\u0504\u054e\u0524\u051b\u0540\u0542\u0527\u0511\u052b\u052f\u051c\u051d",
                                (byte) 13, 69);
                        encrypted[13] = StringDecoder7.C("\u0432\u0448\u0420\u0439\u0436\u0411\u044a\u044f\u042f\u044c\u0415\u0460\u0449\u0458\u0454\u045f\u0446\u044e\u043f\u0440\u0463\u0432\u042f\u0430",
                                (byte) 13, 67);
                        encrypted[14] = StringDecoder7.B("\u010d\u00d1\u0102\u00ea\u0107\u0105\u00e3\u0118\u00f7\u0111\u00d6\u00f4\u011a\u00f9\u00ee\u0111\u00f9\u011e\u00da\u0121\u00f4\u00ef\u00ec\u00ed",
                                (byte) 13, 66);
                        encrypted[15] = StringDecoder7.D("\u0456\u0440\u0428\u0448\u044a\u043b\u0439\u0455\u0437\u043c\u044e\u045b\u0461\u0439\u045d\u0451\u0440\u0456\u044f\u0468\u044a\u0468\u042f\u0430",
                                (byte) 13, 68);
                        encrypted[16] = StringDecoder7.A("\u00dc\u00db\u0109\u00f5\u00fe\u010d\u010d\u00f9\u0103\u00db\u0116\u010e\u00e9\u00da\u0119\u0101\u00dc\u00fb\u00dd\u00f5\u0127\u00ef\u00ec\u00ed",
                                (byte) 13, 65);
                        encrypted[17] = StringDecoder7.F("\u053d\u051f\u052f\u0501\u052e\u0533\u0530\u051a\u054b\u0505\u051c\u053e\u0545\u0518\u0521\u050d\u054d\u0520\u0547\u054f\u0546\u0545\u051c\u051d",
                                (byte) 13, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("\u0447\u0435\u0453\u044d\u0454\u045a\u044e\u0448\u0449\u0434\u0437\u0424",
                                (byte) 13, 67);
                        encrypted[1] = StringDecoder7.D("\u0440\u0457\u0411\u0458\u0430\u0443\u043c\u0438\u044d\u045e\u044d\u0424",
                                (byte) 13, 68);
                        encrypted[2] = StringDecoder7.E("\u04fb\u04fe\u052f\u053a\u0520\u0520\u053a\u0533\u0539\u04fd\u0514\u0511",
                                (byte) 13, 69);
                        encrypted[3] = StringDecoder7.A("\u00fc\u00ef\u00df\u00d3\u00e9\u00d1\u00d7\u00f6\u0103\u011a\u00fc\u00e1",
                                (byte) 13, 65);
                        encrypted[4] = StringDecoder7.C("\u042e\u0456\u0455\u0457\u0431\u0438\u044f\u0424\u0427\u045a\u0449\u0424",
                                (byte) 13, 67);
                        encrypted[5] = StringDecoder7.C("\u0410\u0410\u0437\u0459\u0417\u0433\u0434\u0437\u0452\u045d\u044d\u0424",
                                (byte) 13, 67);
                        encrypted[6] = StringDecoder7.D("\u0428\u0411\u044c\u0423\u042e\u0434\u0428\u045c\u045d\u0450\u0416\u0424",
                                (byte) 13, 68);
                        encrypted[7] = StringDecoder7.A("\u00e4\u00ef\u00fd\u00f3\u0105\u00ef\u0118\u010d\u00d5\u00f7\u00d3\u00e1",
                                (byte) 13, 65);
                        encrypted[8] = StringDecoder7.F("\u052b\u0535\u0540\u0523\u0502\u0547\u0503\u0504\u0500\u0504\u054a\u0511",
                                (byte) 13, 70);
                        encrypted[9] = StringDecoder7.B("\u0105\u00fe\u010c\u00de\u010b\u00f6\u0116\u00d9\u00e4\u00e5\u00e8\u00e1",
                                (byte) 13, 66);
                        encrypted[10] = StringDecoder7.E("\u04f8\u052c\u050f\u053f\u0523\u04ff\u0530\u051c\u0547\u0539\u051c\u0520\u053f\u052f\u0520\u0542\u0531\u051b\u0547\u0536\u0526\u0555\u051c\u051d",
                                (byte) 13, 69);
                        encrypted[11] = StringDecoder7.B("\u00e3\u0105\u00e8\u00f4\u0101\u00e4\u00ed\u00d0\u00d7\u00e8\u00d6\u0106\u0113\u0117\u00ef\u00fb\u010b\u0101\u011d\u00f7\u00f9\u00ef\u00ec\u00ed",
                                (byte) 13, 66);
                        encrypted[12] = StringDecoder7.B("\u00f3\u00fd\u010a\u0112\u010f\u0100\u00d3\u00d2\u010a\u00f6\u00db\u011b\u00f6\u0110\u00f2\u010b\u0123\u0110\u011f\u010f\u00e0\u0115\u00ec\u00ed",
                                (byte) 13, 66);
                        encrypted[13] = StringDecoder7.C("\u0432\u0448\u0420\u0439\u0436\u0411\u044a\u044f\u042f\u044c\u041e\u0454\u0453\u043b\u0451\u0457\u0464\u0466\u045a\u043e\u0455\u0458\u042f\u0430",
                                (byte) 13, 67);
                        encrypted[14] = StringDecoder7.C("\u0450\u0414\u0445\u042d\u044a\u0448\u0426\u045b\u043a\u0454\u0418\u045e\u0442\u041f\u0444\u0434\u0439\u0451\u0464\u0445\u0456\u0442\u042f\u0430",
                                (byte) 13, 67);
                        encrypted[15] = StringDecoder7.E("\u0543\u052d\u0515\u0535\u0537\u0528\u0526\u0542\u0524\u0529\u053d\u0527\u050b\u0540\u051b\u0551\u050b\u050e\u0554\u0549\u0527\u052f\u051c\u051d",
                                (byte) 13, 69);
                        encrypted[16] = StringDecoder7.F("\u050c\u050b\u0539\u0525\u052e\u053d\u053d\u0529\u0533\u050b\u0548\u0503\u0506\u054d\u054c\u0540\u0526\u050c\u0513\u0513\u052f\u0555\u051c\u051d",
                                (byte) 13, 70);
                        encrypted[17] = StringDecoder7.D("\u0450\u0432\u0442\u0414\u0441\u0446\u0443\u042d\u045e\u0418\u0431\u043a\u041f\u0440\u044b\u0440\u0438\u044e\u0424\u041a\u0436\u0432\u042f\u0430",
                                (byte) 13, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u0421\u0447\u044e\u040e\u042b\u0430\u0417\u0454\u0453\u042e\u042e\u0455\u042d\u043c\u0430\u0458\u0425\u0452\u045a\u043c\u0446\u0442\u042f\u0430",
                                (byte) 13, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("\u0514\u0511\u0519\u0501\u0514\u0542\u0524\u0517\u0500\u052a\u051f\u054d\u051d\u0546\u0538\u051c\u052d\u050b\u0553\u0546\u0545\u0545\u051c\u051d",
                                (byte) 13, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves unwrapped through rethrow; since this runs during class
            // initialization, a non-Error throwable reaches the first user of the class as an
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // decrypts an entry of the string table once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the call's key argument XORed with 0x38 and a fixed 64-bit constant, so
        // the two key constants give two distinct DES keys.
        long mixedKey = key ^ 0x38L ^ 0x18c0c9aaca2a16bdL;
        // Decryption happens only on a cache miss; after that the slot's stored String is returned
        // directly.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (41 + 28),
                        (byte) (71 + 12), (byte) (19 + 28), 67, (byte) (51 + 15), (byte) (61 + 6), (byte) (3 + 44),
                        (byte) (14 + 66), (byte) (18 + 57), (byte) (11 + 56), (byte) (34 + 49), (byte) (52 + 1),
                        (byte) (41 + 39), (byte) (95 + 2), (byte) (29 + 71), (byte) (45 + 55), (byte) (82 + 23),
                        (byte) (70 + 40), (byte) (30 + 73)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (19 + 50), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException with a
                // fixed message, so the checked exceptions declared by a come only from key setup
                // and decryption.
                throw new RuntimeException(StringDecoder7.A("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u048b\u04a5\u04af\u04a7\u04b4\u0490\u04ac\u04bf\u04af\u04b7\u04ab\u04bc\u04a4",
                        (byte) 48, 65));
            }
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
            // and then unsigned right by 56 isolates byte i, so 0x0102030405060708 yields 01, 02
            // and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keyBytes as the key; the cipher decrypts
            // with a zero IV, as in initStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded to bytes, decrypted and read as UTF-8, and the
            // result is cached in the same slot before being returned.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // bootstrap that binds the string call sites to the static method a
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method named by the one-byte string, with a type parsed by
            // MethodType.fromMethodDescriptorString against this class's loader, then asType
            // adapts it to the site's type from stringSiteType; without that adaptation
            // Linkage.site would reject the site because its target type must equal the requested
            // type.
            return new MutableCallSite(lookup.findStatic(CommandGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u018f\u01b1\u01b3\u0193\u01b7\u01d6\u01ce\u01e4\u01d0\u019f\u01dd\u01d3\u01e1\u01db\u01a4\u01c9\u01eb\u01ea\u01e2\u01e8\u01e2\u01b7",
                    (byte) 116, 65), CommandGuard.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message appends the requested site name and type to the fixed text, and
            // the original exception is kept as cause.
            throw new RuntimeException(StringDecoder7.C("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08bd\u08d7\u08e1\u08d9\u08e6\u08c2\u08de\u08f1\u08e1\u08e9\u08dd\u08ee\u08d6\u0569",
                    (byte) 116, 67) + name + StringDecoder7.A("\u01a1", (byte) 116, 65) + type.toString(), e);
        }
    }

    @Override
    protected List<String> tabComplete(MessageLogger sender, String label, String[] args) {
        // Only the second argument is completed here, and only when it is non-empty and contains
        // '@'; every other case falls through to AccountCommand's completion.
        if (args.length == 2) {
            String alias = args[1];
            if (!alias.isEmpty()) {
                // lastIndexOf picks the final '@': for "bob@ma" atPos is 3, the kept prefix is
                // "bob", and candidates are matched against "@ma", the '@' included.
                int atPos = alias.lastIndexOf('@');
                if (atPos != -1) {
                    final List<String> allowlist = AccessLevel.ALLOWED_ENTRIES.getList(new Object[0]);
                    final List<String> denylist = AccessLevel.BLOCKED_ENTRIES.getList(new Object[0]);
                    // A non-empty allowlist replaces the fixed subcommands as the source of
                    // candidates.
                    if (!allowlist.isEmpty()) {
                        // Each allowlist entry whose lowercase form is not in the denylist is
                        // prefixed with table entry 9, kept if its lowercase form starts with the
                        // typed text from '@' on, and joined to the typed prefix, so for prefix
                        // "bob" a kept candidate c comes back as "bob" + c.
                        return (List<String>) allowlist.stream()
                                .filter((s) -> !denylist.contains(s.toLowerCase(Locale.ENGLISH)))
                                .map((s) -> linkedString8(9, STRING_KEY) + s)
                                .filter((s) -> s.toLowerCase(Locale.ENGLISH).startsWith(alias.substring(atPos)))
                                .map((s) -> alias.substring(0, atPos) + s)
                                .collect(Collectors.toList());
                    } else {
                        // Without an allowlist the eight subcommands are matched the same way;
                        // here the denylist is checked against the entry as stored, without
                        // lowercasing it.
                        return subcommands.stream()
                                .filter((s) -> s.toLowerCase(Locale.ENGLISH).startsWith(alias.substring(atPos)))
                                .filter((s) -> !denylist.contains(s))
                                .map((s) -> alias.substring(0, atPos) + s)
                                .collect(Collectors.toList());
                    }
                }
            }
        }
        return super.tabComplete(sender, label, args);
    }

    @Override
    protected void executeWithStore(final Player3 player, final AccountProfile2 data, final DataStore store, final MessageSink callback, final String cmd, final String[] args) {
        // Any count other than exactly two arguments gets a usage message built from table entries
        // 0 to 3 around the lowercased command, the lowercased first argument and
        // RuntimeGuard.label(), and nothing is changed.
        if (args.length != 2) {
            MessageHelper.send(player, MessageKey.USAGE, new Object[]{linkedString9(0, MIXED_STRING_KEY) + cmd.toLowerCase(Locale.ENGLISH) + linkedString10(1, STRING_KEY) + args[0].toLowerCase(Locale.ENGLISH) + linkedString11(2, MIXED_STRING_KEY) + RuntimeGuard.label() + linkedString12(3, STRING_KEY)});
            return;
        }
        // The alias is lowercased once here, so the later comparisons, the split, the usage count,
        // the stored value and the confirmation all use the lowercase form.
        String alias = args[1].toLowerCase(Locale.ENGLISH);
        String tracked = RuntimeGuard.trackedValue(data);
        // When a tracked ADD value exists, repeating that value only re-sends the success message,
        // while a different value is refused with RATE_LIMITED and the argument 15 whenever
        // RuntimeGuard.isThrottled reports true.
        if (tracked != null && RuntimeGuard.isTracked(data, ActionType.ADD)) {
            if (tracked.equalsIgnoreCase(alias)) {
                MessageHelper.send(player, MessageKey.VALUE_SET, new Object[]{RuntimeGuard.label(), tracked});
                return;
            } else if (RuntimeGuard.isThrottled(data)) {
                MessageHelper.send(player, MessageKey.RATE_LIMITED, new Object[]{15});
                return;
            }
        }
        // An account whose details already hold a linked value is refused before any format or
        // list check runs.
        if (data.getDetails().getLinkedValue() != null) {
            MessageHelper.send(player, MessageKey.ALREADY_SET, new Object[]{RuntimeGuard.label()});
            return;
        }
        // String.split treats table entry 4 as a regular expression and drops trailing empty
        // parts, so the check below counts only the parts left after that.
        String[] split = alias.split(linkedString13(4, STRING_KEY));
        // Lengths 0 to 253 can pass; 254 or more is refused, as is any split that does not give
        // exactly two parts.
        if (alias.length() >= 254 || split.length != 2) {
            MessageHelper.send(player, MessageKey.INVALID_VALUE, new Object[0]);
            return;
        }
        final List<String> allowlist = AccessLevel.ALLOWED_ENTRIES.getList(new Object[0]);
        // The lists are matched against split[1], the part after the separator, in lower case; an
        // empty allowlist lets every value through this check.
        if (!allowlist.isEmpty() && !allowlist.contains(split[1].toLowerCase(Locale.ENGLISH))) {
            MessageHelper.send(player, MessageKey.NOT_ALLOWED, new Object[0]);
            return;
        }
        final List<String> denylist = AccessLevel.BLOCKED_ENTRIES.getList(new Object[0]);
        // The denylist is consulted even after the allowlist passed, so a value on both lists is
        // still refused.
        if (!denylist.isEmpty() && denylist.contains(split[1].toLowerCase(Locale.ENGLISH))) {
            MessageHelper.send(player, MessageKey.NOT_ALLOWED, new Object[0]);
            return;
        }
        // The reserved value from the current config is compared with the whole alias, not with
        // split[1], ignoring case.
        if (plugin.getManager().current().getConfig().reservedValue.equalsIgnoreCase(alias)) {
            MessageHelper.send(player, MessageKey.RESERVED, new Object[0]);
            return;
        }

        // the limit only applies when it is positive
        int aliasLimit = AccessLevel.MAX_USES.getInt();
        // RuntimeGuard.countUsages runs only when a limit is set; a count equal to the limit
        // already refuses, so with a limit of 3 and three existing uses the next one is refused.
        if (aliasLimit > 0 && RuntimeGuard.countUsages(plugin, alias) >= aliasLimit) {
            MessageHelper.send(player, MessageKey.LIMIT_REACHED, new Object[0]);
            return;
        }

        // Reached only after every check above passed; tracking is reset and set to this alias
        // before the callback assigns it, and the confirmation echoes the lowercase alias.
        RuntimeGuard.reset(data);
        RuntimeGuard.track(data, alias);
        callback.assign(data, player, alias);
        MessageHelper.send(player, MessageKey.VALUE_SET, new Object[]{RuntimeGuard.label(), alias});
    }

    @Override
    protected void execute(final Player3 player, final AccountProfile2 loaded, final MessageSink callback, final String label, final String[] args) {
        // Same argument-count rule as executeWithStore, with the usage text taken from table
        // entries 5 to 8.
        if (args.length != 2) {
            MessageHelper.send(player, MessageKey.USAGE, new Object[]{linkedString14(5, MIXED_STRING_KEY) + label.toLowerCase(Locale.ENGLISH) + linkedString15(6, MIXED_STRING_KEY) + args[0].toLowerCase(Locale.ENGLISH) + linkedString16(7, MIXED_STRING_KEY) + RuntimeGuard.label() + linkedString17(8, MIXED_STRING_KEY)});
            return;
        }
        // Removal needs the current value from RuntimeGuard; null means nothing is linked, and
        // NOT_SET is sent with the label.
        String alias = RuntimeGuard.currentValue(loaded);
        if (alias == null) {
            MessageHelper.send(player, MessageKey.NOT_SET, new Object[]{RuntimeGuard.label()});
            return;
        }
        // The player must repeat the current value; equalsIgnoreCase makes case irrelevant, so
        // args[1] is not lowercased first.
        if (!alias.equalsIgnoreCase(args[1])) {
            MessageHelper.send(player, MessageKey.INVALID_VALUE, new Object[]{RuntimeGuard.label()});
            return;
        }
        // Throttling applies here only while the tracked action is REMOVE, mirroring the ADD check
        // in executeWithStore.
        if (RuntimeGuard.isTracked(loaded, ActionType.REMOVE) && RuntimeGuard.isThrottled(loaded)) {
            MessageHelper.send(player, MessageKey.RATE_LIMITED, new Object[]{15});
            return;
        }
        // Unassignment goes through the callback just as assignment does, and the REMOVED message
        // carries no arguments.
        callback.unassign(loaded, player);
        MessageHelper.send(player, MessageKey.REMOVED, new Object[0]);
    }

    /**
     * Throws the given throwable unchanged: the cast to T is erased, so checked exceptions escape
     * without a throws clause; it never returns, and the RuntimeException return type only lets
     * callers write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gets a table string through the call site kept in cell 0: the first call has Linkage.site
     * run bootstrap c with this class's lookup, the site name and the (int, long) to String type,
     * and later calls reuse the stored site. A LinkageError during linking is stored instead, so
     * every later call rethrows that same error rather than retrying.
     */
    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact int and long argument types and the String cast to match
            // the site type; anything a throws is passed on unwrapped by Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the handle for c in cell 1, shared by all string sites; a
     * ReflectiveOperationException from findStatic is turned into a LinkageError by
     * Linkage.failure and stored, so it is rethrown on each call just like a direct LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandGuard.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string call site and of the adapted target: an int table index and a long key,
     * returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as linkedString0, but in cell 2; from here on each linkedStringN uses cell
     * N+1, so no two methods share a site even when they pass the same site name.
     */
    private static String linkedString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; its only caller is the static block, with table index 12.
     */
    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; its only caller is the static block, with table index 13 and the mixed key.
     */
    private static String linkedString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; used for table index 14 while subcommands is built.
     */
    private static String linkedString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; used for table index 15 while subcommands is built.
     */
    private static String linkedString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; used for table index 16 with the mixed key.
     */
    private static String linkedString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the last subcommand entry, table index 17.
     */
    private static String linkedString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; called once per allowlist candidate inside tabComplete's stream, so after the first
     * call each one hits both the stored site and the decrypted cache.
     */
    private static String linkedString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the first piece of the add usage text, table index 0.
     */
    private static String linkedString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies table index 1, placed after the lowercased command in the add usage text.
     */
    private static String linkedString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies table index 2, placed after the first argument in the add usage text.
     */
    private static String linkedString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies table index 3, which ends the add usage text.
     */
    private static String linkedString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the split pattern in executeWithStore, so a stored link failure here makes
     * every add attempt throw.
     */
    private static String linkedString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies table index 5, the first piece of the removal usage text.
     */
    private static String linkedString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies table index 6 for the removal usage text.
     */
    private static String linkedString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies table index 7 for the removal usage text.
     */
    private static String linkedString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, the last of the 19 cells; another string site would need a larger cells array and a
     * new cell number.
     */
    private static String linkedString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Write-once holder for a link outcome: in every shown caller either value holds the CallSite
     * or MethodHandle and error is null, or value is null and error holds the LinkageError that
     * stopped it.
     */
    private static final class Linkage {
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 18 hold the eighteen string call
         * sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first outcome stored for a cell wins under concurrent
         * linking; a losing thread drops its own result and gets the winner's, so every caller
         * sees the same site or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown as the same instance on every call, so a failed link is never
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type, and refuses a result that is not a
         * CallSite or whose target type differs from the requested type in arguments[2]; an Error
         * escapes as it is, while any other throwable, those two refusals included, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Constant form of linking: it requires at least two bootstrap parameters with a Lookup
         * first, runs the bootstrap and passes the result through an identity handle for the class
         * in arguments[2], which converts it to that type; error handling matches site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as it is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * their Error counterparts, anything else becomes IncompatibleClassChangeError, and the
         * message is kept.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the trace still reaches the failed lookup.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so throwables from a call-site target reach
         * the callers of the linkedString methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
