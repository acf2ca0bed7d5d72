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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class StatusReport {

    private final boolean active;
    private final int mode;
    private final long stamp;
    private final Throwable failure;

    public StatusReport(boolean active, int mode, long stamp) {
        this(active, mode, stamp, null);
    }

    @Override
    public String toString() {
        return activeLabel(activeIndex & activeIndexMask, activeKey) + isActive() + modeLabel(modeIndex, modeKey)
                + getMode() + stampLabel(stampIndex, stampKey) + getStamp()
                + failureLabel(failureIndex, failureKey ^ failureKeyMask) + getFailure()
                + closingLabel(closingIndex & closingIndexMask, closingKey);
    }

    private static String[] cache;
    private static String[] stringTable;
    private static long seed;

    private static int activeIndex = 0 >>> 126 | 0 << ~126 + 1;
    private static int activeIndexMask = Integer.reverse(-1);
    private static long activeKey;
    private static int modeIndex;
    private static long modeKey;
    private static int stampIndex;
    private static long stampKey;
    private static int failureIndex;
    private static long failureKey;
    private static long failureKeyMask;
    private static int closingIndex;
    private static int closingIndexMask;
    private static long closingKey;
    private static int cacheSize;
    private static int tableSize;

    static {
        activeKey = Long.reverse(880129724615043809L);
        modeIndex = Integer.reverse(Integer.MIN_VALUE);
        modeKey = Long.reverse(880129724615043809L);
        stampIndex = Integer.reverse(1073741824);
        stampKey = Long.reverse(880129724615043809L);
        failureIndex = Integer.reverse(-1073741824);
        failureKey = Long.reverse(-7334435995708740895L);
        failureKeyMask = Long.reverse(-7638104968020361216L);
        closingIndex = Integer.reverse(536870912);
        closingIndexMask = Integer.reverse(-1);
        closingKey = Long.reverse(880129724615043809L);
        cacheSize = Integer.reverse(-1610612736);
        tableSize = 160 >>> 165 | 160 << -165;
        cache = new String[cacheSize];
        stringTable = new String[tableSize];
        initTables();
    }

    // Decrypts and caches a table entry; findBootstrap looks this method up by its name
    private static String a(int index, long longKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        longKey = longKey ^ 0x69L ^ 0x184B70935A1F46B0L;

        String message = cache[index];
        if (message == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69));
            }

            byte[] message2 = new byte[8];
            message2[0] = (byte) (longKey >>> 56);
            for (int i = 1; i < message2.length; i++)
                message2[i] = (byte) ((longKey << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(message2)), new IvParameterSpec(new byte[8]));
            message = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
            StatusReport.cache[index] = message;
        }

        return message;
    }

    private static Object findBootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            Class<StatusReport> cls = StatusReport.class;
            final MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 31, 69), cls.getClassLoader());
            final MethodHandle mh = lookup.findStatic(cls, new String(new byte[]{97}, StandardCharsets.UTF_8), mt).asType(methodType);

            return new MutableCallSite(mh);

        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 31, 65) + name + StringDecoder7.A("", (byte) 31, 65) + methodType.toString(), e);
        }
    }

    private static void initTables() {
        try {
            seed = -8695166778468504487L;
            long key = seed ^ 0x184B70935A1F46B0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            final int groups = 1;
            for (int i = 0; i < groups; i++) {
                switch (i) {
                    case 0:
                        StatusReport.stringTable[0] = StringDecoder7.E("", (byte) 89, 69);
                        StatusReport.stringTable[1] = StringDecoder7.F("", (byte) 89, 70);
                        StatusReport.stringTable[2] = StringDecoder7.F("", (byte) 89, 70);
                        StatusReport.stringTable[3] = StringDecoder7.C("", (byte) 89, 67);
                        StatusReport.stringTable[4] = StringDecoder7.F("", (byte) 89, 70);
                        break;
                    case 1:
                        StatusReport.stringTable[0] = StringDecoder7.F("", (byte) 89, 70);
                        StatusReport.stringTable[1] = StringDecoder7.D("", (byte) 89, 68);
                        StatusReport.stringTable[2] = StringDecoder7.B("", (byte) 89, 66);
                        StatusReport.stringTable[3] = StringDecoder7.F("", (byte) 89, 70);
                        StatusReport.stringTable[4] = StringDecoder7.B("", (byte) 89, 66);
                        break;
                    case 2:
                        StatusReport.stringTable[0] = StringDecoder7.A("", (byte) 89, 65);
                        break;
                    case 4:
                        StatusReport.stringTable[0] = StringDecoder7.E("", (byte) 89, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String activeLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StatusReport.class, "", bootstrapType()),
                        null);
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

    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String modeLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String stampLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String failureLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String closingLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    // Lazily links the label call sites and remembers the result or the linkage error per cell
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
