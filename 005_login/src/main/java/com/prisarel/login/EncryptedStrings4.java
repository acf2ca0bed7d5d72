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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings4 extends EntryDispatcher {

    private static long keyLowWord;
    private static long keyMaskB;
    private static int siteOffsetA;
    private static long keyMaskJ;
    private static long desKeySeed5;
    private static String[] encryptedStrings;
    private static long keyPartC;
    private static long keyPartD;
    private static int siteFlagB;
    private static String[] decryptedStrings;
    private static long keyPartA;
    private static int maskInt;
    private static int opCodeA;
    private static long keyMaskD;
    private static final String labelR;
    private static int siteOffsetB;
    private static int decryptedCount;
    private static long keyPartE;
    private static int encryptedCount;
    private static int siteOffsetC;
    private static final String labelQ;
    private static int siteFlagA;
    private static long keyPartF;
    private static long keyMaskE;
    static {
        opCodeA = Integer.reverse(0);
        keyMaskJ = Long.reverse(5841093973586957875L);
        keyMaskB = Long.reverse(432345564227567616L);
        siteFlagA = 1073741824 >>> 158 | 1073741824 << -158;
        keyPartF = Long.reverse(6273439537814525491L);
        siteOffsetC = Integer.reverse(1073741824);
        keyPartE = Long.reverse(5841093973586957875L);
        keyMaskD = Long.reverse(432345564227567616L);
        siteOffsetB = Integer.reverse(-1073741824);
        keyPartC = Long.reverse(5841093973586957875L);
        keyMaskE = Long.reverse(432345564227567616L);
        decryptedCount = (3072 >>> 233 | 3072 << ~233 + 1) & ~0;
        encryptedCount = 12582912 >>> 21 | 12582912 << ~21 + 1;
        siteOffsetA = Integer.reverse(536870912);
        keyPartA = Long.reverse(5841093973586957875L);
        keyLowWord = Long.reverse(432345564227567616L);
        siteFlagB = 83886080 >>> 120 | 83886080 << -120;
        maskInt = Integer.reverse(-1);
        keyPartD = Long.reverse(6273439537814525491L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initDecodeTables();
        labelQ = decodeSite0(siteOffsetA, keyPartA ^ keyLowWord);
        labelR = decodeSite1(siteFlagB & maskInt, keyPartD);
    }

    private static void initDecodeTables() {
        try {
            EncryptedStrings4.desKeySeed5 = -3716935609475010422L;
            long desKey = desKeySeed5 ^ 0x12ec9d869829110fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            raw[0] = (byte)(desKey >>> 56);
            int idx = 1;
            while (idx < 8) {
                long l = desKey << idx * 8;
                raw[idx] = (byte)(l >>> 56);
                ++idx;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            int step = 0;
            while (step < stepCount) {
                switch (step) {
                    case 0 :
                        encryptedStrings[0] = StringDecoder7.A("", (byte)118, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)118, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)118, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)118, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)118, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)118, 70);
                        break;
                    case 1 :
                        encryptedStrings[0] = StringDecoder7.F("", (byte)118, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)118, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)118, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)118, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)118, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)118, 69);
                        break;
                    case 2 :
                        encryptedStrings[0] = StringDecoder7.E("", (byte)118, 69);
                        break;
                    case 4 :
                        encryptedStrings[0] = StringDecoder7.E("", (byte)118, 69);
                        break;
                }
                ++step;
            }
        }
        catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    EncryptedStrings4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)35, 66), EncryptedStrings4.class.getClassLoader())
                )
                .asType(type)
            );
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)35, 70) + name + StringDecoder7.D("", (byte)35, 68) + type.toString(), ex);
        }
    }

    public EncryptedStrings4(PluginHost2 logger) {
        super(logger, BootstrapRegistry.kindDefault, decodeSite2(opCodeA, keyMaskJ ^ keyMaskB), decodeSite3(siteFlagA, keyPartF));
    }

    @Override
    protected void handleEntry(ConnectionConfig configuration, String section, String uuidStr) {
        String modeName = configuration.lookup(uuidStr + decodeSite4(siteOffsetC, keyPartE ^ keyMaskD));
        if (modeName != null) {
            String entryValue = configuration.lookup(uuidStr + decodeSite5(siteOffsetB, keyPartC ^ keyMaskE));
            addEntry(section, HashMode.valueOf(modeName.toUpperCase(Locale.ENGLISH)).apply(entryValue), null, null);
        }

    }

    // Looked up by name from the bootstrap method; decrypts and caches one table slot.
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = seed ^ 0x60L ^ 0x12ec9d869829110fL;
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)107, 68));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte)(desKey >>> 56);
            int idx = 1;
            while (idx < 8) {
                raw[idx] = (byte)(desKey << idx * 8 >>> 56);
                ++idx;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String decodeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);

        if (linked == null) {
            LinkageError failure;
            try {
                Object made = Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                CallSite site = (CallSite) made;
                linked = Linkage.keep(0, site, null);
            }
            catch (LinkageError error) {
                failure = error;
                linked = Linkage.keep(0, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrowAny(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);

        if (linked == null) {
            LinkageError failure;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object handle = lookup.findStatic(EncryptedStrings4.class, "", bootstrapType());
                linked = Linkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException ex) {
                ReflectiveOperationException reflective = ex;
                linked = Linkage.keep(1, null, Linkage.toLinkageError(reflective));
            }
            catch (LinkageError error) {
                failure = error;
                linked = Linkage.keep(1, null, failure);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class lookupClass = MethodHandles.Lookup.class;
        Class nameClass = java.lang.String.class;
        Class typeClass = MethodType.class;
        Class[] parameters = new Class[] {lookupClass, nameClass, typeClass};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class indexClass = java.lang.Integer.TYPE;
        Class keyClass = Long.TYPE;
        Class[] parameters = new Class[] {indexClass, keyClass};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);

        if (linked == null) {
            LinkageError failure;
            try {
                Object made = Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                CallSite site = (CallSite) made;
                linked = Linkage.keep(2, site, null);
            }
            catch (LinkageError error) {
                failure = error;
                linked = Linkage.keep(2, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrowAny(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);

        if (linked == null) {
            LinkageError failure;
            try {
                Object made = Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                CallSite site = (CallSite) made;
                linked = Linkage.keep(3, site, null);
            }
            catch (LinkageError error) {
                failure = error;
                linked = Linkage.keep(3, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrowAny(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);

        if (linked == null) {
            LinkageError failure;
            try {
                Object made = Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                CallSite site = (CallSite) made;
                linked = Linkage.keep(4, site, null);
            }
            catch (LinkageError error) {
                failure = error;
                linked = Linkage.keep(4, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrowAny(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);

        if (linked == null) {
            LinkageError failure;
            try {
                Object made = Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                CallSite site = (CallSite) made;
                linked = Linkage.keep(5, site, null);
            }
            catch (LinkageError error) {
                failure = error;
                linked = Linkage.keep(5, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrowAny(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);

        if (linked == null) {
            LinkageError failure;
            try {
                Object made = Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                CallSite site = (CallSite) made;
                linked = Linkage.keep(6, site, null);
            }
            catch (LinkageError error) {
                failure = error;
                linked = Linkage.keep(6, null, failure);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrowAny(thrown);
        }
    }

    // One lazily linked cell per call site; a link failure is kept and rethrown on each use.
    private static final class Linkage {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage linked = new Linkage(value, error);
            cells.compareAndSet(cell, null, linked);
            return cells.get(cell);
        }

        Object get() {
            LinkageError failure = error;
            if (failure != null) {
                throw failure;
            }

            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite site = (CallSite) made;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            }
            catch (Error failure) {
                throw failure;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            Object result;

            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                result = MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error failure) {
                throw failure;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return result;
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            LinkageError result;
            if (thrown.getCause() instanceof LinkageError) {
                result = (LinkageError) thrown.getCause();
                return result;
            } else {
                result = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    result = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(thrown.getMessage());
                }

                result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return result;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowAny(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray<>(7);
        }
    }
}
