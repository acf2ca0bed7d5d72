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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherStrings {

    private static int enoughBit = ((2048 >>> 11 | 2048 << -11) & ~0);
    private static int enoughBitA = ((2 >>> 161 | 2 << -161) & ~0);
    private static int flagO = Integer.reverse(Integer.MIN_VALUE);
    private static int flagP = (0 >>> 108 | 0 << -108);
    private static int intA = Integer.reverse(0);
    private static int intB = ((67108864 >>> 26 | 67108864 << -26) & ~0);
    private static int intC = Integer.reverse(1073741824);
    private static long longA = Long.reverse(1553644870871607168L);
    private static long longB = Long.reverse(-7061644215716937728L);
    private static long longC = Long.reverse(-8390303106362448000L);
    private static long longD = Long.reverse(1553644870871607168L);
    private static long longE = Long.reverse(-7061644215716937728L);
    private static int matchedBit = Integer.reverse(Integer.MIN_VALUE);
    private static int shortBit = Integer.reverse(0);
    private static int shortBitA = (0 >>> 236 | 0 << -236);
    private static int unmatchedBit = ((0 >>> 224 | 0 << -224) & ~0);

    private static String[] decodedCache;
    private static String[] encodedCache;
    private static int decodedSize = Integer.reverse(-1073741824);
    private static int encodedSize = (100663296 >>> 217 | 100663296 << -217);
    private static long seedBits;

    private final String label;
    private final Collection<Entry> entries;

    static {
        decodedCache = new String[decodedSize];
        encodedCache = new String[encodedSize];
        initStrings();
    }

    @lombok.Generated
    CipherStrings(final String label, final Collection<Entry> entries) {
        this.label = label;
        this.entries = entries;
    }

    public boolean checkCount(int minEntries) {
        boolean allow = (entries.size() >= minEntries);
        return (allow ? (enoughBitA & 1) != 0 : (shortBitA & 1) != 0);
    }

    public boolean checkEntries(@Nullable final Long targetId, int minUniqueEntries) {
        boolean allow = (entries.size() >= minUniqueEntries && !matchesAny(targetId));
        return (allow ? (enoughBit & 1) != 0 : (shortBit & 1) != 0);
    }

    @lombok.Generated
    public Collection<Entry> getEntries() {
        return this.entries;
    }

    @lombok.Generated
    public String getLabel() {
        return this.label;
    }

    public boolean hasNoEntries() {
        return this.entries.isEmpty();
    }

    public boolean matchesAny(@Nullable Long targetId) {
        if (targetId == null || hasNoEntries()) {
            return false;
        }
        boolean match = entries.stream().anyMatch(e -> (e.id == targetId ? (flagO & 1) != 0 : (flagP & 1) != 0));
        return (match ? (matchedBit & 1) != 0 : (unmatchedBit & 1) != 0);
    }

    @Override
    @lombok.Generated
    public String toString() {
        return indyConcat0(intA, longA ^ longB) + this.getLabel() + indyConcat1(intB, longC) + this.getEntries() + indyConcat2(intC, longD ^ longE);
    }

    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            // resolved by name, so the static decrypt method below has to stay named "a"
            String invokeName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            return new MutableCallSite(caller.findStatic(CipherStrings.class, invokeName,
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 95, 70), CipherStrings.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68) + name + StringDecoder7.A("", (byte) 95, 65) + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given slot once and caches the result.
    private static String a(final int id, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x79L ^ 0xd5d5e407aa6b2e2bL;
        if (decodedCache[id] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                byte[] cipherBytes = new byte[0]; cipher = Cipher.getInstance(new String(cipherBytes, StandardCharsets.UTF_8));
                byte[] factoryBytes = new byte[0]; factory = SecretKeyFactory.getInstance(new String(factoryBytes, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 76, 67));
            }
            final byte[] arr = new byte[8];
            arr[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                arr[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
            decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[id])), StandardCharsets.UTF_8);
        }
        return decodedCache[id];
    }

    private static void initStrings() {
        try {
            seedBits = 137103408680530344L;
            long key = seedBits ^ 0xd5d5e407aa6b2e2bL;
            byte[] cb = new byte[0]; Cipher cipher = Cipher.getInstance(new String(cb, StandardCharsets.UTF_8));
            byte[] fb = new byte[0]; SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(fb, StandardCharsets.UTF_8));
            final byte[] arr = new byte[8];
            arr[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                arr[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0 -> { encodedCache[0] = StringDecoder7.B("", (byte) 44, 66); encodedCache[1] = StringDecoder7.E("", (byte) 44, 69); encodedCache[2] = StringDecoder7.E("", (byte) 44, 69); }
                    case 1 -> { encodedCache[0] = StringDecoder7.E("", (byte) 44, 69); encodedCache[1] = StringDecoder7.B("", (byte) 44, 66); encodedCache[2] = StringDecoder7.B("", (byte) 44, 66); }
                    case 2 -> { encodedCache[0] = StringDecoder7.F("", (byte) 44, 70); }
                    case 4 -> { encodedCache[0] = StringDecoder7.F("", (byte) 44, 70); }
                    default -> {}
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String indyConcat0(int a0, long a1) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.keep(0, Linkage.site(lookupBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                site = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle lookupBootstrap() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) {
            try {
                site = Linkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                site = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                site = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    private static String indyConcat1(int a0, long a1) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(lookupBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                site = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String indyConcat2(int a0, long a1) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(lookupBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                site = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

}
