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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginGuard {

    public static boolean check(AuthContext context, String input, String passwordHash, PlayerAccount account) {
        if (input == null || passwordHash == null) {
            return false;
        }
        long start = System.nanoTime();
        ClassMatcher state = AuthState.getSessionState();

        boolean computed = false;
        boolean shouldLog = false;
        try {
            ClassMatcher matcher = account.getMessageMode();
            if (matcher != null) {
                computed = matcher.matches(input, passwordHash);
            } else {
                ErrorLogger.warn(linkedString(0, 0, Long.reverse(4940013488140829488L)) + account.getName()
                        + linkedString(2, 1, Long.reverse(-8750929379065478352L) ^ Long.reverse(-4467570830351532032L))
                        + passwordHash + linkedString(3, 2, Long.reverse(4940013488140829488L)), new Object[0]);
            }
            if (computed) {
                // the password is stored again unless the account already uses the session's mode
                shouldLog = !(matcher == state
                        && (matcher != ClassMatcher.PRIMARY && matcher != ClassMatcher.SECONDARY
                        || !passwordHash.contains(linkedString(4, 3, Long.reverse(4940013488140829488L)))));
            }
        } catch (Throwable e) {
            TimingReporter.record(TimingKind.LOGIN, start);
            if (shouldLog) {
                ErrorLogger.info(linkedString(5, 7, Long.reverse(-8750929379065478352L) ^ Long.reverse(-4467570830351532032L))
                        + account.getName()
                        + linkedString(6, 8, Long.reverse(-8750929379065478352L) ^ Long.reverse(-4467570830351532032L))
                        + state.name() + linkedString(7, 9, Long.reverse(4940013488140829488L)), new Object[0]);
                context.getConfigTable().record(account, input);
            }
            throw e;
        }
        TimingReporter.record(TimingKind.LOGIN, start);
        if (shouldLog) {
            ErrorLogger.info(linkedString(8, 4, Long.reverse(-8750929379065478352L) ^ Long.reverse(-4467570830351532032L))
                    + account.getName() + linkedString(9, 5, Long.reverse(4940013488140829488L))
                    + state.name()
                    + linkedString(10, 6, Long.reverse(-8750929379065478352L) ^ Long.reverse(-4467570830351532032L)),
                    new Object[0]);
            context.getConfigTable().record(account, input);
        }
        return computed;
    }

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[10];
        encryptedStrings = new String[10];
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 85, 67),
                            LoginGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 85, 68) + name
                    + StringDecoder7.F("", (byte) 85, 70) + type.toString(), e);
        }
    }

    // looked up by name from bootstrap
    private static String a(int id, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        salt ^= 0x43L ^ 0xd42f2a29e7c5266fL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66));
            }
            // the key bytes are the salt in big-endian order
            byte[] key = new byte[8];
            key[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; ++i) key[i] = (byte) (salt << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static void initStrings() {
        try {
            long salt = 919757248160231777L ^ 0xd42f2a29e7c5266fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; ++i) key[i] = (byte) (salt << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            byte decrypted = 1;
            while (decrypted-- != 0) {
                switch (decrypted) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 48, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // resolves the call site kept in the given cell and decrypts the string at the given index
    private static String linkedString(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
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
                        MethodHandles.lookup().findStatic(LoginGuard.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // caches a linked value or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
