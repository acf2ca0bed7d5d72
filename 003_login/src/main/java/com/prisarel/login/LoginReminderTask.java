package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginReminderTask implements Runnable {
    private static final String[] _stringCache = new String[10];
    private static final String[] _constantPool = new String[10];
    private final String messageFormat;
    private final PluginContext scheduler;
    private final AuthPlayer player;
    private final AuthSession taskFuture;
    private final boolean useAltTimeout;
    private final AccountRepository taskHandle;

    public LoginReminderTask(PluginContext scheduler, AuthPlayer player, boolean useAltTimeout) {
        StringBuilder buffer = new StringBuilder();
        int first = 1;
        CountdownUnit[] units = CountdownUnit.values();
        for (int i = 0, length = units.length; i < length; i++) {
            CountdownUnit unit = units[i];
            if (unit.isVisible()) {
                // the separator goes between entries, not before the first one
                if (first == 0) {
                    buffer.append(decryptSite0(0, Long.reverse(2080072005783772678L) ^ Long.reverse(-8791026472627208192L)));
                } else {
                    first = 0;
                }

                buffer.append(decryptSite2(1, Long.reverse(-7287415219146859002L))).append(unit.label)
                        .append(decryptSite1(2, Long.reverse(-7287415219146859002L)));
            }
        }

        this.messageFormat = buffer.toString();
        this.scheduler = scheduler;
        this.player = player;
        this.useAltTimeout = useAltTimeout;
        this.taskHandle = scheduler.getAccountRepository();

        this.taskFuture = scheduler.getExecutor(true).schedule(this, 1000L, 50L, TimeUnit.MILLISECONDS);
    }

    // Looked up by name from bootstrap; decrypts and caches the pooled string at idx.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x61L ^ 0x61f76c1a8e3289c8L;
        if (_stringCache[idx] == null) {
            Cipher cipil;
            SecretKeyFactory keyFactory;
            try {
                cipil = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((k << ((long) i * 8)) >>> 56);
            }
            cipil.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            _stringCache[idx] = new String(cipil.doFinal(Base64.getDecoder().decode(_constantPool[idx])), StandardCharsets.UTF_8);
        }
        return _stringCache[idx];
    }

    @Override
    public void run() {
        if (!scheduler.isRunning()) {
            taskFuture.reset();
            return;
        }

        if (player.isLoggedIn() && PendingLoginRegistry.pendingNames.contains(player.getName())) {
            int in = LoginMainQueueTask.pendingCount();
            if (in > 0) {
                player.broadcast(
                        decryptSite3(3, Long.reverse(2080072005783772678L) ^ Long.reverse(-8791026472627208192L)),
                        decryptSite4(4, Long.reverse(2080072005783772678L) ^ Long.reverse(-8791026472627208192L)) + in
                                + decryptSite5(5, Long.reverse(2080072005783772678L) ^ Long.reverse(-8791026472627208192L)) + (in == 1 ? decryptSite6(
                                6,
                                Long.reverse(2080072005783772678L) ^ Long.reverse(-8791026472627208192L)
                        ) : decryptSite7(7, Long.reverse(-7287415219146859002L)))
                                + decryptSite8(8, Long.reverse(2080072005783772678L) ^ Long.reverse(-8791026472627208192L)),
                        0,
                        40,
                        20
                );
            }

            CountdownUnit[] units = CountdownUnit.values();
            String[] values = new String[units.length];
            for (int i = 0; i < units.length; i++) {
                values[i] = (useAltTimeout
                        ? units[i].formatLong(TimeUnit.MILLISECONDS, 2)
                        : units[i].formatShort(TimeUnit.MILLISECONDS, 2)) + decryptSite9(
                        9,
                        Long.reverse(-7287415219146859002L)
                );
            }

            player.sendMessage(String.format(messageFormat, (Object[]) values));
        } else {
            PendingLoginRegistry.pendingNames.remove(player.getName());
            taskFuture.reset();
        }
    }

    private static void loadEncryptedStrings() {
        try {
            long keyC = 6952326165183314744L;
            long key = keyC ^ 0x61f76c1a8e3289c8L;
            Cipher cipil = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << ((long) i * 8)) >>> 56);
            }
            cipil.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int combo = 1;
            int i = 0;
            while (i < combo) {
                switch (i) {
                    case 0:
                        _constantPool[0] = StringDecoder7.D("", (byte) 62, 68);
                        _constantPool[1] = StringDecoder7.E("", (byte) 62, 69);
                        _constantPool[2] = StringDecoder7.A("", (byte) 62, 65);
                        _constantPool[3] = StringDecoder7.B("", (byte) 62, 66);
                        _constantPool[4] = StringDecoder7.E("", (byte) 62, 69);
                        _constantPool[5] = StringDecoder7.B("", (byte) 62, 66);
                        _constantPool[6] = StringDecoder7.B("", (byte) 62, 66);
                        _constantPool[7] = StringDecoder7.D("", (byte) 62, 68);
                        _constantPool[8] = StringDecoder7.D("", (byte) 62, 68);
                        _constantPool[9] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    case 1:
                        _constantPool[0] = StringDecoder7.A("", (byte) 62, 65);
                        _constantPool[1] = StringDecoder7.A("", (byte) 62, 65);
                        _constantPool[2] = StringDecoder7.A("", (byte) 62, 65);
                        _constantPool[3] = StringDecoder7.A("", (byte) 62, 65);
                        _constantPool[4] = StringDecoder7.B("", (byte) 62, 66);
                        _constantPool[5] = StringDecoder7.D("", (byte) 62, 68);
                        _constantPool[6] = StringDecoder7.E("", (byte) 62, 69);
                        _constantPool[7] = StringDecoder7.F("", (byte) 62, 70);
                        _constantPool[8] = StringDecoder7.C("", (byte) 62, 67);
                        _constantPool[9] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    case 2:
                        _constantPool[0] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    case 4:
                        _constantPool[0] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    default:
                        break;
                }
                i++;
            }
        } catch (Throwable e) {
            throw LoginReminderTask.rethrow(e);
        }
    }

    // Bootstrap for the decryptSite call sites: links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String constantName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginReminderTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 13, 67), LoginReminderTask.class.getClassLoader()
                    )).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B(
                    "",
                    (byte) 13,
                    66
            ) + constantName + StringDecoder7.E("", (byte) 13, 69) + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    static {
        loadEncryptedStrings();
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);
        final LinkageError error;
        final Object value;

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

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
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
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
