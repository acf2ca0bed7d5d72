/*
 * Runs a register command: it checks the argument count, resolves the target account, rejects
 * accounts already registered and passwords outside the configured length range, then registers
 * under the account's lock and reports the elapsed time plus a log line. Message texts come from a
 * thirteen-entry table of Base64 cipher text, filled during class initialisation and deciphered
 * into a cache on first use. Each text is read through its own accessor, which links a
 * MutableCallSite via the bootstrap method c and keeps the result, or the linkage error, in a
 * shared atomic array. The table must be filled before any accessor runs, and each accessor must
 * keep its own cell index.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command taking exactly three arguments: the second is passed to account resolution and the third
 * is the new password.
 */
public class RegisterCommand extends BaseCommand {

    /**
     * Exact argument count execute accepts; any other count, fewer or more, gets the syntax
     * message and nothing else happens.
     */
    private static final int ARG_COUNT = 3;
    /**
     * Long.reverse mirrors the bit order of the literal, so the key used is that mirrored pattern,
     * not the literal as written; it is the long argument for accessors 1, 2, 4, 5, 9 and 11.
     */
    private static final long DIRECT_KEY = Long.reverse(6765631253321470630L);
    /**
     * Used only XORed with MASK_KEY_RIGHT, which gives the second key value passed to the
     * remaining accessors; neither half is passed on by itself.
     */
    private static final long MASK_KEY_LEFT = Long.reverse(-1737164843154025818L);
    private static final long MASK_KEY_RIGHT = Long.reverse(-5044031582654955520L);
    // Encrypted string table, decoded lazily by a(int, long)
    private static final String[] decodedCache = new String[13];
    /**
     * Base64 cipher text, paired by index with decodedCache: a reads entry key and stores its
     * plain text in decodedCache[key].
     */
    private static final String[] encryptedStrings = new String[13];
    /**
     * Set in initCipherTables, where it is XORed with a fixed constant to derive a key.
     */
    private static long tableSeed;

    static {
        // Must run before any accessor: a Base64-decodes encryptedStrings[key], and a null entry
        // there would make the decoder throw.
        initCipherTables();
    }

    /**
     * Bootstrap for the string call sites: it finds a static method of this class whose name and
     * descriptor are built from encoded data, adapts it with asType to the requested type and
     * wraps it in a MutableCallSite. The name argument does not pick the target, so every site
     * links to the same method; name only appears in the failure message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RegisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(DescriptorDecoder.decode(
                            "\u00bb\u00dd\u00df\u00bf\u00e3\u0102\u00fa\u0110\u00fc\u00cb\u0109\u00ff\u010d\u0107\u00d0\u00f5\u0117\u0116\u010e\u0114\u010e\u00e3",
                            (byte) 10, 65),
                            RegisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped with a message ending in the site name
            // and the requested type, and the original exception is kept as the cause.
            throw new RuntimeException(
                    StringCipherB.decode("\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u0469\u045a\u0466\u043a\u045c\u045b\u0445\u043f\u0461\u0474\u046a\u00e9",
                            (byte) 10,
                            65)
                            + name
                            + ClassLookupHelper.decode("\u00cd", (byte) 10, 65)
                            + type.toString(),
                    e);
        }
    }

    /**
     * Both texts handed to the superclass are read through accessors 0 and 1, each with a
     * different key value; the first construction links their cells 0 and 2, and later
     * constructions reuse those links.
     */
    public RegisterCommand(PlayerContext pluginContext2) {
        super(pluginContext2, dynamicString0(0, MASK_KEY_LEFT ^ MASK_KEY_RIGHT), dynamicString1(1, DIRECT_KEY), false, false, new String[0]);
    }

