/*
 * Runs a command that, given a player name as its second argument, calls the login service to
 * authenticate that player's account on behalf of the command source, then replies to the source
 * and writes an audit line. Each fixed text it shows is one of nine encrypted table entries. Each
 * linkedString method links a MutableCallSite on first use through bootstrap c; the site's target
 * decrypts the entry with a(), and the link is cached in CallSiteLinker's cell array. The static
 * initializer computes the small int and long constants used as indices, sizes, flags and keys,
 * sizes both string tables to 9 and then calls initStrings(), which must finish before any
 * decryption.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandExecutor extends CommandBase {
	
    /**
     * Passes CommandBase the plugin object, decrypted entries 0 and 1, true, false and an empty
     * array. The index for entry 0 is reverseZero & signMask = 0 & -1 = 0, and bitFlag rotates
     * 1<<27 right by 27 to give 1. The flags come from minFlag = Integer.reverse(MIN_VALUE) = 1
     * and boolFlagA = 0, and argCount is 0. run() later reaches the plugin through the inherited
     * decodedStrings field.
     */
    public LoginCommandExecutor(AuthPlugin decodedStrings) {
        super(decodedStrings, linkedString0(reverseZero & signMask, keySeedB),
                linkedString1(bitFlag, keySeedE ^ hashSeed), minFlag != 0, boolFlagA != 0,
                new String[argCount]);
    }

    // Bootstrap for every linked call site: binds it to the string decryption method "a".
    private static Object c(final MethodHandles.Lookup lookup, final String s,
                                    final MethodType mt) {
        try {
            // Looks up a static method of this class whose name is built from a one-byte array and
            // whose type is parsed from a decrypted descriptor using this class's loader. asType
            // then adapts it to the requested type mt, so callers using invokeExact with
            // (int,long)String can invoke it.
            return new MutableCallSite(lookup.findStatic(LoginCommandExecutor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u047c\u049e\u04a0\u0480\u04a4\u04c3\u04bb\u04d1\u04bd\u048c\u04ca\u04c0\u04ce\u04c8\u0491\u04b6\u04d8\u04d7\u04cf\u04d5\u04cf\u04a4", (byte) 53, 67),
                            LoginCommandExecutor.class.getClassLoader())).asType(mt));
        } catch (final Exception ex) {
            // Any lookup or parse failure becomes a RuntimeException whose message carries the
            // call-site name s and the requested type. s is used for nothing else, so the distinct
            // names passed by the linkedString methods only label errors.
            throw new RuntimeException(StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u0495\u04bb\u0497\u04c3\u04a4\u04bb\u04b6\u04a4\u049d\u04a3\u013e", (byte) 53, 65) + s +
                    StringDecoder7.B("\u0123", (byte) 53, 66) + mt.toString(), ex);
        }
    }

    @Override
    public void run(final CommandSource2 sender, final String[] args) {
        // Sources of type Sender are refused with CONSOLE_ONLY and an empty argument array
        // (zeroShiftA is 0). The accounts found below share that type, so only other source types
        // reach the login path.
        if (sender instanceof Sender) {
            MessageSender.send(sender, MessageKey.CONSOLE_ONLY, new Object[zeroShiftA]);
            return;
        }

        // lengthCheck works out to 2. Shifting 1<<27 right by 250 & 31 = 26 gives 2, and the left
        // shift by -250 & 31 = 6 overflows to 0. Any other argument count gets the usage message
        // and stops.
        if (args.length != lengthCheck) {
            Object[] usageArgs = new Object[maskF];
            // maskF is 1, so the usage message gets one argument at index zeroIndex = 0. It joins
            // decrypted entry 2 (shiftCode rotates 16 to 2), the command name lower-cased with
            // Locale.ENGLISH so the default locale's case rules cannot alter it, and entry 3
            // (maskH reverses 0xC0000000 to 3).
            usageArgs[zeroIndex] = linkedString2(shiftCode, keySeedD) + getCommandName().toLowerCase(Locale.ENGLISH)
                    + linkedString3(maskH, hashSeedB ^ hashSeedC);
            MessageSender.send(sender, MessageKey.USAGE, usageArgs);
            return;
        }

        // indexB is 1, so the player name is the second of the two arguments; the first is not
        // read here. A null lookup ends the command with PLAYER_NOT_FOUND and an empty array
        // (indexC is 0).
        Sender account = decodedStrings.getPlayerLookup().findPlayer(args[indexB]);
        if (account == null) {
            MessageSender.send(sender, MessageKey.PLAYER_NOT_FOUND, new Object[indexC]);
            return;
        }

        PlayerRegistry playerRegistry = decodedStrings.getPlayerRegistry();
        // The same registry object is used again for the block check, so it is fetched once.
        // getLoginName() on the session supplies the AuthPlayer that is checked and then
        // authenticated.
        AuthPlayer authPlayer = playerRegistry.requireSession(account).getLoginName();
        if (!authPlayer.isRegistered()) {
            // lookupFlagB is 1 and senderIndex is 0, so the message gets the account name as its
            // only argument. Unregistered accounts stop here, before the block check.
            Object[] notRegisteredArgs = new Object[lookupFlagB];
            notRegisteredArgs[senderIndex] = account.getName();
            MessageSender.send(sender, MessageKey.NOT_REGISTERED, notRegisteredArgs);
            return;
        }

        // Because this check comes after registration, a blocked and unregistered account reports
        // NOT_REGISTERED. shiftC rotates 1<<23 right by 87 & 31 = 23 to 1, and zeroIndexB is 0,
        // giving a one-element array holding the account name.
        if (playerRegistry.isLoginBlocked(account)) {
            Object[] blockedArgs = new Object[shiftC];
            blockedArgs[zeroIndexB] = account.getName();
            MessageSender.send(sender, MessageKey.LOGIN_BLOCKED, blockedArgs);
            return;
        }

        // maskI and maskG each rotate a single bit back to bit 0 (1<<22 right by 22, 1<<21 right
        // by 21), so both boolean arguments are true. This call is reached only after all four
        // guards above pass.
        decodedStrings.getLoginService().authenticate(authPlayer, account, maskI != 0, maskG != 0);
        String name = authPlayer.getUsername();
        // The reply is entry 4 (shiftB: 1<<21 right by 19 = 4), then the username, then entry 5.
        // maskC reverses 0xA0000000 to 5, and maskD rotates -1 to all ones, so the AND keeps 5.
        // The format array is empty (zeroOffset is 0).
        MessageSender.sendText(sender, linkedString4(shiftB, keyMaskC ^ keyMaskG) + name + linkedString5(maskC & maskD, keyMaskD),
                new Object[zeroOffset]);
        // The audit line joins entry 6 (shiftD: 0x0C000000 right by 25 = 6), the username, entry 7
        // (maskA = 7 ANDed with lookupFlagA = -1), the source's name and entry 8 (maskE reverses
        // 0x10000000 to 8).
        AuditLogger.log(linkedString6(shiftD, keyMaskB ^ hashSeedD) + name + linkedString7(maskA & lookupFlagA, keyMaskF)
                + sender.getName() + linkedString8(maskE, keyMaskE), new Object[zeroIndexC]);
    }

    /**
     * Integer.reverse(0) is 0. The constructor ANDs it with signMask to select entry 0.
     */
    private static int reverseZero = Integer.reverse(0);

    // Decrypts and caches the string at the given index, using a DES key derived from the given long.
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key actually used is the argument XORed with 0x4f and then with a second constant.
        // Only the first call for an index uses the key; once that entry is cached, any key
        // returns the same text.
        key = (key ^ 0x4fL);
        key = (key ^ 0x168f77046b23c5a1L);
        if (LoginCommandExecutor.decryptedCache[index] == null) {
            Cipher ks;
            SecretKeyFactory skf;
            try {
                // The cipher transformation and key factory names are built from byte arrays. A
                // lookup failure is rethrown as a RuntimeException with a decrypted message and no
                // cause attached.
                ks = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (28 + 41), (byte) (48 + 35), (byte) (4 + 43), 67, (byte) (57 + 9), (byte) (39 + 28), (byte) (3 + 44), (byte) (66 + 14), (byte) (67 + 8), (byte) (46 + 21), (byte) (2 + 81), (byte) (7 + 46), 80, (byte) (54 + 43), (byte) (68 + 32), (byte) (84 + 16), (byte) (53 + 52), (byte) (94 + 16), (byte) (38 + 65)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (13 + 56), 83}, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u045b\u0481\u045d\u0489\u046a\u0481\u047c\u046a\u0463\u0469", (byte) 24, 66));
            }
            final byte[] kb = new byte[8];
            // Splits the long into eight bytes, most significant first: byte i is (key << 8i) >>>
            // 56. For key 0x0102030405060708, kb[0] is 0x01, kb[1] = (key << 8) >>> 56 is 0x02,
            // and kb[7] is 0x08. DESKeySpec reads these eight bytes as the key.
            kb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                kb[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a newly allocated eight-byte array, the
            // same for every entry.
            ks.init(2, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // The table entry must be Base64 text. A padding or block-size failure leaves through
            // the declared checked exceptions before the slot is written, so the next call for
            // that index tries again.
            LoginCommandExecutor.decryptedCache[index] = new String(ks.doFinal(Base64.getDecoder().decode(LoginCommandExecutor.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommandExecutor.decryptedCache[index];
    }

    // Fills the table of encrypted strings read by a().
    private static void initStrings() {
        try {
            // The stored long is XORed with the same second constant that a() applies. The result
            // goes through the same most-significant-first eight-byte split as in a().
            LoginCommandExecutor.cacheKeyLong = 5755778556415678609L;
            long keyLong;
            keyLong = LoginCommandExecutor.cacheKeyLong;
            keyLong = (keyLong ^ 0x168f77046b23c5a1L);
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (62 + 6), (byte) (10 + 59), (byte) (17 + 66), (byte) (2 + 45), (byte) (7 + 60), (byte) (62 + 4), (byte) (35 + 32), (byte) (43 + 4), (byte) (59 + 21), (byte) (69 + 6), (byte) (24 + 43), (byte) (45 + 38), (byte) (40 + 13), (byte) (68 + 12), (byte) (45 + 52), (byte) (35 + 65), 100, (byte) (94 + 11), (byte) (18 + 92), 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83}, StandardCharsets.UTF_8));
            final byte[] kb2 = new byte[8];
            kb2[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                kb2[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(kb2)), new IvParameterSpec(new byte[8]));
            final int passes = 1;
            // passes is 1, so the body runs for pass 0. That case assigns all nine slots, 0
            // through 8, one per linkedString method.
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        // Each slot receives text from StringDecoder7, which a() later
                        // Base64-decodes and decrypts under the same index.
                        LoginCommandExecutor.encryptedStrings[0] = StringDecoder7.F("\u0501\u0515\u0517\u051c\u0526\u050d\u0531\u054f\u0547\u0534\u0530\u050e\u0513\u0529\u0557\u0514\u0533\u0551\u0559\u0559\u053e\u055e\u0525\u0526", (byte) 22, 70);
                        LoginCommandExecutor.encryptedStrings[1] = StringDecoder7.F("\u0506\u0518\u0549\u0546\u0538\u0546\u0547\u0544\u054a\u050a\u0544\u0508\u0558\u0528\u0549\u0534\u055a\u0524\u0539\u055a\u052c\u055e\u0525\u0526", (byte) 22, 70);
                        LoginCommandExecutor.encryptedStrings[2] = StringDecoder7.F("\u04fd\u0523\u04ff\u0527\u0528\u051e\u052e\u054f\u054c\u0524\u0552\u0531\u054d\u0517\u052e\u0526\u0546\u055a\u052f\u0532\u0560\u0538\u0525\u0526", (byte) 22, 70);
                        LoginCommandExecutor.encryptedStrings[3] = StringDecoder7.C("\u042b\u045a\u0468\u044a\u0463\u0452\u0428\u0436\u044c\u0473\u044c\u0458\u0477\u0449\u046c\u046a\u044d\u044c\u0450\u045f\u0442\u0483\u044a\u044b", (byte) 22, 67);
                        LoginCommandExecutor.encryptedStrings[4] = StringDecoder7.D("\u044e\u045e\u046e\u044a\u044b\u043e\u044e\u0436\u046b\u0466\u0453\u0432\u0444\u0437\u043a\u0448\u0438\u0478\u0479\u043d\u045b\u043e\u0457\u0487\u0465\u0453\u0475\u048a\u0469\u0463\u0480\u046d\u048a\u047b\u048b\u0484\u045f\u0460\u0495\u0475\u0473\u0451\u0472\u045f", (byte) 22, 68);
                        LoginCommandExecutor.encryptedStrings[5] = StringDecoder7.C("\u045e\u046c\u0440\u0469\u0453\u0446\u0462\u044b\u0478\u0433\u0450\u045b\u044b\u0469\u0454\u046c\u0453\u0473\u0471\u043a\u0459\u045d\u044a\u044b", (byte) 22, 67);
                        LoginCommandExecutor.encryptedStrings[6] = StringDecoder7.D("\u046e\u0440\u045a\u0465\u044e\u0433\u044b\u0461\u0447\u0465\u0435\u043f", (byte) 22, 68);
                        LoginCommandExecutor.encryptedStrings[7] = StringDecoder7.A("\u0123\u0121\u00f2\u0113\u00fc\u011c\u00f2\u00e2\u011a\u00f7\u010a\u0126\u00e6\u0121\u0107\u0132\u010d\u00f1\u00e8\u010e\u0121\u00f4\u012b\u0130\u012b\u012e\u010e\u0135\u00f7\u00fe\u0133\u013d\u0138\u0146\u0136\u0131\u0130\u013e\u00fc\u0121\u010a\u014a\u0121\u0105\u012c\u0142\u010d\u014e\u0126\u012c\u0127\u0126\u0132\u0121\u0119\u0152\u0115\u0128\u0154\u015e\u0133\u0117\u011a\u0136", (byte) 22, 65);
                        LoginCommandExecutor.encryptedStrings[8] = StringDecoder7.F("\u0502\u0507\u054c\u0521\u053d\u053f\u0526\u054a\u053d\u0523\u0514\u051a", (byte) 22, 70);
                        break;
                    case 1:
                        LoginCommandExecutor.encryptedStrings[0] = StringDecoder7.E("\u0501\u0515\u0517\u051c\u0526\u050d\u0531\u054f\u0547\u0534\u052d\u0513\u0513\u0517\u0538\u0557\u052d\u0545\u0532\u0517\u052e\u055e\u0525\u0526", (byte) 22, 69);
                        LoginCommandExecutor.encryptedStrings[1] = StringDecoder7.E("\u0506\u0518\u0549\u0546\u0538\u0546\u0547\u0544\u054a\u050a\u0543\u052c\u0538\u0546\u052e\u0548\u0547\u050e\u053b\u054b\u054e\u055e\u0525\u0526", (byte) 22, 69);
                        LoginCommandExecutor.encryptedStrings[2] = StringDecoder7.B("\u00d6\u00fc\u00d8\u0100\u0101\u00f7\u0107\u0128\u0125\u00fd\u0128\u0107\u00fa\u010e\u0125\u00fc\u012e\u0105\u012e\u012a\u00f8\u0111\u00fe\u00ff", (byte) 22, 66);
                        LoginCommandExecutor.encryptedStrings[3] = StringDecoder7.A("\u00df\u010e\u011c\u00fe\u0117\u0106\u00dc\u00ea\u0100\u0127\u0100\u00fa\u0107\u0128\u0121\u010b\u0114\u011f\u0136\u0101\u0115\u0111\u00fe\u00ff", (byte) 22, 65);
                        LoginCommandExecutor.encryptedStrings[4] = StringDecoder7.C("\u044e\u045e\u046e\u044a\u044b\u043e\u044e\u0436\u046b\u0466\u0453\u0432\u0444\u0437\u043a\u0448\u0438\u0478\u0479\u043d\u045b\u043e\u0457\u0487\u0465\u0453\u0475\u048a\u0469\u0463\u0480\u046d\u0459\u0489\u0493\u048d\u048b\u0486\u0467\u0487\u046a\u0489\u0462\u045f", (byte) 22, 67);
                        LoginCommandExecutor.encryptedStrings[5] = StringDecoder7.E("\u0539\u0547\u051b\u0544\u052e\u0521\u053d\u0526\u0553\u050e\u0529\u0522\u0526\u0533\u0534\u0549\u0534\u053a\u053b\u0518\u055c\u0560\u0521\u052c\u0562\u0542\u0546\u0564\u0559\u0537\u0526\u0541", (byte) 22, 69);
                        LoginCommandExecutor.encryptedStrings[6] = StringDecoder7.F("\u0539\u051b\u0542\u053e\u052a\u051e\u051a\u0530\u0532\u054b\u0535\u051a", (byte) 22, 70);
                        LoginCommandExecutor.encryptedStrings[7] = StringDecoder7.A("\u0123\u0121\u00f2\u0113\u00fc\u011c\u00f2\u00e2\u011a\u00f7\u010a\u0126\u00e6\u0121\u0107\u0132\u010d\u00f1\u00e8\u010e\u0121\u00f4\u012b\u0130\u012b\u012e\u010e\u0135\u00f7\u00fe\u0133\u013d\u0138\u0146\u0136\u0131\u0130\u013e\u00fc\u0121\u010a\u014a\u0121\u0105\u012c\u0142\u010d\u014e\u0126\u012c\u0127\u0126\u0132\u0121\u0133\u0111\u0116\u015e\u014e\u0127\u015e\u0149\u013b\u015f", (byte) 22, 65);
                        LoginCommandExecutor.encryptedStrings[8] = StringDecoder7.B("\u00ec\u0120\u00f9\u0123\u0101\u00db\u00f8\u011a\u0117\u010d\u0128\u00f3", (byte) 22, 66);
                        break;
                    case 2:
                        LoginCommandExecutor.encryptedStrings[0] = StringDecoder7.F("\u051a\u0508\u04ff\u0544\u051f\u051e\u054c\u054d\u053f\u0535\u052d\u051a", (byte) 22, 70);
                        break;
                    case 4:
                        LoginCommandExecutor.encryptedStrings[0] = StringDecoder7.E("\u0528\u0546\u0524\u0529\u051f\u0545\u0511\u050b\u0545\u051f\u052d\u051a", (byte) 22, 69);
                        break;
                    default:
                        continue;
                }
            }
        } catch (final Throwable thrown) {
            // Any failure, checked cipher exceptions included, leaves unwrapped through rethrow.
            // Raised during static initialization, a non-Error failure surfaces as
            // ExceptionInInitializerError at first use of the class.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The unchecked cast to the type parameter lets a checked Throwable escape a method that
        // declares none. The RuntimeException return type exists only so callers can write throw
        // rethrow(t); the method never returns normally.
        throw (T)t;
    }

    private static String linkedString0(final int index, final long key) {
        // Cell 0 holds this method's link. On first use, site() calls the bootstrap handle with a
        // lookup, a name and the (int,long)String type, and keep stores either the resulting site
        // or the LinkageError, so later calls skip linking.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static call type to match (int,long)String exactly, hence
            // the String cast and the int and long arguments. The target runs a() with this index
            // and key, and get() rethrows a stored LinkageError instead.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            // pass rethrows whatever a() or linking threw, checked exceptions included, without
            // wrapping.
            throw CallSiteLinker.pass(t2);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. failure() turns reflective lookup errors into matching
        // LinkageErrors, which are stored, so every later call rethrows the same error.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommandExecutor.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must equal c's parameter and return types exactly for findStatic to find it.
        final Class[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType concatType() {
        // The one type shared by every linked site and checked by site() against each target: an
        // int index and a long key returning String, the signature of the linkedString methods and
        // of a().
        final Class[] array = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, array);
    }

    private static String linkedString1(final int index, final long key) {
        // Same linking scheme as linkedString0, but in cell 2. Cell numbers run one past entry
        // numbers from here on because cell 1 holds the bootstrap handle.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

    private static String linkedString2(final int index, final long key) {
        // Cell 3. run() calls it with index 2 for the start of the usage text.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

    private static String linkedString3(final int index, final long key) {
        // Cell 4. run() calls it with index 3 for the end of the usage text.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

    private static String linkedString4(final int index, final long key) {
        // Cell 5. run() calls it with index 4, the text before the username in the reply.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

    private static String linkedString5(final int index, final long key) {
        // Cell 6. run() calls it with index 5, the text after the username in the reply.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

    private static String linkedString6(final int index, final long key) {
        // Cell 7. run() calls it with index 6, the start of the audit line.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8c", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

    private static String linkedString7(final int index, final long key) {
        // Cell 8. run() calls it with index 7, the text between the username and the source name
        // in the audit line.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8f", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

    private static long keySeedB;
    private static long cacheKeyLong;
    private static int arrayLength;
    private static int zeroOffset;
    /**
     * Sizes encryptedStrings, while arrayLength sizes decryptedCache; both come out as 9.
     */
    private static int decryptedCount;
    private static int minFlag;
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static int indexB;
    private static int maskE;
    private static int bitFlag;
    private static int indexC;
    private static long keyMaskB;
    private static int shiftCode;
    private static int shiftB;
    private static int signMask;
    private static int lookupFlagB;
    private static long keySeedD;
    private static long hashSeedB;
    private static int senderIndex;
    private static int maskI;
    private static int shiftC;
    private static int argCount;

    private static int boolFlagA;
    private static int lengthCheck;
    private static int zeroIndex;
    private static long keyMaskC;
    private static long keySeedE;
    private static int maskD;
    private static int maskC;
    private static int maskF;
    private static int zeroShiftA;
    private static int lookupFlagA;
    private static int maskH;
    private static long keyMaskG;
    private static int shiftD;
    /**
     * Table of encrypted text. It is written only by initStrings() and read by a() at the given
     * index.
     */
    private static String[] encryptedStrings;
    private static int zeroIndexC;
    private static long keyMaskF;
    private static long hashSeed;
    private static int maskA;
    private static int maskG;
    private static int zeroIndexB;
    private static long keyMaskD;
    private static long keyMaskE;
    private static long hashSeedD;
    private static long hashSeedC;

    static {
        // Each constant is made with Integer.reverse, Long.reverse or a rotate written as x >>> n
        // | x << -n. Java masks int shift distances to their low five bits, so 134217728 >>> 27 |
        // 134217728 << -27 is 1<<27 rotated right by 27, which is 1.
        LoginCommandExecutor.signMask = Integer.reverse(-1);
        // Only three long seeds occur. keySeedB, keySeedD, keyMaskD, keyMaskF and keyMaskE share
        // one, so entries 0, 2, 5, 7 and 8 get the same key. The XORs passed with entries 1, 3, 4
        // and 6 each combine the same two remaining seeds, so they give equal keys too.
        LoginCommandExecutor.keySeedB = Long.reverse(8870383863281813490L);
        LoginCommandExecutor.bitFlag = 134217728 >>> 27 | 134217728 << -27;
        LoginCommandExecutor.keySeedE = Long.reverse(-8567553893896747022L);
        LoginCommandExecutor.hashSeed = Long.reverse(-1008806316530991104L);
        LoginCommandExecutor.minFlag = Integer.reverse(Integer.MIN_VALUE);
        LoginCommandExecutor.boolFlagA = Integer.reverse(0);
        LoginCommandExecutor.argCount = Integer.reverse(0);
        LoginCommandExecutor.zeroShiftA = 0 >>> 81 | 0 << ~81 + 1;
        LoginCommandExecutor.lengthCheck = (134217728 >>> 250 | 134217728 << -250) & ~0;
        LoginCommandExecutor.maskF = Integer.reverse(Integer.MIN_VALUE);
        LoginCommandExecutor.zeroIndex = Integer.reverse(0);
        LoginCommandExecutor.shiftCode = 16 >>> 35 | 16 << -35;
        LoginCommandExecutor.keySeedD = Long.reverse(8870383863281813490L);
        LoginCommandExecutor.maskH = Integer.reverse(-1073741824);
        LoginCommandExecutor.hashSeedB = Long.reverse(-8567553893896747022L);
        LoginCommandExecutor.hashSeedC = Long.reverse(-1008806316530991104L);
        LoginCommandExecutor.indexB = Integer.reverse(Integer.MIN_VALUE);
        LoginCommandExecutor.indexC = Integer.reverse(0);
        LoginCommandExecutor.lookupFlagB = Integer.reverse(Integer.MIN_VALUE);
        LoginCommandExecutor.senderIndex = (0 >>> 116 | 0 << ~116 + 1) & ~0;
        LoginCommandExecutor.shiftC = (8388608 >>> 87 | 8388608 << ~87 + 1) & ~0;
        LoginCommandExecutor.zeroIndexB = Integer.reverse(0);
        LoginCommandExecutor.maskI = (4194304 >>> 182 | 4194304 << -182) & ~0;
        LoginCommandExecutor.maskG = (2097152 >>> 149 | 2097152 << -149) & ~0;
        LoginCommandExecutor.shiftB = 2097152 >>> 51 | 2097152 << ~51 + 1;
        LoginCommandExecutor.keyMaskC = Long.reverse(-8567553893896747022L);
        LoginCommandExecutor.keyMaskG = Long.reverse(-1008806316530991104L);
        LoginCommandExecutor.maskC = Integer.reverse(-1610612736);
        LoginCommandExecutor.maskD = (-1 >>> 10 | -1 << -10) & ~0;
        LoginCommandExecutor.keyMaskD = Long.reverse(8870383863281813490L);
        LoginCommandExecutor.zeroOffset = (0 >>> 64 | 0 << -64) & ~0;
        LoginCommandExecutor.shiftD = 201326592 >>> 121 | 201326592 << -121;
        LoginCommandExecutor.keyMaskB = Long.reverse(-8567553893896747022L);
        LoginCommandExecutor.hashSeedD = Long.reverse(-1008806316530991104L);
        LoginCommandExecutor.maskA = Integer.reverse(-536870912);
        LoginCommandExecutor.lookupFlagA = Integer.reverse(-1);
        LoginCommandExecutor.keyMaskF = Long.reverse(8870383863281813490L);
        LoginCommandExecutor.maskE = Integer.reverse(268435456);
        LoginCommandExecutor.keyMaskE = Long.reverse(8870383863281813490L);
        LoginCommandExecutor.zeroIndexC = Integer.reverse(0);
        LoginCommandExecutor.arrayLength = Integer.reverse(-1879048192);
        LoginCommandExecutor.decryptedCount = Integer.reverse(-1879048192);
        // Both tables must exist before initStrings() fills slots 0 to 8 and before any a() call.
        // Here they are created after their sizes (9) are assigned.
        LoginCommandExecutor.decryptedCache = new String[LoginCommandExecutor.arrayLength];
        LoginCommandExecutor.encryptedStrings = new String[LoginCommandExecutor.decryptedCount];
        // Runs last because it needs every field above. Any failure in it aborts class
        // initialization.
        initStrings();
    }

    /**
     * Immutable holder for either a linked value or the LinkageError that linking raised. get()
     * throws the error whenever one is present, so the value is returned only for successful
     * links.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object expect, final LinkageError update) {
            // compareAndSet from null means the first stored entry wins. A thread that loses a
            // race reads back the winner's entry, so all callers of a cell share one site or one
            // error, and a stored failure is never retried.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(expect, update));
            return CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // Invokes the bootstrap with the lookup, name and type. Only a CallSite whose
                // target type equals the requested type args[2] is accepted. The
                // ClassCastException and WrongMethodTypeException thrown here are wrapped in
                // BootstrapMethodError like any other non-Error; Errors propagate unchanged.
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires a bootstrap whose first of at least two parameters is a Lookup. Its
                // result is passed through an identity handle for class args[2], which casts it to
                // that class. A failed cast or a bootstrap exception becomes BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // Maps a reflective exception to the LinkageError a normal link would raise. An
            // existing LinkageError cause is returned as is. Otherwise, for example, a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
            // message whose cause is that exception; unlisted kinds become
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Same unchecked rethrow technique as the outer rethrow, reachable from the
            // linkedString methods.
            throw (T)t;
        }

        static {
            // Ten cells: 0 and 2 to 9 belong to the nine linkedString methods, and 1 holds the
            // bootstrap handle.
            cells = new AtomicReferenceArray<CallSiteLinker>(10);
        }
    }

    private static String linkedString8(final int index, final long key) {
        // Cell 9, the last slot. run() calls it with index 8, the end of the audit line.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e92", concatType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable t2) {
            throw CallSiteLinker.pass(t2);
        }
    }

}
