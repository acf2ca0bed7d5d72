package com.prisarel.login;

import java.io.File;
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

public class LicenseFileChecker extends DirectoryScanner {

    private static long desKeySeed2;
    private static int eighthSiteMask = 0 >>> 88 | 0 << -88;
    private static int eighthSiteIndex = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
    private static long eighthSiteKey = Long.reverse(1568318797120064083L);
    private static long sixthSiteKey;
    private static String[] encodedSiteStrings;
    private static int sixthSiteIndex;
    private static long firstSiteKey;
    private static long seventhSiteKey;
    private static int diagnosticFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int seventhSiteIndex;
    private static int fifthSiteIndex;
    private static long fifthSiteKey;
    private static int fourthSiteIndex;
    private static long fourthSiteKey;
    private static int thirdSiteIndex;
    private static int secondSiteIndex;
    private static long thirdSiteKey2;
    private static long secondSiteKey2;
    private static long thirdSiteKey1;
    private static long fourthSiteKey2;
    private static long fourthSiteKey1;
    private static long secondSiteKey1;
    private static int encodedSiteStringCount;
    private static int siteStringCacheSize;
    private static int firstSiteIndex;
    private static String[] siteStringCache;

    static {
        firstSiteIndex = 33554432 >>> 153 | 33554432 << -153;
        firstSiteKey = Long.reverse(1568318797120064083L);
        secondSiteIndex = (1 >>> 159 | 1 << -159) & ~0;
        secondSiteKey1 = Long.reverse(4882968122864749139L);
        secondSiteKey2 = Long.reverse(6196953087261802496L);
        thirdSiteIndex = Integer.reverse(-1073741824);
        thirdSiteKey1 = Long.reverse(4882968122864749139L);
        thirdSiteKey2 = Long.reverse(6196953087261802496L);
        fourthSiteIndex = (1073741824 >>> 60 | 1073741824 << ~60 + 1) & ~0;
        fourthSiteKey1 = Long.reverse(4882968122864749139L);
        fourthSiteKey2 = Long.reverse(6196953087261802496L);
        fifthSiteIndex = Integer.reverse(-1610612736);
        fifthSiteKey = Long.reverse(1568318797120064083L);
        sixthSiteIndex = 12582912 >>> 213 | 12582912 << ~213 + 1;
        sixthSiteKey = Long.reverse(1568318797120064083L);
        seventhSiteIndex = Integer.reverse(-536870912);
        seventhSiteKey = Long.reverse(1568318797120064083L);
        siteStringCacheSize = (134217728 >>> 152 | 134217728 << -152) & ~0;
        encodedSiteStringCount = 32 >>> 194 | 32 << -194;
        siteStringCache = new String[siteStringCacheSize];
        encodedSiteStrings = new String[encodedSiteStringCount];
        LicenseFileChecker.initEncodedStrings();
    }

    public LicenseFileChecker(final PluginHost2 plugin) {
        super(plugin,
                LoaderConstants.DEFAULT,
                decryptSite7(eighthSiteMask & eighthSiteIndex, eighthSiteKey),
                diagnosticFlag != 0);
    }

