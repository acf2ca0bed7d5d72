/*
 * Listens to incoming and outgoing packets and hands each one to a handler looked up by packet
 * type in the CallSiteLinker given to the constructor. If a handler throws, it cancels the event
 * as configured, closes the channel and logs an error. The log text is built from strings kept
 * Base64-encoded and DES-encrypted in encodedStrings: the static initializer sizes the arrays and
 * fills them, and the private text methods decrypt a slot on demand. On first use, each text
 * method links a MutableCallSite through the bootstrap method c, caches it in one of thirteen
 * Linkage cells, then invokes its target with an index and a seed.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketListenerAbstract;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PacketInterceptor extends PacketListenerAbstract {
    /**
     * The Index, Seed, Mask and IndexMask fields below come in groups, one group per log-text
     * method; the event handlers combine them as seed ^ mask or index & indexMask before the call.
     */
    private static int recvEndIndexMask;
    private static long sendNoUserMask;
    private static int recvTypeSuffixIndex;
    private static int recvPrefixIndex;
    /**
     * Length of decodedStrings, so it must exceed every index that reaches a, or that lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int stringCount;
    private static long recvEndSeed;
    private static int sendEndIndex;
    private static int recvServerIndex;
    private static int cancelOnErrorSend;
    private static long recvNoUserSeed;
    private static long sendServerMask;
    private static int sendPrefixIndex;
    private static long sendNoUserSeed;
    /**
     * Cache of decrypted strings, indexed like encodedStrings; a null slot means not yet
     * decrypted.
     */
    private static String[] decodedStrings;
    private static long sendServerSeed;
    private static long recvPrefixSeed;
    private static int recvClientIndex;
    /**
     * Nonzero means a handler failure on the receive side also cancels the event; the channel is
     * closed either way.
     */
    private static int cancelOnErrorRecv = 134217728 >>> 27 | 134217728 << -27;
    private static long recvServerSeed;
    private static int recvTypeSuffixIndexMask;
    private static long sendEndMask;
    private static long recvClientSeed;
    private static long recvServerMask;
    private static int sendServerIndex;
    private static long recvNoUserMask;
    /**
     * Fixed seed that initStrings XORs with the same constant used in a to build a DES key.
     */
    private static long desKeySeed;
    private static int recvNoUserIndex;
    private static long sendTypeSuffixSeed;
    private static int sendTypeSuffixIndexMask;
    private static int sendNoUserIndex;
    private static long recvPrefixMask;
    /**
     * Base64 text of the encrypted strings, filled once by initStrings; a reads slot i when it
     * decrypts string i.
     */
    private static String[] encodedStrings;
    private static int sendPrefixIndexMask;
    private static long recvTypeSuffixSeed;
    private static int sendLogArgCount;
    private static int recvLogArgCount;
    private static long sendEndSeed;
    /**
     * Supplies the two type-keyed handler maps: incomingHandlers for received packets and
     * entriesByType for sent ones.
     */
    final CallSiteLinker packetRegistry;
    private static int encodedCount;
    private static int sendTypeSuffixIndex;
    private static long sendPrefixSeed;
    private static int recvEndIndex;
    private static long sendClientSeed;
    private static int sendClientIndex;

    static {
        // All counts and indices must be set before initStrings runs, because the array sizes
        // below come from stringCount and encodedCount.
        recvServerIndex = Integer.reverse(0);
        recvServerSeed = Long.reverse(-4198252791981645356L);
        recvServerMask = Long.reverse(-4179340454199820288L);
        recvClientIndex = Integer.reverse(Integer.MIN_VALUE);
        recvClientSeed = Long.reverse(269318038369886676L);
        recvNoUserIndex = (262144 >>> 145 | 262144 << -145) & ~0;
        recvNoUserSeed = Long.reverse(-4198252791981645356L);
        recvNoUserMask = Long.reverse(-4179340454199820288L);
        recvPrefixIndex = Integer.reverse(-1073741824);
        recvPrefixSeed = Long.reverse(-4198252791981645356L);
        recvPrefixMask = Long.reverse(-4179340454199820288L);
        recvTypeSuffixIndex = Integer.reverse(536870912);
        recvTypeSuffixIndexMask = Integer.reverse(-1);
        recvTypeSuffixSeed = Long.reverse(269318038369886676L);
        recvEndIndex = 40960 >>> 45 | 40960 << -45;
        recvEndIndexMask = Integer.reverse(-1);
        recvEndSeed = Long.reverse(269318038369886676L);
        recvLogArgCount = (0 >>> 165 | 0 << -165) & ~0;
        cancelOnErrorSend = 134217728 >>> 155 | 134217728 << -155;
        sendServerIndex = (1572864 >>> 146 | 1572864 << -146) & ~0;
        sendServerSeed = Long.reverse(-4198252791981645356L);
        sendServerMask = Long.reverse(-4179340454199820288L);
        sendClientIndex = (28 >>> 226 | 28 << ~226 + 1) & ~0;
        sendClientSeed = Long.reverse(269318038369886676L);
        sendNoUserIndex = Integer.reverse(268435456);
        sendNoUserSeed = Long.reverse(-4198252791981645356L);
        sendNoUserMask = Long.reverse(-4179340454199820288L);
        sendPrefixIndex = 9 >>> 64 | 9 << ~64 + 1;
        sendPrefixIndexMask = Integer.reverse(-1);
        sendPrefixSeed = Long.reverse(269318038369886676L);
        sendTypeSuffixIndex = Integer.reverse(1342177280);
        sendTypeSuffixIndexMask = -1 >>> 160 | -1 << -160;
        sendTypeSuffixSeed = Long.reverse(269318038369886676L);
        sendEndIndex = (5632 >>> 105 | 5632 << ~105 + 1) & ~0;
        sendEndSeed = Long.reverse(-4198252791981645356L);
        sendEndMask = Long.reverse(-4179340454199820288L);
        sendLogArgCount = (0 >>> 134 | 0 << -134) & ~0;
        stringCount = (805306368 >>> 186 | 805306368 << ~186 + 1) & ~0;
        encodedCount = 49152 >>> 204 | 49152 << -204;
        decodedStrings = new String[stringCount];
        // initStrings writes slots 0 to 11, so encodedCount must be at least twelve or class
        // initialization fails with an index error.
        encodedStrings = new String[encodedCount];
        // A throwable escaping here is rethrown unchanged, so class initialization fails and the
        // class cannot be used.
        initStrings();
    }

    // Bootstrap that binds a call site to the static string lookup method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument only ever appears in the failure message; the target is found by a
        // fixed name and descriptor, and asType adapts it to the requested site type, so a type
        // mismatch is caught below and wrapped.
        try {
            return new MutableCallSite(lookup.findStatic(PacketInterceptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0115\u0137\u0139\u0119\u013d\u015c\u0154\u016a\u0156\u0125\u0163\u0159\u0167\u0161\u012a\u014f\u0171\u0170\u0168\u016e\u0168\u013d",
                    (byte) 55, 66), PacketInterceptor.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so a failed link can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u0827\u0824\u082c\u0822\u0826\u082f\u0811\u082f\u0819\u080f\u0832\u0834\u0812\u04b2",
                    (byte) 55, 67) + name
                    + StringDecoder7.C("\u0494", (byte) 55, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, so every call with the same seed decrypts with the
        // same key.
        long key = seed ^ 0x63L ^ 0xf8680e3a22418891L;
        // Decryption runs only on a cache miss; later calls with the same index return the stored
        // string whatever seed they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are looked up afresh on each miss; a missing algorithm
                // becomes a RuntimeException rather than one of the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (51 + 18), (byte) (46 + 37),
                        (byte) (33 + 14), (byte) (6 + 61), (byte) (50 + 16), (byte) (54 + 13), (byte) (27 + 20), 80,
                        (byte) (45 + 30), (byte) (46 + 21), (byte) (50 + 33), (byte) (40 + 13), (byte) (41 + 39),
                        (byte) (38 + 59), (byte) (30 + 70), (byte) (27 + 73), 105, (byte) (30 + 80), (byte) (89 + 14)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (15 + 54), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u083c\u0839\u0841\u0837\u083b\u0844\u0826\u0844\u082e\u0824\u0847\u0849\u0827",
                        (byte) 62, 68));
            }
            // The long is split into eight bytes, most significant first: k[i] is (key << 8i) >>>
            // 56, so key 0x0102030405060708 gives k = {1,2,3,4,5,6,7,8}; for i = 3, key << 24 is
            // 0x0405060708000000 and >>> 56 leaves 0x04.
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the stored
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // A wrong key or corrupt text throws BadPaddingException or IllegalBlockSizeException
            // before anything is cached, so the slot stays null and the next call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Loads every encoded string into encodedStrings; it must run after the arrays are allocated
     * in the static block.
     */
    private static void initStrings() {
        try {
            desKeySeed = 3136234993420025251L;
            // Builds the key bytes the same way as a: top byte first, then each lower byte in
            // turn.
            long key = desKeySeed ^ 0xf8680e3a22418891L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (24 + 45),
                    (byte) (74 + 9), (byte) (23 + 24), (byte) (12 + 55), (byte) (10 + 56), (byte) (56 + 11),
                    (byte) (41 + 6), 80, (byte) (5 + 70), (byte) (55 + 12), 83, (byte) (46 + 7), (byte) (53 + 27),
                    (byte) (59 + 38), (byte) (87 + 13), (byte) (50 + 50), (byte) (5 + 100), (byte) (73 + 37),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), 69,
                    (byte) (12 + 71)}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // The round counter picks which switch case fills the slots; with rounds at 1 the loop
            // body runs once, for round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets the result of a StringDecoder7 call; slot i must match
                        // the index later passed to a for that message.
                        encodedStrings[0] = StringDecoder7.F("\u0548\u0538\u054b\u0551\u0537\u0560\u057d\u054e\u0582\u056d\u0561\u0563\u0557\u0558\u058b\u0554\u0585\u0546\u057f\u0588\u0581\u0569\u0556\u0557",
                                (byte) 71, 70);
                        encodedStrings[1] = StringDecoder7.B("\u0177\u0159\u0176\u0159\u015f\u0181\u0158\u0165\u017d\u0148\u0169\u0165\u0152\u018d\u017e\u0190\u0176\u0192\u0171\u0190\u0177\u0199\u0160\u0161",
                                (byte) 71, 66);
                        encodedStrings[2] = StringDecoder7.C("\u04dc\u0501\u04d2\u04fc\u04c4\u04e4\u04df\u04e8\u0505\u04c3\u04fb\u04d2",
                                (byte) 71, 67);
                        encodedStrings[3] = StringDecoder7.A("\u0180\u017d\u017f\u0176\u015c\u0178\u015e\u016e\u016f\u014f\u0189\u017e\u0162\u0173\u0175\u014e\u0155\u016c\u0150\u016d\u0168\u017a\u019d\u015b\u0166\u0158\u016c\u0158\u019a\u0181\u0162\u01a4\u018f\u016f\u0189\u0171\u01a0\u01a9\u0199\u01a8\u0180\u01ad\u0191\u0169\u01a3\u016e\u01a1\u01ab\u0192\u0176\u016e\u019a\u0194\u01b9\u0180\u0181",
                                (byte) 71, 65);
                        encodedStrings[4] = StringDecoder7.A("\u014f\u0151\u0157\u015f\u017c\u0175\u016a\u017d\u016b\u017c\u015c\u0155",
                                (byte) 71, 65);
                        encodedStrings[5] = StringDecoder7.C("\u04d0\u04f5\u04d7\u04d4\u04c0\u04f9\u04e0\u04e8\u04e2\u04c5\u04e5\u04d2",
                                (byte) 71, 67);
                        encodedStrings[6] = StringDecoder7.E("\u0548\u0538\u054b\u0551\u0537\u0560\u057d\u054e\u0582\u056d\u0561\u0563\u0557\u0558\u058b\u0554\u0585\u0546\u057f\u0588\u0581\u0569\u0556\u0557",
                                (byte) 71, 69);
                        encodedStrings[7] = StringDecoder7.E("\u056d\u054f\u056c\u054f\u0555\u0577\u054e\u055b\u0573\u053e\u055f\u055b\u0548\u0583\u0574\u0586\u056c\u0588\u0567\u0586\u056d\u058f\u0556\u0557",
                                (byte) 71, 69);
                        encodedStrings[8] = StringDecoder7.E("\u0555\u057a\u054b\u0575\u053d\u055d\u0558\u0561\u057e\u053c\u0574\u054b",
                                (byte) 71, 69);
                        encodedStrings[9] = StringDecoder7.C("\u04fd\u04fa\u04fc\u04f3\u04d9\u04f5\u04db\u04eb\u04ec\u04cc\u0506\u04fb\u04df\u04f0\u04f2\u04cb\u04d2\u04e9\u04cd\u04ea\u04e5\u04f3\u04e2\u04f0\u04fa\u0516\u050e\u04ef\u04ea\u04d7\u04f1\u04da\u0514\u04fe\u04db\u04d8\u04e1\u0523\u0512\u0520\u04e2\u052b\u04e9\u0526\u050e\u04eb\u052f\u0529\u0501\u0506\u0533\u051e\u04ef\u0510\u04fd\u04fe",
                                (byte) 71, 67);
                        encodedStrings[10] = StringDecoder7.B("\u014f\u0151\u0157\u015f\u017c\u0175\u016a\u017d\u016b\u017c\u015c\u0155",
                                (byte) 71, 66);
                        encodedStrings[11] = StringDecoder7.E("\u0549\u056e\u0550\u054d\u0539\u0572\u0559\u0561\u055b\u053e\u055e\u054b",
                                (byte) 71, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0152\u0142\u0155\u015b\u0141\u016a\u0187\u0158\u018c\u0177\u0168\u0184\u0170\u0149\u0180\u0176\u0172\u0187\u0152\u018f\u0154\u0189\u0160\u0161",
                                (byte) 71, 66);
                        encodedStrings[1] = StringDecoder7.C("\u04f4\u04d6\u04f3\u04d6\u04dc\u04fe\u04d5\u04e2\u04fa\u04c5\u04e6\u04cc\u04e5\u04e4\u0502\u0500\u0508\u050e\u04e0\u0510\u0518\u0506\u04dd\u04de",
                                (byte) 71, 67);
                        encodedStrings[2] = StringDecoder7.D("\u04cc\u04ce\u04d1\u04f6\u04d8\u04d6\u04db\u0508\u04c7\u04de\u04fb\u04d2",
                                (byte) 71, 68);
                        encodedStrings[3] = StringDecoder7.F("\u0576\u0573\u0575\u056c\u0552\u056e\u0554\u0564\u0565\u0545\u057f\u0574\u0558\u0569\u056b\u0544\u054b\u0562\u0546\u0563\u055e\u0570\u0593\u0551\u055c\u054e\u0562\u054e\u0590\u0577\u0558\u059a\u0585\u0565\u057f\u0567\u0596\u059f\u058f\u059e\u0576\u05a3\u058f\u05a5\u0573\u05a3\u0580\u0562\u058b\u0599\u059d\u058f\u0584\u0589\u0576\u0577",
                                (byte) 71, 70);
                        encodedStrings[4] = StringDecoder7.E("\u0571\u0549\u0579\u0560\u0568\u053a\u056d\u055c\u055f\u0586\u0545\u054b",
                                (byte) 71, 69);
                        encodedStrings[5] = StringDecoder7.D("\u04dc\u04db\u0503\u0501\u04e4\u0504\u04c6\u04da\u04ca\u04d7\u04e5\u04d2",
                                (byte) 71, 68);
                        encodedStrings[6] = StringDecoder7.A("\u0152\u0142\u0155\u015b\u0141\u016a\u0187\u0158\u018c\u0177\u016b\u017a\u018f\u017c\u017d\u0151\u0192\u016e\u016c\u0177\u0177\u0163\u0160\u0161",
                                (byte) 71, 65);
                        encodedStrings[7] = StringDecoder7.C("\u04f4\u04d6\u04f3\u04d6\u04dc\u04fe\u04d5\u04e2\u04fa\u04c5\u04e5\u04ca\u050a\u04e2\u04c8\u0500\u04ca\u04ee\u04d5\u0511\u04df\u04f0\u04dd\u04de",
                                (byte) 71, 67);
                        encodedStrings[8] = StringDecoder7.A("\u0182\u0146\u0145\u0142\u017e\u0148\u0149\u018b\u0144\u015b\u014b\u0155",
                                (byte) 71, 65);
                        encodedStrings[9] = StringDecoder7.B("\u0180\u017d\u017f\u0176\u015c\u0178\u015e\u016e\u016f\u014f\u0189\u017e\u0162\u0173\u0175\u014e\u0155\u016c\u0150\u016d\u0168\u0176\u0165\u0173\u017d\u0199\u0191\u0172\u016d\u015a\u0174\u015d\u0197\u0181\u015e\u015b\u0164\u01a6\u0195\u01a3\u0165\u01ae\u016c\u0186\u01a2\u01b1\u018f\u01a3\u0176\u0185\u0185\u0178\u0170\u01b9\u0180\u0181",
                                (byte) 71, 66);
                        encodedStrings[10] = StringDecoder7.E("\u0559\u0546\u056b\u0573\u0570\u0560\u055f\u054b\u054f\u0565\u055e\u054b",
                                (byte) 71, 69);
                        encodedStrings[11] = StringDecoder7.B("\u0175\u0175\u0180\u0160\u018b\u0165\u0146\u0164\u0144\u018e\u017e\u0155",
                                (byte) 71, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0154\u0161\u017d\u0178\u0152\u014b\u016c\u0157\u015a\u015e\u0163\u016b\u017f\u0191\u016a\u0164\u0160\u0180\u0171\u016f\u0151\u018a\u0168\u0186\u018e\u0193\u017a\u016e\u019e\u017d\u0184\u0170",
                                (byte) 71, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u056f\u056e\u056c\u0572\u054d\u0575\u056a\u0543\u055c\u0552\u0562\u0581\u0578\u0575\u0586\u0577\u0562\u057f\u055a\u0570\u0561\u057c\u056f\u054d\u054b\u057e\u0573\u0555\u056e\u0594\u056d\u0594",
                                (byte) 71, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, checked exceptions included; the throw
            // keyword only satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs a type-specific handler on each received packet and turns any handler failure into a
     * closed connection plus an error log.
     */
    public void onPacketReceive(PacketReceiveEvent event) {
        // Events already cancelled by an earlier listener are skipped: no handler runs and nothing
        // is logged.
        if (event.isCancelled()) {
            return;
        }
        try {
            // Packet types with no entry in the map pass through untouched.
            PacketListener listener = (PacketListener) packetRegistry.incomingHandlers.get(event.getPacketType());
            if (listener != null) {
                listener.handle(event);
            }
        } catch (Throwable t) {
            // Cancellation follows the configured flag, but the channel is always closed, so a
            // failing handler drops the connection.
            event.setCancelled(cancelOnErrorRecv != 0);
            // The close happens before the log message is built, so the connection is dropped even
            // if building the text throws.
            ChannelHelper.close(event.getChannel());

            // The user may be null, so the message uses a separate text instead of calling
            // getClientVersion.
            User user = event.getUser();
            String userData = receiveServerText(recvServerIndex, recvServerSeed ^ recvServerMask)
                    + event.getServerVersion()
                    + (user != null ? receiveClientText(recvClientIndex, recvClientSeed) + user.getClientVersion()
                    : receiveNoUserText(recvNoUserIndex, recvNoUserSeed ^ recvNoUserMask));

            // The message joins prefix, packet type, suffix, version data and end text; the Object
            // array is sized by recvLogArgCount and passed with the throwable.
            Logger2.error(receivePrefixText(recvPrefixIndex, recvPrefixSeed ^ recvPrefixMask)
                    + event.getPacketType()
                    + receiveTypeSuffixText(recvTypeSuffixIndex & recvTypeSuffixIndexMask, recvTypeSuffixSeed)
                    + userData
                    + receiveEndText(recvEndIndex & recvEndIndexMask, recvEndSeed), t, new Object[recvLogArgCount]);
        }
    }

    /**
     * The linker is held for the listener's lifetime and its maps are read on every packet.
     */
    public PacketInterceptor(CallSiteLinker linker) {
        this.packetRegistry = linker;
    }

    /**
     * Mirrors onPacketReceive for outgoing packets, with its own handler map, cancel flag and
     * log-text cells.
     */
    public void onPacketSend(PacketSendEvent event) {
        if (event.isCancelled()) {
            return;
        }
        try {
            // Outgoing handlers come from entriesByType and are cast to PacketListener2, not
            // PacketListener.
            PacketListener2 entry = (PacketListener2) packetRegistry.entriesByType.get(event.getPacketType());
            if (entry != null) {
                entry.handle(event);
            }
        } catch (Throwable t) {
            // cancelOnErrorSend is set in the static block, while the receive flag is set at its
            // declaration.
            event.setCancelled(cancelOnErrorSend != 0);
            ChannelHelper.close(event.getChannel());

            User user = event.getUser();
            String userData = sendServerText(sendServerIndex, sendServerSeed ^ sendServerMask)
                    + event.getServerVersion()
                    + (user != null ? sendClientText(sendClientIndex, sendClientSeed) + user.getClientVersion()
                    : sendNoUserText(sendNoUserIndex, sendNoUserSeed ^ sendNoUserMask));

            // Here the index is masked before the call and the seed passed as is; for the end text
            // it is the reverse.
            Logger2.error(sendPrefixText(sendPrefixIndex & sendPrefixIndexMask, sendPrefixSeed)
                    + event.getPacketType()
                    + sendTypeSuffixText(sendTypeSuffixIndex & sendTypeSuffixIndexMask, sendTypeSuffixSeed)
                    + userData
                    + sendEndText(sendEndIndex, sendEndSeed ^ sendEndMask), t, new Object[sendLogArgCount]);
        }
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type at the call site, so any throwable
     * leaves without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns a decrypted log string through a lazily linked call site in cell 0. The first call
     * asks the bootstrap for the site and stores it, or the LinkageError, with Linkage.keep; later
     * calls reuse whatever the cell holds, so a link failure is thrown again on every call.
     */
    private static String receiveServerText(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name passed to the bootstrap reaches c only for its error message; siteType
                // fixes the target as (int, long) returning String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; the String cast and the
            // primitive arguments supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Any throwable from the target, including decryption exceptions from a, is rethrown
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle to the bootstrap method c, linked once and cached in cell 1; all twelve
     * text methods share it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PacketInterceptor.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so the cell
                // can hold them like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every text call site must have; Linkage.site rejects a site whose target has any
     * other type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as receiveServerText, using cell 2; the text is added only when a user
     * is present.
     */
    private static String receiveClientText(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text used when the event has no user.
     */
    private static String receiveNoUserText(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the text that opens the receive-side log message.
     */
    private static String receivePrefixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the text placed after the packet type.
     */
    private static String receiveTypeSuffixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the text that closes the receive-side message.
     */
    private static String receiveEndText(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same bootstrap name as receiveServerText but its own cell, 7, so each side links
     * its own MutableCallSite.
     */
    private static String sendServerText(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; send-side counterpart of receiveClientText.
     */
    private static String sendClientText(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; send-side text used when there is no user.
     */
    private static String sendNoUserText(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; opens the send-side log message.
     */
    private static String sendPrefixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; follows the packet type in the send-side message.
     */
    private static String sendTypeSuffixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the last of the thirteen; closes the send-side message.
     */
    private static String sendEndText(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and method handles and caches them, or the linkage error, per cell.
    private static final class Linkage {
        /**
         * One cell per linked item: 0 and 2 to 12 hold call sites, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a cell is kept; a thread that loses the race gets the
         * winner's entry, so all callers share one site.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type matches the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, compared with the target type the
                // bootstrap produced.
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
         * Checks that the bootstrap takes at least two parameters, the first a Lookup, then
         * invokes it and passes the result through an identity handle for the Class in
         * arguments[2], which checks the result against that type.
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
         * A LinkageError already present as the cause is returned as is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and any other exception becomes IncompatibleClassChangeError.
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
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same sneaky throw as rethrow, kept here for the linking code.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
