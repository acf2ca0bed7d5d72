package com.prisarel.login;

import com.prisarel.login.api.event.bungee.auth.request.LoginRequestEvent;
import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class LoginInternalApi extends EventHandlerBase {
    final AuthPlugin plugin;

    private static long keySeed;

    public LoginInternalApi(AuthPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void lockableEvent(LockableEvent event, byte eventId, byte responseId) {
        nLoginBungee bungee = (nLoginBungee) plugin.core.getPlugin();
        switch (eventId) {
            case 0:
                LoginRequestEvent loginRequestEvent = (LoginRequestEvent) event;
                ProxiedPlayer player = loginRequestEvent.getPlayer();
                switch (responseId) {
                    case 1:
                        bungee.callEvent(loginRequestEvent);
                        break;
                    case 2:
                        plugin.core.getAuthSystem().getSessionCache().update(plugin.core.getPlayerAdapter().adapt(player), loginRequestEvent.isCancelled());
                        break;
                    default:
                        throw new IllegalArgumentException(invokeSite(bootIndex, siteSeed) + eventId);
                }
                break;
        }
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> lockableNewActionEvent) {
        nLoginBungee bungee = (nLoginBungee) plugin.core.getPlugin();
        bungee.callEvent(lockableNewActionEvent);
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string of the table.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1CL ^ 0x736cf790d72877d0L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 79, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            KeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secret = factory.generateSecret(spec);
            cipher.init(2, secret, new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object obj, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(obj, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    private static long siteSeed;
    private static int bootIndex;
    static {
        bootIndex = Integer.reverse(0);
        siteSeed = Long.reverse(1568238664993492326L);
    }

    // Resolves a string through a lazily bootstrapped call site.
    private static String invokeSite(int index, long seed) {
        CallSiteLinkage linked;
        try {
            linked = CallSiteLinkage.cells.get(0);
            if (linked == null) {
                try {
                    linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
                } catch (LinkageError error) {
                    linked = CallSiteLinkage.keep(0, null, error);
                }
            }

            CallSite site = (CallSite) linked.get();
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginInternalApi.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite site = new MutableCallSite(lookup.findStatic(LoginInternalApi.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 93, 65), LoginInternalApi.class.getClassLoader())).asType(type));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69) + name + StringDecoder7.E("", (byte) 93, 69) + type.toString(), e);
        }
    }

    private static int cacheSize;
    private static String[] encodedStrings;
    private static String[] decodedCache;
    private static int encodedCount;
    static {
        cacheSize = 131072 >>> 113 | 131072 << -113;
        encodedCount = 4096 >>> 76 | 4096 << -76;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Fills the encoded string table; the DES key is derived from keySeed.
    private static void initStrings() {
        try {
            keySeed = 7400011924861207476L;
            long key = keySeed ^ 0x736cf790d72877d0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << (i * 8) >>> 56);
            }

            KeySpec spec = new DESKeySpec(raw);
            SecretKey secret = factory.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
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
}
