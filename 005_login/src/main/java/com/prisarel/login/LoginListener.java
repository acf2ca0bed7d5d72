/*
 * Screens players as they log in to a Bukkit server and denies some logins with a kick message.
 * Two PlayerLoginEvent handlers run at different priorities. The LOW one turns away a name or UUID
 * that is already online. The HIGHEST one requires a cached PlayerConnection for the player and
 * then lets ProtectionService decide. Message text comes from a nine-slot table of encrypted
 * strings that the static initializer fills and that a(int, long) decrypts and caches on first
 * use; each slot is reached through one linkString method, which lazily binds a call site held in
 * a Linkage cell and invokes it with an index and a key.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerConnection;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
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

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Lombok builds the constructor from the three final fields in their declared order, so reordering
 * those fields changes the constructor's parameter order for every caller.
 */
@RequiredArgsConstructor
public class LoginListener implements PluginModule {

    // Index and key pairs handed to the string call sites
    private static int site4Index;
    /**
     * Every long key field is passed, sometimes XORed with a mask field, to a linkString method
     * and mixed again inside a(int, long) before it becomes a cipher key; this one belongs to the
     * middle piece of the missing-connection log text.
     */
    private static long site2Key;
    private static int site0Index;
    private static int site8Index;
    /**
     * Length of the argument array handed to Logger2.bootstrap; 0 rotated by any distance is still
     * 0, so the array is empty.
     */
    private static int logArgCount;
    private static int site2Index;
    private static int line3Index;
    private static int line2Index;
    /**
     * Length of the argument array for the duplicate-login message; Integer.reverse(0) is 0, so
     * the array is empty.
     */
    private static int kickArgCount = Integer.reverse(0);
    private static int site0Mask;
    private static int site5Index;
    private static int line4Index;
    private static int line1Index;
    /**
     * Set by initStrings and XORed there with the same constant that a(int, long) applies to each
     * caller's seed.
     */
    private static long keySeed;
    private static long site3Key;
    /**
     * True only when the running server meets BukkitVersion.minimumVersion and ClassLookupUtil
     * reports a class named by decrypted slot 8; computed once, at class load.
     */
    public static final boolean keyMaskO_;
    private static int classNameCount;
    private static long site1Key;
    private static int site7Mask;
    private static int line0Index;
    private static long site4KeyMask;
    private static long site7Key;
    private static long site6Key;
    private static long site1KeyMask;
    private static long site5KeyMask;
    /**
     * Only the low bit is read: disabledFlag is 0, so it yields false, while enabledFlag is 8
     * rotated right by 67 mod 32 = 3, which is 1 and yields true.
     */
    private static int disabledFlag;
    private static int site7Index;
    private static int enabledFlag;
    private static long site0Key;
    private static int site1Index = Integer.reverse(0);
    /**
     * Decrypted text per slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] enableCache;
    private static long site5Key;
    private static long site4Key;
    private static long site6KeyMask;
    private static int lineCount;
    /**
     * Base64 ciphertext per slot as returned by StringDecoder7, written by initStrings and read by
     * a(int, long).
     */
    private static String[] enableStrictMode;
    private static int encryptedCount;
    private static int site3Index;
    private static int site6Index;
    private static long site8Key;
    private static int cacheSize;

    /**
     * Supplies the login context whose filter pattern produces the per-player mode passed to
     * ProtectionService in onLogin.
     */
    private final nLoginBukkit filterPattern;
    /**
     * Decides which players skip both checks, through bootstrap(player), and produces the final
     * kick message in onLogin.
     */
    private final ProtectionService protection;
    /**
     * When true, onPreLogin returns at once and the duplicate check is skipped; onLogin never
     * reads it.
     */
    private final boolean enabled;

