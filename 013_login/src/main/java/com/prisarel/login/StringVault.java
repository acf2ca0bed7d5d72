/*
 * Implements a command that starts a login countdown. handle sends the sender a message and logs
 * the sender's name with a status text. It then reads an optional second argument as the countdown
 * length and passes it to LoginCountdown.startCountdown. The texts that handle and the constructor
 * use sit in a static table of seven Base64 strings; a() decrypts each one with a DES key on first
 * use and caches it. They are reached through linkString0 to linkString6, each of which builds a
 * call site once through the bootstrap c, keeps it in a CallSiteLinker.cells slot and invokes it
 * with an index and a seed. The static initializer must run first, since it sizes both tables and
 * fills encryptedStrings.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends Command2: the constructor passes two texts and two flags up, and handle overrides
 * Command2's handler with the countdown logic.
 */
public class StringVault extends Command2 {

    /**
     * Index of the constructor's first text; reversing zero gives 0.
     */
    private static int firstIndex = Integer.reverse(0);
    /**
     * Set to 1 in the static block, the index of the constructor's second text.
     */
    private static int shiftedWordG;
    /**
     * Seeds passed alongside an index to the linked call sites; a() XORs the seed with fixed
     * constants to derive the DES key for that slot.
     */
    private static long lowWordZ = Long.reverse(5736898107684361573L);
    private static long keySeedH = Long.reverse(5736898107684361573L);
    private static int ownerFlagI;
    private static int cipherFlagJ;
    private static long keyMaterialC;
    private static int zeroK;
    private static int countL;
    private static int shiftM;
    /**
     * Used as a pair combined by XOR at the call, so only their XOR reaches a() as the seed.
     */
    private static long xorValueN = Long.reverse(-2765897988791134875L);
    private static long xorValueO = Long.reverse(-7638104968020361216L);
    private static int alignedMaskP;
    private static int maskQ;
    private static long lowWordR = Long.reverse(5736898107684361573L);
    private static int bitMaskA;
    private static int bitPatternT;
    private static long lowWordU = Long.reverse(5736898107684361573L);
    private static int maskV;
    private static int maskW;
    private static long dataSeedX = Long.reverse(5736898107684361573L);
    private static int shiftY;
    private static long xorKeyE = Long.reverse(-2765897988791134875L);
    private static long xorKeyF = Long.reverse(-7638104968020361216L);
    private static int defaultLevel;
    private static int threshold;
    private static int indexAc;
    private static int tableSizeAd;
    /**
     * Cache of decrypted texts, indexed like encryptedStrings; a null slot means the text has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    /**
     * Base64 texts written by initStrings; a() decodes and decrypts one slot on demand.
     */
    private static String[] encryptedStrings;
    private static int encryptedCount;

