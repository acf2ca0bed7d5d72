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

public class LoginBase implements PluginBridge<Object>, ValueProvider {
    private static int encryptedStrings;
    private static long decryptKey;
    private static int NAMESPACE_PATTERN;
    private static long enabledMask;
    private static long cipherSeed;
    private static long disabledMask;
    private static int PluginProvider;
    private static int keyMaskF;
    private static long decodedStrings;
    private static long keyMaskG;
    private static long keyMaskH;
    private static int keyMaskI;
    private static String[] encodedStrings;
    private static int keyMaskL;
    private static String[] decryptedStrings;
    private static int keyMaskM;

    protected PluginBridge<?> LoginPlugin;

    public void onLoad() {
    }

    // Decrypts and caches the string at stringId; the bootstrap method finds it by the name "a".
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long masterKey = key ^ 0x24L ^ 0xb425d0bdd10e2fc5L;
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 20, 66));
            }
            byte[] rawKey = new byte[8];
            int index = 0;
            rawKey[index] = (byte) (masterKey >>> 56);
            for (index = 1; index < 8; ++index) rawKey[index] = (byte) (masterKey << 8 * index >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    void setPlugin(PluginBridge<?> PluginBridge) {
        this.LoginPlugin = PluginBridge;
    }

    public PluginInfo2[] getSlots() {
        return LoginPlugin.openConnection().getSlots();
    }

    public void onStop() {
    }

    @Override
    public TaskScheduler getRegistry() {
        return LoginPlugin.getRegistry();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends LoginBase> T getService() {
        return (T) this;
    }

    @Override
    public PayloadCodec initEncodedStrings() {
        return LoginPlugin.initEncodedStrings();
    }

    @Override
    public Object lookup(int providerId) {
        return LoginPlugin.lookup(providerId);
    }

    @Override
    public LoginBootstrap getDelegate() {
        return LoginPlugin.getDelegate();
    }

    @Override
    public String getLabel() {
        return LoginPlugin.getLabel();
    }

    @Override
    public void dispatch(ResultConsumer chain, ResultConsumer... chains) {
        LoginPlugin.dispatch(chain, chains);
    }

    @Override
    public boolean isEnabled() {
        return LoginPlugin.isEnabled();
    }

    @Override
    public LogSink getTarget2() {
        return LoginPlugin.getTarget2();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T provide() {
        return (T) LoginPlugin;
    }

    @Override
    public ResultHolder getStrategy() {
        return LoginPlugin.getStrategy();
    }

    private static void initStrings() {
        try {
            cipherSeed = 6317977983287481246L;
            long masterKey = cipherSeed ^ 0xb425d0bdd10e2fc5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (masterKey >>> 56);
            for (int index = 1; index < 8; ++index) rawKey[index] = (byte) (masterKey << 8 * index >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int index = 0; index < stringCount; ++index) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public File getDataFolder() {
        return LoginPlugin.getDataFolder();
    }

    public void onStart() {
    }

    @Override
    public Object getFilters() {
        return LoginPlugin.getFilters();
    }

    @Override
    public void getNames() {
        LoginPlugin.getNames();
    }

    @Override
    public String getPrefix() {
        return LoginPlugin.getPrefix();
    }

    @Override
    public void dispatch(AbstractAuthCommand<?> authenticationPipeline, AbstractAuthCommand<?>... moreAuthenticationPipelines) {
        LoginPlugin.dispatch(authenticationPipeline, moreAuthenticationPipelines);
    }

    @Override
    public AuthCommands openConnection() {
        return LoginPlugin.openConnection();
    }

    // Bootstrap that links a call site to the string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 22, 70),
                            LoginBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70) + name
                    + StringDecoder7.F("", (byte) 22, 70) + type.toString(), e);
        }
    }

    public void onTick() {
    }

    @Override
    public String toString() {
        return LoginPlugin.getLabel() +
                linkString0(PluginProvider, decodedStrings) +
                LoginPlugin.getPrefix() +
                (LoginPlugin.getCore() == null ?
                    linkString1(encryptedStrings & NAMESPACE_PATTERN, decryptKey) :
                    linkString2(keyMaskF, keyMaskG ^ keyMaskH) + LoginPlugin.getCore().describe() +
                    linkString3(keyMaskI, enabledMask ^ disabledMask));
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    // Each linkString method resolves its own call site once and then calls through it.
    private static String linkString0(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginBase.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String linkString1(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds the linked value or the linkage error of each call site.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException original) {
            if (original.getCause() instanceof LinkageError) return (LinkageError) original.getCause();
            LinkageError result = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) result = new IllegalAccessError(original.getMessage());
            if (original instanceof NoSuchMethodException) result = new NoSuchMethodError(original.getMessage());
            if (original instanceof NoSuchFieldException) result = new NoSuchFieldError(original.getMessage());
            result.initCause(original.getCause() == null ? original : original.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        PluginProvider = 0 >>> 66 | 0 << -66;
        decodedStrings = Long.reverse(6758611174682506730L);
        encryptedStrings = Integer.reverse(Integer.MIN_VALUE);
        NAMESPACE_PATTERN = Integer.reverse(-1);
        decryptKey = Long.reverse(6758611174682506730L);
        keyMaskF = 4 >>> 97 | 4 << -97;
        keyMaskG = Long.reverse(8776223807744488938L);
        keyMaskH = Long.reverse(2594073385365405696L);
        keyMaskI = 0x6000 >>> 77 | 0x6000 << -77;
        enabledMask = Long.reverse(8776223807744488938L);
        disabledMask = Long.reverse(2594073385365405696L);
        keyMaskL = Integer.reverse(0x20000000);
        keyMaskM = 0x200 >>> 39 | 0x200 << -39;
        decryptedStrings = new String[keyMaskL];
        encodedStrings = new String[keyMaskM];
        initStrings();
    }
}
