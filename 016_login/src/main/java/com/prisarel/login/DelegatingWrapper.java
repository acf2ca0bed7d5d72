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

public class DelegatingWrapper implements ValueSupplier3, PluginHost<Object> {

    protected PluginHost<?> delegate;

    @Override
    public CallSiteLinks getCallSiteLinks() {
        return delegate.getCallSiteLinks();
    }

    public DataFolderProvider[] getDataFolderProviders() {
        return delegate.getLoginBackend().getDataFolderProviders();
    }

    public void close() {}

    public void flush() {}

    public void reset() {}

    public void refresh() {}

    @Override
    public <T> T getDelegate() {
        return (T) delegate;
    }

    void setDelegate(PluginHost<?> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addListeners(Callback4 listener, Callback4... objectCallbacks) {
        delegate.addListeners(listener, objectCallbacks);
    }

    @Override
    public void registerCommands(AbstractCommand<?> command, AbstractCommand<?>... commands) {
        delegate.registerCommands(command, commands);
    }

    @Override
    public <T extends DelegatingWrapper> T getWrapper() {
        return (T) this;
    }

    @Override
    public File getDataFolder() {
        return delegate.getDataFolder();
    }

    @Override
    public Object getHandle() {
        return delegate.getHandle();
    }

    @Override
    public LoginBackend getLoginBackend() {
        return delegate.getLoginBackend();
    }

    @Override
    public TaskScheduler getScheduler() {
        return delegate.getScheduler();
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
    public FrameCodec getFrameCodec() {
        return delegate.getFrameCodec();
    }

    @Override
    public DecodedMessage getDecodedMessage() {
        return delegate.getDecodedMessage();
    }

    @Override
    public void update() {
        delegate.update();
    }

    @Override
    public ConsoleLogger getConsoleLogger() {
        return delegate.getConsoleLogger();
    }

    @Override
    public String toString() {
        return delegate.getName() + middlePartSite(middleSlot, middleKey ^ middleMask) + delegate.getVersion()
                + (delegate.getLinked() == null ? absentPartSite(absentSlot & absentSlotMask, absentKey)
                        : innerLeadSite(innerLeadSlot, innerLeadKey ^ innerLeadMask) + delegate.getLinked().getLabel()
                                + innerTrailSite(innerTrailSlot, innerTrailKey));
    }

    @Override
    public Object getValue(int key) {
        return delegate.getValue(key);
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    private static int absentSlotMask;

    private static long innerLeadKey;

    private static long middleMask;

    private static int middleSlot = Integer.reverse(0);

    private static long innerLeadMask;

    private static int innerLeadSlot;

    private static long innerTrailKey;

    private static int encryptedTableSize;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static int innerTrailSlot;

    private static int decryptedCacheSize;

    private static int absentSlot;

    private static long middleKey = Long.reverse(-8645960407647432915L);

    private static long absentKey;

    private static long tableSeed;

    static {
        middleMask = Long.reverse(576460752303423488L);
        absentSlot = Integer.reverse(Integer.MIN_VALUE);
        absentSlotMask = -1 >>> 229 | -1 << ~229 + 1;
        absentKey = Long.reverse(-9222421159950856403L);
        innerLeadSlot = Integer.reverse(1073741824);
        innerLeadKey = Long.reverse(-8645960407647432915L);
        innerLeadMask = Long.reverse(576460752303423488L);
        innerTrailSlot = (49152 >>> 238 | 49152 << -238) & ~0;
        innerTrailKey = Long.reverse(-9222421159950856403L);
        decryptedCacheSize = Integer.reverse(536870912);
        encryptedTableSize = 131072 >>> 207 | 131072 << -207;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            tableSeed = -5408075404923191279L;
            long key = tableSeed ^ 0xf74ad6afbfe6a9eeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that binds the string call sites to the static decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DelegatingWrapper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 12, 67), DelegatingWrapper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 12, 66) + name + StringDecoder7.C("", (byte) 12, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the table entry at the given slot once and caches the result
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x10L ^ 0xf74ad6afbfe6a9eeL;
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 0, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (derivedKey << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String middlePartSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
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
                        .findStatic(DelegatingWrapper.class, "", bootstrapType()),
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

    private static String absentPartSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String innerLeadSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String innerTrailSite(int slot, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved call sites and handles, cached per cell together with any linkage failure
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
