package com.prisarel.login;

import java.io.File;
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

public class DelegatingWrapper implements ValueProvider3, BungeePluginWrapper<Object> {

    protected BungeePluginWrapper<?> delegate;

    @Generated
    public DelegatingWrapper() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends DelegatingWrapper> T getPluginData() {
        return (T) this;
    }

    @Override
    public File getFile() {
        return delegate.getFile();
    }

    @Override
    public PayloadCodec getProxyData() {
        return delegate.getProxyData();
    }

    @Override
    public CallSiteStrings getDelegate() {
        return delegate.getDelegate();
    }

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    public PluginInfo3[] getEntries() {
        return delegate.getScheduler().getEntries();
    }

    @Override
    public AuthManager getScheduler() {
        return delegate.getScheduler();
    }

    @Override
    public void addCallbacks(ObjectListener callback, ObjectListener... callbacks) {
        delegate.addCallbacks(callback, callbacks);
    }

    void setDelegate(BungeePluginWrapper<?> delegate) {
        this.delegate = delegate;
    }

    @Override
    public AppLogger getCommands() {
        return delegate.getCommands();
    }

    @Override
    public SessionInfo getLogger() {
        return delegate.getLogger();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    public void onReload() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onTick() {
    }

    @Override
    public Object getValue(int id) {
        return delegate.getValue(id);
    }

    @Override
    public Object getPlugin() {
        return delegate.getPlugin();
    }

    @Override
    public SchedulerApi setEnabled(boolean enabled) {
        return delegate.setEnabled(enabled);
    }

    @Override
    public <T> T getValue() {
        return (T) delegate;
    }

    @Override
    public void addCommandDelegates(CommandDelegate<?> command, CommandDelegate<?>... commands) {
        delegate.addCommandDelegates(command, commands);
    }

    @Override
    public String toString() {
        return delegate.getVersion()
                + callSite0(maskA & maskB, keyD) + delegate.getName()
                + (delegate.listener() == null ? callSite1(maskE & maskF, keyG) :
                        callSite2(maskH & flagI, keyJ) + delegate.listener().getLabel()
                        + callSite3(maskK, keyL ^ keyM));
    }

    /**
     * Caches a linked value (call site or method handle) or the error raised while linking it.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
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
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // binds the string decoder "a"
            return new MutableCallSite(caller.findStatic(DelegatingWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 113, 68), DelegatingWrapper.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 113, 65) + name + StringDecoder7.D("", (byte) 113, 68) + type.toString(), exception);
        }
    }

    private static int flagI;
    private static long keyJ;
    private static long keyD;
    private static String[] decodedStrings;
    private static int maskB;
    private static int maskE;
    private static int maskH;
    private static long keyC;
    private static long keyL;
    private static long keyM;
    private static long keyG;
    private static int sizeN;
    private static int maskF;
    private static int sizeO;
    private static int maskA = 0 >>> 61 | 0 << ~61 + 1;
    private static String[] encodedStrings;
    private static int maskK;

    static {
        maskB = Integer.reverse(-1);
        keyD = Long.reverse(2177006445720740366L);
        maskE = 16777216 >>> 152 | 16777216 << ~152 + 1;
        maskF = -1 >>> 27 | -1 << -27;
        keyG = Long.reverse(2177006445720740366L);
        maskH = Integer.reverse(1073741824);
        flagI = Integer.reverse(-1);
        keyJ = Long.reverse(2177006445720740366L);
        maskK = Integer.reverse(-1073741824);
        keyL = Long.reverse(-1858218820403224050L);
        keyM = Long.reverse(-576460752303423488L);
        sizeN = Integer.reverse(536870912);
        sizeO = Integer.MIN_VALUE >>> 61 | Integer.MIN_VALUE << -61;
        decodedStrings = new String[sizeN];
        encodedStrings = new String[sizeO];
        initStrings();
    }

    private static String callSite0(int i, long j) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DelegatingWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String callSite1(int i, long j) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite2(int i, long j) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite3(int i, long j) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String a(int i, long j)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {

        long j2 = j ^ 0x1F;
        j2 ^= 0x60a373f86990e1d2L;
        if (decodedStrings[i] != null) {
            return decodedStrings[i];
        }
        Cipher c;
        SecretKeyFactory factory;
        try {
            c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 56, 68));
        }
        byte[] arrbtys = new byte[8];
        arrbtys[0] = (byte) (j2 >>> 56);
        int i2 = 1;
        while (i2 < 8) {
            arrbtys[i2] = (byte) (j2 << i2 * 8 >>> 56);
            ++i2;
        }
        c.init(2, factory.generateSecret(new DESKeySpec(arrbtys)), new IvParameterSpec(new byte[8]));
        decodedStrings[i] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        return decodedStrings[i];
    }

    private static void initStrings() {
        keyC = 8090109249522396263L;
        long j2 = keyC ^ 0x60a373f86990e1d2L;
        try {
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrbtys = new byte[8];
            arrbtys[0] = (byte) (j2 >>> 56);
            int i2 = 1;
            while (i2 < 8) {
                arrbtys[i2] = (byte) (j2 << i2 * 8 >>> 56);
                ++i2;
            }
            c.init(2, factory.generateSecret(new DESKeySpec(arrbtys)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 63, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 63, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 63, 70);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 63, 67);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 63, 68);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 63, 70);
                        continue;
                    }
                }
            }
        } catch (Throwable i) {
            throw rethrow(i);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
