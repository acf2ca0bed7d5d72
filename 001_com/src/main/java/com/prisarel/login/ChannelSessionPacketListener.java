package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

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

/**
 * On each outgoing packet, clears the cached session of the channel's host and address and applies
 * ALLOWED or DENIED to it. Channels in the platform registry are skipped, and channels without a
 * LoginChannel are disconnected.
 */
public class ChannelSessionPacketListener implements PacketListener2 {

    final LoginPlugin2 plugin;

    public ChannelSessionPacketListener(LoginPlugin2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();
        // Channels in the platform's registry are skipped entirely.
        if (plugin.platform.getChannelRegistry().contains(channel)) return;

        LoginChannel loginChannel = (LoginChannel) channel.attr(LoginChannel.ATTRIBUTE_KEY).get();
        if (loginChannel == null) {
            // A channel without a LoginChannel attached has the user name logged and gets a
            // five-line disconnect text. The method returns before any session handling.
            String message = decryptSite0(sessionKeyA, keyB ^ keyD) + user.getName() + decryptSite1(indexE, keyF ^ keyG);
            ErrorLogger.log(message, new Object[scaleH]);
            // indexI is 5, and indexJ, indexM, indexP, flagS and indexW are 0 to 4, so every slot
            // is filled. The logged message ends line 2.
            String[] lines = new String[indexI];
            lines[indexJ] = decryptSite2(indexK, keyL);
            lines[indexM] = decryptSite3(argStart, keyO);
            lines[indexP] = decryptSite4(indexQ, keyR) + message;
            lines[flagS] = decryptSite5(scaleT, keyU ^ keyV);
            lines[indexW] = decryptSite6(indexX, keyY ^ keyZ);
            DisconnectPackets.sendDisconnectText(user, StringFormatter.join(lines));
            return;
        }
        String host = loginChannel.host;
        InetSocketAddress address = loginChannel.address;
        AuthAction2 action = SessionCacheManager.clearSession(host, address);
        // ALLOWED and TRUSTED both become ALLOWED, and every other action becomes DENIED. A null
        // action throws NullPointerException at the switch.
        switch (action) {
            case ALLOWED:
            case TRUSTED:
                SessionCacheManager.applyAction(plugin.platform, host, address, AuthAction2.ALLOWED);
                break;
            default:
                SessionCacheManager.applyAction(plugin.platform, host, address, AuthAction2.DENIED);
                break;
        }
    }

    private static long cipherKey;
    private static int sessionKeyA;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static final long keyB;
    private static final long keyD;
    private static final int indexE;
    private static final long keyF;
    private static final long keyG;
    private static final int scaleH;
    private static final int indexI;
    private static final int indexJ;
    private static final int indexK;
    private static final long keyL;
    private static final int indexM;
    private static final int argStart;
    private static final long keyO;
    private static final int indexP;
    private static final int indexQ;
    private static final long keyR;
    private static final int flagS;
    private static final int scaleT;
    private static final long keyU;
    private static final long keyV;
    private static final int indexW;
    private static final int indexX;
    private static final long keyY;
    private static final long keyZ;
    private static final int sizeA;
    private static final int sizeB;

