/*
 * Implements a login command: when the sender passes the wrong number of arguments it replies with
 * a message built from three decoded text segments, and otherwise it hands one argument to
 * AuthMessenger.checkPassword. Most constants are computed at class load into constantTable and
 * then reshaped into the static int and long fields by bit reversal and rotation. The static
 * initializer runs in a fixed order: the table first, then the derived fields, then the two string
 * arrays, and last initCiphers, which fills the Base64 text. The siteString methods each resolve a
 * String call site once, through a bootstrap method, and cache it in a shared atomic array.
 * decryptString decodes DES-encrypted Base64 entries on first use and caches the text.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginCommand30 extends BukkitCommandBase {

    /**
     * Filled by initConstantTable before anything else in the static initializer reads it; every
     * derived field and array bound below depends on it.
     */
    static int[] constantTable;

    /**
     * Per-index cache for decryptString: a null slot means that entry has not been decoded yet.
     * Its length is cipherTextCount.
     */
    static String[] decodedStrings;

    /**
     * Base64 ciphertext written by initCiphers and read by decryptString. Its length is
     * encodedLengthCount, so every index written there must fall below that count.
     */
    static String[] encodedStrings;

    static int slotZero;

    static int relatedFieldName;

    static int codeOne;

    /**
     * Passed unchanged as the key argument of siteString3, and it holds the same reversed value as
     * seedLongE.
     */
    static long seedLongA;

    static int slotThree;

    /**
     * Like seedLongC, seedLongL, seedLongG and seedLongF, this holds the reverse of
     * 8395683405923969923L. Each is XORed with a partner that holds the reverse of
     * -6052837899185946624L, so every such pair yields the same key.
     */
    static long seedLongB;

    static int codeFour;

    static long seedLongC;

    static long seedLongD;

    static int levelCode;

    static int relatedMethodName;

    static int argCountThree;

    static int argIndexFive;

    static long seedLongE;

    static int reverseSlotZero;

    static long seedLongF;

    static long seedLongG;

    static int minSlotValue;

    static int osLength;

    static long seedLongH;

    static int minValueFlag;

    static long seedLongI;

    static long seedLongJ;

    static long seedLongK;

    static long seedLongL;

    /**
     * Sizes decodedStrings.
     */
    static int cipherTextCount;

    /**
     * Sizes encodedStrings.
     */
    static int encodedLengthCount;

    static int maskA;

    static int maskB;

    static int maskC;

    /**
     * Set inside initCiphers and XORed there with a fixed mask to form the DES key.
     */
    static long desKeyBase;

    static {
        // Must run first, because every assignment below indexes constantTable.
        initConstantTable();
        relatedMethodName = Integer.reverse(constantTable[0]);
        seedLongC = Long.reverse(8395683405923969923L);
        seedLongD = Long.reverse(-6052837899185946624L);
        relatedFieldName = Integer.reverse(constantTable[0]);
        // The expression x >>> n | x << -n rotates x right by n bits, because Java uses only the
        // low five bits of an int shift count; masking with constantTable[2] then keeps selected
        // bits.
        maskC = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1]) & constantTable[2];
        argCountThree = constantTable[3] >>> constantTable[4] | constantTable[3] << -constantTable[4];
        osLength = (constantTable[5] >>> constantTable[6] | constantTable[5] << ((constantTable[6] ^ constantTable[2]) + constantTable[7])) & constantTable[2];
        reverseSlotZero = Integer.reverse(constantTable[0]);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it moves that bit to bit 0, so
        // minValueFlag (and minSlotValue below) is 1.
        minValueFlag = Integer.reverse(Integer.MIN_VALUE);
        maskA = (constantTable[8] >>> constantTable[9] | constantTable[8] << -constantTable[9]) & constantTable[2];
        seedLongL = Long.reverse(8395683405923969923L);
        seedLongH = Long.reverse(-6052837899185946624L);
        maskB = (constantTable[10] >>> constantTable[11] | constantTable[10] << -constantTable[11]) & constantTable[2];
        seedLongB = Long.reverse(8395683405923969923L);
        seedLongI = Long.reverse(-6052837899185946624L);
        slotThree = Integer.reverse(constantTable[12]);
        seedLongG = Long.reverse(8395683405923969923L);
        seedLongK = Long.reverse(-6052837899185946624L);
        minSlotValue = Integer.reverse(Integer.MIN_VALUE);
        slotZero = constantTable[0] >>> constantTable[13] | constantTable[0] << ((constantTable[13] ^ constantTable[2]) + constantTable[7]);
        codeOne = Integer.reverse(constantTable[14]);
        seedLongE = Long.reverse(-2845301263992788093L);
        codeFour = Integer.reverse(constantTable[15]);
        seedLongF = Long.reverse(8395683405923969923L);
        seedLongJ = Long.reverse(-6052837899185946624L);
        levelCode = Integer.reverse(constantTable[16]);
        seedLongA = Long.reverse(-2845301263992788093L);
        argIndexFive = (constantTable[5] >>> constantTable[17] | constantTable[5] << -constantTable[17]) & constantTable[2];
        cipherTextCount = Integer.reverse(constantTable[18]);
        encodedLengthCount = constantTable[19] >>> constantTable[20] | constantTable[19] << ((constantTable[20] ^ constantTable[2]) + constantTable[7]);
        // Both arrays must exist before initCiphers, which writes into encodedStrings.
        decodedStrings = new String[cipherTextCount];
        encodedStrings = new String[encodedLengthCount];
        initCiphers();
    }

    /**
     * The command label comes from siteString6, and the two booleans are true exactly when
     * relatedFieldName and maskC are non-zero.
     */
    public LoginCommand30(final nLogin plugin) {
        super(plugin, AuthMessenger.charKey, siteString6(relatedMethodName, seedLongC ^ seedLongD), null, relatedFieldName != 0, maskC != 0);
    }

    /**
     * Any argument count other than argCountThree produces a reply and returns. Only the matching
     * count reaches the password check, which reads the argument at argIndexFive.
     */
    @Override
    public void execute(final Nameable sender, final String[] args) {
        if (args.length != argCountThree) {
            if (sender instanceof AuthPlayer) {
                // Relies on an AuthPlayer always wrapping a Bukkit Player. Anything else fails
                // here with ClassCastException.
                Player senderPlayer = (Player) sender.getValue();
                // The array has osLength slots; the sender's name goes to slot reverseSlotZero and
                // the joined text to slot 1, so osLength must exceed both indices.
                Object[] messageArgs = new Object[osLength];
                messageArgs[reverseSlotZero] = sender.getName();
                StringBuilder messageBuilder = new StringBuilder();
                // The message is three decoded segments joined by AuthMessenger.charKey.
                messageBuilder.append(siteString2(maskA, seedLongL ^ seedLongH));
                messageBuilder.append(AuthMessenger.charKey);
                messageBuilder.append(siteString1(maskB, seedLongB ^ seedLongI));
                messageBuilder.append(AuthMessenger.charKey);
                messageBuilder.append(siteString0(slotThree, seedLongG ^ seedLongK));
                messageArgs[minValueFlag] = String.valueOf(messageBuilder);
                // AuthPlayer senders get the message sent to their Player, while other senders
                // (the else branch) receive formatted text through add.
                MessageService.send(senderPlayer, MessageKey.MESSAGE, messageArgs);
                "".length();
                if (-StringDecoder7.B("\u00b1", (byte) 9, 66).length() != -StringDecoder7.B("\u00b1", (byte) 9, 66).length()) {
                    return;
                }
            } else {
                // With minSlotValue equal to 1 this array has one slot, so slotZero must evaluate
                // to 0 or the store below fails with ArrayIndexOutOfBoundsException.
                Object[] messageArgs = new Object[minSlotValue];
                StringBuilder messageBuilder = new StringBuilder();
                // siteString5 and siteString3 take their seed longs directly rather than from an
                // XOR pair.
                messageBuilder.append(siteString5(codeOne, seedLongE));
                messageBuilder.append(AuthMessenger.charKey);
                messageBuilder.append(siteString4(codeFour, seedLongF ^ seedLongJ));
                messageBuilder.append(AuthMessenger.charKey);
                messageBuilder.append(siteString3(levelCode, seedLongA));
                messageArgs[slotZero] = String.valueOf(messageBuilder);
                sender.add(MessageService.format(MessageKey.MESSAGE, messageArgs));
            }

            return;
        }

        // The result of isAllowed() is passed through unchanged, and checkPassword decides
        // what it means.
        final boolean invalid = isAllowed();
        // CallSiteTable.isAuthenticated() is evaluated after isAllowed(), following Java's
        // left-to-right argument evaluation.
        AuthMessenger.checkPassword(plugin, sender, args[argIndexFive], invalid, CallSiteTable.isAuthenticated());
    }

    /**
     * Bootstrap method for the siteString call sites. It looks up a static method of this class
     * whose name and descriptor come from StringDecoder7, resolving descriptor classes through
     * this class's loader, and adapts it with asType to the requested type inside a
     * MutableCallSite. The name argument appears only in the failure message, and any lookup or
     * adaptation failure becomes a RuntimeException carrying that name and the type.
     */
    static Object _1947353592(MethodHandles.Lookup invoker, String name, MethodType type) {
        try {
            return new MutableCallSite(invoker.findStatic(LoginCommand30.class, StringDecoder7.E("\u054d\u054f\u0551\u0558\u0550\u055a\u0554\u055b\u0554\u055a", (byte) 96, 69), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0544\u0566\u0568\u0548\u056c\u058b\u0583\u0599\u0585\u0554\u0592\u0588\u0596\u0590\u0559\u057e\u05a0\u059f\u0597\u059d\u0597\u056c", (byte) 96, 70), LoginCommand30.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u01a2\u01af\u01ae\u0171\u01b1\u01ad\u01a8\u01b1\u01bc\u01ab\u0178\u01b6\u01ba\u01b3\u01b6\u01bc\u017e\u0513\u051a\u050e\u0504\u04e8\u051d\u0518\u04eb\u04f8\u04f9\u04fa\u050d\u04fc\u051b\u051c\u0199", (byte) 96, 65) + name + StringDecoder7.C("\u050f", (byte) 96, 67) + type.toString(), exception);
        }
    }

    static void initConstantTable() {
        // 0x1C is 28 slots, and indices 0 through 27 are each assigned below.
        constantTable = new int[0X1C];
        constantTable[0] = (0x84 ^ 0xb3 ^ (0x8d ^ 0xa3)) & (0xab ^ 0x8b ^ (0x4b ^ 0x72) ^ -StringDecoder7.B("\u0197", (byte) 124, 66).length());
        // 0xea ^ 0xbe is 0x54, 0xf7 ^ 0xc7 is 0x30, and 0x54 ^ 0x30 is 100; as a rotation count in
        // the static initializer that acts as 100 mod 32, so 4 bits.
        constantTable[1] = 0xea ^ 0xbe ^ (0xf7 ^ 0xc7);
        constantTable[2] = -StringDecoder7.A("\u0197", (byte) 124, 65).length();
        constantTable[3] = -(~0x3084 & 0x7ff4) & (~0x1090 & 0x10005fff);
        // 0x30 ^ 0xb is 59; rotating right by 59 equals rotating right by 27.
        constantTable[4] = 0x30 ^ 0xb;
        constantTable[5] = 0x91 ^ 0x8c ^ (0x66 ^ 0x5b);
        constantTable[6] = (0x3a ^ 0x3c) + (79 + 81 - 110 + 83) - (9 ^ 0x7f) + (7 + 91 - -1 + 44);
        constantTable[7] = StringDecoder7.A("\u0197", (byte) 124, 65).length();
        constantTable[8] = ~0x2923 & 0x402923;
        constantTable[9] = (0x21 ^ 0x2f) + (131 + 62 - 135 + 101) - (110 + 104 - 184 + 106) + (171 + 20 - 29 + 47);
        constantTable[10] = -(~0x4480 & 0x4dd4) & (~0x4280 & 0x84bd3);
        // 95 + 65 + 11 + 39 is 210, which as an int shift count acts as 18.
        constantTable[11] = 95 + 65 - -11 + 39;
        constantTable[12] = -(-(~0xa00 & 0xb7b) & (~0x4685 & 0x400047ff));
        constantTable[13] = 68 + 83 - 36 + 41;
        constantTable[14] = ~0x4d09 & 0x20004d09;
        constantTable[15] = -(-(~0x1033 & 0x5c7b) & (~0x1398 & 0x60005fdf));
        constantTable[16] = -(~0x1520 & 0x57ff) & (~0x2d01 & 0x60006fdf);
        constantTable[17] = (0x86 ^ 0xc4) + (4 ^ 0xc) - -(0x5b ^ 0x75) + (0xc8 ^ 0xc5);
        constantTable[18] = -(~0x59df & 0x200059df);
        constantTable[19] = ~0x5b38 & 0xe05b38;
        constantTable[20] = 105 + 140 - 39 + 7;
        // Addition binds tighter than XOR: the left side is 167 and the right side 175, so the
        // entry is 0xA7 ^ 0xAF, which is 8. That length sizes both the DES key array and the IV.
        constantTable[21] = 144 + 134 - 270 + 159 ^ 158 + 65 - 159 + 111;
        // 0x21 ^ 0x19 is 56, the shift that moves the top byte of a long down to the lowest byte.
        constantTable[22] = 0x21 ^ 0x19;
        constantTable[23] = StringDecoder7.F("\u0558\u0559", (byte) 124, 70).length();
        constantTable[24] = StringDecoder7.B("\u0197\u0198\u0199", (byte) 124, 66).length();
        constantTable[25] = 0xa ^ 0xe;
        constantTable[26] = 35 + 142 - 135 + 124 ^ 145 + 4 - 44 + 58;
        constantTable[27] = 41 + 175 - 52 + 17 ^ 120 + 103 - 152 + 108;
    }

    /**
     * Derives a DES key from desKeyBase, initialises a CBC-capable cipher, and then fills
     * encodedStrings through a switch inside a loop. Any failure, including checked crypto
     * exceptions, is rethrown unchanged through sneakyThrow, and because this runs from the static
     * initializer the JVM then reports it as an ExceptionInInitializerError.
     */
    static void initCiphers() {
        try {
            desKeyBase = -4479184925342383826L;
            final long desKey = desKeyBase ^ 0X971BCD39FCE2D953L;
            final Cipher desCipher = Cipher.getInstance(StringDecoder7.E("\u0538\u053a\u0549\u0526\u053b\u053b\u053d\u052a\u054c\u0548\u0541\u0552\u0535\u0551\u0563\u0567\u0568\u056e\u0574\u056e", (byte) 56, 69));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0538\u053a\u0549", (byte) 56, 69));
            final byte[] keyBytes = new byte[constantTable[21]];
            // Byte 0 is the key's most significant byte.
            keyBytes[constantTable[0]] = (byte) (desKey >>> constantTable[22]);
            int index = constantTable[7];

            while (index < constantTable[21]) {
                // Shifting left by i * 8 drops the i higher bytes and >>> 56 keeps the next one,
                // so keyBytes ends up holding the long in big-endian order. For i = 1 that is bits
                // 55 to 48.
                keyBytes[index] = (byte) ((desKey << index * constantTable[21]) >>> constantTable[22]);
                ++index;
                "".length();
                if ((0x34 ^ 0x30) < StringDecoder7.D("\u047d\u047e", (byte) 56, 68).length()) {
                    return;
                }
            }

            // The cipher mode is the value in constantTable[23], and the IV array has the same
            // length as the key.
            desCipher.init(constantTable[23], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[21]]));
            int caseCount = constantTable[7];
            int caseIndex = constantTable[0];

            // The loop runs caseIndex from constantTable[0] up to but not including
            // constantTable[7]. Cases that write the same slots overwrite one another, so the last
            // case reached decides the final text, and a caseIndex of 3 falls to default and
            // writes nothing.
            while (caseIndex < caseCount) {
                switch (caseIndex) {
                    case 0: {
                        // Slots are indexed through constantTable so they line up with the indices
                        // decryptString is later given; each index must stay below
                        // encodedLengthCount.
                        encodedStrings[constantTable[0]] = StringDecoder7.F("\u0539\u0542\u0542\u053a\u053f\u056c\u0574\u0554\u052f\u0542\u054f\u052f\u0563\u056b\u0555\u0547\u0553\u057c\u056a\u0538\u0561\u0580\u0547\u0548", (byte) 56, 70);
                        encodedStrings[constantTable[7]] = StringDecoder7.B("\u011f\u0165\u013a\u011d\u012a\u0135\u0139\u0126\u0167\u0169\u015f\u0144\u014f\u0140\u016c\u014c\u014f\u0137\u012c\u0165\u014a\u016b\u0142\u0143", (byte) 56, 66);
                        encodedStrings[constantTable[23]] = StringDecoder7.B("\u015e\u015b\u0123\u0135\u014b\u0140\u013e\u012c\u016a\u0151\u012d\u0137", (byte) 56, 66);
                        encodedStrings[constantTable[24]] = StringDecoder7.D("\u04b6\u04a2\u04ab\u04aa\u04c7\u04ce\u04c8\u04a6\u04b9\u04b4\u04bc\u04a5", (byte) 56, 68);
                        encodedStrings[constantTable[25]] = StringDecoder7.A("\u011f\u0165\u013a\u011d\u012a\u0135\u0139\u0126\u0167\u0169\u015f\u0144\u014f\u0140\u016c\u014c\u014f\u0137\u012c\u0165\u014a\u016b\u0142\u0143", (byte) 56, 65);
                        encodedStrings[constantTable[26]] = StringDecoder7.F("\u0563\u0560\u0528\u053a\u0550\u0545\u0543\u0531\u056f\u0556\u0532\u053c", (byte) 56, 70);
                        encodedStrings[constantTable[27]] = StringDecoder7.B("\u0148\u0134\u013d\u013c\u0159\u0160\u015a\u0138\u014b\u0146\u014e\u0137", (byte) 56, 66);
                        "".length();
                        if (-(0x20 ^ 0x25) >= 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[constantTable[0]] = StringDecoder7.A("\u0134\u013d\u013d\u0135\u013a\u0167\u016f\u014f\u012a\u013d\u014c\u0171\u016e\u0147\u012c\u0157\u0138\u014f\u0174\u0152\u012e\u0153\u0134\u0177\u0179\u017a\u017e\u0154\u015c\u015b\u017c\u0153", (byte) 56, 65);
                        encodedStrings[constantTable[7]] = StringDecoder7.C("\u048d\u04d3\u04a8\u048b\u0498\u04a3\u04a7\u0494\u04d5\u04d7\u04cc\u04ce\u04b1\u04b0\u04b0\u04e4\u04b0\u04b8\u04b5\u04dd\u04c9\u04c3\u04b0\u04b1", (byte) 56, 67);
                        encodedStrings[constantTable[23]] = StringDecoder7.A("\u0169\u013c\u0141\u013e\u0164\u0156\u0124\u0129\u0165\u014e\u0160\u0137", (byte) 56, 65);
                        encodedStrings[constantTable[24]] = StringDecoder7.D("\u048c\u0493\u0498\u04d4\u0492\u04ab\u04cc\u04c6\u04bc\u04be\u0497\u04a5", (byte) 56, 68);
                        encodedStrings[constantTable[25]] = StringDecoder7.C("\u048d\u04d3\u04a8\u048b\u0498\u04a3\u04a7\u0494\u04d5\u04d7\u04ca\u04d7\u04d3\u04d7\u04af\u04a5\u04d8\u04c0\u04c4\u04a9\u04e8\u04e9\u04b0\u04b1", (byte) 56, 67);
                        encodedStrings[constantTable[26]] = StringDecoder7.A("\u0140\u0165\u013b\u0158\u0129\u0148\u0126\u012b\u0167\u012b\u0168\u0137", (byte) 56, 65);
                        encodedStrings[constantTable[27]] = StringDecoder7.B("\u0140\u011f\u014a\u0157\u0141\u0138\u0128\u013d\u0165\u014d\u0131\u0137", (byte) 56, 66);
                        "".length();
                        if (StringDecoder7.F("\u0514\u0515", (byte) 56, 70).length() <= StringDecoder7.D("\u047d", (byte) 56, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[constantTable[0]] = StringDecoder7.B("\u0144\u0145\u0157\u015b\u015a\u014a\u0167\u014d\u0147\u016f\u016c\u013c\u0173\u0153\u014c\u0168\u016b\u012f\u0172\u0139\u016d\u0159\u0149\u013a\u013e\u0176\u0176\u013a\u0174\u017e\u017f\u0142", (byte) 56, 66);
                        "".length();
                        if (StringDecoder7.B("\u010f\u0110\u0111", (byte) 56, 66).length() == 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        // Reached only if constantTable[7] exceeds 4, in which case this replaces
                        // slot constantTable[0] once more.
                        encodedStrings[constantTable[0]] = StringDecoder7.B("\u0168\u0168\u0132\u014a\u015f\u0126\u014f\u012f\u0145\u0160\u0166\u012b\u0173\u0146\u016d\u0171\u012e\u016f\u0147\u0156\u0169\u017b\u0142\u0143", (byte) 56, 66);
                        break;
                    default:
                        break;
                }
                caseIndex++;
                "".length();
                if (-StringDecoder7.C("\u047d\u047e", (byte) 56, 67).length() > 0) {
                    return;
                }
            }

            "".length();
            if (-StringDecoder7.F("\u0514", (byte) 56, 70).length() >= StringDecoder7.B("\u010f\u0110", (byte) 56, 66).length()) {
                return;
            }
        } catch (final Throwable throwable) {
            // Routing through sneakyThrow lets the original exception escape without being wrapped
            // or declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the cached text for index when present. Otherwise it builds a DES key from
     * encryptionKey, Base64-decodes encodedStrings[index], decrypts it, and caches the UTF-8
     * result. A failure to obtain the cipher or key factory becomes a RuntimeException, while key,
     * padding and block errors propagate as the declared checked exceptions.
     */
    private static String decryptString(final int index, final long encryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unlike initCiphers, the caller's key is XORed with 0x35 as well as the shared 64-bit
        // mask.
        final long desKey = encryptionKey ^ 0X35L ^ 0X971BCD39FCE2D953L;

        // Two threads racing here may both decrypt the same index; they compute the same text from
        // the same inputs, so the later write changes nothing visible.
        if (decodedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory factory;

            try {
                desCipher = Cipher.getInstance(StringDecoder7.E("\u0517\u0519\u0528\u0505\u051a\u051a\u051c\u0509\u052b\u0527\u0520\u0531\u0514\u0530\u0542\u0546\u0547\u054d\u0553\u054d", (byte) 23, 69));
                factory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0517\u0519\u0528", (byte) 23, 70));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07ce\u07d5\u07c9\u07bf\u07a3\u07d8\u07d3\u07a6\u07b3\u07b4\u07b5\u07c8\u07b7\u07d6\u07d7", (byte) 23, 68));
            }

            "".length();
            if ((0x95 ^ 0x87 ^ (0xd ^ 0x1b)) < (166 + 100 - 258 + 161 ^ 11 + 165 - 32 + 29)) {
                return null;
            }

            final byte[] keyBytes = new byte[constantTable[21]];
            // The same big-endian byte extraction as in initCiphers, so identical longs give
            // identical DES keys.
            keyBytes[constantTable[0]] = (byte) (desKey >>> constantTable[22]);
            int i = constantTable[7];

            while (i < constantTable[21]) {
                keyBytes[i] = (byte) ((desKey << i * constantTable[21]) >>> constantTable[22]);
                ++i;
                "".length();
                if ((0 ^ 0x20 ^ (0xe2 ^ 0xc6)) == 0) {
                    return null;
                }
            }

            desCipher.init(constantTable[23], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[21]]));
            // The index must already hold ciphertext in encodedStrings; a null entry there makes
            // the Base64 decoder throw NullPointerException.
            decodedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Because generics are erased, the cast to T does nothing at run time, so a checked throwable
     * is thrown without being declared. The RuntimeException return type only lets callers write
     * throw sneakyThrow(t); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds this method's call site. The first call bootstraps it, and later calls reuse
     * whatever the array holds, including a cached LinkageError, which get() rethrows every time
     * instead of retrying.
     */
    private static String siteString0(int callSiteIndex, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(0);

        if (cache == null) {
            try {
                // The numeric string is the name argument handed to the bootstrap method, which
                // uses it only in its error message.
                cache = CallSiteCache.store(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "-1972094008", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String shape; createSite already checked
            // that the target matches stringSiteType. The target is read on every call, so any
            // retargeting of the MutableCallSite takes effect at once.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteIndex, seedLong);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    /**
     * Cell 1 caches the handle to _1947353592 that every siteString method shares. Reflective
     * lookup failures are stored as LinkageErrors, so each later caller gets the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginCommand30.class, "_1947353592", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.store(1, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) parameters of _1947353592; findStatic needs this
     * exact type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]
        {
            MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * The type each call site must have and that the siteString methods invoke with invokeExact.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]
        {
            int.class, long.class
        });
    }

    /**
     * Same pattern as siteString0, using cell 2; each siteString method owns a distinct cell from
     * 0 and 2 to 7.
     */
    private static String siteString1(int callSiteIndex, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(2);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "-89396530", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteIndex, seedLong);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    private static String siteString2(int callSiteIndex, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(3);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "-833919927", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteIndex, seedLong);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    private static String siteString3(int callSiteIndex, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(4);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "348704362", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteIndex, seedLong);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    private static String siteString4(int callSiteIndex, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(5);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(5, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "511465784", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteIndex, seedLong);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    private static String siteString5(int callSiteIndex, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(6);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(6, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "781995771", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteIndex, seedLong);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    private static String siteString6(int callSiteIndex, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(7);

        if (cache == null) {
            try {
                cache = CallSiteCache.store(7, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "2114167448", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callSiteIndex, seedLong);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it, and cells
     * shares these across all threads. Each cell is written once, and the first store wins.
     */
    private static final class CallSiteCache {

        /**
         * Eight cells: index 1 for the bootstrap handle and the rest for the seven siteString call
         * sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces a null cell, so when two threads race both return the entry
         * stored first, and the losing thread's result is discarded.
         */
        static CallSiteCache store(int cellIndex, Object value, LinkageError error) {
            CallSiteCache update = new CallSiteCache(value, error);
            cells.compareAndSet(cellIndex, null, update);
            return cells.get(cellIndex);
        }

        /**
         * A stored error is rethrown on every access, so a failed resolution stays failed for the
         * life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * args is (lookup, name, type), so args[2] is the requested MethodType. The result must be
         * a CallSite whose target has exactly that type. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. The identity
         * handle for the class in args[2] casts the bootstrap result to that class, or fails with
         * ClassCastException, which is wrapped as BootstrapMethodError.
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the error type follows the exception
         * type, with IncompatibleClassChangeError as the default. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }

            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Always throws through sneakyThrow; the return type exists only so callers can write
         * throw before it.
         */
        static RuntimeException rethrowUnchecked(Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
}
