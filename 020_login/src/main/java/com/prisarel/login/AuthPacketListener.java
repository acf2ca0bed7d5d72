/*
 * Dispatches each outgoing and incoming packet event to a handler looked up by packet type in a
 * shared PacketHandlers registry, and turns any handler failure into a cancelled event, a closed
 * channel and a logged error. The texts of that error message come from small accessors instead of
 * literals: each accessor lazily links a MutableCallSite through the bootstrap method c, and the
 * site's target, method a, decrypts a Base64 entry of encodedStrings with a key built from its
 * long argument and caches the result in decodedStrings. The static initializer must size both
 * tables and run initStrings before any accessor is used. The Linkage cells keep the first link
 * result, or its error, for every later call.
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

/**
 * Both overridden callbacks wrap dispatch in a catch-all, so a throwing handler never escapes into
 * the packet pipeline; it is reported through the accessor-built message instead.
 */
public class AuthPacketListener extends PacketListenerAbstract {
    /**
     * The static int and long fields form index, key and mask groups used by the accessors: the
     * index selects a table entry, and the key, often XORed with its mask, is what a turns into
     * the decryption key. All are assigned in the static initializer, before any event can arrive.
     */
    private static long sendClientKey;
    private static int sendVersionsIndex;
    private static long receiveClientMask;
    private static int sendNoUserIndex;
    private static long sendVersionsMask;
    private static long sendPacketKey;
    private static long receiveClientKey;
    private static String[] decodedStrings;
    private static long sendTrailKey;
    private static long sendNoUserMask;
    private static int decodedStringCount;
    private static long receiveNoUserMask;
    private static long stringKeySeed;
    private static int sendPacketIndex;
    private static String[] encodedStrings;
    private static int sendArgCount;
    private static long receiveServerMask;
    private static int receiveTrailIndex;
    private static long receiveTrailKey;
    /**
     * Read on every non-cancelled event and never reassigned after construction.
     */
    final PacketHandlers handlerRegistry;
    private static int receivePacketIndexMask;
    /**
     * The pattern x >>> n | x << -n (or << ~n + 1, which is the same) is a bit rotation; Java uses
     * only the low five bits of an int shift distance, so 248 acts as 24. The mask & ~0 keeps
     * every bit.
     */
    private static int receiveCancelFlag = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
    /**
     * Rotating zero by any distance still gives zero, so this index is 0.
     */
    private static int receiveServerIndex = 0 >>> 239 | 0 << -239;
    private static long sendServerMask;
    private static int receivePacketIndex;
    private static int sendTrailIndexMask;
    private static long sendPacketMask;
    private static int receiveNoUserIndex;
    private static long sendServerKey;
    private static int receiveArgCount;
    private static int sendServerIndex;
    private static int sendCancelFlag;
    /**
     * Long.reverse reverses the bit order of the constant; the result is fixed once at class
     * initialization.
     */
    private static long receiveServerKey = Long.reverse(-6855262210513289924L);
    private static long receiveTrailMask;
    private static int sendTrailIndex;
    private static int receiveVersionsIndex;
    private static int receiveClientIndex;
    private static long receiveVersionsKey;
    private static int encodedStringCount;
    private static long receiveNoUserKey;
    private static long sendNoUserKey;
    private static int sendClientIndex;
    private static long sendVersionsKey;
    private static long receivePacketKey;

