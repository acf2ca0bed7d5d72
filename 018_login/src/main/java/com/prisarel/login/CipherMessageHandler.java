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

public class CipherMessageHandler extends SecretStringHolder {

    private final String primaryKey;
    private final String secondaryKey;

    // Encrypted string table, its decryption cache and the call site parameters
    private static long seed;
    private static int cacheSize;
    private static String[] encryptedStrings;
    private static int siteMask;
    private static long siteKey;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static int siteIndex = 0 >>> 91 | 0 << -91;

    static {
        siteMask = Integer.reverse(-1);
        siteKey = Long.reverse(-6677978933261288808L);
        cacheSize = (536870912 >>> 221 | 536870912 << -221) & ~0;
        encryptedCount = (16777216 >>> 152 | 16777216 << ~152 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    public CipherMessageHandler(PluginHost plugin, ConstantsHolder constants, String scope, String parent, String primaryKey, String secondaryKey) {
        super(plugin, constants, scope, parent);
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }

    @Override
    protected void sendEncrypted(LoginFileStore loginFileStore, String tag, String img) {
        String secret = loginFileStore.getKeys(img + primaryKey);
        String salt = null;
        if (secondaryKey != null) {
            salt = loginFileStore.getKeys(img + secondaryKey);
            if (siteCall(siteIndex & siteMask, siteKey).equals(salt)) {
                salt = null;
            }
        }
        addEntry(tag, secret, salt, null);
        count++;
    }

    // Links a call site to the static string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherMessageHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 73, 69),
                            CipherMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 73, 67) + siteName
                    + StringDecoder7.C("", (byte) 73, 67) + type.toString(), e);
        }
    }

    // Decrypts an entry of the string table once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x25L ^ 0xbf0832e269be54ffL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 10, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the encrypted string table
    private static void loadStrings() {
        try {
            seed = 1827571485614590688L;
            long derivedKey = seed ^ 0xbf0832e269be54ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int total = 1;
            for (int i = 0; i < total; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteCall(int select, long context) {
        CallSiteLinker currentSite = CallSiteLinker.cells.get(0);
        if (currentSite == null) {
            try {
                currentSite = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                currentSite = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) currentSite.get()).getTarget().invokeExact(select, context);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker currentHandle = CallSiteLinker.cells.get(1);
        if (currentHandle == null) {
            try {
                currentHandle = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CipherMessageHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                currentHandle = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                currentHandle = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) currentHandle.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object linked, LinkageError failure) {
            value = linked;
            error = failure;
        }

        static CallSiteLinker keep(int slot, Object linked, LinkageError failure) {
            cells.compareAndSet(slot, null, new CallSiteLinker(linked, failure));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError fallback;
            fallback = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                fallback = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                fallback = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                fallback = new NoSuchFieldError(error.getMessage());
            }
            fallback.initCause(error.getCause() == null ? error : error.getCause());
            return fallback;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
