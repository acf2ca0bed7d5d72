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

public class NLoginApiImpl extends LoginServiceBase {

    private final VelocityEventBridge internalApi = new VelocityEventBridge(this);

    public NLoginApiImpl(PluginHost messengerSettings) {
        super(messengerSettings);
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return this.internalApi;
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object player) {
        if (player == null) {
            throw new IllegalArgumentException(linkedMessage0(seedInt2, seedLong2 ^ seedLong3));
        }
        if (identity == null) {
            throw new IllegalArgumentException(linkedMessage1(seedInt1, seedLong6 ^ seedLong4));
        }
        if (!(identity instanceof LoginIdentity)) {
            throw new IllegalArgumentException(linkedMessage2(seedInt6, seedLong7 ^ seedLong5) + LoginIdentity.class.getCanonicalName() + linkedMessage3(seedInt5, seedLong9 ^ seedLong8) + identity.getClass().getCanonicalName());
        }

        String key = loginKey(identity);
        LoginUser user = charSet.getStore().findUser(key);
        if (user != null) {
            charSet.getSessions().getHandler().dispatch(user, charSet.getProvider().resolve(user));
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(linkedMessage4(seedInt0, seedLong0 ^ seedLong1));
    }

    // Caches the outcome of resolving each dynamically linked call site
    private static final class LinkageCell {

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error inner) {
                throw inner;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error inner) {
                throw inner;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);

    }
    // Seeds passed to the linked message call sites
    private static int seedInt0 = Integer.reverse(0);
    private static long seedLong0 = Long.reverse(-6800454487027763442L);
    private static int seedInt1 = (1 >>> 159 | 1 << ~159 + 1) & ~0;
    private static long seedLong1 = Long.reverse(-576460752303423488L);
    private static int seedInt2 = (32768 >>> 79 | 32768 << -79) & ~0;
    private static long seedLong2 = Long.reverse(-6800454487027763442L);
    private static int seedInt3 = (10 >>> 161 | 10 << -161) & ~0;
    private static long seedLong3 = Long.reverse(-576460752303423488L);
    private static int seedInt4 = Integer.reverse(-1610612736);
    private static long seedLong4 = Long.reverse(-576460752303423488L);
    private static int seedInt5 = 134217728 >>> 57 | 134217728 << -57;
    private static long seedLong5 = Long.reverse(-576460752303423488L);
    private static int seedInt6 = Integer.reverse(-1073741824);
    private static long seedLong6 = Long.reverse(-6800454487027763442L);
    private static long seedLong7 = Long.reverse(-6800454487027763442L);
    private static long seedLong8 = Long.reverse(-576460752303423488L);
    private static long seedLong9 = Long.reverse(-6800454487027763442L);
    private static String[] decryptedStrings = new String[seedInt3];
    private static String[] encryptedStrings = new String[seedInt4];
    private static long desKeySeed;

    static {
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites; binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(NLoginApiImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 57, 67), NLoginApiImpl.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 57, 65) + name + StringDecoder7.E("", (byte) 57, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int stringIndex, long split) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = split ^ 31L ^ 0x1fffa749ddbd45edL;
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 122, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 8137440087248468357L;
            long key = desKeySeed ^ 0x1fffa749ddbd45edL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int s = 1, j = 0; j < s; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedMessage0(int seedIndex, long seedValue) {
        LinkageCell result = LinkageCell.cells.get(0);
        if (result == null) {
            try {
                result = LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                result = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(seedIndex, seedValue);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        LinkageCell result = LinkageCell.cells.get(1);
        if (result == null) {
            try {
                result = LinkageCell.keep(1, MethodHandles.lookup().findStatic(NLoginApiImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                result = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                result = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkedMessage1(int seedIndex, long seedValue) {
        LinkageCell result = LinkageCell.cells.get(2);
        if (result == null) {
            try {
                result = LinkageCell.keep(2, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                result = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(seedIndex, seedValue);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedMessage2(int seedIndex, long seedValue) {
        LinkageCell result = LinkageCell.cells.get(3);
        if (result == null) {
            try {
                result = LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                result = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(seedIndex, seedValue);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedMessage3(int seedIndex, long seedValue) {
        LinkageCell result = LinkageCell.cells.get(4);
        if (result == null) {
            try {
                result = LinkageCell.keep(4, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                result = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(seedIndex, seedValue);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkedMessage4(int seedIndex, long seedValue) {
        LinkageCell result = LinkageCell.cells.get(5);
        if (result == null) {
            try {
                result = LinkageCell.keep(5, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                result = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(seedIndex, seedValue);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }
}
