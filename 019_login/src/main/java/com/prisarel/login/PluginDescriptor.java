package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PluginDescriptor {
    private final String name;
    private final String version;
    private final List<String> names;
    @Nullable
    private final Path path;

    // Index and key arguments for the encrypted pieces of toString
    private static int site0Index = Integer.reverse(0);
    private static long site0Key;
    private static int site1Index;
    private static long site1Key;
    private static long site1KeyMask;
    private static int site2Index;
    private static int site2IndexMask;
    private static long site2Key;
    private static int site3Index;
    private static long site3Key;
    private static int site4Index;
    private static long site4Key;
    private static long site4KeyMask;

    private static String[] decodedStrings;
    private static int encodedCount;
    private static int decodedCount;
    private static String[] encodedStrings;
    private static long cipherKey;

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String siteName = new String(new byte[] { 97 }, StandardCharsets.UTF_8);
            MethodType siteType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.A("", (byte) 38, 65), PluginDescriptor.class.getClassLoader());
            MethodHandle handle = lookup.findStatic(PluginDescriptor.class, siteName, siteType);
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 38, 68) + name
                    + StringDecoder7.C("", (byte) 38, 67) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return decryptSite0(site0Index, site0Key) + this.getName() + decryptSite1(
                site1Index,
                site1Key ^ site1KeyMask
        ) + this.getVersion() + decryptSite2(
                site2Index & site2IndexMask,
                site2Key
        ) + this.getNames() + decryptSite3(site3Index, site3Key) + this.getPath() + decryptSite4(
                site4Index, site4Key ^ site4KeyMask
        );
    }

    // Looked up by its name "a" in bootstrapCallSite
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x26L ^ 0x2ea0d3235fb351cdL;
        if (decodedStrings[index] == null) {
            String algorithmCipher = new String(new byte[] {}, StandardCharsets.UTF_8);
            String algorithmSecretKey = new String(new byte[] {}, StandardCharsets.UTF_8);
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(algorithmCipher);
                secretKeyFactory = SecretKeyFactory.getInstance(algorithmSecretKey);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 125, 70));
            }

            byte[] b = new byte[8];
            b[0] = (byte) (int) (keyBits >>> 56);

            for (int i = 1; i < 8; ++i) {
                b[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }

            Key secretKey = secretKeyFactory.generateSecret(new DESKeySpec(b));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        var linked = CallSiteLinkage.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        var linked = CallSiteLinkage.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        PluginDescriptor.class,
                                        "",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        );
    }

    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class
        );
    }

    static {
        site0Key = Long.reverse(-5259183663022129878L);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Key = Long.reverse(-3241571029960147670L);
        site1KeyMask = Long.reverse(7205759403792793600L);
        site2Index = Integer.reverse(1073741824);
        site2IndexMask = Integer.reverse(-1);
        site2Key = Long.reverse(-5259183663022129878L);
        site3Index = Integer.reverse(-1073741824);
        site3Key = Long.reverse(-5259183663022129878L);
        site4Index = Integer.reverse(536870912);
        site4Key = Long.reverse(-3241571029960147670L);
        site4KeyMask = Long.reverse(7205759403792793600L);
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = (1342177280 >>> 220 | 1342177280 << ~220 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 6106002195323666635L;
            long keyBits = cipherKey ^ 0x2ea0d3235fb351cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                b[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 81, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 81, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 81, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 81, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 81, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 81, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 81, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 81, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String decryptSite1(int index, long key) {
        var linked = CallSiteLinkage.cells.get(2);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        var linked = CallSiteLinkage.cells.get(3);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        var linked = CallSiteLinkage.cells.get(4);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long key) {
        var linked = CallSiteLinkage.cells.get(5);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError replacement = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                replacement = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                replacement = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                replacement = new NoSuchFieldError(e.getMessage());
            replacement.initCause(e.getCause() == null ? e : e.getCause());
            return replacement;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
