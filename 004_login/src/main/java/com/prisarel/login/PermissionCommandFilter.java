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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Stream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

public class PermissionCommandFilter implements EventRegistrar6 {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long initKey;

    private static final int PERM_INT_A = Integer.reverse(0);
    private static final int PERM_INT_B = Integer.reverse(Integer.MIN_VALUE);
    private static final long PERM_LONG_KEY_A = Long.reverse(-678531401884805938L);
    private static final long PERM_LONG_KEY_B = Long.reverse(7349874591868649472L);
    private static final long PERM_LONG_KEY_C = Long.reverse(-678531401884805938L);
    private static final long PERM_LONG_KEY_D = Long.reverse(7349874591868649472L);

    private static final int MATCH_INT_KEY = Integer.reverse(1073741824);
    private static final int MATCH_MASK = -1 >>> 30 | -1 << ~30 + 1;
    private static final long MATCH_LONG_KEY = Long.reverse(-8028405993753455410L);

    private static final int ADD_INT_KEY = 1610612736 >>> 221 | 1610612736 << ~221 + 1;
    private static final long ADD_LONG_KEY = Long.reverse(-8028405993753455410L);

    private static final int encryptedCount = 8192 >>> 75 | 8192 << -75 & ~0;
    private static final int decryptedCount = 32 >>> 131 | (32 << -131);

    // Looked up by its name "a" in bootstrap(), so the name must stay.
    private static String a(int i, long keyA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyA ^ 0x66L ^ 0xf13bad6e7bff0c7eL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68));
            }
            byte[] javaClassKey = new byte[8];
            javaClassKey[0] = (byte) (key >>> 56);
            for (int y = 1; y < 8; y++) {
                javaClassKey[y] = (byte) (key << y * 8 >>> 56);
            }
            DESKeySpec ks = new DESKeySpec(javaClassKey);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(ks), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static void initStrings() {
        try {
            initKey = 8298636230832859503L;
            long key = initKey ^ 0xf13bad6e7bff0c7eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] javaClassKey = new byte[8];
            javaClassKey[0] = (byte) (key >>> 56);
            for (int y = 1; y < 8; y++) {
                javaClassKey[y] = (byte) (key << y * 8 >>> 56);
            }
            DESKeySpec ks = new DESKeySpec(javaClassKey);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(ks), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 77, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 77, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 77, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        if (plugin.shouldSkipCommandFilter()) return;

        Player player = event.getPlayer();
        if (player.hasPermission(decryptSite0(PERM_INT_A, PERM_LONG_KEY_A ^ PERM_LONG_KEY_B)) || player.hasPermission(decryptSite1(PERM_INT_B, PERM_LONG_KEY_C ^ PERM_LONG_KEY_D))) {
            return;
        }

        Collection<String> commands = event.getCommands();
        Stream<String> stream = commands.stream();
        String command = decryptSite2(MATCH_INT_KEY & MATCH_MASK, MATCH_LONG_KEY);
        if (stream.noneMatch(cmd -> command.equalsIgnoreCase(cmd))) {
            commands.add(decryptSite3(ADD_INT_KEY, ADD_LONG_KEY));
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PermissionCommandFilter.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 86, 68), PermissionCommandFilter.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 86, 69) + name + StringDecoder7.D("", (byte) 86, 68) + type.toString(), ex);
        }
    }

    @Generated
    public PermissionCommandFilter(nLogin plugin) {
        this.plugin = plugin;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        PermissionCommandFilter.initStrings();
    }

    private final nLogin plugin;

    // Lazily links and caches the call sites and bootstrap handle used by the decryptSite methods.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object written = bootstrap.invokeWithArguments(arguments);
                if (written instanceof CallSite) {
                    if (((CallSite) written).getTarget().type().equals(arguments[2])) {
                        return written;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decryptSite0(int p0, long k0) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, k0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PermissionCommandFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite1(int p0, long k1) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, k1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int p0, long k2) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, k2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int p0, long k3) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, k3);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