    static {
        // The index fields resolve to the nine table slots: site1Index is 0, site2Index 1 (the
        // reverse of the sign bit), site3Index 2, site4Index 3, site5Index 4, site6Index 5,
        // site7Index 6, site8Index 7 and site0Index 8.
        site1Key = Long.reverse(33994724052601721L);
        site1KeyMask = Long.reverse(-8070450532247928832L);
        site2Index = Integer.reverse(Integer.MIN_VALUE);
        site2Key = Long.reverse(-8036455808195327111L);
        site3Index = Integer.reverse(1073741824);
        site3Key = Long.reverse(-8036455808195327111L);
        logArgCount = (0 >>> 251 | 0 << -251) & ~0;
        // Integer.reverse of 0xA0000000 sets bits 0 and 2, giving 5, which matches the five line
        // index fields 0 through 4 used in onLogin.
        lineCount = Integer.reverse(-1610612736);
        line0Index = Integer.reverse(0);
        // Shift distances are taken mod 32: 138 gives a right rotation by 10, so 3072 (3 times
        // 2^10) becomes 3, and the left shift by 22 pushes every set bit out, leaving 0.
        site4Index = (3072 >>> 138 | 3072 << -138) & ~0;
        site4Key = Long.reverse(33994724052601721L);
        site4KeyMask = Long.reverse(-8070450532247928832L);
        line1Index = Integer.reverse(Integer.MIN_VALUE);
        site5Index = 2048 >>> 201 | 2048 << -201;
        site5Key = Long.reverse(33994724052601721L);
        site5KeyMask = Long.reverse(-8070450532247928832L);
        // 116 mod 32 is 20, so 2^21 rotated right becomes 2; the left shift by 12 overflows to 0,
        // leaving line2Index at 2.
        line2Index = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
        site6Index = 5 >>> 128 | 5 << ~128 + 1;
        site6Key = Long.reverse(33994724052601721L);
        site6KeyMask = Long.reverse(-8070450532247928832L);
        line3Index = 100663296 >>> 89 | 100663296 << ~89 + 1;
        site7Index = Integer.reverse(1610612736);
        // Rotating -1 by any distance leaves -1, so site7Mask and site0Mask keep every bit and
        // ANDing them with an index changes nothing.
        site7Mask = -1 >>> 218 | -1 << ~218 + 1;
        site7Key = Long.reverse(-8036455808195327111L);
        line4Index = Integer.reverse(536870912);
        site8Index = Integer.reverse(-536870912);
        site8Key = Long.reverse(-8036455808195327111L);
        // Integer.reverse of 0x90000000 sets bits 0 and 3, giving 9, so both string arrays get
        // nine slots, one per entry that initStrings writes.
        cacheSize = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        site0Index = Integer.reverse(268435456);
        site0Mask = -1 >>> 68 | -1 << ~68 + 1;
        site0Key = Long.reverse(-8036455808195327111L);
        classNameCount = Integer.reverse(0);
        enabledFlag = (8 >>> 67 | 8 << -67) & ~0;
        disabledFlag = Integer.reverse(0);
        // Both arrays must exist before initStrings fills the ciphertext array and before any
        // linkString call reads or writes the cache.
        enableCache = new String[cacheSize];
        enableStrictMode = new String[encryptedCount];
        // Must run before keyMaskO_ is computed, because that expression decrypts slot 8 through
        // linkString0.
        initStrings();
        // classNameCount is 0, so an empty array goes along with the decrypted class name; failing
        // either check selects the value from disabledFlag, which is false.
        keyMaskO_ = BukkitVersion.current().isAtLeast(BukkitVersion.minimumVersion)
                && ClassLookupUtil.hasAnyClass(linkString0(site0Index & site0Mask, site0Key), new String[classNameCount])
                ? (enabledFlag & 1) != 0
                : (disabledFlag & 1) != 0;
    }

