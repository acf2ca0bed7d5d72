package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

@SuppressWarnings("unchecked")
public abstract class DelegatingWrapper implements DelegatingPlugin<Object>,
        PluginModule {

    // Indices and keys of the encrypted strings that toString() builds its text from.
    private static int separatorIndex = 0 >>> 101 | 0 << -101;
    private static long separatorKey = Long.reverse(-2322629783247742850L);
    private static long separatorKeyMask;
    private static int absentIndex;
    private static long absentKey;
    private static long absentKeyMask;
    private static int detailPrefixIndex;
    private static int detailPrefixIndexMask;
    private static long detailPrefixKey;
    private static int detailSuffixIndex;
    private static int detailSuffixIndexMask;
    private static long detailSuffixKey;
    private static int cacheSize;
    private static int encryptedSize;
    private static long cipherSeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    protected DelegatingPlugin<?> delegate;

    static {
        separatorKeyMask = Long.reverse(4035225266123964416L);
        absentIndex = Integer.reverse(Integer.MIN_VALUE);
        absentKey = Long.reverse(-2322629783247742850L);
        absentKeyMask = Long.reverse(4035225266123964416L);
        detailPrefixIndex = Integer.reverse(1073741824);
        detailPrefixIndexMask = -1 >>> 75 | -1 << ~75 + 1;
        detailPrefixKey = Long.reverse(-1746169030944319362L);
        detailSuffixIndex = Integer.reverse(-1073741824);
        detailSuffixIndexMask = Integer.reverse(-1);
        detailSuffixKey = Long.reverse(-1746169030944319362L);
        cacheSize = Integer.reverse(536870912);
        encryptedSize = Integer.reverse(536870912);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        loadEncryptedStrings();
    }

    @Generated
    public DelegatingWrapper() {
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 9086402682779476987L;
            long derivedKey = cipherSeed ^ 0x1c0ec01f4b449141L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (derivedKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                      new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int entry = 0; entry < count; entry++) {
                switch (entry) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    } case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    } case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    } case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    } default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DelegatingWrapper.class, new String(new byte[]{97},
                                                                                           StandardCharsets.UTF_8),
                                                       MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                                                                                                               (byte) 42,
                                                                                                               66),
                                                                                             DelegatingWrapper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70) + name +
                                               StringDecoder7.A("", (byte) 42, 65) + type.toString(), e);
        }
    }

    void setDelegate(DelegatingPlugin<?> delegate) {
        this.delegate = delegate;
    }

    @Override
    public <T> T unwrap() {
        return (T) this.delegate;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public TaskScheduler setEnabled(boolean value) {
        return this.delegate.setEnabled(value);
    }

    @Override
    public boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    @Override
    public CommandRegistry getCommandMap() {
        return this.delegate.getCommandMap();
    }

    @Override
    public Object getPlugin() {
        return this.delegate.getPlugin();
    }

    @Override
    public void registerCaches(CacheStore consumer, CacheStore... extra) {
        this.delegate.registerCaches(consumer, extra);
    }

    @Override
    public SessionState2 getResourceLoader() {
        return this.delegate.getResourceLoader();
    }

    @Override
    public PacketCodec getServer() {
        return this.delegate.getServer();
    }

    @Override
    public String getVersionName() {
        return this.delegate.getVersionName();
    }

    @Override
    public String getPrefix() {
        return this.delegate.getPrefix();
    }

    @Override
    public DelegateContext getDelegate() {
        return this.delegate.getDelegate();
    }

    @Override
    public void registerCommands(CommandHandler<?> consumer, CommandHandler<?>... extra) {
        this.delegate.registerCommands(consumer, extra);
    }

    @Override
    public AccountService getSettings() {
        return this.delegate.getSettings();
    }

    @Override
    public Object getOption(int index) {
        return this.delegate.getOption(index);
    }

    @Override
    public void reload() {
        this.delegate.reload();
    }

    @Override
    public File getFile() {
        return this.delegate.getFile();
    }

    public AccountHandler[] getAccounts() {
        return this.getSettings().getHandlers();
    }

    public void onReload() {
    }

    public void onClose() {
    }

    @Override
    public <T extends DelegatingWrapper> T self() {
        return (T) this;
    }

    @Override
    public String toString() {
        return this.delegate.getVersionName() +
                separatorText(separatorIndex, separatorKey ^ separatorKeyMask) + this.delegate
                .getPrefix() + (this.delegate
                                        .getRegistry() == null ? absentText(absentIndex, absentKey ^ absentKeyMask) : detailPrefixText(detailPrefixIndex & detailPrefixIndexMask,
                                                                                                               detailPrefixKey) +
                                                                                                   this.delegate
                                                                                                           .getRegistry()
                                                                                                           .getName() +
                                                                                                   detailSuffixText(detailSuffixIndex & detailSuffixIndexMask,
                                                                                                                       detailSuffixKey));
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x1cL ^ 0x1c0ec01f4b449141L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            byte[] keyBytes;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyBytes = new byte[8];
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 123, 69));
            }

            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (derivedKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder()
                                                                   .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) result = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) result = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) result = new NoSuchFieldError(cause.getMessage());
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static String separatorText(int index, long key) {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
            if (linked == null) {
                    try {
                            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                    } catch (LinkageError linkageError) {
                            linked = CallSiteLinkage.keep(0, null, linkageError);
                    }
            }
            try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            } catch (Throwable throwable) {
                    throw CallSiteLinkage.<RuntimeException>pass(throwable);
            }
    }

    private static MethodHandle bootstrapHandle() {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
            if (linked == null) {
                    try {
                            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DelegatingWrapper.class, "", bootstrapType()), null);
                    } catch (ReflectiveOperationException cause) {
                            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
                    } catch (LinkageError linkageError) {
                            linked = CallSiteLinkage.keep(1, null, linkageError);
                    }
            }
            return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
            Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class};
            return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringType() {
            Class<?>[] parameterTypes = new Class<?>[]{int.class,long.class};
            return MethodType.methodType(String.class, parameterTypes);
    }

    private static String absentText(int index, long key) {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
            if (linked == null) {
                    try {
                            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                    } catch (LinkageError linkageError) {
                            linked = CallSiteLinkage.keep(2, null, linkageError);
                    }
            }
            try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            } catch (Throwable throwable) {
                    throw CallSiteLinkage.<RuntimeException>pass(throwable);
            }
    }

    private static String detailPrefixText(int index, long key) {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
            if (linked == null) {
                    try {
                            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                    } catch (LinkageError linkageError) {
                            linked = CallSiteLinkage.keep(3, null, linkageError);
                    }
            }
            try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            } catch (Throwable throwable) {
                    throw CallSiteLinkage.<RuntimeException>pass(throwable);
            }
    }

    private static String detailSuffixText(int index, long key) {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
            if (linked == null) {
                    try {
                            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
                    } catch (LinkageError linkageError) {
                            linked = CallSiteLinkage.keep(4, null, linkageError);
                    }
            }
            try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            } catch (Throwable throwable) {
                    throw CallSiteLinkage.<RuntimeException>pass(throwable);
            }
    }
}
