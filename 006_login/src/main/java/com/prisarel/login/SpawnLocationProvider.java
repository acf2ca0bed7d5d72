/*
 * Provides two login API operations on top of a shared cache bridge. One reads a configured spawn
 * point for a spawn type and converts it to the API's location type; the other logs an identity in
 * on the server's primary thread. Error messages and the config key prefix are not literals: each
 * comes from a linkedText helper that lazily links a MutableCallSite through the bootstrap c,
 * whose target yields text from the static encoded table. The static initializer must finish
 * first, because it sets the numeric call arguments, sizes both string tables and fills the
 * encoded table. Linked sites and the bootstrap handle are each stored once per slot in
 * Linkage.cells.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Whether the provider is available depends only on the low bit of one of two static ints, chosen
 * by the bridge's flag.
 */
public class SpawnLocationProvider extends NLoginApiBase {

    /**
     * Created with this provider and returned unchanged by every internal() call.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);

    /**
     * Base64 ciphertext entries written by initStrings; a(n, x) decrypts entry n.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext cache indexed like encodedStrings; a null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Assigned in initStrings and XORed with a fixed constant to form the key that initStrings
     * prepares.
     */
    private static long stringKeySeed;
    /**
     * These key fields are the (int, long) arguments of the linked text calls, passed alone or
     * combined with & for ints and ^ for longs at each call site. Changing one changes the text a
     * message resolves to.
     */
    private static int keyIntI;
    private static long keyLongK;
    private static long keyLongL;
    private static int keyIntR;
    private static int keyIntT;
    private static long keyLongV;
    private static int keyIntZ;
    private static int keyIntAc;
    private static long keyLongAe;
    private static int keyIntAg;
    private static long keyLongAh;
    private static long keyLongAi;
    private static int keyIntAp;
    private static long keyLongAr;
    private static int keyIntBe;
    private static long keyLongBf;
    private static int keyIntBg;
    private static long keyLongBi;
    private static long keyLongBk;
    private static int keyIntBm;
    private static int keyIntBq;
    private static long keyLongBs;
    private static int keyIntCd;
    private static long keyLongCe;
    private static long keyLongCf;
    /**
     * Read in requestLogin, where any nonzero value becomes true for the scheduler's boolean
     * argument.
     */
    private static int asyncThreadFlag;
    /**
     * Length of decodedStrings, set in the static initializer.
     */
    private static int decodedCount;
    /**
     * Length of encodedStrings, set in the static initializer.
     */
    private static int encodedCount;
    /**
     * The form v >>> n | v << -n is a 32-bit rotate: Java uses only the low five bits of an int
     * shift distance, so 154 acts as 26 and -154 as 6. The trailing & ~0 leaves the value
     * unchanged. isAvailable reads only bit 0 of this field and of availableWhenFlagged.
     */
    private static int availableWhenUnflagged = (67108864 >>> 154 | 67108864 << -154) & ~0;
    private static int availableWhenFlagged;