    static {
        // Order matters only for the last three statements: the tables must exist before
        // initStrings writes into encodedStrings.
        receiveServerMask = Long.reverse(1008806316530991104L);
        receiveClientIndex = 8388608 >>> 23 | 8388608 << ~23 + 1;
        receiveClientKey = Long.reverse(-6855262210513289924L);
        receiveClientMask = Long.reverse(1008806316530991104L);
        receiveNoUserIndex = (256 >>> 71 | 256 << -71) & ~0;
        receiveNoUserKey = Long.reverse(-6855262210513289924L);
        receiveNoUserMask = Long.reverse(1008806316530991104L);
        receivePacketIndex = Integer.reverse(-1073741824);
        // A rotation of -1 by any distance is still -1, so this mask keeps every bit of the index
        // it is ANDed with in onPacketReceive.
        receivePacketIndexMask = (-1 >>> 253 | -1 << ~253 + 1) & ~0;
        receivePacketKey = Long.reverse(-5846455893982298820L);
        receiveVersionsIndex = Integer.reverse(536870912);
        receiveVersionsKey = Long.reverse(-5846455893982298820L);
        receiveTrailIndex = Integer.reverse(-1610612736);
        receiveTrailKey = Long.reverse(-6855262210513289924L);
        receiveTrailMask = Long.reverse(1008806316530991104L);
        receiveArgCount = (0 >>> 237 | 0 << ~237 + 1) & ~0;
        sendCancelFlag = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        sendServerIndex = 384 >>> 102 | 384 << ~102 + 1;
        sendServerKey = Long.reverse(-6855262210513289924L);
        sendServerMask = Long.reverse(1008806316530991104L);
        sendClientIndex = (1792 >>> 136 | 1792 << -136) & ~0;
        sendClientKey = Long.reverse(-5846455893982298820L);
        sendNoUserIndex = Integer.reverse(268435456);
        sendNoUserKey = Long.reverse(-6855262210513289924L);
        sendNoUserMask = Long.reverse(1008806316530991104L);
        sendPacketIndex = Integer.reverse(-1879048192);
        sendPacketKey = Long.reverse(-6855262210513289924L);
        sendPacketMask = Long.reverse(1008806316530991104L);
        sendVersionsIndex = Integer.reverse(1342177280);
        sendVersionsKey = Long.reverse(-6855262210513289924L);
        sendVersionsMask = Long.reverse(1008806316530991104L);
        sendTrailIndex = Integer.reverse(-805306368);
        // As with receivePacketIndexMask, rotating -1 yields -1, so the AND with sendTrailIndex
        // leaves it unchanged.
        sendTrailIndexMask = -1 >>> 179 | -1 << ~179 + 1;
        sendTrailKey = Long.reverse(-5846455893982298820L);
        sendArgCount = Integer.reverse(0);
        decodedStringCount = (192 >>> 228 | 192 << ~228 + 1) & ~0;
        encodedStringCount = Integer.reverse(805306368);
        // Method a indexes both decodedStrings and encodedStrings with the same index, so every
        // index passed to an accessor must be within both array lengths.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last so the arrays created just above are in place; a failure here escapes class
        // initialization through sneakyThrow.
        initStrings();
    }

