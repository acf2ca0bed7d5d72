package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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

public class DiscordAccountLookup {
    private static long keySeed = Long.reverse(-2166609743821994596L);
    private static long keyMask = Long.reverse(1297036692682702848L);

    private static int cacheSize = (67108864 >>> 122 | 67108864 << -122) & ~0;
    private static String[] decryptedCache = new String[cacheSize];

    private static int encryptedCount = (16 >>> 36 | 16 << ~36 + 1) & ~0;
    private static String[] encryptedStrings = new String[encryptedCount];

    private static long cipherKey;

    static {
        initEncryptedStrings();
    }

    @Nullable
    public String getDiscordId2(UUID uuid) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable throwable) {
            ErrorLogger.log(invokeDecrypt(stringIndex, keySeed ^ keyMask), throwable);
        }
        return null;
    }

    // ========================================================================
    // String decryption infrastructure
    // ========================================================================

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String callName, MethodType callType) {
        try {
            return new java.lang.invoke.MutableCallSite(
                caller.findStatic(DiscordAccountLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x43, 0x44), DiscordAccountLookup.class.getClassLoader())
                )
                .asType(callType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x43, 0x44) + callName + StringDecoder7.A("", (byte) 0x43, 0x41) + callType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 4152575263162857351L;
            long k = cipherKey ^ 0x6F417D1FFFD9E3C1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte)(k << (b * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x01, 0x44);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x01, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x01, 0x46);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x01, 0x42);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x48 ^ 0x6F417D1FFFD9E3C1L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 0x19, 0x45));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte)(key << (b * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    if (!((CallSite) result).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return result;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                    && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return ((LinkageError) source.getCause());
            }
            LinkageError out = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                out = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(source.getMessage());
            }
            out.initCause(source.getCause() == null ? source : source.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }
    }

    private static int stringIndex = Integer.reverse(0);

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodHandle lookupDecryptHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DiscordAccountLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException caught) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(caught));
            } catch (LinkageError caught) {
                cell = CallSiteCell.keep(1, null, caught);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String invokeDecrypt(int index, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(lookupDecryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                cell = CallSiteCell.keep(0, null, caught);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
}
