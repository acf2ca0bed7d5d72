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

public class LoginBridge extends AbstractLoginApi {
    private static int encryptedCount;
    private static int spawnTypeNullIndex;
    private static long spawnKeyPrefixKeyMask;
    private static int scheduleFlag;
    private static long spawnKeyPrefixKey;
    private static int spawnKeyPrefixIndex;
    private static long ownerNullKey;
    private static long identityTypeMiddleKey;
    private static long identityNullKey;
    private static long ownerTypeStartKeyMask;
    private static long spawnTypeNullKey;
    private final InternalApiImpl internalApi = new InternalApiImpl(this);
    private static int identityTypeStartIndex;
    private static int ownerNullIndex;
    private static int ownerTypeEndIndex;
    private static int ownerTypeEndIndexMask;
    private static long ownerTypeEndKey;
    private static int identityTypeMiddleIndex;
    private static int identityNullIndex;
    private static long identityTypeStartKey;
    private static long ownerTypeStartKey;
    private static int ownerTypeStartIndex;
    private static int ownerTypeMiddleIndex;
    private static long keySeed;
    private static int disabledAvailability;
    private static String[] encrypted;
    private static long identityTypeStartKeyMask;
    private static long ownerTypeMiddleKey;
    private static int decryptedCount;
    private static String[] decrypted;
    private static int enabledAvailability = Integer.reverse(Integer.MIN_VALUE);
    private static int spawnTypeNullIndexMask;
    private static long identityTypeMiddleKeyMask;
    private static long ownerNullKeyMask;

