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

import lombok.Generated;

@Generated
public class ConnectionSettingsBuilder {

    @Generated
    private RequestProvider decodedStrings;
    private static int seedOffset;
    private static int encryptedCount;
    private static long keyHigh;
    private static long hashHigh;
    private static int cacheFlags = (0 >>> 181 | 0 << ~181 + 1) & ~0;
    private static String[] decryptedStrings;
    private static long timeMask;
    @Generated
    private String secret;
    private static long saltHigh;
    private static long tokenSeed;
    private static int shiftMask;
    private static int bitMask;
    private static String[] encryptedStrings;
    private static long desKeySeed;
    private static long hashLow;
    private static int flagMask;
    private static long saltLow;
    @Generated
    private int port;
    private static int radixShift;
    private static int reversedMinusOne = Integer.reverse(-1);
    private static int sizeShift;
    private static int shiftMask2;
    @Generated
    private String name;
    @Generated
    private String host;
    private static long keyLow;
    @Generated
    private String address;
    private static int windowMask;
    private static int mode;

    private static long timeSeed;
    @Generated
    private String path;
    private static long saltSeed;

    private static long keyTail;
    private static int cacheCapacity;
    private static long timeHigh;

    // Bootstrap for the string call sites: binds them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionSettingsBuilder.class,
                            new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 43, 69),
                                    ConnectionSettingsBuilder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69) + name +
                    StringDecoder7.E("", (byte) 43, 69)
                    + type.toString(), e);
        }
    }

    @Generated
    public ConnectionSettingsBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    @Generated
    public ConnectionSettingsBuilder setProvider(RequestProvider provider) {
        this.decodedStrings = provider;
        return this;
    }

    @Generated
    public StringTable3 build() {
        return new StringTable3(this.decodedStrings, this.name, this.secret, this.address, this.host, this.port, this.path);
    }

    @Generated
    public ConnectionSettingsBuilder setPort(int port) {
        this.port = port;
        return this;
    }

    // Name is fixed: bootstrap looks this method up reflectively as "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 37 ^ 0x63e7ab66e6642fccL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67));
            }
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (mixedKey >>> 56);
            for (int position = 1; position < 8; ++position) {
                seedBs[position] = (byte) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            desKeySeed = 219115899590598331L;
            long key = desKeySeed ^ 0x63e7ab66e6642fccL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                seedBs[idx] = (byte) (key << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 21, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Generated
    public ConnectionSettingsBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    @Override
    @Generated
    public String toString() {
        return invokeSite0(cacheFlags & reversedMinusOne, timeMask) + this.decodedStrings + invokeSite1(radixShift, keyLow ^ keyTail) + this.name + invokeSite2(mode, hashHigh ^ hashLow) + this.secret + invokeSite3(flagMask, saltHigh ^ saltLow) + this.address + invokeSite4(bitMask & windowMask, timeHigh) + this.host + invokeSite5(shiftMask, tokenSeed) + this.port + invokeSite6(sizeShift & shiftMask2, timeSeed) + this.path + invokeSite7(seedOffset, saltSeed ^ keyHigh);
    }

    @Generated
    ConnectionSettingsBuilder() {
    }

    @Generated
    public ConnectionSettingsBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Generated
    public ConnectionSettingsBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    @Generated
    public ConnectionSettingsBuilder setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    static {
        timeMask = Long.reverse(8753658436038578368L);
        radixShift = 131072 >>> 241 | 131072 << ~241 + 1;
        keyLow = Long.reverse(-2487326233878179648L);
        keyTail = Long.reverse(-6629298651489370112L);
        mode = Integer.reverse(1073741824);
        hashHigh = Long.reverse(-2487326233878179648L);
        hashLow = Long.reverse(-6629298651489370112L);
        flagMask = Integer.reverse(-1073741824);
        saltHigh = Long.reverse(-2487326233878179648L);
        saltLow = Long.reverse(-6629298651489370112L);
        bitMask = Integer.reverse(536870912);
        windowMask = -1 >>> 163 | -1 << -163;
        timeHigh = Long.reverse(8753658436038578368L);
        shiftMask = Integer.reverse(-1610612736);
        tokenSeed = Long.reverse(8753658436038578368L);
        sizeShift = 393216 >>> 240 | 393216 << -240;
        shiftMask2 = -1 >>> 210 | -1 << -210;
        timeSeed = Long.reverse(8753658436038578368L);
        seedOffset = (14 >>> 193 | 14 << ~193 + 1) & ~0;
        saltSeed = Long.reverse(-2487326233878179648L);
        keyHigh = Long.reverse(-6629298651489370112L);
        cacheCapacity = Integer.reverse(268435456);
        encryptedCount = Integer.reverse(268435456);
        decryptedStrings = new String[cacheCapacity];
        encryptedStrings = new String[encryptedCount];
        ConnectionSettingsBuilder.initStrings();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(9);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException problem) {
            LinkageError linkage;
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }
            linkage = new IncompatibleClassChangeError(problem.getMessage());
            if (problem instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(problem.getMessage());
            }
            if (problem instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(problem.getMessage());
            }
            if (problem instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(problem.getMessage());
            }
            linkage.initCause(problem.getCause() != null ? problem.getCause() : problem);
            return linkage;
        }

        static <X extends Throwable> RuntimeException pass(Throwable thrown) throws X {
            throw (X) thrown;
        }
    }

    private static String invokeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ConnectionSettingsBuilder.class, "", ConnectionSettingsBuilder.bootstrapType0()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType0() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType1() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String invokeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String invokeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String invokeSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String invokeSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String invokeSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String invokeSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(ConnectionSettingsBuilder.bootstrapHandle0(), MethodHandles.lookup(), "", ConnectionSettingsBuilder.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
