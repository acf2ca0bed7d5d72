package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.net.InetSocketAddress;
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

public class ServerConnection2 {
    public static final AttributeKey<ServerConnection2> attributeKey;
    private boolean active;
    private boolean enabled;
    @lombok.Generated

    public boolean isActive() {
        return this.active;
    }
    @Nullable
    private KeyValuePair credentials;
    public final InetSocketAddress address;
    private static long cipherSeed;
    private static String[] decryptedStrings;
    private static int commandOffset;
    private static int cipherKey;
    private static int maskJ;
    private static String[] encryptedStrings;
    private static int cancelNoResultFlag;
    private static long keyLongK;
    private static int indexThreshold;
    private static int siteIndexI;
    private static int flagA;
    private static int flagF;
    private static int flagMask;
    private static int scale;

    static {
        flagMask = Integer.rotateRight(33554432, 153);
        cipherKey = Integer.rotateRight(2097152, 245);
        cancelNoResultFlag = Integer.rotateRight(0, 131);
        indexThreshold = Integer.rotateRight(33554432, 121);
        flagF = Integer.rotateRight(0, 73);
        commandOffset = Integer.rotateRight(33554432, 249);
        scale = Integer.rotateRight(2048, 203);
        siteIndexI = Integer.rotateRight(0, 99);
        flagA = Integer.rotateLeft(Integer.MIN_VALUE, 1);
        maskJ = Integer.rotateRight(-1, 0);
        keyLongK = Long.reverse(6022897935211875761L);
        decryptedStrings = new String[commandOffset];
        encryptedStrings = new String[scale];
        initStrings();
        attributeKey = AttributeKeys.attributeKey(siteSEL((siteIndexI & maskJ), keyLongK));
    }

    public void setCredentials(String email, String password) {
        this.credentials = new KeyValuePair(email, password);
    }
    public final Account session;

    // Bootstrap that links the call site to the static decoder a(int, long)
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ServerConnection2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67),
                    ServerConnection2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67) + name + StringDecoder7.C("", (byte) 101, 67) + type.toString(), e);
        }
    }

    @javax.annotation.Nullable
    public final AccountInfo2 account;

    public void updateEnabled() {
        this.enabled = flagMask != 0;
    }

    public boolean hasAccount() {
        return account != null ? (indexThreshold & 1) != 0 : (flagF & 1) != 0;
    }

    @javax.annotation.Nullable
    @lombok.Generated

    public KeyValuePair getDelegate() {
        return this.credentials;
    }

    private final boolean checkSession;
    @lombok.Generated

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSessionValid() {
        return checkSession && session != null && this.session.isValid() ? (cipherKey & 1) != 0 : (cancelNoResultFlag & 1) != 0;
    }

    public void updateActive() {
        this.active = flagA != 0;
    }
    public final String name;

    @lombok.Generated
    ServerConnection2(InetSocketAddress address, String name, final Account session, @Nullable final AccountInfo2 account, final boolean checkSession) {
        this.address = address;
        this.name = name;
        this.session = session;
        this.account = account;
        this.checkSession = checkSession;
    }

    public ServerConnection2(InetSocketAddress address, String name, final Account session, @Nullable final AccountInfo2 account, final boolean checkSession, final boolean enabled) {
        this(
                address,
                name,
                session,
                account,
                checkSession
        );
        this.enabled = enabled;
    }

    private static void initStrings() {
        try {
            cipherSeed = -8236171848526222905L;
            long seed = cipherSeed ^ 0x1082c007575b8106L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            int position;
            for (position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (seed << 8 * position >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (position = 0; position < 1; ++position) {
                switch (position) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    }
                }
            }
            return;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = 13L ^ timestamp ^ 0x1082c007575b8106L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 9, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int position;
            for (position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) (key << 8 * position >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }


    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteSEL(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle handle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(ServerConnection2.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(
                Object.class,
                new Class[]{
                        java.lang.invoke.MethodHandles.Lookup.class,
                        String.class,
                        java.lang.invoke.MethodType.class
                }
        );
    }

    private static java.lang.invoke.MethodType siteType() {
        return java.lang.invoke.MethodType.methodType(
                String.class,
                new Class[]{
                        Integer.TYPE,
                        Long.TYPE
                }
        );
    }

    

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(final java.lang.invoke.MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(final java.lang.invoke.MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
