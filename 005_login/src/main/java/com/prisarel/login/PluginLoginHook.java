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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@SuppressWarnings("unchecked")
public class PluginLoginHook implements ValueProvider, SessionHandle {

    private final nLoginBukkit plugin;
    private NpcChecker loginState;

    private static long keyHigh;
    private static int keyLow;
    private static long seedHigh;
    private static int settingsIndex = Integer.reverse(0);
    private static int stringIndex;
    private static long seedLow;
    private static int lengthKey;
    private static long tableSeed = Long.reverse(9190004604206168114L);
    // Base64 ciphertext of each entry
    private static String[] encodedStrings;
    // Decrypted entries, filled on first use
    private static String[] decodedStrings;
    private static long cipherKey;
    private static int tableSize;

    static {
        lengthKey = 134217728 >>> 155 | 134217728 << -155;
        seedHigh = Long.reverse(9190004604206168114L);
        keyLow = Integer.reverse(1073741824);
        keyHigh = Long.reverse(-8536163529124104142L);
        seedLow = Long.reverse(-720575940379279360L);
        tableSize = Integer.reverse(-1073741824);
        stringIndex = Integer.reverse(-1073741824);
        decodedStrings = new String[tableSize];
        encodedStrings = new String[stringIndex];
        initCipherTables();
    }

    @Override
    public void handleServerEvent(PluginHost2 pluginHost2, boolean bl) {
        hookLoginPlugin();
    }

    @Override
    public NpcChecker provide() {
        return this.loginState;
    }

    // Bootstrap that links call sites to the static method "a" below
    private static Object bootstrapStatic(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginLoginHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 125, 67), PluginLoginHook.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65) + s + StringDecoder7.E("", (byte) 125, 69) + methodType.toString(), ex);
        }
    }

    private static void initCipherTables() {
        try {
            cipherKey = 5484706724821504401L;
            long n = cipherKey ^ 0x2c23672c57bdbe1L;
            final Cipher instance = Cipher.getInstance("");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("");
            final byte[] b = new byte[ 8 ];
            b[ 0 ] = (byte) (n >>> 56);
            for (int i = 1; i < 8; ++i) {
                b[ i ] = (byte) (n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[ 8 ]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        encodedStrings[ 0 ] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[ 1 ] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[ 2 ] = StringDecoder7.A("", (byte) 82, 65);
                        continue;
                    }
                    case 1: {
                        encodedStrings[ 0 ] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[ 1 ] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[ 2 ] = StringDecoder7.A("", (byte) 82, 65);
                        continue;
                    }
                    case 2: {
                        encodedStrings[ 0 ] = StringDecoder7.E("", (byte) 82, 69);
                        continue;
                    }
                    case 4: {
                        encodedStrings[ 0 ] = StringDecoder7.C("", (byte) 82, 67);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public StepState getMessageStore() {
        throw new UnsupportedOperationException(stringSite0(lengthKey, seedHigh));
    }

    // Looked up by name from bootstrapStatic; decrypts entry n once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long n2 = 0x6fL ^ 0x2c23672c57bdbe1L;
        n2 ^= l;
        if (decodedStrings[ n ] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance("");
                instance2 = SecretKeyFactory.getInstance("");
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69));
            }
            final byte[] b = new byte[ 8 ];
            b[ 0 ] = (byte) (n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                b[ i ] = (byte) (n2 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[ 8 ]));
            decodedStrings[ n ] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[ n ])), StandardCharsets.UTF_8);
        }
        return decodedStrings[ n ];
    }

    @Override
    public SessionState getSettingsStore() {
        throw new UnsupportedOperationException(stringSite1(keyLow, keyHigh ^ seedLow));
    }

    @Override
    public void onDisable() {
    }

    @Override
    public void hookLoginPlugin() {
        if (plugin.getFacade().getPluginManager().getPlugin(stringSite2(settingsIndex, tableSeed)) != null) {
            this.loginState = new NpcChecker();
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(1,
                        MethodHandles.lookup().findStatic(PluginLoginHook.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.store(1, null, CallSiteCell.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.store(1, null, error);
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

    private static String stringSite1(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    private static final class CallSiteCell
    {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        // First stored result for a cell wins
        static CallSiteCell store(final int cell, final Object value, final LinkageError error)
        {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get()
        {
            if (error != null) throw error;
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments)
        {
            try
            {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error)
            {
                throw error;
            } catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments)
        {
            try
            {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error)
            {
                throw error;
            } catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        public static LinkageError toError(final ReflectiveOperationException reflectiveOperationException)
        {
            if (reflectiveOperationException.getCause() instanceof LinkageError)
            {
                return (LinkageError) reflectiveOperationException.getCause();
            } else
            {
                LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
                return linkageError;
            }

        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T
        {
            throw (T) throwable;
        }
    }

}
