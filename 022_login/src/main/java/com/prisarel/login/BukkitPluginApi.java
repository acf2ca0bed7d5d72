package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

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
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitPluginApi extends ProxyPluginBase {

    private final InternalApi internalApi = new InternalApi(this);
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long decryptSeed;
    private static int decodedCacheSize;
    private static int encodedStringCount;
    private static int site0Mask;
    private static int site0Int;
    private static long site0Seed;
    private static int site1Int;
    private static long site1Seed1;
    private static long site1Seed2;
    private static int site2Int;
    private static long site2Seed;
    private static int site3Int;
    private static int site3Mask;
    private static long site3Seed;
    private static int site4Int;
    private static long site4Seed1;
    private static long site4Seed2;
    private static int site5Int;
    private static int site5Mask;
    private static long site5Seed;
    private static int site6Int;
    private static long site6Seed1;
    private static long site6Seed2;
    private static int site7Mask;
    private static int site7Mask2;
    private static long site7Seed;
    private static int site8Int;
    private static long site8Seed;
    private static int syncFlag;
    private static int disabledFlag = (8388608 >>> 215 | 8388608 << -215) & ~0;
    private static int enabledFlag = 0 >>> 34 | 0 << ~34 + 1;

    public BukkitPluginApi(LoginEvent2 loginEvent) {
        super(loginEvent);
    }

    static {
        site7Mask = 0 >>> 63 | 0 << -63;
        site7Mask2 = Integer.reverse(-1);
        site7Seed = Long.reverse(-1382004121573291070L);
        site8Int = Integer.reverse(Integer.MIN_VALUE);
        site8Seed = Long.reverse(-1382004121573291070L);
        site0Mask = (2048 >>> 74 | 2048 << -74) & ~0;
        site0Int = Integer.reverse(-1);
        site0Seed = Long.reverse(-1382004121573291070L);
        site1Int = Integer.reverse(-1073741824);
        site1Seed1 = Long.reverse(-661428181194011710L);
        site1Seed2 = Long.reverse(1873497444986126336L);
        site2Int = (16 >>> 226 | 16 << -226) & ~0;
        site2Seed = Long.reverse(-1382004121573291070L);
        site3Int = Integer.reverse(-1610612736);
        site3Mask = Integer.reverse(-1);
        site3Seed = Long.reverse(-1382004121573291070L);
        site4Int = Integer.reverse(1610612736);
        site4Seed1 = Long.reverse(-661428181194011710L);
        site4Seed2 = Long.reverse(1873497444986126336L);
        site5Int = Integer.reverse(-536870912);
        site5Mask = (-1 >>> 169 | -1 << -169) & ~0;
        site5Seed = Long.reverse(-1382004121573291070L);
        site6Int = Integer.reverse(268435456);
        site6Seed1 = Long.reverse(-661428181194011710L);
        site6Seed2 = Long.reverse(1873497444986126336L);
        syncFlag = (0 >>> 172 | 0 << ~172 + 1) & ~0;
        decodedCacheSize = 288 >>> 101 | 288 << ~101 + 1;
        encodedStringCount = Integer.reverse(-1879048192);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(decodeText0(site0Mask & site0Int, site0Seed));
        }
        if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(decodeText1(site1Int, site1Seed1 ^ site1Seed2) + plugin + decodeText2(site2Int, site2Seed) + Plugin.class + decodeText3(site3Int & site3Mask, site3Seed));
        }
        if (identity == null) {
            throw new IllegalArgumentException(decodeText4(site4Int, site4Seed1 ^ site4Seed2));
        }
        if (!(identity instanceof PlayerIdentity)) {
            throw new IllegalArgumentException(decodeText5(site5Int & site5Mask, site5Seed) + PlayerIdentity.class.getCanonicalName() + decodeText6(site6Int, site6Seed1 ^ site6Seed2) + identity.getClass().getCanonicalName());
        }
        String name = resolvePlayerName(identity);
        Runnable runnable = () -> {
            Player2 player = provider.getPlayerCache().getPlayer(name);
            if (player != null) {
                provider.getHandlers().getAuthHandler().requestLogin(player, provider.getAccountService().findAccount(player));
            }
        };
        if (Bukkit.getServer().isPrimaryThread()) {
            runnable.run();
        } else {
            provider.getScheduler().run(syncFlag != 0, new SynchronizeWithServerThreadTask(runnable));
        }
    }

    @Override
    public boolean isAvailable() {
        return provider.isEnabled2() ? (disabledFlag & 1) != 0 : (enabledFlag & 1) != 0;
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    public Optional<Location> getSpawnLocation(SpawnType type) {
        if (type == null) {
            throw new IllegalArgumentException(decodeText7(site7Mask & site7Mask2, site7Seed));
        }
        String s = provider.getConfigHolder().getConfig().getString(decodeText8(site8Int, site8Seed) + type.name().toLowerCase(Locale.ENGLISH));
        if (s == null) {
            return Optional.empty();
        }
        org.bukkit.Location location = LocationSerializer.fromBase64(s);
        return Optional.of(new PlayerLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
    }

    // Links a call site to the string decryptor "a".
    private static Object METHOD_HANDLES$BOOTSTRAP(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitPluginApi.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 110, 69), BukkitPluginApi.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 110, 66) + s + StringDecoder7.F("", (byte) 110, 70) + methodType.toString(), e);
        }
    }

    private static MethodHandle makeBootstrapLdc() {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(1);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(1, MethodHandles.lookup().findStatic(BukkitPluginApi.class, "", bootstrapLdcType()), null);
            } catch (ReflectiveOperationException e) {
                holder = CallSiteHolder.store(1, null, CallSiteHolder.rethrowBootstrap(e));
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(1, null, e);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapLdcType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeText() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x58L ^ 0x29a1f3caaf10137aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 65, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((key << k * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            decryptSeed = 4886967357173681007L;

            long key = decryptSeed ^ 0x29a1f3caaf10137aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((key << k * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(0);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(0, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText1(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(2);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(2, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText2(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(3);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(3, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText3(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(4);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(4, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText4(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(5);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(5, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText5(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(6);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(6, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText6(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(7);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(7, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText7(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(8);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(8, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    private static String decodeText8(int xor, long mask) {
        CallSiteHolder holder = CallSiteHolder.SLOTS.get(9);
        if (holder == null) {
            try {
                holder = CallSiteHolder.store(9, CallSiteHolder.invoke(makeBootstrapLdc(), MethodHandles.lookup(), "", decodeText()), null);
            } catch (LinkageError e) {
                holder = CallSiteHolder.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(xor, mask);
        } catch (Throwable t) {
            throw CallSiteHolder.rethrowCallOnly(t);
        }
    }

    // Caches each linked call site or handle, or the linkage error raised while linking it.
    private static final class CallSiteHolder {
        static final AtomicReferenceArray<CallSiteHolder> SLOTS = new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        CallSiteHolder(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteHolder store(int slot, Object value, LinkageError error) {
            SLOTS.compareAndSet(slot, null, new CallSiteHolder(value, error));
            return SLOTS.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object invoke(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError rethrowBootstrap(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException rethrowCallOnly(Throwable t) throws T {
            throw (T) t;
        }
    }

}
