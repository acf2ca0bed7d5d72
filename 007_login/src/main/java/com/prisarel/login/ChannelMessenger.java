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

public class ChannelMessenger extends AbstractAccessChecker<BungeeLoginPlugin> {

    public ChannelMessenger(BungeeLoginPlugin context) {
        super(context);
    }

    @Override
    public void register(Object channel, Object listener) {
        if (listener != null && !(listener instanceof PluginListenerRegistrar)) {
            throw new IllegalArgumentException(siteCallB(seedB, keyA ^ keyB) + listener.getClass().getCanonicalName());
        }
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(siteCallC(offsetA, keyC ^ keyD));
        }
        this.context.getPlugin().getProxy().registerChannel((String)channel);
        if (listener != null) {
            this.context.registerListeners((BungeeEventListener)listener, new BungeeEventListener[index]);
        }
    }

    @Override
    public void registerChannel(Object channel) {
        this.register(channel, null);
    }

    @Override
    public void unregisterChannel(Object channel) {
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(siteCallA(offsetB, keyE));
        }
        this.context.getPlugin().getProxy().unregisterChannel((String)channel);
    }

    private static int seedB = Integer.reverse(0);
    private static long seedC = 3337271346946348959L;
    private static long keyA = Long.reverse(-438595721542104460L);
    private static long keyB = Long.reverse(-864691128455135232L);
    private static long keyC = Long.reverse(-438595721542104460L);
    private static long keyD = Long.reverse(-864691128455135232L);
    private static int offsetA = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
    private static int offsetB = (1048576 >>> 51 | 1048576 << -51) & ~0;
    private static int sizeCache = Integer.reverse(-1073741824);
    private static int sizeTable = 6144 >>> 43 | 6144 << -43;
    private static int index = Integer.reverse(0);
    private static long keyE = Long.reverse(1002556159216454260L);

    private static String[] decryptedStrings = new String[sizeCache];
    private static String[] encryptedStrings = new String[sizeTable];

    // Decrypts the table entry at the given slot once and caches the result.
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x2fL ^ 0xbf3e4f70f54210e7L;
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    // Fills the encrypted string table.
    static {
        try {
            long key = seedC ^ 0xbf3e4f70f54210e7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                }
            }
        } catch (Throwable t) {
            throw throwIllegalState(t);
        }
    }

    private static String siteCallA(int offset, long key) {
        CallLinkage site = CallLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                site = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String siteCallB(int offset, long key) {
        CallLinkage site = CallLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                site = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String siteCallC(int offset, long key) {
        CallLinkage site = CallLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                site = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(offset, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 98, 65), ChannelMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 98, 69) + name + StringDecoder7.C("", (byte) 98, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException throwIllegalState(Throwable t) throws T {
        throw (T)t;
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage site = CallLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelMessenger.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                site = CallLinkage.keep(1, null, CallLinkage.failure(error));
            }
            catch (LinkageError error) {
                site = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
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
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
