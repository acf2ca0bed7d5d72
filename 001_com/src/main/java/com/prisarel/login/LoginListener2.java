/*
 * Guards Bukkit player logins in two passes and builds its kick and log text at run time through
 * lazily linked method-handle call sites. The LOW-priority handler refuses a login when a player
 * with the same exact name or UUID is already online. The HIGHEST-priority handler then requires a
 * cached AccountSession and passes it, with the adapted player, to the login filter, which may
 * return a disconnect reason. Text pieces come from wrapper methods that each link a
 * MutableCallSite once through the bootstrap c, whose target a decrypts a table entry and memoises
 * it. The static initializer must size and fill the string tables before any wrapper runs.
 */
package com.prisarel.login;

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
 * Lombok generates a constructor taking the three final instance fields in declaration order; the
 * static premiumCheckEnabled is set in the static initializer instead.
 */
@RequiredArgsConstructor
public class LoginListener2 implements ListenerRegistrar {

    private final nLoginBukkit plugin;
    /**
     * Decides which players both handlers skip, and in onLoginHighest produces the disconnect text
     * for a found session.
     */
    private final LoginFilter loginGuard;
    /**
     * When true, onLoginLow returns at once and the duplicate-online check is not made;
     * onLoginHighest does not read this flag.
     */
    private final boolean skipOnlineCheck;
    /**
     * True only when the server is at V1_6 or later and ReflectionChecks reports the class named
     * by classNameSite as present; otherwise false.
     */
    public static final boolean premiumCheckEnabled;

