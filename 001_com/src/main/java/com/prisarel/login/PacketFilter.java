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

public class PacketFilter extends PacketListenerAbstract {

    final CipherStringTable manager;

    public PacketFilter(CipherStringTable manager) {
        this.manager = manager;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (event.isCancelled()) {
            return;
        }

        try {
            PacketListener2[] snapshot = this.manager.handlers.get(event.getPacketType());
            if (snapshot != null) {
                for (PacketListener2 wrapper : snapshot) {
                    wrapper.handle(event);
                }
            }
        } catch (Throwable e) {
            event.setCancelled(true);
            ChannelHelper.close(event.getChannel());

            User user = event.getUser();
            String context = decodeText0(sendSeedW, keyMaskX ^ keyMaskY) + event.getServerVersion() + (user != null ? decodeText1(sendFlagZ, keyMaskAA ^ keyMaskAB) + user.getClientVersion() : decodeText2(sendSizeAC, keyMaskAD ^ keyMaskAE));

            ErrorLogger.log(decodeText3(sendFlagAF, keyMaskAG) + event.getPacketType() + decodeText4(sendFlagAH, keyMaskAI ^ keyMaskAJ) + context + decodeText5(sendFlagAK & sendMaskAL, keyMaskAM), e, new Object[sendArgCount]);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (event.isCancelled()) {
            return;
        }

        try {
            PacketListener[] snapshot = this.manager.handlerLookup.get(event.getPacketType());
            if (snapshot != null) {
                for (PacketListener wrapper : snapshot) {
                    wrapper.handle(event);
                }
            }
        } catch (Throwable e) {
            event.setCancelled(receiveCancelFlag != 0);
            ChannelHelper.close(event.getChannel());

            User user = event.getUser();
            String context = decodeText6(sendSeedC2, keyMaskD ^ PacketFilter.keyMaskE) + event.getServerVersion() + (user != null ? decodeText7(sendSeedF, keyMaskG ^ keyMaskH) + user.getClientVersion() : decodeText8(sendSeedI, keyMaskJ));
            ErrorLogger.log(decodeText9(sendSeedK, keyMaskL ^ keyMaskM) + event.getPacketType() + decodeText10(sendSeedN, PacketFilter.keyMaskO ^ keyMaskP) + context + decodeText11(sendSeedQ, keyMaskR ^ PacketFilter.keyMaskS), e, new Object[receiveArgCount]);
        }
    }

    private static final int sendFlagZ;
    private static final int sendSizeAC;
    private static final int sendArgCount;
    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;
    private static final long sendKeySeed;
    private static final long keyMaskAI;
    private static final long keyMaskM;
    private static final long keyMaskS;
    private static final int sendSeedI;
    private static final long keyMaskJ;
    private static final long keyMaskG;
    private static final long keyMaskP;
    private static final long keyMaskAJ;
    private static final int receiveArgCount;
    private static final int sendSeedK;
    private static final long keyMaskL;
    private static final long keyMaskD;
    private static final int receiveCancelFlag;
    private static final int sendSeedQ;
    private static final long keyMaskR;
    private static final int sendSeedF;
    private static final long keyMaskAA;
    private static final int sendSeedN;
    private static final int sendMaskAL;
    private static final long keyMaskAE;
    private static final int sendSeedW;
    private static final long keyMaskAM;
    private static final int sendFlagAF;
    private static final long keyMaskAB;
    private static final int sendFlagAH;
    private static final int sendFlagAK;
    private static final long keyMaskAD;
    private static final long keyMaskH;
    private static final long keyMaskE;
    private static final long keyMaskAG;
    private static final long keyMaskX;
    private static final long keyMaskO;
    private static final int sendSeedC2;
    private static final long keyMaskY;
    private static final int encryptedCacheSize;
    private static final int decryptedCacheSize;
    static {
        receiveArgCount = Integer.reverse(0);

        receiveCancelFlag = 16384 >>> 206 | 16384 << -206;
        sendSeedC2 = (0 >>> 109 | 0 << -109) & ~0;
        keyMaskD = Long.reverse(-7913933820315368541L);
        keyMaskE = Long.reverse(-1297036692682702848L);
        sendSeedF = Integer.reverse(Integer.MIN_VALUE);
        keyMaskG = Long.reverse(-7913933820315368541L);
        keyMaskH = Long.reverse(-1297036692682702848L);
        sendSeedI = Integer.reverse(1073741824);
        keyMaskJ = Long.reverse(8947543184559768483L);
        sendSeedK = 48 >>> 100 | 48 << -100;
        keyMaskL = Long.reverse(-7913933820315368541L);
        keyMaskM = Long.reverse(-1297036692682702848L);
        sendSeedN = (256 >>> 6 | 256 << -6) & ~0;
        keyMaskO = Long.reverse(-7913933820315368541L);
        keyMaskP = Long.reverse(-1297036692682702848L);
        sendSeedQ = Integer.reverse(-1610612736);
        keyMaskR = Long.reverse(-7913933820315368541L);
        keyMaskS = Long.reverse(-1297036692682702848L);

        sendSeedW = Integer.reverse(1610612736);
        keyMaskX = Long.reverse(-7913933820315368541L);
        keyMaskY = Long.reverse(-1297036692682702848L);
        sendFlagZ = (458752 >>> 208 | 458752 << -208) & ~0;
        keyMaskAA = Long.reverse(-7913933820315368541L);
        keyMaskAB = Long.reverse(-1297036692682702848L);
        sendSizeAC = 2048 >>> 168 | 2048 << ~168 + 1;
        keyMaskAD = Long.reverse(-7913933820315368541L);
        keyMaskAE = Long.reverse(-1297036692682702848L);
        sendFlagAF = -2147483644 >>> 127 | -2147483644 << ~127 + 1;
        keyMaskAG = Long.reverse(8947543184559768483L);

        sendFlagAH = (41943040 >>> 86 | 41943040 << -86) & ~0;
        keyMaskAI = Long.reverse(-7913933820315368541L);
        keyMaskAJ = Long.reverse(-1297036692682702848L);
        sendFlagAK = 5767168 >>> 179 | 5767168 << -179;
        sendMaskAL = Integer.reverse(-1);
        keyMaskAM = Long.reverse(8947543184559768483L);
        sendArgCount = Integer.reverse(0);

        decryptedCacheSize = Integer.reverse(805306368);
        encryptedCacheSize = (201326592 >>> 184 | 201326592 << ~184 + 1) & ~0;

        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];

        sendKeySeed = -4197104080424782775L;

        initEncryptedStrings();
    }


