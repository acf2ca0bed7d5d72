/*
 * Handles Paper's asynchronous connection-configure event for a login plugin, and holds each
 * connecting player until a login queue releases them. The handler first resolves the player's
 * Netty channel. It disconnects the player with a five-line message if the channel is missing, or
 * if the channel carries no PlayerSession. Otherwise it enqueues the session's user and blocks on
 * a future until the queue's callback completes it. Every message line comes from a table of
 * encrypted strings built once in the static initializer and decrypted lazily through site$N call
 * sites, which share one bootstrap and cache their linkage in Linkage$.cells.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.connection.configuration.AsyncPlayerConnectionConfigureEvent;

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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;

/**
 * Listener whose only state is the plugin host used to reach the login queue; every other field is
 * static and shared by all instances. Lombok generates a constructor taking loginService because
 * it is the only final field.
 */
@RequiredArgsConstructor
public class ConnectionConfigureListener implements EventRegistrar6 {

    /**
     * Rotates 10 right by 97 mod 32 = 1, giving 10>>>1 = 5 with the wrapped bit zero, so the
     * channel-failure message has five lines.
     */
    private static int channelErrorLineCount = (10 >>> 97 | 10 << -97) & ~0;
    /**
     * The *Line fields are slots in the five-line array, and together they cover 0 to 4 exactly
     * once. The *Id fields are indexes into the string table, and each *Key, or *Key XOR *Mask, is
     * the long passed alongside them.
     */
    private static int channelFirstLine = Integer.reverse(0);
    private static int channelFirstId;
    private static long channelFirstKey;
    private static long channelFirstMask;
    private static int channelSecondLine;
    private static int channelSecondId;
    private static int channelSecondIdMask;
    private static long channelSecondKey;
    private static int channelThirdLine;
    private static int channelThirdPrefixId;
    private static long channelThirdPrefixKey;
    private static long channelThirdPrefixMask;
    private static int channelThirdSuffixId;
    private static long channelThirdSuffixKey;
    private static long channelThirdSuffixMask;
    private static int channelFourthLine;
    private static int channelFourthId;
    private static long channelFourthKey;
    private static int channelFifthLine;
    private static int channelFifthId;
    private static long channelFifthKey;
    private static int sessionLogPrefixId;
    private static long sessionLogPrefixKey;
    private static long sessionLogPrefixMask;
    private static int sessionLogMiddleId;
    private static long sessionLogMiddleKey;
    private static long sessionLogMiddleMask;
    private static int sessionLogSuffixId;
    private static long sessionLogSuffixKey;
    private static long sessionLogSuffixMask;
    private static int sessionLogArgCount;
    private static int sessionErrorLineCount;
    private static int sessionFirstLine;
    private static int sessionFirstId;
    private static long sessionFirstKey;
    private static long sessionFirstMask;
    private static int sessionSecondLine;
    private static int sessionSecondId;
    private static long sessionSecondKey;
    private static int sessionThirdLine;
    private static int sessionThirdId;
    private static long sessionThirdKey;
    private static long sessionThirdMask;
    private static int sessionFourthLine;
    private static int sessionFourthId;
    private static long sessionFourthKey;
    private static int sessionFifthLine;
    private static int sessionFifthId;
    private static long sessionFifthKey;
    /**
     * Both counts come out as 14, which matches the 14 table entries indexed 0 to 13 by the *Id
     * fields below.
     */
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    /**
     * Lazy cache parallel to encryptedStrings: a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Set by loadEncryptedStrings and XORed with a fixed constant to form that method's key; a()
     * derives its own key from its argument instead.
     */
    private static long keySeed;

    /**
     * Used only to reach the login queue once a session is found.
     */
    private final PluginHost2 loginService;

