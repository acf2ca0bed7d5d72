/*
 * Handles a player command that takes a password and its confirmation, running a fixed chain of
 * checks and stopping at the first one that fails. Non-player senders get an echo of the command
 * text. Players are checked for session status, settings, link state, the per-name registration
 * limit, argument count, password length, the optional pattern and the confirmation match, and
 * only then is the password passed to the account store. Each rejection replies with a message and
 * usually a sound. Reply fragments come from a six-entry table of Base64 ciphertexts; the static
 * initializer fills the table before any lookup, and each entry is decrypted on first use and
 * cached.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static com.prisarel.login.PluginConfig.OPTION_AA;
import static com.prisarel.login.PluginConfig.OPTION_AB;
import static com.prisarel.login.PluginConfig.OPTION_AE;
import static com.prisarel.login.PluginConfig.OPTION_AL;
import static com.prisarel.login.PluginConfig.OPTION_AM;
import static com.prisarel.login.PluginConfig.OPTION_AN;

public class LoginCommandExecutor extends CommandBase {

    private static int prefixIndex;
    private static long prefixKeyA;
    private static long prefixKeyB;
    private static int argsPrefixIndex;
    private static long separatorKeyA;
    private static long separatorKeyB;
    private static int noArgsIndex;
    private static int noArgsMask;
    private static long noArgsKey;
    private static int joinMask;
    private static int joinMaskB;
    private static long joinDelimiterKey;
    private static int emptyArgCount;
    private static int lowerSuffixArgCount;
    private static int noPermArgCountB;
    private static int noPermArgCount;
    private static int emptyListArgCount;
    private static int unknownPlayerArgCount;
    private static int joinArrayLength;
    private static int joinIndex;
    private static int joinIndexB;
    private static long joinKeyA;
    private static long joinKeyB;
    private static int expectedArgCount;
    private static int invalidArgCount;
    private static int firstArgIndex;
    private static int unknownCommandArgCount;
    private static int longArgCount;
    private static int tooLongArgCount;
    private static int secondArgIndex;
    private static int mismatchArgCount;
    private static int caseSensitiveFlag;
    private static int suffixIndex;
    private static long lowerSuffixKeyA;
    private static long lowerSuffixKeyB;
    private static int decryptedCacheSize;
    private static int encryptedStringsSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static int messageArgCount;
    private static int messageIndex;

    // Indexes, keys and array sizes, written as bit tricks that fold to small constants
    static {
        // Integer.reverse moves bit 31 to bit 0, so Integer.MIN_VALUE becomes 1 and 0 stays 0: one
        // message argument, stored at index 0.
        messageArgCount = Integer.reverse(Integer.MIN_VALUE);
        messageIndex = Integer.reverse(0);
        // Int shift distances are taken mod 32, and shifting 0 by any distance gives 0, so this
        // and the similar lines below yield 0.
        prefixIndex = 0 >>> 148 | (byte) 0 << -148;
        prefixKeyA = Long.reverse(-7364149945248137954L);
        prefixKeyB = Long.reverse(3602879701896396800L);
        argsPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKeyA = Long.reverse(-7364149945248137954L);
        separatorKeyB = Long.reverse(3602879701896396800L);
        // 1 << 30 reversed lands on bit 1, giving index 2; the all-ones mask from reverse(-1)
        // leaves it unchanged.
        noArgsIndex = Integer.reverse(1 << 30);
        noArgsMask = Integer.reverse(-1);
        noArgsKey = Long.reverse(-6067113252565435106L);
        // -1 << 30 sets bits 30 and 31, which reverse to bits 1 and 0, giving index 3.
        joinMask = Integer.reverse(-1 << 30);
        joinMaskB = Integer.reverse(-1);
        joinDelimiterKey = Long.reverse(-6067113252565435106L);
        emptyArgCount = Integer.reverse(0);
        lowerSuffixArgCount = Integer.reverse(0);
        noPermArgCountB = 0 >>> 41 | (byte) 0 << -41;
        noPermArgCount = Integer.reverse(0);
        emptyListArgCount = Integer.reverse(0);
        unknownPlayerArgCount = Integer.reverse(0);
        // 173 mod 32 is 13, so 8192 >>> 13 is 1; -173 mod 32 is 19, so 8192 << 19 overflows to 0;
        // the array length is 1.
        joinArrayLength = 8192 >>> 173 | 8192 << ~173 + 1 & ~(byte) 0;
        joinIndex = 0 >>> 115 | (byte) 0 << ~115 + 1 & ~(byte) 0;
        // 1 << 29 reversed lands on bit 2, giving index 4.
        joinIndexB = Integer.reverse(1 << 29);
        joinKeyA = Long.reverse(-7364149945248137954L);
        joinKeyB = Long.reverse(3602879701896396800L);
        // 189 mod 32 is 29, so (1 << 29) >>> 29 is 1, while the left shift by 3 overflows to 0;
        // the count compared against args.length is 1.
        expectedArgCount = 1 << 29 >>> 189 | 1 << 29 << -189 & ~(byte) 0;
        invalidArgCount = Integer.reverse(0);
        firstArgIndex = 0 >>> 42 | (byte) 0 << ~42 + 1 & ~(byte) 0;
        unknownCommandArgCount = Integer.reverse(0);
        longArgCount = 0 >>> 193 | (byte) 0 << -193;
        tooLongArgCount = Integer.reverse(0);
        // Same pattern with distance 21: the right shift gives 1 and the left shift by 11
        // overflows to 0, so the second argument is read from index 1.
        secondArgIndex = 1 << 21 >>> 21 | 1 << 21 << -21 & ~(byte) 0;
        mismatchArgCount = 0 >>> 3 | (byte) 0 << ~3 + 1 & ~(byte) 0;
        // Reverse of Integer.MIN_VALUE is 1, so the flag later passed to the account store is
        // true.
        caseSensitiveFlag = Integer.reverse(Integer.MIN_VALUE);
        // 0x5000 >>> 12 (204 mod 32) is 5 and the byte cast of 0x5000 is 0, so the suffix is entry
        // 5.
        suffixIndex = '\u5000' >>> 204 | (byte) '\u5000' << ~204 + 1;
        lowerSuffixKeyA = Long.reverse(-7364149945248137954L);
        lowerSuffixKeyB = Long.reverse(3602879701896396800L);
        // 0x1800 >>> 10 is 6 and its byte cast is 0, giving a cache of 6 slots.
        decryptedCacheSize = '\u1800' >>> 10 | (byte) '\u1800' << -10;
        // 0x60000000 has bits 29 and 30 set, which reverse to bits 2 and 1, giving 6; both tables
        // cover the indexes 0 to 5 that the lookups use.
        encryptedStringsSize = Integer.reverse(1610612736);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Must run after both arrays are allocated, because it writes into encryptedStrings.
        initStrings();
    }

    public LoginCommandExecutor(CommandContext2 context) {
        super(context);
        initialize();
    }

    @Override
    public void onCommand(Messenger3 sender, String label, String[] args) {
        SessionManager sessionManager;
        RowCallback userSettings;
        AuthMode authMode;
        // A sender that is not a player gets one message argument: entry 0, then entry 1 if
        // arguments were given or entry 2 if none, then the arguments joined with entry 3.
        if (!(sender instanceof AuthPlayer)) {
            Object[] messageArgs = new Object[messageArgCount];
            messageArgs[messageIndex] = decrypt(prefixIndex, prefixKeyA ^ prefixKeyB) + (args.length > 0 ? decrypt(argsPrefixIndex, separatorKeyA ^ separatorKeyB) : decrypt(noArgsIndex & noArgsMask, noArgsKey)) + String.join(decrypt(joinMask & joinMaskB, joinDelimiterKey), args);
            MessageManager.broadcastMessage(sender, Messages.shiftD, messageArgs);
            return;
        }
        AuthPlayer player = (AuthPlayer)sender;
        // Every later check works on this per-player session and its settings.
        sessionManager = this.decryptedCache.getAccounts().forPlayer(player);
        if (sessionManager.getSession().hasStatus(AuthStatusKind.STATUS_E)) {
            // The argument counts used with these replies all reverse from 0, so these messages
            // get empty argument arrays.
            MessageManager.broadcastMessage(player, Messages.MSG_C, new Object[emptyArgCount]);
            MessageManager.showNotification(player, DisplayType.DISPLAY_F);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        // With no arguments the player is shown a clickable line built from the lowercased label
        // plus entry 5; Locale.ENGLISH keeps the lowercasing the same on every system locale.
        if (args.length == 0) {
            BootstrapBuilder controller = BootstrapBuilder.create(this.decryptedCache, player);
            MessageManager.dispatchMessage(player, Messages.MSG_LC, s -> controller.sendCommandLine(s, label.toLowerCase(Locale.ENGLISH) + decrypt(suffixIndex, lowerSuffixKeyA ^ lowerSuffixKeyB)), new Object[lowerSuffixArgCount]);
            return;
        }
        userSettings = sessionManager.getSettings();
        // A missing settings row stops the command before any password is read.
        if (userSettings == null) {
            MessageManager.broadcastMessage(player, Messages.MSG_U, new Object[noPermArgCountB]);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        if (userSettings.isLinked()) {
            MessageManager.broadcastMessage(player, Messages.MSG_E, new Object[noPermArgCount]);
            MessageManager.showNotification(player, DisplayType.DISPLAY_G);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        authMode = userSettings.getStage();
        // The registration limit applies only outside modes A and C, only while OPTION_AA is on,
        // and never to names in OPTION_AE's list.
        if (authMode != AuthMode.MODE_A && authMode != AuthMode.MODE_C) {
            String name = player.getName();
            if (OPTION_AA.isEnabled() && !OPTION_AE.getState(new Object[emptyListArgCount]).contains(name)) {
                PlayerNameSet registrations;
                // A name with no registration record gets the same MSG_U reply as missing
                // settings.
                if ((registrations = this.decryptedCache.getSettings().fromName(name)) == null) {
                    MessageManager.broadcastMessage(player, Messages.MSG_U, new Object[unknownPlayerArgCount]);
                    MessageManager.playSound(player, SoundType.SOUND_F);
                    return;
                }
                // Once the name's registrations reach the OPTION_AB limit, the reply lists them
                // joined with entry 4 instead of going on.
                if (registrations.isSizeAtLeast(OPTION_AB.shiftD())) {
                    Object[] messageArgs = new Object[joinArrayLength];
                    messageArgs[joinIndex] = String.join(decrypt(joinIndexB, joinKeyA ^ joinKeyB), registrations.getNames());
                    MessageManager.broadcastMessage(player, Messages.MSG_T, messageArgs);
                    MessageManager.playSound(player, SoundType.SOUND_F);
                    return;
                }
            }
        }
        // Exactly one argument means no confirmation was given; since zero arguments already
        // returned, reaching the checks below implies at least two, so reading index 1 cannot go
        // out of bounds.
        if (args.length == expectedArgCount) {
            MessageManager.broadcastMessage(player, Messages.MSG_L, new Object[invalidArgCount]);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        String password;
        // The first argument is the password; arguments after the second are ignored.
        int passwordLength = (password = args[firstArgIndex]).length();
        // Both bounds are inclusive: a length equal to OPTION_AL or OPTION_AM is accepted, so with
        // 3 and 16 lengths 3 to 16 pass.
        if (passwordLength < OPTION_AL.shiftD()) {
            MessageManager.broadcastMessage(player, Messages.MSG_I, new Object[unknownCommandArgCount]);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        if (passwordLength > OPTION_AM.shiftD()) {
            MessageManager.broadcastMessage(player, Messages.MSG_H, new Object[longArgCount]);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        // matches() requires the whole password to fit the pattern, and this check runs only after
        // both length bounds have passed.
        if (OPTION_AN.isEnabled() && !PasswordValidator.getPattern().matcher(password).matches()) {
            MessageManager.broadcastMessage(player, Messages.MSG_J, new Object[tooLongArgCount]);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        // String.equals compares exactly and case-sensitively, so "Abc" and "abc" count as a
        // mismatch.
        if (!password.equals(args[secondArgIndex])) {
            MessageManager.broadcastMessage(player, Messages.MSG_K, new Object[mismatchArgCount]);
            MessageManager.showNotification(player, DisplayType.DISPLAY_H);
            MessageManager.playSound(player, SoundType.SOUND_F);
            return;
        }
        // Reached only when every check passed; the final argument is true because
        // caseSensitiveFlag is 1.
        this.decryptedCache.getAccountStore().update(userSettings, player, sessionManager, password, (boolean)(caseSensitiveFlag != 0));
    }

    // Fills the encrypted string table; only the first case runs
    private static void initStrings() {
        // Any failure while building the cipher is rethrown unchanged through sneakyThrow, so it
        // escapes the static initializer.
        try {
            cipherKey = 8700289353476387737L;
            // XOR with this constant gives the long from which the eight DES key bytes are taken,
            // most significant first.
            long key = cipherKey ^ 0x2c181a1790b9a89aL;
            Cipher using = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (29 + 40), (byte) (35 + 48), (byte) (14 + 33), (byte) (45 + 22), (byte) (36 + 30), (byte) (30 + 37), (byte) (16 + 31), (byte) (57 + 23), (byte) (34 + 41), (byte) (13 + 54), (byte) (8 + 75), 53, 80, (byte) (71 + 26), (byte) (36 + 64), (byte) (28 + 72), (byte) (51 + 54), (byte) (36 + 74), (byte) (6 + 97)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[ 0] = (byte)(int)(key >>> 56);
            // Byte j is taken by shifting byte j up to the top and then down by 56; for
            // 0x0102030405060708 this gives the bytes 01 to 08.
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(int)(key << j * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            using.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int i = 0;
            int j = 1;
            while (i < j) {
                switch (i) {
                    default:
                        break;
                    case 0:
                        // Case 0 fills all six slots that the lookups read; each value is Base64
                        // text that a() later decrypts.
                        encryptedStrings[  0] = StringDecoder7.E("\u0579\u05a4\u05a2\u05aa\u0562\u056d\u05ae\u058e\u0584\u05a1\u059c\u059b\u0572\u0575\u05b4\u0588\u0571\u058f\u058e\u0596\u057a\u05ad\u057b\u05bb\u058a\u05a1\u05be\u05a2\u0582\u057e\u0592\u0580", (byte) 115, 69);
                        encryptedStrings[  1] = StringDecoder7.D("\u0585\u0577\u0572\u055a\u0543\u0581\u055d\u058d\u0583\u054f\u055d\u0556", (byte) 115, 68);
                        encryptedStrings[  2] = StringDecoder7.A("\u01d7\u01b7\u0192\u01b1\u01ca\u01bd\u01d8\u01c1\u01c4\u01be\u01c8\u01ad", (byte) 115, 65);
                        encryptedStrings[  3] = StringDecoder7.D("\u0585\u0577\u0572\u055a\u0543\u0581\u055d\u058d\u0583\u054f\u055d\u0556", (byte) 115, 68);
                        encryptedStrings[  4] = StringDecoder7.C("\u053d\u0550\u0544\u057b\u0581\u056d\u057d\u057d\u0558\u0584\u0587\u0556", (byte) 115, 67);
                        encryptedStrings[  5] = StringDecoder7.E("\u05a6\u0598\u0593\u057b\u0564\u05a2\u057e\u05ae\u05a4\u0570\u057e\u0577", (byte) 115, 69);
                        break;
                    case 1:
                        encryptedStrings[  0] = StringDecoder7.B("\u01af\u01da\u01d8\u01e0\u0198\u01a3\u01e4\u01c4\u01ba\u01d7\u01d2\u01d1\u01a8\u01ab\u01ea\u01be\u01a7\u01c5\u01c4\u01cc\u01b0\u01ec\u01c8\u01bf\u01c4\u01e7\u01f6\u01b1\u01cd\u01fa\u01fa\u01d3", (byte) 115, 66);
                        encryptedStrings[  1] = StringDecoder7.D("\u0562\u0570\u057f\u0565\u0583\u0567\u056e\u056f\u0570\u0591\u0569\u0556", (byte) 115, 68);
                        encryptedStrings[  2] = StringDecoder7.A("\u01bb\u01ca\u01b5\u01d9\u01aa\u01d9\u01df\u01d4\u01e1\u01c6\u01b4\u01ad", (byte) 115, 65);
                        encryptedStrings[  3] = StringDecoder7.F("\u0595\u0561\u0594\u05a7\u05a7\u057e\u058f\u056f\u0598\u0586\u05b0\u0577", (byte) 115, 70);
                        encryptedStrings[  4] = StringDecoder7.B("\u01cc\u01c7\u01c1\u01ba\u0199\u019f\u01b5\u01dd\u01a2\u01d1\u01a3\u01ad", (byte) 115, 66);
                        encryptedStrings[  5] = StringDecoder7.D("\u0583\u057f\u0566\u057a\u0584\u0562\u055e\u0588\u0559\u058f\u058f\u0556", (byte) 115, 68);
                        break;
                    case 2:
                        encryptedStrings[  0] = StringDecoder7.B("\u01b6\u01a9\u01e1\u01be\u01d6\u01de\u01bd\u01d3\u01e4\u01c7\u01de\u01ad", (byte) 115, 66);
                        break;
                    case 4:
                        encryptedStrings[  0] = StringDecoder7.D("\u0586\u0542\u0578\u057b\u0580\u054a\u0575\u054e\u058c\u058a\u0566\u0563\u054a\u056c\u0567\u0592\u0596\u0566\u059a\u058b\u0596\u0552\u057c\u055e\u0569\u055c\u057d\u058d\u0572\u0597\u0571\u056e", (byte) 115, 68);
                        break;
                }
                ++i;
            }
        }
        catch (Throwable throwable) {
            // Declaring no checked exceptions still lets them out, because sneakyThrow rethrows
            // the throwable as is.
            throw sneakyThrow(throwable);
        }
    }

    // Bootstrap that links call sites to the static string lookup "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site asks for; a mismatch throws
            // and is wrapped below.
            return new MutableCallSite(lookup.findStatic(LoginCommandExecutor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04a6\u04c8\u04ca\u04aa\u04ce\u04ed\u04e5\u04fb\u04e7\u04b6\u04f4\u04ea\u04f8\u04f2\u04bb\u04e0\u0502\u0501\u04f9\u04ff\u04f9\u04ce", (byte) 67, 68), LoginCommandExecutor.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The wrapped message carries the requested name and type, so a failed link names the
            // call site involved.
            throw new RuntimeException(StringDecoder7.B("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04d5\u04bf\u04dc\u04d5\u04dc\u04d5\u04c2\u04d5\u04d5\u04c8\u04d2\u04ca\u04ca\u04da\u04df\u015f", (byte) 67, 66) + name + StringDecoder7.B("\u013f", (byte) 67, 66) + type.toString(), e);
        }
    }

    // Looks up a table string, rethrowing its checked exceptions unchanged
    private static String decrypt(int i, long key) {
        try {
            // Calling a() here keeps its checked exceptions out of the onCommand signature.
            return a(i, key);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts a table entry with DES/CBC on first use and caches the result
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the XOR of a key pair; the extra XOR here forms the long that supplies the
        // DES key bytes.
        key ^= 76L ^ 0x2c181a1790b9a89aL;
        // The cache is checked before the key is used, so once an index is decrypted later calls
        // get the cached text whatever key they pass.
        if (decryptedStrings[i] == null) {
            Cipher using;
            SecretKeyFactory secretKeyFactory;
            try {
                using = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (49 + 20), (byte) (7 + 76), (byte) (6 + 41), 67, (byte) (31 + 35), (byte) (45 + 22), (byte) (9 + 38), (byte) (61 + 19), (byte) (27 + 48), 67, (byte) (23 + 60), (byte) (35 + 18), (byte) (53 + 27), (byte) (76 + 21), (byte) (66 + 34), (byte) (19 + 81), (byte) (33 + 72), (byte) (65 + 45), (byte) (4 + 99)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (28 + 40), 69, (byte) (63 + 20)}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failing to obtain the cipher or key factory becomes an unchecked exception
                // without the original cause attached.
                throw new RuntimeException(StringDecoder7.B("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u0493\u047d\u049a\u0493\u049a\u0493\u0480\u0493\u0493\u0486\u0490\u0488\u0488\u0498\u049d", (byte) 34, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[ 0] = (byte)(int)(key >>> 56);
            // Same big-endian split as in initStrings: byte j holds bits 63-8j down to 56-8j of
            // the key.
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(int)(key << j * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            using.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The entry is cached only after doFinal succeeds; a wrong key or bad padding throws,
            // leaves the slot null and is tried again on the next call.
            decryptedStrings[i] = new String(using.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Used only as "throw sneakyThrow(e)"; T is inferred as RuntimeException, so a checked
     * throwable passes without being declared, and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
