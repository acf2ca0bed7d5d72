/*
 * Handles an admin request to set another account's password. execute checks the argument count,
 * that the account exists and is linked, that the new password's length is within the configured
 * bounds, and that it differs from the stored one. It then fires a change event, and only a true
 * result lets it update the password under the account's lock, fire an update event, notify the
 * sender and any online player, and log. Every user-facing text comes from a decryptStringN
 * helper. Each helper links a call site once through LinkageCache and the bootstrap c, and reaches
 * the decryptor a, which reads entries the static initializer put in encryptedStrings.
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
 * The plugin field used below is inherited, since this top-level class declares none. The static
 * initializer at the bottom runs before any constructor, so the decryption tables are filled
 * before the constructor fetches its strings.
 */
public class AdminChangePasswordCommand extends AbstractCommand2 {

    /**
     * Hands the superclass two decoded strings, two booleans and a one-element array holding a
     * third decoded string. Each boolean is true when its static int is nonzero. Each
     * decryptStringN call links its own call site on first use, so the first construction pays the
     * linking and decryption cost for these slots.
     */
    public AdminChangePasswordCommand(LoginPlugin2 plugin) {
        super(plugin, decryptString0(reversedZero, keyPartE ^ keyPartF), decryptString1(flagG, keyPartH ^ keyPartI),
                flagJ != 0, flagK != 0, new String[] {decryptString2(indexN, keyPartO)});
    }

