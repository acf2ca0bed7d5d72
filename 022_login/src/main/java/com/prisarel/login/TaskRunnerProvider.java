package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

public class TaskRunnerProvider extends SpawnProvider {
    private static int delegateIndex;
    private static long handleKeyMask;
    private static int dispatchIndex;
    private static long delegateKey;
    private static String[] decodedStrings;
    private static int dispatchFlagsIndex;
    private static long keySeed;
    private static int dispatchWithPasswordIndex;
    private static long dispatchKey;
    private static long handleWithPasswordKey;
    private static int handleWithPasswordMask;
    private static long handleKey;
    private static int handleWithPasswordIndex;
    private static int encodedCount;
    private static long dispatchFlagsKeyMask;
    private static int coreIndex = 0 >>> 108 | 0 << -108;
    private static long coreKey = Long.reverse(-975821346171444670L);
    private static long dispatchFlagsKey;
    private static String[] encodedStrings;
    private static long delegateKeyMask;
    private static int handleIndex;
    private static int dispatchWithPasswordMask;
    private static long coreKeyMask = Long.reverse(-1297036692682702848L);
    private static int decodedCount;
    private static long dispatchWithPasswordKey;

    static {
        delegateIndex = Integer.reverse(Integer.MIN_VALUE);
        delegateKey = Long.reverse(-975821346171444670L);
        delegateKeyMask = Long.reverse(-1297036692682702848L);
        dispatchWithPasswordIndex = Integer.reverse(1073741824);
        dispatchWithPasswordMask = Integer.reverse(-1);
        dispatchWithPasswordKey = Long.reverse(2050597603421528642L);
        handleWithPasswordIndex = 25165824 >>> 183 | 25165824 << ~183 + 1;
        handleWithPasswordMask = Integer.reverse(-1);
        handleWithPasswordKey = Long.reverse(2050597603421528642L);
        dispatchIndex = Integer.reverse(536870912);
        dispatchKey = Long.reverse(2050597603421528642L);
        handleIndex = Integer.reverse(-1610612736);
        handleKey = Long.reverse(-975821346171444670L);
        handleKeyMask = Long.reverse(-1297036692682702848L);
        dispatchFlagsIndex = 402653184 >>> 90 | 402653184 << ~90 + 1;
        dispatchFlagsKey = Long.reverse(-975821346171444670L);
        dispatchFlagsKeyMask = Long.reverse(-1297036692682702848L);
        decodedCount = (7168 >>> 74 | 7168 << ~74 + 1) & ~0;
        encodedCount = (57344 >>> 141 | 57344 << -141) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = 4775131204598148687L;
            long key = keySeed ^ 0x9e989421c3f4fc86L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 15, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 15, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 15, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 15, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public TaskRunnerProvider(nLoginBukkit plugin) {
        super(plugin);
    }

    @Override
    public void dispatch(LoginSession2 ctx, LoginPlayer player, SessionStore store) {
        throw new UnsupportedOperationException(dispatchMessage(dispatchIndex, dispatchKey));
    }

    @Override
    public void dispatch(LoginSession2 ctx, LoginPlayer player, SessionStore store, String password, boolean logged) {
        throw new UnsupportedOperationException(dispatchWithPasswordMessage(
                dispatchWithPasswordIndex & dispatchWithPasswordMask, dispatchWithPasswordKey));
    }

    @Override
    public DelegateHandle getDelegate() {
        throw new UnsupportedOperationException(delegateMessage(delegateIndex, delegateKey ^ delegateKeyMask));
    }

    // Bootstrap for the string lookups: links the call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TaskRunnerProvider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 90, 65), TaskRunnerProvider.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 90, 69) + name + StringDecoder7.C("", (byte) 90, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x77L ^ 0x9e989421c3f4fc86L;
        if (TaskRunnerProvider.decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 62, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            TaskRunnerProvider.decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return TaskRunnerProvider.decodedStrings[i];
    }

    @Override
    public void dispatch(LoginSession2 ctx, LoginPlayer player, boolean globalExists, boolean logged) {
        throw new UnsupportedOperationException(dispatchFlagsMessage(dispatchFlagsIndex,
                dispatchFlagsKey ^ dispatchFlagsKeyMask));
    }

    @Override
    public void handle(LoginSession2 ctx, LoginPlayer player, SessionStore store, String password, boolean logged) {
        throw new UnsupportedOperationException(handleWithPasswordMessage(
                handleWithPasswordIndex & handleWithPasswordMask, handleWithPasswordKey));
    }

    @Override
    public void handle(LoginSession2 ctx, LoginPlayer player, SessionStore store) {
        throw new UnsupportedOperationException(handleMessage(handleIndex, handleKey ^ handleKeyMask));
    }

    @Override
    public CoreHandle getCore() {
        throw new UnsupportedOperationException(coreMessage(coreIndex, coreKey ^ coreKeyMask));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String dispatchMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(TaskRunnerProvider.class, "", bootstrapType()), null);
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

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String dispatchWithPasswordMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String delegateMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String dispatchFlagsMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String handleWithPasswordMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String handleMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String coreMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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