    static {
        keyB = Long.reverse(-1294673550057241087L);
        keyD = Long.reverse(-8791026472627208192L);
        indexE = 1;
        keyF = Long.reverse(-1294673550057241087L);
        keyG = Long.reverse(-8791026472627208192L);
        // Both are zero, so decryptSite0 reads entry 0 and ErrorLogger gets an empty argument
        // array.
        scaleH = sessionKeyA = 0;
        indexI = 5;
        indexJ = 0;
        indexK = 2;
        keyL = Long.reverse(7496352922569967105L);
        indexM = 1;
        argStart = 3;
        keyO = Long.reverse(7496352922569967105L);
        indexP = 2;
        indexQ = 4;
        keyR = Long.reverse(7496352922569967105L);
        flagS = 3;
        scaleT = 5;
        keyU = Long.reverse(-1294673550057241087L);
        keyV = Long.reverse(-8791026472627208192L);
        indexW = 4;
        indexX = 6;
        keyY = Long.reverse(-1294673550057241087L);
        keyZ = Long.reverse(-8791026472627208192L);
        sizeA = 7;
        sizeB = 7;
        // Both arrays must exist before initStrings fills them. Their 7 slots match indices 0 to
        // 6, which decryptSite0 to decryptSite6 pass in.
        decryptedCache = new String[sizeA];
        encryptedStrings = new String[sizeB];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            cipherKey = -9195931387140108169L;
            long rollValue = cipherKey ^ 0xb792c015e6fa3f69L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keySpecBytes = new byte[8];
            keySpecBytes[0] = (byte) (rollValue >>> 56);
            // Same byte split as in a(int, long).
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keySpecBytes[keyIndex] = (byte) (rollValue >>> (56 - keyIndex * 8 & 0x3F));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keySpecBytes)), new IvParameterSpec(new byte[8]));
            int totalChars = 1;
            for (int charIndex = 0; charIndex < totalChars; charIndex++) {
                switch (charIndex) {
                    case 0:
                        // Fills all seven entries, one per decrypt site.
                        encryptedStrings[0] = StringDecoder7.F("\u0582\u058f\u0592\u056a\u0590\u059a\u056e\u055c\u059d\u0567\u0590\u0592\u05a2\u057a\u0584\u0572\u059d\u0599\u057e\u05a7\u0567\u0596\u0584\u057e\u0567\u057e\u05ad\u057d\u0599\u0590\u05ae\u059c\u0584\u05a9\u058e\u0580\u0596\u0595\u05a7\u05b8\u05b7\u057b\u05ad\u05af\u05b5\u0578\u05a1\u05c1\u057d\u0582\u05b3\u0594\u059e\u0599\u057d\u05a3\u05b9\u05c3\u059c\u05af\u05d2\u05b2\u05a5\u05ad\u05a2\u05a7\u05d5\u0595\u05c5\u05b6\u05b8\u05c9\u05af\u05dc\u05d9\u05a4", (byte) 96, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u0582\u0575\u0577\u0556\u058d\u0597\u0555\u0559\u057e\u0587\u0575\u057d\u057c\u055e\u05a2\u0598\u0580\u059a\u0572\u0595\u05a4\u05a0\u0573\u0576\u059a\u05a3\u0589\u0591\u05b2\u05af\u0585\u0594\u058d\u0588\u05b6\u0599\u0570\u059b\u05b5\u05b4\u059c\u057c\u0590\u05c1\u0578\u0596\u05ab\u0596\u0577\u05a5\u059a\u05a9\u05b8\u0599\u05c8\u05bd\u0596\u05a2\u059b\u05c7\u05c1\u05b2\u05a4\u05c1\u059d\u05b3\u05cc\u05b5\u05c9\u05cc\u05af\u0595\u059d\u0595\u05ba\u05ab\u05b1\u05d3\u05a3\u05b5\u05b1\u05bd\u05c4\u05a1\u05b1\u05e3\u05e9\u05a8\u05ee\u05ce\u05a1\u05ec\u05bf\u05bc\u05be\u05f3\u05ed\u05ae\u05c2\u05c7\u05c8\u05d1\u05d7\u05c5\u05d0\u05d5\u05cf\u05c4", (byte) 96, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u0187\u01b2\u01ba\u01b1\u0185\u01a7\u019b\u01af\u01af\u017f\u01c0\u0183\u0184\u019e\u01c3\u019c\u0186\u0198\u01ca\u0188\u01a8\u01a5\u0192\u0193", (byte) 96, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u018c\u01b7\u0170\u01a5\u0195\u01a9\u019b\u018f\u018b\u0181\u01c0\u0187", (byte) 96, 66);
                        encryptedStrings[4] = StringDecoder7.E("\u055e\u055f\u058c\u0555\u058a\u0590\u0590\u058c\u0591\u0595\u0567\u0564", (byte) 96, 69);
                        encryptedStrings[5] = StringDecoder7.B("\u018c\u01b7\u0170\u01a5\u0195\u01a9\u019b\u018f\u018b\u0181\u01c0\u0187", (byte) 96, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0547\u055f\u058d\u0591\u0588\u058c\u0597\u058e\u0594\u0592\u0573\u0592\u059b\u056e\u0574\u058f\u0586\u055f\u0593\u0568\u05a2\u0563\u0595\u0586\u055f\u057c\u058d\u058a\u056c\u059c\u05b2\u05b4\u058d\u0580\u0589\u0577\u059a\u0587\u058a\u0573\u058f\u0577\u0578\u05bf\u0592\u057f\u0594\u057f\u05bb\u058f\u05bd\u05be\u057b\u0592\u058f\u0590", (byte) 96, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0588\u0553\u058f\u0591\u0553\u058d\u057a\u0584\u059c\u0595\u058e\u056f\u057d\u0583\u058c\u058f\u05a2\u0578\u059e\u0577\u05a7\u05a8\u056f\u0570", (byte) 96, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0582\u058f\u0592\u056a\u0590\u059a\u056e\u055c\u059d\u0567\u0590\u0592\u05a2\u057a\u0584\u0572\u059d\u0599\u057e\u05a7\u0567\u0596\u0584\u057e\u0567\u057e\u05ad\u057d\u0599\u0590\u05ae\u059c\u0584\u05a9\u058e\u0580\u0596\u0595\u05a7\u05b8\u05b7\u057b\u05ad\u05af\u05b5\u0578\u05a1\u05c1\u057d\u0582\u05b3\u0594\u059e\u0599\u057d\u05a3\u05b9\u05c3\u059c\u05af\u05d2\u05b2\u05a5\u05ad\u059f\u05d5\u0596\u05d4\u05c1\u05a5\u05ab\u059a\u05b0\u05ca\u05a7\u05a4", (byte) 96, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u01a5\u0198\u019a\u0179\u01b0\u01ba\u0178\u017c\u01a1\u01aa\u0198\u01a0\u019f\u0181\u01c5\u01bb\u01a3\u01bd\u0195\u01b8\u01c7\u01c3\u0196\u0199\u01bd\u01c6\u01ac\u01b4\u01d5\u01d2\u01a8\u01b7\u01b0\u01ab\u01d9\u01bc\u0193\u01be\u01d8\u01d7\u01bf\u019f\u01b3\u01e4\u019b\u01b9\u01ce\u01b9\u019a\u01c8\u01bd\u01cc\u01db\u01bc\u01eb\u01e0\u01b9\u01c5\u01be\u01ea\u01e4\u01d5\u01c7\u01e4\u01c0\u01d6\u01ef\u01d8\u01ec\u01ef\u01d2\u01b8\u01c0\u01b8\u01dd\u01ce\u01d4\u01f6\u01c6\u01d8\u01d4\u01e0\u01e7\u01c4\u01d4\u0206\u020c\u01cb\u0211\u01f1\u01c4\u020f\u01e2\u01df\u01e1\u0216\u0216\u01d8\u0209\u020c\u0212\u01f7\u01dc\u021a\u0201\u01e1\u01dd\u01e7", (byte) 96, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u0187\u01b2\u01ba\u01b1\u0185\u01a7\u019b\u01af\u01af\u017f\u01c0\u01bf\u01ac\u017e\u019c\u01b5\u01b0\u0196\u01b7\u01be\u01a7\u01bb\u0192\u0193", (byte) 96, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u054f\u0570\u056d\u0560\u0561\u0589\u058b\u0599\u0595\u0567\u056b\u0564", (byte) 96, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u0565\u054f\u0574\u0554\u0562\u0596\u0559\u0593\u0590\u055a\u056f\u0564", (byte) 96, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u050d\u0519\u0548\u0547\u0527\u052f\u050a\u054d\u050e\u0516\u052c\u051d", (byte) 96, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u0500\u0518\u0546\u054a\u0541\u0545\u0550\u0547\u054d\u054b\u052c\u054b\u0554\u0527\u052d\u0548\u053f\u0518\u054c\u0521\u055b\u051c\u054e\u053f\u0518\u0535\u0546\u0543\u0525\u0555\u056b\u056d\u0546\u0539\u0542\u0530\u0553\u0540\u0543\u052c\u0548\u0530\u0530\u0558\u0544\u0557\u0548\u0569\u055e\u0550\u0561\u053b\u0579\u0571\u0548\u0549", (byte) 96, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u01b8\u0177\u01ae\u019a\u0199\u017b\u01a7\u017e\u017f\u017e\u01ac\u019a\u01c4\u01a5\u01be\u01a0\u01b3\u01a2\u0192\u0198\u01b5\u01bb\u0192\u0193", (byte) 96, 66);
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw myRethrowError(thrown);
        }
    }

    // Decrypts and caches the string at the given index; bound by name from c(...).
    private static String a(int index, long data) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each site passes its own key. XOR with the two constants gives the 64-bit value whose
        // bytes form the key, so a site's key must stay paired with its table entry.
        long keyValue = data ^ 0x61L ^ 0xb792c015e6fa3f69L;
        // When calls don't overlap, each index is decrypted at most once and later calls return
        // the cached string. Nothing is locked, so overlapping first calls may each decrypt and
        // store the entry.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher is made on each cache miss, since a Cipher instance holds state and
                // is not shared here.
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception error) {
                // A lookup failure becomes unchecked, so callers see only the declared cipher
                // exceptions.
                throw new RuntimeException(StringDecoder7.D("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e5\u08e4\u08dd\u08ca\u08e0\u08ec\u08c8\u08ea\u08e5", (byte) 115, 68));
            }
            byte[] keySpec = new byte[8];
            // Big-endian split of the 64-bit value. Byte 0 takes bits 63 to 56, and byte i is
            // shifted by 56 − 8i, so i = 1 → 48 and i = 7 → 0. The & 0x3F keeps the shift within 0
            // to 63 and changes nothing for these values.
            keySpec[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keySpec[i] = (byte) (keyValue >>> (56 - i * 8 & 0x3F));
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 bytes, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            // Stored entries are Base64 text, so they are decoded, decrypted, and the result read
            // as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Call-site bootstrap, looked up by name; binds each site to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String alias, MethodType type) {
        try {
            // asType fits the handle to the type the site asked for. A mismatch throws and is
            // reported below with the alias and type.
            return new MutableCallSite(lookup.findStatic(ChannelSessionPacketListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ff\u0521\u0523\u0503\u0527\u0546\u053e\u0554\u0540\u050f\u054d\u0543\u0551\u054b\u0514\u0539\u055b\u055a\u0552\u0558\u0552\u0527", (byte) 27, 70), ChannelSessionPacketListener.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception error) {
            // The message carries the alias and type so a failed link names its site.
            throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u048c\u048b\u0484\u0471\u0487\u0493\u046f\u0491\u048c\u0109", (byte) 27, 65) + alias + StringDecoder7.F("\u0511", (byte) 27, 70) + type.toString(), error);
        }
    }

    /**
     * Same unchecked rethrow as Linkage.pass, so a checked exception from the key setup in
     * initStrings leaves the method as it is, not wrapped.
     */
    private static <T extends Throwable> RuntimeException myRethrowError(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links its call site on first use through bootstrapHandle and c, then reaches a(index, key)
     * through it. decryptSite1 to decryptSite6 differ only in cell index and site name.
     */
    private static String decryptSite0(int index, long key) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact symbolic type (int, long)String. The String cast and the
            // int and long argument types must stay as they are, or the call throws
            // WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(ChannelSessionPacketListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // cached like the other failures.
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if looking up c failed.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite1(int index, long key) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E86", stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E89", stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E8C", stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E8F", stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E92", stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static final class Linkage {
        /**
         * One slot per lazily linked value. Slot 1 holds the handle to c, and slots 0 and 2 to 7
         * hold the seven decrypt sites, so the array needs 8 slots.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored for an index. A thread that loses
            // the race gets the winner's cell back, so every caller of one site shares one
            // CallSite or one cached error.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A failed link is cached as its LinkageError and rethrown on every later call.
                // The site is never linked again.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args is (lookup, name, type), so args[2] is the requested MethodType. A target
                // of any other type would fail in invokeExact, so it is rejected here instead.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the default is
            // IncompatibleClassChangeError, replaced by the subtype matching the reflective
            // exception.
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
            // The cause is the original cause when there is one, else the reflective exception
            // itself. initCause can be called here because each new error was built with a message
            // only.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchecked. The cast to T is erased, so checked exceptions from
         * invokeExact pass through without being declared or wrapped. The RuntimeException return
         * type only lets callers write "throw"; the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