    @Override
    public void execute(Messenger3 sender, String[] args) {
        // Exactly three arguments are required. Only args[1] (account name) and args[2] (new
        // password) are read, and args[0] is never used here. Any other count gets the usage text
        // and nothing is looked up.
        if (args.length != 3) {
            Messages usageMessage = Messages.usage;
            Object[] objects = new Object[1];
            // The usage text wraps the command's own name between two decoded fragments.
            // Lowercasing with Locale.ENGLISH keeps the output the same whatever the default
            // locale of the running machine is.
            objects[0] = decryptString3(sizeS, keyPartT ^ keyPartU) + getName().toLowerCase(Locale.ENGLISH)
                    + decryptString4(sizeV, keyPartW ^ keyPartX);
            MessageManager.broadcastMessage(sender, usageMessage, objects);
            return;
        }

        // The timer starts before the account lookup, so the elapsed time reported later covers
        // lookup, validation, both events and the database update.
        ElapsedTimer stopwatch = new ElapsedTimer();
        AccountDatabase configStore = plugin.getConfigStore();

        String name = args[1];
        // A null result means no stored account matches the typed name. That case reports
        // not-found and also sends the failure outcome. The unlinked case below sends only its
        // message.
        RowCallback account = configStore.findAccount(name);
        if (account == null) {
            MessageManager.broadcastMessage(sender, Messages.notFound, new Object[0]);
            MessageManager.sendMessage(sender, Outcome.FAILURE);
            return;
        } else if (!account.isLinked()) {
            MessageManager.broadcastMessage(sender, Messages.notLinked, new Object[0]);
            return;
        }

        String password = args[2];
        int passwordLength = password.length();
        // Both bounds are inclusive: with a minimum of 4 and a maximum of 16, lengths 4
        // through 16 pass.
        if (passwordLength < Settings.MIN_PASSWORD_LENGTH.asInt()) {
            MessageManager.broadcastMessage(sender, Messages.tooShort, new Object[0]);
            return;
        } else if (passwordLength > Settings.MAX_PASSWORD_LENGTH.asInt()) {
            MessageManager.broadcastMessage(sender, Messages.tooLong, new Object[0]);
            return;
        }

        // Rejecting an unchanged password here returns before any event fires, so listeners never
        // see a no-op change.
        if (configStore.isSamePassword(account, password)) {
            MessageManager.broadcastMessage(sender, Messages.samePassword, new Object[0]);
            return;
        }

        // From here on the name comes from the stored account rather than args[1]. The registry
        // lookup, both events, the player message and the log lines therefore all use the stored
        // form.
        name = account.getName();
        AuthPlayerRef player = plugin.getPlayerRegistry().findByName(name);
        // An online player supplies its live id. Otherwise the account's offline id is used, so
        // both events always receive a UUID even when player is null.
        UUID playerUUID = player != null ? player.getUniqueId() : account.getOfflineId();
        // A false result from the change event ends the method with no message to the sender and
        // no update. This lets listeners veto the change.
        if (plugin.fireEvent(EventEnum.CHANGE_PASSWORD,
                new Object[] {player, playerUUID, name, ChangePasswordSource.BY_ADMIN})) {
            // Holding account.lock across the update and the notifications serialises this block
            // with any other code that locks the same object. The update event and the messages
            // then see the password just written.
            synchronized (account.lock) {
                // A false return from updatePassword skips the success block and falls through to
                // the not-found message and failure outcome below.
                if (configStore.updatePassword(account, password)) {
                    try {
                        // The update event's return value is ignored; the password is already
                        // stored at this point. Its argument array adds the new password to the
                        // fields sent with the change event.
                        plugin.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT,
                                new Object[] {player, playerUUID, name, password, UpdatePasswordSource.BY_ADMIN});

                        // The two static floats are passed straight to the sound call together
                        // with the success outcome.
                        MessageManager.playSoundFor(sender, Outcome.SUCCESS, ratioAr, ratioAs);
                        // The affected player is only told when online, because player is null
                        // otherwise.
                        if (player != null) {
                            MessageManager.sendMessageTo(player, Messages.updated, new Object[0]);
                        }

                        // The sender receives three lines: one naming the account, one fixed line,
                        // and one with the elapsed time. The time is formatted in milliseconds
                        // with the static int indexBe as the second argument.
                        sender.sendMessage(decryptString5(sizeAu, keyPartAv ^ keyPartAw) + name
                                + decryptString6(sizeAx, keyPartAy));
                        sender.sendMessage(decryptString7(sizeAz, keyPartBa));
                        sender.sendMessage(decryptString8(sizeBb, keyPartBc ^ keyPartBd)
                                + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, indexBe)
                                + decryptString9(indexBf, keyPartBg ^ keyPartBh));
                    } catch (Throwable e) {
                        // A Throwable from any success step after the update is logged with the
                        // account name and the sender's name, then rethrown unchanged. The
                        // password stays updated even though the report failed.
                        ErrorLogger.severe(decryptString10(sizeBr, keyPartBs ^ keyPartBt) + name
                                + decryptString11(sizeBu, keyPartBv) + sender.getName()
                                + decryptString12(sizeBw, keyPartBx ^ keyPartBy));
                        throw e;
                    }
                    // On success a line naming both the account and the sender is also written
                    // through ErrorLogger.severe. The slot index for the first fragment is the
                    // bitwise AND of two static ints.
                    ErrorLogger.severe(decryptString13(bitMaskBi & indexBj, keyPartBk) + name
                            + decryptString14(sizeBl, keyPartBm ^ keyPartBn) + sender.getName()
                            + decryptString15(sizeBo & indexBp, keyPartBq));
                    return;
                }
                // Reached only when updatePassword returned false inside the lock.
                MessageManager.broadcastMessage(sender, Messages.notFound, new Object[0]);
                MessageManager.sendMessage(sender, Outcome.FAILURE);
            }
            return;
        }
    }

    /**
     * These static fields feed the decryptStringN calls in pairs: an int slot index, and a long
     * key that is often the XOR of two keyPart fields. The two floats feed the sound call. All get
     * their values in the static initializer below.
     */
    private static int bitMaskBi;
    private static int indexBe;
    private static int sizeAu;
    private static long keyPartE;
    private static long keyPartBh;
    private static int indexM;
    private static int sizeQ;
    private static int sizeAf;
    private static long keyPartT;
    private static float ratioAr;
    private static int sizeBz;
    private static int indexAd;
    private static int indexAq;
    private static long keyPartX;
    private static int sizeBw;
    private static int sizeP;
    private static long keyPartAw;
    private static int indexAk;
    /**
     * Integer.reverse of zero is zero, so decryptString0 in the constructor is handed slot index
     * 0.
     */
    private static int reversedZero = Integer.reverse(0);
    private static long keyPartBq;
    private static long keyPartBx;
    private static long keyPartO;
    private static int indexN;
    private static int indexBp;
    private static int sizeBb;
    private static int sizeAe;
    private static int sizeS;
    /**
     * Base64 text filled by initStrings. a() decodes and decrypts an entry by index, so this array
     * must exist and be filled before any decryptStringN call.
     */
    private static String[] encryptedStrings;
    private static long keyPartBv;
    private static long keyPartU;
    private static long keyPartH;
    private static int sizeAb;
    private static long keyPartAy;
    private static int sizeBo;
    /**
     * Plaintext per slot, filled lazily by a(). A null entry means that slot has not been
     * decrypted yet. Its size comes from sizeBz in the static initializer.
     */
    private static String[] decryptedCache;
    private static int indexAp;
    private static long keyPartBn;
    private static long keyPartBc;
    /**
     * Seed for the key built in initStrings. It is combined there with a fixed 64-bit constant by
     * XOR.
     */
    private static long cipherKeyBits;
    private static long keyPartBk;
    private static long keyPartBd;
    private static int sizeAl;
    private static int sizeBu;
    private static int indexAm;
    private static int indexAc;
    private static int sizeBr;
    private static int indexAa;
    private static int indexR;
    private static int indexZ;
    private static long keyPartBa;
    private static long keyPartBg;
    private static int indexAh;
    private static int sizeCa;
    private static int flagJ;
    private static long keyPartBt;
    private static long keyPartAv;
    private static long keyPartW;
    private static int indexAn;
    private static long keyPartBy;
    private static int sizeV;
    private static int sizeAz;
    private static int indexY;
    private static float ratioAs;
    private static long keyPartBs;
    private static int sizeBl;
    private static int flagG;
    private static int indexL;
    private static int sizeAx;
    private static int indexAj;
    private static int indexAo;
    private static int indexAi;
    private static int indexBf;
    private static long keyPartBm;
    private static int indexAg;
    private static int indexBj;
    private static long keyPartI;
    private static int flagK;
    private static long keyPartF;
    private static int indexAt;

    static {
        // Each value is produced at class load by a bit operation on a literal. Long.reverse and
        // Integer.reverse flip the bit order, and the x >>> n | x << -n form rotates x right by n.
        // Java masks int shift distances to their low five bits. For example, x = 8 and n = 33
        // give shifts of 1 and 31, so 8 >>> 1 | 8 << 31 is 4. The trailing & ~0 masks with all
        // ones and leaves the value unchanged.
        keyPartE = Long.reverse(-7282566434045921294L);
        keyPartF = Long.reverse(8791026472627208192L);
        flagG = (64 >>> 198 | 64 << -198) & ~0;
        keyPartH = Long.reverse(-7282566434045921294L);
        keyPartI = Long.reverse(8791026472627208192L);
        flagJ = (134217728 >>> 91 | 134217728 << -91) & ~0;
        // ~28 + 1 is the two's-complement negation of 28, so this is the same rotate form as the
        // lines using -n.
        flagK = 0 >>> 28 | 0 << ~28 + 1;
        indexL = Integer.reverse(Integer.MIN_VALUE);
        indexM = 0 >>> 96 | 0 << ~96 + 1;
        indexN = Integer.reverse(1073741824);
        keyPartO = Long.reverse(-2238534851390965774L);
        sizeP = 12582912 >>> 22 | 12582912 << ~22 + 1;
        sizeQ = Integer.reverse(Integer.MIN_VALUE);
        indexR = (0 >>> 111 | 0 << -111) & ~0;
        sizeS = Integer.reverse(-1073741824);
        keyPartT = Long.reverse(-7282566434045921294L);
        keyPartU = Long.reverse(8791026472627208192L);
        sizeV = (512 >>> 39 | 512 << ~39 + 1) & ~0;
        keyPartW = Long.reverse(-7282566434045921294L);
        keyPartX = Long.reverse(8791026472627208192L);
        indexY = Integer.reverse(Integer.MIN_VALUE);
        indexZ = (0 >>> 62 | 0 << -62) & ~0;
        indexAa = 0 >>> 100 | 0 << ~100 + 1;
        sizeAb = 8192 >>> 44 | 8192 << -44;
        indexAc = Integer.reverse(0);
        indexAd = Integer.reverse(0);
        sizeAe = 0 >>> 8 | 0 << ~8 + 1;
        sizeAf = Integer.reverse(536870912);
        indexAg = Integer.reverse(0);
        indexAh = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
        indexAi = Integer.reverse(1073741824);
        indexAj = Integer.reverse(-1073741824);
        indexAk = Integer.reverse(0);
        sizeAl = Integer.reverse(-1610612736);
        indexAm = Integer.reverse(0);
        indexAn = (2097152 >>> 85 | 2097152 << -85) & ~0;
        indexAo = Integer.reverse(1073741824);
        indexAp = Integer.reverse(-1073741824);
        indexAq = 32 >>> 3 | 32 << -3;
        // Float.intBitsToFloat reinterprets the reversed int's bits as an IEEE float rather than
        // converting its numeric value.
        ratioAr = Float.intBitsToFloat(Integer.reverse(3714));
        ratioAs = Float.intBitsToFloat(Integer.reverse(514));
        indexAt = (0 >>> 228 | 0 << ~228 + 1) & ~0;
        sizeAu = (10240 >>> 75 | 10240 << -75) & ~0;
        keyPartAv = Long.reverse(-7282566434045921294L);
        keyPartAw = Long.reverse(8791026472627208192L);
        sizeAx = 393216 >>> 112 | 393216 << ~112 + 1;
        keyPartAy = Long.reverse(-2238534851390965774L);
        sizeAz = (458752 >>> 112 | 458752 << ~112 + 1) & ~0;
        keyPartBa = Long.reverse(-2238534851390965774L);
        sizeBb = (2048 >>> 232 | 2048 << ~232 + 1) & ~0;
        keyPartBc = Long.reverse(-7282566434045921294L);
        keyPartBd = Long.reverse(8791026472627208192L);
        indexBe = Integer.reverse(1073741824);
        indexBf = Integer.reverse(-1879048192);
        keyPartBg = Long.reverse(-7282566434045921294L);
        keyPartBh = Long.reverse(8791026472627208192L);
        bitMaskBi = (-1610612736 >>> 156 | -1610612736 << ~156 + 1) & ~0;
        indexBj = Integer.reverse(-1);
        keyPartBk = Long.reverse(-2238534851390965774L);
        sizeBl = 90112 >>> 173 | 90112 << -173;
        keyPartBm = Long.reverse(-7282566434045921294L);
        keyPartBn = Long.reverse(8791026472627208192L);
        sizeBo = 1572864 >>> 49 | 1572864 << -49;
        indexBp = Integer.reverse(-1);
        keyPartBq = Long.reverse(-2238534851390965774L);
        sizeBr = 13631488 >>> 180 | 13631488 << -180;
        keyPartBs = Long.reverse(-7282566434045921294L);
        keyPartBt = Long.reverse(8791026472627208192L);
        sizeBu = (1879048192 >>> 219 | 1879048192 << -219) & ~0;
        keyPartBv = Long.reverse(-2238534851390965774L);
        sizeBw = 1966080 >>> 145 | 1966080 << -145;
        keyPartBx = Long.reverse(-7282566434045921294L);
        keyPartBy = Long.reverse(8791026472627208192L);
        sizeBz = Integer.reverse(134217728);
        sizeCa = (65536 >>> 76 | 65536 << -76) & ~0;

        // Both arrays must be allocated before initStrings runs, because it stores into
        // encryptedStrings by index. Without this order it would hit a NullPointerException,
        // surfaced as an initialization error for the class.
        decryptedCache = new String[sizeBz];
        encryptedStrings = new String[sizeCa];

        // Running last means every int and long above is already set when the string table is
        // built.
        initStrings();
    }

    // Bootstrap for the string lookups: links each call site to the decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic resolves a static method of this class, and asType adapts its handle to the
        // requested call-site type. The name argument is used only in the failure message, so call
        // sites with different names can still share one target.
        try {
            return new MutableCallSite(lookup.findStatic(AdminChangePasswordCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0529\u054b\u054d\u052d\u0551\u0570\u0568\u057e\u056a\u0539\u0577\u056d\u057b\u0575\u053e\u0563\u0585\u0584\u057c\u0582\u057c\u0551",
                    (byte) 69, 70), AdminChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // A lookup or descriptor failure becomes a RuntimeException whose text carries the
            // requested name and type. LinkageCache.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04e2\u04df\u04e3\u04e5\u04d5\u04ba\u04e2\u04d2\u04ea\u04cb\u04d7\u015f",
                    (byte) 69, 66) + name
                    + StringDecoder7.E("\u053b", (byte) 69, 69)
                    + type.toString(), ex);
        }
    }

    /**
     * Fills encryptedStrings from StringDecoder7 calls. Any Throwable, including the checked
     * cryptography exceptions thrown by getInstance and init, is rethrown unchanged through
     * rethrow, so the static initializer fails with the original exception type.
     */
    private static void initStrings() {
        try {
            cipherKeyBits = 5759613187255498585L;
            // The working key is the XOR of cipherKeyBits with a fixed constant. The same constant
            // reappears in a(), where it is XORed with the caller's key instead.
            long keyXOR = cipherKeyBits ^ 0x9c078743ec6245bdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (12 + 56), (byte) (41 + 28),
                    (byte) (81 + 2), (byte) (11 + 36), (byte) (10 + 57), (byte) (50 + 16), (byte) (8 + 59),
                    (byte) (16 + 31), (byte) (15 + 65), 75, (byte) (30 + 37), (byte) (81 + 2), (byte) (44 + 9),
                    (byte) (2 + 78), (byte) (6 + 91), 100, (byte) (73 + 27), (byte) (35 + 70), (byte) (22 + 88),
                    (byte) (96 + 7)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (5 + 78)},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit value into eight bytes, most significant first. For byte i,
            // shifting left by 8i brings that byte to the top and >>> 56 moves it to the bottom.
            // For example, 0x0102030405060708 yields 01, 02, and so on up to 08.
            byte[] key = new byte[8];
            key[0] = (byte) (keyXOR >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyXOR << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            // The loop runs stages 0 up to stageCount - 1. Each case stores fresh Base64 text into
            // the fixed slots that a() later reads by index.
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0540\u054c\u0550\u0526\u0508\u054a\u0553\u0531\u052b\u0527\u0554\u0553\u0519\u051f\u051c\u0551\u0522\u0553\u052c\u053b\u0562\u0555\u052c\u052d",
                                (byte) 29, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u051d\u0551\u0541\u053f\u054f\u0522\u0549\u050b\u0552\u053b\u0555\u0518\u0510\u0516\u0551\u0558\u0553\u0544\u054f\u053f\u0531\u0559\u0539\u0524\u052a\u0537\u0536\u053e\u0559\u0527\u0551\u052d\u053e\u0563\u053c\u0541\u0546\u0567\u0565\u054f\u054a\u053b\u057d\u0575\u0538\u053d\u0555\u0557\u055e\u055c\u053b\u057e\u0578\u0575\u054c\u054d",
                                (byte) 29, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u0120\u012c\u0130\u0106\u00e8\u012a\u0133\u0111\u010b\u0107\u0135\u011b\u0115\u013c\u0114\u011d\u012c\u0136\u0133\u00fd\u0104\u011f\u010c\u010d",
                                (byte) 29, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u0462\u044f\u047f\u045b\u043f\u048b\u0442\u0460\u044c\u0467\u0486\u046b\u0447\u0487\u0485\u0465\u046b\u0455\u0487\u046f\u0461\u0498\u045f\u0460",
                                (byte) 29, 67);
                        encryptedStrings[4] = StringDecoder7.B("\u011f\u010d\u012f\u0112\u0104\u010e\u010d\u010e\u012a\u013b\u012d\u011c\u0136\u010f\u00fd\u0116\u0137\u013f\u013f\u0105\u0136\u0111\u0132\u011d\u00fc\u0129\u013a\u010d\u012a\u0139\u0121\u0139\u0144\u0141\u010f\u014b\u011f\u011f\u0125\u0147\u012d\u0153\u014e\u0121",
                                (byte) 29, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u0122\u010e\u00ec\u0134\u0125\u0138\u00f6\u0133\u011b\u0133\u0126\u013d\u0117\u013f\u0115\u00fa\u013d\u0137\u011c\u013a\u0126\u0115\u013c\u0100\u0138\u00fd\u0124\u014b\u0128\u012d\u0150\u013e\u0133\u0122\u0133\u014c\u0144\u0112\u0115\u0130\u0123\u0149\u0128\u0125\u0129\u014c\u011a\u013e\u0152\u014c\u0152\u014f\u0155\u0119\u0153\u015f\u015b\u0165\u015c\u0161\u0138\u016c\u0141\u012e",
                                (byte) 29, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u0110\u0108\u0121\u0123\u0116\u0101\u0101\u010e\u00f6\u0126\u0134\u0133\u00f7\u0139\u0115\u013d\u0110\u011d\u0115\u013f\u0147\u0135\u010c\u010d",
                                (byte) 29, 65);
                        encryptedStrings[7] = StringDecoder7.C("\u0450\u0455\u045b\u0457\u0482\u0464\u043d\u044c\u046a\u0445\u0457\u0454",
                                (byte) 29, 67);
                        encryptedStrings[8] = StringDecoder7.D("\u0441\u0450\u0460\u0487\u043b\u0440\u0453\u0464\u0480\u0486\u0479\u0488\u0459\u045a\u0487\u0469\u0470\u0463\u0494\u0467\u0462\u0467\u0484\u047d\u049d\u045d\u0494\u0457\u049c\u0490\u0483\u0493\u0461\u0472\u047f\u0489\u049b\u0472\u0482\u048d\u049a\u046d\u0477\u0474",
                                (byte) 29, 68);
                        encryptedStrings[9] = StringDecoder7.A("\u010a\u0110\u0130\u0101\u0107\u010d\u0125\u0129\u00f9\u012a\u0132\u0101",
                                (byte) 29, 65);
                        encryptedStrings[10] = StringDecoder7.B("\u00f0\u0103\u0135\u010c\u0104\u0138\u012a\u010a\u010a\u0112\u0104\u0101",
                                (byte) 29, 66);
                        encryptedStrings[11] = StringDecoder7.A("\u011d\u0105\u011c\u0128\u0122\u0123\u00f3\u0121\u00fa\u0126\u0135\u012b\u0117\u010c\u0137\u0114\u0122\u011a\u013c\u0113\u0117\u0135\u011c\u013b\u0129\u012a\u014c\u0135\u012c\u010b\u0110\u0127\u011b\u0127\u011f\u011d\u0134\u0134\u0120\u0157\u014f\u011b\u0118\u012a\u014a\u015a\u0128\u0157\u013c\u015b\u012d\u015f\u015d\u0165\u012c\u012d",
                                (byte) 29, 65);
                        encryptedStrings[12] = StringDecoder7.D("\u045a\u0443\u0462\u0463\u0459\u0447\u045d\u048d\u0460\u0469\u0467\u0454",
                                (byte) 29, 68);
                        encryptedStrings[13] = StringDecoder7.E("\u0510\u0523\u0555\u052c\u0524\u0558\u054a\u052a\u052a\u0532\u0524\u0521",
                                (byte) 29, 69);
                        encryptedStrings[14] = StringDecoder7.D("\u0470\u0458\u046f\u047b\u0475\u0476\u0446\u0474\u044d\u0479\u0488\u047e\u046a\u045f\u048a\u0467\u0475\u046d\u048f\u0466\u046a\u0488\u046f\u048e\u047c\u047d\u049f\u0488\u047f\u045e\u0463\u047a\u046e\u047a\u0472\u0470\u0487\u0487\u0473\u04aa\u04a2\u046e\u046b\u047d\u049d\u04ad\u047b\u04aa\u048f\u04ae\u0480\u04b2\u04b0\u04b8\u047f\u0480",
                                (byte) 29, 68);
                        encryptedStrings[15] = StringDecoder7.D("\u045a\u0443\u0462\u0463\u0459\u0447\u045d\u048d\u0460\u0469\u0467\u0454",
                                (byte) 29, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0540\u054c\u0550\u0526\u0508\u054a\u0553\u0531\u052b\u0527\u0553\u0539\u0528\u0536\u0534\u0520\u055f\u0533\u0538\u0530\u055d\u0555\u052c\u052d",
                                (byte) 29, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u00fd\u0131\u0121\u011f\u012f\u0102\u0129\u00eb\u0132\u011b\u0135\u00f8\u00f0\u00f6\u0131\u0138\u0133\u0124\u012f\u011f\u0111\u0139\u0119\u0104\u010a\u0117\u0116\u011e\u0139\u0107\u0131\u010d\u011e\u0143\u011c\u0121\u0126\u0147\u0145\u012f\u012a\u011b\u015d\u014e\u0155\u014c\u0139\u0129\u0158\u0123\u0140\u0131\u013e\u012f\u012c\u012d",
                                (byte) 29, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u0540\u054c\u0550\u0526\u0508\u054a\u0553\u0531\u052b\u0527\u0554\u055e\u054d\u054d\u0533\u0542\u0552\u054b\u0564\u0517\u0559\u055e\u053b\u054a\u0520\u0554\u053a\u051f\u0525\u0528\u0568\u054c",
                                (byte) 29, 70);
                        encryptedStrings[3] = StringDecoder7.B("\u010f\u00fc\u012c\u0108\u00ec\u0138\u00ef\u010d\u00f9\u0114\u0135\u0109\u010e\u0138\u011b\u0101\u00f4\u00ff\u0137\u010f\u00fd\u0135\u010c\u010d",
                                (byte) 29, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u011f\u010d\u012f\u0112\u0104\u010e\u010d\u010e\u012a\u013b\u012d\u011c\u0136\u010f\u00fd\u0116\u0137\u013f\u013f\u0105\u0136\u0111\u0132\u011d\u00fc\u0129\u013a\u010d\u012a\u0139\u0121\u0139\u0130\u0141\u011e\u0125\u014c\u0138\u014e\u014e\u0116\u0112\u014a\u0121",
                                (byte) 29, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u0122\u010e\u00ec\u0134\u0125\u0138\u00f6\u0133\u011b\u0133\u0126\u013d\u0117\u013f\u0115\u00fa\u013d\u0137\u011c\u013a\u0126\u0115\u013c\u0100\u0138\u00fd\u0124\u014b\u0128\u012d\u0150\u013e\u0133\u0122\u0133\u014c\u0144\u0112\u0115\u0130\u0123\u0149\u0128\u0125\u0129\u014c\u011a\u013e\u0152\u014c\u0152\u014f\u0155\u0120\u0145\u0167\u0125\u0147\u0157\u0167\u0138\u015a\u013c\u0147",
                                (byte) 29, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0530\u0528\u0541\u0543\u0536\u0521\u0521\u052e\u0516\u0546\u0555\u054f\u0531\u051e\u0530\u052f\u0536\u0558\u0538\u0542\u053b\u051f\u0537\u0566\u0540\u0559\u0522\u054d\u0544\u0525\u0530\u0551",
                                (byte) 29, 70);
                        encryptedStrings[7] = StringDecoder7.A("\u0127\u00ed\u00eb\u0128\u0124\u00f0\u010d\u0104\u012c\u012f\u0104\u0101",
                                (byte) 29, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u0441\u0450\u0460\u0487\u043b\u0440\u0453\u0464\u0480\u0486\u0479\u0488\u0459\u045a\u0487\u0469\u0470\u0463\u0494\u0467\u0462\u0467\u0484\u047d\u049d\u045d\u0494\u0457\u049c\u0490\u0483\u0493\u0457\u0494\u0479\u049e\u049d\u047a\u0463\u0468\u0463\u04ac\u049b\u0498\u04a7\u0488\u04b0\u0470\u04a9\u04aa\u04ae\u04b0\u04aa\u0492\u047f\u0480",
                                (byte) 29, 68);
                        encryptedStrings[9] = StringDecoder7.E("\u0533\u0550\u0510\u0511\u0536\u0524\u052f\u052b\u0548\u052b\u050e\u051c\u0532\u0552\u055c\u053d\u054b\u0519\u0553\u0524\u0518\u052f\u052c\u052d",
                                (byte) 29, 69);
                        encryptedStrings[10] = StringDecoder7.B("\u0111\u0110\u00ef\u0111\u010a\u0111\u0114\u0116\u00f7\u0136\u0119\u012b\u0107\u0140\u0131\u0111\u0120\u0120\u0138\u011f\u0125\u011f\u010c\u010d",
                                (byte) 29, 66);
                        encryptedStrings[11] = StringDecoder7.E("\u053d\u0525\u053c\u0548\u0542\u0543\u0513\u0541\u051a\u0546\u0555\u054b\u0537\u052c\u0557\u0534\u0542\u053a\u055c\u0533\u0537\u0555\u053c\u055b\u0549\u054a\u056c\u0555\u054c\u052b\u0530\u0547\u053b\u0547\u053f\u053d\u0554\u0554\u0540\u0577\u056f\u053b\u0537\u0574\u0568\u054d\u0581\u053e\u054f\u056e\u053d\u055e\u0574\u0585\u054c\u054d",
                                (byte) 29, 69);
                        encryptedStrings[12] = StringDecoder7.F("\u0540\u0512\u054a\u0529\u053e\u0512\u0544\u0547\u0523\u0556\u054a\u0521",
                                (byte) 29, 70);
                        encryptedStrings[13] = StringDecoder7.B("\u0105\u012a\u010c\u010f\u0122\u0110\u0106\u0116\u00f5\u0123\u012d\u0126\u012d\u0108\u00fb\u0118\u0133\u0130\u0140\u010f\u0136\u011f\u010c\u010d",
                                (byte) 29, 66);
                        encryptedStrings[14] = StringDecoder7.A("\u011d\u0105\u011c\u0128\u0122\u0123\u00f3\u0121\u00fa\u0126\u0135\u012b\u0117\u010c\u0137\u0114\u0122\u011a\u013c\u0113\u0117\u0135\u011c\u013b\u0129\u012a\u014c\u0135\u012c\u010b\u0110\u0127\u011b\u0127\u011f\u011d\u0134\u0134\u0120\u0157\u014f\u011b\u0118\u0138\u0148\u012b\u012b\u011a\u0156\u013c\u014f\u0157\u011d\u0165\u012c\u012d",
                                (byte) 29, 65);
                        encryptedStrings[15] = StringDecoder7.B("\u011f\u010c\u0110\u0104\u00ed\u0113\u00f8\u00ef\u0112\u0112\u0108\u0101",
                                (byte) 29, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u0102\u00ff\u011f\u012f\u0128\u00ee\u0120\u012a\u00f8\u0127\u013b\u012a\u00f8\u010c\u0111\u0130\u0137\u0143\u0138\u00f7\u0142\u0135\u010c\u010d",
                                (byte) 29, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0547\u054c\u0530\u0512\u0526\u0554\u0515\u0517\u0530\u0538\u0533\u0549\u0554\u0539\u0531\u0551\u053c\u0552\u054d\u0522\u0566\u052f\u052c\u052d",
                                (byte) 29, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow's generic signature lets the caught Throwable leave this method without
            // being declared or wrapped.
            throw rethrow(e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long keyXOR) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key bits are the caller's key XOR 0x5e XOR a fixed constant. Callers usually
        // pass keyPartP ^ keyPartQ, so the bits come from three XORed terms.
        long keyBits = keyXOR ^ 0x5eL ^ 0x9c078743ec6245bdL;
        // Decryption happens at most once per slot while the cache entry is non-null. Later calls
        // with the same index return the cached string without touching the cipher. Another key
        // passed for an already cached index is then ignored.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on every cache miss, because
                // Cipher objects keep state between init and doFinal.
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (20 + 48), (byte) (15 + 54),
                        (byte) (18 + 65), 47, (byte) (33 + 34), (byte) (9 + 57), (byte) (52 + 15), 47, (byte) (60 + 20),
                        (byte) (30 + 45), (byte) (19 + 48), (byte) (25 + 58), (byte) (24 + 29), (byte) (35 + 45),
                        (byte) (93 + 4), (byte) (53 + 47), (byte) (60 + 40), (byte) (50 + 55), (byte) (98 + 12),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (8 + 75)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // If either engine cannot be created, an unchecked RuntimeException is thrown, so
                // the checked NoSuchAlgorithmException never reaches callers.
                throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u080c\u0809\u080d\u080f\u07ff\u07e4\u080c\u07fc\u0814\u07f5\u0801",
                        (byte) 42, 67));
            }
            // Same big-endian byte split as in initStrings. DESKeySpec reads the first eight bytes
            // of this array as the key.
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // The IV is an eight-byte zero-filled array, so decryption depends only on the key and
            // the stored text.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted by doFinal and read as UTF-8. A wrong key
            // or corrupt text surfaces as BadPaddingException or IllegalBlockSizeException, and
            // nothing is cached for that slot.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The unchecked cast to the type variable T erases to Throwable, so any checked exception is
     * thrown without a throws clause. The declared return type lets callers write throw rethrow(e)
     * so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of LinkageCache.cells holds this helper's call site. The first call links it, and
     * later calls reuse whichever entry keep stored.
     */
    private static String decryptString0(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(0);
        if (linkage == null) {
            try {
                // site invokes the bootstrap with the lookup, a name and decryptType.
                // BootstrapMethodError is a LinkageError, so a failing bootstrap, including c's
                // RuntimeException wrapped by site, is caught below and cached.
                linkage = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call throw that same error instance instead
                // of retrying the link.
                linkage = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // get() either returns the call site or throws the cached error. invokeExact needs the
            // exact (int, long) -> String type that decryptType declares. The String cast and the
            // unboxed arguments supply it, and any other static type throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            // Exceptions from the decryptor, including its checked cryptography exceptions, pass
            // through pass() without wrapping.
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Slot 1 holds the MethodHandle for the bootstrap c, shared by every decryptStringN helper.
     * Cached link failures start at slot 0, so slot 1 is free for this.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linkage = LinkageCache.cells.get(1);
        if (linkage == null) {
            try {
                // The lookup must match c's exact signature from bootstrapType. A mismatch throws
                // NoSuchMethodException, which is mapped below.
                linkage = LinkageCache.keep(1, MethodHandles.lookup().findStatic(AdminChangePasswordCommand.class,
                    "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflection) {
                // failure turns the reflective exception into the matching LinkageError, so
                // bootstrapHandle callers only ever see errors, never checked exceptions.
                linkage = LinkageCache.keep(1, null, LinkageCache.failure(reflection));
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(1, null, error);
            }
        }
        // Either the cached handle or the cached error is returned. A failed lookup keeps failing
        // the same way on every later call.
        return (MethodHandle) linkage.get();
    }

    /**
     * Mirrors the standard invokedynamic bootstrap shape: a Lookup, a name and a MethodType,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class,
            MethodType.class});
    }

    /**
     * Signature of every string helper's call site: an int slot index and a long key in, a String
     * out.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Same linking pattern as decryptString0, using slot 2. Each helper owns a separate slot, even
     * where two pass the same name to the bootstrap.
     */
    private static String decryptString1(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(2);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString2(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(3);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString3(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(4);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Uses slot 5. It shares its call-site name with decryptString1 but links and caches its own
     * call site.
     */
    private static String decryptString4(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(5);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString5(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(6);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Uses slot 7. On a link failure the error stays in that slot, while the other helpers' slots
     * are unaffected.
     */
    private static String decryptString6(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(7);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString7(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(8);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString8(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(9);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString9(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(10);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Uses slot 11. This helper supplies the first fragment of the log line written when a success
     * step throws.
     */
    private static String decryptString10(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(11);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString11(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(12);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString12(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(13);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Uses slot 14. Its caller in execute computes the index argument as a bitwise AND of two
     * static ints.
     */
    private static String decryptString13(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(14);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    private static String decryptString14(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(15);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Uses slot 16, the last of the 17 cells. Slot 0 and slots 2 through 16 belong to the sixteen
     * helpers, and slot 1 to the bootstrap handle.
     */
    private static String decryptString15(int index, long keyXOR) {
        LinkageCache linkage = LinkageCache.cells.get(16);
        if (linkage == null) {
            try {
                linkage = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linkage = LinkageCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, keyXOR);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    // Holds a linked call site or the linkage error per slot.
    private static final class LinkageCache {
        /**
         * Seventeen slots, one per lazily linked item. The atomic array lets racing threads agree
         * on one entry per slot without locking.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            // compareAndSet only stores into an empty slot. When two threads race, the later entry
            // is dropped and both get the winner from cells.get, so a filled slot, success or
            // error, never changes.
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call. Otherwise the stored value is returned, which
         * the caller casts to CallSite or MethodHandle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads the varargs into the bootstrap's three parameters.
                Object result = bootstrap.invokeWithArguments(args);
                // A non-CallSite result, or a target whose type differs from the requested
                // MethodType in args[2], is rejected. Both exceptions are thrown inside the try,
                // so the catch below wraps them in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError for caching. A cause that is already a
         * LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default for other subtypes. The three checks
            // below replace it for IllegalAccessException, NoSuchMethodException and
            // NoSuchFieldException. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds. It records the reflective
            // exception's cause when one exists, and the exception itself otherwise.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked-cast throw as rethrow. Callers write throw pass(e) so that any Throwable
         * leaves a method that declares no checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
