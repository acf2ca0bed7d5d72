/*
 * Moves a joining player's spawn point to a limbo location and saves where they would have
 * spawned, by handling Spigot's PlayerSpawnLocationEvent. When no PlayerSession matches the
 * player's name and address, it logs a message and passes a five-line text to the login player's
 * fetchProfile, leaving the spawn unchanged. That text is built from strings the static
 * initializer stores in encryptedStrings. Each decryptSiteN method links a call site through the
 * bootstrap c to method a, which decrypts one string by index on first use and caches it in
 * decryptedStrings. Linkage keeps each linked site, or its linkage failure, in a fixed slot.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Lombok generates a constructor taking plugin and then spawnResolver, in field order; both fields
 * are final, so they are set only there.
 */
@AllArgsConstructor
public class SpawnLocationListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private final PlayerLimboHandler spawnResolver;

    /**
     * HIGH priority runs this after LOW and NORMAL listeners, so getSpawnLocation already includes
     * their changes, while HIGHEST and MONITOR listeners still run after the limbo redirect made
     * here.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = plugin.getLoginCore().getLoginPlayer(player);
        String playerName = loginPlayer.getName();
        // The Optional is empty when the raw address is null, and map also turns a null getAddress
        // result into empty, so address ends as null in both cases instead of throwing.
        Optional<InetAddress> addressOpt = Optional.ofNullable(loginPlayer.getRawAddress())
                .map(InetSocketAddress::getAddress);
        InetAddress address = addressOpt.orElse(null);
        // A null result means no session matched this name and address, which takes the branch
        // below instead of the limbo redirect.
        PlayerSession playerSession = PlayerSession.find(playerName, address, null);
        if (playerSession == null) {
            // The three fragments come from indices 0, 1 and 2. Sites 0, 2 and 7 pass their key
            // XORed with a mask. Sites 1, 3, 4 and 5 AND the index with a mask of -1, which leaves
            // it unchanged: for example, 1 & -1 = 1.
            String messageStart = decryptSite0(site0Index, key0 ^ key0Mask);
            String messageMiddle = decryptSite1(site1Index & site1IndexMask, key1);
            String messageEnd = decryptSite2(site2Index, key2 ^ key2Mask);
            // The order is start fragment, player name, middle fragment, the event's simple class
            // name (for example PlayerSpawnLocationEvent), then the end fragment.
            String message = messageStart + playerName + messageMiddle
                    + event.getClass().getSimpleName() + messageEnd;
            // noArgs computes to 0, so the logger gets an empty argument array.
            Logger2.log(message, new Object[noArgs]);
            // messageLength is Integer.reverse(0xA0000000), which moves bits 31 and 29 to bits 0
            // and 2, giving 5. messageSlot0 to messageSlot4 compute to 0 to 4, so every element is
            // filled before the join.
            String[] lines = new String[messageLength];
            String line0 = decryptSite3(site3Index & site3IndexMask, key3);
            lines[messageSlot0] = line0;
            String line1 = decryptSite4(site4Index & site4IndexMask, key4);
            lines[messageSlot1] = line1;
            // This line puts the whole logged message after a decrypted prefix, so the text passed
            // to fetchProfile repeats what was just logged.
            String line2 = decryptSite5(site5Index & site5IndexMask, key5) + message;
            lines[messageSlot2] = line2;
            String line3 = decryptSite6(site6Index, key6);
            lines[messageSlot3] = line3;
            String line4 = decryptSite7(site7Index, key7 ^ key7Mask);
            lines[messageSlot4] = line4;
            // Returning here skips the limbo lookup, so the event keeps whatever spawn location it
            // already had.
            loginPlayer.fetchProfile(TextFormatter.join(lines));
            return;
        }
        Location location = event.getSpawnLocation();
        // forceRefresh is 0, so the second argument is always false. A null limbo leaves the spawn
        // untouched and saves nothing.
        Location limbo = spawnResolver.getLimboHelper().resolve(location, forceRefresh != 0);
        if (limbo != null) {
            // The saved value is the pre-redirect location read just above.
            // LoginKickGuard.verified decides whether it goes into the PlayerSession field or into
            // the auth manager session's spawn holder.
            if (LoginKickGuard.verified) {
                playerSession.spawnLocation = location;
            } else {
                plugin.getPlatformBridge().getAuthManager().getSession(loginPlayer).getSpawn().set(location);
            }
            event.setSpawnLocation(limbo);
        }
    }

    /**
     * Each siteN index computes to N. Integer.reverse(0) is 0, and the shift pairs act as
     * rotations because Java takes int shift distances mod 32.
     */
    private static int site0Index = Integer.reverse(0);
    /**
     * The key and its mask are XORed at the call site, and method a XORs the result again with its
     * own two constants before building the DES key.
     */
    private static long key0 = Long.reverse(2526312714629797829L);
    private static long key0Mask = Long.reverse(-2449958197289549824L);
    /**
     * 128 >>> 7 is 1. 128 << -7 shifts by 25, which reaches 2^32 and overflows to 0. So site1Index
     * is 1.
     */
    private static int site1Index = 128 >>> 7 | 128 << -7;
    private static int site1IndexMask = Integer.reverse(-1);
    private static long key1 = Long.reverse(-211875858811463739L);
    private static int site2Index = Integer.reverse(1073741824);
    private static long key2 = Long.reverse(2526312714629797829L);
    private static long key2Mask = Long.reverse(-2449958197289549824L);
    /**
     * Integer.reverse(0) is 0, used as the logger's empty array length.
     */
    private static int noArgs = Integer.reverse(0);
    private static int messageLength = Integer.reverse(-1610612736);
    private static int messageSlot0 = Integer.reverse(0);
    private static int site3Index = Integer.reverse(-1073741824);
    private static int site3IndexMask = -1 >>> 126 | -1 << -126;
    private static long key3 = Long.reverse(-211875858811463739L);
    /**
     * 169 mod 32 is 9, so 512 >>> 9 is 1. ~169 + 1 is -169, a shift of 23, and 512 << 23 overflows
     * to 0. The result is slot 1, and & ~0 changes nothing.
     */
    private static int messageSlot1 = (512 >>> 169 | 512 << ~169 + 1) & ~0;
    private static int site4Index = Integer.reverse(536870912);
    private static int site4IndexMask = (-1 >>> 67 | -1 << -67) & ~0;
    private static long key4 = Long.reverse(-211875858811463739L);
    /**
     * 51 mod 32 is 19, so 2^20 >>> 19 is 2, while the left shift by 13 overflows to 0. The result
     * is slot 2.
     */
    private static int messageSlot2 = (1048576 >>> 51 | 1048576 << -51) & ~0;
    private static int site5Index = Integer.reverse(-1610612736);
    private static int site5IndexMask = Integer.reverse(-1);
    private static long key5 = Long.reverse(-211875858811463739L);
    /**
     * 163 mod 32 is 3, so 24 >>> 3 is 3, while 24 << 29 overflows to 0. The result is slot 3.
     */
    private static int messageSlot3 = (24 >>> 163 | 24 << -163) & ~0;
    /**
     * 49152 >>> 13 is 6, while 49152 << 19 overflows to 0. The result is index 6.
     */
    private static int site6Index = (49152 >>> 13 | 49152 << -13) & ~0;
    private static long key6 = Long.reverse(-211875858811463739L);
    /**
     * Integer.reverse moves bit 29 to bit 2, giving slot 4.
     */
    private static int messageSlot4 = Integer.reverse(536870912);
    /**
     * 189 mod 32 is 29, so 0xE0000000 >>> 29 is 7, while << 3 shifts those three bits out. The
     * result is index 7.
     */
    private static int site7Index = (-536870912 >>> 189 | -536870912 << -189) & ~0;
    private static long key7 = Long.reverse(2526312714629797829L);
    private static long key7Mask = Long.reverse(-2449958197289549824L);
    /**
     * Rotating 0 gives 0, so forceRefresh != 0 is false.
     */
    private static int forceRefresh = (0 >>> 26 | 0 << -26) & ~0;

    private static long desKeyBits;
    /**
     * 65536 >>> 13 is 8 and 65536 << 19 overflows, so the capacity is 8. encryptedCapacity is
     * Integer.reverse(2^28), also 8. These cover indices 0 to 7 used by the eight sites.
     */
    private static int decryptedCapacity = 65536 >>> 13 | 65536 << -13;
    private static int encryptedCapacity = Integer.reverse(268435456);
    private static String[] decryptedStrings = new String[decryptedCapacity];
    private static String[] encryptedStrings = new String[encryptedCapacity];

    static {
        // Runs before any handler call. A Throwable that is not an Error surfaces from class
        // initialization as ExceptionInInitializerError, and the class then cannot be used.
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeyBits = -6634944820326240060L;
            // The XOR constant here is the same one that method a folds into its token.
            long keyBits = desKeyBits ^ 0x23f60189c4feabbbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (46 + 23),
                    (byte) (6 + 77), (byte) (36 + 11), (byte) (25 + 42), (byte) (26 + 40), 67, (byte) (12 + 35),
                    (byte) (25 + 55), (byte) (38 + 37), (byte) (27 + 40), (byte) (7 + 76), (byte) (6 + 47),
                    (byte) (59 + 21), (byte) (28 + 69), 100, (byte) (51 + 49), (byte) (30 + 75), (byte) (84 + 26),
                    (byte) (30 + 73)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67), 83},
                    StandardCharsets.UTF_8));
            // Splits the long big-endian into 8 bytes. For 0x0102030405060708, byte 0 is 0x01 from
            // >>> 56. At idx 3, the << 24 drops the top three bytes and >>> 56 leaves 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (keyBits << (idx * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1, the loop body runs only for slot 0, so the case 0 assignments fill
            // encryptedStrings.
            int count = 1;

            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        // Each entry is whatever the StringDecoder7 method returns. Method a later
                        // Base64-decodes that text and decrypts it, so entries must be valid
                        // Base64 of cipher output.
                        encryptedStrings[0] = StringDecoder7.F("\u0561\u055d\u0561\u0578\u0581\u0557\u0577\u0539\u057f\u055c\u057a\u054b\u0586\u0582\u0561\u0561\u056c\u056e\u0551\u056c\u056c\u0568\u0586\u0561\u0579\u056e\u0556\u0554\u058c\u058c\u0555\u0551\u0580\u0579\u0561\u0590\u055e\u0562\u055e\u057b\u0565\u0584\u05a8\u0584\u0562\u05a1\u0598\u058a\u0584\u05a6\u057a\u0581\u0587\u056b\u058c\u05a0\u05ab\u0596\u05ad\u0579\u05b5\u05b0\u0593\u0577", (byte) (78 - 3), 88 - 18);
                        encryptedStrings[1] = StringDecoder7.B("\u0158\u015c\u018e\u018a\u018d\u018c\u017d\u015d\u0161\u015f\u0160\u015d", (byte) (78 - 3), 88 - 22);
                        encryptedStrings[2] = StringDecoder7.F("\u054c\u056c\u056e\u0563\u057b\u055b\u055f\u057a\u057a\u0587\u0546\u0577\u0580\u057b\u0556\u0588\u0584\u0547\u057a\u0582\u0546\u058c\u055e\u0589\u054a\u0568\u059b\u058e\u058d\u056f\u0570\u058d\u0552\u056d\u0573\u0576\u0573\u056f\u0562\u0599\u059d\u058a\u056a\u0573\u058b\u0568\u059e\u05ad\u0598\u05ad\u059d\u059b\u05af\u05b3\u057a\u057b", (byte) (78 - 3), 88 - 18);
                        encryptedStrings[3] = StringDecoder7.D("\u04ea\u04c2\u0509\u050e\u04e8\u04cd\u04f3\u0514\u04d0\u0516\u0512\u050d\u0506\u04e7\u050a\u051a\u051e\u050d\u050c\u0501\u050c\u04fc\u04e9\u04ea", (byte) (78 - 3), 87 - 19);
                        encryptedStrings[4] = StringDecoder7.D("\u04da\u0510\u0507\u04e9\u04ed\u04f2\u050b\u04eb\u04e3\u04ed\u0517\u04de", (byte) (78 - 3), 87 - 19);
                        encryptedStrings[5] = StringDecoder7.A("\u015c\u0165\u014a\u0182\u0144\u0169\u016e\u0155\u015e\u0197\u0192\u015d", (byte) (78 - 3), 88 - 23);
                        encryptedStrings[6] = StringDecoder7.B("\u0159\u018f\u0186\u0168\u016c\u0171\u018a\u016a\u0162\u016c\u0196\u015d", (byte) (78 - 3), 88 - 22);
                        encryptedStrings[7] = StringDecoder7.A("\u0168\u0182\u0168\u015b\u015c\u0187\u0187\u0169\u014e\u0194\u0182\u0164\u0156\u0155\u0178\u016e\u0197\u0176\u0197\u0171\u0176\u019a\u0199\u0162\u0186\u0165\u0184\u0165\u01ab\u01a7\u0179\u01ad\u017b\u01ae\u0199\u01a4\u01a9\u018f\u016b\u0185\u016e\u017f\u0177\u01ba\u01aa\u018c\u01a9\u01a8\u018b\u01a9\u017d\u019f\u01b4\u019b\u0188\u0189", (byte) (78 - 3), 88 - 23);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0561\u055d\u0561\u0578\u0581\u0557\u0577\u0539\u057f\u055c\u057a\u054b\u0586\u0582\u0561\u0561\u056c\u056e\u0551\u056c\u056c\u0568\u0586\u0561\u0579\u056e\u0556\u0554\u058c\u058c\u0555\u0551\u0580\u0579\u0561\u0590\u055e\u0562\u055e\u057b\u0565\u0584\u05a8\u0584\u0562\u05a1\u0598\u058a\u0584\u05a6\u057a\u0581\u0587\u0567\u056d\u0570\u05ad\u0578\u058e\u059b\u05b5\u059a\u059a\u0594", (byte) (78 - 3), 87 - 18);
                        encryptedStrings[1] = StringDecoder7.D("\u04cf\u0508\u04e6\u04f2\u04e1\u04ca\u04d0\u04de\u04d2\u050e\u0503\u04de", (byte) (78 - 3), 87 - 19);
                        encryptedStrings[2] = StringDecoder7.D("\u04db\u04fb\u04fd\u04f2\u050a\u04ea\u04ee\u0509\u0509\u0516\u04d5\u0506\u050f\u050a\u04e5\u0517\u0513\u04d6\u0509\u0511\u04d5\u051b\u04ed\u0518\u04d9\u04f7\u052a\u051d\u051c\u04fe\u04ff\u051c\u04e1\u04fc\u0502\u0505\u0502\u04fe\u04f1\u0528\u052c\u0519\u04f8\u052b\u0510\u04f2\u04f5\u050b\u04f8\u0536\u0530\u0534\u053d\u0535\u0545\u0540\u0506\u0542\u0506\u0502\u0526\u0520\u050a\u053f", (byte) (78 - 3), 87 - 19);
                        encryptedStrings[3] = StringDecoder7.C("\u04ea\u04c2\u0509\u050e\u04e8\u04cd\u04f3\u0514\u04d0\u0516\u0511\u050d\u050c\u051d\u051b\u051f\u0519\u04fc\u04ee\u04fb\u0511\u0512\u04e9\u04ea", (byte) (78 - 3), 87 - 20);
                        encryptedStrings[4] = StringDecoder7.A("\u017c\u017e\u0158\u015e\u0173\u016a\u016f\u0172\u014c\u0162\u0160\u015d", (byte) (78 - 3), 88 - 23);
                        encryptedStrings[5] = StringDecoder7.C("\u04ca\u04e9\u050b\u04ce\u04c9\u04ef\u04e5\u050d\u0513\u0518\u04f1\u04de", (byte) (78 - 3), 87 - 20);
                        encryptedStrings[6] = StringDecoder7.B("\u016d\u015b\u014f\u016b\u018c\u014a\u0182\u0165\u0180\u0166\u0160\u015d", (byte) (78 - 3), 88 - 22);
                        encryptedStrings[7] = StringDecoder7.A("\u0168\u0182\u0168\u015b\u015c\u0187\u0187\u0169\u014e\u0194\u0182\u0164\u0156\u0155\u0178\u016e\u0197\u0176\u0197\u0171\u0176\u019a\u0199\u0162\u0186\u0165\u0184\u0165\u01ab\u01a7\u0179\u01ad\u017b\u01ae\u0199\u01a4\u01a9\u018f\u016b\u0185\u016e\u017f\u0178\u0174\u0192\u0189\u01b6\u018e\u01b0\u0196\u0198\u019a\u01a3\u01b1\u0188\u0189", (byte) (78 - 3), 88 - 23);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0149\u0182\u017d\u018f\u0166\u0190\u018b\u015f\u0172\u018a\u0191\u0158\u0163\u0192\u015c\u0177\u019b\u0174\u0179\u018b\u0191\u0181\u0194\u016d\u019e\u0196\u0188\u0182\u0182\u0184\u018a\u01a1", (byte) (78 - 3), 87 - 21);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0572\u055f\u0557\u0582\u055a\u057c\u0577\u0578\u0561\u0556\u0578\u054f", (byte) (78 - 3), 87 - 18);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, without wrapping or a checked-exception
            // declaration.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string stored at the given index once and caches the result; resolved by name from c.
    private static String a(int index, long token) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the per-call DES key bits from the caller's token. The same token always gives
        // the same key, and the key is split into bytes just as in initStrings.
        long combinedToken = token ^ 0x7BL ^ 0x23f60189c4feabbbL;
        // Decryption happens only while the cache slot is null. Later calls for that index return
        // the cached String without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (42 + 27), (byte) (22 + 61),
                        (byte) (22 + 25), (byte) (60 + 7), (byte) (42 + 24), (byte) (54 + 13), (byte) (35 + 12),
                        (byte) (73 + 7), 75, (byte) (39 + 28), (byte) (71 + 12), (byte) (49 + 4), (byte) (12 + 68),
                        (byte) (61 + 36), (byte) (49 + 51), (byte) (39 + 61), (byte) (66 + 39), (byte) (44 + 66),
                        (byte) (43 + 60)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (45 + 24), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to create the cipher or key factory becomes an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.B("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u0511\u04ea\u0519\u04e5\u0512\u050f\u0506\u0514\u0518",
                        (byte) 95, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (combinedToken >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (combinedToken << (idx * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it in one doFinal, and reads the bytes as
            // UTF-8. A bad key or padding propagates as BadPaddingException or
            // IllegalBlockSizeException.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        // Returns the cached entry, which the block above has filled if it was empty.
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; links them to the decrypting method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static method named by the one-byte string, with a descriptor decoded
            // at run time and resolved against this class's loader.
            MethodHandle handle = lookup.findStatic(
                    SpawnLocationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0443\u0465\u0467\u0447\u046b\u048a\u0482\u0498\u0484\u0453\u0491\u0487\u0495\u048f\u0458\u047d\u049f\u049e\u0496\u049c\u0496\u046b", (byte) 34, 68), SpawnLocationListener.class.getClassLoader()));
            // asType adapts the handle to the requested type (int, long) returning String.
            // Linkage.site then checks that the target type equals that request exactly.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            // The error text includes the requested site name and type, so a failed link can be
            // traced to its site.
            throw new RuntimeException(StringDecoder7.C("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07ef\u07c8\u07f7\u07c3\u07f0\u07ed\u07e4\u07f2\u07f6\u046f", (byte) 34, 89 - 22) + name + StringDecoder7.C("\u0455", (byte) 34, 67) + type.toString(), ex);
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so a checked Throwable passes through the
     * erased, unchecked cast. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this site. The first call links it through c; later calls reuse the stored
     * CallSite. A LinkageError is stored too, and get rethrows it on every later call.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the int and long
            // arguments and the String cast supply. A mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c for all eight sites. A failed lookup is turned into a
     * LinkageError through failure and stored, so each later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SpawnLocationListener.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters match c's (Lookup, String, MethodType) signature. The return type is
        // Object because c returns Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The shape every decryptSiteN invokes and passes to c as the requested type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptSite0, in cell 2. Sites 0 to 7 use cells 0 and 2 to 8, leaving cell 1
     * for the bootstrap handle.
     */
    private static String decryptSite1(int index, long key) {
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

    /**
     * Cell 3; the name string only reaches c's error message.
     */
    private static String decryptSite2(int index, long key) {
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

    /**
     * Cell 4.
     */
    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    /**
     * Cell 5.
     */
    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    /**
     * Cell 6.
     */
    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    /**
     * Cell 7.
     */
    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    /**
     * Cell 8, the last of the nine cells.
     */
    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    // Caches each linked call site (or its linkage failure) in a fixed slot.
    private static final class Linkage {
        /**
         * Nine slots: 0 and 2 to 8 for the decrypt sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored Linkage, and reading back returns that
            // winner. Threads that link at the same time therefore all end up using one shared
            // result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every call, so a site that failed to link keeps
            // failing the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, name and type, so arguments[2] below is the requested
                // MethodType.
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
                // Requires a bootstrap taking at least two parameters, with a Lookup first. Its
                // result is passed through identity of the class in arguments[2], which checks it
                // against that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is
            // the default, and the later instanceof checks replace it with IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError.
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
            // The cause is the original exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as sneakyThrow. It lets the decryptSiteN methods pass on any
            // Throwable from invokeExact unchanged.
            throw (T) thrown;
        }
    }

}