    static {
        // The values below come from rotates, where ~n + 1 equals -n and distances wrap modulo the
        // type width, and from Integer.reverse and Long.reverse bit reversal. Every one must be
        // assigned before any linkedText call reads it.
        availableWhenFlagged = (0 >>> 167 | 0 << -167) & ~0;
        keyIntI = 0 >>> 238 | 0 << -238;
        keyLongK = Long.reverse(-2884291159116600802L);
        keyLongL = Long.reverse(2594073385365405696L);
        keyIntR = Integer.reverse(Integer.MIN_VALUE);
        keyIntT = Integer.reverse(-1);
        keyLongV = Long.reverse(-866678526054618594L);
        keyIntZ = Integer.reverse(1073741824);
        keyIntAc = Integer.reverse(-1);
        keyLongAe = Long.reverse(-866678526054618594L);
        keyIntAg = Integer.reverse(-1073741824);
        keyLongAh = Long.reverse(-2884291159116600802L);
        keyLongAi = Long.reverse(2594073385365405696L);
        keyIntAp = Integer.MIN_VALUE >>> 29 | Integer.MIN_VALUE << -29;
        keyLongAr = Long.reverse(-866678526054618594L);
        keyIntBe = (40 >>> 35 | 40 << ~35 + 1) & ~0;
        keyLongBf = Long.reverse(-866678526054618594L);
        keyIntBg = 24576 >>> 44 | 24576 << -44;
        keyLongBi = Long.reverse(-2884291159116600802L);
        keyLongBk = Long.reverse(2594073385365405696L);
        keyIntBm = (-2147483645 >>> 191 | -2147483645 << -191) & ~0;
        keyIntBq = Integer.reverse(-1);
        keyLongBs = Long.reverse(-866678526054618594L);
        keyIntCd = Integer.reverse(268435456);
        keyLongCe = Long.reverse(-2884291159116600802L);
        keyLongCf = Long.reverse(2594073385365405696L);
        asyncThreadFlag = (0 >>> 77 | 0 << ~77 + 1) & ~0;
        decodedCount = (2359296 >>> 82 | 2359296 << ~82 + 1) & ~0;
        encodedCount = (37748736 >>> 150 | 37748736 << -150) & ~0;
        // Both arrays are allocated before initStrings because it writes encodedStrings by index,
        // and a() later reads and writes both by the same index.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * Hands the context to the base class; the instance methods read cacheBridge, which this class
     * never assigns itself.
     */
    public SpawnLocationProvider(CommandContext context) {
        super(context);
    }

    /**
     * Uses bit 0 of availableWhenUnflagged when cacheBridge is not flagged, otherwise bit 0 of
     * availableWhenFlagged; all other bits are ignored.
     */
    @Override
    public boolean isAvailable() {
        return !cacheBridge.isFlagged() ? (availableWhenUnflagged & 1) != 0 : (availableWhenFlagged & 1) != 0;
    }

    /**
     * A null type throws IllegalArgumentException before the config is read. Otherwise the config
     * is read under a resolved prefix plus the type's lowercased name. A missing entry gives
     * Optional.empty(); a present one is decoded and copied into a WorldLocation with world name,
     * x, y, z, yaw and pitch.
     */
    public Optional<Location> getSpawnLocation(SpawnType spawnTypeValue) {
        if (spawnTypeValue == null) throw new IllegalArgumentException(linkedText0(keyIntI, keyLongK
                ^ keyLongL));
        // Locale.ENGLISH keeps the key independent of the server locale, so a name such as TITLE
        // still becomes title under a Turkish default locale instead of getting a dotless i.
        String sString = cacheBridge.getSettings().getConfig().getString(linkedText1(keyIntR
                & keyIntT, keyLongV) + spawnTypeValue.name().toLowerCase(Locale.ENGLISH));
        if (sString == null) return Optional.empty();
        // The world name is read straight from loc.getWorld(), so the decoded location must carry
        // a world.
        org.bukkit.Location loc = LocationSerializer.decodeLocation(sString);
        return Optional.of(new WorldLocation(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch()));
    }

    // Bootstrap for the string call sites: links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType mtd) {
        try {
            // Finds a static method of this class from a one-byte name and a decoded descriptor,
            // adapts it with asType to the requested site type and wraps it in a MutableCallSite.
            // The name s takes no part in the lookup, so every site linked here gets the same
            // target.
            return new MutableCallSite(lookup.findStatic(SpawnLocationProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f2\u0514\u0516\u04f6\u051a\u0539\u0531\u0547\u0533\u0502\u0540\u0536\u0544\u053e\u0507\u052c\u054e\u054d\u0545\u054b\u0545\u051a", (byte) 14, 70), SpawnLocationProvider.class.getClassLoader())).asType(mtd));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes s
            // and the site type; Linkage.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u046f\u0464\u0465\u0469\u0474\u046c\u0473\u047a\u047d\u0467\u0449\u0470\u0476\u00f3", (byte) 14, 65) + s + StringDecoder7.C("\u0419", (byte) 14, 67) + mtd.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int n, final long x) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument XORed with two constants gives the 64-bit DES key material; the int
        // argument only picks the table slot.
        long desKey = x ^ 0x24L ^ 0x1b6732a81cbafbdL;
        // Only the first request for slot n decrypts; later calls return the cached plaintext
        // without touching the cipher.
        if (decodedStrings[n] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                // Transformation and algorithm names are built from byte arrays at run time; a
                // failure to obtain either engine becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (58 + 10), (byte) (60 + 9), (byte) (80 + 3),
                        (byte) (34 + 13), (byte) (38 + 29), (byte) (51 + 15), 67, (byte) (30 + 17), (byte) (29 + 51),
                        (byte) (41 + 34), (byte) (9 + 58), (byte) (42 + 41), 53, (byte) (16 + 64), (byte) (19 + 78),
                        (byte) (86 + 14), (byte) (67 + 33), (byte) (54 + 51), (byte) (47 + 63), (byte) (96 + 7) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (58 + 10), 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.C("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07fe\u07f3\u07f4\u07f8\u0803\u07fb\u0802\u0809\u080c\u07f6\u07d8\u07ff\u0805", (byte) 39, 67));
            }
            // Splits the key big-endian into eight bytes, byte i holding bits 63-8i down to 56-8i.
            // For example, 0x0102030405060708L gives 01, 02, 03 and so on up to 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(desKey << 8 * i >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a freshly allocated eight-byte array,
            // so an entry decrypted with the same key always yields the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes entry n, decrypts it and reads the result as UTF-8; a key that does
            // not fit the entry makes doFinal throw, and the linked caller sees that through
            // Linkage.pass.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    // Fills the encoded string table
    private static void initStrings() {
        try {
            stringKeySeed = 8670678392826175467L;
            // Key material comes from the seed XORed with the same constant that a() applies after
            // its own XOR.
            long key = stringKeySeed ^ 0x1b6732a81cbafbdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (27 + 42), 83,
                    (byte) (45 + 2), (byte) (39 + 28), (byte) (4 + 62), (byte) (40 + 27), (byte) (20 + 27),
                    (byte) (58 + 22), (byte) (50 + 25), (byte) (8 + 59), 83, (byte) (49 + 4), (byte) (45 + 35),
                    (byte) (24 + 73), (byte) (22 + 78), (byte) (79 + 21), (byte) (27 + 78), (byte) (69 + 41),
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (12 + 71)},
                    StandardCharsets.UTF_8));
            // Same big-endian split as in a(): byte i holds bits 63-8i down to 56-8i of the key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // Each pass fills encodedStrings by index through the switch; a() Base64-decodes these
            // entries later.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Slot numbers here must match the int argument a linked site ends up
                        // passing for that text.
                        encodedStrings[0] = StringDecoder7.F("\u0573\u0577\u0580\u053e\u053a\u0553\u055e\u0559\u053c\u0586\u055e\u0560\u055e\u058b\u0582\u055b\u0589\u0565\u058f\u057f\u0548\u055e\u0545\u0588\u0581\u0574\u056e\u0586\u056e\u058c\u0566\u0565\u0568\u058b\u0588\u057e\u0592\u0562\u057b\u0556\u055f\u057f\u059d\u056c",
                                (byte) 72, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04fd\u04d2\u04c1\u04d8\u0504\u04f7\u04da\u04fe\u04e0\u04cf\u050a\u04d5",
                                (byte) 72, 67);
                        encodedStrings[2] = StringDecoder7.A("\u0151\u0175\u0174\u018c\u0144\u0156\u0165\u0189\u0162\u014e\u0162\u0164\u016c\u0195\u0197\u0150\u0176\u0188\u0175\u0165\u0167\u0186\u0157\u018d\u0170\u0182\u015c\u01a3\u0184\u0194\u0181\u0179\u0186\u0172\u0196\u01a0\u0163\u0168\u01a3\u0179\u01a6\u0182\u018e\u0177",
                                (byte) 72, 65);
                        encodedStrings[3] = StringDecoder7.B("\u0151\u0175\u0174\u018c\u0144\u0156\u0165\u0189\u0162\u014e\u0164\u0185\u016c\u016f\u0187\u0151\u0188\u0192\u018b\u019c\u0195\u016a\u019b\u0167\u0156\u016f\u0197\u0183\u0181\u0179\u0182\u0193",
                                (byte) 72, 66);
                        encodedStrings[4] = StringDecoder7.B("\u0172\u0169\u0168\u017f\u0168\u015a\u0181\u0168\u017e\u015d\u0151\u0181\u016c\u0170\u018c\u0185\u016c\u0184\u0152\u017c\u0166\u019a\u0187\u019a\u0179\u019a\u01a3\u0178\u0179\u0180\u0185\u019f\u0195\u0176\u0177\u0188\u01a7\u0177\u017c\u0181\u01a2\u01ad\u01ac\u0177",
                                (byte) 72, 66);
                        encodedStrings[5] = StringDecoder7.D("\u04f4\u04f7\u04d1\u04e0\u04c3\u04fd\u04c4\u04dd\u050f\u0509\u04dc\u04d5",
                                (byte) 72, 68);
                        encodedStrings[6] = StringDecoder7.F("\u0558\u057a\u0539\u0573\u0572\u0573\u057c\u0553\u055c\u0562\u0553\u0567\u0577\u0566\u0569\u0576\u0582\u055e\u0577\u0561\u0543\u0591\u0564\u054f\u056b\u0550\u056f\u0593\u0550\u058c\u057a\u0555\u058f\u0588\u059c\u056b\u059c\u05a0\u0582\u056d\u0557\u0570\u0577\u056c",
                                (byte) 72, 70);
                        encodedStrings[7] = StringDecoder7.F("\u0558\u057a\u0539\u0573\u0572\u0573\u057c\u0553\u055c\u0562\u0555\u0569\u053f\u0543\u054a\u0581\u055e\u0581\u055c\u0559\u0590\u054d\u055c\u058f\u0587\u0574\u0549\u0566\u0565\u059b\u055a\u058e\u059c\u059f\u0576\u059a\u057f\u0582\u056f\u057d\u0584\u0584\u0573\u056c",
                                (byte) 72, 70);
                        encodedStrings[8] = StringDecoder7.B("\u0145\u0167\u0165\u0175\u0182\u017c\u0163\u015c\u0180\u014d\u0150\u015c\u0189\u0176\u0153\u016c\u014e\u0165\u0198\u017a\u0199\u018b\u0162\u0163",
                                (byte) 72, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u017e\u0182\u018b\u0149\u0145\u015e\u0169\u0164\u0147\u0191\u0169\u016b\u0169\u0196\u018d\u0166\u0194\u0170\u019a\u018a\u0153\u0169\u0150\u0193\u018c\u017f\u0179\u0191\u0179\u0197\u0171\u0170\u0182\u01a2\u0195\u018c\u018c\u017e\u0189\u01af\u017e\u019c\u019c\u0177",
                                (byte) 72, 65);
                        encodedStrings[1] = StringDecoder7.B("\u0181\u0164\u0145\u0146\u0161\u0180\u017c\u017c\u0182\u017f\u016d\u018d\u0167\u0166\u0156\u0174\u016d\u0183\u0190\u0155\u018c\u0175\u0162\u0163",
                                (byte) 72, 66);
                        encodedStrings[2] = StringDecoder7.F("\u0546\u056a\u0569\u0581\u0539\u054b\u055a\u057e\u0557\u0543\u0557\u0559\u0561\u058a\u058c\u0545\u056b\u057d\u056a\u055a\u055c\u057b\u054c\u0582\u0565\u0577\u0551\u0598\u0579\u0589\u0576\u056e\u058b\u0556\u057b\u055f\u05a0\u0575\u056b\u055f\u057d\u0574\u0562\u056c",
                                (byte) 72, 70);
                        encodedStrings[3] = StringDecoder7.F("\u0546\u056a\u0569\u0581\u0539\u054b\u055a\u057e\u0557\u0543\u0559\u057a\u0561\u0564\u057c\u0546\u057d\u0587\u0580\u0591\u058a\u0561\u0591\u0553\u0551\u0554\u0575\u0558\u0570\u0558\u0553\u0552\u0595\u056e\u059e\u0580\u0574\u0573\u0574\u059f\u0579\u057c\u055e\u056c",
                                (byte) 72, 70);
                        encodedStrings[4] = StringDecoder7.C("\u04f0\u04e7\u04e6\u04fd\u04e6\u04d8\u04ff\u04e6\u04fc\u04db\u04cf\u04ff\u04ea\u04ee\u050a\u0503\u04ea\u0502\u04d0\u04fa\u04e4\u0518\u0505\u0518\u04f7\u0518\u0521\u04f6\u04f7\u04fe\u0503\u051d\u04f2\u04d9\u04f0\u04e5\u0502\u04fb\u04e4\u0508\u051d\u04fa\u04f8\u04f5",
                                (byte) 72, 67);
                        encodedStrings[5] = StringDecoder7.F("\u055c\u0579\u056e\u0569\u0562\u0562\u053b\u0558\u055d\u0581\u0563\u054c",
                                (byte) 72, 70);
                        encodedStrings[6] = StringDecoder7.B("\u0163\u0185\u0144\u017e\u017d\u017e\u0187\u015e\u0167\u016d\u015e\u0172\u0182\u0171\u0174\u0181\u018d\u0169\u0182\u016c\u014e\u019c\u016f\u015a\u0176\u015b\u017a\u019e\u015b\u0197\u0185\u0160\u0178\u0171\u0173\u018c\u01ad\u0181\u01ae\u0165\u01a2\u01ab\u019c\u0177",
                                (byte) 72, 66);
                        encodedStrings[7] = StringDecoder7.E("\u0558\u057a\u0539\u0573\u0572\u0573\u057c\u0553\u055c\u0562\u0555\u0569\u053f\u0543\u054a\u0581\u055e\u0581\u055c\u0559\u0590\u054d\u055c\u058f\u0587\u0574\u0549\u0566\u0565\u059b\u055a\u058e\u059e\u0574\u056e\u057c\u0573\u0595\u0582\u0590\u0583\u0581\u05a1\u0563\u0583\u0598\u0578\u058a\u059a\u0565\u056f\u05a4\u057d\u05a0\u0577\u0578",
                                (byte) 72, 69);
                        encodedStrings[8] = StringDecoder7.F("\u053a\u055c\u055a\u056a\u0577\u0571\u0558\u0551\u0575\u0542\u0544\u0583\u057c\u0543\u0546\u0574\u0545\u0584\u0561\u054b\u056a\u0580\u0557\u0558",
                                (byte) 72, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04e2\u0507\u04c2\u04e3\u04fa\u0502\u050d\u04e3\u0503\u04e1\u04e7\u04c3\u050c\u0503\u04ee\u04f6\u04cf\u04ce\u04d1\u04cb\u04da\u0519\u04e0\u04e1",
                                (byte) 72, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0141\u0159\u0183\u0189\u018a\u0165\u014a\u0165\u0160\u014b\u015a\u0157",
                                (byte) 72, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged through rethrow, so a failure here
            // makes initialization of the class fail.
            throw rethrow(thrown);
        }
    }

    /**
     * Checks the plugin object before the identity, so a bad plugin is reported even when the
     * identity is also invalid. Every failed check is an IllegalArgumentException with a resolved
     * message. On success, the player registered under the identity's key is logged in with a new
     * session on the primary thread.
     */
    public void requestLogin(Identity identityValue, Object object) {
        if (object == null) {
            throw new IllegalArgumentException(linkedText2(keyIntZ
                    & keyIntAc, keyLongAe));
        } else if (!(object instanceof Plugin)) {
            // The message joins resolved fragments with the rejected object and Plugin.class.
            throw new IllegalArgumentException(linkedText3(keyIntAg, keyLongAh
                    ^ keyLongAi) + object + linkedText4(keyIntAp, keyLongAr) + Plugin.class + linkedText5(keyIntBe, keyLongBf));
        }
        if (identityValue == null) throw new IllegalArgumentException(linkedText6(keyIntBg, keyLongBi
                ^ keyLongBk));
        // The message names the expected ProfileIdentity class and the actual class of the
        // argument.
        if (!(identityValue instanceof ProfileIdentity)) throw new IllegalArgumentException(linkedText7(keyIntBm
                & keyIntBq, keyLongBs) + ProfileIdentity.class
                .getCanonicalName() + linkedText8(keyIntCd, keyLongCe
                ^ keyLongCf) + identityValue.getClass().getCanonicalName());
        // The key is computed now, on the calling thread, and the task captures only this string,
        // not the identity object.
        final String identityKey = getIdentityKey(identityValue);
        final Runnable onLogin = () -> {
            // The lookup happens when the task runs, not when the request is made; if no player is
            // registered under the key by then, nothing is done.
            Player2 p = cacheBridge.getPlayerRegistry().findPlayer(identityKey);
            if (p != null)
                cacheBridge.getLoginHandler().getAuthenticator().login(p, cacheBridge.getSessionService().createSession(p));
        };
        // On the primary thread the login completes before this method returns; from any other
        // thread it is scheduled inside SynchronizeWithServerThreadTask, and this method returns
        // without waiting.
        if (Bukkit.getServer().isPrimaryThread()) {
            onLogin.run();
        } else {
            cacheBridge.getScheduler().schedule(asyncThreadFlag != 0, new SynchronizeWithServerThreadTask(onLogin));
        }
    }

    /**
     * Returns the single InternalApiImpl built with this provider, the same instance on every
     * call.
     */
    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    /**
     * Throws its argument unchanged, checked exceptions included, because the cast to T is erased
     * and never checked. The RuntimeException return type lets callers write throw rethrow(t) so
     * the compiler sees the path end; the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 for the null spawn type message in getSpawnLocation. The first call builds the
     * site from c's handle, this class's lookup, a site name and siteType, and stores either the
     * site or the LinkageError. Later calls reuse what was stored, so a failed link throws the
     * same error every time.
     */
    private static String linkedText0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name only reaches c's error message; linkedText2 passes the same name but
                // keeps its own cell.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the parameter types and
            // the String cast supply; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Throwables from the target, checked ones included, pass through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle for c, found once and stored in cell 1. A reflective failure is converted
     * to its LinkageError form and stored, so later calls rethrow it instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SpawnLocationProvider.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameter and return types exactly, since findStatic resolves by exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every linked site must have this type: Linkage.site rejects any other, and the linkedText
     * methods invoke with exactly these types.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, same linking and caching as linkedText0; getSpawnLocation uses it for the config key
     * prefix.
     */
    private static String linkedText1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the message for a null plugin object in requestLogin.
     */
    private static String linkedText2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the opening fragment of the message for an object that is not a Plugin.
     */
    private static String linkedText3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the fragment between the rejected object and Plugin.class.
     */
    private static String linkedText4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; gives the fragment after Plugin.class.
     */
    private static String linkedText5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the message for a null identity.
     */
    private static String linkedText6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; gives the text before ProfileIdentity's canonical name.
     */
    private static String linkedText7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; gives the text between the expected and the actual class names.
     */
    private static String linkedText8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Ten slots: 0 and 2 to 9 hold the linkedText call sites and 1 holds the bootstrap handle,
         * so a new linked text needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        /**
         * get() throws error whenever it is set and otherwise returns value.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the entry only while the slot is empty, and the slot is then read
         * back, so threads racing on a first link all use the first stored entry, site or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2], the requested site type. Errors propagate as they are; any other
         * throwable, such as c's RuntimeException, is wrapped in BootstrapMethodError, which
         * callers store as a LinkageError.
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
         * For a bootstrap that returns a value rather than a site: it needs at least two
         * parameters with a Lookup first. The result then goes through an identity handle of the
         * class in arguments[2], which casts or unboxes it to that type or throws. Error handling
         * matches site.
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
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError and NoSuchFieldException to NoSuchFieldError; any other type becomes
         * IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the underlying trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; the linkedText catch blocks use it to pass
         * target failures through unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
