package com.prisarel.login;

import com.velocitypowered.api.event.connection.PreLoginEvent;
import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgatePlayerResolver2 {

    private static final Field channelField;
    private static final Field connectionField;
    private static final AttributeKey<FloodgatePlayer> floodgatePlayerKey;
    private static long encodedKeyBits = Long.reverse(1830482030471504116L);
    private static long cipherKeySeed;
    private static String[] encryptedStrings;
    private static Field delegateField;
    private static int reversedZero = Integer.reverse(0);
    private static String[] decryptedStrings;
    private static long keySeedD = Long.reverse(2695173158926639348L);
    private static long keySeedE = Long.reverse(4323455642275676160L);
    private static int messageIndex = 536870912 >>> 61 | 536870912 << ~61 + 1;
    private static int decryptedCount = Integer.reverse(1879048192);
    private static int sizeG = 14336 >>> 170 | 14336 << ~170 + 1;
    private static int maskH = Integer.reverse(1073741824);
    private static int maskI = Integer.reverse(-1);
    private static long keySeedJ = Long.reverse(1830482030471504116L);
    private static int offsetK = 196608 >>> 240 | 196608 << ~240 + 1 & ~0;
    private static long keySeedL = Long.reverse(2695173158926639348L);
    private static long keySeedM = Long.reverse(4323455642275676160L);
    private static int offsetN = 0 >>> 34 | 0 << ~34 + 1 & ~0;
    private static int offsetO = 16384 >>> 236 | 16384 << 20;
    private static int maskP = -1 >>> 49 | -1 << ~49 + 1;
    private static long keySeedQ = Long.reverse(1830482030471504116L);
    private static int offsetR = 0 >>> 182 | 0 << ~182 + 1;
    private static int siteIndexS = 2560 >>> 73 | 2560 << ~73 + 1;
    private static long keySeedT = Long.reverse(2695173158926639348L);
    private static long keySeedU = Long.reverse(4323455642275676160L);
    private static int offsetV = 3145728 >>> 51 | 3145728 << ~51 + 1 & ~0;
    private static long keySeedW = Long.reverse(2695173158926639348L);
    private static long keySeedX = Long.reverse(4323455642275676160L);
    private static int offsetY = 448 >>> 166 | 448 << ~166 + 1 & ~0;
    private static long keySeedZ = Long.reverse(2695173158926639348L);
    private static long keySeedAa = Long.reverse(4323455642275676160L);
    private static int offsetAb = Integer.reverse(0);
    private static int offsetAc = 64 >>> 131 | 64 << 125 & ~0;
    private static long keySeedAd = Long.reverse(1830482030471504116L);
    private static int offsetAe = 576 >>> 6 | 576 << ~6 + 1 & ~0;
    private static long keySeedAf = Long.reverse(1830482030471504116L);
    private static int offsetAg = 335544320 >>> 249 | 335544320 << ~249 + 1;
    private static int maskAh = Integer.reverse(-1);
    private static long keySeedAi = Long.reverse(1830482030471504116L);
    private static int offsetAj = 0 >>> 230 | 0 << 26;
    private static int maskAk = Integer.reverse(Integer.MIN_VALUE);
    private static int offsetAl = Integer.reverse(0);
    private static int offsetAm = 352 >>> 197 | 352 << ~197 + 1;
    private static long keySeedAn = Long.reverse(2695173158926639348L);
    private static long keySeedAo = Long.reverse(4323455642275676160L);
    private static int offsetAp = 1572864 >>> 145 | 1572864 << ~145 + 1 & ~0;
    private static long keySeedAq = Long.reverse(2695173158926639348L);
    private static long keySeedAr = Long.reverse(4323455642275676160L);
    private static int offsetAs = 0 >>> 201 | 0 << ~201 + 1 & ~0;
    private static int offsetAt = 851968 >>> 16 | 851968 << 16 & ~0;
    private static long keySeedAu = Long.reverse(2695173158926639348L);
    private static long keySeedAv = Long.reverse(4323455642275676160L);

    @Nullable
    public static FloodgatePlayer resolvePlayer(PreLoginEvent event) {
        try {
            InboundConnection connection = event.getConnection();
            if (delegateField != null) {
                connection = (InboundConnection) delegateField.get(connection);
            }

            Object loginSession = connectionField.get(connection);
            Channel channel = (Channel) channelField.get(loginSession);
            if (!channel.hasAttr(floodgatePlayerKey)) {
                return null;
            }
            return channel.attr(floodgatePlayerKey).get();
        } catch (Exception exception) {
            ErrorLogger.log(decryptSite12(reversedZero, encodedKeyBits), exception);
            event.setResult(
                    PreLoginEvent.PreLoginComponentResult.denied(Component.text(decryptSite13(messageIndex, keySeedD ^ keySeedE))));
            return null;
        }
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int index, long seed) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        byte[] keyBytes;
        Cipher cipher;
        long i = seed ^ 0x3cL ^ 0xaf250afa1103a7aeL;
        if (decryptedStrings[index] == null) {
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
            }
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (i >>> 56);
            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (i << position * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = 3388606440703059620L;
            long keyBits = cipherKeySeed ^ 0xaf250afa1103a7aeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (keyBits >>> 56);
            for (int position = 1; position < 8; ++position) {
                seedBytes[position] = (byte) (keyBits << position * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            block0:
            for (int index = 0; index < 1; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 17, 67);
                        continue block0;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 17, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 17, 68);
                        continue block0;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
                        continue block0;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        continue block0;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(0);
        if (site == null) {
            try {
                site = LookupSite.keep(
                        0,
                        LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LookupSite site = LookupSite.cells.get(1);
        if (site == null) {
            try {
                site = LookupSite.keep(
                        1, MethodHandles.lookup().findStatic(FloodgatePlayerResolver2.class, "", bootstrapType()),
                        (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                site = LookupSite.keep(1, null, LookupSite.failure(error));
            } catch (LinkageError error) {
                site = LookupSite.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(FloodgatePlayerResolver2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 13, 66),
                            FloodgatePlayerResolver2.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 13, 66) +
                            name +
                            StringDecoder7.D("", (byte) 13, 68) +
                            type.toString(), exception);
        }
    }

    private static MethodType methodType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(2);
        if (site == null) {
            try {
                site = LookupSite.keep(2, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite2(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(3);
        if (site == null) {
            try {
                site = LookupSite.keep(3,
                        LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite3(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(4);
        if (site == null) {
            try {
                site = LookupSite.keep(4, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite4(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(5);
        if (site == null) {
            try {
                site = LookupSite.keep(5, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite5(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(6);
        if (site == null) {
            try {
                site = LookupSite.keep(6, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite6(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(7);
        if (site == null) {
            try {
                site = LookupSite.keep(7,
                        LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite7(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(8);
        if (site == null) {
            try {
                site = LookupSite.keep(8, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite8(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(9);
        if (site == null) {
            try {
                site = LookupSite.keep(9, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite9(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(10);
        if (site == null) {
            try {
                site = LookupSite.keep(10, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite10(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(11);
        if (site == null) {
            try {
                site = LookupSite.keep(11, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite11(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(12);
        if (site == null) {
            try {
                site = LookupSite.keep(12, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite12(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(13);
        if (site == null) {
            try {
                site = LookupSite.keep(13, LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    private static String decryptSite13(int stringIndex, long keySeed) {
        LookupSite site = LookupSite.cells.get(14);
        if (site == null) {
            try {
                site = LookupSite.keep(14,
                        LookupSite.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                site = LookupSite.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringIndex, keySeed);
        } catch (Throwable throwable) {
            throw LookupSite.pass(throwable);
        }
    }

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[sizeG];
        initEncryptedStrings();
        decryptSite0(maskH & maskI, keySeedJ);
        Class<?> nettyChannelInitializer = ReflectionChecks.findFirstClass(
                decryptSite1(offsetK, keySeedL ^ keySeedM), new String[offsetN]);
        Class<?> loginSession = ReflectionChecks.findFirstClass(
                decryptSite2(offsetO & maskP, keySeedQ), new String[offsetR]);
        decryptSite3(siteIndexS, keySeedT ^ keySeedU);
        if (nettyChannelInitializer == null) {
            throw new IllegalArgumentException(decryptSite4(offsetV, keySeedW ^ keySeedX));
        }
        if (loginSession == null) {
            throw new IllegalArgumentException(decryptSite5(offsetY, keySeedZ ^ keySeedAa));
        }
        int connectionIndex = offsetAb;
        connectionField = ReflectUtil.findFieldOfTypeAt(nettyChannelInitializer, loginSession, connectionIndex);
        if (connectionField == null) {
            throw new IllegalArgumentException(
                    decryptSite6(offsetAc, keySeedAd) + loginSession + decryptSite7(offsetAe, keySeedAf) + nettyChannelInitializer);
        }
        Class<?> connectionWrapper = ReflectionChecks.findFirstClass(
                decryptSite8(offsetAg & maskAh, keySeedAi), new String[offsetAj]);
        if (connectionWrapper != null) {
            String[] fieldNames = new String[maskAk];
            fieldNames[offsetAl] = decryptSite9(offsetAm, keySeedAn ^ keySeedAo);
            delegateField = ReflectUtil.findFirstField(connectionWrapper, fieldNames);
            if (delegateField == null) {
                throw new NullPointerException(decryptSite10(offsetAp, keySeedAq ^ keySeedAr));
            }
        } else {
            delegateField = null;
        }
        channelField = ReflectUtil.findFieldOfTypeAt(loginSession, Channel.class, offsetAs);
        floodgatePlayerKey = ObfuscatedStrings.attributeKey(decryptSite11(offsetAt, keySeedAu ^ keySeedAv));
    }

    // Holds each linked call site or bootstrap handle, or the error from linking it, once per slot.
    private static final class LookupSite {

        static final AtomicReferenceArray<LookupSite> cells = new AtomicReferenceArray(15);

        final Object value;

        final LinkageError error;

        LookupSite(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LookupSite keep(int cell, Object value, LinkageError error) {
            LookupSite site = new LookupSite(value, error);
            cells.compareAndSet(cell, null, site);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                ((Error) error).initCause(exception.getCause() == null ? exception : exception.getCause());
                return (LinkageError) error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
