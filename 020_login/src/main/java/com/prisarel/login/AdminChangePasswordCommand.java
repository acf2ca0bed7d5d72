/*
 * Implements an administrator command that sets a new password on another player's account and
 * reports the outcome. run checks the argument count, resolves the account, and checks
 * registration, length bounds and sameness with the current password. It then fires a
 * change-password event, and only if that call returns true does it update the password under the
 * account's lock, log it, fire an update event, notify the player if online and report back with
 * the elapsed time. Every fixed text comes from a lazily linked call site per index. That site's
 * target decrypts an entry of encryptedMessages, filled by the static initializer, and caches it
 * in decryptedCache.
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
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Inherits label, argument handling and the plugin reference from AbstractCommandHandler; this
 * class adds only the run logic and the string-resolution machinery that run and the constructor
 * depend on.
 */
public class AdminChangePasswordCommand extends AbstractCommandHandler {

    // key material passed to the linked string sites
    private static final long SITE_KEY = Long.reverse(8577314673245041319L);
    /**
     * Computed once at class initialization, like SITE_KEY; each text lookup passes one of these
     * two keys together with its index, and the pairing per index is fixed at the call.
     */
    private static final long SITE_KEY_MIXED = Long.reverse(9153775425548464807L) ^ Long.reverse(576460752303423488L);

    /**
     * Assigned only in the static initializer and not read elsewhere in this class.
     */
    private static long cipherKeySeed;
    /**
     * One slot per message index 0 to 12; a null slot means not yet decrypted, so each entry is
     * decoded at most once per slot fill and then served from here.
     */
    private static final String[] decryptedCache = new String[13];
    /**
     * Encrypted, Base64-encoded message texts filled by the static initializer; its length of 13
     * matches decryptedCache, so any index valid for one is valid for the other.
     */
    private static final String[] encryptedMessages = new String[13];

    /**
     * Both strings handed to the superclass are resolved here, during construction, through call
     * sites 0 and 1, so a linking or decryption failure surfaces as an exception from this
     * constructor.
     */
    public AdminChangePasswordCommand(PluginHost plugin) {
        super(plugin, linkedString0(0, SITE_KEY), linkedString1(1, SITE_KEY_MIXED), true, false, createArgumentNames());
    }

