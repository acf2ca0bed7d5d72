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

public class TextPattern {
    private static long replaceFrom;
    private static int replaceFromIndex;
    private static long replaceTo;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int encodedCount;

    private static int prefixOffset, suffixOffset;
    private static long prefixKey, suffixKey, joinKey, tailKey;
    private static int joinMask, joinBits;
    private static long keyBits;
    private static int replaceStart;

    static {
        replaceStart = Integer.reverse('\0');
        replaceFrom = Long.reverse(6488919707725619276L);
        replaceFromIndex = Integer.rotateRight('\u1000', 172) & '\uffff';
        replaceTo = Long.reverse(6488919707725619276L);
        prefixOffset = Integer.rotateRight(' ', 196) & '\uffff';
        prefixKey = Long.reverse(6488919707725619276L);
        suffixOffset = Integer.rotateRight('\u1800', 203) & '\uffff';
        suffixKey = Long.reverse(-6769677595253120948L);
        joinKey = Long.reverse(-576460752303423488L);
        joinMask = Integer.rotateRight('\u0200', 231) & '\uffff';
        joinBits = Integer.reverse(-1);
        tailKey = Long.reverse(6488919707725619276L);
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = Integer.reverse(-1610612736);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup l, String m, MethodType t) {
        try {
            return new MutableCallSite(
                    l.findStatic(TextPattern.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 76, 67),
                                    TextPattern.class.getClassLoader()))
                            .asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70) + m + StringDecoder7.E("", (byte) 76, 69) + t.toString(), e);
        }
    }

    private final String prefix;

    public String getPrefix() {
        return this.prefix;
    }

    private final String suffix;

    public String getSuffix() {
        return this.suffix;
    }

    @Override
    public String toString() {
        return decodePrefix(prefixOffset, prefixKey) + getPrefix() +
                decodeSuffix(suffixOffset, suffixKey ^ joinKey) + getSuffix() +
                decodeJoin(joinMask & joinBits, tailKey);
    }

    // Resolved reflectively by name from bootstrap, so the name must stay "a".
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l3 = l ^ 0x1FL ^ 0x96E83FAFBA03F426L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)89, 70));
            }
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte)(int)(l3 >>> 56L);
            for (int j = 1; j < 8; j++)
                arrayOfByte[j] = (byte)(int)(l3 << j * 8 >>> 56L);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    public TextPattern(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public static TextPattern of(String suffix, String text) {
        String pre = decodeFrom(replaceStart, replaceFrom);
        String post = decodeTo(replaceFromIndex, replaceTo);
        return new TextPattern((text.replace(pre, post)), suffix);
    }

    private static void initEncodedStrings() {
        try {
            keyBits = 3604604647070937157L;
            long key = keyBits ^ 0x96E83FAFBA03F426L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte)(int)(key >>> 56L);
            for (int k = 1; k < 8; k++)
                arrayOfByte[k] = (byte)(int)(key << k * 8 >>> 56L);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int b = 0; b < i; b++) {
                switch (b) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 109, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 109, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 109, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 109, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 109, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 109, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 109, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodePrefix(int i, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSuffix(int i, long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeJoin(int i, long l) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeFrom(int i, long l) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeTo(int i, long l) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] arrayOfClass = {int.class, long.class};
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrayOfClass = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TextPattern.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Links each call site once and caches either the result or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
