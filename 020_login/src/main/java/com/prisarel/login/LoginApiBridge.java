package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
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

public class LoginApiBridge extends LoginApiBase {

    private final LoginInternalImpl internalApi = new LoginInternalImpl(this);

    public LoginApiBridge(LoginPlugin plugin) {
        super(plugin);
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    public void requestLogin(@Nonnull Identity identity, @Nonnull Object p) {
        if (p == null) throw new IllegalArgumentException(stringSite0(nullArgIndex, nullArgKey));
        if (identity == null) throw new IllegalArgumentException(stringSite1(identityIndex, identityKeyA ^ identityKeyB));
        if (!(identity instanceof BaseNamedEntry))
            throw new IllegalArgumentException(
                    stringSite2(typeIndexA & typeIndexB, typeKey)
                            + BaseNamedEntry.class.getCanonicalName() +
                            stringSite3(nameIndex, nameKeyA ^ nameKeyB)
                            + identity.getClass().getCanonicalName());
        String name = resolveName(identity);
        Player player = onCommand.getPlayerRegistry().getPlayer(name);
        if (player != null) {
            SpigotUtil spigotUtil = onCommand.getSpigotUtil();
            spigotUtil.getLoginHandler().requestLogin(player, onCommand.getAccountStore().find(player));
        }
    }

    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(stringSite4(spawnIndex, spawnKey));
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(LoginApiBridge.class, new String(
                            new byte[]{97}, StandardCharsets.UTF_8), MethodType
                            .fromMethodDescriptorString(StringDecoder7.C("", (byte) 61, 67), LoginApiBridge
                                    .class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("",
                            (byte) 61, 70) + name + StringDecoder7.C("",
                            (byte) 61, 67) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method, so the name must stay as is.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = j ^ 0x45L ^ 0xcad53f206cc632c8L;
        if (decodedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.F("",
                                (byte) 86, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[i] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    private static int typeIndexA;
    private static int typeIndexB;
    private static int nameIndex;
    private static int identityIndex;
    private static int spawnIndex = (0 >>> 54 | 0 << -54) & ~0;
    private static int nullArgIndex;

    private static int encodedStringCount;

    private static long nullArgKey;

    private static String[] decodedCache;

    private static long spawnKey;
    private static long identityKeyA;
    private static long identityKeyB;
    private static long nameKeyB;
    private static long typeKey;
    private static long nameKeyA;

    private static String[] encryptedStrings;
    private static int decodedCacheSize;

    private static long cipherKey;

    static {
        spawnKey = Long.reverse(6347174260106538877L);
        nullArgIndex = Integer.reverse(0x80000000);
        nullArgKey = Long.reverse(6347174260106538877L);
        identityIndex = Integer.reverse(0x40000000);
        identityKeyA = Long.reverse(-426239579458687107L);
        identityKeyB = Long.reverse(-6773413839565225984L);
        typeIndexA = 0x18000 >>> 79 | 0x18000 << ~79 + 1;
        typeIndexB = Integer.reverse(-1);
        typeKey = Long.reverse(6347174260106538877L);
        nameIndex = 0x2000 >>> 139 | 0x2000 << ~139 + 1;
        nameKeyA = Long.reverse(-426239579458687107L);
        nameKeyB = Long.reverse(-6773413839565225984L);
        decodedCacheSize = 0x280 >>> 39 | 0x280 << ~39 + 1;
        encodedStringCount = -1610612736 >>> 61 | -1610612736 << ~61 + 1;
        decodedCache = new String[decodedCacheSize];
        encryptedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = -4686869823688431521L;
            long key = cipherKey ^ 0xcad53f206cc632c8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int index = 1;
            for (int block = 0; block < index; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 93, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 93, 68);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) try {
            linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linkage = Linkage.keep(0, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginApiBridge.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linkage = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linkage = Linkage.keep(1, null, error);
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String stringSite1(int index, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) try {
            linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linkage = Linkage.keep(2, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite2(int index, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) try {
            linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linkage = Linkage.keep(3, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite3(int index, long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) try {
            linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linkage = Linkage.keep(4, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite4(int index, long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) try {
            linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
            linkage = Linkage.keep(5, null, error);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