    /**
     * Fills encryptedStrings through static decoder helpers, each given an encoded string, a byte
     * and an int, and sets tableSeed on the way.
     */
    private static void initCipherTables() {
        try {
            tableSeed = 7299070518464489447L;
            // XORing the seed with the fixed constant gives the 64-bit value that is split into
            // key bytes below.
            long key = tableSeed ^ 0xf7384bed685c0409L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{52 + 16, 34 + 35, 12 + 71, 39 + 8, 67, 37 + 29, 59 + 8, 33 + 14, 23 + 57, 47 + 28, 64 + 3, 36 + 47, 7 + 46, 29 + 51, 56 + 41, 100, 78 + 22, 23 + 82, 87 + 23, 4 + 99}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{68, 69, (byte) (17 + 66)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The top byte comes from a plain unsigned shift; the loop reaches the other bytes by
            // shifting them to the top first.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 puts byte i at the top and >>> 56 isolates it; for
                // 0x0102030405060708 the array becomes {1, 2, 3, 4, 5, 6, 7, 8}, in big-endian
                // order.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int loopBound = 1;
            // With loopBound 1 the body runs once, for j = 0, and that branch fills slots 0
            // through 12 of the table.
            for (int j = 0; j < loopBound; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = MessageDecoderE.unmask("\u0553\u0532\u0547\u057d\u053e\u0537\u0580\u0550\u057f\u054d\u0570\u055b\u057b\u0546\u0543\u0576\u058b\u055c\u0561\u0547\u056e\u0568\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[1] = CryptoMessages.decode("\u01c5\u01c2\u01a0\u01ae\u01b4\u01b1\u01a4\u01ad\u01b9\u01bc\u01d6\u0198\u01bf\u01be\u01ad\u01c3\u01c3\u01e3\u01dd\u01d7\u01e4\u01e0\u01cc\u01c0\u01b9\u01a5\u01a8\u01e6\u01cc\u01d2\u01ac\u01ce\u01e5\u01cc\u01f8\u01f0\u01ee\u01e8\u01cd\u01f1\u01d5\u01bf\u01fa\u01c5",
                                (byte) 111, 65);
                        encryptedStrings[2] = ErrorTextDecoder.decode("\u01ce\u01aa\u01d4\u0194\u01a6\u01c8\u01d8\u01d1\u01d6\u0191\u019c\u01dc\u01e1\u01d4\u01c4\u01d0\u01e3\u01e1\u01d7\u01d1\u01c6\u01c3\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[3] = CipherException.unwrap("\u0596\u0591\u05a2\u059f\u0582\u0587\u05ab\u0586\u0595\u0587\u059e\u0587\u05b0\u05a7\u0582\u05a1\u059d\u057f\u0589\u0596\u05a1\u059a\u056c\u05b3\u05a7\u05b7\u05af\u0598\u059f\u059e\u059d\u05b9",
                                (byte) 111, 69);
                        encryptedStrings[4] = FieldStrings.decode("\u019f\u01c9\u0193\u0195\u01ab\u01af\u01a6\u01a9\u01ac\u01d6\u01af\u01aa\u019d\u01b2\u01e0\u01d9\u01af\u01cf\u01e6\u01b2\u01c5\u01a3\u01d7\u01a7\u01d8\u01eb\u01e2\u01bb\u01ab\u01f0\u01f4\u01cb\u01b0\u01c8\u01eb\u01f1\u01f3\u01b4\u01cb\u01f4\u01f0\u01ce\u01c8\u01fc\u01cc\u01ba\u01da\u01fe\u01d8\u01e2\u01d6\u01e1\u01e7\u01c3\u01f8\u01e2\u0202\u01e3\u01d0\u01cf\u01fa\u01cd\u01dc\u01ff\u0201\u0214\u020b\u0212\u01f7\u01d7\u0216\u01db\u01f2\u0200\u020e\u01e5",
                                (byte) 111, 65);
                        encryptedStrings[5] = CryptoMessages.restore("\u0577\u053c\u056a\u055e\u0580\u0568\u0538\u0560\u056e\u0585\u0561\u054a",
                                (byte) 111, 68);
                        encryptedStrings[6] = CommandStrings.reveal(
                                "\u01b3\u01a5\u01cf\u01b2\u01cb\u019a\u01b9\u019c\u0199\u01d1\u01bc\u01a5",
                                (byte) 111, 66);
                        encryptedStrings[7] = ErrorMessageDecryptor.reveal("\u01cc\u01a1\u01a0\u0190\u01ab\u01cc\u01d2\u01b3\u01df\u01dd\u01bf\u01c1\u019c\u01b9\u01b8\u01dd\u01c7\u01e0\u01e9\u01e6\u01be\u01ca\u01e9\u01e0\u01bb\u01ec\u01bb\u01cb\u01d2\u01be\u01c9\u01a7\u01b0\u01b1\u01ce\u01ea\u01c9\u01d1\u01f5\u01fb\u01cd\u01f4\u01d0\u01c5",
                                (byte) 111, 66);
                        encryptedStrings[8] = ClassLookupHelper.restore("\u0556\u052e\u056c\u053d\u057f\u0559\u055b\u053b\u0555\u0562\u057b\u054a",
                                (byte) 111, 68);
                        encryptedStrings[9] = DescriptorParser.unmask("\u056a\u0574\u053d\u054f\u0576\u0537\u056c\u0574\u053d\u0553\u0583\u054a",
                                (byte) 111, 67);
                        encryptedStrings[10] = ConfigStrings2.decode(
                                "\u01b3\u01ac\u01a9\u01cd\u01b8\u01a8\u0197\u01b8\u01dc\u01a8\u01dd\u01ab\u01cd\u019f\u01de\u01cf\u01be\u01d1\u01e7\u01d6\u01df\u01e9\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[11] = CipherStrings.restore("\u0570\u0549\u0548\u057c\u0556\u0538\u056e\u053b\u0554\u056e\u056e\u057a\u0566\u0585\u0560\u055f\u0554\u057f\u056c\u056a\u0566\u058d\u0583\u0562\u0564\u0554\u0595\u0573\u0565\u0563\u0572\u0598",
                                (byte) 111, 68);
                        encryptedStrings[12] = DescriptorStrings.restore("\u0538\u053c\u0577\u0579\u0567\u054e\u0577\u053f\u0560\u0570\u0561\u054a",
                                (byte) 111, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = DescriptorStrings.restore(
                                "\u0553\u0532\u0547\u057d\u053e\u0537\u0580\u0550\u057f\u054d\u056f\u0544\u053e\u0540\u0569\u0553\u055f\u0585\u058c\u056a\u057c\u058e\u0555\u0556",
                                (byte) 111, 68);
                        encryptedStrings[1] = LogStrings.unwrap("\u0593\u0590\u056e\u057c\u0582\u057f\u0572\u057b\u0587\u058a\u05a4\u0566\u058d\u058c\u057b\u0591\u0591\u05b1\u05ab\u05a5\u05b2\u05ae\u059a\u058e\u0587\u0573\u0576\u05b4\u059a\u05a0\u057a\u059c\u05c3\u05bd\u05b3\u05a2\u05a9\u059a\u05a1\u05a5\u05c6\u05c6\u058a\u05a2\u05a2\u05bf\u05a6\u05c4\u058b\u05a1\u05cd\u05a0\u05a1\u05b1\u059e\u059f",
                                (byte) 111, 69);
                        encryptedStrings[2] = MessageDecoderE.reveal("\u01ce\u01aa\u01d4\u0194\u01a6\u01c8\u01d8\u01d1\u01d6\u0191\u019c\u01cd\u01e1\u01d2\u019a\u01c3\u01c2\u01c2\u01bf\u01e4\u01da\u01e9\u01b0\u01b1",
                                (byte) 111, 66);
                        encryptedStrings[3] = CommandDecryptor.unmask("\u056d\u0568\u0579\u0576\u0559\u055e\u0582\u055d\u056c\u055e\u0575\u055e\u0587\u057e\u0559\u0578\u0574\u0556\u0560\u056d\u0578\u056e\u054b\u058b\u0561\u054d\u054e\u0562\u0575\u0573\u0593\u056d",
                                (byte) 111, 67);
                        encryptedStrings[4] = KeyStrings.decode(
                                "\u019f\u01c9\u0193\u0195\u01ab\u01af\u01a6\u01a9\u01ac\u01d6\u01af\u01aa\u019d\u01b2\u01e0\u01d9\u01af\u01cf\u01e6\u01b2\u01c5\u01a3\u01d7\u01a7\u01d8\u01eb\u01e2\u01bb\u01ab\u01f0\u01f4\u01cb\u01b0\u01c8\u01eb\u01f1\u01f3\u01b4\u01cb\u01f4\u01f0\u01ce\u01c8\u01fc\u01cc\u01ba\u01da\u01fe\u01d8\u01e2\u01d6\u01e1\u01e7\u01c3\u01f8\u01e2\u0202\u01e3\u01d0\u01cf\u01fa\u01cd\u01dc\u01ff\u01eb\u0205\u01d7\u0213\u020b\u0216\u01e7\u01fd\u0217\u01dc\u020a\u01f3\u01e0\u0219\u01f4\u01e2\u0211\u01f9\u0221\u021e\u0202\u0229\u01f0\u01f1",
                                (byte) 111, 65);
                        encryptedStrings[5] = DescriptorStrings.unmask("\u0537\u053c\u0555\u0574\u0570\u055c\u055b\u057d\u0559\u0541\u055d\u0552\u0562\u0550\u0564\u055b\u0557\u0566\u0576\u056a\u055a\u0558\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[6] = ErrorTextDecoder.restore("\u0557\u0570\u056a\u0557\u054e\u0558\u053a\u053a\u053a\u0575\u053c\u054a",
                                (byte) 111, 68);
                        encryptedStrings[7] = StringCipherNine.unwrap("\u059a\u056f\u056e\u055e\u0579\u059a\u05a0\u0581\u05ad\u05ab\u058d\u058f\u056a\u0587\u0586\u05ab\u0595\u05ae\u05b7\u05b4\u058c\u0598\u05b7\u05ae\u0589\u05ba\u0589\u0599\u05a0\u058c\u0597\u0575\u05b9\u0591\u05a3\u057e\u0583\u0589\u0596\u05ca\u05ab\u05ba\u05ba\u05b0\u05ad\u05a7\u05ad\u05c6\u05c8\u05b3\u05a1\u05b0\u058f\u05b1\u059e\u059f",
                                (byte) 111, 69);
                        encryptedStrings[8] = KeyStrings.decode("\u01b5\u01cd\u01a2\u018b\u01b5\u01c5\u01b8\u0197\u01d1\u01ac\u01cb\u01b2\u01c1\u01e3\u01df\u01a4\u01bc\u01d2\u01bd\u01b3\u01c2\u01c3\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[9] = ClassLookupHelper.decode("\u019f\u01d1\u01c0\u01c3\u01cd\u01cd\u01b4\u01d8\u01b4\u01ca\u0197\u01a0\u01a1\u01b0\u01b0\u019d\u01bb\u01c7\u01b3\u01a7\u01e1\u01d9\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[10] = ClassLookupHelper.unwrap("\u0581\u057a\u0577\u059b\u0586\u0576\u0565\u0586\u05aa\u0576\u05a8\u05a6\u0586\u056d\u056b\u05a6\u05b3\u058d\u05af\u0570\u058e\u0591\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[11] = MessageCatalog.unmask("\u0570\u0549\u0548\u057c\u0556\u0538\u056e\u053b\u0554\u056e\u056e\u057a\u0566\u0585\u0560\u055f\u0554\u057f\u056c\u056a\u0566\u058b\u057c\u0583\u0560\u056b\u056f\u0556\u0584\u0592\u0569\u0599",
                                (byte) 111, 67);
                        encryptedStrings[12] = LogStrings.restore("\u0573\u056f\u0578\u0568\u0567\u056c\u0577\u055f\u0563\u056e\u057f\u054a",
                                (byte) 111, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = CipherStrings.unmask("\u0539\u0579\u053c\u0530\u0573\u053a\u057d\u0571\u054b\u057c\u0565\u054a",
                                (byte) 111, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = ErrorMessageBuilder.recover(
                                "\u0582\u0572\u0595\u0593\u0585\u0575\u059f\u0562\u0586\u05a3\u05af\u056d\u05a9\u05b1\u0584\u05a8\u05b2\u05aa\u057f\u0588\u0596\u0591\u057e\u057f",
                                (byte) 111, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves class initialisation unchanged through rethrow;
            // the JVM reports anything that is not an Error as an ExceptionInInitializerError, and
            // later uses of the class then fail.
            throw rethrow(t);
        }
    }

    /**
     * Returns the plain text of table entry key, deciphering it at most once per index. Only the
     * first call for an index uses key1; later calls return the cached String whatever key1 they
     * pass. An index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    private static String a(int key, long key1)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The key value passes through two XORs, with 0x5d and the same constant initCipherTables
        // uses, before it is split into eight bytes.
        long decryptionKey = key1 ^ 0x5dL ^ 0xf7384bed685c0409L;
        if (decodedCache[key] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{14 + 54, 47 + 22, 70 + 13, 38 + 9, 61 + 6, 18 + 48, 57 + 10, 8 + 39, 34 + 46, 75, 20 + 47, 83, 13 + 40, 23 + 57, 12 + 85, 4 + 96, 24 + 76, 48 + 57, 45 + 65, 19 + 84}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{68, 43 + 26, 34 + 49}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception with
                // a fixed message; the original exception is not attached as its cause.
                throw new RuntimeException(
                        StringDecoderD.decode("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u050f\u0500\u050c\u04e0\u0502\u0501\u04eb\u04e5\u0507\u051a\u0510",
                                (byte) 93, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same big-endian split as in initCipherTables: for 0x0102030405060708 the bytes
                // are 1 through 8; the byte cast keeps only the low eight bits of each shifted
                // value.
                keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }

            // A fresh cipher is set up on each cache miss, with an IV of eight zero bytes and a
            // key built from the eight derived bytes through DESKeySpec.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The slot is written only after doFinal succeeds, so a failed decrypt leaves it null
            // and the next call for that index tries again.
            decodedCache[key] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])),
                            StandardCharsets.UTF_8);
        }

        return decodedCache[key];
    }

    @Override
    public void execute(CommandSender2 commandSender2, String[] args) {
        // Checks run in this order: argument count, target resolution, registered state, minimum
        // length, then maximum length; registration happens only when every check passes.
        if (args.length != ARG_COUNT) {
            Object[] usageArgs = new Object[1];
            // Usage text is built from slots 2 and 3 around the command name; lowercasing with
            // Locale.ENGLISH keeps it the same whatever the server's default locale is.
            usageArgs[0] = dynamicString2(2, DIRECT_KEY) + getName3().toLowerCase(Locale.ENGLISH)
                    + dynamicString3(3, MASK_KEY_LEFT ^ MASK_KEY_RIGHT);
            MessageSender.sendMessage(commandSender2, LoginMessage.INVALID_SYNTAX, usageArgs);
            return;
        }

        // Created before resolution, so the elapsed time shown on success covers the resolution,
        // the checks and the register call.
        Stamp currentStamp = new Stamp();
        // args[1] is passed both inside the whole array and on its own, with true as the last
        // flag; a null result ends the command here with no further message from this method.
        AuthMode authMode =
                plugin.getAccountManager()
                        .resolveTarget(
                                commandSender2,
                                scope,
                                args,
                                args[1],
                                true);
        if (authMode == null) {
            return;
        }

        if (authMode.isRegistered()) {
            // An account that is already registered gets the ALREADY_REGISTERED message with its
            // name and a FAILURE result, and nothing is written.
            MessageSender.sendMessage(commandSender2, LoginMessage.ALREADY_REGISTERED,
                    new Object[]{authMode.getName()});

            MessageSender.sendResult(commandSender2, ActionResult.FAILURE);
            return;
        }

        String newPassword = args[2];
        // The length must be at least the minimum and at most the maximum.
        // With a minimum of 4 and a maximum of 16, lengths 4 to 16 pass. Length counts UTF-16
        // chars.
        if (newPassword.length() < PluginSettings.MIN_PASSWORD_LENGTH.getInt()) {
            MessageSender.sendMessage(commandSender2, LoginMessage.PASSWORD_TOO_SHORT,
                    new Object[0]);
            MessageSender.sendResult(commandSender2, ActionResult.FAILURE);
            return;
        }
        if (newPassword.length() > PluginSettings.MAX_PASSWORD_LENGTH.getInt()) {
            MessageSender.sendMessage(commandSender2, LoginMessage.PASSWORD_TOO_LONG,
                    new Object[0]);
            MessageSender.sendResult(commandSender2, ActionResult.FAILURE);
            return;
        }

        // The cache is looked up by the resolved account name, not by args[1]; with no cached
        // entry the host stays null and register receives that null.
        AccountData2 cachedData = plugin.getSessionCache().find(authMode.getName());
        String storedName = authMode.getName();
        String enteredHost = null;
        if (cachedData != null) {
            enteredHost = cachedData.getHostAddress2();
        }

        // Holding the account's own lock serialises the register call and the success messages
        // against any other code that synchronises on the same object.
        synchronized (authMode.lock) {
            // register receives the name, the raw password, null and the host; a false result
            // sends REGISTER_FAILED and returns, and the lock is released on the way out.
            if (!plugin.getAccountManager().register(authMode, storedName, newPassword, null, enteredHost)) {
                MessageSender.sendMessage(commandSender2, LoginMessage.REGISTER_FAILED,
                        new Object[0]);
                return;
            }

            // The first success line puts the stored name between the texts from slots 4 and 5;
            // the next line is slot 6 alone.
            MessageSender.sendFormatted(commandSender2,
                    dynamicString4(4, DIRECT_KEY) + storedName + dynamicString5(5, DIRECT_KEY),
                    new Object[0]);
            MessageSender.sendFormatted(commandSender2,
                    dynamicString6(6, MASK_KEY_LEFT ^ MASK_KEY_RIGHT),
                    new Object[0]);
            // The elapsed time since currentStamp was taken is formatted with
            // TimeUnit.MILLISECONDS and 2, placed between the texts from slots 7 and 8.
            MessageSender.sendFormatted(commandSender2,
                    dynamicString7(7, MASK_KEY_LEFT ^ MASK_KEY_RIGHT) + currentStamp.formatElapsed(TimeUnit.MILLISECONDS, 2)
                            + dynamicString8(8, MASK_KEY_LEFT ^ MASK_KEY_RIGHT),
                    new Object[0]);
            // The log line puts slots 9 to 12 around the account name, authMode.getInfo() and the
            // sender's name.
            Logger2.log(
                    dynamicString9(9, DIRECT_KEY) + storedName + dynamicString10(10, MASK_KEY_LEFT ^ MASK_KEY_RIGHT)
                            + authMode.getInfo() + dynamicString11(11, DIRECT_KEY)
                            + commandSender2.getName() + dynamicString12(12, MASK_KEY_LEFT ^ MASK_KEY_RIGHT),
                    new Object[0]);
            return;
        }
    }

    /**
     * Throws t unchanged, even when it is a checked exception: T is inferred as RuntimeException
     * at the call site, so no wrapping or throws clause is needed, and the caller's throw keeps
     * the compiler satisfied because this method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Text accessor backed by cell 0. On first use it links a call site through bootstrapHandle
     * and keeps it; later calls invoke the kept site's current target with the same two arguments.
     */
    private static String dynamicString0(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // createSite receives the lookup, the site name and stringSiteType in that order,
                // so objectArray[2] in createSite is the type the target is checked against.
                linkage = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so every later call rethrows that same
                // error through get instead of trying to link again.
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String; the String cast and the
            // primitive arguments make the call's type match the checked target type, otherwise
            // WrongMethodTypeException is thrown.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to c; every accessor's first call goes through here, and only the
     * first stored handle or error is kept.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(RegisterCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are turned into matching linkage errors by failure,
                // so get can rethrow them unchecked.
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Must match the signature of c exactly, (Lookup, String, MethodType)Object, or findStatic
        // fails with NoSuchMethodException.
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        // Type every string call site must have: int index and long key in, String out.
        Class<?>[] classArray = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same scheme as dynamicString0, backed by cell 2; from here each accessor N uses cell N + 1,
     * since cell 1 holds the bootstrap handle.
     */
    private static String dynamicString1(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3; gives the usage prefix. It passes the same site name as dynamicString0, yet gets its
     * own call site because cells are kept by index, not by name.
     */
    private static String dynamicString2(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4; gives the usage suffix placed after the command name.
     */
    private static String dynamicString3(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5; gives the text placed before the account name in the first success message.
     */
    private static String dynamicString4(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6; gives the text placed after the account name in the first success message.
     */
    private static String dynamicString5(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7; gives the whole second success message.
     */
    private static String dynamicString6(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 8; gives the text placed before the elapsed time.
     */
    private static String dynamicString7(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9; gives the text placed after the elapsed time.
     */
    private static String dynamicString8(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 10; gives the start of the log line, placed before the account name.
     */
    private static String dynamicString9(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11; gives the log text placed between the account name and authMode.getInfo().
     */
    private static String dynamicString10(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12; gives the log text placed before the sender's name.
     */
    private static String dynamicString11(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13, the last of the fourteen cells; gives the end of the log line.
     */
    private static String dynamicString12(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Holds a linked result or the LinkageError from linking it, never replaced once set; cells is
     * shared by all accessors, one index each.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first entry stored; a thread that loses the race returns the
            // winner's entry, so all threads see one call site per cell.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown again on every read, so a cell that failed to link
                // stays failed for the life of the class.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the given arguments and checks that the result is a
         * CallSite whose target type equals objectArray[2].
         */
        static Object createSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls a bootstrap handle that takes at least two parameters with a Lookup first, then
         * passes the result through an identity handle of the class in objectArray[2], which casts
         * it to that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into the closest LinkageError: the cause itself when it
         * already is one, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
         * type, with IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original's cause when there is one, else the original
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same rethrow as RegisterCommand.rethrow: it throws the throwable unchanged, checked or
         * not, and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
