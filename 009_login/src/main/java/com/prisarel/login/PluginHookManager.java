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

import lombok.Generated;

import org.bukkit.plugin.PluginManager;

public class PluginHookManager implements AuthSession, LocationHolder {
    private static long keyPartC;
    private static long keyPartA;
    private static long keyPartG;
    private AuthGate activeHook;
    private final nLoginBukkit plugin;
    private static int maskB;
    private static int cacheSize;
    private static long counter;
    private static int tableSize;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private CitizensNpcDetector essentialsHook;
    private static long seedA;
    private static int seedB;
    private static int offsetB;
    private static long keyPartB;
    private static int maskA;
    private static long keyPartH;
    private static long keyPartF;
    private static int offsetA;
    private static long keyPartE;
    private SecureMessenger listenerHook;
    private static int seedC;
    private static int maskC;
    private static long keyPartI;
    private static int offsetC;
    private DiscordLinkLookup placeholderHook;

    static {
        seedC = Integer.reverse(0);
        seedA = Long.reverse(-3908622777661267314L);
        seedB = Integer.reverse(-2147483648);
        maskB = 16777216 >>> 246 | 16777216 << -246;
        maskC = Integer.reverse(-1);
        offsetB = 98304 >>> 111 | 98304 << -111;
        maskA = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        keyPartA = Long.reverse(-6790926539178384754L);
        keyPartB = Long.reverse(7493989779944505344L);
        offsetA = 67108864 >>> 217 | 67108864 << ~217 + 1;
        keyPartC = Long.reverse(-6790926539178384754L);
        keyPartE = Long.reverse(7493989779944505344L);
        keyPartF = Long.reverse(-3908622777661267314L);
        keyPartG = Long.reverse(-3908622777661267314L);
        keyPartH = Long.reverse(-6790926539178384754L);
        keyPartI = Long.reverse(7493989779944505344L);
        offsetC = Integer.reverse(-1610612736);
        cacheSize = Integer.reverse(1610612736);
        tableSize = 6 >>> 32 | 6 << -32;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        decryptStrings();
    }

    @Override
    public void reload() {
        if (listenerHook != null) {
            plugin.getCore().unregisterListener(lookupString0(offsetC, keyPartH ^ keyPartI));
        }
        activeHook = null;
    }

    @Override
    @Generated
    public SecureMessenger getSettings() {
        return listenerHook;
    }

    @Override
    @Generated
    public AuthGate getCommands() {
        return activeHook;
    }

