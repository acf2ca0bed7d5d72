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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class PluginStateListener implements EventRegistrar6 {

    // plugin names are stored encrypted and decrypted into stringCache on first use.
    private final LoginPluginApi loginCore;
    private static String[] stringCache;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int encryptedSize;

    private static long cipherSeed;
    private static int disableKeyInt = Integer.reverse(0);
    private static long disableKeyLong = Long.reverse(-2063044482197812146L);
    private static int enableKeyHigh = 2048 >>> 107 | 2048 << -107;
    private static int enableKeyLow = Integer.reverse(-1);
    private static long enableKeyLong = Long.reverse(-2063044482197812146L);

    static {
        cacheSize = 8388608 >>> 118 | 8388608 << -118;
        encryptedSize = Integer.reverse(1073741824);
        stringCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    public PluginStateListener(LoginPluginApi loginCore) {
        this.loginCore = loginCore;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginEnable(PluginEnableEvent event) {
        Plugin plugin = event.getPlugin();
        if (plugin != null) {
            final String trackedName = callEnable(enableKeyHigh & enableKeyLow, enableKeyLong);
            if (trackedName.equals(plugin.getName())) loginCore.handlePluginEnabled();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginDisable(PluginDisableEvent event) {
        Plugin plugin = event.getPlugin();
        if (plugin != null) {

            final String trackedName = callDisable(disableKeyInt, disableKeyLong);
            if (trackedName.equals(plugin.getName())) ((NullableSource) loginCore).find().handlePluginDisabled();
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        try {
            MethodType actualType = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)34, 69), PluginStateListener.class.getClassLoader());
            MethodHandle target = lookup.findStatic(PluginStateListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), actualType);
            return new MutableCallSite(target.asType(callSiteType));
        } catch (Exception bootstrapError) {
            throw new RuntimeException(StringDecoder7.C("", (byte)34, 67) + name + StringDecoder7.F("", (byte)34, 70) + callSiteType.toString(), bootstrapError);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 8228256060111682264L;
            long seed = cipherSeed ^ 0x6c94797e5c3d8238L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int b = 1; b < 8; ++b) keyBytes[b] = (byte)(seed << b * 8 >>> 56);
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int pluginCount = 1;
            for (int j = 0; j < pluginCount; ++j) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)108, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)108, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)108, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)108, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)108, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)108, 68);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // looked up by name from bootstrap
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = keySeed ^ 0x1FL ^ 0x6c94797e5c3d8238L;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte)92, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int b = 1; b < 8; ++b) keyBytes[b] = (byte)(seed << b * 8 >>> 56);
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callEnable(int enableRuntimeKey, long enableLookupKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(PluginStateListener.bootstrapHandle(), MethodHandles.lookup(), "", PluginStateListener.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(enableRuntimeKey, enableLookupKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginStateListener.class, "", PluginStateListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectionError) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionError));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String callDisable(int disableRuntimeKey, long disableLookupKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(PluginStateListener.bootstrapHandle(), MethodHandles.lookup(), "", PluginStateListener.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(disableRuntimeKey, disableLookupKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int linkSlot, Object linkedValue, LinkageError linkageError) {
            cells.compareAndSet(linkSlot, null, new CallSiteLinkage(linkedValue, linkageError));
            return cells.get(linkSlot);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionError) {
            if (reflectionError.getCause() instanceof LinkageError) {
                return (LinkageError)reflectionError.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectionError.getMessage());
            if (reflectionError instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectionError.getMessage());
            }
            linkageError.initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause());
            return linkageError;
        }

        static <K extends Throwable> RuntimeException pass(Throwable throwable) throws K {
            throw (K) throwable;
        }
    }
}
