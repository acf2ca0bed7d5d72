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

public class BukkitPluginHooks implements AuthCallbacks, SessionResolver {

    private static long keySeed;
    private static int zeroInt = Integer.reverse(0);
    private static long firstPluginKey = Long.reverse(6747779518575137698L);

    private static int secondPluginIndex;
    private static long secondPluginKey;
    private static long secondPluginMask;

    private static int thirdPluginIndex;
    private static long thirdPluginKey;
    private static long thirdPluginMask;

    private static int fourthPluginIndex;
    private static long fourthPluginKey;
    private static long fourthPluginMask;

    private static int registerNameIndex;
    private static long registerNameKey;
    private static long registerNameMask;

    private static int unregisterNameIndex;
    private static long unregisterNameKey;
    private static long unregisterNameMask;

    private static int decryptedCount;
    private static int encryptedCount;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private DiscordAccountLookup authHook;
    private AuthStatusProvider proxyHook;
    private CitizensNpcChecker liteHook;
    private EncryptedMessenger sessionHook;
    private final nLoginBukkit plugin;

    @Override
    public void unload() {
        if (sessionHook != null) {
            plugin.getChannelRegistry().unregister(callSite0(unregisterNameIndex, unregisterNameKey ^ unregisterNameMask));
            sessionHook = null;
        }
        proxyHook = null;
    }

    @Override
    public void load() {
        PluginHost2 authPacket = plugin.getPluginHost();
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();

        if (pluginManager.getPlugin(callSite1(zeroInt, firstPluginKey)) != null) {
            liteHook = new CitizensNpcChecker();
        }

        if (pluginManager.getPlugin(callSite2(secondPluginIndex, secondPluginKey ^ secondPluginMask)) != null) {
            authHook = new DiscordAccountLookup();
        }

        if (pluginManager.getPlugin(callSite3(thirdPluginIndex, thirdPluginKey ^ thirdPluginMask)) != null) {
            proxyHook = new FloodgateLoginGuard(authPacket);
        } else if (pluginManager.getPlugin(callSite4(fourthPluginIndex, fourthPluginKey ^ fourthPluginMask)) != null) {
            proxyHook = new GeyserPremiumChecker();
        } else {
            proxyHook = null;
        }

        if (sessionHook == null) {
            sessionHook = new EncryptedMessenger(authPacket);
            PluginMessageHandler messageHandler = new PluginMessageHandler(plugin,
                    sessionHook);
            plugin.getChannelRegistry().register(callSite5(registerNameIndex, registerNameKey ^ registerNameMask), messageHandler);
        }
    }

    @Override
    public void reload(PluginHost2 authPacket, boolean fromCache) {
        load();
    }

    @Override
    @Generated
    public AuthStatusProvider getProxyHook() {
        return proxyHook;
    }

    @Override
    @Generated
    public CitizensNpcChecker getLiteHook() {
        return liteHook;
    }

    @Generated
    public DiscordAccountLookup getAuthHook() {
        return authHook;
    }

    @Override
    @Generated
    public EncryptedMessenger getSessionHook() {
        return sessionHook;
    }

    @Generated
    public BukkitPluginHooks(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
    private static String a(int encryptedString, long encryptionKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        final long encryptionKey1 = encryptionKey ^ 0x78L ^ 0x93bde8758a6e8673L;
        if (decryptedStrings[encryptedString] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encryptionKey1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (encryptionKey1 << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                            (byte) 0, (byte) 0 }));

            decryptedStrings[encryptedString] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedString])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[encryptedString];
    }

    static {
        secondPluginIndex = Integer.reverse(Integer.MIN_VALUE);
        secondPluginKey = Long.reverse(4874282073589011362L);
        secondPluginMask = Long.reverse(2161727821137838080L);
        thirdPluginIndex = Integer.reverse(1073741824);
        thirdPluginKey = Long.reverse(4874282073589011362L);
        thirdPluginMask = Long.reverse(2161727821137838080L);
        fourthPluginIndex = Integer.reverse(-1073741824);
        fourthPluginKey = Long.reverse(4874282073589011362L);
        fourthPluginMask = Long.reverse(2161727821137838080L);
        registerNameIndex = Integer.reverse(536870912);
        registerNameKey = Long.reverse(4874282073589011362L);
        registerNameMask = Long.reverse(2161727821137838080L);
        unregisterNameIndex = 2560 >>> 169 | 2560 << ~169 + 1;
        unregisterNameKey = Long.reverse(4874282073589011362L);
        unregisterNameMask = Long.reverse(2161727821137838080L);
        decryptedCount = Integer.reverse(1610612736);
        encryptedCount = (201326592 >>> 89 | 201326592 << -89) & ~0;

        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 5029336408384808386L;
            long key = keySeed ^ 0x93bde8758a6e8673L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{(byte) 0,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0})
                    );

            final int pos = 1;

            for (int i = 0; i < pos; i++) {

                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);

                        encryptedStrings[1] = StringDecoder7.C("", (byte) 98, 67);

                        encryptedStrings[2] = StringDecoder7.B("", (byte) 98, 66);

                        encryptedStrings[3] = StringDecoder7.A("", (byte) 98, 65);

                        encryptedStrings[4] = StringDecoder7.F("", (byte) 98, 70);

                        encryptedStrings[5] = StringDecoder7.B("", (byte) 98, 66);

                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 98, 70);

                        encryptedStrings[1] = StringDecoder7.A("", (byte) 98, 65);

                        encryptedStrings[2] = StringDecoder7.C("", (byte) 98, 67);

                        encryptedStrings[3] = StringDecoder7.D("", (byte) 98, 68);

                        encryptedStrings[4] = StringDecoder7.E("", (byte) 98, 69);

                        encryptedStrings[5] = StringDecoder7.E("", (byte) 98, 69);

                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 98, 70);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(7);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object created;
                Object value = created = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)created).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(thrown.getMessage());
            }
            linkage.initCause(thrown.getCause() == null ? (Throwable)thrown : thrown.getCause());
            return linkage;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MutableCallSite site = new MutableCallSite(caller.findStatic(BukkitPluginHooks.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 11, 66), BukkitPluginHooks.class.getClassLoader())).asType(invokedType));
            return site;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70) + invokedName + StringDecoder7.C("", (byte) 11, 67) + invokedType.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BukkitPluginHooks.class, new String(new byte[]{}, StandardCharsets.UTF_8), BukkitPluginHooks.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite0(int index, long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(BukkitPluginHooks.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), BukkitPluginHooks.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, value);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite1(int index, long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(BukkitPluginHooks.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), BukkitPluginHooks.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, value);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite2(int index, long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(BukkitPluginHooks.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), BukkitPluginHooks.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, value);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite3(int index, long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(BukkitPluginHooks.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), BukkitPluginHooks.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, value);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite4(int index, long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(BukkitPluginHooks.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), BukkitPluginHooks.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, value);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite5(int index, long value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(BukkitPluginHooks.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), BukkitPluginHooks.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, value);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