    static {
        // The order matters: counts are set before the arrays are allocated, and both arrays exist
        // before loadEncryptedStrings writes encryptedStrings. Reordering would throw
        // NullPointerException during class initialization.
        channelFirstId = Integer.reverse(0);
        channelFirstKey = Long.reverse(5155459439909011523L);
        channelFirstMask = Long.reverse(1008806316530991104L);
        // Integer.reverse moves bit 31 to bit 0, so this slot is 1.
        channelSecondLine = Integer.reverse(Integer.MIN_VALUE);
        // 1024 rotated right by 10 gives 1, and the mask from Integer.reverse(-1) is still -1, so
        // the AND at the call keeps 1.
        channelSecondId = (1024 >>> 10 | 1024 << -10) & ~0;
        channelSecondIdMask = Integer.reverse(-1);
        channelSecondKey = Long.reverse(5299574627984867395L);
        // 2^28 rotated right by 27 gives 2, the slot that holds the event class name.
        channelThirdLine = (268435456 >>> 27 | 268435456 << -27) & ~0;
        // Bit 30 reversed becomes bit 1, giving id 2; the suffix id below reverses bits 31 and 30
        // into bits 0 and 1, giving 3.
        channelThirdPrefixId = Integer.reverse(1073741824);
        channelThirdPrefixKey = Long.reverse(5155459439909011523L);
        channelThirdPrefixMask = Long.reverse(1008806316530991104L);
        channelThirdSuffixId = Integer.reverse(-1073741824);
        channelThirdSuffixKey = Long.reverse(5155459439909011523L);
        channelThirdSuffixMask = Long.reverse(1008806316530991104L);
        // The shift is 217 mod 32 = 25, and 3·2^25 >>> 25 = 3, so this is slot 3; the id on the
        // next line reverses 2^29 to 4.
        channelFourthLine = (100663296 >>> 217 | 100663296 << -217) & ~0;
        channelFourthId = Integer.reverse(536870912);
        channelFourthKey = Long.reverse(5299574627984867395L);
        channelFifthLine = Integer.reverse(536870912);
        // Rotating 40 right by 67 mod 32 = 3 gives 5, the last of the channel ids 0 to 5.
        channelFifthId = (40 >>> 67 | 40 << -67) & ~0;
        channelFifthKey = Long.reverse(5299574627984867395L);
        // The three log fragments get ids 6, 7 and 8, from reversed bit patterns 0x60000000,
        // 0xE0000000 and 0x10000000.
        sessionLogPrefixId = Integer.reverse(1610612736);
        sessionLogPrefixKey = Long.reverse(5155459439909011523L);
        sessionLogPrefixMask = Long.reverse(1008806316530991104L);
        sessionLogMiddleId = Integer.reverse(-536870912);
        sessionLogMiddleKey = Long.reverse(5155459439909011523L);
        sessionLogMiddleMask = Long.reverse(1008806316530991104L);
        sessionLogSuffixId = Integer.reverse(268435456);
        sessionLogSuffixKey = Long.reverse(5155459439909011523L);
        sessionLogSuffixMask = Long.reverse(1008806316530991104L);
        // Rotating zero yields zero, so the log call receives an empty argument array.
        sessionLogArgCount = 0 >>> 183 | 0 << -183;
        // 0x40000001 >>> 30 is 1, and its << 2 loses bit 30 and keeps 4, so 1|4 = 5
        // session-failure lines.
        sessionErrorLineCount = (1073741825 >>> 30 | 1073741825 << -30) & ~0;
        sessionFirstLine = Integer.reverse(0);
        // A shift of 192 is 0 mod 32, so the id stays 9.
        sessionFirstId = 9 >>> 192 | 9 << -192;
        sessionFirstKey = Long.reverse(5155459439909011523L);
        sessionFirstMask = Long.reverse(1008806316530991104L);
        // ~28 + 1 is -28, so this is a right rotation by 28 of 2^28, giving slot 1.
        sessionSecondLine = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        // 0x50000000 reversed sets bits 1 and 3, giving id 10.
        sessionSecondId = Integer.reverse(1342177280);
        sessionSecondKey = Long.reverse(5299574627984867395L);
        sessionThirdLine = Integer.reverse(1073741824);
        // 11264 is 11·1024, and rotating right by 42 mod 32 = 10 gives id 11.
        sessionThirdId = 11264 >>> 42 | 11264 << -42;
        sessionThirdKey = Long.reverse(5155459439909011523L);
        sessionThirdMask = Long.reverse(1008806316530991104L);
        // The shift is 214 mod 32 = 22, and 3·2^22 >>> 22 = 3; the next id reverses 0x30000000 to
        // 12.
        sessionFourthLine = (12582912 >>> 214 | 12582912 << -214) & ~0;
        sessionFourthId = Integer.reverse(805306368);
        sessionFourthKey = Long.reverse(5299574627984867395L);
        sessionFifthLine = Integer.reverse(536870912);
        // 0xB0000000 reversed sets bits 0, 2 and 3, giving 13, the last table index.
        sessionFifthId = Integer.reverse(-1342177280);
        sessionFifthKey = Long.reverse(5299574627984867395L);
        decryptedStringCount = Integer.reverse(1879048192);
        // 7168 is 7·1024; rotating right by 41 mod 32 = 9 gives 14, the same as the decrypted
        // count.
        encryptedStringCount = (7168 >>> 41 | 7168 << ~41 + 1) & ~0;
        // Both tables must have length 14 or larger, because ids 0 to 13 index them with no bounds
        // check.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants. Each call site supplies a long that,
        // after this step, yields the key matching its entry.
        long derivedKey = key ^ 0x70L ^ 0xbe0a20a5db8c8a91L;
        // Decryption happens only on first use of an index; later calls return the cached string
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are created per decryption from names built as byte
                // arrays. A missing provider surfaces as a RuntimeException below rather than as
                // the checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (36 + 33),
                        (byte) (54 + 29), (byte) (19 + 28), (byte) (38 + 29), (byte) (10 + 56), (byte) (65 + 2),
                        (byte) (9 + 38), (byte) (30 + 50), (byte) (38 + 37), (byte) (42 + 25), (byte) (5 + 78), 53,
                        (byte) (6 + 74), (byte) (27 + 70), (byte) (28 + 72), 100, (byte) (42 + 63), (byte) (13 + 97),
                        (byte) (96 + 7)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (36 + 47)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d6\u08d8\u08bf\u08bb\u08df\u08dd\u08af\u08c5\u08e4\u08d3\u08d6\u08d3",
                        (byte) 72, 69));
            }
            // Packs the long big-endian into eight bytes. For i = 1, << 8 drops the top byte and
            // >>> 56 leaves the second byte, so keyBytes[1] holds bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // Each call initialises the cipher with a fresh, all-zero IV array, so results depend
            // only on the key and the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8 before caching.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Call-site bootstrap that binds every string site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the target static method by name and descriptor in this class, adapts it with
            // asType to the requested type, and wraps it in a MutableCallSite. Linkage$.site later
            // verifies that the target type matches.
            return new MutableCallSite(lookup.findStatic(ConnectionConfigureListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0510\u0532\u0534\u0514\u0538\u0557\u054f\u0565\u0551\u0520\u055e\u0554\u0562\u055c\u0525\u054a\u056c\u056b\u0563\u0569\u0563\u0538",
                    (byte) 44, 69), ConnectionConfigureListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the site name
            // and requested type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.B("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u04a9\u04ab\u0492\u048e\u04b2\u04b0\u0482\u0498\u04b7\u04a6\u04a9\u04a6\u012e",
                    (byte) 44, 66) + name
                    + StringDecoder7.C("\u0473", (byte) 44, 67)
                    + type.toString(), e);
        }
    }

    // Fills the encrypted string table; the loop only ever runs the first variant.
    private static void loadEncryptedStrings() {
        try {
            // Stores the seed in the static field before deriving the local key, so keySeed is set
            // even if a later step throws.
            keySeed = -4467450305768074782L;
            long key = keySeed ^ 0xbe0a20a5db8c8a91L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (3 + 66),
                    (byte) (40 + 43), (byte) (21 + 26), (byte) (33 + 34), (byte) (19 + 47), (byte) (11 + 56),
                    (byte) (4 + 43), (byte) (38 + 42), (byte) (14 + 61), (byte) (40 + 27), (byte) (77 + 6),
                    (byte) (42 + 11), (byte) (76 + 4), 97, (byte) (18 + 82), (byte) (76 + 24), 105, (byte) (39 + 71),
                    (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11),
                    (byte) (36 + 33), 83}, StandardCharsets.UTF_8));
            // Same big-endian packing as in a(): byte 0 is bits 63 to 56, and byte 7 is the low
            // byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With variantCount at 1, only case 0 runs, and it fills all 14 slots, which matches
            // the table length.
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 routine from an encoded
                        // literal and two small arguments, and the result is stored in encrypted
                        // form for a() to decrypt later.
                        encryptedStrings[0] = StringDecoder7.B("\u0109\u00fa\u0103\u011d\u012a\u0107\u00ec\u012e\u0125\u012c\u0136\u0137\u0130\u0114\u0130\u013b\u00fc\u00fd\u0117\u0101\u012f\u0143\u010a\u010b",
                                (byte) 28, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u0472\u043f\u044c\u043e\u047a\u0450\u0480\u0455\u0477\u0457\u0468\u0451",
                                (byte) 28, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0450\u044d\u0440\u044f\u043f\u043f\u0473\u043b\u047d\u044a\u043e\u043f\u046d\u048a\u046f\u0461\u046c\u0487\u0454\u0491\u0494\u0492\u0456\u0458\u048b\u0490\u0474\u046a\u045d\u0468\u049c\u048c\u0474\u0470\u0483\u04a6\u0484\u0476\u0471\u049d\u045c\u046b\u0476\u0467\u0488\u046e\u049c\u04aa\u0487\u048a\u04a7\u049d\u04a1\u048f\u047c\u047d",
                                (byte) 28, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u00f9\u00ee\u0125\u0103\u011e\u00ff\u0111\u011f\u0108\u00f1\u0106\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0472\u043f\u044c\u043e\u047a\u0450\u0480\u0455\u0477\u0457\u0468\u0451",
                                (byte) 28, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u044e\u0435\u047f\u045b\u0460\u0466\u045c\u045c\u0476\u043d\u0482\u0447\u0482\u0463\u0459\u0468\u048d\u0489\u044f\u046b\u047f\u048c\u0486\u0488\u0468\u0472\u0470\u0479\u0470\u045d\u048f\u0476\u0482\u0477\u0471\u045b\u0482\u04a2\u0477\u0460\u0482\u049b\u0487\u0467\u0483\u0468\u0468\u04a2\u047a\u04b1\u0470\u049e\u046c\u04b5\u047c\u047d",
                                (byte) 28, 67);
                        encryptedStrings[6] = StringDecoder7.E("\u0527\u0540\u0522\u052c\u053e\u0527\u0513\u0538\u054f\u051a\u051a\u052f\u0539\u055e\u0536\u054e\u051d\u0538\u055c\u0524\u051e\u0561\u0557\u0527\u0532\u053f\u056a\u0540\u056a\u054d\u0550\u0565\u056b\u0551\u0546\u0552\u0568\u0545\u0550\u054b\u0553\u054f\u055a\u0534\u0574\u0557\u054c\u0554\u0557\u053e\u0581\u057d\u055c\u0544\u054f\u0589\u0584\u0585\u055d\u057c\u0549\u0582\u0579\u0581",
                                (byte) 28, 69);
                        encryptedStrings[7] = StringDecoder7.A("\u00e8\u0102\u011f\u00f3\u00f4\u010e\u0104\u0108\u010a\u0113\u010a\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[8] = StringDecoder7.B("\u0110\u0132\u00fd\u0104\u0135\u0127\u0114\u0103\u0125\u0114\u0102\u0137\u010a\u00fb\u0137\u013f\u013f\u0135\u0101\u0132\u0136\u011f\u0126\u0126\u0100\u0102\u0100\u0123\u0146\u0118\u013a\u0129\u014a\u0126\u010c\u012e\u014c\u0146\u0146\u012b\u0118\u0114\u0122\u0143\u0156\u0114\u015a\u0159\u011e\u0138\u0118\u0123\u013c\u0153\u012a\u012b",
                                (byte) 28, 66);
                        encryptedStrings[9] = StringDecoder7.D("\u045b\u044c\u0455\u046f\u047c\u0459\u043e\u0480\u0477\u047e\u0488\u0489\u0482\u0466\u0482\u048d\u044e\u044f\u0469\u0453\u0481\u0495\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[10] = StringDecoder7.F("\u0541\u050e\u051b\u050d\u0549\u051f\u054f\u0524\u0546\u0526\u0537\u0520",
                                (byte) 28, 70);
                        encryptedStrings[11] = StringDecoder7.A("\u0125\u0132\u0128\u00fd\u0111\u0121\u00f4\u0123\u0121\u0121\u0112\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[12] = StringDecoder7.C("\u0472\u043f\u044c\u043e\u047a\u0450\u0480\u0455\u0477\u0457\u0468\u0451",
                                (byte) 28, 67);
                        encryptedStrings[13] = StringDecoder7.F("\u051d\u0504\u054e\u052a\u052f\u0535\u052b\u052b\u0545\u050c\u0551\u0516\u0551\u0532\u0528\u0537\u055c\u0558\u051e\u053a\u054e\u055b\u0555\u0557\u0537\u0541\u053f\u0548\u053f\u052c\u055e\u0545\u0551\u0546\u0540\u052a\u0551\u0571\u0546\u052f\u0551\u056a\u0556\u0536\u0552\u0537\u0537\u0571\u0549\u0580\u053f\u056d\u053b\u0584\u054b\u054c",
                                (byte) 28, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0109\u00fa\u0103\u011d\u012a\u0107\u00ec\u012e\u0125\u012c\u0137\u0123\u010d\u010f\u0129\u0111\u012a\u0111\u0133\u00fa\u011c\u011d\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u011b\u010d\u0132\u012c\u0135\u0112\u0111\u0102\u0117\u0104\u0116\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[2] = StringDecoder7.B("\u00fe\u00fb\u00ee\u00fd\u00ed\u00ed\u0121\u00e9\u012b\u00f8\u00ec\u00ed\u011b\u0138\u011d\u010f\u011a\u0135\u0102\u013f\u0142\u0140\u0104\u0106\u0139\u013e\u0122\u0118\u010b\u0116\u014a\u013a\u0122\u011e\u0131\u0154\u0132\u0124\u011f\u014b\u010a\u0119\u0123\u0151\u0112\u015e\u0128\u011a\u0130\u0154\u0132\u0159\u015b\u013d\u012a\u012b",
                                (byte) 28, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u052a\u0529\u050b\u052f\u0553\u0550\u0551\u054b\u0554\u054b\u0548\u0539\u0529\u0548\u051a\u051e\u0541\u0559\u0556\u051a\u0534\u053e\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u054b\u051f\u053f\u053d\u0551\u0541\u0529\u0511\u0532\u053b\u053b\u0520",
                                (byte) 28, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u044e\u0435\u047f\u045b\u0460\u0466\u045c\u045c\u0476\u043d\u0482\u0447\u0482\u0463\u0459\u0468\u048d\u0489\u044f\u046b\u047f\u048c\u0486\u0488\u0468\u0472\u0470\u0479\u0470\u045d\u048f\u0476\u0482\u0477\u0471\u045b\u0482\u04a2\u0477\u0460\u0482\u049b\u0486\u0499\u04ad\u049b\u04a9\u0485\u047d\u0491\u0489\u046b\u0481\u048f\u047c\u047d",
                                (byte) 28, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0458\u0471\u0453\u045d\u046f\u0458\u0444\u0469\u0480\u044b\u044b\u0460\u046a\u048f\u0467\u047f\u044e\u0469\u048d\u0455\u044f\u0492\u0488\u0458\u0463\u0470\u049b\u0471\u049b\u047e\u0481\u0496\u049c\u0482\u0477\u0483\u0499\u0476\u0481\u047c\u0484\u0480\u048b\u0465\u04a5\u0488\u047d\u0485\u0488\u046f\u04b2\u04ae\u048d\u0470\u04a4\u04a2\u0473\u04a5\u0478\u047a\u04b3\u047f\u0477\u0478",
                                (byte) 28, 67);
                        encryptedStrings[7] = StringDecoder7.E("\u050e\u0553\u0551\u0544\u0544\u0546\u0509\u052d\u0535\u0557\u054d\u0520",
                                (byte) 28, 69);
                        encryptedStrings[8] = StringDecoder7.A("\u0110\u0132\u00fd\u0104\u0135\u0127\u0114\u0103\u0125\u0114\u0102\u0137\u010a\u00fb\u0137\u013f\u013f\u0135\u0101\u0132\u0136\u011f\u0126\u0126\u0100\u0102\u0100\u0123\u0146\u0118\u013a\u0129\u014a\u0126\u010c\u012e\u014c\u0146\u0146\u012b\u0118\u0114\u0125\u014d\u0117\u0156\u014c\u013b\u0128\u012f\u015b\u0143\u011d\u0162\u0124\u0162\u0137\u015e\u011c\u0128\u0126\u0160\u0139\u014d",
                                (byte) 28, 65);
                        encryptedStrings[9] = StringDecoder7.D("\u045b\u044c\u0455\u046f\u047c\u0459\u043e\u0480\u0477\u047e\u0488\u046a\u047e\u0460\u0450\u0481\u045b\u048f\u0463\u0454\u044e\u046f\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[10] = StringDecoder7.D("\u0453\u047d\u043e\u0460\u043c\u0451\u0474\u045f\u0476\u043d\u044b\u0451",
                                (byte) 28, 68);
                        encryptedStrings[11] = StringDecoder7.B("\u00eb\u010b\u0111\u0129\u0102\u0124\u0127\u0112\u012f\u0105\u010a\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[12] = StringDecoder7.C("\u0459\u045f\u043e\u0482\u047d\u0479\u0482\u0484\u048b\u047d\u048a\u0451",
                                (byte) 28, 67);
                        encryptedStrings[13] = StringDecoder7.E("\u051d\u0504\u054e\u052a\u052f\u0535\u052b\u052b\u0545\u050c\u0551\u0516\u0551\u0532\u0528\u0537\u055c\u0558\u051e\u053a\u054e\u055b\u0555\u0557\u0537\u0541\u053f\u0548\u053f\u052c\u055e\u0545\u0551\u0546\u0540\u052a\u0551\u0571\u0546\u052f\u0551\u056a\u0554\u0533\u0573\u0552\u0555\u0575\u0537\u053a\u053f\u054c\u053f\u0584\u054b\u054c",
                                (byte) 28, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u044a\u046c\u0458\u0456\u045d\u0474\u045a\u0466\u048b\u047e\u047c\u046c\u048b\u0462\u046c\u046f\u0480\u048d\u0483\u046b\u0495\u046f\u045c\u045d",
                                (byte) 28, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0123\u00e7\u00fd\u011b\u00ec\u00f1\u00ed\u0128\u0121\u0131\u0122\u0110\u0116\u00f5\u012e\u00f8\u0130\u0130\u00ff\u013d\u0134\u010d\u010a\u010b",
                                (byte) 28, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Paper calls this off the main thread, so blocking below holds only this connection's
     * configuration step.
     */
    @EventHandler
    public void onPlayerConnectionConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        // Resolves the Netty channel from the Paper connection through the packetevents reflection
        // helper; null means no channel could be resolved.
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        // With no channel there is no session to look up, so the player is disconnected with a
        // five-line message.
        if (channel == null) {
            // Five slots, filled by indexes 0 to 4; an unfilled slot would reach MessageLines.join
            // as null.
            String[] lines = new String[channelErrorLineCount];
            lines[channelFirstLine] = site$0(channelFirstId, channelFirstKey ^ channelFirstMask);
            // The id passes through an AND with an all-ones mask, so it is still 1 at the call.
            lines[channelSecondLine] = site$1(channelSecondId & channelSecondIdMask, channelSecondKey);
            // The third line places the runtime event class name between two decrypted fragments.
            lines[channelThirdLine] = site$2(channelThirdPrefixId, channelThirdPrefixKey ^ channelThirdPrefixMask)
                    + event.getClass().getSimpleName()
                    + site$3(channelThirdSuffixId, channelThirdSuffixKey ^ channelThirdSuffixMask);
            lines[channelFourthLine] = site$4(channelFourthId, channelFourthKey);
            lines[channelFifthLine] = site$5(channelFifthId, channelFifthKey);
            // Lines are joined, serialized with legacy chat formatting, and sent as the disconnect
            // reason; the return skips the queue entirely.
            connection.disconnect(LegacyChatUtils.serialize(MessageLines.join(lines)));
            return;
        }

        // The session is stored as a Netty channel attribute under
        // PlayerSession.SESSION_ATTRIBUTE; null means nothing set one for this channel.
        PlayerSession session = (PlayerSession) channel.attr(PlayerSession.SESSION_ATTRIBUTE).get();
        if (session == null) {
            // The log text is built from the profile name and the event class name; it is logged
            // and also reused in the third disconnect line.
            String msg = site$6(sessionLogPrefixId, sessionLogPrefixKey ^ sessionLogPrefixMask)
                    + connection.getProfile().getName()
                    + site$7(sessionLogMiddleId, sessionLogMiddleKey ^ sessionLogMiddleMask)
                    + event.getClass().getSimpleName()
                    + site$8(sessionLogSuffixId, sessionLogSuffixKey ^ sessionLogSuffixMask);
            // The argument array has length 0, so the message is passed with no format arguments.
            Logger2.log(msg, new Object[sessionLogArgCount]);
            String[] lines = new String[sessionErrorLineCount];
            lines[sessionFirstLine] = site$9(sessionFirstId, sessionFirstKey ^ sessionFirstMask);
            lines[sessionSecondLine] = site$10(sessionSecondId, sessionSecondKey);
            // The third line appends the full log message after its decrypted prefix.
            lines[sessionThirdLine] = site$11(sessionThirdId, sessionThirdKey ^ sessionThirdMask) + msg;
            lines[sessionFourthLine] = site$12(sessionFourthId, sessionFourthKey);
            lines[sessionFifthLine] = site$13(sessionFifthId, sessionFifthKey);
            connection.disconnect(LegacyChatUtils.serialize(MessageLines.join(lines)));
            return;
        }

        // The queue callback completes this future, and its argument is ignored.
        CompletableFuture<Void> blocker = new CompletableFuture<>();
        // Only a true result from enqueue waits; on false the handler returns at once and
        // configuration continues.
        if (loginService.getServices().getLoginQueue().enqueue(session.user, ignored -> blocker.complete(null))) {
            // join() blocks this async thread until the queue runs the callback. If the callback
            // never runs, the connection stays in configuration indefinitely.
            blocker.join();
        }
    }

    /**
     * Generic throw trick: the cast to T is erased, so any Throwable, checked or not, propagates
     * without being declared; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns table entry p0 decrypted with p1, through a call site cached in cell 0. Called with
     * id 0 for the first channel-failure line.
     */
    private static String site$0(int p0, long p1) {
        // Cells hold either the linked call site or the LinkageError from linking, so each site
        // links at most once across threads.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // Runs the bootstrap handle with a lookup on this class, a one-character site name
                // and the (int, long) String type.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                // A failed link is cached as an error, so every later call rethrows the same
                // LinkageError instead of retrying.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) String type, which Linkage$.site checked
            // when the site was linked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Passes decryption failures such as BadPaddingException to the caller unwrapped.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method c once and caches it in cell 1, which the site methods share;
     * that is why site cells skip index 1.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ConnectionConfigureListener.class, "c", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError so they can be
                // cached and rethrown like link errors.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature shared by a() and every string call site: (int, long) returning String.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, called with id 1 for the second channel line.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 3, id 2, the fragment before the event class name.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 4, id 3, the fragment after the event class name.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 5, id 4, the fourth channel line.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 6, id 5, the last channel line.
     */
    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 7, id 6, the start of the missing-session log message.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8, id 7, the text between the player name and the event class name.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 9, id 8, the end of the log message.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e98", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 10, id 9, the first session-failure line.
     */
    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9b", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 11, id 10, the second session-failure line.
     */
    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9e", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 12, id 11, the prefix before the log message in the third line.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea1", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 13, id 12, the fourth session-failure line.
     */
    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea4", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 14, id 13, the last session-failure line and the highest cell index in the 15-cell
     * array.
     */
    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea7", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Immutable link result holding either a value or a LinkageError. Cells 0 and 2 to 14 hold
     * call sites, and cell 1 holds the bootstrap handle.
     */
    private static final class Linkage$ {
        /**
         * Fifteen cells: one for the bootstrap handle and one per string site from site$0 to
         * site$13.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to finish linking wins. Re-reading
            // the cell makes losers return the winner's result, so all threads see the same site
            // or error.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error on every call, so a failed link fails consistently.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are (lookup, name, type); index 2 is the requested MethodType that the site's
         * target must equal.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap returning a non-CallSite is rejected here, and the
                // ClassCastException is wrapped below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Guards the invokeExact in the site methods, which would fail if the target type
                // differed.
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
         * Variant for bootstrap methods that produce a constant value rather than a call site; it
         * passes the result through an identity handle of the type in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more parameter,
                // otherwise linking fails.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle converts the bootstrap result to the class in
                // arguments[2], failing if it cannot be cast.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a linker would raise; a LinkageError
         * cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by a more specific error for
            // access, missing-method or missing-field failures.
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
            // Chains the original cause, or the exception itself when there is none, so the root
            // failure stays visible.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow$, used by the site methods to let invokeExact's
         * Throwable escape undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
