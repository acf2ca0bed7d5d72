package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

public class LoginSessionHandler implements AccountHandle {
    private final nLoginBungee plugin;
    private static long sessionSeed;
    private final PluginMessageRelay callback;
    private PluginMessageSender sessionCache;
    private PlayerAccount state;
    private static int slotMask = (-1 >>> 251) | (-1 << (-251));
    private static long saveResultA;
    private static int keyLongA;
    private static long reloadResult;
    private static int value;
    private static long ensureFlagA;
    private static long keyLongB;
    private static int decodedSize;
    private static int slotBase = -Integer.reverse(0);
    private static String[] encryptedStrings;
    private static int stringsSize;
    private static String[] decodedStrings;
    private static long stringKeySeed;

    public LoginSessionHandler(nLoginBungee plugin, PluginMessageRelay callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void unload() {
        if (sessionCache != null) {
            plugin.getMessaging().unregister(decryptSite0(keyCodeA & keyMaskA, keyMaskB));
            sessionCache = null;
        }
        state = null;
    }

    @Override
    public void onContext(AccountRegistry state) {
        reset();
    }

    @Override
    public PlayerAccount getRoot() {
        return state;
    }

    @Override
    public PluginMessageSender getMessageSender() {
        return sessionCache;
    }

    @Override
    public void reset() {
        AccountRegistry state = plugin.getAccountRegistry();

        if (plugin.getPlatform().isPluginEnabled(decryptSite1(slotBase & slotMask, sessionSeed))) {
            if (this.state == null) {
                this.state = new FloodgateHook(state);
            }
        } else if (plugin.getPlatform().isPluginEnabled(decryptSite2(keyLongA, (ensureFlagA ^ keyLongB)))) {

            if (this.state == null) {
                this.state = new GeyserLoginChecker();
            }
        }

        if (sessionCache == null) {
            plugin.getMessaging().register(decryptSite3(value, reloadResult ^ saveResultA), callback);
            sessionCache = new PluginMessageSender(state);
        }
    }

    private static int keyCodeA;
    private static int keyMaskA;
    private static long keyMaskB;

    static {
        sessionSeed = Long.reverse(-6356311692637992185L);
        keyLongA = Integer.reverse(Integer.MIN_VALUE);
        ensureFlagA = Long.reverse(1425908463458224903L);
        keyLongB = Long.reverse(-5476377146882523136L);
        value = Integer.reverse(1073741824);
        reloadResult = Long.reverse(1425908463458224903L);
        saveResultA = Long.reverse(-5476377146882523136L);
        keyCodeA = Integer.reverse(-1073741824);
        keyMaskA = (-1 >>> 20 | -1 << (~20 + 1)) & ~0;
        keyMaskB = Long.reverse(-6356311692637992185L);
        decodedSize = Integer.reverse(536870912);
        stringsSize = 1073741824 >>> 28 | 1073741824 << (~28 + 1);
        decodedStrings = new String[decodedSize];
        encryptedStrings = new String[stringsSize];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decodes on demand.
    private static void initStrings() {
        try {
            stringKeySeed = -2246903230789610552L;
            long key = stringKeySeed ^ 0x10d7b845257e95acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int slot, long keyCode) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyCode ^ 45L ^ 0x10d7b845257e95acL;
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 24, 65));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte)(key >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                desKey[i2] = (byte)(key << 8 * i2 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSessionHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 3, 70), LoginSessionHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 3, 67) + name + StringDecoder7.E("", (byte) 3, 69)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int slot, long keyCode) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyCode);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginSessionHandler.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int slot, long keyCode) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyCode);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int slot, long keyCode) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyCode);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int slot, long keyCode) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, keyCode);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T)cause;
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return result;
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error t) {
                throw t;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error t) {
                throw t;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final LinkageError error;
        final Object value;
    }
}