    /**
     * Builds the one-entry argument-name array the superclass takes; its text is resolved through
     * call site 2 with index 2.
     */
    private static String[] createArgumentNames() {
        String[] names = new String[1];
        names[0] = linkedString2(2, SITE_KEY_MIXED);
        return names;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants to give the 64-bit value whose bytes
        // become the cipher key, so the same index decrypts correctly only with the key paired
        // with it at the call site.
        long mixedKey = key ^ 0x10L ^ 0xE5AD58062F23E1C2L;
        // Decryption runs only on a cache miss; two threads missing at once may both decrypt, and
        // each stores an equal string, so the later write changes nothing.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (55 + 14),
                        (byte) (21 + 62), (byte) (18 + 29), (byte) (15 + 52), (byte) (14 + 52), (byte) (14 + 53),
                        (byte) (14 + 33), 80, 75, (byte) (61 + 6), (byte) (5 + 78), (byte) (43 + 10), (byte) (64 + 16),
                        (byte) (48 + 49), (byte) (68 + 32), (byte) (8 + 92), (byte) (17 + 88), (byte) (82 + 28),
                        (byte) (63 + 40)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (4 + 65), 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception, while failures from key generation, init and decryption below
                // propagate as the checked exceptions this method declares.
                throw new RuntimeException(StringDecoder7.A("\u016e\u017b\u017a\u013d\u017d\u0179\u0174\u017d\u0188\u0177\u0144\u0182\u0186\u017f\u0182\u0188\u014a\u04e0\u04e1\u04d6\u04e2\u04d9\u04d4\u04e0\u04d9\u04ed\u04cd\u04cc\u04bb\u04d0\u04cc\u04f3", (byte) 70, 65));
            }
            // Splits mixedKey into 8 bytes, most significant first. For mixedKey
            // 0x0102030405060708, byte 0 is 0x01 from the shift by 56, and byte 3 is (mixedKey <<
            // 24) >>> 56 = 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                // Shifting left by 8 times byteIndex drops the higher bytes, and the unsigned
                // shift right by 56 brings the wanted byte down to the low 8 bits before the
                // narrowing cast.
                keyBytes[byteIndex] = (byte) (mixedKey << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the 8 key bytes and the IV is 8 zero
            // bytes, so the same index and key always give the same plaintext.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded first, then the ciphertext is decrypted and read as UTF-8. A
            // ciphertext that does not fit the key raises BadPaddingException or
            // IllegalBlockSizeException and leaves the slot null, so the next call retries.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedMessages[index])), StandardCharsets.UTF_8);
        }
        // Reached on both the miss and the hit path, so callers always get the cached instance for
        // that index.
        return decryptedCache[index];
    }

    static {
        // Runs before any static method of this class, so encryptedMessages is filled before any
        // call site can reach the decrypting method.
        try {
            cipherKeySeed = -1924126055573155586L;
            long key = cipherKeySeed ^ 0xE5AD58062F23E1C2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (3 + 66),
                    (byte) (41 + 42), (byte) (10 + 37), 67, (byte) (3 + 63), (byte) (5 + 62), (byte) (28 + 19),
                    (byte) (32 + 48), 75, (byte) (43 + 24), (byte) (54 + 29), (byte) (3 + 50), (byte) (79 + 1),
                    (byte) (5 + 92), (byte) (75 + 25), (byte) (15 + 85), (byte) (18 + 87), (byte) (52 + 58),
                    (byte) (93 + 10)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            int offset = 0;
            keyBytes[offset++] = (byte) ((int) (key >>> 56));
            for (int shift = 1; shift < 8; ++shift) {
                keyBytes[offset++] = (byte) ((int) (key << shift * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first stage runs
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; ++stage) {
                switch (stage) {
                    case 0:
                        // Fills all 13 entries, indices 0 to 12, each from StringDecoder7; these
                        // are the Base64 texts that the decrypting method later decodes by index.
                        encryptedMessages[0] = StringDecoder7.C("\u04a4\u0480\u0465\u045f\u0488\u049f\u0495\u047e\u04a4\u046a\u0478\u049c\u048f\u049e\u04ab\u0492\u046d\u049c\u04a3\u04a6\u0469\u0490\u047d\u047e", (byte) 39, 67);
                        encryptedMessages[1] = StringDecoder7.F("\u0517\u053b\u055f\u055b\u0518\u053b\u0551\u052f\u0537\u055c\u052f\u0551\u0531\u0528\u0533\u0566\u0557\u0524\u0567\u055f\u0569\u052d\u0552\u053d\u052f\u0572\u0549\u0550\u0535\u056c\u0536\u0569\u054c\u0538\u055a\u0576\u054d\u0573\u056e\u056b\u057c\u053f\u0540\u0557\u0553\u0555\u055f\u055c\u0543\u0545\u0544\u0565\u055f\u0569\u0556\u0557", (byte) 39, 70);
                        encryptedMessages[2] = StringDecoder7.F("\u055d\u0539\u051e\u0518\u0541\u0558\u054e\u0537\u055d\u0523\u0530\u0560\u0546\u0561\u0546\u0566\u0527\u0565\u0549\u0545\u0570\u055f\u0536\u0537", (byte) 39, 70);
                        encryptedMessages[3] = StringDecoder7.A("\u00ff\u0107\u013c\u0127\u0104\u011c\u0148\u013c\u014a\u0149\u0147\u0149\u0110\u014c\u0126\u012e\u0142\u0127\u0144\u014f\u0148\u0133\u0120\u0121", (byte) 39, 65);
                        encryptedMessages[4] = StringDecoder7.D("\u046b\u0482\u047c\u045c\u0479\u0495\u049c\u0498\u049f\u049a\u0485\u0487\u048d\u049a\u04a2\u049c\u0489\u049c\u046b\u0468\u04b3\u0481\u0499\u0475\u046d\u0492\u04ae\u04b2\u04aa\u04b3\u0492\u0498\u04bf\u048e\u04c4\u04be\u04a5\u047e\u04ba\u04a5\u049d\u04c5\u04a9\u0492", (byte) 39, 68);
                        encryptedMessages[5] = StringDecoder7.A("\u0142\u011c\u00ff\u0134\u011a\u011e\u0144\u012b\u0148\u0142\u011c\u0115", (byte) 39, 65);
                        encryptedMessages[6] = StringDecoder7.E("\u0517\u0553\u0556\u0537\u054a\u053f\u0534\u051f\u051f\u0532\u053c\u0540\u0545\u0542\u0535\u0536\u053c\u0524\u0539\u052e\u052c\u055c\u0568\u052a\u055f\u0532\u0535\u0550\u054c\u0547\u054b\u0553\u0557\u057c\u0576\u0559\u055b\u0550\u0563\u054e\u0554\u055a\u055e\u057a\u0569\u0545\u0561\u055d\u056a\u053f\u056b\u057a\u057f\u058f\u0556\u0557", (byte) 39, 69);
                        encryptedMessages[7] = StringDecoder7.D("\u0479\u048c\u0476\u0499\u045e\u04a4\u047f\u0479\u0475\u047a\u0479\u0472", (byte) 39, 68);
                        encryptedMessages[8] = StringDecoder7.C("\u0459\u0479\u0463\u0497\u0473\u0495\u047c\u0474\u049c\u048b\u0499\u046b\u0497\u0466\u04aa\u046a\u0465\u046b\u049f\u04a7\u04b3\u0472\u04aa\u049b\u04b3\u0498\u048a\u04a8\u0497\u049b\u04b3\u049c\u0479\u048d\u0492\u049e\u04b2\u04a0\u04c6\u04bb\u04c1\u0497\u049e\u04ca\u048c\u04c1\u04c5\u048c\u0493\u04d5\u04ae\u0490\u04d0\u04c8\u04a7\u048c\u04a3\u04bb\u04d8\u04ca\u04cf\u04be\u04bc\u04c3", (byte) 39, 67);
                        encryptedMessages[9] = StringDecoder7.A("\u0111\u011b\u0127\u0100\u0105\u0121\u0123\u0148\u011c\u0140\u0145\u011b\u0128\u014c\u014d\u014a\u0137\u014a\u0159\u0141\u012e\u0133\u0120\u0121", (byte) 39, 65);
                        encryptedMessages[10] = StringDecoder7.B("\u0130\u0111\u0149\u0112\u011f\u0119\u0126\u011c\u013f\u0118\u011c\u0115", (byte) 39, 66);
                        encryptedMessages[11] = StringDecoder7.E("\u054c\u0530\u0535\u053f\u0532\u0520\u0538\u0519\u053f\u051b\u0541\u0553\u0554\u0541\u0521\u0546\u0537\u053e\u0567\u0529\u0543\u0544\u0541\u0531\u0526\u054c\u056a\u054b\u0545\u0562\u0550\u055b\u0574\u0558\u0553\u055d\u054e\u056d\u056a\u0553\u0571\u055f\u0584\u054b", (byte) 39, 69);
                        encryptedMessages[12] = StringDecoder7.B("\u0101\u0105\u0135\u0117\u0124\u011f\u0137\u013c\u014e\u014a\u0128\u0115", (byte) 39, 66);
                        break;
                    case 1:
                        encryptedMessages[0] = StringDecoder7.B("\u0147\u0123\u0108\u0102\u012b\u0142\u0138\u0121\u0147\u010d\u011b\u0143\u012a\u010b\u0123\u0133\u014e\u010d\u0148\u0130\u0133\u0133\u0120\u0121", (byte) 39, 66);
                        encryptedMessages[1] = StringDecoder7.E("\u0517\u053b\u055f\u055b\u0518\u053b\u0551\u052f\u0537\u055c\u052f\u0551\u0531\u0528\u0533\u0566\u0557\u0524\u0567\u055f\u0569\u052d\u0552\u053d\u052f\u0572\u0549\u0550\u0535\u056c\u0536\u0569\u054c\u0538\u055a\u0576\u054d\u0573\u056e\u056b\u057c\u053f\u053d\u0559\u0556\u0543\u055e\u0561\u057a\u057a\u0567\u0560\u057d\u058f\u0556\u0557", (byte) 39, 69);
                        encryptedMessages[2] = StringDecoder7.A("\u0147\u0123\u0108\u0102\u012b\u0142\u0138\u0121\u0147\u010d\u0118\u011d\u012c\u0127\u0110\u0114\u0131\u0115\u0145\u0125\u0144\u0127\u0115\u0139\u0159\u012b\u011b\u014a\u012e\u0120\u0163\u0139", (byte) 39, 65);
                        encryptedMessages[3] = StringDecoder7.C("\u045c\u0464\u0499\u0484\u0461\u0479\u04a5\u0499\u04a7\u04a6\u04a3\u0483\u049d\u048f\u046b\u048a\u04a9\u0486\u046d\u0484\u04ac\u04a6\u047d\u047e", (byte) 39, 67);
                        encryptedMessages[4] = StringDecoder7.C("\u046b\u0482\u047c\u045c\u0479\u0495\u049c\u0498\u049f\u049a\u0485\u0487\u048d\u049a\u04a2\u049c\u0489\u049c\u046b\u0468\u04b3\u0481\u0499\u0475\u046d\u0492\u04ae\u04b2\u04aa\u04b3\u0492\u0498\u047a\u04b1\u04a2\u04a1\u0483\u04c9\u04b9\u04bb\u049b\u04a4\u0484\u0492", (byte) 39, 67);
                        encryptedMessages[5] = StringDecoder7.B("\u011a\u0121\u0141\u0137\u011f\u0125\u00fe\u0117\u013a\u0106\u0128\u0115", (byte) 39, 66);
                        encryptedMessages[6] = StringDecoder7.E("\u0517\u0553\u0556\u0537\u054a\u053f\u0534\u051f\u051f\u0532\u053c\u0540\u0545\u0542\u0535\u0536\u053c\u0524\u0539\u052e\u052c\u055c\u0568\u052a\u055f\u0532\u0535\u0550\u054c\u0547\u054b\u0553\u0557\u057c\u0576\u0559\u055b\u0550\u0563\u054e\u0554\u055a\u0561\u0561\u0575\u0543\u058a\u0585\u0554\u0587\u0586\u0545\u055d\u058f\u0556\u0557", (byte) 39, 69);
                        encryptedMessages[7] = StringDecoder7.E("\u054f\u0525\u051b\u0518\u0539\u053b\u0550\u0552\u052f\u0540\u051d\u052b", (byte) 39, 69);
                        encryptedMessages[8] = StringDecoder7.F("\u0512\u0532\u051c\u0550\u052c\u054e\u0535\u052d\u0555\u0544\u0552\u0524\u0550\u051f\u0563\u0523\u051e\u0524\u0558\u0560\u056c\u052b\u0563\u0554\u056c\u0551\u0543\u0561\u0550\u0554\u056c\u0555\u0532\u0546\u054b\u0557\u056b\u0559\u057f\u0574\u057a\u0550\u0557\u0583\u0545\u057a\u057e\u0545\u054c\u058e\u0567\u0549\u0589\u0583\u0561\u0583\u054f\u056c\u0548\u0581\u0571\u0586\u0572\u0552", (byte) 39, 70);
                        encryptedMessages[9] = StringDecoder7.E("\u0527\u0531\u053d\u0516\u051b\u0537\u0539\u055e\u0532\u0556\u055b\u054f\u0531\u0531\u055a\u0539\u0562\u0537\u054a\u056a\u053d\u054a\u052d\u0551\u052e\u0571\u054f\u052f\u0535\u056a\u0574\u0558", (byte) 39, 69);
                        encryptedMessages[10] = StringDecoder7.E("\u0538\u050f\u053e\u0527\u0548\u051b\u0562\u0555\u0563\u0566\u0525\u052b", (byte) 39, 69);
                        encryptedMessages[11] = StringDecoder7.D("\u0493\u0477\u047c\u0486\u0479\u0467\u047f\u0460\u0486\u0462\u0488\u049a\u049b\u0488\u0468\u048d\u047e\u0485\u04ae\u0470\u048a\u048b\u0488\u0478\u046d\u0493\u04b1\u0492\u048c\u04a9\u0497\u04a2\u0475\u0493\u0480\u047e\u0479\u04c3\u04c0\u0483\u049e\u0482\u04c2\u04a9\u04a5\u04aa\u04a8\u048d\u04b2\u04b5\u04b5\u04b6\u04b1\u04b0\u049d\u049e", (byte) 39, 68);
                        encryptedMessages[12] = StringDecoder7.D("\u048d\u047a\u0457\u0498\u0467\u0476\u04a6\u04ab\u04aa\u049b\u048b\u0485\u049c\u047c\u048f\u0484\u046c\u04b3\u04a9\u049f\u04a1\u0480\u047d\u047e", (byte) 39, 68);
                        break;
                    case 2:
                        encryptedMessages[0] = StringDecoder7.E("\u0530\u055a\u055f\u0548\u053e\u0536\u0519\u052b\u0563\u055c\u0560\u052b", (byte) 39, 69);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedMessages[0] = StringDecoder7.A("\u012e\u011f\u011f\u0141\u013e\u0145\u0123\u012b\u0125\u0101\u0127\u0111\u010e\u0113\u0135\u0154\u0127\u0129\u0111\u014c\u0148\u0148\u0127\u013d\u013e\u0150\u011b\u0140\u0122\u0161\u0134\u0150", (byte) 39, 65);
                }
            }
        } catch (Throwable thrown) {
            // Any throwable is rethrown unchanged; the JVM reports a non-Error thrown from a
            // static initializer as ExceptionInInitializerError, after which the class is
            // unusable.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the linked string sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name and a descriptor built at run time,
            // and adapts it with asType to the site type requested. That adaptation lets
            // Linkage.site's exact type check pass, and the result is wrapped in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(AdminChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012b\u014d\u014f\u012f\u0153\u0172\u016a\u0180\u016c\u013b\u0179\u016f\u017d\u0177\u0140\u0165\u0187\u0186\u017e\u0184\u017e\u0153",
                            (byte) 66, 66), AdminChangePasswordCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // The name argument is used only in this error text; any lookup or adaptation failure
            // becomes a RuntimeException carrying the site name and type, with the original
            // exception as its cause.
            throw new RuntimeException(StringDecoder7.B("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04d8\u04d9\u04ce\u04da\u04d1\u04cc\u04d8\u04d1\u04e5\u04c5\u04c4\u04b3\u04c8\u04c4\u04eb\u015d",
                    (byte) 66, 66) + name + StringDecoder7.E("\u0538", (byte) 66, 69)
                    + type.toString(), exception);
        }
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // Exactly three arguments are required, and args[1] and args[2] are read below; any other
        // count only sends the usage message and stops.
        if (args.length != 3) {
            // The label is lowercased with Locale.ENGLISH so that the usage text does not change
            // with the server's default locale, for example one where 'I' does not lowercase to
            // 'i'.
            Messages.sendMessage(sender, MessageKey2.WRONG_USAGE, linkedString3(3, SITE_KEY) + this.getLabel().toLowerCase(Locale.ENGLISH) + linkedString4(4, SITE_KEY_MIXED));
            return;
        }

        // Started before account resolution, so the time reported at the end covers lookup,
        // checks, events and the update.
        Stopwatch stopwatch = new Stopwatch();
        AccountValidator validator = this.plugin.getAccountValidator();
        // A null result ends the command here; this method sends nothing further in that case.
        AccountRecord2 account = validator.resolveAccount(sender, super.name, args, args[1]);
        if (account == null) {
            return;
        }

        if (!account.isRegistered()) {
            Messages.sendMessage(sender, MessageKey2.NOT_REGISTERED);
            return;
        }

        String password = args[2];
        int passwordLength = password.length();
        // Both bounds are inclusive: a length equal to MIN_PASSWORD_LENGTH or to
        // MAX_PASSWORD_LENGTH is accepted. With a minimum of 4, a 4-character password passes and a
        // 3-character one fails.
        if (passwordLength < Clock.MIN_PASSWORD_LENGTH.getInt()) {
            Messages.sendMessage(sender, MessageKey2.PASSWORD_TOO_SHORT);
            return;
        }
        if (passwordLength > Clock.MAX_PASSWORD_LENGTH.getInt()) {
            Messages.sendMessage(sender, MessageKey2.PASSWORD_TOO_LONG);
            return;
        }

        // Rejects a new password equal to the current one before any event is fired, so no event
        // is raised for a no-op change.
        if (validator.isSamePassword(account, password)) {
            Messages.sendMessage(sender, MessageKey2.SAME_PASSWORD);
            return;
        }

        String accountName = account.getName();
        // The online player is looked up by the account's name and is null when the player is
        // absent; later steps treat null as offline.
        AuthPlayer authPlayer = this.plugin.getPlayerManager().getPlayer(accountName);
        // Prefers the online player's UUID and falls back to the one stored on the account, so
        // events get a UUID even for offline players.
        UUID playerUuid = authPlayer != null ? authPlayer.getUniqueId() : account.getUniqueId();

        // Event
        if (this.plugin.callEvent(
                EventEnum.CHANGE_PASSWORD,
                authPlayer,
                playerUuid,
                accountName,
                ChangePasswordSource.BY_ADMIN
        )) {
            // change password
            synchronized (account.lock) {
                // Reached only when the change-password event call returned true; a false return
                // ends the command silently. Holding account.lock makes the update, logging,
                // second event and feedback one unit with respect to other code that locks the
                // same object.
                if (!validator.updatePassword(account, password)) {
                    // On failure the admin gets the failure message and the target player gets the
                    // failure sound, and the log line and update event below are skipped.
                    Messages.sendMessage(sender, MessageKey2.CHANGE_FAILED);
                    Messages.playSoundDefaultFor(authPlayer, NoticeType.FAILURE);
                    return;
                }

                // console
                Logger2.info(linkedString5(5, SITE_KEY) + accountName + linkedString6(6, SITE_KEY_MIXED) + sender.getName() + linkedString7(7, SITE_KEY_MIXED));

                // event
                this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT,
                        authPlayer,
                        playerUuid,
                        accountName,
                        password,
                        UpdatePasswordSource.BY_ADMIN);

                // notice the user
                if (authPlayer != null) {
                    // Only an online player is told; an offline player gets no notice from this
                    // command.
                    Messages.sendToSender(authPlayer, MessageKey2.PASSWORD_CHANGED_BY_ADMIN);
                }

                // user feedback
                Messages.playSound(sender, NoticeType.SUCCESS, 15.0F, 3.0F);
                // The admin's confirmation wraps the account name between texts 8 and 9; text 10
                // follows as a separate message.
                Messages.sendFormatted(sender, linkedString8(8, SITE_KEY_MIXED) + accountName + linkedString9(9, SITE_KEY_MIXED));
                Messages.sendFormatted(sender, linkedString10(10, SITE_KEY));
                // The elapsed milliseconds since the stopwatch started are placed between texts 11
                // and 12.
                Messages.sendFormatted(sender, linkedString11(11, SITE_KEY) + stopwatch.elapsed(TimeUnit.MILLISECONDS, 2) + linkedString12(12, SITE_KEY));
            }
        }
    }

    /**
     * Casting to the type parameter T is erased at compile time, so any throwable, checked or not,
     * leaves unwrapped without a throws clause; the RuntimeException return type only lets callers
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site 0 on first use and caches it in Linkage cell 0. Later calls reuse that cell,
     * including a cached LinkageError that get() rethrows, so a failed link is not retried.
     */
    private static String linkedString0(int index, long key) {
        // Cell numbers are fixed per method: this site uses cell 0, the bootstrap handle uses cell
        // 1, and linkedString1 to linkedString12 use cells 2 to 13, so the cell is one higher than
        // the index from there on.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap is called with this class's lookup, a site name and the (int,
                // long) to String type; Linkage.site checks the result before it is cached.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows this same error
                // from get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly: int and long arguments
            // and a String result, which the cast supplies and which siteType and c's asType
            // guarantee.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target, including the checked exceptions of the decrypting
            // method, are rethrown as they are, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle to the bootstrap method c once and shares it through cell 1 for every
     * string site.
     */
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is read first so that only the first caller pays for the reflective lookup.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(AdminChangePasswordCommand.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so get() can throw it without a checked type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if resolution failed; otherwise returns the same handle
        // on every call.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's parameters and Object return, as findStatic needs an exact signature match to
     * find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site must have: an int index and a long key in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as linkedString0, but keyed to cell 2 while the caller passes index 1.
     */
    private static String linkedString1(int index, long key) {
        // Cells are separate per method even where two methods pass the same site name to the
        // bootstrap, so each links its own call site.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String linkedString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String linkedString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String linkedString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String linkedString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String linkedString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    private static String linkedString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    private static String linkedString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    private static String linkedString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    private static String linkedString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

    private static String linkedString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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

    // Holds a lazily linked call site or bootstrap handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Holds 14 cells: 13 string sites plus the shared bootstrap handle. An empty cell means
         * not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a value only into an empty cell, so when threads race the first
         * result wins. Every racer then reads back that same winner, and a later success cannot
         * replace a cached failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holds either a value or an error, and the error takes precedence, so a failed
         * link throws here on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given lookup, name and type, then requires a CallSite whose
         * target type equals the requested type, arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Any mismatch, such as a handle not adapted to (int, long) to String, is rejected
                // here rather than failing later at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; any other throwable, including the
                // ClassCastException and WrongMethodTypeException thrown above, is wrapped in
                // BootstrapMethodError, a LinkageError the callers catch and cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError a direct link would have raised,
         * keeping an existing LinkageError cause as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default applies when no more specific case below matches; each later check
            // overrides it. For example, NoSuchMethodException becomes NoSuchMethodError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself, so the stack trace still reaches the root failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method; callers write throw Linkage.pass(x)
         * so the compiler knows control ends there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
