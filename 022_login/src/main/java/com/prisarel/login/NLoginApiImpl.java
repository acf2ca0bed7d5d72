package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI.nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NLoginApiImpl extends ProxyPluginBase {

    private final VelocityLoginListener internalImpl = new VelocityLoginListener(this);

    @Nonnull
    public nLoginInternal internal() {
        return internalImpl;
    }

    private static int identityClassIndex;

    private static long playerNullKey;

    private static long identityTypeKey;

    private static String[] decryptCache;

    private static int spawnUnsupportedIndex = Integer.reverse(0);

    private static int cacheSize;

    private static long spawnUnsupportedMask;

    private static int poolSize;

    static {
        spawnUnsupportedKey = Long.reverse(6367978443292904449L);
        spawnUnsupportedMask = Long.reverse(1297036692682702848L);
        playerNullIndex = Integer.reverse(Integer.MIN_VALUE);
        playerNullKey = Long.reverse(6367978443292904449L);
        playerNullMask = Long.reverse(1297036692682702848L);
        identityNullIndex = Integer.reverse(1073741824);
        identityNullKey = Long.reverse(6367978443292904449L);
        identityNullMask = Long.reverse(1297036692682702848L);
        identityTypeIndex = 49152 >>> 46 | 49152 << ~46 + 1;
        identityTypeKey = Long.reverse(6367978443292904449L);
        identityTypeMask = Long.reverse(1297036692682702848L);
        identityClassIndex = Integer.reverse(536870912);
        identityClassKey = Long.reverse(5359172126761913345L);
        cacheSize = 5120 >>> 202 | 5120 << ~202 + 1;
        poolSize = 80 >>> 196 | 80 << ~196 + 1;
        decryptCache = new String[cacheSize];
        encryptedStrings = new String[poolSize];
        initEncryptedStrings();
    }

    private static long identityNullMask;

    private static long spawnUnsupportedKey;

    private static long identityTypeMask;

    private static String[] encryptedStrings;

    private static long identityNullKey;

    private static int playerNullIndex;

    private static long desSeed;

    private static long playerNullMask;

    private static int identityNullIndex;

    private static int identityTypeIndex;

    private static long identityClassKey;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name,
                                    MethodType type) {
            try {
                return new MutableCallSite(
                        lookup.findStatic(
                                NLoginApiImpl.class,
                                new String(new byte[] {97}, StandardCharsets.UTF_8),
                                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 68, 68),
                                        NLoginApiImpl.class.getClassLoader())
                        ).asType(type)
                );
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 68, 69) + name + StringDecoder7.F("", (byte) 68, 70)
                        + type.toString(), e);
            }
    }

    public NLoginApiImpl(BackupFolder pluginInstance) {
        super(pluginInstance);
    }

    private static void initEncryptedStrings() {
            try {
                desSeed = -9209426252721948134L;
                long stringKey = desSeed ^ 0x3D45381E4A80BE63L;

                Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                byte[] keyData = new byte[8];
                keyData[0] = (byte) (stringKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyData[i] = (byte) (stringKey << (i * 8) >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

                int decryptCounter = 1;

                for (int round = 0; round < decryptCounter; round++) {
                    switch (round) {
                        case 0: {
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);

                            encryptedStrings[1] = StringDecoder7.B("", (byte) 51, 66);

                            encryptedStrings[2] = StringDecoder7.A("", (byte) 51, 65);

                            encryptedStrings[3] = StringDecoder7.C("", (byte) 51, 67);

                            encryptedStrings[4] = StringDecoder7.F("", (byte) 51, 70);

                        }
                        break;
                        case 1: {
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);

                            encryptedStrings[1] = StringDecoder7.F("", (byte) 51, 70);

                            encryptedStrings[2] = StringDecoder7.D("", (byte) 51, 68);

                            encryptedStrings[3] = StringDecoder7.D("", (byte) 51, 68);

                            encryptedStrings[4] = StringDecoder7.A("", (byte) 51, 65);

                        }
                        break;
                        case 2: {
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 51, 68);

                        }
                        break;
                        case 4: {
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 51, 70);

                        }
                        break;
                        default: {
                        }
                    }

                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object playerObject) {
        if (playerObject == null) {
            throw new IllegalArgumentException(lookupString0(playerNullIndex, playerNullKey ^ playerNullMask));
        }

        if (identity == null) {
            throw new IllegalArgumentException(lookupString1(identityNullIndex, identityNullKey ^ identityNullMask));
        }

        if (!(identity instanceof PlayerIdentity)) {
            throw new IllegalArgumentException(lookupString2(identityTypeIndex, identityTypeKey ^ identityTypeMask)
                    + PlayerIdentity.class.getCanonicalName() + lookupString3(identityClassIndex, identityClassKey)
                    + identity.getClass().getCanonicalName());
        }

        String uuid = identityKey(identity);
        PlayerProfile2 PlayerProfile2 = pluginProvider.accounts().find(uuid);
        if (PlayerProfile2 != null) {
            pluginProvider.platform().loginHandler().login(PlayerProfile2, pluginProvider.sessions().get(PlayerProfile2));
        }
    }

    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        throw new UnsupportedOperationException(lookupString4(spawnUnsupportedIndex, spawnUnsupportedKey ^ spawnUnsupportedMask));
    }

    // Resolved by its name "a" in bootstrap(), so the name must stay.
    private static String a(int fieldIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed;
        final long keyBits;
        mixed = seed ^ 0x3D45381E4A80BE63L;
        keyBits = mixed ^ 0x48L;
        if (decryptCache[fieldIndex] == null){
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e){
                throw new RuntimeException(StringDecoder7.A("", (byte) 30, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(keyBits >>> 56);
            int cursor;
            for (cursor = 1; cursor < 8; cursor++){
                key[cursor] = ((byte) ((keyBits << (cursor * 8)) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptCache[fieldIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[fieldIndex])), StandardCharsets.UTF_8);
        }
        return decryptCache[fieldIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazy invokedynamic-style linkage, caching the call site or its LinkageError in a cell.
    private static String lookupString0(int offset, long key) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage c = cells.get(0);
        if (c == null) {
            try {
                c = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Resolves the bootstrap MethodHandle once and caches the outcome in cell 1.
    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage c = cells.get(1);
        if (c == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(NLoginApiImpl.class, "", bootstrapType());
                c = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                c = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                c = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    // Bootstrap method type: (Lookup, String, MethodType) -> Object.
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    // Call-site type for lookupString*: (IJ)Ljava/lang/String;
    private static MethodType stringIntType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class,
                long.class
        });
    }

    private static String lookupString1(int index, long key) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage c = cells.get(2);
        if (c == null) {
            try {
                c = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String lookupString2(int index, long key) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage c = cells.get(3);
        if (c == null) {
            try {
                c = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String lookupString3(int index, long key) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage c = cells.get(4);
        if (c == null) {
            try {
                c = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String lookupString4(int index, long key) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage c = cells.get(5);
        if (c == null) {
            try {
                c = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Cell holding a resolved linkage target or the LinkageError it failed with.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(6);

        final Object value;

        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // CAS keep-first and re-read so only one linkage outcome ever persists.
        static Linkage keep(final int i, final Object value, final LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        // Throws the cached linkage error, or returns the cached value.
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        // Invokes the bootstrap and checks that it produced a CallSite of the expected type.
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // Invokes the bootstrap and passes its result through an identity handle of the declared type.
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // Maps reflective failures to the matching LinkageError type.
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                out = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(cause.getMessage());
            }
            out.initCause(cause.getCause() == null ? cause : cause.getCause());
            return out;
        }

        // Rethrows a checked Throwable without a wrapper, under type erasure.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