    /**
     * These static values are set once in the static initializer and then read as array sizes,
     * kick-line slot indices, argument-array lengths and (index, seed) arguments for the string
     * call sites.
     */
    private static int keyShiftA;
    private static int keyShiftB;
    private static int thirdSlot;
    private static int payloadSeedLength;
    private static int stringOffsetSlot;
    private static int stringTableSize;
    private static int encryptedCount;
    private static int resultBitFalse;
    private static int resultBitTrue;
    private static int kickLineCount;
    private static int cipherOffset;
    private static int cipherMaskHigh;
    private static int cipherMaskLow;
    private static int thirdLineIndex;
    private static int fourthSlot;
    private static int fifthLineIndex;
    private static int secondSlot;
    private static int eventSuffixIndex;
    private static int emptyArgCount;
    private static int zeroCount;
    private static int zeroSlot;
    private static int nameSuffixIndex;
    private static long prefixKey;
    private static long nameSuffixKey;
    private static long cipherSeedOne;
    private static long cipherSeedThree;
    private static long cipherSeedTwo;
    private static long fifthLineKey;
    private static long firstLineKey;
    private static long fourthLineKey;
    private static long secondLineKey;
    private static long eventSuffixKey;
    private static int argCount;
    private static int classNameIndex;
    private static long classNameKey;
    /**
     * Base64 ciphertexts, one per table index, filled by decryptTables; a reads an entry by index.
     */
    private static String[] encryptedStrings;
    /**
     * Memo of decrypted text, same indices as encryptedStrings; a null entry means not yet
     * decrypted.
     */
    private static String[] decodedStrings;
    /**
     * Assigned inside decryptTables and used there to derive that method's cipher key.
     */
    private static long cipherKeyLong;
    static {
        emptyArgCount = 0 >>> 232 | 0 << -232;
        keyShiftA = 0 >>> 20 | 0 << -20;
        keyShiftB = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
        prefixKey = Long.reverse(5985927159352605694L);
        nameSuffixIndex = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        nameSuffixKey = Long.reverse(-2949214501350458370L);
        cipherSeedTwo = Long.reverse(-8935141660703064064L);
        eventSuffixIndex = 67108864 >>> 57 | 67108864 << ~57 + 1;
        eventSuffixKey = Long.reverse(5985927159352605694L);
        zeroCount = Integer.reverse(0);
        // For int shifts Java takes the count mod 32, so >>> 61 acts as >>> 29 and << -61 as << 3,
        // a rotation; -1610612736 is 0xA0000000, whose top bits 101 move to the bottom, so
        // kickLineCount is 5, the length of the kick-line array.
        kickLineCount = (-1610612736 >>> 61 | -1610612736 << -61) & ~0;
        zeroSlot = Integer.reverse(0);
        cipherOffset = (6144 >>> 107 | 6144 << ~107 + 1) & ~0;
        firstLineKey = Long.reverse(-2949214501350458370L);
        cipherSeedThree = Long.reverse(-8935141660703064064L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1; by the same rules
        // zeroSlot, secondSlot, thirdSlot, fourthSlot and stringOffsetSlot evaluate to 0, 1, 2, 3
        // and 4, one per kick line.
        secondSlot = Integer.reverse(Integer.MIN_VALUE);
        cipherMaskHigh = Integer.reverse(536870912);
        cipherMaskLow = Integer.reverse(-1);
        secondLineKey = Long.reverse(5985927159352605694L);
        thirdSlot = (2048 >>> 202 | 2048 << ~202 + 1) & ~0;
        thirdLineIndex = Integer.reverse(-1610612736);
        cipherSeedOne = Long.reverse(5985927159352605694L);
        fourthSlot = (98304 >>> 79 | 98304 << -79) & ~0;
        payloadSeedLength = 6 >>> 224 | 6 << -224;
        fourthLineKey = Long.reverse(5985927159352605694L);
        stringOffsetSlot = Integer.reverse(536870912);
        fifthLineIndex = Integer.reverse(-536870912);
        fifthLineKey = Long.reverse(5985927159352605694L);
        // 0x90000000 reversed sets bits 0 and 3, so stringTableSize is 9; encryptedCount below
        // also evaluates to 9 (72 >>> 3), matching indices 0 to 8 written by decryptTables.
        stringTableSize = Integer.reverse(-1879048192);
        encryptedCount = (72 >>> 227 | 72 << -227) & ~0;
        classNameIndex = 16777216 >>> 181 | 16777216 << ~181 + 1;
        classNameKey = Long.reverse(5985927159352605694L);
        argCount = Integer.reverse(0);
        // resultBitTrue is 1 and resultBitFalse is 0, so the ternary below yields true on the true
        // branch and false otherwise.
        resultBitTrue = Integer.reverse(Integer.MIN_VALUE);
        resultBitFalse = Integer.reverse(0);
        // Both arrays must exist before decryptTables writes into encryptedStrings and before
        // classNameSite reaches a, which reads both.
        decodedStrings = new String[stringTableSize];
        encryptedStrings = new String[encryptedCount];
        // Must precede the next statement, since classNameSite decrypts from the table this call
        // fills.
        decryptTables();
        // The && short-circuits, so on versions below V1_6 classNameSite is never invoked;
        // argCount is 0, so isClassPresent receives an empty String array.
        premiumCheckEnabled = MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_6)
                && ReflectionChecks.isClassPresent(classNameSite(classNameIndex, classNameKey), new String[argCount])
                ? (resultBitTrue & 1) != 0 : (resultBitFalse & 1) != 0;
    }