    private static void initEncryptedStrings() {
        try {
            final long seed = sendKeySeed ^ 0xC9E7F91AB2E5CF9CL;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < key.length; ++i) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Only the first table is ever filled
            final int tableCount = 1;
            for (int n = 0; n < tableCount; n++) {
                switch (n) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 81, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 81, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 81, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 81, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 81, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 81, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 81, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 81, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 81, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 81, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 81, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 81, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 81, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 81, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    // Decrypts the string at the given index once and caches it
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = n2 ^ 0x77L ^ 0xC9E7F91AB2E5CF9CL;
        if (decryptedStrings[n] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70));
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < key.length; ++i) {
                key[i] = (byte)(n3 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketFilter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 84, 65), PacketFilter.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 84, 70) + s + StringDecoder7.D("", (byte) 84, 68) + methodType.toString(), cause);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    private static String decodeText0(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(PacketFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle)link.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    private static MethodType decodeType0() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decodeText1(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText2(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText3(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText4(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText5(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText6(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText7(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText8(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText9(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText10(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static String decodeText11(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType0()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static final class CallSiteLink {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int index, Object value, LinkageError err) {
            cells.compareAndSet(index, null, new CallSiteLink(value, err));
            return cells.get(index);
        }

        Object get() {
            if (error != null) { throw error; }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite)(site)).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) { return (LinkageError)e.getCause(); }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { err = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { err = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { err = new NoSuchFieldError(e.getMessage()); }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
