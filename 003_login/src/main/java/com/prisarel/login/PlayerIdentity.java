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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PlayerIdentity extends BaseIdentity {
    private final String name;
    @Nullable
    private final UUID mojangId;
    @Nullable
    private final UUID bedrockId;

    private static int decodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long cipherSeed;
    private static int initialStringCount;
    public static final int stringCount;

    // Index and seed pairs passed to the string decoder by toString
    private static int site0Index = Integer.reverse(0);
    private static long site0KeyA;
    private static long site0KeyB;
    private static int site1Index;
    private static long site1Key;
    private static int site2Index;
    private static long site2Key;
    private static int site3Index;
    private static long site3KeyA;
    private static long site3KeyB;

    private static void initEncodedStrings() {
        try {
            cipherSeed = -2771615705758434064L;
            long cipherKey = cipherSeed ^ 0x7e5dd57848f5c334L;
            Cipher des = Cipher.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] paddedKey = new byte[8];
            paddedKey[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                paddedKey[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            des.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(paddedKey)),
                    new IvParameterSpec(new byte[8]));

            int maxCase = 1;
            for (int step = 0; step < maxCase; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 74, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 74, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 74, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 74, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 74, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 74, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 74, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 74, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 74, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    static {
        site0KeyA = Long.reverse(1098871861468238235L);
        site0KeyB = Long.reverse(-6052837899185946624L);
        site1Index = (268435456 >>> 220 | 268435456 << -220) & ~0;
        site1Key = Long.reverse(-6683348294627978853L);
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(-6683348294627978853L);
        site3Index = Integer.reverse(-1073741824);
        site3KeyA = Long.reverse(1098871861468238235L);
        site3KeyB = Long.reverse(-6052837899185946624L);
        decodedCount = 32768 >>> 45 | 32768 << -45;
        encodedCount = Integer.reverse(536870912);
        initialStringCount = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        stringCount = initialStringCount;
    }

    // Bootstrap that links a call site to the string decoder
    private static Object bootstrapString(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            PlayerIdentity.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 9, 70),
                                    PlayerIdentity.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 9, 68) + name
                    + StringDecoder7.C("", (byte) 9, 67) + mt.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index and caches the result
    private static String a(int id, long seed)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    InvalidKeySpecException,
                    BadPaddingException,
                    IllegalBlockSizeException {
        long key = seed ^ 0x35L ^ 0x7e5dd57848f5c334L;
        if (decodedStrings[id] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                des = Cipher.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 23, 68));
            }

            byte[] paddedKey = new byte[8];
            paddedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                paddedKey[i] = (byte) (key << i * 8 >>> 56);
            }
            des.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(paddedKey)),
                    new IvParameterSpec(new byte[8]));

            decodedStrings[id] = new String(des.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    @Generated
    public PlayerIdentity(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkSite0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite callSite = (CallSite) made;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return made;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
                return error;
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray<>(5);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(PlayerIdentity.class, "", linkType0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType linkType0() {
        Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType linkType1() {
        Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkSite1(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String linkSite2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String linkSite3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    @Nullable
    @Generated
    public UUID getMojangId() {
        return mojangId;
    }

    @Nullable
    @Generated
    public UUID getBedrockId() {
        return bedrockId;
    }

    @Generated
    public String getName() {
        return name;
    }

    @Override
    @Generated
    public String toString() {
        return linkSite0(site0Index, site0KeyA ^ site0KeyB) + getName() + linkSite1(site1Index, site1Key) + getMojangId()
                + linkSite2(site2Index, site2Key) + getBedrockId() + linkSite3(site3Index, site3KeyA ^ site3KeyB);
    }
}