    /**
     * Bukkit calls LOW handlers before HIGHEST ones, so this check runs ahead of the session check
     * in onLoginHighest.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onLoginLow(PlayerLoginEvent event) {
        if (skipOnlineCheck) {
            return;
        }
        // A login already refused by another handler is left as is, so its kick reason is not
        // replaced.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player p = event.getPlayer();
        if (loginGuard.shouldIgnore(p)) {
            return;
        }
        // Exact-name lookup first; the UUID lookup catches a match whose name differs.
        Player online = Bukkit.getServer().getPlayerExact(p.getName());
        if (online == null) {
            online = Bukkit.getServer().getPlayer(p.getUniqueId());
        }
        // A found player must also report isOnline before the new login is refused.
        if (online != null && online.isOnline()) {
            // emptyArgCount is 0, so the message template is formatted with no arguments.
            String kick = MessageFormatter.format(DefaultTemplate.ALREADY_ONLINE, new Object[emptyArgCount]);
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kick);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLoginHighest(PlayerLoginEvent event) {
        // This also skips logins that onLoginLow has just refused, since their result is no longer
        // ALLOWED.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player p = event.getPlayer();
        if (loginGuard.shouldIgnore(p)) {
            return;
        }
        InetAddress realAddress;
        // getRealAddress is absent on some server API builds; the resulting NoSuchMethodError
        // leaves realAddress null for the session lookup.
        try {
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError ignored) {
            realAddress = null;
        }
        // A null result means no cached session matches this name and address pair, which leads to
        // a kick.
        AccountSession session = AccountSession.findCached(p.getName(), event.getAddress(), realAddress);
        if (session == null) {
            // The logged message is built from decrypted pieces around the player name and the
            // event's simple class name, so the log names the event type that had no session.
            String errorMessage = prefixSite(keyShiftA & keyShiftB, prefixKey) +
                    p.getName() + nameSuffixSite(nameSuffixIndex, nameSuffixKey ^ cipherSeedTwo) +
                    event.getClass().getSimpleName() + eventSuffixSite(eventSuffixIndex, eventSuffixKey);
            // zeroCount is 0, so the message is logged with an empty argument array.
            ErrorStrings.log(errorMessage, new Object[zeroCount]);
            PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
            // Five slots, filled at indices 0 to 4 by the slot fields; the third line carries the
            // same errorMessage that was logged.
            String[] lines = new String[kickLineCount];
            lines[zeroSlot] = firstLineSite(cipherOffset, firstLineKey ^ cipherSeedThree);
            lines[secondSlot] = secondLineSite(cipherMaskHigh & cipherMaskLow, secondLineKey);
            lines[thirdSlot] = thirdLineSite(thirdLineIndex, cipherSeedOne) + errorMessage;
            lines[fourthSlot] = fourthLineSite(payloadSeedLength, fourthLineKey);
            lines[stringOffsetSlot] = fifthLineSite(fifthLineIndex, fifthLineKey);
            // The five lines are combined into the single string passed as the kick reason.
            String kick = ComponentBuilder.join(lines);
            event.disallow(result, kick);
            // Returning here keeps checkLogin from running without a session.
            return;
        }

        // The Bukkit player is converted through the platform's player adapter before the filter
        // sees it.
        String disconnect = loginGuard.checkLogin(plugin.getPlatform().getPlayerAdapter().adapt(p), session);
        // A null reason lets the login proceed unchanged.
        if (disconnect != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, disconnect);
        }
    }

    // Bootstrap for the string call sites; resolved by its name "c" from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument plays no part in this lookup; the target is found by a fixed
            // method name and a descriptor, then asType adapts it to the requested type, which for
            // every wrapper is (int, long) String. Wrapping it in a MutableCallSite lets
            // Linkage.site read and check the target type.
            return new MutableCallSite(lookup.findStatic(LoginListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u051f\u0541\u0543\u0523\u0547\u0566\u055e\u0574\u0560\u052f\u056d\u0563\u0571\u056b\u0534\u0559\u057b\u057a\u0572\u0578\u0572\u0547",
                    (byte) 59, 69), LoginListener2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or descriptor failure becomes a RuntimeException that includes the
            // requested name and type; Linkage.site wraps it in BootstrapMethodError, which the
            // calling wrapper stores as its slot's permanent error.
            throw new RuntimeException(StringDecoder7.C("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u0838\u082e\u0821\u0837\u0843\u083a\u0843\u0844\u0834\u0828\u0835\u0845\u084b\u04be",
                    (byte) 59, 67) + name + StringDecoder7.F("\u0531", (byte) 59, 70)
                    + type.toString(), e);
        }
    }

    // Looked up by its name "a" from c(); decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's seed XORed with two constants; a wrong seed yields a wrong
        // key, and doFinal then throws or returns different bytes.
        long key = seed ^ 0x21L ^ 0x73b881635fdcabf5L;
        // Check-then-store without locking: two threads may both decrypt the same entry, and each
        // stores the same deterministic result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and key factory are named by byte arrays built in place; a failure to
                // obtain either becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (13 + 56),
                        (byte) (51 + 32), 47, (byte) (2 + 65), (byte) (29 + 37), (byte) (45 + 22), (byte) (13 + 34), 80,
                        (byte) (69 + 6), (byte) (37 + 30), (byte) (24 + 59), (byte) (40 + 13), (byte) (35 + 45),
                        (byte) (18 + 79), (byte) (26 + 74), (byte) (79 + 21), (byte) (97 + 8), (byte) (62 + 48),
                        (byte) (77 + 26)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (56 + 12), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07c0\u07b6\u07a9\u07bf\u07cb\u07c2\u07cb\u07cc\u07bc\u07b0\u07bd\u07cd\u07d3",
                        (byte) 19, 68));
            }

            // The long is split big-endian: for key 0x0102030405060708, byte 0 is key >>> 56 =
            // 0x01, and for i = 1 the shift key << 8 >>> 56 leaves 0x02, and so on to 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // The IV is eight zero bytes, so decryption depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; caching it lets later calls for
            // this index skip all cipher work.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills encryptedStrings with the ciphertexts that a decrypts later; it runs once from the
     * static initializer.
     */
    private static void decryptTables() {
        try {
            cipherKeyLong = 9213459967725684971L;
            // Same byte-splitting scheme as a, but the key here is derived from cipherKeyLong
            // rather than from a call-site seed.
            long key = cipherKeyLong ^ 0x73b881635fdcabf5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (66 + 3),
                    (byte) (47 + 36), (byte) (34 + 13), (byte) (61 + 6), (byte) (45 + 21), (byte) (36 + 31),
                    (byte) (39 + 8), (byte) (30 + 50), (byte) (8 + 67), (byte) (23 + 44), (byte) (78 + 5),
                    (byte) (32 + 21), (byte) (20 + 60), 97, (byte) (68 + 32), (byte) (13 + 87), (byte) (32 + 73), 110,
                    (byte) (32 + 71)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (23 + 45),
                    (byte) (51 + 18), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop body runs once with round 0, so the case 0 assignments are
            // the ones that fill the table.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each assignment stores a StringDecoder7 result at indices 0 to 8, within
                        // the nine entries allocated for encryptedStrings.
                        encryptedStrings[0] = StringDecoder7.D("\u04da\u04ce\u04f1\u04a7\u04bf\u04de\u04e7\u04eb\u04f3\u04d8\u04b7\u04c5\u04b2\u04ea\u04fb\u04f6\u04fc\u04d5\u04db\u04db\u04e1\u04da\u04e1\u04fe\u04e5\u04da\u04fa\u04e0\u04dc\u04e1\u04e7\u04e6\u04c4\u04cd\u04e9\u04e6\u050a\u04e5\u04ed\u04f1\u04e2\u0504\u04d2\u0516\u0505\u04fa\u04f7\u051d\u051f\u04e7\u04fe\u04fe\u0519\u050d\u04ec\u0523\u0526\u0523\u04e4\u04fb\u0520\u04ff\u04e7\u0516",
                                (byte) 64, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u04ce\u04ce\u04ed\u04c1\u04ea\u04bf\u04e9\u04d4\u04b3\u04c1\u04ea\u04bd",
                                (byte) 64, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u0162\u0178\u016e\u0133\u0148\u016a\u0178\u0147\u017f\u0151\u013e\u0150\u0164\u0174\u015e\u0168\u0152\u0164\u0182\u0149\u015e\u0179\u0180\u016a\u0148\u0166\u018c\u016c\u018c\u018f\u0171\u0157\u0184\u0158\u0158\u018a\u0155\u0170\u0190\u0179\u015b\u016a\u015b\u016c\u0196\u017f\u015e\u01a4\u0197\u0174\u01a4\u0198\u016a\u0185\u0172\u0173",
                                (byte) 64, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u04a6\u04c9\u04e6\u04bd\u04e0\u04b2\u04f5\u04e8\u04b2\u04d6\u04d2\u04fa\u04b4\u04b7\u04db\u04fa\u04cb\u04e7\u04df\u04fe\u04f6\u0501\u04c8\u04c9",
                                (byte) 64, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u016f\u0164\u0146\u0178\u014f\u0167\u013c\u0178\u014a\u0155\u016c\u0147",
                                (byte) 64, 65);
                        encryptedStrings[5] = StringDecoder7.A("\u014c\u0159\u014f\u0166\u014b\u015c\u0157\u014e\u0149\u014c\u0170\u0147",
                                (byte) 64, 65);
                        encryptedStrings[6] = StringDecoder7.B("\u016f\u0164\u0146\u0178\u014f\u0167\u013c\u0178\u014a\u0155\u016c\u0147",
                                (byte) 64, 66);
                        encryptedStrings[7] = StringDecoder7.E("\u056c\u0533\u0560\u056a\u0555\u0537\u0559\u0564\u056c\u055a\u057a\u0575\u0558\u057b\u0572\u0559\u0541\u0559\u0558\u0562\u0583\u053c\u057c\u0546\u0562\u056d\u0565\u0582\u055f\u0549\u054d\u0592\u0583\u0593\u056e\u0566\u0575\u0594\u0583\u0558\u058b\u0588\u058e\u059f\u0573\u057d\u059d\u0560\u056f\u0572\u05a0\u0593\u0573\u0598\u056f\u0570",
                                (byte) 64, 69);
                        encryptedStrings[8] = StringDecoder7.F("\u0543\u0576\u054f\u0542\u0535\u056f\u0575\u0578\u056f\u0578\u055b\u0570\u053c\u0556\u057f\u0544\u054f\u053f\u057f\u0553\u0566\u0556\u057a\u054b\u055a\u058d\u055c\u056f\u056c\u0585\u0565\u0566\u056e\u054d\u0582\u054a\u0572\u0564\u0587\u0585\u055a\u0589\u058c\u0578\u05a0\u055e\u057c\u0594\u059a\u0597\u05a3\u0568\u05a6\u057e\u05a2\u059d\u0599\u057d\u05a4\u0570\u05af\u0591\u0582\u0580\u05a7\u05b6\u0571\u0590\u05a9\u0594\u0587\u0576\u0596\u058a\u057b\u058a\u059f\u05b4\u05bb\u05b5\u0597\u05a5\u05a1\u0582\u05a6\u05a2\u058f\u0590",
                                (byte) 64, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0164\u0158\u017b\u0131\u0149\u0168\u0171\u0175\u017d\u0162\u0141\u014f\u013c\u0174\u0185\u0180\u0186\u015f\u0165\u0165\u016b\u0164\u016b\u0188\u016f\u0164\u0184\u016a\u0166\u016b\u0171\u0170\u014e\u0157\u0173\u0170\u0194\u016f\u0177\u017b\u016c\u018e\u015c\u01a0\u018f\u0184\u0181\u01a7\u01a9\u0171\u0188\u0188\u01a3\u0186\u016d\u0189\u01ac\u01a4\u01a7\u01a3\u016a\u018b\u0191\u01a1",
                                (byte) 64, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u04b9\u04ba\u04d9\u04e4\u04c5\u04a5\u04f5\u04d4\u04f5\u04ea\u04c8\u04bd",
                                (byte) 64, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u055f\u0575\u056b\u0530\u0545\u0567\u0575\u0544\u057c\u054e\u053b\u054d\u0561\u0571\u055b\u0565\u054f\u0561\u057f\u0546\u055b\u0576\u057d\u0567\u0545\u0563\u0589\u0569\u0589\u058c\u056e\u0554\u0581\u0555\u0555\u0587\u0552\u056d\u058d\u0576\u0558\u0567\u0558\u056c\u0593\u0573\u0581\u0564\u055f\u0579\u0584\u05a7\u0573\u057c\u0573\u059f\u05a7\u0581\u05a2\u0580\u056a\u057a\u05ad\u058e",
                                (byte) 64, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u052d\u0550\u056d\u0544\u0567\u0539\u057c\u056f\u0539\u055d\u0557\u053a\u0541\u056e\u057a\u057c\u0555\u0585\u0575\u0587\u0558\u0588\u054f\u0550",
                                (byte) 64, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u056b\u054b\u0529\u056c\u0566\u056f\u0531\u0535\u055a\u054b\u054b\u0544",
                                (byte) 64, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u054f\u0566\u0544\u0554\u0562\u0573\u0552\u0532\u055a\u054e\u054f\u0544",
                                (byte) 64, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u0179\u0164\u014a\u015b\u0179\u012f\u015a\u0151\u014a\u0151\u0156\u0147",
                                (byte) 64, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u056c\u0533\u0560\u056a\u0555\u0537\u0559\u0564\u056c\u055a\u057a\u0575\u0558\u057b\u0572\u0559\u0541\u0559\u0558\u0562\u0583\u053c\u057c\u0546\u0562\u056d\u0565\u0582\u055f\u0549\u054d\u0592\u0583\u0593\u056e\u0566\u0575\u0594\u0583\u0558\u058b\u0588\u0590\u0573\u0592\u0599\u0596\u056d\u05a6\u0582\u055d\u059b\u0577\u0572\u056f\u0570",
                                (byte) 64, 69);
                        encryptedStrings[8] = StringDecoder7.A("\u0146\u0179\u0152\u0145\u0138\u0172\u0178\u017b\u0172\u017b\u015e\u0173\u013f\u0159\u0182\u0147\u0152\u0142\u0182\u0156\u0169\u0159\u017d\u014e\u015d\u0190\u015f\u0172\u016f\u0188\u0168\u0169\u0171\u0150\u0185\u014d\u0175\u0167\u018a\u0188\u015d\u018c\u018f\u017b\u01a3\u0161\u017f\u0197\u019d\u019a\u01a6\u016b\u01a9\u0181\u01a5\u01a0\u019c\u0180\u01a7\u0173\u01b2\u0194\u0185\u0183\u01aa\u01b9\u0174\u0193\u01ac\u0197\u018a\u0179\u0199\u018d\u017d\u01b2\u01ae\u0190\u017c\u0179\u019f\u01bd\u01a8\u01b6\u018b\u01bb\u0192\u0193",
                                (byte) 64, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04a5\u04db\u04cf\u04bd\u04e9\u04ad\u04e8\u04b5\u04e5\u04f5\u04f7\u04cf\u04f5\u04cd\u04d6\u04da\u04b7\u04d8\u04cc\u04f2\u04d2\u04f1\u04c8\u04c9",
                                (byte) 64, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0158\u0168\u0139\u0169\u015a\u0179\u016b\u016e\u013d\u013a\u0158\u0162\u0178\u013f\u0172\u0142\u0160\u017d\u0145\u0162\u017b\u0155\u0152\u0153",
                                (byte) 64, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Lets any throwable, checked or not, leave the static initializer unwrapped; the JVM
            // then reports a non-Error as ExceptionInInitializerError and the class cannot be
            // initialized.
            throw rethrow(t);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so t is thrown as is even when checked; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0. The first call links a call site through bootstrapHandle and stores it, or stores
     * the LinkageError, so later calls reuse one outcome; invokeExact needs the cast to String and
     * the (int, long) argument types to match the site's target exactly.
     */
    private static String classNameSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            // Linkage.pass rethrows whatever the target threw, checked exceptions from a included,
            // without wrapping.
            throw Linkage.pass(t);
        }
    }

    /**
     * Must equal the signature of c, (Lookup, String, MethodType) Object, or findStatic fails to
     * find it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Slot 1, separate from the wrapper slots, so it can be looked up while a wrapper is linking
     * its own slot.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginListener2.class, "c", bootstrapType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(1, null, err);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are mapped to a LinkageError so every slot stores
                // failures the same way.
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            }
        }
        // A stored error is thrown again on this and every later call.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the type c adapts its target to, since Linkage.site compares the site's target
     * type with it and the wrappers invoke with exactly these types.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Slot 2; supplies the opening piece of the logged error message.
     */
    private static String prefixSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 3; supplies the text placed after the player name in the error message.
     */
    private static String nameSuffixSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 4; supplies the text placed after the event class name.
     */
    private static String eventSuffixSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String firstLineSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String secondLineSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String thirdLineSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String fourthLineSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String fifthLineSite(int arg$0, long arg$1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringCallType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg$0, arg$1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites and handles, cached per slot.
    private static final class Linkage {
        /**
         * Ten cells: slot 1 holds the bootstrap handle and slots 0 and 2 to 9 hold one call site
         * per wrapper method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        /**
         * Either value or error is set; get throws error when present and returns value otherwise.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only writes an empty cell, and reading the cell back means racing
            // threads all use whichever Linkage was stored first, failure or success.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, call-site name and expected MethodType, the order c takes them.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The bootstrap's site must already have exactly the requested type; a mismatch,
                // like a non-CallSite result, is caught below and surfaces as
                // BootstrapMethodError.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap whose first parameter is not a Lookup or that takes fewer
                // than two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result is passed through an identity handle for the class in
                // args[2], which checks and converts it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned directly instead of being wrapped again.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for the
            // three specific reflective exception types.
            LinkageError mapped = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause if present, otherwise the reflective
            // exception itself.
            mapped.initCause(ex.getCause() == null ? ex : ex.getCause());
            return mapped;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used by the wrappers so a target's
         * exceptions reach callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