    @Generated
    public DiscordLinkLookup getPlaceholderHook() {
        return placeholderHook;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup callerClass, String lookup, MethodType lookupType) {
        try {
            return new MutableCallSite(callerClass.findStatic(PluginHookManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte)49, 70), PluginHookManager.class.getClassLoader())).asType(lookupType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("",(byte)49, 67) + lookup + StringDecoder7.D("",(byte)49, 68) + lookupType.toString(), exception);
        }
    }

    // Prepares the string cipher and fills the table of encrypted strings.
    private static void decryptStrings() {
        try {
            counter = 8162772157027550085L;
            int loopSize0;
            long secondCount = counter ^ 0x79868c6c051b2be7L;
            loopSize0 = 1;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] pbeKeySpecKey = new byte[8];
            pbeKeySpecKey[0] = (byte)(secondCount >>> 56);
            int i = 1;
            while (i < 8) {
                pbeKeySpecKey[i] = (byte) (secondCount << i * 8 >>> 56);
                ++i;
            }
            instance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(pbeKeySpecKey)), new IvParameterSpec(new byte[8]));
            int loopIndex0 = 0;
            while (loopIndex0 < loopSize0) {
                switch (loopIndex0) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)26, 65);
                        encryptedStrings[1] = StringDecoder7.B("",(byte)26, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)26, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 26, 69);
                    }
                }
                ++loopIndex0;
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    @Override
    public void onReady(PluginContext paramPluginContext, boolean lookupException) {
        setupHooks();
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int lookupIndex, long lookupKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secondCount = lookupKey ^ 22L ^ 0x79868c6c051b2be7L;
        Cipher instance = null;
        SecretKeyFactory secretKeyFactory = null;
        if (decryptedStrings[lookupIndex] == null) {
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception encryptionException) {
                throw new RuntimeException(StringDecoder7.C("", (byte)100, 67));
            }
            byte[] pbeKeySpecKey = new byte[8];
            pbeKeySpecKey[0] = (byte) (secondCount >>> 56);
            int i = 1;
            while (i < 8) {
                pbeKeySpecKey[i] = (byte) (secondCount << i * 8 >>> 56);
                ++i;
            }
            instance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(pbeKeySpecKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[lookupIndex] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[lookupIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[lookupIndex];
    }

    @Override
    @Generated
    public CitizensNpcDetector getLocation() {
        return essentialsHook;
    }

    @Override
    public void setupHooks() {
        PluginContext pluginContext = plugin.getSettings2();
        PluginManager pluginManager = plugin.getServer2().getPluginManager();
        if (pluginManager.getPlugin(lookupString1(seedC, seedA)) != null) {
            essentialsHook = new CitizensNpcDetector();
        }
        if (pluginManager.getPlugin(lookupString2(seedB, keyPartA ^ keyPartB)) != null) {
            placeholderHook = new DiscordLinkLookup();
        }
        if (pluginManager.getPlugin(lookupString3(offsetA, keyPartC ^ keyPartE)) != null) {
            activeHook = new FloodgateBridge(pluginContext);
        } else if (pluginManager.getPlugin(lookupString4(offsetB & maskA, keyPartF)) != null) {
            activeHook = new BedrockPlayerCheck();
        } else {
            activeHook = null;
        }
        if (listenerHook == null) {
            listenerHook = new SecureMessenger(pluginContext);
            ChannelMessageListener playerChannelListener = new ChannelMessageListener(plugin, listenerHook);
            plugin.getCore().registerListener(lookupString5(maskB & maskC, keyPartG), playerChannelListener);
        }
    }

    @Generated
    public PluginHookManager(nLoginBukkit paramnLoginBukkit) {
        plugin = paramnLoginBukkit;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
        throw (T) failure;
    }

    private static String lookupString0(int lookupIndex, long lookupKey) {
        CallSiteCache lookupEntry;
        String lookupString;
        try {
            lookupEntry = CallSiteCache.cells.get(0);
            if (lookupEntry == null) {
                try {
                    lookupEntry = CallSiteCache.keep(0, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError failure) {
                    lookupEntry = CallSiteCache.keep(0, null, failure);
                }
            }
            lookupString = (String) ((CallSite) lookupEntry.get()).getTarget().invokeExact(lookupIndex, lookupKey);
        } catch (Throwable failure) {
            throw CallSiteCache.rethrowPass(failure);
        }
        return lookupString;
    }

    private static MethodHandle bootstrapHandle() {
        try {
            CallSiteCache lookupEntry = CallSiteCache.cells.get(1);
            if (lookupEntry == null) {
                try {
                    lookupEntry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginHookManager.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException failure) {
                    lookupEntry = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
                } catch (LinkageError failure) {
                    lookupEntry = CallSiteCache.keep(1, null, failure);
                }
            }
            MethodHandle methodHandle = (MethodHandle) lookupEntry.get();
            return methodHandle;
        } catch (Throwable failure) {
            throw CallSiteCache.rethrowPass(failure);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] lookupParameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, lookupParameters);
    }

    private static MethodType decryptType() {
        Class<?>[] lookupParameters = {int.class, long.class};
        return MethodType.methodType(String.class, lookupParameters);
    }

    private static String lookupString1(int lookupIndex, long lookupKey) {
        CallSiteCache lookupEntry;
        String lookupString;
        try {
            lookupEntry = CallSiteCache.cells.get(2);
            if (lookupEntry == null) {
                try {
                    lookupEntry = CallSiteCache.keep(2, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError failure) {
                    lookupEntry = CallSiteCache.keep(2, null, failure);
                }
            }
            lookupString = (String) ((CallSite) lookupEntry.get()).getTarget().invokeExact(lookupIndex, lookupKey);
        } catch (Throwable failure) {
            throw CallSiteCache.rethrowPass(failure);
        }
        return lookupString;
    }

    private static String lookupString2(int lookupIndex, long lookupKey) {
        CallSiteCache lookupEntry;
        String lookupString;
        try {
            lookupEntry = CallSiteCache.cells.get(3);
            if (lookupEntry == null) {
                try {
                    lookupEntry = CallSiteCache.keep(3, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError failure) {
                    lookupEntry = CallSiteCache.keep(3, null, failure);
                }
            }
            lookupString = (String) ((CallSite) lookupEntry.get()).getTarget().invokeExact(lookupIndex, lookupKey);
        } catch (Throwable failure) {
            throw CallSiteCache.rethrowPass(failure);
        }
        return lookupString;
    }

    private static String lookupString3(int lookupIndex, long lookupKey) {
        CallSiteCache lookupEntry;
        String lookupString;
        try {
            lookupEntry = CallSiteCache.cells.get(4);
            if (lookupEntry == null) {
                try {
                    lookupEntry = CallSiteCache.keep(4, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError failure) {
                    lookupEntry = CallSiteCache.keep(4, null, failure);
                }
            }
            lookupString = (String) ((CallSite) lookupEntry.get()).getTarget().invokeExact(lookupIndex, lookupKey);
        } catch (Throwable failure) {
            throw CallSiteCache.rethrowPass(failure);
        }
        return lookupString;
    }

    private static String lookupString4(int lookupIndex, long lookupKey) {
        CallSiteCache lookupEntry;
        String lookupString;
        try {
            lookupEntry = CallSiteCache.cells.get(5);
            if (lookupEntry == null) {
                try {
                    lookupEntry = CallSiteCache.keep(5, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError failure) {
                    lookupEntry = CallSiteCache.keep(5, null, failure);
                }
            }
            lookupString = (String) ((CallSite) lookupEntry.get()).getTarget().invokeExact(lookupIndex, lookupKey);
        } catch (Throwable failure) {
            throw CallSiteCache.rethrowPass(failure);
        }
        return lookupString;
    }

    private static String lookupString5(int lookupIndex, long lookupKey) {
        CallSiteCache lookupEntry;
        String lookupString;
        try {
            lookupEntry = CallSiteCache.cells.get(6);
            if (lookupEntry == null) {
                try {
                    lookupEntry = CallSiteCache.keep(6, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError failure) {
                    lookupEntry = CallSiteCache.keep(6, null, failure);
                }
            }
            lookupString = (String) ((CallSite) lookupEntry.get()).getTarget().invokeExact(lookupIndex, lookupKey);
        } catch (Throwable failure) {
            throw CallSiteCache.rethrowPass(failure);
        }
        return lookupString;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteCache(value, error));
            return cells.get(key);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object bootstrapConstant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = handle.invokeWithArguments(args);
                Class<?> expected = (Class<?>) args[2];
                return MethodHandles.identity(expected).invoke(result);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException problem) {
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(problem.getMessage());
            if (problem instanceof IllegalAccessException) {
                result = new IllegalAccessError(problem.getMessage());
            }
            if (problem instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(problem.getMessage());
            }
            if (problem instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(problem.getMessage());
            }
            result.initCause(problem.getCause() == null ? problem : problem.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException rethrowPass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
