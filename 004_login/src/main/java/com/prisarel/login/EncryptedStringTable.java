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

import lombok.Generated;

public class EncryptedStringTable implements CommandExecutor2, AccessRule2 {

    private static long keyBase;
    private static int firstSlot;
    private static String[] decryptedStrings;
    private static int stringCount;
    private static long keyMask;
    private static int zeroSlot;
    private static int encryptedCount;
    private final PluginContext delegate;
    private static String[] encryptedStrings;
    private static long keyXor;
    private static int argumentCount = Integer.reverse(Integer.MIN_VALUE);
    private static int arrayLength;
    private static int initialSlot;

    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String method, MethodType expectedType) {
        try {
            MethodHandle target =
                    callerLookup.findStatic(EncryptedStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 82, 68),
                                    EncryptedStringTable.class.getClassLoader()));
            return new MutableCallSite(target.asType(expectedType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 82, 68) + method
                    + StringDecoder7.E("", (byte) 82, 69) + expectedType.toString(), ex);
        }
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext authContext, AuthPlayer player, AuthSession session, ChatMessenger messenger) {
        BootstrapHolder oneIndex = BootstrapHolder.oneIndex;
        Object[] payload = new Object[argumentCount];
        payload[zeroSlot] = siteDecrypt(initialSlot, keyXor ^ keyMask);
        Messenger2.send(player, oneIndex, payload);
        ActionType[] actions = new ActionType[arrayLength];
        actions[firstSlot] = ActionType.DEFAULT;
        return StringDecryptor3.of(player, actions);
    }

    @Override
    public boolean canLogin(AuthContext authContext, AuthPlayer player, AuthSession session) {
        return authContext.getSettings().isEnabled();
    }

    @Generated
    public EncryptedStringTable(PluginContext delegate) {
        this.delegate = delegate;
    }

    @Override
    @Generated
    public PluginContext getType() {
        return this.delegate;
    }

    static {
        encryptedCount = 1;
        stringCount = 1;
        keyMask = Long.reverse(3170534137668829184L);
        keyXor = Long.reverse(-779216875023912033L);
        initialSlot = 0;
        arrayLength = 1;
        firstSlot = 0;
        encryptedStrings = new String[encryptedCount];
        decryptedStrings = new String[stringCount];
        zeroSlot = 0;
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keyBase = -446511059900697425L;
            long seed = 0;
            long key = seed;
            key ^= keyBase;
            key ^= 0xa06ee0c244854004L;

            final byte[] algoBytes = new byte[] {};
            final byte[] ivBytes = new byte[8];
            final Cipher cipher = Cipher.getInstance(new String(algoBytes, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(algoBytes, StandardCharsets.UTF_8));
            // DES key bytes are the big-endian bytes of the derived key
            final byte[] keyBytes2 = new byte[8];
            keyBytes2[0] = (byte) (key >>> (8 * 7));
            for (int k = 1; k < 8; k++) {
                keyBytes2[k] = (byte) (key << (8 * k) >>> (8 * 7));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes2)), new IvParameterSpec(ivBytes));
            for (int index = 0; index < stringCount; index++) {
                switch (index) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;

                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by the name "a" from the bootstrap method; decrypts and caches the string of a slot.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x34L ^ 0xa06ee0c244854004L;

        Cipher cipher;
        SecretKeyFactory keyFactory;
        final byte[] ivBytes = new byte[8];
        final byte[] algoBytes = new byte[] {};
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(algoBytes, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(algoBytes, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 50, 70));
            }
            final byte[] keyBytes2 = new byte[8];
            keyBytes2[0] = (byte) (key >>> (8 * 7));
            for (int k = 1; k < 8; k++) {
                keyBytes2[k] = (byte) (key << (8 * k) >>> (8 * 7));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes2)), new IvParameterSpec(ivBytes));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteDecrypt(int slot, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable ex) {
            throw CallSiteCache.propagate(ex);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteCache linked = CallSiteCache.cache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1,
                        MethodHandles.lookup().findStatic(EncryptedStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toError(ex));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    // Holds a linked value or the linkage error, so a failed link keeps failing the same way.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            cache.compareAndSet(index, null, new CallSiteCache(value, error));
            return cache.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                MethodType type = handle.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(ex.getMessage());
            }
            mapped.initCause(ex.getCause() == null ? ex : ex.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException propagate(Throwable t) throws T {
            throw (T) t;
        }
    }
}
