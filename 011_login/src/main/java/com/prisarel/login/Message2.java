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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class Message2 {
    private final String text;
    @Nullable
    private final String detail;

    private static int separatorMask;
    private static long prefixKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static int suffixIndex;
    private static int suffixMask;
    private static long suffixKey;
    private static long $cipherSeed;

    private static String[] $decryptedStrings;
    private static String[] $encryptedStrings;

    private static int prefixIndex = (0 >>> 36 | 0 << -36) & ~0;
    private static int prefixMask = -1 >>> 84 | -1 << ~84 + 1;
    private static int $stringsCount;
    private static int $encryptedCount;

    static {
        prefixKey = Long.reverse(-4362262307969064683L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-4362262307969064683L);
        suffixIndex = Integer.reverse(1073741824);
        suffixMask = Integer.reverse(-1);
        suffixKey = Long.reverse(-4362262307969064683L);
        $stringsCount = 100663296 >>> 217 | 100663296 << -217;
        $encryptedCount = 12582912 >>> 214 | 12582912 << ~214 + 1;
        $decryptedStrings = new String[$stringsCount];
        $encryptedStrings = new String[$encryptedCount];
        $initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void $initStrings() {
        try {
            $cipherSeed = -6303431782645338470L;
            long $cipherKey = $cipherSeed ^ 0xAEE07A3F1B05AD9DL;
            Cipher $cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory $keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] $kb = new byte[8];
            $kb[0] = (byte) ($cipherKey >>> 56);
            for (int $i = 1; $i < 8; $i++) {
                $kb[$i] = (byte) ($cipherKey << $i * 8 >>> 56);
            }
            DESKeySpec $ks = new DESKeySpec($kb);
            $cipher.init(Cipher.DECRYPT_MODE, $keyFactory.generateSecret($ks), new IvParameterSpec(new byte[8]));
            int $count = 1;
            for (int $strings = 0; $strings < $count; $strings++) {
                switch ($strings) {
                case 0:
                    $encryptedStrings[0] = StringDecoder7.F("", (byte) 98, 70);
                    $encryptedStrings[1] = StringDecoder7.D("", (byte) 98, 68);
                    $encryptedStrings[2] = StringDecoder7.F("", (byte) 98, 70);
                    break;
                case 1:
                    $encryptedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
                    $encryptedStrings[1] = StringDecoder7.F("", (byte) 98, 70);
                    $encryptedStrings[2] = StringDecoder7.D("", (byte) 98, 68);
                    break;
                case 2:
                    $encryptedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
                    break;
                case 4:
                    $encryptedStrings[0] = StringDecoder7.C("", (byte) 98, 67);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw $sneakyThrow(thrown);
        }
    }

    @Nullable
    @Generated
    public String getDetail() {
        return this.detail;
    }

    @Override
    @Generated
    public String toString() {
        return $invoke0(prefixIndex & prefixMask, prefixKey) + this.getText() + $invoke1(separatorIndex & separatorMask, separatorKey) + this.getDetail() + $invoke2(suffixIndex & suffixMask, suffixKey);
    }

    @Generated
    public String getText() {
        return this.text;
    }

    private static Object $bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target = caller.findStatic(
                Message2.class,
                new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 93, 67), Message2.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67) + name + StringDecoder7.E("", (byte) 93, 69) + type.toString(), e);
        }
    }

    @Generated
    public Message2(String text, @Nullable String detail) {
        this.text = text;
        this.detail = detail;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long $salted = key ^ 0x59;
        long $cipherKey = 0xAEE07A3F1B05AD9DL;
        $cipherKey ^= $salted;
        if ($decryptedStrings[index] == null) {
            Cipher $cipher;
            SecretKeyFactory $keyFactory;
            try {
                $cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                $keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0, 65));
            }
            byte[] $kb = new byte[8];
            $kb[0] = (byte) ($cipherKey >>> 56);
            for (int $i = 1; $i < 8; $i++) {
                $kb[$i] = (byte) ($cipherKey << $i * 8 >>> 56);
            }
            DESKeySpec $ks = new DESKeySpec($kb);
            $cipher.init(Cipher.DECRYPT_MODE, $keyFactory.generateSecret($ks), new IvParameterSpec(new byte[8]));
            $decryptedStrings[index] = new String($cipher.doFinal(Base64.getDecoder().decode($encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return $decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException $sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String $invoke0(int p1, long p2) {
        CallSiteCache box = CallSiteCache.$slots.get(0);
        if (box == null) {
            try {
                MethodHandle handle = $bootstrapHandle();
                box = CallSiteCache.$install(0, CallSiteCache.$create(handle, MethodHandles.lookup(), "", $decryptType()), null);
            } catch (LinkageError error) {
                box = CallSiteCache.$install(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) box.$obtain()).getTarget().invokeExact(p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteCache.$sneakyThrow2(thrown);
        }
    }

    private static MethodHandle $bootstrapHandle() {
        CallSiteCache box = CallSiteCache.$slots.get(1);
        if (box == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                    Message2.class,
                    "",
                    $bootstrapType());
                box = CallSiteCache.$install(1, handle, null);
            } catch (ReflectiveOperationException error) {
                box = CallSiteCache.$install(1, null, CallSiteCache.$toLinkage(error));
            } catch (LinkageError error) {
                box = CallSiteCache.$install(1, null, error);
            }
        }
        return (MethodHandle) box.$obtain();
    }

    private static MethodType $bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType $decryptType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String $invoke1(int p1, long p2) {
        CallSiteCache box = CallSiteCache.$slots.get(2);
        if (box == null) {
            try {
                MethodHandle handle = $bootstrapHandle();
                box = CallSiteCache.$install(2, CallSiteCache.$create(handle, MethodHandles.lookup(), "", $decryptType()), null);
            } catch (LinkageError error) {
                box = CallSiteCache.$install(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) box.$obtain()).getTarget().invokeExact(p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteCache.$sneakyThrow2(thrown);
        }
    }

    private static String $invoke2(int p1, long p2) {
        CallSiteCache box = CallSiteCache.$slots.get(3);
        if (box == null) {
            try {
                MethodHandle handle = $bootstrapHandle();
                box = CallSiteCache.$install(3, CallSiteCache.$create(handle, MethodHandles.lookup(), "", $decryptType()), null);
            } catch (LinkageError error) {
                box = CallSiteCache.$install(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) box.$obtain()).getTarget().invokeExact(p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteCache.$sneakyThrow2(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> $slots = new AtomicReferenceArray<>(4);

        final Object $result;
        final LinkageError $linkage;

        CallSiteCache(Object r, LinkageError e) {
            $result = r;
            $linkage = e;
        }

        static CallSiteCache $install(int slot, Object r, LinkageError e) {
            $slots.compareAndSet(slot, null, new CallSiteCache(r, e));
            return $slots.get(slot);
        }

        Object $obtain() {
            if ($linkage != null) {
                throw $linkage;
            }
            return $result;
        }

        static Object $create(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object $render(MethodHandle bootstrap, Object... args) {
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

        static LinkageError $toLinkage(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException $sneakyThrow2(Throwable t) throws T {
            throw (T) t;
        }
    }
}
