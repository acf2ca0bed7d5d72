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

public class EncodedStringLoginFilter extends AbstractLoginListener2 {

    private static String[] encodedStrings;
    private static int cacheSize;
    private static int encodedSize;
    private static long keyLowA;
    private static int siteOffsetB;
    private static int siteOffsetA;
    private static long keyLongH;
    private static long desKeySeed;
    private static long keyLongJ;
    private static long keyLongD;
    private static int maskIntA;
    private static int siteMaskA;
    private static int flagIntA = 0 >>> 196 | 0 << -196;
    private static long keyLongG;
    private static long keyLongK;
    private static long keyLongC;
    private static int zeroCount;
    private static String[] decodedStrings;
    private static long keyLowB;
    private static int maskIntB;
    private static long keyLongE;
    private static long keyLongF;
    private static int keyIntA;
    private static long keyLongI;
    private static int enabledFlag;

    static {
        keyLowA = Long.reverse(7184684194481762591L);
        keyLowB = Long.reverse(-5188146770730811392L);
        keyIntA = Integer.reverse(-2147483648);
        keyLongC = Long.reverse(7184684194481762591L);
        keyLongD = Long.reverse(-5188146770730811392L);
        maskIntA = Integer.reverse(1073741824);
        maskIntB = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
        keyLongE = Long.reverse(-2615148594676436705L);
        enabledFlag = (0 >>> 182 | 0 << ~182 + 1) & ~0;
        zeroCount = Integer.reverse(0);
        siteOffsetA = 100663296 >>> 217 | 100663296 << -217;
        keyLongF = Long.reverse(7184684194481762591L);
        keyLongG = Long.reverse(-5188146770730811392L);
        siteOffsetB = 65536 >>> 78 | 65536 << ~78 + 1;
        keyLongH = Long.reverse(7184684194481762591L);
        keyLongI = Long.reverse(-5188146770730811392L);
        siteMaskA = Integer.reverse(-1610612736);
        keyLongJ = Long.reverse(7184684194481762591L);
        keyLongK = Long.reverse(-5188146770730811392L);
        cacheSize = 6144 >>> 234 | 6144 << -234;
        encodedSize = Integer.reverse(1610612736);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    public EncodedStringLoginFilter(PluginContext context) {
        super(context, callSite0(flagIntA, keyLowA ^ keyLowB));
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = -536123181077582394L;
            long keyBits = desKeySeed ^ 0x8158b477067b653fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (keyBits << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int stringCount = 1;
            for (int index = 0; index < stringCount; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 116, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 116, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 116, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 116, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 116, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 116, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 116, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 116, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 116, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 116, 67);
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Links each call site to the static string decoder "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncodedStringLoginFilter.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67),
                            EncodedStringLoginFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + name
                    + StringDecoder7.A("", (byte) 87, 65) + type.toString(), e);
        }
    }

    @Override
    public void onChat(PluginHost2 host, AuthPlayer player, SessionHandle session, AuthStatusCallback callback) {
        MessageSender.send(player, LogLevel.MESSAGE, (line) -> {
            if (line.contains(callSite1(siteOffsetA, keyLongF ^ keyLongG))) {
                callback.sendWithFooter(line, callSite2(siteOffsetB, keyLongH ^ keyLongI), callSite3(siteMaskA, keyLongJ ^ keyLongK));
            } else {
                callback.sendPlain(line);
            }

        }, new Object[zeroCount]);
    }

    // Decrypts and caches the encoded string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x1dL ^ 0x8158b477067b653fL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (keyBits << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    public boolean isBlocked(PluginHost2 host, AuthPlayer player, SessionHandle session) {
        String pattern = host.getRegistry().getCurrentState() == AuthState2.DEFAULT
                ? callSite4(keyIntA, keyLongC ^ keyLongD)
                : callSite5(maskIntA & maskIntB, keyLongE);

        return host.getFilterPattern().matches(pattern) ? enabledFlag != 0 : host.getOwnerHandle().isActive();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(EncodedStringLoginFilter.class, "", bootstrapType());
                linked = Linkage.keep(1, handle, null);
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String callSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String callSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String callSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String callSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
}
