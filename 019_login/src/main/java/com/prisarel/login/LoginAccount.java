package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginAccount implements LoginSession2 {

    public static final AttributeKey<LoginAccount> KEY;

    public final PlayerAccount owner;
    public final String name;
    public final Realm realm;
    public final Settings settings;

    @Nullable
    private Credentials credentials;
    private boolean loggedIn;

    @Override
    public PlayerAccount getOwner() {
        return this.owner;
    }

    @Override
    @Nullable
    public Credentials getProfile() {
        return this.credentials;
    }

    @Override
    @Generated
    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public LoginAccount withOwner(PlayerAccount owner, String name) {
        if (owner == null) {
            throw new IllegalArgumentException(linkedDecryptOwnerError(nullMessageKey, errorKey));
        }
        if (name == null) {
            throw new IllegalArgumentException(linkedDecryptNameError(bootstrap & messageMask, nameErrorKey));
        }
        return new LoginAccount(owner, name, realm, settings, credentials, loggedIn);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void updatePassword(String password, String hash) {
        this.credentials = new Credentials(password, hash);
    }

    @Override
    public void reset() {
        this.loggedIn = defaultLoggedIn != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return realm != null ? (flags & 1) != 0 : (defaultHash & 1) != 0;
    }

    @Generated
    private LoginAccount(PlayerAccount owner, String name, Realm realm, Settings settings, @Nullable Credentials credentials, boolean loggedIn) {
        this.owner = owner;
        this.name = name;
        this.realm = realm;
        this.settings = settings;
        this.credentials = credentials;
        this.loggedIn = loggedIn;
    }

    @Generated
    public LoginAccount(PlayerAccount owner, String name, Realm realm, Settings settings) {
        this.owner = owner;
        this.name = name;
        this.realm = realm;
        this.settings = settings;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginAccount.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 87, 69), LoginAccount.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + name + StringDecoder7.D("", (byte) 87, 68) + type.toString(), e);
        }
    }

    private static String[] decodedStrings;
    private static long seed;
    private static String[] encodedStrings;

    // Decrypts and caches the string at the given index; looked up by its name "a" from bootstrapCallSite.
    private static String a(int index, long field) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = field ^ 0x77L ^ 0x4b46fc0e81c822c9L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 111, 68));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (mixed >>> 56);
            for (int slot = 1; slot < 8; slot++) {
                keyBytes[slot] = (byte) (mixed << (slot * 8) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Fills the table of encrypted strings that a(int, long) decodes on demand.
    private static void initStrings() {
        try {
            seed = -8506344655851012894L;
            long key = seed ^ 0x4b46fc0e81c822c9L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (key << (index * 8) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; ++slot) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 126, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 126, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static long errorKey = Long.reverse(-6251929470313771119L);
    private static int bootstrap = Integer.reverse(Integer.MIN_VALUE);
    private static int messageMask = Integer.reverse(-1);
    private static long nameErrorKey = Long.reverse(-6251929470313771119L);
    private static int defaultLoggedIn = (1 >>> 128 | 1 << (~128 + 1)) & (~0);
    private static int flags = Integer.reverse(Integer.MIN_VALUE);
    private static int defaultHash = (0 >>> 150 | 0 << (-150)) & (~0);
    private static int nullMessageKey = 0 >>> 221 | 0 << (~221 + 1);
    private static int stringCount = (3072 >>> 202 | 3072 << (~202 + 1)) & (~0);
    private static int tableCount = (24 >>> 3 | 24 << (~3 + 1)) & (~0);
    private static int keyBits = Integer.reverse(1073741824);

    private static long keyLong = Long.reverse(-6251929470313771119L);

    static {
        decodedStrings = new String[stringCount];
        encodedStrings = new String[tableCount];
        initStrings();
        KEY = EncryptedStrings.attributeKey(linkedDecrypt(keyBits, keyLong));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedDecrypt(int index, long field) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, field);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginAccount.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedDecryptOwnerError(int index, long field) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, field);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedDecryptNameError(int index, long field) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, field);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new CallSiteLinkage(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object obj = bootstrap.invokeWithArguments(arguments);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
