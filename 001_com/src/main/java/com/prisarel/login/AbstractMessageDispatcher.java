package com.prisarel.login;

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

import lombok.Generated;

public abstract class AbstractMessageDispatcher<V extends PluginAccessor<?>> implements PacketCodec {

    protected final V host;

    @Override
    public boolean dispatch(LoginUser user, DispatchChannel channel, Object message, byte[] packet) {
        if (message == null) throw new IllegalArgumentException(decryptSite(offsetA, seedKey ^ xorMask));
        if (message instanceof String && ((String) message).isEmpty()) throw new IllegalArgumentException(decryptSite1(indexThreshold & flagsB, seedLongB));
        if (packet == null) throw new IllegalArgumentException(decryptSite2(flagsC & siteIndexI, seedLongC));

        boolean sent = resultFlagC != 0;

        if (user != null) {
            user.sendPacket(host, channel, message, packet);
            sent = resultFlagA != 0;
        } else {
            // no user given: send through the first active one
            for (LoginUser handler : host.getServer().getDataFolder()) {
                if (handler.isActive()) {
                    handler.sendPacket(host, channel, message, packet);
                    sent = resultFlagB != 0;
                    break;
                }
            }
        }

        return sent;
    }

    private static long xorMask;
    private static int resultFlagB;
    private static String[] encodedStrings;
    private static int flagsB;
    private static int stringCount;
    private static String[] decodedStrings;
    private static int flagsC;
    private static long seedKey;
    private static int resultFlagA;
    private static long seedLongB;
    private static int offsetA = 0 >>> 181 | 0 << -181;
    private static long seedLongC;
    private static long cipherSeed;
    private static int siteIndexI;
    private static int cacheSize;
    private static int indexThreshold;
    private static int resultFlagC;

    private static String decryptSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle findBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractMessageDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l3 = key ^ 6L ^ 0xf494a015212a8bfbL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 17, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l3 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l3 << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String site, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractMessageDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 107, 66), AbstractMessageDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69) + site + StringDecoder7.E("", (byte) 107, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

    private static void initEncodedStrings() {
        long seed;
        try {
            cipherSeed = 8932114074794649288L;
            seed = cipherSeed ^ 0xf494a015212a8bfbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (seed << i1 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int line = 0; line < 1; line++) {
                switch (line) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 41, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 41, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 41, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw AbstractMessageDispatcher.rethrow(throwable);
        }
    }

    @Generated
    public AbstractMessageDispatcher(V v) {
        host = v;
    }

    static {
        AbstractMessageDispatcher.seedKey = Long.reverse(1398199032584384478L);
        AbstractMessageDispatcher.xorMask = Long.reverse(6917529027641081856L);
        AbstractMessageDispatcher.indexThreshold = 16777216 >>> 248 | 16777216 << -248;
        AbstractMessageDispatcher.flagsB = (-1 >>> 33 | -1 << -33) & ~0;
        AbstractMessageDispatcher.seedLongB = Long.reverse(8315728060225466334L);
        AbstractMessageDispatcher.flagsC = 33554432 >>> 120 | 33554432 << -120;
        AbstractMessageDispatcher.siteIndexI = Integer.reverse(-1);
        AbstractMessageDispatcher.seedLongC = Long.reverse(8315728060225466334L);
        AbstractMessageDispatcher.resultFlagA = Integer.reverse(Integer.MIN_VALUE);
        AbstractMessageDispatcher.resultFlagB = Integer.reverse(Integer.MIN_VALUE);
        AbstractMessageDispatcher.resultFlagC = 0 >>> 76 | 0 << -76;
        AbstractMessageDispatcher.stringCount = Integer.reverse(-1073741824);
        AbstractMessageDispatcher.cacheSize = (12 >>> 66 | 12 << -66) & ~0;
        AbstractMessageDispatcher.decodedStrings = new String[AbstractMessageDispatcher.stringCount];
        AbstractMessageDispatcher.encodedStrings = new String[AbstractMessageDispatcher.cacheSize];
        initEncodedStrings();
    }
}
