package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

import io.netty.channel.Channel;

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

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AuthPacketListener implements PacketListener, PacketListener2 {

    private static long sendLogEndKeyMask;
    private static int encryptedArrayLen;
    private static long sendThirdLineKey;
    private static int sendLogStartId;
    private static long sendLogStartKey;
    private static int sendKickLineCount;
    private static int receiveKickLineCount;
    private static int sendFirstSlot;
    private static String[] decryptedStrings;
    private static int receiveFourthSlot;
    private static int sendLogEndId;
    private static int sendFourthLineId;
    private static int receiveSecondSlot;
    private static int sendLogStartMask;
    private final PluginContext session;
    private static int receiveThirdLineId;
    private static long receiveFifthLineKey;
    private static int sendFourthSlot;
    private static long sendFourthLineKeyMask;
    private static long receiveSecondLineKeyMask;
    private static long receiveFourthLineKeyMask;
    private static int sendFifthSlot;
    private static long sendFifthLineKeyMask;
    private static int sendSecondSlot;
    private static int receiveLogEndMask;
    private static int receiveFirstLineId;
    private static long receiveFirstLineKey;
    private static int receiveFourthLineId;
    private static int sendFifthLineId;
    private static long receiveThirdLineKeyMask;
    private static int decryptedArrayLen;
    private static long sendFirstLineKey;
    private static int receiveThirdSlot;
    private static int receiveFifthSlot;
    private static long sendFourthLineKey;
    private static int receiveLogEndId;
    private static long sendSecondLineKey;
    private static int sendFirstLineId;
    private static int sendThirdSlot;
    private static int receiveLogStartId = Integer.reverse(0);
    private static long sendThirdLineKeyMask;
    private static int sendThirdLineId;
    private static long receiveFourthLineKey;
    private static long sendLogEndKey;
    private static long stringKeySeed;
    private static long sendFirstLineKeyMask;
    private static int receiveSecondLineId;
    private static long receiveSecondLineKey;
    private static String[] encryptedStrings;
    private static long receiveFifthLineKeyMask;
    private static long sendFifthLineKey;
    private static int receiveFifthLineId;
    private static long receiveThirdLineKey;
    private static int receiveLogArgCount;
    private static int sendSecondLineMask;
    private static int sendSecondLineId;
    private static long receiveLogEndKey;
    private static long receiveLogStartKey = Long.reverse(-6778618007386095778L);
    private static int receiveFirstSlot;
    private static int sendLogArgCount;

    // Message slots, string ids and their decryption keys are computed here rather than written as literals.
    static {
        receiveLogEndId = 256 >>> 200 | 256 << ~200 + 1;
        receiveLogEndMask = Integer.reverse(-1);
        receiveLogEndKey = Long.reverse(-6778618007386095778L);
        receiveLogArgCount = (0 >>> 255 | 0 << ~255 + 1) & ~0;
        receiveKickLineCount = Integer.reverse(-1610612736);
        receiveFirstSlot = 0 >>> 3 | 0 << ~3 + 1;
        receiveFirstLineId = Integer.reverse(1073741824);
        receiveFirstLineKey = Long.reverse(-6778618007386095778L);
        receiveSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        receiveSecondLineId = (6144 >>> 43 | 6144 << -43) & ~0;
        receiveSecondLineKey = Long.reverse(-3175738305489698978L);
        receiveSecondLineKeyMask = Long.reverse(8214565720323784704L);
        receiveThirdSlot = 131072 >>> 176 | 131072 << -176;
        receiveThirdLineId = Integer.reverse(536870912);
        receiveThirdLineKey = Long.reverse(-3175738305489698978L);
        receiveThirdLineKeyMask = Long.reverse(8214565720323784704L);
        receiveFourthSlot = 1610612736 >>> 93 | 1610612736 << ~93 + 1;
        receiveFourthLineId = (640 >>> 231 | 640 << ~231 + 1) & ~0;
        receiveFourthLineKey = Long.reverse(-3175738305489698978L);
        receiveFourthLineKeyMask = Long.reverse(8214565720323784704L);
        receiveFifthSlot = Integer.reverse(536870912);
        receiveFifthLineId = Integer.reverse(1610612736);
        receiveFifthLineKey = Long.reverse(-3175738305489698978L);
        receiveFifthLineKeyMask = Long.reverse(8214565720323784704L);
        sendLogStartId = Integer.reverse(-536870912);
        sendLogStartMask = (-1 >>> 198 | -1 << -198) & ~0;
        sendLogStartKey = Long.reverse(-6778618007386095778L);
        sendLogEndId = (262144 >>> 175 | 262144 << -175) & ~0;
        sendLogEndKey = Long.reverse(-3175738305489698978L);
        sendLogEndKeyMask = Long.reverse(8214565720323784704L);
        sendLogArgCount = Integer.reverse(0);
        sendKickLineCount = 320 >>> 102 | 320 << -102;
        sendFirstSlot = 0 >>> 169 | 0 << ~169 + 1;
        sendFirstLineId = (-1879048192 >>> 92 | -1879048192 << ~92 + 1) & ~0;
        sendFirstLineKey = Long.reverse(-3175738305489698978L);
        sendFirstLineKeyMask = Long.reverse(8214565720323784704L);
        sendSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        sendSecondLineId = Integer.reverse(1342177280);
        sendSecondLineMask = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
        sendSecondLineKey = Long.reverse(-6778618007386095778L);
        sendThirdSlot = Integer.reverse(1073741824);
        sendThirdLineId = 45056 >>> 44 | 45056 << ~44 + 1;
        sendThirdLineKey = Long.reverse(-3175738305489698978L);
        sendThirdLineKeyMask = Long.reverse(8214565720323784704L);
        sendFourthSlot = Integer.reverse(-1073741824);
        sendFourthLineId = 6144 >>> 169 | 6144 << -169;
        sendFourthLineKey = Long.reverse(-3175738305489698978L);
        sendFourthLineKeyMask = Long.reverse(8214565720323784704L);
        sendFifthSlot = Integer.reverse(536870912);
        sendFifthLineId = Integer.reverse(-1342177280);
        sendFifthLineKey = Long.reverse(-3175738305489698978L);
        sendFifthLineKeyMask = Long.reverse(8214565720323784704L);
        decryptedArrayLen = (7340032 >>> 51 | 7340032 << ~51 + 1) & ~0;
        encryptedArrayLen = (14680064 >>> 84 | 14680064 << ~84 + 1) & ~0;
        decryptedStrings = new String[decryptedArrayLen];
        encryptedStrings = new String[encryptedArrayLen];
        loadStrings();
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x4eL ^ 0x9e917a7382cac19fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 79, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        User user = event.getUser();
        AuthSession4 authSession = ((Channel) event.getChannel()).attr(AuthSession4.SESSION_KEY).get();
        if (authSession == null) {
            String message = sendLogStart(sendLogStartId & sendLogStartMask, sendLogStartKey) + user.getName()
                    + sendLogEnd(sendLogEndId, sendLogEndKey ^ sendLogEndKeyMask);
            Logger3.log(message, new Object[sendLogArgCount]);
            String[] lines = new String[sendKickLineCount];
            lines[sendFirstSlot] = sendFirstLine(sendFirstLineId, sendFirstLineKey ^ sendFirstLineKeyMask);
            lines[sendSecondSlot] = sendSecondLine(sendSecondLineId & sendSecondLineMask, sendSecondLineKey);
            lines[sendThirdSlot] = sendThirdLine(sendThirdLineId, sendThirdLineKey ^ sendThirdLineKeyMask) + message;
            lines[sendFourthSlot] = sendFourthLine(sendFourthLineId, sendFourthLineKey ^ sendFourthLineKeyMask);
            lines[sendFifthSlot] = sendFifthLine(sendFifthLineId, sendFifthLineKey ^ sendFifthLineKeyMask);
            ConnectionKicker.disconnectWithText(user, TextFormatter.joinAll(lines));
            return;
        }
        String name = authSession.getName();
        InetAddress address = user.getAddress().getAddress();
        AuthAction action = HostCacheUtil.getEntry(name, address);
        HostCacheUtil.applyAction(this.session, name, address,
                action == AuthAction.BLOCK ? AuthAction.ALLOW : AuthAction.DENY);
    }

    // Fills the encrypted string table; only the first pass of the loop is taken.
    private static void loadStrings() {
        try {
            stringKeySeed = 8862791057205737419L;
            long key = stringKeySeed ^ 0x9e917a7382cac19fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 100, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: links them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup callerClass, String name, MethodType type) {
        try {
            return new MutableCallSite(callerClass.findStatic(AuthPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 36, 69),
                            AuthPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            String message = StringDecoder7.A("", (byte) 36, 65) + name + StringDecoder7.C("", (byte) 36, 67)
                    + type.toString();
            throw new RuntimeException(message, e);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        User user = event.getUser();
        AuthSession4 authSession = ((Channel) event.getChannel()).attr(AuthSession4.SESSION_KEY).get();
        if (authSession == null) {
            String message = receiveLogStart(receiveLogStartId, receiveLogStartKey) + user.getName()
                    + receiveLogEnd(receiveLogEndId & receiveLogEndMask, receiveLogEndKey);
            Logger3.log(message, new Object[receiveLogArgCount]);
            String[] lines = new String[receiveKickLineCount];
            lines[receiveFirstSlot] = receiveFirstLine(receiveFirstLineId, receiveFirstLineKey);
            lines[receiveSecondSlot] = receiveSecondLine(receiveSecondLineId, receiveSecondLineKey ^ receiveSecondLineKeyMask);
            lines[receiveThirdSlot] = receiveThirdLine(receiveThirdLineId, receiveThirdLineKey ^ receiveThirdLineKeyMask) + message;
            lines[receiveFourthSlot] = receiveFourthLine(receiveFourthLineId, receiveFourthLineKey ^ receiveFourthLineKeyMask);
            lines[receiveFifthSlot] = receiveFifthLine(receiveFifthLineId, receiveFifthLineKey ^ receiveFifthLineKeyMask);
            ConnectionKicker.disconnectWithText(user, TextFormatter.joinAll(lines));
            return;
        }
        String name = authSession.getName();
        InetAddress address = user.getAddress().getAddress();
        AuthAction action = HostCacheUtil.getEntry(name, address);
        switch (action) {
            case BLOCK:
            case ALLOW:
                HostCacheUtil.applyAction(this.session, name, address, AuthAction.EMPTY);
                break;
            default:
                break;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String sendLogStart(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinker.<RuntimeException>pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {(Class) MethodHandles.Lookup.class, (Class) String.class, (Class) MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = {(Class) Integer.TYPE, (Class) Long.TYPE};
        return MethodType.methodType((Class<?>) String.class, parameterTypes);
    }

    private static String sendLogEnd(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(2, null, e2);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e2) {
            throw CallSiteLinker.<RuntimeException>pass(e2);
        }
    }

    private static String sendFirstLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e3) {
                linker = CallSiteLinker.keep(3, null, e3);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e3) {
            throw CallSiteLinker.<RuntimeException>pass(e3);
        }
    }

    private static String sendSecondLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e4) {
                linker = CallSiteLinker.keep(4, null, e4);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e4) {
            throw CallSiteLinker.<RuntimeException>pass(e4);
        }
    }

    private static String sendThirdLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e5) {
                linker = CallSiteLinker.keep(5, null, e5);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e5) {
            throw CallSiteLinker.<RuntimeException>pass(e5);
        }
    }

    private static String sendFourthLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e6) {
                linker = CallSiteLinker.keep(6, null, e6);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e6) {
            throw CallSiteLinker.<RuntimeException>pass(e6);
        }
    }

    private static String sendFifthLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e7) {
                linker = CallSiteLinker.keep(7, null, e7);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e7) {
            throw CallSiteLinker.<RuntimeException>pass(e7);
        }
    }

    private static String receiveLogStart(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e8) {
                linker = CallSiteLinker.keep(8, null, e8);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e8) {
            throw CallSiteLinker.<RuntimeException>pass(e8);
        }
    }

    private static String receiveLogEnd(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e9) {
                linker = CallSiteLinker.keep(9, null, e9);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e9) {
            throw CallSiteLinker.<RuntimeException>pass(e9);
        }
    }

    private static String receiveFirstLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e10) {
                linker = CallSiteLinker.keep(10, null, e10);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e10) {
            throw CallSiteLinker.<RuntimeException>pass(e10);
        }
    }

    private static String receiveSecondLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e11) {
                linker = CallSiteLinker.keep(11, null, e11);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e11) {
            throw CallSiteLinker.<RuntimeException>pass(e11);
        }
    }

    private static String receiveThirdLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e12) {
                linker = CallSiteLinker.keep(12, null, e12);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e12) {
            throw CallSiteLinker.<RuntimeException>pass(e12);
        }
    }

    private static String receiveFourthLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e13) {
                linker = CallSiteLinker.keep(13, null, e13);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e13) {
            throw CallSiteLinker.<RuntimeException>pass(e13);
        }
    }

    private static String receiveFifthLine(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e14) {
                linker = CallSiteLinker.keep(14, null, e14);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e14) {
            throw CallSiteLinker.<RuntimeException>pass(e14);
        }
    }

    // Links each string call site once and remembers the outcome, including a linkage failure.
    private static final class CallSiteLinker {

        final Object value;

        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);

        CallSiteLinker(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteLinker(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object invokeWithArguments = bootstrapMethod.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle obj, Object... args) {
            try {
                if (obj.type().parameterCount() < 2 || obj.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(obj.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
