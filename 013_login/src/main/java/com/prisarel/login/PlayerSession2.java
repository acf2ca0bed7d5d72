/*
 * Holds one player's session state and renders it as labelled text in toString. None of the twenty
 * labels is stored in plain form. Each label method links once, through a cached call site, to the
 * method a. That method Base64-decodes and deciphers one slot of encryptedStrings and caches the
 * text in decryptedCache. The static initializer must run first: it computes each label's index
 * and key arguments, sizes both string arrays to 20 and fills encryptedStrings through
 * initStrings. Linking outcomes, failures included, are kept in CallLinkage.cells, so each cell
 * keeps a single result.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Package-private fields let other classes in com.prisarel.login read and change the session
 * directly; only the load latch has synchronized access in this class, and every other field is
 * read and written without a lock.
 */
public class PlayerSession2 {

    int loginAttempts;

    /**
     * Created false in the constructor; being final and atomic, it can be flipped from any thread
     * without locking the session.
     */
    final AtomicBoolean authPending;

    /**
     * Fixed for the session's lifetime; toString prints it right after the first label.
     */
    final Player player;
    /**
     * Also fixed at construction and printed after the second label; nothing here checks that the
     * file exists.
     */
    final File dataFile;

    /**
     * Used only to size encryptedStrings; the static block sets it to 20.
     */
    private static int encryptedCount;
    /**
     * Base64 ciphertext per label slot, written by initStrings; a() decodes the slot it is asked
     * for, so a null slot makes it fail.
     */
    private static String[] encryptedStrings;

    boolean registered;
    /**
     * Length of decryptedCache; a() can only serve indices below it, and anything larger throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCount;

    /**
     * Guarded by this object's monitor through the synchronized accessors below, so a latch set on
     * one thread is visible to another that calls getLoadLatch.
     */
    private CountDownLatch loadLatch;

    boolean frozen;
    /**
     * Plain text per slot, null until a() first decrypts that slot; from then on a() returns the
     * cached string without touching the cipher.
     */
    private static String[] decryptedCache;

    double health;

    /**
     * Null until setLastLocation is called; the reference is stored as given, so later changes to
     * that Location object show up here too.
     */
    Location lastLocation;

    boolean muted;

    float walkSpeed;

    int failedLogins;

    boolean authorized;

    /**
     * Initialized at its declaration, unlike authPending, which the constructor creates; both
     * start false.
     */
    final AtomicBoolean timedOut = new AtomicBoolean();

    private static long cipherKey;

    boolean godMode;

    float flySpeed;

    GameMode gameMode;

    boolean invulnerable;

    /**
     * Null until setSpawnLocation is called; toString prints null in that case.
     */
    Location spawnLocation;

    /**
     * Synchronized with getLoadLatch, so the reference written here is seen by any thread that
     * later calls the getter; a null latch is stored as is.
     */
    public synchronized void setLoadLatch(CountDownLatch loadLatch) {
        this.loadLatch = loadLatch;
    }

    /**
     * toString uses this getter rather than reading the field, so it reads the latch under the
     * same lock the setter uses.
     */
    public synchronized CountDownLatch getLoadLatch() {
        return loadLatch;
    }

    /**
     * A plain, unsynchronized write; the Location is not copied.
     */
    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    /**
     * Package-private, so only code in com.prisarel.login can create sessions. Neither argument is
     * checked for null, and toString would print null for either.
     */
    PlayerSession2(Player player, File dataFile) {
        authPending = new AtomicBoolean();
        this.player = player;
        this.dataFile = dataFile;
    }

