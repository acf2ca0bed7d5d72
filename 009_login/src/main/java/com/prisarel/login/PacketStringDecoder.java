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

public class PacketStringDecoder
        implements PacketReceiveListener, PacketSendListener {

    // Bootstrap for the dynamic call sites; binds them to the static method named "a" of this class.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketStringDecoder.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 106, 68),
                            PacketStringDecoder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68) + name
                    + StringDecoder7.E("", (byte) 106, 69) + type.toString(), ex);
        }
    }

    private static int cipherKey;
    private static int keyIntJ;
    private static long context;
    private static long keyIntH;
    private static long handleArrayLength;
    private static int keyLongX;
    private static long keyLongK;
    private static int keyLongN;
    private static long keyIntS;
    private static int keyLongQ;
    private static long keyLongD;
    private static int attributes;
    private static int keyIntV;
    private static int keyLongI;
    private static int keyLongG;
    private static long keyLongP;
    private static int encodedStrings2;
    private static int keyIntT;
    private static long cipherKeySeed;
    private static long keyIntW;
    private static long keyLongL;
    private static String[] encodedStrings;
    private static long keyLongY;
    private static int siteArrayLength;
    private static int decodedCount;
    private static int encodedCount;
    private static long keyIntZ;
    private static int plugin;
    private static int zeroFlag;
    private static String[] decodedStrings;
    private static int sentinel = (1024 >>> 169 | 1024 << ~169 + 1) & ~0;
    private static int resetValue;
    static {
        zeroFlag = Integer.reverse(0);
        keyLongD = Long.reverse(4496878367277472524L);
        context = Long.reverse(-3458764513820540928L);
        encodedStrings2 = Integer.reverse(Integer.MIN_VALUE);
        keyLongG = -1 >>> 68 | -1 << -68;
        keyIntH = Long.reverse(-1267729155756762356L);
        keyLongI = (0 >>> 72 | 0 << -72) & ~0;
        keyIntJ = Integer.reverse(1073741824);
        keyLongK = Long.reverse(4496878367277472524L);
        keyLongL = Long.reverse(-3458764513820540928L);
        attributes = Integer.reverse(0);
        keyLongN = (24576 >>> 141 | 24576 << -141) & ~0;
        cipherKey = -1 >>> 222 | -1 << -222;
        keyLongP = Long.reverse(-1267729155756762356L);
        keyLongQ = Integer.reverse(536870912);
        handleArrayLength = Long.reverse(4496878367277472524L);
        keyIntS = Long.reverse(-3458764513820540928L);
        keyIntT = (0 >>> 83 | 0 << -83) & ~0;
        siteArrayLength = Integer.reverse(-1610612736);
        keyIntV = -1 >>> 214 | -1 << ~214 + 1;
        keyIntW = Long.reverse(-1267729155756762356L);
        keyLongX = Integer.reverse(1610612736);
        keyLongY = Long.reverse(4496878367277472524L);
        keyIntZ = Long.reverse(-3458764513820540928L);
        plugin = Integer.reverse(0);
        resetValue = 32 >>> 68 | 32 << -68;
        decodedCount = (28672 >>> 204 | 28672 << -204) & ~0;
        encodedCount = Integer.reverse(-536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (AuthSettings.getSettings() != LoginState3.READY) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(CryptoStrings2.attributeKey)) {
            return;
        }

        CryptoStrings2 crypto = channel.attr(CryptoStrings2.attributeKey).get();
        if (crypto == null) {
            return;
        }

        crypto.kind = (byte) resetValue;
    }

    private static void initEncodedStrings() {
        try {
            cipherKeySeed = 3520246958599444092L;
            long key = cipherKeySeed ^ 0x5c5db2e786dd755eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int stageCount = 1;

            for (int i = 0; i < stageCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 77, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 77, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 77, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 77, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by its name "a" from the call-site bootstrap.
    private static String a(int index, long checksum) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = checksum ^ 11L ^ 0x5c5db2e786dd755eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 97, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (AuthSettings.getSettings() != LoginState3.READY) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        if (!channel.hasAttr(CryptoStrings2.attributeKey)) {
            return;
        }

        CryptoStrings2 crypto = channel.attr(CryptoStrings2.attributeKey).get();
        if (crypto == null) {
            return;
        }

        int value = crypto.kind;
        if (value == sentinel) {
            channel.attr(CryptoStrings2.attributeKey).set(null);

            AuthSettings.setStorage(LoginState3.PENDING);
            ErrorLogger.log(decodeSite0(zeroFlag, keyLongD ^ context) + AuthSettings.getSettings()
                    + decodeSite1(encodedStrings2 & keyLongG, keyIntH), new Object[keyLongI]);
            ErrorLogger.log(decodeSite2(keyIntJ, keyLongK ^ keyLongL)
                    + ArgsProvider.instance.getSource().getValues()[attributes]
                    + decodeSite3(keyLongN & cipherKey, keyLongP) + LoginState3.PENDING
                    + decodeSite4(keyLongQ, handleArrayLength ^ keyIntS), new Object[keyIntT]);
            ErrorLogger.log(decodeSite5(siteArrayLength & keyIntV, keyIntW) + LoginState3.PENDING
                    + decodeSite6(keyLongX, keyLongY ^ keyIntZ), new Object[plugin]);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int n, long p) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(PacketStringDecoder.resolveHandle(), MethodHandles.lookup(), "",
                        PacketStringDecoder.decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketStringDecoder.class, "", PacketStringDecoder.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decodeType() {
        Class<?>[] p = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String decodeSite1(int n, long p) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(PacketStringDecoder.resolveHandle(), MethodHandles.lookup(), "",
                        PacketStringDecoder.decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite2(int n, long p) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(PacketStringDecoder.resolveHandle(), MethodHandles.lookup(), "",
                        PacketStringDecoder.decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite3(int n, long p) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(PacketStringDecoder.resolveHandle(), MethodHandles.lookup(), "",
                        PacketStringDecoder.decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite4(int n, long p) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(PacketStringDecoder.resolveHandle(), MethodHandles.lookup(), "",
                        PacketStringDecoder.decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite5(int n, long p) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(PacketStringDecoder.resolveHandle(), MethodHandles.lookup(), "",
                        PacketStringDecoder.decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite6(int n, long p) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(PacketStringDecoder.resolveHandle(), MethodHandles.lookup(), "",
                        PacketStringDecoder.decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(n, p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError out;
            if (error.getCause() instanceof LinkageError) {
                out = (LinkageError) error.getCause();
            } else {
                out = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    out = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    out = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    out = new NoSuchFieldError(error.getMessage());
                }

                out.initCause(error.getCause() == null ? error : error.getCause());
            }

            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
