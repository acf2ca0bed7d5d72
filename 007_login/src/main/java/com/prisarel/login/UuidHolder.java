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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class UuidHolder {

    private static long isValidCheck;
    private static String[] decodedStrings;
    private static int secondStringIndex;
    private static long firstStringKey;
    private static int decodedCount;
    private static long secondKeyMask;
    private static int firstStringIndex = Integer.reverse(0);
    private static long secondStringKey;
    private static int encodedCount;
    private static String[] encodedStrings;

    private static void initStrings() {
        try {
            isValidCheck = 4026511297744277098L;
            long key = isValidCheck ^ 0xafa866d7f22e378eL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5','P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++)
                data[j] = (byte) (key << (j * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));

            // Only the first case runs; the loop bound is 1
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u053f\u052a\u050c\u050b\u0523\u053b\u0539\u0502\u0528\u051c\u052b\u0523\u0544\u0506\u0500\u0545\u054e\u0552\u054a\u0533\u054f\u050e\u0550\u053f\u0555\u0523\u0537\u0527\u052d\u0516\u0555\u053f\u0529\u053d\u054c\u053e\u054f\u0530\u0567\u0541\u0540\u0549\u0564\u052f", (byte) 11, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0521\u0538\u0512\u050c\u051e\u050f\u0524\u0531\u0519\u053f\u0516\u050f", (byte) 11, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u044e\u0439\u041b\u041a\u0432\u044a\u0448\u0411\u0437\u042b\u043a\u0432\u0453\u0415\u040f\u0454\u045d\u0461\u0459\u0442\u045e\u041d\u045f\u044e\u0464\u0432\u0446\u0436\u043c\u0425\u0464\u044e\u045c\u042c\u0466\u0464\u0440\u044c\u0431\u0457\u046b\u0447\u0449\u043e", (byte) 11, 67);
                        encodedStrings[1] = StringDecoder7.C("\u044e\u043d\u0403\u0424\u042d\u044d\u044a\u0432\u0428\u0452\u0410\u041e", (byte) 11, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0421\u041d\u042c\u041d\u042c\u044a\u042d\u0437\u044a\u0429\u0454\u0411\u043b\u045b\u0418\u041a\u0457\u0460\u043b\u0431\u042c\u0462\u0431\u0461\u042f\u0463\u0459\u0426\u045a\u0463\u0423\u0465", (byte) 11, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u042a\u040b\u040b\u043a\u0428\u0430\u0411\u0413\u0411\u0423\u0453\u0427\u0430\u0436\u0413\u042d\u0438\u043a\u0434\u0419\u045c\u0464\u0459\u043e\u0465\u0456\u0454\u044a\u042a\u0439\u043c\u0456", (byte) 11, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static {
        firstStringKey = Long.reverse(-7462283968217315348L);
        secondStringIndex = 67108864 >>> 26 | 67108864 << -26;
        secondStringKey = Long.reverse(6228658898988992492L);
        secondKeyMask = Long.reverse(-3602879701896396800L);
        decodedCount = 2 >>> 160 | 2 << ~160 + 1;
        encodedCount = Integer.reverse(1073741824);

        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        initStrings();
    }

    /**
     * Returns the first flag bit when a UUID is held and the check against the given host passes,
     * otherwise the second flag bit.
     */
    public boolean isEnabledFor(Host<?> host) {
        return uuid != null && PermissionChecker.isPremium(host, uuid) ? (EnabledFields & 1) != 0 : (DisabledFields & 1) != 0;
    }

    private static int EnabledFields = 1073741824 >>> 94 | 1073741824 << ~94 + 1;
    private static int DisabledFields = 0 >>> 97 | 0 << ~97 + 1;

    /**
     * The held UUID. Can be null.
     */
    @Nullable
    private final UUID uuid;

    // Bootstrap method, looked up by name; links a call site to the string decoder "a"
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(UuidHolder.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d", (byte) 24, 67), UuidHolder.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u0487\u0461\u0455\u0488\u0457\u048a\u048c\u0482\u047f\u0491\u0493\u0466\u046c\u0485\u047f\u0109", (byte) 24, 66) + name + StringDecoder7.D("\u0437", (byte) 24, 68) + type.toString(), exception);
        }
    }

    // String decoder, looked up by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x73L ^ 0xafa866d7f22e378eL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5','P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0124\u0131\u0130\u00f3\u0133\u012f\u012a\u0133\u013e\u012d\u00fa\u0138\u013c\u0135\u0138\u013e\u0100\u0499\u0473\u0467\u049a\u0469\u049c\u049e\u0494\u0491\u04a3\u04a5\u0478\u047e\u0497\u0491", (byte) 33, 66));
            }
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                data[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Nullable
    @Generated
    public UUID getUuid() {
        return uuid;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeFirst(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

    @Override
    @Generated
    public String toString() {

        String part1 = decodeFirst(firstStringIndex, firstStringKey);
        String part2 = decodeSecond(secondStringIndex, secondStringKey ^ secondKeyMask);

        return part1 + getUuid() + part2;
    }

    private static String decodeSecond(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(UuidHolder.class, "c", bootstrapType()), null);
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

    // Lazily links call sites and method handles once and caches the result or the linkage error
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