    // Resolved by name through the call-site bootstrap in c()
    private static String a(int index, long secondKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit cipher key from the caller's argument by two fixed XORs. A given
        // secondKey always yields the same key, so every call for one slot decrypts with one key.
        long key = secondKey ^ 0x2bL ^ 0xab1918fecd9b6256L;
        // Only the first call for an index decrypts; later calls go straight to the return. The
        // check and the store are not under a lock, so concurrent first calls may each decrypt,
        // and each stores the same text.
        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                // The cipher and key factory are looked up on every first-time decryption and not
                // shared across slots; any lookup failure is rethrown as an unchecked
                // RuntimeException whose message comes from StringDecoder7.E.
                c = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (27 + 42),
                        (byte) (67 + 16), (byte) (7 + 40), (byte) (16 + 51), (byte) (63 + 3), (byte) (35 + 32), 47,
                        (byte) (23 + 57), (byte) (3 + 72), (byte) (33 + 34), (byte) (3 + 80), (byte) (38 + 15),
                        (byte) (23 + 57), (byte) (64 + 33), (byte) (76 + 24), (byte) (65 + 35), (byte) (51 + 54), 110,
                        (byte) (83 + 20)}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (34 + 35), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08dc\u08ce\u08cf\u08b3\u08c3\u08de\u08ca\u08d6\u08e1\u08dd\u08eb",
                        (byte) 79, 69));
            }
            // The key is split into eight bytes, most significant first.
            byte[] key_ = new byte[8];

            // The top byte comes from a shift of 56; for a key of 0x0102030405060708 this gives
            // 0x01.
            key_[0] = (byte) (key >>> 8 * 7);
            // For byte i, the left shift by i*8 drops the i higher bytes and the right shift by 56
            // keeps the next one; for i = 3 the same key gives 0x04.
            for (int i = 1; i < 8; i++) {
                key_[i] = (byte) (key << i * 8 >>> 56);
            }
            // The bytes are wrapped in a DESKeySpec and turned into a key by the factory. Failures
            // in init or doFinal escape as the checked exceptions this method declares and reach
            // the label methods through invokeExact.
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key_)), new IvParameterSpec(new byte[8]));
            // The stored ciphertext is Base64, so it is decoded first, and the plain bytes are
            // read as UTF-8. A null slot makes the decoder throw before anything is cached.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Must run after both arrays are allocated, which is why the static block calls it last. Any
     * Throwable, checked or not, is rethrown unchanged through sneakyThrow, so a failure here
     * aborts class initialization.
     */
    private static void initStrings() {
        try {
            cipherKey = 5573606232646574425L;
            long key = cipherKey ^ 0xab1918fecd9b6256L;
            Cipher c = Cipher.getInstance(new String(new byte[]{68, (byte) (46 + 23), 83, (byte) (44 + 3),
                    (byte) (19 + 48), (byte) (8 + 58), (byte) (8 + 59), (byte) (20 + 27), (byte) (36 + 44),
                    (byte) (40 + 35), (byte) (39 + 28), (byte) (45 + 38), (byte) (26 + 27), (byte) (44 + 36),
                    (byte) (42 + 55), (byte) (60 + 40), (byte) (38 + 62), (byte) (53 + 52), (byte) (10 + 100),
                    (byte) (21 + 82)}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (22 + 46), 69, 83}, StandardCharsets.UTF_8));
            byte[] key_ = new byte[8];
            key_[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                key_[i] = (byte) (key << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key_)), new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop runs once with pass 0, and the switch fills slots 0 through
            // 19, one per label method.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each StringDecoder7 variant gets the same byte 22 plus its own int. Its
                        // result must be Base64 text, because a() later passes it to
                        // Base64.getDecoder() for this slot.
                        encryptedStrings[0] = StringDecoder7.F("\u0514\u0506\u054d\u0548\u053d\u0538\u0540\u0520\u052e\u050b\u051d\u0533\u0527\u052e\u0545\u0530\u0550\u0513\u0517\u054f\u053c\u053f\u0519\u0532\u053e\u0542\u0534\u0563\u0534\u0530\u0531\u0536",
                                (byte) 22, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0114\u010e\u0114\u0116\u0106\u0108\u0115\u00f7\u00f7\u00fc\u00f6\u00ee\u0119\u0105\u00e4\u0122\u012f\u00f4\u0100\u0113\u0138\u0127\u00fe\u00ff",
                                (byte) 22, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u051c\u052b\u0507\u0520\u0509\u0539\u052c\u0544\u0526\u053e\u050f\u054c\u0521\u0516\u0512\u052a\u0523\u0544\u0556\u0556\u0534\u054e\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0503\u0504\u053a\u0528\u0548\u052f\u0508\u050e\u0534\u0542\u053d\u052b\u0558\u0536\u0543\u0554\u0534\u0532\u0516\u055b\u055c\u055e\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0459\u043a\u045b\u042c\u045c\u046d\u042d\u0450\u042f\u0446\u046f\u0457\u0450\u0478\u0448\u0448\u0460\u0455\u047d\u043b\u0455\u0473\u044a\u044b",
                                (byte) 22, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u0450\u0467\u0440\u0448\u0474\u044d\u044d\u0463\u0434\u0430\u0450\u0473\u046e\u0451\u0438\u0467\u0440\u0458\u043c\u0440\u0465\u045d\u044a\u044b",
                                (byte) 22, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u00f1\u00e1\u00d8\u00d9\u0114\u0101\u00f9\u0101\u0103\u00e5\u0125\u00fb\u0131\u010f\u00fd\u012e\u0114\u012f\u0121\u0134\u0121\u0111\u00fe\u00ff",
                                (byte) 22, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u051e\u051f\u0516\u0506\u054a\u0526\u050a\u054e\u054f\u0521\u052a\u0546\u050f\u0517\u0559\u0539\u0519\u0552\u0534\u055e\u055d\u055e\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[8] = StringDecoder7.A("\u00ed\u0125\u00f9\u0112\u00e4\u00e7\u00e7\u00e3\u00fa\u00e8\u00e6\u0104\u00f8\u0131\u010b\u00fc\u0121\u0105\u0102\u0103\u012e\u0101\u00fe\u00ff",
                                (byte) 22, 65);
                        encryptedStrings[9] = StringDecoder7.D("\u042c\u0464\u045d\u046e\u0467\u0468\u042e\u0450\u0470\u0470\u0465\u0432\u0437\u046e\u045f\u046b\u0440\u0472\u044d\u047f\u0482\u0473\u044a\u044b",
                                (byte) 22, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u0122\u011c\u011d\u0119\u00f2\u011b\u0120\u010a\u00e6\u0124\u0123\u012e\u0103\u00fa\u012d\u0125\u012d\u0126\u0105\u012b\u0108\u0127\u00fe\u00ff",
                                (byte) 22, 66);
                        encryptedStrings[11] = StringDecoder7.B("\u00e2\u0101\u0107\u0112\u0120\u00f1\u012a\u00f4\u010c\u011c\u0129\u0128\u00f0\u0105\u0110\u00fe\u010a\u0128\u0116\u0105\u010a\u0137\u00fe\u00ff",
                                (byte) 22, 66);
                        encryptedStrings[12] = StringDecoder7.B("\u00e4\u00fa\u00e3\u0100\u0111\u00f6\u0122\u0107\u00ec\u011c\u0116\u0117\u00ed\u00e7\u00ee\u00f1\u00f4\u0136\u0106\u010e\u0133\u0137\u00fe\u00ff",
                                (byte) 22, 66);
                        encryptedStrings[13] = StringDecoder7.E("\u0549\u0518\u0508\u050b\u0509\u0508\u0507\u050e\u0530\u050a\u0511\u0553\u0525\u0542\u0537\u054b\u0531\u052b\u0533\u0527\u0528\u0538\u0525\u0526",
                                (byte) 22, 69);
                        encryptedStrings[14] = StringDecoder7.D("\u045b\u046d\u0428\u042b\u0453\u046d\u0431\u042d\u0466\u0478\u047a\u0431\u046f\u0456\u0451\u0451\u0469\u0433\u047c\u047f\u044f\u045d\u044a\u044b",
                                (byte) 22, 68);
                        encryptedStrings[15] = StringDecoder7.F("\u0509\u051c\u0547\u0522\u053b\u051f\u0508\u053e\u0527\u0549\u0521\u0540\u0522\u0523\u0514\u052c\u052f\u0533\u053c\u055a\u053d\u055e\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[16] = StringDecoder7.F("\u0533\u0526\u0540\u0521\u054d\u0509\u052f\u054c\u051f\u0526\u0535\u052f\u0520\u0556\u0552\u052f\u0512\u0555\u051b\u0510\u0537\u055e\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[17] = StringDecoder7.C("\u046c\u0445\u0445\u0472\u042b\u0474\u0460\u0476\u0453\u0437\u044e\u044e\u0454\u045b\u0459\u047f\u0481\u0454\u0473\u0459\u0455\u0473\u044a\u044b",
                                (byte) 22, 67);
                        encryptedStrings[18] = StringDecoder7.B("\u00fe\u0101\u0125\u0108\u00f7\u0100\u0120\u011a\u0117\u010a\u00f6\u00e6\u0119\u00fa\u00ef\u0111\u0125\u0103\u0122\u0107\u0113\u0127\u00fe\u00ff",
                                (byte) 22, 66);
                        // Slot 19 is read by closingLabel, the last piece toString appends.
                        encryptedStrings[19] = StringDecoder7.F("\u052a\u051b\u0548\u0541\u0524\u0539\u0541\u0532\u0549\u0525\u0529\u051a",
                                (byte) 22, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u00ed\u00df\u0126\u0121\u0116\u0111\u0119\u00f9\u0107\u00e4\u00f6\u010c\u0100\u0107\u011e\u0109\u0129\u00ec\u00f0\u0128\u0115\u0126\u011b\u0129\u00f3\u0133\u0131\u012d\u00fa\u013e\u011e\u0114",
                                (byte) 22, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u053b\u0535\u053b\u053d\u052d\u052f\u053c\u051e\u051e\u0523\u0520\u0540\u0526\u052d\u0553\u0517\u054b\u0556\u0555\u055d\u0540\u054e\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u051c\u052b\u0507\u0520\u0509\u0539\u052c\u0544\u0526\u053e\u050e\u0546\u053f\u0531\u052a\u055b\u0533\u0539\u0545\u0529\u0533\u0538\u0525\u0526",
                                (byte) 22, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u00dc\u00dd\u0113\u0101\u0121\u0108\u00e1\u00e7\u010d\u011b\u0117\u011c\u00ed\u00ec\u010f\u0124\u0114\u00ef\u00f4\u0110\u0104\u0137\u00fe\u00ff",
                                (byte) 22, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0534\u0515\u0536\u0507\u0537\u0548\u0508\u052b\u050a\u0521\u0549\u0524\u0541\u0543\u053a\u0516\u0558\u052d\u0555\u051c\u0529\u051f\u052b\u055d\u0542\u0534\u0525\u053b\u0538\u0521\u051f\u0537",
                                (byte) 22, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u0104\u011b\u00f4\u00fc\u0128\u0101\u0101\u0117\u00e8\u00e4\u0105\u011d\u0128\u011d\u00e4\u0121\u00fc\u0100\u00f0\u0109\u010f\u010e\u00f9\u0106\u0117\u00ef\u0118\u0120\u013a\u0119\u00fb\u0133",
                                (byte) 22, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0518\u0508\u04ff\u0500\u053b\u0528\u0520\u0528\u052a\u050c\u054d\u0516\u0527\u0559\u0545\u0545\u0558\u0551\u0557\u052d\u0527\u052c\u0550\u0554\u0519\u0544\u0533\u054e\u0546\u0543\u0526\u0552",
                                (byte) 22, 70);
                        encryptedStrings[7] = StringDecoder7.D("\u0443\u0444\u043b\u042b\u046f\u044b\u042f\u0473\u0474\u0446\u0451\u0467\u0446\u046a\u046b\u043c\u0453\u0475\u0434\u0484\u0482\u0473\u044a\u044b",
                                (byte) 22, 68);
                        encryptedStrings[8] = StringDecoder7.F("\u0514\u054c\u0520\u0539\u050b\u050e\u050e\u050a\u0521\u050f\u050d\u052b\u0524\u052c\u0517\u0514\u0547\u051c\u053c\u051b\u0555\u054e\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[9] = StringDecoder7.F("\u0507\u053f\u0538\u0549\u0542\u0543\u0509\u052b\u054b\u054b\u0540\u0521\u0541\u0528\u0538\u0549\u0532\u0532\u0538\u0516\u055d\u0538\u0525\u0526",
                                (byte) 22, 70);
                        encryptedStrings[10] = StringDecoder7.A("\u0122\u011c\u011d\u0119\u00f2\u011b\u0120\u010a\u00e6\u0124\u0120\u00eb\u0126\u00eb\u012a\u0106\u0123\u0113\u00e8\u0103\u00f7\u0111\u00fe\u00ff",
                                (byte) 22, 65);
                        encryptedStrings[11] = StringDecoder7.C("\u042e\u044d\u0453\u045e\u046c\u043d\u0476\u0440\u0458\u0468\u0477\u0475\u045d\u0445\u0435\u0450\u043a\u0481\u0457\u045b\u047b\u045d\u044a\u044b",
                                (byte) 22, 67);
                        encryptedStrings[12] = StringDecoder7.C("\u0430\u0446\u042f\u044c\u045d\u0442\u046e\u0453\u0438\u0468\u045a\u0459\u0476\u0437\u044f\u045b\u0461\u0433\u046b\u047e\u0473\u044d\u044a\u044b",
                                (byte) 22, 67);
                        encryptedStrings[13] = StringDecoder7.E("\u0549\u0518\u0508\u050b\u0509\u0508\u0507\u050e\u0530\u050a\u0512\u052c\u0548\u0527\u050f\u0519\u0546\u0536\u0531\u0532\u0556\u0528\u0525\u0526",
                                (byte) 22, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u0536\u0548\u0503\u0506\u052e\u0548\u050c\u0508\u0541\u0553\u0555\u0551\u052b\u052a\u0523\u0551\u0530\u052e\u052e\u054b\u054e\u0538\u0525\u0526",
                                (byte) 22, 69);
                        encryptedStrings[15] = StringDecoder7.D("\u042e\u0441\u046c\u0447\u0460\u0444\u042d\u0463\u044c\u046e\u0448\u043b\u0471\u044b\u0430\u0448\u0475\u045c\u0455\u0484\u0483\u045d\u044a\u044b",
                                (byte) 22, 68);
                        encryptedStrings[16] = StringDecoder7.C("\u0458\u044b\u0465\u0446\u0472\u042e\u0454\u0471\u0444\u044b\u045b\u047b\u044c\u044e\u0452\u0447\u0453\u0452\u043f\u044d\u0471\u044d\u044a\u044b",
                                (byte) 22, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u0547\u0520\u0520\u054d\u0506\u054f\u053b\u0551\u052e\u0512\u052a\u0546\u051f\u0517\u0528\u0546\u052e\u0524\u0553\u0527\u0547\u0528\u0525\u0526",
                                (byte) 22, 69);
                        encryptedStrings[18] = StringDecoder7.E("\u0525\u0528\u054c\u052f\u051e\u0527\u0547\u0541\u053e\u0531\u051d\u0552\u050d\u0538\u052c\u054d\u0527\u0558\u052c\u053c\u054c\u0559\u055f\u054b\u053f\u0536\u0553\u051f\u0524\u0565\u055b\u0536",
                                (byte) 22, 69);
                        encryptedStrings[19] = StringDecoder7.E("\u0519\u0537\u054d\u050a\u0505\u0525\u052d\u0504\u0543\u052a\u052d\u051a",
                                (byte) 22, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00e0\u00f8\u00ee\u0111\u00fe\u00fa\u0129\u00fd\u00fb\u00e9\u00fc\u0124\u00e6\u0104\u0133\u00f2\u0131\u010d\u012f\u011f\u010b\u010e\u012c\u012d\u0133\u00f5\u00fe\u010b\u0132\u0110\u013f\u0137",
                                (byte) 22, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0448\u0429\u046c\u0448\u042b\u042d\u046d\u042d\u046b\u044d\u044c\u0455\u0465\u0446\u0458\u044d\u0459\u047a\u0450\u0479\u044f\u044d\u044a\u044b",
                                (byte) 22, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // sneakyThrow always throws, so this outer throw is never reached; it only ends the
            // catch block for the compiler's flow check.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds label-value pairs in a fixed order. Each label call gets an index and a key, combined
     * at call time either as Bits & Mask or as Bits ^ Mask. For example, playerLabelIdBits is 0
     * and playerLabelIdMask is -1, so playerLabel receives index 0 & -1 = 0. The first call links
     * all twenty sites and decrypts all twenty slots; later calls reuse the cached results.
     */
    @Override
    public String toString() {
        // A failed link or decryption leaves toString as whatever a() or the linking code threw,
        // passed on unchecked by CallLinkage.pass.
        return playerLabel(playerLabelIdBits & playerLabelIdMask, playerLabelKey) + player
                + dataFileLabel(dataFileLabelId, dataFileLabelKeyBits ^ dataFileLabelKeyMask) + dataFile
                + timedOutLabel(timedOutLabelId, timedOutLabelKeyBits ^ timedOutLabelKeyMask) + timedOut
                + authPendingLabel(authPendingLabelId, authPendingLabelKey) + authPending
                + loadLatchLabel(loadLatchLabelIdBits & loadLatchLabelIdMask, loadLatchLabelKey) + getLoadLatch()
                + authorizedLabel(authorizedLabelId, authorizedLabelKeyBits ^ authorizedLabelKeyMask) + authorized
                + godModeLabel(godModeLabelId, godModeLabelKeyBits ^ godModeLabelKeyMask) + godMode
                + invulnerableLabel(invulnerableLabelIdBits & invulnerableLabelIdMask, invulnerableLabelKey) + invulnerable
                + gameModeLabel(gameModeLabelIdBits & gameModeLabelIdMask, gameModeLabelKey) + gameMode
                + frozenLabel(frozenLabelId, frozenLabelKeyBits ^ frozenLabelKeyMask) + frozen
                + registeredLabel(registeredLabelId, registeredLabelKeyBits ^ registeredLabelKeyMask) + registered
                + mutedLabel(mutedLabelId, mutedLabelKeyBits ^ mutedLabelKeyMask) + muted
                + healthLabel(healthLabelId, healthLabelKeyBits ^ healthLabelKeyMask) + health
                + walkSpeedLabel(walkSpeedLabelIdBits & walkSpeedLabelIdMask, walkSpeedLabelKey) + walkSpeed
                + flySpeedLabel(flySpeedLabelId, flySpeedLabelKeyBits ^ flySpeedLabelKeyMask) + flySpeed
                + loginAttemptsLabel(loginAttemptsLabelId, loginAttemptsLabelKey) + loginAttempts
                + failedLoginsLabel(failedLoginsLabelId, failedLoginsLabelKeyBits ^ failedLoginsLabelKeyMask) + failedLogins
                + lastLocationLabel(lastLocationLabelIdBits & lastLocationLabelIdMask, lastLocationLabelKey) + lastLocation
                + spawnLocationLabel(spawnLocationLabelId, spawnLocationLabelKeyBits ^ spawnLocationLabelKeyMask) + spawnLocation
                + closingLabel(closingLabelId, closingLabelKeyBits ^ closingLabelKeyMask);
    }

    /**
     * Casts to a type parameter that is erased at run time, so any Throwable, checked or not, is
     * thrown without wrapping, and the caller needs no throws clause. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds this label's CallSite. The first call builds it through findBootstrap and
     * CallLinkage.site; if linking fails, the LinkageError is cached instead, so every later call
     * rethrows it. toString passes index 0, which a() uses as the slot.
     */
    private static String playerLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(0);
        if (linkage_ == null) {
            try {
                // The name string goes only to c(), which uses it in its error message. The type
                // is (int, long) String, and site() checks the bootstrap's target against it.
                linkage_ = CallLinkage.keep(0, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e80", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands exactly (int, long) String, which the int and long arguments and
            // the String cast supply. The target is read from the call site on every call.
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Rethrows anything from the target, including a()'s checked cipher exceptions,
            // unchanged.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Resolves and caches the static method c in cell 1. A ReflectiveOperationException is turned
     * into an equivalent LinkageError by failure and cached, so a missing or inaccessible c fails
     * every later call the same way.
     */
    private static MethodHandle findBootstrap() {
        CallLinkage linkage_ = CallLinkage.cells.get(1);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerSession2.class, "c", bootstrapLookupType()), null);
            } catch (ReflectiveOperationException error) {
                linkage_ = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage_.get();
    }

    /**
     * (Lookup, String, MethodType) Object, the signature c declares; findStatic needs an exact
     * match.
     */
    private static MethodType bootstrapLookupType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Matches a()'s own signature, so the asType adaptation in c() leaves the handle's type as it
     * is.
     */
    private static MethodType stringLookupType() {
        Class<?>[] types = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Cell 2. toString passes index Integer.reverse(Integer.MIN_VALUE) = 1 and the key
     * dataFileLabelKeyBits ^ dataFileLabelKeyMask.
     */
    private static String dataFileLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(2);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(2, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e83", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3. Its index is 524288 (1 << 19) rotated right by 178 mod 32 = 18, which gives 2.
     */
    private static String timedOutLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(3);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(3, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e86", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4. Index 402653184 is 3 << 27, and rotating it right by 219 mod 32 = 27 yields 3; the
     * key is authPendingLabelKey, used as is.
     */
    private static String authPendingLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(4);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(4, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e89", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5. The index is Integer.reverse(1 << 29) = 1 << 2 = 4, ANDed with a mask that is -1
     * rotated and so still -1, leaving 4.
     */
    private static String loadLatchLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(5);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(5, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e8c", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6. Index 167772160 is 5 << 25, rotated right by 249 mod 32 = 25, which gives 5.
     */
    private static String authorizedLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(6);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(6, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e8f", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7. Integer.reverse moves bits 30 and 29 of 1610612736 to bits 1 and 2, which gives
     * index 6.
     */
    private static String godModeLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(7);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(7, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e92", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8. 112 >>> 4 is 7, while 112 << 28 overflows to 0, so the OR leaves 7; the mask is -1.
     */
    private static String invulnerableLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(8);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(8, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e95", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9. 1 << 29 rotated right by 250 mod 32 = 26 leaves 1 << 3, index 8.
     */
    private static String gameModeLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(9);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(9, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e98", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10. 301989888 is 9 << 25, and the rotation by 57 mod 32 = 25 brings back 9.
     */
    private static String frozenLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(10);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(10, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e9b", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11. Reversing 1342177280, which has bits 30 and 28 set, sets bits 1 and 3, which gives
     * index 10.
     */
    private static String registeredLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(11);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(11, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3e9e", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12. 46137344 is 11 << 22, rotated right by 86 mod 32 = 22, which gives index 11.
     */
    private static String mutedLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(12);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(12, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3ea1", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13. Reversing 805306368, which has bits 29 and 28 set, gives bits 2 and 3, index 12.
     */
    private static String healthLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(13);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(13, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3ea4", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14. 13312 is 13 << 10, rotated right by 202 mod 32 = 10 to 13; the mask, -1 rotated,
     * keeps every bit.
     */
    private static String walkSpeedLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(14);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(14, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3ea7", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15. 112 rotated right by 131 mod 32 = 3 gives 14.
     */
    private static String flySpeedLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(15);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(15, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3eaa", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16. Reversing -268435456, whose top four bits are set, yields 15, passed with
     * loginAttemptsLabelKey as is.
     */
    private static String loginAttemptsLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(16);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(16, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3ead", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17. 1 << 26 rotated right by 54 mod 32 = 22 leaves 1 << 4, index 16.
     */
    private static String failedLoginsLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(17);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(17, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3eb0", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18. Reversing -2013265920, which has bits 31 and 27 set, sets bits 0 and 4, index 17,
     * then ANDed with -1.
     */
    private static String lastLocationLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(18);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(18, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3eb3", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19. Reversing 1207959552, which has bits 30 and 27 set, sets bits 1 and 4, index 18.
     */
    private static String spawnLocationLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(19);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(19, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3eb6", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20, the last of the 21 cells. Reversing -939524096, which has bits 31, 30 and 27 set,
     * gives bits 0, 1 and 4, index 19, the final slot of encryptedStrings.
     */
    private static String closingLabel(int index, long key) {
        CallLinkage linkage_ = CallLinkage.cells.get(20);
        if (linkage_ == null) {
            try {
                linkage_ = CallLinkage.keep(20, CallLinkage.site(findBootstrap(), MethodHandles.lookup(), "\u3eb9", stringLookupType()), null);
            } catch (LinkageError error) {
                linkage_ = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage_.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * The outcome of one linking attempt: either a value or the LinkageError raised while
     * producing it, and every keep call in this file passes one of the two as null. Cells 0 and 2
     * to 20 hold the label call sites, and cell 1 holds the bootstrap handle.
     */
    private static final class CallLinkage {
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * 21 slots, all null at first; a null slot means that cell has not been linked yet.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(21);

        /**
         * Stores the outcome only if the cell is still empty, then returns whatever the cell
         * holds. If two threads link at once, both get the outcome stored first, so each cell ends
         * up with one call site even when several were built.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached failure on every call, so a site that failed to link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target has exactly the requested type in arguments[2]. Errors pass
         * through unchanged; any other Throwable is wrapped in BootstrapMethodError, a
         * LinkageError, which the label methods catch and cache.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result;
                result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    // MethodType equality is exact, so a target of (int, long) Object would be
                    // rejected here even though it could be adapted.
                    if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return result;
                    }
                }
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, and takes
         * arguments[2] as the expected Class; otherwise it throws BootstrapMethodError. The
         * bootstrap's result is passed through an identity handle of that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                Class<?> type = null;
                if (bootstrap.type().parameterCount() >= 2) {
                    if (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                        type = (Class<?>) arguments[2];
                    }
                }
                if (type == null) {
                    throw new BootstrapMethodError();
                } else {
                    // invoke, unlike invokeExact, adapts the Object result to type, so a value of
                    // the wrong class fails with ClassCastException, which the catch below wraps.
                    return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error1 = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error1 = new IllegalAccessError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchMethodException) {
                    error1 = new NoSuchMethodError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchFieldException) {
                    error1 = new NoSuchFieldError(thrown.getMessage());
                }
                // The new error's cause is the original cause when there is one, else the
                // exception itself, so the stack trace keeps the root problem.
                error1.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error1;
            }
        }

        /**
         * Uses the same erased cast as sneakyThrow and rethrows its argument unchanged and
         * unchecked. The RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Call-site bootstrap, looked up by name from findBootstrap()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class, named by the one-byte array and typed by a
        // descriptor decoded through StringDecoder7.D, then wraps it in a MutableCallSite.
        try {
            Class<?> clazz = PlayerSession2.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            // The descriptor is parsed with this class's loader, so any class it names must be
            // visible to that loader.
            MethodType mType = MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0446\u0468\u046a\u044a\u046e\u048d\u0485\u049b\u0487\u0456\u0494\u048a\u0498\u0492\u045b\u0480\u04a2\u04a1\u0499\u049f\u0499\u046e",
                    (byte) 35, 68), PlayerSession2.class.getClassLoader());
            MethodHandle m = lookup.findStatic(clazz, methodName, mType);
            // asType adapts the found handle to the requested type; for a() that type is already
            // (int, long) String.
            return new MutableCallSite(m.asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message ends with the requested
            // name and type; site() then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07ef\u07e1\u07e2\u07c6\u07d6\u07f1\u07dd\u07e9\u07f4\u07f0\u07fe\u0474",
                    (byte) 35, 68) + name + StringDecoder7.C("\u0458", (byte) 35, 67) + type.toString(), e);
        }
    }

    /**
     * Evaluates to 0, since every shift of 0 is 0 and & ~0 keeps all bits. Field initializers run
     * before the static block, so this value is ready before toString can use it.
     */
    private static int playerLabelIdBits = (0 >>> 153 | 0 << ~153 + 1) & ~0;

    /**
     * Integer.reverse(-1) is -1, so the & in toString leaves playerLabelIdBits unchanged.
     */
    private static int playerLabelIdMask;

    /**
     * Passed to a() as is; a() applies its own XORs.
     */
    private static long playerLabelKey;

    private static int dataFileLabelId;

    /**
     * XORed with dataFileLabelKeyMask in toString to form the key a() receives. The static block
     * gives every KeyBits field one value and every KeyMask field another, so all XOR-style labels
     * pass the same key.
     */
    private static long dataFileLabelKeyBits;

    private static long dataFileLabelKeyMask;

    private static int timedOutLabelId;

    private static long timedOutLabelKeyBits;

    private static long timedOutLabelKeyMask;

    private static int authPendingLabelId;

    private static long authPendingLabelKey;

    /**
     * ANDed with loadLatchLabelIdMask in toString; the static block sets this to 4 and the mask to
     * -1.
     */
    private static int loadLatchLabelIdBits;

    private static int loadLatchLabelIdMask;

    private static long loadLatchLabelKey;

    private static int authorizedLabelId;

    private static long authorizedLabelKeyBits;

    private static long authorizedLabelKeyMask;

    private static int godModeLabelId;

    private static long godModeLabelKeyBits;

    private static long godModeLabelKeyMask;

    private static int invulnerableLabelIdBits;

    private static int invulnerableLabelIdMask;

    private static long invulnerableLabelKey;

    private static int gameModeLabelIdBits;

    private static int gameModeLabelIdMask;

    private static long gameModeLabelKey;

    private static int frozenLabelId;

    private static long frozenLabelKeyBits;

    private static long frozenLabelKeyMask;

    private static int registeredLabelId;

    private static long registeredLabelKeyBits;

    private static long registeredLabelKeyMask;

    private static int mutedLabelId;

    private static long mutedLabelKeyBits;

    private static long mutedLabelKeyMask;

    private static int healthLabelId;

    private static long healthLabelKeyBits;

    private static long healthLabelKeyMask;

    private static int walkSpeedLabelIdBits;

    private static int walkSpeedLabelIdMask;

    private static long walkSpeedLabelKey;

    private static int flySpeedLabelId;

    private static long flySpeedLabelKeyBits;

    private static long flySpeedLabelKeyMask;

    private static int loginAttemptsLabelId;

    private static long loginAttemptsLabelKey;

    private static int failedLoginsLabelId;

    private static long failedLoginsLabelKeyBits;

    private static long failedLoginsLabelKeyMask;

    private static int lastLocationLabelIdBits;

    private static int lastLocationLabelIdMask;

    private static long lastLocationLabelKey;

    private static int spawnLocationLabelId;

    private static long spawnLocationLabelKeyBits;

    private static long spawnLocationLabelKeyMask;

    private static int closingLabelId;

    private static long closingLabelKeyBits;

    private static long closingLabelKeyMask;

    static {
        // Sets the label arguments first, then the two counts, then the arrays, and calls
        // initStrings last; if initStrings ran before the arrays existed, it would throw on a null
        // array.
        PlayerSession2.playerLabelIdMask = Integer.reverse(-1);
        PlayerSession2.playerLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.dataFileLabelId = Integer.reverse(Integer.MIN_VALUE);
        PlayerSession2.dataFileLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.dataFileLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.timedOutLabelId = (524288 >>> 178 | 524288 << -178) & ~0;
        PlayerSession2.timedOutLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.timedOutLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.authPendingLabelId = 402653184 >>> 219 | 402653184 << -219;
        PlayerSession2.authPendingLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.loadLatchLabelIdBits = Integer.reverse(536870912);
        PlayerSession2.loadLatchLabelIdMask = (-1 >>> 99 | -1 << -99) & ~0;
        PlayerSession2.loadLatchLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.authorizedLabelId = (167772160 >>> 249 | 167772160 << ~249 + 1) & ~0;
        PlayerSession2.authorizedLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.authorizedLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.godModeLabelId = Integer.reverse(1610612736);
        PlayerSession2.godModeLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.godModeLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.invulnerableLabelIdBits = 112 >>> 4 | 112 << ~4 + 1;
        PlayerSession2.invulnerableLabelIdMask = Integer.reverse(-1);
        PlayerSession2.invulnerableLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.gameModeLabelIdBits = 536870912 >>> 250 | 536870912 << ~250 + 1;
        PlayerSession2.gameModeLabelIdMask = Integer.reverse(-1);
        PlayerSession2.gameModeLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.frozenLabelId = (301989888 >>> 57 | 301989888 << -57) & ~0;
        PlayerSession2.frozenLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.frozenLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.registeredLabelId = Integer.reverse(1342177280);
        PlayerSession2.registeredLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.registeredLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.mutedLabelId = (46137344 >>> 86 | 46137344 << ~86 + 1) & ~0;
        PlayerSession2.mutedLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.mutedLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.healthLabelId = Integer.reverse(805306368);
        PlayerSession2.healthLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.healthLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.walkSpeedLabelIdBits = (13312 >>> 202 | 13312 << -202) & ~0;
        PlayerSession2.walkSpeedLabelIdMask = -1 >>> 247 | -1 << -247;
        PlayerSession2.walkSpeedLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.flySpeedLabelId = (112 >>> 131 | 112 << ~131 + 1) & ~0;
        PlayerSession2.flySpeedLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.flySpeedLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.loginAttemptsLabelId = Integer.reverse(-268435456);
        PlayerSession2.loginAttemptsLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.failedLoginsLabelId = (67108864 >>> 54 | 67108864 << ~54 + 1) & ~0;
        PlayerSession2.failedLoginsLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.failedLoginsLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.lastLocationLabelIdBits = Integer.reverse(-2013265920);
        PlayerSession2.lastLocationLabelIdMask = Integer.reverse(-1);
        PlayerSession2.lastLocationLabelKey = Long.reverse(5658407315900373682L);
        PlayerSession2.spawnLocationLabelId = Integer.reverse(1207959552);
        PlayerSession2.spawnLocationLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.spawnLocationLabelKeyMask = Long.reverse(-3170534137668829184L);
        PlayerSession2.closingLabelId = Integer.reverse(-939524096);
        PlayerSession2.closingLabelKeyBits = Long.reverse(-7311959610926654798L);
        PlayerSession2.closingLabelKeyMask = Long.reverse(-3170534137668829184L);
        // 5 rotated right by 126 mod 32 = 30 is the same as 5 rotated left by 2, which gives 20.
        PlayerSession2.decryptedCount = (5 >>> 126 | 5 << -126) & ~0;
        // 335544320 is 20 << 24, rotated right by 120 mod 32 = 24, so both arrays get 20 slots.
        PlayerSession2.encryptedCount = (335544320 >>> 120 | 335544320 << ~120 + 1) & ~0;
        // Allocated before initStrings and before any toString call, because a() indexes it
        // without a null check.
        PlayerSession2.decryptedCache = new String[PlayerSession2.decryptedCount];
        PlayerSession2.encryptedStrings = new String[PlayerSession2.encryptedCount];
        // Runs last, since encryptedStrings must already exist for it to fill.
        PlayerSession2.initStrings();
    }
}
