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

public abstract class ProxyPlayer implements PluginFacade<Object>, ValueProvider {

    @Override
    public void send(CommandModule<?> m, CommandModule<?>... commandModules) {
        this.delegate.send(m, commandModules);
    }

    @Override
    public String toString() {
        return delegate.getPluginName() + separatorSite(separatorIndex & separatorIndexMask, separatorKey)
                + delegate.getVersion()
                + (delegate.getAttachment() == null ? absentSite(absentIndex, absentKey)
                        : attachedSite(attachedIndex, attachedKey) + delegate.getAttachment().describe()
                                + closingSite(closingIndex, closingKey ^ closingKeyMask));
    }

    void setDelegate(PluginFacade<?> delegate) { this.delegate = delegate; }

    @Override
    public boolean isReady() { return this.delegate.isReady(); }

    @Override
    public Object getPlugin() { return this.delegate.getPlugin(); }

    @Override
    public AuthHandler2 getPluginLoader() { return this.delegate.getPluginLoader(); }

    @Override
    public String getPluginName() { return this.delegate.getPluginName(); }

    @Override
    public String getVersion() { return this.delegate.getVersion(); }

    @Override
    public AuthMessages getConfigFile() { return this.delegate.getConfigFile(); }

    @Override
    public AuthLogger getPluginSettings() { return this.delegate.getPluginSettings(); }

    @Override
    public File getPluginFile() { return this.delegate.getPluginFile(); }

    @Override
    public void reload() { this.delegate.reload(); }

    @Override
    public PayloadCodec getPluginScheduler() { return this.delegate.getPluginScheduler(); }

    public PluginDescriptor2[] getSlots() { return this.getPluginLoader().getHandlers(); }

    @Override
    public Object getPluginObject(int index) { return this.delegate.getPluginObject(index); }

    /**
     * Returns the delegate as the requested type.
     */
    @Override
    public <T> T unwrap() { return (T) delegate; }

    /**
     * Returns this instance as the requested type.
     */
    @Override
    public <T extends ProxyPlayer> T getPluginServer() { return (T)this; }

    @Override
    public CallSiteStringDecoder getDelegate() { return this.delegate.getDelegate(); }

    @Override
    public TaskScheduler setEnabled(boolean enable) { return this.delegate.setEnabled(enable); }

    public void onInit() {}
    public void onStart() {}
    public void onStop() {}
    public void onReload() {}

    @Override
    public void dispatch(ObjectListener resultCallback, ObjectListener... otherResultCallbacks) {
        this.delegate.dispatch(resultCallback, otherResultCallbacks);
    }

    @Generated
    public ProxyPlayer() {}

    protected PluginFacade<?> delegate;

    private static int separatorIndex = (0 >>> 228 | 0 << -228) & ~0;
    private static int closingIndex;
    private static int bufferSize;
    private static long closingKeyMask;
    private static int absentIndex;
    private static long absentKey;
    private static int separatorIndexMask = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
    private static int fldCount;
    private static String[] yBuffer;
    private static long codeConstant;
    private static String[] fld;
    private static int attachedIndex;
    private static long closingKey;
    private static long attachedKey;
    private static long separatorKey = Long.reverse(2568389729876221256L);

    static {
        absentIndex = Integer.reverse(Integer.MIN_VALUE);
        absentKey = Long.reverse(2568389729876221256L);
        attachedIndex = (536870912 >>> 92 | 536870912 << -92) & ~0;
        attachedKey = Long.reverse(2568389729876221256L);
        closingIndex = Integer.reverse(-1073741824);
        closingKey = Long.reverse(-7519673435433689784L);
        closingKeyMask = Long.reverse(-5476377146882523136L);
        bufferSize = Integer.reverse(536870912);
        fldCount = (Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << ~221 + 1) & ~0;
        yBuffer = new String[bufferSize];
        fld = new String[fldCount];

        initStrings();
    }

    /**
     * Decrypts string.
     */
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long key = seed ^ 0x2dL ^ 0x7362b19960412fe7L;
        if (null == yBuffer[index]) {
            Cipher des;
            SecretKeyFactory skf;
            try {
                des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 90, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            yBuffer[index] = new String(des.doFinal(Base64.getDecoder().decode(fld[index])), StandardCharsets.UTF_8);
        }
        return yBuffer[index];
    }

    /**
     * Fills the encrypted string table.
     */
    private static void initStrings() {
        try {
            codeConstant = 1349127634902263273L;
            long key = codeConstant ^ 0x7362b19960412fe7L;
            Cipher des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory f =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            des.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int stringIndex = 0; stringIndex < 1; stringIndex++) {
                switch (stringIndex) {
                    case 0:
                        fld[0] = StringDecoder7.D("", (byte) 88, 68);
                        fld[1] = StringDecoder7.F("", (byte) 88, 70);
                        fld[2] = StringDecoder7.E("", (byte) 88, 69);
                        fld[3] = StringDecoder7.C("", (byte) 88, 67);
                        break;
                    case 1:
                        fld[0] = StringDecoder7.B("", (byte) 88, 66);
                        fld[1] = StringDecoder7.B("", (byte) 88, 66);
                        fld[2] = StringDecoder7.D("", (byte) 88, 68);
                        fld[3] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    case 2:
                        fld[0] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    case 4:
                        fld[0] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites; binds them to the static method {@code a}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(ProxyPlayer.class,
                    new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 89, 66),
                            ProxyPlayer.class.getClassLoader())).asType(type));
            return mutableCallSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 89, 67) + name
                    + StringDecoder7.B("", (byte) 89, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each site links its call site once, then invokes it with a string index and key.
    private static String separatorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup().findStatic(ProxyPlayer.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String absentSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String attachedSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String closingSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Holds a linked value or the linkage error for each slot.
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
