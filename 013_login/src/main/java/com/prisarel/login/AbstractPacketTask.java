/*
 * Runs packet-handling work for ProtocolLib asynchronous packet events and releases each event
 * back to ProtocolLib when the work ends. Subclasses supply processPacket; run() calls it, reports
 * any failure to the player and the log, and then, whether or not it failed, marks the event
 * cancelled and signals transmission. The text of those messages comes from a table of encrypted
 * strings: each linkedStringN method links and caches a call site through LinkageCell, the
 * bootstrap c binds that site to a(int, long), and a decrypts and caches the table entry that
 * loadStrings filled. The static initializer fills the table before any constructor or
 * linkedString method can run.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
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

import org.bukkit.entity.Player;

public abstract class AbstractPacketTask implements Runnable {

    /**
     * These ints and longs are only passed to the linkedString methods. The int reaches a(int,
     * long) as the table index, and the long as the seed it mixes into the key.
     */
    private static int stringCacheSeed = Integer.reverse(0);
    private static long stringCacheKey = Long.reverse(-1647295616226908578l);
    private static long keyLongD = Long.reverse(2449958197289549824l);
    private static int seedIntE = Integer.reverse(-2147483648);
    private static long keyLongF = Long.reverse(-3809023437364746658l);
    private static int seedMaskHigh = Integer.reverse(1073741824);
    /**
     * Rotating -1 by any distance still gives -1, so seedMaskLow has every bit set and
     * seedMaskHigh & seedMaskLow equals seedMaskHigh.
     */
    private static int seedMaskLow = (-1 << -158) | (-1 >>> (32 - -158));
    private static long keyLongJ = Long.reverse(-3809023437364746658l);
    private static int keyIntK = Integer.reverse(-1073741824);
    private static long keyLongL = Long.reverse(-1647295616226908578l);
    private static long keyLongM = Long.reverse(2449958197289549824l);
    private static int seedIntN = (262144 << 80) | (262144 >>> (32 - 80));
    /**
     * Integer.reverse(-1) is -1, so seedIntN & seedIntO in run() is just seedIntN.
     */
    private static int seedIntO = Integer.reverse(-1);
    private static long keyLongP = Long.reverse(-3809023437364746658l);
    private static int seedIntQ = Integer.reverse(-1610612736);
    private static long keyLongR = Long.reverse(-3809023437364746658l);
    private static int seedIntS = (192 >>> 69) | (192 << ~69 + 1);
    private static long keyLongT = Long.reverse(-1647295616226908578l);
    private static long keyLongU = Long.reverse(2449958197289549824l);
    /**
     * Int shift distances use only their low five bits, so 78 acts as 14 and -78 acts as 18. 16384
     * is 2^14, so 16384 >>> 14 is 1 and 16384 << 18 overflows to 0. The value is therefore 1, and
     * run() passes true to setCancelled.
     */
    private static int cancelOnFinally = (16384 >>> 78) | (16384 << -78);
    /**
     * Integer.reverse of 0xE0000000 is 7, so this table has seven slots, matching the indices 0 to
     * 6 that loadStrings fills.
     */
    private static int stringCacheSize = Integer.reverse(-536870912);
    /**
     * 14336 is 7 * 2^11, so >>> 11 gives 7, and << 21 pushes every set bit past bit 31, giving 0.
     * The & ~0 changes nothing, so the cache also has length 7 and each encrypted entry has a
     * matching cache slot.
     */
    private static int decodeTableSize = ((14336 >>> 11) | (14336 << ~11 + 1)) & ~0;
    private static String[] encryptedStrings = new String[stringCacheSize];
    private static String[] decryptedStrings = new String[decodeTableSize];
    /**
     * Assigned in loadStrings, which also derives that method's key from it.
     */
    private static long cipherKeyLong;
    protected final AuthConfig authConfig;
    protected final PacketEvent packetEvent;
    /**
     * In the first constructor this comes from the player's address and is checked for null there.
     */
    protected final InetSocketAddress remote;
    protected final Player player;
    protected final Channel channel;
    /**
     * Appears only in the failure message and log entry built in run().
     */
    private final String packetName;

    static {
        // Must run before any call to a(int, long), which reads encryptedStrings. Class
        // initialization guarantees that order.
        loadStrings();
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int stringId, long stringSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // a(int, long) builds its key from stringSeed XOR 68 XOR a fixed constant, while
        // loadStrings uses cipherKeyLong XOR the same constant. The two keys are equal when
        // stringSeed is cipherKeyLong ^ 68.
        long stringKeyMix = stringSeed ^ 68 ^ 0xba079a7d3948d0f2L;
        // A null slot means the entry has not been decrypted yet. There is no lock, so concurrent
        // first calls may each decrypt the entry and write the slot.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The Cipher and the key factory are looked up again on every cache miss. Any
                // failure to obtain them is turned into a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (26 + 43), (byte) (63 + 20), (byte) (27 + 20), (byte) (64 + 3), (byte) (25 + 41), (byte) (34 + 33), (byte) (14 + 33), (byte) (66 + 14), (byte) (24 + 51),
                        (byte) (5 + 62), (byte) (2 + 81), (byte) (47 + 6), (byte) (16 + 64), (byte) (91 + 6), (byte) (86 + 14), (byte) (53 + 47), (byte) (92 + 13), (byte) (16 + 94),
                        (byte) (61 + 42)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (79 - 10), (byte) (31 + 52)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u07fd\u0809\u0804\u0810\u0800\u080f\u07f6\u07f9", (byte) 44, 68));
            }
            // Splits the 64-bit key into eight big-endian bytes: byte i is taken by shifting left
            // 8 * i bits and keeping the top byte. For example, 0x0102030405060708 gives
            // keyBytes[2] = 0x03.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKeyMix >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKeyMix << 8 * i >>> 56);
            }
            // The IV is eight zero bytes. DESKeySpec takes its key from the first eight bytes of
            // keyBytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. Padding or block-size
            // errors from doFinal propagate as the declared checked exceptions.
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        // Later calls for the same index return the cached string without touching the cipher.
        return decryptedStrings[stringId];
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType methodType) {
        try {
            // Finds a static method of this class by name and descriptor, resolving the
            // descriptor's types with this class's loader. It adapts the handle with asType to the
            // requested methodType and wraps it in a MutableCallSite. The name argument is used
            // only in the error message below.
            return new MutableCallSite(lookup.findStatic(AbstractPacketTask.class, new String(new byte[]{(byte) (35 + 62)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163", (byte) 74, 65),
                    AbstractPacketTask.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.E("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08ca\u08d6\u08d1\u08dd\u08cd\u08dc\u08c3\u08c6\u0559", (byte) 74, 69) + name + StringDecoder7.D("\u04cd", (byte) 74, 68)
                    + methodType.toString(), ex);
        }
    }

    public AbstractPacketTask(String packetName, AuthConfig authConfig, PacketEvent packetEvent, Channel channel) {
        this.packetName = packetName;
        this.authConfig = authConfig;
        this.packetEvent = packetEvent;
        this.channel = channel;
        // The player is taken from the event. If that player's address is null, construction fails
        // with an IllegalStateException whose message puts two decrypted fragments around the
        // player.
        player = packetEvent.getPlayer();
        InetSocketAddress remoteAsAddress = player.getAddress();
        if (remoteAsAddress == null) {
            throw new IllegalStateException(linkedString0(stringCacheSeed, stringCacheKey ^ keyLongD) + player + linkedString1(seedIntE, keyLongF));
        }
        remote = remoteAsAddress;
    }

    /**
     * Called only inside run()'s try block, so any Throwable it throws is caught and reported
     * there.
     */
    protected abstract void processPacket();

    @Override
    public void run() {
        try {
            processPacket();
        } catch (Throwable e) {
            // On failure the player gets a chat message naming the packet. The log entry then adds
            // the player's name and the Throwable. Both messages join decrypted fragments with
            // those values.
            PacketMessenger.sendChatMessage(player, linkedString2(seedMaskHigh & seedMaskLow, keyLongJ) + packetName + linkedString3(keyIntK, keyLongL ^ keyLongM));
            AuthLogger.error(linkedString4(seedIntN & seedIntO, keyLongP) + packetName + linkedString5(seedIntQ, keyLongR) + player.getName() + linkedString6(seedIntS, keyLongT ^ keyLongU), e);
        } finally {
            // The finally block runs whether processPacket returned normally or threw.
            PacketEvent event = packetEvent;
            // Cancellation is set while holding the event's async processing lock, so it cannot
            // interleave with other code that synchronizes on the same lock.
            synchronized (event.getAsyncMarker().getProcessingLock()) {
                packetEvent.setCancelled(cancelOnFinally != 0);
            }
            // Hands the event back to ProtocolLib's asynchronous manager after the cancelled flag
            // is set, so the manager sees that flag.
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            // The constant is XORed below with the same value that a(int, long) uses.
            cipherKeyLong = 8819522819261318295l;
            long stringKeyMix = cipherKeyLong ^ 0xba079a7d3948d0f2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (12 + 57), (byte) (12 + 71), (byte) (46 + 1), (byte) (56 + 11), (byte) (25 + 41), (byte) (11 + 56), (byte) (44 + 3), (byte) (30 + 50), (byte) (3 + 72),
                    (byte) (61 + 6), (byte) (65 + 18), (byte) (6 + 47), (byte) (31 + 49), (byte) (16 + 81), (byte) (16 + 84), (byte) (58 + 42), (byte) (53 + 52), (byte) (74 + 36),
                    (byte) (57 + 46)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (65 + 4), (byte) (50 + 33)}, StandardCharsets.UTF_8));
            // Uses the same big-endian key split as a(int, long).
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKeyMix >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKeyMix << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1, the loop runs once with pass 0, so the case 0 branch fills
            // entries 0 through 6.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry is the Base64 text that a(int, long) decodes and decrypts on
                        // first request. StringDecoder7 produces it here at class initialization.
                        encryptedStrings[0] = StringDecoder7.A("\u0139\u0164\u0160\u0159\u0174\u0150\u0156\u017e\u0185\u017d\u0174\u016e\u017d\u0162\u0147\u0143\u0184\u0165\u014b\u0175\u0187\u016a\u016e\u016a\u0186\u016a\u0196\u016a\u0173\u019a\u01a1\u01a2\u0176\u019d\u015a\u018d\u017f\u0177\u0173\u0178\u019e\u018c\u019a\u0171", (byte) 69, 65);
                        encryptedStrings[1] = StringDecoder7.E("\u0533\u053a\u0567\u056f\u0551\u055e\u054a\u0555\u0570\u0570\u0564\u0549", (byte) 69, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u04fa\u04df\u04f3\u04cc\u04b8\u04eb\u04f2\u04bc\u04fd\u0501\u04f0\u04e8\u04bb\u04e1\u04ff\u04d5\u04e4\u04fb\u050c\u04ea\u04cd\u04c9\u04f0\u04fc\u04f4\u04ce\u0505\u050c\u04d0\u04d2\u050e\u0509\u050a\u04de\u04fc\u0501\u04de\u0501\u04f2\u0500\u051b\u0505\u04de\u04ec", (byte) 69, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u017b\u0140\u015f\u0163\u0141\u0144\u0160\u0168\u015e\u0153\u0169\u014c\u0168\u016b\u018f\u016c\u0169\u018a\u015e\u0189\u014c\u016d\u0158\u018d\u016f\u0168\u0185\u018c\u019f\u01a0\u017b\u0191\u017a\u01a0\u015e\u01a3\u0185\u0163\u01a8\u01a6\u0195\u017e\u019a\u01a6\u01a2\u01a4\u0167\u019c\u017d\u01a0\u016e\u017d\u019f\u0181\u01b4\u0189\u0197\u01af\u0197\u01b9\u01b3\u019e\u01a9\u01c0", (byte) 69, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u017f\u0164\u0178\u0151\u013d\u0170\u0177\u0141\u0182\u0186\u0174\u016d\u015c\u0167\u017a\u0159\u018a\u0162\u0151\u0172\u0164\u0160\u0153\u016c\u018e\u0168\u016d\u019c\u0170\u0167\u015e\u017f\u0199\u01a0\u015f\u0180\u016f\u01a1\u0176\u0171\u0193\u0182\u019a\u0171", (byte) 69, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u014d\u0159\u017f\u0183\u015d\u015b\u0171\u0161\u0173\u017f\u017e\u0151", (byte) 69, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u013a\u0184\u0144\u013d\u0163\u0140\u0145\u0155\u0140\u017d\u014c\u015d\u017c\u017a\u018f\u016c\u0149\u0181\u0185\u0160\u015f\u018e\u0186\u0198\u0190\u015a\u0175\u019e\u017c\u0197\u0198\u017f\u0192\u0191\u016d\u018f\u0177\u0181\u0192\u01a6\u0178\u019a\u016b\u0171", (byte) 69, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04b4\u04df\u04db\u04d4\u04ef\u04cb\u04d1\u04f9\u0500\u04f8\u04ef\u04e9\u04f8\u04dd\u04c2\u04be\u04ff\u04e0\u04c6\u04f0\u0502\u04e5\u04e9\u04e5\u0501\u04e5\u0511\u04e5\u04ee\u0515\u051c\u051d\u04f3\u051f\u0513\u051b\u04f2\u04f5\u050e\u04f8\u0525\u0503\u0506\u04de\u04e7\u0516\u051e\u04e5\u04ec\u052e\u052d\u051e\u04fc\u04fa\u04f7\u04f8", (byte) 69, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u04cb\u04fb\u04df\u04d3\u04d1\u04dc\u0503\u04e5\u04ef\u04e5\u04e7\u04cc", (byte) 69, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u04fa\u04df\u04f3\u04cc\u04b8\u04eb\u04f2\u04bc\u04fd\u0501\u04f0\u04e8\u04bb\u04e1\u04ff\u04d5\u04e4\u04fb\u050c\u04ea\u04cd\u04c9\u04f0\u04fc\u04f4\u04ce\u0505\u050c\u04d0\u04d2\u050e\u0509\u0512\u0508\u04f1\u0519\u0514\u051f\u04eb\u04db\u04f0\u051d\u04ff\u04ec", (byte) 69, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0573\u0538\u0557\u055b\u0539\u053c\u0558\u0560\u0556\u054b\u0561\u0544\u0560\u0563\u0587\u0564\u0561\u0582\u0556\u0581\u0544\u0565\u0550\u0585\u0567\u0560\u057d\u0584\u0597\u0598\u0573\u0589\u0572\u0598\u0556\u059b\u057d\u055b\u05a0\u059e\u058d\u0576\u0592\u059e\u059a\u059c\u055f\u0594\u0575\u0598\u0566\u0575\u0597\u057f\u059d\u0580\u056f\u05ac\u0574\u0572\u05a5\u0569\u058f\u0599\u05a6\u05a3\u0585\u0590\u05ad\u05a9\u05a9\u0592\u057b\u0592\u058c\u0589", (byte) 69, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u04fa\u04df\u04f3\u04cc\u04b8\u04eb\u04f2\u04bc\u04fd\u0501\u04ef\u04e8\u04d7\u04e2\u04f5\u04d4\u0505\u04dd\u04cc\u04ed\u04df\u04db\u04ce\u04e7\u0509\u04e3\u04e8\u0517\u04eb\u04e2\u04d9\u04fa\u0514\u04fb\u0508\u04d7\u051b\u0500\u0512\u04db\u0514\u0521\u0503\u04ec", (byte) 69, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u0551\u0551\u055d\u0534\u0549\u0551\u054a\u053d\u0538\u057c\u0581\u054f\u055c\u0588\u0586\u0542\u0562\u0574\u0561\u0561\u0544\u058d\u0554\u0555", (byte) 69, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u04b5\u04ff\u04bf\u04b8\u04de\u04bb\u04c0\u04d0\u04bb\u04f8\u04c7\u04d8\u04f7\u04f5\u050a\u04e7\u04c4\u04fc\u0500\u04db\u04da\u0509\u0501\u0513\u050b\u04d5\u04f0\u0519\u04f7\u0512\u0513\u04fa\u04e6\u04ed\u04db\u04ed\u04f0\u0503\u0521\u0516\u04dd\u0506\u04ef\u04ec", (byte) 69, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04cd\u04bc\u04cb\u04dd\u04fe\u04d3\u0504\u04ff\u04c5\u04b8\u04c6\u04cc", (byte) 69, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04f7\u04ce\u04ba\u04d5\u04e1\u04cc\u04cf\u04d7\u04b7\u04e2\u04d4\u04bf\u0507\u04dd\u050a\u04f5\u050a\u04ca\u050a\u04ea\u04ef\u0506\u04ec\u04e4\u04d3\u04cf\u04d5\u04e4\u04f3\u0510\u04ee\u051b", (byte) 69, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Rethrows the failure without wrapping. Because this runs during static
            // initialization, the class then fails to initialize.
            throw rethrow(e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so a checked Throwable is thrown as is. The
     * RuntimeException return type is never actually returned; it lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Takes the player and address straight from the caller. Unlike the other constructor, it
     * neither reads them from the event nor checks the address for null.
     */
    public AbstractPacketTask(
     String packetName,
     AuthConfig authConfig,
     PacketEvent packetEvent,
     Channel channel,
     Player player,
     InetSocketAddress remote
    ) {
        this.packetName = packetName;
        this.authConfig = authConfig;
        this.packetEvent = packetEvent;
        this.channel = channel;
        this.player = player;
        this.remote = remote;
    }

    private static String linkedString0(int n, long l) {
        // Slot 0 caches this method's call site. The slot is filled on the first call only.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                // site calls the bootstrap c with this lookup, a name and the (int, long)String
                // type, and rejects a result that is not a CallSite of exactly that type.
                linkageCell = LinkageCell.keep(0, LinkageCell.site(AbstractPacketTask.linkedHandle(), MethodHandles.lookup(), "\u3e80", AbstractPacketTask.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's type to match the target exactly. The int and long
            // arguments plus the String cast form (int, long)String, the type that site checked.
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the Throwable unchanged, including checked exceptions from a(int,
            // long).
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedString1(int n, long l) {
        // Slot 2 is used here because slot 1 holds the bootstrap handle.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(AbstractPacketTask.linkedHandle(), MethodHandles.lookup(), "\u3e83", AbstractPacketTask.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedString2(int n, long l) {
        // Uses the same name argument as linkedString0 but its own slot 3, so it links and caches
        // a separate call site.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(AbstractPacketTask.linkedHandle(), MethodHandles.lookup(), "\u3e80", AbstractPacketTask.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedString3(int n, long l) {
        // Slot 4. This method shares its name argument with linkedString1 but keeps a separate
        // site.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.site(AbstractPacketTask.linkedHandle(), MethodHandles.lookup(), "\u3e83", AbstractPacketTask.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedString4(int n, long l) {
        // Slot 5. Same linking and caching pattern as the methods above.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5, LinkageCell.site(AbstractPacketTask.linkedHandle(), MethodHandles.lookup(), "\u3e86", AbstractPacketTask.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedString5(int n, long l) {
        // Slot 6. Same linking and caching pattern as the methods above.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(6, LinkageCell.site(AbstractPacketTask.linkedHandle(), MethodHandles.lookup(), "\u3e89", AbstractPacketTask.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedString6(int n, long l) {
        // Slot 7, the last of the eight slots.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(7);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(7, LinkageCell.site(AbstractPacketTask.linkedHandle(), MethodHandles.lookup(), "\u3e8c", AbstractPacketTask.stringCallType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle linkedHandle() {
        // Slot 1 caches a handle to c, which every linkedString method passes to site as its
        // bootstrap.
        LinkageCell linkageCell = (LinkageCell)LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AbstractPacketTask.class, "c", AbstractPacketTask.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A failed lookup is turned into a LinkageError by failure, so it can be stored
                // and rethrown like other linkage errors.
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        // get throws the stored error if linking failed.
        return (MethodHandle)linkageCell.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType)Object matches c's signature exactly, which findStatic
        // requires.
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringCallType() {
        // (int, long)String is the type of a(int, long), and site compares each call site's target
        // type against it.
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    // Caches each linked call site, or the error that linking it raised.
    private static final class LinkageCell {
        /**
         * Eight slots: index 1 holds the bootstrap handle, and indices 0 and 2 to 7 hold the
         * string call sites.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet stores the new cell only if the slot is still empty. If another thread
            // stored a cell first, that cell is returned instead, so each slot is written once.
            cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            return (LinkageCell)cells.get(n);
        }

        Object get() {
            // A cell holds either a value or an error. The error takes precedence.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // objectArray is (lookup, name, type). The bootstrap's result must be a CallSite
                // whose target type equals the type at index 2.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors pass through unchanged. Any other Throwable is wrapped in a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // constant requires a handle with at least two parameters whose first is a Lookup.
                // It invokes the handle and passes the result through identity for the class at
                // objectArray[2], which casts the result to that class.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // If the reflective failure already wraps a LinkageError, that error is returned as
            // is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it with IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError for the matching exception. The cause is the
            // original cause if there is one, otherwise the exception itself.
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Rethrows the Throwable without wrapping, the same unchecked-cast technique as
            // rethrow in the outer class.
            throw (T) throwable;
        }
    }
}