    @Override
    protected void processFile(final File file) {
        final ConnectionConfig sections = new ConnectionConfig(file);
        if (sections.contains(decryptSite0(firstSiteIndex, firstSiteKey))
                && sections.contains(decryptSite1(secondSiteIndex, secondSiteKey1 ^ secondSiteKey2))
                && sections.contains(decryptSite2(thirdSiteIndex, thirdSiteKey1 ^ thirdSiteKey2))
                && sections.isSection(decryptSite3(fourthSiteIndex, fourthSiteKey1 ^ fourthSiteKey2))) {
            final String string = sections.getString(decryptSite4(fifthSiteIndex, fifthSiteKey));
            final String string2 = sections.getString(decryptSite5(sixthSiteIndex, sixthSiteKey));
            final String value = decryptSite6(seventhSiteIndex, seventhSiteKey) + string2;
            this.addEntry(string, value, null, null);
        }
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodType bootstrapType = MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
                linkage = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LicenseFileChecker.class, "", bootstrapType), null);
            } catch (ReflectiveOperationException e) {
                LinkageError failure = Linkage.failure(e);
                linkage = Linkage.keep(1, null, failure);
            } catch (LinkageError e) {
                linkage = Linkage.keep(1,
                        null,
                        e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType) {
        try {
            final MethodHandle methodHandle =
                    lookup.findStatic(LicenseFileChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 103, 70), LicenseFileChecker.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68) + methodName
                    + StringDecoder7.C("", (byte) 103, 67)
                    + methodType.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed2 = -3867722094463433790L;
            final long effectiveKey = desKeySeed2 ^ 0x69727168f493a2bbL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (effectiveKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int n = 0; n < 1; n++) {
                switch (n) {
                    case 0:
                        encodedSiteStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        encodedSiteStrings[1] = StringDecoder7.F("", (byte) 80, 70);
                        encodedSiteStrings[2] = StringDecoder7.F("", (byte) 80, 70);
                        encodedSiteStrings[3] = StringDecoder7.E("", (byte) 80, 69);
                        encodedSiteStrings[4] = StringDecoder7.C("", (byte) 80, 67);
                        encodedSiteStrings[5] = StringDecoder7.B("", (byte) 80, 66);
                        encodedSiteStrings[6] = StringDecoder7.F("", (byte) 80, 70);
                        encodedSiteStrings[7] = StringDecoder7.C("", (byte) 80, 67);
                        continue;
                    case 1:
                        encodedSiteStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        encodedSiteStrings[1] = StringDecoder7.B("", (byte) 80, 66);
                        encodedSiteStrings[2] = StringDecoder7.A("", (byte) 80, 65);
                        encodedSiteStrings[3] = StringDecoder7.C("", (byte) 80, 67);
                        encodedSiteStrings[4] = StringDecoder7.E("", (byte) 80, 69);
                        encodedSiteStrings[5] = StringDecoder7.A("", (byte) 80, 65);
                        encodedSiteStrings[6] = StringDecoder7.E("", (byte) 80, 69);
                        encodedSiteStrings[7] = StringDecoder7.B("", (byte) 80, 66);
                        continue;
                    case 2:
                        encodedSiteStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        continue;
                    case 4:
                        encodedSiteStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        continue;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Located reflectively by its name "a"; decrypts and caches the encoded string at the given index.
    private static String a(final int index, final long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long effectiveKey = xorKey ^ 0x6aL ^ 0x69727168f493a2bbL;
        if (siteStringCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            keyBytes[1] = (byte) ((effectiveKey << 8) >>> 56);
            keyBytes[2] = (byte) ((effectiveKey << 16) >>> 56);
            keyBytes[3] = (byte) ((effectiveKey << 24) >>> 56);
            keyBytes[4] = (byte) ((effectiveKey << 32) >>> 56);
            keyBytes[5] = (byte) ((effectiveKey << 40) >>> 56);
            keyBytes[6] = (byte) ((effectiveKey << 48) >>> 56);
            keyBytes[7] = (byte) ((effectiveKey << 56) >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            siteStringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedSiteStrings[index])), StandardCharsets.UTF_8);
        }
        return siteStringCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }


    private static String decryptSite0(int p0, long p1) {
        Linkage linkage0 = Linkage.cells.get(0);
        if (linkage0 == null) {
            try {
                linkage0 = Linkage.keep(0, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage0 = Linkage.keep(0, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage0.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            {
                if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
                LinkageError re = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) re = new IllegalAccessError(e.getMessage());
                if (e instanceof java.lang.NoSuchMethodException) re = new NoSuchMethodError(e.getMessage());
                if (e instanceof java.lang.NoSuchFieldException) re = new NoSuchFieldError(e.getMessage());
                re.initCause(e.getCause() == null ? e : e.getCause());
                return re;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptSite1(int p0, long p1) {
        Linkage linkage1 = Linkage.cells.get(2);
        if (linkage1 == null) {
            try {
                linkage1 = Linkage.keep(2, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage1 = Linkage.keep(2, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage1.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }

    private static String decryptSite2(int p0, long p1) {
        Linkage linkage2 = Linkage.cells.get(3);
        if (linkage2 == null) {
            try {
                linkage2 = Linkage.keep(3, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage2 = Linkage.keep(3, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage2.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }

    private static String decryptSite3(int p0, long p1) {
        Linkage linkage3 = Linkage.cells.get(4);
        if (linkage3 == null) {
            try {
                linkage3 = Linkage.keep(4, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage3 = Linkage.keep(4, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage3.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }

    private static String decryptSite4(int p0, long p1) {
        Linkage linkage4 = Linkage.cells.get(5);
        if (linkage4 == null) {
            try {
                linkage4 = Linkage.keep(5, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage4 = Linkage.keep(5, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage4.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }

    private static String decryptSite5(int p0, long p1) {
        Linkage linkage5 = Linkage.cells.get(6);
        if (linkage5 == null) {
            try {
                linkage5 = Linkage.keep(6, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage5 = Linkage.keep(6, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage5.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }

    private static String decryptSite6(int p0, long p1) {
        Linkage linkage6 = Linkage.cells.get(7);
        if (linkage6 == null) {
            try {
                linkage6 = Linkage.keep(7, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage6 = Linkage.keep(7, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage6.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }

    private static String decryptSite7(int p0, long p1) {
        Linkage linkage7 = Linkage.cells.get(8);
        if (linkage7 == null) {
            try {
                linkage7 = Linkage.keep(8, Linkage.bootstrapSite(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linkage7 = Linkage.keep(8, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linkage7.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
        return result;
    }


}
