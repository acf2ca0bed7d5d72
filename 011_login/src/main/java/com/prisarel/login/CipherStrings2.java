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

public class CipherStrings2 {

    private static long keyMaterial;
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    @Nullable
    public final PluginOwner source;

    public byte variant;

    public static final byte version;
    public static final byte salt;
    public static final byte tag;
    public static final AttributeKey<CipherStrings2> attributeKey;

    private static long stringKey;
    private static int stringIndex;
    private static int indexMask;
    private static int encodedCount;
    private static int saltValue;
    private static int tagValue;
    private static int decodedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int versionValue;

    static {
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        tagValue = Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1;
        versionValue = 256 >>> 104 | 256 << ~104 + 1;
        saltValue = (0 >>> 84 | 0 << ~84 + 1) & ~0;
        stringIndex = Integer.reverse(0);
        indexMask = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
        stringKey = Long.reverse(-3299699190960650076L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
        tag = (byte) tagValue;
        version = (byte) versionValue;
        salt = (byte) saltValue;
        attributeKey = AttributeKeys.attributeKey(linkSite(stringIndex & indexMask, stringKey));
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            keyMaterial = 2671096930258955270L;
            long k = keyMaterial ^ 0x8E47EBE4EBD40F28L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int v = 0; v < count; v++) {
                switch (v) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k = k ^ 77 ^ 0x8E47EBE4EBD40F28L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68));
            }
            byte[] ketBytes = new byte[8];
            ketBytes[0] = (byte) (k >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                ketBytes[i2] = (byte) (k << i2 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(ketBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object lookup, Object name, Object type) {
            try {
                Object result = bsm.invokeWithArguments(lookup, name, type);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object lookup, Object name, Object type) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) type).invoke(bsm.invokeWithArguments(lookup, name, type));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    @Generated
    CipherStrings2(@Nullable PluginOwner source, byte variant) {
        this.source = source;
        this.variant = variant;
    }

    private static String linkSite(int i, long k) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError linkage) {
                site = CallSiteLinker.keep(0, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker resolved = CallSiteLinker.cells.get(1);
        if (resolved == null) {
            try {
                resolved = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CipherStrings2.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException reflection) {
                resolved = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflection));
            } catch (LinkageError linkage) {
                resolved = CallSiteLinker.keep(1, null, linkage);
            }
        }
        return (MethodHandle) resolved.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Links the string lookup call site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CipherStrings2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 95, 68), CipherStrings2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 95, 65) + name + StringDecoder7.F("", (byte) 95, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