    /**
     * No null check: with a null registry, every non-cancelled event throws a NullPointerException
     * inside the try and takes the failure path, so the channel is closed.
     */
    public AuthPacketListener(PacketHandlers handlerRegistry) {
        this.handlerRegistry = handlerRegistry;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // A cancelled event is passed over untouched, so no handler runs and no error path can
        // fire for it.
        if (event.isCancelled()) {
            return;
        }

        try {
            // Outgoing packets use the packetTypeHandlers map. A missing entry means the event
            // passes on unchanged; an entry that is not a PacketSendListener throws
            // ClassCastException, which the catch below treats like a handler failure.
            PacketSendListener listener = (PacketSendListener) handlerRegistry.packetTypeHandlers.get(event.getPacketType());
            if (listener != null) {
                listener.onPacketSend(event);
            }
        } catch (Throwable t) {
            // The catch takes every Throwable, Errors included. The event is cancelled only when
            // sendCancelFlag is non-zero.
            event.setCancelled(sendCancelFlag != 0);
            // The channel is closed before the message is built, so even if building or logging
            // the message throws, the connection is already shut.
            ChannelHelper.close(event.getChannel());

            // The user can be null; in that case the no-user text replaces the client-version part
            // of the message.
            User user = event.getUser();
            // d holds the version details: server text plus server version, then either client
            // text plus client version or the no-user text alone.
            String d = sendServerText(sendServerIndex, sendServerKey ^ sendServerMask) + event.getServerVersion()
                    + (user != null ? sendClientText(sendClientIndex, sendClientKey) + user.getClientVersion()
                            : sendNoUserText(sendNoUserIndex, sendNoUserKey ^ sendNoUserMask));

            // Message order is packet text, packet type, versions text, d, trail text. The
            // throwable is passed along, and the argument array holds sendArgCount null slots.
            FormattingLogger.error(sendPacketText(sendPacketIndex, sendPacketKey ^ sendPacketMask) + event.getPacketType()
                    + sendVersionsText(sendVersionsIndex, sendVersionsKey ^ sendVersionsMask) + d
                    + sendTrailText(sendTrailIndex & sendTrailIndexMask, sendTrailKey),
                    t, new Object[sendArgCount]);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Same early return as onPacketSend: cancelled incoming events reach no handler.
        if (event.isCancelled()) {
            return;
        }

        try {
            // Incoming packets use clientPacketHandlers, a different map from the one the send
            // path reads, so a handler registered in one map is never called for the other
            // direction.
            PacketReceiveListener listener = (PacketReceiveListener) handlerRegistry.clientPacketHandlers.get(event.getPacketType());
            if (listener != null) {
                listener.onPacketReceive(event);
            }
        } catch (Throwable t) {
            // Same recovery as the send path, driven by receiveCancelFlag.
            event.setCancelled(receiveCancelFlag != 0);
            ChannelHelper.close(event.getChannel());

            User user = event.getUser();
            // The key expressions differ per accessor (some XOR a mask, some pass the key alone);
            // whatever a receives is what it turns into the decryption key, so the pairing of key
            // and mask fields cannot be changed independently of the table entries.
            String d = receiveServerText(receiveServerIndex, receiveServerKey ^ receiveServerMask) + event.getServerVersion()
                    + (user != null ? receiveClientText(receiveClientIndex, receiveClientKey ^ receiveClientMask) + user.getClientVersion()
                            : receiveNoUserText(receiveNoUserIndex, receiveNoUserKey ^ receiveNoUserMask));

            // receivePacketIndex is ANDed with an all-ones mask, so the table index is
            // receivePacketIndex itself.
            FormattingLogger.error(receivePacketText(receivePacketIndex & receivePacketIndexMask, receivePacketKey) + event.getPacketType()
                    + receiveVersionsText(receiveVersionsIndex, receiveVersionsKey) + d
                    + receiveTrailText(receiveTrailIndex, receiveTrailKey ^ receiveTrailMask), t, new Object[receiveArgCount]);
        }
    }

    /**
     * Decrypts and caches the string at the given index. Resolved by name from the call-site bootstrap {@link #c}.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with two constants; the resulting 64 bits become the eight key
        // bytes below.
        long derivedKey = key ^ 0x70L ^ 0x9ed9cc3e9cf3b36cL;
        // Each entry is decrypted once; after that the cached text is returned and the key
        // argument is ignored for that index.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key factory names are built at runtime from byte arrays; if
                // either lookup fails, the checked exception is replaced by an unchecked
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (42 + 26), (byte) (66 + 3), 83, (byte) (12 + 35), (byte) (40 + 27), (byte) (31 + 35), (byte) (35 + 32), (byte) (29 + 18), (byte) (5 + 75), (byte) (67 + 8), (byte) (23 + 44), (byte) (77 + 6), 53, (byte) (33 + 47), (byte) (61 + 36), (byte) (16 + 84), (byte) (18 + 82), (byte) (70 + 35), (byte) (76 + 34), (byte) (67 + 36) }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (8 + 60), 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0488\u0485\u048d\u0483\u0487\u0490\u0472\u0490\u047a\u0470\u0493\u0495\u0473", (byte) 30, 65));
            }
            // The key bytes are the big-endian bytes of derivedKey: for 0x0102030405060708, byte 0
            // is 0x01 from >>> 56, and for i = 1 the shift << 8 then >>> 56 gives 0x02, up to 0x08
            // at i = 7.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((derivedKey << i * 8) >>> 56);
            }

            // The IV is eight zero bytes, and DESKeySpec uses exactly the eight bytes built above.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, then decrypted; a wrong key or malformed entry
            // throws one of the declared exceptions, and nothing is cached for that index.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills the table of encoded strings read by {@link #a}.
     */
    private static void initStrings() {
        // Any failure while filling the table is rethrown unchanged by sneakyThrow, so static
        // initialization of the class fails with it.
        try {
            int count;
            stringKeySeed = 4376456745240541957L;
            // This key is derived from stringKeySeed with the same constant that a uses.
            long key = stringKeySeed ^ 0x9ed9cc3e9cf3b36cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (19 + 49), (byte) (20 + 49), (byte) (38 + 45), (byte) (37 + 10), (byte) (44 + 23), 66, (byte) (23 + 44), (byte) (45 + 2), (byte) (45 + 35), (byte) (67 + 8), (byte) (32 + 35), (byte) (76 + 7), (byte) (35 + 18), (byte) (17 + 63), 97, (byte) (91 + 9), (byte) (25 + 75), (byte) (83 + 22), (byte) (20 + 90), (byte) (27 + 76) }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (5 + 64), 83 }, StandardCharsets.UTF_8));
            // Same big-endian key-byte layout as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            count = 1;

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each entry stored here is read by a as Base64 text, so a value
                        // StringDecoder7 returns in another form would make a throw for that
                        // index.
                        encodedStrings[0] = StringDecoder7.E("\u0534\u0514\u0518\u0556\u0527\u054e\u054c\u055c\u0518\u0547\u0520\u0535\u0522\u0543\u051b\u0559\u053f\u0535\u0551\u0528\u053a\u0559\u0530\u0531", (byte) 33, 69);
                        encodedStrings[1] = StringDecoder7.F("\u053f\u0517\u050a\u0535\u0519\u0526\u052a\u053d\u051d\u0535\u0512\u0552\u0536\u0563\u055d\u0564\u051d\u0541\u0536\u0520\u055b\u0559\u0530\u0531", (byte) 33, 70);
                        encodedStrings[2] = StringDecoder7.E("\u0530\u0528\u0524\u055a\u055a\u0511\u055b\u0539\u0516\u0553\u0540\u0525", (byte) 33, 69);
                        encodedStrings[3] = StringDecoder7.C("\u047e\u048f\u0490\u0483\u0474\u0451\u048c\u048e\u048e\u0492\u049a\u0472\u0492\u0479\u0478\u0472\u0473\u046e\u045a\u0462\u0460\u0496\u0465\u0472\u048a\u0489\u0468\u04a1\u0481\u04a1\u049b\u04a7\u04a3\u049d\u046f\u0482\u047d\u0489\u0489\u04b0\u04ac\u0495\u04bc\u04ae\u0499\u048a\u049d\u0495\u0498\u04b0\u04af\u04ac\u04c5\u04b4\u048b\u048c", (byte) 33, 67);
                        encodedStrings[4] = StringDecoder7.B("\u0110\u0133\u00f5\u011a\u0127\u0107\u0116\u013f\u011a\u012d\u0132\u0109", (byte) 33, 66);
                        encodedStrings[5] = StringDecoder7.A("\u0107\u0124\u010b\u011a\u013a\u0133\u0117\u00f9\u010b\u010d\u0120\u0109", (byte) 33, 65);
                        encodedStrings[6] = StringDecoder7.F("\u0534\u0514\u0518\u0556\u0527\u054e\u054c\u055c\u0518\u0547\u0520\u0535\u0522\u0543\u051b\u0559\u053f\u0535\u0551\u0528\u053a\u0559\u0530\u0531", (byte) 33, 70);
                        encodedStrings[7] = StringDecoder7.B("\u0123\u00fb\u00ee\u0119\u00fd\u010a\u010e\u0121\u0101\u0119\u00f6\u0136\u011a\u0147\u0141\u0148\u0101\u0125\u011a\u0104\u013f\u013d\u0114\u0115", (byte) 33, 66);
                        encodedStrings[8] = StringDecoder7.C("\u046b\u0463\u045f\u0495\u0495\u044c\u0496\u0474\u0451\u048e\u047b\u0460", (byte) 33, 67);
                        encodedStrings[9] = StringDecoder7.D("\u047e\u048f\u0490\u0483\u0474\u0451\u048c\u048e\u048e\u0492\u049a\u0472\u0492\u0479\u0478\u0472\u0473\u046e\u045a\u0462\u0460\u049b\u0476\u0484\u0466\u0474\u049b\u0468\u04a9\u04a2\u047c\u04b1\u04af\u04af\u0471\u04a7\u0470\u0468\u04a5\u0498\u04a1\u04a2\u048e\u04b0\u0499\u0495\u047e\u047e\u04a2\u0494\u048c\u04a4\u04c3\u048e\u048b\u048c", (byte) 33, 68);
                        encodedStrings[10] = StringDecoder7.A("\u0110\u0133\u00f5\u011a\u0127\u0107\u0116\u013f\u011a\u012d\u0132\u0109", (byte) 33, 65);
                        encodedStrings[11] = StringDecoder7.A("\u0107\u0124\u010b\u011a\u013a\u0133\u0117\u00f9\u010b\u010d\u0120\u0109", (byte) 33, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0118\u00f8\u00fc\u013a\u010b\u0132\u0130\u0140\u00fc\u012b\u0103\u0146\u0145\u0102\u0146\u013b\u0119\u0109\u0147\u011c\u0118\u0117\u0114\u0115", (byte) 33, 66);
                        encodedStrings[1] = StringDecoder7.A("\u0123\u00fb\u00ee\u0119\u00fd\u010a\u010e\u0121\u0101\u0119\u0103\u0111\u0143\u013f\u0101\u011e\u0136\u011d\u0129\u010d\u0137\u0127\u0114\u0115", (byte) 33, 65);
                        encodedStrings[2] = StringDecoder7.B("\u0131\u0114\u00f5\u011b\u010c\u00f1\u0135\u012d\u0111\u0132\u010c\u0109", (byte) 33, 66);
                        encodedStrings[3] = StringDecoder7.F("\u0543\u0554\u0555\u0548\u0539\u0516\u0551\u0553\u0553\u0557\u055f\u0537\u0557\u053e\u053d\u0537\u0538\u0533\u051f\u0527\u0525\u055b\u052a\u0537\u054f\u054e\u052d\u0566\u0546\u0566\u0560\u056c\u0568\u0562\u0534\u0547\u0542\u054e\u054e\u0575\u0571\u055a\u0580\u057c\u053f\u055f\u0579\u057c\u053f\u0576\u0553\u0584\u055a\u0563\u0550\u0551", (byte) 33, 70);
                        encodedStrings[4] = StringDecoder7.C("\u0492\u0471\u048f\u0467\u0482\u047e\u048e\u0476\u048b\u0473\u0467\u0460", (byte) 33, 67);
                        encodedStrings[5] = StringDecoder7.A("\u010b\u0132\u0106\u012a\u013c\u00f6\u0133\u00f8\u00f9\u013e\u0103\u0109", (byte) 33, 65);
                        encodedStrings[6] = StringDecoder7.A("\u0118\u00f8\u00fc\u013a\u010b\u0132\u0130\u0140\u00fc\u012b\u0104\u0141\u0115\u0114\u0145\u011b\u0149\u011d\u013f\u014b\u013c\u013d\u0114\u0115", (byte) 33, 65);
                        encodedStrings[7] = StringDecoder7.F("\u053f\u0517\u050a\u0535\u0519\u0526\u052a\u053d\u051d\u0535\u051f\u052c\u0552\u053c\u0560\u055b\u0562\u0551\u0558\u0535\u0567\u0559\u0530\u0531", (byte) 33, 70);
                        encodedStrings[8] = StringDecoder7.C("\u0465\u046c\u0472\u044a\u047f\u0493\u046a\u0465\u0471\u0471\u0495\u0460", (byte) 33, 67);
                        encodedStrings[9] = StringDecoder7.F("\u0543\u0554\u0555\u0548\u0539\u0516\u0551\u0553\u0553\u0557\u055f\u0537\u0557\u053e\u053d\u0537\u0538\u0533\u051f\u0527\u0525\u0560\u053b\u0549\u052b\u0539\u0560\u052d\u056e\u0567\u0541\u0576\u0574\u0574\u0536\u056c\u0535\u052d\u056a\u055d\u0566\u0567\u0552\u053c\u0538\u057c\u0585\u0577\u057c\u0552\u0587\u057f\u0588\u0579\u0550\u0551", (byte) 33, 70);
                        encodedStrings[10] = StringDecoder7.F("\u0535\u0555\u054d\u0547\u0549\u050d\u0527\u0559\u051b\u0559\u054e\u0525", (byte) 33, 70);
                        encodedStrings[11] = StringDecoder7.E("\u0527\u052a\u0528\u0515\u0537\u0543\u0534\u050f\u053e\u055b\u0556\u0525", (byte) 33, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u0105\u0113\u0133\u011a\u0113\u0128\u0140\u00fb\u010f\u013e\u011b\u0145\u0145\u012f\u0118\u0134\u0102\u0147\u0135\u014b\u0129\u014d\u0114\u0115", (byte) 33, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0103\u012b\u00fc\u0111\u012c\u012d\u0110\u012d\u0136\u011b\u0135\u0140\u011c\u013f\u0129\u0108\u013d\u0147\u0147\u0147\u010d\u0117\u0114\u0115", (byte) 33, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; writing throw in front only tells the compiler this
            // branch ends.
            throw sneakyThrow(t);
        }
    }

    /**
     * Bootstrap for the string call sites: links each one to {@link #a}. Resolved by name from {@link #bootstrapHandle}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found static method is adapted with asType to the requested call-site type, which
        // Linkage.site then compares with siteType. The name argument is only used in the error
        // message below.
        try {
            return new MutableCallSite(lookup.findStatic(AuthPacketListener.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00c9\u00eb\u00ed\u00cd\u00f1\u0110\u0108\u011e\u010a\u00d9\u0117\u010d\u011b\u0115\u00de\u0103\u0125\u0124\u011c\u0122\u011c\u00f1",
                            (byte) 17, 66), AuthPacketListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Every lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u046e\u046b\u0473\u0469\u046d\u0476\u0458\u0476\u0460\u0456\u0479\u047b\u0459\u00f9",
                    (byte) 17, 65) + name
                    + StringDecoder7.D("\u0422", (byte) 17, 68)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the linked call site for this accessor. A LinkageError from linking is stored
     * as well, so every later call rethrows that same error instead of linking again.
     */
    private static String sendServerText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle may itself rethrow its stored LinkageError; that is caught here
                // and stored in cell 0 too.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static signature (int, long) returning String; removing
            // the (String) cast or changing an argument type makes the call throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target or the stored error throws is passed on unchanged, including the
            // checked exceptions declared by a.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by every accessor; it is looked up once, and its
     * failure is stored like a link failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthPacketListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // cached and rethrown by Linkage.get.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's declared parameters exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Linkage.site requires the site's target type to equal this type, and invokeExact in each
     * accessor relies on the same type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; links and invokes the same way as sendServerText.
     */
    private static String sendClientText(int index, long key) {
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
     * Cell 3; same linking and invocation as sendServerText.
     */
    private static String sendNoUserText(int index, long key) {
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
     * Cell 4; same linking and invocation as sendServerText.
     */
    private static String sendPacketText(int index, long key) {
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
     * Cell 5; same linking and invocation as sendServerText.
     */
    private static String sendVersionsText(int index, long key) {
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
     * Cell 6; the last cell used by the send path.
     */
    private static String sendTrailText(int index, long key) {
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
     * Passes the same name as sendServerText but owns cell 7, so it links its own call site.
     */
    private static String receiveServerText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
     * Cell 8; shares its name with sendClientText but links separately.
     */
    private static String receiveClientText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    /**
     * Cell 9; shares its name with sendNoUserText but links separately.
     */
    private static String receiveNoUserText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    /**
     * Cell 10; shares its name with sendPacketText but links separately.
     */
    private static String receivePacketText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; shares its name with sendVersionsText but links separately.
     */
    private static String receiveVersionsText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the last of the thirteen cells.
     */
    private static String receiveTrailText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call site or handle, or the linkage error that occurred while linking it.
     */
    private static final class Linkage {
        /**
         * Thirteen slots: cell 1 holds the bootstrap handle, and cells 0 and 2 through 12 hold one
         * call site per text accessor.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a result; a thread that loses the race
         * gets the stored entry back, and its own value or error is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails identically each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type in that order, so arguments[2] is the expected
         * MethodType. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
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
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. The result is passed through an identity handle for the class in
         * arguments[2], which converts it to that class or throws.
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
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and types not
         * listed fall back to IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the original stack stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