    static {
        disabledAvailability = Integer.reverse(0);
        spawnTypeNullIndex = Integer.reverse(0);
        spawnTypeNullIndexMask = -1 >>> 24 | -1 << -24;
        spawnTypeNullKey = Long.reverse(-3628919600392132139L);
        spawnKeyPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        spawnKeyPrefixKey = Long.reverse(-1611306967330149931L);
        spawnKeyPrefixKeyMask = Long.reverse(2594073385365405696L);
        ownerNullIndex = Integer.reverse(1073741824);
        ownerNullKey = Long.reverse(-1611306967330149931L);
        ownerNullKeyMask = Long.reverse(2594073385365405696L);
        ownerTypeStartIndex = Integer.reverse(-1073741824);
        ownerTypeStartKey = Long.reverse(-1611306967330149931L);
        ownerTypeStartKeyMask = Long.reverse(2594073385365405696L);
        ownerTypeMiddleIndex = Integer.reverse(536870912);
        ownerTypeMiddleKey = Long.reverse(-3628919600392132139L);
        ownerTypeEndIndex = Integer.reverse(-1610612736);
        ownerTypeEndIndexMask = Integer.reverse(-1);
        ownerTypeEndKey = Long.reverse(-3628919600392132139L);
        identityNullIndex = Integer.reverse(1610612736);
        identityNullKey = Long.reverse(-3628919600392132139L);
        identityTypeStartIndex = (1879048192 >>> 156 | 1879048192 << ~156 + 1) & ~0;
        identityTypeStartKey = Long.reverse(-1611306967330149931L);
        identityTypeStartKeyMask = Long.reverse(2594073385365405696L);
        identityTypeMiddleIndex = Integer.reverse(268435456);
        identityTypeMiddleKey = Long.reverse(-1611306967330149931L);
        identityTypeMiddleKeyMask = Long.reverse(2594073385365405696L);
        scheduleFlag = Integer.reverse(0);
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    public LoginBridge(LoginPlugin plugin) {
        super(plugin);
    }

    // Decrypts the message at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x24L ^ 0xa441b49a0291191fL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 121, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 97, 69),
                            LoginBridge.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 97, 69) + name
                    + StringDecoder7.C("", (byte) 97, 67) + type.toString(), e);
        }
    }

    public void requestLogin(Identity identity, Object owner) {
        if (owner == null) {
            throw new IllegalArgumentException(ownerNullMessage(ownerNullIndex, ownerNullKey ^ ownerNullKeyMask));
        }
        if (!(owner instanceof Plugin)) {
            throw new IllegalArgumentException(ownerTypeMessageStart(ownerTypeStartIndex, ownerTypeStartKey ^ ownerTypeStartKeyMask)
                    + owner + ownerTypeMessageMiddle(ownerTypeMiddleIndex, ownerTypeMiddleKey) + Plugin.class
                    + ownerTypeMessageEnd(ownerTypeEndIndex & ownerTypeEndIndexMask, ownerTypeEndKey));
        }

        if (identity == null) {
            throw new IllegalArgumentException(identityNullMessage(identityNullIndex, identityNullKey));
        }
        if (!(identity instanceof IdentityImpl)) {
            throw new IllegalArgumentException(identityTypeMessageStart(identityTypeStartIndex, identityTypeStartKey ^ identityTypeStartKeyMask)
                    + IdentityImpl.class.getCanonicalName()
                    + identityTypeMessageMiddle(identityTypeMiddleIndex, identityTypeMiddleKey ^ identityTypeMiddleKeyMask)
                    + identity.getClass().getCanonicalName());
        }

        String identityId = resolveName(identity);

        Runnable syncTask = () -> {
            LoginSession session = plugin.getSessionManager().getSession(identityId);
            if (session != null) {
                plugin.getAuthManager().getLoginHandler()
                        .performLogin(session, plugin.getSessionContext().contextOf(session));
            }
        };

        if (Bukkit.getServer().isPrimaryThread()) {
            syncTask.run();
        } else {
            plugin.getScheduler().schedule(scheduleFlag != 0, new SynchronizeWithServerThreadTask(syncTask));
        }
    }

    @Override
    public boolean isAvailable() {
        return !plugin.isDisabled() ? (enabledAvailability & 1) != 0 : (disabledAvailability & 1) != 0;
    }

    public Optional<Location> getSpawnLocation(SpawnType type) {
        if (type == null) {
            throw new IllegalArgumentException(spawnTypeNullMessage(spawnTypeNullIndex & spawnTypeNullIndexMask, spawnTypeNullKey));
        }

        String stringLocation = plugin.getConfiguration().getSettings()
                .getString(spawnKeyPrefix(spawnKeyPrefixIndex, spawnKeyPrefixKey ^ spawnKeyPrefixKeyMask)
                        + type.name().toLowerCase(Locale.ENGLISH));
        if (stringLocation == null) {
            return Optional.empty();
        }

        org.bukkit.Location bukkitLocation = LocationSerializer.deserialize(stringLocation);
        return Optional.of(new WorldLocation(bukkitLocation.getWorld().getName(), bukkitLocation.getX(), bukkitLocation.getY(), bukkitLocation.getZ(), bukkitLocation.getYaw(), bukkitLocation.getPitch()));
    }

    // Fills the table of encrypted messages.
    private static void initStrings() {
        try {
            keySeed = -6082898316851493481L;
            long key = keySeed ^ 0xa441b49a0291191fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 56, 67);
                        encrypted[1] = StringDecoder7.D("", (byte) 56, 68);
                        encrypted[2] = StringDecoder7.C("", (byte) 56, 67);
                        encrypted[3] = StringDecoder7.E("", (byte) 56, 69);
                        encrypted[4] = StringDecoder7.C("", (byte) 56, 67);
                        encrypted[5] = StringDecoder7.F("", (byte) 56, 70);
                        encrypted[6] = StringDecoder7.D("", (byte) 56, 68);
                        encrypted[7] = StringDecoder7.C("", (byte) 56, 67);
                        encrypted[8] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 56, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 56, 67);
                        encrypted[2] = StringDecoder7.D("", (byte) 56, 68);
                        encrypted[3] = StringDecoder7.B("", (byte) 56, 66);
                        encrypted[4] = StringDecoder7.C("", (byte) 56, 67);
                        encrypted[5] = StringDecoder7.D("", (byte) 56, 68);
                        encrypted[6] = StringDecoder7.D("", (byte) 56, 68);
                        encrypted[7] = StringDecoder7.C("", (byte) 56, 67);
                        encrypted[8] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 56, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 56, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String ownerNullMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String ownerTypeMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ownerTypeMessageMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ownerTypeMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String identityNullMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String identityTypeMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String identityTypeMessageMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String spawnTypeNullMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String spawnKeyPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
