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

public abstract class DelegatingAccount implements PluginAccessor<Object>, ValueProvider3 {

    private static String[] decodedStrings;
    private static int tailSeedB;
    private static int tableSize;
    private static long closeMaskHigh;
    private static int valueSeedB;
    private static int stringCount;
    private static long cipherKeySeed;
    private static String[] encodedStrings;
    private static int openSeed = 0 >>> 155 | 0 << -155;
    private static long tailMask;
    private static int valueSeedA;
    protected PluginAccessor<?> delegate;
    private static int tailSeedA;
    private static long valueMask;
    private static long openMask = Long.reverse(8060473829065405678L);
    private static long closeMaskLow;
    private static int closeSeed;

    public void onEnable() {
    }

    @Override
    public String toString() {
        return this.delegate.getName() + linkedDecrypt0(openSeed, openMask) + this.delegate.getVersion() + (this.delegate.getConfig() == null ? linkedDecrypt1(closeSeed, closeMaskHigh ^ closeMaskLow) : linkedDecrypt2(valueSeedA & valueSeedB, valueMask) + this.delegate.getConfig().describe() + linkedDecrypt3(tailSeedA & tailSeedB, tailMask));
    }

    public void onDisable() {
    }

    public void onReload() {
    }

    public PluginInfo2[] getEntries() {
        return this.getLogger().getListeners();
    }

    @Override
    public LoginModule getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    @Override
    public PacketCodec getSettings() {
        return this.delegate.getSettings();
    }

    // Decrypts and caches the string at the given index; resolved by name from c(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x58L ^ 0x2668015fa2d9b03cL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance((String)new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance((String)new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)99, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int step = 1;
            while (step < 8) {
                keyBytes[step] = (byte)(key << step * 8 >>> 56);
                ++step;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DelegatingAccount.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public <T> T getValue() {
        return (T)this.delegate;
    }

    private static void initStrings() {
        try {
            cipherKeySeed = 8587629344479853486L;
            long key = cipherKeySeed ^ 0x2668015fa2d9b03cL;
            Cipher cipher = Cipher.getInstance((String)new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance((String)new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int step = 1;
            while (step < 8) {
                keyBytes[step] = (byte)(key << step * 8 >>> 56);
                ++step;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            step = 0;
            while (step < steps) {
                switch (step) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)105, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte)105, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte)105, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte)105, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)105, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte)105, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte)105, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte)105, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)105, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)105, 66);
                    }
                }
                ++step;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void send(ChannelPayload channelPayload, ChannelPayload ... channelPayloadArray) {
        this.delegate.send(channelPayload, channelPayloadArray);
    }

    @Override
    public Object getPlugin() {
        return this.delegate.getPlugin();
    }

    public void onStop() {
    }

    @Override
    public void reload() {
        this.delegate.reload();
    }

    void attachTo(PluginAccessor<?> pluginAccessor) {
        this.delegate = pluginAccessor;
    }

    @Override
    public MessageLogger getDelegate() {
        return this.delegate.getDelegate();
    }

    @Override
    public <T extends DelegatingAccount> T getSender() {
        return (T)this;
    }

    @Override
    public MessageSink getHandle() {
        return this.delegate.getHandle();
    }

    @Override
    public Object getEntry(int index) {
        return this.delegate.getEntry(index);
    }

    @Override
    public EncodedSettings getSender2() {
        return this.delegate.getSender2();
    }

    // Bootstrap linking call sites to a(int, long); resolved by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DelegatingAccount.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)105, 65), DelegatingAccount.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)105, 66) + name + StringDecoder7.D("", (byte)105, 68) + type.toString(), exception);
        }
    }

    @Override
    public String getVersion() {
        return this.delegate.getVersion();
    }

    @Generated
    public DelegatingAccount() {
    }

    @Override
    public void register(AbstractCommandDispatcher<?> abstractCommandDispatcher, AbstractCommandDispatcher<?> ... abstractCommandDispatcherArray) {
        this.delegate.register(abstractCommandDispatcher, abstractCommandDispatcherArray);
    }

    @Override
    public TaskScheduler setEnabled(boolean enabled) {
        return this.delegate.setEnabled(enabled);
    }

    @Override
    public File getDataFolder() {
        return this.delegate.getDataFolder();
    }

    @Override
    public boolean isLoaded() {
        return this.delegate.isLoaded();
    }

    static {
        closeSeed = Integer.reverse(Integer.MIN_VALUE);
        closeMaskHigh = Long.reverse(8492819393292973294L);
        closeMaskLow = Long.reverse(1873497444986126336L);
        valueSeedA = 2097152 >>> 180 | 2097152 << -180;
        valueSeedB = Integer.reverse(-1);
        valueMask = Long.reverse(8060473829065405678L);
        tailSeedA = (12 >>> 194 | 12 << -194) & ~0;
        tailSeedB = -1 >>> 171 | -1 << -171;
        tailMask = Long.reverse(8060473829065405678L);
        stringCount = 128 >>> 229 | 128 << -229;
        tableSize = 128 >>> 37 | 128 << -37;
        DelegatingAccount.decodedStrings = new String[stringCount];
        DelegatingAccount.encodedStrings = new String[tableSize];
        DelegatingAccount.initStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String linkedDecrypt0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(DelegatingAccount.bootstrapHandle(), MethodHandles.lookup(), "", DelegatingAccount.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DelegatingAccount.class, "", DelegatingAccount.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String linkedDecrypt1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(DelegatingAccount.bootstrapHandle(), MethodHandles.lookup(), "", DelegatingAccount.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedDecrypt2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(DelegatingAccount.bootstrapHandle(), MethodHandles.lookup(), "", DelegatingAccount.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedDecrypt3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(DelegatingAccount.bootstrapHandle(), MethodHandles.lookup(), "", DelegatingAccount.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds a linked call site or the linkage error per slot
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object callSite = methodHandle.invokeWithArguments(objectArray);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            cells = new AtomicReferenceArray(5);
        }
    }
}
