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

public class StringTable2 extends BaseLoginHandler {
    private static int firstIndexMask;
    private static long fourthKeyPart;
    private static String[] decodedCache;
    private static int fourthIndex;
    private static long secondKeyPart;
    private static int thirdIndex;
    private static long bootstrapAnchor;
    private static int decodedCacheSize;
    private static int secondIndex;
    private static long firstKey;
    private static String[] encodedTable;
    private static int encodedTableSize;
    private static long fourthKeyMask;
    private static long thirdKey;
    private static long secondKeyMask;
    private static int firstIndexBase = 0 >>> 52 | 0 << ~52 + 1;

    static {
        firstIndexMask = Integer.reverse(-1);
        firstKey = Long.reverse(-1995701214960311205L);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKeyPart = Long.reverse(-842779710353464229L);
        secondKeyMask = Long.reverse(1152921504606846976L);
        thirdIndex = (4194304 >>> 213 | 4194304 << -213) & ~0;
        thirdKey = Long.reverse(-1995701214960311205L);
        fourthIndex = 402653184 >>> 91 | 402653184 << -91;
        fourthKeyPart = Long.reverse(-842779710353464229L);
        fourthKeyMask = Long.reverse(1152921504606846976L);
        decodedCacheSize = Integer.reverse(536870912);
        encodedTableSize = Integer.reverse(536870912);
        decodedCache = new String[decodedCacheSize];
        encodedTable = new String[encodedTableSize];
        initTables();
    }

    /**
     * Decrypts a string at the given index and caches the result.
     * Resolved by name from the bootstrap method.
     */
    private static String a(int index, long rawKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = rawKey ^ 8L ^ 0xb3b9a1737f997f78L;

        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67));
            }

            byte[] seeds = new byte[8];
            seeds[0] = (byte) (key >>> 56);
            for (int ci = 1; ci < 8; ci++) {
                seeds[ci] = (byte) (((key << (ci * 8)) >>> 56));
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(seeds)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public StringTable2(LoginPlugin plugin) {
        super(plugin, SqlTableNames.MAIN_TABLE, decryptCallSite0(firstIndexBase & firstIndexMask, firstKey),
                decryptCallSite1(secondIndex, secondKeyPart ^ secondKeyMask),
                decryptCallSite2(thirdIndex, thirdKey),
                decryptCallSite3(fourthIndex, fourthKeyPart ^ fourthKeyMask));
    }

    /**
     * Fills the encoded string table.
     */
    private static void initTables() {
        try {
            bootstrapAnchor = -2727600098055048657L;
            long mask = bootstrapAnchor;
            long secret = mask;
            long xorMask = 0xb3b9a1737f997f78L;
            long base = secret ^ xorMask;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] seeds = new byte[8];
            seeds[0] = (byte) (base >>> 56);
            for (int si = 1; si < 8; si++) {
                seeds[si] = (byte) ((base << (si * 8)) >>> 56);
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(seeds)), new IvParameterSpec(new byte[8]));

            int i = 0;
            int limit = 1;
            while (i < limit) {
                switch (i) {
                    case 0:
                        encodedTable[0] = StringDecoder7.A("", (byte) 56, 65);
                        encodedTable[1] = StringDecoder7.E("", (byte) 56, 69);
                        encodedTable[2] = StringDecoder7.A("", (byte) 56, 65);
                        encodedTable[3] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.E("", (byte) 56, 69);
                        encodedTable[1] = StringDecoder7.F("", (byte) 56, 70);
                        encodedTable[2] = StringDecoder7.F("", (byte) 56, 70);
                        encodedTable[3] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.D("", (byte) 56, 68);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    default:
                        break;
                }
                i++;
            }

        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(StringTable2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 80, 70),
                            StringTable2.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 80, 69) + methodName
                            + StringDecoder7.B("", (byte) 80, 66)
                            + type.toString(),
                    e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptCallSite0(int indexA, long rawKey) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = Linkage.keep(0, site, null);
            } catch (LinkageError err) { linkage = Linkage.keep(0, null, err); }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(indexA, rawKey);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(StringTable2.class, "", bootstrapType());
                linkage = Linkage.keep(1, value, null);
            } catch (ReflectiveOperationException ref) { linkage = Linkage.keep(1, null, Linkage.failure(ref)); }
              catch (LinkageError err) { linkage = Linkage.keep(1, null, err); }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, types);
    }

    private static String decryptCallSite1(int seedValue, long seedMaskVal) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = Linkage.keep(2, site, null);
            } catch (LinkageError err) { linkage = Linkage.keep(2, null, err); }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedValue, seedMaskVal);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptCallSite2(int indexA, long rawKey) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = Linkage.keep(3, site, null);
            } catch (LinkageError err) { linkage = Linkage.keep(3, null, err); }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(indexA, rawKey);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptCallSite3(int indexA, long rawKey) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linkage = Linkage.keep(4, site, null);
            } catch (LinkageError err) { linkage = Linkage.keep(4, null, err); }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(indexA, rawKey);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() { if (error != null) { throw error; } return value; }

        static Object site(MethodHandle b, Object... args) {
            try {
                Object o = b.invokeWithArguments(args);
                if (!(o instanceof CallSite))  { throw new ClassCastException(); }
                if (!((CallSite) o).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                return o;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle b, Object... args) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>) args[2]).invoke(b.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) { return (LinkageError) x.getCause(); }
            LinkageError e = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) { e = new IllegalAccessError(x.getMessage()); }
            if (x instanceof NoSuchMethodException) { e = new NoSuchMethodError(x.getMessage()); }
            if (x instanceof NoSuchFieldException) { e = new NoSuchFieldError(x.getMessage()); }
            e.initCause(x.getCause() == null ? x : x.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            @SuppressWarnings("unchecked") T x = (T) e;
            throw x;
        }
    }
}
