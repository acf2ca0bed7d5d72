package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;

import io.netty.channel.Channel;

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

public class AuthPacketListener
        implements PacketListener,
        PacketListener2 {
    private static int cacheSize;
    private static int offsetP;
    private static String[] encodedStrings;
    private static int offsetI;
    private static int offsetS;
    private static long keyU;
    private static long decryptKey;
    private static int expectedState = Integer.reverse(1073741824);
    private static long keyG;
    private static long keyR;
    private static int flagValue;
    private static long keyH;
    private static int sessionAttrKey = Integer.reverse(0);
    private static long keyK;
    private static int sizeAb;
    private static int pendingFlag;
    private static long keyD = Long.reverse(8203764969574350089L);
    private static int offsetT;
    private static long keyE = Long.reverse(8214565720323784704L);
    private static long keyL;
    private static int offsetN;
    private static long keyV;
    private static int offsetJ;
    private static String[] decodedStrings;
    private static int sizeY;
    private static long keyO;
    private static int indexM;
    private static int offsetW;
    private static long keyQ;
    private static long keyX;

    static {
        pendingFlag = Integer.reverse(Integer.MIN_VALUE);
        keyG = Long.reverse(8203764969574350089L);
        keyH = Long.reverse(8214565720323784704L);
        offsetI = 0 >>> 157 | 0 << ~157 + 1;
        offsetJ = 8 >>> 98 | 8 << ~98 + 1;
        keyK = Long.reverse(8203764969574350089L);
        keyL = Long.reverse(8214565720323784704L);
        indexM = Integer.reverse(0);
        offsetN = (24576 >>> 77 | 24576 << -77) & ~0;
        keyO = Long.reverse(277429625402277129L);
        offsetP = 128 >>> 101 | 128 << ~101 + 1;
        keyQ = Long.reverse(8203764969574350089L);
        keyR = Long.reverse(8214565720323784704L);
        offsetS = 0 >>> 48 | 0 << -48;
        offsetT = Integer.reverse(-1610612736);
        keyU = Long.reverse(8203764969574350089L);
        keyV = Long.reverse(8214565720323784704L);
        offsetW = (24 >>> 66 | 24 << -66) & ~0;
        keyX = Long.reverse(277429625402277129L);
        sizeY = (0 >>> 12 | 0 << -12) & ~0;
        flagValue = Integer.reverse(1073741824);
        cacheSize = Integer.reverse(-536870912);
        sizeAb = 28 >>> 130 | 28 << -130;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[sizeAb];
        AuthPacketListener.initEncodedStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent packetEvent) {
        if (AuthConfig.getSharedInstance() != ActionConstants.pendingAction) {
            return;
        }
        Channel channel = (Channel)packetEvent.getChannel();
        if (!channel.hasAttr(DesStringDecoder3.attributeKey)) {
            return;
        }
        DesStringDecoder3 attachment = channel.attr(DesStringDecoder3.attributeKey).get();
        if (attachment == null) {
            return;
        }
        if (attachment.flag != expectedState) {
            return;
        }
        channel.attr(DesStringDecoder3.attributeKey).set(null);
        AuthConfig.setLogLevel(ActionConstants.resetAction);
        PluginLogger.log(AuthPacketListener.linkedString0(sessionAttrKey, keyD ^ keyE) + AuthConfig.getSharedInstance() + AuthPacketListener.linkedString1(pendingFlag, keyG ^ keyH), new Object[offsetI]);
        PluginLogger.log(AuthPacketListener.linkedString2(offsetJ, keyK ^ keyL) + ConfigSettings.limits.getRules().values()[indexM] + AuthPacketListener.linkedString3(offsetN, keyO) + ActionConstants.resetAction + AuthPacketListener.linkedString4(offsetP, keyQ ^ keyR), new Object[offsetS]);
        PluginLogger.log(AuthPacketListener.linkedString5(offsetT, keyU ^ keyV) + ActionConstants.resetAction + AuthPacketListener.linkedString6(offsetW, keyX), new Object[sizeY]);
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 38, 67), AuthPacketListener.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69) + name + StringDecoder7.F("", (byte) 38, 70) + type.toString(), exception);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent packetSendEvent) {
        if (AuthConfig.getSharedInstance() != ActionConstants.pendingAction) {
            return;
        }
        Channel channel = (Channel)packetSendEvent.getChannel();
        if (!channel.hasAttr(DesStringDecoder3.attributeKey)) {
            return;
        }
        DesStringDecoder3 attachment = channel.attr(DesStringDecoder3.attributeKey).get();
        if (attachment == null) {
            return;
        }
        attachment.flag = (byte)flagValue;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0x4EL ^ 0x3136A126DB3AF75CL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 82, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << 8 * i >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            decryptKey = -8017073630514668658L;
            long l = 0x3136A126DB3AF75CL ^ decryptKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << 8 * i >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n2 = 1;
            block19: for (int i = 0; i < n2; ++i) {
                switch (i) {
                    case 0: {
                        AuthPacketListener.encodedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        AuthPacketListener.encodedStrings[1] = StringDecoder7.A("", (byte) 21, 65);
                        AuthPacketListener.encodedStrings[2] = StringDecoder7.B("", (byte) 21, 66);
                        AuthPacketListener.encodedStrings[3] = StringDecoder7.B("", (byte) 21, 66);
                        AuthPacketListener.encodedStrings[4] = StringDecoder7.B("", (byte) 21, 66);
                        AuthPacketListener.encodedStrings[5] = StringDecoder7.A("", (byte) 21, 65);
                        AuthPacketListener.encodedStrings[6] = StringDecoder7.B("", (byte) 21, 66);
                        continue block19;
                    }
                    case 1: {
                        AuthPacketListener.encodedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        AuthPacketListener.encodedStrings[1] = StringDecoder7.E("", (byte) 21, 69);
                        AuthPacketListener.encodedStrings[2] = StringDecoder7.F("", (byte) 21, 70);
                        AuthPacketListener.encodedStrings[3] = StringDecoder7.A("", (byte) 21, 65);
                        AuthPacketListener.encodedStrings[4] = StringDecoder7.D("", (byte) 21, 68);
                        AuthPacketListener.encodedStrings[5] = StringDecoder7.D("", (byte) 21, 68);
                        AuthPacketListener.encodedStrings[6] = StringDecoder7.A("", (byte) 21, 65);
                        continue block19;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        continue block19;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        continue block19;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw AuthPacketListener.rethrow(throwable);
        }
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String linkedString0(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(AuthPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", AuthPacketListener.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AuthPacketListener.class, "", AuthPacketListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String linkedString1(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(AuthPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", AuthPacketListener.stringSiteType()), null);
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
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(AuthPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", AuthPacketListener.stringSiteType()), null);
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
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.site(AuthPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", AuthPacketListener.stringSiteType()), null);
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
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5, LinkageCell.site(AuthPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", AuthPacketListener.stringSiteType()), null);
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
        LinkageCell linkageCell = LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(6, LinkageCell.site(AuthPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", AuthPacketListener.stringSiteType()), null);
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
        LinkageCell linkageCell = LinkageCell.cells.get(7);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(7, LinkageCell.site(AuthPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", AuthPacketListener.stringSiteType()), null);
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

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(8);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            return LinkageCell.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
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
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle methodHandle2 = MethodHandles.identity((Class)objectArray[2]);
                return methodHandle2.invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