    // Decrypts and caches the string at the given index; looked up by name from c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site passes its own seed, so the DES key is derived per call rather than fixed
        // for the table.
        long key = seed ^ 9L ^ 0x11f56ccffaf888d5L;
        // Each slot is decrypted once and the cached text is returned afterwards; two threads
        // arriving together can both decrypt and both write the slot.
        if (enableCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are named by the byte arrays; if either lookup fails,
                // the failure becomes an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (13 + 56), (byte) (5 + 78),
                        (byte) (10 + 37), (byte) (13 + 54), (byte) (60 + 6), (byte) (57 + 10), 47, 80, (byte) (27 + 48),
                        (byte) (45 + 22), (byte) (69 + 14), (byte) (44 + 9), (byte) (54 + 26), (byte) (43 + 54),
                        (byte) (73 + 27), (byte) (43 + 57), (byte) (19 + 86), (byte) (39 + 71), (byte) (51 + 52)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (61 + 8), (byte) (20 + 63)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u086a\u086c\u0852\u0868\u0869\u0873\u0867\u0867",
                        (byte) 75, 67));
            }
            // Splits the 64-bit key into eight bytes, most significant first: byte k is taken by
            // shifting left by 8k bits and then right by 56, which isolates bits 63-8k down to
            // 56-8k.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                bytes[k] = (byte) (int) (key << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the cipher also gets a fresh eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded, decrypted and read as UTF-8; a wrong
            // key surfaces as BadPaddingException, and since nothing is cached then, the next call
            // tries the slot again.
            enableCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(enableStrictMode[index])), StandardCharsets.UTF_8);
        }
        return enableCache[index];
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        // Any failure, checked or not, leaves through rethrow unchanged, so class initialization
        // fails instead of continuing with empty slots.
        try {
            keySeed = -7002773207968965120L;
            long key = keySeed ^ 0x11f56ccffaf888d5L;
            // Builds a decrypting cipher from keySeed with the same byte split that a(int, long)
            // uses.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (59 + 10),
                    (byte) (45 + 38), (byte) (10 + 37), (byte) (66 + 1), 66, (byte) (22 + 45), (byte) (11 + 36),
                    (byte) (5 + 75), (byte) (39 + 36), (byte) (14 + 53), (byte) (20 + 63), (byte) (37 + 16),
                    (byte) (40 + 40), (byte) (34 + 63), (byte) (63 + 37), (byte) (61 + 39), 105, (byte) (36 + 74),
                    (byte) (67 + 36)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                bytes[k] = (byte) (int) (key << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the switch takes case 0, which writes slots 0 through 8.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        enableStrictMode[0] = StringDecoder7.B("\u011e\u0113\u0111\u0109\u0113\u0112\u0116\u0113\u010d\u0136\u0117\u011b\u00f4\u00f1\u012e\u0141\u010e\u0137\u011b\u013e\u0135\u0104\u0113\u0127\u0126\u0138\u0102\u0121\u012f\u012d\u0118\u014f\u010b\u0120\u0141\u014f\u0127\u0143\u0148\u0138\u0157\u0158\u0146\u0128\u013c\u012d\u0116\u012d\u0160\u0158\u0135\u014e\u0125\u015b\u0145\u0137\u0145\u0162\u0162\u015a\u0159\u014c\u015f\u0140",
                                (byte) 29, 66);
                        enableStrictMode[1] = StringDecoder7.A("\u0132\u011d\u0114\u0136\u00e8\u0102\u0126\u012a\u0109\u012d\u011c\u0101",
                                (byte) 29, 65);
                        enableStrictMode[2] = StringDecoder7.E("\u0509\u053e\u0551\u0547\u0534\u0533\u0512\u0534\u054c\u0538\u0536\u055e\u0539\u052d\u0560\u0535\u0520\u055f\u0535\u0535\u0545\u0534\u0554\u053c\u0564\u0569\u0564\u0557\u052c\u0568\u0564\u0546\u0566\u052b\u053c\u0568\u0530\u052f\u0569\u0541\u0562\u054a\u056f\u052f\u053e\u0571\u0577\u0576\u0577\u054c\u056c\u0540\u0579\u054f\u054c\u054d",
                                (byte) 29, 69);
                        enableStrictMode[3] = StringDecoder7.C("\u047a\u0474\u0486\u0485\u0479\u0447\u047f\u0449\u044c\u0468\u044d\u0490\u0489\u047e\u048e\u0465\u0472\u047f\u0451\u0498\u0464\u0498\u045f\u0460",
                                (byte) 29, 67);
                        enableStrictMode[4] = StringDecoder7.E("\u0526\u0525\u0547\u0524\u0515\u052a\u0513\u0521\u0544\u054a\u0517\u0521",
                                (byte) 29, 69);
                        enableStrictMode[5] = StringDecoder7.A("\u0108\u00ec\u00fd\u00f4\u0114\u00f5\u00ef\u010f\u0132\u0127\u010c\u0101",
                                (byte) 29, 65);
                        enableStrictMode[6] = StringDecoder7.A("\u0106\u0105\u0127\u0104\u00f5\u010a\u00f3\u0101\u0124\u012a\u00f7\u0101",
                                (byte) 29, 65);
                        enableStrictMode[7] = StringDecoder7.A("\u00fe\u012a\u0109\u00ee\u0137\u0132\u0107\u00f8\u010c\u00f6\u0106\u0129\u0116\u0134\u0132\u00fe\u013a\u011e\u0113\u0137\u0142\u0126\u0111\u0103\u0149\u0102\u0141\u013c\u0128\u012f\u0126\u011b\u014f\u0127\u0122\u014c\u012d\u0130\u0121\u0128\u0118\u014b\u0131\u0134\u013a\u015c\u0140\u0162\u011d\u0157\u011d\u0146\u0132\u012f\u012c\u012d",
                                (byte) 29, 65);
                        enableStrictMode[8] = StringDecoder7.D("\u0479\u0485\u0467\u0461\u0474\u0444\u0460\u0456\u0487\u0483\u0441\u0487\u045a\u045e\u0480\u0485\u044f\u0491\u0460\u0475\u0458\u0496\u0470\u0458\u049a\u045d\u045a\u0456\u046c\u0458\u049a\u045a\u0482\u0481\u0466\u0482\u0499\u047c\u0493\u045e\u04ab\u0488\u047f\u04ac\u049f\u04ab\u0482\u04ab\u04a0\u0486\u04a9\u04ac\u04ba\u04b5\u047b\u047a\u04aa\u0497\u048c\u049c\u0477\u04ba\u049a\u04bf\u049b\u0478\u0493\u0492\u0498\u04a5\u049f\u04c5\u04ce\u0484\u04cf\u04bb\u049a\u04c9\u04d1\u049f\u04cd\u04a3\u04d8\u04b2\u0494\u04b2\u049f\u04a0",
                                (byte) 29, 68);
                        break;
                    case 1:
                        enableStrictMode[0] = StringDecoder7.E("\u053e\u0533\u0531\u0529\u0533\u0532\u0536\u0533\u052d\u0556\u0537\u053b\u0514\u0511\u054e\u0561\u052e\u0557\u053b\u055e\u0555\u0524\u0533\u0547\u0546\u0558\u0522\u0541\u054f\u054d\u0538\u056f\u052b\u0540\u0561\u056f\u0547\u0563\u0568\u0558\u0577\u0578\u0566\u0548\u055c\u054d\u0536\u054d\u0580\u0578\u0555\u056e\u0545\u0582\u0567\u0558\u0586\u0545\u0560\u058b\u0556\u057b\u055b\u0568",
                                (byte) 29, 69);
                        enableStrictMode[1] = StringDecoder7.D("\u0450\u0482\u0480\u043e\u047d\u0443\u0454\u0456\u0461\u045c\u0486\u046f\u0470\u0488\u047e\u046a\u0487\u0476\u0475\u0498\u046c\u0472\u045f\u0460",
                                (byte) 29, 68);
                        enableStrictMode[2] = StringDecoder7.F("\u0509\u053e\u0551\u0547\u0534\u0533\u0512\u0534\u054c\u0538\u0536\u055e\u0539\u052d\u0560\u0535\u0520\u055f\u0535\u0535\u0545\u0534\u0554\u053c\u0564\u0569\u0564\u0557\u052c\u0568\u0564\u0546\u0566\u052b\u053c\u0568\u0530\u052f\u0569\u0541\u0562\u054a\u056f\u055a\u056e\u056c\u0536\u057f\u055e\u0542\u0571\u054f\u057b\u0574\u0540\u0545\u055e\u0575\u0582\u055f\u058c\u057d\u0569\u0543",
                                (byte) 29, 70);
                        enableStrictMode[3] = StringDecoder7.A("\u0127\u0121\u0133\u0132\u0126\u00f4\u012c\u00f6\u00f9\u0115\u00f8\u0127\u010f\u011c\u0100\u0132\u0132\u0100\u0133\u0114\u0122\u0145\u010c\u010d",
                                (byte) 29, 65);
                        enableStrictMode[4] = StringDecoder7.E("\u051b\u050a\u050e\u0511\u0542\u0553\u0523\u0524\u0547\u052c\u054e\u0521",
                                (byte) 29, 69);
                        enableStrictMode[5] = StringDecoder7.E("\u0542\u0525\u054f\u051e\u050c\u052a\u0517\u0546\u052e\u0531\u051b\u0521",
                                (byte) 29, 69);
                        enableStrictMode[6] = StringDecoder7.F("\u050b\u0520\u051e\u054d\u0528\u054d\u0516\u0529\u052e\u0528\u0546\u0521",
                                (byte) 29, 70);
                        enableStrictMode[7] = StringDecoder7.F("\u051e\u054a\u0529\u050e\u0557\u0552\u0527\u0518\u052c\u0516\u0526\u0549\u0536\u0554\u0552\u051e\u055a\u053e\u0533\u0557\u0562\u0546\u0531\u0523\u0569\u0522\u0561\u055c\u0548\u054f\u0546\u053b\u056f\u0547\u0542\u056c\u054d\u0550\u0541\u0548\u0538\u056b\u0553\u0553\u0530\u0560\u054f\u056a\u0561\u0557\u0574\u0578\u0564\u054f\u054c\u054d",
                                (byte) 29, 70);
                        enableStrictMode[8] = StringDecoder7.B("\u0126\u0132\u0114\u010e\u0121\u00f1\u010d\u0103\u0134\u0130\u00ee\u0134\u0107\u010b\u012d\u0132\u00fc\u013e\u010d\u0122\u0105\u0143\u011d\u0105\u0147\u010a\u0107\u0103\u0119\u0105\u0147\u0107\u012f\u012e\u0113\u012f\u0146\u0129\u0140\u010b\u0158\u0135\u012c\u0159\u014c\u0158\u012f\u0158\u014d\u0133\u0156\u0159\u0167\u0162\u0128\u0127\u0157\u0144\u0139\u0149\u0124\u0167\u0147\u016c\u0148\u0125\u0140\u013f\u0145\u0152\u014c\u0172\u017b\u0131\u017b\u0147\u0149\u0168\u0156\u0140\u016f\u014f\u0185\u016d\u017f\u0185\u014c\u014d",
                                (byte) 29, 66);
                        break;
                    case 2:
                        enableStrictMode[0] = StringDecoder7.A("\u012b\u00ec\u011e\u0102\u0110\u0137\u0124\u0134\u0123\u010e\u010f\u00fc\u0111\u010a\u0109\u0101\u0143\u013e\u0123\u0137\u0141\u0145\u010c\u010d",
                                (byte) 29, 65);
                        break;
                    case 4:
                        enableStrictMode[0] = StringDecoder7.D("\u047b\u0467\u0459\u0440\u0460\u0473\u0446\u045c\u0476\u047f\u0447\u044e\u0487\u0461\u047f\u0489\u044d\u048a\u046f\u0472\u0484\u0472\u045f\u0460",
                                (byte) 29, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Written as a throw so that the catch block visibly ends; rethrow itself throws
            // before returning anything.
            throw rethrow(thrown);
        }
    }

    /**
     * LOW handlers run before HIGHEST ones, so duplicates are rejected before onLogin sees the
     * event.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(PlayerLoginEvent event) {
        if (this.enabled) {
            return;
        }
        // Logins already denied by an earlier handler are left alone.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        // A true result from ProtectionService.bootstrap exempts the player from the duplicate
        // check.
        if (this.protection.bootstrap(player)) {
            return;
        }
        // Looks first by exact name and then by UUID, so a clash on either one blocks the new
        // login.
        Player playerExact = Bukkit.getServer().getPlayerExact(player.getName());
        //noinspection deprecation
        if (playerExact == null) {
            playerExact = Bukkit.getServer().getPlayer(player.getUniqueId());
        }
        // Only an online match counts; the kick text is the KICK_DUPLICATE message formatted with
        // an empty argument array.
        if (playerExact != null && playerExact.isOnline()) {
            String mode = Messenger2.getMode(MessageKeys.KICK_DUPLICATE, new Object[kickArgCount]);
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, mode);
        }
    }

    /**
     * HIGHEST runs after the lower priorities, so this handler sees the result left by onPreLogin
     * and by other listeners.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent event) {
        // Once onPreLogin or another listener has denied the login, no connection check or
        // ProtectionService call takes place.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        if (this.protection.bootstrap(player)) {
            return;
        }
        InetAddress realAddress;
        try {
            // Some server builds lack getRealAddress; the resulting NoSuchMethodError leaves
            // realAddress null for findCached.
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError ignored) {
            realAddress = null;
        }
        // Matches on the player name, the connection address and the real address; null means no
        // cached connection fits.
        PlayerConnection connection = PlayerConnection.findCached(player.getName(), event.getAddress(), realAddress);
        if (connection == null) {
            // The log line is three decrypted pieces placed around the player's name and the event
            // class's simple name; the same text reappears as the third kick line.
            String s = LoginListener.linkString1(site1Index, site1Key ^ site1KeyMask) + player.getName() + LoginListener.linkString2(site2Index, site2Key) + event.getClass().getSimpleName() + LoginListener.linkString3(site3Index, site3Key);
            Logger2.bootstrap(s, new Object[logArgCount]);
            PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
            // Five lines at indices 0 to 4, which DurationFormatter.getMode turns into the single
            // kick message.
            String[] stringArray = new String[lineCount];
            stringArray[line0Index] = LoginListener.linkString4(site4Index, site4Key ^ site4KeyMask);
            stringArray[line1Index] = LoginListener.linkString5(site5Index, site5Key ^ site5KeyMask);
            stringArray[line2Index] = LoginListener.linkString6(site6Index, site6Key ^ site6KeyMask) + s;
            stringArray[line3Index] = LoginListener.linkString7(site7Index & site7Mask, site7Key);
            stringArray[line4Index] = LoginListener.linkString8(site8Index, site8Key);
            event.disallow(result, DurationFormatter.getMode(stringArray));
            return;
        }
        // ProtectionService combines the filter pattern's mode for this player with the matched
        // connection; a non-null result is the kick message, and null lets the login proceed.
        String mode = this.protection.getMode(this.filterPattern.getLoginContext().getFilterPattern().getMode(player), connection);
        if (mode != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, mode);
        }
    }

    // Bootstrap method: binds each call site to a(int, long); looked up by name
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // The MutableCallSite wraps a(int, long) adapted by asType to the requested type; the name
        // argument is used only in the error text, which also carries the requested type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u013d\u015f\u0161\u0141\u0165\u0184\u017c\u0192\u017e\u014d\u018b\u0181\u018f\u0189\u0152\u0177\u0199\u0198\u0190\u0196\u0190\u0165",
                    (byte) 75, 66), LoginListener.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u086a\u086c\u0852\u0868\u0869\u0873\u0867\u0867\u04e9",
                    (byte) 75, 68) + string
                    + StringDecoder7.E("\u0541", (byte) 75, 69)
                    + methodType.toString(), exception);
        }
    }

    /**
     * Casting to the inferred type parameter lets a checked Throwable leave without a throws
     * clause; the RuntimeException return type allows callers to write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int index, long key) {
        // A cell holds either a call site or the LinkageError from linking it; a stored failure is
        // rethrown on every later call and never retried.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are the lookup, a name and decryptType, which Linkage.site invokes
                // the bootstrap with and checks the resulting target against.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) String type, which Linkage.site has
            // already confirmed for this site's target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked cipher exceptions from a(int, long) pass through unchanged instead of being
            // wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c for all nine call sites; reflective failures are turned into
     * LinkageError subtypes by Linkage.failure and cached like other link errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's parameters, which is required for findStatic to locate it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every linkString call site must have; it equals a(int, long)'s signature.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as linkString0, using cell 2 and serving slot 0 through site1Index.
     */
    private static String linkString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Same steps as linkString0, using cell 3; cells 4 to 9 in the following methods serve slots 2
     * to 7.
     */
    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    private static String linkString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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

    private static String linkString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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

    private static String linkString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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

    private static String linkString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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

    private static String linkString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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

    private static String linkString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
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

    // Lazily linked call sites and the bootstrap handle, one cell each
    private static final class Linkage {
        /**
         * Ten cells: 0 and 2 through 9 for the nine call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever Linkage was stored first; a thread that loses the race
            // drops its own value and returns the stored one, so every caller sees one entry per
            // cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached link failure is thrown again on each access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the type, so arguments[2] is the
                // MethodType the target must have.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first before invoking the
                // bootstrap.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap's result
                // to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below replace it for access,
            // missing-method and missing-field failures.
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
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow: the unchecked cast lets any Throwable escape, and the return type
         * lets callers write throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