    static {
        // Each value is a bit reversal or rotation of a constant. ownerFlagI is 0, so the
        // constructor passes false. cipherFlagJ rotates 2^30 left by 2 into bit 0 and is 1, giving
        // true.
        ownerFlagI = Integer.reverse(0);
        cipherFlagJ = Integer.rotateLeft(1073741824, 2);
        zeroK = Integer.reverse(0);
        // Reversing all ones leaves -1; handle compares LoginCountdown.countdown with it to choose
        // between texts 2 and 3.
        countL = Integer.reverse(-1);
        // 2^6 rotated left by 27 reaches bit 33 and wraps to bit 1, so shiftM is 2, the index of
        // the text sent when the countdown is not -1.
        shiftM = Integer.rotateLeft(64, 27);
        // 0x0C000000 rotated left by 6 wraps bits 26 and 27 to bits 0 and 1, giving 3. maskQ is
        // -1, so alignedMaskP & maskQ stays 3, the other text's index.
        alignedMaskP = Integer.rotateLeft(201326592, 6);
        maskQ = Integer.rotateLeft(-1, 28);
        bitMaskA = Integer.reverse(-1);
        // Reversing 2^29 puts the bit at position 2, giving 4. maskV & maskW works out to 5 and
        // shiftY to 6; these three indices select the log texts.
        bitPatternT = Integer.reverse(536870912);
        maskV = Integer.rotateLeft(2621440, 13);
        maskW = Integer.rotateLeft(-1, 11);
        shiftY = Integer.rotateRight(24, 2);
        // 0xF0000 rotated right by 14 is 0x3C, which is 60, the countdown used without an
        // argument. tableSizeAd rotates 0x3C0000 left by 16 to the same 60, the fallback for a
        // non-positive value.
        defaultLevel = Integer.rotateRight(983040, 14);
        // threshold and indexAc are both 1, so handle reads args[1] only when at least two
        // arguments exist, which keeps the index in bounds.
        threshold = Integer.reverse(Integer.MIN_VALUE);
        indexAc = Integer.rotateLeft(1024, 22);
        tableSizeAd = Integer.rotateLeft(3932160, 16);
        // Both counts are 7: 0xC0000001 rotated left by 2 becomes 0b111, and 0xE00000 rotated left
        // by 11 wraps bits 21 to 23 to bits 0 to 2. That matches the indices 0 to 6 used by the
        // call sites.
        decryptedCount = Integer.rotateLeft(-1073741823, 2);
        encryptedCount = Integer.rotateLeft(14680064, 11);
        shiftedWordG = Integer.rotateLeft(268435456, 4);
        // The tables must exist before initStrings runs, since it writes into encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Fills encryptedStrings from the values StringDecoder7 returns. Any Throwable, checked or
     * not, is rethrown unchanged through rethrowUnchecked, so a failure here makes class
     * initialization fail.
     */
    private static void initStrings() {
        try {
            keyMaterialC = -6437679340721161829L;
            long key = keyMaterialC
                    ^ 0xd32cd2e4aa622329L;
            Cipher cipher =
                    Cipher.getInstance(
                            new String(
                                    new byte[] {
                                        (byte) (51 + 17),
                                        (byte) (53 + 16),
                                        (byte) (27 + 56),
                                        (byte) (10 + 37),
                                        (byte) (41 + 26),
                                        (byte) (3 + 63),
                                        (byte) (66 + 1),
                                        47,
                                        (byte) (53 + 27),
                                        (byte) (29 + 46),
                                        (byte) (19 + 48),
                                        (byte) (7 + 76),
                                        (byte) (13 + 40),
                                        80,
                                        (byte) (34 + 63),
                                        (byte) (38 + 62),
                                        (byte) (47 + 53),
                                        (byte) (99 + 6),
                                        (byte) (103 + 7),
                                        (byte) (25 + 78)
                                    },
                                    StandardCharsets.UTF_8));
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(
                            new String(
                                    new byte[] {
                                        (byte) (51 + 17), (byte) (53 + 16), (byte) (27 + 56),
                                    },
                                    StandardCharsets.UTF_8));
            byte[] material = new byte[8];
            // Splits the long into eight bytes, most significant first: byte i is (key << 8i) >>>
            // 56. For example, 0x0102030405060708 gives 01, 02, up to 08.
            material[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                material[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(material);
            // Mode 2 is Cipher.DECRYPT_MODE, paired with an eight-byte IV.
            cipher.init(
                    2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            final int loops = 1;
            for (int i = 0; i < loops; ++i) {
                switch (i) {
                    case 0:
                        // A text's position in the table must equal the index its call site passes
                        // to a(), or the wrong text is decrypted with the wrong key.
                        encryptedStrings[0] =
                                StringDecoder7.D(
                                        "\u044e\u0425\u0443\u042f\u0467\u0446\u0424\u0462\u042a\u042a\u0425\u0433",
                                        (byte) 18, 68);
                        encryptedStrings[1] =
                                StringDecoder7.C(
                                        "\u043c\u0425\u041d\u0459\u0441\u0431\u0447\u0427\u045e\u043f\u046e\u046f\u0471\u0439\u044c\u0441\u0467\u042d\u0434\u045f\u0457\u0441\u043e\u043f",
                                        (byte) 18, 67);
                        encryptedStrings[2] =
                                StringDecoder7.C(
                                        "\u041e\u044f\u0435\u0453\u0441\u0456\u045b\u0422\u044a\u043c\u0465\u044f\u0440\u0463\u046d\u042c\u044a\u0445\u0453\u0446\u046f\u0454\u0465\u046b\u0472\u045a\u0455\u0474\u0439\u0451\u0453\u0476",
                                        (byte) 18, 67);
                        encryptedStrings[3] =
                                StringDecoder7.E(
                                        "\u0500\u0503\u0514\u053f\u0543\u0506\u051c\u0507\u052b\u052f\u0529\u052d\u0547\u0549\u0507\u050d\u0528\u0548\u0515\u0558\u0523\u0554\u0552\u0550\u0552\u0529\u054d\u0520\u053d\u051e\u051b\u0543\u0555\u0554\u0547\u055c\u0563\u054b\u053f\u0547\u055c\u0548\u054d\u0536",
                                        (byte) 18, 69);
                        encryptedStrings[4] =
                                StringDecoder7.A(
                                        "\u0112\u00d5\u00f0\u011e\u00fe\u0118\u00d4\u00de\u0110\u00e2\u011d\u00f8\u00da\u0105\u00e1\u00ea\u00e8\u010a\u010d\u00fb\u0123\u0109\u00f6\u00f7",
                                        (byte) 18, 65);
                        encryptedStrings[5] =
                                StringDecoder7.C(
                                        "\u044e\u041e\u0440\u045f\u0438\u044a\u0463\u0461\u045a\u045c\u0429\u046b\u0430\u0471\u0424\u0450\u0468\u0444\u0443\u0435\u0464\u0477\u043e\u043f",
                                        (byte) 18, 67);
                        encryptedStrings[6] =
                                StringDecoder7.B(
                                        "\u00e8\u010c\u00f6\u00ff\u00e9\u00ed\u010a\u00f6\u0120\u011f\u011d\u0120\u0106\u0119\u00f4\u0100\u0100\u0125\u00f6\u00f8\u010b\u0100\u00f1\u0107\u00f1\u0131\u012e\u0134\u0100\u0129\u0115\u00ed",
                                        (byte) 18, 66);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.E(
                                        "\u0531\u0511\u0505\u0546\u0535\u0506\u050a\u0520\u0539\u0539\u052e\u053b\u0520\u054e\u0544\u0520\u052e\u0511\u0522\u0539\u053a\u055a\u0521\u0522",
                                        (byte) 18, 69);
                        encryptedStrings[1] =
                                StringDecoder7.A(
                                        "\u00f4\u00dd\u00d5\u0111\u00f9\u00e9\u00ff\u00df\u0116\u00f7\u0124\u0120\u0100\u00e4\u00e0\u00e8\u00e3\u00ec\u0103\u0119\u0108\u011f\u00f6\u00f7",
                                        (byte) 18, 65);
                        encryptedStrings[2] =
                                StringDecoder7.B(
                                        "\u00d6\u0107\u00ed\u010b\u00f9\u010e\u0113\u00da\u0102\u00f4\u011d\u0107\u00f8\u011b\u0125\u00e4\u0102\u00fd\u010b\u00fe\u0127\u011e\u0112\u00ea\u00ff\u00ed\u0134\u00f5\u0102\u0104\u0128\u0118",
                                        (byte) 18, 66);
                        encryptedStrings[3] =
                                StringDecoder7.D(
                                        "\u041d\u0420\u0431\u045c\u0460\u0423\u0439\u0424\u0448\u044c\u0446\u044a\u0464\u0466\u0424\u042a\u0445\u0465\u0432\u0475\u0440\u0471\u046f\u046d\u046f\u0446\u046a\u043d\u045a\u043b\u0438\u0460\u0472\u0443\u047b\u0461\u0445\u0458\u0458\u0446\u047b\u045d\u0445\u0453",
                                        (byte) 18, 68);
                        encryptedStrings[4] =
                                StringDecoder7.B(
                                        "\u0112\u00d5\u00f0\u011e\u00fe\u0118\u00d4\u00de\u0110\u00e2\u011d\u0100\u0117\u00f7\u00fa\u0114\u0109\u012b\u0129\u0119\u0124\u011f\u00f6\u00f7",
                                        (byte) 18, 66);
                        encryptedStrings[5] =
                                StringDecoder7.C(
                                        "\u044e\u041e\u0440\u045f\u0438\u044a\u0463\u0461\u045a\u045c\u042b\u0439\u045d\u042e\u0472\u0429\u0446\u046d\u0445\u0443\u0430\u0467\u043e\u043f",
                                        (byte) 18, 67);
                        encryptedStrings[6] =
                                StringDecoder7.D(
                                        "\u0430\u0454\u043e\u0447\u0431\u0435\u0452\u043e\u0468\u0467\u0465\u0468\u044e\u0461\u043c\u0448\u0448\u046d\u043e\u0440\u0453\u0446\u044a\u0457\u0458\u0458\u044c\u0456\u0475\u0449\u046b\u045e",
                                        (byte) 18, 68);
                        break;
                    case 2:
                        encryptedStrings[0] =
                                StringDecoder7.C(
                                        "\u045a\u043f\u0461\u0436\u045d\u044a\u045a\u0424\u041e\u0444\u046a\u0421\u045e\u042f\u0451\u0461\u0468\u042e\u0473\u044b\u0468\u0477\u043e\u043f",
                                        (byte) 18, 67);
                        break;
                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.D(
                                        "\u042e\u045c\u043e\u043f\u0448\u0463\u0465\u044a\u0435\u043c\u0426\u0446\u0464\u0443\u046f\u0451\u0451\u0453\u0433\u042d\u0475\u0477\u043e\u043f",
                                        (byte) 18, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable throwable) {
            // rethrowUnchecked never returns; the throw keyword only satisfies the compiler's flow
            // checks.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Passes texts 0 and 1, the flags false and true, and an empty String array (zeroK is 0) to
     * Command2. Resolving the texts links cells slots 0 and 2 and decrypts table slots 0 and 1.
     */
    public StringVault(final AuthConfig authConfig) {
        super(
                authConfig,
                linkString0(firstIndex, xorKeyE ^ xorKeyF),
                linkString1(shiftedWordG, keySeedH),
                ownerFlagI != 0,
                cipherFlagJ != 0,
                new String[zeroK]);
    }

    @Override
    public void handle(final AuthRequest sender, final String[] args) {
        // If LoginCountdown.countdown equals -1 the sender gets text 3, otherwise text 2. Only the
        // chosen branch is linked and decrypted.
        sender.send2(
                LoginCountdown.countdown != countL
                        ? linkString2(shiftM, xorValueN ^ xorValueO)
                        : linkString3(alignedMaskP & maskQ, lowWordR));
        // Log line is the sender's name, then text 4 or 5 under the same -1 test, then text 6.
        AuthLogger.log(
                sender.getName()
                        + (LoginCountdown.countdown != bitMaskA
                                ? linkString4(bitPatternT, lowWordU)
                                : linkString5(maskV & maskW, dataSeedX))
                        + linkString6(shiftY, lowWordZ));
        // Defaults to 60. With args {"x", "30"}, args[1] is parsed and 60 is passed to
        // DigitChecker.parseInt as the default.
        int countdown = defaultLevel;
        if (args.length > threshold) {
            countdown = DigitChecker.parseInt(args[indexAc], Integer.valueOf(countdown));
        }
        // A value of 0 or below falls back to tableSizeAd, so a parsed -5 still starts a countdown
        // of 60.
        LoginCountdown.startCountdown(owner, countdown > 0 ? countdown : tableSizeAd);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c().
    private static String a(final int index, final long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x40 and 0x29, together 0x69, and with the same long constant
        // initStrings uses. The key for a slot therefore depends on the seed its caller passes.
        long key =
                seed
                        ^ 0x00000040
                        ^ 0x00000029
                        ^ 0xd32cd2e4aa622329L;
        // Only a null slot is decrypted; later calls with the same index return the cached text
        // without using the cipher. The index must lie in 0 to 6, or the array access throws.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher =
                        Cipher.getInstance(
                                new String(
                                        new byte[] {
                                            (byte) (51 + 17),
                                            (byte) (53 + 16),
                                            (byte) (27 + 56),
                                            (byte) (10 + 37),
                                            (byte) (41 + 26),
                                            (byte) (3 + 63),
                                            (byte) (66 + 1),
                                            47,
                                            (byte) (53 + 27),
                                            (byte) (29 + 46),
                                            (byte) (19 + 48),
                                            (byte) (7 + 76),
                                            (byte) (13 + 40),
                                            80,
                                            (byte) (34 + 63),
                                            (byte) (38 + 62),
                                            (byte) (47 + 53),
                                            (byte) (99 + 6),
                                            (byte) (103 + 7),
                                            (byte) (25 + 78)
                                        },
                                        StandardCharsets.UTF_8));
                factory =
                        SecretKeyFactory.getInstance(
                                new String(
                                        new byte[] {
                                            (byte) (51 + 17), (byte) (53 + 16), (byte) (27 + 56),
                                        },
                                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A provider lookup failure becomes an unchecked RuntimeException whose message
                // comes from StringDecoder7.B.
                throw new RuntimeException(
                        StringDecoder7.B(
                                        "\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04b1\u04b5\u04b6\u04ce\u04cb\u04c6\u04d6\u04db",
                                        (byte) 63, 66));
            }
            // Same most-significant-first byte split as in initStrings.
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                data[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(data);
            cipher.init(
                    2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A wrong
            // key or corrupt data raises one of the declared exceptions, which propagates to the
            // linked caller.
            decryptedStrings[index] =
                    new String(
                            cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links each call site to the static method named "a"; looked up by name.
    private static Object c(
            final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Resolves a static method of StringVault from a name and a descriptor built at run time.
        // asType then makes the target's type equal the requested type, which CallSiteLinker.site
        // checks. The name argument is used only in the error message.
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    StringVault.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A(
                                                    "\u0179\u019b\u019d\u017d\u01a1\u01c0\u01b8\u01ce\u01ba\u0189\u01c7\u01bd\u01cb\u01c5\u018e\u01b3\u01d5\u01d4\u01cc\u01d2\u01cc\u01a1",
                                                    (byte) 105, 65),
                                            StringVault.class.getClassLoader()))
                            .asType(type));
        } catch (Exception ex) {
            // A lookup or adaptation failure becomes a RuntimeException carrying the site's name
            // and type, with the original exception as cause.
            throw new RuntimeException(
                    StringDecoder7.A(
                                    "\u01b4\u01c1\u01c0\u0183\u01c3\u01bf\u01ba\u01c3\u01ce\u01bd\u018a\u01c8\u01cc\u01c5\u01c8\u01ce\u0190\u0505\u0509\u050a\u0522\u051f\u051a\u052a\u052f\u01a4",
                                    (byte) 105, 65)
                            + name
                            + StringDecoder7.B("\u018b", (byte) 105, 66)
                            + type.toString(),
                    ex);
        }
    }

    /**
     * T is erased, so the cast is unchecked and the throwable leaves unchanged even when it is a
     * checked exception. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Uses cells slot 0. On the first call it bootstraps a call site of type (int, long)String and
     * stores it; if bootstrapping fails it stores the LinkageError instead. Later calls either
     * reuse the site or rethrow that same error.
     */
    private static String linkString0(final int a, final long b) {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringCallType()),
                        null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            // invokeExact requires the exact symbolic type (int, long)String. The String cast and
            // the int and long arguments supply it, and site() has already checked the target
            // against it.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable err) {
            // pass rethrows whatever the target throws without wrapping, including a()'s checked
            // exceptions.
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Caches in slot 1 the handle to bootstrap c, shared by every linkString method. A reflective
     * failure is turned into a LinkageError by failure() and cached like any other error.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        StringVault.class,
                                        "c",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException err) {
                site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * Matches c's parameters (Lookup, String, MethodType) and Object return; findStatic needs this
     * exact type to find c.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, (Class<?>[]) new Class<?>[] {
                    MethodHandles.Lookup.class, String.class, MethodType.class
                });
    }

    /**
     * Type of every linked site: it takes the index and seed and returns the text.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(
                String.class, (Class<?>[]) new Class<?>[] {
                    Integer.TYPE, Long.TYPE
                });
    }

    /**
     * Same scheme as linkString0 on slot 2; the constructor calls it with index 1.
     */
    private static String linkString1(final int a, final long b) {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        2,
                        CallSiteLinker.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                stringCallType()),
                        null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Same scheme on slot 3; handle calls it with index 2.
     */
    private static String linkString2(final int a, final long b) {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        3,
                        CallSiteLinker.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringCallType()),
                        null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Same scheme on slot 4; handle calls it with index 3.
     */
    private static String linkString3(final int a, final long b) {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        4,
                        CallSiteLinker.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                stringCallType()),
                        null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Same scheme on slot 5; handle calls it with index 4.
     */
    private static String linkString4(final int a, final long b) {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        5,
                        CallSiteLinker.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                stringCallType()),
                        null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Same scheme on slot 6; handle calls it with index 5.
     */
    private static String linkString5(final int a, final long b) {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        6,
                        CallSiteLinker.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                stringCallType()),
                        null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Same scheme on slot 7; handle calls it with index 6.
     */
    private static String linkString6(final int a, final long b) {
        CallSiteLinker.LinkedCallSite site = CallSiteLinker.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(
                        7,
                        CallSiteLinker.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "\u3e8c",
                                stringCallType()),
                        null);
            } catch (LinkageError err) {
                site = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a, b);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    /**
     * Holds link-once state in eight slots: slot 1 holds the bootstrap handle, and slots 0 and 2
     * to 7 hold the call sites of linkString0 to linkString6.
     */
    private static final class CallSiteLinker {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker.LinkedCallSite> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(8);

        private CallSiteLinker() {}

        /**
         * Holds either a linked value or the error that stopped linking. get returns the value, or
         * throws the stored error on every call, so a failed link is never retried.
         */
        private static final class LinkedCallSite {
            final Object value;
            final LinkageError error;

            LinkedCallSite(final Object value, final LinkageError error) {
                this.value = value;
                this.error = error;
            }

            Object get() {
                if (error != null) {
                    throw error;
                }
                return value;
            }
        }

        /**
         * compareAndSet installs only into an empty slot. When threads race, the first result wins
         * and each caller gets back what the slot holds, which may not be its own value.
         */
        static CallSiteLinker.LinkedCallSite keep(
                final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(
                    index, null, new CallSiteLinker.LinkedCallSite(value, error));
            return cells.get(index);
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2].
         */
        static Object site(
                final MethodHandle bootstrap, final Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // The ClassCastException here, and the WrongMethodTypeException below, are caught
                // by the Throwable handler and wrapped in BootstrapMethodError, which callers
                // cache as a LinkageError.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(
                final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError value = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                value = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                value = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                value = new NoSuchFieldError(err.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            value.initCause(err.getCause() == null ? err : err.getCause());
            return value;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable err) throws T {
            throw (T) err;
        }

    }
}
