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

public class ServiceRegistry extends LoginApiBase {

    private final VelocityLoginListener internalApi = new VelocityLoginListener(this);

    public ServiceRegistry(ConditionalScheduler scheduler) {
        super(scheduler);
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object actor) {
        if (actor == null) {
            throw new IllegalArgumentException(nullMessage(lengthInt33, lengthLong15 ^ lengthLong34));
        }

        if (identity == null) {
            throw new IllegalArgumentException(identityMessage(lengthInt34, lengthLong33));
        }

        if (!(identity instanceof BaseIdentity)) {
            throw new IllegalArgumentException(typeMessage(typeSiteIndex, lengthLong22 ^ lengthLong11) + BaseIdentity.class.getCanonicalName() + separatorMessage(lengthInt35 & separatorSiteMask, lengthLong32) + identity.getClass().getCanonicalName());
        }

        String nickname = nameOf(identity);
        AuthPlayer player = loginMode.getPlayers().find(nickname);
        if (player != null) {
            loginMode.getAuthService().getLoginRequests().request(player, loginMode.getLoginContexts().contextOf(player));
        }
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        throw new UnsupportedOperationException(unsupportedMessage(accumulatorLong, hashString ^ maskString));
    }

    private static int accumulatorLong = Integer.reverse(0);

    private static long cipherLong;

    // Decrypts and caches the encrypted string at the given index; looked up by the name "a" in bootstrap().
    private static String a(int index, long tupleInput) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = tupleInput ^ 4L ^ 0x6810e0255d791ae4L;

        if (CLASSES[index] == null) {
            Cipher def;
            SecretKeyFactory skf;
            try {
                def = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 9, 66));
            }
            byte[] arr = new byte[8];
            arr[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                arr[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            def.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
            CLASSES[index] = new String(def.doFinal(Base64.getDecoder().decode(MPASS[index])), StandardCharsets.UTF_8);
        }
        return CLASSES[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServiceRegistry.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 26, 66),
                            ServiceRegistry.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + name + StringDecoder7.D("", (byte) 26, 68)
                    + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) return (LinkageError) reason.getCause();
            LinkageError result = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) result = new IllegalAccessError(reason.getMessage());
            if (reason instanceof NoSuchMethodException) result = new NoSuchMethodError(reason.getMessage());
            if (reason instanceof NoSuchFieldException) result = new NoSuchFieldError(reason.getMessage());
            result.initCause(reason.getCause() == null ? reason : reason.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    private static String nullMessage(int id, long transform) {
        CallSiteLinkage selected = CallSiteLinkage.cells.get(0);
        if (selected == null) {
            try {
                selected = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                selected = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) selected.get()).getTarget().invokeExact(id, transform);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage selected = CallSiteLinkage.cells.get(1);
        if (selected == null) {
            try {
                selected = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ServiceRegistry.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                selected = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                selected = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) selected.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] args = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String identityMessage(int id, long transform) {
        CallSiteLinkage selected = CallSiteLinkage.cells.get(2);
        if (selected == null) {
            try {
                selected = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                selected = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) selected.get()).getTarget().invokeExact(id, transform);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String typeMessage(int id, long transform) {
        CallSiteLinkage selected = CallSiteLinkage.cells.get(3);
        if (selected == null) {
            try {
                selected = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                selected = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) selected.get()).getTarget().invokeExact(id, transform);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String separatorMessage(int id, long transform) {
        CallSiteLinkage selected = CallSiteLinkage.cells.get(4);
        if (selected == null) {
            try {
                selected = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                selected = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) selected.get()).getTarget().invokeExact(id, transform);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String unsupportedMessage(int id, long transform) {
        CallSiteLinkage selected = CallSiteLinkage.cells.get(5);
        if (selected == null) {
            try {
                selected = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                selected = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) selected.get()).getTarget().invokeExact(id, transform);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static long hashString = Long.reverse(8542283488512879612L),
            maskString = Long.reverse(2305843009213693952L),
            lengthLong15 = Long.reverse(8542283488512879612L),
            lengthLong34 = Long.reverse(2305843009213693952L),
            lengthLong33 = Long.reverse(6236440479299185660L),
            lengthLong22 = Long.reverse(8542283488512879612L),
            lengthLong11 = Long.reverse(2305843009213693952L),
            lengthLong32 = Long.reverse(6236440479299185660L);

    private static int lengthInt33 = Integer.reverse(Integer.MIN_VALUE),
            lengthInt34 = Integer.reverse(1073741824),
            typeSiteIndex = 6 >>> 129 | 6 << -129,
            lengthInt35 = 2 >>> 223 | 2 << -223,
            separatorSiteMask = (-1 >>> 14 | -1 << -14) & ~0,
            cacheLength = 81920 >>> 78 | 81920 << ~78 + 1,
            encryptedLength = 1342177280 >>> 92 | 1342177280 << -92;

    private static String[] CLASSES;
    private static final String[] MPASS;
    static {
        CLASSES = new String[cacheLength];
        MPASS = new String[encryptedLength];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            cipherLong = 4599722126265692526L;
            long key = cipherLong ^ 0x6810e0255d791ae4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;

            for (int j = 0; j < rounds; ++j) {
                switch (j) {
                    case 0:
                        MPASS[0] = StringDecoder7.B("", (byte) 123, 66);
                        MPASS[1] = StringDecoder7.B("", (byte) 123, 66);
                        MPASS[2] = StringDecoder7.C("", (byte) 123, 67);
                        MPASS[3] = StringDecoder7.C("", (byte) 123, 67);
                        MPASS[4] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    case 1:
                        MPASS[0] = StringDecoder7.B("", (byte) 123, 66);
                        MPASS[1] = StringDecoder7.E("", (byte) 123, 69);
                        MPASS[2] = StringDecoder7.F("", (byte) 123, 70);
                        MPASS[3] = StringDecoder7.F("", (byte) 123, 70);
                        MPASS[4] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    case 2:
                        MPASS[0] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    case 4:
                        MPASS[0] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
