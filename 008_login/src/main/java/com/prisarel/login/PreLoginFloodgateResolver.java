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

public class PreLoginFloodgateResolver {

    private static final AttributeKey<FloodgatePlayer> floodgatePlayerKey;
    private static long seedB = Long.reverse(-1370956036007300802L);
    private static int classFlagC = (33554432 >>> 89) | (33554432 << -89);
    private static long seedD = Long.reverse(2520154042040807742L);
    private static long errorTextSeed = Long.reverse(-3602879701896396800L);
    private static int encryptedCount = Integer.reverse(1879048192);
    private static int errorSiteIndex;
    private static long desKeySeed;
    private static int encryptedSize = Integer.reverse(1879048192);
    private static int sizeH = (16384 >>> 109) | (16384 << -109);
    private static long seedI = Long.reverse(2520154042040807742L);
    private static long seedJ = Long.reverse(-3602879701896396800L);
    private static int sizeK = Integer.reverse(-1073741824);
    private static long seedL = Long.reverse(2520154042040807742L);
    private static long seedM = Long.reverse(-3602879701896396800L);
    private static int sizeN = Integer.reverse(0);
    private static int sizeO = (262144 >>> 208) | (262144 << -208);
    private static long seedP = Long.reverse(-1370956036007300802L);
    private static int sizeQ = Integer.reverse(0);
    private static int sizeR = Integer.reverse(-1610612736);
    private static int maskS = (-1 >>> 48) | (-1 << -48);
    private static long seedT = Long.reverse(-1370956036007300802L);
    private static int sizeU = (201326592 >>> 57) | (201326592 << -57);
    private static long seedV = Long.reverse(2520154042040807742L);
    private static long seedW = Long.reverse(-3602879701896396800L);
    private static int sizeX = (14336 >>> 139) | (14336 << -139);
    private static long seedY = Long.reverse(-1370956036007300802L);
    private static int sizeZ = Integer.reverse(0);
    private static int sizeAa = (512 >>> 70) | (512 << -70);
    private static long seedAb = Long.reverse(-1370956036007300802L);
    private static int sizeAc = (1207959552 >>> 155) | (1207959552 << -155);
    private static long seedAd = Long.reverse(2520154042040807742L);
    private static long seedAe = Long.reverse(-3602879701896396800L);
    private static int sizeAf = Integer.reverse(1342177280);
    private static long seedAg = Long.reverse(-1370956036007300802L);
    private static int sizeAh = (0 >>> 173) | (0 << -173);
    private static int sizeAi = Integer.reverse(Integer.MIN_VALUE);
    private static int sizeAj = Integer.reverse(0);
    private static int sizeAk = (5632 >>> 41) | (5632 << -41);
    private static long seedAl = Long.reverse(2520154042040807742L);
    private static long seedAm = Long.reverse(-3602879701896396800L);
    private static int sizeAn = (100663296 >>> 87) | (100663296 << -87);
    private static long seedAo = Long.reverse(2520154042040807742L);
    private static long seedAp = Long.reverse(-3602879701896396800L);
    private static int sizeAq = (0 >>> 240) | (0 << -240);
    private static int sizeAr = Integer.reverse(-1342177280);
    private static long seedAs = Long.reverse(2520154042040807742L);
    private static long seedAt = Long.reverse(-3602879701896396800L);
    private static final Field delegateField;
    private static final Field channelField;
    private static Field wrapperField;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[encryptedCount];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
        linkedString0(sizeH, seedI ^ seedJ);
        Class<?> delegate = ReflectionChecks.findClass(linkedString1(sizeK, seedL ^ seedM), new String[sizeN]);
        Class<?> channelDelegate = ReflectionChecks.findClass(linkedString2(sizeO, seedP), new String[sizeQ]);
        linkedString3(sizeR & maskS, seedT);
        if (delegate == null) {
            throw new IllegalArgumentException(linkedString4(sizeU, seedV ^ seedW));
        }
        if (channelDelegate == null) {
            throw new IllegalArgumentException(linkedString5(sizeX, seedY));
        }
        delegateField = ReflectionHelper.findFieldByType(delegate, channelDelegate, sizeZ);
        if (delegateField == null) {
            throw new IllegalArgumentException(linkedString6(sizeAa, seedAb) + channelDelegate + linkedString7(sizeAc, seedAd ^ seedAe) + delegate);
        }
        Class<?> wrapper = ReflectionChecks.findClass(linkedString8(sizeAf, seedAg), new String[sizeAh]);
        if (wrapper != null) {
            String[] fieldNames = new String[sizeAi];
            fieldNames[sizeAj] = linkedString9(sizeAk, seedAl ^ seedAm);
            wrapperField = ReflectionHelper.findField(wrapper, fieldNames);
            if (wrapperField == null) {
                throw new NullPointerException(linkedString10(sizeAn, seedAo ^ seedAp));
            }
        } else {
            wrapperField = null;
        }
        channelField = ReflectionHelper.findFieldByType(channelDelegate, Channel.class, sizeAq);
        floodgatePlayerKey = AttributeKeys.attributeKey(linkedString11(sizeAr, seedAs ^ seedAt));
    }

    // Bootstrap for the string call sites: binds them to the static decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginFloodgateResolver.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 99, 66), PreLoginFloodgateResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 99, 66) + name + StringDecoder7.A("", (byte) 99, 65)
                    + type.toString(), e);
        }
    }

    @Nullable
    public static FloodgatePlayer getFloodgatePlayer(PreLoginEvent event) {
        try {
            InboundConnection inbound = event.getConnection();
            if (wrapperField != null) {
                inbound = (InboundConnection) wrapperField.get(inbound);
            }
            Object connection = delegateField.get(inbound);
            Channel channel = (Channel) channelField.get(connection);
            if (!channel.hasAttr(floodgatePlayerKey)) {
                return null;
            }
            return channel.attr(floodgatePlayerKey).get();
        } catch (Exception e) {
            ErrorReporter.error(linkedString12(errorSiteIndex, seedB), e);
            event.setResult(PreLoginEvent.PreLoginComponentResult.denied(Component.text(linkedString13(classFlagC, seedD ^ errorTextSeed))));
        }

        return null;
    }

    // Decrypts and caches the string at the given index; the key is derived from the seed.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = l ^ 0x73L ^ 0x256c333723f1535cL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 48, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keySeed << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 8975349624064089924L;
            long keySeed = desKeySeed ^ 0x256c333723f1535cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keySeed << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 63, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 63, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PreLoginFloodgateResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached once per cell together with any linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
