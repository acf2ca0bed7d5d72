package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

@Generated
public class DecryptorFactory {

    private static String[] decodedCache;
    private static String[] encryptedValues;

    @Generated
    private EntryOwner owner;
    @Generated
    private String title;
    @Generated
    private String subtitle;
    @Generated
    private String headerText;
    @Generated
    private String detailText;
    @Generated
    private int count;
    @Generated
    private String footer;

    @Generated
    DecryptorFactory() {}

    @Generated
    public DecryptorFactory withOwner(EntryOwner owner) {
        this.owner = owner;
        return this;
    }

    @Generated
    public DecryptorFactory withTitle(String title) {
        this.title = title;
        return this;
    }

    @Generated
    public DecryptorFactory withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    @Generated
    public DecryptorFactory withHeaderText(String headerText) {
        this.headerText = headerText;
        return this;
    }

    @Generated
    public DecryptorFactory withDetailText(String detailText) {
        this.detailText = detailText;
        return this;
    }

    @Generated
    public DecryptorFactory withCount(int count) {
        this.count = count;
        return this;
    }

    @Generated
    public DecryptorFactory withFooter(String footer) {
        this.footer = footer;
        return this;
    }

    @Generated
    public ConfigEntry build() {
        return new ConfigEntry(owner, title, subtitle, headerText, detailText, count, footer);
    }

    @Override
    @Generated
    public String toString() {
        return ownerLabel(firstIndex, firstKey ^ firstKeyMask) + owner
                + titleLabel(secondIndex, secondKey ^ secondKeyMask) + title
                + subtitleLabel(thirdIndex, thirdKey ^ thirdKeyMask) + subtitle
                + headerTextLabel(fourthIndex, fourthKey ^ fourthKeyMask) + headerText
                + detailTextLabel(fifthIndex, fifthKey ^ fifthKeyMask) + detailText
                + countLabel(sixthIndex, sixthKey) + count
                + footerLabel(seventhIndex & seventhMask, seventhKey) + footer
                + closingLabel(eighthIndex, eighthKey ^ eighthKeyMask);
    }

    // Derives an 8-byte DES key from the given long and decrypts the cached entry on first use
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x1dL;
        key ^= 0xead9e762700c3d1fL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 79, 65));
            }
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                buffer[idx] = (byte) (key << idx * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initStrings() {
        try {
            cipherKeyLong = 9044058024231564293L;
            long key = cipherKeyLong ^ 0xead9e762700c3d1fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                buffer[idx] = (byte) (key << idx * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedValues[1] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedValues[2] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedValues[3] = StringDecoder7.A("",
                                (byte) 67, 65);
                        encryptedValues[4] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedValues[5] = StringDecoder7.A("",
                                (byte) 67, 65);
                        encryptedValues[6] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedValues[7] = StringDecoder7.C("",
                                (byte) 67, 67);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedValues[1] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedValues[2] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedValues[3] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedValues[4] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedValues[5] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedValues[6] = StringDecoder7.D("",
                                (byte) 67, 68);
                        encryptedValues[7] = StringDecoder7.F("",
                                (byte) 67, 70);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.C("",
                                (byte) 67, 67);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.C("",
                                (byte) 67, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Cache indices and key parts for the encrypted toString fragments
    private static int firstIndex = 0 >>> 63 | 0 << ~63 + 1;
    private static long firstKey = Long.reverse(-6904042002018516546L);
    private static long firstKeyMask = Long.reverse(-5188146770730811392L);
    private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long secondKey = Long.reverse(-6904042002018516546L);
    private static long secondKeyMask = Long.reverse(-5188146770730811392L);
    private static int thirdIndex = 16 >>> 35 | 16 << -35;
    private static long thirdKey = Long.reverse(-6904042002018516546L);
    private static long thirdKeyMask = Long.reverse(-5188146770730811392L);
    private static int fourthIndex = Integer.reverse(-1073741824);
    private static long fourthKey = Long.reverse(-6904042002018516546L);
    private static long fourthKeyMask = Long.reverse(-5188146770730811392L);
    private static int fifthIndex = (524288 >>> 241 | 524288 << ~241 + 1) & ~0;
    private static long fifthKey = Long.reverse(-6904042002018516546L);
    private static long fifthKeyMask = Long.reverse(-5188146770730811392L);
    private static int sixthIndex = 320 >>> 38 | 320 << ~38 + 1;
    private static long sixthKey = Long.reverse(1742869282532835774L);
    private static int seventhIndex = 384 >>> 6 | 384 << ~6 + 1;
    private static int seventhMask = Integer.reverse(-1);
    private static long seventhKey = Long.reverse(1742869282532835774L);
    private static int eighthIndex = Integer.reverse(-536870912);
    private static long eighthKey = Long.reverse(-6904042002018516546L);
    private static long eighthKeyMask = Long.reverse(-5188146770730811392L);
    private static long cipherKeyLong;
    private static int decodedCount = (256 >>> 229 | 256 << -229) & ~0;
    private static int encryptedCount = Integer.reverse(268435456);

    static {
        decodedCache = new String[decodedCount];
        encryptedValues = new String[encryptedCount];
        initStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DecryptorFactory.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 112, 69), DecryptorFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 112, 65) + name
                    + StringDecoder7.C("", (byte) 112, 67) + type.toString(),
                    e);
        }
    }

    private static final class GreaseCache {
        static final AtomicReferenceArray<GreaseCache> SLOTS = new AtomicReferenceArray<>(9);
        final Object result;
        final LinkageError failure;

        GreaseCache(Object result, LinkageError failure) {
            this.result = result;
            this.failure = failure;
        }

        static GreaseCache obtain(int slot, Object result, LinkageError failure) {
            SLOTS.compareAndSet(slot, null, new GreaseCache(result, failure));
            return SLOTS.get(slot);
        }

        Object get() {
            if (failure != null) throw failure;
            return result;
        }

        static Object bind(java.lang.invoke.MethodHandle target, Object... args) {
            try {
                Object site = target.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object bindConstant(java.lang.invoke.MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(target.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError translate(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException raise(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapMethodHandle() {
        GreaseCache slot = GreaseCache.SLOTS.get(1);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(1, MethodHandles.lookup().findStatic(DecryptorFactory.class,
                        "",
                        bootstrapMethodType()), null);
            } catch (ReflectiveOperationException exception) {
                slot = GreaseCache.obtain(1, null, GreaseCache.translate(exception));
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(1, null, error);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, new Class[]{
            MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptMethodType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String ownerLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(0);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(0, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

    private static String titleLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(2);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(2, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

    private static String subtitleLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(3);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(3, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

    private static String headerTextLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(4);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(4, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

    private static String detailTextLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(5);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(5, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

    private static String countLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(6);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(6, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

    private static String footerLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(7);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(7, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

    private static String closingLabel(int index, long key) {
        GreaseCache slot = GreaseCache.SLOTS.get(8);
        if (slot == null) {
            try {
                slot = GreaseCache.obtain(8, GreaseCache.bind(bootstrapMethodHandle(), MethodHandles.lookup(), "",
                        decryptMethodType()), null);
            } catch (LinkageError error) {
                slot = GreaseCache.obtain(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw GreaseCache.raise(thrown);
        }
    }

}
