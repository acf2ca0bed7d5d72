package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PluginHook implements AuthCallbacks, SessionResolver {

    private final nLoginBukkit plugin;
    private CitizensNpcChecker citizensNpcChecker;

    @Override
    public AuthStatusProvider getProfile() {
        throw new UnsupportedOperationException(profileMessage(indexC & maskD, seedE));
    }

    @Override
    public EncryptedMessenger getAuthenticator() {
        throw new UnsupportedOperationException(authenticatorMessage(indexF, seedG));
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        if (plugin.getServer2().getPluginManager().getPlugin(hookedPluginName(nameIndex, nameSeed)) != null) {
            citizensNpcChecker = new CitizensNpcChecker();
        }
    }

    @Override
    public void onSession(Session session, boolean registered) {
        onFailure();
    }

    @Override
    public CitizensNpcChecker resolve() {
        return citizensNpcChecker;
    }

    private static long seedE = Long.reverse(-5337725094489830206L);
    private static int indexC = Integer.reverse(Integer.MIN_VALUE);
    private static int maskD = -1 >>> 195 | -1 << -195;
    private static long seedG = Long.reverse(-5337725094489830206L);
    private static int indexF = Integer.reverse(1073741824);

    private static long nameSeed = Long.reverse(-5337725094489830206L);
    private static int nameIndex = (0 >>> 255 | 0 << -255) & ~0;

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int encryptedSize;
    private static int decryptedSize;

    private static long cipherSeed;

    static {
        encryptedSize = 0 | Integer.reverse(-0x40000000);
        decryptedSize = 0 | Integer.reverse(-0x40000000);
        decryptedCache = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    // Prepares the cipher and fills the encrypted string table; only the first round runs.
    private static void initEncryptedStrings() {
        try {
            cipherSeed = 4842350747975235553L;
            long resolvedKey = cipherSeed ^ 0x1EAFB7B535C60158L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) ((int) (resolvedKey >>> 56));
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) ((int) (resolvedKey << (i * 8) >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(k);
            SecretKey key = skf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap that links a call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PluginHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 111, 68), PluginHook.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 111, 68) + name + StringDecoder7.A("", (byte) 111, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int rawIndex, long rawSeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long resolvedKey = rawSeed ^ (long) (null == null ? 76 : 0) ^ 0x1EAFB7B535C60158L;
        if (decryptedCache[rawIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }
            byte[] k = new byte[8];
            k[0] = (byte) ((int) (resolvedKey >>> 56));
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) ((int) (resolvedKey << (i * 8) >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(k);
            SecretKey key = skf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            decryptedCache[rawIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[rawIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[rawIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call site state, stored once per cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginHook.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String profileMessage(int i, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String authenticatorMessage(int i, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String hookedPluginName(int i, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, s);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
